/*
 * Drives a RecyclerView feed of forum posts for one room. Rows are Post wrappers around loaded
 * Post2 messages, post drafts, players or teams, plus marker rows with negative ids for the
 * loading row, a spacer, the sort tabs, suggestions and a posting-cooldown note. Every list change
 * copies getCurrentItems, edits the copy and hands it to submitItems, which queues snapshots in
 * pendingLists, diffs the head on a background thread and applies it on the main thread before
 * jumping to the newest queued snapshot. setForumSource resets the list and calls loadPosts, whose
 * MessageFeedTask2 reports to onMessagesLoaded or onMessagesFailed; onPageLoaded merges each page
 * and mixes in promoted posts queued by LoadAdsTask. The inner holders render each view type
 * chosen by getItemViewType and send likes, reposts, deletes, pins and retries back through the
 * adapter's task and list-editing methods.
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
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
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
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.FetchPersonsTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask;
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
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.CustomLinearSnapHelper;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.HausFeedFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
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
 * Implements the feed, page, repost and long-click callbacks itself, so the tasks it starts report
 * straight back to this instance. getThreadInfo and castTo defer to delegate when one is set, and
 * otherwise answer from this adapter.
 */
public class NFTsForumPostsAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.ExtToroAdapter implements LoadListener, ThreadPageLoader.ThreadPageCallback, RepostTask.RepostListener, MessageFeedTask.MessageFeedCallback, OnItemLongClickListener, ThreadActionHolder {

    private final long pollIntervalMs = 1000L;
    public static final Integer REQUEST_CODE_BASE = new Integer(1111);
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Snapshots of the list that are waiting to be shown. The head is the snapshot whose diff is
     * being computed or applied, and later entries arrived meanwhile. An empty queue means items
     * is up to date. Otherwise the last entry is the newest intended state, and getCurrentItems
     * hands it out for further edits.
     */
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    /**
     * The loading row, which getItemViewType maps to type 2. ViewHolderLoading shows it as a
     * spinner, empty message, load-more button or error view, depending on loadState. Lists find
     * it with indexOf, so the same instance is reused as long as initPlaceholders is not called
     * again.
     */
    Post headerPlaceholder;
    /**
     * Spacer row (expanded, bannerId), shown by EmptyHolder as view type 5. setForumSource puts it
     * at the top of every fresh list.
     */
    Post spacerItem;
    /**
     * Negative ids mark synthetic rows. getItemViewType compares ids against these values, and
     * computeItemDiff compares ids only when both are zero or greater, which keeps marker rows
     * apart from real posts.
     */
    Long headerId = -300L;
    Long bannerId = -400L;
    Long loadingId = -500L;
    Long sortId = -900L;
    Long suggestedId = -700L;
    Long remainTimeId = -800L;
    /**
     * Views and the activity are held weakly, so the adapter does not keep them alive. Each use
     * calls get() on the reference.
     */
    final WeakReference<RecyclerView> recyclerRef;
    final WeakReference<SwipeRefreshLayout> refreshLayoutRef;
    final WeakReference<LinearLayoutManager> layoutManagerRef;
    /**
     * Room whose promoted posts are mixed into the feed. setForumSource sets it from the team's
     * ads room for the current language. handleLinkClick checks it before reporting an ad click,
     * and getThreadId returns it. While it is null, loadPosts starts no promoted-post task.
     */
    Long adsRoomId;
    private LoadAdsTask recentPostsTask;
    /**
     * Task for the current page request, reporting to this adapter. cancelLoadTask cancels it
     * before a new page is requested.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    /**
     * Fetch of the newest page for insertNewPosts. While it is non-null, loadMoreFromServer does
     * not start another fetch; openThread and the task's own callbacks clear it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadMoreTask;
    /**
     * Last requested page number, counted from 1. It stays 0 until setForumSource runs, and
     * loadMoreFromServer refuses to start while it is 0.
     */
    int page = 0;
    private FetchPersonsTask syncTask;
    /**
     * Rows that canPin allows to be pinned. onPageLoaded adds the first new row of page 1.
     */
    Set<Post> superlikedItems = new HashSet<>();
    boolean isRefreshing = false;
    /**
     * When true, loadMoreFromServer returns without fetching.
     */
    boolean loadDisabled = false;
    Room room = null;
    String filterTag = null;
    String filterTagSecondary = null;
    final WeakReference<AbstractActivity> activityRef;
    FutbolBaseTeam team;
    /**
     * When true, onReposted does not insert the repost into this list, and deleting a match post
     * finishes the activity instead of removing the row. FlatPostHolder is also built with this
     * flag.
     */
    boolean embedded = false;
    boolean isEmbedded = false;
    boolean stickyHeader = false;
    /**
     * Promoted posts waiting to be interleaved by onPageLoaded. addPendingPosts creates the list
     * lazily, pollPendingPost drains it from the front, and setForumSource drops it. Reads and
     * writes after creation are synchronized on the list itself.
     */
    List<Post2> pendingPosts = null;
    private ThreadActionHolder delegate = null;
    /**
     * Drives what the loading row shows. It is set to LOADING by loadPosts, EMPTY by onLoaded and
     * by an empty first page, and WARN by onFailed and onResult.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * Audience mode. MIXED_BEST_AND_FANS switches posts to the recent-reply holders (types 12 to
     * 14) and disables pinning in canPin. It is separate from the tab sort order kept in
     * preferences.
     */
    PostAudience sortMode = PostAudience.MIXED_BEST_AND_FANS;
    Timer refreshTimer = new Timer();
    WeakReference<Contact> userRef;
    WeakReference<LinkListener> actionListenerRef;
    WeakReference<PositionListener> scrollListenerRef;
    /**
     * The list RecyclerView is showing now; getItemCount and getItem read it. Its contents change
     * only in the main-thread step of updateItemsWithDiff, right before the diff is dispatched, so
     * counts and notifications agree.
     */
    private List<Post> items = new ArrayList<>();
    boolean hasNextPage = false;
    /**
     * True while a page request is outstanding. loadMoreFromServer refuses to run while page 1 is
     * still pending.
     */
    boolean isPendingLoad = false;
    /**
     * Value stored by setSortOrder and returned by getPinnedCount; it is -1 until set.
     */
    private int highlightPosition = -1;

    /**
     * recycler must be non-null, because a scroll listener is attached to it at once. The other
     * views and the activity are only kept weakly.
     */
    public NFTsForumPostsAdapter(AbstractActivity activity, Contact currentUser, RecyclerView recycler, LinearLayoutManager layoutManager, SwipeRefreshLayout pullToRefreshLayout) {
        // Stable ids stay off, so RecyclerView does not use the values from getItemId to track
        // rows. Row animations come from the DiffUtil results instead.
        setHasStableIds(false);
        this.activityRef = new WeakReference<>(activity);
        // Wraps the initial empty list so that single calls on items are synchronized. Compound
        // steps, such as the clear and addAll in updateItemsWithDiff, are not made atomic by this
        // wrapper.
        this.items = Collections.synchronizedList(items);
        this.recyclerRef = new WeakReference<>(recycler);
        this.refreshLayoutRef = new WeakReference<>(pullToRefreshLayout);
        this.layoutManagerRef = new WeakReference<>(layoutManager);
        this.userRef = new WeakReference<>(currentUser);

        // When the layout manager supports fast scrolling, its scroll distance is capped at one
        // screen height of the activity.
        if (layoutManager != null && layoutManager instanceof FastScrollLinearLayoutManager) {
            ((FastScrollLinearLayoutManager) layoutManager).setMaxScrollDistance(AppUtils.getScreenHeight(activityRef.get()));
        }

        recycler.addOnScrollListener(new NFTsForumPostsAdapter$ScrollListener(this, layoutManager));
        // The marker rows must exist before any list edit, because countNonSpecialItems,
        // ensureHeaderAtEnd and setForumSource look for or insert these instances.
        initPlaceholders();
    }

    /**
     * Returns the number of marker rows present, computed as the list size minus the content rows.
     * When the markers lead the list, this is the index of the first post. For [spacer, sort, p1,
     * p2] it gives 4 − 2 = 2, so new posts land right after the sort tabs. A loading row still in
     * the list also counts as a marker.
     */
    private int getContentStartIndex(List<Post> currentItems) {
        int itemCount = currentItems.size();
        int pos = itemCount - countNonSpecialItems(currentItems);
        return pos;
    }

    /**
     * Same count as getContentStartIndex. updatePendingPost uses it to put a new draft in front of
     * the first post: [spacer, sort, p1] gives 3 − 1 = 2.
     */
    private int getContentEndIndex(List<Post> currentItems) {
        int itemCount = currentItems.size();
        int pos = itemCount - countNonSpecialItems(currentItems);
        return pos;
    }

    /**
     * Takes the oldest queued promoted post. Returns null when nothing is queued or the queue was
     * never created.
     */
    private Post2 pollPendingPost() {
        if( pendingPosts == null ) {
            return null;
        }
        synchronized (pendingPosts) {
            Post2 post = null;
            if( pendingPosts.size() > 0 ) {
                post = pendingPosts.remove(0);
            }
            return post;
        }
    }

    /**
     * Counts content rows by subtracting one for each marker kind found in the list: the loading
     * row, the spacer, and probes for the suggestions, remaining-time, loading-id and sort rows. A
     * kind present twice is still subtracted once. A null argument means the shown list, and an
     * empty list gives 0. Example: [spacer, sort, p1, loading row] gives 4 − 3 = 1.
     */
    private int countNonSpecialItems(List<Post> currentItems) {
        if (currentItems == null) {
            currentItems = Collections.unmodifiableList(this.items);
        }
        int itemCount = currentItems.size();
        if (itemCount > 0) {
            int count = 0;
            int index = 0;

            index = currentItems.indexOf(headerPlaceholder);
            if (index >= 0) {
                count++;
            }
            index = currentItems.indexOf(spacerItem);
            if (index >= 0) {
                count++;
            }
            // Probes are fresh Post objects matched through indexOf, so a match depends on
            // Post.equals accepting a probe with the same id, and here the same expanded flag, as
            // the listed row.
            Post suggestedProbe = new Post();
            suggestedProbe.setExpanded(true);
            suggestedProbe.setId(suggestedId);
            index = currentItems.indexOf(suggestedProbe);
            if (index >= 0) {
                count++;
            }
            Post remainTimeProbe = new Post();
            remainTimeProbe.setExpanded(true);
            remainTimeProbe.setId(remainTimeId);
            index = currentItems.indexOf(remainTimeProbe);
            if (index >= 0) {
                count++;
            }

            // The loading-id and sort probes are built without the expanded flag, unlike the two
            // probes above.
            Entity probe = new Post();
            probe.setId(loadingId);
            index = currentItems.indexOf(probe);
            if (index >= 0) {
                count++;
            }
            probe = new Post();
            probe.setId(sortId);
            index = currentItems.indexOf(probe);
            if (index >= 0) {
                count++;
            }
            itemCount -= count;
        }
        return itemCount;
    }

    /**
     * Returns the cached user while the weak reference still holds it. Otherwise it reloads the
     * user from preferences and caches that result weakly again. The result can be null when no
     * user is stored.
     */
    private Contact getCurrentUser() {
        if (userRef != null && userRef.get() != null) {
            return userRef.get();
        } else {
            Contact currentUser = AppPreferences.getCurrentUserFromContext(activityRef.get());
            userRef = new WeakReference<>(currentUser);
        }
        return userRef.get();
    }

