/*
 * Feeds a RecyclerView with a user's wallet accounts followed by helper rows: a loading/status
 * row, an optional offer to create a HODL account, and a lock row for PIN and two-step
 * authentication settings. StellarAccountsTask loads a page of wallets in the background and
 * reports through the AccountsListener and LoadListener callbacks. Those callbacks copy the newest
 * pending list, edit it and pass it to submitList. Pending lists queue in pageStack. Each list is
 * diffed against currentItems off the main thread and then applied on it, and lists queued during
 * a diff collapse to the newest. Scrolling near the end requests the next page, and the view
 * holders start the wallet screens, dialogs and tasks.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import static cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_EMPTY;
import static cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_LOADING;
import static cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_LOAD_MORE;
import static cy.axiasoft.android.football.pandahaus.model.ListItemState.STATE_WARN;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ConvertToHODLAccountActivity;
import cy.axiasoft.android.football.pandahaus.GoogleAuthenticatorActivity;
import cy.axiasoft.android.football.pandahaus.PinActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SendAssetActivity;
import cy.axiasoft.android.football.pandahaus.StellarAccountActivity;
import cy.axiasoft.android.football.pandahaus.WithdrawRequestActivity;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.AuthTokenTask;
import cy.axiasoft.android.football.pandahaus.tasks.BridgeObjectsTask;
import cy.axiasoft.android.football.pandahaus.tasks.StellarAccountsTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask2;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.filters.ConstantsHolder;
import cy.axiasoft.android.football.pandahaus.view.BridgeExchangeBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.SelectBridgeBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.assets.Item;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Verification;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The adapter is also the listener for its own load task and for load results. All list changes
 * must reach the RecyclerView through submitList, never by editing currentItems directly.
 */
public class WalletListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, StellarAccountsTask.AccountsListener {

    public static final String TAG = WalletListAdapter.class.getSimpleName();
    /**
     * View type codes produced by getItemViewType and consumed by onCreateViewHolder. TYPE_NONE
     * falls through to an EmptyHolder.
     */
    private static final int TYPE_NONE = -1;
    private static final int TYPE_LOADING = 0;
    private static final int TYPE_ADD_HODL = 2;
    private static final int TYPE_ACCOUNT = 3;
    private static final int TYPE_LOCK = 4;


    /**
     * The page load in flight. It is kept so that a new load, setFilter or cancelPendingLoad can
     * cancel it first.
     */
    private StellarAccountsTask loadTask;
    /**
     * Lists waiting to be shown, oldest at the head. The head is the list whose diff is running or
     * last ran, and the tail is the newest. submitList adds at the tail, and currentList builds on
     * the tail, so successive edits stack on each other.
     */
    private final ArrayDeque<List<Post>> pageStack = new ArrayDeque<>();
    /**
     * The list the RecyclerView actually shows. It is replaced only on the main thread, right
     * before a diff is dispatched, so getItemCount and getItem match what has been notified.
     */
    private final List<Post> currentItems = new ArrayList<>();
    /**
     * Negative sentinel ids for the three non-wallet rows. getItemViewType matches the add-HODL
     * and lock ids, and buildDiffResult never treats a negative-id row without a source as
     * unchanged, so these rows rebind on every update.
     */
    Long loadingItemId = -100L;
    Long addHodlItemId = -8000L;
    Long lockItemId = -900L;
    Post loadingItem;
    /**
     * US locale, so the market and spending values use '.' decimals and ',' grouping whatever the
     * device locale.
     */
    DecimalFormat numberFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
    /**
     * Filled from loaded pages by wallet type and cleared by setFilter. Account rows read
     * savingsAccount to choose the transfer-to-HODL action.
     */
    Wallet savingsAccount, spendingAccount;
    long lastRefreshTime = 0;
    /**
     * Null until TwoStepAuthTask3 answers. While it is null the lock row hides its two-step
     * authentication entry and ignores clicks on it.
     */
    Boolean googleAuthEnabled = null;
    /**
     * Asset code passed to SendAssetActivity. It is set by the first qualifying holding bound in
     * any account row, otherwise to "TFC", and all rows share it.
     */
    String selectedAsset = null;
    /**
     * Held weakly so the adapter and its background callbacks do not keep a closed activity alive.
     * The bridge and web-wallet callbacks check get() for null before using it.
     */
    final WeakReference<AbstractActivity> activityRef;
    /**
     * Decides which view the loading row shows. It becomes STATE_LOADING on every loadPage and
     * STATE_EMPTY or STATE_WARN when a load ends.
     */
    private ListItemState loadState = STATE_LOADING;
    private RecyclerHost pagingListener;
    /**
     * Both flags gate the scroll listener: the next page is requested only while no load runs and
     * the last result reported more pages.
     */
    private boolean hasMorePages = false;
    private boolean isLoading = false;
    /**
     * 1-based page requested from StellarAccountsTask. Next-page loads and load-more clicks
     * increment it, and setFilter resets it to 1.
     */
    int pageNumber = 1;
    String walletFilter = null;

    /**
     * Attaching the scroll listener to the host's RecyclerView drives automatic paging. Without a
     * host, the loading row's load-more and retry clicks still page. initLoadingItem runs last
     * because it creates the placeholder and seeds the page queue.
     */
    public WalletListAdapter(final AbstractActivity activity, final RecyclerHost pagingListener) {
        setHasStableIds(false);
        activityRef = new WeakReference<>(activity);
        this.pagingListener = pagingListener;
        if(this.pagingListener != null) {
            this.pagingListener.getRecyclerView().addOnScrollListener(scrollListener);
        }
        initLoadingItem();
    }


    /**
     * Resubmits the newest list with the loading row appended if absent. This lets a change of
     * loadState reach that row: its negative id makes the diff report it as changed, so it
     * rebinds.
     */
    private void refreshList() {

        List<Post> newList = new ArrayList<>(currentList());
        if(newList.indexOf(loadingItem) < 0)
            newList.add(loadingItem);

        submitList(newList);
    }

