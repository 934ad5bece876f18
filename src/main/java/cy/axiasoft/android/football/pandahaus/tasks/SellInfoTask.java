/*
 * Loads one sell offer for a token from
 * "bsc/tokens/id/<tokenId>/sell/get/<sellId>/<sellerId>?ts=<millis>" and parses it into a
 * TokenAmount. For tokenId "7", sellId "3" and sellerId "9", the path is
 * "bsc/tokens/id/7/sell/get/3/9" plus the timestamp query. onSuccess hands the result to
 * SellInfoListener, and dialogs are shown and hidden under TAG unless silent is set.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.TokenAmount;

import org.json.JSONObject;

public class SellInfoTask extends ApiTask {
    public static final String TAG = SellInfoTask.class.getSimpleName();
    private SellInfoListener listener;
    private boolean silent = false;
    private String error = null;
    String tokenId;
    String sellId;
    String sellerId;
    TokenAmount sellInfo = null;

    public SellInfoTask(AbstractActivity activity,  String tokenId, String sellId, String sellerId, SellInfoListener listener) {
        super(activity);
        this.listener = listener;
        this.tokenId = tokenId;
        this.sellId = sellId;
        this.sellerId = sellerId;
    }

    @Override
    protected void runInBackground() {
        try {
            String command = "/sell/get/" +sellId + "/" + sellerId;
            // The millisecond timestamp makes each URL differ.
            String params = "?ts=" +System.currentTimeMillis();
            JSONObject jObj = ApiClientHolder.getClient(getActivity()).getSessionObject("bsc/tokens/id/" + tokenId + command + params, false);
            // optBoolean returns false when "success" is absent, so only an explicit true response
            // is parsed.
            if (jObj != null && jObj.optBoolean("success")) {
                //make sure it was successful
                sellInfo = CoreEntityFactory.parseOffer(jObj);
            }
        } catch (ServiceException e) {
            e.printStackTrace();
            if (e.getErrorData() != null) {
                // Prefers the "exception" entry of the error data, then falls back to the generic
                // server_error string.
                error = e.getErrorData().get("exception");
            }

            if (error == null) {
                error = getActivity().getString(R.string.server_error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception sets the generic server_error text.
            error = getActivity().getString(R.string.server_error);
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
        // Receives null whenever the request failed or the server did not report success.
        listener.onSellInfoLoaded(sellInfo);
    }

    @Override
    protected void onPreExecute() {
        // Runs the parent's pre-execute step before possibly showing the dialog.
        super.onPreExecute();
        if (!silent) {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }

    public interface SellInfoListener {
        void onSellInfoLoaded(TokenAmount t);
    }
}
