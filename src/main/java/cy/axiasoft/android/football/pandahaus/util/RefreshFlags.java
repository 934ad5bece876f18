package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;

import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;

/**
 * Flags are booleans stored under "RefreshUtils_" plus the key. For example, key "feed" is stored
 * as "RefreshUtils_feed".
 */
public class RefreshFlags {
    private static final String REFRESH_TAG = "RefreshUtils_";
    private static final String PREFS = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs";

    /**
     * Reset the refresh flag to false for all passed in keys
     */
    public static void resetRefresh(Context context, String... keys) {
        // With no keys, nothing is written. Unlike markRefresh, a null context is not checked
        // here.
        int i = 0, j = keys.length;
        while (i < j) {
            PrefsStore.putBooleanWithContext(REFRESH_TAG + keys[i], false, PREFS, context);
            i++;
        }
    }

    /**
     * Set the refresh flag to the passed in value by delegating to
     * markRefresh or resetRefresh.
     *
     * @param context An App Context to store the preference to
     * @param refreshed An explicit boolean of the refreshed status
     * @param keys The keys to mark the refresh status against
     */
    public static void setRefreshState(Context context, boolean refreshed, String... keys) {
        if (refreshed) {
            markRefresh(context, keys);
        } else {
            resetRefresh(context, keys);
        }
    }

    /**
     * Mark all passed in keys for refresh
     */
    public static void markRefresh(Context context, String... keys) {

        // A null context writes nothing.
        if (context == null) {
            return;
        }

        int i = 0, j = keys.length;
        while (i < j) {
            PrefsStore.putBooleanWithContext(REFRESH_TAG + keys[i], true, PREFS, context);
            i++;
        }
    }

    /**
     * Check if a given key has been marked for a refresh (true when never stored)
     */
    public static boolean isRefreshMarked(Context context, String key) {
        // A key never stored reads as true here but as false in isRefreshSet. Both return
        // their default when the context is null.
        return PrefsStore.getBooleanWithContext(REFRESH_TAG + key, true, PREFS, context);
    }

    /**
     * Returns the refresh flag of a given key (false when never stored)
     */
    public static boolean isRefreshSet(Context context, String key) {
        return PrefsStore.getBooleanWithContext(REFRESH_TAG + key, false, PREFS, context);
    }

}
