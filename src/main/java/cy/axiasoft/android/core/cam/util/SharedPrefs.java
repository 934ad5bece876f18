/*
 * Static helpers that read and write values in named private SharedPreferences files, with each
 * call opening the file by name from the given Context. Reads fall back to a default or a fixed
 * sentinel when the context is null or the stored value has another type. Most writes are skipped
 * on a null context. Writes use apply, so they reach memory at once and disk in the background.
 * putStringSet and getJsonStringSet keep string sets as JSON array text, while getStringSet reads
 * the platform's native string set, so the two formats cannot be mixed for one key.
 */
package cy.axiasoft.android.core.cam.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefs {

    /**
     * Returns the stored boolean, or defaultValue when context is null, the key is absent, or the
     * key holds a non-boolean value; that ClassCastException is logged and swallowed.
     */
    public static boolean getBoolean(String name, boolean defaultValue, String storageFileName, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                try {
                    defaultValue = sharedPreferences.getBoolean(name, defaultValue);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    /**
     * Collects every entry whose key starts with prefix, keyed by the key with prefix removed.
     * replace strips every occurrence, not only the leading one: prefix "cam_" turns "cam_cam_x"
     * into "x". Any exception ends the scan, and the entries gathered so far are returned.
     */
    public static ArrayMap<String, Boolean> getBooleansWithPrefix(String prefix, String storageFileName, Context context) {
        ArrayMap<String, Boolean> map = new ArrayMap<>();
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    Map<String, ?> objectMap = sharedPreferences.getAll();
                    Set<String> keys = objectMap.keySet();
                    for (String key : keys) {
                        if (key.startsWith(prefix)) {
                            // The value is re-read through getBoolean rather than taken from
                            // objectMap, so each match reopens the file and a non-boolean value
                            // comes back as false.
                            boolean value = getBoolean(key, false, storageFileName, context);
                            map.put(key.replace(prefix, ""), value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static void putBoolean(String name, boolean value, String storageFileName, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null)
                sharedPreferences.edit().putBoolean(name, value).apply();
        }
    }

    /**
     * Keys and values are paired by index, so values needs at least keys.size() entries and no
     * nulls. The finally block still applies the edits made before an exception, so a failing pair
     * leaves the earlier pairs written while the exception propagates.
     */
    public static void putBooleans(@NonNull List<String> keys, List<Boolean> values, String fileName, Context ctx) {
        if (ctx != null) {
            SharedPreferences sharedPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    for (int i = 0; i < keys.size(); i++)
                        editor.putBoolean(keys.get(i), values.get(i));
                } finally {
                    editor.apply();
                }
            }
        }
    }

    public static void putInt(String key, int value, String storageFileName, Context context) {
        if (context != null) {
            context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
        }
    }

    /**
     * Returns -100000 when the key is missing or unreadable or the context is null, so callers
     * must test for that sentinel; getIntWithDefault lets the caller choose it.
     */
    public static int getInt(String name, String storageFileName, Context context) {
        int value = -100000;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                try {
                    value = sharedPreferences.getInt(name, value);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public static int getIntWithDefault(String name, String storageFileName, int defaultValue, Context context) {
        int value = defaultValue;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if(sharedPreferences != null) {
                try {
                    value = sharedPreferences.getInt(name, value);
                } catch(ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Null when the key is absent or holds a non-string value.
     */
    @Nullable
    public static String getString(String name, String storageFileName, Context context) {
        String value = null;
        if(context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                try {
                    value = sharedPreferences.getString(name, value);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public static void putString(String key, String value, String storageFileName, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null)
                sharedPreferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Uses the same -100000 sentinel as getInt, widened to long.
     */
    public static long getLong(String key, String storageFileName, Context context) {
        long value = -100000;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                try {
                    value = sharedPreferences.getLong(key, value);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * value is unboxed, so a null Long throws NullPointerException.
     */
    public static void putLong(String key, Long value, String storageFileName, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null)
                sharedPreferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * Keys and values are paired by index as in putBooleans. A null value passed to putString
     * removes that key rather than storing null.
     */
    public static void putStrings(List<String> keys, List<String> values, String fileName, Context ctx) {
        if (ctx != null) {
            SharedPreferences sharedPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    for (int i = 0; i < keys.size(); i++)
                        editor.putString(keys.get(i), values.get(i));
                } finally {
                    editor.apply();
                }
            }
        }
    }

    public static void putStringWithExtra(String name, String value, String extra, String storageFileName, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null)
                sharedPreferences.edit().putString(name, value).apply();
        }
    }

    @Nullable
    public static String getStringWithDefaultFromFile(String name, String defaultValue, String extra, String storageFileName, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                try {
                    defaultValue = sharedPreferences.getString(name, defaultValue);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    @Nullable
    public static String getStringWithDefault(String name, String defaultValue, String storageFileName, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                try {
                    defaultValue = sharedPreferences.getString(name, defaultValue);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    /**
     * Failures while opening or editing are logged and ignored, so the caller gets no signal that
     * the removal did not happen.
     */
    public static void removePref(String name, String storageFileName, Context context) {
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(storageFileName, Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    sharedPreferences.edit().remove(name).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every key in the file; once applied, the getters return their defaults or sentinels.
     */
    public static void clearPrefs(String fileName, Context context) {
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    sharedPreferences.edit().clear().apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serialises the set as a JSON array string in the set's iteration order, so {"a","b"} is
     * stored as ["a","b"] or ["b","a"]. An empty set stores null, which removes the key, and
     * getJsonStringSet then returns an empty set. ctx must be non-null here.
     */
    public static void putStringSet(String key, @NonNull Set<String> strings, String fileName, Context ctx) {
        List<String> stringList = new ArrayList<>(strings);
        SharedPreferences.Editor editor = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < stringList.size(); i++)
            jsonArray.put(stringList.get(i));
        if (!stringList.isEmpty()) {
            editor.putString(key, jsonArray.toString());
        } else {
            editor.putString(key, null);
        }
        editor.apply();
    }

    /**
     * Reads the platform string set. A key written by putStringSet holds a String, so the cast
     * fails and null is returned.
     */
    public static Set<String> getStringSet(String key, String fileName, Context ctx) {
        Set<String> stringSet = null;
        if (ctx != null) {
            SharedPreferences sharedPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                try {
                    stringSet = sharedPreferences.getStringSet(key, null);
                } catch(ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringSet;
    }

    /**
     * Parses the JSON array written by putStringSet into a HashSet, which collapses duplicates. A
     * missing key or malformed text yields an empty set, because the parse fails before any
     * element is added. ctx must be non-null.
     */
    public static Set<String> getJsonStringSet(String key, String fileName, Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(key, null);
        Set<String> strings = new HashSet<>();
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++)
                    strings.add(jsonArray.optString(i));
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return strings;
    }

    /**
     * Parses jsonString as a JSON array and fills a new Member from each element through
     * CoreEntityFactory.fillContact. A null context or string gives an empty list. A parse error
     * in one element stops the loop but keeps the members built before it: ["{...}", "x"] yields
     * one member.
     */
    @NonNull
    public static ArrayList<Entity> readObjectList(String jsonString, Context ctx) {
        ArrayList<Entity> objects = new ArrayList<>();
        if (ctx != null && jsonString != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString yields each element's JSON text, so an element may be a nested
                    // object or a string containing one.
                    String item = jsonArray.optString(i);
                    objects.add(CoreEntityFactory.fillContact(new Member(), new JSONObject(item)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return objects;
    }

}
