/*
 * Changes the signed-in user's password on the server and, when the server reports success, stores
 * the new password in the same preference slot the old one was read from. The constructor takes
 * the candidate password, and onPreExecute cancels the task when that password is shorter than six
 * characters after trimming; otherwise it shows a loading dialog. runInBackground posts a form to
 * the account password endpoint and sets the failed flag. onSuccess turns that flag into a success
 * or failure toast, and onComplete closes the dialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChangePasswordTask extends ApiTask {
    private String newPassword;
    /**
     * Starts true and is cleared only after a response whose success field is true, so a missing
     * user, a null response, a false success value or an exception all end in the failure toast.
     */
    private boolean failed = true;

    public ChangePasswordTask(AbstractActivity activity, String newPassword) {
        super(activity);
        this.newPassword = newPassword;
        this.failed = true;
    }

    @Override
    protected void runInBackground() {
        failed = true;
        Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
        if (currentUser != null) {
            String savedPass = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword",
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
            final List<Pair<String, String>> bodyParams = new ArrayList<>();
            bodyParams.add(new Pair("action", "change"));
            bodyParams.add(new Pair("j_username", currentUser.getNickname2()));
            // The stored password is sent as the old password; when nothing is stored, the
            // oldpassword field is left out of the form.
            if (savedPass != null) {
                bodyParams.add(new Pair("oldpassword", savedPass));
            }
            bodyParams.add(new Pair("newpassword", newPassword));
            try {
                // Appending System.nanoTime as ts makes each request URL distinct, e.g.
                // account/password/?ts=123456789.
                JSONObject response = getService().postFormObject("account/password/?ts=" + System.nanoTime(), bodyParams, false);
                if (response != null && response.has("success") && response.optBoolean("success")) {
                    PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword",
                            newPassword, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
                    failed = false;
                }
            } catch (Exception e) {
                failed = true;
            }
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (failed) {
            ToastUtil.showLongResource(getActivity(), R.string.change_password_fail);
        } else {
            ToastUtil.showLongResource(getActivity(), R.string.change_password_success);
        }
    }

    @Override
    protected void onPreExecute() {
        // Example: "  abc12 " trims to five characters and cancels the task, while "abc123" passes
        // and the dialog is shown.
        if (newPassword == null || newPassword.trim().length() == 0 || newPassword.trim().length() < 6) {
            cancel(true);
            return;
        }
        showLoadingDialog(R.string.change_password_message, R.string.please_wait_message);
    }
}
