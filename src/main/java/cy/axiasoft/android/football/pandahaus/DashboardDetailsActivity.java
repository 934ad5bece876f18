/*
 * Shows the details of one followed team below a horizontally snapping strip of teams; when the
 * strip settles on a different team, selectTeamAtPosition cancels pending loads and loadTeam
 * resets the stored data, shows loading placeholders and starts background tasks for matches with
 * standings, players, a banner ad, news and the wallet. Each task's callback stores its result in
 * a field and calls a render method, which rebuilds its section only if the team it was started
 * for is still the shown team. renderTabContent draws the selected tab from those fields, so
 * switching tabs redraws from memory without reloading. Every team change is written back to
 * R360Application's cache, which setupViews, the options menu and the notification screen read by
 * teamId.
 */
package cy.axiasoft.android.football.pandahaus;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.football.pandahaus.adapter.DashboardTeamsListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.MatchesListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.PageIndicatorDecoration;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.PointsTask;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateTeamFollowTask;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamMatchesTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamPlayersTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.football.pandahaus.util.HtmlImageGetter;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.CustomLinearSnapHelper;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;
import cy.axiasoft.android.r360.core.view.R360Application;

import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Screen for one team picked from a horizontal strip of teams. It shows four tabs (overview,
 * fixtures, standings, squad), news, fan rooms, a wallet card and a banner. The team must already
 * be cached in R360Application (putCached) under "team_" + id; otherwise the screen finishes before any layout is
 * set.
 */
