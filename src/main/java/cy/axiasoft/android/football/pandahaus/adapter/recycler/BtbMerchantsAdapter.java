/*
 * Feeds a RecyclerView with a paged list of merchants, framed by synthetic rows. These are an
 * optional dismissable message, an info row with the spendable balance, and a trailing placeholder
 * that shows the loading, load-more, empty or error state. search resets the list and adds the
 * synthetic rows, then loadPage starts a BtbMerchantPageTask and a BalanceLoadTask. The page task
 * reports back through onResult, onError and onLoaded, which append merchants, set state and add
 * or remove the placeholder. The shared fields page, loading and hasMore let the scroll listener
 * ask for the next page near the end. getItemViewType picks which of the holder classes binds each
 * row.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.BtbPayMerchantActivity;
import cy.axiasoft.android.football.pandahaus.BtbTicketReservationsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;

import cy.axiasoft.android.football.pandahaus.tasks.BalanceLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.BtbMerchantPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.ReservationOfferTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Amount;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter passes itself as the listener of its own page tasks, so the task callbacks below run
 * on this instance and change its list directly.
 */
public class BtbMerchantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, BtbMerchantPageTask.PageListener {

    /**
     * One placeholder instance is reused for the whole adapter life. It is built in
     * initPlaceholder with placeholderId, and upsert or remove find it again with indexOf.
     */
    cy.axiasoft.android.football.pandahaus.model.items.Post placeholder;
    /**
     * Ids of the synthetic rows. Lookups build a new cy.axiasoft.android.football.pandahaus.model.items.Post with one of these ids and call
     * indexOf, so they only find a row if cy.axiasoft.android.football.pandahaus.model.items.Post equality goes by id. Each id must differ from
     * any real merchant id.
     */
    Long placeholderId = -300L;
    Long infoId = -700L;
    Long dismissableId = -800L;
    /**
     * One-based number of the last page requested. loadNextPage and the load-more click raise it
     * before loading, the retry click reloads it unchanged, and search resets it to 1.
     */
    int page = 1;
    /**
     * Filter text handed to every page task. search sets it; null means no filter.
     */
    String query = null;
    // Private Members
    private ListItemState state = ListItemState.STATE_LOADING;

