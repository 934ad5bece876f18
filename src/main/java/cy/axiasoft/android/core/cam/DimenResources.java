/*
 * Exposes the grid spacing dimension resource id as a static constant.
 */
package cy.axiasoft.android.core.cam;

import cy.axiasoft.android.football.pandahaus.R;

public final class DimenResources {
	public static final int gridSpacing;

	static {
		gridSpacing = R.dimen.cam_grid_spacing;
	}
}
