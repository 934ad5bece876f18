// Stand-in for com.github.aakira.expandablelayout.ExpandableLinearLayout of aakira
// ExpandableLayout (com.github.aakira:expandable-layout, not served here): a small real
// expand/collapse LinearLayout with only the members the app calls. Collapsed, it measures zero
// high (its children stay in place); expanded, it has its normal height. It starts collapsed, as
// the library does by default. The change is immediate, without an animation.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

    private boolean isExpanded = false;
    private boolean inRecyclerView = false;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isExpanded) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }

    /** Marks the layout as a recycled row, so the state set for each bind is what counts. */
    public void setInRecyclerView(boolean inRecyclerView) {
        this.inRecyclerView = inRecyclerView;
    }

    public void setExpanded(boolean expanded) {
        if (isExpanded == expanded) return;
        isExpanded = expanded;
        requestLayout();
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }
}
