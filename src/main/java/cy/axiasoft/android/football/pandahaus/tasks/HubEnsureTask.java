/*
 * Makes sure the current user has a personal hub group with a join code, then passes that hub to a
 * HubListener. runInBackground stops at once if the hub saved in AppPreferences already has a
 * non-blank join code. Otherwise it fetches the user's hub from the server, creates an open
 * personal group if none came back, and requests a new code when the hub still lacks one. Each
 * step that yields hub JSON saves it through AppPreferences, so a later run can stop at the first
 * check. onSuccess hands the resulting hub, which may be null, to the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HubEnsureTask extends ApiTask<Void, Void, Void> {

    public interface HubListener {
        public void onHubReady(Room hub);
    }

    private Room hub;
    private HubListener listener;

    /**
     * True by default, so a loading dialog appears only after setQuiet(false) is called before
     * execution.
     */
    boolean quiet = true;

    public HubEnsureTask(AbstractActivity activity, HubListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        hub = AppPreferences.getHubGroup(getActivity());
        if (hub != null && hub.getJoinCode() != null && hub.getJoinCode().trim().length() > 0) {
            return;
        }
        Contact contact = AppPreferences.getCurrentUserFromContext(getActivity());
        // Without a signed-in user nothing is requested, and the listener receives whatever hub
        // was loaded from preferences, possibly null or without a code.
        if (contact == null) {
            return;
        }
        // Example: a nickname "max" gives the group name "max.hub360"; the name is used only if a
        // group has to be created.
        String groupName = contact.getNickname2() + ".hub360";
        try {
            JSONObject ensureHub = getService().getSessionObject("intranet/hub360/" + contact.getId(), false);
            hub = CoreEntityFactory.parseGroup(ensureHub);
            AppPreferences.saveHubGroup(ensureHub, getActivity());
        } catch (AuthenticationException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // A group is created only when the server lookup threw or parsed to null; the form makes
        // it an open personal group that anyone may join.
        if (hub == null) {
            final List<Pair<String, String>> bodyParams = new ArrayList<Pair<String, String>>();
            bodyParams.add(new Pair("action", "save"));
            bodyParams.add(new Pair("groupIsOpen", "true"));
            bodyParams.add(new Pair("grouptype", "personal"));
            bodyParams.add(new Pair("name", groupName));
            bodyParams.add(new Pair("defaultUserRole", "replyOnly"));
            bodyParams.add(new Pair("notificationUserRole", "readOnly"));
            bodyParams.add(new Pair("joinSecurity", "byAnyone"));

            try {
                JSONObject json = getService().postFormObject("intranet/groups/", bodyParams, false);
                JSONObject hubJson = json.getJSONObject("intranetgroup");
                hub = CoreEntityFactory.parseGroup(hubJson);
                AppPreferences.saveHubGroup(hubJson, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String joinCode = null;
        // A missing or blank join code, whether on a fetched, created or saved hub, triggers a
        // request for a newly created code.
        if (hub != null && (hub.getJoinCode() == null || hub.getJoinCode().trim().length() <= 0)) {
            try {
                String url = "person/getHausCode?createNew=true";
                JSONObject hausCodeObj = getService().getSessionObject(url, false);
                // The code is read from the hausCode field, or from the parsed messages map under
                // the same key when that field is absent; any exception, including a missing
                // success key, leaves joinCode null.
                if (hausCodeObj.getBoolean("success")) {
                    if (hausCodeObj.has("hausCode")) {
                        joinCode = hausCodeObj.optString("hausCode");
                    } else if (hausCodeObj.has("messages")) {
                        Map<?, ?> messages = CoreEntityFactory.parseMessages(hausCodeObj);
                        joinCode = (String) messages.get("hausCode");
                    }
                }
            } catch (Exception re) {
            }
        }
        // The code is written into the saved hub JSON, and the in-memory hub handed to the
        // listener is reloaded from it.
        if (joinCode != null) {
            JSONObject hubGroupJson = AppPreferences.getHubGroupJson(getActivity());
            // When no hub JSON is saved, the new code is not applied and the hub passed on keeps
            // its old value.
            if (hubGroupJson != null) {
                try {
                    hubGroupJson.put("joinCode", joinCode);
                    AppPreferences.saveHubGroup(hubGroupJson, getActivity());
                    hub = CoreEntityFactory.parseGroup(hubGroupJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onHubReady(hub);
        }
    }

    @Override
    protected void onPreExecute() {
        // With no signed-in user the dialog is skipped even when quiet is false.
        Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
        if (currentUser == null) {
            return;
        }
        if (!quiet) {
            showLoadingDialog(R.string.loading_message, R.string.please_wait_message);
        }
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

}
