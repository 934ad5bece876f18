/*
 * Builds and maintains the rows of a post feed shown in a RecyclerView: forum posts, pending
 * drafts, promoted posts, a player row and marker rows such as the sentinel, the sort tabs and the
 * loading or empty footer. Pages are fetched by background tasks chosen by feedMode, and their
 * callbacks set listState and stop the swipe-refresh spinner. Every edit copies the list from
 * getVisibleItems, changes the copy and hands it to submitItems, which queues it in pendingLists.
 * diffAndApply computes a DiffUtil result off the main thread and swaps it in on the main thread,
 * and dispatchNextUpdate then collapses the queue to its newest list. Inner view holders render
 * each row type and send likes, reposts, deletes, retries and navigation back through the adapter.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PointsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.ThreadCommentsActivity;
import cy.axiasoft.android.football.pandahaus.ThreadPointsActivity;
import cy.axiasoft.android.football.pandahaus.UpgradedPointsActivity;
import cy.axiasoft.android.football.pandahaus.adapter.PostLinkAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.SquareContactsAdapter;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.FlatPostHolder;
import cy.axiasoft.android.football.pandahaus.holder.MatchWithRecentReplyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.PostWithRecentReplyHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostAudience;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.TitleItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.FetchPersonsTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask.SortOrder;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask2;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.OpenMediaTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.CustomLinearSnapHelper;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.HausFeedFragment;
import cy.axiasoft.android.n.player.toro.im.ene.toro.exoplayer2.ExoPlayerView;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * The adapter is also the callback for its own load tasks (LoadListener, ThreadPageCallback,
 * MessageFeedCallback) and for the hub repost, and it is the ThreadActionHolder that the row
 * holders call into. When setParentHolder has supplied another holder, getThreadInfo and castTo
 * answer from that holder instead of from this adapter.
 */
