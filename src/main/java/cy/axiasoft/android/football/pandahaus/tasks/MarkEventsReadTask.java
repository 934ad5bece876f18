/*
 * Asks the server to mark the account's events as read and then notifies an EventReadListener. The
 * static markEventsRead issues one session request to the markRead endpoint on any given Session
 * and ignores failures, so it can also be called without the task. runInBackground calls it only
 * when markRead was passed as true. onSuccess then calls onMarked with the event field.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.graphics.Logger;

public class MarkEventsReadTask extends ApiTask {

	public MarkEventsReadTask(AbstractActivity activity, boolean markRead, EventReadListener listener) {
		super(activity);
		this.markRead = markRead;
		this.listener = listener;
	}

	private static final String TAG = MarkEventsReadTask.class.getSimpleName();

	private Notification3 event;
	private boolean markRead = false;
	private EventReadListener listener;

	public interface EventReadListener {
		void onMarked(Notification3 evt);
	}

	/**
	 * Returns nothing and swallows every exception, so callers cannot tell whether the events were
	 * marked.
	 */
	public static void markEventsRead(Session session) {
		StringBuilder markUrl = new StringBuilder();
		markUrl.append("account/events/markRead");

		try {
			session.getSessionObject(markUrl.toString(), false);
		} catch (Exception e) {
		}
	}

	@Override
	protected void runInBackground() {

		try {
			Session session = getService();

			// With markRead false the task makes no request but still reaches onSuccess and
			// onComplete.
			if (markRead) {
				markEventsRead(session);
			}

		} catch (Exception e) {
			Logger.logWarning(TAG, e.getMessage(), e);
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if (listener != null) {
			listener.onMarked(event);
		}

	}

	@Override
	protected void onPreExecute() {

	}
}
