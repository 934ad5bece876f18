/*
 * Callback receiving new subtitle text when the title changes.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface TitleListener {
    void onTitleChanged(String subtitle);
}
