/*
 * Redeems a code the user typed. It first tries the code as a group join code and, if that fails,
 * as another person's follow code, then reports success with whichever of group, invitation or
 * person was obtained. A joined group is fetched in full and the current user is refreshed by a
 * separate CurrentUserTask. A returned invitation is parsed, and a refresh flag is marked for the
 * people-requests list. The follow path afterwards refreshes the stored user's referer contact.
 * failed carries the outcome of the first attempt into the fallback and finally to the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JoinGroupTask extends ApiTask {

    private static final String logTag = JoinGroupTask.class.getSimpleName();

    String code = null;

    Room group;

    Invitation invitation;

    Member person = null;

    private boolean failed = false;

    private boolean silent = false;

    private JoinListener listener;

    public JoinGroupTask(AbstractActivity activity, String code, JoinListener listener) {
        super(activity);
        this.code = code;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        try {

            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair<>("code", code));
            params.add(new Pair<>("ownerValidation", "false"));
            JSONObject invitationData = getService().postFormObject("intranet/groups/joinByCode", params, false);

            if(!invitationData.getBoolean("success")) {
                failed = true;
            } else {
                // A success response is checked for a groupId first and an invitation object
                // second. If it has neither, the task still succeeds with group, invitation and
                // person all null.
                if(invitationData.has("groupId")) {
                    try {
                        Long groupId = invitationData.optLong("groupId");
                        // Errors while fetching the group or starting CurrentUserTask are
                        // swallowed, so success can be reported with a null group.
                        group = GroupFetchTask.fetchGroup(getService(), groupId);
                        new CurrentUserTask((AbstractActivity) getActivity(), true, null).start();
                    } catch(Exception e) {}
                } else if(invitationData.has("invitation")) {
                    JSONObject invitationJson = invitationData.getJSONObject("invitation");
                    invitation = CoreEntityFactory.parseInvitation(invitationJson);
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                }
                failed = false;
            }
        } catch(Exception e) {
            failed = true;
        }
        if(failed) {
            // Not a group code: try it as a follow code
            Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
            // The user's own upper code is never followed: that case fails at once, without a
            // request.
            if(currentUser != null && code.equals(currentUser.getUpperCode())) {
                failed = true;
            } else {
                try {
                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    JSONObject joinResponse = getService().postFormObject("person/follow/" + code, params, false);
                    if(!joinResponse.getBoolean("success")) {
                        failed = true;
                    } else {
                        // Only a response that carries a person yields a Member, which is then
                        // marked as a direct contact.
                        if(joinResponse.has("person")) {
                            JSONObject connJson = joinResponse.getJSONObject("person");
                            person = CoreEntityFactory.fillContact(new Member(), connJson);
                            person.setDirectContact(true);
                            // Refresh the stored user with the referer contact
                            try {
                                JSONObject userJson = AppPreferences.getUserJson(getActivity());
                                // The ts parameter makes each URL different. When a user JSON is
                                // stored, only its refererContact is replaced; otherwise the whole
                                // contacts response is saved as the user. Errors here are
                                // swallowed and do not change failed.
                                JSONObject contactResp = getService()
                                        .getSessionObject("contacts/scope/me?ts=" + System.currentTimeMillis() + "&viewMode=xjkg", false);
                                if(contactResp != null) {
                                    if(userJson != null) {
                                        if(contactResp.has("refererContact")) {
                                            userJson.put("refererContact", contactResp.get("refererContact"));
                                        }
                                        AppPreferences.saveUser(userJson, getActivity());
                                    } else {
                                        AppPreferences.saveUser(contactResp, getActivity());
                                    }
                                }
                            } catch(Exception e) {}
                        }
                        failed = false;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    failed = true;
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
        // success is !failed. person is set only on the follow path, and group or invitation only
        // on the group path.
        listener.onJoinResult(!failed, person, group, invitation);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!silent) {
            showLoadingDialog(R.string.checking_invitation_code_message, R.string.please_wait_message);
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public interface JoinListener {
        void onJoinResult(boolean success, Member connection, Room group, Invitation invitation);
    }
}
