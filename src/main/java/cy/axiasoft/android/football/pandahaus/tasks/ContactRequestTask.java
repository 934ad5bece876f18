/*
 * Sends one contact-request action for a member and then updates local state. runInBackground
 * posts the action, and on success marks people screens for refresh. For approve and reject it
 * also lowers the stored pending-request count and broadcasts the change locally. A failure sets
 * failed and may map a server error code to a message resource. onSuccess passes that resource to
 * onRequestFailed, or calls onRequestSucceeded when nothing failed. The quiet flag decides whether
 * a loading dialog is shown.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.List;

public class ContactRequestTask extends ApiTask {

	public interface RequestCallback {
		void onRequestSucceeded(Member contact);

		void onRequestFailed(Member contact, int errorMessageId);
	}

	/**
	 * The action string is sent unchanged as the "action" form field. runInBackground gives extra
	 * local effects only to approve and reject.
	 */
	public static String ACTION_CREATE = "create";
	public static String ACTION_APPROVE = "approve";
	public static String ACTION_REJECT = "reject";
	public static String ACTION_CANCEL = "cancel";

	private RequestCallback listener;
	private Member contact;
	private boolean failed = false;
	/**
	 * Zero means no known error code was found, and in that case callers receive 0.
	 */
	private int errorMessage = 0;
	private boolean quiet = false;
	private String action;

	public ContactRequestTask(final AbstractActivity activity, final boolean quiet, final Member contact, final String action, final RequestCallback listener) {
		super(activity);
		this.listener = listener;
		this.contact = contact;
		this.quiet = quiet;
		this.action = action;
	}

	private void broadcastCountUpdate(final Context context) {
		Intent intent = new Intent();
		// Sent through LocalBroadcastManager, so only receivers registered in this app's process
		// for this action get it.
		intent.setAction("cy.axiasoft.android.football.pandahaus.service.NEW_COUNT_UPDATE_RECEIVER");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	protected void runInBackground() {
		final List<Pair<String, String>> arguments = new ArrayList<Pair<String, String>>();
		arguments.add(new Pair<String, String>("action", action));
		try {
			getService().postFormObject("contacts/request/" + contact.getId(), arguments, false);
			// Reached only when the post did not throw, so a failed request sets no refresh flags.
			RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
			if (ACTION_APPROVE.equals(action)) { // contact request approved
				RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");
				int count = AppPreferences.getIntPref(getActivity(), "COUNT_MY_REQUESTS");
				// No lower bound is applied, so a stored count of 0 becomes -1.
				count--;
				AppPreferences.saveIntPref(getActivity(), "COUNT_MY_REQUESTS", count);
				broadcastCountUpdate(getActivity());
			} else if (ACTION_REJECT.equals(action)) {
				int count = AppPreferences.getIntPref(getActivity(), "COUNT_MY_REQUESTS");
				count--;
				AppPreferences.saveIntPref(getActivity(), "COUNT_MY_REQUESTS", count);
				broadcastCountUpdate(getActivity());
			}
		} catch (final ServiceException e) {
			failed = true;
			if (e.getErrors() != null) {
				for (final String key : e.getErrors().keySet()) {
					// A code matches either as a map key or as a value. When several entries
					// match, the last one in the map's iteration order wins.
					if ("RequestAlreadySent".equals(key) || "RequestAlreadySent".equals(e.getErrors().get(key))) {
						errorMessage = R.string.send_link_request_already_sent;
					}
					if ("RequestingDirectContact".equals(key) || "RequestingDirectContact".equals(e.getErrors().get(key))) {
						errorMessage = R.string.send_link_request_already_direct_contact;
					}
				}
			}
		} catch (final Exception e) {
			// Any other exception marks the request failed and leaves errorMessage at 0.
			failed = true;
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
		if (failed) {
			listener.onRequestFailed(contact, errorMessage);
		} else {
			listener.onRequestSucceeded(contact);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With quiet set no dialog is shown, although onComplete still calls dismissDialog.
		if (!quiet) {
			showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
		}
	}

}
