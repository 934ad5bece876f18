/*
 * Loads the current user's score prediction for one match and returns it through a callback.
 * runInBackground first decides whether the match qualifies, then fetches the prediction. If none
 * is returned, it builds one with scores -1 and -1. If a prediction exists but the match lacks
 * aggregate prediction data, it reloads and caches the full match. onSuccess delivers the
 * prediction once and then clears the callback.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;

import org.json.JSONObject;

public class MatchPredictionTask extends ApiTask {
    String logTag = MatchPredictionTask.class.getSimpleName();
    FutbolMatch match;
    private ScorePredictionData prediction;
    private PredictionCallback callback;
    /**
     * Defaults to true, so onPreExecute shows no dialog unless this field is set to false.
     */
    boolean silent = true;

    public MatchPredictionTask(AbstractActivity activity, FutbolMatch match, PredictionCallback callback) {
        super(activity);
        this.match = match;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        Session session = ApiClientHolder.getClient(getActivity());
        // The prediction is only loaded for stored teams, own predictions, active users or featured/competition matches
        boolean fav = false;
        // Each check runs only while fav is still false, so the later lookups are skipped once a
        // stored team is found.
        if (AppPreferences.findTeamByExternalId(getActivity(), match.getHomeTeam().getId()) != null || AppPreferences.findTeamByExternalId(getActivity(), match.getAwayTeam().getId()) != null) {
            fav = true;
        }
        if (!fav) {
            fav = (match.getMyPrediction() != null);
        }
        if (!fav) {
            fav = AppUtils.isActiveUser(getActivity());
        }
        if (fav || match.isFeatured() || match.isCompetition()) {
            try {
                // The nanoTime value differs on every call, so no two prediction request paths are
                // equal.
                JSONObject object = session.getSessionObject("prediction/" + match.getId() + "?ts=" + System.nanoTime(), false);
                if (object != null) {
                    prediction = FutbolEntityFactory.createScorePredictionData(object);
                }
            } catch (Exception e) {
            }
            if (this.prediction == null) {
                // When the match qualifies but nothing was loaded, the callback still gets a
                // non-null prediction tied to the match. When the match does not qualify,
                // prediction stays null and the callback receives null.
                this.prediction = new ScorePredictionData(-1, -1);
                this.prediction.setMatch(match);
            } else {
                if (match.getMatchAggregateScorePredictions() == null) {
                    try {
                        JSONObject object = session.getSessionObject("goalserve/matches/" + match.getId() + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", false);
                        if (object != null) {
                            // Replaces the match field with the freshly parsed match. The raw JSON
                            // is cached under the same path string that PredictionListTask and
                            // PredictionSaveTask use.
                            match = FutbolEntityFactory.createSportsMatch(object);
                            this.prediction.setMatch(match);
                            R360Application.putHawkObject("goalserve/matches/" + match.getId() + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", object);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    this.prediction.setMatch(match);
                }
            }
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(logTag);
    }

    @Override
    protected void onSuccess() {
        if (this.callback != null){
            this.callback.onPredictionLoaded(this.prediction);
            // Cleared after the first delivery, so a repeated onSuccess calls nothing.
            this.callback = null;
        }
    }

    @Override
    protected void onPreExecute() {
        if (!this.silent)
            presentLoadingDialog(0, R.string.loading_match, logTag);
    }

    public interface PredictionCallback extends Serializable {
        void onPredictionLoaded(ScorePredictionData data);
    }
}