public class HausPostsAdapter
        extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.ExtToroAdapter
        implements LoadListener, ThreadPageLoader.ThreadPageCallback, RepostTask.RepostListener, MessageFeedTask.MessageFeedCallback, OnItemLongClickListener, ThreadActionHolder {
    public static final Integer REQUEST_ID = new Integer(1111);

    /**
     * Both interpolators are shared statically, so every like animation started from
     * onItemLongClick reuses the same two instances instead of allocating new ones per tap.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    private final long refreshDelayMs = 1000L;
    /**
     * Queue of row lists that have been submitted but not yet shown. The head is the list whose
     * diff is currently running. The tail is the newest requested state, and getVisibleItems
     * returns it so that consecutive edits build on each other rather than on the rows still on
     * screen.
     */
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    /**
     * Activity, views and user are held weakly so the adapter does not keep them alive. Every use
     * goes through get(), which returns null once the referent has been collected.
     */
    final WeakReference<AbstractActivity> contextRef;
    final WeakReference<RecyclerView> recyclerRef;
    final WeakReference<SwipeRefreshLayout> refreshLayoutRef;
    final WeakReference<LinearLayoutManager> layoutManagerRef;
    WeakReference<Contact> userRef;
    WeakReference<LinkListener> callbackRef;
    WeakReference<PositionListener> dataListenerRef;
    /**
     * Placeholder row rendered by ViewHolderLoading (view type 2). It is appended while a load
     * runs, when a load fails or when the first page is empty, and it is removed once a page with
     * more results arrives.
     */
    Post headerItem;
    /**
     * Expanded row carrying sentinelItemId, rendered by EmptyHolder (view type 5). reloadFeed puts
     * it at index 0 of the freshly built list.
     */
    Post sentinelItem;
    /**
     * Id of the selected team's ads room for the current language. While it is set, startLoad also
     * fetches promoted posts into pendingPosts, trackAndOpenLink uses it for the bookmark check,
     * and getThreadId returns it.
     */
    Long adsRoomId;
    /**
     * Negative ids mark rows that are not posts, and getItemViewType and countRealItems recognise
     * them by id. For example, an expanded row with id -900 renders as the sort tabs (type 11).
     * adsItemId is also given to the player row that showPlayerFeed creates.
     */
    Long headerItemId = -300L;
    Long sentinelItemId = -400L;
    Long adsItemId = -500L;
    Long suggestedListId = -700L;
    Long ugcItemId = -800L;
    Long sortItemId = -900L;
    /**
     * Page last requested through startLoad. reloadFeed and showPlayerFeed reset it to 1, while
     * loadNextPage and the load-more button pre-increment it, so after a reload the next page
     * asked for is 2.
     */
    int pageNumber = 0;
    /**
     * onPageLoaded records the first new row of page 1 here, and canPin returns true only for rows
     * found in this set when the feed is not in mixed mode. showPlayerFeed is the only place that
     * clears it.
     */
    Set<Post> likedItems = new HashSet<>();
    /**
     * Passed to ThreadPageLoader or MessageFeedTask2 setPreferFresh in the team modes, and to the
     * EVERYTHING loaders. The HAUS loaders do not receive it.
     */
    boolean preferFresh = false;
    /**
     * When true, loadMoreIfNeeded returns at once and starts no extra request.
     */
    boolean loadingDisabled = false;
    Room room = null;
    String filterKey = null;
    String filterValue = null;
    /**
     * Set by showSinglePost. In this mode a repost clone is not inserted into the list, and
     * deleting the post finishes the activity instead of removing the row.
     */
    boolean singlePostMode = false;
    boolean matchMode = false;
    boolean showPinned = false;
    /** Set when the list is shown inside another screen (a conversation) rather than as a feed. */
    boolean embedded = false;
    /**
     * Promoted posts delivered by LoadAdsTask that are waiting for onPageLoaded to slot them
     * between regular rows. The list is created lazily, addPendingPosts keeps it free of
     * duplicates, and reloads reset it to null.
     */
    List<Post2> pendingPosts = null;
    /**
     * Task started by startLoad for the requested page, which reports back to this adapter. It is
     * cancelled before a new one starts and by cancelAllLoads.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> postLoadTask;
    private LoadAdsTask roomLoadTask;
    /**
     * Separate task started by loadMoreIfNeeded. While it is non-null, further loadMoreIfNeeded
     * calls return early; its callbacks and openThread set it back to null.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> pageLoadTask;
    private ThreadActionHolder parentHolderSource = null;
    private FetchPersonsTask refreshTask;
    /**
     * Read by ViewHolderLoading at bind time to choose between the empty, load-more, loading and
     * error views. The load callbacks update it before re-adding headerItem, so the rebound footer
     * shows the new state.
     */
    private ListItemState listState = ListItemState.STATE_LOADING;
    /**
     * Rows currently shown, and the only list that getItemCount and getItem read. After
     * construction, the main-thread step of diffAndApply is the only place that replaces its
     * contents.
     */
    private List<Post> items;
    /**
     * Set through setSortOrder and returned by getPinnedCount. It starts at -1 until setSortOrder
     * is called.
     */
    private int scrollOffset;
    /**
     * Chooses which loader startLoad and loadMoreIfNeeded build, and which view types
     * getItemViewType returns. Mixed mode also adds the sort tab row and switches post rows to the
     * recent-reply holders.
     */
    PostAudience feedMode = PostAudience.MIXED_BEST_AND_FANS;
    Timer refreshTimer = new Timer();
    /**
     * hasMore records whether the last startLoad page reported more results. loadingMore is set
     * while a startLoad task is running, and loadMoreIfNeeded refuses to start while it is set and
     * pageNumber is still 1.
     */
    boolean hasMore = false;
    boolean loadingMore = false;

    /**
     * recyclerView must be non-null because a scroll listener is attached to it immediately. The
     * other references may be null, but later calls dereference contextRef and recyclerRef without
     * checks.
     */
    public HausPostsAdapter(AbstractActivity activity, Contact user,
                            RecyclerView recyclerView, LinearLayoutManager layoutManager,
                            SwipeRefreshLayout refreshLayout) {
        super();
        items = new ArrayList<>();
        scrollOffset = -1;
        setHasStableIds(false);
        contextRef = new WeakReference<>(activity);
        // Wrapping the list makes each single call on items take the wrapper's lock, because the
        // background diff reads it while the main thread replaces it. A sequence such as clear
        // followed by addAll is still two separately locked calls.
        items = Collections.synchronizedList(items);
        recyclerRef = new WeakReference<>(recyclerView);
        refreshLayoutRef = new WeakReference<>(refreshLayout);
        layoutManagerRef = new WeakReference<>(layoutManager);
        userRef = new WeakReference<>(user);
        // A FastScrollLinearLayoutManager gets a maximum scroll distance of one screen height,
        // measured from the activity.
        if (layoutManager != null
                && layoutManager instanceof FastScrollLinearLayoutManager) {
            ((FastScrollLinearLayoutManager) layoutManager)
                    .setMaxScrollDistance(AppUtils.getScreenHeight(contextRef.get()));
        }
        recyclerView.addOnScrollListener(new HausPostsAdapter$ScrollListener(this, layoutManager));
        // The marker rows must exist before any load, because startLoad, countRealItems and
        // getItemViewType look up headerItem and sentinelItem by equality.
        initSpecialItems();
    }

    /**
     * Subtracts the count of real rows from the list size, which yields the number of marker rows
     * found. Callers use this value as the insertion index for new rows. For [sentinel, sort, p1,
     * p2] there are 2 real rows and 2 markers, so a new post goes in at index 2, just before p1.
     */
    private int countPostsOnly(List<Post> items) {
        return items.size() - countRealItems(items);
    }

    /**
     * Same computation as countPostsOnly. updatePendingPost uses the result to place a new draft
     * right after the leading marker rows.
     */
    private int countContentItems(List<Post> items) {
        return items.size() - countRealItems(items);
    }

    /**
     * Removes and returns the oldest queued promoted post, or null when the queue is empty or has
     * never been created. It locks on the list so it cannot interleave with addPendingPosts, which
     * locks the same object.
     */
    private Post2 pollPendingPost() {
        List<Post2> posts = pendingPosts;
        if (posts == null) {
            return null;
        }
        synchronized (posts) {
            if (pendingPosts.size() > 0) {
                Post2 nextPost = pendingPosts.remove(0);
                return nextPost;
            }
            return null;
        }
    }

    /**
     * Counts the rows that are not markers; a null argument counts the adapter's own items. Each
     * marker is looked up with a probe Post that carries only its id and, for some markers, the
     * expanded flag. The counts therefore depend on Post equality matching such probes, and each
     * marker kind is subtracted at most once.
     */
    private int countRealItems(List<Post> items) {
        if (items == null) {
            items = Collections.unmodifiableList(this.items);
        }
        int realItems = items.size();
        // An empty list skips every lookup and returns 0.
        if (realItems > 0) {
            if (items.indexOf(headerItem) >= 0) {
                realItems--;
            }
            if (items.indexOf(sentinelItem) >= 0) {
                realItems--;
            }
            // The suggested-list and user-content probes set expanded, but the ads and sort probes
            // do not, so each probe mirrors how its marker row is built elsewhere.
            Post suggestedList = new Post();
            suggestedList.setExpanded(true);
            suggestedList.setId(suggestedListId);
            if (items.indexOf(suggestedList) >= 0) {
                realItems--;
            }
            Post ugcSection = new Post();
            ugcSection.setExpanded(true);
            ugcSection.setId(ugcItemId);
            if (items.indexOf(ugcSection) >= 0) {
                realItems--;
            }
            Post adsSection = new Post();
            adsSection.setId(adsItemId);
            if (items.indexOf(adsSection) >= 0) {
                realItems--;
            }
            Post sortSection = new Post();
            sortSection.setId(sortItemId);
            if (items.indexOf(sortSection) >= 0) {
                realItems--;
            }
        }
        return realItems;
    }

    /**
     * Returns the weakly held user. Once that reference is cleared, it reloads the user from
     * preferences and caches it again, so callers may still get null when no user is stored;
     * several callers check for that.
     */
    private Contact getCurrentUser() {
        if (userRef != null && userRef.get() != null) {
            return userRef.get();
        }
        userRef = new WeakReference<>(
                AppPreferences.getCurrentUserFromContext(contextRef.get()));
        return userRef.get();
    }

    /**
     * Must be called only for the list at the head of pendingLists, because the main-thread step
     * removes the head on the assumption that it is this list. Only after the swap does it start
     * the next queued diff, so at most one diff from this chain runs at a time.
     */
    private void diffAndApply(final List<Post> newItems) {
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // The diff reads items through an unmodifiable wrapper. items is replaced only in
                // the main-thread step below, and the next diff in the chain starts after that
                // step.
                final List<Post> oldItems = Collections.unmodifiableList(items);
                final DiffUtil.DiffResult result = computeDiff(oldItems, newItems);
                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // ArrayDeque.remove throws when the deque is empty. That happens when
                            // showPlayerFeed or showSinglePost cleared pendingLists while this
                            // diff was running. The exception is dropped so the computed list is
                            // still applied.
                            pendingLists.remove();
                        } catch (Exception ignore) {}
                        // The contents are replaced before updates are dispatched, so getItemCount
                        // and getItem already describe the new list when RecyclerView processes
                        // the insert, remove and change events.
                        items.clear();
                        items.addAll(newItems);
                        // The DiffResult is dispatched to the adapter itself, so the RecyclerView
                        // receives fine-grained notifications instead of a full rebind.
                        result.dispatchUpdatesTo(HausPostsAdapter.this);
                        // Continues with whatever was submitted while this diff ran.
                        dispatchNextUpdate();
                    }
                });
            }
        });
    }

    /**
     * Sets loadingMore, pre-increments pageNumber and runs startLoad without a starting list, so
     * the current rows stay and headerItem is appended. For example, pageNumber 1 requests page 2.
     */
    final void loadNextPage() {
        loadingMore = true;
        startLoad(++pageNumber, null);
    }

    /**
     * Creates the queue on first use and appends only posts that are not already queued. A null or
     * empty argument leaves the queue unchanged apart from possibly creating it.
     */
    private void addPendingPosts(List<Post2> newPendingPosts) {
        if (pendingPosts == null) {
            pendingPosts = new ArrayList<>();
        }
        synchronized (pendingPosts) {
            if (newPendingPosts != null && newPendingPosts.size() > 0) {
                for (Post2 ad : newPendingPosts) {
                    if (!pendingPosts.contains(ad)) {
                        pendingPosts.add(ad);
                    }
                }
            }
        }
    }

    /**
     * A null url does nothing. If the post has a bookmark for BannerFlags.bannerKeys in adsRoomId,
     * a CLICK report with request id "haus_promoted" and placement HAUS_ARTICLE is sent before the
     * url opens in a custom tab. If the application context is missing at that point, the method
     * returns without opening anything.
     */
    private void trackAndOpenLink(Post2 ad, String url) {
        if (url != null) {
            if (ad.hasBookmark(BannerFlags.bannerKeys, adsRoomId)) {
                Context appContext = R360Application.getAppContext();
                if (appContext == null) {
                    return;
                }
                AdReport report = new AdReport(appContext);
                report.setItemId(ad.getId());
                report.setRequestId("haus_promoted");
                report.setType(AdEventType.CLICK);
                report.setPlacement(AdPlacement.HAUS_ARTICLE);

                FutbolBaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
                if (team != null) {
                    // The team's external id goes into addTimestamp and its league id into
                    // setDuration. When the team also lists external league ids, the first of them
                    // replaces that duration, so with league ids [12, 40] the duration ends as 12.
                    report.addTimestamp(team.getExternalId());
                    report.setDuration(team.getExternalLeagueId());
                    if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                        report.setDuration(team.getExternalLeagueIds().get(0));
                    }
                }
                AdReporter.report(report);
            }
            // Ordinary links skip the report and reach this line directly.
            AppUtils.openUrlInCustomTab(contextRef.get(), url);
        }
    }

    /**
     * Runs after the head has been removed, so everything still queued has never been diffed. When
     * several lists are waiting, only the newest survives: [B, C, D] becomes [D], and D is diffed
     * while it sits at the head. Any exception here is swallowed.
     */
    private void dispatchNextUpdate() {
        try {
            if (!pendingLists.isEmpty()) {
                if (pendingLists.size() > 1) {
                    // only the most recent list needs to be applied
                    List<Post> last;
                    last = pendingLists.peekLast();
                    pendingLists.clear();
                    pendingLists.add(last);
                }
                // peek keeps the list at the head during its diff, which is why submitItems can
                // test for a size of 1 to know that no diff is running.
                diffAndApply(pendingLists.peek());
            }
        } catch (Exception ignore) {}
    }

    /**
     * Appends headerItem at the end of a copy of the newest list when it is missing, and submits
     * the copy even when nothing changed. This is how the load callbacks make the footer rebind
     * with the current listState.
     */
    private void addHeaderAndSubmit() {
        List<Post> newList = new ArrayList<>(getVisibleItems());
        if (newList.indexOf(headerItem) < 0) {
            newList.add(headerItem);
        }
        submitItems(newList);
    }

    /**
     * Builds a DiffUtil callback over the two lists. itemAt returns null for out-of-range
     * positions, so each comparison treats two nulls as equal and one null as different.
     */
    private DiffUtil.DiffResult computeDiff(final List<Post> oldItems,
                                            final List<Post> newItems) {
        final DiffUtil.Callback callback =
                new DiffUtil.Callback() {

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        Post oldItem =
                                itemAt(oldItems, oldItemPosition);
                        Post newItem =
                                itemAt(newItems, newItemPosition);
                        boolean same = false;
                        // Two rows share contents only if the old id is null or equal to the new
                        // id and neither row requests a refresh. Then equal sources decide, or,
                        // without sources, two equal non-negative ids. Marker rows built here with
                        // a negative id and no source are therefore reported changed on every
                        // diff, which rebinds the loading row.
                        if (oldItem != null && newItem != null) {
                            if ((oldItem.getId() == null || oldItem.getId().equals(newItem.getId()))
                                    && !oldItem.isRefreshRequested() && !newItem.isRefreshRequested()) {
                                // Source rows compare through the source's own areContentsTheSame.
                                if (oldItem.getSource() != null && newItem.getSource() != null) {
                                    same = oldItem.getSource().areContentsTheSame(newItem.getSource());
                                } else if (oldItem.getId() >= 0L && newItem.getId() >= 0L) {
                                    same = oldItem.getId().equals(newItem.getId());
                                }
                            }
                        } else if (oldItem == null && newItem == null) {
                            same = true;
                        }
                        return same;
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        Post oldItem =
                                itemAt(oldItems, oldItemPosition);
                        Post newItem =
                                itemAt(newItems, newItemPosition);

                        if (oldItem == null || newItem == null) {
                            if (oldItem == null && newItem == null) {
                                return true;
                            }
                            return false;
                        }

                        // Row identity uses Post.equals. The id-only probes used throughout the
                        // adapter depend on this same equality.
                        return oldItem.equals(newItem);
                    }

                    @Override
                    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                        Post oldItem =
                                itemAt(oldItems, oldItemPosition);
                        Post newItem =
                                itemAt(newItems, newItemPosition);
                        if (oldItem == null || newItem == null) {
                            return super.getChangePayload(oldItemPosition, newItemPosition);
                        }
                        // When both rows hold an equal PostDraft, the new draft becomes the change
                        // payload. ViewHolderHausPostPending.bindPayloads receives it and
                        // refreshes only the posting status, so the whole row does not rebind as
                        // an upload progresses.
                        if (oldItem.getSource() != null && oldItem.getSource() instanceof PostDraft
                                && newItem.getSource() != null && newItem.getSource() instanceof PostDraft
                                && oldItem.getSource().equals(newItem.getSource())) {
                            return newItem.getSource();
                        }
                        return super.getChangePayload(oldItemPosition,
                                newItemPosition);
                    }

                    @Override
                    public int getNewListSize() {
                        return newItems != null ? newItems.size() : 0;
                    }

                    @Override
                    public int getOldListSize() {
                        return oldItems != null ? oldItems.size() : 0;
                    }

                    public Post itemAt(List<Post> list, int i) {
                        if (i >= 0 && i < list.size()) {
                            return list.get(i);
                        }
                        return null;
                    }
                };
        // The second argument asks DiffUtil to also detect moved rows, at extra cost per diff.
        return DiffUtil.calculateDiff(callback, true);
    }

    private void cancelRoomLoad() {
        if (roomLoadTask != null) {
            roomLoadTask.cancel(false);
        }
    }

    /**
     * cancel(false) asks the AsyncTask to stop without interrupting a running background thread.
     * The reference is kept, and the next startLoad overwrites it.
     */
    private void cancelLoadTask() {
        if (postLoadTask != null) {
            postLoadTask.cancel(false);
        }
    }

    /**
     * Merges a page fetched by loadMoreIfNeeded into the newest list. Rows already listed are
     * skipped, and a post with an originalId is added only when a row with that original id is
     * already listed. New rows go in as one block at the marker-count index, headerItem is
     * dropped, and the result is submitted.
     */
    private void appendLoadedPosts(List<Post2> newPosts) {
        List<Post> oldList = new ArrayList<>(getVisibleItems());
        if (newPosts != null && newPosts.size() > 0) {
            List<Post> newList = new ArrayList<>();
            for (Post2 metadata : newPosts) {
                Post post = new Post(metadata);
                boolean skip = false;
                // The probe first takes the original id. If no listed row matches it, the repost
                // is skipped; otherwise it is rebuilt with its own id and checked again like any
                // other post.
                if (metadata.getOriginalId() != null) {
                    post.setId(metadata.getOriginalId());
                    if (oldList.indexOf(post) < 0) {
                        skip = true;
                    } else {
                        post = new Post(metadata);
                    }
                }
                if (!skip && oldList.indexOf(post) < 0) {
                    newList.add(post);
                }
            }
            if (newList.size() > 0) {
                // With [sentinel, sort, p1] the offset is 2, so new rows land between the sort
                // tabs and p1, putting newer posts at the top.
                int offset = countPostsOnly(oldList);
                oldList.addAll(offset < 0 ? 0 : offset, newList);
                oldList.remove(headerItem);
                submitItems(oldList);
            }
            // The position listener is told about position 0 whenever a non-empty page arrives,
            // even when none of its posts was new.
            if (dataListenerRef != null) {
                dataListenerRef.get().onPositionChanged(0);
            }
        }
    }

    /**
     * Starts the promoted-post load for the same page, sets the loading state and makes sure
     * headerItem is listed. It then cancels the previous page task and starts a loader matching
     * feedMode. A feedMode without a branch here starts no task and keeps the loading footer.
     */
    private void startLoad(int page, List<Post> startingList) {
        // Promoted posts load in parallel and only reach the list when a later onPageLoaded polls
        // them. Ads that arrive after the page has been processed wait in pendingPosts for the
        // following page.
        if (adsRoomId != null) {
            cancelRoomLoad();
            roomLoadTask = new LoadAdsTask(contextRef.get(), adsRoomId,
                    new String[]{"haus_promoted"}, new LoadAdsTask.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(List<Post2> newAds) {
                    addPendingPosts(newAds);
                }
            });
            roomLoadTask.setLoadAll(Boolean.TRUE);
            roomLoadTask.setPageNumber(page);
            roomLoadTask.start();
        }
        // The state is set before the header is submitted, so the queued diff rebinds the footer
        // as loading.
        listState = ListItemState.STATE_LOADING;
        // A supplied starting list is changed in place by appending headerItem, and it is
        // submitted only when the header was missing. reloadFeed and showPlayerFeed pass fresh
        // lists without the header, so theirs are always submitted.
        if (startingList != null) {
            if (startingList.indexOf(headerItem) < 0) {
                startingList.add(headerItem);
                submitItems(startingList);
            }
        } else {
            addHeaderAndSubmit();
        }
        // The previous page task is cancelled before the new one is assigned, so its reference is
        // not lost while it still runs.
        cancelLoadTask();
        // HAUS reads the given room with replies. The team modes that follow switch to the
        // selected team's forum for the current language when one exists, and otherwise keep the
        // given room.
        if (PostAudience.HAUS.equals(feedMode)) {
            postLoadTask = new ThreadPageLoader(contextRef.get(),
                    false, 1,
                    null, filterValue,
                    room, null, false, false, true, this);
            ((ThreadPageLoader) postLoadTask).setListener(this);
            ((ThreadPageLoader) postLoadTask).setWithReplies(true);
            ((BaseTask) postLoadTask).setListener(this);
            loadingMore = true;
            postLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        } else if (PostAudience.IMPORTANT_TEAM_MEMBERS.equals(feedMode)) {
            FutbolBaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
            Room threadRoom = room;
            Long teamId = null;
            // A team id is passed only when the team forum was found, so the loader gets a team
            // filter and forum together or neither.
            if (team != null && team.getForum(R360Application.getLanguage()) != null) {
                threadRoom = team.getForum(R360Application.getLanguage());
                teamId = team.getId();
            }
            postLoadTask = new ThreadPageLoader(contextRef.get(),
                    false, 1,
                    null, filterValue,
                    threadRoom, null, false, false, true, this);
            ((ThreadPageLoader) postLoadTask).setListener(this);
            ((ThreadPageLoader) postLoadTask).setTeamId(teamId);
            ((ThreadPageLoader) postLoadTask).setPreferFresh(preferFresh);
            ((BaseTask) postLoadTask).setListener(this);
            loadingMore = true;
            postLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        } else if (PostAudience.FROM_ALL_TEAM_FANS.equals(feedMode)) {
            FutbolBaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
            Room threadRoom = room;
            Long teamId = null;
            if (team != null && team.getForum(R360Application.getLanguage()) != null) {
                threadRoom = team.getForum(R360Application.getLanguage());
                teamId = team.getId();
            }
            postLoadTask = new ThreadPageLoader(contextRef.get(),
                    false, 1,
                    null, filterValue,
                    threadRoom, null, false, false, true, this);
            ((ThreadPageLoader) postLoadTask).setListener(this);
            ((ThreadPageLoader) postLoadTask).setTeamId(teamId);
            ((ThreadPageLoader) postLoadTask).setTeamFollowers(true);
            ((ThreadPageLoader) postLoadTask).setPreferFresh(preferFresh);
            ((BaseTask) postLoadTask).setListener(this);
            loadingMore = true;
            postLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        } else if (PostAudience.EVERYTHING.equals(feedMode)) {
            BaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
            Room threadRoom = team != null && team.getForum(R360Application.getLanguage()) != null
                    ? team.getForum(R360Application.getLanguage()) : room;
            postLoadTask = new ThreadPageLoader(contextRef.get(),
                    false, 1,
                    null, filterValue,
                    threadRoom, null, false, false, true, this);
            ((ThreadPageLoader) postLoadTask).setListener(this);
            ((ThreadPageLoader) postLoadTask).setWithReplies(true);
            ((ThreadPageLoader) postLoadTask).setPreferFresh(preferFresh);
            ((BaseTask) postLoadTask).setListener(this);
            loadingMore = true;
            postLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        } else if (PostAudience.MIXED_BEST_AND_FANS.equals(feedMode)) {
            FutbolBaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
            Room threadRoom = room;
            Long teamId = null;
            if (team != null && team.getForum(R360Application.getLanguage()) != null) {
                threadRoom = team.getForum(R360Application.getLanguage());
                teamId = team.getId();
            }
            SortOrder sortOrder = AppPreferences.getForumSortModeEnum(contextRef.get(),
                    HausFeedFragment.TAG);
            // Under MYPOSTS the current user's id becomes the blog owner. This dereferences the
            // stored user and so expects one to exist.
            Long userId = SortOrder.MYPOSTS.equals(sortOrder)
                    ? AppPreferences.getCurrentUserFromContext(contextRef.get()).getId() : null;
            // Without a team forum no task starts in mixed mode, and the list keeps the header in
            // the loading state.
            if (teamId != null) {
                postLoadTask = new MessageFeedTask2(contextRef.get(), null, threadRoom.getId(),
                        sortOrder, this);
                ((MessageFeedTask2) postLoadTask).setCallback(this);
                ((MessageFeedTask2) postLoadTask).setWithoutLikes(true);
                ((MessageFeedTask2) postLoadTask).setPageSize(7);
                ((MessageFeedTask2) postLoadTask).setBlogOwnerId(userId);
                // Only page 1 may be served from the task's cache. Later pages go to the network.
                if (page == 1) {
                    ((MessageFeedTask2) postLoadTask).setUseCache(true);
                }
                loadingMore = true;
                postLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
            }
        }
    }

    /**
     * Returns null for positions outside the shown list. getItemViewType maps that null to type
     * -1.
     */
    @Override
    public Post getItem(int i) {
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        }
        return null;
    }

    /**
     * Creates fresh marker rows. The header is a placeholder (type 2) and the sentinel is an
     * expanded row with sentinelItemId (type 5). Rows already submitted keep the previous
     * instances.
     */
    public void initSpecialItems() {
        headerItem = new Post();
        headerItem.setPlaceholder(true);
        headerItem.setId(headerItemId);
        sentinelItem = new Post();
        sentinelItem.setExpanded(true);
        sentinelItem.setId(sentinelItemId);
    }

    public boolean isWarnState() {
        return ListItemState.STATE_WARN.equals(listState);
    }

    /**
     * Removes the given row from a copy of the newest list and submits only when it was actually
     * listed.
     */
    @Override
    public void bindData(Post item, int index) {
        List<Post> oldList = new ArrayList<>(getVisibleItems());
        if (oldList.remove(item)) {
            submitItems(oldList);
        }
    }

    /**
     * Calls AppUtils.openThreadMedia on the row's item before binding it. The user passed in may
     * be null when the weak reference has been cleared.
     */
    public void bindHolder(MediaHolder viewHolder, int position) {
        super.bindHolder(viewHolder, position);
        Post o = getItem(position);
        AppUtils.openThreadMedia(o, contextRef.get());
        viewHolder.bind(o, position, userRef.get());
    }

    /**
     * Cancels the load-more task but keeps its reference, so loadMoreIfNeeded stays blocked while
     * the field is non-null. openThread, in contrast, also clears the field.
     */
    @Override
    public void refreshThread() {
        if (pageLoadTask != null) {
            pageLoadTask.cancel(false);
        }
    }

    /**
     * Maps the codes from getItemViewType to holders. Codes 12 and 13 give
     * PostWithRecentReplyHolder without and with its flag, and 14 gives
     * MatchWithRecentReplyHolder. Types 1 and -1 fall to the final FlatPostHolder, built with
     * false as its second argument.
     */
    @Override
    public MediaHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MediaHolder holder;
        // singlePostMode is read when the holder is created, so a holder that already exists keeps
        // the mode from its creation time.
        if (viewType == 2) {
            holder = new ViewHolderLoading(viewGroup);
        } else if (viewType == 8) {
            holder = new ViewHolderSuggestedPeopleToFollowList(viewGroup);
        } else if (viewType == 5) {
            holder = new EmptyHolder(viewGroup);
        } else if (viewType == 11) {
            holder = new ViewHolderForumSort(viewGroup);
        } else if (viewType == 6) {
            holder = new ViewHolderPlayer(viewGroup);
        } else if (viewType == 0) {
            holder = new ViewHolderHausPostPending(viewGroup);
        } else if (viewType == 3) {
            holder = new FlatPostHolder(viewGroup, true, singlePostMode, this);
        } else if (viewType == 4) {
            holder = new ViewHolderHausMatchPost(viewGroup);
        } else if (viewType == 9) {
            holder = new ViewHolderRemainPostTime(viewGroup,
                    R.layout.simple_note_list_item_small);
        } else if (viewType == 10) {
            holder = new ViewHolderFlatPost(viewGroup);
        } else if (viewType == 12) {
            holder = new PostWithRecentReplyHolder(viewGroup, false, this);
        } else if (viewType == 13) {
            holder = new PostWithRecentReplyHolder(viewGroup, true, this);
        } else if (viewType == 14) {
            holder = new MatchWithRecentReplyHolder(viewGroup, this);
        } else {
            holder = new FlatPostHolder(viewGroup, false, singlePostMode, this);
        }
        return holder;
    }

    /**
     * A parent holder takes precedence; otherwise the room stored by the last reload is returned.
     */
    @Override
    public Room getThreadInfo() {
        if (parentHolderSource != null) {
            return parentHolderSource.getThreadInfo();
        }
        return room;
    }

    /**
     * Returns the live list rather than a copy, either items or the newest queued list. Callers
     * copy it before editing so that neither the shown rows nor a list awaiting its diff is
     * mutated.
     */
    public List<Post> getVisibleItems() {
        return pendingLists.isEmpty() ? items : pendingLists.peekLast();
    }

    /**
     * Reflects a draft's upload state in the list. The draft and its parent draft are looked up
     * through probe rows that carry the draft as source and the draft id as row id.
     */
    public void updatePendingPost(PostDraft sourceDraft) {
        List<Post> oldList = new ArrayList<>(getVisibleItems());
        Post groupedPost = new Post();
        groupedPost.setSource(sourceDraft);
        groupedPost.setId(sourceDraft.getId());
        Post repliedPost = null;
        if (sourceDraft.getParentDraft() != null) {
            repliedPost = new Post();
            repliedPost.setSource(sourceDraft.getParentDraft());
            repliedPost.setId(sourceDraft.getParentDraft().getId());
        }

        // An index of -1 means the draft has no row yet.
        int index = oldList.indexOf(groupedPost);

        // For a reply draft, the draft's own row is replaced by its parent's row. If neither is
        // listed, the parent row is inserted after the leading markers, and the list does not
        // scroll.
        if (repliedPost != null) {
            if (index >= 0) {
                oldList.set(index, repliedPost);
            } else if (oldList.indexOf(repliedPost) < 0) {
                int offset = countContentItems(oldList);
                oldList.add(offset, repliedPost);
            }
            oldList.remove(headerItem);
            submitItems(oldList);
        } else {
            // A new top-level draft is inserted after the markers and the list scrolls to the top
            // so it can be seen. A draft already listed is replaced in place.
            if (index < 0) {
                int offset = countContentItems(oldList);
                oldList.add(offset, groupedPost);
                if (recyclerRef != null) {
                    recyclerRef.get().scrollToPosition(0);
                }
            } else {
                // A failed upload also scrolls to the top and shows a long toast.
                oldList.set(index, groupedPost);
                if (PostService.Stage.FAIL.toString().equals(sourceDraft.getGroupName())) {
                    if (recyclerRef != null) {
                        recyclerRef.get().scrollToPosition(0);
                    }
                    ToastUtil.showLongText(contextRef.get(), "Failed to post. Check your WiFi.");
                }
            }
            oldList.remove(headerItem);
            submitItems(oldList);
        }
    }

    /**
     * Replaces a listed row with a fresh row for the same post and does nothing when the post is
     * not listed.
     */
    public void replacePost(Post2 post) {
        List<Post> oldList = new ArrayList<>(getVisibleItems());
        Post repliedPost = new Post();
        repliedPost.setSource(post);
        repliedPost.setId(post.getId());
        // The refresh flag makes areContentsTheSame report a change, so the row rebinds after a
        // like or unlike even when the post's other contents compare equal.
        repliedPost.setRefreshRequested(true);
        int pos = oldList.indexOf(repliedPost);
        if (pos >= 0) {
            oldList.set(pos, repliedPost);
            submitItems(oldList);
        }
    }

    /**
     * Appends a post after the listed rows, unless a row for it is already listed.
     */
    public void addPost(Post2 post) {
        List<Post> oldList = new ArrayList<>(getVisibleItems());
        Post addedPost = new Post();
        addedPost.setSource(post);
        addedPost.setId(post.getId());
        if (oldList.indexOf(addedPost) < 0) {
            oldList.add(addedPost);
            submitItems(oldList);
        }
    }

    /**
     * The probe row matches by the post's id, and submission happens only when a row was removed.
     */
    public void removePost(Post2 post) {
        List<Post> oldList = new ArrayList<>(getVisibleItems());
        Post repliedPost = new Post();
        repliedPost.setSource(post);
        repliedPost.setId(post.getId());
        if (oldList.remove(repliedPost)) {
            submitItems(oldList);
        }
    }

    /**
     * Resets the feed. It cancels every task, refreshes the ads room, empties the promoted queue,
     * starts again at page 1 and stores the new room, filter and mode. It then rebuilds the
     * options menu, trims the pending queue and begins loading from a fresh starting list.
     */
    public void reloadFeed(Room room, String filter, final String value, PostAudience feedMode) {
        cancelAllLoads();
        // When the team has no ads room for the language, adsRoomId keeps its previous value.
        BaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
        if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null) {
            adsRoomId = team.getAdsRoom(R360Application.getLanguage()).getId();
        }
        // Clearing the queue keeps promoted posts from the previous feed out of the new one.
        pendingPosts = null;
        pageNumber = 1;
        this.room = room;
        filterKey = filter;
        filterValue = value;
        this.feedMode = feedMode;
        contextRef.get().invalidateOptionsMenu();
        // The head stays while its diff runs, so the new list waits behind it.
        while (pendingLists.size() > 1) {
            pendingLists.removeLast();
        }
        // The sentinel always leads. In mixed mode the result is [sentinel, sort tabs], and
        // startLoad then appends the header, giving [sentinel, sort, header].
        List<Post> startingList = new ArrayList<>();
        startingList.add(0, sentinelItem);
        if (PostAudience.MIXED_BEST_AND_FANS.equals(feedMode)) {
            Post sortSection = new Post();
            sortSection.setExpanded(true);
            sortSection.setId(sortItemId);
            startingList.add(sortSection);
        }
        // pageNumber is 1 here, so the first page is requested.
        startLoad(pageNumber, startingList);
    }

    public void loadHaus(Room room, String filter, String value) {
        reloadFeed(room, filter, value, PostAudience.HAUS);
    }

    @Override
    public Long getThreadId() {
        return adsRoomId;
    }

    /**
     * Switches to a player feed in HAUS mode. It cancels only the page task and refreshes the ads
     * room, then clears the promoted queue, the whole pending queue and likedItems before loading
     * page 1. The player row, when cached, comes first.
     */
    public void showPlayerFeed(Room room, Long playerId) {
        cancelLoadTask();
        BaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
        if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null) {
            adsRoomId = team.getAdsRoom(R360Application.getLanguage()).getId();
        }
        pendingPosts = null;
        matchMode = true;
        pageNumber = 1;
        this.room = room;
        filterKey = null;
        filterValue = null;
        this.feedMode = PostAudience.HAUS;
        contextRef.get().invalidateOptionsMenu();
        // The entire queue is dropped, including any head whose diff is still running, and
        // diffAndApply copes with the resulting empty queue.
        pendingLists.clear();
        List<Post> items = new ArrayList<>();
        items.clear();
        likedItems.clear();
        // The player comes from the cache under "player_" followed by the id. Its row receives
        // adsItemId, and its FutbolPlayer source makes getItemViewType return 6. A null or
        // non-positive id, or a cache miss, skips the row.
        if (playerId != null && playerId > 0L) {
            FutbolPlayer player = R360Application.getCached("player_" + playerId, FutbolPlayer.class);
            if (player != null) {
                Post groupedPost = new Post(player);
                groupedPost.setId(adsItemId);
                items.add(groupedPost);
            }
        }
        startLoad(pageNumber, items);
    }

    /**
     * Without a parent holder, the activity is returned when it is an instance of the requested
     * class, and null otherwise.
     */
    @Override
    public <E> E castTo(Class<E> eClass) {
        if (parentHolderSource != null) {
            return parentHolderSource.castTo(eClass);
        }
        if (eClass.isAssignableFrom(contextRef.get().getClass())) {
            return (E) contextRef.get();
        }
        return null;
    }

    /**
     * Shows one post with no header and starts no load. EVERYTHING mode gives the row non-mixed
     * view types, and singlePostMode changes how reposts and deletes behave.
     */
    public void showSinglePost(Post2 metadata) {
        cancelAllLoads();
        feedMode = PostAudience.EVERYTHING;
        singlePostMode = true;
        pendingLists.clear();
        List<Post> items = new ArrayList<>();
        items.clear();
        Post post = new Post();
        post.setSource(metadata);
        post.setId(metadata.getId());
        items.add(post);
        // Replacing the queue with a single list starts its diff at once, even if an earlier diff
        // is still finishing.
        submitItems(items);
    }

    /**
     * Passing null removes the listener. Callers check callbackRef for null before using it.
     */
    public void setLinkListener(LinkListener listener) {
        callbackRef = null;
        if (listener != null) {
            callbackRef = new WeakReference<>(listener);
        }
    }

    public void setMatchMode(boolean showPlayerGames) {
        this.matchMode = showPlayerGames;
    }

    /**
     * MessageFeedTask2 results go through the same path as ThreadPageLoader pages.
     */
    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> result, int offset, int segmentSize) {
        onPageLoaded(result, offset, segmentSize);
    }

    /**
     * Once set, getThreadInfo and castTo answer from this holder.
     */
    public void setParentHolder(ThreadActionHolder parentHolderSource) {
        this.parentHolderSource = parentHolderSource;
    }

    public void setPositionListener(PositionListener listener) {
        dataListenerRef = null;
        if (listener != null) {
            dataListenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * In mixed mode nothing can be pinned. In other modes only rows recorded in likedItems can be,
     * which in practice means the first new row of page 1.
     */
    @Override
    public boolean canPin(Post post) {
        if (PostAudience.MIXED_BEST_AND_FANS.equals(feedMode)) {
            return false;
        }
        return likedItems.contains(post);
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setShowPinned(boolean showPinned) {
        this.showPinned = showPinned;
    }

    /**
     * The load finished without a page. State becomes empty, the header is re-added so the footer
     * rebinds, and the spinner stops after 100 ms.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        loadingMore = false;
        listState = ListItemState.STATE_EMPTY;
        addHeaderAndSubmit();

        // new Handler() binds to the calling thread's looper, so this callback has to arrive on a
        // thread that has one.
        if (refreshLayoutRef.get() != null) {
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * Rebinds the sort tab row, found by its id in the newest list, when the team's unset colour
     * is not 0. When that colour is 0 or no sort row is listed, nothing happens.
     */
    public void refreshCommentCount() {
        int tabColor = AppPreferences.getUnsetColor(
                AppPreferences.getSelectedTeam(contextRef.get()), 0, contextRef.get());
        if (tabColor != 0) {
            List<Post> oldList = new ArrayList<>(getVisibleItems());
            Post sortSection = new Post();
            sortSection.setId(sortItemId);
            int index = oldList.indexOf(sortSection);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Likes a post. It returns early when the current user has already liked or commented, or has
     * already scored the post. With animation, a burst plays on the row before the like is
     * recorded; without it, the like is recorded at once. Either way a like tip may follow.
     */
    @Override
    public void onItemLongClick(final Post2 post, View view, final boolean shouldAnimate) {
        if (post.hasLikesOrComments(getCurrentUser())) {
            return;
        }
        if (post.getScoreOf(getCurrentUser()) > 0) {
            return;
        }
        // The animated path needs ivLike and vBgLike inside the view. If either is missing, it
        // returns with no like recorded.
        if (shouldAnimate) {
            final ImageView ivLike = (ImageView) view.findViewById(R.id.ivLike);
            final View vBgLike = view.findViewById(R.id.vBgLike);
            if (ivLike == null || vBgLike == null) {
                return;
            }
            vBgLike.setVisibility(View.VISIBLE);
            ivLike.setVisibility(View.VISIBLE);

            vBgLike.setScaleY(0.1f);
            vBgLike.setScaleX(0.1f);
            vBgLike.setAlpha(1.f);
            ivLike.setScaleY(0.1f);
            ivLike.setScaleX(0.1f);

            // The background scales from 0.1 to 1 over 200 ms and fades out from 150 ms to 350 ms.
            // The heart scales up over 300 ms and then scales down over the next 300 ms, so the
            // whole burst lasts about 600 ms.
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(vBgLike, "scaleY", 0.1f, 1f);
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(vBgLike, "scaleX", 0.1f, 1f);
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(vBgLike, "alpha", 1f, 0f);
            bgAlphaAnim.setDuration(200);
            bgAlphaAnim.setStartDelay(150);
            bgAlphaAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 0.1f, 1f);
            imgScaleUpYAnim.setDuration(300);
            imgScaleUpYAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 0.1f, 1f);
            imgScaleUpXAnim.setDuration(300);
            imgScaleUpXAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 1f, 0f);
            imgScaleDownYAnim.setDuration(300);
            imgScaleDownYAnim.setInterpolator(accelerateInterpolator);
            ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 1f, 0f);
            imgScaleDownXAnim.setDuration(300);
            imgScaleDownXAnim.setInterpolator(accelerateInterpolator);
            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
            // The scale-down pair is chained after the Y scale-up of the heart, which is what
            // makes it start at the 300 ms mark.
            animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    vBgLike.setVisibility(View.GONE);
                    ivLike.setVisibility(View.GONE);
                    // The local score sheet holds the user id, one Like point worth
                    // BannerFlags.flagValue, the user's display name and thumbnail, so the row
                    // shows the like before the server confirms it.
                    if (getCurrentUser() != null) {
                        ScoreSheet score = new ScoreSheet();
                        score.setContactId(getCurrentUser().getId());
                        List<PointEntry> pointsList = new ArrayList<>();
                        pointsList.add(new PointEntry(PointEntry.PointType.Like,
                                BannerFlags.flagValue.intValue()));
                        score.setPoints(pointsList);
                        score.setScoreText(getCurrentUser().buildName(true));
                        score.setLabel(getCurrentUser().getThumbnailUrl());
                        post.addScore(score);
                    }
                    // The post is marked liked and its row replaced so it rebinds. The server call
                    // follows, and its listener ignores the result.
                    post.setLiked(true);
                    replacePost(post);
                    new LikeMessageTask(
                            contextRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 likedMessage) {
                        }
                    }, true).start();
                }
            });
            animatorSet.start();
        } else {
            // Without animation the post is marked liked before the score is added, and the rest
            // matches the animated path.
            post.setLiked(true);
            if (getCurrentUser() != null) {
                ScoreSheet score = new ScoreSheet();
                score.setContactId(getCurrentUser().getId());
                List<PointEntry> pointsList = new ArrayList<>();
                pointsList.add(new PointEntry(PointEntry.PointType.Like,
                        BannerFlags.flagValue.intValue()));
                score.setPoints(pointsList);
                score.setScoreText(getCurrentUser().buildName(true));
                score.setLabel(getCurrentUser().getThumbnailUrl());
                post.addScore(score);
            }
            replacePost(post);
            new LikeMessageTask(
                    contextRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 likedMessage) {
                }
            }, true).start();
        }
        // Without a user the tip is skipped. The like path above has still run.
        if (getCurrentUser() == null) {
            return;
        }
        // The tip flag is stored per nickname and defaults to true, so each user sees the tip
        // until the dialog is dismissed once. The dismiss listener then writes false under the
        // same key.
        if (PrefsStore.getBooleanWithContext(InviteSharer
                        .dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), true,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + getCurrentUser().getNickname2(),
                contextRef.get())) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                    0, 0, R.string.button_got_it);
            dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    PrefsStore.putBooleanWithContext(
                            InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"),
                            false,
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
                                    + getCurrentUser().getNickname2(),
                            contextRef.get());
                }
            });
            // The dialog cannot be cancelled, so dismissing it through its button is what stores
            // the flag.
            dialog.setDialogCancelable(false);
            dialog.setLayoutRes(R.layout.superlike_tip_message);
            dialog.showDialog(contextRef.get().getSupportFragmentManager());
        }
    }

    /**
     * Reloads with the stored room, filter and mode, which also resets paging and the promoted
     * queue.
     */
    @Override
    public void clearThread() {
        reloadFeed(room, filterKey, filterValue, feedMode);
    }

    @Override
    public void onMessagesFailed() {
        onFailed();
    }

    @Override
    public AbstractActivity get() {
        return contextRef.get();
    }

    /**
     * Counts the rows on screen, not queued lists, so the count matches what the last dispatched
     * diff described.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A row's id is returned, and a missing row falls back to its position. Stable ids were turned
     * off in the constructor.
     */
    @Override
    public long getItemId(int position) {
        Entity post = getItem(position);
        if (post != null) {
            return post.getId();
        }
        return position;
    }

    /**
     * Decision order matters: placeholder first, then expanded marker ids, then the kind of
     * source, then the primary action, then the mode default. A Post2 with a FutbolMatch
     * attachment returns 14 in mixed mode and 4 otherwise. A draft returns 12 or 0.
     */
    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        // Out-of-range positions map to -1, which onCreateViewHolder serves with its default
        // FlatPostHolder.
        if (item == null) {
            return -1;
        }
        if (item.isPlaceholder()) {
            return 2;
        }
        // An expanded row whose id matches no marker continues to the source checks like a normal
        // post.
        if (item.isExpanded()) {
            if (item.getId().equals(sentinelItemId)) {
                return 5;
            }
            if (item.getId().equals(sortItemId)) {
                return 11;
            }
            if (item.getId().equals(suggestedListId)) {
                return 8;
            }
            if (item.getId().equals(ugcItemId)) {
                return 9;
            }
        }
        // A Post2 without a match attachment or prediction data falls through to the
        // primary-action check below.
        Entity group = item.getSource();
        if (group instanceof PostDraft) {
            if (PostAudience.MIXED_BEST_AND_FANS.equals(feedMode)) {
                return 12;
            }
            return 0;
        }
        if (group instanceof Post2) {
            Post2 metadata = (Post2) group;
            if (metadata.getAttachment(FutbolMatch.class) != null) {
                if (PostAudience.MIXED_BEST_AND_FANS.equals(feedMode)) {
                    return 14;
                }
                return 4;
            }
            if (metadata.getEntity(ScorePredictionData.class) != null) {
                return 10;
            }
        } else if (group instanceof FutbolPlayer) {
            // Only the player row from showPlayerFeed has a FutbolPlayer source here.
            return 6;
        }
        // Rows with a primary action use the flagged holder: 13 in mixed mode, 3 otherwise.
        if (item.getPrimaryAction() != null) {
            if (PostAudience.MIXED_BEST_AND_FANS.equals(feedMode)) {
                return 13;
            }
            return 3;
        }
        // Plain posts use 12 in mixed mode and otherwise 1, which reaches the default holder.
        if (PostAudience.MIXED_BEST_AND_FANS.equals(feedMode)) {
            return 12;
        }
        return 1;
    }

    /**
     * Called when a repost made with this adapter as listener succeeds. It marks both home feeds
     * for refresh and, outside single-post mode, inserts the clone after the marker rows, then
     * cancels the load-more task through openThread.
     */
    @Override
    public void onReposted(final Post2 source, final Post2 clone) {
        RefreshFlags.markRefresh(contextRef.get(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
        if (clone != null && !singlePostMode) {
            final List<Post> copy = new ArrayList<>(getVisibleItems());
            final Post groupedPost = new Post();
            groupedPost.setSource(clone);
            groupedPost.setId(clone.getId());
            // The offset and the copy are taken now, but the insert is posted to the main looper
            // and runs after the current message.
            final int offset = countPostsOnly(copy);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (copy.indexOf(groupedPost) < 0) {
                        copy.add(offset, groupedPost);
                        submitItems(copy);
                    }
                }
            });
        }
        // Cancelling and clearing the load-more task lets the next loadMoreIfNeeded fetch the feed
        // with the repost included.
        openThread();
    }

    /**
     * Failure path for the page task. It sets the warning state, re-adds the header so the footer
     * shows the error view (tapping it retries the page), and stops the spinner after 100 ms.
     */
    @Override
    public void onFailed() {
        hasMore = false;
        loadingMore = false;
        listState = ListItemState.STATE_WARN;
        addHeaderAndSubmit();

        if (refreshLayoutRef.get() != null) {
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * Handles a page from the startLoad task. offset is compared as a page number: promoted posts
     * are slotted in by the rules below, rows already listed are skipped, media is opened for the
     * rows added, and the header is then kept or dropped depending on whether more pages exist.
     */
    @Override
    public void onPageLoaded(Pair<Boolean, List<Post2>> result, int offset, int segmentSize) {
        // The page is appended to a copy of the newest list, which still includes the header that
        // startLoad added.
        List<Post> oldList = new ArrayList<>(getVisibleItems());
        // Clearing loadingMore lets loadMoreIfNeeded run again once page 1 has arrived.
        loadingMore = false;
        List<Post2> postsAdded = new ArrayList<>();
        int added = 0;
        // result.second is read without a null check here, unlike in the load-more callbacks.
        for (int i = 0, l = result.second.size(); i < l; i++) {
            Post2 metadata = result.second.get(i);
            Post post = new Post();
            post.setSource(metadata);
            post.setId(metadata.getId());
            // Only posts not yet listed are appended and counted in added.
            if (oldList.indexOf(post) < 0) {
                oldList.add(post);
                // Only the very first post of page 1 is recorded, and only if it was new.
                if (offset == 1 && i == 0) {
                    likedItems.add(post);
                }
                added++;
                postsAdded.add(metadata);
            }
            // promoted posts go after the second post of the first pages, then every ninth item
            if (offset == 1 && added == 2) {
                Post2 adPost = pollPendingPost();
                if (adPost != null) {
                    Post adItem = new Post(adPost);
                    if (oldList.indexOf(adItem) < 0) {
                        oldList.add(adItem);
                        added++;
                        postsAdded.add(adPost);
                    }
                }
            } else if (offset == 2 && added == 2) {
                // Page 2 uses the same rule, counting only rows added from this page.
                Post2 adPost = pollPendingPost();
                if (adPost != null) {
                    Post adItem = new Post(adPost);
                    if (oldList.indexOf(adItem) < 0) {
                        oldList.add(adItem);
                        added++;
                        postsAdded.add(adPost);
                    }
                }
            } else if (offset > 2 && oldList.size() % 9 == 0) {
                // From page 3 on, the rule checks the total row count after each post. When the
                // list reaches 18 rows, a queued ad becomes row 19.
                Post2 adPost = pollPendingPost();
                if (adPost != null) {
                    Post adItem = new Post(adPost);
                    if (oldList.indexOf(adItem) < 0) {
                        oldList.add(adItem);
                        added++;
                        postsAdded.add(adPost);
                    }
                }
            }
        }
        // Media is opened for every newly appended row, including promoted ones.
        if (postsAdded.size() > 0) {
            new OpenMediaTask(contextRef.get(), postsAdded).start();
        }
        // With more pages to come, the header is removed so no footer shows between loads. The
        // spinner is not stopped on this path.
        if (result.first) {
            hasMore = true;
            oldList.remove(headerItem);
            submitItems(oldList);
        } else {
            hasMore = false;
            List<Post> newList = oldList;
            // A first page that leaves no real rows switches to the empty state and keeps the
            // header. Otherwise the header is removed because the feed is complete.
            if (offset == 1 && countRealItems(newList) <= 0) {
                listState = ListItemState.STATE_EMPTY;
                if (newList.indexOf(headerItem) < 0) {
                    newList.add(headerItem);
                }
            } else {
                newList.remove(headerItem);
            }
            submitItems(newList);
            // The spinner stops 100 ms later, posted on a Handler for the calling thread.
            if (refreshLayoutRef.get() != null) {
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayoutRef.get().setRefreshing(false);
                    }
                }, 100L);
            }
        }
    }

    /**
     * Cancels and clears the load-more task, which lets loadMoreIfNeeded start a new one.
     */
    @Override
    public void openThread() {
        if (pageLoadTask != null) {
            pageLoadTask.cancel(false);
            pageLoadTask = null;
        }
    }

    /**
     * Every holder created by onCreateViewHolder is a MediaHolder, so the cast holds for rows of
     * this adapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((MediaHolder) viewHolder, i);
    }

    /**
     * Asks for confirmation before pinning or unpinning a post. The direction is the opposite of
     * the post's current pinned state. When pinning, posts that are already pinned are collected
     * from the top rows and handed to the confirm listener together with the endpoint.
     */
    @Override
    public void pinUnpinThread(SourceHolder endPoint) {
        // pin is true when the post is currently unpinned.
        final boolean pin = !endPoint.source.isPinned();
        int titleRes = pin ?
                R.string.pin_title :
                R.string.unpin_title;
        int buttonRes = pin ?
                R.string.pin_button_title :
                R.string.unpin_button_title;
        List<Post2> pinnedItems = new ArrayList<>();
        List<Post> visibleItems = new ArrayList<>(getVisibleItems());
        // The loop breaks after processing index 10, so at most 11 rows are inspected. With 20
        // rows, rows 0 to 10 are checked.
        if (pin && visibleItems.size() > 0) {
            for (int i = 0; i < visibleItems.size(); i++) {
                Post metadata = visibleItems.get(i);
                if (metadata != null && metadata.getSource() != null &&
                        metadata.getSource() instanceof Post2) {
                    Post2 post = (Post2) metadata.getSource();
                    // Rows labelled TOP_MATCH_DISCUSSION are left out of the collected pinned
                    // posts.
                    if (post.isPinned()
                            && !"TOP_MATCH_DISCUSSION".equals(metadata.getLabel())) {
                        pinnedItems.add(post);
                    }
                }
                if (i >= 10) {
                    break;
                }
            }
        }
        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment
                .newInstance(titleRes, R.string.button_empty, buttonRes,
                        R.string.button_cancel);
        // The listener receives the endpoint, the direction and the collected posts.
        dialog.setListener(new HausPostsAdapter$PinListener(this, endPoint, pin, pinnedItems));
        dialog.showDialog(contextRef.get().getSupportFragmentManager());
    }

    /**
     * Same handling as onFailed: warning state, the header re-added and the spinner stopped after
     * 100 ms. Both string arguments are ignored.
     */
    @Override
    public void onResult(String ignored, String ignored2) {
        hasMore = false;
        loadingMore = false;
        listState = ListItemState.STATE_WARN;
        addHeaderAndSubmit();

        if (refreshLayoutRef.get() != null) {
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * Otto calls this only while the instance is registered with a bus. It removes the row equal
     * to the event's model from a copy of the newest list and submits when one was removed.
     */
    @com.squareup.otto.Subscribe
    public void removePendingData(ModelHolder holder) {
        List<Post> oldList = new ArrayList<>(getVisibleItems());
        if (oldList.remove(holder.model)) {
            submitItems(oldList);
        }
    }

    /**
     * The value is kept for getPinnedCount. A full rebind is posted to the RecyclerView so it runs
     * on a later pass of the main looper rather than during the current call.
     */
    @Override
    public void setSortOrder(int newValue) {
        this.scrollOffset = newValue;
        if (recyclerRef.get() != null) {
            recyclerRef.get().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Enqueues a list and starts its diff only when the queue was empty before. While a diff runs,
     * later lists wait, and dispatchNextUpdate applies only the newest of them.
     */
    public void submitItems(List<Post> newItems) {
        pendingLists.add(newItems);
        if (pendingLists.size() == 1) {
            diffAndApply(newItems);
        }
    }

    /**
     * Stops every background load: the page task, the load-more task (also cleared), the ads task
     * and the refresh task (also cleared).
     */
    public void cancelAllLoads() {
        cancelLoadTask();
        openThread();
        cancelRoomLoad();
        if (refreshTask != null) {
            refreshTask.cancel(false);
            refreshTask = null;
        }
    }

    /**
     * Reverses a like. It builds the same score sheet the like created and removes it, which
     * relies on removeScore matching an equal sheet. The row is then replaced so it rebinds, and
     * MessageLikeTask is sent with its result ignored.
     */
    public void unlikePost(Post2 post) {
        post.setLiked(false);
        if (getCurrentUser() != null) {
            ScoreSheet score = new ScoreSheet();
            score.setContactId(getCurrentUser().getId());
            List<PointEntry> pointsList = new ArrayList<>();
            pointsList.add(new PointEntry(PointEntry.PointType.Like,
                    BannerFlags.flagValue.intValue()));
            score.setPoints(pointsList);
            score.setScoreText(getCurrentUser().buildName(true));
            score.setLabel(getCurrentUser().getThumbnailUrl());
            post.removeScore(score);
        }
        replacePost(post);
        new MessageLikeTask(
                contextRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 likedMessage) {
            }
        }, true).start();
    }

    @Override
    public int getPinnedCount() {
        return scrollOffset;
    }

    /**
     * Fetches newer posts for the current mode and merges them through appendLoadedPosts. Every
     * branch asks for page 1 regardless of pageNumber. It does nothing while a load-more task
     * exists, when loading is disabled, before any page has been requested, or while page 1 is
     * still loading.
     */
    public void loadMoreIfNeeded() {
        if (pageLoadTask != null || loadingDisabled) {
            return;
        }
        // pageNumber 0 returns. pageNumber 1 with loadingMore set returns. pageNumber 2 proceeds
        // even while a startLoad task runs.
        if (pageNumber <= 0 || (pageNumber <= 1 && loadingMore)) {
            return;
        }
        // The branches mirror those in startLoad, but their callbacks are local and only merge new
        // posts instead of appending a page.
        if (PostAudience.HAUS.equals(feedMode)) {
            pageLoadTask = new ThreadPageLoader(contextRef.get(),
                    false, 1,
                    null, filterValue,
                    room, null, false, false, true, new ThreadPageLoader.ThreadPageCallback() {
                @Override
                public void onFailed() {
                    pageLoadTask = null;
                }

                @Override
                public void onPageLoaded(Pair<Boolean, List<Post2>> result,
                                         int page, int pageSize) {
                    // Both callbacks clear pageLoadTask, so a success without a list or a failure
                    // still lets the next call start.
                    if (result.second != null) {
                        appendLoadedPosts(result.second);
                    }
                    pageLoadTask = null;
                }
            });
            ((ThreadPageLoader) pageLoadTask).setWithReplies(true);
            pageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
        } else if (PostAudience.IMPORTANT_TEAM_MEMBERS.equals(feedMode)) {
            // As in startLoad, team id and team forum are used together only when the team has a
            // forum for the language.
            Long teamId = null;
            FutbolBaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
            Room threadRoom = room;
            if (team != null && team.getForum(R360Application.getLanguage()) != null) {
                threadRoom = team.getForum(R360Application.getLanguage());
                teamId = team.getId();
            }
            pageLoadTask = new ThreadPageLoader(contextRef.get(),
                    false, 1,
                    null, filterValue,
                    threadRoom, null, false, false, true, new ThreadPageLoader.ThreadPageCallback() {
                @Override
                public void onFailed() {
                    pageLoadTask = null;
                }

                @Override
                public void onPageLoaded(Pair<Boolean, List<Post2>> result,
                                         int page, int pageSize) {
                    if (result.second != null) {
                        appendLoadedPosts(result.second);
                    }
                    pageLoadTask = null;
                }
            });
            ((ThreadPageLoader) pageLoadTask).setTeamId(teamId);
            ((ThreadPageLoader) pageLoadTask).setPreferFresh(preferFresh);
            pageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
        } else if (PostAudience.FROM_ALL_TEAM_FANS.equals(feedMode)) {
            Long teamId = null;
            FutbolBaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
            Room threadRoom = room;
            if (team != null && team.getForum(R360Application.getLanguage()) != null) {
                threadRoom = team.getForum(R360Application.getLanguage());
                teamId = team.getId();
            }

            pageLoadTask = new ThreadPageLoader(contextRef.get(),
                    false, 1,
                    null, filterValue,
                    threadRoom, null, false, false, true, new ThreadPageLoader.ThreadPageCallback() {
                @Override
                public void onFailed() {
                    pageLoadTask = null;
                }

                @Override
                public void onPageLoaded(Pair<Boolean, List<Post2>> result,
                                         int page, int pageSize) {
                    if (result.second != null) {
                        appendLoadedPosts(result.second);
                    }
                    pageLoadTask = null;
                }
            });
            ((ThreadPageLoader) pageLoadTask).setTeamId(teamId);
            ((ThreadPageLoader) pageLoadTask).setTeamFollowers(true);
            ((ThreadPageLoader) pageLoadTask).setPreferFresh(preferFresh);
            pageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
        } else if (PostAudience.EVERYTHING.equals(feedMode)) {
            BaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
            Room threadRoom = team != null && team.getForum(R360Application.getLanguage()) != null
                    ? team.getForum(R360Application.getLanguage()) : room;

            pageLoadTask = new ThreadPageLoader(contextRef.get(),
                    false, 1,
                    null, filterValue,
                    threadRoom, null, false, false, true, new ThreadPageLoader.ThreadPageCallback() {
                @Override
                public void onFailed() {
                    pageLoadTask = null;
                }

                @Override
                public void onPageLoaded(Pair<Boolean, List<Post2>> result,
                                         int page, int pageSize) {
                    if (result.second != null) {
                        appendLoadedPosts(result.second);
                    }
                    pageLoadTask = null;
                }
            });
            ((ThreadPageLoader) pageLoadTask).setPreferFresh(preferFresh);
            ((ThreadPageLoader) pageLoadTask).setWithReplies(true);
            pageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
        } else if (PostAudience.MIXED_BEST_AND_FANS.equals(feedMode)) {
            SortOrder orderMode = AppPreferences.getForumSortModeEnum(contextRef.get(),
                    HausFeedFragment.TAG);
            Long teamId = null;
            FutbolBaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
            Room threadRoom = room;
            if (team != null && team.getForum(R360Application.getLanguage()) != null) {
                threadRoom = team.getForum(R360Application.getLanguage());
                teamId = team.getId();
            }
            // Mixed mode without a team forum starts nothing and leaves pageLoadTask null.
            if (teamId != null) {
                Long userId = SortOrder.MYPOSTS.equals(orderMode)
                        ? AppPreferences.getCurrentUserFromContext(contextRef.get()).getId() : null;
                pageLoadTask = new MessageFeedTask2(contextRef.get(), null,
                        threadRoom.getId(), orderMode, new MessageFeedTask.MessageFeedCallback() {
                    @Override
                    public void onMessagesLoaded(Pair<Boolean, List<Post2>> result, int offset, int segmentSize) {
                        // finally makes sure pageLoadTask is cleared even when merging throws, so
                        // later calls are not blocked.
                        try {
                            if (result.second != null) {
                                appendLoadedPosts(result.second);
                            }
                        } finally {
                            pageLoadTask = null;
                        }
                    }

                    @Override
                    public void onMessagesFailed() {
                        pageLoadTask = null;
                    }
                });
                ((MessageFeedTask2) pageLoadTask).setWithoutLikes(true);
                ((MessageFeedTask2) pageLoadTask).setPageSize(7);
                ((MessageFeedTask2) pageLoadTask).setBlogOwnerId(userId);
                pageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
            }
        }
    }

    /**
     * These two ThreadActionHolder hooks have no effect here. The pending-post holder routes @ and
     * # links to the LinkListener instead.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    /**
     * Row for view type 11 that shows the sort tabs in mixed mode. Choosing a tab stores the sort
     * order under the feed fragment's tag and reloads the feed with the current room, filter and
     * mode.
     */
    class ViewHolderForumSort extends MediaHolder<Post> {
        @BindView(R.id.tabs)
        MyTabLayout tabs;
        /**
         * These indexes match the order in which onBind adds the three tabs.
         */
        int hotIndex = 0;
        int newestIndex = 1;
        int myPostsIndex = 2;
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab at any other position is ignored.
                int position = tab.getPosition();
                HausPostsAdapter adapter = HausPostsAdapter.this;
                if (position == hotIndex) {
                    AppPreferences.saveForumSortModeForKey(adapter.contextRef.get(),
                            HausFeedFragment.TAG, SortOrder.HOT);
                    // reloadFeed rebuilds the list, so this holder is rebound with the newly
                    // stored order selected.
                    adapter.reloadFeed(adapter.room, adapter.filterKey, adapter.filterValue, adapter.feedMode);
                } else if (position == newestIndex) {
                    AppPreferences.saveForumSortModeForKey(adapter.contextRef.get(),
                            HausFeedFragment.TAG, SortOrder.NEW);
                    adapter.reloadFeed(adapter.room, adapter.filterKey, adapter.filterValue, adapter.feedMode);
                } else if (position == myPostsIndex) {
                    AppPreferences.saveForumSortModeForKey(adapter.contextRef.get(),
                            HausFeedFragment.TAG, SortOrder.MYPOSTS);
                    adapter.reloadFeed(adapter.room, adapter.filterKey, adapter.filterValue, adapter.feedMode);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        };

        public ViewHolderForumSort(ViewGroup parent) {
            super(parent, R.layout.team_forum_sort_item);
        }

        /**
         * The listener is removed before the tabs are rebuilt and added back after the saved tab
         * is selected, so restoring the selection does not trigger a reload.
         */
        @Override
        protected void onBind(Post item, int position, Contact currentUser, Room ownerRoom) {
            tabs.removeAllTabs();
            tabs.removeOnTabSelectedListener(tabListener);
            FutbolBaseTeam team = AppPreferences.getSelectedTeam(contextRef.get());
            // This fallback colour is used when there is no team or the team's dominant colour is
            // 0.
            int color = -16777216;
            if (team != null) {
                int teamColor = AppPreferences.getTeamDominantColor(team, contextRef.get());
                if (teamColor != 0) {
                    color = teamColor;
                }
            }
            // The pair of text colours is chosen by whether the tab colour is dark.
            if (ColorUtils.isDarkColor(color)) {
                tabs.setTabTextColors(1426063360, -1426063361);
            } else {
                tabs.setTabTextColors(1426063360, -1442840576);
            }
            final int tabColor = color;
            // The provider builds a state list whose selected state uses the team tab background
            // and whose default uses the unselected drawable.
            tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {
                @Override
                public StateListDrawable getState() {
                    StateListDrawable drawable = new StateListDrawable();
                    drawable.addState(new int[]{android.R.attr.state_selected},
                            AppUtils.getTabTeamBackground(itemView.getContext(), tabColor));
                    drawable.addState(new int[0],
                            ContextCompat.getDrawable(itemView.getContext(),
                                    R.drawable.tab_background_unselected));
                    return drawable;
                }
            });
            tabs.addTab(tabs.newTab().setText(itemView.getResources().getString(R.string.hot)));
            tabs.addTab(tabs.newTab().setText(itemView.getResources().getString(R.string.newest)));
            tabs.addTab(tabs.newTab().setText(itemView.getResources().getString(R.string.my_posts)));
            // The tab that matches the saved order is selected. A saved value outside the three
            // leaves the selection to TabLayout's default.
            SortOrder sortOrder = AppPreferences.getForumSortModeEnum(contextRef.get(),
                    HausFeedFragment.TAG);
            if (SortOrder.MYPOSTS.equals(sortOrder)) {
                tabs.getTabAt(2).select();
            } else if (SortOrder.HOT.equals(sortOrder)) {
                tabs.getTabAt(0).select();
            } else if (SortOrder.NEW.equals(sortOrder)) {
                tabs.getTabAt(1).select();
            }
            // Listening starts only now that the tab state reflects the stored order.
            tabs.addOnTabSelectedListener(tabListener);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        public void onItemClick(View view, Post item) {
        }
    }

    /**
     * Row for view type 9. Its item's source is cast to FutbolBaseTeam, and the layout shows a
     * posting cooldown message on a dark red bar with white text.
     */
    public class ViewHolderRemainPostTime extends MediaHolder<Post> {
        @BindView(R.id.arrow_wrapper)
        public View arrow_wrapper;
        @BindView(R.id.id_arrow)
        public ImageView id_arrow;
        @BindView(R.id.top_text)
        public TextView top_text;
        @BindView(R.id.top_view)
        View top_view;
        @BindView(R.id.top_wrapper)
        public View top_wrapper;

        public ViewHolderRemainPostTime(ViewGroup parent, int layout) {
            super(parent, layout);
        }

        @Override
        protected void onBind(Post item, int position, Contact currentUser,
                              Room ownerRoom) {
            arrow_wrapper.setVisibility(View.GONE);

            // The cast assumes the row's source is a team. Another source type would throw here.
            FutbolBaseTeam source = (FutbolBaseTeam) item.getSource();
            String remainPostTimeText = AppUtils.getPostCooldownText(itemView.getContext(), source);
            // A null cooldown text becomes an empty string, so the {time} placeholder is still
            // replaced.
            if (remainPostTimeText == null) {
                remainPostTimeText = "";
            }
            String message = itemView.getResources().getString(R.string.recently_changed_team_remain_post_time);
            message = message.replace("{time}", remainPostTimeText);
            top_text.setText(message);

            top_view.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.dark_red));
            top_text.setTextColor(Color.WHITE);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View view, Post item) {
        }
    }

    class VHFutbolMatchItemNeat extends MediaHolder<Post> {
        ImageView home_team_image;

        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        protected void onBind(Post item, int position, Contact currentUser, Room ownerRoom) {
            throw new AbstractMethodError();
        }

        protected void onItemClick(View view, Post item) {
            throw new AbstractMethodError();
        }

        protected VHFutbolMatchItemNeat() {
            super(null, 0);
        }
    }

    /**
     * Row for pending drafts (view type 0). It shows the draft's author, room, text, media and
     * links with a posting status, lets a failed upload be retried, and opens the room or the
     * reposter.
     */
    class ViewHolderHausPostPending extends MediaHolder<Post> {
        Post2 post;
        PostDraft draft;
        AttachedFile attachedFile;
        Contact currentUser;
        Contact owner;
        Contact reposter;
        Room groupRoom;
        @BindView(R.id.group_name)
        TextView group_name;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.id_body)
        TextView id_body;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.media_post_content)
        ExpandableHeightGridView media_post_content;
        @BindView(R.id.id_article_owner_img)
        ImageView ownerThumbnail;
        @BindView(R.id.post_links_list)
        ExpandableHeightGridView post_links_list;
        @BindView(R.id.post_retry_post)
        TextView post_retry_post;
        @BindView(R.id.post_retry_progress)
        ProgressBar post_retry_progress;
        @BindView(R.id.posting)
        TextView posting;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;

        public ViewHolderHausPostPending(ViewGroup parent) {
            super(parent, R.layout.article_item_layout3_pending);
        }

        /**
         * Shows upload progress as a percentage when a file is attached. If the draft's group name
         * equals the FAIL stage, the progress is replaced by the failure text and the retry
         * button.
         */
        private void showStatus(PostDraft postDraft) {
            draft = postDraft;
            if (attachedFile != null) {
                posting.setText("Posting... " + attachedFile.getProgress() + "%");
            } else {
                posting.setText("Posting... ");
            }
            posting.setTextColor(Color.BLACK);
            post_retry_post.setVisibility(View.GONE);
            post_retry_progress.setVisibility(View.VISIBLE);
            // The failure check runs after the progress setup, so a failed draft ends with the
            // retry button visible and the spinner hidden.
            if (PostService.Stage.FAIL.toString().equals(draft.getGroupName())) {
                post_retry_post.setVisibility(View.VISIBLE);
                post_retry_progress.setVisibility(View.GONE);
                posting.setText("Failed to post. Check your WiFi.");
                posting.setTextColor(-6029055);
                post_retry_post.setOnClickListener(this);
            }
        }

        /**
         * Clears the state left from the previous row before onBind fills it again.
         */
        @Override
        protected void prepareBinding() {
            post = null;
            draft = null;
            attachedFile = null;
            owner = null;
            reposter = null;
            groupRoom = null;
        }

        /**
         * The user passed in is ignored and read from preferences instead.
         */
        @Override
        protected void onBind(Post item, int position, Contact ignored, Room ownerRoom) {
            currentUser = AppPreferences.getCurrentUserFromContext(itemView.getContext());
            // The source must be a PostDraft. Its main location supplies the Post2 whose author,
            // room, text and links are shown.
            post = (draft = (PostDraft) item.getSource()).getMainLocation();
            attachedFile = draft.getAttachment();
            owner = post.getAuthor();
            reposter = post.getRepostOwner();
            group_name.setVisibility(View.GONE);
            Room postRoom = post.getRoom();
            // When the post only knows its group id, a bare Room with that id is built so the
            // permission check below can run.
            if (postRoom == null && post.getGroupId() != null) {
                postRoom = new Room();
                postRoom.setId(post.getGroupId());
            }
            // The room label appears only for a room with a name that does not end in "hub360" and
            // that RoomPermissions knows. Tapping it opens the conversation.
            if (postRoom != null && postRoom.getName() != null && !postRoom.getName().endsWith("hub360")
                    && RoomPermissions.isKnownRoom(postRoom.getId())) {
                groupRoom = postRoom;
                group_name.setVisibility(View.VISIBLE);
                String roomText = contextRef.get()
                        .getString(R.string.posted_in_room)
                        .replace("{name}", postRoom.getDisplayName());
                group_name.setText(Html.fromHtml(roomText));
                group_name.setOnClickListener(this);
            }
            // For the current user's own draft, the avatar comes from the stored user, whose
            // thumbnail may be newer than the author record on the draft.
            if (AppPreferences.isCurrentUser(contextRef.get(), owner)) {
                int defaultAvatar = EntityCache.getAvatarResId(contextRef.get(), currentUser.getId());
                String url = currentUser.getThumbnailUrl();
                DraweeLoader.getInstance()
                        .loadStringOrResourceWithShape(ownerThumbnail, 75, url, defaultAvatar, new ImageOptions2());
            } else {
                int defaultAvatar = EntityCache.getAvatarResId(contextRef.get(), owner.getId());
                String url = owner.getThumbnailUrl();
                DraweeLoader.getInstance()
                        .loadStringOrResourceWithShape(ownerThumbnail, 75, url, defaultAvatar, new ImageOptions2());
            }
            // showStatus also stores the draft in the draft field, the same object assigned above.
            showStatus(draft);
            String body = "";
            boolean compact = true;
            // The repost header shows only when the reposter differs from the author.
            if (reposter != null && !reposter.getId().equals(owner.getId())) {
                repost_header.setVisibility(View.VISIBLE);
                String replacement = contextRef.get()
                        .getString(R.string.reposted_ago)
                        .replace("{name}", "" + reposter.buildName(true));
                repost_header_reposter.setText(replacement);
                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }
            id_article_owner_name.setText(owner.buildName(true));
            // The text and title are parsed into plain blocks. An attached file is added as a
            // remote attachment block once uploaded and as a local file block before that.
            BbcodeParser parser = new BbcodeParser(post.getText(), post.getTitle(), post.getAttachments(), true);
            parser.setPlainOnly(true);
            List<Post> blocks = parser.buildBlocks();
            AttachedFile file = attachedFile;
            if (file != null) {
                if (file.getRemoteFile() != null) {
                    blocks.add(new AttachmentBlock(attachedFile.getRemoteFile()));
                } else {
                    blocks.add(new LocalFileBlock(attachedFile));
                }
            }
            // Blocks are split so media goes to the grid, the first title to id_title and HTML
            // blocks are joined into id_body. Other blocks are dropped.
            List<Post> mediaBlocks = new ArrayList<>();
            List<TitleItem> titleBlocks = new ArrayList<>();
            List<HtmlBlock> htmlBlocks = new ArrayList<>();
            List<LinkPreview> links = post.getLinks();
            post_links_list.setExpanded(true);
            post_links_list.setFocusable(false);
            for (int i = 0, n = blocks.size(); i < n; i++) {
                Post block = blocks.get(i);
                if (!(block instanceof ImageBlock)
                        && !(block instanceof YouTubeItem)
                        && !(block instanceof AttachmentBlock)
                        && !(block instanceof LocalFileBlock)) {
                    if (block instanceof TitleItem) {
                        titleBlocks.add((TitleItem) block);
                    } else if (block instanceof HtmlBlock) {
                        htmlBlocks.add((HtmlBlock) block);
                    } else {
                        boolean isLink = block instanceof LinkBlock;
                    }
                } else {
                    mediaBlocks.add(block);
                }
            }
            // The parsed list is cleared once its blocks have been sorted into the three lists.
            blocks.clear();
            media_post_content.setExpanded(true);
            media_post_content.setVisibility(View.GONE);
            // Handles taps on links in the text. "@name" sends "name" to the listener's
            // setSubtitle, "#tag" sends "tag" to showMessage, and any other text that is not an
            // invite link opens in a custom tab.
            ValueListener linkHandler = new ValueListener() {
                @Override
                public void onValueChanged(Object value) {
                    if (value != null && value instanceof String) {
                        String text = ((String) value).trim();
                        if (text.startsWith("@")) {
                            if (callbackRef != null) {
                                callbackRef.get().setSubtitle(text.substring(1));
                            }
                        } else if (text.startsWith("#")) {
                            if (callbackRef != null) {
                                callbackRef.get().showMessage(text.substring(1));
                            }
                        } else if (!InviteSharer.isInviteLink(text)) {
                            AppUtils.openUrlInCustomTab(contextRef.get(), text);
                        }
                    }
                }

                public void onCancel() {}
            };
            // The media grid appears only when media blocks exist, and it was hidden just above
            // for recycled rows.
            if (mediaBlocks.size() > 0) {
                PostItemAdapter mediaAdapter = new PostItemAdapter(contextRef.get(), linkHandler, post, mediaBlocks);
                media_post_content.setAdapter(mediaAdapter);
                media_post_content.setFocusable(false);
                media_post_content.setExpanded(true);
                media_post_content.setVisibility(View.VISIBLE);
            }
            // Only the first title block is shown.
            id_title.setVisibility(View.GONE);
            String title = null;
            if (titleBlocks.size() > 0) {
                title = titleBlocks.get(0).getText();
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(contextRef.get(), title, id_title, linkHandler);
            }
            id_body.setVisibility(View.GONE);
            if (htmlBlocks.size() > 0) {
                // Non-blank blocks are joined with <br/>. The first is kept as-is and later ones
                // are trimmed, so "a", " " and " b" give "a<br/>b".
                for (int i = 0, n = htmlBlocks.size(); i < n; i++) {
                    HtmlBlock block = htmlBlocks.get(i);
                    if (block.getHtml() != null && block.getHtml().trim().length() > 0) {
                        if (body.trim().length() <= 0) {
                            body = block.getHtml();
                        } else {
                            body = body + "<br/>" + block.getHtml().trim();
                        }
                    }
                }
                if (body.trim().length() > 0) {
                    id_body.setVisibility(View.VISIBLE);
                    AppUtils.setLinkText(contextRef.get(), body, id_body, linkHandler);
                }
            }
            // Link previews become rows whose parent is the post. Clicks go through
            // trackAndOpenLink, so promoted links are reported before they open.
            if (links != null && links.size() > 0) {
                List<Post> linkItems = new ArrayList<>();
                for (LinkPreview link : links) {
                    Post linkItem = new Post(link);
                    linkItem.setParent(post);
                    linkItems.add(linkItem);
                }
                PostLinkAdapter linkAdapter = new PostLinkAdapter(contextRef.get(), title, HausPostsAdapter.this);
                linkAdapter.setClickListener(new OnItemRangeListener() {
                    @Override
                    public void onItemRangeChanged(Object value, int position, int count) {
                        if (value != null && value instanceof LinkPreview) {
                            String url = ((LinkPreview) value).getUrl();
                            if (url == null) {
                                return;
                            }
                            trackAndOpenLink(post, url);
                        }
                    }
                });
                // With compact set, thumbnails show only when the post has media blocks. With no
                // media the expression is !true, which is false, and with media it is !false,
                // which is true.
                linkAdapter.setShowThumbnails(!(mediaBlocks.size() > 0 ? false : compact));
                post_links_list.setAdapter(linkAdapter);
                // The list stays hidden when setItems reports that nothing was accepted.
                if (linkAdapter.setItems(linkItems)) {
                    post_links_list.setVisibility(View.VISIBLE);
                } else {
                    post_links_list.setVisibility(View.GONE);
                }
            } else {
                post_links_list.setVisibility(View.GONE);
            }
        }

        /**
         * Handles the room label, the retry button and the repost header. The room opens only when
         * the activity implements ItemActionListener.
         */
        @Override
        public void onItemClick(View view, Post item) {
            int id = view.getId();
            if (id == R.id.group_name) {
                if (groupRoom != null && contextRef.get() != null
                        && contextRef.get() instanceof ItemActionListener) {
                    AppUtils.openConversation(contextRef.get(), groupRoom, null);
                }
            } else if (view.getId() == R.id.post_retry_post) {
                // For a retry, the failed row is removed before the draft is resubmitted to
                // PostService with its text, title, edit extras and local file.
                List<Post> oldList = new ArrayList<>(getVisibleItems());
                if (oldList.remove(item)) {
                    submitItems(oldList);
                }
                Intent intent = new Intent(view.getContext(), PostService.class);
                intent.putExtra("text", post.getText() == null ? "" : post.getText());
                intent.putExtra("title", post.getTitle() != null ? post.getTitle() : "");
                draft.putEditExtras(intent);
                // The local file is handed over by its uri as a MediaClip under "selectedItem".
                AttachedFile file = attachedFile;
                if (file != null) {
                    intent.putExtra("selectedItem", new MediaClip(true, file.getLocalUri().toString()));
                }
                PostService.submitPost(contextRef.get(), intent);
            } else if (view.getId() == R.id.repost_header) {
                if (reposter == null) {
                    return;
                }
                AppUtils.openContactDetails(contextRef.get(), reposter, null);
            }
        }

        /**
         * Receives the PostDraft payload from computeDiff and refreshes only the status line,
         * leaving the rest of the row bound.
         */
        @Override
        public void bindPayloads(List<Object> payloads) {
            if (payloads != null && payloads.size() > 0) {
                Object payload = payloads.get(0);
                if (payload instanceof PostDraft) {
                    showStatus((PostDraft) payload);
                }
            }
        }
    }

    /**
     * Holder for view type 10, posts with score prediction data. It binds through FlatPostHolder
     * and then hides the wrapper, points, no-media area, title and body.
     */
    public class ViewHolderFlatPost
            extends FlatPostHolder {
        public ViewHolderFlatPost(ViewGroup parent) {
            super(parent, false, HausPostsAdapter.this);
        }

        @Override
        protected void onBind(Post post, int position,
                              Contact currentUser,
                              Room ownerRoom) {
            super.onBind(post, position,
                    currentUser,
                    ownerRoom);
            nft_wrapper.setVisibility(View.GONE);
            points_text.setVisibility(View.GONE);
            no_media_wrapper.setVisibility(View.GONE);
            id_title.setVisibility(View.GONE);
            id_body.setVisibility(View.GONE);
        }
    }

    /**
     * Row for match posts (view type 4). It shows the author, points, comments and the match's
     * teams, score and status, and it handles likes, points, comments, options, reposts and
     * opening match details.
     */
    public class ViewHolderHausMatchPost extends MediaHolder<Post> {
        Contact currentUser;
        Post2 post;
        Contact owner;
        Contact reposter;
        FutbolMatch match;
        @BindView(R.id.away_team_image)
        ImageView away_team_image;
        @BindView(R.id.away_team_name)
        TextView away_team_name;
        @BindView(R.id.comments_text)
        TextView comments_text;
        @BindView(R.id.home_team_image)
        ImageView home_team_image;
        @BindView(R.id.home_team_name)
        TextView home_team_name;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.id_btn_commments)
        ImageView id_btn_commments;
        @BindView(R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;
        @BindView(R.id.id_btn_like)
        ImageView id_btn_like;
        @BindView(R.id.id_btn_like_wrapper)
        View id_btn_like_wrapper;
        @BindView(R.id.id_btn_options)
        View id_btn_options;
        @BindView(R.id.id_btn_reposts)
        ImageView id_btn_reposts;
        @BindView(R.id.id_btn_reposts_wrapper)
        View id_btn_reposts_wrapper;
        @BindView(R.id.match_details)
        View match_details;
        @BindView(R.id.match_score)
        TextView match_score;
        @BindView(R.id.match_status)
        TextView match_status;
        @BindView(R.id.match_wrapper)
        View match_wrapper;
        @BindView(R.id.id_article_owner_img)
        ImageView ownerThumbnail;
        @BindView(R.id.points_text)
        TextView points_text;
        @BindView(R.id.post_date)
        TextView post_date;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;

        public ViewHolderHausMatchPost(ViewGroup parent) {
            super(parent, R.layout.article_item_layout3_match);
        }

        /**
         * Clears the match, post, owner and reposter before the next bind so a recycled row does
         * not act on old data.
         */
        @Override
        protected void prepareBinding() {
            match = null;
            post = null;
            owner = null;
            reposter = null;
        }

        /**
         * The user argument is ignored. currentUser is read from preferences, and it is re-read
         * when the first read returns null.
         */
        @Override
        protected void onBind(Post item, int position, Contact ignored, Room room) {
            if ((currentUser = AppPreferences.getCurrentUserFromContext(itemView.getContext())) == null) {
                currentUser = AppPreferences.getCurrentUserFromContext(itemView.getContext());
            }

            post = (Post2) item.getSource();

            owner = post.getOwner();
            reposter = post.getRepostOwner();

            Room groupRoom = post.getRoom();

            if (groupRoom == null && post.getGroupId() != null) {
                groupRoom = new Room();
                groupRoom.setId(post.getGroupId());
            }

            // When a reposter exists, ownership follows the reposter rather than the original
            // owner.
            boolean isOwnPost = (currentUser != null && currentUser.getId().equals(owner.getId()));
            if (reposter != null) {
                isOwnPost = currentUser != null && currentUser.getId().equals(reposter.getId());
            }
            if (AppPreferences.isCurrentUser(contextRef.get(), owner)) {
                int defaultAvatar = EntityCache
                        .getAvatarResId(contextRef.get(), currentUser.getId());
                String url = currentUser.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShape(
                        ownerThumbnail, 75, url, defaultAvatar,
                        new ImageOptions2());
            } else {
                int defaultAvatar = EntityCache
                        .getAvatarResId(contextRef.get(), owner.getId());
                String url = owner.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShape(
                        ownerThumbnail, 75, url, defaultAvatar,
                        new ImageOptions2());
            }

            // The comment count is replies minus likes minus one, clamped at 0. With 5 replies and
            // 2 likes, 2 comments are shown.
            int children = post.getLikeCount();
            int responses = post.getReplyCount() - children - 1;
            if (responses < 0) {
                responses = 0;
            }
            // One point uses the singular string. Any other positive count is abbreviated into the
            // plural template.
            Long points = post.getTotalPoints();
            if (points > 0L) {
                points_text.setVisibility(View.VISIBLE);
                if (points.longValue() == 1L) {
                    points_text.setText(R.string.post_point_message);
                } else {
                    String message = contextRef.get().getResources()
                            .getString(R.string.post_points_message);
                    message = message.replace("{count}", "" + FormatUtils.abbreviateNumber(points.longValue()));
                    points_text.setText(message);
                }
            } else {
                // With no points, the owner sees no points text, while others see the zero-points
                // message, which opens the points screen when tapped.
                if (post.getOwner().getId().equals(currentUser.getId())) {
                    points_text.setVisibility(View.GONE);
                } else {
                    points_text.setText(R.string.zero_post_points_message);
                    points_text.setVisibility(View.VISIBLE);
                }
            }
            points_text.setOnClickListener(this);

            // The comments text stays visible with 0 comments, showing the zero-comments message.
            if (responses > 0) {
                comments_text.setVisibility(View.VISIBLE);
                if (responses == 1) {
                    comments_text.setText(R.string.post_comment_message);
                } else if (responses == 2) {
                    comments_text.setText(R.string.post_two_comments_message);
                } else {
                    String message = contextRef.get().getResources()
                            .getString(R.string.post_comments_message);
                    message = message.replace("{count}", "" + FormatUtils.abbreviateNumber(responses));
                    comments_text.setText(message);
                }
            } else {
                comments_text.setVisibility(View.VISIBLE);
                comments_text.setText(R.string.zero_post_comments_message);
            }
            id_btn_commments_wrapper.setOnClickListener(this);
            comments_text.setOnClickListener(this);

            id_btn_options.setOnClickListener(this);

            // The post date is shown relative to now.
            post_date.setText(DateText.formatTimeAgo(contextRef.get(), post.getCreatedDate()));

            ownerThumbnail.setOnClickListener(this);
            // Without a hub group the like button becomes invisible, keeping its space in the
            // layout, and it stays clickable in code.
            id_btn_like_wrapper.setVisibility(View.VISIBLE);
            if (AppPreferences.getHubGroup(contextRef.get()) == null) {
                id_btn_like_wrapper.setVisibility(View.INVISIBLE);
            }
            id_btn_reposts_wrapper.setOnClickListener(this);
            // The like icon is on when the current user has liked or commented.
            DraweeLoader.getInstance()
                    .loadResource(id_btn_like,
                            post.hasLikesOrComments(currentUser) ?
                                    R.drawable.ic_like_on
                                    : R.drawable.ic_like_off);
            id_btn_like_wrapper.setOnLongClickListener(this);
            id_btn_like_wrapper.setOnClickListener(this);
            // The repost button shows for posts that are not the user's own, and it hides when the
            // user is the original owner.
            if (!isOwnPost) {
                id_btn_reposts_wrapper.setVisibility(View.VISIBLE);
            } else if (currentUser != null && currentUser.getId().equals(owner.getId())) {
                id_btn_reposts_wrapper.setVisibility(View.GONE);
            }
            if (reposter != null && !reposter.getId().equals(owner.getId())) {
                repost_header.setVisibility(View.VISIBLE);
                String replacement = contextRef.get().getString(R.string.reposted_ago);
                replacement = replacement.replace("{name}", "" +
                        (reposter.buildName(true)));
                repost_header_reposter.setText(replacement);
                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }

            id_article_owner_name.setText(owner.buildName(true));
            id_article_owner_name.setOnClickListener(this);

            // Without a match attachment, the team views keep whatever they showed before.
            match = post.getAttachment(FutbolMatch.class);

            if (match != null) {
                FutbolTeam home_team = match.getHomeTeam();
                FutbolTeam away_team = match.getAwayTeam();

                home_team_name.setText(home_team.getName());
                away_team_name.setText(away_team.getName());

                AppUtils.loadFutbolTeamLogo(contextRef.get(), home_team, home_team_image, true);
                AppUtils.loadFutbolTeamLogo(contextRef.get(), away_team, away_team_image, true);

                // Finished matches show "Pen" for a penalty finish and "FT" otherwise. Half time
                // shows "HT", and other played or ongoing states show their status string under
                // the score.
                if (match.isPlayedOrOngoing()) {
                    String match_score_text = match.getScoreText();
                    match_score.setText(match_score_text);

                    if (match.isHalfTime()) {
                        match_status.setText("HT");
                    } else {

                        if (match.isPlayed()) {
                            if (match.isFinishedInPenalties()) {
                                match_status.setText("Pen");
                            } else {
                                match_status.setText("FT");
                            }
                        } else if (match.isOngoing()) {
                            match_status.setText(match.getStatusStr());
                        } else {
                            match_status.setText(match.getStatusStr());
                        }
                    }
                } else {
                    // A scheduled match starts with "---" and then shows its kick-off time and
                    // relative day when they are known.
                    if (match.isScheduledForPlay()) {

                        match_score.setText("---");
                        match_status.setText("---");
                        if (match.getTime() != null) {
                            match_score.setText(DateText.formatTime(
                                    contextRef.get(), match.getDate()));
                        }
                        if (match.getDate() != null) {
                            String match_status_text;
                            match_status_text = DateText.formatRelativeDay(
                                    contextRef.get(), match.getDate());
                            match_status.setText(match_status_text);
                        }
                    } else {
                        // A postponed match shows the time, or "---" without one, with the
                        // postponed abbreviation as its status.
                        if (match.isPostponed()) {
                            if (match.getTime() != null) {
                                match_score.setText(DateText.formatTime(
                                        contextRef.get(), match.getDate()));
                            } else {
                                match_score.setText("---");
                            }
                            match_status.setText(contextRef.get().getResources()
                                    .getString(R.string.postponed_abbr));
                        } else {
                            match_score.setText("---");
                            match_status.setText("---");
                        }
                    }
                }
                // The details click is wired only when a match is present, so onItemClick can rely
                // on match being set.
                match_details.setOnClickListener(this);
            }
        }

        /**
         * A long press on the like button opens the points screen for someone else's post, using
         * the upgraded screen for active users and request code 47. For the user's own post it
         * returns false so the press is not consumed.
         */
        @Override
        protected boolean onItemLongClick(View view, Post item) {
            if (view.getId() == R.id.id_btn_like_wrapper) {
                if (post.getOwner().getId().equals(currentUser.getId())) {
                    return false;
                }
                Intent intent = new Intent(contextRef.get(), PointsActivity.class);
                if (AppUtils.isActiveUser(contextRef.get())) {
                    intent = new Intent(contextRef.get(), UpgradedPointsActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                contextRef.get().startActivityForResult(intent, 47);
                return true;
            }
            return super.onItemLongClick(view, item);
        }

        @Override
        public void onItemClick(final View view, final Post item) {
            // Loads the match before opening its details. It caches the loaded match, or the
            // listed one when loading returns null, under "match_" plus the id, then starts the
            // details screen with request code 61.
            if (view.getId() == R.id.match_details) {
                final FutbolMatch currentMatch = match;
                new MatchTask(contextRef.get(), currentMatch.getId(), false,
                        new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch match) {
                        if (match != null) {
                            R360Application.putCached("match_" + currentMatch.getId(), match);
                        } else {
                            R360Application.putCached("match_" + currentMatch.getId(), currentMatch);
                        }
                        Intent intent = new Intent(contextRef.get(), MatchDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", currentMatch.getId());
                        contextRef.get().startActivityForResult(intent, 61);
                    }
                }).start();
            } else if (view.getId() == R.id.id_btn_like_wrapper) {
                // A tap on like is ignored once the user has scored the post. A post already liked
                // or commented on is unliked. Otherwise the adapter's like runs without animation.
                if (post.getScoreOf(currentUser) > 0) {
                    return;
                }
                if (post.hasLikesOrComments(currentUser)) {
                    unlikePost(post);
                    return;
                }
                // A null view is acceptable here because with animation off onItemLongClick never
                // looks up views.
                HausPostsAdapter.this.onItemLongClick(post, null, false);
            } else if (view.getId() == R.id.points_text) {
                // The owner, or anyone when points exist, opens the post's points list. Otherwise
                // the give-points screen opens, using the upgraded screen for active users.
                if (post.getOwner().getId().equals(currentUser.getId())) {
                    Intent intent = new Intent(contextRef.get(), ThreadPointsActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                    contextRef.get().startActivityForResult(intent, 47);
                } else if (post.getTotalPoints() > 0L) {
                    Intent intent = new Intent(contextRef.get(), ThreadPointsActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                    contextRef.get().startActivityForResult(intent, 47);
                } else {
                    Intent intent = new Intent(contextRef.get(), PointsActivity.class);
                    if (AppUtils.isActiveUser(contextRef.get())) {
                        intent = new Intent(contextRef.get(), UpgradedPointsActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                    contextRef.get().startActivityForResult(intent, 47);
                }
            } else if (view.getId() == R.id.id_btn_commments_wrapper ||
                    view.getId() == R.id.comments_text) {
                // The comments button and the comments text both open the comments screen with
                // request code 47.
                Intent intent = new Intent(contextRef.get(), ThreadCommentsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                contextRef.get().startActivityForResult(intent, 47);
            } else if (view.getId() == R.id.id_btn_options) {
                // The options menu offers delete, edit and report, and an action with an empty or
                // null key is ignored.
                ActionMenus.postSpamMenu(contextRef.get(), currentUser, post, new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction quickAction) {
                        if (quickAction.getKey() == null || quickAction.getKey().length() <= 0) {
                            return;
                        }
                        if (quickAction.getKey().equals("delete_post")) {
                            ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment
                                    .newInstance(R.string.delete_post_title,
                                            R.string.delete_post_reply_message,
                                            R.string.button_delete,
                                            R.string.button_cancel);
                            dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                @Override
                                public void onConfirm() {
                                    // The load-more task is cancelled before the delete starts.
                                    // The delete runs silently, and its completion cancels and
                                    // clears that task through openThread.
                                    refreshThread();
                                    DeleteThreadTask task = new DeleteThreadTask(contextRef.get(),
                                            null,
                                            post, null,
                                            new DeleteThreadTask.DeleteListener() {
                                                @Override
                                                public void onDeleted(Room forRoom, Post2 sourceItem, Draft data) {
                                                    openThread();
                                                }
                                            });
                                    task.setSilent(true);
                                    task.start();
                                    // In single-post mode the screen closes. Otherwise the row is
                                    // removed at once, without waiting for the delete to finish.
                                    if (singlePostMode) {
                                        contextRef.get().finish();
                                    } else {
                                        removePost(post);
                                    }
                                }

                                @Override
                                public void onSecondaryConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            dialog.showDialog(contextRef.get()
                                    .getSupportFragmentManager());
                        } else if (quickAction.getKey().equals("edit_post")) {
                            // Editing is handed to the link listener with the post at position 0.
                            if (callbackRef != null) {
                                callbackRef.get().onItemClicked(post, 0);
                            }
                        } else if (quickAction.getKey().equals("mark_spam_post")) {
                            // Reporting opens the report screen with request code 50 and marks the
                            // content as a post rather than a reply.
                            Intent intent = new Intent(contextRef.get(), ReportContentActivity.class);
                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                            intent.putExtra("isReply", false);
                            contextRef.get().startActivityForResult(intent, 50);
                            contextRef.get().overridePendingTransition(R.anim.slide_left_reveal,
                                    R.anim.slide_left_hide);
                        }
                    }
                }).showDialog(contextRef.get().getSupportFragmentManager());
            } else if (view.getId() == R.id.id_article_owner_img ||
                    view.getId() == R.id.id_article_owner_name) {
                // Opening the author also pauses any video playing in this row.
                AppUtils.openContactDetails(contextRef.get(), owner, null);
                ExoPlayerView player = videoView;
                if (player != null && player.isPlaying()) {
                    videoView.pause();
                }
            } else if (view.getId() == R.id.id_btn_reposts_wrapper) {
                // A flagged team forum for the current user's role offers several repost targets.
                // Otherwise the post is reposted straight to the hub group.
                boolean flagged = false;
                BaseTeam pendingTeam = AppPreferences.getSelectedTeam(contextRef.get());
                if (pendingTeam != null && pendingTeam.getForum(R360Application.getLanguage()) != null) {
                    Room forum = pendingTeam.getForum(R360Application.getLanguage());
                    if (forum != null) {
                        forum.applyRole(currentUser,
                                AppPreferences.getRoleForUser(currentUser, forum.getId()));
                        flagged = forum.isFlagged();
                    }
                }

                // The title uses the stored user's full name, read at the time of the tap.
                if (flagged) {
                    final String repostTitle = "reposted by "
                            + AppPreferences.getCurrentUserFromContext(contextRef.get()).getFullName();
                    new BottomSheet.Builder(contextRef.get()).sheet(R.menu.repost_options)
                            .listener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Reposts to the forum, news or chat rooms use empty
                                        // listeners, so the list does not change.
                                        case R.id.repost_best_of: {
                                            Room forum = AppPreferences.getSelectedTeam(contextRef.get())
                                                    .getForum(R360Application.getLanguage());
                                            if (forum != null) {
                                                new RepostTask(contextRef.get(), repostTitle, forum,
                                                        post, new RepostTask.RepostListener() {
                                                    @Override
                                                    public void onReposted(Post2 source, Post2 clone) {
                                                    }
                                                }, false, false)
                                                        .start();
                                            }
                                            break;
                                        }
                                        // Only the hub repost passes this adapter as listener, so
                                        // onReposted can insert the clone into the list.
                                        case R.id.repost_haus: {
                                            refreshThread();
                                            Room groupRoom = AppPreferences.getHubGroup(contextRef.get());
                                            new RepostTask(contextRef.get(), repostTitle,
                                                    groupRoom, post, HausPostsAdapter.this, false, false)
                                                    .start();
                                            break;
                                        }
                                        case R.id.repost_news: {
                                            Room newsRoom = AppPreferences.getSelectedTeam(contextRef.get())
                                                    .getNewsRoom(R360Application.getLanguage());
                                            if (newsRoom != null) {
                                                new RepostTask(contextRef.get(), repostTitle, newsRoom,
                                                        post, new RepostTask.RepostListener() {
                                                    @Override
                                                    public void onReposted(Post2 source, Post2 clone) {
                                                    }
                                                }, false, false)
                                                        .start();
                                            }
                                            break;
                                        }
                                        case R.id.repost_team_chat: {
                                            Room chatRoom = AppPreferences.getSelectedTeam(contextRef.get())
                                                    .getChatRoom(R360Application.getLanguage());
                                            if (chatRoom != null) {
                                                new RepostTask(contextRef.get(), repostTitle, chatRoom,
                                                        post, new RepostTask.RepostListener() {
                                                    @Override
                                                    public void onReposted(Post2 source, Post2 clone) {
                                                    }
                                                }, false, false)
                                                        .start();
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }).build().show();
                } else {
                    // This direct hub repost also reports to the adapter through onReposted.
                    refreshThread();
                    Room groupRoom = AppPreferences.getHubGroup(contextRef.get());
                    String repostTitle = "reposted by " + currentUser.getFullName();
                    new RepostTask(contextRef.get(), repostTitle, groupRoom,
                            post, HausPostsAdapter.this, false, false).start();
                }
            } else if (view.getId() == R.id.repost_header) {
                if (reposter == null) {
                    return;
                }
                AppUtils.openContactDetails(contextRef.get(), reposter, null);
                ExoPlayerView player = videoView;
                if (player != null && player.isPlaying()) {
                    videoView.pause();
                }
            }
        }
    }

    class ViewHolderSuggestedPeopleToFollow extends MediaHolder<Post> {
        TextView add_name_field;

        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        protected void onBind(Post item, int position, Contact currentUser, Room ownerRoom) {
            throw new AbstractMethodError();
        }

        protected void onItemClick(View view, Post item) {
            throw new AbstractMethodError();
        }

        protected ViewHolderSuggestedPeopleToFollow() {
            super(null, 0);
        }
    }

    /**
     * Row for view type 8. It shows contacts from the item's source in a snapping horizontal grid,
     * with actions routed through SuggestedPersonActionListener.
     */
    class ViewHolderSuggestedPeopleToFollowList extends MediaHolder<Post> {
        /** The adapter this holder belongs to (the outer instance), used by the extracted listeners. */
        final HausPostsAdapter adapter = HausPostsAdapter.this;
        @BindView(R.id.error)
        View error;
        @BindView(R.id.id_error_text)
        TextView id_error_text;
        @BindView(R.id.teams_recycler)
        RecyclerView teams_recycler;
        SquareContactsAdapter contactsAdapter;

        public ViewHolderSuggestedPeopleToFollowList(ViewGroup parent) {
            super(parent, R.layout.follow_contacts_horizontal);
            // The inner recycler, its spacing, layout manager, snap helper and contacts adapter
            // are created once per holder, and each bind only swaps the listener and items.
            teams_recycler.setHasFixedSize(true);
            SpacingItemDecoration2 itemDecoration =
                    new SpacingItemDecoration2(
                            itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp));
            teams_recycler.addItemDecoration(itemDecoration);
            FastScrollGridLayoutManager llm = new FastScrollGridLayoutManager(itemView.getContext(), 1, 0, false);
            llm.setRecyclerView(teams_recycler);
            teams_recycler.setLayoutManager(llm);
            new CustomLinearSnapHelper().attachToRecyclerView(teams_recycler);
            contactsAdapter = new SquareContactsAdapter(contextRef.get());
            teams_recycler.setAdapter(contactsAdapter);
        }

        @Override
        protected void onBind(Post item, int position, Contact currentUser,
                              Room ownerRoom) {
            itemView.setBackgroundColor(Color.WHITE);
            error.setVisibility(View.GONE);
            // A new listener is built on every bind so actions refer to this row's item and room.
            SuggestedPersonActionListener actionCallback =
                    new SuggestedPersonActionListener(this, ownerRoom, item);
            contactsAdapter.setListener(actionCallback);
            teams_recycler.setVisibility(View.VISIBLE);
            // The source is used as a raw list of contacts.
            List contacts = (List) item.getSource();
            contactsAdapter.setItems(contacts, true);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View view, Post item) {
        }
    }

    /**
     * Row for view type 6 with the cached player shown by showPlayerFeed: name, image, number,
     * nationality and goals, with the team image hidden.
     */
    public class ViewHolderPlayer extends MediaHolder<Post> {
        @BindView(R.id.click_wrapper)
        View click_wrapper;
        @BindView(R.id.player_goals)
        TextView player_goals;
        @BindView(R.id.player_image)
        ImageView player_image;
        @BindView(R.id.player_name)
        TextView player_name;
        @BindView(R.id.player_number)
        TextView player_number;
        @BindView(R.id.player_position)
        TextView player_position;
        @BindView(R.id.team_image)
        ImageView team_image;

        public ViewHolderPlayer(ViewGroup parent) {
            super(parent, R.layout.top_scorer_player_item);
        }

        @Override
        protected void onBind(Post item, int position, Contact currentUser,
                              Room ownerRoom) {
            // RecyclerView margins are reset to 0 so the row fills the width.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            }
            FutbolPlayer player = (FutbolPlayer) item.getSource();
            team_image.setVisibility(View.GONE);
            player_name.setText(player.getDisplayName());
            AppUtils.loadPlayerImage(itemView.getContext(), player, player_image, true);
            player_number.setText(player.getNumber());
            click_wrapper.setOnClickListener(this);
            player_position.setText(player.getNationality());
            player_goals.setText("" + player.getGoals());
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View view, Post item) {

        }
    }

    class ViewHolderHausViewMode extends MediaHolder<Post> {
        TextView add_name_field;

        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        protected void onBind(Post item, int position, Contact currentUser, Room ownerRoom) {
            throw new AbstractMethodError();
        }

        protected void onItemClick(View view, Post item) {
            throw new AbstractMethodError();
        }

        protected ViewHolderHausViewMode() {
            super(null, 0);
        }
    }

    /**
     * Footer row for headerItem (view type 2). It shows one of the empty, load-more, loading or
     * error views according to listState.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.empty_text)
        public TextView empty_text;
        @BindView(R.id.error)
        public View error;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.loading)
        public View loading;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void onBind(Post item, int position, Contact currentUser, Room ownerRoom) {
            // All four views are hidden first, so a recycled footer never shows two states at
            // once.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            // A state outside the four leaves every view invisible.
            if (ListItemState.STATE_EMPTY.equals(listState)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_recent_activity);
            } else if (ListItemState.STATE_LOAD_MORE.equals(listState)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(listState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(listState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
            // Load-more requests the next page, while an error tap retries the same page number.
            if (view.getId() == R.id.load_more) {
                startLoad(++pageNumber, null);
            } else if (view.getId() == R.id.error) {
                startLoad(pageNumber, null);
            }
        }

        @Override
        protected void prepareBinding() {
        }
    }
}
