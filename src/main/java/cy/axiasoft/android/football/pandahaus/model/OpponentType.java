/*
 * Three opponent kinds. parseOpponentType matches a constant name exactly and case-sensitively,
 * returning null for null or unknown strings.
 */
package cy.axiasoft.android.football.pandahaus.model;

public enum OpponentType {
	vsFriends, vsCountry, vsTeammates;

	public static OpponentType parseOpponentType(String string) {
		if(string == null) {
			return null;
		}
		for(OpponentType type : OpponentType.values()) {
			if(type.toString().equals(string)) {
				return type;
			}
		}
		return null;
	}
}
