/*
 * Interface constants: six flag key strings, a null string value, the Long value 1, and Fresco's
 * FIT_CENTER as default scale type.
 */
package cy.axiasoft.android.football.pandahaus.util;

public interface BannerFlags
{
	String[] bannerKeys = new String[] {"banner_active", "banner_active_100", "banner_active_150", "banner_predictions_leaderboard", "promoted", "haus_promoted" };
	String emptyValue = null;
	Long flagValue = 1L;
	com.facebook.drawee.drawable.ScalingUtils.ScaleType defaultFlag = com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER;
}
