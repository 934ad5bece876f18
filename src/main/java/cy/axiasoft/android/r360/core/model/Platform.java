/*
 * Maps each platform to a lowercase string value; fromValue matches that value exactly,
 * case-sensitively, and falls back to R360 for null or unmatched input.
 */
package cy.axiasoft.android.r360.core.model;

public enum Platform {
	R360("r360"),
	YAKKER("yakker"),
	WEBRING("webring"),
	MOTI("moti");

	private String value;

	private Platform(String value) {
		this.value = value;
	}

	public static Platform fromValue(String value) {

		Platform[] platforms = Platform.values();

		for (Platform platform: platforms) {
			if (platform.getValue().equals(value)) {
				return platform;
			}
		}

		return R360;
	}

	public String getValue() {
		return value;
	}
}
