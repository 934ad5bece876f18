/*
 * Pins or unpins a discussion thread on the server. After a successful change, it also unpins each
 * thread given through setThreads. Both steps post the same stayOnTop form to the thread's root,
 * which is its parent when it has one. success records only the main request's outcome, and
 * updatedThreads collects the other threads whose unpin succeeded; onSuccess passes both with the
 * thread to PinCallback. setThreads has to be called before the task starts to have any effect.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PinUnpinThreadTask extends ApiTask {
	private PinCallback callback;
	private Post2 thread;
	private List<Post2> threads;
	boolean success = false;
	boolean pin = true;
	/**
	 * Stays null when no other thread was unpinned, so the callback gets null rather than an empty
	 * list.
	 */
	private List<Post2> updatedThreads;

	public interface PinCallback {
		void onPinned(Post2 thread, boolean success, List<Post2> updatedThreads);
	}

	public PinUnpinThreadTask(AbstractActivity activity, Post2 thread, boolean pin, PinCallback callback) {
		super(activity);
		this.thread = thread;
		this.pin = pin;
		this.callback = callback;
	}

	@Override
	protected void runInBackground() {
		Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());

		if (currentUser != null && thread != null) {
			try {
				Long tid = thread.getId();
				Long rootThreadId;
				// A reply is pinned through its parent, and a parentId of 0 or less marks a root
				// thread. For example, thread 42 with parent 7 posts to intranet/threads/7.
				if (thread.getParentId() > 0) {
					// get top level thread id
					rootThreadId = thread.getParentId();
				}
				else {
					// we already have the root thread id
					rootThreadId = tid;
				}

				List<Pair<String,String>> nvps = new ArrayList<Pair<String, String>>();
				nvps.add(new Pair<String,String>("action", "stayOnTop"));
				nvps.add(new Pair<String,String>("pin", ""+pin));
				// The ts parameter changes on every call, so no two requests share a URL.
				JSONObject result = getService().postFormObject("intranet/threads/"+rootThreadId+"?ts="+System.nanoTime(), nvps, false);

				// optBoolean gives false when "success" is missing, which counts as a failed pin
				// change.
				success = result.optBoolean("success");
			}
			catch (Exception e) {
				Logger.logWarning("PinUnpinThreadTask", e.getMessage(), e);
				success = false;
			}

			if (success) {
				// The other threads are unpinned after any successful main request, whether pin
				// was true or false.
				if (threads != null) {
					// unpin the other threads
					for (Post2 t : threads) {
						try {
							Long tid = t.getId();
							Long rootThreadId;
							if (t.getParentId() > 0) {
								// get top level thread id
								rootThreadId = t.getParentId();
							}
							else {
								// we already have the root thread id
								rootThreadId = tid;
							}

							List<Pair<String,String>> nvps = new ArrayList<Pair<String, String>>();
							nvps.add(new Pair<String,String>("action", "stayOnTop"));
							nvps.add(new Pair<String,String>("pin", "false"));
							JSONObject r = getService().postFormObject("intranet/threads/"+rootThreadId+"?ts="+System.nanoTime(), nvps, false);
							// Only threads the server confirmed are reported back; failures are
							// logged and the loop continues with the next thread.
							if (r.optBoolean("success")) {
								// keep track of updated threads
								if (updatedThreads == null) updatedThreads = new ArrayList<Post2>();
								updatedThreads.add(t);
							}
						}
						catch (Exception e) {
							Logger.logWarning("PinUnpinThreadTask", e.getMessage(), e);
						}
					}
				}

			}
		}
		else {
			// A missing user or thread counts as failure, and the callback still fires with
			// success false.
			success = false;
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if (callback != null)
			callback.onPinned(thread, success, updatedThreads);
	}

	@Override
	protected void onPreExecute() {
		// The dialog title follows the pin flag.
		showLoadingDialog(pin ? R.string.pinning_title : R.string.unpinning_title, R.string.please_wait_message);
	}

	@Override
	protected void onServiceError() {

	}

	public void setThreads(List<Post2> threads) {
		this.threads = threads;
	}
}
