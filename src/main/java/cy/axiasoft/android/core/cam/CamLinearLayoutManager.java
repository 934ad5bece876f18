package cy.axiasoft.android.core.cam;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;

import cy.axiasoft.android.r360.core.graphics.Logger;

/**
 * LinearLayoutManager that measures its children so it can wrap its content.
 */
public class CamLinearLayoutManager extends LinearLayoutManager {

    private static Field suppressLayoutField;
    private static boolean reflectionEnabled = true;
    private final int[] childSizes = new int[2];
    private final Rect tempRect = new Rect();
    private final RecyclerView recyclerView = null;
    private int defaultSize = 100;
    private int overScrollMode = 0;
    private boolean skipMeasure;

    public CamLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Fills childSizes only while both entries are 0, so a size measured earlier is kept. The
     * cross axis gets the spec size and the main axis gets defaultSize (100). For example,
     * vertical with width 720 gives {720, 100}.
     */
    private void seedChildSizes(int widthSpecSize, int heightSpecSize, boolean isVertical) {
        if (childSizes[0] != 0 || childSizes[1] != 0) return;
        if (isVertical) {
            childSizes[0] = widthSpecSize;
            childSizes[1] = defaultSize;
        } else {
            childSizes[0] = defaultSize;
            childSizes[1] = heightSpecSize;
        }
    }

    /**
     * The field is looked up once and cached for all instances. A lookup or access failure turns
     * reflection off for good, and every later call returns at once.
     */
    private static void markInsetsDirty(RecyclerView.LayoutParams lp) {
        if (!reflectionEnabled) return;
        try {
            if (suppressLayoutField == null) {
                // Reflectively sets the LayoutParams flag named `mInsetsDirty`
                suppressLayoutField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                suppressLayoutField.setAccessible(true);
            }
            suppressLayoutField.set(lp, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            disableReflection();
        }
    }

    /**
     * A zero-size UNSPECIFIED spec is used on the scrolling axis so children report their full
     * size along it.
     */
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Measures the child at position with padding, margins and decoration taken off the spec. It
     * writes width plus margins to result[0] and height plus margins to result[1].
     */
    private void measureChild(RecyclerView.Recycler recycler,
                              int position,
                              int widthSpecSize, int heightSpecSize,
                              int[] result) {
        View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException ignored) {
            return;
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int hMargin = lp.leftMargin + lp.rightMargin;
        int vMargin = lp.topMargin + lp.bottomMargin;

        markInsetsDirty(lp);
        calculateItemDecorationsForChild(child, tempRect);
        int hDecoration = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        int childWidthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(
                widthSpecSize, hPadding + hMargin + hDecoration, lp.width, canScrollHorizontally());
        int childHeightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(
                heightSpecSize, vPadding + vMargin + vDecoration, lp.height, canScrollVertically());

        child.measure(childWidthSpec, childHeightSpec);

        result[0] = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        result[1] = getDecoratedMeasuredHeight(child) + lp.bottomMargin + lp.topMargin;
        markInsetsDirty(lp);

        recycler.recycleView(child);
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    @Override
    public void setOrientation(int orientation) {
        // Sizes seeded for one axis don't fit the other, so clearing them lets seedChildSizes
        // refill them on the next measure.
        if (childSizes != null && getOrientation() != orientation) {
            // reset child size when orientation switch
            childSizes[0] = 0;
            childSizes[1] = 0;
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State recyclerView) {
        try {
            // An IndexOutOfBoundsException from the base layout is logged and swallowed instead of
            // propagating.
            super.onLayoutChildren(recycler, recyclerView);
        } catch (IndexOutOfBoundsException e) {
            // should do nothing on this
            Logger.logVerbose("TAG", "meet a IOOBE in RecyclerView");
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightSpec);
        boolean widthSizeUnspecified = widthMode == View.MeasureSpec.UNSPECIFIED;
        boolean heightSizeUnspecified = heightMode == View.MeasureSpec.UNSPECIFIED;
        boolean widthSizeExactly = widthMode == View.MeasureSpec.EXACTLY;
        boolean heightSizeExactly = heightMode == View.MeasureSpec.EXACTLY;
        int unspecified = unspecifiedSpec();

        // If both dimensions are known, there's nothing to measure.
        if (widthSizeExactly && heightSizeExactly) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        // 1: vertical orientation
        boolean isVertical = getOrientation() == VERTICAL;
        seedChildSizes(widthSpecSize, heightSpecSize, isVertical);

        recycler.clear();

        int itemCount = state.getItemCount();
        int adapterEntityCount = getItemCount();
        int width = 0, height = 0;

        // Entries at or beyond the state's item count are not measured, so each of them repeats
        // the last measured size.
        for (int i = 0; i < adapterEntityCount; i++) {
            if (isVertical) {
                // With skipMeasure set, every entry adds the seeded or last stored size.
                if (!skipMeasure) {
                    if (i < itemCount) {
                        measureChild(recycler, i, widthSpecSize, unspecified, childSizes);
                    } else {
                        // position beyond the state's item count
                        skipLayoutItem(i);
                    }
                }
                height += childSizes[1];
                if (i == 0) width = childSizes[0];
                // The loop stops once the available height is reached; with UNSPECIFIED every
                // entry is counted.
                if (!heightSizeUnspecified && height >= heightSpecSize) {
                    // filled the available height
                    break;
                }
            } else {
                if (!skipMeasure) {
                    if (i < itemCount) {
                        measureChild(recycler, i, unspecified, heightSpecSize, childSizes);
                    } else {
                        // position beyond the state's item count
                        skipLayoutItem(i);
                    }
                }
                width += childSizes[0];
                if (i == 0) height = childSizes[1];

                // The loop stops once the available width is reached; with UNSPECIFIED every entry
                // is counted.
                if (!widthSizeUnspecified && width >= widthSpecSize) {
                    // filled the available width
                    break;
                }
            }
        }

        // EXACTLY replaces the summed size; otherwise padding is added and AT_MOST caps the total.
        if (widthSizeExactly) {
            width = widthSpecSize;
        } else {
            width += getPaddingLeft() + getPaddingRight();
            if (!widthSizeUnspecified) {
                width = Math.min(width, widthSpecSize);
            }
        }

        if (heightSizeExactly) {
            height = heightSpecSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (!heightSizeUnspecified) {
                height = Math.min(height, heightSpecSize);
            }
        }

        setMeasuredDimension(width, height);
        if (recyclerView != null && overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            ViewCompat.setOverScrollMode(recyclerView, (isVertical && (heightSizeUnspecified || height < heightSpecSize))
                    || (!isVertical && (widthSizeUnspecified || width < widthSpecSize)) ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        }
    }

    private void skipLayoutItem(int itemIndex) {

    }
}
