package cy.axiasoft.android.core.cam;

/**
 * Theme resource id, inlined into callers as a compile-time constant.
 */
public final class ThemeIds {
  public static final int appTheme = 2131755047;
}
