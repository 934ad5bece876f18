/*
 * Stores cookies in one private SharedPreferences file, one JSON entry per cookie. saveAll and
 * removeAll write entries under a key built from the cookie, and loadAll reads every entry back. A
 * cookie that cannot be encoded or decoded is dropped rather than failing the call. Each write is
 * committed synchronously, so a stored cookie is on disk before the method returns.
 */
package cy.axiasoft.android.r360.core.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps cookies in private SharedPreferences ("CookiePersistence"), one JSON entry per cookie, so
 * they outlive the process.
 */
public class AndroidCookieStore {

    /**
     * loadAll reads every entry of this file as a cookie, and clear() empties the whole file. The
     * file must therefore hold cookie entries only.
     */
    private static final String PREFS_NAME = "CookiePersistence";

    private final SharedPreferences preferences;

    public AndroidCookieStore(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Entries that cannot be read back are skipped.
     */
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Each value is turned into text with String.valueOf. An entry that is not cookie JSON
            // makes decode return null, and it is skipped below.
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), encode(cookie));
        }
        // commit() writes to disk before returning, so the cookies are stored by the time saveAll
        // returns.
        editor.commit();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    private static String encode(Cookie cookie) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.name());
            json.put("value", cookie.value());
            json.put("expiresAt", cookie.expiresAt());
            json.put("domain", cookie.domain());
            json.put("path", cookie.path());
            json.put("secure", cookie.secure());
            json.put("httpOnly", cookie.httpOnly());
            json.put("hostOnly", cookie.hostOnly());
            json.put("persistent", cookie.persistent());
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static Cookie decode(String encoded) {
        try {
            JSONObject json = new JSONObject(encoded);
            Cookie.Builder builder = new Cookie.Builder()
                    .name(json.getString("name"))
                    .value(json.getString("value"))
                    .path(json.getString("path"));
            // Only a persistent cookie gets its expiry back. A session cookie is rebuilt as
            // non-persistent, with no expiry set.
            if (json.optBoolean("persistent")) {
                builder.expiresAt(json.getLong("expiresAt"));
            }
            // Rebuilding with hostOnlyDomain or with domain restores whether parent-domain hosts
            // match the cookie.
            if (json.optBoolean("hostOnly")) {
                builder.hostOnlyDomain(json.getString("domain"));
            } else {
                builder.domain(json.getString("domain"));
            }
            if (json.optBoolean("secure")) {
                builder.secure();
            }
            if (json.optBoolean("httpOnly")) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}
