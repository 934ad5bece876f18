/*
 * Posts a points award for a thread message in the background and reports the outcome to a
 * listener. The constructor takes the thread and a number of seconds. runInBackground posts the
 * award only when a current user exists and seconds is positive, and records success in awarded.
 * On success it reloads the thread's points summary into thread. onSuccess then hands that thread
 * to the listener, or null when nothing was awarded, and onComplete dismisses the dialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AwardPointsTask extends ApiTask {

	private Post2 thread;
	int seconds;
	/**
	 * awarded is written on the background thread and read later by onSuccess. silent suppresses
	 * the loading dialog in onPreExecute.
	 */
	boolean awarded = false, silent = false;
	public AwardPointsTask(AbstractActivity activity, Post2 thread, int seconds, OnPointsAwardedListener listener) {
		super(activity);
		this.thread = thread;
		this.listener = listener;
		this.seconds = seconds;
	}

	@Override
	protected void onServiceError() {

	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if(awarded) {
			listener.onPointsAwarded(thread);
		} else {
			listener.onPointsAwarded(null);
		}
	}

	@Override
	protected void onPreExecute() {
		if(!silent) {
			showLoadingDialog(R.string.giving_points, R.string.please_wait_message);
		}
	}

	public interface OnPointsAwardedListener {
		public void onPointsAwarded(Post2 thread);
	}
	private OnPointsAwardedListener listener;
	
	@Override
	protected void runInBackground() {

		if (AppPreferences.getCurrentUserFromContext(getActivity()) != null && seconds > 0) {
			try {
				Long threadId = thread.getId();
				// Points go to the parent message when the post has one; otherwise the thread id
				// itself is used. For a reply with id 42 and parent 7, the request goes to
				// intranet/messages/7.
				Long messageId = threadId;
				if (thread.getParentId() != null) {
					messageId = thread.getParentId();
				}

				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<>("action", "awardPoints"));
				params.add(new Pair<>("timeSeconds", "" + seconds));

				JSONObject result = getService().postFormObject("intranet/messages/" + messageId, params, false);
				// A missing or false success flag leaves awarded false, so the listener later
				// receives null.
				awarded = result.optBoolean("success", false);
				// reload post, if it was successful...
				if (awarded) {
					result = getService().getSessionObject("intranet/thread/" + thread.getId() + "?convertMessageToHTML=false&onlyPointsSummary=true&viewMode=l", false);
					// thread is replaced by the freshly parsed post, so the listener receives the
					// updated points summary rather than the object passed to the constructor.
					thread = CoreEntityFactory.parseBlogPost(result);
				}

			} catch (Exception ex) {
				if (ex instanceof ServiceException) {
					ServiceException se = (ServiceException) ex;
					if (se.getErrors() != null && se.getErrors().containsKey("exception")) {
						String errorMsg = se.getErrors().get("exception");
						// This server error is taken as success because the points are already in
						// place. awarded is set and the listener gets the thread without a reload,
						// while any other failure leaves awarded false.
						if ("Cannot decrease already awarded points".equalsIgnoreCase(errorMsg)) {
							awarded = true;
						}
					}
				}
			}
		}
	}

}
