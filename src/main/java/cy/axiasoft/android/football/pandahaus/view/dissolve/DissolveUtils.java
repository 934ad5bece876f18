package cy.axiasoft.android.football.pandahaus.view.dissolve;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Helpers of the dissolve effect: dp to pixels, and a bitmap copy of a view.
 */
public class DissolveUtils {

    public static int dp2Px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Draws the view into a new bitmap of its current size; a view not laid out yet gives a 1x1
     * bitmap.
     */
    public static Bitmap createBitmapFromView(View view) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
