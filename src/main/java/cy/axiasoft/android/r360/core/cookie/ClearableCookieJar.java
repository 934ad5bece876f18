package cy.axiasoft.android.r360.core.cookie;

import okhttp3.CookieJar;

/**
 * A cookie jar that can be emptied, as on logout.
 */
public interface ClearableCookieJar extends CookieJar {

    void clear();
}
