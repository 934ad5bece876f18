/*
 * Drives a paged marketplace list. The single items list holds real posts wrapped in Post
 * alongside synthetic rows marked by sentinel ids: the header, the tip card and the loading
 * placeholder. setFilter resets the list to the header, adds a tip if needed and starts loadPage.
 * MarketplaceLoadTask reports back through onPageLoaded, onPageError or onResult, which append
 * posts (pinned ones go ahead of the rest) and set loadState for the placeholder row. Scrolling
 * close to the end requests the next page. getItemViewType picks a holder per row, and holder
 * clicks either post events to ActivityStatus.tracker or restart a load.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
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
import cy.axiasoft.android.football.pandahaus.event.LinkedHeader;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.event.PositionedItem;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.event.SourcedItem;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.RankedItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarketplaceLoadTask;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.fragment.BuySellListFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BuySellPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, MarketplaceLoadTask.PageListener {
    public static final String TAG = BuySellPostsAdapter.class.getSimpleName();
    /**
     * The one task kept at a time; cancelLoadTask stops it before a new page task replaces it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    /**
     * Read by the scroll listener and by getItemViewType; with a GridLayoutManager the span count
     * decides between list and grid holders.
     */
    RecyclerView.LayoutManager layoutManager;
    /**
     * A single placeholder row, found by indexOf both when shown and when removed; init creates it
     * with loadingId.
     */
    Post loadingPlaceholder;
    /**
     * Decides what the placeholder row displays; ViewHolderLoading.onBind reads it whenever that
     * row is rebound.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * The header row's id. Synthetic rows are looked up by building a fresh Post that carries only
     * the sentinel id, so those lookups depend on how Post defines equality.
     */
    Long headerId = -100L;
    /**
     * Used as the tip row's id; getItemViewType treats an expanded row with this id as a tip.
     */
    Long pendingPostId = -200L;
    Long loadingId = -300L;
    /**
     * A 1-based page counter. loadNextPage and the load-more click pre-increment it, and setFilter
     * resets it to 1.
     */
    int page = 1;
    /**
     * Read once in init and handed to the tip, draft and post holders in onBindViewHolder.
     */
    Contact currentUser = null;
    /**
     * Backs every row shown. Several mutations lock on this list, and row positions here equal
     * adapter positions for every notify call.
     */
    private final List<Post> items = new ArrayList<>();
    /**
     * Copied from the first value of the last page result; while it is false the scroll listener
     * never requests another page.
     */
    private boolean hasMore = false;
    /**
     * Set when a page load starts and cleared on any result or error, so scrolling cannot start
     * overlapping loads.
     */
    private boolean isLoadingMore = false;
    Room room = null;
    String searchQuery = null;
    private AbstractActivity activity;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // How many rows before the end the next page is requested.
        private int threshold = 5;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // visibleItemCount counts attached child views, and totalItemCount includes the
            // synthetic rows.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = getItemCount();
            int firstVisibleItem = 0;
            // For a layout manager that is not a LinearLayoutManager, the first visible position
            // stays 0.
            if (layoutManager instanceof LinearLayoutManager)
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            else if (layoutManager instanceof GridLayoutManager)
                firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();

            // Example: 10 visible children, first visible position 30 and 45 rows give 40 >= 45 -
            // 5, so the next page loads.
            if (!isLoadingMore && hasMore && (visibleItemCount + firstVisibleItem >= totalItemCount - threshold)) {
                loadNextPage();
            }
        }
    };

    /**
     * Registers the scroll listener before init, so paging is active as soon as setFilter starts
     * the first load.
     */
    public BuySellPostsAdapter(AbstractActivity activity, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, SwipeRefreshLayout layout) {
        this.activity = activity;
        this.swipeRefresh = layout;
        this.layoutManager = layoutManager;
        recyclerView.addOnScrollListener(scrollListener);
        init();
    }

    /**
     * Runs on a later pass of the Handler's looper. It rebinds the placeholder if it is already
     * listed, so a changed loadState shows; otherwise it appends the placeholder at the end.
     */
    private void showLoadingPlaceholder() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(loadingPlaceholder);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    items.add(loadingPlaceholder);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Replaces an equal row in place, or inserts the post just after the leading pinned and
     * synthetic rows. It sends no notify; onPageLoaded follows its loop with notifyDataSetChanged.
     */
    private void replaceOrAddPost(Post post) {
        int index = items.indexOf(post);
        if (index >= 0) {
            items.set(index, post);
        } else {
            index = findInsertIndex();
            items.add(index, post);
        }
    }

    /**
     * cancel(true) allows the running task to be interrupted. The field keeps pointing at the
     * cancelled task until loadPage replaces it.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Adds at most one tip, and only when a user is known. Both flags default to true and are
     * stored under a per-user preferences name built from the nickname. Tip 1 shows while its flag
     * is true; otherwise tip 2 shows while its flag is true; when both are false no tip appears.
     */
    private void addTipIfNeeded() {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (currentUser != null) {
            RankedItem tip = null;
            boolean shownOne = PrefsStore.getBooleanWithContext(
                    InviteSharer.dismissableMessageKey("BUY_SELL_1"), true,
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
                            + currentUser.getNickname2(), activity);
            boolean shownTwo = PrefsStore.getBooleanWithContext(
                    InviteSharer.dismissableMessageKey("BUY_SELL_2"), true,
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
                            + currentUser.getNickname2(), activity);
            if (shownOne)
                tip = new RankedItem("BUY_SELL_", 1);
            else if (shownTwo)
                tip = new RankedItem("BUY_SELL_", 2);
            // The expanded flag together with pendingPostId is what getItemViewType reads to map
            // this row to view type 1 or 2.
            if (tip != null) {
                synchronized (items) {
                    tip.setExpanded(true);
                    tip.setId(pendingPostId);
                    // When row 0 is the expanded header, the tip goes below it; on an empty list
                    // getItemAt returns null and the tip goes to position 0.
                    Post first = getItemAt(0);
                    if (first != null && first.isExpanded()) {
                        items.add(1, tip);
                        notifyItemInserted(1);
                    } else {
                        items.add(0, tip);
                        notifyItemInserted(0);
                    }
                }
            }
        }
    }

    /**
     * Counts leading rows up to the first one whose source is an unpinned Post2; synthetic rows,
     * drafts and pinned posts all count. Example: [header, tip, pinned A, post B] gives 3; an
     * empty list gives 0; a list with no unpinned post gives its size.
     */
    private int findInsertIndex() {
        int count = items.size();
        int offset = 0;
        for (int i = 0; i < count; i++) {
            Post current = items.get(i);
            if (current.getSource() != null &&
                    current.getSource() instanceof Post2 &&
                    !((Post2) current.getSource()).isPinned())
                break;
            offset++;
        }
        return offset;
    }

    /**
     * Removes the current tip row, then asks addTipIfNeeded again. After a holder has updated the
     * preference flags, the next tip or no tip appears.
     */
    public void dismissTip() {
        synchronized (items) {
            Post pendingPost = new Post();
            pendingPost.setId(pendingPostId);
            int index = items.indexOf(pendingPost);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
            addTipIfNeeded();
        }
    }

    /**
     * Counts rows minus the placeholder, header and tip, each at most once. Example: [header,
     * placeholder] gives 0, which onPageLoaded treats as an empty first page.
     */
    private int countRealItems() {
        int count = items.size();
        if (count > 0) {
            if (items.indexOf(loadingPlaceholder) >= 0)
                count--;
            Post headerItem = new Post();
            headerItem.setId(headerId);
            if (items.indexOf(headerItem) >= 0)
                count--;
            Post postItem = new Post();
            postItem.setId(pendingPostId);
            if (items.indexOf(postItem) >= 0)
                count--;
        }
        return count;
    }

    /**
     * Pre-increments, so page always holds the number of the last page requested.
     */
    private void loadNextPage() {
        isLoadingMore = true;
        loadPage(++page);
    }

    /**
     * Posted like showLoadingPlaceholder, so the removal runs after the current call finishes and
     * takes the placeholder's index at that time.
     */
    private void removeLoadingPlaceholder() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(loadingPlaceholder);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }

    /**
     * Sets STATE_LOADING before queuing the placeholder, so the row shows the spinner when it
     * binds. The previous task is cancelled before the field is overwritten.
     */
    private void loadPage(int page) {
        loadState = ListItemState.STATE_LOADING;
        showLoadingPlaceholder();
        cancelLoadTask();
        // The adapter is both the page listener and the base task listener, so results arrive in
        // onPageLoaded and failures in onPageError or onResult.
        loadTask = new MarketplaceLoadTask(activity, room, searchQuery, this);
        ((MarketplaceLoadTask) loadTask).setPageListener(this);
        ((BaseTask) loadTask).setListener(this);
        isLoadingMore = true;
        // THREAD_POOL_EXECUTOR runs the load in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor; the page number is the task's only parameter.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * Wraps each Post2 in a Post that carries the same id and skips any other entity type. Pinned
     * posts go through replaceOrAddPost, so a pinned post already listed is replaced instead of
     * duplicated. Unpinned posts are appended with no duplicate check, and one
     * notifyDataSetChanged covers every change.
     */
    @Override
    public void onPageLoaded(Pair<Boolean, List<Post2>> pair, int page) {
        isLoadingMore = false;

        for (Entity entity : pair.second) {
            if (entity instanceof Post2) {
                Post2 post = (Post2) entity;
                Post item = new Post();
                item.setSource(post);
                item.setId(post.getId());
                if (post.isPinned())
                    replaceOrAddPost(item);
                else
                    items.add(item);
            }
        }
        notifyDataSetChanged();
        // Only the first page jumps back to the top; later pages keep the user's scroll position.
        if (page <= 1) {
            layoutManager.scrollToPosition(0);
        }
        // The first value of the pair says whether more pages exist. When it does, the placeholder
        // is dropped and scrolling brings it back.
        if (pair.first) {
            hasMore = true;
            removeLoadingPlaceholder();
        } else {
            hasMore = false;
            // An empty first page keeps the placeholder and switches it to the empty state; for
            // example, a list holding only [header, placeholder] counts 0 real rows.
            if (page == 1 && countRealItems() <= 0) {
                loadState = ListItemState.STATE_EMPTY;
                showLoadingPlaceholder();
            } else {
                removeLoadingPlaceholder();
            }
        }
        // The refresh spinner is stopped 100 ms later through a Handler, not straight away.
        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * A load that ends this way counts as finished with no data: paging stops and the placeholder
     * shows the empty state.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        isLoadingMore = false;
        loadState = ListItemState.STATE_EMPTY;
        showLoadingPlaceholder();
        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Re-evaluates the tip by removing it and adding whichever tip the flags now call for.
     */
    public void refreshTips() {
        dismissTip();
    }

    /**
     * Stops paging and shows the error view; clicking it reloads the same page.
     */
    @Override
    public void onPageError() {
        hasMore = false;
        isLoadingMore = false;
        loadState = ListItemState.STATE_WARN;
        showLoadingPlaceholder();
        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Handled like a page error; both strings are ignored.
     */
    @Override
    public void onResult(String s, String s1) {
        hasMore = false;
        isLoadingMore = false;
        loadState = ListItemState.STATE_WARN;
        showLoadingPlaceholder();
        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Returns null instead of throwing for any out-of-range position, including 0 on an empty
     * list.
     */
    public Post getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Includes the header, tip and placeholder rows.
        return items.size();
    }

    // 8 loading, 0 header, 1/2 tips, 3 pending post, 4/6 pinned post, 5/7 regular post (list/grid)
    @Override
    public int getItemViewType(int position) {
        // The checks run in order: placeholder, expanded synthetic rows, drafts, pinned posts,
        // then regular posts. A grid with one span counts as list mode. Example: an unpinned Post2
        // under a GridLayoutManager with 2 spans gives 7, which builds a VHForumGridItem.
        Post item = getItemAt(position);
        if (item.isPlaceholder())
            return 8;
        // An expanded row with pendingPostId is a tip and is cast to RankedItem; any other
        // expanded row is the header.
        if (item.isExpanded()) {
            if (item.getId().equals(pendingPostId)) {
                RankedItem tip = (RankedItem) item;
                if (tip.getRank() == 1)
                    return 1;
                else if (tip.getRank() == 2)
                    return 2;
            } else {
                return 0;
            }
        }
        Entity source = item.getSource();
        // Draft rows use type 3 whatever the layout manager is.
        if (source instanceof PostDraft) {
            return 3;
        }
        if ((source instanceof Post2) && ((Post2) source).isPinned()) {
            if (layoutManager instanceof GridLayoutManager) {
                if (((GridLayoutManager) layoutManager).getSpanCount() == 1) {
                    return 4;
                } else {
                    return 6;
                }
            } else {
                return 4;
            }
        }
        if (layoutManager instanceof GridLayoutManager) {
            if (((GridLayoutManager) layoutManager).getSpanCount() == 1) {
                return 5;
            } else {
                return 7;
            }
        } else {
            return 5;
        }


    }

    /**
     * Creates the placeholder that every later indexOf lookup searches for, and reloads the
     * current user from preferences.
     */
    public void init() {
        currentUser = AppPreferences.getCurrentUserFromContext(activity);
        loadingPlaceholder = new Post();
        loadingPlaceholder.setPlaceholder(true);
        loadingPlaceholder.setId(loadingId);
        notifyDataSetChanged();
    }

    /**
     * Wraps the draft with the draft's id. When the draft has a main location, a row for that
     * entity replaces the draft row, or is inserted at the pinned boundary if neither row is
     * listed; if it is already listed, nothing changes. Otherwise an existing draft row is
     * rebound, and a new draft is inserted at the boundary and scrolled to.
     */
    public void onPostChanged(PostDraft draft) {
        Post substitute = new Post();
        substitute.setSource(draft);
        substitute.setId(draft.getId());
        Post notificationItem = null;
        if (draft.getMainLocation() != null) {
            notificationItem = new Post();
            notificationItem.setSource(draft.getMainLocation());
            notificationItem.setId(draft.getMainLocation().getId());
        }
        int index = items.indexOf(substitute);
        if (notificationItem == null) {
            if (index >= 0) {
                items.get(index).setSource(draft);
                notifyItemChanged(index);
                // A draft whose group name matches the FAIL stage is scrolled to the top of the
                // viewport, and a failure toast is shown.
                if (PostService.Stage.FAIL.toString().equals(draft.getGroupName())) {
                    RecyclerView.LayoutManager layoutManager = this.layoutManager;
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
                    } else if (layoutManager instanceof GridLayoutManager) {
                        ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
                    }
                    ToastUtil.showLongText(activity, "Failed to post. Check your WiFi.");
                }
            } else {
                // New drafts go just after the pinned and synthetic rows, then scroll to offset 0
                // so the pending row is visible.
                synchronized (items) {
                    int insertAt = findInsertIndex();
                    items.add(insertAt, substitute);
                    notifyItemInserted(insertAt);
                    RecyclerView.LayoutManager layoutManager = this.layoutManager;
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(insertAt, 0);
                    } else if (layoutManager instanceof GridLayoutManager) {
                        ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(insertAt, 0);
                    }
                }
            }
        } else {
            if (index >= 0) {
                items.set(index, notificationItem);
                notifyItemChanged(index);
            } else if (items.indexOf(notificationItem) < 0) {
                synchronized (items) {
                    int insertAt = findInsertIndex();
                    items.add(insertAt, notificationItem);
                    notifyItemInserted(insertAt);
                }
            }
        }
    }

    /**
     * Matches by a wrapper with the same id; if no row matches, nothing happens.
     */
    public void removePost(Post2 forumPost) {
        synchronized (items) {
            Post substitute = new Post();
            substitute.setSource(forumPost);
            substitute.setId(forumPost.getId());
            int index = items.indexOf(substitute);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * A full reset. It cancels the running load, restarts at page 1, stores the room and query,
     * and refreshes the options menu. Then it replaces the list with only the header, adds a tip
     * and loads page 1. The clear also drops the placeholder, which loadPage queues again.
     */
    public void setFilter(Room room, String filter) {
        cancelLoadTask();
        page = 1;
        this.room = room;
        this.searchQuery = filter;
        activity.invalidateOptionsMenu();
        Post main = new Post();
        main.setExpanded(true);
        main.setId(headerId);
        items.clear();
        items.add(main);
        notifyDataSetChanged();
        refreshTips();
        loadPage(page);
    }

    /**
     * Does not notify. Rows keep their current view type until they are rebound, and only then
     * does getItemViewType read the new manager.
     */
    public void setLayoutManager(RecyclerView.LayoutManager mLayoutManager) {
        this.layoutManager = mLayoutManager;
    }

    /**
     * Replaces the row with a fresh wrapper of the updated post, but only when a row with the same
     * id is already listed.
     */
    public void updatePost(Post2 post2) {
        synchronized (items) {
            Post substitute = new Post();
            substitute.setSource(post2);
            substitute.setId(post2.getId());
            int index = items.indexOf(substitute);
            if (index >= 0) {
                items.set(index, substitute);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Every holder is a MediaHolder. The header and loading rows get a null user, and tips, drafts
     * and posts get currentUser; the room goes to all of them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post item = getItemAt(position);
        switch (holder.getItemViewType()) {
            case 0:
                ((MediaHolder) holder).bindWithPayload(item, position, null, room);
                break;
            case 3:
            case 1:
            case 2:
                ((MediaHolder) holder).bindWithPayload(item, position, currentUser, room);
                break;
            case 8:
                ((MediaHolder) holder).bindWithPayload(item, position, null, room);
                break;
            default:
                ((MediaHolder) holder).bindWithPayload(item, position, currentUser, room);
                break;
        }
    }

    /**
     * Types 1 and 2 share the tip layout, 4 and 5 build the list row, and 6, 7 or any other type
     * falls through to the grid tile.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 8) {
            holder = new ViewHolderLoading(parent);
        } else if (viewType == 1) {
            holder = new ViewHolderDismissable(parent, R.layout.slide_orientation);
        } else if (viewType == 2) {
            holder = new ViewHolderDismissable(parent, R.layout.slide_orientation);
        } else if (viewType == 0) {
            holder = new ViewHolderHeader(parent);
        } else if (viewType == 3) {
            holder = new VHForumItemPending(parent);
        } else if (viewType == 5 || viewType == 4) {
            holder = new VHForumItem(parent);
        } else {
            holder = new VHForumGridItem(parent);
        }
        return holder;
    }

    /**
     * Tip card; the tip's rank decides which buttons and counter text it shows, and its clicks
     * write the tip flags that addTipIfNeeded reads.
     */
    public class ViewHolderDismissable extends MediaHolder<Post> {
        @BindView(R.id.id_message)
        TextView message;
        @BindView(R.id.id_dismiss)
        View dismiss;
        @BindView(R.id.id_back)
        View id_back;
        @BindView(R.id.button_gotit)
        TextView gotIt;
        @BindView(R.id.count_message)
        TextView count_message;

        /**
         * Reset to null in prepareBinding and set again on each bind.
         */
        RankedItem tip;
        Contact user;

        public ViewHolderDismissable(ViewGroup parent, int id) {
            super(parent, id);
        }

        @Override
        protected void prepareBinding() {
            tip = null;
            user = null;
        }

        @Override
        protected void onBind(Post listItem, int position, Contact user, Room room) {

            // Rows of types 1 and 2 come from addTipIfNeeded as RankedItem, so the cast holds for
            // them.
            this.tip = (RankedItem) listItem;
            this.user = user;

            // Rank 2 shows the back button and the got-it label. Rank 1 hides back and shows next.
            if (tip.getRank() > 1) {
                id_back.setVisibility(View.VISIBLE);
                gotIt.setText(R.string.button_got_it);
                count_message.setText("Tip 2 of 2");
            } else {
                id_back.setVisibility(View.GONE);
                gotIt.setText(R.string.button_next);
                count_message.setText("Tip 1 of 2");
            }
            id_back.setOnClickListener(this);
            dismiss.setOnClickListener(this);
            String tipMessage = "";
            if (tip.getRank() == 1)
                tipMessage = activity.getResources().getString(R.string.buy_sell_orientation_one);
            else if (tip.getRank() == 2) {
                tipMessage = activity.getResources().getString(R.string.buy_sell_orientation_two);
            }

            // DrawableImageGetter resolves images in the HTML string; a rank other than 1 or 2
            // leaves the message empty.
            Spanned text

                    = Html.fromHtml(tipMessage, new DrawableImageGetter(activity), null);
            message.setText(text);
        }

        /**
         * The preference key is tip.getKey() plus a rank number. Back sets the previous rank's
         * flag to true, so that tip returns. Dismiss sets the current rank's flag to false, so
         * with the BUY_SELL_ prefix dismissing tip 1 leads to tip 2 and dismissing tip 2 leaves
         * none. Both actions then call dismissTip to rebuild the tip row.
         */
        @Override
        public void onItemClick(View view, Post clickedItem) {
            if (view.getId() == R.id.id_back) {
                PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey(tip.getKey() + (tip.getRank() - 1)), true,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
                                + user.getNickname2(), activity);
                dismissTip();
            } else if (view.getId() == R.id.id_dismiss) {
                PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey(tip.getKey() + tip.getRank()), false,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
                                + user.getNickname2(), activity);
                dismissTip();
            }
        }
    }

    /**
     * Status row whose visible child view follows the adapter's loadState.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {

        @BindView(R.id.loading)
        public View loading;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.error)
        public View error;
        @BindView(R.id.empty_text)
        public TextView empty_text;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {
            // All four views are hidden first, so a reused holder never keeps the previous state's
            // view visible.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                // Needs a non-null room. Sort mode 3 gets its own empty message, and then a
                // non-blank search query gets the no-results text.
                if (AppPreferences.getRoomSortMode(activity, room.getId()) == 3) {
                    empty_text.setText(R.string.no_watched_items);
                } else if (searchQuery != null && searchQuery.trim().length() > 0) {
                    empty_text.setText(R.string.filter_no_results);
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
         * Load-more requests the next page, and the error view retries the same page.
         */
        @Override
        public void onItemClick(View view, Post clickedItem) {
            if (view.getId() == R.id.load_more) {
                loadPage(++page);
            } else if (view.getId() == R.id.error) {
                loadPage(page);
            }
        }
    }

    /**
     * List header with the four sort-mode toggles and a view-mode icon; clicks are forwarded as
     * events and not handled here.
     */
    class ViewHolderHeader extends MediaHolder<Post> {

        @BindView(R.id.toggleButtonAll)
        ToggleButton toggleButtonAll;
        @BindView(R.id.toggleButtonMine)
        ToggleButton toggleButtonMine;
        @BindView(R.id.toggleButtonWatched)
        ToggleButton toggleButtonWatched;
        @BindView(R.id.toggleButtonFeatured)
        ToggleButton toggleButtonFeatured;
        @BindView(R.id.view_mode)
        ImageView view_mode;

        public ViewHolderHeader(ViewGroup parent) {
            super(parent, R.layout.buy_sell_header_item);
        }


        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {
            view_mode.setOnClickListener(this);

            toggleButtonAll.setOnClickListener(this);
            toggleButtonMine.setOnClickListener(this);
            toggleButtonWatched.setOnClickListener(this);
            toggleButtonFeatured.setOnClickListener(this);
            // View mode 2 shows the grid icon; any other mode shows the headline icon.
            int mode = AppPreferences.getRoomViewMode(activity, room.getId());
            if (mode == 2)
                DraweeLoader.getInstance().loadResource(view_mode, R.drawable.ic_grid_white_18dp);
            else
                DraweeLoader.getInstance().loadResource(view_mode, R.drawable.ic_view_headline_white_18dp);
            // All toggles are re-enabled, then the one matching the room's sort mode (1 all, 2
            // mine, 3 watched, 4 featured) is disabled. Any other mode leaves all four enabled.
            toggleButtonAll.setEnabled(true);
            toggleButtonMine.setEnabled(true);
            toggleButtonWatched.setEnabled(true);
            toggleButtonFeatured.setEnabled(true);
            int sortMode = AppPreferences.getRoomSortMode(activity, room.getId());
            if (sortMode == 1)
                toggleButtonAll.setEnabled(false);
            else if (sortMode == 2)
                toggleButtonMine.setEnabled(false);
            else if (sortMode == 3)
                toggleButtonWatched.setEnabled(false);
            else if (sortMode == 4)
                toggleButtonFeatured.setEnabled(false);
        }

        @Override
        public void onItemClick(View view, Post clickedItem) {
            PositionedItem itemEvent = new PositionedItem();
            // The position field carries the clicked view's id, not the row position, so receivers
            // can tell which toggle was pressed.
            itemEvent.position = view.getId();
            itemEvent.item = clickedItem;
            itemEvent.label = BuySellListFragment.TAG;
            ActivityStatus.tracker.post(itemEvent);
        }
    }

    /**
     * Row for a post still being submitted. It shows upload progress or a failure message with a
     * retry action, plus a thumbnail for the post's main media.
     */
    class VHForumItemPending extends MediaHolder<Post> {

        Post mediaItem = null;

        @BindView(R.id.play_icon)
        ImageView play_icon;

        Contact author;
        Post2 post;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.media_thumbnail_wrapper)
        View media_thumbnail_wrapper;
        @BindView(R.id.thread_title)
        TextView threadTitle;
        @BindView(R.id.posting)
        TextView posting;
        @BindView(R.id.post_retry_progress)
        ProgressBar post_retry_progress;
        @BindView(R.id.post_retry_post)
        TextView post_retry_post;
        PostDraft draft = null;
        AttachedFile attachedFile = null;

        public VHForumItemPending(ViewGroup parent) {
            super(parent, R.layout.forum_thread_item_layout_new_pending);
        }

        @Override
        protected void prepareBinding() {
            mediaItem = null;
            post = null;
            author = null;
            draft = null;
            attachedFile = null;
        }

        @Override
        public void onBind(Post listItem, int position, Contact user, Room room) {
            // A draft row takes its Post2 from the draft's payload, along with the draft's
            // attachment; any other row uses its source as the Post2 directly.
            if (listItem.getSource() instanceof PostDraft) {
                draft = (PostDraft) listItem.getSource();
                post = (Post2) draft.getPayload();
                attachedFile = draft.getAttachment();
            } else {
                post = (Post2) listItem.getSource();
            }
            author = post.getAuthor();

            // The local list named items hides the adapter's field of the same name. A remote
            // attachment is added as an AttachmentBlock, and a file not yet uploaded is added as a
            // LocalFileBlock.
            BbcodeParser parser = new BbcodeParser(post.getBody(), post.getText(), post.getAttachments(), true);
            List<Post> items = parser.buildBlocks();
            if (attachedFile != null) {
                if (attachedFile.getRemoteFile() != null) {
                    items.add(new AttachmentBlock(attachedFile.getRemoteFile()));
                } else {
                    items.add(new LocalFileBlock(attachedFile));
                }
            }
            // Picks the thumbnail source: the last YouTube block wins over all others; without
            // one, the first attachment or local file wins. Example: [attachment A, video Y,
            // attachment B] picks Y; [A, local file L] picks A.
            for (Post item : items) {
                if (item instanceof YouTubeItem) {
                    mediaItem = item;
                } else if (item instanceof AttachmentBlock) {
                    if (mediaItem == null) {
                        mediaItem = item;
                    }
                } else if (item instanceof LocalFileBlock) {
                    if (mediaItem == null) {
                        mediaItem = item;
                    }
                }
            }
            // Clears only the parsed block list; the adapter's rows are not touched.
            items.clear();
            if (attachedFile != null) {
                posting.setText("Posting... " + attachedFile.getProgress() + "%");
            } else {
                posting.setText("Posting... ");
            }
            // The normal posting look is applied first and overridden only on failure, because a
            // reused holder may still show a previous failure.
            posting.setTextColor(Color.BLACK);
            post_retry_post.setVisibility(View.GONE);
            post_retry_progress.setVisibility(View.VISIBLE);
            if (PostService.Stage.FAIL.toString().equals(draft.getGroupName())) {
                post_retry_post.setVisibility(View.VISIBLE);
                post_retry_progress.setVisibility(View.GONE);
                posting.setText("Failed to post. Check your WiFi.");
                posting.setTextColor(Color.parseColor("#a40101"));
                post_retry_post.setOnClickListener(this);
            }

            String name = author.getNickname2();
            if (name == null) {
                name = author.getFullName();
            }

            // Fills {title} and {body} in the forum_title template, using "(no topic)" for a null
            // title and an empty string for a null body, then renders the result as HTML.
            String top = activity.getResources().getString(R.string.forum_title);
            String now = top.replace("{title}", post.getText() == null ? "(no topic)" : post.getText()).replace("{body}", post.getBody() == null ? "" : post.getBody());
            threadTitle.setText(Html.fromHtml(now));

            // A YouTube block shows the play icon and the high-quality thumbnail, with the
            // standard one as a fallback. An attachment of media type 2 shows a play icon over its
            // image; type 3 shows the image alone. A local file loads from its local URI, with an
            // icon chosen by extension. With no media, a generic comment icon is shown.
            if (mediaItem != null) {
                if (mediaItem instanceof YouTubeItem) {
                    YouTubeItem yt = (YouTubeItem) mediaItem;
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.youtube_play_icon160);
                    String thumb = "http://img.youtube.com/vi/" + yt.getVideoId() + "/hqdefault.jpg";
                    String largerThumb = "http://img.youtube.com/vi/" + yt.getVideoId() + "/sddefault.jpg";
                    if (thumb != null) {
                        DraweeLoader.getInstance().loadUriWithShapeAndFallback(media_thumbnail, 100, Uri.parse(thumb), Uri.parse(largerThumb), R.drawable.news_article_placeholder, new ImageOptions());
                    }
                } else if (mediaItem instanceof AttachmentBlock) {
                    MediaFile media = (MediaFile) mediaItem.getSource();
                    if (media.getMediaType() == 2) {
                        MediaFile2 thumb = media.getImageSource();
                        String thumbUrl = thumb != null ? thumb.getUrl() : null;
                        DraweeLoader.getInstance().loadResource(play_icon, R.drawable.mediaitem_play_icon160);
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, thumbUrl, R.drawable.news_article_placeholder, new ImageOptions());
                    } else if (media.getMediaType() == 3) {
                        MediaFile2 thumb = media.getImageSource();
                        String thumbUrl = thumb != null ? thumb.getUrl() : null;
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, thumbUrl, R.drawable.image_file_512px, new ImageOptions());
                    }
                } else if (mediaItem instanceof LocalFileBlock) {
                    AttachedFile file = (AttachedFile) mediaItem.getSource();
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    String ext = FileUtils.getExtension(file.getTitle());
                    int drawableId = FileTypes.getIconForExtension(ext);
                    DraweeLoader.getInstance().loadUriWithShape(file.getLocalUri(), media_thumbnail, 200, drawableId, new ImageOptions());
                }
            } else {
                media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);
                DraweeLoader.getInstance().loadStringSmall(media_thumbnail, null, R.drawable.ic_comment_generic_white_36dp);
            }
            media_thumbnail_wrapper.setOnClickListener(this);
        }

        /**
         * The thumbnail posts a SourcedItem carrying the post and its chosen media. Retry first
         * posts the bound row as a ModelHolder, then submits to PostService again with the body
         * and title (empty when null), the draft's extras and any local attachment as a MediaClip.
         */
        @Override
        public void onItemClick(View view, Post clickedItem) {
            if (view.getId() == R.id.media_thumbnail_wrapper) {
                SourcedItem item = new SourcedItem();
                item.source = post;
                item.visible = true;
                item.model = mediaItem;
                item.title = BuySellListFragment.TAG;
                ActivityStatus.tracker.post(item);
            } else if (view.getId() == R.id.post_retry_post) {

                ModelHolder model = new ModelHolder();
                model.model = getItem();
                ActivityStatus.tracker.post(model);

                Intent service = new Intent(view.getContext(), PostService.class);
                service.putExtra("text", post.getBody() == null ? "" : post.getBody());
                service.putExtra("title", post.getText() != null ? post.getText() : "");
                draft.putPostExtras(service);
                if (attachedFile != null) {
                    service.putExtra("selectedItem", new MediaClip(true, attachedFile.getLocalUri().toString()));
                }
                PostService.submitPost(view.getContext(), service);
            }
        }
    }

    /**
     * List-mode listing row showing price, currency, location, author, age, featured badge and a
     * media thumbnail.
     */
    class VHForumItem extends MediaHolder<Post> {

        Post mediaItem = null;

        Contact author;
        Post2 post;
        /**
         * Hides the adapter field of the same name; it is set from the user passed to onBind.
         */
        Contact currentUser;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.media_thumbnail_wrapper)
        View media_thumbnail_wrapper;
        @BindView(R.id.thread_title)
        TextView threadTitle;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.currency)
        TextView currency;
        @BindView(R.id.buy_sell_string)
        TextView buy_sell_string;
        @BindView(R.id.id_time_ago_time)
        TextView timeAgoTime;
        @BindView(R.id.id_location_img)
        View id_location_img;
        @BindView(R.id.pin)
        ImageView pin;
        boolean manageable;
        @BindView(R.id.id_btn_link)
        View id_btn_link;

        @BindView(R.id.play_icon)
        ImageView play_icon;
        BbcodeParser parser;

        public VHForumItem(ViewGroup parent) {
            super(parent, R.layout.buy_sell_item_layout);
        }

        @Override
        protected void prepareBinding() {
            mediaItem = null;
            post = null;
            author = null;
            parser = null;
            currentUser = null;
            manageable = false;
        }

        @Override
        public void onBind(Post listItem, int position, Contact ctx, Room room) {
            this.currentUser = ctx;
            post = (Post2) listItem.getSource();
            author = post.getAuthor();
            parser = new BbcodeParser(post.getBody(),
                    post.getText(), post.getAttachments(), true);
            // This local list hides the adapter's items field. Media selection matches the pending
            // holder, and a link block is also noted for the link button.
            List<Post> items = parser.buildBlocks();
            boolean hasLink = false;
            for (Post item : items) {
                if (item instanceof YouTubeItem) {
                    mediaItem = item;
                } else if (item instanceof AttachmentBlock) {
                    if (mediaItem == null) {
                        mediaItem = item;
                    }
                } else if (item instanceof LocalFileBlock) {
                    if (mediaItem == null) {
                        mediaItem = item;
                    }
                } else if (item instanceof LinkBlock) {
                    hasLink = true;
                }
            }
            items.clear();
            String template = activity.getResources().getString(R.string.buy_sell_string);
            String location = "";
            if (post.getListing() != null) {
                // A price of zero or less shows the free label with no currency. Otherwise cents
                // become a decimal with two places: 1999 shows "19.99" and 500 shows "5.00". The
                // listing name is upper-cased as the currency, and "CAD" is used when it is null.
                if (post.getListing().getPriceCents() <= 0) {
                    price.setText(R.string.free);
                    currency.setText("");
                } else {
                    try {
                        long i = post.getListing().getPriceCents();
                        BigDecimal big = new BigDecimal(i).movePointLeft(2);
                        price.setText("" + big);
                        if (post.getListing().getName() != null) {
                            currency.setText(post.getListing().getName().toUpperCase());
                        } else {
                            currency.setText("CAD");
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                // The location icon and text appear only for a non-blank listing title, and the
                // trimmed title fills {location}.
                if (post.getListing().getTitle() == null || post.getListing().getTitle().trim().length() <= 0) {
                    id_location_img.setVisibility(View.GONE);
                } else {
                    id_location_img.setVisibility(View.VISIBLE);
                    location = post.getListing().getTitle().trim();
                }
                // Only featured listings show the badge; all others hide it.
                if (post.getListing().isFeatured()) {
                    pin.setVisibility(View.VISIBLE);
                    pin.setImageResource(R.drawable.featured16);
                } else {
                    pin.setVisibility(View.GONE);
                }
            }
            String time = DateText.formatTimeAgoShort(itemView.getContext(), post.getCreatedDate(), true);
            timeAgoTime.setText(Html.fromHtml(time));
            // Whether the room can be managed; this gates the pin click handled in onItemClick.
            manageable = room.canManage();

            // Falls back to the full name when the nickname is null; the result fills {name}.
            String name = author.getNickname2();
            if (name == null) {
                name = author.getFullName();
            }

            String top = activity.getResources().getString(R.string.forum_title);
            String now = top.replace("{title}", post.getText() == null ? "(no topic)" : post.getText()).replace("{body}", post.getBody() == null ? "" : post.getBody());
            threadTitle.setText(Html.fromHtml(now));
            String buy_sell = template.replace("{location}", location).replace("{name}", name);
            buy_sell_string.setText(Html.fromHtml(buy_sell));
            // The link button starts hidden and is shown only when there is no media but the body
            // had a link block.
            id_btn_link.setVisibility(View.GONE);
            if (mediaItem != null) {
                if (mediaItem instanceof YouTubeItem) {
                    YouTubeItem yt = (YouTubeItem) mediaItem;
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.youtube_play_icon160);
                    String thumb = "http://img.youtube.com/vi/" + yt.getVideoId() + "/hqdefault.jpg";
                    String largerThumb = "http://img.youtube.com/vi/" + yt.getVideoId() + "/sddefault.jpg";
                    if (thumb != null) {
                        DraweeLoader.getInstance().loadUriWithShapeAndFallback(media_thumbnail, 100, Uri.parse(thumb), Uri.parse(largerThumb), R.drawable.news_article_placeholder, new ImageOptions());
                    }
                } else if (mediaItem instanceof AttachmentBlock) {
                    MediaFile media = (MediaFile) mediaItem.getSource();
                    if (media.getMediaType() == 2) {
                        MediaFile2 thumb = media.getImageSource();
                        String thumbUrl = thumb != null ? thumb.getUrl() : null;
                        DraweeLoader.getInstance().loadResource(play_icon, R.drawable.mediaitem_play_icon160);
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, thumbUrl, R.drawable.news_article_placeholder, new ImageOptions());
                    } else if (media.getMediaType() == 3) {
                        MediaFile2 thumb = media.getImageSource();
                        String thumbUrl = thumb != null ? thumb.getUrl() : null;
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, thumbUrl, R.drawable.image_file_512px, new ImageOptions());
                    }
                } else if (mediaItem instanceof LocalFileBlock) {
                    AttachedFile file = (AttachedFile) mediaItem.getSource();
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    String ext = FileUtils.getExtension(file.getTitle());
                    int drawableId = FileTypes.getIconForExtension(ext);
                    DraweeLoader.getInstance().loadUriWithShape(file.getLocalUri(), media_thumbnail, 200, drawableId, new ImageOptions());
                }
            } else {
                media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);
                if (hasLink) {
                    id_btn_link.setVisibility(View.VISIBLE);
                }
                DraweeLoader.getInstance().loadStringSmall(media_thumbnail, null, R.drawable.ic_comment_generic_white_36dp);
            }
            media_thumbnail_wrapper.setOnClickListener(this);
        }

        /**
         * Thumbnail clicks and any other click post a PositionedItem for the row. The pin click
         * posts a SourceHolder, and only when the room is manageable. The options click posts a
         * LinkedHeader carrying the row, the post and the holder's current user.
         */
        @Override
        public void onItemClick(View view, Post clickedItem) {
            if (view.getId() == R.id.media_thumbnail_wrapper) {
                PositionedItem item = new PositionedItem();
                item.item = clickedItem;
                item.label = BuySellListFragment.TAG;
                ActivityStatus.tracker.post(item);
            } else if (view.getId() == R.id.id_pin) {
                if (!manageable) return;
                SourceHolder fp = new SourceHolder();
                fp.source = post;
                ActivityStatus.tracker.post(fp);
            } else if (view.getId() == R.id.id_btn_options) {
                LinkedHeader header = new LinkedHeader();
                header.model = clickedItem;
                header.source = post;
                header.url = BuySellPostsAdapter.TAG;
                header.header = currentUser;
                ActivityStatus.tracker.post(header);
            } else {
                PositionedItem item = new PositionedItem();
                item.item = clickedItem;
                item.label = BuySellListFragment.TAG;
                ActivityStatus.tracker.post(item);
            }
        }
    }

    /**
     * Grid tile for a listing. It uses the media's thumbnail source at size 200; without media it
     * shows a banner picked by post id with the listing's text laid over it.
     */
    class VHForumGridItem extends MediaHolder<Post> {

        Post mediaItem = null;

        Post2 post;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.media_thumbnail_wrapper)
        View media_thumbnail_wrapper;
        @BindView(R.id.text_with_bg_text)
        TextView text_with_bg_text;
        @BindView(R.id.currency)
        TextView currency;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.id_time_ago_time)
        TextView timeAgoTime;
        @BindView(R.id.pin)
        ImageView pin;

        @BindView(R.id.id_btn_link)
        View id_btn_link;

        @BindView(R.id.play_icon)
        ImageView play_icon;

        BbcodeParser parser;

        public VHForumGridItem(ViewGroup parent) {
            super(parent, R.layout.buy_sell_grid_item);
        }

        @Override
        protected void prepareBinding() {
            mediaItem = null;
            post = null;
            parser = null;
        }

        @Override
        public void onBind(Post listItem, int position, Contact user, Room room) {

            post = (Post2) listItem.getSource();
            parser = new BbcodeParser(post.getBody(),
                    post.getText(), post.getAttachments(), true);
            List<Post> items = parser.buildBlocks();
            boolean hasLink = false;
            for (Post item : items) {
                if (item instanceof YouTubeItem) {
                    mediaItem = item;
                } else if (item instanceof AttachmentBlock) {
                    if (mediaItem == null) {
                        mediaItem = item;
                    }
                } else if (item instanceof LocalFileBlock) {
                    if (mediaItem == null) {
                        mediaItem = item;
                    }
                } else if (item instanceof LinkBlock) {
                    hasLink = true;
                }
            }
            items.clear();
            // Prices, currency default and featured badge are handled as in the list row.
            if (post.getListing() != null) {
                if (post.getListing().getPriceCents() <= 0) {
                    price.setText(R.string.free);
                    currency.setText("");
                } else {
                    try {
                        long i = post.getListing().getPriceCents();
                        BigDecimal big = new BigDecimal(i).movePointLeft(2);
                        price.setText("" + big);
                        if (post.getListing().getName() != null) {
                            currency.setText(post.getListing().getName().toUpperCase());
                        } else {
                            currency.setText("CAD");
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                if (post.getListing().isFeatured()) {
                    pin.setVisibility(View.VISIBLE);
                    pin.setImageResource(R.drawable.featured16);
                } else {
                    pin.setVisibility(View.GONE);
                }
            }
            String time = DateText.formatTimeAgoShort(itemView.getContext(), post.getCreatedDate(), true);
            timeAgoTime.setText(Html.fromHtml(time));
            post.getReplyCount();
            int readCount = post.getViewCount();
            int replyCount = post.getReplyCount() - readCount - 1;
            id_btn_link.setVisibility(View.GONE);
            // The overlay text is cleared on every bind and filled only in the no-media branch, so
            // reused tiles never show stale text.
            text_with_bg_text.setText("");
            if (mediaItem != null) {
                if (mediaItem instanceof YouTubeItem) {
                    YouTubeItem yt = (YouTubeItem) mediaItem;
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.youtube_play_icon160);
                    String thumb = "http://img.youtube.com/vi/" + yt.getVideoId() + "/hqdefault.jpg";
                    String largerThumb = "http://img.youtube.com/vi/" + yt.getVideoId() + "/sddefault.jpg";
                    if (thumb != null) {
                        DraweeLoader.getInstance().loadUriWithFallbackListener(media_thumbnail, 200, Uri.parse(thumb), Uri.parse(largerThumb), R.drawable.news_article_placeholder);
                    }
                } else if (mediaItem instanceof AttachmentBlock) {
                    MediaFile media = (MediaFile) mediaItem.getSource();
                    if (media.getMediaType() == 2) {
                        MediaFile2 thumb = media.getThumbnailSource();
                        String thumbUrl = thumb != null ? thumb.getUrl() : null;
                        DraweeLoader.getInstance().loadResource(play_icon, R.drawable.mediaitem_play_icon160);
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadStringOrResource(media_thumbnail, 200, thumbUrl, R.drawable.news_article_placeholder);
                    } else if (media.getMediaType() == 3) {
                        MediaFile2 thumb = media.getThumbnailSource();
                        String thumbUrl = thumb != null ? thumb.getUrl() : null;
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance().loadStringOrResource(media_thumbnail, 200, thumbUrl, R.drawable.image_file_512px);
                    }
                } else if (mediaItem instanceof LocalFileBlock) {
                    AttachedFile file = (AttachedFile) mediaItem.getSource();
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    String ext = FileUtils.getExtension(file.getTitle());
                    int drawableId = FileTypes.getIconForExtension(ext);
                    DraweeLoader.getInstance().loadUriWithFallback(file.getLocalUri(), media_thumbnail, 200, drawableId);
                }
            } else {
                media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);
                if (hasLink) {
                    id_btn_link.setVisibility(View.VISIBLE);
                }
                // Uses the trimmed title when it is non-blank, otherwise the body, or an empty
                // string when the body is null.
                String desc = post.getText() != null && post.getText().trim().length() > 0 ? post.getText().trim() : (post.getBody() == null ? "" : post.getBody());
                // The banner resource comes from EntityCache keyed by the post id.
                DraweeLoader.getInstance().loadResourceDefault(media_thumbnail, 200, EntityCache.getBannerResId(post.getId()));
                text_with_bg_text.setText(Html.fromHtml(desc));
            }
        }

        /**
         * Every click on the tile posts the same PositionedItem for the row.
         */
        @Override
        public void onItemClick(View view, Post clickedItem) {
            PositionedItem item = new PositionedItem();
            item.item = clickedItem;
            item.label = BuySellListFragment.TAG;
            ActivityStatus.tracker.post(item);
        }
    }
}
