/*
 * Loads one contact by id from the contacts endpoint and hands the parsed Member to a listener.
 * runInBackground stores the result in the contact field, and onSuccess passes that field on.
 * onPreExecute shows a loading dialog unless suppressLoading is set, and onComplete dismisses it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import org.json.JSONObject;

public class ContactDetailTask extends ApiTask {
	private Member contact;
	private OnContactLoadedListener listener;
	private Room group;
	private Long contactId;
	private String viewMode;
	/**
	 * Package-private and false by default, so the dialog appears unless code in this package sets
	 * it before the task runs.
	 */
	boolean suppressLoading = false;

	public ContactDetailTask(AbstractActivity activity, Long contactId, Room group, String viewMode, OnContactLoadedListener listener) {
		super(activity);
		this.group = group;
		this.contactId = contactId;
		this.viewMode = viewMode;
		this.listener = listener;
	}

	@Override
	protected void runInBackground() {
		try {
			// The groupId parameter is added only when a group is given, as in
			// contacts/7?viewMode=x&groupId=3. Any exception leaves contact null, so the listener
			// then receives null.
			final JSONObject apiResponse = getService().getSessionObject("contacts/" + contactId + "?viewMode=" + viewMode + (group != null ? "&groupId=" + group.getId() : ""), false);
			contact = CoreEntityFactory.fillContact(new Member(), apiResponse);
		} catch (final Exception e) {
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if (listener != null) {
			listener.onContactLoaded(contact);
		}
	}

	@Override
	protected void onPreExecute() {
		if (!suppressLoading) {
			showLoadingDialog(0, R.string.loading_message);
		}
	}

	public interface OnContactLoadedListener {
		void onContactLoaded(Member contact);
	}
}
