/*
 * Logs the user out. It cancels all notifications and tells the server to log out, passing the
 * device registration token when one is stored. It then clears saved credentials and preferences,
 * logs out of the Facebook SDK and restarts at the login screen with the task stack cleared. The
 * local cleanup runs in a finally block, so it happens even when the server call throws. A loading
 * dialog tagged with logTag is shown in onPreExecute and dismissed by that tag in both
 * runInBackground and onComplete. onSuccess and the error hooks are empty, so nothing further is
 * reported.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.login.LoginManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.LoginRegisterActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.BaseModelItem;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.Contact;

/**
 * Background task to logout user
 */
public class LogoutTask extends ApiTask {
    private static String logTag = LogoutTask.class.getSimpleName();

    private boolean silent = false;

    private BaseModelItem account;

    public LogoutTask(AbstractActivity activity) {
        this(activity, null, false);
    }

    public LogoutTask(AbstractActivity activity, BaseModelItem account, boolean anon) {
        super(activity);
        this.silent = anon;
    }

    @Override
    protected void onSuccess() {

    }

    private void clearSessionAndExit() {
        // Saved login credentials and the referer code and name are removed by key from the
        // ShareActivity preferences file, and then AppPreferences.clearAllPrefs runs on the
        // application context.
        PrefsStore.removePrefWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
        PrefsStore.removePrefWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
        PrefsStore.removePrefWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());

        PrefsStore.removePrefWithContext("refererCode", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
        PrefsStore.removePrefWithContext("refererName", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());

        AppPreferences.clearAllPrefs(getActivity().getApplicationContext());

        LoginManager.getInstance().logOut();

        if(account != null) {
            throw new NullPointerException();
        }

        Intent loginIntent = new Intent(getActivity().getApplicationContext(), LoginRegisterActivity.class);
        // CLEAR_TASK together with NEW_TASK makes the login screen the root of a fresh task, so
        // Back cannot return to screens of the logged-out user. finish() then closes the current
        // activity.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        (getActivity()).startActivity(loginIntent);

        ( getActivity()).finish();
    }

    @Override
    protected void runInBackground() throws NetworkException {
        try {
            //remove any existing notifications
            NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if(null != manager) {
                manager.cancelAll();
            }

            String param = "";
            Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
            // The registration id is looked up by nickname2. The token and app package name are
            // appended only when the id is non-empty; otherwise the call goes to plain logout/.
            if(user != null && user.getNickname2() != null) {
                String regId = AppPreferences.getRegistrationId(user.getNickname2(), getActivity());
                if(regId != null && regId.length() > 0) {
                    param = "?token=" + regId + "&appName=" + AppUtils.getAppPackageName(getActivity());
                }
            }
            // The response is ignored. A thrown exception still passes through the finally block's
            // cleanup before it leaves runInBackground.
            getService().getSessionObject("logout/" + param, false);
        } finally {
            if(account == null) {
                dismissDialogByTag(logTag);
            }
            clearSessionAndExit();
            System.gc();
        }
    }

    @Override
    protected void onAuthError() {

    }

    @Override
    protected void onNetworkError() {

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    public void start() {
        super.executeTask();
    }

    @Override
    protected void onComplete() {
        if(account == null) {
            dismissDialogByTag(logTag);
        }
    }

    @Override
    protected void onPreExecute() {
        if(account != null) {
            showLoadingDialogTagged(R.string.switching_account_message, R.string.please_wait_message, logTag);
        } else {
            showLoadingDialogTagged(R.string.logout_progress_title, R.string.please_wait_message, logTag);
        }
    }
}
