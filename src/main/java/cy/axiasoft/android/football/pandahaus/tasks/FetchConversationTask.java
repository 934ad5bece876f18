/*
 * Asks the server for the conversation with one contact, optionally asking it to create one, and
 * hands the parsed contact back through ConversationCallback. runInBackground builds the request
 * from targetContact and stores the parsed Member in resultContact. onSuccess later passes that
 * field to the callback, which gets null when the response had no contact or the request threw.
 * When autoCreate is set, onPreExecute shows a "creating" dialog, which onComplete dismisses.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import org.json.JSONObject;

public class FetchConversationTask extends ApiTask {

	public interface ConversationCallback {
		void onContactLoaded(Member contact);
	}

	private Member targetContact;
	private Member resultContact;
	private boolean autoCreate;
	private ConversationCallback callback;
	private boolean progressShown = false;

	public FetchConversationTask(AbstractActivity activity, Member targetContact, boolean autoCreate, ConversationCallback callback) {
		super(activity);
		this.callback = callback;
		this.targetContact = targetContact;
		this.autoCreate = autoCreate;
	}

	@Override
	protected void runInBackground() {
		try {
			StringBuilder url = new StringBuilder();

			url.append("intranet/conversations/?contactId=");
			url.append(targetContact.getId());
            url.append("&viewMode=cg");
			// The flag is sent only when set, so a plain lookup leaves autoCreate out of the
			// query.
			if (autoCreate) url.append("&autoCreate=true");

			JSONObject result = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);

			if (result != null && result.has("contact")) {
				resultContact = CoreEntityFactory.fillContact(new Member(), result.getJSONObject("contact"));

				// A group is attached only when the contact arrived without a work item. A full
				// "group" object wins over a bare "groupId", and with neither the contact stays
				// without one.
				if (resultContact != null && resultContact.getWorkItem() == null) {
					if (result.has("group")) {
						Room group = CoreEntityFactory.parseGroup(result.getJSONObject("group"));

						resultContact.setWorkItem(group);
					} else if (result.has("groupId")) {
						// optLong gives 0 when the value is not a number, so the placeholder Room
						// may carry id 0. Only its id is filled.
						Long groupId = result.optLong("groupId");
                        Room group = new Room();

                        group.setId(groupId);
                        resultContact.setWorkItem(group);
					}
				}

			}
		} catch (AuthenticationException ae) {
			ae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

    @Override
    protected void onSuccess() {
        // With no callback the loaded contact is simply dropped.
        if (callback == null) return;

        callback.onContactLoaded(resultContact);
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (autoCreate && !progressShown) showLoadingDialog(R.string.creating_discussion_title, R.string.please_wait_message);
	}
}
