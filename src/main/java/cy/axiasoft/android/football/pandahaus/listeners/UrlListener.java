/*
 * Serializable callbacks for a URL being opened and being closed.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import java.io.Serializable;

public interface UrlListener extends Serializable {
    void onUrlOpened(String url);
    void onUrlClosed(String url);
}
