/*
 * Fills a RecyclerView with ad campaign rows, one overall ad report and a merchant balance
 * summary, loaded page by page by LoadTransactionsTask for the selected period ("today",
 * "thisMonth" or "allTime"). Each loaded Entity is wrapped in a Post, and every new list goes
 * through pushList. pushList queues the list and diffs only the head of the queue on a background
 * thread, then applies it on the main thread and moves on to the newest list still waiting. A
 * single placeholder Post at the end of the list shows the shared state (loading, empty or error).
 * Scrolling, the load-more and retry buttons, the period switch and a stopped campaign all start
 * loads through loadPage, which cancels the previous task first.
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
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.StopCampaignTask;
import cy.axiasoft.android.football.pandahaus.tasks.MerchantListTask2;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.model.ActionStats;
import cy.axiasoft.android.r360.core.model.Attachment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Metric;
import cy.axiasoft.android.r360.core.model.Amount;
import cy.axiasoft.android.r360.core.model.Statement;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Task;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdCampaignsAdapter
extends RecyclerView.Adapter<RecyclerView.ViewHolder>
implements LoadListener,
OnItemRangeListener,
LoadTransactionsTask.ResultListener {
    public static final String TAG = AdCampaignsAdapter.class.getSimpleName();
    /**
     * Held weakly so the adapter alone does not keep the activity reachable.
     */
    final WeakReference<AbstractActivity> activityRef;
    /**
     * This id is negative, so the id comparison in areContentsTheSame, which needs ids of at least
     * 0, never marks the placeholder as unchanged. Every diff therefore rebinds it, and the row
     * picks up the current state.
     */
    Long placeholderId = -100l;
    /**
     * Recreated by resetList and found in lists through indexOf and remove, which means it is
     * matched with Post.equals.
     */
    cy.axiasoft.android.football.pandahaus.model.items.Post placeholderItem;
    /**
     * The page load currently running. loadPage cancels it before starting a new one, so only the
     * most recent request should deliver results.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
    /**
     * The list the RecyclerView currently shows. It is changed only on the main thread in
     * dispatchDiff, just before the diff result is dispatched, so getItemCount always matches what
     * the view has been told.
     */
    private final List<cy.axiasoft.android.football.pandahaus.model.items.Post> items = new ArrayList<cy.axiasoft.android.football.pandahaus.model.items.Post>();
    /**
     * Lists waiting to be shown. The head is the list being diffed at the moment, and
     * getCurrentList reads the tail so that new edits build on the latest state.
     */
    private final ArrayDeque<List<cy.axiasoft.android.football.pandahaus.model.items.Post>> pendingLists = new ArrayDeque<List<cy.axiasoft.android.football.pandahaus.model.items.Post>>();
    // Loads the next page once the visible end comes within the threshold of the last item
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){
        // Example: with 30 items, a load starts once childCount plus firstVisible reaches 20, for
        // instance 8 visible rows starting at position 12.
        private int threshold = 10;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The host supplies the layout manager, so nothing is measured without a live activity
            // and a host.
            if (AdCampaignsAdapter.this.activityRef != null && AdCampaignsAdapter.this.activityRef.get() != null && AdCampaignsAdapter.this.listener != null) {
                RecyclerView.LayoutManager layoutManager = AdCampaignsAdapter.this.listener.getLayoutManager();
                int childCount = layoutManager.getChildCount();
                int itemCount = AdCampaignsAdapter.this.getItemCount();
                // Layout managers that are not linear count from position 0.
                int firstVisible = layoutManager instanceof LinearLayoutManager ? ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition() : (!(layoutManager instanceof GridLayoutManager) ? 0 : ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition());
                // A new page is requested only when no load is running, the last result said more
                // pages exist, and the visible end is within threshold of itemCount.
                if (!(AdCampaignsAdapter.this.loadingMore || !AdCampaignsAdapter.this.hasMore || childCount + firstVisible < itemCount - this.threshold)) {
                    AdCampaignsAdapter.this.loadNextPage();
                }
            }
        }
    };
    /**
     * Set from the first value of each load result, and cleared on failure or empty results, so
     * scrolling stops asking for pages.
     */
    private boolean hasMore = false;
    /**
     * Set while a task runs, so the scroll listener does not start a second page load for every
     * scroll event.
     */
    private boolean loadingMore = false;
    /**
     * Read by ViewHolderLoading at bind time. Changing it takes effect only when the placeholder
     * is bound again, which is why every state change is followed by a push.
     */
    private cy.axiasoft.android.football.pandahaus.model.ListItemState state = cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_LOADING;
    /**
     * 1-based page number. Load-more and scrolling increase it before loading, and retry reloads
     * it unchanged.
     */
    int page = 1;
    /**
     * One of "today", "thisMonth" or "allTime". It is passed to the task and also read by the
     * holders for their labels.
     */
    String period = "today";
    long timestamp = 0l;
    /**
     * Host that supplies the RecyclerView and layout manager and receives onPageChanged after each
     * load ends.
     */
    private RecyclerHost listener;
    /**
     * Its id filters the load. It is set only when the merchant list holds exactly one account,
     * and otherwise stays null, which loads without an account id.
     */
    private Post selectedAccount = null;
    /**
     * Stays null until the merchant list loads with at least one entry, so reloadForPeriod keeps
     * trying to fetch it until then.
     */
    private List<Post> accounts = null;


    /**
     * The scroll listener is attached to the host's RecyclerView right away, and resetList queues
     * an empty list so that the adapter starts from a known state with a fresh placeholder.
     */
    public AdCampaignsAdapter(AbstractActivity activity, RecyclerHost listener) {
        this.setHasStableIds(false);
        this.activityRef = new WeakReference<AbstractActivity>(activity);
        this.listener = listener;
        if (listener != null) {
            listener.getRecyclerView().addOnScrollListener(this.scrollListener);
        }
        this.resetList();
    }

    private void addPlaceholder() {
        // Copies getCurrentList, so changes still waiting in the queue are kept and the copy can
        // be edited without touching items.
        ArrayList<cy.axiasoft.android.football.pandahaus.model.items.Post> newList = new ArrayList<cy.axiasoft.android.football.pandahaus.model.items.Post>(this.getCurrentList());
        if (newList.indexOf(this.placeholderItem) < 0) {
            newList.add(this.placeholderItem);
        }
        // The list is pushed even when the placeholder was already there, because the placeholder
        // always compares as changed, so pushing is what rebinds it with the new state.
        this.pushList(newList);
    }

    private DiffUtil.DiffResult calculateDiff(final List<cy.axiasoft.android.football.pandahaus.model.items.Post> oldList, final List<cy.axiasoft.android.football.pandahaus.model.items.Post> newList) {
        // The true argument asks DiffUtil to detect moves as well.
        return DiffUtil.calculateDiff(new DiffUtil.Callback(){

            public cy.axiasoft.android.football.pandahaus.model.items.Post itemAt(List<cy.axiasoft.android.football.pandahaus.model.items.Post> list, int position) {
                // Positions outside the list give null, and the comparisons below treat null on
                // both sides as equal.
                if (position >= 0 && position < list.size()) {
                    return list.get(position);
                }
                return null;
            }

            // Items flagged for refresh never count as unchanged
            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                cy.axiasoft.android.football.pandahaus.model.items.Post oldItem = this.itemAt(oldList, oldPosition);
                cy.axiasoft.android.football.pandahaus.model.items.Post newItem = this.itemAt(newList, newPosition);
                boolean same = false;
                if (oldItem != null && newItem != null) {
                    // A null old id or equal ids let the comparison go on. Because && stops early,
                    // the new item's refresh flag is checked only when the old item's flag did not
                    // end the comparison. Holders set this flag when no base currency is known, so
                    // such rows are redrawn on the next diff.
                    if ((oldItem.getId() == null || oldItem.getId().equals(newItem.getId())) && !oldItem.consumeRefreshRequested() && !newItem.consumeRefreshRequested()) {
                        // Items with a source compare through the source's own content check.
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
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                cy.axiasoft.android.football.pandahaus.model.items.Post oldItem = this.itemAt(oldList, oldPosition);
                cy.axiasoft.android.football.pandahaus.model.items.Post newItem = this.itemAt(newList, newPosition);
                // Identity depends on Post.equals. Pages build new Post wrappers each time, so
                // matching rows across loads relies on that equals.
                return oldItem != null && newItem != null ? oldItem.equals(newItem) : oldItem == null && newItem == null;
            }

            @Override
            public Object getChangePayload(int oldPosition, int newPosition) {
                return super.getChangePayload(oldPosition, newPosition);
            }

            @Override
            public int getNewListSize() {
                if (newList != null) {
                    return newList.size();
                }
                return 0;
            }

            @Override
            public int getOldListSize() {
                if (oldList != null) {
                    return oldList.size();
                }
                return 0;
            }
        }
        , true);
    }

    private void cancelLoadTask() {
        AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> asyncTask = this.loadTask;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    /**
     * Marks the list as loading and puts the placeholder at the end. A passed list gets the
     * placeholder added in place and is pushed only if it lacked it, while null appends the
     * placeholder to a copy of the current list. Then it starts a LoadTransactionsTask for
     * pageNumber with the selected account id, asking for campaigns and the report but not the
     * balance. The adapter is both its result listener and its load listener, so
     * onTransactionsLoaded, onTransactionsLoadFailed, onResult or onLoaded finish the cycle.
     */
    private void loadPage(int pageNumber, List<cy.axiasoft.android.football.pandahaus.model.items.Post> list) {
        this.state = cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_LOADING;
        if (list == null) {
            this.addPlaceholder();
        } else if (list.indexOf(this.placeholderItem) < 0) {
            list.add(this.placeholderItem);
            this.pushList(list);
        }
        this.cancelLoadTask();
        LoadTransactionsTask loadTransactionsTask = new LoadTransactionsTask(this.activityRef.get(), this.selectedAccount != null ? this.selectedAccount.getId() : null, this);
        this.loadTask = loadTransactionsTask;
        ((BaseTask)this.loadTask).setListener(this);
        ((LoadTransactionsTask)this.loadTask).setPeriod(this.period);
        ((LoadTransactionsTask)this.loadTask).setWithBalance(false);
        ((LoadTransactionsTask)this.loadTask).setWithCampaigns(true);
        ((LoadTransactionsTask)this.loadTask).setWithReport(true);
        this.loadingMore = true;
        // Runs on the thread pool executor, so this load does not wait behind other AsyncTasks.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
    }

    // Computes the diff in the background and applies it on the main thread
    private void dispatchDiff(final List<cy.axiasoft.android.football.pandahaus.model.items.Post> newList) {
        // The background work reads items while the main thread may still be showing it. This is
        // allowed because only one diff runs at a time and items is replaced only in the
        // main-thread step that follows.
        ActivityStatus.executeInBackground(new Runnable(){

            @Override
            public void run() {
                List<cy.axiasoft.android.football.pandahaus.model.items.Post> list = Collections.unmodifiableList(AdCampaignsAdapter.this.items);
                final DiffUtil.DiffResult result = AdCampaignsAdapter.this.calculateDiff(list, newList);
                ActivityStatus.runOnMainThread(new Runnable(){

                    @Override
                    public void run() {
                        try {
                            // Removes the queue head, which is the list being applied now. An
                            // empty queue makes remove throw, and that exception is ignored.
                            AdCampaignsAdapter.this.pendingLists.remove();
                        }
                        catch (Exception exception) {}
                        // items must hold the new list before dispatchUpdatesTo, because the
                        // update callbacks can read getItemCount and getItem straight away.
                        AdCampaignsAdapter.this.items.clear();
                        AdCampaignsAdapter.this.items.addAll(newList);
                        result.dispatchUpdatesTo(AdCampaignsAdapter.this);
                        // Starts the next diff only after this one is applied, which keeps diffs
                        // strictly one after another.
                        AdCampaignsAdapter.this.applyNextPending();
                    }
                });
            }

        });
    }

    private void loadNextPage() {
        // The page number is increased before the load, so from page 1 this requests page 2.
        this.loadingMore = true;
        this.loadPage(++this.page, null);
    }

    // Only the newest pending list is worth applying
    private void applyNextPending() {
        try {
            // Example: with queue [B, C, D] and no diff running, B and C are dropped and only
            // items→D is diffed, because each list already holds the changes of the ones before
            // it.
            if (!this.pendingLists.isEmpty()) {
                if (this.pendingLists.size() > 1) {
                    List<cy.axiasoft.android.football.pandahaus.model.items.Post> list = this.pendingLists.peekLast();
                    this.pendingLists.clear();
                    this.pendingLists.add(list);
                }
                this.dispatchDiff(this.pendingLists.peek());
            }
        }
        catch (Exception exception) {}
    }

    @Override
    public void onTransactionsLoadFailed() {
        // A failed load stops paging and switches the placeholder to the error view, whose retry
        // reloads the same page.
        this.hasMore = false;
        this.loadingMore = false;
        this.state = cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_WARN;
        this.addPlaceholder();
        if (this.listener != null) {
            this.listener.onPageChanged(false, 100);
        }
    }

    @Override
    public void onLoaded() {
        // Switches the placeholder to the empty message and stops paging.
        this.hasMore = false;
        this.loadingMore = false;
        this.state = cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_EMPTY;
        this.addPlaceholder();
        if (this.listener != null) {
            this.listener.onPageChanged(false, 100);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View types: 0 for the placeholder, 1 for a Task campaign, 2 for an ActionStats report, 3
        // for a Statement balance, and -1 for anything else or an out-of-range position.
        cy.axiasoft.android.football.pandahaus.model.items.Post post = this.getItem(position);
        if (post == null) {
            return -1;
        }
        if (post.isPlaceholder()) {
            return 0;
        }
        post.isExpanded();
        Entity source = post.getSource();
        if (source instanceof Task) {
            return 1;
        }
        if (source instanceof ActionStats) {
            return 2;
        }
        if (source instanceof Statement) {
            return 3;
        }
        return -1;
    }

    public void cancelLoad() {
        this.cancelLoadTask();
    }

    public cy.axiasoft.android.football.pandahaus.model.items.Post getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    public void resetList() {
        // A new placeholder instance replaces the old one, so later indexOf and remove calls look
        // for this instance.
        this.placeholderItem = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        this.placeholderItem.setPlaceholder(true);
        this.placeholderItem.setId(this.placeholderId);
        // Pushing an empty list clears all rows once the queue reaches it.
        this.pushList(new ArrayList<cy.axiasoft.android.football.pandahaus.model.items.Post>());
    }

    public boolean isInWarnState() {
        return cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_WARN.equals(this.state);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is used as a MediaHolder here. bind is given the position and null as its
        // third argument.
        cy.axiasoft.android.football.pandahaus.model.items.Post post = this.getItem(position);
        ((MediaHolder)holder).bind(post, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Maps the view types from getItemViewType to holders. -1 and any unknown type get an
        // EmptyHolder.
        if (viewType == 0) {
            return new ViewHolderLoading(viewGroup);
        }
        if (viewType == 1) {
            return new ViewHolderAdCampaign(viewGroup);
        }
        if (viewType == 2) {
            return new ViewHolderAdCampaignReport(viewGroup);
        }
        if (viewType == 3) {
            return new ViewHolderMerchantBalance(viewGroup);
        }
        return new EmptyHolder(viewGroup);
    }

    /**
     * The title and message are not used. This path ends the load the same way
     * onTransactionsLoadFailed does.
     */
    @Override
    public void onResult(String title, String message) {
        this.hasMore = false;
        this.loadingMore = false;
        this.state = cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_WARN;
        this.addPlaceholder();
        if (this.listener != null) {
            this.listener.onPageChanged(false, 100);
        }
    }

    public List<cy.axiasoft.android.football.pandahaus.model.items.Post> getCurrentList() {
        // Returns the live list, not a copy. Callers copy it before changing it, so queued lists
        // and items are never edited in place.
        List<cy.axiasoft.android.football.pandahaus.model.items.Post> list = this.pendingLists.isEmpty() ? this.items : this.pendingLists.peekLast();
        return list;
    }

    public void reloadForPeriod(String period) {
        // Cancels the running load and starts again from page 1, so results for the old period
        // cannot be appended.
        this.cancelLoad();
        this.page = 1;
        this.period = period;
        // Rebuilds the options menu so that it can reflect the new period.
        this.activityRef.get().invalidateOptionsMenu();
        ArrayList<cy.axiasoft.android.football.pandahaus.model.items.Post> list = new ArrayList<cy.axiasoft.android.football.pandahaus.model.items.Post>();
        // The new empty list receives only the placeholder, so the rows disappear and a spinner
        // shows until the first page arrives.
        this.loadPage(this.page, list);
        // The merchant accounts are fetched only while none have been stored.
        if (this.accounts != null) return;
        // The page load above has already started with the current selectedAccount, so an account
        // chosen in this callback applies only to later loads.
        new MerchantListTask2(this.activityRef.get(), true, new MerchantListTask2.MerchantListCallback(){

            @Override
            public void onLoaded(Pair<Boolean, List<Post>> result, int index, int count) {
                // An empty merchant list is ignored and accounts stays null.
                if (result.second.size() <= 0) return;
                // firstLoad is true when no accounts were stored before this result. Only then is
                // the whole list rebound.
                boolean firstLoad = !(AdCampaignsAdapter.this.accounts != null && AdCampaignsAdapter.this.accounts.size() > 0);
                AdCampaignsAdapter.this.accounts = result.second;
                if (AdCampaignsAdapter.this.accounts.size() == 1) {
                    AdCampaignsAdapter.this.selectedAccount = result.second.get(0);
                }
                if (!firstLoad) return;
                AdCampaignsAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
            }
        }).setPageSize(1000).execute(Integer.valueOf(1));
    }

    // Queues the list; only the head of the queue is diffed, later ones wait for applyNextPending
    public void pushList(List<cy.axiasoft.android.football.pandahaus.model.items.Post> list) {
        this.pendingLists.add(list);
        // A size of 1 means no diff is running, so this list starts one at once. Otherwise it
        // waits, and applyNextPending later jumps to the newest list in the queue.
        if (this.pendingLists.size() == 1) {
            this.dispatchDiff(list);
        }
    }

    @Override
    public void onTransactionsLoaded(Pair<Boolean, List<Entity>> result, int index, int count) {
        // Starts from the current list, which still ends with the placeholder added by loadPage.
        ArrayList<cy.axiasoft.android.football.pandahaus.model.items.Post> newList = new ArrayList<cy.axiasoft.android.football.pandahaus.model.items.Post>(this.getCurrentList());
        this.loadingMore = false;
        this.hasMore = result.first.booleanValue();
        // An empty page pushes nothing, so the list and state are left as they were and only the
        // host is notified.
        if (result.second.size() <= 0) {
            if (this.listener != null) {
                this.listener.onPageChanged(false, 100);
            }
            return;
        }
        int size = result.second.size();
        for (int i = 0; i < size; ++i) {
            Entity entity = result.second.get(i);
            // Each entity gets a new Post wrapper with the entity as its source. getItemViewType
            // chooses the row type from that source.
            cy.axiasoft.android.football.pandahaus.model.items.Post post = new cy.axiasoft.android.football.pandahaus.model.items.Post();
            post.setSource(entity);
            newList.add(post);
        }
        if (this.listener != null) {
            this.listener.onPageChanged(false, 100);
        }
        // Both branches remove the placeholder, so after a successful page the list ends with data
        // rows only, and hasMore decides whether scrolling loads again.
        if (result.first.booleanValue()) {
            this.hasMore = true;
            newList.remove(this.placeholderItem);
        } else {
            this.hasMore = false;
            newList.remove(this.placeholderItem);
        }
        this.pushList(newList);
    }

    @Override
    public void onItemRangeChanged(Object item, int position, int count) {
        // Receives clicks from the file strips inside campaign rows. Anything that is not a Post
        // is ignored.
        if (item == null || !(item instanceof cy.axiasoft.android.football.pandahaus.model.items.Post)) {
            return;
        }
        if (item instanceof YouTubeItem) {
            String packageName = this.activityRef.get().getPackageName();
            // The activity class name is built from the app's package name, so the component
            // resolves only when that package name matches the activity's Java package.
            String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
            String videoId = ((YouTubeItem)item).getVideoId();
            Intent intent = new Intent();
            intent.setPackage(packageName);
            // The video id travels under the "youtubeToken" extra.
            intent.putExtra("youtubeToken", videoId);
            intent.setComponent(new ComponentName(packageName, className));
            this.activityRef.get().startActivity(intent);
            this.activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            return;
        }
        if (item instanceof AttachmentBlock) {
            // The block's source is cast to MediaFile and passed whole to the preview screen.
            MediaFile mediaFile = (MediaFile)((AttachmentBlock)item).getSource();
            Intent intent = new Intent(this.activityRef.get(), PreviewFileActivity.class);
            if (mediaFile.getMediaType() == 2 || mediaFile.getMediaType() == 1) {
                intent = new Intent(this.activityRef.get(), PreviewFileActivity.class);
            }
            intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
            // REORDER_TO_FRONT brings an existing preview activity forward instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activityRef.get().startActivity(intent);
            this.activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            return;
        }
        // Other Post types end here without an action.
        if (!(item instanceof ImageBlock)) return;
        String url = ((ImageBlock)item).getUrl();
        try {
            // A failure to open the URL is shown as a short toast instead of being thrown.
            AppUtils.openUrlInCustomTab(this.activityRef.get(), url);
        }
        catch (Exception exception) {
            ToastUtil.showShortText(this.activityRef.get(), "Could not open link");
        }
    }

    /**
     * Row for one Task campaign. onBind shows the period label, name, status, the note and
     * duration counts with their converted costs, and a horizontal strip of attached files. For a
     * started campaign, the status text becomes a stop button that asks for confirmation, stops
     * the campaign and reloads the current period.
     */
    public class ViewHolderAdCampaign
    extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {
        Task campaign;
        @BindView(R.id.clicks)
        TextView clicks;
        @BindView(R.id.cost_clicks)
        TextView cost_clicks;
        @BindView(R.id.cost_views)
        TextView cost_views;
        @BindView(R.id.images)
        RecyclerView images;
        @BindView(R.id.period)
        TextView period;
        @BindView(R.id.report)
        View report;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.views)
        TextView views;

        public ViewHolderAdCampaign(ViewGroup viewGroup) {
            super(viewGroup, R.layout.ad_campaign_item);
        }

        /**
         * Every field is reset on each bind because holders are recycled. The status click
         * listener is first replaced with an empty one, so only a started campaign keeps the stop
         * action.
         */
        @Override
        public void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact contact, Room room) {
            this.campaign = (Task)item.getSource();
            if ("today".equals(AdCampaignsAdapter.this.period)) {
                this.period.setText(R.string.todays_statistics);
            } else if ("thisMonth".equals(AdCampaignsAdapter.this.period)) {
                this.period.setText(R.string.months_statistics);
            } else if ("allTime".equals(AdCampaignsAdapter.this.period)) {
                this.period.setText(R.string.all_time_statistics);
            }
            this.title.setText(this.campaign.getName());
            this.status.setText(this.campaign.getStatus().toString());
            this.status.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                }
            });
            if (this.campaign.isStarted()) {
                this.status.setTextColor(androidx.core.content.ContextCompat.getColor(this.itemView.getContext(), R.color.default_green_darker_color));
                this.status.setText(R.string.stop_campaign);
                this.status.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance("Stop Ad campaign?", "", R.string.stop_campaign, R.string.button_cancel, R.drawable.ic_v_tfc);
                        dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback(){

                            @Override
                            public void onConfirm() {
                                new StopCampaignTask(AdCampaignsAdapter.this.activityRef.get(), ViewHolderAdCampaign.this.campaign.getId(), new StopCampaignTask.CampaignStopListener(){

                                    @Override
                                    public void onCampaignStopped(String error) {
                                        if (AdCampaignsAdapter.this.activityRef.get() == null) return;
                                        if (error != null) {
                                            AdCampaignsAdapter.this.activityRef.get().showMessageDialogSimple("Ad campaign failed to stop", error, R.drawable.ic_v_tfc);
                                            return;
                                        }
                                        AdCampaignsAdapter.this.reloadForPeriod(AdCampaignsAdapter.this.period);
                                    }
                                }).start();
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSecondConfirm() {
                            }
                        });
                        dialog.showDialog(AdCampaignsAdapter.this.activityRef.get().getSupportFragmentManager());
                    }

                });
            } else if (this.campaign.isEnded()) {
                this.status.setTextColor(androidx.core.content.ContextCompat.getColor(this.itemView.getContext(), R.color.dark_red));
            } else if (this.campaign.isCreated()) {
                this.status.setTextColor(androidx.core.content.ContextCompat.getColor(this.itemView.getContext(), R.color.dark_grey));
            }
            // Placeholders and hidden costs are set before the optional values, so a recycled row
            // never shows the previous campaign's numbers.
            this.clicks.setText("---");
            this.views.setText("---");
            this.cost_clicks.setVisibility(View.INVISIBLE);
            this.cost_views.setVisibility(View.INVISIBLE);
            if (this.campaign.getNote() != null && this.campaign.getNote().trim().length() > 0) {
                this.clicks.setText(this.campaign.getNote());
                if (CurrencyRates.hasBaseCurrency()) {
                    // The converted value is written without trailing zeros in plain notation, for
                    // example 1.500 becomes "1.5" and 100 stays "100".
                    String clickCost = CurrencyRates.convertRounded(this.campaign.getEstimate().toString(), "EUR", "TFC", false).stripTrailingZeros().toPlainString();
                    this.cost_clicks.setText(clickCost + " " + "EUR");
                    this.cost_clicks.setVisibility(View.VISIBLE);
                }
            }
            if (this.campaign.getDuration() != null && this.campaign.getDuration().trim().length() > 0) {
                this.views.setText(this.campaign.getDuration());
                if (CurrencyRates.hasBaseCurrency()) {
                    String viewCost = CurrencyRates.convertRounded(this.campaign.getElapsed().toString(), "EUR", "TFC", false).stripTrailingZeros().toPlainString();
                    this.cost_views.setText(viewCost + " " + "EUR");
                    this.cost_views.setVisibility(View.VISIBLE);
                }
            }
            // Without a base currency the costs stay hidden. The refresh flag makes the next diff
            // treat this row as changed, so it is redrawn once rates may be known.
            if (CurrencyRates.hasBaseCurrency()) {
                item.setRefreshRequested(false);
            } else {
                item.setRefreshRequested(true);
            }
            List<cy.axiasoft.android.football.pandahaus.model.items.Post> files = new ArrayList<cy.axiasoft.android.football.pandahaus.model.items.Post>();
            // Only steps with a file become AttachmentBlock entries. Clicks in the strip go to
            // this adapter.
            if (this.campaign.getSteps() != null && this.campaign.getSteps().size() > 0) {
                for (Attachment attachment : this.campaign.getSteps()) {
                    if (attachment.getFile() == null) continue;
                    files.add(new AttachmentBlock(attachment.getFile()));
                }
            }
            if (files.size() > 0) {
                CamLinearLayoutManager layoutManager = new CamLinearLayoutManager(this.itemView.getContext(), 0, false);
                RecyclerSimpleFilesAdapter filesAdapter = new RecyclerSimpleFilesAdapter(files);
                filesAdapter.setItemClickListener(AdCampaignsAdapter.this);
                this.images.setHasFixedSize(true);
                this.images.setAdapter(filesAdapter);
                this.images.setLayoutManager(layoutManager);
                this.images.setVisibility(View.VISIBLE);
            } else {
                this.images.setVisibility(View.GONE);
            }
            // The report view is hidden, even though it still gets the holder as its click
            // listener.
            this.report.setVisibility(View.GONE);
            this.report.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post post) {
            if (view.getId() == R.id.report) {
                ToastUtil.showShortText(this.itemView.getContext(), "TODO: Show full report");
            }
        }

        /**
         * Drops the campaign read during the previous bind.
         */
        @Override
        protected void prepareBinding() {
            this.campaign = null;
        }
    }

    /**
     * Row for the overall ActionStats report. It shows a title for the current period, an
     * underlined link to the next period, click and view counts taken from the metrics, their
     * converted costs and a help button.
     */
    public class ViewHolderAdCampaignReport
    extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {
        ActionStats report;
        @BindView(R.id.click_cost)
        TextView click_cost;
        @BindView(R.id.clicks)
        TextView clicks;
        @BindView(R.id.help)
        View help;
        @BindView(R.id.switch_period)
        TextView switch_period;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.views)
        TextView views;
        @BindView(R.id.views_cost)
        TextView views_cost;

        public ViewHolderAdCampaignReport(ViewGroup viewGroup) {
            super(viewGroup, R.layout.all_ad_campaign_report_item);
        }

        /**
         * The underline comes from wrapping the link text in u tags and parsing it with
         * Html.fromHtml. The link names the period that a tap switches to.
         */
        @Override
        public void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact contact, Room room) {
            this.report = (ActionStats)item.getSource();
            if ("today".equals(AdCampaignsAdapter.this.period)) {
                this.title.setText(R.string.today_s_overall_ad_statictics);
                this.switch_period.setText(Html.fromHtml("<u>" + this.itemView.getResources().getString(R.string.see_all_time_ad_data) + "</u>"));
            } else if ("thisMonth".equals(AdCampaignsAdapter.this.period)) {
                this.title.setText(R.string.month_s_overall_ad_statictics);
                this.switch_period.setText(Html.fromHtml("<u>" + this.itemView.getResources().getString(R.string.see_today_ad_data) + "</u>"));
            } else if ("allTime".equals(AdCampaignsAdapter.this.period)) {
                this.title.setText(R.string.all_time_overall_ad_statictics);
                this.switch_period.setText(Html.fromHtml("<u>" + this.itemView.getResources().getString(R.string.see_this_months_ad_data) + "</u>"));
            }
            this.help.setVisibility(View.VISIBLE);
            this.help.setOnClickListener(this);
            this.switch_period.setOnClickListener(this);
            this.clicks.setText("---");
            this.views.setText("---");
            if (this.report.getItems() != null) {
                // Metric keys are compared without regard to case. If a key appears twice, the
                // later count replaces the earlier one, and a missing key leaves "---".
                for (Metric metric : this.report.getItems()) {
                    if ("CLICK".equalsIgnoreCase(metric.getKey())) {
                        this.clicks.setText("" + metric.getCount());
                        continue;
                    }
                    if (!"VIEW".equalsIgnoreCase(metric.getKey())) continue;
                    this.views.setText("" + metric.getCount());
                }
            }
            this.click_cost.setVisibility(View.INVISIBLE);
            this.views_cost.setVisibility(View.INVISIBLE);
            // The click cost comes from getClickRatio and the view cost from getViewsInThousands,
            // each converted and stripped of trailing zeros like the campaign row.
            if (CurrencyRates.hasBaseCurrency()) {
                String clickCost = CurrencyRates.convertRounded(this.report.getClickRatio().toString(), "EUR", "TFC", false).stripTrailingZeros().toPlainString();
                this.click_cost.setText(clickCost + " " + "EUR");
                this.click_cost.setVisibility(View.VISIBLE);
                String viewCost = CurrencyRates.convertRounded(this.report.getViewsInThousands().toString(), "EUR", "TFC", false).stripTrailingZeros().toPlainString();
                this.views_cost.setText(viewCost + " " + "EUR");
                this.views_cost.setVisibility(View.VISIBLE);
            }
            // Without a base currency the row requests a refresh, so the next diff redraws it.
            if (CurrencyRates.hasBaseCurrency()) {
                item.setRefreshRequested(false);
                return;
            }
            item.setRefreshRequested(true);
        }

        @Override
        public void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post post) {
            // Cycles the period today → allTime → thisMonth → today, matching the link text set in
            // onBind.
            if (view.getId() == R.id.switch_period) {
                if ("today".equals(AdCampaignsAdapter.this.period)) {
                    AdCampaignsAdapter.this.period = "allTime";
                    AdCampaignsAdapter.this.reloadForPeriod("allTime");
                } else if ("thisMonth".equals(AdCampaignsAdapter.this.period)) {
                    AdCampaignsAdapter.this.period = "today";
                    AdCampaignsAdapter.this.reloadForPeriod("today");
                } else if ("allTime".equals(AdCampaignsAdapter.this.period)) {
                    AdCampaignsAdapter.this.period = "thisMonth";
                    AdCampaignsAdapter.this.reloadForPeriod("thisMonth");
                }
            } else if (view.getId() == R.id.help) {
                // Fetches a fixed group by id through the webring client and opens its
                // conversation. A null room is ignored.
                new GroupFetchTask(AdCampaignsAdapter.this.activityRef.get(), 2589987l, new GroupFetchTask.GroupListener(){

                    @Override
                    public void onGroupLoaded(Room room) {
                        if (room == null) return;
                        AppUtils.openConversation(AdCampaignsAdapter.this.activityRef.get(), room, null);
                    }
                }).useWebring().start();
            }
        }

        /**
         * Drops the report read during the previous bind.
         */
        @Override
        protected void prepareBinding() {
            this.report = null;
        }
    }

    /**
     * Row for the merchant Statement. It lists the total amounts, the spent amounts and the
     * available amounts worked out from both, one amount per line, or "---" in each field while no
     * base currency is known.
     */
    public class ViewHolderMerchantBalance
    extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {
        @BindView(R.id.all_sales)
        TextView all_sales;
        @BindView(R.id.available_sales)
        TextView available_sales;
        Statement statement;
        @BindView(R.id.spent_sales)
        TextView spent_sales;

        public ViewHolderMerchantBalance(ViewGroup viewGroup) {
            super(viewGroup, R.layout.merchant_sales_summary);
        }

        @Override
        public void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact contact, Room room) {
            this.statement = (Statement)item.getSource();
            if (!CurrencyRates.hasBaseCurrency()) {
                this.all_sales.setText("---");
                this.spent_sales.setText("---");
                this.available_sales.setText("---");
            } else {
                List<Amount> allAmounts = this.statement.getItems();
                List<Amount> spentAmounts = this.statement.getSecondaryItems();
                List<Amount> availableAmounts = new ArrayList<Amount>();
                // Each total minus the first spent amount it can be subtracted from
                for (Amount amount : allAmounts) {
                    // Example: with totals [A, B] and spent [s], if A.subtract(s) gives a value
                    // and B.subtract(s) gives null, the available amounts are [A minus s, B].
                    Amount remaining = null;
                    for (Amount spent : spentAmounts) {
                        remaining = amount.subtract(spent);
                        if (remaining != null) {
                            break;
                        }
                    }
                    // A total with no matching spent amount is shown as available in full.
                    if (remaining != null) {
                        amount = remaining;
                    }
                    availableAmounts.add(amount);
                }
                String availableText = "";
                String allText = "";
                // separate places a newline between amounts but not before the first one.
                boolean separate = false;
                for (Amount amount : allAmounts) {
                    if (separate) {
                        allText = allText + "\n";
                    }
                    allText = allText + amount.format();
                    separate = true;
                }
                String spentText = "";
                separate = false;
                for (Amount amount : spentAmounts) {
                    if (separate) {
                        spentText = spentText + "\n";
                    }
                    spentText = spentText + amount.format();
                    separate = true;
                }
                separate = false;
                for (Amount amount : availableAmounts) {
                    if (separate) {
                        availableText = availableText + "\n";
                    }
                    availableText = availableText + amount.format();
                    separate = true;
                }
                this.all_sales.setText(allText);
                this.spent_sales.setText(spentText);
                this.available_sales.setText(availableText);
            }
            // Without a base currency the row requests a refresh, so it is redrawn with amounts on
            // a later diff.
            if (CurrencyRates.hasBaseCurrency()) {
                item.setRefreshRequested(false);
                return;
            }
            item.setRefreshRequested(true);
        }

        @Override
        public void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post post) {
        }

        @Override
        protected void prepareBinding() {
            this.statement = null;
        }
    }

    /**
     * Placeholder row. It shows exactly one of the empty, load-more, loading or error views
     * according to the adapter's state at bind time.
     */
    public class ViewHolderLoading
    extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {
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

        public ViewHolderLoading(ViewGroup viewGroup) {
            super(viewGroup, R.layout.recycler_loading_view);
        }

        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post post, int position, Contact contact, Room room) {
            // All four views are hidden first, so a recycled placeholder never shows two states at
            // once. A state that matches none of the checks leaves them all hidden.
            this.empty.setVisibility(View.INVISIBLE);
            this.error.setVisibility(View.INVISIBLE);
            this.load_more.setVisibility(View.INVISIBLE);
            this.loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(AdCampaignsAdapter.this.state)) {
                this.empty.setVisibility(View.VISIBLE);
                this.empty_text.setText(R.string.no_recent_activity);
                return;
            }
            if (ListItemState.STATE_LOAD_MORE.equals(AdCampaignsAdapter.this.state)) {
                this.load_more.setVisibility(View.VISIBLE);
                this.load_more.setOnClickListener(this);
                return;
            }
            if (ListItemState.STATE_LOADING.equals(AdCampaignsAdapter.this.state)) {
                this.loading.setVisibility(View.VISIBLE);
                return;
            }
            if (!ListItemState.STATE_WARN.equals(AdCampaignsAdapter.this.state)) return;
            this.error.setVisibility(View.VISIBLE);
            this.error.setOnClickListener(this);
        }

        /**
         * Load-more increases page and fetches the next page, while error retries the same page.
         * Both pass null, so loadPage appends the placeholder to a copy of the current list.
         */
        @Override
        public void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post post) {
            if (view.getId() == R.id.load_more) {
                AdCampaignsAdapter.this.loadPage(++AdCampaignsAdapter.this.page, null);
                return;
            }
            if (view.getId() != R.id.error) return;
            AdCampaignsAdapter.this.loadPage(AdCampaignsAdapter.this.page, null);
        }

        @Override
        protected void prepareBinding() {
        }
    }

}
