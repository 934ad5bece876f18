/*
 * Pager for a team's league screen. It shows a news tab followed by standings, fixtures and top
 * scorers, or only the news tab in teamOnly mode. The news tab depends on two flags. setNewsShown
 * switches it to the team's own news room for the current language, and teamOnly shows league-wide
 * news for a synthetic all-teams team. Otherwise it shows team news in the promo room. getItem and
 * getPageTitle read the flags and rooms when they run, so a change takes effect only for pages
 * created after it.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.fragment.LeagueDetailsFixturesFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LeagueDetailsStandingsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LeagueDetailsTopScorersFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamNewsFragment;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;

public class TeamLeaguePagerAdapter extends FragmentStatePagerAdapter {
	boolean showingNews = false;
	boolean teamOnly = false;
	Room newsRoom;
	/**
	 * Team object representing the whole league in the news tab; its fields are filled only in
	 * teamOnly mode.
	 */
	FutbolBaseTeam allTeam = new FutbolBaseTeam();
	private FutbolBaseTeam team;
	private FutbolLeague league;
	private AbstractActivity context;
	ArrayList<FutbolTeamStandings> standings;
	ArrayList<FutbolMatch> matches;
	
	public TeamLeaguePagerAdapter(AbstractActivity context, FragmentManager fm, boolean teamOnly, FutbolBaseTeam team, FutbolLeague league, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {
		super(fm);
		this.context = context;
		this.league = league;
		this.team = team;
		this.matches = matches;
		this.standings = standings;
		this.teamOnly = teamOnly;
		// Every mode starts with a room carrying the promo room id, so newsRoom is non-null from
		// construction on.
		newsRoom = new Room();
		newsRoom.setId(RoomPermissions.promoRoomId);
		
		// teamOnly requires a non-null team, whose league id and ads room for the current language
		// are copied onto allTeam.
		if (teamOnly) {
			allTeam.setExternalLeagueId(team.getExternalLeagueId());
			allTeam.setAdsRoom(team.getAdsRoom(R360Application.getLanguage()));
			allTeam.setId(-100l);
			allTeam.setName(context.getResources().getString(R.string.all));
			// Rebuilt so that it also carries the localized league-news name and has allTeam as
			// its last message.
			newsRoom = new Room();
			newsRoom.setId(RoomPermissions.promoRoomId);
			newsRoom.setName(context.getResources().getString(R.string.league_news_));
			newsRoom.setLastMessage(allTeam);
		}
	}
	
	@Override
	public Fragment getItem(int position) {
			// showingNews takes precedence over teamOnly when choosing the first tab's fragment.
			if (position == 0) {
				if (showingNews)
					return TeamNewsFragment.newGroupInstance(team, newsRoom, true, false, true);
				else if (teamOnly)
					return TeamNewsFragment.newMainInstance(allTeam, newsRoom, true, true, false, true);
				else
					return TeamNewsFragment.newInstance(team, newsRoom, true, false, true);
			}
			// Positions 1 to 3 are league tabs built from the constructor's league, standings and
			// matches; in teamOnly mode getCount stops at 1, so they are not reached.
			if (position == 1) {
				return LeagueDetailsStandingsFragment.newInstance(league, standings);
			}
			else if (position == 2)
				return LeagueDetailsFixturesFragment.newInstance(league, matches);
			else if (position == 3)
				return LeagueDetailsTopScorersFragment.newInstance(league);
			// Any other position gives null.
			return null;
	}
	
	public void setNewsShown(boolean isNews) {
		this.showingNews = isNews;

		// The team's news room is used only when one exists for the current language; otherwise
		// the previous room stays. Turning the flag off again does not restore the earlier room.
		if (showingNews && team != null)
			if (team.getNewsRoom(R360Application.getLanguage())!=null)
				newsRoom = team.getNewsRoom(R360Application.getLanguage());
	}
		
	@Override
	public int getCount() {
		// Must stay consistent with the positions handled in getItem and getPageTitle.
		if (teamOnly)
			return 1;
		else
			return 4;
	}

	@Override
	public CharSequence getPageTitle(int position) {
			if (position == 0) {
				// Follows the same showingNews flag as getItem, so the title and the fragment
				// change together.
				if (showingNews)
					return context.getString(R.string.news);
				else
					return context.getString(R.string.league_news_);
			}
			else if (position == 1)
				return context.getString(R.string.team_details_standings);
			else if (position == 2)
				return context.getString(R.string.team_details_fixtures);
			else if (position == 3)
				return context.getString(R.string.top_scorers);
			return "";
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object != null && ((Fragment)object).getView() == view;
	}
}
