/*
 * Refreshes the signed-in user's cached contact from the server and then tells a listener whether
 * the load worked; each run also starts a SubscriptionStatusTask. The default path fetches the
 * full contact and may push the device's time zone back to the profile through a silent
 * SaveProfileTask. It then merges the latest points totals into the contact's "profile" object and
 * saves the whole contact. The fullRefresh path instead copies only "systemRoles" into the cached
 * user. loadFailed carries the background outcome to onSuccess, which on success also sets up
 * notification channels and may register a push token; the static running flag is set in
 * onPreExecute and cleared in onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SessionActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.p.subscription.SubscriptionStatusTask;
import cy.axiasoft.android.football.pandahaus.util.NotificationHelper;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Contact;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class CurrentUserTask extends ApiTask {
	
	public interface CurrentUserListener {
		/**
		 * Invoked when the operation succeeds.
		 */
		void onUserLoaded();
		
		
		/**
		 * Invoked when the request fails (either due to a network error or a service error).
		 */
		void onUserLoadFailed();
	}
	
	/**
	 * Protects against multiple simultaneous running instances of this task.
	 */

    private static boolean running = false;
	
	/**
	 * Registers the result of the load operation: true if an error occurred, false if successful
	 */
	private boolean loadFailed = true;
	
	/**
	 * running is static, so every instance shares it. onSuccess reports this instance's own result.
	 */
	private CurrentUserListener listener;
	/**
	 * When true, onPreExecute shows no loading dialog.
	 */
	private boolean quiet=true;
	/**
	 * Selects the branch in runInBackground that only merges system roles instead of reloading and
	 * saving the full contact.
	 */
	private boolean fullRefresh = false;
	
	public CurrentUserTask(AbstractActivity a, boolean quiet, CurrentUserListener l) {
		super(a, true);
		this.quiet=quiet;
		listener = l;
	}
	
	@Override
	protected void runInBackground() {
	    if(fullRefresh) {
            // Starts a separate task and does not wait for it, so the subscription check runs
            // alongside this load.
            new SubscriptionStatusTask((AbstractActivity)getActivity(), null).start();
            try {
                JSONObject currentContact = AppPreferences.getUserJson(getActivity());
                // The ts value changes on every call, so each request URL is distinct.
                JSONObject refreshedContact = getService().getSessionObject("contacts/scope/me?ts=" + System.currentTimeMillis() + "&viewMode=xjkg", false);
                if (refreshedContact != null) {
                    // With a cached user only its "systemRoles" is replaced; without one the whole
                    // fetched contact is stored. A null reply saves nothing but still counts as
                    // loaded, because loadFailed is cleared after the if.
                    if (currentContact != null) {
                        currentContact.put("systemRoles", refreshedContact.get("systemRoles"));
                        AppPreferences.saveUser(currentContact, getActivity());
                    }
                    else {
                        AppPreferences.saveUser(refreshedContact, getActivity());
                    }
                }
                loadFailed = false;
                
            } catch (Exception e) {
                loadFailed = true;
            }
	    }
	    else {
		    new SubscriptionStatusTask((AbstractActivity)getActivity(), null).start();
            try {
                JSONObject refreshedContact = getService().getSessionObject("contacts/scope/me?ts=" + System.currentTimeMillis() + "&viewMode=bpeufaoigxjk", false);
                Contact user = CoreEntityFactory.parseContact(refreshedContact);
                if (user != null && user.getNickname() != null) {
                    // The contact's nickname is used as a time zone ID; TimeZone.getTimeZone
                    // returns GMT for an ID it does not recognise.
                    TimeZone timeZone = TimeZone.getTimeZone(user.getNickname());
                    TimeZone currentTimeZone = TimeZone.getDefault();
                    // The profile is saved if the device zone's rules differ from the profile
                    // zone, or if the profile zone's current daylight-time state differs from
                    // user.isArchived(). Example: the rules match, the profile zone is in daylight
                    // time now and isArchived() is false, so the second test is true and a save
                    // starts.
                    boolean isDifferent = ((!currentTimeZone.hasSameRules(timeZone))
                            || (timeZone.inDaylightTime(new Date()) != user.isArchived()));
                    if (isDifferent) {
                        // Save the device's time zone to the profile
                        SaveProfileTask task = new SaveProfileTask((AbstractActivity) getActivity(), null, user.getDisplayName(), null, currentTimeZone.getID(), currentTimeZone.inDaylightTime(new Date()), null, user, new SaveProfileTask.OnSaveListener() {

                            @Override
                            public void onProfileSaved(Contact saved) {

                            }
                        });
                        // The save runs silently and its listener does nothing, so its outcome
                        // never reaches this task or loadFailed.
                        task.setSilent(true);
                        task.start();
                    }
                }

                //get latest points info and add to json user data
                try {
                    // The points merge has its own try, so a failure here, such as a null
                    // pointsData, does not stop the save below; the contact is then stored without
                    // fresh points.
                    if(refreshedContact!=null && refreshedContact.has("profile")) {
                        JSONObject userJson = refreshedContact.getJSONObject("profile");
                        JSONObject pointsData = getService().getSessionObject("points?ts=" + System.currentTimeMillis()+ "&period=today&period=thisWeek&period=thisMonth", false);

                        // Each total is copied only when the server sent it, otherwise the
                        // profile's old value stays; only "periods" is removed when absent.
                        if(pointsData.has("pointsAvailable"))
                            userJson.put("pointsAvailable", pointsData.optLong("pointsAvailable"));
                        if(pointsData.has("pointsTotal"))
                            userJson.put("pointsTotal", pointsData.optLong("pointsTotal"));
                        if(pointsData.has("convertedPoints"))
                            userJson.put("convertedPoints", pointsData.optLong("convertedPoints"));

                        if(pointsData.has("periods"))
                            userJson.put("periods",  pointsData.getJSONArray("periods"));
                        else
                            userJson.remove("periods");

                        refreshedContact.put("profile", userJson);
                    }
                } catch (Exception e) {

                }
                // Saved whenever the fetch did not throw, even if no user could be parsed or the
                // time zone check was skipped.
                AppPreferences.saveUser(refreshedContact, getActivity());
                loadFailed = false;
            } catch (Exception e) {
                loadFailed = true;
            }
	    }
	}
	
	
	@Override
	public void start() {
		super.executeTask();
	}
	
	
	@Override
	protected void onComplete() {
		dismissDialog();
		// Clearing the shared flag here lets the next instance set it again and show its dialog.
		running = false;
	}
	
	
	@Override
	protected void onSuccess() {
	    // With no listener, the notification and push-token steps below are skipped as well.
	    if(listener == null)
	        return;
		if (!loadFailed) {
			listener.onUserLoaded();
            Logger.logInfo("GetLoggedInUserTask", "checkPlayServicesAndRegister check device...");
            // Notification setup needs a SessionActivity host and a cached user; push registration
            // also needs getNickname2() to be non-null.
            if(getActivity() instanceof SessionActivity) {
                Logger.logInfo("GetLoggedInUserTask", "checkPlayServicesAndRegister check device... 1");
                Contact contact = AppPreferences.getCurrentUserFromContext(getActivity());
                if (contact != null) {
                    Logger.logInfo("GetLoggedInUserTask", "checkPlayServicesAndRegister check device... 2");
                    NotificationHelper.createNotificationChannels(getActivity(), contact);
                    if (contact.getNickname2() != null) {
                        Logger.logInfo("GetLoggedInUserTask", "checkPlayServicesAndRegister...");
                        ((SessionActivity) getActivity()).registerPushToken();
                    }
                }
            }
		}
		else {
			listener.onUserLoadFailed();
		}
	}
	
	
	@Override
	protected void onPreExecute() {
		// When another instance has set running, this one only logs: this method does not stop it,
		// it shows no dialog, and its onComplete still clears the flag.
		if(running) {
			Logger.logInfo("GetLoggedInUserTask", "loading...");
		}
		else {
			running = true;
			if(!quiet) {
				showLoadingDialog(R.string.loading_message, R.string.please_wait_message);
			}
		}
	}
}
