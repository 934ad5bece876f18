/*
 * Reads whether two-step authentication is enabled for the account and reports the answer to a
 * listener as a Boolean. enabled stays null unless the reply holds isTwoStepAuthEnabled, and all
 * errors are swallowed, so null means the state is unknown. Apart from onSuccess, the overridden
 * hooks are empty.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;

import org.json.JSONObject;

public class TwoStepAuthTask3 extends ApiTask {

    private TwoStepAuthListener listener;
    /**
     * Null for an error or a missing field, otherwise the server's value.
     */
    Boolean enabled = null;

    public TwoStepAuthTask3(AbstractActivity activity, TwoStepAuthListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {

        try {
            JSONObject data = getService().getSessionObject("account/twoStepAuth", false);
            if (data.has("isTwoStepAuthEnabled")) {
                // optBoolean gives false if the value is not a boolean or cannot be read as one.
                enabled = data.optBoolean("isTwoStepAuthEnabled");
            }
        }
        catch (Exception ex) {
            //ignore
        }
    }

    @Override
    protected void onNetworkError() {

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onComplete() {

    }

    @Override
    protected void onSuccess() {

        // A cancelled task never calls the listener.
        if (isCancelled()) {
            return;
        }

        if (listener != null) {
            listener.onResult(enabled);
        }
    }


    public interface TwoStepAuthListener {
        void onResult(Boolean enabled);
    }

}
