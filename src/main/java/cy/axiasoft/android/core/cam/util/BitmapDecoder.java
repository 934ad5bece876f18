/*
 * Decodes encoded image bytes into a Bitmap, shrinking large images by a power-of-two sample size
 * chosen from the caller's width times height.
 */
package cy.axiasoft.android.core.cam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    public static Bitmap decodeSampledBitmap(Context ctx, byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[16 * 1024];
        // The division is done in int and truncates before widening: 3000x2000 gives 5, so sample
        // size 4; 2048x1536 gives 3, so the image decodes at full size.
        float size = (width * height) / 1024000;
        if (size > 4.0f) {
            options.inSampleSize = 4;
        } else if (size > 3.0f) {
            options.inSampleSize = 2;
        }
        BitmapFactory.Options resampleOptions = new BitmapFactory.Options();
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
