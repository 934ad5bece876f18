/*
 * Loads one page of replies for a discussion thread and passes them, with paging counts, to a
 * listener. On page 1, runRequest first joins the thread's room if the current user lacks the role
 * stored for that room, unless the room is personal or the thread is subscribed in a starred room.
 * It then builds the messages URL from the sort, hide and view options, which the setters must set
 * before execution. From the reply it reads objects, pages, page and totalCount, and it returns a
 * pair whose flag says whether another page may exist. onResult forwards that pair with page,
 * pages and totalCount, or reports failure.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.util.RoleUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThreadMessagesTask2 extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {

    private ThreadMessagesListener callback;
    private final Post2 thread;
    /**
     * Both the URL and the next-page test use this value.
     */
    private int pageSize = 10;
    /**
     * page, totalCount and pages keep these values until a reply arrives; then they take the
     * server's fields, with 0 for any missing field because of optInt.
     */
    private int page = -1;
    private int totalCount = -1;
    private int pages = 0;
    /**
     * A null value selects the hideLikes branch when the URL is built, while true and false each
     * choose a fixed set of parameters.
     */
    Boolean hideReplies = false;
    boolean ascending = false;
    boolean hideLikes = false;
    Long blogCommentId = null;

    public ThreadMessagesTask2(AbstractActivity activity, Post2 thread, Boolean hideReplies,ThreadMessagesListener callback) {
        super(activity);
        this.callback = callback;
        this.thread = thread;
        this.hideReplies = hideReplies;
    }

    private int getPageSize() {
        return pageSize;
    }

    @Override
    protected Pair<Boolean, List<Post2>> runRequest(Integer... params) {

        // The page number must be passed as the first parameter.
        int pageNumber = params[0];

        if (thread == null) {
            // With no thread, an empty list with flag false is returned, and onResult reports it
            // as loaded.
            return new Pair(false, new ArrayList<Post2>());
        }

        Session client = ApiClientHolder.getClient(getActivity());

        Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
        MemberRole role;
        //join room if roles are missing
        if (pageNumber == 1 && thread.getRoom() != null && thread.getRoom().getId() != null) {

            // The role comes from stored preferences for this user and room, and a join is needed
            // only when hasRole says the user lacks it.
            role = AppPreferences.getRoleForUser(currentUser, thread.getRoom().getId());
            boolean join = !RoleUtils.hasRole(currentUser, thread.getRoom().getId(), role);

            if (join) {
                boolean privatePost =
                        thread.getRoom().getRoomType() != null &&
                                ForumType.PERSONAL.equals(thread.getRoom().getRoomType());

                // No join for a subscribed thread in a starred room, or when the room type is
                // PERSONAL.
                if ((thread.isSubscribed() && thread.getRoom().isStarred()) || privatePost) {
                    join = false;
                }
            }

            if (join) {
                // A failed join is ignored, and the messages are requested anyway.
                try {

                    List<androidx.core.util.Pair<String, String>> joinParams = new ArrayList<>();
                    joinParams.add(new androidx.core.util.Pair<>("action", "join"));
                    joinParams.add(new androidx.core.util.Pair<>("specialCreate", "true"));
                    joinParams.add(new androidx.core.util.Pair<>("specialCreateToken", "YOUR_SPECIAL_CREATE_TOKEN"));
                    client.postFormObject("intranet/groups/" + thread.getRoom().getId(), joinParams, false);
                }
                catch (Exception ex) {
                    //ignore
                }
            }
        }

        StringBuilder url = new StringBuilder("intranet/thread/messages/" + thread.getId() + "/?pageSize="+getPageSize() + "&pageNumber=" + pageNumber);
        if (blogCommentId!=null)
            url = new StringBuilder("intranet/thread/messages/" + thread.getId() + "/?pageSize="+getPageSize() + "&pageNumber=" + "&blogCommentId="+blogCommentId);
        url.append("&convertMessageToHTML=false");

        url.append("&repliesOnly=true");
        url.append("&sortColumn=created");
        if (ascending) {
            url.append("&sortDirection=asc");
        }
        else {
            url.append("&sortDirection=desc");
        }
        // hideReplies true adds "&hidereplies=true", false adds hidelikes, hidetouches and
        // hidesystem, and null adds hidelikes only after setHideLikes(true).
        if (hideReplies!=null) {
            if (hideReplies) {
                url.append("&hidereplies=true");
            }else {
                url.append("&hidelikes=true");
                url.append("&hidetouches=true");
                url.append("&hidesystem=true");
            }
        }
        else {
            if (hideLikes) {
                url.append("&hidelikes=true");
            }

        }

        // Rooms that AppUtils.isFeaturedRoom accepts request a different viewMode value than other
        // rooms.
        if (AppUtils.isFeaturedRoom(thread.getRoom())) {
            url.append("&viewMode=ftorjlue");
        }
        else {
            url.append("&viewMode=ftorjlu");
        }

        // page holds the requested number until the reply's "page" field replaces it.
        this.page = pageNumber;
        List<Post2> entries = new ArrayList<>();
        try {
            JSONObject data = client.getSessionObject(url.toString(), false);
            // A null reply throws here, and the catches below turn that into a null result.
            entries = CoreEntityFactory.parseBlogPostList(data.optJSONArray("objects"));
            pages = data.optInt("pages");
            page = data.optInt("page");
            totalCount = data.optInt("totalCount");
        }
        catch (AuthenticationException ex) {
            ex.printStackTrace();
            // Every caught exception returns null, so onResult calls onMessagesFailed.
            return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        Pair<Boolean, List<Post2>> results = null;

        // A null list from parseBlogPostList leaves results null, which is also reported as a
        // failure.
        if (entries != null) {

            int size = entries.size();
            // A full page signals more to come: with pageSize 10, 10 entries give true and 7 give
            // false, so a last page that is exactly full still reports true.
            boolean nextPageAvailable = size >= getPageSize();

            results = new Pair(nextPageAvailable, entries);
        }

        return results;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Post2>> result) {

        // The callback is used without a null check, so it must be non-null.
        if (isCancelled())
            callback.onMessagesFailed();
        else if (result != null && result.second != null) {

            callback.onMessagesLoaded(result, page, pages, totalCount);
        }
        else {
            callback.onMessagesFailed();
        }
    }

    public interface ThreadMessagesListener  {

        void onMessagesLoaded(Pair<Boolean, List<Post2>> result, int page, int pages, int totalResults);

        void onMessagesFailed();

    }

    /**
     * These setters affect the request only if called before the task runs, because runRequest
     * reads the fields when it builds the URL.
     */
    public void setBlogCommentId(Long blogCommentId) {
        this.blogCommentId = blogCommentId;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setHideLikes(boolean hideLikes) {
        this.hideLikes = hideLikes;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
