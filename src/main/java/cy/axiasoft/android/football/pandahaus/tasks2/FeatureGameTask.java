/*
 * Marks a game as featured, or removes that mark, through an admin endpoint and reports the
 * server's success flag to a FeatureCallback. The dialog shown in onPreExecute and the one hidden
 * in onComplete share TAG, which is how the right dialog is dismissed.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeatureGameTask extends ApiTask {

    private static final String TAG = FeatureGameTask.class.getSimpleName();
    private FeatureCallback callback;
    boolean result = false;
    boolean silent = false;
    Long gameId;
    /**
     * True sends action=feature and false sends action=unfeature.
     */
    boolean featured = false;

    public FeatureGameTask(AbstractActivity activity, Long gameId,  boolean featured, FeatureCallback callback) {
        super(activity);
        this.gameId = gameId;
        this.callback = callback;
        this.featured = featured;
    }

    @Override
    protected void runInBackground() {
        try {
            List<Pair<String, String>> postParams = new ArrayList<>();
            postParams.add(new Pair<>("action", this.featured?"feature":"unfeature"));
            JSONObject apiResult = getService().postFormObject("admin/game/" + gameId, postParams, false);
            // A missing success field counts as failure through the false default.
            result = apiResult.optBoolean("success", false);
        } catch (Exception e) {
            // A null response makes the call above throw, and that is reported here as false.
            result = false;
        }
    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (callback != null)
            callback.onResult(this.result);
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    public interface FeatureCallback {
        void onResult(boolean result);
    }
}
