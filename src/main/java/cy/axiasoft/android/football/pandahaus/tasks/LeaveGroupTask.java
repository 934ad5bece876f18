/*
 * Removes the current user from a group on the server, then updates local state and the UI.
 * onPreExecute disables the group while the request runs. On success runInBackground clears the
 * stored group role, refreshes the current user, broadcasts the group id under
 * CLOUD_LEAVE_DELETE_EVENT and starts a count refresh. onSuccess then picks a failure or success
 * toast from the failed flag and calls the save callback with the group.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeaveGroupTask extends ApiTask {
    private final Room group;
    private SaveGroupTask.SaveCallback listener;
    /**
     * Set when the server reports failure or the request throws, and read in onSuccess to choose
     * the outcome.
     */
    private boolean failed = false;

    public LeaveGroupTask(AbstractActivity activity, Room group, SaveGroupTask.SaveCallback listener) {
        super(activity);
        this.group = group;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        List<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<String, String>("action", "leave"));
        try {
            JSONObject response = getService().postFormObject("intranet/groups/" + group.getId(), args, false);
            // A null response or a missing success field throws here and ends in the catch block
            // as a failure.
            if (!response.getBoolean("success")) {
                failed = true;
            } else {
                AppPreferences.clearGroupRole(getActivity(), group.getId());
                CurrentUserTask currentUser = new CurrentUserTask((AbstractActivity) getActivity(), true, null);
                currentUser.start();

                Intent intent = new Intent();
                intent.setAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
                intent.putExtra("CLOUD_LEAVE_DELETE_EVENT", group.getId());
                getActivity().sendBroadcast(intent);

                CountRefreshTask countTask = new CountRefreshTask((AbstractActivity) getActivity(), null);
                countTask.execute();
            }
        } catch (Exception e) {
            this.failed= true;
            group.setEnabled(true);
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        // Only the failure branch re-enables the group; after a successful leave it stays disabled
        // as set in onPreExecute.
        if(failed){
            group.setEnabled(true);
            ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.cloud_leave_failure);
        } else {
            String message = getActivity().getString(R.string.cloud_leave_sucess);
            // The localized text carries a {groupName} placeholder, so a text such as "Left
            // {groupName}" with group "Team A" becomes "Left Team A".
            message = message.replace("{groupName}", group.getDisplayName());
            ToastUtil.showShortText(getActivity().getApplicationContext(), message);
        }
        // The callback receives the group and a null second argument whether or not leaving
        // succeeded.
        if (listener != null) listener.onSaveResult(group, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        group.setEnabled(false);
        showLoadingDialog(R.string.cloud_leave_progress_title, R.string.please_wait_message);
    }
}
