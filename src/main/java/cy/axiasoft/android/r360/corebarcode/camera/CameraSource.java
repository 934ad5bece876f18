/*
 * Drives a camera for barcode detection. The Builder fills in the settings. start opens the camera
 * through createCamera, which picks the supported preview size and fps range nearest to the
 * request and records the size actually used. The preview callback passes each frame to
 * deliverFrame, which queues it on a single-thread executor for the detector. stop tears down the
 * executor and the camera so start can be called again. release also releases the detector, after
 * which the source should not be restarted. cameraLock serialises start, stop and release.
 */
package cy.axiasoft.android.r360.corebarcode.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Opens a device camera with the settings given to the Builder, shows its preview on a surface
 * and hands each preview frame to the detector (one frame at a time; frames that arrive while the
 * detector is busy are dropped).
 */
public class CameraSource {

	public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
	public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

	private final Context context;
	private final Detector<?> detector;
	private int facing = CAMERA_FACING_BACK;
	/**
	 * These are targets only. createCamera picks the nearest size the camera supports.
	 */
	private int requestedPreviewWidth = 1024;
	private int requestedPreviewHeight = 768;
	/**
	 * This is in frames per second. createCamera scales it by 1000 to match the camera's fps
	 * ranges.
	 */
	private float requestedFps = 30.0f;
	private String focusMode = null;
	private String flashMode = null;

	/**
	 * Guards camera and frameExecutor across start, stop and release. release calls stop while
	 * holding it, which works because Java monitors are reentrant.
	 */
	private final Object cameraLock = new Object();
	private Camera camera;
	private Camera.Size previewSize;
	private ExecutorService frameExecutor;
	/**
	 * This is volatile because it is set on the preview callback thread and cleared on the
	 * executor thread.
	 */
	private volatile boolean frameBusy = false;
	private int frameId = 0;

	private CameraSource(Context context, Detector<?> detector) {
		this.context = context;
		this.detector = detector;
	}

