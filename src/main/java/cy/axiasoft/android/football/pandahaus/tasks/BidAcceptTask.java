/*
 * Accepts a bid on a token by posting a form to bsc/tokens/id/{bidId}/bid/accept with the hash,
 * the quantity and the optional doApproval and doAccept flags, then hands the parsed Bid or an
 * error message to a BidListener. onPreExecute shows a loading dialog tagged with logTag unless
 * setSilent(true) was called, and onComplete hides the dialog under that same tag, so both must
 * see the same silent value. The chained setters return the task and must be called before it
 * starts, because runInBackground reads the flags when it builds the request. The outcome is kept
 * in bidResult and errorMessage and read back in onSuccess.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Bid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BidAcceptTask extends ApiTask {

    public static final String logTag = BidAcceptTask.class.getSimpleName();

    String bidId;

    String hash;

    private Long quantity;

    private Bid bidResult;

    boolean doAccept = false;

    boolean doApproval = false;

    private boolean silent = false;

    private String errorMessage = null;

    private BidListener listener;

    public BidAcceptTask(AbstractActivity activity, String bidId, Long quantity, String hash, BidListener listener) {
        super(activity);
        this.listener = listener;
        this.bidId = bidId;
        this.hash = hash;
        this.quantity = quantity;
    }

    @Override
    protected void runInBackground() {
        try {
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append("bsc/tokens/id/" + bidId);
            uriBuilder.append("/bid/accept");

            //Create cache breaker
            uriBuilder.append("?ts=" + System.currentTimeMillis());

            //Create request
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("hash", hash));
            // Concatenating with an empty string turns a null quantity into the text "null" rather
            // than throwing.
            params.add(new Pair<>("quantity", quantity + ""));
            if(doApproval) {
                params.add(new Pair<>("doApproval", "true"));
            }

            if(doAccept) {
                params.add(new Pair<>("doAccept", "true"));
            }

            JSONObject response = ApiClientHolder.getClient(getActivity()).postFormObject(uriBuilder.toString(), params, false);
            // When the server answers without success, the generic server error string is reported.
            if(response != null) {
                // When the response is null, neither field is set and the listener receives null
                // for both the bid and the error.
                boolean success = response.optBoolean("success");
                if(success) {
                    bidResult = CoreEntityFactory.parseBidState(response);
                } else {
                    errorMessage = getActivity().getString(R.string.server_error);
                }
            }
        } catch(ServiceException e) {
            e.printStackTrace();
            // The server's "exception" entry is preferred as the message. When there is no error
            // data or no such entry, the generic server error string is used instead.
            if(e.getErrorData() != null) {
                errorMessage = e.getErrorData().get("exception");
            }
            if(errorMessage == null) {
                errorMessage = getActivity().getString(R.string.server_error);
            }
        } catch(Exception e) {
            e.printStackTrace();
            errorMessage = getActivity().getString(R.string.server_error);
        }
    }

    @Override
    protected void onComplete() {
        if(!silent) {
            hideDialog(logTag);
        }
    }

    @Override
    protected void onSuccess() {
        if(listener == null) {
            return;
        }
        // This is called on failure too. The listener tells the outcomes apart by which of the two
        // arguments is non-null.
        listener.onBidResult(bidResult, errorMessage);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!silent) {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, logTag);
        }
    }

    public BidAcceptTask setDoAccept(boolean doAccept) {
        this.doAccept = doAccept;
        return this;
    }

    public BidAcceptTask setDoApproval(boolean doApproval) {
        this.doApproval = doApproval;
        return this;
    }

    public BidAcceptTask setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public interface BidListener {
        void onBidResult(Bid bid, String error);
    }

}
