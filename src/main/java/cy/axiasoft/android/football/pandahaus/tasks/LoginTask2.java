/*
 * Logs the user in again in the background, with a login token or with username and password, and
 * reports the outcome to the hosting AbstractActivity. For both kinds of credential, the response
 * is saved as the user through AppPreferences unless it carries a "success" key. A static sRunning
 * flag is set in onPreExecute and cleared in onComplete; while one instance is active, a second
 * one cancels itself. onSuccess sends a failed request to onLoginRequired and a saved login to
 * onReloginSuccess.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginTask2 extends ApiTask {
	
	/**
	 * This flag is shared by all instances and guards against two logins running at once.
	 */
	private static boolean sRunning = false;
	private String username;
	private String password;
	private boolean failed = false;
	private String loginError = null;
	private boolean loggedIn = false;
	private String token;
	
	public LoginTask2(AbstractActivity activity, String username, String password, String token) {
		super(activity, true);
		this.username = username;
		this.password = password;
		this.token = token;
		failed = false;
	}
	
	@Override
	protected void runInBackground() {
	    loggedIn = false;
	    // A token that is not blank takes priority, and the username and password are then
	    // ignored.
	    if(token != null && token.trim().length() > 0) {
	
	        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
	        params.add(new Pair<String,String>("token", token));
	        params.add(new Pair<String,String>("rememberMe", Boolean.toString(true)));
	        params.add(new Pair<String,String>("viewMode", "bpeufaoigx"));

	        JSONObject userInfo = null;
	        
	        try {
	        	userInfo = getService().postFormFallbackObject("login/facebook/?ts=" + System.nanoTime(), params, false);
						// A response containing "success" is not saved. It sets neither loggedIn
						// nor failed, so onSuccess calls neither activity callback.
						if(!userInfo.has("success")) {			  
							AppPreferences.saveUser(userInfo, getActivity());
							loggedIn = true;
						} 
			} catch (Exception e) {
				// Any exception, including a null response, marks the task failed and keeps its
				// message in loginError.
				cy.axiasoft.android.r360.core.graphics.Logger.logWarning("RELOGIN FAIL", e.getMessage(), e);
				loginError = e.getMessage();
				failed = true;
			}
	    } else {
	        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
	        params.add(new Pair<String,String>("j_username", username));
	        params.add(new Pair<String,String>("j_password", password));
	        params.add(new Pair<String,String>("rememberMe", Boolean.toString(true)));
	        params.add(new Pair<String,String>("viewMode", "bpeufaoigx"));

	        JSONObject userInfo = null;

	        try {
	        	userInfo = getService().postFormFallbackObject("login/?ts=" + System.nanoTime(), params, false);
						if(!userInfo.has("success")) {			  
							AppPreferences.saveUser(userInfo, getActivity());
							loggedIn = true;
						} 
			} catch (Exception e) {
				cy.axiasoft.android.r360.core.graphics.Logger.logWarning("RELOGIN FAIL", e.getMessage(), e);
				loginError = e.getMessage();
				failed = true;
			}
	    }
	}
	
	/**
	 * Both error hooks have empty bodies, so these paths produce no callback to the activity.
	 */
	@Override
	protected void onNetworkError() {
		
	}
	
	@Override
	protected void onServiceError() {
		
	}
	
	@Override
	protected void onComplete() {
		sRunning = false;
	}
	
	@Override
	protected void onSuccess() {
		// failed is checked before loggedIn. When neither is set, the activity is not notified.
		if(failed) {
			((AbstractActivity) getActivity()).onLoginRequired();
		} else if(loggedIn) {
			((AbstractActivity) getActivity()).onReloginSuccess();
		}
	}
	
	@Override
	protected void onPreExecute() {
		// A second task cancels itself and leaves sRunning set, so the first task's onComplete is
		// the one that clears it.
		if(sRunning) {
			cancel(true);
			return;
		}
		sRunning = true;
	}
}
