package cy.axiasoft.android.r360.core.cookie.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

/**
 * The cookies in use, held in memory. A cookie replaces a held one with the same name, domain,
 * path, secure and host-only flags, as a browser does.
 */
public class InMemoryCookieStore implements Iterable<Cookie> {

    private final List<Cookie> cookies = new ArrayList<>();

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                if (sameIdentity(it.next(), cookie)) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    public synchronized void remove(Cookie cookie) {
        cookies.remove(cookie);
    }

    public synchronized void clear() {
        cookies.clear();
    }

    /**
     * Iterates over a copy, so the store may change while the caller iterates.
     */
    @Override
    public synchronized Iterator<Cookie> iterator() {
        return new ArrayList<>(cookies).iterator();
    }

    static boolean sameIdentity(Cookie a, Cookie b) {
        return a.name().equals(b.name())
                && a.domain().equals(b.domain())
                && a.path().equals(b.path())
                && a.secure() == b.secure()
                && a.hostOnly() == b.hostOnly();
    }
}
