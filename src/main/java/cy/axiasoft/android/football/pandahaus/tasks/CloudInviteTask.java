/*
 * Sends group invitations in up to two form posts and reports the combined outcome.
 * runInBackground first posts email addresses and phone numbers as one batch to the group
 * endpoint. It then posts selected contact ids to the group's inviteContacts endpoint. Each post
 * runs only when its lists have entries, and either one can set the shared failed flag. onSuccess
 * reads that flag to choose between a failure toast and the listener. onPreExecute shows either a
 * blocking dialog or a toast depending on showProgress, and onComplete dismisses the dialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudInviteTask extends ApiTask {

	private List<String> memberEmails;
	private List<String> phones;
	private List<Long> contactIds;
	private final Room group;
	private final boolean reportByEmail;
	private final boolean reportByPhone;
	private final boolean allowOverLimit;
	/**
	 * Either request can set this flag and nothing clears it. One failed post marks the whole task
	 * failed even if the other post succeeded.
	 */
	private boolean failed = false;
	/**
	 * When false, the default, a loading dialog is shown; when true only a short toast appears.
	 * Set it through setShowProgress before the task starts.
	 */
	boolean showProgress = false;

	public interface InviteCallback {
		void onInviteSent(Room group);
	}

	private InviteCallback listener;

	public CloudInviteTask(final AbstractActivity activity,//
			final Room group,//
			final List<String> emails,//
			final List<String> phones,//
			final List<Long> contactIds,//
			final boolean reportByEmail,//
			final boolean reportByPhone,//
			final boolean allowOverLimit, //
			final InviteCallback listener) {
		super(activity);
		this.group = group;
		this.memberEmails = emails;
		this.phones = phones;
		this.contactIds = contactIds;
		this.reportByEmail = reportByEmail;
		this.reportByPhone = reportByPhone;
		this.allowOverLimit = allowOverLimit;
		this.listener = listener;
	}

	@Override
	protected void runInBackground() {
		Logger.logInfo("CloudInviteTask", "Sending invitation to" + group.getId());
		// The batch runs when at least one of the two lists has entries. A null list counts the
		// same as an empty one.
		if ((memberEmails != null && memberEmails.size() > 0) || (phones != null && phones.size() > 0)) { // send batch via email or phone
			final List<Pair<String, String>> arguments = new ArrayList<Pair<String, String>>() {
				{
					add(new Pair<String, String>("action", "invite"));
					// Each boolean option is sent as the literal string "true" or "false".
					add(new Pair<String, String>("allowOverLimit", (allowOverLimit ? "true" : "false")));
					add(new Pair<String, String>("detailedReportingEmail", (reportByEmail ? "true" : "false")));
					add(new Pair<String, String>("detailedReportingPhone", (reportByPhone ? "true" : "false")));
					add(new Pair<String, String>("groupConvertedFromMail", "false"));
					add(new Pair<String, String>("invPostText", getActivity().getString(R.string.invite_post_text)));
				}
			};

			if (memberEmails != null) {
				for (String email : memberEmails) {
					// The "members" key repeats once per address, so two emails produce two
					// "members" pairs.
					arguments.add(new Pair<String, String>("members", email));
				}
			}
			if (phones != null) {
				for (String phone : phones) {
					arguments.add(new Pair<String, String>("phones", phone));
				}
			}
			try {
				final JSONObject results = getService().postFormObject("intranet/groups/" + group.getId(), arguments, false);
				// A reply without a "success" key makes getBoolean throw, which lands in the catch
				// below and counts as failure. A null reply fails the same way.
				if (!results.getBoolean("success")) {
					failed = true;
				}
			} catch (final Exception e) {
				failed = true;
			}
		}
		if (contactIds != null && contactIds.size() > 0) { // send individually to selected contacts
			final List<Pair<String, String>> contactArguments = new ArrayList<Pair<String, String>>();
			contactArguments.add(new Pair<String, String>("invitationText", getActivity().getString(R.string.invite_post_text)));
			// Each id is sent as its decimal string under a repeated "contactId" key.
			for (Long id : contactIds) {
				contactArguments.add(new Pair<String, String>("contactId", "" + id));
			}
			try {
				// This post runs even when the batch post above failed.
				final JSONObject results = getService().postFormObject("intranet/groups/" + group.getId() + "/inviteContacts", contactArguments, false);
				if (!results.getBoolean("success")) {
					failed = true;
				}
			} catch (final Exception e) {
				failed = true;
			}
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		// On failure the listener is not called and the user only sees a toast.
		if (failed) {
			ToastUtil.showShortResource(getActivity(), R.string.invite_failure);
		} else if (listener != null) {
			listener.onInviteSent(group);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!showProgress) {
			showLoadingDialog(R.string.invite_progress_title, R.string.please_wait_message);
		} else {
			ToastUtil.showShortResource(getActivity(), R.string.invite_progress_title);
		}
	}

	public void setShowProgress(final boolean showProgress) {
		this.showProgress = showProgress;
	}

}
