/*
 * Loads one full team by id, reading a locally cached JSON copy first. On a cache hit it parses
 * the copy and hands the same request path to DBService; on a miss it fetches from the session,
 * caches any non-null response and parses it. onPreExecute shows a loading dialog unless quiet,
 * onComplete hides it by tag, and onSuccess passes the team, possibly null, to the callback.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.content.Context;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamLoadTask extends ApiTask
{

    /**
     * Shared dialog tag, so onComplete hides the dialog onPreExecute showed.
     */
    private static final String TAG = TeamLoadTask.class.getSimpleName();
    FutbolTeam team;
    /**
     * Must be set through setQuiet before the task starts, because onPreExecute reads it.
     */
    boolean quiet = false;
    private Long teamId;
    private TeamCallback callback;

    public TeamLoadTask(AbstractActivity activity, Long teamId, TeamCallback callback)
    {
        super(activity);
        this.teamId = teamId;
        this.callback = callback;
    }

    @Override
    protected void runInBackground()
    {
        // The cache key matches the fetch path and the DBService URL exactly; keep all three
        // strings identical.
        JSONObject json = ((ActivityStatus) getActivity().getApplication()).readHawkObject("core/team/" + teamId + "?includeImageContent=false");
        if (json != null)
        {
            try
            {
                // Only JSONException is caught on the cache path; other runtime errors from
                // parsing leave runInBackground.
                team = FutbolEntityFactory.createFutbolTeam(json);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            Intent intent = new Intent();
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", TeamLoadTask.class.getSimpleName());
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{"core/team/" + teamId + "?includeImageContent=false"});

            // The application context is preferred, the activity is the fallback, and with neither
            // nothing is enqueued.
            Context ctx = R360Application.getAppContext();
            if (ctx != null)
                DBService.enqueue(ctx, intent);
            else if (getActivity() != null)
                DBService.enqueue(getActivity(), intent);
        }
        else
        {
            try
            {
                // On a miss only a non-null response is cached; any exception from the fetch or
                // the parse is swallowed and leaves team null.
                JSONObject response = getService().getSessionObject("core/team/" + teamId + "?includeImageContent=false", false);
                if (response != null)
                    R360Application.putHawkObject("core/team/" + teamId + "?includeImageContent=false", response);

                team = FutbolEntityFactory.createFutbolTeam(response);
            }
            catch (Exception e)
            {

            }
        }
    }

    @Override
    protected void onComplete()
    {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess()
    {
        // Runs only with a non-null callback; team may be null after any failed load.
        if (callback != null)
            callback.onTeamLoaded(team);
    }

    public void setQuiet(boolean quiet)
    {

        this.quiet = quiet;
    }

    @Override
    protected void onPreExecute()
    {
        if (quiet == false)
            presentLoadingDialog(0, R.string.loading_message, TAG);
    }

    public interface TeamCallback extends Serializable
    {
        void onTeamLoaded(FutbolTeam team);
    }
}