	/**
	 * Opens the camera and starts its preview on the given surface. Does nothing if already
	 * started.
	 */
	public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
		synchronized (cameraLock) {
			if (camera != null) {
				return this;
			}
			// createCamera also sets previewSize. deliverFrame drops every frame until that size
			// is known.
			camera = createCamera();
			camera.setPreviewDisplay(surfaceHolder);
			// A fresh executor is made on each start, because stop calls shutdownNow and a
			// shut-down executor cannot take new tasks.
			frameExecutor = Executors.newSingleThreadExecutor();
			// Reset so that a frame left marked busy by an earlier run does not block the new
			// preview.
			frameBusy = false;
			camera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					deliverFrame(data);
				}
			});
			camera.startPreview();
		}
		return this;
	}

	/**
	 * Stops the preview and frees the camera for other applications. The source can be started
	 * again.
	 */
	public void stop() {
		synchronized (cameraLock) {
			if (frameExecutor != null) {
				// shutdownNow interrupts a detector task that is still running and discards any
				// queued one.
				frameExecutor.shutdownNow();
				frameExecutor = null;
			}
			if (camera != null) {
				camera.stopPreview();
				// The callback is cleared before release, so no frame is delivered for a released
				// camera.
				camera.setPreviewCallback(null);
				try {
					camera.setPreviewDisplay(null);
				} catch (Exception e) {
					// the surface is gone already
				}
				camera.release();
				camera = null;
			}
		}
	}

	/**
	 * Stops the camera and releases the detector.
	 */
	public void release() {
		synchronized (cameraLock) {
			stop();
			detector.release();
		}
	}

	private void deliverFrame(byte[] data) {
		// Fields are copied to locals once, so a stop on another thread cannot change them between
		// the check and their use.
		final ExecutorService executor = frameExecutor;
		final Camera.Size size = previewSize;
		// A frame that arrives while the detector is still busy is dropped, so at most one frame
		// is in flight.
		if (data == null || executor == null || size == null || frameBusy) {
			return;
		}
		frameBusy = true;
		// ByteBuffer.wrap shares the preview array without copying it. The NV21 format matches the
		// format createCamera sets.
		final Frame frame = new Frame.Builder()
				.setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
				.setId(frameId++)
				.setTimestampMillis(System.currentTimeMillis())
				.build();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					detector.receiveFrame(frame);
				} catch (Exception e) {
					// a failed frame is skipped; the next one is tried
				} finally {
					// This runs in finally, so the busy flag is cleared even when the detector
					// throws, and the next frame can be taken.
					frameBusy = false;
				}
			}
		});
	}

	private Camera createCamera() throws IOException {
		int cameraId = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Takes the first camera facing the requested way. If none matches, cameraId stays -1 and
		// an IOException follows.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				cameraId = i;
				break;
			}
		}
		if (cameraId == -1) {
			throw new IOException("Could not find requested camera.");
		}
		Camera cam = Camera.open(cameraId);
		if (cam == null) {
			throw new IOException("Could not open camera " + cameraId);
		}
		Camera.Parameters parameters = cam.getParameters();

		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			int bestDiff = Integer.MAX_VALUE;
			for (Camera.Size size : sizes) {
				// The distance is the sum of the width and height gaps. For a 1024x768 request,
				// 1280x720 scores 256+48=304 and 960x720 scores 64+48=112, so 960x720 wins. On a
				// tie, the size seen first is kept.
				int diff = Math.abs(size.width - requestedPreviewWidth) + Math.abs(size.height - requestedPreviewHeight);
				if (diff < bestDiff) {
					best = size;
					bestDiff = diff;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
		}

		List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
		if (fpsRanges != null) {
			// Camera fps ranges are in frames per second times 1000, so 30 fps becomes 30000. A
			// [30000, 30000] range scores 0 and a [15000, 30000] range scores 15000.
			int wanted = (int) (requestedFps * 1000.0f);
			int[] bestRange = null;
			int bestDiff = Integer.MAX_VALUE;
			for (int[] range : fpsRanges) {
				int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
						+ Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
				if (diff < bestDiff) {
					bestRange = range;
					bestDiff = diff;
				}
			}
			if (bestRange != null) {
				parameters.setPreviewFpsRange(bestRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
						bestRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
			}
		}

		parameters.setPreviewFormat(ImageFormat.NV21);

		if (focusMode != null) {
			List<String> modes = parameters.getSupportedFocusModes();
			if (modes != null && modes.contains(focusMode)) {
				parameters.setFocusMode(focusMode);
			}
		}
		if (flashMode != null) {
			List<String> modes = parameters.getSupportedFlashModes();
			if (modes != null && modes.contains(flashMode)) {
				parameters.setFlashMode(flashMode);
			}
		}

		cam.setParameters(parameters);
		// The size is read back from the camera rather than taken from best, because the camera
		// may not keep the value it was given. deliverFrame uses this size to describe each frame.
		previewSize = cam.getParameters().getPreviewSize();
		return cam;
	}

	/**
	 * Settings for a CameraSource. A null focus or flash mode keeps the camera's own; a mode the
	 * camera does not support is ignored.
	 */
	public static class Builder {
		private final CameraSource cameraSource;

		public Builder(Context context, Detector<?> detector) {
			if (context == null) {
				throw new IllegalArgumentException("No context supplied.");
			}
			if (detector == null) {
				throw new IllegalArgumentException("No detector supplied.");
			}
			cameraSource = new CameraSource(context, detector);
		}

		public Builder setFacing(int facing) {
			if (facing != CAMERA_FACING_BACK && facing != CAMERA_FACING_FRONT) {
				throw new IllegalArgumentException("Invalid camera: " + facing);
			}
			cameraSource.facing = facing;
			return this;
		}

		public Builder setRequestedPreviewSize(int width, int height) {
			if (width <= 0 || height <= 0) {
				throw new IllegalArgumentException("Invalid preview size: " + width + "x" + height);
			}
			cameraSource.requestedPreviewWidth = width;
			cameraSource.requestedPreviewHeight = height;
			return this;
		}

		public Builder setRequestedFps(float fps) {
			if (fps <= 0) {
				throw new IllegalArgumentException("Invalid fps: " + fps);
			}
			cameraSource.requestedFps = fps;
			return this;
		}

		public Builder setFocusMode(String mode) {
			cameraSource.focusMode = mode;
			return this;
		}

		public Builder setFlashMode(String mode) {
			cameraSource.flashMode = mode;
			return this;
		}

		/**
		 * Returns the same instance each time, so setters called after build still change the
		 * built source.
		 */
		public CameraSource build() {
			return cameraSource;
		}
	}
}
