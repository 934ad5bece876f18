/*
 * Loads one page of a thread's messages, newest first. runRequest takes the page number from its
 * first parameter and builds the intranet/threads URL with the view mode, filter, paging, HTML
 * conversion and sort options. It parses "objects" into Post2 entries and returns a pair of
 * hasMore and the list. A NetworkException from the session call is not caught here but leaves
 * runRequest. onResult delivers the pair, the page number and totalCount to the callback, then
 * clears the callback.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThreadMessagesLoadTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    private static final String TAG = ThreadMessagesLoadTask.class.getSimpleName();
    private final String filter;
    /**
     * Package-private, and read only when the URL is built; while false, the request asks for
     * messages not converted to HTML.
     */
    boolean convertToHtml = false;

    private ThreadMessagesCallback callback;
    private int pageSize = 20;
    private int pageNumber = -1;
    private Room thread;
    /**
     * Stays -1 when the response has no totalCount.
     */
    private int totalCount = -1;


    public ThreadMessagesLoadTask(AbstractActivity activity, String filter, Room thread, ThreadMessagesCallback callback) {
        super(activity);
        this.filter = filter;
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
        int pageNum = params[0];
        // A cancelled task returns an empty page without updating pageNumber. A null thread
        // returns an empty page but records the page number, so the callback sees a normal empty
        // result.
        if (isCancelled()) {
            return new Pair<Boolean, List<Entity>>(false, new ArrayList<>());
        } else if (null == thread) {
            pageNumber = pageNum;
            return new Pair<Boolean, List<Entity>>(false, new ArrayList<>());
        }
        StringBuilder urlBuff = new StringBuilder();
        urlBuff.append("intranet/threads/");
        urlBuff.append(thread.getId());
        urlBuff.append("?viewMode=");
        urlBuff.append("l");
        urlBuff.append("&onlyPointsSummary=true");
        if (null != filter) {
            urlBuff.append("&filter=");
            urlBuff.append(EntityCache.urlEncode(this.filter));
        }
        urlBuff.append("&withoutChannelPosts=");
        urlBuff.append("true");
        urlBuff.append("&pageSize=");
        urlBuff.append(pageSize);
        urlBuff.append("&pageNumber=");
        urlBuff.append(pageNum);
        // When convertToHtml is true, the convertMessageToHTML parameter is left out entirely.
        if (!convertToHtml) {
            urlBuff.append("&convertMessageToHTML=false");
        }
        urlBuff.append("&sortColumn=created");
        urlBuff.append("&sortDirection=desc");
        List<Entity> final_list = new ArrayList<>();

        Session session = ApiClientHolder.getClient(getActivity());

        JSONObject jsonObject = session.getSessionObject(urlBuff.toString(), false);

        if (jsonObject != null) {
            List<Post2> messages = CoreEntityFactory.parseBlogPostList(jsonObject.optJSONArray("objects"));
            // A null parse result leaves final_list empty instead of failing.
            if (messages != null) {
                final_list.addAll(messages);
            }

            if (jsonObject.has("totalCount")) {
                totalCount = jsonObject.optInt("totalCount");
            }
        }

        boolean hasMore = false;
        // hasMore is true when the page is full. For example, with pageSize 20, twenty messages
        // give true and fewer give false.
        if (final_list.size() >= pageSize) {
            hasMore = true;
        }
        Pair<Boolean, List<Entity>> final_collection = new Pair<>(hasMore, final_list);
        pageNumber = pageNum;

        return final_collection;
    }


    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        try {
            // A cancelled task gets no callback at all, but the finally block still clears the
            // callback.
            if (this.isCancelled()) {
                return;
            }
            if (result == null || result.second == null) {
                callback.onFailure();
            } else {
                callback.onResult(result, pageNumber, totalCount);
            }
        } finally {
            callback = null;
        }
    }

    public interface ThreadMessagesCallback {
        void onResult(Pair<Boolean, List<Entity>> result, int pageNumber, int totalRecords);

        void onFailure();
    }

}
