/*
 * Submits the user's pick of a goal scorer for a game and reports the server's success flag to a
 * PredictionCallback. onPreExecute shows a dialog tagged with the class's canonical name unless
 * silent. runInBackground posts the game and player ids, and onComplete dismisses the dialog by
 * the same tag.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScorerPredictionTask extends ApiTask {

    private PredictionCallback callback;
    boolean result = false;
    /**
     * No constructor argument sets this, so the dialog shows unless it is changed before
     * execution.
     */
    boolean silent = false;
    Long gameId;
    FutbolPlayer player;

    public ScorerPredictionTask(AbstractActivity activity, Long gameId, FutbolPlayer player, PredictionCallback callback) {
        super(activity);
        this.gameId = gameId;
        this.callback = callback;
        this.player = player;
    }

    @Override
    protected void runInBackground() {
        try {
            List<Pair<String, String>> postParams = new ArrayList<>();

            // Ids are sent as decimal text, and a null gameId is sent as the text null.
            postParams.add(new Pair<>("gameId", "" + gameId));
            // A null player throws here, is logged, and becomes a false result.
            postParams.add(new Pair<>("playerId", "" + player.getId()));
            JSONObject apiResult = getService().postFormObject("scorer/predictions", postParams, false);
            // A missing success field defaults to false.
            result = apiResult.optBoolean("success", false);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onComplete() {
        dismissDialogByTag(ScorerPredictionTask.class.getCanonicalName());
    }

    @Override
    protected void onSuccess() {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            showLoadingDialogTagged(R.string.processing_message, R.string.please_wait_message, ScorerPredictionTask.class.getCanonicalName());
        }
    }




    public interface PredictionCallback {
        void onResult(boolean result);
    }
}
