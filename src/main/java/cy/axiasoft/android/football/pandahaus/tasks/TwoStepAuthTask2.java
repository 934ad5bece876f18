/*
 * Turns two-step authentication on or off by checking a code with the account endpoint, then
 * copies the server's two-step flag into the stored user. setDisable must be called before the
 * task runs to send the disabling action. errorMessage carries the outcome from runInBackground to
 * onSuccess, where null means success. A loading dialog is shown and hidden under TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TwoStepAuthTask2 extends ApiTask {

    /**
     * Also serves as the dialog's identifier, so presentLoadingDialog and hideDialog refer to the
     * same dialog.
     */
    private static String TAG = TwoStepAuthTask2.class.getSimpleName();

    String authCode = null;
    private TwoStepListener listener;
    /**
     * Stays null on success; the listener receives it as is.
     */
    String errorMessage = null;
    boolean disable = false;

    public TwoStepAuthTask2(AbstractActivity activity, String authCode, TwoStepListener listener) {
        super(activity);
        this.listener = listener;
        this.authCode = authCode;
    }

    @Override
    protected void runInBackground() {

        try {
            List<Pair<String, String>> params = new ArrayList<>();
            if (disable) {
                params.add(new Pair<>("action", "checkAndDisable"));
            } else {
                params.add(new Pair<>("action", "checkAndEnable"));
            }
            params.add(new Pair<>("authCode", authCode));

            JSONObject json = getService().postFormObject("account/twoStepAuth", params, false);
            // A reply without "success" counts as failure, because optBoolean defaults to false.
            if (!json.optBoolean("success")) {
                errorMessage = getActivity().getResources().getString(R.string.enable_google_authenticator_setup_fail);
                return;
            }
        } catch (ServiceException e) {
            // The server's "exception" detail is preferred; the generic setup-failure text is used
            // when it is absent.
            if (e.getDetails() != null) {
                errorMessage = e.getDetails().get("exception");
            }
            if(errorMessage == null){
                errorMessage = getActivity().getResources().getString(R.string.enable_google_authenticator_setup_fail);
            }
            return;
        } catch (Exception e) {
            errorMessage = e.getMessage();
            return;
        }

        try {
            // Runs only after the check succeeded. Its failures are ignored, so the result stays a
            // success even if the stored flag is not updated.
            JSONObject scopes = getService().getSessionObject("contacts/scope/me?viewMode=pg", false);

            JSONObject userJson = AppPreferences.getUserJson(getActivity());
            if (scopes != null && userJson != null) {
                // update the stored user's two-step flag
                userJson.put("isTwoStepAuthEnabled", scopes.get("isTwoStepAuthEnabled"));
                AppPreferences.saveUser(userJson, getActivity());
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        // A cancelled task does not call the listener.
        if (isCancelled()) {
            return;
        }
        if(listener != null){
            listener.onResult(errorMessage);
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
        presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
    }

    public TwoStepAuthTask2 setDisable() {
        disable = true;
        return this;
    }

    public interface TwoStepListener{
        void onResult(String error);
    }
}
