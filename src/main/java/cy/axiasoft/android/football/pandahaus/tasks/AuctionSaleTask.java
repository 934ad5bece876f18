/*
 * Posts a putonsale or removefromsale action with sale type auction for one token id, parses the
 * returned JSON into a Product and hands it to a Listener. setPutOnSale or setRemoveFromSale must
 * be called before the task runs; without either, runInBackground returns at once and the token
 * stays null. The silent flag decides whether onPreExecute shows, and onComplete hides, the
 * loading dialog keyed by TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * puts a token on auction sale or removes it from sale and returns the updated token
 */
public class AuctionSaleTask extends ApiTask {
    public final static String TAG = AuctionSaleTask.class.getSimpleName();


    /**
     * Parsed result of the request; stays null if no action was set, the response was null or the
     * request threw.
     */
    private Product token;


    private Listener listener;
    private String objectId;
    private String action, saleType;

    /**
     * When true, neither the loading dialog nor its dismissal is triggered, so both stay paired.
     */
    private boolean silent = false;

    public AuctionSaleTask(AbstractActivity activity, String objectId, Listener listener) {
        super(activity);

        this.listener = listener;
        this.objectId = objectId;
    }

    @Override
    protected void runInBackground() {
        if (action == null || saleType == null) {
            return;
        }
        try {
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", action));
            params.add(new Pair<>("saleType",saleType));

            // objectId is concatenated into the path as given, and fillBids=true is always added
            // to the query.
            String url = "bsc/tokens/id/" + objectId + "?fillBids=true";

            JSONObject json = ApiClientHolder.getClient(getActivity()).postFormObject(url, params, false);
            if (json != null) {
                token = CoreEntityFactory.parseNft(json, null);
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


        // The token passed here may be null, so listeners must handle that case.
        listener.onResult(token);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!silent) {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }



    /**
     * Returns this so the action can be chained onto the constructor before the task is executed.
     */
    public AuctionSaleTask setPutOnSale() {
        this.action =  "putonsale";
        saleType = "auction";
        return this;
    }

    public AuctionSaleTask setRemoveFromSale() {
        this.action =  "removefromsale";
        saleType = "auction";
        return this;
    }


    public interface Listener {
        void onResult(Product token);
    }
}
