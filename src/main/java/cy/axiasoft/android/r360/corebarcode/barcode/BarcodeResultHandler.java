package cy.axiasoft.android.r360.corebarcode.barcode;

import android.content.Context;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.vision.Tracker;

/**
 * Tracker that forwards each newly detected barcode with a raw value to the hosting listener.
 */
class BarcodeResultHandler extends Tracker<Barcode> {

	private BarcodeListener listener;

	BarcodeResultHandler(Context context) {
		// The context must implement BarcodeListener, or a ClassCastException is thrown here.
		this.listener = (BarcodeListener)context;
	}


	@Override
	public void onNewItem(int code, Barcode barcode) {
		// Only barcodes whose rawValue is non-null reach the listener.
		if (barcode.rawValue != null) {
			listener.onBarcodeDetected(barcode);
		}
	}

	public	interface BarcodeListener {

		void onBarcodeDetected(Barcode barcode);

	}

}
