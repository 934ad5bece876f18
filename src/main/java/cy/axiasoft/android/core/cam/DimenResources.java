package cy.axiasoft.android.core.cam;

public final class DimenResources {
	public static final int gridSpacing;

	static {
		// Assigned in a static block, so callers read it rather than inlining it.
		gridSpacing = 2131165774;
	}
}
