/*
 * Receives long-tap, double-tap and single-tap notifications, registered through DoubleTapHost.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface GestureCallbacks {
    void onLongTap();
    void onDoubleTap();
    void onSingleTap();
}
