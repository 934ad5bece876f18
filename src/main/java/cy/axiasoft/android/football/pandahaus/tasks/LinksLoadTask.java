/*
 * Loads one page of link previews for an object. runRequest takes the page number from its first
 * parameter and builds the intranet/links URL with a timestamp, an optional encoded filter, and
 * the page size and number. It parses "objects" into LinkPreview entries, records totalCount, and
 * returns a pair of hasMore and the list. onResult sends that pair, the page number and the total
 * to the callback, and then clears the callback, so each task reports at most once.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.LinkPreview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LinksLoadTask extends BaseTask<Integer, Void, Pair<Boolean, List<LinkPreview>>> {

    private static final String TAG = LinksLoadTask.class.getSimpleName();

    /**
     * Stays 0 when the response has no totalCount.
     */
    int totalCount = 0;

    private LinksLoadCallback callback;
    private int pageSize = 20;
    /**
     * Remains -1 until runRequest completes a page.
     */
    private int pageNumber = -1;
    private final String filter;
    private Long objectId;


    public LinksLoadTask(AbstractActivity activity, Long objectId, String filter, LinksLoadCallback callback) {
        super(activity);
        this.objectId = objectId;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    protected Pair<Boolean, List<LinkPreview>> runRequest(Integer... params) {
        // The first parameter must be present and is the requested page number.
        int pageNum = params[0];
        if (isCancelled()) {
            return new Pair<Boolean, List<LinkPreview>>(false, new ArrayList<LinkPreview>());
        }
        List<LinkPreview> all_links = new ArrayList<>();


        Pair<Boolean, List<LinkPreview>> final_collection = null;
        JSONObject jsonObject = null;
        try {

            Session session = ApiClientHolder.getClient(getActivity());
            StringBuilder urlBuff = new StringBuilder();
            // System.nanoTime makes the ts value different on each request URL.
            urlBuff.append("intranet/links/" + objectId + "/?ts=" + System.nanoTime());
            if (null != filter) {
                urlBuff.append("&filter=");
                urlBuff.append(EntityCache.urlEncode(this.filter));
            }
            urlBuff.append("&pageSize=");
            urlBuff.append(pageSize);
            urlBuff.append("&pageNumber=");
            urlBuff.append(pageNum);


            jsonObject = session.getSessionObject(urlBuff.toString(), false);
            if (jsonObject != null) {
                all_links = CoreEntityFactory.parseLinkPreviews(jsonObject.optJSONArray("objects"));

                if (jsonObject.has("totalCount")) {
                    totalCount = jsonObject.optInt("totalCount");
                }
            }
        } catch (Exception e) {
            // A failure before parsing leaves all_links as the empty list, so the callback gets an
            // empty page rather than onFailure.
            e.printStackTrace();
        }


        // all_links is null only when the parser returns null; then final_collection stays null
        // and onResult calls onFailure.
        if (all_links != null) {
            boolean hasMore = false;
            // hasMore is true when the page is full. For example, with pageSize 20, twenty links
            // give true and nineteen give false.
            if (all_links.size() >= pageSize)
                hasMore = true;
            final_collection = new Pair<>(hasMore, all_links);
        }

        pageNumber = pageNum;
        return final_collection;
    }


    @Override
    protected void onResult(Pair<Boolean, List<LinkPreview>> result) {
        try {
            if (this.isCancelled()) {
                return;
            }
            if (result == null || result.second == null) {
                callback.onFailure();
            } else {
                callback.onResult(result, pageNumber, totalCount);
            }
        } finally {
            // The callback is cleared even when the task was cancelled and nothing was delivered.
            callback = null;
        }
    }

    /**
     * Takes effect only if set before runRequest builds the URL.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public interface LinksLoadCallback {
        void onResult(Pair<Boolean, List<LinkPreview>> result, int pageNumber, int totalRecords);

        void onFailure();
    }
}
