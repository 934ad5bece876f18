/*
 * Fetches the swap prerequisites from the service and hands them, with any error text, to a
 * listener. The minimum swap amount and the fee percent are packed into a KeyValue, with the
 * amount as key and the fee as value, both kept as strings. runInBackground fills the KeyValue or
 * the error, onSuccess reports both, and onComplete hides the dialog tagged with TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.KeyValue;

import java.util.ArrayList;

import org.json.JSONObject;

public class SwapPrerequisitesTask extends ApiTask {
    public final static String TAG = SwapPrerequisitesTask.class.getSimpleName();
    KeyValue prerequisites = null;

    String error = null;
    String basePath = "bscmatic";
    SwapPrerequisitesListener listener;

    public SwapPrerequisitesTask(AbstractActivity activity, SwapPrerequisitesListener listener) {
        super(activity, true);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void runInBackground() {
        try {
            new ArrayList<>();
            JSONObject response = getService().getSessionObject(basePath + "/swapPrerequisites", false);
            // If the response lacks "swapPrerequisites", both prerequisites and error stay null,
            // so the listener receives two nulls.
            if (response.has("swapPrerequisites")) {
                JSONObject requisite = response.getJSONObject("swapPrerequisites");
                prerequisites = new KeyValue();
                prerequisites.setKey(requisite.optString("minSwapAmount"));
                prerequisites.setValue(requisite.optString("swapFeePercent"));
            }
        } catch (ServiceException e) {
            // The server's "exception" text takes precedence over the exception's own message.
            if (e.getErrorData() != null && e.getErrorData().containsKey("exception")) {
                error = e.getErrorData().get("exception");
            } else {
                error = e.getMessage();
            }
        } catch (Exception e) {
            // Other failures pass the raw exception message, which may itself be null.
            error = e.getMessage();
        }
    }

    @Override
    public void start() {
        super.executeTask();
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onResult(prerequisites, error);
        }
    }

    public interface SwapPrerequisitesListener {
        void onResult(KeyValue pairs, String error);
    }
}
