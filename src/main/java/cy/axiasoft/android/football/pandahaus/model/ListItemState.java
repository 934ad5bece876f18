/*
 * Five named list row states; the constants carry no data or behavior.
 */
package cy.axiasoft.android.football.pandahaus.model;

public enum ListItemState {
	STATE_REMOVE, STATE_LOADING, STATE_LOAD_MORE, STATE_EMPTY, STATE_WARN
}
