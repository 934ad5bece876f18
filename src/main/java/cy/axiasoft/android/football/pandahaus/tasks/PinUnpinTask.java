/*
 * Posts a read mark with scope stayOnTop to the message mark endpoint and reports whether the
 * server accepted it. runInBackground stores the outcome in success, and onSuccess passes the
 * message and that flag to the listener. A loading dialog is shown before the request and
 * dismissed in onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PinUnpinTask extends ApiTask {

	private Post2 message;
	private PinCallback listener;
	boolean success = false;

	public interface PinCallback {
		void onPinResult(Post2 message, boolean success);
	}

	public PinUnpinTask(final AbstractActivity activity, final Post2 message, final PinCallback listener) {
		super(activity);
		this.message = message;
		this.listener = listener;
	}

	@Override
	protected void runInBackground() {
		// With no signed-in user, or with no message, no request is made and the listener later
		// receives false.
		if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
			success = false;
			return;
		}
		if (message == null) {
			success = false;
			return;
		}
		String url = null;
		try {
			Long itemId = message.getId();
			// The mark targets the work item when its id is positive, and otherwise the message's
			// own id.
			Long originId = message.getWorkItemId() > 0l ? Long.valueOf(message.getWorkItemId()) : itemId;
			final List<Pair<String, String>> arguments = new ArrayList<Pair<String, String>>();
			arguments.add(new Pair<String, String>("type", "read"));
			arguments.add(new Pair<String, String>("scope", "stayOnTop"));
			// The nanoTime query parameter makes each request URL distinct.
			url = "intranet/messages/mark/" + originId + "?ts=" + System.nanoTime();
			final JSONObject results = getService().postFormObject(url, arguments, false);
			// A missing "success" key reads as false.
			success = results.optBoolean("success");
		} catch (final Exception e) {
			Logger.logWarning("PinUnpinThreadTask", e.getMessage(), e);
			success = false;
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onServiceError() {
	}

	@Override
	protected void onSuccess() {
		if (listener != null) {
			listener.onPinResult(message, success);
		}
	}

	@Override
	protected void onPreExecute() {
		showLoadingDialog(R.string.unpinning_title, R.string.please_wait_message);
	}

}
