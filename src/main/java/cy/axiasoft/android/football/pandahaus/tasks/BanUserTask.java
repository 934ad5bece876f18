/*
 * Bans one user from a group by posting action=ban with the user id to that group's endpoint, then
 * shows a toast and notifies a listener. The Room held in user is disabled in onPreExecute while
 * the request runs. It is enabled again only when the request fails and stays disabled after a
 * successful ban. The failed flag carries the outcome from runInBackground to onSuccess.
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

public class BanUserTask extends ApiTask {
    Long userId;
    private final Room user;
    private BanListener listener;
    private boolean failed = false;

    public BanUserTask(AbstractActivity activity, Room pChannel, Long pContactId, BanListener pListener) {
        super(activity);
        this.user = pChannel;
        userId = pContactId;
        listener = pListener;
    }

    @Override
    protected void runInBackground() {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("action", "ban"));
        params.add(new Pair<String, String>("userId", userId + ""));
        try {
            JSONObject result = getService().postFormObject("intranet/groups/" + user.getId(), params, false);
            // getBoolean throws when the key is missing, and the catch below treats that as a
            // failure, the same as an explicit false.
            boolean success = result.getBoolean("success");
            if (!success) {
                failed = true;
            }
        } catch (Exception e) {
            failed = true;
            user.setEnabled(true);
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (failed) {

            user.setEnabled(true);

            ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.cloud_user_ban_failure);

        } else {
            ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.cloud_user_ban_success);
        }
        if (listener != null) {
            // The listener gets the same Room and a null name on both outcomes, so this call does
            // not tell it whether the ban worked.
            listener.onBanComplete(user, null);
        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        user.setEnabled(false);
        showLoadingDialog(R.string.button_empty, R.string.please_wait_message);

    }

    public interface BanListener {
        void onBanComplete(Room c, String name);
    }
}
