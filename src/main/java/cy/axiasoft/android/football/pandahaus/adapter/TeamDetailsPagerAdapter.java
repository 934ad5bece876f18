/*
 * Drives the five-page team screen: match overview, news feed, standings, fixtures and squad. The
 * constructor stores the data passed in and scans the standings lists for this team's entries.
 * getItem hands each page the data it needs, and getPageTitle follows the same position order.
 * pageIndex returns the position itself for positions 0 to 4 and sends every other position to 0.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.MatchOverviewFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamDetailsFixturesFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamDetailsSquadFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamDetailsStandingsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamNewsFragment;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;

import java.util.ArrayList;
import java.util.List;

public class TeamDetailsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
{	
	private AbstractActivity activity = null;
	private FutbolMatch match = null;
	private FutbolBaseTeam team;
	/**
	 * Starts empty and stays empty when standings is null; otherwise it gets one entry per
	 * standings group that lists this team with non-null standings.
	 */
	private ArrayList<FutbolTeamStandingsData> standingsData = new ArrayList<FutbolTeamStandingsData>();
	private ArrayList<FutbolMatch> matches;
	private ArrayList<FutbolTeamStandings> standings;
	private Room newsFeed;
	

	public TeamDetailsPagerAdapter(AbstractActivity activity, FragmentManager fm, FutbolBaseTeam team, FutbolMatch match,  Room newsFeed, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings)
	{
		super(fm);
		this.activity = activity;
		this.team = team;
		this.match = match;
		this.matches = matches;
		this.standings = standings;
		this.newsFeed = newsFeed;
		
		//Collect this team's standings data from the standings lists
		if (standings != null)
		{
			// A listed team matches when its id equals the base team's external id, so a team
			// listed in two groups, each with standings, adds two entries. team must be non-null
			// whenever standings is, and every listed team needs a non-null id, because equals is
			// called on it.
			for(FutbolTeamStandings s : standings)
			{
				List<FutbolTeam> teams = s.getTeamslist();
				if (teams != null)
				{	
					for(FutbolTeam t : teams)
						if (t.getId().equals(team.getExternalId()) && t.getStandings() != null)
							standingsData.add(t.getStandings());
				}
			}			
		}		
	}
	
	@Override
	public Fragment getItem(int position) 
	{		
		 if(position == 0){
			 
			return MatchOverviewFragment.newInstance(team, match);
		}else if(position == 1){
			
			return TeamNewsFragment.newInstance(team, newsFeed, false, false, false);
		 
		}else if(position == 2){
			
			// The standings page receives the full standings list, with null as its second
			// argument, rather than the filtered standingsData.
			return TeamDetailsStandingsFragment.newInstance(team, null,  standings);
			 
		 }else if(position == 3){
			
			 return TeamDetailsFixturesFragment.newInstance(team, matches);
			 
		 }else if(position == 4){
			
			 return TeamDetailsSquadFragment.newInstance(team);			 
		}
		
		// Positions outside 0 to 4 return null.
		return null;
	}

	@Override
	public int getCount() 
	{
		// Fixed at five, matching the branches in getItem, getPageTitle and pageIndex.
		return 5;
	}
	
	
	@Override
	public CharSequence getPageTitle(int position) 
	{
		// The titles follow getItem's order, and unknown positions get an empty title.
		if (position == 0)
			return activity.getString(R.string.team_details_overview);
		else if (position == 1)
			return activity.getString(R.string.news);
		else if (position == 2)
			return activity.getString(R.string.team_details_standings);
		else if (position == 3)
			return activity.getString(R.string.team_details_fixtures);
		else if (position == 4)
			return activity.getString(R.string.team_details_squad);
		else 
			return "";
	}

	@Override
    public boolean isViewFromObject(View view, Object o) 
	{
        // A null object never matches; otherwise the fragment's root view is compared with the
        // page view.
        if (o == null)
        	return false;
        else{
        	return ((Fragment)o).getView() == view;
        }
            
    }

   public int pageIndex(int position){
	   
	   // Each position from 0 to 4 maps to itself, so pageIndex(3) is 3; any other value, such as
	   // -1 or 5, gives 0, the overview page.
	   if(position == 0){
			 
			return 0;
		}else if(position == 1){
			
			return 1;
		 
		}else if(position == 2){
			
			return 2;
			 
		 }else if(position == 3){
			
			 return 3;
			 
		 }else if(position == 4){
			
			 return 4;			 
		}
		
		return 0;
   }

}
