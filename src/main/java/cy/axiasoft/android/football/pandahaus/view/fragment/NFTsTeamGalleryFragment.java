/*
 * Shows one team's NFT gallery: a rotating banner slider fed by ads, three tabs that filter the
 * grid into all, official or fan items, and a two-column paged grid whose empty state offers
 * minting. Reloads are driven by a refresh flag kept in RefreshFlags. onRefresh, hideProgress (run
 * on each tab selection), onResume and an OK result for request 37 all end in setLoading, which
 * works only when the flag is marked and clears it before reloading banners, the grid and the list
 * of mintable collections. That list is filled asynchronously and decides what the empty state
 * says and which minting screen opens. Banner views and clicks are reported through AdReporter
 * with the selected team's ids.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.ActivityNFT;
import cy.axiasoft.android.football.pandahaus.ChooseTokenToMintActivity;
import cy.axiasoft.android.football.pandahaus.MintNFTActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.NFTMetaDataGridPagedAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemViewsBinder;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.AccountBalanceTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.NftCollectionTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.MintTermsBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.football.pandahaus.view.TextSliderView;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.assets.Listing2;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.assets.Transaction;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;
import cy.axiasoft.android.r360.coreimageslider.Tricks.ViewPagerEx;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pull-to-refresh listener and, through bindViews, as the binder for the adapter's
 * empty view.
 */
public class NFTsTeamGalleryFragment extends AbstractSerializableFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnItemViewsBinder {
    public static final String TAG = NFTsTeamGalleryFragment.class.getSimpleName();
    @BindView(R.id.sliding_images_wrapper)
    View sliding_images_wrapper;
    @BindView(R.id.slider)
    SliderLayout mDemoSlider;
    @BindView(R.id.banners_wrapper)
    View banners_wrapper;
    @BindView(R.id.tabs)
    MyTabLayout tabs;
    /**
     * Team whose gallery is shown, read from arguments or saved state and written back in
     * onSaveInstanceState; banner loading uses the team selected in preferences instead.
     */
    FutbolBaseTeam team;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipyrefreshlayout;
    @BindView(R.id.team_nfts_recycler)
    RecyclerView team_nfts_recycler;
    NFTMetaDataGridPagedAdapter nftAdapter;
    private FastScrollGridLayoutManager gridLayoutManager;
    private final List<Integer> tokenIds = new ArrayList<>();

    /**
     * Reports an ad VIEW each time the slider settles on a page, but only for TextSliderView items
     * while the fragment is resumed, added and not hidden, so pages turned in the background are
     * not counted. It is detached while showBanners replaces the slides and reattached afterwards.
     */
    final ViewPagerEx.OnPageChangeListener sliderPageListener = new ViewPagerEx.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            SliderItem item = mDemoSlider.getCurrentSlider();
            if (item != null && item instanceof TextSliderView && isResumed()
                    && isAdded()) {
                if (!isHidden()) {
                    AdReport report = new AdReport(getHostActivity());
                    report.setItemId(item.getItemId());
                    report.setRequestId(item.getRequestId());
                    report.setType(AdEventType.VIEW);
                    report.setPlacement(AdPlacement.PREDICTIONS_LEADERBOARD);
                    // The team's external id goes to addTimestamp and its first external league
                    // id, if there is one, to setDuration; with no selected team the report is
                    // sent without either.
                    FutbolBaseTeam myTeam = AppPreferences.getSelectedTeam(getHostActivity());
                    if (myTeam != null) {
                        report.addTimestamp(myTeam.getExternalId());
                        if (myTeam.getExternalLeagueIds() != null && myTeam.getExternalLeagueIds().size() > 0) {
                            report.setDuration(myTeam.getExternalLeagueIds().get(0));
                        }
                    }
                    AdReporter.report(report);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Stores the team under the EXTRA_TEAM key; a null team yields an empty arguments bundle, so
     * the field stays null after onCreate.
     */
    public static NFTsTeamGalleryFragment newInstance(FutbolBaseTeam team) {
        NFTsTeamGalleryFragment fragment = new NFTsTeamGalleryFragment();
        Bundle b = new Bundle();
        if (team != null) {
            b.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM", team);
        }
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state takes precedence over arguments, so a team restored after recreation is not
        // replaced by the one passed at creation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM")) {
                team = (FutbolBaseTeam) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM")) {
                team = (FutbolBaseTeam) getArguments().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
            }
        }
    }

