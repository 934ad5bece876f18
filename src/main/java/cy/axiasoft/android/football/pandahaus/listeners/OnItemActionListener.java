/*
 * Reports a change to a PostDraft's favourite flag, and its selection, to the host.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import cy.axiasoft.android.football.pandahaus.model.PostDraft;

public interface OnItemActionListener {
    void onItemFavouriteChanged(boolean favourite, PostDraft post);
    void onItemSelected(PostDraft post);
}
