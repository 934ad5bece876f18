/*
 * Routes touches through a GestureDetector when a GestureCallbacks handler is set, and exposes
 * this layout as the target view of the DoubleTapHost contract. Setting a handler builds a fresh
 * detector, and clearing it drops the detector so touches fall back to normal ConstraintLayout
 * handling. Separately, the intercept flag makes the layout take every touch stream from its
 * children, so that stream reaches onTouchEvent and the detector.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cy.axiasoft.android.football.pandahaus.listeners.DoubleTapHost;
import cy.axiasoft.android.football.pandahaus.listeners.GestureCallbacks;

public class AbstractGestureConstrainLayout extends ConstraintLayout implements DoubleTapHost {

    private GestureCallbacks doubleTapListener;
    /**
     * Null means no handler is registered, and onTouchEvent then defers to the superclass.
     */
    GestureDetector gestureDetector = null;
    boolean interceptTouchEvents = false;

    public AbstractGestureConstrainLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the whole gesture away from child views, so this layout's own
        // onTouchEvent receives it.
        if (interceptTouchEvents)
            return true;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        }

        // The detector's result is returned directly, so the superclass touch handling is bypassed
        // while a handler is set.
        return gestureDetector.onTouchEvent(event);
    }


    @Override
    public void setDoubleTapListener(GestureCallbacks handler) {
        doubleTapListener = handler;
        if(doubleTapListener!=null){
            // A new detector is built on each call, which resets any gesture already in progress.
            gestureDetector = new GestureDetector(getContext(), new GestureTapListener());
        }else{
            gestureDetector = null;
        }
    }

    public void setInterceptTouchEvents(boolean interceptTouchEvents) {
        this.interceptTouchEvents = interceptTouchEvents;
    }

    @Override
    public View getTargetView() {
        return this;
    }

    private class GestureTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down claims the stream, so the detector keeps receiving events and
            // can report taps, long presses and double taps.
            return true;
        }

        @Override
        public boolean onDoubleTap(@NonNull MotionEvent e) {
            if (doubleTapListener != null) {
                doubleTapListener.onSingleTap();
                return true;
            }

            return false;
        }

        @Override
        public void onLongPress(@NonNull MotionEvent e) {
            if (doubleTapListener != null) {
                doubleTapListener.onLongTap();
            } else {
                performLongClick();
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (doubleTapListener != null) {
                doubleTapListener.onDoubleTap();
                return true;
            }

            return AbstractGestureConstrainLayout.this.performClick();
        }
    }
}