    /**
     * Mirrors whether collections is non-empty; recomputed after each collection load.
     */
    boolean hasCollections = false;
    /**
     * Tab positions in the order the tabs are added in onCreateView.
     */
    int tabAll = 0, tabOfficial = 1, tabFans = 2;
    /**
     * Filter handed to the adapter: null for the All tab, otherwise "official" or "fans".
     */
    String currentFilter = null;
    /**
     * Featured listings from the latest non-empty collection load; startMinting and bindViews read
     * it to choose their behaviour.
     */
    List<Listing2> collections = new ArrayList<Listing2>();

    /**
     * Picks the minting route from the number of featured collections: none shows a dialog,
     * exactly one opens MintNFTActivity with that listing and its status as the bscNetwork extra,
     * and two or more open the chooser. For the chooser, the team is put in the R360Application
     * cache under "team_" plus its available id, and only that id travels in the intent, so the
     * team object reaches the chooser only through that cache entry.
     */
    private void startMinting() {
        if (collections.size() <= 0) {
            this.getHostActivity().showIconDialog("There are no collections available for minting at the moment", "", R.drawable.ic_v_nft);
            return;
        }
        if (collections.size() == 1) {
            Listing2 listItem = collections.get(0);
            Intent newIntent = new Intent(NFTsTeamGalleryFragment.this.getHostActivity(), MintNFTActivity.class);
            newIntent.putExtra("nftCollectionAssociation", listItem);
            newIntent.putExtra("bscNetwork", listItem.getStatus());
            getHostActivity().startActivity(newIntent);
        } else {
            // will need to choose one of the collections here
            Intent newIntent = new Intent(NFTsTeamGalleryFragment.this.getHostActivity(), ChooseTokenToMintActivity.class);
            R360Application.putCached("team_" + team.getAvailebleId(), team);
            newIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
            getHostActivity().startActivity(newIntent);
        }
    }

    private void updateHasCollections() {
        hasCollections = collections.size() > 0;
    }

    /**
     * Requests ads tagged banner_predictions_leaderboard from the ads room of the team selected in
     * preferences for the current language; the local team here shadows the field. With no
     * selected team or no room for that language, no request is made and the current banners stay
     * as they are.
     */
    private void loadBanners() {
        BaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
        Long roomId = null;
        if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null)
            roomId = team.getAdsRoom(R360Application.getLanguage()).getId();

