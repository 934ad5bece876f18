/*
 * Shows a paged list of pending ticket reservations for a merchant in a RecyclerView, ending in a
 * placeholder row that shows the loading, empty or error state. setMerchant, or scrolling near the
 * end, starts a background TicketReservationsTask, and its results are turned into Post rows
 * appended to the latest queued list. Every list change goes through submitList, which queues
 * lists and diffs each one off the main thread before swapping it into items on the main thread,
 * skipping to the newest when several are waiting. The row type picks the holder: the placeholder
 * gets ViewHolderLoading, and a row whose source is a Payment3 gets ViewHolderTicketReservation.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.TicketReservationsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Payment3;
import cy.axiasoft.android.r360.core.model.Room;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter is handed to the task both as listener and as reservation callback; outcomes arrive
 * through onPage, onLoaded, onFailure and onResult.
 */
@SuppressWarnings("unused")
public class MerchantPendingTicketReservationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, TicketReservationsTask.TicketReservationCallback {

    /**
     * Held weakly so the adapter does not keep the activity alive; the scroll listener does
     * nothing once it has been cleared.
     */
    final WeakReference<AbstractActivity> activityRef;
    public static final String TAG = MerchantPendingTicketReservationsAdapter.class.getSimpleName();
    /**
     * Rows currently shown; changed only in the main-thread part of applyItems, and read directly
     * by getItemCount and getItem.
     */
    private final List<Post> items = new ArrayList<>();
    /**
     * Lists waiting to be shown, oldest first; the head is the list whose diff is currently being
     * computed or applied.
     */
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    /**
     * One shared end-of-list row, found in lists with indexOf and removed with remove.
     */
    Post placeholderItem;
    /**
     * Negative on purpose, so the id-equality branch of areContentsTheSame never applies to the
     * placeholder.
     */
    Long placeholderId = -100L;
    /**
     * Last page requested; reset to 1 by setMerchant and pre-incremented before each further page.
     */
    int page = 1;
    /**
     * Day, short month name, '@' and 24-hour time, in the default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM @HH:mm");
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
    /**
     * Read by ViewHolderLoading at bind time to pick which state view to show.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * Set from the task result's first flag; together with loadingMore it gates scroll-triggered
     * loading.
     */
    private boolean hasMore = false;
    /**
     * True from the moment a load starts until one of the task callbacks reports back, so
     * scrolling cannot start a second load.
     */
    private boolean loadingMore = false;
    private RecyclerHost pagedListView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int threshold = 10;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (pagedListView == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = pagedListView.getLayoutManager();
            // This holds the number of attached children, and visibleItemCount below holds the
            // first visible position; the check adds the two.
            int firstVisibleItemPosition = layoutManager.getChildCount();
            int totalItemCount = getItemCount();
            int visibleItemCount = 0;
            if (layoutManager instanceof LinearLayoutManager)
                visibleItemCount = ((LinearLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
            else if (layoutManager instanceof GridLayoutManager)
                visibleItemCount = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // Loads when the visible window reaches within threshold rows of the end, e.g. 30
            // rows, first visible position 15 and 6 children give 21 >= 20, so the next page
            // starts.
            if (!loadingMore && hasMore && firstVisibleItemPosition + visibleItemCount >= (totalItemCount - threshold)){
                loadNextPage();
            }

        }
    };
    cy.axiasoft.android.r360.core.model.Post merchant;

    /**
     * Registers the scroll listener only when a host is given, then queues an empty list through
     * initPlaceholder.
     */
    public MerchantPendingTicketReservationsAdapter(AbstractActivity activity, RecyclerHost pagedListView) {
        setHasStableIds(false);
        activityRef = new WeakReference<>(activity);
        this.pagedListView = pagedListView;
        if (pagedListView != null) {
            RecyclerView r = pagedListView.getRecyclerView();
            r.addOnScrollListener(scrollListener);
        }
        initPlaceholder();
    }

    /**
     * Builds on currentList rather than items, so a list still waiting in the queue is extended
     * instead of lost; the placeholder is appended only once.
     */
    private void setPlaceholderList() {
        List<Post> appendList = new ArrayList<>(currentList());
        if (appendList.indexOf(placeholderItem) < 0) {
            appendList.add(placeholderItem);
        }
        submitList(appendList);
    }

    /**
     * Runs with move detection on; null lists count as empty and out-of-range positions read as
     * null rows.
     */
    private DiffUtil.DiffResult computeDiff(List<Post> oldItems, List<Post> newItems) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Nullable
            public Post itemAt(List<Post> list, int position) {
                return (position >= 0 && position < list.size()) ? list.get(position) : null;
            }

            @Override
            public int getOldListSize() {
                return oldItems != null ? oldItems.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return newItems != null ? newItems.size() : 0;
            }

            // Decided in order: two missing rows match; differing ids, or either row asking for a
            // refresh, differ; rows with sources defer to the source's own comparison; otherwise
            // only equal non-negative ids match. The placeholder (id -100, no source) therefore
            // never matches itself, so it is rebound on each diff and re-reads loadState.
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldItems, oldItemPosition);
                Post newItem = itemAt(newItems, newItemPosition);
                boolean sameItem = false;
                if (oldItem == null || newItem == null) {
                    sameItem = oldItem == null && newItem == null;
                } else if (oldItem.getId() != null && !oldItem.getId().equals(newItem.getId())) {
                    sameItem = false;
                } else if (oldItem.isRefreshRequested() || newItem.isRefreshRequested()) {
                    sameItem = false;
                } else if (oldItem.getSource() != null && newItem.getSource() != null) {
                    sameItem = oldItem.getSource().areContentsTheSame(newItem.getSource());
                } else if (oldItem.getId() != null && newItem.getId() != null && oldItem.getId() >= 0 && newItem.getId() >= 0) {
                    sameItem = oldItem.getId().equals(newItem.getId());
                } else {
                    sameItem = false;
                }
                return sameItem;
            }

            // Row identity is Post.equals; two missing rows also count as the same row.
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldItems, oldItemPosition);
                Post newItem = itemAt(newItems, newItemPosition);
                boolean contentsTheSame = (oldItem != null && newItem != null) ?
                        oldItem.equals(newItem) : oldItem == null && newItem == null;
                return contentsTheSame;
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }
        }, true);
    }

    /**
     * Interrupts the task if it is running; the reference is kept, and cancelling a finished
     * AsyncTask has no effect.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Sets the loading state, makes sure the placeholder ends the list, and then replaces any
     * running task with a new one for the merchant id (null without a merchant), run on the shared
     * thread pool with the page number. If the input list already holds the placeholder, nothing
     * is submitted.
     */
    private void loadPage(final int page, List<Post> inputItems) {
        loadState = ListItemState.STATE_LOADING;

        if (inputItems != null) {
            if (inputItems.indexOf(placeholderItem) < 0) {
                inputItems.add(placeholderItem);
                submitList(inputItems);
            }
        } else {
            setPlaceholderList();
        }
        cancelLoadTask();
        Long merchantId = (merchant == null) ? null : merchant.getId();
        ((BaseTask) (loadTask = new TicketReservationsTask(activityRef.get(), merchantId, this))).setListener(this);
        // Set before execution so the scroll listener cannot start another load while this one
        // runs.
        loadingMore = true;
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);

    }

    private void applyItems(final List<Post> newItems) {
        // the diff is computed off the main thread, then applied on it
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // Read-only view of the live rows; this is sound only because items changes only
                // on the main thread and the queue keeps one apply in flight.
                List<Post> olditems = Collections.unmodifiableList(items);
                final DiffUtil.DiffResult result = computeDiff(olditems, newItems);
                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Drops the queue head, which is this list; the exception from an
                            // empty queue is ignored.
                            pendingLists.remove();
                        } catch (Exception ex) {

                        }
                        // Rows are replaced before the updates are dispatched, so the positions
                        // being notified match what getItem returns.
                        items.clear();
                        items.addAll(newItems);
                        result.dispatchUpdatesTo(MerchantPendingTicketReservationsAdapter.this);
                        // Starts the next queued list, if any, now that this one is in place.
                        applyNextPending();
                    }
                });
            }
        });
    }

    private void loadNextPage() {
        // The page number is advanced first, so it names the page being requested.
        final int nextVal = ++page;
        loadingMore = true;
        loadPage(nextVal, null);
    }

    /**
     * Queues the list. With nothing being applied it is diffed and applied at once; otherwise it
     * waits for the lists queued before it (see applyNextPending).
     */
    public void submitList(List<Post> newItems) {
        pendingLists.add(newItems);
        // A size of one means no apply is running; otherwise the running apply will reach this
        // list through applyNextPending.
        if (pendingLists.size() == 1) {
            applyItems(newItems);
        }
    }

    /**
     * Runs after the head list was applied and removed. If several lists wait, all but the newest
     * are dropped, e.g. a queue [B, C, D] becomes [D], and only D is diffed against the rows
     * shown.
     */
    private void applyNextPending() {
        try {
            if (!pendingLists.isEmpty()) {
                if (pendingLists.size() > 1) {
                    // only the most recent pending list matters
                    List<Post> last = pendingLists.peekLast();
                    pendingLists.clear();
                    pendingLists.add(last);
                }
                applyItems(pendingLists.peek());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onLoaded() {
        // Ends paging in the empty state and keeps the placeholder at the end, so the loading row
        // is rebound to show the empty view.
        hasMore = false;
        loadingMore = false;
        loadState = ListItemState.STATE_EMPTY;
        setPlaceholderList();
        if (pagedListView != null) pagedListView.onPageChanged(false, 100);
    }

    public void cancelLoad() {
        cancelLoadTask();
    }

    @Override
    public void onFailure() {
        // Same as onLoaded but with the warning state, whose error view retries the current page
        // when tapped.
        hasMore = false;
        loadingMore = false;
        loadState = ListItemState.STATE_WARN;
        setPlaceholderList();
        if (pagedListView != null) pagedListView.onPageChanged(false, 100);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        if (item == null) return -1;
        if (item.isPlaceholder()) {
            return 0;
        }
        item.getType();
        Entity record = item.getSource();
        if (record instanceof Payment3) {
            return 1;
        }
        return -1;
    }


    @Override
    public void onPage(Pair<Boolean, List<Entity>> loadResult, int page, int loadSize) {
        List<Post> newItems = new ArrayList<>(currentList());
        loadingMore = false;
        // hasMore comes from the result's first flag in both branches below.
        hasMore = loadResult.first;
        if (loadResult.second.size() > 0) {
            for (int i = 0; i < loadResult.second.size(); i++) {
                Entity entity = loadResult.second.get(i);
                Post post = new Post();
                post.setSource(entity);
                newItems.add(post);
            }
            if (pagedListView != null) pagedListView.onPageChanged(false, 100);
            if (loadResult.first) {
                hasMore = true;
                newItems.remove(placeholderItem);
            } else {
                hasMore = false;
                newItems.remove(placeholderItem);
            }
            submitList(newItems);

        } else {
            // an empty page means loading is done
            if (pagedListView != null) pagedListView.onPageChanged(false, 100);
            // loadState is changed before submitting, so the placeholder's rebind from the diff
            // shows the empty view.
            loadState = ListItemState.STATE_EMPTY;
            submitList(newItems);
        }
    }

    /**
     * Returns null for positions outside 0 to size-1 instead of throwing.
     */
    public Post getItem(int i) {
        if (i < 0 || i >= items.size()) return null;
        return items.get(i);
    }

    /**
     * The empty list queued here does not contain the placeholder; it first appears when loadPage
     * or setPlaceholderList adds it.
     */
    public void initPlaceholder() {
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        placeholderItem.setId(placeholderId);
        submitList(new ArrayList<>());
    }

    public boolean isWarnState() {
        return ListItemState.STATE_WARN.equals(loadState);
    }

    public List<Post> currentList() {
        // Returns the newest queued list if there is one, so changes build on what will be shown
        // next rather than on the rows shown now.
        return pendingLists.isEmpty() ? items : pendingLists.peekLast();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Post item = getItem(i);
        ((MediaHolder) viewHolder).bind(item, i, null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new ViewHolderLoading(viewGroup);
        } else if (i == 1) {
            return new ViewHolderTicketReservation(viewGroup);
        }
        return new EmptyHolder(viewGroup);
    }

    /**
     * Stops any running load, resets to page 1 and starts again from an empty list plus the
     * placeholder, so rows of the previous merchant are diffed away.
     */
    public void setMerchant(final cy.axiasoft.android.r360.core.model.Post merchant) {
        this.cancelLoad();
        page = 1;
        this.merchant = merchant;
        activityRef.get().invalidateOptionsMenu();
        List<Post> newItems = new ArrayList<>();
        loadPage(page, newItems);
    }

    @Override
    public void onResult(String result, String details) {
        hasMore = false;
        loadingMore = false;
        loadState = ListItemState.STATE_WARN;
        setPlaceholderList();
        if (pagedListView != null) pagedListView.onPageChanged(false, 100);
    }

    /**
     * Row for one reservation; its Post source is cast to Payment3, which getItemViewType
     * guarantees for type 1.
     */
    class ViewHolderTicketReservation extends MediaHolder<Post> {

        public ViewHolderTicketReservation(ViewGroup parent) {
            super(parent, R.layout.merchant_pending_ticket);
        }

        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.date_small)
        TextView date_small;
        @BindView(R.id.at_merchant_desc)
        TextView at_merchant_desc;
        @BindView(R.id.user_image)
        ImageView user_image;
        @BindView(R.id.user_name)
        TextView user_name;

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onBind(Post item, int position, Contact optionalContact, Room optionalRoom) {
            Payment3 ticketReservationEntity = (Payment3) item.getSource();
            String remoteUrl = null;
            int placeholder = 0;
            // The avatar placeholder resource is keyed by the person's id, or by the reservation
            // id when no person is attached; remoteUrl then stays null.
            if (ticketReservationEntity.getPerson() != null) {
                remoteUrl = ticketReservationEntity.getPerson().getThumbnailUrl();
                placeholder = EntityCache.getAvatarResId(activityRef.get(), ticketReservationEntity.getPerson().getId());
            } else {
                placeholder = EntityCache.getAvatarResId(activityRef.get(), ticketReservationEntity.getId());
            }
            ImageOptions iconOption1 = new ImageOptions();

            DraweeLoader.getInstance().loadStringWithShapeTop(user_image, 300, remoteUrl, placeholder, iconOption1);

            user_name.setText(ticketReservationEntity.getPerson() != null ? "@" + ticketReservationEntity.getPerson().getUsername() : "");
            // The currency comes from the account subtitle or, when that is blank, from
            // CurrencyRates using the account's shipping-method value.
            String currency = ticketReservationEntity.getAccount().getSubtitle();
            if (currency == null || currency.trim().length() <= 0) {
                currency = CurrencyRates.currencyForCountry(ticketReservationEntity.getAccount().getShippingMethod());
            }
            // A zero or negative outstanding amount is shown as 0 with the currency.
            if (ticketReservationEntity.getOutstanding() <= 0) {
                amount.setText("0 " + currency + " ");
            } else {
                // The rounded value has trailing zeros stripped and is printed without an
                // exponent, so 12.50 shows as 12.5 and 100.00 as 100.
                amount.setText(CurrencyRates.convertRounded(ticketReservationEntity.getOutstanding().toString(), currency, ticketReservationEntity.getReference(), false).stripTrailingZeros().toPlainString() + " " + currency);
            }
            at_merchant_desc.setText("at " + ticketReservationEntity.getAccount().getMessage());
            date_small.setText(dateFormat.format(ticketReservationEntity.getDueDate()));
            // The holder is the click listener, so avatar taps reach onItemClick.
            user_image.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View v, Post item) {
            if (v.getId() == R.id.user_image) {
                Payment3 ticketReservationEntity = (Payment3) item.getSource();
                AppUtils.openContactDetails(activityRef.get(), ticketReservationEntity.getPerson(), null);
            }
        }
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
        protected void onBind(Post item, int position, Contact optionalContact, Room optionalRoom) {
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_tickets_found);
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

        @Override
        public void onItemClick(View v, Post item) {
            if (v.getId() == R.id.load_more) {
                loadPage(++page, null);
            } else if (v.getId() == R.id.error) {
                loadPage(page, null);
            }
        }

        @Override
        protected void prepareBinding() {

        }
    }
}
