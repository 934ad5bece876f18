/*
 * Lists user roles, each carrying a string equal to its own constant name.
 */
package cy.axiasoft.android.r360.core.model;

public enum Role {
    ROLE_USER("ROLE_USER"), 
	ROLE_ADMINISTRATOR("ROLE_ADMINISTRATOR"),
	ROLE_WEBRING_OWNER("ROLE_WEBRING_OWNER"),
    ROLE_SUPERVISOR("ROLE_SUPERVISOR"),
    ROLE_SYSTEM_ADMIN("ROLE_SYSTEM_ADMIN"),
    ROLE_MODERATOR("ROLE_MODERATOR"),
	ROLE_NATIVE_NOTIFICATION_PROVIDER("ROLE_NATIVE_NOTIFICATION_PROVIDER");

	private String value;

	private Role(String value) {
		this.value = value;
	}
	
	/**
	 * Looks up by the exact string, with case counted. An unknown or null value returns null.
	 */
	public static Role fromValue(String value) {
		for (Role role : Role.values()) {
			if (role.value.equals(value)) {
				return role;
			}
		}
		return null;
	}
}
