/*
 * Loads football teams in the background for a listener, either all teams of one league or a paged
 * team list of a given type. With a league set via setLeague, runRequest fetches that league's
 * teams in one request, keeps those matching the query and sorts them. Otherwise it requests a
 * page from teams/<type> with optional filter and country. The two-argument constructor loads the
 * user's own teams as a single page and saves the raw list to preferences. onResult reports the
 * pair and page, or onFailure when no list came back.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * lightweight list of League teams 
 *
 */
public class LeagueTeamsTask extends BaseTask<Integer, Void, Pair<Boolean, List<FutbolBaseTeam>>> {

	public interface TeamsListener {
		public void onLoaded(Pair<Boolean, List<FutbolBaseTeam>> pair, int pageLoaded);
		public void onFailure();
	}

	private TeamsListener listener;
	private int lastPage = -1;
	int pageSize = 20;
	/**
	 * mine is set only by the two-argument constructor and makes runRequest store the returned
	 * team JSON in preferences.
	 */
	boolean mine = false;
	FutbolLeague league = null;
	String country = null;
	private String query, teamType;
	
 	public LeagueTeamsTask(AbstractActivity activity, String query, String teamType, TeamsListener listener) {
		super(activity);
		this.listener = listener;
		this.query = query;
		this.teamType = teamType;
 	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLeague(FutbolLeague league) {
		this.league = league;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public LeagueTeamsTask(AbstractActivity activity,  TeamsListener listener) {
		super(activity);
		this.mine = true;	
		this.teamType = "my";
		this.listener = listener;
		// With pageSize at Integer.MAX_VALUE, the more flag is false unless the server returns
		// that many teams, so own teams load as one page.
		this.pageSize = Integer.MAX_VALUE;
	}
	
	@Override
	protected Pair<Boolean, List<FutbolBaseTeam>> runRequest(Integer... params) {
		
		Pair<Boolean, List<FutbolBaseTeam>> pair = null;
		int index = params[0];
		
		StringBuilder url = null;
 		List<FutbolBaseTeam> parsed = new ArrayList<FutbolBaseTeam>();
 		
 		// A null type falls back to all, which also selects sorting by externalId below.
 		if(teamType == null) {
			this.teamType = "all";
		}
  		
 		if(league != null) {
			// The league request always asks for Integer.MAX_VALUE items, so this branch ignores
			// pageSize and always reports no further pages.
			url = new StringBuilder("core/leagueTeams/"+league.getId()+"?pageNumber="+index+"&pageSize="+Integer.MAX_VALUE);
  	 		try {
				JSONObject jo = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);
				
		 		if(jo != null) {
			 		JSONArray teams = jo.optJSONArray("teams");
			 		for(int i = 0; i < teams.length(); i++) {
			 			try {
			 				JSONObject team = teams.getJSONObject(i);
			 				// Only entries carrying a coreTeam object are turned into teams, and
			 				// only those for which containsChars(query) returns true are kept. A
			 				// malformed entry is skipped by the inner catch.
			 				if(team.has("coreTeam")) {
			 					FutbolBaseTeam baseTeam = (FutbolBaseTeam) FutbolEntityFactory.createTeam(teams.getJSONObject(i));
			 					if(baseTeam.containsChars(query)) {
			 			 			parsed.add(baseTeam);
			 			 		}
			 				}
			 			} catch(JSONException ex) {
			 				//swallow it
			 			}
			 		}
		 		}
			} catch(AuthenticationException aex) {
				aex.printStackTrace();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
  	 		
  	 		
  	 		Collections.sort(parsed, new Comparator<FutbolBaseTeam>() {

				@Override
				public int compare(FutbolBaseTeam object1,
						FutbolBaseTeam object2) {
					// Comparing object2 to object1 sorts trimmed names in descending,
					// case-insensitive order, so Zeta comes before alpha.
					return object2.getName().trim().compareToIgnoreCase(object1.getName().trim());
  				}
			});  	 		
  	 		pair = new Pair<Boolean, List<FutbolBaseTeam>>(false, parsed);
		  		
			lastPage = index;

		  		
	        return pair;
		} else {
			
			// Here pageSize applies, so with the search constructor a page holds at most 20 teams
			// unless setPageSize changed it.
			url = new StringBuilder("teams/"+teamType+"?pageNumber="+index+"&pageSize="+pageSize);
	 		  		
			if(query != null && query.trim().length() > 0) {
				url.append("&filter=");
				url.append(EntityCache.urlEncode(query));	
			}
			
			if(country != null) {
				url.append("&country=");
				url.append(country);	
			}
			
			// The all type is ordered by externalId, other types by name, both ascending.
			if("all".equals(teamType)) {
				url.append("&sortColumn=externalId");
				url.append("&sortDirection=asc");
			} else {
				url.append("&sortColumn=name");
				url.append("&sortDirection=asc");
			}
			
	 		
			try {
				JSONObject jo = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);
				
		 		if(jo != null) {
			 		JSONArray obs = jo.optJSONArray("objects");
			 		
			 		//store the user's own teams
			 		if(mine) {
			 			// The raw JSON array, not the parsed teams, is saved to preferences before
			 			// parsing.
			 			AppPreferences.saveMyTeams(obs, getActivity());
			 		}
			 		 
			 		parsed = FutbolEntityFactory.createTeamList(obs);
		 		}
		 		
			} catch(AuthenticationException aex) {
				aex.printStackTrace();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
					
			// If createTeamList returns null, pair stays null and onResult reports onFailure. A
			// failed request leaves parsed as the empty list, which gives an empty page with more
			// false.
			if(parsed != null) {
				boolean more = (parsed.size() >= pageSize);
	 			pair = new Pair<Boolean, List<FutbolBaseTeam>>(more, parsed);
			}
		
			lastPage = index;
			
	        return pair;
		}
    }

	@Override
	protected void onResult(Pair<Boolean, List<FutbolBaseTeam>> result) {
		
		// A cancelled task reports nothing, not even onFailure.
		if(isCancelled()) {
			return;
		}
	
		if(listener == null) {
			return;
		}
		
		if(result == null || result.second == null) {
			listener.onFailure();
			return;
		}

		listener.onLoaded(result, lastPage);
		
		if(getActivity() != null && "my".equalsIgnoreCase(teamType)) {
			//if this is a load of "my" teams, send a broadcast signaling the user team list was changed...
			AppUtils.sendFetchTeamsBroadcast(getActivity());				
		}
		
	}
}
