/*
 * Static helpers that read and write values in named SharedPreferences files. Every method opens
 * the file by name through the application context from R360Application; Context arguments are not
 * used to open it, and only getBooleanWithContext looks at its one, returning the default when it
 * is null. The typed scalar readers return the caller's default, or null, when a key is missing or
 * holds another type. The scalar writers compare with the stored value first, skip equal writes
 * and drop any exception without logging. String sets and JSON arrays are stored as JSON array
 * text.
 */
package cy.axiasoft.android.football.pandahaus.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefsStore {

    /**
     * Remove all preference values where the name has a given prefix
     */
    public static void removePrefsWithPrefix(String keyPrefix, String prefsTag, Context context) {

        // Each key starting with the prefix gets its own edit and apply: prefix "RefreshUtils_"
        // removes "RefreshUtils_feed" and keeps "feed". Failures are printed and swallowed.
        try {
            SharedPreferences savedPrefs;
            savedPrefs = R360Application.getAppContext().getSharedPreferences(
                    prefsTag, Context.MODE_PRIVATE);

            if (savedPrefs == null) {
                return;
            }

            Set<String> keys = savedPrefs.getAll().keySet();

            for (String i : keys) {
                if (i.startsWith(keyPrefix)) {
                    savedPrefs.edit().remove(i).apply();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * Removes a single preference.
     *
     * @param prefTag A label of a preference to be removed
     * @param prefsTag The tag for the preferences file to load
     */
    public static void removePref(String prefTag, String prefsTag) {

        // Removing a key that is not there leaves the file unchanged; failures are printed and
        // swallowed.
        try {
            SharedPreferences savedPrefs;
            savedPrefs = R360Application.getAppContext().getSharedPreferences(
                    prefsTag, Context.MODE_PRIVATE);

            if (savedPrefs != null) {
                savedPrefs.edit().remove(prefTag).apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void removePrefWithContext(String prefTag, String prefsTag, Context context) {

        // Same steps as removePref.
        try {
            SharedPreferences savedPrefs;
            savedPrefs = R360Application.getAppContext().getSharedPreferences(
                    prefsTag, Context.MODE_PRIVATE);

            if (savedPrefs != null) {
                savedPrefs.edit().remove(prefTag).apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Does nothing
    public static void ignorePrefs(SharedPreferences preferences, String tag) {
    }


    // Preference Access Convenience Wrappers

    public static boolean getBoolean(String tag, boolean defaultValue, String prefsTag) {
        SharedPreferences savedPrefs;
        savedPrefs = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE);
        boolean value = defaultValue;

        if (savedPrefs != null) {
            // A ClassCastException means the key holds a non-boolean value, and the default is
            // kept.
            try {
                value = savedPrefs.getBoolean(tag, defaultValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return value;

    }

    public static boolean getBooleanWithContext(String tag, boolean defaultValue, String prefsTag, Context context) {
        SharedPreferences savedPrefs;
        // A null context returns the default before the file is opened.
        if (context == null) return defaultValue;
        savedPrefs = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE);
        boolean value = defaultValue;

        if (savedPrefs != null) {
            try {
                value = savedPrefs.getBoolean(tag, defaultValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return value;

    }

    /**
     * Unlike getBoolean, the file name comes before the default here.
     */
    public static int getInt(String tag, String prefsTag, int defaultValue, Context context) {
        SharedPreferences savedPrefs;
        savedPrefs = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE);
        int value = defaultValue;

        if (savedPrefs != null) {
            try {
                value = savedPrefs.getInt(tag, defaultValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return value;

    }

    public static int getIntOrDefault(String tag, String prefsTag, Context context) {
        SharedPreferences savedPrefs;
        savedPrefs = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE);

        // -100000 comes back both for a missing key and for a value of another type, so callers
        // cannot tell either from a stored -100000.
        int value = -100000;

        if (savedPrefs != null) {
            try {
                value = savedPrefs.getInt(tag, -100000);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static long getLong(String tag, Long defaultValue, String prefsTag, Context context) {
        SharedPreferences savedPrefs;
        savedPrefs = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE);
        // The boxed default is unboxed here, so a null defaultValue throws NullPointerException
        // before any value is read.
        long value = defaultValue;

        if (savedPrefs != null) {
            try {
                value = savedPrefs.getLong(tag, defaultValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return value;

    }

    public static JSONArray getJsonArray(String tag, String prefsTag, Context context) {
        SharedPreferences savedPrefs;
        savedPrefs = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE);
        // A missing or empty entry, or text that is not a JSON array, gives null rather than an
        // empty array.
        String resultStr = savedPrefs.getString(tag, "");

        if (resultStr != null && resultStr.length() > 0) {
            try {
                return new JSONArray(resultStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static String getString(String tag, String prefsTag) {
        SharedPreferences savedPrefs;
        savedPrefs = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE);
        // Null comes back for a missing key and for a value of another type.
        String value = null;

        if (savedPrefs != null) {
            try {
                value = savedPrefs.getString(tag, null);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return value;

    }

    public static String getStringWithContext(String tag, String prefsTag, Context context) {
        SharedPreferences savedPrefs;
        // Same steps as getString.
        savedPrefs = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE);
        String value = null;

        if (savedPrefs != null) {
            try {
                value = savedPrefs.getString(tag, null);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return value;

    }

    public static String getStringWithDefault(String tag, String defaultValue, String prefsTag, Context context) {
        SharedPreferences savedPrefs;
        savedPrefs = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE);
        // The default is returned for a missing key and also when the stored value is not a
        // string.
        String value = defaultValue;

        if (savedPrefs != null) {
            try {
                value = savedPrefs.getString(tag, defaultValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static Set<String> getStringSet(String tag, String prefsTag, Context context) {
        String resultStr;
        // Reads the JSON text written by putStringSet into a new mutable HashSet, empty when the
        // entry is missing or does not parse, so callers may change it and write it back.
        resultStr = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE).getString(tag, null);

        Set<String> resultSet = new HashSet<>();

        if (resultStr != null) {
            try {
                JSONArray tagArray = new JSONArray(resultStr);
                for (int i = 0; i < tagArray.length(); i++) {
                    String tagString = tagArray.optString(i);

                    // Blank elements are dropped and duplicates merge: ["a", " ", "a", "b"] gives
                    // {a, b}.
                    if (tagString != null && tagString.trim().length() > 0) {
                        resultSet.add(tagString);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultSet;

    }

    public static void putBoolean(String tag, boolean value, String prefsTag) {
        try {
            SharedPreferences savedPrefs;
            savedPrefs = R360Application.getAppContext().getSharedPreferences(
                    prefsTag, Context.MODE_PRIVATE);

            if (savedPrefs == null) {
                return;
            }

            // The comparison uses a false default, so writing false to a missing key stores
            // nothing and a later read still gets its caller's default: getBooleanWithContext with
            // default true then still returns true.
            if (savedPrefs.getBoolean(tag, false) == value) {
                return;
            }

            savedPrefs.edit().putBoolean(tag, value).apply();

        } catch (Exception e) {
        }
    }

    public static void putBooleanWithContext(String tag, boolean value, String prefsTag, Context context) {
        try {
            SharedPreferences savedPrefs;
            savedPrefs = R360Application.getAppContext().getSharedPreferences(
                    prefsTag, Context.MODE_PRIVATE);

            if (savedPrefs == null) {
                return;
            }

            // Same skip rule as putBoolean: false is never written to an absent key.
            if (savedPrefs.getBoolean(tag, false) == value) {
                return;
            }

            savedPrefs.edit().putBoolean(tag, value).apply();

        } catch (Exception e) {
        }
    }

    public static void putInt(String tag, int value, String prefsTag) {
        try {
            SharedPreferences savedPrefs;
            savedPrefs = R360Application.getAppContext().getSharedPreferences(
                    prefsTag, Context.MODE_PRIVATE);

            if (savedPrefs != null) {

                // A write is skipped when the stored int, or -100000 for a missing key, equals the
                // value, so -100000 is never written to an absent key.
                if (savedPrefs.getInt(tag, -100000) == value) {
                    return;
                }

                savedPrefs.edit().putInt(tag, value).apply();
            }
        } catch (Exception e) {
        }
    }

    public static void putIntWithContext(String tag, int value, String prefsTag, Context context) {
        try {
            SharedPreferences savedPrefs;
            savedPrefs = R360Application.getAppContext().getSharedPreferences(
                    prefsTag, Context.MODE_PRIVATE);

            if (savedPrefs != null) {

                // Same skip rule as putInt.
                if (savedPrefs.getInt(tag, -100000) == value) {
                    return;
                }

                savedPrefs.edit().putInt(tag, value).apply();
            }
        } catch (Exception e) {
        }
    }

    public static void putLong(String tag, long value, String prefsTag, Context context) {
        try {
            SharedPreferences savedPrefs = R360Application.getAppContext().getSharedPreferences(prefsTag,
                    Context.MODE_PRIVATE);

            if (savedPrefs != null) {

                // Same skip rule with a long; an absent key compares as -100000.
                if (savedPrefs.getLong(tag, -100000) == value) {
                    return;
                }
                savedPrefs.edit().putLong(tag, value).apply();
            }

        } catch (Exception e) {
        }
    }

    public static void putJsonArray(String tag, JSONArray value, String prefsTag, Context context) {
        SharedPreferences.Editor settingsEdit;
        settingsEdit = R360Application.getAppContext().getSharedPreferences(
                prefsTag, Context.MODE_PRIVATE).edit();

        // A null array is written as a null string, which the editor treats as removing the key;
        // nothing here catches exceptions.
        if (value != null) {
            settingsEdit.putString(tag, value.toString());
        } else {
            settingsEdit.putString(tag, null);
        }

        settingsEdit.apply();

    }

    public static void putString(String tag, String value, String prefsTag) {
        try {
            // Returns quietly while the application context is not available.
            if (R360Application.getAppContext() == null) {
                return;
            }

            SharedPreferences savedPrefs;
            savedPrefs = R360Application.getAppContext().getSharedPreferences(
                    prefsTag, Context.MODE_PRIVATE);

            if (savedPrefs != null) {
                // Only a stored non-null value equal to the new one skips the write; a missing key
                // is always written, and writing null removes the key.
                String asString = savedPrefs.getString(tag, null);
                if (asString != null && asString.equals(value)) {
                    return;
                }

                savedPrefs.edit().putString(tag, value).apply();
            }

        } catch (Exception e) {
        }
    }

    public static void putStringWithContext(String tag, String value, String prefsTag, Context context) {
        try {
            if (R360Application.getAppContext() == null) {
                return;
            }

            SharedPreferences savedPrefs;
            savedPrefs = R360Application.getAppContext().getSharedPreferences(
                    prefsTag, Context.MODE_PRIVATE);

            if (savedPrefs != null) {
                // Same comparison as putString.
                String asString = savedPrefs.getString(tag, null);
                if (asString != null && asString.equals(value)) {
                    return;
                }

                savedPrefs.edit().putString(tag, value).apply();
            }

        } catch (Exception e) {
        }
    }

    public static void putStringSet(String tag, Set<String> tagSet, String prefsTag, Context context) {
        try {
            // A null set makes this copy throw, and the catch leaves the entry unchanged.
            ArrayList<String> tagList = new ArrayList<>(tagSet);
            SharedPreferences.Editor settingsEdit;
            settingsEdit = R360Application.getAppContext().getSharedPreferences(
                    prefsTag, Context.MODE_PRIVATE).edit();

            JSONArray tags = new JSONArray();
            for (int i = 0; i < tagList.size(); i++) {
                tags.put(tagList.get(i));
            }

            // An empty set removes the key, and getStringSet then reads back an empty set.
            if (!tagList.isEmpty()) {
                settingsEdit.putString(tag, tags.toString());

            } else {
                settingsEdit.putString(tag, null);
            }

            settingsEdit.apply();
        } catch (Exception e) {
        }
    }
}
