/*
 * Loads one page of the user's points history, optionally filtered by point types, and passes it
 * to a HistoryCallback with the page number and the server's total. runRequest reads the page from
 * its first parameter and adds one source parameter per type. It parses feed items from the
 * objects array and records totalCount when the server sends it. onResult maps cancellation or a
 * missing list to onHistoryFailed.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.JsonEntityFactory;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.PointEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsHistoryTask extends
		BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

	private static final String tag = PointsHistoryTask.class.getSimpleName();
	private int pageSize = 20 ;
	private HistoryCallback callback;
	PointEntry.PointType[] sources;
	private int currentPage = -1;
	/**
	 * Stays -1 when the response carries no totalCount.
	 */
	private int totalCount = -1 ;

	public PointsHistoryTask(AbstractActivity activity,
                             PointEntry.PointType[] sources, HistoryCallback callback) {
		super(activity);
		this.callback = callback;
		this.sources = sources;
	}

	@Override
	protected Pair<Boolean, List<Entity>> runRequest(Integer... params)
			throws NetworkException {
		int page = params[0];
		// A task cancelled before the request returns an empty pair, which onResult still reports
		// as a failure because isCancelled holds.
		if (isCancelled()) {
			return new Pair<Boolean, List<Entity>>(Boolean.FALSE,
					new ArrayList<Entity>());
		}

		StringBuilder url = new StringBuilder("points/history?pageNumber=" + page
				+ "&pageSize=" + pageSize);
		if (null != sources) {
			for (PointEntry.PointType source : sources) {
				// Each type adds its own parameter; two types give
				// "...&pageSize=20&source=X&source=Y" in array order.
				url.append("&source=" + source.toString());
			}
		}
		List<Entity> results = new ArrayList<>();
		JSONObject responseObj = ApiClientHolder.getClient(this.getActivity()).getSessionObject(url.toString(), false);
		// A null response yields an empty list with FALSE, which is delivered as a loaded page.
		if (responseObj != null) {
			JSONArray objects = responseObj.optJSONArray("objects") ;
			results.addAll(JsonEntityFactory.parseFeedItems(objects));
            if (responseObj.has("totalCount")) {
                totalCount = responseObj.optInt("totalCount");
            }
		}

		Pair<Boolean, List<Entity>> pair = new Pair<Boolean, List<Entity>>(
				results.size() >= pageSize, results);
		currentPage = page;
		return pair;
	}

	@Override
	protected void onResult(Pair<Boolean, List<Entity>> result) {
		if (isCancelled()) {
			callback.onHistoryFailed();
			return;
		}
		if (result == null || result.second == null) {
			callback.onHistoryFailed();
			return;
		}
		callback.onHistoryLoaded(result, currentPage, totalCount) ;
	}

    public interface HistoryCallback {
		public void onHistoryLoaded(Pair<Boolean, List<Entity>> pair, int currentPage, int totalCount);

		public void onHistoryFailed();
	}


}
