/*
 * Hosts a single SurfaceView child and starts a CameraSource on it through two flags. start()
 * records a request, and the surface callback records that the surface exists. startIfReady runs
 * the camera only when both hold, whichever comes last. stop and release act on the current source
 * without touching either flag.
 */
package cy.axiasoft.android.r360.corebarcode.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the preview of a CameraSource on a surface that fills this view. The camera starts once
 * both a start was asked for and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {

	private final SurfaceView surfaceView;
	/**
	 * Set by start when given a non-null source, and cleared once startIfReady has started the
	 * camera, so a later surfaceCreated does not start it a second time.
	 */
	private boolean startRequested = false;
	private boolean surfaceAvailable = false;
	private CameraSource cameraSource;

	public CameraSourcePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceAvailable = true;
				try {
					startIfReady();
				} catch (IOException e) {
					// the camera could not be opened; the preview stays empty
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceAvailable = false;
			}
		});
		addView(surfaceView);
	}

	public void start(CameraSource cameraSource) throws IOException {
		if (cameraSource == null) {
			stop();
		}
		// A null source is stored too, after stop, so any later stop or release does nothing.
		this.cameraSource = cameraSource;
		if (this.cameraSource != null) {
			startRequested = true;
			startIfReady();
		}
	}

	public void stop() {
		if (cameraSource != null) {
			cameraSource.stop();
		}
	}

	public void release() {
		if (cameraSource != null) {
			cameraSource.release();
			cameraSource = null;
		}
	}

	private void startIfReady() throws IOException {
		if (startRequested && surfaceAvailable) {
			cameraSource.start(surfaceView.getHolder());
			startRequested = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child, here only the surface, fills the whole view: a view laid out from 10 to
			// 730 horizontally gives the child 0 to 720 in local coordinates.
			getChildAt(i).layout(0, 0, right - left, bottom - top);
		}
	}
}
