/*
 * Shows a dashboard for one football team, identified by an id in the intent or saved state, and
 * lets the user open chats, games, wallet, NFT and subscription screens from it. setupViews looks
 * the team up in the R360Application cache, binds the views with ButterKnife, wires the tile
 * listeners and calls refresh. refresh and refreshTeam start asynchronous loads for the chat
 * groups, contests, account and wallet balance, banner ads and leagues. Each callback stores its
 * result in a shared field and re-renders the matching tile. Many tiles do not navigate
 * themselves: finishWithGoTo ends the activity with RESULT_OK and a "goTo" destination extra, and
 * finishWithResult reports resultOk and changedTeam. Two local broadcast receivers, registered in
 * onResume and removed in onDestroy, re-apply the active team from AppPreferences.
 */
package cy.axiasoft.android.football.pandahaus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.adapter.DashboardTeamsListAdapterSmall;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.ptgame.PtsStart;
import cy.axiasoft.android.football.pandahaus.tasks.AccountBalanceTask;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.ContestLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.NftTokensTask;
import cy.axiasoft.android.football.pandahaus.tasks.WalletBalanceTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.upgrade.SubscriptionActivity;
import cy.axiasoft.android.football.pandahaus.upgrade.UpgradeOrientationActivity;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.CustomLinearSnapHelper;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.MintTermsBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.dissolve.DissolveView;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription2;
import cy.axiasoft.android.r360.core.model.SyncConfig;
import cy.axiasoft.android.r360.core.model.Task2;
import cy.axiasoft.android.r360.core.assets.Category;
import cy.axiasoft.android.r360.core.assets.Listing2;
import cy.axiasoft.android.r360.core.assets.Transaction;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The click, swipe-refresh and team-selection interfaces are implemented here, but every dashboard
 * tile gets its own anonymous listener, so the activity's own onClick stays empty.
 */
public class CenterDashboardDetailsActivity extends OutsideActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, DashboardTeamsListAdapterSmall.TeamSelectedListener {

    /**
     * Serves both as the analytics screen name returned by getScreenName and as the logging tag in
     * onDestroy and onResume.
     */
    public static final String TAG = CenterDashboardDetailsActivity.class.getSimpleName();

    /**
     * One static formatter, shared by the trivia and midnight-madness tiles, that renders a game's
     * createdAt in the default locale; for example a game created on 5 March at 21:30 shows as
     * "Mar 05 21:30".
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd HH:mm");
    /**
     * Keeps one to two decimals: 3 formats as "3.0" and 3.456 as "3.46".
     */
    final DecimalFormat decimalFormat = new DecimalFormat("#0.0#");
    DashboardTeamsListAdapterSmall teamsAdapter;
    FastScrollGridLayoutManager layoutManager;
    /**
     * Holds the league list from the most recent LeaguesLoadTask callback in refresh, and is
     * replaced on every refresh.
     */
    List<FutbolLeague> leagueList = null;
    /**
     * Set by the AccountLoadTask callback in refreshTeam and may be null when no wallet exists.
     */
    Wallet tfcWallet;
    /**
     * Set by the WalletBalanceTask callback and passed on to updateWalletButton to choose the
     * wallet tile's state.
     */
    Transaction bscTransaction;
    /**
     * Chooses RESULT_OK or RESULT_CANCELED in finishWithResult, and is set through setResultOk.
     */
    boolean resultOk = false;
    /**
     * The team whose dashboard is shown. setupViews resolves it from the cache and setTeam
     * replaces it, and showSystemAd compares against it so that an ad result for a team that is no
     * longer current is not rendered.
     */
    FutbolBaseTeam currentTeam;
    /**
     * The ad load in flight, cancelled by cancelAdsTask before each new load so that at most one
     * runs at a time.
     */
    LoadAdsTask loadAdsTask = null;
    /**
     * The banner post picked at random from the last ad load. refreshTeam resets it to null, and
     * showSystemAd and trackBannerEvent do nothing with a null post.
     */
    Post2 adsPost = null;
    /**
     * Fires on the DASHBOARD_RECEIVER broadcast and re-applies the active team with doQuiet false,
     * so the team strip's selection changes only when that team is null.
     */
    public BroadcastReceiver dashboardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while the activity is going away, so with no activity the
            // receiver does nothing.
            if (getActivity() == null) return;

