/*
 * Loads one page of ticket reservations, optionally for a single merchant, with the page number
 * passed to execute. runRequest builds the query, parses the coupons and records totalCount and
 * pageNumber. onResult forwards them to the callback, which is used at most once and then cleared.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Payment3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TicketReservationsTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    private static final String TAG = TicketReservationsTask.class.getSimpleName();
    private TicketReservationCallback callback;
    /**
     * Twenty entries per page; pageNumber and totalCount stay -1 until a response sets them.
     */
    private int pageSize = 20;
    private int pageNumber = -1;
    private int totalCount = -1;
    private Long merchantId = null;

    public TicketReservationsTask(AbstractActivity activity, Long merchantId, TicketReservationCallback callback) {
        super(activity);
        this.callback = callback;
        this.merchantId = merchantId;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
        // The first execute argument is required; executing with no arguments throws here.
        int currentPageNumber = params[0];
        if (isCancelled()) {
            return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
        }
        boolean hasMore = false;
        List<Entity> result = new ArrayList<Entity>();

        Session client = ApiClientHolder.getClient(getActivity());
        StringBuilder sb = new StringBuilder();
        sb.append("stellar/merchants/ticketReservations?withManaged=true&withTicketStats=true");
        sb.append("&pageSize=");
        sb.append(pageSize);
        sb.append("&pageNumber=");
        sb.append(currentPageNumber);

        // For example, page 2 with merchant 7 ends the query with
        // pageSize=20&pageNumber=2&merchantId=7.
        if (merchantId != null) {
            sb.append("&merchantId=");
            sb.append(merchantId + "");
        }

        JSONObject resp = client.getSessionObject(sb.toString(), false);
        if (resp != null) {
            List<Payment3> coupons = CoreEntityFactory.parseCouponList(resp.optJSONArray("objects"));
            // A null coupon list is skipped, which leaves an empty page.
            if (coupons != null) result.addAll(coupons);
            if (resp.has("totalCount")) {
                this.totalCount = resp.optInt("totalCount");
            }
        }

        // Exactly 20 results report hasMore true even when no further page exists.
        hasMore = result.size() >= pageSize;
        Pair<Boolean, List<Entity>> ret = new Pair<Boolean, List<Entity>>(hasMore, result);
        pageNumber = currentPageNumber;
        return ret;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        try {
            // Unlike a null result, cancellation calls neither callback method; the finally block
            // still clears the callback.
            if (isCancelled()) {
                return;
            }
            if (result == null || result.second == null) {
                callback.onFailure();
                return;
            }
            callback.onPage(result, pageNumber, this.totalCount);
        } finally {
            // Clearing the callback releases the caller once the page has been delivered or
            // skipped.
            callback = null;
        }
    }

    public interface TicketReservationCallback {
        
        void onPage(Pair<Boolean, List<Entity>> page, int pageNumber, int totalCount);

        void onFailure();
    }
}
