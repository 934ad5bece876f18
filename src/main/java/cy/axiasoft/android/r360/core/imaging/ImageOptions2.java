package cy.axiasoft.android.r360.core.imaging;

/**
 * Shape the callers pass for avatars and owner thumbnails: drawn as a bordered circle.
 */
public class ImageOptions2 extends CircleImageOptions {
}
