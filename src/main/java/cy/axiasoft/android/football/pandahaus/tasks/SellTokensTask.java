/*
 * Fetches the sell options for one token and delivers them to an OnSellTokensLoadedListener.
 * runInBackground requests the token's sell endpoint with the Stellar token included, and parses
 * availableSellTokens into a Token2 list and sell into a TokenAmount. A loading dialog tagged with
 * TAG is shown in onPreExecute and hidden in onComplete unless silent is set. Any field missing
 * from the response, or any exception, which is only printed, leaves the matching value null.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Token2;
import cy.axiasoft.android.r360.core.assets.TokenAmount;

import java.util.List;

import org.json.JSONObject;

public class SellTokensTask extends ApiTask {
    public static final String TAG = SellTokensTask.class.getSimpleName();
    private OnSellTokensLoadedListener listener;
    private List<Token2> sellTokens;
    private TokenAmount sell;
    private boolean silent = false;
    private String tokenId;

    public interface OnSellTokensLoadedListener {
        void onSellTokensLoaded(List<Token2> sellTokens, TokenAmount sell);
    }

    public SellTokensTask(AbstractActivity activity, String tokenId, OnSellTokensLoadedListener listener) {
        super(activity);
        this.listener = listener;
        this.tokenId = tokenId;
    }

    @Override
    protected void runInBackground() {
        try {
            String tokenId = this.tokenId;
            // The token id is put into the path as is; a null id becomes the text "null" in the
            // URL.
            JSONObject jsonObject = ApiClientHolder.getClient(getActivity()).getSessionObject("bsc/tokens/id/" + tokenId + "/sell/?includeStellarToken=true", false);
            if (jsonObject != null) {
                if (jsonObject.has("availableSellTokens")) {
                    sellTokens = CoreEntityFactory.parseAssetList(jsonObject.getJSONArray("availableSellTokens"));
                }
                if (jsonObject.has("sell")) {
                    sell = CoreEntityFactory.parseOffer(jsonObject.getJSONObject("sell"));
                }
            }

        } catch (AuthenticationException authX) {
            authX.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete() {
        if (!silent) hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (listener == null) return;
        // Either argument may be null when the response lacked that key or the request failed.
        listener.onSellTokensLoaded(sellTokens, sell);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is registered under TAG so that onComplete can hide the same dialog with
        // hideDialog(TAG).
        if (!silent) presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
    }
}
