/*
 * Fills a spanned grid of posts one page at a time: MessagesPageTask fetches pages of 36,
 * onMessagesLoaded wraps each entity in a Post and submits the new list, and one placeholder row
 * at the end shows the loading, empty or error state. Submitted lists wait in pendingLists, and
 * only the head is diffed, on a background thread. The main thread then swaps that list into
 * items, dispatches the updates and collapses any later submissions to the newest. Because
 * currentList() returns the latest queued list, every edit copies it rather than items. A scroll
 * listener asks for the next page near the end, and getSpanSize marks some positions as 2x2 tiles.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import static cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_EMPTY;
import static cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_LOADING;
import static cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_LOAD_MORE;
import static cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_WARN;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SinglePostActivity;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessagesPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.fragment.PopularFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter is its own LoadListener and PageCallback for MessagesPageTask, so every way a load
 * ends comes back here, clears loading and updates the placeholder.
 */
public class PopularAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.ExtToroAdapter implements cy.axiasoft.android.football.pandahaus.listeners.LoadListener, MessagesPageTask.PageCallback {
    /**
     * Holds lists handed to submitList, in order. The head is the list being diffed and is removed
     * only when its diff is applied, so an empty queue means items is current.
     */
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    RecyclerHost callback;
    /**
     * The single placeholder row (id -300, flagged as placeholder) whose holder shows loadState;
     * additions are guarded so a list holds it at most once.
     */
    Post loadingItem;

    /**
     * Read by ViewHolderLoading when it binds; STATE_REMOVE matches none of its branches, so the
     * placeholder then shows nothing.
     */
    private cy.axiasoft.android.football.pandahaus.model.ListItemState loadState = STATE_LOADING;
    private AbstractActivity host;
    /**
     * Only the latest page request is kept; loadPage cancels the previous one before replacing it.
     */
    private android.os.AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    /**
     * The list the RecyclerView reads. It is replaced only on the main thread after a diff, and
     * the background diff reads it through an unmodifiable view.
     */
    private List<Post> items = new ArrayList<>();
    Long loadingItemId = -300L;
    /**
     * Last page requested; page 1 means the list is rebuilt from scratch.
     */
    int page = 1;
    /**
     * Set from the first element of each page result; together with loading it gates the scroll
     * listener.
     */
    private boolean hasMore = false;
    private boolean loading = false;
    private String searchQuery;
    /**
     * Positions drawn as 2x2 tiles; getItemViewType returns 2 only for these.
     */
    List<Integer> spanPositions = new ArrayList<>();
    /**
     * Next position to mark. It starts at 1, so the first large tile is the second row.
     */
    int spanCounter = 1;
    /**
     * When true the next step is 8, otherwise 10; it flips after each mark.
     */
    boolean spanToggle = true;

