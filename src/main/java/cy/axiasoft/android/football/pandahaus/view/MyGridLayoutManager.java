package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.r360.core.graphics.Logger;

/**
 * Grid manager with supportsPredictiveItemAnimations fixed to false and onLayoutChildren guarded against IndexOutOfBoundsException.
 */
public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * An IndexOutOfBoundsException from super.onLayoutChildren is caught and only logged at verbose level. Other
     * exceptions still propagate.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logVerbose("TAG", "meet a IOOBE in RecyclerView");
        }
    }
}
