/*
 * Feeds a RecyclerView with a paged list of merchant cards and header rows, in one of three modes
 * fixed at construction: normal ordering, full-pay (credit) or unlimited. search clears the list,
 * adds header rows whose fixed negative ids choose their view types, and calls loadPage. loadPage
 * starts a MerchantListTask whose callbacks, onMerchantsLoaded and onMerchantsFailed, append rows
 * and set the footer state, and it also calls loadHeaderInfo to fetch the donation, HODL and
 * credit data that the info header shows. A scroll listener calls loadNextPage when the visible
 * window nears the end and more pages exist. Rows are found with items.indexOf on Post wrappers
 * keyed by id, so repeated ids are skipped, and every holder reads the adapter's shared mode flags
 * and header data when it binds.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.BonusCreditPayQRCodeActivity;
import cy.axiasoft.android.football.pandahaus.CreditPayQRCodeActivity;
import cy.axiasoft.android.football.pandahaus.MerchantQRCodeActivity;
import cy.axiasoft.android.football.pandahaus.PayMerchantActivity;
import cy.axiasoft.android.football.pandahaus.PersonDonateActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SendBambooActivity;
import cy.axiasoft.android.football.pandahaus.credit.BuyCreditActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.Offer;

import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.CashCreditTask;
import cy.axiasoft.android.football.pandahaus.tasks.DonationsTask;
import cy.axiasoft.android.football.pandahaus.tasks.HodlBreakDetailsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MerchantFeatureTask;
import cy.axiasoft.android.football.pandahaus.tasks.MerchantListTask;
import cy.axiasoft.android.football.pandahaus.tasks.OrderTokenTask;
import cy.axiasoft.android.football.pandahaus.p.subscription.CreditSubscribeTask;
import cy.axiasoft.android.football.pandahaus.p.subscription.HodlBoostTask;
import cy.axiasoft.android.football.pandahaus.p.subscription.HodlBreakTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.filters.ConstantsHolder;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.MerchantsPagerFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.PersonInfo;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription2;
import cy.axiasoft.android.r360.core.stellar.AmountSettings;
import cy.axiasoft.android.r360.core.stellar.PriceRange;
import cy.axiasoft.android.r360.core.stellar.RateSettings;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own load listener and merchant-list callback. onLoaded and onResult end a load
 * without rows, while onMerchantsLoaded and onMerchantsFailed handle page results. All four reset
 * loading and hasMore and move the footer into its next state, so the scroll listener and the
 * footer buttons work from the same flags.
 */
public class MerchantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, MerchantListTask.MerchantListCallback {

    /**
     * The activity is reached only through this weak reference, so the adapter does not keep a
     * finished screen alive. Task callbacks that check get() for null drop their result once the
     * activity is gone.
     */
    final WeakReference<AbstractActivity> activityRef;
    /**
     * Supplies the RecyclerView and its layout manager for scroll paging and jump-to-top. It may
     * be null, and each use in this class checks for that first.
     */
    private RecyclerHost recyclerHost;

    // Ids of the placeholder rows
    Long loadingId = -300L;
    /**
     * Header rows carry these fixed negative ids and no source. getItemViewType maps infoId to
     * type 2, dismissableInfoId to type 3 and fullPaymentInfoId to type 4, and countContentItems
     * and refreshInfoItem find the rows by building probe items with the same ids.
     */
    Long infoId = -700L;
    Long dismissableInfoId = -800L;
    Long fullPaymentInfoId = -900L;
    /**
     * The footer row: a placeholder Post with loadingId, bound as view type 0 through bindFooter.
     * refreshLoadingItem appends it when it is missing, and removeLoadingItem takes it out once a
     * page arrives.
     */
    cy.axiasoft.android.football.pandahaus.model.items.Post loadingItem;
    /**
     * Set from result.first after each page. The scroll listener asks for the next page only while
     * this is true, and every failure or empty result clears it.
     */
    private boolean hasMore;
    /**
     * Blocks a second page request while one is running. loadPage, loadNextPage and
     * reloadMerchants set it, and page results, failures and clearReloadLoading clear it.
     */
    private boolean loading;
    /**
     * Selects which footer variant bindFooter shows: loading spinner, load-more button, empty text
     * or retry view. It starts as STATE_LOADING because the first bind happens before any result.
     */
    private ListItemState state;
    /**
     * Stays non-null while a credit request is pending. loadHeaderInfo returns at once in that
     * case, so repeated loadPage calls do not start a second set of header requests until a
     * balance has arrived.
     */
    private CashCreditTask cashCreditTask;
    /**
     * Stay null until their tasks report. While null, the HODL buttons stay disabled in the info
     * header and their clicks return early.
     */
    private AmountSettings hodlBreakSettings = null;
    private RateSettings hodlBoostSettings = null;
    /**
     * Written by the CashCreditTask callback. The info header prints this balance, and the
     * full-pay card enables its pay button only when the balance is above zero.
     */
    BigDecimal creditBalance;
    String currency;
    /**
     * Donation summary from DonationsTask. The info header hides its donation block while this is
     * null.
     */
    private PersonInfo donation = null;

    /**
     * One-based page counter. search resets it to 1, loadNextPage and the load-more button
     * increment it, and the retry button reloads the same value.
     */
    int page = 1;
    /**
     * The task of the current page request, kept so cancelLoad can stop it before a new page or
     * search starts.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
    String query = null;
    /**
     * Single backing list for every row: optional header rows first, then merchant rows in load
     * order, with the footer placeholder added or removed at the end.
     */
    private List<cy.axiasoft.android.football.pandahaus.model.items.Post> items;
    /**
     * Formats a promo's end date on normal-order cards, as month abbreviation, day and 24-hour
     * time, using the default locale.
     */
    DateFormat dateFormat = new SimpleDateFormat("MMM-dd HH:mm");
    /**
     * Mode flags fixed at construction. They pick the card holder for type 1 rows, the header rows
     * search adds, and the payment options sent to MerchantListTask. unlimited is checked before
     * fullPay wherever both are tested.
     */
    boolean featuredOnly;
    boolean fullPay;
    boolean unlimited;

    /**
     * Counts how many of the three counted header sources have reported since the last
     * loadHeaderInfo. The header refresh fires when it reaches 3.
     */
    int loadedSources = 0;

    /**
     * Gets location taps from the merchant cards. While it is null, tapping a location does
     * nothing.
     */
    OnItemRangeListener rangeListener;

    /**
     * Sets up state only: the list starts empty with a loading footer item ready. Nothing is
     * fetched until search runs, because search is what adds the header rows and calls loadPage.
     */
    public MerchantsAdapter(AbstractActivity activity, boolean featuredOnly, boolean fullPay, boolean unlimited, RecyclerHost recyclerHost) {
        this.loading = false;
        this.hasMore = false;
        this.state = ListItemState.STATE_LOADING;
        this.items = new ArrayList<cy.axiasoft.android.football.pandahaus.model.items.Post>();
        activityRef = new WeakReference<AbstractActivity>(activity);
        this.cashCreditTask = null;
        this.recyclerHost = recyclerHost;
        this.featuredOnly = featuredOnly;
        this.fullPay = fullPay;
        this.unlimited = unlimited;

        if(recyclerHost != null) {
            // scrollListener is a field with an initializer, and Java runs field initializers
            // before the constructor body, so it is already set when it is registered here.
            recyclerHost.getRecyclerView().addOnScrollListener(scrollListener);
        }
        // Creates the footer placeholder but does not add it to items. The first
        // refreshLoadingItem, called from loadPage, puts it into the list.
        showLoadingItem();
    }

