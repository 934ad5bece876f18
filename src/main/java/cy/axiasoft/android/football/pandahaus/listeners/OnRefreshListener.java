/*
 * Single callback signalling that the list's contents have changed.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface OnRefreshListener {
    void onListChanged();
}
