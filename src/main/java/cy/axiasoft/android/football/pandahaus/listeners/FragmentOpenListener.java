/*
 * Notified with the opened fragment's class and an int toggle id.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface FragmentOpenListener {
    void onFragmentOpened(Class fragmentClass, int toggleId);
}
