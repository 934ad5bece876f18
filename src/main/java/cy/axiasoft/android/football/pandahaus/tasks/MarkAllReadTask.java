/*
 * Marks messages as read on the server. It posts type=read and the scope name to
 * intranet/messages/mark/ followed by an id: the group's id for scope all, or the single message's
 * id for stayOnTop. markFailed records the outcome. onSuccess shows a failure or success toast
 * unless silent, and on success also notifies the callback with the group.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Log;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Marks the messages of a group, or a single pinned message, as read.
 */
public class MarkAllReadTask extends ApiTask {

    private static final String TAG = MarkAllReadTask.class.getSimpleName();

    private final Room group;
    private final Post2 message;
    private boolean markFailed = false;//Update to true if failure to mark messages as read
    private PostTask.OnPostListener callback;
    /**
     * The constructor overwrites this default with the scope passed in.
     */
    private MarkReadScope scope = MarkReadScope.all;
    private boolean silent = false;

    public MarkAllReadTask(AbstractActivity activity, final Room group, Post2 message, MarkReadScope scope, PostTask.OnPostListener context) {
        super(activity);
        this.group = group;
        this.message = message;
        this.scope = scope;
        this.callback = context;
    }

    @Override
    protected void runInBackground() {
        Log.d(TAG, "Mark all messaes read in cloud=" + (group != null ? group.getId() : ""));
        List<Pair<String, String>> parameters = new ArrayList<Pair<String, String>>();
        parameters.add(new Pair<String, String>("type", "read"));
        // toString on the enum gives the constant's name, "all" or "stayOnTop".
        parameters.add(new Pair<>("scope", scope.toString()));
        JSONObject response = null;
        try {
            // The group id is read before the scope check, so the group is needed in both scopes;
            // any exception here counts as a failure.
            Long objectId = group.getId();
            if (scope == MarkReadScope.stayOnTop)
                objectId = message.getId();
            // With a null or non-positive id, no request is sent and markFailed stays false, so
            // onSuccess reports success.
            if (objectId != null && objectId > 0) {
                response = getService().postFormObject("intranet/messages/mark/" + objectId, parameters, false);
                // getBoolean throws when "success" is missing, and the catch then marks the
                // operation failed.
                if (!response.getBoolean("success"))
                    markFailed = true;

            }
        } catch (Exception e) {
            markFailed = true;
        }

    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (markFailed) {
            if (!silent)
                ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.mark_read_failure);
        } else {
            if (!silent) {
                String message = getActivity().getString(R.string.mark_read_sucess);
                // The {groupName} placeholder in the string resource is replaced with the group's
                // display name.
                message = message.replace("{groupName}", group.getDisplayName());
                ToastUtil.showShortText(getActivity().getApplicationContext(), message);
            }
            if (null != callback) {
                callback.onPosted(group, null);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!silent)
            showLoadingDialog(R.string.mark_read_progress_title, R.string.please_wait_message);
    }

    /**
     * Hides the dialog and toasts but not the callback; it must be set before the task starts.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public enum MarkReadScope {
        all,
        stayOnTop
    }
}
