/*
 * Loads one page of NFT tokens. runRequest picks the path from collectionId, teamId and subPath.
 * It adds paging, the fill flags and the optional featured flag, then either a filter or the
 * buyNow and withOffers flags. It parses "objects" into Products and returns a pair of hasMore and
 * the list. onResult passes that pair and the page number to the callback, or calls onFailure. The
 * setters return this for chaining and take effect only before runRequest builds the URL.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NftTokenListTask extends BaseTask<Integer, Void, Pair<Boolean, List<Product>>> {

    private NftTokenListCallback callback;
    /**
     * collectionId is filled from the constructor's conversationId argument.
     */
    private Long teamId, collectionId;
    private int pageSize = 20;
    private int pageNumber = -1;
    boolean featured = false;
    private String filter = null;
    private boolean buyNow = false;
    private boolean withOffers = false;


    private String subPath = null;


    public NftTokenListTask(AbstractActivity activity, Long teamId, Long conversationId, NftTokenListCallback callback) {
        super(activity);
        this.teamId = teamId;
        this.collectionId = conversationId;
        this.callback = callback;
    }


    private int getPageSize() {
        return this.pageSize;
    }

    /**
     * Ignored whenever a non-blank filter is set.
     */
    public NftTokenListTask setBuyNow(boolean nowPlaying) {
        this.buyNow = nowPlaying;
        return this;
    }

    @Override
    protected Pair<Boolean, List<Product>> runRequest(Integer... params) {
        int pageNum = params[0];
        // The page number is stored before the request, so it already holds the requested page if
        // the request fails.
        this.pageNumber = pageNum;

        Session session = ApiClientHolder.getClient(getActivity());
        StringBuilder urlBuff = new StringBuilder();
        urlBuff.append("nft/tokens");
        // no team and no collection: global listing
        if (null == teamId && null == collectionId)
            urlBuff.append("/global/all");
        else {
            // A collection takes precedence over a team, and subPath is only used on the team
            // path. For example, teamId 5 with subPath "x" gives nft/tokens/team/5/x, while teamId
            // 5 with collectionId 9 gives nft/tokens/collection/9.
            if (null != collectionId)
                urlBuff.append("/collection/" + collectionId);
            else if (null != teamId) {
                urlBuff.append("/team/" + teamId);
                if (null != subPath) {
                    urlBuff.append("/" + subPath);
                }
            }
        }
        urlBuff.append("?pageSize=");
        urlBuff.append(getPageSize());
        urlBuff.append("&pageNumber=");
        urlBuff.append(pageNum);
        urlBuff.append("&fillNFTOrders=true&fillBids=true");


        if (this.featured)
            urlBuff.append("&featured=true");

        // A filter made only of whitespace counts as absent. A real filter excludes the buyNow and
        // withOffers flags from the query.
        if (null != filter && filter.trim().length() > 0) {
            urlBuff.append("&filter=");
            urlBuff.append(EntityCache.urlEncode(this.filter));
        } else {
            if (buyNow)
                urlBuff.append("&buyNow=true");
            if (withOffers)
                urlBuff.append("&withOffers=true");
        }
        JSONObject json;
        List<Product> tokens;
        Pair<Boolean, List<Product>> final_collection = null;
        try {
            String url = urlBuff.toString();
            json = session.getSessionObject(url, false);
            // A null response or a parse error returns null from a catch, which onResult turns
            // into onFailure.
            tokens = CoreEntityFactory.parseNftList(json.optJSONArray("objects"), null);

        } catch (AuthenticationException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (tokens != null) {
            boolean hasMore = false;
            // hasMore is true when the page is full. For example, with pageSize 20, twenty tokens
            // give true.
            if (tokens.size() >= getPageSize()) {
                hasMore = true;
            }

            final_collection = new Pair<Boolean, List<Product>>(hasMore, tokens);
        }

        pageNumber = pageNum;
        return final_collection;
    }

    public NftTokenListTask setFilter(String filterString) {
        this.filter = filterString;
        return this;
    }

    public NftTokenListTask setFeatured(boolean featured) {
        this.featured = featured;
        return this;
    }


    @Override
    protected void onResult(Pair<Boolean, List<Product>> result) {
        // A cancelled task still calls onFailure, and the callback is not cleared afterwards.
        if (this.isCancelled()) {
            callback.onFailure();
        } else if (result == null || result.second == null) {
            callback.onFailure();
        } else {
            callback.onResult(result, pageNumber);
        }
    }

    public NftTokenListTask setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public NftTokenListTask setSubPath(String subPath) {
        this.subPath = subPath;
        return this;
    }


    public NftTokenListTask setWithOffers(boolean withOffers) {
        this.withOffers = withOffers;
        return this;
    }

    public interface NftTokenListCallback {
        void onResult(Pair<Boolean, List<Product>> result, int pageNumber);

        void onFailure();
    }
}