    /**
     * Diffs the shown list against newList on a background thread. Then, on the main thread, it
     * drops the queue head, replaces the contents of items and dispatches the diff, in that order,
     * so RecyclerView's counts match items when it is notified. submitItems starts a diff only
     * when the queue was empty, and dispatchNextPending starts the next one only after this one
     * finishes, so the two paths never run diffs side by side.
     */
    private void updateItemsWithDiff(List<Post> newList) {
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // This is a read-only view of items, not a copy. It matches the shown rows because
                // items changes only in the main-thread step below, which runs after the diff is
                // computed.
                List oldList = Collections.unmodifiableList(items);
                final DiffUtil.DiffResult diff = computeItemDiff(oldList, newList);
                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the head marks this snapshot as applied. On an empty queue,
                        // remove() throws NoSuchElementException, which is caught and ignored.
                        try {
                            pendingLists.remove();
                        } catch (Exception e) {
                        }
                        items.clear();
                        items.addAll(newList);
                        diff.dispatchUpdatesTo(NFTsForumPostsAdapter.this);
                        // Starts the next queued snapshot, if there is one, only after this one is
                        // on screen.
                        dispatchNextPending();
                    }
                });
            }
        });
    }

    /**
     * Advances page before requesting it, so each call fetches the page after the last one
     * requested.
     */
    final void loadNextPage() {
        isPendingLoad = true;
        loadPosts(++page, null);
    }

    /**
     * Queues promoted posts from LoadAdsTask. Posts already queued (by equals) are skipped, and a
     * null or empty list adds nothing.
     */
    private void addPendingPosts(List<Post2> list) {
        if (pendingPosts == null) {
            pendingPosts = new ArrayList<Post2>();
        }
        synchronized (pendingPosts) {
            if (list != null && list.size() > 0) {
                for (Post2 ad : list) {
                    if (!pendingPosts.contains(ad)) {
                        pendingPosts.add(ad);
                    }
                }
            }
        }
    }

    /**
     * Opens url in a custom tab. When the post carries a bookmark for the banner keys in
     * adsRoomId, a CLICK AdReport for the promoted placement is sent first. A null url does
     * nothing, and a null application context returns before the url is opened.
     */
    private void handleLinkClick(Post2 pageItem, String url) {
        if (url != null) {
            if( pageItem.hasBookmark(BannerFlags.bannerKeys, adsRoomId) ) {
                Context ctx = R360Application.getAppContext();
                if( ctx == null ) {
                    return;
                }
                AdReport report = new AdReport(ctx);
                report.setItemId(pageItem.getId());
                report.setRequestId("haus_promoted");
                report.setType(AdEventType.CLICK);
                report.setPlacement(AdPlacement.HAUS_ARTICLE);
                // Team data fills the report's timestamp and duration fields. Duration first takes
                // the external league id, then is replaced by the first entry of the league-id
                // list when that list is non-empty.
                if( team != null ) {
                    report.addTimestamp(team.getExternalId());
                    report.setDuration(team.getExternalLeagueId());
                    if( team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0 ) {
                        report.setDuration(team.getExternalLeagueIds().get(0));
                    }
                }
                AdReporter.report(report);
            }
            AppUtils.openUrlInCustomTab(activityRef.get(), url);
        }
    }

    /**
     * Collapses the queue to its newest snapshot before diffing, so intermediate states are
     * skipped. With [B, C, D] queued, B and C are dropped and the shown list goes straight to D. D
     * stays in the queue as its head until updateItemsWithDiff removes it. Exceptions are
     * swallowed.
     */
    private void dispatchNextPending() {
        try {
            if (!pendingLists.isEmpty()) {
                if (pendingLists.size() > 1) {
                    List<Post> last = pendingLists.peekLast();
                    pendingLists.clear();
                    pendingLists.add(last);
                }
                updateItemsWithDiff(pendingLists.peek());
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Adds the loading row to the end of the newest snapshot when it is missing. An existing
     * loading row stays where it is, and the copy is submitted either way.
     */
    private void ensureHeaderAtEnd() {
        List<Post> workingCopy = new ArrayList<>(getCurrentItems());
        int headerIndex = workingCopy.indexOf(headerPlaceholder);
        if (headerIndex < 0) {
            workingCopy.add(headerPlaceholder);
        }
        submitItems(workingCopy);
    }

    /**
     * Builds the DiffUtil result with move detection turned on. A null list counts as size 0, and
     * itemAt turns positions outside a list into null.
     */
    private DiffUtil.DiffResult computeItemDiff(final List<Post> oldList, final List<Post> newList) {
        final DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList != null ? oldList.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return newList != null ? newList.size() : 0;
            }


            // Two rows count as the same item only when the old id is null or equals the new id,
            // and neither row has a pending refresh request. On top of that, either both sources
            // must report equal contents, or both ids must be zero or greater and equal. Marker
            // rows have no source and negative ids, so they never match: each diff removes and
            // re-adds them. A row from markItemChanged is likewise treated as a new item and bound
            // afresh.
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);

                boolean isSame = false;
                if (oldItem != null && newItem != null) {
                    if (oldItem.getId() == null || oldItem.getId().equals(newItem.getId())) {
                        // Because && stops at the first true, consumeRefreshRequested is called on
                        // the new row only when the old row returned false.
                        if (!oldItem.consumeRefreshRequested() && !newItem.consumeRefreshRequested()) {
                            if (oldItem.getSource() != null && newItem.getSource() != null) {
                                isSame = oldItem.getSource().areContentsTheSame(newItem.getSource());
                            } else if (oldItem.getId() != null && newItem.getId() != null && oldItem.getId() >= 0 && newItem.getId() >= 0) {
                                isSame = oldItem.getId().equals(newItem.getId());
                            }
                        }
                    }
                } else {
                    isSame = oldItem == null && newItem == null;
                }
                return isSame;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);
                // Content equality is Post.equals. Two nulls count as equal, and one null never
                // does.
                return oldItem != null && newItem != null ? oldItem.equals(newItem) : oldItem == null && newItem == null;
            }

            // For two equal PostDraft sources, the new draft is returned as the payload.
            // ViewHolderHausPostPending.bindPayloads then refreshes only the posting status
            // instead of rebinding the whole row.
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);
                if (oldItem != null && newItem != null) {
                    if (oldItem.getSource() != null && oldItem.getSource() instanceof PostDraft && newItem.getSource() != null && newItem.getSource() instanceof PostDraft && oldItem.getSource().equals(newItem.getSource())) {
                        return newItem.getSource();
                    }
                }
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }

            public Post itemAt(List<Post> currentItems, int pos) {
                if (pos >= 0 && pos < currentItems.size()) {
                    return currentItems.get(pos);
                }
                return null;
            }
        }, true);
        return diff;
    }

    /**
     * cancel(false) lets a running task finish its work. The field keeps the old task until
     * loadPosts replaces it.
     */
    private void cancelRecentTask() {
        if (recentPostsTask != null) {
            recentPostsTask.cancel(false);
        }
    }

    /**
     * Same cancellation for the page task, without interrupting it. loadTask is reassigned right
     * after this in loadPosts.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(false);
        }
    }

    /**
     * Inserts posts from the newest page that are not yet listed, keeping their order, at the
     * first content position. It then removes the loading row and submits the copy. Reposts (those
     * with an original id) are taken only when their original is already listed; otherwise they
     * are skipped. The scroll listener, if set, is told about position 0 whenever the incoming
     * list is non-empty, even when nothing new was added.
     */
    private void insertNewPosts(List<Post2> items) {
        List<Post> workingCopy = new ArrayList<>(getCurrentItems());
        if (items != null && items.size() > 0) {
            List<Post> itemsToAdd = new ArrayList<Post>();
            for (Post2 item : items) {
                boolean isPlaceholder = false;
                Post pageItem = new Post(item);
                // A probe carrying the original's id looks for the original post. When it is
                // found, the wrapper is rebuilt from the repost itself for the duplicate check
                // below.
                if (item.getOriginalId() != null) {
                    pageItem.setId(item.getOriginalId());
                    int index = workingCopy.indexOf(pageItem);
                    if (index < 0) {
                        isPlaceholder = true;
                    } else {
                        pageItem = new Post(item);
                    }
                }
                if (!isPlaceholder) {
                    int index = workingCopy.indexOf(pageItem);
                    if (index < 0) {
                        itemsToAdd.add(pageItem);
                    }
                }
            }

            if (itemsToAdd.size() > 0) {
                int startIndex = getContentStartIndex(workingCopy);
                if (startIndex < 0) {
                    startIndex = 0;
                }
                workingCopy.addAll(startIndex, itemsToAdd);
                workingCopy.remove(headerPlaceholder);
                submitItems(workingCopy);
            }
            if (scrollListenerRef != null) {
                scrollListenerRef.get().onPositionChanged(0);
            }
        }
    }

    /**
     * Starts one page load. It first restarts the promoted-post fetch for the same page, then sets
     * the loading state and loading row, then builds a MessageFeedTask2 for room with the sort
     * order saved in preferences and seven posts per page. room must already be set by
     * setForumSource. Results come back through onMessagesLoaded or onMessagesFailed.
     */
    private void loadPosts(final int pageNumber, List<Post> preList) {
        if( adsRoomId != null ) {
            cancelRecentTask();
            // Promoted posts load in parallel with the page and only fill pendingPosts.
            // onPageLoaded polls them, so ads that arrive after a page has merged are left for
            // later pages.
            recentPostsTask = new LoadAdsTask(activityRef.get(), adsRoomId, new String[]{"haus_promoted"}, new LoadAdsTask.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(List<Post2> adList) {
                    addPendingPosts(adList);
                }
            });
            recentPostsTask.setLoadAll(Boolean.TRUE);
            recentPostsTask.setPageNumber(pageNumber);
            recentPostsTask.start();
        }
        loadState = ListItemState.STATE_LOADING;
        // With preList, the loading row is appended and the list submitted only when the row is
        // missing. Without preList, ensureHeaderAtEnd works on the newest snapshot instead.
        if (preList != null) {
            int index = preList.indexOf(headerPlaceholder);
            if (index < 0) {
                preList.add(headerPlaceholder);
                submitItems(preList);
            }
        } else {
            ensureHeaderAtEnd();
        }
        cancelLoadTask();
        MessageFeedTask.SortOrder sortMode = AppPreferences.getForumSortModeEnum(activityRef.get(), HausFeedFragment.TAG);
        loadTask = new MessageFeedTask2(activityRef.get(), null, room.getId(), sortMode, this);
        ((MessageFeedTask2) loadTask).setCallback(this);
        ((MessageFeedTask2) loadTask).setWithoutLikes(true);
        ((MessageFeedTask2) loadTask).setPageSize(7);
        ((MessageFeedTask2) loadTask).setBlogOwnerId(null);
        // Only page 1 may be served from the task's cache, so the first screen can show before
        // fresh data arrives.
        if (pageNumber == 1) {
            ((MessageFeedTask2) loadTask).setUseCache(true);
        }
        isPendingLoad = true;
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{pageNumber});
    }

    @Override
    public Post getItem(int pos) {
        // Reads the shown list. Out-of-range positions give null, which getItemViewType maps to
        // -1.
        if (pos >= 0 && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    /**
     * Creates the two marker rows kept in fields: the loading row (placeholder flag, headerId,
     * type 2) and the spacer (expanded, bannerId, type 5). Calling it again replaces both
     * instances, so rows built from the old instances would no longer be found by indexOf.
     */
    public void initPlaceholders() {
        headerPlaceholder = new Post();
        headerPlaceholder.setPlaceholder(true);
        headerPlaceholder.setId(headerId);
        spacerItem = new Post();
        spacerItem.setExpanded(true);
        spacerItem.setId(bannerId);
    }

    public boolean isWarnState() {
        // True after onFailed or onResult and until the next loadPosts call.
        return ListItemState.STATE_WARN.equals(loadState);
    }

    /**
     * Removes post from the list; nothing is submitted when post is not present.
     */
    @Override
    public void bindData(Post post, int pos) {
        // The edit is made on a copy of the newest snapshot, so it goes through the diff queue
        // like every other change.
        List<Post> workingCopy = new ArrayList<>(getCurrentItems());
        boolean removed = workingCopy.remove(post);
        if (removed) {
            submitItems(workingCopy);
        }
    }

    /**
     * Opens thread media for the row through AppUtils, then binds the holder with the user from
     * the weak reference, which may be null.
     */
    public void bindHolder(MediaHolder<Post> viewHolder, int index) {
        super.bindHolder(viewHolder, index);
        Post pageItem = getItem(index);
        AppUtils.openThreadMedia(pageItem, activityRef.get());
        viewHolder.bind(pageItem, index, userRef.get());
    }

    /**
     * Cancels a running load-more fetch but keeps the reference, so loadMoreFromServer stays
     * blocked while loadMoreTask is non-null. openThread both cancels and clears it.
     */
    @Override
    public void refreshThread() {
        if (loadMoreTask != null) {
            loadMoreTask.cancel(false);
        }
    }

    /**
     * Maps the codes from getItemViewType to holders. 2 is the loading row, 5 the spacer, 11 the
     * sort tabs, 8 suggestions, 9 the cooldown note, 6 a player, 0 a pending draft, 4 a match
     * post, 10 a compact score-prediction post, 12 and 13 recent-reply posts (without and with
     * primary action), and 14 a recent-reply match. 3 is a flat post with its flag true; 1, -1 and
     * anything else get a plain flat post.
     */
    @Override
    public MediaHolder<Post> onCreateViewHolder(ViewGroup parent, int viewType) {
        MediaHolder<Post> holder = null;
            if (viewType == 2) {
                holder = new ViewHolderLoading(parent);
            } else if (viewType == 8) {
                holder = new ViewHolderSuggestedPeopleToFollowList(parent);
            } else if (viewType == 5) {
                holder = new EmptyHolder(parent);
            } else if (viewType == 11) {
                holder = new ViewHolderForumSort(parent);
            } else if( viewType == 6 ) {
                holder = new ViewHolderPlayer(parent);
            } else if( viewType == 0 ) {
                holder = new ViewHolderHausPostPending(parent);
            } else if( viewType == 3 ) {
                holder = new FlatPostHolder(parent, true, embedded, this);
            } else if( viewType == 4 ) {
                holder = new ViewHolderHausMatchPost(parent);
            } else if( viewType == 9 ) {
                holder = new ViewHolderRemainPostTime(parent, R.layout.simple_note_list_item_small);
            } else if( viewType == 10 ) {
                holder = new CompactFlatPostHolder(parent);
            } else if( viewType == 12 ) {
                holder = new PostWithRecentReplyHolder(parent, false, this);
            } else if( viewType == 13 ) {
                holder = new PostWithRecentReplyHolder(parent, true, this);
            } else if( viewType == 14 ) {
                holder = new MatchWithRecentReplyHolder(parent, this);
            } else {
                holder = new FlatPostHolder(parent, false, embedded, this);
            }

        return holder;
    }

    @Override
    public Room getThreadInfo() {
        if (delegate != null) {
            return delegate.getThreadInfo();
        }
        return room;
    }

    /**
     * Returns the newest intended list: the last queued snapshot, or the shown list when nothing
     * is queued. Every edit copies this result, changes the copy and submits it. That way, edits
     * made while a diff is running build on each other rather than on the shown list. The returned
     * list itself is never changed by the adapter's methods.
     */
    public List<Post> getCurrentItems() {
        return pendingLists.isEmpty() ? items : pendingLists.peekLast();
    }

    /**
     * Keeps the row for a post draft in step with PostService progress. It updates an existing row
     * or inserts a new one before the first post, removes the loading row, and submits the copy.
     */
    public void updatePendingPost(PostDraft post) {
        List<Post> workingCopy = new ArrayList<Post>(getCurrentItems());
        Post pageItem = new Post();
        pageItem.setSource(post);
        pageItem.setId(post.getId());
        Post mainItem = null;
        // A draft with a main location carries the published post. Its row replaces the draft row
        // or, when the draft isn't listed, is inserted before the first post unless the published
        // post is already there.
        if (post.getMainLocation() != null) {
            mainItem = new Post();
            mainItem.setSource(post.getMainLocation());
            mainItem.setId(post.getMainLocation().getId());
        }
        int index = workingCopy.indexOf(pageItem);
        if (mainItem != null) {
            if (index >= 0) {
                workingCopy.set(index, mainItem);
            } else {
                index = workingCopy.indexOf(mainItem);
                if (index < 0) {
                    workingCopy.add(getContentEndIndex(workingCopy), mainItem);
                }
            }
            workingCopy.remove(headerPlaceholder);
            submitItems(workingCopy);
        } else {
            // Without a published post, a new draft is inserted before the first post and the list
            // scrolls to the top. An existing draft row is replaced, which lets getChangePayload
            // pass the draft to bindPayloads.
            if (index < 0) {
                workingCopy.add(getContentEndIndex(workingCopy), pageItem);
                if (recyclerRef != null) {
                    recyclerRef.get().scrollToPosition(0);
                }
            } else {
                workingCopy.set(index, pageItem);
                // PostService records its FAIL stage in the draft's group name. A failed post
                // scrolls the list to the top and shows a long toast.
                if (PostService.Stage.FAIL.toString().equals(post.getGroupName())) {
                    if (recyclerRef != null) {
                        recyclerRef.get().scrollToPosition(0);
                    }
                    String message = "Failed to post. Check your WiFi.";
                    ToastUtil.showLongText(activityRef.get(), message);
                }
            }
            workingCopy.remove(headerPlaceholder);
            submitItems(workingCopy);
        }
    }

    /**
     * Replaces the listed row for post with a new wrapper flagged for refresh. computeItemDiff
     * treats that wrapper as a different item, which forces the row to rebind after a like or
     * unlike changed the post object in place. Posts that aren't listed are ignored.
     */
    public void markItemChanged(Post2 post) {
        List<Post> workingCopy = new ArrayList<Post>(getCurrentItems());
        Post pageItem = new Post();
        pageItem.setSource(post);
        pageItem.setId(post.getId());
        pageItem.setRefreshRequested(true);
        int index = workingCopy.indexOf(pageItem);
        if (index >= 0) {
            workingCopy.set(index, pageItem);
            submitItems(workingCopy);
        }
    }

    /**
     * Removes the row whose wrapper equals a fresh wrapper with the same source and id. A post
     * that isn't listed submits nothing.
     */
    public void removeItemFor(Post2 post) {
        List<Post> workingCopy = new ArrayList<Post>(getCurrentItems());
        Post pageItem = new Post();
        pageItem.setSource(post);
        pageItem.setId(post.getId());
        boolean removed = workingCopy.remove(pageItem);
        if (removed) {
            submitItems(workingCopy);
        }
    }

    /**
     * Switches the feed to a new team, room, filters and audience, and reloads from page 1. It
     * cancels every running task, drops queued promoted posts, trims the snapshot queue to its
     * head, and builds a fresh list that loadPosts finishes and submits.
     */
    public void setForumSource(FutbolBaseTeam t, Room room, String filterTag, String filterTagSecondary, PostAudience sortMode) {
        cancelAllTasks();
        team = t;
        // adsRoomId is overwritten only when the team has an ads room for the current language.
        // Otherwise the previous value stays.
        if( team != null && team.getAdsRoom(R360Application.getLanguage()) != null ) {
            adsRoomId = team.getAdsRoom(R360Application.getLanguage()).getId();
        }
        pendingPosts = null;
        int pageNumber = 1;
        page = pageNumber;
        this.room = room;
        this.filterTag = filterTag;
        this.filterTagSecondary = filterTagSecondary;
        this.sortMode = sortMode;
        // The activity rebuilds its options menu for the new source; activityRef must still hold
        // the activity here.
        activityRef.get().invalidateOptionsMenu();

        // The head stays while its diff may still be running; only the waiting snapshots go.
        while (pendingLists.size() > 1) {
            pendingLists.removeLast();
        }
        // The new list is [spacer, sort tabs]. loadPosts adds the loading row and submits it, so
        // the feed shows these three rows until page 1 arrives.
        List<Post> workingCopy = new ArrayList<>();
        workingCopy.add(0, spacerItem);
        Post pageItem = new Post();
        pageItem.setExpanded(true);
        pageItem.setId(sortId);
        workingCopy.add(pageItem);
        loadPosts(page, workingCopy);
    }

    public void setActionListener(LinkListener actionListener) {
        // Passing null clears the listener. The reference is weak, so callers keep their own
        // reference to the listener.
        actionListenerRef = null;
        if (actionListener != null) {
            actionListenerRef = new WeakReference<>(actionListener);
        }
    }

    @Override
    public Long getThreadId() {
        // Returns the ads room id set by setForumSource, not the forum room's id.
        return adsRoomId;
    }

    @Override
    public void bindHolder(final cy.axiasoft.android.n.player.toro.im.ene.toro.ToroAdapter.ViewHolder viewHolder, int index) {
        // Every holder built by onCreateViewHolder is a MediaHolder<Post>, so the cast holds for
        // rows of this adapter.
        bindHolder((MediaHolder<Post>)viewHolder, index);
    }

    public void setDelegate(ThreadActionHolder holder) {
        delegate = holder;
    }

    @Override
    public <E> E castTo(Class<E> classType) {
        // A delegate answers first. Otherwise the activity is returned when it is of the requested
        // type, and null when it is not.
        if (delegate != null) {
            return delegate.castTo(classType);
        }
        if (classType.isAssignableFrom(activityRef.get().getClass())) {
            return (E) activityRef.get();
        }
        return null;
    }

    public void setScrollListener(PositionListener listener) {
        scrollListenerRef = null;
        if (listener != null) {
            scrollListenerRef = new WeakReference<>(listener);
        }
    }

    public void setStickyHeader(boolean stickyHeader) {
        this.stickyHeader = stickyHeader;
    }


    /**
     * Rebinds the sort-tabs row when the team's unset colour is not 0. No snapshot is submitted;
     * the row's index is looked up in the newest snapshot and passed to notifyItemChanged.
     */
    public void refreshSuperlikeItem() {
        int styleColor = AppPreferences.getUnsetColor(team, 0, activityRef.get());
        if (styleColor == 0) {
            return;
        }
        List<Post> workingCopy = new ArrayList<Post>(getCurrentItems());
        Entity pageItem = new Post();
        pageItem.setId(sortId);
        int index = workingCopy.indexOf(pageItem);
        if (index >= 0) {
            notifyItemChanged(index);
        }

    }

    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> list, int pageNumber, int limitOffset) {
        onPageLoaded(list, pageNumber, limitOffset);
    }

    @Override
    public boolean canPin(Post pageItem) {
        // In MIXED_BEST_AND_FANS mode nothing can be pinned. In other modes only rows in
        // superlikedItems can.
        boolean canPin = false;
        if (PostAudience.MIXED_BEST_AND_FANS.equals(sortMode)) {
            return canPin;
        }
        canPin = this.superlikedItems.contains(pageItem);
        return canPin;
    }

    /**
     * Ends loading with no further pages and STATE_EMPTY, and makes sure the loading row is
     * present to show the empty message.
     */
    @Override
    public void onLoaded() {
        hasNextPage = false;
        isPendingLoad = false;
        loadState = ListItemState.STATE_EMPTY;
        ensureHeaderAtEnd();
        if (refreshLayoutRef.get() != null) {
            // The pull-to-refresh spinner stops 100 ms later, on a Handler for the calling
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Applies a like by the current user. It returns early when the user has already liked or
     * commented, or has already given points. The post object gets a score sheet and the liked
     * flag, its row is rebound through markItemChanged, and LikeMessageTask sends the like.
     * Afterwards a one-time superlike tip may open.
     */
    @Override
    public void onItemLongClick(final Post2 pageItem, View v, boolean fromLikeButton) {
        if (pageItem.hasLikesOrComments(getCurrentUser())) {
            return;
        }
        if (pageItem.getScoreOf(getCurrentUser()) > 0) {
            return;
        }
        // From the like button, the like is applied only when the animation ends, and v must
        // contain ivLike and vBgLike or nothing happens. Other callers, such as the match holder,
        // pass a null view and get the like at once.
        if (fromLikeButton) {
            final ImageView imageView = (ImageView) v.findViewById(R.id.ivLike);
            final View likeBackground = v.findViewById(R.id.vBgLike);
            if (imageView == null || likeBackground == null) {
                return;
            }
            likeBackground.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);

            likeBackground.setScaleY(0.1f);
            likeBackground.setScaleX(0.1f);
            likeBackground.setAlpha(1f);

            imageView.setScaleY(0.1f);
            imageView.setScaleX(0.1f);

            // Timing: the background grows from 0.1 to 1 over 200 ms and fades out over 200 ms
            // after a 150 ms delay, so it ends at 350 ms. The heart grows over 300 ms with
            // deceleration.
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(likeBackground, "scaleY", 0.1f, 1f);
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(likeBackground, "scaleX", 0.1f, 1f);
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(likeBackground, "alpha", 1f, 0f);
            bgAlphaAnim.setDuration(200);
            bgAlphaAnim.setStartDelay(150);
            bgAlphaAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 0.1f, 1f);
            imgScaleUpYAnim.setDuration(300);
            imgScaleUpYAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 0.1f, 1f);
            imgScaleUpXAnim.setDuration(300);
            imgScaleUpXAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0f);
            imgScaleDownYAnim.setDuration(300);
            imgScaleDownYAnim.setInterpolator(accelerateInterpolator);
            ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f);
            imgScaleDownXAnim.setDuration(300);
            imgScaleDownXAnim.setInterpolator(accelerateInterpolator);

            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
            // The heart's 300 ms shrink starts when its growth ends, so the whole set runs 600 ms
            // before onAnimationEnd applies the like.
            animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    likeBackground.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    // The score sheet holds one Like entry worth BannerFlags.flagValue points,
                    // labelled with the user's name and thumbnail. It is skipped when no user is
                    // available, but the liked flag is still set.
                    if (getCurrentUser() != null) {
                        ScoreSheet scoreSheet = new ScoreSheet();
                        scoreSheet.setContactId(getCurrentUser().getId());
                        List<PointEntry> points = new ArrayList<>();
                        points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                        scoreSheet.setPoints(points);
                        scoreSheet.setScoreText(getCurrentUser().buildName(true));
                        scoreSheet.setLabel(getCurrentUser().getThumbnailUrl());
                        pageItem.addScore(scoreSheet);
                    }
                    pageItem.setLiked(true);
                    markItemChanged(pageItem);

                    LikeMessageTask likeTask = new LikeMessageTask(activityRef.get(), pageItem, new LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 pageItem) {

                        }
                    }, true);
                    likeTask.start();
                }
            });
            animatorSet.start();
        } else {
            pageItem.setLiked(true);
            if (getCurrentUser() != null) {
                ScoreSheet scoreSheet = new ScoreSheet();
                scoreSheet.setContactId(getCurrentUser().getId());
                List<PointEntry> points = new ArrayList<>();
                points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                scoreSheet.setPoints(points);
                scoreSheet.setScoreText(getCurrentUser().buildName(true));
                scoreSheet.setLabel(getCurrentUser().getThumbnailUrl());
                pageItem.addScore(scoreSheet);
            }
            markItemChanged(pageItem);

            LikeMessageTask likeTask = new LikeMessageTask(activityRef.get(), pageItem, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 pageItem) {

                }
            }, true);
            likeTask.start();
        }

        // Show superlike dialog
        Contact webapiUser = getCurrentUser();
        if( webapiUser == null ) {
            return;
        }
        if (PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + webapiUser.getNickname2(), activityRef.get())) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(0, 0, R.string.button_got_it);
            dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    Contact webapiUser = getCurrentUser();
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + webapiUser.getNickname2(), activityRef.get());
                }
            });
            dialog.setDialogCancelable(false);
            dialog.setLayoutRes(R.layout.superlike_tip_message);
            dialog.showDialog(activityRef.get().getSupportFragmentManager());
        }

    }

    @Override
    public void clearThread() {
        // Reloads the current source from page 1 with all settings unchanged.
        setForumSource(team, room, filterTag, filterTagSecondary, sortMode);
    }

    @Override
    public void onMessagesFailed() {
        onFailed();
    }

    @Override
    public AbstractActivity get() {
        return activityRef.get();
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, not the newest snapshot, so it matches what the dispatched diffs
        // told RecyclerView.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the row's id, which is negative for marker rows. Position is the fallback for a
        // missing row. Stable ids are off, so these values don't drive row tracking.
        Entity pageItem = getItem(position);
        if (pageItem != null) {
            return pageItem.getId();
        }
        return position;
    }

    /**
     * Picks a holder type in a fixed order. Missing rows give -1, the loading row gives 2, and
     * expanded marker rows are matched by id. After that, the source decides: drafts, match posts,
     * score predictions and players. Remaining rows are split by primary action, and in
     * MIXED_BEST_AND_FANS mode posts use the recent-reply codes 12 to 14.
     */
    @Override
    public int getItemViewType(int position) {
        Post pageItem = getItem(position);
        if (pageItem == null) {
            return -1;
        }
        if (pageItem.isPlaceholder()) {
            return 2;
        }
        // Expanded rows with a marker id map as follows: spacer 5, sort tabs 11, suggestions 8,
        // remaining time 9. Other expanded rows fall through to the source checks.
        if (pageItem.isExpanded()) {
            if (pageItem.getId().equals(bannerId)) {
                return 5;
            }
            if (pageItem.getId().equals(sortId)) {
                return 11;
            }
            if (pageItem.getId().equals(suggestedId)) {
                return 8;
            }
            if (pageItem.getId().equals(remainTimeId)) {
                return 9;
            }
        }
        Entity source = pageItem.getSource();
        // Drafts go to the pending holder (0), or to the recent-reply holder (12) in mixed mode.
        if (source instanceof PostDraft) {
            if (PostAudience.MIXED_BEST_AND_FANS.equals(sortMode)) {
                return 12;
            }
            return 0;
        }
        // Match posts give 14 in mixed mode and 4 otherwise, and score predictions give 10. Other
        // Post2 rows fall through to the primary-action check.
        if (source instanceof Post2) {
            Post2 discussion = (Post2) source;
            if (discussion.getEntity(FutbolMatch.class) != null) {
                if (PostAudience.MIXED_BEST_AND_FANS.equals(sortMode)) {
                    return 14;
                }
                return 4;
            }
            if (discussion.getEntity(ScorePredictionData.class) != null) {
                return 10;
            }
        } else if (source instanceof FutbolPlayer) {
            return 6;
        }
        // Rows with a primary action give 13 in mixed mode and 3 otherwise. The rest give 12 or 1.
        if (pageItem.getPrimaryAction() != null) {
            if (PostAudience.MIXED_BEST_AND_FANS.equals(sortMode)) {
                return 13;
            }
            return 3;
        }
        if (PostAudience.MIXED_BEST_AND_FANS.equals(sortMode)) {
            return 12;
        }
        return 1;
    }

    /**
     * Marks three home feeds for refresh, adds the repost to this list when one was returned and
     * the adapter is not embedded, and then cancels any load-more fetch.
     */
    @Override
    public void onReposted(Post2 originalPost, Post2 repostedPost) {
        RefreshFlags.markRefresh(activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS_FORUM");
        if (repostedPost != null && !embedded) {
            final List<Post> workingCopy = new ArrayList<>(getCurrentItems());
            final Post pageItem = new Post();
            pageItem.setSource(repostedPost);
            pageItem.setId(repostedPost.getId());
            final int contentStart = getContentStartIndex(workingCopy);
            // The copy and the insert index are taken when the callback fires. The duplicate check
            // and the submit run later, on the current looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    int index = workingCopy.indexOf(pageItem);
                    if (index < 0) {
                        workingCopy.add(contentStart, pageItem);
                        submitItems(workingCopy);
                    }
                }
            });
        }
        openThread();
    }

    /**
     * Ends loading with STATE_WARN, so the loading row shows the error view, whose click reloads
     * the current page. The loading row is made present and the spinner stops after 100 ms.
     */
    @Override
    public void onFailed() {
        hasNextPage = false;
        isPendingLoad = false;
        loadState = ListItemState.STATE_WARN;
        ensureHeaderAtEnd();
        if (refreshLayoutRef.get() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Merges one page into a copy of the newest snapshot. New posts are appended in order,
     * promoted posts are interleaved, media is prepared for everything added, and the copy is
     * submitted. Posts already listed (by equals on a fresh wrapper) are skipped. list.second must
     * be non-null.
     */
    @Override
    public void onPageLoaded(Pair<Boolean, List<Post2>> list, int pageNumber, int limitOffset) {
        List<Post> workingCopy = new ArrayList<>(getCurrentItems());
        isPendingLoad = false;
        List<Post2> pendingTpcList = new ArrayList<>();
        int index, counter = 0;
        for (int itemIndex = 0; itemIndex < list.second.size(); itemIndex++) {
            final Post2 pageData = list.second.get(itemIndex);
            Post pageItem = new Post();
            pageItem.setSource(pageData);
            pageItem.setId(pageData.getId());
            index = workingCopy.indexOf(pageItem);
            if (index < 0) {
                workingCopy.add(pageItem);
                // Only the first row of page 1, and only when it is new, is added to
                // superlikedItems, which makes it pinnable through canPin.
                if (pageNumber == 1 && itemIndex == 0) {
                    superlikedItems.add(pageItem);
                }
                counter++;
                pendingTpcList.add(pageData);
            }
            // On pages 1 and 2, one promoted post is polled once two new posts have been added, so
            // seven new posts come out as p0, p1, ad, p2…. The check runs after every item, so
            // when no ad was added, the counter stays at 2 and the next item tries again. From
            // page 3 on, an ad is polled whenever the list size is a multiple of 9, such as 18 or
            // 27. A polled ad that is already listed is discarded.
            if (pageNumber == 1 && counter == 2) {
                Post2 discussion = pollPendingPost();
                if (discussion != null) {
                    pageItem = new Post(discussion);
                    index = workingCopy.indexOf(pageItem);
                    if (index < 0) {
                        workingCopy.add(pageItem);
                        counter++;
                        pendingTpcList.add(discussion);
                    }
                }
            } else if (pageNumber == 2 && counter == 2) {
                Post2 discussion = pollPendingPost();
                if (discussion != null) {
                    pageItem = new Post(discussion);
                    index = workingCopy.indexOf(pageItem);
                    if (index < 0) {
                        workingCopy.add(pageItem);
                        counter++;
                        pendingTpcList.add(discussion);
                    }
                }
            } else if (pageNumber > 2 && (workingCopy.size() % 9) == 0) {
                Post2 discussion = pollPendingPost();
                if (discussion != null) {
                    pageItem = new Post(discussion);
                    index = workingCopy.indexOf(pageItem);
                    if (index < 0) {
                        workingCopy.add(pageItem);
                        counter++;
                        pendingTpcList.add(discussion);
                    }
                }
            }
        }

        // OpenMediaTask gets every Post2 added in this call, posts and promoted posts alike.
        if (pendingTpcList.size() > 0) {
            OpenMediaTask task = new OpenMediaTask(activityRef.get(), pendingTpcList);
            task.start();
        }
        // When more pages exist, the loading row is removed. The next page appends it again
        // through loadNextPage and loadPosts.
        if (list.first) {
            hasNextPage = true;
            workingCopy.remove(headerPlaceholder);
            submitItems(workingCopy);
        } else {
            hasNextPage = false;
            // When the last page leaves page 1 with no content rows, the loading row stays with
            // STATE_EMPTY to show the empty message. Otherwise it is removed, and the spinner
            // stops after 100 ms.
            if (pageNumber == 1 && countNonSpecialItems(workingCopy) <= 0) {
                loadState = ListItemState.STATE_EMPTY;
                if (workingCopy.indexOf(headerPlaceholder) < 0) {
                    workingCopy.add(headerPlaceholder);
                }
            } else {
                workingCopy.remove(headerPlaceholder);
            }
            submitItems(workingCopy);
            if (refreshLayoutRef.get() != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayoutRef.get().setRefreshing(false);
                    }
                }, 100);
            }
        }
    }

    /**
     * Cancels and clears the load-more task, which lets loadMoreFromServer start again. It runs
     * after reposts, after deletes, and inside cancelAllTasks.
     */
    @Override
    public void openThread() {
        if (loadMoreTask != null) {
            loadMoreTask.cancel(false);
            loadMoreTask = null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same MediaHolder path as the ToroAdapter bindHolder overload.
        bindHolder((MediaHolder<Post>) holder, position);
    }

    /**
     * Asks for confirmation to flip the pinned state of sh.source. The dialog title and button
     * text follow the direction of the flip.
     */
    @Override
    public void pinUnpinThread(SourceHolder sh) {
        final boolean isPin = !sh.source.isPinned();
        final int pin_title = isPin ? R.string.pin_title : R.string.unpin_title;
        final int pin_button_title = isPin ? R.string.pin_button_title : R.string.unpin_button_title;
        final List<Post2> workingCopy = new ArrayList<Post2>();
        List<Post> items = new ArrayList<Post>(getCurrentItems());
        // When pinning, it collects the pinned Post2 sources among the first 11 rows, skipping
        // rows labelled TOP_MATCH_DISCUSSION. The break comes after index 10 has been checked. The
        // list and the direction go to the dialog callback.
        if (isPin && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Post pageItem = items.get(i);
                if (pageItem != null && pageItem.getSource() != null && pageItem.getSource() instanceof Post2) {
                    Post2 pinSource = (Post2) pageItem.getSource();
                    if (pinSource.isPinned() && !"TOP_MATCH_DISCUSSION".equals(pageItem.getLabel())) {
                        workingCopy.add(pinSource);
                    }
                }
                if (i >= 10) {
                    break;
                }
            }
        }
        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(pin_title, R.string.button_empty, pin_button_title, R.string.button_cancel);
        dialog.setListener(new NFTsForumPostsAdapter$PinDialogCallback(this, sh, isPin, workingCopy));
        dialog.showDialog(activityRef.get().getSupportFragmentManager());
    }

    /**
     * Ends loading in the warning state, like onFailed: no next page, the error view in the
     * loading row, and the spinner stopped after 100 ms. The url and filename are not read.
     */
    @Override
    public void onResult(String url, String filename) {
        hasNextPage = false;
        isPendingLoad = false;
        loadState = ListItemState.STATE_WARN;
        ensureHeaderAtEnd();
        if (refreshLayoutRef.get() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Receives ModelHolder events from an Otto bus this adapter is registered on. It removes
     * holder.model from the list when it is listed.
     */
    @com.squareup.otto.Subscribe
    public void removePendingData(ModelHolder holder) {
        List<Post> workingCopy = new ArrayList<>(getCurrentItems());
        boolean removed = workingCopy.remove(holder.model);
        if (removed) {
            submitItems(workingCopy);
        }
    }

    /**
     * Stores position for getPinnedCount and posts a full rebind to the RecyclerView. The rebind
     * is skipped when the RecyclerView has been collected.
     */
    @Override
    public void setSortOrder(int position) {
        highlightPosition = position;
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
     * The only entry point for list changes. The snapshot is queued, and a diff starts only when
     * the queue was empty; otherwise dispatchNextPending reaches it later. The list belongs to the
     * queue from here on, so callers pass fresh copies and don't touch them afterwards.
     */
    public void submitItems(List<Post> items) {
        pendingLists.add(items);
        if (pendingLists.size() == 1) {
            updateItemsWithDiff(items);
        }
    }

    /**
     * Stops the page, load-more, promoted-post and sync tasks. Only the load-more and sync
     * references are cleared.
     */
    public void cancelAllTasks() {
        cancelLoadTask();
        openThread();
        cancelRecentTask();
        if (syncTask != null) {
            syncTask.cancel(false);
            syncTask = null;
        }
    }

    /**
     * Undoes a like on the post object in place. It sets liked to false, removes the user's Like
     * score sheet, rebinds the row through markItemChanged, and sends the change with
     * MessageLikeTask.
     */
    public void unlikePost(final Post2 discussion) {
        discussion.setLiked(false);

        if (getCurrentUser() != null) {
            // A score sheet built the same way as in onItemLongClick is passed to removeScore, so
            // it can drop the user's like points.
            ScoreSheet scoreSheet = new ScoreSheet();
            scoreSheet.setContactId(getCurrentUser().getId());
            List<PointEntry> points = new ArrayList<>();
            points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            scoreSheet.setPoints(points);
            scoreSheet.setScoreText(getCurrentUser().buildName(true));
            scoreSheet.setLabel(getCurrentUser().getThumbnailUrl());
            discussion.removeScore(scoreSheet);
        }
        markItemChanged(discussion);

        MessageLikeTask likeTask = new MessageLikeTask(activityRef.get(), discussion, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 pageItem) {

            }
        }, true);
        likeTask.start();
    }

    /**
     * Returns the value last stored by setSortOrder, or -1 when none was stored.
     */
    @Override
    public int getPinnedCount() {
        return highlightPosition;
    }

    /**
     * Fetches page 1 again with its own callback, so posts published since the feed loaded are
     * inserted at the top through insertNewPosts. The loadTask, page and loadState fields are not
     * changed.
     */
    public void loadMoreFromServer() {
        // It skips when a fetch is running, when loading is disabled, when no source has been set
        // (page 0), or while page 1 is still loading.
        if (loadMoreTask != null || loadDisabled || page <= 0 || (page <= 1 && isPendingLoad)) {
            return;
        }
        MessageFeedTask.SortOrder sortMode = AppPreferences.getForumSortModeEnum(activityRef.get(), HausFeedFragment.TAG);
        loadMoreTask = new MessageFeedTask2(activityRef.get(), null, room.getId(), sortMode, new MessageFeedTask.MessageFeedCallback() {
            @Override
            public void onMessagesLoaded(Pair<Boolean, List<Post2>> list, int page, int limitOffset) {
                try {
                    if (list.second != null) {
                        insertNewPosts(list.second);
                    }
                } finally {
                    // The finally block clears loadMoreTask even if inserting throws, so the next
                    // call can fetch again. Failure clears it as well.
                    loadMoreTask = null;
                }

            }

            @Override
            public void onMessagesFailed() {
                loadMoreTask = null;
            }
        });
        ((MessageFeedTask2) loadMoreTask).setWithoutLikes(true);
        ((MessageFeedTask2) loadMoreTask).setPageSize(7);
        ((MessageFeedTask2) loadMoreTask).setBlogOwnerId(null);
        loadMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
    }

    @Override
    public void showMessage(String url) {
    }

    @Override
    public void setSubtitle(String string) {
    }

    /**
     * Sort-tabs row with three tabs: Hot, Newest and My posts. It shows the order saved in
     * preferences, and selecting a tab saves the new order and reloads the feed.
     */
    class ViewHolderForumSort extends MediaHolder<Post> {
        @BindView(R.id.tabs)
        MyTabLayout tabs;
        int hotTabIndex = 0;
        int newTabIndex = 1;
        int myPostsTabIndex = 2;

        public ViewHolderForumSort(ViewGroup parent) {
            super(parent, R.layout.team_forum_sort_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post other, int position, Contact user, Room thread) {
            // Tabs and listener are removed before rebuilding. Adding tabs and selecting the saved
            // one would otherwise fire the listener and reload the feed on every bind.
            tabs.removeAllTabs();
            tabs.removeOnTabSelectedListener(tabSelectedListener);
            // The team's dominant colour is used, or a darker default green for the default team.
            // Black is the fallback when no colour is found.
            int styleColor = 0;
            if (team != null) {
                styleColor = AppPreferences.getTeamDominantColor(team, activityRef.get());
                if (team != null && AppPreferences.isDefaultTeam(team.getId())) {
                    styleColor = ContextCompat.getColor(activityRef.get(), R.color.default_green_even_darker_color);
                }
            }
            if (styleColor == 0) {
                styleColor = Color.BLACK;
            }
            // Unselected tabs use translucent black text. The selected text is translucent white
            // on dark colours and translucent black on light ones.
            if (ColorUtils.isDarkColor(styleColor)) {
                tabs.setTabTextColors(0x55000000, 0xAAFFFFFF);
            } else {
                tabs.setTabTextColors(0x55000000, 0xAA000000);
            }
            final int _styleColor = styleColor;
            // Selected tabs get the team-coloured background, and all other states use the
            // unselected drawable.
            tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {
                @Override
                public StateListDrawable getState() {
                    StateListDrawable result = new StateListDrawable();
                    result.addState(new int[]{android.R.attr.state_selected},
                            AppUtils.getTabTeamBackground(itemView.getContext(), _styleColor));
                    // default background
                    result.addState(new int[]{},
                            ContextCompat.getDrawable(itemView.getContext(), R.drawable.tab_background_unselected));
                    return result;
                }
            });

            tabs.addTab(tabs.newTab().setText(itemView.getResources().getString(R.string.hot)));
            tabs.addTab(tabs.newTab().setText(itemView.getResources().getString(R.string.newest)));
            tabs.addTab(tabs.newTab().setText(itemView.getResources().getString(R.string.my_posts)));
            // Selects the tab that matches the saved order. An order matching none of the three
            // leaves the selection as it is after adding the tabs.
            MessageFeedTask.SortOrder sortMode = AppPreferences.getForumSortModeEnum(activityRef.get(), HausFeedFragment.TAG);
            if (MessageFeedTask.SortOrder.MYPOSTS.equals(sortMode)) {
                tabs.getTabAt(myPostsTabIndex).select();
            } else if (MessageFeedTask.SortOrder.HOT.equals(sortMode)) {
                tabs.getTabAt(hotTabIndex).select();
            } else if (MessageFeedTask.SortOrder.NEW.equals(sortMode)) {
                tabs.getTabAt(newTabIndex).select();
            }
            tabs.addOnTabSelectedListener(tabSelectedListener);

        }

        @Override
        public void onItemClick(View view, Post data) {

        }

        /**
         * Saves the chosen order before calling setForumSource, because loadPosts reads the order
         * from preferences. The adapter's current team, room, filters and audience are passed
         * unchanged.
         */
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                NFTsForumPostsAdapter adapter = NFTsForumPostsAdapter.this;
                if (tab.getPosition() == hotTabIndex) {
                    AppPreferences.saveForumSortModeForKey(getAdapter().activityRef.get(), HausFeedFragment.TAG, MessageFeedTask.SortOrder.HOT);
                    adapter.setForumSource(adapter.team, adapter.room, adapter.filterTag, adapter.filterTagSecondary, adapter.sortMode);
                } else if (tab.getPosition() == newTabIndex) {
                    AppPreferences.saveForumSortModeForKey(getAdapter().activityRef.get(), HausFeedFragment.TAG, MessageFeedTask.SortOrder.NEW);
                    adapter.setForumSource(adapter.team, adapter.room, adapter.filterTag, adapter.filterTagSecondary, adapter.sortMode);
                } else if (tab.getPosition() == myPostsTabIndex) {
                    AppPreferences.saveForumSortModeForKey(getAdapter().activityRef.get(), HausFeedFragment.TAG, MessageFeedTask.SortOrder.MYPOSTS);
                    adapter.setForumSource(adapter.team, adapter.room, adapter.filterTag, adapter.filterTagSecondary, adapter.sortMode);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        final NFTsForumPostsAdapter getAdapter() {
            return NFTsForumPostsAdapter.this;
        }
    }

    class ViewHolderSuggestedPeopleToFollow extends MediaHolder<Post> {
        TextView add_name_field;

        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        protected void onBind(Post item, int position, Contact user, Room room) {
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
     * Horizontal carousel of suggested contacts. It is shown for view type 8, with the contacts
     * carried in the row's tag.
     */
    class ViewHolderSuggestedPeopleToFollowList extends MediaHolder<Post> {
        /** The adapter this holder belongs to (the outer instance), used by the extracted listeners. */
        final NFTsForumPostsAdapter outerAdapter = NFTsForumPostsAdapter.this;
        SquareContactsAdapter adapter;
        @BindView(R.id.teams_recycler)
        RecyclerView teams_recycler;
        @BindView(R.id.error)
        View error;
        @BindView(R.id.id_error_text)
        TextView id_error_text;

        public ViewHolderSuggestedPeopleToFollowList(ViewGroup parent) {
            super(parent, R.layout.follow_contacts_horizontal);
            // One-row horizontal grid with item spacing and a snap helper. The inner
            // SquareContactsAdapter is created once per holder and reused on every bind.
            teams_recycler.setHasFixedSize(true);
            RecyclerView.ItemDecoration spacingItemDecoration = new SpacingItemDecoration2(itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp));
            teams_recycler.addItemDecoration(spacingItemDecoration);

            FastScrollGridLayoutManager layoutManager = new FastScrollGridLayoutManager(itemView.getContext(), 1, RecyclerView.HORIZONTAL, false);
            layoutManager.setRecyclerView(teams_recycler);
            teams_recycler.setLayoutManager(layoutManager);

            CustomLinearSnapHelper snapHelper = new CustomLinearSnapHelper();
            snapHelper.attachToRecyclerView(teams_recycler);
            adapter = new SquareContactsAdapter(activityRef.get());
            teams_recycler.setAdapter(adapter);
        }

        @Override
        protected void prepareBinding() {
        }

        /**
         * Rows of this type must carry the contact list in the Post's tag; it is cast without a
         * check. Each bind gives the inner adapter a fresh SuggestedPersonActions built for this
         * row and room.
         */
        @Override
        protected void onBind(Post post, int index, Contact user, Room thread) {
            itemView.setBackgroundColor(Color.WHITE);
            error.setVisibility(View.GONE);
            SuggestedPersonActions actionListener = new SuggestedPersonActions(this, thread, post);
            adapter.setListener(actionListener);
            teams_recycler.setVisibility(View.VISIBLE);
            List _list = (List) post.getTag();
            adapter.setItems(_list, true);
        }

        @Override
        public void onItemClick(View view, Post discussion) {

        }
    }

    class ViewHolderHausViewMode extends MediaHolder<Post> {
        TextView add_name_field;

        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        protected void onBind(Post item, int position, Contact user, Room room) {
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
     * Row for a post that is still being sent by PostService. The source is a PostDraft whose
     * payload is the Post2 being posted. It shows progress or a retry button, plus the post's
     * content, links and repost header.
     */
    class ViewHolderHausPostPending extends MediaHolder<Post> {
        Post2 post;
        PostDraft postDraft;
        AttachedFile attachment;
        @BindView(R.id.media_post_content)
        ExpandableHeightGridView media_post_content;
        Contact poster, reposter;
        @BindView(R.id.posting)
        TextView posting;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.id_body)
        TextView id_body;
        @BindView(R.id.post_links_list)
        ExpandableHeightGridView post_links_list;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.post_retry_post)
        TextView post_retry_post;
        @BindView(R.id.post_retry_progress)
        ProgressBar post_retry_progress;
        @BindView(R.id.id_article_owner_img)
        ImageView ownerThumbnail;
        Contact currentUser;
        Room groupRoom;
        @BindView(R.id.group_name)
        TextView group_name;

        public ViewHolderHausPostPending(ViewGroup parent) {
            super(parent, R.layout.article_item_layout3_pending);
        }

        /**
         * Shows "Posting... N%" from the attachment captured by the last full bind, or no
         * percentage without one. In the FAIL stage it swaps the progress bar for a retry button
         * and shows red failure text.
         */
        private void bindPendingState(PostDraft post) {
            postDraft = post;
            if( attachment != null ) {
                posting.setText("Posting... " + attachment.getProgress() + "%");
            } else {
                posting.setText("Posting... ");
            }
            posting.setTextColor(Color.BLACK);
            post_retry_post.setVisibility(View.GONE);
            post_retry_progress.setVisibility(View.VISIBLE);
            if( PostService.Stage.FAIL.toString().equals(postDraft.getGroupName()) ) {
                post_retry_post.setVisibility(View.VISIBLE);
                post_retry_progress.setVisibility(View.GONE);
                posting.setText("Failed to post. Check your WiFi.");
                posting.setTextColor(0xFFA40101);
                post_retry_post.setOnClickListener(this);
            }
        }

        /**
         * Clears per-row state before each bind, so values from a recycled row don't leak into the
         * next one.
         */
        @Override
        protected void prepareBinding() {
            post = null;
            postDraft = null;
            attachment = null;
            poster = null;
            reposter = null;
            groupRoom = null;
        }

        /**
         * The source must be a PostDraft whose payload is a Post2 with an author, because both are
         * dereferenced without checks.
         */
        @Override
        protected void onBind(Post pageItem, int position, Contact user, Room room) {
            currentUser = AppPreferences.getCurrentUserFromContext(itemView.getContext());
            postDraft = (PostDraft) pageItem.getSource();
            post = (Post2) postDraft.getPayload();
            attachment = postDraft.getAttachment();
            poster = post.getAuthor();
            reposter = post.getRepostOwner();

            group_name.setVisibility(View.GONE);

            Room postRoom = post.getRoom();
            // A post without a room object but with a group id gets a Room holding only that id.
            if( postRoom == null && post.getGroupId() != null ) {
                postRoom = new Room();
                postRoom.setId(post.getGroupId());
            }
            // The "posted in" label is shown only for rooms that have a name not ending in
            // "hub360" and that RoomPermissions knows. Clicking the label opens that room.
            if( postRoom != null && postRoom.getName() != null && (!postRoom.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(postRoom.getId())) ) {
                groupRoom = postRoom;
                group_name.setVisibility(View.VISIBLE);
                String text = activityRef.get().getString(R.string.posted_in_room);
                text = text.replace("{name}", postRoom.getDisplayName());
                group_name.setText(Html.fromHtml(text));
                group_name.setOnClickListener(this);
            }

            // For the current user's own posts, the avatar comes from the stored current user
            // rather than from the post's author.
            if( AppPreferences.isCurrentUser(activityRef.get(), poster)) {
                int avatarResId = EntityCache.getAvatarResId(activityRef.get(), currentUser.getId());
                String avatarUrl = currentUser.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(ownerThumbnail, 75, avatarUrl, avatarResId, new ImageOptions2());
            } else {
                int avatarResId = EntityCache.getAvatarResId(activityRef.get(), poster.getId());
                String avatarUrl = poster.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(ownerThumbnail, 75, avatarUrl, avatarResId, new ImageOptions2());
            }

            // bind post status
            bindPendingState(postDraft);

            String text = "";
            // The repost header appears only when the reposter differs from the author.
            if (reposter != null && !reposter.getId().equals(poster.getId())) {
                repost_header.setVisibility(View.VISIBLE);
                String repostText = activityRef.get().getString(R.string.reposted_ago);
                repostText = repostText.replace("{name}", "" + reposter.buildName(true));
                repost_header_reposter.setText(repostText);
                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }

            id_article_owner_name.setText(poster.buildName(true));
            int itemIndex = 0;
            // Splits the body into display blocks as plain text only. The attachment is then
            // appended as a remote block once it has been uploaded, or as a local file block
            // before that.
            BbcodeParser articleParser = new BbcodeParser(post.getBody(), post.getText(), post.getMediaFiles(), true);
            articleParser.setPlainOnly(true);
            List<Post> itemsList = articleParser.buildBlocks();
            if (attachment != null) {
                if (attachment.getRemoteFile() != null) {
                    itemsList.add(new AttachmentBlock(attachment.getRemoteFile()));
                } else {
                    itemsList.add(new LocalFileBlock(attachment));
                }
            }
            List<Post> mediaList = new ArrayList<Post>();
            List<TitleItem> titleList = new ArrayList<TitleItem>();
            List<HtmlBlock> htmlList = new ArrayList<HtmlBlock>();
            List<LinkPreview> links = post.getLinks();
            post_links_list.setExpanded(true);
            post_links_list.setFocusable(false);
            int count = itemsList.size();
            // Media blocks (YouTube, images, attachments, local files) feed the media grid, titles
            // and HTML blocks are collected separately, and link blocks are ignored.
            for (int i = 0; i < count; i++) {
                Post item = itemsList.get(i);
                if (item instanceof YouTubeItem) {
                    mediaList.add(item);
                } else if (item instanceof ImageBlock) {
                    mediaList.add(item);
                } else if (item instanceof AttachmentBlock) {
                    mediaList.add(item);
                } else if (item instanceof LocalFileBlock) {
                    mediaList.add(item);
                } else if (item instanceof TitleItem) {
                    titleList.add((TitleItem) item);
                } else if (item instanceof HtmlBlock) {
                    htmlList.add((HtmlBlock) item);
                } else if (item instanceof LinkBlock) {

                }
            }
            itemsList.clear();

            media_post_content.setExpanded(true);
            media_post_content.setVisibility(View.GONE);
            // Link taps inside title or body: "@name" goes to setSubtitle without the @, "#tag"
            // goes to showMessage without the #, and anything else that isn't an email address
            // opens in a custom tab. The mention and tag routes need actionListenerRef to be set.
            ActionCallbackBase callback = new ActionCallbackBase() {

                @Override
                public void onValueChanged(final Object value) {
                    if (value != null && value instanceof String) {
                        String parsed = ((String) value).trim();
                        if (parsed.startsWith("@")) {
                            if (actionListenerRef != null) {
                                parsed = parsed.substring(1);
                                actionListenerRef.get().setSubtitle(parsed);
                            }
                        } else if (parsed.startsWith("#")) {
                            if (actionListenerRef != null) {
                                parsed = parsed.substring(1);
                                actionListenerRef.get().showMessage(parsed);
                            }
                        } else if (!InviteSharer.isValidEmail(parsed)) {
                            AppUtils.openUrlInCustomTab(activityRef.get(), parsed);
                        }
                    }
                }

                @Override
                public void onAction() {

                }
            };
            if (mediaList.size() > 0) {
                PostItemAdapter adapter = new PostItemAdapter(activityRef.get(), callback, post, mediaList);
                media_post_content.setAdapter(adapter);
                media_post_content.setFocusable(false);
                media_post_content.setExpanded(true);
                media_post_content.setVisibility(View.VISIBLE);
            }

                // Only the first title block is shown.
                id_title.setVisibility(View.GONE);
                String titleText = null;
                if (titleList.size() > 0) {
                    titleText = titleList.get(itemIndex).getText();
                    id_title.setVisibility(View.VISIBLE);
                    AppUtils.setLinkText(activityRef.get(), titleText, id_title, callback);
                }
                id_body.setVisibility(View.GONE);
                // Non-blank HTML blocks are joined with <br/>. The first block is kept as is, and
                // later ones are trimmed: "a", "  ", " b " becomes "a<br/>b".
                if (htmlList.size() > 0) {
                    itemIndex = 0;
                    int itemCount = htmlList.size();
                    while (itemIndex < itemCount) {
                        HtmlBlock htmlBlock = htmlList.get(itemIndex);
                        if (htmlBlock.getHtml() != null && htmlBlock.getHtml().trim().length() > 0) {
                            if (text.trim().length() <= 0) {
                                text = htmlBlock.getHtml();
                            } else {
                                text = text + "<br/>" + htmlBlock.getHtml().trim();
                            }
                        }
                        itemIndex++;
                    }
                    if (text.trim().length() > 0) {
                        id_body.setVisibility(View.VISIBLE);
                        AppUtils.setLinkText(activityRef.get(), text, id_body, callback);
                    }
                }
                // Each link preview is wrapped with the post as its parent. A click goes through
                // handleLinkClick, so promoted posts report the click. Thumbnails show only when
                // there is no media, and the list is visible only when setItems accepts the items.
                if (links != null && links.size() > 0) {
                    List<Post> linkItems = new ArrayList<Post>();
                    for (LinkPreview currentLink : links) {
                        Post linkItem = new Post(currentLink);
                        linkItem.setParent(post);
                        linkItems.add(linkItem);
                    }
                    PostLinkAdapter linkAdapter = new PostLinkAdapter(activityRef.get(), titleText, NFTsForumPostsAdapter.this);
                    linkAdapter.setClickListener(new OnItemRangeListener() {
                        @Override
                        public void onItemRangeChanged(Object pageItem, int type, int pos) {
                            if( pageItem != null && pageItem instanceof LinkPreview ) {
                                String url = ((LinkPreview) pageItem).getUrl();
                                if( url == null ) {
                                    return;
                                }
                                handleLinkClick(post, url);
                            }
                        }

                    });
                    linkAdapter.setShowThumbnails(mediaList.size() > 0 ? false : true);
                    post_links_list.setAdapter(linkAdapter);
                    boolean hasLinks = linkAdapter.setItems(linkItems);
                    if (hasLinks) {
                        post_links_list.setVisibility(View.VISIBLE);
                    } else {
                        post_links_list.setVisibility(View.GONE);
                    }
                } else {
                    post_links_list.setVisibility(View.GONE);
                }

        }

        /**
         * Handles clicks on the room label, the retry button and the repost header.
         */
        @Override
        public void onItemClick(View view, Post thread) {
            if( view.getId() == R.id.group_name ) {
                // The room opens only while the activity exists, implements ItemActionListener and
                // a group room was bound.
                boolean canDispatch = this.groupRoom != null & activityRef.get() != null;
                if (canDispatch && activityRef.get() instanceof ItemActionListener) {
                    AppUtils.openConversation(activityRef.get(), groupRoom, null);
                }
            } else if( view.getId() == R.id.post_retry_post ) {
                // Retry removes the failed draft row, then resubmits the post to PostService with
                // its text, title, edit extras and, if present, the local attachment URI.
                List<Post> workingCopy = new ArrayList<>(getCurrentItems());
                boolean removed = workingCopy.remove(thread);
                if (removed) {
                    submitItems(workingCopy);
                }
                Intent intent = new Intent(view.getContext(), PostService.class);
                String content = post.getBody() == null ? "" : post.getBody();
                intent.putExtra("text", content);
                String title = post.getText() != null ? post.getText() : "";
                intent.putExtra("title", title);
                postDraft.putEditExtras(intent);
                if( attachment != null ) {
                    intent.putExtra("selectedItem", new MediaClip(true, attachment.getLocalUri().toString()));
                }
                PostService.submitPost(activityRef.get(), intent);
            } else if( view.getId() == R.id.repost_header ) {
                if( reposter == null ) {
                    return;
                }
                AppUtils.openContactDetails(activityRef.get(), reposter, null);
            }
        }

        /**
         * Handles the payload from getChangePayload: a PostDraft refreshes only the posting
         * status, and other payloads do nothing here.
         */
        @Override
        public void bindPayloads(List<Object> payload) {
            if (payload != null && payload.size() > 0) {
                Object firstPayload = payload.get(0);
                if (firstPayload instanceof PostDraft) {
                    bindPendingState((PostDraft) firstPayload);
                }
            }
        }

        final NFTsForumPostsAdapter getAdapter() {
            return NFTsForumPostsAdapter.this;
        }
    }

    /**
     * Loading row at the end of the list. It shows one of four views according to the adapter's
     * loadState.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.error)
        public View error;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.loading)
        public View loading;
        @BindView(R.id.empty_text)
        public TextView empty_text;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * All four views are made INVISIBLE, so they keep their space, before the one for
         * loadState is shown. A state matching none of them leaves the row blank.
         */
        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_recent_activity);
            } else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(loadState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(loadState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        /**
         * Load more asks for the page after the current one. Error retries the current page
         * number.
         */
        @Override
        public void onItemClick(View view, Post thread) {
            if (view.getId() == R.id.load_more) {
                loadPosts(++page, null);
            } else if (view.getId() == R.id.error) {
                loadPosts(page, null);
            }
        }
    }

    /**
     * Top-scorer style row for a FutbolPlayer source.
     */
    public class ViewHolderPlayer extends MediaHolder<Post> {
        @BindView(R.id.click_wrapper)
        View click_wrapper;
        @BindView(R.id.player_image)
        ImageView player_image;
        @BindView(R.id.team_image)
        ImageView team_image;
        @BindView(R.id.player_name)
        TextView player_name;
        @BindView(R.id.player_number)
        TextView player_number;
        @BindView(R.id.player_position)
        TextView player_position;
        @BindView(R.id.player_goals)
        TextView player_goals;

        public ViewHolderPlayer(ViewGroup parent) {
            super(parent, R.layout.top_scorer_player_item);
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * Margins are reset to zero, overriding any margin this row's layout params carry. The
         * nationality is shown in the position field, and the team image stays hidden.
         */
        @Override
        protected void onBind(Post pageItem, int index, Contact user, Room room) {
            ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams recyclerParams = (RecyclerView.LayoutParams) layoutParams;
                recyclerParams.setMargins(0, 0, 0, 0);
            }

            FutbolPlayer player = (FutbolPlayer) pageItem.getSource();
            team_image.setVisibility(View.GONE);
            player_name.setText(player.getDisplayName());

            AppUtils.loadPlayerImage(itemView.getContext(), player, player_image, true);

            player_number.setText(player.getNumber());
            click_wrapper.setOnClickListener(this);
            player_position.setText(player.getNationality());
            player_goals.setText("" + player.getGoals());
        }

        @Override
        protected void onItemClick(View view, Post pageItem) {
        }
    }

    /**
     * Row for a post that carries a FutbolMatch. It shows the author, repost header, points and
     * comment counts, like and repost buttons, and the match score and status.
     */
    public class ViewHolderHausMatchPost extends MediaHolder<Post> {
        @BindView(R.id.id_article_owner_img)
        ImageView ownerThumbnail;
        Contact postAuthor, repostAuthor, currentUser;
        Post2 post;
        @BindView(R.id.points_text)
        TextView points_text;
        @BindView(R.id.comments_text)
        TextView comments_text;
        @BindView(R.id.match_wrapper)
        View match_wrapper;
        @BindView(R.id.id_btn_like_wrapper)
        View id_btn_like_wrapper;
        @BindView(R.id.id_btn_like)
        ImageView id_btn_like;
        @BindView(R.id.id_btn_reposts_wrapper)
        View id_btn_reposts_wrapper;
        @BindView(R.id.id_btn_reposts)
        ImageView id_btn_reposts;
        @BindView(R.id.id_btn_options)
        View id_btn_options;
        @BindView(R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;
        @BindView(R.id.id_btn_commments)
        ImageView id_btn_commments;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.post_date)
        TextView post_date;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;
        @BindView(R.id.home_team_name)
        TextView home_team_name;
        @BindView(R.id.home_team_image)
        ImageView home_team_image;
        @BindView(R.id.away_team_name)
        TextView away_team_name;
        @BindView(R.id.away_team_image)
        ImageView away_team_image;
        @BindView(R.id.match_score)
        TextView match_score;
        @BindView(R.id.match_status)
        TextView match_status;
        @BindView(R.id.match_details)
        View match_details;

        FutbolMatch match;

        public ViewHolderHausMatchPost(ViewGroup parent) {
            super(parent, R.layout.article_item_layout3_match);
        }

        @Override
        protected void prepareBinding() {
            match = null;
            post = null;
            postAuthor = null;
            repostAuthor = null;
        }

        /**
         * currentUser is dereferenced in several branches, so a signed-in user is assumed here.
         */
        @Override
        protected void onBind(Post pageItem, int position, Contact user, Room room) {
            currentUser = AppPreferences.getCurrentUserFromContext(itemView.getContext());
            if( currentUser == null ) {
                currentUser = AppPreferences.getCurrentUserFromContext(itemView.getContext());
            }
            post = (Post2) pageItem.getSource();
            postAuthor = post.getAuthor();
            repostAuthor = post.getRepostOwner();

            Room postRoom = post.getRoom();
            if( postRoom == null && post.getGroupId() != null ) {
                postRoom = new Room();
                postRoom.setId(post.getGroupId());
            }

            // When the post is a repost, authorship is checked against the reposter instead of the
            // original author.
            boolean isCurrentAuthor = currentUser != null && currentUser.getId().equals(postAuthor.getId());
            if (repostAuthor != null) {
                isCurrentAuthor = currentUser != null && currentUser.getId().equals(repostAuthor.getId());
            }
            if( AppPreferences.isCurrentUser(activityRef.get(), postAuthor) ) {
                int avatarResId = EntityCache.getAvatarResId(activityRef.get(), currentUser.getId());
                String avatarUrl = currentUser.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(ownerThumbnail, 75, avatarUrl, avatarResId, new ImageOptions2());
            } else {
                int avatarResId = EntityCache.getAvatarResId(activityRef.get(), postAuthor.getId());
                String avatarUrl = postAuthor.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(ownerThumbnail, 75, avatarUrl, avatarResId, new ImageOptions2());
            }

            // The shown comment count is replies minus likes minus one, floored at 0: 10 replies
            // and 4 likes show 5, and 3 replies with 3 likes show 0.
            int likeCount = post.getLikeCount();
            int commentCount = post.getReplyCount();
            commentCount = commentCount - likeCount - 1;
            if( commentCount < 0 ) {
                commentCount = 0;
            }
            // One point uses the singular string, larger totals replace {count} with an
            // abbreviated number, and zero points are hidden on the user's own post and shown as a
            // zero message on others.
            Long pointsAmount = post.getTotalPoints();
            if (pointsAmount > 0) {
                points_text.setVisibility(View.VISIBLE);
                if (pointsAmount == 1) {
                    points_text.setText(R.string.post_point_message);
                } else {
                    String text = activityRef.get().getResources().getString(R.string.post_points_message);
                    text = text.replace("{count}", "" + FormatUtils.abbreviateNumber(pointsAmount));
                    points_text.setText(text);
                }
            } else {
                if (post.getAuthor().getId().equals(currentUser.getId())) {
                    points_text.setVisibility(View.GONE);
                } else {
                    points_text.setText(R.string.zero_post_points_message);
                    points_text.setVisibility(View.VISIBLE);
                }
            }
            points_text.setOnClickListener(this);
            // One and two comments have their own strings, larger counts fill {count}, and zero
            // shows the zero message.
            if (commentCount > 0) {
                comments_text.setVisibility(View.VISIBLE);
                if (commentCount == 1) {
                    comments_text.setText(R.string.post_comment_message);
                } else if( commentCount == 2 ) {
                    comments_text.setText(R.string.post_two_comments_message);
                } else {
                    String text = activityRef.get().getResources().getString(R.string.post_comments_message);
                    text = text.replace("{count}", "" + FormatUtils.abbreviateNumber(commentCount));
                    comments_text.setText(text);
                }
            } else {
                comments_text.setVisibility(View.VISIBLE);
                comments_text.setText(R.string.zero_post_comments_message);
            }
            id_btn_commments_wrapper.setOnClickListener(this);
            comments_text.setOnClickListener(this);
            id_btn_options.setOnClickListener(this);
            String postDate = DateText.formatTimeAgo(activityRef.get(), post.getCreatedDate());
            post_date.setText(postDate);

            ownerThumbnail.setOnClickListener(this);

            // Without a hub group, the like button is INVISIBLE, which keeps its space.
            id_btn_like_wrapper.setVisibility(View.VISIBLE);
            if( AppPreferences.getHubGroup(activityRef.get()) == null ) {
                id_btn_like_wrapper.setVisibility(View.INVISIBLE);
            }
            id_btn_reposts_wrapper.setOnClickListener(this);

            // The like icon is on when the user has liked or commented. A long press opens points,
            // and a click likes or unlikes.
            boolean isLiked = post.hasLikesOrComments(currentUser);
            DraweeLoader.getInstance().loadResource(id_btn_like, isLiked ? R.drawable.ic_like_on : R.drawable.ic_like_off);
            id_btn_like_wrapper.setOnLongClickListener(this);
            id_btn_like_wrapper.setOnClickListener(this);

            // The repost button shows for posts by others. It is hidden when the user is the
            // original author. When the user only reposted someone else's post, its visibility is
            // left as it was.
            if (!isCurrentAuthor) {
                id_btn_reposts_wrapper.setVisibility(View.VISIBLE);
            } else {
                if (currentUser != null && currentUser.getId().equals(postAuthor.getId())) {
                    id_btn_reposts_wrapper.setVisibility(View.GONE);
                }
            }

            if ( repostAuthor != null && !repostAuthor.getId().equals(postAuthor.getId())) {
                repost_header.setVisibility(View.VISIBLE);
                String text = activityRef.get().getString(R.string.reposted_ago);
                text = text.replace("{name}", "" + repostAuthor.buildName(true));
                repost_header_reposter.setText(text);
                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }

            id_article_owner_name.setText(postAuthor.buildName(true));
            id_article_owner_name.setOnClickListener(this);

            // The match block reads home and away teams, so both must be set on the match.
            match = post.getEntity(FutbolMatch.class);
            if( match != null ) {
                FutbolMatch match1 = match;
                FutbolTeam team1 = match1.getHomeTeam();
                FutbolTeam team2 = match1.getAwayTeam();
                home_team_name.setText(team1.getName());
                away_team_name.setText(team2.getName());
                AppUtils.loadFutbolTeamLogo(activityRef.get(), team1, home_team_image, true);
                AppUtils.loadFutbolTeamLogo(activityRef.get(), team2, away_team_image, true);
                // Played or ongoing matches show the score with HT, Pen, FT or the match's status
                // string.
                if( match1.isPlayedOrOngoing() ) {
                    // final score
                    String score = match1.getScoreText();
                    match_score.setText(score);
                    if( match1.isHalfTime() ) {
                        match_status.setText("HT");
                    } else if( match1.isPlayed() ) {
                        if (match1.isFinishedInPenalties()) {
                            match_status.setText("Pen");
                        } else {
                            match_status.setText("FT");
                        }
                    } else if( match1.isOngoing() ) {
                        match_status.setText(match1.getStatusStr());
                    } else {
                        match_status.setText(match1.getStatusStr());
                    }
                } else if( match1.isScheduledForPlay() ) {
                    match_score.setText("---");
                    match_status.setText("---");

                    // Set time
                    if( match1.getTime() != null ) {
                        match_score.setText(DateText.formatTime(activityRef.get(), match1.getDate()));
                    }
                    if( match1.getDate() != null ) {
                        String desc = DateText.formatRelativeDay(activityRef.get(), match1.getDate());
                        match_status.setText(desc);
                    }
                } else if( match1.isPostponed() ) {
                    // Set time
                    if( match1.getTime() != null ) {
                        match_score.setText(DateText.formatTime(activityRef.get(), match1.getDate()));
                    } else {
                        match_score.setText("---");
                    }
                    match_status.setText(activityRef.get().getResources().getString(R.string.postponed_abbr));
                } else {
                    match_score.setText("---");
                    match_status.setText("---");
                }
                match_details.setOnClickListener(this);
            }

        }

        /**
         * A long press on like opens the points screen for other users' posts: the upgraded screen
         * for active users, the basic one otherwise, both with request code 47. On the user's own
         * post it returns false.
         */
        @Override
        protected boolean onItemLongClick(View view, Post post) {
            if (view.getId() == R.id.id_btn_like_wrapper) {
                if( this.post.getAuthor().getId().equals(currentUser.getId()) ) {
                    return false;
                }
                Intent intent = new Intent(activityRef.get(), PointsActivity.class);
                if (AppUtils.isActiveUser(activityRef.get())) {
                    intent = new Intent(activityRef.get(), UpgradedPointsActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                activityRef.get().startActivityForResult(intent, 47);
                return true;
            }
            return super.onItemLongClick(view, post);
        }

        @Override
        public void onItemClick(View view, Post thread) {
            // Loads the latest match data, then caches either the loaded match or the bound one
            // under "match_" plus the match id, and opens the details screen with request code 61.
            if( view.getId() == R.id.match_details ) {
                final FutbolMatch heldMatch = match;
                MatchTask task = new MatchTask(activityRef.get(), heldMatch.getId(), false, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch match) {
                        if( match != null ) {
                            R360Application.putCached("match_" + heldMatch.getId(), match);
                        } else {
                            R360Application.putCached("match_" + heldMatch.getId(), heldMatch);
                        }
                        Intent intent = new Intent(activityRef.get(), MatchDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", heldMatch.getId());
                        activityRef.get().startActivityForResult(intent, 61);
                    }
                });
                task.start();
            } else if( view.getId() == R.id.id_btn_like_wrapper ) {
                int pointsGiven = this.post.getScoreOf(currentUser);
                if( pointsGiven > 0 ) {
                    return;
                }
                if( this.post.hasLikesOrComments(currentUser)) {
                    unlikePost(this.post);
                } else {
                    NFTsForumPostsAdapter.this.onItemLongClick(this.post, null, false);
                }
            } else if( view.getId() == R.id.points_text ) {
                if( post.getAuthor().getId().equals(currentUser.getId()) ) {
                    Intent intent = new Intent(activityRef.get(), ThreadPointsActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                    activityRef.get().startActivityForResult(intent, 47);
                } else {
                    if (post.getTotalPoints() > 0 ) {
                        Intent intent = new Intent(activityRef.get(), ThreadPointsActivity.class);
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                        activityRef.get().startActivityForResult(intent, 47);
                    } else {
                        Intent intent = new Intent(activityRef.get(), PointsActivity.class);
                        if (AppUtils.isActiveUser(activityRef.get())) {
                            intent = new Intent(activityRef.get(), UpgradedPointsActivity.class);
                        }
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                        activityRef.get().startActivityForResult(intent, 47);
                    }
                }
            } else if (view.getId() == R.id.id_btn_commments_wrapper || view.getId() == R.id.comments_text ) {
                Intent intent = new Intent(activityRef.get(), ThreadCommentsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                activityRef.get().startActivityForResult(intent, 47);
            } else if( view.getId() == R.id.id_btn_options ) {
                QuickOptionsDialogFragment.ItemClickListener listener = new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction item) {
                        if( item.getKey() != null ) {
                            if( item.getKey().length() > 0 ) {
                                if( item.getKey().equals("delete_post") ) {
                                    ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
                                    dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                        // Delete cancels load-more, then deletes silently. An
                                        // embedded adapter finishes the activity, and otherwise
                                        // the row is removed at once, without waiting for the
                                        // task. The task's callback only clears loadMoreTask.
                                        @Override
                                        public void onConfirm() {
                                            refreshThread();
                                            DeleteThreadTask deleteTask = new DeleteThreadTask(activityRef.get(), null, post, null, new DeleteThreadTask.DeleteListener() {
                                                @Override
                                                public void onDeleted(Room room, Post2 post, Draft draft) {
                                                    openThread();
                                                }
                                            });
                                            deleteTask.setSilent(true);
                                            deleteTask.start();
                                            NFTsForumPostsAdapter _adapter = getAdapter();
                                            if (_adapter.embedded) {
                                                _adapter.activityRef.get().finish();
                                            } else {
                                                _adapter.removeItemFor(post);
                                            }
                                        }

                                        @Override
                                        public void onSecondaryConfirm() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    dialog.showDialog(activityRef.get().getSupportFragmentManager());
                                } else if( item.getKey().equals("edit_post") ) {
                                    if( actionListenerRef != null ) {
                                        actionListenerRef.get().onItemClicked(post, 0);
                                    }
                                } else if( item.getKey().equals("mark_spam_post") ) {
                                    Intent intent = new Intent(activityRef.get(), ReportContentActivity.class);
                                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                    intent.putExtra("isReply", false);
                                    activityRef.get().startActivityForResult(intent, 50);
                                    activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                                }
                            }
                        }
                    }
                };
                ActionMenus.postSpamMenu(activityRef.get(), currentUser, post, listener).showDialog(activityRef.get().getSupportFragmentManager());
            } else if( view.getId() == R.id.id_article_owner_img || view.getId() == R.id.id_article_owner_name ) {
                AppUtils.openContactDetails(activityRef.get(), postAuthor, null);
                if( this.videoView != null && this.videoView.isPlaying() ) {
                    this.videoView.pause();
                }
            } else if( view.getId() == R.id.id_btn_reposts_wrapper ) {
                boolean isManageable = false;
                if( team != null && team.getForum(R360Application.getLanguage()) != null ) {
                    Room teamForum = team.getForum(R360Application.getLanguage());
                    if( teamForum != null ) {
                        teamForum.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, teamForum.getId()));
                        isManageable = teamForum.canManage();
                    }
                }
                if( isManageable ) {
                    final String repostMessage = "reposted by " + AppPreferences.getCurrentUserFromContext(activityRef.get()).getFullName();
                    new com.cocosw.bottomsheet.BottomSheet.Builder(activityRef.get()).sheet(R.menu.repost_options)
                            .listener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case R.id.repost_team_chat:
                                            Room chatRoom = team.getChatRoom(R360Application.getLanguage());
                                            if (chatRoom != null) {
                                                new RepostTask(activityRef.get(), repostMessage, chatRoom, post, new RepostTask.RepostListener() {
                                                    @Override
                                                    public void onReposted(Post2 originalPost, Post2 repostedPost) {

                                                    }
                                                }, false, false).start();
                                            }
                                            break;
                                        case R.id.repost_news:
                                            Room newsRoom = team.getNewsRoom(R360Application.getLanguage());
                                            if (newsRoom != null) {
                                                new RepostTask(activityRef.get(), repostMessage, newsRoom, post, new RepostTask.RepostListener() {
                                                    @Override
                                                    public void onReposted(Post2 originalPost, Post2 repostedPost) {

                                                    }
                                                }, false, false).start();
                                            }
                                            break;
                                        // Only a hub-group repost passes this adapter as listener,
                                        // so onReposted adds the repost to this feed. The other
                                        // targets use empty listeners.
                                        case R.id.repost_haus:
                                            refreshThread();
                                            new RepostTask(activityRef.get(), repostMessage, AppPreferences.getHubGroup(activityRef.get()), post, getAdapter(), false, false).start();
                                            break;
                                        case R.id.repost_best_of:
                                            Room teamForum = team.getForum(R360Application.getLanguage());
                                            if (teamForum != null) {
                                                new RepostTask(activityRef.get(), repostMessage, teamForum, post, new RepostTask.RepostListener() {
                                                    @Override
                                                    public void onReposted(Post2 originalPost, Post2 repostedPost) {

                                                    }
                                                }, false, false).start();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).build().show();

                } else {
                    refreshThread();
                    Room hubGroup = AppPreferences.getHubGroup(activityRef.get());
                    final String repostMessage = "reposted by " + currentUser.getFullName();
                    new RepostTask(activityRef.get(), repostMessage, hubGroup, post, NFTsForumPostsAdapter.this, false, false).start();
                }
            } else if( view.getId() == R.id.repost_header ) {
                if( repostAuthor == null ) {
                    return;
                }
                AppUtils.openContactDetails(activityRef.get(), repostAuthor, null);
                if( this.videoView != null && this.videoView.isPlaying() ) {
                    this.videoView.pause();
                }
            }
        }

        final NFTsForumPostsAdapter getAdapter() {
            return NFTsForumPostsAdapter.this;
        }

    }

    /**
     * Note row for view type 9 that shows how long until the user may post again. The row's source
     * must be a FutbolBaseTeam.
     */
    public class ViewHolderRemainPostTime extends MediaHolder<Post> {
        @BindView(R.id.top_wrapper)
        public View top_wrapper;
        @BindView(R.id.arrow_wrapper)
        public View arrow_wrapper;
        @BindView(R.id.top_text)
        public TextView top_text;
        @BindView(R.id.id_arrow)
        public ImageView id_arrow;
        @BindView(R.id.top_view)
        View top_view;

        public ViewHolderRemainPostTime(ViewGroup parent, int layout) {
            super(parent, layout);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {
            this.arrow_wrapper.setVisibility(View.GONE);
            final FutbolBaseTeam _team = (FutbolBaseTeam) item.getSource();
            // A null cooldown text becomes empty, so the {time} placeholder is still replaced.
            String remainingTime = AppUtils.getPostCooldownText(itemView.getContext(), _team);
            if (remainingTime == null) {
                remainingTime = "";
            }
            String remain = itemView.getResources().getString(R.string.recently_changed_team_remain_post_time);
            remain = remain.replace("{time}", remainingTime);
            top_text.setText(remain);
            int color = ContextCompat.getColor(itemView.getContext(), R.color.dark_red);
            top_view.setBackgroundColor(color);
            top_text.setTextColor(Color.WHITE);
        }

        @Override
        public void onItemClick(View view, Post post) {

        }
    }

    /**
     * Flat post row for score predictions (view type 10). It binds as FlatPostHolder does, then
     * hides the NFT block, points, no-media block, title and body.
     */
    public class CompactFlatPostHolder extends FlatPostHolder {
        public CompactFlatPostHolder(ViewGroup parent) {
            super(parent, false, NFTsForumPostsAdapter.this);
        }

        @Override
        protected void onBind(Post pageItem, int position, Contact thread, Room room) {
            super.onBind(pageItem, position, thread, room);
            this.nft_wrapper.setVisibility(View.GONE);
            this.points_text.setVisibility(View.GONE);
            this.no_media_wrapper.setVisibility(View.GONE);
            this.id_title.setVisibility(View.GONE);
            this.id_body.setVisibility(View.GONE);
        }
    }
}
