package cy.axiasoft.android.football.pandahaus.swipy;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Refresh layout that tells its listener which edge the refresh was pulled from. The pull itself
 * is the one of SwipeRefreshLayout; the reported edge is the direction set with setDirection
 * (TOP when BOTH or nothing was set).
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipeDirection direction);
    }

    private SwipeDirection direction = SwipeDirection.TOP;

    public SwipyRefreshLayout(Context context) {
        super(context);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(SwipeDirection direction) {
        this.direction = direction == null ? SwipeDirection.TOP : direction;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        if (listener == null) {
            super.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) null);
            return;
        }
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(direction == SwipeDirection.BOTTOM ? SwipeDirection.BOTTOM : SwipeDirection.TOP);
            }
        });
    }
}
