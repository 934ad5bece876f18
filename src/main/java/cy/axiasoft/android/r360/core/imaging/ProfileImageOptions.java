package cy.axiasoft.android.r360.core.imaging;

/**
 * Shape for profile pictures: drawn as a bordered circle.
 */
public class ProfileImageOptions extends CircleImageOptions {
}
