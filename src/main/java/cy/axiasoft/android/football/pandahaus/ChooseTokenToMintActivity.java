/*
 * Shows a screen listing mintable NFT collections grouped by blockchain, plus an optional banner
 * ad, and passes the chosen collection to the minting screen. setupViews reads the team id from
 * saved state or the intent, looks up a cached team, binds views and calls refreshData, which
 * cancels running loads and calls loadTokens. loadTokens starts an NftTokensTask. Its callback
 * either builds one card per category through showCollectionChains or closes the screen when
 * nothing comes back. loadBannerAd picks a random ad and binds it through bindAdView. The two
 * loader fields are shared state, cancelled on refresh and on destroy, and collectionsLoader also
 * blocks a second token load while one is running.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import cy.axiasoft.android.football.pandahaus.adapter.NFTCollectionsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingDecoration;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.NftTokensTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.CustomLinearSnapHelper;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.assets.Category;
import cy.axiasoft.android.r360.core.assets.Listing2;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Serves as click and pull-to-refresh listener. Its own onClick does nothing; refreshes go through
 * onRefresh.
 */
public class ChooseTokenToMintActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = ChooseTokenToMintActivity.class.getSimpleName();
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd HH:mm");
    final DecimalFormat decimalFormat = new DecimalFormat("#0.0#");
    @BindView(R.id.ad_card_view)
    View ad_card_view;

    @BindView(R.id.ad_container)
    View ad_container;
    /**
     * Latest banner task, kept so cancelBannerLoad can stop it before another load starts or when
     * the screen is destroyed.
     */
    LoadAdsTask bannerLoader = null;
    /**
     * Ad chosen by the last banner load. Null means the banner block is hidden and trackAdEvent
     * reports nothing. loadTokens clears it at the start of each load.
     */
    Post2 bannerAd = null;
    @BindView(R.id.container)
    LinearLayoutCompat container;
    /**
     * Categories from the last non-empty token load. Each category with items becomes one chain
     * card in showCollectionChains.
     */
    List<Category> collections = null;
    @BindView(R.id.coreimageslider_slider_image)
    SimpleDraweeView coreimageslider_slider_image;
    /**
     * Team found in the app cache for teamId, or null. refreshData passes it to loadTokens, and it
     * decides the token request's team filter.
     */
    FutbolBaseTeam team;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.system_ad)
    View system_ad;
    /**
     * Null only when there was neither saved state nor intent extras. A missing key yields 0
     * through getLong.
     */
    private Long teamId;
    /**
     * Non-null while a token load is running, so loadTokens will not start a second one.
     */
    private NftTokensTask collectionsLoader = null;

    /**
     * Closes with RESULT_CANCELED and an empty intent after hiding the keyboard. Used for back,
     * the toolbar home button and an empty token result.
     */
    private void cancelAndFinish() {
        setResult(RESULT_CANCELED, new Intent());
        hideKeyboard(null);
        finish();
    }

    /**
     * Cancels any previous banner task, then loads ads from the team's ad room for the current app
     * language. The callback picks one posting at random: with 3 postings, nextInt(3) yields index
     * 0, 1 or 2. Its finally block binds the view even when the list is empty or the pick throws.
     * With no team or no ad room the view is bound at once, which hides it because bannerAd is
     * still null.
     */
    private void loadBannerAd(final FutbolBaseTeam team) {
        cancelBannerLoad();
        Long adsRoomId = null;
        if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null)
            adsRoomId = team.getAdsRoom(R360Application.getLanguage()).getId();

        if (adsRoomId != null) {
            LoadAdsTask bannerLoader = new LoadAdsTask(getActivity(), adsRoomId, new String[]{"banner_active_150"},
                    adPostings -> {
                        try {
                            if (adPostings != null && adPostings.size() > 0)
                                bannerAd = adPostings.get(new Random().nextInt(adPostings.size()));
                        } finally {
                            bindAdView(team);
                        }
                    });
            // Stored before start so a later refresh or onDestroy can cancel this task.
            this.bannerLoader = bannerLoader;
            bannerLoader.start();
        } else
            bindAdView(team);
    }

    /**
     * Rebuilds the container from scratch: one inflated card per category that has items, with the
     * chain name, a logo and a horizontal snapping list of its collections. Categories with null
     * or empty item lists are skipped, so if every category is empty the container stays blank.
     */
    private void showCollectionChains() {
        container.removeAllViews();
        if (collections != null && collections.size() > 0) {
            for (final Category category : collections) {
                List<Listing2> items = category.getItems();
                if (items != null && items.size() > 0) {
                    View chainView = View.inflate(getActivity(), R.layout.choose_chain_item, null);
                    TextView nameView = chainView.findViewById(R.id.name);
                    ImageView chainImage = chainView.findViewById(R.id.chain_img);
                    LinearLayoutCompat chainContainer = chainView.findViewById(R.id.container);

                    // Below, the logo is chosen by currency symbol ignoring case. BSC and BNB
                    // share one icon, and any symbol other than BSC, BNB, ETH, MATIC or CFX hides
                    // the image.
                    nameView.setText(category.getName());
                    //logo
                    if ("BSC".equalsIgnoreCase(category.getCurrencySymbol()) || "BNB".equalsIgnoreCase(category.getCurrencySymbol())) {
                        chainImage.setImageResource(R.drawable.ic_chain_bsc);
                        chainImage.setVisibility(View.VISIBLE);
                    } else {
                        if ("ETH".equalsIgnoreCase(category.getCurrencySymbol())) {
                            chainImage.setImageResource(R.drawable.ic_chain_eth);
                            chainImage.setVisibility(View.VISIBLE);
                        } else {
                            if ("MATIC".equalsIgnoreCase(category.getCurrencySymbol())) {
                                chainImage.setImageResource(R.drawable.ic_chain_matic);
                                chainImage.setVisibility(View.VISIBLE);
                            } else {
                                if ("CFX".equalsIgnoreCase(category.getCurrencySymbol())) {
                                    chainImage.setImageResource(R.drawable.ic_chain_cfx);
                                    chainImage.setVisibility(View.VISIBLE);
                                } else {
                                    chainImage.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    //nfts recyclerview
                    if (items.size() > 0) {
                        // Each category gets its own horizontal RecyclerView inside an inflated
                        // wrapper. The wrapper, not the RecyclerView, is added to the card.
                        View recyclerView = View.inflate(getActivity(), R.layout.empty_recycler_view, null);
                        RecyclerView recycler = recyclerView.findViewById(R.id.items_recycler);
                        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                        recycler.addItemDecoration(new SpacingDecoration(0, 0, 20, 0));
                        new CustomLinearSnapHelper().attachToRecyclerView(recycler);
                        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                // Pull-to-refresh is disabled while this horizontal list is moving
                                // and enabled again once it is idle, so swiping across the list
                                // does not start a refresh.
                                boolean idle = (newState == RecyclerView.SCROLL_STATE_IDLE);
                                if (idle)
                                    swipeRefreshLayout.setEnabled(true);
                                else
                                    swipeRefreshLayout.setEnabled(false);
                            }
                        });
                        NFTCollectionsAdapter adapter = new NFTCollectionsAdapter(getActivity());
                        adapter.setCollections(items);
                        recycler.setAdapter(adapter);
                        // Picking a collection opens the mint screen with the listing and its
                        // category as extras, then finishes this screen so back does not return
                        // here. Values that are not Listing2 are ignored.
                        adapter.setListener(value -> {
                            if (value instanceof Listing2) {
                                Listing2 listing = (Listing2) value;
                                Intent intent = new Intent(ChooseTokenToMintActivity.this.getActivity(), MintNFTActivity.class);
                                intent.putExtra("nftCollectionAssociation", listing);
                                intent.putExtra("bscNetwork", category);
                                startActivity(intent);
                                finish();
                            }
                        });

                        LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.custom_dim_20dp);
                        chainContainer.addView(recyclerView, layoutParams);
                    } else {
                        //add no items error
                        View emptyView = View.inflate(getActivity(), R.layout.chats_info_item, null);
                        TextView textView = emptyView.findViewById(R.id.text);
                        emptyView.setBackground(null);
                        textView.setText(R.string.no_mintable_collections_at_the_moment);
                        textView.setTextColor(0xffefefef);

                        LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.custom_dim_20dp);
                        chainContainer.addView(emptyView, layoutParams);
                    }

                    // Every card gets the same 20dp top margin from the dimension resource, as the
                    // inner list does.
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.custom_dim_20dp);
                    container.addView(chainView, layoutParams);
                }
            }
        }
    }

    /**
     * Sends one report for the current banner, using the same fixed request id the banner load
     * used. It does nothing without a banner or an app context. For a team, its external id is
     * passed to addTimestamp and its league id to setDuration. The first entry of the league id
     * list replaces that value when the list is non-empty.
     */
    private void trackAdEvent(FutbolBaseTeam team, AdEventType type) {
        if (bannerAd == null)
            return;
        Context context = R360Application.getAppContext();
        if (context == null)
            return;
        AdReport report = new AdReport(context);
        report.setItemId(bannerAd.getId());
        report.setRequestId("banner_active_150");
        report.setType(type);
        report.setPlacement(AdPlacement.TEAM_DETAILS);
        if (team != null) {
            report.addTimestamp(team.getExternalId());
            report.setDuration(team.getExternalLeagueId());
            if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0)
                report.setDuration(team.getExternalLeagueIds().get(0));
        }
        AdReporter.report(report);
    }

    /**
     * Shows or hides the banner block based on bannerAd, and does nothing while views are not
     * bound. The image comes from the first media file of type 3 via Fresco. Failing that, it
     * comes from the first link's description URL. Otherwise the block is hidden.
     */
    private void bindAdView(final FutbolBaseTeam team) {
        if (swipeRefreshLayout == null)
            return;
        if (bannerAd == null)
            system_ad.setVisibility(View.GONE);
        else {
            LinkPreview adLink = null;
            String link = null;
            // Only the first link is used, both as the click target and as the fallback image
            // source.
            if (bannerAd.getLinks() != null && bannerAd.getLinks().size() > 0) {
                adLink = bannerAd.getLinks().get(0);
                link = adLink.getUrl();
            }
            final String linkUrl = link;
            // A click is reported and the URL opened in a custom tab only when the URL is
            // non-blank. A blank or missing link makes the card inert.
            ad_card_view.setOnClickListener(v -> {
                if (linkUrl != null && linkUrl.trim().length() > 0) {
                    trackAdEvent(team, AdEventType.CLICK);
                    AppUtils.openUrlInCustomTab(ChooseTokenToMintActivity.this.getActivity(), linkUrl);
                    HashMap<String, String> linkProgress = new HashMap<>();
                    linkProgress.put("link", linkUrl);
                }
            });
            // the first media file of type 3 is used as the banner image
            MediaFile bannerFile = null;
            if (bannerAd.getMediaFiles() != null) {
                for (MediaFile file : bannerAd.getMediaFiles()) {
                    if (file.getMediaType() == 3 && bannerFile == null)
                        bannerFile = file;
                }
            }
            if (bannerFile != null) {
                MediaFile2 preferred = bannerFile.getPreferredSource();

                if (preferred != null) {
                    final String photoUrl = ApiClientHolder.getClient(getActivity()).buildUri(preferred.getUrl(), null).toString();
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(photoUrl)).setAutoPlayAnimations(true);
                    if (builder == null)
                        return;

                    // FIT_XY stretches the image to fill the view in both directions without
                    // keeping its aspect ratio.
                    coreimageslider_slider_image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);

                    // VIEW is reported only after Fresco sets the final image, so a failed load is
                    // never counted.
                    builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable thr) {
                            ad_container.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            ad_container.setVisibility(View.INVISIBLE);
                            trackAdEvent(team, AdEventType.VIEW);
                        }
                    });
                    coreimageslider_slider_image.setController(builder.build());
                    system_ad.setVisibility(View.VISIBLE);
                } else
                    system_ad.setVisibility(View.GONE);
            } else if (adLink != null) {
                // Without a type 3 media file, the link's description is used as an image URL.
                // Here VIEW is reported as soon as loading is requested, not when the image
                // arrives.
                String photoUrl = adLink.getDescription();
                if (photoUrl != null && photoUrl.trim().length() > 0) {
                    DraweeLoader.getInstance().loadUriWithFallbackCentered(coreimageslider_slider_image, 400, Uri.parse(photoUrl), R.drawable.slider_image_fallback);
                    trackAdEvent(team, AdEventType.VIEW);
                    system_ad.setVisibility(View.VISIBLE);
                } else
                    system_ad.setVisibility(View.GONE);
            } else
                system_ad.setVisibility(View.GONE);

        }
    }

    private void resetAdState() {
    }

    private void cancelBannerLoad() {
        if (bannerLoader != null)
            bannerLoader.cancel(true);
    }

    /**
     * Cancels the token task and clears the field so the next loadTokens can start a new one. It
     * then cancels the banner task as well.
     */
    private void cancelCollectionLoad() {
        if (collectionsLoader != null) {
            collectionsLoader.cancel(true);
            collectionsLoader = null;
        }
        cancelBannerLoad();
    }

    public void onDataRefresh() {

    }

    @Override
    public boolean isNetworkReceiverEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onValueChanged(String key, Object value, int position) {
    }

    /**
     * Starts a token load unless one is running, then the banner load. teamParam wins over the
     * saved selected team. With neither, only the ad view is bound, which hides it since bannerAd
     * was just cleared. The token request is filtered by the cached team field, not by
     * selectedTeam, and only when that team is not the default.
     */
    public void loadTokens(FutbolBaseTeam teamParam) {
        bannerAd = null;
        try {
            FutbolBaseTeam selectedTeam = teamParam != null ? teamParam : AppPreferences.getSelectedTeam(getActivity());
            if (selectedTeam == null) {
                bindAdView(selectedTeam);
                return;
            }
            if (collectionsLoader == null) {
                NftTokensTask task = new NftTokensTask(getActivity(), categories -> {
                    try {
                        if (categories != null && categories.size() > 0) {
                            collections = categories;
                            showCollectionChains();
                        } else {
                            cancelAndFinish();
                        }
                    } finally {
                        // Cleared in finally so that a callback which throws still lets the next
                        // refresh start a new load.
                        collectionsLoader = null;
                    }
                });
                if (team != null && !AppPreferences.isDefaultTeam(team.getId()))
                    task.setTeamId(team.getId());
                collectionsLoader = task;
                task.start();
            }
            loadBannerAd(selectedTeam);
        } finally {
            // On every path, including the early return, the refresh spinner is stopped 500 ms
            // later on the main thread. The stop is skipped if the activity is gone by then.
            if (swipeRefreshLayout != null)
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (getActivity() == null)
                        return;
                    swipeRefreshLayout.setRefreshing(false);
                }, 500);
        }
    }

    @Override
    public void onRefresh() {
        if (swipeRefreshLayout != null)
            refreshData();
    }

    /**
     * Returns early while views are unbound. The spinner is shown first, then running tasks are
     * cancelled and collectionsLoader cleared, so loadTokens always starts a fresh token load.
     */
    public void refreshData() {
        if (swipeRefreshLayout == null)
            return;
        resetAdState();
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
        updateToolbarTitle();
        onDataRefresh();
        cancelCollectionLoad();
        loadTokens(team);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        if (savedInstanceState != null) {
            // Bundle.getLong returns 0 when the key is absent, so teamId becomes 0 rather than
            // null in that case.
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            teamId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
        // The team comes only from the app cache, keyed "team_" plus the id, e.g. "team_42". With
        // no cached entry, team stays null and tokens load without a team filter.
        Object storedObj = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);
        team = storedObj != null ? (FutbolBaseTeam) storedObj : null;

        // No path here sets RESULT_OK, so every exit reports RESULT_CANCELED, including after a
        // collection is picked.
        setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_choose_token_to_mint);

        // Views must be bound before refreshData, which returns early while swipeRefreshLayout is
        // null.
        ButterKnife.bind(this);

        swipeRefreshLayout.setOnRefreshListener(this);

        invalidateOptionsMenu();
        refreshData();
        updateToolbarTitle();
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
        updateNetworkState(false);
    }

    @Override
    public void onDestroy() {
        // Cancels the token and banner tasks before the activity is torn down.
        cancelCollectionLoad();
        super.onDestroy();
    }

    @Override
    public void onFileSaved(File file, boolean writable) {

    }

    /**
     * Only the home button has an action, yet every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            cancelAndFinish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNetworkState(false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved only when known. A later restore without this key leaves teamId at 0.
        if (teamId != null)
            savedInstanceState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Posted to the main looper, so the title is set on the UI thread after the current message,
     * and skipped if the activity is gone. The prefix passed is always empty.
     */
    public void updateToolbarTitle() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                String titlePrefix = "";
                setToolbarTitleWithTouch(titlePrefix, false, true);
            }
        });
    }

    @Override
    protected void onTitleClicked() {
    }

    @Override
    protected int getToolbarColor() {
        return 0xf1f1f1;
    }

    /**
     * Returning false keeps the options menu from being displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
