/*
 * Presence states parsed case-insensitively from text; parse gives null, not a default, for null
 * or unmatched input.
 */
package cy.axiasoft.android.r360.core.model;

/**
 * Status enumeration
 * 
 * 
 */
public enum PresenceStatus {

	online, offline, away, busy;

	public static PresenceStatus parse(String status) {
		if(status == null) {
			return null;
		}
		for(PresenceStatus pres: PresenceStatus.values()) {
			if(pres.toString().equalsIgnoreCase(status)) {
				return pres;
			}
		}
		
		return null;
	}

}
