/*
 * Feeds a ViewPager with the pages for one match: overview, discussion thread, lineup,
 * head-to-head, predictions and standings, in that order. The constructor wraps the match's home
 * and away teams in FutbolBaseTeam objects for the standings page and sets hasPredictions.
 * getItem, getCount and getPageTitle all read that flag, so the page count, the fragments and the
 * titles line up. The FragmentStatePagerAdapter base class builds each page by calling getItem
 * with positions below getCount.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.CloudThreadFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MatchDetailsH2HFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MatchDetailsLineupFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MatchDetailsOverviewFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MatchDetailsPredictionsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MatchDetailsStandingsFragment;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

public class MatchDetailsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
{	
	private AbstractActivity activity = null;
	private FutbolMatch match = null;
	/**
	 * Passed unchanged to both the overview page and the discussion page.
	 */
	private Long threadId = null;
	boolean hasPredictions = false;
	private FutbolBaseTeam homeTeam;
	private FutbolBaseTeam awayTeam;

	public MatchDetailsPagerAdapter(AbstractActivity activity, FragmentManager fm, FutbolMatch match, Long threadId) {
		super(fm);
		this.activity = activity;
		this.match = match;
		this.threadId = threadId;
		
		// Each wrapper's external id is copied from the match team's id, so match.getHomeTeam()
		// and getAwayTeam() must be non-null here or the constructor throws.
		homeTeam = new FutbolBaseTeam();
		homeTeam.setFutbolTeam(match.getHomeTeam());
		homeTeam.setExternalId(match.getHomeTeam().getId());
		
		awayTeam = new FutbolBaseTeam();
		awayTeam.setFutbolTeam(match.getAwayTeam());
		awayTeam.setExternalId(match.getAwayTeam().getId());

		// Fixed to true, so getCount reports 6, position 4 is predictions and position 5 is
		// standings; the false branches would give 5 pages ending with standings at position 4.
		hasPredictions = true;
	}
	
	@Override
	public Fragment getItem(int position) 
	{
		// Positions outside 0 to 5 fall through to a null page.
		switch(position)
		{
		case 0:
			return MatchDetailsOverviewFragment.newInstance(match, threadId);
		case 1:
			return CloudThreadFragment.newInstance(match, threadId);
		case 2:
			return MatchDetailsLineupFragment.newInstance(match);
		case 3:
			return MatchDetailsH2HFragment.newInstance(match);
		case 4:
			// This choice must stay in step with the title chosen for position 4 in getPageTitle.
			return hasPredictions ? MatchDetailsPredictionsFragment.newInstance(match) : MatchDetailsStandingsFragment.newInstance(homeTeam, awayTeam, match);
		case 5:
			return MatchDetailsStandingsFragment.newInstance(homeTeam, awayTeam, match);
		}
		
		return null;
	}

	@Override
	public int getCount() 
	{
		return hasPredictions ? 6 : 5;
	}

	@Override
	public CharSequence getPageTitle(int position) 
	{
		// Titles come from string resources in the same order as getItem; any other position gets
		// an empty title.
		if (position == 0)
			return activity.getString(R.string.match_details);
		else if (position == 1)
			return activity.getString(R.string.discussion);
		else if (position == 2)
			return activity.getString(R.string.team_details_lineup);
		else if (position == 3)
			return activity.getString(R.string.head_to_head);
		else if (position == 4)
			return hasPredictions ? activity.getString(R.string.team_details_your_predictions) : activity.getString(R.string.team_details_standings);
		else if (position == 5)
			return activity.getString(R.string.team_details_standings);
		else 
			return "";
	}

	@Override
    public boolean isViewFromObject(View view, Object o) 
	{
        // The pager pairs a page view with the object getItem returned by casting that object to
        // Fragment and comparing its root view by identity.
        if (o == null)
        	return false;
        else
        	return ((Fragment)o).getView() == view;
    }
}
