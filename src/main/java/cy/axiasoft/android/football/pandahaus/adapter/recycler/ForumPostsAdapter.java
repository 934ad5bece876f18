/*
 * Feeds a RecyclerView with a forum section's threads from one flat list of Post rows, where a
 * header, an optional dismissable promo, pending drafts, pinned threads, other threads and a
 * trailing status row sit side by side. changeFilter resets the list and loads page 1 through
 * ThreadPageLoadTask. The task's callbacks set hasMore, loading and loadState, and show or remove
 * the status row; scrolling near the end asks for the next page. Row holders post click events
 * through ActivityStatus.tracker, and the Otto-subscribed methods here turn some of them into
 * option menus, pin dialogs or row removals.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.event.LinkedHeader;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.event.SourcedItem;
import cy.axiasoft.android.football.pandahaus.event.UnitHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.RankedItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.ForumPostsFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        LoadListener, ThreadPageLoadTask.ThreadPageListener {

    /**
     * What the status row shows. Every caller of showLoadMoreItem sets this first, so the posted
     * rebind draws the new state.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * Holds every row, special ones included, in adapter order, and the positions passed to notify
     * calls are indexes into this list. Lookups by indexOf rely on Post equality following the id,
     * because a fresh Post carrying only an id is used to find the header, promo and thread rows.
     */
    private final List<Post> items = new ArrayList<Post>();
    /**
     * Holds the last page's "more pages" flag. The scroll listener loads a page only when this is
     * set and loading is false.
     */
    private boolean hasMore = false;
    /**
     * True from the moment a page request starts until one of the load callbacks clears it.
     */
    private boolean loading = false;

    AbstractActivity activity;
    Room forumSection = null;
    /**
     * Read by getItemViewType and the scroll listener. A list, or a grid with span 1, gives list
     * rows; a wider grid gives grid cells.
     */
    RecyclerView.LayoutManager layoutManager;
    String query = null;
    private SwipeRefreshLayout swipeRefresh;

    public static final String TAG = ForumPostsAdapter.class.getSimpleName();

    Contact currentUser = null;
    /**
     * Last requested page, counting from 1. The load_more button and scroll paging increase it,
     * and the error retry reuses it unchanged.
     */
    int page = 1;
    /**
     * The single placeholder Post reused as the status row. Holding the same instance lets
     * showLoadMoreItem and removeLoadMoreItem find it with indexOf.
     */
    Post loadMoreItem;
    /**
     * Reserved ids for the status row, the promo and the header. Real thread and draft ids must
     * not equal them, or those rows would be taken for special ones.
     */
    Long loadMoreId = (long) -300;
    Long dismissableId = (long) -200;
    Long headerId = (long) -100;

    /**
     * Hooks the scroll listener to the list so paging follows scrolling, and creates the status
     * placeholder. No page is requested here; the first load comes from changeFilter.
     */
    public ForumPostsAdapter(AbstractActivity activity, Room forumSection,
            RecyclerView recyclerView,
            RecyclerView.LayoutManager layoutManager, SwipeRefreshLayout swipeRefresh_) {
        this.activity = activity;
        this.swipeRefresh = swipeRefresh_;
        this.layoutManager = layoutManager;
        this.forumSection = forumSection;
        recyclerView.addOnScrollListener(scrollListener);
        initLoadMoreItem();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 8 loading row, 0 header, 1/2 dismissable promo, 3 pending post,
    // 4/6 pinned thread (list/grid), 5/7 thread (list/grid)
    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        // The status placeholder is checked first, so it never reaches the getSource checks below.
        if (item.isPlaceholder()) {
            return 8;
        }

        // Expanded marks the header and the promo. Any expanded row without the promo id is the
        // header; the promo is then split by rank, and a rank other than 1 or 2 falls through to
        // the source checks.
        if (item.isExpanded()) {
            if (!item.getId().equals(dismissableId)) {
                return 0;
            }
            // Only rows added by showDismissablePromo carry dismissableId, and those are
            // RankedItem, so the cast holds.
            int rank = ((RankedItem) item).getRank();
            if (rank == 1) {
                return 1;
            }
            if (rank == 2) {
                return 2;
            }
        }

        // Drafts get the pending row whatever the layout manager is.
        Entity entity = item.getSource();
        if (entity instanceof PostDraft) {
            return 3;
        }

        // Pinned threads get their own types, but onCreateViewHolder maps 4 to the same list
        // holder as 5 and 6 to the same grid holder as 7. A grid with span 1 counts as a list, so
        // a span of 2 gives 6 here, and any other manager gives 4.
        if (entity instanceof Post2 && ((Post2) entity).isPinned()) {
            if (layoutManager instanceof GridLayoutManager) {
                int span = ((GridLayoutManager) layoutManager).getSpanCount();
                if (span == 1) {
                    return 4;
                }
                return 6;
            }
            return 4;
        }

        // Unpinned threads follow the same rule: span 1 or a non-grid manager gives 5, any other
        // span gives 7.
        if (layoutManager instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) layoutManager).getSpanCount();
            if (span == 1) {
                return 5;
            }
            return 7;
        }
        return 5;
    }

    /**
     * Returns null for out-of-range positions rather than throwing, so showDismissablePromo can
     * probe position 0 even when the list is empty.
     */
    public Post getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Also refreshes currentUser, which onBindViewHolder passes to every holder;
     * notifyDataSetChanged rebinds all rows with it.
     */
    public void initLoadMoreItem() {
        currentUser = AppPreferences.getCurrentUserFromContext(activity);
        loadMoreItem = new Post();
        loadMoreItem.setPlaceholder(true);
        loadMoreItem.setId(loadMoreId);
        notifyDataSetChanged();
    }

    /**
     * The change is posted to a Handler on the calling thread's Looper, so it runs after the
     * current call returns. If the row is already present it is only rebound, so ViewHolderLoading
     * picks up the new loadState; otherwise it is appended as the last row.
     */
    private void showLoadMoreItem() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(loadMoreItem);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    items.add(loadMoreItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });

    }

    /**
     * An equal row is replaced in place and keeps its position; a new row goes in at
     * findInsertIndex, above the first unpinned thread. It does not notify, because
     * onThreadsLoaded calls notifyDataSetChanged after its loop.
     */
    private void upsertItem(Post item) {
        int i = items.indexOf(item);
        if (i >= 0) {
            items.set(i, item);
        } else {
            i = findInsertIndex();
            items.add(i, item);
        }
    }

    /**
     * Every holder created below extends MediaHolder, so the cast holds. The holder receives the
     * row, its position, the current user and the section.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post item = getItem(position);
        MediaHolder holderMedia = (MediaHolder) holder;
        holderMedia.bindWithPayload(item, position, currentUser, forumSection);
    }

    /**
     * Maps the types from getItemViewType to holders. The rank 1 and rank 2 promos share a holder
     * class but inflate different layouts, and types 6, 7 and any unlisted value get the grid
     * holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 8) {
            return new ViewHolderLoading(parent);
        }
        if (viewType == 1) {
            return new ViewHolderDismissable(parent, R.layout.penthaus_orientation);
        }
        if (viewType == 2) {
            return new ViewHolderDismissable(parent, R.layout.slide_orientation);
        }
        if (viewType == 0) {
            return new ViewHolderHeader(parent);
        }
        if (viewType == 3) {
            return new VHForumItemPending(parent);
        }
        if (viewType == 5 || viewType == 4) {
            return new VHForumItem(parent);
        }
        return new VHForumGridItem(parent);
    }

    /**
     * Cancels the previous page load with interruption before a new one replaces loadTask or the
     * filter changes.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Inserts the rank-1 promo only for a logged-in user in a section where posting is allowed. It
     * also requires that the per-user preference built from FORUM_1 is still true, which is the
     * default. The preference file name ends with the user's nickname, so each account keeps its
     * own dismissal.
     */
    private void showDismissablePromo() {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (currentUser == null || !RoomPermissions.isPostable(forumSection)) {
            return;
        }

        RankedItem dismissablePromo = null;
        String promoKey = "FORUM_";

        boolean showFirstTime = PrefsStore.getBooleanWithContext(
                InviteSharer.dismissableMessageKey(promoKey + 1), true,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser
                        .getNickname2(), activity);

        if (showFirstTime) {
            dismissablePromo = new RankedItem(promoKey, 1);
        }

        if (dismissablePromo == null) {
            return;
        }

        // The lock on items is reentrant, so this nested block is fine when refreshPromo already
        // holds it.
        synchronized (items) {
            dismissablePromo.setExpanded(true);
            dismissablePromo.setId(dismissableId);
            Post header = getItem(0);
            // The promo goes right below the header when the header is at position 0, and at the
            // top otherwise.
            if (header != null && header.isExpanded()) {
                items.add(1, dismissablePromo);
                notifyItemInserted(1);
            } else {
                items.add(0, dismissablePromo);
                notifyItemInserted(0);

            }

        }

    }

    /**
     * The current page load, kept so cancelLoadTask can stop it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask = null;

    /**
     * Removes any existing promo row, then re-runs showDismissablePromo, which re-reads the
     * preference. This keeps at most one promo row in the list.
     */
    public void refreshPromo() {
        synchronized (items) {
            Post dismissable = new Post();
            dismissable.setId(dismissableId);
            int i = items.indexOf(dismissable);
            if (i >= 0) {
                items.remove(i);
                notifyItemRemoved(i);
            }
            showDismissablePromo();
        }

    }

    /**
     * Same as refreshPromo: the promo comes back if its preference still allows it.
     */
    public void hidePromo() {
        refreshPromo();
    }

    /**
     * Order matters here. loadState is set before showLoadMoreItem so the status row shows the
     * spinner, and the old task is cancelled before loadTask is replaced.
     */
    private void loadPage(int pageNumber) {
        loadState = ListItemState.STATE_LOADING;
        showLoadMoreItem();
        cancelLoadTask();
        // The adapter is registered both as the page listener and as the BaseTask listener, so
        // page data and plain results both come back to this class.
        loadTask = new ThreadPageLoadTask(activity, forumSection, query, true, this);
        ((ThreadPageLoadTask) loadTask).setListener(this);
        ((BaseTask) loadTask).setListener(this);
        loading = true;
        // Runs on the thread-pool executor, so a page load does not queue behind other AsyncTasks
        // on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(pageNumber));
    }

    /**
     * loading is set before the request starts, so further onScrolled calls in the same scroll
     * cannot advance page twice.
     */
    private void loadNextPage() {
        loading = true;
        page++;
        loadPage(page);
    }

    /**
     * Turns the status row into the error view, whose click retries the same page, and stops
     * scroll paging by clearing hasMore.
     */
    @Override
    public void onThreadsLoadFailed() {
        hasMore = false;
        loading = false;
        loadState = ListItemState.STATE_WARN;
        showLoadMoreItem();
        if (swipeRefresh != null) {
            // The pull-to-refresh spinner is stopped after 100 ms on a Handler of the calling
            // thread; onThreadsLoaded, onResult and onLoaded end the same way.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100L);

        }
    }

    /**
     * Resets the list to a single new header row, then loads page 1. invalidateOptionsMenu lets
     * the activity rebuild its menu for the new section.
     */
    public void changeFilter(Room section, String query) {
        cancelLoadTask();
        page = 1;
        this.forumSection = section;
        this.query = query;
        this.activity.invalidateOptionsMenu();

        // The header is marked by being expanded and carrying headerId, which getItemViewType and
        // countDataItems rely on.
        Post header = new Post();
        header.setExpanded(true);
        header.setId(headerId);

        items.clear();
        items.add(header);

        notifyDataSetChanged();
        // Runs after the list has been reset, so the promo, if allowed, lands right below the new
        // header; the status row is appended later by the runnable that loadPage posts.
        hidePromo();
        loadPage(page);
    }

    /**
     * Rebinds all rows so the header shows or hides add_image for the new role.
     */
    public void setUserLevel(MemberRole userLevel) {
        this.userLevel = userLevel;
        notifyDataSetChanged();
    }

    /**
     * Stays null until setUserLevel is called; the header treats null like a role below MEMBER.
     */
    MemberRole userLevel = null;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Number of rows before the end at which the next page is requested.
        private int threshold = 5;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Despite the names, firstVisibleItem holds the number of attached child views and
            // lastVisibleItem holds the first visible position; their sum approximates the
            // position just past the last visible row. Example: 10 children from position 32 with
            // 45 rows gives 42 >= 40, so the next page loads.
            int firstVisibleItem = layoutManager.getChildCount();
            int totalItemCount = getItemCount();
            int lastVisibleItem = 0;
            // GridLayoutManager extends LinearLayoutManager, so this first branch covers grids as
            // well; any other manager leaves the position at 0.
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            if (!loading && hasMore) {
                if (firstVisibleItem + lastVisibleItem >= totalItemCount - threshold) {
                    loadNextPage();
                }
            }
        }
    };

    /**
     * Wraps each Post2 as a row carrying the thread id. Pinned threads are upserted among the
     * leading rows, so a pinned thread already shown is replaced rather than duplicated. Other
     * threads are appended to the end of the list.
     */
    @Override
    public void onThreadsLoaded(Pair<Boolean, List<Post2>> data, int pageNumber) {
        loading = false;
        for (Entity entity : data.second) {
            if (entity instanceof Post2) {
                Post2 thread = (Post2) entity;
                Post item= new Post();
                item.setSource(thread);
                item.setId(thread.getId());
                if (thread.isPinned())
                    upsertItem(item);
                else
                    items.add(item);
            }
        }
        // A single full refresh covers all rows added in the loop above.
        notifyDataSetChanged();
        // Only the first page scrolls back to the top; later pages keep the scroll position.
        if (pageNumber <= 1) {
            layoutManager.scrollToPosition(0);
        }

        // data.first carries the "more pages" flag. The status row is removed in every case except
        // an empty first page, where it becomes the empty view.
        if (data.first) {
            hasMore = true;
            removeLoadMoreItem();
        } else {
            hasMore = false;
            // Example: [header, status] gives 2 - 2 = 0 data rows, so page 1 shows the empty text.
            int size = countDataItems();
            if (pageNumber == 1 && size <= 0) {
                loadState = ListItemState.STATE_EMPTY;
                showLoadMoreItem();
            } else {
                removeLoadMoreItem();
            }

        }

        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100L);

        }

    }

    /**
     * Position where the data rows start, found as the list size minus the data rows. Example:
     * [header, promo, t1, t2] gives 4 - 2 = 2, the position of t1. The result is never negative.
     */
    private int findTailIndex() {
        int index = items.size() - countDataItems();
        return index < 0 ? 0 : index;
    }

    // Index of the first item that is not a pinned thread
    private int findInsertIndex() {
        int index = 0;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            Post item = items.get(i);

            // Rows whose source is not a Post2, such as the header, the promo and drafts, are
            // stepped over. So [header, promo, pinned, t1] gives 3, and a list with no unpinned
            // thread gives its size.
            Entity entity = item.getSource();
            if (entity != null && (entity instanceof Post2)) {
                Post2 thread = (Post2) entity;
                if (!thread.isPinned()) {
                    break;
                }
            }
            index++;

        }

        return index;
    }

    // Item count without the loading row, the header and the promo
    private int countDataItems() {
        // Example: [header, promo, t1, t2, status] gives 5 - 3 = 2.
        int size = items.size();
        if (size > 0) {
            if (items.indexOf(loadMoreItem) >= 0) {
                size--;
            }
            // A fresh Post with only the special id is enough to find the row, because the lookup
            // goes through equality by id.
            Post t2 = new Post();
            t2.setId(headerId);
            if (items.indexOf(t2) >= 0) {
                size--;
            }
            t2 = new Post();
            t2.setId(dismissableId);
            if (items.indexOf(t2) >= 0) {
                size--;
            }
        }
        return size;
    }

    /**
     * Posted like showLoadMoreItem. Both post to the calling thread's queue, so a show followed by
     * a remove from the same thread runs in that order.
     */
    private void removeLoadMoreItem() {

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(loadMoreItem);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });

    }

    /**
     * Result from the BaseTask listener. Both messages are ignored, and the status row switches to
     * the error view as in onThreadsLoadFailed.
     */
    @Override
    public void onResult(final String message, final String errorMessage) {

        hasMore = false;
        loading = false;
        loadState = ListItemState.STATE_WARN;
        showLoadMoreItem();
        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100L);

        }
    }

    /**
     * Ends paging and turns the status row into the empty view.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        loading = false;
        loadState = ListItemState.STATE_EMPTY;
        showLoadMoreItem();
        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100L);

        }
    }

    /**
     * Status row bound to the shared loadMoreItem. It draws the adapter's loadState rather than
     * anything on its item, so a rebind is how a state change reaches the screen.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {

        @BindView(R.id.loading)
        public View loading;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.empty_text)
        public TextView empty_text;
        @BindView(R.id.error)
        public View error;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        /**
         * All four views are hidden first and only the one matching loadState is shown, so a
         * recycled holder never shows two states at once.
         */
        @Override
        protected void onBind(Post item, int position, Contact owner, Room section) {
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                // Sort mode 3, the mode whose header button is toggleButtonWatched, gets its own
                // empty text; other modes use the general one.
                int sortMode = AppPreferences.getForumSortMode(activity, section);
                if (sortMode == 3) {
                    empty_text.setText(R.string.no_watched_threads);
                } else {
                    empty_text.setText(R.string.empty_list);
                }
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
         * load_more advances page before loading it, while error retries the current page without
         * changing it.
         */
        @Override
        public void onItemClick(View v, Post item) {
            if (v.getId() == R.id.load_more) {
                loadPage(++page);
            } else if (v.getId() == R.id.error) {
                loadPage(page);
            }

        }

        @Override
        protected void prepareBinding() {

        }
    }

    /**
     * Replaces the thread's existing row with a fresh wrapper and rebinds it; a thread not in the
     * list is ignored.
     */
    public void onThreadUpdated(Post2 thread) {
        synchronized (items) {
            Post item = new Post();
            item.setSource(thread);
            item.setId(thread.getId());
            int index = items.indexOf(item);
            if (index >= 0) {
                items.set(index, item);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Removes the thread's row if present, found by its id; otherwise does nothing.
     */
    public void onThreadRemoved(Post2 thread) {
        synchronized (items) {
            Post item = new Post();
            item.setSource(thread);
            item.setId(thread.getId());
            int index = items.indexOf(item);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Receives a LinkedHeader, like the one VHForumItem posts from its options click, and opens
     * the spam/options menu. A ReportOptionsListener tied to this adapter and the selected thread
     * handles the menu choice.
     */
    @com.squareup.otto.Subscribe
    public void moreOptionsThread(LinkedHeader selected) {

        ActionMenus.postSpamMenu(activity, selected.header, selected.source,
                new ReportOptionsListener(ForumPostsAdapter.this, selected))
                .showDialog(activity.getSupportFragmentManager());
    }

    @com.squareup.otto.Subscribe
    public void deleteThread(EmptyHolder holder) {
        throw null;
    }

    /**
     * Keeps a pending draft's row in step with the post service, finding it by the draft's id.
     */
    public void onPendingPostUpdate(PostDraft draft) {
        Post item= new Post();
        item.setSource(draft);
        item.setId(draft.getId());
        Post mediaItem = null;
        // When the draft has a main location, that item takes over the row.
        if (draft.getMainLocation() != null) {
            mediaItem = new Post();
            mediaItem.setSource(draft.getMainLocation());
            mediaItem.setId(draft.getMainLocation().getId());
        }
        int index = items.indexOf(item);

        // The location item replaces the draft row in place. If neither row is present, it is
        // inserted once above the first unpinned thread; if only the location row exists, nothing
        // changes.
        if (mediaItem != null) {
            if (index >= 0) {
                items.set(index, mediaItem);
                notifyItemChanged(index);
            } else {
                index = items.indexOf(mediaItem);
                if (index < 0) {
                    synchronized (items) {
                        index = findInsertIndex();
                        items.add(index, mediaItem);
                        notifyItemInserted(index);
                    }
                }

            }
            removeLoadMoreItem();

            return;
        }
        // A new draft row goes above the first unpinned thread and is scrolled to the top of the
        // view.
        if (index < 0) {
            synchronized (items) {
                index = findInsertIndex();
                items.add(index, item);
                notifyItemInserted(index);
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
                } else if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
                }

                removeLoadMoreItem();
            }

        } else {
            // An existing draft row keeps its Post object and only gets the new draft as its
            // source before rebinding.
            Post oldItem = items.get(index);
            oldItem.setSource(draft);
            notifyItemChanged(index);
            // The stage travels in the draft's group name. Every update carrying FAIL scrolls to
            // the row and shows the toast again.
            if (PostService.Stage.FAIL.toString().equals(draft.getGroupName())) {
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
                } else if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
                }
                ToastUtil.showLongText(activity, "Failed to post. Check your WiFi.");

            }
            removeLoadMoreItem();

        }

    }

    /**
     * Row for a post still being sent. It shows upload progress, or a red failure text with a
     * retry button, and picks a thumbnail from the draft's body or attachment.
     */
    class VHForumItemPending extends MediaHolder<Post> {

        @BindView(R.id.media_thumbnail_wrapper)
        View media_thumbnail_wrapper;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.play_icon)
        ImageView play_icon;

        @BindView(R.id.thread_title)
        TextView threadTitle;
        @BindView(R.id.posting)
        TextView posting;
        @BindView(R.id.post_retry_progress)
        ProgressBar post_retry_progress;
        @BindView(R.id.post_retry_post)
        TextView post_retry_post;

        Post mediaItem = null;
        Post2 thread;
        Contact owner;

        PostDraft pendingPost = null;
        AttachedFile attachment = null;

        /**
         * Resets the fields onBind fills. mediaItem must start as null, because onBind only
         * assigns an attachment or local file while it is still empty.
         */
        @Override
        protected void prepareBinding() {
            mediaItem = null;
            thread = null;
            owner = null;
            pendingPost = null;
            attachment = null;

        }

        public VHForumItemPending(ViewGroup parent) {
            super(parent, R.layout.forum_thread_item_layout_new_pending);
        }

        @Override
        public void onBind(Post item, int position, Contact currentPanda, Room section) {
            // For a draft row, the thread comes from the draft's payload and the row may carry an
            // attachment; for any other row, the source itself is the thread.
            if (item.getSource() instanceof PostDraft) {
                pendingPost = (PostDraft) item.getSource();
                thread = (Post2) pendingPost.getPayload();
                attachment = pendingPost.getAttachment();

            } else {
                thread = (Post2) item.getSource();
            }

            owner = thread.getOwner();

            BbcodeParser threadData = new BbcodeParser(thread.getBody(), thread.getText(),
                    thread.getAttachments(), true);

            List<Post> blocks = threadData.buildBlocks();
            // The draft's attachment is added after the parsed blocks, so it is chosen only when
            // the body holds no media of its own. It is the remote file when one is set, and the
            // local file otherwise.
            if (attachment != null){
                if (attachment.getRemoteFile()!=null){
                    blocks.add(new AttachmentBlock(attachment.getRemoteFile()));
                }else{
                    blocks.add(new LocalFileBlock(attachment));
                }
            }
            // The last YouTube block wins over everything; otherwise the first attachment or
            // local-file block is used. Example: [attachment A, YouTube Y, local L] gives Y, and
            // [A, L] gives A.
            for (Post block : blocks) {

                if (block instanceof YouTubeItem) {
                    mediaItem = block;
                } else if (block instanceof AttachmentBlock) {
                    if (mediaItem == null) {
                        mediaItem = block;
                    }

                } else if (block instanceof LocalFileBlock) {
                    if (mediaItem == null) {
                        mediaItem = block;
                    }
                }
            }
            blocks.clear();
            if (attachment != null){
                // Progress comes from the attachment as a percentage, for example "Posting...
                // 40%".
                posting.setText("Posting... " + attachment.getProgress()+"%");
            }else{
                posting.setText("Posting... ");
            }
            posting.setTextColor(Color.BLACK);
            post_retry_post.setVisibility(View.GONE);
            post_retry_progress.setVisibility(View.VISIBLE);
            // A failed stage swaps the spinner for the retry button and shows the failure text in
            // red.
            if (PostService.Stage.FAIL.toString().equals(pendingPost.getGroupName())) {
                post_retry_post.setVisibility(View.VISIBLE);
                post_retry_progress.setVisibility(View.GONE);
                posting.setText("Failed to post. Check your WiFi.");
                posting.setTextColor(0xFFa40101);
                post_retry_post.setOnClickListener(this);
            }
            String title = null;

            if (owner.getNickname2() != null) {
                title = owner.getNickname2();
            } else {
                title = owner.getFullName();
            }

            // forum_title is a template whose {title} and {body} placeholders are filled from the
            // thread, with "(no topic)" for a missing title and an empty body for a missing body.
            Resources res = activity.getResources();
            String postText = res.getString(R.string.forum_title);
            postText = postText.replace("{title}",
                    thread.getText() == null ? "(no topic)" : thread.getText());
            postText = postText
                    .replace("{body}", thread.getBody() == null ? "" : thread.getBody());
            threadTitle.setText(Html.fromHtml(postText));
            if (mediaItem != null) {
                if (mediaItem instanceof YouTubeItem) {
                    YouTubeItem youtubeItem = (YouTubeItem) mediaItem;
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.content_play);
                    // Two cover image addresses are built from the video id, and the second is
                    // passed to the loader as its fallback.
                    String cover = "http://img.youtube.com/vi/" + youtubeItem.getVideoId()
                            + "/hqdefault.jpg";
                    String coverFallback = "http://img.youtube.com/vi/" + youtubeItem.getVideoId()
                            + "/sddefault.jpg";
                    if (cover != null) {
                        DraweeLoader.getInstance().loadUriWithShapeAndFallback(media_thumbnail, 100,
                                Uri.parse(cover), Uri.parse(coverFallback),
                                R.drawable.media_loading_brown, new ImageOptions());
                    }
                } else if (mediaItem instanceof AttachmentBlock) {

                    MediaFile media = (MediaFile) mediaItem.getSource();
                    // Media type 2 gets the small play overlay on its image-source thumbnail and
                    // type 3 gets the thumbnail alone; other types leave the thumbnail views
                    // untouched by this bind.
                    if (media.getMediaType() == 2) {
                        String thumbnail = null;
                        MediaFile2 source = media.getImageSource();
                        if (source != null) {
                            thumbnail = source.getUrl();
                        }
                        DraweeLoader.getInstance()
                            .loadResource(play_icon, R.drawable.content_play_small);
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail,
                            100, thumbnail, R.drawable.media_loading_brown, new ImageOptions());
                    } else if (media.getMediaType() == 3) {
                        String thumbnail = null;
                        MediaFile2 source = media.getImageSource();
                        if (source != null) {
                            thumbnail = source.getUrl();
                        }

                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance()
                            .loadStringOrResourceWithShape(media_thumbnail, 100, thumbnail,
                                R.drawable.media_thumbnail_default, new ImageOptions());
                    }
                } else if (mediaItem instanceof LocalFileBlock) {
                    // Local files load from their local URI, with an icon resource picked from the
                    // title's extension.
                    AttachedFile file = (AttachedFile) mediaItem.getSource();
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    String extension = FileUtils.getExtension(file.getTitle());

                    int imageId = FileTypes.getIconForExtension(extension);
                    DraweeLoader.getInstance().loadUriWithShape(file.getLocalUri(), media_thumbnail,
                            200, imageId,
                            new ImageOptions());
                }
            } else {

                // Rows without media still show the thumbnail area, using the expandable arrow
                // drawable.
                media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);
                DraweeLoader.getInstance().loadStringSmall(media_thumbnail, null,
                        R.drawable.expandable_arrow);
            }
            // Set on every bind so the click reaches onItemClick with this row.
            media_thumbnail_wrapper.setOnClickListener(this);

        }

        /**
         * A thumbnail click posts a SourcedItem with the thread and the chosen media, tagged with
         * the fragment's TAG and the adapter's current section.
         */
        @Override
        public void onItemClick(View v, Post item) {
            if (v.getId() == R.id.media_thumbnail_wrapper) {
                SourcedItem selected = new SourcedItem();
                selected.source = thread;
                selected.visible = true;
                selected.model = mediaItem;
                selected.title = ForumPostsFragment.TAG;
                selected.extra = forumSection;
                ActivityStatus.tracker.post(selected);
            } else if (v.getId() == R.id.post_retry_post) {

                // Retry first posts the row in a ModelHolder, which removePendingData uses to drop
                // the failed row. It then resubmits the same content to PostService.
                ModelHolder modelHolder = new ModelHolder();
                modelHolder.model = getItem();
                ActivityStatus.tracker.post(modelHolder);

                Intent intent = new Intent(v.getContext(), PostService.class);
                // A missing text or title is sent as an empty string.
                intent.putExtra("text", thread.getBody() == null ? "" : thread.getBody());
                intent.putExtra("title", thread.getText() == null ? "" : thread.getText());
                this.pendingPost.putPostExtras(intent);

                // A local attachment is re-sent as a MediaClip built from its local URI string.
                if (attachment!= null){
                    intent.putExtra("selectedItem",
                        new MediaClip(true, attachment.getLocalUri().toString()));

                }
                PostService.submitPost(v.getContext(), intent);

            }
        }
    }

    /**
     * Drops the row equal to the posted model, if present. A second call with the same model finds
     * nothing, as happens when DeleteDialogCallback calls this directly and then posts the same
     * holder while this adapter is registered on the bus.
     */
    @com.squareup.otto.Subscribe
    public void removePendingData(ModelHolder data) {
        synchronized (items) {
            int indx = items.indexOf(data.model);
            if (indx >= 0) {
                items.remove(indx);
                notifyItemRemoved(indx);
            }
        }
    }

    /**
     * List row for a published thread. It shows points, age, unread replies, owner, pin state, the
     * title with its body, and a thumbnail for the media chosen from the body.
     */
    class VHForumItem extends MediaHolder<Post> {

        @BindView(R.id.media_thumbnail_wrapper)
        View media_thumbnail_wrapper;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.play_icon)
        ImageView play_icon;

        @BindView(R.id.thread_replies)
        TextView threadReplies;
        @BindView(R.id.comments_text)
        TextView comments_text;
        @BindView(R.id.thread_title)
        TextView threadTitle;
        @BindView(R.id.id_time_ago_time)
        TextView timeAgoTime;
        @BindView(R.id.points)
        TextView tvPoints;
        @BindView(R.id.id_pin)
        ImageView id_pin;
        @BindView(R.id.id_article_owner_name)
        TextView ownerName;

        @BindView(R.id.id_btn_link)
        View id_btn_link;
        @BindView(R.id.live_shot)
        View live_shot;

        Post mediaItem = null;
        BbcodeParser threadData;
        Post2 thread;
        Contact currentUser;
        Room room;
        Contact threadOwner;

        /**
         * Resets the fields onBind fills, so media picked for a previous row cannot leak into this
         * one.
         */
        @Override
        protected void prepareBinding() {
            mediaItem = null;
            thread = null;
            threadOwner = null;
            room = null;
            currentUser = null;
            threadData = null;
            pinned = false;

        }

        boolean pinned = false;

        public VHForumItem(ViewGroup parent) {
            super(parent, R.layout.forum_thread_item_layout_new);
        }

        @Override
        public void onBind(Post item, int position, Contact user, Room section) {
            currentUser = user;
            room = section;

            thread = (Post2) item.getSource();
            threadOwner = thread.getOwner();

            threadData = new BbcodeParser(thread.getBody(), thread.getText(), thread.getAttachments(),
                    true);

            // Uses the same media choice as the pending row. Link blocks also mark the row as
            // having links, and HTML blocks are collected for the title text.
            List<Post> blocks = threadData.buildBlocks();
            List<HtmlBlock> htmlBlocks = new ArrayList<>();
            boolean containsLinks = false;
            for (Post block : blocks) {

                if (block instanceof YouTubeItem) {
                    mediaItem = block;
                } else if (block instanceof AttachmentBlock) {
                    if (mediaItem == null) {
                        mediaItem = block;
                    }

                } else if (block instanceof LocalFileBlock) {
                    if (mediaItem == null) {
                        mediaItem = block;
                    }
                } else if (block instanceof LinkBlock) {
                    containsLinks = true;
                } else if (block instanceof HtmlBlock) {
                    htmlBlocks.add((HtmlBlock) block);
                }

            }

            blocks.clear();

            // Missing points count as 0. A one-character result, such as a single digit "7", is
            // padded to " 7 "; longer results are shown as they are.
            Long points = thread.getTotalPoints();
            if (points == null) {
                points = Long.valueOf(0);
            }
            String text = "";

            text += FormatUtils.abbreviateNumber(points);
            if (text.length() == 1) {
                text = " " + text + " ";
            }
            tvPoints.setText(text);
            live_shot.setVisibility(View.GONE);

            text = DateText.formatTimeAgoShort(itemView.getContext(), thread.getCreatedDate(), true);
            timeAgoTime.setText(Html.fromHtml(text));

            // Unread replies are replies minus views minus one, floored at 0. So 10 replies and 4
            // views show 5, and 3 replies and 5 views show 0. The label is singular only for
            // exactly 1.
            int seenCount = thread.getViewCount();
            int replyCount = thread.getReplyCount();
            int unreadCount = replyCount - seenCount - 1;
            if (unreadCount < 0) {
                unreadCount = 0;
            }

            if (unreadCount == 1) {
                comments_text.setText(R.string.cmt);
            } else {
                comments_text.setText(R.string.cmts);
            }

            threadReplies.setText(FormatUtils.abbreviateNumber(unreadCount));

            // pinned holds whether the user may manage the room, not the thread's flag. A pinned
            // thread shows the orange pin, a manageable room shows a grey pin on unpinned threads,
            // and pin clicks are ignored unless pinned is true.
            pinned = room.canManage();
            id_pin.setVisibility(View.GONE);
            if (thread.isPinned()) {
                DraweeLoader.getInstance().loadResource(id_pin, R.drawable.pin_orange);
                id_pin.setVisibility(View.VISIBLE);
            } else if (pinned) {
                DraweeLoader.getInstance().loadResource(id_pin, R.drawable.pin_grey);
                id_pin.setVisibility(View.VISIBLE);
            }
            id_pin.setOnClickListener(this);

            String title = threadOwner.getNickname2();
            if (title == null) {
                title = threadOwner.getFullName();
            }
            ownerName.setText(title.trim());
            Resources res = activity.getResources();
            String postText = res.getString(R.string.forum_title);
            threadTitle.setOnClickListener(this);
            // Non-blank HTML blocks are joined with <br/>; the first is kept as is and later ones
            // are trimmed. Example: blocks "a", " ", " b " give "a<br/>b".
            if (htmlBlocks.size() > 0) {
                String fullHtml = "";
                int bodyBlockCount = htmlBlocks.size();
                for (int i = 0; i < bodyBlockCount; i++) {
                    HtmlBlock id = htmlBlocks.get(i);
                    if (id.getHtml() != null &&
                            id.getHtml().trim().length() > 0) {
                        if (fullHtml.trim().length() <= 0) {

                            fullHtml = id.getHtml();
                        } else {
                            fullHtml = fullHtml + "<br/>" + id.getHtml().trim();
                        }

                    }
                }

                // Joined HTML goes through AppUtils.setLinkText. If every block was blank, the
                // body is left empty; when the body had no HTML blocks, the raw body is used with
                // plain Html.fromHtml.
                if (fullHtml.trim().length() > 0) {
                    postText = postText.replace("{title}",
                            thread.getText() == null ? "(no topic)" : thread.getText());
                    postText = postText.replace("{body}", fullHtml);
                    AppUtils.setLinkText(activity, postText, threadTitle, null);
                } else {
                    postText = postText.replace("{title}",
                            thread.getText() == null ? "(no topic)" : thread.getText());
                    postText = postText.replace("{body}", "");
                    threadTitle.setText(Html.fromHtml(postText));
                }

            } else {
                postText = postText.replace("{title}",
                        thread.getText() == null ? "(no topic)" : thread.getText());
                postText = postText
                        .replace("{body}", thread.getBody() == null ? "" : thread.getBody());
                threadTitle.setText(Html.fromHtml(postText));
            }
            ownerName.setOnClickListener(this);

            // The link button is hidden first and shown only for rows without media whose body
            // contains a link block.
            id_btn_link.setVisibility(View.GONE);

            if (mediaItem != null) {
                if (mediaItem instanceof YouTubeItem) {
                    YouTubeItem youtubeItem = (YouTubeItem) mediaItem;
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.content_play);
                    String cover = "http://img.youtube.com/vi/" + youtubeItem.getVideoId()
                            + "/hqdefault.jpg";
                    String coverFallback = "http://img.youtube.com/vi/" + youtubeItem.getVideoId()
                            + "/sddefault.jpg";
                    if (cover != null) {
                        DraweeLoader.getInstance().loadUriWithShapeAndFallback(media_thumbnail, 100,
                                Uri.parse(cover), Uri.parse(coverFallback),
                                R.drawable.media_loading_brown, new ImageOptions());
                    }
                } else if (mediaItem instanceof AttachmentBlock) {

                    // live_shot shows when the attachment's media is trashed. The YouTube and
                    // local-file branches leave it hidden, as set earlier in this bind.
                    MediaFile media = (MediaFile) mediaItem.getSource();
                    if (media.isTrashed()) {
                        live_shot.setVisibility(View.VISIBLE);

                    } else {
                        live_shot.setVisibility(View.GONE);
                    }
                    // Thumbnails here come from the media's image source, whereas the grid cell
                    // uses its thumbnail source.
                    if (media.getMediaType() == 2) {
                        String thumbnail = null;
                        MediaFile2 source = media.getImageSource();
                        if (source != null) {
                            thumbnail = source.getUrl();
                        }
                        DraweeLoader.getInstance()
                                .loadResource(play_icon, R.drawable.content_play_small);
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance()
                                .loadStringOrResourceWithShape(media_thumbnail, 100, thumbnail,
                                        R.drawable.media_loading_brown, new ImageOptions());
                    } else if (media.getMediaType() == 3) {
                        String thumbnail = null;
                        MediaFile2 source = media.getImageSource();
                        if (source != null) {
                            thumbnail = source.getUrl();
                        }

                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance()
                                .loadStringOrResourceWithShape(media_thumbnail, 100, thumbnail,
                                        R.drawable.media_thumbnail_default, new ImageOptions());
                    }
                } else if (mediaItem instanceof LocalFileBlock) {
                    AttachedFile file = (AttachedFile) mediaItem.getSource();
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    String extension = FileUtils.getExtension(file.getTitle());

                    int imageId = FileTypes.getIconForExtension(extension);
                    DraweeLoader.getInstance().loadUriWithShape(file.getLocalUri(), media_thumbnail,
                            200, imageId,
                            new ImageOptions());
                }
            } else {

                media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);
                if (containsLinks) {
                    id_btn_link.setVisibility(View.VISIBLE);
                }
                DraweeLoader.getInstance().loadStringSmall(media_thumbnail, null,
                        R.drawable.expandable_arrow);
            }
            media_thumbnail_wrapper.setOnClickListener(this);

        }

        /**
         * Owner-name clicks post the owner in a UnitHolder. Pin clicks post the thread in a
         * SourceHolder, which pinUnpinThread turns into a confirmation dialog. Options clicks post
         * a LinkedHeader, which moreOptionsThread receives.
         */
        @Override
        public void onItemClick(View v, Post item) {
            if (v.getId() == R.id.media_thumbnail_wrapper) {
                IndexedCaption selected = new IndexedCaption();
                selected.model = item;
                selected.caption = ForumPostsFragment.TAG;
                selected.extra = room;
                ActivityStatus.tracker.post(selected);
            } else if (v.getId() == R.id.id_article_owner_name) {
                UnitHolder owner = new UnitHolder();
                owner.unit = threadOwner;
                ActivityStatus.tracker.post(owner);
            }else if (v.getId() == R.id.id_pin) {
                if (!pinned) return;
                SourceHolder owner = new SourceHolder();
                owner.source = thread;
                ActivityStatus.tracker.post(owner);
            } else if (v.getId() == R.id.id_btn_options) {
                    LinkedHeader selected = new LinkedHeader();
                    selected.model = item;
                    selected.source = thread;
                    selected.url = TAG;
                    selected.header = currentUser;
                    ActivityStatus.tracker.post(selected);
            } else if (v.getId() == R.id.thread_title) {
                    IndexedCaption selected = new IndexedCaption();
                    selected.model = item;
                    selected.caption = ForumPostsFragment.TAG;
                    selected.extra = room;
                    ActivityStatus.tracker.post(selected);


            }else {
                IndexedCaption selected = new IndexedCaption();
                selected.model = item;
                selected.caption = ForumPostsFragment.TAG;
                selected.extra = room;
                ActivityStatus.tracker.post(selected);

            }
        }
    }

    /**
     * Grid cell for a thread. Unlike the list row, it loads the media's thumbnail source with
     * focused loaders at size 200. For threads without media it draws the title, or the body when
     * the title is blank, over a banner chosen by EntityCache from the thread id.
     */
    class VHForumGridItem extends MediaHolder<Post> {

        @BindView(R.id.media_thumbnail_wrapper)
        View media_thumbnail_wrapper;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.play_icon)
        ImageView play_icon;

        @BindView(R.id.text_with_bg_text)
        TextView text_with_bg_text;
        @BindView(R.id.id_time_ago_time)
        TextView timeAgoTime;
        @BindView(R.id.points)
        TextView tvPoints;
        @BindView(R.id.id_pin)
        ImageView id_pin;
        @BindView(R.id.id_btn_link)
        View id_btn_link;
        @BindView(R.id.live_shot)
        View live_shot;

        Post mediaItem = null;
        BbcodeParser threadData;
        Post2 thread;
        Room section;

        /**
         * Clears the picked media and cached thread, so the "first attachment wins" rule in onBind
         * starts fresh.
         */
        @Override
        protected void prepareBinding() {
            mediaItem = null;
            thread = null;
            section = null;
            threadData = null;

        }

        public VHForumGridItem(ViewGroup parent) {
            super(parent, R.layout.forum_grid_item);
        }

        @Override
        public void onBind(Post item, int position, Contact user, Room section) {
            this.section = section;

            thread = (Post2) item.getSource();

            threadData = new BbcodeParser(thread.getBody(), thread.getText(), thread.getAttachments(),
                    true);

            List<Post> blocks = threadData.buildBlocks();
            boolean containsLinks = false;

            // Same media choice as the list row: the last YouTube block, otherwise the first
            // attachment or local file.
            for (Post block : blocks) {

                if (block instanceof YouTubeItem) {
                    mediaItem = block;
                } else if (block instanceof AttachmentBlock) {
                    if (mediaItem == null) {
                        mediaItem = block;
                    }

                } else if (block instanceof LocalFileBlock) {
                    if (mediaItem == null) {
                        mediaItem = block;
                    }
                } else if (block instanceof LinkBlock) {
                    containsLinks = true;
                }
            }
            blocks.clear();

            Long points = thread.getTotalPoints();
            if (points == null) {
                points = Long.valueOf(0);
            }
            String text = "";

            text += FormatUtils.abbreviateNumber(points);
            if (text.length() == 1) {
                text = " " + text + " ";
            }
            tvPoints.setText(text);

            text = DateText.formatTimeAgoShort(itemView.getContext(), thread.getCreatedDate(), true);
            timeAgoTime.setText(Html.fromHtml(text));

            // Only pinned threads show a pin in the grid; there is no grey pin and no pin click
            // here.
            id_pin.setVisibility(View.GONE);
            if (thread.isPinned()) {
                DraweeLoader.getInstance().loadResource(id_pin, R.drawable.pin_orange);
                id_pin.setVisibility(View.VISIBLE);
            }
            live_shot.setVisibility(View.GONE);
            id_btn_link.setVisibility(View.GONE);

            // The text is cleared first, so a recycled cell that now has media shows no leftover
            // title.
            text_with_bg_text.setOnClickListener(this);
            text_with_bg_text.setText("");

            if (mediaItem != null) {
                if (mediaItem instanceof YouTubeItem) {
                    YouTubeItem youtubeItem = (YouTubeItem) mediaItem;
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.content_play);
                    String cover = "http://img.youtube.com/vi/" + youtubeItem.getVideoId()
                            + "/hqdefault.jpg";
                    String coverFallback = "http://img.youtube.com/vi/" + youtubeItem.getVideoId()
                            + "/sddefault.jpg";
                    // The second cover address is passed as the fallback, at the grid's size of
                    // 200.
                    if (cover != null) {
                        DraweeLoader.getInstance()
                                .loadUriWithFallbackListener(media_thumbnail, 200, Uri.parse(cover),
                                        Uri.parse(coverFallback), R.drawable.media_loading_brown);
                    }
                } else if (mediaItem instanceof AttachmentBlock) {

                    MediaFile media = (MediaFile) mediaItem.getSource();
                    if (media.isTrashed()) {
                        live_shot.setVisibility(View.VISIBLE);

                    } else {
                        live_shot.setVisibility(View.GONE);
                    }
                    if (media.getMediaType() == 2) {
                        String thumbnail = null;
                        MediaFile2 source = media.getThumbnailSource();
                        if (source != null) {
                            thumbnail = source.getUrl();
                        }
                        DraweeLoader.getInstance()
                                .loadResource(play_icon, R.drawable.content_play_small);
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance()
                                .loadStringOrResourceFocused(media_thumbnail, 200, thumbnail,
                                        R.drawable.media_loading_brown);
                    } else if (media.getMediaType() == 3) {
                        String thumbnail = null;
                        MediaFile2 source = media.getThumbnailSource();
                        if (source != null) {
                            thumbnail = source.getUrl();
                        }

                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance()
                                .loadStringOrResourceFocused(media_thumbnail, 200, thumbnail,
                                        R.drawable.media_thumbnail_default);
                    }
                } else if (mediaItem instanceof LocalFileBlock) {
                    AttachedFile file = (AttachedFile) mediaItem.getSource();
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    String extension = FileUtils.getExtension(file.getTitle());

                    int imageId = FileTypes.getIconForExtension(extension);
                    DraweeLoader.getInstance().loadUriSilently(file.getLocalUri(), media_thumbnail,
                            200, imageId);
                }
            } else {

                media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);
                if (containsLinks) {
                    id_btn_link.setVisibility(View.VISIBLE);
                }

                // Uses the trimmed title, or the body when the title is blank. The HTML is
                // flattened to plain text before setLinkText lays it over the banner.
                text = thread.getText();

                if (text == null || (text.trim().length() <= 0)) {
                    text = thread.getBody() == null ? "" : thread.getBody();
                } else {
                    text = text.trim();
                }
                DraweeLoader.getInstance().loadResourceWithFocus(media_thumbnail, 200,
                        EntityCache.getBannerResId(thread.getId()));
                AppUtils.setLinkText(activity, Html.fromHtml(text).toString(), text_with_bg_text,
                        null);

            }

        }

        /**
         * Any click opens the thread with the section passed at bind time.
         */
        @Override
        public void onItemClick(View v, Post item) {
            IndexedCaption selected = new IndexedCaption();
            selected.model = item;
            selected.caption = ForumPostsFragment.TAG;
            selected.extra = section;
            ActivityStatus.tracker.post(selected);

        }
    }

    /**
     * Only stores the manager. getItemViewType and the scroll listener read it later, so row types
     * follow it once rows are rebound.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Header row with the view-mode toggle, the add icon and the three sort buttons. Each control
     * only posts its id; the receiver of the IndexedCaption acts on it.
     */
    class ViewHolderHeader extends MediaHolder<Post> {

        @BindView(R.id.view_mode)
        ImageView view_mode;
        @BindView(R.id.add_image)
        ImageView add_image;
        @BindView(R.id.toggleButtonLeft)
        ToggleButton toggleButtonLeft;
        @BindView(R.id.toggleButtonCenter)
        ToggleButton toggleButtonCenter;
        @BindView(R.id.toggleButtonWatched)
        ToggleButton toggleButtonWatched;

        public ViewHolderHeader(ViewGroup parent) {
            super(parent, R.layout.forum_header_item);
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room section) {
            view_mode.setOnClickListener(this);
            add_image.setOnClickListener(this);
            toggleButtonLeft.setOnClickListener(this);
            toggleButtonCenter.setOnClickListener(this);
            toggleButtonWatched.setOnClickListener(this);
            // add_image is shown only for roles at MEMBER level or above. With no role it is
            // INVISIBLE, so it still takes its space.
            if (userLevel == null) {
                add_image.setVisibility(View.INVISIBLE);
            } else if (userLevel.getLevel() < MemberRole.MEMBER.getLevel()) {
                add_image.setVisibility(View.INVISIBLE);
            } else {
                add_image.setVisibility(View.VISIBLE);
            }
            // Room sort mode 2 shows the grid icon; any other value shows the agenda icon.
            int viewMode = AppPreferences.getRoomSortModeForForum(activity, section);
            if (viewMode == 2) {
                DraweeLoader.getInstance().loadResource(view_mode, R.drawable.view_grid);
            } else {
                DraweeLoader.getInstance().loadResource(view_mode, R.drawable.view_agenda);
            }

            // All three buttons are re-enabled first because holders are recycled; then at most
            // one is disabled below.
            toggleButtonLeft.setEnabled(true);
            toggleButtonCenter.setEnabled(true);
            toggleButtonWatched.setEnabled(true);
            // The button of the active sort mode is disabled
            int sortMode = AppPreferences.getForumSortMode(activity, section);
            if (sortMode == 1) {
                toggleButtonLeft.setEnabled(false);
            } else if (sortMode == 2) {
                toggleButtonCenter.setEnabled(false);
            } else if (sortMode == 3) {
                toggleButtonWatched.setEnabled(false);

            }
        }

        /**
         * The clicked view's id is sent as the caption index, so the receiver can tell the
         * view-mode, add and sort buttons apart.
         */
        @Override
        public void onItemClick(View v, Post item) {
            IndexedCaption selected = new IndexedCaption();
            selected.index = v.getId();
            selected.model = item;
            selected.caption = ForumPostsFragment.TAG;
            selected.extra = forumSection;
            ActivityStatus.tracker.post(selected);

        }

        @Override
        protected void prepareBinding() {

        }
    }

    /**
     * Promo row for the rank-1 or rank-2 orientation message, with a back and a dismiss control
     * that write the promo preferences.
     */
    public class ViewHolderDismissable extends MediaHolder<Post> {

        @BindView(R.id.id_message)
        TextView message;
        @BindView(R.id.id_message1)
        TextView message1;
        @BindView(R.id.id_message2)
        TextView message2;
        @BindView(R.id.count_message)
        TextView count_message;
        @BindView(R.id.id_dismiss)
        View dismiss;
        @BindView(R.id.id_back)
        View id_back;
        @BindView(R.id.button_gotit)
        TextView gotIt;

        Contact currentUser;
        RankedItem promo;

        @Override
        protected void prepareBinding() {
            promo = null;
            currentUser = null;
        }

        public ViewHolderDismissable(ViewGroup parent, int layout) {
            super(parent, layout);
        }

        /**
         * Rank 1 uses three strings, filling message1 and message2 only when the layout has them;
         * rank 2 uses one string, and any other rank leaves the message empty. Images in the HTML
         * are resolved by DrawableImageGetter.
         */
        @Override
        protected void onBind(Post item, int position, Contact user, Room section) {
            promo = (RankedItem) item;

            currentUser = user;
            id_back.setOnClickListener(this);
            dismiss.setOnClickListener(this);

            String messageText = "";
            Resources res = null;
            if (promo.getRank() == 1) {
                res = activity.getResources();
                messageText = res.getString(R.string.forum_orientation_a);
                if (message1 != null) {
                    String subText = res.getString(R.string.forum_orientation_b);
                    message1.setText(Html.fromHtml(subText, new DrawableImageGetter(activity), null));
                }
                if (message2 != null) {
                    String subText = res.getString(R.string.forum_orientation_c);
                    message2.setText(Html.fromHtml(subText, new DrawableImageGetter(activity), null));
                }
            } else if (promo.getRank() == 2) {
                res = activity.getResources();
                messageText = res.getString(R.string.forum_orientation_two);
            }

            message.setText(Html.fromHtml(messageText, new DrawableImageGetter(activity), null));

        }

        /**
         * Both buttons write to the per-user preference file read by showDismissablePromo, then
         * call refreshPromo. Back sets the previous rank's key true (FORUM_0 for rank 1) and
         * leaves FORUM_1 untouched, so the rank-1 promo is shown again.
         */
        @Override
        public void onItemClick(View v, Post item) {
            if (v.getId() == R.id.id_back) {
                PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey(promo.getKey() + (promo.getRank() - 1)),
                        true,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" +
                                currentUser.getNickname2(), activity);
                refreshPromo();
            } else if (v.getId() == R.id.id_dismiss) {
                // Dismiss sets the current rank's key false (FORUM_1 for rank 1), so
                // showDismissablePromo no longer inserts the promo.
                PrefsStore.putBooleanWithContext(
                        InviteSharer.dismissableMessageKey(promo.getKey() + promo.getRank()), false,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" +
                                currentUser.getNickname2(), activity);
                refreshPromo();
            }

        }

    }

