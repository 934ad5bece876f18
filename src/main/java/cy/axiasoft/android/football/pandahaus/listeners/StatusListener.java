/*
 * Callbacks for a result with request code and id, cancel, retry and toggle.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface StatusListener {
	 void onResult(String result, int requestCode, String id);
	 void onCancel();
	 void onRetry();

	void onToggled(Boolean toggled);
}
