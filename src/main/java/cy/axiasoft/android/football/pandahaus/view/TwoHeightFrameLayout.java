/*
 * FrameLayout that measures itself twice as tall as its width and can route touches to a gesture
 * detector. Setting a GestureCallbacks creates the detector, which then handles every touch event
 * of this view. The intercept flag lets the layout take touches away from its children.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cy.axiasoft.android.football.pandahaus.listeners.GestureCallbacks;

public class TwoHeightFrameLayout extends FrameLayout {
    GestureDetector gestureDetector = null;
    boolean interceptTouchEvents = false;
    private GestureCallbacks doubleTapListener;

    public TwoHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While set, every touch is taken from the children and delivered to this view's
        // onTouchEvent.
        if (interceptTouchEvents) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is built from the width's size doubled and the width's mode, ignoring
        // the given height spec: a width of exactly 400 px measures to exactly 800 px high.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 2, MeasureSpec.getMode(widthMeasureSpec)));
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Without a detector, touches get FrameLayout's default handling.
        if (gestureDetector == null) return super.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    public void setDoubleTapListener(GestureCallbacks doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
        if (doubleTapListener != null) {
            gestureDetector = new GestureDetector(getContext(), new DoubleTapGestureListener());
        } else {
            gestureDetector = null;
        }

    }

    public void setInterceptTouchEvents(boolean interceptTouchEvents) {
        this.interceptTouchEvents = interceptTouchEvents;
    }

    private class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down keeps the detector receiving the rest of the gesture.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap is reported through the listener's onSingleTap.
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
                performLongClick();
            }

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (doubleTapListener != null) {
                // A confirmed single tap is reported through the listener's onDoubleTap.
                doubleTapListener.onDoubleTap();
                return true;
            }
            return performClick();
        }
    }
}
