/*
 * Serializable callback asked to move to the page at the given position.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import java.io.Serializable;

public interface OnPageSelectedListener extends Serializable {
    void goToPage(int position);
}
