/*
 * Posts a withdrawal request to the withdraw form endpoint and reports only an error string to a
 * listener; null means the post did not throw. The form has action withdrawrequest, an optional
 * fileId and an amount. The response body is ignored. onPreExecute shows a tagged progress dialog,
 * and onComplete hides it by the same TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRequestTask extends ApiTask {
    private static String TAG = WithdrawRequestTask.class.getSimpleName();
    /**
     * Null means success. This is the listener's only signal.
     */
    String withdrawError = null;
    private WithdrawListener listener;
    /**
     * Left out of the form when null.
     */
    private Long fileId = null;
    /**
     * Sent as a decimal string, for example 250 becomes "250". No range check is made.
     */
    private int amount = 0;

    public WithdrawRequestTask(AbstractActivity activity, Long fileId, int withdrawAmount, WithdrawListener listener) {
        super(activity);
        this.listener = listener;
        this.fileId = fileId;
        this.amount = withdrawAmount;
    }


    @Override
    protected void onNetworkError() {

    }

    @Override
    protected void runInBackground() {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("action", "withdrawrequest"));
        if(fileId != null){
            params.add(new Pair<String, String>("fileId", fileId + ""));
        }

        params.add(new Pair<String, String>("amount", amount + ""));
        try {
            getService().postForm("withdraw", params);
        } catch (ServiceException ex) {
            // Prefers the server's exception detail. Without one, the localized retry message is
            // used.
            String err = null;
            if(ex.getDetails() != null){
                err = ex.getDetails().get("exception");
            }
            withdrawError = err;
            if(withdrawError == null)
                withdrawError = getActivity().getString(R.string.something_went_wrong_try_again_in_mins);

        } catch (Exception ex) {
            // Any non-service failure gets the same retry message.
            withdrawError = getActivity().getString(R.string.something_went_wrong_try_again_in_mins);
        }
    }


    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onSuccess() {
        // A cancelled task reports nothing, not even an error.
        if (isCancelled()) {
            return;
        }
        if (listener != null) {
            listener.onWithdrawResult(withdrawError);
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onPreExecute() {
        presentLoadingDialog(R.string.processing_message, R.string.this_might_take_a_while, TAG);
    }

    public interface WithdrawListener {
        void onWithdrawResult(String err);
    }
}
