/*
 * Loads head-to-head data for the two teams of one match and hands it to a callback. runRequest
 * orders the two team ids and reads the cached JSON for that pair from the application's Hawk
 * store. If a cached copy exists, it queues a DBService refresh; if not, it fetches the JSON from
 * the session client and caches it. The result always carries both ids and both teams of the
 * match, and its h2h fields are filled only when JSON was found.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.content.Context;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.Head2HeadData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;

import org.json.JSONObject;

public class HeadToHeadTask extends BaseTask<Void, Void, Head2HeadData> {
    FutbolMatch match;
    private HeadToHeadCallback callback;

    public HeadToHeadTask(AbstractActivity activity, FutbolMatch match, HeadToHeadCallback callback) {
        super(activity);
        this.match = match;
        this.callback = callback;
    }

    @Override
    protected Head2HeadData runRequest(Void... voids) {
        Head2HeadData resp = new Head2HeadData();
        // The lower team id always comes first in the request
        Entity firstTeam, secondTeam;
        // Ordering by id makes the path independent of which side plays at home: for home 42 and
        // away 17 the path ends /17/42, and the reverse fixture gives the same path.
        if (this.match.getHomeTeam().getId() < this.match.getAwayTeam().getId()) {
            firstTeam = this.match.getHomeTeam();
            secondTeam = this.match.getAwayTeam();
        } else {
            firstTeam = this.match.getAwayTeam();
            secondTeam = this.match.getHomeTeam();
        }
        // The cast requires the Application object to implement ActivityStatus. A null here means
        // there is no cached copy.
        JSONObject object = ((ActivityStatus)getActivity().getApplication()).readHawkObject("goalserve/h2h/" + firstTeam.getId() + "/" + secondTeam.getId());
        if (object != null){
            Intent intent = new Intent();
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", HeadToHeadTask.class.getSimpleName());
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{"goalserve/h2h/" + firstTeam.getId() + "/" + secondTeam.getId()});
            // The application context is preferred, and the activity is the fallback. With neither
            // one, no refresh is queued.
            Context context = R360Application.getAppContext();
            if (context != null) {
                DBService.enqueue(context, intent);
            } else if (getActivity() != null){
                DBService.enqueue(getActivity(), intent);
            }
        } else {
            try {
                // Any client failure leaves object null, so the task still returns the ids and
                // teams, without h2h details.
                object = ApiClientHolder.getClient(getActivity()).getSessionObject("goalserve/h2h/" + firstTeam.getId() + "/" + secondTeam.getId(), false);
                if (object != null){
                    R360Application.putHawkObject("goalserve/h2h/" + firstTeam.getId() + "/" + secondTeam.getId(), object);
                }
            } catch (Exception e) {
            }
        }
        resp.setTeam1Id(firstTeam.getId());
        resp.setTeam2Id(secondTeam.getId());
        resp.setHomeTeam(this.match.getHomeTeam());
        resp.setAwayTeam(this.match.getAwayTeam());
        if (object != null){
            FutbolEntityFactory.fillH2HData(resp, object);
        }

        return resp;
    }

    @Override
    protected void onResult(Head2HeadData result) {
        // runRequest never returns null, so onFailed is reached here only through cancellation or
        // a null passed in by the base class.
        if (isCancelled()) {
            this.callback.onFailed();
        } else {
            if (result == null) {
                this.callback.onFailed();
            } else {
                this.callback.onLoaded(result);
            }
        }
    }

    public interface HeadToHeadCallback extends Serializable {
        void onLoaded(Head2HeadData data);

        void onFailed();
    }
}
