/*
 * Reads the user's cash credit from "cashcredit/" through the ApiClientHolder client and reports
 * the amount and currency to CashCreditListener. The task is silent by default. setSilent(false),
 * which returns this for chaining, makes onPreExecute show a loading dialog and onComplete hide
 * it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

import java.math.BigDecimal;

import org.json.JSONObject;

public class CashCreditTask extends ApiTask {
    private static final String TAG = CashCreditTask.class.getSimpleName();
    private CashCreditListener listener;
    /**
     * Stays null when the response has no "amount", the value cannot be parsed, or the request
     * throws.
     */
    BigDecimal amount = null;
    String currency;
    private boolean silent = true;

    public CashCreditTask(AbstractActivity activity, CashCreditListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        StringBuilder commandInput = new StringBuilder();
        commandInput.append("cashcredit/");

        try {
            JSONObject jObj = ApiClientHolder.getClient(getActivity()).getSessionObject(commandInput.toString(), false);

            if (jObj != null) {
                if (jObj.has("amount")) {
                    // Goes through a double, so "12.5" becomes 12.5 and then a BigDecimal of 12.5;
                    // a non-numeric string throws NumberFormatException, which the catch below
                    // absorbs, leaving amount null.
                    amount = BigDecimal.valueOf(Double.parseDouble(jObj.optString("amount", "0")));
                }

                if (jObj.has("crcy")) {
                    // Upper-cased, so "eur" becomes "EUR"; null when the key is absent.
                    currency = jObj.optString("crcy").toUpperCase();
                }


            }
        } catch (Exception e) {
            // All errors, including parse failures, are only printed; the listener still receives
            // whatever fields were set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete() {
        if (!silent) {
            hideDialog(TAG);
        }
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onCreditLoaded(amount, currency);
        }

    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }

    /**
     * Must be called before the task starts, since onPreExecute reads the flag.
     */
    public CashCreditTask setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public interface CashCreditListener {
        void onCreditLoaded(BigDecimal amount, String currency);
    }
}
