/*
 * Grid layout manager with quicker smooth scrolling and a fast way back to the start of the list.
 * jumpToTop needs setRecyclerView first. When the list is scrolled far down, it snaps to a
 * position near the top and then smooth scrolls the rest; otherwise it snaps straight to 0. A
 * layout pass that throws IndexOutOfBoundsException is logged and skipped rather than passed on.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.r360.core.graphics.Logger;

/**
 * Grid manager whose smooth scrolls run at 5 ms per inch and whose jumpToTop works in multiples of
 * getSpanCount().
 */
public class FastScrollGridLayoutManager extends GridLayoutManager {

    /**
     * Set through setRecyclerView; jumpToTop does nothing while it is null.
     */
    private RecyclerView recyclerView;

    private static final String TAG = FastScrollGridLayoutManager.class.getSimpleName();

    /**
     * Default 3. jumpToTop uses this value times getSpanCount() as its threshold.
     */
    private int scrollMultiplier = 3;

    public FastScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FastScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public FastScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built on each call, and it takes its direction from this manager's
        // computeScrollVectorForPosition.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 420 dpi this is about 0.012, so 1000 pixels take
                // about 12 ms.
                return 5f / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastScrollGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An IndexOutOfBoundsException ends that layout pass early and only logs a debug line.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logDebug("TAG", "meet a IOOBE in RecyclerView");
        }

    }

    public void jumpToTop() {

        try {

            if(this.recyclerView != null) {
                // e.g. a multiplier of 3 and a getSpanCount() of 4 give a threshold of 12.
                int limit = scrollMultiplier * getSpanCount();
                // With the threshold of 12 from the example, a first visible item of 20 snaps to
                // 12 and then smooth scrolls the remaining 12 positions; at 12 or below it snaps
                // to 0.
                if(findFirstVisibleItemPosition() > limit) {
                    this.recyclerView.scrollToPosition(limit);
                    this.recyclerView.smoothScrollToPosition(0);
                }
                else {
                    this.recyclerView.scrollToPosition(0);
                }
            }

        }
        catch (Exception e ) {
            // Failures are printed and logged but not rethrown to the caller.
            e.printStackTrace();
            Logger.logError(TAG, e.getMessage(), e);
        }
    }

    /**
     * The new value takes effect on the next jumpToTop call.
     */
    public void setScrollMultiplier(int scrollMultiplier) {
        this.scrollMultiplier = scrollMultiplier;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}
