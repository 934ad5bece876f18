/*
 * Loads one page of posts for a room in the background and hands the parsed list, plus optional
 * contacts, to whichever listener the task was built with. runRequest first may fetch pinned posts
 * (page 1 with stayOnTop) or a short contact list (page 1 with a filter and a ResultListener). It
 * then asks buildUrl for the main request path and picks one of four fetch routes: a stored copy
 * keyed by a URL without a timestamp, an incremental merge by modification time, an incremental
 * merge by newest id, or a plain request. The setters change fields that runRequest and buildUrl
 * read, so they only matter if called before the task runs. onResult reads the pageNumber,
 * totalCount and contacts fields that runRequest left behind, then drops both listeners.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageLoader extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {
    @SuppressWarnings("unused")
	private static final String TAG = MessageLoader.class.getSimpleName();
    /**
     * Callback for callers that want only posts; the Boolean in the pair says whether more pages
     * can be requested.
     */
    public static interface StatusListener {
    	 public void onLoadAborted();
    	 public void onPostsLoaded(Pair<Boolean,List<Post2>> posts, int pageNumber, int totalCount); 	    	    
    }
    private  StatusListener statusListener;
    private ResultListener resultListener;
    /**
     * Callback for search callers; it also receives the contacts list, which stays null unless the
     * contact request in runRequest ran and returned JSON.
     */
    public  static interface ResultListener {
    	 public void onLoadAborted();
    	 public void onResultsLoaded(Pair<Boolean,List<Post2>> posts,List<Member> contacts, int pageNumber, int totalCount); 	    	    
    }

    private   final boolean starred;
    private   final String filter;
    private   final String personName;
    private   Long commenterId;
    private   final String tag;
    private   Room target;
    private   final boolean unread;
    private   final int searchMode;
    private   boolean atMe;
    /**
     * Option flags read by runRequest and buildUrl; all default to off except notifyEnabled.
     */
    Long blogOwnerId = null;
    boolean stayOnTop = false;
    boolean skipFetch = false;
    boolean markRead = false;
    boolean withoutLikes = false;
    boolean notifyEnabled = true;
    boolean useCache = false;
    int delayMs = 0;
    boolean unreadOnly = false;
    boolean noStayOnTop = false;
    boolean onlyPointsSummary = false;
    boolean sentMode = false;
    FutbolBaseTeam team;
    /**
     * Sent as pageSize by buildUrl and used by runRequest as the threshold for "more"; the pinned
     * request caps it at 10.
     */
    private int pageSize = 20;
    /**
     * Both stay at -1 until runRequest stores the requested page and a response carrying
     * totalCount; onResult passes them on as they are.
     */
    private int pageNumber = -1;
    private int totalCount = -1;
    
    /**
     * Returns true only for a three-segment path intranet/messages/<x> whose query keys all come
     * from the switch below, each with its required value; any other key makes it false, while
     * missing keys are allowed. runRequest uses a true result to pick the newest-id incremental
     * fetch.
     */
    public static boolean isMessageListUrl(String reqStr) {
    	boolean ret = false;
    	// A reqStr with no '?' or with a second '?' gives a split length other than 2 and is
    	// rejected here.
    	String[] query = reqStr.split("\\?");
    	if (query.length != 2) {
    		return ret;
    	}

    	String[] reqPath = query[0].split("/");
    	if (reqPath.length != 3) {
    		return ret;
    	}
    	    	
    	if (!reqPath[0].equals("intranet") || 
    			!reqPath[1].equals("messages")  
    			) {
    		return ret;
    	}
    	
    	String paramList = query[1];
    	String[] params = paramList.split("&");
    	
    	for (String p : params) {
    		// Every parameter must contain '='; without one indexOf gives -1 and substring throws.
    		int i = p.indexOf("=");
    		String k = p.substring(0, i);
    		String v = p.substring(i+1);
    		
    		switch (k) {
    			case "ts":
    				break;
    			case "viewMode":
    				// startsWith lets the u and e suffixes that buildUrl may append still match,
    				// for example ftorhlue.
    				if (!v.startsWith("ftorhl")) {
    					return ret;
    				}
    				break;
    			case "sortColumn":
    				if (!v.equals("created")) {
    					return ret;
    				}
    				break;
    			case "sortDirection":
    				if (!v.equals("desc")) {
    					return ret;
    				}
    				break;
    			case "convertMessageToHTML":
    				if (!v.equals("false")) {
    					return ret;
    				}
    				break;
    			case "withoutLikes":
    				if (!v.equals("true")) {
    					return ret;
    				}
    				break;
    			case "onlyPointsSummary":
    				if (!v.equals("true")) {
    					return ret;
    				}
    				break;
    			case "pageSize":
    				break;
    			case "pageNumber":
    				if (!v.equals("1")) {
    					return ret;
    				}
    				break;
    			default:
    				return ret;
    		}
    	}
    	
    	return true;
    }

    /**
     * Returns true only for intranet/<x>/messages/recent carrying the six keys listed below and no
     * other key, with pageNumber=1; the other values are not checked. runRequest uses a true
     * result to pick the modification-time incremental fetch.
     */
    public static boolean isRecentMessagesUrl(String reqStr) {
    	boolean ret = false;
    	String[] query = reqStr.split("\\?");
    	if (query.length != 2) {
    		return ret;
    	}

    	// The league path intranet/messages/league/<id>/recent/ splits into five segments, so it
    	// never matches here.
    	String[] reqPath = query[0].split("/");
    	if (reqPath.length != 4) {
    		return ret;
    	}
    	    	
    	if (!reqPath[0].equals("intranet") || 
    			!reqPath[2].equals("messages") || 
    			!reqPath[3].equals("recent")
    			) {
    		return ret;
    	}
    	
    	String paramList = query[1];
    	String[] params = paramList.split("&");
    	
    	Map<String,Boolean> reqParams = new HashMap<>();
    	reqParams.put("ts", true);
    	reqParams.put("viewMode", true);
    	reqParams.put("convertMessageToHTML", true);
    	reqParams.put("onlyPointsSummary", true);
    	reqParams.put("pageSize", true);
    	reqParams.put("pageNumber", true);
    	
    	// Counts every parameter seen rather than distinct keys, so six parameters, each one of
    	// the allowed keys, give a match.
    	int matchCount = 0;
    	for (String p : params) {
    		int i = p.indexOf("=");
    		String k = p.substring(0, i);
    		String v = p.substring(i+1);
    		
    		if (!reqParams.containsKey(k)) {
    			return ret;
    		}

    		switch (k) {
				case "pageNumber":
					if (!v.equals("1")) {
						return ret;
					}
					break;
    		}
    		matchCount++;
    	}

    	if (matchCount == reqParams.size()) {
    		ret = true;
    	}
    	
    	return ret;
    }

    /**
     * Sets only the StatusListener. The two constructors differ only in their last parameter's
     * type, so a literal null there needs a cast to compile.
     */
    public MessageLoader(AbstractActivity activity,String filter, String personName, Long commenterId, String tag, int searchMode, Room target, boolean unread, boolean starred, boolean atMe, Long blogOwnerId, StatusListener statusListener) {
        super(activity);
        this.starred=starred;
        this.filter=filter;
        this.personName=personName;
        this.commenterId=commenterId;
        this.tag=tag;
        this.target=target;
        this.unread=unread;
        this.searchMode = searchMode;
        this.statusListener=statusListener;
        this.atMe=atMe;
        this.blogOwnerId=blogOwnerId;
    }

    /**
     * Same as the first constructor but wires the ResultListener, which also receives contacts.
     */
    public MessageLoader(AbstractActivity activity,String filter, String personName, Long commenterId, String tag, int searchMode, Room target, boolean unread, boolean starred, boolean atMe, Long blogOwnerId, ResultListener resultListener) {
        super(activity);
        this.starred=starred;
        this.filter=filter;
        this.personName=personName;
        this.commenterId=commenterId;
        this.tag=tag;
        this.target=target;
        this.unread=unread;
        this.searchMode = searchMode;
        this.resultListener=resultListener;
        this.atMe=atMe;
        this.blogOwnerId=blogOwnerId;
    }

    /**
     * Pause applied at the start of runRequest; zero or negative means no pause.
     */
    public void setDelayMs(int val) {
    	delayMs = val;
    }

    public void setNotifyEnabled(boolean val) {
    	notifyEnabled = val;
    }

	/**
	 * When set, runRequest skips the contact request, buildUrl always sends stayOnTop=true, and
	 * every returned post is flagged pinned.
	 */
	public void setMarkRead(boolean markRead) {
		this.markRead = markRead;
	}

	public void setUnreadOnly(boolean unreadOnly) {
		this.unreadOnly = unreadOnly;
	}

	/**
	 * When set, runRequest skips the main request, so the result holds only pinned posts, if any.
	 */
	public void setSkipFetch(boolean skipFetch) {
		this.skipFetch = skipFetch;
	}

	public void setOnlyPointsSummary(boolean val) {
		this.onlyPointsSummary = val;
	}

	public void setPageSize(int val) {
		this.pageSize = val;
	}

	/**
	 * On page 1 this makes runRequest read the stored copy first, under the URL buildUrl builds
	 * without a ts parameter.
	 */
	public void setUseCache(boolean val) {
		this.useCache = val;
	}

	/**
	 * When set and neither markRead nor stayOnTop applies, buildUrl leaves out the stayOnTop
	 * parameter rather than sending false.
	 */
	public void setNoStayOnTop(boolean noStayOnTop) {
		this.noStayOnTop = noStayOnTop;
	}

	/**
	 * A team with a non-zero external league id swaps the request path to the league path when the
	 * room id is negative.
	 */
	public void setTeam(FutbolBaseTeam team) {
		this.team = team;
	}

	public void setWithoutLikes(boolean val) {
		this.withoutLikes = val;
	}

    /**
     * With notifications disabled the base class gets null in place of its LoadListener.
     */
    @Override
    public LoadListener getListener() {
    	if (notifyEnabled) 
    		return super.getListener();
    	else
    		return null;
    }

    /**
     * Shared by both fetch helpers to decide when to drop their stored result.
     */
    private static final Random random = new Random();

    /**
     * Appends after_id=<id of the first stored object> to sb, fetches, then merges: new objects
     * first, followed by stored objects whose ids are not among them, drawn from the front of the
     * stored list. The merged JSON is stored under key for the next call. Returns null on a
     * network failure.
     */
    public JSONObject fetchNewerMessages(StringBuilder sb, String key) {
    	JSONObject ret;
    	int i;

    	// nextInt(100) < 20 holds for 20 of the 100 values, so about one call in five clears the
    	// stored copy and does a full fetch.
    	if (random.nextInt(100) < 20) {
			R360Application.setHawkObject(key, null);
		}
		JSONObject prev = R360Application.getHawkObject(key);
    	JSONArray  prevInner = null;
		Hashtable<String,Boolean> idTable;
    	String afterStr = "&after_id=";

        // If there is no stored copy or it lacks objects or an id, afterStr keeps its bare
        // "&after_id=" with no value.
        if (prev != null) {
	    	try {
	    		prevInner = prev.getJSONArray("objects");

                JSONObject newest = prevInner.getJSONObject(0);
                String newestId = newest.getString("id");
                afterStr += newestId;
    		}catch (Exception jx) {
    			Log.i("Quillon","getDateJSON " + jx);
    		}
    	}

    	sb.append(afterStr);
		Session s = ApiClientHolder.getClient(getActivity());

        try {
			ret = s.getSessionObject(sb.toString(),false);
		}catch (NetworkException nx) {
			Log.i("Quillon","Network" + nx);
			return null;
		}

		try {
		    if (prevInner != null) {
				// add newer messages to the list of previous messages unless there are duplicates
				JSONArray freshObjects = ret.getJSONArray("objects");
				int len = freshObjects.length();
				int prevLen = prevInner.length();

				idTable = new Hashtable<>(len);
				for (i=0;i<len;i++) {
					JSONObject jo = freshObjects.getJSONObject(i);
    				String postId = jo.getString("id");
    				idTable.put(postId,true);
				}

				// At most 20 - len stored entries are examined; for example 5 new and 30 stored
				// checks the first 15 stored entries, so the list holds at most 20, and with 20 or
				// more new objects nothing stored is added.
				for (i=0;i<(20-len) && i<prevLen;i++) {
    				JSONObject jo = prevInner.getJSONObject(i);
    				String postId = jo.getString("id");
    				Boolean seen = idTable.get(postId);
    				if (seen == null) {
    					freshObjects.put(jo);
    				}
				}

				ret.put("objects", freshObjects);

		    }
		}catch (JSONException jx) {
			Log.i("Quillon","JSONException " + jx);
		}

		// Stored even when the merge failed, so the next call builds its after_id from this
		// response.
		R360Application.setHawkObject(key, ret); // cache it
        return ret;
    }

	/**
	 * Works like fetchNewerMessages, but the marker is modified_after, taken from the first stored
	 * object's mostRecentComment date, and duplicates are matched by blog id rather than object
	 * id.
	 */
	public JSONObject fetchModifiedAfter(StringBuilder sb, String key) {
    	JSONObject ret;
    	int i;

    	if (random.nextInt(100) < 20) {
			R360Application.setHawkObject(key, null);
		}

    	JSONObject prev = R360Application.getHawkObject(key);
    	JSONArray  prevInner = null;
		Hashtable<String,Boolean> idTable;
    	String modifiedAfterStr = "&modified_after=";

        if (prev != null) {
	    	try {
	    		prevInner = prev.getJSONArray("objects");

                JSONObject newest = prevInner.getJSONObject(0);
                JSONObject recent = newest.getJSONObject("mostRecentComment");
                String recentDate = recent.getString("date");
                // The stored date is read in the device's zone and written back in UTC; with a
                // UTC+2 default zone, 10:00:00 becomes 08:00:00.
                SimpleDateFormat localDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                localDate.setTimeZone(TimeZone.getDefault());
                Date mdate = localDate.parse(recentDate);
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String serverStr = sdf.format(mdate);
                modifiedAfterStr += serverStr;
    		}catch (Exception jx) {
    			Log.i("Quillon","getDateJSON " + jx);
    		}
    	}

    	sb.append(modifiedAfterStr);
		Session s = ApiClientHolder.getClient(getActivity());
		Log.i("Quillon","req " + sb.toString());

        try {
			ret = s.getSessionObject(sb.toString(),false);
		}catch (NetworkException nx) {
			Log.i("Quillon","Network" + nx);
			return null;
		}

		try {
		    if (prevInner != null) {
				// add newer messages to the list of previous messages unless there are duplicates
				JSONArray freshObjects = ret.getJSONArray("objects");
				int len = freshObjects.length();
				int prevLen = prevInner.length();

				idTable = new Hashtable<>(len);
				for (i=0;i<len;i++) {
					JSONObject jo = freshObjects.getJSONObject(i);
    				String blogId = jo.getJSONObject("blog").getString("id");
    				idTable.put(blogId,true);
				}

				// Same 20-entry cap as the id-based merge; a stored object stays only if no new
				// object shares its blog id.
				for (i=0;i<(20-len) && i<prevLen;i++) {
    				JSONObject jo = prevInner.getJSONObject(i);
    				String blogId = jo.getJSONObject("blog").getString("id");
    				Boolean seen = idTable.get(blogId);
    				if (seen == null) {
    					freshObjects.put(jo);
    				}
				}
				ret.put("objects", freshObjects);
		    }
		}catch (JSONException jx) {
			Log.i("Quillon","JSONException " + jx);
		}

		R360Application.setHawkObject(key, ret); // cache it
        return ret;
    }

	@Override
    protected Pair<Boolean, List<Post2>> runRequest(Integer... pages) throws NetworkException {
        // pages[0] is the 1-based page number; page 1 alone triggers the pinned or contact
        // requests and the stored-copy read.
        int pageNumber  = pages[0];

        // An interrupted sleep ends the task with an empty list and more=false instead of going on
        // to the request.
        if (delayMs > 0 && !isCancelled()) {
        	try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return new Pair<>(false, new ArrayList<>());
			}
        }

		// A missing room or a cancelled task yields an empty result; buildUrl would also return
		// null without a room.
		if (target == null || isCancelled()) {
			return new Pair<>(false, new ArrayList<>());
		}

		boolean isFeatured = AppUtils.isFeaturedRoom(target);
		List<Post2> featured = new ArrayList<>();
		// Pinned posts are fetched separately, then put at the front of the page's list further
		// down.
		if (pageNumber == 1 && stayOnTop) {
			boolean done = false;
        	StringBuilder sb = new StringBuilder("intranet/");
        	sb.append(target.getId().toString());
        	sb.append("/messages/recent");
        	sb.append("?ts=");
        	sb.append(System.currentTimeMillis());
        	sb.append("&viewMode=");
        	sb.append("ftorhl");
        	sb.append(unreadOnly ? "u" : "");
        	sb.append(isFeatured ? "e" : "");
        	
        	// For a negative room id with a league team, the path switches to the league's recent
        	// list.
        	if (target.getId() < 0 && team != null) {
        		if ( (team != null) &&
        			 (team.getExternalLeagueId() != null) &&
        		     (team.getExternalLeagueId() != 0) 
        		) {
            		sb = new StringBuilder("intranet/messages/league/");
        			sb.append(team.getExternalLeagueId());
        			sb.append("/recent/");
                	sb.append("?ts=");
                	sb.append(System.currentTimeMillis());
                	sb.append("&viewMode=");
                	sb.append("ftorhl");
                	sb.append(unreadOnly ? "u" : "");
                	sb.append(isFeatured ? "e" : "");
        			done = true;
        		}
        	}
        	
        	// Only the room path gets the filter, person and paging parameters and is fetched;
        	// when the league path was chosen above, no pinned request is sent and featured stays
        	// empty.
        	if (!done) {
            	if (filter != null) {
            		// search mode 2: search in files, posts, titles and members
            		if (searchMode == 2) {
            			String filterXML = EntityCache.buildAdvancedFilterQuery(filter);
            			sb.append("&searchInFiles=true&searchInPosts=true&searchInTitles=true&searchInMembers=true");
            			sb.append(filterXML);
            		}else {
            			sb.append("&filter=");
            			sb.append(EntityCache.urlEncode(filter));
            		}
            	}
            	
				// Only one person parameter is sent, in this order of precedence: blog owner,
				// atMe, commenter, person name.
				if (blogOwnerId != null) {
					sb.append("&blogOwnerId=");
					sb.append(blogOwnerId);
				}else if (atMe) {
					Member currentUser=  AppPreferences.getCurrentUserFromContext(getActivity());
					sb.append("&atMe=").append("true");
		        	sb.append("&personTo=");
		        	sb.append(EntityCache.urlEncode(currentUser.getUsername()));
				}else if (commenterId != null) {
					sb.append("&commenterId=");
					sb.append(commenterId);
				}else if ( personName != null && ! "".equals(personName)) {
					// sent messages
					if (sentMode) {
			        	sb.append("&person=");
			        	sb.append(EntityCache.urlEncode(personName));
					}else {
						sb.append("&personFrom=");
						sb.append(EntityCache.urlEncode(personName));
					}
				}
				
				if (starred) {
					sb.append("&starred=").append("true");
				}
				
				if (tag != null && ! "".equals(tag)) {
					sb.append("&tag=");
					sb.append(EntityCache.urlEncode(tag));
				}
				
				if (unread) {
					sb.append("&unread=").append("true");
				}
				
				sb.append("&convertMessageToHTML=").append("false");
				sb.append("&stayOnTop=").append("true");

				if (withoutLikes) 
					sb.append("&withoutLikes=").append("true");
				
				if (onlyPointsSummary) {
					sb.append("&onlyPointsSummary=").append("true");
				}
				
				// The pinned request asks for at most 10 posts; pageSize 20 sends 10, pageSize 5
				// sends 5.
				if (pageSize < 10) {
					sb.append("&pageSize=");
					sb.append(pageSize);
				}else {
					sb.append("&pageSize=");
					sb.append(10);
				}				
				
				sb.append("&pageNumber=");	        	
	        	sb.append(pageNumber);
	                    	
	            try {
	    			Session s = ApiClientHolder.getClient(getActivity());
           	
	    			Log.i("Quillon","requestString " + sb.toString());
	    			JSONObject json = s.getSessionObject(sb.toString(),false);        	
	            // Each parsed post is flagged pinned; request or parse errors are only logged and
	            // leave featured empty.
	            if (json != null) {
					featured = CoreEntityFactory.parseBlogPostList(json.optJSONArray("objects"));
					if (featured!=null) {
						final int fsize = featured.size();
						for (int i=0;i<fsize;i++) {
							Post2 p = featured.get(i);
							p.setPinned(true);
						}
					}
				}
	        	
	            }catch (Exception x) {
	            	x.printStackTrace();
	            }
        	
	        	// Checked again because the pinned request may have taken a while; the 200 ms
	        	// pause below is then applied before the main request.
	        	if (target == null || isCancelled()) {
	    			return new Pair<>(false, new ArrayList<>());
	    		}
	            try {
	 				Thread.sleep(200);
	 			} catch (InterruptedException e) {
	 				e.printStackTrace();
	 			}
        	}
		}else if (!markRead && target != null && resultListener != null && pageNumber == 1) {
			// load latest contacts
	        if (filter != null && filter.trim().length() > 0) { 
				// Contacts are loaded only on page 1 of a non-blank filter search for a
				// ResultListener, and never when markRead is set or the pinned branch ran; at most
				// 7 are requested and any failure leaves contacts as it was.
				try {
					Session s = ApiClientHolder.getClient(getActivity());
					StringBuilder sbc = new StringBuilder("intranet/contacts/"+target.getId()+"/"+ "?ts=" + System.nanoTime());
					sbc.append("&filter=");
					sbc.append(EntityCache.urlEncode(filter));
					sbc.append("&viewMode=");
					sbc.append("ckfr").append(isFeatured ? "g" : "");
					sbc.append("&sortColumn=");
					sbc.append("defaultPhoto");
					sbc.append("&sortDirection=");
					sbc.append("asc").append(isFeatured ? "" : "");
					sbc.append("&pageSize=").append(7);
					sbc.append("&pageNumber=").append(1);
					JSONObject json=s.getSessionObject(sbc.toString(),false);
					Log.i("Quillon","req " + sbc.toString());
		        	if (json!=null) {
		        		// Read later by onResult and passed to ResultListener.onResultsLoaded.
		        		this.contacts=CoreEntityFactory.parseUsers(json.optJSONArray("objects"));
		        	}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

        List<Post2> ret = new ArrayList<>();
        boolean incremental = false;

        // With skipFetch, ret stays empty and only pinned posts can be returned.
        if (!skipFetch) {
        	StringBuilder sb = buildUrl(useCache, pageNumber);
        	
	        if (sb == null) 
	        	return new Pair<>(false, new ArrayList<>());
	        
	       	JSONObject json;
	       	
	       	// The stored copy is returned at once, and DBService is sent the same URL so it can
	       	// refresh that copy.
	       	if (useCache && pageNumber == 1) {
				json = ((ActivityStatus) getActivity().getApplication()).readHawkObject(sb.toString());

	            if (json != null) {
	            	Intent i = new Intent();
	            	i.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", MessageLoader.class.getSimpleName());
					i.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[] { sb.toString() } );

					// The application context is preferred for the enqueue; the activity is the
					// fallback.
					if (R360Application.getAppContext() != null) {
						DBService.enqueue (R360Application.getAppContext(), i);
					}else if (getActivity() != null) {
						DBService.enqueue (getActivity(), i);
					}
	            }else {
	                // On a miss the URL is fetched and stored; a failed request leaves json null,
	                // giving an empty page.
	                Session s = ApiClientHolder.getClient(getActivity());

	                try {
		                	json = s.getSessionObject(sb.toString(),false);
		                	if (json != null) {
		    	        		R360Application.putHawkObject(sb.toString(), json);
		                	}
		                }catch (Exception x) {
		                	// no result on failure
		    			}
	            }
	       	}else if (isRecentMessagesUrl(sb.toString())) {
	       		// if URL contains /messages/recent then treat request as incremental

                json = fetchModifiedAfter(sb, "GK" + target.getId().toString());
                // Incremental results always report more=true, whatever their size.
                incremental = true;
		    } else if (MessageLoader.isMessageListUrl(sb.toString())) {
		    	// this is chrono mode
		    	// treat as incremental

                json = fetchNewerMessages(sb, "GKChrono" + target.getId().toString());
                // The chrono path holds the merged newest-first list kept under its own
                // room-specific key.
                incremental = true;
		    } else {
	           	Session s = ApiClientHolder.getClient(getActivity());
	        	json = s.getSessionObject(sb.toString(),false);

	           	// Page 1 results are also stored under the URL without ts, which is the key the
	           	// useCache branch reads; sent-mode results are not stored.
	           	if (json != null && pageNumber == 1 && !sentMode) {
	           		R360Application.putHawkObject(buildUrl(true, pageNumber).toString(), json);
	           	}
	        }

	        // totalCount changes only when the response has that key; otherwise it keeps its
	        // earlier value, -1 at first.
	        if (json != null) {
	        	ret =  CoreEntityFactory.parseBlogPostList(json.optJSONArray("objects"));
		        if (json.has("totalCount")) {
					totalCount = json.optInt("totalCount");
	            }
	        }
        }

        // Pinned posts go first, ahead of the regular page.
        ret.addAll(0, featured);

        boolean more = incremental;

        // Pinned posts are left out of the count; with pageSize 20, 20 regular posts set more to
        // true and 12 leave it as it was.
        final int size=ret.size()-featured.size();
        if(size>= pageSize){
        	more=true;
        }

		// Flags every post, pinned or regular, as pinned.
		if (markRead) {
			for (Post2 p : ret) {
				p.setPinned(true);
		    }	
	    }

        Pair<Boolean, List<Post2>> newPosts = new Pair<>(more, ret);
        // Kept for onResult, which runs after this method returns.
        this.pageNumber=pageNumber;
        return newPosts;
    }
    

	/**
	 * Builds the main request path and query from the room, team and flags; returns null only when
	 * no room is set. With useCache the ts parameter is left out so the string can act as a stable
	 * key.
	 */
	public StringBuilder buildUrl(boolean useCache, int pageNumber) {
		StringBuilder sb;
		boolean isFeatured;
		
		if (target == null) {
			return null;
		}
		
    	isFeatured = AppUtils.isFeaturedRoom(target);
    	
		// A team chat room gets sortMode -1, which matches none of the sort cases below, so no
		// sort parameters are sent.
		int sortMode = AppPreferences.getForumSortMode(getActivity(), target);
		if (AppPreferences.isTeamChatRoom(getActivity(), target.getId()))
			sortMode = -1;

		// Sent mode uses the intranet/messages/<id> path, the shape isMessageListUrl checks for.
		if (sentMode) {
			sb = new StringBuilder("intranet/messages/");
			sb.append(target.getId().toString());
			sb.append("?ts=");
			sb.append(System.currentTimeMillis());
			sb.append("&viewMode=");
			sb.append("ftorhl");
			sb.append(unreadOnly ? "u" : "");
			sb.append(isFeatured ? "e" : "");
			
			// This sets the field itself, so withoutLikes stays on for later calls on this task as
			// well.
			withoutLikes = true;
		}else {
			sb = new StringBuilder("intranet/");
			sb.append(target.getId().toString());
			sb.append("/messages/recent");
			if (useCache) {
	        	sb.append("?viewMode=");
	        	sb.append("ftorhl");
	        	sb.append(unreadOnly ? "u" : "");
	        	sb.append(isFeatured ? "e" : "");
			}else {
	        	sb.append("?ts=");
	        	sb.append(System.currentTimeMillis());
	        	sb.append("&viewMode=");
	        	sb.append("ftorhl");
	        	sb.append(unreadOnly ? "u" : "");
	        	sb.append(isFeatured ? "e" : "");
			}	
		}
    	// The league path replaces the whole builder, including a sent-mode path built above.
    	if (target.getId() < 0) {
    		if ( (team != null) &&
    			 (team.getExternalLeagueId() != null) &&
    		     (team.getExternalLeagueId() != 0) 
    		) {
        		sb = new StringBuilder("intranet/messages/league/");
    			sb.append(team.getExternalLeagueId());
    			sb.append("/recent/");
    			if (useCache) {
                	sb.append("?viewMode=");
                	sb.append("ftorhl");
                	sb.append(unreadOnly ? "u" : "");
                	sb.append(isFeatured ? "e" : "");
    			}else {
                	sb.append("?ts=");
                	sb.append(System.currentTimeMillis());
                	sb.append("&viewMode=");
                	sb.append("ftorhl");
                	sb.append(unreadOnly ? "u" : "");
                	sb.append(isFeatured ? "e" : "");
    			}
    		}
    	}
    	
    	if (filter != null) {
    		// search mode 2: search in files, posts, titles and members
    		if (searchMode == 2) {
    			String filterXML = EntityCache.buildAdvancedFilterQuery(filter);
    			sb.append("&searchInFiles=true&searchInPosts=true&searchInTitles=true&searchInMembers=true");
    			sb.append(filterXML);
    		}else {
    			sb.append("&filter=");
    			sb.append(EntityCache.urlEncode(filter));
    		}
    	}
    	// Sent mode always sorts by creation date, newest first; otherwise sortMode 1 sorts by
    	// created, 2 and 3 both sort by b_last_viewed, and any other value sends no sort.
    	if (sentMode) {
			sb.append("&sortColumn=");
			sb.append("created");
			sb.append("&sortDirection=");
			sb.append("desc");
		}else if (AppPreferences.isTeamWithGroup(getActivity(), target.getId())) {
			if (sortMode == 1) {
				sb.append("&sortColumn=");
				sb.append("created");
				sb.append("&sortDirection=");
				sb.append("desc");
			}else if (sortMode == 2) {
				sb.append("&sortColumn=");
				sb.append("b_last_viewed");
				sb.append("&sortDirection=");
				sb.append("desc");
			}else if (sortMode == 3) {
				sb.append("&sortColumn=");
				sb.append("b_last_viewed");
				sb.append("&sortDirection=");
				sb.append("desc");
			}
		}else if (team != null || RoomPermissions.isPostable(target)) {
			//only allow change sort mode in some cases
			if (sortMode == 1) {
				sb.append("&sortColumn=");
				sb.append("created");
				sb.append("&sortDirection=");
				sb.append("desc");
			}else if (sortMode == 2) {
				sb.append("&sortColumn=");
				sb.append("b_last_viewed");
				sb.append("&sortDirection=");
				sb.append("desc");
			}else if (sortMode == 3) {
				sb.append("&sortColumn=");
				sb.append("b_last_viewed");
				sb.append("&sortDirection=");
				sb.append("desc");
			}
		}
    	
    	// atMe needs a current user from preferences, since its username is read right away.
    	if (blogOwnerId != null) {
			sb.append("&blogOwnerId=");
			sb.append(blogOwnerId);
		}else if (atMe) {
			Member currentUser=  AppPreferences.getCurrentUserFromContext(getActivity());
			sb.append("&atMe=").append("true");
        	sb.append("&personTo=");
        	sb.append(EntityCache.urlEncode(currentUser.getUsername()));
		}else if (commenterId != null) {
			sb.append("&commenterId=");
			sb.append(commenterId);
		}else if ( personName != null && ! "".equals(personName)) {
			if (sentMode) {
	        	sb.append("&person=");
	        	sb.append(EntityCache.urlEncode(personName));			
			}else {
				sb.append("&personFrom=");
	        	sb.append(EntityCache.urlEncode(personName));			
			}
		}
		
		if (starred) {
			sb.append("&starred=").append("true");					
		}
		
		if (tag != null && ! "".equals(tag)) {
			sb.append("&tag=");
        	sb.append(EntityCache.urlEncode(tag));			
		}
		
		if (unread) {
			sb.append("&unread=").append("true");										
		}
		
		sb.append("&convertMessageToHTML=").append("false");

		// stayOnTop is true for markRead or stayOnTop, left out when noStayOnTop is set, and false
		// otherwise.
		if (markRead) {
			sb.append("&stayOnTop=").append("true");
    	}else {
        	if (stayOnTop) {
        		sb.append("&stayOnTop=").append("true");
        	}else if (!noStayOnTop) {
        		sb.append("&stayOnTop=").append("false");
        	}
		}

		if (withoutLikes) {
			sb.append("&withoutLikes=").append("true");
		}

		if (onlyPointsSummary) {
			sb.append("&onlyPointsSummary=").append("true");
		}
		
    	// Unlike the pinned request, the full pageSize is sent here.
    	sb.append("&pageSize=");	        				
    	sb.append(pageSize);
    	sb.append("&pageNumber=");	        	
    	sb.append(pageNumber);
		return sb;
	}

	
	/**
	 * Filled only by the contact request in runRequest.
	 */
	List<Member> contacts = null;

    /**
     * Reports to whichever listener is set; a cancelled task or a null result or list gives
     * onLoadAborted, otherwise the posts with the page number and total count that runRequest
     * stored.
     */
    @Override
	protected void onResult(Pair<Boolean, List<Post2>> result) {
		try {
    	if(isCancelled()){
    		if(resultListener!=null) {
    			resultListener.onLoadAborted();
    		}	
    		if(statusListener!=null)statusListener.onLoadAborted();
    		return;
    	}
		
    	if (result ==null || result.second == null) {
    		if(resultListener!=null) {
    			resultListener.onLoadAborted();
    		}
    		if(statusListener!=null)statusListener.onLoadAborted();
    		return;
    	}else {
    		if(statusListener!=null){
    			statusListener.onPostsLoaded(result,pageNumber,totalCount);
    		}
    		if(resultListener!=null) {
	    		resultListener.onResultsLoaded(result,contacts,pageNumber,totalCount);
		   }	    			
    	}
		}finally {
			// Both listeners are dropped in finally, so any later call finds them null and reports
			// nothing.
			resultListener=null;
			statusListener=null;
		}
    }

	/**
	 * Takes a Boolean, so passing null throws when it is unboxed into the field.
	 */
	public void setStayOnTop(Boolean stayOnTop) {
		this.stayOnTop=stayOnTop;
	}

	/**
	 * Switches buildUrl to the sent-messages path and sort, and stops runRequest from storing page
	 * 1 results.
	 */
	public void setSentMode(boolean val) {
		this.sentMode = val;
	}
}
