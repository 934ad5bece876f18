/*
 * Sends a username change to the server in the background and reports the outcome once through a
 * Callback. A null or blank username is rejected in onPreExecute, which calls back at once with an
 * empty-username message. runInBackground and onSuccess both return early in that case, so the
 * callback is not called a second time. When the server accepts the change, the stored user JSON
 * and the saved login name are both updated to the new value.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.r360.core.ServiceException;

import androidx.core.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChangeUsernameTask extends ApiTask {
	public interface Callback extends Serializable{
		public void onUsernameChanged(boolean success, String message);
	}
	
	private boolean usernameChanged = false;
	private Callback callback;
	private String username;
	/**
	 * Defaults to true, so the loading dialog appears only if setQuiet(false) is called before the
	 * task starts.
	 */
	boolean quiet = true;
	String errorMessage = null;
	
	public ChangeUsernameTask(AbstractActivity activity, String username, Callback callback){
		super(activity, true);
		this.username = username;
		this.callback = callback;
	}

	@Override
	protected void runInBackground() {
		JSONObject result;
		if (username == null || username.trim().length() == 0) {
			return;
		}
		try {
			List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
			// The username goes into the URL path, and the form body is an empty parameter list.
			result = getService().postFormObjectDefault("user/changeUsername/" + username, params);
			// optBoolean gives false when "success" is absent, which counts as a refusal.
			usernameChanged = result.optBoolean("success");
			if (usernameChanged) {
				// The local copies are updated only after the server confirms, so a refused change
				// leaves the cached user and saved login name untouched.
				JSONObject userJSON = AppPreferences.getUserJson(getActivity());
				userJSON.put("userName", username);
				PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName", username, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
				AppPreferences.saveUser(userJSON, getActivity());
			} else {
				errorMessage = getActivity().getString(R.string.failed_to_change_username);
			}
		} catch (Exception e) {
			usernameChanged = false;
			errorMessage = getActivity().getString(R.string.failed_to_change_username);
			// A ServiceException that carries a "userName" field error replaces the generic
			// message with the server's own text.
			if (e instanceof ServiceException) {
				Map<String, String> errors = ((ServiceException)e).getErrors();
				if (errors != null && errors.containsKey("userName")) {
					errorMessage = errors.get("userName");
				}
			}
		}
	}
	
	@Override
	protected void onComplete() {
		dismissDialog();
	}
	
	@Override
	protected void onSuccess() {
		if (username == null || username.trim().length() == 0) {
			return;
		}
		// On success errorMessage is still null, so the callback receives (true, null).
		callback.onUsernameChanged(usernameChanged, errorMessage);
	}
	
	@Override
	protected void onPreExecute() {
		if (username != null && username.trim().length() != 0) {
			if (!quiet) {
				showLoadingDialog(R.string.changing_username, R.string.please_wait_message);
			}
		} else {
			callback.onUsernameChanged(false, getActivity().getString(R.string.register_empty_username));
		}
	}
	
	public void setQuiet(boolean quiet) {
		this.quiet = quiet;
	}
}
