/*
 * Predicate that decides whether a football match is kept.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

public interface MatchFilter {
	boolean matches(FutbolMatch match);
}
