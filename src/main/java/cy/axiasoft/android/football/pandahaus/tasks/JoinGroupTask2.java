/*
 * Joins the current user to a room by posting a join action to that room's endpoint, then reports
 * the room to a GroupJoinListener. onPreExecute shows a loading dialog unless silent is set,
 * runInBackground does the network work, onComplete dismisses the dialog, and onSuccess marks the
 * room joined, notifies the listener and starts a CurrentUserTask. setReloadGroup must be called
 * before the task runs, because runInBackground reads the flag after the join request.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupTask2 extends ApiTask {

    private GroupJoinListener callback;
    Room group;
    boolean silent;
    boolean reloadGroup = false;

    public JoinGroupTask2(AbstractActivity activity, boolean silt, Room group, GroupJoinListener listener) {
        super(activity);
        this.group = group;
        this.callback = listener;
        this.silent = silt;
    }

    @Override
    protected void runInBackground() throws NetworkException {
        // Without a signed-in user nothing is sent.
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null)
            return;

        // A null or negative id sends nothing; an id of 0 is still posted.
        if (group == null || group.getId() == null || group.getId() < 0) {
            return;
        }

        // Any exception from the join request is passed on, so the reload below runs only when the
        // join went through.
        try {
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", "join"));
            params.add(new Pair<>("specialCreate", "true"));
            params.add(new Pair<>("specialCreateToken", "YOUR_SPECIAL_CREATE_TOKEN"));

            getService().postFormObject("intranet/groups/" + group.getId(), params, false);
        } catch (Exception e) {
            throw e;
        }

        if (reloadGroup) {
            // Replaces the held room with a freshly fetched instance, and the listener receives
            // that instance.
            group = GroupFetchTask.fetchGroup(getService(), group.getId());
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        // The joined flag is set and the user refresh is started only when a listener is present.
        if (callback != null) {
            group.setJoined(true);
            callback.onGroupJoined(group);

            new CurrentUserTask((AbstractActivity) getActivity(), true, null).start();
        }
    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onPreExecute() {
        if (!silent)
            showLoadingDialog(R.string.loading_message, R.string.please_wait_message);
    }

    public void setReloadGroup(boolean reloadGroup) {
        this.reloadGroup = reloadGroup;
    }

    public interface GroupJoinListener {
        void onGroupJoined(Room group);
    }
}
