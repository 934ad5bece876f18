/*
 * Supplies the per-barcode trackers for a MultiProcessor: each create call returns a new
 * BarcodeResultHandler bound to the same context, which must implement BarcodeListener because the
 * handler casts it.
 */
package cy.axiasoft.android.r360.corebarcode.barcode;

import android.content.Context;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;

/**
 * Factory that creates a {@link BarcodeResultHandler} for each new barcode.
 */
class BarcodeHandlerFactory implements MultiProcessor.Factory<Barcode> {

	private Context context;


	BarcodeHandlerFactory(Context context) {

		this.context = context;

	}

	@Override
	public Tracker<Barcode> create(Barcode barcode) {
		return new BarcodeResultHandler(this.context);
	}


}
