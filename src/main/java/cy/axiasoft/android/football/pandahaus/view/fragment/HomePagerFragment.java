/*
 * Hosts a tabbed ViewPager of team pages and keeps those pages in step with the selected team, the
 * visible tab and the host's lifecycle. onCreateView builds the tab strip and pager, then calls
 * initPager at once or after HubEnsureTask supplies the hub room. initPager and selectSection set
 * refresh flags for a position on its first visit and then call setSelectedSection, which turns
 * silent refresh on only for the chosen page. Most other overrides forward their call to the
 * current page or to every page, looked up through getFragmentAt. setTeam rebuilds the adapter's
 * team data when the team id changes and otherwise flags all rooms for refresh.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.adapter.TeamPagerAdapter2;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.HubEnsureTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeagueCacheTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AbstractSerializableFragment and overrides its listing callbacks, passing most of them
 * to pages that implement ListingView.
 */
public class HomePagerFragment extends AbstractSerializableFragment {
    public static final int defaultPosition(Context context) {
        return 0;
    }

    public static final String TAG = HomePagerFragment.class.getSimpleName();
    private TeamPagerAdapter2 adapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Hub room given to the adapter. It comes from saved state, AppPreferences or HubEnsureTask,
     * in that order of preference.
     */
    private Room group;
    /**
     * Positions whose first-visit refresh flags are already marked. Nothing in this class removes
     * entries, so each position triggers its flags at most once per instance.
     */
    private List<Integer> loadedPositions = new ArrayList<Integer>();

