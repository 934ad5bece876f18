/*
 * Stores, reads and removes single string values in one named preference store through PrefsStore,
 * treating blank values as absent.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;

import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;

public class SharePreferences {
	/**
	 * Saves a preference value, or deletes it when the value is empty.
	 */
	public static void setPref(Context context, String name, String value) {
		// Null or whitespace-only values are removed instead of saved, so the store never holds a
		// blank entry.
		if (value == null || "".equals(value.trim())) {
			clearPref(context, name);
		} else {
			PrefsStore.putStringWithContext(name, value, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", context);
		}
	}
	
	public static boolean hasPref(Context context, String name) {
		String value = getPref(context, name);
		// getPref passes "" as the default, so a missing key and a blank value both give false.
		return value != null && value.trim().length() > 0;
	}

	/**
	 * Returns a preference value.
	 */
	public static String getPref(Context context, String name) {
		return PrefsStore.getStringWithDefault(name, "", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", context);
	}
	
	/**
	 * Deletes a preference value.
	 */
	public static void clearPref(Context context, String name) {
		PrefsStore.removePrefWithContext(name, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", context);
	}
	
}
