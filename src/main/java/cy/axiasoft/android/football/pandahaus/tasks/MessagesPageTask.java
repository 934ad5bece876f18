/*
 * Loads one page of player messages, newest first, and reports it once to a callback. runRequest
 * builds the query from the optional filter, pageSize and the requested page number. It parses the
 * returned objects into posts, pairs them with a has-more flag and records the page in
 * currentPage. onResult then sends the pair to onMessagesLoaded or calls onLoadFailed, and drops
 * the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessagesPageTask extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {

	private final static String TAG = MessagesPageTask.class.getSimpleName();

	private final String filter;
	private int pageSize = 20;
	/**
	 * Stays -1 until a request completes, then holds the page number passed to the callback.
	 */
	private int currentPage = -1;

	public interface PageCallback {
		void onMessagesLoaded(final Pair<Boolean, List<Post2>> result, final int page);

		void onLoadFailed();
	}

	private PageCallback listener;

	public MessagesPageTask(final AbstractActivity activity, final String viewMode, final PageCallback listener) {
		super(activity);
		this.filter = viewMode;
		this.listener = listener;
	}

	@Override
	protected Pair<Boolean, List<Post2>> runRequest(final Integer... values) throws NetworkException {
		// Callers must pass at least one value, the page number; any extra values are ignored.
		final int page = values[0];
		if (isCancelled()) {
			// A cancelled task returns an empty page marked as having no more pages, without
			// calling the server.
			return new Pair<Boolean, List<Post2>>(false, new ArrayList<Post2>());
		}
		final StringBuilder uri = new StringBuilder();
		uri.append("intranet/messages/players/?viewMode=l");
		if (filter != null) {
			uri.append("&filter=").append(EntityCache.urlEncode(filter));
		}
		uri.append("&sortColumn=b_created");
		uri.append("&sortDirection=desc");
		uri.append("&pageSize=").append(pageSize);
		uri.append("&pageNumber=").append(page);

		Pair<Boolean, List<Post2>> response = null;
		List<Post2> feed = new ArrayList<Post2>();

		final JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(uri.toString(), false);
		// A null reply keeps the empty list, so it is reported as an empty page rather than as a
		// failure.
		if (json != null) {
			feed = CoreEntityFactory.parseBlogPostList(json.optJSONArray("objects"));
		}
		if (feed != null) {
			// A full page means more may follow. With pageSize 20, 20 posts give true and 19 give
			// false.
			final boolean hasMore = feed.size() >= pageSize;
			response = new Pair<Boolean, List<Post2>>(hasMore, feed);
		}

		currentPage = page;
		return response;
	}

	@Override
	protected void onResult(final Pair<Boolean, List<Post2>> response) {
		try {
			if (isCancelled()) {
				return;
			}
			// Only a null pair or a null list counts as failure, which happens when parsing
			// returns null.
			if (response != null && response.second != null) {
				listener.onMessagesLoaded(response, currentPage);
			} else {
				listener.onLoadFailed();
			}
		} finally {
			// Cleared in finally, so the listener fires at most once and is released even if it
			// throws. It must be non-null when a result arrives.
			listener = null;
		}
	}

	/**
	 * Takes effect only if called before the task runs, because runRequest reads it when building
	 * the URL.
	 */
	public void setPageSize(final int pageSize) {
		this.pageSize = pageSize;
	}

}
