/*
 * Wraps a single Member in the public field unit, null until set.
 */
package cy.axiasoft.android.football.pandahaus.event;

import cy.axiasoft.android.r360.core.model.Member;

public class UnitHolder {
    public Member unit;
}
