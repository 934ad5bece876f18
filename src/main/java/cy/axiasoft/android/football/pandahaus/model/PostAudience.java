/*
 * Audience choices for a post. parseAudience needs an exact constant name and otherwise, including
 * for null, returns MIXED_BEST_AND_FANS.
 */
package cy.axiasoft.android.football.pandahaus.model;

public enum PostAudience {
	EVERYTHING, HAUS, IMPORTANT_TEAM_MEMBERS, FROM_ALL_TEAM_FANS, MIXED_BEST_AND_FANS;
	
	public static PostAudience parseAudience(String audience){
		for (PostAudience a : values()) {
            if (a.toString().equals(audience)) {
                return a;
            }
        }
        return MIXED_BEST_AND_FANS;
	}
}
