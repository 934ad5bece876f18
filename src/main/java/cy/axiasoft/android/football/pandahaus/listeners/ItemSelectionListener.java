/*
 * Reports Draft adds and updates with an int target, and supplies the current Draft and whether
 * selection is allowed.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import cy.axiasoft.android.r360.core.model.Draft;

public interface ItemSelectionListener {
    void onItemAdded(Draft draft, int target);
    void onItemUpdated(Draft draft, int target);
    Draft getCurrentItem();
    boolean isSelectable();
}
