// Stand-in for com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager
// (com.arasthel:spannedgridlayoutmanager, not served here), with only the members the app calls.
// The simplest real behaviour: a GridLayoutManager with the given orientation and span count, in
// which each item takes as many spans across as its SpanSize gives (width for a vertical grid,
// height for a horizontal one); the other dimension of a SpanSize is not laid out.
package com.arasthel.spannedgridlayoutmanager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.TreeMap;

import kotlin.jvm.functions.Function1;

public class SpannedGridLayoutManager extends GridLayoutManager {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    private final Orientation spannedOrientation;
    private final int spans;
    private SpanSizeLookup spanSizeLookup;
    private boolean itemOrderIsStable = false;

    public SpannedGridLayoutManager(Orientation orientation, int spans) {
        // The context is only used by GridLayoutManager's attribute constructor, not by this one.
        super(null, spans, orientation == Orientation.VERTICAL ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
        this.spannedOrientation = orientation;
        this.spans = spans;
        super.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (spanSizeLookup == null) return 1;
                SpanSize size = spanSizeLookup.getSpanSize(position);
                int across = spannedOrientation == Orientation.VERTICAL ? size.getWidth() : size.getHeight();
                return Math.max(1, Math.min(SpannedGridLayoutManager.this.spans, across));
            }
        });
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
        requestLayout();
    }

    /** Kept as the library does; with a grid, item order never changes positions anyway. */
    public void setItemOrderIsStable(boolean stable) {
        itemOrderIsStable = stable;
    }

    /** Adapter position of the first item shown, or -1 when nothing is shown. */
    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    // Sizes are cached per position, as the grid asks for them many times; a change in the data
    // drops the cached sizes from the first changed position on.

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        if (spanSizeLookup != null) spanSizeLookup.invalidateFrom(0);
        super.onItemsChanged(recyclerView);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (spanSizeLookup != null) spanSizeLookup.invalidateFrom(positionStart);
        super.onItemsAdded(recyclerView, positionStart, itemCount);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (spanSizeLookup != null) spanSizeLookup.invalidateFrom(positionStart);
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (spanSizeLookup != null) spanSizeLookup.invalidateFrom(positionStart);
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        if (spanSizeLookup != null) spanSizeLookup.invalidateFrom(Math.min(from, to));
        super.onItemsMoved(recyclerView, from, to, itemCount);
    }

    /** Gives the SpanSize of a position, from the function passed in or, by default, 1x1. */
    public static class SpanSizeLookup {
        private final Function1<Integer, SpanSize> lookupFunction;
        private final TreeMap<Integer, SpanSize> cache = new TreeMap<>();

        public SpanSizeLookup(Function1<Integer, SpanSize> lookupFunction) {
            this.lookupFunction = lookupFunction;
        }

        public SpanSize getSpanSize(int position) {
            SpanSize cached = cache.get(position);
            if (cached != null) return cached;
            SpanSize size = lookupFunction != null ? lookupFunction.invoke(position) : getDefaultSpanSize();
            cache.put(position, size);
            return size;
        }

        protected SpanSize getDefaultSpanSize() {
            return new SpanSize(1, 1);
        }

        void invalidateFrom(int position) {
            cache.tailMap(position).clear();
        }
    }
}
