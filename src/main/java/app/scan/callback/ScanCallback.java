package app.scan.callback;

import com.google.zxing.Result;

/**
 * The main scan callback mechanism.
 * It callbacks when a barcode is successfully scanned or an error occurs.
 */
public interface ScanCallback {
	/**
	 * Called when a scan fails, with a numeric code and readable message.
	 */
	void onScanError(int errorCode, String errorMessage);

	void onBarcodeScanned(Result result);
}
