/*
 * Fetches one page of btbtickets entries for a status and merchant and reports it to a
 * PagedListener. runRequest takes the page number as its first parameter and builds the query URL.
 * It parses the response's objects array with parseVoucherList and records the page number and any
 * totalCount from the response. onResult passes the page, with a flag telling whether a full page
 * came back, to onPageLoaded, or calls onEmpty when no list is present. It then drops the
 * listener, so each task delivers at most once.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PagedLoadTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    @SuppressWarnings("unused")
    private final static String TAG = PagedLoadTask.class.getSimpleName();

    public interface PagedListener {
        void onPageLoaded(Pair<Boolean, List<Entity>> page, int pageNumber, int totalCount);

        void onEmpty();
    }

    private Long merchantId = null;
    Long ownerMerchantId;
    private String status = "expired";

    /**
     * Fixed at 20 items; it sets both the requested size and the threshold for the has-more flag.
     */
    private int pageSize = 20;
    private int currentPage = -1;
    /**
     * Stays -1 until a response carries totalCount, and is passed to the listener as is.
     */
    private int totalCount = -1;

    private PagedListener listener;

    public PagedLoadTask(AbstractActivity activity, Long merchantId, Long ownerMerchantId, String status, PagedListener listener) {
        super(activity);
        this.listener = listener;
        this.merchantId = merchantId;
        this.ownerMerchantId = ownerMerchantId;
        this.status = status;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
        // The page number must be passed to execute; with no parameters this index access throws.
        final int page = params[0];

        if (isCancelled()) {
            // A task cancelled before the request returns an empty list flagged false without
            // contacting the server.
            return new Pair(false, new ArrayList<Entity>());
        }
        final List<Entity> timeLine = new ArrayList<Entity>();
        final Session session = ApiClientHolder.getClient(getActivity());
        StringBuilder b = new StringBuilder();

        // Example: status active, page 2, merchantId 7 and ownerMerchantId 3 give
        // btbtickets/active?pageSize=20&pageNumber=2&merchantId=7&ownerMerchantId=3. merchantId is
        // skipped when null, but ownerMerchantId is always appended, so a null owner appears as
        // the text null.
        b.append("btbtickets/").append(status);
        b.append("?pageSize=").append(pageSize);

        b.append("&pageNumber=").append(page);

        if (merchantId != null) {
            b.append("&merchantId=").append(merchantId + "");
        }

        b.append("&ownerMerchantId=").append(ownerMerchantId + "");

        JSONObject tlJson = session.getSessionObject(b.toString(), false);
        if (tlJson != null) {
            List<Subscription> items = CoreEntityFactory.parseVoucherList(tlJson.optJSONArray("objects"));
            if (items != null) {
                timeLine.addAll(items);
            }

            if (tlJson.has("totalCount")) {
                totalCount = tlJson.optInt("totalCount");
            }

        }
        // The flag is true when at least pageSize items arrived, e.g. 20 items give true and 13
        // give false, telling the caller whether another page may follow.
        final Pair<Boolean, List<Entity>> pair = new Pair<Boolean, List<Entity>>(timeLine.size() >= pageSize, timeLine);

        currentPage = page;
        return pair;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        try {
            // A cancelled task reports nothing, yet the finally block still clears the listener.
            if (isCancelled()) {
                return;
            }
            // runRequest returns pairs with a non-null list, so onEmpty is reached only when the
            // result itself is null.
            if (result != null && result.second != null) {

                listener.onPageLoaded(result, currentPage, totalCount);

            } else {

                listener.onEmpty();
            }
        } finally {
            listener = null;
        }
    }

}
