/*
 * Loads one page of posts in a forum room and, when asked, puts pinned posts ahead of the first
 * page. runRequest takes the page number as its first argument. On page 1 with pinnedFirst it
 * first fetches up to eight stay-on-top posts and marks them pinned, then fetches the regular page
 * using the stored sort mode and filter. onResult passes the merged list and a more-pages flag,
 * with the page number, to the callback or reports a failure.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThreadPageLoadTask extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {
	public static interface ThreadPageListener {
		public void onThreadsLoaded(Pair<Boolean, List<Post2>> result, int page);

		public void onThreadsLoadFailed();
	}

	private ThreadPageListener callback;
	private final Room thread;
	private final String filter;
	/**
	 * runRequest reads this both as the requested page size and as the threshold for hasMore.
	 */
	private int pageSize = 20;
	private int lastPage = -1;
	boolean pinnedFirst = false;

	public ThreadPageLoadTask(AbstractActivity callback, Room thread, String filter, boolean pinnedFirst, ThreadPageListener resultCallback) {
		super(callback);
		this.callback = resultCallback;
		this.thread = thread;
		this.filter = filter;
		this.pinnedFirst = pinnedFirst;
	}

	private int getPageSize() {
		return pageSize;
	}

	@Override
	protected Pair<Boolean, List<Post2>> runRequest(Integer... pages) throws NetworkException {
		final int page = pages[0];

		if (thread == null) {
			// Without a room there is nothing to request, so an empty page with no more pages is
			// returned.
			return new Pair<Boolean, List<Post2>>(false, new ArrayList<Post2>());
		}

		int sortMode = AppPreferences.getForumSortMode(getActivity(), thread);

		List<Post2> stickyThreads = new ArrayList<Post2>();
		if (page == 1 && pinnedFirst) {
			StringBuilder sb = new StringBuilder("intranet/threads/" + thread.getId() + "/?pageSize=8");
			sb.append("&convertMessageToHTML=false");
			sb.append("&pageNumber=1");
			sb.append("&onlyPointsSummary=true");
			if (filter != null) {
				sb.append("&filter=");
				sb.append(EntityCache.urlEncode(filter));
			}
			sb.append("&stayOnTop=true");
			sb.append("&viewMode=ftorhl");

			// A failure fetching pinned posts is only printed, and the regular page still loads
			// without them.
			try {
				JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);
				stickyThreads = CoreEntityFactory.parseBlogPostList(response.optJSONArray("objects"));

				if (stickyThreads != null) {
					for (int i = 0; i < stickyThreads.size(); i++) {
						stickyThreads.get(i).setPinned(true);
					}
				}
			} catch (AuthenticationException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		StringBuilder sb = new StringBuilder("intranet/threads/" + thread.getId() + "/?pageSize=");
		sb.append(getPageSize());
		sb.append("&convertMessageToHTML=false");
		sb.append("&pageNumber=").append(page);
		sb.append("&onlyPointsSummary=true");

		// Sort parameters apply only in rooms the user can post in. Mode 1 sorts by creation and
		// mode 2 by modification, both newest first, and any other mode adds neither.
		if (RoomPermissions.isPostable(thread)) {
			if (sortMode == 1) {
				sb.append("&sortColumn=created");
				sb.append("&sortDirection=").append("desc");
			} else if (sortMode == 2) {
				sb.append("&sortColumn=modified");
				sb.append("&sortDirection=").append("desc");
			}
		}

		if (filter != null) {
			sb.append("&filter=");
			sb.append(EntityCache.urlEncode(filter));
		}

		sb.append("&viewMode=ftorhl");

		List<Post2> threads = new ArrayList<Post2>();
		boolean hasMore;

		JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);
		threads = CoreEntityFactory.parseBlogPostList(response.optJSONArray("objects"));
		// Pinned posts go in front but are left out of the count: with 3 pinned and 20 regular
		// posts at page size 20, the size is 23, 23 minus 3 is 20, so hasMore is true.
		threads.addAll(0, stickyThreads);
		hasMore = threads.size() - stickyThreads.size() >= getPageSize();

		Pair<Boolean, List<Post2>> result = new Pair<Boolean, List<Post2>>(hasMore, threads);
		lastPage = page;
		return result;
	}

	@Override
	protected void onResult(Pair<Boolean, List<Post2>> result) {
		// A cancelled task still tells the callback, reporting a failed load.
		if (isCancelled()) {
			callback.onThreadsLoadFailed();
			return;
		}

		if (result != null && result.second != null)
			callback.onThreadsLoaded(result, lastPage);
		else
			callback.onThreadsLoadFailed();
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Replaces the listener given to the constructor.
	 */
	public void setCallback(ThreadPageListener callback) {
		this.callback = callback;
	}
}
