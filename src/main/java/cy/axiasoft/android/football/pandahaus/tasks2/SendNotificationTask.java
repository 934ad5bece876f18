/*
 * Asks the server to send a notification of a given type for a game and reports the success flag
 * to a SendCallback. Goal notifications are excluded here. For that type no request is made, and
 * the callback receives false.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.Notification3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendNotificationTask extends ApiTask {

    private static final String TAG = SendNotificationTask.class.getSimpleName();
    private SendCallback callback;
    boolean result = false;
    Long gameId;
    String message;
    boolean silent = false;
    Notification3.NotificationType notificationType;

    public SendNotificationTask(AbstractActivity activity, Long gameId,  String message, Notification3.NotificationType type, SendCallback callback) {
        super(activity);
        this.gameId = gameId;
        this.callback = callback;
        this.message = message;
        this.notificationType = type;

    }

    @Override
    protected void runInBackground() {
        // Goal notifications are sent separately with their own details
        if( !Notification3.NotificationType.match_goal.equals(this.notificationType)) {
            try {
                List<Pair<String, String>> postParams = new ArrayList<>();
                // Only the type name is posted, and the game id goes in the path.
                postParams.add(new Pair<>("type", "" + this.notificationType.toString()));
                JSONObject apiResult = getService().postFormObject("game/notification/" + gameId, postParams, false);
                result = apiResult.optBoolean("success", false);
            } catch (Exception e) {
                // This is also reached when notificationType is null, because toString throws
                // above. The callback then gets false.
                result = false;
            }
        }
    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onComplete() {
        // TAG is the simple class name, which matches the tag used in onPreExecute, so the same
        // dialog is hidden.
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

    public interface SendCallback {
        void onResult(boolean result);
    }
}
