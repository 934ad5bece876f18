/*
 * Keeps a static list of day ranges: pastDays days before today, then today, then futureDays days
 * after. It hands that list to a date pager adapter and keeps the selection, the refresh flags and
 * the tab colours in step with it. onCreateView restores or rebuilds the list, resets each day's
 * refresh flag and styles the tabs, then 200 ms later runs setupPager, which binds the adapter,
 * selects the marked day and calls reload. Every page change goes through selectPage, which
 * rebuilds the list after a day rollover, moves the selected mark, stores the position in the
 * AppPreferences bundle and reloads. A handler loop started in onResume and stopped in onPause
 * refreshes the selected page every 21 seconds, while string-keyed RefreshFlags entries carry
 * refresh requests between this fragment and the rest of the app.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.DateRangeItem;
import cy.axiasoft.android.r360.core.view.CustomViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * LiveDataPagerFragment
 * shows one page per day around today in a ViewPager with tabs
 * and periodically refreshes the selected day
 */
public class LiveDataPagerFragment extends AbstractSerializableFragment {


    public static final String TAG = LiveDataPagerFragment.class.getSimpleName();

    /**
     * Static and mutable, so a change affects every instance. With 3 and 3 the list has 7 items
     * (positions 0 to 6) and today sits at position 3.
     */
    public static int pastDays = 3;
    public static int futureDays = 3;

    /**
     * Static, so one list is shared by every instance and outlives view recreation. onCreateView
     * builds a new list when this is still null or the day has changed, and selectPage rebuilds
     * it when the day rolls over.
     */
    static ArrayList<DateRangeItem> liveDataList = null;
    /**
     * Ids of days whose refresh flag this instance has already raised, so that revisiting a tab
     * does not raise it again; selectPage clears it on a day rollover.
     */
    private List<Long> refreshedIds = new ArrayList<>();

    /**
     * Set to the list size in onCreateView and then used as the offscreen page limit, so every day
     * page stays instantiated.
     */
    public int pageCount = 1;
    /**
     * Mirrors onHiddenChanged; the auto-refresh runnable checks it alongside isHidden().
     */
    boolean hidden2 = false;

    cy.axiasoft.android.football.pandahaus.adapter.FixturesDatePagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; the
     * auto-refresh runnable is posted and removed here.
     */
    private Handler handler = new Handler();

    /**
     * Refreshes the selected page only while the fragment is shown and added, but always reposts
     * itself, so the loop continues until cancelAutoRefresh removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!hidden2) {
                if (isAdded()) {
                    if (!isHidden()) {
                        refreshFragmentAt(getSelectedIndex());
                    }
                }
            }

            // Reposted even when the refresh was skipped, so only removeCallbacks ends the cycle.
            handler.postDelayed(this, 21000);
        }
    };

    /**
     * init View Pager with PagerAdapter
     */
    private void setupPager() {
        pagerAdapter = new cy.axiasoft.android.football.pandahaus.adapter.FixturesDatePagerAdapter(liveDataList, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Yields the selected item's position, which is today's position (pastDays) for a freshly
        // built list, or 0 if nothing is selected.
        int index = getSelectedIndex();
        viewPager.setCurrentItem(index);

        // Raises the refresh flag for the selected day at most once per id, then stops at the
        // first day it flags.
        for (DateRangeItem dateRangeItem : liveDataList) {
            if (dateRangeItem.isSelected()) {
                if (!refreshedIds.contains(dateRangeItem.getId())) {
                    RefreshFlags.markRefresh(requireActivity(),
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LIVE_DATA_INDEX_" + dateRangeItem.getId());
                    refreshedIds.add(dateRangeItem.getId());
                    break;
                }
            }
        }

        // Tab widths depend on the measured strip width, so this waits for layout and unregisters
        // itself so it runs once. Example: width 470 gives applyTabWidth(100, 117) and a scroll of
        // -117.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int x = tabLayout.getWidth();
                tabLayout.applyTabWidth((int) (x / 4.7), x / 4, false);

                tabLayout.scrollToTabDelayed(-x / 4);

            }
        });

