package app.scan.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Reads a barcode from an image file (a picture picked from the gallery) and reports the result
 * or the failure to the ScanCallback. Runs on whichever thread executes it.
 */
public class ImageScanTask implements Runnable {

	/** The file could not be decoded into a bitmap. */
	public static final int ERROR_IMAGE_UNREADABLE = 1;
	/** The image holds no barcode that could be read. */
	public static final int ERROR_NOT_FOUND = 2;

	private final String imagePath;
	private final ScanCallback callback;

	public ImageScanTask(String imagePath, ScanCallback callback) {
		this.imagePath = imagePath;
		this.callback = callback;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			callback.onScanError(ERROR_IMAGE_UNREADABLE, "Cannot read image " + imagePath);
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();

		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			Result result = new MultiFormatReader().decode(binaryBitmap);
			callback.onBarcodeScanned(result);
		} catch (ReaderException e) {
			callback.onScanError(ERROR_NOT_FOUND, "No barcode found in image");
		}
	}
}
