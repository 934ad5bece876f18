/*
 * Linear layout manager built on MyLinearLayoutManager. It adds fast smooth scrolls, a much faster
 * scroll to the end, a jump back to the top, and a configurable amount of extra layout space. Both
 * fastScrollToEnd and jumpToTop need setRecyclerView first and do nothing without it. Predictive
 * item animations are turned off.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.r360.core.graphics.Logger;

public class FastScrollLinearLayoutManager extends MyLinearLayoutManager {
    /**
     * Set through setRecyclerView; both scroll helpers do nothing while it is null.
     */
    private RecyclerView recyclerView;
    private int scrollMultiplier = 3;
    /**
     * -1 means not set, and getExtraLayoutSpace then falls back to 600 pixels.
     */
    private int maxScrollDistance = -1;

    private static final String TAG = FastScrollLinearLayoutManager.class.getSimpleName();

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }
    public FastScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    public FastScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built on each call, and it takes its direction from this manager's
        // computeScrollVectorForPosition.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 5 ms per inch, which is about 0.012 ms per pixel at 420 dpi.
                return 5f / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Needs setRecyclerView first. The target position is getItemCount(), and failures are only logged.
     */
    public void fastScrollToEnd() {

        try {
            if (this.recyclerView != null) {
                int position = getItemCount();

                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this.recyclerView.getContext()) {

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // 0.1 ms per inch is fifty times faster than smoothScrollToPosition; at
                        // 420 dpi, 10000 pixels take about 2.4 ms.
                        return 0.1f / displayMetrics.densityDpi;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }
                };

                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, e.getMessage(), e);
        }
    }

    /**
     * Compares findFirstVisibleItemPosition() with scrollMultiplier directly, not with a multiple of it as the grid version
     * does. Exceptions are logged and never rethrown.
     */
    public void jumpToTop() {

        try {

            if (this.recyclerView != null) {

                // With the default of 3, a first visible item of 10 snaps to 3 and then smooth
                // scrolls the rest; at 3 or below it snaps to 0.
                if (findFirstVisibleItemPosition() > scrollMultiplier) {
                    this.recyclerView.scrollToPosition(scrollMultiplier);
                    this.recyclerView.smoothScrollToPosition(0);
                } else {
                    this.recyclerView.scrollToPosition(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, e.getMessage(), e);
        }
    }

    /**
     * A value of 0 or below makes getExtraLayoutSpace fall back to 600.
     */
    public void setMaxScrollDistance(int maxScrollDistance) {
        this.maxScrollDistance = maxScrollDistance;
    }

    public void setScrollMultiplier(int scrollMultiplier) {
        this.scrollMultiplier = scrollMultiplier;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
       // Extra pixels laid out beyond the visible area, so that items are ready before a scroll
       // reaches them.
       return maxScrollDistance > 0 ? maxScrollDistance : 600;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false skips the predictive pre-layout pass during item animations.
        return false;
    }
}
