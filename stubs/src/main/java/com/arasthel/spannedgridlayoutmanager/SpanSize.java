// Stand-in for com.arasthel.spannedgridlayoutmanager.SpanSize of SpannedGridLayoutManager
// (com.arasthel:spannedgridlayoutmanager, not served here): how many columns (width) and rows
// (height) an item covers.
package com.arasthel.spannedgridlayoutmanager;

public final class SpanSize {
    private final int width;
    private final int height;

    public SpanSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SpanSize)) return false;
        SpanSize other = (SpanSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return "SpanSize(width=" + width + ", height=" + height + ")";
    }
}
