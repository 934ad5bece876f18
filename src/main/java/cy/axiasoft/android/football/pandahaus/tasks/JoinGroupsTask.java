/*
 * Joins the user to a set of groups in a single post, then reloads the user's own profile and
 * saves it to preferences. A single success flag is reported to a listener. The profile reload
 * runs even when the join fails or groupIds is null. Both error hooks have empty bodies here, and
 * the outcome reaches the listener through the failed flag in onSuccess.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.AuthenticationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JoinGroupsTask extends ApiTask {
    private static final String TAG = JoinGroupsTask.class.getSimpleName();
    boolean silent = false;
    private JoinGroupsListener listener;
    private boolean failed = false;
    private List<Long> groupIds = null;

    public JoinGroupsTask(AbstractActivity activity, List<Long> pGroupIds, JoinGroupsListener pListener) {
        super(activity, true);
        groupIds = pGroupIds;
        listener = pListener;
        failed = false;
    }

    @Override
    protected void runInBackground() {

        List<Pair<String, String>> params = null;
        try {
            if (null != groupIds) {
                params = new ArrayList<Pair<String, String>>();
                // Each id becomes its own repeated id field, so ids [3, 8] post id=3 and id=8 in
                // one request.
                for (Long grpId : groupIds) {
                    params.add(new Pair<String, String>("id", grpId + ""));
                }
                try {
                    // A failed join is recorded, and the profile refresh below still runs.
                    getService().postFormObject("intranet/groups/join", params, false);
                } catch (Exception e) {
                    failed = true;
                }

            }

            try {
                JSONObject user = getService().getSessionObject("contacts/scope/me?viewMode=bupefjkg", false);
                AppPreferences.saveUser(user, getActivity());
            } catch (Exception e) {
            }
        } catch (AuthenticationException e) {
            // Exceptions inside the inner try blocks are swallowed there. Only an
            // AuthenticationException raised outside them, or a failed join, sets failed.
            e.printStackTrace();
            failed = true;
        }

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onNetworkError() {

    }

    @Override
    protected void onComplete() {
        dismissDialogByTag(TAG);
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            // The listener gets true when neither a join error nor an authentication error was
            // recorded. That includes runs where groupIds was null and nothing was joined.
            listener.onJoinComplete(!failed);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            showLoadingDialogTagged(R.string.processing_message, R.string.please_wait_message, TAG);
        }

    }

    public interface JoinGroupsListener extends Serializable {
        void onJoinComplete(boolean pSuccess);

    }
}
