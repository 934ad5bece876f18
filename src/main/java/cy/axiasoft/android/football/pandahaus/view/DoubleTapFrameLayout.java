/*
 * FrameLayout that, once a GestureCallbacks listener is set, feeds its own touch events to a
 * GestureDetector and reports single taps, double taps and long presses to that listener. A flag
 * can make it intercept every touch, so children get none and all events reach this layout's
 * gesture handling.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cy.axiasoft.android.football.pandahaus.listeners.DoubleTapHost;
import cy.axiasoft.android.football.pandahaus.listeners.GestureCallbacks;

public class DoubleTapFrameLayout extends FrameLayout implements DoubleTapHost
{
	/**
	 * Null whenever no listener is set; touches then get the plain FrameLayout handling.
	 */
	GestureDetector            gestureDetector = null;
	private GestureCallbacks   doubleTapListener;
	boolean interceptEnabled = false;

	public DoubleTapFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(interceptEnabled) {
			return true;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (gestureDetector == null)
		{
			return super.onTouchEvent(ev);
		}
		else
		{
			return gestureDetector.onTouchEvent(ev);
		}
	}

	@Override
	public void setDoubleTapListener(GestureCallbacks listener)
	{
		doubleTapListener = listener;

		if (doubleTapListener != null)
		{
			// A fresh detector is built each time a non-null listener is set; clearing the
			// listener drops the detector.
			gestureDetector = new GestureDetector(getContext(), new DoubleTapGestureListener());
		}
		else
		{
			gestureDetector = null;
		}
	}

	public void setInterceptTouchEvents(boolean interceptTouchEvents)
	{
		interceptEnabled = interceptTouchEvents;
	}

	@Override
	public View getTargetView()
	{
		return this;
	}


	private class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * GestureDetector calls this only once it is sure no second tap follows, so a double tap
		 * does not also report a single tap.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			if (doubleTapListener != null)
			{
				doubleTapListener.onSingleTap();
				return true;
			}
			else
			{
				return performClick();
			}
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if (doubleTapListener != null)
			{
				doubleTapListener.onDoubleTap();
				return true;
			}

			return false;
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			// Claiming the down event makes the detector's onTouchEvent return true, so this view
			// keeps receiving the rest of the gesture.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			if (doubleTapListener != null)
			{
				doubleTapListener.onLongTap();
			}
			else
			{
				performLongClick();
			}
		}
	}
}
