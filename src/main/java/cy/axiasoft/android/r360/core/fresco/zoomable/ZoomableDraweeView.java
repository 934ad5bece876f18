package cy.axiasoft.android.r360.core.fresco.zoomable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee view that can be zoomed: the tap listener set on it receives its gestures (a
 * ZoomableTapListener zooms in and out on double tap). While zoomed, the parent may be kept from
 * taking the touch stream.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

	private GestureDetector gestureDetector;
	private boolean allowTouchInterceptionWhileZoomed = true;
	private boolean longpressEnabled = true;

	public ZoomableDraweeView(Context context) {
		super(context);
	}

	public ZoomableDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
		gestureDetector = new GestureDetector(getContext(), tapListener);
		gestureDetector.setIsLongpressEnabled(longpressEnabled);
	}

	public void setIsLongpressEnabled(boolean enabled) {
		longpressEnabled = enabled;
		if (gestureDetector != null) {
			gestureDetector.setIsLongpressEnabled(enabled);
		}
	}

	public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
		allowTouchInterceptionWhileZoomed = allow;
	}

	public boolean isZoomed() {
		return getScaleX() > 1f || getScaleY() > 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isZoomed() && !allowTouchInterceptionWhileZoomed && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event) || gestureDetector != null;
	}
}
