/*
 * Loads the league competitions the user can join and passes the list to a listener. The free flag
 * chooses between the free and the VIP endpoint. competitions starts as an empty list, so when the
 * reply is null or an exception is thrown, the listener gets that empty list. silent starts false,
 * so a dialog tagged TAG is shown before the request and hidden after it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinCompetitionsTask extends ApiTask {
    private static final String TAG = JoinCompetitionsTask.class.getSimpleName();
    boolean silent = false;
    List<LeagueCompetition> competitions = new ArrayList<>();
    boolean free = false;
    private CompetitionsListener listener;

    public JoinCompetitionsTask(AbstractActivity pActivity, boolean pFree, CompetitionsListener pListener) {
        super(pActivity);
        this.free = pFree;
        this.listener = pListener;
    }

    @Override
    protected void runInBackground() {

        try {
            StringBuilder path = new StringBuilder();
            if (free) {
                path.append("league/competition/joinavailablefree");
            } else {
                path.append("league/competition/joinavailablevip");
            }

            JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(path.toString(), false);
            if (null != json) {
                // optJSONArray returns null when objects is missing, and that null is passed to
                // the factory unchanged.
                JSONArray arr = json.optJSONArray("objects");
                competitions = FutbolEntityFactory.createLeagueCompetitionList(arr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete() {


        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onCompetitionsLoaded(competitions);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            // The first argument is 0 here, where other tasks pass a title string resource.
            presentLoadingDialog(0, R.string.loading_message, TAG);

        }
    }

    public interface CompetitionsListener {

        void onCompetitionsLoaded(List<LeagueCompetition> pCompetitions);
    }
}
