/*
 * Posts a goal notification for a match, built from the fields of a Bundle, and reports whether
 * the server accepted it. The Bundle supplies the minute, extra minute, score text, team, player
 * details and whether to push a notification. runInBackground turns these into form fields, and
 * onSuccess hands the success flag to ResultCallback. The loading dialog is tagged with the
 * class's canonical name so that onComplete dismisses that same dialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.os.Bundle;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.Notification3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoalNotificationTask extends ApiTask {

    private ResultCallback callback;
    boolean result = false;
    boolean silent = false;
    Long matchId;
    /**
     * The keys read are minute, extraMinute, result, team and sendNotification, plus playerId and
     * playerName when present.
     */
    Bundle eventData;

    public GoalNotificationTask(AbstractActivity activity, Long matchId,Bundle eventData,  ResultCallback callback) {
        super(activity);
        this.matchId = matchId;
        this.callback = callback;
        this.eventData = eventData;
    }

    @Override
    protected void runInBackground() {
        // With no Bundle, nothing is posted and result stays false.
        if(eventData==null)return;
        // A missing int key reads as 0, which the checks below treat as absent.
        int minute = this.eventData.getInt("minute");;
        int extraMinute = this.eventData.getInt("extraMinute");;
        String result = this.eventData.getString("result");
        String team = this.eventData.getString("team");
        // A missing key reads as false, so the form then carries sendNotification=false.
        boolean sendNotification = this.eventData.getBoolean("sendNotification");
        Long playerId =  null;
        String playerName = null;
        // The containsKey guards keep playerId and playerName null when absent. Otherwise getLong
        // would give 0.
        if(this.eventData.containsKey("playerId"))
        playerId =  this.eventData.getLong("playerId");
        if(this.eventData.containsKey("playerName"))
            playerName =  this.eventData.getString("playerName");
        try {
            List<Pair<String, String>> postParams = new ArrayList<>();
            postParams.add(new Pair<>("team", team));
            postParams.add(new Pair<>("type", "" + Notification3.NotificationType.match_goal.toString()));
            // A minute of zero or less is left out of the form rather than sent.
            if(minute>0)
            postParams.add(new Pair<>("minute", "" + minute));
            if(extraMinute>0)
                postParams.add(new Pair<>("extraMinute", "" + extraMinute));
            postParams.add(new Pair<>("result", result));
            // The player id is sent only when positive. A name that is blank or only whitespace is
            // dropped.
            if(playerId!=null &&playerId>0) {
                postParams.add(new Pair<>("playerId", "" + playerId));
            }
            if(playerName!=null &&playerName.trim().length()>0)
                postParams.add(new Pair<>("playerName", playerName));
            // The flag is sent as the text true or false.
            postParams.add(new Pair<>("sendNotification", "" + sendNotification));
            JSONObject apiResult = getService().postFormObject("game/notification/" + matchId, postParams, false);
            this.result = apiResult.optBoolean("success", false);

        } catch (Exception e) {
            // Any failure, including a null response, is logged and reported as false.
            e.printStackTrace();
            this.result = false;
        }

    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onComplete() {
        dismissDialogByTag(GoalNotificationTask.class.getCanonicalName());

    }

    @Override
    protected void onSuccess() {
        if (callback != null)
            callback.onResult(this.result);
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            showLoadingDialogTagged(R.string.processing_message, R.string.please_wait_message, GoalNotificationTask.class.getCanonicalName());
        }
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }
}
