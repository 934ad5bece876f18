/*
 * Loads one page of a thread's posts and hands it to a PageListener, together with a flag telling
 * whether another page is likely. runRequest issues a second, earlier request on page 1 for the
 * posts kept on top and marks them pinned. It then fetches the regular page and puts the pinned
 * posts in front. onResult delivers the outcome once and then drops the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThreadPageLoader3 extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {

    private PageListener listener;
    private final Long threadId;
    /**
     * Used both as the page request size and as the threshold for the load-more flag.
     */
    private int pageSize = 20;
    /**
     * -1 until runRequest reaches its final return.
     */
    private int lastRequestedPage = -1;
    private final String filter;
    private final String tag;

    public ThreadPageLoader3(AbstractActivity activity, Long threadId, String filter, String tag, PageListener listener) {
        super(activity);
        this.listener = listener;
        this.threadId = threadId;
        this.filter = filter;
        this.tag = tag;
    }

    private int getPageSize() {
        return pageSize;
    }

    @Override
    protected Pair<Boolean, List<Post2>> runRequest(Integer... pages) throws NetworkException {
        int page = pages[0];
        // A null thread id yields FALSE with an empty list, which onResult delivers through
        // onPageLoaded with the page still at -1, since this return comes before the page is
        // recorded.
        if (threadId == null) {
            return new Pair<Boolean, List<Post2>>(Boolean.FALSE, new ArrayList<Post2>());
        }
        List<Post2> suggestedResults = new ArrayList<>();

        // the first page is preceded by the posts kept on top
        if (page == 1) {
            // Asks for at most 8 pinned posts, always from their first page.
            StringBuilder request = new StringBuilder("intranet/threads/" + threadId + "/?pageSize=8");

            request.append("&convertMessageToHTML=false");
            request.append("&pageNumber=1");
            request.append("&onlyPointsSummary=true");
            if (filter != null) {
                request.append("&filter=").append(EntityCache.urlEncode(filter));
            }
            // The tag is appended without encoding, unlike the filter.
            request.append("&stayOnTop=true").append("&convertMessageToHTML=false").append("&viewMode=l").append("&tag=").append(tag);


            try {
                JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(request.toString(), false);
                suggestedResults = CoreEntityFactory.parseBlogPostList(json.optJSONArray("objects"));
                // If this request fails, suggestedResults stays an empty list, so the page still
                // loads without pinned posts.
                if (suggestedResults != null) {
                    int size = suggestedResults.size();
                    for (int i = 0; i < size; i++) {
                        suggestedResults.get(i).setPinned(true);
                    }
                }
            } catch (AuthenticationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StringBuilder request = new StringBuilder("intranet/threads/" + threadId + "/?pageSize=" + getPageSize());

        request.append("&pageNumber=").append(page);
        if (filter != null) {
            request.append("&filter=").append(EntityCache.urlEncode(filter));
        }
        request.append("&stayOnTop=false").append("&convertMessageToHTML=false").append("&viewMode=l").append("&tag=").append(tag);

        List<Post2> results = new ArrayList<>();
        // Unlike the pinned request, failures here are not caught in this method.
        JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(request.toString(), false);

        results = CoreEntityFactory.parseBlogPostList(json.optJSONArray("objects"));
        results.addAll(0, suggestedResults);

        // Only regular posts count: 3 pinned plus 20 regular gives diff 20, so loadMore is true; 3
        // plus 15 gives false.
        int diff = results.size() - suggestedResults.size();
        boolean loadMore = diff >= getPageSize();

        Pair<Boolean, List<Post2>> pair = new Pair<>(loadMore, results);
        lastRequestedPage = page;
        return pair;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Post2>> pair) {
        try {
            if (isCancelled()) {
                listener.onLoadFailed();
            } else if (pair == null || pair.second == null) {
                listener.onLoadFailed();
            } else {
                listener.onPageLoaded(pair, lastRequestedPage);
            }
        } finally {
            // Cleared in finally, so the listener is released even if its callback throws.
            listener = null;
        }
    }

    public interface PageListener {
        void onLoadFailed();

        void onPageLoaded(Pair<Boolean, List<Post2>> pair, int newPage);
    }


}
