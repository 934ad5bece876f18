/*
 * Loads one group as a Room on a background run and hands it to a GroupListener. The two static
 * fetchers do the network work and can be called without a task: fetchGroup reads the group by its
 * id, while fetchWebringGroup asks the webring list for a one-item page filtered by that id.
 * runInBackground picks one of them from the byWebring flag and stores the outcome in the group
 * field, which onSuccess then passes on. The silent flag decides in onPreExecute whether a loading
 * dialog tagged with TAG is shown, and onComplete hides it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.List;

import org.json.JSONObject;

public class GroupFetchTask extends ApiTask {
    private static final String TAG = GroupFetchTask.class.getSimpleName();
    private Long groupId;
    private Room group;
    private GroupListener listener;
    boolean silent = false;
    boolean byWebring = false;

    public static Room fetchGroup(Session session, Long groupId)
            throws NetworkException {
        Room group = null;

        // A null or negative id returns null without sending any request.
        if(groupId == null || groupId < 0L) {
            return group;
        }

        // The nanoTime value in the ts parameter makes each request URL different from the last.
        JSONObject response = session.getSessionObject("intranet/group/" + groupId
                        + "?ts=" + System.nanoTime() + "&viewMode=nhlogeb",
                false);

        group = CoreEntityFactory.parseGroup(response);

        return group;
    }

    public static Room fetchWebringGroup(Session session, Long groupId)
            throws NetworkException {
        Room group = null;
        JSONObject response = session.getSessionObject("intranet/webringGroups/?pageSize=1&pageNumber=1&viewMode=nholgb&groupId=" +
                groupId, false);
        // Only an answer holding exactly one group is used. Zero or several matches leave the
        // result null.
        List<Room> list = CoreEntityFactory.parseGroups(response.optJSONArray
                ("objects"));
        if(list != null && list.size() == 1) {
            group = list.get(0);
        }
        return group;
    }

    public GroupFetchTask(AbstractActivity activity, Long groupId, GroupListener listener) {
        super(activity);
        this.listener = listener;
        this.groupId = groupId;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
    /**
     * This chaining form of setSilent has to be called before the task executes, because
     * onPreExecute is where the flag is read.
     */
    public GroupFetchTask withSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /**
     * Every run fetches the group from the server (the ts parameter keeps any cache out), so a
     * forced refresh is what the task always does; the flag is only kept.
     */
    boolean forceRefresh = false;

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected void runInBackground() {
        Session client = ApiClientHolder.getClient(getActivity());
        try {
            // byWebring is read here on the background run, so useWebring only takes effect if it
            // is called before execution.
            if(byWebring) {
                group = fetchWebringGroup(client, groupId);
            } else {
                group = fetchGroup(client, groupId);
            }
        } catch(Exception e) {
            // The failure is caught and printed, not rethrown. group keeps the null it starts
            // with, so a failed request looks the same as a missing group.
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if(listener != null) {
            listener.onGroupLoaded(group);
        }
    }

    public GroupFetchTask useWebring() {
        byWebring = true;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            presentLoadingDialog(0, R.string.loading_message, TAG);
        }
    }

    public interface GroupListener {
        public void onGroupLoaded(Room group);
    }
}
