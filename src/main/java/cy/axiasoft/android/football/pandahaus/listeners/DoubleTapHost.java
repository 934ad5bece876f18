/*
 * Exposes a target View and accepts GestureCallbacks for gestures on it.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import android.view.View;

public interface DoubleTapHost {
    void setDoubleTapListener(GestureCallbacks listener);
    View getTargetView();
}
