package cy.axiasoft.android.football.pandahaus.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the link in whatever app handles it when no browser supports custom tabs.
 */
public class CustomTabsFallback implements CustomTabsHelper.CustomTabFallback {

	@Override
	public void openUri(Activity activity, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