    /**
     * Builds a DiffUtil result between two lists, with move detection on. It runs on a background
     * thread from applyDiff, so it only reads the lists. A null list counts as empty.
     */
    private DiffUtil.DiffResult buildDiffResult(final List<Post> oldList, final List<Post> newList) {

        return DiffUtil.calculateDiff(new DiffUtil.Callback() {

            // Bounds-checked lookup. An out-of-range position gives null, and the callbacks below
            // treat two nulls as the same.
            public Post itemAt(List<Post> list, int pos) {if (pos >= 0 && pos < list.size()) return list.get(pos); return null; }
            @Override public int getNewListSize() {return newList != null ? newList.size() : 0;}
            @Override public int getOldListSize() {return oldList != null ? oldList.size() : 0;}
            @Override public Object getChangePayload(int oldItemPosition, int newItemPosition) {return super.getChangePayload(oldItemPosition, newItemPosition);}

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                boolean result = false;
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);
                if(oldItem != null && newItem != null) {
                    // Contents can match only when the ids agree (or the old id is null) and
                    // consumeRefreshRequested() returns false, first for the old item and then for
                    // the new one. The && skips the new item's call once the old one returns true.
                    // This lets rows flagged through setRefreshRequested be reported as changed.
                    if((oldItem.getId() == null || oldItem.getId().equals(newItem.getId())) && !oldItem.consumeRefreshRequested() && !newItem.consumeRefreshRequested()) {
                        // When both rows carry a source, the source decides. Otherwise only equal
                        // non-negative ids count as unchanged, so the loading (-100), add-HODL
                        // (-8000) and lock (-900) rows are reported changed whenever they are
                        // matched.
                        if(oldItem.getSource() != null && newItem.getSource() != null)
                            result = oldItem.getSource().areContentsTheSame(newItem.getSource());
                        else if(oldItem.getId() != null && newItem.getId() != null && oldItem.getId() >= 0 && newItem.getId() >= 0)
                            result = oldItem.getId().equals(newItem.getId());
                    }
                } else if(oldItem == null && newItem == null) {
                    result = true;
                }
                return result;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                boolean result = false;
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);
                if(oldItem != null && newItem != null) {
                    // Identity follows Post.equals. refreshList and loadPage reuse the single
                    // loadingItem instance across lists.
                    result = oldItem.equals(newItem);
                } else if(oldItem == null && newItem == null) {
                    result = true;
                }
                return result;
            }
        }, true);
    }


    /**
     * Cancels the load in flight, if any, asking the task to interrupt its thread.
     */
    private void cancelLoad() {
        if(loadTask != null)
            loadTask.cancel(true);
    }


    /**
     * Reloads the two-step authentication status alongside each page load.
     */
    private void loadGoogleAuthStatus() {
        new TwoStepAuthTask3(activityRef.get(), new TwoStepAuthTask3.TwoStepAuthListener() {
            @Override
            public void onResult(Boolean result) {
                googleAuthEnabled = result;
                // A full rebind is used because the status affects only the lock row, and no
                // position is tracked for that row.
                notifyDataSetChanged();
            }
        }).start();
    }


    /**
     * Marks the list as loading, makes sure the loading row is in the list, then replaces any
     * running load with a new StellarAccountsTask for the page. A given initialList is submitted
     * only if it lacked the loading row. With null, refreshList resubmits the newest list instead.
     */
    private void loadPage(int page, List<Post> initialList) {

        loadState = STATE_LOADING;
        if(initialList != null) {
            if(initialList.indexOf(loadingItem) < 0) {
                initialList.add(loadingItem);
                submitList(initialList);
            }
        } else {
            refreshList();
        }
        // The previous task is cancelled before the new one starts, so that task's results are not
        // processed as a second page.
        cancelLoad();
        loadTask = new StellarAccountsTask(activityRef.get(), this);
        loadTask.setListener(this);
        // isLoading is set before the task starts so scroll events during the load cannot start
        // another.
        isLoading = true;
        // The thread pool executor lets this task run without waiting behind other AsyncTasks on
        // the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        loadGoogleAuthStatus();
    }


    /**
     * Diffs newItems against currentItems on a background thread. Then, on the main thread, it
     * drops the queue head (the list just diffed), swaps currentItems to newItems and dispatches
     * the updates. That order keeps the adapter's counts in line with the changes it reports.
     * applyLatestPage then continues with any list queued meanwhile.
     */
    private void applyDiff(List<Post> newItems) {

        //These will be used on the background thread
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {

                List<Post> currentList = Collections.unmodifiableList(currentItems);
                DiffUtil.DiffResult diffResult = buildDiffResult(currentList, newItems);

                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // remove() throws NoSuchElementException on an empty queue, and the
                            // catch ignores that case.
                            pageStack.remove(); //remove the list at the head of the stack
                        } catch(Exception e) {
                        }
                        // The contents are copied into currentItems, so later edits to the
                        // submitted list object do not change what is shown.
                        currentItems.clear();
                        currentItems.addAll(newItems);
                        diffResult.dispatchUpdatesTo(WalletListAdapter.this);
                        // Moves on to the newest list queued while this diff ran, if any.
                        applyLatestPage();
                    }
                });
            }
        });
    }


    /**
     * Requests the next page when the visible rows come within prefetchThreshold of the end of the
     * list.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Number of rows before the end at which the next page is requested.
        private int prefetchThreshold = 10;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);

            // totalCount counts only applied rows, including the loading, add-HODL and lock rows.
            int totalCount = WalletListAdapter.this.getItemCount(), lastVisible = 0;

            // Scrolling after the activity is gone, or without a host, does nothing.
            if(activityRef == null || activityRef.get() == null || pagingListener == null)
                return;

            RecyclerView.LayoutManager layoutManager = pagingListener.getLayoutManager();
            // The attached child count plus the first visible position estimates the position just
            // past the last visible row. Example: with 30 rows, 8 attached children and first
            // visible 13, 8 + 13 = 21 >= 30 - 10, so the next page loads.
            int firstVisible = layoutManager.getChildCount();

            if(layoutManager instanceof LinearLayoutManager) {
                lastVisible = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            } else if(layoutManager instanceof GridLayoutManager) {
                lastVisible = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
            }

            // The check runs on every scroll event. It stays quiet while a load runs or when the
            // last page reported no more data.
            if(!isLoading && hasMorePages && (firstVisible + lastVisible) >= (totalCount - prefetchThreshold)) {
                loadNextPage();
            }
        }
    };

    /**
     * Advances the page number before loading. isLoading is set here and again in loadPage.
     */
    private void loadNextPage() {
        isLoading = true;
        loadPage(++pageNumber, null);
    }

    /**
     * Show most current page as the current list
     */
    private void applyLatestPage() {
        try {
            // When several lists have queued up, only the newest is kept and shown, and
            // intermediate ones are skipped. Example: while A is being diffed, B and C are
            // submitted. After A is applied the queue is [B, C], it collapses to [C], and C is
            // diffed against A.
            if(!pageStack.isEmpty()) {
                if(pageStack.size() > 1) {
                    List<Post> newList = pageStack.peekLast();
                    pageStack.clear();
                    pageStack.add(newList);
                }
                // The list stays at the head until its own diff completes and removes it. With an
                // empty queue nothing is applied and the list stays as it is.
                applyDiff(pageStack.peek());
            }
        } catch(Exception e) {
        }
    }


    /**
     * Ends the load in the warn state. Paging stops, and refreshList rebinds the loading row,
     * whose error view retries the same page when tapped.
     */
    @Override
    public void onAccountsFailed() {

        hasMorePages = false;
        isLoading = false;
        loadState = STATE_WARN;
        refreshList();
        if(pagingListener != null) {
            pagingListener.onPageChanged(false, 100);
        }
    }


    /**
     * Ends the load with no more data. The loading row switches to its empty message, and scroll
     * paging stops.
     */
    @Override
    public void onLoaded() {

        hasMorePages = false;
        isLoading = false;
        loadState = STATE_EMPTY;
        refreshList();
        if(pagingListener != null) {
            pagingListener.onPageChanged(false, 100);
        }
    }


    /**
     * Counts only the applied list, never queued ones, so it stays consistent with the
     * notifications already dispatched.
     */
    @Override
    public int getItemCount() {

        return currentItems.size();
    }


    /**
     * Placeholder rows use the loading view, and expanded rows are matched by sentinel id. Any
     * other row with a Wallet source is an account, and everything else gets TYPE_NONE and an
     * EmptyHolder. A sentinel-id row that is not expanded falls through to the Wallet check.
     */
    @Override
    public int getItemViewType(final int position) {

        int viewType = TYPE_NONE;
        Post item = getItem(position);
        if(item != null) {

            if(item.isPlaceholder()) {
                viewType = TYPE_LOADING;
            } else {
                if(item.isExpanded()) {
                    // Calling equals on the constant Long keeps a null item id from throwing.
                    if(addHodlItemId.equals(item.getId())) {
                        viewType = TYPE_ADD_HODL;
                    } else if(lockItemId.equals(item.getId())) {
                        viewType = TYPE_LOCK;
                    }
                }
                if(viewType == TYPE_NONE && item.getSource() instanceof Wallet) {
                    viewType = TYPE_ACCOUNT;
                }
            }
        }
        return viewType;
    }


    /**
     * Public entry for hosts that need to stop loading, for example when leaving the screen. It
     * does not reset isLoading.
     */
    public void cancelPendingLoad() {
        cancelLoad();
    }


    /**
     * Returns null for out-of-range positions instead of throwing. Callers such as getItemViewType
     * handle the null.
     */
    public Post getItem(int index) {
        return (index >= 0 && index < currentItems.size()) ? currentItems.get(index) : null;
    }


    /**
     * Creates the placeholder that refreshList and loadPage append, with setPlaceholder(true) so
     * it maps to TYPE_LOADING. It also submits an empty list. When the queue is empty, as at
     * construction, that list is diffed at once and currentItems starts empty.
     */
    public void initLoadingItem() {
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingItemId);
        submitList(new ArrayList<Post>());
    }


    /**
     * True after a failed load or a result message, until the next loadPage sets STATE_LOADING.
     */
    public boolean isWarnState() {
        return STATE_WARN.equals(loadState);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The item may be null if the position is stale. The cast requires every holder from
        // onCreateViewHolder to be a MediaHolder.
        Post item = getItem(position);
        ((MediaHolder)holder).bind(item, position, null);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_LOADING:
                holder = new ViewHolderLoading(parent);
                break;

            case TYPE_ADD_HODL:
                holder = new ViewHolderStellarAddHodl(parent);
                break;

            case TYPE_ACCOUNT:
                holder = new ViewHolderStellarAccount(parent);
                break;

            case TYPE_LOCK:
                holder = new ViewHolderStellarLock(parent);
                break;

            default:
                holder = new EmptyHolder(parent);
                break;
        }
        return holder;
    }


    /**
     * A result message ends paging in the warn state, as onAccountsFailed does. resultMessage and
     * msgId are not used here.
     */
    @Override
    public void onResult(String resultMessage, String msgId) {

        hasMorePages = false;
        isLoading = false;
        loadState = STATE_WARN;
        refreshList();
        if(pagingListener != null)
            pagingListener.onPageChanged(false, 100);
    }


    /**
     * Returns the newest list to build on: the queue's tail if something is pending, else the
     * applied list. refreshList and onAccountsLoaded copy it before editing, so the applied list
     * is never changed in place.
     */
    public List<Post> currentList() {
        return pageStack.isEmpty() ? currentItems : pageStack.peekLast();
    }


    /**
     * Restarts loading from page 1 for the given member id. It cancels the current load and
     * forgets both accounts. It drops every queued list except the head, which may still be
     * mid-diff, so queued pages of the old filter are never shown. Then it loads page 1 into a new
     * list that holds just the loading row.
     */
    public void setFilter(String memberId) {
        cancelPendingLoad();
        pageNumber = 1;
        savingsAccount = null;
        spendingAccount = null;
        walletFilter = memberId;
        while(pageStack.size() > 1) pageStack.removeLast();
        // Requires the activity to still be alive, since get() is dereferenced directly.
        activityRef.get().invalidateOptionsMenu();
        List<Post> newList = new ArrayList<>();
        loadPage(pageNumber, newList);
    }


    /**
     * Queues a list for display. It is diffed right away only when it is the sole entry; otherwise
     * applyDiff picks it up after the running diff finishes. The caller must not modify the list
     * after submitting, because a background diff may read it.
     */
    public void submitList(List<Post> newList) {

        pageStack.add(newList);
        if(pageStack.size() == 1) {
            //If this is the first page, let's apply it now
            applyDiff(newList);
        }
    }

    /**
     * Shows the bridges in a bottom sheet once its view is inflated. Picking one closes the sheet,
     * allowing state loss, and opens that bridge's exchange sheet. Values that are not an Item are
     * ignored.
     */
    private void showBridgeChooser(final List<Item> bridges) {
        final SelectBridgeBottomSheetDialogFragment dialog = SelectBridgeBottomSheetDialogFragment.newInstance("SELECT_BRIDGE");
        dialog.setInflateCallback(new SelectBridgeBottomSheetDialogFragment.ViewInflatedCallback() {
            @Override
            public void onViewInflated(View view) {
                dialog.showBridges(bridges);
            }
        });
        dialog.setBridgeListener(new ValueListener() {
            @Override
            public void onValueChanged(Object value) {
                if(value instanceof Item) {
                    Item selectedBridge = (Item) value;
                    dialog.dismissAllowingStateLoss();
                    showBridgeExchange(selectedBridge);
                }
            }
        });
        // The sheet is shown through the activity's fragment manager, so the activity must still
        // exist here.
        dialog.show(activityRef.get().getSupportFragmentManager());
    }

    /**
     * Display the Bridge location to exchange
     */
    private void showBridgeExchange(final Item item) {
        // The quote is bound in the inflation callback because the sheet's views do not exist
        // before then.
        final BridgeExchangeBottomSheetDialogFragment dialog = BridgeExchangeBottomSheetDialogFragment.newInstance("EXCHANGE_BRIDGE");
        dialog.setInflatedListener(new BridgeExchangeBottomSheetDialogFragment.ViewInflatedListener() {
            @Override
            public void onViewInflated(View view) {
                dialog.bindQuote(item);
            }
        });
        dialog.show(activityRef.get().getSupportFragmentManager());
    }






    /**
     * Appends the page's wallets to the newest list and submits it. Null wallets are skipped, and
     * savings and spending wallets are remembered for the account rows. An add-HODL row is offered
     * to non-public members when the page holds exactly one wallet and no savings wallet has been
     * seen. The loading row is then removed and the lock row is moved to the end.
     */
    @Override
    public void onAccountsLoaded(final Pair<Boolean, List<Wallet>> accountsResult, final int accountsPage) {

        List<Post> newItems = new ArrayList<>(currentList());

        isLoading = false;
        // The first element of the pair says whether more pages exist, and the second holds the
        // wallets.
        hasMorePages = accountsResult.first;
        // An empty page changes no rows. The list is not resubmitted, loadState keeps its value,
        // and the loading row stays as it is.
        if(accountsResult.second.size() <= 0) {
            if (pagingListener != null)
                pagingListener.onPageChanged(false, 100);
            return;
        }

        int size = accountsResult.second.size();
        BigDecimal marketValue = null;

        for(int i = 0; i < size; i++) {

            final Wallet account = accountsResult.second.get(i);
            if(account == null) continue;


            Post child = new Post();
            child.setSource(account);
            // The wallet's own id becomes the row id, so diffs match account rows by id and
            // compare them through their source.
            child.setId(account.getId());
            newItems.add(child);
            if(Wallet.WalletType.SAVINGS.equals(account.getType())) {
                savingsAccount = account;
            } else if(Wallet.WalletType.SPENDING.equals(account.getType())) {
                spendingAccount = account;
            }
            // TFC balances found for each wallet are summed into marketValue.
            Attribute attr = CurrencyRates.findAccount("TFC", account.getWalletId());
            if(attr != null) {
                if(marketValue == null) marketValue = BigDecimal.ZERO;
                marketValue = marketValue.add(attr.getDecimalAmount());
            }
        }

        // With a single account and no savings account, offer a HODL account to non-public users
        if(accountsResult.second.size() == 1 && savingsAccount == null) {
            final Member member = AppPreferences.getCurrentUserFromContext(activityRef.get());
            if(member != null && !"PUBLIC".equals(member.getVisibility())) {
                Post child = new Post();
                child.setExpanded(true);
                child.setId(addHodlItemId);
                // Sets the refresh flag that buildDiffResult reads through
                // consumeRefreshRequested.
                child.setRefreshRequested(true);
                newItems.add(child);
            }
        }


        if(pagingListener != null) {
            pagingListener.onPageChanged(false, 100);
        }

        // Either way the loading row leaves the list once wallets arrive. hasMorePages repeats the
        // value already taken from the result.
        if(accountsResult.first) {
            hasMorePages = true;
            newItems.remove(loadingItem);
        } else {
            hasMorePages = false;
            newItems.remove(loadingItem);
        }

        // A fresh lock row is built. remove() finds an existing one only if Post.equals matches
        // it, and the re-add keeps the row last, after the newly appended wallets.
        Post child = new Post();
        child.setExpanded(true);
        child.setId(lockItemId);
        newItems.remove(child);
        newItems.add(child);
        submitList(newItems);
    }




    /**
     * Status row at the end of the list. It shows one of the loading, load-more, empty or error
     * views according to the adapter's loadState.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {

        @BindView(R.id.loading) public View loading; @BindView(R.id.load_more) public View load_more; @BindView(R.id.empty) public View empty; @BindView(R.id.error) public View error;
        @BindView(R.id.empty_text) public TextView empty_text;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * Hides all four state views first, because recycled holders keep their last state, then
         * shows the one matching loadState. Any other state leaves the row blank.
         */
        @Override
        protected void onBind(Post entity, int position, Contact contact, Room room) {

            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if(STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_recent_activity);
            } else if(STATE_LOAD_MORE.equals(loadState)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if(STATE_LOADING.equals(loadState)) {
                loading.setVisibility(View.VISIBLE);
            } else if(STATE_WARN.equals(loadState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View view, Post item) {

            // Load-more advances the page. The error view retries the current page number.
            if(view.getId() == R.id.load_more) {
                loadPage(++pageNumber, null);
            } else if(view.getId() == R.id.error) {
                loadPage(pageNumber, null);
            }
        }
    }


    /**
     * Row for one wallet. Savings wallets get the HODL title, lock and release date; spending
     * wallets get send, address and asset rows. Every row shows the TFC balance with two converted
     * values.
     */
    class ViewHolderStellarAccount extends MediaHolder<Post> {

        @BindView(R.id.current_account_text) TextView current_account_text; @BindView(R.id.account_balance) TextView account_balance;
        @BindView(R.id.locked) ImageView locked;
        @BindView(R.id.expires_account_text) TextView expires_account_text;
        @BindView(R.id.convert_to_hodl) View convert_to_hodl; @BindView(R.id.wallet_address_copy) View wallet_address_copy; @BindView(R.id.wallet_address_wrapper) View wallet_address_wrapper; @BindView(R.id.send_wrapper) View send_wrapper;
        @BindView(R.id.wallet_address) TextView wallet_address;
        @BindView(R.id.xlm_wrapper) View xlm_wrapper; @BindView(R.id.eurt_wrapper) View eurt_wrapper; @BindView(R.id.usd_wrapper) View usd_wrapper; @BindView(R.id.ngnt_wrapper) View ngnt_wrapper; @BindView(R.id.hot_wrapper) View hot_wrapper; @BindView(R.id.jump_wrapper) View jump_wrapper; @BindView(R.id.snow_wrapper) View snow_wrapper; @BindView(R.id.gencler_wrapper) View gencler_wrapper;
        @BindView(R.id.xlm_account_balance) TextView xlm_account_balance; @BindView(R.id.eurt_account_balance) TextView eurt_account_balance; @BindView(R.id.ngnt_account_balance) TextView ngnt_account_balance; @BindView(R.id.usd_account_balance) TextView usd_account_balance; @BindView(R.id.gencler_account_balance) TextView gencler_account_balance; @BindView(R.id.hot_account_balance) TextView hot_account_balance; @BindView(R.id.jump_account_balance) TextView jump_account_balance; @BindView(R.id.snow_account_balance) TextView snow_account_balance;
        @BindView(R.id.eurt_add_trustline) TextView eurt_add_trustline; @BindView(R.id.usd_add_trustline) TextView usd_add_trustline; @BindView(R.id.ngnt_add_trustline) TextView ngnt_add_trustline; @BindView(R.id.hot_add_trustline) TextView hot_add_trustline; @BindView(R.id.snow_add_trustline) TextView snow_add_trustline; @BindView(R.id.jump_add_trustline) TextView jump_add_trustline;
        @BindView(R.id.gencler_add_trustline) TextView gencler_add_trustline; @BindView(R.id.market_value) TextView market_value; @BindView(R.id.spending_value) TextView spending_value;
        @BindView(R.id.send) View send;
        @BindView(R.id.send_to_hodl) Button send_to_hodl;
        @BindView(R.id.web_wallet) Button web_wallet;
        @BindView(R.id.bridge) Button bridge;
        @BindView(R.id.external_transfer_request) Button external_transfer_request;
        /**
         * The wallet of the bound row. onBind sets it and prepareBinding clears it, and the click
         * handlers pass it to the screens they start.
         */
        Wallet account = null;

        public ViewHolderStellarAccount(ViewGroup parent) {
            super(parent, R.layout.wallet_account_list_item);
        }

        @Override
        protected void prepareBinding() {
            account = null;
        }

        @Override
        public void onBind(final Post item, int position, Contact contact, Room room) {


            // Any type other than SAVINGS, null included, is handled as a spending account.
            account = (Wallet) item.getSource();
            boolean isSpendingAccount = !Wallet.WalletType.SAVINGS.equals(account.getType());
            // The web-wallet button is reset to hidden because recycled holders may show a
            // previous wallet's state.
            web_wallet.setVisibility(View.GONE);

            if(isSpendingAccount) {
                web_wallet.setVisibility(View.VISIBLE);
                web_wallet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Fetches a token in the background. The callback checks that the activity
                        // still exists and that both token and session id came back, then opens
                        // the web wallet in a custom tab with both as query parameters.
                        new AuthTokenTask(activityRef.get(), new AuthTokenTask.TokenCallback2() {
                            @Override
                            public void onTokenResult(String token, String sessionId) {
                                if(activityRef.get() == null) {
                                    //Activity has been destroyed so no need to do anything
                                    return;
                                }
                                if(token == null || sessionId == null) {
                                    return;
                                }
                                String url = "https://wallet.club.example?token=" + token + "&username=" + sessionId;
                                AppUtils.openUrlInCustomTab(activityRef.get(), url);
                            }
                        }).start();
                    }
                });
            }


            String name = null;
            if(account.getName() != null) name = account.getName();
            // Every optional view is reset before deciding, so a recycled holder does not keep a
            // previous wallet's buttons.
            external_transfer_request.setVisibility(View.GONE);
            wallet_address_wrapper.setVisibility(View.GONE);
            send_wrapper.setVisibility(View.GONE);
            convert_to_hodl.setVisibility(View.GONE);
            locked.setVisibility(View.INVISIBLE);
            expires_account_text.setVisibility(View.GONE);
            if(!isSpendingAccount) {
                bridge.setVisibility(View.GONE);
                send.setVisibility(View.INVISIBLE);
                send_to_hodl.setText(R.string.transfer_to_spending);
                send_wrapper.setVisibility(View.VISIBLE);
                send_to_hodl.setOnClickListener(this);
                if(name == null) name = itemView.getResources().getString(R.string.saving_account);
                // A verified savings wallet always gets the HODL title, even when it has its own
                // name. It also shows a lock icon and a release date, built by substituting the
                // formatted getVerifiedAt() for {date}.
                if(account.isVerified()) {
                    name = itemView.getResources().getString(R.string.hodl_account);
                    Verification v = account.getVerification();
                    locked.setVisibility(View.VISIBLE);
                    expires_account_text.setVisibility(View.VISIBLE);
                    String txt = itemView.getResources().getString(R.string.release_on);
                    expires_account_text.setText(txt.replace("{date}", DateText.formatDateTime(itemView.getContext(), v.getVerifiedAt(), true, false)));
                } else {
                    // Unverified savings wallets offer conversion to HODL only to members whose
                    // visibility is not PUBLIC.
                    Member member = AppPreferences.getCurrentUserFromContext(itemView.getContext());
                    if(member != null && !"PUBLIC".equals(member.getVisibility())) {
                        convert_to_hodl.setVisibility(View.VISIBLE);
                        convert_to_hodl.setOnClickListener(this);
                    }
                }

            } else {
                //Bridge is only offered to specific user ids
                Entity entity = AppPreferences.getCurrentUser();
                if(entity != null && (Long.valueOf(318290L).equals(entity.getId()) || Long.valueOf(50L).equals(entity.getId()))) {
                    bridge.setVisibility(View.VISIBLE);
                    bridge.setOnClickListener(this);
                }
                send.setVisibility(View.VISIBLE);
                send_to_hodl.setText(R.string.transfer_to_hodl);
                if(name == null) name = itemView.getResources().getString(R.string.spending_account);
                // The transfer-to-HODL button is shown only once a savings wallet has been loaded.
                if(savingsAccount != null) {
                    send_to_hodl.setVisibility(View.VISIBLE);
                }
                send_wrapper.setVisibility(View.VISIBLE);
                send.setOnClickListener(this);
                send_to_hodl.setOnClickListener(this);
                wallet_address_wrapper.setVisibility(View.VISIBLE);
                wallet_address.setText(account.getWalletId());
                wallet_address_copy.setOnClickListener(this);

                // Unverified wallets that are archived also get the external transfer request.
                if(! account.isVerified() && account.isArchived()) {
                    external_transfer_request.setVisibility(View.VISIBLE);
                    external_transfer_request.setOnClickListener(this);
                }
            }


            current_account_text.setText(name);

            // Registers each holding with CurrencyRates, which the findAccount lookups below read
            // back. The first holding with the default key id and a key other than TFC becomes
            // selectedAsset, which then stays set for all rows.
            if(account.getEntries() != null) {
                for(AssetHolding assetHolding : account.getEntries()) {
                    Attribute holding = CurrencyRates.getOrCreateAccount(account.getWalletId(), assetHolding.getAsset().getCode(), assetHolding);
                    if(holding.hasKeyId(ConstantsHolder.DEFAULT_LONG) && !"TFC".equals(holding.getKey()) && selectedAsset == null) {
                        selectedAsset = holding.getKey();
                    }
                }
            }

            // Spending wallets list their other assets. XLM shows whenever it has an entry, even
            // at zero. The others show only with a balance above zero, and their add-trustline
            // views are hidden whenever an entry exists. Example: an EURT entry of 0.00 hides
            // eurt_wrapper.
            if(isSpendingAccount) {
                Attribute xlmAttr = CurrencyRates.findAccount("XLM", account.getWalletId());
                if(xlmAttr != null) {
                    xlm_wrapper.setVisibility(View.VISIBLE);
                    xlm_account_balance.setText(Html.fromHtml(xlmAttr.getDecimalAmount().toPlainString() + " " + xlmAttr.getKey()));
                } else xlm_wrapper.setVisibility(View.GONE);

                Attribute eurtAttr = CurrencyRates.findAccount("EURT", account.getWalletId());
                if(eurtAttr != null) {
                    eurt_add_trustline.setVisibility(View.GONE);
                    if(eurtAttr.getDecimalAmount().compareTo(BigDecimal.ZERO) > 0) {
                        eurt_wrapper.setVisibility(View.VISIBLE);
                        eurt_account_balance.setText(Html.fromHtml(eurtAttr.getDecimalAmount().toPlainString() + " " + eurtAttr.getKey()));
                        eurt_account_balance.setVisibility(View.VISIBLE);
                    } else {
                        eurt_wrapper.setVisibility(View.GONE);
                    }
                } else {
                    eurt_wrapper.setVisibility(View.GONE);
                }

                Attribute usdAttr = CurrencyRates.findAccount("USD", account.getWalletId());
                if(usdAttr != null) {
                    usd_add_trustline.setVisibility(View.GONE);
                    if(usdAttr.getDecimalAmount().compareTo(BigDecimal.ZERO) > 0) {
                        usd_wrapper.setVisibility(View.VISIBLE);
                        usd_account_balance.setText(Html.fromHtml(usdAttr.getDecimalAmount().toPlainString() + " " + usdAttr.getKey()));
                        usd_account_balance.setVisibility(View.VISIBLE);
                    } else {
                        usd_wrapper.setVisibility(View.GONE);
                    }
                } else {
                    usd_wrapper.setVisibility(View.GONE);
                }

                Attribute ngntAttr = CurrencyRates.findAccount("NGNT", account.getWalletId());
                if(ngntAttr != null) {
                    ngnt_add_trustline.setVisibility(View.GONE);
                    if(ngntAttr.getDecimalAmount().compareTo(BigDecimal.ZERO) > 0) {
                        ngnt_wrapper.setVisibility(View.VISIBLE);
                        ngnt_account_balance.setText(Html.fromHtml(ngntAttr.getDecimalAmount().toPlainString() + " " + ngntAttr.getKey()));
                        ngnt_account_balance.setVisibility(View.VISIBLE);
                    } else {
                        ngnt_wrapper.setVisibility(View.GONE);
                    }
                } else {
                    ngnt_wrapper.setVisibility(View.GONE);
                }


                Attribute genclerAttr = CurrencyRates.findAccount("Gencler", account.getWalletId());
                if(genclerAttr != null) {
                    gencler_add_trustline.setVisibility(View.GONE);
                    if(genclerAttr.getDecimalAmount().compareTo(BigDecimal.ZERO) > 0) {
                        gencler_wrapper.setVisibility(View.VISIBLE);
                        gencler_account_balance.setText(Html.fromHtml(genclerAttr.getDecimalAmount().toPlainString() + " " + genclerAttr.getKey()));
                        gencler_account_balance.setVisibility(View.VISIBLE);
                    } else {
                        gencler_wrapper.setVisibility(View.GONE);
                    }
                } else {
                    gencler_wrapper.setVisibility(View.GONE);
                }

                Attribute hotAttr = CurrencyRates.findAccount("HOT", account.getWalletId());
                if(hotAttr != null) {
                    hot_add_trustline.setVisibility(View.GONE);
                    if(hotAttr.getDecimalAmount().compareTo(BigDecimal.ZERO) > 0) {
                        hot_wrapper.setVisibility(View.VISIBLE);
                        hot_account_balance.setText(Html.fromHtml(hotAttr.getDecimalAmount().toPlainString() + " " + hotAttr.getKey()));
                        hot_account_balance.setVisibility(View.VISIBLE);
                    } else {
                        hot_wrapper.setVisibility(View.GONE);
                    }
                } else {
                    hot_wrapper.setVisibility(View.GONE);
                }

                Attribute jumpAttr = CurrencyRates.findAccount("JUMP", account.getWalletId());
                if(jumpAttr != null) {
                    jump_add_trustline.setVisibility(View.GONE);
                    if(jumpAttr.getDecimalAmount().compareTo(BigDecimal.ZERO) > 0) {
                        jump_wrapper.setVisibility(View.VISIBLE);
                        jump_account_balance.setText(Html.fromHtml(jumpAttr.getDecimalAmount().toPlainString() + " " + jumpAttr.getKey()));
                        jump_account_balance.setVisibility(View.VISIBLE);
                    } else {
                        jump_wrapper.setVisibility(View.GONE);
                    }
                } else {
                    jump_wrapper.setVisibility(View.GONE);
                }

                Attribute snowAttr = CurrencyRates.findAccount("SNOW", account.getWalletId());
                if(snowAttr != null) {
                    snow_add_trustline.setVisibility(View.GONE);
                    if(snowAttr.getDecimalAmount().compareTo(BigDecimal.ZERO) > 0) {
                        snow_wrapper.setVisibility(View.VISIBLE);
                        snow_account_balance.setText(Html.fromHtml(snowAttr.getDecimalAmount().toPlainString() + " " + snowAttr.getKey()));
                        snow_account_balance.setVisibility(View.VISIBLE);
                    } else {
                        snow_wrapper.setVisibility(View.GONE);
                    }
                } else {
                    snow_wrapper.setVisibility(View.GONE);
                }
            } else {
                eurt_wrapper.setVisibility(View.GONE);
                usd_wrapper.setVisibility(View.GONE);
                ngnt_wrapper.setVisibility(View.GONE);
                hot_wrapper.setVisibility(View.GONE);
                jump_wrapper.setVisibility(View.GONE);
                snow_wrapper.setVisibility(View.GONE);
                xlm_wrapper.setVisibility(View.GONE);
                gencler_wrapper.setVisibility(View.GONE);
            }



            // Falls back to TFC when no other asset qualified.
            if(selectedAsset == null) selectedAsset = "TFC";

            // The TFC entry drives all three values. The market and spending values convert the
            // same amount into the currency chosen for the user's country, differ only in
            // convertRounded's last argument, and are formatted with the US number format.
            Attribute attr = CurrencyRates.findAccount("TFC", account.getWalletId());
            if(attr != null) {
                account_balance.setText(Html.fromHtml(attr.getDecimalAmount().toPlainString() + " " + attr.getKey()));
                NamedItem theCountry = AppPreferences.getCountryAndState(activityRef.get());
                String selectedCurrency = CurrencyRates.currencyForCountry(theCountry != null ? theCountry.getName() : null);

                market_value.setText(Html.fromHtml(numberFormat.format(CurrencyRates.convertRounded(attr.getDecimalAmount().toPlainString(), selectedCurrency, attr.getKey(), true)) + " " + selectedCurrency));
                spending_value.setText(Html.fromHtml(numberFormat.format(CurrencyRates.convertRounded(attr.getDecimalAmount().toPlainString(), selectedCurrency, attr.getKey(), false)) + " " + selectedCurrency));
            } else {
                // Without a TFC entry all three fields show n/a instead of keeping a recycled
                // value.
                account_balance.setText(R.string.n_a);
                market_value.setText(R.string.n_a);
                spending_value.setText(R.string.n_a);
            }


            // A tap on the row itself opens the account screen through onItemClick.
            itemView.setOnClickListener(this);
        }

        /**
         * Dispatches on the clicked view's id. Every activity started here uses request code 54.
         * Most receive the bound wallet, except the HODL conversion screen opened from the
         * transfer button.
         */
        @Override
        public void onItemClick(View view, Post item) {

            if(view.getId() == R.id.bridge) {
                // One bridge opens its exchange sheet directly, several open the chooser, and none
                // shows a message. A destroyed activity ends the callback early.
                new BridgeObjectsTask(activityRef.get(), new BridgeObjectsTask.ObjectsListener() {
                    @Override
                    public void onObjectsLoaded(List<Item> bridges) {
                        if(activityRef.get() == null)
                            return;

                        if(bridges != null && bridges.size() > 0) {
                            if(bridges.size() == 1) {
                                // If only one just show it
                                showBridgeExchange(bridges.get(0));
                            } else {
                                // Show modal to choose from multiple options
                                showBridgeChooser(bridges);
                            }
                        } else {
                            activityRef.get().showMessageDialogSimple(itemView.getResources().getString(R.string.no_bridges_available), "", R.drawable.ic_v_tfc);
                        }
                    }
                }).start();
            } else if(view.getId() == R.id.external_transfer_request) {
                Intent fiatIntent = new Intent(activityRef.get(), WithdrawRequestActivity.class);
                fiatIntent.putExtra(Wallet.class.getCanonicalName(), account);
                activityRef.get().startActivityForResult(fiatIntent, 54);
            } else if(view.getId() == R.id.send) {

                Intent sendIntent = new Intent(activityRef.get(), SendAssetActivity.class);
                sendIntent.putExtra(Wallet.class.getCanonicalName(), account);
                sendIntent.putExtra("selectedAsset", selectedAsset);
                activityRef.get().startActivityForResult(sendIntent, 54);
            } else if(view.getId() == R.id.send_to_hodl) {


                account = (Wallet) item.getSource();

                // Savings wallets send to spending. Spending wallets send to savings only when the
                // known savings wallet is verified. Otherwise, non-public members are taken to
                // create a HODL account, and others get no action.
                if(Wallet.WalletType.SAVINGS.equals(account.getType())) {

                    Intent sendIntent = new Intent(activityRef.get(), SendAssetActivity.class);
                    sendIntent.putExtra(Wallet.class.getCanonicalName(), account);
                    sendIntent.putExtra("selectedAsset", selectedAsset);
                    sendIntent.putExtra("fromMyHODLToSpeding", true);
                    activityRef.get().startActivityForResult(sendIntent, 54);
                } else if (savingsAccount != null && savingsAccount.isVerified()) {

                    Intent sendIntent = new Intent(activityRef.get(), SendAssetActivity.class);
                    sendIntent.putExtra(Wallet.class.getCanonicalName(), account);
                    sendIntent.putExtra("selectedAsset", selectedAsset);
                    sendIntent.putExtra("fromMySpendingToMySaving", true);
                    activityRef.get().startActivityForResult(sendIntent, 54);
                } else {
                    Member member = AppPreferences.getCurrentUserFromContext(itemView.getContext());
                    if(member != null && !"PUBLIC".equals(member.getVisibility())) {
                        Intent convertAccountIntent = new Intent(activityRef.get(), ConvertToHODLAccountActivity.class);
                        activityRef.get().startActivityForResult(convertAccountIntent, 54);
                    }
                }
            } else if(view.getId() == R.id.convert_to_hodl) {
                Intent convertAccountIntent = new Intent(activityRef.get(), ConvertToHODLAccountActivity.class);
                convertAccountIntent.putExtra("stellarAccount", account);
                activityRef.get().startActivityForResult(convertAccountIntent, 54);
            } else if(view.getId() == itemView.getId()) {
                Intent accountIntent = new Intent(activityRef.get(), StellarAccountActivity.class);
                accountIntent.putExtra("stellarAccount", account);
                activityRef.get().startActivityForResult(accountIntent, 54);
            } else if(view.getId() == R.id.wallet_address_copy) {
                // Copies the wallet id as plain text, also using it as the clip label, then
                // confirms with a short toast.
                ClipboardManager clipboard = (ClipboardManager) activityRef.get().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(account.getWalletId(), account.getWalletId());
                clipboard.setPrimaryClip(clip);
                ToastUtil.showShortResource(activityRef.get(), R.string.account_id_copied_to_clipboard);
            }
        }
    }


    /**
     * Lock row. It shows whether a payment PIN protects the wallet and, once known, the two-step
     * authentication state, and starts the flows that change them.
     */
    class ViewHolderStellarLock extends MediaHolder<Post> {

        @BindView(R.id.lock_your_wallet_image) ImageView lock_your_wallet_image;
        @BindView(R.id.google_authenticator_text) TextView google_authenticator_text; @BindView(R.id.lock_your_wallet_text) TextView lock_your_wallet_text;
        @BindView(R.id.lock_your_wallet_wrapper) View lock_your_wallet_wrapper; @BindView(R.id.google_authenticator_wrapper) View google_authenticator_wrapper;

        public ViewHolderStellarLock(ViewGroup parent) {
            super(parent, R.layout.wallet_account_lock_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onBind(Post item, int position, Contact contact, Room room) {

            // The wallet counts as locked only when an unlock PIN exists and the payment PIN
            // preference is on.
            if(AppPreferences.hasUnlockPin(itemView.getContext()) && AppPreferences.isUserPrefTrue(itemView.getContext(), PinActivity.ENABLED_PAYMENT_PIN_KEY)) {
                lock_your_wallet_image.setImageResource(R.drawable.ic_v_lock);
                lock_your_wallet_text.setText(R.string.your_wallet_is_locked_with_pin);
            } else {
                lock_your_wallet_image.setImageResource(R.drawable.ic_v_lock_open);
                lock_your_wallet_text.setText(R.string.secure_your_wallet);
            }
            lock_your_wallet_wrapper.setOnClickListener(this);

            // The status has three states. Null hides the entry, and true or false picks the
            // enabled or disabled text.
            if(googleAuthEnabled != null) {
                google_authenticator_wrapper.setVisibility(View.VISIBLE);
                google_authenticator_wrapper.setOnClickListener(this);
                if(googleAuthEnabled) {
                    google_authenticator_text.setText(R.string.google_autheticator_enabled);
                } else {
                    google_authenticator_text.setText(R.string.google_autheticator_disabled);
                }
            } else {
                google_authenticator_wrapper.setVisibility(View.GONE);
            }
        }




        @Override
        public void onItemClick(View view, Post item) {

            if(view.getId() == lock_your_wallet_wrapper.getId()) {
                // Make the item rebind on the next list update
                item.setRefreshRequested(true);
                // The PIN screen is opened in set mode with request code 71.
                final Intent setPinIntent = new Intent(activityRef.get(), PinActivity.class);
                setPinIntent.putExtra("setType", PinActivity.TYPE_SET_KEY);
                activityRef.get().startActivityForResult(setPinIntent, 71);

            } else if(view.getId() == google_authenticator_wrapper.getId()) {

                // Taps do nothing while the status is still unknown.
                if(googleAuthEnabled != null) {

                    if(googleAuthEnabled) {
                        // Disabling asks for confirmation, then for an auth code, and an empty or
                        // blank code is ignored. On success setFilter reloads from page 1, which
                        // also refetches the status; on failure the error is shown in a dialog.
                        final ConfirmDeleteDialogFragment2 dialog =
                                ConfirmDeleteDialogFragment2.newInstance(itemView.getResources().getString(R.string.disable_google_authenticator),
                                        "", R.string.button_disable,
                                        R.string.button_cancel, 0);
                        dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                            @Override
                            public void onConfirm() {
                                activityRef.get().showAuthCodeDialog(new TextPromptDialogFragment.TextConfirmListener() {
                                    @Override
                                    public void onConfirm(String authCode) {

                                        if(authCode != null && authCode.trim().length() > 0) {
                                            new TwoStepAuthTask2(activityRef.get(), authCode, new TwoStepAuthTask2.TwoStepListener() {
                                                @Override
                                                public void onResult(String errorMessage) {
                                                    if (errorMessage == null) {
                                                        setFilter(walletFilter);
                                                    } else {
                                                        activityRef.get().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_tfc);
                                                    }
                                                }
                                            }).setDisable().start();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSecondConfirm() {

                            }
                        });
                        dialog.showDialog(activityRef.get().getSupportFragmentManager());
                    } else {
                        // Enabling asks for confirmation, then opens the setup screen with request
                        // code 90.
                        final ConfirmDeleteDialogFragment2 dialog =
                                ConfirmDeleteDialogFragment2.newInstance(itemView.getResources().getString(R.string.enable_google_authenticator),
                                        "", R.string.button_enable,
                                        R.string.button_cancel, 0);
                        dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                            @Override
                            public void onConfirm() {
                                Intent startAuthActivity = new Intent(activityRef.get(), GoogleAuthenticatorActivity.class);
                                activityRef.get().startActivityForResult(startAuthActivity, 90);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSecondConfirm() {

                            }
                        });
                        dialog.showDialog(activityRef.get().getSupportFragmentManager());
                    }

                }
            }
        }
    }

    /**
     * Offer card for creating a HODL account, added by onAccountsLoaded. Its content is fixed, and
     * a tap on the row or its button opens the conversion screen with request code 54 without
     * passing a wallet.
     */
    class ViewHolderStellarAddHodl extends MediaHolder<Post> {

        @BindView(R.id.pc_text) TextView pc_text; @BindView(R.id.pc_click_text) TextView pc_click_text;
        @BindView(R.id.image) ImageView image;
        @BindView(R.id.pc_button) View pc_button;

        public ViewHolderStellarAddHodl(ViewGroup parent) {
            super(parent, R.layout.wallet_create_list_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onBind(final Post item, int position, Contact contact, Room room) {

            image.setImageResource(R.drawable.ic_v_tfc_currencies);
            pc_text.setText(R.string.create_hodl_account);
            pc_click_text.setText(R.string.hodl_convert_message);

            itemView.setOnClickListener(this);
            pc_button.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post item) {

            Intent convertAccountIntent = new Intent(activityRef.get(), ConvertToHODLAccountActivity.class);
            activityRef.get().startActivityForResult(convertAccountIntent, 54);
        }
    }

}
