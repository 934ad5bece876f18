/*
 * Feeds a grid RecyclerView with a paged list of NFT products for a team. The list is topped by a
 * header row and a horizontal carousel of featured products. setTeam resets the list to the header
 * and featured rows and requests page 1, which also starts a separate featured fetch. Each page's
 * results are appended as Posts wrapping a Product, and the scroll listener asks for the next page
 * near the end while hasMore is true. A shared placeholder Post at the tail shows the loading,
 * empty or error state chosen by loadState.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ActivityNFT;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingDecoration;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemViewsBinder;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.NftTokenListTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.CustomLinearSnapHelper;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.assets.Listing2;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.assets.Sale;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the callback for the page-list task. The featured task uses its own anonymous callback
 * instead.
 */
public class NFTMetaDataGridPagedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NftTokenListTask.NftTokenListCallback {
    RecyclerView.LayoutManager layoutManager;
    /**
     * Rows in display order: after setTeam, the header and featured sentinels come first, then one
     * Post per loaded Product. The placeholder sits at the tail while a load or a state message is
     * shown.
     */
    List<Post> items = new ArrayList<>();
    /**
     * Negative ids mark the synthetic rows. getItemViewType and countContentItems recognise those
     * rows by these ids.
     */
    Long placeholderId = -300l;
    Long topSellersId = -400l;
    Long headerId = -500l;
    Long featuredId = -600l;

    /**
     * The 1-based page last requested. loadNextPage and the load-more button increment it before
     * the request; the retry button reuses it.
     */
    int page = 1;
    Post placeholderItem;
    FutbolBaseTeam team = null;
    String filter = null;
    Post featuredItem;
    Post headerItem;
    List<Product> featuredProducts = new ArrayList<>();
    /**
     * Chooses what the placeholder row shows. loadPage sets LOADING, onFailure sets WARN, and
     * onResult sets EMPTY when page 1 yields no content.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * hasMore comes from the first element of each page result. The scroll listener requests a
     * page only while hasMore is true and loadingMore is false.
     */
    private boolean hasMore = false;
    private boolean loadingMore = false;
    private SwipeRefreshLayout swipeRefresh;
    private OnItemViewsBinder emptyBinder = null;
    private AbstractActivity activity;
    private ValueListener clickListener;
    private Listing2 listing = null;

