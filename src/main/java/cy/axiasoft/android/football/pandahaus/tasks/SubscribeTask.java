/*
 * Requests a Stripe subscription intent for a plan and reports the returned pay session id and
 * message to a SubscribeListener. The background step fills paySessionId and message from the
 * response. On a ServiceException, the exception message is parsed as JSON to recover a server
 * message. onSuccess hands both values on, and either may be null.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.Plan;

import java.io.Serializable;

import org.json.JSONObject;

public class SubscribeTask extends ApiTask {
    private static final String TAG = SubscribeTask.class.getSimpleName();

    boolean silent = false;

    String paySessionId = null;
    String message = null;

    Plan plan;

    private SubscribeTask.SubscribeListener listener;

    public SubscribeTask(AbstractActivity activity, Plan plan, SubscribeTask.SubscribeListener listener){
        super(activity);
        this.plan = plan;
        this.listener = listener;

    }

    @Override
    protected void runInBackground(){
        try {
            try {

                // When BannerFlags.emptyValue is non-null it replaces the plan's code, so that
                // value is sent instead of the code the plan carried.
                if (BannerFlags.emptyValue != null) {
                    plan.setCode(BannerFlags.emptyValue);
                }

                String endpoint = "payments/stripe/subscribeintentrequest?plan=" + plan.getCode();
                JSONObject json = getService().getSessionObject(endpoint, false);
                if (json != null) {
                    if (json.has("payment")) {
                        JSONObject payment = json.getJSONObject("payment");
                        if (payment != null && payment.has("paySessionId")) {
                            paySessionId = payment.optString("paySessionId");
                        }
                    }
                    if (json.has("message")) {
                        message = json.optString("message");
                    }
                }
            }  catch (ServiceException e) {
                // If the exception message is not valid JSON, the outer catch swallows the error
                // and both fields stay null.
                JSONObject json = new JSONObject(e.getMessage());
                if (json.has("message")) {
                    message = json.optString("message");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onComplete()
    {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess()
    {
        listener.onSubscribed(paySessionId, message);
    }

    @Override
    protected void onPreExecute(){
        // silent is false by default, so the dialog shows. onComplete hides by TAG whether or not
        // it was shown.
        if(!silent) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    public interface SubscribeListener extends Serializable {
        void onSubscribed(String paySessionId, String message);
    }
}
