/*
 * Builds a scrolling dashboard for one football team, with its previous and next matches,
 * standings cards, upcoming league fixtures, a fans-chat tile, an ad banner and four news
 * sections, and appends more followed teams below as the user scrolls. A refresh runs
 * refreshContent, which loads the league, and then loadTeamData, which clears every per-team
 * result and starts parallel background loaders. Each loader callback stores its result in a field
 * and calls a show method with the team it was started for. Each show method first checks that
 * this team still equals currentTeam, so results that arrive late for an earlier team are dropped.
 * Local broadcasts, registered in onResume and again whenever the fragment is shown, reset the
 * team, re-read cached matches, merge live match updates and add another team's section on
 * request.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.LeagueNewsActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivityNew;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.TeamNewsActivity;
import cy.axiasoft.android.football.pandahaus.WorldNewsActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.service.DominantColorService;
import cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MatchesTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks2.LeagueFixturesTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeagueLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.tasks2.PrevNextMatchesTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.HtmlImageGetter;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.SecondTeamFragmentStats;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.SelectableItem;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the pull-to-refresh listener through onRefresh. It is also a View.OnClickListener, but
 * its onClick is empty, and bindFixtureRow replaces that listener as soon as it is set, so row
 * clicks never reach it.
 */
public class StatsFragmentNew extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Log tag, used when refreshContent catches an exception during a reload.
     */
    public static final String TAG = StatsFragmentNew.class.getSimpleName();
    /**
     * Team the main dashboard is showing. Every show method compares its team argument with this
     * field. Reassigning it in setTeam, onCreate or onActivityCreated therefore makes any loads
     * still running for the old team update nothing.
     */
    FutbolBaseTeam currentTeam;
    /**
     * League loaded by LeagueLoadTask in refreshContent just before loadTeamData runs. While it is
     * null, league news and fixtures are neither loaded nor shown, and the world and transfer
     * "view more" clicks return without doing anything.
     */
    FutbolLeague currentLeague;

    /**
     * Pattern "#0.0#" always prints at least one integer digit and one or two decimals: 3.456
     * becomes "3.46", 2 becomes "2.0" and 0.5 becomes "0.5".
     */
    final DecimalFormat decimalFormat = new DecimalFormat("#0.0#");

    /**
     * Team id taken from the saved state or the fragment arguments in onCreate and
     * onActivityCreated, and written back in onSaveInstanceState so the same team comes back after
     * the fragment is recreated.
     */
    Long teamId = null;
    /**
     * Scroll container used for scroll-to-top, for scrollToView and for the listener in
     * onCreateView that appends the next team near the bottom.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Loaders are kept in fields only so that cancelTasks can stop them before a new load starts
     * or when the fragment is destroyed.
     */
    private MessageLoader teamNewsLoader, worldNewsLoader, transferNewsLoader, leagueNewsLoader;

    LoadAdsTask adsLoader = null;

    /**
     * Bound by ButterKnife in onCreateView. Each show method returns early while it is null, which
     * keeps loader callbacks from touching views before the layout exists.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipyrefreshlayout;

    /**
     * Card holding the main match and an optional second match; bindDashMatches fills it.
     */
    @BindView(R.id.dash_matches)
    View dash_matches;

    /**
     * Outer ad banner; showTeamAd sets it to VISIBLE or GONE depending on whether an image source
     * was found.
     */
    @BindView(R.id.system_ad)
    View system_ad;

    @BindView(R.id.ad_container)
    View ad_container;

    /**
     * Clickable card of the ad; its click listener opens the ad's first link and reports a click.
     */
    @BindView(R.id.ad_card_view)
    View ad_card_view;

    /**
     * Drawee that shows the ad image, whether it comes from a media file through Fresco or from a
     * link preview through DraweeLoader.
     */
    @BindView(R.id.coreimageslider_slider_image)
    SimpleDraweeView coreimageslider_slider_image;

    @BindView(R.id.button_wrapper)
    View button_wrapper;

    /**
     * applyColors tints the backgrounds of chat_bg and nfts_bg with the team's dominant color and
     * switches their text colors for contrast.
     */
    @BindView(R.id.chat_bg)
    View chat_bg;

    @BindView(R.id.chat_text)
    TextView chat_text;

    @BindView(R.id.nfts_bg)
    View nfts_bg;

    @BindView(R.id.nfts_text)
    TextView nfts_text;

    /**
     * Fans-chat tile. showTeamChat fills it and shows it only when the team has a chat room for
     * the current language.
     */
    @BindView(R.id.team_chat)
    View team_chat;

    @BindView(R.id.league_fixtures)
    View league_fixtures;

    @BindView(R.id.league_news)
    View league_news;

    @BindView(R.id.team_news)
    View team_news;

    @BindView(R.id.transfer_news)
    View transfer_news;

    @BindView(R.id.world_news)
    View world_news;

    /**
     * Container of standings cards. showDashStandings empties it and adds one card for each
     * standings entry that has a league.
     */
    @BindView(R.id.dash_league_standings)
    LinearLayoutCompat dash_league_standings;

    /**
     * Holds one SecondTeamFragmentStats view for each extra team that addSecondTeam appends below
     * the main dashboard.
     */
    @BindView(R.id.dash_other_teams)
    LinearLayoutCompat dash_other_teams;

    /**
     * Ad chosen at random for the main team; reportAdEvent does nothing while it is null. adList
     * keeps the whole list, so a team added later can still receive its own random ad.
     */
    Post2 adPost = null;
    List<Post2> adList = null;

    private LeagueFixturesTask leagueFixturesTask;

    private PrevNextMatchesTask prevNextTask;
    /**
     * Per-team results. loadTeamData sets each to null before reloading, so a show method that
     * runs before new data arrives hides its section.
     */
    private ArrayList<FutbolMatch> prevNextMatches, leagueFixtures;
    private ArrayList<FutbolTeamStandings> leagueStandings;

    /**
     * Each news list stays null until its loader returns at least one post. The matching show
     * method hides its section while the list is null or empty.
     */
    List<Post2> worldNewsList = null, transferNewsList = null, teamNewsList = null, leagueNewsList = null;
    /**
     * Keyed by team external id. containsKey stops a team from being added twice, and the values
     * are visited to pass on ads, team colors and prev/next match reloads.
     */
    Map<Long, SecondTeamFragmentStats> secondTeamStats = new HashMap<>();

    /**
     * Fires on the "REFRESH_STATS_TEAMS" action. It always resets the main team to the active team
     * from preferences, but starts a reload only when the intent also carries an extra of the same
     * name.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null host activity means the fragment is detached, so the broadcast is ignored
            // rather than touching views or preferences.
            if (getHostActivity() == null)
                return;
            setTeam(AppPreferences.getActiveTeam(), true);
            if (intent.hasExtra("REFRESH_STATS_TEAMS")) {
                reload();
            }
        }
    };

    /**
     * Adds, or scrolls to, the section of the team whose id arrives in the team-id extra. Ids of
     * zero or below, and ids that findTeam cannot resolve, are ignored.
     */
    public BroadcastReceiver navigationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getHostActivity() == null)
                return;
            if (intent != null && intent.hasExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID")) {
                Long teamIdValue = intent.getLongExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", 0L);
                if (teamIdValue > 0) {
                    FutbolBaseTeam team = findTeam(teamIdValue);
                    if (team != null) {
                        try {
                            // loadingMore is raised while this team is added so that the scroll
                            // listener cannot append another team in between. The finally block
                            // lowers it again even if addSecondTeam throws.
                            loadingMore.set(true);
                            // scrollToItem true and inProgress false: a new section is scrolled
                            // into view after 200 ms, and a team already shown is scrolled to at
                            // once.
                            addSecondTeam(team, true, false);
                        } finally {
                            loadingMore.set(false);
                        }
                    }
                }
            }
        }
    };

    /**
     * First links of league news posts already accepted in this load. Posts whose first link
     * equals one in this list are skipped. loadTeamData clears it, so the check covers one load
     * only.
     */
    List<LinkPreview> seenLinks = new ArrayList<>();
    private androidx.collection.ArrayMap<String, String> stringMap1 = new androidx.collection.ArrayMap<>();
    private androidx.collection.ArrayMap<String, String> stringMap2 = new androidx.collection.ArrayMap<>();

    /**
     * Receives match updates and passes each non-null match to onMatchUpdated, which refreshes the
     * match card if that match is in the prev/next list.
     */
    public BroadcastReceiver matchUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getHostActivity() == null)
                return;
            FutbolMatch match = (FutbolMatch) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH");
            if (match != null) {
                onMatchUpdated(match);
            }
        }
    };

    /**
     * On a database-update broadcast whose action extra names PrevNextMatchesTask (compared
     * without case), it reloads the main team's cached prev/next matches and asks every extra team
     * to reload its own.
     */
    public BroadcastReceiver dbUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getHostActivity() == null)
                return;
            if (intent != null && intent.hasExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION")) {
                String action = intent.getStringExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION");
                if (PrevNextMatchesTask.class.getSimpleName().equalsIgnoreCase(action)) {
                    if (currentTeam != null) {
                        // The cache key is built from the team's external id, e.g. external id 541
                        // reads "prev_next_team_matches_541".
                        String simpleKey = "prev_next_team_matches_" + currentTeam.getExternalId();
                        new MatchesTask(getHostActivity(), simpleKey, new MatchesTask.MatchesListener() {
                            @Override
                            public void onMatchesLoaded(final ArrayList<FutbolMatch> matches) {
                                if (getHostActivity() == null)
                                    return;
                                // A null result keeps the matches already shown. The loop below
                                // still runs, so the extra teams reload either way.
                                if (matches != null) {
                                    prevNextMatches = matches;
                                    showDashMatches(currentTeam);
                                }
                                for (SecondTeamFragmentStats item : secondTeamStats.values()) {
                                    item.loadPrevNextMatches();
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    };

    /**
     * Standings for the main team only, one entry per league table it appears in. loadTeamData
     * replaces it with a new list, and the fixtures callback clears it and refills it.
     */
    private ArrayList<FutbolTeamStandingsData> teamStandings = new ArrayList<>();

    private FutbolMatch pendingMatch = null;

    /**
     * Set once the four receivers are registered. onResume and onHiddenChanged check it so the
     * receivers are not registered twice.
     */
    private boolean receiversRegistered = false;

    /**
     * Fills the ad banner for the given team from adPost. The first media file of type 3 with a
     * preferred source is loaded through Fresco. Without such a file, the image of the post's
     * first link preview is used. When neither exists, the banner is hidden. Clicks open the first
     * link's URL.
     */
    private void showTeamAd(final FutbolBaseTeam team) {

        // Ads for a team that is no longer current are dropped.
        if (currentTeam == null || !currentTeam.equals(team))
            return;

        if (adPost == null) {
            system_ad.setVisibility(View.GONE);
        } else {
            LinkPreview linkFirst = null;
            String clickUrl = null;
            // Only the first link is used, both for the click target and as the image fallback.
            if (adPost.getLinks() != null && adPost.getLinks().size() > 0) {
                linkFirst = adPost.getLinks().get(0);
                clickUrl = linkFirst.getUrl();
            }
            final String clickUrlFinal = clickUrl;
            ad_card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click with a blank or missing URL does nothing and is not reported.
                    if (clickUrlFinal != null && clickUrlFinal.trim().length() > 0) {
                        reportAdEvent(team, AdEventType.CLICK);
                        AppUtils.openUrlInCustomTab(getHostActivity(), clickUrlFinal);
                        Map<String, String> eventParams = new HashMap<>();
                        eventParams.put("link", clickUrlFinal);
                    }
                }
            });

            MediaFile adImage = null;
            if (adPost.getMediaFiles() != null) {
                for (MediaFile item : adPost.getMediaFiles()) {
                    if (item.getMediaType() == 3) {
                        // The null check keeps the first media file of type 3, not the last one.
                        if (adImage == null)
                            adImage = item;
                    }
                }
            }

            if (adImage != null) {
                MediaFile2 imageSource = adImage.getPreferredSource();
                if (imageSource == null) {
                    system_ad.setVisibility(View.GONE);
                } else {
                    // buildUri resolves the source URL through the API client, so the media file's
                    // URL can be relative.
                    String imageUrl = ApiClientHolder.getClient(getHostActivity()).buildUri(imageSource.getUrl(), null).toString();
                    final com.facebook.drawee.controller.AbstractDraweeControllerBuilder requestBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(imageUrl)).setAutoPlayAnimations(true);
                    if (requestBuilder == null) {
                        return;
                    }
                    coreimageslider_slider_image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
                    // A VIEW is reported only once Fresco delivers the final image. A failed load
                    // reports nothing.
                    requestBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            ad_container.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFinalImageSet(String id, final com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                            ad_container.setVisibility(View.INVISIBLE);
                            reportAdEvent(team, AdEventType.VIEW);
                        }
                    });
                    coreimageslider_slider_image.setController(requestBuilder.build());
                    // The banner is shown before the image arrives; the controller listener
                    // handles the outcome.
                    system_ad.setVisibility(View.VISIBLE);
                }
            } else if (linkFirst != null) {
                String imageUrl = linkFirst.getImageUrl();
                if (imageUrl != null && imageUrl.trim().length() > 0) {
                    // Link-preview images go through DraweeLoader with size 400 and the default ad
                    // drawable as fallback. This path reports a VIEW as soon as the load is
                    // requested, not when the image arrives.
                    DraweeLoader.getInstance().loadImage(coreimageslider_slider_image, 400, Uri.parse(imageUrl), R.drawable.default_ad_image);
                    reportAdEvent(team, AdEventType.VIEW);
                    system_ad.setVisibility(View.VISIBLE);
                } else {
                    system_ad.setVisibility(View.GONE);
                }
            } else {
                system_ad.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels with the interrupt flag set every loader still held in a field. refreshContent calls
     * it before each new load, and onDestroy calls it as well.
     */
    private void cancelTasks() {
        if (prevNextTask != null)
            prevNextTask.cancel(true);
        if (adsLoader != null)
            adsLoader.cancel(true);

        if (teamNewsLoader != null)
            teamNewsLoader.cancel(true);
        if (worldNewsLoader != null)
            worldNewsLoader.cancel(true);
        if (transferNewsLoader != null)
            transferNewsLoader.cancel(true);

        if (leagueFixturesTask != null)
            leagueFixturesTask.cancel(true);
        if (leagueNewsLoader != null)
            leagueNewsLoader.cancel(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends one ad event for adPost with the fixed request id "banner_active_150", the same tag
     * LoadAdsTask requests, and placement TEAM_DETAILS. The team's external id goes to
     * addTimestamp and a league id goes to setDuration. When the team has a non-empty list of
     * external league ids, the first one replaces the single external league id.
     */
    private void reportAdEvent(final FutbolBaseTeam team, final AdEventType eventType) {
        if (adPost == null)
            return;

        // Uses the application context, so an event can still be reported after the fragment has
        // detached.
        Context appContext = R360Application.getAppContext();
        if (appContext == null)
            return;

        AdReport adReport = new AdReport(appContext);
        adReport.setItemId(adPost.getId());
        adReport.setRequestId("banner_active_150");
        adReport.setType(eventType);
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

    /**
     * Gate shared by the scroll listener and navigationReceiver. While it is true, scrolling near
     * the bottom does not append another team.
     */
    AtomicBoolean loadingMore = new AtomicBoolean(false);

    /**
     * Appends at most one followed team per call: the first one in preference order that is
     * neither the main team (matched by id) nor already shown (matched by external id). For
     * example, with teams [A main, B shown, C, D], only C is added. inProgress true stops
     * addSecondTeam from scrolling.
     */
    private void loadNextTeam() {
        List<FutbolBaseTeam> teams = AppPreferences.getMyTeams();
        if (teams != null && teams.size() > 0) {
            for (FutbolBaseTeam team : teams) {
                if ((currentTeam != null && currentTeam.getId().equals(team.getId()))
                        || secondTeamStats.containsKey(team.getExternalId()))
                    continue;
                addSecondTeam(team, false, true);
                break;
            }
        }
    }

    /**
     * Does nothing when the match has no highlights. More than one highlight opens a picker menu,
     * and a single highlight opens directly.
     */
    private void openHighlights(FutbolMatch match) {
        if (match == null)
            return;
        if (!match.hasVideoHighlights()) {
            return;
        }
        if (match.getMatchVideoHighlights().getCount() > 1) {
            ActionMenus.videoHighlightsMenu(getHostActivity(), match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                @Override
                public void onItemClick(QuickAction action) {
                    // Only picks that carry a key and a FutbolMatchVideoHighlight are played;
                    // other menu items are ignored.
                    if (action.getKey() != null && action.getHighlight() != null && action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                        AppUtils.openVideoHighlight(getHostActivity(), (FutbolMatchVideoHighlight) action.getHighlight());
                    }
                }
            }).showDialog(getHostActivity().getSupportFragmentManager());
        } else {
            AppUtils.openVideoHighlight(getHostActivity(), match.getMatchVideoHighlights().getFirstHighlight());
        }
    }

    /**
     * Scrolls smoothly so that the view's top lines up with the top of the viewport. x is summed
     * as well but not used.
     */
    private void scrollToView(View view) {
        Point point = new Point();
        accumulateOffset(scrollView, view.getParent(), view, point);
        scrollView.smoothScrollTo(0, point.y);
    }

    // Sums the offsets of the view and its parents up to the scroll container.
    private void accumulateOffset(ViewGroup scroller, ViewParent view, View child, Point point) {
        // The cast assumes every ancestor up to the scroller is a ViewGroup. For example, a view
        // at top 40 inside a layout at top 1200 of the scroll content (top 0) sums to y = 1240,
        // and recursion stops once the parent reached is the scroller.
        ViewGroup viewGroup = (ViewGroup) view;
        point.x += child.getLeft();
        point.y += child.getTop();
        if (viewGroup.equals(scroller))
            return;
        accumulateOffset(scroller, viewGroup.getParent(), viewGroup, point);
    }

    /**
     * Looks in the preferences' team list first and then in the application cache under
     * "team_<id>". Other screens cache teams under that same key before navigating, so cached
     * teams are found here. Returns null when neither lookup finds the team.
     */
    private FutbolBaseTeam findTeam(Long selectedTeamId) {
        FutbolBaseTeam selectedTeam = AppPreferences.findTeamById(getHostActivity(), selectedTeamId);
        if (selectedTeam == null) {
            String simpleKey = "team_" + selectedTeamId;
            selectedTeam = R360Application.getCached(simpleKey, FutbolBaseTeam.class);
        }
        return selectedTeam;
    }

    public ArrayList<FutbolMatch> getPrevNextMatches() {
        return prevNextMatches;
    }

    public ArrayList<FutbolTeamStandingsData> getTeamStandings() {
        return teamStandings;
    }

    /**
     * Shows the match card when prev/next matches exist and hides it otherwise. It only runs once
     * the views are bound and only for the current team.
     */
    private void showDashMatches(final FutbolBaseTeam selectedTeam) {

        if (swipyrefreshlayout == null)
            return;

        if (currentTeam == null || !currentTeam.equals(selectedTeam))
            return;

        ArrayList<FutbolMatch> matches = getPrevNextMatches();

        if (matches == null || matches.size() <= 0) {
            dash_matches.setVisibility(View.GONE);
        } else {
            dash_matches.setVisibility(View.VISIBLE);
            bindDashMatches(dash_matches, matches, selectedTeam);
        }
    }

    /**
     * Shows up to six upcoming fixtures of the league, taken in list order, with a "view more"
     * link to the league screen. The loop stops once six are collected, because the check runs
     * while added is at most 5. For example, with 3 past and 7 future fixtures, the first 6 future
     * ones are shown.
     */
    private void showLeagueFixtures(final FutbolBaseTeam team, final FutbolLeague league) {

        if (swipyrefreshlayout == null)
            return;

        if (currentTeam == null || !currentTeam.equals(team))
            return;

        // Hidden when there is no league or no fixtures, for example when currentLeague was null
        // and loadTeamData passed null.
        if (league == null || leagueFixtures == null || leagueFixtures.size() <= 0) {
            league_fixtures.setVisibility(View.GONE);
            return;
        }

        Date now = new Date();
        List<FutbolMatch> fixtures = new ArrayList<>();
        int added = 0;
        for (int i = 0; i < leagueFixtures.size() && added <= 5; i++) {
            FutbolMatch item = leagueFixtures.get(i);
            // A fixture counts as upcoming if it is dated today, even if it already kicked off, or
            // dated later than now.
            if (DateUtils.isToday(item.getDate().getTime()) || item.getDate().after(now)) {
                fixtures.add(item);
                added++;
            }
        }

        if (fixtures.size() <= 0) {
            league_fixtures.setVisibility(View.GONE);
            return;
        }

        league_fixtures.setVisibility(View.VISIBLE);

        final LinearLayoutCompat fixtures_layout = (LinearLayoutCompat) league_fixtures.findViewById(R.id.league_fixtures_content);

        // Rows are removed first because this method runs again on every refresh and would
        // otherwise add duplicate rows.
        fixtures_layout.removeAllViews();

        View view_more = league_fixtures.findViewById(R.id.view_more);
        TextView news_source = (TextView) league_fixtures.findViewById(R.id.news_source);
        TextView title = (TextView) league_fixtures.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(league.getCountryAndName());
        news_source.setText(R.string.league_fixtures);
        news_source.setTextColor(0xFF1A1C1E);

        view_more.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(), LeagueDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", league.getId());
                // Opens the league screen with the league id and the extra "currentItem" set to 1.
                intent.putExtra("currentItem", 1);
                startActivity(intent);
            }
        });

        for (int i = 0; i < fixtures.size(); i++) {
            FutbolMatch fixture = fixtures.get(i);
            View view = View.inflate(getHostActivity(), R.layout.simple_match_item_date, null);
            // 0xFFFFFF has an alpha byte of zero, so this color int is fully transparent.
            view.setBackgroundColor(0xFFFFFF);

            bindFixtureRow(view, fixture, team);
            fixtures_layout.addView(view);
            // Separators go only between rows: n rows get n - 1 separators.
            if (i < fixtures.size() - 1) {
                addSeparator(fixtures_layout);
            }
        }
    }

    /**
     * Rebuilds the standings cards for the current team. One card is added per entry with a
     * league, and the container is hidden when no entry has one. Because addStandingsCard inserts
     * each card at index 0, the cards appear in reverse list order.
     */
    private void showDashStandings(final FutbolBaseTeam selectedTeam) {

        if (swipyrefreshlayout == null)
            return;

        if (currentTeam == null || !currentTeam.equals(selectedTeam))
            return;

        ArrayList<FutbolTeamStandingsData> standings = getTeamStandings();

        if (standings == null || standings.size() <= 0) {
            dash_league_standings.setVisibility(View.GONE);
        } else {
            dash_league_standings.removeAllViews();
            dash_league_standings.setVisibility(View.VISIBLE);
            boolean hasLeagues = false;
            for (FutbolTeamStandingsData item : standings) {
                if (item.getLeague() == null)
                    continue;
                hasLeagues = true;
                addStandingsCard(dash_league_standings, item, selectedTeam);
            }
            if (!hasLeagues)
                dash_league_standings.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the league news block, which shares its layout with the other three news blocks: one
     * main article and up to four side slots.
     */
    private void showLeagueNews(final FutbolBaseTeam selectedTeam, final FutbolLeague league) {

        if (swipyrefreshlayout == null)
            return;

        if (currentTeam == null || !currentTeam.equals(selectedTeam))
            return;

        List<Post2> news = leagueNewsList;
        // An empty or not yet loaded list hides the whole block.
        if (news == null || news.size() <= 0) {
            league_news.setVisibility(View.GONE);
        } else {
            league_news.setVisibility(View.VISIBLE);

            ImageView news_title_image = (ImageView) league_news.findViewById(R.id.news_title_image);
            TextView news_title_text = (TextView) league_news.findViewById(R.id.news_title_text);
            TextView news_title_desc = (TextView) league_news.findViewById(R.id.news_title_desc);

            news_title_text.setText(R.string.league_news_);
            if (league != null) {
                news_title_desc.setText(league.getName());
                news_title_desc.setVisibility(View.VISIBLE);
            } else {
                news_title_desc.setVisibility(View.GONE);
            }

            View view_more = league_news.findViewById(R.id.view_more);

            view_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity(), LeagueNewsActivity.class);
                    // The click uses currentTeam at click time, not the team this block was built
                    // for.
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", currentTeam.getId());
                    R360Application.putCached("team_" + currentTeam.getId(), currentTeam);
                    startActivity(intent);
                }
            });

            View main_article = league_news.findViewById(R.id.main_article_wrapper);
            View second_article = league_news.findViewById(R.id.second_article_wrapper);
            View third_article = league_news.findViewById(R.id.third_article_wrapper);
            View four_article = league_news.findViewById(R.id.four_article_wrapper);
            View five_article = league_news.findViewById(R.id.five_article_wrapper);

            // Sizes 1 to 4 hide the slots beyond the post count; five or more posts leave every
            // slot as the layout set it.
            if (news.size() == 1) {
                second_article.setVisibility(View.GONE);
                third_article.setVisibility(View.GONE);
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (news.size() == 2) {
                third_article.setVisibility(View.GONE);
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (news.size() == 3) {
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (news.size() == 4) {
                five_article.setVisibility(View.GONE);
            }

            // Indexes 0 to 4 are bound to the main slot and four side slots. The break at index 5
            // stops the loop, so any further posts are ignored.
            for (int i = 0; i < news.size(); i++) {
                Post2 item = news.get(i);
                if (i == 0) {
                    bindMainArticle(main_article, item, selectedTeam);
                } else if (i == 1) {
                    bindSideArticle(i, second_article, item, selectedTeam);
                } else if (i == 2) {
                    bindSideArticle(i, third_article, item, selectedTeam);
                } else if (i == 3) {
                    bindSideArticle(i, four_article, item, selectedTeam);
                } else if (i == 4) {
                    bindSideArticle(i, five_article, item, selectedTeam);
                }

                if (i > 4)
                    break;
            }
        }
    }

    /**
     * Fills the transfer news block with the same five-slot layout. Its "view more" opens the news
     * screen with the transfer room preselected.
     */
    private void showTransferNews(final FutbolBaseTeam selectedTeam) {

        if (swipyrefreshlayout == null)
            return;

        if (currentTeam == null || !currentTeam.equals(selectedTeam))
            return;

        List<Post2> news = transferNewsList;
        if (news == null || news.size() <= 0) {
            transfer_news.setVisibility(View.GONE);
        } else {
            transfer_news.setVisibility(View.VISIBLE);

            ImageView news_title_image = (ImageView) transfer_news.findViewById(R.id.news_title_image);
            TextView news_title_text = (TextView) transfer_news.findViewById(R.id.news_title_text);
            TextView news_title_desc = (TextView) transfer_news.findViewById(R.id.news_title_desc);

            news_title_desc.setVisibility(View.GONE);
            news_title_text.setText(getResources().getString(R.string.transfer_news));
            View view_more = transfer_news.findViewById(R.id.view_more);

            view_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Needs currentLeague, because the pseudo team built below takes its league id
                    // from it.
                    if (selectedTeam == null)
                        return;

                    if (currentLeague == null)
                        return;

                    FutbolBaseTeam allTeam = new FutbolBaseTeam();
                    allTeam.setId(-100L);
                    allTeam.setName(getHostActivity().getResources().getString(R.string.all));
                    allTeam.setExternalLeagueId(currentLeague.getId());
                    allTeam.setAdsRoom(currentTeam.getAdsRoom(R360Application.getLanguage()));

                    List<Long> ids = new ArrayList<>();

                    // Looks both rooms up by their configured ids. Either one may be missing, and
                    // a missing room is simply left out of the list.
                    Room worldNewsRoom = RoomPermissions.findRoomAnywhere(RoomPermissions.worldwideNewsRoomId);
                    Room transferNewsRoom = RoomPermissions.findRoomAnywhere(RoomPermissions.transferNewsRoomId);

                    if (worldNewsRoom != null) {
                        worldNewsRoom.setLastMessage(allTeam);
                        ids.add(worldNewsRoom.getId());
                    }
                    if (transferNewsRoom != null) {
                        transferNewsRoom.setLastMessage(allTeam);
                        ids.add(transferNewsRoom.getId());
                    }

                    ArrayList<SelectableItem> groups = new ArrayList<>();
                    // index counts only rooms actually added, so if the world room is missing, the
                    // transfer room gets index 0.
                    int index = 0;

                    if (worldNewsRoom != null) {
                        worldNewsRoom.setLastMessage(allTeam);
                        SelectableItem groupItem = new SelectableItem(worldNewsRoom, index);
                        groupItem.setSelected(false);
                        groups.add(groupItem);
                        index++;
                    }
                    if (transferNewsRoom != null) {
                        transferNewsRoom.setLastMessage(allTeam);
                        SelectableItem groupItem = new SelectableItem(transferNewsRoom, index);
                        // Here the transfer room is preselected. In showWorldNews the world room
                        // is preselected instead; that is the only difference between the two
                        // handlers.
                        groupItem.setSelected(true);
                        groups.add(groupItem);
                        index++;
                    }

                    Intent intent = new Intent(getHostActivity(), WorldNewsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.Groups", groups);
                    // Started through the host activity with request code 48, so the result goes
                    // to the activity, not to this fragment's onActivityResult.
                    getHostActivity().startActivityForResult(intent, 48);

                }
            });

            View main_article = transfer_news.findViewById(R.id.main_article_wrapper);
            View second_article = transfer_news.findViewById(R.id.second_article_wrapper);
            View third_article = transfer_news.findViewById(R.id.third_article_wrapper);
            View four_article = transfer_news.findViewById(R.id.four_article_wrapper);
            View five_article = transfer_news.findViewById(R.id.five_article_wrapper);

            if (news.size() == 1) {
                second_article.setVisibility(View.GONE);
                third_article.setVisibility(View.GONE);
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (news.size() == 2) {
                third_article.setVisibility(View.GONE);
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (news.size() == 3) {
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (news.size() == 4) {
                five_article.setVisibility(View.GONE);
            }

            for (int i = 0; i < news.size(); i++) {
                Post2 item = news.get(i);
                if (i == 0) {
                    bindMainArticle(main_article, item, selectedTeam);
                } else if (i == 1) {
                    bindSideArticle(i, second_article, item, selectedTeam);
                } else if (i == 2) {
                    bindSideArticle(i, third_article, item, selectedTeam);
                } else if (i == 3) {
                    bindSideArticle(i, four_article, item, selectedTeam);
                } else if (i == 4) {
                    bindSideArticle(i, five_article, item, selectedTeam);
                }

                if (i > 4)
                    break;
            }

        }
    }

    /**
     * Fills the world news block with a "Top news / worldwide" header. Its "view more" opens the
     * same news screen with the world room preselected.
     */
    private void showWorldNews(final FutbolBaseTeam selectedTeam) {

        if (swipyrefreshlayout == null)
            return;

        if (currentTeam == null || !currentTeam.equals(selectedTeam))
            return;

        List<Post2> news = worldNewsList;
        if (news == null || news.size() <= 0) {
            world_news.setVisibility(View.GONE);
        } else {
            world_news.setVisibility(View.VISIBLE);

            ImageView news_title_image = (ImageView) world_news.findViewById(R.id.news_title_image);
            TextView news_title_text = (TextView) world_news.findViewById(R.id.news_title_text);
            TextView news_title_desc = (TextView) world_news.findViewById(R.id.news_title_desc);

            news_title_desc.setText(R.string.worldwide);
            news_title_text.setText(getResources().getString(R.string.top_news));
            View view_more = world_news.findViewById(R.id.view_more);

            view_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (selectedTeam == null)
                        return;

                    if (currentLeague == null)
                        return;

                    FutbolBaseTeam allTeam = new FutbolBaseTeam();
                    allTeam.setId(-100L);
                    allTeam.setName(getHostActivity().getResources().getString(R.string.all));
                    allTeam.setExternalLeagueId(currentLeague.getId());
                    allTeam.setAdsRoom(currentTeam.getAdsRoom(R360Application.getLanguage()));

                    List<Long> ids = new ArrayList<>();

                    Room worldNewsRoom = RoomPermissions.findRoomAnywhere(RoomPermissions.worldwideNewsRoomId);
                    Room transferNewsRoom = RoomPermissions.findRoomAnywhere(RoomPermissions.transferNewsRoomId);

                    if (worldNewsRoom != null) {
                        worldNewsRoom.setLastMessage(allTeam);
                        ids.add(worldNewsRoom.getId());
                    }
                    if (transferNewsRoom != null) {
                        transferNewsRoom.setLastMessage(allTeam);
                        ids.add(transferNewsRoom.getId());
                    }

                    ArrayList<SelectableItem> groups = new ArrayList<>();
                    int index = 0;

                    if (worldNewsRoom != null) {
                        worldNewsRoom.setLastMessage(allTeam);
                        SelectableItem groupItem = new SelectableItem(worldNewsRoom, index);
                        groupItem.setSelected(true);
                        groups.add(groupItem);
                        index++;
                    }
                    if (transferNewsRoom != null) {
                        transferNewsRoom.setLastMessage(allTeam);
                        SelectableItem groupItem = new SelectableItem(transferNewsRoom, index);
                        groupItem.setSelected(false);
                        groups.add(groupItem);
                        index++;
                    }

                    Intent intent = new Intent(getHostActivity(), WorldNewsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.Groups", groups);
                    getHostActivity().startActivityForResult(intent, 48);

                }
            });

            View main_article = world_news.findViewById(R.id.main_article_wrapper);
            View second_article = world_news.findViewById(R.id.second_article_wrapper);
            View third_article = world_news.findViewById(R.id.third_article_wrapper);
            View four_article = world_news.findViewById(R.id.four_article_wrapper);
            View five_article = world_news.findViewById(R.id.five_article_wrapper);

            if (news.size() == 1) {
                second_article.setVisibility(View.GONE);
                third_article.setVisibility(View.GONE);
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (news.size() == 2) {
                third_article.setVisibility(View.GONE);
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (news.size() == 3) {
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (news.size() == 4) {
                five_article.setVisibility(View.GONE);
            }

            for (int i = 0; i < news.size(); i++) {
                Post2 item = news.get(i);
                if (i == 0) {
                    bindMainArticle(main_article, item, selectedTeam);
                } else if (i == 1) {
                    bindSideArticle(i, second_article, item, selectedTeam);
                } else if (i == 2) {
                    bindSideArticle(i, third_article, item, selectedTeam);
                } else if (i == 3) {
                    bindSideArticle(i, four_article, item, selectedTeam);
                } else if (i == 4) {
                    bindSideArticle(i, five_article, item, selectedTeam);
                }

                if (i > 4)
                    break;
            }

        }
    }

    /**
     * Fills the team news block, titled with the team's name followed by the "news" string and
     * showing the team's logo. "view more" opens the team news screen for currentTeam.
     */
    private void showTeamNews(final FutbolBaseTeam selectedTeam) {

        if (swipyrefreshlayout == null)
            return;

        if (currentTeam == null || !currentTeam.equals(selectedTeam))
            return;

        List<Post2> news = teamNewsList;
        if (news == null || news.size() <= 0) {
            team_news.setVisibility(View.GONE);
        } else {
            team_news.setVisibility(View.VISIBLE);

            ImageView news_title_image = (ImageView) team_news.findViewById(R.id.news_title_image);
            TextView news_title_text = (TextView) team_news.findViewById(R.id.news_title_text);
            TextView news_title_desc = (TextView) team_news.findViewById(R.id.news_title_desc);

            news_title_desc.setVisibility(View.GONE);
            news_title_text.setText(currentTeam.getName() + " " + getResources().getString(R.string.news));
            AppUtils.loadTeamLogo(getHostActivity(), currentTeam, news_title_image, true);
            View view_more = team_news.findViewById(R.id.view_more);

            view_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity(), TeamNewsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", currentTeam.getId());
                    R360Application.putCached("team_" + currentTeam.getId(), currentTeam);
                    startActivity(intent);
                }
            });

            View main_article = team_news.findViewById(R.id.main_article_wrapper);
            View second_article = team_news.findViewById(R.id.second_article_wrapper);
            View third_article = team_news.findViewById(R.id.third_article_wrapper);
            View four_article = team_news.findViewById(R.id.four_article_wrapper);
            View five_article = team_news.findViewById(R.id.five_article_wrapper);

            // The checks below read the field teamNewsList, which holds the same list as the local
            // news variable.
            if (teamNewsList.size() == 1) {
                second_article.setVisibility(View.GONE);
                third_article.setVisibility(View.GONE);
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (teamNewsList.size() == 2) {
                third_article.setVisibility(View.GONE);
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (teamNewsList.size() == 3) {
                four_article.setVisibility(View.GONE);
                five_article.setVisibility(View.GONE);
            } else if (teamNewsList.size() == 4) {
                five_article.setVisibility(View.GONE);
            }

            for (int i = 0; i < teamNewsList.size(); i++) {
                Post2 item = teamNewsList.get(i);
                if (i == 0) {
                    bindMainArticle(main_article, item, selectedTeam);
                } else if (i == 1) {
                    bindSideArticle(i, second_article, item, selectedTeam);
                } else if (i == 2) {
                    bindSideArticle(i, third_article, item, selectedTeam);
                } else if (i == 3) {
                    bindSideArticle(i, four_article, item, selectedTeam);
                } else if (i == 4) {
                    bindSideArticle(i, five_article, item, selectedTeam);
                }

                if (i > 4)
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a full reload of the dashboard for a team. It first clears every per-team result,
     * then starts up to seven background loads: prev/next matches, ads, world news, transfer news,
     * league news and fixtures, and team news. Each callback stores its data and calls the
     * matching show method with the captured team. When a source is missing, its show method is
     * called at once so the section is hidden.
     */
    public void loadTeamData(final FutbolBaseTeam team) {

        // Stays null, so team news loads only when the team has a news room for the current
        // language.
        Room emptyRoom = null;

        prevNextMatches = null;
        leagueFixtures = null;
        leagueStandings = null;
        pendingMatch = null;

        // Replaced by a new list rather than cleared, so any caller still holding the old list
        // from getTeamStandings keeps its contents.
        teamStandings = new ArrayList<>();

        adPost = null;

        teamNewsList = null;
        worldNewsList = null;
        transferNewsList = null;
        leagueNewsList = null;

        // League news dedupe restarts with each load.
        seenLinks.clear();

        // The chat tile is updated before the null check, so a null team hides it.
        showTeamChat(team);

        try {

            // Nothing is loaded for a null team. The show calls pass null, and the finally block
            // still stops the refresh spinner.
            if (team == null) {
                showDashMatches(team);
                showDashStandings(team);
                showTeamAd(team);
                showTeamNews(team);
                showWorldNews(team);

                showLeagueNews(team, null);

                return;
            }
            prevNextTask = new PrevNextMatchesTask(getHostActivity(),
                    team,
                    new PrevNextMatchesTask.PrevNextMatchesCallback() {
                        @Override
                        public void onMatchesLoaded(ArrayList<FutbolMatch> matches) {
                            if (getHostActivity() == null)
                                return;
                            // Results are kept even if the team has changed in the meantime;
                            // showDashMatches then ignores them because the team no longer
                            // matches.
                            prevNextMatches = matches;
                            showDashMatches(team);
                        }
                    });
            prevNextTask.setSilent(true);
            prevNextTask.start();

            Long adsRoomId = null;
            // The ads room depends on the current language. Without one, showTeamAd runs
            // immediately with adPost null and hides the banner.
            Room adsRoom = team.getAdsRoom(R360Application.getLanguage());
            if (adsRoom != null)
                adsRoomId = adsRoom.getId();
            if (adsRoomId != null) {
                // Requests up to 10 ads tagged "banner_active_150", the same tag that
                // reportAdEvent sends.
                adsLoader = new LoadAdsTask(getHostActivity(), adsRoomId, new String[]{"banner_active_150"}, new LoadAdsTask.OnAdsLoadedListener() {
                    @Override
                    public void onAdsLoaded(List<Post2> ads) {
                        if (getHostActivity() == null)
                            return;
                        try {
                            adList = ads;
                            if (ads != null && ads.size() > 0) {
                                // The main team and each extra team each get their own random
                                // pick, so two sections may show the same ad.
                                adPost = ads.get(new Random().nextInt(ads.size()));
                                for (SecondTeamFragmentStats item : secondTeamStats.values()) {
                                    item.bindAd(ads.get(new Random().nextInt(ads.size())));
                                }
                            }
                        } finally {
                            showTeamAd(team);
                        }
                    }
                });
                adsLoader.setPageSize(10);
                adsLoader.start();
            } else {
                showTeamAd(team);
            }

            // load world news

            Room worldRoom = null;
            // The room is built from its id alone, which is all the loader is given.
            if (RoomPermissions.worldwideNewsRoomId != null) {
                worldRoom = new Room();
                worldRoom.setId(RoomPermissions.worldwideNewsRoomId);
            }

            if (worldRoom != null) {

                worldNewsLoader = new MessageLoader(getHostActivity(), null, null, null, null, 1, worldRoom, false, false, false, null, new MessageLoader.StatusListener() {
                    @Override
                    public void onPostsLoaded(Pair<Boolean, List<Post2>> resultPair, int size, int currentPage) {
                        if (getHostActivity() == null) return;

                        try {
                            // An empty result leaves the list null so the section stays hidden.
                            // The finally block calls the show method in every case.
                            if (resultPair.second != null && resultPair.second.size() > 0) {
                                worldNewsList = resultPair.second;
                            }
                        } finally {
                            showWorldNews(team);
                        }
                    }

                    @Override
                    public void onLoadAborted() {
                        if (getHostActivity() == null) return;
                        showWorldNews(team);
                    }
                });
                worldNewsLoader.setStayOnTop(false);
                worldNewsLoader.setWithoutLikes(true);
                // World and transfer news request pages of six. Only five slots are shown.
                worldNewsLoader.setPageSize(6);
                worldNewsLoader.setTeam(team);
                worldNewsLoader.setUseCache(true);
                // THREAD_POOL_EXECUTOR runs these loaders in parallel instead of one after another
                // on AsyncTask's default serial executor.
                worldNewsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
            } else {
                showWorldNews(team);
            }

            // load transfer news

            Room transferRoom = null;
            if (RoomPermissions.transferNewsRoomId != null) {
                transferRoom = new Room();
                transferRoom.setId(RoomPermissions.transferNewsRoomId);
            }

            if (transferRoom != null) {

                transferNewsLoader = new MessageLoader(getHostActivity(), null, null, null, null, 1, transferRoom, false, false, false, null, new MessageLoader.StatusListener() {
                    @Override
                    public void onPostsLoaded(Pair<Boolean, List<Post2>> resultPair, int size, int currentPage) {
                        if (getHostActivity() == null) return;

                        try {
                            if (resultPair.second != null && resultPair.second.size() > 0) {
                                transferNewsList = resultPair.second;
                            }
                        } finally {
                            showTransferNews(team);
                        }
                    }

                    @Override
                    public void onLoadAborted() {
                        if (getHostActivity() == null) return;
                        showTransferNews(team);
                    }
                });
                transferNewsLoader.setStayOnTop(false);
                transferNewsLoader.setWithoutLikes(true);
                transferNewsLoader.setPageSize(6);
                transferNewsLoader.setTeam(team);
                transferNewsLoader.setUseCache(true);
                transferNewsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
            } else {
                showTransferNews(team);
            }

            //load league stuff

            if (currentLeague != null) {
                // League news is read from a Room with the fixed id -100, together with the team
                // set on the loader below.
                Room leagueRoom = new Room();
                leagueRoom.setId(-100L);
                leagueNewsLoader = new MessageLoader(getHostActivity(), null, null, null, null, 1, leagueRoom, false, false, false, null, new MessageLoader.StatusListener() {
                    @Override
                    public void onPostsLoaded(Pair<Boolean, List<Post2>> resultPair, int size, int currentPage) {
                        if (getHostActivity() == null) return;
                        try {
                            if (resultPair.second != null && resultPair.second.size() > 0) {
                                // Unlike the other news loaders, this one appends to
                                // leagueNewsList and drops posts whose first link was already
                                // seen. Posts without links are always kept. For example, posts A
                                // (link x), B (link x) and C (no link) give [A, C].
                                for (Post2 item : resultPair.second) {
                                    List<LinkPreview> links = item.getLinks();
                                    if (links != null && links.size() > 0) {
                                        LinkPreview link = links.get(0);
                                        if (!seenLinks.contains(link)) {
                                            seenLinks.add(link);
                                            if (leagueNewsList == null) leagueNewsList = new ArrayList<>();
                                            leagueNewsList.add(item);
                                        }
                                    } else {
                                        if (leagueNewsList == null) leagueNewsList = new ArrayList<>();
                                        leagueNewsList.add(item);
                                    }
                                }
                            }
                        } finally {
                            showLeagueNews(team, currentLeague);
                        }
                    }

                    @Override
                    public void onLoadAborted() {
                        if (getHostActivity() == null) return;
                        showLeagueNews(team, currentLeague);
                    }
                });
                leagueNewsLoader.setStayOnTop(false);
                leagueNewsLoader.setWithoutLikes(true);
                // Requests seven posts; after link dedupe, at most five are shown.
                leagueNewsLoader.setPageSize(7);
                leagueNewsLoader.setTeam(team);
                leagueNewsLoader.setUseCache(true);
                leagueNewsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});

                leagueFixturesTask = new LeagueFixturesTask(getHostActivity(), currentLeague, new LeagueFixturesTask.LeagueFixturesListener() {
                    @Override
                    public void onFixturesLoaded(FutbolLeague league, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {
                        if (getHostActivity() == null)
                            return;
                        // Fixtures are shown first, then standings are filtered down to the rows
                        // for this team.
                        leagueFixtures = matches;
                        showLeagueFixtures(team, league);
                        leagueStandings = standings;
                        teamStandings.clear();
                        if (standings != null) {
                            for (FutbolTeamStandings item : standings) {
                                if (item.getTeamslist() == null)
                                    continue;
                                for (FutbolTeam teamItem : item.getTeamslist()) {
                                    // A row matches when its id equals the team's external id. One
                                    // standings entry is kept per table in which the team appears
                                    // with data.
                                    if (teamItem.getId().equals(team.getExternalId()) && teamItem.getStandings() != null) {
                                        teamStandings.add(teamItem.getStandings());
                                    }
                                }
                            }
                        }
                        showDashStandings(team);
                    }
                });
                leagueFixturesTask.setTeam(currentTeam);
                leagueFixturesTask.setSilent(true);
                leagueFixturesTask.start();
            } else {
                // Without a league, both league sections are hidden right away.
                showLeagueNews(team, null);
                showLeagueFixtures(team, null);
            }

            //load team news
            Room teamNewsRoom = emptyRoom;
            Room newsRoom = team.getNewsRoom(R360Application.getLanguage());
            if(newsRoom != null){
                teamNewsRoom =  newsRoom;
            }

            if (teamNewsRoom != null) {

                teamNewsLoader = new MessageLoader(getHostActivity(), null, null, null, null, 1, teamNewsRoom, false, false, false, null, new MessageLoader.StatusListener() {
                    @Override
                    public void onPostsLoaded(Pair<Boolean, List<Post2>> resultPair, int size, int currentPage) {
                        if (getHostActivity() == null) return;
                        try {
                            if (resultPair.second != null && resultPair.second.size() > 0) {
                                teamNewsList = resultPair.second;
                            }
                        } finally {
                            showTeamNews(team);
                        }
                    }

                    @Override
                    public void onLoadAborted() {
                        if (getHostActivity() == null) return;
                        showTeamNews(team);
                    }
                });
                teamNewsLoader.setStayOnTop(false);
                teamNewsLoader.setWithoutLikes(true);
                teamNewsLoader.setPageSize(6);
                teamNewsLoader.setTeam(team);
                teamNewsLoader.setUseCache(true);
                teamNewsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
            } else {
                showTeamNews(team);
            }


        } finally {
            // The spinner is stopped 500 ms after the loads start, not when they finish. This also
            // happens on the early return for a null team.
            if (swipyrefreshlayout != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipyrefreshlayout.setRefreshing(false);
                    }
                }, 500);
            }
        }
    }

    /**
     * Shows the fans-chat tile for the team's chat room in the current language and hides it when
     * there is none. The member and post counters start hidden, and GroupFetchTask loads the room
     * so that showChatCounts can reveal them.
     */
    private void showTeamChat(FutbolBaseTeam selectedTeam) {

        if (selectedTeam == null) {
            team_chat.setVisibility(View.GONE);
            return;
        }

        final Room teamRoom = selectedTeam.getChatRoom(R360Application.getLanguage());

        if(teamRoom == null){
            team_chat.setVisibility(View.GONE);
            return;
        }

        team_chat.setVisibility(View.VISIBLE);

        View members_icon = team_chat.findViewById(R.id.members_icon);
        View members_count = team_chat.findViewById(R.id.members_count);
        View media_count = team_chat.findViewById(R.id.posts_count);
        View media_count_icon = team_chat.findViewById(R.id.posts_icon);

        members_icon.setVisibility(View.GONE);
        members_count.setVisibility(View.GONE);
        media_count_icon.setVisibility(View.GONE);
        media_count.setVisibility(View.GONE);

        final ImageView media_thumbnail = (ImageView) team_chat.findViewById(R.id.media_thumbnail);
        TextView support = (TextView) team_chat.findViewById(R.id.news_source);
        TextView title = (TextView) team_chat.findViewById(R.id.title);

        title.setText(selectedTeam.getName());
        support.setText(R.string.fans_chat);

        AppUtils.loadTeamLogo(getHostActivity(), selectedTeam, media_thumbnail, true);

        team_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openConversation(getHostActivity(), teamRoom, null);
            }
        });

        GroupFetchTask fetchTask = new GroupFetchTask(getHostActivity(), teamRoom.getId(),new GroupFetchTask.GroupListener(){
            @Override
            public void onGroupLoaded(Room chatRoom) {
                if (getHostActivity() == null)
                    return;
                showChatCounts(chatRoom);
            }
        });
        fetchTask.withSilent(true);
        fetchTask.start();
    }

    /**
     * The member count comes from getRank and the post count from getTotalCount. A zero, negative
     * or null group leaves that counter hidden, and the post count is followed by " today".
     */
    private void showChatCounts(Room group) {
        View members_icon = team_chat.findViewById(R.id.members_icon);
        TextView members_count = (TextView) team_chat.findViewById(R.id.members_count);

        View media_count_icon = team_chat.findViewById(R.id.posts_icon);
        TextView media_count = (TextView) team_chat.findViewById(R.id.posts_count);

        members_icon.setVisibility(View.GONE);
        members_count.setVisibility(View.GONE);
        media_count_icon.setVisibility(View.GONE);
        media_count.setVisibility(View.GONE);

        int memberCount = 0;
        int postCount = 0;

        if(group != null) {
            memberCount = group.getRank();
            postCount = group.getTotalCount();
        }

        if (memberCount > 0) {
            members_icon.setVisibility(View.VISIBLE);
            members_count.setVisibility(View.VISIBLE);
            members_count.setText(AppUtils.formatCount(memberCount));
        }
        if (postCount > 0) {
            media_count_icon.setVisibility(View.VISIBLE);
            media_count.setVisibility(View.VISIBLE);
            media_count.setText(AppUtils.formatCount(postCount) + " today");
        }
    }

    /**
     * Binds one fixture row: team names and logos, a relative day label, and a score or status. A
     * highlights icon appears only when the match has videos.
     */
    private void bindFixtureRow(View view, final FutbolMatch match, FutbolBaseTeam team) {
        View click_wrapper = view.findViewById(R.id.click_wrapper);
        ImageView home_team_image = (ImageView) view.findViewById(R.id.home_team_image);
        ImageView away_team_image = (ImageView) view.findViewById(R.id.away_team_image);
        TextView home_team_name = (TextView) view.findViewById(R.id.home_team_name);
        TextView away_team_name = (TextView) view.findViewById(R.id.away_team_name);
        TextView match_score = (TextView) view.findViewById(R.id.match_score);
        TextView match_date = (TextView) view.findViewById(R.id.match_date);
        View right_icon = view.findViewById(R.id.right_icon);

        home_team_name.setText(match.getHomeTeam().getName());
        away_team_name.setText(match.getAwayTeam().getName());
        home_team_name.setText(match.getHomeTeam().getName());
        away_team_name.setText(match.getAwayTeam().getName());

        AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getHomeTeam(), home_team_image, true);
        AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getAwayTeam(), away_team_image, true);

        if (match.getDate() != null) {
            match_date.setText(DateText.formatRelativeDay(getHostActivity(), match.getDate()));
            match_date.setVisibility(View.VISIBLE);
        } else {
            match_date.setVisibility(View.GONE);
        }

        // A played or ongoing match shows its score. A postponed one shows the abbreviated label.
        // Any other match shows its kick-off time, or "---" when no time is set. The time text is
        // formatted from getDate; getTime only decides whether to show it.
        if (match.isPlayedOrOngoing()) {
            match_score.setText(match.getScoreText());
            match_score.setTextColor(Color.BLACK);
        } else if (match.isPostponed()) {
            match_score.setText(getHostActivity().getResources().getString(R.string.postponed_abbr));
            match_score.setTextColor(Color.DKGRAY);
        } else {
            match_score.setText("---");
            if (match.getTime() != null) {
                match_score.setText(DateText.formatTime(getHostActivity(), match.getDate()));
            }
            match_score.setTextColor(Color.DKGRAY);
        }

        if (match.hasVideoHighlights()) {
            right_icon.setVisibility(View.VISIBLE);
            right_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (match.getMatchVideoHighlights().getCount() > 1) {
                        ActionMenus.videoHighlightsMenu(getHostActivity(), match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                            @Override
                            public void onItemClick(QuickAction action) {
                                if (action.getKey() != null && action.getHighlight() != null && action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                    AppUtils.openVideoHighlight(getHostActivity(), (FutbolMatchVideoHighlight) action.getHighlight());
                                }
                            }
                        }).showDialog(getHostActivity().getSupportFragmentManager());
                    } else {
                        AppUtils.openVideoHighlight(getHostActivity(), match.getMatchVideoHighlights().getFirstHighlight());
                    }
                }
            });
        } else {
            right_icon.setVisibility(View.GONE);
        }

        // A view keeps only one click listener, so the listener set on the next line replaces this
        // one.
        click_wrapper.setOnClickListener(this);
        click_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the full match, caches it under "match_<id>" (falling back to the row's
                // own match if the load returns null) and opens match details by the row's id, so
                // details always find cached data.
                new MatchTask(getHostActivity(), match.getId(), false, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch loadedMatch) {
                        if (getHostActivity() == null)
                            return;
                        if (loadedMatch != null) {
                            R360Application.putCached("match_" + match.getId(), loadedMatch);
                        } else {
                            R360Application.putCached("match_" + match.getId(), match);
                        }
                        AppUtils.openMatchDetailsWithNew(getHostActivity(), match.getId(), true);
                    }
                }).start();
            }
        });
    }

    /**
     * Inflates a standings card for one league: position, league name, round or season, points, a
     * ring chart of wins, losses and draws, and their totals. Each card is inserted at the top of
     * the container.
     */
    private void addStandingsCard(LinearLayoutCompat container, final FutbolTeamStandingsData standingsDataItem, final FutbolBaseTeam team) {

        View view = View.inflate(getHostActivity(), R.layout.dash_league_standings, null);

        view.findViewById(R.id.standings_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no prev/next matches loaded, a tap opens team details with "initialSection"
                // 4 and request code 59. Otherwise it opens the chosen main match with
                // "initialSection" 2.
                if (prevNextMatches == null || prevNextMatches.size() <= 0) {
                    if (team == null)
                        return;
                    R360Application.putCached("team_" + team.getAvailebleId(), team);
                    Intent intent = new Intent(getHostActivity(), TeamDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                    intent.putExtra("initialSection", 4);
                    startActivityForResult(intent, 59);
                } else {
                    List<FutbolMatch> pastMatch = new ArrayList<>();
                    List<FutbolMatch> todayMatch = new ArrayList<>();
                    List<FutbolMatch> futureMatch = new ArrayList<>();
                    FutbolMatch match1 = null;
                    FutbolMatch match2 = null;
                    for (int i = 0; i < prevNextMatches.size(); i++) {
                        FutbolMatch item = prevNextMatches.get(i);
                        if (DateUtils.isToday(item.getDate().getTime())) {
                            todayMatch.add(item);
                        } else if (item.getDate().before(new Date())) {
                            pastMatch.add(item);
                        } else if (item.getDate().after(new Date())) {
                            futureMatch.add(item);
                        }
                    }

                    // The match is chosen by the same rule as in bindDashMatches, and only the
                    // first pick is opened.
                    if (todayMatch.size() > 0) {
                        match1 = todayMatch.get(0);
                        if (futureMatch.size() > 0) {
                            match2 = futureMatch.get(0);
                        }
                    } else if (pastMatch.size() > 0) {
                        if (futureMatch.size() > 0) {
                            match1 = pastMatch.get(pastMatch.size() - 1);
                            match2 = futureMatch.get(0);
                        } else {
                            if (pastMatch.size() == 1) {
                                match1 = pastMatch.get(0);
                            } else {
                                match1 = pastMatch.get(pastMatch.size() - 2);
                                match2 = pastMatch.get(pastMatch.size() - 1);
                            }
                        }
                    } else if (futureMatch.size() > 0) {
                        match1 = futureMatch.get(0);

                        if (futureMatch.size() > 1) {
                            match2 = futureMatch.get(1);
                        }
                    }

                    if (match1 != null) {

                        final FutbolMatch mainMatch = match1;

                        new MatchTask(getHostActivity(), match1.getId(), true, new MatchTask.MatchCallback() {
                            @Override
                            public void onMatchLoaded(FutbolMatch loadedMatch) {
                                if(getHostActivity() == null)
                                    return;
                                // The team is cached under "team_<available id>" so the details
                                // screen can look it up by the id put in the intent.
                                R360Application.putCached("team_" + team.getAvailebleId(), team);
                                if(loadedMatch != null){
                                    R360Application.putCached("match_" + loadedMatch.getId(), loadedMatch);
                                }else{
                                    R360Application.putCached("match_" + mainMatch.getId(), mainMatch);
                                }
                                Intent gameIntent = new Intent(getHostActivity(), MatchDetailsActivityNew.class);
                                gameIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                                gameIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", mainMatch.getId());
                                gameIntent.putExtra("initialSection", 2);
                                startActivityForResult(gameIntent, 59);
                            }
                        }).start();


                    }
                }
            }
        });

        TextView league_name = (TextView) view.findViewById(R.id.league_name);
        TextView league_round = (TextView) view.findViewById(R.id.league_round);

        TextView no_data_wrapper = (TextView) view.findViewById(R.id.no_data_wrapper);
        View league_data_wrapper = view.findViewById(R.id.league_data_wrapper);

        TextView points_total = (TextView) view.findViewById(R.id.points_total);
        PieChart chart_games_played = (PieChart) view.findViewById(R.id.chart_games_played);

        TextView league_position = (TextView) view.findViewById(R.id.league_position);

        TextView wins_total = (TextView) view.findViewById(R.id.wins_total);
        TextView draws_total = (TextView) view.findViewById(R.id.draws_total);
        TextView losses_total = (TextView) view.findViewById(R.id.losses_total);

        // A card whose entry has no league shows only the no-data view. showDashStandings skips
        // such entries before calling this method.
        if (standingsDataItem.getLeague() == null) {
            no_data_wrapper.setVisibility(View.VISIBLE);
            league_data_wrapper.setVisibility(View.GONE);
        } else {

            league_position.setText("#" + standingsDataItem.getPosition());
            String leagueName = standingsDataItem.getLeague().getName();
            if (leagueName == null)
                leagueName = "";
            league_name.setText(leagueName);

            // The round is preferred, then the season. If both are blank, the label is cleared.
            if (standingsDataItem.getLeague().getRound() != null && standingsDataItem.getLeague().getRound().trim().length() > 0) {

                league_round.setText("Round: " + standingsDataItem.getLeague().getRound());

            } else if (standingsDataItem.getLeague().getSeason() != null && standingsDataItem.getLeague().getSeason().trim().length() > 0) {

                league_round.setText("Season: " + standingsDataItem.getLeague().getSeason());

            } else {

                league_round.setText("");
            }

            league_data_wrapper.setVisibility(View.VISIBLE);
            no_data_wrapper.setVisibility(View.GONE);


            points_total.setText("" + standingsDataItem.getTotalPoints());

            chart_games_played.setUsePercentValues(false);
            chart_games_played.getDescription().setEnabled(false);
            chart_games_played.setDrawEntryLabels(false);

            chart_games_played.setDragDecelerationFrictionCoef(0.95f);

            String gamesPlayed = standingsDataItem.getGamesPlayedTotal() + "";
            String gamesPlayedText = getResources().getString(R.string.games_l_played_cap);

            // The games count is drawn 3.2 times larger and the label 0.7 times smaller in gray.
            // For example, 28 games gives "28\n" plus the label, with "28" enlarged.
            SpannableString centerText = new SpannableString(gamesPlayed + "\n" + gamesPlayedText);
            centerText.setSpan(new RelativeSizeSpan(3.2f), 0, gamesPlayed.length(), 0);
            centerText.setSpan(new RelativeSizeSpan(0.7f), gamesPlayed.length(), centerText.length(), 0);
            centerText.setSpan(new ForegroundColorSpan(Color.GRAY), gamesPlayed.length(), centerText.length(), 0);
            chart_games_played.setCenterText(centerText);

            chart_games_played.setCenterTextColor(Color.DKGRAY);
            chart_games_played.setDrawHoleEnabled(true);
            chart_games_played.setHoleColor(Color.WHITE);

            chart_games_played.setTransparentCircleColor(Color.WHITE);
            chart_games_played.setTransparentCircleAlpha(110);
            // A hole radius of 92 percent leaves only a thin ring for the slices.
            chart_games_played.setHoleRadius(92f);
            chart_games_played.setTransparentCircleRadius(0);

            chart_games_played.setDrawCenterText(true);

            chart_games_played.setRotationAngle(0);
            chart_games_played.setRotationEnabled(false);
            chart_games_played.setHighlightPerTapEnabled(true);
            chart_games_played.getLegend().setEnabled(false);

            ArrayList<PieEntry> xValues = new ArrayList<>();

            PieEntry gamesPlayedEntry = new PieEntry(standingsDataItem.getGamesPlayedTotal());
            PieEntry winsEntry = new PieEntry(standingsDataItem.getWinTotal());
            PieEntry lossesEntry = new PieEntry(standingsDataItem.getLostTotal());
            PieEntry drawsEntry = new PieEntry(standingsDataItem.getDrawTotal());

            // Slices are added in the order wins, losses, draws, which matches the three colors
            // below. Their sizes are proportional, e.g. 15-5-8 fills 15/28, 5/28 and 8/28 of the
            // ring.
            xValues.add(winsEntry);
            xValues.add(lossesEntry);
            xValues.add(drawsEntry);

            PieDataSet dataSet = new PieDataSet(xValues, "GAMES");

            dataSet.setDrawIcons(false);

            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);

            ArrayList<Integer> colors = new ArrayList<>();

            colors.add(0xFF0086FF);
            colors.add(0xFFFF0054);
            colors.add(0xFFEEB111);

            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);
            data.setDrawValues(false);

            chart_games_played.setData(data);

            // undo all highlights
            chart_games_played.highlightValues(null);

            chart_games_played.invalidate();
            // Each card's ring animates in over 1400 ms.
            chart_games_played.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            wins_total.setText(standingsDataItem.getWinTotal() + "");
            draws_total.setText(standingsDataItem.getDrawTotal() + "");
            losses_total.setText(standingsDataItem.getLostTotal() + "");

            ArrayList<BarEntry> goalSummary = new ArrayList<>();

            goalSummary.add(new BarEntry(0f, new float[]{-standingsDataItem.getGoalsAgainstTotal(), standingsDataItem.getGoalsScoredTotal()}));

        }

        // Index 0 puts each new card above the ones added before it.
        container.addView(view, 0);

    }

    /**
     * Binds the match card. The main match goes in the first slot and an optional second match in
     * the second slot, chosen from the prev/next list by comparing each date with today and now.
     * "First" and "last" below refer to positions in the list.
     */
    private void bindDashMatches(View dash_matches, ArrayList<FutbolMatch> matches, final FutbolBaseTeam team) {

        View gameWrapper = dash_matches.findViewById(R.id.first_game_wrapper);
        TextView game_league_name = (TextView) dash_matches.findViewById(R.id.game_league_name);
        TextView match_date = (TextView) dash_matches.findViewById(R.id.match_date);
        TextView match_status = (TextView) dash_matches.findViewById(R.id.match_status);
        ArcProgress match_progress = (ArcProgress) dash_matches.findViewById(R.id.match_progress);

        SimpleDraweeView home_team_image = (SimpleDraweeView) dash_matches.findViewById(R.id.home_team_image);
        TextView home_team_name = (TextView) dash_matches.findViewById(R.id.home_team_name);
        TextView match_score = (TextView) dash_matches.findViewById(R.id.match_score);
        SimpleDraweeView away_team_image = (SimpleDraweeView) dash_matches.findViewById(R.id.away_team_image);
        TextView away_team_name = (TextView) dash_matches.findViewById(R.id.away_team_name);
        View match_highlights = dash_matches.findViewById(R.id.match_highlights);

        View gameWrapperSecond = dash_matches.findViewById(R.id.second_game_wrapper);
        TextView game_league_name_second = (TextView) dash_matches.findViewById(R.id.second_game_league_name);

        SimpleDraweeView home_team_image_second = (SimpleDraweeView) dash_matches.findViewById(R.id.second_home_team_image);
        TextView home_team_name_second = (TextView) dash_matches.findViewById(R.id.second_home_team_name);
        TextView match_score_second_1 = (TextView) dash_matches.findViewById(R.id.second_home_team_score);
        SimpleDraweeView away_team_image_second = (SimpleDraweeView) dash_matches.findViewById(R.id.second_away_team_image);
        TextView away_team_name_second = (TextView) dash_matches.findViewById(R.id.second_away_team_name);
        TextView match_score_second_2 = (TextView) dash_matches.findViewById(R.id.second_away_team_score);

        TextView match_status_second = (TextView) dash_matches.findViewById(R.id.second_match_status);
        TextView match_date_second = (TextView) dash_matches.findViewById(R.id.second_match_date);
        TextView match_time_second = (TextView) dash_matches.findViewById(R.id.second_match_time);

        View match_highlights_second = dash_matches.findViewById(R.id.second_match_highlights);

        List<FutbolMatch> pastMatch = new ArrayList<>();
        List<FutbolMatch> todayMatch = new ArrayList<>();
        List<FutbolMatch> futureMatch = new ArrayList<>();

        FutbolMatch match1 = null;
        FutbolMatch match2 = null;
        for (int i = 0; i < matches.size(); i++) {
            FutbolMatch item = matches.get(i);
            if (DateUtils.isToday(item.getDate().getTime())) {
                todayMatch.add(item);
            } else if (item.getDate().before(new Date())) {
                pastMatch.add(item);
            } else if (item.getDate().after(new Date())) {
                futureMatch.add(item);
            }
        }

        // Selection rule. A match today wins, paired with the first future match. Otherwise the
        // last past match is paired with the first future one. With only past matches, the last
        // two are shown, older first. With only future matches, the first two are shown. For
        // example, past [M0, M1] and future [M3, M4] give M1 and M3.
        if (todayMatch.size() > 0) {
            match1 = todayMatch.get(0);
            if (futureMatch.size() > 0) {
                match2 = futureMatch.get(0);
            }
        } else if (pastMatch.size() > 0) {
            if (futureMatch.size() > 0) {
                match1 = pastMatch.get(pastMatch.size() - 1);
                match2 = futureMatch.get(0);
            } else {
                if (pastMatch.size() == 1) {
                    match1 = pastMatch.get(0);
                } else {
                    match1 = pastMatch.get(pastMatch.size() - 2);
                    match2 = pastMatch.get(pastMatch.size() - 1);
                }
            }
        } else if (futureMatch.size() > 0) {
            match1 = futureMatch.get(0);

            if (futureMatch.size() > 1) {
                match2 = futureMatch.get(1);
            }
        }

        final FutbolMatch mainMatch = match1;

        gameWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens match details without an initialSection extra, after caching the loaded
                // match or falling back to this match.
                new MatchTask(getHostActivity(), mainMatch.getId(), true, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch loadedMatch) {
                        if(getHostActivity() == null)
                            return;
                        R360Application.putCached("team_" + team.getAvailebleId(), team);
                        if(loadedMatch != null){
                            R360Application.putCached("match_" + loadedMatch.getId(), loadedMatch);
                        }else{
                            R360Application.putCached("match_" + mainMatch.getId(), mainMatch);
                        }
                        Intent gameIntent = new Intent(getHostActivity(), MatchDetailsActivityNew.class);
                        gameIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                        gameIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", mainMatch.getId());
                        startActivityForResult(gameIntent, 59);
                    }
                }).start();
            }
        });

        FutbolTeam homeTeam = match1.getHomeTeam();
        FutbolTeam awayTeam = match1.getAwayTeam();
        home_team_name.setText(homeTeam.getName());
        away_team_name.setText(awayTeam.getName());

        AppUtils.loadFutbolTeamLogo(getHostActivity(), homeTeam, home_team_image, true);
        AppUtils.loadFutbolTeamLogo(getHostActivity(), awayTeam, away_team_image, true);

        if (match1.hasVideoHighlights()) {
            match_highlights.setVisibility(View.VISIBLE);
        } else {
            match_highlights.setVisibility(View.GONE);
        }

        match_highlights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHighlights(mainMatch);
            }
        });

        if (match1.getLeague() != null) {
            game_league_name.setVisibility(View.VISIBLE);
            game_league_name.setText(match1.getLeague().getCountryAndName());
        } else {
            game_league_name.setVisibility(View.GONE);
        }

        if (match1.getDate() != null) {
            match_date.setText(DateText.formatRelativeDay(getHostActivity(), match1.getDate()));
            match_date.setVisibility(View.VISIBLE);
        } else {
            match_date.setVisibility(View.GONE);
        }

        // For a played or ongoing match, the status area becomes an arc, a text label or both. At
        // half time the arc is fixed at 45 with "HT". A finished match shows "Pen" or "FT". Any
        // other state shows its raw status string.
        if (match1.isPlayedOrOngoing()) {
            match_score.setText(match1.getScoreText());
            match_progress.setProgressOverride("");
            if (match1.isHalfTime()) {
                match_progress.setProgress(45);
                match_progress.setProgressOverride("HT");
                match_progress.setVisibility(View.VISIBLE);
                match_status.setVisibility(View.GONE);
                match_status.setText("HT");
                match_date.setVisibility(View.GONE);
            } else if (match1.isPlayed()) {
                if (match1.isFinishedInPenalties()) {
                    match_status.setText("Pen");
                } else {
                    match_status.setText("FT");
                }
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
            } else if (match1.isOngoing()) {
                // Every bind of an ongoing match schedules a service request 17 s later. If that
                // request's result comes back through matchUpdateReceiver, the rebind schedules
                // the next one, so updates repeat while the match stays ongoing.
                scheduleMatchRefresh(match1);
                match_date.setVisibility(View.INVISIBLE);
                // The minute is parsed from a status such as "67'": the apostrophe is stripped, 67
                // sets the arc, and values above 90 are capped, so "93'" shows 90. A value such as
                // "90+3" does not parse and falls into the catch branch, which shows the plain
                // text instead.
                String newStr = match1.getStatusStr().replace("'", "");
                try {
                    int num = Integer.valueOf(newStr.trim());
                    if (num > 90) {
                        num = 90;
                    }
                    match_progress.setProgress(num);
                    match_status.setText(match1.getStatusStr());
                    match_progress.setVisibility(View.VISIBLE);
                    match_status.setVisibility(View.GONE);
                } catch (Exception e) {
                    //ignore
                    match_status.setText(match1.getStatusStr());
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);
                }
            } else {
                match_status.setText(match1.getStatusStr());
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
            }
        } else if (match1.isScheduledForPlay()) {
            match_progress.setVisibility(View.GONE);
            match_status.setVisibility(View.GONE);
            match_score.setText("---");
            // A scheduled match shows its kick-off time in the score slot, formatted from getDate,
            // when a time is set.
            if (match1.getTime() != null) {
                match_score.setText(DateText.formatTime(getHostActivity(), match1.getDate()));
            }
        } else if (match1.isPostponed()) {
            match_progress.setVisibility(View.GONE);
            match_status.setVisibility(View.VISIBLE);
            if (match1.getTime() != null) {
                match_score.setText(DateText.formatTime(getHostActivity(), match1.getDate()));
            } else
                match_score.setText("---");
            match_status.setText(getHostActivity().getResources().getString(R.string.postponed_abbr));
        } else {
            match_progress.setVisibility(View.GONE);
            match_status.setVisibility(View.VISIBLE);
            match_score.setText("---");
            match_status.setText("---");
        }

        // The second slot is hidden when the rule picked only one match.
        if (match2 == null) {
            gameWrapperSecond.setVisibility(View.GONE);
        } else {

            gameWrapperSecond.setVisibility(View.VISIBLE);

            final FutbolMatch secondMatch = match2;

            gameWrapperSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MatchTask(getHostActivity(), secondMatch.getId(), true, new MatchTask.MatchCallback() {
                        @Override
                        public void onMatchLoaded(FutbolMatch loadedMatch) {
                            if(getHostActivity() == null)
                                return;
                            R360Application.putCached("team_" + team.getAvailebleId(), team);
                            if(loadedMatch != null){
                                R360Application.putCached("match_" + loadedMatch.getId(), loadedMatch);
                            }else{
                                R360Application.putCached("match_" + secondMatch.getId(), secondMatch);
                            }
                            Intent gameIntent = new Intent(getHostActivity(), MatchDetailsActivityNew.class);
                            gameIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                            gameIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", secondMatch.getId());
                            startActivityForResult(gameIntent, 59);
                        }
                    }).start();
                }
            });

            FutbolTeam homeTeam2 = match2.getHomeTeam();
            FutbolTeam awayTeam2 = match2.getAwayTeam();
            home_team_name_second.setText(homeTeam2.getName());
            away_team_name_second.setText(awayTeam2.getName());

            AppUtils.loadFutbolTeamLogo(getHostActivity(), homeTeam2, home_team_image_second, true);
            AppUtils.loadFutbolTeamLogo(getHostActivity(), awayTeam2, away_team_image_second, true);

            if (match2.hasVideoHighlights()) {
                match_highlights_second.setVisibility(View.VISIBLE);
            } else {
                match_highlights_second.setVisibility(View.GONE);
            }

            match_highlights_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHighlights(secondMatch);
                }
            });

            if (match2.getLeague() != null) {
                game_league_name_second.setVisibility(View.VISIBLE);
                game_league_name_second.setText(match2.getLeague().getCountryAndName());
            } else {
                game_league_name_second.setVisibility(View.GONE);
            }

            if (match2.getDate() != null) {
                match_date_second.setText(DateText.formatRelativeDay(getHostActivity(), match2.getDate()));
                match_date_second.setVisibility(View.VISIBLE);
            } else {
                match_date_second.setVisibility(View.GONE);
            }

            if (match2.getTime() != null) {
                match_time_second.setVisibility(View.VISIBLE);
                match_time_second.setText(DateText.formatTime(getHostActivity(), match2.getDate()));
            } else {
                match_time_second.setVisibility(View.GONE);
            }

            // Home and away scores show only for a played second match; otherwise only the date,
            // time and any postponed label appear.
            match_score_second_1.setVisibility(View.GONE);
            match_score_second_2.setVisibility(View.GONE);

            match_status_second.setVisibility(View.GONE);
            if (match2.isPlayed()) {
                match_score_second_1.setText(match2.getHomeScoreText());
                match_score_second_2.setText(match2.getAwayScoreText());
                match_score_second_1.setVisibility(View.VISIBLE);
                match_score_second_2.setVisibility(View.VISIBLE);

                if (match2.isFinishedInPenalties()) {
                    match_status_second.setText("Pen");
                } else {
                    match_status_second.setText("FT");
                }
                match_status_second.setVisibility(View.VISIBLE);
            } else if (match2.isScheduledForPlay()) {

            } else if (match2.isPostponed()) {
                match_status_second.setVisibility(View.VISIBLE);
                match_status_second.setText(getHostActivity().getResources().getString(R.string.postponed_abbr));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Hides the spinner after 100 ms, then marks a refresh as requested and reloads.
     * refreshContent does nothing unless that mark is set, so it must be set first.
     */
    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipyrefreshlayout.setRefreshing(false);
            }
        }, 100);

        setRefreshRequested(true);
        refresh();
    }

    /**
     * The request is stored through RefreshFlags under a fixed key, and isRefreshing reads the
     * same key.
     */
    public void setRefreshRequested(boolean requested) {
        RefreshFlags.setRefreshState(getHostActivity(), requested, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_TEAM_NEW");
    }

    @Override
    public void refresh() {
        refreshContent(false);
    }

    /**
     * Only switches the team and reapplies colors; it does not reload. When the stored dominant
     * color for the team equals the fixed value -8937805, DominantColorService is asked to compute
     * one.
     */
    public void setTeam(FutbolBaseTeam team, boolean clearState) {
        if(getHostActivity() == null)
            return;
        currentTeam = team;
        applyColors();
        int baseColor = AppPreferences.getTeamDominantColor(team, getHostActivity());
        if (team != null && baseColor == -8937805) {
            Intent spawnColor = new Intent(getHostActivity(), DominantColorService.class);
            spawnColor.putExtra("cy.axiasoft.android.football.pandahaus.service.DOMINANT_COLOR_TEAM", team);
            DominantColorService.enqueueForTeam(getHostActivity(), spawnColor, team);
        }
    }

    public boolean isRefreshing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_TEAM_NEW");
    }

    /**
     * Three cases. If the item is the main team, the page scrolls to the top. If it already has a
     * section, the page scrolls to that section. Otherwise a new section is appended. inProgress
     * true suppresses both scrolls, which is how loadNextTeam appends quietly.
     */
    public void addSecondTeam(final FutbolBaseTeam item, boolean scrollToItem, boolean inProgress) {

        if (currentTeam != null && item != null) {
            if (currentTeam.getId().equals(item.getId())) {
                if (!inProgress)
                    scrollView.smoothScrollTo(0, 0);
                return;
            }
        }

        // Sections are keyed by external id, while the main-team check above compares ids.
        if (secondTeamStats.containsKey(item.getExternalId())) {
            if (!inProgress)
                scrollToView(secondTeamStats.get(item.getExternalId()));
            return;
        }

        SecondTeamFragmentStats itemStats = new SecondTeamFragmentStats(getHostActivity());
        itemStats.bind(item, getHostActivity());
        // If ads have not arrived yet, the onAdsLoaded callback gives this section an ad later.
        if (adList != null && adList.size() > 0) {
            itemStats.bindAd(adList.get(new Random().nextInt(adList.size())));
        }

        secondTeamStats.put(item.getExternalId(), itemStats);
        dash_other_teams.addView(itemStats);

        int baseColor = AppPreferences.getTeamDominantColor(item, getHostActivity());
        if(baseColor == -8937805){
            Intent spawnColor = new Intent(getHostActivity(), DominantColorService.class);
            spawnColor.putExtra("cy.axiasoft.android.football.pandahaus.service.DOMINANT_COLOR_TEAM", item);
            DominantColorService.enqueueForTeam(getHostActivity(), spawnColor, item);
        }

        if (scrollToItem) {
            // The scroll is posted 200 ms later so the new section is laid out and has a position.
            // It is also skipped if the section has been removed by then.
            itemStats.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (secondTeamStats.containsKey(item.getExternalId())) {
                        scrollToView(secondTeamStats.get(item.getExternalId()));
                    }
                }
            }, 200);
        }
    }

    /**
     * Registers the four local receivers once; the flag prevents registering them twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!receiversRegistered) {
            IntentFilter refreshFilter = new IntentFilter("REFRESH_STATS_TEAMS");
            LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(refreshReceiver, refreshFilter);

            IntentFilter dbUpdateFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.DB_UPDATES");
            // Registering the default category lets broadcasts that carry that category still
            // match this filter.
            dbUpdateFilter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(dbUpdateReceiver, dbUpdateFilter);

            IntentFilter matchUpdateFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
            LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(matchUpdateReceiver, matchUpdateFilter);

            IntentFilter navigationFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NAVIGATION_SELECT_TEAM");
            navigationFilter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(navigationReceiver, navigationFilter);

            receiversRegistered = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the team id only when one was resolved from saved state or arguments.
        if (teamId != null)
            outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Puts the team id in the arguments and caches the team under "team_<available id>", so
     * findTeam in onCreate can resolve it even if it is not in preferences.
     */
    public static StatsFragmentNew newInstance(final FutbolBaseTeam team) {
        StatsFragmentNew fragment = new StatsFragmentNew();
        Bundle args = new Bundle();
        if (team != null) {
            args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
            R360Application.putCached("team_" + team.getAvailebleId(), team);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads only when a refresh has been requested. Without a request, force only scrolls to the
     * top. With a request, it may scroll up, clears the request, cancels running loads, loads the
     * league and then calls loadTeamData. The finally block always runs onLoaded and applyColors,
     * even after the early returns.
     */
    public void refreshContent(boolean force) {
        try {
            if (!isRefreshing()) {
                if (force) {
                    scrollView.smoothScrollTo(0, 0);
                }
                return;
            }
            if (currentTeam == null) {
                return;
            }
            try {
                // The stored "SCROLL_HOME_TOP" flag is read once and reset, so only the first
                // reload after it was set scrolls up.
                boolean shouldScroll = force || AppPreferences.readUserFlag("SCROLL_HOME_TOP");
                AppPreferences.saveUserFlag("SCROLL_HOME_TOP", false);
                if (shouldScroll) {
                    scrollView.smoothScrollTo(0, 0);
                }
                // The request is cleared before loading starts, so a second refresh call that
                // arrives meanwhile does not start another load.
                setRefreshRequested(false);
                cancelTasks();
                if (currentTeam != null) {
                    // The external league id is turned into a string by concatenation, so a null
                    // id becomes "null".
                    LeagueLoadTask leagueLoadTask = new LeagueLoadTask(getHostActivity(), currentTeam.getExternalLeagueId() + "", new LeagueLoadTask.LeagueCallback() {
                        @Override
                        public void onLeagueLoaded(FutbolLeague league) {
                            if (getHostActivity() == null)
                                return;
                            currentLeague = league;
                            loadTeamData(currentTeam);
                        }
                    });
                    leagueLoadTask.setSilent(true);
                    leagueLoadTask.start();
                }
            } catch (Exception ex) {
                // Exceptions here are logged and not rethrown, so the finally block still runs.
                Logger.logWarning(TAG, "error", ex);
            }
        } finally {
            onLoaded();
            applyColors();
        }
    }

    public void reload() {
        setRefreshRequested(true);
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; layout params come from the container the fragment is
        // attached to.
        View view = inflater.inflate(R.layout.fragment_stats_new, null, false);
        ButterKnife.bind(this, view);
        swipyrefreshlayout.setColorSchemeResources(R.color.default_green_color);
        swipyrefreshlayout.setOnRefreshListener(this);

        // Appends the next followed team once the user has scrolled past 75 percent of the
        // scrollable range. For example, content 4000 px high in a 1000 px viewport at scrollY
        // 2400 gives 2400 / 3000 = 0.8, so a team is added.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY();
                scrollView.getScrollX();

                final int childHeight = scrollView.getChildAt(0).getHeight();
                int scrollDiff = childHeight - scrollView.getHeight();

                // When the content fits the viewport, scrollDiff is zero or negative, the ratio is
                // NaN or not positive, and nothing is appended.
                double diffPercent = ((double) scrollY) / ((double) scrollDiff);

                // Near the bottom, append the next followed team.
                if (diffPercent > 0.75 && !loadingMore.get()) {
                    loadingMore.set(true);
                    loadNextTeam();
                    // The gate stays closed for 2 s so one scroll gesture appends a single team.
                    // If the fragment has detached by then, the flag is left set.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getHostActivity() == null){
                                return;
                            }
                            loadingMore.set(false);
                        }
                    },2000);
                }
            }
        });

        nfts_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTeam == null)
                    return;
                getHostActivity().openTeamNfts(currentTeam);
            }
        });

        // Opens the team chat; does nothing if there is no team or no chat room for the current
        // language.
        chat_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTeam == null)
                    return;
                Room teamRoom = currentTeam.getChatRoom(R360Application.getLanguage());
                if(teamRoom == null)
                    return;

                AppUtils.openConversation(getHostActivity(), teamRoom, null);
            }
        });

        // Colors are applied again 200 ms after creation, and a dominant color is requested when
        // the stored value equals the fixed value -8937805.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyColors();
                int baseColor = AppPreferences.getTeamDominantColor(currentTeam, getHostActivity());
                if (currentTeam != null && baseColor == -8937805) {
                    Intent spawnColor = new Intent(getHostActivity(), DominantColorService.class);
                    spawnColor.putExtra("cy.axiasoft.android.football.pandahaus.service.DOMINANT_COLOR_TEAM", currentTeam);
                    DominantColorService.enqueueForTeam(getHostActivity(), spawnColor, currentTeam);
                }
            }
        }, 200);

        return view;
    }

    /**
     * Tints the NFT and chat buttons with the team's dominant color, falling back to the selected
     * team from preferences when there is no current team. The work is posted to a Handler, and
     * the host activity is checked again when it runs.
     */
    protected void applyColors() {

        if (getHostActivity() == null)
            return;

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (getHostActivity() == null)
                    return;

                FutbolBaseTeam team = currentTeam;

                if(team == null){
                    team = AppPreferences.getSelectedTeam(getHostActivity());
                }

                int bgColor = AppPreferences.getTeamDominantColor(team, getHostActivity());

                Drawable bg1 = nfts_bg.getBackground();
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other users of the same drawable.
                bg1.mutate().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
                Drawable bg2 = chat_bg.getBackground();
                bg2.mutate().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);

                // When ColorUtils.isDarkColor returns true, white text is used; otherwise
                // near-black text.
                boolean isLight = ColorUtils.isDarkColor(bgColor);
                if(isLight){
                    nfts_text.setTextColor(0xFFFFFFFF);
                    chat_text.setTextColor(0xFFFFFFFF);
                }else{
                    nfts_text.setTextColor(0xFF1E1E1E);
                    chat_text.setTextColor(0xFF1E1E1E);
                }

                for (SecondTeamFragmentStats item : secondTeamStats.values()) {
                    item.applyTeamColor();
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state takes priority over arguments. Without either key, teamId stays null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID"))
                teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getArguments() != null) {
            if (getArguments().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID"))
                teamId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
        currentTeam = findTeam(teamId);
    }

    /**
     * Ignores every result other than RESULT_OK. Request code 37 triggers a full reload, and all
     * other codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 37:
                setRefreshRequested(true);
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Reads the team id again from saved state. If no team is found, it falls back to the active
     * team, writes that team's id into the arguments for later recreation, caches it under
     * "team_<id>" and starts a reload.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID"))
                teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
        currentTeam = findTeam(teamId);
        if(currentTeam == null){
            FutbolBaseTeam selectedTeam = AppPreferences.getActiveTeam();
            if(selectedTeam != null){
                currentTeam = selectedTeam;
                getArguments().putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", currentTeam.getAvailebleId());
                String simpleKey = "team_" + currentTeam.getAvailebleId();
                R360Application.putCached(simpleKey,currentTeam);
                reload();
            }
        }
    }

    /**
     * Cancels loaders and unregisters the receivers. The flag is reset in finally even if
     * unregistering throws.
     */
    @Override
    public void onDestroy() {
        cancelTasks();
        if (receiversRegistered) {
            try {
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(refreshReceiver);
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(dbUpdateReceiver);
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(matchUpdateReceiver);
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(navigationReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                receiversRegistered = false;
            }
        }
        super.onDestroy();
    }

    /**
     * Unregisters the receivers while the fragment is hidden so broadcasts do not update hidden
     * views, and registers them again when it is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            try {
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(refreshReceiver);
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(dbUpdateReceiver);
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(matchUpdateReceiver);
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(navigationReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                receiversRegistered = false;
            }
        } else {
            if (!receiversRegistered) {
                IntentFilter refreshFilter = new IntentFilter("REFRESH_STATS_TEAMS");
                LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(refreshReceiver, refreshFilter);

                IntentFilter dbUpdateFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.DB_UPDATES");
                dbUpdateFilter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(dbUpdateReceiver, dbUpdateFilter);

                IntentFilter matchUpdateFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
                LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(matchUpdateReceiver, matchUpdateFilter);

                IntentFilter navigationFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NAVIGATION_SELECT_TEAM");
                navigationFilter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(navigationReceiver, navigationFilter);

                receiversRegistered = true;
            }
        }
    }

    /**
     * Never consumes the back press.
     */
    public boolean handleBack() {
        return false;
    }

    /**
     * Adds a 1dp separator with 10dp horizontal and 5dp vertical margins.
     */
    private void addSeparator(LinearLayoutCompat layout) {
        View separator = View.inflate(getHostActivity(), R.layout.simple_separator, null);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
        int padding = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
        int padding2 = getResources().getDimensionPixelSize(R.dimen.custom_dim_5dp);
        layoutParams.setMargins(padding, padding2, padding, padding2);
        layout.addView(separator, layoutParams);
    }

    /**
     * Binds one side slot. Indexes 1 to 4 select that slot's view ids, and any other index leaves
     * the views null. The post is changed in place: its text and title take the first link's
     * description and name, unless these are blank or equal to "twitter" ignoring case.
     */
    private void bindSideArticle(int index, View artWrapper, Post2 itemArticle, FutbolBaseTeam selectedTeam) {
        ImageView second_image = null;
        ImageView second_id_play_button = null;
        TextView second_article_date = null;
        TextView second_article_source = null;
        TextView second_article_text = null;

        if (index == 1) {
            second_image = (ImageView) artWrapper.findViewById(R.id.second_image);
            second_id_play_button = (ImageView) artWrapper.findViewById(R.id.second_id_play_button);
            second_article_source = (TextView) artWrapper.findViewById(R.id.second_article_source);
            second_article_date = (TextView) artWrapper.findViewById(R.id.second_article_date);
            second_article_text = (TextView) artWrapper.findViewById(R.id.second_article_text);
        } else if (index == 2) {
            second_image = (ImageView) artWrapper.findViewById(R.id.third_image);
            second_id_play_button = (ImageView) artWrapper.findViewById(R.id.third_id_play_button);
            second_article_source = (TextView) artWrapper.findViewById(R.id.third_article_source);
            second_article_date = (TextView) artWrapper.findViewById(R.id.third_article_date);
            second_article_text = (TextView) artWrapper.findViewById(R.id.third_article_text);
        } else if (index == 3) {
            second_image = (ImageView) artWrapper.findViewById(R.id.four_image);
            second_id_play_button = (ImageView) artWrapper.findViewById(R.id.four_id_play_button);
            second_article_source = (TextView) artWrapper.findViewById(R.id.four_article_source);
            second_article_date = (TextView) artWrapper.findViewById(R.id.four_article_date);
            second_article_text = (TextView) artWrapper.findViewById(R.id.four_article_text);
        } else if (index == 4) {
            second_image = (ImageView) artWrapper.findViewById(R.id.five_image);
            second_id_play_button = (ImageView) artWrapper.findViewById(R.id.five_id_play_button);
            second_article_source = (TextView) artWrapper.findViewById(R.id.five_article_source);
            second_article_date = (TextView) artWrapper.findViewById(R.id.five_article_date);
            second_article_text = (TextView) artWrapper.findViewById(R.id.five_article_text);
        }

        Post2 post = itemArticle;
        Contact from = post.getOwner();
        LinkPreview itemLink = null;
        List<LinkPreview> links = post.getLinks();
        if (links != null && links.size() > 0) {
            itemLink = links.get(0);
            if (itemLink.getDescription() != null && itemLink.getDescription().trim().length() > 0 && !"twitter".equalsIgnoreCase(itemLink.getDescription().trim()))
                post.setText(itemLink.getDescription().trim());
            if (itemLink.getName() != null && itemLink.getName().trim().length() > 0 && !"twitter".equalsIgnoreCase(itemLink.getName().trim()))
                post.setTitle(itemLink.getName().trim());
        }

        // The post body, text and media files are parsed into blocks. These supply the preview
        // media and the HTML parts used below.
        List<Post> contentBlocks = new BbcodeParser(post.getBody(), post.getText(), post.getMediaFiles(), true).buildBlocks();
        List<HtmlBlock> htmlBlocks = new ArrayList<>();
        Post blockImage = null;
        // A YouTube block always wins; otherwise the first media block is used as the preview.
        for (Post item2 : contentBlocks) {
            if (!(item2 instanceof YouTubeItem)) {
                if ((item2 instanceof AttachmentBlock) && blockImage == null) {
                    blockImage = item2;
                } else if ((item2 instanceof ImageBlock) && blockImage == null) {
                    blockImage = item2;
                } else if ((item2 instanceof LocalFileBlock) && blockImage == null) {
                    blockImage = item2;
                } else if (item2 instanceof HtmlBlock) {
                    htmlBlocks.add((HtmlBlock) item2);
                }
            } else
                blockImage = item2;
        }
        contentBlocks.clear();
        String itemDate = DateText.formatTimeAgoShort(artWrapper.getContext(), post.getCreatedDate(), true);
        // The source label is the owner's nickname, else the full name, and is replaced by the
        // link's site name when the post has a link.
        String name = from.getNickname2();
        if (name == null) name = from.getFullName();
        String template = getResources().getString(R.string.forum_poster_title_simple);
        if (itemLink != null) {
            String uname = itemLink.getSiteName();
            if (uname != null) name = uname;
        }

        String userName = name;

        second_article_source.setText(Html.fromHtml(userName.trim()));
        second_article_date.setText(Html.fromHtml(itemDate));
        // The joined HTML only decides whether the text is set. The displayed text is the
        // template, with {title} filled from the post text (or "(no topic)") and {body} left
        // empty.
        if (htmlBlocks.size() > 0) {

            int size = htmlBlocks.size();
            String modified = "";
            for (int j = 0; j < size; j++) {
                HtmlBlock cur = htmlBlocks.get(j);
                if (cur.getHtml() == null || cur.getHtml().trim().length() <= 0)
                    continue;
                if (modified.trim().length() <= 0)
                    modified += cur.getHtml();
                else
                    modified += "<br/>" + cur.getHtml().trim();
            }

            if (modified.trim().length() > 0) {
                String itemTitle = post.getText() != null ? post.getText() : "(no topic)";
                second_article_text.setText(Html.fromHtml(template.replace("{title}", itemTitle).replace("{body}", ""), new HtmlImageGetter(second_article_text, getHostActivity()), null));
            }
        } else {
            String itemTitle = post.getText() != null ? post.getText() : "(no topic)";
            second_article_text.setText(Html.fromHtml(template.replace("{title}", itemTitle).replace("{body}", ""), new HtmlImageGetter(second_article_text, getHostActivity()), null));
        }

        // Resetting both views first matters because slots are reused on every refresh, and each
        // branch below turns on only what it needs.
        second_id_play_button.setVisibility(View.GONE);
        second_image.setVisibility(View.INVISIBLE);

        if (blockImage != null) {
            // YouTube previews load the high-quality thumbnail built from the video id, with the
            // standard-definition one as fallback, and overlay a play button.
            if (blockImage instanceof YouTubeItem) {
                YouTubeItem item = (YouTubeItem) blockImage;
                second_image.setVisibility(View.VISIBLE);
                second_id_play_button.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadResource(second_id_play_button, R.drawable.play_btn_transparent);
                String youtubeThumb1 = "http://img.youtube.com/vi/" + item.getVideoId() + "/hqdefault.jpg";
                String youtubeThumb2 = "http://img.youtube.com/vi/" + item.getVideoId() + "/sddefault.jpg";
                if (youtubeThumb1 != null) {
                    DraweeLoader.getInstance().loadUriWithShapeAndFallback(second_image, 100, Uri.parse(youtubeThumb1), Uri.parse(youtubeThumb2), R.drawable.default_place_holder, new ImageOptions());
                }
            } else if (blockImage instanceof AttachmentBlock) {
                MediaFile block = (MediaFile) blockImage.getSource();

                // Attachments of media type 2 get a play overlay over their image source; type 3
                // shows the image alone. Other types leave the image invisible.
                if (block.getMediaType() == 2) {
                    MediaFile2 imageItem = block.getImageSource();
                    String imageUrl = imageItem != null ? imageItem.getUrl() : null;
                    DraweeLoader.getInstance().loadResource(second_id_play_button, R.drawable.play_btn);
                    second_image.setVisibility(View.VISIBLE);
                    second_id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(second_image, 100, imageUrl, R.drawable.default_place_holder, new ImageOptions());

                    MediaFile2 videoSource = block.getPlaybackSource();
                    String videoUrl = null;

                    if (videoSource != null) {
                        videoUrl = videoSource.getUrl();
                    }
                } else if (block.getMediaType() == 3) {
                    MediaFile2 imageItem = block.getImageSource();
                    String imageUrl = imageItem != null ? imageItem.getUrl() : null;
                    second_image.setVisibility(View.VISIBLE);
                    second_id_play_button.setVisibility(View.GONE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(second_image, 100, imageUrl, R.drawable.default_place_holder, new ImageOptions());

                    block.getPlaybackSource();
                }

            } else if (blockImage instanceof LocalFileBlock) {
                // Local files show their URI and use an icon chosen by the title's extension as
                // placeholder.
                AttachedFile block = (AttachedFile) blockImage.getSource();

                second_image.setVisibility(View.VISIBLE);
                second_id_play_button.setVisibility(View.GONE);
                String extension = FileUtils.getExtension(block.getTitle());
                int icon = FileTypes.getIconForExtension(extension);
                DraweeLoader.getInstance().loadUriWithShape(block.getLocalUri(), second_image, 100, icon, new ImageOptions());

            } else if (blockImage instanceof ImageBlock) {
                ImageBlock block = (ImageBlock) blockImage;

                String imageUrl = block.getUrl();
                second_image.setVisibility(View.VISIBLE);
                second_id_play_button.setVisibility(View.GONE);
                DraweeLoader.getInstance().loadImageWithShape(second_image, 100, Uri.parse(imageUrl), R.drawable.default_place_holder, new ImageOptions());

            } else {
                second_id_play_button.setVisibility(View.GONE);
            }

        } else {
            second_id_play_button.setVisibility(View.GONE);
            if (itemLink != null) {
                String imageUrl = itemLink.getImageUrl();
                // Without a preview image, the link URL itself is used if it ends in a known image
                // extension, compared in lower case. For example, a URL ending ".JPG" qualifies
                // and is used with its original case.
                if (imageUrl == null) {
                    String linkUrl = itemLink.getUrl() != null && itemLink.getUrl().trim().length() > 0 ? itemLink.getUrl().toLowerCase() : "";
                    boolean ext = linkUrl.endsWith(".jpg") || linkUrl.endsWith(".jpeg") ||
                            linkUrl.endsWith(".png") || linkUrl.endsWith(".gif")
                            || linkUrl.endsWith(".webp");
                    if (ext) imageUrl = itemLink.getUrl();
                }
                if (imageUrl != null && imageUrl.trim().length() > 0) {
                    DraweeLoader.getInstance().loadImageWithShape(second_image, 100, Uri.parse(imageUrl), R.drawable.default_place_holder, new ImageOptions());
                    second_image.setVisibility(View.VISIBLE);
                } else {
                    second_id_play_button.setVisibility(View.GONE);
                    second_image.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(second_image, 100, null, R.drawable.default_place_holder, new ImageOptions());
                }
                // A YouTube link adds a play overlay on top of whatever image was chosen.
                if (AppUtils.isYoutubeUrl(itemLink.getUrl())) {
                    second_id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(second_id_play_button, R.drawable.play_btn_transparent);
                }
            } else {
                second_id_play_button.setVisibility(View.GONE);
                second_image.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadStringOrResourceWithShape(second_image, 100, null, R.drawable.default_place_holder, new ImageOptions());
            }
        }

        final LinkPreview clickLink = itemLink;
        artWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only links with a category react to a tap. A YouTube URL with an extractable id
                // opens the in-app player, found by package name plus the class's simple name; any
                // other URL opens in a custom tab.
                if (clickLink != null && clickLink.getCategory() != null) {
                    String url = clickLink.getUrl();
                    if (url != null) {
                        if (AppUtils.isYoutubeUrl(url)) {
                            String youTubeVideoId = AppUtils.extractVideoId(url);
                            if (youTubeVideoId != null && youTubeVideoId.trim().length() > 0) {
                                String packageName = getHostActivity().getPackageName();
                                String activityFullName = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                                Intent playerIntent = new Intent();
                                playerIntent.setPackage(packageName);
                                playerIntent.putExtra("youtubeToken", youTubeVideoId);
                                playerIntent.setComponent(new ComponentName(packageName, activityFullName));

                                startActivity(playerIntent);
                                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                                return;
                            }
                        }
                        AppUtils.openUrlInCustomTab(getHostActivity(), url);
                    }
                }
            }
        });
    }

    /**
     * Binds the large top slot the same way as bindSideArticle, but loads images at size 520 and
     * keeps the link text view hidden.
     */
    private void bindMainArticle(View artWrapper, Post2 itemArticle, FutbolBaseTeam selectedTeam) {

        ImageView main_image = (ImageView) artWrapper.findViewById(R.id.main_image);
        ImageView id_play_button = (ImageView) artWrapper.findViewById(R.id.id_play_button);
        TextView link_text = (TextView) artWrapper.findViewById(R.id.link_text);
        link_text.setVisibility(View.GONE);
        TextView main_article_text = (TextView) artWrapper.findViewById(R.id.main_article_text);
        TextView main_article_source = (TextView) artWrapper.findViewById(R.id.main_article_source);
        TextView main_article_date = (TextView) artWrapper.findViewById(R.id.main_article_date);

        Post2 post = itemArticle;
        Contact from = post.getOwner();
        LinkPreview itemLink = null;
        List<LinkPreview> links = post.getLinks();
        if (links != null && links.size() > 0) {
            itemLink = links.get(0);
            if (itemLink.getDescription() != null && itemLink.getDescription().trim().length() > 0 && !"twitter".equalsIgnoreCase(itemLink.getDescription().trim()))
                post.setText(itemLink.getDescription().trim());
            if (itemLink.getName() != null && itemLink.getName().trim().length() > 0 && !"twitter".equalsIgnoreCase(itemLink.getName().trim()))
                post.setTitle(itemLink.getName().trim());
        }

        List<Post> contentBlocks = new BbcodeParser(post.getBody(), post.getText(), post.getMediaFiles(), true).buildBlocks();
        List<HtmlBlock> htmlBlocks = new ArrayList<>();
        Post blockImage = null;
        // A YouTube block always wins; otherwise the first media block is used as the preview.
        for (Post item2 : contentBlocks) {
            if (!(item2 instanceof YouTubeItem)) {
                if ((item2 instanceof AttachmentBlock) && blockImage == null) {
                    blockImage = item2;
                } else if ((item2 instanceof ImageBlock) && blockImage == null) {
                    blockImage = item2;
                } else if ((item2 instanceof LocalFileBlock) && blockImage == null) {
                    blockImage = item2;
                } else if (item2 instanceof HtmlBlock) {
                    htmlBlocks.add((HtmlBlock) item2);
                }
            } else
                blockImage = item2;
        }
        contentBlocks.clear();
        String itemDate = DateText.formatTimeAgoShort(artWrapper.getContext(), post.getCreatedDate(), true);
        String name = from.getNickname2();
        if (name == null) name = from.getFullName();
        String template = getResources().getString(R.string.forum_poster_title_simple);
        if (itemLink != null) {
            String uname = itemLink.getSiteName();
            if (uname != null) name = uname;
        }

        String userName = name;

        main_article_source.setText(Html.fromHtml(userName.trim()));
        main_article_date.setText(Html.fromHtml(itemDate));

        if (htmlBlocks.size() > 0) {

            int size = htmlBlocks.size();
            String modified = "";
            for (int j = 0; j < size; j++) {
                HtmlBlock cur = htmlBlocks.get(j);
                if (cur.getHtml() == null || cur.getHtml().trim().length() <= 0)
                    continue;
                if (modified.trim().length() <= 0)
                    modified += cur.getHtml();
                else
                    modified += "<br/>" + cur.getHtml().trim();
            }

            if (modified.trim().length() > 0) {
                String itemTitle = post.getText() != null ? post.getText() : "(no topic)";
                main_article_text.setText(Html.fromHtml(template.replace("{title}", itemTitle).replace("{body}", ""), new HtmlImageGetter(main_article_text, getHostActivity()), null));
            }
        } else {
            String itemTitle = post.getText() != null ? post.getText() : "(no topic)";
            main_article_text.setText(Html.fromHtml(template.replace("{title}", itemTitle).replace("{body}", ""), new HtmlImageGetter(main_article_text, getHostActivity()), null));
        }

        id_play_button.setVisibility(View.GONE);
        main_image.setVisibility(View.INVISIBLE);

        if (blockImage != null) {
            if (blockImage instanceof YouTubeItem) {
                YouTubeItem item = (YouTubeItem) blockImage;
                main_image.setVisibility(View.VISIBLE);
                id_play_button.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.play_btn_transparent);
                String youtubeThumb1 = "http://img.youtube.com/vi/" + item.getVideoId() + "/hqdefault.jpg";
                String youtubeThumb2 = "http://img.youtube.com/vi/" + item.getVideoId() + "/sddefault.jpg";
                if (youtubeThumb1 != null) {
                    DraweeLoader.getInstance().loadUriWithShapeAndFallback(main_image, 520, Uri.parse(youtubeThumb1), Uri.parse(youtubeThumb2), R.drawable.default_place_holder, new ImageOptions());
                }
            } else if (blockImage instanceof AttachmentBlock) {
                MediaFile block = (MediaFile) blockImage.getSource();

                if (block.getMediaType() == 2) {
                    MediaFile2 imageItem = block.getImageSource();
                    String imageUrl = imageItem != null ? imageItem.getUrl() : null;
                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.play_btn);
                    main_image.setVisibility(View.VISIBLE);
                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(main_image, 520, imageUrl, R.drawable.default_place_holder, new ImageOptions());

                    MediaFile2 videoSource = block.getPlaybackSource();
                    String videoUrl = null;

                    if (videoSource != null) {
                        videoUrl = videoSource.getUrl();
                    }
                } else if (block.getMediaType() == 3) {
                    MediaFile2 imageItem = block.getImageSource();
                    String imageUrl = imageItem != null ? imageItem.getUrl() : null;
                    main_image.setVisibility(View.VISIBLE);
                    id_play_button.setVisibility(View.GONE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(main_image, 520, imageUrl, R.drawable.default_place_holder, new ImageOptions());

                    block.getPlaybackSource();
                }

            } else if (blockImage instanceof LocalFileBlock) {
                AttachedFile block = (AttachedFile) blockImage.getSource();

                main_image.setVisibility(View.VISIBLE);
                id_play_button.setVisibility(View.GONE);
                String extension = FileUtils.getExtension(block.getTitle());
                int icon = FileTypes.getIconForExtension(extension);
                DraweeLoader.getInstance().loadUriWithShape(block.getLocalUri(), main_image, 520, icon, new ImageOptions());

            } else if (blockImage instanceof ImageBlock) {
                ImageBlock block = (ImageBlock) blockImage;

                String imageUrl = block.getUrl();
                main_image.setVisibility(View.VISIBLE);
                id_play_button.setVisibility(View.GONE);
                DraweeLoader.getInstance().loadImageWithShape(main_image, 520, Uri.parse(imageUrl), R.drawable.default_place_holder, new ImageOptions());

            } else {
                id_play_button.setVisibility(View.GONE);
            }

        } else {
            id_play_button.setVisibility(View.GONE);
            if (itemLink != null) {
                String imageUrl = itemLink.getImageUrl();
                if (imageUrl == null) {
                    String linkUrl = itemLink.getUrl() != null && itemLink.getUrl().trim().length() > 0 ? itemLink.getUrl().toLowerCase() : "";
                    boolean ext = linkUrl.endsWith(".jpg") || linkUrl.endsWith(".jpeg") ||
                            linkUrl.endsWith(".png") || linkUrl.endsWith(".gif")
                            || linkUrl.endsWith(".webp");
                    if (ext) imageUrl = itemLink.getUrl();
                }
                if (imageUrl != null && imageUrl.trim().length() > 0) {
                    DraweeLoader.getInstance().loadImageWithShape(main_image, 520, Uri.parse(imageUrl), R.drawable.default_place_holder, new ImageOptions());
                    main_image.setVisibility(View.VISIBLE);
                } else {
                    id_play_button.setVisibility(View.GONE);
                    main_image.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(main_image, 520, null, R.drawable.default_place_holder, new ImageOptions());
                }
                if (AppUtils.isYoutubeUrl(itemLink.getUrl())) {
                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.play_btn_transparent);
                }
            } else {
                id_play_button.setVisibility(View.GONE);
                main_image.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadStringOrResourceWithShape(main_image, 520, null, R.drawable.default_place_holder, new ImageOptions());
            }
        }

        final LinkPreview clickLink = itemLink;
        artWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLink != null && clickLink.getCategory() != null) {
                    String url = clickLink.getUrl();
                    if (url != null) {
                        if (AppUtils.isYoutubeUrl(url)) {
                            String youTubeVideoId = AppUtils.extractVideoId(url);
                            if (youTubeVideoId != null && youTubeVideoId.trim().length() > 0) {
                                String packageName = getHostActivity().getPackageName();
                                String activityFullName = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                                Intent playerIntent = new Intent();
                                playerIntent.setPackage(packageName);
                                playerIntent.putExtra("youtubeToken", youTubeVideoId);
                                playerIntent.setComponent(new ComponentName(packageName, activityFullName));

                                startActivity(playerIntent);
                                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                                return;
                            }
                        }
                        AppUtils.openUrlInCustomTab(getHostActivity(), url);
                    }
                }
            }
        });
    }

    /**
     * Empty; the click_wrapper listener that pointed here is replaced right after it is set.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up the updated match with contains and remove, so it relies on FutbolMatch equality.
     * The new copy is appended at the end of the list, and then the card is rebound.
     */
    private void onMatchUpdated(FutbolMatch match) {
        if (prevNextMatches != null && prevNextMatches.contains(match)) {
            prevNextMatches.remove(match);
            prevNextMatches.add(match);
            showDashMatches(currentTeam);
        }
    }

    /**
     * After 17 s, asks GetFutbolMatchService for a fresh copy of the match (GET_NEW true),
     * enqueued by match id, provided the fragment is still attached. Each call schedules its own
     * request.
     */
    private void scheduleMatchRefresh(final FutbolMatch match) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getHostActivity() == null || match == null)
                    return;

                Intent intent = new Intent(getHostActivity(), GetFutbolMatchService.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH_ID", match.getId());
                intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.GET_NEW", true);
                GetFutbolMatchService.enqueue(getHostActivity(), intent, match.getId());
            }
        }, 17000);
    }
}
