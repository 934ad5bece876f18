/*
 * Fetches the session's coreToken and username from auth/token/ and hands both to a TokenCallback2
 * on success. The task is silent by default; calling setSilent(false) before it starts makes
 * onPreExecute show a loading dialog tagged TAG and onComplete hide it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

import org.json.JSONObject;

public class AuthTokenTask extends ApiTask<Void, Void, Boolean> {
    private static final String TAG = AuthTokenTask.class.getSimpleName();
    private TokenCallback2 listener;
    /**
     * Both onPreExecute and onComplete read this, so it has to be set before the task starts;
     * changing it afterwards can leave a shown dialog unhidden.
     */
    boolean silent = true;
    String coreToken = null;
    String username = null;

    public interface TokenCallback2 {
        void onTokenResult(String coreToken, String username);
    }

    public AuthTokenTask(AbstractActivity abstractActivity, TokenCallback2 tokenCallback2) {
        super(abstractActivity);
        this.listener = tokenCallback2;
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void runInBackground() {
        try {
            // Any exception is swallowed, and each field is set only when its key is present, so
            // the callback may receive null for either value or for both.
            JSONObject response = getService().getSessionObject("auth/token/", false);
            if (response != null && response.has("coreToken")) {
                this.coreToken = response.optString("coreToken");
            }
            if (response != null && response.has("username")) {
                this.username = response.optString("username");
            }
        } catch (Exception e) {
        }
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onComplete() {
        if (this.silent) {
            return;
        }
        hideDialog(TAG);
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onSuccess() {
        TokenCallback2 tokenCallback2 = this.listener;
        if (tokenCallback2 == null) {
            return;
        }
        tokenCallback2.onTokenResult(this.coreToken, this.username);
    }

    /**
     * Does not call super; in silent mode nothing at all happens before the request.
     */
    @Override // cy.axiasoft.android.football.pandahaus.tasks.ApiTask, android.os.AsyncTask
    protected void onPreExecute() {
        if (this.silent) {
            return;
        }
        presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
    }

    public AuthTokenTask setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }
}
