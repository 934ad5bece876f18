/*
 * Requests a withdrawal from the service and passes the parsed request, or an error message, to a
 * callback. runInBackground fills either withdrawal or errorMessage. onSuccess skips the callback
 * if the task was cancelled. The dialog shown in onPreExecute is hidden under the same tag in
 * onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.Request2;

import org.json.JSONObject;

public class WithdrawTask extends ApiTask {

    private static String TAG = WithdrawTask.class.getSimpleName();
    String errorMessage = null;
    /**
     * Stays null unless the response has an "id".
     */
    private Request2 withdrawal = null;
    private Callback callback;

    public WithdrawTask(AbstractActivity activity, Callback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onPreExecute() {
        presentLoadingDialog(R.string.processing_message, R.string.this_might_take_a_while, TAG);
    }

    @Override
    protected void onSuccess() {
        if (isCancelled()) {
            return;
        }

        if (callback != null) {
            callback.onWithdrawResult(withdrawal, errorMessage);
        }

    }

    /**
     * Empty overrides: failures reach the caller only through errorMessage in the callback.
     */
    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onNetworkError() {

    }

    @Override
    protected void runInBackground() {

        try {

            JSONObject results = null;

            // Sent as a session GET with no parameters.
            results = getService().getSessionObject("withdraw", false);

            // A response without "id" leaves both withdrawal and errorMessage null, so the
            // callback then gets two nulls.
            if (results.has("id")) {
                withdrawal = CoreEntityFactory.parseRequest(results);
            }

        } catch (ServiceException e) {

            // The server's "exception" text is preferred; otherwise, and for any other exception
            // including a null response, the generic retry message is used.
            if (e.getErrors() != null) {
                errorMessage = e.getErrors().get("exception");
                if (errorMessage == null) {
                    errorMessage = getActivity().getString(R.string.something_went_wrong_try_again_in_mins);
                }
            } else {
                errorMessage = getActivity().getString(R.string.something_went_wrong_try_again_in_mins);
            }

        } catch (Exception e) {
            errorMessage = getActivity().getString(R.string.something_went_wrong_try_again_in_mins);
        }

    }

    public interface Callback {
        void onWithdrawResult(Request2 withdrawal, String errorMessage);
    }

}
