package cy.axiasoft.android.r360.corebarcode.barcode;

import android.content.Context;

import com.google.android.gms.vision.barcode.Barcode;

import d.c.a.c.f.d_2;
import d.c.a.c.f.e_2;

/**
 * Factory that creates a {@link BarcodeResultHandler} for each new barcode.
 */
class BarcodeHandlerFactory implements d_2.b_2<Barcode> {

	private Context context;


	BarcodeHandlerFactory(Context context) {

		// Every handler created here casts this context to BarcodeListener, so it must implement
		// that interface.
		this.context = context;

	}

	@Override
	public e_2<Barcode> a(Barcode barcode) {
		// Each barcode gets a new handler, and all of them report to the same listener.
		BarcodeResultHandler handler = new BarcodeResultHandler(this.context);

		return handler;
	}


}
