/*
 * Callback interface: the implementer receives a Bitmap and an integer code through onBitmap.
 */
package cy.axiasoft.android.r360.core.listener;

import android.graphics.Bitmap;

public interface BitmapListener {
	public void onBitmap(Bitmap bitmap,int code);
}
