/*
 * Fetches one page of tickets for a status, optionally limited to one merchant, and reports them
 * through TicketsCallback. runRequest takes the page number as its first argument. It records that
 * page in currentPage and any totalCount the response carries. onResult passes both with the page
 * to the callback and then clears the callback, so a task instance reports at most once.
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

public class FetchTicketsTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {
	private static final String logTag = FetchTicketsTask.class.getSimpleName();
	private TicketsCallback callback;
	private int pageSize = 20;
	private int currentPage = -1;
	/**
	 * Stays -1 when the response omits totalCount.
	 */
	private int totalCount = -1;
	private Long merchantId = null;
	/**
	 * The status becomes the path segment after "tickets/". The constructor always overwrites this
	 * default.
	 */
	private String status = "expired";

	public FetchTicketsTask(AbstractActivity activity, Long merchId, String status, TicketsCallback callback) {
		super(activity);
		this.callback = callback;
		this.merchantId = merchId;
		this.status = status;
	}


	@Override
	protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
		int page = params[0];

		// When cancelled before the request, returns an empty list with no more pages. onResult
		// ignores it because it checks isCancelled again.
		if (isCancelled()) return new Pair<>(false, new ArrayList<Entity>());

		List<Entity> results = new ArrayList<>();
		Session service = ApiClientHolder.getClient(getActivity());
		StringBuilder resource = new StringBuilder("tickets/"+status);

		resource.append("?pageSize=");
		resource.append(pageSize);
		resource.append("&pageNumber=");
		resource.append(page);

        if (merchantId != null) {
            resource.append("&merchantId=");
            resource.append("" + merchantId);
        }

		JSONObject response = service.getSessionObject(resource.toString(), false);

		if (response != null) {
			List<Payment3> coupons = CoreEntityFactory.parseCouponList(response.optJSONArray("objects"));

			if (coupons != null) {
				results.addAll(coupons);
			}

			if (response.has("totalCount")) {
				this.totalCount = response.optInt("totalCount");
			}
		}

		boolean hasMore = false;

		// A full page implies more may follow. With pageSize 20, 20 results give true and 19 give
		// false. An exact multiple leads to one extra request that comes back empty.
		if (results.size() >= pageSize) hasMore = true;

		Pair<Boolean, List<Entity>> data = new Pair<Boolean, List<Entity>>(hasMore, results);

		currentPage = page;

		return data;
	}

	@Override
	protected void onResult(Pair<Boolean, List<Entity>> entities) {
		try {
			if (isCancelled()) return;

			// A null pair or null list is reported as a failure. An empty list is still passed to
			// onTicketsLoaded.
			if (entities == null || entities.second == null) {
				callback.onFailed();
				return;
			}

			callback.onTicketsLoaded(entities, currentPage, totalCount);
		}
		finally {
			// Runs on every path, including cancellation and failure, dropping the reference to
			// the caller.
			this.callback = null;
		}
	}

	public interface TicketsCallback {
		void onFailed();
		void onTicketsLoaded(Pair<Boolean, List<Entity>> tickets, int pageNumber, int totalCount);
	}
}
