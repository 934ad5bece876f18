/*
 * Mutes or unmutes notifications for a list of groups and then notifies a listener. It posts one
 * request per group id to the group notifications endpoint. The Contact passed as group only gates
 * the work: if it or its details are null, or the id list is null or empty, nothing is posted.
 * Errors on single posts are swallowed, so the listener hears that the run completed however many
 * posts worked.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class MuteNotificationsTask extends ApiTask {

    boolean silent = true;
    MuteListener listener;
    List<Long> groupIds;
    Boolean mute;
    private Contact group;

    public MuteNotificationsTask(AbstractActivity activity, Contact pGroup, Boolean pMute, List<Long> pGroups, MuteListener pListener) {
        super(activity);
        this.group = pGroup;
        this.mute = pMute;
        this.listener = pListener;
        this.groupIds = pGroups;
    }

    @Override
    protected void runInBackground() {

        if (group == null || group.getDetails() == null) {
            return;
        }
        if (groupIds == null || groupIds.size() <= 0) {
            return;
        }
        // A null mute is replaced with false in place. The Boolean.TRUE.equals check in onSuccess
        // also covers runs that returned before this line with mute still null, showing the
        // unmuted text.
        if (mute == null) {
            mute = false;
        }
        for (Long grpId : groupIds) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            // mute does not change during the loop, so every group gets the same action. Ids [1,
            // 2] with mute true post two mute requests.
            String action = mute ? "mute" : "unmute";
            params.add(new Pair<String, String>("action", action));
            params.add(new Pair<String, String>("groupId", grpId + ""));
            try {
                this.getService().postFormObject("intranet/group/notifications/", params, false);
            } catch (Exception e) {
            }

        }

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onComplete() {
        this.dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (!silent) {
            ToastUtil.showShortResource(getActivity(), Boolean.TRUE.equals(mute) ? R.string.notifications_muted : R.string.notifications_ummuted);
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
        }
    }

    /**
     * Only takes effect if called before the task starts, because onPreExecute reads silent for
     * the dialog. onSuccess also reads it for the toast.
     */
    public void setSilent(boolean s) {
        this.silent = s;
    }

    public interface MuteListener {
        void onComplete();
    }
}
