/*
 * Fixed three-tab pager for one league, holding standings, fixtures and top scorers in that order.
 * The standings and match lists given to the constructor are handed to the matching fragments when
 * the pager creates them. Tab titles come from the activity's string resources. getItem, getCount
 * and getPageTitle must agree on this order, so adding or moving a tab means changing all three.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.LeagueDetailsFixturesFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LeagueDetailsStandingsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LeagueDetailsTopScorersFragment;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;

import java.util.ArrayList;

public class LeagueDetailsPagerAdapter extends FragmentStatePagerAdapter {
	private FutbolLeague league;
	private AbstractActivity context;
	ArrayList<FutbolTeamStandings> standings;
	ArrayList<FutbolMatch> matches;
	
	public LeagueDetailsPagerAdapter(AbstractActivity context, FragmentManager fm, FutbolLeague l, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {
		super(fm);
		this.context = context;
		this.league = l;
		this.matches = matches;
		this.standings = standings;
	}
	
	@Override
	public Fragment getItem(int position) {
			// Positions outside 0 to 2 yield null; getCount keeps the pager within that range.
			switch (position) {
				case 0:
					return LeagueDetailsStandingsFragment.newInstance(league, standings);
				case 1:
					return LeagueDetailsFixturesFragment.newInstance(league, matches);
				case 2:
					return LeagueDetailsTopScorersFragment.newInstance(league);
				default:
					return null;
			}
	}
		
	@Override
	public int getCount() {
			// Must equal the number of tabs handled in getItem and getPageTitle.
			return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
			if (position == 0)
				return context.getString(R.string.team_details_standings);
			else if (position == 1)
				return context.getString(R.string.team_details_fixtures);
			else if (position == 2)
				return context.getString(R.string.top_scorers);
			// Fallback title for any position past the third tab.
			return "";
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object != null && ((Fragment)object).getView() == view;
	}
}
