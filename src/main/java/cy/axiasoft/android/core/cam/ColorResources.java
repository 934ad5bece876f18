package cy.axiasoft.android.core.cam;

public final class ColorResources {
	public static final int accentColor;

	static {
		// Assigned in a static block, so callers read it rather than inlining it.
		accentColor = 2131100609;
	}
}
