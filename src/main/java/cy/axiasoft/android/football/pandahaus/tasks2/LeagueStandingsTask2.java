/*
 * Loads league standings for one team in a background run and hands them to a StandingsCallback.
 * runInBackground picks either one league id or up to three of the team's league ids. For each
 * league it reads the JSON stored under "core/league/<id>"; when nothing is stored it fetches that
 * object from the service and stores it. When a stored object is used, a refresh request for the
 * same URL is enqueued to DBService. Standings are built from the object's "standings.tournament"
 * entry and then updated with its "teams" list, and onSuccess passes the whole accumulated list to
 * the callback.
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
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueStandingsTask2 extends ApiTask {
	/**
	 * Keys the loading dialog, so presentLoadingDialog in onPreExecute and hideDialog in
	 * onComplete address the same dialog.
	 */
	private static final String TAG = LeagueStandingsTask2.class.getSimpleName();
	
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	
	private FutbolBaseTeam team;
	
	/**
	 * Receives the standings in onSuccess; when it is null the results are dropped.
	 */
	private StandingsCallback callback;
	
	/**
	 * Rebuilt as an empty list at the start of each background run, then filled by every league
	 * processed; this list is what the callback receives.
	 */
	private ArrayList<FutbolTeamStandings> standings;
	
	private Long leagueId = 0L;

	/**
	 * False by default, so a loading dialog is shown. It is read in onPreExecute, so setSilent
	 * only has an effect if it is called before that step.
	 */
	boolean silent = false;
	
	public LeagueStandingsTask2(AbstractActivity context, FutbolBaseTeam aTeam,
			StandingsCallback aCallback) {
		super(context);
		this.team = aTeam;
		this.callback = aCallback;
	}
	
	@Override
	protected void runInBackground() {
		
		// Resetting first means the callback never gets null here, and it gets an empty list when
		// no league yields data or every step fails.
		this.standings = new ArrayList<FutbolTeamStandings>();
		// A positive leagueId selects that single league; otherwise the team's own league ids are
		// used, and with neither, nothing is loaded.
		if(leagueId!=null && leagueId>0L){
			JSONObject out = null;
			// A non-null stored object skips the network call below.
			if(ActivityStatus.getInstance()!=null){
				out = ActivityStatus.getInstance().readHawkObject("core/league/"+leagueId);
			}
			// A stored object is used as is, and DBService is asked to refresh it: the intent
			// carries this class's simple name as the action and the league URL as its only URL.
			// The application context is preferred and the activity is the fallback; with neither,
			// no refresh is enqueued.
			if(out!=null){
				Intent appIntent = new Intent();
				appIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION",
						LeagueStandingsTask2.class.getSimpleName());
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
					// No stored object, so the league is fetched directly and a non-null result is
					// stored under the same key the read used.
					out = getService().getSessionObject("core/league/"+leagueId, false);
					if(out!=null){
						R360Application.putHawkObject("core/league/"+leagueId, out);
					}
				}
				catch(Exception e){
					// Failures are swallowed and out stays null. Only an exception whose message
					// begins with the JSON end-of-input text, as an empty response body produces,
					// stores a placeholder object with success "false" under the key.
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
					// "tournament" may be a single object, which gives at most one standings
					// entry, or an array, which gives one entry per tournament. Both are built for
					// the team's external id, and any other type adds nothing.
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
								// The cast requires the factory's list to be an ArrayList. A
								// ClassCastException here, or a null list in addAll, ends in the
								// empty catch below and keeps the standings added earlier.
								ArrayList<FutbolTeamStandings> standingsList = (ArrayList<FutbolTeamStandings>) FutbolEntityFactory.createFutbolTeamStandingsFromTournaments((JSONArray) standingsObject, team.getExternalId(), null);
								this.standings.addAll(standingsList);
							}
						}
					}
					// Each parsed team is offered to every standings entry through updateTeam, so
					// t teams and s entries make t×s calls. This is skipped when either list is
					// empty.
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
			// Collects distinct ids and stops once the set holds three. For ids 5, 5, 7, 9, 11 the
			// set grows to {5}, {5}, {5,7}, {5,7,9} and then breaks, so 11 is never loaded.
			// HashSet order decides the load order below.
			Set<Long> leagues = new HashSet<Long>();
			for(Long id : team.getExternalLeagueIds()){
				leagues.add(id);
				if(leagues.size()>2){
					break;
				}
			}
			// These are the same read-or-fetch and parse steps as the single-league branch, run
			// once per id. Standings from all leagues accumulate in one list, and each league's
			// teams are applied to every entry collected so far, not only to that league's own
			// entries.
			for(Long id : leagues){
				JSONObject out = null;
				if(ActivityStatus.getInstance()!=null){
					out = ActivityStatus.getInstance().readHawkObject("core/league/"+id);
				}
				if(out!=null){
					Intent appIntent = new Intent();
					appIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION",
							LeagueStandingsTask2.class.getSimpleName());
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
			// Passes the list built in runInBackground, which is empty rather than null when
			// nothing loaded.
			this.callback.onStandingsLoaded(this.standings);
		}
	}

	@Override
	protected void onPreExecute() {
		if (!silent) {
			presentLoadingDialog(0, R.string.loading_message, TAG);
		}
	}
	
	
	public static interface StandingsCallback extends Serializable {
		void onStandingsLoaded(ArrayList<FutbolTeamStandings> standings);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	

}
