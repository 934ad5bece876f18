/*
 * Shows a room's discussion feed as a RecyclerView list of Post rows, where a sort selector row
 * and a header row come first, then fetched posts, plus a placeholder row whose look follows the
 * shared state field. Paged loads go through setOrder, which starts a MessageFeedTask whose
 * results come back to onMessagesLoaded and are appended. The scroll listener asks for the next
 * page near the end and reports views of promoted posts when scrolling stops. loadNewerPosts runs
 * a second task for page 1 and puts unseen posts after the header through DiffUtil, and
 * onPostUpdated adds or replaces the user's own draft rows. The flags pageNumber, hasMore,
 * loadingMore and postInProgress decide which of these loads may start.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityFansChat;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.LoadingViewHolder;
import cy.axiasoft.android.football.pandahaus.holder.MatchWithRecentReplyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.OptionsHolder;
import cy.axiasoft.android.football.pandahaus.holder.PostWithRecentReplyHolder;
import cy.axiasoft.android.football.pandahaus.holder.SortSelectorHolderHolder;
import cy.axiasoft.android.football.pandahaus.holder.StateHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask.SortOrder;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.n.player.toro.im.ene.toro.extended.ExtToroAdapter;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscussionAdapter extends ExtToroAdapter implements LoadListener, MessageFeedTask.MessageFeedCallback, StateHolder, ThreadActionHolder, OptionsHolder {
    /**
     * Log tag for warnings caught while merging newer posts.
     */
    public static final String TAG = DiscussionAdapter.class.getSimpleName();
    /**
     * Held weakly so the adapter does not keep the activity reachable, and get() can return null
     * once the activity is collected.
     */
    final WeakReference<AbstractActivity> activityRef;
    /**
     * Host that supplies the RecyclerView and its layout manager, and takes page-change calls; it
     * may be null, and most uses check that first.
     */
    RecyclerHost listener;
    Room conversation;
    /**
     * Id of the selected team's ads room for the current language, set in refresh and passed to
     * hasBookmark to spot promoted posts.
     */
    Long adsRoomId;
    /**
     * Placeholder row added by postStateItem; its display follows state, and it stays in the list
     * when only marked removed.
     */
    Post loadingItem;
    Post headerItem;
    /**
     * The three synthetic rows are told apart by the fixed negative ids set in the constructor
     * (-100, -300 and -400).
     */
    Post sortSelectorItem;
    /**
     * Read by holders through getState; switched between loading, remove, empty and warn by the
     * load callbacks.
     */
    private ListItemState state;
    Long loadingItemId;
    Long headerItemId;
    Long sortSelectorId;
    /**
     * Stored by setSortOrder and returned by getPinnedCount; -1 until set.
     */
    private int viewMode;
    /**
     * Last page requested: 0 until refresh sets it to 1, after which loadNextPage increments it,
     * and loadNewerPosts does nothing while it is 0.
     */
    int pageNumber;
    private List<Post> items;
    /**
     * From result.first of the last page; together with loadingMore it gates scroll-driven paging.
     */
    private boolean hasMore;
    private boolean loadingMore;
    String query;
    /**
     * True while the user's own draft is being posted, which blocks loadNewerPosts; cleared two
     * seconds after the post goes live, or by refresh.
     */
    boolean postInProgress;
    boolean stackFromEnd;
    /**
     * The paged load task, cancelled before each new page request; newMessagesTask stays non-null
     * while a newer-posts fetch runs, so only one such fetch runs at a time.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> newMessagesTask;
    private RecyclerView.OnScrollListener scrollListener;

    public DiscussionAdapter(AbstractActivity activity, Room conversation, RecyclerHost recyclerHost) {
        this.pageNumber = 0;
        this.items = new ArrayList();
        this.hasMore = false;
        this.loadingMore = false;
        this.query = null;
        this.postInProgress = false;
        this.stackFromEnd = false;
        this.scrollListener = new RecyclerView.OnScrollListener() {
            // Paging starts when the last visible position is within this many rows of the end.
            // Example: 50 rows, first visible 35, 6 visible gives 41 >= 40, so the next page
            // loads.
            private int loadThreshold = 10;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, report a view for every visible promoted post.
                if (newState == 0) {
                    RecyclerView.LayoutManager layoutManager = DiscussionAdapter.this.listener.getLayoutManager();
                    if (layoutManager != null) {
                        // Child count is the number of laid-out rows, which the loop adds to the
                        // first visible position to get adapter positions.
                        int visibleItemCount = layoutManager.getChildCount();
                        int firstVisibleItem = 0;
                        // With any other layout manager the first visible position stays 0.
                        if (layoutManager instanceof LinearLayoutManager) {
                            firstVisibleItem = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                        } else if (layoutManager instanceof GridLayoutManager) {
                            firstVisibleItem = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
                        }

                        for (int x = 0; x < visibleItemCount; ++x) {
                            Post post = DiscussionAdapter.this.getItem(x + firstVisibleItem);
                            if (post == null) {
                                // getItem returns null past the end of the list, which ends the whole
                                // reporting pass.
                                return;
                            }

                            if (post.getSource() != null && post.getSource() instanceof Post2) {
                                Post2 sourcePost = (Post2)post.getSource();
                                // No record is kept of already reported posts, so a promoted post
                                // gets another view report each time scrolling stops while it is
                                // on screen.
                                if (sourcePost.hasBookmark(BannerFlags.bannerKeys, DiscussionAdapter.this.adsRoomId)) {
                                    Context context = R360Application.getAppContext();
                                    // Without an application context the whole reporting pass
                                    // ends.
                                    if (context == null) {
                                        return;
                                    }

                                    AdReport report = new AdReport(context);
                                    report.setItemId(sourcePost.getId());
                                    report.setRequestId("haus_promoted");
                                    report.setType(AdEventType.VIEW);
                                    report.setPlacement(AdPlacement.HAUS_ARTICLE);
                                    FutbolBaseTeam team = AppPreferences.getSelectedTeam(DiscussionAdapter.this.activityRef.get());
                                    if (team != null) {
                                        // The team's external id goes into addTimestamp and its
                                        // league id into setDuration; when the league id list is
                                        // non-empty, its first entry overrides the single league
                                        // id.
                                        report.addTimestamp(team.getExternalId());
                                        report.setDuration(team.getExternalLeagueId());
                                        if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                                            report.setDuration(team.getExternalLeagueIds().get(0));
                                        }
                                    }

                                    AdReporter.report(report);
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (DiscussionAdapter.this.listener != null) {
                    RecyclerView.LayoutManager layoutManager = DiscussionAdapter.this.listener.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = DiscussionAdapter.this.getItemCount();
                    int firstVisibleItem = 0;
                    if (layoutManager instanceof LinearLayoutManager) {
                        firstVisibleItem = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof GridLayoutManager) {
                        firstVisibleItem = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
                    }

                    // Three conditions must hold: no load is running, the last page said more
                    // exist, and the threshold is reached. loadNextPage sets loadingMore at once,
                    // so further scroll events do not fire duplicate requests.
                    if (!DiscussionAdapter.this.loadingMore && DiscussionAdapter.this.hasMore && visibleItemCount + firstVisibleItem >= totalItemCount - this.loadThreshold) {
                        DiscussionAdapter.this.loadNextPage();
                    }

                }
            }
        };
        // The defaults hold until refresh starts the first load: loading state, the fixed ids of
        // the synthetic rows, and viewMode -1.
        this.state = ListItemState.STATE_LOADING;
        this.loadingItemId = -100L;
        this.headerItemId = -300L;
        this.sortSelectorId = -400L;
        this.viewMode = -1;
        // Stable ids are off even though getItemId returns post ids.
        this.setHasStableIds(false);
        this.activityRef = new WeakReference<>(activity);
        this.listener = recyclerHost;
        this.conversation = conversation;
        if (recyclerHost != null) {
            // Paging and ad reporting depend on this listener, so with a null host neither
            // happens.
            recyclerHost.getRecyclerView().addOnScrollListener(this.scrollListener);
            if (recyclerHost.getLayoutManager() instanceof LinearLayoutManager) {
                this.stackFromEnd = ((LinearLayoutManager)recyclerHost.getLayoutManager()).getStackFromEnd();
            } else if (recyclerHost.getLayoutManager() instanceof GridLayoutManager) {
                this.stackFromEnd = ((GridLayoutManager)recyclerHost.getLayoutManager()).getStackFromEnd();
            }
        }

        // Creates the placeholder and calls clearThread, so the list starts as [sort selector,
        // header].
        this.initLoadingItem();
    }

    /**
     * Both callbacks compare only ids, so a row whose id is kept but whose content changed is not
     * reported as changed. The old side reads this.items live, so the diff must be computed before
     * the field is swapped.
     */
    private DiffUtil.DiffResult calculateDiff(final List<Post> items) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return DiscussionAdapter.this.items.size();
            }

            @Override
            public int getNewListSize() {
                return items.size();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Post old = DiscussionAdapter.this.items.get(oldItemPosition);
                Post newpost = items.get(newItemPosition);
                return old.getId().equals(newpost.getId());
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Post old = DiscussionAdapter.this.items.get(oldItemPosition);
                Post newpost = items.get(newItemPosition);
                return old.getId().equals(newpost.getId());
            }
        });
    }

    /**
     * Cancels only the paged task; newMessagesTask is cancelled separately by refresh and
     * onPostUpdated.
     */
    private void cancelLoad() {
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }

    }

    // Number of items excluding the loading, header and sort selector rows.
    private int countDataItems() {
        // Example: [sort, header, placeholder] gives 3 - 1 - 1 - 1 = 0 data rows, which
        // onMessagesLoaded treats as an empty first page.
        int res = this.items.size();
        if (res > 0 && this.items.indexOf(this.loadingItem) >= 0) {
            --res;
        }

        if (this.items.indexOf(this.headerItem) >= 0) {
            --res;
        }

        if (this.items.indexOf(this.sortSelectorItem) >= 0) {
            --res;
        }

        return res;
    }

    /**
     * The placeholder is not taken out of the list; the state changes and its row is rebound so
     * the holder shows the new state.
     */
    private void removeLoadingItem() {
        this.state = ListItemState.STATE_REMOVE;
        int index = this.items.indexOf(this.loadingItem);
        if (index >= 0) {
            this.notifyItemChanged(index);
        }

    }

    private void loadNextPage() {
        // Set before setOrder builds the task, so scroll events in between cannot request the same
        // page again.
        this.loadingMore = true;
        this.setOrder(++this.pageNumber);
    }

    /**
     * Deferred with RecyclerView.post so the change lands outside the current layout or scroll
     * pass. It rebinds the placeholder if it is already present, or else appends it as the last
     * row. With no host nothing happens.
     */
    private void postStateItem() {
        if (this.listener != null) {
            this.listener.getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    int position = DiscussionAdapter.this.items.indexOf(DiscussionAdapter.this.loadingItem);
                    if (position >= 0) {
                        DiscussionAdapter.this.notifyItemChanged(position);
                    } else {
                        DiscussionAdapter.this.items.add(DiscussionAdapter.this.loadingItem);
                        DiscussionAdapter.this.notifyItemInserted(DiscussionAdapter.this.getItemCount() - 1);
                    }

                }
            });
        }
    }

    /**
     * The sort selector gets the expanded flag and its id, which getItemViewType maps to type 8;
     * the header has no source, so it falls through to type 0, an EmptyHolder.
     */
    private void addHeaderItems() {
        this.sortSelectorItem = new Post();
        this.sortSelectorItem.setId(this.sortSelectorId);
        this.sortSelectorItem.setExpanded(true);
        this.items.add(this.sortSelectorItem);
        this.headerItem = new Post();
        this.headerItem.setId(this.headerItemId);
        this.items.add(this.headerItem);
    }

    @Override
    public void setOptionsListener(SortOrder order) {
        this.refresh(this.query);
    }

    @Override
    public int getPosition() {
        return this.pageNumber;
    }

    @Override
    public void bindData(Post element, int position) {
        if (this.items.remove(element)) {
            this.notifyItemRemoved(position);
        }

    }

    @Override
    public Room getThreadInfo() {
        return this.conversation;
    }

    @Override
    public Long getThreadId() {
        return null;
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public boolean canPin(Post post) {
        return false;
    }

    @Override
    public void openThread() {
    }

    @Override
    public void refreshThread() {
    }

    @Override
    public void setSubtitle(String subtitle) {
    }

    @Override
    public void pinUnpinThread(SourceHolder holder) {
    }

    /**
     * Only drafts whose ids match this room are handled. A draft with a main location is treated
     * as published, and its row gives way to that entity. Otherwise the draft row is inserted or
     * updated while the post is in progress.
     */
    public void onPostUpdated(PostDraft postDraft) {
        Entity thread = this.getThreadInfo();
        if (thread != null) {
            if (postDraft.matchesId(thread.getId())) {
                Post current = new Post();
                current.setSource(postDraft);
                current.setId(postDraft.getId());
                Post location = null;
                if (postDraft.getMainLocation() != null) {
                    location = new Post();
                    location.setSource(postDraft.getMainLocation());
                    location.setId(postDraft.getMainLocation().getId());
                }

                // Finds an existing draft row through Post equality on the wrapper built above.
                int currentIndex = this.items.indexOf(current);
                if (location != null) {
                    if (currentIndex >= 0) {
                        synchronized(this.items) {
                            // Published case: the draft row becomes the published entity in place;
                            // if there was no draft row, the entity goes right after the header
                            // unless it is already shown.
                            this.items.set(currentIndex, location);
                        }
                    } else {
                        int locationIndex = this.items.indexOf(location);
                        if (locationIndex < 0) {
                            int headerIndex = this.items.indexOf(this.headerItem);
                            // If the header is missing, indexOf gives -1, so the row is inserted
                            // at index 0.
                            this.items.add(headerIndex + 1, location);
                        }
                    }

                    this.notifyDataSetChanged();
                    this.removeLoadingItem();
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DiscussionAdapter.this.postInProgress = false;
                        }
                    }, 2000L);
                    ToastUtil.showLongResource(this.activityRef.get(), R.string.your_post_is_live);
                } else {
                    // Blocks polling and cancels a running newer-posts fetch, so it cannot merge a
                    // server copy of the post while the draft row is shown.
                    this.postInProgress = true;
                    if (this.newMessagesTask != null) {
                        this.newMessagesTask.cancel(true);
                        this.newMessagesTask = null;
                    }

                    if (currentIndex < 0) {
                        int headerIndex = this.items.indexOf(this.headerItem);
                        // A new draft goes right after the header, and the list scrolls to it.
                        this.items.add(headerIndex + 1, current);
                        this.notifyItemInserted(headerIndex + 1);
                        if (this.listener != null) {
                            this.listener.getRecyclerView().scrollToPosition(headerIndex + 1);
                        }
                    } else {
                        this.items.get(currentIndex).setSource(postDraft);
                        this.notifyItemChanged(currentIndex);
                        // The failed stage is read from the draft's group name; the list scrolls
                        // to the failed row and a failure toast is shown.
                        if (PostService.Stage.FAIL.toString().equals(postDraft.getGroupName())) {
                            if (this.listener != null) {
                                this.listener.getRecyclerView().scrollToPosition(currentIndex);
                            }

                            ToastUtil.showLongResource(this.activityRef.get(), R.string.post_failure);
                        }
                    }

                    this.removeLoadingItem();
                }

            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a MediaHolder for every view type.
        this.bindHolder((MediaHolder)holder, position);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public <E> E castTo(Class<E> type) {
        // Returns the activity cast to the requested type, or null if it is not of that type.
        return type.isAssignableFrom(this.activityRef.get().getClass()) ? (E) this.activityRef.get() : null;
    }

    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> result, int page, int selected) {
        // Page 1 or lower first resets the list to the two header rows, so a refresh replaces the
        // old posts; later pages are appended after the rows already present.
        this.loadingMore = false;
        if (page <= 1) {
            this.clearThread();
        }

        this.hasMore = result.first;
        List<Post> newItems = new ArrayList();

        // Each Post2 is wrapped in a Post that carries its id and uses it as its source.
        for (Post2 post : result.second) {
            Post item = new Post();
            item.setSource(post);
            item.setId(post.getId());
            newItems.add(item);
        }

        if (newItems.size() > 0) {
            int itemCount = this.items.size();
            this.items.addAll(itemCount, newItems);
            if (itemCount > 0) {
                this.notifyItemRangeInserted(itemCount, newItems.size());
            } else {
                this.notifyDataSetChanged();
            }
        } else {
            this.notifyDataSetChanged();
        }

        // Another page exists, so the placeholder is only marked removed. On the last page, an
        // empty first page switches to the empty state and shows the placeholder. Example: page 1
        // returns no posts and false, the rows are [sort, header], countDataItems is 0, so the
        // empty label shows.
        if (result.first) {
            this.removeLoadingItem();
        } else {
            int itemCount = this.countDataItems();
            if (page <= 1 && itemCount <= 0) {
                this.state = ListItemState.STATE_EMPTY;
                this.postStateItem();
                this.notifyDataSetChanged();
            } else {
                this.removeLoadingItem();
            }
        }

        if (this.listener != null) {
            // The load callbacks pass false with 100, and refresh passes true with 100 when a load
            // begins.
            this.listener.onPageChanged(false, 100);
        }

    }

    @Override
    public void bindItem(Post post, int position) {
        this.items.remove(this.loadingItem);
        this.notifyItemRemoved(position);
    }

    @Override
    public String getLabel() {
        // Returns the no-results filter text when a non-blank query is active, else the no-data
        // text; it needs the activity to still be alive.
        return this.query != null && this.query.trim().length() > 0 ? this.activityRef.get().getResources().getString(R.string.filter_no_results) : this.activityRef.get().getResources().getString(R.string.no_available_data);
    }

    @Override
    public void onLoaded() {
        this.hasMore = false;
        this.loadingMore = false;
        this.state = ListItemState.STATE_EMPTY;
        this.postStateItem();
        if (this.listener != null) {
            this.listener.onPageChanged(false, 100);
        }

    }

    @Override
    public void setSelectedIndex(int position) {
        // Sets the page counter directly, which changes the page loadNextPage asks for next.
        this.pageNumber = position;
    }

    @Override
    public void clearThread() {
        this.items.clear();
        this.addHeaderItems();
        this.notifyDataSetChanged();
    }

    @Override
    public void onMessagesFailed() {
        this.hasMore = false;
        this.loadingMore = false;
        this.state = ListItemState.STATE_WARN;
        this.postStateItem();
        if (this.listener != null) {
            this.listener.onPageChanged(false, 100);
        }

    }

    @Override
    public AbstractActivity get() {
        return this.activityRef.get();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        Post item = this.getItem(position);
        return item != null ? item.getId() : (long)position;
    }

    @Override
    public int getItemViewType(int position) {
        Post item = this.getItem(position);
        if (item.isPlaceholder()) {
            return 1;
        } else if (item.isExpanded() && this.sortSelectorId.equals(item.getId())) {
            return 8;
        } else {
            Entity source = item.getSource();
            if (source instanceof Post2) {
                Post2 val = (Post2)source;
                if (val.isMatchThread()) {
                    return 7;
                } else {
                    return item.getPrimaryAction() != null ? 6 : 5;
                }
            } else {
                return source instanceof PostDraft ? 5 : 0;
            }
        }
    }

    @Override
    public ListItemState getState() {
        return this.state;
    }

    /**
     * The diff is computed against the old list before the swap, and a new ArrayList is stored
     * rather than the caller's list.
     */
    public void replaceItems(List<Post> newItems) {
        DiffUtil.DiffResult result = this.calculateDiff(newItems);
        this.items = new ArrayList(newItems);
        result.dispatchUpdatesTo(this);
    }

    /**
     * This does nothing when there is no room, a post is in progress, refresh has not run yet,
     * page 1 is still loading, or a newer-posts fetch is already running.
     */
    public void loadNewerPosts() {
        if (this.conversation != null && !this.postInProgress) {
            if (this.pageNumber <= 0) {
                return;
            }

            if (this.pageNumber <= 1 && this.loadingMore) {
                return;
            }

            if (this.newMessagesTask != null) {
                return;
            }

            SortOrder showHottestReplies = AppPreferences.getForumSortModeEnum(this.activityRef.get(), ConversationActivityFansChat.TAG);
            Long guid = null;
            if (SortOrder.MYPOSTS.equals(showHottestReplies)) {
                // In my-posts mode the feed is limited to the current user's id.
                guid = AppPreferences.getCurrentUserFromContext(this.activityRef.get()).getId();
            }

            // A separate callback is used, so these results bypass onMessagesLoaded and leave
            // pageNumber, hasMore and loadingMore alone.
            this.newMessagesTask = new MessageFeedTask(this.activityRef.get(), this.query, this.conversation.getId(), showHottestReplies, new MessageFeedTask.MessageFeedCallback() {
                @Override
                public void onMessagesLoaded(Pair<Boolean, List<Post2>> result, int page, int selected) {
                    try {
                        List<Post2> newPosts = result.second;
                        if (newPosts == null || newPosts.size() <= 0) {
                            return;
                        }

                        // Prepend the posts that are not in the list yet.
                        List<Post> fullList = new ArrayList();
                        // The merge runs on a copy, so replaceItems can diff it against the
                        // current list.
                        fullList.addAll(DiscussionAdapter.this.items);
                        int added;
                        // If the header is missing, indexOf gives -1, so insertion starts at index
                        // 0.
                        int insertAt = fullList.indexOf(DiscussionAdapter.this.headerItem) + 1;
                        synchronized(fullList) {
                            added = 0;
                            Iterator<Post2> iterator = newPosts.iterator();

                            while (iterator.hasNext()) {
                                Post2 message = iterator.next();
                                Post candidate = new Post(message);
                                // A fetched post counts as already shown when a Post wrapping it
                                // equals a row in the list.
                                int position = fullList.indexOf(candidate);
                                if (position < 0) {
                                    ++added;
                                    Post val = new Post();
                                    val.setSource(message);
                                    val.setId(message.getId());
                                    // Each unseen post goes right after the header row, keeping
                                    // the batch order. Example:
                                    // unseen [A, B] gives [sort, header, A, B, ...].
                                    fullList.add(insertAt++, val);
                                }
                            }
                        }

                        // When every fetched post is already shown, the list is left untouched.
                        if (added <= 0) {
                            return;
                        }

                        DiscussionAdapter.this.replaceItems(fullList);
                        RecyclerView.LayoutManager layoutManager = DiscussionAdapter.this.listener.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }

                        int firstPosition = 0;
                        if (layoutManager instanceof LinearLayoutManager) {
                            firstPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                        } else if (layoutManager instanceof GridLayoutManager) {
                            firstPosition = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
                        }

                        // At position 3 or later, the sort row, the header and at least one post
                        // are off screen, so a toast tells the user of new messages instead of
                        // jumping. The plural choice uses the fetched count, not the added count.
                        if (firstPosition >= 3) {
                            if (newPosts.size() == 1) {
                                ToastUtil.showShortResource(DiscussionAdapter.this.activityRef.get(), R.string.discussion_new_message_top);
                            } else {
                                ToastUtil.showShortResource(DiscussionAdapter.this.activityRef.get(), R.string.discussion_new_messages_top);
                            }
                            return;
                        }

                        if (DiscussionAdapter.this.listener != null) {
                            DiscussionAdapter.this.listener.getRecyclerView().scrollToPosition(0);
                        }
                    } catch (Exception e) {
                        Logger.logWarning(DiscussionAdapter.TAG, e.getMessage(), e);
                        return;
                    } finally {
                        // Runs on every exit, including the early returns and exceptions, so a
                        // later call can start a new fetch.
                        DiscussionAdapter.this.newMessagesTask = null;
                    }
                }

                @Override
                public void onMessagesFailed() {
                    // Clearing the task on failure lets the next loadNewerPosts call try again.
                    DiscussionAdapter.this.newMessagesTask = null;
                }
            });
            if (guid != null) {
                ((MessageFeedTask)this.newMessagesTask).setBlogOwnerId(guid);
            }

            ((MessageFeedTask)this.newMessagesTask).setPrefetchFirstPage(false);
            ((MessageFeedTask)this.newMessagesTask).setWithoutLikes(true);
            // Always asks for page 1 on the thread pool executor, so it can run alongside a paged
            // loadTask.
            this.newMessagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
        }

    }

    @Override
    public Post getItem(int position) {
        // Returns null for any position outside the list, and callers such as the scroll listener
        // use that null to stop.
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    /**
     * The placeholder is created but not placed in the list; postStateItem adds it when a loading,
     * empty or warn state must show.
     */
    public void initLoadingItem() {
        this.loadingItem = new Post();
        this.loadingItem.setPlaceholder(true);
        this.loadingItem.setId(this.loadingItemId);
        this.clearThread();
    }

    public void bindHolder(MediaHolder holder, int position) {
        // The super call runs the base adapter's binding first, then the holder binds the post
        // with the current user.
        super.bindHolder(holder, position);
        Post item = this.getItem(position);
        holder.bind(item, position, AppPreferences.getCurrentUserFromContext(this.activityRef.get()));
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type not matched here, including the header's 0, gets an EmptyHolder.
        if (viewType == 1) {
            return new LoadingViewHolder(parent, this);
        } else if (viewType == 5) {
            return new PostWithRecentReplyHolder(parent, false, this);
        } else if (viewType == 6) {
            return new PostWithRecentReplyHolder(parent, true, this);
        } else if (viewType == 7) {
            return new MatchWithRecentReplyHolder(parent, this);
        } else {
            return viewType == 8 ? new SortSelectorHolderHolder(parent, ConversationActivityFansChat.TAG, this) : new EmptyHolder(parent);
        }
    }

    @Override
    public void onResult(String message, String result) {
        this.hasMore = false;
        this.loadingMore = false;
        this.state = ListItemState.STATE_WARN;
        this.postStateItem();
        if (this.listener != null) {
            this.listener.onPageChanged(false, 100);
        }

    }

    /**
     * The row with the entity's id is replaced by a new wrapper, and entities not in the list are
     * ignored.
     */
    public void updateItem(Entity entity) {
        Post post = new Post();
        post.setSource(entity);
        post.setId(entity.getId());
        int index = this.items.indexOf(post);
        if (index >= 0) {
            this.items.set(index, post);
            this.notifyItemChanged(index);
        }

    }

    public void refresh(String query) {
        // A full restart: it cancels the paged load, updates adsRoomId (keeping the old value if
        // the team has no ads room), resets to page 1, stores the query, clears postInProgress,
        // cancels any newer-posts fetch, and then requests page 1.
        this.cancelLoad();
        BaseTeam team = AppPreferences.getSelectedTeam(this.activityRef.get());
        if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null) {
            this.adsRoomId = team.getAdsRoom(R360Application.getLanguage()).getId();
        }

        this.pageNumber = 1;
        this.query = query;
        // Redraws the options menu after the query changes.
        this.activityRef.get().invalidateOptionsMenu();
        if (this.listener != null) {
            this.listener.onPageChanged(true, 100);
        }

        this.postInProgress = false;
        if (this.newMessagesTask != null) {
            this.newMessagesTask.cancel(true);
            this.newMessagesTask = null;
        }

        this.setOrder(this.pageNumber);
    }

    @Override
    public void setSortOrder(int sortOrder) {
        this.viewMode = sortOrder;
        if (this.listener != null) {
            this.listener.getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    DiscussionAdapter.this.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void setOrder(int position) {
        if (position <= 1) {
            this.state = ListItemState.STATE_REMOVE;
            this.removeLoadingItem();
        } else {
            this.state = ListItemState.STATE_LOADING;
            this.postStateItem();
        }

        this.cancelLoad();
        SortOrder showHottestReplies = AppPreferences.getForumSortModeEnum(this.activityRef.get(), ConversationActivityFansChat.TAG);
        Long guid = null;
        if (SortOrder.MYPOSTS.equals(showHottestReplies)) {
            guid = AppPreferences.getCurrentUserFromContext(this.activityRef.get()).getId();
        }

        // This adapter is both the feed callback and the task listener, so success, the end of
        // data and errors all come back here.
        this.loadTask = new MessageFeedTask(this.activityRef.get(), this.query, this.conversation.getId(), showHottestReplies, this);
        ((BaseTask)this.loadTask).setListener(this);
        if (guid != null) {
            ((MessageFeedTask)this.loadTask).setBlogOwnerId(guid);
        }

        ((MessageFeedTask)this.loadTask).setPrefetchFirstPage(false);
        ((MessageFeedTask)this.loadTask).setWithoutLikes(true);
        // Set again here because refresh reaches this method without loadNextPage; it stays true
        // until a load callback clears it.
        this.loadingMore = true;
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
    }

    @Override
    public int getPinnedCount() {
        return this.viewMode;
    }
}
