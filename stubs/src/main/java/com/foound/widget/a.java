// Stand-in for com.foound.widget.AmazingAdapter (the AmazingListView library, not served by any
// registry), under the obfuscated name the app uses: a paged, sectioned list adapter. Only the
// members the app calls or overrides: k(...) gives the row view, w(page) is asked for the next page
// when the last row shows while more pages may follow, i(...) binds a row's section header;
// j(...)/r(...) (pinned header) are declared for the subclasses, this stand-in has no pinned header.
package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class a extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
    private int initialPage = 1;
    private int page = 1;
    private boolean mayHaveMorePages = false;
    private int loadedCount;

    /** The row view at the position. */
    public abstract View k(int position, View convertView, ViewGroup parent);

    /** Asked to load the page (pages count from the initial page). */
    public abstract void w(int page);

    /** Binds the section header part of a row view. */
    protected abstract void i(View view, int position, boolean displaySectionHeader);

    /** Configures the pinned header for the first visible position. */
    public abstract void j(View header, int position, int alpha);

    /** Called when the pinned header is cleared at the first visible position. */
    public void r(View header, int position) {
    }

    /** Sets the page that y() goes back to. */
    public void A(int initialPage) {
        this.initialPage = initialPage;
    }

    /** Records how many items the last load reported. */
    public void E(int count) {
        this.loadedCount = count;
    }

    /** Moves on to the next page. */
    public void s() {
        page++;
    }

    /** More pages may follow: the last row showing asks for the next one. */
    public void t() {
        mayHaveMorePages = true;
    }

    /** No more pages follow. */
    public void v() {
        mayHaveMorePages = false;
    }

    /** Goes back to the initial page. */
    public void y() {
        page = initialPage;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = k(position, convertView, parent);
        int section = getSectionForPosition(position);
        boolean displaySectionHeader = section >= 0
                && getPositionForSection(section) == position;
        i(view, position, displaySectionHeader);
        if (position == getCount() - 1 && mayHaveMorePages) {
            mayHaveMorePages = false;
            w(page + 1);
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
