/*
 * Keeps a frame's measured height at three fifths of its measured width, whatever height the
 * parent offered.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.util.AttributeSet;

public class ThreeFifthSquareFrameLayout extends DoubleTapFrameLayout {
	public ThreeFifthSquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = getMeasuredWidth();
		// Integer division truncates: width 1001 gives 3003 / 5 = 600.
		final int height = width * 3 / 5;
		setMeasuredDimension(width, height);
	}
}
