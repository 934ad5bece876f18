/*
 * Shows a merchant's gift-pack transactions as a paged list with an add-gift-pack row at the top
 * and a state row at the end that reflects loading, empty or failed loads. Every list change goes
 * through submitList: lists wait in a queue, a background DiffUtil pass compares the shown rows
 * with the queued list, and the main thread swaps the list in, dispatches the updates and moves on
 * to the newest waiting list. setMerchant restarts at page 1; loadPage shows the state row and
 * starts a transaction task whose callbacks append rows, drop the state row or mark a warning.
 * Scrolling near the end, or tapping load-more, asks for the next page.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.core.cam.CamLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.AttachGiftPackActivity;
import cy.axiasoft.android.football.pandahaus.CommentsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MerchantListTask2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Job;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements three listener interfaces so the same object receives page results, load completion
 * and failure, and taps from the nested attachment lists.
 */
public class DirectAdsCampaignsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemRangeListener, LoadTransactionsTask.ResultListener {
    public static final String TAG = DirectAdsCampaignsAdapter.class.getSimpleName();

    /**
     * Rows the RecyclerView currently sees; getItemCount and getItem read it, and only the
     * main-thread step of applyDiffAsync replaces its contents.
     */
    private final List<Post> items = new ArrayList<>();
    /**
     * Lists waiting to be shown: the head is the one being diffed, the tail is the newest. While
     * it is non-empty, currentList returns the tail.
     */
    private final ArrayDeque<List<Post>> listQueue = new ArrayDeque<>();

    /**
     * State row placed at the end of the list while a page loads or after a load ends without
     * rows; indexOf and remove locate it through Post.equals.
     */
    Post placeholderItem;
    Long placeholderId = -100L;
    /**
     * One-based number of the last page requested; loadNextPage and the load-more tap increment it
     * before loading, and setMerchant resets it to 1.
     */
    int page = 1;
    /**
     * Held weakly so the adapter does not keep the activity reachable; intents, dialogs and tasks
     * use whatever get returns at call time.
     */
    final WeakReference<AbstractActivity> activityRef;
    /**
     * Only ever set to a LoadTransactionsTask, which loadPage relies on when it casts; cancelLoad
     * cancels it before a new one is started.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;

    /**
     * Read by ViewHolderLoading when it binds, so a change shows only once the state row is
     * rebound, which the next applied list causes.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * hasMore comes from the task result, and loading is true from the moment a page is requested
     * until a callback arrives; together they keep the scroll listener from asking for pages twice
     * or past the end.
     */
    private boolean hasMore = false;
    private boolean loading = false;

    /**
     * Selected merchant; its id, or null when none is selected, scopes the transaction query, and
     * the add-gift-pack row checks its status on tap.
     */
    private cy.axiasoft.android.r360.core.model.Post merchant = null;
    /**
     * Merchants fetched by setMerchant when nothing is selected; stays null until that fetch
     * returns a non-empty list.
     */
    private List<cy.axiasoft.android.r360.core.model.Post> merchants = null;

    private RecyclerHost host;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // The next page is requested once the last visible row is within this many rows of the
        // end.
        private int loadThreshold = 10;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Does nothing when the activity has been collected or no host was given, because the
            // layout manager comes from the host.
            if (activityRef != null && activityRef.get() != null && host != null) {
                RecyclerView.LayoutManager layoutManager = host.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = getItemCount();
                int firstVisibleItemPosition = 0;
                // Layout managers that are not linear leave the first visible position at 0.
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }

