/*
 * Interface with no methods, used only as a type tag.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface Marker {

}
