/*
 * Requests a merchant cash-out of an amount in a currency by posting to the merchant's stellar
 * path, then parses the reply into a Transaction. Server errors are reduced to one message string.
 * The listener receives both values: result stays null when the post throws, and error stays null
 * when no ServiceException occurred. A loading dialog tagged with TAG is presented before the work
 * and hidden in onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MerchantCashOutTask extends ApiTask {
    public static String TAG = MerchantCashOutTask.class.getSimpleName();
    private String amount;
    String currency;
    private Transaction result;
    boolean quiet;
    String error;
    Post merchant;

    private MerchantCashOutTask.CashOutListener listener;

    public MerchantCashOutTask(AbstractActivity activity, Post merchant, String withdrawCurrency,
                               String amountToWithdraw, MerchantCashOutTask.CashOutListener listener) {
        super(activity);
        this.quiet = false;
        this.error = null;
        this.listener = listener;
        this.merchant = merchant;
        this.amount = amountToWithdraw;
        this.currency = withdrawCurrency;
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void runInBackground() throws NetworkException {
        StringBuilder raw = new StringBuilder("stellar/merchant");
        raw.append("/" + merchant.getId());
        List params = new ArrayList();
        params.add(new Pair("action", "merchantCashOutNew"));
        // String.valueOf on a String returns it unchanged, or the text "null" when amount is null.
        params.add(new Pair("crcyTotalAmount", String.valueOf(amount)));
        params.add(new Pair("crcy", currency));

        try {
            org.json.JSONObject json = ApiClientHolder.getClient(getActivity()).postFormObject(raw.toString(), params, false);
            result = CoreEntityFactory.parseTransaction(json);
        } catch (ServiceException e) {
            e.printStackTrace();
            // The "exception" entry of the server's errors is preferred as the message.
            if (e.getErrors() != null) {
                this.error = e.getErrors().get("exception");
            }

            // fall back to the first reported error, then to the exception message
            if (this.error == null && e.getErrors() != null && e.getErrors().size() > 0) {
                // Which key counts as first depends on the iteration order of the errors map.
                Iterator iterator = e.getErrors().keySet().iterator();
                if (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    this.error = e.getErrors().get(key);
                }
            }

            // If the errors map is absent or yields no value, the exception's own message is used,
            // and that may itself be null.
            if (this.error == null) {
                this.error = e.getMessage();
            }
        }

    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onResult(result, error);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!quiet) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }



    public interface CashOutListener {
        void onResult(Transaction result, String error);
    }
}
