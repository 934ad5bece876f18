/*
 * Single-page pager for a team screen whose only page is the new stats fragment. It also offers a
 * helper that pushes a team change into fragments the caller already holds. The constructor and
 * updateTeam derive the same state from the team: its news room from preferences, a league object
 * from its external league id, and a league-news room whose last message is an all-teams team
 * carrying the league id and ads room. The constructor also flags the league and league-news rooms
 * for refresh. Titles are defined for positions 0 to 3, 12 and 13.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.WorldCupLeague;
import cy.axiasoft.android.football.pandahaus.view.fragment.LeagueNewsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.NFTsGalleryFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.StatsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.StatsFragmentNew;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamForumFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamNewsFragment;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.view.R360Application;

public class TeamPagerAdapter2 extends FragmentStatePagerAdapter {
	private FutbolBaseTeam team;
	/**
	 * newsRoom stays null without a team. When set, it decides which room the forum gets and which
	 * title position 12 shows.
	 */
	private Room newsRoom = null, roomItem;
	private AbstractActivity context;
	FutbolLeague league;
	FutbolBaseTeam allTeam = new FutbolBaseTeam();
	Room leagueNewsRoom;
	
	public TeamPagerAdapter2(AbstractActivity context, Room roomItem, FutbolBaseTeam team, FragmentManager fm) {
		super(fm);
			this.context = context;
			this.roomItem = roomItem;
			this.team = team;
			// A null team is allowed; the news room, league and ads data are then skipped, and
			// league stays null.
			if (team != null) {
				newsRoom = AppPreferences.getNewsRoomForTeam(context, team);
				allTeam.setExternalLeagueId(team.getExternalLeagueId());
				allTeam.setAdsRoom(team.getAdsRoom(R360Application.getLanguage()));
			}
			
			allTeam.setId(-100l);
			allTeam.setName(context.getResources().getString(R.string.all));
			leagueNewsRoom = new Room();
			leagueNewsRoom.setId(RoomPermissions.promoRoomId);
			leagueNewsRoom.setName(context.getResources().getString(R.string.league_news_));
			leagueNewsRoom.setLastMessage(allTeam);
			if (team!=null) {
				league = new FutbolLeague();
				league.setId(team.getExternalLeagueId());
				// The refresh key joins a fixed prefix with the league id; for league id 8 the key
				// ends in REFRESH_ROOM_ID_8.
				RefreshFlags.markRefresh(context, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + team.getExternalLeagueId());
			}
			// The league-news room is flagged for refresh whether or not there is a team.
			RefreshFlags.markRefresh(context, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + leagueNewsRoom.getId());
	}
	
	@Override
	public Fragment getItem(int position) {
		// Only position 0 has a fragment, matching getCount of 1; the team passed on may be null.
		if (position == 0)
			return StatsFragmentNew.newInstance(team);
		return null;
	}
	
	public FutbolBaseTeam getTeam() {
		return team;
	}
	
	/**
	 * Any fragment argument may be null and is then skipped. teamNews and leagueNews are
	 * alternatives, with teamNews taking precedence.
	 */
	public void updateTeam(AbstractActivity context, FutbolBaseTeam team, StatsFragment stats, StatsFragmentNew statsNew, NFTsGalleryFragment nftGallery, TeamForumFragment teamForum, TeamNewsFragment teamNews, LeagueNewsFragment leagueNews, boolean keepFilter, boolean forceReload) {
		this.context = context;
		this.team = team;
		// With a null team the previous newsRoom, league and allTeam data are kept rather than
		// cleared.
		if (team != null)
			newsRoom = AppPreferences.getNewsRoomForTeam(context, team);
		
		if (team!=null) {
			league = new FutbolLeague();
			league.setId(team.getExternalLeagueId());
			allTeam.setExternalLeagueId(team.getExternalLeagueId());
			allTeam.setAdsRoom(team.getAdsRoom(R360Application.getLanguage()));
		}
		
		if (stats!=null)
			stats.setTeam(team, true);
		
		if (statsNew!=null)
			statsNew.setTeam(team, true);
			
		// Without a news room, the forum gets the default room and user from RoomPermissions; the
		// same 12 is passed in both branches.
		if (teamForum != null) {
			if (newsRoom != null)
				teamForum.setTeam(team, newsRoom, null, 12, null, keepFilter, forceReload);
			else
				teamForum.setTeam(team, RoomPermissions.getDefaultRoom(context), RoomPermissions.getDefaultUser(context), 12, null, keepFilter, forceReload);
		}
		
		allTeam.setId(-100l);
		allTeam.setName(context.getResources().getString(R.string.all));
		// A fresh league-news room is built on each update, but it points at the same allTeam
		// object, which was updated above.
		leagueNewsRoom = new Room();
		leagueNewsRoom.setId(RoomPermissions.promoRoomId);
		leagueNewsRoom.setName(context.getResources().getString(R.string.league_news_));
		leagueNewsRoom.setLastMessage(allTeam);
		if (teamNews != null)
			teamNews.setTeam(allTeam, leagueNewsRoom, true, false, true);
		else if (leagueNews != null) {
			// league may still be null here if no team has been set since construction.
			leagueNews.setLeague(league);
		}
	}
		
	@Override
	public int getCount() {
			return 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return context.getString(R.string.searct_adapter_forum);
			case 1:
				return context.getString(R.string.searct_adapter_forum);
			case 2:
				// Position 2 shows the gallery title for the default team and the stats title
				// otherwise.
				if (team != null && AppPreferences.isDefaultTeam(team.getId()))
					return context.getString(R.string.searct_adapter_gallery);
				else
					return context.getString(R.string.searct_adapter_stats);
			case 3:
				// Position 3 shows the predictions title when the team's league id matches the
				// World Cup id, and the league-news title otherwise.
				if (team != null && WorldCupLeague.matchesWorldCupId(team.getExternalLeagueId()))
					return context.getString(R.string.home_pager_predictions_league);
				else
					return context.getString(R.string.home_pager_league_news);
			case 12:
				if (team != null) {
					if (newsRoom != null) {
						return context.getString(R.string.news);
					} else {
						// A missing or blank nickname falls back to the team name; a nickname of
						// two spaces trims to length 0, so the name is shown.
						String nickname = team.getNickname();
						return nickname != null && nickname.trim().length() > 0 ? nickname : team.getName();
					}
				} else
					return context.getString(R.string.your_team);
			case 13:
				return context.getString(R.string.home_pager_popular);
			default:
				// Unlisted positions return null rather than an empty string.
				return null;
			}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object != null && ((Fragment)object).getView() == view;
	}
}
