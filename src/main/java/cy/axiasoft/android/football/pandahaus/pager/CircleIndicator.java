/*
 * A ViewPager is tracked with a row of dots. setViewPager unhooks the previous pager, builds one
 * white oval per adapter page, registers the page listener and marks the current page. After that,
 * each page selection calls selectDot, which sets the alpha of every child. Dots are built only
 * inside setViewPager, from the adapter's page count at that moment.
 */
package cy.axiasoft.android.football.pandahaus.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the attached ViewPager; the dot of the current page is opaque,
 * the others faded.
 */
public class CircleIndicator extends LinearLayout {

	private ViewPager viewPager;
	private int dotSize;
	private int dotMargin;

	/**
	 * Kept as a single field so the same instance can be removed from a previous pager.
	 */
	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectDot(position);
		}
	};

	public CircleIndicator(Context context) {
		super(context);
		init(context);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 5 dp to pixels, rounded to the nearest pixel. At density 2.75, 13.75 + 0.5 =
		// 14.25, which truncates to 14 px.
		dotSize = (int) (5 * density + 0.5f);
		dotMargin = (int) (5 * density + 0.5f);
	}

	public void setViewPager(ViewPager viewPager) {
		// Unhooked first so the old pager's page changes no longer move these dots.
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(pageListener);
		}
		this.viewPager = viewPager;
		// With a null pager or one without an adapter, no dots are built and no listener is
		// registered.
		if (viewPager != null && viewPager.getAdapter() != null) {
			createDots(viewPager.getAdapter().getCount());
			viewPager.addOnPageChangeListener(pageListener);
			selectDot(viewPager.getCurrentItem());
		}
	}

	private void createDots(int count) {
		// Clears the previous dots so the child count equals the page count.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(Color.WHITE);
			dot.setBackground(shape);
			LayoutParams params = new LayoutParams(dotSize, dotSize);
			params.leftMargin = dotMargin;
			params.rightMargin = dotMargin;
			addView(dot, params);
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// A position outside the range of children leaves every dot faded.
			getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
		}
	}
}
