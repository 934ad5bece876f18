/*
 * Measures a frame with its width spec on both axes and can hand its touches to a GestureDetector.
 * Setting a GestureCallbacks creates the detector, whose tap and long-press events call the
 * callbacks. setInterceptTouchEvents lets the frame take touches from its children so the detector
 * sees them.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cy.axiasoft.android.football.pandahaus.listeners.GestureCallbacks;

public class SquareFrameLayout extends FrameLayout {

	private GestureCallbacks doubleTapListener;
	GestureDetector gestureDetector = null;
	boolean interceptEnabled = false;

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptEnabled) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact width of 300 px the height spec is also exactly 300 px, so the frame ends
		// up square whatever height the parent offered.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector == null) {
			return super.onTouchEvent(ev);
		}

		// onDown always returns true, so the detector claims each gesture and receives the later
		// events it needs.
		return gestureDetector.onTouchEvent(ev);
	}

	public void setDoubleTapListener(GestureCallbacks doubleTapListener) {
		this.doubleTapListener = doubleTapListener;
		if (doubleTapListener != null) {
			gestureDetector = new GestureDetector(getContext(), new GestureListener());
		} else {
			gestureDetector = null;
		}
	}

	public void setInterceptTouchEvents(boolean interceptTouchEvents) {
		this.interceptEnabled = interceptTouchEvents;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Tap kinds reach the callbacks as written here: a double tap calls onSingleTap, while a
		 * confirmed single tap, which waits out the double-tap timeout, calls onDoubleTap.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (doubleTapListener != null) {
				doubleTapListener.onSingleTap();
				return true;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (doubleTapListener != null) {
				doubleTapListener.onLongTap();
			} else {
				SquareFrameLayout.this.performLongClick();
			}
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (doubleTapListener != null) {
				doubleTapListener.onDoubleTap();
				return true;
			}
			return SquareFrameLayout.this.performClick();
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}
}
