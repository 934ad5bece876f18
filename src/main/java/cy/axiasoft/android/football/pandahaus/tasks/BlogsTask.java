/*
 * Fetches one page of points entries for a user from points/blogs in the background and reports it
 * to a BlogsCallback. runRequest reads the page number from its first parameter and asks for 10
 * entries sorted by points, highest first. It returns a pair whose first value says whether
 * another page may follow. onResult turns cancellation, a null result or a null list into
 * onBlogsFailed, and otherwise passes the pair on with the page that was loaded.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.ScoreSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BlogsTask loads blogs for a given user Id.
 */
public class BlogsTask extends
		BaseTask<Integer, Void, Pair<Boolean, List<ScoreSheet>>> {

	private int pageSize = 10 ;
	private BlogsCallback callback;
	private int currentPage = -1;
	private final Post2 user ;

	public BlogsTask(AbstractActivity activity, Post2 user, BlogsCallback callback) {
		super(activity);
		this.callback = callback;
		this.user = user ;
	}

	@Override
	protected Pair<Boolean, List<ScoreSheet>> runRequest(Integer... params) {

		// Needs at least one parameter; calling with none throws before any check runs.
		final int page = params[0];
		// A missing user gives FALSE with an empty list. Because the list is non-null, onResult
		// reports it as a loaded empty page, not a failure.
		if (user == null) {
			return new Pair<Boolean, List<ScoreSheet>>(Boolean.FALSE,
					new ArrayList<ScoreSheet>());
		}

		Session c = ApiClientHolder.getClient(this.getActivity());

		StringBuilder url = new StringBuilder("points/blogs/" + user.getId() + "?pageSize=" + getPageSize()
			+ "&pageNumber=" + page + "&sortColumn=points&sortDirection=desc");

		List<ScoreSheet> countryIds = null;
		try {
			// a missing response fails here and is handled like any other error
			JSONObject response = c.getSessionObject(url.toString(), false);
			JSONArray objects = response.optJSONArray("objects") ;
			countryIds = CoreEntityFactory.parsePointsEntries(objects);
		} catch(AuthenticationException e) {
			e.printStackTrace();
			return new Pair<Boolean, List<ScoreSheet>>(Boolean.FALSE,
					new ArrayList<ScoreSheet>());
		} catch(Exception e) {
			e.printStackTrace();
			return new Pair<Boolean, List<ScoreSheet>>(Boolean.FALSE,
					new ArrayList<ScoreSheet>());
		}

		Pair<Boolean, List<ScoreSheet>> pair = null;
		// A null from the parser leaves pair null, which onResult reports through onBlogsFailed.
		if (countryIds != null) {
			pair = new Pair<Boolean, List<ScoreSheet>>(
					countryIds.size() >= getPageSize(), countryIds);
		}
		// Only set when the request parsed, so error paths leave currentPage at its previous
		// value.
		currentPage = page;
		return pair;
	}

	@Override
	protected void onResult(Pair<Boolean, List<ScoreSheet>> result) {
		if (isCancelled()) {
			callback.onBlogsFailed();
			return;
		}
		if (result == null || result.second == null) {
			callback.onBlogsFailed();
			return;
		}
		callback.onBlogsLoaded(result, currentPage);
	}

	public interface BlogsCallback {
		public void onBlogsLoaded(Pair<Boolean, List<ScoreSheet>> pair, int currentPage);

		public void onBlogsFailed();
	}

	private int getPageSize() {
		return pageSize;
	}


}
