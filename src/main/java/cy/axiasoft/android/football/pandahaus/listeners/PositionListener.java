/*
 * Callback told the new position as an int.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface PositionListener {
	 void onPositionChanged(int position);
}
