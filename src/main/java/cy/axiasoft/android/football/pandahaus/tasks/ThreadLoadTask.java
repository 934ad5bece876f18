/*
 * Loads a discussion thread, and optionally the room that contains it, from the server and hands
 * both to a listener. runInBackground calls one of two thread endpoints: one that also returns the
 * most recent comment and takes a likes flag, or the plain thread URL. setDetailed adds a suffix
 * to the view mode in either case. If a positive postId was given, the room is fetched through
 * GroupFetchTask and replaces the one passed in. Errors are only printed, so the listener can
 * receive a null thread or the original room.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import org.json.JSONObject;

public class ThreadLoadTask extends ApiTask {

	public interface ThreadLoadListener {
		public void onThreadLoaded(Post2 thread, Room post);
	}

	private Long threadId;
	private ThreadLoadListener listener;
	private Post2 thread;
	Long postId;
	/**
	 * By default the loading dialog is shown, likes are left out and the plain view mode is used;
	 * recentComments comes from the constructor.
	 */
	boolean quiet = false, recentComments, withoutLikes = true, detailed = false;
	Room post;


	public ThreadLoadTask(AbstractActivity activity, Long threadId, Long postId, Room streamPost, ThreadLoadListener listener) {
		// The short constructor uses the plain thread endpoint, since recentComments is false.
		this(activity, false, threadId, postId, streamPost, listener);
	}


	public ThreadLoadTask(AbstractActivity activity, boolean recentComments, Long threadId, Long postId, Room streamPost, ThreadLoadListener listener) {
		super(activity);
		this.listener = listener;
		this.threadId = threadId;
		this.postId = postId;
		this.post = streamPost;
		this.recentComments = recentComments;
	}


	@Override
	protected void runInBackground() {
		try {
			Session s = ApiClientHolder.getClient(getActivity());
			// With a null or non-positive postId, the room passed to the constructor is kept as it
			// is.
			if(postId != null && postId > 0L) {
				post = GroupFetchTask.fetchGroup(s, postId);
			}
			if(recentComments) {
				// detailed appends "e" to the view mode in both branches, so the plain one turns
				// "lu" into "lue".
				String viewMode = "ftorhlu" + (detailed ? "e" : "");
				// withoutLikes is sent as "true" or "false" only on this endpoint.
				JSONObject result = s.getSessionObject("intranet/thread/" + threadId + "/withMostRecentComment?onlyPointsSummary=true&viewMode=" + viewMode + "&convertMessageToHTML=false&withoutLikes=" + withoutLikes, false);
				if(result != null) {
					thread = CoreEntityFactory.parseBlogPost(result);
				}
			}
			else {
				String viewMode = "lu" + (detailed ? "e" : "");
				JSONObject result = s.getSessionObject("intranet/thread/" + threadId + "?onlyPointsSummary=true&viewMode=" + viewMode + "&convertMessageToHTML=false", false);
				if(result != null) {
					thread = CoreEntityFactory.parseBlogPost(result);
				}
			}
		} catch (AuthenticationException e) {
			// Both catches only print the trace; if the failure comes before parsing, thread stays
			// null and onSuccess still passes it on.
			e.printStackTrace();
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
		if(listener != null) {
			listener.onThreadLoaded(thread, post);
		}
	}


	@Override
	protected void onPreExecute() {
		if (!quiet) {
			showLoadingDialog(0, R.string.loading_message);
		}
	}


	/**
	 * These setters must be called before the task starts, because onPreExecute and
	 * runInBackground read the flags.
	 */
	public void setDetailed(boolean detailed) {
		this.detailed = detailed;
	}


	public void setQuiet(boolean quiet) {
		this.quiet = quiet;
	}

	/**
	 * The thread is always loaded from the server, so a forced refresh is what every run does;
	 * the flag is only kept.
	 */
	boolean forceRefresh = false;

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}


	public void setWithoutLikes(boolean withoutLikes) {
		this.withoutLikes = withoutLikes;
	}

	/**
	 * Marks a load opened from a notification; the same thread is loaded either way, the flag is
	 * only kept.
	 */
	boolean fromNotification = false;

	public void setFromNotification(boolean fromNotification) {
		this.fromNotification = fromNotification;
	}

}
