package cy.axiasoft.android.core.cam;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * String resource ids, inlined into callers as compile-time constants.
 */
public final class StringIds {
  public static final int stringA = 2131820680;

  public static final int stringB = 2131820839;

  public static final int stringC = 2131821715;

  public static final int stringD = 2131822711;

  public static final int ok = android.R.string.ok;

  public static final int linkError = R.string.cam_link_error;

  public static final int defaultText = R.string.cam_default_text;
}
