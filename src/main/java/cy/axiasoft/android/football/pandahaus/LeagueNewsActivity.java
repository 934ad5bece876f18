/*
 * Shows a team's league in a tabbed pager of news, fixtures and standings. setupViews reads the
 * team id and two mode flags from saved state or the launching intent, and resolves the team. It
 * then styles the tab strip and starts a league list load. Once the team's league is found,
 * setupPager builds the pages. Outside selected-team mode, loadLeagueData then fetches matches and
 * standings. The league, matches, standings and refreshCount fields are shared between these
 * callbacks and the pages: pages read the lists through getMatches and getStandings, and
 * notifyCurrentFragment tells them when data changes. Page settling, posting results and search
 * filter changes all reach the visible page by looking it up at the pager's current position.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.TeamLeaguePagerAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeagueDataTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamNewsFragment;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeagueNewsActivity extends OutsideActivity {

    /**
     * Doubles as the analytics screen name returned by getScreenName.
     */
    public static final String TAG                          = LeagueNewsActivity.class.getSimpleName();
    /**
     * Serves as both the pager's offscreen page limit and the number of league-details tab refresh
     * flags marked. With the default of 4, flags for tabs 0 to 3 are marked. In selected-team mode
     * it drops to 1, which also hides the tab strip.
     */
    public              int    pageLimit                      = 4;
    @BindView(R.id.team_overview_sliding_tabs)
    SlidingTabLayout                   team_overview_sliding_tabs;
    @BindView(R.id.team_overview_pager)
    ViewPager                          team_overview_pager;
    private             TeamLeaguePagerAdapter pagerAdapter;
    /**
     * Read with getLong, so an absent key gives 0, which setupViews treats as missing. It is
     * written back in onSaveInstanceState under the same key.
     */
    private             Long                                     teamId;
    /**
     * Filled in by resolveTeam. Outside group mode it holds a new whole-league team with id -100
     * instead of the team that was looked up.
     */
    private             FutbolBaseTeam                           team;
    MenuItem searchMenuItem;
    Room room;
    /**
     * When true, the pager is built straight from the league list callback, with no team load and
     * no league data load.
     */
    boolean forSelectedTeam = false;
    /**
     * Set from the league list callback, then replaced by the league that LeagueDataTask returns.
     */
    FutbolLeague league = null;
    /**
     * Null until LeagueDataTask reports back. setupPager receives the value current at that
     * moment.
     */
    ArrayList<FutbolMatch> matches = null;
    ArrayList<FutbolTeamStandings> standings = null;
    /**
     * Incremented once per LeagueDataTask result and passed to the visible page's showMessageRes.
     */
    int refreshCount = 0;
    /**
     * Group mode keeps the real team, which may come from the application cache. It asks the
     * adapter to show news and titles the toolbar with the team name rather than the league.
     */
    private boolean forGroup = false;

    /**
     * Waits 100 ms on the main looper, then passes refreshCount to the visible page, if that page
     * is an added ListingView. A missing pager or adapter makes this a no-op, and any exception
     * from the lookup is swallowed.
     */
    private void notifyCurrentFragment() {

        if (team_overview_pager == null) {

            return;
        }

        if (pagerAdapter == null) {

            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {

                // Read inside run, so it is the page shown when the delay ends, not when the
                // method was called.
                final int currentItem = team_overview_pager.getCurrentItem();

                try {

                    Fragment errorFragment = getFragmentAt(pagerAdapter, team_overview_pager, currentItem);

                    if (errorFragment != null) {

                        // instantiateItem can hand back a fragment that is not yet attached; only
                        // added fragments receive the message.
                        if (errorFragment.isAdded()) {

                            if (errorFragment instanceof ListingView) {

                                ((ListingView) errorFragment).showMessageRes(refreshCount);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        }, 100);
    }

    /**
     * Sets a result with an empty intent, hides the keyboard and finishes. Back, toolbar home, the
     * setup checks in setupViews and a league missing from the league list all end here.
     */
    private void finishWithCancel() {

        setResult(Activity.RESULT_OK, new Intent());
        hideKeyboard(null);
        finish();
    }

    /**
     * Gets the page through the adapter's instantiateItem. For a FragmentStatePagerAdapter, this
     * returns the fragment already held for that position or builds a new one. The result is null
     * when the adapter or pager is null, or when the page is not a Fragment.
     */
    private Fragment getFragmentAt(FragmentStatePagerAdapter adapter, ViewPager pager, int position) {

        if (adapter == null || pager == null) {

            return null;
        }

        Fragment fragment = null;
        Object page = adapter.instantiateItem(pager, position);
        if (page != null) {

            if (page instanceof Fragment) {

                fragment = (Fragment) page;
            }
        }
        return fragment;
    }

    /**
     * Runs once the team's FutbolTeam is known. A team with no leagues shows a toast and finishes.
     * Otherwise it builds the pager with the current matches and standings, which are still null
     * on the first pass, and then starts the league data load. loadLeagueData reads the league
     * field, not this parameter; every caller here passes that field.
     */
    private void onLeagueLoaded(FutbolLeague league) {

        // The team checked is the one from resolveTeam. Its FutbolTeam may have just been filled
        // in by TeamLoadTask.
        if (team.getFutbolTeam() == null || team.getFutbolTeam().getLeagues() == null || team.getFutbolTeam().getLeagues().size() <= 0) {

            ToastUtil.showShortResource(getActivity(), R.string.no_league_data_available);
            finish();
        }else {

            setupPager(team, league, matches, standings);
            loadLeagueData();
        }
    }

    /**
     * Tries preferences first. In group mode it falls back to the application cache under "team_"
     * plus the id, for example "team_42".
     */
    private FutbolBaseTeam resolveTeam() {

        if (this.team == null) {

            this.team = AppPreferences.findTeamById(getActivity(), teamId);
        }

        if (forGroup && this.team == null) {

            this.team = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);
        }

        // The positive-id check stops a second call from wrapping again, because the new team's id
        // of -100 fails it. For example, team 42 becomes team -100, with team 42's league id,
        // external id, FutbolTeam and the ads room for the current language.
        if (forGroup == false && this.team != null && this.team.getId() > 0) {

            // Stand-in team that covers the whole league
            FutbolBaseTeam tempTeam = new FutbolBaseTeam();
            tempTeam.setId(-100L);
            tempTeam.setName(getResources().getString(R.string.all));
            tempTeam.setExternalLeagueId(this.team.getExternalLeagueId());
            tempTeam.setAdsRoom(this.team.getAdsRoom(R360Application.getLanguage()));
            tempTeam.setFutbolTeam(this.team.getFutbolTeam());
            tempTeam.setExternalId(this.team.getExternalId());
            this.team = tempTeam;
        }

        return this.team;
    }

    /**
     * Hides search first, then shows it only when the visible page is a TeamNewsFragment. Without
     * an adapter it stays hidden. Any exception from the lookup leaves it hidden.
     */
    private void updateSearchMenuItem() {

        if (searchMenuItem != null) {

            searchMenuItem.setVisible(false);
        }

        if (pagerAdapter == null) {

            return;
        }

        try {

            Fragment fragment = getFragmentAt(pagerAdapter, team_overview_pager, team_overview_pager.getCurrentItem());
            if (fragment != null && fragment instanceof TeamNewsFragment) {

                if (searchMenuItem != null) {

                    searchMenuItem.setVisible(true);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Creates a new adapter on every call, so calling it again replaces all pages with ones built
     * from the arguments given. The adapter receives the mode flag, the team, the league and the
     * lists. News is shown only in group mode. The view is reset to page 0 before refresh runs.
     */
    private void setupPager(FutbolBaseTeam thisTeam, FutbolLeague thisLeague, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {

        pagerAdapter = new TeamLeaguePagerAdapter(getActivity(), getSupportFragmentManager(), forSelectedTeam, thisTeam, thisLeague, matches, standings);
        pagerAdapter.setNewsShown(forGroup);
        team_overview_pager.setAdapter(pagerAdapter);
        team_overview_sliding_tabs.setViewPager(team_overview_pager);
        team_overview_pager.setCurrentItem(0);

        if (forSelectedTeam == false) {

            // Tab widths depend on the strip's measured width, which is known only after layout,
            // so a global layout listener applies them.
            team_overview_sliding_tabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Removing the listener before anything else makes the widths apply once,
                    // instead of on every later layout pass.
                    team_overview_sliding_tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int tabStripWidth = team_overview_sliding_tabs.getWidth();
                    // For example, a 740 px strip passes (int)(740 / 3.7) = 200 and 740 / 3 = 246,
                    // using integer division for the second value.
                    team_overview_sliding_tabs.applyTabWidth((int) (tabStripWidth/(3.7)), (tabStripWidth/3), false);
                }
            });
        }

        refresh();
    }

    /**
     * With no league set, it only notifies the visible page. Otherwise, after 100 ms, it starts a
     * silent LeagueDataTask. The task's callback stores the returned league, matches and standings
     * on the activity, bumps refreshCount and notifies the page. The page can then fetch the new
     * lists through getMatches and getStandings.
     */
    public void loadLeagueData() {

        if (league == null) {

            notifyCurrentFragment();
            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {

                LeagueDataTask task = new LeagueDataTask(getActivity(), league, new LeagueDataTask.LeagueCallback() {
                    @Override
                    public void onLeagueLoaded(FutbolLeague league, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {

                        LeagueNewsActivity.this.league = league;
                        LeagueNewsActivity.this.matches = matches;
                        LeagueNewsActivity.this.standings = standings;
                        // The first result makes the count 1, a second makes it 2, and so on. Each
                        // value reaches the page through notifyCurrentFragment.
                        refreshCount++;
                        notifyCurrentFragment();
                    }
                });

                task.setSilent(true);
                task.start();
            }
        }, 100);
    }

    /**
     * Hands pages the latest matches from LeagueDataTask, or null before it reports back.
     */
    public ArrayList<FutbolMatch> getMatches() {

        return matches;
    }

    public ArrayList<FutbolTeamStandings> getStandings() {

        return standings;
    }

    /**
     * Called whenever a scroll comes to rest. It reapplies tab colors and the page's empty state,
     * rebuilds the options menu so that search visibility follows the new page, and then notifies
     * the page.
     */
    public void onPageSettled(int position) {

        refresh();
        getActivity().invalidateOptionsMenu();
        notifyCurrentFragment();
    }

    /**
     * Opens the contact details screen for the tapped member.
     */
    @Override
    public void onMatchSelected(Member member, PeopleListAdapter adapter) {

        AppUtils.openContactDetails(getActivity(), member, null);
    }

    /**
     * A no-op until both the pager and the adapter exist. Otherwise it reapplies tab colors and
     * asks the visible ListingView to show its empty state, swallowing lookup errors. It is called
     * from setupPager, on each page settle, and after posts.
     */
    @Override
    public void refresh() {

        if (team_overview_pager == null) {

            return;
        }

        if (pagerAdapter == null) {

            return;
        }

        updateTabColors();

        try {

            Fragment fragment = getFragmentAt(pagerAdapter, team_overview_pager, team_overview_pager.getCurrentItem());
            if (fragment != null && fragment instanceof ListingView) {

                ((ListingView) fragment).showEmptyState();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public String getScreenName() {

        return TAG;
    }

    /**
     * The order matters: resolve the ids and team, then inflate and bind views, configure the
     * pager and tabs, mark refresh flags, and finally load the league list. Views are touched only
     * after ButterKnife binds them.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {

        super.setupViews(savedInstanceState);

        // This room is used only to build the room refresh flag key, which is marked here, again
        // below, and after posting.
        room = new Room();
        room.setId(RoomPermissions.promoRoomId);
        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());

        // Empties the filter slot stored under TeamNewsFragment's name; onValueChanged compares
        // each new filter key against this slot.
        AppPreferences.getBundleU().putString(TeamNewsFragment.class.getSimpleName(), null);

        // Saved state takes priority over intent extras. Both sources use the same three keys, and
        // absent keys read as 0 or false.
        if (savedInstanceState != null) {

            this.teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            this.forGroup = savedInstanceState.getBoolean("forGroup");
            this.forSelectedTeam = savedInstanceState.getBoolean("forSelectedTeam");
        } else if (getIntent() != null && getIntent().getExtras() != null) {

            this.teamId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            this.forGroup = getIntent().getExtras().getBoolean("forGroup");
            this.forSelectedTeam = getIntent().getExtras().getBoolean("forSelectedTeam");
        }

        // An absent id reads as 0 through getLong and is caught by this check.
        if (this.teamId == null || this.teamId == 0) {

            finishWithCancel();
        }

        resolveTeam();

        if (team == null) {

            finishWithCancel();

            return;
        }

        // Selected-team mode uses a single page, which later hides the tab strip and marks only
        // the tab 0 flag.
        if (forSelectedTeam) {

            pageLimit = 1;
        }

        // Cancelled is the default result, carrying the launching intent, until finishWithCancel
        // replaces it.
        setResult(Activity.RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_league_news);
        // Binds the tab strip and pager fields. It must follow setContentView, and every view
        // access below depends on it.
        ButterKnife.bind(this);

        // In group mode the toolbar shows the team name, set in a posted runnable. Otherwise the
        // league list callback sets the league's flag and name.
        if (forGroup) {

            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    getActivity().setToolbarTitleWithTouch(team.getName(), false, true);
                }
            });
        }

        // Page changes are detected from scroll callbacks; the state-change and selection
        // callbacks do nothing.
        team_overview_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

                // The page has come to rest
                if (positionOffset == 0 && positionOffsetPixels == 0) {

                    onPageSettled(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }

            @Override
            public void onPageSelected(final int position) {

            }
        });

        // Each tab layout pairs a text or icon view with a count view.
        team_overview_sliding_tabs.setTextTabLayout(R.layout.tab_strip_count_tall, R.id.tab_text, R.id.tab_count);
        team_overview_sliding_tabs.setIconTabLayout(R.layout.icon_tab_strip_count_tall, R.id.tab_icon, R.id.tab_count);
        team_overview_sliding_tabs.setIdleTextColor(0xff666666);
        team_overview_sliding_tabs.setSelectedTextColors(0xff000000);
        team_overview_sliding_tabs.setSelectedIndicatorColors(0xff779eb3);
        team_overview_sliding_tabs.setDividerColors(0x00ffffff);
        team_overview_sliding_tabs.setPaddingAll(10);
        team_overview_sliding_tabs.setOutlineAsRoundedBg(true);

        // One page needs no tab strip.
        if (pageLimit <= 1) {

            team_overview_sliding_tabs.setVisibility(View.GONE);
        }

        team_overview_pager.setOffscreenPageLimit(pageLimit);

        // Marks the room flag again, then one flag per tab index from 0 to pageLimit - 1.
        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());

        for (int i = 0; i < pageLimit; i++) {

            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_" + i);
        }

        // The league list callback finds the team's league and then picks one of three paths to
        // build the pager.
        LeaguesLoadTask leaguesLoadTask = new LeaguesLoadTask(getActivity(), false, new LeaguesLoadTask.LeaguesCallback() {
            @Override
            public void onLeaguesLoaded(List<FutbolLeague> leagues, List<FutbolLeague> hide, List<FutbolLeague> main) {

                // A probe carrying only the team's external league id. contains and indexOf match
                // it under FutbolLeague's equals. If the list is null, the probe itself becomes
                // the league, with the name "n/a".
                FutbolLeague leagueSel = new FutbolLeague();
                leagueSel.setId(team.getExternalLeagueId());
                leagueSel.setName("n/a");

                if (leagues != null) {

                    // A league that is not in the list shows a toast and ends the screen before
                    // any pager exists.
                    if (!leagues.contains(leagueSel)) {

                        ToastUtil.showShortText(getActivity(), getResources().getString(R.string.no_league_data_available));
                        finishWithCancel();
                        return;
                    } else {

                        // Keeps the list's own entry in place of the probe, then empties the list
                        // it was handed.
                        league = leagues.get(leagues.indexOf(leagueSel));
                        leagues.clear();
                    }
                } else {

                    league = leagueSel;
                }

                if (forGroup == false) {

                    getActivity().setToolbarLogoResource(AppUtils.getFlagDrawableIdSimple(getApplicationContext(), league.getImageCode(), null));
                    getActivity().setToolbarTitleWithTouch(league.getName(), false, false);
                }

                // In selected-team mode the pager is built at once. A team without FutbolTeam data
                // but with an external id is loaded first. Otherwise onLeagueLoaded runs directly.
                // A null team load result leaves the screen without a pager.
                if (forSelectedTeam) {

                    setupPager(team, league, matches, standings);
                }else if (team.getFutbolTeam() == null && team.getExternalId() != null) {

                    TeamLoadTask task = new TeamLoadTask(getActivity(), team.getExternalId(), new TeamLoadTask.TeamCallback() {
                        @Override
                        public void onTeamLoaded(FutbolTeam futbolTeam) {

                            if (futbolTeam != null) {

                                team.setFutbolTeam(futbolTeam);
                                onLeagueLoaded(league);
                            }
                        }
                    });
                    task.setQuiet(false);
                    task.start();
                } else {

                    onLeagueLoaded(league);
                }
            }
        });

        leaguesLoadTask.setQuiet(false);
        leaguesLoadTask.setDismissOnDone(false);
        leaguesLoadTask.start();

        // Runs before any pager exists, so only the tab strip styling is affected.
        updateTabColors();
    }

    /**
     * Posted to the current thread's looper. It reads the dominant color of the team from
     * AppPreferences.getSelectedTeam, which may differ from the team shown here. A color of 0
     * leaves the styling from setupViews in place. Any other value becomes the indicator color,
     * with a black outline and black selected text.
     */
    public void updateTabColors() {

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                final FutbolBaseTeam repTeam = AppPreferences.getSelectedTeam(getActivity());
                final int dominantColor = AppPreferences.getTeamDominantColor(repTeam, getActivity());
                if (team_overview_sliding_tabs != null && dominantColor != 0) {

                    team_overview_sliding_tabs.setSelectedIndicatorColors(dominantColor);
                    if (ColorUtils.isDarkColor(dominantColor)) {

                        team_overview_sliding_tabs.setOutLineColor(Color.BLACK);
                        team_overview_sliding_tabs.setSelectedTextColors(Color.BLACK);
                    } else {

                        team_overview_sliding_tabs.setOutLineColor(Color.BLACK);
                        team_overview_sliding_tabs.setSelectedTextColors(Color.BLACK);
                    }
                }
            }
        });
    }

    /**
     * Acts only when the context is a Class whose simple name equals TeamNewsFragment's, which is
     * the class the search dialog is created with. If the stored key differs, it stores the new
     * key and reloads the visible page.
     */
    @Override
    public void onValueChanged(String key, Object context, int sender) {

        if (context != null && context instanceof Class) {

            Class cls = (Class) context;
            if (cls.getSimpleName().equals(TeamNewsFragment.class.getSimpleName())) {

                if (AppPreferences.getBundleU().getString(TeamNewsFragment.class.getSimpleName()) != key) {

                    AppPreferences.getBundleU().putString(cls.getSimpleName(), key);
                    reloadCurrentFragment();
                }
            }
        }
    }

    @Override
    public void onFileSaved(File file, boolean isthumb) {

    }

    /**
     * A result other than OK returns here for every request code, including those that would reach
     * the superclass through the default branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) {

            return;
        }

        switch (requestCode) {

            // Builds a post from the returned JSON, text, title and optional media, and submits it
            // through PostTask to the coaches room.
            case 52: {

                if (data != null && data.getExtras() != null) {

                    String jsonPost = null;
                    if (data.getExtras().containsKey("editThreadJson")) {

                        jsonPost = data.getStringExtra("editThreadJson");
                    }

                    // A missing or blank JSON string ends this case without posting.
                    if (jsonPost == null || jsonPost.trim().length() <= 0) {

                        break;
                    }

                    String content = "";
                    if (data.getExtras().containsKey("text")) {

                        content = data.getStringExtra("text");
                    }

                    String title = "";
                    if (data.getExtras().containsKey("title")) {

                        title = data.getStringExtra("title");
                    }

                    MediaClip selectedItem = null;
                    if (data.getExtras().containsKey("selectedItem")) {

                        selectedItem = (MediaClip) data.getSerializableExtra("selectedItem");
                    }

                    Post2 editThread = null;
                    try {

                        editThread = CoreEntityFactory.parseBlogPost(new JSONObject(jsonPost));

                        ArrayList<AttachedFile> attachedFiles = new ArrayList<AttachedFile>();
                        Uri imageUri = null;
                        // An item with an owner is attached through that owner. Otherwise, if the
                        // item has a title, the title is parsed as a URI and loaded as a file.
                        if (selectedItem != null) {

                            if (selectedItem.getOwner() != null) {

                                AttachedFile attachedFile = new AttachedFile(selectedItem.getOwner());
                                attachedFile.setReady(selectedItem.isReady());
                                attachedFiles.add(attachedFile);
                            } else if (selectedItem.getTitle() != null) {

                                // A parse or load failure leaves the attachment list empty, and
                                // the post is still sent.
                                try {

                                    imageUri = Uri.parse(selectedItem.getTitle());
                                    AttachedFile selectedFile = AttachedFile.fromUri(getApplicationContext(), imageUri);
                                    selectedFile.setReady(selectedItem.isReady());
                                    attachedFiles.add(selectedFile);
                                } catch (Exception e) {

                                }
                            }
                        }

                        PostTask task = new PostTask(this, attachedFiles, content, title, RoomPermissions.findCoachesRoom(), editThread, null, false, true, new PostTask.OnPostListener() {
                            @Override
                            public void onPosted(Room room, PostDraft draft) {

                                if (room != null) {

                                    // The qualified name is needed because the callback's room
                                    // parameter shadows the activity's room field, whose id forms
                                    // the flag key.
                                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + LeagueNewsActivity.this.room.getId());

                                    for (int i = 0; i < pageLimit; i++) {

                                        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_" + i);
                                    }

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
            break;

            case 50: {

                if (data != null && data.getExtras() != null) {

                    // Only the presence of this extra matters: it marks the room flag and every
                    // tab flag, then refreshes.
                    if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {

                        Post2 selectedPost = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");

                        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());

                        for (int i = 0; i < pageLimit; i++) {

                            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_" + i);
                        }

                        refresh();
                    }
                }
            }
            break;

            // Collects the destination flags and the content, then hands the post to PostService
            // and shows a toast.
            case 46: {

                if (data != null && data.getExtras() != null) {

                    boolean postInForum = false;
                    if (data.getExtras().containsKey("doPostInForum")) {

                        postInForum = data.getBooleanExtra("doPostInForum", false);
                    }

                    // HAUS defaults to true when its key is absent; every other destination
                    // defaults to false. For example, extras holding only doPostInForum = true
                    // give forum = true, HAUS = true and the other three false.
                    boolean postInHaus = true;
                    if (data.getExtras().containsKey("doPostInHAUS")) {

                        postInHaus = data.getBooleanExtra("doPostInHAUS", false);
                    }

                    boolean postInPromo = false;
                    if (data.getExtras().containsKey("doPostInPromo")) {

                        postInPromo = data.getBooleanExtra("doPostInPromo", false);
                    }

                    boolean postInPitches = false;
                    if (data.getExtras().containsKey("doPostInPitches")) {

                        postInPitches = data.getBooleanExtra("doPostInPitches", false);
                    }

                    boolean postInBenefactors = false;
                    if (data.getExtras().containsKey("doPostInBenefactors")) {

                        postInBenefactors = data.getBooleanExtra("doPostInBenefactors", false);
                    }

                    // Stores home as the active tab and 1 as EXTRA_HOME_SECTION_POSITION. This
                    // activity stays open and never reads these values back.
                    AppPreferences.saveActiveTab(R.id.TAB_HOME, getApplicationContext());

                    AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 1);

                    String content = "";
                    if (data.getExtras().containsKey("text")) {

                        content = data.getStringExtra("text");
                    }

                    String title = "";
                    if (data.getExtras().containsKey("title")) {

                        title = data.getStringExtra("title");
                    }

                    MediaClip selectedItem = null;
                    if (data.getExtras().containsKey("selectedItem")) {

                        selectedItem = (MediaClip) data.getSerializableExtra("selectedItem");
                    }

                    Intent i = new Intent(getActivity(), PostService.class);
                    i.putExtra("text", content);
                    i.putExtra("title", title);
                    i.putExtra("doPostInForum", postInForum);
                    i.putExtra("doPostInHAUS", postInHaus);
                    i.putExtra("doPostInPromo", postInPromo);
                    i.putExtra("doPostInPitches", postInPitches);
                    i.putExtra("doPostInBenefactors", postInBenefactors);

                    // The link and the media item are forwarded only when present, so the service
                    // sees them only if the caller sent them.
                    if (data.getExtras().containsKey("cloudLink")) {

                        i.putExtra("cloudLink", (LinkPreview) data.getSerializableExtra("cloudLink"));
                    }

                    if (selectedItem != null) {

                        i.putExtra("selectedItem", selectedItem);
                    }

                    PostService.submitPost(getActivity(), i);

                    ToastUtil.showShortResource(getActivity(), R.string.posting_pitch);
                }
            }
            break;

            default: {

                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back ends the screen through the same path as the toolbar home button.
     */
    @Override
    public void onBackPressed() {

        finishWithCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_arrow_back_white, R.string.back_cap, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getInflater().inflate(R.menu.app_menu, menu);

        // Add is always hidden. Search is kept so that updateSearchMenuItem can show it on news
        // pages.
        menu.findItem(R.id.MenuItemAdd).setVisible(false);

        searchMenuItem = menu.findItem(R.id.MenuItemSearch);
        updateSearchMenuItem();

        return true;
    }

    /**
     * Returns true for every item, including ones not handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                finishWithCancel();
                break;

            case R.id.MenuItemSearch:
                searchMenuItem = item;
                // The dialog is created with TeamNewsFragment.class, which onValueChanged checks
                // for before applying a filter key.
                final SearchFilterDialogFragment filterDialog = SearchFilterDialogFragment.newInstance(R.string.search_filter_title, TeamNewsFragment.class);
                filterDialog.setHideFullTextToggle(true);
                filterDialog.showDialog(getSupportFragmentManager());
                break;
        }

        return true;
    }

    /**
     * Runs again after each invalidateOptionsMenu from onPageSettled. Search is hidden first, then
     * updateSearchMenuItem decides whether to show it. The superclass runs last.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.MenuItemAdd).setVisible(false);

        searchMenuItem = menu.findItem(R.id.MenuItemSearch);
        searchMenuItem.setVisible(false);
        updateSearchMenuItem();

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Android calls this after onStart, so these values come from the same three saved keys that
     * setupViews read earlier in creation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {

            this.teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            this.forGroup = savedInstanceState.getBoolean("forGroup");
            this.forSelectedTeam = savedInstanceState.getBoolean("forSelectedTeam");
        }
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Writes the three values under the keys that setupViews and onRestoreInstanceState read.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", this.teamId);
        savedInstanceState.putBoolean("forGroup", this.forGroup);
        savedInstanceState.putBoolean("forSelectedTeam", this.forSelectedTeam);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Called after a filter change. It asks the visible ListingView to hide its progress, and does
     * nothing until both the pager and the adapter exist.
     */
    public void reloadCurrentFragment() {

        if (team_overview_pager == null) {

            return;
        }

        if (pagerAdapter == null) {

            return;
        }

        try {

            Fragment fragment = getFragmentAt(pagerAdapter, team_overview_pager, team_overview_pager.getCurrentItem());
            if (fragment != null && fragment instanceof ListingView) {

                ((ListingView) fragment).hideProgress();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected int getToolbarColor() {

        return 0xf1f1f1;
    }
}
