// Stand-in for com.skydoves.expandablelayout.ExpandableLayout of skydoves ExpandableLayout
// (com.github.skydoves:expandablelayout, not served here): a small real expand/collapse view with
// only the members the app calls. Like the library, it shows a parent layout and, below it while
// expanded, a second layout; both are inflated from the layouts named by the attributes
// app:expandable_parentLayout and app:expandable_secondLayout (empty frames when none is named),
// and app:expandable_isExpanded gives the starting state. It changes state at once, without an
// animation, and then tells the listener.
package com.skydoves.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cy.axiasoft.android.football.pandahaus.R;

public class ExpandableLayout extends LinearLayout {

    private View parentLayout;
    private View secondLayout;
    private boolean isExpanded;
    private OnExpandListener onExpandListener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int parentRes = 0;
        int secondRes = 0;
        boolean expanded = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout, defStyleAttr, 0);
            try {
                parentRes = a.getResourceId(R.styleable.ExpandableLayout_expandable_parentLayout, 0);
                secondRes = a.getResourceId(R.styleable.ExpandableLayout_expandable_secondLayout, 0);
                expanded = a.getBoolean(R.styleable.ExpandableLayout_expandable_isExpanded, false);
            } finally {
                a.recycle();
            }
        }
        parentLayout = inflateOrFrame(parentRes);
        secondLayout = inflateOrFrame(secondRes);
        addView(parentLayout);
        addView(secondLayout);
        isExpanded = expanded;
        secondLayout.setVisibility(expanded ? VISIBLE : GONE);
    }

    private View inflateOrFrame(int layoutRes) {
        if (layoutRes != 0) {
            return LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        }
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return frame;
    }

    public View getParentLayout() {
        return parentLayout;
    }

    public View getSecondLayout() {
        return secondLayout;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setOnExpandListener(OnExpandListener listener) {
        onExpandListener = listener;
    }

    /** Shows the second layout below the parent one; does nothing when already expanded. */
    public void expand() {
        if (isExpanded) return;
        isExpanded = true;
        secondLayout.setVisibility(VISIBLE);
        if (onExpandListener != null) onExpandListener.onExpand(true);
    }

    /** Hides the second layout; does nothing when already collapsed. */
    public void collapse() {
        if (!isExpanded) return;
        isExpanded = false;
        secondLayout.setVisibility(GONE);
        if (onExpandListener != null) onExpandListener.onExpand(false);
    }
}
