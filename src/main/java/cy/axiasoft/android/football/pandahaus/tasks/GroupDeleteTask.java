/*
 * Deletes a group on the server and reports the result with a toast and a SaveCallback.
 * onPreExecute disables the group and shows a dialog. runInBackground posts the delete action; on
 * success it clears the stored group role, refreshes the current user, broadcasts a leave/delete
 * event and starts a count refresh. onSuccess re-enables the group only on failure, shows a
 * matching toast and calls the listener with the group either way. The failed flag is the only
 * link between the background step and onSuccess.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupDeleteTask extends ApiTask {

    private final Room group;
    private SaveGroupTask.SaveCallback listener;
    /**
     * Set by runInBackground when the server reports no success or the request throws; read in
     * onSuccess.
     */
    private boolean failed = false;
    private int successMessageRes = R.string.cloud_delete_sucess;
    private int failureMessageRes = R.string.cloud_delete_failure;
    private int progressTitleRes = R.string.cloud_delete_progress_title;


    public GroupDeleteTask(AbstractActivity activity, Room toSave, SaveGroupTask.SaveCallback l) {
        super(activity);
        this.group = toSave;
        this.listener = l;

    }

    @Override
    protected void runInBackground() {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

        params.add(new Pair<String, String>("action", "delete"));

        try {
            Session s = getService();
            JSONObject jsonResponse = s.postFormObject("intranet/groups/" + group.getId(), params, false);

            // A response without a success key makes getBoolean throw a JSONException, and a null
            // response throws as well; the catch below treats both as failure.
            if (!jsonResponse.getBoolean("success")) {
                failed = true;

            } else {

                AppPreferences.clearGroupRole(getActivity(), group.getId());
                new CurrentUserTask((AbstractActivity) getActivity(), true, null).start();

                Intent i = new Intent();
                // Receivers of this action get the deleted group's id under the
                // CLOUD_LEAVE_DELETE_EVENT extra.
                i.setAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
                i.putExtra("CLOUD_LEAVE_DELETE_EVENT", group.getId());

                this.getActivity().sendBroadcast(i);

                new CountRefreshTask((AbstractActivity) getActivity(), null).execute();
            }

        } catch (Exception e) {
            failed = true;
            // The group is also re-enabled in onSuccess when failed is set.
            group.setEnabled(true); // restore enabled
        }
    }

    @Override
    protected void onComplete() {

        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (failed) {
            group.setEnabled(true);
            ToastUtil.showShortResource(getActivity().getApplicationContext(), this.failureMessageRes);
        } else {

            // The success string holds a {groupName} placeholder, which is replaced with the
            // group's display name.
            String text = getActivity().getString(this.successMessageRes).replace("{groupName}", group.getDisplayName());
            ToastUtil.showShortText(getActivity().getApplicationContext(), text);
        }

        if (this.listener != null) {
            // The callback receives the group with a null second argument, whether the delete
            // succeeded or not.
            this.listener.onSaveResult(group, null);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        group.setEnabled(false);
        this.showLoadingDialog(this.progressTitleRes, R.string.please_wait_message);
    }

}
