/*
 * Signs a user in either with an external token or with a username and password, saving the
 * returned user to preferences and reporting progress and outcome through StatusListener. All
 * preferences are cleared before either request, so a failed login leaves no stored user.
 * runInBackground records loginFailed, errorResId and errorMessage, and onSuccess reads them to
 * choose between an error report and the success path. Every callback calls the listener without a
 * null check, so it must be non-null.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.StatusListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.Contact;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class LoginTask extends ApiTask {
	public static final String TAG=LoginTask.class.getSimpleName();
	private StatusListener listener;
	
	private String username;
    private String password;
    private String token;
    private boolean loginFailed=false;
	
	/**
	 * The default error for a rejected password login; the token path replaces it with its own
	 * resource.
	 */
	int errorResId=R.string.login_invalid_credentials;
	/**
	 * Stays null unless the server reports a lockout, in which case the listener gets this text
	 * alongside errorResId.
	 */
	String errorMessage=null;
	
	public LoginTask(AbstractActivity context, String username, String password, String token, StatusListener listener)
	{
		super(context);
		this.listener=listener;
		this.username= username;
		this.password= password;
		this.token=token;
		loginFailed = false;
	}
	
	@Override
	protected void runInBackground() throws NetworkException {
		AppPreferences.clearAllPrefs(getActivity());
		// A token made only of whitespace falls through to the username and password login.
		if(token!=null && token.trim().length()>0)
		{
			List<Pair<String, String>> params = new ArrayList<>();
			params.add(new Pair<>("token", this.token));
			params.add(new Pair<>("rememberMe", Boolean.toString(true)));
			params.add(new Pair<>("service","r360"));
			params.add(new Pair<>("viewMode","bu"));

			JSONObject response;
			try {
				// The nanoTime query parameter gives each request a distinct URL.
				response = getService().postFormObject("login/facebook/?ts="+System.nanoTime(), params, false);
				AppPreferences.saveUser(response, getActivity());


				// saveUser must run first, since the current user is read back from what it
				// stored.
				Contact user = AppPreferences.getCurrentUserFromContext(getActivity());//get the user details ...

				if(user!=null)
				{

					PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken", this.token, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());

					//CHECK FOR TIMEZONE CHANGES AND UPDATE ...

					if(user.getNickname()!=null)
					{
						// The user's nickname is read as a time zone ID and isArchived as its
						// daylight flag. An update is queued when the device's rules differ from
						// that zone, or when the zone's daylight state now differs from the flag.
						// For example, matching rules with the flag false while the zone is in
						// daylight time triggers an update.
						TimeZone userTimeZone = TimeZone.getTimeZone(user.getNickname());

						TimeZone currentTimeZone = TimeZone.getDefault();

						if(!currentTimeZone.hasSameRules(userTimeZone) || userTimeZone.inDaylightTime(new Date())!=user.isArchived())
						{
							SaveProfileTask task = new SaveProfileTask((AbstractActivity)this.getActivity(),null,user.getDisplayName(),null,currentTimeZone.getID(),currentTimeZone.inDaylightTime(new Date()), null, user, new SaveProfileTask.OnSaveListener() {
								@Override
								public void onProfileSaved(Contact contact) {
									//doNothing
								}
							});

							// The update runs silently in its own task, with a listener that
							// ignores the result, so the login does not wait for it.
							task.setSilent(true);

							task.start();//save the profile with the device's current timezone
						}
					}

				}


			} catch (AuthenticationException e) {
				loginFailed = true;
				this.errorResId = R.string.login_invalid_facebook_credentials;
			} 

		}
		else
		{
			List<Pair<String, String>> params = new ArrayList<>();
			params.add(new Pair<>("j_username", this.username));
			params.add(new Pair<>("j_password", this.password));
			params.add(new Pair<>("rememberMe", Boolean.toString(true)));
			params.add(new Pair<>("service","r360"));
			params.add(new Pair<>("viewMode","bu"));

			JSONObject response;
			try {
				response = getService().postFormObject("login/?ts="+System.nanoTime(), params, false);
				AppPreferences.saveUser(response, getActivity());

				Contact user = AppPreferences.getCurrentUserFromContext(getActivity());

				if(user!=null)//we have signed in
				{
					//save the settings ...
					PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName", this.username, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
					PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword", this.password, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());

				}

                // Reached only after a password login that raised no exception; the token path
                // never calls it.
                ApiClientHolder.loadServerConfiguration();
			} catch (AuthenticationException e) {
				//we need to check if we were locked out ...
				if(e.getDetails()!=null && e.getDetails().containsKey("securityMessage"))
				{
					String msg =e.getDetails().get("securityMessage");

					// Only an exact "Account Locked" message is kept; any other security message
					// leaves errorMessage null.
					if("Account Locked".equals(msg))
					{
						this.errorMessage = msg;
					}
				}
				loginFailed = true;

			}
		}
	}

	@Override
	protected void onComplete() {
		listener.onToggled(null);
		dismissDialogByTag(TAG);
	}

	@Override
	protected void onNetworkError() {
		// Network and server errors report a fixed resource message with no text and no token.
		listener.onToggled(Boolean.TRUE);
		listener.onResult(null, R.string.network_error, null);
		dismissDialogByTag(TAG);
		
		
	}

	@Override
	protected void onServiceError() {
		listener.onToggled(Boolean.TRUE);
		listener.onResult(null, R.string.server_error, null);
		dismissDialogByTag(TAG);
	}
	
	@Override
    protected void onPreExecute() { 
        listener.onRetry();
    }

    @Override
    protected void onSuccess() {
    	// onToggled gets TRUE on failure and FALSE on success. A failure also returns the original
    	// token with the error.
    	listener.onToggled(Boolean.valueOf(loginFailed));
    	if(loginFailed)
    	{
    		listener.onResult(errorMessage, errorResId, token);
    	}
    	else
    	{
    		// On success, the stored referral code and name are removed before listener.onCancel
    		// is called.
    		PrefsStore.removePrefWithContext("refererCode", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
    		PrefsStore.removePrefWithContext("refererName", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
    		
    		listener.onCancel();
    	}
    }
    
    @Override
    protected void onCancelled() {
    	super.onCancelled();
    	listener.onToggled(Boolean.TRUE);
    	// A cancelled login is toggled as failed and its dialog is closed.
    	dismissDialogByTag(TAG);
    
    }
	
	

}
