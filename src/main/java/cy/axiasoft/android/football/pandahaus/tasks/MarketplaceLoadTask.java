/*
 * Loads one page of marketplace posts for a room and passes the posts, plus a has-more flag, to a
 * PageListener. The page number arrives as the first execute parameter. The room's stored sort
 * mode picks which listing is requested, an optional filter is appended, and the JSON objects
 * array is parsed into Post2 items. runRequest records the loaded page in pageNumber so that
 * onResult can hand it to onPageLoaded. Cancellation or an unparsed response goes to onPageError
 * instead.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketplaceLoadTask extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {

    private final Room marketplace;

    private PageListener listener;

    private int pageSize = 20;

    /**
     * This stays -1 until a request completes, and is then the page that was last loaded.
     */
    private int pageNumber = -1;

    private final String filter;

    private int getPageSize() {
        return pageSize;
    }

    public MarketplaceLoadTask(AbstractActivity activity, Room marketplace, String filter, PageListener listener) {
        super(activity);
        this.listener = listener;
        this.marketplace = marketplace;
        this.filter = filter;
    }

    @Override
    protected Pair<Boolean, List<Post2>> runRequest(Integer... params) throws NetworkException {
        // Callers must pass the page number as the first argument. It is unboxed, so it must not
        // be null.
        int page = params[0];
        Pair<Boolean, List<Post2>> result = null;

        if(marketplace == null) {
            // Without a room, the result is an empty list with hasMore false, which onResult
            // passes on as a loaded page rather than as an error.
            return new Pair<Boolean, List<Post2>>(false, new ArrayList<Post2>());
        }

        // The stored sort mode selects the listing endpoint
        int sortMode = AppPreferences.getRoomSortMode(getActivity(), marketplace.getId());
        StringBuilder urlBuilder = new StringBuilder("intranet/marketplace/" + marketplace.getId() + "/");

        // Mode 1 lists active/, mode 2 my/ with status=active, mode 3 watched/ with status=active,
        // and mode 4 active/ with featured=true. For example, mode 1, room 7 and page 2 give
        // intranet/marketplace/7/active/?pageSize=20&pageNumber=2&convertMessageToHTML=false&onlyPointsSummary=true.
        if(sortMode == 1) {
            urlBuilder = new StringBuilder("intranet/marketplace/" + marketplace.getId() + "/active/");
            urlBuilder.append("?pageSize=");
            urlBuilder.append(getPageSize());
            urlBuilder.append("&pageNumber=");
            urlBuilder.append(page);
            urlBuilder.append("&convertMessageToHTML=false");
            urlBuilder.append("&onlyPointsSummary=true");
        } else if(sortMode == 2) {
            urlBuilder = new StringBuilder("intranet/marketplace/" + marketplace.getId() + "/my/");
            urlBuilder.append("?pageSize=");
            urlBuilder.append(getPageSize());
            urlBuilder.append("&pageNumber=");
            urlBuilder.append(page);
            urlBuilder.append("&convertMessageToHTML=false");
            urlBuilder.append("&onlyPointsSummary=true");
            urlBuilder.append("&status=active");
        } else if(sortMode == 3) {
            urlBuilder = new StringBuilder("intranet/marketplace/" + marketplace.getId() + "/watched/");
            urlBuilder.append("?pageSize=");
            urlBuilder.append(getPageSize());
            urlBuilder.append("&pageNumber=");
            urlBuilder.append(page);
            urlBuilder.append("&convertMessageToHTML=false");
            urlBuilder.append("&onlyPointsSummary=true");
            urlBuilder.append("&status=active");
        } else if(sortMode == 4) {
            urlBuilder = new StringBuilder("intranet/marketplace/" + marketplace.getId() + "/active/");
            urlBuilder.append("?featured=true");
            urlBuilder.append("&pageSize=");
            urlBuilder.append(getPageSize());
            urlBuilder.append("&pageNumber=");
            urlBuilder.append(page);
            urlBuilder.append("&convertMessageToHTML=false");
            urlBuilder.append("&onlyPointsSummary=true");
        }
        if(filter != null) {
            urlBuilder.append("&filter=");
            urlBuilder.append(EntityCache.urlEncode(filter));
        }
        JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(urlBuilder.toString(), false);

        JSONArray objects = response.optJSONArray("objects");
        List<Post2> posts = CoreEntityFactory.parseBlogList(objects);
        if(posts != null) {
            // Only a full page signals that more may follow. With a page size of 20, 20 posts give
            // hasMore true and 13 give false.
            boolean hasMore = posts.size() >= getPageSize();
            result = new Pair<Boolean, List<Post2>>(hasMore, posts);
        }
        pageNumber = page;
        return result;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Post2>> result) {
        // A cancelled load is reported through onPageError rather than dropped.
        if(isCancelled()) {
            listener.onPageError();
            return;
        }
        // A null result means parseBlogList returned null for the objects array.
        if(result == null || result.second == null) {
            listener.onPageError();
            return;
        }
        listener.onPageLoaded(result, pageNumber);
    }

    public interface PageListener {
        public void onPageLoaded(Pair<Boolean, List<Post2>> result, int pageNumber);
        public void onPageError();
    }

    /**
     * Replaces the page listener given to the constructor.
     */
    public void setPageListener(PageListener listener) {
        this.listener = listener;
    }
}
