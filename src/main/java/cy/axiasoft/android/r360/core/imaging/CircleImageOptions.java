package cy.axiasoft.android.r360.core.imaging;

import cy.axiasoft.android.r360.core.shape.ImageShape;

/**
 * Circle shape: DraweeLoader rounds the image as a circle with a border.
 */
public class CircleImageOptions implements ImageShape {
}
