/*
 * Loads one page of people for a feed in the background and hands it to a listener. The page
 * number arrives as the first task parameter. runRequest builds a request URL from the feed type,
 * group or contact id, page size and optional filter, parses the returned objects into entities,
 * and records totalCount and lastPage. The result pair carries whether more pages are likely and
 * the parsed list. onResult calls onPage with that pair, the page number and the total, or onEmpty
 * when the task was cancelled or produced no list.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedPageTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

	public FeedPageTask(AbstractActivity activity, String query, Long groupId, Long contactId, String feedType, OnFeedPageListener listener) {
		super(activity);
		this.query = query;
		this.feedType = feedType;
		this.listener = listener;
		this.groupId = groupId;
		this.contactId = contactId;
	}

	private static final String TAG = FeedPageTask.class.getSimpleName();

	public interface OnFeedPageListener {
		public void onPage(Pair<Boolean, List<Entity>> p, int pageLoaded, int totalCount);
		public void onEmpty();
	}
	
	private final String query, feedType;
	private OnFeedPageListener listener;
	private final Long groupId, contactId;
	/**
	 * pageSize sets both the requested page size and the threshold for the more flag.
	 */
	private int pageSize = 10;		
	/**
	 * Both stay -1 until a request runs; totalCount also stays -1 when the response lacks that
	 * field.
	 */
	private int lastPage = -1, totalCount = -1;
		
 	//force results to a certain size...
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	@Override
	protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
		
 		Pair<Boolean, List<Entity>> pair =  null;
		int index = params[0];
		
		if(isCancelled()) {
			return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
		}
		
		// A query of only whitespace is not sent as a filter.
		boolean doFilterQuery = (query != null && query.trim().length() > 0);
  		String url = null, sortColumn = "defaultPhoto", viewMode = "hqzepfl";
 
  		
		if("following".equals(feedType)) {
 			
			// The following feed needs a group id; without one, an empty page with more set to
			// false is returned and no request is made.
			if(groupId != null) {
				
				url = "intranet/groups/"+groupId+"?pageNumber="+index+"&pageSize="+this.pageSize;
		 		url += "&grouptype=personal";
		 		url += "&excludeOwned=true";
 		 		url += "&nonCollaborative=false";
				viewMode = "\tnhlogd";
				
			} else {
 				return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
			}
						
		} else if("followers".equals(feedType)) {
			// For followers, the contact id selects the member whose list is loaded.
			url = "intranet/contacts/"+contactId+"?pageNumber="+index+"&pageSize="+pageSize;
		} else {
			sortColumn = "id";
		}
	 
 		if(doFilterQuery) {
			// The filter text is URL-encoded so spaces and symbols survive in the query string.
			url += "&filter=" + EntityCache.urlEncode(query);
		}
		
		url += "&viewMode=" + viewMode;
		url += "&sortColumn=" + sortColumn;
		url += "&sortDirection=desc"; 
		url += "&excludeOwner=true";
		 
		List<Entity> all = new ArrayList<Entity>();
		List<Entity> local = new ArrayList<Entity>();
		List<Entity> parsed = new ArrayList<Entity>();
		
		try {
			JSONObject jo = ApiClientHolder.getClient(getActivity()).getSessionObject(url, false);

			if(jo != null) {
				
				JSONArray obs = jo.optJSONArray("objects");
 				
 				// The following feed is parsed with parseUserList, the others with parseUsers.
 				if("following".equals(feedType)) {
					parsed.addAll(CoreEntityFactory.parseUserList(obs, false));
				} else {
					parsed.addAll(CoreEntityFactory.parseUsers(obs));
				}
				
  				if(jo.has("totalCount")) {
					totalCount = jo.optInt("totalCount");
				}
   			}
 			
 		} catch(ServiceException ex) {
 			Map<String, String> errorMap = ex.getErrors();
 			boolean show = true;
 	 	 	if(errorMap != null) {
				Iterator<String> it = errorMap.keySet().iterator();
				while(it.hasNext()) {
					String key = it.next();	
					// A Conversations not found error means an empty result, so it is not rethrown
					// and the code below returns an empty list with more set to false. Any other
					// service error is rethrown wrapped in a new ServiceException.
					if("conversations".equalsIgnoreCase(key) && "Conversations not found!".equalsIgnoreCase(errorMap.get(key))) {
 				 		show = false;
				 		pair = new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
					}
				}
			}
			
  			if(show) {
				throw new ServiceException(ex);
 			}
		}

		// A full page suggests another may follow: with pageSize 10, ten results give true and
		// seven give false.
		boolean more = (parsed.size() >= this.pageSize);
 	
		pair = new Pair<Boolean, List<Entity>>(more, parsed);
		 		
		// lastPage is read by onResult to tell the listener which page arrived.
		lastPage = index;
		
        return pair;
	}

	@Override
	protected void onResult(Pair<Boolean, List<Entity>> result) {
 		
		if(isCancelled()) {
			listener.onEmpty();
		} else if(result == null || result.second == null) {
			listener.onEmpty();
		} else {
 			listener.onPage(result, lastPage, totalCount);
		}
		
	}
}
