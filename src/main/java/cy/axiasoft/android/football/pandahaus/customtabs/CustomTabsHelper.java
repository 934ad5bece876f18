package cy.axiasoft.android.football.pandahaus.customtabs;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.List;

/**
 * Keeps the connection to the browser's custom tabs service for one activity: connect on start,
 * disconnect on stop. The host hears onPageShown when the service is connected (links can be
 * opened from then on) and onPageHidden when it goes away.
 */
public class CustomTabsHelper {

	/**
	 * Told when custom tabs become usable (shown) or stop being usable (hidden).
	 */
	public interface PageVisibilityCallback {
		void onPageShown();
		void onPageHidden();
	}

	/**
	 * Opens the link some other way when no browser supports custom tabs.
	 */
	public interface CustomTabFallback {
		void openUri(Activity activity, Uri uri);
	}

	private CustomTabsSession session;
	private CustomTabsClient client;
	private CustomTabsServiceConnection connection;
	private PageVisibilityCallback callbackHost;
	private Activity activity;

	/**
	 * Opens the uri in a custom tab of the browser that supports them, or through the fallback
	 * when there is none.
	 */
	public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
		String packageName = CustomTabsClient.getPackageName(activity, null);
		if (packageName == null) {
			if (fallback != null) {
				fallback.openUri(activity, uri);
			}
		} else {
			customTabsIntent.intent.setPackage(packageName);
			customTabsIntent.launchUrl(activity, uri);
		}
	}

	public void setCallbackHost(PageVisibilityCallback host) {
		this.callbackHost = host;
	}

	public void connect(Activity activity) {
		if (client != null) return;
		this.activity = activity;
		String packageName = CustomTabsClient.getPackageName(activity, null);
		if (packageName == null) return;
		connection = new CustomTabsServiceConnection() {
			@Override
			public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient tabsClient) {
				client = tabsClient;
				client.warmup(0L);
				if (callbackHost != null) callbackHost.onPageShown();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				client = null;
				session = null;
				if (callbackHost != null) callbackHost.onPageHidden();
			}
		};
		if (!CustomTabsClient.bindCustomTabsService(activity, packageName, connection)) {
			connection = null;
		}
	}

	public void disconnect(Activity activity) {
		if (connection == null) return;
		activity.unbindService(connection);
		client = null;
		session = null;
		connection = null;
		if (callbackHost != null) callbackHost.onPageHidden();
	}

	/**
	 * The session of the connected service, made on first use; null while not connected.
	 */
	public CustomTabsSession getSession() {
		if (client == null) {
			session = null;
		} else if (session == null) {
			session = client.newSession(null);
		}
		return session;
	}

	/**
	 * Opens the uri in a custom tab of the connected session. extras and otherLikelyBundles are
	 * the hints handed to the session first, as mayLaunchUrl takes them.
	 */
	public void launchUrl(Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) {
		if (activity == null) return;
		CustomTabsSession tabsSession = getSession();
		if (tabsSession != null) {
			tabsSession.mayLaunchUrl(uri, extras, otherLikelyBundles);
		}
		CustomTabsIntent customTabsIntent = tabsSession != null
				? new CustomTabsIntent.Builder(tabsSession).build()
				: new CustomTabsIntent.Builder().build();
		openCustomTab(activity, customTabsIntent, uri, new CustomTabsFallback());
	}
}
