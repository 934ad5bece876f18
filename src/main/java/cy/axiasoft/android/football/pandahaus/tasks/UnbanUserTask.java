/*
 * Asks the server to lift a user's ban in a group, disabling the group while the request runs.
 * onPreExecute disables the group and shows a wait dialog. runInBackground posts action=unban with
 * the user id to the group's endpoint, and sets failed when the reply lacks a true "success" or
 * when an exception occurs. onSuccess re-enables the group only on failure, shows a result toast
 * and then calls the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnbanUserTask extends ApiTask {
    private final Room group;
    Long userId;
    private UnbanListener listener;
    private boolean failed = false;

    public UnbanUserTask(AbstractActivity activity, Room group, Long userId, UnbanListener listener) {
        super(activity);
        this.group = group;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String,String>("action", "unban"));
        // Concatenating with an empty string turns a null userId into the text "null" instead of
        // throwing.
        params.add(new Pair<String,String>("userId", ""+userId));
        try {
            JSONObject response = getService().postFormObject("intranet/groups/" +
                    group.getId(), params, false);
            // getBoolean throws when "success" is missing or is not a boolean, and the catch below
            // counts that as a failure too.
            if (!response.getBoolean("success")) {
                failed = true;
            }
        } catch(Exception e) {
            failed = true;
            group.setEnabled(true);
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if(failed) {
            group.setEnabled(true);
            ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.cloud_user_unban_failure);
        } else {
            ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.cloud_user_unban_success);
        }
        if(listener != null) {
            // errorMessage is always null here, so the listener cannot learn from it whether the
            // unban worked.
            listener.onUnbanned(group, null);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The group stays disabled until onSuccess or the catch re-enables it; on success it is
        // not re-enabled in this class.
        group.setEnabled(false);
        showLoadingDialog(R.string.button_empty, R.string.please_wait_message);
    }

    public interface UnbanListener {
        public void onUnbanned(Room group, String errorMessage);
    }
}
