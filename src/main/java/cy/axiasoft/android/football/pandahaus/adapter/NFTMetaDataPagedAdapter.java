/*
 * Drives a grid feed of NFT content for one team, with fixed section rows above product cards
 * fetched a page at a time. The sections are collections, featured NFTs, top sellers, an optional
 * ad, an optional chat entry and a search and sort bar. rebuildAndLoad lays out these rows and
 * loads page 1 through an NftTokenListTask that reports back to onResult or onFailure; other tasks
 * fill the collections, featured and ad rows and refresh only their row. One placeholder row at
 * the end shows loadState, and a scroll listener fetches more near the bottom. The inner holders
 * change shared state (search text, sort mode, selected collection) and call the reload methods.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ActivityNFT;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingDecoration;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemViewsBinder;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.NftCollectionTask;
import cy.axiasoft.android.football.pandahaus.tasks.NftTokenListTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.CustomLinearSnapHelper;
import cy.axiasoft.android.r360.core.assets.Listing2;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.assets.Sale;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Photo;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Rows are Post objects held in items. Section rows are told apart by negative sentinel ids, and
 * product rows carry a Product as their source. getItemViewType maps each row to a view type code,
 * and onCreateViewHolder turns that code into a holder.
 */
public class NFTMetaDataPagedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NftTokenListTask.NftTokenListCallback {
    /**
     * The state shown by the placeholder row. ViewHolderLoading reads it when it binds, so any
     * change must be followed by a rebind of that row, as ensureLoadingItem does.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;

    /**
     * hasMore is true when the last page reported further results, and loadingMore is true while a
     * page request is in flight. The scroll listener fetches only when hasMore is true and
     * loadingMore is false.
     */
    private boolean hasMore = false;
    private boolean loadingMore = false;

    /**
     * Host activity, used to create tasks, hide or show the keyboard, start screens and run timer
     * results on the UI thread.
     */
    private AbstractActivity activity;

    /**
     * Section row Posts. setTeam creates them with sentinel ids, and rebuildAndLoad places them in
     * items. adItem is not created in setTeam, so the ad row appears only once adItem has been
     * set.
     */
    Post topSellersHeader;

    Post collectionsHeader;
    Post featuredNftsHeader;
    Post adItem;
    Post chatItem;
    Post searchItem;

    /**
     * A single shared placeholder row for the loading, empty and error states. items holds at most
     * one copy of it because ensureLoadingItem checks indexOf before adding.
     */
    Post loadingItem;
    /**
     * Negative sentinel ids identify the fixed rows. getItemViewType tests them before the Product
     * check, so a row whose id equals one of them is drawn as that section.
     */
    Long loadingItemId = -300L;
    Long topSellersId = -400L;
    Long collectionsId = -500L;
    Long featuredNftsId = -600L;
    Long chatItemId = -700L;
    Long adItemId = -800L;
    Long searchItemId = -900L;

    /**
     * May be null: onResult and onFailure check it before stopping the refresh spinner.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * items holds every row in display order. pageItems holds only the product rows added by
     * onResult, so a first-page result can drop the old products with removeAll without touching
     * the section rows.
     */
    List<Post> items = new ArrayList<>();
    List<Post> pageItems = new ArrayList<>();

    /**
     * Must be a GridLayoutManager, because the scroll listener casts it to one to find the first
     * visible position.
     */
    RecyclerView.LayoutManager layoutManager;

    /**
     * Number of the last product page requested, starting at 1. loadNextPage and the load-more tap
     * raise it before the request, so after a failure it still names the page that failed.
     */
    int page = 1;
    /**
     * Receives the Product when a grid card or a top-seller entry is tapped; it may be null.
     */
    private ValueListener itemClickListener;

    FutbolBaseTeam team = null;
    /**
     * Starts empty. The search row sets it to null when the box is cleared, and to the typed text
     * once that text has at least three non-blank characters.
     */
    private String searchQuery = "";
    /**
     * When set, the placeholder's empty state lets it fill the message, action and image instead
     * of showing the default message.
     */
    private OnItemViewsBinder emptyStateListener = null;
    /**
     * When set, both the product pages and the featured list are filtered by this collection's
     * category id.
     */
    Listing2 selectedCollection = null;

    /**
     * Data behind the section rows. The loaders replace these values, and the matching holders
     * read them when they bind.
     */
    List<Product> topSellers = new ArrayList<>();
    List<Listing2> collections = new ArrayList<>();
    List<Product> featuredNfts = new ArrayList<>();
    Post2 adData = null;

    /**
     * Handles to running requests. While the collections, featured or ad handle is non-null, its
     * loader skips starting a new request.
     */
    LoadAdsTask adTask = null;
    NftCollectionTask collectionsTask = null;
    NftTokenListTask pageTask;
    NftTokenListTask featuredTask = null;

    /**
     * Both start true, so the collections and featured rows show their loaders until the first
     * result or failure arrives.
     */
    boolean collectionsLoading = true;
    boolean featuredLoading = true;

    /**
     * Sort modes for the search row: 0 shows all items, 1 only buy-now items and 2 only items with
     * offers. sortMode holds the current mode, and loadPage turns it into the task's buy-now and
     * offers flags.
     */
    int sortAll = 0;
    int sortBuyNow = 1;
    int sortOffers = 2;

    int sortMode = 0;


