/*
 * Loads a team's previous and next matches, sorts them by date and hands them to a
 * PrevNextMatchesCallback. runInBackground reads the JSON stored under a per-team key. If nothing
 * is stored it calls the prevnextmatches endpoint and stores the response under that key; if a
 * stored object exists it uses it and enqueues a DBService refresh that carries both the endpoint
 * and the key. Matches are built from "tournaments" or else "matches", then updated with the
 * response's "teams" and sorted with undated matches last before onSuccess passes them on.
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
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PrevNextMatchesTask extends ApiTask {
	private static final String TAG = PrevNextMatchesTask.class.getSimpleName();
	
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	
	private FutbolBaseTeam team;
	
	private PrevNextMatchesCallback callback;
	
	private ArrayList<FutbolMatch> matches;
	
	/**
	 * Defaults to true here, so no loading dialog is shown unless setSilent(false) is called
	 * before onPreExecute runs.
	 */
	boolean silent = true;
	
	public PrevNextMatchesTask(AbstractActivity context, FutbolBaseTeam aTeam, PrevNextMatchesCallback aCallback) {
		super(context);
		this.team = aTeam;
		this.callback = aCallback;
	}
	
	@Override
	protected void runInBackground() {
		this.matches = new ArrayList<FutbolMatch>();
		// The key depends only on the team's external id, not on the time offset, so one stored
		// object is reused whatever the offset is.
		String tag = "prev_next_team_matches_"+team.getExternalId();
		
		JSONObject json = null;
		if(ActivityStatus.getInstance()!=null){
			json= ActivityStatus.getInstance().readHawkObject(tag);
		}
		// The endpoint is built in both branches because the refresh intent needs it too. The GMT
		// offset is appended only when it is non-empty.
		String timeOffset = FormatUtils.getGmtOffset();
		
		String endpoint = "goalserve/prevnextmatches?teamId="+team.getExternalId()+"&includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu";
		if(timeOffset!=null && timeOffset.length()>0){
			endpoint+="&timeOffset="+timeOffset;
		}
		if(json==null){
			try{
				// Any failure leaves json null, so matches stays the empty list created above.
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
					PrevNextMatchesTask.class.getSimpleName());
			appIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS",
					new String[] {endpoint});
			// The storage key is sent alongside the URL because here the key differs from the URL.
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
				// "tournaments" wins when both keys are present. The casts require the factory
				// lists to be ArrayLists, and any failure ends in the empty catch.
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
		
		// A factory may have returned null, which this check guards against; in that case the
		// callback receives null.
		if(this.matches!=null){
			Collections.sort(this.matches, new Comparator<FutbolMatch>() {
				@Override
				public int compare(FutbolMatch lhs, FutbolMatch rhs) {
					// Undated matches sort after dated ones. For dates null, d2, d1 with d1
					// earlier than d2, the order becomes d1, d2, null; two undated matches compare
					// equal.
					if(lhs.getDate()==null || rhs.getDate()==null){
						return lhs.getDate()==null ? (rhs.getDate()==null ? 0 : 1) : -1;
					}
					return lhs.getDate().compareTo(rhs.getDate());
				}
			});
		}
	}

	@Override
	protected void onComplete() {
		hideDialog(TAG);
	}

	@Override
	protected void onSuccess() {
		// POST RESULT TO CALLBACK
		if (this.callback != null) {
			this.callback.onMatchesLoaded(this.matches);
		}
	}

	@Override
	protected void onPreExecute() {
		if (!silent) {
			presentLoadingDialog(0, R.string.loading_message, TAG);
		}
	}
	
	
	public static interface PrevNextMatchesCallback extends Serializable {
		void onMatchesLoaded(ArrayList<FutbolMatch> matches);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	

}
