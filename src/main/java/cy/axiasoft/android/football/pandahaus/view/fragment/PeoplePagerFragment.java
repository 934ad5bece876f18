package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.PeoplePagerAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnVisibilityChangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.HubEnsureTask;
import cy.axiasoft.android.football.pandahaus.tasks.TeamCountLoader;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.List;

/**
 * Hosts the people pages in a ViewPager with a sliding tab strip. There is one page, or two when
 * shouldShowMyTeamSection is true. The selected page index is kept in getBundleP under
 * "peoplePagerSectionPos", so it survives the adapter being rebuilt.
 */
public class PeoplePagerFragment extends AbstractSerializableFragment {

    public static final String TAG = PeoplePagerFragment.class.getSimpleName();

    private ViewPager pager;
    private SlidingTabLayout tabLayout;
    private PeoplePagerAdapter pagerAdapter;
    private Room group;

    private void setupPager() {
        // The page count is at most 2, so this limit keeps every page attached. That lets
        // getFragmentAt reach pages other than the visible one.
        pager.setOffscreenPageLimit(getPageCount());

        final int pageCount = getPageCount();

        pagerAdapter = new PeoplePagerAdapter(getHostActivity(), getChildFragmentManager(), pageCount);
        pager.setAdapter(pagerAdapter);

        // With a single page the strip is hidden and no tab width is computed.
        if (pageCount <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTextTabLayout(R.layout.tab_strip_count, R.id.tab_text, R.id.tab_count);
            tabLayout.setCountProvider(pagerAdapter);
            tabLayout.setViewPager(pager);
            // The strip's width is only known after layout, so the width is set on the first
            // layout pass and the listener then removes itself. For example, a 1080 px strip with
            // 2 pages gives 540 px per tab. pageCount is at least 2 in this branch, so the
            // division is never by zero.
            tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int tabWidth = tabLayout.getWidth() / pageCount;
                    tabLayout.setTabWidth(tabWidth);
                    tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // Restores the stored section, or getDefaultSectionPos when none is stored.
        int secLocRoom = getCurrentSectionPos();
        pager.setCurrentItem(secLocRoom);

        // This ends in setLoading(false), which also moves the pager to the stored section.
        showEmptyState();

    }

    /**
     * Users with teams start on the expanded position, others on the compact one.
     */
    public static int getDefaultSectionPos() {
        return AppPreferences.hasTeams(R360Application.getAppContext()) ? getExpandedSectionPos() : getCompactSectionPos();
    }

    /**
     * Gets a page's fragment through the adapter. Returns null when the pager or adapter is not
     * set up yet, or when the item is not a Fragment, so callers must handle null.
     */
    private Fragment getFragmentAt(androidx.fragment.app.FragmentStatePagerAdapter adapter, ViewPager pager, int i) {
        if (adapter != null && pager != null) {
            Object fragment = adapter.instantiateItem(pager, i);
            if (fragment != null && fragment instanceof Fragment) {
                return (Fragment) fragment;
            }
        }
        return null;
    }

    public static int getCompactSectionPos() {
        // With the my-team section shown this is 1, otherwise 0, the only page.
        return AppUtils.shouldShowMyTeamSection(R360Application.getAppContext()) ? 1 : 0;
    }

    public static int getExpandedSectionPos() {
        return AppUtils.shouldShowMyTeamSection(R360Application.getAppContext()) ? 0 : 31;
    }

    public static int getRequestCodeLow() {
        return 30;
    }

    public static int getRequestCodeHigh() {
        return 32;
    }

    public static int getPageCount() {
        return AppUtils.shouldShowMyTeamSection(R360Application.getAppContext()) ? 2 : 1;
    }

    public static PeoplePagerFragment newInstance() {
        PeoplePagerFragment pagerFragment = new PeoplePagerFragment();
        // An empty arguments bundle, so getArguments is not null.
        pagerFragment.setArguments(new Bundle(1));
        return pagerFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean hadPagerBinding = false;

        // Inflated without a parent, so the root's layout_ attributes from XML are not applied.
        View view = inflater.inflate(R.layout.fragment_people_pager, null, false);

        if (savedInstanceState != null) {
            // The hub group read from preferences below replaces this value.
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }

        pager = view.findViewById(R.id.people_pager);
        pager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // the pager has settled on a page
                        if (positionOffset == 0f && positionOffsetPixels == 0 && pagerAdapter.getCount() > 1) {
                            onSectionSelected(position);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );
        tabLayout = view.findViewById(R.id.people_sliding_tabs);
        tabLayout.setTextTabLayout(R.layout.tab_strip_count_tall_caps, R.id.tab_text, R.id.tab_count);
        tabLayout.setIconTabLayout(R.layout.icon_tab_strip_count_tall, R.id.tab_icon, R.id.tab_count);
        // These are the light defaults. onDominantColorChanged overrides them once a team colour
        // is stored.
        tabLayout.setIdleTextColor(0x55000000);
        tabLayout.setSelectedTextColors(0xff000000);
        tabLayout.setBackgroundColor(0xfff2f2f2);
        tabLayout.setSelectedIndicatorColors(0x00ffffff);
        tabLayout.setDrawStrokeLineOnSelected(false);
        tabLayout.setDrawBottomLine(false);
        tabLayout.setDividerColors(0x00ffffff);
        tabLayout.setSelectedLeftRightMargin(true);
        tabLayout.setPaddingAll(10);
        tabLayout.setSelectedIndicatorThicknessDIPS(3.2f);
        tabLayout.setOutLineColor(0x00ffffff);
        tabLayout.setRoundWhiteAlpha(true);

        final int pageCount = getPageCount();

        pager.setOffscreenPageLimit(pageCount);
        if (pageCount <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        group = AppPreferences.getHubGroup(getHostActivity());

        // With no hub group yet, the pager is built only when the group arrives. Until then
        // pagerAdapter is null, so the show/hide methods return early. If the group is null, a
        // toast is shown and the pager stays without an adapter.
        if (group == null) {
            HubEnsureTask hubEnsureTask = new HubEnsureTask(getHostActivity(), new HubEnsureTask.HubListener() {

                @Override
                public void onHubReady(Room group) {
                    if (group != null) {
                        PeoplePagerFragment.this.group = group;
                        setupPager();
                    } else {
                        ToastUtil.showShortResource(getHostActivity(), R.string.intranet_getting_inytranet_group_fail);
                    }
                }
            });
            hubEnsureTask.start();
            hubEnsureTask.setQuiet(false);
        } else {
            hadPagerBinding = true;
        }

        if (hadPagerBinding) {
            setupPager();
        }

        // Runs as a posted task, so it applies after this view is returned.
        onDominantColorChanged();

        view.setBackground(null);

        return view;
    }

// ..........................................................................
// ::::: Activity Related :::::

    public int getCurrentSectionPos() {
        return AppPreferences.getBundleP().getInt("peoplePagerSectionPos", getDefaultSectionPos());
    }

    /**
     * The position is stored before showEmptyState, because setLoading moves the pager to the
     * stored position. Storing it afterwards would snap the pager back.
     */
    public void onSectionSelected(int newSectionPos) {

        AppPreferences.getBundleP().putInt("peoplePagerSectionPos", newSectionPos);

        showEmptyState();

        Fragment f = getFragmentAt(pagerAdapter, pager, pager.getCurrentItem());
        // A page that does not listen for visibility changes clears the host's listener, so a
        // previous page's listener is not left in place.
        if (!(f instanceof OnVisibilityChangeListener)) {
            getHostActivity().onAttachmentChanged(false, null);
        }
    }

    /**
     * Forwards the group only to a MyPeopleFragment on the current page. Before the pager is set
     * up this does nothing, and any exception is ignored.
     */
    public void applyGroup(Room group) {
        if (pager != null && pagerAdapter != null) {
            try {
                Fragment f = getFragmentAt(pagerAdapter, pager, pager.getCurrentItem());
                if (f != null && f instanceof MyPeopleFragment) {
                    ((MyPeopleFragment) f).onGroupChanged(group);
                }
            } catch (Exception ignore) {

            }
        }
    }

    public void refreshTabs() {
        if (tabLayout != null) {
            tabLayout.refreshTabs();
        }
    }

    /**
     * Counts teams in the background and stores whether there are any. Then, 50 ms later on the
     * main thread, the pager is rebuilt only if the number of pages must change.
     */
    public void refreshSections() {
        new TeamCountLoader(getHostActivity(), new TeamCountLoader.TeamCountCallback() {
            @Override
            public void onCount(int teamCount) {
                AppPreferences.saveHasTeams(teamCount > 0, getHostActivity());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && !isDetached()) {
                            boolean locRoomShow = AppUtils.shouldShowMyTeamSection(getHostActivity());
                            if (pagerAdapter != null) {
                                if (!locRoomShow && pagerAdapter.getCount() == 2) {
                                    // When going from 2 pages to 1, the stored position is reset
                                    // to the compact position (0 here). Otherwise a stored 1 would
                                    // point past the only page.
                                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", getCompactSectionPos());
                                    setupPager();
                                }
                                if (locRoomShow && pagerAdapter.getCount() == 1) {
                                    setupPager();
                                }
                            }
                        }
                    }
                }, 50L);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag, keyed by class name. Every later resume reloads the
        // team count.
        boolean resume = AppPreferences.isResumeRefresh(getHostActivity(), getClass().getSimpleName());
        if (resume) {
            refreshSections();
        } else {
            AppPreferences.saveResumeRefresh(getHostActivity(), getClass().getSimpleName(), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every page gets the result, because a request may have been started from any child page.
        int count = pagerAdapter.getCount();

        for (int i = 0; i < count; i++) {
            Fragment f = getFragmentAt(pagerAdapter, pager, i);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);

        super.onSaveInstanceState(outState);
    }

// ..........................................................................
// ::::: Show/Hide Related :::::

    @Override
    public void setLoading(boolean show) {
        onDominantColorChanged();
        if (pager == null) {
            return;
        }

        if (pagerAdapter == null) {
            return;
        }

        // The pager is moved to the stored section before the loading state is passed to the
        // current page.
        int curPage = pager.getCurrentItem();
        int selectedSection = AppPreferences.getBundleP().getInt("peoplePagerSectionPos", getDefaultSectionPos());
        if (curPage != selectedSection) {
            pager.setCurrentItem(selectedSection);
        }

        try {
            androidx.fragment.app.FragmentStatePagerAdapter adapter = pagerAdapter;
            Fragment f = getFragmentAt(adapter, pager, pager.getCurrentItem());
            if (f != null && f instanceof ListingView) {
                ((ListingView) f).setLoading(show);
            }
        } catch (Exception ignore) {

        }

    }

    @Override
    public void showSearchResults(List<Entity> searchContacts) {
        if (pager == null || pagerAdapter == null) {
            return;
        }

        try {
            Fragment f = getFragmentAt(pagerAdapter, pager, pager.getCurrentItem());
            if (f != null && f instanceof ListingView) {
                ((ListingView) f).showSearchResults(searchContacts);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    @Override
    public boolean isEditing() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void onDominantColorChanged() {
        // Posted, so it runs after the current message on this thread. A colour of 0 means none is
        // stored, and the default strip colours are kept. A dark colour gets white text and
        // indicator, a light one gets black.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getHostActivity());
                int dominantColor = AppPreferences.getTeamDominantColor(selectedTeam, getHostActivity());

                if (tabLayout != null && dominantColor != 0) {
                    tabLayout.setBackgroundColor(dominantColor);
                    if (ColorUtils.isDarkColor(dominantColor)) {
                        tabLayout.setIdleTextColor(0x77ffffff);
                        tabLayout.setSelectedTextColors(0xffffffff);
                        tabLayout.setSelectedIndicatorColors(0xffffffff);
                    } else {
                        tabLayout.setIdleTextColor(0x55000000);
                        tabLayout.setSelectedTextColors(0xff000000);
                        tabLayout.setSelectedIndicatorColors(0xff000000);
                    }
                }

            }
        });

    }

    @Override
    public void onResult(String requestCode, String result) {
    }
}
