/*
 * Feeds a RecyclerView with one wallet's activity: an account row for a verified wallet, an info
 * header row, then transaction rows loaded a page at a time, plus one placeholder row that shows
 * loading, empty or error state. StellarTransferTask2 fetches each batch from a cursor and reports
 * to onTransfersLoaded, onLoaded, onLoadFailed or onResult, and each of these copies currentList()
 * into a new list and hands it to submitList. submitList queues full snapshots in pageStack and
 * diffs one at a time on a background thread. The shown items are swapped on the main thread, and
 * then only the newest waiting snapshot is diffed. Scrolling near the end or tapping load more
 * fetches the next page, reload restarts from page one, and the nested holders render each row
 * type and open transaction pages, receipts or contact details.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MerchantReceiptActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.filters.ConstantsHolder;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.ResultCode;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.stellar.Verification;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter is itself the task's listener, so fetch results arrive here directly. Every list
 * change goes through submitList; items is only rewritten inside dispatchDiff.
 */
public class WalletAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, StellarTransferTask2.OnTransfersLoadedListener {

    public static final String TAG = WalletAdapter.class.getSimpleName();
    /**
     * Id of the info header row built in onTransfersLoaded. getItemViewType needs both this id and
     * the expanded flag to choose view type 3.
     */
    static final Long LOAD_MORE_ID = -900L;
    // Pending list snapshots; only the newest one is diffed once the running diff finishes
    private final ArrayDeque<List<Post>> pageStack = new ArrayDeque<>();
    /**
     * The list the RecyclerView currently shows. It is replaced only on the main thread in
     * dispatchDiff, so getItemCount matches the last diff dispatched.
     */
    private final List<Post> items = new ArrayList<>();
    /**
     * Held weakly so the adapter alone does not keep the activity alive. The scroll listener and
     * the account callback check it for null.
     */
    final WeakReference<AbstractActivity> hostRef;
    /**
     * The single placeholder row. Fetch paths append it when indexOf cannot find it in a list, and
     * the load callbacks remove it.
     */
    Post loadingItem;
    /**
     * Negative id for the placeholder. buildDiff never treats negative-id rows without a source as
     * having the same contents, so the placeholder is rebound on each diff and shows the current
     * state.
     */
    Long initialId = -100L;
    /**
     * Page counter. It is raised before each next-page fetch, and fetchPage clears the cursor only
     * when asked for page 1.
     */
    int page = 1;
    /**
     * Last transaction id of the previous batch, passed to the task as its starting point. Null
     * means fetch from the start, and it also lets onTransfersLoaded adopt the wallet that comes
     * back.
     */
    String cursor = null;
    /**
     * Kept so the error row can call reload again with the same arguments.
     */
    String query = null;
    /**
     * Filled by the account row's bind from the wallet's holdings, otherwise set to TFC. reload
     * does not reset it.
     */
    String assetCode = null;
    /**
     * Wallet whose transfers are loaded. Each new task receives it.
     */
    Wallet account = null;
    long lastUpdated = 0L;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Number of rows from the end at which the next page is requested.
        private int threshold = 10;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Paging stops once the activity is gone or when the adapter was built without a host.
            if (hostRef != null && hostRef.get() != null) {
                if (host != null) {
                    RecyclerView.LayoutManager layoutManager = host.getLayoutManager();

                    int pastVisibleItems = layoutManager.getChildCount();

                    int totalItemCount = getItemCount();

                    // Any other layout manager leaves this at 0, so only the child count is
                    // counted.
                    int lastVisibleItem = 0;
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }

                    // Adds the on-screen child count to the first visible position. For example, 8
                    // children from position 40 in a list of 55 rows gives 48 >= 45, so the next
                    // page loads. The loading and hasMore flags block repeated or useless
                    // requests.
                    if (!loading && hasMore && (pastVisibleItems + lastVisibleItem) >= totalItemCount - threshold) {
                        loadNextPage();
                    }
                }
            }
        }
    };
    /**
     * Decides what the placeholder row shows. It is set before refreshWithPlaceholder so the
     * rebind reads the new value.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    private RecyclerHost host;
    private boolean hasMore = false;
    /**
     * True from the start of a fetch until a callback arrives. It stops scroll paging in between.
     */
    private boolean loading = false;
    /**
     * Only the latest task is tracked. fetchPage cancels the old one before replacing it.
     */
    private StellarTransferTask2 loadTask;

    public WalletAdapter(AbstractActivity activity, RecyclerHost host) {
        // Row identity for animations comes from the DiffUtil callbacks in buildDiff, not from
        // item ids.
        setHasStableIds(false);

        hostRef = new WeakReference<>(activity);
        this.host = host;
        // Without a host there is no scroll paging and no page-changed notices.
        if (host != null) {
            host.getRecyclerView().addOnScrollListener(scrollListener);
        }
        // Queues an empty list, which starts the first diff. No fetch begins here.
        resetPlaceholder();
    }

    /**
     * Copies the newest intended list and appends the placeholder only if it is missing, so
     * repeated calls never add it twice. Even an unchanged list is submitted, which rebinds the
     * placeholder with the current state.
     */
    private void refreshWithPlaceholder() {
        List<Post> next = new ArrayList<>(currentList());
        int index = next.indexOf(loadingItem);
        if (index < 0) {
            next.add(loadingItem);
        }
        submitList(next);
    }

    /**
     * Compares two snapshots for DiffUtil with move detection on. A null list counts as empty.
     */
    private DiffUtil.DiffResult buildDiff(final List<Post> a, final List<Post> b) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return a != null ? a.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return b != null ? b.size() : 0;
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                // Returns the default null payload, so every changed row gets a full rebind.
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }

            private Post itemAt(List<Post> list, int position) {
                // Positions outside the list give null instead of throwing.
                return (position >= 0 && position < list.size()) ? list.get(position) : null;
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                Post oldItem = itemAt(a, oldPosition);
                Post newItem = itemAt(b, newPosition);
                if (oldItem == null || newItem == null) {
                    // Two missing items count as equal; one missing item does not.
                    return oldItem == null && newItem == null;
                }
                // A different id ends the check at once. A null old id skips this test.
                if (oldItem.getId() != null && !oldItem.getId().equals(newItem.getId())) {
                    return false;
                }
                // A refresh request on either item forces a rebind. If the old item reports one,
                // the new item's flag is not read.
                if (oldItem.consumeRefreshRequested() || newItem.consumeRefreshRequested()) {
                    return false;
                }
                // When both items carry a source, the source's own comparison decides.
                if (oldItem.getSource() != null && newItem.getSource() != null) {
                    return oldItem.getSource().areContentsTheSame(newItem.getSource());
                }
                // Rows with no source, such as the placeholder (-100) and the header (-900), end
                // up here and are rebound.
                if (oldItem.getId() < 0 || newItem.getId() < 0) {
                    return false;
                }
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                Post oldItem = itemAt(a, oldPosition);
                Post newItem = itemAt(b, newPosition);
                if (oldItem == null || newItem == null) {
                    return oldItem == null && newItem == null;
                }
                // Identity rests on Post.equals, which also drives the indexOf lookups in this
                // adapter.
                return oldItem.equals(newItem);
            }
        }, true);
    }

    private void cancelFetch() {
        // Cancels with interruption allowed. A null task means nothing has started yet.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Puts the loading placeholder in place, then starts a new transfer task on the thread-pool
     * executor. With a given list, the placeholder is appended to it and the list is submitted
     * only if the placeholder was missing. With null, the newest snapshot is copied instead.
     */
    private void fetchPage(final int nextPage, List<Post> viewItems) {
        state = ListItemState.STATE_LOADING;
        final List<Post> next = viewItems;
        if (next != null) {
            if (next.indexOf(loadingItem) < 0) {
                next.add(loadingItem);
                submitList(next);
            }
        } else {
            refreshWithPlaceholder();
        }
        // The previous task is cancelled before the field is replaced, so only one task is
        // tracked.
        cancelFetch();
        loadTask = new StellarTransferTask2(hostRef.get(), account, this);
        loadTask.setListener(this);
        loading = true;
        // Page 1 starts from the beginning, so any cursor from an earlier load is dropped.
        if (nextPage == 1) {
            cursor = null;
        }
        // The cursor is the task's only argument; null asks for the first batch.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cursor);
    }

    /**
     * Diffs the shown items against newItems off the main thread, then on the main thread drops
     * the finished snapshot, swaps the contents and calls drainPending. At most one of these runs
     * at a time: submitList starts one only when the queue was empty, and drainPending starts the
     * next only after this one ends. So items does not change while the background diff reads it.
     */
    private void dispatchDiff(final List<Post> newItems) {
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                List<Post> old = Collections.unmodifiableList(items);
                final DiffUtil.DiffResult result = buildDiff(old, newItems);
                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Drops the snapshot this diff was started for. remove throws on an
                            // empty deque. The catch lets the update still apply.
                            pageStack.remove();
                        } catch (Exception ignored) {
                        }
                        // The swap and dispatchUpdatesTo run together on the main thread, so the
                        // adapter's count matches the diff being dispatched.
                        items.clear();
                        items.addAll(newItems);
                        result.dispatchUpdatesTo(WalletAdapter.this);
                        // Starts the next waiting snapshot, if there is one.
                        drainPending();
                    }
                });
            }
        });
    }

    private void loadNextPage() {
        loading = true;
        // Pre-increment: the page number moves first, and the request continues from the saved
        // cursor.
        fetchPage(++page, null);
    }

    /**
     * Skips intermediate snapshots, since each one is a full list and older ones are already out
     * of date. With three waiting, the newest is kept and diffed and the other two are discarded.
     */
    private void drainPending() {
        try {
            if (!pageStack.isEmpty()) {
                if (pageStack.size() > 1) {
                    List<Post> latest = pageStack.peekLast();
                    pageStack.clear();
                    pageStack.add(latest);
                }
                // After the trim, peek returns that newest list. It stays queued until its own
                // diff finishes and removes it.
                dispatchDiff(pageStack.peek());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onTransfersLoaded(Wallet wallet, Pair<Boolean, List<Transaction>> moreMessages, String lastTxId) {
        List<Post> next = new ArrayList<>(currentList());

        loading = false;
        // Only the first-page answer, while the cursor is still null, replaces the stored wallet.
        if (cursor == null) {
            account = wallet;
        }
        // The batch's last id becomes the cursor for the next page.
        cursor = lastTxId;
        hasMore = moreMessages.first;

        if (wallet == null && lastTxId == null) {
            next.remove(loadingItem);
            submitList(next);

            if (host != null) {
                host.onPageChanged(false, 100);
            }
        } else {
            if (wallet != null) {
                // The account row appears only for a verified wallet. Its refresh flag makes the
                // diff rebind it.
                if (wallet.isVerified()) {
                    Post item = new Post();
                    item.setSource(wallet);
                    item.setParent(wallet);
                    item.setRefreshRequested(true);
                    next.add(item);
                }
                // Info header row, recognised by LOAD_MORE_ID plus the expanded flag. It is added
                // whenever the batch carries a wallet.
                Post loadMore = new Post();
                loadMore.setExpanded(true);
                loadMore.setRefreshRequested(true);
                loadMore.setId(LOAD_MORE_ID);
                next.add(loadMore);

                // Tells the activity the wallet has arrived, unless the activity is gone.
                if (hostRef.get() != null) {
                    hostRef.get().onWalletLoaded();
                }
            }

            // Only Transaction entries become rows, each keyed by its transaction id. Other entity
            // types are dropped.
            for (int i = 0, size = moreMessages.second.size(); i < size; i++) {
                Entity moreMessage = moreMessages.second.get(i);
                if (moreMessage instanceof Transaction) {
                    Transaction messageItem = (Transaction) moreMessage;
                    Post item = new Post();
                    item.setSource(messageItem);
                    item.setId(messageItem.getId());
                    next.add(item);
                }
            }

            if (host != null) {
                host.onPageChanged(false, 100);
            }

            // The placeholder is removed in both branches. hasMore alone decides whether scrolling
            // asks for another page.
            if (moreMessages.first) { // hasMore
                hasMore = true;

                int pos = next.indexOf(loadingItem);

                if (pos >= 0) {
                    next.remove(loadingItem);
                }
            } else {
                hasMore = false;

                int pos = next.indexOf(loadingItem);

                if (pos >= 0) {
                    next.remove(loadingItem);
                }
            }

            // The whole batch goes in one submit, so it lands in a single diff.
            submitList(next);
        }
    }

    @Override
    public void onLoaded() {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_EMPTY;
        refreshWithPlaceholder();

        if (host != null) {
            host.onPageChanged(false, 100);
        }
    }

    /**
     * Public way to stop the running fetch; reload calls it first.
     */
    public void cancelLoads() {
        cancelFetch();
    }

    @Override
    public int getItemCount() {
        // Counts the shown items, not the pending snapshots.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        if (item == null) {
            return -1;
        }
        if (item.isPlaceholder()) {
            return 0;
        } else if (item.isExpanded() && LOAD_MORE_ID.equals(item.getId())) {
            return 3;
        }
        Entity saved = item.getSource();
        if (saved instanceof Wallet) {
            return 1;
        } else if (saved instanceof Transaction) {
            return 2;
        }

        return -1;
    }

    @Override
    public void onLoadFailed() {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        refreshWithPlaceholder();

        if (host != null) {
            host.onPageChanged(false, 100);
        }
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public Post getItem(int index) {
        return (index >= 0 && index < items.size()) ? items.get(index) : null;
    }

    public Wallet getAccount() {
        return account;
    }

    /**
     * Creates a new placeholder object with the initial id and queues an empty list. The new
     * placeholder is not added here; later fetch paths append it.
     */
    public void resetPlaceholder() {
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(initialId);
        submitList(new ArrayList<Post>());
    }

    public boolean isWarn() {
        return ListItemState.STATE_WARN.equals(state);
    }

    public List<Post> currentList() {
        // Returns the newest intended list: the last queued snapshot while any diff is pending,
        // otherwise the shown items. The callers in this adapter copy it before editing, since it
        // may be items itself.
        return pageStack.isEmpty() ? items : pageStack.peekLast();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row type is bound through MediaHolder's bind with the item at this position in the
        // shown list.
        Post item = getItem(position);
        ((MediaHolder<Post>) holder).bind(item, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the codes from getItemViewType to holders. -1 and any other unmatched code get an
        // EmptyHolder.
        if (viewType == 0) {
            ViewHolderLoading viewHolderLoading = new ViewHolderLoading(parent);
            return viewHolderLoading;
        } else if (viewType == 1) {
            return new ViewHolderStellarAccount(parent);
        } else if (viewType == 2) {
            return new ViewHolderStellarTransaction(parent);
        } else if (viewType == 3) {
            return new ViewHolderStellarTransactionsInfo(parent);
        }

        return new EmptyHolder(parent);
    }

    @Override
    public void onResult(String errorTitle, String errorMessage) {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        refreshWithPlaceholder();

        if (host != null) {
            host.onPageChanged(false, 100);
        }
    }

    /**
     * Queues a full snapshot. A diff starts only when the queue was empty; otherwise the running
     * diff's drainPending later picks the newest. For example, submitting A, B and C quickly diffs
     * A, then jumps straight to C.
     */
    public void submitList(List<Post> next) {
        pageStack.add(next);
        if (pageStack.size() == 1) {
            dispatchDiff(next);
        }
    }

    public void setAccount(Wallet account) {
        // A null wallet is ignored and the current one is kept.
        if (account != null) {
            this.account = account;
            updateItem(account);
        }
    }

    /**
     * Swaps a fresh row into the newest list for an entity already there, found by indexOf through
     * Post equality. If no row matches, nothing is submitted. The refresh flag makes the diff
     * rebind the row.
     */
    public void updateItem(Entity entity) {
        if (entity == null) {
            return;
        }

        List<Post> next = new ArrayList<>(currentList());
        Post item = new Post();
        item.setSource(entity);
        item.setId(entity.getId());
        item.setRefreshRequested(true);
        int index = next.indexOf(item);

        if (index >= 0) {
            next.set(index, item);
            submitList(next);
        }
    }

    /**
     * Restarts from page 1 for the given wallet. It stops the fetch, drops waiting snapshots, and
     * submits a list holding only the placeholder, which clears every shown row once diffed.
     */
    public void reload(Wallet account, String title) {
        cancelLoads();

        page = 1;
        this.account = account;
        this.query = title;
        // Keeps the snapshot of a diff that may still be running, so it finishes before the next
        // one starts.
        while (pageStack.size() > 1) {
            pageStack.removeLast();
        }
        hostRef.get().invalidateOptionsMenu();

        List<Post> items = new ArrayList<>();
        // page is 1 here, so fetchPage also clears the cursor.
        fetchPage(page, items);
    }

    /**
     * Silently reloads the current wallet by its type and id and swaps the result into the
     * wallet's row. It does nothing when no wallet is set.
     */
    public void showAccountEditor() {
        if (account == null) {
            return;
        }

        AccountLoadTask loadTask = new AccountLoadTask(hostRef.get(), new AccountLoadTask.AccountCallback() {
            @Override
            public void onAccountLoaded(Wallet result) {
                // The callback can arrive after the activity is gone, and then the result is
                // dropped.
                if (hostRef.get() == null) {
                    return;
                }

                // Check if result is not null to avoid null pointer exception
                if (result != null) {
                    account = result;

                    updateItem(account);
                }
            }
        }).withAccountType(account.getType().toString()).withAccountId(account.getWalletId());

        loadTask.setSilent(true);
        loadTask.start();
    }

    /**
     * Placeholder row. Its look comes from the adapter's state at bind time, not from the item.
     */
    public class ViewHolderLoading
            extends MediaHolder<Post> {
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
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact sender, Room currentChat) {
            // All four views are hidden first because holders are reused; then only the one that
            // matches state is shown.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_recent_activity);
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                // The holder itself is passed as the click listener, and taps end up in
                // onItemClick below.
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(state)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View clickView, Post item) {
            // Load more asks for the next page. The error row restarts from page 1 with the last
            // wallet and query.
            if (clickView.getId() == R.id.load_more) {
                fetchPage(++page, null);
            } else if (clickView.getId() == R.id.error) {
                reload(account, query);
            }
        }
    }

    /**
     * Wallet row. Its own account field hides the adapter's field for code inside this holder.
     */
    class ViewHolderStellarAccount
            extends MediaHolder<Post> {
        @BindView(R.id.hodl_expires_wrapper)
        View hodl_expires_wrapper;
        @BindView(R.id.release_date)
        TextView release_date;
        @BindView(R.id.return_perc)
        TextView return_perc;
        @BindView(R.id.duration)
        TextView duration;
        Wallet account = null;

        public ViewHolderStellarAccount(ViewGroup itemView) {
            super(itemView, R.layout.wallet_account_item);
        }

        @Override
        protected void prepareBinding() {
            account = null;
        }

        @Override
        public void onBind(Post item, int position, Contact sender, Room currentChat) {
            account = (Wallet) item.getSource();

            // A verified wallet shows the verification block. Attempts 5 and level 12, for
            // example, give "5 %" and "12 " followed by the months string.
            if (account.isVerified()) {
                Verification verification = account.getVerification();
                hodl_expires_wrapper.setVisibility(View.VISIBLE);
                release_date.setText(DateText.formatDateTime(itemView.getContext(), verification.getVerifiedAt(), true, false));
                return_perc.setText(verification.getAttempts() + " %");
                duration.setText(verification.getLevel() + " " + itemView.getResources().getString(R.string.months));
            } else {
                hodl_expires_wrapper.setVisibility(View.GONE);
            }

            if (account.getEntries() != null) {
                // Each holding is looked up or created in CurrencyRates. The first key that has
                // the default key id and is not TFC becomes the adapter's assetCode; later matches
                // are ignored because assetCode is no longer null.
                for (AssetHolding entry : account.getEntries()) {
                    Attribute entryAccount = CurrencyRates.getOrCreateAccount(account.getWalletId(), entry.getAsset().getCode(), entry);
                    if (entryAccount.hasKeyId(ConstantsHolder.DEFAULT_LONG) && !"TFC".equals(entryAccount.getKey()) && assetCode == null) {
                        assetCode = entryAccount.getKey();
                    }
                }
            }
            // Falls back to TFC when no holding qualified. From then on, later binds leave it
            // unchanged.
            if (assetCode == null) {
                assetCode = "TFC";
            }
        }

        @Override
        public void onItemClick(View clickView, Post item) {
        }
    }

    /**
     * Transaction row. Its direction and contact links depend on the adapter's wallet and the
     * current user.
     */
    class ViewHolderStellarTransaction
            extends MediaHolder<Post> {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.account_id)
        TextView account_id;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.go_to_transaction)
        View go_to_transaction;
        @BindView(R.id.receipt)
        View receipt;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.code)
        TextView code;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.status)
        TextView status;

        public ViewHolderStellarTransaction(ViewGroup itemView) {
            super(itemView, R.layout.stellar_transaction_item);
        }

        @Override
        public void onBind(Post item, int position, Contact sender, Room currentChat) {
            // txItem is also read by the click listeners below, so it must stay effectively final.
            Transaction txItem = (Transaction) item.getSource();
            cy.axiasoft.android.r360.core.model.Post originalPost = txItem.getSourceAccount();

            boolean isRebate = "Rebate Request".equalsIgnoreCase(txItem.getSignature());
            isRebate = isRebate || "Rebate Payment".equalsIgnoreCase(txItem.getSignature());

            boolean isBonus = "Item Bonus Request".equalsIgnoreCase(txItem.getSignature());
            isBonus = isBonus || "Item Bonus Payment".equalsIgnoreCase(txItem.getSignature());
            boolean isCompleted = false;

            date.setText(DateText.formatDate(itemView.getContext(), txItem.getCreated(), true));
            account_id.setText(txItem.getMemoValue());
            // Optional parts are hidden first because a reused holder may still show values from a
            // previous row.
            amount.setVisibility(View.GONE);
            code.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
            receipt.setVisibility(View.GONE);

            // Success hides the status and allows a receipt. Pending shows the pending word in
            // upper case, and any other result shows failed.
            if (ResultCode.txSUCCESS.equals(txItem.getResult())) {
                status.setVisibility(View.GONE);
                isCompleted = true;
            } else {
                if (ResultCode.PENDING.equals(txItem.getResult())) {
                    status.setText(itemView.getResources().getString(R.string.pending).toUpperCase());
                } else {
                    status.setText(R.string.failed);
                }
                status.setVisibility(View.VISIBLE);
            }

            account_id.setOnClickListener(null);
            Asset asset = txItem.getAsset();

            if (asset != null) {
                code.setText(asset.getCode());
                code.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the code's space in the row layout.
                code.setVisibility(View.INVISIBLE);
            }

            if (txItem.getSummary() != null) {
                // Goes through Double's text form, then strips zeros without exponent notation.
                // For example, 100.0 becomes "100.0", which strips to 1E+2 and prints as "100".
                BigDecimal bigDecimal = new BigDecimal(Double.valueOf(txItem.getSummary()).toString());

                amount.setText(bigDecimal.stripTrailingZeros().toPlainString());
                amount.setVisibility(View.VISIBLE);
            }

            // Counts as outgoing only when the total-fee contact is the current user according to
            // AppPreferences.
            boolean isOutbound = txItem.getTotalFee() != null && AppPreferences.isCurrentUser(itemView.getContext(), txItem.getTotalFee());

            // A transaction whose memo is this wallet's own id is shown as sent
            isOutbound = isOutbound && (account == null || txItem.getMemoValue() == null || !account.getWalletId().equals(txItem.getMemoValue()));

            // The account checked on the line above is the adapter's field, since this holder has
            // none. The two branches differ in icon, in the color given to icon, code and amount,
            // and in which contact the line names.
            if (isOutbound) {
                image.setImageResource(R.drawable.ic_v_arrow_sq_down);
                int img_color = 0xFF33691E;

                // mutate gives this view its own drawable state, so the tint does not spread to
                // other views that use the same drawable.
                image.getDrawable().mutate().setColorFilter(img_color, PorterDuff.Mode.SRC_IN);
                code.setTextColor(img_color);
                amount.setTextColor(img_color);

                if (txItem.getFee() != null) {
                    // getTotalFee is non-null here because isOutbound required it. The receipt
                    // appears only for completed transactions that are public or carry a source
                    // account.
                    if (isCompleted && (txItem.getTotalFee().isPublic() || txItem.getSourceAccount() != null)) {
                        receipt.setVisibility(View.VISIBLE);
                        receipt.setOnClickListener(this);
                    }
                    // The name and memo are HTML-escaped before Html.fromHtml, so only the
                    // resource string's own markup is rendered.
                    String source_text = itemView.getResources().getString(R.string.email_info_from)
                            .replace("{from}", TextUtils.htmlEncode(txItem.getFee().getUsername()));
                    account_id.setText(Html.fromHtml(source_text + " - " + TextUtils.htmlEncode(String.valueOf(txItem.getMemoValue()))));
                    account_id.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openContactDetails(hostRef.get(), txItem.getFee(), null);
                        }
                    });
                }
            } else {
                image.setImageResource(R.drawable.ic_v_arrow_sq_up);
                int img_color = 0xFFE65100;

                image.getDrawable().mutate().setColorFilter(img_color, PorterDuff.Mode.SRC_IN);
                code.setTextColor(img_color);
                amount.setTextColor(img_color);

                if (txItem.getTotalFee() != null) {
                    if (isCompleted && (txItem.getTotalFee().isPublic() || txItem.getSourceAccount() != null)) {
                        receipt.setVisibility(View.VISIBLE);
                        receipt.setOnClickListener(this);
                    }

                    // With a source post, its message fills {to}; otherwise the total-fee
                    // contact's username does. Both versions link to the total-fee contact.
                    if (originalPost != null) {
                        String targetText = itemView.getResources().getString(R.string.email_info_to).replace("{to}", TextUtils.htmlEncode(originalPost.getMessage()));
                        account_id.setText(Html.fromHtml(targetText + " - " + TextUtils.htmlEncode(String.valueOf(txItem.getMemoValue()))));
                        account_id.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.openContactDetails(hostRef.get(), txItem.getTotalFee(), null);
                            }
                        });
                    } else {
                        String targetText = itemView.getResources().getString(R.string.email_info_to).replace("{to}", TextUtils.htmlEncode(txItem.getTotalFee().getUsername()));
                        account_id.setText(Html.fromHtml(targetText + " - " + TextUtils.htmlEncode(String.valueOf(txItem.getMemoValue()))));
                        account_id.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.openContactDetails(hostRef.get(), txItem.getTotalFee(), null);
                            }
                        });
                    }
                }
            }

            if (txItem.getSignature() != null) {
                type.setText(txItem.getSignature());
                // The type text always gets the same color value as the first branch, whatever the
                // direction.
                type.setTextColor(0xFF33691E);
                type.setVisibility(View.VISIBLE);
            } else {
                type.setVisibility(View.GONE);
            }

            // The explorer button is shown only when a transaction id exists.
            if (txItem.getTransactionId() != null) {
                go_to_transaction.setVisibility(View.VISIBLE);
                go_to_transaction.setOnClickListener(this);
            } else {
                go_to_transaction.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(View clickView, Post item) {
            if (clickView.getId() == R.id.go_to_transaction) {
                // Puts the transaction id into the explorer URL template and opens it in a custom
                // tab.
                String url = "https://stellar.expert/explorer/public/tx/{txId}";
                url = url.replace("{txId}", ((Transaction) item.getSource()).getTransactionId());
                AppUtils.openUrlInCustomTab(hostRef.get(), url);
            } else if (clickView.getId() == R.id.receipt) {
                Transaction receiptDetails = (Transaction) item.getSource();

                Intent receiptIntent = new Intent(hostRef.get(), MerchantReceiptActivity.class);
                // The transaction is cached under its class name plus its unique key, and only
                // that key travels in the intent's saveKey extra.
                String key = Transaction.class.getSimpleName() + "_" + receiptDetails.getUniqueKey();
                R360Application.putCached(key, receiptDetails);

                receiptIntent.putExtra("saveKey", key);
                hostRef.get().startActivity(receiptIntent);
                // Applies the slide transition right after starting the receipt screen.
                hostRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        }

        @Override
        protected void prepareBinding() {
        }
    }

    /**
     * Header row above the transactions. It shows a fixed text and ignores the item.
     */
    class ViewHolderStellarTransactionsInfo
            extends MediaHolder<Post> {
        @BindView(R.id.text)
        TextView text;

        public ViewHolderStellarTransactionsInfo(ViewGroup itemView) {
            super(itemView, R.layout.chats_info_item);
        }

        @Override
        public void onBind(Post item, int position, Contact user, Room room) {
            text.setText(R.string.your_transactions);
        }

        @Override
        public void onItemClick(View clickView, Post item) {
        }

        @Override
        protected void prepareBinding() {

        }
    }

}