    /**
     * Posted through a Handler bound to the calling thread's looper, so the list changes in a
     * later message and not in the middle of the current layout or callback. Example: items [info,
     * m1, m2] with no footer get it at index 3 and notifyItemInserted(3). If the footer is already
     * listed, only that row is rebound.
     */
    private void refreshLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(loadingItem);
                if(index >= 0) {
                    notifyItemChanged(index);
                }
                else {
                    items.add(loadingItem);
                    notifyItemInserted(items.size() - 1);
                }
            }
        });
    }

    /**
     * Cancels the last paging task with interruption allowed. It does nothing when no page has
     * been requested yet. reloadMerchants tasks are not held here, so they are not stopped.
     */
    private void cancelLoad() {
        if(loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * All four footer variants are hidden first, because holders are recycled and would otherwise
     * keep the previous state's view. Then the one matching state is shown. A state with no branch
     * below leaves the footer blank.
     */
    private void bindFooter(LoadingViewHolder viewHolder) {
        viewHolder.emptyView.setVisibility(View.INVISIBLE);
        viewHolder.errorView.setVisibility(View.INVISIBLE);
        viewHolder.loadMoreView.setVisibility(View.INVISIBLE);
        viewHolder.loadingView.setVisibility(View.INVISIBLE);

        if(ListItemState.STATE_EMPTY.equals(state)) {
            viewHolder.emptyView.setVisibility(View.VISIBLE);
            if(query != null && query.trim().length() > 0) {
                viewHolder.emptyText.setText(R.string.no_merchants_found);
            }
            else {
                viewHolder.emptyText.setText(R.string.no_merchants_found);
            }
        }
        else if(ListItemState.STATE_LOAD_MORE.equals(state)) {
            // Load-more advances to the next page before loading. Example: page 2 becomes 3, and
            // loadPage(3) shows the spinner footer again.
            viewHolder.loadMoreView.setVisibility(View.VISIBLE);
            viewHolder.loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page++;
                    loadPage(page);
                }
            });
        }
        else if(ListItemState.STATE_LOADING.equals(state)) {
            viewHolder.loadingView.setVisibility(View.VISIBLE);
        }
        else if(ListItemState.STATE_WARN.equals(state)) {
            // Retry reloads the same page number, so a failed page 3 is asked for again instead of
            // skipped.
            viewHolder.errorView.setVisibility(View.VISIBLE);
            viewHolder.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPage(page);
                }
            });
        }
    }

    /**
     * Total row count, headers and footer included. onMerchantsLoaded uses it as the insert
     * position because new rows are appended at the end.
     */
    private int countItems() {
        return items.size();
    }

    /**
     * Counts merchant rows by subtracting the footer and each header row that is present. Example:
     * dismissable header, info header, 3 merchants and footer give 6 - 3 = 3. Lookups use a probe
     * cy.axiasoft.android.football.pandahaus.model.items.Post that carries only the id, so they depend on cy.axiasoft.android.football.pandahaus.model.items.Post equality matching on id.
     */
    private int countContentItems() {
        int result = items.size();
        // An empty list returns 0 without building any probe items.
        if(result > 0) {
            int idx = items.indexOf(loadingItem);
            if(idx >= 0) {
                result--;
            }
            Entity tmp = new cy.axiasoft.android.football.pandahaus.model.items.Post();
            tmp.setId(infoId);
            idx = items.indexOf(tmp);
            if(idx >= 0) {
                result--;
            }
            tmp = new cy.axiasoft.android.football.pandahaus.model.items.Post();
            tmp.setId(dismissableInfoId);
            idx = items.indexOf(tmp);
            if(idx >= 0) {
                result--;
            }
            tmp = new cy.axiasoft.android.football.pandahaus.model.items.Post();
            tmp.setId(fullPaymentInfoId);
            idx = items.indexOf(tmp);
            if(idx >= 0) {
                result--;
            }
        }
        return result;
    }

    @Override
    public void onLoaded() {
        // Treated as a finished load with nothing to show: paging stops and the footer switches to
        // the empty message.
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_EMPTY;
        refreshLoadingItem();
        if(recyclerHost != null) {
            recyclerHost.onPageChanged(false, 100);
        }
    }

    private void loadNextPage() {
        // loading is set before the page request so that further scroll events during the same
        // fling do not queue the same next page again.
        loading = true;
        page++;
        loadPage(page);
    }

    /**
     * Starts three counted requests (donations, HODL boost, HODL break) plus the credit balance
     * request, all running at once. Each counted callback stores its value and bumps
     * loadedSources, and the third to arrive, in any order, rebinds everything. Example: boost,
     * then donation, then break gives 1, 2, 3, and the refresh happens on the break result. If one
     * source never reports, the counted refresh does not happen, though a credit result still
     * rebinds on its own.
     */
    private void loadHeaderInfo() {
        if(cashCreditTask != null) {
            return;
        }
        loadedSources = 0;
        // The header row is refreshed once all three sources have reported
        DonationsTask donationsTask = new DonationsTask(activityRef.get(), new DonationsTask.DonationsListener() {
            @Override
            public void onDonationsLoaded(PersonInfo personInfo) {
                // A late result after the activity is gone is dropped without counting, so the
                // header refresh for this round never fires.
                if (activityRef.get() == null) {
                    return;
                }
                donation = personInfo;
                loadedSources++;
                if(loadedSources == 3) {
                    notifyDataSetChanged();
                }
            }
        }
        );
        donationsTask.start();

        cy.axiasoft.android.football.pandahaus.tasks.HodlBoostTask hodlBoostTask = new cy.axiasoft.android.football.pandahaus.tasks.HodlBoostTask(activityRef.get(), new cy.axiasoft.android.football.pandahaus.tasks.HodlBoostTask.HodlBoostListener() {
            @Override
            public void onDetailsLoaded(RateSettings details) {
                if (activityRef.get() == null) {
                    return;
                }
                hodlBoostSettings = details;
                loadedSources++;
                if(loadedSources == 3) {
                    notifyDataSetChanged();
                }
            }
        }
        );
        hodlBoostTask.start();


        HodlBreakDetailsTask hodlBreakDetailsTask = new HodlBreakDetailsTask(activityRef.get(), new HodlBreakDetailsTask.HodlBreakCallback() {
            @Override
            public void onResult(AmountSettings settings) {
                if (activityRef.get() == null) {
                    return;
                }
                hodlBreakSettings = settings;
                loadedSources++;
                if(loadedSources == 3) {
                    notifyDataSetChanged();
                }
            }
        }
        );
        hodlBreakDetailsTask.start();

        // Started last and kept in the field. It is cleared only when a balance arrives, and until
        // then the guard at the top of this method skips all header requests. A null balance
        // leaves the field set and triggers no rebind.
        cashCreditTask = new CashCreditTask(activityRef.get(), new CashCreditTask.CashCreditListener() {
            @Override
            public void onCreditLoaded(BigDecimal creditBalance, String currency) {
                if (activityRef.get() == null) {
                    return;
                }
                if(creditBalance != null) {
                    MerchantsAdapter.this.creditBalance = creditBalance;
                    MerchantsAdapter.this.currency = currency;
                    notifyDataSetChanged();
                    cashCreditTask = null;
                }
            }
        }
        );
        cashCreditTask.start();
    }

    /**
     * Posted like refreshLoadingItem so it runs after the current callback. The row is looked up
     * again when the message runs, and nothing happens if the footer is already gone.
     */
    private void removeLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(loadingItem);
                if(index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }

    /**
     * The order of steps matters: the spinner footer is shown first, then any earlier page request
     * is cancelled before the new one starts, so an old result cannot arrive after the new one.
     * Country comes from saved preferences and is null when unset. The adapter is registered both
     * as callback and as load listener, so success, empty and failure results all come back here.
     */
    private void loadPage(int i) {
        state = ListItemState.STATE_LOADING;
        refreshLoadingItem();
        cancelLoad();
        NamedItem countryAndState = AppPreferences.getCountryAndState(activityRef.get());
        String country = null;
        if(countryAndState != null && countryAndState.getName() != null) {
            country = countryAndState.getName();
        }

        loadTask = new MerchantListTask(activityRef.get(), query, featuredOnly, country, this);
        ((BaseTask)loadTask).setListener(this);
        loading = true;
        // Featured merchants are asked for as part of the normal list unless the list is
        // featured-only. In unlimited mode only unlimited payment is requested. In full-pay mode
        // the list is also limited by the user's limit. With both flags off, neither option is
        // set.
        if(!featuredOnly) {
            ((MerchantListTask)loadTask).setIncludeFeatured(true);
        }
        if(unlimited){
            ((MerchantListTask)loadTask).setUnlimitedPayment(Boolean.TRUE);
        }
        else if(fullPay) {
            ((MerchantListTask)loadTask).setUnlimitedPayment(Boolean.TRUE);
            ((MerchantListTask)loadTask).setLimitByUserLimit(true);
        }
        // Adds the B2B option only when the host is a PayMerchantActivity that already has a user
        // merchant.
        if(activityRef.get() != null && activityRef.get() instanceof PayMerchantActivity && ((PayMerchantActivity)activityRef.get()).getUserMerchant() != null) {
            ((MerchantListTask)loadTask).withB2b();
        }
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue. The page number is the single task parameter.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, i);
        // Header data is requested together with every page load, though the cashCreditTask guard
        // skips it while an earlier credit request is still pending.
        loadHeaderInfo();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // How many rows from the end the next page is requested.
        private int preloadThreshold = 5;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            super.onScrolled(recyclerView, dx, dy);

            if(recyclerHost != null) {
                RecyclerView.LayoutManager layoutManager = recyclerHost.getLayoutManager();

                // lastVisibleItem actually holds the first visible position. Added to the child
                // count, it gives the index just past the last attached row.
                int countItem = layoutManager.getChildCount();
                int sizeItem = getItemCount();
                int lastVisibleItem = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                // Example: 8 attached rows, first visible row 12 and 24 rows in total give 8 + 12
                // = 20, which is at least 24 - 5 = 19, so the next page loads. Nothing happens
                // while a load is running or after the last page.
                if (!loading && hasMore && countItem + lastVisibleItem >= sizeItem - preloadThreshold) {
                    loadNextPage();
                }
            }
        }
    };

    /**
     * The placeholder flag is checked first, so the footer is always type 0. Header ids give types
     * 2 to 4. A merchant whose Post source needs an app update becomes type 5, and every other row
     * is type 1, whose holder onCreateViewHolder picks by mode.
     */
    @Override
    public int getItemViewType(int position) {
        cy.axiasoft.android.football.pandahaus.model.items.Post item = getItem(position);
        if(item.isPlaceholder()) {
            return 0;
        }

        if(infoId.equals(item.getId())) {
            return 2;
        }
        else if(dismissableInfoId.equals(item.getId())) {
            return 3;
        }
        else if(fullPaymentInfoId.equals(item.getId())) {
            return 4;
        }
        else if(item.getSource() != null && item.getSource() instanceof Post && ((Post)item.getSource()).isAppUpdateRequired()) {
            return 5;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public cy.axiasoft.android.football.pandahaus.model.items.Post getItem(int index) {
        return index >= 0 && index < items.size()? items.get(index) : null;
    }

    /**
     * Builds a new footer placeholder each time it is called. Because rows are found by equality,
     * code that looks up loadingItem later matches any listed row equal to this new object.
     */
    public void showLoadingItem() {
        loadingItem = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingId);
        notifyDataSetChanged();
    }

    /**
     * Every non-footer row goes through the MediaHolder binding with no user and no room. The
     * footer ignores its item and draws only from the adapter's state and query.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        cy.axiasoft.android.football.pandahaus.model.items.Post item = getItem(position);
        if(holder.getItemViewType() != 0) {
            ((MediaHolder)holder).bindWithPayload(item, position, null, null);
        }
        else {
            bindFooter(((LoadingViewHolder)holder));
        }
    }

    /**
     * Types 2 to 5 each have a fixed holder. For type 1 the mode decides: unlimited gives the
     * unlimited card, fullPay the credit card, and anything else the normal-order card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loading_view, parent, false);
            return new LoadingViewHolder(view);
        }
        else if(viewType == 2) {
            return new ViewHolderInfo(parent);
        }
        else if(viewType == 3) {
            return new ViewHolderInfoDismissable(parent);
        }
        else if(viewType == 4) {
            return new ViewHolderFullPaymentInfo(parent);
        }
        else if(viewType == 5) {
            return new ViewHolderUpdateApp(parent);
        }
        else {
            if(unlimited) {
                return new ViewHolderMerchantUnlimited(parent);
            }
            else if(fullPay) {
                return new ViewHolderMerchantFullPay(parent);
            }
            else {
                return new ViewHolderMerchantNormalOrder(parent);
            }
        }
    }

    /**
     * Rebinds the info header when it is listed and does nothing otherwise, so a caller can
     * refresh it without rebuilding the list.
     */
    public void refreshInfoItem() {
        Entity tmp = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        tmp.setId(infoId);
        int index = items.indexOf(tmp);
        if(index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Handled like a failed load: paging stops and the footer shows the retry view, which reloads
     * the current page.
     */
    @Override
    public void onResult(String publicKey, String assetKey) {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        refreshLoadingItem();
        if(recyclerHost != null) {
            recyclerHost.onPageChanged(false, 100);
        }
    }

    /**
     * Holds the four footer variants inflated from the loading layout. Only one is visible at a
     * time, chosen by bindFooter.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public View loadingView;
        public View loadMoreView;
        public View emptyView;
        public TextView emptyText;
        public View errorView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading);
            loadMoreView = itemView.findViewById(R.id.load_more);
            emptyView = itemView.findViewById(R.id.empty);
            emptyText = (TextView) itemView.findViewById(R.id.empty_text);
            errorView = itemView.findViewById(R.id.error);
        }
    }

    /**
     * Header row of type 2. What it shows depends on the mode and on the values loadHeaderInfo
     * stores in the adapter: credit balance, donation and HODL settings. A rebind after each
     * result updates it.
     */
    public class ViewHolderInfo extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {

        @BindView(R.id.info_text)
        TextView info_text;
        @BindView(R.id.buy_credit)
        View buy_credit;
        @BindView(R.id.send_bamboo)
        View send_bamboo;
        @BindView(R.id.credit_options)
        View credit_options;
        @BindView(R.id.update_subscription)
        View update_subscription;
        @BindView(R.id.hodl_break)
        View hodl_break;
        @BindView(R.id.hodl_boost)
        View hodl_boost;
        @BindView(R.id.mint_nft)
        View mint_nft;

        @BindView(R.id.donation_wrapper)
        View donation_wrapper;

        @BindView(R.id.donate_image)
        ImageView donate_image;

        @BindView(R.id.donate_donated)
        TextView donate_donated;

        @BindView(R.id.donate_message)
        TextView donate_message;

        public ViewHolderInfo(ViewGroup viewGroup) {

            super(viewGroup, R.layout.merchant_info_item);
        }

        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact currentUser, Room communityRoom) {
            // The current member is read only for the send-bamboo visibility check, and a null
            // member hides that button.
            Member member = AppPreferences.getCurrentUserFromContext(activityRef.get());
            String textTemplate = itemView.getResources().getString(R.string.merchants_accept_crypto_rate_message);
            // The device locale's country is used only when no country is saved in preferences.
            String merchantCountry = itemView.getResources().getConfiguration().locale.getCountry();
            NamedItem countryAndState = AppPreferences.getCountryAndState(itemView.getContext());
            // Local currency for the saved country, or for the locale country when none is saved.
            // It fills the {crcy} placeholder and is the target currency for balance and donation
            // conversions.
            String crcy = CurrencyRates.currencyForCountry(countryAndState != null? countryAndState.getName() : merchantCountry);
            String text = textTemplate.replace("{crypto}", "TFC").replace("{crcy}", crcy);
            // Reset on every bind because holders are recycled: credit options hidden and the
            // subscription button disabled until a branch below says otherwise.
            credit_options.setVisibility(View.GONE);
            update_subscription.setEnabled(false);

            // Unlimited mode swaps the rate text for the coming-soon message and hides both credit
            // buttons. The background is a packed color int passed straight to setBackgroundColor.
            if(unlimited) {
                buy_credit.setVisibility(View.GONE);
                send_bamboo.setVisibility(View.GONE);
                text = itemView.getResources().getString(R.string.tfc_unlimited_coming_soon).replace("{crypto}", "TFC");
                itemView.setBackgroundColor(-9107962);
            }
            else {
                // Fills {crcyAmount} with the result of converting "1" between the local currency
                // and "TFC". The double is added to an empty string, so it prints in Java's
                // default double form.
                text = text.replace("{crcyAmount}", "" + CurrencyRates.convertToDouble("1", crcy, "TFC", false));
                // Full-pay mode shows the subscription, HODL and NFT actions. Both HODL buttons
                // start disabled, and the checks at the end of onBind enable them once their
                // settings say they are enabled.
                if(fullPay) {
                    update_subscription.setVisibility(View.VISIBLE);
                    hodl_boost.setVisibility(View.VISIBLE);
                    hodl_break.setVisibility(View.VISIBLE);
                    mint_nft.setVisibility(View.VISIBLE);
                    hodl_boost.setEnabled(false);
                    hodl_break.setEnabled(false);

                    String balanceText = itemView.getResources().getString(R.string.your_balance_col);
                    String crcyCredit = currency;
                    BigDecimal creditTotal = creditBalance;
                    if(creditTotal != null) {
                        // A balance in another currency is converted to the local one and rounded
                        // to 2 places HALF_UP. Example: a converted value of "12.3456" shows as
                        // 12.35 with the local code. If the conversion returns null, the original
                        // balance and currency are shown instead. Matching currencies, in any
                        // letter case, skip the conversion.
                        if (!crcyCredit.equalsIgnoreCase(crcy)) {
                            String calc = CurrencyRates.convertValue(crcyCredit, crcy.toUpperCase(), creditBalance.toPlainString(), true);
                            if (calc != null) {
                                creditTotal = new BigDecimal(Double.valueOf(calc).doubleValue()).setScale(2, RoundingMode.HALF_UP);
                                crcyCredit = crcy;
                            }
                        }
                        text = balanceText + " " + (creditTotal).toPlainString() + " " + crcyCredit + " of Bamboo";
                    }
                    else {
                        // Shown until the credit callback stores a balance and rebinds.
                        text = balanceText + " n/a";
                    }

                    credit_options.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(-13283787);
                    buy_credit.setVisibility(View.VISIBLE);
                    // Send-bamboo shows only for a non-null member whose isHidden returns true.
                    if(member != null && member.isHidden()) {
                        send_bamboo.setVisibility(View.VISIBLE);
                    }
                    else {
                        send_bamboo.setVisibility(View.GONE);
                    }

                    // The upgrade button is enabled only for users who are not active. onItemClick
                    // checks this again before it shows the dialog.
                    if (!AppUtils.isActiveUser(itemView.getContext())) {
                        update_subscription.setEnabled(true);
                    }
                    else {
                        update_subscription.setEnabled(false);
                    }

                    // The note field is parsed as a number of EUR and rounded to 2 places. It is
                    // converted to the local currency unless that currency is EUR. If no
                    // conversion is made, the label falls back to EUR. Example: note "10" with
                    // local EUR prints "10 EUR", since stripTrailingZeros followed by
                    // toPlainString turns 10.00 into "10".
                    if(donation == null) {
                        donation_wrapper.setVisibility(View.GONE);
                    }
                    else {
                        donation_wrapper.setVisibility(View.VISIBLE);
                        donation_wrapper.setOnClickListener(this);
                        donate_message.setText(donation.getLabel());

                        if(donation.getNote() != null) {
                            donate_donated.setVisibility(View.VISIBLE);

                            BigDecimal eur = new BigDecimal(Double.valueOf(donation.getNote()).doubleValue()).setScale(2, RoundingMode.HALF_UP);

                            String calc = "EUR".equalsIgnoreCase(crcy)? null : CurrencyRates.convertValue("EUR", crcy.toUpperCase(), eur.toPlainString(), true);
                            if (calc != null) {
                                eur = new BigDecimal(Double.valueOf(calc).doubleValue()).setScale(2, RoundingMode.HALF_UP);
                            }
                            else {
                                // Only this local variable changes. The info text was already
                                // built above, so only the donation label shows EUR.
                                crcy = "EUR";
                            }

                            donate_donated.setText("Donated so far" + "\n" + (eur).stripTrailingZeros().toPlainString() + " " + crcy);
                        }
                        else {
                            donate_donated.setVisibility(View.INVISIBLE);
                        }
                        // The placeholder drawable comes from the donating person's id and is used
                        // when the thumbnail URL is missing or still loading.
                        int placeholder = EntityCache.getAvatarResId(activityRef.get(), donation.getPerson().getId());
                        String personImage = donation.getPerson().getThumbnailUrl();
                        DraweeLoader.getInstance().loadStringWithShapeSmall(donate_image, personImage, placeholder, new ImageOptions2());
                    }
                }
                else {
                    itemView.setBackgroundColor(-12895429);
                    buy_credit.setVisibility(View.GONE);
                    send_bamboo.setVisibility(View.GONE);
                }
            }

            info_text.setText(text);

            // Listeners are set again on every bind, in every mode, so a recycled holder always
            // answers clicks. onItemClick below tells the buttons apart by view id.
            buy_credit.setOnClickListener(this);
            send_bamboo.setOnClickListener(this);
            update_subscription.setOnClickListener(this);
            hodl_boost.setOnClickListener(this);
            hodl_break.setOnClickListener(this);
            mint_nft.setOnClickListener(this);

            // Settings that have already loaded decide the HODL buttons' enabled state. While
            // still null, the state set earlier in this bind stays.
            if(hodlBreakSettings != null) {
                hodl_break.setEnabled(hodlBreakSettings.isEnabled());
            }
            if(hodlBoostSettings != null) {
                hodl_boost.setEnabled(hodlBoostSettings.isEnabled());
            }
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            // Opens the donation screen with the stored summary. Every launch from this header
            // uses request code 54.
            if(view.getId() == R.id.donation_wrapper) {
                if(donation == null) {
                    return;
                }
                Intent donate = new Intent(activityRef.get(), PersonDonateActivity.class);
                donate.putExtra("personDonations", MerchantsAdapter.this.donation);
                activityRef.get().startActivityForResult(donate, 54);
            }
            else if(view.getId() == R.id.hodl_break) {
                if(hodlBreakSettings == null || !hodlBreakSettings.isEnabled()) {
                    return;
                }
                new HodlBreakDetailsTask(activityRef.get(), new HodlBreakDetailsTask.HodlBreakCallback() {
                    @Override
                    public void onResult(AmountSettings details) {
                        if(details.isEnabled()) {
                            ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance(
                                    "Break your HODL account and transfer up to " + BigDecimal.valueOf(details.getAmount()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + " TFC in your spending account",
                                    "You can break your HODL multiple times. Each break costs 20 EUR of Bamboo", R.string.hodl_break, R.string.button_cancel, R.drawable.ic_v_tfc);
                            dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                @Override
                                public void onConfirm() {
                                    HodlBreakTask hodlBreakTask = new HodlBreakTask(activityRef.get(), new HodlBreakTask.HodlBreakListener() {
                                        @Override
                                        public void onResult(String message) {
                                            if(message == null || message.trim().length() <= 0) {
                                                notifyDataSetChanged();
                                                search(query);
                                                ToastUtil.showShortText(activityRef.get(), "HODL Broken. Check transfer option in your wallet");
                                            }
                                            else {
                                                activityRef.get().showMessageDialogSimple("", message, R.drawable.ic_v_tfc);
                                            }
                                        }
                                    });
                                    hodlBreakTask.start();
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
                        else {
                            activityRef.get().showMessageDialogSimple("HODL Break is currently not available", "", R.drawable.ic_v_tfc);
                        }
                    }
                }).withProgress().start();
            }
            else if(view.getId() == R.id.hodl_boost) {
                if(hodlBoostSettings == null || !hodlBoostSettings.isEnabled()) {
                    return;
                }
                new cy.axiasoft.android.football.pandahaus.tasks.HodlBoostTask(activityRef.get(), new cy.axiasoft.android.football.pandahaus.tasks.HodlBoostTask.HodlBoostListener() {
                    @Override
                    public void onDetailsLoaded(RateSettings details) {
                        if(details.isEnabled()) {
                            ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance(
                                    ""+details.getScale()+"% HODL Bonus on your next " + BigDecimal.valueOf(details.getRate()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + " TFC transferred to HODL.",
                                    "You can Boost your HODL multiple times. Each boost costs 20 EUR of Bamboo", R.string.hodl_boost, R.string.button_cancel, R.drawable.ic_v_tfc);
                            dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                @Override
                                public void onConfirm() {
                                    HodlBoostTask hodlBoostTask = new HodlBoostTask(activityRef.get(), new HodlBoostTask.HodlBoostListener() {
                                        @Override
                                        public void onResult(String message) {
                                            if(message == null || message.trim().length() <= 0) {
                                                notifyDataSetChanged();
                                                search(query);
                                                ToastUtil.showShortText(activityRef.get(), "HODL Boosted");
                                            }
                                            else {
                                                activityRef.get().showMessageDialogSimple("", message, R.drawable.ic_v_tfc);
                                            }
                                        }
                                    });
                                    hodlBoostTask.start();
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
                        else {
                            activityRef.get().showMessageDialogSimple("HODL Boost is currently not available", "", R.drawable.ic_v_tfc);
                        }
                    }
                }).enableProgress().start();
            }
            else if(view.getId() == R.id.update_subscription) {
                if (AppUtils.isActiveUser(itemView.getContext())) {
                    return;
                }

                ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance(
                        "Upgrade your subscription with your credit",
                        "The amount 88 USD will be subtracted from your credit balance and you will get the yearly subscription benefits.", R.string.upgrade_now, R.string.button_cancel, R.drawable.ic_v_tfc);
                dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                    @Override
                    public void onConfirm() {
                        CreditSubscribeTask task = new CreditSubscribeTask(activityRef.get(), new CreditSubscribeTask.CreditSubscribeListener() {
                            @Override
                            public void onResult(Subscription2 newSub, String message) {
                                if (newSub != null) {
                                    try {
                                        JSONObject subJson = new JSONObject(newSub.getJsonString());
                                        AppPreferences.saveStripeSubscription(subJson, activityRef.get());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    notifyDataSetChanged();
                                    search(query);
                                    ToastUtil.showShortText(activityRef.get(), "You are now upgraded!");
                                }
                                else {
                                    if(message != null) {
                                        activityRef.get().showMessageDialogSimple("", message, R.drawable.ic_v_tfc);
                                    }
                                    else {
                                        String txt = itemView.getResources().getString(R.string.upgrade_yearly_subscription_fail_message).replace("{email}", "support@app-support.example");
                                        activityRef.get().showMessageDialogSimple("", txt, R.drawable.ic_v_tfc);
                                    }
                                }
                            }
                        });
                        task.start();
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
            else if(view.getId() == R.id.mint_nft) {
                activityRef.get().showMessageDialogSimple(itemView.getResources().getString(R.string.mint_nft), itemView.getResources().getString(R.string.coming_soon), R.drawable.ic_v_nft);
            }
            else if(view.getId() == R.id.buy_credit) {
                Intent credit = new Intent(activityRef.get(), BuyCreditActivity.class);
                activityRef.get().startActivityForResult(credit, 54);
            }
            else if(view.getId() == R.id.send_bamboo) {
                Intent send = new Intent(activityRef.get(), SendBambooActivity.class);
                send.putExtra("selectedAsset", "Bamboo");
                activityRef.get().startActivityForResult(send, 54);
            }
        }
    }

    /**
     * Merchant card for normal mode. It shows location, website and restriction actions, an
     * availability line worked out from the merchant's amount fields, and a pay button whose click
     * is handled by a PayClickListener.
     */
    public class ViewHolderMerchantNormalOrder extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {
        /** The adapter this holder belongs to (the outer instance), used by the extracted listeners. */
        final MerchantsAdapter adapter = MerchantsAdapter.this;

        @BindView(R.id.merchant_name)
        TextView merchant_name;
        @BindView(R.id.merchant_desc)
        TextView merchant_desc;
        @BindView(R.id.merchant_image)
        ImageView merchant_image;
        @BindView(R.id.merchant_location)
        View merchant_location;
        @BindView(R.id.merchant_location_icon)
        ImageView merchant_location_icon;
        @BindView(R.id.merchant_website)
        View merchant_website;
        @BindView(R.id.merchant_website_icon)
        ImageView merchant_website_icon;
        @BindView(R.id.merchant_restrictions)
        View merchant_restrictions;
        @BindView(R.id.merchant_restrictions_icon)
        ImageView merchant_restrictions_icon;
        @BindView(R.id.merchant_pay)
        Button merchant_pay;
        @BindView(R.id.percent_remaining)
        TextView percent_remaining;
        @BindView(R.id.soldout_wrapper)
        View soldout_wrapper;
        @BindView(R.id.order_online)
        TextView order_online;
        @BindView(R.id.country_image)
        ImageView country_image;

        public ViewHolderMerchantNormalOrder(ViewGroup viewGroup) {
            super(viewGroup, R.layout.merchant_card_item_normal_order);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact currentUser, Room communityRoom) {
            // Type 1 rows come from merchant results, so the source is cast to Post without a
            // check.
            Post merchant = (Post) item.getSource();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // The online-order link is reset on every bind and shown only when the brand is
            // non-blank. Clicks on it go through onItemClick.
            order_online.setEnabled(false);
            order_online.setVisibility(View.INVISIBLE);
            if(merchant.getBrand() != null && merchant.getBrand().trim().length() > 0) {
                order_online.setEnabled(true);
                order_online.setVisibility(View.VISIBLE);
                order_online.setOnClickListener(this);
            }

            // Both branches set visibility, tint and a listener because holders are recycled. The
            // tints are packed color ints. With a full name present, the tap goes to rangeListener
            // with the adapter position and the location view id. Without one, a toast explains
            // that no location is available.
            if(merchant.hasFullName()) {
                merchant_location.setVisibility(View.VISIBLE);
                ColorUtils.tintDrawable(merchant_location_icon.getDrawable(), -10395295);
                merchant_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(rangeListener != null) {
                            rangeListener.onItemRangeChanged(item, getAdapterPosition(), R.id.merchant_location);
                        }
                    }
                });
            }
            else {
                merchant_location.setVisibility(View.GONE);
                ColorUtils.tintDrawable(merchant_location_icon.getDrawable(), -986896);
                merchant_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showShortResource(itemView.getContext(), R.string.no_location_available_at_the_moment);
                    }
                });
            }

            // The URL for the website action comes from getLocation, and a blank value hides the
            // action.
            if(merchant.getLocation() != null && merchant.getLocation().trim().length() > 0) {
                merchant_website.setVisibility(View.VISIBLE);
                ColorUtils.tintDrawable(merchant_website_icon.getDrawable(), -10395295);
                merchant_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUrlInCustomTab(activityRef.get(), merchant.getLocation());
                    }
                });
            }
            else {
                merchant_website.setVisibility(View.GONE);
                ColorUtils.tintDrawable(merchant_website_icon.getDrawable(), -986896);
                merchant_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showShortResource(itemView.getContext(), R.string.no_website_available_at_the_moment);
                    }
                });
            }

            // Public posts get a restrictions dialog built from two fields: getPhone for buying
            // restrictions and getMobile for rebate restrictions. Each line is null when its field
            // is blank.
            if(merchant.isPublicPost()) {
                merchant_restrictions.setVisibility(View.VISIBLE);
                View.OnClickListener showDetails = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String orderText =  null;
                        if(merchant.getPhone() != null && merchant.getPhone().trim().length() > 0) {
                            orderText = itemView.getResources().getString(R.string.buying_restrictions).replace("{restrictions}", merchant.getPhone().trim());
                        }
                        String paidByText = null;
                        if(merchant.getMobile() != null && merchant.getMobile().trim().length() > 0) {
                            paidByText = itemView.getResources().getString(R.string.rebate_restrictions).replace("{restrictions}", merchant.getMobile().trim());
                        }
                        activityRef.get().showWarningDialog(orderText, paidByText, itemView.getResources().getString(R.string.button_i_understand), R.drawable.ic_v_cart_restrict);
                    }
                };
                merchant_restrictions.setOnClickListener(showDetails);
            }
            else {
                merchant_restrictions.setVisibility(View.GONE);
                merchant_restrictions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShortResource(itemView.getContext(), R.string.no_restrictions_for_merchant);
                    }
                });
            }

            merchant_desc.setText(merchant.getDescription());
            merchant_name.setText(merchant.getMessage());

            // The cover's playback URL is used first, then the contact's thumbnail. The
            // placeholder comes from the contact id only when falling back to the contact, and
            // from the merchant id otherwise, including when no image URL is found.
            MediaFile media = merchant.getCover();
            MediaFile2 source;
            String avatar = null;
            if(media != null && (source = media.getPlaybackSource()) != null) {
                avatar = source.getUrl();
            }
            int mainImagePlaceHolder = 0;
            if(avatar == null && merchant.getContact() != null) {
                avatar = merchant.getContact().getThumbnailUrl();
                mainImagePlaceHolder = EntityCache.getAvatarResId(activityRef.get(), merchant.getContact().getId());
            }
            else {
                mainImagePlaceHolder = EntityCache.getAvatarResId(activityRef.get(), merchant.getId());
            }
            DraweeLoader.getInstance().loadStringOrResourceWithShape(merchant_image, 300, avatar, mainImagePlaceHolder, new ImageOptions());

            // The merchant's own currency comes from a non-blank subtitle. Otherwise it comes from
            // the country code held in getShippingMethod.
            String merchantCurrency = merchant.getSubtitle();
            if(merchantCurrency != null && merchantCurrency.trim().length() > 0) {
                merchantCurrency = merchant.getSubtitle();
            }
            else {
                merchantCurrency = CurrencyRates.currencyForCountry(merchant.getShippingMethod());
            }

            // nextMonthAmount, payLimitAmount, priceAmount
            BigDecimal[] amounts = {
                    BigDecimal.ZERO,
                    null,
                    null
            };

            // getUrl holds the pay-limit amount as a decimal string. It is scaled to 7 places
            // HALF_UP and run through convertRounded with the merchant currency and "TFC". A
            // non-numeric string throws NumberFormatException.
            BigDecimal cadCurrent = null;
            if(merchant.getUrl() != null) {
                cadCurrent = new BigDecimal(merchant.getUrl()).setScale(7, RoundingMode.HALF_UP);
                if(cadCurrent != null) {
                    amounts[1] = CurrencyRates.convertRounded(cadCurrent.toPlainString(), merchantCurrency , "TFC", false);
                }
            }

            BigDecimal usdCurrent = null;
            // getPrice is handled the same way and fills the price slot. usdCurrent stays null
            // when there is no price, which the sold-out check below counts as sold out.
            if(merchant.getPrice() != null) {
                usdCurrent = new BigDecimal(merchant.getPrice()).setScale(7, RoundingMode.HALF_UP);
                if(usdCurrent != null) {
                    amounts[2] = CurrencyRates.convertRounded(usdCurrent.toPlainString(), merchantCurrency , "TFC", false);
                }
            }

            // The next-month slot stays zero when the merchant has no next-month amount.
            if(merchant.getNextMonthAmount() != null) {
                BigDecimal nextCurrent = new BigDecimal(merchant.getNextMonthAmount()).setScale(7, RoundingMode.HALF_UP);
                if(nextCurrent != null) {
                    amounts[0] = CurrencyRates.convertRounded(nextCurrent.toPlainString(), merchantCurrency, "TFC", false);
                }
            }

            // Stock is taken from getStock and the current count from getViews. The two are
            // compared to tell an untouched allocation from a used one.
            int originalStock = merchant.getStock();
            int currentStock = merchant.getViews();

            // The net amount is rounded to 2 places. Zero or no amount sends the availability text
            // down the simple branch below.
            BigDecimal totalAmount = BigDecimal.ZERO;
            if(merchant.getNetAmount() != null) {
                totalAmount = new BigDecimal(merchant.getNetAmount()).setScale(2, RoundingMode.HALF_UP);
            }
            // Button background and text color are reset each bind before the promo or sold-out
            // cases change them.
            merchant_pay.setBackgroundResource(R.drawable.btn_black);
            percent_remaining.setTextColor(-10395295);

            // A promo wins over every other case: dark blue pay button, stock taken from the promo
            // quantity, and the promo end date shown.
            if(merchant.getQuantityPromo() != null) {
                merchant_pay.setBackgroundResource(R.drawable.btn_blue_dark);
                currentStock = merchant.getQuantityPromo().getQuantity();
                percent_remaining.setText("PROMO: until " + dateFormat.format(merchant.getQuantityPromo().getEndDate()));
            }
            else if(totalAmount.compareTo(BigDecimal.ZERO) <= 0 || originalStock == currentStock) {
                if(amounts[2] == null || amounts[2].compareTo(BigDecimal.ZERO) <= 0) {
                    percent_remaining.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.dark_red));
                    percent_remaining.setText(itemView.getResources().getString(R.string.sold_out));
                }
                else {
                    percent_remaining.setText(amounts[2].setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + " " + merchantCurrency + " available");
                }
                currentStock = originalStock;
            }
            else {
                BigDecimal priceAmount = amounts[2] != null ? amounts[2] : BigDecimal.ZERO;
                // Remaining amount = total - (payLimit - price), with a missing pay limit counted
                // as zero. Example: total 50, pay limit 30 and price 20 give 50 - 10 = 40
                // available.
                BigDecimal leftAmount = totalAmount.subtract((amounts[1] != null ? amounts[1] : BigDecimal.ZERO).subtract(priceAmount));
                if(leftAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    leftAmount = BigDecimal.ZERO;
                }

                // When the remaining amount is clamped to zero, the price itself is what is shown.
                // Example: total 5, pay limit 30 and price 10 give -15, clamped to 0, so 10 - 0 =
                // 10 is shown as available. A price of 0 shows sold out.
                BigDecimal kumulatedAmount = priceAmount.subtract(leftAmount);
                if (leftAmount.compareTo(BigDecimal.ZERO) > 0) {
                    percent_remaining.setText(leftAmount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + " " + merchantCurrency + " available");
                } else {
                    if (kumulatedAmount.compareTo(BigDecimal.ZERO) <= 0) {
                        percent_remaining.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.dark_red));
                        percent_remaining.setText(itemView.getResources().getString(R.string.sold_out));
                    } else {
                        percent_remaining.setText(kumulatedAmount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + " " + merchantCurrency + " available");
                    }
                    currentStock = originalStock;
                }
            }

            merchant_pay.setText(R.string.pay);

            merchant_pay.setEnabled(true);
            merchant_pay.setVisibility(View.VISIBLE);

            // Counts any non-null brand, blank included, unlike the blank check that shows the
            // online-order link.
            boolean hasOrderOnline = merchant.getBrand() != null;
            // True when the next-month amount is zero or below, including the default zero when
            // the merchant has none.
            boolean next = amounts[0].compareTo(BigDecimal.ZERO) <= 0;
            boolean isSoldOut = false;
            // Sold out means the converted price is below 1, or the raw price is missing, zero or
            // less. A promo clears the flag again just below.
            if(amounts[2] != null && amounts[2].compareTo(new BigDecimal(1)) < 0) {
                isSoldOut = true;
            }
            else if(usdCurrent == null || usdCurrent.compareTo(BigDecimal.ZERO) <= 0) {
                isSoldOut = true;
            }

            if(merchant.getQuantityPromo() != null) {
                isSoldOut = false;
            }

            soldout_wrapper.setVisibility(View.GONE);
            // The sold-out overlay needs all three: no online order, sold out, and no next-month
            // amount.
            if(!hasOrderOnline && isSoldOut && next) {
                soldout_wrapper.setVisibility(View.VISIBLE);
            }
            // A sold-out card replaces the availability line with the next-month message in red,
            // rendered as HTML. Pay limits over 100 are cut to whole units with toBigInteger,
            // while smaller ones print in full. Example: 250.75 prints "250" and 80.5 prints
            // "80.5". The date comes from the merchant's end and start dates.
            if(isSoldOut) {
                BigDecimal payLimit = amounts[1] != null ? amounts[1] : BigDecimal.ZERO;
                String next_month = itemView.getResources().getString(R.string.merchant_next_month_amount_fiat)
                        .replace("{amount}", (payLimit.compareTo(new BigDecimal(100)) > 0 ? payLimit.toBigInteger().toString() : payLimit.toPlainString()))
                        .replace("{crcy}", merchantCurrency)
                        .replace("{date}", FormatUtils.renewalDateLabel(merchant.getEndDate(), merchant.getStartDate())
                        );
                percent_remaining.setText(Html.fromHtml(next_month));
                percent_remaining.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.dark_red));
            }

            if(merchant.getShippingMethod() != null) {
                country_image.setVisibility(View.VISIBLE);
                AppUtils.loadFlagImage(itemView.getContext(), country_image, merchant.getShippingMethod(), null, false);
            }
            else {
                country_image.setVisibility(View.GONE);
            }

            // A card that cannot be shared hides the pay button and the availability line but
            // keeps their space.
            if(!merchant.isShareable()) {
                merchant_pay.setVisibility(View.INVISIBLE);
                percent_remaining.setVisibility(View.INVISIBLE);
            }
            else {
                merchant_pay.setVisibility(View.VISIBLE);
                percent_remaining.setVisibility(View.VISIBLE);
            }
            boolean isVisible = !isSoldOut && merchant.isVisible();

            // A new listener is built on every bind, so it always holds this bind's stock, which
            // may be the promo quantity, the original stock or the views count, along with the
            // visibility flag and currency.
            merchant_pay.setOnClickListener(new PayClickListener(this, merchant, currentStock, isVisible, merchantCurrency, item));
        }

        /**
         * Only the online-order link does anything here. OrderTokenTask returns an offer. A
         * description is shown as a message. Otherwise, when a URL exists, a list price leads to a
         * spending-limit notice whose OK opens the URL: the sale price left if above zero, or a
         * spent-all notice if not. With no list price, the URL opens directly. An offer with
         * neither description nor URL does nothing.
         */
        @Override
        protected void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            Entity merchant = (Post) item.getSource();
            if (view.getId() == R.id.order_online) {
                OrderTokenTask orderTokenTask = new OrderTokenTask(activityRef.get(), merchant.getId(), new OrderTokenTask.OrderTokenListener() {
                    @Override
                    public void onOrderToken(Offer offer) {
                        if (activityRef.get() == null) {
                            return;
                        }

                        if (offer.getDescription() != null) {
                            activityRef.get().showMessageDialogSimple(offer.getDescription(), "", R.drawable.ic_v_tfc);
                        } else if (offer.getUrl() != null) {
                            if (offer.getListPrice() != null) {

                                if (offer.getSalePrice().compareTo(BigDecimal.ZERO) > 0) {
                                    String txt = "You can spend up to " + offer.getSalePrice() + " " + offer.getTitle() + " at this location for today.<br>Any amount above that will require your credit card";
                                    activityRef.get().showSmallPositiveDialog(txt, "(merchant limitations may apply)", itemView.getResources().getString(R.string.button_ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.openUrlInCustomTab(activityRef.get(), offer.getUrl());
                                        }
                                    });
                                } else {
                                    String txt = "You have spent all of your " + offer.getListPrice() + " " + offer.getTitle() + " at this location for today.<br>Payment will require your credit card";
                                    activityRef.get().showSmallPositiveDialog(txt, "(merchant limitations may apply)", itemView.getResources().getString(R.string.button_ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.openUrlInCustomTab(activityRef.get(), offer.getUrl());
                                        }
                                    });
                                }
                            } else {
                                AppUtils.openUrlInCustomTab(activityRef.get(), offer.getUrl());
                            }
                        }
                    }
                });
                orderTokenTask.start();
            }
        }

        /**
         * A long press on the whole card with a Post source opens the merchant options sheet and
         * consumes the event. Feature and unfeature mark all three pager tabs for refresh and
         * rebind this list without fetching it again. The QR options open the QR screen, with the
         * rebate or item-bonus flag for the matching option. Cards whose source is not a Post
         * return false, and other views fall back to the base handling.
         */
        @Override
        protected boolean onItemLongClick(final View view, final cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            if (view.getId() == itemView.getId()) {
                if(item.getSource() instanceof Post) {
                    final Post merchant = (Post) item.getSource();
                    final BottomSheetListFragment sheet = PopupOptions.merchantOptions(activityRef.get(), merchant);
                    sheet.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String reference, QuickAction selectedAction) {
                            if ("feature".equals(selectedAction.getKey())) {
                                MerchantFeatureTask feature = new MerchantFeatureTask(activityRef.get(), merchant, true, new MerchantFeatureTask.MerchantUpdateCallback() {
                                    @Override
                                    public void onMerchantUpdated(Post updated) {
                                        if (updated != null) {
                                            ToastUtil.showShortText(activityRef.get(), "Featured!");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_0");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_1");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_2");
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showShortText(activityRef.get(), "Failed to feature");
                                        }
                                    }
                                });
                                feature.start();
                            } else if ("unfeature".equals(selectedAction.getKey())) {
                                MerchantFeatureTask feature = new MerchantFeatureTask(activityRef.get(), merchant, false, new MerchantFeatureTask.MerchantUpdateCallback() {
                                    @Override
                                    public void onMerchantUpdated(Post updated) {
                                        if (updated != null) {
                                            ToastUtil.showShortText(activityRef.get(), "Un-Featured!");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_0");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_1");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_2");
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showShortText(activityRef.get(), "Failed to unfeature");
                                        }
                                    }
                                });
                                feature.start();
                            } else if ("qrcode".equals(selectedAction.getKey())) {
                                Intent intent = new Intent(activityRef.get(), MerchantQRCodeActivity.class);
                                intent.putExtra(Post.class.getSimpleName(), merchant);
                                activityRef.get().startActivity(intent);
                            } else if ("rebate_qrcode".equals(selectedAction.getKey())) {
                                Intent intent = new Intent(activityRef.get(), MerchantQRCodeActivity.class);
                                intent.putExtra(Post.class.getSimpleName(), merchant);
                                intent.putExtra("forRebate", true);
                                activityRef.get().startActivity(intent);
                            } else if ("item_bonus_qrcode".equals(selectedAction.getKey())) {
                                Intent intent = new Intent(activityRef.get(), MerchantQRCodeActivity.class);
                                intent.putExtra(Post.class.getSimpleName(), merchant);
                                intent.putExtra("forItemBonus", true);
                                activityRef.get().startActivity(intent);
                            }
                        }
                    });
                    sheet.showSheet(activityRef.get().getSupportFragmentManager());
                    return true;
                }
                return false;
            }
            return super.onItemLongClick(view, item);
        }
    }

    /**
     * Merchant card for unlimited mode, with three pay buttons: a stablecoin chosen by the
     * merchant's country, XLM, and TFC, which only shows a coming-soon dialog.
     */
    public class ViewHolderMerchantUnlimited extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {

        @BindView(R.id.merchant_name)
        TextView merchant_name;
        @BindView(R.id.merchant_desc)
        TextView merchant_desc;
        @BindView(R.id.merchant_image)
        ImageView merchant_image;
        @BindView(R.id.merchant_location)
        View merchant_location;
        @BindView(R.id.merchant_location_icon)
        ImageView merchant_location_icon;
        @BindView(R.id.merchant_website)
        View merchant_website;
        @BindView(R.id.merchant_website_icon)
        ImageView merchant_website_icon;
        @BindView(R.id.merchant_pay)
        TextView merchant_pay;
        @BindView(R.id.merchant_pay_stable)
        TextView merchant_pay_stable;
        @BindView(R.id.merchant_pay_xlm)
        TextView merchant_pay_xlm;
        @BindView(R.id.country_image)
        ImageView country_image;

        public ViewHolderMerchantUnlimited(ViewGroup viewGroup) {
            super(viewGroup, R.layout.merchant_card_item_new);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact currentUser, Room communityRoom) {
            Post merchant = (Post) item.getSource();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // The stablecoin label uses the legacy currency mapping for the merchant's country
            // code. The same mapping is used again when that button is clicked.
            String stablecoinCurrency = CurrencyRates.legacyCurrencyForCountry(merchant.getShippingMethod());
            merchant_pay_stable.setText(itemView.getResources().getString(R.string.pay_crypto).replace("{crypto}", stablecoinCurrency));
            merchant_pay_xlm.setText(itemView.getResources().getString(R.string.pay_crypto).replace("{crypto}", "XLM"));
            merchant_pay.setText(itemView.getResources().getString(R.string.pay_crypto).replace("{crypto}", "TFC"));

            if(merchant.hasFullName()) {
                merchant_location.setVisibility(View.VISIBLE);
                ColorUtils.tintDrawable(merchant_location_icon.getDrawable(), -10395295);
                merchant_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(rangeListener != null) {
                            rangeListener.onItemRangeChanged(item, getAdapterPosition(), R.id.merchant_location);
                        }
                    }
                });
            }
            else {
                merchant_location.setVisibility(View.GONE);
                ColorUtils.tintDrawable(merchant_location_icon.getDrawable(), -986896);
                merchant_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showShortResource(itemView.getContext(), R.string.no_location_available_at_the_moment);
                    }
                });
            }

            if(merchant.getLocation() != null && merchant.getLocation().trim().length() > 0) {
                merchant_website.setVisibility(View.VISIBLE);
                ColorUtils.tintDrawable(merchant_website_icon.getDrawable(), -10395295);
                merchant_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUrlInCustomTab(activityRef.get(), merchant.getLocation());
                    }
                });
            }
            else {
                merchant_website.setVisibility(View.GONE);
                ColorUtils.tintDrawable(merchant_website_icon.getDrawable(), -986896);
                merchant_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showShortResource(itemView.getContext(), R.string.no_website_available_at_the_moment);
                    }
                });
            }

            merchant_desc.setText(merchant.getDescription());
            merchant_name.setText(merchant.getMessage());

            MediaFile media = merchant.getCover();
            MediaFile2 source;
            String avatar = null;
            if(media != null && (source = media.getPlaybackSource()) != null) {
                avatar = source.getUrl();
            }
            int mainImagePlaceHolder = 0;
            if(avatar == null && merchant.getContact() != null) {
                avatar = merchant.getContact().getThumbnailUrl();
                mainImagePlaceHolder = EntityCache.getAvatarResId(activityRef.get(), merchant.getContact().getId());
            }
            else {
                mainImagePlaceHolder = EntityCache.getAvatarResId(activityRef.get(), merchant.getId());
            }
            DraweeLoader.getInstance().loadStringOrResourceWithShape(merchant_image, 300, avatar, mainImagePlaceHolder, new ImageOptions());

            // Button backgrounds are made from packed color ints by the app's drawable helper. The
            // holder itself is the click listener for all three.
            merchant_pay.setBackground(AppUtils.getTeamNoStrokeDrawable(itemView.getContext(), -6381922));
            merchant_pay.setOnClickListener(this);

            merchant_pay_xlm.setBackground(AppUtils.getTeamNoStrokeDrawable(itemView.getContext(), -12951131));
            merchant_pay_xlm.setOnClickListener(this);

            merchant_pay_stable.setBackground(AppUtils.getTeamNoStrokeDrawable(itemView.getContext(), -2075648));
            merchant_pay_stable.setOnClickListener(this);

            if(merchant.getShippingMethod() != null) {
                country_image.setVisibility(View.VISIBLE);
                AppUtils.loadFlagImage(itemView.getContext(), country_image, merchant.getShippingMethod(), null, false);
            }
            else {
                country_image.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            // Stablecoin and XLM payments need a PayMerchantActivity host and a Post source. Rows
            // with a negative id, such as the store-link row search can add, open their title as a
            // URL. Real merchants open the payment flow in the chosen currency and switch the home
            // tab to 0.
            if(view.getId() == R.id.merchant_pay_stable) {
                if(activityRef.get() == null || !(activityRef.get() instanceof PayMerchantActivity) || item == null || !(item.getSource() instanceof Post)) {
                    return;
                }

                Post filter = (Post) item.getSource();
                if(filter.getId() < 0L) {
                    if(filter.getTitle() != null) {
                        AppUtils.openUrlInCustomTab(activityRef.get(), filter.getTitle());
                    }
                }
                else {
                    String stablecoinCurrency = CurrencyRates.legacyCurrencyForCountry(filter.getShippingMethod());
                    ((PayMerchantActivity)activityRef.get()).openPayment(filter, false, false, stablecoinCurrency);
                    ((PayMerchantActivity)activityRef.get()).setHomeTab(0);
                }
            }
            else if(view.getId() == R.id.merchant_pay_xlm) {
                if(activityRef.get() == null || !(activityRef.get() instanceof PayMerchantActivity) || item == null || !(item.getSource() instanceof Post)) {
                    return;
                }

                Post filter = (Post) item.getSource();
                if(filter.getId() < 0L) {
                    if(filter.getTitle() != null) {
                        AppUtils.openUrlInCustomTab(activityRef.get(), filter.getTitle());
                    }
                }
                else {
                    String crypto = "XLM";
                    ((PayMerchantActivity)activityRef.get()).openPayment(filter, false, false, crypto);
                    ((PayMerchantActivity)activityRef.get()).setHomeTab(0);
                }
            }
            else if(view.getId() == R.id.merchant_pay) {
                // The TFC button never starts a payment. It only shows the coming-soon message.
                if(activityRef.get() == null || !(activityRef.get() instanceof PayMerchantActivity)) {
                    return;
                }

                activityRef.get().showMessageDialogSimple("1 TFC = coming soon*…", itemView.getResources().getString(R.string.tfc_unlimited_coming_soon).replace("{crypto}", "TFC") , R.drawable.ic_v_tfc);
            }
        }

        /**
         * Same options sheet as the normal card. Feature changes mark the three pager tabs for
         * refresh, and the QR options open the QR screen.
         */
        @Override
        protected boolean onItemLongClick(final View view, final cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            if (view.getId() == itemView.getId()) {
                if(item.getSource() instanceof Post) {
                    final Post merchant = (Post) item.getSource();
                    final BottomSheetListFragment sheet = PopupOptions.merchantOptions(activityRef.get(), merchant);
                    sheet.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String reference, QuickAction selectedAction) {
                            if ("feature".equals(selectedAction.getKey())) {
                                MerchantFeatureTask feature = new MerchantFeatureTask(activityRef.get(), merchant, true, new MerchantFeatureTask.MerchantUpdateCallback() {
                                    @Override
                                    public void onMerchantUpdated(Post updated) {
                                        if (updated != null) {
                                            ToastUtil.showShortText(activityRef.get(), "Featured!");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_0");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_2");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_1");
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showShortText(activityRef.get(), "Failed to feature");
                                        }
                                    }
                                });
                                feature.start();
                            } else if ("unfeature".equals(selectedAction.getKey())) {
                                MerchantFeatureTask feature = new MerchantFeatureTask(activityRef.get(), merchant, false, new MerchantFeatureTask.MerchantUpdateCallback() {
                                    @Override
                                    public void onMerchantUpdated(Post updated) {
                                        if (updated != null) {
                                            ToastUtil.showShortText(activityRef.get(), "Un-Featured!");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_0");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_2");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_1");
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showShortText(activityRef.get(), "Failed to unfeature");
                                        }
                                    }
                                });
                                feature.start();
                            } else if ("qrcode".equals(selectedAction.getKey())) {
                                Intent intent = new Intent(activityRef.get(), MerchantQRCodeActivity.class);
                                intent.putExtra(Post.class.getSimpleName(), merchant);
                                activityRef.get().startActivity(intent);
                            } else if ("rebate_qrcode".equals(selectedAction.getKey())) {
                                Intent intent = new Intent(activityRef.get(), MerchantQRCodeActivity.class);
                                intent.putExtra(Post.class.getSimpleName(), merchant);
                                intent.putExtra("forRebate", true);
                                activityRef.get().startActivity(intent);
                            } else if ("item_bonus_qrcode".equals(selectedAction.getKey())) {
                                Intent intent = new Intent(activityRef.get(), MerchantQRCodeActivity.class);
                                intent.putExtra(Post.class.getSimpleName(), merchant);
                                intent.putExtra("forItemBonus", true);
                                activityRef.get().startActivity(intent);
                            }
                        }
                    });
                    sheet.showSheet(activityRef.get().getSupportFragmentManager());
                    return true;
                }
                return false;
            }
            return super.onItemLongClick(view, item);
        }
    }

    /**
     * Merchant card for full-pay mode. It shows the amount available to the user in the local
     * currency and offers a credit payment and a bonus-credit payment, each opened through a QR
     * screen.
     */
    public class ViewHolderMerchantFullPay extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {

        @BindView(R.id.merchant_name)
        TextView merchant_name;
        @BindView(R.id.merchant_desc)
        TextView merchant_desc;
        @BindView(R.id.merchant_image)
        ImageView merchant_image;
        @BindView(R.id.merchant_location)
        View merchant_location;
        @BindView(R.id.merchant_location_icon)
        ImageView merchant_location_icon;
        @BindView(R.id.merchant_website)
        View merchant_website;
        @BindView(R.id.merchant_website_icon)
        ImageView merchant_website_icon;
        @BindView(R.id.merchant_pay)
        Button merchant_pay;
        @BindView(R.id.merchant_pay_bonus)
        Button merchant_pay_bonus;
        @BindView(R.id.percent)
        TextView percent;
        @BindView(R.id.percent_remain)
        TextView percent_remain;
        @BindView(R.id.accepts)
        TextView accepts;
        @BindView(R.id.country_image)
        ImageView country_image;

        public ViewHolderMerchantFullPay(ViewGroup viewGroup) {
            super(viewGroup, R.layout.merchant_card_item_full_pay);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact currentUser, Room communityRoom) {
            Post merchant = (Post) item.getSource();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            if(merchant.hasFullName()) {
                merchant_location.setVisibility(View.VISIBLE);
                ColorUtils.tintDrawable(merchant_location_icon.getDrawable(), -10395295);
                merchant_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(rangeListener != null) {
                            rangeListener.onItemRangeChanged(item, getAdapterPosition(), R.id.merchant_location);
                        }
                    }
                });
            }
            else {
                merchant_location.setVisibility(View.GONE);
                ColorUtils.tintDrawable(merchant_location_icon.getDrawable(), -986896);
                merchant_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showShortResource(itemView.getContext(), R.string.no_location_available_at_the_moment);
                    }
                });
            }

            if(merchant.getLocation() != null && merchant.getLocation().trim().length() > 0) {
                merchant_website.setVisibility(View.VISIBLE);
                ColorUtils.tintDrawable(merchant_website_icon.getDrawable(), -10395295);
                merchant_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUrlInCustomTab(activityRef.get(), merchant.getLocation());
                    }
                });
            }
            else {
                merchant_website.setVisibility(View.GONE);
                ColorUtils.tintDrawable(merchant_website_icon.getDrawable(), -986896);
                merchant_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showShortResource(itemView.getContext(), R.string.no_website_available_at_the_moment);
                    }
                });
            }

            merchant_desc.setText(merchant.getDescription());
            merchant_name.setText(merchant.getMessage());

            MediaFile media = merchant.getCover();
            MediaFile2 source;
            String avatar = null;
            if(media != null && (source = media.getPlaybackSource()) != null) {
                avatar = source.getUrl();
            }
            int mainImagePlaceHolder = 0;
            if(avatar == null && merchant.getContact() != null) {
                avatar = merchant.getContact().getThumbnailUrl();
                mainImagePlaceHolder = EntityCache.getAvatarResId(activityRef.get(), merchant.getContact().getId());
            }
            else {
                mainImagePlaceHolder = EntityCache.getAvatarResId(activityRef.get(), merchant.getId());
            }
            DraweeLoader.getInstance().loadStringOrResourceWithShape(merchant_image, 300, avatar, mainImagePlaceHolder, new ImageOptions());

            // Both pay buttons start disabled on every bind. The spread check and the adapter's
            // credit balance below enable them separately.
            accepts.setVisibility(View.GONE);

            NamedItem countryAndState = AppPreferences.getCountryAndState(itemView.getContext());
            // Local currency from the saved country. When none is saved, null is passed to the
            // mapping.
            String crcy = CurrencyRates.currencyForCountry(countryAndState != null? countryAndState.getName() : null);

            percent.setVisibility(View.VISIBLE);
            percent_remain.setVisibility(View.VISIBLE);

            // The merchant's price range supplies the spread, scaled to 7 places with trailing
            // zeros removed.
            PriceRange merchantRange = merchant.getGeo();
            BigDecimal currentRange = null;
            if(merchantRange != null) {
                currentRange = new BigDecimal(merchantRange.getSpread()).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
            }

            merchant_pay.setEnabled(false);
            merchant_pay_bonus.setEnabled(false);
            merchant_pay.setVisibility(View.VISIBLE);
            merchant_pay.setOnClickListener(this);
            merchant_pay_bonus.setOnClickListener(this);

            percent.setText(R.string.available_for_you);
            // A positive spread is converted and shown with the local currency. Zero, a negative
            // spread or a missing range shows "0" and the currency.
            if(currentRange != null && currentRange.compareTo(BigDecimal.ZERO) > 0) {
                percent_remain.setText(CurrencyRates.convertRounded(currentRange.toPlainString(), crcy , "TFC", false).toPlainString() + " " + crcy);
            }
            else {
                percent_remain.setText("0 " + crcy);
            }
            // Bonus payment is enabled only when the range reports a spread above 0.001.
            if(merchantRange != null && merchantRange.isSpreadAbove(0.001F)) {
                merchant_pay_bonus.setEnabled(true);
            }
            merchant_pay.setText(itemView.getResources().getString(R.string.pay) + " (" + crcy + ")");

            // The plain pay button depends on the adapter-wide credit balance, so it turns on
            // after the credit callback rebinds.
            if(creditBalance != null && creditBalance.compareTo(BigDecimal.ZERO) > 0) {
                merchant_pay.setEnabled(true);
            }

            if(merchant.getShippingMethod() != null) {
                country_image.setVisibility(View.VISIBLE);
                AppUtils.loadFlagImage(itemView.getContext(), country_image, merchant.getShippingMethod(), null, false);
            }
            else {
                country_image.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            // Both buttons pass the merchant to their QR screen and use request code 54.
            if(view.getId() == R.id.merchant_pay) {
                Post merchant = (Post) item.getSource();
                Intent pay = new Intent(activityRef.get(), CreditPayQRCodeActivity.class);
                pay.putExtra(Post.class.getSimpleName(), merchant);
                activityRef.get().startActivityForResult(pay, 54);
            }
            else if(view.getId() == R.id.merchant_pay_bonus) {
                Post merchant = (Post) item.getSource();
                Intent pay = new Intent(activityRef.get(), BonusCreditPayQRCodeActivity.class);
                pay.putExtra(Post.class.getSimpleName(), merchant);
                activityRef.get().startActivityForResult(pay, 54);
            }
        }

        /**
         * Same options sheet and actions as the other merchant cards.
         */
        @Override
        protected boolean onItemLongClick(final View view, final cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            if (view.getId() == itemView.getId()) {
                if(item.getSource() instanceof Post) {
                    final Post merchant = (Post) item.getSource();
                    final BottomSheetListFragment sheet = PopupOptions.merchantOptions(activityRef.get(), merchant);
                    sheet.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String reference, QuickAction selectedAction) {
                            if ("feature".equals(selectedAction.getKey())) {
                                MerchantFeatureTask feature = new MerchantFeatureTask(activityRef.get(), merchant, true, new MerchantFeatureTask.MerchantUpdateCallback() {
                                    @Override
                                    public void onMerchantUpdated(Post updated) {
                                        if (updated != null) {
                                            ToastUtil.showShortText(activityRef.get(), "Featured!");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_0");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_1");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_2");
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showShortText(activityRef.get(), "Failed to feature");
                                        }
                                    }
                                });
                                feature.start();
                            } else if ("unfeature".equals(selectedAction.getKey())) {
                                MerchantFeatureTask feature = new MerchantFeatureTask(activityRef.get(), merchant, false, new MerchantFeatureTask.MerchantUpdateCallback() {
                                    @Override
                                    public void onMerchantUpdated(Post updated) {
                                        if (updated != null) {
                                            ToastUtil.showShortText(activityRef.get(), "Un-Featured!");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_0");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_1");
                                            RefreshFlags.markRefresh(activityRef.get(), MerchantsPagerFragment.TAG + "_2");
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showShortText(activityRef.get(), "Failed to unfeature");
                                        }
                                    }
                                });
                                feature.start();
                            } else if ("qrcode".equals(selectedAction.getKey())) {
                                Intent intent = new Intent(activityRef.get(), MerchantQRCodeActivity.class);
                                intent.putExtra(Post.class.getSimpleName(), merchant);
                                activityRef.get().startActivity(intent);
                            } else if ("rebate_qrcode".equals(selectedAction.getKey())) {
                                Intent intent = new Intent(activityRef.get(), MerchantQRCodeActivity.class);
                                intent.putExtra(Post.class.getSimpleName(), merchant);
                                intent.putExtra("forRebate", true);
                                activityRef.get().startActivity(intent);
                            } else if ("item_bonus_qrcode".equals(selectedAction.getKey())) {
                                Intent intent = new Intent(activityRef.get(), MerchantQRCodeActivity.class);
                                intent.putExtra(Post.class.getSimpleName(), merchant);
                                intent.putExtra("forItemBonus", true);
                                activityRef.get().startActivity(intent);
                            }
                        }
                    });
                    sheet.showSheet(activityRef.get().getSupportFragmentManager());
                    return true;
                }
                return false;
            }
            return super.onItemLongClick(view, item);
        }
    }

    /**
     * Header row of type 3, a message the user can dismiss. Its text depends on the mode, with
     * fullPay checked before unlimited here.
     */
    public class ViewHolderInfoDismissable extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {

        @BindView(R.id.info_text)
        TextView info_text;
        @BindView(R.id.dismiss)
        View dismiss;

        public ViewHolderInfoDismissable(ViewGroup viewGroup) {

            super(viewGroup, R.layout.merchant_info_dismissable_item);
        }

        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact currentUser, Room communityRoom) {
            // The saved country replaces the locale country whenever one is saved. It is only used
            // to pick the currency in unlimited mode.
            String merchantCountry = itemView.getResources().getConfiguration().locale.getCountry();
            NamedItem countryAndState = AppPreferences.getCountryAndState(itemView.getContext());
            if(countryAndState != null) {
                merchantCountry = countryAndState.getName();
            }

            if(fullPay) {
                info_text.setText(R.string.merchants_accept_crypto_message_full_pay);
                dismiss.setOnClickListener(this);
            }
            else if(unlimited) {
                String text = itemView.getResources().getString(R.string.merchants_accept_crypto_message_unlimited_no_tfc);
                String crcy = CurrencyRates.currencyForCountry(merchantCountry);

                // {crcyCents} is the rounded conversion of "1" times 100, with trailing zeros
                // removed. Example: 0.05 gives 5.00, which prints "5".
                text = text.replace("{crcy}", crcy)
                        .replace("{asset}", "TFC")
                        .replace("{crcyCents}", CurrencyRates.convertRounded("1", crcy , "TFC", true)
                                .multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString());

                info_text.setText(text);
                dismiss.setOnClickListener(this);
            }
            else {
                info_text.setText(R.string.merchants_accept_crypto_message);
                dismiss.setOnClickListener(this);
            }
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            // Dismissing writes false under the mode's key in a preferences file named after the
            // current user's nickname, so later searches by that user skip this header. The
            // adapter position is read before the row is removed, and then that single removal is
            // announced.
            if (view.getId() == R.id.dismiss) {
                if(fullPay) {
                    Contact currentUser = AppPreferences.getCurrentUserFromContext(activityRef.get());
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("SHOW_MERCHANTS_MESSAGE_FULL_PAY"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activityRef.get());
                    int position = getAdapterPosition();
                    items.remove(item);
                    notifyItemRemoved(position);
                }
                else if(unlimited) {
                    Contact currentUser = AppPreferences.getCurrentUserFromContext(activityRef.get());
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("SHOW_MERCHANTS_MESSAGE_UNLIMITED"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activityRef.get());
                    int position = getAdapterPosition();
                    items.remove(item);
                    notifyItemRemoved(position);
                }
                else {
                    Contact currentUser = AppPreferences.getCurrentUserFromContext(activityRef.get());
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("SHOW_MERCHANTS_MESSAGE"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activityRef.get());
                    int position = getAdapterPosition();
                    items.remove(item);
                    notifyItemRemoved(position);
                }
            }
        }
    }

    /**
     * Header row of type 4, which search adds only in unlimited mode. In full-pay mode it renders
     * the full-pay text, and in unlimited mode it renders the unlimited text with its amount
     * placeholders, both as HTML.
     */
    public class ViewHolderFullPaymentInfo extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {

        @BindView(R.id.info_text)
        TextView info_text;

        public ViewHolderFullPaymentInfo(ViewGroup viewGroup) {

            super(viewGroup, R.layout.merchant_full_payment_info_item);
        }

        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact currentUser, Room communityRoom) {
            String merchantCountry = itemView.getResources().getConfiguration().locale.getCountry();
            NamedItem countryAndState = AppPreferences.getCountryAndState(itemView.getContext());
            String crcy = CurrencyRates.currencyForCountry(countryAndState != null? countryAndState.getName() : merchantCountry);

            if(fullPay) {
                String text = itemView.getResources().getString(R.string.full_pay_info).replace("{crcy}", crcy);
                info_text.setText(Html.fromHtml(text));
            }
            else if(unlimited) {
                // Unlike the dismissable header, {crcyCents} keeps its trailing zeros here.
                // Example: 0.05 times 100 prints "5.00".
                String text = itemView.getResources().getString(R.string.unlimited_pay_info)
                        .replace("{crcy}", crcy)
                        .replace("{crcyAmount}", CurrencyRates.convertRounded("1", crcy , "TFC", false).toPlainString())
                        .replace("{crcyCents}", CurrencyRates.convertRounded("1", crcy , "TFC", true)
                                .multiply(new BigDecimal(100)).toPlainString())
                        .replace("{asset}", "TFC");
                info_text.setText(Html.fromHtml(text));
            }
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post item) {

        }
    }

    /**
     * Row of type 5 for merchants that need a newer app version. It shows the name, description
     * and image, plus an update button.
     */
    public class ViewHolderUpdateApp extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {
        @BindView(R.id.update_app) View update_app;

        @BindView(R.id.merchant_name)
        TextView merchant_name;
        @BindView(R.id.merchant_desc)
        TextView merchant_desc;
        @BindView(R.id.merchant_image)
        ImageView merchant_image;

        public ViewHolderUpdateApp(ViewGroup viewGroup) {

            super(viewGroup, R.layout.merchant_card_item_update_app);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact currentUser, Room communityRoom) {
            Post merchant = (Post) item.getSource();
            update_app.setOnClickListener(this);

            merchant_desc.setText(merchant.getDescription());
            merchant_name.setText(merchant.getMessage());

            MediaFile media = merchant.getCover();
            MediaFile2 source;
            String avatar = null;
            if(media != null && (source = media.getPlaybackSource()) != null) {
                avatar = source.getUrl();
            }
            int mainImagePlaceHolder = 0;
            if(avatar == null && merchant.getContact() != null) {
                avatar = merchant.getContact().getThumbnailUrl();
                mainImagePlaceHolder = EntityCache.getAvatarResId(activityRef.get(), merchant.getContact().getId());
            }
            else {
                mainImagePlaceHolder = EntityCache.getAvatarResId(activityRef.get(), merchant.getId());
            }
            DraweeLoader.getInstance().loadStringOrResourceWithShape(merchant_image, 300, avatar, mainImagePlaceHolder, new ImageOptions());
        }

        @Override
        protected void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            // The flag goes into the activity's current intent, or a new one when that is null.
            // The activity then sets RESULT_CANCELED with it, hides the keyboard and finishes, so
            // a caller that started it for a result gets requestUpdate back.
            if(view.getId() == R.id.update_app && activityRef.get() != null) {
                // Signal it is time to update
                Intent intent = activityRef.get().getIntent();
                if(intent == null) {
                    intent = new Intent();
                }

                intent.putExtra("requestUpdate", true);
                activityRef.get().setResult(Activity.RESULT_CANCELED, intent);
                activityRef.get().hideKeyboard(activityRef.get().getCurrentFocus());
                activityRef.get().finish();
            }
        }
    }

    /**
     * Every override throws AbstractMethodError, so any bind or click through an instance of this
     * type fails at run time.
     */
    public class ViewHolderMerchantNormal extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {
        protected ViewHolderMerchantNormal() {
            super(null, 0);
        }

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact currentUser, Room communityRoom) {
            throw new AbstractMethodError();
        }

        @Override
        protected void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            throw new AbstractMethodError();
        }
    }

    /**
     * A row with the same id is replaced with a new wrapper and rebound. With no match, a Room is
     * attached to the first Member row whose owner id equals the room id, and the whole list is
     * rebound. Any other entity without a match is ignored.
     */
    public void updateItem(Entity merchant) {
        cy.axiasoft.android.football.pandahaus.model.items.Post item = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        item.setSource(merchant);
        item.setId(merchant.getId());
        int index = items.indexOf(item);
        if(index >= 0) {
            items.set(index, item);
            notifyItemChanged(index);
        }
        else if(merchant instanceof Room) {
            Room community = (Room) merchant;
            for(cy.axiasoft.android.football.pandahaus.model.items.Post tmp : items) {
                if(tmp.getSource() != null && tmp.getSource() instanceof Member) {
                    Member socialCloud = (Member) tmp.getSource();
                    if(socialCloud.getOwnerId() != null && socialCloud.getOwnerId().equals(community.getId())) {
                        socialCloud.setWorkItem(community);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMerchantsLoaded(Pair<Boolean, List<Entity>> result, int startIndex, int endIndex) {
        // The list size before appending is where the new rows start, since they are added at the
        // end.
        loading = false;
        int countBespoke = countItems();

        int newItems = 0;
        for(Entity bespoke : result.second) {
            if(bespoke instanceof Post) {
                // In full-pay mode, and not unlimited, each merchant's stock is forced to 0, its
                // short name to "0" and its weight to "100" before it is wrapped.
                if(!unlimited && fullPay) {
                    ((Post) bespoke).setStock(0);
                    ((Post) bespoke).setShortName("" + 0);
                    ((Post) bespoke).setWeight("" + 100);
                }
            }
            cy.axiasoft.android.football.pandahaus.model.items.Post item = new cy.axiasoft.android.football.pandahaus.model.items.Post();
            item.setSource(bespoke);
            item.setId(bespoke.getId());
            // Ids already listed are skipped, so overlapping pages add nothing twice. Example:
            // items [info, footer] and three new ids give rows at 2 to 4 and
            // notifyItemRangeInserted(2, 3). With one id already present, the count is 2.
            if(items.indexOf(item) < 0) {
                newItems++;
                items.add(item);
            }
        }
        if(newItems > 0) {
            notifyItemRangeInserted(countBespoke, newItems);
        }
        // Only the first page scrolls to the top. The 50 ms delay lets the inserted rows lay out
        // first. A fast-scroll layout manager uses its own jumpToTop, and any other manager
        // scrolls to position 0.
        if(startIndex <= 1) {
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              if (recyclerHost != null && recyclerHost.getLayoutManager() instanceof FastScrollLinearLayoutManager) {
                                                  ((FastScrollLinearLayoutManager) recyclerHost.getLayoutManager()).jumpToTop();
                                              } else if(recyclerHost != null) {
                                                  recyclerHost.getLayoutManager().scrollToPosition(0);
                                              }
                                          }
                                      },
                    50L);
        }

        // When more pages exist, the footer is removed and the scroll listener takes over paging.
        // On the last page, a first page with no merchant rows keeps the footer in its empty
        // state. Any other last page removes the footer.
        if(result.first) {
            hasMore = true;
            removeLoadingItem();
        }
        else {
            hasMore = false;
            if(startIndex == 1 && countContentItems() <= 0) {
                state = ListItemState.STATE_EMPTY;
                refreshLoadingItem();
            }
            else {
                removeLoadingItem();
            }
        }

        if(recyclerHost != null) {
            recyclerHost.onPageChanged(false, 100);
        }
    }

    @Override
    public void onMerchantsFailed() {
        // Same handling as a failed load listener result: paging stops and the footer offers a
        // retry of the current page.
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        refreshLoadingItem();
        if(recyclerHost != null) {
            recyclerHost.onPageChanged(false, 100);
        }
    }

    /**
     * Resets and rebuilds the list in order: cancel the running page, go back to page 1, store the
     * query, refresh the options menu, clear the rows and announce the change so stale rows
     * disappear before the headers are added. The current user must be non-null because its
     * nickname names the preferences file. Example: unlimited mode with nothing dismissed gives
     * [dismissable, info, full-payment info], and full-pay mode gives only [info].
     */
    public void search(String searchString) {
        cancelLoad();
        page = 1;
        this.query = searchString;
        activityRef.get().invalidateOptionsMenu();
        items.clear();
        notifyDataSetChanged();

        Contact currentUser = AppPreferences.getCurrentUserFromContext(activityRef.get());
        // Both dismiss flags default to true when they were never written. The normal-mode message
        // is added only outside both special modes, and the unlimited one only in unlimited mode.
        if(PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("SHOW_MERCHANTS_MESSAGE"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activityRef.get())) {
            if(!unlimited && !fullPay) {
                cy.axiasoft.android.football.pandahaus.model.items.Post item = new cy.axiasoft.android.football.pandahaus.model.items.Post();
                item.setExpanded(true);
                item.setId(dismissableInfoId);
                items.add(item);
            }
        }
        if(PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("SHOW_MERCHANTS_MESSAGE_UNLIMITED"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activityRef.get())) {
            if(unlimited) {
                cy.axiasoft.android.football.pandahaus.model.items.Post item = new cy.axiasoft.android.football.pandahaus.model.items.Post();
                item.setExpanded(true);
                item.setId(dismissableInfoId);
                items.add(item);
            }
        }
        // The info header is always added, whatever the mode and the dismiss flags.
        cy.axiasoft.android.football.pandahaus.model.items.Post item = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        item.setExpanded(true);
        item.setId(infoId);
        items.add(item);
        if(unlimited) {
            item = new cy.axiasoft.android.football.pandahaus.model.items.Post();
            item.setExpanded(true);
            item.setId(fullPaymentInfoId);
            items.add(item);
        }
        this.notifyDataSetChanged();

        // For two specific values of this constant, a fixed store-link row with id -1000 is
        // appended. Its title holds the link, which the unlimited card opens for negative ids, and
        // the same link is passed to AppUtils.setTitleText.
        Long teamId = ConstantsHolder.DEFAULT_LONG;
        if(new Long(4L).equals(teamId)) {
            Post logo = new Post();
            logo.setId(-1000L);
            logo.setMessage("Harbor City Club");
            logo.setDescription("Official Store");
            logo.setTitle("https://shop.harbor-city.example/");
            AppUtils.setTitleText(activityRef.get(), "https://shop.harbor-city.example/");
            items.add(new cy.axiasoft.android.football.pandahaus.model.items.Post(logo));
            this.notifyDataSetChanged();
        }
        else if(new Long(412L).equals(teamId)) {
            Post logo = new Post();
            logo.setId(-1000L);
            logo.setMessage("RIVERSIDE CLUB");
            logo.setDescription("Official Store");
            logo.setTitle("https://store.riverside-club.example/");
            AppUtils.setTitleText(activityRef.get(), "https://store.riverside-club.example/");
            items.add(new cy.axiasoft.android.football.pandahaus.model.items.Post(logo));
            this.notifyDataSetChanged();
        }

        // The first page request runs last, after the header rows are in place, so merchant rows
        // are appended below them.
        loadPage(page);
    }

    /**
     * Appends one merchant row after the listed ones, unless a row with its id is already listed.
     */
    public void addItem(Entity merchant) {
        cy.axiasoft.android.football.pandahaus.model.items.Post item = new cy.axiasoft.android.football.pandahaus.model.items.Post();
        item.setSource(merchant);
        item.setId(merchant.getId());
        // The row goes at the very end, after the footer if the footer is listed.
        if (items.indexOf(item) < 0) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Accepts null, which makes location taps on the cards do nothing.
     */
    public void setRangeListener(OnItemRangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    private void clearReloadLoading() {
        // The flag is cleared only when no paging task exists or it has finished, so a reload that
        // ends while a page is loading leaves paging blocked until that page reports.
        if(loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loading = false;
        }
    }

    /**
     * Fetches the current page again with the same query, country and mode options through a
     * separate task. Rows already listed are replaced by id, no rows are added, and the footer and
     * hasMore stay as they are. loading is set so scroll paging pauses, and clearReloadLoading
     * resets it on success or failure. The task is not stored in loadTask, so cancelLoad does not
     * stop it.
     */
    public void reloadMerchants() {
        NamedItem countryAndState = AppPreferences.getCountryAndState(activityRef.get());
        String country = null;
        if(countryAndState != null && countryAndState.getName() != null) {
            country = countryAndState.getName();
        }

        MerchantListTask.MerchantListCallback callback = new  MerchantListTask.MerchantListCallback(){
            @Override
            public void onMerchantsLoaded(Pair<Boolean, List<Entity>> result, int pageStart, int pageEnd) {
                for(Entity bespoke : result.second) {
                    if(bespoke instanceof Post) {
                        // The same full-pay overrides as in onMerchantsLoaded are applied, so
                        // reloaded rows match the ones first loaded.
                        if(!unlimited && fullPay) {
                            ((Post) bespoke).setStock(0);
                            ((Post) bespoke).setShortName("" + 0);
                            ((Post) bespoke).setWeight("" + 100);
                        }
                    }
                    cy.axiasoft.android.football.pandahaus.model.items.Post item = new cy.axiasoft.android.football.pandahaus.model.items.Post();
                    item.setSource(bespoke);
                    item.setId(bespoke.getId());
                    int index = items.indexOf(item);
                    if(index >= 0) {
                        items.set(index, item);
                    }
                }
                notifyDataSetChanged();
                clearReloadLoading();
            }

            @Override
            public void onMerchantsFailed() {
                clearReloadLoading();
            }
        };
        MerchantListTask reloadTask = new MerchantListTask(activityRef.get(), query, featuredOnly, country, callback);
        loading = true;
        if(!featuredOnly) {
            reloadTask.setIncludeFeatured(true);
        }
        if(unlimited){
            reloadTask.setUnlimitedPayment(Boolean.TRUE);
        }
        else if(fullPay) {
            reloadTask.setUnlimitedPayment(Boolean.TRUE);
            reloadTask.setLimitByUserLimit(true);
        }
        if(activityRef.get() != null && activityRef.get() instanceof PayMerchantActivity && ((PayMerchantActivity)activityRef.get()).getUserMerchant() != null) {
            reloadTask.withB2b();
        }
        reloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }
}
