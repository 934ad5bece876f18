/*
 * Runs the app's background API calls on top of BaseServiceTask and adds shared error handling and
 * a progress dialog. Subclasses make their request in runInBackground and report through
 * onComplete and onSuccess, while this class handles auth, network and service errors. An auth
 * error either replays a stored login through LoginTask2 or sends the user back to the login
 * screen. All the show and hide methods share the one progressDialog field, so a dialog shown
 * later replaces the reference to the earlier one. getService and the error toasts use the
 * activity when one is attached and fall back to the application context otherwise.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.LoginRegisterActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.view.R360Application;

public abstract class ApiTask<A, B, C> extends BaseServiceTask<A, B, C> {
    /**
     * Holds the last dialog shown by presentLoadingDialog or presentMessageDialog; it is null
     * until one is shown, and hideDialog does nothing while it is null.
     */
    private LoadingDialogFragment progressDialog;
    /**
     * When true, onAuthError returns at once, so a failed auth neither replays the stored login
     * nor opens the login screen.
     */
    private boolean skipRelogin;

    public ApiTask(AbstractActivity abstractActivity) {
        super(abstractActivity);
        this.skipRelogin = false;
        this.progressDialog = null;
    }

    /**
     * Lets a caller set skipRelogin; the one-argument constructor leaves it false.
     */
    public ApiTask(AbstractActivity abstractActivity, boolean skipRelogin) {
        super(abstractActivity);
        this.skipRelogin = false;
        this.progressDialog = null;
        this.skipRelogin = skipRelogin;
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onAuthError() {
        Logger.logDebug(getClass().getSimpleName(), "doRelogin()");
        if (this.skipRelogin) {
            return;
        }
        // All three values come from the same preference file, and username and password count
        // only as a pair in which both are non-empty.
        String savedUserName = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
        String savedPassword = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
        String savedFacebookToken = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
        boolean hasCredentials = savedUserName != null && savedUserName.length() > 0 && savedPassword != null && savedPassword.length() > 0;
        // A stored Facebook token that is not blank after trimming is enough on its own: an empty
        // name and password with token "abc" still replays the login.
        if (savedFacebookToken != null && savedFacebookToken.trim().length() > 0) {
            hasCredentials = true;
        }
        // With nothing to log in with, all preferences are cleared, the login/register screen
        // starts as the root of a fresh task (the flags clear every activity below it), and the
        // current activity is finished.
        if (!hasCredentials) {
            AppPreferences.clearAllPrefs(getActivity());
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(intent);
            getActivity().finish();
            return;
        }
        // The stored values are passed as read, so with only a token stored the username and
        // password may be empty or null here.
        new LoginTask2((AbstractActivity) getActivity(), savedUserName, savedPassword, savedFacebookToken).start();
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onNetworkError() {
        // The toast uses the activity's application context, or else the global app context; if
        // both are null no toast appears, but the listener is still told.
        if (getActivity() != null) {
            ToastUtil.showLongResource(getActivity().getApplicationContext(), R.string.network_error);
        } else if (R360Application.getAppContext() != null) {
            ToastUtil.showLongResource(R360Application.getAppContext(), R.string.network_error);
        }
        LoadListener listener = getListener();
        if (listener != null) {
            // For a network error, listeners get the code NETWORK_ERROR with a null message.
            listener.onResult("NETWORK_ERROR", null);
        }
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onServiceError() {
        if (getActivity() != null) {
            ToastUtil.showLongResource(getActivity().getApplicationContext(), R.string.server_error);
        } else if (R360Application.getAppContext() != null) {
            ToastUtil.showLongResource(R360Application.getAppContext(), R.string.server_error);
        }
        LoadListener listener = getListener();
        if (listener != null) {
            // A service error also reports NETWORK_ERROR, but unlike onNetworkError the second
            // argument carries getErrorMessage().
            listener.onResult("NETWORK_ERROR", getErrorMessage());
        }
    }

    protected Session getService() {
        return getActivity() != null ? ApiClientHolder.getClient(getActivity()) : ApiClientHolder.getClient(R360Application.getAppContext());
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void dismissDialog() {
        hideDialog(getClass().getSimpleName());
    }

    protected void dismissDialogByTag(String tag) {
        hideDialog(tag);
    }

    /**
     * The tag argument is not consulted, so whatever dialog progressDialog last referenced is
     * dismissed. Any exception from dismiss is printed and swallowed.
     */
    protected void hideDialog(String tag) {
        if (this.progressDialog == null || getActivity() == null) {
            return;
        }
        try {
            this.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showLoadingDialog(int titleRes, int messageRes) {
        presentLoadingDialog(titleRes, messageRes, getClass().getSimpleName());
    }

    protected void showLoadingDialogTagged(int titleRes, int messageRes, String tag) {
        presentLoadingDialog(titleRes, messageRes, tag);
    }

    protected void showMessageDialog(String title, String message) {
        presentMessageDialog(title, message, getClass().getSimpleName());
    }

    /**
     * Returns without showing anything when no activity is attached. If showing throws, the
     * exception is printed and ignored, but progressDialog already points at the new dialog, which
     * may never have been shown.
     */
    protected void presentLoadingDialog(int titleRes, int messageRes, String tag) {
        if (getActivity() == null) {
            return;
        }
        try {
            this.progressDialog = LoadingDialogFragment.newInstanceWithTag(titleRes, messageRes, tag);
            this.progressDialog.showDialogAllowingStateLoss(getActivity().getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void presentMessageDialog(String title, String message, String tag) {
        if (getActivity() == null) {
            return;
        }
        try {
            // Follows the same path as presentLoadingDialog but with literal title and message
            // strings; it also overwrites progressDialog, so a later dismissDialog closes this
            // message dialog.
            this.progressDialog = LoadingDialogFragment.newInstanceWithStrings(title, message, tag);
            this.progressDialog.showDialogAllowingStateLoss(getActivity().getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
