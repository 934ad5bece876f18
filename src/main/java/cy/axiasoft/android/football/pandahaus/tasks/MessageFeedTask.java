/*
 * Loads one page of posts from a user's recent-messages feed and hands it to a MessageFeedCallback
 * once. runRequest reads the page number from its first argument and may prefetch a short
 * newest-first list for page 1. It then loads the main page either from the Hawk store, queueing a
 * DBService request, or from the network, storing page 1 responses under their URL. buildUrl turns
 * the fields set by the constructor and setters into the query. onResult passes the list with
 * lastRequestedPage and totalCount to the callback, then clears it.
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

public class MessageFeedTask extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {
    private static final String TAG = MessageFeedTask.class.getSimpleName();
    boolean withoutLikes = false;
    boolean useDatabase = false;
    String tag = null;
    Long blogOwnerId = null;
    boolean prefetchFirstPage = false;
    boolean managerPosts = false;
    boolean feedsOnly = false;
    private final String filter;
    private int pageSize = 20;
    private int lastRequestedPage = -1;
    private int totalCount = -1; // record count over all pages

    private Long teamId = null;
    private Long userId;
    private MessageFeedCallback callback;
    private SortOrder sortOrder;


    public enum SortOrder {
        NEW, HOT, MYPOSTS;

        /**
         * Any string that matches no constant ignoring case, including null, gives HOT; "new"
         * gives NEW.
         */
        public static SortOrder parse(String s) {
            SortOrder val = HOT;
            for (SortOrder so : SortOrder.values()) {
                if (so.toString().equalsIgnoreCase(s)) {
                    val = so;
                    break;
                }
            }
            return val;
        }
    }

    public interface MessageFeedCallback {
        void onMessagesLoaded(Pair<Boolean, List<Post2>> data, int pageNumber, int totalCount);

        void onMessagesFailed();
    }

    public MessageFeedTask(AbstractActivity context, String filter, Long userId, SortOrder sortOrder,
                           MessageFeedCallback callback) {
        super(context);
        this.filter = filter;
        this.userId = userId;
        this.callback = callback;
        this.sortOrder = sortOrder;
    }

    @Override
    protected Pair<Boolean, List<Post2>> runRequest(Integer... params) throws NetworkException {
        int pageNumber = params[0];

        // Without a user id no request is made and an empty page with hasMore false is returned.
        if (userId == null || isCancelled()) {
            return new Pair<>(false, new ArrayList<Post2>());
        }

        List<Post2> prefetch = new ArrayList<>();
        List<Post2> entities = new ArrayList<>();
        Pair<Boolean, List<Post2>> result = null;

        JSONObject prefetchResponse;
        // The prefetch asks for stayOnTop posts sorted by creation time, 10 per page, and each is
        // marked read before it is placed ahead of the main results.
        if (pageNumber == 1 && prefetchFirstPage) {
            StringBuilder prefetchUrl = buildUrl(useDatabase, pageNumber, true);
            prefetchResponse = ApiClientHolder.getClient(getActivity()).getSessionObject(prefetchUrl.toString(), false);
            if (prefetchResponse != null) {
                prefetch = CoreEntityFactory.parseBlogPostList(prefetchResponse.optJSONArray("objects"));
                if (prefetch != null) {
                    for (int i = 0; i < prefetch.size(); i++) {
                        prefetch.get(i).setUnread(false);
                    }
                }
            }
        }

        StringBuilder url = buildUrl(useDatabase, pageNumber, false);
        if (url == null) {
            return new Pair<>(false, new ArrayList<Post2>());
        }

        JSONObject response = null;
        // On page 1 with useDatabase, a stored response is used as is and the same URL is handed
        // to DBService in an intent naming this task. Only when nothing is stored is the network
        // asked, and its answer is then stored.
        if (useDatabase
                && pageNumber == 1) {
            if (ActivityStatus.getInstance() != null) {
                response = ActivityStatus.getInstance().readHawkObject(url.toString());
            }
            if (response != null) {
                Intent updateIntent = new Intent();
                updateIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", MessageFeedTask.class.getSimpleName());
                updateIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[] { url.toString() });
                if (R360Application.getAppContext() != null) {
                    DBService.enqueue(R360Application.getAppContext(), updateIntent);
                } else if (getActivity() != null) {
                    DBService.enqueue(getActivity(), updateIntent);
                }
            } else {
                Session ss = ApiClientHolder.getClient(getActivity());
                try {
                    response = ss.getSessionObject(url.toString(), false);
                    if (response != null) {
                        R360Application.putHawkObject(url.toString(), response);
                    }
                } catch (Exception e) {
                    // A failed fetch here sets entities to null, so the result stays null and
                    // onResult reports failure.
                    entities = null;
                }
            }
        } else {
            // Outside the database path a NetworkException propagates out of runRequest.
            response = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);
            if (response != null && pageNumber == 1) {
                // buildUrl does not use its useDatabase argument, so this key equals url and a
                // later page-1 run with useDatabase finds this response.
                StringBuilder updatedUrl = buildUrl(true, pageNumber, false);
                R360Application.putHawkObject(updatedUrl.toString(), response);
            }
        }
        if (response != null) {
            entities = CoreEntityFactory.parseBlogPostList(response.optJSONArray("objects"));
            if (response.has("totalCount")) {
                totalCount = response.optInt("totalCount");
            }
        }
        if (entities != null) {
            // hasMore counts only the main page: with pageSize 20, 20 main posts and 10 prefetched
            // give 30 entries and true, while 12 main posts give false.
            boolean hasMore = entities.size() >= pageSize;
            if (prefetch != null && prefetch.size() > 0) {
                entities.addAll(0, prefetch);
            }
            result = new Pair<>(hasMore, entities);
        }
        // Recorded even when the result is null, and read later by onResult.
        lastRequestedPage = pageNumber;
        return result;
    }


    public StringBuilder buildUrl(boolean useDatabase, int pageNumber, boolean prefetch) {
        // Returns null without a user id, which runRequest treats as an empty page.
        if (userId == null) {
            return null;
        }

        StringBuilder url = new StringBuilder("intranet/");
        url.append(userId);
        url.append("/messages/recent");
        url.append("?viewMode=");
        url.append("ftorhlgu");
        // A non-null filter is sent even when empty, unlike tag, which is skipped when empty.
        if (filter != null) {
            url.append("&filter=");
            url.append(EntityCache.urlEncode(filter));
        }
        String orderField = null;
        String orderDir = "desc";
        // Prefetch always sorts by creation time. Otherwise NEW and MYPOSTS sort by created and
        // HOT by b_last_viewed, all descending, and a null sortOrder sends no sort parameters.
        if (prefetch) {
            orderField = "created";
            orderDir = "desc";
        } else {
            if (sortOrder == SortOrder.NEW) {
                orderField = "created";
            } else if (sortOrder == SortOrder.HOT) {
                orderField = "b_last_viewed";
            } else if (sortOrder == SortOrder.MYPOSTS) {
                orderField = "created";
            }
        }
        if (orderField != null) {
            url.append("&sortColumn=");
            url.append(orderField);
            url.append("&sortDirection=");
            url.append(orderDir);
        }
        if (tag != null && !"".equals(tag)) {
            url.append("&tag=");
            url.append(EntityCache.urlEncode(tag));
        }
        if (blogOwnerId != null) {
            url.append("&blogOwnerId=" + blogOwnerId);
        }
        url.append("&convertMessageToHTML=false");
        url.append("&stayOnTop=" + prefetch);

        if (this.withoutLikes == true) {
            url.append("&withoutLikes=true");
        }
        if (this.managerPosts == true) {
            url.append("&managerPosts=true");
        }
        // feedsOnly takes precedence, so teamId is sent only when feedsOnly is false.
        if (this.feedsOnly) {
            url.append("&onlyFeeds=true");
        } else if (teamId != null) {
            url.append("&teamId=");
            url.append(teamId);
        }
        url.append("&withoutDuplicates=true");
        url.append("&onlyPointsSummary=true");
        if (prefetch) {
            url.append("&pageSize=");
            url.append(10);
        } else {
            url.append("&pageSize=");
            url.append(pageSize);
        }

        // For page 3 with pageSize 20 the query ends in pageSize=20&pageNumber=3; prefetch URLs
        // carry pageSize=10 instead.
        url.append("&pageNumber=").append(pageNumber);

        return url;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Post2>> data) {
        try {
            // A cancelled task calls neither callback method, but the finally block still clears
            // the callback.
            if (isCancelled()) {
                return;
            }
            if (data == null || data.second == null) {
                callback.onMessagesFailed();
            } else {
                callback.onMessagesLoaded(data, lastRequestedPage, totalCount);
            }
        } finally {
            // Drops the task's reference to the listener after delivery, whether the load
            // succeeded, failed or was cancelled.
            callback = null;
        }

    }

    public void setBlogOwnerId(Long blogOwnerId) {
        this.blogOwnerId = blogOwnerId;
    }

    public void setPrefetchFirstPage(boolean prefetchFirstPage) {
        this.prefetchFirstPage = prefetchFirstPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUseDatabase(boolean useDatabase) {
        this.useDatabase = useDatabase;
    }

    public void setWithoutLikes(boolean withoutLikes) {
        this.withoutLikes = withoutLikes;
    }

    /**
     * Replaces the callback given to the constructor.
     */
    public void setCallback(MessageFeedCallback callback) {
        // This is also the only way to attach a listener again after onResult has cleared it.
        this.callback = callback;
    }
}
