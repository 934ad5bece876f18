/*
 * Keeps one static Session for the graphics code: init stores the given Session and sets the
 * initialized flag. Call init before any code that reads them.
 */
package cy.axiasoft.android.r360.core.graphics;

import android.content.Context;

import com.facebook.drawee.drawable.ScalingUtils;

import cy.axiasoft.android.r360.core.Session;

public class ConfigHolder {
  private static Session config;
  private static boolean initialized;
  private static ScalingUtils.ScaleType level = ScalingUtils.ScaleType.FIT_CENTER;
  public static ConfigHolder INSTANCE = new ConfigHolder();
  private ConfigHolder() {}

  public static void init(Session config, Context context) {
    INSTANCE.config = config;
    initialized = true;
  }

}
