/*
 * Loads one page of messages for a thread in the background and reports it to a listener. The page
 * number is the first task parameter. runRequest builds intranet/thread/messages/<id> with paging,
 * view mode and, when set, ascending sort or hidden likes. It parses the objects into drafts,
 * records totalCount, and can drop the user's own message. onResult closes any progress dialog and
 * calls onLoaded with the pair, page and total, or onFailure. It then clears the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadMessagesTask extends BaseTask<Integer, Void, Pair<Boolean, List<Draft>>> {

	public interface OnThreadMessagesListener {
		public void onLoaded(Pair<Boolean, List<Draft>> pair, int pageLoaded, int totalCount);
		public void onFailure();
	}

	private OnThreadMessagesListener listener;
	private int lastPage = -1;
	/**
	 * The default of 4 is always replaced by the constructor argument.
	 */
	private int pageSize = 4;
	private Post2 thread;
	/**
	 * Stays -1 until a response includes totalCount.
	 */
	private int totalCount = -1;
 
	boolean excludeOwn = false, sortAscending = false, hideLikes = false;
	/**
	 * Silent by default; calling setSilent(false) before starting shows a progress dialog.
	 */
	boolean silent = true;
	
	public ThreadMessagesTask(AbstractActivity activity, Post2 thread, int pageSize, OnThreadMessagesListener listener) {
		super(activity);
		this.thread = thread;
		this.pageSize = pageSize;
		this.listener = listener;
 	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!silent) {
			showProgress(R.string.loading_message, R.string.please_wait_message);
		}
	}
	
	@Override
	protected Pair<Boolean, List<Draft>> runRequest(Integer... params) throws NetworkException {
		Pair<Boolean, List<Draft>> pair = null;
		int index = params[0];
		
		// No thread or a cancelled task yields an empty page without a request.
		if(thread == null || isCancelled()) {
			return new 	Pair<Boolean, List<Draft>>(false, new ArrayList<Draft>());
		}

		StringBuilder url = new StringBuilder("intranet/thread/messages/");
		
		url.append(thread.getId());	
		
		String viewMode = "ftorl";
	 
		url.append("?pageNumber=");
		url.append(index);	
		url.append("&pageSize=");
		url.append(this.pageSize);	
		url.append("&viewMode=");
		url.append(viewMode);	
		url.append("&convertMessageToHTML=false");	
		
		// Without sortAscending, no sort parameters are sent.
		if(sortAscending) {
			url.append("&sortColumn=");
			url.append("created");	
			url.append("&sortDirection=");
			url.append("asc");	
		}
		
		if(hideLikes) {
			url.append("&hidelikes=true");
		}
		
   		List<Draft> parsed = new ArrayList<Draft>();
		
 		// Errors from this call are not caught here; runRequest declares NetworkException.
 		JSONObject jo = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);
		
 		if(jo != null) {		
 	 		JSONArray obs = jo.optJSONArray("objects");
 	 		parsed = CoreEntityFactory.parseReminders(obs);
 	 		if(jo.has("totalCount")) {
				totalCount = jo.optInt("totalCount");
			}
 	 	}
 		
 		if(parsed != null) {
 			// more is computed before the own message is removed. A full page of 4 with one own
 			// message therefore still reports more as true while returning only 3 drafts.
 			boolean more = (parsed.size() >= pageSize);
 			
	 		 // Only the first draft marked own is removed; any further own drafts stay.
	 		 if(excludeOwn) {
	 			 Draft ownPost = null;
	 			 for(Draft p : parsed) {
	 				 if(p.isOwn()) {
	 					 ownPost = p;
	 					 break;
	 				 }
	 			 }
	 			 if(ownPost != null) {
	 				 parsed.remove(ownPost);
	 			 }
	 		 }
 			
 			pair = new 	Pair<Boolean, List<Draft>>(more, parsed);
 		}
  	
		lastPage = index;
		
 		return pair;
	}

	@Override
	protected void onResult(Pair<Boolean, List<Draft>> result) {
		try {
			dismissProgress();
			if(isCancelled()) {
				listener.onFailure();
 			} else if(result == null || result.second == null) {
 				listener.onFailure();
			} else {
 				listener.onLoaded(result, lastPage, totalCount);
			} 
		} finally {
			// Clearing the listener in finally drops the reference to the caller even when a
			// callback throws.
			listener  = null;
		}
	}

	
	public void setExcludeOwn(boolean excludeOwn) {
		this.excludeOwn = excludeOwn;
	}

	public void setSortAscending(boolean sortAscending) {
		this.sortAscending = sortAscending;
	}

	public void setHideLikes(boolean hideLikes) {
		this.hideLikes = hideLikes;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}
}