        // Applies the team colours and runs refreshContent(false) for the page just selected.
        reload();
    }


    /**
     * Returns the adapter's fragment for that index via instantiateItem, which can create the page
     * if it does not exist yet. Returns null when the adapter or pager is null or the item is not
     * a Fragment.
     */
    private Fragment getFragmentAt(androidx.fragment.app.FragmentStatePagerAdapter adapter, ViewPager viewPager,
                                         int pagerViewIndex) {
        if (adapter == null || viewPager == null) {
            return null;
        }

        Fragment fragment = null;

        Object object = adapter.instantiateItem(viewPager, pagerViewIndex);
        if (object != null) {
            if (object instanceof Fragment) {
                fragment = (Fragment) object;
            }
        }

        return fragment;
    }


    /**
     * Each item's start and end are both set to midnight of its day. Positions rise from 0 with
     * list index, oldest day first. requireActivity is called for the labels, so this needs an
     * attached activity.
     */
    private ArrayList<DateRangeItem> buildLiveDataList() {
        int pos = 0;
        ArrayList<DateRangeItem> dateRangeList = new ArrayList<>();
        // Counting i down from pastDays puts the oldest day first: with 3, the offsets are -3, -2
        // and -1 at positions 0, 1 and 2.
        for (int i = pastDays; i > 0; i--) {
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.add(Calendar.DAY_OF_MONTH, -i);
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            end.add(Calendar.DAY_OF_MONTH, -i);
            dateRangeList.add(new DateRangeItem(start.getTime(), end.getTime(), DateText.formatShortDay(requireActivity(), start.getTime()), pos));
            pos++;
        }

        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);

        // Today is the only item built as selected, which is how setupPager and getSelectedIndex
        // find the starting page.
        DateRangeItem today = new DateRangeItem(start.getTime(), end.getTime(), DateText.formatShortDay(requireActivity(), start.getTime()), pos);
        today.setSelected(true);
        dateRangeList.add(today);
        pos++;

        for (int i = 1; i <= futureDays; i++) {
            start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);

            start.add(Calendar.DAY_OF_MONTH, i);
            end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            end.add(Calendar.DAY_OF_MONTH, i);

            dateRangeList.add(new DateRangeItem(start.getTime(), end.getTime(), DateText.formatShortDay(requireActivity(), start.getTime()), pos));
            pos++;

        }

        return dateRangeList;

    }


    /**
     * Static lookup of the first item whose isActive() is true. Falls back to pastDays, today's
     * position, when there is no list or no active item.
     */
    public static int getCurrentIndex() {
        int index = 0;
        if (liveDataList != null) {
            for (DateRangeItem dateRangeItem : liveDataList) {
                if (dateRangeItem.isActive()) {
                    return index;
                }
                index++;
            }
        }
        return getDefaultIndex();
    }

    public static int getDefaultIndex() {
        return pastDays;
    }


    /**
     * Ignores positions outside the list and pages that are neither today nor active. It refreshes
     * only children that implement ListingView.
     */
    private void refreshFragmentAt(int pos) {
        if (viewPager == null || pagerAdapter == null || liveDataList == null || pos < 0) {
            return;
        }
        if (pos >= liveDataList.size()) {
            return;
        }

        DateRangeItem dateRangeItem = liveDataList.get(pos);
        boolean eligible = dateRangeItem.isToday() || dateRangeItem.isActive();

        if (eligible) {
            Fragment fragment = getFragmentAt(pagerAdapter, viewPager, pos);
            if (fragment != null) {
                if (fragment instanceof ListingView) {
                    ((ListingView) fragment).refresh();
                }
            }
        }

    }

    private void sendHomeRefresh(boolean ongoing) {
        RefreshFlags.setRefreshState(requireActivity(), ongoing, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_LIVE_DATA");
    }


    private void sendHomeRefreshAll(boolean ongoing) {
        RefreshFlags.setRefreshState(requireActivity(), ongoing, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_LIVE_DATA_ALL");
    }


    public static LiveDataPagerFragment newInstance() {

        LiveDataPagerFragment fragment = new LiveDataPagerFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Whether the day has changed since the current list was built.
     */
    private boolean isDateChanged() {
        // Builds a fresh list and compares its position-1 day with the stored list's position-1
        // day by year and day of year. Example: a list built late on one day, checked after
        // midnight, differs by one day and so reports a change. A stored list of two items or
        // fewer always reports no change.
        boolean changed = false;
        if (liveDataList != null && liveDataList.size() > 2) {
            DateRangeItem dSunday = buildLiveDataList().get(1);
            DateRangeItem dateRangeItem = liveDataList.get(1);

            Calendar liveDate = Calendar.getInstance();
            liveDate.setTime(dSunday.getStartDate());

            Calendar existingDate = Calendar.getInstance();
            existingDate.setTime(dateRangeItem.getStartDate());

            boolean sameDate = existingDate.get(Calendar.YEAR) == liveDate.get(Calendar.YEAR) &&
                    existingDate.get(Calendar.DAY_OF_YEAR) == liveDate.get(Calendar.DAY_OF_YEAR);

            changed = !sameDate;
        }
        return changed;
    }


    // region LifeCycle
    @Override
    public void onPause() {
        // Stops the loop before pausing so that no refresh fires while paused.
        cancelAutoRefresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager and adapter exist only after the delayed setupPager, so a rollover before then
        // is left to onCreateView's own check.
        if (isDateChanged() && pagerAdapter != null && viewPager != null) {
            selectPage(viewPager.getCurrentItem());
        }
        // The first tick comes 1 s after resume and later ticks every 21 s.
        startAutoRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Builds a list if none exists, so a non-null list is always saved; this needs an attached
        // activity.
        if (liveDataList == null) {
            liveDataList = buildLiveDataList();
        }
        outState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_LIVE_DATA_LIST", liveDataList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the page stored in the AppPreferences bundle and then updates the visible child by
     * priority. A pending refresh-all flags every day, sets loading and clears the refresh-all
     * flag. Otherwise a pending home refresh hides progress and clears its flag. Otherwise it sets
     * loading and clears the flag for that page position. Exceptions are printed and swallowed.
     */
    public void refreshContent(boolean showProgress) {
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        int current = viewPager.getCurrentItem();
        // Defaults to the current page, so nothing moves when no position was saved.
        int position =
                AppPreferences.getBundleU().getInt("EXTRA_HOME_LIVE_DATA_SECTION_POSITION", current);
        if (current != position) {
            viewPager.setCurrentItem(position);
        }
        try {
            Fragment fragment = getFragmentAt(pagerAdapter, viewPager, viewPager.getCurrentItem());
            if (fragment != null) {
                if (fragment instanceof ListingView) {
                    if (isRefreshAllPending()) {
                        for (DateRangeItem dateRangeItem : liveDataList) {
                            RefreshFlags.markRefresh(requireActivity(),
                                    "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LIVE_DATA_INDEX_" + dateRangeItem.getId());
                        }
                        ((ListingView) fragment).setLoading(showProgress);
                        sendHomeRefreshAll(false);
                    } else if (isHomeRefreshPending()) {
                        ((ListingView) fragment).hideProgress();
                        sendHomeRefresh(false);
                    } else {
                        ((ListingView) fragment).setLoading(showProgress);
                        RefreshFlags.setRefreshState(requireActivity(), false,
                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LIVE_DATA_INDEX_" + position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shared by setupPager and selectPage; the false means no progress indicator is requested.
     */
    public void reload() {
        applyTabColors();
        refreshContent(false);
    }

    public boolean isHomeRefreshPending() {
        return RefreshFlags.isRefreshSet(requireActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_LIVE_DATA");
    }

    /**
     * Posted so that it runs after the current message; the isAdded check covers a fragment
     * detached by then. A colour of 0 leaves the current styling. Dark team colours get white text
     * with a translucent idle state, light ones get black text.
     */
    protected void applyTabColors() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                int color = AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(requireActivity()), requireActivity());
                if (tabLayout != null && color != 0) {
                    tabLayout.setBackgroundColor(color);
                    if (ColorUtils.isDarkColor(color)) {
                        tabLayout.setIdleTextColor(0x77ffffff);
                        tabLayout.setSelectedTextColors(Color.WHITE);
                    } else {
                        tabLayout.setIdleTextColor(0x55000000);
                        tabLayout.setSelectedTextColors(Color.BLACK);
                    }
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the fragment of every page index, which may instantiate pages
        // that do not exist yet.
        if (viewPager != null && pagerAdapter != null && liveDataList != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                Fragment fragment = getFragmentAt(pagerAdapter, viewPager, i);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    /**
     * Sets the refresh state to true for the keys named after MyPeopleFragment and
     * PeoplePagerFragment, and always returns false.
     */
    public boolean clearRefreshFlags() {
        RefreshFlags.setRefreshState(requireActivity(), true, MyPeopleFragment.class.getSimpleName()
                );
        RefreshFlags.setRefreshState(requireActivity(), true, PeoplePagerFragment.class.getSimpleName()
                );
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the shared static list from saved state; onCreateView repeats the same restore
        // in case it runs on its own.
        if (savedInstanceState != null && savedInstanceState.containsKey(
                "cy.axiasoft.android.r360.core.model.EXTRA_LIVE_DATA_LIST")) {
            liveDataList = (ArrayList<DateRangeItem>) savedInstanceState
                    .getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_LIVE_DATA_LIST");
        }

    }

    /**
     * Reapplies the tab colours and hides progress on the visible page; any exception is ignored.
     */
    public void refreshCurrent() {
        applyTabColors();
        if (viewPager != null && pagerAdapter != null) {
            Fragment fragment = null;
            try {
                fragment = getFragmentAt(pagerAdapter, viewPager, viewPager.getCurrentItem());
                if (fragment != null) {
                    if (fragment instanceof ListingView) {
                        ((ListingView) fragment).hideProgress();
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Called from the page-change listener and from onResume. Positions equal list indexes, so
     * exactly one item ends up selected when position is in range.
     */
    public void selectPage(int position) {
        boolean changed = isDateChanged();
        if (changed) {
            // After a rollover every day counts as not yet refreshed, so the newly selected day
            // raises its flag again.
            refreshedIds.clear();
            liveDataList = buildLiveDataList();
        }
        for (DateRangeItem dateRangeItem : liveDataList) {
            dateRangeItem.setSelected(false);
            if (dateRangeItem.getPosition() == position) {
                dateRangeItem.setSelected(true);
                if (!refreshedIds.contains(dateRangeItem.getId())) {
                    RefreshFlags.markRefresh(requireActivity(),
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LIVE_DATA_INDEX_" + dateRangeItem.getId());
                    refreshedIds.add(dateRangeItem.getId());
                }
            }
        }
        // Stored so that refreshContent, which reads this key, keeps the pager on this page.
        AppPreferences.getBundleU().putInt("EXTRA_HOME_LIVE_DATA_SECTION_POSITION", position);

        // On a rollover the adapter gets the new list, existing day pages get their new dates, the
        // tab titles are redrawn and the flag keyed by position is raised.
        if (changed) {
            updateDays(liveDataList);
            tabLayout.updateTabTitles();
            RefreshFlags.markRefresh(requireActivity(),
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LIVE_DATA_INDEX_" + position);
        }
        reload();
    }

    // endregion
    @Override
    public android.view.View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState) {
        final android.view.View rootView = inflater.inflate(
                cy.axiasoft.android.football.pandahaus.R.layout.fragment_live_data_pager, null, false);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(
                    "cy.axiasoft.android.r360.core.model.EXTRA_LIVE_DATA_LIST")) {
                liveDataList = (ArrayList<DateRangeItem>) savedInstanceState.getSerializable(
                        "cy.axiasoft.android.r360.core.model.EXTRA_LIVE_DATA_LIST");
            }
        }

        // Rebuilds when there is no list or when the stored one belongs to an earlier day.
        if (liveDataList == null || isDateChanged()) {
            liveDataList = buildLiveDataList();
        }
        // Calls resetRefresh on each day's key so that the view starts with no refresh raised for
        // any day.
        for (DateRangeItem dateRangeItem : liveDataList) {
            RefreshFlags.resetRefresh(requireActivity(),
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LIVE_DATA_INDEX_" + dateRangeItem.getId());
        }

        pageCount = liveDataList.size();

        viewPager = (CustomViewPager) rootView.findViewById(
                cy.axiasoft.android.football.pandahaus.R.id.live_data_view_pager);
        viewPager.setPagingEnabled(true);
        // Routes every page change into selectPage, which updates the selection, refresh flags and
        // stored position.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = (SlidingTabLayout) rootView.findViewById(
                cy.axiasoft.android.football.pandahaus.R.id.live_data_sliding_tabs);


        tabLayout.setTextTabLayout(
                cy.axiasoft.android.football.pandahaus.R.layout.tab_strip_count_tall_caps,
                cy.axiasoft.android.football.pandahaus.R.id.tab_text,
                cy.axiasoft.android.football.pandahaus.R.id.tab_count);
        tabLayout.setIconTabLayout(
                cy.axiasoft.android.football.pandahaus.R.layout.icon_tab_strip_count_tall,
                cy.axiasoft.android.football.pandahaus.R.id.tab_icon,
                cy.axiasoft.android.football.pandahaus.R.id.tab_count);
        // These defaults match the light-colour branch of applyTabColors. The transparent colours
        // and zero thickness keep the indicator, dividers and outline from showing.
        tabLayout.setIdleTextColor(0x55000000);
        tabLayout.setSelectedTextColors(Color.BLACK);
        tabLayout.setBackgroundColor(0xFFF2F2F2);
        tabLayout.setSelectedIndicatorColors(0x00FFFFFF);
        tabLayout.setDividerColors(0x00FFFFFF);
        tabLayout.setPaddingAll(10);
        tabLayout.setSelectedIndicatorThicknessDIPS(0);
        tabLayout.setOutLineColor(0x00FFFFFF);

        // A limit equal to the page count keeps every day's fragment alive while swiping.
        viewPager.setOffscreenPageLimit(pageCount);

        // Setup is deferred 200 ms. The getView() check makes a callback from an earlier, replaced
        // view do nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getView() != rootView) {
                    return;
                }
                setupPager();
                applyTabColors();
                rootView.setBackground(null);
            }
        }, 200);

        return rootView;
    }

    public void onEvent(String eventCategory, String eventAction) {

    }

    public void onDataChanged() {

    }

    public void cancelAutoRefresh() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Passes the list to the adapter, then gives each FixturesByDateLeagueFragment page its new
     * day, matched by item position.
     */
    public void updateDays(ArrayList<DateRangeItem> dateRangeItems) {
        if (pagerAdapter != null) {
            pagerAdapter.setFixtures(dateRangeItems);
            if (viewPager != null) {
                for (DateRangeItem dateRangeItem : dateRangeItems) {
                    Fragment fragment =
                            getFragmentAt(pagerAdapter, viewPager, dateRangeItem.getPosition());
                    if (fragment != null) {
                        if (fragment instanceof FixturesByDateLeagueFragment) {
                            ((FixturesByDateLeagueFragment) fragment).setEntity(dateRangeItem);
                        }
                    }
                }
            }
        }

    }

    public boolean isRefreshAllPending() {
        return RefreshFlags.isRefreshSet(requireActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_LIVE_DATA_ALL");
    }

    /**
     * Removes any pending run before posting, so repeated resumes do not start parallel loops.
     */
    public void startAutoRefresh() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler.postDelayed(runnable,
                1000);
    }

    /**
     * Returns the first selected item's position, or 0 when the list is missing or has no selected
     * item, which matches the oldest day's position.
     */
    public int getSelectedIndex() {
        if (liveDataList == null) {
            return 0;
        }
        for (DateRangeItem dateRangeItem : liveDataList) {
            if (dateRangeItem.isSelected()) {
                return dateRangeItem.getPosition();
            }
        }
        return 0;
    }

    /**
     * Records the hidden state so that the runnable skips its refresh while the fragment is
     * hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hidden2 = hidden;
    }
}
