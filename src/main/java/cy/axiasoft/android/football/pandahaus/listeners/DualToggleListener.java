/*
 * Tab listener that also reports the on/off state of two toggles.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface DualToggleListener extends TabListener {
	void onTogglesChanged(boolean buttonA, boolean buttonB);
}