                // Example: 5 rows visible, first visible at 20, 34 rows in total: 5 + 20 = 25 >=
                // 34 - 10 = 24, so the next page loads.
                if (!loading && hasMore && (visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - loadThreshold)) {
                    loadNextPage();
                }
            }
        }
    };

    /**
     * Registers the paging scroll listener on the host's RecyclerView when a host is given, then
     * creates the state row and queues an empty list.
     */
    public DirectAdsCampaignsAdapter(final AbstractActivity activity, RecyclerHost host) {
        setHasStableIds(false);
        this.activityRef = new WeakReference<>(activity);
        this.host = host;
        if (this.host != null) {
            this.host.getRecyclerView().addOnScrollListener(this.scrollListener);
        }
        resetPlaceholder();
    }

    /**
     * Builds on currentList so rows in still-queued lists are kept, adds the state row at the end
     * unless it is already there, and submits the copy even when nothing was added.
     */
    private void appendPlaceholder() {
        List<Post> merchantList = new ArrayList<Post>(currentList());
        int index = merchantList.indexOf(placeholderItem);
        if (index < 0) {
            merchantList.add(placeholderItem);
        }
        submitList(merchantList);
    }

    /**
     * detectMoves is true, so reordered rows are reported as moves rather than as removals plus
     * inserts.
     */
    private DiffUtil.DiffResult diffLists(final List<Post> oldList, final List<Post> newList) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {

            // Returns null for positions outside the list, which the comparisons below treat as a
            // missing row.
            public Post itemAt(List<Post> list, int pos) {
                if (pos >= 0 && pos < list.size()) {
                    return list.get(pos);
                }
                return null;
            }

            @Override
            public int getOldListSize() {
                return oldList != null ? oldList.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return newList != null ? newList.size() : 0;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Post old = itemAt(oldList, oldItemPosition);
                Post now = itemAt(newList, newItemPosition);
                if (old != null && now != null) {
                    // Two different ids never match; an old row without an id falls through to the
                    // checks below.
                    if (old.getId() != null && !old.getId().equals(now.getId())) {
                        return false;
                    }
                    // Calls consumeRefreshRequested on old first and, only when that returns
                    // false, on now, because || stops at the first true.
                    if (old.consumeRefreshRequested() || now.consumeRefreshRequested()) {
                        return false;
                    }
                    // When both rows wrap a source, the source alone decides whether they are the
                    // same item.
                    if (old.getSource() != null && now.getSource() != null) {
                        return old.getSource().areContentsTheSame(now.getSource());
                    }
                    // Only non-negative ids can match. Rows with negative ids, such as the
                    // placeholder, or none, such as the add-gift-pack row, are replaced on every
                    // diff, which rebinds the state row.
                    if (old.getId() != null && now.getId() != null && old.getId() >= 0 && now.getId() >= 0) {
                        return old.getId().equals(now.getId());
                    }
                    return false;

                } else if (old != null || now != null) {
                    return false;
                }

                // Two missing rows count as the same.
                return true;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Post old = itemAt(oldList, oldItemPosition);
                Post now = itemAt(newList, newItemPosition);
                if (old != null && now != null) {
                    // A matched row is left untouched only when Post.equals holds; otherwise
                    // DiffUtil reports a change and the row is rebound.
                    return old.equals(now);
                } else if (old != null || now != null) {
                    return false;
                }
                return true;
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                // Returns the default payload, null, so changed rows are rebound in full.
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }
        }, true);
    }


    /**
     * Passes true so a running task may be interrupted; the reference is kept afterwards.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * On page 1 or below an expanded Post is added first, which getItemViewType maps to the
     * add-gift-pack row. With a dst list the rows start from dst, otherwise from currentList.
     * Example from setMerchant: dst is empty, so [add] is submitted, then [add, state row]; both
     * are queued in that order.
     */
    private void loadPage(int pageNo, List<Post> dst) {
        if (pageNo <= 1) {
            Post post = new Post();
            post.setExpanded(true);
            if (dst != null) {
                dst.add(post);
                submitList(dst);
            } else {
                List<Post> addList = new ArrayList<>(currentList());
                addList.add(post);
                submitList(addList);
            }
        }

        // Set before the state row is queued so that, once bound, it shows the spinner.
        loadState = ListItemState.STATE_LOADING;
        if (dst != null) {
            // On page 1 dst already holds the add row, so the state row goes after it.
            if (dst.indexOf(placeholderItem) < 0) {
                List<Post> withPlaceholder = new ArrayList<>(dst);
                withPlaceholder.add(placeholderItem);
                submitList(withPlaceholder);
            }
        } else {
            appendPlaceholder();
        }

        cancelLoad();
        // Requests transactions with gift packs only; balance, campaigns and report are turned
        // off. The adapter is passed to the constructor and set again as the BaseTask listener.
        loadTask = new LoadTransactionsTask(activityRef.get(), merchant != null ? merchant.getId() : null, this);
        ((BaseTask) loadTask).setListener(this);
        ((LoadTransactionsTask) loadTask).setWithGiftPacks(true);
        ((LoadTransactionsTask) loadTask).setWithBalance(false);
        ((LoadTransactionsTask) loadTask).setWithCampaigns(false);
        ((LoadTransactionsTask) loadTask).setWithReport(false);
        loading = true;
        // The page number is the task's only parameter; the thread pool executor lets it run
        // alongside other AsyncTasks instead of waiting on the serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNo);
    }

    /**
     * Diffs the shown rows against newItems off the main thread, then on the main thread removes
     * the queue head, swaps the rows in and dispatches the changes. submitList starts this only
     * when the queue was empty, and drainQueue only after a diff has been applied, so one diff
     * runs at a time.
     */
    private void applyDiffAsync(final List<Post> newItems) {
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                final List<Post> oldList = Collections.unmodifiableList(items);
                final DiffUtil.DiffResult diffResult = diffLists(oldList, newItems);

                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // remove takes the list just diffed; ArrayDeque throws when the queue
                            // is empty, which the catch ignores.
                            listQueue.remove();
                        } catch (Exception ex) {
                        }

                        // items must hold the new rows before dispatchUpdatesTo, because the
                        // RecyclerView reads getItemCount and getItem while it applies the
                        // changes.
                        items.clear();
                        items.addAll(newItems);
                        diffResult.dispatchUpdatesTo(DirectAdsCampaignsAdapter.this);

                        // Starts the next diff if any list arrived meanwhile.
                        drainQueue();
                    }
                });
            }
        });
    }

    /**
     * Marks loading at once, advances page and appends the next page to currentList; for example
     * page 3 becomes 4 and page 4 is requested.
     */
    private void loadNextPage() {
        loading = true;
        int currentPage = page;
        currentPage += 1;
        page = currentPage;
        loadPage(currentPage, null);
    }

    /**
     * When more than one list is waiting only the newest is kept, since each is a full copy built
     * on currentList. Example: while A is diffed, B and C are submitted; after A is shown the
     * queue is [B, C], which collapses to [C], so C is diffed against A and B is never shown. The
     * list stays queued until its diff is applied.
     */
    private void drainQueue() {
        try {
            if (!this.listQueue.isEmpty()) {
                if (this.listQueue.size() > 1) {
                    List<Post> tail = this.listQueue.peekLast();
                    this.listQueue.clear();
                    this.listQueue.add(tail);
                }
                List<Post> list = this.listQueue.peek();
                applyDiffAsync(list);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Ends paging and shows the warning state row, whose error view retries the current page.
     */
    @Override
    public void onTransactionsLoadFailed() {
        this.hasMore = false;
        this.loading = false;
        this.loadState = ListItemState.STATE_WARN;
        appendPlaceholder();
        if (this.host != null) {
            this.host.onPageChanged(false, 100);
        }
    }

    /**
     * Ends paging with the empty state, so the state row shows the no-recent-activity text.
     */
    @Override
    public void onLoaded() {
        this.hasMore = false;
        this.loading = false;
        this.loadState = ListItemState.STATE_EMPTY;
        appendPlaceholder();
        if (this.host != null) {
            this.host.onPageChanged(false, 100);
        }
    }

    /**
     * Counts only the applied rows, not lists still waiting in the queue.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Order matters: the state row is recognised before the expanded flag. Example: the state row
     * gives 0, the expanded row added on page 1 gives 2, a row whose source is a Job gives 1, and
     * anything else, including out-of-range positions, gives -1, which onCreateViewHolder turns
     * into an EmptyHolder.
     */
    @Override
    public int getItemViewType(int i) {
        Post post = getItem(i);
        if (post == null) {
            return -1;
        } else if (post.isPlaceholder()) {
            return 0;
        } else if (post.isExpanded()) {
            return 2;
        } else if (post.getSource() instanceof Job) {
            return 1;
        }
        return -1;
    }

    public void cancelLoading() {
        cancelLoad();
    }

    /**
     * Returns null instead of throwing for positions outside items.
     */
    public Post getItem(int i) {
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        }
        return null;
    }

    /**
     * Creates a new state row with the fixed negative id and queues an empty list, which clears
     * all rows once applied.
     */
    public void resetPlaceholder() {
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        placeholderItem.setId(placeholderId);
        submitList(new ArrayList<Post>());
    }

    /**
     * Each holder is bound through MediaHolder.bind with the row and its position; the third
     * argument is null.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Post post = getItem(i);
        ((MediaHolder) viewHolder).bind(post, i, null);
    }

    /**
     * Maps the view types from getItemViewType: 0 state row, 1 gift pack, 2 add-gift-pack; any
     * other type gets an EmptyHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                return new ViewHolderLoading(viewGroup);

            case 1:
                return new ViewHolderGiftPack(viewGroup);

            case 2:
                return new ViewHolderAddGiftPack(viewGroup);
        }

        return new EmptyHolder(viewGroup);
    }

    /**
     * True after a failed or result-callback load, until loadPage sets the loading state again.
     */
    public boolean isWarnState() {
        return ListItemState.STATE_WARN.equals(this.loadState);
    }

    /**
     * Treated like a failure: paging stops and the state row shows the warning.
     */
    @Override
    public void onResult(String result, String mime) {
        this.hasMore = false;
        this.loading = false;
        this.loadState = ListItemState.STATE_WARN;
        appendPlaceholder();
        if (this.host != null) {
            this.host.onPageChanged(false, 100);
        }
    }

    /**
     * Returns the newest queued list so successive edits build on each other before any is
     * applied; when nothing is queued it returns items itself, so callers copy it before changing
     * it.
     */
    public List<Post> currentList() {
        return listQueue.isEmpty() ? items : listQueue.peekLast();
    }

    /**
     * A diff starts only when this list is the sole entry; otherwise one is already running and
     * drainQueue picks up the newest list when it ends.
     */
    public void submitList(List<Post> newList) {
        listQueue.add(newList);

        if (listQueue.size() == 1) {
            applyDiffAsync(newList);
        }
    }

    /**
     * Cancels any page task, resets to page 1 and reloads from an empty list, so the previous
     * merchant's rows give way to the add row and the state row. If neither a merchant nor a
     * merchant list exists, fetches one page of up to 1000 merchants.
     */
    public void setMerchant(cy.axiasoft.android.r360.core.model.Post selected) {
        cancelLoading();
        merchant = selected;
        page = 1;
        activityRef.get().invalidateOptionsMenu();
        ArrayList<Post> dst = new ArrayList<Post>();
        loadPage(page, dst);
        if (merchant == null && merchants == null) {
            MerchantListTask2 createTask = new MerchantListTask2(
                    activityRef.get(),
                    true,
                    new MerchantListTask2.MerchantListCallback() {
                        @Override
                        public void onLoaded(Pair<Boolean, List<cy.axiasoft.android.r360.core.model.Post>> result, int totalCount, int pageSize) {
                            // An empty result is ignored, so merchants stays null and the next
                            // call without a merchant fetches again. With exactly one merchant it
                            // becomes the selection, used by the next loadPage and by the
                            // add-gift-pack tap.
                            if (result.second.size() > 0) {
                                boolean changedSize = merchants == null || merchants.size() <= 0;
                                merchants = result.second;
                                if (merchants.size() == 1) {
                                    merchant = result.second.get(0);
                                }
                                // notifyDataSetChanged runs only when the merchant list goes from
                                // missing or empty to filled.
                                if (changedSize) {
                                    notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    }
            );
            createTask.setPageSize(1000);
            createTask.execute(1);
        }

    }

    /**
     * Wraps each entity in a new Post and appends it to currentList, then removes the state row
     * whether or not more pages exist. Example: [add, state] plus three entities gives [add,
     * state, e1, e2, e3], and removing the state row leaves [add, e1, e2, e3].
     */
    @Override
    public void onTransactionsLoaded(Pair<Boolean, List<Entity>> pair, int page, int totalCount) {
        List<Post> merchantList = new ArrayList<Post>(currentList());
        this.loading = false;
        this.hasMore = (boolean) pair.first;

        int size = pair.second.size();
        for (int i = 0; i < size; i++) {
            Entity entity = pair.second.get(i);
            Post post = new Post();
            post.setSource(entity);
            merchantList.add(post);
        }

        if (this.host != null) {
            this.host.onPageChanged(false, 100);
        }

        if (pair.first.booleanValue()) {
            this.hasMore = true;
            merchantList.remove(this.placeholderItem);

        } else {
            this.hasMore = false;
            merchantList.remove(this.placeholderItem);
        }
        submitList(merchantList);
    }

    /**
     * Receives taps from the nested attachment lists set up in ViewHolderGiftPack and opens each
     * item by its type: a YouTube item in the player activity, an attachment in the file preview,
     * an image link in a custom tab.
     */
    @Override
    public void onItemRangeChanged(Object item, int startIndex, int size) {
        if (item != null && (item instanceof Post)) {
            if (item instanceof YouTubeItem) {
                // The player is addressed by an explicit component built from the app's package
                // name plus the activity's simple name, so it resolves only when the activity sits
                // in that package.
                String packageName = activityRef.get().getPackageName();
                String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                String token = ((YouTubeItem) item).getVideoId();
                Intent intent = new Intent();
                intent.setPackage(packageName);
                intent.putExtra("youtubeToken", token);
                intent.setComponent(new ComponentName(packageName, className));
                activityRef.get().startActivity(intent);
                activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else if (item instanceof AttachmentBlock) {
                // The cast expects an attachment block's source to be a MediaFile; the file
                // travels to the preview as an intent extra.
                MediaFile file = (MediaFile) ((AttachmentBlock) item).getSource();
                Intent intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                    intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activityRef.get().startActivity(intent);
                activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else if (item instanceof ImageBlock) {
                String link = ((ImageBlock) item).getUrl();
                try {
                    // Any exception while opening the link ends in a short toast instead of
                    // propagating.
                    AppUtils.openUrlInCustomTab(activityRef.get(), link);
                } catch (Exception ex) {
                    ToastUtil.showShortText(activityRef.get(), "Could not open link");
                }
            }
        }
    }

    /**
     * Row shown for the expanded Post added on page 1; its help view opens the gift-pack attach
     * screen for the selected merchant.
     */
    public class ViewHolderAddGiftPack extends MediaHolder<Post> {
        @BindView(R.id.help)
        View help;

        public ViewHolderAddGiftPack(ViewGroup parent) {
            super(parent, R.layout.add_gift_pack_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onBind(Post model, int index, Contact me, Room room) {
            // Registers the holder as help's click listener on every bind.
            help.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post model) {
            if (view.getId() == R.id.help) {
                // With no merchant selected the tap is ignored.
                if (merchant == null) {
                    return;
                }
                // An inactive merchant gets the pending-approval dialog before the enabled check
                // is made; only an active, visible merchant reaches the attach screen, started for
                // result with request code 93.
                if (!merchant.isActive()) {
                    activityRef.get().showMessageDialogSimple(merchant.getMessage(), "This merchant is pending approval", R.drawable.ic_v_tfc);
                } else if (!merchant.isVisible()) {
                    activityRef.get().showMessageDialogSimple(merchant.getMessage(), "This merchant is not enabled", R.drawable.ic_v_tfc);
                } else {
                    Intent intent = new Intent(activityRef.get(), AttachGiftPackActivity.class);
                    intent.putExtra("merchant", merchant);
                    activityRef.get().startActivityForResult(intent, 93);
                }
            }
        }
    }

    /**
     * Row for a Job source; fills title, counts, merchant, cost and date from the job's fields,
     * lists the parent discussion's attachments, and on tap opens the parent thread's comments.
     */
    public class ViewHolderGiftPack extends MediaHolder<Post> {
        @BindView(R.id.cost)
        TextView cost;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.group_text)
        TextView group_text;
        @BindView(R.id.merchant_name)
        TextView merchant_name;
        @BindView(R.id.notified_count)
        TextView notified_count;
        @BindView(R.id.reach_count)
        TextView reach_count;
        @BindView(R.id.images)
        RecyclerView images;
        @BindView(R.id.title)
        TextView title;
        Job giftPack;

        public ViewHolderGiftPack(ViewGroup parent) {
            super(parent, R.layout.gift_pack_list_item);
        }

        @Override
        protected void prepareBinding() {
            // Clears the job left from any earlier binding.
            this.giftPack = null;
        }

        @Override
        public void onBind(Post model, int index, Contact me, Room room) {
            // The cast holds because getItemViewType gives this holder only rows whose source is a
            // Job.
            this.giftPack = (Job) model.getSource();
            BaseDiscussion ref = this.giftPack.getParent();
            List<Post> list = new ArrayList();
            // A missing parent or attachment list leaves the list empty, which hides the images
            // strip.
            if (!(ref == null || ref.getAttachments() == null)) {
                for (MediaFile file : ref.getAttachments()) {
                    list.add(new AttachmentBlock(file));
                }
            }
            if (list.size() > 0) {
                // A new adapter and layout manager are created on each bind; file taps go to
                // onItemRangeChanged of the outer adapter.
                CamLinearLayoutManager llm = new CamLinearLayoutManager(this.itemView.getContext(), 0, false);
                RecyclerSimpleFilesAdapter mAdapter = new RecyclerSimpleFilesAdapter(list);
                mAdapter.setItemClickListener(DirectAdsCampaignsAdapter.this);
                this.images.setHasFixedSize(true);
                this.images.setAdapter(mAdapter);
                this.images.setLayoutManager(llm);
                this.images.setVisibility(View.VISIBLE);
            } else {
                this.images.setVisibility(View.GONE);
            }
            if (this.giftPack.getRecipient() != null) {
                this.group_text.setText(this.giftPack.getRecipient().getDisplayName());
            } else {
                this.group_text.setText("n/a");
            }
            this.title.setText(Html.fromHtml(this.giftPack.getErrorMessage()));
            this.reach_count.setText(this.giftPack.getAttempts() + "");
            // A body that is null or not a number leaves the amount at 0. The amount is rounded
            // half-up to 7 decimals, trailing zeros are dropped, and toPlainString avoids exponent
            // form. Example: 0.123456789 becomes 0.1234568, and 100.0 becomes 100 rather than
            // 1E+2.
            Double d = Double.valueOf(0.0d);
            try {
                d = Double.valueOf(this.giftPack.getBody());
            } catch (Exception e) {
            }
            this.notified_count.setText(BigDecimal.valueOf(d.doubleValue()).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + " TFC to " + this.giftPack.getDelayMillis() + " users");
            if (this.giftPack.getAccount() != null) {
                this.merchant_name.setText(this.giftPack.getAccount().getMessage());
            } else {
                this.merchant_name.setText("n/a");
            }
            // Cost is shown only when the subject has non-blank text and the job has an account.
            if (this.giftPack.getSubject() == null || this.giftPack.getSubject().trim().length() <= 0 || this.giftPack.getAccount() == null) {
                this.cost.setVisibility(View.GONE);
            } else {
                this.cost.setText("Cost: " + this.giftPack.getSubject() + " EUR");
                this.cost.setVisibility(View.VISIBLE);
            }
            this.date.setText(DateText.formatDateTime(this.itemView.getContext(), this.giftPack.getCreated(), true, true));
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post model) {
            // Loads the parent thread and opens its comments; a job without a parent does nothing.
            // The callback checks the activity again because it may be gone by the time the thread
            // arrives, and skips a null root.
            Entity ref = ((Job) model.getSource()).getParent();
            if (ref != null) {
                ThreadLoadTask task = new ThreadLoadTask(activityRef.get(), false, ref.getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
                    @Override
                    public void onThreadLoaded(Post2 rootItem, Room room) {
                        if (activityRef.get() != null && rootItem != null) {
                            Intent intent = new Intent(activityRef.get(), CommentsActivity.class);
                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", rootItem);
                            intent.putExtra("hideKeyboard", true);
                            activityRef.get().startActivity(intent);
                        }
                    }
                });
                task.setDetailed(false);
                task.setWithoutLikes(false);
                task.setQuiet(false);
                task.start();
            }
        }
    }

    /**
     * State row; shows one of four views chosen by the adapter's loadState at the moment it binds.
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
        protected void onBind(Post model, int index, Contact me, Room room) {
            // All four are hidden first because a recycled holder may still show the previous
            // state; a state matching none of the branches leaves the row blank.
            this.empty.setVisibility(View.INVISIBLE);
            this.error.setVisibility(View.INVISIBLE);
            this.load_more.setVisibility(View.INVISIBLE);
            this.loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(DirectAdsCampaignsAdapter.this.loadState)) {
                this.empty.setVisibility(View.VISIBLE);
                this.empty_text.setText(R.string.no_recent_activity);
            } else if (ListItemState.STATE_LOAD_MORE.equals(DirectAdsCampaignsAdapter.this.loadState)) {
                this.load_more.setVisibility(View.VISIBLE);
                // Only load_more and error are given the holder as click listener.
                this.load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(DirectAdsCampaignsAdapter.this.loadState)) {
                this.loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(DirectAdsCampaignsAdapter.this.loadState)) {
                this.error.setVisibility(View.VISIBLE);
                this.error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View view, Post model) {
            // Load more advances page and appends the next page. Error retries the same page: on
            // page 1 it rebuilds from an empty list with a new add row, after that it appends the
            // state row to currentList again. Example: a failure on page 3 retries page 3.
            if (view.getId() == R.id.load_more) {
                DirectAdsCampaignsAdapter adapter = DirectAdsCampaignsAdapter.this;
                adapter.page += 1;
                adapter.loadPage(DirectAdsCampaignsAdapter.this.page, null);
            } else if (view.getId() == R.id.error) {
                DirectAdsCampaignsAdapter adapter = DirectAdsCampaignsAdapter.this;
                adapter.loadPage(DirectAdsCampaignsAdapter.this.page, adapter.page <= 1 ? new ArrayList<Post>() : null);
            }
        }

        @Override
        protected void prepareBinding() {
        }
    }
}
