/*
 * Exposes the accent color resource id as a static constant.
 */
package cy.axiasoft.android.core.cam;

import cy.axiasoft.android.football.pandahaus.R;

public final class ColorResources {
	public static final int accentColor;

	static {
		accentColor = R.color.cam_accent_color;
	}
}
