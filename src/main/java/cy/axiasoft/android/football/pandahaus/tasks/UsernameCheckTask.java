/*
 * Asks the register endpoint whether a username is free and reports the answer through a
 * UsernameListener. The same listener also receives status and error messages through its
 * TabListener methods. onPreExecute sends the empty-username message for a blank name; otherwise
 * it calls onTabReselected with 0 and shows a loading dialog only when quiet is false.
 * runInBackground stores the server's success flag and treats a ServiceException as an unavailable
 * name; NetworkException is not caught here.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.TabListener;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;

import org.json.JSONObject;

/**
 * checks on the register screen whether a username is available
 */
public class UsernameCheckTask extends ApiTask {
    private boolean usernameAvailable = false;

    private UsernameListener listener;
    private String username;
    /**
     * Defaults to true, so the loading dialog is skipped unless this package-visible field is
     * cleared before execution.
     */
    boolean quiet = true;


    public UsernameCheckTask(AbstractActivity activity, String username, UsernameListener listener) {
        super(activity, true);

        this.username = username;

        this.listener = listener;
    }

    @Override
    protected void runInBackground() throws NetworkException {
        try {
            // The username is appended to the path without encoding.
            String url = "register/checkusername/" + username;

            JSONObject json = getService().getSessionObject(url, false);
            // optBoolean yields false when success is missing or not a boolean.
            usernameAvailable = json.optBoolean("success");
        } catch (ServiceException e) {
            usernameAvailable = false;
        }
    }

    @Override
    protected void onNetworkError() {
        listener.onTabSelected(R.string.network_error);
    }
    @Override
    protected void onComplete() {
        // dismissDialog is called even when quiet kept the dialog from being shown.
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        listener.onResult(usernameAvailable);
    }

    @Override
    protected void onServiceError() {
        listener.onTabSelected(R.string.server_error);
    }

    @Override
    protected void onPreExecute() {
        if (username == null || username.trim().length() == 0) {
            listener.onTabSelected(R.string.register_empty_username);
            // This return only skips the reselect call and dialog below.
            return;
        }

        listener.onTabReselected(0);

        if (!quiet) {
            showLoadingDialog(R.string.checking_username, R.string.please_wait_message);
        }
    }

    public interface UsernameListener extends TabListener {
        void onResult(boolean availableName);
    }

}
