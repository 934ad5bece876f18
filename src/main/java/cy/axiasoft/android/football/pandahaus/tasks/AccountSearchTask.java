/*
 * Looks up a contact by username and reports the outcome to a listener. onPreExecute stops a
 * second search while the static searching flag is set, announces the search, and shows a dialog
 * unless silent. runInBackground normalises the name, fetches the contact, and records the result
 * in contact and the static notFound flag. onSuccess turns that state into one of three listener
 * calls, and onComplete clears the dialog and searching. Because both flags are static, every
 * instance of the task shares them.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.TabListener;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Contact;

import org.json.JSONObject;

public class AccountSearchTask extends ApiTask {
    /**
     * The flag is set in onPreExecute and cleared only in onComplete, so any task started in
     * between cancels itself.
     */
    private static boolean searching = false;
    private static boolean notFound = true;
    private boolean silent = true;
    private Contact contact = null;
    private String username;
    private AccountSearchListener listener;

    public AccountSearchTask(AbstractActivity activity, boolean pSilent, String pUsername, AccountSearchListener pListener) {
        super(activity, true);
        this.silent = pSilent;
        listener = pListener;
        username = pUsername;

    }

    @Override
    protected void runInBackground() throws NetworkException {
        notFound = false;
        if (username == null || "".equals(username)) {
            notFound = true;
            return;
        }
        // Surrounding spaces and one leading @ are removed, so " @sam " queries contacts/user/sam.
        username = username.trim();
        if (username.startsWith("@")) {
            username = username.substring(1);
        }

        try {
            JSONObject json = getService().getSessionObject("contacts/user/" + username + "?viewMode=b", false);
            // A reply that carries a success key counts as not found. Any other reply, null
            // included, is passed to the parser as the contact.
            if (json != null && json.has("success")) {
                notFound = true;
            } else {
                contact = CoreEntityFactory.parsePerson(json);
                notFound = false;

            }

        } catch (ServiceException e) {
            notFound = true;
        }

    }

    @Override
    protected void onNetworkError() {

        listener.onTabSelected(R.string.network_error);

    }

    @Override
    protected void onComplete() {
        this.dismissDialog();
        searching = false;

    }

    @Override
    protected void onSuccess() {
        if (listener == null) {
            return;
        }
        if (!notFound) {

            listener.onAccountFound(contact, username);
        } else {
            // notFound with a non-empty name means the lookup ran and failed. A null or empty name
            // means runInBackground returned early, and the user gets the empty-input message.
            if (username != null && !"".equals(username)) {

                listener.onSearchError();
            } else {
                listener.onTabSelected(R.string.username_email_empty);
            }
        }
    }

    @Override
    protected void onServiceError() {

        listener.onTabSelected(R.string.account_not_fount);
    }

    @Override
    protected void onPreExecute() {
        // The return after cancel keeps this task from taking the searching flag or showing a
        // dialog.
        if (searching) {
            this.cancel(true);
            return;
        }
        searching = true;
        listener.onTabReselected(R.string.searching_for_account);
        if (!silent) {
            showLoadingDialog(R.string.searching_for_account, R.string.please_wait_message);
        }
    }

    public interface AccountSearchListener extends TabListener {
        void onSearchError();

        void onAccountFound(Contact pContact, String pUsername);

    }

}
