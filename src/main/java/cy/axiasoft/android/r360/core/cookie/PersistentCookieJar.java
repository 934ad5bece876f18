package cy.axiasoft.android.r360.core.cookie;

import cy.axiasoft.android.r360.core.cookie.cache.InMemoryCookieStore;
import cy.axiasoft.android.r360.core.cookie.persistence.AndroidCookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie jar over an in-memory store backed by an Android store. Every cookie the server sets,
 * session cookies included, is written through to the Android store, so a login session survives
 * a restart; expired cookies are dropped when found.
 */
public class PersistentCookieJar implements ClearableCookieJar {

    private final InMemoryCookieStore cache;
    private final AndroidCookieStore persistor;

    public PersistentCookieJar(InMemoryCookieStore cache, AndroidCookieStore persistor) {
        this.cache = cache;
        this.persistor = persistor;
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        persistor.saveAll(cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> valid = new ArrayList<>();
        for (Cookie cookie : liveCookies()) {
            if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        return valid;
    }

    /**
     * The unexpired cookies whose domain matches host: the host itself, or a parent domain for a
     * cookie that is not host-only.
     */
    public synchronized List<Cookie> getCookiesForHost(String host) {
        List<Cookie> found = new ArrayList<>();
        if (host == null) {
            return found;
        }
        for (Cookie cookie : liveCookies()) {
            String domain = cookie.domain();
            if (host.equals(domain) || (!cookie.hostOnly() && host.endsWith("." + domain))) {
                found.add(cookie);
            }
        }
        return found;
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }

    private List<Cookie> liveCookies() {
        List<Cookie> live = new ArrayList<>();
        List<Cookie> expired = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cache) {
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                cache.remove(cookie);
            } else {
                live.add(cookie);
            }
        }
        if (!expired.isEmpty()) {
            persistor.removeAll(expired);
        }
        return live;
    }
}