    /**
     * Non-null while a balance load is in flight, so startBalanceLoad starts at most one at a
     * time. It is cleared only after a balance has been picked, so an early return in the listener
     * leaves it set and later calls start nothing.
     */
    private BalanceLoadTask balanceTask = null;
    /**
     * Rows in display order, normally the dismiss message, the info row, the merchants, then the
     * placeholder while it is shown. Synthetic rows carry the negative ids above.
     */
    private List<cy.axiasoft.android.football.pandahaus.model.items.Post> items = new ArrayList<>();
    /**
     * Set from the page result's first value, and cleared on any error or empty result. The scroll
     * listener only loads another page while it is true.
     */
    private boolean hasMore = false;
    /**
     * True from loadPage until a result or error arrives. It keeps repeated scroll events from
     * firing a second request for the same page.
     */
    private boolean loading = false;
    private RecyclerHost host;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Number of rows before the end at which the next page is requested.
        private int threshold = 5;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            super.onScrolled(recyclerView, dx, dy);
            if (host != null) {
                RecyclerView.LayoutManager layman = host.getLayoutManager();
                // With 6 children shown, the first visible at 10 and 20 rows in total, 6 + 10 = 16
                // >= 20 - 5, so the next page loads. For other layout managers firstVisibleItem
                // stays 0, and the test then only passes once the visible children reach the total
                // minus 5.
                int visibleItemCount = layman.getChildCount();
                int totalItemCount = getItemCount();
                int firstVisibleItem = 0;
                if (layman instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layman;
                    firstVisibleItem = llm.findFirstVisibleItemPosition();
                } else if (layman instanceof GridLayoutManager) {
                    GridLayoutManager glm = (GridLayoutManager) layman;
                    firstVisibleItem = glm.findFirstVisibleItemPosition();
                }

                if (!loading && hasMore && (visibleItemCount + firstVisibleItem >= (totalItemCount - threshold))) {
                    loadNextPage();
                }
            }
        }
    };

    /**
     * Kept so cancelLoading can stop the previous page request before search or loadPage start a
     * new one.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
    /**
     * A weak reference, so the adapter does not keep the activity alive. get() returns null once
     * the activity is gone, and only some callers check for that.
     */
    final WeakReference<AbstractActivity> activityRef;
    /**
     * Spendable balance at scale 2, null until the first balance load succeeds. The info row shows
     * n/a while it is null.
     */
    BigDecimal balance;
    /**
     * Receives taps on the location and pay buttons. The third argument is R.id.merchant_location
     * for location taps and 1 for pay taps.
     */
    private OnItemRangeListener rangeListener;


    /**
     * Registers the scroll listener on the host's RecyclerView when a host is given. The
     * placeholder is created here but only enters the list later, when loadPage or a callback
     * upserts it.
     */
    public BtbMerchantsAdapter(AbstractActivity activity, RecyclerHost rechost) {
        super();
        activityRef = new WeakReference<AbstractActivity>(activity);
        host = rechost;
        if (rechost != null)
            rechost.getRecyclerView().addOnScrollListener(scrollListener);
        initPlaceholder();
    }


    /**
     * Posted to a Handler, so it must be called on a thread with a Looper, normally the main
     * thread. The change runs after the current call returns, and posts run in order, so a later
     * removePlaceholder post runs after this one. If the placeholder is already listed it is
     * rebound to show the new state; otherwise it is appended as the last row.
     */
    private void upsertPlaceholder() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int idx = items.indexOf(placeholder);
                if (idx >= 0) {
                    notifyItemChanged(idx);
                } else {
                    items.add(placeholder);
                    notifyItemInserted(items.size() - 1);
                }
            }
        });
    }

    /**
     * Asks the current page task to stop, interrupting its thread if running. The task is not
     * waited for.
     */
    private void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * All four state views are hidden first because holders are recycled. Then only the one
     * matching the current state is shown, and any other state leaves the row blank.
     */
    private void bindLoadingViewHolder(LoadingViewHolder holder) {
        holder.loadingView.setVisibility(View.INVISIBLE);
        holder.errorView.setVisibility(View.INVISIBLE);
        holder.loadMoreView.setVisibility(View.INVISIBLE);
        holder.emptyView.setVisibility(View.INVISIBLE);

        if (ListItemState.STATE_EMPTY.equals(state)) {
            holder.emptyView.setVisibility(View.VISIBLE);
            // Both branches set the same text, so a search with no hits and an empty unfiltered
            // list look alike.
            if (query != null && query.trim().length() > 0)
                holder.emptyText.setText(R.string.no_merchants_found);
            else
                holder.emptyText.setText(R.string.no_merchants_found);
        } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
            holder.loadMoreView.setVisibility(View.VISIBLE);
            // A tap raises page and loads it, the same step the scroll listener takes through
            // loadNextPage.
            holder.loadMoreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadPage(++page);
                }
            });
        } else if (ListItemState.STATE_LOADING.equals(state)) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else if (ListItemState.STATE_WARN.equals(state)) {
            holder.errorView.setVisibility(View.VISIBLE);
            // A tap on the error view retries the same page number that failed.
            holder.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadPage(page);
                }
            });
        }

    }

    private int itemsSize() {
        return items.size();
    }

    /**
     * Returns the user's merchant only when the activity is a BtbPayMerchantActivity. For any
     * other activity, or once it is gone, the result is null.
     */
    private Post getOwnerMerchant() {
        if (activityRef.get() instanceof BtbPayMerchantActivity)
            return ((BtbPayMerchantActivity) activityRef.get()).getUserMerchant();
        else
            return null;
    }

    /**
     * Counts merchant rows by subtracting the synthetic rows found by id. For items [dismiss,
     * info, placeholder] it gives 3 - 3 = 0, which makes the first page's callback show the empty
     * state.
     */
    private int countRealItems() {
        int count = this.items.size();
        if (count > 0) {
            if (items.indexOf(placeholder) >= 0)
                count--;
            Entity template = new cy.axiasoft.android.football.pandahaus.model.items.Post();
            template.setId(infoId);
            if (items.indexOf(template) >= 0)
                count--;

            template = new cy.axiasoft.android.football.pandahaus.model.items.Post();
            template.setId(dismissableId);
            if (items.indexOf(template) >= 0)
                count--;
        }
        return count;
    }

    /**
     * Sets loading before the request starts, so a scroll event arriving before loadPage finishes
     * does not start another.
     */
    private void loadNextPage() {
        loading = true;
        loadPage(++page);
    }

    /**
     * Fetches the owner's balances and cards, then derives the amount shown in the info row.
     * getOwnerMerchant is used inside the callback without a null check, so this relies on the
     * activity having a user merchant.
     */
    private void startBalanceLoad() {
        if (balanceTask != null)
            return;
        balanceTask = new BalanceLoadTask(activityRef.get(), getOwnerMerchant(), new BalanceLoadTask.BalanceListener() {
            @Override
            public void onBalancesLoaded(List<Amount> balances, List<Amount> cards) {
                if (activityRef.get() == null || balances == null || cards == null)
                    return;
                // The merchant's own currency is used when set; otherwise the currency is derived
                // from its country code in getShippingMethod.
                final String defaultCurrency = getOwnerMerchant().getSubtitle();
                String currency = null;
                if (defaultCurrency != null && defaultCurrency.trim().length() > 0)
                    currency = defaultCurrency;
                else {
                    final Post ownerMerchant = getOwnerMerchant();
                    currency = CurrencyRates.currencyForCountry(ownerMerchant.getShippingMethod());
                }
                // Pick the balance in the merchant's currency, reduced by the first matching card amount
                Amount selected = null;
                Amount subtracted = null;
                for (Amount bl : balances) {
                    if (bl.getCurrency().equalsIgnoreCase(currency)) {
                        selected = bl;
                        for (Amount cd : cards) {
                            subtracted = selected.subtract(cd);
                            if (subtracted != null)
                                break;
                        }
                        if (subtracted != null)
                            selected = subtracted;
                        break;
                    }
                }
                // No balance in the merchant's currency leaves balance unchanged and balanceTask
                // set.
                if (selected == null)
                    return;
                // The amount passes through a double and is then rounded half up to two places, so
                // 12.345 shows as 12.35.
                BigDecimal bal = BigDecimal.valueOf(selected.getAmount().doubleValue());
                balance = bal.setScale(2, RoundingMode.HALF_UP);
                // The whole list is redrawn so the info row picks up the new balance.
                notifyDataSetChanged();
                balanceTask = null;
            }
        });
        balanceTask.start();
    }

    /**
     * Posted like upsertPlaceholder, so it runs after any upsert posted earlier. That leaves the
     * placeholder gone when the last post wins.
     */
    private void removePlaceholder() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Remove placeholder
                int idx = items.indexOf(placeholder);
                if (idx >= 0) {
                    items.remove(idx);
                    notifyItemRemoved(idx);
                }
            }
        });
    }

    /**
     * First shows the placeholder in loading state and cancels the previous request. It then
     * builds a new page task from the current query, owner merchant and stored country name. If
     * the activity has a user merchant, the task is reset before it runs. A balance load is
     * started as well, unless one is already running.
     */
    private void loadPage(int page) {
        state = ListItemState.STATE_LOADING;
        upsertPlaceholder();
        cancelLoading();
        NamedItem countryAndState = AppPreferences.getCountryAndState(activityRef.get());
        // A missing preference or a null name gives a null country code for the page task.
        String countryCode = (countryAndState == null || countryAndState.getName() == null) ? null : countryAndState.getName();
        loadTask = new BtbMerchantPageTask(activityRef.get(), query, getOwnerMerchant(), countryCode, this);
        ((BaseTask) loadTask).setListener(this);

        loading = true;

        ((BtbMerchantPageTask) loadTask).setIncludeFeatured(true);
        if (activityRef.get() != null && activityRef.get() instanceof BtbPayMerchantActivity) {
            if (((BtbPayMerchantActivity) activityRef.get()).getUserMerchant() != null) {
                ((BtbMerchantPageTask) loadTask).reset();
            }
        }
        // The page number is the task's only parameter, and tasks run on the shared thread pool,
        // so several may overlap if cancel does not stop one in time.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        startBalanceLoad();
    }

    /**
     * Ends paging with no further pages and shows the empty state in the placeholder. It also
     * tells the host the page has changed.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_EMPTY;
        upsertPlaceholder();
        if (host != null)
            host.onPageChanged(false, 100);
    }

    /**
     * Returns null for positions outside the list, so callers must handle a null item.
     */
    public cy.axiasoft.android.football.pandahaus.model.items.Post getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // placeholder
        return items.size();
    }

    /**
     * The checks run in order. The placeholder flag comes first, then the info and dismiss ids,
     * then the app-update flag of a Post source. Anything else is a normal merchant card. The
     * numbers 0, 2, 3, 5 and 1 must match the branches in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        cy.axiasoft.android.football.pandahaus.model.items.Post item = getItem(position);
        if (item.isPlaceholder()) {
            return 0;
        } else if (infoId.equals(item.getId())) {
            return 2;
        } else if (dismissableId.equals(item.getId())) {
            return 3;
        } else if ((item.getSource() != null && item.getSource() instanceof Post) && ((Post) item.getSource()).isAppUpdateRequired()) {
            return 5;
        } else {
            return 1;
        }
    }

    /**
     * Replaces the placeholder object. If an old one is still listed, later lookups still find it
     * only because equality goes by id.
     */
    public void initPlaceholder() {
        placeholder = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        placeholder.setPlaceholder(true);
        placeholder.setId(placeholderId);
        notifyDataSetChanged();
    }

    /**
     * Rebinds just the info row, found by its id, for example after the country or balance
     * changed. It does nothing when search has not added that row.
     */
    public void notifyInfoChanged() {
        Entity _info = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        _info.setId(infoId);
        final int idx = items.indexOf(_info);
        if (idx >= 0) {
            notifyItemChanged(idx);
        }
    }

    /**
     * Replaces the row whose id matches source, keeping its position. Otherwise, for a Room, it
     * updates the first Member row whose work item has the room's id. The Room branch redraws the
     * whole list even when no row matched.
     */
    public void updateItem(Entity source) {
        cy.axiasoft.android.football.pandahaus.model.items.Post post = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        post.setSource(source);
        post.setId(source.getId());

        int idx = items.indexOf(post);

        if (idx >= 0) {
            items.set(idx, post);
            notifyItemChanged(idx);
        } else if (source instanceof Room) {
            Room room = (Room) source;
            for (cy.axiasoft.android.football.pandahaus.model.items.Post p : items) {
                if (p.getSource() == null || !(p.getSource() instanceof Member))
                    continue;
                Member m = (Member) p.getSource();
                if (m.getWorkItem() == null || !m.getWorkItem().getId().equals(room.getId())) {
                    continue;
                } else {
                    m.setWorkItem(room);
                }
                break;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The placeholder row reads the adapter state through bindLoadingViewHolder. Every other row
     * goes through the MediaHolder binding with no contact or room.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int p) {
        cy.axiasoft.android.football.pandahaus.model.items.Post item = getItem(p);
        if (vh.getItemViewType() != 0) {
            ((MediaHolder) vh).bindWithPayload(item, p, null, null);
            return;
        } else {
            bindLoadingViewHolder((LoadingViewHolder) vh);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_loading_view, parent, false);
            holder = new LoadingViewHolder(v1);
        } else if (viewType == 2) {
            holder = new ViewHolderInfo(parent);
        } else if (viewType == 3) {
            holder = new ViewHolderInfoDismissable(parent);
        } else if (viewType == 5) {
            holder = new ViewHolderUpdateApp(parent);
        } else {
            holder = new ViewHolderMerchantNormal(parent);
        }
        return holder;
    }

    /**
     * Starts a fresh listing. It cancels any request, resets the page to 1, stores the query and
     * empties the list. It adds the dismiss row if the user has not dismissed it, then the info
     * row, then loads page 1. getCurrentUserFromContext must return a user here, since its
     * nickname is read without a check.
     */
    public void search(String query) {
        cancelLoading();
        this.page = 1;
        this.query = query;
        // Called through activityRef.get() without a null check, so search needs a live activity.
        activityRef.get().invalidateOptionsMenu();
        items.clear();
        notifyDataSetChanged();

        // SHOW_MERCHANTS_MESSAGE
        Contact meContact = AppPreferences.getCurrentUserFromContext(activityRef.get());
        // The flag is stored per user under a preference name built from the user's nickname, and
        // defaults to true. The message therefore shows until the dismiss tap writes false under
        // the same key.
        final boolean showMerchantMessage = PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("SHOW_MERCHANTS_MESSAGE"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + meContact.getNickname2(), activityRef.get());
        if (showMerchantMessage) {
            cy.axiasoft.android.football.pandahaus.model.items.Post dismiss = new cy.axiasoft.android.football.pandahaus.model.items.Post();
            dismiss.setExpanded(true);
            dismiss.setId(dismissableId);
            items.add(dismiss);
        }
        cy.axiasoft.android.football.pandahaus.model.items.Post _info = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        _info.setExpanded(true);
        _info.setId(infoId);
        items.add(_info);

        notifyDataSetChanged();
        // The synthetic rows are added before the request, so countRealItems can subtract them
        // when the first page arrives empty.
        loadPage(this.page);
    }

    /**
     * A message result from the task is treated like an error. Paging stops and the placeholder
     * shows the retry view.
     */
    @Override
    public void onResult(String simpleName, String message) {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        upsertPlaceholder();
        if (host != null) {
            host.onPageChanged(false, 100);
        }
    }

    /**
     * Appends one merchant row after the listed ones, unless a row with its id is already listed.
     */
    public void addItem(Entity merchant) {
        cy.axiasoft.android.football.pandahaus.model.items.Post item = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        item.setSource(merchant);
        item.setId(merchant.getId());
        // Lookup by id only, so a second addItem for the same merchant changes nothing.
        if (items.indexOf(item) < 0) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void setRangeListener(OnItemRangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    /**
     * Appends merchants whose ids are not yet listed and notifies one contiguous range starting at
     * the old size. If the list held 7 rows and 5 arrive, 1 already listed, it notifies 4 rows
     * inserted at 7. The result's first value decides whether more pages exist.
     */
    @Override
    public void onResult(Pair<Boolean, List<Entity>> results, int position, int total) {
        loading = false;
        int start = itemsSize();
        int inserted = 0;

        for (Entity small : results.second) {
            // The cast does not change the variable's declared type; every entity is wrapped the
            // same way.
            if (small instanceof Post)
                small = (Post) small;
            cy.axiasoft.android.football.pandahaus.model.items.Post post = new cy.axiasoft.android.football.pandahaus.model.items.Post();
            post.setSource(small);
            post.setId(small.getId());

            int idx = items.indexOf(post);
            if (idx < 0) {
                inserted++;
                items.add(post);
            }
        }
        if (inserted > 0) {
            notifyItemRangeInserted(start, inserted);
        }
        // If this is a fresh load, scroll to top to see new content
        if (position <= 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (host != null && host.getLayoutManager() instanceof FastScrollLinearLayoutManager) {
                        ((FastScrollLinearLayoutManager) host.getLayoutManager()).jumpToTop();
                    } else if (host != null) {
                        host.getLayoutManager().scrollToPosition(0);
                    }
                }
            }, 50);
        }

        // Try to determine if there are any more rows to load
        if (results.first) {
            hasMore = true;
            // Remove placeholder
            removePlaceholder();
        } else {
            hasMore = false;
            // Only the first page can produce the empty state, and only when no merchant row is
            // listed. A later page that brings nothing just removes the placeholder.
            if (position == 1 && countRealItems() <= 0) {
                // this is fresh load, but no items so far
                state = ListItemState.STATE_EMPTY;
                upsertPlaceholder();
            } else {
                // Remove placeholder
                removePlaceholder();
            }
        }
        // The host is told the page changed, the same call onLoaded, onError and the message
        // onResult make.
        if (host != null)
            host.onPageChanged(false, 100);
    }

    /**
     * Fetches the current page again and replaces the listed rows whose ids match. It appends
     * nothing, leaves state, hasMore and the placeholder unchanged, and uses its own listener
     * instead of the adapter.
     */
    public void refreshItems() {

        NamedItem countryAndState = AppPreferences.getCountryAndState(activityRef.get());
        String countryCode = (countryAndState == null || countryAndState.getName() == null) ? null : countryAndState.getName();


        BtbMerchantPageTask.PageListener listener = new BtbMerchantPageTask.PageListener() {
            @Override
            public void onResult(Pair<Boolean, List<Entity>> results, int position, int total) {
                for (Entity small : results.second) {
                    if (small instanceof Post)
                        small = (Post) small;
                    cy.axiasoft.android.football.pandahaus.model.items.Post post = new cy.axiasoft.android.football.pandahaus.model.items.Post();
                    post.setSource(small);
                    post.setId(small.getId());

                    int idx = items.indexOf(post);
                    if (idx >= 0) {

                        items.set(idx, post);
                    }
                }
                // The whole list is redrawn even when no id matched, and loading is cleared so the
                // scroll listener may load again.
                notifyDataSetChanged();
                loading = false;

            }

            @Override
            public void onError() {
                loading = false;


            }

        };


        // Built with the same query, owner merchant and country as loadPage. It is not stored in
        // loadTask, so cancelLoading cannot stop it.
        BtbMerchantPageTask refreshTask = new BtbMerchantPageTask(activityRef.get(), query, getOwnerMerchant(), countryCode, listener);
        loading = true;

        refreshTask.setIncludeFeatured(true);
        if (activityRef.get() != null && activityRef.get() instanceof BtbPayMerchantActivity) {
            if (((BtbPayMerchantActivity) activityRef.get()).getUserMerchant() != null) {
                refreshTask.reset();
            }
        }
        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);

    }

    /**
     * Stops paging and switches the placeholder to the error view, whose tap retries the current
     * page.
     */
    @Override
    public void onError() {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        upsertPlaceholder();
        if (host != null)
            host.onPageChanged(false, 100);
    }

    /**
     * Holds the four state views and the empty text of the placeholder layout.
     * bindLoadingViewHolder shows one of them at a time.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public View loadingView;
        public View loadMoreView;
        public View emptyView;
        public TextView emptyText;
        public View errorView;

        public LoadingViewHolder(View v1) {
            super(v1);
            loadingView = v1.findViewById(R.id.loading);
            loadMoreView = v1.findViewById(R.id.load_more);
            emptyView = v1.findViewById(R.id.empty);
            emptyText = (TextView) v1.findViewById(R.id.empty_text);
            errorView = v1.findViewById(R.id.error);
        }
    }

    /**
     * Row with a fixed message and a dismiss button. It is present only until the user dismisses
     * it.
     */
    public class ViewHolderInfoDismissable extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {

        @BindView(R.id.info_text)
        TextView info_text;
        @BindView(R.id.dismiss)
        View dismiss;


        public ViewHolderInfoDismissable(ViewGroup parent) {
            super(parent, R.layout.merchant_info_dismissable_item);
        }


        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact ignoredUser, Room ignoredParent) {


            String selectedCountry = itemView.getResources().getConfiguration().locale.getCountry();
            NamedItem countryAndState = AppPreferences.getCountryAndState(itemView.getContext());
            if (countryAndState != null) {
                selectedCountry = countryAndState.getName();
            }

            info_text.setText(R.string.merchants_accept_crypto_message);


            // The holder itself is the click listener, so a tap on dismiss reaches onItemClick
            // with this row's item.
            dismiss.setOnClickListener(this);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View v, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            // Writes false under the same per-user key that search reads, so the row stays away in
            // later searches. The position is read before removal so the right row is notified,
            // and items.remove uses id equality to find the row.
            if (v.getId() == R.id.dismiss) {
                Contact meContact = AppPreferences.getCurrentUserFromContext(activityRef.get());
                PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("SHOW_MERCHANTS_MESSAGE"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + meContact.getNickname2(), activityRef.get());
                int idx = getAdapterPosition();
                items.remove(item);
                notifyItemRemoved(idx);

            }
        }

    }

    /**
     * Row showing the exchange message and the balance kept in the adapter field.
     */
    public class ViewHolderInfo extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {

        @BindView(R.id.info_text)
        TextView info_text;
        @BindView(R.id.buy_credit)
        View buy_credit;


        public ViewHolderInfo(ViewGroup parent) {
            super(parent, R.layout.merchant_info_item);
        }


        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact ignoredUser, Room ignoredParent) {
            // The device locale's country is the default, replaced by the stored country name when
            // one is saved. The currency is looked up from that country.
            String selectedCountry = itemView.getResources().getConfiguration().locale.getCountry();
            NamedItem countryAndState = AppPreferences.getCountryAndState(itemView.getContext());
            if (countryAndState != null) {
                selectedCountry = countryAndState.getName();
            }

            String currency = CurrencyRates.currencyForCountry(selectedCountry);

            String text = itemView.getResources().getString(R.string.merchants_accept_crypto_rate_message);


            // The template's {crypto}, {crcy} and {crcyAmount} parts are replaced. The amount is
            // the value convertToDouble gives for 1 between the currency and TFC.
            text = text.replace("{crypto}", "TFC").replace("{crcy}", currency).replace("{crcyAmount}", CurrencyRates.convertToDouble("1", currency, "TFC", false) + "");

            // The <br> is HTML, which is why the text goes through Html.fromHtml below. Until a
            // balance loads, the line reads n/a.
            if (balance != null) {
                text = text + "<br>Available to spend: " + balance.toPlainString() + " " + currency;
            } else {
                text = text + "<br>Available to spend: n/a";
            }
            itemView.setBackgroundColor(0xFF3B3B3B);

            buy_credit.setVisibility(View.GONE);

            info_text.setText(Html.fromHtml(text));

            buy_credit.setOnClickListener(this);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View v, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
        }

    }

    /**
     * Card for merchants whose source requires an app update. It shows name, description and
     * image, and an update button that closes the activity.
     */
    public class ViewHolderUpdateApp extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {
        @BindView(R.id.merchant_image)
        ImageView merchant_image;

        @BindView(R.id.update_app)
        View update_app;
        @BindView(R.id.merchant_desc)
        TextView merchant_desc;
        @BindView(R.id.merchant_name)
        TextView merchant_name;

        public ViewHolderUpdateApp(ViewGroup parent) {
            super(parent, R.layout.merchant_card_item_update_app);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(final cy.axiasoft.android.football.pandahaus.model.items.Post entry, int position, Contact ignored, Room room) {
            final Post merchant = (Post) entry.getSource();
            update_app.setOnClickListener(this);

            merchant_desc.setText(merchant.getDescription());
            merchant_name.setText(merchant.getMessage());

            // The cover's playback URL is preferred. Without it, the contact's thumbnail is used,
            // with the contact's avatar resource as fallback. In every other case the merchant's
            // own avatar resource is used.
            MediaFile media = merchant.getCover();
            String url = null;
            int avatarResourceId = 0;
            if (media != null) {
                MediaFile2 file = media.getPlaybackSource();
                if (file != null)
                    url = file.getUrl();
            }
            if (url == null && merchant.getContact() != null) {
                url = merchant.getContact().getThumbnailUrl();
                avatarResourceId = EntityCache.getAvatarResId(activityRef.get(), merchant.getContact().getId());
            } else {
                avatarResourceId = EntityCache.getAvatarResId(activityRef.get(), merchant.getId());
            }
            DraweeLoader.getInstance().loadStringWithShapeTop(merchant_image, 300, url, avatarResourceId, new ImageOptions());
        }

        /**
         * Puts requestUpdate into the activity's own intent, or a new one if it has none. It then
         * returns it with RESULT_CANCELED, hides the keyboard and finishes, so the caller can
         * react to the update request.
         */
        @Override
        protected void onItemClick(View v, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            if (v.getId() == R.id.update_app) {
                if (activityRef.get() != null) {
                    Intent responseIntent = activityRef.get().getIntent();
                    if (responseIntent == null) {
                        responseIntent = new Intent();
                    }
                    responseIntent.putExtra("requestUpdate", true);
                    activityRef.get().setResult(Activity.RESULT_CANCELED, responseIntent);
                    activityRef.get().hideKeyboard(activityRef.get().getCurrentFocus());
                    activityRef.get().finish();
                }
            }
        }

    }

    /**
     * Card for an ordinary merchant. It shows links, remaining amounts in the merchant's currency,
     * and the pay, reserve and ticket buttons with their enabled states.
     */
    public class ViewHolderMerchantNormal extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {

        @BindView(R.id.merchant_image)
        ImageView merchant_image;
        @BindView(R.id.country_image)
        ImageView country_image;
        @BindView(R.id.merchant_desc)
        TextView merchant_desc;
        @BindView(R.id.percent_remaining)
        TextView percent_remaining;
        @BindView(R.id.merchant_pay)
        Button merchant_pay;
        @BindView(R.id.merchant_reserve)
        View merchant_reserve;
        @BindView(R.id.merchant_pay_ticket)
        Button merchant_pay_ticket;

        @BindView(R.id.merchant_restrictions)
        View merchant_restrictions;
        @BindView(R.id.merchant_restrictions_icon)
        ImageView merchant_restrictions_icon;
        @BindView(R.id.merchant_name)
        TextView merchant_name;

        @BindView(R.id.merchant_website)
        View merchant_website;

        @BindView(R.id.merchant_location)
        View merchant_location;
        @BindView(R.id.merchant_website_icon)
        ImageView merchant_website_icon;

        @BindView(R.id.merchant_location_icon)
        ImageView merchant_location_icon;
        @BindView(R.id.soldout_wrapper)
        View soldout_wrapper;

        @BindView(R.id.full_percent_remaining)
        TextView full_percent_remaining;


        public ViewHolderMerchantNormal(ViewGroup parent) {
            super(parent, R.layout.merchant_card_item_normal);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(final cy.axiasoft.android.football.pandahaus.model.items.Post entry, int position, Contact ignored, Room room) {
            final Post merchant = (Post) entry.getSource();
            itemView.setOnClickListener(this);


            // A merchant with a full name gets a tinted, visible location button that reports the
            // tap to rangeListener. Otherwise the button is hidden and only a toast is wired.
            if (merchant.hasFullName()) {
                merchant_location.setVisibility(View.VISIBLE);
                ColorUtils.tintDrawable(merchant_location_icon.getDrawable(), 0xFF616161);
                merchant_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rangeListener != null) {
                            rangeListener.onItemRangeChanged(entry, getAdapterPosition(), R.id.merchant_location);
                        }
                    }
                });
            } else {
                merchant_location.setVisibility(View.GONE);
                ColorUtils.tintDrawable(merchant_location_icon.getDrawable(), 0xFFF0F0F0);
                merchant_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShortResource(itemView.getContext(), R.string.no_location_available_at_the_moment);
                    }
                });
            }

            // getLocation holds the website link here. A blank value hides the website button.
            if (merchant.getLocation() != null && merchant.getLocation().trim().length() > 0) {
                merchant_website.setVisibility(View.VISIBLE);
                ColorUtils.tintDrawable(merchant_website_icon.getDrawable(), 0xFF616161);
                merchant_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUrlInCustomTab(activityRef.get(), merchant.getLocation());
                    }
                });
            } else {
                merchant_website.setVisibility(View.GONE);
                ColorUtils.tintDrawable(merchant_website_icon.getDrawable(), 0xFFF0F0F0);
                merchant_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShortResource(itemView.getContext(), R.string.no_website_available_at_the_moment);
                    }
                });
            }
            merchant_restrictions.setVisibility(View.GONE);

            merchant_desc.setText(merchant.getDescription());
            merchant_name.setText(merchant.getMessage());

            MediaFile media = merchant.getCover();
            String url = null;
            int avatarResourceId = 0;
            if (media != null) {
                MediaFile2 file = media.getPlaybackSource();
                if (file != null)
                    url = file.getUrl();
            }
            if (url == null && merchant.getContact() != null) {
                url = merchant.getContact().getThumbnailUrl();
                avatarResourceId = EntityCache.getAvatarResId(activityRef.get(), merchant.getContact().getId());
            } else {
                avatarResourceId = EntityCache.getAvatarResId(activityRef.get(), merchant.getId());
            }
            DraweeLoader.getInstance().loadStringWithShapeTop(merchant_image, 300, url, avatarResourceId, new ImageOptions());


            // Same currency rule as the balance load: the merchant's own currency, else one
            // derived from its country code.
            String currency = merchant.getSubtitle();
            if (currency == null || currency.trim().length() <= 0) {
                currency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }

            BigDecimal nextAmount = null;
            BigDecimal nextAmountFiat;

            // nextAmount stays null without a subcategory. Otherwise it becomes the converted
            // value, shown later when the card is sold out.
            if (merchant.getSubcategory() != null) {
                nextAmount = new BigDecimal(merchant.getSubcategory()).setScale(7, RoundingMode.HALF_UP);
                if (nextAmount != null) {
                    nextAmountFiat = CurrencyRates.convertRounded(nextAmount.toPlainString(), currency, "TFC", false);
                } else {
                    nextAmountFiat = null;
                }
                nextAmount = nextAmountFiat;
            }
            // remaining and remainingFiat default to zero, so a merchant without a weight counts
            // as sold out below.
            BigDecimal remaining = BigDecimal.ZERO;
            BigDecimal remainingFiat = BigDecimal.ZERO;
            if (merchant.getWeight() != null) {
                remaining = new BigDecimal(merchant.getWeight()).setScale(7, RoundingMode.HALF_UP);
                if (remaining != null) {
                    remainingFiat = CurrencyRates.convertRounded(remaining.toPlainString(), currency, "TFC", false);
                } else {
                    remainingFiat = null;
                }
            }
            // remainingFull comes from getRemaining and drives the 100% tickets line and the
            // reserve button.
            BigDecimal remainingFull = BigDecimal.ZERO;
            if (merchant.getRemaining() != null) {
                remainingFull = new BigDecimal(merchant.getRemaining()).setScale(7, RoundingMode.HALF_UP);
                if (remainingFull != null) {
                    remainingFull = CurrencyRates.convertRounded(remainingFull.toPlainString(), currency, "TFC", false);
                }
            }
            // getSortOrder supplies the percentage printed on the pay button.
            int percentPay = merchant.getSortOrder();
            percent_remaining.setTextColor(0xFF616161);
            full_percent_remaining.setTextColor(0xFF616161);
            // Zero or less shows the sold-out text in red. Otherwise the amount is rounded to two
            // places and trailing zeros are stripped, so 12.5000 shows as 12.5 and 100.00 as 100.
            if (remainingFiat.compareTo(BigDecimal.ZERO) <= 0) {
                percent_remaining.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.dark_red));
                percent_remaining.setText(itemView.getResources().getString(R.string.sold_out));
            } else {
                String remaining_str = remainingFiat.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                percent_remaining.setText(remaining_str + " " + currency + " available");
            }

            merchant_pay.setText(percentPay + "% " + itemView.getResources().getString(R.string.pay) + " (TFC)");
            // Recycled holders keep the previous row's state, so all three buttons start disabled
            // and visible, and the checks below enable them.
            merchant_pay.setEnabled(false);
            merchant_reserve.setEnabled(false);
            merchant_pay_ticket.setEnabled(false);
            merchant_pay.setVisibility(View.VISIBLE);
            merchant_pay_ticket.setVisibility(View.VISIBLE);
            merchant_reserve.setVisibility(View.VISIBLE);

            merchant_pay.setOnClickListener(this);
            merchant_reserve.setOnClickListener(this);
            merchant_pay_ticket.setOnClickListener(this);


            // Sold out for full tickets when the converted remaining is zero or less.
            boolean soldOutFull = remainingFull.compareTo(BigDecimal.ZERO) <= 0;

            full_percent_remaining.setVisibility(View.VISIBLE);

            if (soldOutFull) {
                full_percent_remaining.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.dark_red));
                full_percent_remaining.setText(R.string.tickets_sold_out);
                merchant_reserve.setEnabled(false);

            } else {
                String remaining_str = remainingFull.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                full_percent_remaining.setText(remaining_str + " " + currency + " available for 100% tickets");
                // Reserve is enabled only when full tickets remain and the merchant is flagged as
                // reported. The isDeleted check at the end can turn it off again.
                if (merchant.isReported()) merchant_reserve.setEnabled(true);
            }


            // Pay counts as sold out below one currency unit after conversion, or when the raw
            // amount is zero or less. For example, 0.80 EUR disables pay and replaces the
            // available text set above.
            boolean soldOut = remainingFiat.compareTo(new BigDecimal(1)) < 0;
            soldOut = soldOut || remaining.compareTo(BigDecimal.ZERO) <= 0;

            soldout_wrapper.setVisibility(View.GONE);
            // The sold-out overlay appears only when both the pay amount and the full tickets are
            // used up.
            if (soldOut) {
                if (soldOutFull) {
                    soldout_wrapper.setVisibility(View.VISIBLE);
                }
            }

            if (!soldOut) {
                merchant_pay.setEnabled(true);
            } else {
                merchant_pay.setEnabled(false);
                // The text names the next amount and the date from renewalDateLabel. Amounts above
                // 100 lose their fraction through toBigInteger, so 150.75 shows as 150, while
                // smaller ones are shown in full.
                String schedDate = FormatUtils.renewalDateLabel(merchant.getEndDate(), merchant.getStartDate());

                if (nextAmount != null) {
                    String next_month_amount = itemView.getResources().getString(R.string.merchant_next_month_amount_fiat).replace("{amount}", nextAmount.compareTo(new BigDecimal(100)) > 0 ? nextAmount.toBigInteger().toString() : nextAmount.toPlainString()).replace("{crcy}", currency).replace("{date}", schedDate);
                    percent_remaining.setText(Html.fromHtml(next_month_amount));
                } else {
                    percent_remaining.setText(itemView.getResources().getString(R.string.sold_out));
                }
                percent_remaining.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.dark_red));
            }

            // The ticket count from getCommentCount is shown on the button, and the button is
            // enabled only when the count is above zero.
            int tCount = merchant.getCommentCount();
            merchant_pay_ticket.setText(itemView.getResources().getString(R.string.pay_with_ticket) + " (" + tCount + ")");
            if (tCount > 0) {
                merchant_pay_ticket.setEnabled(true);
            } else {
                merchant_pay_ticket.setEnabled(false);
            }


            // The flag uses the same country code as the currency fallback and is hidden when
            // there is none.
            if (merchant.getShippingMethod() != null) {
                country_image.setVisibility(View.VISIBLE);
                AppUtils.loadFlagImage(itemView.getContext(), country_image, merchant.getShippingMethod(), null, false);
            } else {
                country_image.setVisibility(View.GONE);
            }

            // A merchant not flagged as deleted always has reserve disabled and the 100% tickets
            // line hidden, whatever was set above.
            if (!merchant.isDeleted()) {
                merchant_reserve.setEnabled(false);
                full_percent_remaining.setVisibility(View.GONE);

            }
        }

        /**
         * The branches are checked in order. A tap on the card itself matches the first one and
         * opens the ticket screen, so the pay and reserve branches run only for their own buttons.
         */
        @Override
        protected void onItemClick(View v, final cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            final Post merchant = (Post) item.getSource();
            String currency = merchant.getSubtitle();
            if (currency == null || currency.trim().length() <= 0) {
                currency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }
            if (v.getId() == itemView.getId() || v.getId() == R.id.merchant_pay_ticket) {
                Intent i = new Intent(activityRef.get(), BtbTicketReservationsActivity.class);
                i.putExtra(Post.class.getSimpleName(), merchant);
                i.putExtra("ownerMerchant", getOwnerMerchant());
                // The ticket screen gets the merchant and the owner merchant, and reports back
                // under request code 54.
                activityRef.get().startActivityForResult(i, 54);
                return;
            }
            if (v.getId() == itemView.getId() || v.getId() == R.id.merchant_pay) {
                if (rangeListener != null) {
                    // Pay is handed to rangeListener with 1 as the third argument. Nothing happens
                    // when no listener is set.
                    rangeListener.onItemRangeChanged(item, getAdapterPosition(), 1);
                }
                return;
            }
            if (v.getId() == itemView.getId() || v.getId() == R.id.merchant_reserve) {
                final String symbol = currency;
                // Reserving takes two steps. A preview task fetches the offer and shows a confirm
                // dialog, and confirming starts a second task that makes the reservation. Both use
                // getOwnerMerchant().getId(), so a user merchant must exist.
                ReservationOfferTask offerTask = new ReservationOfferTask(activityRef.get(), merchant.getId(), getOwnerMerchant().getId(), new ReservationOfferTask.ReservationCallback() {
                    @Override
                    public void onOfferLoaded(Subscription offer, String message) {
                        if (activityRef.get() == null)
                            return;
                        if (offer != null) {
                            // The offer's net amount is converted into the merchant's currency for
                            // the dialog text.
                            BigDecimal receivedFiat = CurrencyRates.convertRounded(offer.getNetAmount().toString(), symbol, "TFC", false);
                            String received = receivedFiat.stripTrailingZeros().toPlainString() + " " + symbol;
                            // Confirmation
                            String messageText = "Get ticket for " + received + "!";
                            // A cancelled offer changes the headline to the last-ticket wording.
                            if (offer.isCancelled()) {
                                messageText = "Hurry up and get the last " + received + "!";
                            }
                            String body = "For " + offer.getTotal().intValue() + "% payment at " + merchant.getMessage();
                            ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance(messageText, body, R.string.reserve, R.string.button_cancel, R.drawable.ic_v_tfc);
                            dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                @Override
                                public void onConfirm() {
                                    // Request reservation
                                    ReservationOfferTask reservationTask = new ReservationOfferTask(activityRef.get(), merchant.getId(), getOwnerMerchant().getId(), new ReservationOfferTask.ReservationCallback() {
                                        @Override
                                        public void onOfferLoaded(Subscription offer2, String message) {
                                            if (activityRef.get() == null)
                                                return;
                                            if (offer2 != null) {
                                                BigDecimal receivedFiat = CurrencyRates.convertRounded(offer2.getNetAmount().toString(), symbol, "TFC", false);
                                                String received = receivedFiat.stripTrailingZeros().toPlainString() + " " + symbol;
                                                String messageText = "You have a ticket for " + received + "! For " + offer2.getTotal().intValue() + "% payment at " + merchant.getMessage();
                                                if (offer2.isCancelled()) {
                                                    messageText = "You have got the last ticket " + received + "! For " + offer2.getTotal().intValue() + "% payment at " + merchant.getMessage();
                                                    // The reported flag, which onBind reads to enable
                                                    // reserve, is set from whether this was the last
                                                    // ticket.
                                                    merchant.setReported(true);
                                                } else {
                                                    merchant.setReported(false);
                                                }
                                                String expires = "The ticket expires on " + DateText.formatDate(itemView.getContext(), offer2.getExpiresAt(), true);
                                                String details = expires + "<br>You can view your tickets in the profile section.";
                                                activityRef.get().showOkDialog(messageText, details);
                                                // The merchant's spent amount and ticket count are
                                                // updated locally and only this row is rebound, so
                                                // the card reflects the reservation without a new
                                                // page load.
                                                merchant.addToSpent(offer2.getPrice());
                                                merchant.setCommentCount(merchant.getQuantity() + 1);
                                                notifyItemChanged(getAdapterPosition());
                                            } else if (message != null) {
                                                activityRef.get().showMessageDialogSimple(message, "", R.drawable.ic_v_tfc);
                                            }
                                        }
                                    });
                                    reservationTask.start();
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSecondConfirm() {

                                }
                            });
                            // The dialog is shown through the activity's fragment manager, and its
                            // confirm callback starts the reservation.
                            dialog.showDialog(activityRef.get().getSupportFragmentManager());
                        } else if (message != null) {
                            activityRef.get().showMessageDialogSimple(message, "", R.drawable.ic_v_tfc);
                        }
                    }
                }).setPreview();
                offerTask.start();
            }

        }

    }
}
