/*
 * Serializable callback told whether something is now shown (true) or hidden (false).
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import java.io.Serializable;

public interface OnVisibilityChangeListener extends Serializable {
    void onVisibilityChanged(boolean shown);
}
