/*
 * Pages one FixturesByDateLeagueFragment per DateRangeItem and uses each item's name as the tab
 * title. The list is held by reference. setFixtures swaps it and calls notifyDataSetChanged so the
 * pager recounts its pages.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cy.axiasoft.android.football.pandahaus.view.fragment.FixturesByDateLeagueFragment;
import cy.axiasoft.android.r360.core.model.DateRangeItem;

import java.util.ArrayList;

public class FixturesDatePagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * The initial empty list is replaced by the constructor's argument, so the caller's list is
	 * the one paged; getCount, getItem and getPageTitle read it on every call.
	 */
	ArrayList<DateRangeItem> fixtures = new ArrayList<DateRangeItem>();
	
	public FixturesDatePagerAdapter(ArrayList<DateRangeItem> fixtures, FragmentManager fm) {
		super(fm);
		this.fixtures = fixtures;
	}
	
	@Override
	public Fragment getItem(int position) {
		return FixturesByDateLeagueFragment.newInstance(fixtures.get(position));
	}
	
	public void setFixtures(ArrayList<DateRangeItem> fixtures) {
		this.fixtures = fixtures;
		notifyDataSetChanged();
	}
		
	@Override
	public int getCount() {
		return fixtures.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fixtures.get(position).getName();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches a view only when the object is a fragment whose root view is that exact
		// view.
		return object != null && ((Fragment)object).getView() == view;
	}
}