    public NFTMetaDataGridPagedAdapter(AbstractActivity activity, RecyclerView recyclerView, GridLayoutManager manager, SwipeRefreshLayout swipeRefresh) {
        this.activity = activity;
        this.swipeRefresh = swipeRefresh;
        layoutManager = manager;
        recyclerView.addOnScrollListener(scrollListener);
        // Product cards (type 1) take one cell; every other row spans the full width. With 2
        // spans, the rows header, featured, card, card, placeholder occupy four grid rows: three
        // full-width and one holding both cards.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (getItemViewType(pos) == 1) {
                    return 1;
                } else {
                    return manager.getSpanCount();
                }
            }
        });
        // init only creates the sentinel Posts; the list stays empty until setTeam fills it.
        init();
    }

    /**
     * Appends the shared placeholder, or rebinds it in place if it is already present, so that a
     * new loadState shows. The change is posted to a Handler so it does not happen inside the
     * scroll callback through which loadNextPage is reached.
     */
    private void showPlaceholder() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int i = items.indexOf(placeholderItem);
                if (i >= 0) {
                    notifyItemChanged(i);
                } else {
                    items.add(placeholderItem);
                    // After the add, getItemCount already returns the new size, so the inserted
                    // index is the last one.
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Card for one loaded Product. It binds from the Post's source, which onResult sets to a
     * Product for every token row.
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

        public ViewHolderFeaturedNFTGrid(ViewGroup group) {
            super(group, R.layout.nft_featured_item_grid);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post data, int pos, Contact contact, Room room) {
            Product item = (Product) data.getSource();

            // The heart icon follows the product's isVerified flag, and the text beside it shows
            // getSupply.
            if (item.isVerified()) {
                like_image.setImageResource(R.drawable.ic_v_heart_red);
            } else {
                like_image.setImageResource(R.drawable.ic_v_heart_o);
            }

            likes.setText(item.getSupply());

            // The card's title is the name key of the parsed metadata JSON.
            JSONObject params = item.parseMetadata();
            name.setText(params.optString("name"));
            // With an attribute, the label is its description and the badge follows the
            // attribute's verified flag. Without one, the product name is shown and the badge is
            // hidden. Both branches set visibility explicitly because a recycled holder keeps the
            // previous card's state.
            if (item.getAttribute() != null) {
                collection_wrapper.setVisibility(View.VISIBLE);
                collection.setText(item.getAttribute().getDescription());

                if (item.getAttribute().isVerified()) {
                    verified.setVisibility(View.VISIBLE);
                } else {
                    verified.setVisibility(View.GONE);
                }
            } else {
                verified.setVisibility(View.GONE);
                collection_wrapper.setVisibility(View.VISIBLE);
                collection.setText(item.getName());
            }

            // Image loading is posted to the image view, so it runs after this bind returns. The
            // image's parent is passed as the container, with a size argument of 720.
            image.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.loadNftImage(image, params, 720, (View) image.getParent());
                }
            });

            // Three cases. Not for sale shows the not_for_sale text. On sale with neither an
            // active auction nor a quote hides the price but keeps its space, then returns early.
            // Otherwise the auction price and the offer each show only when present; an auction
            // with no quote shows the price line and hides the offer.
            if (!item.isOnSale()) {
                price.setText(R.string.not_for_sale);
                price.setVisibility(View.VISIBLE);
                offer.setVisibility(View.GONE);
            } else {
                if (item.findActiveAuction() == null && item.getQuote() == null) {
                    price.setVisibility(View.INVISIBLE);
                    offer.setVisibility(View.GONE);
                    // The early return skips the click wiring at the end of the method, so it is
                    // set here as well.
                    itemView.setOnClickListener(this);
                    return;
                }

                if (item.findActiveAuction() != null) {
                    BigDecimal auctionCost = item.findActiveAuction().getAmount();
                    price.setVisibility(View.VISIBLE);
                    // Only the amount is wrapped in small tags, so Html.fromHtml renders it
                    // smaller than the token symbol after it.
                    price.setText(Html.fromHtml("<small>" + AppUtils.formatAmount(auctionCost) + "</small> " + item.findActiveAuction().getPrecision().getSymbol()));
                } else {
                    price.setVisibility(View.GONE);
                }
                if (item.getQuote() != null) {
                    BigDecimal offerCost = item.getQuote().getPrice();
                    offer.setVisibility(View.VISIBLE);
                    offer.setText("Offer " + Html.fromHtml("<small>" + AppUtils.formatAmount(offerCost) + "</small> " + item.getQuote().getToken().getSymbol()));
                } else {
                    offer.setVisibility(View.GONE);
                }
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post data) {
            // Clicks are ignored until setClickListener is called. The listener receives the
            // Product, not the Post.
            if (clickListener != null) {
                Product item = (Product) data.getSource();

                clickListener.onValueChanged(item);
            }
        }
    }

    /**
     * Cancels both tasks. featuredTask is also nulled, because startFeaturedLoad returns early
     * while it is set. loadTask is simply replaced by the next loadPage.
     */
    private void cancelLoads() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (featuredTask != null) {
            featuredTask.cancel(true);
            featuredTask = null;
        }
    }

    /**
     * Counts token rows by subtracting each synthetic row found in items. The sentinels are
     * searched with a new Post that carries only the id, so the match depends on Post equality
     * covering the id. Example: with header, featured and placeholder present and no tokens, 3
     * drops to 0, which onResult treats as empty.
     */
    private int countContentItems() {
        int count = this.items.size();
        if (count > 0) {

            if (this.items.indexOf(placeholderItem) >= 0) {
                count--;
            }

            Post item = new Post();
            item.setId(topSellersId);
            if (this.items.indexOf(item) >= 0) {
                count--;
            }

            item = new Post();
            item.setId(headerId);
            if (this.items.indexOf(item) >= 0) {
                count--;
            }

            item = new Post();
            item.setId(featuredId);
            if (this.items.indexOf(item) >= 0) {
                count--;
            }
        }

        return count;
    }

    /**
     * Non-null while a featured fetch is running. It is cleared by either callback and by
     * cancelLoads.
     */
    NftTokenListTask featuredTask = null;

    /**
     * Fetches up to 30 featured products (page 1) for the current team and filter into
     * featuredProducts. featuredLoading is raised first, so a carousel bound meanwhile shows its
     * loading text.
     */
    private void startFeaturedLoad() {
        if (featuredTask != null) {
            return;
        }
        featuredLoading = true;
        featuredTask = new NftTokenListTask(activity, team == null ? null : team.getId(), null, new NftTokenListTask.NftTokenListCallback() {
            @Override
            public void onFailure() {
                featuredTask = null;
                featuredLoading = false;
                // featuredProducts is left as it was, so a failed refresh keeps the previous
                // carousel.
                notifyItemChanged(items.indexOf(featuredItem));
            }

            @Override
            public void onResult(Pair<Boolean, List<Product>> response, int currentPage) {
                try {

                    // With no activity the carousel is not updated, but the finally block still
                    // clears both flags so that later featured loads can start.
                    if (activity == null) {
                        return;
                    }
                    // A null product list also keeps the previous carousel contents.
                    if (response.second != null) {
                        featuredProducts = response.second;
                    }
                    notifyItemChanged(items.indexOf(featuredItem));
                } finally {
                    featuredLoading = false;
                    featuredTask = null;
                }
            }
        });


        featuredTask.setPageSize(30);
        featuredTask.setSubPath(filter);
        featuredTask.setFeatured(true);
        // Uses execute, AsyncTask's default serial executor; page loads use the thread-pool
        // executor instead.
        featuredTask.execute(1);
    }

    NftTokenListTask loadTask;

    /**
     * page is incremented before the call, so after page 2 the request is for page 3. loadingMore
     * keeps further scroll events from requesting again until this result arrives.
     */
    private void loadNextPage() {
        loadingMore = true;
        loadPage(++page);
    }

    /**
     * Removes the placeholder wherever it sits, posted like showPlaceholder. indexOf still finds
     * it after onResult has appended rows behind it.
     */
    private void hidePlaceholder() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int i = items.indexOf(placeholderItem);
                if (i >= 0) {
                    items.remove(i);
                    notifyItemRemoved(i);
                }
            }
        });
    }

    /**
     * Marks the placeholder as loading, cancels running tasks, then issues a new list task for the
     * team and filter. Only page 1 also restarts the featured fetch; a later page still stops a
     * featured fetch in flight through cancelLoads.
     */
    private void loadPage(int page) {
        loadState = ListItemState.STATE_LOADING;
        showPlaceholder();

        cancelLoads();
        loadingMore = true;
        if (page == 1) {
            startFeaturedLoad();
            loadTask = new NftTokenListTask(activity, team == null ? null : team.getId(), null, this);
            loadTask.setSubPath(filter);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        } else {
            loadTask = new NftTokenListTask(activity, team == null ? null : team.getId(), null, this);
            loadTask.setSubPath(filter);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }
    }

    /**
     * Asks for the next page when the visible child count plus the first visible position reaches
     * the item count minus preloadThreshold. Example: 4 children shown from position 15 in 21 rows
     * gives 19 >= 19, so the next page loads.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int preloadThreshold = 2;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int firstVisibleItem = layoutManager.getChildCount();
            int totalItemCount = getItemCount();
            int lastVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (!loadingMore && hasMore && (lastVisibleItem + firstVisibleItem) >= (totalItemCount - this.preloadThreshold)) {
                loadNextPage();
            }
        }
    };

    /**
     * A failed page load stops scroll paging by clearing hasMore and shows the error state in the
     * placeholder, whose retry reloads the same page. The refresh spinner is stopped after 100 ms.
     */
    @Override
    public void onFailure() {
        hasMore = false;
        loadingMore = false;

        loadState = ListItemState.STATE_WARN;
        showPlaceholder();

        // hide refresher
        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Rebinds the header if it is present. Otherwise it inserts the header at position 0 and
     * scrolls there so it is visible.
     */
    public void showHeader() {
        int i = items.indexOf(headerItem);
        if (i >= 0) {
            notifyItemChanged(i);
        } else {
            items.add(0, headerItem);
            notifyItemInserted(0);
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public Post getItemAt(int position) {
        if ((position >= 0) && (position < items.size())) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * View types: 0 empty holder, 1 product card, 2 top sellers, 3 placeholder, 4 header, 5
     * featured carousel. onCreateViewHolder and the span lookup use the same numbers, so all three
     * must change together.
     */
    @Override
    public int getItemViewType(int position) {


        if (position == 0 && items.size() <= 0) {
            return 0;
        }

        Post item = getItemAt(position);

        if (item.isPlaceholder()) {
            return 3;
        }

        if (item.getId().equals(topSellersId)) {
            return 2;
        }

        if (item.getId().equals(headerId)) {
            return 4;
        }

        // The featured row renders as an empty holder until featuredProducts has items, so the
        // carousel appears only after a featured fetch returns products.
        if (item.getId().equals(featuredId)) {
            if (featuredProducts.size() > 0) {
                return 5;
            } else {

                return 0;
            }
        }

        // Any other row without a Product source renders empty.
        if (item.getSource() == null) {
            return 0;
        }

        return 1;
    }

    /**
     * Builds the three sentinel Posts once. The later indexOf lookups work because the adapter
     * always re-adds these same objects.
     */
    public void init() {
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        placeholderItem.setId(placeholderId);

        featuredItem = new Post();
        featuredItem.setId(featuredId);

        headerItem = new Post();
        headerItem.setId(headerId);
        headerItem.setExpanded(true);

        notifyDataSetChanged();
    }

    /**
     * Resets the adapter for a new team and filter. It cancels running loads, returns to page 1,
     * refreshes the activity's options menu, rebuilds the list as header then featured, and loads
     * page 1. Clearing before loadPage means the posted placeholder lands after those two rows.
     */
    public void setTeam(FutbolBaseTeam team, String filter) {
        this.team = team;
        this.filter = filter;

        cancelLoads();
        page = 1;

        activity.invalidateOptionsMenu();

        items.clear();
        items.add(headerItem);
        items.add(featuredItem);
        notifyDataSetChanged();
        loadPage(page);
    }

    /**
     * Placeholder row; shows loading, load-more, empty or error according to the adapter's
     * loadState at bind time.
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
        protected void onBind(Post item, int position, Contact sender, Room room) {
            // Everything is hidden first because the holder is reused across state changes. empty
            // uses GONE; the other three use INVISIBLE and keep their space.
            empty.setVisibility(View.GONE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                // The empty texts and image come from the binder set through setEmptyBinder.
                // Without a binder, those views are left as they were.
                if (emptyBinder != null) {
                    emptyBinder.bindViews(empty_view_message, empty_view_action, empty_view_image);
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

                // show error
            }
        }

        @Override
        public void onItemClick(View v, Post item) {
            // Load-more moves to the next page; the error view retries the current page.
            if (v.getId() == R.id.load_more) {

                loadPage(++page);
            } else if (v.getId() == R.id.error) {

                loadPage(page);
            }
        }
    }


    /**
     * Full-width row holding a horizontal carousel of featuredProducts, shown through its own
     * NFTMetaDataAdapter.
     */
    public class ViewHolderFeaturedNfts extends MediaHolder<Post> {
        @BindView(R.id.featured_items_recycler)
        RecyclerView featured_items_recycler;

        @BindView(R.id.empty)
        View empty;

        @BindView(R.id.empty_view_message)
        TextView empty_view_message;

        @BindView(R.id.featured_items_loading)
        TextView featured_items_loading;
        NFTMetaDataAdapter nftAdapter;

        public ViewHolderFeaturedNfts(ViewGroup parent) {
            // The bound view fields used below must already be set by the time super returns.
            super(parent, R.layout.nfts_list_item);

            RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            featured_items_recycler.setLayoutManager(layoutManager2);
            featured_items_recycler.addItemDecoration(new SpacingDecoration(20));
            CustomLinearSnapHelper helper = new CustomLinearSnapHelper();
            helper.attachToRecyclerView(featured_items_recycler);
            nftAdapter = new NFTMetaDataAdapter(activity);

            featured_items_recycler.setAdapter(nftAdapter);

            nftAdapter.setClickListener(new ValueListener() {
                @Override
                public void onValueChanged(Object object) {
                    if (object instanceof Product) {
                        Product token = (Product) object;
                        Intent intent = new Intent(activity, ActivityNFT.class);
                        // The identifier joins the lowercased name, the collection and the
                        // category id with colons. For example, name Ace, collection c1 and
                        // category 7 give ace:c1:7. 54 is the request code.
                        intent.putExtra("tokenIdentifier", token.getName().toLowerCase() + ":" + token.getCollection() + ":" + token.getCategory().getId());

                        activity.startActivityForResult(intent, 54);
                    }
                }
            });
            featured_items_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // State 0 is SCROLL_STATE_IDLE. Swipe-to-refresh stays disabled while the
                    // carousel is dragged or settling, so a horizontal swipe does not start a
                    // refresh.
                    boolean enable = newState == 0;
                    if (enable) {
                        swipeRefresh.setEnabled(true);
                    } else {
                        swipeRefresh.setEnabled(false);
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
        public void onItemClick(View view, Post data) {

        }

        @Override
        protected void onBind(Post data, int pos, Contact contact, Room room) {
            // The row is type 5 only when featuredProducts is non-empty. So this loading branch
            // shows only while a reload runs over products already fetched.
            if (featuredLoading) {
                featured_items_loading.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            } else {
                featured_items_loading.setVisibility(View.GONE);

                if (featuredProducts != null && featuredProducts.size() > 0) {
                    featured_items_loading.setVisibility(View.GONE);
                    empty.setVisibility(View.GONE);
                    nftAdapter.setItems(featuredProducts);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    empty_view_message.setText(R.string.no_featured_nfts);
                }
            }
        }
    }

    /**
     * Top row with the mint button, tinted in the team's dominant colour, plus an optional listing
     * line.
     */
    public class ViewHolderHeader extends MediaHolder<Post> {

        @BindView(R.id.mint_nft)
        TextView mint_nft;


        @BindView(R.id.team_name)
        TextView team_name;

        public ViewHolderHeader(ViewGroup parent) {
            super(parent, R.layout.mint_nft_header_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View view, Post data) {

        }

        @Override
        protected void onBind(Post data, int pos, Contact contact, Room room) {
            // Falls back to black when no team is set or the stored colour is 0.
            int color = Color.BLACK;
            if (team != null) {
                color = AppPreferences.getTeamDominantColor(team, itemView.getContext());
                if (color == 0) {
                    color = Color.BLACK;
                }
            }

            mint_nft.setBackground(AppUtils.getStrokeButtonDrawable(itemView.getContext(), color));
            mint_nft.setTextColor(color);

            // The button passes the header Post itself to clickListener, whereas product cards
            // pass a Product.
            mint_nft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (clickListener != null) {
                        clickListener.onValueChanged(data);
                    }
                }
            });

            mint_nft.setEnabled(true);

            // The "for …" line appears only after setListing has supplied a listing.
            if (listing != null) {
                team_name.setVisibility(View.VISIBLE);
                team_name.setText("for " + listing.getDescription());
            } else {
                team_name.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row listing up to three products carried in the Post's tag, followed by a view-more entry.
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
        public void onItemClick(View view, Post data) {

        }

        @Override
        protected void onBind(Post data, int pos, Contact contact, Room room) {
            // The tag must hold a list of Product.
            List<Product> products = (List<Product>) data.getTag();
            // Old child rows are removed first because a recycled holder still contains the
            // previous bind's views.
            linearlayout.removeAllViews();
            int i = 0;
            for (final Product p : products) {
                // i is incremented before the check, so the fourth product breaks the loop and at
                // most three rows are added.
                i++;
                if (i > 3) {
                    break;
                }

                View view = View.inflate(itemView.getContext(), R.layout.nft_leaderboard_item, null);

                final SimpleDraweeView image = view.findViewById(R.id.nft_image);
                View image_parent = view.findViewById(R.id.nft_image_parent);
                TextView name = view.findViewById(R.id.nft_name);
                TextView price = view.findViewById(R.id.price);
                TextView price_asset = view.findViewById(R.id.price_asset);
                TextView owner = view.findViewById(R.id.owner);
                View owner_verified = view.findViewById(R.id.verified);

                final JSONObject metadata = p.parseMetadata();

                name.setText(metadata.optString("name"));

                image_parent.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.loadNftImage(image, metadata, 720, image_parent);
                    }
                });


                Sale variant = null;
                // The owner comes from the first variant only. A premium person shows the verified
                // badge and @username; a variant without a person shows its key; no variants shows
                // n_a.
                if (p.getVariants() != null && p.getVariants().size() > 0) {
                    variant = p.getVariants().get(0);
                }

                owner_verified.setVisibility(View.GONE);

                price.setText("1.5");
                price_asset.setText("WETH");

                if (variant == null) {
                    owner.setText(R.string.n_a);
                } else {
                    if (variant.getPerson() != null) {
                        if (variant.getPerson().isPremium()) {
                            owner_verified.setVisibility(View.VISIBLE);
                        }
                        owner.setText("@" + variant.getPerson().getUsername());
                    } else {
                        owner.setText(variant.getKey());
                    }
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 30 on the sides and at the bottom.
                layoutParams.setMargins(30, 0, 30, 30);
                linearlayout.addView(view, layoutParams);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onValueChanged(p);
                        }
                    }
                });
            }


            // The view-more entry is always appended, even with no products, and has no bottom
            // margin.
            View view = View.inflate(itemView.getContext(), R.layout.view_more_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(30, 0, 30, 0);
            linearlayout.addView(view, layoutParams);
        }
    }

    /**
     * The placeholder's empty state uses this binder on its next bind.
     */
    public void setEmptyBinder(OnItemViewsBinder emptyBinder) {
        this.emptyBinder = emptyBinder;
    }

    /**
     * Stores the listing and rebinds or reinserts the header so its "for …" line updates.
     */
    public void setListing(Listing2 listItem) {
        this.listing = listItem;
        showHeader();
    }

    /**
     * Every holder is driven through MediaHolder.bind with a null third argument.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
        Post item = getItemAt(position);
        ((MediaHolder) view).bind(item, position, null);
    }

    /**
     * The int argument is the view type from getItemViewType; unknown types fall back to
     * EmptyHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int pos) {
        if (pos == 3) {
            return new ViewHolderLoading(group);
        }
        if (pos == 0) {
            return new EmptyHolder(group);
        }
        if (pos == 1) {
            return new ViewHolderFeaturedNFTGrid(group);
        }
        if (pos == 2) {
            return new ViewHolderTopSellers(group);
        }
        if (pos == 4) {
            return new ViewHolderHeader(group);
        }
        if (pos == 5) {
            return new ViewHolderFeaturedNfts(group);
        }
        return new EmptyHolder(group);
    }

    public void setClickListener(ValueListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * True from startFeaturedLoad until a featured callback finishes. It starts as true.
     */
    boolean featuredLoading = true;

    /**
     * Each Product becomes a Post that has the product as its source and the product's id,
     * appended at the end of items. A page-1 result scrolls back to the top. The first element of
     * the pair says whether more pages exist.
     */
    @Override
    public void onResult(Pair<Boolean, List<Product>> tokensResult, int currentPage) {
        loadingMore = false;

        // add tokens from response
        for (Product token : tokensResult.second) {
            Post item = new Post();
            item.setSource(token);
            item.setId(token.getId());
            items.add(item);
        }

        notifyDataSetChanged();

        if (currentPage <= 1) {
            layoutManager.scrollToPosition(0);
        }

        // remove load items
        if (tokensResult.first) {
            hasMore = true;

            hidePlaceholder();
        } else {
            hasMore = false;
            if (currentPage == 1 && countContentItems() <= 0) {
                loadState = ListItemState.STATE_EMPTY;
                showPlaceholder();
            } else {
                hidePlaceholder();
            }
        }

        // hide refresher
        if (swipeRefresh != null) {
            // Stops the refresh spinner after the same 100 ms delay as onFailure.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }
}
