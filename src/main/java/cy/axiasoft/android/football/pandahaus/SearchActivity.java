/*
 * Hosts a tabbed search screen: a ViewPager of pages from SearchPagerAdapter, with a
 * SlidingTabLayout as its tab strip. The current page index is kept in the shared
 * AppPreferences.getBundleV() bundle under "EXTRA_SEARCH_SECTION_POSITION", and the pager is
 * positioned from that value. Search text arrives through onValueChanged, which stores the filter
 * in the same bundle, marks every tab's refresh flag and calls refresh. refresh only tints the
 * tabs and asks the current page, when it is a ListingView, to show its empty state. Back and the
 * toolbar home button both end the activity with RESULT_OK.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.SearchPagerAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnVisibilityChangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.io.File;

public class SearchActivity extends OutsideActivity implements OnPageSelectedListener {

	public static final String TAG = SearchActivity.class.getSimpleName();

	private ViewPager pager;
	
	private SlidingTabLayout tabLayout;

	private SearchPagerAdapter pagerAdapter;
	
	private int firstSection = 3;
	
	private Room group;
	
	/**
	 * Must run after pager and tabLayout are assigned, since both are used directly. The first
	 * page shown comes from the saved section index (0 by default), not from firstSection.
	 */
	private void initPager() {
		pagerAdapter = new SearchPagerAdapter(getActivity(), this, group, firstSection, getSupportFragmentManager());
		this.pager.setAdapter(pagerAdapter);
		this.tabLayout.setViewPager(pager);
		this.pager.setCurrentItem(getSavedSection());
		refresh();
	}
	
	private void finishSearch() {
		// Replaces the RESULT_CANCELED set in setupViews, so leaving this screen by back or home
		// always reports success with an empty intent.
		setResult(RESULT_OK, new Intent());
		hideKeyboard(null);
		finish();
	}
	
	private Fragment getFragmentAt(FragmentStatePagerAdapter fragmentPagerAdapter, ViewPager viewPager, int index) {
		if (fragmentPagerAdapter == null || viewPager == null) return null;
		// instantiateItem hands back the fragment the adapter holds for that index, or creates
		// one, so this may build a page that has not been shown yet.
		Object object = fragmentPagerAdapter.instantiateItem(viewPager, index);
		if (object == null) return null;
		if (!(object instanceof Fragment)) return null;
		return (Fragment) object;
	}

	@Override
	public void onMatchSelected(Member contact, PeopleListAdapter adapter) {
		AppUtils.openContactDetails(getActivity(), contact, null);
	} 
	
	@Override
	public void refresh() {
		
		// Can be called before setupViews has built the pager, for example from the delayed
		// onResume task, so it returns quietly until then.
		if (this.pager == null) return;
		if (this.pagerAdapter == null) return;
		
		updateTabColors();
		
		// Any exception from looking up the page is ignored, which leaves the tab colors as the
		// only update.
		try {
			Fragment fragment = getFragmentAt(pagerAdapter, pager, pager.getCurrentItem());
			if (fragment == null) return;
			if (fragment instanceof ListingView) {
				((ListingView) fragment).showEmptyState();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {

		super.setupViews(savedInstanceState);
		setResult(RESULT_CANCELED, getIntent());
		setContentView(R.layout.activity_search);

		if (savedInstanceState != null) {
			// Saved state wins over the launching intent. A missing "firstSection" key reads as 0.
			this.firstSection = savedInstanceState.getInt("firstSection");
			this.group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		} else if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			this.firstSection = getIntent().getExtras().getInt("firstSection");
			this.group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		}

		pager = (ViewPager) findViewById(R.id.search_pager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
				// Both offsets are zero only when the pager rests exactly on a page, so a section
				// change is reported at the end of a swipe, not on every frame.
				if (positionOffset == 0 && positionOffsetPixels == 0) {
					onPageSectionChanged(position);
				}
			}

			@Override
			public void onPageSelected(int position) {
			}

		});

		this.tabLayout = (SlidingTabLayout) findViewById(R.id.search_sliding_tabs);
		this.tabLayout.setIdleTextColor(0xFF000000);
		this.tabLayout.setSelectedTextColors(0xFF000000);
		this.tabLayout.setSelectedIndicatorColors(0xFF779EB3);
		this.tabLayout.setDividerColors(0x00FFFFFF);
		this.tabLayout.setPaddingAll(10);

		this.pager.setOffscreenPageLimit(3);
		
		// Tabs 0 to 2 are flagged for refresh, then firstSection as well; with the default of 3
		// this flags a fourth key.
		for (int i = 0; i < 3; i++) {
			RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SEARCH_TAB_" + i);
		}
		
		RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SEARCH_TAB_" + firstSection);
		
		// The 100 ms delay lets the layout settle before the keyboard is opened for the toolbar
		// search field.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
			@Override
			public void run() {
				showKeyboardFor(getActivity(), getToolbarSearchText());
			}
			
		}, 100);
		
		updateTabColors();
		initPager();
	}

	public void updateTabColors() {
		// Posted to the calling thread's looper, so the color is applied after the current work
		// finishes. A dominant color of 0 leaves the colors set in setupViews unchanged.
		new Handler().post(new Runnable(){
			@Override
			public void run(){
				int color = AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(getActivity()), getActivity());
				if (tabLayout != null && color != 0) {
					tabLayout.setSelectedIndicatorColors(color);
					tabLayout.setOutLineColor(color);
				}
			}
		});
	}
	
	@Override
	public void onValueChanged(String values, Object object, int openFlag) {
		String oldFilterText = AppPreferences.getBundleV().getString("EXTRA_SEARCH_FILTER");
    	// The stored filter is trimmed before an equalsIgnoreCase match but the new text is not,
    	// so a stored " Ann " matches "ann" and nothing is refreshed, while "ann " does not match.
    	if (oldFilterText != null && oldFilterText.trim().equalsIgnoreCase(values)){
    		//not changed
    		return;
    	}
    	
		if (values != null && values.trim().length() > 0) {
			new androidx.collection.ArrayMap<>().put("keyword", values);
		}

		AppPreferences.getBundleV().putString("EXTRA_SEARCH_FILTER", values);
		
		for (int i = 0; i < 3; i++) {
			RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SEARCH_TAB_" + i);
		}
		
		RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SEARCH_TAB_" + firstSection);
		
		refresh();
	}
	
	@Override
	public void onBackPressed() {
		finishSearch();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSearchBar(0xEFEEEEEE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finishSearch();
		}
		// Every menu item is reported as handled, so no item reaches the default handling.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			this.firstSection = savedInstanceState.getInt("firstSection");
			this.group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
			@Override
			public void run() {
				refresh();
			}
			
		}, 100);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("firstSection", firstSection);
		savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", this.group);
		// The values are written before calling super, so they are part of the state that the
		// framework saves.
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onTitleClicked() {
	}
	
	@Override
	public void onFileSaved(File file, boolean isRegular) {
	}

	@Override
	public void goToPage(int position) {
		if (pager != null) {
			// The index is written first and then read back through getSavedSection, so the pager
			// moves to exactly the requested position.
			AppPreferences.getBundleV().putInt("EXTRA_SEARCH_SECTION_POSITION", position);
			this.pager.setCurrentItem(getSavedSection());
		}
	}
	
	public void onPageSectionChanged(int position) {
		AppPreferences.getBundleV().putInt("EXTRA_SEARCH_SECTION_POSITION", position);
		refresh();
		// Rebuilds the options menu so it matches the page now shown.
		getActivity().invalidateOptionsMenu();

		Fragment fragment = getFragmentAt(pagerAdapter, pager, pager.getCurrentItem());
		if (!(fragment instanceof OnVisibilityChangeListener)) {
			onAttachmentChanged(false, null);
		}
	}
	
	public int getSavedSection() {
		// Falls back to 0 when no position has been stored in the shared bundle.
		return AppPreferences.getBundleV().getInt("EXTRA_SEARCH_SECTION_POSITION", 0);
	}

}
