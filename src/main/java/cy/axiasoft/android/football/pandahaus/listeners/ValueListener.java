/*
 * Callback handed the new value as a plain Object.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface ValueListener {
	void onValueChanged(Object newValue);
}
