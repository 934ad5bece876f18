/*
 * Fetches the contests of a group from an external contests service and passes the parsed Poll
 * list to a listener. runInBackground requests them with the session id passed as a URL parameter.
 * Any exception is printed and leaves contests as it was before the call, which starts as an empty
 * list. onPreExecute shows a loading dialog by TAG unless silent is set, and onComplete hides that
 * dialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.JsonEntityFactory;
import cy.axiasoft.android.football.pandahaus.model.Poll;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContestGroupLoadTask extends ApiTask {
    private static final String TAG = ContestGroupLoadTask.class.getSimpleName();
    private ContestGroupListener listener;
    private Long groupId;
    /**
     * Starts empty, so the listener gets an empty list rather than null when the request or
     * parsing throws.
     */
    List<Poll> contests = new ArrayList<Poll>();
    boolean silent = false;
    public ContestGroupLoadTask(AbstractActivity activity, Long gId, ContestGroupListener l) {
        super(activity);
        this.listener = l;
        this.groupId = gId;
    }

    @Override
    protected void runInBackground() {
        try {

            Session client = ApiClientHolder.getClient(getActivity());

            // The query carries fixed startIn and lastestContestNumber values, and the current
            // session id, URL-encoded, goes in the jsessionid parameter.
            JSONArray jsonResponse = client.getArrayFromUrl("https://contests.service.example/contests/group/" + groupId + "?startIn=30m&lastestContestNumber=3&jsessionid=" + EntityCache.urlEncode(client.getSessionId()));
            contests  = JsonEntityFactory.parsePolls(jsonResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onContestsLoaded(contests);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            this.presentLoadingDialog(0, R.string.loading_message, TAG);
        }
    }


    public interface ContestGroupListener {
        void onContestsLoaded(List<Poll> contests);
    }

}
