/*
 * Shows a football team's dashboard: a horizontal strip of teams to pick from, a tabbed area for
 * overview, fixtures, standings and squad, team and league news cards, league fixtures, a fans
 * chat card and a banner ad. onActivityCreated loads the leagues and builds the strip; a pick in
 * the strip or a pull-to-refresh reaches loadTeamContent through refresh and
 * refreshCurrentFragment, and loadTeamContent clears every section, shows loading views and starts
 * one async load per section. Each callback stores its result in a field and redraws its section,
 * and the draw methods compare their team argument with the team field so late results for an
 * earlier team are dropped. A RefreshFlags entry gates reloads: reloadContent and onRefresh set
 * it, refreshCurrentFragment clears it before loading, and a refresh without it loads nothing.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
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
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.LinearLayoutCompat.LayoutParams;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.view.ViewCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.football.pandahaus.FutbolPlayerDetailsActivity;
import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.LeagueNewsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.TeamDashboardDetailsActivity;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.TeamNewsActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adapter.DashboardTeamsListAdapterSmall;
import cy.axiasoft.android.football.pandahaus.adapter.MatchesListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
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
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks2.LeagueFixturesTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamMatchesTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamPlayersTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.HtmlImageGetter;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.CustomLinearSnapHelper;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.TextSliderView;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;
import cy.axiasoft.android.r360.coreimageslider.Tricks.ViewPagerEx;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class StatsFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnClickListener, DashboardTeamsListAdapterSmall.TeamSelectedListener {
    /**
     * Log tag; refreshCurrentFragment logs load failures under it.
     */
    public static final String TAG = StatsFragment.class.getSimpleName();
    final DecimalFormat decimalFormat = new DecimalFormat("#0.0#");
    private final List<Integer> selectedIds = new ArrayList<>();
    @BindView(R.id.coreimageslider_slider_image)
    SimpleDraweeView coreimageslider_slider_image;
    @BindView(R.id.combine_banners_wrapper)
    View combine_banners_wrapper;
    @BindView(R.id.combine_team_banners_wrapper)
    CardView combine_team_banners_wrapper;
    @BindView(R.id.sliding_images_wrapper)
    View sliding_images_wrapper;
    @BindView(R.id.slider)
    SliderLayout mDemoSlider;
    @BindView(R.id.system_ad)
    View system_ad;
    @BindView(R.id.ad_card_view)
    View ad_card_view;
    @BindView(R.id.ad_container)
    View ad_container;
    @BindView(R.id.search_cancel)
    View search_cancel;
    @BindView(R.id.search)
    View search;
    @BindView(R.id.search_text)
    EditText search_text;
    @BindView(R.id.team_management)
    TextView team_management;
    @BindView(R.id.swipyrefreshlayout)
    SwipeRefreshLayout swipyrefreshlayout;
    @BindView(R.id.teams_recycler)
    RecyclerView teams_recycler;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.news_wrapper)
    View news_wrapper;
    @BindView(R.id.news_content)
    LinearLayoutCompat news_content;
    @BindView(R.id.team_chat_content)
    LinearLayoutCompat team_chat_content;
    @BindView(R.id.league_news_wrapper)
    View league_news_wrapper;
    @BindView(R.id.league_news_content)
    LinearLayoutCompat league_news_content;
    @BindView(R.id.league_fixtures_wrapper)
    View league_fixtures_wrapper;
    @BindView(R.id.league_fixtures_content)
    LinearLayoutCompat league_fixtures_content;
    /**
     * Created only in the LeaguesLoadTask callback of onActivityCreated, so it stays null for a
     * while after the views exist; setTeam and both search paths check it before use.
     */
    DashboardTeamsListAdapterSmall teamsAdapter;
    /**
     * The team whose dashboard is on screen. onCreate and onActivityCreated restore it from saved
     * state or arguments, and setTeam replaces it. Every show method compares its team argument
     * with it through equals, so a result started for an earlier team is dropped.
     */
    FutbolBaseTeam team;
    /**
     * Horizontal one-row grid manager for the team strip, built in onCreateView and linked back to
     * teams_recycler through setRecyclerView.
     */
    FastScrollGridLayoutManager layoutManager;
    ScrollView scrollView;
    /**
     * Holds the body of whichever tab is selected; refreshTabContent empties and refills it on
     * each tab change and each data arrival.
     */
    @BindView(R.id.tab_content)
    LinearLayoutCompat tab_content;
    final ViewPagerEx.SimpleOnPageChangeListener pageListener = new ViewPagerEx.SimpleOnPageChangeListener() {

        // Reports an ad VIEW each time a TextSliderView slide comes into view, but only while the
        // fragment passes the isInteractive(), isAdded() and isHidden() checks. Other slide types are never
        // reported.
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // getCurrentSlider can return null while the slider has no items, and nothing is
            // reported for that page.
            SliderItem item = mDemoSlider.getCurrentSlider();
            if (item == null) return;

            if (item instanceof TextSliderView) {
                if (!isInteractive() || !isAdded() || isHidden()) return;

                // The report carries the slide's own item and request ids, with the host activity
                // as context. The team's external id goes to addTimestamp and its first external
                // league id to setDuration.
                AdReport adReport = new AdReport(getHostActivity());
                adReport.setItemId(item.getItemId());
                adReport.setRequestId(item.getRequestId());
                adReport.setType(AdEventType.VIEW);
                adReport.setPlacement(AdPlacement.TEAM_MAIN_BANNER);
                FutbolBaseTeam team1 = team;
                // Without a team the report is still sent, only without the team and league
                // values; a team whose league id list is null or empty skips setDuration.
                if (team1 != null) {
                    adReport.addTimestamp(team1.getExternalId());
                    if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                        adReport.setDuration(team.getExternalLeagueIds().get(0));
                    }
                }
                AdReporter.report(adReport);
            }
        }
    };
    /**
     * League list from LeaguesLoadTask. While it is null, loadTeamContent starts neither league
     * news nor league fixtures, so those sections keep their loading views.
     */
    List<FutbolLeague> leagues = null;
    /**
     * Index of the selected tab, set in onTabSelected; the positions follow the order in which
     * onCreateView adds the tabs.
     */
    int selectedTab = 0;
    /**
     * Kept so cancelLoadTasks can stop it; assigned only when the team has an ads room for the app
     * language.
     */
    LoadAdsTask adsLoadTask = null;
    /**
     * One ad chosen at random from the loaded banner threads. loadTeamContent clears it before
     * each load, and loadAdBanner hides the banner while it is null.
     */
    Post2 adThread = null;
    /**
     * Team news posts; null until the loader returns at least one post, and showTeamNews hides its
     * section while it is null or empty.
     */
    List<Post2> newsThreads = null;
    /**
     * League news posts, handled the same way by showLeagueNews.
     */
    List<Post2> leagueNewsThreads = null;
    private androidx.collection.ArrayMap<String, String> stringMap = new androidx.collection.ArrayMap<>();
    private androidx.collection.ArrayMap<String, String> secondaryStringMap = new androidx.collection.ArrayMap<>();
    /**
     * The next five fields are filled by task callbacks and read by refreshTabContent and
     * showLeagueFixtures, partly through the getters. loadTeamContent resets them to null, and
     * standingsData to a new empty list, before starting new tasks.
     */
    private ArrayList<FutbolMatch> matches;
    private ArrayList<FutbolTeamStandings> standings;
    private ArrayList<FutbolMatch> leagueMatches;
    /**
     * Only the shown team's own rows, pulled out of every league table in the standings callback;
     * tab 0 draws one summary card per row that has a league.
     */
    private ArrayList<FutbolTeamStandingsData> standingsData = new ArrayList<>();
    /**
     * First match in list order dated today or later, chosen in the matches callback.
     */
    private FutbolMatch nextMatch = null;
    /**
     * Task handles kept so cancelLoadTasks can cancel them; each load replaces them with new
     * tasks.
     */
    private MessageLoader newsTask, leagueNewsTask;
    private TeamMatchesTask matchesStandingsTask;
    private TeamPlayersTask playersTask;
    private LeagueFixturesTask leagueMatchesTask;
    /**
     * Null means the squad is still loading and tab 3 shows a spinner. An empty list, which is
     * also what onPlayersFailed stores, shows the no-data message instead.
     */
    private List<FutbolPlayer> players = null;
    /**
     * Tracks registration of refreshReceiver with LocalBroadcastManager from onResume until
     * onDestroy.
     */
    private boolean receiverRegistered = false;
    /**
     * Runs on the REFRESH_STATS_TEAMS local broadcast. It only re-selects the active team from
     * AppPreferences, with forTeamProfile true so the strip selection moves as well; it starts no
     * reload of its own.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive while the fragment has no host, and then setTeam would
            // change nothing anyway.
            if (getHostActivity() == null)
                return;

            setTeam(AppPreferences.getActiveTeam(), true);
        }
    };

    /**
     * Shows today's and later fixtures of the team's league. The null swipyrefreshlayout check
     * covers calls made before views are bound in onCreateView. The team check drops results for a team that
     * is no longer shown.
     */
    private void showLeagueFixtures(final FutbolBaseTeam team, final FutbolLeague league) {
        if (swipyrefreshlayout == null)
            return;
        if (this.team == null || !this.team.equals(team)
                )
            return;

        // A null league hides the whole fixtures section instead of drawing an empty card.
        if (league == null) {
            league_fixtures_wrapper.setVisibility(View.GONE);
            return;
        }

        league_fixtures_content.removeAllViews();

        // Card layout: a header row reused from simple_room_item, a separator, then the fixture
        // rows, all inside card_content.
        View card = View.inflate(getHostActivity(), R.layout.dashboard_card_container, null);
        final LinearLayoutCompat card_content = card
                .findViewById(R.id.card_content);

        View header = View.inflate(getHostActivity(),
                R.layout.simple_room_item, null);
        TextView open_chat = header
                .findViewById(R.id.open_chat);
        open_chat.setText(R.string.see_all);
        open_chat.setVisibility(View.VISIBLE);
        header.findViewById(R.id.media_points_wrapper).setVisibility(View.GONE);

        TextView news_source = header
                .findViewById(R.id.news_source);
        TextView titleView = header
                .findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(league.getCountryAndName());
        news_source.setText(R.string.league_fixtures);
        news_source.setTextColor(-15066082);

        open_chat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHostActivity(),
                        LeagueDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", league.getId());
                intent.putExtra("currentItem", 1);
                startActivity(intent);
            }
        });
        card_content.addView(header);

        addSeparator(card_content);
        Date now = new Date();
        // The limit is checked before each row and breaks only when the count exceeds it, so up to
        // six rows appear: after the sixth row, matches is 6 and 6 > 5 stops the loop.
        int maxFixturesToShow = 5;

        if (leagueMatches != null && leagueMatches.size() > 0) {
            // This local count shadows the matches field and counts rows actually added, not list
            // entries.
            int matches = 0;
            for (int i = 0; i < leagueMatches.size(); i++) {
                if (matches > maxFixturesToShow)
                    break;

                final FutbolMatch item = leagueMatches.get(i);
                // Keeps matches dated today, even one whose kickoff has passed, plus any later
                // match; a match yesterday is skipped while one this morning is shown. Rows follow
                // leagueMatches in the order delivered.
                if (!DateUtils.isToday(item.getDate().getTime()) && !item.getDate().after(now))
                    continue;

                View view = View.inflate(getHostActivity(),
                        R.layout.simple_match_item, null);
                view.setBackgroundColor(16777215);
                bindMatchCard(view, item, team);
                card_content.addView(view);
                matches++;
            }

            // Every entry was in the past, so the card gets the no-data text under its header.
            if (matches <= 0)
                addInfoText(card_content, R.string.no_match_data, 0);
        } else {
            addInfoText(card_content, R.string.no_match_data, 0);
        }

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        league_fixtures_content.addView(card, layoutParams);
    }

    /**
     * Draws the league news card under the same two guards as showLeagueFixtures. A null league or
     * no posts hides the section; otherwise a header with the league's country and name and a
     * see-all link is followed by one collapsed thread per post.
     */
    private void showLeagueNews(final FutbolBaseTeam team, FutbolLeague league) {
        if (swipyrefreshlayout == null)
            return;

        if (this.team == null || !this.team.equals(team)
                )
            return;

        if (league == null || leagueNewsThreads == null || leagueNewsThreads.size() <= 0) {
            league_news_wrapper.setVisibility(View.GONE);
            return;
        }

        league_news_content.removeAllViews();
        league_news_wrapper.setVisibility(View.VISIBLE);

        View card = View.inflate(getHostActivity(), R.layout.dashboard_card_container, null);
        final LinearLayoutCompat card_content = card
                .findViewById(R.id.card_content);

        View header = View.inflate(getHostActivity(),
                R.layout.simple_room_item, null);

        TextView open_chat = header
                .findViewById(R.id.open_chat);
        open_chat.setText(R.string.see_all);
        open_chat.setVisibility(View.VISIBLE);
        header.findViewById(R.id.media_points_wrapper).setVisibility(View.GONE);

        TextView news_source = header
                .findViewById(R.id.news_source);

        TextView titleView = header
                .findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(league.getCountryAndName());
        news_source.setText(R.string.latest_news);
        news_source.setTextColor(-15066082);
        open_chat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getHostActivity(),
                        LeagueNewsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", StatsFragment.this.team.getId());
                // The team object is cached under team_ plus its id, the same id that goes into
                // the intent extra.
                R360Application.putCached("team_" + StatsFragment.this.team.getId(), StatsFragment.this.team);
                startActivity(intent);
            }
        });
        card_content.addView(header);

        addSeparator(card_content);

        // The separator is skipped after the last post: three posts give header, separator, post,
        // separator, post, separator, post.
        for (int i = 0; i < leagueNewsThreads.size(); i++) {
            final Post2 item = leagueNewsThreads.get(i);

            final View view = View.inflate(getHostActivity(),
                    R.layout.team_forum_thread_item_layout_new_collapsed, null);

            bindForumThread(view, item, team);
            card_content.addView(view);
            if (i != leagueNewsThreads.size() - 1)
                addSeparator(card_content);
        }

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        league_news_content.addView(card, layoutParams);
    }

    /**
     * Fills one simple_match_item row of the league fixtures card: both team names and logos, a
     * centre label showing the score, a postponed abbreviation or a kickoff time, and a highlights
     * icon.
     */
    private void bindMatchCard(View result, final FutbolMatch item, FutbolBaseTeam team) {
        final View clickable = result.findViewById(R.id.click_wrapper);
        final ImageView home_team_image = result
                .findViewById(R.id.home_team_image);
        final ImageView away_team_image = result
                .findViewById(R.id.away_team_image);
        final TextView home_team_name = result
                .findViewById(R.id.home_team_name);
        final TextView away_team_name = result
                .findViewById(R.id.away_team_name);
        final TextView match_score = result
                .findViewById(R.id.match_score);

        final View right_icon = result
                .findViewById(R.id.right_icon);

        home_team_name.setText(item.getHomeTeam().getName());
        away_team_name.setText(item.getAwayTeam().getName());

        home_team_name.setText(item.getHomeTeam().getName());
        away_team_name.setText(item.getAwayTeam().getName());

        AppUtils.loadFutbolTeamLogo(getHostActivity(), item.getHomeTeam(), home_team_image, true);
        AppUtils.loadFutbolTeamLogo(getHostActivity(), item.getAwayTeam(), away_team_image, true);

        // Label choice in order: a played or ongoing match shows the score in black; a postponed
        // one shows the abbreviation; otherwise --- stays unless getTime is non-null, and then
        // getDate goes through DateText.formatTime. Both of the last two use dark gray.
        if (item.isPlayedOrOngoing()) {
            match_score.setText(item.getScoreText());
            match_score.setTextColor(Color.BLACK);
        } else if (item.isPostponed()) {
            match_score.setText(getHostActivity().getResources().getString(R.string.postponed_abbr));
            match_score.setTextColor(Color.DKGRAY);

        } else {
            match_score.setText("---");
            if (item.getTime() != null) {
                match_score.setText(DateText.formatTime(getHostActivity(), item.getDate()));
            }
            match_score.setTextColor(Color.DKGRAY);
        }
        // With more than one highlight a chooser menu opens, and a pick with a key and a
        // FutbolMatchVideoHighlight opens that clip; with one highlight, the first opens directly.
        if (item.hasVideoHighlights()) {
            right_icon.setVisibility(View.VISIBLE);
            right_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getMatchVideoHighlights().getCount() > 1)
                        ActionMenus.videoHighlightsMenu(getHostActivity(), item.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                            @Override
                            public void onItemClick(QuickAction action) {
                                if (action.getKey() == null) return;

                                if (action.getHighlight() != null && action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                    AppUtils.openVideoHighlight(getHostActivity(), (FutbolMatchVideoHighlight) action.getHighlight());
                                }
                            }
                        }).showDialog(getHostActivity().getSupportFragmentManager());
                    else
                        AppUtils.openVideoHighlight(getHostActivity(), item.getMatchVideoHighlights().getFirstHighlight());
                }
            });
        } else
            right_icon.setVisibility(View.GONE);

        clickable.setOnClickListener(this);
        // A row tap fetches the full match with MatchTask and caches it under match_ plus the id,
        // or caches the row's own match when the fetch yields null. Both branches cache before
        // match details open for that id.
        clickable.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                MatchTask asyncTask = new MatchTask(
                        getHostActivity(), item.getId(), false, new MatchTask.MatchCallback() {

                    @Override
                    public void onMatchLoaded(FutbolMatch match) {
                        if (match != null)
                            R360Application.putCached("match_" + item.getId(), match);
                        else {
                            R360Application.putCached("match_" + item.getId(), item);
                        }
                        AppUtils.openMatchDetailsWithNew(
                                getHostActivity(), item.getId(), true);
                    }
                });
                asyncTask.start();
            }
        });
    }

    /**
     * Fills the standings summary card for one league row of the shown team: position with a #
     * prefix, league name, points, win, draw and loss totals, and a donut chart. A row without a
     * league shows the no-data view instead.
     */
    private void bindStandingsCard(View item, final FutbolTeamStandingsData data, final FutbolBaseTeam team) {

        final TextView league_name = item.findViewById(R.id.league_name);
        final TextView no_data_wrapper = item.findViewById(R.id.no_data_wrapper);
        final View league_data_wrapper = item.findViewById(R.id.league_data_wrapper);
        final TextView points_total = item.findViewById(R.id.points_total);

        final PieChart chart = item.findViewById(R.id.chart_games_played);

        final TextView position = item.findViewById(R.id.league_position);

        final TextView wins = item.findViewById(R.id.wins_total);
        final TextView draws = item.findViewById(R.id.draws_total);
        final TextView losses = item.findViewById(R.id.losses_total);

        if (data.getLeague() != null) {
            position.setText("#" + data.getPosition());
            league_name.setText(data.getLeague().getDisplayText());

            league_data_wrapper.setVisibility(View.VISIBLE);
            no_data_wrapper.setVisibility(View.GONE);

            points_total.setText(data.getTotalPoints() + "");

            chart.setUsePercentValues(false);
            chart.getDescription().setEnabled(false);
            chart.setDrawEntryLabels(false);
            chart.setDragDecelerationFrictionCoef(0.95f);

            String played_cap = "" + data.getGamesPlayedTotal();
            String games_cap = getResources().getString(R.string.games_l_played_cap);
            // The centre text puts games played above the caption, with the count drawn 3.2 times
            // larger and the rest at normal size in gray. For 34 games the first span covers
            // characters 0 to 2, and the caption span starts at 2, newline included.
            SpannableString s = new SpannableString(played_cap + "\n" + games_cap);
            s.setSpan(new RelativeSizeSpan(3.20f), 0, played_cap.length(), 0);
            s.setSpan(new RelativeSizeSpan(1f), played_cap.length(), s.length(), 0);
            s.setSpan(new ForegroundColorSpan(Color.GRAY), played_cap.length(), s.length(), 0);
            chart.setCenterText(s);

            chart.setCenterTextColor(Color.DKGRAY);

            chart.setDrawHoleEnabled(true);
            chart.setHoleColor(Color.WHITE);

            chart.setTransparentCircleColor(Color.WHITE);
            chart.setTransparentCircleAlpha(110);

            // A hole radius of 92 percent leaves a thin ring, and a transparent circle radius of 0
            // removes the second ring.
            chart.setHoleRadius(92f);
            chart.setTransparentCircleRadius(0f);

            chart.setDrawCenterText(true);

            chart.setRotationAngle(0);
            chart.setRotationEnabled(false);
            chart.setHighlightPerTapEnabled(true);

            Legend l = chart.getLegend();
            l.setEnabled(false);

            ArrayList<PieEntry> values = new ArrayList<>();
            PieEntry played = new PieEntry(data.getGamesPlayedTotal());
            PieEntry won = new PieEntry(data.getWinTotal());
            PieEntry lost = new PieEntry(data.getLostTotal());
            PieEntry drawn = new PieEntry(data.getDrawTotal());

            // Three slices are drawn in won, lost, drawn order, and the colors list is matched to
            // them by position, so reordering entries also needs reordering colors. Slices are
            // relative: 10 won, 5 lost, 5 drawn gives a half and two quarters.
            values.add(won);
            values.add(lost);
            values.add(drawn);

            PieDataSet dataSet = new PieDataSet(values, "GAMES");
            dataSet.setDrawIcons(false);

            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);

            ArrayList<Integer> colors = new ArrayList<>();

            colors.add(-16742657);
            colors.add(-65452);
            colors.add(-1134319);
            dataSet.setColors(colors);
            PieData data1 = new PieData(dataSet);
            data1.setDrawValues(false);

            // highlightValues(null) clears any slice selected under earlier data before the redraw
            // and the 1400 ms Y animation.
            chart.setData(data1);
            chart.highlightValues(null);
            chart.invalidate();
            chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            wins.setText(data.getWinTotal() + "");
            draws.setText(data.getDrawTotal() + "");
            losses.setText(data.getLostTotal() + "");

            ArrayList<BarEntry> yVals = new ArrayList<>();
            BarEntry entry = new BarEntry(0, new float[]{-data.getGoalsAgainstTotal(), data.getGoalsScoredTotal()});
            yVals.add(entry);

        } else {
            no_data_wrapper.setVisibility(View.VISIBLE);
            league_data_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the overview tab's match carousel on a freshly inflated matches_list_horizontal view:
     * one match per page with PagerSnapHelper, a MatchesListAdapter holding the whole list, and a
     * first scroll to the chosen match. See all switches to the fixtures tab.
     */
    private void bindMatchesHorizontalList(View card, ArrayList<FutbolMatch> matches, FutbolBaseTeam team) {
        final View error = card.findViewById(R.id.error);
        final TextView error_text = card
                .findViewById(R.id.id_error_text);
        final RecyclerView recycler = card
                .findViewById(R.id.teams_recycler);

        final TextView see_all = card
                .findViewById(R.id.see_all);

        recycler.setHasFixedSize(true);
        // Each call receives a newly inflated recycler from refreshTabContent, so this decoration
        // is added to it once.
        recycler.addItemDecoration(new SpacingItemDecoration2(getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp)));

        final FastScrollGridLayoutManager layoutManager = new FastScrollGridLayoutManager(getHostActivity(), 1, RecyclerView.HORIZONTAL, false);

        layoutManager.setRecyclerView(recycler);
        recycler.setLayoutManager(layoutManager);

        androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
        snapHelper.attachToRecyclerView(recycler);

        final MatchesListAdapter mAdapter = new MatchesListAdapter(getHostActivity());
        recycler.setAdapter(mAdapter);

        // Starts from the last index; an empty list gives -1, clamped to 0, though
        // refreshTabContent calls this only with a non-empty list.
        int selected_position = matches.size() - 1;

        if (selected_position < 0) selected_position = 0;
        // default to the last match, else the first one from today on
        for (int i = 0; i < matches.size(); i++) {
            FutbolMatch item = matches.get(i);
            // Example: dates yesterday, today and next week pick index 1; if all three lie in the
            // past, the scroll stays at index 2.
            if (!DateUtils.isToday(item.getDate().getTime()) && !item.getDate().after(new Date()))
                continue;

            selected_position = i;
            break;
        }

        error.setVisibility(View.INVISIBLE);
        recycler.setVisibility(View.VISIBLE);
        mAdapter.setMatches(matches, true);
        recycler.scrollToPosition(selected_position);
        see_all.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Selecting tab 1 fires onTabSelected, which stores the index and redraws
                // tab_content with the fixtures list.
                tabs.getTabAt(1).select();
            }
        });

    }

    /**
     * Fills one collapsed news row from a Post2: the poster or source name, a short time-ago
     * label, the title through the forum_poster_title_simple template, a thumbnail taken from the
     * body's media or the first link, and a tap that opens that link.
     */
    private void bindForumThread(View item, final Post2 collapsed_thread, FutbolBaseTeam team) {
        final ImageView media_thumbnail = item
                .findViewById(R.id.media_thumbnail);
        final ImageView play_icon = item.findViewById(R.id.play_icon);

        final TextView news_source = item
                .findViewById(R.id.news_source);

        final TextView ago = item.findViewById(R.id.ago);
        final TextView title = item.findViewById(R.id.thread_title);

        final Contact contact = collapsed_thread.getAuthor();
        List<LinkPreview> thread_links = collapsed_thread.getLinks();

        LinkPreview link = null;

        // Only the first link is read. A non-empty site name and then a non-empty link name each
        // become the thread's source unless they equal the literal in the check, ignoring case, so
        // when both qualify the link name is kept.
        if (thread_links != null && thread_links.size() > 0) {
            link = thread_links.get(0);
            if (link.getSiteName() != null && link.getSiteName().trim().length() > 0 && !"twitter".equalsIgnoreCase(link.getSiteName().trim())) {
                collapsed_thread.setSource(link.getSiteName().trim());
            }
            if (link.getName() != null && link.getName().trim().length() > 0 && !"twitter".equalsIgnoreCase(link.getName().trim())) {
                collapsed_thread.setSource(link.getName().trim());
            }
        }

        // BbcodeParser splits the body into blocks, and the loop picks one primary media block.
        // Any YouTube block replaces the current pick, so the last one wins; attachment, image and
        // local file blocks are taken only while nothing is picked. [Image, YouTube] and [YouTube,
        // Image] both give YouTube; [Attachment, Image] gives Attachment.
        List<Post> posts = new BbcodeParser(collapsed_thread.getBody(), collapsed_thread.getTitle(),
                collapsed_thread.getMediaFiles(), true).buildBlocks();

        List<HtmlBlock> htmlBlocks = new ArrayList<>();

        Post primary_media = null;
        for (Post post : posts) {
            if (post instanceof YouTubeItem) {
                primary_media = post;

            } else if (post instanceof AttachmentBlock) {
                if (primary_media == null)
                    primary_media = post;

            } else if (post instanceof ImageBlock) {
                if (primary_media == null)
                    primary_media = post;

            } else if (post instanceof LocalFileBlock) {
                if (primary_media == null)
                    primary_media = post;

            } else if (post instanceof HtmlBlock) {
                htmlBlocks.add((HtmlBlock) post);
            }
        }

        posts.clear();
        String created = DateText.formatTimeAgoShort(item.getContext(),
                collapsed_thread.getCreatedDate(), true);
        // The name falls back from getNickname2 to the full name, and a non-null display name on
        // the first link overrides both.
        String name = contact.getNickname2();
        if (name == null) {
            name = contact.getFullName();
        }
        String news_source_text = getResources().getString(R.string.forum_poster_title_simple);
        if (link != null) {
            String fixedName = link.getDisplayName();
            if (fixedName != null)
                name = fixedName;
        }

        news_source.setText(Html.fromHtml(name.trim()));
        ago.setText(Html.fromHtml(created));

        // The HTML blocks are joined with <br/> to test whether any has text, and the title
        // template receives an empty {body} in both branches. When every block is blank, the title
        // keeps whatever the layout gave it.
        if (htmlBlocks.size() > 0) {
            int max = htmlBlocks.size();
            String finalHtml = "";
            for (int x = 0; x < max; x++) {
                HtmlBlock htmlBlock = htmlBlocks.get(x);

                if (htmlBlock.getHtml() != null && htmlBlock.getHtml().trim().length() > 0) {
                    if (finalHtml.trim().length() <= 0) {
                        finalHtml = htmlBlock.getHtml();
                    } else
                        finalHtml += "<br/>" + htmlBlock.getHtml().trim();
                }

            }

            if (finalHtml.trim().length() > 0) {
                title.setText(Html.fromHtml(news_source_text
                                .replace("{title}", collapsed_thread.getTitle() != null ? collapsed_thread.getTitle() : "(no topic)")

                                .replace("{body}", ""),

                        new HtmlImageGetter(title, getHostActivity()),
                        null));
            }

        } else {
            String body = "";

            // {title} falls back to (no topic) for a post without a title; HtmlImageGetter
            // supplies the drawables for any img tags in the template.
            title.setText(Html.fromHtml(news_source_text
                            .replace("{title}",
                                    collapsed_thread.getTitle() != null ? collapsed_thread
                                            .getTitle() : "(no topic)")

                            .replace("{body}", body),

                    new HtmlImageGetter(title, getHostActivity()),
                    null));
        }

        // Defaults before the media branches: no play overlay and an invisible thumbnail that
        // still takes its space. Each branch below turns on what it needs.
        play_icon.setVisibility(View.GONE);
        media_thumbnail.setVisibility(View.INVISIBLE);
        if (primary_media != null) {

            if (primary_media instanceof YouTubeItem) {
                YouTubeItem item2 = (YouTubeItem) primary_media;
                media_thumbnail.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadResource(play_icon, R.drawable.ic_play_circle);

                // Two thumbnail addresses built from the video id are passed, in this order, to
                // loadUriWithShapeAndFallback together with the placeholder drawable.
                String url2 = "http://img.youtube.com/vi/" + item2.getVideoId()
                        + "/hqdefault.jpg";
                String url = "http://img.youtube.com/vi/" + item2.getVideoId()
                        + "/sddefault.jpg";
                if (url2 != null) {
                    DraweeLoader.getInstance().loadUriWithShapeAndFallback(media_thumbnail,
                            100, Uri.parse(url2), Uri.parse(url), R.drawable.ic_profile_placeholder,
                            new ImageOptions());
                }
            } else if (primary_media instanceof AttachmentBlock) {
                // For attachments the block's source is cast to MediaFile. Type 2 gets the photo
                // icon overlay and type 3 none; both load the thumbnail source URL, passing null
                // when there is no thumbnail source.
                MediaFile item2 = (MediaFile) primary_media.getSource();
                if (item2.getMediaType() == 2) {
                    MediaFile2 file = item2.getThumbnailSource();
                    String url = null;
                    if (file != null)
                        url = file.getUrl();
                    DraweeLoader.getInstance().loadResource(play_icon,
                            R.drawable.ic_insert_photo);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);

                    DraweeLoader.getInstance()
                            .loadStringOrResourceWithShape(media_thumbnail, 100, url,
                                    R.drawable.ic_profile_placeholder, new ImageOptions());
                    MediaFile2 playback_file = item2.getPlaybackSource();
                    if (playback_file != null) {
                        String videoUrl = playback_file.getUrl();
                    }

                } else if (item2.getMediaType() == 3) {
                    MediaFile2 file = item2.getThumbnailSource();
                    String url = null;
                    if (file != null)
                        url = file.getUrl();
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);

                    DraweeLoader.getInstance()
                            .loadStringOrResourceWithShape(media_thumbnail, 100, url,
                                    R.drawable.ic_profile_placeholder, new ImageOptions());

                    file = item2.getPlaybackSource();
                }

            } else if (primary_media instanceof LocalFileBlock) {

                AttachedFile item2 = (AttachedFile) primary_media.getSource();
                media_thumbnail.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);
                // The icon for the file's extension is passed as the fallback resource next to the
                // file's local URI.
                int resourceId = FileTypes.getIconForExtension(FileUtils.getExtension(item2.getTitle()));
                DraweeLoader.getInstance()
                        .loadUriWithShape(item2.getLocalUri(), media_thumbnail,
                                100, resourceId, new ImageOptions());


            } else if (primary_media instanceof ImageBlock) {
                ImageBlock item2 = (ImageBlock) primary_media;

                String avatar = item2.getUrl();
                media_thumbnail.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);

                DraweeLoader.getInstance()
                        .loadImageWithShape(media_thumbnail, 100, Uri.parse(avatar),
                                R.drawable.ic_profile_placeholder, new ImageOptions());


            } else {
                play_icon.setVisibility(View.GONE);
            }
        } else {

            play_icon.setVisibility(View.GONE);
            // Without a media block, the first link's description is used as the image address; if
            // it is null, the link URL itself is used only when, lowercased, it ends in a common
            // image extension. PHOTO.JPG matches .jpg and the original-case URL is loaded; a blank
            // result loads the placeholder.
            if (link != null) {
                String avatar = link.getDescription();
                if (avatar == null) {
                    String url = link.getUrl() != null && link.getUrl().trim().length() > 0 ? link.getUrl().toLowerCase() : "";

                    boolean is_image = url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png")
                            || url.endsWith(".gif") || url.endsWith(".webp");

                    avatar = is_image ? link.getUrl() : null;
                }
                if (avatar != null && avatar.trim().length() > 0) {
                    DraweeLoader.getInstance().loadImageWithShape(media_thumbnail,
                            100, Uri.parse(avatar), R.drawable.ic_profile_placeholder, new ImageOptions());
                    media_thumbnail.setVisibility(View.VISIBLE);
                } else {
                    play_icon.setVisibility(View.GONE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance()
                            .loadStringOrResourceWithShape(media_thumbnail, 100, null,
                                    R.drawable.ic_profile_placeholder, new ImageOptions());
                }

                // A link accepted by AppUtils.isYoutubeUrl adds the play overlay on top of
                // whichever image was chosen.
                if (AppUtils.isYoutubeUrl(link.getUrl())) {
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.ic_play_circle);
                }
            } else {
                play_icon.setVisibility(View.GONE);
                media_thumbnail.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance()
                        .loadStringOrResourceWithShape(media_thumbnail, 100, null,
                                R.drawable.ic_profile_placeholder, new ImageOptions());
            }

        }

        final LinkPreview clickLink = link;

        // Taps need the first link with a non-null category and URL; otherwise the row ignores
        // them. A URL accepted by isYoutubeUrl with a non-blank extracted id opens
        // YouTubePlayerActivity with a slide transition, and every other URL opens in a custom
        // tab.
        item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickLink == null || clickLink.getCategory() == null)
                    return;

                String url = clickLink.getUrl();
                if (url == null)
                    return;

                if (AppUtils.isYoutubeUrl(url)) {

                    String videoToken = AppUtils.extractVideoId(url);
                    if (videoToken != null && videoToken.trim().length() > 0) {
                        String packageName = getHostActivity().getPackageName();

                        // The component name is the package name plus the activity's simple class
                        // name, so it resolves only if that activity lives directly in the app's
                        // package.
                        String activity_class = packageName + "."
                                + YouTubePlayerActivity.class.getSimpleName();

                        Intent intent = new Intent();
                        intent.setPackage(packageName);

                        intent.putExtra("youtubeToken",
                                videoToken);
                        intent.setComponent(new ComponentName(packageName, activity_class));
                        startActivity(intent);
                        getHostActivity().overridePendingTransition(
                                R.anim.slide_left_reveal,
                                R.anim.slide_left_hide);
                        return;

                    }
                }

                AppUtils.openUrlInCustomTab(getHostActivity(), url);
            }
        });
    }

    /**
     * Fills a top_scorer_player_item row: name, photo, shirt number, nationality in the position
     * field and goal count, with the team logo hidden. A tap caches the player under player_ plus
     * id and starts FutbolPlayerDetailsActivity for a result, which onActivityResult passes to the
     * superclass.
     */
    private void bindPlayerItem(final View item, final FutbolPlayer player, FutbolBaseTeam team) {
        final View root = item.findViewById(R.id.click_wrapper);

        final ImageView player_image = item
                .findViewById(R.id.player_image);
        final TextView player_number = item
                .findViewById(R.id.player_number);
        final TextView player_name = item
                .findViewById(R.id.player_name);
        final TextView player_position = item
                .findViewById(R.id.player_position);
        final TextView player_goals = item
                .findViewById(R.id.player_goals);
        final ImageView team_logo = item
                .findViewById(R.id.team_image);

        team_logo.setVisibility(View.GONE);

        player_name.setText(player.getDisplayName());

        AppUtils.loadPlayerImage(getHostActivity(), player, player_image, true);
        player_number.setText(player.getNumber());
        root.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                R360Application.putCached("player_" + player.getId(), player);
                Intent intent = new Intent(getHostActivity(),
                        FutbolPlayerDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", player.getId());
                StatsFragment.this.startActivityForResult(intent, 63);
            }
        });
        player_position.setText(player.getNationality());
        player_goals.setText(player.getGoals() + "");
    }

    /**
     * Fills one fixtures tab row from the shown team's side: the opponent's name and logo, H. or
     * A. for where the shown team plays, league, date, a colored score or status, a highlights
     * icon and a tap that opens match details.
     */
    private void bindMatchListItem(final View newsItem, final FutbolMatch match, final FutbolBaseTeam team) {
        final View root2 = newsItem.findViewById(R.id.click_wrapper);

        final View team_wrapper = newsItem
                .findViewById(R.id.home_team_wrapper);

        final ImageView team_image = newsItem
                .findViewById(R.id.home_team_image);
        final TextView team_name = newsItem
                .findViewById(R.id.home_team_name);
        final TextView home_away = newsItem
                .findViewById(R.id.home_away);
        final TextView match_league = newsItem
                .findViewById(R.id.match_league);

        final TextView match_date = newsItem
                .findViewById(R.id.match_date);
        final TextView match_score = newsItem
                .findViewById(R.id.match_score);
        final View right_icon = newsItem
                .findViewById(R.id.right_icon);
        match_league.setText(match.getLeague().getDisplayText());

        boolean ours = false;
        // A placeholder logo from an empty FutbolBaseTeam goes in first, so a match where the
        // shown team is on neither side still shows an image.
        AppUtils.loadTeamLogo(getHostActivity(), new FutbolBaseTeam(), team_image, true);

        // Sides are matched by comparing team.getExternalId() with the home and away ids; ours is
        // true only when the shown team plays at home.
        if (team.getExternalId().equals(match.getHomeTeam().getId())) {
            home_away.setText("H.");
            team_name.setText(match.getAwayTeam().getName());
            AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getAwayTeam(), team_image, true);
            ours = true;
        } else if (team.getExternalId().equals(match.getAwayTeam().getId())) {
            home_away.setText("A.");
            team_name.setText(match.getHomeTeam().getName());
            AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getHomeTeam(), team_image, true);
        }

        if (match.getDate() != null) {
            match_date.setText(DateText.formatDate(getHostActivity(), match.getDate(), false));
            match_date.setVisibility(View.VISIBLE);
        } else {
            match_date.setVisibility(View.INVISIBLE);
        }
        // Defaults for unplayed matches: ---- in draw color. A postponed match replaces the text
        // with the abbreviation, and a non-null getTime replaces it with the time formatted from
        // getDate, both keeping that color.
        match_score.setText("----");
        match_score.setTextColor(androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.draw_color));

        // Colors follow the shown team's result: equal scores use draw color. At home, 2-1 gives
        // win color; away, 2-1 gives lost color and 1-2 gives win color. A team on neither side is
        // colored like the away team, since ours stays false.
        if (match.isPlayedOrOngoing()) {

            match_score.setText(match.getScoreText());

            if (match.getHomeTeamScore() == match.getAwayTeamScore()) {
                match_score.setTextColor(androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.draw_color));


            } else if (match.getHomeTeamScore() < match.getAwayTeamScore()) {
                if (ours) {
                    match_score.setTextColor(androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.lost_color));
                } else {
                    match_score.setTextColor(androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.win_color));
                }
            } else if (match.getHomeTeamScore() > match.getAwayTeamScore()) {
                if (ours) {
                    match_score.setTextColor(androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.win_color));
                } else {
                    match_score.setTextColor(androidx.core.content.ContextCompat.getColor(getHostActivity(), R.color.lost_color));
                }
            }

        } else if (match.isPostponed()) {
            match_score.setText(getResources().getString(R.string.postponed_abbr));

        } else {
            if (match.getTime() != null) {
                match_score.setText(DateText.formatTime(getHostActivity(), match.getDate()));
            }

        }

        // Same chooser as in bindMatchCard: the menu for more than one highlight, otherwise the
        // first highlight directly.
        View.OnClickListener highlightsClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (match.getMatchVideoHighlights().getCount() > 1)
                    ActionMenus.videoHighlightsMenu(getHostActivity(), match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction action) {
                            if (action.getKey() == null) return;

                            if (action.getHighlight() != null && action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                AppUtils.openVideoHighlight(getHostActivity(), (FutbolMatchVideoHighlight) action.getHighlight());
                            }
                        }
                    }).showDialog(getHostActivity().getSupportFragmentManager());
                else
                    AppUtils.openVideoHighlight(getHostActivity(), match.getMatchVideoHighlights().getFirstHighlight());
            }
        };

        if (match.hasVideoHighlights()) {
            right_icon.setOnClickListener(highlightsClickListener);
            right_icon.setVisibility(View.VISIBLE);
        } else
            right_icon.setVisibility(View.GONE);

        // Same load-then-cache flow as bindMatchCard, caching the row's match when MatchTask
        // returns null.
        root2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                MatchTask asyncTask = new MatchTask(
                        getHostActivity(), match.getId(), false, new MatchTask.MatchCallback() {

                    @Override
                    public void onMatchLoaded(FutbolMatch match2) {

                        if (match2 != null)
                            R360Application.putCached("match_" + match.getId(), match2);
                        else
                            R360Application.putCached("match_" + match.getId(), match);

                        AppUtils.openMatchDetailsWithNew(
                                getHostActivity(), match.getId(), true);
                    }
                });
                asyncTask.start();
            }
        });
    }

    /**
     * Fills one league table row. Every stat column starts as -, so a team without standings data
     * still shows a full row; the shown team's row gets a different header background, matched by
     * its external id against the row's id.
     */
    private void bindTeamStandingRow(View teamItem, final FutbolTeam item, FutbolBaseTeam team) {

        final View header = teamItem.findViewById(R.id.team_header);

        final View root = teamItem.findViewById(R.id.click_wrapper);

        final TextView position = teamItem.findViewById(R.id.position);
        final ImageView team_image = teamItem.findViewById(R.id.team_image);
        final TextView team_name = teamItem
                .findViewById(R.id.team_name);
        final TextView pl = teamItem.findViewById(R.id.pl);
        final TextView w = teamItem.findViewById(R.id.w);
        final TextView d = teamItem.findViewById(R.id.d);
        final TextView l = teamItem.findViewById(R.id.l);
        final TextView plus_minus = teamItem
                .findViewById(R.id.plus_minus);
        final TextView gd = teamItem.findViewById(R.id.gd);
        final TextView pts = teamItem.findViewById(R.id.pts);

        AppUtils.loadFutbolTeamLogo(getHostActivity(), item, team_image, true);

        final FutbolTeamStandingsData standings = item.getStandings();

        position.setText("#");
        team_name.setText(item.getName());
        pl.setText("-");
        w.setText("-");
        d.setText("-");
        l.setText("-");
        plus_minus.setText("-");
        gd.setText("-");
        pts.setText("-");
        if (standings != null) {
            position.setText(standings.getPosition() + "");
            pl.setText(standings.getGamesPlayedTotal() + "");
            w.setText(standings.getWinTotal() + "");
            d.setText(standings.getDrawTotal() + "");
            l.setText(standings.getLostTotal() + "");
            plus_minus.setText(standings.getGoalsScoredTotal() + "-" + standings.getGoalsAgainstTotal());

            String temp_diff = standings.getGoalDifference();
            // Any + is removed from the goal difference, so +7 shows as 7 and -3 stays -3.
            gd.setText((temp_diff != null ? temp_diff.replace("+", "") : temp_diff) + "");
            pts.setText(standings.getTotalPoints() + "");
        }
        header.setBackgroundColor(16777215);
        if (team != null && team.getExternalId().equals(item.getId())) {
            header.setBackgroundColor(-2557264);
        }
        root.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A row tap loads the full team with TeamLoadTask. If its core team has an id,
                // TeamLoadTask2 loads that base team and the FutbolTeam and external id are
                // attached to it; otherwise the base team built here is used. Either way it is
                // cached under team_ plus getAvailebleId and TeamDetailsActivity opens for a
                // result.
                TeamLoadTask requestTask = new TeamLoadTask(
                        getHostActivity(), item.getId(),
                        new TeamLoadTask.TeamCallback() {

                            @Override
                            public void onTeamLoaded(final FutbolTeam team) {

                                // The fragment may have lost its host while the load ran, and no
                                // intent can be built without one.
                                if (getHostActivity() == null) return;

                                FutbolBaseTeam baseTeam = team.getCoreTeam();
                                if (baseTeam == null)
                                    baseTeam = new FutbolBaseTeam();

                                baseTeam.setFutbolTeam(team);
                                baseTeam.setExternalId(team.getId());
                                if (baseTeam.getId() != null) {
                                    TeamLoadTask2 asyncTask2 = new TeamLoadTask2(
                                            getHostActivity(), true, baseTeam.getId(), new TeamLoadTask2.TeamCallback() {

                                        @Override
                                        public void onTeamLoaded(FutbolBaseTeam baseTeam2) {

                                            baseTeam2.setFutbolTeam(team);
                                            baseTeam2.setExternalId(team.getId());
                                            R360Application.putCached("team_" + baseTeam2.getAvailebleId(), baseTeam2);
                                            Intent intent = new Intent(getHostActivity(),
                                                    TeamDetailsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", baseTeam2.getAvailebleId());
                                            StatsFragment.this.startActivityForResult(intent, 59);

                                        }
                                    });
                                    asyncTask2.start();
                                } else {
                                    R360Application.putCached("team_" + baseTeam.getAvailebleId(), baseTeam);
                                    Intent intent = new Intent(getHostActivity(),
                                            TeamDetailsActivity.class);
                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", baseTeam.getAvailebleId());
                                    StatsFragment.this.startActivityForResult(intent, 59);
                                }

                            }
                        });
                requestTask.setQuiet(false);
                requestTask.start();

            }
        });

    }

    /**
     * Draws the fans chat card from the team's chat room for the app language. A null team, or one
     * with neither chat room nor forum, hides the section; only the chat room gets a row, so a
     * team with a forum and no chat room shows an empty card.
     */
    private void showTeamChat(final FutbolBaseTeam team) {

        if (team == null) {
            team_chat_content.setVisibility(View.GONE);
            return;
        }

        final Room fans_chat = team.getChatRoom(R360Application.getLanguage());
        final Room forum = team.getForum(R360Application.getLanguage());

        if (fans_chat == null && forum == null) {
            team_chat_content.setVisibility(View.GONE);
            return;
        }
        team_chat_content.removeAllViews();

        team_chat_content.setVisibility(View.VISIBLE);

        View card = View.inflate(getHostActivity(), R.layout.dashboard_card_container, null);
        LinearLayoutCompat card_content = card
                .findViewById(R.id.card_content);

        if (fans_chat != null) {
            final View entity_item = View.inflate(getHostActivity(),
                    R.layout.simple_room_item, null);
            View right_icon = entity_item.findViewById(R.id.open_chat);
            right_icon.setVisibility(View.VISIBLE);
            final ImageView thumbnail = entity_item.findViewById(R.id.media_thumbnail);
            final TextView news_source = entity_item
                    .findViewById(R.id.news_source);
            final TextView title = entity_item.findViewById(R.id.title);
            title.setText(team.getName());
            news_source.setText("Fans Chat");
            AppUtils.loadTeamLogo(getHostActivity(), team, thumbnail, true);
            // The open_chat button, not the whole row, opens the conversation.
            right_icon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.openConversation(getHostActivity(),
                            fans_chat, null);
                }
            });

            card_content.addView(entity_item);
        }

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        team_chat_content.addView(card, layoutParams);
    }

    /**
     * Team news card, guarded like the league sections: hidden when no posts arrived, otherwise a
     * header with the team logo and a see-all link to TeamNewsActivity, then each post as a
     * collapsed thread with separators only between posts.
     */
    private void showTeamNews(final FutbolBaseTeam team) {

        if (swipyrefreshlayout == null)
            return;
        if (this.team == null || !this.team.equals(team)
                )
            return;

        if (newsThreads == null || newsThreads.size() <= 0) {
            news_wrapper.setVisibility(View.GONE);
            return;
        }

        news_content.removeAllViews();
        news_wrapper.setVisibility(View.VISIBLE);

        View card = View.inflate(getHostActivity(), R.layout.dashboard_card_container, null);
        final LinearLayoutCompat card_content = card
                .findViewById(R.id.card_content);

        View header = View.inflate(getHostActivity(),
                R.layout.simple_room_item, null);

        TextView open_chat = header
                .findViewById(R.id.open_chat);
        open_chat.setText(R.string.see_all);
        open_chat.setVisibility(View.VISIBLE);

        final ImageView media_thumbnail = header
                .findViewById(R.id.media_thumbnail);
        final TextView news_source = header
                .findViewById(R.id.news_source);

        final TextView title = header
                .findViewById(R.id.title);
        // The title is hidden, so the header shows the team logo with the latest news label.
        title.setVisibility(View.GONE);
        news_source.setText(R.string.latest_news);
        news_source.setTextColor(-15066082);
        AppUtils.loadTeamLogo(getHostActivity(), team, media_thumbnail, true);
        open_chat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getHostActivity(),
                        TeamNewsActivity.class);
                startActivity(intent);
            }
        });
        card_content.addView(header);

        addSeparator(card_content);
        for (int i = 0; i < newsThreads.size(); i++) {
            final Post2 item = newsThreads.get(i);

            final View view = View.inflate(getHostActivity(),
                    R.layout.team_forum_thread_item_layout_new_collapsed, null);
            bindForumThread(view, item, team);
            card_content.addView(view);
            if (i != newsThreads.size() - 1)
                addSeparator(card_content);
        }

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        news_content.addView(card, layoutParams);
    }

    /**
     * Sends a VIEW or CLICK report for adThread with the TEAM_DETAILS placement, using the
     * application context so it does not depend on the host. The request id matches the filter
     * used when ads are loaded. setDuration receives the single external league id, then the first
     * of the league id list when that list is non-empty.
     */
    private void trackBannerEvent(FutbolBaseTeam team, AdEventType adEventType) {

        if (adThread == null) return;
        Context context = R360Application.getAppContext();
        if (context == null) return;

        AdReport adReport = new AdReport(
                context);
        adReport.setItemId(adThread.getId());
        adReport.setRequestId("banner_active_150");
        adReport.setType(adEventType);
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
     * Adds a message row straight into tab_content; a background of 0 keeps the layout's own
     * background.
     */
    private void addInfoMessage(int text_res, int background) {

        View noData = View.inflate(getHostActivity(),
                R.layout.simple_text_list_item, null);

        TextView header = noData
                .findViewById(R.id.info_text);
        String no_match_data = getResources()
                .getString(text_res);
        header.setText(Html.fromHtml(no_match_data));
        if (background != 0)
            noData.setBackgroundColor(background);
        tab_content.addView(noData);
    }

    /**
     * Same as addInfoMessage, but into the given card.
     */
    private void addInfoText(LinearLayoutCompat card_content, int text_res, int background) {

        View noData = View.inflate(getHostActivity(),
                R.layout.simple_text_list_item, null);

        TextView header = noData
                .findViewById(R.id.info_text);
        String no_match_data = getResources()
                .getString(text_res);
        header.setText(Html.fromHtml(no_match_data));
        if (background != 0)
            noData.setBackgroundColor(background);
        card_content.addView(noData);
    }

    /**
     * Section header from a string resource with 10dp margins on every side, used for the previous
     * and upcoming groups of the fixtures tab.
     */
    private void addInfoHeader(LinearLayoutCompat card_content, int text_res) {
        View noData = View.inflate(getHostActivity(),
                R.layout.simple_text_list_item, null);

        TextView header = noData
                .findViewById(R.id.info_text);
        String message = getResources()
                .getString(text_res);
        header.setText(Html.fromHtml(message));
        noData.setBackgroundColor(16777215);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int padding = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
        layoutParams.setMargins(padding, padding, padding, padding);
        card_content.addView(noData, layoutParams);
    }

    /**
     * Like addInfoHeader but takes ready text, such as a league or position name, and renders it
     * as HTML.
     */
    private void addTextHeader(LinearLayoutCompat card_content, String player_position) {
        View noData = View.inflate(getHostActivity(),
                R.layout.simple_text_list_item, null);

        TextView header = noData
                .findViewById(R.id.info_text);
        String message = player_position;
        header.setText(Html.fromHtml(message));
        noData.setBackgroundColor(16777215);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int padding = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
        layoutParams.setMargins(padding, padding, padding, padding);
        card_content.addView(noData, layoutParams);
    }

    /**
     * Spinner row that stays until its container is cleared by the matching show method or by
     * refreshTabContent.
     */
    private void addLoadingView(LinearLayoutCompat card_content) {

        View loadingLayout = View.inflate(getHostActivity(),
                R.layout.recycler_loading_view, null);
        loadingLayout.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        card_content.addView(loadingLayout);
    }

    /**
     * Thin divider: 1dp high, full width less 10dp side margins, with 5dp above and below.
     */
    private void addSeparator(LinearLayoutCompat card_content) {

        View v = View.inflate(getHostActivity(),
                R.layout.simple_separator, null);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
        int margin = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
        int padding2 = getResources().getDimensionPixelSize(R.dimen.custom_dim_5dp);

        layoutParams.setMargins(margin, padding2, margin, padding2);
        card_content.addView(v, layoutParams);
    }

    /**
     * Shows the team's banner ad from adThread, or hides system_ad when there is none. Its first
     * link, if any, is preloaded and opened in a custom tab on tap with a CLICK report. The
     * picture comes from the first type 3 media file through Fresco, else from the link
     * description.
     */
    private void loadAdBanner(final FutbolBaseTeam adTeam) {

        // Ads that arrive for a team no longer shown are dropped.
        if (team == null || !team.equals(adTeam))
            return;


        if (adThread == null) {
            system_ad.setVisibility(View.GONE);
            return;
        }

        String webLink = null;
        LinkPreview webLink2 = null;
        if (adThread.getLinks() != null && adThread.getLinks()
                .size() > 0) {
            webLink2 = adThread.getLinks().get(0);
            webLink = webLink2.getUrl();
            if (webLink != null && webLink.trim().length() > 0) {
                getHostActivity().preloadLink(webLink);
            }
        }

        final String finalLink = webLink;

        ad_card_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (finalLink != null && finalLink.trim().length() > 0) {
                    trackBannerEvent(adTeam, AdEventType.CLICK);
                    AppUtils.openUrlInCustomTab(getHostActivity(), finalLink);
                    Map<String, String> metaData = new HashMap<>();
                    metaData.put("link", finalLink);
                }
            }
        });

        MediaFile media_file = null;
        if (adThread.getMediaFiles() != null) {

            for (MediaFile mediaFile : adThread.getMediaFiles()) {
                // Keeps the first type 3 file; later matches are skipped because media_file is
                // already set.
                if (mediaFile.getMediaType() == 3 && media_file == null) {
                    media_file = mediaFile;
                }
            }

        }

        if (media_file != null) {

            final MediaFile2 thumb = media_file.getThumbnailSource();

            if (thumb == null) {
                system_ad.setVisibility(View.GONE);
                return;
            }
            // The thumbnail path is turned into a full URI by the API client before Fresco loads
            // it.
            String url2 = ApiClientHolder.getClient(getHostActivity()).buildUri(thumb.getUrl(), null).toString();

            com.facebook.drawee.controller.AbstractDraweeControllerBuilder controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(url2))
                    .setAutoPlayAnimations(true);

            if (controller == null) {
                return;

            }
            coreimageslider_slider_image.getHierarchy()
                    .setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);

            // ad_container becomes invisible on success and on failure alike; VIEW is reported
            // only once the final image is set.
            controller.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {

                @Override
                public void onFailure(String id, Throwable throwable) {

                    ad_container.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                    ad_container.setVisibility(View.INVISIBLE);

                    trackBannerEvent(adTeam, AdEventType.VIEW);
                }
            });

            coreimageslider_slider_image.setController(controller.build());

            system_ad.setVisibility(View.VISIBLE);
        } else if (webLink2 != null) {
            // On this path the description is loaded as the image and VIEW is reported right away,
            // before the image finishes loading.
            String url2 = webLink2.getDescription();
            if (url2 == null || url2.trim().length() <= 0) {
                system_ad.setVisibility(View.GONE);
                return;
            }

            DraweeLoader.getInstance().loadImage(coreimageslider_slider_image, 400, Uri.parse(url2), R.drawable.slider_image_fallback);
            trackBannerEvent(adTeam, AdEventType.VIEW);
            system_ad.setVisibility(View.VISIBLE);

        } else {
            system_ad.setVisibility(View.GONE);
        }
    }

    /**
     * Calls cancel(true) on each load that exists; used before every reload and in onDestroy.
     * Callbacks that still arrive are filtered by the team checks in the show methods.
     */
    private void cancelLoadTasks() {
        if (matchesStandingsTask != null)
            matchesStandingsTask.cancel(true);
        if (playersTask != null)
            playersTask.cancel(true);

        if (adsLoadTask != null)
            adsLoadTask.cancel(true);
        if (newsTask != null)
            newsTask.cancel(true);
        if (leagueMatchesTask != null)
            leagueMatchesTask.cancel(true);

        if (leagueNewsTask != null)
            leagueNewsTask.cancel(true);

    }

    /**
     * Redraws the tab area for selectedTab, which follows the tab order set up in onCreateView: 0 overview,
     * 1 fixtures, 2 standings, 3 squad. The container is cleared before the guards, so a call for
     * a team that is no longer current still leaves the tab area empty.
     */
    private void refreshTabContent(FutbolBaseTeam team) {

        tab_content.removeAllViews();

        if (swipyrefreshlayout == null)
            return;
        if (this.team == null || !this.team.equals(team)
                )
            return;

        // Overview: the match carousel, then one standings summary card per standings row with a
        // league. Rows without a league are skipped, and when both lists are empty the tab stays
        // blank with no message.
        if (selectedTab == 0) {

            // upcoming & previous matches
            ArrayList<FutbolMatch> matches = getMatches();
            if (matches != null && matches.size() > 0) {
                View view = View.inflate(getHostActivity(),
                        R.layout.matches_list_horizontal, null);
                bindMatchesHorizontalList(view, matches, team);
                view.setBackground(null);
                int padding = getResources().getDimensionPixelSize(R.dimen.custom_dim_20dp);
                view.setPadding(padding, 0, padding, 0);

                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);


                layoutParams.setMargins(0, 0, 0, padding);
                tab_content.addView(view, layoutParams);
            }

            // standings
            ArrayList<FutbolTeamStandingsData> standingsList = getStandingsData();
            if (standingsList != null && standingsList.size() > 0) {

                for (FutbolTeamStandingsData item : standingsList) {
                    if (item.getLeague() == null)
                        continue;

                    View view = View.inflate(getHostActivity(), R.layout.dashboard_card_container, null);
                    LinearLayoutCompat card_content = view
                            .findViewById(R.id.card_content);

                    View entity_item = View.inflate(getHostActivity(),
                            R.layout.team_league_standings_header_neat_plain_small, null);
                    bindStandingsCard(entity_item, item, team);

                    LayoutParams layoutParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    int padding = getResources().getDimensionPixelSize(R.dimen.custom_dim_20dp);

                    layoutParams.setMargins(0, 0, 0, padding);
                    card_content.addView(entity_item, layoutParams);
                    tab_content.addView(view);
                }
            }
        } else if (selectedTab == 1) {

            // upcoming & previous matches
            ArrayList<FutbolMatch> matches = getMatches();
            // Fixtures: one card listing every match in list order, with a previous-matches header
            // before the first past match and an upcoming header before the first match today or
            // later. Each header is added once, so for [past, future, past] the last past match
            // lands under the upcoming header.
            if (matches != null && matches.size() > 0) {
                int prev = 0;
                int upcoming = 0;

                View view = View.inflate(getHostActivity(),
                        R.layout.dashboard_card_container, null);
                LinearLayoutCompat card_content = view
                        .findViewById(R.id.card_content);
                for (FutbolMatch item : matches) {

                    if (!DateUtils.isToday(item.getDate().getTime())
                            && !item.getDate().after(new Date())) {
                        if (prev == 0) {
                            addInfoHeader(card_content, R.string.previous_matches);
                            prev = 1;
                        }

                        View newsItem = View.inflate(getHostActivity(),
                                R.layout.simple_match_list_item, null);
                        newsItem.setBackgroundColor(16777215);
                        bindMatchListItem(newsItem, item, team);
                        card_content.addView(newsItem);
                    } else {
                        if (upcoming == 0) {
                            addInfoHeader(card_content, R.string.upcoming_matches);
                            upcoming = 1;
                        }

                        View newsItem = View.inflate(getHostActivity(),
                                R.layout.simple_match_list_item, null);
                        newsItem.setBackgroundColor(16777215);
                        bindMatchListItem(newsItem, item, team);
                        card_content.addView(newsItem);
                    }

                }

                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                tab_content.addView(view, layoutParams);


            } else {

                addInfoMessage(R.string.no_match_data, 0);

            }
        } else if (selectedTab == 2) {

            // Standings: one card with a column header, then per league a text header added once
            // per distinct display text, followed by a row per team. Entries with no league or no
            // teams are skipped.
            ArrayList<FutbolTeamStandings> standingsList = getStandings();
            if (standingsList != null && standingsList.size() > 0) {

                View card = View.inflate(getHostActivity(), R.layout.dashboard_card_container, null);
                final LinearLayoutCompat card_content = card
                        .findViewById(R.id.card_content);

                View header = View.inflate(getHostActivity(),
                        R.layout.team_standing_header, null);

                header.setBackgroundColor(16777215);

                card_content.addView(header);

                List<String> leagues = new ArrayList<>();
                for (FutbolTeamStandings item : standingsList) {
                    if (item.getLeague() == null
                            || item.getTeamslist() == null
                            || item.getTeamslist().size() <= 0)
                        continue;


                    if (!leagues.contains(item.getLeague().getDisplayText())) {
                        addTextHeader(card_content, item.getLeague().getDisplayText());

                        leagues.add(item.getLeague().getDisplayText());
                    }
                    for (FutbolTeam teamItem : item.getTeamslist()) {

                        View teamItem2 = View.inflate(getHostActivity(),
                                R.layout.team_standing_item, null);
                        bindTeamStandingRow(teamItem2, teamItem, team);

                        card_content.addView(teamItem2);

                    }

                }

                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                tab_content.addView(card, layoutParams);

            } else {
                addInfoMessage(R.string.no_standings_data_available, 0);
            }

        } else if (selectedTab == 3) {

            // Squad: null players means the task has not answered, so a spinner shows. A position
            // header is inserted each time the position name changes, so positions G, G, D give
            // headers before the first and third player.
            List<FutbolPlayer> listOfPlayers = getPlayers();

            if (listOfPlayers == null) {
                addLoadingView(tab_content);
            } else if (listOfPlayers != null && listOfPlayers.size() > 0) {
                String position = null;

                View card = View.inflate(getHostActivity(), R.layout.dashboard_card_container, null);
                final LinearLayoutCompat card_content = card
                        .findViewById(R.id.card_content);

                for (FutbolPlayer item : listOfPlayers) {
                    String player_position = AppUtils.getPositionName(getHostActivity(), item.getPosition(), true);

                    if (player_position != null && player_position.length() > 0
                            && (position == null || !player_position.equalsIgnoreCase(position))) {

                        addTextHeader(card_content, " " + player_position);
                        position = player_position;
                    }
                    // Players with a null or non-positive team external id take the shown team's,
                    // before the row is bound.
                    if (item.getTeamExternalId() == null || item.getTeamExternalId() <= 0)
                        item.setTeamExternalId(team.getExternalId());

                    View view = View.inflate(getHostActivity(),
                            R.layout.top_scorer_player_item, null);
                    view.setBackgroundColor(16777215);
                    bindPlayerItem(view, item, team);
                    card_content.addView(view);
                }

                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                tab_content.addView(card, layoutParams);

            } else {
                addInfoMessage(R.string.no_available_data, 0);

            }

        }
    }

    /**
     * Restarts every section for a team: clears all containers, puts a loading view in each, drops
     * earlier data, draws the chat card, then starts the loads whose callbacks fill the fields and
     * redraw their section. With a null team the section methods run once under their own guards
     * and no task starts.
     */
    public void loadTeamContent(final FutbolBaseTeam team) {

        tab_content.removeAllViews();

        news_content.removeAllViews();
        league_news_content.removeAllViews();
        team_chat_content.removeAllViews();
        league_fixtures_content.removeAllViews();

        news_wrapper.setVisibility(View.VISIBLE);
        league_news_wrapper.setVisibility(View.VISIBLE);
        league_fixtures_wrapper.setVisibility(View.VISIBLE);
        team_chat_content.setVisibility(View.VISIBLE);

        addLoadingView(team_chat_content);
        addLoadingView(news_content);
        addLoadingView(league_news_content);
        addLoadingView(league_fixtures_content);
        addLoadingView(tab_content);

        // Fields are reset before any task starts, so the new load begins from empty data.
        this.matches = null;

        leagueMatches = null;
        this.standings = null;
        nextMatch = null;
        standingsData = new ArrayList<>();
        players = null;
        adThread = null;
        newsThreads = null;
        leagueNewsThreads = null;
        showTeamChat(team);
        try {

            if (team == null) {
                refreshTabContent(team);
                loadAdBanner(team);
                showTeamNews(team);
                showLeagueNews(team, null);
                return;
            }

            matchesStandingsTask = new TeamMatchesTask(getHostActivity(), team, new TeamMatchesTask.TeamMatchesCallback() {

                @Override
                public void onMatchesAndStandingsLoaded(ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {
                    StatsFragment.this.matches = matches;
                    StatsFragment.this.standings = standings;

                    // nextMatch becomes the first match dated today or later in list order.
                    // standingsData then collects, from every table, the row whose id equals the
                    // shown team's external id and has standings; a team listed in two leagues
                    // gives two entries.
                    if (matches != null) {
                        for (FutbolMatch item : matches) {
                            if (!DateUtils.isToday(item.getDate().getTime())
                                    && !item.getDate().after(new Date()))
                                continue;

                            nextMatch = item;
                            break;
                        }
                    }
                    standingsData.clear();
                    if (standings != null) {

                        for (FutbolTeamStandings item : standings) {

                            if (item.getTeamslist() == null)
                                continue;

                            for (FutbolTeam teamItem : item.getTeamslist()) {
                                if (!teamItem.getId().equals(team.getExternalId()))
                                    continue;

                                if (teamItem.getStandings() != null) {
                                    standingsData.add(teamItem.getStandings());
                                }
                            }

                        }

                    }
                    // refreshTabContent redraws whichever tab is selected, since tabs 0 to 2 all
                    // read these fields.
                    refreshTabContent(team);
                }
            });
            matchesStandingsTask.setSilent(true);
            matchesStandingsTask.start();

            playersTask = new TeamPlayersTask(
                    getHostActivity(), null, team, new TeamPlayersTask.PlayersCallback() {
                @Override
                public void onPlayersFailed() {

                    // A failure stores an empty list, so the squad tab shows no-data instead of a
                    // lasting spinner. Both callbacks redraw only while tab 3 is selected;
                    // otherwise the next tab selection reads players.
                    players = new ArrayList<>();

                    if (selectedTab == 3)
                        refreshTabContent(team);

                }

                @Override
                public void onPlayersLoaded(Pair<Boolean, List<FutbolPlayer>> result, int load_type) {

                    players = result.second;


                    if (selectedTab == 3)
                        refreshTabContent(team);

                }
            });
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets this AsyncTask run beside others
            // instead of queuing on the default serial executor.
            playersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);

            // Ads are requested only from the team's ads room for the app language; without one,
            // loadAdBanner runs at once and hides the banner, since adThread was just cleared.
            Long roomId = team.getAdsRoom(R360Application.getLanguage()) != null ? team.getAdsRoom(R360Application.getLanguage()).getId() : null;
            if (roomId != null) {
                adsLoadTask = new LoadAdsTask(
                        getHostActivity(), roomId, new String[]{"banner_active_150"}, new LoadAdsTask.OnAdsLoadedListener() {

                    @Override
                    public void onAdsLoaded(List<Post2> threads) {
                        try {
                            if (threads != null && threads.size() > 0) {
                                // nextInt(k) returns 0 to k-1, so with three threads each has an
                                // equal chance. The finally block draws the banner even when
                                // nothing was picked or the pick threw.
                                Random rnd = new Random();
                                int k = threads.size();
                                int pos = rnd.nextInt(k);
                                adThread = threads.get(pos);
                            }
                        } finally {

                            loadAdBanner(team);
                        }
                    }

                });
                adsLoadTask.start();
            } else loadAdBanner(team);

            Room newsRoom = team.getNewsRoom(R360Application.getLanguage());

            if (newsRoom != null) {
                newsTask = new MessageLoader(
                        getHostActivity(), null, null, null, null, 1, newsRoom, false, false, false, null, new MessageLoader.StatusListener() {

                    @Override
                    public void onPostsLoaded(Pair<Boolean, List<Post2>> result, int denomFilter, int load_type2) {
                        try {
                            // Posts are stored only when at least one arrived; a null or empty
                            // result leaves newsThreads null and showTeamNews hides the section.
                            // An aborted load also ends in showTeamNews.
                            if (result.second != null && result.second.size() > 0) {
                                newsThreads = result.second;
                                showTeamNews(team);
                            }
                        } finally {
                            showTeamNews(team);
                        }
                    }

                    @Override
                    public void onLoadAborted() {

                        showTeamNews(team);
                    }
                });
                newsTask.setStayOnTop(false);
                newsTask.setWithoutLikes(true);
                newsTask.setPageSize(2);
                newsTask.setTeam(team);
                newsTask.setUseCache(true);
                newsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
            } else {
                showTeamNews(team);
            }

            // League news and league fixtures depend on the league list that LeaguesLoadTask
            // delivers in onActivityCreated. If that list has not arrived yet, both sections keep the loading
            // views added above.
            if (leagues != null) {
                // The league is the first entry of the external league id list, or the single
                // external league id when that list is null or empty. The scan has no break, so
                // with repeated ids the last matching league is used.
                Long selectedLeagueId = team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0
                        ? team.getExternalLeagueIds().get(0) : null;
                if (selectedLeagueId == null)
                    selectedLeagueId = team.getExternalLeagueId();

                FutbolLeague selectedLeague = null;
                if (selectedLeagueId != null && leagues != null) {
                    for (FutbolLeague league : leagues) {

                        if (league.getId().equals(selectedLeagueId)) {
                            selectedLeague = league;
                        }
                    }
                }

                final FutbolLeague finalSelectedLeague = selectedLeague;
                if (finalSelectedLeague != null) {

                    Room leagueNewsRoom = new Room();
                    leagueNewsRoom.setId(-100L);

                    leagueNewsTask = new MessageLoader(
                            getHostActivity(), null, null, null, null, 1, leagueNewsRoom, false, false, false, null, new MessageLoader.StatusListener() {

                        @Override
                        public void onPostsLoaded(Pair<Boolean, List<Post2>> result, int denomFilter, int load_type2) {
                            try {
                                // As with team news, posts are kept only when at least one
                                // arrived, and showLeagueNews runs in any case.
                                if (result.second != null && result.second.size() > 0) {
                                    leagueNewsThreads = result.second;
                                }
                            } finally {
                                showLeagueNews(team, finalSelectedLeague);
                            }
                        }

                        @Override
                        public void onLoadAborted() {

                            showLeagueNews(team, finalSelectedLeague);
                        }
                    });
                    leagueNewsTask.setStayOnTop(false);
                    leagueNewsTask.setWithoutLikes(true);
                    leagueNewsTask.setPageSize(2);
                    leagueNewsTask.setTeam(team);
                    leagueNewsTask.setUseCache(true);
                    leagueNewsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);

                    leagueMatchesTask = new LeagueFixturesTask(
                            getHostActivity(), finalSelectedLeague, new LeagueFixturesTask.LeagueFixturesListener() {

                        @Override
                        public void onFixturesLoaded(FutbolLeague league, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {
                            leagueMatches = matches;
                            // The callback's own league object goes to showLeagueFixtures, which
                            // hides the section if it is null.
                            showLeagueFixtures(team, league);
                        }
                    });
                    leagueMatchesTask.setSilent(true);
                    leagueMatchesTask.start();
                } else {
                    // No matching league hides both league sections.
                    showLeagueNews(team, null);
                    showLeagueFixtures(team, null);

                }
            }
        } finally {
            // The finally block clears the pull-to-refresh spinner 500 ms later even when setting
            // up a task throws.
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
     * These getters hand out the fields themselves; refreshTabContent reads the data through them.
     */
    public ArrayList<FutbolMatch> getMatches() {
        return matches;
    }

    public List<FutbolPlayer> getPlayers() {
        return players;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View v) {

    }

    public ArrayList<FutbolTeamStandings> getStandings() {
        return standings;
    }

    /**
     * Picking the team already shown, compared by getId, does nothing. Otherwise the team is
     * stored without moving the strip selection, and content reloads through ShareActivity.refresh
     * when that is the host, or through reloadContent otherwise. Any exception from scrolling to
     * the top is swallowed.
     */
    @Override
    public void onTeamSelected(FutbolBaseTeam team) {
        if (this.team != null && team != null && this.team.getId().equals(team.getId()))
            return;// don't refresh if the selected team not changed!
        setTeam(team, false);
        if (getHostActivity() instanceof ShareActivity)
            ((ShareActivity) getHostActivity()).refresh();
        else
            reloadContent();
        try {
            scrollView.fullScroll(33);
        } catch (Exception e) {

        }
    }

    public ArrayList<FutbolTeamStandingsData> getStandingsData() {
        return standingsData;
    }

    @Override
    public void onPause() {

        // Auto cycling stops while the fragment is not in front; onResume starts it again.
        if (mDemoSlider != null) {
            mDemoSlider.stopAutoCycle();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // receiverRegistered keeps the receiver from being registered twice across repeated calls.
        // onDestroy resets it on unregister.
        if (!receiverRegistered) {

            IntentFilter intentFilter = new IntentFilter(
                    "REFRESH_STATS_TEAMS");
            LocalBroadcastManager.getInstance(
                    this.getHostActivity()).registerReceiver(
                    refreshReceiver, intentFilter);
            receiverRegistered = true;
        }

        // The slider call is posted to the main looper and runs only if the same isInteractive(),
        // isAdded() and isHidden() checks used by the page listener still pass at that time.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isInteractive() || !isAdded() || isHidden()) return;

                if (mDemoSlider != null)
                    mDemoSlider.startAutoCycle();
            }
        });
    }

    /**
     * The team is saved under EXTRA_TEAM and read back in onActivityCreated and onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (team != null)
            outState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM", team);

        super.onSaveInstanceState(outState);
    }

    /**
     * Reloads only while the refresh flag is set. Without it, force only scrolls to the top. With
     * it, the flag is cleared first, running loads are cancelled and loadTeamContent restarts
     * everything; exceptions are logged, and notifyListener runs on every path. reloadContent sets
     * the flag and then calls refresh, which passes; a second refresh right after finds the flag
     * cleared and returns.
     */
    public void refreshCurrentFragment(boolean force) {
        try {
            if (!isRefreshNeeded()) {
                if (force && scrollView != null)
                    scrollView.smoothScrollTo(0, 0);
                return;
            }
            if (team == null) return;
            try {
                sendRefreshBroadcast(false);
                cancelLoadTasks();
                loadTeamContent(team);
            } catch (Exception ex) {
                Logger.logWarning(TAG, "error", ex);
            }
        } finally {
            notifyListener();
        }

    }

    @Override
    public void onStop() {

        if (mDemoSlider != null) {
            mDemoSlider.stopAutoCycle();
        }
        super.onStop();
    }

    /**
     * Writes the flag through RefreshFlags under the same key that isRefreshNeeded reads; no
     * Intent is sent here.
     */
    public void sendRefreshBroadcast(boolean refresh) {

        RefreshFlags.setRefreshState(getHostActivity(),
                refresh,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_STATS");
    }

    /**
     * Pull-to-refresh: the spinner is hidden after 100 ms, then the flag is set and refresh
     * reloads the current team.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                swipyrefreshlayout.setRefreshing(false);

            }
        }, 100);
        sendRefreshBroadcast(true);
        refresh();

    }

    /**
     * Does nothing until both the host and teamsAdapter exist. teamsAdapter is created only after
     * the league list loads in onActivityCreated, so earlier calls leave team unchanged. The adapter's selection
     * is moved only for a null team or when forTeamProfile is true. A selection made in the strip
     * itself passes false because the adapter already shows it.
     */
    public void setTeam(FutbolBaseTeam team, boolean forTeamProfile) {
        if (getHostActivity() != null && teamsAdapter != null) {
            if (team == null || forTeamProfile) {
                teamsAdapter.setSelectedTeam(team, true);
            }
            this.team = team;
        }
    }

    /**
     * Refresh without force: nothing happens unless the refresh flag is set.
     */
    @Override
    public void refresh() {
        refreshCurrentFragment(false);
    }

    public boolean o2() {
        return false;
    }

    /**
     * True while the flag written by sendRefreshBroadcast is set for the host.
     */
    public boolean isRefreshNeeded() {
        return RefreshFlags.isRefreshSet(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_STATS");

    }

    /**
     * Restores the team and starts loading the league list. The callback keeps the list in
     * leagues, builds the strip adapter from it, keeps search and the team management link hidden
     * until the adapter reports a finished load with items, then selects the current team and
     * registers this fragment as the strip's selection listener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null
                && savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM")) {
            team = (FutbolBaseTeam) savedInstanceState
                    .getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
        }

        LeaguesLoadTask task = new LeaguesLoadTask(
                getHostActivity(), false, new LeaguesLoadTask.LeaguesCallback() {

            @Override
            public void onLeaguesLoaded(List<FutbolLeague> leaguesResults, List<FutbolLeague> countriesResults, List<FutbolLeague> seasonsResults) {

                if (getHostActivity() == null) return;
                {
                    leagues = leaguesResults;

                    teamsAdapter = new DashboardTeamsListAdapterSmall(
                            getHostActivity(), leaguesResults, teams_recycler);

                    teams_recycler.setAdapter(teamsAdapter);
                    search.setVisibility(View.GONE);
                    team_management.setVisibility(View.GONE);

                    teamsAdapter.setLoadFinishedListener(new DashboardTeamsListAdapterSmall.LoadFinishedListener() {
                        @Override
                        public void onLoadFinished() {
                            if (teamsAdapter.getItemCount() > 0) {
                                team_management.setVisibility(View.VISIBLE);

                                team_management.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // The management link opens the team stored in
                                        // AppPreferences, which need not be the one on screen. The
                                        // host is marked for a pending refresh and starts the
                                        // activity itself, so its result goes to the host, not to
                                        // onActivityResult here; a null preference makes the tap
                                        // do nothing.
                                        FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getHostActivity());
                                        if (selectedTeam != null) {
                                            StatsFragment.this.getHostActivity().markPendingRefresh();
                                            R360Application.putCached("team_" + selectedTeam.getAvailebleId(), selectedTeam);
                                            Intent intent = new Intent(
                                                    getHostActivity(),
                                                    TeamDashboardDetailsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", selectedTeam.getAvailebleId());
                                            StatsFragment.this.getHostActivity().startActivityForResult(intent,
                                                    81);
                                        }

                                    }
                                });
                            } else {
                                team_management.setVisibility(View.GONE);

                            }
                        }
                    });

                    // The selection uses the team restored above, which may still be null.
                    teamsAdapter.setSelectedTeam(team, true);
                    teamsAdapter.setTeamSelectedListener(StatsFragment.this);
                }
            }
        });
        task.setDismissOnDone(false);
        task.start();
    }

    @Override
    public void onActivityResult(int requestCode,
                   int resultCode, Intent data) {
        Log.d("AbstractInsideActivity",
                "onActivityResult: requestCode=" + requestCode
                        + ", resultCode = " + resultCode
                        + "\ndata=" + data);

        // Only RESULT_OK results are handled. Request 37 forces a reload by setting the flag
        // before refresh, and every other code goes to the superclass.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 37:
                sendRefreshBroadcast(true);
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state wins over arguments; the arguments' team is read only on a fresh create.
        if (savedInstanceState != null) {
            if (savedInstanceState
                    .containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM")) {
                team = (FutbolBaseTeam) savedInstanceState
                        .getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
            }
        } else {

            if (getArguments() != null
                    && getArguments()
                    .containsKey(
                            "cy.axiasoft.android.r360.core.model.EXTRA_TEAM")) {
                team = (FutbolBaseTeam) getArguments()
                        .getSerializable(
                                "cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
            }
        }
    }

    /**
     * Sets the refresh flag before refresh, so the check in refreshCurrentFragment passes and the
     * shown team reloads.
     */
    public void reloadContent() {
        sendRefreshBroadcast(true);
        refresh();

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent and bound with ButterKnife before any view field below is
        // used.
        View root = inflater.inflate(R.layout.fragment_stats, null, false);

        ButterKnife.bind(this, root);

        swipyrefreshlayout.setColorSchemeResources(R.color.default_green_color);
        swipyrefreshlayout.setOnRefreshListener(this);

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);

        // Slides change every 7000 ms while auto cycling runs.
        mDemoSlider.setDuration(7000);

        mDemoSlider.startAutoCycle();

        combine_banners_wrapper = root.findViewById(R.id.combine_banners_wrapper);
        combine_team_banners_wrapper = root.findViewById(R.id.combine_team_banners_wrapper);
        sliding_images_wrapper = root.findViewById(R.id.sliding_images_wrapper);

        // On phones the banner wrapper keeps its width but gets a fixed 50dp height.
        if (!ActivityStatus.isTablet()) {
            FrameLayout.LayoutParams banner_params = (FrameLayout.LayoutParams) combine_banners_wrapper.getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(banner_params.width, getResources().getDimensionPixelSize(R.dimen.custom_dim_50dp));
            combine_banners_wrapper.setLayoutParams(params);
        }

        if (!AppUtils.isLollipopOrLater()) {
            // flat card: no padding, elevation or corner radius
            combine_team_banners_wrapper.setPreventCornerOverlap(false);
            combine_team_banners_wrapper.setContentPadding(0, 0, 0, 0);

            combine_team_banners_wrapper.setUseCompatPadding(true);

            ViewCompat.setElevation(combine_team_banners_wrapper, 0f);
            combine_team_banners_wrapper.setMaxCardElevation(0f);
            combine_team_banners_wrapper.setCardElevation(0f);
            combine_team_banners_wrapper.setRadius(0f);
        }

        // Adding these four tabs in this order fixes the positions that refreshTabContent branches
        // on; inserting a tab shifts every later index.
        tabs.addTab(tabs
                .newTab()
                .setText((getString(R.string.team_details_overview))));
        tabs.addTab(tabs
                .newTab()
                .setText((getString(R.string.team_details_fixtures))));

        tabs.addTab(tabs
                .newTab()
                .setText((getString(R.string.team_details_standings))));

        tabs.addTab(tabs
                .newTab()
                .setText((getString(R.string.team_details_squad))));

        tabs.setTabTextColors(1996488704, Color.WHITE);
        // Tab 0 is selected before the listener is attached, so this first selection does not call
        // refreshTabContent.
        tabs.getTabAt(0).select();

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();

                refreshTabContent(team);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Any touch on the cancel icon, not only a tap, empties the search text and consumes the
        // event; the text watcher then hides the icon and filters again.
        search_cancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                search_text.setText("");

                return true;
            }

        });

        // Search debounce: each change cancels the pending Timer and schedules a new one, so
        // typing abc quickly runs one filter 200 ms after the last key. The TimerTask runs on the
        // Timer's own thread, so it posts to the main looper before reading the view and filtering
        // the adapter.
        search_text.addTextChangedListener(new TextWatcher() {

            private Timer timer = new Timer();
            private final long delayMs = 200;

            @Override
            public void afterTextChanged(Editable editable) {

                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {
                                        final String myNewText = search_text.getText().toString().trim();
                                        if (teamsAdapter != null) {
                                            teamsAdapter.applyFilter(myNewText, true);

                                        }
                                    }
                                });
                            }
                        },
                        delayMs
                );

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // The cancel icon shows only while the trimmed text is non-empty.
                if (search_text.getText().toString().trim().length() <= 0)
                    search_cancel.setVisibility(View.GONE);
                else
                    search_cancel.setVisibility(View.VISIBLE);
            }

        });

        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // enter key or a done/search/send action

                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_SEND)) {
                    // Filters at once without waiting for the debounce, hides the keyboard and
                    // reports the action as handled; other actions return false so default
                    // handling applies.
                    final String myNewText = search_text.getText().toString().trim();
                    if (teamsAdapter != null) {
                        teamsAdapter.applyFilter(myNewText, true);
                    }

                    hideKeyboard(getHostActivity(), search_text);

                    return true;
                }
                return false;
            }
        });

        teams_recycler.setHasFixedSize(true);

        // The team strip: one horizontal row, snapped by CustomLinearSnapHelper.
        layoutManager = new FastScrollGridLayoutManager(getHostActivity(), 1, RecyclerView.HORIZONTAL, false);


        layoutManager.setRecyclerView(teams_recycler);
        teams_recycler.setLayoutManager(layoutManager);

        CustomLinearSnapHelper snapHelper = new CustomLinearSnapHelper();
        snapHelper.attachToRecyclerView(teams_recycler);

        String text = search_text.getText().toString();
        if (text != null && text.trim().length() > 0) {
            search_text.setText(text);
            if (teamsAdapter != null) {
                teamsAdapter.applyFilter(text, true);

            }

        } else {
            search_cancel.setVisibility(View.GONE);

            hideKeyboard(getHostActivity(), search_text);
        }

        // Pull-to-refresh is disabled while the strip scrolls and enabled again once it is idle,
        // so the refresh gesture is unavailable while the strip moves.
        teams_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final boolean enable = newState == RecyclerView.SCROLL_STATE_IDLE;

                if (enable) {
                    swipyrefreshlayout.setEnabled(true);
                } else {
                    swipyrefreshlayout.setEnabled(false);
                }
            }
        });
        return root;

    }

    @Override
    public void onDestroy() {

        // Loads are cancelled before unregistering; an unregister failure is printed, and the flag
        // is reset in finally either way.
        cancelLoadTasks();
        if (receiverRegistered) {

            try {
                LocalBroadcastManager.getInstance(
                        this.getHostActivity()).unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                receiverRegistered = false;
            }
        }
        super.onDestroy();
    }
}
