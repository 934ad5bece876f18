/*
 * Serializable callback signalling load completion and a result string with its mime value.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import java.io.Serializable;

public interface LoadListener extends Serializable {
    void onLoaded();
    void onResult(String result, String mime);
}
