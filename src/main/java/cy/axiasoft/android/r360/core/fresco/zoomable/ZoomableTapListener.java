/*
 * Zooms a ZoomableDraweeView in and out on double tap by changing its scale and pivot.
 */
package cy.axiasoft.android.r360.core.fresco.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap zooms the view in around the tapped point, and out again when already zoomed.
 */
public class ZoomableTapListener extends GestureDetector.SimpleOnGestureListener {

	private static final float ZOOM_SCALE = 2f;

	private final ZoomableDraweeView view;

	public ZoomableTapListener(ZoomableDraweeView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event keeps GestureDetector following the gesture, so a double tap can
		// be reported.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (view.isZoomed()) {
			view.setScaleX(1f);
			view.setScaleY(1f);
			view.setPivotX(view.getWidth() / 2f);
			view.setPivotY(view.getHeight() / 2f);
		} else {
			// The pivot is set before scaling, so the tapped point stays fixed on screen. A tap at
			// (100, 50) stays at (100, 50) at twice the size.
			view.setPivotX(e.getX());
			view.setPivotY(e.getY());
			view.setScaleX(ZOOM_SCALE);
			view.setScaleY(ZOOM_SCALE);
		}
		return true;
	}
}
