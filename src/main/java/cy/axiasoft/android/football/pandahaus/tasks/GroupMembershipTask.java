/*
 * Joins or leaves a group on the server and reports the resulting membership to a listener.
 * runInBackground posts join or leave according to joining, and on any failure flips joining back
 * so it ends as the membership actually in effect. onSuccess then calls onSucceeded with that
 * state, or onFailed. The outcome passes through the static succeeded field, which all instances
 * share: true marks a failure and false a request that completed. Dialogs are shown and dismissed
 * only when silent is false.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupMembershipTask extends ApiTask {

    private boolean silent = true;
    private GroupMembershipListener listener;
    /**
     * Because this is static, one value serves every instance; it starts true. An early return for
     * a null group or a cancelled task leaves it untouched, so onSuccess then acts on whatever the
     * last run stored.
     */
    private static boolean succeeded = true;
    private Room group;
    private boolean joining;

    /**
     * When true, a confirmed success marks the home screen for refresh.
     */
    boolean refreshHome = true;

    public GroupMembershipTask(AbstractActivity activity, boolean silent, Room entityObject, boolean joining, GroupMembershipListener l) {
        this(activity, silent, entityObject, joining, true, l);
    }

    public GroupMembershipTask(AbstractActivity activity, boolean silent, Room entityObject, boolean joining, boolean updateHome, GroupMembershipListener l) {
        super(activity);
        this.silent = silent;
        this.listener = l;
        group = entityObject;
        this.joining = joining;
        refreshHome = updateHome;

    }

    @Override
    protected void runInBackground() {
        try {
            if (group == null) {
                // Early exits flip joining like a failure, so it reverts to the state before the
                // request.
                joining = !joining;
                return;
            }
            if (this.isCancelled()) {
                joining = !joining;
                return;
            }

            String operation = "leave";
            if (joining) {
                operation = "join";
            }

            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair<String, String>("action", operation));
            Session s = getService();
            JSONObject json = s.postFormObject("intranet/groups/" + group.getId(), params, false);

            // Cleared before the response is read, so a response without a success key counts as
            // completed with joining unchanged.
            succeeded = false;
            if (json.has("success")) {

                // The server refused: joining reverts, and succeeded set to true routes onSuccess
                // to onFailed.
                if (!json.optBoolean("success")) {
                    joining = !joining;
                    succeeded = true;
                } else if (refreshHome) {
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");

                }

                // The current user is refreshed whenever the response has a success key, whether
                // its value was true or false.
                new CurrentUserTask((AbstractActivity) getActivity(), true, null).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            succeeded = true;
            joining = !joining;
        }
    }

    @Override
    protected void onComplete() {
        if (!silent) {
            dismissDialog();
        }
    }

    @Override
    protected void onSuccess() {
        if (listener == null) {
            return;
        }
        // False here means the request went through, so the listener gets the resulting
        // membership.
        if (!succeeded) {
            listener.onSucceeded(joining);
            return;
        }
        listener.onFailed();
        return;
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            this.showLoadingDialog(R.string.loading_message, R.string.please_wait_message);
        }
    }

    public static interface GroupMembershipListener {
        void onSucceeded(boolean isMember);

        void onFailed();
    }
}
