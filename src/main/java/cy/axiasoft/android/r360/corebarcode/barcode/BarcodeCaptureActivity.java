/*
 * Full-screen QR scanner that returns the first decoded code to its caller. onCreate restores the
 * bottom hint text, then either builds the camera source or asks for camera permission; onResume
 * starts the preview once a source exists. Codes found by the camera reach onBarcodeDetected
 * through trackers from BarcodeHandlerFactory, which puts the Barcode on the launching intent,
 * sets RESULT_OK and finishes. The gallery button is a second path: a picked image is resolved to
 * a file path, scanned on a single background thread, and its result wrapped in a Barcode and sent
 * to the same onBarcodeDetected.
 */
package cy.axiasoft.android.r360.corebarcode.barcode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.res.ids.ButtonIds;
import app.res.ids.StringIds;
import app.res.ids.ToolbarIds;
import app.scan.callback.ImageScanTask;
import app.scan.callback.ScanCallback;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.Result;

import cy.axiasoft.android.r360.corebarcode.camera.CameraSource;
import cy.axiasoft.android.r360.corebarcode.camera.CameraSourcePreview;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BarcodeCaptureActivity extends androidx.appcompat.app.AppCompatActivity
implements BarcodeResultHandler.BarcodeListener
{


	private CameraSource cameraSource;
	private cy.axiasoft.android.r360.corebarcode.camera.CameraSourcePreview cameraPreview;
	private TextView bottomTextView;
	private View galleryButton;
	/**
	 * Hint shown under the preview; taken from saved state first, else from the launch intent's
	 * bottomText extra, and saved again in onSaveInstanceState.
	 */
	String bottomText=null;


	/**
	 * Builds but does not start the camera: the QR-only detector feeds a MultiProcessor that
	 * creates one BarcodeResultHandler per tracked code, each calling back into this activity. The
	 * preview size requests the display's pixel size at 24 fps, and focus and flash are passed as
	 * null when not wanted.
	 */
	@SuppressLint("InlinedApi")
	private void startCameraSource(boolean focus, boolean useFlash) {
		Context context = getApplicationContext();
		com.google.android.gms.vision.barcode.BarcodeDetector barcodeDetector =
				new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE).build();


		BarcodeHandlerFactory handlerFactory = new BarcodeHandlerFactory(this);

		com.google.android.gms.vision.MultiProcessor<Barcode> multiProcessor = new com.google.android.gms.vision.MultiProcessor.Builder<>(handlerFactory).build();

		barcodeDetector.setProcessor(multiProcessor);


		CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector);

		// registerReceiver with a null receiver only returns the sticky low-storage broadcast, so
		// a non-null result means storage is currently low; only then does a toast explain why the
		// detector is not operational.
		if (!barcodeDetector.isOperational()) {
			IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
			boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

			if (hasLowStorage) {
				Toast.makeText(this, ButtonIds.lowStorageError, Toast.LENGTH_LONG).show();
			}
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);


		builder = builder.setFacing(CameraSource.CAMERA_FACING_BACK).setRequestedPreviewSize(metrics.widthPixels, metrics.heightPixels).setRequestedFps(24.0f);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			builder = builder.setFocusMode(focus? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
		}

		builder = builder.setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null);


		cameraSource = builder.build();
	}


	/**
	 * Request code 0 is the one onActivityResult matches to handle the picked image.
	 */
	private void openImagePicker() {
		Intent pick = new Intent();
		pick.setType("image/*");
		pick.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(pick, 0);
	}

	/**
	 * Resolves a picked content URI to a file path in two queries: the first row's first column
	 * gives a document id, whose part after the last colon is looked up as an _ID in external
	 * MediaStore images, and that row's DATA column is returned. For example, an id of image:42
	 * becomes 42. Returns null when either query gives no cursor or no row.
	 */
	public String getImagePath(Uri uri) {

		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) return null;
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		String document_id = cursor.getString(0);

		document_id =
				document_id.substring(document_id.lastIndexOf(":") + 1);
		cursor.close();

		cursor = getContentResolver().query(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
		if (cursor == null) return null;
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		String path = cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.Media.DATA));
		cursor.close();

		return path;
	}




	/**
	 * Without a rationale to show, the system permission dialog is requested directly; otherwise
	 * an explanation dialog comes first and requests on OK.
	 */
	private void requestCameraPermission() {

		final String[] permissions = new String[]{Manifest.permission.CAMERA};

		if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
			androidx.core.app.ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
			return;
		}

		new AlertDialog.Builder(this)
				.setMessage("Camera access is needed to scan barcodes.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						androidx.core.app.ActivityCompat.requestPermissions(BarcodeCaptureActivity.this, permissions, RC_HANDLE_CAMERA_PERM);
					}
				})
				.show();


	}



	/**
	 * Only the camera request code is handled here. A grant builds the camera source with
	 * continuous focus and no flash; a denial or empty result shows a dialog whose button finishes
	 * the activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
		if (requestCode != RC_HANDLE_CAMERA_PERM) {
			Log.d("Barcode-reader", "Got unexpected permission result: " + requestCode);
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.d("Barcode-reader", "Camera permission granted - initialize the camera source");


			startCameraSource(true, false);
			return;
		}

		Log.e("Barcode-reader", "Permission not granted: results len = " + grantResults.length +
				" Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Multitracker sample")
				.setMessage(ButtonIds.noCameraPermission)
				.setPositiveButton(ButtonIds.ok, listener)
				.show();
	}


	/**
	 * Request code passed to the Play services error dialog in startPreview.
	 */
	private static final int RC_HANDLE_GMS = 9001;

	private static final int RC_HANDLE_CAMERA_PERM = 2;

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		if (bottomText != null)
			bundle.putString("bottomText", bottomText);
		super.onSaveInstanceState(bundle);


	}


	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(StringIds.activityBarcodeCapture);

		cameraPreview = (CameraSourcePreview) findViewById(ToolbarIds.cameraPreview);

		galleryButton = findViewById(ToolbarIds.galleryButton);

		bottomTextView = (TextView) findViewById(ToolbarIds.bottomText);

		// Saved state wins over the launch intent, so a hint restored after recreation is not
		// replaced by the extra.
		if (icicle != null) {
			bottomText = icicle.getString("bottomText", null);
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			bottomText = getIntent().getExtras().getString("bottomText", null);
		}

		if (bottomText != null) {
			bottomTextView.setText(bottomText);
		}
		galleryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openImagePicker();
			}
		});


		int rc = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

		if (rc == PackageManager.PERMISSION_GRANTED) {
			startCameraSource(true, false);
		} else {
			requestCameraPermission();
		}


		// The executor is created whether or not the camera starts, so the gallery path works even
		// without camera permission.
		createExecutor();

	}

	/**
	 * Runs after onCreate; it reloads bottomText only when one is already set, and does not update
	 * the TextView.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);

		if (state != null && bottomText != null) {
			bottomText = state.getString("bottomText");
		}
	}


	/**
	 * Adapts the image scan's ZXing result into a Barcode carrying only rawValue, so it goes
	 * through the same result handling as camera detections. Errors are posted to the main looper,
	 * so the toast is shown on the UI thread whatever thread reports them.
	 */
	private ScanCallback barcodeCallback = new ScanCallback() {
		@Override
		public void onBarcodeScanned(Result bitmapResult) {
			Barcode barcode = new Barcode();
			barcode.rawValue = bitmapResult.getText();
			onBarcodeDetected(barcode);
		}

		@Override
		public void onScanError(final int errorCode, String errorMessage) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BarcodeCaptureActivity.this, "QR Code not found", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};



	/**
	 * Reached from both the camera trackers and the image scan. It reuses the launching intent
	 * when there is one, so the caller's own extras are returned along with the Barcode extra; a
	 * null barcode is ignored.
	 */
	@Override
	public void onBarcodeDetected(Barcode barcode) {

		if (barcode != null) {
			Intent data = getIntent();
			if (data == null)
				data = new Intent();
			data.putExtra("Barcode", barcode);
			setResult(RESULT_OK, data);
			finish();
		}
	}


	private Executor executor;

	private void createExecutor() {
		executor = Executors.newSingleThreadExecutor();
	}


	/**
	 * Only a successful pick with request code 0 and a non-empty resolved path queues an
	 * ImageScanTask; a cancelled pick or a null path does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) return;

		switch (requestCode) {
			case 0:
				if (data == null) return;
				final String imagePath = getImagePath(data.getData());
				if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
					if (executor != null) {
						executor.execute(new ImageScanTask(imagePath, barcodeCallback));
					}
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cameraPreview != null)
			cameraPreview.release();
	}

	@Override
	protected void onPause() {
		// Stopping here and starting again in onResume holds the camera only while the activity is
		// in the foreground; onDestroy releases the preview.
		super.onPause();
		if (cameraPreview != null)
			cameraPreview.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startPreview();
	}

	/**
	 * Any Play services status other than success (0) shows the platform error dialog, but the
	 * camera start is still attempted. If the preview cannot start, the source is released and
	 * cleared, so later resumes skip starting until a new source is built.
	 */
	private void startPreview() {
		int code = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
		if (code != 0) {
			Dialog dlg = com.google.android.gms.common.GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
			dlg.show();
		}

		if (cameraSource != null) {
			try {
				cameraPreview.start(cameraSource);
			} catch (IOException e) {
				Log.e("Barcode-reader", "Unable to start camera source.", e);
				cameraSource.release();
				cameraSource = null;
			}
		}
	}


}
