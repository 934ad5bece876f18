/*
 * Requests a password-reminder email for an account and reports the outcome through
 * PasswordResetListener. Setup refuses to start while another instance is running, using a static
 * flag that completion clears, and announces the sending message to the listener. The background
 * step posts action=remind with either the given email or the account's nickname2, and records
 * failure in a static flag that onSuccess reads to choose onEmailSent or onEmailFailed. Network
 * and service errors reach the listener as string resource ids through the TabListener callbacks.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.TabListener;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.util.EmailValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PasswordResetTask extends ApiTask<Void, Void, Void> {

    private String email;
    private PasswordResetListener listener;
    private boolean quiet = true;
    /**
     * Shared by all instances, so a second task started before the first completes is cancelled in
     * onPreExecute.
     */
    private static boolean inProgress;
    /**
     * Static and defaulting to true; every path through runInBackground, including the catch,
     * assigns it before onSuccess reads it.
     */
    private static boolean resetFailed = true;
    private Contact account = null;

    public static interface PasswordResetListener extends TabListener {

        public void onEmailSent();

        public void onEmailFailed();


    }

    public PasswordResetTask(AbstractActivity activity, boolean quiet, PasswordResetListener listener, Contact account, String regex) {
        super(activity, true);
        this.quiet = quiet;
        this.listener = listener;
        this.account = account;
        email = regex;

    }


    @Override
    protected void runInBackground() {

        try {
            if (account == null || "".equals(account.getNickname2()) ) {  
                resetFailed = true;
                return;
            }
            List<Pair<String, String>> p = new ArrayList<Pair<String, String>>();

            // A valid address is sent trimmed under email; anything else falls back to the
            // account's nickname2 sent as j_username.
            if (EmailValidator.isValidEmail(email)) {
                final Pair<String, String> usernameParam = new Pair<String, String>("email", email.trim());
                p.add(usernameParam);
            } else {
                final Pair<String, String> usernameParam = new Pair<String, String>("j_username", account.getNickname2());
                p.add(usernameParam);
            }

            final Pair<String, String> actionParam = new Pair<String, String>("action", "remind");
            p.add(actionParam);

            JSONObject json = getService().postFormObject("account/password/?ts=" + System.nanoTime(), p, false);
            boolean success = true;

            if (json != null && json.has("success")) {

                // The fallback is false, so a success value that is neither true nor "true" counts
                // as failure: {"success":true} clears resetFailed, while {"success":"yes"} sets
                // it.
                success = json.optBoolean("success", !success);
                resetFailed = !success;
            } else {
                resetFailed = true;
            }
        } catch (Exception e) {

            resetFailed = true;
        }
    }

    @Override
    protected void onNetworkError() {
        listener.onTabSelected(R.string.network_error);
    }

    @Override
    protected void onComplete() {
        if (!quiet) {
            dismissDialog();
        }
        inProgress = false;
    }

    @Override
    protected void onServiceError() {
        listener.onTabSelected(R.string.server_error);
    }

    @Override
    protected void onSuccess() {
        if (listener == null) {
            return;
        }

        if (!resetFailed) {
            listener.onEmailSent();
        } else {
            listener.onEmailFailed();
        }
    }

    @Override
    protected void onPreExecute() {
        if (inProgress) {
            cancel(true);
            return;
        }
        inProgress = true;

        listener.onTabReselected(R.string.reset_password_sending_email);
        if (!quiet) {
            showLoadingDialog(R.string.loading_message, R.string.please_wait_message);
        }

    }

}
