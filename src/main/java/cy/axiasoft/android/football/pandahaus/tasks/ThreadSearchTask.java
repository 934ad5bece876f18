/*
 * Fetches one page of posts from a room's thread list, filtered by an optional query, person and
 * tag, with the most recently modified first. runRequest builds the request path from the
 * constructor's settings and the page number. It parses the returned objects and records the page
 * and total count in fields. onResult passes the list with a has-more flag, that page and that
 * count to the listener, or calls onLoadFailed.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadSearchTask extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {
	@SuppressWarnings("unused")
	private static final String TAG = ThreadSearchTask.class.getSimpleName();
	private final String query;
	private Room thread;
	private OnThreadsLoadedListener listener;
	private final boolean stayOnTop;
	private int pageSize = 20;
	/**
	 * Both start at -1. totalCount stays -1 when no response has carried either count key.
	 */
	private int currentPage = -1;
	private int totalCount = -1;
	boolean convertMessages;
	private final String person;
	private final String tag;
	private final int searchMode;

	public ThreadSearchTask(AbstractActivity activity, String query, String person, String tag, int mode, Room room, boolean sticky, boolean convertMessages,
			OnThreadsLoadedListener toNotify) {
		super(activity);
		this.query = query;
		this.searchMode = mode;
		this.person = person;
		this.tag = tag;
		this.thread = room;
		this.stayOnTop = sticky;
		this.convertMessages = convertMessages;
		this.listener = toNotify;
	}

	@Override
	protected Pair<Boolean, List<Post2>> runRequest(Integer... params) throws NetworkException {
		int pageNumber = params[0];
		// A missing room or a cancelled task yields an empty page with no more to load, and no
		// network call is made.
		if (thread == null || isCancelled()) {
			return new Pair<Boolean, List<Post2>>(false, new ArrayList<Post2>());
		}
		String viewMode = "l";
		final StringBuilder path = new StringBuilder("intranet/threads/").append(thread.getId()).append("?viewMode=").append(viewMode).append("&onlyPointsSummary=true");
		if (query != null) {
			// mode 2 searches across files, posts, titles and members
			if (searchMode == 2) {
				String advQuery = EntityCache.buildAdvancedFilterQuery(query);
				path.append("&searchInFiles=true&searchInPosts=true&searchInTitles=true&searchInMembers=true");
				path.append(advQuery);
			} else {
				// Every mode other than 2 sends the query as one URL-encoded filter parameter.
				path.append("&filter=").append(EntityCache.urlEncode(query));
			}
		}

		// Null and empty person or tag values are both left out of the path.
		if (person != null && !"".equals(person)) {
			path.append("&person=").append(EntityCache.urlEncode(person));
		}

		if (tag != null && !"".equals(tag)) {
			path.append("&tag=").append(EntityCache.urlEncode(tag));
		}

		if (stayOnTop) {
			// Sticky mode ignores the page number and always asks for page 1 with 2 posts, so two
			// posts back give hasMore false.
			path.append("&stayOnTop=").append(stayOnTop).append("&pageNumber=").append(1).append("&pageSize=").append(2);
		} else {
			path.append("&pageSize=").append(pageSize).append("&pageNumber=").append(pageNumber);
		}

		if (!convertMessages) {
			path.append("&convertMessageToHTML=false");
		}

		path.append("&sortColumn=modified&sortDirection=desc");

		List<Post2> threads = new ArrayList<Post2>();
		List<Object> fileInfos = new ArrayList<Object>();
		List<Object> mentions = new ArrayList<Object>();

		JSONObject result = ApiClientHolder.getClient(getActivity()).getSessionObject(path.toString(), false);
		if (result != null) {
			JSONArray list = result.optJSONArray("objects");
			if (result.has("totalCount")) {
				totalCount = result.optInt("totalCount");
			}
			if (result.has("postsCount")) {
				// postsCount wins over totalCount when both are present, because it is read
				// second.
				totalCount = result.optInt("postsCount");
			}
			List<Post2> posts = CoreEntityFactory.parseBlogPostList(list);
			threads.addAll(posts);
		}
		boolean hasMore = false;
		// A page of at least pageSize posts means more may follow: 20 gives true and 19 false. A
		// null response gives an empty page and false.
		if (threads.size() >= pageSize) {
			hasMore = true;
		}
		Pair<Boolean, List<Post2>> pageResult = new Pair<Boolean, List<Post2>>(hasMore, threads);
		// Set only after the request returns; a NetworkException thrown by the request leaves the
		// previous page number.
		currentPage = pageNumber;
		return pageResult;
	}

	@Override
	protected void onResult(Pair<Boolean, List<Post2>> result) {
		if (isCancelled()) {
			listener.onLoadFailed();
		} else if (result != null && result.second != null) {
			listener.onThreadsLoaded(result, currentPage, totalCount);
		} else {
			listener.onLoadFailed();
		}
	}

	public interface OnThreadsLoadedListener {
		void onThreadsLoaded(Pair<Boolean, List<Post2>> result, int updatedCurrentPage, int totalCount);

		void onLoadFailed();
	}
}