            setTeam(AppPreferences.getActiveTeam(), false);
        }
    };
    /**
     * Fires on the REFRESH_STATS_TEAMS broadcast and passes doQuiet true, so the team strip always
     * re-selects the active team as well.
     */
    public BroadcastReceiver refreshStatsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) return;

            setTeam(AppPreferences.getActiveTeam(), true);
        }
    };
    /**
     * Attached in setupViews, and used only by playPandamonium to run the dissolve effect over the
     * game tile.
     */
    DissolveView dissolveView;
    /**
     * When set, finishWithResult and finishWithGoTo add a "changedTeam" extra to the result
     * intent.
     */
    boolean changedTeam = false;
    /**
     * ButterKnife fills these fields only after setContentView in setupViews. If setupViews
     * finishes early they stay null, which is why refresh, onRefresh and showSystemAd check
     * swipeRefreshLayout first.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.teams_recycler)
    RecyclerView teams_recycler;
    @BindView(R.id.team_management)
    TextView team_management;
    /**
     * Handles to running loads, so that cancelTasks can stop them on refresh and in onDestroy.
     */
    private AccountLoadTask accountLoadTask;
    private GroupTask worldwideGroupTask;
    private GroupTask countryGroupTask;
    private WalletBalanceTask walletBalanceTask;
    /**
     * Stops onResume from registering the two receivers again on every resume. onDestroy resets it
     * after unregistering them.
     */
    private boolean receiversRegistered = false;
    /**
     * Key for the cache lookup "team_" + teamId. It is read from the saved state first and from
     * the intent extras otherwise, and onSaveInstanceState writes it back.
     */
    private Long teamId;
    private Room worldwideGroup;
    private Room countryGroup;
    /**
     * Filled by ContestLoadTask, where null means no game is available. playPandamonium consumes
     * it by setting it back to null after launching the game.
     */
    private SyncConfig ptsConfig = null;
    private Task2 nextMidnightMadness = null;
    private Task2 nextTrivia = null;
    /**
     * Non-null while a contest load is in flight; loadNextGames returns at once in that case, and
     * the callback clears it.
     */
    private ContestLoadTask contestLoadTask = null;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.pandaverse)
    View pandaverse;
    @BindView(R.id.mint_nft)
    View mint_nft;
    @BindView(R.id.pandamonium)
    View pandamonium;
    @BindView(R.id.pandamonium_image_bg)
    View pandamonium_image_bg;
    @BindView(R.id.trivia)
    View trivia;
    @BindView(R.id.midnightMadness)
    View midnightMadness;
    @BindView(R.id.view_nfts)
    View view_nfts;
    @BindView(R.id.live_scores)
    View live_scores;
    @BindView(R.id.tfc_worldwide)
    View tfc_worldwide;
    @BindView(R.id.country_room)
    View country_room;
    @BindView(R.id.create_wallet)
    View create_wallet;
    @BindView(R.id.predictions_league)
    View predictions_league;

    @BindView(R.id.create_wallet_name)
    TextView create_wallet_name;
    @BindView(R.id.next_pandamonium)
    TextView next_pandamonium;
    @BindView(R.id.next_trivia)
    TextView next_trivia;
    @BindView(R.id.next_midnightMadness)
    TextView next_midnightMadness;
    @BindView(R.id.coreimageslider_slider_image)
    SimpleDraweeView coreimageslider_slider_image;
    @BindView(R.id.country_room_image_bg)
    SimpleDraweeView country_room_image_bg;
    @BindView(R.id.ad_card_view)
    View ad_card_view;
    @BindView(R.id.ad_container)
    View ad_container;
    @BindView(R.id.system_ad)
    View system_ad;
    @BindView(R.id.vip)
    View vip;
    @BindView(R.id.vip_name)
    TextView vip_name;

    /**
     * Renders adsPost into the banner only if curTeam is still currentTeam. The click target is
     * the first link of the post, and the image comes from the first media file with type code 3,
     * or failing that from the link preview's image. If none of these are usable the banner is
     * hidden.
     */
    private void showSystemAd(FutbolBaseTeam curTeam) {
        // A null swipeRefreshLayout means the views were never bound, so no view may be touched.
        if (swipeRefreshLayout == null) return;
        // An ad callback for a team the user has since left is ignored, and so is a null curTeam,
        // because equals is only called on currentTeam.
        if (currentTeam != null && currentTeam.equals(curTeam)) {
            if (adsPost == null) {
                system_ad.setVisibility(View.GONE);
            } else {
                String adLink = null;
                LinkPreview link = null;

                // Only the first link counts. Preloading it ahead of a tap happens only when the
                // URL is not blank.
                if (adsPost.getLinks() != null && adsPost.getLinks().size() > 0) {
                    link = adsPost.getLinks().get(0);
                    adLink = link.getUrl();
                    if (adLink != null && adLink.trim().length() > 0)
                        preloadLink(adLink);
                }

                // The anonymous listeners need final copies, and they capture the team this ad was
                // loaded for rather than whatever currentTeam is at click time.
                final FutbolBaseTeam selected = curTeam;
                final String finalAdLink = adLink;
                ad_card_view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap on a banner with no usable link does nothing. Otherwise it records
                        // a CLICK report before opening the URL in a custom tab.
                        if (finalAdLink != null && finalAdLink.trim().length() > 0) {
                            trackBannerEvent(selected, AdEventType.CLICK);
                            AppUtils.openUrlInCustomTab(getActivity(), finalAdLink);
                            Map<String, String> params = new HashMap<>();
                            params.put("link", finalAdLink);
                        }
                    }
                });

                MediaFile mediaFile = null;

                if (adsPost.getMediaFiles() != null) {
                    for (MediaFile media : adsPost.getMediaFiles()) {
                        // The mediaFile == null test keeps the first type-3 entry, so later
                        // matches are ignored even though the loop keeps running.
                        if (media.getMediaType() == 3 && mediaFile == null) {
                            mediaFile = media;
                        }
                    }
                }

                if (mediaFile != null) {
                    // A media file with no preferred source hides the whole banner rather than
                    // falling back to the link preview.
                    MediaFile2 file = mediaFile.getPreferredSource();
                    if (file != null) {
                        // Builds the full image URL by passing the file's URL through the API
                        // client's buildUri.
                        String strImageUrl = ApiClientHolder.getClient(getActivity()).buildUri(
                                file.getUrl(),
                                null).toString();

                        // Animations play automatically, so an animated banner starts on its own
                        // once loaded.
                        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                .setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(strImageUrl))
                                .setAutoPlayAnimations(true);

                        if (controllerBuilder == null) {
                            return;
                        }

                        final FutbolBaseTeam finalSelected = selected;
                        // FIT_XY stretches the image to the view's bounds. The rounding params
                        // draw a 30-pixel border in the dash_color_light colour.
                        coreimageslider_slider_image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
                        coreimageslider_slider_image.getHierarchy().setRoundingParams(new com.facebook.drawee.generic.RoundingParams().setBorderWidth(30f)
                                .setBorderColor(ContextCompat.getColor(getActivity(), R.color.dash_color_light)));
                        // Whether the load succeeds or fails, ad_container ends up invisible, and
                        // a VIEW report is sent only once the final image has actually been set.
                        controllerBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                ad_container.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                                ad_container.setVisibility(View.INVISIBLE);
                                trackBannerEvent(finalSelected, AdEventType.VIEW);
                            }
                        });

                        coreimageslider_slider_image.setController(controllerBuilder.build());
                        // The banner becomes visible straight away, before Fresco has finished
                        // loading the image.
                        system_ad.setVisibility(View.VISIBLE);
                    } else {
                        system_ad.setVisibility(View.GONE);
                    }
                } else if (link != null) {
                    // On the link-preview path, DraweeLoader loads the image with
                    // slider_image_fallback as its fallback, and the VIEW report is sent at once
                    // instead of waiting for the image.
                    String strImageUrl = link.getImageUrl();
                    if (strImageUrl != null && strImageUrl.trim().length() > 0) {
                        DraweeLoader.getInstance().loadImageWithShape(
                                coreimageslider_slider_image, 400, Uri.parse(strImageUrl), R.drawable.slider_image_fallback,
                                new ImageOptions());

                        trackBannerEvent(selected, AdEventType.VIEW);
                        system_ad.setVisibility(View.VISIBLE);
                    } else {
                        system_ad.setVisibility(View.GONE);
                    }
                } else {
                    // Reached when the post has neither a type-3 media file nor any link.
                    system_ad.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * An empty hook, called first thing in refresh.
     */
    private void prepareRefresh() {
    }

    /**
     * Calling cancel(true) does not clear the field, so a later cancel can reach a task that has
     * already finished.
     */
    private void cancelAdsTask() {
        if (loadAdsTask != null)
            loadAdsTask.cancel(true);
    }

    /**
     * Called by refresh before new loads start and by onDestroy. It cancels the task fields that
     * are non-null and then the ad task.
     */
    private void cancelTasks() {
        if (walletBalanceTask != null) walletBalanceTask.cancel(true);
        if (accountLoadTask != null) accountLoadTask.cancel(true);
        if (worldwideGroupTask != null) worldwideGroupTask.cancel(true);
        if (countryGroupTask != null) countryGroupTask.cancel(true);

        cancelAdsTask();
    }

    /**
     * The common exit for back, home, team selection and a failed setup. The result code follows
     * resultOk and the intent carries changedTeam.
     */
    private void finishWithResult() {
        Intent resultIntent = new Intent();
        if (resultOk) {
            setResult(Activity.RESULT_OK, resultIntent);
        } else {
            setResult(Activity.RESULT_CANCELED, resultIntent);
        }

        if (changedTeam) {
            resultIntent.putExtra("changedTeam", true);
        }

        hideKeyboard(null);
        finish();
    }

    /**
     * Looks up the team's ads room for the current app language and loads the "banner_active_150"
     * posts from it. With no team or no room it goes straight to showSystemAd, which hides the
     * banner when adsPost is null.
     */
    private void loadBannerAds(final FutbolBaseTeam curTeam) {
        // Cancelling first keeps a slower, earlier load from overwriting adsPost after a later
        // one.
        cancelAdsTask();
        Long roomId = null;
        if (curTeam != null && curTeam.getAdsRoom(R360Application.getLanguage()) != null)
            roomId = curTeam.getAdsRoom(R360Application.getLanguage()).getId();
        if (roomId != null) {
            loadAdsTask = new LoadAdsTask(getActivity(),
                    roomId, new String[]{
                    "banner_active_150",
            },
                    new LoadAdsTask.OnAdsLoadedListener() {

                        @Override
                        public void onAdsLoaded(List<Post2> posts) {
                            try {
                                if (posts != null && posts.size() > 0) {
                                    // One post is picked uniformly: with 3 posts, nextInt(3) gives
                                    // index 0, 1 or 2. A null or empty list leaves adsPost as it
                                    // was.
                                    adsPost = posts.get(new Random().nextInt(posts.size()));
                                }
                            } finally {
                                // The finally makes showSystemAd run even if the selection throws,
                                // so the banner state is always brought up to date.
                                showSystemAd(curTeam);
                            }
                        }
                    }
            );
            loadAdsTask.start();
        } else {
            showSystemAd(curTeam);
        }
    }

    /**
     * Opens the worldwide group chat in RNActivity, passing the session id, group id and name, and
     * the user's nickname. It does nothing unless that group is loaded and unlocked and a current
     * user exists.
     */
    private void openChatGroup(String type) {
        try {
            if (worldwideGroup == null || worldwideGroup.isLocked()) {
                return;
            }

            Contact currentUser = AppPreferences.getCurrentUser();
            if (currentUser == null) return;

            String xJSession = ApiClientHolder.getClient(getActivity()).getSessionId();
            String groupId = worldwideGroup.getId().toString();
            Intent intent = new Intent(getActivity(), RNActivity.class);
            intent.putExtra("xJsession", xJSession);
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupName", worldwideGroup.getName());
            intent.putExtra("userName", currentUser.getNickname2());

            startActivity(intent);

            AppPreferences.saveUserBoolean(getActivity(), "askPinCode", false);
        } finally {
            // The tile was disabled by its click handler. Its update method re-enables it one
            // second later, and the finally makes this happen even after an early return. Types
            // other than "MM" and "trivia" are never re-enabled here.
            if ("MM".equals(type)) {
                midnightMadness.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateMidnightMadness();
                    }
                }, 1000);
            } else if ("trivia".equals(type)) {
                trivia.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTrivia();
                    }
                }, 1000);
            }
        }
    }

    /**
     * First shows the spinner and redraws the VIP and game tiles and the title from the fields as
     * they stand. It then cancels the running loads and starts new ones through refreshTeam and a
     * league load. The spinner is stopped by the delayed post in refreshTeam, not by the league
     * callback.
     */
    @Override
    public void refresh() {
        if (swipeRefreshLayout == null) {
            return;
        }

        prepareRefresh();

        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        updateVipButton();

        updatePandamonium();
        updateTrivia();
        updateToolbarTitle();
        updateMidnightMadness();

        updateHeader();

        cancelTasks();

        refreshTeam(currentTeam);

        LeaguesLoadTask leagueLoader = new LeaguesLoadTask(getActivity(), false,
                new LeaguesLoadTask.LeaguesCallback() {

                    @Override
                    public void onLeaguesLoaded(List<FutbolLeague> leagues, List<FutbolLeague> localLeagues,
                                                List<FutbolLeague> featuredLeagues) {

                        // A late callback after the activity has gone must not touch views.
                        if (getActivity() == null)
                            return;

                        leagueList = leagues;
                        // A new adapter is built on every refresh. The team_management link stays
                        // hidden until the adapter reports its load has finished and it has at
                        // least one item.
                        teamsAdapter = new DashboardTeamsListAdapterSmall(getActivity(), leagues, teams_recycler);
                        teams_recycler.setAdapter(teamsAdapter);

                        team_management.setVisibility(View.INVISIBLE);

                        teamsAdapter.setLoadFinishedListener(new DashboardTeamsListAdapterSmall.LoadFinishedListener() {

                            @Override
                            public void onLoadFinished() {
                                if (teamsAdapter.getItemCount() > 0) {
                                    team_management.setVisibility(View.VISIBLE);
                                    team_management.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Caches the selected team under the same "team_" + id
                                            // key scheme that setupViews reads, then starts
                                            // TeamDashboardDetailsActivity with request code 81. A
                                            // RESULT_OK back for code 81 re-applies the active
                                            // team in onActivityResult.
                                            FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
                                            if (team == null) return;

                                            getActivity().prepareNavigation();

                                            R360Application.putCached("team_" + team.getAvailebleId(), team);

                                            Intent i = new Intent(getActivity(), TeamDashboardDetailsActivity.class);
                                            i.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                                            getActivity().startActivityForResult(i, 81);
                                            // The caller is told the team may have changed, even
                                            // before the child screen returns.
                                            setResultOk(true);
                                            changedTeam = true;
                                        }
                                    });
                                } else {
                                    team_management.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                        // Marks currentTeam as selected in the new strip. onTeamSelected ignores a
                        // selection whose id equals currentTeam's, so re-selecting the shown team
                        // does nothing.
                        teamsAdapter.setSelectedTeam(currentTeam, true);
                        teamsAdapter.setTeamSelectedListener(CenterDashboardDetailsActivity.this);
                    }
                });
        // Judging only by the setter's name, the league load is asked not to dismiss anything when
        // it finishes, since the spinner is handled in refreshTeam.
        leagueLoader.setDismissOnDone(false);
        leagueLoader.start();
    }

    /**
     * Always finishes with RESULT_OK. The destination goes under the "goTo" extra; this file uses
     * COUNTRY_GROUP, TFC_WORLDWIDE_GROUP, CREATE_TFC_WALLET, VIEW_WALLET, CREATE_BSC_WALLET,
     * LIVE_SCORES, PREDICTIONS_LEAGUE and VIEW_NFTS. A null intent is replaced by an empty one.
     */
    public void finishWithGoTo(Intent data, String destination) {
        if (data == null) {
            data = new Intent();
        }

        if (destination != null) {
            data.putExtra("goTo", destination);
        }

        if (changedTeam) {
            data.putExtra("changedTeam", true);
        }

        setResult(Activity.RESULT_OK, data);
        hideKeyboard(null);
        finish();
    }

    /**
     * Sets the wallet tile to its disabled "checking" state and redraws the group tiles from the
     * current fields. It then starts the group loads, the account and balance chain and the ad
     * load for the team.
     */
    public void refreshTeam(FutbolBaseTeam team) {
        adsPost = null;
        create_wallet.setEnabled(false);
        create_wallet_name.setText(R.string.checking);

        updateTfcWorldwide();
        updateCountryRoom();

        try {
            // With no team, only the banner is updated, which hides it because adsPost was just
            // cleared. The finally still schedules the spinner stop.
            if (team == null) {
                showSystemAd(team);
                return;
            }

            // The finally clears this field right after start(), so the check passes on every call
            // and each refresh starts a new country-group load.
            if (countryGroupTask == null) {
                try {
                    countryGroupTask = new GroupTask(getActivity(),
                            new GroupTask.GroupListener() {
                                @Override
                                public void onGroupLoaded(Room room) {
                                    // Stores the loaded room and redraws the country tile's image
                                    // and click target.
                                    countryGroup = room;
                                    updateCountryRoom();
                                }
                            }
                    ).setCountryGroup(true);

                    countryGroupTask.start();

                } finally {
                    countryGroupTask = null;
                }
            }

            // Same pattern as the country group. Its callback goes through updateTfcWorldwide,
            // which also starts loadNextGames.
            if (worldwideGroupTask == null) {
                try {
                    worldwideGroupTask = new GroupTask(getActivity(),
                            new GroupTask.GroupListener() {
                                @Override
                                public void onGroupLoaded(Room room) {
                                    worldwideGroup = room;
                                    updateTfcWorldwide();
                                }
                            }
                    );

                    worldwideGroupTask.start();

                } finally {
                    worldwideGroupTask = null;
                }
            }

            // Without a base currency no account load starts, and the wallet tile stays disabled
            // on "checking", because only updateWalletButton enables it.
            if (CurrencyRates.hasBaseCurrency()) {
                if (accountLoadTask == null) {
                    accountLoadTask = new AccountLoadTask(getActivity(), new AccountLoadTask.AccountCallback() {
                        @Override
                        public void onAccountLoaded(final Wallet wallet) {
                            // The balance load is chained onto the account result. A null wallet
                            // still reaches updateWalletButton, which then offers to create a
                            // wallet.
                            try {
                                if (getActivity() != null) {
                                    tfcWallet = wallet;
                                    if (walletBalanceTask == null) {
                                        try {
                                            walletBalanceTask = new WalletBalanceTask(getActivity(),
                                                    new WalletBalanceTask.BalanceListener() {

                                                        @Override
                                                        public void onBalanceLoaded(Transaction balances) {
                                                            bscTransaction = balances;
                                                            updateWalletButton(wallet, balances);
                                                        }
                                                    });
                                            walletBalanceTask.setSilent(true);
                                            walletBalanceTask.start();
                                        } finally {
                                            walletBalanceTask = null;
                                        }
                                    }
                                }
                            } finally {
                                // Clearing the field lets the next refresh start a new account
                                // load. While one is pending, cancelTasks in refresh cancels it
                                // first.
                                accountLoadTask = null;
                            }
                        }
                    });
                    accountLoadTask.setSilent(true);
                    accountLoadTask.start();
                }
            }

            loadBannerAds(team);
        } finally {
            // The spinner is stopped 500 ms later on the main looper, and the finally makes this
            // happen on every path through the method, including the early return for a null team.
            if (swipeRefreshLayout != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;

                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        }
    }

    /**
     * An empty hook, called by refresh.
     */
    public void updateHeader() {

    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected int getToolbarColor() {
        return 15856113;
    }

    /**
     * Loads the next contests for worldwideGroup, with at most one load in flight. The callback
     * stores the pandamonium config and the next midnight-madness and trivia games, then redraws
     * all three tiles.
     */
    private void loadNextGames() {
        if (contestLoadTask != null) return;

        contestLoadTask = new ContestLoadTask(
                getActivity(),
                worldwideGroup,
                new ContestLoadTask
                        .ContestsListener() {
                    @Override
                    public void onContestsLoaded(Room group, SyncConfig config, Task2 nextMM, Task2 triviaGame) {
                        // If the activity has gone, the return comes before the try, so
                        // contestLoadTask is never cleared. That is harmless once the screen is
                        // finishing.
                        if (getActivity() == null) return;
                        try {
                            ptsConfig = config;
                            nextMidnightMadness = nextMM;
                            nextTrivia = triviaGame;
                            updatePandamonium();
                            updateTrivia();
                            updateMidnightMadness();
                        } finally {
                            contestLoadTask = null;
                        }
                    }
                }
        );

        contestLoadTask.start();
    }

    /**
     * With no game the tile reads "no game available"; otherwise it shows the game's createdAt,
     * for example "Mar 05 21:30". Either way the tile is re-enabled, and the delayed call in
     * openChatGroup relies on that.
     */
    private void updateMidnightMadness() {
        if (nextMidnightMadness == null) {
            next_midnightMadness.setTextColor(0xffefefef);
            next_midnightMadness.setText(R.string.no_game_available);
        } else {
            next_midnightMadness.setTextColor(0xff5bd061);
            next_midnightMadness.setText(DATE_FORMAT.format(nextMidnightMadness.getCreatedAt()));
        }

        midnightMadness.setEnabled(true);
    }

    /**
     * The tile text only reflects whether a config is loaded. The tile is always re-enabled.
     */
    private void updatePandamonium() {
        if (ptsConfig == null) {
            next_pandamonium.setTextColor(0xffefefef);
            next_pandamonium.setText(R.string.no_game_available);
        } else {
            next_pandamonium.setTextColor(0xffffffff);
            next_pandamonium.setText(R.string.click_to_play_now);
        }

        pandamonium.setEnabled(true);
    }

    /**
     * Works the same way as updateMidnightMadness, using nextTrivia.
     */
    private void updateTrivia() {
        if (nextTrivia == null) {
            next_trivia.setTextColor(0xffefefef);
            next_trivia.setText(R.string.no_game_available);
        } else {
            next_trivia.setTextColor(0xff5bd061);
            next_trivia.setText(DATE_FORMAT.format(nextTrivia.getCreatedAt()));
        }

        trivia.setEnabled(true);
    }

    /**
     * Installs a no-op listener first, so a user who has access but neither a payment id nor a
     * subscription note gets a tile that does nothing instead of keeping a listener from an
     * earlier refresh.
     */
    private void updateVipButton() {
        vip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        Contact contact = AppPreferences.getCurrentUserFromContext(getActivity());
        Subscription2 subscription = AppPreferences.getStripeSubscription(getApplicationContext());
        Subscription payment = AppPreferences.getStellarSubscription(getApplicationContext());

        // With access, the label reads "subscription" and SubscriptionActivity opens with request
        // code 49. Without access, the label reads "subscribe" and UpgradeOrientationActivity
        // opens. Every branch finishes this activity right after starting the next one.
        if (AppUtils.hasAccess(getActivity(), contact, subscription, payment)) {
            vip_name.setText(R.string.subscription);
            if (payment != null && payment.getId() != null) {
                vip.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), SubscriptionActivity.class);
                        startActivityForResult(i, 49);
                        finish();
                    }
                });
            } else if (subscription != null && subscription.getNote() != null) {
                vip.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), SubscriptionActivity.class);
                        startActivityForResult(i, 49);
                        finish();
                    }
                });
            }
        } else {
            vip_name.setText(R.string.subscribe);
            vip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), UpgradeOrientationActivity.class);
                    startActivityForResult(i, 49);
                    finish();
                }
            });
        }
    }

    /**
     * Reports a VIEW or CLICK event for adsPost at the TEAM_DETAILS placement, with request id
     * "banner_active_150". It does nothing when no post is loaded or there is no app context.
     */
    private void trackBannerEvent(FutbolBaseTeam team, AdEventType event) {
        if (adsPost == null) return;
        Context context = R360Application.getAppContext();
        if (context == null) return;

        AdReport report = new AdReport(context);

        report.setItemId(adsPost.getId());
        report.setRequestId("banner_active_150");
        report.setType(event);
        report.setPlacement(AdPlacement.TEAM_DETAILS);

        // The team's external id goes through addTimestamp and its league through setDuration. The
        // first entry of getExternalLeagueIds, when present, overwrites that league value: with a
        // single league X and a list [A, B], A is reported.
        if (team != null) {
            report.addTimestamp(team.getExternalId());
            report.setDuration(team.getExternalLeagueId());

            if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                report.setDuration(team.getExternalLeagueIds().get(0));
            }
        }

        AdReporter.report(report);
    }

    /**
     * With a config loaded, the dissolve runs over the tile background and then restores it.
     * PtsStart is started with the config, and the tile is re-enabled one second later. Without a
     * config, a "try again later" dialog appears and the tile is likewise re-enabled after one
     * second.
     */
    private void playPandamonium() {
        if (ptsConfig != null) {
            dissolveView.animateOut(pandamonium_image_bg, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dissolveView.clearAll();
                    // The dissolve leaves the view displaced and faded, so visibility,
                    // translation, scale and alpha are all reset before the 150 ms fade back.
                    pandamonium_image_bg.setVisibility(View.VISIBLE);
                    pandamonium_image_bg.setTranslationX(0);
                    pandamonium_image_bg.setTranslationY(0);
                    pandamonium_image_bg.animate().setDuration(150).setStartDelay(0)
                            .scaleX(1).scaleY(1).alpha(1).start();


                    pandamonium.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pandamonium.setEnabled(true);
                        }
                    }, 1000);

                    Intent intent = new Intent(getActivity(), PtsStart.class);

                    intent.putExtra("game", ptsConfig);

                    startActivity(intent);

                    // The config is used once: clearing it makes the tile show "no game
                    // available", and a second tap shows the dialog until loadNextGames fetches a
                    // new config.
                    ptsConfig = null;

                    updatePandamonium();
                }
            });
        } else {
            getActivity().showMessageDialogSimple(
                    getString(R.string.try_again_later),
                    getString(R.string.no_game_at_the_moment),
                    R.drawable.ic_v_tfc
            );

            pandamonium.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pandamonium.setEnabled(true);
                }
            }, 1000);
        }
    }

    /**
     * Redraws the country tile from countryGroup. With no group the click listener is replaced by
     * a no-op and the image is left as it is.
     */
    private void updateCountryRoom() {
        if (countryGroup == null) {
            country_room.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            return;
        }

        if (countryGroup.getMembership() != null) {
            // A group with a membership loads its image through AppUtils. Otherwise the group's
            // own image URL is loaded, with toolbar_logo as the fallback.
            AppUtils.loadGroupImage(getActivity(), country_room_image_bg, countryGroup.getMembership().getId(), countryGroup
                    .getMembership().getImageUrl(), false);
        } else {
            final String imageUrl = countryGroup.getImageUrl();

            DraweeLoader.getInstance().loadStringOrResourceWithShape(
                    country_room_image_bg, 200, imageUrl, R.drawable.toolbar_logo, new ImageOptions());
        }

        country_room.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // The click finishes this screen and hands the group id to the caller along with
                // the COUNTRY_GROUP destination.
                i.putExtra("groupId", countryGroup.getId());
                finishWithGoTo(i, "COUNTRY_GROUP");
            }
        });
    }

    /**
     * Sets the worldwide tile's click target and starts loadNextGames, because the contest load
     * takes worldwideGroup as input. Since refreshTeam calls this first, a group that is already
     * loaded reloads its contests on each refresh unless a load is already running.
     */
    private void updateTfcWorldwide() {
        if (worldwideGroup == null) {
            tfc_worldwide.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            return;
        }

        tfc_worldwide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Locked is checked at tap time, so a group that becomes locked after rendering is
                // still blocked.
                if (worldwideGroup.isLocked()) {
                    return;
                }

                Intent i = new Intent();
                i.putExtra("groupId", worldwideGroup.getId());
                finishWithGoTo(i, "TFC_WORLDWIDE_GROUP");
            }
        });

        loadNextGames();
    }

    /**
     * Chooses one of three states. No wallet leads to CREATE_TFC_WALLET. A balance that has a key
     * leads to VIEW_WALLET. Anything else, meaning a wallet with a missing balance or a balance
     * without a key, leads to CREATE_BSC_WALLET. The parameters shadow the fields of the same
     * name.
     */
    private void updateWalletButton(Wallet tfcWallet, Transaction bscTransaction) {

        if (tfcWallet == null) {
            create_wallet_name.setText(R.string.create_your_wallet);
            create_wallet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishWithGoTo(null, "CREATE_TFC_WALLET");
                }
            });
        } else if (bscTransaction != null && bscTransaction.hasKey()) {
            create_wallet_name.setText(R.string.view_your_wallet);
            create_wallet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishWithGoTo(null, "VIEW_WALLET");
                }
            });
        } else {
            create_wallet_name.setText(R.string.create_your_bsc_wallet);
            create_wallet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishWithGoTo(null, "CREATE_BSC_WALLET");
                }
            });
        }

        create_wallet.setEnabled(true);
    }

    /**
     * Flattens the items of all NFT categories into one list. Exactly one token goes straight to
     * MintNFTActivity, with its status passed as "bscNetwork". Zero or several open
     * ChooseTokenToMintActivity. A null or empty category list does nothing.
     */
    private void startMintNft() {
        new NftTokensTask(getActivity(), new NftTokensTask.OnTokensLoadedListener() {

            @Override
            public void onTokensLoaded(List<Category> nftCategories) {
                if (nftCategories != null && nftCategories.size() > 0) {
                    List<Listing2> tokens = new ArrayList<>();
                    for (Category nftCategory : nftCategories) {
                        List<Listing2> categoryTokens = nftCategory.getItems();
                        if (categoryTokens != null && categoryTokens.size() > 0) {
                            tokens.addAll(categoryTokens);
                        }
                    }

                    // For example, two categories holding [a] and [] give one token, so it mints a
                    // directly. Categories that are all empty give zero tokens, so the chooser
                    // opens.
                    if (tokens.size() == 1) {
                        Listing2 nft = tokens.get(0);
                        Intent intent = new Intent(getActivity(), MintNFTActivity.class);
                        intent.putExtra("nftCollectionAssociation", nft);
                        intent.putExtra("bscNetwork", nft.getStatus());
                        startActivity(intent);

                        finishWithResult();
                    } else {
                        Intent i = new Intent(getBaseContext(), ChooseTokenToMintActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        }).setSilent(false).start();
    }

    /**
     * The team is resolved before any layout is set. A cache miss or a team without an external id
     * finishes the activity at once, which leaves the bound views null. After that come the
     * listeners, the team strip and the first refresh.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        if (savedInstanceState != null) {
            // Bundle.getLong returns 0 for a missing key, so an absent id looks up "team_0". If
            // neither source exists, teamId stays null and the key becomes "team_null".
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            teamId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }

        currentTeam = R360Application.getCached("team_" + teamId, FutbolBaseTeam
                .class);
        if (currentTeam == null) {
            finishWithResult();
            return;
        }

        // The default result is RESULT_CANCELED with the launching intent, in case the activity is
        // closed some other way.
        setResult(Activity.RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_dashboard_center);

        ButterKnife.bind(this);

        create_wallet.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);

        dissolveView = DissolveView.attach(getActivity());

        // This check comes after setContentView, so a team rejected here leaves its views bound
        // but unused.
        if (currentTeam.getExternalId() == null) {
            ToastUtil.showLongText(getApplicationContext(),
                    "There was an error loading the team.");
            finishWithResult();
            return;
        }

        // A team without external league ids has its details filled in asynchronously through
        // setFutbolTeam. Nothing is redrawn when that finishes.
        if (currentTeam.getExternalLeagueIds() == null) {
            TeamLoadTask tsk = new TeamLoadTask(getActivity(), currentTeam.getExternalId(),
                    new TeamLoadTask.TeamCallback() {
                        @Override
                        public void onTeamLoaded(FutbolTeam team) {
                            if (team != null && currentTeam != null) {
                                currentTeam.setFutbolTeam(team);
                            }
                        }
                    });
            tsk.setQuiet(false);
            tsk.start();
        }

        pandaverse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().showMessageDialogSimple(getResources().getString(R.string.pandaverse_coming_soon), "", R.drawable.ic_v_nft);
            }
        });

        live_scores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithGoTo(null, "LIVE_SCORES");
            }
        });

        predictions_league.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithGoTo(null, "PREDICTIONS_LEAGUE");
            }
        });

        view_nfts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithGoTo(null, "VIEW_NFTS");
            }
        });

        trivia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling on tap blocks repeat taps. openChatGroup re-enables the tile through
                // updateTrivia after one second.
                trivia.setEnabled(false);
                openChatGroup("trivia");
            }
        });

        midnightMadness.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-enabled one second later through updateMidnightMadness in openChatGroup's
                // finally.
                midnightMadness.setEnabled(false);
                openChatGroup("MM");
            }
        });

        pandamonium.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // playPandamonium re-enables the tile one second later on both of its paths.
                pandamonium.setEnabled(false);
                playPandamonium();
            }
        });

        teams_recycler.setHasFixedSize(true);
        // A single-span horizontal grid; the snap helper attached below settles scrolling on
        // individual teams.
        layoutManager = new FastScrollGridLayoutManager(getActivity(), 1, FastScrollGridLayoutManager.HORIZONTAL, false);
        layoutManager.setRecyclerView(teams_recycler);
        teams_recycler.setLayoutManager(layoutManager);
        CustomLinearSnapHelper snapHelper = new CustomLinearSnapHelper();

        snapHelper.attachToRecyclerView(teams_recycler);

        mint_nft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // without a wallet the user is offered to open the profile
                new AccountBalanceTask(getActivity(), "bsc", new AccountBalanceTask.BalanceListener() {

                    @Override
                    public void onBalancesLoaded(Pair<Boolean, List<Transaction>> balances, int style) {
                        // There is no account when the list is empty or its first entry has no
                        // key. For example, a list holding one transaction with a key continues to
                        // the terms sheet.
                        boolean noAccount = balances.second.size() > 0 && balances.second.get(0).hasKey() ? false : true;

                        if (noAccount) {
                            getActivity().showSmallPositiveDialog(
                                    "Please create your ether based wallet before minting",
                                    "",
                                    "Open profile",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Makes the profile tab the active one, then closes
                                            // this screen with RESULT_CANCELED.
                                            AppPreferences.saveActiveTabId(R.id.TAB_PROFILE);

                                            Intent startIntent = new Intent();
                                            setResult(Activity.RESULT_CANCELED, startIntent);
                                            startIntent.putExtra("doToggle", true);

                                            hideKeyboard(null);
                                            finish();
                                        }
                                    }
                            );
                        } else {
                            // Minting starts only after the user confirms the terms sheet.
                            MintTermsBottomSheetDialogFragment termsSheet = MintTermsBottomSheetDialogFragment.newInstance("MINT_TERMS");
                            termsSheet.setOnViewCreatedListener(new MintTermsBottomSheetDialogFragment.OnTermsSheetCreatedListener() {

                                @Override
                                public void onSheetCreated(View view) {

                                }
                            });

                            termsSheet.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startMintNft();
                                }
                            });

                            termsSheet.showSheet(getSupportFragmentManager());
                        }
                    }

                    @Override
                    public void onBalancesFailed() {

                    }
                }).setSilent(false).execute(1);
            }
        });

        invalidateOptionsMenu();
        // The first load runs as soon as the views are wired. The title update is also posted
        // directly, on top of the one refresh already makes.
        refresh();
        updateToolbarTitle();
    }

    /**
     * A team with the same id as currentTeam is ignored. Inside a ShareActivity the team is
     * switched in place and that activity is reset to home. Anywhere else the screen finishes with
     * RESULT_OK and changedTeam set.
     */
    @Override
    public void onTeamSelected(FutbolBaseTeam team) {
        if (currentTeam != null && team != null && currentTeam.getId().equals(team
                .getId())) {
            return;
        }

        if (getActivity() instanceof ShareActivity) {
            setTeam(team, false);
            ((ShareActivity) getActivity()).resetToHome();
        } else {
            setResultOk(true);
            changedTeam = true;
            finishWithResult();
        }
    }

    /**
     * Opens the member's details screen through AppUtils.
     */
    public void onContactSelected(Member member, PeopleListAdapter adapter) {
        AppUtils.openContactDetails(getActivity(), member, null);
    }

    /**
     * Posted to the main looper, so it runs after the current setup work has finished. The title
     * is set to an empty string.
     */
    public void updateToolbarTitle() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;

                setToolbarTitleWithTouch("", false, true);
            }
        });
    }

    /**
     * Does nothing until the first league load has created teamsAdapter, so broadcasts that arrive
     * earlier are dropped. The strip's selection is only forced for a null team or a quiet update.
     * A non-null team also reloads the banner ad.
     */
    public void setTeam(FutbolBaseTeam team, boolean doQuiet) {
        if (getActivity() == null)
            return;

        if (teamsAdapter != null) {
            if (team == null || doQuiet) {
                teamsAdapter.setSelectedTeam(team, true);
            }

            currentTeam = team;
            if (team != null) {
                loadBannerAds(team);
            }
        }
    }

    /**
     * Only stores the flag; finishWithResult reads it.
     */
    public void setResultOk(boolean success) {
        resultOk = success;
    }

    /**
     * Any result other than RESULT_OK is dropped, including ones for other request codes, because
     * super is never called for them. Code 81, from the team dashboard, re-applies the active
     * team.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 81:
                setTeam(AppPreferences.getActiveTeam(), true);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back goes through finishWithResult so the caller gets resultOk and changedTeam.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Sets the toolbar back icon and label and updates the network state display.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(
                R.drawable.btn_back_icon,
                R.string.back_cap,
                true
        );

        updateNetworkState(false);
    }

    /**
     * Cancels the loads and then unregisters both receivers. Failures are logged, and the flag is
     * reset either way so that the registered state stays consistent.
     */
    @Override
    public void onDestroy() {

        cancelTasks();

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dashboardReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshStatsReceiver);
        } catch (Exception ex) {
            Logger.logWarning(TAG, "ERROR", ex);
        } finally {
            receiversRegistered = false;
        }

        super.onDestroy();
    }

    /**
     * Only the home item finishes the screen, but true is returned for every item, so all of them
     * count as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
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
    public void onFileSaved(File file, boolean success) {
    }

    /**
     * Reads teamId again, after setupViews has already taken it from the same bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    /**
     * Registers both local receivers once. If registration throws, the flag stays false and the
     * next onResume tries again.
     */
    @Override
    public void onResume() {

        super.onResume();

        updateNetworkState(false);

        if (!receiversRegistered) {

            try {
                IntentFilter i = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.DASHBOARD_RECEIVER");

                // Intent.CATEGORY_DEFAULT is added to the filter, so a matching broadcast also
                // needs that category.
                i.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(this).registerReceiver(dashboardReceiver, i);

                i = new IntentFilter("REFRESH_STATS_TEAMS");
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshStatsReceiver, i);

                receiversRegistered = true;
            } catch (Exception ex) {
                Logger.logWarning(TAG, "ERROR", ex);
            }
        }
    }

    /**
     * The swipe gesture only triggers a reload when the views were bound.
     */
    @Override
    public void onRefresh() {
        if (swipeRefreshLayout != null) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Stores teamId so that setupViews and onRestoreInstanceState find the same team after the
     * activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onValueChanged(String key, Object value, int index) {
    }

    /**
     * Keeps the base class's network receiver switched on for this screen.
     */
    @Override
    public boolean isNetworkReceiverEnabled() {
        return true;
    }

    /**
     * Returning false means the options menu is never shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onTitleClicked() {

    }
}
