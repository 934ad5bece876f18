/*
 * Submits a Stellar exchange of an amount from one asset to another as a form post and reports the
 * outcome to a listener. The constructor fixes every request value. runInBackground builds the
 * parameters and posts them to stellar/transfer, and on failure it stores a message in error,
 * preferring the server's "exception" entry and falling back to a string resource. The overridden
 * pre-execute, completion, network-error and service-error hooks are empty. onSuccess passes error
 * to the listener unless the task is cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StellarExchangeTask extends ApiTask {

    private static String TAG = StellarExchangeTask.class.getSimpleName();

    private StellarExchangeListener listener;
    String authCode = null;
    String error = null;
    BigDecimal amount;
    String assetFrom;
    String assetTo;
    /**
     * When true, the request also carries submitAndReturn=true.
     */
    final boolean submitAndReturn;

    public StellarExchangeTask(AbstractActivity activity, String authCode, BigDecimal amount, String assetFrom, String assetTo, boolean submitAndReturn, StellarExchangeListener listener) {
        super(activity);
        this.authCode = authCode;
        this.amount = amount;
        this.assetFrom = assetFrom;
        this.assetTo = assetTo;
        this.submitAndReturn = submitAndReturn;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {

        try {
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", "exchangeToPts"));
            // The action and v=2 are sent with every request; authCode is added only when it is
            // non-null.
            params.add(new Pair<>("v", "2"));
            if (authCode!=null) {
                params.add(new Pair<>("authCode", authCode));
            }
            // toPlainString avoids exponent notation, so 1E+3 is sent as "1000". A null amount
            // throws here and ends up in the generic handler as a failed transaction.
            params.add(new Pair<>("amount", "" + amount.toPlainString()));
            params.add(new Pair<>("assetFrom", "" + assetFrom));
            params.add(new Pair<>("assetTo", "" + assetTo));
            if (submitAndReturn) {
                params.add(new Pair<>("submitAndReturn", "true"));
            }

            JSONObject data = getService().postFormObject("stellar/transfer", params, false);
            if (data != null) {
                new AccountLoadTask((AbstractActivity)getActivity(), null);

            }
        }
        catch (ServiceException ex) {
            // If the error data is missing or has no "exception" entry, the localized failure
            // message is used instead.
            error = ex.getErrorData() != null ? ex.getErrorData().get("exception") : null;
            if (error == null) {
                error = getActivity().getResources().getString(R.string.stellar_transaction_failed);
            }

        }
        catch (Exception ex) {
            // Any other exception always yields the same localized failure message.
            error = getActivity().getResources().getString(R.string.stellar_transaction_failed);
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

        if (isCancelled()) {
            return;
        }

        if (listener != null) {
            // The listener receives error, which is null when no exception was caught.
            listener.onResult(error);
        }
    }


    public interface StellarExchangeListener {
        void onResult(String transactionId);
    }

}
