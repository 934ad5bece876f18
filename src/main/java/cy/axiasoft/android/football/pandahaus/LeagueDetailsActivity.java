/*
 * Shows one football league in a tabbed pager. The league id comes from saved state or the
 * launching intent, and a league-list load fills in the name and country. A second, silent task
 * then fetches the league's matches and standings. The pager adapter is built once the league is
 * known, and pages are updated through refresh(), which applies tab colours and the empty state,
 * and refreshCurrentTab(), which passes refreshCount to the visible page after each data load.
 * Several steps are posted to the main looper 100 ms later rather than run at once. Results from
 * share, post and edit screens either repost content or mark the per-tab refresh flags and
 * refresh.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.LeagueDetailsPagerAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeagueDataTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeagueDetailsActivity extends OutsideActivity {
    public static final String TAG = LeagueDetailsActivity.class.getSimpleName();
    @BindView(R.id.league_name) TextView league_name;
    @BindView(R.id.league_country) TextView league_country;
    @BindView(R.id.team_overview_sliding_tabs) SlidingTabLayout team_overview_sliding_tabs;
    @BindView(R.id.team_overview_pager) ViewPager team_overview_pager;
    /**
     * Built in setupPager once the league is known; while it is null, refresh() and
     * refreshCurrentTab() return early.
     */
    private LeagueDetailsPagerAdapter pagerAdapter;
    /**
     * Read in setupViews, where an absent or zero id closes the screen; stored and restored across
     * instance state under the same key.
     */
    private Long leagueId;
    /**
     * Starts as a stub holding only the id, is replaced by the matching entry from the league
     * list, and later by whatever league LeagueDataTask returns.
     */
    private FutbolLeague league;
    /**
     * Null until the first LeagueDataTask callback; readable through getMatches() and
     * getStandings().
     */
    ArrayList<FutbolMatch> matches = null;
    ArrayList<FutbolTeamStandings> standings = null;
    /**
     * Counts completed LeagueDataTask loads; each load increments it before refreshCurrentTab
     * hands it to the visible page.
     */
    int refreshCount = 0;

    /**
     * Gets the fragment for a pager position through FragmentStatePagerAdapter.instantiateItem,
     * which returns the fragment already created for that position or creates one; returns null
     * when either argument is null or the item is not a Fragment.
     */
    private Fragment findPageFragment(FragmentStatePagerAdapter fa, ViewPager pager, int index){
        if(fa==null || pager==null)
            return null;
        Fragment fpp = null;
        Object pp = fa.instantiateItem(pager, index);
        if(pp!=null  && (pp instanceof Fragment))
            fpp = (Fragment)pp;
        return fpp;
    }

    /**
     * Loads the league list and swaps the id-only stub for the list entry that equals it under
     * FutbolLeague.equals, keeping the stub when the list is null or holds no match; then fills
     * the header and passes the tab to open on to onLeagueLoaded.
     */
    private void loadLeague(final int currentItem, final FutbolLeague selectedLeague){
        LeaguesLoadTask task =  new LeaguesLoadTask(getActivity(), false, new LeaguesLoadTask.LeaguesCallback() {
            @Override
            public void onLeaguesLoaded(List<FutbolLeague> leagues, List<FutbolLeague> userLeagues, List<FutbolLeague> popularLeagues) {
                FutbolLeague league = selectedLeague;
                if(leagues!=null) {
                    int index = leagues.indexOf(league);
                    if (index >= 0)
                        league = leagues.get(index);
                }
                LeagueDetailsActivity.this.league = league;
                String country = league.getCountry();
                // A null or empty country hides the country line instead of showing it blank.
                if(country!=null && country.length()>0){
                    league_country.setVisibility(View.VISIBLE);
                    league_country.setText(league.getCountry());
                }else
                    league_country.setVisibility(View.GONE);
                league_name.setText(league.getDisplayText());
                onLeagueLoaded(currentItem,league);
            }
        });
        task.setQuiet(false);
        task.setDismissOnDone(false);
        task.start();
    }
    /**
     * Creates the adapter with whatever matches and standings are held at that moment, which are
     * null on the first call from onLeagueLoaded, wires the tab strip to the pager, opens the
     * requested tab, and runs refresh() so colours and empty state apply at once.
     */
    private void setupPager(int currentItem, FutbolLeague league, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings){
        pagerAdapter = new LeagueDetailsPagerAdapter(getActivity(),getSupportFragmentManager(), league, matches, standings);
        team_overview_pager.setAdapter(pagerAdapter);
        team_overview_sliding_tabs.setViewPager(team_overview_pager);
        team_overview_pager.setCurrentItem(currentItem);
        this.refresh();
    }
    /**
     * With no league the screen shows a toast and closes. Otherwise the pager is built before
     * matches and standings are fetched, so refreshCurrentTab has an adapter to search when the
     * data arrives.
     */
    private void onLeagueLoaded(int currentItem, FutbolLeague league){
        if (league == null) {
            ToastUtil.showShortResource(getActivity(), R.string.no_league_data_available);
            finish();
            return;
        }
        setupPager(currentItem, league, matches, standings);
        loadMatchesAndStandings();
    }
    /**
     * Does nothing before the pager and adapter exist. Otherwise, 100 ms later, it finds the
     * fragment of the page then shown and, if that fragment is attached and is a ListingView,
     * calls showMessageRes with refreshCount. Any exception from the lookup is swallowed.
     */
    private void refreshCurrentTab(){
        if (team_overview_pager == null)
            return;
        if (pagerAdapter == null)
            return;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read when the runnable runs, not when it was posted, so a swipe during the delay
                // targets the new page.
                int currentItem = team_overview_pager.getCurrentItem();
                try {
                    Fragment fragment = findPageFragment(pagerAdapter,team_overview_pager, currentItem);
                    if (fragment != null) {
                        if (fragment.isAdded())
                            if (fragment instanceof ListingView)
                                ((ListingView) fragment).showMessageRes(refreshCount);
                    }
                }catch(Exception e){}
            }
        },100);
    }

    /**
     * Back, toolbar home and a missing league id all end here. The result becomes RESULT_OK with
     * an empty intent, replacing the RESULT_CANCELED set in setupViews, and the keyboard is hidden
     * before finishing.
     */
    private void exitWithResult(){
        setResult(RESULT_OK, new Intent());
        hideKeyboard(null);
        finish();
    }

    /**
     * Without a league, only the visible page is refreshed. Otherwise LeagueDataTask starts
     * silently 100 ms later; its callback replaces league, matches and standings together,
     * increments refreshCount and refreshes the visible page.
     */
    public void loadMatchesAndStandings() {
        if (league == null){
            refreshCurrentTab();
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LeagueDataTask task = new LeagueDataTask(getActivity(), league, new LeagueDataTask.LeagueCallback() {
                    @Override
                    public void onLeagueLoaded(FutbolLeague league, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {
                        LeagueDetailsActivity.this.league = league;
                        LeagueDetailsActivity.this.matches = matches;
                        LeagueDetailsActivity.this.standings = standings;
                        refreshCount++;
                        refreshCurrentTab();
                    }
                });
                task.setSilent(true);
                task.start();
            }
        };
        handler.postDelayed(runnable,100);
    }
    public ArrayList<FutbolMatch> getMatches() {
        return matches;
    }
    public ArrayList<FutbolTeamStandings> getStandings() {
        return standings;
    }

    /**
     * Runs each time the pager reports a zero scroll offset. It reapplies colours and the empty
     * state, rebuilds the options menu, and sends refreshCount to the page now shown.
     */
    public void onPageSettled(int index){
        this.refresh();
        getActivity().invalidateOptionsMenu();
        refreshCurrentTab();
    }

    @Override
    public void onMatchSelected(Member data, PeopleListAdapter adapter) {
        AppUtils.openContactDetails(getActivity(),data, null);
    }
    @Override
    public void onValueChanged(String key, Object value, int keyCode) {

    }

    @Override
    public void onFileSaved(File file, boolean success) {

    }
    @Override
    public void refresh() {
        if(team_overview_pager==null)
            return;
        if(pagerAdapter==null)
            return;
        applyTabColors();

        try {
            Fragment page = findPageFragment(pagerAdapter, team_overview_pager, team_overview_pager.getCurrentItem());
            if(page!=null)
                if(page instanceof ListingView)
                    ((ListingView) page).showEmptyState();
        }catch(Exception e){}
    }

    @Override
    public String getScreenName() {
        return TAG;
    }
    @Override
    protected void onTitleClicked() {
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        int currentTab = 0;
        if(savedInstanceState!=null) {
            leagueId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
            currentTab = savedInstanceState.getInt("currentItem");
        }else if(getIntent()!=null && getIntent().getExtras()!=null) {
            leagueId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
            currentTab = getIntent().getExtras().getInt("currentItem");
        }
        if(leagueId == null || leagueId == 0){
            exitWithResult();
            return;
        }
        // A stub holding only the id is all loadLeague needs to find the full entry.
        league = new FutbolLeague();
        league.setId(leagueId);
        // This is the result until the user leaves through exitWithResult, which replaces it with
        // RESULT_OK.
        setResult(RESULT_CANCELED, getIntent());

        // The layout must be set before ButterKnife.bind, which fills the four view fields and
        // throws if any id is missing.
        setContentView(R.layout.activity_league_details);
        ButterKnife.bind(this);

        // Kept hidden until loadLeague knows whether the league has a country.
        league_country.setVisibility(View.GONE);


        // Settling is detected from a zero offset in onPageScrolled, while onPageSelected stays
        // empty; onPageSettled runs on every call that reports offset 0.
        team_overview_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // the pager has come to rest on a page
                if(positionOffset ==0 && positionOffsetPixels ==0)
                    onPageSettled(position);
            }

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // These are the defaults: black text and a fixed blue indicator. 0x00FFFFFF has alpha 0,
        // so the dividers are invisible. applyTabColors may later replace the indicator colour.
        team_overview_sliding_tabs.setIdleTextColor(Color.BLACK);
        team_overview_sliding_tabs.setSelectedTextColors(Color.BLACK);
        team_overview_sliding_tabs.setSelectedIndicatorColors(0xFF779EB3);
        team_overview_sliding_tabs.setDividerColors(0x00FFFFFF);
        team_overview_sliding_tabs.setPaddingAll(10);
        // Keeps up to three pages on each side of the current one alive, so neighbouring tabs are
        // not destroyed while swiping.
        team_overview_pager.setOffscreenPageLimit(3);
        // Marks the refresh flags for the tab keys ending in 0, 1 and 2; the same loop runs after
        // a share or an edited post.
        for(int i=0; i<3; i++)
            RefreshFlags.markRefresh(getActivity(),"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_"+i);
        loadLeague(currentTab,league);
        applyTabColors();
    }
    /**
     * Posted on the calling thread's looper, so it runs after the work currently in progress,
     * including the defaults set in setupViews. It uses the selected team's dominant colour for
     * the indicator and outline, and keeps the defaults when that colour is Color.TRANSPARENT (0)
     * or the tab strip is not bound.
     */
    public void applyTabColors(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int selection = AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(getActivity()), getActivity());
                if (team_overview_sliding_tabs != null && selection != Color.TRANSPARENT) {
                    team_overview_sliding_tabs.setSelectedIndicatorColors(selection);
                    team_overview_sliding_tabs.setOutLineColor(selection);
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.arrow_back_black,R.string.back_cap, true);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;

        if (requestCode == 50) {
            if(data!=null){
                if(data.getExtras()!=null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")){
                    Post2 item = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    for(int i=0; i<3; i++)
                        RefreshFlags.markRefresh(getActivity(),"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_"+i);
                    refresh();
                }
            }
        } else if (requestCode == 46) {
            if (data != null && data.getExtras() != null) {
                // Missing flags default to false, except doPostInHAUS, which defaults to true; a
                // result carrying no flags at all therefore still posts there.
                boolean doPostInForum = data.getExtras().containsKey("doPostInForum")? data.getBooleanExtra("doPostInForum", false):false;
                boolean doPostInHaus = data.getExtras().containsKey("doPostInHAUS")? data.getBooleanExtra("doPostInHAUS", false):true;
                boolean doPostInPromo = data.getExtras().containsKey("doPostInPromo")? data.getBooleanExtra("doPostInPromo", false):false;
                boolean doPostInPitches = data.getExtras().containsKey("doPostInPitches")? data.getBooleanExtra("doPostInPitches", false):false;
                boolean doPostInBenefactors = data.getExtras().containsKey("doPostInBenefactors")? data.getBooleanExtra("doPostInBenefactors", false):false;
                // Before the post is submitted, the preferences are set so that the home tab opens
                // at section position 1.
                AppPreferences.saveActiveTab(R.id.TAB_HOME, getApplicationContext());
                AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 1);
                String text = data.getExtras().containsKey("text")? data.getStringExtra("text"):"";
                String title = data.getExtras().containsKey("title")? data.getStringExtra("title"):"";
                MediaClip tmpMedia = data.getExtras().containsKey("selectedItem")? (MediaClip) data.getSerializableExtra("selectedItem"):null;
                Intent intent = new Intent(getActivity(), PostService.class);
                intent.putExtra("text", text);
                intent.putExtra("title", title);
                intent.putExtra("doPostInForum", doPostInForum);
                intent.putExtra("doPostInHAUS", doPostInHaus);
                intent.putExtra("doPostInPromo", doPostInPromo);
                intent.putExtra("doPostInPitches", doPostInPitches);
                intent.putExtra("doPostInBenefactors", doPostInBenefactors);
                // The link preview and the media are copied only when present in the result.
                if(data.getExtras().containsKey("cloudLink")) {
                    LinkPreview cloudLink = (LinkPreview) data.getSerializableExtra("cloudLink");
                    intent.putExtra("cloudLink", cloudLink);
                }
                if (tmpMedia != null) {
                    intent.putExtra("selectedItem", tmpMedia);
                }
                PostService.submitPost(getActivity(), intent);
                ToastUtil.showShortResource(getActivity(), R.string.posting_pitch);
            }
        } else if (requestCode == 52) {
            if(data!=null){
                if(data.getExtras()!=null){
                    String editThreadJson = data.getExtras().containsKey("editThreadJson")? data.getStringExtra("editThreadJson"):null;
                    // A null, empty or whitespace-only editThreadJson skips the edit entirely.
                    if( editThreadJson !=null && editThreadJson.trim().length()>0){
                        String text = data.getExtras().containsKey("text")? data.getStringExtra("text"):"";
                        String title = data.getExtras().containsKey("title")? data.getStringExtra("title"):"";
                        MediaClip tmpMedia = data.getExtras().containsKey("selectedItem")? (MediaClip) data.getSerializableExtra("selectedItem"):null;
                        try {
                            Post2 POST = CoreEntityFactory.parseBlogPost(new JSONObject(editThreadJson));
                            ArrayList<AttachedFile> list = new ArrayList<AttachedFile>();
                            // The attachment comes from the media owner when that is set;
                            // otherwise the media title is parsed as a Uri. If that conversion
                            // fails, the list is left empty and the edit is still posted.
                            if (tmpMedia != null) {
                                if (tmpMedia.getOwner() != null) {
                                    AttachedFile attachment = new AttachedFile(tmpMedia.getOwner());
                                    attachment.setReady(tmpMedia.isReady());
                                    list.add(attachment);
                                } else if (tmpMedia.getTitle() != null) {
                                    try {
                                        Uri uri = Uri.parse(tmpMedia.getTitle());
                                        AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(),uri);
                                        attachedFile.setReady(tmpMedia.isReady());
                                        list.add(attachedFile);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // Posts the edited thread to the coaches room. Only when the callback
                            // receives a non-null room are all three tab flags marked and the
                            // screen refreshed.
                            PostTask task = new PostTask(LeagueDetailsActivity.this,list,
                                    text, title, RoomPermissions.findCoachesRoom(), POST, null,
                                    false, true, new PostTask.OnPostListener() {
                                @Override
                                public void onPosted(Room room, PostDraft draft) {
                                    if(room!=null){
                                        for(int i=0; i<3; i++)
                                            RefreshFlags.markRefresh(getActivity(),"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_"+i);
                                        refresh();
                                    }
                                }
                            });
                            task.setSilent(false);
                            task.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that setupViews and onRestoreInstanceState read back.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", leagueId);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState!=null)
            leagueId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home leaves through exitWithResult; every other item is reported as handled
        // without any action.
        int id = item.getItemId();
        if ( id == android.R.id.home) {
            exitWithResult();
            return true;
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        exitWithResult();
    }
    @Override
    public void onResume() {
        super.onResume();

        // refresh() runs 100 ms after every resume, reapplying tab colours and the visible page's
        // empty state.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        };
        handler.postDelayed(runnable,100);
    }
}
