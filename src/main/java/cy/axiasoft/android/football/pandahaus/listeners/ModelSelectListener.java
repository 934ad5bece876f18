/*
 * Serializable callback receiving a selected OpponentType, so implementing classes inherit
 * Serializable.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import cy.axiasoft.android.football.pandahaus.model.OpponentType;

import java.io.Serializable;

public interface ModelSelectListener extends Serializable {
    void onModelSelected(OpponentType opponentType);
}
