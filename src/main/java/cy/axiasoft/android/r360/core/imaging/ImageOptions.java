package cy.axiasoft.android.r360.core.imaging;

import cy.axiasoft.android.r360.core.shape.ImageShape;

/**
 * Rounded-rectangle shape: DraweeLoader rounds the corners (cornerRadius) and draws a border.
 */
public class ImageOptions implements ImageShape {
}
