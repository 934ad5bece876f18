package cy.axiasoft.android.r360.core;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Dimensions of the image shapes DraweeLoader draws (border width, corner radii).
 */
public final class DimenResources {
	public static final int borderWidth = R.dimen.image_border_width;
	public static final int cornerRadius = R.dimen.image_corner_radius;
	public static final int secondaryCornerRadius = R.dimen.image_secondary_corner_radius;
}
