/*
 * Serializable callback receiving the int index that was selected.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import java.io.Serializable;

public interface OnIndexSelectedListener extends Serializable {
    void onIndexSelected(int index);
}
