/*
 * Loads one page of forum posts for a screen chosen by threadType and hands the page to a
 * ThreadPageListener. runRequest turns the type and the optional thread, filter, tag, person, user
 * and flags into an intranet/threads query, fetches it with a session GET, parses the objects
 * array into posts and records totalCount. It returns a pair whose first value says whether
 * another page may follow. For type 8 the first page is preceded by the last day's posts from a
 * separate request. onResult delivers the pair with the page number and total, then drops the
 * listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThreadPageLoader2 extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    private static final String TAG = ThreadPageLoader2.class.getSimpleName();
    private final int threadType;
    private final boolean stayOnTop;
    private final String filter;
    /**
     * Requested page length; a page that comes back this full is taken to mean more pages may
     * follow.
     */
    private int pageSize = 20;
    /**
     * Stays -1 until runRequest gets past building and fetching a page; the early empty returns
     * leave it unchanged.
     */
    private int currentPage = -1;
    /**
     * Stays -1 until a response carries totalCount, and keeps the last value when a later response
     * omits it.
     */
    private int totalCount = -1;

    private ThreadPageListener listener;
    private Room thread;
    private Long teamId = null;
    boolean ownWork = false;
    boolean convertToHtml;
    private Long userId;
    private String tag;
    private boolean withoutDuplicates;
    private String person;

    public ThreadPageLoader2(AbstractActivity activity, boolean ownWork, int threadType, String filter, String tag
            , Room thread, Long userId, boolean stayOnTop, boolean convertToHtml, boolean withoutDuplicates, ThreadPageListener listener) {
        // Delegates with no person filter; person is only used by the per-thread types 4, 5 and
        // 12.
        this(activity, ownWork, threadType, filter, tag, null, thread, userId, stayOnTop, convertToHtml, withoutDuplicates, listener);
    }

    public ThreadPageLoader2(AbstractActivity activity, boolean ownWork, int threadType, String filter, String tag, String person
            , Room thread, Long userId, boolean stayOnTop, boolean convertToHtml, boolean withoutDuplicates, ThreadPageListener listener) {
        super(activity);
        this.threadType = threadType;
        this.filter = filter;
        this.thread = thread;
        this.userId = userId;
        this.stayOnTop = stayOnTop;
        this.convertToHtml = convertToHtml;
        this.listener = listener;
        this.ownWork = ownWork;
        this.tag = tag;
        this.person = person;
        this.withoutDuplicates = withoutDuplicates;

    }

    /**
     * Builds the request for the configured thread type and loads one page of posts.
     *
     * @return whether more pages may exist, together with the loaded posts
     */
    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {

        // The caller must pass the page number as the first argument; it feeds pageNumber in every
        // branch except the stayOnTop one.
        int pageNum = params[0];


        // A task cancelled before this point makes no request and reports an empty page with no
        // more pages.
        if (isCancelled()) {
            return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
        }

        StringBuilder u;
        // Posts of the last day, shown before the first page of personal posts
        List<Post2> recentPosts = new ArrayList<Post2>();

        // Types 4, 5 and 12 share the per-thread query in the outer else; 1, 6, 7, 8, 9 and 10
        // each build their own, and any other type returns an empty page without a request.
        if (threadType != 4 && threadType != 5 && threadType != 12) {
            if (threadType == 1) {
                // A thread of a non-personal room is read directly; no thread, or a personal room,
                // switches to the following feed.
                if (this.thread != null && !ForumType.PERSONAL.equals(this.thread.getRoomType())) {
                    if (this.thread == null) {
                        return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
                    }

                    u = new StringBuilder("intranet/threads/");
                    u.append(this.thread.getId());
                    u.append("?viewMode=");
                    u.append("l"); // concise
                    if (teamId != null) {
                        u.append("&teamId=").append(teamId);
                    }
                } else {
                    u = new StringBuilder("intranet/threads/following");
                    // Both branches must already hold a ? so the parameters appended from here on
                    // can all start with &; nanoTime also makes each following-feed path differ.
                    u.append("?ts=").append(System.nanoTime());
                    u.append("&viewMode=").append("l"); // concise
                }
                u.append("&onlyPointsSummary=true");

                // A tag discards everything built above, including the thread id and teamId, and
                // queries all threads globally instead; only the filter and later parameters still
                // apply.
                if (tag != null) {
                    u = new StringBuilder("intranet/threads/all");
                    u.append("?viewMode=");
                    u.append("l"); // concise
                    u.append("&paged=true&global=true");
                    u.append("&tag=").append(tag);
                    u.append("&onlyPointsSummary=true");
                }

                if (filter != null) {
                    u.append("&filter=");
                    u.append(EntityCache.urlEncode(filter));
                }

                // Only types 1 and 9 exclude channel posts.
                u.append("&withoutChannelPosts=").append("true");

                u.append("&pageSize=").append(pageSize);
                u.append("&pageNumber=").append(pageNum);
                // The flag is sent only to turn conversion off; with convertToHtml true the
                // parameter is left out.
                if (convertToHtml == false) {
                    u.append("&convertMessageToHTML=false");
                }
                u.append("&sortColumn=created");
                u.append("&sortDirection=desc");
                if (withoutDuplicates) {
                    u.append("&withoutDuplicates=true");
                }
            } else if (threadType == 6) {
                // The hub group comes from stored preferences; without one the page is empty and
                // no request is made.
                Entity hubGroup = AppPreferences.getHubGroup(getActivity());
                if (hubGroup == null) {
                    return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
                }

                u = new StringBuilder("intranet/threads/");
                u.append(hubGroup.getId());
                u.append("?viewMode=");
                u.append("l"); // concise
                u.append("&onlyPointsSummary=true");

                if (filter != null) {
                    u.append("&filter=");
                    u.append(EntityCache.urlEncode(filter));
                }

                u.append("&pageSize=").append(pageSize);
                u.append("&pageNumber=").append(pageNum);
                if (convertToHtml == false) {
                    u.append("&convertMessageToHTML=false");
                }
                u.append("&sortColumn=created");
                u.append("&sortDirection=desc");
                if (withoutDuplicates) {
                    u.append("&withoutDuplicates=true");
                }
            } else if (threadType == 7) {
                u = new StringBuilder("intranet/threads/liked/");
                u.append("?viewMode=");
                u.append("l"); // concise
                u.append("&onlyPointsSummary=true");
                // Without a userId the liked list carries no user parameter.
                if (userId != null) {
                    u.append("&userId=").append(userId);
                }

                if (filter != null) {
                    u.append("&filter=");
                    u.append(EntityCache.urlEncode(filter));
                }

                u.append("&pageSize=").append(pageSize);
                u.append("&pageNumber=").append(pageNum);
                if (convertToHtml == false) {
                    u.append("&convertMessageToHTML=false");
                }
                u.append("&sortColumn=created");
                u.append("&sortDirection=desc");
                if (withoutDuplicates) {
                    u.append("&withoutDuplicates=true");
                }
            } else if (threadType == 8) {
                // Only the first personal page is preceded by a separate fetch of at most 9 posts
                // from the last day, using the same filter and duplicate flags; later pages skip
                // it, so the recent block appears once.
                if (pageNum == 1) {
                    StringBuilder recent = new StringBuilder("intranet/threads/personal?viewMode=l");
                    recent.append("&onlyPointsSummary=true");
                    recent.append("&searchInFiles=false");
                    recent.append("&searchInPosts=true");
                    recent.append("&searchInTitles=true");
                    recent.append("&searchInMembers=false");
                    if (convertToHtml == false) {
                        recent.append("&convertMessageToHTML=false");
                    }
                    recent.append("&resultType=posts");
                    recent.append("&pageSize=").append(9);
                    recent.append("&pageNumber=").append(1);
                    recent.append("&days=").append(1);
                    if (filter != null) {
                        recent.append("&filter=");
                        recent.append(EntityCache.urlEncode(filter));
                    }
                    if (withoutDuplicates) {
                        recent.append("&withoutDuplicates=true");
                    }

                    JSONObject recentJson = ApiClientHolder.getClient(getActivity()).getSessionObject(recent.toString(), false);
                    // A null reply leaves recentPosts as the empty list; a null from the parser is
                    // also tolerated by the merge check below.
                    if (recentJson != null) {
                        recentPosts = CoreEntityFactory.parseBlogPostList(recentJson.optJSONArray("objects"));
                    }
                }

                // Unlike types 1, 6, 7 and 9, the personal and personal-group queries send no
                // sortColumn or sortDirection.
                u = new StringBuilder("intranet/threads/personal");
                u.append("?viewMode=");
                u.append("l"); // concise
                u.append("&onlyPointsSummary=true");
                u.append("&searchInFiles=").append("false");
                u.append("&searchInPosts=").append("true");
                u.append("&searchInTitles=").append("true");
                u.append("&searchInMembers=").append("false");
                u.append("&resultType=").append("posts");

                u.append("&pageSize=").append(pageSize);
                u.append("&pageNumber=").append(pageNum);
                if (convertToHtml == false) {
                    u.append("&convertMessageToHTML=false");
                }

                if (filter != null) {
                    u.append("&filter=");
                    u.append(EntityCache.urlEncode(filter));
                }

                if (withoutDuplicates) {
                    u.append("&withoutDuplicates=true");
                }
            } else if (threadType == 9) {
                u = new StringBuilder("intranet/threads/all");
                u.append("?viewMode=");
                u.append("l"); // concise
                u.append("&paged=true&global=true");
                u.append("&tag=").append(tag);
                u.append("&onlyPointsSummary=true");
                u.append("&withoutChannelPosts=").append("true");

                u.append("&pageSize=").append(pageSize);
                u.append("&pageNumber=").append(pageNum);
                if (convertToHtml == false) {
                    u.append("&convertMessageToHTML=false");
                }
                u.append("&sortColumn=created");
                u.append("&sortDirection=desc");
                if (withoutDuplicates) {
                    u.append("&withoutDuplicates=true");
                }
            } else if (threadType == 10) {
                // Same rule as type 1 for picking the thread, but the fallback is the paged list
                // of all threads; both sides add groupType=personal.
                if (this.thread != null && !ForumType.PERSONAL.equals(this.thread.getRoomType())) {
                    if (this.thread == null) {
                        return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
                    }

                    u = new StringBuilder("intranet/threads/");
                    u.append(this.thread.getId());
                    u.append("?viewMode=");
                    u.append("l"); // concise
                } else {
                    u = new StringBuilder("intranet/threads/all?paged=true&viewMode=l");
                }
                u.append("&onlyPointsSummary=true");
                u.append("&groupType=personal");

                u.append("&pageSize=").append(pageSize);
                u.append("&pageNumber=").append(pageNum);
                if (convertToHtml == false) {
                    u.append("&convertMessageToHTML=false");
                }

                if (filter != null) {
                    u.append("&filter=");
                    u.append(EntityCache.urlEncode(filter));
                }

                if (withoutDuplicates) {
                    u.append("&withoutDuplicates=true");
                }
            } else {
                return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
            }
        } else {
            // Per-thread types need a thread; without one the page is empty and nothing is
            // fetched.
            if (this.thread == null) {
                return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
            }

            u = new StringBuilder("intranet/threads/");
            u.append(this.thread.getId());
            u.append("?viewMode=");
            u.append("l"); // concise
            u.append("&onlyPointsSummary=true");

            if (tag != null) {
                u.append("&tag=").append(tag);
            }
            // An empty person string is treated like null and sends no parameter, while filter is
            // sent even when empty.
            if (person != null && !"".equals(person)) {
                u.append("&person=");
                u.append(EntityCache.urlEncode(person));
            }
            if (filter != null) {
                u.append("&filter=");
                u.append(EntityCache.urlEncode(filter));
            }

            // stayOnTop ignores the requested page and asks for just the first two posts; a reply
            // of at most two posts makes the more-pages flag below false, since it compares
            // against pageSize 20.
            if (this.stayOnTop) {
                u.append("&stayOnTop=").append(this.stayOnTop);
                u.append("&pageNumber=").append(1);
                u.append("&pageSize=").append(2);
            } else {
                u.append("&pageSize=").append(pageSize);
                u.append("&pageNumber=").append(pageNum);
            }

            if (ownWork) {
                u.append("&ownWork=true");
            }

            if (convertToHtml == false) {
                u.append("&convertMessageToHTML=false");
            }

            u.append("&sortColumn=created");
            u.append("&sortDirection=desc");

            if (withoutDuplicates) {
                u.append("&withoutDuplicates=true");
            }
        }

        List<Entity> postList = new ArrayList<Entity>();
        // A null reply leaves the list empty and the more-pages flag false.
        JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(u.toString(), false);

        if (json != null) {

            List<Post2> results = CoreEntityFactory.parseBlogPostList(json.optJSONArray("objects"));

            if (results != null) {
                postList.addAll(results);
            }

            if (json.has("totalCount")) {
                totalCount = json.optInt("totalCount");
            }
        }


        boolean moreRecentThreadsExist = false;

        // More pages are assumed whenever the page is full: 20 posts gives true, 19 gives false,
        // and a last page of exactly 20 leads to one more request that comes back empty.
        moreRecentThreadsExist = (postList.size() >= pageSize);
        Pair<Boolean, List<Entity>> val;
        // The flag stays based on the fetched page alone, not the merged list. contains uses the
        // entities' equals, so with recent [A, B] and page [B, C] the result is [A, B, C].
        if (threadType == 8 && recentPosts != null && recentPosts.size() > 0) {
            // Recent posts come first, followed by the page without repeating them
            List<Entity> merged = new ArrayList<Entity>();
            merged.addAll(recentPosts);
            for (Entity post : postList) {
                if (!merged.contains(post)) {
                    merged.add(post);
                }
            }
            val = new Pair<Boolean, List<Entity>>(moreRecentThreadsExist, merged);
        } else {
            val = new Pair<Boolean, List<Entity>>(moreRecentThreadsExist, postList);
        }

        //set the page we are on
        currentPage = pageNum;

        // Every path that reaches here returns a non-null list, empty when the reply was null.
        return val;
    }

    /**
     * Receives the loaded page and passes it to the listener.
     *
     * @param result
     */
    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        // The finally clause drops the listener on every path, including the cancelled one, so the
        // task holds no reference to the screen's listener after this call.
        try {
            if (isCancelled()) {
                return;
            }

            // onError covers a null pair or a null list; an empty list is still a normal load.
            if (result == null || result.second == null) {
                listener.onError();
            } else {
                listener.onLoaded(result, currentPage, totalCount);
            }
        } finally {
            this.listener = null;
        }
    }

    /**
     * onLoaded receives the pair, the page number just loaded and the server's total, which is -1
     * if no response has carried one.
     */
    static public interface ThreadPageListener {
        void onLoaded(Pair<Boolean, List<Entity>> result, int currentPage, int totalCount);

        void onError();
    }
}
