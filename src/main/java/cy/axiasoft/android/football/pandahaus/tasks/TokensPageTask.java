/*
 * Loads one page of tokens as Product items, either for all users or for one user, and reports the
 * page to a TokensListener. The page number arrives as the task's single argument. runRequest
 * builds the URL, applies at most one filter, parses the "objects" array and returns a pair whose
 * first value says whether the page holds any items. onResult turns a cancelled task, a null pair
 * or a null list into onTokensFailed. Otherwise it passes on the pair along with the number stored
 * in page.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TokensPageTask extends BaseTask<Integer, Void, Pair<Boolean,
        List<Product>>> {
    private TokensListener listener;
    private Long userId;
    private int pageSize = 10;
    /**
     * This is -1 until a request completes; after that it holds the number of the last page that
     * was parsed.
     */
    private int page = -1;
    private boolean buyNowOnly = false;
    private boolean withOffers = false;
    private boolean receivedOffersOnly = false;
    private boolean createdOnly = false;


    public TokensPageTask(AbstractActivity activity, Long userId,
                          TokensListener listener) {
        super(activity);
        this.userId = userId;
        this.listener = listener;
    }

    private int getPageSize() {
        return pageSize;
    }

    @Override
    protected Pair<Boolean, List<Product>> runRequest(Integer... pageId) {
        // Only the first argument is read, so the task has to be executed with at least one page
        // number.
        int pageNumber = pageId[0];
        Session session = ApiClientHolder.getClient(getActivity());
        StringBuilder url = new StringBuilder("bsc/tokens/all?pageSize=");
        url.append(getPageSize());
        url.append("&pageNumber=");
        url.append(pageNumber);
        url.append("&fillNFTOrders=true&fillBids=true");
        // With a user id, the URL is rebuilt for that user's tokens with the same paging. For
        // example, user 42 and page 3 give
        // bsc/tokens/all/42?pageSize=10&pageNumber=3&fillNFTOrders=true&fillBids=true.
        if(userId != null) {
            url = new StringBuilder("bsc/tokens/all/" + userId + "?" +
                    "pageSize=");
            url.append(getPageSize());
            url.append("&pageNumber=");
            url.append(pageNumber);
            url.append("&fillNFTOrders=true&fillBids=true");
        }
        // The filters exclude each other in this order. If several setters were given true, only
        // the first of buyNow, withOffers, receivedOffers and created is sent.
        if(buyNowOnly) {
            url.append( "&buyNow=true");
        } else if(withOffers) {
            url.append( "&withOffers=true");
        } else if(receivedOffersOnly) {
            url.append( "&receivedOffers=true");
        } else if(createdOnly) {
            url.append( "&created=true");
        }
        Pair<Boolean,List<Product>> result = null;
        List<Product> products = null;
        try {
            JSONObject tokensObj = session.getApiObject(url.toString());
            products = CoreEntityFactory.parseNftList(tokensObj.optJSONArray("objects"),
                                tokensObj.optString("loggedInUserAddress"));
        } catch(AuthenticationException e) {
            e.printStackTrace();
            // An authentication error returns false with an empty list. onPostExecute20 treats
            // that as loaded, not failed.
            return new Pair<Boolean, List<Product>>(false, new ArrayList<Product>());
        } catch(Exception e) {
            // Any other failure returns null, which onResult reports as onTokensFailed.
            e.printStackTrace();
            return null;
        }
        // An empty list still gives a non-null pair with first set to false. An empty page
        // therefore arrives as loaded, not as a failure.
        boolean hasProducts = false;
        if(products != null && products.size() > 0) {
            hasProducts = true;
        }
        if(products != null) {
            result = new Pair<>(hasProducts, products);
        }
        // page changes only when this line is reached. The authentication branch returns before
        // it, so a first call that ends there leaves page at -1.
        this.page = pageNumber;
        return result;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Product>> result) {
        // listener is used without a null check, so a TokensListener is required.
        if(isCancelled()) {
            listener.onTokensFailed();
            return;
        }
        if(result == null || result.second == null) {
            listener.onTokensFailed();
        } else {
            listener.onTokensLoaded(result, page);
        }
    }

    public TokensPageTask setBuyNow(boolean buyNow) {
        this.buyNowOnly = buyNow;
        return this;
    }

    public TokensPageTask setWithOffers(boolean withOffers) {
        this.withOffers = withOffers;
        return this;
    }

    public TokensPageTask setReceivedOffers(boolean receivedOffers) {
        this.receivedOffersOnly = receivedOffers;
        return this;
    }

    public TokensPageTask setCreated(boolean created) {
        this.createdOnly = created;
        return this;
    }

    public interface TokensListener {
        public void onTokensLoaded(Pair<Boolean,List<Product>> result, int pageId);

        public void onTokensFailed();
    }
}
