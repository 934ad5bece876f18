/*
 * Marks the messages of each given room as read on the server, sending one POST per room with the
 * shared scope value. A failed or throwing request sets failed but the loop carries on with the
 * remaining rooms. onSuccess shows the outcome unless silent and calls the listener only when no
 * request failed.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Log;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MarkMessagesReadTask extends ApiTask {

	public interface MarkReadListener {
		public void onMarkedRead();
	}

	private final static String TAG = MarkMessagesReadTask.class.getSimpleName();
	private final List<Room> threads;
	/**
	 * The constructor always overwrites this default with the scope it is given.
	 */
	private MarkAllReadTask.MarkReadScope scope = MarkAllReadTask.MarkReadScope.all;
	private MarkReadListener listener = null;
	private boolean failed = false;
    private boolean silent=false;

	public MarkMessagesReadTask(AbstractActivity activity, List<Room> messages, MarkAllReadTask.MarkReadScope scope, MarkReadListener listener) {
		super(activity);
		this.threads = messages;
		this.scope = scope;
		this.listener = listener;
	}

	@Override
	protected void runInBackground() {
		for (Room message : threads) {
			// The log line tolerates a null room, but the getId call inside the try then throws
			// and marks the run as failed.
			Log.d(TAG, "Mark all messaes read in cloud=" + (message != null ? message.getId() : ""));
			List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
			params.add(new Pair<>("type", "read"));
			params.add(new Pair<>("scope", scope.toString()));

			try {
				Long id = message.getId();
				// Rooms with a null or non-positive id are skipped without counting as a failure.
				// Example: ids 5, null and 0 give one request, to mark/5, and a success if that
				// reply says so.
				if (id != null && id > 0) {
					JSONObject result = getService().postFormObject("intranet/messages/mark/" + id, params, false);
					// A null reply or one without "success" throws and is caught below as a
					// failure.
					if (!result.getBoolean("success")) {
						failed = true;
					}
				}
			} catch (Exception e) {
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
		if (failed) {
		    if(!silent)
		        ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.mark_read_failure);
		}
		else {
		    if(!silent)
		        ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.clouds_mark_read_sucess);
			// The listener is notified only when every request succeeded.
			if(listener!=null) {
				listener.onMarkedRead();
			}
		}
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    if(!silent) {
	        showLoadingDialog(R.string.mark_read_progress_title, R.string.please_wait_message);
	    }
	}

	/**
	 * Must be called before the task starts, because onPreExecute reads the flag to decide on the
	 * dialog.
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}
}
