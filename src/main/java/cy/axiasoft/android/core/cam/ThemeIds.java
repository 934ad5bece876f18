/*
 * Exposes the CamAppTheme style resource id under one fixed name.
 */
package cy.axiasoft.android.core.cam;

import cy.axiasoft.android.football.pandahaus.R;

public final class ThemeIds {
  public static final int appTheme = R.style.CamAppTheme;
}
