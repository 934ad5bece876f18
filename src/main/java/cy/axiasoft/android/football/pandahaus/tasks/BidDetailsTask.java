/*
 * Fetches one token by id, with its bids filled in, and delivers the parsed Product to a
 * BidDetailsListener. runInBackground stores the parse result in the bid field, and onSuccess
 * later reads that field for the listener. A loading dialog tagged with TAG is shown in
 * onPreExecute and hidden in onComplete, both guarded by the same silent flag so they pair up.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;

import org.json.JSONObject;

public class BidDetailsTask extends ApiTask {
    public static final String TAG = BidDetailsTask.class.getSimpleName();
    private boolean silent = false;
    private BidDetailsListener listener;
    private String bidId;
    private Product bid;

    public BidDetailsTask(AbstractActivity activity, String bidId, BidDetailsListener listener) {
        super(activity);
        this.listener = listener;
        this.bidId = bidId;
    }

    @Override
    protected void runInBackground() {
        try {
            StringBuilder builder = new StringBuilder();
            String bId = bidId;
            // For bidId "7" the request path becomes "bsc/tokens/id/7?fillBids=true".
            builder.append("bsc/tokens/id/").append(bId).append("?fillBids=true");

            JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(builder.toString(), false);
            // A null response or any caught exception leaves bid null, and onSuccess still passes
            // that null to the listener, so listeners must handle a missing Product.
            if (response != null) {
                bid = CoreEntityFactory.parseNft(response, null);
            }
        } catch (AuthenticationException ae) {
            ae.printStackTrace();
        } catch (Exception e) {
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
        if (null == listener) {
            return;
        }

        listener.onBidLoaded(bid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!silent) {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }

    public interface BidDetailsListener {

        void onBidLoaded(Product result);
    }

}
