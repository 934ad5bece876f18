/*
 * Shows the people attending, maybe attending and declining one team event on three swipeable
 * tabs. setupViews reads the event from saved state or from the launching intent, inflates the
 * layout and calls initViews. initViews finds the tab strip and the pager and hands off to
 * setupPager, which connects the adapter, the pager and the tabs. The adapter builds each page as
 * a StaticPeopleFragment over a copy of one of the event's lists. When a page settles,
 * onPageChanged stores its index and refresh hides the tab counts. Going back returns the event to
 * the caller with RESULT_OK.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.listeners.MarkerCallback;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.StaticPeopleFragment;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.view.CustomViewPager;

import java.util.ArrayList;

public class TeamEventParticipantsActivity extends OutsideActivity implements View.OnClickListener, OnIndexSelectedListener {
	public static final String TAG = TeamEventParticipantsActivity.class.getSimpleName();
	private CustomViewPager viewPager;
	private ParticipantsPagerAdapter adapter;
	/**
	 * Index of the last settled page; it is saved under "currentItem" and used as the pager's
	 * starting page in setupPager.
	 */
	private int currentItem = 0;
	private SlidingTabLayout tabLayout;

	private Event2 teamEvent;

	private void setupPager(){
		// teamEvent must already be set by this point, because the adapter's getItem reads the
		// event's lists whenever the pager creates a page.
		adapter = new ParticipantsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		tabLayout.setTextTabLayout(R.layout.tab_strip_count, R.id.tab_text, R.id.tab_count);
		// The adapter also serves as the tab strip's count provider, although refresh hides the
		// count views through updateTabs.
		tabLayout.setCountProvider(adapter);
		tabLayout.setViewPager(viewPager);
		viewPager.setCurrentItem(currentItem);
		// A limit of 3 is larger than the distance between any two of the three pages, so every
		// page stays created once it has been built.
		viewPager.setOffscreenPageLimit(3);
		refresh();
	}

	private void selectPage(int index){
		viewPager.setCurrentItem(index);
	}

	private Fragment getFragmentAt(FragmentStatePagerAdapter adapter, ViewPager pager , int position) {
		if (adapter == null || pager == null) return null;
		// instantiateItem returns the fragment the adapter already holds for this position, or
		// creates one through getItem if it holds none.
		Object page = adapter.instantiateItem(pager, position);
		if (page != null && page instanceof Fragment) {
			return (Fragment) page;
		}
		return null;
	}

	private void initViews(){
		tabLayout = (SlidingTabLayout) findViewById(R.id.home_sliding_tabs);
		tabLayout.setIdleTextColor(Color.BLACK);
		tabLayout.setSelectedTextColors(Color.BLACK);
		tabLayout.setSelectedIndicatorColors(-8937805);
		tabLayout.setDividerColors(16777215);
		viewPager = (CustomViewPager) findViewById(R.id.orientation_pager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// the page has settled once there is no scroll offset left
				if (positionOffset == 0f && positionOffsetPixels == 0) {
					onPageChanged(position);
				}
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		setupPager();
	}

	@Override
	public void refresh() {
		// These checks let refresh be called before setupPager has created the adapter; setupPager
		// itself calls refresh as its last step.
		if (viewPager == null) return;
		if (adapter == null) return;
		updateTabs();
		try {
			Fragment currentFragment = getFragmentAt(adapter, viewPager, viewPager.getCurrentItem());
			// Only pages that implement ListingView are told to show their empty state; other
			// pages are left as they are.
			if (currentFragment != null && currentFragment instanceof ListingView) {
				((ListingView) currentFragment).showEmptyState();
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
		// Saved state takes precedence over the intent, so after recreation the event comes from
		// onSaveInstanceState; when neither source is present, teamEvent stays null.
		if(savedInstanceState != null)
			teamEvent = (Event2)savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT");
		else if(getIntent() != null && getIntent().getExtras() != null)
			teamEvent = (Event2)getIntent().getExtras().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT");
		setContentView(R.layout.activity_team_event_participants);
		initViews();
		// The title and the back button are applied about 100 ms later from this thread's message
		// queue, after setupViews has returned.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				setTitle(R.string.event_patricipants);
				setToolbarBackButton(R.drawable.back, R.string.back_cap, true);
			}
		}, 100);
	}

	@Override
	public void onIndexSelected(int index) {
		selectPage(index);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		hideKeyboard(getCurrentFocus());
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// The event is written back into the activity's own intent, and that intent is then passed
		// to setResult as the result data.
		getIntent().putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT", teamEvent);
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onTitleClicked() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT", teamEvent);
		outState.putInt("currentItem", currentItem);
		super.onSaveInstanceState(outState);
	}

	protected class ParticipantsPagerAdapter extends FragmentStatePagerAdapter implements MarkerCallback {
		public ParticipantsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if(position == 0){
				// Each tab receives a new ArrayList filled from the event's list, rather than the
				// event's list object itself.
				ArrayList people = new ArrayList<>();
				people.addAll(teamEvent.getAttendingList());
				return StaticPeopleFragment.newInstance(people);
			}
			else if(position == 1){
				ArrayList people = new ArrayList<>();
				people.addAll(teamEvent.getMaybeList());
				return StaticPeopleFragment.newInstance(people);
			}
			else if(position == 2){
				ArrayList people = new ArrayList<>();
				people.addAll(teamEvent.getDeclinedList());
				return StaticPeopleFragment.newInstance(people);
			}
			return null;
		}


		@Override
		public CharSequence getPageTitle(int position){

			switch (position) {
				case 0: return getString(R.string.coming);
				case 1: return getString(R.string.maybe);
				case 2: return getString(R.string.not_coming);
				default: return null;
			}
		}

		@Override
		public int getCount() {
			// This count must match the three positions handled in getItem and getPageTitle.
			return 3;
		}
	}

	/**
	 * onPageScrolled calls this each time a page settles, so it can run several times for the same
	 * index.
	 */
	public void onPageChanged(int index) {
		currentItem = index;
		refresh();
	}

	public void updateTabs() {
		if (tabLayout != null) {
			tabLayout.hideCountViews();
		}
	}
}
