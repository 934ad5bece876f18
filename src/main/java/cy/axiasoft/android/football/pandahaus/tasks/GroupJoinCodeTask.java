/*
 * Turns a group's join code on or off by posting a form to "intranet/groups/<id>". Enabling asks
 * the server to generate a code, reads it from the response messages under "code", and stores it
 * on the Room. Disabling clears the stored code. A false "success", a missing code or any
 * exception sets joinCodeFailed, which onSuccess uses to choose what JoinCodeListener receives.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupJoinCodeTask extends ApiTask {
    private static final String TAG = GroupJoinCodeTask.class.getSimpleName();
    /**
     * Required Params
     **/
    private Room group;
    /**
     * Chooses the form action: true sends enableJoinCode with auto-generation, false sends
     * disableJoinCode.
     */
    boolean enable;
    private JoinCodeListener listener;
    /**
     * Execution Variables
     **/
    private boolean joinCodeFailed = false;
    /**
     * Modifiers*
     */
    private boolean silent = false;

    String joinCode = null;
    /**
     * The constructor sets this false, so it is sent as the string "false" unless changed before
     * the task starts.
     */
    boolean ownerValidation = false;

    public GroupJoinCodeTask(AbstractActivity activity, Room group, boolean enable, boolean silent, JoinCodeListener listener) {
        super(activity);
        this.group = group;
        this.enable = enable;
        this.listener = listener;
        this.ownerValidation = false;
    }

    @Override
    protected void runInBackground() {
        List<androidx.core.util.Pair<String, String>> params = new ArrayList<>();
        if (enable) {
            params.add(new androidx.core.util.Pair<String, String>("action", "enableJoinCode"));
            params.add(new androidx.core.util.Pair<String, String>("autoGenerateCode", "true"));
            // Concatenation turns the boolean into "true" or "false" for the form value.
            params.add(new androidx.core.util.Pair<String, String>("ownerValidation", ownerValidation + ""));
        } else {
            params.add(new androidx.core.util.Pair<String, String>("action", "disableJoinCode"));
        }

        try {
            // A null group id leaves the path as "intranet/groups/" with nothing after the slash.
            String id = group.getId() != null ? "" + group.getId() : "";

            // System.nanoTime() in the query makes each request URL differ.
            JSONObject result = getService().postFormObject("intranet/groups/" + id + "?ts=" + System.nanoTime(), params, false);
            // getBoolean throws when "success" is missing, and the catch below treats that as a
            // failure.
            boolean success = result.getBoolean("success");
            if(!success) {
                joinCodeFailed = true;
                return;
            }
            if (enable) {
                Map<String, String> messages = CoreEntityFactory.parseMessages(result);
                if (messages != null) {
                    // When the messages map is null or has no "code", joinCode stays null and the
                    // check below marks the run as failed.
                    joinCode = messages.get("code");
                    group.setJoinCode(joinCode);
                }
                if (joinCode == null) {
                    joinCodeFailed = true;
                }
            } else {
                // The local code is cleared only after the server reports success.
                group.setJoinCode(null);

            }
        } catch (Exception e) {
            joinCodeFailed = true;
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (listener == null) {
            return;
        }
        if (joinCodeFailed) {
            // On failure the listener gets a null group and success false, and the third argument
            // carries joinCodeFailed (true).
            listener.onJoinCodeResult(null, false, joinCodeFailed, null);
        } else {
            // On success the listener gets the group, true, the requested enable state and the
            // code, which is null when disabling.
            listener.onJoinCodeResult(group, !joinCodeFailed, enable, joinCode);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!this.silent) {
            // The message matches the direction: the enabling text when enable is true, the
            // disabling text otherwise.
            showLoadingDialog(enable ? R.string.enabling_group_invitation_code_message : R.string.disabling_group_invitation_code_message, R.string.please_wait_message);
        }
    }

    /**
     * Public Modifiers**
     */
    public void setSilent(boolean silent) {
        // Must be called before the task starts, since onPreExecute reads it.
        this.silent = silent;
    }

    public interface JoinCodeListener {

        public void onJoinCodeResult(Room group, boolean success, boolean enabled, String joinCode);
    }
}
