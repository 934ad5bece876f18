/*
 * Exposes string resource ids for the cam package under fixed names. Each field points at an app
 * R.string entry, except ok, which uses the platform's android.R.string.ok.
 */
package cy.axiasoft.android.core.cam;

import cy.axiasoft.android.football.pandahaus.R;

public final class StringIds {
  public static final int stringA = R.string.cam_string_a;

  public static final int stringB = R.string.cam_string_b;

  public static final int stringC = R.string.cam_string_c;

  public static final int stringD = R.string.cam_string_d;

  public static final int ok = android.R.string.ok;

  public static final int linkError = R.string.cam_link_error;

  public static final int defaultText = R.string.cam_default_text;
}
