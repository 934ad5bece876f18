/*
 * Asks the contests service for a group's current contest and reports its id only when that
 * contest starts within the next 45 seconds; otherwise the listener receives null. The request
 * needs a session id from getService(), which is URL-encoded into the query string. Every
 * exception is swallowed, so the listener is still called, with null. onPreExecute shows nothing,
 * while onComplete still calls dismissDialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class ContestStartTask extends ApiTask<Void, Void, Void> {
    private ContestListener listener;
    private Long groupId;

    /**
     * Parses timestamps made of year-month-day, a literal T, hour:minute:second and a literal Z.
     * The constructor sets the zone to UTC so that the literal Z is read as UTC time.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    String contestId = null;

    public ContestStartTask(AbstractActivity activity, Long groupId, ContestListener listener) {
        super(activity);
        this.groupId = groupId;
        this.listener = listener;
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void runInBackground() {
        try {
            String groupParam = "";
            if(groupId != null) {
                groupParam = "&groupId=" + groupId;
            }
            String token = getService().getSessionId();
            if(token != null) {
                token = EntityCache.urlEncode(token);
                String requestUrl = "https://contests-api.service.example/contests/group/" + groupId + "/current?xjsessionid=" + token;
                JSONObject contestJson = getService().getJsonObject(requestUrl);
                String startTimeString = contestJson.optString("start_time");
                // Only a contest starting within the next 45 seconds is reported
                if(contestJson.has("id") && startTimeString.trim().length() > 0) {
                    try {
                        Date startTime = dateFormat.parse(startTimeString);
                        Date now = new Date();
                        // The difference is in milliseconds. A contest starting 30000 ms from now
                        // passes (0 < 30000 ≤ 45000), while one starting 50000 ms away, or one
                        // already started, leaves contestId null.
                        long seconds = startTime.getTime() - now.getTime();
                        if(seconds > 0 && seconds <= 45 * 1000) {
                            contestId = contestJson.optString("id", null);
                        }
                    } catch(ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch(Exception e) {
            // errors are ignored
        }

    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if(listener != null) {
            listener.onContestId(contestId);
        }
    }

    /**
     * The body is empty, so this task adds no handling of its own for service errors.
     */
    @Override
    protected void onServiceError() {
    }

    public interface ContestListener {
        void onContestId(String contestId);
    }
}