        if (roomId != null) {
            String[] tags = {"banner_predictions_leaderboard"};
            new LoadAdsTask(getHostActivity(), roomId, tags, new LoadAdsTask.OnAdsLoadedListener() {

                @Override
                public void onAdsLoaded(List<Post2> posts) {
                    // The callback can arrive after the fragment is detached, in which case the
                    // views are left alone.
                    if (!isAdded()) return;
                    if (posts != null && posts.size() > 0) {
                        showBanners(posts);
                    } else {
                        // An empty result clears the remembered maps as well as the slides, so the
                        // next non-empty result is never taken for unchanged by showBanners.
                        bannerImageUrls.clear();
                        bannerLinks.clear();
                        mDemoSlider.removeAllSliders();
                        mDemoSlider.removeOnPageChangeListener(sliderPageListener);
                        banners_wrapper.setVisibility(View.GONE);
                    }
                }
            }).start();
        }
    }

    /**
     * Image URL and link for each slide key of the banner set currently shown; showBanners
     * compares new results against these to skip rebuilding.
     */
    private Map<String, String> bannerImageUrls = new HashMap<>();
    private Map<String, String> bannerLinks = new HashMap<>();

    /**
     * Builds one slide per post that has an image, keyed by the post's trimmed text or, when the
     * text is null, by its id as a string. For example, a post with id 42 and text " Cup " gets
     * key "Cup", and one with id 42 and no text gets "42". Posts without a type 3 media file or
     * without a preferred source are skipped. Two posts with the same key share the later post's
     * URL and link in the maps, while newUrlKeys holds that key twice.
     */
    private void showBanners(List<Post2> posts) {
        Map<String, String> newImageUrls = new HashMap<>();
        Map<String, Long> newAssociationIds = new HashMap<>();
        Map<String, String> newLinks = new HashMap<>();
        List<String> newUrlKeys = new ArrayList<>();
        for (Post2 post : posts) {
            String urlKey = "" + post.getId();
            if (post.getText() != null) urlKey = post.getText().trim();
            MediaFile file = null;
            if (post.getMediaFiles() != null) {
                for (MediaFile mFile : post.getMediaFiles()) {
                    // type 3 marks an image file
                    if (mFile.getMediaType() == 3 && file == null) {
                        file = mFile;
                    }
                }
            }
            if (file != null) {
                MediaFile2 mediaFile2 = file.getPreferredSource();
                if (mediaFile2 != null) {
                    newImageUrls.put(urlKey, ApiClientHolder.getClient(getHostActivity()).buildUri(mediaFile2.getUrl(), null).toString());
                    newUrlKeys.add(urlKey);
                    newAssociationIds.put(urlKey, post.getId());
                    if (post.getLinks() != null && post.getLinks().size() > 0) {
                        LinkPreview link = post.getLinks().get(0);
                        newLinks.put(urlKey, link.getUrl());
                    } else {
                        // An empty link keeps the slide in the set; onSliderClick treats it as
                        // having no target.
                        newLinks.put(urlKey, "");
                    }
                }
            }
        }
        // When both maps match what is already shown, the slider keeps running untouched instead
        // of being rebuilt and restarted.
        if (bannerImageUrls.equals(newImageUrls) && bannerLinks.equals(newLinks)) {
            return;
        }
        bannerImageUrls = newImageUrls;
        bannerLinks = newLinks;
        // The slider is hidden and the page listener detached while slides are replaced; both are
        // restored after the loop.
        sliding_images_wrapper.setVisibility(View.INVISIBLE);
        mDemoSlider.removeAllSliders();
        mDemoSlider.removeOnPageChangeListener(sliderPageListener);
        for (String key : newUrlKeys) {
            TextSliderView sliderView = new TextSliderView(getHostActivity());
            sliderView
                    .placement("banner_predictions_leaderboard")
                    .itemId(newAssociationIds.get(key))
                    .setKey(key).image(newImageUrls.get(key))
                    .setScaleType(SliderItem.ScaleType.Fit);
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("extra", key);
            mDemoSlider.addSlider(sliderView);
            sliderView.setOnSliderClickListener(new SliderItem.OnSliderClickListener() {

                @Override
                public void onSliderClick(SliderItem slider) {
                    if (slider == null) return;
                    // The link is looked up by the slide's key in newLinks as captured when the
                    // slides were built; a null or empty link makes the click do nothing, not even
                    // a report.
                    String url = newLinks.get(slider.getKey());
                    if (url != null && url.length() > 0) {
                        HashMap<String, String> extras = new HashMap<String, String>();
                        extras.put("link", url);
                        AppUtils.openUrlInCustomTab(getHostActivity(), url);
                        // The CLICK report carries the same fields as the VIEW report in
                        // sliderPageListener.
                        final AdReport report = new AdReport(getHostActivity());
                        report.setItemId(slider.getItemId());
                        report.setRequestId(slider.getRequestId());
                        report.setType(AdEventType.CLICK);
                        report.setPlacement(AdPlacement.PREDICTIONS_LEADERBOARD);
                        FutbolBaseTeam myTeam = AppPreferences.getSelectedTeam(getHostActivity());
                        if (myTeam != null) {
                            report.addTimestamp(myTeam.getExternalId());
                            if (myTeam.getExternalLeagueIds() != null
                                    && myTeam.getExternalLeagueIds().size() > 0) {
                                report.setDuration(myTeam.getExternalLeagueIds().get(0));
                            }
                        }
                        AdReporter.report(report);
                    }
                }
            });
        }
        mDemoSlider.addOnPageChangeListener(sliderPageListener);
        banners_wrapper.setVisibility(View.VISIBLE);
        sliding_images_wrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Auto-cycle is stopped here and in onStop and restarted in onResume. The null check covers calls
        // made before the view is bound.
        if (this.mDemoSlider != null)
            this.mDemoSlider.stopAutoCycle();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the main looper so it runs after onResume returns; showEmptyState reloads only
        // if the refresh flag was marked while the fragment was away.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                showEmptyState();
                if (mDemoSlider != null)
                    NFTsTeamGalleryFragment.this.mDemoSlider.startAutoCycle();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-null team is written, so after restore onCreate and onActivityCreated find no
        // key and leave team null.
        if (team != null) {
            outState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM", team);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Performs the actual reload, gated by the refresh flag that isEditing reads. With the flag
     * clear, it only scrolls the grid to the top when loading is true. With the flag marked and a
     * team set, it reloads banners, points the adapter at the team and current filter, clears the
     * flag, and fetches the first page of collections. If team is null, the flag stays marked.
     * notifyListener in the finally block runs on every path, including the early returns.
     */
    @Override
    public void setLoading(boolean loading) {
        try {
            if (!isEditing()) {
                if (loading) gridLayoutManager.jumpToTop();
                return;
            }
            if (team == null) return;
            try {
                loadBanners();
                resetState();
                nftAdapter.setTeam(team, currentFilter);
                // Clearing the flag before the task starts means any later call that finds the
                // flag clear, such as the one posted in onResume, does not start a second reload.
                setRefreshFlag(false);
                new NftCollectionTask(getHostActivity(),
                        team.getId(),
                        new NftCollectionTask.NftCollectionListener() {

                            @Override
                            public void onPageLoaded(Pair<Boolean, List<Listing2>> listingData, int reqId) {
                                if (getHostActivity() == null) return;
                                if (listingData.second.size() > 0) {
                                    collections.clear();
                                    for (Listing2 collection : listingData.second) {
                                        if (collection.getCategory() != null
                                                && collection.getCategory().isFeatured()) {
                                            collections.add(collection);
                                            if (nftAdapter != null
                                                    && collection.isArchived()) {
                                                nftAdapter.setListing(collection);
                                            }
                                        }
                                    }
                                }
                                updateHasCollections();
                            }

                            @Override
                            public void onLoadFailed() {
                            }
                        }).execute(1);
            } catch (Exception e) {
                // Errors while starting the reload are logged and not rethrown; the finally block
                // still notifies.
                Logger.logWarning(TAG, "error", e);
            }
        } finally {
            notifyListener();
        }
    }

    @Override
    public void onStop() {
        if (this.mDemoSlider != null)
            this.mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden after 100 ms on the calling thread's looper, whether or not
        // loading has finished; the flag is then marked so showEmptyState reloads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipyrefreshlayout.setRefreshing(false);
            }
        }, 100);
        setRefreshFlag(true);
        showEmptyState();
    }

    /**
     * Delegates to setLoading(false), which reloads only if the refresh flag is marked and never
     * scrolls to the top.
     */
    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    /**
     * Always reports content as present.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Reports whether the shared REFRESH_HOME_NFTS flag is marked for the host activity;
     * setLoading treats true as a pending reload.
     */
    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS");
    }

    private void resetState() {
    }

    /**
     * Rebinds every adapter item so the items are drawn again after the dominant color changes.
     */
    @Override
    protected void onDominantColorChanged() {
        if (nftAdapter != null)
            nftAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the team from saved state only; arguments are not read again here.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM")) {
                team = (FutbolBaseTeam) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
            }
        }
    }

    /**
     * Non-OK results are dropped without reaching super. An OK result for request 37 marks the
     * flag and reloads; other request codes go to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode
                + ", resultCode = " + resultCode + "\ndata=" + data);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 37:
                setRefreshFlag(true);
                showEmptyState();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_team_nfts_gallery, null, false);
        // Views must be bound before anything below uses the annotated fields.
        ButterKnife.bind(NFTsTeamGalleryFragment.this, v);
        swipyrefreshlayout.setColorSchemeResources(R.color.default_green_color);
        swipyrefreshlayout.setOnRefreshListener(this);
        // Two columns; the layout manager also gets the recycler view below so it can drive fast
        // scrolling.
        gridLayoutManager = new FastScrollGridLayoutManager(getHostActivity(), 2);
        gridLayoutManager.setScrollMultiplier(6);
        // Change animations are off and change and move durations are zero, so rebound items swap
        // in without animation.
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0L);
        animator.setMoveDuration(0L);
        team_nfts_recycler.setItemAnimator(animator);
        gridLayoutManager.setRecyclerView(team_nfts_recycler);
        team_nfts_recycler.addItemDecoration(new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_15dp));
        team_nfts_recycler.setLayoutManager(gridLayoutManager);
        // The adapter receives the recycler, layout manager and refresh layout; this fragment
        // supplies its empty view through bindViews.
        nftAdapter = new NFTMetaDataGridPagedAdapter(getHostActivity(), team_nfts_recycler, gridLayoutManager, swipyrefreshlayout);
        team_nfts_recycler.setAdapter(nftAdapter);
        nftAdapter.setEmptyBinder(this);
        nftAdapter.setClickListener(new ValueListener() {

            @Override
            public void onValueChanged(Object value) {
                // A Product opens its detail screen with tokenIdentifier built from the lowercase
                // name, the collection and the category id joined by colons; a product named
                // "Panda" in collection "c1" with category id 7 gives "panda:c1:7".
                if (value instanceof Product) {
                    Product product = (Product) value;
                    Intent newIntent = new Intent(getHostActivity(),
                            ActivityNFT.class);
                    String wei = product.getName().toLowerCase() + ":" + product.getCollection() + ":" + product.getCategory().getId();
                    newIntent.putExtra("tokenIdentifier", wei);
                    getHostActivity().startActivityForResult(newIntent, 54);
                } else if (value instanceof Post) {
                    Post post = (Post) value;
                    // Only a Post whose id equals -500 starts the mint flow, beginning with a bsc
                    // balance lookup; other posts are ignored.
                    if (Long.valueOf(-500L).equals(post.getId())) {
                        //load info
                        new AccountBalanceTask(getHostActivity(), "bsc", new AccountBalanceTask.BalanceListener() {

                            @Override
                            public void onBalancesLoaded(Pair<Boolean, List<Transaction>> transactions, int reqId) {
                                // The wallet counts as missing when no transactions come back or
                                // when the first one has no key.
                                boolean walletMissing = !(transactions.second.size() > 0 && transactions.second.get(0).hasKey());
                                if (walletMissing) {
                                    getHostActivity()
                                            .showSmallPositiveDialog("Please create your ether based wallet before minting", "",
                                                    "Open profile", new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            // Opening the profile saves the profile tab as
                                                            // active, sets the host's result to RESULT_CANCELED
                                                            // and finishes the host activity.
                                                            AppPreferences.saveActiveTabId(R.id.TAB_PROFILE);
                                                            Intent myIntent = new Intent();
                                                            getHostActivity().setResult(Activity.RESULT_CANCELED, myIntent);
                                                            myIntent.putExtra("doToggle", true);
                                                            getHostActivity().finish();
                                                        }
                                                    });
                                } else {
                                    // With a wallet in place, the terms sheet is shown and its
                                    // confirm button leads to startMinting.
                                    MintTermsBottomSheetDialogFragment dialogFragment = MintTermsBottomSheetDialogFragment.newInstance("MINT_TERMS");
                                    dialogFragment.setOnViewCreatedListener(new MintTermsBottomSheetDialogFragment.OnTermsSheetCreatedListener() {

                                        @Override
                                        public void onSheetCreated(View view) {
                                        }
                                    });
                                    dialogFragment.setConfirmListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            startMinting();
                                        }
                                    });
                                    dialogFragment.showSheet(getChildFragmentManager());
                                }
                            }

                            @Override
                            public void onBalancesFailed() {
                            }
                        }).setSilent(false).execute(1);
                    }
                }
            }
        });
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        // Each slide stays for 7 * 1000 = 7000 ms before the accordion transition.
        mDemoSlider.setDuration(7 * 1000);
        mDemoSlider.startAutoCycle();
        // On phones the banner strip keeps its width but gets a fixed 50dp height; new params
        // replace the old ones.
        if (!ActivityStatus.isTablet()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banners_wrapper.getLayoutParams();
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(params.width,
                    getResources().getDimensionPixelSize(R.dimen.custom_dim_50dp));
            banners_wrapper.setLayoutParams(newParams);
        }
        // Each selection sets the filter and calls hideProgress, which marks the flag and reloads
        // the grid with that filter: position 0 gives null, 1 gives "official" and 2 gives "fans".
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == tabAll) {
                    currentFilter = null;
                } else if (tab.getPosition() == tabFans) {
                    currentFilter = "fans";
                } else if (tab.getPosition() == tabOfficial) {
                    currentFilter = "official";
                }
                hideProgress();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        };
        int tabDominantColor = Color.BLACK;
        FutbolBaseTeam team = this.team;
        if (team != null) {
            tabDominantColor = AppPreferences.getTeamDominantColor(team, getHostActivity());
            // A stored color of 0 is treated as unset and replaced by black.
            if (tabDominantColor == 0) tabDominantColor = Color.BLACK;
        }
        // On a dark dominant color the second tab color is translucent white, otherwise
        // translucent black. An alpha of 0xAA is about 67% and 0x55 about 33%.
        if (ColorUtils.isDarkColor(tabDominantColor))
            tabs.setTabTextColors(0x55000000, 0xAAFFFFFF);
        else
            tabs.setTabTextColors(0x55000000, 0xAA000000);
        final int finalDominantColor = tabDominantColor;
        tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {

            @Override
            public StateListDrawable getState() {
                StateListDrawable states = new StateListDrawable();
                // The selected state is added before the empty state set because StateListDrawable
                // uses the first matching entry, and the empty set matches every state.
                states.addState(new int[]{android.R.attr.state_selected},
                        AppUtils.getTabTeamBackground(getHostActivity(), finalDominantColor));
                states.addState(new int[]{},
                        ContextCompat.getDrawable(getHostActivity(),
                                R.drawable.tab_background_unselected));
                return states;
            }
        });
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.all)));
        // Only the second tab's label depends on hasOfficialNFTGallery; its filter is "official"
        // either way.
        if (this.team != null && this.team.hasOfficialNFTGallery()) {
            tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.official)));
        } else {
            tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.tfa_official)));
        }
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.fan_nfts)));
        // Added after the tabs, so the selection TabLayout makes when the first tab is added does
        // not trigger a reload.
        tabs.addOnTabSelectedListener(listener);
        return v;
    }

    /**
     * Marks the refresh flag and reloads; the tab listener relies on this to apply a new filter.
     */
    @Override
    public void hideProgress() {
        setRefreshFlag(true);
        showEmptyState();
    }

    /**
     * Fills the adapter's empty view. With no collections it says the gallery is unavailable and
     * sets a no-op click listener, replacing any mint listener left on a reused view. Otherwise it
     * shows a mint prompt whose title has the team name in place of {name}, and a stroke button in
     * the team color that starts minting.
     */
    @Override
    public void bindViews(TextView title, TextView message, ImageView image) {
        if (collections.size() <= 0) {
            title.setText(R.string.gallery_not_available);
            message.setBackground(null);
            message.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
            message.setText(R.string.check_back_later);
            message.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        } else {
            if (team != null) {
                title.setText(getResources().getString(R.string.create_first_nft_in).replace("{name}", team.getName()));
            } else {
                title.setText(R.string.create_first_nft);
            }
            message.setText(R.string.create_nft);
            int color = Color.BLACK;
            if (this.team != null) {
                color = AppPreferences.getTeamDominantColor(team, getHostActivity());
                if (color == 0) color = Color.BLACK;
            }
            message.setVisibility(View.VISIBLE);
            message.setBackground(AppUtils.getStrokeButtonDrawable(getHostActivity(),
                    color));
            message.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startMinting();
                }
            });
        }
    }

    /**
     * Writes the shared REFRESH_HOME_NFTS flag for the host activity; isEditing reads it back.
     */
    public void setRefreshFlag(boolean requiresRefresh) {
        RefreshFlags.setRefreshState(getHostActivity(), requiresRefresh,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
