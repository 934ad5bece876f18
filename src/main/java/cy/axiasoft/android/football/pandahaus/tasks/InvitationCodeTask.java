/*
 * Makes sure the current user has a follow code and the hub group has a join code. It asks the
 * server for new codes when one is missing or when regeneration was requested, and writes any code
 * it receives back into the stored user or hub-group JSON. The two requests are independent: a
 * failure in one is swallowed, leaves that code null and does not stop the other. The listener
 * then receives both codes, each null when it was not fetched or the fetch failed. silent starts
 * true, so no dialog appears unless setSilent(false) is called before start.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationCodeTask extends ApiTask {

    private static final String logTag = InvitationCodeTask.class.getSimpleName();

    private boolean silent = true;

    String followCode = null;

    String joinCode = null;

    boolean regenerateFollowCode = false;

    boolean regenerateJoinCode = false;

    private CodeListener listener;

    public InvitationCodeTask(AbstractActivity activity, CodeListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
        // The follow code is fetched when regeneration is requested, even with no stored user, or
        // when the stored user's upper code is null or blank.
        if(regenerateFollowCode || (user != null && (user.getUpperCode() == null || user.getUpperCode().trim().length() <= 0))) {
            try {
                JSONObject contactJson = getService().getSessionObject("person/getFollowCode?createNew=true", false);
                if(contactJson.getBoolean("success")) {
                    // The code is read from a top-level followCode field first and otherwise from
                    // the parsed messages map.
                    if(contactJson.has("followCode")) {
                        followCode = contactJson.optString("followCode");
                    } else if(contactJson.has("messages")) {
                        Map<String, String> messages = CoreEntityFactory.parseMessages(contactJson);
                        followCode = messages.get("followCode");
                    }
                }
            } catch(Exception e) {
            }

        }
        Room group = AppPreferences.getHubGroup(getActivity());
        // Unlike the follow code, the join code is requested only when a hub group is stored, even
        // if regeneration is requested.
        if(group != null && (regenerateJoinCode || group.getJoinCode() == null || group.getJoinCode().trim().length() <= 0)) {
            try {
                JSONObject contactJson = getService().getSessionObject("person/getHausCode?createNew=true", false);
                if(contactJson.getBoolean("success")) {
                    // This uses the same lookup as the follow code, under the key hausCode.
                    if(contactJson.has("hausCode")) {
                        joinCode = contactJson.optString("hausCode");
                    } else if(contactJson.has("messages")) {
                        Map<String, String> messages = CoreEntityFactory.parseMessages(contactJson);
                        joinCode = messages.get("hausCode");
                    }
                }
            } catch(Exception e) {
            }
        }
        // The stored user JSON is rewritten with the new followCode so that later reads of the
        // current user see it. Without a stored user JSON, the code only goes to the listener.
        if(followCode != null) {
            JSONObject userJson = AppPreferences.getUserJson(getActivity());
            if(userJson != null) {
                try {
                    userJson.put("followCode", followCode);
                    AppPreferences.saveUser(userJson, getActivity());
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // Likewise, the new join code is written into the stored hub-group JSON only when that
        // JSON exists.
        if(joinCode != null) {
            JSONObject groupJson = AppPreferences.getHubGroupJson(getActivity());
            if(groupJson != null) {
                try {
                    groupJson.put("joinCode", joinCode);
                    AppPreferences.saveHubGroup(groupJson, getActivity());
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if(listener == null) {
            return;
        }
        listener.onCodesGenerated(followCode, joinCode);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!silent) {
            showLoadingDialog(R.string.generating_invitation_code_message, R.string.please_wait_message);
        }
    }

    /**
     * The regenerate flags are read in runInBackground, so they must be set before the task
     * starts.
     */
    public void setRegenerateFollowCode(boolean regenerateFollowCode) {
        this.regenerateFollowCode = regenerateFollowCode;
    }

    public void setRegenerateJoinCode(boolean regenerateJoinCode) {
        this.regenerateJoinCode = regenerateJoinCode;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public interface CodeListener {
        void onCodesGenerated(String followCode, String joinCode);
    }
}
