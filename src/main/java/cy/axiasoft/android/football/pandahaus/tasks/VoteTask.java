/*
 * Sends a vote for one poll option to a polls service, passing the session id in the query string,
 * and reports the outcome to a VoteListener. errorMessage is the only state shared between
 * runInBackground and onSuccess, and null means the vote was accepted. A loading dialog is shown
 * and hidden under TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.model.Survey;
import cy.axiasoft.android.r360.core.model.SurveyOption;

import org.json.JSONObject;

public class VoteTask extends ApiTask<Void, Void, Void> {

    public static final String TAG = VoteTask.class.getSimpleName();

    private VoteListener listener;

    private String errorMessage = null;

    Survey poll;
    SurveyOption answer;

    public VoteTask(AbstractActivity activity, Survey poll, SurveyOption answer, VoteListener listener) {
        super(activity);
        this.listener = listener;
        this.poll = poll;
        this.answer = answer;
    }

    @Override
    protected void runInBackground() {
        try {
            String sessionId = getService().getSessionId();
            // Without a session id nothing is sent, and errorMessage is set so that the
            // listener is not told the vote succeeded.
            if (sessionId != null) {
                // Encoded because the session id goes into the query string.
                sessionId = EntityCache.urlEncode(sessionId);
                String requestUrl = "https://contests.example/polls/votes/" + poll.getId() + "?xjsessionid=" + sessionId;
                JSONObject params = new JSONObject();
                // The chosen option is sent as a JSON body under answer_id.
                params.put("answer_id", answer.getId());
                JSONObject results = getService().postJson(requestUrl, params);
                // A null reply is reported as an unavailable or ended vote; a reply with an
                // "error" key passes its text on.
                if(results == null){
                    errorMessage = "Vote not available or ended";
                }
                if (results != null && results.has("error")) {
                    errorMessage = results.optString("error");
                }
            } else {
                errorMessage = "Vote not available: no session";
            }
        } catch (Exception e) {
            // Any failure, including a null poll or answer, is replaced by one fixed message.
            errorMessage = "Vote could not be sent";
        }

    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        // The listener gets null when the vote went through.
        if (listener != null) {
            listener.onVoteResult(errorMessage);
        }
    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onPreExecute() {
        presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
    }

    public interface VoteListener {
        void onVoteResult(String errorMessage);
    }
}
