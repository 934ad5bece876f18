/*
 * Shows a football team's detail screen as a swipeable ViewPager of tabs with a sliding tab strip,
 * driven by a team cached in R360Application under the key "team_" plus the team id. setupViews
 * reads the id from saved state or the launching intent, closes at once when no cached team
 * exists, counts the tabs, and marks their refresh flags. It then builds the pager, either
 * directly or after a background TeamLoadTask fills in missing league data. Once the pager exists,
 * loadStandings runs a TeamMatchesTask whose callback stores matches, standings, the next match
 * and this team's own standings rows, all exposed through the public getters. Most UI work is
 * posted to the main-thread Handler, sometimes after a short delay, and onActivityResult turns
 * results from posting screens into posts and refreshes.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.TeamPagerAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamMatchesTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.IdTriple;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides hooks such as setupViews, refresh and getScreenName from OutsideActivity and uses its
 * toolbar helpers; per-screen state lives in instance fields, except tabCount.
 */
public class TeamDetailsActivity extends OutsideActivity {

    /**
     * Also returned by getScreenName as the screen name.
     */
    public static final String TAG = TeamDetailsActivity.class.getSimpleName();
    /**
     * Static, so the value setupViews computes (4, 5 or 6) is shared by every instance of this
     * activity and stays after it finishes; the default 5 applies until setupViews runs.
     */
    public static int tabCount = 5;

    /**
     * Bound by ButterKnife.bind in setupViews and null before that, which is why refresh and
     * refreshCurrentFragment check it first.
     */
    @BindView(cy.axiasoft.android.football.pandahaus.R.id.team_overview_pager)
    ViewPager team_overview_pager;
    @BindView(R.id.team_overview_sliding_tabs)
    SlidingTabLayout team_overview_sliding_tabs;

    private List<Integer> tabSections = new ArrayList<>();
    /**
     * Created in setupPager; it stays null until the team tabs are loaded, so the refresh methods
     * return early until then.
     */
    private TeamPagerAdapter pagerAdapter;

    /**
     * Used to build the cache key "team_" + teamId everywhere in this class; it comes from saved
     * state or the intent and is written back in onSaveInstanceState.
     */
    private Long teamId;

    //Data
    private ArrayList<FutbolMatch> matches;
    /**
     * Both lists stay null until the TeamMatchesTask callback in loadStandings assigns them, and
     * the getters return them as they are, so callers must handle null.
     */
    private ArrayList<FutbolTeamStandings> standings;

    /**
     * Section requested by the "initialSection" intent extra, which setupPager maps to a pager
     * position through the adapter. It is only read from the intent, so a recreated activity keeps
     * 0.
     */
    int initialSection = 0;

    //Load count
    int loadCount = 0;

    /**
     * The first qualifying match found by the standings callback; it stays null until that
     * callback finds one.
     */
    private FutbolMatch nextMatch = null;
    /**
     * Holds only this team's rows. The same list instance is cleared and refilled on every
     * standings load, so the reference returned by getTeamStandingsData stays valid across
     * reloads.
     */
    private ArrayList<FutbolTeamStandingsData> teamStandings = new ArrayList<>();

    /**
     * Passed to TeamPagerAdapter and saved and restored together with the team id.
     */
    private boolean forGroup = false;

    @Override
    public boolean isNetworkReceiverEnabled() {
        return true;
    }

    @Override
    public void onFileSaved(File file, boolean succeeded) {

    }

    @Override
    public void onValueChanged(String key, Object value, int position) {

    }

