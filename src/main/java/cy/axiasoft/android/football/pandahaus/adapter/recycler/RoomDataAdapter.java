/*
 * Backs a RecyclerView that pages through either media files or link previews for one object. Each
 * page is appended as Post rows, and one placeholder row at the end shows the loading, empty or
 * error state. reload resets to page 1 and calls loadPage, which shows the placeholder and starts
 * a FileListTask2 or LinksLoadTask on the thread pool. The tasks report through onFilesLoaded,
 * onResult or a failure callback; these append unseen ids, notify the view and settle the
 * placeholder. A scroll listener and the placeholder's buttons request later pages, sharing the
 * synchronized items list, state, pageNumber, hasMore and loadingMore.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.FileListTask2;
import cy.axiasoft.android.football.pandahaus.tasks.LinksLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomDataAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.ExtToroAdapter implements LoadListener, LinksLoadTask.LinksLoadCallback, FileListTask2.FileListListener {
    /**
     * Fixed id that createPlaceholder gives the placeholder Post.
     */
    Long placeholderId = -300L;
    /**
     * The 1-based page last requested. reload sets it to 1, loadMore and the load-more button add
     * one before loading, and the error button retries the current value.
     */
    int pageNumber = 1;
    Long objectId = null;
    /**
     * Chooses the loader in loadPage: 0 starts FileListTask2 and 1 starts LinksLoadTask. For any
     * other value no task runs and the placeholder stays in the loading state.
     */
    final int contentType;
    private String searchText = null;
    /**
     * The single row kept at the end of items while a page is loading, or while an empty or error
     * message is shown. It is found by indexOf, so it is added at most once.
     */
    Post placeholderItem;
    RecyclerHost host;
    private cy.axiasoft.android.football.pandahaus.AbstractActivity activity;
    /**
     * ViewHolderLoading.onBind reads this field when it binds. A change only shows once
     * addOrRefreshPlaceholder notifies the placeholder's position.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    private AsyncTask<Integer, Void, Pair<Boolean, List<LinkPreview>>> linksTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<MediaFile>>> filesTask;
    private List<Post> items = new ArrayList<>();
    /**
     * Together with loadingMore, this gates the scroll trigger. It is true only after a successful
     * page that reported more data.
     */
    private boolean hasMore = false;
    private boolean loadingMore = false;

    public RoomDataAdapter(AbstractActivity activity, RecyclerHost host, int contentType) {
        this.activity = activity;
        this.contentType = contentType;
        this.host = host;

        // The wrapper locks each single call. Multi-step sequences below use synchronized(items),
        // which takes the same lock the wrapper uses.
        items = Collections.synchronizedList(items);

        // Caps smooth-scroll distance at one screen height.
        if (host != null && host.getLayoutManager() instanceof FastScrollLinearLayoutManager) {
            ((FastScrollLinearLayoutManager) host.getLayoutManager()).setMaxScrollDistance(AppUtils.getScreenHeight(activity));
        }

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            // Number of rows from the end at which the next page is requested.
            private int threshold = 5;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 8 children laid out, first visible position 12 and 25 rows, 8 + 12
                // = 20 is at least 25 - 5 = 20, so a page is requested.
                int lastVisible = host.getLayoutManager().getChildCount();
                int itemCount = getItemCount();
                int fastPadding = 0;
                if (host != null && host.getLayoutManager() instanceof FastScrollLinearLayoutManager) {
                    fastPadding = ((FastScrollLinearLayoutManager) host.getLayoutManager()).findFirstVisibleItemPosition();
                }

                // request the next page once the end of the list comes within the threshold
                if (!loadingMore && hasMore && ((lastVisible + fastPadding) >= (itemCount - threshold))) {
                    // Defers loadMore, which notifies the adapter, until the current scroll
                    // callback has returned. RecyclerView rejects change notifications issued
                    // while it is scrolling or laying out.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            }
        };

        // host is used here without a null check, so the adapter needs a non-null host.
        host.getRecyclerView().addOnScrollListener(onScrollListener);

        // The placeholder must exist before the first loadPage, which adds it to items.
        createPlaceholder();
    }

    /**
     * Appends the placeholder and announces it at the last index if it is absent. If it is
     * present, only announces a change, so the loading row rebinds and picks up the current state.
     */
    private void addOrRefreshPlaceholder() {
        synchronized (items) {
            int foundIndex = items.indexOf(placeholderItem);

            if (foundIndex < 0) {
                items.add(placeholderItem);
                notifyItemInserted(getItemCount() - 1);
            } else {
                notifyItemChanged(foundIndex);
            }
        }
    }

    /**
     * Stops any earlier link or file task before a new one starts or the list resets. cancel(true)
     * may also interrupt the worker thread.
     */
    private void cancelTasks() {
        if (linksTask != null) {
            linksTask.cancel(true);
        }

        if (filesTask != null) {
            filesTask.cancel(true);
        }
    }

    /**
     * Builds a probe Post that carries only the id and searches items with indexOf, which compares
     * using equals. A null id is treated as already present, so such entities are never added.
     */
    private boolean isNewItem(Long id) {
        if (id == null) {
            return false;
        }

        Entity entity = new Post();
        entity.setId(id);

        if (items.indexOf(entity) < 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns the number of real rows. Example: 11 entries including the placeholder gives 10, and
     * a list holding only the placeholder gives 0.
     */
    private int countDataItems() {
        synchronized (items) {
            int found = items.size();

            if (found > 0) {
                if (items.indexOf(placeholderItem) >= 0) {
                    found = found - 1;
                }
            }

            return found;
        }
    }

    /**
     * Marks a load as running before the request starts, so the scroll listener does not start
     * another while this one is pending.
     */
    private void loadMore() {
        loadingMore = true;
        pageNumber += 1;
        loadPage(pageNumber);
    }

    /**
     * Removes the placeholder only if present and announces the removal at its old index, so
     * calling it twice is harmless.
     */
    private void removePlaceholder() {
        synchronized (items) {
            int foundIndex = items.indexOf(placeholderItem);

            if (foundIndex >= 0) {
                items.remove(foundIndex);
                notifyItemRemoved(foundIndex);
            }
        }
    }

    /**
     * Order matters: state is set before the placeholder is shown so the row binds as loading, and
     * old tasks are cancelled before the new one replaces them. The page number is passed as the
     * task's parameter.
     */
    private void loadPage(int pageNumber) {
        state = ListItemState.STATE_LOADING;
        addOrRefreshPlaceholder();

        cancelTasks();

        if (contentType == 1) {
            linksTask = new LinksLoadTask(activity, objectId, searchText, this);
            ((BaseTask) linksTask).setListener(this);

            loadingMore = true;

            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            linksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
        } else if (contentType == 0) {
            filesTask = new FileListTask2(activity, objectId, searchText, this);
            ((BaseTask) filesTask).setListener(this);

            loadingMore = true;

            filesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
        }
    }

    /**
     * A failed file load stops paging and turns the placeholder into the error row, whose click
     * retries the same page.
     */
    @Override
    public void onFilesFailed() {
        hasMore = false;
        loadingMore = false;
        state = ListItemState.STATE_WARN;
        addOrRefreshPlaceholder();
        host.onPageChanged(false, 100);
    }

    /**
     * Unlike the failure callbacks, this one shows the empty message rather than the error row.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        loadingMore = false;
        state = ListItemState.STATE_EMPTY;
        addOrRefreshPlaceholder();
        host.onPageChanged(false, 100);
    }

    @Override
    public void onFilesLoaded(Pair<Boolean, List<MediaFile>> result, int loadedPageNumber, int action) {
        synchronized (items) {
            loadingMore = false;
            int newItems = 0;

            for (int i = 0; i < result.second.size(); i++) {
                MediaFile entity = result.second.get(i);

                if (entity != null && isNewItem(entity.getId())) {
                    Post item = new Post();
                    item.setSource(entity);
                    item.setId(entity.getId());
                    newItems = newItems + 1;
                    items.add(item);
                }
            }

            if (newItems > 0) {
                // Rows are appended at the end, so the new block starts at size minus count.
                // Example: 10 posts plus the placeholder and 5 new files gives size 16, so
                // positions 11 to 15 are announced before the placeholder at 10 is removed.
                notifyItemRangeInserted(items.size() - newItems, newItems);
            }

            // first reports whether more pages exist. If so, the placeholder goes away and the
            // scroll listener fetches the next page.
            if (result.first) {
                hasMore = true;
                removePlaceholder();
            } else {
                hasMore = false;

                // The empty message appears only when the first page yields no rows. A later empty
                // page just removes the placeholder and leaves the rows already loaded.
                if (loadedPageNumber == 1 && countDataItems() <= 0) {
                    state = ListItemState.STATE_EMPTY;
                    addOrRefreshPlaceholder();
                } else {
                    removePlaceholder();
                }
            }

            // Called on every outcome, so the host hears about each finished page.
            host.onPageChanged(false, 100);
        }
    }

    @Override
    public int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps rows to view types: 2 for the placeholder, 0 for a MediaFile source, 1 for a
        // LinkPreview source, and -1 for an out-of-range position or any other source.
        // onCreateViewHolder uses these same numbers.
        Post item = getItem(position);

        if (item == null) {
            return -1;
        }

        if (item.isPlaceholder()) {
            return 2;
        }

        Entity source = item.getSource();

        if (source != null) {
            if (source instanceof LinkPreview) {
                return 1;
            } else if (source instanceof MediaFile) {
                return 0;
            }
        }

        return -1;
    }

    @Override
    public Post getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        synchronized (items) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }

            return null;
        }
    }

    public void createPlaceholder() {
        // Flagged as a placeholder so getItemViewType routes it to the loading row.
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        placeholderItem.setId(placeholderId);

        notifyDataSetChanged();
    }

    @Override
    public void bindHolder(cy.axiasoft.android.n.player.toro.im.ene.toro.ToroAdapter.ViewHolder holder, int position) {
        // Casts to MediaHolder because every holder onCreateViewHolder returns is one.
        bindHolder((MediaHolder) holder, position);
    }

    public void bindHolder(MediaHolder holder, int position) {
        super.bindHolder(holder, position);

        // Holders receive the row itself plus a null contact; each holder's onBind reads the
        // Post's source.
        holder.bind(getItem(position), position, null);
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ViewHolderLoading(parent);
        } else if (viewType == 0) {
            return new ViewHolderGroupFile(parent);
        } else if (viewType == 1) {
            return new ViewHolderGroupLink(parent);
        }

        // Unknown types, such as -1, get an EmptyHolder.
        return new EmptyHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MediaHolder) holder, position);
    }

    @Override
    public void onResult(String action, String errorMessage) {
        // Shared by the failure paths: paging stops and the error row appears.
        hasMore = false;
        loadingMore = false;
        state = ListItemState.STATE_WARN;
        addOrRefreshPlaceholder();
        host.onPageChanged(false, 100);
    }

    public void reload(Long objectId, String text) {
        // Cancelling first keeps a late result from the previous object from appending to the new
        // list.
        cancelTasks();
        pageNumber = 1;
        this.searchText = text;
        this.objectId = objectId;
        activity.invalidateOptionsMenu();
        items.clear();
        // The list is cleared and announced before loadPage, so the placeholder is inserted at
        // position 0 of an empty list.
        notifyDataSetChanged();
        loadPage(pageNumber);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onResult(Pair<Boolean, List<LinkPreview>> result, int loadedPageNumber, int action) {
        // Same flow as onFilesLoaded, for link previews.
        synchronized (items) {
            loadingMore = false;
            int newItems = 0;

            for (int i = 0; i < result.second.size(); i++) {
                LinkPreview entity = result.second.get(i);

                if (entity != null && isNewItem(entity.getId())) {
                    Post item = new Post();
                    item.setSource(entity);
                    item.setId(entity.getId());
                    newItems = newItems + 1;
                    items.add(item);
                }
            }

            if (newItems > 0) {
                notifyItemRangeInserted(items.size() - newItems, newItems);
            }

            if (result.first) {
                hasMore = true;
                removePlaceholder();
            } else {
                hasMore = false;

                if (loadedPageNumber == 1 && countDataItems() <= 0) {
                    state = ListItemState.STATE_EMPTY;
                    addOrRefreshPlaceholder();
                } else {
                    removePlaceholder();
                }
            }

            host.onPageChanged(false, 100);
        }
    }

    @Override
    public void onFailure() {
        // Leaves existing rows in place and only switches the placeholder to the error state.
        hasMore = false;
        loadingMore = false;
        state = ListItemState.STATE_WARN;
        addOrRefreshPlaceholder();
        host.onPageChanged(false, 100);
    }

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

        @Override
        protected void prepareBinding() {}

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            // Hiding all four views first means exactly one is visible for each known state. For
            // any other state none is shown.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.empty_list);
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(state)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View view, Post entity) {
            // The load-more button moves on to the next page. The error view retries the page that
            // failed, because pageNumber is left unchanged.
            if (view.getId() == R.id.load_more) {
                loadPage(++pageNumber);
            } else if (view.getId() == R.id.error) {
                loadPage(pageNumber);
            }
        }
    }

    public class ViewHolderGroupFile extends MediaHolder<Post> {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.info)
        TextView info;

        public ViewHolderGroupFile(ViewGroup parent) {
            super(parent, R.layout.group_data_item);
        }

        @Override
        protected void prepareBinding() {}

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            this.itemView.setOnClickListener(this);
            MediaFile entity = (MediaFile) item.getSource();
            name.setText(entity.getName());

            // The size appears as the raw number from getSize. A size of 0 or less hides the info
            // line.
            if (entity.getSize() > 0) {
                info.setText(itemView.getResources().getString(R.string.file_size) + ": " + entity.getSize());
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }

            String file = null;

            // The extension comes from the Post's name, not the file's. For document extensions
            // file stays null, and only the icon resource is given to the loader.
            if (!FileTypes.isDocumentExtension(FileUtils.getExtension(item.getName()))) {
                file = entity.getPreviewUrl();
            }

            int resId = FileTypes.getIconForExtension(FileUtils.getExtension(item.getName()));

            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(image, 75, file, resId, new ImageOptions());
        }

        @Override
        protected void onItemClick(View view, Post entity) {
            // The row's image view is passed along with the file.
            AppUtils.openFilePreview(activity, (MediaFile) entity.getSource(), null, image, -1);
        }
    }

    public class ViewHolderGroupLink extends MediaHolder<Post> {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.info)
        TextView info;

        public ViewHolderGroupLink(ViewGroup parent) {
            super(parent, R.layout.group_data_item);
        }

        @Override
        protected void prepareBinding() {}

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            this.itemView.setOnClickListener(this);
            LinkPreview entity = (LinkPreview) item.getSource();
            // The thumbnail address is parsed from the description. The name is shown as the info
            // text, and the category is used when the name is blank.
            String imageUrl = entity.getName();
            String link = entity.getDescription();

            Uri thumb = null;

            try {
                // If parsing throws, thumb stays null and the loader gets main_image_fallback.
                thumb = Uri.parse(link);
            } catch (Exception e) {
                // an unparsable address leaves the default image
            }

            DraweeLoader.getInstance().loadImageWithShape(image, 300, thumb, R.drawable.main_image_fallback, new ImageOptions());

            name.setText(entity.getDisplayName());

            String details = imageUrl;

            if (details == null || details.trim().length() <= 0) {
                details = entity.getCategory();
            }

            if (details != null && details.trim().length() > 0) {
                info.setText(details);
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClick(View view, Post entity) {
            // A row whose preview has no URL does nothing when clicked.
            String url = ((LinkPreview) entity.getSource()).getUrl();

            if (url != null) {
                AppUtils.openUrlInCustomTab(activity, url);
            }
        }
    }
}
