/*
 * Callback receiving the new boolean state after a toggle.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface ToggleListener {
    void onToggled(boolean state);
}
