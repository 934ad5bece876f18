/*
 * Sends a like for a message or a comment to the intranet messages endpoint and reports the
 * outcome to a listener. runInBackground sets liked. For a liked message it also replaces the
 * message field with a freshly fetched copy. onSuccess then passes that message, or null while
 * liked is still false. No loading dialog is shown, and the completion and service-error hooks do
 * nothing.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LikeMessageTask extends ApiTask {
	private Post2 message;
	private OnMessageLikedListener listener;
	/**
	 * Stays false when no user is signed in, when the server does not report success, or when any
	 * exception is thrown; onSuccess then reports null.
	 */
	boolean liked = false;
	boolean silent = false;
	boolean isComment = false;

	public LikeMessageTask(AbstractActivity activity, Post2 message, OnMessageLikedListener listener, boolean silent) {
		this(activity, message, false, listener, silent);
	}

	public LikeMessageTask(AbstractActivity activity, Post2 message, boolean isComment, OnMessageLikedListener listener, boolean silent) {
		super(activity);
		this.message = message;
		this.listener = listener;
		this.silent = silent;
		this.isComment = isComment;
	}

	@Override
	protected void runInBackground() {
		if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) { // no signed-in user
			return;
		}

		try {
			// A comment is liked by its own id with action likeComment and is not refetched, so
			// the listener gets the same object it was given.
			if (isComment) {
				Long msgId = message.getId();
				Entity room = message.getRoom();
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				final Pair<String, String> action = new Pair<String, String>("action", "likeComment");
				params.add(action);
				JSONObject result = getService().postFormObject("intranet/messages/" + msgId, params, false);
				if (result.optBoolean("success", false)) {
					liked = true;
					// Writes null under the key GK plus the room id, for example GK42 for room 42,
					// which resets whatever was held for that room.
					R360Application.setHawkObject("GK" + room.getId().toString(), null);
				}
			} else {
				Long messageId = message.getId();
				// A reply is liked through its parent, so a message with parent 10 posts the like
				// to intranet/messages/10.
				if (message.getParentId() != null) {
					messageId = message.getParentId();
				}
				Room room = message.getRoom();
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				final Pair<String, String> action = new Pair<String, String>("action", "like");
				params.add(action);
				JSONObject result = getService().postFormObject("intranet/messages/" + messageId, params, false);
				if (result.optBoolean("success", false)) {
					liked = true;
					R360Application.setHawkObject("GK" + room.getId().toString(), null);
					/*
					 * Fetch the message again so it reflects the new like.
					 */
					Long refetchId = messageId;
					// The refetch reads the whole discussion when a discussion id above zero
					// exists, and otherwise the liked message id. The parsed post then gets the
					// original room set on it.
					if (message.getDiscussionId() > 0) {
						refetchId = message.getDiscussionId();
					}
					JSONObject postJson = getService().getSessionObject("intranet/thread/" + refetchId + "?convertMessageToHTML=false&onlyPointsSummary=true&viewMode=l", false);
					this.message = CoreEntityFactory.parseBlogPost(postJson);
					this.message.setRoom(room);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onServiceError() {

	}

	@Override
	protected void onComplete() {

	}

	@Override
	protected void onSuccess() {
		if (liked) {
			listener.onMessageLiked(message);
		} else {
			listener.onMessageLiked(null);
		}
	}

	@Override
	protected void onPreExecute() {
	}

	public interface OnMessageLikedListener {
		public void onMessageLiked(Post2 message);
	}
}
