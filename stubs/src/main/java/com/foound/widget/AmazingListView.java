// Stand-in for com.foound.widget.AmazingListView (the AmazingListView library, not served by any
// registry): a ListView for an AmazingAdapter with a footer that shows
// either a loading view (while more pages may follow) or a warning view (shown by d()). Only the
// members the app calls.
package com.foound.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AmazingListView extends ListView {
    private final FrameLayout footer;
    private View loadingView;
    private View warningView;
    private AmazingAdapter adapter;

    public AmazingListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footer = new FrameLayout(context);
        addFooterView(footer, null, false);
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        if (!(listAdapter instanceof AmazingAdapter)) {
            throw new IllegalArgumentException(AmazingListView.class.getSimpleName()
                    + " must use adapter of type " + AmazingAdapter.class.getSimpleName());
        }
        if (adapter != null) setOnScrollListener(null);
        adapter = (AmazingAdapter) listAdapter;
        setOnScrollListener(adapter);
        super.setAdapter(listAdapter);
    }

    /** The view shown in the footer while more pages may follow. */
    public void setLoadingView(View view) {
        loadingView = view;
        showFooter(loadingView);
    }

    /** The view showWarningView() shows in the footer (an empty or an error notice). */
    public void setWarningView(View view) {
        warningView = view;
    }

    /** Shows the warning view in the footer in place of the loading view. */
    public void showWarningView() {
        showFooter(warningView);
    }

    private void showFooter(View view) {
        footer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            footer.addView(view);
        }
    }
}
