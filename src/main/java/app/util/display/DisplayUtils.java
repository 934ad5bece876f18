/*
 * Converts density-independent pixels to physical pixels using the density of the default display,
 * read fresh on each call.
 */
package app.util.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    public static int dpToPx (Context context, int dp) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int)((dp * metrics.density) + 0.5f);
    }
}
