/*
 * LinearLayoutManager that sizes the RecyclerView to its content unless both measure specs are
 * EXACTLY. onMeasure walks the items and measures each one with measureChildAt into the shared
 * cachedSize array. It sums sizes along the orientation, takes the cross-axis size from item 0,
 * and stops once a bounded spec is filled. cacheMeasuredSize seeds cachedSize with a placeholder
 * while it is empty, and setOrientation clears it. Reflection on RecyclerView.LayoutParams marks
 * insets dirty so decoration insets are recomputed for each measurement.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.r360.core.graphics.Logger;

import java.lang.reflect.Field;

public class WrapLinearLayoutManager extends LinearLayoutManager {

	/**
	 * Static, so one reflection failure turns the lookup off for every instance, and nothing sets
	 * it back to true.
	 */
	private static boolean reflectionAvailable = true;
	private static Field insetsDirtyField;
	/**
	 * Holds [width, height]. It also serves as the output of measureChildAt, so an item that
	 * cannot be measured keeps the previous item's size.
	 */
	private final int[] cachedSize = new int[2];
	private final RecyclerView recyclerView = null;
	/**
	 * Placeholder extent, in pixels, along the orientation until a real measurement replaces it.
	 */
	private int placeholderSize = 100;
	private int wrapMode = 0;
	private boolean skipChildMeasure;
	private final Rect decorRect = new Rect();


	public WrapLinearLayoutManager(Context context) {
		super(context);
	}

	/**
	 * Seeds the array only while both entries are 0. Vertical gives [parentWidth, 100] and
	 * horizontal gives [100, parentHeight].
	 */
	private void cacheMeasuredSize(int parentWidth, int parentHeight, boolean vertical) {

		if (this.cachedSize[0] == 0 && this.cachedSize[1] == 0) {

			if (vertical) {
				this.cachedSize[0] = parentWidth;
				this.cachedSize[1] = placeholderSize;
			} else {
				this.cachedSize[0] = placeholderSize;
				this.cachedSize[1] = parentHeight;
			}
		}
	}

	// Sets the layout params' private flag "c" through reflection; gives up for good once it fails.
	private static void setInsetsDirty(RecyclerView.LayoutParams lp) {

		if (!reflectionAvailable) {
			return;
		}

		try {
			if (insetsDirtyField == null) {
				// The field is looked up once and kept in the static insetsDirtyField for later
				// calls.
				insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
				insetsDirtyField.setAccessible(true);
			}

			insetsDirtyField.set(lp, true);
		} catch (NoSuchFieldException ignore) {
			disableReflection();
		} catch (IllegalAccessException ignore) {
			disableReflection();
		}
	}

	public static int makeUnspecifiedMeasureSpec() {
		return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}

	private void measureChildAt(RecyclerView.Recycler recycler, int position,
	                            int parentWidth, int parentHeight, int[] result) {

		View child;

		try {

			// An index the recycler cannot supply leaves result unchanged.
			child = recycler.getViewForPosition(position);

		} catch (IndexOutOfBoundsException ex) {

			return;

		}

		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

		int parentWPadding = getPaddingLeft() + getPaddingRight();
		int parentHPadding = getPaddingTop() + getPaddingBottom();

		int childWMargins = lp.leftMargin + lp.rightMargin;
		int childHMargins = lp.topMargin + lp.bottomMargin;

		// Marking insets dirty makes calculateItemDecorationsForChild recompute the decoration
		// insets instead of reusing cached ones.
		setInsetsDirty(lp);
		calculateItemDecorationsForChild(child, this.decorRect);

		int childWDecors = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
		int childHDecors = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

		// The child spec is built from the given parent size, minus padding, margins and
		// decorations, and from the child's own layout width.
		int childWidthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(parentWidth,
				parentWPadding + childWMargins + childWDecors, lp.width,
				canScrollHorizontally());

		int childHeightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(parentHeight,
				parentHPadding + childHMargins + childHDecors, lp.height,
				canScrollVertically());

		child.measure(childWidthSpec, childHeightSpec);

		// Keep result as [width,height]
		result[0] = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
		result[1] = getDecoratedMeasuredHeight(child) + lp.bottomMargin + lp.topMargin;
		// Marked dirty again so the real layout pass recomputes insets, then the view goes back to
		// the recycler for reuse.
		setInsetsDirty(lp);
		recycler.recycleView(child);
	}

	private static void disableReflection() {
		reflectionAvailable = false;
	}

	@Override
	public void setOrientation(int orientation) {
		// cachedSize can be null here because LinearLayoutManager's constructor calls
		// setOrientation before this class's field initializers run.
		if (this.cachedSize != null && getOrientation() != orientation) {

			this.cachedSize[0] = 0;
			this.cachedSize[1] = 0;

		}

		super.setOrientation(orientation);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

		try {

			// An IndexOutOfBoundsException during layout is only logged verbosely, and layout ends
			// for that pass.
			super.onLayoutChildren(recycler, state);

		} catch (IndexOutOfBoundsException e) {

			Logger.logVerbose("TAG", "meet a IOOBE in RecyclerView");

		}

	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);
		// True for both AT_MOST and EXACTLY, that is, any bounded spec.
		final boolean wrapWidth = widthMode != View.MeasureSpec.UNSPECIFIED;
		final boolean wrapHeight = heightMode != View.MeasureSpec.UNSPECIFIED;

		final boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
		final boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
		final boolean measureCompletely = exactWidth && exactHeight;

		final boolean vertical;
		final int unspecified = makeUnspecifiedMeasureSpec();
		int width = 0;
		int height = 0;

		// With both sizes fixed there is nothing to wrap, so the default measurement applies.
		if (measureCompletely) {

			super.onMeasure(recycler, state, widthSpec, heightSpec);

			return;

		}

		vertical = getOrientation() == RecyclerView.VERTICAL;

		cacheMeasuredSize(widthSize, heightSize, vertical);

		// Drops scrap and cached views before children are fetched one by one below.
		recycler.clear();

		// Items at or past the state's count are not measured and add the last cached size
		// instead.
		final int cnt = state.getItemCount();
		final int count = getItemCount();

		for (int i = 0; i < count; i++) {
			if (vertical) {

				if (!this.skipChildMeasure) {

					if (i < cnt) {

						measureChildAt(recycler, i, widthSize, unspecified, cachedSize);

					} else {

						skipChildAt(i);

					}

				}

				// Example: vertical items of 40, 60 and 50 px under AT_MOST 120. Height runs 40,
				// then 100, then 150, and the loop breaks at index 2. Padding is added and the
				// result is clamped to 120.
				height += this.cachedSize[1];

				if (i == 0) {

					width = this.cachedSize[0];

				}

				if (wrapHeight && height >= heightSize) {

					break;

				}

			} else {

				if (!this.skipChildMeasure) {

					if (i < cnt) {

						measureChildAt(recycler, i, unspecified, heightSize, cachedSize);

					} else {

						skipChildAt(i);

					}

				}

				width += this.cachedSize[0];

				if (i == 0) {

					height = this.cachedSize[1];

				}

				if (wrapWidth && width >= widthSize) {

					break;

				}

			}
		}


		// An exact size is taken as given. Otherwise padding is added and the result is capped at
		// the spec size when the spec is bounded.
		if (exactWidth) {

			width = widthSize;

		} else {

			width += getPaddingLeft() + getPaddingRight();

			if (wrapWidth) {
				width = Math.min(width, widthSize);
			}

		}

		if (exactHeight) {

			height = heightSize;

		} else {

			height += getPaddingTop() + getPaddingBottom();

			if (wrapHeight) {
				height = Math.min(height, heightSize);
			}

		}

		setMeasuredDimension(width, height);

		final RecyclerView r = this.recyclerView;

		if (r != null && this.wrapMode == 1) {

			androidx.core.view.ViewCompat.setOverScrollMode(r, ((vertical && (!wrapHeight || height < heightSize)) || (!vertical && (!wrapWidth || width < widthSize))) ? View.SCROLL_AXIS_VERTICAL : View.SCROLL_AXIS_NONE);
		}
	}

	private void skipChildAt(int index) {

	}

}
