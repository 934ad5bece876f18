/*
 * Saves a score prediction and then refreshes the match it belongs to. runInBackground posts the
 * scores and game id, plus the id when one exists. For a prediction not yet saved, it subscribes
 * to the match's notifications. After a successful save it reloads and caches the match, keeping
 * the old team image urls. failed and saveError carry the outcome to onSuccess, which reports
 * either the updated prediction or null with an error message.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PredictionSaveTask extends ApiTask {
    static final String logTag = PredictionSaveTask.class.getSimpleName();
    ScorePredictionData prediction;
    private SaveCallback callback;
    boolean silent = false;
    private boolean failed = false;
    private String saveError = null;

    public PredictionSaveTask(AbstractActivity activity, ScorePredictionData prediction, SaveCallback callback) {
        super(activity);
        this.prediction = prediction;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        // Negative scores are sent as 0: a local score of -1 posts "0", while 3 posts "3".
        int localScore = this.prediction.getLocalScore() > 0 ? this.prediction.getLocalScore() : 0;
        int awayScore = this.prediction.getVisitorScore() > 0 ? this.prediction.getVisitorScore() : 0;
        List<Pair<String, String>> params = new ArrayList();
        params.add(new Pair<String, String>("scoreLocal", localScore + ""));
        params.add(new Pair<String, String>("scoreVisitor", awayScore + ""));
        params.add(new Pair<String, String>("gameId", this.prediction.getMatch().getId() + ""));

            try {
                // An id is added only when it is positive; a null or 0 id posts the form without
                // one.
                if (this.prediction.getId() != null && this.prediction.getId() > 0) {
                    params.add(new Pair<String, String>("id", this.prediction.getId() + ""));
                }
                JSONObject object = getService().postFormObject("predictions", params, false);
                // A success of false marks the save failed with no message. A null response throws
                // here and is handled by the plain Exception branch below.
                if (object.getBoolean("success")){
                } else {
                    this.failed = true;
                    return;
                }
            } catch (ServiceException e){
                this.failed = true;
                // Only a ServiceException that carries details supplies an error text, taken from
                // their exception entry.
                if (e.getDetails() != null){
                    this.saveError = e.getDetails().get("exception");
                }
                return;
            }  catch (Exception e){
                this.failed = true;
                return;
            }

            // A newly saved prediction also subscribes to the match notifications
            try{
               // isSaved reflects the prediction as passed in, so the subscribe call is made for a
               // prediction not yet marked saved. Its failure does not affect the result.
               if (!this.prediction.isSaved()){
                   List<Pair<String, String>> action = new ArrayList();
                   action.add(new Pair<String, String>("action", "subscribe"));
                   getService().postFormObject("notifications/match/" + this.prediction.getMatch().getId(), action, false);
               }
            } catch(Exception e) {}

        if (!this.failed) {
            try {
                // The match is reloaded and cached under the same path string the other tasks use.
                JSONObject object = getService().getSessionObject("goalserve/matches/" + this.prediction.getMatch().getId() + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", false);
                if (object != null){
                    R360Application.putHawkObject("goalserve/matches/" + this.prediction.getMatch().getId() + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", object);
                    FutbolMatch oldMatch = prediction.getMatch();
                    FutbolMatch newMatch = FutbolEntityFactory.createSportsMatch(object);
                    // The image urls are copied from the old teams onto the reloaded ones, passing
                    // null as the second argument.
                    if (oldMatch != null && newMatch != null && oldMatch.getHomeTeam() != null && oldMatch.getHomeTeam().getExternalImageUrl() != null) {
                        newMatch.getHomeTeam().setExternalImageUrl(oldMatch.getHomeTeam().getExternalImageUrl(), null);
                        newMatch.getAwayTeam().setExternalImageUrl(oldMatch.getAwayTeam().getExternalImageUrl(), null);
                    }
                    // If the reload fails or returns null, the prediction keeps its old match.
                    this.prediction.setMatch(newMatch);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(logTag);
    }

    @Override
    protected void onSuccess() {
        if (this.callback == null) return;
        // On failure the callback gets null data, with saveError possibly null. On success it gets
        // the prediction and a null message.
        if (this.failed){
            this.callback.onSaved(null, this.saveError);
        } else {
            this.callback.onSaved(this.prediction, null);
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog uses the saving title and wait message, and it is hidden under the same
        // logTag in onComplete.
        if (!this.silent)
            presentLoadingDialog(R.string.saving, R.string.please_wait_message, logTag);
    }

    public interface SaveCallback extends Serializable {
        void onSaved(PredictionData data, String errorMessage);
    }
}
