/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch handlers
 * return false without calling the superclass, so drags neither change pages nor are consumed.
 */
package cy.axiasoft.android.r360.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
	private boolean pagingEnabled = true;


	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);


	}



	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		return this.pagingEnabled && super.onInterceptTouchEvent(event);


	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return this.pagingEnabled && super.onTouchEvent(event);
	}


	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled=enabled;
	}

}
