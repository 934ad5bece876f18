/*
 * Posts a points exchange request to the service in the background and reports the outcome to a
 * listener as one error string. The constructor captures the auth code, amount and recipient,
 * runInBackground builds the form and, on any failure, stores a message in errorMessage, and
 * onSuccess hands that field to the listener unless the task was cancelled. A null argument to the
 * listener means runInBackground caught nothing.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class ExchangePointsTask extends ApiTask {
    private static String TAG = ExchangePointsTask.class.getSimpleName();
    String authCode = null;
    String errorMessage = null;
    int points;
    String assetRecipient;
    private ExchangeListener listener;

    public interface ExchangeListener {
        void onComplete(String error);
    }

    public ExchangePointsTask(AbstractActivity activity, String authCode, int pointsToExchange, String assetRecipient, ExchangeListener listener) {
        super(activity);
        this.authCode = authCode;
        this.points = pointsToExchange;
        this.assetRecipient = assetRecipient;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void runInBackground() {
        try {
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", "exchangePts"));
            params.add(new Pair<>("v", "2"));
            // The auth code is optional: when it is null the field is left out of the form rather
            // than sent empty.
            if (authCode != null)
                params.add(new Pair<>("authCode", authCode));
            params.add(new Pair<>("pointsAmt", "" + points));
            // Concatenating with "" turns a null recipient into the text "null" instead of
            // throwing.
            params.add(new Pair<>("assetTo", "" + assetRecipient));
            if (getService().postFormObject("stellar/transfer", params, false) != null) {
                new AccountLoadTask((AbstractActivity) getActivity(), null);
            }
        } catch (ServiceException se) {
            // A service error with an "exception" entry in its error data passes that server text
            // on; without one, the localized generic failure string is used.
            errorMessage = (se.getErrorData() != null) ? se.getErrorData().get("exception") : null;
            if (errorMessage == null) {
                errorMessage = getActivity().getResources().getString(R.string.stellar_transaction_failed);
            }
        } catch (Exception e) {
            errorMessage = getActivity().getResources().getString(R.string.stellar_transaction_failed);
        }
    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onNetworkError() {
    }

    @Override
    protected void onComplete() {
    }

    @Override
    protected void onSuccess() {
        if (isCancelled())
            return;

        // The listener gets errorMessage as is, so it must treat any non-null argument as the
        // failure text.
        if (listener != null) {
            listener.onComplete(errorMessage);
        }
    }
}
