/*
 * Loads one page of forum posts for a numeric mode by building a query URL, fetching JSON and
 * parsing its "objects" array into Post2 entries. runRequest takes the page number as its first
 * argument, picks a branch by mode, and returns a pair of a more-pages flag and the post list,
 * recording lastPage and totalCount along the way. onResult then hands that pair and both numbers
 * to ThreadPageCallback, or calls onFailed. fetchPage is the shared fetch path that can answer
 * page 1 from a stored response and stores fresh page-1 responses. The setters change fields
 * runRequest reads, so they count only when called before it runs.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;
import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThreadPageLoader extends BaseTask<Integer, Void, Pair<Boolean, List<Post2>>> {

    private static final String TAG = ThreadPageLoader.class.getSimpleName();
    /**
     * Used only by modes 4, 5 and 12: when true, those requests ask for the first five pinned
     * posts instead of the requested page.
     */
    private final boolean stayOnTop;
    boolean ownWork = false;
    boolean withReplies = false;
    boolean teamFollowers = false;
    boolean fetchSticky = false;
    /**
     * Gates the stored-response path in fetchPage, which only ever applies to page 1.
     */
    boolean useDatabase = false;
    /**
     * When non-null it overrides the sort column, but only in buildUrl, which mode 1 uses.
     */
    String sortColumn = null;
    private Room room;
    private String person;
    private Long userId;
    /**
     * Picks the branch in runRequest; values other than 1, 4, 5, 6, 7, 8, 9, 10 and 12 give an
     * empty page with no load-more flag.
     */
    private final int mode;
    private String tag;
    private final String filter;
    private ThreadPageCallback callback;
    /**
     * Rows requested per page and also the threshold for the load-more flag; pinned-post requests
     * use their own fixed sizes instead.
     */
    private int pageSize = 20;

    private boolean withoutDuplicates;

    /**
     * Both stay -1 until a branch finishes; totalCount is only updated when a response carries
     * "totalCount".
     */
    private int lastPage = -1;
    private int totalCount = -1;
    boolean convert;

    /**
     * Together with teamFollowers it switches buildUrl to the team-followers endpoint and the
     * b_created sort.
     */
    private Long teamId = null;

    public ThreadPageLoader(final AbstractActivity activity,
                            final boolean ownWork,
                            final int mode,
                            final String filter,
                            final String tag,
                            final Room room,
                            final Long userId,
                            final boolean stayOnTop,
                            boolean doConvert,
                            final boolean withoutDuplicates,
                            final ThreadPageCallback callback) {
        // Delegates with a null person, so the person parameter is never added to the room-thread
        // query.
        this(activity, ownWork, mode, filter, tag, null, room, userId, stayOnTop,
                doConvert, withoutDuplicates, callback);
    }

    public ThreadPageLoader(final AbstractActivity activity,
                            final boolean ownWork,
                            final int mode,
                            final String filter,
                            final String tag,
                            final String person,
                            final Room room,
                            final Long userId,
                            final boolean stayOnTop,
                            boolean doConvert,
                            final boolean withoutDuplicates,
                            final ThreadPageCallback callback) {
        // Only stores the arguments; nothing is fetched until the task runs with a page number.
        super(activity);
        this.mode = mode;
        this.filter = filter;
        this.room = room;
        this.userId = userId;
        this.stayOnTop = stayOnTop;
        this.convert = doConvert;
        this.callback = callback;
        this.ownWork = ownWork;
        this.tag = tag;
        this.person = person;
        this.withoutDuplicates = withoutDuplicates;
    }

    /**
     * With the database on, page 1 is answered from the stored response for its URL (and
     * DBService is asked to refresh that URL); on a miss, and for other pages, the network answers
     * and page 1 is stored. Same scheme as MessageFeedTask.
     */
    public void setUseDatabase(boolean useDatabase) {
        this.useDatabase = useDatabase;
    }

    /** Fresh data first: the stored page-1 response is not used. */
    public void setPreferFresh(boolean preferFresh) {
        // Overwrites whatever setUseDatabase set, so the later call wins; passing false turns the
        // stored path on.
        this.useDatabase = !preferFresh;
    }

    /**
     * Page-1 network responses are stored even when useDatabase is false, so a later load with the
     * database on can find them; pages after 1 never touch the store.
     */
    private JSONObject fetchPage(String url, int page) throws NetworkException {
        JSONObject response = null;
        if (useDatabase && page == 1) {
            // Without an ActivityStatus instance the lookup is skipped and the network answers.
            if (ActivityStatus.getInstance() != null) {
                // The lookup is keyed by the full URL string, so any change in filter, page size
                // or other parameter misses the stored copy.
                response = ActivityStatus.getInstance().readHawkObject(url);
            }
            if (response != null) {
                // The stored copy is returned at once while the refresh is queued; the intent
                // names this loader as the action source and carries the URL as a one-element
                // array.
                Intent updateIntent = new Intent();
                updateIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", ThreadPageLoader.class.getSimpleName());
                updateIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[] { url });
                // Application context is preferred, then the activity; with neither, no refresh is
                // queued but the stored copy is still returned.
                if (R360Application.getAppContext() != null) {
                    DBService.enqueue(R360Application.getAppContext(), updateIntent);
                } else if (getActivity() != null) {
                    DBService.enqueue(getActivity(), updateIntent);
                }
                return response;
            }
        }
        response = ApiClientHolder.getClient(getActivity()).getSessionObject(url, false);
        // A null network response is not stored, so any earlier stored copy for the URL remains.
        if (response != null && page == 1) {
            // Stored under the exact URL, the same key the lookup above uses.
            R360Application.putHawkObject(url, response);
        }
        return response;
    }

    public void setFetchSticky(boolean fetchSticky) {
        // Only mode 1 reads this, and only on page 1.
        this.fetchSticky = fetchSticky;
    }

    /**
     * Builds the mode 1 URL from room, team and flags; with sticky true it asks for the first five
     * pinned posts and ignores page. For example, page 3 with sticky still ends in
     * "&pageNumber=1&pageSize=5".
     */
    private StringBuilder buildUrl(int page, boolean sticky) {
        StringBuilder url = null;
        // A null room or a PERSONAL room falls through to the following feed below.
        if (room != null && !ForumType.PERSONAL.equals(room.getRoomType())) {
            if (room == null) {
                return null;
            }
            // With replies on, a room uses its recent-messages endpoint; team followers use the
            // same followers endpoint either way.
            if (withReplies) {
                if (teamId != null && teamFollowers) {
                    url = new StringBuilder("intranet/threads/teamFollowers/" + this.teamId + "?viewMode=");
                    url.append("lpftorhl");
                } else {
                    url = new StringBuilder("intranet/");
                    url.append(room.getId());
                    url.append("/messages/recent?viewMode=");
                    url.append("lpftorhl");
                    if(teamId != null) {
                        url.append("&teamId=");
                        url.append(teamId);
                    }
                }
            } else {
                if (teamId != null && teamFollowers) {
                    url = new StringBuilder("intranet/threads/teamFollowers/" + this.teamId + "?viewMode=");
                    url.append("lpftorhl");
                } else {
                    url = new StringBuilder("intranet/threads/");
                    url.append(room.getId());
                    url.append("?viewMode=");
                    url.append("lpftorhl");
                    if(teamId != null) {
                        url.append("&teamId=");
                        url.append(teamId);
                    }
                }
            }
        } else {
            // The ts value from System.nanoTime() makes this URL differ on every call.
            url = new StringBuilder("intranet/threads/following");
            url.append("?ts=");
            url.append(System.nanoTime());
            url.append("&viewMode=");
            url.append("lpftorhl");
            if (withReplies) {
                url.append("&withMostRecentReplies=true");
            }
        }

        // Appended before the tag check; the tag URL below adds its own copy.
        url.append("&onlyPointsSummary=true");

        // a tag search replaces the room-specific url with a global one
        if (tag != null) {
            // Rebuilding discards the room, team and replies choices made above; the filter, sort
            // and paging parameters below still apply.
            url = new StringBuilder("intranet/threads/all");
            url.append("?viewMode=");
            url.append("lpftorhl");
            url.append("&paged=true&global=true");
            url.append("&tag=");
            url.append(tag);
            url.append("&onlyPointsSummary=true");
        }

        if (filter != null) {
            url.append("&filter=");
            // The filter is URL-encoded and applies to the tag URL as well.
            url.append(EntityCache.urlEncode(filter));
        }

        url.append("&withoutChannelPosts=");
        url.append("true");
        if (!convert) {
            url.append("&convertMessageToHTML=false");
        }
        // The default sort is b_created for team followers and created otherwise.
        if(sortColumn != null) {
            url.append("&sortColumn=");
            url.append(sortColumn);
        } else {
            if (teamId != null && teamFollowers) {
                url.append("&sortColumn=b_created");
            } else {
                url.append("&sortColumn=created");
            }
        }

        url.append("&sortDirection=desc");
        if (withoutDuplicates) {
            url.append("&withoutDuplicates=true");
        }
        if (sticky) {
            url.append("&stayOnTop=");
            url.append(sticky);
            url.append("&pageNumber=");
            url.append(1);
            url.append("&pageSize=");
            url.append(5);
        } else {
            // For example, pageSize 20 and page 2 append "&pageSize=20&pageNumber=2".
            url.append("&pageSize=");
            url.append(pageSize);
            url.append("&pageNumber=");
            url.append(page);
        }


        return url;
    }

    @Override
    protected Pair<Boolean, List<Post2>> runRequest(final Integer... args) throws NetworkException {
        final int page = args[0];
        // A task cancelled before any request returns an empty page without the load-more flag.
        if (isCancelled()) {
            return new Pair<Boolean, List<Post2>>(false, new ArrayList<Post2>());
        }
        // Modes 4, 5 and 12 share one room-thread query and need a room; without one they return
        // an empty page.
        if (mode == 4 ||
                mode == 5 ||
                mode == 12) {
            if (room == null) {
                return new Pair<Boolean, List<Post2>>(false, new ArrayList<Post2>());
            }
            final StringBuilder url = new StringBuilder("intranet/threads/");
            url.append(room.getId());
            url.append("?viewMode=");
            url.append("lpftorhl");
            url.append("&onlyPointsSummary=true");
            if(this.tag != null) {
                url.append("&tag=");
                url.append(this.tag);
            }
            // The person value is URL-encoded and added only when non-empty, while the tag is
            // appended as given.
            if(person != null && !"".equals(person)) {
                url.append("&person=");
                url.append(EntityCache.urlEncode(this.person));
            }
            if (filter != null) {
                url.append("&filter=");
                url.append(EntityCache.urlEncode(filter));
            }
            // Pinned mode replaces the requested page with the first five pinned posts.
            if (stayOnTop) {
                url.append("&stayOnTop=");
                url.append(stayOnTop);
                url.append("&pageNumber=");
                url.append(1);
                url.append("&pageSize=");
                url.append(5);
            } else {
                url.append("&pageSize=");
                url.append(pageSize);
                url.append("&pageNumber=");
                url.append(page);
            }
            if (ownWork) {
                url.append("&ownWork=true");
            }
            if (!convert) {
                url.append("&convertMessageToHTML=false");
            }
            url.append("&sortColumn=created");
            url.append("&sortDirection=desc");
            if (withoutDuplicates) {
                url.append("&withoutDuplicates=true");
            }

            List<Post2> result = new ArrayList<>();
            // With a null wrapper the result stays the empty list, giving false and an empty list.
            final JSONObject wrapper = fetchPage(url.toString(), page);
            if (wrapper != null) {
                result = CoreEntityFactory.parseBlogPostList(wrapper.optJSONArray("objects"));
                if (wrapper.has("totalCount")) {
                    totalCount = wrapper.optInt("totalCount");
                }
            }

            Pair<Boolean, List<Post2>> pair = null;
            if (result != null) {
                // For example, with pageSize 20 a page of 20 posts sets the flag and one of 19
                // clears it; a null list from the parser leaves pair null, which onResult reports
                // as a failure.
                final boolean showLoadMore = result.size() >= pageSize;
                pair = new Pair<>(showLoadMore, result);
            }
            // Recorded even when the page came back empty, so the callback sees the page just
            // requested.
            lastPage = page;
            return pair;
        }
        // Mode 10 asks for personal-type groups, inside a non-personal room when one is set and
        // across all threads otherwise.
        if (mode == 10) {
            StringBuilder url;
            if (room != null && !ForumType.PERSONAL.equals(room.getRoomType())) {
                if (room == null) {
                    return new Pair<>(false, new ArrayList<Post2>());
                }
                url = new StringBuilder("intranet/threads/");
                url.append(room.getId());
                url.append("?viewMode=");
                url.append("lpftorhl");
            } else {
                // The search across all threads uses the shorter viewMode "lp".
                url = new StringBuilder("intranet/threads/all?paged=true&viewMode=lp");
            }
            url.append("&onlyPointsSummary=true");
            url.append("&groupType=personal");
            url.append("&pageSize=");
            url.append(pageSize);
            url.append("&pageNumber=");
            url.append(page);
            if (!convert) {
                url.append("&convertMessageToHTML=false");
            }
            if (filter != null) {
                url.append("&filter=");
                url.append(EntityCache.urlEncode(filter));
            }
            if (withoutDuplicates) {
                url.append("&withoutDuplicates=true");
            }

            List<Post2> result = new ArrayList<>();
            final JSONObject wrapper = fetchPage(url.toString(), page);

            if (wrapper != null) {
                result = CoreEntityFactory.parseBlogPostList(wrapper.optJSONArray("objects"));
                if (wrapper.has("totalCount")) {
                    totalCount = wrapper.optInt("totalCount");
                }
            }

            Pair<Boolean, List<Post2>> pair = null;
            if (result != null) {
                final boolean showLoadMore = result.size() >= pageSize;
                pair = new Pair<>(showLoadMore, result);
            }
            lastPage = page;
            return pair;
        }
        // Mode 1 may make two requests on page 1: pinned posts when fetchSticky is set, then the
        // regular page, both through fetchPage and so both storable under their own URLs.
        if (mode == 1) {
            final List<Post2> stickies = new ArrayList<>();
            if (page == 1 && fetchSticky) {
                final StringBuilder url = buildUrl(page, true);
                if (url != null) {
                    final JSONObject wrapper = fetchPage(url.toString(), page);
                    if (wrapper != null) {
                        final List<Post2> recent =
                                CoreEntityFactory.parseBlogPostList(wrapper.optJSONArray("objects"));
                        if (recent != null) {
                            final int size = recent.size();
                            // these posts are pinned above the regular page
                            for (int i = 0; i < size; i++) {
                                recent.get(i).setStayOnTop(true);
                            }
                            stickies.addAll(recent);
                        }
                    }
                }
            }
            final StringBuilder url = buildUrl(page, false);
            if (url == null) {
                new Pair<>(false, new ArrayList<Post2>());
            }

            List<Post2> result = new ArrayList<>();
            final JSONObject wrapper = fetchPage(url.toString(), page);
            if (wrapper != null) {
                result = CoreEntityFactory.parseBlogPostList(wrapper.optJSONArray("objects"));
                if (wrapper.has("totalCount")) {
                    totalCount = wrapper.optInt("totalCount");
                }
            }

            Pair<Boolean, List<Post2>> pair = null;

            if (result != null) {
                // The flag is computed before the pinned posts are added, so they do not count
                // toward a full page; 5 pinned plus 15 regular with pageSize 20 gives false.
                final boolean showLoadMore = result.size() >= pageSize;
                if (stickies != null) {
                    // Pinned posts go in front, in the order received.
                    result.addAll(0, stickies);
                }
                pair = new Pair<>(showLoadMore, result);
            }
            lastPage = page;
            return pair;
        } else if (mode == 6) {
            // Mode 6 reads the hub group from AppPreferences; with none stored it returns an empty
            // page.
            Entity ngroup = AppPreferences.getHubGroup(getActivity());
            if (ngroup == null) {
                return new Pair<>(false, new ArrayList<Post2>());
            }
            final StringBuilder url = new StringBuilder("intranet/threads/");
            url.append(ngroup.getId());
            url.append("?viewMode=");
            url.append("lpftorhl");
            url.append("&onlyPointsSummary=true");
            if (filter != null) {
                url.append("&filter=");
                url.append(EntityCache.urlEncode(filter));
            }
            url.append("&pageSize=");
            url.append(pageSize);
            url.append("&pageNumber=");
            url.append(page);
            if (!convert) {
                url.append("&convertMessageToHTML=false");
            }
            url.append("&sortColumn=created");
            url.append("&sortDirection=desc");
            if (withoutDuplicates) {
                url.append("&withoutDuplicates=true");
            }

            List<Post2> posts = new ArrayList<>();
            final JSONObject wrapper = fetchPage(url.toString(), page);
            if (wrapper != null) {
                posts = CoreEntityFactory.parseBlogPostList(wrapper.optJSONArray("objects"));
                if (wrapper.has("totalCount")) {
                    totalCount = wrapper.optInt("totalCount");
                }
            }

            Pair<Boolean, List<Post2>> pair = null;
            if (posts != null) {
                final boolean showLoadMore = posts.size() >= pageSize;
                pair = new Pair<>(showLoadMore, posts);
            }
            lastPage = page;
            return pair;
        } else if(mode == 7) {
            // Mode 7 lists liked threads, narrowed to userId when one is set.
            List<Post2> result = new ArrayList<>();
            final StringBuilder url = new StringBuilder("intranet/threads/liked/");
            url.append("?viewMode=");
            url.append("lpftorhl");
            url.append("&onlyPointsSummary=true");
            if(userId != null) {
                url.append("&userId=");
                url.append(userId);
            }
            if (filter != null) {
                url.append("&filter=");
                url.append(EntityCache.urlEncode(filter));
            }
            url.append("&pageSize=");
            url.append(pageSize);
            url.append("&pageNumber=");
            url.append(page);
            if (!convert) {
                url.append("&convertMessageToHTML=false");
            }
            url.append("&sortColumn=created");
            url.append("&sortDirection=desc");
            if (withoutDuplicates) {
                url.append("&withoutDuplicates=true");
            }

            final JSONObject wrapper = fetchPage(url.toString(), page);
            if (wrapper != null) {
                result = CoreEntityFactory.parseBlogPostList(wrapper.optJSONArray("objects"));
                if (wrapper.has("totalCount")) {
                    totalCount = wrapper.optInt("totalCount");
                }
            }

            Pair<Boolean, List<Post2>> pair = null;
            if (result != null) {
                final boolean showLoadMore = result.size() >= pageSize;
                pair = new Pair<>(showLoadMore, result);
            }
            lastPage = page;
            return pair;
        } else if(mode == 8) {
            final List<Post2> stickies = new ArrayList<>();
            // Mode 8 page 1 first gets up to 9 posts from the last day; this request calls the
            // client directly, so it is neither read from nor written to the store.
            if (page == 1) {
                final StringBuilder url = new StringBuilder("intranet/threads/personal?viewMode=");
                url.append("l");
                url.append("&onlyPointsSummary=true");

                //9 stickies for page 1
                url.append("&searchInFiles=false");
                url.append("&searchInPosts=true");
                url.append("&searchInTitles=true");
                url.append("&searchInMembers=false");
                if (!convert) {
                    url.append("&convertMessageToHTML=false");
                }

                url.append("&resultType=posts");
                url.append("&pageSize=");
                url.append(9);
                url.append("&pageNumber=");
                url.append(1);
                url.append("&days=");
                url.append(1);

                if (filter != null) {
                    url.append("&filter=");
                    url.append(EntityCache.urlEncode(filter));
                }
                if (withoutDuplicates) {
                    url.append("&withoutDuplicates=true");
                }

                JSONObject wrapper = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);
                if (wrapper != null) {
                    List<Post2> posts =
                            CoreEntityFactory.parseBlogPostList(wrapper.optJSONArray("objects"));
                    if (posts != null) {
                        stickies.addAll(posts);
                    }
                }
            }

            List<Post2> result = new ArrayList<>();

            // The regular page covers 15 days and goes through fetchPage.
            final StringBuilder url = new StringBuilder("intranet/threads/personal?viewMode=");
            url.append("l");
            url.append("&onlyPointsSummary=true");
            url.append("&searchInFiles=false");
            url.append("&searchInPosts=true");
            url.append("&searchInTitles=true");
            url.append("&searchInMembers=false");

            url.append("&resultType=posts");
            url.append("&pageSize=");
            url.append(pageSize);
            url.append("&pageNumber=");
            url.append(page);
            url.append("&days=");
            url.append(15);

            if (!convert) {
                url.append("&convertMessageToHTML=false");
            }
            if (filter != null) {
                url.append("&filter=");
                url.append(EntityCache.urlEncode(filter));
            }
            if (withoutDuplicates) {
                url.append("&withoutDuplicates=true");
            }

            final JSONObject wrapper = fetchPage(url.toString(), page);
            if (wrapper != null) {
                result = CoreEntityFactory.parseBlogPostList(wrapper.optJSONArray("objects"));
                if (wrapper.has("totalCount")) {
                    totalCount = wrapper.optInt("totalCount");
                }
            }
            Pair<Boolean, List<Post2>> pair = null;
            if (result != null) {
                // The flag counts only the regular page, not the pinned posts merged in below.
                final boolean showLoadMore = result.size() >= pageSize;
                if (stickies != null && stickies.size() > 0) {
                    // stickies first, then the page without repeating them
                    List<Post2> newStickies = new ArrayList<>();
                    newStickies.addAll(stickies);
                    // Duplicates are found with contains, so Post2 equality decides; for example,
                    // pinned A, B and page B, C give A, B, C.
                    for (Post2 post : result) {
                        if(!newStickies.contains(post)) {
                            newStickies.add(post);
                        }
                    }
                    pair = new Pair<>(showLoadMore, newStickies);
                } else {
                    pair = new Pair<>(showLoadMore, result);
                }
            }
            lastPage = page;
            return pair;

        } else if(mode == 9) {
            // Mode 9 runs the global tag search, appending tag as given.
            final StringBuilder url = new StringBuilder("intranet/threads/all");
            url.append("?viewMode=");
            url.append("lpftorhl");
            url.append("&paged=true&global=true");
            url.append("&tag=");
            url.append(tag);
            url.append("&onlyPointsSummary=true");
            url.append("&withoutChannelPosts=");
            url.append("true");
            url.append("&pageSize=");
            url.append(pageSize);
            url.append("&pageNumber=");
            url.append(page);
            if (!convert) {
                url.append("&convertMessageToHTML=false");
            }
            url.append("&sortColumn=created");
            url.append("&sortDirection=desc");
            if (withoutDuplicates) {
                url.append("&withoutDuplicates=true");
            }

            List<Post2> result = new ArrayList<>();
            final JSONObject wrapper = fetchPage(url.toString(), page);

            if (wrapper != null) {
                result = CoreEntityFactory.parseBlogPostList(wrapper.optJSONArray("objects"));
                if (wrapper.has("totalCount")) {
                    totalCount = wrapper.optInt("totalCount");
                }
            }

            Pair<Boolean, List<Post2>> pair = null;
            if (result != null) {
                final boolean showLoadMore = result.size() >= pageSize;
                pair = new Pair<>(showLoadMore, result);
            }
            lastPage = page;
            return pair;
        }

        return new Pair<>(false, new ArrayList<Post2>());
    }

    @Override
    protected void onResult(Pair<Boolean, List<Post2>> result) {
        try {
            // A cancelled task delivers nothing to the callback.
            if(isCancelled()) {
                return;
            }
            // Only a null pair or a null list counts as failure; an empty list is delivered as a
            // loaded page.
            if (result == null || result.second == null) {
                callback.onFailed();
            } else {
                callback.onPageLoaded(result, lastPage, totalCount);
            }
        } finally {
            // Clearing the callback in finally drops the reference after one delivery, also when
            // the callback throws.
            this.callback = null;
        }
    }

    /**
     * onResult calls one of these methods per task, unless the task was cancelled.
     */
    public interface ThreadPageCallback {

        /**
         * Called when the request gave no pair or no post list.
         */
        void onFailed();

        /**
         * pair.first tells whether another page may follow and pair.second holds the posts with
         * any pinned ones first; lastPage is the page just requested, and totalCount is -1 when
         * the server sent none.
         */
        void onPageLoaded(Pair<Boolean, List<Post2>> pair, int lastPage, int totalCount);
    }

    public void setTeamFollowers(boolean teamFollowers) {
        // Only takes effect together with a non-null teamId.
        this.teamFollowers = teamFollowers;
    }

    public void setTeamId(Long teamId) {
        // Read by buildUrl, so only mode 1 uses it, for the followers endpoint and the teamId
        // parameter.
        this.teamId = teamId;
    }

    public void setPageSize(int pageSize) {
        // Also changes the load-more threshold; pinned requests keep their fixed sizes.
        this.pageSize = pageSize;
    }

    public void setWithReplies(boolean withReplies) {
        // Only buildUrl reads this, so it affects mode 1 alone.
        this.withReplies = withReplies;
    }

    public void setWithoutDuplicates(boolean withoutDuplicates) {
        // Overrides the value given to the constructor.
        this.withoutDuplicates = withoutDuplicates;
    }

    /**
     * Replaces the callback given to the constructor.
     */
    public void setCallback(ThreadPageCallback callback) {
        this.callback = callback;
    }
}
