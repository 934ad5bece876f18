/*
 * Base for screens that need a signed-in session. setupViews picks the path: a cached user with
 * details plus a session cookie goes straight to onUserReady. Otherwise the user is reloaded
 * through CurrentUserTask, and if that fails autoLogin retries with saved credentials or sends the
 * user to the login screen. onCreate and onDestroy register and unregister the activity with
 * ActivityStatus.tracker. onReloginSuccess raises refresh flags and then refreshes, and
 * registerPushToken fetches a Firebase messaging token once Play Services check out, guarded by a
 * stored sending flag.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.HubEnsureTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoginTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

/**
 * Has Session
 *
 */
abstract public class SessionActivity extends AbstractActivity implements HubEnsureTask.HubListener {


    /**
     * Tag used for the log lines of the Play Services check.
     */
    protected static final String TAG = SessionActivity.class.getSimpleName();

    /**
     * Request code handed to the Play Services error dialog; the resolution result comes back to
     * onActivityResult with this value.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        // get current user
        Member currentUser = AppPreferences.getCurrentUserFromContext(SessionActivity.this);
        // A missing session cookie forces the reload path even when a user is cached locally.
        boolean needsLogin = !ApiClientHolder.getClient(getApplicationContext()).hasSessionCookie();

        // All three conditions must hold for the fast path; a cached user with null details, or no
        // cookie, falls through to the reload.
        if (currentUser != null && currentUser.getDetails() != null && !needsLogin) {

            // finalize user
            PrefsStore.ignorePrefs(SessionActivity.this.getSharedPreferences("cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + AppPreferences.getCurrentUserFromContext(SessionActivity.this).getNickname2(), Context.MODE_PRIVATE), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + AppPreferences.getCurrentUserFromContext(SessionActivity.this).getNickname2());
            onUserReady();
        } else {

            // attempt to reload user
            reloadUser(new CurrentUserTask.CurrentUserListener() {
                // Runs when CurrentUserTask has loaded the user; the per-user preference name is
                // rebuilt from the newly stored user's nickname2 before onUserReady is called.
                @Override
                public void onUserLoaded() {

                    // finalize user
                    // ignore prefs
                    PrefsStore.ignorePrefs(SessionActivity.this.getSharedPreferences("cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + AppPreferences.getCurrentUserFromContext(SessionActivity.this).getNickname2(), Context.MODE_PRIVATE), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + AppPreferences.getCurrentUserFromContext(SessionActivity.this).getNickname2());
                    // get user
                    AppPreferences.getCurrentUserFromContext(SessionActivity.this);
                    // finalize
                    onUserReady();

                }

                // A failed reload is not final: autoLogin tries saved credentials and only falls
                // back to the login screen when none exist.
                @Override
                public void onUserLoadFailed() {
                    // user load failed
                    autoLogin();
                }
            });
        }
    }

    /**
     * Hook called once the user is available, either straight from setupViews or after a
     * successful reload; subclasses override it to start work that needs the user, and the default
     * does nothing.
     */
    protected void onUserReady() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs ahead of super.onCreate, so the shared preference file is handled before any
        // creation work in the base class.
        PrefsStore.ignorePrefs(SessionActivity.this.getSharedPreferences("cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", Context.MODE_PRIVATE), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs");
        super.onCreate(savedInstanceState);

        // track activity lifecycle
        try {
            // Registration failures are printed and swallowed, so tracking problems never stop the
            // activity from being created.
            ActivityStatus.tracker.register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginRequired() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // track activity lifecycle
        try {
            // Unregisters after the base destroy; any exception is printed rather than thrown.
            ActivityStatus.tracker.unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onHubReady(Room hub) {
        // override me
    }

    @Override
    public void onReloginSuccess() {
        Logger.logInfo(getClass().getSimpleName(), "SESSION ACTIVITY onReloginSuccess");

        // Raises every listed refresh key at once, then queues this screen's own refresh.
        RefreshFlags.markRefresh(getApplicationContext(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_RDRIVE",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_STATS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_TEAM_NEW",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FORUMS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FEATURED",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ACTIVITY_FEED");


        {
            // Posting to the main looper runs onRefresh on the UI thread after the current message
            // finishes, whichever thread delivered the relogin callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo(getClass().getSimpleName(), "SESSION ACTIVITY onReloginSuccess... DO REFRESH");
                    onRefresh();
                }
            });
        }
    }

    /**
     * Returns true only when Play Services report success (status 0) on a non-BlackBerry device.
     * On a resolvable error it shows the system dialog and still returns false, so the caller
     * stops there; an unresolvable error is only logged.
     */
    private boolean checkPlayServices() {


        if (!AppUtils.isBlackBerry()) {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int status = apiAvailability.isGooglePlayServicesAvailable(this);
            Logger.logInfo(TAG, "checkPlayServicesAndRegister resultCode: " + status);

            // 0 is ConnectionResult.SUCCESS
            if (status != 0) {
                if (apiAvailability.isUserResolvableError(status)) {
                    apiAvailability.getErrorDialog(this, status, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    Logger.logInfo(TAG, "checkPlayServicesAndRegister This device is not supported.");
                }
                return false;
            } else {
                Logger.logInfo(TAG, "checkPlayServicesAndRegister checkPlayServices: TRUE");
                return true;
            }
        }

        return false;
    }

    /**
     * Token registration is skipped on BlackBerry, without Play Services, when a token was already
     * sent, or while a send is in progress. The sending flag is saved as true before the
     * asynchronous fetch, so a second call during the fetch logs and returns instead of requesting
     * another token.
     */
    public void registerPushToken() {

        if (AppUtils.isBlackBerry()) {
            return;
        }
        //Check the device has Google Play Services APK
        if (!checkPlayServices()) {
            return;
        }
        if (AppPreferences.hasSentTokenToServer(getApplicationContext())) {
            Logger.logInfo("PlayServices", "checkPlayServicesAndRegister SENT");
        } else {
            if (AppPreferences.isSendingTokenToServer(getApplicationContext())) {
                Logger.logInfo("PlayServices", "checkPlayServicesAndRegister is already sending...");
            } else {
                AppPreferences.saveSendingTokenToServer(true, getApplicationContext());
                Logger.logInfo("PlayServices", "checkPlayServicesAndRegister GET TOKEN...");

                // The listener is not scoped to this activity, so it still runs after the
                // activity stops. A null token is not registered and the sending flag is cleared.
                final Context appContext = getApplicationContext();
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed task is treated like a null token, so getResult is never called
                        // on a failure.
                        String token = task.isSuccessful() ? task.getResult() : null;
                        if (token != null) {
                            Logger.logInfo("PlayServices", "checkPlayServicesAndRegister TOKEN received");
                            AppUtils.registerGcmToken(appContext, token);
                        } else {
                            // Clearing the flag lets a later registerPushToken call try again.
                            AppPreferences.saveSendingTokenToServer(false, appContext);
                        }
                    }
                });
            }
        }
    }


    /**
     * Starts CurrentUserTask with this activity and the listener; the listener is the caller's
     * only notice of success or failure.
     */
    public void reloadUser(final CurrentUserTask.CurrentUserListener listener) {
        Logger.logInfo(getClass().getSimpleName(), "ModelStore:user is not loaded, reload user");
        CurrentUserTask currentUserTask = new CurrentUserTask(this, true, listener);
        currentUserTask.start();
    }

    public void autoLogin() {

        // Reads the saved email, password and service token from the shared preference file that
        // onCreate also passes to ignorePrefs.
        String email = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", this);
        String password = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", this);
        String serviceToken = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", this);
        boolean hasSavedUserAndPassword = false;
        boolean hasSavedServiceToken = false;
        // Email and password must both be non-empty. Unlike the token check they are not trimmed,
        // so a password of "  " counts as saved while a token of "  " does not.
        if (email != null && email.length() > 0 && password != null && password.length() > 0) {
            hasSavedUserAndPassword = true;
        }
        if (serviceToken != null && serviceToken.trim().length() > 0) {
            hasSavedServiceToken = true;
        }
        if (hasSavedServiceToken || hasSavedUserAndPassword) {
            Logger.logInfo(getClass().getSimpleName(), "silentLogin()");
            // LoginTask2 gets all three values even when only one kind of credential is present,
            // so it may receive null or empty fields.
            LoginTask2 loginTask = new LoginTask2(SessionActivity.this, email, password, serviceToken);
            loginTask.start();
        } else {
            Logger.logInfo(getClass().getSimpleName(), "relogin()");
            // With nothing saved, all preferences are cleared. The new-task, clear-top and
            // clear-task flags start the login screen on a fresh task, so no earlier screen stays
            // on the back stack, and finish closes this one as well.
            AppPreferences.clearAllPrefs(this);
            Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

}
