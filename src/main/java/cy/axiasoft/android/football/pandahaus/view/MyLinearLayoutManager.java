package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.r360.core.graphics.Logger;

/**
 * Linear counterpart of MyGridLayoutManager, with the same supportsPredictiveItemAnimations override and the same guarded onLayoutChildren.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * IndexOutOfBoundsException from super.onLayoutChildren is swallowed after a verbose log, so that pass stops
     * without crashing. Any other exception still propagates.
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