public class DashboardDetailsActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Returned by getScreenName and used as the log tag in onResume and onDestroy.
     */
    public static final String TAG = DashboardDetailsActivity.class.getSimpleName();
    /**
     * Pattern "#0.0#" prints at least one and at most two decimals, so 2.5 gives "2.5", 2.333
     * gives "2.33" and 2.0 gives "2.0"; it formats goals per game in bindLeagueStandings.
     */
    final DecimalFormat decimalFormat = new DecimalFormat("#0.0#");
    /**
     * Registered in onResume for the dashboard action and unregistered in onDestroy; onReceive is
     * empty, so received broadcasts change nothing on this screen.
     */
    public BroadcastReceiver dashboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Horizontal strip of followed teams; the first completely visible item after scrolling stops
     * decides which team the rest of the screen shows.
     */
    @BindView(R.id.teams_recycler)
    RecyclerView teams_recycler;
    /**
     * Besides pull-to-refresh, a null value here means the views were never bound, and the render
     * methods and refresh return early on it.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tabs)
    TabLayout tabs;
    /**
     * Container that renderTabContent empties and refills on every tab switch and every data
     * callback.
     */
    @BindView(R.id.tab_content)
    LinearLayoutCompat tab_content;
    /**
     * Text typed here filters teamsAdapter, after a 200 ms pause or at once on an editor action.
     */
    @BindView(R.id.search_text)
    EditText search_text;
    @BindView(R.id.search_cancel)
    View search_cancel;
    @BindView(R.id.search)
    View search;
    /**
     * Holds the single wallet card built by renderCrypto.
     */
    @BindView(R.id.crypto_content)
    LinearLayoutCompat crypto_content;
    /**
     * Receives the card with the fans chat and forum rows built by renderTeamChatRooms.
     */
    @BindView(R.id.team_chat_content)
    LinearLayoutCompat team_chat_content;
    /**
     * Hidden by loadTeam at the start of each load and shown again only when the team has a chat
     * or forum room.
     */
    @BindView(R.id.team_chat_wrapper)
    View team_chat_wrapper;
    @BindView(R.id.crypto_wrapper)
    View crypto_wrapper;
    /**
     * Receives the news card built by renderNews.
     */
    @BindView(R.id.news_content)
    LinearLayoutCompat news_content;
    /**
     * Shown with a spinner by loadTeam and hidden by renderNews while newsThreads is null.
     */
    @BindView(R.id.news_wrapper)
    View news_wrapper;

    @BindView(R.id.team_rooms_string)
    TextView team_rooms_string;

    @BindView(R.id.see_all_news)
    View see_all_news;

    /**
     * Team currently shown; renderTabContent, renderNews and renderSystemAd compare their argument
     * with it and drop results that belong to a team the user has already scrolled away from.
     */
    FutbolBaseTeam team;
    /**
     * Stays null until LeaguesLoadTask returns, so every use checks it or runs only after that
     * callback.
     */
    DashboardTeamsListAdapter teamsAdapter;
    /**
     * Queried for the first completely visible position to map the strip's scroll state back to a
     * team.
     */
    FastScrollGridLayoutManager layoutManager;
    /**
     * Position of the selected tab, written by the tab listener and read by renderTabContent and
     * the players callback.
     */
    int selectedTab = 0;
    /**
     * Set when the followed-team selection changes here, in followTeam or on request 57;
     * finishWithResult turns it into RESULT_OK for the caller.
     */
    boolean teamChanged = false;
    /**
     * Id under which the current team is cached as "team_" + teamId; saved in onSaveInstanceState
     * and used by the options menu.
     */
    private Long teamId;
    /**
     * Null until the matches callback runs; renderTabContent shows the no-data text for null or
     * empty lists.
     */
    private ArrayList<FutbolMatch> matches;
    /**
     * Standings groups from the same callback as matches, read by the standings tab through
     * getStandings.
     */
    private ArrayList<FutbolTeamStandings> teamStandings;
    /**
     * First match dated today or later, set by the matches callback and kept until a later load
     * finds another one.
     */
    private FutbolMatch upcomingMatch;
    /**
     * Kept so cancelTasks can stop a pending fixtures load when the team changes.
     */
    private TeamMatchesTask matchesTask;
    /**
     * Kept so cancelTasks can stop a pending squad load when the team changes.
     */
    private TeamPlayersTask playersTask;
    /**
     * Kept so cancelTasks can stop a pending news load when the team changes.
     */
    private MessageLoader newsTask;
    /**
     * Non-null only while a wallet load is running; loadTeam starts a new one only when this is
     * null, and the callback clears it.
     */
    private AccountLoadTask walletTask;
    /**
     * Guards against registering dashboardReceiver twice across repeated onResume calls.
     */
    private boolean receiverRegistered = false;
    /**
     * Hidden by both outcomes of the banner image load in renderSystemAd.
     */
    @BindView(R.id.ad_container)
    View ad_container;
    /**
     * Banner section, shown only when adItem yields an image to load.
     */
    @BindView(R.id.system_ad)
    View system_ad;
    @BindView(R.id.ad_card_view)
    View ad_card_view;
    /**
     * Drawee view that receives the banner image.
     */
    @BindView(R.id.coreimageslider_slider_image)
    SimpleDraweeView coreimageslider_slider_image;
    /**
     * Banner picked at random from the loaded ads; null hides the banner and makes logBannerEvent
     * do nothing.
     */
    Post2 adItem = null;
    /**
     * Null hides the news section; loadTeam resets it and the news callback fills it.
     */
    List<Post2> newsThreads = null;
    /**
     * Standings of the shown team only, one entry per league in which it appears; the overview tab
     * draws one card per entry.
     */
    private ArrayList<FutbolTeamStandingsData> teamStandingsData = new ArrayList<>();
    /**
     * Null means still loading, which shows a spinner on the squad tab; an empty list, also set on
     * failure, shows the no-data text.
     */
    private List<FutbolPlayer> players = null;
    /**
     * Kept across team switches, so loadTeam shows a crypto spinner only while no wallet has been
     * loaded yet.
     */
    Wallet wallet;
    /**
     * Kept so cancelTasks can stop a pending banner load when the team changes.
     */
    LoadAdsTask adsTask = null;

    @Override
    protected int getToolbarColor() {
        return 0xF1F1F1;
    }

    /**
     * Rebuilds tab_content for selectedTab from the fields filled by the load callbacks; each tab
     * shows a text when its data is missing, and the squad tab also distinguishes still-loading
     * from empty.
     */
    private void renderTabContent(FutbolBaseTeam ofTeam) {

        tab_content.removeAllViews();

        // swipeRefreshLayout is used as a "views are bound" check. It stays null when setupViews
        // finished early, before ButterKnife.bind ran.
        if (swipeRefreshLayout == null)
            return;

        // A late callback for a team the strip has already moved away from reaches this check and
        // draws nothing, so results of one team never appear under another.
        if (team == null || !team.equals(ofTeam))
            return;

        // selectedTab is the TabLayout position. Values 0 to 3 must follow the order in which
        // setupViews adds the overview, fixtures, standings and squad tabs.
        if (selectedTab == 0) {

            // add matches section
            ArrayList<FutbolMatch> matches = getMatches();

            // A null list, meaning not loaded yet, and an empty list both end in the same no-match
            // text on the overview tab.
            if (matches == null || matches.size() <= 0) {
                addInfoText(R.string.no_match_data, Color.TRANSPARENT);
            } else {

                checkState();
                // Horizontal carousel of all matches, scrolled by bindMatchesList to the first
                // match of today or later.
                View view = View.inflate(this, R.layout.matches_list_horizontal, null);
                view.setBackgroundResource(
                        R.drawable.gradient_lgrey_transparent_up
                );
                bindMatchesList(view, matches, ofTeam);
                int padding = getResources().getDimensionPixelSize(R.dimen.custom_dim_20dp);
                view.setPadding(padding, 0, padding, 0);
                LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                tab_content.addView(view, lp);

            }

            // One card per league in which the shown team appears, each with its own charts.
            ArrayList<FutbolTeamStandingsData> standingsDataList = getTeamStandingsData();

            if (standingsDataList != null && standingsDataList.size() > 0) {

                // The first card takes the down gradient and each later card switches to the other
                // one, so three leagues give down, up, down.
                int color = R.drawable.gradient_lgrey_transparent_down;

                for (FutbolTeamStandingsData standings : standingsDataList) {

                    checkState();
                    View view = View.inflate(this, R.layout.dashboard_card_container, null);
                    LinearLayoutCompat content = view.findViewById(R.id.card_content);
                    view.setBackgroundResource(
                            color
                    );
                    if (color == R.drawable.gradient_lgrey_transparent_up)
                        color = R.drawable.gradient_lgrey_transparent_down;
                    else
                        color = R.drawable.gradient_lgrey_transparent_up;

                    checkState();
                    // Card body with position, totals and the games, home, away and goals charts
                    // filled by bindLeagueStandings.
                    View item = View.inflate(this, R.layout.team_league_standings_header_neat_plain, null);
                    bindLeagueStandings(item, standings, ofTeam);
                    content.addView(item);

                    tab_content.addView(view);
                }

            }


        } else if (selectedTab == 1) {

            // add matches section
            ArrayList<FutbolMatch> matches = getMatches();

            if (matches == null || matches.size() <= 0) {
                addInfoText(R.string.no_match_data, Color.TRANSPARENT);

            } else {

                checkState();
                View item = View.inflate(this, R.layout.dashboard_card_container, null);
                LinearLayoutCompat layout = item.findViewById(R.id.card_content);
                item.setBackgroundResource(
                        R.drawable.gradient_lgrey_transparent_up
                );

                // Each flag lets its header be added once; a match list ordered by date gets the
                // previous header first, then upcoming once the first today-or-later match
                // appears.
                boolean addedUpcoming = false;
                boolean addedPrevious = false;

                for (FutbolMatch futbolMatch : matches) {

                    // A match that kicked off earlier today still counts as upcoming, because
                    // isToday is checked before comparing with the current time.
                    if (DateUtils.isToday(futbolMatch.getDate().getTime()) || futbolMatch.getDate().after(new Date())) {
                        if (!addedUpcoming) {
                            addSectionHeader(layout, R.string.upcoming_matches);
                            addedUpcoming = true;
                        }
                    } else if (!addedPrevious) {
                        addSectionHeader(layout, R.string.previous_matches);
                        addedPrevious = true;
                    }

                    checkState();
                    View team = View.inflate(this, R.layout.simple_match_list_item, null);
                    // An alpha of 0 makes the row fully transparent, so the card gradient shows
                    // through behind it.
                    team.setBackgroundColor(0x00FFFFFF);
                    bindMatchItem(team, futbolMatch, ofTeam);
                    layout.addView(team);
                }

                LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                tab_content.addView(item, lp);

            }

        } else if (selectedTab == 2) {

            // add teamslist standings section
            ArrayList<FutbolTeamStandings> standings = getStandings();

            if (standings == null || standings.size() <= 0) {
                addInfoText(R.string.no_standings_data_available, Color.TRANSPARENT);
            } else {

                checkState();
                View item = View.inflate(this, R.layout.dashboard_card_container, null);
                LinearLayoutCompat layout = item.findViewById(R.id.card_content);
                item.setBackgroundResource(
                        R.drawable.gradient_lgrey_transparent_up
                );

                checkState();
                // Column header row for the standings table, added once above all leagues.
                View header = View.inflate(this, R.layout.team_standing_header, null);
                header.setBackgroundColor(0x00FFFFFF);
                layout.addView(header);

                // Display texts of leagues that already have a header in this card.
                List<String> added = new ArrayList<>();

                for (FutbolTeamStandings teamStandings : standings) {

                    // Groups with no league or no teams add nothing, not even a header.
                    if (teamStandings.getLeague() != null && teamStandings.getTeamslist() != null && teamStandings.getTeamslist().size() > 0) {

                        // Two groups with the same league display text, such as two groups of one
                        // competition, share a single header.
                        if (!added.contains(teamStandings.getLeague().getDisplayText())) {

                            addSectionHeader(layout, teamStandings.getLeague().getDisplayText());

                            added.add(teamStandings.getLeague().getDisplayText());

                        }

                        // Every team of the group gets a row; bindStandingsItem highlights the row
                        // of the shown team.
                        for (FutbolTeam team : teamStandings.getTeamslist()) {
                            checkState();
                            View teamItem = View.inflate(this, R.layout.team_standing_item, null);
                            bindStandingsItem(teamItem, team, ofTeam);
                            layout.addView(teamItem);
                        }
                    }

                }

                LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                tab_content.addView(item, lp);

            }
        } else if (selectedTab == 3) {

            // add team players section

            final List<FutbolPlayer> players = getPlayers();


            // Null means the players callback has not run yet, so a spinner is shown; the callback
            // redraws this tab when it is still selected.
            if (players == null) {
                addLoadingView(tab_content);
            } else {
                if (players.size() <= 0) {
                    addInfoText(R.string.no_available_data, Color.TRANSPARENT);
                } else {

                    checkState();
                    View item = View.inflate(this, R.layout.dashboard_card_container, null);
                    LinearLayoutCompat layout = item.findViewById(R.id.card_content);
                    item.setBackgroundResource(
                            R.drawable.gradient_lgrey_transparent_up
                    );

                    // Position name of the last header written; a new header is added only when
                    // the position changes.
                    String lastPositionPlayerName = null;

                    // Headers follow the list order, so positions G, G, D, G produce three headers
                    // (G, D, G) and only a list grouped by position gets one header per position.
                    for (final FutbolPlayer player : players) {

                        checkState();
                        String playerPosition = AppUtils.getPositionName(this, player.getPosition(), true);

                        // Players whose position has no name get no header and fall under the
                        // previous position's header.
                        if (playerPosition != null && playerPosition.length() > 0) {
                            if (lastPositionPlayerName == null) {
                                addSectionHeader(layout, " " + playerPosition);
                                lastPositionPlayerName = playerPosition;
                            } else {
                                if (!playerPosition.equalsIgnoreCase(lastPositionPlayerName)) {
                                    addSectionHeader(layout, " " + playerPosition);
                                    lastPositionPlayerName = playerPosition;
                                }
                            }
                        }

                        // Players missing a team external id take the shown team's id before
                        // binding, so the object cached on tap also carries it.
                        if (player.getTeamExternalId() == null || player.getTeamExternalId() <= 0) {
                            player.setTeamExternalId(ofTeam.getExternalId());
                        }

                        checkState();
                        View playerItem = View.inflate(this, R.layout.top_scorer_player_item, null);
                        playerItem.setBackgroundColor(0x00FFFFFF);
                        bindPlayerItem(playerItem, player, ofTeam);
                        layout.addView(playerItem);

                    }

                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    tab_content.addView(item, lp);

                }
            }
        }
    }

    /**
     * Returns RESULT_OK only when teamChanged is set, otherwise RESULT_CANCELED, with an empty
     * data intent in both cases.
     */
    private void finishWithResult() {
        Intent data = new Intent();

        if (teamChanged)
            setResult(RESULT_OK, data);
        else
            setResult(RESULT_CANCELED, data);

        hideKeyboard(null);
        finish();
    }

    /**
     * Fills one league card from a team's standings in that league: the position, points and
     * totals as text, a ring chart of wins, losses and draws, home and away bar charts on a shared
     * scale, and one stacked bar for goals against and for.
     */
    private void bindLeagueStandings(final View v, FutbolTeamStandingsData data, final FutbolBaseTeam ofTeam) {

        TextView league_name = v.findViewById(R.id.league_name);
        TextView no_data_wrapper = v.findViewById(R.id.no_data_wrapper);
        View league_data_wrapper = v.findViewById(R.id.league_data_wrapper);
        TextView points_total = v.findViewById(R.id.points_total);
        final PieChart chart_games_played = v.findViewById(R.id.chart_games_played);
        final BarChart chart_home_games = v.findViewById(R.id.chart_home_games);
        final BarChart chart_away_games = v.findViewById(R.id.chart_away_games);
        final HorizontalBarChart chart_goals_for_against = v.findViewById(R.id.chart_goals_for_against);
        TextView league_position = v.findViewById(R.id.league_position);
        TextView wins_total = v.findViewById(R.id.wins_total);
        TextView draws_total = v.findViewById(R.id.draws_total);
        TextView losses_total = v.findViewById(R.id.losses_total);
        TextView goals_total = v.findViewById(R.id.goals_total);
        TextView goals_per_game = v.findViewById(R.id.goals_per_game);
        TextView goal_difference = v.findViewById(R.id.goal_difference);

        // Without a league the card shows only its no-data view and no chart is configured.
        if (data.getLeague() != null) {

            league_position.setText("#" + data.getPosition());
            league_name.setText(data.getLeague().getDisplayText());
            league_data_wrapper.setVisibility(View.VISIBLE);
            no_data_wrapper.setVisibility(View.GONE);
            points_total.setText("" + data.getTotalPoints());

            chart_games_played.setUsePercentValues(false);

            Description description = chart_games_played.getDescription();

            description.setEnabled(false);
            chart_games_played.setDrawEntryLabels(false);
            chart_games_played.setDragDecelerationFrictionCoef(0.95f);

            // The count is drawn at 3.2 times the normal size above the gray label; for 34 games
            // the text is "34", a line break, then the played label.
            String gamesPlayed = "" + data.getGamesPlayedTotal();
            String playedLabel = getResources().getString(R.string.games_l_played_cap);
            String centerText = gamesPlayed + "\n" + playedLabel;
            SpannableString centerSpannable = new SpannableString(centerText);
            centerSpannable.setSpan(new RelativeSizeSpan(3.2f), 0, gamesPlayed.length(), 0);
            centerSpannable.setSpan(new RelativeSizeSpan(1f), gamesPlayed.length(), centerSpannable.length(), 0);
            centerSpannable.setSpan(new ForegroundColorSpan(Color.GRAY), gamesPlayed.length(), centerSpannable.length(), 0);

            chart_games_played.setCenterText(centerSpannable);
            chart_games_played.setCenterTextColor(Color.DKGRAY);

            chart_games_played.setDrawHoleEnabled(true);
            chart_games_played.setHoleColor(Color.WHITE);

            chart_games_played.setTransparentCircleColor(Color.WHITE);
            chart_games_played.setTransparentCircleAlpha(110);

            // A 92 percent hole with no transparent circle leaves a thin ring around the centre
            // text.
            chart_games_played.setHoleRadius(92f);
            chart_games_played.setTransparentCircleRadius(0f);

            chart_games_played.setDrawCenterText(true);

            chart_games_played.setRotationAngle(0);
            chart_games_played.setRotationEnabled(false);
            chart_games_played.setHighlightPerTapEnabled(true);

            Legend l = chart_games_played.getLegend();
            l.setEnabled(false);

            ArrayList<PieEntry> values = new ArrayList<>();

            PieEntry total = new PieEntry(data.getGamesPlayedTotal());
            PieEntry wins = new PieEntry(data.getWinTotal());
            PieEntry loses = new PieEntry(data.getLostTotal());
            PieEntry draws = new PieEntry(data.getDrawTotal());

            // Slices go in the order wins, losses, draws, matching the three colours added below;
            // 20 wins, 8 losses and 6 draws fill 20/34 of the ring with the first colour.
            values.add(wins);
            values.add(loses);
            values.add(draws);

            PieDataSet dataSet = new PieDataSet(values, "GAMES");
            dataSet.setDrawIcons(false);

            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);

            // ok is reused for wins and every bar, notok for losses, and draw for draws and the
            // goals-against part of the stacked bar.
            final int ok = 0xFF0086FF;
            final int notok = 0xFFFF0054;
            final int draw = 0xFFEEB111;

            ArrayList<Integer> colors = new ArrayList<Integer>();

            colors.add(ok);
            colors.add(notok);
            colors.add(draw);


            dataSet.setColors(colors);

            PieData oData = new PieData(dataSet);
            // Slice values are not drawn; the counts appear in the text views and axis labels
            // instead.
            oData.setDrawValues(false);

            chart_games_played.setData(oData);

            // undo all highlights
            chart_games_played.highlightValues(null);

            chart_games_played.invalidate();

            Easing.EasingOption easingOption = Easing.EasingOption.EaseInOutQuad;

            // The pie, both bar charts and the goals chart use the same 1400 ms ease-in-out Y
            // animation.
            chart_games_played.animateY(1400, easingOption);

            Description homeDescription = chart_home_games.getDescription();
            homeDescription.setEnabled(false);

            chart_home_games.setDrawBarShadow(true);

            chart_home_games.setPinchZoom(false);
            chart_home_games.setDoubleTapToZoomEnabled(false);

            Legend homeLegend = chart_home_games.getLegend();
            homeLegend.setEnabled(false);

            chart_home_games.setDrawGridBackground(false);

            // The left axis is not drawn, but the range set on it further down still scales the
            // bars.
            YAxis left = chart_home_games.getAxisLeft();
            left.setEnabled(false);

            YAxis right = chart_home_games.getAxisRight();

            right.setEnabled(false);

            XAxis xAxis = chart_home_games.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLimitLinesBehindData(false);

            chart_home_games.setExtraBottomOffset(10f);

            xAxis.setTextColor(0xFF8C8C8C);
            xAxis.setTextSize(13f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            // Turns the x positions used for the bars into count labels under each bar.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    // Values 1, 2 and 3 match the x positions the home entries get below; any
                    // other position, such as the axis edges, gets an empty label.
                    if (value == 1) {
                        return "W:" + data.getWinHome();
                    } else if (value == 2) {
                        return "L:" + data.getLostHome();
                    } else if (value == 3) {
                        int draws = data.getDrawHome();
                        return "D:" + draws;
                    } else {
                        return "";
                    }

                }
            });

            chart_home_games.setDrawValueAboveBar(true);

            chart_home_games.setHighlightFullBarEnabled(false);
            chart_home_games.setHighlightPerDragEnabled(false);
            chart_home_games.setHighlightPerTapEnabled(false);

            // both bar charts share the same scale so home and away can be compared
            int totalHome = (data.getWinHome() + data.getLostHome() + data.getDrawHome());
            int totalAway = (data.getWinAway() + data.getLostAway() + data.getDrawAway());
            // With 5+3+2 = 10 home and 4+4+4 = 12 away games the maximum is 12, so 5 home wins
            // fill 5/12 of the height in both charts.
            int max = Math.max(totalHome, totalAway);

            YAxis leftAxis = chart_home_games.getAxisLeft();
            // At most three labels are requested and no extra space is added above or below, so a
            // full bar reaches exactly the shared maximum.
            leftAxis.setLabelCount(3, false);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(0f);
            leftAxis.setSpaceBottom(0f);

            leftAxis.setAxisMaximum(max);
            leftAxis.setAxisMinimum(0f);


            ArrayList<BarEntry> homeValues = new ArrayList<>();

            // Each entry takes the current value of start and then increments it, placing wins at
            // 1, losses at 2 and draws at 3.
            float start = 1f;

            // The string stored as entry data is what the value formatter below returns.
            BarEntry homeWins = new BarEntry(start++, data.getWinHome(), "W:" + data.getWinHome());
            BarEntry homeLosses = new BarEntry(start++, data.getLostHome(), "L:" + data.getLostHome());
            BarEntry homeDraws = new BarEntry(start++, data.getDrawHome(), "D:" + data.getDrawHome());

            homeValues.add(homeWins);
            homeValues.add(homeLosses);
            homeValues.add(homeDraws);

            BarDataSet homeSet;

            homeSet = new BarDataSet(homeValues, "HOME");
            homeSet.setDrawIcons(false);
            homeSet.setValueTextSize(16f);
            // Values are not drawn, so the formatter set next does not show text on the bars here.
            homeSet.setDrawValues(false);
            homeSet.setBarShadowColor(0xFFDDF2FF);
            // Returns the label stored in the entry, such as "W:5", instead of the numeric value.
            homeSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return entry.getData().toString();
                }


            });


            homeSet.setColors(new int[]{ok});

            homeSet.setValueTextColor(0xFF00245D);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(homeSet);

            BarData homeData = new BarData(dataSets);
            homeData.setValueTextSize(16f);
            // A width of 0.15 x units leaves wide gaps between the bars placed one unit apart.
            homeData.setBarWidth(0.15f);

            chart_home_games.setData(homeData);

            chart_home_games.animateY(1400, easingOption);

            // The away chart repeats the home set-up with away counts, keeping both charts
            // comparable.
            chart_away_games.setDrawBarShadow(true);
            chart_away_games.getDescription().setEnabled(false);
            chart_away_games.setPinchZoom(false);

            Legend awayLegend = chart_away_games.getLegend();
            awayLegend.setEnabled(false);

            chart_away_games.setDoubleTapToZoomEnabled(false);

            chart_away_games.setHighlightFullBarEnabled(false);
            chart_away_games.setHighlightPerDragEnabled(false);
            chart_away_games.setHighlightPerTapEnabled(false);

            chart_away_games.setDrawGridBackground(false);

            YAxis awayLeft = chart_away_games.getAxisLeft();
            awayLeft.setEnabled(false);

            YAxis awayRight = chart_away_games.getAxisRight();

            awayRight.setEnabled(false);

            XAxis awayXAxis = chart_away_games.getXAxis();
            awayXAxis.setEnabled(true);
            awayXAxis.setDrawAxisLine(false);
            awayXAxis.setDrawGridLines(false);
            awayXAxis.setDrawLimitLinesBehindData(false);
            awayXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            chart_away_games.setExtraBottomOffset(10f);

            awayXAxis.setTextColor(0xFF8C8C8C);
            awayXAxis.setTextSize(13f);

            awayXAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    if (value == 1) {
                        return "W:" + data.getWinAway();
                    } else if (value == 2) {
                        return "L:" + data.getLostAway();
                    } else if (value == 3) {
                        int draws = data.getDrawAway();
                        return "D:" + draws;
                    } else {
                        return "";
                    }

                }
            });

            chart_away_games.setDrawValueAboveBar(true);

            chart_away_games.setHighlightPerTapEnabled(false);

            // awayLeft is the same disabled axis fetched above; its range is still set to the
            // shared maximum.
            awayLeft.setLabelCount(3, false);
            awayLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            awayLeft.setSpaceTop(0f);
            awayLeft.setSpaceBottom(0f);

            awayLeft.setAxisMaximum(max);
            awayLeft.setAxisMinimum(0f);


            ArrayList<BarEntry> awayValues = new ArrayList<>();

            // Reset so the away bars sit on the same x positions 1, 2 and 3 as the home bars.
            start = 1f;

            BarEntry awayWins = new BarEntry(start++, data.getWinAway(), "W:" + data.getWinAway());
            BarEntry awayLosses = new BarEntry(start++, data.getLostAway(), "L:" + data.getLostAway());
            BarEntry awayDraws = new BarEntry(start++, data.getDrawAway(), "D:" + data.getDrawAway());

            awayValues.add(awayWins);
            awayValues.add(awayLosses);
            awayValues.add(awayDraws);

            BarDataSet awaySet;

            awaySet = new BarDataSet(awayValues, "AWAY");
            awaySet.setDrawIcons(false);
            awaySet.setValueTextSize(16f);
            awaySet.setDrawValues(false);
            awaySet.setBarShadowColor(0xFFDDF2FF);
            awaySet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                    return entry.getData().toString();
                }


            });


            awaySet.setColors(new int[]{ok});

            awaySet.setValueTextColor(0xFF00245D);

            ArrayList<IBarDataSet> awayDataSets = new ArrayList<IBarDataSet>();
            awayDataSets.add(awaySet);

            BarData awayData = new BarData(awayDataSets);
            awayData.setValueTextSize(16f);
            awayData.setBarWidth(0.15f);

            chart_away_games.setData(awayData);

            chart_away_games.animateY(1400, easingOption);


            wins_total.setText("" + data.getWinTotal());
            draws_total.setText("" + data.getDrawTotal());
            losses_total.setText("" + data.getLostTotal());
            goals_total.setText("" + data.getGoalsScoredTotal());

            // Stays 0 when no games were played, which avoids dividing by zero; 30 goals in 12
            // games give 2.5.
            double avg = 0;

            if (data.getGamesPlayedTotal() > 0) {
                avg = (double) data.getGoalsScoredTotal() / (double) data.getGamesPlayedTotal();
            }

            goals_per_game.setText("" + decimalFormat.format(avg));

            goal_difference.setText("" + data.getGoalDifference());

            // CHART TEAM MATCH GOALS //

            chart_goals_for_against.setDrawGridBackground(false);
            chart_goals_for_against.getDescription().setEnabled(false);

            chart_goals_for_against.setHighlightFullBarEnabled(false);
            chart_goals_for_against.setHighlightPerDragEnabled(false);
            chart_goals_for_against.setHighlightPerTapEnabled(false);

            chart_goals_for_against.setPinchZoom(false);
            chart_goals_for_against.setDoubleTapToZoomEnabled(false);

            chart_goals_for_against.setDrawBarShadow(true);
            chart_goals_for_against.setDrawValueAboveBar(true);

            YAxis goalsLeft = chart_goals_for_against.getAxisLeft();
            goalsLeft.setEnabled(false);

            // The axis reaches 10 past the sum of both totals on each side; 30 scored and 20
            // conceded give a range of -60 to 60.
            final int maxGoals = data.getGoalsAgainstTotal() + data.getGoalsScoredTotal() + 10;

            YAxis goalsRight = chart_goals_for_against.getAxisRight();

            goalsRight.setDrawGridLines(false);
            goalsRight.setDrawZeroLine(true);

            goalsRight.setAxisMaximum(maxGoals);
            goalsRight.setAxisMinimum(-maxGoals);

            final XAxis goalsXAxis = chart_goals_for_against.getXAxis();
            // The single bar has no meaningful x label, so the x axis is hidden.
            goalsXAxis.setEnabled(false);

            chart_goals_for_against.getLegend().setEnabled(false);
            chart_goals_for_against.setHighlightPerTapEnabled(false);

            // one stacked bar: goals against to the left of zero, goals for to the right
            ArrayList<BarEntry> goalsValues = new ArrayList<>();

            float goalsScored = data.getGoalsScoredTotal();
            float goalsAgainst = -data.getGoalsAgainstTotal();

            // One stacked entry at x 0 whose negative part extends left of zero and whose positive
            // part extends right.
            BarEntry first = new BarEntry(0, new float[]{goalsAgainst, goalsScored});

            goalsValues.add(first);

            BarDataSet goalsSet;


            goalsSet = new BarDataSet(goalsValues, "Goals");

            goalsSet.setDrawIcons(false);

            // Colours follow the stack order: draw for the negative goals-against part, ok for the
            // goals-for part.
            ArrayList<Integer> goalsColors = new ArrayList<>();
            goalsColors.add(draw);
            goalsColors.add(ok);

            goalsSet.setBarShadowColor(0xFFDDF2FF);
            // Negative values become "GA: 20" for -20 and other values "GF: 30" for 30, showing
            // conceded goals without a minus sign.
            goalsSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    if (value < 0f)
                        return "GA: " + Math.abs((int) value);
                    else
                        return "GF: " + (int) value;
                }


            });

            goalsSet.setValueTextSize(16f);

            // Ties the set to the right axis, the one that carries the symmetric range.
            goalsSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

            goalsSet.setColors(goalsColors);

            ArrayList<IBarDataSet> goalsDataSets = new ArrayList<>();
            goalsDataSets.add(goalsSet);

            BarData dataStack = new BarData(goalsDataSets);
            // A width of 8.5 x units makes the only bar fill the chart.
            dataStack.setBarWidth(8.50f);

            chart_goals_for_against.setData(dataStack);

            chart_goals_for_against.animateY(1400, easingOption);
            chart_goals_for_against.invalidate();

        } else {

            // No league: only the no-data view is shown.
            no_data_wrapper.setVisibility(View.VISIBLE);
            league_data_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the horizontal match carousel inside the overview tab and scrolls it to the first
     * match of today or later.
     */
    private void bindMatchesList(final View view, final ArrayList<FutbolMatch> matches, FutbolBaseTeam ofTeam) {

        final View error = view.findViewById(R.id.error);
        TextView errorText = view.findViewById(R.id.id_error_text);
        // This local list shadows the activity's strip of teams; it holds matches, not teams.
        RecyclerView teams_recycler = view.findViewById(R.id.teams_recycler);
        TextView see_all = view.findViewById(R.id.see_all);

        teams_recycler.setHasFixedSize(true);
        int spacePx = getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp);
        teams_recycler.addItemDecoration(new SpacingItemDecoration2(spacePx));

        checkState();
        // Built with the same arguments as the strip's layout manager in setupViews.
        FastScrollGridLayoutManager mRecyclerManager = new FastScrollGridLayoutManager(this, 1, 0, false);
        mRecyclerManager.setRecyclerView(teams_recycler);

        teams_recycler.setLayoutManager(mRecyclerManager);

        // Snaps to one match per swipe.
        PagerSnapHelper mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(teams_recycler);

        checkState();
        MatchesListAdapter mAdapter = new MatchesListAdapter(this);
        teams_recycler.setAdapter(mAdapter);

        // start at the first match of today or later, else at the last one
        int initialPosition = matches.size() - 1;

        // Only an empty list makes this negative, giving position 0; the overview tab calls this
        // method only for non-empty lists.
        if (initialPosition < 0)
            initialPosition = 0;

        // Five matches whose first today-or-later one is at index 3 start at 3; if all five are in
        // the past the carousel starts at the last one, index 4.
        for (int i = 0; i < matches.size(); i++) {
            FutbolMatch futbolMatch = matches.get(i);
            if (DateUtils.isToday(futbolMatch.getDate().getTime()) || futbolMatch.getDate().after(new Date())) {
                initialPosition = i;
                break;
            }
        }

        // The error view is hidden because this method runs only with data.
        error.setVisibility(View.INVISIBLE);
        teams_recycler.setVisibility(View.VISIBLE);
        mAdapter.setMatches(matches, true);
        teams_recycler.scrollToPosition(initialPosition);

        // See all selects the fixtures tab; the tab listener then redraws tab_content with the
        // full list.
        see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabs.getTabAt(1).select();
            }
        });

    }

    /**
     * Binds one news row: the source name, time ago and title text, a thumbnail chosen from the
     * post's parsed blocks or its first link preview, and a tap that opens the linked video or
     * page.
     */
    private void bindNewsThread(View item, Post2 t, FutbolBaseTeam forTeam) {

        final ImageView media_thumbnail = item.findViewById(R.id.media_thumbnail);
        ImageView play_icon = item.findViewById(R.id.play_icon);
        TextView news_source = item.findViewById(R.id.news_source);
        TextView ago = item.findViewById(R.id.ago);
        TextView thread_title = item.findViewById(R.id.thread_title);

        Contact author = t.getAuthor();

        LinkPreview oLastPost = null;
        List<LinkPreview> postList = t.getLinks();

        // Only the first link preview is used, for the source, the thumbnail and the tap target.
        if (postList != null && postList.size() > 0) {
            oLastPost = postList.get(0);

            // The site name becomes the source unless it is blank or "twitter" in any case.
            if (oLastPost.getSiteName() != null && oLastPost.getSiteName().trim().length() > 0 && !"twitter".equalsIgnoreCase(oLastPost.getSiteName().trim())) {
                t.setSource(oLastPost.getSiteName().trim());
            }

            // The preview name, under the same rules, replaces a source already set from the site
            // name.
            if (oLastPost.getName() != null && oLastPost.getName().trim().length() > 0 && !"twitter".equalsIgnoreCase(oLastPost.getName().trim())) {
                t.setSource(oLastPost.getName().trim());
            }

        }

        String tUrl = t.getBody();
        String tTitle = t.getTitle();
        List<MediaFile> tMedia = t.getMediaFiles();

        // Splits the body, title and media files into typed blocks, which are then sorted into one
        // media candidate and a list of HTML blocks.
        List<Post> tItems = new BbcodeParser(tUrl, tTitle, tMedia, true).buildBlocks();

        List<HtmlBlock> postItems = new ArrayList<>();

        // a YouTube item always wins; otherwise the first image, link or file item is used
        Post expectedBetterItem = null;
        // Blocks [image, YouTube] pick the YouTube item, while [attachment, image] pick the
        // attachment.
        for (Post block : tItems) {
            if (block instanceof YouTubeItem) {
                expectedBetterItem = block;
                continue;
            } else if (block instanceof AttachmentBlock) {
                if (expectedBetterItem == null)
                    expectedBetterItem = block;
                continue;
            } else if (block instanceof ImageBlock) {

                if (expectedBetterItem == null)
                    expectedBetterItem = block;
                continue;

            } else if (block instanceof LocalFileBlock) {
                if (expectedBetterItem == null)
                    expectedBetterItem = block;
                continue;
            } else if (block instanceof HtmlBlock) {
                postItems.add((HtmlBlock) block);
            }
        }

        // The block list is emptied once the candidate and HTML blocks have been taken from it.
        tItems.clear();

        String postTemplate = DateText.formatTimeAgoShort(item.getContext(), t.getCreatedDate(), true);
        // The nickname is preferred, with the full name used when the nickname is null.
        String postOwner = author.getNickname2();
        if (postOwner == null)
            postOwner = author.getFullName();

        String tForumPosterTemplate = getResources().getString(R.string.forum_poster_title_simple);
        // A preview display name replaces the author name as the source text.
        if (oLastPost != null && oLastPost.getDisplayName() != null)
            postOwner = oLastPost.getDisplayName();

        news_source.setText(Html.fromHtml(postOwner.trim()));
        ago.setText(Html.fromHtml(postTemplate));

        // Non-blank blocks are joined with "<br/>", so "a", " " and "b" give "a<br/>b"; the result
        // only decides whether the title is set.
        String html = "";

        if (postItems.size() > 0) {

            for (int i = 0, z = postItems.size(); i < z; i++) {

                HtmlBlock post = postItems.get(i);

                if (post.getHtml() == null || post.getHtml().trim().length() <= 0) {
                    continue;
                }

                if (html.trim().length() <= 0) {
                    html = post.getHtml();
                } else {
                    html += "<br/>" + post.getHtml().trim();
                }

            }

            // When there are HTML blocks but all are blank, the title view is left as inflated.
            if (html.trim().length() > 0) {

                // {title} becomes the post title or "(no topic)", and {body} is removed, so the
                // row shows only the title.
                String tPostTemplate = tForumPosterTemplate.replace("{title}", t.getTitle() != null ? t.getTitle() : "(no topic)").replace("{body}", "");

                checkState();
                thread_title.setText(Html.fromHtml(tPostTemplate, new HtmlImageGetter(thread_title, this), null));
            }
        } else {
            String tPostTemplate = tForumPosterTemplate.replace("{title}", t.getTitle() != null ? t.getTitle() : "(no topic)").replace("{body}", "");

            checkState();
            thread_title.setText(Html.fromHtml(tPostTemplate, new HtmlImageGetter(thread_title, this), null));
        }

        // Both media views start hidden and each branch below shows what it needs.
        play_icon.setVisibility(View.GONE);
        media_thumbnail.setVisibility(View.INVISIBLE);

        if (expectedBetterItem != null) {

            if (expectedBetterItem instanceof YouTubeItem) {
                YouTubeItem youtubeItem = (YouTubeItem) expectedBetterItem;
                media_thumbnail.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadResource(play_icon, R.drawable.youtube_play_icon160);
                // Both thumbnail URLs come from the video id; the sddefault image is tried when
                // the hqdefault one fails.
                String url = "http://img.youtube.com/vi/" + youtubeItem.getVideoId() + "/hqdefault.jpg";
                String fallbackUrl = "http://img.youtube.com/vi/" + youtubeItem.getVideoId() + "/sddefault.jpg";

                if (url != null) {
                    DraweeLoader.getInstance().loadUriWithShapeAndFallback(media_thumbnail, 100, Uri.parse(url), Uri.parse(fallbackUrl), R.drawable.media_thumbnail_fallback, new ImageOptions());
                }

            } else if (expectedBetterItem instanceof AttachmentBlock) {
                AttachmentBlock imageItem = (AttachmentBlock) expectedBetterItem;
                MediaFile oMediaItem = (MediaFile) imageItem.getSource();

                // Attachments with media type 2 show their thumbnail with the play icon; the
                // playback source is read but not used for display.
                if (oMediaItem.getMediaType() == 2) {
                    MediaFile2 media = oMediaItem.getThumbnailSource();

                    String imageUrl = null;

                    if (media != null)
                        imageUrl = media.getUrl();

                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.mediaitem_play_icon160);

                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, imageUrl, R.drawable.media_thumbnail_fallback, new ImageOptions());

                    MediaFile2 thumb = oMediaItem.getPlaybackSource();

                    String thumbUrl = null;

                    if (thumb != null)
                        thumbUrl = thumb.getUrl();

                } else if (oMediaItem.getMediaType() == 3) {

                    MediaFile2 coverImg = oMediaItem.getThumbnailSource();

                    String coverUrl = null;
                    if (coverImg != null)
                        coverUrl = coverImg.getUrl();

                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, coverUrl, R.drawable.media_thumbnail_fallback, new ImageOptions());

                    oMediaItem.getPlaybackSource();

                }


            } else if (expectedBetterItem instanceof LocalFileBlock) {
                LocalFileBlock fileThreadItem = (LocalFileBlock) expectedBetterItem;
                AttachedFile oMediaItem = (AttachedFile) fileThreadItem.getSource();

                media_thumbnail.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);

                // The icon for the file's extension, taken from its title, is the fallback when
                // the local URI does not load.
                int res = FileTypes.getIconForExtension(FileUtils.getExtension(oMediaItem.getTitle()));

                DraweeLoader.getInstance().loadUriWithShape(oMediaItem.getLocalUri(), media_thumbnail, 100, res, new ImageOptions());

            } else if (expectedBetterItem instanceof ImageBlock) {

                ImageBlock linkThreadItem = (ImageBlock) expectedBetterItem;
                String linkUrl = linkThreadItem.getUrl();

                media_thumbnail.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);

                // Loads the image block's own URL as the thumbnail.
                DraweeLoader.getInstance().loadImageWithShape(media_thumbnail, 100, Uri.parse(linkUrl), R.drawable.media_thumbnail_fallback, new ImageOptions());
            } else {
                play_icon.setVisibility(View.GONE);
            }

        } else {
            play_icon.setVisibility(View.GONE);

            // With no media block, the thumbnail comes from the first link preview, whose
            // description is tried as the image URL first.
            if (oLastPost != null) {

                String tThumbUrl = oLastPost.getDescription();

                if (tThumbUrl == null) {
                    // test if this is an image
                    String imgUrl = oLastPost.getUrl() != null && oLastPost.getUrl().trim().length() > 0 ? oLastPost.getUrl().toLowerCase() : "";

                    // Only the end of the lowercased URL is checked, so a URL ending in ".PNG"
                    // counts as an image while one with a query string after the extension does
                    // not.
                    boolean isImage = imgUrl.endsWith(".jpg") || imgUrl.endsWith(".jpeg") || imgUrl.endsWith(".png") || imgUrl.endsWith(".gif") || imgUrl.endsWith(".webp");

                    if (isImage) {
                        tThumbUrl = oLastPost.getUrl();
                    }

                }

                if (tThumbUrl != null && tThumbUrl.trim().length() > 0) {

                    Uri videoUri = Uri.parse(tThumbUrl);

                    DraweeLoader.getInstance().loadImageWithShape(media_thumbnail, 100, videoUri, R.drawable.media_thumbnail_fallback, new ImageOptions());

                    media_thumbnail.setVisibility(View.VISIBLE);
                } else {
                    play_icon.setVisibility(View.GONE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, null, R.drawable.media_thumbnail_fallback, new ImageOptions());
                }

                // A YouTube preview URL adds the play icon over whatever thumbnail was chosen.
                if (AppUtils.isYoutubeUrl(oLastPost.getUrl())) {
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.youtube_play_icon160);
                }

            } else {
                play_icon.setVisibility(View.GONE);
                media_thumbnail.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, null, R.drawable.media_thumbnail_fallback, new ImageOptions());
            }
        }

        final LinkPreview finalOLastPost = oLastPost;

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps do nothing when there is no preview or its category is null.
                if (finalOLastPost == null || finalOLastPost.getCategory() == null)
                    return;

                String link = finalOLastPost.getUrl();

                if (link == null)
                    return;

                // A YouTube link with an extractable id opens the in-app player; any other link
                // opens in a custom tab.
                if (AppUtils.isYoutubeUrl(link)) {
                    String videoToken = AppUtils.extractVideoId(link);

                    if (videoToken != null && videoToken.trim().length() > 0) {

                        checkState();
                        String packageName = getPackageName();
                        // The component resolves only while the player activity's full class name
                        // equals the package name plus "." plus its simple name.
                        String componentName = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                        Intent intent = new Intent();
                        intent.setPackage(packageName);
                        intent.putExtra("youtubeToken", videoToken);
                        intent.setComponent(new ComponentName(packageName, componentName));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                        return;
                    }
                }

                checkState();
                AppUtils.openUrlInCustomTab(DashboardDetailsActivity.this, link);

            }


        });

    }

    private void bindPlayerItem(View view, final FutbolPlayer p, FutbolBaseTeam forTeam) {

        View click_wrapper = view.findViewById(R.id.click_wrapper);
        ImageView player_image = view.findViewById(R.id.player_image);
        TextView player_number = view.findViewById(R.id.player_number);
        TextView player_name = view.findViewById(R.id.player_name);
        TextView player_position = view.findViewById(R.id.player_position);
        TextView player_goals = view.findViewById(R.id.player_goals);

        ImageView team_image = view.findViewById(R.id.team_image);
        // Every row belongs to the shown team, so the team logo is hidden.
        team_image.setVisibility(View.GONE);

        player_name.setText(p.getDisplayName());
        checkState();
        AppUtils.loadPlayerImage(this, p, player_image, true);
        player_number.setText(p.getNumber());

        click_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is cached under "player_" + id so the details screen can read it by
                // the id extra; request 63 is handled by the default branch of onActivityResult.
                R360Application.putCached("player_" + p.getId(), p);
                Intent intent = new Intent(getApplicationContext(), FutbolPlayerDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", p.getId());
                startActivityForResult(intent, 63);
            }
        });


        // The position view shows the player's nationality.
        player_position.setText(p.getNationality());
        player_goals.setText("" + p.getGoals());
    }

    /**
     * Binds one fixture row from the shown team's side: the opponent's name and logo, H. or A.,
     * the date, and a score coloured as a win, loss or draw for that team, plus highlight and
     * details taps.
     */
    private void bindMatchItem(View item, final FutbolMatch p, FutbolBaseTeam forTeam) {

        View clickWrapper = item.findViewById(R.id.click_wrapper);
        View home_team_wrapper = item.findViewById(R.id.home_team_wrapper);
        ImageView home_team_image = item.findViewById(R.id.home_team_image);
        TextView home_team_name = item.findViewById(R.id.home_team_name);
        TextView home_away = item.findViewById(R.id.home_away);
        TextView match_league = item.findViewById(R.id.match_league);
        TextView match_date = item.findViewById(R.id.match_date);
        TextView match_score = item.findViewById(R.id.match_score);
        final View right_icon = item.findViewById(R.id.right_icon);

        String leagueName = p.getLeague().getDisplayText();

        match_league.setText(leagueName);

        checkState();
        // An empty team's logo is loaded first as a placeholder; it stays when the shown team
        // matches neither side.
        AppUtils.loadTeamLogo(this, new FutbolBaseTeam(), home_team_image, true);

        boolean isHome = false;

        // the row shows the opponent of the given team
        if (forTeam.getExternalId().equals(p.getHomeTeam().getId())) {
            home_away.setText("H.");
            isHome = true;
            home_team_name.setText(p.getAwayTeam().getName());
            checkState();
            AppUtils.loadFutbolTeamLogo(this, p.getAwayTeam(), home_team_image, true);
        } else if (forTeam.getExternalId().equals(p.getAwayTeam().getId())) {
            home_away.setText("A.");
            isHome = false;
            home_team_name.setText(p.getHomeTeam().getName());
            checkState();
            AppUtils.loadFutbolTeamLogo(this, p.getHomeTeam(), home_team_image, true);
        }

        if (p.getDate() != null) {
            checkState();
            String dateStr = DateText.formatDate(this, p.getDate(), false);
            match_date.setText(dateStr);
            match_date.setVisibility(View.VISIBLE);
        } else {
            match_date.setVisibility(View.INVISIBLE);
        }

        // Unplayed matches keep "----" in the draw colour unless they are postponed or have a
        // kickoff time.
        match_score.setText("----");
        checkState();
        match_score.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.draw_color));

        // Colours follow the shown team: a 2-1 home win with isHome set is a win, while the same
        // score with the team away is a loss.
        if (p.isPlayedOrOngoing()) {

            match_score.setText(p.getScoreText());

            if (p.getHomeTeamScore() == p.getAwayTeamScore()) {
                checkState();
                match_score.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.draw_color));
            } else if (p.getHomeTeamScore() < p.getAwayTeamScore()) {

                if (isHome) {
                    checkState();
                    match_score.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.lost_color));
                } else {
                    checkState();
                    match_score.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.win_color));
                }

            } else if (p.getHomeTeamScore() > p.getAwayTeamScore()) {

                if (isHome) {
                    checkState();
                    match_score.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.win_color));
                } else {
                    checkState();
                    match_score.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.lost_color));
                }

            }

        } else if (p.isPostponed()) {
            // Postponed matches show the postponed abbreviation instead of a score.
            match_score.setText(getResources().getString(R.string.postponed_abbr));
        } else if (p.getTime() != null) {
            checkState();
            match_score.setText(DateText.formatTime(this, p.getDate()));
        }

        View.OnClickListener openHighlights = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // More than one highlight opens a chooser menu; otherwise the first highlight
                // opens directly.
                if (p.getMatchVideoHighlights().getCount() > 1) {

                    QuickOptionsDialogFragment dialog = ActionMenus.videoHighlightsMenu(DashboardDetailsActivity.this, p.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction item) {

                            // Menu items without a key, without a highlight, or with a highlight
                            // of another type are ignored.
                            if (item.getKey() == null || item.getHighlight() == null)
                                return;

                            if (!(item.getHighlight() instanceof FutbolMatchVideoHighlight))
                                return;

                            checkState();
                            AppUtils.openVideoHighlight(DashboardDetailsActivity.this, (FutbolMatchVideoHighlight) item.getHighlight());

                        }
                    });

                    checkState();
                    dialog.showDialog(getSupportFragmentManager());

                } else {
                    checkState();
                    AppUtils.openVideoHighlight(DashboardDetailsActivity.this, p.getMatchVideoHighlights().getFirstHighlight());
                }

            }
        };

        // The highlight icon is shown and wired only for matches that have highlights.
        if (p.hasVideoHighlights()) {
            right_icon.setOnClickListener(openHighlights);
            right_icon.setVisibility(View.VISIBLE);
        } else {
            right_icon.setVisibility(View.GONE);
        }

        clickWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkState();
                // The match details are fetched before the details screen opens.
                MatchTask.MatchCallback matchDetailsListener = new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch match) {

                        // The fetched match is cached under "match_" + id, or the list's match
                        // when the fetch returns null, so the details screen has data in both
                        // cases.
                        if (match != null) {
                            R360Application.putCached("match_" + p.getId(), match);
                        } else {
                            R360Application.putCached("match_" + p.getId(), p);
                        }

                        checkState();
                        AppUtils.openMatchDetailsWithNew(DashboardDetailsActivity.this, p.getId(), true);
                    }
                };

                MatchTask matchDetails = new MatchTask(DashboardDetailsActivity.this, p.getId(), false, matchDetailsListener);
                matchDetails.start();
            }
        });

    }

    /**
     * Binds one standings row: placeholders that the team's standings replace when present, a
     * highlight for the shown team, and a tap that loads the team and opens its details screen.
     */
    private void bindStandingsItem(View view, final FutbolTeam p, final FutbolBaseTeam team) {

        View team_header = view.findViewById(R.id.team_header);
        View click_wrapper = view.findViewById(R.id.click_wrapper);
        TextView position = view.findViewById(R.id.position);
        ImageView team_image = view.findViewById(R.id.team_image);
        TextView team_name = view.findViewById(R.id.team_name);
        TextView pl = view.findViewById(R.id.pl);
        TextView w = view.findViewById(R.id.w);
        TextView d = view.findViewById(R.id.d);
        TextView l = view.findViewById(R.id.l);
        TextView plus_minus = view.findViewById(R.id.plus_minus);
        TextView gd = view.findViewById(R.id.gd);
        TextView pts = view.findViewById(R.id.pts);

        checkState();
        AppUtils.loadFutbolTeamLogo(this, p, team_image, true);

        FutbolTeamStandingsData standings = p.getStandings();

        // Each column starts as "-" or "#" and keeps that when the row's team has no standings.
        position.setText("#");
        team_name.setText(p.getName());
        pl.setText("-");
        w.setText("-");
        d.setText("-");
        l.setText("-");
        plus_minus.setText("-");
        gd.setText("-");
        pts.setText("-");

        if (standings != null) {
            position.setText("" + standings.getPosition());
            pl.setText("" + standings.getGamesPlayedTotal());
            w.setText("" + standings.getWinTotal());
            d.setText("" + standings.getDrawTotal());
            l.setText("" + standings.getLostTotal());
            plus_minus.setText(standings.getGoalsScoredTotal() + "-" + standings.getGoalsAgainstTotal());
            // The plus sign is stripped, so "+7" is shown as "7" and negative differences keep
            // their minus.
            String goalDiff = standings.getGoalDifference();
            if (goalDiff != null)
                goalDiff = goalDiff.replace("+", "");
            gd.setText("" + goalDiff);
            pts.setText("" + standings.getTotalPoints());
        }

        // highlight the row of the currently shown team
        team_header.setBackgroundColor(0x00FFFFFF);
        // The comparison is between the shown team's external id and the row team's id.
        if (team != null && team.getExternalId().equals(p.getId()))
            team_header.setBackgroundColor(0xFFD8FAB0);

        click_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkState();
                // The tap fetches the row team's full details by id before opening
                // TeamDetailsActivity with request 59, which onActivityResult passes to its
                // default branch.
                TeamLoadTask.TeamCallback teamListener = new TeamLoadTask.TeamCallback() {
                    @Override
                    public void onTeamLoaded(final FutbolTeam team) {

                        checkState();
                        if (DashboardDetailsActivity.this == null)
                            return;

                        // A team without a core team gets a new empty one, so the branch below can
                        // decide on its id.
                        FutbolBaseTeam availableTeam = team.getCoreTeam();

                        if (availableTeam == null)
                            availableTeam = new FutbolBaseTeam();

                        // Attaches the loaded details and external id before the team is cached,
                        // so the details screen reads a complete object.
                        availableTeam.setFutbolTeam(team);
                        availableTeam.setExternalId(team.getId());

                        // A team known to the core model (with an id) is first resolved through
                        // TeamLoadTask2. Its result is cached under its available id before the
                        // details screen opens. Otherwise the loaded team is cached and opened
                        // directly.
                        if (availableTeam.getId() != null) {

                            checkState();
                            TeamLoadTask2.TeamCallback followListener = new TeamLoadTask2.TeamCallback() {
                                @Override
                                public void onTeamLoaded(FutbolBaseTeam b) {

                                    b.setFutbolTeam(team);
                                    b.setExternalId(team.getId());

                                    // The cache key uses getAvailebleId, which is also the id
                                    // passed to the details screen.
                                    R360Application.putCached("team_" + b.getAvailebleId(), b);

                                    checkState();
                                    Intent intent = new Intent(DashboardDetailsActivity.this, TeamDetailsActivity.class);
                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", b.getAvailebleId());
                                    startActivityForResult(intent, 59);

                                }
                            };

                            TeamLoadTask2 task = new TeamLoadTask2(DashboardDetailsActivity.this, true, availableTeam.getId(), followListener);
                            task.start();


                        } else {
                            R360Application.putCached("team_" + availableTeam.getAvailebleId(), availableTeam);

                            checkState();
                            Intent intent = new Intent(DashboardDetailsActivity.this, TeamDetailsActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", availableTeam.getAvailebleId());
                            startActivityForResult(intent, 59);
                        }

                    }
                };

                TeamLoadTask details = new TeamLoadTask(DashboardDetailsActivity.this, p.getId(), teamListener);
                // Quiet mode is set on this background load started from a row tap.
                details.setQuiet(true);
                details.start();
            }
        });
    }

    /**
     * Fills the wallet card: with no wallet it shows the unlock amount and a create button,
     * otherwise the account balance and the user's earned, spent and available points.
     */
    private void bindWalletCard(final View walletItem, final Wallet wallet) {

        View wallet_wrapper = walletItem.findViewById(R.id.wallet_wrapper);
        View no_wallet_wrapper = walletItem.findViewById(R.id.no_wallet_wrapper);

        if (wallet == null) {

            wallet_wrapper.setVisibility(View.GONE);
            no_wallet_wrapper.setVisibility(View.VISIBLE);

            TextView unlock_crypto = walletItem.findViewById(R.id.unlock_crypto);
            TextView create_wallet = walletItem.findViewById(R.id.create_wallet);

            // Without a base currency both the amount text and the create button listener are left
            // unset.
            if (!CurrencyRates.hasBaseCurrency() || CurrencyRates.getBaseCurrencyCode() == null)
                return;

            String pendingAmount = new BigDecimal(CurrencyRates.getBaseCurrencyCode()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + " TFC UNLOCK";

            unlock_crypto.setText(pendingAmount);

            // Create wallet opens WalletRequestStatusActivity, the same screen request 91 opens.
            create_wallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openWalletRequest();


                }
            });


        } else {

            no_wallet_wrapper.setVisibility(View.GONE);
            wallet_wrapper.setVisibility(View.VISIBLE);

            TextView crypto_balance = walletItem.findViewById(R.id.crypto_balance);
            TextView earned_points_balance = walletItem.findViewById(R.id.earned_points_balance);
            TextView spent_points_balance = walletItem.findViewById(R.id.spent_points_balance);
            TextView available_points_balance = walletItem.findViewById(R.id.available_points_balance);

            // Looks up the wallet's account with the same code that the balance text shows.
            Attribute oMiningWallet = CurrencyRates.findAccount("TFC", wallet.getWalletId());

            if (oMiningWallet != null) {

                // Amounts above 1000 are abbreviated; smaller ones are rounded up to two decimals,
                // so 12.341 gives "12.35 TFC" and exactly 1000 gives "1000.00 TFC".
                if (oMiningWallet.getDecimalAmount().compareTo(BigDecimal.valueOf(1000L)) > 0) {
                    String strValue = FormatUtils.abbreviateNumber(oMiningWallet.getDecimalAmount().longValue());
                    crypto_balance.setText(strValue + " TFC");
                } else {
                    crypto_balance.setText(oMiningWallet.getDecimalAmount().setScale(2, RoundingMode.CEILING).toPlainString() + " TFC");
                }

            } else
                crypto_balance.setText("---");

            checkState();
            Contact user = AppPreferences.getCurrentUserFromContext(this);

            // Without a signed-in user or user details, all three point values show "---".
            if (user == null || user.getDetails() == null) {
                earned_points_balance.setText("---");
                spent_points_balance.setText("---");
                available_points_balance.setText("---");
            } else {

                checkState();
                // The available value comes from getSenderId and the earned value from
                // getRecipientId of the user details.
                Long available = AppPreferences.getCurrentUserFromContext(this).getDetails().getSenderId();
                checkState();
                Long earned = AppPreferences.getCurrentUserFromContext(this).getDetails().getRecipientId();

                if (earned != null) {
                    earned_points_balance.setText(FormatUtils.abbreviateNumber(earned));

                    if (available != null) {
                        // Spent is earned minus available, so 500 earned and 320 available give
                        // 180.
                        long diff = earned - available;

                        spent_points_balance.setText(FormatUtils.abbreviateNumber(diff));
                    }
                }

                // Without an available value the method stops here and leaves its colour
                // unchanged.
                if (available == null) {
                    available_points_balance.setText("---");
                    return;
                }

                available_points_balance.setText(FormatUtils.abbreviateNumber(available));

                // Zero or more available points get one colour, a negative balance another.
                if (available >= 0)
                    available_points_balance.setTextColor(0xFF20A26C);
                else
                    available_points_balance.setTextColor(0xFFAB2E2E);

            }

        }


    }

    /**
     * Shows the fans chat and forum rooms of the team for the current app language, or hides the
     * whole section when the team has neither.
     */
    private void renderTeamChatRooms(final FutbolBaseTeam forTeam) {

        Room chatRoom = forTeam.getChatRoom(R360Application.getLanguage());
        Room forumRoom = forTeam.getForum(R360Application.getLanguage());

        if (chatRoom == null && forumRoom == null) {
            team_chat_wrapper.setVisibility(View.GONE);
        } else {

            // The {team} placeholder in the section title is replaced with the team name.
            String strChatRooms = getResources().getString(R.string.team_name_rooms);
            strChatRooms = strChatRooms.replace("{team}", forTeam.getName());

            team_rooms_string.setText(strChatRooms);

            team_chat_content.removeAllViews();

            team_chat_wrapper.setVisibility(View.VISIBLE);

            checkState();
            View item = View.inflate(this, R.layout.dashboard_card_container, null);
            LinearLayoutCompat layout = item.findViewById(R.id.card_content);
            item.setBackgroundResource(
                    R.drawable.gradient_lgrey_transparent_up
            );

            if (chatRoom != null) {

                checkState();
                View room = View.inflate(this, R.layout.simple_room_item, null);

                final ImageView media_thumbnail = room.findViewById(R.id.media_thumbnail);
                TextView news_source = room.findViewById(R.id.news_source);

                // Both room rows use fixed labels and the team logo rather than room data.
                String roomName = "Fans Chat";

                news_source.setText(roomName);

                checkState();
                AppUtils.loadTeamLogoWithCallback(this, forTeam, media_thumbnail, true, new ImageOptions());


                room.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        checkState();
                        AppUtils.openConversation(DashboardDetailsActivity.this, chatRoom, null);
                    }
                });

                layout.addView(room);

                // A separator is added only when a forum row will follow the chat row.
                if (forumRoom != null)
                    addSeparator(layout);

            }

            if (forumRoom != null) {

                checkState();
                View room = View.inflate(this, R.layout.simple_room_item, null);

                final ImageView media_thumbnail = room.findViewById(R.id.media_thumbnail);
                TextView news_source = room.findViewById(R.id.news_source);

                String roomName = "Forum";

                news_source.setText(roomName);

                checkState();
                AppUtils.loadTeamLogoWithCallback(this, forTeam, media_thumbnail, true, new ImageOptions());


                room.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        checkState();
                        AppUtils.openConversation(DashboardDetailsActivity.this, forumRoom, null);
                    }
                });

                layout.addView(room);
            }

            LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            team_chat_content.addView(item, lp);
        }

    }

    /**
     * Rebuilds the news card from newsThreads, or hides the section while they are null; it drops
     * calls for a team that is no longer shown.
     */
    private void renderNews(final FutbolBaseTeam forTeam) {

        if (swipeRefreshLayout == null)
            return;

        if (team == null || !team.equals(forTeam))
            return;


        if (newsThreads == null) {

            news_wrapper.setVisibility(View.GONE);

        } else {

            news_content.removeAllViews();

            news_wrapper.setVisibility(View.VISIBLE);

            checkState();
            View item = View.inflate(this, R.layout.dashboard_card_container, null);
            LinearLayoutCompat layout = item.findViewById(R.id.card_content);
            item.setBackgroundResource(
                    R.drawable.gradient_lgrey_transparent_up
            );

            for (int i = 0; i < newsThreads.size(); i++) {

                Post2 t = newsThreads.get(i);

                checkState();
                View threadView = View.inflate(this, R.layout.team_forum_thread_item_layout_new_collapsed, null);

                bindNewsThread(threadView, t, forTeam);
                layout.addView(threadView);

                // Separators go only between rows, so five threads get four separators.
                if (i != newsThreads.size() - 1)
                    addSeparator(layout);
            }

            LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            news_content.addView(item, lp);

        }

    }

    /**
     * Sends a view or click report for the current banner with the team placement and the shown
     * team's ids; nothing is sent without a banner or an application context.
     */
    private void logBannerEvent(FutbolBaseTeam forTeam, AdEventType event) {
        if (adItem == null)
            return;

        // The report uses the application context rather than this activity.
        Context oContext = R360Application.getAppContext();

        if (oContext == null)
            return;

        AdReport oBuilder = new AdReport(oContext);
        oBuilder.setItemId(adItem.getId());
        // The request id matches the tag passed to LoadAdsTask.
        oBuilder.setRequestId("banner_active_150");
        oBuilder.setType(event);
        oBuilder.setPlacement(AdPlacement.TEAM_DETAILS);

        if (forTeam != null) {
            // The team's external id goes to addTimestamp and its league id to setDuration, which
            // the first entry of the league id list replaces when the list is present.
            oBuilder.addTimestamp(forTeam.getExternalId());
            oBuilder.setDuration(forTeam.getExternalLeagueId());

            if (forTeam.getExternalLeagueIds() != null && forTeam.getExternalLeagueIds().size() > 0)
                oBuilder.setDuration(forTeam.getExternalLeagueIds().get(0));
        }

        AdReporter.report(oBuilder);
    }

    /**
     * Replaces the crypto section with one wallet card, also for a null wallet, which shows the
     * no-wallet variant.
     */
    private void renderCrypto(final Wallet wallet) {

        crypto_content.removeAllViews();

        checkState();
        View item = View.inflate(this, R.layout.crypto_item_neat, null);
        bindWalletCard(item, wallet);

        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        crypto_content.addView(item, lp);

    }

    /**
     * Color.TRANSPARENT is 0, so the calls in this class skip setBackgroundColor and keep the
     * layout's own background.
     */
    private void addInfoText(int stringRes, int backgroundColor) {

        checkState();
        View item = View.inflate(this, R.layout.simple_text_list_item, null);
        TextView info_text = item.findViewById(R.id.info_text);

        String text = getResources().getString(stringRes);

        info_text.setText(Html.fromHtml(text));

        if (backgroundColor != 0)
            item.setBackgroundColor(backgroundColor);

        tab_content.addView(item);

    }

    /**
     * Headers get a 10dp margin on all sides and a transparent background so they sit inside the
     * card gradient.
     */
    private void addSectionHeader(LinearLayoutCompat layout, int stringRes) {

        checkState();
        View item = View.inflate(this, R.layout.simple_text_list_item, null);
        TextView info_text = item.findViewById(R.id.info_text);

        String text = getResources().getString(stringRes);

        info_text.setText(Html.fromHtml(text));
        item.setBackgroundColor(0x00FFFFFF);

        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        int space = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
        layoutParams.setMargins(space, space, space, space);
        layout.addView(item, layoutParams);
    }

    /**
     * Same as the resource overload, for text that is already built, such as league names and
     * player positions.
     */
    private void addSectionHeader(LinearLayoutCompat layout, String headerText) {

        checkState();
        View item = View.inflate(this, R.layout.simple_text_list_item, null);
        TextView info_text = item.findViewById(R.id.info_text);
        info_text.setText(Html.fromHtml(headerText));
        item.setBackgroundColor(0x00FFFFFF);

        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        int space = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
        layoutParams.setMargins(space, space, space, space);
        layout.addView(item, layoutParams);
    }

    /**
     * Adds a spinner row; renderTabContent, renderNews and renderCrypto remove it when they
     * rebuild their containers.
     */
    private void addLoadingView(LinearLayoutCompat layout) {

        checkState();
        View item = View.inflate(this, R.layout.recycler_loading_view, null);
        View loading = item.findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);

        layout.addView(item);
    }

    private void addSeparator(LinearLayoutCompat layout) {

        checkState();
        View item = View.inflate(this, R.layout.simple_separator, null);

        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));

        int sideMargin = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
        int topBottomMargin = getResources().getDimensionPixelSize(R.dimen.custom_dim_5dp);

        layoutParams.setMargins(sideMargin, topBottomMargin, sideMargin, topBottomMargin);
        layout.addView(item, layoutParams);
    }

    /**
     * Shows adItem as the banner: the click target is the first link preview's URL, and the image
     * comes from its first media file of type 3, or else from the preview description; with
     * neither, the banner is hidden.
     */
    private void renderSystemAd(final FutbolBaseTeam forTeam) {

        if (swipeRefreshLayout == null)
            return;

        if (team == null || !team.equals(forTeam))
            return;


        if (adItem == null) {

            system_ad.setVisibility(View.GONE);

        } else {

            LinkPreview imageLink = null;

            List<LinkPreview> posts = adItem.getLinks();
            String clickLink = null;

            // The click target is preloaded as soon as the banner is bound.
            if (posts != null && posts.size() > 0) {
                imageLink = posts.get(0);
                clickLink = imageLink.getUrl();

                if (clickLink != null && clickLink.trim().length() > 0)
                    preloadLink(clickLink);
            }

            final String linkToOpen = clickLink;

            ad_card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A banner without a click link ignores taps.
                    if (linkToOpen == null || linkToOpen.trim().length() <= 0)
                        return;

                    // The click is reported before the link opens.
                    logBannerEvent(forTeam, AdEventType.CLICK);

                    checkState();
                    AppUtils.openUrlInCustomTab(DashboardDetailsActivity.this, linkToOpen);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("link", linkToOpen);

                }
            });

            // Only the first media file with type 3 is used as the banner image.
            MediaFile mediaItem = null;

            if (adItem.getMediaFiles() != null) {
                for (MediaFile mItem : adItem.getMediaFiles()) {
                    if (mItem.getMediaType() == 3) {
                        if (mediaItem == null)
                            mediaItem = mItem;
                    }
                }
            }

            if (mediaItem != null) {
                MediaFile2 media = mediaItem.getPreferredSource();
                if (media != null) {

                    checkState();
                    // The media URL is passed through the API client's buildUri before loading.
                    String imageUri = ApiClientHolder.getClient(this)
                            .buildUri(media.getUrl(), null).toString();

                    com.facebook.drawee.controller.AbstractDraweeControllerBuilder oBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                    oBuilder.setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(imageUri));
                    // Auto-play lets animated banner images run without a tap.
                    oBuilder.setAutoPlayAnimations(true);

                    if (oBuilder == null) {
                        return;
                    }

                    // FIT_XY stretches the image to the view bounds, ignoring its aspect ratio.
                    coreimageslider_slider_image.getHierarchy()
                            .setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);

                    // Both outcomes hide ad_container; only a successfully set image reports a
                    // VIEW event.
                    oBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            ad_container.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {

                            ad_container.setVisibility(View.INVISIBLE);

                            logBannerEvent(forTeam, AdEventType.VIEW);
                        }
                    });

                    coreimageslider_slider_image.setController(oBuilder.build());

                    // The banner becomes visible when the request starts, before the image
                    // arrives.
                    system_ad.setVisibility(View.VISIBLE);
                } else {
                    system_ad.setVisibility(View.GONE);
                }
            } else if (imageLink != null) {

                // On this path the VIEW event is reported when the load starts, not when the image
                // is set.
                String imgUrl = imageLink.getDescription();

                if (imgUrl != null && imgUrl.trim().length() > 0) {
                    DraweeLoader.getInstance().loadImage(coreimageslider_slider_image, 400, Uri.parse(imgUrl), R.drawable.banner_image_fallback);
                    logBannerEvent(forTeam, AdEventType.VIEW);
                    system_ad.setVisibility(View.VISIBLE);
                } else
                    system_ad.setVisibility(View.GONE);
            } else {
                system_ad.setVisibility(View.GONE);
            }

        }

    }

    /**
     * The wallet task is not cancelled here, so a wallet load keeps running across team switches;
     * onDestroy cancels it.
     */
    private void cancelTasks() {
        if (matchesTask != null)
            matchesTask.cancel(true);
        if (playersTask != null)
            playersTask.cancel(true);
        if (adsTask != null)
            adsTask.cancel(true);
        if (newsTask != null)
            newsTask.cancel(true);
    }

    private void openWalletRequest() {

        Intent walletActivity = new Intent(this, WalletRequestStatusActivity.class);
        startActivity(walletActivity);

    }

    /**
     * Returns true only when there was non-blank text to clear; the text watcher then refilters
     * the strip with an empty filter.
     */
    public boolean clearSearch() {

        if (search_text != null && search_text.getText().toString().trim().length() > 0) {
            search_text.setText("");
            return true;
        }

        return false;
    }

    /**
     * Unlike finishWithResult, this returns RESULT_OK whether or not the team changed.
     */
    public void finishOk() {
        Intent data = new Intent();

        setResult(RESULT_OK, data);

        hideKeyboard(null);
        finish();
    }

    /**
     * Starts a fresh load for the given team: it clears every section, shows spinners, nulls the
     * stored data so renders show loading or no-data states, and starts one background task per
     * section, each rendering its own section when done.
     */
    public void loadTeam(final FutbolBaseTeam team) {

        tab_content.removeAllViews();

        news_content.removeAllViews();
        team_chat_content.removeAllViews();

        news_wrapper.setVisibility(View.VISIBLE);
        crypto_wrapper.setVisibility(View.VISIBLE);
        team_chat_wrapper.setVisibility(View.GONE);

        addLoadingView(tab_content);
        addLoadingView(news_content);

        // Once a wallet is loaded its card is kept, so only the first load shows a crypto spinner.
        if (wallet == null) {
            crypto_content.removeAllViews();
            addLoadingView(crypto_content);
        }

        // Resetting the fields keeps a callback's redraw from mixing the previous team's data with
        // the new team's.
        matches = null;
        teamStandings = null;
        teamStandingsData = new ArrayList<>();
        players = null;
        adItem = null;
        newsThreads = null;

        // Chat rooms come straight from the team object, so they render right away without a task.
        renderTeamChatRooms(team);

        try {

            // With no team, each render method runs once, with no task started, to replace the
            // spinners.
            if (team == null) {

                renderTabContent(team);
                renderSystemAd(team);
                renderNews(team);
                renderCrypto(wallet);

                return;
            }

            TeamMatchesTask.TeamMatchesCallback fixturesListener = new TeamMatchesTask.TeamMatchesCallback() {
                @Override
                public void onMatchesAndStandingsLoaded(ArrayList<FutbolMatch> loadedMatches, ArrayList<FutbolTeamStandings> standings) {
                    matches = loadedMatches;
                    teamStandings = standings;

                    // Stores the first match dated today or later.
                    if (matches != null) {
                        for (FutbolMatch match : matches) {
                            if (DateUtils.isToday(match.getDate().getTime()) || match.getDate().after(new Date())) {
                                upcomingMatch = match;
                                break;
                            }
                        }
                    }

                    // Cleared and refilled in place, so the list returned by getTeamStandingsData
                    // gets the new entries.
                    teamStandingsData.clear();

                    if (standings != null) {
                        for (FutbolTeamStandings teamStandings : standings) {
                            if (teamStandings.getTeamslist() != null) {
                                for (FutbolTeam t : teamStandings.getTeamslist()) {
                                    // Only rows whose id equals the shown team's external id and
                                    // that carry standings are kept, giving one entry per league
                                    // the team plays in.
                                    if (t.getId().equals(team.getExternalId()) && t.getStandings() != null)
                                        teamStandingsData.add(t.getStandings());
                                }
                            }
                        }
                    }

                    renderTabContent(team);
                }
            };

            checkState();
            matchesTask = new TeamMatchesTask(DashboardDetailsActivity.this, team, fixturesListener);
            matchesTask.setSilent(false);
            matchesTask.start();

            checkState();
            TeamPlayersTask.PlayersCallback playersLoader = new TeamPlayersTask.PlayersCallback() {
                @Override
                public void onPlayersFailed() {
                    // An empty list turns the squad spinner into the no-data text.
                    players = new ArrayList<>();
                    // Only the squad tab is redrawn; when another tab is shown, the players appear
                    // once the squad tab is selected.
                    if (selectedTab == 3)
                        renderTabContent(team);
                }

                @Override
                public void onPlayersLoaded(Pair<Boolean, List<FutbolPlayer>> result, int page) {
                    players = result.second;
                    if (selectedTab == 3)
                        renderTabContent(team);
                }
            };

            playersTask = new TeamPlayersTask(this, null, team, playersLoader);
            // Runs on the shared thread pool with page 1, so it does not wait behind other
            // AsyncTasks.
            playersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);

            // Banners come from the team's ads room for the current language; without one, the
            // banner is hidden right away.
            Long adsRoomId = null;
            if (team != null) {
                Room forumRoom = team.getAdsRoom(R360Application.getLanguage());
                if (forumRoom != null) {
                    adsRoomId = forumRoom.getId();
                }
            }

            if (adsRoomId != null) {

                checkState();
                LoadAdsTask.OnAdsLoadedListener adsListener = new LoadAdsTask.OnAdsLoadedListener() {
                    @Override
                    public void onAdsLoaded(List<Post2> threads) {
                        try {
                            // show one of the loaded banners at random
                            if (threads != null && threads.size() > 0)
                                adItem = threads.get(new Random().nextInt(threads.size()));
                        } finally {
                            // Rendering sits in finally so the banner is updated even when no ad
                            // came back or picking one threw.
                            renderSystemAd(team);
                        }
                    }
                };

                adsTask = new LoadAdsTask(this, adsRoomId, new String[]{"banner_active_150"}, adsListener);
                adsTask.start();
            } else {
                renderSystemAd(team);
            }

            // News comes from the team's news room for the current language; without one,
            // renderNews hides the section.
            Room newsRoom = null;
            if (team != null) {
                Room _forumRoom = team.getNewsRoom(R360Application.getLanguage());
                if (_forumRoom != null) {
                    newsRoom = _forumRoom;
                }
            }

            if (newsRoom != null) {

                checkState();
                MessageLoader.StatusListener newsListener = new MessageLoader.StatusListener() {
                    @Override
                    public void onLoadAborted() {
                        renderNews(team);
                    }

                    @Override
                    public void onPostsLoaded(Pair<Boolean, List<Post2>> result, int pending, int totalLoaded) {
                        try {
                            if (result.second != null && result.second.size() > 0) {
                                newsThreads = result.second;
                                renderNews(team);
                            }
                        } finally {
                            // In finally, so the section is redrawn even when no posts came back,
                            // which hides it while newsThreads is still null.
                            renderNews(team);
                        }
                    }
                };

                newsTask = new MessageLoader(this, null, null, null, null, 1, newsRoom, false, false, false, null, newsListener);
                newsTask.setStayOnTop(Boolean.FALSE);
                newsTask.setWithoutLikes(true);
                // Asks for five posts, served from cache when possible.
                newsTask.setPageSize(5);
                newsTask.setTeam(team);
                newsTask.setUseCache(true);
                newsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
            } else {
                renderNews(team);
            }

            // A wallet is loaded only when a base currency exists and no load is in flight, so
            // switching teams does not start a second one.
            if (CurrencyRates.hasBaseCurrency() && walletTask == null) {

                checkState();
                AccountLoadTask.AccountCallback walletListener = new AccountLoadTask.AccountCallback() {
                    @Override
                    public void onAccountLoaded(Wallet loadedWallet) {
                        try {

                            checkState();
                            if (DashboardDetailsActivity.this == null)
                                return;

                            wallet = loadedWallet;
                            renderCrypto(wallet);

                        } finally {
                            // Cleared in finally so a later loadTeam can start another wallet
                            // load.
                            walletTask = null;
                        }
                    }
                };

                walletTask = new AccountLoadTask(this, walletListener);
                walletTask.setSilent(false);
                walletTask.start();

            }

        } finally {
            // The spinner is stopped 500 ms later even on the early return for a null team,
            // because this runs in finally.
            if (swipeRefreshLayout != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkState();
                        if (DashboardDetailsActivity.this == null)
                            return;

                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);

            }
        }

    }

    public ArrayList<FutbolMatch> getMatches() {
        return matches;
    }

    public boolean supportsSearch() {
        return true;
    }

    /**
     * Opens the details of the tapped fan.
     */
    @Override
    public void onMatchSelected(Member fan, PeopleListAdapter observer) {
        checkState();
        AppUtils.openContactDetails(this, fan, null);
    }

    public List<FutbolPlayer> getPlayers() {
        return players;
    }

    public ArrayList<FutbolTeamStandings> getStandings() {
        return teamStandings;
    }

    /**
     * Pull-to-refresh reloads only once views are bound.
     */
    @Override
    public void onRefresh() {
        if (swipeRefreshLayout != null) {
            refresh();
        }
    }

    /**
     * Reloads everything for the current team, showing the refresh spinner when it is not already
     * on; loadTeam hides it 500 ms after starting the tasks.
     */
    @Override
    public void refresh() {
        if (swipeRefreshLayout == null)
            return;

        clearRefreshState();

        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        onRefreshStarted();
        loadTeam(team);
    }

    private void clearRefreshState() {
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    public ArrayList<FutbolTeamStandingsData> getTeamStandingsData() {
        return teamStandingsData;
    }

    public void onDataChanged(String eventName, Object triggerItem, int reason) {

    }

    public void onRefreshStarted() {

    }

    @Override
    public void onFileSaved(File photoFile, boolean cancelled) {

    }

    protected void onContentShown() {

    }

    /**
     * Removes the given team from the local selection first, switches the screen to the newly
     * selected team, and then asks the server to unfollow; on failure it shows a toast and reloads
     * the selection.
     */
    public void followTeam(final FutbolBaseTeam follow) {

        checkState();
        AppPreferences.removeTeam(this, follow, true);
        checkState();
        // After removal the selected team from preferences becomes the shown team.
        team = AppPreferences.getSelectedTeam(this);
        teamId = team.getAvailebleId();
        R360Application.putCached("team_" + team.getAvailebleId(), team);
        teamsAdapter.refreshTeams(team, false);
        refresh();
        clearSearch();

        teamChanged = true;

        checkState();
        // Only failure is handled; on success the screen already shows the new selection.
        UpdateTeamFollowTask.TeamsListener unfollowListener = new UpdateTeamFollowTask.TeamsListener() {
            @Override
            public void onTeamsUpdated(boolean success, List<FutbolBaseTeam> teams) {


                if (!success) {

                    checkState();
                    ToastUtil.showShortResource(DashboardDetailsActivity.this, R.string.failed);

                    if (teamsAdapter != null) {
                        checkState();
                        // Reloads the selected team and the strip to match the stored selection.
                        team = AppPreferences.getSelectedTeam(DashboardDetailsActivity.this);
                        teamId = team.getAvailebleId();
                        R360Application.putCached("team_" + team.getAvailebleId(), team);
                        teamsAdapter.loadTeams(team, true);
                    }

                }

            }
        };

        // The "unfollow" action is sent for the removed team.
        UpdateTeamFollowTask task = new UpdateTeamFollowTask(this, follow, null, "unfollow", null, unfollowListener);
        task.setQuiet(false);
        task.start();


    }

    /**
     * Reads the team id, loads the team from the cache or finishes, then binds views, builds the
     * four tabs, wires search, the strip and the scroll listener, starts the leagues load that
     * creates teamsAdapter, and ends with refresh, which starts the first team load.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Saved state takes precedence over the launch intent.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            teamId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }

        // getLong returns 0 for a missing extra, so this then looks up "team_0".
        team = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);

        // Finishes before any layout is set, leaving swipeRefreshLayout null.
        if (team == null) {
            finishWithResult();
            return;
        }

        // RESULT_CANCELED is the result unless finishWithResult or finishOk sets another.
        setResult(RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_dashboard_details);

        // From here the @BindView fields are set and swipeRefreshLayout is non-null.
        ButterKnife.bind(this);

        // The completion callback is empty, so nothing here waits for ad initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Tabs are added in the position order that renderTabContent and the see-all button use.
        TabLayout.Tab tab = tabs.newTab();
        tab.setText(getString(R.string.team_details_overview));
        tabs.addTab(tab);

        tab = tabs.newTab();
        tab.setText(getString(R.string.team_details_fixtures));
        tabs.addTab(tab);

        tab = tabs.newTab();
        tab.setText(getString(R.string.team_details_standings));
        tabs.addTab(tab);

        tab = tabs.newTab();
        tab.setText(getString(R.string.team_details_squad));
        tabs.addTab(tab);

        tabs.setTabTextColors(0x77000000, Color.WHITE);

        // Selected before the listener is attached, so no render runs here; refresh at the end
        // draws the first tab.
        tabs.getTabAt(0).select();

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs redraws from stored data only; nothing is reloaded.
                selectedTab = tab.getPosition();
                renderTabContent(team);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Touching cancel clears the text; onTextChanged then hides the cancel button.
        search_cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                search_text.setText("");
                return true;
            }
        });

        search_text.addTextChangedListener(new TextWatcher() {


            // One timer per watcher, replaced on every edit to restart the delay.
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                // filter only once typing has paused
                timer.cancel();
                // A cancelled Timer cannot schedule more tasks, so a new one is created each time.
                timer = new Timer();

                // Typing three letters within 200 ms of each other runs the filter once, 200 ms
                // after the last letter.
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {

                                // Timer tasks run on a background thread, so the filter is posted
                                // to the main thread before it touches the adapter and views.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String value = search_text.getText().toString().trim();

                                        if (teamsAdapter != null)
                                            teamsAdapter.applyFilter(value, true);
                                    }
                                });
                            }
                        }, 200
                );


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The cancel button is visible only while there is non-blank text.
                if (search_text.getText().toString().trim().length() <= 0) {
                    search_cancel.setVisibility(View.GONE);
                } else {
                    search_cancel.setVisibility(View.VISIBLE);
                }

            }
        });

        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Enter, or the done, search or send action, filters at once and hides the
                // keyboard, without the 200 ms delay.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                ) {

                    String value = search_text.getText().toString().trim();

                    if (teamsAdapter != null)
                        teamsAdapter.applyFilter(value, true);

                    hideKeyboard(search_text);

                    return true;
                }


                return false;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);

        teams_recycler.setHasFixedSize(true);
        // Draws the page indicator under the strip.
        teams_recycler.addItemDecoration(new PageIndicatorDecoration());

        checkState();
        layoutManager = new FastScrollGridLayoutManager(
                this, 1, 0, false);
        layoutManager.setRecyclerView(teams_recycler);

        teams_recycler.setLayoutManager(layoutManager);

        // Snaps the strip so one team settles in view after a swipe.
        CustomLinearSnapHelper mSnapHelper = new CustomLinearSnapHelper();
        mSnapHelper.attachToRecyclerView(teams_recycler);

        checkState();
        // Creates teamsAdapter once the leagues arrive; until then selectTeamAtPosition and the
        // search filter do nothing.
        LeaguesLoadTask.LeaguesCallback listener = new LeaguesLoadTask.LeaguesCallback() {
            @Override
            public void onLeaguesLoaded(List<FutbolLeague> leagues, List<FutbolLeague> mFollowLeagues, List<FutbolLeague> mUnfollowLeagues) {
                checkState();
                teamsAdapter = new DashboardTeamsListAdapter(DashboardDetailsActivity.this, leagues, teams_recycler);
                teams_recycler.setAdapter(teamsAdapter);
                teamsAdapter.refreshTeams(team, true);

                // The search box is shown only when the strip has more than three items.
                if (teamsAdapter.getItemCount() > 3) {
                    search.setVisibility(View.VISIBLE);
                } else {
                    search.setVisibility(View.GONE);
                }
            }
        };

        LeaguesLoadTask loader = new LeaguesLoadTask(
                this,
                false, listener);
        loader.setQuiet(false);
        loader.start();

        // When the box already holds text, it is set again and applied as a filter if the adapter
        // exists.
        String value = search_text.getText().toString();

        if (value == null || value.trim().length() <= 0) {
            search_cancel.setVisibility(View.GONE);
            hideKeyboard(search_text);
            invalidateOptionsMenu();
        } else {
            search_text.setText(value);
            if (teamsAdapter != null)
                teamsAdapter.applyFilter(value, true);
        }

        // Pull-to-refresh is disabled while the strip scrolls and enabled again when it stops, at
        // which point the settled team is selected.
        teams_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                boolean finished = newState == RecyclerView.SCROLL_STATE_IDLE;

                if (finished) {
                    selectTeamAtPosition();
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });


        // A team without an external id cannot load matches or standings, so the screen shows a
        // toast and finishes.
        if (team.getExternalId() == null) {
            ToastUtil.showShortText(getApplicationContext(), "There was an error loading the team.");
            finishWithResult();
            return;
        }

        // get external league id

        if (team.getExternalLeagueIds() == null) {

            checkState();
            TeamLoadTask.TeamCallback teamListener = new TeamLoadTask.TeamCallback() {
                @Override
                public void onTeamLoaded(FutbolTeam details) {

                    if (details != null && team != null)
                        team.setFutbolTeam(details);

                }
            };

            // Teams without external league ids get their details attached in the background; no
            // section is redrawn when they arrive.
            TeamLoadTask details = new TeamLoadTask(this, team.getExternalId(), teamListener);
            details.setQuiet(true);
            details.start();
        }

        checkState();
        checkState();
        JSONObject config = AppPreferences.getUserJson(this);

        // Starts a points sync with the user's stored JSON.
        PointsTask syncTask = new PointsTask(this, config);
        syncTask.start();

        invalidateOptionsMenu();

        // Starts the first load of the current team and sets the toolbar title.
        refresh();
        updateSubtitle();
    }

    /**
     * Takes the first completely visible team in the strip as the current team, recaches it, and
     * reloads the screen only when it differs from the team already shown.
     */
    public void selectTeamAtPosition() {
        if (layoutManager == null || teamsAdapter == null)
            return;

        // Returns -1 when no item is fully visible, such as halfway through a swipe, and the
        // method then keeps the current team.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();

        if (position < 0)
            return;

        FutbolBaseTeam newTeam = teamsAdapter.getTeam(position);

        if (newTeam != null) {

            boolean changed = !team.equals(newTeam);

            team = newTeam;
            teamId = team.getAvailebleId();
            // The cache and teamId are updated even when the team is unchanged, keeping the
            // options menu in step.
            R360Application.putCached("team_" + team.getAvailebleId(), team);

            if (changed) {
                cancelTasks();
                loadTeam(team);
            }

        }

        // Invalidating the menu leads to onPrepareOptionsMenu, which refreshes the bell icon and
        // the toolbar title.
        invalidateOptionsMenu();


    }

    /**
     * Posts to the main thread and sets the toolbar title to the first completely visible team, or
     * to the follow-more-teams text when the adapter has no team at that position.
     */
    public void updateSubtitle() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                checkState();
                if (DashboardDetailsActivity.this == null)
                    return;

                // Without a layout manager the title is cleared.
                if (layoutManager == null) {
                    setToolbarTitleWithTouch("", false, true);
                } else {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();

                    // While no item is fully visible, the previous title is kept.
                    if (position < 0)
                        return;

                    FutbolBaseTeam theTeam = teamsAdapter.getTeam(position);

                    if (theTeam != null) {
                        String strTeamName = theTeam.getName();
                        setToolbarTitleWithTouch(strTeamName, false, true);
                    } else {
                        String strHelpText = getResources().getString(R.string.follow_more_teams);
                        setToolbarTitleWithTouch(strHelpText, false, true);
                    }
                }
            }
        });
    }

    /**
     * Ignores every result that is not RESULT_OK, including those of requests 59 and 63.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {

            // Request 57 reloads the selected team from preferences and refreshes the screen; it
            // is handled only once the strip's adapter exists.
            case 57:

                if (teamsAdapter != null) {
                    teamChanged = true;
                    checkState();
                    team = AppPreferences.getSelectedTeam(this);
                    teamId = team.getAvailebleId();
                    R360Application.putCached("team_" + team.getAvailebleId(), team);
                    teamsAdapter.refreshTeams(team, false);
                    refresh();
                }

                break;

            // Request 67 returns from the notifications screen, and the bell icon is redrawn.
            case 67:
                invalidateOptionsMenu();
                break;
            // Request 91 opens the wallet request screen only when the result carries a
            // joinContact member.
            case 91:
                if (data == null || data.getExtras() == null)
                    break;

                if (data != null && data.getExtras() != null && data.getExtras().containsKey("joinContact")) {
                    Member contact = null;

                    if (data.getExtras().containsKey("joinContact"))
                        contact = (Member) data.getExtras().getSerializable("joinContact");

                    if (contact != null) {
                        openWalletRequest();
                    }
                }

                break;
            // Unhandled request codes, including 59 and 63 started here, go to the superclass.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Sets the back arrow and network state; the layout itself is built in setupViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.nav_back_arrow, R.string.back_cap, true);
        updateNetworkState(false);
    }

    /**
     * The notifications item is visible only when the cached team exists; its icon shows the plain
     * bell only when both the user's and the team's notifications are enabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final MenuInflater inflater = getInflater();
        inflater.inflate(R.menu.app_menu, menu);

        MenuItem notificationItem = menu.findItem(R.id.MainMenuItemNotifications);

        if (teamId != null) {

            FutbolBaseTeam mTeam = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);

            if (mTeam != null) {
                notificationItem.setVisible(true);

                checkState();
                boolean notificationsEnabled = AppPreferences.isCurrentUserEnabled(this);

                if (!notificationsEnabled) {
                    notificationItem.setIcon(R.drawable.ic_v_bell_slash_o);
                } else if (mTeam.isNotificationsEnabled()) {
                    notificationItem.setIcon(R.drawable.ic_v_bell_o);
                } else {
                    notificationItem.setIcon(R.drawable.ic_v_bell_slash_o);
                }


            } else {
                notificationItem.setVisible(false);
            }
        } else {
            notificationItem.setVisible(false);
        }

        return true;
    }

    /**
     * Cancels every background task, including the wallet load that cancelTasks skips, and
     * unregisters the receiver.
     */
    @Override
    public void onDestroy() {

        cancelTasks();

        if (walletTask != null)
            walletTask.cancel(true);

        try {

            // An unregister failure is logged, and the flag is reset in finally whether or not it
            // succeeds.
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(dashboardReceiver);

        } catch (Exception e) {
            Logger.logError(TAG, "ERROR", e);
        } finally {
            receiverRegistered = false;
        }

        super.onDestroy();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case android.R.id.home:
                finishWithResult();
                break;
            // Opens the notification settings of the cached team with request 67, whose result
            // redraws the bell.
            case R.id.MainMenuItemNotifications: {

                FutbolBaseTeam mTeam = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);

                if (mTeam != null) {
                    Intent intent = new Intent(this, ActivityTeamNotificationsAll.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", mTeam.getAvailebleId());
                    startActivityForResult(intent, 67);

                }

                break;
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Applies the same bell visibility and icon rules as onCreateOptionsMenu on every menu
     * refresh, then updates the title.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem notificationItem = menu.findItem(R.id.MainMenuItemNotifications);

        if (teamId != null) {

            FutbolBaseTeam mTeam = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);

            if (mTeam != null) {
                notificationItem.setVisible(true);

                checkState();
                boolean notificationsEnabled = AppPreferences.isCurrentUserEnabled(this);

                if (!notificationsEnabled) {
                    notificationItem.setIcon(R.drawable.ic_v_bell_slash_o);
                } else if (mTeam.isNotificationsEnabled()) {
                    notificationItem.setIcon(R.drawable.ic_v_bell_o);
                } else {
                    notificationItem.setIcon(R.drawable.ic_v_bell_slash_o);
                }


            } else {
                notificationItem.setVisible(false);
            }
        } else {
            notificationItem.setVisible(false);
        }

        updateSubtitle();

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only the id; the team is looked up from the cache by it when needed.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateNetworkState(false);

        // The flag keeps repeated resumes from registering the same receiver twice.
        if (!receiverRegistered) {

            try {

                // The receiver matches the dashboard action only with the default category.
                IntentFilter dashboardFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.DASHBOARD_RECEIVER");
                dashboardFilter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(this)
                        .registerReceiver(dashboardReceiver, dashboardFilter);

                receiverRegistered = true;

            } catch (Exception e) {

                Logger.logError(TAG, "ERROR", e);

            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The saved id is read back in setupViews and onRestoreInstanceState.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);

        super.onSaveInstanceState(outState);
    }

}
