/*
 * Two no-argument callbacks for something becoming shown or hidden.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

    // Provides visibility notifications
    public interface VisibilityListener {

        void onShow();
        void onHide();
    }
