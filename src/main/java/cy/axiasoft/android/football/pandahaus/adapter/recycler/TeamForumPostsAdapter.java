package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.holder.BaseHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.listeners.VisibilityListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.RankedItem;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks2.BaseLoadTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.Location2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.util.LanguageList;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter over the forum rows in items. Placeholder rows (header, loading, banner, prompt and so
 * on) are told apart from posts only by the negative ids declared below.
 */
public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {

    public class SeparatorHolder extends BaseHolder<Post> {
        public SeparatorHolder(ViewGroup group) {
            super(group, R.layout.forum_post_separator);
        }

        @Override
        protected void initViews() {}

        @Override
        protected void bind(Post item, int position, Contact user, Room forum) {}

        @Override
        protected void onItemClick(View view, Post item) {}
    }

    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();
    public static final Long RETRY_ID = -1223L;
    static final List<Location2> LANGUAGES = LanguageList.getLanguages();
    Post loadingItem;
    FutbolBaseTeam team;

    private LinkListener listener;
    private PositionListener postListener;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask, refreshTask;
    private LoadAdsTask threadLoader;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> pageTask;
    private BaseLoadTask adapterHelper;
    private VisibilityListener listener2;
    private FutbolBaseTeam forumTeam;

    /**
     * Placeholder ids. Lookups build a bare Post carrying only one of these ids and expect
     * items.indexOf to match the real row, so each id must stay unique. countRealPosts probes each
     * id, so a new placeholder id needs a probe there too.
     */
    final Long headerId = -100L;
    final Long loadingId = -200L;
    final Long CachedThread = -300L;
    final Long BANNER_ID = -400L;
    final Long PROMPT_ID = -500L;
    final Long TEAM_HEADER_ID = -600L;
    final Long ERROR_ID2 = -800L;
    final Long FOOTER_ID = -900L;
    final Long DIVIDER_ID = -1100L;
    final Long ADS_ID = -1200L;
    final String forumTitle = "125";
    final String forumKey = "247";
    final List<Post2> loadedPosts = new ArrayList<>();

    private final List<Post> items = new ArrayList<Post>();
    int page = 1;
    int hashKey = 0;
    int accentColor = 0;
    int bottomPosition = 0;

    Room forum = null, alternateForum = null;
    Long forumId = null;
    FutbolBaseTeam currentTeam = null;
    String pendingTitle = null;
    MemberRole userRole = null;
    MemberRole featuredMatch = null;
    List<Post2> threads = null;

    Set<Post> selectedItems = new HashSet<Post>();
    List<Link> attachments = new ArrayList<>();

    private ListItemState loadState = ListItemState.STATE_LOADING;
    private boolean hasMore = false;
    private boolean loading = false;
    private c.e.d_2<CommentCounter> entries = new c.e.d_2<>();
    private boolean firstPageLoaded = true;

    private boolean darkTheme = false;
    private boolean newsMode = false;

    private final RecyclerView.OnScrollListener scrollListener
            = new RecyclerView.OnScrollListener() {

        // With 50 rows the threshold is 40. A visible sum (itemCount + position) of 38 returns
        // early, and 40 or more queues loadNextPage.
        private final int prefetchDistance = 10;
        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // These match RecyclerView.SCROLL_STATE_DRAGGING (1) and SCROLL_STATE_IDLE (0).
            // Settling (2) neither cancels nor resumes tasks.
            boolean scrolling = scrollState == 1;
            boolean idle = scrollState == 0;
            if (scrolling) {
                cancelTasks();
            }
            if (idle) {
                resumeTasks();
                // An adapter built without a host has no layout to read, so no views are reported.
                if (layoutHost == null) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = layoutHost.getLayoutManager();
                int itemCount = layoutManager.J();
                int position = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    position = ((LinearLayoutManager) layoutManager).b2();
                } else if (layoutManager instanceof GridLayoutManager) {
                    position = ((GridLayoutManager) layoutManager).b2();
                }

                // Report a view for every promoted post that is on screen
                for (int x = 0; x < itemCount; x++) {
                    Post item = getItem(x + position);
                    if (item == null) {
                        return;
                    }
                    // Only rows backed by a Post2 can be promoted. Placeholders and reply rows are
                    // skipped.
                    if (item.getSource() == null || !(item.getSource() instanceof Post2)) {
                        continue;
                    }
                    Post2 post = (Post2) item.getSource();
                    if (!post.isPromoted(BannerFlags.bannerKeys, forumId)) {
                        continue;
                    }

                    Context ctx = R360Application.getAppContext();
                    // Without an application context nothing is reported for this pass.
                    if (ctx == null) return;
                    AdReport report = new AdReport(ctx);
                    report.setItemId(post.getId());
                    report.setRequestId("promoted");
                    report.setType(AdEventType.VIEW);
                    if (newsMode) {
                        report.setPlacement(AdPlacement.TEAM_NEWS_ARTICLE);
                    } else {
                        report.setPlacement(AdPlacement.TEAM_MAIN_ARTICLE);
                    }

                    FutbolBaseTeam team2 = team;
                    // A team with a negative id falls back to forumTeam, for example team id -1.
                    if (team2 == null || team2.getId() < 0) {
                        team2 = forumTeam;
                    }

                    if (team2 != null) {
                        report.addTimestamp(team2.getExternalId());
                        report.setDuration(team2.getExternalLeagueId());
                        if (team2.getExternalLeagueIds() != null && team2.getExternalLeagueIds().size() > 0) {
                            // When external league ids exist, the first one replaces the single
                            // league id set just above.
                            report.setDuration((Long) team2.getExternalLeagueIds().get(0));
                        }
                    }

                    AdReporter.report(report);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (layoutHost == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = layoutHost.getLayoutManager();
            int itemCount = layoutManager.J();
            int totalItemCount = getItemCount();
            int position = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                position = ((LinearLayoutManager) layoutManager).b2();
            } else if (layoutManager instanceof GridLayoutManager) {
                position = ((GridLayoutManager) layoutManager).b2();
            }
            // No new page is started while one is loading or when no more pages exist.
            if (loading || !hasMore) {
                return;
            }
            totalItemCount -= prefetchDistance;
            if ((itemCount + position) < totalItemCount) {
                return;
            }
            // Posted instead of called directly, because RecyclerView rejects adapter changes made
            // while it is scrolling or computing a layout.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    loadNextPage();
                }
            });

        }
    };
    private int headerStyle = -1;
    private boolean refreshQueued = false;
    private boolean hasMore2 = false;
    private boolean released = false;
    final WeakReference<AbstractActivity> activityRef;
    private RecyclerHost layoutHost;
    private final String source;

    public TeamForumPostsAdapter(AbstractActivity activity, RecyclerHost host, String source, boolean hasMore) {
        super();
        this.hashKey = this.hashCode();

        // Weak reference, so the adapter does not keep the activity alive. activityRef.get() can
        // return null once the activity is gone.
        this.activityRef = new WeakReference<AbstractActivity>(activity);
        this.layoutHost = host;
        this.source = source;
        this.hasMore2 = hasMore;

        if (host != null) {
            // Only with a host does scrollListener reach a RecyclerView. Without one, paging and
            // view reports never run.
            host.getRecyclerView().j(scrollListener);
        }

        // The list starts with only the loading row.
        addLoadingItem();
    }

    private void cancelPendingTask() {
        if (threadLoader != null) {
            threadLoader.cancel(true);
        }
    }

    /**
     * For shared posts, the row after the post holds its latest reply. Its source is replaced only
     * when the reply differs. Other posts are removed and reinserted through insertPostItem. When
     * no reply row exists and the reply is expanded, the reply is inserted at the slot from
     * indexOfItem.
     */
    private void updatePost(Post2 post) {
        synchronized (items) {
            Post h = new Post(post);
            int position = indexOfPost(h);
            if (position >= 0) {
                if (post.isSharedWithOthers()) {
                    Post reply = getItem(position);
                    // Assumes the row found by indexOfPost holds a Draft.
                    Draft d2 = (Draft) reply.getSource();
                    if (d2.isDifferentFrom(post.getLatestReply())) {
                        reply.setSource(post.getLatestReply());
                        notifyItemChanged(position);
                    }
                }
                else {
                    items.remove(position);
                    // Removal is notified before insertPostItem, so adapter positions stay in step
                    // with items.
                    notifyItemRemoved(position);
                    insertPostItem(post);
                }
            }
            else {
                if (post.isSharedWithOthers()) {
                    Post p = new Post();
                    p.setSource(post.getLatestReply());
                    p.setId(post.getLatestReply().getId());
                    p.setParent(post);
                    if (isExpanded(p)) {
                        position = indexOfItem(h);
                        if (position >= 0) {
                            if (post.isSharedWithOthers()) {
                                items.add(position, p);
                                notifyItemInserted(position);
                            }
                        }
                    }
                }
            }
        }
    }

    private void cancelLoadTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }


    private void insertForumPrompt() {
        Contact firstUser = AppPreferences.getCurrentUserFromContext(activityRef.get());
        if (forum == null || firstUser == null) {
            return;
        }

        if (!AppPreferences.isTeamForum(this.activityRef.get(), forum.getId())) {

            return;
        }

        // The flag is read from a per-user store named after the nickname. The prompt is added
        // only when the lookup yields true.
        if (PrefsHelper.PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("TEAM_FORUM_POST_1"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + firstUser.getNickname2(), this.activityRef.get())) {
            Post divider = new Post();
            divider.setId(DIVIDER_ID);
            // The prompt goes directly after the divider if there is one, else directly after the
            // header, else at row 0.
            int position = items.indexOf(divider);
            if (position < 0) {
                Post loaded = new Post();
                loaded.setId(headerId);
                position = items.indexOf(loaded);
                if (position < 0) {
                    position = 0;
                }
                else {
                    position++;
                }
            }
            else {
                position++;
            }
            RankedItem header = new RankedItem("TEAM_FORUM_POST_", 1);
            header.setExpanded(true);
            header.setId(PROMPT_ID);
            items.add(position, header);
            this.notifyItemInserted(position);
        }
    }


    /**
     * Posts not yet listed are inserted as one block after the leading rows. Listed posts are
     * replaced when their comment count or points changed, and a visible row is patched in place.
     */
    private void mergePosts(List<Post2> posts) {
        if (posts == null || posts.size() <= 0) {
            return;
        }
        final List<Post> toAppend = new ArrayList<Post>();
        Post2 post2 = null;

        int index = 0;
        int count = 0;
        int previousCount = 0;
        Long previousLikes = 0L, likesTotal = 0L;
        CommentCounter counter = null;
        boolean updated = false, likesUpdated = false;
        for (final Post2 post1 : posts) {
            Post post = new Post(post1);
            index = items.indexOf(post);
            if (index < 0) {
                toAppend.add(post);
            }
            else {
                updated = false;
                likesUpdated = false;
                counter = new CommentCounter(post1);
                count = counter.getCount2();
                // Negative comment counts are treated as 0.
                if (count < 0) {
                    count = 0;
                }

                counter = entries.e(post1.getId());
                if (counter != null) {
                    previousCount = counter.getCount2();
                } else {
                    // No stored counter counts as 0, so any post with comments and no counter is
                    // marked updated.
                    previousCount = 0;
                }
                if (previousCount != count) {
                    updated = true;
                }

                // Assumes the matching row's source is a Post2.
                post2 = (Post2) items.get(index).getSource();
                previousLikes = post2.getPoints();
                // Null points read as 0, so null and 0 compare equal.
                if (previousLikes == null) previousLikes = 0L;
                likesTotal = post1.getPoints();
                if (likesTotal == null) likesTotal = 0L;

                if (!previousLikes.equals(likesTotal)) {
                    likesUpdated = true;
                }

                if (updated || likesUpdated) {
                    // The row is swapped without a notify call. Only the on-screen view, if any,
                    // is patched below.
                    items.set(index, post);
                    cacheThread(post1);
                    if (layoutHost != null) {
                        View view = layoutHost.getLayoutManager().C(index);
                        if (view != null) {
                            if (likesUpdated) {
                                View likes = view.findViewById(R.id.points_small);
                                View likesBanner = view.findViewById(R.id.arrows_wrapper);
                                if (likes != null && likes instanceof TextView) {
                                    String likesText = "" + FormatUtils.abbreviateNumber(likesTotal);
                                    // Single-character counts are padded on both sides, so "7"
                                    // becomes " 7 ".
                                    if(likesText.length() == 1) {
                                        likesText = " " + likesText + " ";
                                    }

                                    this.loadImageInBackground((TextView)likes, likesBanner, likesText);
                                }
                            }
                            if (updated) {
                                View commentsTxt = view.findViewById(R.id.comments_count);
                                View commentsBanner = view.findViewById(R.id.comments_wrapper);
                                if (commentsTxt != null && commentsTxt instanceof TextView) {
                                    commentsTxt.setVisibility(View.VISIBLE);
                                    // One comment uses the singular string. Any other count fills
                                    // {count}, so 3 gives the text with "3".
                                    if (count == 1) {
                                        String one = this.activityRef.get().getResources().getString(R.string.one_more_comment);
                                        loadImageInBackground((TextView) commentsTxt, commentsBanner, one);
                                    }
                                    else {
                                        String more = this.activityRef.get().getResources().getString(R.string.count_more_comments).replace("{count}", "" + count);
                                        loadImageInBackground((TextView) commentsTxt, commentsBanner, more);
                                    }
                                    updatePost2(post1);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (toAppend.size() > 0) {
            // New posts go after the leading placeholders and pinned posts. For [header, pinned,
            // pinned, regular] this is 3.
            int position = firstUnloadedIndex();
            if (position < 0) {
                position = 0;
            }
            items.addAll(position, toAppend);
            this.notifyDataSetChanged();
        }

        if (this.postListener != null) {
            // Fires after every non-empty merge, even when nothing changed.
            this.postListener.onPositionChanged(0);
        }
    }


    /**
     * A null id never matches, so it always reads as missing.
     */
    private boolean isMissingId(Long id) {
        Post existing = findById(id);
        return existing == null;
    }

    private Post findById(Long id) {
        synchronized (items) {
            for (final Post post : items) {
                if (id != null && id.equals(post.getId())) {
                    return post;
                }
            }
            return null;
        }
    }

    /**
     * Scans the rows after the post, skipping those for which hasSuffix125 holds. Returns the
     * first other row only if its parent is the post's source, otherwise -1. A post not in the
     * list starts the scan at row 0. Returns -1 when the scan runs past the end.
     */
    private int indexOfPost(Post post) {
        int position = items.indexOf(post);
        Post post2;
        position++;
        do {
            if (position >= items.size()) {
                return -1;
            }

            post2 = this.getItem(position);
            if (!hasSuffix125(post2, post.getId())) {
                break;
            }
            position++;
        } while (true);

        // post.getSource() must be non-null here.
        if ((post2 != null) && (post2.getSource() != null)
                && (post2.getParent() != null)
                && post2.getParent().getId().equals(post.getSource().getId()))
        {
            return position;
        }

        return -1;
    }

    /**
     * The difference between size and countRealPosts is the number of placeholder rows present.
     * For 10 rows including the loading row and the header, this returns 2.
     */
    private int postCount() {
        int count = items.size() - countRealPosts();
        if (count < 0) {
            count = 0;
        }

        return count;
    }

    // Number of leading items before the first post that is not pinned
    private int firstUnloadedIndex() {
        int position = 0;
        Post post = null;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            post = items.get(i);
            if ((post.getSource() == null) || !(post.getSource() instanceof Post2)) {
                position++;
                continue;
            }

            Post2 post2 = (Post2) post.getSource();
            if (!post2.isPinned()) {
                break;
            }

            position++;
        }

        return position;
    }

    /**
     * Returns the slot just past the post's child rows. Draft rows and the post's children are
     * skipped. The scan stops at a child for which hasSuffix247 holds, or at the first unrelated
     * row. A post not in the list starts the scan at row 0.
     */
    private int indexOfItem(Post post) {
        int position = items.indexOf(post);
        Post item = null;

        position++;
        int base = position;
        for (;position < items.size(); position++) {
            item = this.getItem(position);
            if (item != null && item.getSource() != null && (item.getSource() instanceof Draft)) {
                base++;
                continue;
            }

            if ((item != null) && (item.getParent() != null)
                    && item.getParent().getId().equals(post.getSource().getId()))
            {
                if (hasSuffix247(item, post.getId())) {
                    break;
                }

                base++;
                continue;
            }
            else {
                break;
            }
        }

        return base;
    }


    /**
     * Takes pending threads first in, first out. Returns null when threads is unset or empty.
     * Locks the list so the size check and removal happen together.
     */
    private Post2 pollPendingPost() {
        if (threads == null) {
            return null;
        }
        synchronized (threads) {
            if (threads.size() > 0) {
                return threads.remove(0);
            }
            else {
                return null;
            }
        }
    }


    // Size of the list without the loading item and the placeholder items
    private int countRealPosts() {
        // Each placeholder id is subtracted at most once, because only its presence is probed. For
        // 12 rows holding loadingItem, the header and the banner, the result is 9.
        int count = items.size();
        if (count > 0) {
            if (items.indexOf(loadingItem) >= 0) {
                count--;
            }

            Post probe = new Post();
            probe.setId(headerId);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(BANNER_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(loadingId);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(PROMPT_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(TEAM_HEADER_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(FOOTER_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(ERROR_ID2);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(RETRY_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(DIVIDER_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(ADS_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }
        }
        return count;
    }

}
