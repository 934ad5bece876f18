/*
 * Posts a match notification request to the server in the background and reports through a
 * callback whether the server confirmed it. runInBackground builds form parameters from the type,
 * minute and send flag, posts them for the match and records the response's "success" flag;
 * onSuccess passes that flag to the callback, with a progress dialog shown around the work unless
 * quiet is set.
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

public class NotificationTask extends ApiTask {

    /**
     * Written in the background step and read in onSuccess; stays false on every failure path.
     */
    boolean success = false;

    Long matchId;
    int minute;
    Notification3.NotificationType type;

    boolean quiet = false;

    boolean sendNotification;

    private static final String TAG = NotificationTask.class.getSimpleName();

    private NotificationCallback callback;

    public NotificationTask(AbstractActivity activity, Long matchId, int minute, boolean sendNotification, Notification3.NotificationType type, NotificationCallback callback) {
        super(activity);
        this.matchId = matchId;
        this.callback = callback;
        this.minute = minute;
        this.sendNotification = sendNotification;
        this.type = type;
    }

    @Override
    protected void runInBackground() {

        // Goal notifications are not posted, so success stays false.
        if (Notification3.NotificationType.match_goal.equals(type)) return;

        try {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair<String, String>("type", type.toString() + ""));
            // The minute is sent only from 0 to 90 inclusive, e.g. 45 is sent while -1 or 95 is
            // left out.
            if (minute >= 0 && minute <= 90) {
                params.add(new Pair<String, String>("minute", minute + ""));
            }
            // Sent as the text "true" or "false".
            params.add(new Pair<String, String>("sendNotification", sendNotification + ""));

            JSONObject response = getService().postFormObject("game/notification/" + matchId, params, false);
            if (response != null) {
                // A response without a boolean "success" field counts as failure.
                success = response.optBoolean("success", false);
            } else success = false;
        } catch (Exception e) {
            success = false;
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (callback != null) {
            callback.onResult(success);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!quiet) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    @Override
    protected void onServiceError() {

    }

    public interface NotificationCallback {
        void onResult(boolean success);
    }

}
