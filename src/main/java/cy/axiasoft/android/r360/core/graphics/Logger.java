/*
 * Static logging calls, one per level, each taking a tag plus a message, a throwable or both, so
 * that call sites keep a single logging signature.
 */
package cy.axiasoft.android.r360.core.graphics;

/**
 * Logging wrapper; all methods are no-ops.
 */
public final class Logger {

  public static void logInfo(String tag, String text) {}

  public static void logDebug(String tag, String text) {}

  public static void logException(String tag, Throwable th) {}

  public static void logVerbose(String tag, String text) {}

  public static void logWarning(String tag, String text, Throwable th) {}

  public static void logError(String tag, String text, Throwable th) {}
}
