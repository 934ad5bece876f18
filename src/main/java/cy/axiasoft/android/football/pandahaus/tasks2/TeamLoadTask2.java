/*
 * Loads one team by id for a caller that gets the result through TeamCallback. It first tries an
 * in-memory cache, then JSON stored on the device. Only when nothing is stored does it fetch from
 * the session service. When stored JSON is found, it also queues a background refresh of that
 * entry through DBService. A loading dialog is shown before the work unless the task is silent,
 * and it is hidden on completion either way.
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
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamLoadTask2 extends ApiTask {
    private static final String TAG = TeamLoadTask2.class.getSimpleName();
    private Long teamId;
    private TeamCallback callback;
    FutbolBaseTeam team;

    /**
     * Defaults to false, so the three-argument constructor shows the loading dialog unless
     * setSilent(true) is called before execution.
     */
    boolean silent = false;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public TeamLoadTask2(AbstractActivity activity, boolean silent, Long teamId, TeamCallback callback){
        super(activity);
        this.teamId = teamId;
        this.callback = callback;
        this.silent = silent;
    }

    public TeamLoadTask2(AbstractActivity activity, Long teamId, TeamCallback callback) {
        super(activity);
        this.teamId = teamId;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        // The memory cache key uses "team_" while the stored JSON and the refresh URL use "team/".
        // Both must stay in step with whatever else reads these entries.
        team = R360Application.getCached("team_"+teamId, FutbolBaseTeam.class);
        JSONObject teamDB = ((ActivityStatus)getActivity().getApplication()).readHawkObject("team/"+teamId);
        if(teamDB!=null){

            // The cached object wins over the stored JSON, and only the network branch below puts
            // a freshly built team into the memory cache.
            if(team==null){
                try {
                    team = (FutbolBaseTeam) FutbolEntityFactory.createTeam(teamDB);
                } catch (JSONException e) {e.printStackTrace();}
            }

            // ask the DB service to refresh the stored team in the background
            Intent db = new Intent();
            // The action extra names this task and the URLs extra lists the single path to
            // refresh. DBService decides what to do with them.
            db.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION",TeamLoadTask2.class.getSimpleName());
            db.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{"team/"+teamId});
            Context ctx = R360Application.getAppContext();
            // Uses the application context first and falls back to the activity only when that
            // context is null.
            if(ctx!=null) DBService.enqueue(ctx, db);
            else if(getActivity()!=null)DBService.enqueue(getActivity(), db);
        }
        else{
            try {
                // Every exception is swallowed, so a failed fetch or parse leaves team null, and
                // that null is what onSuccess passes to the callback.
                JSONObject teamR = getService().getSessionObject("team/"+teamId, false);
                if(teamR!=null) R360Application.putHawkObject("team/"+teamId, teamR);
                team = (FutbolBaseTeam) FutbolEntityFactory.createTeam(teamR);
                if(team!=null) R360Application.putCached("team_"+teamId, team);
            }
            catch (Exception e){

            }
        }

    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if(callback!=null)
            callback.onTeamLoaded(team);
    }

    @Override
    protected void onPreExecute() {
        if(!silent)
            presentLoadingDialog(0, R.string.loading_message, TAG);
    }

    public interface TeamCallback extends Serializable {
        void onTeamLoaded(FutbolBaseTeam team);
    }
}
