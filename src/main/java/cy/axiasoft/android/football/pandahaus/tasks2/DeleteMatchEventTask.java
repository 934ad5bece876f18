/*
 * Sends a delete action for one match event to the server and reports whether the server answered
 * with success. onPreExecute shows a loading dialog unless silent, and runInBackground posts the
 * form. onComplete hides the dialog under the same TAG, and onSuccess passes the result flag to
 * the DeleteCallback.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteMatchEventTask extends ApiTask {

    private static final String TAG = DeleteMatchEventTask.class.getSimpleName();
    private DeleteCallback callback;
    /**
     * This stays false unless the response carries success true. Any exception also leaves it
     * false.
     */
    boolean result = false;
    /**
     * No constructor argument sets this. It only suppresses the dialog when changed before
     * execution.
     */
    boolean silent = false;
    FutbolMatchEvent event;

    public DeleteMatchEventTask(AbstractActivity activity, FutbolMatchEvent event, DeleteCallback callback) {
        super(activity);
        this.callback = callback;
        this.event = event;
    }

    @Override
    protected void runInBackground() {
        try{
            List<Pair<String, String>> postParams = new ArrayList<>();
            postParams.add(new Pair<>("action", "delete"));
            // The event id goes into the path, and the only form field is action=delete.
            JSONObject apiResult = getService().postFormObject("goalserve/events/"+event.getEventId() , postParams , false);
            result = apiResult.optBoolean("success", false);
        }catch (Exception e){
            // A null response makes the line above throw, so it ends up here as false.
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
        if(callback!=null) {
            callback.onResult(this.result);
        }
    }

    @Override
    protected void onPreExecute() {
        if(!silent) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    public interface DeleteCallback {
        void onResult(boolean result);
    }
}
