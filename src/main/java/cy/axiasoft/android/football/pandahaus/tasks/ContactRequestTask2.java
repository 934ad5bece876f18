/*
 * Sends a contact request for every given member that has an id, posting the form action "create"
 * to that member's contacts/request endpoint in the background. Each post's failure is swallowed.
 * After each attempt, whether it worked or not, a named refresh flag is set through RefreshFlags.
 * No completion callback is given.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.List;

public class ContactRequestTask2 extends ApiTask {
    private List<Member> contacts;
    /**
     * Private and never changed here, so it is always true and onPreExecute never shows the
     * loading dialog.
     */
    private boolean silent = true;

    public ContactRequestTask2(AbstractActivity activity, List<Member> contacts) {
        super(activity);
        this.contacts = contacts;
    }

    public static String ACTION = "create";
    @Override
    protected void runInBackground() {
        // Members whose id is null are skipped: no request is made and no flag is marked for them.
        for (Member contact : contacts) {
            if (contact.getId() != null) {
                try {
                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", ACTION));
                    getService().postFormObject("contacts/request/" + contact.getId(), params, false);
                } catch (Exception e) {

                } finally {
                    // Runs in finally, so the flag is marked once per member with an id even when
                    // the post throws.
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                }
            }
        }
    }

    /**
     * Dismisses the dialog even though, with silent true, none was shown.
     */
    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!silent) {
            showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
        }

    }
}