    /**
     * team must not be null, because setTeam reads its chat room. The constructor registers the
     * paging scroll listener and the span rule but adds no rows and starts no load; rebuildAndLoad
     * does both.
     */
    public NFTMetaDataPagedAdapter(AbstractActivity activity, RecyclerView recyclerView, GridLayoutManager layoutManager,
                              SwipeRefreshLayout refreshLayout, FutbolBaseTeam team) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.layoutManager = layoutManager;
        recyclerView.addOnScrollListener(scrollListener);
        // Product cards (type 6) take one span and every other row takes the full width. With a
        // span count of 2, products sit two to a line below full-width section rows.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if(getItemViewType(i) == 6){
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        setTeam(team);
    }

    /**
     * Starts the next page once the last visible position comes within prefetchCount of the end.
     * For example, with 20 rows, 6 visible and the first visible at 12, 6 + 12 = 18 is at least 20
     * - 2 = 18, so loadNextPage runs. loadingMore then blocks repeats until the result arrives.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int prefetchCount = 2;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = getItemCount();
            int firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();

            if (!loadingMore && hasMore && ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - prefetchCount))) {
                loadNextPage();
            }
        }
    };

    /**
     * Marks a fetch as in progress before the request, so further scroll events do not start a
     * second one. It then asks for the following page; loadPage uses the refresh flags only on
     * page 1.
     */
    private void loadNextPage() {
        loadingMore = true;
        loadPage(++page, true, true);
    }

    /**
     * Posts its work to the calling thread's looper instead of running it at once, so a Handler
     * needs a looper on that thread. When the placeholder is already in items it is rebound to
     * show the current loadState; otherwise it is appended and announced as the last row.
     */
    private void ensureLoadingItem() {
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                int index = items.indexOf(loadingItem);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    items.add(loadingItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Also deferred through a Handler, and it does nothing if the placeholder is not in items. It
     * and ensureLoadingItem are queued in call order, so the last one posted decides whether the
     * row stays.
     */
    private void removeLoadingItem() {
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                int index = items.indexOf(loadingItem);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }

    /**
     * Stops further paging and switches the placeholder to its error view, whose tap retries the
     * current page. The pull-to-refresh spinner is turned off 100 ms later.
     */
    @Override
    public void onFailure() {
        hasMore = false;
        loadingMore = false;
        loadState = ListItemState.STATE_WARN;
        ensureLoadingItem();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The placeholder test comes first, then the sentinel ids, then the Product source check. The
     * top-sellers row is type 0 while topSellers is empty, and the ad row is type 0 while adData
     * is null, so both render as EmptyHolder until their data exists. Position 0 of an empty list
     * also gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && items.size() <= 0) {
            return 0;
        } else {
            Post item = getItem(position);

            if (item.isPlaceholder()) {
                return 2;
            } else if(item.getId().equals(topSellersId)){
                return topSellers.size() > 0 ? 1 : 0;
            } else if(item.getId().equals(chatItemId)){
                return 7;
            } else if(item.getId().equals(searchItemId)){
                return 9;
            } else if(item.getId().equals(adItemId)){
                return adData != null ? 8 : 0;
            } else if(item.getId().equals(featuredNftsId)){
                return 4;
            } else if(item.getId().equals(collectionsId)){
                return 5;
            } else if(item.getSource() instanceof Product){
                return 6;
            }
            return 0;
        }
    }

    public String getSearchQuery() {
        return this.searchQuery;
    }

    /**
     * Returns null instead of throwing when position is outside 0 to size minus 1.
     */
    public Post getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Recreates every section row Post, so rows built for an earlier team are no longer the
     * objects that the loaders and rebuildAndLoad refer to; rebuildAndLoad must follow to put the
     * new ones into items. The chat row gets the team's chat room for the current language as its
     * source only when one exists.
     */
    public void setTeam(FutbolBaseTeam team) {
        this.team = team;
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingItemId);
        collectionsHeader = new Post();
        collectionsHeader.setId(collectionsId);
        featuredNftsHeader = new Post();
        featuredNftsHeader.setId(featuredNftsId);
        topSellersHeader = new Post();
        topSellersHeader.setId(topSellersId);
        Room chatRoom = team.getChatRoom(R360Application.getLanguage());
        chatItem = new Post();
        if(chatRoom != null) {
            chatItem.setSource(chatRoom);
        }
        chatItem.setId(chatItemId);

        searchItem = new Post();
        searchItem.setId(searchItemId);
    }

    /**
     * Every row is bound through MediaHolder.bind with its Post and position, passing null as the
     * third argument.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Post item = getItem(i);
        ((MediaHolder)holder).bind(item, i, null);
    }

    /**
     * Turns a code from getItemViewType into its holder. Type 2 is checked first, and any unknown
     * code falls back to EmptyHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ViewHolderLoading(parent);
        } else {
            if (viewType == 0) {
                return new EmptyHolder(parent);
            } else if (viewType == 6) {
                return new ViewHolderFeaturedNFTGrid(parent);
            } else if (viewType == 1) {
                return new ViewHolderTopSellers(parent);
            } else if (viewType == 5) {
                return new ViewHolderCollections(parent);
            } else if (viewType == 4) {
                return new ViewHolderFeaturedNfts(parent);
            } else if (viewType == 8) {
                return new ViewHolderAd(parent);
            } else if (viewType == 7) {
                return new ViewHolderChat(parent);
            } else if (viewType == 9) {
                return new ViewHolderSearch(parent);
            } else {
                return new EmptyHolder(parent);
            }
        }
    }

    /**
     * Full reset. It cancels every running task, clears all rows and re-adds the section rows in a
     * fixed order: collections, featured, top sellers, ad (when adItem is set), chat (when the
     * team has a room for the current language) and search. It then loads page 1 with collections
     * and featured items refreshed. Cancelling comes first because loadCollections,
     * loadFeaturedNfts and loadAds return early while their task field is still set.
     */
    public void rebuildAndLoad() {
        cancelTasks();
        page = 1;
        activity.hideKeyboard(activity.getCurrentFocus());
        activity.invalidateOptionsMenu();
        items.clear();
        pageItems.clear();
        //put ad item, chat item
        items.add(collectionsHeader);
        items.add(featuredNftsHeader);
        items.add(topSellersHeader);
        if(adItem != null) {
            items.add(adItem);
        }
        if (team.getChatRoom(R360Application.getLanguage()) != null) {
            items.add(chatItem);
        }
        items.add(searchItem);
        notifyDataSetChanged();
        loadPage(page, true, true);
    }

    /**
     * Lighter reload used by search and sort changes. Only the page task is cancelled and the
     * section rows stay, while loadPage(1, false, false) fetches products again without reloading
     * collections or featured items. The old product rows stay on screen until onResult removes
     * them for page 1.
     */
    public void reloadFromFirstPage() {
        if(pageTask != null){
            pageTask.cancel(true);
        }
        page = 1;
        activity.hideKeyboard(activity.getCurrentFocus());
        notifyDataSetChanged();
        refreshEnabled = false;
        loadPage(page, false, false);
    }

    public void setItemClickListener(ValueListener valueListener) {
        this.itemClickListener = valueListener;
    }

    public void onQueryChanged(String query) {

    }

    private boolean refreshEnabled = true;

    /**
     * Cancels the page, collections, ad and featured tasks. The last three fields are set to null
     * so their loaders can start a new request. pageTask stays set, and loadPage cancels it again
     * before replacing it.
     */
    private void cancelTasks(){
        if(pageTask != null){
            pageTask.cancel(true);
        }
        if(collectionsTask != null){
            collectionsTask.cancel(true);
            collectionsTask = null;
        }

        if(adTask != null){
            adTask.cancel(true);
            adTask = null;
        }

        if(featuredTask != null){
            featuredTask.cancel(true);
            featuredTask = null;
        }

    }

    /**
     * Every call first cancels the running page request. Page 1 also reloads
     * collections and featured NFTs when asked, and always tries the ad. The product list is
     * filtered by the selected collection's category id, the search text and the sort mode.
     */
    private void loadPage(int pageNo, boolean refreshTabsAndAds, boolean refreshFeatured) {
        // Set before ensureLoadingItem, so the placeholder rebinds as a spinner.
        loadState = ListItemState.STATE_LOADING;

        ensureLoadingItem();

        if(pageTask != null){
            pageTask.cancel(true);
        }

        // Set here as well, so a first-page load from rebuildAndLoad or reloadFromFirstPage also
        // blocks scroll-triggered fetches until its result arrives.
        loadingMore = true;

        Long collectionId = null;
        if(selectedCollection != null){
            collectionId = selectedCollection.getCategory().getId();
        }

        if(pageNo == 1){
            if(refreshTabsAndAds){
                loadCollections();
            }

            if(refreshFeatured){
                loadFeaturedNfts();
            }
            // Tried on every first-page load, but it returns at once while an earlier ad task is
            // still held in adTask.
            loadAds();
            // The flags follow sortMode: mode 1 gives buy-now true and offers false, mode 2 the
            // reverse, and mode 0 both false. searchQuery may be empty or null at this point. Both
            // branches build the same request; only page 1 adds the section loaders.
            pageTask = new NftTokenListTask(activity, null, collectionId, this);
            pageTask.setFilter(searchQuery).setBuyNow(sortMode == sortBuyNow).setWithOffers(sortMode == sortOffers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNo);
        } else{
            pageTask = new NftTokenListTask(activity, null, collectionId, this);
            pageTask.setFilter(searchQuery).setBuyNow(sortMode == sortBuyNow).setWithOffers(sortMode == sortOffers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNo);
        }

    }

    //update the progress item or load more items
    @Override
    public void onResult(Pair<Boolean, List<Product>> pair, int pageNo) {
        // pair.first tells whether more pages exist, and pair.second holds the products of page
        // pageNo; pair.second must not be null. Clearing loadingMore first lets the scroll
        // listener fetch again once this page is in.
        loadingMore = false;
        // A first-page result replaces the products. Only rows listed in pageItems are removed, so
        // the section rows and the placeholder stay.
        if (pageNo <= 1) {
            items.removeAll(pageItems);
            pageItems.clear();
        }

        // Each Product is wrapped in a Post that has the product's id and the Product as its
        // source, which getItemViewType turns into a type 6 card.
        for (Product m : pair.second) {
            Post item = new Post();
            item.setSource(m);
            item.setId(m.getId());
            items.add(item);
            pageItems.add(item);
        }

        // Rebinds every row, section rows included, since products may have been both removed and
        // appended.
        notifyDataSetChanged();
        refreshEnabled = true;
        // With more pages, the placeholder is removed and scrolling fetches the next page. Without
        // more, a first page that leaves no content rows turns the placeholder into the empty
        // state. For example, page 1 with no products leaves only section rows and the
        // placeholder, so countContentItems gives 0 and STATE_EMPTY is shown.
        if (pair.first) {
            hasMore = true;
            removeLoadingItem();
        } else {
            hasMore = false;
            if (pageNo == 1 && countContentItems() <= 0) {
                loadState = ListItemState.STATE_EMPTY;
                ensureLoadingItem();
            } else {
                removeLoadingItem();
            }
        }
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    // number of items that are neither the loading row nor one of the section rows
    private int countContentItems() {
        // Subtracts one for the placeholder and for each of the six section rows that is present.
        // Each section lookup builds a new Post holding only the sentinel id and relies on
        // Post.equals to match it with the row in items. For example, six section rows, the
        // placeholder and 10 products give 17 minus 7, which is 10.
        int count = items.size();
        if (count > 0) {
            count -= items.indexOf(loadingItem) >= 0 ? 1 : 0;
            Post topSellersContainer = new Post();
            topSellersContainer.setId(topSellersId);
            count -= items.indexOf(topSellersContainer) >= 0 ? 1 : 0;

            Post chatItemContainer = new Post();
            chatItemContainer.setId(chatItemId);
            count -= items.indexOf(chatItemContainer) >= 0 ? 1 : 0;

            Post searchItemContainer = new Post();
            searchItemContainer.setId(searchItemId);
            count -= items.indexOf(searchItemContainer) >= 0 ? 1 : 0;

            Post featuredNftContainer = new Post();
            featuredNftContainer.setId(featuredNftsId);
            count -= items.indexOf(featuredNftContainer) >= 0 ? 1 : 0;

            Post adItemContainer = new Post();
            adItemContainer.setId(adItemId);
            count -= items.indexOf(adItemContainer) >= 0 ? 1 : 0;

            Post collectionsContainer = new Post();
            collectionsContainer.setId(collectionsId);
            count -= items.indexOf(collectionsContainer) >= 0 ? 1 : 0;
        }

        return count;
    }

    /**
     * Requests an ad only when adItem exists, no ad task is held and the team has an ads room for
     * the current language. adTask is cleared only by cancelTasks, so at most one ad request
     * starts between two rebuildAndLoad calls.
     */
    private void loadAds() {
        if (adItem == null) {
            return;
        }

        if (adTask != null) {
            return;
        }

        Long adRoomId = null;
        if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null) {
            adRoomId = team.getAdsRoom(R360Application.getLanguage()).getId();
        }

        if (adRoomId != null) {
            adTask = new LoadAdsTask(activity, adRoomId, new String[]{"banner_active_150"}, new LoadAdsTask.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(List<Post2> ads) {
                    try {
                        if (ads != null && ads.size() > 0) {
                            // Picks one of the returned ads at random: with three ads, nextInt(3)
                            // gives index 0, 1 or 2. An empty or null list keeps any earlier
                            // adData.
                            adData = ads.get(new Random().nextInt(ads.size()));
                        }
                    } finally {
                        // Runs in finally, so the ad row is notified even when no ad came back.
                        // The change notice lets getItemViewType switch the row from type 0 to
                        // type 8 once adData is set.
                        notifyItemChanged(items.indexOf(adItem));
                    }
                }
            });
            adTask.start();
        }
    }

    /**
     * Fetches up to 50 featured collections in one request and refreshes only the collections row.
     * Unlike loadFeaturedNfts, it does not set collectionsLoading back to true, so on a later
     * reload the row keeps the previous list until the result arrives.
     */
    private void loadCollections() {
        if (collectionsTask != null) {
            return;
        }

        collectionsTask = new NftCollectionTask(activity, null, new NftCollectionTask.NftCollectionListener() {
            @Override
            public void onPageLoaded(Pair<Boolean, List<Listing2>> result, int pageNo) {
                try {
                    if (activity == null) {
                        return;
                    }
                    // An empty result keeps the previous collections. result.second must not be
                    // null.
                    if (result.second.size() > 0) {
                        collections = result.second;
                    }
                    notifyItemChanged(items.indexOf(collectionsHeader));
                } finally {
                    // The finally block clears the loading flag and the task field even after the
                    // early return, so the next loadCollections call can start a new task.
                    collectionsLoading = false;
                    collectionsTask = null;
                }
            }

            // A failure keeps the previous collections and clears the loading flag, so the row
            // then shows that list or its empty message.
            @Override
            public void onLoadFailed() {
                collectionsTask = null;
                collectionsLoading = false;
                notifyItemChanged(items.indexOf(collectionsHeader));
            }
        });

        collectionsTask.setPageSize(50).setFeatured().execute(1);
    }

    /**
     * Loads up to 30 featured products, filtered by the selected collection's category in the same
     * way as the page list, and refreshes only the featured row. featuredLoading is set first, so
     * a rebind in the meantime shows the loader.
     */
    private void loadFeaturedNfts() {
        if (featuredTask != null) {
            return;
        }
        Long collectionId = null;
        if (selectedCollection != null) {
            collectionId = selectedCollection.getCategory().getId();
        }

        featuredLoading = true;

        featuredTask = new NftTokenListTask(activity, null, collectionId, new NftTokenListTask.NftTokenListCallback() {
            @Override
            public void onFailure() {
                featuredTask = null;
                featuredLoading = false;
                notifyItemChanged(items.indexOf(featuredNftsHeader));
            }

            @Override
            public void onResult(Pair<Boolean, List<Product>> result, int pageNo) {
                try {
                    if (activity == null) {
                        return;
                    }
                    // A null list keeps the previous items, but an empty one replaces them, so the
                    // row then shows its empty message.
                    if (result.second != null) {
                        featuredNfts = result.second;
                    }
                    notifyItemChanged(items.indexOf(featuredNftsHeader));
                } finally {
                    featuredLoading = false;
                    featuredTask = null;
                }
            }
        });

        featuredTask.setPageSize(30).setFeatured(true).execute(1);

    }

    /**
     * Placeholder row at the end of the list. It shows one of four sub-views, chosen by the
     * adapter's loadState at bind time.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.loading)
        public View loading;

        @BindView(R.id.load_more)
        public View load_more;

        @BindView(R.id.empty)
        public View empty;

        @BindView(R.id.empty_view_message)
        public TextView empty_view_message;

        @BindView(R.id.empty_view_action)
        public TextView empty_view_action;

        @BindView(R.id.empty_view_image)
        public ImageView empty_view_image;

        @BindView(R.id.error)
        public View error;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.new_recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            // Everything is hidden first, because holders are reused and a view from an earlier
            // state would otherwise stay visible.
            empty.setVisibility(View.GONE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                // A set emptyStateListener fills the empty view's message, action and image;
                // otherwise only the default message is set.
                if (emptyStateListener != null) {
                    emptyStateListener.bindViews(empty_view_message, empty_view_action, empty_view_image);
                } else {
                    empty_view_message.setText(R.string.no_available_nfts);
                }

                empty.setVisibility(View.VISIBLE);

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
        public void onItemClick(View view, Post item) {
            // load_more raises page and fetches it, while error retries the page number held in
            // page. loadNextPage raised page before the failed request, so a failure while
            // fetching page 3 is retried as page 3. On page 1, the retry also reloads collections
            // and featured items.
            if (view.getId() == R.id.load_more) {

                loadPage(++page, true, true);

            } else if (view.getId() == R.id.error) {
                loadPage(page, true, true);
            }
        }
    }

    /**
     * Product card in the grid (type 6); the row's source must be a Product.
     */
    public class ViewHolderFeaturedNFTGrid extends MediaHolder<Post> {

        @BindView(R.id.image)
        SimpleDraweeView image;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.collection)
        TextView collection;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.offer)
        TextView offer;

        @BindView(R.id.collection_wrapper)
        View collection_wrapper;

        @BindView(R.id.verified)
        View verified;

        @BindView(R.id.like_image)
        ImageView like_image;

        @BindView(R.id.likes)
        TextView likes;

        public ViewHolderFeaturedNFTGrid(ViewGroup parent) {
            super(parent, R.layout.nft_featured_item_grid);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            Product nft = (Product) item.getSource();

            // The heart icon follows isVerified, and the count beside it shows getSupply.
            if(nft.isVerified()){
                like_image.setImageResource(R.drawable.ic_v_heart_red);
            } else{
                like_image.setImageResource(R.drawable.ic_v_heart_o);
            }
            likes.setText(nft.getSupply());

            // The display name comes from the parsed metadata's name key; optString gives an empty
            // string when that key is absent.
            final JSONObject json = nft.parseMetadata();
            name.setText(json.optString("name"));

            if (nft.getAttribute() != null) {
                collection_wrapper.setVisibility(View.VISIBLE);
                collection.setText(nft.getAttribute().getDescription());
                if (nft.getAttribute().isPublished()) {
                    verified.setVisibility(View.VISIBLE);
                } else {
                    verified.setVisibility(View.GONE);
                }
            } else {
                // Without an attribute, the collection label falls back to getName and the
                // verified badge is hidden.
                verified.setVisibility(View.GONE);
                collection_wrapper.setVisibility(View.VISIBLE);
                collection.setText(nft.getName());
            }

            // Deferred with post, so the image load runs on a later turn of the UI thread after
            // this bind returns. The image's parent view is passed along to AppUtils.loadNftImage.
            image.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.loadNftImage(image, json, 720, (View) image.getParent());
                }
            });

            // There are three price cases. An item not on sale shows the not-for-sale text. An
            // item on sale with neither an active auction nor a quote hides the price but keeps
            // its space. Otherwise the auction amount and the quote each show only when present,
            // with the amount in smaller text before its symbol.
            if (!nft.isOnSale()) {
                price.setText(R.string.not_for_sale);
                price.setVisibility(View.VISIBLE);
                offer.setVisibility(View.GONE);
            } else {
                if (nft.findActiveAuction() == null && nft.getQuote() == null) {
                    price.setVisibility(View.INVISIBLE);
                    offer.setVisibility(View.GONE);
                    // This branch returns early, so it sets the click listener itself; the last
                    // line of onBind is not reached here.
                    itemView.setOnClickListener(this);
                    return;
                } else {
                    if (nft.findActiveAuction() != null) {
                        BigDecimal amt = nft.findActiveAuction().getAmount();
                        price.setVisibility(View.VISIBLE);
                        price.setText(Html.fromHtml("<small>" + AppUtils.formatAmount(amt) + "</small> " + nft.findActiveAuction().getPrecision().getSymbol()));
                    } else {
                        price.setVisibility(View.GONE);
                    }

                    if (nft.getQuote() != null) {
                        BigDecimal offerAmt = nft.getQuote().getPrice();
                        offer.setVisibility(View.VISIBLE);
                        offer.setText("Offer " + Html.fromHtml("<small>" + AppUtils.formatAmount(offerAmt) + "</small> " + nft.getQuote().getToken().getSymbol()));
                    } else {
                        offer.setVisibility(View.GONE);
                    }
                }
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post item) {
            // Hands the card's Product to the adapter's item click listener when one is set.
            if (itemClickListener != null){
                Product product = (Product)item.getSource();
                itemClickListener.onValueChanged(product);
            }
        }
    }

    /**
     * Leaderboard row: a vertical list of up to three products read from the row's tag, followed
     * by a view-more entry.
     */
    public class ViewHolderTopSellers extends MediaHolder<Post> {

        @BindView(R.id.linearlayout)
        LinearLayoutCompat linearlayout;

        public ViewHolderTopSellers(ViewGroup parent) {
            super(parent, R.layout.empty_linear_layout);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            // The row's tag must hold a List of Product.
            List<Product> products = (List<Product>)item.getTag();
            // Child views are rebuilt on every bind, and removeAllViews keeps a reused holder from
            // stacking old entries.
            linearlayout.removeAllViews();
            // count is raised before the check, so the first three products are added and the
            // fourth ends the loop; a list of three or fewer is added in full.
            int count = 0;
            for(final Product product : products){
                count++;
                if(count > 3){
                    break;
                }
                View v1 = View.inflate(itemView.getContext(), R.layout.nft_leaderboard_item, null);
                SimpleDraweeView nft_image =  v1.findViewById(R.id.nft_image);
                View nft_image_parent =  v1.findViewById(R.id.nft_image_parent);
                TextView nft_name =  v1.findViewById(R.id.nft_name);
                TextView price =  v1.findViewById(R.id.price);
                TextView price_asset =  v1.findViewById(R.id.price_asset);
                TextView owner =  v1.findViewById(R.id.owner);
                View verified = v1.findViewById(R.id.verified);

                final JSONObject json = product.parseMetadata();
                nft_name.setText(json.optString("name"));

                nft_image_parent.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.loadNftImage(nft_image, json, 720, nft_image_parent);
                    }
                });

                // Only the first variant is used as the sale behind the owner text.
                Sale sale = null;
                if(product.getVariants() != null && product.getVariants().size() > 0){
                    sale = product.getVariants().get(0);
                }

                verified.setVisibility(View.GONE);
                price.setText("1.5");
                price_asset.setText("WETH");
                // The owner text is the not-available string when there is no sale. When the sale
                // has a person it is the username after an @, with the verified badge for premium
                // persons; otherwise it is the sale's key.
                if(sale == null){
                    owner.setText(R.string.n_a);
                } else if(sale.getPerson() != null){
                    if(sale.getPerson().isPremium()){
                        verified.setVisibility(View.VISIBLE);
                    }
                    owner.setText("@" + sale.getPerson().getUsername());
                } else{
                    owner.setText(sale.getKey());
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so these margins are 30 px and do not scale with screen
                // density.
                layoutParams.setMargins(30, 0, 30, 30);
                linearlayout.addView(v1, layoutParams);

                v1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener != null) {
                            itemClickListener.onValueChanged(product);
                        }
                    }
                });
            }

            // The view-more entry is added after the loop even when the product list is empty, and
            // it gets no click listener here.
            View v1 = View.inflate(itemView.getContext(), R.layout.view_more_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(30, 0, 30, 0);
            linearlayout.addView(v1, layoutParams);
        }

        @Override
        public void onItemClick(View view, Post item) {

        }
    }

    /**
     * Entry row for the team's chat; its source is the chat room that setTeam attached.
     */
    public class ViewHolderChat extends MediaHolder<Post> {

        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;

        @BindView(R.id.news_source)
        TextView news_source;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.open_chat)
        View open_chat;

        public ViewHolderChat(ViewGroup parent) {
            super(parent, R.layout.simple_room_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            Room chatRoom =  (Room) item.getSource();
            itemView.setBackgroundResource(R.drawable.rounded_edittext_green_dark);

            // A featured NFT team stored in preferences takes priority. Its photo fields fill the
            // texts and the thumbnail, and the button opens the NFT view for its media id. Without
            // one, the row shows a fixed label with the team name and logo, and the button opens
            // the chat room.
            final Photo photo = AppPreferences.getFeaturedNftTeam(itemView.getContext());
            if (photo != null) {
                open_chat.setVisibility(View.VISIBLE);

                news_source.setText(photo.getThumbnailUrl());
                news_source.setTextColor(Color.WHITE);
                title.setText(photo.getSource());
                // 0x88FFFFFF is white with alpha 0x88, about 53 percent opacity.
                title.setTextColor(0x88FFFFFF);

                AppUtils.loadImageWithCallback(media_thumbnail, photo.getExternalImageUrl(), true, new ImageOptions());

                open_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openNftForTeam(activity, photo.getMediaId(), true);
                    }
                });
            } else {
                open_chat.setVisibility(View.VISIBLE);

                news_source.setText("NFTs Chat");
                news_source.setTextColor(Color.WHITE);
                title.setText(team.getName());
                title.setTextColor(0x88FFFFFF);

                AppUtils.loadTeamLogoWithCallback(itemView.getContext(), team, media_thumbnail, true, new ImageOptions());

                open_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openConversation(activity, chatRoom, null);
                    }
                });
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
        }
    }

    /**
     * Ad row (type 8), drawn from the adapter's adData.
     */
    public class ViewHolderAd extends MediaHolder<Post> {

        @BindView(R.id.coreimageslider_slider_image)
        SimpleDraweeView coreimageslider_slider_image;

        @BindView(R.id.system_ad)
        View system_ad;

        @BindView(R.id.ad_container)
        View ad_container;

        @BindView(R.id.ad_card_view)
        View ad_card_view;

        public ViewHolderAd(ViewGroup parent) {
            super(parent, R.layout.ad_list_item);
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * Builds and sends one AdReport for the current adData, and sends nothing when there is no
         * ad or no context. The team's external id goes to addTimestamp and its league id to
         * setDuration. That value is then overwritten by the first entry of getExternalLeagueIds
         * when that list is non-empty.
         */
        private void trackAdEvent(FutbolBaseTeam team, final AdEventType type) {
            if (adData == null) {
                return;
            }

            Context context = itemView.getContext();
            if (context == null) {
                return;
            }

            AdReport adReport = new AdReport(context);

            adReport.setItemId(adData.getId());
            adReport.setRequestId("banner_active_150");
            adReport.setType(type);

            adReport.setPlacement(AdPlacement.TEAM_DETAILS);
            if (team != null) {
                adReport.addTimestamp(team.getExternalId());
                adReport.setDuration(team.getExternalLeagueId());
                if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                    adReport.setDuration(team.getExternalLeagueIds().get(0));
                }
            }

            AdReporter.report(adReport);
        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            if (adData == null) {
                system_ad.setVisibility(View.GONE);
            } else {
                LinkPreview link;
                String url;
                // Only the first link is used. Its URL is the click target, and its description
                // serves as an image URL when no media file of the wanted type is found.
                if (adData.getLinks() != null && adData.getLinks().size() > 0) {
                    link = adData.getLinks().get(0);
                    url = link.getUrl();
                } else {
                    link = null;
                    url = null;
                }
                final String linkUrl = url;

                // A blank or missing URL makes the click do nothing. Otherwise a CLICK event is
                // reported before the URL opens in a custom tab.
                ad_card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (linkUrl != null && linkUrl.trim().length() > 0) {
                            trackAdEvent(getOuterAdapter().team, AdEventType.CLICK);
                            AppUtils.openUrlInCustomTab(activity, linkUrl);
                            final Map<String, Object> data = new HashMap<>();
                            data.put("link", linkUrl);
                        }
                    }
                });

                MediaFile film2 = null;

                if (adData.getMediaFiles() != null) {

                    // Keeps the first media file whose type is 3; later matches are ignored
                    // because film2 is no longer null.
                    for (MediaFile mediaFile : adData.getMediaFiles()) {
                        if (mediaFile.getMediaType() == 3 && film2 == null) {
                            film2 = mediaFile;
                        }
                    }

                }

                if (film2 != null) {
                    MediaFile2 bestSource = film2.getPreferredSource();
                    if (bestSource != null) {

                        // The API client turns the source's URL into a full URI before Fresco
                        // loads it, with animations playing automatically.
                        String imageUrl = ApiClientHolder.getClient(activity).buildUri(bestSource.getUrl(), null).toString();

                        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(ImageRequest.fromUri(imageUrl))
                                .setAutoPlayAnimations(true);
                        if (builder == null) {
                            return;
                        }

                        // The image is stretched to fill the view, and its corners are rounded by
                        // the custom_dim_10dp dimension.
                        coreimageslider_slider_image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
                        RoundingParams roundingParameters = RoundingParams.fromCornersRadius(itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp));
                        coreimageslider_slider_image.getHierarchy().setRoundingParams(roundingParameters);

                        // Both outcomes hide ad_container. Only a final image that is set reports
                        // a VIEW event, so each bind that loads the image reports again.
                        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                ad_container.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                ad_container.setVisibility(View.INVISIBLE);
                                trackAdEvent(getOuterAdapter().team, AdEventType.VIEW);
                            }
                        });

                        coreimageslider_slider_image.setController(builder.build());

                        system_ad.setVisibility(View.VISIBLE);
                    } else {
                        system_ad.setVisibility(View.GONE);
                    }
                } else if (link != null) {
                    String imgUrl = link.getDescription();
                    if (imgUrl != null && imgUrl.trim().length() > 0) {
                        DraweeLoader.getInstance().loadUriWithShapeCentered(coreimageslider_slider_image, 400, Uri.parse(imgUrl), R.drawable.slider_image_fallback, new ImageOptions());
                        // On this path, VIEW is reported as soon as the load is requested, not
                        // when the image arrives.
                        trackAdEvent(getOuterAdapter().team, AdEventType.VIEW);
                        system_ad.setVisibility(View.VISIBLE);
                    } else {
                        system_ad.setVisibility(View.GONE);
                    }
                } else {
                    system_ad.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
        }

        final NFTMetaDataPagedAdapter getOuterAdapter() {
            return NFTMetaDataPagedAdapter.this;
        }
    }

    /**
     * Search and sort bar. Text typed in search_field is debounced by one second, and sort changes
     * come from a bottom sheet. Both update the adapter's searchQuery or sortMode and call
     * reloadFromFirstPage.
     */
    public class ViewHolderSearch extends MediaHolder<Post> {

        @BindView(R.id.search_field)
        EditText search_field;

        @BindView(R.id.close_search)
        ImageView close_search;

        @BindView(R.id.search_bg)
        View search_bg;

        @BindView(R.id.section_wrapper)
        View section_wrapper;

        @BindView(R.id.section_text)
        TextView section_text;

        @BindView(R.id.section_select)
        View section_select;

        @BindView(R.id.section_search_icon)
        ImageView section_search_icon;

        /**
         * Quiet time after the last edit before a search runs, in milliseconds.
         */
        private final long debounceMillis = 1000;
        /**
         * Set around setText calls made by the code, so afterTextChanged does not start a search
         * for text the code wrote itself.
         */
        boolean updatingText = false;
        private Timer debounceTimer = new Timer();

        public ViewHolderSearch(ViewGroup parent) {
            super(parent, R.layout.nfts_sort_item);

            // Any editor action only hides the keyboard, and returning true consumes it; searches
            // start only from the text watcher.
            search_field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    activity.hideKeyboard(activity.getCurrentFocus());
                    return true;
                }
            });

            search_field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Each change cancels the pending search timer, including changes made while
                    // updatingText is set. A setText call from the code therefore also drops a
                    // search that is still waiting.
                    if (debounceTimer != null) {
                        debounceTimer.cancel();
                    }
                }

                @Override
                public void afterTextChanged(Editable text) {
                    if (updatingText) {
                        return;
                    }
                    // Each edit starts a new Timer. Its task runs on the Timer's own thread, which
                    // is why reading the field and reloading go through runOnUiThread.
                    debounceTimer = new Timer();
                    debounceTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String input = search_field.getText().toString();
                                    // Blank text clears the query, text of three or more trimmed
                                    // characters becomes the query, and one or two characters
                                    // change nothing. For example, typing ab does nothing, while
                                    // abc reloads with abc one second after the last edit.
                                    if (input.trim().length() == 0) {
                                        searchQuery = null;
                                        reloadFromFirstPage();
                                    } else if (input.trim().length() >= 3) {
                                        // The untrimmed input is stored, while the length test
                                        // uses the trimmed text.
                                        searchQuery = input;
                                        reloadFromFirstPage();
                                    }
                                }
                            });
                        }
                    }, debounceMillis);
                }
            });
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            // A non-blank query shows the search box holding it; otherwise the sort section is
            // shown and the field is emptied.
            if (searchQuery != null && searchQuery.trim().length() > 0) {
                updatingText = true;
                search_field.setText(searchQuery.trim());
                updatingText = false;
                section_wrapper.setVisibility(View.GONE);
                search_bg.setVisibility(View.VISIBLE);
            } else {
                updatingText = true;
                search_field.setText("");
                updatingText = false;
                section_wrapper.setVisibility(View.VISIBLE);
                search_bg.setVisibility(View.GONE);
            }

            // The label follows sortMode, so after a sort change the next bind of this row shows
            // the new mode.
            if (sortMode == sortAll) {
                section_text.setText(R.string.all);
            } else if (sortMode == sortBuyNow) {
                section_text.setText(R.string.buy_now);
            } else if (sortMode == sortOffers) {
                section_text.setText(R.string.with_offers);
            }

            close_search.setOnClickListener(this);
            section_search_icon.setOnClickListener(this);
            section_select.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post item) {
            // Closing the search reloads only if a query was active. With none, it only clears the
            // field, and updatingText keeps the watcher from starting a search.
            if (view.getId() == R.id.close_search) {
                section_wrapper.setVisibility(View.VISIBLE);
                search_bg.setVisibility(View.GONE);
                activity.hideKeyboard(search_field);

                if (searchQuery != null && searchQuery.trim().length() > 0) {
                    searchQuery = null;
                    reloadFromFirstPage();
                } else {
                    searchQuery = null;
                    updatingText = true;
                    search_field.setText("");
                    updatingText = false;
                }
            } else if(view.getId() == R.id.section_search_icon){
                // Swaps the sort section for the search box and opens the keyboard on the field;
                // no reload happens until text is typed.
                section_wrapper.setVisibility(View.GONE);
                search_bg.setVisibility(View.VISIBLE);

                activity.showKeyboardFor(itemView.getContext(), search_field);
            } else if(view.getId() == R.id.section_select){
                BottomSheetListFragment fragment = PopupOptions.nftSectionOptions(activity);
                fragment.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String identifier, QuickAction action) {
                        // Choosing the mode already in effect does nothing. Any other choice sets
                        // sortMode and reloads from page 1.
                        if("all".equals(action.getKey())){
                            if(sortMode == sortAll){
                                return;
                            }
                            sortMode = sortAll;
                            reloadFromFirstPage();
                        } else if("buynow".equals(action.getKey())){
                            if(sortMode == sortBuyNow){
                                return;
                            }
                            sortMode = sortBuyNow;
                            reloadFromFirstPage();
                        } else if("offers".equals(action.getKey())){
                            if(sortMode == sortOffers){
                                return;
                            }
                            sortMode = sortOffers;
                            reloadFromFirstPage();
                        }
                    }
                });

                fragment.showSheet(activity.getSupportFragmentManager());
            }
        }
    }

    /**
     * Horizontal list of NFT collections; tapping one filters the whole feed by that collection.
     */
    public class ViewHolderCollections extends MediaHolder<Post> {

        @BindView(R.id.categories_recycler)
        RecyclerView categories_recycler;

        @BindView(R.id.nft_category_loading)
        View nft_category_loading;

        @BindView(R.id.nft_image)
        ImageView nft_image;

        @BindView(R.id.empty)
        View empty;

        @BindView(R.id.empty_view_message)
        TextView empty_view_message;

        NFTCollectionsAdapter collectionsAdapter;

        public ViewHolderCollections(ViewGroup parent) {
            super(parent, R.layout.collections_list_item);

            // The horizontal list snaps to items and spaces them with a 20 spacing decoration.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            categories_recycler.setLayoutManager(linearLayoutManager);
            categories_recycler.addItemDecoration(new SpacingDecoration(20));

            CustomLinearSnapHelper snapHelper = new CustomLinearSnapHelper();
            snapHelper.attachToRecyclerView(categories_recycler);

            // The animator is created on itemView and then retargeted to nft_image, so it turns
            // the image once around its Y axis over 3 seconds.
            ObjectAnimator oa = ObjectAnimator.ofFloat(itemView, "rotationY", 0f, 360f);
            oa.setDuration(3000);
            oa.setTarget(nft_image);
            oa.setRepeatCount(0);
            oa.setInterpolator(new AccelerateDecelerateInterpolator());
            oa.start();

            // Pull-to-refresh is disabled while this horizontal list scrolls and enabled again
            // when it comes to rest, so scrolling here does not start a refresh. refreshLayout
            // must not be null for this holder.
            categories_recycler.addOnScrollListener(new RecyclerView.OnScrollListener(){

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    boolean enable = newState == RecyclerView.SCROLL_STATE_IDLE;
                    if(enable){
                        refreshLayout.setEnabled(true);
                    } else{
                        refreshLayout.setEnabled(false);
                    }
                }
            });

            // The inner adapter runs in selection mode, and its listener receives the tapped
            // Listing2.
            collectionsAdapter = new NFTCollectionsAdapter(activity);
            categories_recycler.setAdapter(collectionsAdapter);
            collectionsAdapter.setSelectionMode(true);
            collectionsAdapter.setListener(new ValueListener(){

                @Override
                public void onValueChanged(Object data) {
                    if(data instanceof Listing2){
                        Listing2 collection = (Listing2)data;
                        // Tapping the selected collection clears the filter; tapping another one
                        // selects it and also opens the NFT view for its owner. Either way the
                        // feed is rebuilt 500 ms later through rebuildAndLoad, which cancels all
                        // tasks and reloads with the new filter.
                        if(selectedCollection != null && selectedCollection.getId().equals(collection.getId())){
                            collectionsAdapter.clearSelection();
                            getOuterAdapter().selectedCollection = null;
                            categories_recycler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rebuildAndLoad();
                                }
                            }, 500);
                        } else {
                            getOuterAdapter().selectedCollection = collection;
                            categories_recycler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rebuildAndLoad();
                                }
                            }, 500);

                            AppUtils.openNftForTeam(activity, collection.getOwnerId(), false);
                        }
                    }
                }
            });
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            // While collectionsLoading is true, only the loader shows.
            if(collectionsLoading){
                nft_category_loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                return;
            } else{
                nft_category_loading.setVisibility(View.GONE);
            }

            // A null or empty list shows the empty message; otherwise the list and the current
            // selection go to the inner adapter.
            if(collections == null || collections.size() <= 0){
                empty.setVisibility(View.VISIBLE);
                empty_view_message.setText(R.string.no_available_collections);
                return;
            } else {
                nft_category_loading.setVisibility(View.VISIBLE);
                nft_category_loading.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);

                collectionsAdapter.setCollections(collections);
                collectionsAdapter.selectCollection(selectedCollection);
            }
        }

        @Override
        public void onItemClick(View view, Post item) {

        }

        final NFTMetaDataPagedAdapter getOuterAdapter() {
            return NFTMetaDataPagedAdapter.this;
        }
    }


    /**
     * Horizontal strip of featured products, drawn from featuredNfts by an NFTMetaDataAdapter.
     */
    public class ViewHolderFeaturedNfts extends MediaHolder<Post> {

        @BindView(R.id.featured_items_recycler)
        RecyclerView featured_items_recycler;

        @BindView(R.id.featured_items_loading)
        TextView featured_items_loading;

        @BindView(R.id.empty)
        View empty;

        @BindView(R.id.empty_view_message)
        TextView empty_view_message;

        NFTMetaDataAdapter adapter2;

        public ViewHolderFeaturedNfts(ViewGroup parent) {
            super(parent, R.layout.nfts_list_item);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            featured_items_recycler.setLayoutManager(linearLayoutManager);
            featured_items_recycler.addItemDecoration(new SpacingDecoration(20));

            CustomLinearSnapHelper snapHelper = new CustomLinearSnapHelper();
            snapHelper.attachToRecyclerView(featured_items_recycler);

            // A tap on a featured item opens ActivityNFT for a result instead of calling the
            // adapter's item click listener.
            adapter2 = new NFTMetaDataAdapter(activity);
            featured_items_recycler.setAdapter(adapter2);
            adapter2.setClickListener(new ValueListener() {
                @Override
                public void onValueChanged(Object data) {
                    if(data instanceof Product){
                        Product nft = (Product)data;
                        // The identifier has the form name4:collection:category id, with name4
                        // lowercased. For example, "ABC", "x" and 7 give "abc:x:7". getName and
                        // getCategory must not be null here.
                        Intent intent = new Intent(activity, ActivityNFT.class);
                        intent.putExtra("tokenIdentifier", nft.getName().toLowerCase() + ":" + nft.getCollection() +
                                ":" + nft.getCategory().getId());
                        activity.startActivityForResult(intent, 54);
                    }
                }
            });

            // Pull-to-refresh is toggled here the same way as in the collections row.
            featured_items_recycler.addOnScrollListener(new RecyclerView.OnScrollListener(){

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    boolean enable = newState == RecyclerView.SCROLL_STATE_IDLE;
                    if(enable){
                        refreshLayout.setEnabled(true);
                    } else{
                        refreshLayout.setEnabled(false);
                    }
                }
            });

            featured_items_loading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            // Works like the collections row: the loader shows while featuredLoading is true.
            if(featuredLoading){
                featured_items_loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);

                return;
            } else{
                featured_items_loading.setVisibility(View.GONE);
            }

            // A null or empty list shows the empty message; otherwise the items go to adapter2.
            if(featuredNfts == null || featuredNfts.size() <= 0){
                empty.setVisibility(View.VISIBLE);
                empty_view_message.setText(R.string.no_featured_nfts);
                return;
            } else {
                featured_items_loading.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);

                adapter2.setItems(featuredNfts);
            }
        }

        @Override
        public void onItemClick(View view, Post item) {

        }
    }
}
