/*
 * Links the signed-in account to a Facebook access token by posting to an endpoint that carries
 * the token in its path. When the server reports success, the token is stored in shared
 * preferences, the cached current user is marked starred, and the stored user JSON gets
 * hasFacebook set to true. The success flag and any server error text are handed to the callback.
 * A dialog is shown unless silent is set.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FacebookAssociateTask extends ApiTask {

	public interface FacebookCallback {
		public void onAssociated(boolean success, String error);
	}

	private static final String TAG = FacebookAssociateTask.class.getSimpleName();

	private FacebookCallback callback;

	private final String facebookToken;

	/**
	 * Stays false unless a response arrives whose success field is true.
	 */
	boolean success = false;
	/**
	 * Filled only from a ServiceException's error data; otherwise it is null.
	 */
	String error = null;
	private boolean silent = false;

	public FacebookAssociateTask(AbstractActivity activity, String facebookToken, FacebookCallback callback) {
		super(activity);
		this.callback = callback;
		this.facebookToken = facebookToken;
	}

	@Override
	protected void runInBackground() {
		List<Pair<String, String>> params = new ArrayList<>();
        try {
			JSONObject response = null;
			final StringBuilder url = new StringBuilder("auth/facebook/associate/");
			url.append(facebookToken);

			response = getService().postFormObject(url.toString(), params, false);
			// success is assigned only when the response is non-null. The local updates below run
			// only when the response says true.
			if(response != null && (success = response.optBoolean("success"))){

				PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken",this.facebookToken,"cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs",getActivity()); //Saves Token...

				AppPreferences.getCurrentUserFromContext(getActivity()).setStarred(true);
				// The user JSON is read back, edited and saved again, so later reads of the stored
				// user see hasFacebook set.
				JSONObject  userObj = AppPreferences.getUserJson(getActivity());
				if(userObj != null){
					userObj.put("hasFacebook", true);
					AppPreferences.saveUser(userObj, getActivity());
				}

			}
        } catch (AuthenticationException e) {
            e.printStackTrace();
        } catch (ServiceException se) {
			if(se.getErrorData() != null){
				// Takes the server's message from the error data entry under the key "exception".
				error = se.getErrorData().get("exception");
			}
			se.printStackTrace();
		} catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if( callback == null ) return;
        // Reports both values even when association failed. In that case success is false and
        // error may be null.
        callback.onAssociated(success, error);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        if(!silent){
            showLoadingDialog(R.string.associating_with_facebook, R.string.please_wait_message);
		}
	}
}
