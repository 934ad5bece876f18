package cy.axiasoft.android.r360.core.shape;

/**
 * Marker for the shape an image is drawn in. DraweeLoader picks the rounding from the concrete
 * type: ImageOptions gives rounded corners with a border, CircleImageOptions a bordered circle.
 */
public interface ImageShape {
}