    public PopularAdapter(AbstractActivity abstractActivity, RecyclerHost recyclerHost) {
        host = abstractActivity;
        callback = recyclerHost;
        RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
            // Asks for the next page once the layout manager's child count plus its first visible
            // position reaches the item count minus threshold; with 36 items that happens at 27.
            private int threshold = 9;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = recyclerHost.getLayoutManager().getChildCount();
                int totalItemCount = getItemCount();
                // This cast requires the host's layout manager to be a SpannedGridLayoutManager.
                int visibleItemCount = ((com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager) recyclerHost.getLayoutManager()).getFirstVisiblePosition();

                // loading blocks a second request while a page is in flight, and hasMore stops
                // requests after the last page.
                if (!loading && hasMore && (firstVisibleItem + visibleItemCount) >= (totalItemCount - threshold)) {
                    loadNextPage();
                }
            }
        };
        recyclerHost.getRecyclerView().addOnScrollListener(recyclerViewOnScrollListener);
        // Queues an empty list, so the grid starts empty until the first page arrives.
        initLoadingItem();
    }

    private void removeLoadingItem() {
        // Works on a copy of the newest queued list so lists already queued stay unchanged;
        // nothing is submitted if the placeholder was absent.
        List<Post> updated = new ArrayList<>(currentList());
        if (updated.remove(loadingItem)) {
            submitList(updated);
        }
    }

    /**
     * Empties the queue, keeping only a diff still in progress, and then submits an empty list,
     * which is diffed once that one ends.
     */
    private void clearPending() {
        List<Post> running = pendingLists.peek();
        pendingLists.clear();
        if (running != null) pendingLists.add(running);
        // If no diff was running, the empty list is alone in the queue and is diffed at once.
        submitList(new ArrayList<Post>());
    }

    private void appendLoadingItem() {
        List<Post> updated = new ArrayList<>(currentList());
        // The list is submitted even when the placeholder is already there, so its row is diffed
        // again and rebinds with the new loadState.
        if (updated.indexOf(loadingItem) < 0) updated.add(loadingItem);
        submitList(updated);
    }

    /**
     * Diffs with move detection on; rows are matched by Post.equals and their contents are
     * compared by the rules below.
     */
    private DiffUtil.DiffResult computeDiff(List<Post> oldList, List<Post> newList) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);
                if (oldItem == null || newItem == null) {
                    return oldItem == null && newItem == null;
                }
                // A different id means different contents; a null old id skips this check.
                if (oldItem.getId() != null && !oldItem.getId().equals(newItem.getId())) {
                    return false;
                }
                // refreshRequested, set by replaceItem, forces a rebind even when the sources
                // match.
                if (oldItem.isRefreshRequested() || newItem.isRefreshRequested()) {
                    return false;
                }
                if (oldItem.getSource() != null && newItem.getSource() != null) {
                    return oldItem.getSource().areContentsTheSame(newItem.getSource());
                }
                // Without both sources, only equal non-negative ids count as unchanged. The
                // placeholder's id -300 falls through to false, so it rebinds on every diff and
                // picks up the current loadState.
                if (oldItem.getId() != null && newItem.getId() != null && oldItem.getId() >= 0 && newItem.getId() >= 0) {
                    return oldItem.getId().equals(newItem.getId());
                }
                return false;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);
                if (oldItem == null || newItem == null) {
                    return oldItem == null && newItem == null;
                }
                return oldItem.equals(newItem);
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }

            @Override
            public int getNewListSize() {
                // A null list counts as empty.
                return newList != null ? newList.size() : 0;
            }

            @Override
            public int getOldListSize() {
                return oldList != null ? oldList.size() : 0;
            }

            public Post itemAt(List<Post> data, int index) {
                // Out-of-range positions give null, which the callbacks above treat as equal only
                // to another null.
                if (index < 0 || index >= data.size()) {
                    return null;
                }
                return data.get(index);
            }
        }, true);
    }

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Counts real rows by leaving out the placeholder, and a null list means items; for example
     * [a, b, placeholder] gives 2 and [placeholder] gives 0.
     */
    private int visibleCount(List<Post> list) {
        if (list == null) {
            list = Collections.unmodifiableList(items);
        }
        int count = list.size();
        return (count > 0 && list.indexOf(loadingItem) >= 0) ? (count - 1) : count;
    }

    private void dispatchDiff(final List<Post> newList) {
        // The diff runs off the main thread, but the list swap and the dispatch run on it, so
        // items changes only on the thread that reads it.
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                List<Post> oldList = Collections.unmodifiableList(items);
                final DiffUtil.DiffResult result = computeDiff(oldList, newList);
                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Drops the list just applied; an exception from an already empty
                            // queue is ignored.
                            pendingLists.remove();
                        } catch (Exception ex) {
                        }
                        // items must hold the new list before dispatchUpdatesTo, because the
                        // notified RecyclerView reads rows through getItem.
                        items.clear();
                        items.addAll(newList);
                        result.dispatchUpdatesTo(PopularAdapter.this);
                        // Starts the next queued diff, if any, so submissions are applied one diff
                        // at a time.
                        drainPending();
                    }
                });
            }
        });
    }

    private void loadNextPage() {
        // page is advanced before the request, so if that page fails the error row's
        // loadPage(page) retries the same page.
        loading = true;
        int nextPage = page + 1;
        page = nextPage;
        loadPage(nextPage);
    }

    private void loadPage(int pageNumber) {
        // Page 1 removes the placeholder because onMessagesLoaded replaces the whole list; later
        // pages show a loading row at the end while the request runs.
        if (pageNumber <= 1) {
            loadState = ListItemState.STATE_REMOVE;
            removeLoadingItem();
        } else {
            loadState = STATE_LOADING;
            appendLoadingItem();
        }
        cancelLoad();
        // The adapter is both the task's page callback and its listener, so the page results and
        // the listener events all arrive here.
        loadTask = new MessagesPageTask(host, searchQuery, this);
        ((BaseTask) loadTask).setListener(this);
        ((MessagesPageTask) loadTask).setPageSize(36);
        loading = true;
        loadTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
    }

    private void drainPending() {
        try {
            if (!pendingLists.isEmpty()) {
                // Each queued list is a full snapshot, so only the newest needs diffing; queued
                // [A, B, C] leaves C, which is diffed against items next.
                if (pendingLists.size() > 1) {
                    List<Post> newest = pendingLists.peekLast();
                    pendingLists.clear();
                    pendingLists.add(newest);
                }
                dispatchDiff(pendingLists.peek());
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Restarts from page 1 with the new query: it cancels the running task, refreshes the options
     * menu and tells the host a load has begun before requesting.
     */
    public void setSearchQuery(String query) {
        cancel();
        searchQuery = query;
        page = 1;
        host.invalidateOptionsMenu();
        if (callback != null) {
            callback.onPageChanged(true, 100);
        }
        loadPage(page);
    }

    // Marked positions get a 2x2 tile; the next marked position is 8 or 10 further on, alternately.
    public com.arasthel.spannedgridlayoutmanager.SpanSize getSpanSize(int position, int spanCount) {
        // Placeholders span the full row and everything else is 1x1. A match at spanCounter moves
        // it on and records the new mark, so the result depends on the order of calls: 1, 9, 19,
        // 27, 37…
        com.arasthel.spannedgridlayoutmanager.SpanSize spanSize = new com.arasthel.spannedgridlayoutmanager.SpanSize(1, 1);
        if (getItemViewType(position) == 0) {
            spanSize = new com.arasthel.spannedgridlayoutmanager.SpanSize(spanCount, 1);
        } else if (spanPositions.indexOf(position) >= 0 || spanCounter == position) {
            spanSize = new com.arasthel.spannedgridlayoutmanager.SpanSize(2, 2);
            if (spanCounter == position) {
                if (spanToggle) {
                    spanCounter += 8;
                } else {
                    spanCounter += 10;
                }
                spanPositions.add(spanCounter);
                spanToggle = !spanToggle;
            }
        }
        return spanSize;
    }

    // Hands the base class's holder type on to the typed overload.
    @Override
    public void bindHolder(cy.axiasoft.android.n.player.toro.im.ene.toro.ToroAdapter.ViewHolder viewHolder, int position) {
        // Binds with no signed-in user or room, so holders bind from the Post alone.
        bindHolder((MediaHolder) viewHolder, position);
    }

    @Override
    public void onLoaded() {
        hasMore = false;
        loading = false;
        loadState = ListItemState.STATE_EMPTY;
        appendLoadingItem();
        if (callback != null) {
            callback.onPageChanged(false, 100);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Post listItem = getItem(position);
        // A placeholder maps to type 0, the full-row loading holder.
        if (listItem != null && listItem.isPlaceholder()) {
            return 0;
        } else if (listItem.getSource() instanceof Post2) {
            // Type 2 needs both a primary action and a marked span position; types 1 and 2 build
            // the same square holder.
            if (listItem.getPrimaryAction() != null && spanPositions.indexOf(position) >= 0) {
                return 2;
            }
            return 1;
        }
        // Any other source gives -1, which onCreateViewHolder turns into an EmptyHolder.
        return -1;
    }

    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> result, int pageNumber) {
        loading = false;
        // For page 1, clearPending queues an empty list first, so the copy below starts empty and
        // the result replaces the list instead of appending to the old rows.
        if (pageNumber <= 1) {
            clearPending();
        }
        List<Post> current = new ArrayList<>(currentList());
        hasMore = result.first;
        List<Post> listItems = new ArrayList<>();
        int added = 0;
        // Each entity becomes a Post that has the entity as source and its id, added after the
        // existing rows in result order.
        for (Entity item : result.second) {
            Post listItem = new Post();
            listItem.setSource(item);
            listItem.setId(item.getId());
            listItems.add(listItem);
            added++;
        }
        if (added > 0) {
            current.addAll(current.size(), listItems);
        }
        // result.first means more pages follow, so the placeholder is dropped and the scroll
        // listener asks for the next page later.
        if (result.first) {
            current.remove(loadingItem);
            submitList(current);
        } else {
            int count = visibleCount(current);
            // On the last page, an empty first page keeps one placeholder in STATE_EMPTY (for
            // example, a search with no matches); otherwise the placeholder is removed.
            if (pageNumber <= 1 && count <= 0) {
                loadState = ListItemState.STATE_EMPTY;
                if (current.indexOf(loadingItem) < 0) {
                    current.add(loadingItem);
                }
            } else {
                current.remove(loadingItem);
            }
            submitList(current);
        }
        if (callback != null) {
            callback.onPageChanged(false, 100);
        }
    }

    public void cancel() {
        cancelLoad();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((cy.axiasoft.android.football.pandahaus.holder.MediaHolder) viewHolder, position);
    }

    @Override
    public Post getItem(int position) {
        // Positions outside items give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public void onResult(String tag, String message) {
        hasMore = false;
        loading = false;
        loadState = STATE_WARN;
        appendLoadingItem();
        if (callback != null) {
            callback.onPageChanged(false, 100);
        }
    }

    /**
     * Builds the placeholder, marks the current spanCounter as a large tile and resets the list to
     * empty.
     */
    public void initLoadingItem() {
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingItemId);
        spanPositions.add(spanCounter);
        clearPending();
    }

    public void submitList(List<Post> current) {
        pendingLists.add(current);
        // A diff starts only if the queue was empty; otherwise this list waits until drainPending
        // reaches it or a newer list.
        if (pendingLists.size() == 1) {
            dispatchDiff(current);
        }
    }

    public boolean isWarnState() {
        return STATE_WARN.equals(loadState);
    }

    @Override
    public void onLoadFailed() {
        hasMore = false;
        loading = false;
        loadState = STATE_WARN;
        appendLoadingItem();
        if (callback != null) {
            callback.onPageChanged(false, 100);
        }
        // Also records through RefreshFlags that PopularFragment needs a refresh.
        RefreshFlags.markRefresh(host, PopularFragment.TAG);
    }

    public void bindHolder(MediaHolder viewHolder, int position) {
        super.bindHolder(viewHolder, position);
        viewHolder.bindWithPayload(getItem(position), position, null, null);
    }

    @Override
    public cy.axiasoft.android.football.pandahaus.holder.MediaHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int parameter is the view type that getItemViewType returned.
        if (position == 0) {
            return new ViewHolderLoading(viewGroup);
        } else if (position == 1) {
            return new ViewHolderSquareMedia(viewGroup);
        } else if (position == 2) {
            return new ViewHolderSquareMedia(viewGroup);
        }
        return new cy.axiasoft.android.football.pandahaus.holder.EmptyHolder(viewGroup);
    }

    public List<Post> currentList() {
        // Returns the newest queued list while diffs are pending, so callers that copy it build on
        // every earlier submission, not on what is on screen.
        return !pendingLists.isEmpty() ? pendingLists.peekLast() : items;
    }

    /**
     * Replaces the row that Post.equals matches with a new wrapper flagged refreshRequested, so
     * the diff rebinds that row; if no row matches, nothing is submitted.
     */
    public void replaceItem(Post2 item) {
        List<Post> tempItems = new ArrayList<>(currentList());
        Post updatedItem = new Post();
        updatedItem.setSource(item);
        updatedItem.setId(item.getId());
        updatedItem.setRefreshRequested(true);
        int index = tempItems.indexOf(updatedItem);
        if (index >= 0) {
            tempItems.set(index, updatedItem);
            submitList(tempItems);
        }
    }

    /**
     * Holder for the placeholder row; on each bind its four state views are toggled from the
     * adapter's loadState.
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

        public ViewHolderLoading(ViewGroup itemView) {
            super(itemView, R.layout.recycler_loading_view);
        }

        @Override
        protected void onBind(Post post, int position, Contact signedInUser, Room currentRoom) {
            // All four start hidden because the holder is reused across states; STATE_REMOVE
            // leaves them all hidden.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                // A non-blank search query shows the no-results text instead of the no-data text.
                if (searchQuery != null && searchQuery.trim().length() > 0) {
                    empty_text.setText(R.string.filter_no_results);
                } else {
                    empty_text.setText(R.string.no_available_data);
                }
            } else if (STATE_LOAD_MORE.equals(loadState)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (STATE_LOADING.equals(loadState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (STATE_WARN.equals(loadState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
            // Load more moves on to the next page; error retries the current page, which
            // loadNextPage had already advanced.
            if (view.getId() == R.id.load_more) {
                loadPage(++page);
            } else if (view.getId() == R.id.error) {
                loadPage(page);
            }
        }

        @Override
        protected void prepareBinding() {

        }
    }

    /**
     * Square tile for a post; its image is the first attachment with a playback source, else the
     * first link with a non-blank description, else a placeholder drawable.
     */
    public class ViewHolderSquareMedia extends MediaHolder<Post> {
        @BindView(R.id.id_image_thumbnail)
        ImageView bigImage;
        @BindView(R.id.id_play_button)
        ImageView playView;
        MediaFile mediaItem = null;
        LinkPreview thumbnail2 = null;

        public ViewHolderSquareMedia(ViewGroup itemView) {
            super(itemView, R.layout.popular_item);
        }

        @Override
        protected void onBind(Post post, int position, Contact signedInUser, Room currentRoom) {
            BaseDiscussion entity = (Post2) post.getSource();
            String url = null;
            // Both fields are cleared on each bind because the holder is recycled between posts.
            mediaItem = null;
            thumbnail2 = null;
            if (entity.getAttachments() != null) {
                for (MediaFile file : entity.getAttachments()) {
                    MediaFile2 preview = file.getPlaybackSource();
                    if (preview != null) {
                        url = preview.getUrl();
                        mediaItem = file;
                        break;
                    }
                }
            }
            String youtubeThumbnail = null;
            playView.setVisibility(View.GONE);
            if (mediaItem != null) {
                // Media types 1 and 2 get the play overlay; other types show only the image.
                if (mediaItem.getMediaType() == 1 || mediaItem.getMediaType() == 2) {
                    playView.setVisibility(View.VISIBLE);
                }
                DraweeLoader.getInstance().loadCachedString(mediaItem, bigImage, url, 300, R.drawable.popular_image_placeholder);
            } else {
                if (entity.getLinks() != null) {
                    for (LinkPreview temp : entity.getLinks()) {
                        String tempThumbnail = temp.getDescription();
                        if (tempThumbnail != null && tempThumbnail.trim().length() > 0) {
                            youtubeThumbnail = tempThumbnail;
                            thumbnail2 = temp;
                            break;
                        }
                        // A blank description is kept in youtubeThumbnail, but thumbnail2 stays
                        // null, so the loop goes on; if no link qualifies, the placeholder
                        // drawable is loaded.
                        youtubeThumbnail = tempThumbnail;
                    }
                }
                if (thumbnail2 != null) {
                    DraweeLoader.getInstance().loadUriWithFallbackCentered(bigImage,
                            300, android.net.Uri.parse(youtubeThumbnail),
                            R.drawable.popular_image_placeholder);
                } else {
                    DraweeLoader.getInstance().loadResourceWithFocus(bigImage, 300, R.drawable.popular_image_placeholder);
                }
            }
            itemView.setOnClickListener(this);
        }

        @Override
        protected void onItemClick(View view, Post item) {
            // Only clicks on the whole tile act: ThreadViewTask runs on the thread pool, and once
            // ThreadLoadTask delivers the thread, SinglePostActivity is started with it under
            // request code 47.
            if (view.getId() == itemView.getId()) {
                final Post2 entity = (Post2) item.getSource();
                new ThreadViewTask(host, entity).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                ThreadLoadTask task = new ThreadLoadTask(host, entity.getId(), null, null,
                        new ThreadLoadTask.ThreadLoadListener() {
                            @Override
                            public void onThreadLoaded(Post2 cloudThread, Room cloudRoom) {
                                Intent intent = new Intent(host,
                                        SinglePostActivity.class);
                                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
                                host.startActivityForResult(intent,
                                        47);
                            }
                        });
                task.setQuiet(true);
                task.start();
            }
        }

        @Override
        protected void prepareBinding() {

        }
    }
}
