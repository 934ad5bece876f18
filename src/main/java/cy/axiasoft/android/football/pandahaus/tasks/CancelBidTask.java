/*
 * Asks the server to cancel a bid on a token and reports the parsed transaction state or an error
 * text to a CancelBidListener. runInBackground posts a form to the token's cancel endpoint and
 * fills either result or errorMessage, never both, and onSuccess passes the two together to the
 * listener. The setters must be called before the task starts, because the background step reads
 * cancelRequested and the dialog steps read silent.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.assets.Metadata;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CancelBidTask extends ApiTask {
    public static final String TAG = CancelBidTask.class.getSimpleName();
    String bidId;
    String hash;
    /**
     * When true the form carries doCancel=true, and when false that field is left out entirely.
     */
    boolean cancelRequested = false;
    private boolean silent = false;
    private CancelBidListener listener;
    private Metadata result;
    private String errorMessage = null;

    public CancelBidTask(AbstractActivity activity, String bid_id, String nonce, CancelBidListener listener) {
        super(activity);
        this.listener = listener;
        bidId = bid_id;
        hash = nonce;
    }

    @Override
    protected void runInBackground() {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("bsc/tokens/id/").append(bidId).append("/bid/cancel");

            // Example: bidId "42", hash "abc" and cancelRequested true give the path
            // "bsc/tokens/id/42/bid/cancel?ts=<millis>" with form fields hash=abc and
            // doCancel=true.
            builder.append("?ts=" + System.currentTimeMillis());
            List<Pair<String, String>> parameters = new ArrayList<>();
            if (hash != null) { parameters.add(new Pair<String, String>("hash", hash)); }
            if (cancelRequested) { parameters.add(new Pair<String, String>("doCancel", "true")); }

            JSONObject response = ApiClientHolder.getClient(getActivity()).postFormObject(builder.toString(), parameters, false);
            if (response != null) {
                // A reply without success true returns early, so the listener receives null for
                // both the result and the message.
                if (!response.optBoolean("success")) {
                    return;
                }
                result = CoreEntityFactory.parseTransactionState(response);
            }
        } catch (ServiceException se) {
            // The server's "exception" detail, when present, becomes the message handed to the
            // listener.
            String messageTag = null;
            if (null != se.getDetails()) {
                messageTag = se.getDetails().get("exception");
            }
            errorMessage = messageTag;
            //Return a generic error message if no tag was returned
            if (null == errorMessage) {
                errorMessage = getActivity().getString(R.string.server_error);
            }
        } catch (Exception e) {
            // Any other exception reports the generic server error text, with no detail from the
            // server.
            errorMessage = getActivity().getString(R.string.server_error);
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
        if (null == listener) {
            return;
        }

        listener.onBidCancelled(result, errorMessage);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!silent) {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }

    public CancelBidTask setCancelRequested(boolean cancelRequested) {
        this.cancelRequested = cancelRequested;
        return this;
    }

    public CancelBidTask setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public interface CancelBidListener {
        void onBidCancelled(Metadata result, String messageTag);
    }

}
