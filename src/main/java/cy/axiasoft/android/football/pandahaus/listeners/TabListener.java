package cy.axiasoft.android.football.pandahaus.listeners;

import java.io.Serializable;

// Interface for notification when a move to a given tab occurs
public interface TabListener extends Serializable {

    /**
     * Reselecting the active tab fires a separate callback from selection.
     */
    void onTabSelected(int index);
    void onTabReselected(int index);
}
