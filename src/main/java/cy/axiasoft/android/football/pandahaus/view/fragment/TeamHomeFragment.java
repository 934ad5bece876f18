/*
 * Shows a team's listing sections in a ViewPager with a sliding tab strip, for the team whose id
 * `forTeam` puts in the arguments. `onCreateView` sets the static section count (two for the
 * default team, one otherwise), builds the pager and the tabs, and resets the stored section
 * position. `onActivityCreated` then calls `setupPager`, which needs those views to exist before
 * it attaches the adapter and selects the stored section. The current position lives in the shared
 * bundle from `AppPreferences.getBundleU()` under "EXTRA_NFTS_SECTION_POSITION". Pause, resume,
 * hide and menu-visibility events call `setSelectedSection`, so that only the page on screen is
 * marked for silent refresh.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.NFTsPagerAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.util.ArrayList;
import java.util.List;

public class TeamHomeFragment extends AbstractSerializableFragment {

	public static final String TAG = TeamHomeFragment.class.getSimpleName();
	private NFTsPagerAdapter pagerAdapter;
	/**
	 * Positions that have already had their refresh flag marked; a position is added on its first
	 * visit, so each flag is marked at most once per fragment instance.
	 */
	private List<Integer> loadedPositions = new ArrayList<Integer>();
	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;
	/**
	 * Filled lazily by `getTeam`, so it may still be null until the first call.
	 */
	FutbolBaseTeam team;

	private void setupPager() {

		// Pages are created through the child fragment manager, so this fragment owns them.
		pagerAdapter = new NFTsPagerAdapter(getHostActivity(), getTeam(), getChildFragmentManager());

		viewPager.setAdapter(pagerAdapter);

		tabLayout.setTextTabLayout(R.layout.tab_strip_count, R.id.tab_text, R.id.tab_count);
		tabLayout.setSetEqualWeight(false);
		tabLayout.setViewPager(viewPager);

		// The strip has no width until layout, so tab width is set on the first layout pass and
		// the listener then removes itself; for example, a width of 900 px gives tabs of 300 px.
		tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				int width =
					tabLayout.getWidth();
				int factor = 3;
				int portion = width / factor;

				tabLayout.setTabWidth(portion);
				tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

			}

		});

		// `onCreateView` has just stored the default section, so this normally reads the default
		// position.
		int selectedSectionPosition = getSavedSectionPosition();
		viewPager.setCurrentItem(selectedSectionPosition);

		if (!loadedPositions.contains(selectedSectionPosition)) {

			if (selectedSectionPosition == getNftsSectionPosition()) {

				RefreshFlags.markRefresh(getHostActivity(),
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS");

			} else if (selectedSectionPosition == getForumSectionPosition()) {

				RefreshFlags.markRefresh(getHostActivity(),
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS_FORUM");

			}

			loadedPositions.add(selectedSectionPosition);

		}

		// Refreshes the selected page and clears the silent-refresh flag on the others.
		setSelectedSection(selectedSectionPosition);

		showEmptyState();

	}

	/**
	 * Gives the NFTs section: 1 when there are two sections, 0 when there is one.
	 */
	public static final int getDefaultSectionPosition() {

		return getNftsSectionPosition();

	}

	/**
	 * Asks the adapter for the page at a position. Returns null when the adapter or pager is null,
	 * or when the item is not a Fragment.
	 */
	private Fragment getPagerFragment(FragmentStatePagerAdapter adapter, ViewPager pager, int position) {

		if (adapter != null && pager != null) {

			Object item = adapter.instantiateItem(pager, position);
			if (item != null && item instanceof Fragment) {

				return (Fragment) item;

			}

		}

		return null;

	}

	public static final int getForumSectionPosition() {

		// With two sections the forum is at 0. With one section it returns 200, so positions 0 and
		// 1 never match the forum branches.
		return TeamHomeFragment.getSectionCount() == 2 ? 0 : 200;

	}

	public static final int getNftsSectionPosition() {

		return TeamHomeFragment.getSectionCount() == 2 ? 1 : 0;

	}

	public static int getSectionCount() {

		// Static and shared by every instance; it is written in `onCreateView`, so its value comes
		// from the view created most recently.
		return sectionCount;

	}

	private FutbolBaseTeam getTeam() {

		// Needs arguments holding "selectedTeamId", as `forTeam` sets. While the lookup yields
		// null, each call tries again.
		if (team == null) {

			loadTeam(getArguments().getLong("selectedTeamId"));

		}

		return team;

	}

	/**
	 * Pages are matched by index. Passing -1 matches none, so every page gets `false` and none
	 * refreshes; pause and hide use this.
	 */
	private void setSelectedSection(int selectedSection) {

		if (viewPager != null && pagerAdapter != null) {

			int count = pagerAdapter.getCount();
			for (int i = 0; i < count; i++) {

				Fragment frag = getPagerFragment(pagerAdapter, viewPager, i);
				if (frag != null && frag instanceof ListingView) {

					ListingView pageFrag = (ListingView) frag;

					// The page's query is the key for its silent-refresh preference.
					String query = pageFrag.getQuery();
					if (selectedSection == i) {

						AppPreferences.saveSilentRefresh(query, true, getHostActivity());

						pageFrag.refresh();

					} else {

						AppPreferences.saveSilentRefresh(query, false, getHostActivity());

					}

				}

			}

		}

	}

	public TeamHomeFragment() {

	}

	public static TeamHomeFragment forTeam(Long selectedTeamId) {

		TeamHomeFragment frag = new TeamHomeFragment();
		Bundle bundle = new Bundle();
		// The id is unboxed here, so a null id throws.
		bundle.putLong("selectedTeamId", selectedTeamId);
		frag.setArguments(bundle);

		return frag;

	}

	private void loadTeam(Long teamId) {

		team = AppPreferences.findTeamById(getHostActivity(), teamId);
		if (team == null) {

			// The fallback team is used only for the default team id; any other unknown id leaves
			// `team` null.
			if (AppPreferences.isDefaultTeam(teamId)) {

				team = AppPreferences.getMomentsNftTeam();

			}

		}

	}

	/**
	 * Passes the flag on to every page in the pager and lets only the
	 * selected page refresh while it is set.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {

		super.setMenuVisibility(menuVisible);

		if (pagerAdapter != null && viewPager != null) {

			int count = pagerAdapter.getCount();
			for (int i = 0; i < count; i++) {

				Fragment frag = getPagerFragment(pagerAdapter, viewPager, i);
				if (frag != null) {

					frag.setMenuVisibility(menuVisible);

				}

			}

			if (menuVisible) {

				// Becoming visible reselects the stored section; becoming invisible passes -1 to
				// silence every page.
				setSelectedSection(getSavedSectionPosition());

			} else {

				setSelectedSection(-1);

			}

		}

	}

	/**
	 * Passes the flag on to every page in the pager and lets only the
	 * selected page refresh while it is not set.
	 */
	@Override
	public void onHiddenChanged(final boolean hidden) {

		super.onHiddenChanged(hidden);

		if (pagerAdapter != null && viewPager != null) {

			int count = pagerAdapter.getCount();
			for (int i = 0; i < count; i++) {

				Fragment frag = getPagerFragment(pagerAdapter, viewPager, i);
				if (frag != null) {

					frag.onHiddenChanged(hidden);

				}

			}

			if (!hidden) {

				// Reselects the stored section when shown and silences every page when hidden, in
				// step with `setMenuVisibility`.
				setSelectedSection(getSavedSectionPosition());

			} else {

				setSelectedSection(-1);

			}

		}

	}

	@Override
	public void onPause() {

		// Pages are silenced before the superclass pause runs.
		setSelectedSection(-1);
		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();
		// Resuming refreshes only the stored section.
		setSelectedSection(getSavedSectionPosition());

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	/**
	 * Starts at 2 until `onCreateView` sets it from the team.
	 */
	public static int sectionCount = 2;

	@Override
	public void setLoading(boolean loading) {

		if (viewPager == null) {

			return;

		}

		if (pagerAdapter == null) {

			return;

		}

		viewPager.getCurrentItem();
		// Exceptions from the page are printed and not passed on.
		try {

			Fragment frag = getPagerFragment(pagerAdapter,
				viewPager,
				viewPager.getCurrentItem());
			if (frag != null && frag instanceof ListingView) {

				Logger.logInfo(getClass().getSimpleName(),
					"refresh... OK class=" + frag.getClass().getSimpleName());

				ListingView pageFrag = (ListingView) frag;

				pageFrag.setLoading(loading);

			} else {

				Logger.logInfo(getClass().getSimpleName(),
					"refresh... NULL FRAGMENT");

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	@Override
	public void showContact(PostDraft dm) {

		// Unlike most forwarding here, the contact goes to every `ListingView` page; exceptions
		// are dropped.
		if (viewPager != null && pagerAdapter != null) {

			try {

				int itemCount = pagerAdapter.getCount();
				for (int i = 0; i < itemCount; i++) {

					Fragment frag = getPagerFragment(pagerAdapter, viewPager, i);

					if (frag != null) {

						if (frag instanceof ListingView) {

							ListingView pageFrag = (ListingView) frag;
							pageFrag.showContact(dm);

						}

					}

				}

			} catch (Exception ex) {

			}

		}

	}

	@Override
	public void showEmptyState() {

		// Recolours the tabs, then clears loading on the current page.
		onDominantColorChanged();
		setLoading(false);

	}

	@Override
	public void setItems(List<Entity> items) {

		if (viewPager != null && pagerAdapter != null) {

			try {

				// Items go only to the page on screen; exceptions are dropped.
				Fragment frag = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());

				if (frag != null) {

					if (frag instanceof ListingView) {

						ListingView pageFrag = (ListingView) frag;
						pageFrag.setItems(items);

					}

				}

			} catch (Exception ex) {

			}

		}

	}

	/**
	 * Appends to the section on screen, the same way setItems hands items to it.
	 */
	@Override
	public void addItems(List<Entity> items) {

		if (viewPager != null && pagerAdapter != null) {

			Fragment frag = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());

			if (frag instanceof ListingView) {
				((ListingView) frag).addItems(items);
			}

		}

	}

	@Override
	public boolean isEditing() {

		return true;

	}

	@Override
	protected void onDominantColorChanged() {

		// update the colors of the tab bar
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				int dominantColor =
					AppPreferences.getTeamDominantColor(getTeam(), getHostActivity());

				// The default team always gets the fixed dark green, whatever colour the lookup
				// returned.
				if (getTeam() != null && AppPreferences.isDefaultTeam(getTeam().getId())) {

					dominantColor = ContextCompat.getColor(getHostActivity(),
						R.color.default_green_even_darker_color);

				}

				// A colour of 0 counts as none, and the strip keeps its earlier colours.
				if (tabLayout != null && dominantColor != 0) {

					tabLayout.setBackgroundColor(dominantColor);
					// Dark backgrounds get white text and indicator, light ones get black; idle
					// text is translucent (alpha 0x77 or 0x55).
					if (ColorUtils.isDarkColor(dominantColor)) {

						tabLayout.setIdleTextColor(0x77FFFFFF);
						tabLayout.setSelectedTextColors(0xFFFFFFFF);
						tabLayout.setSelectedIndicatorColors(0xFFFFFFFF);

					} else {

						tabLayout.setIdleTextColor(0x55000000);
						tabLayout.setSelectedTextColors(0xFF000000);
						tabLayout.setSelectedIndicatorColors(0xFF000000);

					}

				}

				if (getHostActivity() != null) {

					getHostActivity().refreshToolbar();

				}

			}

		});

	}

	@Override
	public void onLoaded() {


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// `setupPager` runs here because `viewPager` and `tabLayout` were set in `onCreateView`.
		setupPager();

	}

	@Override
	public void onResult(String fbmsg, String i) {

	}

	@Override
	public boolean isEmpty() {

		return false;

	}

	@Override
	public void hideProgress() {

		onDominantColorChanged();

		if (viewPager != null && pagerAdapter != null) {

			try {

				Fragment frag = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());
				if (frag != null) {

					if (frag instanceof ListingView) {

						ListingView pageFrag = (ListingView) frag;
						pageFrag.hideProgress();

					}

				}

			} catch (Exception ex) {

			}

		}

	}

	@Override
	public void showSearchResults(List<Entity> entities) {

		if (viewPager != null && pagerAdapter != null) {

			try {

				Fragment frag = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());

				if (frag != null) {

					if (frag instanceof ListingView) {

						ListingView pageFrag = (ListingView) frag;
						pageFrag.showSearchResults(entities);

					}

				}

			} catch (Exception ex) {

			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_home_pager, null, false);

		// the default team gets two sections, any other team only one
		if (getTeam() != null && AppPreferences.isDefaultTeam(getTeam().getId())) {

			sectionCount = 2;

		} else {

			sectionCount = 1;

		}

		// The stored position is reset to the default each time the view is created, so a saved
		// section is not kept across recreation.
		int selectdSectionPosition = getDefaultSectionPosition();
		AppPreferences.getBundleU().putInt("EXTRA_NFTS_SECTION_POSITION",
			selectdSectionPosition);

		viewPager = (ViewPager) layout.findViewById(R.id.home_pager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position,
				float positionOffset,
				int positionOffsetPixels) {

				// Zero offset means the pager has come to rest on `position`. `selectSection` can
				// therefore run on every settle; `loadedPositions` keeps the refresh mark to the
				// first one.
				if (positionOffset == 0.0f && positionOffsetPixels == 0) {

					selectSection(position);

				}

			}

			@Override
			public void onPageSelected(int position) {

				// Only stores the position here; refreshing happens once scrolling settles.
				AppPreferences.getBundleU().putInt("EXTRA_NFTS_SECTION_POSITION", position);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		tabLayout = (SlidingTabLayout) layout.findViewById(R.id.home_sliding_tabs);

		tabLayout.setTextTabLayout(R.layout.tab_strip_count_tall_caps,
			R.id.tab_text,
			R.id.tab_count);

		tabLayout.setIconTabLayout(R.layout.icon_tab_strip_count_tall,
			R.id.tab_icon,
			R.id.tab_count);
		
		tabLayout.setIdleTextColor(0x55000000);
		tabLayout.setSelectedTextColors(0xFF000000);
		tabLayout.setBackgroundColor(0xFFF2F2F2);
		tabLayout.setSelectedIndicatorColors(0x00FFFFFF);
		tabLayout.setDrawStrokeLineOnSelected(false);
		tabLayout.setDrawBottomLine(false);
		tabLayout.setDividerColors(0x00FFFFFF);
		tabLayout.setSelectedLeftRightMargin(true);
		tabLayout.setPaddingAll(10);
		tabLayout.setSelectedIndicatorThicknessDIPS(3.2f);
		tabLayout.setOutLineColor(0x00FFFFFF);
		tabLayout.setRoundWhiteAlpha(true);

		// A single section needs no tab strip.
		if (sectionCount <= 1) {

			tabLayout.setVisibility(View.GONE);

		}

		// A limit equal to the section count keeps every page alive; for example, with 2 sections
		// both pages stay created.
		viewPager.setOffscreenPageLimit(sectionCount);

		onDominantColorChanged();

		layout.setBackground(null);

		return layout;

	}

	public int getSavedSectionPosition() {

		// Falls back to the default section when nothing is stored.
		return AppPreferences.getBundleU().getInt("EXTRA_NFTS_SECTION_POSITION",
			getDefaultSectionPosition());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Needs `setupPager` to have run, since `pagerAdapter` is used without a null check.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {

			Fragment frag = getPagerFragment(pagerAdapter, viewPager, i);
			if (frag != null) {

				frag.onActivityResult(requestCode, resultCode, data);

			}

		}

	}

	/**
	 * Returns null before `setupPager` has set the adapter.
	 */
	public Fragment getNftsFragment() {

		return getPagerFragment(pagerAdapter, viewPager, getNftsSectionPosition());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	public void selectSection(int position) {

		// Stores the position first, so `getSavedSectionPosition` returns it from now on.
		AppPreferences.getBundleU().putInt("EXTRA_NFTS_SECTION_POSITION", position);

		if (!loadedPositions.contains(position)) {

			// On the first visit to a position, marks the refresh flag for that section; a
			// position matching neither section is still recorded.
			if (position == getNftsSectionPosition()) {

				RefreshFlags.markRefresh(getHostActivity(),
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS");

			} else if (position == getForumSectionPosition()) {

				RefreshFlags.markRefresh(getHostActivity(),
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS_FORUM");

			}

			loadedPositions.add(position);

		}

		setSelectedSection(position);
		// Recolours the tabs and clears loading for the page that is now current.
		showEmptyState();

	}

}
