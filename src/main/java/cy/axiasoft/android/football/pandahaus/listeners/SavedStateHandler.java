/*
 * Serializable pair of methods for saving state to a Bundle and restoring it from one.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import android.os.Bundle;

import java.io.Serializable;

public interface SavedStateHandler extends Serializable {

    void restoreState(Bundle savedContext);

    Bundle getSavedState();
}
