/*
 * Backs a RecyclerView that shows one discussion thread: a header row built from the thread, a
 * footer row, then pages of replies loaded in ascending order by ThreadMessagesTask2. loadThread
 * or setOrder starts a load. The task answers through onMessagesLoaded, onMessagesFailed, onResult
 * or onLoaded, and each of these updates the item list, the paging flags and the shared
 * ListItemState. The loading row reads that state to show a spinner, warning or empty label. A
 * scroll listener asks for the next page near the end of the list, and reports view events for
 * promoted replies once scrolling settles. Locally posted drafts and anonymous actions are added
 * to the list and tracked here as well.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.LoadingViewHolder;
import cy.axiasoft.android.football.pandahaus.holder.MatchWithRecentReplyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.PostReplyHolder;
import cy.axiasoft.android.football.pandahaus.holder.PostWithRecentReplyHolder;
import cy.axiasoft.android.football.pandahaus.holder.SelectableHolder;
import cy.axiasoft.android.football.pandahaus.holder.StateHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask2;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Item rows are Post wrappers held in items, and each row's holder is chosen from getItemViewType.
 * The adapter passes itself to the holders, as state, action and selection callbacks.
 */
public class ThreadPostsAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.ExtToroAdapter implements LoadListener,
        ThreadMessagesTask2.ThreadMessagesListener, StateHolder, ThreadActionHolder, OnItemActionListener, SelectableHolder {
    /**
     * Held weakly so the adapter does not keep a finished activity alive; every host.get() caller
     * assumes the activity still exists.
     */
    final WeakReference<AbstractActivity> host;
    /**
     * Shared placeholder row whose holder renders the current state; it is appended on demand and
     * then refreshed rather than removed.
     */
    Post loadingItem;
    Post footerItem;
    /**
     * Id of the selected team's ads room for the current language, filled by loadThread and
     * matched against reply bookmarks to spot promoted posts.
     */
    Long adsRoomId;
    /**
     * At most one page load runs at a time; cancelLoad stops the previous task before setOrder
     * starts a new one.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    /**
     * Read by the loading row through getState: LOADING while a page is pending, REMOVE to hide
     * it, WARN after a failure, EMPTY when there are no replies.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * Fixed negative ids keep the two placeholder rows apart from real posts in id lookups.
     */
    Long loadingItemId = -100L;
    Long footerItemId = -300L;
    /**
     * Stored by setSortOrder and returned from getPinnedCount; -1 until a sort order is set.
     */
    private int selectedIndex = -1;
    /**
     * Page number of the last requested load; loadThread resets it to 1 and loadNextPage
     * pre-increments it.
     */
    int page = 0;
    private List<Post> items = new ArrayList<>();
    RecyclerHost recyclerHost;
    private boolean hasMore = false;
    /**
     * Guards against starting a second page load while one is pending.
     */
    private boolean loading = false;
    String query = null;
    /**
     * Ids that onItemSelected marks as pending for anonymous actions; isSelected checks them and
     * onItemFavouriteChanged clears them.
     */
    List<Long> pendingIds = new ArrayList<>();
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Number of rows before the end at which the next page is requested.
        private int threshold = 10;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The flag is true when the new state is idle, so the reporting below runs only after
            // scrolling stops.
            boolean dragging = newState == RecyclerView.SCROLL_STATE_IDLE;
            if (dragging) {
                // report views of promoted posts once scrolling stops
                RecyclerView.LayoutManager manager = recyclerHost.getLayoutManager();
                if (manager != null) {
                    int itemCount = manager.getChildCount();
                    // Holds the first visible adapter position, and the loop offsets each child
                    // index from it.
                    int lastItem = 0;
                    if (manager instanceof LinearLayoutManager) {
                        lastItem = ((LinearLayoutManager) manager)
                                .findFirstVisibleItemPosition();
                    } else if (manager instanceof GridLayoutManager) {
                        lastItem = ((GridLayoutManager) manager)
                                .findFirstVisibleItemPosition();
                    }
                    // Walks the visible children, mapping child i to adapter position first+i; an
                    // out-of-range position yields a null item and ends the whole scan.
                    for (int i = 0; i < itemCount; i++) {
                        Post aBoo = getItem(i + lastItem);
                        if (aBoo == null)
                            return;
                        if (aBoo.getSource() == null || !(aBoo.getSource() instanceof Post2))
                            continue;
                        Post2 thread = (Post2) aBoo.getSource();
                        // A reply is promoted when it carries one of the banner bookmark keys for
                        // the ads room; each one still on screen is reported again on every idle
                        // stop.
                        if (thread.hasBookmark(BannerFlags.bannerKeys, adsRoomId)) {
                            Context context = R360Application.getAppContext();
                            if (context == null)
                                break;
                            AdReport info = new AdReport(context);
                            info.setItemId(thread.getId());
                            info.setRequestId("haus_promoted");
                            info.setType(AdEventType.VIEW);
                            info.setPlacement(AdPlacement.HAUS_ARTICLE);
                            // Team fields enrich the report; a non-empty league id list overrides
                            // the single league id with its first entry.
                            FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(host.get());
                            if (selectedTeam != null) {
                                info.addTimestamp(selectedTeam.getExternalId());
                                info.setDuration(selectedTeam.getExternalLeagueId());
                                if(selectedTeam.getExternalLeagueIds() != null && selectedTeam.getExternalLeagueIds().size() > 0)
                                    info.setDuration(selectedTeam.getExternalLeagueIds().get(0));
                            }
                            AdReporter.report(info);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerHost != null) {
                RecyclerView.LayoutManager manager = recyclerHost.getLayoutManager();
                // Visible children plus the first visible position give the last visible position;
                // for example 6 visible from position 25 gives 31, which is at least 40 total
                // minus 10, so the next page loads.
                int visibleItemCount = manager.getChildCount();
                int totalItemCount = getItemCount();
                int pastVisibleItems = 0;
                if (manager instanceof LinearLayoutManager) {
                    pastVisibleItems = ((LinearLayoutManager) manager)
                            .findFirstVisibleItemPosition();
                } else if (manager instanceof GridLayoutManager) {
                    pastVisibleItems = ((GridLayoutManager) manager)
                            .findFirstVisibleItemPosition();
                }
                // A load is requested only when none is pending and the last page said more exist,
                // which stops repeated requests while the user keeps scrolling.
                if (!loading
                        && hasMore
                        && visibleItemCount + pastVisibleItems >= totalItemCount
                        - threshold) {
                    loadNextPage();
                }
            }
        }
    };
    private Post2 thread;

    /**
     * Registers the paging and reporting scroll listener when a host is given, then builds the
     * loading row and resets the list to header and footer. No replies load until loadThread or
     * setOrder is called.
     */
    public ThreadPostsAdapter(AbstractActivity activity,
                                  RecyclerHost host, Post2 thread) {
        super();
        this.host = new WeakReference<>(activity);
        this.recyclerHost = host;
        this.thread = thread;
        if (host != null)
            host.getRecyclerView().addOnScrollListener(scrollListener);
        initLoadingItem();
    }

    private void cancelLoad() {
        if (loadTask != null)
            loadTask.cancel(true);
    }

    /**
     * Linear scan by id under the list's monitor; a null id never matches and returns null.
     */
    private Post findItem(Long itemId) {
        synchronized (items) {
            for (Post item : items) {
                if (itemId != null && itemId.equals(item.getId()))
                    return item;
            }
        }
        return null;
    }

    /**
     * Counts the rows after the header, minus the loading and footer rows when present, clamped at
     * 0. For example, [header, footer] gives 1-1=0, and [header, footer, reply] gives 2-1=1. A
     * zero result therefore means no replies.
     */
    private int lastContentIndex() {
        int loadingItemIndex;
        int footerItemIndex;
        int count = items.size() - 1;
        if (count > 0) {
            loadingItemIndex = items.indexOf(loadingItem);
            if (loadingItemIndex >= 0) {
                count--;
            }
        }
        footerItemIndex = items.indexOf(footerItem);
        if (footerItemIndex >= 0) {
            count--;
        }
        if (count < 0)
            count = 0;
        return count;
    }

    /**
     * The row is not removed: the state switches to REMOVE and the row is rebound, so its holder
     * can hide itself while the row keeps its position.
     */
    private void hideLoadingItem() {
        // mark the loading item as removed and refresh its row
        state = ListItemState.STATE_REMOVE;
        int indexOf = items.indexOf(loadingItem);
        if (indexOf >= 0)
            notifyItemChanged(indexOf);
    }

    /**
     * Sets the loading flag before the request, so further scroll callbacks do not fire again for
     * the same page.
     */
    private void loadNextPage() {
        loading = true;
        setOrder(++page);
    }

    /**
     * Deferred to the RecyclerView's message queue, so the change is not made while the view is in
     * the middle of a scroll or layout callback. An existing loading row is only rebound;
     * otherwise it is appended as the last row.
     */
    private void showLoadingItem() {
        if(recyclerHost != null)
            recyclerHost.getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    int indexOf = items.indexOf(loadingItem);
                    if (indexOf >= 0) {
                        notifyItemChanged(indexOf);
                    } else {
                        items.add(loadingItem);
                        notifyItemInserted(getItemCount() - 1);
                    }
                }
            });
    }

    /**
     * The header row wraps the thread itself, and getItemViewType gives it one of the thread view
     * types; the footer is a bare Post with the fixed footer id.
     */
    private void addPlaceholders() {
        Post item = new Post(thread);
        items.add(item);

        footerItem = new Post();
        footerItem.setId(footerItemId);
        items.add(footerItem);
    }

    @Override
    public int getPosition() {
        return page;
    }

    /**
     * Failure ends paging and switches the loading row to its warning state; onPageChanged(false,
     * 100) tells the host that loading has finished.
     */
    @Override
    public void onMessagesFailed() {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        showLoadingItem();
        if (recyclerHost != null)
            recyclerHost.onPageChanged(false, 100);
    }

    @Override
    public void bindItem(Post item, int index) {
        // Removing the thread's own header row closes the host activity instead of editing the
        // list; any other row is removed at the index the caller gives.
        if(item != null && item.getId().equals(thread.getId())) {
            get().finish();
        } else if (items.remove(item)) {
            notifyItemRemoved(index);
        }
    }

    @Override
    public void onItemFavouriteChanged(boolean isFavourite, PostDraft item) {
        // For anonymous actions, the target id is resolved from the draft. The visibility id wins;
        // otherwise the alternate location's own id, or its parent message id when that id is
        // null. Every candidate is removed from the pending set.
        if (item.isAnonymous()) {
            Long itemId=null;
            synchronized (pendingIds) {
                if (item.getAlternateLocation() != null) {
                    itemId = item.getAlternateLocation().getId();
                    pendingIds.remove(item.getAlternateLocation().getId());
                    if (item.getAlternateLocation().getParentMessageId() != null) {
                        pendingIds.remove(item.getAlternateLocation().getParentMessageId());
                        itemId = item.getAlternateLocation().getParentMessageId();
                    }
                    if (item.getAlternateLocation().getId() != null) {
                        pendingIds.remove(item.getAlternateLocation().getId());
                        itemId = item.getAlternateLocation().getId();
                    }
                }
                if (item.getVisibility() != null) {
                    pendingIds.remove(item.getVisibility().getId());
                    itemId = item.getVisibility().getId();
                }
            }
            // On success, the existing thread row is updated in place with the title, image and
            // body from the draft's resulting Post2, then rebound through replaceItem.
            if (isFavourite && itemId != null) {
                Post post = findItem(itemId);
                if(post != null && post.getSource() != null && post.getSource() instanceof Post2) {
                    Post2 thread = (Post2) post.getSource();
                    Object result = item.getMainLocation();
                    if(result != null && result instanceof Post2) {
                        Post2 updatedThread = (Post2) result;
                        thread.setTitle(updatedThread.getTitle());
                        thread.setImageUrl(updatedThread.getImageUrl());
                        thread.setBody(updatedThread.getBody());
                        replaceItem(thread);
                    }
                }
            }
            notifyDataSetChanged();
        } else {

            // Non-anonymous drafts: the row with the draft's id is dropped, and the resulting
            // post, if any, is appended at the end through addPost, which also scrolls to it.
            int index = -1;
            Post post = findItem(item.getId());
            if(post != null)
                index = items.indexOf(post);
            if (index >= 0) {
                items.remove(index);
                notifyDataSetChanged();
            }
            // add the update in place of the removed item
            if (item.getMainLocation() != null)
                addPost(item.getMainLocation());
        }
    }

    @Override
    public Room getThreadInfo() {
        // Falls back to a bare Room that carries only the thread's group id when the thread has no
        // room attached.
        Room room = thread.getRoom();
        if(room == null) {
            room = new Room();
            room.setId(thread.getGroupId());
        }
        return room;
    }

    /**
     * Returns the ads room id, not the thread's own id; it stays null until loadThread finds an
     * ads room.
     */
    @Override
    public Long getThreadId() {
        return adsRoomId;
    }

    @Override
    public void bindHolder(cy.axiasoft.android.n.player.toro.im.ene.toro.ToroAdapter.ViewHolder holder, int position) {
        bindHolder((MediaHolder) holder, position);
    }

    /**
     * Gives holders typed access to the host activity; it returns null when the activity is not of
     * the requested class.
     */
    @Override
    public <E> E castTo(Class<E> clazz) {
        if (clazz.isAssignableFrom(host.get().getClass())) {
            return (E) host.get();
        }
        return null;
    }

    @Override
    public Post2 getSelection() {
        return thread;
    }

    @Override
    public void bindData(Post post, int index) {
        items.remove(loadingItem);
        notifyItemRemoved(index);
    }

    @Override
    public String getLabel() {
        // A non-blank filter query switches the empty label to the no-results text.
        if(query != null && query.trim().length() > 0) {
            return get().getResources().getString(R.string.filter_no_results);
        }
        return host.get().getResources().getString(R.string.cloud_thread_no_replies);
    }

    /**
     * Called when the load finished with nothing more to show; the loading row then displays the
     * empty label.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_EMPTY;
        showLoadingItem();
        if (recyclerHost != null)
            recyclerHost.onPageChanged(false, 100);
    }

    /**
     * Despite the name, this sets the page counter that getPosition reports.
     */
    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.page = selectedIndex;
    }

    /**
     * Resets the list to just the header and footer; the loading row is re-appended later by
     * showLoadingItem if needed.
     */
    @Override
    public void clearThread() {
        items.clear();
        addPlaceholders();
        notifyDataSetChanged();
    }

    /**
     * Appends the post as the last row, hiding the empty-state row first. The scroll is posted so
     * it runs after the insertion has been laid out; position is captured before posting.
     */
    public void addPost(Post2 thread) {
        if(ListItemState.STATE_EMPTY.equals(this.state))
            hideLoadingItem();
        Post item = new Post();
        item.setSource(thread);
        item.setId(thread.getId());
        items.add(item);
        int position = items.size() - 1;
        notifyItemInserted(position);
        if(recyclerHost != null) {
            recyclerHost.getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    recyclerHost.getRecyclerView().getLayoutManager()
                            .scrollToPosition(position);
                }
            });
        }
    }
    @Override
    public AbstractActivity get() {
        return host.get();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        if (item.isPlaceholder()) {
            return 1;
        } else {
            item.getType();
            Entity data = item.getSource();
            if (data instanceof Post2) {
                Post2 msg = (Post2) data;
                if (msg.getId().equals(thread.getId())) {
                    if(msg.isMatchThread())
                        return 4;
                    if (msg.getMostRecentComment() != null)
                        return 3;
                    return 2;
                } else {
                    return 5;
                }
            } else if(data instanceof PostDraft) {
                return 5;
            }
        }
        return 0;
    }

    @Override
    public ListItemState getState() {
        return state;
    }
    @Override
    public Post getItem(int position) {
        // Out-of-range positions return null; the scroll listener relies on this to end its scan.
        if (position >= 0 && position < items.size())
            return items.get(position);
        return null;
    }

    public Post2 getThread() {
        return thread;
    }

    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> result,
                                   int position, int offset, int total) {
        // The position argument is treated as the page: 1 or less rebuilds the list from header
        // and footer before appending.
        loading = false;
        if(position <= 1)
            clearThread();
        hasMore = result.first;
        List<Post> newItems = new ArrayList<>();
        int postAdded = 0;
        for (Post2 msg : result.second) {
            Post item = new Post();
            item.setSource(msg);
            item.setId(msg.getId());
            newItems.add(item);
            postAdded++;
        }
        // Replies are appended in the order the task returned them. A range insert is announced
        // when rows already exist, and a full refresh otherwise.
        if (postAdded > 0) {
            int index = items.size();
            items.addAll(index, newItems);
            if (index > 0)
                notifyItemRangeInserted(index, postAdded);
            else
                notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
        if(result.first) { //has more
            hideLoadingItem();
        } else {
            int index = lastContentIndex();
            // The empty state is shown only when the first page ends with no replies. For example,
            // if page 1 returns none, lastContentIndex on [header, footer] is 0, so the loading
            // row appears with the no-replies label.
            if(position <= 1 && (index <= 0)) {
                state = ListItemState.STATE_EMPTY;
                showLoadingItem();
                notifyDataSetChanged();
            } else {
                hideLoadingItem();
            }
        }
        if (recyclerHost != null)
            recyclerHost.onPageChanged(false, 100);
    }

    /**
     * The loading row is a placeholder with the fixed id, so getItemViewType maps it to the
     * loading holder.
     */
    public void initLoadingItem() {
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingItemId);
        clearThread();
    }

    public void bindHolder(MediaHolder holder, int position) {
        super.bindHolder(holder, position);
        Post feed = getItem(position);
        // Each holder is bound with the current user read from the host's preferences.
        holder.bind(feed, position, AppPreferences.getCurrentUserFromContext(host.get()));
    }

    @Override
    public MediaHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LoadingViewHolder(parent, this);
        } else if (viewType == 2) {
            return new PostWithRecentReplyHolder(parent, false, false, this);
        } else if (viewType == 3) {
            return new PostWithRecentReplyHolder(parent, true, false,  this);
        } else if (viewType == 4) {
            return new MatchWithRecentReplyHolder(parent, false,  this);
        } else if (viewType == 5) {
            return new PostReplyHolder(parent, this);
        }
        return new EmptyHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MediaHolder) holder, position);
    }

    /**
     * The draft's row is found by items.indexOf on a freshly built Post, so the match depends on
     * how Post defines equality. Once the draft has a resulting post, that post replaces the row
     * and the progress view is hidden. Until then, progress stays visible unless the stage is
     * FAIL.
     */
    public void updatePostStatus(PostDraft postDraft, View progress) {
        Post item = new Post();
        item.setSource(postDraft);
        item.setId(postDraft.getId());

        Post update = null;
        if(postDraft.getMainLocation() != null) {
            update = new Post();
            update.setSource(postDraft.getMainLocation());
            update.setId(postDraft.getMainLocation().getId());
        }

        int index = items.indexOf(item);
        if (update != null) {
            progress.setVisibility(View.GONE);
            if (index >= 0) {
                items.set(index, update);
                notifyItemChanged(index);
            }
            hideLoadingItem();
        } else {
            if (PostService.Stage.FAIL.toString().equals(postDraft.getStage()))
                progress.setVisibility(View.GONE);
            else
                progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(String message, String tag) {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        showLoadingItem();
        if (recyclerHost != null)
            recyclerHost.onPageChanged(false, 100);
    }

    /**
     * Swaps the row that matches a fresh wrapper of the entity, again through Post equality;
     * nothing happens when no row matches.
     */
    public void replaceItem(Entity feed) {
        Post item = new Post();
        item.setSource(feed);
        item.setId(feed.getId());
        int indexOf = items.indexOf(item);
        if (indexOf >= 0) {
            items.set(indexOf, item);
            notifyItemChanged(indexOf);
        }
    }

    /**
     * Restarts loading from page 1 for the given thread: it cancels any running task and looks up
     * the ads room for the current language. It then refreshes the options menu and tells the host
     * that loading has started.
     */
    public void loadThread(Post2 thread) {
        cancelLoad();
        BaseTeam team = AppPreferences.getSelectedTeam(host.get());
        if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null) {
            adsRoomId = team.getAdsRoom(R360Application.getLanguage()).getId();
        }
        this.thread = thread;
        page = 1;
        host.get().invalidateOptionsMenu();
        if(recyclerHost != null)
            recyclerHost.onPageChanged(true, 100);
        setOrder(page);
    }

    @Override
    public void setSortOrder(int index) {
        selectedIndex = index;
        if(recyclerHost != null)
            recyclerHost.getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
    }

    /**
     * Keeps the header's source in step with the latest thread data.
     */
    public void updateThread(Post2 thread) {
        this.thread = thread;
        replaceItem(thread);
    }

    @Override
    public void onItemSelected(PostDraft actionItem) {
        // Anonymous actions mark the affected ids as pending so holders can render them through
        // isSelected; the ids stay pending until onItemFavouriteChanged clears them.
        if (actionItem.isAnonymous()) {
            if (actionItem.getAlternateLocation() != null) {
                pendingIds.add(actionItem.getAlternateLocation().getId());
                if (actionItem.getAlternateLocation().getParentMessageId() != null) {
                    pendingIds.add(actionItem.getAlternateLocation().getParentMessageId());
                }
            }
            if (actionItem.getVisibility() != null) {
                pendingIds.add(actionItem.getVisibility().getId());
            }
            notifyDataSetChanged();
        } else {
            // Other drafts are appended as reply rows right away, and the list scrolls to the new
            // last row once it has been laid out.
            Post item = new Post();
            item.setSource(actionItem);
            item.setId(actionItem.getId());
            items.add(item);
            notifyItemInserted(getItemCount() - 1);
            if(recyclerHost != null)
                recyclerHost.getRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        int position = getItemCount() - 1;
                        recyclerHost.getRecyclerView().getLayoutManager()
                                .scrollToPosition(position);
                    }
                });
        }
    }

    @Override
    public void setOrder(int page) {
        // The first page hides the loading row, since the header is already shown; later pages
        // show it at the bottom while they load.
        if(page <= 1) {
            state = ListItemState.STATE_REMOVE;
            hideLoadingItem();
        } else {
            state = ListItemState.STATE_LOADING;
            showLoadingItem();
        }
        cancelLoad();
        // The new task reports back to this adapter both as its messages listener and through
        // setListener, and runs on the shared thread pool with the page as its only parameter.
        loadTask = new ThreadMessagesTask2(get(), thread, false, this);
        ((BaseTask) loadTask).setListener(this);
        ((ThreadMessagesTask2)loadTask).setAscending(true);
        loading = true;
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    @Override
    public boolean isSelected(Long replyToId) {
        // True while an anonymous action on that id is waiting for its result.
        return pendingIds.contains(replyToId);
    }

    @Override
    public void refreshThread() {
    }

    @Override
    public boolean canPin(Post item) {
        return false;
    }

    @Override
    public int getPinnedCount() {
        // Returns the sort index stored by setSortOrder, not a count of pinned rows.
        return selectedIndex;
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void setSubtitle(String message) {

    }

    @Override
    public void pinUnpinThread(SourceHolder host) {

    }
    @Override
    public void openThread() {

    }
}
