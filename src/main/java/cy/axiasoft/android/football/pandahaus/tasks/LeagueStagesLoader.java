/*
 * Fetches the active state of one league competition with its stages and delivers the stages to a
 * callback in reversed order. A loading dialog is shown before the run unless loaded is set, and
 * onComplete hides it by the TAG key. runInBackground prints any exception, so on failure or a
 * null response the callback gets the initial empty list.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetition;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetitionStage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LeagueStagesLoader extends ApiTask {
    private static final String TAG = LeagueStagesLoader.class.getSimpleName();
    LeagueCompetition competition;
    boolean loaded = false;
    /**
     * Starts empty so the callback never receives null from this class.
     */
    List<LeagueCompetitionStage> stages = new ArrayList<>();
    private StagesCallback callback;

    public LeagueStagesLoader(AbstractActivity activity, LeagueCompetition competition, StagesCallback callback) {
        super(activity);
        this.competition = competition;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        try {
            String url = "league/competition/active/" + competition.getId() + "?withStages=true";

            JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(url, false);
            if (response != null) {
                LeagueCompetition comp =  FutbolEntityFactory.createLeagueCompetition(response);
                stages = comp.getStages();
                // Reverses the returned list in place rather than a copy.
                Collections.reverse(stages);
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
        if (callback != null) {
            callback.onStagesLoaded(stages);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!loaded) {
            presentLoadingDialog(0, R.string.loading_message, TAG);
        }
    }

    public interface StagesCallback {
        void onStagesLoaded(List<LeagueCompetitionStage> stages);
    }
}
