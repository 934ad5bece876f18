/*
 * Loads one page of NFT collections, either for one team or for all teams, and reports the page or
 * a failure to a listener. runRequest takes the page number as its first argument and builds the
 * query from it, the page size and the featured flag. It returns a pair of a has-more flag and the
 * parsed list. onResult reports a cancelled run or a missing result as onLoadFailed, and otherwise
 * passes the pair with pageNumber. setFeatured and setPageSize return this, so they can be chained
 * before the task starts.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Listing2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NftCollectionTask extends BaseTask<Integer, Void, Pair<Boolean, List<Listing2>>> {

    private int pageSize = 20;
    /**
     * Stays -1 until a request completes without throwing. runRequest then stores the page it
     * asked for.
     */
    private int pageNumber = -1;
    private boolean featured = false;
    private Long teamId;
    private NftCollectionListener listener;

    public NftCollectionTask(AbstractActivity pActivity, Long pTeamId, NftCollectionListener pListener) {
        super(pActivity);
        this.teamId = pTeamId;
        listener = pListener;


    }

    private int getPageSize() {
        return pageSize;
    }

    @Override
    protected Pair<Boolean, List<Listing2>> runRequest(Integer... pParams) {

        // Only the first parameter is read. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        int p = pParams[0];


        Session sess = ApiClientHolder.getClient(getActivity());

        StringBuilder requestPath = new StringBuilder("nft/collections");

        if (null != teamId) {

            requestPath.append("/team/" + teamId);

        } else {
            requestPath.append("/all");

        }
        // For team 5, page 2, size 20 with featured set, the path is
        // nft/collections/team/5?pageSize=20&pageNumber=2&fillNFTOrders=true&fillBids=true&featured=true.
        requestPath.append("?pageSize=");
        requestPath.append(getPageSize());
        requestPath.append("&pageNumber=");
        requestPath.append(p);

        requestPath.append("&fillNFTOrders=true&fillBids=true");

        Pair<Boolean, List<Listing2>> pair = null;
        if (featured) {
            requestPath.append("&featured=true");

        }
        try {
            JSONObject json = sess.getSessionObject(requestPath.toString(), false);
            // json is not null-checked. A null reply throws here, and the catch below returns
            // null.
            List<Listing2> arr = CoreEntityFactory.parseTokenTeamList(json.optJSONArray("objects"));

            // If parsing gives null, pair stays null and onResult reports a failure, but
            // pageNumber is still updated below.
            if (arr != null) {
                // a full page means there may be more to load
                boolean hasMore = arr.size() >= getPageSize();
                // With a page size of 20, a page of 20 gives true and a page of 13 gives false. An
                // exactly full last page still says true, and the next request then comes back
                // short or empty.
                pair = new Pair<Boolean, List<Listing2>>(hasMore, arr);

            }
        } catch (AuthenticationException e) {
            e.printStackTrace();

            // The error result is null, so onResult reports it as a failure rather than a loaded
            // page.
            return null;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
        pageNumber = p;
        return pair;
    }

    public NftCollectionTask setFeatured() {
        this.featured = true;
        return this;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Listing2>> pResult) {
        if (isCancelled()) {
            // raise error
            listener.onLoadFailed();
            return;
        }

        if (pResult == null || pResult.second == null) {
            // raise error
            listener.onLoadFailed();
            return;
        }
        // pageNumber is the page just loaded.
        listener.onPageLoaded(pResult, pageNumber);
        return;

    }

    public NftCollectionTask setPageSize(int pPageSize) {
        this.pageSize = pPageSize;
        return this;
    }

    public interface NftCollectionListener {
        void onPageLoaded(Pair<Boolean, List<Listing2>> pair, int pageNumber);

        void onLoadFailed();

    }


}
