/*
 * Does the same job as ConfigHolder without a Context parameter: init stores the Session in static
 * state and marks the holder as initialized.
 */
package cy.axiasoft.android.r360.core.graphics;

import com.facebook.drawee.drawable.ScalingUtils;

import cy.axiasoft.android.r360.core.Session;

public class ConfigHolderSimple {
  private static Session config;
  private static boolean initialized;
  private static ScalingUtils.ScaleType level = ScalingUtils.ScaleType.FIT_CENTER;
  public static ConfigHolderSimple INSTANCE = new ConfigHolderSimple();
  private ConfigHolderSimple() {}

  public static void init(Session config) {
    INSTANCE.config = config;
    initialized = true;
  }

}
