/*
 * Deletes contacts by posting action=delete plus one contactId pair per contact to contacts/, then
 * reports a single success flag to a DeleteListener. Only contacts for which hasNoUsername() is
 * true are included. An empty list, or one where every contact has a username, still sends the
 * request with only the action pair. A loading dialog appears unless silent is set.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.Member;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Deletes contacts through the contacts API
 */
public class DeleteContactsTask extends ApiTask {

    private static final String logTag = DeleteContactsTask.class.getSimpleName();

    private List<Member> contacts;

    private boolean failed = false;

    private DeleteListener listener;

    private boolean silent = false;

    List<Member> selectedContacts = new ArrayList<Member>();

    public DeleteContactsTask(AbstractActivity activity, List<Member> contacts, DeleteListener listener) {
        super(activity);
        this.listener = listener;
        this.contacts = contacts;
    }

    @Override
    protected void runInBackground() {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>("action", "delete"));
        // The contacts list is iterated directly, so it must not be null.
        for(Member contact : contacts) {
            if(contact.hasNoUsername()) {
                params.add(new Pair<>("contactId", contact.getId() + ""));
            }
        }

        try {
            JSONObject resp = getService().postForm("contacts/", params);
            // A response without a "success" key counts as a failure, just like success=false. Any
            // exception also sets failed, so onSuccess reports false.
            if(!resp.has("success") || !resp.optBoolean("success")) {
                failed = true;
            }
        } catch(Exception e) {
            failed = true;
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
        listener.onDeleteResult(!failed);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!silent) {
            showLoadingDialog(R.string.deleting_message, R.string.please_wait_message);
        }
    }

    public interface DeleteListener extends Serializable {
        public void onDeleteResult(boolean success);
    }
}
