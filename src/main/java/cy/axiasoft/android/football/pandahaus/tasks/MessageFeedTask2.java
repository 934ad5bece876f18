/*
 * Loads one page of a user's recent message stream. For page 1 outside the MYPOSTS and NEW modes,
 * it also fetches the single latest feed post, marks it read and prepends it. With caching on,
 * page 1 is served from the stored Hawk object and a refresh of that URL is queued to DBService.
 * Otherwise page 1 is fetched and stored under the same key. The result goes to the listener,
 * which is then cleared.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;
import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageFeedTask2 extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {
	
	private static final String TAG = MessageFeedTask2.class.getSimpleName();

	/**
	 * Adds withoutLikes=true to both URLs when set.
	 */
	boolean withoutLikes = false;
	/**
	 * Only affects page 1, which is then read from the stored object when one exists.
	 */
	boolean useCache = false;
	
	private final String filter;
	private Long userId;
	/**
	 * Added to both URLs when non-empty, after URL-encoding.
	 */
	String tag = null;
	Long blogOwnerId = null;

	/**
	 * Sets both the requested page size and the threshold for the "has more" guess. The setters
	 * must be called before execution, because runRequest reads these fields.
	 */
	private int pageSize = 20;
	private int lastPage = -1;
	private int totalCount = -1;

	private MessageFeedTask.MessageFeedCallback listener;
	private MessageFeedTask.SortOrder mode;
	private Long groupId = null;
	
	/**
	 * The mode decides the sort parameters and whether a latest feed post is prepended on page 1.
	 */
	public MessageFeedTask2(AbstractActivity activity, String filter, Long userId, MessageFeedTask.SortOrder mode, MessageFeedTask.MessageFeedCallback callback) {
		super(activity);
		this.filter = filter;
		this.userId = userId;
		this.listener = callback;
		this.mode = mode;
		
	}

	@Override
	protected Pair<Boolean, List<Post2>> runRequest(Integer... params) throws NetworkException {
		// The page number is the first execution argument.
		int newPageNumber = params[0];
		
		// Without a user id no URL can be built, so the result is an empty list with hasMore
		// false.
		if(userId == null || isCancelled()){
			return new Pair<Boolean, List<Post2>>(Boolean.FALSE, new ArrayList<Post2>());
		}

		List<Post2> messages = new ArrayList<Post2>();
		List<Post2> latestFeeds = new ArrayList<Post2>();
		
		// A null mode also qualifies here, since equals on a constant returns false for null.
		if(newPageNumber == 1 && !MessageFeedTask.SortOrder.MYPOSTS.equals(mode) && !MessageFeedTask.SortOrder.NEW.equals(mode)){
			StringBuilder feedUrl = buildFeedUrl(useCache, 1);
			JSONObject feedJson = ApiClientHolder.getClient(getActivity()).getSessionObject(feedUrl.toString(), false);
			if(feedJson != null){
				latestFeeds = CoreEntityFactory.parseBlogPostList(feedJson.optJSONArray("objects"));
				if(latestFeeds != null){
					int count = latestFeeds.size();
					for(int i=0; i< count; i++){
						// The prepended feed post is shown as read.
						latestFeeds.get(i).setUnread(false);
					}
				}
			}
		}
		
		StringBuilder messageUrl = buildMessagesUrl(useCache, newPageNumber);

		JSONObject messagesJson = null;
		// With userId already checked above, this check only guards against a null URL.
		if(messageUrl == null){
			return new Pair<Boolean, List<Post2>>(Boolean.FALSE, new ArrayList<Post2>());
		}
		
		if(useCache && newPageNumber == 1){
			// Reads the stored page only when an ActivityStatus instance exists. Otherwise the
			// code falls through to a network fetch.
			JSONObject pageJson = ActivityStatus.getInstance() != null ? ActivityStatus.getInstance().readHawkObject(messageUrl.toString()) : null;
			if(pageJson != null){
				final Intent intent = new Intent();

				// The intent names this task and the URL so DBService can refresh the stored copy
				// in the background while the cached page is shown now.
				intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", MessageFeedTask2.class.getSimpleName());
				intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{messageUrl.toString()});
				// Prefers the application context and falls back to the activity.
				if(R360Application.getAppContext() != null){
					DBService.enqueue(R360Application.getAppContext(), intent);
				}else if(getActivity() != null){
					DBService.enqueue(getActivity(), intent);
				}
				messagesJson = pageJson;
			}else{
				Session api = ApiClientHolder.getClient(getActivity());
				try{
					pageJson = api.getSessionObject(messageUrl.toString(), false);
					messagesJson = pageJson;
					if(pageJson != null){
						R360Application.putHawkObject(messageUrl.toString(), pageJson);
					}
				}catch(Exception e){
					// A null return makes onResult call onMessagesFailed.
					return null;
				}
			}
		}else{
			JSONObject pageJson = ApiClientHolder.getClient(getActivity()).getSessionObject(messageUrl.toString(), false);
			if(pageJson != null && newPageNumber == 1){
				// buildMessagesUrl ignores its cached flag, so this key equals messageUrl and a
				// later cached read of page 1 finds this copy.
				R360Application.putHawkObject(buildMessagesUrl(true, newPageNumber).toString(), pageJson);
			}
			messagesJson = pageJson;
		}
		
		if(messagesJson != null){
			messages = CoreEntityFactory.parseBlogPostList(messagesJson.optJSONArray("objects"));
			if(messagesJson.has("totalCount")){
				this.totalCount = messagesJson.optInt("totalCount");
			}
		}

		Pair<Boolean, List<Post2>> result = null;
		if(messages != null){
			// hasMore is computed before the feed post is prepended, so that post does not count.
			// For example, 19 messages plus 1 feed post with pageSize 20 gives false.
			boolean hasMore = messages.size() >= pageSize;
			if(latestFeeds != null && latestFeeds.size() > 0){
				messages.addAll(0, latestFeeds);
			}
			result = new Pair<Boolean, List<Post2>>(hasMore, messages);
		}

		this.lastPage = newPageNumber;
		return result;
	}

	/**
	 * Builds the stream URL. NEW and MYPOSTS sort by created descending and HOT by b_last_viewed
	 * descending, while any other mode sends no sort parameters. Returns null when userId is null.
	 */
	public StringBuilder buildMessagesUrl(boolean cached, int newPageNumber) {
		if(userId == null){
			return null;
		}
		final StringBuilder path = new StringBuilder("intranet/");
		path.append(userId);
		path.append("/messages/recent");

		path.append("?viewMode=");
		path.append("ftorhlg");
		
		path.append("&f=true");
		

		if(filter != null){
			path.append("&filter=");
			path.append(EntityCache.urlEncode(filter));
		}
		
		if(mode == MessageFeedTask.SortOrder.NEW){
			path.append("&sortColumn=");
			path.append("created");
			path.append("&sortDirection=");
			path.append("desc");
			
		}else if(mode == MessageFeedTask.SortOrder.HOT){
			path.append("&sortColumn=");
			path.append("b_last_viewed");
			path.append("&sortDirection=");
			path.append("desc");
			
		}else if(mode == MessageFeedTask.SortOrder.MYPOSTS){
			path.append("&sortColumn=");
			path.append("created");
			path.append("&sortDirection=");
			path.append("desc");
			
		}
		
		if(tag != null && !"".equals(tag)){
			path.append("&tag=");
			path.append(EntityCache.urlEncode(tag));
		}

		if(blogOwnerId != null){
			path.append("&blogOwnerId="+blogOwnerId);
		}

		path.append("&convertMessageToHTML=false");
		path.append("&stayOnTop=false");
		if(withoutLikes){
			path.append("&withoutLikes=true");
		}
		path.append("&withoutDuplicates=true");
		path.append("&onlyPointsSummary=true");
		
		path.append("&pageSize=");
		path.append(pageSize);
		path.append("&pageNumber=");
		path.append(newPageNumber);

		return path;
	}

	/**
	 * Builds the URL for the single newest feed post. It always sorts by creation time descending,
	 * filters with onlyFeeds and uses a page size of 1. Unlike the stream URL, it has no f=true
	 * parameter. Returns null when userId is null.
	 */
	public StringBuilder buildFeedUrl(boolean cached, int pageNumber) {
		if(userId == null){
			return null;
		}
		final StringBuilder path = new StringBuilder("intranet/");
		path.append(userId);
		path.append("/messages/recent");
	
		path.append("?viewMode=");
		path.append("ftorhlg");
		
		if(filter != null){
			path.append("&filter=");
			path.append(EntityCache.urlEncode(filter));
		}
		
		path.append("&sortColumn=");
		path.append("created");
		path.append("&sortDirection=");
		path.append("desc");
		
		if(tag != null && !"".equals(tag)){
			path.append("&tag=");
			path.append(EntityCache.urlEncode(tag));
		}

		if(blogOwnerId != null){
			path.append("&blogOwnerId="+blogOwnerId);
		}

		path.append("&convertMessageToHTML=false");
		path.append("&stayOnTop=false");
		if(withoutLikes){
			path.append("&withoutLikes=true");
		}

		path.append("&onlyFeeds=true");
		path.append("&withoutDuplicates=true");
		path.append("&onlyPointsSummary=true");
		
		path.append("&pageSize="); // only the single latest feed
		path.append(1);
		path.append("&pageNumber=");
		path.append(pageNumber);

		return path;
	}

	@Override
	protected void onResult(Pair<Boolean, List<Post2>> result) {
		try{
			// When cancelled, no callback is made, but the finally block still clears the
			// listener.
			if(isCancelled()){
				return;
			}
			
			if(result == null || result.second == null){
				listener.onMessagesFailed();
			}else{
				listener.onMessagesLoaded(result, lastPage, totalCount);
			}
		}finally{
			// Dropping the listener after every result releases the caller. Running again needs
			// setCallback.
			listener = null;
		}

	}

	public void setBlogOwnerId(Long blogOwnerId) {
		this.blogOwnerId = blogOwnerId;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public void setWithoutLikes(boolean withoutLikes) {
		this.withoutLikes = withoutLikes;
	}

	/**
	 * Replaces the callback given to the constructor.
	 */
	public void setCallback(MessageFeedTask.MessageFeedCallback callback) {
		this.listener = callback;
	}
}
