// Stand-in for com.foound.widget.AmazingAdapter (the AmazingListView library, not served by any
// registry): a paged, sectioned list adapter. Only the members the app calls or overrides:
// getAmazingView(...) gives the row view, onNextPageRequested(page) is asked for the next page when
// the last row shows while more pages may follow, bindSectionHeader(...) binds a row's section
// header; configurePinnedHeader(...) and clearPinnedHeader(...) (pinned header; the latter's real name is not known) are
// declared for the subclasses, this stand-in draws no pinned header. E(int) (real name not known)
// records the item count the last load reported.
package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
    private int initialPage = 1;
    private int page = 1;
    private boolean automaticNextPageLoading = false;
    private int loadedCount;

    /** The row view at the position. */
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /** Asked to load the page (pages count from the initial page). */
    protected abstract void onNextPageRequested(int page);

    /** Binds the section header part of a row view. */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    /** Configures the pinned header for the first visible position. */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    /** Called when the pinned header is cleared at the first visible position. */
    public void clearPinnedHeader(View header, int position) {
    }

    /** Sets the page that resetPage() goes back to. */
    public void setInitialPage(int initialPage) {
        this.initialPage = initialPage;
    }

    /** Records how many items the last load reported. */
    public void E(int count) {
        this.loadedCount = count;
    }

    /** Moves on to the next page. */
    public void nextPage() {
        page++;
    }

    /** More pages may follow: the last row showing asks for the next one. */
    public void notifyMayHaveMorePages() {
        automaticNextPageLoading = true;
    }

    /** No more pages follow. */
    public void notifyNoMorePages() {
        automaticNextPageLoading = false;
    }

    /** Goes back to the initial page. */
    public void resetPage() {
        page = initialPage;
    }

    /** The page the list is on. */
    public int getPage() {
        return page;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        int section = getSectionForPosition(position);
        boolean displaySectionHeader = section >= 0
                && getPositionForSection(section) == position;
        bindSectionHeader(view, position, displaySectionHeader);
        if (position == getCount() - 1 && automaticNextPageLoading) {
            automaticNextPageLoading = false;
            onNextPageRequested(page + 1);
        }
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
