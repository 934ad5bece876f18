/*
 * Registers a card payment for a merchant and an amount in cents through
 * orders/registercardpayment. It reads payment.paymentIntentId and the top-level message, then
 * passes both to the callback in onSuccess. Either value is null when it is absent or when the
 * request throws, because exceptions are caught without further handling.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

import java.io.Serializable;

import org.json.JSONObject;

public class RegisterCardPaymentTask extends ApiTask {

    private CardPaymentCallback callback;
    private Long merchantId;
    /**
     * Sent unchanged as the amountCents query value; for example, 1250 produces &amountCents=1250.
     */
    long amountCents = 0;
    boolean silent = false;
    String paymentIntentId = null;
    String message = null;

    public RegisterCardPaymentTask(AbstractActivity activity, Long merchantId, long amountCents, CardPaymentCallback callback) {
        super(activity, true);
        this.amountCents = amountCents;
        this.merchantId = merchantId;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        try {
            String urlString = "orders/registercardpayment?merchantId=" + merchantId + "&amountCents=" + amountCents;
            JSONObject rootObj = getService().getSessionObject(urlString, false);
            if (null != rootObj) {
                if (rootObj.has("payment")) {
                    JSONObject jsonObject = rootObj.getJSONObject("payment");
                    if (null != jsonObject) {
                        if (jsonObject.has("paymentIntentId")) {
                            paymentIntentId = jsonObject.optString("paymentIntentId");
                        }
                    }
                }
                // The message is read independently of the payment object, so the callback can
                // receive a message with no paymentIntentId.
                if (rootObj.has("message")) {
                    message = rootObj.optString("message");

                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        // The callback is not null-checked, so the task must be built with a non-null callback.
        callback.onResult(paymentIntentId, message);
    }

    @Override
    protected void onPreExecute() {
        if (!silent)
            showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
    }

    public interface CardPaymentCallback extends Serializable {
        void onResult(String paymentIntentId, String message);
    }
}
