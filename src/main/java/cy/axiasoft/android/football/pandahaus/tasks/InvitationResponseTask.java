/*
 * Sends an accept, reject or other action for one invitation. On success it marks people lists for
 * refresh. For accept or reject it also lowers the stored request count and broadcasts a count
 * update. A ServiceException is mapped to a user-facing string id when its error map names a known
 * case. onSuccess hands the result to the callback, and a loading dialog is shown unless silent is
 * set.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Context;
import android.content.Intent;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.Invitation;

import java.util.ArrayList;
import java.util.List;

public class InvitationResponseTask extends ApiTask {

    private final InvitationResponseCallback callback;
    private final Invitation invitation;
    private boolean failed = false;
    /**
     * Stays 0 unless a known error key or value is found.
     */
    private int errorStringId = 0;
    private boolean silent = false;
    private final String action;

    public InvitationResponseTask(AbstractActivity activity, boolean silent, Invitation invitation, String action, InvitationResponseCallback callback) {
        super(activity);
        this.callback = callback;
        this.invitation = invitation;
        this.silent = silent;
        this.action = action;
    }

    /**
     * Delivered through LocalBroadcastManager, so only receivers registered with it in this
     * process for this action get the update.
     */
    private void sendCountUpdate(Context ctx) {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("cy.axiasoft.android.football.pandahaus.service.NEW_COUNT_UPDATE_RECEIVER");
        serviceIntent.addCategory("android.intent.category.DEFAULT");
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(serviceIntent);
    }

    @Override
    protected void runInBackground() {
        final List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("action", action));
        try {
            getService().postFormObject("invitation/" + invitation.getId(), params, false);
            // Reached only when the post did not throw; any action refreshes the requests list,
            // and accept also refreshes people and conversations.
            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
            if ("accept".equals(action)) {
                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");
                int count = AppPreferences.getIntPref(getActivity(), "COUNT_MY_REQUESTS");
                // The count has no lower bound; a stored 0 becomes -1.
                count -= 1;
                AppPreferences.saveIntPref(getActivity(), "COUNT_MY_REQUESTS", count);
                sendCountUpdate(getActivity());
            } else if ("reject".equals(action)) {
                int count = AppPreferences.getIntPref(getActivity(), "COUNT_MY_REQUESTS");
                count -= 1;
                AppPreferences.saveIntPref(getActivity(), "COUNT_MY_REQUESTS", count);
                sendCountUpdate(getActivity());
            }
        } catch (ServiceException ex) {
            failed = true;
            if (ex.getErrors() != null) {
                for (String key : ex.getErrors().keySet()) {
                    // An error is recognised by either its key or its value. If both known cases
                    // appear, the one met later in the map's iteration order wins.
                    if ("RequestAlreadySent".equals(key) || "RequestAlreadySent".equals(ex.getErrors().get(key))) {
                        errorStringId = R.string.send_link_request_already_sent;
                    }
                    if ("RequestingDirectContact".equals(key) || "RequestingDirectContact".equals(ex.getErrors().get(key))) {
                        errorStringId = R.string.send_link_request_already_direct_contact;
                    }
                }
            }
        } catch (Exception ex) {
            // Other failures leave errorStringId at 0, meaning no specific message.
            failed = true;
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (callback == null) return;
        if (failed) {
            callback.onFailure(invitation, errorStringId);
        } else {
            callback.onSuccess(invitation);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // super.onPreExecute runs first, and the dialog is skipped when silent is true.
        if (!silent) showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
    }

    public interface InvitationResponseCallback {

        void onSuccess(Invitation invitation);

        void onFailure(Invitation invitation, int errorStringId);
    }
}
