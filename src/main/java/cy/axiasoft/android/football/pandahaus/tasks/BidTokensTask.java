/*
 * Loads the tokens available for bidding and the existing bid for one bid id, then hands both to a
 * listener. runInBackground fills tokens and bid only from the keys present in the reply. Either
 * value stays null when its key is absent, the reply is null or an exception is thrown, and the
 * listener is still called with them. silent starts false and has no setter here, so a dialog
 * tagged TAG is shown in onPreExecute and hidden in onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Quote;
import cy.axiasoft.android.r360.core.assets.Token2;

import java.util.List;

import org.json.JSONObject;

public class BidTokensTask extends ApiTask {

    /**
     * TAG is also the dialog tag, which pairs presentLoadingDialog with hideDialog.
     */
    public static final String TAG = BidTokensTask.class.getSimpleName();

    private List<Token2> tokens;

    private Quote bid;

    private boolean silent = false;

    private BidTokensListener listener;
    private String bidId;


    public interface BidTokensListener {
        void onBidTokensLoaded(List<Token2> tokens, Quote bid);
    }

    public BidTokensTask(AbstractActivity pActivity, String pBidId, BidTokensListener pListener) {
        super(pActivity);
        listener = pListener;
        bidId = pBidId;
    }

    @Override
    protected void runInBackground() {
        try {

            // For a bidId of 42 the path is bsc/tokens/id/42/bid/.
            String bidsPath = "bsc/tokens/id/" + bidId + "/bid/";
            JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(bidsPath, false);
            if (null != json) {
                if (json.has("availableBiddingTokens")) {
                    tokens = CoreEntityFactory.parseAssetList(json.getJSONArray("availableBiddingTokens"));
                }
                if (json.has("bid")) {
                    bid = CoreEntityFactory.parseOrder(json.getJSONObject("bid"));
                }

            }

        } catch (AuthenticationException e) {
            e.printStackTrace();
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
        if (listener == null) {
            return;
        }

        listener.onBidTokensLoaded(tokens, bid);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!silent) {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }


    }

}
