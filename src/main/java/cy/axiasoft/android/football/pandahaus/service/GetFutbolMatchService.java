/*
 * Loads one football match by id, from the server or from locally cached JSON, and broadcasts the
 * parsed match inside the app. The GET_NEW extra picks the order: true tries the server first and
 * falls back to the cache, while false reads the cache first, queues a DBService refresh of it,
 * and goes to the server only when nothing is cached. The static runningMatchIds set, shared by
 * enqueue and onHandleWork, stops a match from being queued again while it is being handled.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class GetFutbolMatchService extends TaggedJobIntentService {

    public static final String TAG = GetFutbolMatchService.class.getSimpleName();

    private static final int jobId = TAG.hashCode();

    /**
     * An id is added once a valid one is read in onHandleWork and removed in its finally block, so
     * it stays here only for one run.
     */
    private static final Set<Long> runningMatchIds = new HashSet<>();

    /**
     * The check uses the matchId argument, while the handler reads the id from the MATCH_ID extra,
     * so callers need to pass the same value in both.
     */
    public static void enqueue(Context context, Intent intent, Long matchId){
        if(runningMatchIds.contains(matchId)){
            return;
        }
        JobIntentService.enqueueWork(context, GetFutbolMatchService.class, jobId, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        if(intent==null){
            return;
        }

        Long matchId = null;
        try {
            matchId = intent.getLongExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH_ID", 0);
        }catch(Exception ex){}

        // A missing extra yields the default 0, which ends the work before the id is tracked.
        if(matchId==null || matchId==0){
            return;
        }
        // keep track of download info performed
        runningMatchIds.add(matchId);

        // Defaults to true, so an intent without GET_NEW fetches from the server first.
        boolean getNew = true;
        try{
            getNew = intent.getBooleanExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.GET_NEW", true);
        }catch(Exception ex){}
        intent.getStringExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.FROM");

        FutbolMatch match = null;
        Session session = ApiClientHolder.getClient(getApplicationContext());

        try {
            if(getNew){
                // first request the latest data from the server
                try {
                    // The JSON is cached under this lsmpnu URL only after it parses, so a parse
                    // failure leaves match null and sends control to the cache fallback below.
                    JSONObject jo = session.getSessionObject("goalserve/matches/" + matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", false);

                    if (jo != null) {
                        FutbolMatch parsed = FutbolEntityFactory.createSportsMatch(jo);
                        // cache the response
                        R360Application.putHawkObject("goalserve/matches/" + matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", jo);
                        match = parsed;
                    }
                }
                catch(Exception ex){}

                // The fallback reads the entry stored under the lp view URL, not the lsmpnu key
                // written above.
                if(match==null){
                    // something failed, use the stored data
                    JSONObject jo = ((ActivityStatus)getApplication()).readHawkObject("goalserve/matches/" + matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lp");
                    if(jo!=null){
                        try {
                            match = FutbolEntityFactory.createSportsMatch(jo);
                        }catch(Exception ex){}
                    }
                }
            }
            else {
                JSONObject jo = ((ActivityStatus)getApplication()).readHawkObject("goalserve/matches/" + matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lp");
                if(jo!=null){
                    try {
                        match = FutbolEntityFactory.createSportsMatch(jo);
                    }catch(Exception ex){}
                    // schedule update of the local data stored in db
                    Intent i = new Intent();
                    // Names the task DBService should run; the URL array lists the cached lp entry
                    // to refresh.
                    i.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", MatchTask.class.getSimpleName());
                    i.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{
                        "goalserve/matches/" + matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lp"
                    });

                    DBService.enqueue(getApplicationContext(), i);
                }
                else{
                    // no stored data found, request it from the server
                    try {
                        // Parsing runs even when the response is null; any exception from the
                        // request or parsing leaves match null.
                        JSONObject matchJson = session.getSessionObject("goalserve/matches/" + matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", false);
                        if(matchJson!=null){
                            // cache the response
                            R360Application.putHawkObject("goalserve/matches/" + matchId + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", matchJson);
                        }
                        match = FutbolEntityFactory.createSportsMatch(matchJson);
                    }catch(Exception ex){}

                }
            }

            // Nothing is broadcast when every source failed.
            if(match!=null){
                broadcastMatch(match);
            }
        }
        finally {
            // Runs on every exit after the id was added, exceptions included, so the match can be
            // queued again.
            runningMatchIds.remove(matchId);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private void broadcastMatch(FutbolMatch entity){
        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // this action get the match.
        intent.setAction("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
        intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH", entity);

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
