/*
 * Asks the server to create a Stripe payment intent for an SKU. It keeps the returned
 * paymentIntentId and any message for the callback. On a ServiceException, the exception message
 * is parsed as JSON to recover a server message. All other failures are swallowed, so the callback
 * may receive null for either value. The loading dialog is shown and dismissed by this class's
 * TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;

import java.io.Serializable;

import org.json.JSONObject;

public class PaymentIntentTask extends ApiTask {

    private static final String TAG = PaymentIntentTask.class.getSimpleName();
    String sku;
    boolean silent = false;
    String paymentIntentId = null;
    String message = null;
    private PaymentIntentCallback callback;

    public PaymentIntentTask(AbstractActivity activity, String sku, PaymentIntentCallback callback) {
        super(activity);
        this.sku = sku;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        try {
            JSONObject jo = getService().getSessionObject("payments/stripe/bamboointentrequest?sku=" + sku, false);
            if (jo != null) {
                if (jo.has("payment")) {
                    // getJSONObject throws if payment is not an object; that is caught below and
                    // leaves both values unset.
                    JSONObject pay = jo.getJSONObject("payment");
                    if (pay != null && pay.has("paymentIntentId")) {
                        paymentIntentId = pay.optString("paymentIntentId");
                    }
                }
                if (jo.has("message")) {
                    message = jo.optString("message");
                }
            }
        } catch (ServiceException se) {
            try {
                // If the message is not valid JSON, the inner catch leaves message null.
                JSONObject so = new JSONObject(se.getMessage());
                if (so.has("message")) {
                    message = so.optString("message");
                }
            } catch (Exception se2) {
            }
        } catch (Exception ce) {
        }
    }

    @Override
    protected void onComplete() {
        dismissDialogByTag(TAG);
    }

    @Override
    protected void onSuccess() {
        // The callback must be non-null; it receives whatever values were found, possibly both
        // null.
        callback.onIntentCreated(paymentIntentId, message);
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    public interface PaymentIntentCallback extends Serializable {
        void onIntentCreated(String paymentIntentId, String message);
    }
}
