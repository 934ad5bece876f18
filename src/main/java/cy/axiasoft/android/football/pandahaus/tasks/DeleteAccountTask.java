/*
 * Asks the server to remove the account by posting an empty form to account/remove. On a success
 * reply it logs a tracking event with the user's nickname and logs out of the Facebook login
 * manager. The result reaches DeleteAccountListener as one boolean, the inverse of the failed
 * flag. A loading dialog tagged TAG is shown before the request and dismissed by tag afterwards.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.TrackingEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteAccountTask extends ApiTask<Void, Void, Boolean> {
    private static final String TAG = DeleteAccountTask.class.getSimpleName();
    private DeleteAccountListener listener;
    /**
     * Set to true on an unsuccessful reply or on any exception; onSuccess reports the opposite
     * value.
     */
    private boolean failed = false;
    private boolean silent = false;
    private Contact user;

    public interface DeleteAccountListener extends Serializable {
        void onAccountDeleted(boolean success);
    }

    public DeleteAccountTask(AbstractActivity abstractActivity, Contact contact, DeleteAccountListener deleteAccountListener) {
        super(abstractActivity);
        this.listener = deleteAccountListener;
        this.user = contact;
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void runInBackground() {
        ArrayList<androidx.core.util.Pair<String, String>> params = new ArrayList<>();
        try {
            JSONObject response = getService().postForm("account/remove", params);
            // A missing success key and success=false both count as failure; a null response
            // throws on this line and is caught below, which also sets failed.
            if (!response.has("success") || !response.optBoolean("success")) {
                this.failed = true;
                return;
            }
            Map<String, String> properties = new HashMap<>();
            // Tracking and logout run only after the server reports success, but an exception from
            // either one still sets failed, so the listener hears false even though removal was
            // reported.
            properties.put("username", this.user.getNickname2());
            com.flurry.android.FlurryAgent.logEvent(TrackingEvent.Deleted_Account.getLabel(), properties);
            com.facebook.login.LoginManager.getInstance().logOut();
        } catch (Exception e) {
            this.failed = true;
        }
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onComplete() {
        dismissDialogByTag(TAG);
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onSuccess() {
        if (this.listener == null) {
            return;
        }
        this.listener.onAccountDeleted(!this.failed);
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.ApiTask, android.os.AsyncTask
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.silent) {
            return;
        }
        showLoadingDialogTagged(R.string.deleting_message, R.string.please_wait_message, TAG);
    }
}
