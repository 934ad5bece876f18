package cy.axiasoft.android.r360.core;

/**
 * Build constants of the app, in the form of a generated BuildConfig: the crash reporter is given
 * this class and reports its fields with each crash.
 */
public final class CoreConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cy.axiasoft.android.football.pandahaus";
}
