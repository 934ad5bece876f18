/*
 * Loads one page of the current user's merchants, optionally including managed ones. runRequest
 * builds a paged URL, fetches and parses the list, and records the total count and the page number
 * on the task. It returns a pair of a "has more" flag and the list, which onResult routes to the
 * callback's success or failure method.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MerchantListTask2 extends BaseTask<Integer, Void, Pair<Boolean, List<Post>>> {

	public static interface MerchantListCallback {
		public void onFailure();
		public void onLoaded(Pair<Boolean, List<Post>> result, int page, int totalCount);
	}
	
	private MerchantListCallback callback;

	private static final String TAG = MerchantListTask2.class.getSimpleName();

	/**
	 * Used both as the requested page size and as the threshold for the "has more" guess, so
	 * change it through setPageSize before execution.
	 */
	private int pageSize = 20;
	private int lastPage = -1;
	/**
	 * Stays -1 when the server omits totalCount.
	 */
	private int totalCount = -1;

	boolean withManaged = false;

	public MerchantListTask2(AbstractActivity activity, boolean withManaged, MerchantListCallback callback) {
		super(activity);
		this.callback = callback;
		this.withManaged = withManaged;
	}


	@Override
	protected Pair<Boolean, List<Post>> runRequest(Integer... params) throws NetworkException {
		// The page number is the first execution argument, so the task must be run with at least
		// one Integer.
		int newPageNumber = params[0];

		if(isCancelled()){
			// A cancelled task returns an empty list with hasMore false, but onResult still
			// reports failure because it checks cancellation first.
			return new Pair<Boolean, List<Post>>(Boolean.FALSE, new ArrayList<Post>());
		}

		final StringBuilder path = new StringBuilder("stellar/merchants/my?");
		path.append("pageNumber=");
		path.append(newPageNumber);
		path.append("&pageSize=");
		path.append(pageSize);
		
		String url = path.toString();
		if(withManaged){
			url += "&withManaged=true";
		}
		
		Session api = ApiClientHolder.getClient(getActivity());
		List<Post> merchants = new ArrayList<>();
		Pair<Boolean, List<Post>> result = null;
		JSONObject response = api.getSessionObject(url, false);
		if(response != null){
			merchants = CoreEntityFactory.parseMerchants(response.optJSONArray("objects"));

			if(response.has("totalCount")){
				this.totalCount = response.optInt("totalCount");
			}
		}

		if(merchants != null){
			// A full page is taken to mean more may follow. For example, 20 items with pageSize 20
			// gives true even if no 21st merchant exists.
			boolean hasMore = merchants.size() >= pageSize;
			result = new Pair<Boolean, List<Post>>(hasMore, merchants);
		}

		this.lastPage = newPageNumber;
		return result;
	}

	@Override
	protected void onResult(Pair<Boolean, List<Post>> result) {
		if(isCancelled()){
			callback.onFailure();
		}else if(result == null || result.second == null){
			callback.onFailure();
		}else{
			callback.onLoaded(result, lastPage, totalCount);
		}
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public MerchantListTask2 setPageSize(int pageSize) {
		this.pageSize = pageSize;
		return this;
	}



}