    /**
     * Needs group, viewPager and tabLayout to be set; onCreateView calls it only after group is
     * known.
     */
    private void initPager() {
        FutbolBaseTeam t = AppPreferences.getSelectedTeam(getHostActivity());
        adapter = new TeamPagerAdapter2(getHostActivity(), group, t, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setTextTabLayout(R.layout.tab_strip_count, R.id.tab_text, R.id.tab_count);
        tabLayout.setSetEqualWeight(false);
        tabLayout.setViewPager(viewPager);
        // Width is zero until layout has run, so tab width is set in the first global layout pass.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Three tabs fill the strip; for example, a strip 1080 px wide gives tabs 360 px
                // wide.
                int tabItemSize = tabLayout.getWidth() / 3;
                tabLayout.setTabWidth(tabItemSize);
                // The listener removes itself so later layouts keep the width already set.
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // getSelectedPosition returns 0, so this path takes the pos == 0 branch and marks
        // REFRESH_HOME_TEAM_NEW.
        int pos = getSelectedPosition();
        viewPager.setCurrentItem(pos);
        if (!loadedPositions.contains(pos)) {
            if (pos == 2) {
                RefreshFlags.markRefresh(getHostActivity(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_STATS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS");
            } else if (pos == 12) {
                RefreshFlags.markRefresh(getHostActivity(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
            } else if (pos == 1) {
                RefreshFlags.markRefresh(getHostActivity(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
            } else if (pos == 3) {
                // Position 3 flags the TeamNewsFragment at index 2 for a room refresh instead of
                // setting a RefreshFlags key.
                activateFragment(2);
            } else if (pos == 13) {
                RefreshFlags.markRefresh(getHostActivity(), PopularFragment.TAG);
            } else if (pos == 0) {
                RefreshFlags.markRefresh(getHostActivity(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_TEAM_NEW");
            }
            // Recording the position stops selectSection(0) from marking the same flags again.
            loadedPositions.add(pos);
        }
        // Runs after the flags are marked, so the page refreshed here can see them.
        setSelectedSection(pos);
        showEmptyState();
        // With no team chosen, no league cache load starts.
        if (t != null) {
            new LeagueCacheTask(getHostActivity(), t).start();
        }
    }

    /**
     * Any position of 0 or above can return a fragment. A negative position returns null, so
     * loops over the adapter reach every page.
     */
    private Fragment getFragmentAt(androidx.fragment.app.FragmentStatePagerAdapter adapter, ViewPager pager, int position) {
        // Negative positions fail this check and never go to instantiateItem.
        if ((position >= 0) && (adapter != null) && (pager != null)) {
            // FragmentStatePagerAdapter.instantiateItem returns the fragment already held for a
            // position or creates one, so loops over every index can build pages beyond the
            // offscreen limit.
            Object result = adapter.instantiateItem(pager, position);
            if ((result != null) && (result instanceof Fragment)) {
                return (Fragment) result;
            }
        }
        return null;
    }

    /**
     * Every ListingView page gets a silent refresh flag stored under its query: true and an
     * immediate refresh for menuPosition, false for the rest. Passing -1 matches no index, so all
     * pages are set to false and none refresh.
     */
    private void setSelectedSection(int menuPosition) {
        if ((viewPager != null) && (adapter != null)) {
            int size = adapter.getCount();
            for (int i = 0; i < size; i++) {
                Fragment fragment = getFragmentAt(adapter, viewPager, i);
                if ((fragment != null) && (fragment instanceof ListingView)) {
                    ListingView lv = (ListingView) fragment;
                    String query = lv.getQuery();
                    // For example, with four pages and menuPosition 2, only page 2 is refreshed;
                    // pages 0, 1 and 3 are stored as false.
                    if (menuPosition == i) {
                        AppPreferences.saveSilentRefresh(query, true, getHostActivity());
                        lv.refresh();
                    } else {
                        AppPreferences.saveSilentRefresh(query, false, getHostActivity());
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the page is not a TeamNewsFragment. Exceptions are printed, not thrown.
     */
    private void activateFragment(int menuPosition) {
        try {
            Fragment fragment = getFragmentAt(adapter, viewPager, menuPosition);
            if ((fragment != null) && (fragment instanceof TeamNewsFragment)) {
                TeamNewsFragment change = (TeamNewsFragment) fragment;
                change.markRoomRefresh(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a new instance of this fragment with empty arguments.
     *
     * @return An instance of fragment HomePagerFragment.
     */
    public static HomePagerFragment newInstance() {
        HomePagerFragment fragment = new HomePagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The visibility hint goes to each page, then selection is restored when visible or cleared
     * with -1 when hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if ((adapter != null) && (viewPager != null)) {
            int size = adapter.getCount();
            for (int i = 0; i < size; i++) {
                Fragment lv = getFragmentAt(adapter, viewPager, i);
                if (lv != null) {
                    lv.setUserVisibleHint(isVisibleToUser);
                }
            }
            if (isVisibleToUser) {
                int pos = getSelectedPosition();
                setSelectedSection(pos);
            } else {
                setSelectedSection(-1);
            }
        }
    }

    @Override
    public void onPause() {
        // Clearing before super.onPause leaves no page set for silent refresh while paused.
        setSelectedSection(-1);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the selection after super.onResume, mirroring onPause.
        int pos = getSelectedPosition();
        setSelectedSection(pos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((adapter == null) || (viewPager == null)) {
            return;
        }
        // Every page gets the result, whatever the requestCode; each page decides whether it
        // applies.
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            Fragment fragment = getFragmentAt(adapter, viewPager, i);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returns 0, so every caller that restores selection picks the first page.
     */
    public int getSelectedPosition() {
        return 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back under the same key in onCreateView.
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setLoading(boolean value) {
        if (viewPager == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        try {
            // Only the page now showing gets the loading state; other pages are left as they are.
            // Errors are printed.
            int position = viewPager.getCurrentItem();
            Fragment fragment = getFragmentAt(adapter, viewPager, position);
            if ((fragment != null) && (fragment instanceof ListingView)) {
                Logger.logInfo(getClass().getSimpleName(), "refresh... OK class=" + fragment.getClass().getSimpleName());
                ((ListingView) fragment).setLoading(value);
            } else {
                Logger.logInfo(getClass().getSimpleName(), "refresh... NULL FRAGMENT");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showContact(PostDraft entity) {
        if ((viewPager == null) || (adapter == null)) {
            return;
        }
        try {
            // Unlike setItems, this goes to every ListingView page. Exceptions are swallowed
            // silently.
            int size = adapter.getCount();
            for (int i = 0; i < size; i++) {
                Fragment fragment = getFragmentAt(adapter, viewPager, i);
                if ((fragment != null) && (fragment instanceof ListingView)) {
                    ((ListingView) fragment).showContact(entity);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResult(String entityId, String clubId) {
    }

    @Override
    public void setItems(List<Entity> list) {
        if ((viewPager == null) || (adapter == null)) {
            return;
        }
        try {
            // Goes only to the current page, so switching tabs later does not carry these items
            // over.
            int position = viewPager.getCurrentItem();
            Fragment fragment = getFragmentAt(adapter, viewPager, position);
            if ((fragment != null) && (fragment instanceof ListingView)) {
                ((ListingView) fragment).setItems(list);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void onDominantColorChanged() {
        // Posted to the current thread's Looper, so it runs after the work now in progress, such
        // as the rest of onCreateView.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FutbolBaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
                int colorx = AppPreferences.getTeamDominantColor(team, getHostActivity());
                // A stored color of 0 is taken as no color, and the strip keeps its earlier
                // styling.
                if ((tabLayout != null) && (colorx != 0)) {
                    tabLayout.setBackgroundColor(colorx);
                    // Dark backgrounds get white text and indicator, light ones get black. Idle
                    // text is translucent: alpha 0x77 on white, 0x55 on black.
                    if (ColorUtils.isDarkColor(colorx)) {
                        tabLayout.setIdleTextColor(0x77FFFFFF);
                        tabLayout.setSelectedTextColors(Color.WHITE);
                        tabLayout.setSelectedIndicatorColors(Color.WHITE);
                    } else {
                        tabLayout.setIdleTextColor(0x55000000);
                        tabLayout.setSelectedTextColors(Color.BLACK);
                        tabLayout.setSelectedIndicatorColors(Color.BLACK);
                    }
                }
                if (getHostActivity() != null) {
                    getHostActivity().refreshToolbar();
                }
            }
        });
    }

    /**
     * Works only when page 0 is a StatsFragmentNew. It pushes the selected team to the adapter,
     * refreshes tab titles and the adapter, and asks the stats page to refresh.
     */
    public void refreshStats(boolean refreshMenu, boolean reload) {
        Fragment fragment = getFragmentAt(adapter, viewPager, 0);
        FutbolBaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
        if (fragment instanceof StatsFragmentNew) {
            StatsFragmentNew statsy = (StatsFragmentNew) fragment;
            adapter.updateTeam(getHostActivity(), team, null, statsy, null, null, null, null, true, reload);
            tabLayout.updateTabTitles();
            tabLayout.hideCountViews();
            adapter.notifyDataSetChanged();
            statsy.setRefreshRequested(true);
            showEmptyState();
        } else if (fragment == null) {
            fragment = getFragmentAt(adapter, viewPager, 0);
            if (fragment instanceof StatsFragmentNew) {
                StatsFragmentNew statsy = (StatsFragmentNew) fragment;
                adapter.updateTeam(getHostActivity(), team, null, statsy, null, null, null, null, true, reload);
                tabLayout.updateTabTitles();
                tabLayout.hideCountViews();
                adapter.notifyDataSetChanged();
                statsy.setRefreshRequested(true);
                showEmptyState();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isEditing() {
        return true;
    }

    /**
     * Called from onPageScrolled whenever the pager comes to rest on a page.
     */
    public void selectSection(int pos) {

        // Stores the position in the shared bundle on each call, even when the position was
        // visited before.
        Bundle b = AppPreferences.getBundleU();
        b.putInt("EXTRA_HOME_SECTION_POSITION", pos);
        // Same position-to-flag mapping as initPager; the two copies must be kept in step.
        // Positions 12 and 13 are mapped as well.
        if (!loadedPositions.contains(pos)) {
            if (pos == 2) {
                RefreshFlags.markRefresh(getHostActivity(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_STATS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS");
            } else if (pos == 12) {
                RefreshFlags.markRefresh(getHostActivity(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
            } else if (pos == 1) {
                RefreshFlags.markRefresh(getHostActivity(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
            } else if (pos == 3) {
                activateFragment(2);
            } else if (pos == 13) {
                RefreshFlags.markRefresh(getHostActivity(), PopularFragment.TAG);
            } else if (pos == 0) {
                RefreshFlags.markRefresh(getHostActivity(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_TEAM_NEW");
            }
            loadedPositions.add(pos);
        }
        setSelectedSection(pos);
        showEmptyState();
        // Tab icons are updated only when the host is a ShareActivity.
        if (getHostActivity() instanceof ShareActivity) {
            ((ShareActivity) getHostActivity()).updateTabIcons(false);
        }
    }

    /**
     * Clears the selection first; the finally block restores it on every exit, including the early
     * returns.
     */
    public void setTeam(boolean refresh, FutbolBaseTeam team) {
        try {
            setSelectedSection(-1);
            if (viewPager == null) {
                return;
            }
            if (adapter == null) {
                return;
            }
            // A team change is null to non-null, non-null to null, or a different id. Example:
            // current team "a" and new team "a" give no change, so the else branch only flags
            // rooms for refresh.
            boolean change = false;
            if (adapter != null) {
                Entity currentTeam = adapter.getTeam();
                if ((currentTeam == null) && (team != null)) {
                    change = true;
                }
                if ((currentTeam != null) && (team == null)) {
                    change = true;
                }
                if ((currentTeam != null) && (team != null) && (!currentTeam.getId().equals(team.getId()))) {
                    change = true;
                }
            }
            // When team is null this list stays empty and an empty list goes to insertRooms.
            List<Room> extraRooms = new ArrayList<Room>();
            if (team != null) {
                Room leaderBoard = new Room();
                leaderBoard.setName(getResources().getString(R.string.league_fixtures));
                leaderBoard.setId(RoomPermissions.leaderboardRoomId);

                Room teamInfo = new Room();
                // The {team} placeholder in the string resource is replaced with the team name.
                teamInfo.setName(getResources().getString(R.string.team_name_information).replace("{team}", team.getName()));
                teamInfo.setId(RoomPermissions.moderatorRoomId);

                extraRooms.add(leaderBoard);
                extraRooms.add(teamInfo);

                Room promoRoom = new Room();
                promoRoom.setId(RoomPermissions.promoRoomId);
                promoRoom.setName(getResources().getString(R.string.league_news_));
                promoRoom.setLastMessage(team);
                extraRooms.add(promoRoom);


                Room newsRoom = team.getNewsRoom(R360Application.getLanguage());
                extraRooms.add(newsRoom);

                Room linksRoom = team.getLinksRoom(R360Application.getLanguage());
                extraRooms.add(linksRoom);
            }
            // Runs before the adapter update so the added rooms are registered when pages rebuild.
            RoomPermissions.insertRooms(extraRooms);
            // On a change, page 0 must be a StatsFragmentNew for the adapter to be updated;
            // otherwise only showEmptyState and the color update run.
            if (change) {
                Fragment fragment = getFragmentAt(adapter, viewPager, 0);
                if (fragment instanceof StatsFragmentNew) {
                    StatsFragmentNew statsy = (StatsFragmentNew) fragment;
                    adapter.updateTeam(getHostActivity(), team, null, statsy, null, null, null, null, true, refresh);
                    tabLayout.updateTabTitles();
                    tabLayout.hideCountViews();
                    adapter.notifyDataSetChanged();
                    statsy.setRefreshRequested(true);
                    if (team != null) {
                        new LeagueCacheTask(getHostActivity(), team).start();
                    }
                } else if (fragment == null) {
                    fragment = getFragmentAt(adapter, viewPager, 0);
                    if (fragment instanceof StatsFragmentNew) {
                        StatsFragmentNew statsy = (StatsFragmentNew) fragment;
                        adapter.updateTeam(getHostActivity(), team, null, statsy, null, null, null, null, true, refresh);
                        tabLayout.updateTabTitles();
                        tabLayout.hideCountViews();
                        adapter.notifyDataSetChanged();
                        statsy.setRefreshRequested(true);
                        if (team != null) {
                            new LeagueCacheTask(getHostActivity(), team).start();
                        }
                    }
                }
                showEmptyState();
            } else {
                //Mark ALL for Refresh
                RefreshFlags.markRefresh(getHostActivity(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
                // With the team unchanged, each built ListingView page shows its empty state until
                // the flagged refresh reloads it.
                int size = adapter.getCount();
                for (int i = 0; i < size; i++) {
                    Fragment temp = getFragmentAt(adapter, viewPager, i);
                    if ((temp != null) && (temp instanceof ListingView)) {
                        ((ListingView) temp).showEmptyState();
                    }
                }
            }
            onDominantColorChanged();
        } finally {
            // getSelectedPosition returns 0, so page 0 is selected again after any team update.
            int pos = getSelectedPosition();
            setSelectedSection(pos);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_pager, null, false);
        // Clears the HAUS and LIVE_DATA flags and sets PENTHAUS and Popular, so each view creation
        // starts from the same flag state.
        RefreshFlags.resetRefresh(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_LIVE_DATA");
        RefreshFlags.markRefresh(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS", PopularFragment.TAG);
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
        viewPager = (ViewPager) view.findViewById(R.id.home_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 with 0 pixels means the pager is resting on a page; this can
                // happen more than once per page, and loadedPositions keeps the flag marking from
                // repeating.
                if ((positionOffset == 0f) && (positionOffsetPixels == 0)) {
                    selectSection(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the position as soon as a page is chosen, before scrolling stops.
                Bundle b = AppPreferences.getBundleU();
                b.putInt("EXTRA_HOME_SECTION_POSITION", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.home_sliding_tabs);
        tabLayout.setTextTabLayout(R.layout.tab_strip_count_tall_caps, R.id.tab_text, R.id.tab_count);
        tabLayout.setIconTabLayout(R.layout.icon_tab_strip_count_tall, R.id.tab_icon, R.id.tab_count);
        tabLayout.setIdleTextColor(0x55000000);
        tabLayout.setSelectedTextColors(Color.BLACK);
        tabLayout.setBackgroundColor(0xFFF2F2F2);
        // 0xFFFFFF has zero alpha, so this indicator and the outline below are fully transparent.
        tabLayout.setSelectedIndicatorColors(0xFFFFFF);
        tabLayout.setDrawStrokeLineOnSelected(false);
        tabLayout.setDrawBottomLine(false);
        tabLayout.setDividerColors(0xFFFFFF);//No dividers
        tabLayout.setSelectedLeftRightMargin(true);
        tabLayout.setPaddingAll(10);
        tabLayout.setSelectedIndicatorThicknessDIPS(3.2f);
        tabLayout.setOutLineColor(0xFFFFFF);
        tabLayout.setRoundWhiteAlpha(true);

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        // The strip stays hidden; this class never makes it visible again.
        tabLayout.setVisibility(View.GONE);
        onDominantColorChanged();

        view.setBackground(null);
        boolean startLoading = false;
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
        if (group == null) {
            group = AppPreferences.getHubGroup(getHostActivity());
        }
        // When the hub room is not known yet, HubEnsureTask fetches it; on failure a toast is
        // shown and the pager is never set up.
        if (group == null) {
            // The pager is set up once the hub group has been fetched
            HubEnsureTask task = new HubEnsureTask(getHostActivity(), new HubEnsureTask.HubListener() {
                @Override
                public void onHubReady(Room room) {
                    if (room != null) {
                        group = room;
                        initPager();
                    } else {
                        ToastUtil.showShortResource(getHostActivity(), R.string.intranet_getting_inytranet_group_fail);
                    }
                }
            });
            task.start();
            task.setQuiet(false);
            startLoading = true;
        }
        // startLoading is true only when the task was started, so initPager never runs with a null
        // group.
        if (!startLoading) {
            initPager();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same pattern as setUserVisibleHint: pages get the hidden state first, then the selection
        // is restored or cleared.
        if ((adapter != null) && (viewPager != null)) {
            int size = adapter.getCount();
            for (int i = 0; i < size; i++) {
                Fragment lv = getFragmentAt(adapter, viewPager, i);
                if (lv != null) {
                    lv.onHiddenChanged(hidden);
                }
            }
            if (!hidden) {
                int pos = getSelectedPosition();
                setSelectedSection(pos);
            } else {
                setSelectedSection(-1);
            }
        }
    }

    @Override
    public void hideProgress() {
        // The tab strip color is refreshed even when the pager is not set up yet.
        onDominantColorChanged();
        if ((viewPager == null) || (adapter == null)) {
            return;
        }
        try {
            int position = viewPager.getCurrentItem();
            Fragment fragment = getFragmentAt(adapter, viewPager, position);
            if ((fragment != null) && (fragment instanceof ListingView)) {
                ((ListingView) fragment).hideProgress();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void showSearchResults(List<Entity> results) {
        if ((viewPager == null) || (adapter == null)) {
            return;
        }
        try {
            // Search results go only to the current page. Exceptions are swallowed.
            int position = viewPager.getCurrentItem();
            Fragment fragment = getFragmentAt(adapter, viewPager, position);
            if ((fragment != null) && (fragment instanceof ListingView)) {
                ((ListingView) fragment).showSearchResults(results);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void showEmptyState() {
        // Called after selection and team changes; reapplies the team color and turns off the
        // current page's loading indicator.
        onDominantColorChanged();
        setLoading(false);
    }

    @Override
    public void onLoaded() {
    }

    public void setActive(boolean active) {
    }
}
