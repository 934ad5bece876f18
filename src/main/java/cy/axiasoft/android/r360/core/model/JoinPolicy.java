package cy.axiasoft.android.r360.core.model;

/**
 * Admission enumerator
 *
 *
 */
public enum JoinPolicy {
	automatic, byAnyone, byInvitations, byRequests,
	byModeratorInvitations;
	
	/**
	 * Parses string and creates a join policy object
	 * 
	 * @param value
	 * @return
	 */
	public static JoinPolicy parse(String value) {

		// Case-insensitive; null or unmatched input gives null, never a default policy.
		JoinPolicy[] types = JoinPolicy.values();
		
		for (JoinPolicy type: types) {
			if (type.toString().equalsIgnoreCase(value)) {
				return type;
			}
		}
		
		return null;
	}
}