    /**
     * Builds a new TeamPagerAdapter for the given data, attaches it to the pager and tab strip,
     * and jumps to the page the adapter maps initialSection to. It returns that page index so
     * loadTeamTabs can choose a load delay. Tab widths are applied on the strip's first layout
     * pass, because getWidth returns 0 before layout.
     */
    private int setupPager(FutbolBaseTeam team, Room room, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {
        int goTo = 0;
        this.pagerAdapter = new TeamPagerAdapter(
                getActivity(),
                forGroup,
                getSupportFragmentManager(),
                team,
                room,
                matches,
                standings);

        team_overview_pager.setAdapter(pagerAdapter);
        team_overview_sliding_tabs.setViewPager(team_overview_pager);

        goTo = pagerAdapter.getPositionForSection(initialSection);

        team_overview_pager.setCurrentItem(goTo);

        // The listener removes itself on its first call, so widths are set once. For a strip 1080
        // px wide it passes 1080 / 3.7 = 291 (truncated) and 1080 / 3 = 360 to applyTabWidth.
        team_overview_sliding_tabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove our observer
                team_overview_sliding_tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Calculate the tab item widths from the strip width
                int maxWidth = team_overview_sliding_tabs.getWidth();
                team_overview_sliding_tabs.applyTabWidth(
                        (int) ((double) maxWidth / 3.7),
                        maxWidth / 3,
                        false
                );
            }
        });

        return goTo;
    }


    /**
     * Asks the visible tab's fragment to show a message keyed by loadCount. The work is posted 100
     * ms later on the main looper, and only fragments that are added and implement ListingView are
     * touched. Any exception from the fragment lookup is caught and ignored.
     */
    private void refreshCurrentFragment() {
        if (team_overview_pager == null) return;
        if (pagerAdapter == null) return;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The position is read when the runnable runs, not when it was posted, so a swipe
                // during the delay targets the newly shown page.
                int position = team_overview_pager.getCurrentItem();
                try {
                    Fragment currentFragment = getFragmentAt(pagerAdapter, team_overview_pager, position);
                    if (currentFragment != null) {
                        if (currentFragment.isAdded()) {
                            if (currentFragment instanceof ListingView) {
                                ((ListingView) currentFragment).showMessageRes(loadCount);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, 100);
    }

    /**
     * Finishes with RESULT_OK and an empty intent, replacing the RESULT_CANCELED default set in
     * setupViews. Back, the toolbar home button and the failure paths of setupViews all use it.
     */
    private void closeWithResult() {
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        hideKeyboard(null);
        finish();
    }

    /**
     * Gets the fragment for a pager position through instantiateItem, which for
     * FragmentStatePagerAdapter returns the fragment already held for that position when one
     * exists. It yields null for a null adapter or pager, or for a page that is not a Fragment.
     */
    private Fragment getFragmentAt(FragmentStatePagerAdapter adapter, ViewPager viewPager, int position) {
        if (adapter == null) return null;
        if (viewPager == null) return null;
        Object page = adapter.instantiateItem(viewPager, position);
        if (page == null) return null;
        if (page instanceof Fragment) {
            return (Fragment) page;
        }
        return null;
    }

    /**
     * Called once the team has its league data. It rebuilds the menu, because the notification
     * item depends on the cached team, builds the pager with null matches and standings, and then
     * schedules the standings load.
     */
    private void loadTeamTabs(FutbolBaseTeam team, Room room) {
        invalidateOptionsMenu();
        int selectedSection = setupPager(team, room, null, null);
        //Load the scores and table in the background
        if (selectedSection == 0) {
            // If initialSection maps to page 0 the load waits 300 ms; any other page waits 100 ms.
            loadStandings(300); //ms
        } else {
            loadStandings(100); //ms
        }
    }

    /**
     * Re-reads the team from the cache instead of taking it as a parameter. With no cached team it
     * only refreshes the current fragment. Otherwise, after delayInMs on the main looper, it
     * starts a silent TeamMatchesTask. The task's callback overwrites matches and standings, picks
     * the next match, collects this team's standings rows, and then increments loadCount and
     * refreshes the visible fragment.
     */
    public void loadStandings(int delayInMs) {
        final FutbolBaseTeam baseTeam = R360Application.getCached("team_" + this.teamId, FutbolBaseTeam.class);

        //Load standings data
        if (baseTeam == null) {
            refreshCurrentFragment();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TeamMatchesTask tts = new TeamMatchesTask(getActivity(), baseTeam, new TeamMatchesTask.TeamMatchesCallback() {
                        @Override
                        public void onMatchesAndStandingsLoaded(ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {
                            TeamDetailsActivity.this.matches = matches;
                            TeamDetailsActivity.this.standings = standings;

                            //Find next Match
                            if (matches != null) {
                                // Takes the first match in list order whose date is today, as
                                // judged by DateUtils.isToday in local time, or later than now.
                                // When no match qualifies, nextMatch keeps whatever it held
                                // before.
                                for (FutbolMatch m : matches) {
                                    if (DateUtils.isToday(m.getDate().getTime())
                                            || m.getDate().after(new Date())
                                    ) {
                                        TeamDetailsActivity.this.nextMatch = m;
                                        break;
                                    }
                                }
                            }

                            //find team standings
                            teamStandings.clear();
                            // Compares each listed FutbolTeam id with the cached team's external
                            // id using equals, so a team listed in several standings tables
                            // contributes one row per table. Entries without standings data are
                            // skipped.
                            if (standings != null) {
                                for (FutbolTeamStandings fts : standings) {
                                    if (fts.getTeamslist() != null) {
                                        for (FutbolTeam ft : fts.getTeamslist()) {
                                            if (ft.getId().equals(baseTeam.getExternalId())) {
                                                if (ft.getStandings() != null) {
                                                    teamStandings.add(ft.getStandings());
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // loadCount counts completed loads and is the value
                            // refreshCurrentFragment passes to showMessageRes.
                            loadCount++;
                            refreshCurrentFragment();
                        }
                    });
                    tts.setSilent(true);
                    tts.start();
                }
            }, delayInMs);
        }
    }

    /**
     * These getters expose the latest state written by the loadStandings callback; matches,
     * standings and nextMatch may be null before it has run.
     */
    public FutbolMatch getNextMatch() {
        return nextMatch;
    }

    public ArrayList<FutbolMatch> getMatches() {
        return matches;
    }

    public ArrayList<FutbolTeamStandings> getStandings() {
        return standings;
    }

    public ArrayList<FutbolTeamStandingsData> getTeamStandingsData() {
        return teamStandings;
    }

    /**
     * Runs whenever the pager settles on a page. It rebuilds the options menu, reapplies tab
     * colours and shows the empty state through refresh, then after 100 ms asks the page to show
     * its loadCount message.
     */
    public void onSectionSelected(int sectionIndex) {
        //Invalidate Menu
        invalidateOptionsMenu();
        //Refresh
        refresh();
        //Refresh Adapter content
        refreshCurrentFragment();
    }

    @Override
    public void onMatchSelected(Member user, PeopleListAdapter adapter) {
        AppUtils.openContactDetails(getActivity(), user, null);
    }

    /**
     * Reapplies tab colours, then tells the visible page, if it is a ListingView, to show its
     * empty state. It does nothing until both pager and adapter exist and ignores exceptions from
     * the lookup. It is also called 100 ms after resume and after posts complete.
     */
    @Override
    public void refresh() {
        if (team_overview_pager == null) return;
        if (pagerAdapter == null) return;

        updateTabIndicatorColors();

        try {
            Fragment currentFragment = getFragmentAt(pagerAdapter, team_overview_pager, team_overview_pager.getCurrentItem());

            if (currentFragment != null) {
                if (currentFragment instanceof ListingView) {
                    ((ListingView) currentFragment).showEmptyState();
                    return;
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * The team must already be in the R360Application cache under "team_" + teamId, or the
     * activity finishes at once with RESULT_OK. Otherwise this method inflates and binds the
     * views, styles the tab strip, counts tabs, marks refresh flags and starts loading.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Saved state takes priority over the intent, and initialSection is not saved. If neither
        // source is present, teamId stays null and the cache lookup below uses the key
        // "team_null".
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            forGroup = savedInstanceState.getBoolean("forGroup");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            teamId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            initialSection = getIntent().getExtras().getInt("initialSection", 0);
            forGroup = getIntent().getExtras().getBoolean("forGroup");
        }

        FutbolBaseTeam selectedTeam = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);
        if (selectedTeam == null) {
            closeWithResult();
            return;
        }

        // Default result for any exit that does not go through closeWithResult.
        setResult(RESULT_CANCELED, getIntent());

        setContentView(cy.axiasoft.android.football.pandahaus.R.layout.activity_team_details);
        // Must follow setContentView, or the bound view fields stay null.
        ButterKnife.bind(this);

        team_overview_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 with 0 pixels means the pager has settled on a page, so
                // onSectionSelected runs when a swipe finishes rather than from onPageSelected.
                if (positionOffset == 0.0f && positionOffsetPixels == 0) {
                    // page position is now visible, previous page has scrolled
                    // offscreen and next page will be visible shortly
                    onSectionSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        team_overview_sliding_tabs.setTextTabLayout(
                cy.axiasoft.android.football.pandahaus.R.layout.tab_strip_count_tall,
                cy.axiasoft.android.football.pandahaus.R.id.tab_text,
                cy.axiasoft.android.football.pandahaus.R.id.tab_count);

        team_overview_sliding_tabs.setIconTabLayout(
                cy.axiasoft.android.football.pandahaus.R.layout.icon_tab_strip_count_tall,
                cy.axiasoft.android.football.pandahaus.R.id.tab_icon,
                cy.axiasoft.android.football.pandahaus.R.id.tab_count);

        team_overview_sliding_tabs.setIdleTextColor(0xFF666666);
        team_overview_sliding_tabs.setSelectedTextColors(0xFF000000);
        // Fixed indicator colour until updateTabIndicatorColors replaces it with the selected
        // team's dominant colour.
        team_overview_sliding_tabs.setSelectedIndicatorColors(0xFF779EB3);
        team_overview_sliding_tabs.setDividerColors(0xFFFFFF);
        team_overview_sliding_tabs.setPaddingAll(10);
        team_overview_sliding_tabs.setOutlineAsRoundedBg(true);

        //Count tabs
        final IdTriple nextMatchIdTriple = ActivityStatus.getTeamInfo(selectedTeam);
        // A news room in the current language adds one tab and team info from ActivityStatus adds
        // one. That gives 4 tabs with neither, 5 with exactly one, and 6 with both.
        final Room room = selectedTeam.getNewsRoom(R360Application.getLanguage());
        if (room != null) {
            if (nextMatchIdTriple != null) {
                tabCount = 6;
            } else {
                tabCount =5;
            }
        } else {
            if (nextMatchIdTriple != null) {
                tabCount =5;
            } else {
                tabCount=4;
            }
        }

        // The offscreen limit equals the tab count, so once pages are created, all of them stay
        // alive; with 6 tabs, all six are kept.
        team_overview_pager.setOffscreenPageLimit(tabCount);
        //mark all for refresh
        if (room != null) {
            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());
        }
        // The loop runs tabCount + 1 times, so with tabCount 6 it marks flags for tabs 0 through
        // 6. The same key prefix and loop are repeated after posts in onActivityResult.
        for (int i = 0; i < tabCount + 1; i++) {
            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_" + i);
        }

        //load team
        if (selectedTeam.getExternalId() == null) {
            // A team without an external id can be neither loaded by TeamLoadTask nor matched in
            // the standings, so the screen shows an error toast and closes.
            ToastUtil.showShortText(getApplicationContext(), "There was an error loading the team.");
            closeWithResult();
            return;
        } else {
            //If info is not there put it in the background
            if (selectedTeam.getExternalLeagueIds() == null) {
                // When the cached team has no external league ids, the full team is fetched first
                // and attached with setFutbolTeam before the tabs are built. A null result builds
                // no pager, so refresh and refreshCurrentFragment remain no-ops.
                TeamLoadTask task = new TeamLoadTask(getActivity(), selectedTeam.getExternalId(), new TeamLoadTask.TeamCallback() {
                    @Override
                    public void onTeamLoaded(FutbolTeam team) {
                        if (team != null) {
                            selectedTeam.setFutbolTeam(team);
                            loadTeamTabs(selectedTeam, room);
                        }
                    }
                });
                task.setQuiet(false);
                task.start();
            } else {
                loadTeamTabs(selectedTeam, room);
            }
        }
        // Both calls post their work to the main looper, so it runs after setupViews returns.
        updateHeader();
        updateTabIndicatorColors();
    }

    /**
     * Reads the dominant colour of the team selected in AppPreferences, which is looked up
     * separately from teamId, and uses it for the indicator; the outline and selected-text colours
     * are set along with it. A colour of 0 leaves the current colours unchanged.
     */
    public void updateTabIndicatorColors() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                int dominantColor = AppPreferences.getTeamDominantColor(
                        AppPreferences.getSelectedTeam(getActivity()),
                        getActivity());
                if (team_overview_sliding_tabs != null && dominantColor != 0) {
                    team_overview_sliding_tabs.setSelectedIndicatorColors(dominantColor);
                    if (ColorUtils.isDarkColor(dominantColor)) {
                        team_overview_sliding_tabs.setOutLineColor(0xFF000000);
                        team_overview_sliding_tabs.setSelectedTextColors(0xFF000000);
                    } else {
                        team_overview_sliding_tabs.setOutLineColor(0xFF000000);
                        team_overview_sliding_tabs.setSelectedTextColors(0xFF000000);
                    }
                }
            }
        });
    }

    /**
     * Ignores every result that is not OK, then dispatches on the request code. Code 67 is the one
     * used to launch the notifications screen and only rebuilds the menu so the bell icon can
     * change; unknown codes go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Expects an edited post as JSON under "editThreadJson", and a missing or blank value
            // stops here. Text and title default to empty strings, and an optional MediaClip
            // becomes at most one attachment.
            case 52: {

                if (data == null) return;
                if (data.getExtras() == null) return;

                String jsonEntity = null;
                if (data.getExtras().containsKey("editThreadJson")) {
                    jsonEntity = data.getStringExtra("editThreadJson");
                }

                if (jsonEntity == null) return;
                if (jsonEntity.trim().length() <= 0) return;

                String text = "";
                String title = "";

                if (data.getExtras().containsKey("text")) {
                    text = data.getStringExtra("text");
                }

                if (data.getExtras().containsKey("title")) {
                    title = data.getStringExtra("title");
                }

                MediaClip selectedItem = null;
                if (data.getExtras().containsKey("selectedItem")) {
                    selectedItem = (MediaClip) data.getSerializableExtra("selectedItem");
                }

                try {
                    // Malformed JSON throws JSONException, which is caught below, so nothing is
                    // posted.
                    Post2 dataM = CoreEntityFactory.parseBlogPost(new JSONObject(jsonEntity));
                    AttachedFile af = null;

                    ArrayList<AttachedFile> attachedFiles = new ArrayList<>();
                    // A clip with an owner is attached from that owner. Otherwise its title is
                    // parsed as a URI and converted through AttachedFile.fromUri, and any failure
                    // there leaves the attachment list empty.
                    if (selectedItem != null) {
                        if (selectedItem.getOwner() != null) {
                            af = new AttachedFile(selectedItem.getOwner());
                            af.setReady(selectedItem.isReady());
                            attachedFiles.add(af);
                        } else if (selectedItem.getTitle() != null) {
                            try {
                                android.net.Uri fileUri = Uri.parse(selectedItem.getTitle());
                                af = AttachedFile.fromUri(getApplicationContext(), fileUri);
                                af.setReady(selectedItem.isReady());
                                attachedFiles.add(af);
                            } catch (Exception e) {
                            }
                        }
                    }

                    // Posts to the room returned by RoomPermissions.findCoachesRoom. On success
                    // with a non-null room, the callback marks the news room and every tab for
                    // refresh, as setupViews does, and then refreshes the visible page.
                    PostTask tt = new PostTask(this,
                            attachedFiles,
                            text,
                            title,
                            RoomPermissions.findCoachesRoom(),
                            dataM,
                            null,
                            false,
                            true,
                            new PostTask.OnPostListener() {
                                @Override
                                public void onPosted(Room htlrecipient, PostDraft pblishedEntity) {
                                    if (htlrecipient != null) {
                                        FutbolBaseTeam selectedTeam = R360Application.getCached("team_" + TeamDetailsActivity.this.teamId, FutbolBaseTeam.class);
                                        Room room = selectedTeam.getNewsRoom(R360Application.getLanguage());
                                        if (room != null) {
                                            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());
                                        }
                                        for (int i = 0; i < tabCount + 1; i++) {
                                            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_" + i);
                                        }
                                        refresh();
                                    }
                                }
                            });
                    tt.setSilent(false);
                    tt.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Acts only when the result carries the cloud thread extra. It then marks the room and
            // tab flags and refreshes, as after a successful post.
            case 50: {
                if (data == null) return;
                if (data.getExtras() == null) return;
                if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 post = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    FutbolBaseTeam selectedTeam = R360Application.getCached("team_" + this.teamId, FutbolBaseTeam.class);
                    Room room = selectedTeam.getNewsRoom(R360Application.getLanguage());
                    if (room != null) {
                        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());
                    }
                    for (int i = 0; i < tabCount + 1; i++) {
                        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_" + i);
                    }
                    refresh();
                }
                break;
            }
            case 67: {
                invalidateOptionsMenu();
                break;
            }
            // Collects which destinations to post to; when an extra is absent, HAUS defaults to
            // true and the others to false. It switches the saved home tab to section 1 and hands
            // text, title, flags, an optional link preview and an optional media clip to
            // PostService for a background post, then shows a toast.
            case 46: {

                if (data == null) return;
                if (data.getExtras() == null) return;

                boolean inForum = false;
                boolean inHaus = true;
                boolean inPromo = false;
                boolean inPitches = false;
                boolean inBenefactors = false;

                if (data.getExtras().containsKey("doPostInForum")) {
                    inForum = data.getBooleanExtra("doPostInForum", false);
                }

                if (data.getExtras().containsKey("doPostInHAUS")) {
                    inHaus = data.getBooleanExtra("doPostInHAUS", false);
                }

                if (data.getExtras().containsKey("doPostInPromo")) {
                    inPromo = data.getBooleanExtra("doPostInPromo", false);
                }

                if (data.getExtras().containsKey("doPostInPitches")) {
                    inPitches = data.getBooleanExtra("doPostInPitches", false);
                }

                if (data.getExtras().containsKey("doPostInBenefactors")) {
                    inBenefactors = data.getBooleanExtra("doPostInBenefactors", false);
                }

                //region Go To Home
                AppPreferences.saveActiveTab(cy.axiasoft.android.football.pandahaus.R.id.TAB_HOME, getApplicationContext());
                AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 1);
                //endregion Go To Home

                String text = "";
                String title = "";

                if (data.getExtras().containsKey("text")) {
                    text = data.getStringExtra("text");
                }

                if (data.getExtras().containsKey("title")) {
                    title = data.getStringExtra("title");
                }

                MediaClip mediaClip = null;
                if (data.getExtras().containsKey("selectedItem")) {
                    mediaClip = (MediaClip) data.getSerializableExtra("selectedItem");
                }

                //region Background Post
                Intent i = new Intent(getActivity(), PostService.class);

                i.putExtra("text", text);
                i.putExtra("title", title);
                i.putExtra("doPostInForum", inForum);
                i.putExtra("doPostInHAUS", inHaus);
                i.putExtra("doPostInPromo", inPromo);
                i.putExtra("doPostInPitches", inPitches);
                i.putExtra("doPostInBenefactors", inBenefactors);

                if (data.getExtras().containsKey("cloudLink")) {
                    i.putExtra("cloudLink", (LinkPreview) data.getSerializableExtra("cloudLink"));
                }

                if (mediaClip != null) {
                    i.putExtra("selectedItem", mediaClip);
                }

                PostService.submitPost(getActivity(), i);

                ToastUtil.showShortResource(getActivity(), cy.axiasoft.android.football.pandahaus.R.string.posting_pitch);
                //endregion Background Post

                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back always finishes through closeWithResult, so the caller receives RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        closeWithResult();
    }

    /**
     * Sets the toolbar back button and leaves fullscreen off once the base class has created the
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Go Back
        setToolbarBackButton(R.drawable.ic_toolbar_back, cy.axiasoft.android.football.pandahaus.R.string.back_cap, true);

        setFullScreen(false);
    }

    /**
     * Inflates the shared app menu and shows the notifications item only when teamId is set and
     * the team is cached. The bell is slashed when the current user is not enabled; otherwise it
     * follows the team's notifications flag. onPrepareOptionsMenu repeats the same rules, so both
     * must change together.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getInflater();
        inflater.inflate(cy.axiasoft.android.football.pandahaus.R.menu.app_menu, menu);

        MenuItem notMi = menu.findItem(R.id.MainMenuItemNotifications);

        if (teamId != null) {
            BaseTeam team = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);

            if (team != null) {
                notMi.setVisible(true);

                if (!AppPreferences.isCurrentUserEnabled(getActivity())) {
                    notMi.setIcon(cy.axiasoft.android.football.pandahaus.R.drawable.ic_v_bell_slash_o);
                } else {

                    if (team.isNotificationsEnabled()) {
                        notMi.setIcon(cy.axiasoft.android.football.pandahaus.R.drawable.ic_v_bell_o);
                    } else {
                        notMi.setIcon(cy.axiasoft.android.football.pandahaus.R.drawable.ic_v_bell_slash_o);
                    }

                }

            } else {
                notMi.setVisible(false);
            }
        } else {
            notMi.setVisible(false);
        }

        return true;
    }


    /**
     * Every press returns true, including items not handled here. The notifications item re-reads
     * the cached team, passes its getAvailebleId value as the team id extra, and waits for request
     * code 67.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home: {
                closeWithResult();
                break;
            }
            case cy.axiasoft.android.football.pandahaus.R.id.MainMenuItemNotifications: {

                FutbolBaseTeam team = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);
                if (team == null) return true;

                Intent intent = new Intent(TeamDetailsActivity.this, ActivityTeamNotificationsAll.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                startActivityForResult(intent, 67);

                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    /**
     * Runs before each display of the menu and after invalidateOptionsMenu, so the icon follows
     * changes made in the notifications screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mi = menu.findItem(R.id.MainMenuItemNotifications);

        if (teamId != null) {
            BaseTeam team = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);

            if (team != null) {
                mi.setVisible(true);

                if (!AppPreferences.isCurrentUserEnabled(getActivity())) {
                    mi.setIcon(cy.axiasoft.android.football.pandahaus.R.drawable.ic_v_bell_slash_o);
                } else {
                    if (team.isNotificationsEnabled()) {
                        mi.setIcon(cy.axiasoft.android.football.pandahaus.R.drawable.ic_v_bell_o);
                    } else {
                        mi.setIcon(cy.axiasoft.android.football.pandahaus.R.drawable.ic_v_bell_slash_o);
                    }
                }

            } else {
                mi.setVisible(false);
            }
        } else {
            mi.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected int getToolbarColor() {
        return 0xF1F1F1;
    }

    /**
     * Restores the same two values setupViews reads from saved state; initialSection is not
     * restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            forGroup = savedInstanceState.getBoolean("forGroup");
        }
    }

    /**
     * Posts refresh 100 ms after resume so the visible page shows its empty state once views have
     * settled; refresh does nothing before the pager exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        setFullScreen(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written under the same key the launching intent uses, so setupViews and
        // onRestoreInstanceState read it back the same way.
        savedInstanceState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        savedInstanceState.putBoolean("forGroup", forGroup);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Posted to the main looper; it re-reads the cached team, loads its logo into the toolbar logo
     * view when that view exists, and sets the toolbar title to the team name.
     */
    public void updateHeader() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                FutbolBaseTeam selectedTeam = R360Application.getCached("team_" + TeamDetailsActivity.this.teamId, FutbolBaseTeam.class);

                ImageView image = getToolbarLogo();
                if (image != null) {
                    AppUtils.loadTeamLogo(getActivity(), selectedTeam, image, true);
                }

                String writeTo = selectedTeam.getName();

                setToolbarTitleWithTouch(writeTo, false, true);

            }
        });
    }

    @Override
    protected void onTitleClicked() {
    }
}