/**
 * Asks for confirmation before pinning or unpinning the thread posted in a SourceHolder.
 * PinDialogCallback makes the change on confirm.
 */
@com.squareup.otto.Subscribe
public void pinUnpinThread(SourceHolder selected) {
    // pin is the requested action, the reverse of the current flag, so a pinned thread offers
    // unpin and gets the unpin texts.
    boolean pin = !selected.source.isPinned();
    int title = R.string.pin_title;
    int buttonTitle = R.string.pin_button_title;
    if (!pin) {
        title = R.string.unpin_title;
        buttonTitle = R.string.unpin_button_title;
    }
    // The generic confirm dialog is reused, with button_empty in its message slot.
    ConfirmDeleteDialogFragment deleteDialog = ConfirmDeleteDialogFragment
            .newInstance(title, R.string.button_empty, buttonTitle, R.string.button_cancel);
    PinDialogCallback pinDialogCallback = new PinDialogCallback(ForumPostsAdapter.this, selected, pin
    );
    deleteDialog.setListener(pinDialogCallback);
    deleteDialog.showDialog(activity.getSupportFragmentManager());

}

/**
 * Flips the thread's flag locally, then moves its row by removing it and inserting it again, with
 * a notification for each step. The thread's row must be in the list, since its index goes
 * straight to remove.
 */
final void togglePinned(Post2 thread) {
    boolean pinned = thread.isPinned();
    thread.setPinned(!thread.isPinned());
    Post model = new Post();
    model.setSource(thread);
    model.setId(thread.getId());
    int index = -1;
    if (pinned) {
        synchronized (items) {
            index = items.indexOf(model);
            items.remove(index);
            notifyItemRemoved(index);

        }
        synchronized (items) {
            // The thread was pinned and is now unpinned, so it goes to the top of the unpinned
            // threads. Example: [header, p1, p2, t1] becomes [header, p2, p1, t1].
            index = findInsertIndex();
            items.add(index, model);
            notifyItemInserted(index);

        }


    } else {
        synchronized (items) {
            index = items.indexOf(model);
            items.remove(index);
            notifyItemRemoved(index);

        }
        synchronized (items) {
            // A newly pinned thread goes to the start of the data rows, above the other pinned
            // threads. Example: removing t1 from [header, p1, t1] leaves 2 - 1 = 1, so the list
            // becomes [header, t1, p1].
            index = findTailIndex();
            items.add(index, model);
            notifyItemInserted(index);

        }
    }

}

}
