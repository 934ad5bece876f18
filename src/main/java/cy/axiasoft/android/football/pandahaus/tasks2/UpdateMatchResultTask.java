/*
 * Sends a corrected score for a match to the server and tells a ResultCallback whether it
 * succeeded. The score is formatted into one text field sent with action=update. The dialog is
 * tagged with the class's canonical name so that onComplete dismisses the one onPreExecute showed.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateMatchResultTask extends ApiTask {

    private ResultCallback callback;
    /**
     * This stays false unless the server answers with success true.
     */
    boolean succeeded = false;
    boolean silent = false;
    Long matchId;
    int homeScore;
    int awayScore;

    public UpdateMatchResultTask(AbstractActivity activity, Long matchId, int homeScore, int awayScore, ResultCallback callback) {
        super(activity);
        this.matchId = matchId;
        this.callback = callback;
        this.homeScore = homeScore;
        this.awayScore = awayScore;
    }

    @Override
    protected void runInBackground() {
        try{
            List<Pair<String, String>> postParams = new ArrayList<>();
            postParams.add(new Pair<>("action", "update"));
            // For example, home 2 and away 1 give the text [2 - 1]. The brackets and the spaced
            // dash are part of the value sent.
            String resultString = "["+homeScore+ " - "+awayScore+ "]";
            postParams.add(new Pair<>("result", resultString));

            // A null response throws on the next line and is then handled below as a failure.
            JSONObject result = getService().postFormObject("goalserve/matches/" + matchId, postParams , false);
            succeeded = result.optBoolean("success", false);

        }catch (Exception e){
            e.printStackTrace();
            // Failures are logged and reach the callback as false, the same as an unsuccessful
            // response.
            succeeded = false;
        }
    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onComplete() {
        dismissDialogByTag(UpdateMatchResultTask.class.getCanonicalName());
    }

    @Override
    protected void onSuccess() {
        if(callback!=null) {
            callback.onResult(succeeded);
        }
    }

    @Override
    protected void onPreExecute() {
        if(!silent) {
            showLoadingDialogTagged(R.string.processing_message, R.string.please_wait_message, UpdateMatchResultTask.class.getCanonicalName());
        }
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }
}
