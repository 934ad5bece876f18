/*
 * Shows a paged list of ticket reservations in a RecyclerView, with one placeholder row that shows
 * loading, empty, error or load-more state. FetchTicketsTask fetches pages on the thread-pool
 * executor. Results arrive through onTicketsLoaded or the load callbacks, which build a new list
 * from currentList and hand it to submitList. submitList queues lists and applies them one at a
 * time: a DiffUtil diff is computed in the background, then items is swapped and the updates
 * dispatched on the main thread.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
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
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TicketQRCodeActivity;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.FetchTicketsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ReleaseReservationTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Payment3;
import cy.axiasoft.android.r360.core.model.Room;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TicketReservationsAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, FetchTicketsTask.TicketsCallback {
    public static final String TAG = TicketReservationsAdapter.class.getSimpleName();
    /**
     * Held weakly so the adapter does not keep the activity reachable; each use calls get(), which
     * returns null once the activity is collected.
     */
    final WeakReference<AbstractActivity> activityRef;
    /**
     * The single placeholder row, created in initPlaceholder; list code finds and removes it with
     * indexOf and remove, which compare with equals.
     */
    Post loadingItem;


    /**
     * The list the RecyclerView currently shows; it is replaced only on the main thread in
     * applyItems, just before the diff is dispatched.
     */
    private final List<Post> items = new ArrayList<>();
    /**
     * Lists waiting to be shown, oldest first; the head is the one being diffed, and the queue is
     * empty when nothing is in flight.
     */
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    /**
     * Merchant whose id filters the fetch; when null, FetchTicketsTask gets a null id.
     */
    cy.axiasoft.android.r360.core.model.Post selectedMerchant;

    Long defaultId = -100L;
    /**
     * Page number sent to FetchTicketsTask; it starts at 1, setFilter resets it, and it is
     * incremented before each next-page load.
     */
    int page = 1;
    String statusFilter = "nonexpired";
    /**
     * Read by ViewHolderLoading.onBind each time the placeholder row binds.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    private boolean hasMore = false;
    // 标记是否 正在 加载
    private boolean loadingInProgress = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int threshold = 10; // 剩余多少条未显示时就触发加载更多数据

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (activityRef != null && activityRef.get() != null && callbacks != null) {
                //首先拿到RecyclerView的布局管理器
                RecyclerView.LayoutManager layoutManager = callbacks.getLayoutManager();
                // firstVisibleItem holds the number of attached child views, and
                // lastVisibleItemPosition holds the first visible position; their sum approximates
                // one past the last visible row.
                int firstVisibleItem = layoutManager.getChildCount();
                int totalItemCount = getItemCount();
                int lastVisibleItemPosition = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                }
                // Example: with 8 child views, first visible position 5 and 20 rows, 8 + 5 = 13 is
                // at least 20 - 10, so the next page loads if more data was reported and no fetch
                // is running.
                if (!loadingInProgress && hasMore && (firstVisibleItem + lastVisibleItemPosition) >= (totalItemCount - threshold)) {
                    // 触发加载更多数据
                    loadNextPage();
                }
            }
        }
    };
    /**
     * Builds the DiffUtil result turning oldList into newList, with move detection on; it runs off
     * the main thread in applyItems.
     */
    private DiffUtil.DiffResult calculateDiff(final List<Post> oldList, final List<Post> newList) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList != null ? oldList.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return newList != null ? newList.size() : 0;
            }

            // Returns null for a position outside the list instead of throwing; both comparisons
            // treat two nulls as equal and one null as different.
            public Post itemAt(List<Post> list, int position) {
                if (position >= 0 && position < list.size()) {
                    return list.get(position);
                }
                return null;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Post old = itemAt(oldList, oldItemPosition);
                Post nw = itemAt(newList, newItemPosition);

                // Both null → same
                if (old == null && nw == null) {
                    return true;
                }

                if (old == null || nw == null) {
                    return false;
                }

                // Different ids, when the old one is set, mean different content.
                if (old.getId() != null && !old.getId().equals(nw.getId())) {
                    return false;
                }
                // A pending refresh on either post marks the row changed; by short-circuit
                // evaluation, nw's flag is not consulted when old's returns true.
                if (old.consumeRefreshRequested() || nw.consumeRefreshRequested()) {
                    return false;
                }
                if (old.getSource() != null && nw.getSource() != null) {
                    return old.getSource().areContentsTheSame(nw.getSource());
                }

                // Without both sources, contents match only for equal non-negative ids; the
                // placeholder's id of -100 fails this test.
                if (old.getId() != null && nw.getId() != null && old.getId() >= 0 && nw.getId() >= 0) {
                    return old.getId().equals(nw.getId());
                }

                return false;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Post old = itemAt(oldList, oldItemPosition);
                Post nw = itemAt(newList, newItemPosition);

                if (old == null && nw == null) {
                    return true;
                }
                if (old == null || nw == null) {
                    return false;
                }

                // Identity rests on Post.equals, which also drives indexOf and remove on the
                // placeholder.
                return old.equals(nw);
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }
        }, true);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;

    /**
     * Holder for the placeholder row; its single view switches between empty, load-more, loading
     * and error according to the adapter's state.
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

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post message, int position, Contact user, Room room) {
            // All four are hidden first because holders are recycled; a state outside the four
            // leaves the row blank.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_tickets_found);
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
        public void onItemClick(View clickedView, Post item) {

            // Load more advances page before fetching; the error view retries the same page.
            if (clickedView.getId() == R.id.load_more) {
                loadPage(++page, null);
            } else if (clickedView.getId() == R.id.error) {
                loadPage(page, null);
            }
        }
    }

    /**
     * Holder for one reservation row; getItemViewType gives its view type 2 only to posts whose
     * source is a Payment3, so the cast in onBind holds.
     */
    class ViewHolderTicketReservation extends MediaHolder<Post> {


        @BindView(R.id.merchant_image)
        ImageView merchant_image;
        @BindView(R.id.merchant_name)
        TextView merchant_name;
        @BindView(R.id.redeem)
        View redeem;
        @BindView(R.id.expire)
        TextView expire;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.release_ticket)
        TextView release_ticket;

        public ViewHolderTicketReservation(ViewGroup parent) {
            super(parent, R.layout.ticket_card_item_normal);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onBind(Post message, int position, Contact user, Room room) {
            Payment3 payment = (Payment3) message.getSource();
            MediaFile avatar = payment.getAccount().getCover();
            String mediaUrl = null;
            MediaFile2 playbackSource;
            // Image source order: the account cover's playback URL, else the contact's thumbnail
            // with an avatar chosen by contact id; when a URL was found or there is no contact,
            // the avatar is chosen by account id.
            if (avatar != null && (playbackSource = avatar.getPlaybackSource()) != null)
                mediaUrl = playbackSource.getUrl();
            int avatarRes = -1;
            if (mediaUrl == null && payment.getAccount().getContact() != null) {
                mediaUrl = payment.getAccount().getContact().getThumbnailUrl();
                avatarRes = EntityCache.getAvatarResId(activityRef.get(), payment.getAccount().getContact().getId());
            } else {
                int seed = EntityCache.getAvatarResId(activityRef.get(), payment.getAccount().getId());
                avatarRes = seed;
            }


            DraweeLoader.getInstance().loadStringWithShapeTop(merchant_image, 300, mediaUrl, avatarRes, new ImageOptions());

            merchant_name.setText(payment.getAccount().getMessage());

            // Reset on every bind because recycled holders keep their last state; only the active
            // branch below re-enables redeem.
            redeem.setEnabled(false);

            redeem.setOnClickListener(this);

            release_ticket.setVisibility(View.GONE);
            release_ticket.setOnClickListener(this);

            NamedItem place = AppPreferences.getCountryAndState(itemView.getContext());
            String localCurrencyCode = CurrencyRates.currencyForCountry(place != null ? place.getName() : null);
            // Three cases in order: nothing outstanding shows used up with a zero amount, overdue
            // shows released when a last payment date exists or expired otherwise, and anything
            // else counts as active.
            if (payment.getOutstanding() <= 0) {
                expire.setTextColor(0xff20a26c);
                expire.setText(R.string.used_up);
                amount.setText("0 " + localCurrencyCode + " ");
            } else if (payment.isOverdue()) {
                expire.setTextColor(0xffab2e2e);
                if (payment.getLastPaymentDate() != null) {
                    expire.setText(R.string.released);
                    // convertRounded takes the outstanding amount as a string, the local currency
                    // code and the payment reference; stripTrailingZeros turns 15.50 into 15.5
                    // before printing.
                    BigDecimal balance = CurrencyRates.convertRounded(payment.getOutstanding().toString(), localCurrencyCode, payment.getReference(), false);

                    amount.setText(balance.stripTrailingZeros().toPlainString() + " " + localCurrencyCode + " at " + payment.getBalance() + "%");
                } else {
                    expire.setText(R.string.expired);
                    BigDecimal balance = CurrencyRates.convertRounded(payment.getOutstanding().toString(), localCurrencyCode, payment.getReference(), false);

                    amount.setText(balance.stripTrailingZeros().toPlainString() + " " + localCurrencyCode + " at " + payment.getBalance() + "%");
                }
            } else {
                expire.setTextColor(0xff616161);
                redeem.setEnabled(true);

                // seconds left until the due date
                long hour = (payment.getDueDate().getTime() - new Date().getTime()) / 1000;
                // A due date two hours ahead gives 7200 seconds, so the expires-in text and the
                // release button show; a passed due date shows expired while redeem stays enabled.
                if (hour > 0) {
                    expire.setText("expires in " + DateText.formatDurationWithSuffix(hour, ""));
                    release_ticket.setVisibility(View.VISIBLE);
                } else
                    expire.setText(R.string.expired);
                BigDecimal balance = CurrencyRates.convertRounded(payment.getOutstanding().toString(), localCurrencyCode, payment.getReference(), false);
                amount.setText("Valid for " + balance.stripTrailingZeros().toPlainString() + " " + localCurrencyCode + " at " + payment.getBalance() + "%");
            }

        }

        @Override
        public void onItemClick(View clickedView, Post item) {
            Payment3 payment = (Payment3) item.getSource();

            // Redeem opens TicketQRCodeActivity, passing the payment as an extra keyed by the
            // Payment3 simple class name.
            if (clickedView.getId() == R.id.redeem) {
                Intent i = new Intent(activityRef.get(), TicketQRCodeActivity.class);
                i.putExtra(Payment3.class.getSimpleName(), payment);
                activityRef.get().startActivity(i);
            } else if (clickedView.getId() == R.id.release_ticket) {
                ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance("Relase you ticket?", "You can reserve another one later when you need it.", R.string.release_ticket, R.string.button_cancel, R.drawable.ic_v_receipt);
                dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                    public void onDismissed() {

                    }

                    @Override
                    public void onConfirm() {
                        // The release task runs only after the user confirms, with the account id
                        // and the payment id.
                        ReleaseReservationTask releaseReservationTask = new ReleaseReservationTask(activityRef.get(), payment.getAccount().getId(), payment.getId(), new ReleaseReservationTask.ReleaseListener() {
                            @Override
                            public void onResult(Entity f, String errors) {
                                // On success the row's Post takes the returned entity as its
                                // source and only that position is rebound; otherwise any error
                                // text is shown in a dialog.
                                if (f != null){
                                    item.setSource(f);
                                    adapter().notifyItemChanged(getAdapterPosition());
                                }else if (errors!=null){
                                activityRef.get().showMessageDialogSimple(errors, "", R.drawable.ic_v_receipt);
                                }
                            }
                        });
                        releaseReservationTask.start();
                    }

                    @Override
                    public void onCancel() {

                    }

                });

                dialog.showDialog(activityRef.get().getSupportFragmentManager());
            }
        }

        final TicketReservationsAdapter adapter() {
            return TicketReservationsAdapter.this;
        }
    }

    private RecyclerHost callbacks;

    /**
     * The scroll listener is attached only when a host is given; no page is fetched here, as
     * initPlaceholder only submits an empty list, so the first fetch comes from setFilter.
     */
    public TicketReservationsAdapter(AbstractActivity activity, RecyclerHost callbacks) {
        setHasStableIds(false);
        this.activityRef = new WeakReference<>(activity);
        this.callbacks = callbacks;
        if (callbacks != null)
            callbacks.getRecyclerView().addOnScrollListener(scrollListener);
        initPlaceholder();
    }

    /**
     * Appends the placeholder to the newest pending list only if absent, so repeated calls do not
     * duplicate it.
     */
    private void showPlaceholder() {
        //自定义的可放占位符的集合
        List<Post> next = new ArrayList<>(currentList());
        if (next.indexOf(loadingItem) < 0) {
            next.add(loadingItem);
        }
        submitList(next);
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * With nextList, the placeholder is appended to that list and submitted, which is how
     * setFilter clears the old rows; without it, the placeholder goes after the current rows. Any
     * earlier task is cancelled before the new one starts.
     */
    private void loadPage(final int page, List<Post> nextList) {
        state = ListItemState.STATE_LOADING;
        if (nextList != null) {
            if (nextList.indexOf(loadingItem) < 0) {
                nextList.add(loadingItem);
                submitList(nextList);
            }
        } else {
            showPlaceholder();
        }
        cancelLoadTask();
        Long id = selectedMerchant == null ? null : selectedMerchant.getId();
        loadTask = new FetchTicketsTask(activityRef.get(), id, statusFilter, this);
        ((BaseTask) loadTask).setListener(this);
        loadingInProgress = true;
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * Diffs an unmodifiable view of items against nextList on a background thread, then swaps
     * items and dispatches the updates together on the main thread.
     */
    private void applyItems(final List<Post> nextList) {
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {

                final List<Post> prev = Collections.unmodifiableList(items);
                final DiffUtil.DiffResult result = calculateDiff(prev, nextList);

                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Drops the list just applied from the head of the queue; an empty
                            // queue throws NoSuchElementException, which is ignored.
                            pendingLists.remove();
                        } catch (Exception ignored) {
                        }

                        items.clear();
                        items.addAll(nextList);

                        result.dispatchUpdatesTo(TicketReservationsAdapter.this);

                        // Continues with whatever was submitted while this diff ran.
                        applyNextPending();
                    }
                });

            }
        });


    }

    /**
     * Called from the scroll listener; setting loadingInProgress first keeps further scroll events
     * from starting a second fetch.
     */
    private void loadNextPage() {
        loadingInProgress = true;
        loadPage(++page, null);
    }

    /**
     * Lists that piled up during a diff collapse to the newest, so three waiting lists cause one
     * diff from items straight to the last.
     */
    private void applyNextPending() {
        try {
            if (!pendingLists.isEmpty()) {
                if (pendingLists.size() > 1) {
                    // 仅保留最新一版
                    List<Post> latest = pendingLists.peekLast();
                    pendingLists.clear();
                    pendingLists.add(latest);
                }

                applyItems(pendingLists.peek());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the empty view on the placeholder; onFailed and onResult below show the error view the
     * same way, and all three clear hasMore so scrolling stops fetching.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        loadingInProgress = false;
        state = ListItemState.STATE_EMPTY;
        showPlaceholder();
        if (callbacks != null)
            callbacks.onPageChanged(false, 100);
    }

    public void stopLoading() {
        cancelLoadTask();
    }

    @Override
    public void onFailed() {
        hasMore = false;
        loadingInProgress = false;
        state = ListItemState.STATE_WARN;
        showPlaceholder();
        if (callbacks != null)
            callbacks.onPageChanged(false, 100);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Post entity = getItem(position);

        ((MediaHolder) viewHolder).bind(entity, position, null);
    }

    public Post getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Creates the placeholder with defaultId and submits an empty list, so the placeholder appears
     * only once a load begins.
     */
    public void initPlaceholder() {
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(defaultId);

        List<Post> next = new ArrayList<>();

        submitList(next);
    }

    /**
     * View types: 0 for the placeholder, 2 for a Payment3-backed post, -1 for a missing or other
     * item, which onCreateViewHolder turns into an EmptyHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Post img = getItem(position);
        if (img == null) {
            return -1;
        } else if (img.isPlaceholder()) {
            return 0;
        } else {
            img.isExpanded();
            if (img.getSource() instanceof Payment3)
                return 2;
        }

        return -1;
    }

    @Override
    public void onTicketsLoaded(Pair<Boolean, List<Entity>> result, int status, int total) {

        // Copy of the newest pending list, normally still holding the placeholder loadPage added;
        // new rows are appended and the placeholder is then removed.
        List<Post> next = new ArrayList<>(currentList());
        loadingInProgress = false;
        hasMore = result.first;

        if (result.second.size() > 0) {
            int l = result.second.size();

            for (int i = 0; i < l; i++) {
                Entity item = result.second.get(i);
                Post img = new Post();
                img.setSource(item);
                next.add(img);
            }

            if (callbacks != null)
                callbacks.onPageChanged(false, 100);
            if (result.first) {
                hasMore = true;
                next.remove(loadingItem);
            } else {
                hasMore = false;
                next.remove(loadingItem);
            }

            submitList(next);
        } else {
            if (callbacks != null)
                callbacks.onPageChanged(false, 100);
            // No new rows: any placeholder in the list stays and shows the empty view when bound.
            state = ListItemState.STATE_EMPTY;

            submitList(next);
        }
    }

    /**
     * Cancels the running fetch, resets paging to page 1 and submits a list holding only the
     * placeholder, so the old rows disappear in one diff.
     */
    public void setFilter(String map, cy.axiasoft.android.r360.core.model.Post selectedMerchant) {
        stopLoading();
        page = 1;
        this.selectedMerchant = selectedMerchant;
        statusFilter = map;
        activityRef.get().invalidateOptionsMenu();
        List<Post> nextList = new ArrayList<>();
        loadPage(page, nextList);
    }

    public boolean isWarnState() {
        return ListItemState.STATE_WARN.equals(state);
    }

    /**
     * Building each next list from the newest submitted one keeps changes submitted in quick
     * succession from overwriting each other.
     */
    public List<Post> currentList() {
        return pendingLists.isEmpty() ? items : pendingLists.peekLast();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // position here carries the view type returned by getItemViewType.
        if (position == 0) {
            return new ViewHolderLoading(viewGroup);
        } else if (position == 2) {
            return new ViewHolderTicketReservation(viewGroup);
        } else {
            return new EmptyHolder(viewGroup);
        }
    }

    @Override
    public void onResult(String errors, String msg) {
        hasMore = false;
        loadingInProgress = false;
        state = ListItemState.STATE_WARN;
        showPlaceholder();
        if (callbacks != null)
            callbacks.onPageChanged(false, 100);
    }

    /**
     * Starts applying only when the queue was empty; otherwise applyNextPending picks the list up
     * after the running diff.
     */
    public void submitList(List<Post> nextList) {
        pendingLists.add(nextList);
        if (pendingLists.size() == 1)
            applyItems(nextList);


    }


}
