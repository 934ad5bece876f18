/*
 * Loads a team's matches and league standings in one background run and hands both to a
 * TeamMatchesCallback. Matches are read from the JSON stored under a per-team key, or fetched and
 * stored when nothing is there; when stored data is used, a DBService refresh is enqueued instead.
 * With league ids the request asks for a date window around today filtered by the team and by each
 * league; without them it asks for the team's fixtures. After the matches are sorted by date,
 * standings are loaded per league in the same read-or-fetch way, and onSuccess passes both lists.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.content.Context;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMatchesTask extends ApiTask {
	private static final String TAG = TeamMatchesTask.class.getSimpleName();
	
	/**
	 * Formats the window bounds as a two-digit day, two-digit month and four-digit year joined by
	 * dots.
	 */
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	
	private FutbolBaseTeam team;
	
	private TeamMatchesCallback callback;
	
	/**
	 * Replaced by the factory's list when parsing succeeds, so it can end up null; it starts each
	 * run as an empty list.
	 */
	private ArrayList<FutbolMatch> matches;
	
	/**
	 * False by default, so a loading dialog is shown unless setSilent(true) is called before
	 * onPreExecute runs.
	 */
	boolean silent = false;

	/**
	 * Rebuilt empty partway through each run, after the matches are sorted, then filled from one
	 * league or up to three.
	 */
	private ArrayList<FutbolTeamStandings> standings;
	
	private Long leagueId = 0L;
	
	private boolean pendingLoad = true;
	
	public TeamMatchesTask(AbstractActivity context, FutbolBaseTeam aTeam, TeamMatchesCallback aCallback) {
		super(context);
		this.team = aTeam;
		this.callback = aCallback;
	}
	
	@Override
	protected void runInBackground() {
		this.matches = new ArrayList<FutbolMatch>();
		// The key depends only on the team id, so one stored object serves whichever endpoint is
		// chosen below; neither the date window nor the ts value changes it.
		String tag = "team_matches_for_leagues_"+team.getExternalId();
		
		JSONObject json = null;
		if(ActivityStatus.getInstance()!=null){
			json= ActivityStatus.getInstance().readHawkObject(tag);
		}
		String endpoint; 
		if(team.getExternalLeagueIds()!=null
				&& team.getExternalLeagueIds().size()>0){
			String timeOffset = FormatUtils.getGmtOffset();
			// The window starts at today 00:00:00 minus 14 days and ends at today 00:00:00 plus
			// two months. Only the day part is formatted, so the time fields and the milliseconds
			// never reach the URL.
			Calendar startDate = Calendar.getInstance();
			startDate.set(Calendar.HOUR_OF_DAY, 0);
			startDate.set(Calendar.MINUTE, 0);
			startDate.set(Calendar.SECOND, 0);
			startDate.add(Calendar.DAY_OF_MONTH, -14);
			Calendar endDate = Calendar.getInstance();
			endDate.set(Calendar.HOUR_OF_DAY, 0);
			endDate.set(Calendar.MINUTE, 0);
			endDate.set(Calendar.SECOND, 0);
			endDate.add(Calendar.MONTH, 2);
			// ts takes System.nanoTime(), so each built URL differs from the last even within the
			// same window.
			endpoint = "goalserve/matches?ts="+System.nanoTime()
					+"&startDate="+DATE_FORMAT.format(startDate.getTime()) 
					+"&endDate="+DATE_FORMAT.format(endDate.getTime()) +
					"&includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu";
			if(timeOffset!=null && timeOffset.length()>0){
				endpoint+="&timeOffset="+timeOffset;
			}
			// Only the first page of at most 50 matches is requested.
			endpoint+="&pageNumber=1&pageSize=50";
			endpoint+="&teamId="+team.getExternalId();
			// Adds one leagueId parameter per league id, in list order: ids 3 and 8 give
			// "&leagueId=3&leagueId=8". Unlike the standings step below, every id is sent here,
			// not only three.
			for(Long id : team.getExternalLeagueIds()){
				endpoint+="&leagueId="+id;
				
			}
		}
		else{
			// Without league ids the team's fixtures are requested instead, with no date window
			// and no time offset.
			endpoint = "core/teamFixtures/"+team.getExternalId()+"?includeImageContent=false&extendedHighlights=true&viewMode=lsmpnu"; 
		}
		
		// The endpoint is fetched only when nothing is stored. Failures are swallowed and leave
		// json null, so matches stays empty.
		if(json==null){
			try{
				json = getService().getSessionObject(endpoint, false);
				if(json!=null){
					R360Application.putHawkObject(tag, json);
				}
			}
			catch(Exception e){
				
			}
		}
		else{
			Intent appIntent = new Intent();
			appIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION",
					TeamMatchesTask.class.getSimpleName());
			appIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS",
					new String[] {endpoint});
			// The refresh names both the URL and the storage key, since the key is not derived
			// from the URL.
			appIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_KEYS",
					new String[] {tag});
			Context hostContext = R360Application.getAppContext();
			if (hostContext!=null) {
				DBService.enqueue(hostContext, appIntent);
			}
			else if(getActivity()!=null){
				DBService.enqueue(getActivity(), appIntent);
			}
		}
		if(json!=null){
			try{
				// "tournaments" takes precedence over "matches". A failed cast or parse ends in
				// the empty catch, and the standings step still runs afterwards.
				if(json.has("tournaments")){
					//We have tournaments
					this.matches = (ArrayList<FutbolMatch>) FutbolEntityFactory.createMatchesListFromTournaments(json.optJSONArray("tournaments"));
				}
				else if(json.has("matches")){
					this.matches = (ArrayList<FutbolMatch>) FutbolEntityFactory.createMatchesList(json.optJSONArray("matches"));
				}
				if(json.has("teams")){
					List<FutbolTeam> teams = FutbolEntityFactory.createFutbolTeamList(json.optJSONArray("teams"));
					if(teams!=null && teams.size()>0){
						// Each team is offered to every match through updateTeam, which is skipped
						// when either list is empty.
						if(this.matches!=null && this.matches.size()>0){
							for(FutbolTeam t : teams){
								for(FutbolMatch m : this.matches){
									m.updateTeam(t);
								}
							}
						}
					}
				}
				
			}
			catch(Exception e){
				
			}
		}
		
		// Guards against a null list from the factory. Undated matches sort last: dates null, d2,
		// d1 with d1 earliest become d1, d2, null.
		if(this.matches!=null){
			Collections.sort(this.matches, new Comparator<FutbolMatch>() {
				@Override
				public int compare(FutbolMatch lhs, FutbolMatch rhs) {
					if(lhs.getDate()==null || rhs.getDate()==null){
						return lhs.getDate()==null ? (rhs.getDate()==null ? 0 : 1) : -1;
					}
					return lhs.getDate().compareTo(rhs.getDate());
				}
			});
		}
		// Standings are reset here, so the callback gets an empty list rather than null when no
		// league loads.
		this.standings = new ArrayList<FutbolTeamStandings>();
		// A positive leagueId selects that single league; otherwise the team's league ids are
		// used, and with neither, no standings are loaded.
		if(leagueId!=null && leagueId>0L){
			JSONObject out = null;
			if(ActivityStatus.getInstance()!=null){
				out = ActivityStatus.getInstance().readHawkObject("core/league/"+leagueId);
			}
			// Stored league data is used as is, and a refresh naming only the league URL is
			// enqueued; the application context is preferred and the activity is the fallback.
			if(out!=null){
				Intent appIntent = new Intent();
				appIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION",
						TeamMatchesTask.class.getSimpleName());
				appIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS",
						new String[] {"core/league/"+leagueId});
				Context hostContext = R360Application.getAppContext();
				if (hostContext!=null) {
					DBService.enqueue(hostContext, appIntent);
				}
				else if(getActivity()!=null){
					DBService.enqueue(getActivity(), appIntent);
				}
			}
			else{
				try{
					// When nothing is stored, the league object is fetched and a non-null result
					// is stored under the same key.
					out = getService().getSessionObject("core/league/"+leagueId, false);
					if(out!=null){
						R360Application.putHawkObject("core/league/"+leagueId, out);
					}
				}
				catch(Exception e){
					// Failures leave out null. Only an exception message that begins with the JSON
					// end-of-input text stores a placeholder object with success "false" under the
					// key.
					if(e.getMessage()!=null){
						if(e.getMessage().startsWith("org.json.JSONException: End of input at character 0")){
							try {
								R360Application.putHawkObject("core/league/"+leagueId, new JSONObject("{\"success\":\"false\"}"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
					
				}
			}
			if(out!=null){
				try{
					if(out.has("standings")){
						JSONObject standingsJson = out.getJSONObject("standings");
						// A single "tournament" object yields at most one entry, and an array
						// yields one entry per tournament, both built for the team's external id;
						// any other type adds nothing.
						if(standingsJson.has("tournament")){
							Object standingsObject = standingsJson.get("tournament");
							if(standingsObject instanceof JSONObject){
								FutbolTeamStandings standings = FutbolEntityFactory.createFutbolTeamStandings((JSONObject) standingsObject, team.getExternalId(), null);
								if(standings!=null){
									this.standings.add(standings);
								}
							}
							else if (standingsObject instanceof JSONArray){
								ArrayList<FutbolTeamStandings> standingsList = (ArrayList<FutbolTeamStandings>) FutbolEntityFactory.createFutbolTeamStandingsFromTournaments((JSONArray) standingsObject, team.getExternalId(), null);
								this.standings.addAll(standingsList);
							}
						}
					}
					// Every parsed team is applied to every standings entry collected so far.
					if(out.has("teams")){
						List<FutbolTeam> teams = FutbolEntityFactory.createFutbolTeamList(out.optJSONArray("teams"));
						if(teams!=null && teams.size()>0){
							if(this.standings!=null && this.standings.size()>0){
								for(FutbolTeam t : teams){
									for(FutbolTeamStandings s : this.standings){
										s.updateTeam(t);
									}
								}
							}
						}
					}
				}
				catch(Exception e){
					
				}
				
			}
		}
		else if(team.getExternalLeagueIds()!=null){
			// At most three distinct ids are kept: 5, 5, 7, 9, 11 stops at {5,7,9}. HashSet order
			// sets the load order.
			Set<Long> leagues = new HashSet<Long>();
			for(Long id : team.getExternalLeagueIds()){
				leagues.add(id);
				if(leagues.size()>2){
					break;
				}
			}
			// Each league repeats the read-or-fetch and parse steps, and all results accumulate in
			// the one standings list, so a later league's teams also update entries from earlier
			// leagues.
			for(Long id : leagues){
				JSONObject out = null;
				if(ActivityStatus.getInstance()!=null){
					out = ActivityStatus.getInstance().readHawkObject("core/league/"+id);
				}
				if(out!=null){
					Intent appIntent = new Intent();
					appIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION",
							TeamMatchesTask.class.getSimpleName());
					appIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS",
							new String[] {"core/league/"+id});
					Context hostContext = R360Application.getAppContext();
					if (hostContext!=null) {
						DBService.enqueue(hostContext, appIntent);
					}
					else if(getActivity()!=null){
						DBService.enqueue(getActivity(), appIntent);
					}
				}
				else{
					try{
						out = getService().getSessionObject("core/league/"+id, false);
						if(out!=null){
							R360Application.putHawkObject("core/league/"+id, out);
						}
					}
					catch(Exception e){
						if(e.getMessage()!=null){
							if(e.getMessage().startsWith("org.json.JSONException: End of input at character 0")){
								try {
									R360Application.putHawkObject("core/league/"+id, new JSONObject("{\"success\":\"false\"}"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						}
						
					}
				}
				if(out!=null){
					try{
						if(out.has("standings")){
							JSONObject standingsJson = out.getJSONObject("standings");
							if(standingsJson.has("tournament")){
								Object standingsObject = standingsJson.get("tournament");
								if(standingsObject instanceof JSONObject){
									FutbolTeamStandings standings = FutbolEntityFactory.createFutbolTeamStandings((JSONObject) standingsObject, team.getExternalId(), null);
									if(standings!=null){
										this.standings.add(standings);
									}
								}
								else if (standingsObject instanceof JSONArray){
									ArrayList<FutbolTeamStandings> standingsList = (ArrayList<FutbolTeamStandings>) FutbolEntityFactory.createFutbolTeamStandingsFromTournaments((JSONArray) standingsObject, team.getExternalId(), null);
									this.standings.addAll(standingsList);
								}
							}
						}
						if(out.has("teams")){
							List<FutbolTeam> teams = FutbolEntityFactory.createFutbolTeamList(out.optJSONArray("teams"));
							if(teams!=null && teams.size()>0){
								if(this.standings!=null && this.standings.size()>0){
									for(FutbolTeam t : teams){
										for(FutbolTeamStandings s : this.standings){
											s.updateTeam(t);
										}
									}
								}
							}
						}
					}
					catch(Exception e){
						
					}
					
				}
			}
		}
		
		
	}

	@Override
	protected void onComplete() {
		// Hides the dialog under TAG whether or not one was shown.
		hideDialog(TAG);
	}

	@Override
	protected void onSuccess() {
		// POST RESULT TO CALLBACK
		if (this.callback != null) {
			// Standings are never null after a run, but matches can be null when a factory
			// returned null.
			this.callback.onMatchesAndStandingsLoaded(this.matches, this.standings);
		}
	}

	@Override
	protected void onPreExecute() {
		if (!silent) {
			presentLoadingDialog(0, R.string.loading_message, TAG);
		}
	}
	
	
	public static interface TeamMatchesCallback extends Serializable {
		void onMatchesAndStandingsLoaded(ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	

}
