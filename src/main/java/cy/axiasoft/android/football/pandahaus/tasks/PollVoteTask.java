/*
 * Fetches the current user's vote on one poll from the contests service and hands it, or null, to
 * a listener. The session id is URL-encoded and sent as a query parameter on an absolute URL, not
 * a relative path. The vote stays null when the poll id is null, there is no session, the reply
 * has no id, or any exception occurs.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Survey;

public class PollVoteTask extends ApiTask<Void, Void, Void> {
    private PollVoteListener listener;
    Survey vote;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    String pollId = null;

    public PollVoteTask(AbstractActivity activity, String pId, PollVoteListener pListener) {
        super(activity);
        listener = pListener;
        pollId = pId;
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    }

    @Override
    protected void runInBackground() {
        if (pollId == null) {
            return;
        }
        try {
            String sessionId = getService().getSessionId();
            if (sessionId != null) {

                // Encoding keeps special characters in the session id from breaking the query
                // string.
                sessionId = EntityCache.urlEncode(sessionId);

                String path = "https://contests-api.sportsapp.example/polls/votes/" + pollId + "?xjsessionid=" + sessionId;

                JSONObject json = getService().getJsonObject(path);
                // The id key is the only test for a real vote.
                if (null != json && json.has("id")) {
                    vote = CoreEntityFactory.parsePoll(json);

                }

            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            // The listener receives null both when no vote exists and when loading failed, and
            // cannot tell the two cases apart.
            listener.onVoteLoaded(vote);
        }
    }

    @Override
    protected void onComplete() {

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onPreExecute() {
    }

    public interface PollVoteListener {

        void onVoteLoaded(Survey pVote);

    }

}
