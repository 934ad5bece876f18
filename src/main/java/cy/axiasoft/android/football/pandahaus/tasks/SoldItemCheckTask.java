/*
 * Marks a marketplace listing as sold on the server, then returns the item to a listener on
 * success or null on failure. The outcome is carried from runInBackground to onSuccess in the
 * failed flag.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SoldItemCheckTask extends ApiTask {
	public static interface SoldItemListener {
		public void onItemChecked(Post2 item);
	}

	private static final String TAG = SoldItemCheckTask.class.getSimpleName();

	private final SoldItemListener listener;
	private final Post2 item;
	private boolean silent;
	private boolean failed = false;

	public SoldItemCheckTask(AbstractActivity activity, Post2 item, SoldItemListener listener) {
		super(activity);
		this.listener = listener;
		this.item = item;
	}

	@Override
	protected void runInBackground() {
		// The item and its listing must not be null; the listing id addresses the request.
		Long itemId = item.getListing().getId();

		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		params.add(new Pair<String, String>("action", "sold"));

		try {
			JSONObject response = getService().postFormObject("intranet/marketplace/item/" + itemId, params, false);
			// Only an explicit unsuccessful answer counts as failure here; a null response leaves
			// failed false.
			failed  = response != null && !response.optBoolean("success");
		} catch (Exception e) {
			Logger.logWarning(TAG, "error", e);
			failed = true;
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if (listener == null)
			return;

		// Failure is signalled by passing null instead of the item.
		if (failed)
			listener.onItemChecked(null);
		else
			listener.onItemChecked(item);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (!silent)
			showLoadingDialog(0, R.string.please_wait_message);
	}
}
