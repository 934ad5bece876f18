/*
 * Fetches one page of posts for a room from the messages endpoint, with optional search, person,
 * tag and role filters, and reports them with a has-more flag. runRequest builds the query path
 * from the constructor's fields and the page number passed as first argument, parses "objects"
 * into posts, and records that page and any "totalCount". onResult then calls the listener's
 * onLoaded with those values, or onFailure. Setting roles before the request runs adds one
 * roleName parameter per role.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadMessagesTask extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {
    private final String query;
    private final String tag;
    private final String person;
    boolean ownMessages;
    private final boolean stayOnTop;
    private final int searchMode;
    private Room thread;
    /**
     * pageSize is both the page length sent to the server and the threshold that decides hasMore.
     */
    private int pageSize = 40;
    /**
     * currentPage and totalCount stay -1 until a request finishes; totalCount also stays -1 when
     * the response has no "totalCount".
     */
    private int currentPage = -1;
    private int totalCount = -1;
    private MessagesListener listener;

    List<MemberRole> roles = null;

    public LoadMessagesTask(AbstractActivity activity, String query, String person, String tag, boolean ownMessages,
                            int searchMode, Room thread, boolean stayOnTop, MessagesListener listener) {
        super(activity);
        this.query = query;
        this.person = person;
        this.tag = tag;
        this.thread = thread;
        this.stayOnTop = stayOnTop;
        this.searchMode = searchMode;
        this.ownMessages = ownMessages;
        this.listener = listener;
    }

    @Override
    protected Pair<Boolean, List<Post2>> runRequest(Integer... params) throws NetworkException {
        boolean hasMore = false;
        // The first argument is the page number, so the task must be started with at least one
        // argument.
        Integer p = params[0];
        // Without a room, or once cancelled, an empty list with hasMore false is returned and
        // currentPage is not updated.
        if (thread == null || isCancelled()) {
            return new Pair<>(false, new ArrayList<>());
        }
        StringBuilder path = new StringBuilder("intranet/messages/");
        path.append(thread.getId());
        path.append("?ts=").append(System.currentTimeMillis());
        path.append("&viewMode=").append("ftorhl");
        if (query != null) {
            // search mode 2 searches files, posts, titles and members
            if (searchMode == 2) {
                // The query is expanded into extra parameters appended after the four search
                // flags; any other searchMode sends it as one url-encoded filter.
                String advancedQuery = EntityCache.buildAdvancedFilterQuery(query);
                path.append("&searchInFiles=true&searchInPosts=true&searchInTitles=true&searchInMembers=true");
                path.append(advancedQuery);
            } else {
                path.append("&filter=").append(EntityCache.urlEncode(query));
            }
        }
        if (person != null && !"".equals(person)) {
            // check if ours
            Contact me = AppPreferences.getCurrentUserFromContext(getActivity());
            // When own messages are asked for and person matches the current user's nickname, the
            // request uses personTo with atMe=true; any other person goes in the person parameter.
            if (ownMessages && person.equals(me.getNickname2())) {
                path.append("&personTo=");
                path.append(EntityCache.urlEncode(person));
                path.append("&atMe=").append(true);
            } else {
                path.append("&person=");
                path.append(EntityCache.urlEncode(person));
            }
        }

        if (tag != null && !"".equals(tag)) {
            path.append("&tag=");
            path.append(EntityCache.urlEncode(tag));
        }

        if (stayOnTop) {
            // stayOnTop always asks for page 1 with two items, ignoring p, although currentPage is
            // still set to p below.
            path.append("&stayOnTop=").append(stayOnTop).append("&pageNumber=").append(1).append("&pageSize=").append(2);
        } else {
            path.append("&pageSize=").append(pageSize).append("&pageNumber=").append(p);
        }
        path.append("&convertMessageToHTML=").append("false");

        if (roles != null) {
            for (MemberRole role: roles) {
                path.append("&roleName=").append(role.getValue());
            }
        }

        List<Post2> list = new ArrayList<>();
        JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(path.toString(), false);
        // A null response leaves the list empty, which still yields a result with no posts and
        // hasMore false.
        if (json != null) {
            JSONArray array = json.optJSONArray("objects");
            list = CoreEntityFactory.parseBlogPostList(array);
            if (json.has("totalCount")) {
                this.totalCount = json.optInt("totalCount");
            }
        }
        Pair<Boolean, List<Post2>> pair = null;
        // If parsing returns null, pair stays null and onResult reports failure.
        if (list != null) {
            // A full page means there may be more: 40 posts gives true, 39 gives false. When the
            // total is an exact multiple of 40, the next request returns an empty page.
            if (list.size() >= pageSize) {
                hasMore = true;
            }
            pair = new Pair<>(hasMore, list);
        }
        this.currentPage = p;
        return pair;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Post2>> result) {
        // A cancelled task still notifies the listener, through onFailure.
        if (isCancelled()) {
            listener.onFailure();
            return;
        }

        if (result != null && result.second != null) {
            listener.onLoaded(result, currentPage, totalCount);
        } else {
            listener.onFailure();
        }
    }

    public interface MessagesListener {
        /**
         * t receives totalCount, which is -1 when the server sent none.
         */
        void onLoaded(Pair<Boolean, List<Post2>> result, int currentPage, int t);
        void onFailure();
    }
}
