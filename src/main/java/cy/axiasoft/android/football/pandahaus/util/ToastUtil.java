package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Every helper centres the toast both ways with zero offset. They differ only in duration and in
 * taking text or a resource id.
 */
public class ToastUtil {
	/**
	 * Shows a toast with long duration with centered (horizontal and vertical) gravity
	 * @param context
	 * @param message
	 */
	public static void showLongText(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	/**
	 * Shows a toast with long duration with centered (horizontal and vertical) gravity
	 * @param context
	 * @param textID
	 */
	public static void showLongResource(Context context, int textID) {
		// The id is resolved through the context, so an id that does not exist throws instead of
		// showing a toast.
		Toast toast = Toast.makeText(context, textID, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	/**
	 * Shows a toast with short duration with centered (horizontal and vertical) gravity
	 * @param context
	 * @param message
	 */
	public static void showShortText(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	/**
	 * Shows a toast with short duration with centered (horizontal and vertical) gravity
	 * @param context
	 * @param textID
	 */
	public static void showShortResource(Context context, int textID) {
		Toast toast = Toast.makeText(context, textID, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}
}
