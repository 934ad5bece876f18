/*
 * Shows one football match in a tabbed pager tied to a team, using the team and match objects
 * already held in the application cache under "team_" and "match_" keys. setupViews reads the team
 * and match ids from saved state or intent extras and closes the screen if either object is
 * missing. Otherwise it builds the tab strip and, loading the full team first when league ids are
 * absent, hands team, match and room to TeamDetailsPagerAdapter. It then fetches matches and
 * standings in the background and nudges the visible tab. Tab fragments can pull that data back
 * through the public getters, and results from posting and notification screens mark refresh flags
 * and refresh the visible tab.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.TeamDetailsPagerAdapter;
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
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MediaClip;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchDetailsActivityNew extends OutsideActivity {

    public static final String TAG = MatchDetailsActivityNew.class.getSimpleName();

    /**
     * Used both as the pager's offscreen page limit and as the bound of the refresh-flag loops,
     * which run tabCount + 1 times (indices 0 to 5 with the value 5).
     */
    public static int tabCount = 5;

    /**
     * Boxed ids stay null until setupViews or onRestoreInstanceState fill them; the menu code
     * checks teamId for null before using it.
     */
    private Long teamId;
    private Long matchId;


    /**
     * A section identifier, not a pager index: setupTabs maps it through pagerAdapter.pageIndex.
     * It is only read from intent extras, so a restored activity starts at section 0.
     */
    int initialSection = 0;

    private TeamDetailsPagerAdapter pagerAdapter;

    /**
     * Counts completed matches-and-standings loads; each load raises it by one before the visible
     * tab is told to refresh, and the count is what showMessageRes receives.
     */
    int refreshCount = 0;

    @BindView(R.id.team_overview_pager)    ViewPager team_overview_pager;
    @BindView(R.id.team_overview_sliding_tabs)    SlidingTabLayout team_overview_sliding_tabs;

    private List<Integer> pendingIds = new ArrayList<>();

    /**
     * The match comes from the cache in setupViews and is passed to the pager adapter; matches and
     * standings stay null until the first TeamMatchesTask callback replaces them.
     */
    private FutbolMatch match = null;
    private ArrayList<FutbolTeamStandings> standings = null;
    /**
     * Starts empty rather than null and is cleared and refilled on each standings load, so
     * getStandingsData never returns null.
     */
    private ArrayList<FutbolTeamStandingsData> standingsData = new ArrayList<>();
    private ArrayList<FutbolMatch> matches = null;


    /**
     * Returns at once until the pager and its adapter exist. The 100 ms delayed runnable reads the
     * pager's current item when it runs, not when it is scheduled, so a page change in between
     * refreshes the new page. Only an attached fragment that is a ListingView is told to refresh,
     * and any exception is swallowed.
     */
    private void scheduleTabFragmentRefresh() {
        if(null==team_overview_pager) return;
        if(null== pagerAdapter) return;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = team_overview_pager.getCurrentItem();

                try {
                    Fragment f = getFragmentAt(pagerAdapter,team_overview_pager,index);
                    if(null!=f&&f.isAdded()&&f instanceof ListingView){
                        ((ListingView)f).showMessageRes(refreshCount);
                    }
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    /**
     * Every exit through back, the toolbar home button or a failed load reports RESULT_OK,
     * replacing the RESULT_CANCELED set during setupViews.
     */
    private void closeActivity() {
        setResult(Activity.RESULT_OK, new Intent());
        hideKeyboard(null);
        finish();
    }

    /**
     * Returns null when adapter or pager is missing, or when the item is not a Fragment.
     */
    private Fragment getFragmentAt(FragmentStatePagerAdapter fm, ViewPager vp, int idx) {

        if(null==fm) return null;
        if(null==vp) return null;

        // FragmentStatePagerAdapter hands back the fragment it already holds for this position, or
        // creates one, so this is how the current tab is reached without keeping references to the
        // fragments.
        Object activeFragment = fm.instantiateItem(vp, idx);
        if (null != activeFragment&&activeFragment instanceof Fragment) {
            return (Fragment) activeFragment;
        }

        return null;
    }

    /**
     * Runs once the team carries its full data: it rebuilds the menu so the notification bell
     * reflects the team, builds the tabs with no matches or standings yet, and starts the
     * standings load after 300 ms.
     */
    private void loadTeamData(FutbolBaseTeam team, Room r) {
        invalidateOptionsMenu();
        setupTabs(team, r, null, null);
        loadStandingsDelayed(300);
    }

    /**
     * Each call creates a new adapter, so pages built earlier are replaced. It returns the pager
     * index chosen for initialSection.
     */
    private int setupTabs(FutbolBaseTeam team,Room r, ArrayList<FutbolMatch> matches,ArrayList<FutbolTeamStandings> standings){

        // Criar e setar adapter
        pagerAdapter = new TeamDetailsPagerAdapter(
                getActivity(),
                getSupportFragmentManager(),
                team,
                match,
                r,
                matches,
                standings);

        // The adapter must be on the pager before the tab strip is linked to it, so that the strip
        // can read the page titles.
        team_overview_pager.setAdapter(pagerAdapter);
        team_overview_sliding_tabs.setViewPager(team_overview_pager);

        // Descobrir aba inicial
        int initialIndex = pagerAdapter.pageIndex(initialSection);
        // Definir aba atual
        team_overview_pager.setCurrentItem(initialIndex);

        // Tab widths depend on the strip's measured width, which is zero until the first layout
        // pass, so the sizing waits for this listener.
        team_overview_sliding_tabs.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Only needed once, after the first layout pass
                        team_overview_sliding_tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int width = team_overview_sliding_tabs.getWidth();

                        // With a measured width of 740 px the arguments become (int) (740 / 3.7) =
                        // 200 and 740 / 3 = 246 (integer division).
                        team_overview_sliding_tabs.applyTabWidth(
                                (int) (width /3.7),
                                width / 3
                                , false
                        );
                    }
                }
        );

        return initialIndex;

    }

    /**
     * Runs only when the team is in the cache; without it, the method just nudges the visible tab
     * and skips the network load.
     */
    public void loadStandingsDelayed(int delayMs) {

        final FutbolBaseTeam teamC = R360Application.getCached("team_"+teamId, FutbolBaseTeam.class);
        if(null==teamC){
            scheduleTabFragmentRefresh();
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task runs on the UI thread after delayMs and reports matches and standings
                // together through one callback.
                TeamMatchesTask task = new TeamMatchesTask(getActivity(),teamC, new TeamMatchesTask.TeamMatchesCallback() {
                    @Override
                    public void onMatchesAndStandingsLoaded(ArrayList<FutbolMatch> futbolMatches, ArrayList<FutbolTeamStandings> futbolTeamStandings) {
                        matches = futbolMatches;

                        standings = futbolTeamStandings;

                        // Rebuilt from scratch so repeated loads do not stack duplicate rows.
                        standingsData.clear();

                        if (standings != null) {
                            // Walks every standings group and keeps the row whose team id equals
                            // this team's external id. If the team appears in two groups, for
                            // example a league table and a cup group, two entries are added; a
                            // team row with null standings is skipped.
                            for (FutbolTeamStandings standing : standings) {
                                if(null!=standing.getTeamslist()) {
                                    for (FutbolTeam team : standing.getTeamslist()) {
                                        if (team.getId().equals(teamC.getExternalId())) {
                                            if (null != team.getStandings()) {
                                                standingsData.add(team.getStandings());
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The counter is raised before the refresh is scheduled so the tab sees
                        // the new count.
                        refreshCount ++;
                        scheduleTabFragmentRefresh();
                    }
                });
                // Silent mode is set before start so the background load runs without the task's
                // own feedback.
                task.setSilent(true);
                task.start();
            }
        }, delayMs);

    }

    public FutbolMatch getMatch() {
        return match;
    }

    public ArrayList<FutbolMatch> getMatches() {
        return matches;
    }

    public ArrayList<FutbolTeamStandings> getStandings() {
        return standings;
    }

    public ArrayList<FutbolTeamStandingsData> getStandingsData() {
        return standingsData;
    }

    /**
     * Called from onPageScrolled each time a scroll settles. It rebuilds the menu, refreshes the
     * current tab at once and again after 100 ms through scheduleTabFragmentRefresh.
     */
    public void onPagerPageChanged(int index){
        invalidateOptionsMenu();
        refresh();
        scheduleTabFragmentRefresh();
    }

    @Override
    public void onMatchSelected(Member member, PeopleListAdapter instance) {
        AppUtils.openContactDetails(getActivity(), member, null);
    }

    @Override public String getScreenName() {
        return TAG;
    }

    /**
     * Saved state takes priority over the intent for the two ids. getLong yields 0 for a missing
     * key; when neither source exists teamId stays null and the cache key becomes "team_null".
     */
    @Override protected void setupViews(Bundle savedInstanceState){
        super.setupViews(savedInstanceState);

        if (savedInstanceState != null) {
            this.teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            this.matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            this.teamId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            this.matchId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            this.initialSection = getIntent().getExtras().getInt("initialSection",0);
        }

        // Both lookups go to the application cache only; nothing is fetched here, so callers must
        // have cached the team and match before starting this screen.
        FutbolBaseTeam team = R360Application.getCached("team_"+teamId, FutbolBaseTeam.class);
        this.match = R360Application.getCached("match_"+matchId, FutbolMatch.class);



        // The check runs before setContentView, so a failed lookup finishes the activity without
        // inflating or binding views.
        if(null==team||null==match){
            closeActivity();
            return;
        }

        // Passes the launching intent back with RESULT_CANCELED as the default result;
        // closeActivity later overrides it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_team_details);
        // Binding must follow setContentView; before it the pager and tab-strip fields are null,
        // which refresh and scheduleTabFragmentRefresh check for.
        ButterKnife.bind(this);


        team_overview_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           @Override public void onPageScrollStateChanged(int state){}

           @Override
           public void onPageSelected(int position){} // <-- still too early

           @Override
           public void onPageScrolled(int position,
                                      float positionOffset,
                                      int positionOffsetPixels){
               // positionOffset == 0 & positionOffsetPixels == 0
               // → scroll animation is fully finished
               if (positionOffset == 0f && positionOffsetPixels == 0){
                   onPagerPageChanged(position);
               }
           }
       });

        team_overview_sliding_tabs.setTextTabLayout(R.layout.tab_strip_count_tall, R.id.tab_text, R.id.tab_count);
        team_overview_sliding_tabs.setIconTabLayout(R.layout.icon_tab_strip_count_tall, R.id.tab_icon, R.id.tab_count);

        team_overview_sliding_tabs.setIdleTextColor(0xFF666666);
        team_overview_sliding_tabs.setSelectedTextColors(0xFF000000);
        team_overview_sliding_tabs.setSelectedIndicatorColors(0xFF779EB3);
        team_overview_sliding_tabs.setDividerColors(0x00FFFFFF);
        team_overview_sliding_tabs.setPaddingAll(10);
        team_overview_sliding_tabs.setOutlineAsRoundedBg(true);


        // The news room depends on the current app language and may be null; it is captured as
        // final for use inside the team-load callback.
        final Room r = team.getNewsRoom(R360Application.getLanguage());

        // Keeping every page alive means fragments are not destroyed when swiping, so
        // getFragmentAt usually finds an existing one.
        team_overview_pager.setOffscreenPageLimit(tabCount);

        // Marks the team's news room and every team-details tab index as needing a refresh, so
        // each tab can reload when it is shown.
        if(null!=r)
            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_"+r.getId());

        for (int i = 0;i<(tabCount+1);i++) {
            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_"+i);
        }

        // Without an external id neither TeamLoadTask nor the standings filter can match the team,
        // so the screen closes with a toast.
        if(team.getExternalId()==null){

            ToastUtil.showShortText(getApplicationContext(), "There was an error loading the team.");
            closeActivity();
            return;
        }

        // Missing league ids mean the cached team is incomplete: the full team is loaded first and
        // the tabs are built in the callback. If the loaded team is null, no tabs are built.
        if( null == team.getExternalLeagueIds() ) {

            TeamLoadTask teamLoadTask = new TeamLoadTask(getActivity(),team.getExternalId(), new TeamLoadTask.TeamCallback() {
                @Override
                public void onTeamLoaded(FutbolTeam loadedTeam) {
                    if(null!=loadedTeam) {
                        team.setFutbolTeam(loadedTeam);
                        loadTeamData(team,r);
                    }
                }
            });
            teamLoadTask.setQuiet(false);
            teamLoadTask.start();
        }else{
            loadTeamData(team,r);
        }

        // Both methods post to the main looper, so they run after setupViews returns rather than
        // inline.
        updateActivityTitle();
        updateTabColors();
    }

    /**
     * Colors come from the selected team's dominant color in preferences; a value of 0 leaves the
     * default colors set in setupViews untouched.
     */
    public void updateTabColors() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // The posted runnable may run after the activity is gone, hence the guard before
                // reading preferences.
                if(null==getActivity()) return;

                int teamDominantColor = AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(getActivity()), getActivity());
                if(null!= team_overview_sliding_tabs&&teamDominantColor!=0) {
                    team_overview_sliding_tabs.setSelectedIndicatorColors(teamDominantColor);
                    if(ColorUtils.isDarkColor(teamDominantColor)) {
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
     * Every non-OK result is dropped before the request code is examined, including for codes
     * handled by the superclass.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // Request 52 carries an edited thread as JSON; an empty or blank string is ignored.
            // The text, title and optional media clip default to "" and null when absent.
            case 52:
                if(data!=null&&data.getExtras()!=null){

                    String editedJson = null;

                    if(data.getExtras().containsKey("editThreadJson")) {
                        editedJson = data.getStringExtra("editThreadJson");
                    }

                    if(null!=editedJson&&editedJson.trim().length()>0) {
                        String userText = data.getExtras().containsKey("text")?data.getStringExtra("text"):"";
                        String userTitle = data.getExtras().containsKey("title")?data.getStringExtra("title"):"";
                        // The clip is read only if its key is present, so a missing key never
                        // reaches the MediaClip cast.
                        MediaClip selectedItem = data.getExtras().containsKey("selectedItem")?(MediaClip) data.getSerializableExtra("selectedItem"):null;

                        try {
                            Post2 editedPost = CoreEntityFactory.parseBlogPost(new JSONObject(editedJson));
                            ArrayList<AttachedFile> filesToAttach = new ArrayList<AttachedFile>();

                            // A clip with an owner is attached from that owner. Otherwise its
                            // title is treated as a URI string; any failure building that
                            // attachment is swallowed, and the post goes ahead without it.
                            if(null!=selectedItem) {
                                if(null!=selectedItem.getOwner()) {
                                    AttachedFile f = new AttachedFile(selectedItem.getOwner());
                                    f.setLiveShot(selectedItem.isReady());
                                    filesToAttach.add(f);
                                }else if(null!=selectedItem.getTitle()) {

                                    try {
                                        Uri uri = Uri.parse(selectedItem.getTitle());

                                        AttachedFile f = AttachedFile.fromUri(getApplicationContext(), uri);
                                        f.setLiveShot(selectedItem.isReady());
                                        filesToAttach.add(f);
                                    }catch (Exception ex) {
                                    }
                                }
                            }

                            // The edit is sent to the coaches room. Refresh flags are marked and
                            // the tab refreshed only when the callback returns a non-null room.
                            PostTask postTask = new PostTask(MatchDetailsActivityNew.this, filesToAttach, userText, userTitle, RoomPermissions.findCoachesRoom(), editedPost, null, false, true, new PostTask.OnPostListener() {
                                @Override
                                public void onPosted(Room room, PostDraft draft) {
                                    if(null!=room) {
                                        // Reads the team from the cache again at callback time
                                        // instead of holding a reference from setupViews.
                                        Entity r = R360Application.getCached("team_"+String.valueOf(teamId), FutbolBaseTeam.class).getNewsRoom(R360Application.getLanguage());
                                        if(null!=r)
                                            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_"+r.getId());

                                        for (int i = 0; i < (tabCount + 1); i++) {
                                            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_" + i);
                                        }

                                        refresh();
                                    }
                                }
                            });

                            postTask.setSilent(false);
                            postTask.start();

                        }catch (JSONException ex) {
                            ex.printStackTrace();

                        }
                    }
                }
            break;
            // Request 50 acts only when the thread extra is present. It marks the same room and
            // tab refresh flags as setupViews and then refreshes the visible tab.
            case 50:
                if(data!=null&&data.getExtras()!=null&&data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {

                    Post2 p = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");

                    FutbolBaseTeam team = R360Application.getCached("team_"+teamId, FutbolBaseTeam.class);
                    Entity r = team.getNewsRoom(R360Application.getLanguage());
                    if(null!=r)
                        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_"+r.getId());

                    for (int i = 0; i < (tabCount + 1); i++) {
                        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_" + i);
                    }

                    refresh();
                }
                break;
            // Request 46 hands a new post to PostService instead of posting here. A missing
            // doPostInHAUS flag defaults to true while the other destination flags default to
            // false.
            case 46:
                if(data!=null&&data.getExtras()!=null) {
                    boolean doPostInForum = data.getExtras().containsKey("doPostInForum")?data.getBooleanExtra("doPostInForum", false):false;
                    boolean doPostInHAUS = data.getExtras().containsKey("doPostInHAUS")?data.getBooleanExtra("doPostInHAUS", false):true;
                    boolean doPostInPromo = data.getExtras().containsKey("doPostInPromo")?data.getBooleanExtra("doPostInPromo", false):false;
                    boolean doPostInPitches = data.getExtras().containsKey("doPostInPitches")?data.getBooleanExtra("doPostInPitches", false):false;
                    boolean doPostInBenefactors = data.getExtras().containsKey("doPostInBenefactors")?data.getBooleanExtra("doPostInBenefactors", false):false;

                    // Switches the saved active tab to home and stores section position 1 in the
                    // shared bundle before the post is submitted.
                    AppPreferences.saveActiveTab(R.id.TAB_HOME,getApplicationContext());
                    AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 1);

                    String userText = data.getExtras().containsKey("text")?data.getStringExtra("text"):"";
                    String userTitle = data.getExtras().containsKey("title")?data.getStringExtra("title"):"";
                    MediaClip selectedItem = data.getExtras().containsKey("selectedItem")?(MediaClip) data.getSerializableExtra("selectedItem"):null;

                    Intent intent = new Intent(getActivity(), PostService.class);
                    intent.putExtra("text",userText);
                    intent.putExtra("title",userTitle);
                    intent.putExtra("doPostInForum",doPostInForum);
                    intent.putExtra("doPostInHAUS",doPostInHAUS);
                    intent.putExtra("doPostInPromo",doPostInPromo);
                    intent.putExtra("doPostInPitches",doPostInPitches);
                    intent.putExtra("doPostInBenefactors",doPostInBenefactors);

                    // The cloud link and the media clip are copied only when present, so the
                    // service never receives null extras for them.
                    if(data.getExtras().containsKey("cloudLink"))
                        intent.putExtra("cloudLink",(LinkPreview) data.getSerializableExtra("cloudLink"));

                    if(null!=selectedItem)
                        intent.putExtra("selectedItem",selectedItem);

                    PostService.submitPost(getActivity(),intent);

                    ToastUtil.showShortResource(getActivity(), R.string.posting_pitch);
                }

                break;
            // Request 67 is the notifications screen started from the menu; rebuilding the menu
            // lets the bell icon reflect any new setting.
            case 67:
                invalidateOptionsMenu();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onFileSaved(File file, boolean isImage) {

    }

    @Override
    public void onValueChanged(String key, Object old, int newValue) {

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_back_dark_blue,R.string.back_cap,true);
        setDrawerEnabled(false);

    }

    /**
     * The bell is visible only when teamId is set and the team is cached. It shows the slashed
     * icon when the current user is not enabled or the team's notifications are off, and the plain
     * bell otherwise.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {

        getInflater().inflate(R.menu.app_menu, menu);

        MenuItem itemNotifications = menu.findItem(R.id.MainMenuItemNotifications);

         if(teamId!=null) {

             BaseTeam team = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);
             if (team != null) {
                  itemNotifications.setVisible(true);
                 if (!AppPreferences.isCurrentUserEnabled(getActivity())) {
                     itemNotifications.setIcon(R.drawable.ic_v_bell_slash_o);
                 } else if (team.isNotificationsEnabled()) {
                     itemNotifications.setIcon(R.drawable.ic_v_bell_o);
                 } else {
                     itemNotifications.setIcon(R.drawable.ic_v_bell_slash_o);
                 }
             }else{
                 itemNotifications.setVisible(false);
             }

         }else{
             itemNotifications.setVisible(false);
         }

        return true;
    }

    @Override public void onDestroy(){
        hideKeyboard(getCurrentFocus());
        super.onDestroy();
    }

    /**
     * Every item returns true, so items not handled here are not passed to the superclass.
     */
    @Override public boolean onOptionsItemSelected(final MenuItem item){

        switch (item.getItemId()){
            case android.R.id.home:
                closeActivity();
                return true;
            case R.id.MainMenuItemNotifications:

                final FutbolBaseTeam team = R360Application.getCached("team_"+teamId, FutbolBaseTeam.class);

                if(null!=team) {
                    Intent i = new Intent(this, ActivityTeamNotificationsAll.class);
                    i.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                    // Started with request code 67 so onActivityResult can rebuild the menu on
                    // return.
                    startActivityForResult(i, 67);
                }

                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Repeats the bell logic of onCreateOptionsMenu so that each invalidateOptionsMenu call
     * re-reads the team's notification state.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemNotifications = menu.findItem(R.id.MainMenuItemNotifications);

        if(teamId!=null) {

            BaseTeam team = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);
            if (team != null) {
                itemNotifications.setVisible(true);
                if (!AppPreferences.isCurrentUserEnabled(getActivity())) {
                    itemNotifications.setIcon(R.drawable.ic_v_bell_slash_o);
                } else if (team.isNotificationsEnabled()) {
                    itemNotifications.setIcon(R.drawable.ic_v_bell_o);
                } else {
                    itemNotifications.setIcon(R.drawable.ic_v_bell_slash_o);
                }
            } else {
                itemNotifications.setVisible(false);
            }
        }else{
            itemNotifications.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Uses the same keys that onSaveInstanceState writes and setupViews reads.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        if (state != null) {
            this.teamId = state.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            this.matchId = state.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");

        }
    }

    /**
     * The refresh is delayed by 100 ms; refresh itself does nothing until the pager and adapter
     * exist.
     */
    @Override
    public void onResume(){

        super.onResume();

        setDrawerEnabled(false);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);
    }

    /**
     * onSaveInstanceState writes both ids with primitive putLong, so they are unboxed at this
     * point.
     */
    @Override public void onSaveInstanceState(Bundle outState){

        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);

        super.onSaveInstanceState(outState);
    }

    @Override public boolean isNetworkReceiverEnabled(){
        return true;
    }

        public void initRecurringTask() {
        }

        @Override protected int getToolbarColor() {
            return 0xF1F1F1;
        }

        /**
         * Reapplies tab colors, then asks the current page, if it is a ListingView, to show its
         * empty state. Any exception while finding the fragment is swallowed.
         */
        @Override public void refresh(){

            if(null==team_overview_pager) return;
            if(null== pagerAdapter) return;

            updateTabColors();
            try {
                Fragment f = getFragmentAt(pagerAdapter, team_overview_pager, team_overview_pager.getCurrentItem());
                if(null!=f&&f instanceof ListingView){
                    ((ListingView)f).showEmptyState();
                }

            } catch (Exception ex) {
            }

        }

        /**
         * Runs on the main looper and reloads the cached team by id each time. It loads the logo
         * into the toolbar when a logo view exists and uses the team name as the title.
         */
        public void updateActivityTitle(){

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if(null==getActivity()) return;

                    FutbolBaseTeam team = R360Application.getCached("team_"+String.valueOf(teamId), FutbolBaseTeam.class);
                    ImageView logo = getToolbarLogo();
                    if(null!=logo) {
                        AppUtils.loadTeamLogo(getActivity(),team, logo,true);
                    }

                    String title = team.getName();

                    setToolbarTitleWithTouch(title, false,true);
                }
            });


        }

}
