/*
 * Asks the server whether an email address is already registered and reports the answer, or an
 * error, through a listener that extends TabListener. onPreExecute reports an empty address.
 * runInBackground skips the request for a malformed address by clearing validEmail, and onSuccess
 * turns that into onInvalidEmail. Network and service errors are passed on as string resource ids
 * through onTabSelected.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.TabListener;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;

import java.util.Map;

import org.json.JSONObject;

public class EmailAvailabilityTask extends ApiTask {
	public interface EmailAvailabilityListener extends TabListener {
		public void onAvailabilityChecked(boolean available);


		public void onInvalidEmail();
	}

	private boolean available = false;
	private boolean validEmail = true;
	private String email;
	private EmailAvailabilityListener listener;


    /**
     * Nothing shown here changes this, so onPreExecute never shows the checking dialog.
     */
    boolean quiet = true;

	public EmailAvailabilityTask(AbstractActivity activity, String email, EmailAvailabilityListener listener) {
		super(activity, true);
		this.email = email;
		this.listener = listener;
	}


	@Override
	protected void runInBackground() throws NetworkException {

		// A malformed address never reaches the server; available stays false and onSuccess
		// reports it as invalid.
		if(!InviteSharer.isValidEmail(email)) {
			validEmail = false;
			return;
		}

		JSONObject jsonReturned = getService().getSessionObject("register/checkemail/availability/" + email, false);
		Map<String, String> map = null;
		map = CoreEntityFactory.parseMessages(jsonReturned);
		// available stays false when the messages map is missing or lacks "email_found"; only the
		// exact string "true" makes it true.
		if(map != null && map.containsKey("email_found")) {
			available = "true".equals(map.get("email_found"));
		}
	}


	@Override
	protected void onNetworkError() {
		listener.onTabSelected(R.string.network_error);
	}


	@Override
	protected void onComplete() {
		dismissDialog();
	}


	@Override
	protected void onSuccess() {
		if (!validEmail) {
			listener.onInvalidEmail();
		}
		else {
			listener.onAvailabilityChecked(available);
		}
	}


	@Override
	protected void onServiceError() {
		listener.onTabSelected(R.string.server_error);
	}


	@Override
	protected void onPreExecute() {
		// A null or blank address is reported through onTabSelected with a message id; otherwise
		// onTabReselected(0) is called before the check.
		if (email == null || email.trim().length() == 0) {
			listener.onTabSelected(R.string.register_empty_email);
		}
		else {
			listener.onTabReselected(0);
			if(!quiet)
			    showLoadingDialog(R.string.checking_email_address, R.string.please_wait_message);
		}
	}
}
