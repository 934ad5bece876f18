package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import android.content.Intent;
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
import cy.axiasoft.android.football.pandahaus.adapter.PredictionsPagerAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the prediction pages in a ViewPager with a sliding tab strip. The selected page is stored
 * in getBundleU under TAG + "_section". loadedTabs makes sure each page's refresh flag is marked
 * only once per fragment instance.
 */
public class PredictionsPagerFragment extends AbstractSerializableFragment {

    public static final String TAG = PredictionsPagerFragment.class.getSimpleName();

    /**
     * Holds the positions whose refresh flag has already been marked. Each is added once, on the
     * first visit.
     */
    private List<Integer> loadedTabs = new ArrayList<>();

    private ViewPager pager;
    private SlidingTabLayout tabLayout;
    private PredictionsPagerAdapter pagerAdapter;

    private void setupPager() {

        FutbolBaseTeam teamName = AppPreferences.getSelectedTeam(getHostActivity());

        pagerAdapter = new PredictionsPagerAdapter(getHostActivity(), getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        tabLayout.setTextTabLayout(R.layout.tab_strip_count, R.id.tab_text, R.id.tab_count);
        tabLayout.setViewPager(pager);
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The strip is always split into thirds, whatever the adapter count. For example,
                // 1080 px gives 360 px per tab. The listener removes itself after the first
                // layout.
                int tabWidth = tabLayout.getWidth() / 3;
                tabLayout.setTabWidth(tabWidth);
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        int currentPage = getCurrentSectionPos();
        pager.setCurrentItem(currentPage);

        // On the first visit to this page, its refresh flag is marked and the position is
        // recorded.
        if (!loadedTabs.contains(currentPage)) {
            String refreshId = "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_" + currentPage;
            RefreshFlags.markRefresh(getHostActivity(), refreshId);
            loadedTabs.add(currentPage);
        }
        // Refreshes the selected page and sets the silent-refresh flag by position: true for the
        // selected page, false for the others.
        updateSelectedFragment(currentPage);

        showEmptyState();


    }

    /**
     * Gets a page's fragment through the adapter. Returns null when the pager or adapter is not
     * set up, or when the item is not a Fragment.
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

    /**
     * Calling this with -1 matches no page, so every page's flag is set to false and none is
     * refreshed.
     */
    private void updateSelectedFragment(int selected) {

        if (pager != null && pagerAdapter != null) {
            int length = pagerAdapter.getCount();

            for (int i = 0; i < length; i++) {
                Fragment f = getFragmentAt(pagerAdapter, pager, i);
                if (f != null && f instanceof ListingView) {
                    ListingView listingView = (ListingView) f;
                    String query = listingView.getQuery();
                    if (selected == i) {
                        AppPreferences.saveSilentRefresh(query, true, getHostActivity());
                        listingView.refresh();
                    } else {
                        AppPreferences.saveSilentRefresh(query, false, getHostActivity());
                    }
                }

            }
        }
    }

    public static final int getDefaultSection() {
        return 0;
    }

    public static PredictionsPagerFragment newInstance() {

        PredictionsPagerFragment pagerFragment = new PredictionsPagerFragment();
        pagerFragment.setArguments(new Bundle());

        return pagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_predictions_pager, null, false);

        pager = view.findViewById(R.id.home_pager);
        pager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // the pager has settled on a page
                        if (positionOffset == 0f && positionOffsetPixels == 0) {
                            selectSection(position);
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
        tabLayout = view.findViewById(R.id.home_sliding_tabs);
        tabLayout.setTextTabLayout(R.layout.tab_strip_count_tall_caps, R.id.tab_text, R.id.tab_count);
        tabLayout.setIconTabLayout(R.layout.icon_tab_strip_count_tall, R.id.tab_icon, R.id.tab_count);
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

        // Keeps up to two pages on each side of the current one attached.
        pager.setOffscreenPageLimit(2);

        onDominantColorChanged();

        view.setBackground(null);

        return view;
    }

    public int getCurrentSectionPos() {
        return AppPreferences.getBundleU().getInt(TAG + "_section", getDefaultSection());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears the refresh flags for positions 0 and 1 before the pager is built. setupPager
        // then marks the current page again.
        for (int i = 0; i < 2; i++) {
            String refreshId = "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_" + i;
            RefreshFlags.resetRefresh(getHostActivity(), refreshId);
        }

        // Built here rather than in onCreateView, so the host activity is available.
        setupPager();
    }

    /**
     * The steps run in this order: mark the refresh flag for a first visit, update the pages,
     * store the position, then showEmptyState. The position must be stored before showEmptyState,
     * because setLoading moves the pager to the stored position.
     */
    public void selectSection(int position) {

        if (!loadedTabs.contains(position)) {
            String refreshId = "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_" + position;
            RefreshFlags.markRefresh(getHostActivity(), refreshId);
            loadedTabs.add(position);
        }
        updateSelectedFragment(position);
        AppPreferences.getBundleU().putInt(TAG + "_section", position);
        showEmptyState();

        if (getHostActivity() instanceof ShareActivity) {
            ((ShareActivity) getHostActivity()).updateTabIcons(false);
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
    public void onResume() {
        super.onResume();

        // Re-applies the flags and refreshes the stored page on return.
        updateSelectedFragment(getCurrentSectionPos());
    }

    @Override
    public void onPause() {

        // Done before super.onPause, so no page is left marked as selected while paused.
        updateSelectedFragment(-1);

        super.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

// ..........................................................................
// ::::: Show/Hide Related :::::

    @Override
    public void hideProgress() {
        onDominantColorChanged();
        if (pager == null || pagerAdapter == null) {
            return;
        }

        try {
            Fragment f = getFragmentAt(pagerAdapter, pager, pager.getCurrentItem());
            if (f != null && f instanceof ListingView) {
                ((ListingView) f).hideProgress();
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void setItems(List<Entity> items) {
        if (pager == null || pagerAdapter == null) {
            return;
        }

        try {
            Fragment f = getFragmentAt(pagerAdapter, pager, pager.getCurrentItem());
            if (f != null && f instanceof ListingView) {
                ((ListingView) f).setItems(items);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void setLoading(boolean visible) {
        if (pager == null) {
            return;
        }

        if (pagerAdapter == null) {
            return;
        }

        int curPage = pager.getCurrentItem();
        // The pager is moved to the stored section before the loading state is passed to the
        // current page.
        int selectedSection = AppPreferences.getBundleU().getInt(TAG + "_section", getDefaultSection());
        if (curPage != selectedSection) {
            pager.setCurrentItem(selectedSection);
        }

        try {
            androidx.fragment.app.FragmentStatePagerAdapter adapter = pagerAdapter;
            Fragment f = getFragmentAt(adapter, pager, pager.getCurrentItem());
            if (f != null && f instanceof ListingView) {
                Logger.logInfo(getClass().getSimpleName(), "refresh... OK class=" + f.getClass().getSimpleName());
                ((ListingView) f).setLoading(visible);
            } else {
                Logger.logInfo(getClass().getSimpleName(), "refresh... NULL FRAGMENT");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onLoaded() {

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
    public void showContact(PostDraft entity) {

    }

    @Override
    public void showEmptyState() {
        // Colours are updated before the loading state is cleared.
        onDominantColorChanged();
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

    /**
     * Passes the hidden state to every page. Showing re-selects the stored page; hiding passes -1,
     * so no page stays selected.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (pagerAdapter == null || pager == null) {
            return;
        }

        int length = pagerAdapter.getCount();

        for (int i = 0; i < length; i++) {
            Fragment f = getFragmentAt(pagerAdapter, pager, i);
            if (f != null) {
                f.onHiddenChanged(hidden);
            }
        }

        if (!hidden) {
            updateSelectedFragment(getCurrentSectionPos());
        } else {
            updateSelectedFragment(-1);
        }
    }

    /**
     * This can be called before the view exists, hence the null check. Menu visibility is passed
     * to every page, then the selection is re-applied the same way as in onHiddenChanged.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (pagerAdapter == null || pager == null) {
            return;
        }

        int length = pagerAdapter.getCount();

        for (int i = 0; i < length; i++) {
            Fragment f = getFragmentAt(pagerAdapter, pager, i);
            if (f != null) {
                f.setMenuVisibility(menuVisible);
            }
        }

        if (menuVisible) {
            updateSelectedFragment(getCurrentSectionPos());
        } else {
            updateSelectedFragment(-1);
        }
    }

    @Override
    protected void onDominantColorChanged() {
        // Posted, so it runs after the current message on this thread. A colour of 0 means none is
        // stored, and the default strip colours are kept. A dark colour gets white text and
        // indicator, a light one gets black.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                FutbolBaseTeam teamName = AppPreferences.getSelectedTeam(getHostActivity());
                int dominantColor = AppPreferences.getTeamDominantColor(teamName, getHostActivity());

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

                // The host activity may be gone by the time this posted task runs.
                if (getHostActivity() != null) {
                    getHostActivity().refreshToolbar();
                }
            }
        });

    }

    @Override
    public void onResult(String requestCode, String result) {
    }
}
