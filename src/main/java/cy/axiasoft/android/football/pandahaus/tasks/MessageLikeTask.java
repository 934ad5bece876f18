/*
 * Removes or changes a user's reaction on a message and reports the message, possibly refreshed,
 * to a listener. Without a current user, runInBackground sends nothing. Otherwise it posts one
 * action to the message endpoint, plus a second dislike action when setDislike(true) was called;
 * liked holds the success of the last post. After a success it clears a cached object keyed by the
 * room id. In the non-unlike branch it also reloads the thread and replaces message with the
 * parsed post. onSuccess passes message when liked is true and null otherwise, and every exception
 * in the background step is swallowed.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageLikeTask extends ApiTask {

    private LikeMessageTask.OnMessageLikedListener listener;
    private Post2 message;
    /**
     * True only when the last post made in runInBackground reported success.
     */
    boolean liked = false;
    boolean checked = false;
    /**
     * When true, a second request with a dislike action follows the first; set through setDislike
     * before execution.
     */
    boolean disliked = false;
    /**
     * Chooses between the comment actions sent to the message's own id and the unlike/dislike
     * actions sent to the thread root.
     */
    boolean unlike = false;

    public MessageLikeTask(AbstractActivity activity, Post2 message, boolean unlike, LikeMessageTask.OnMessageLikedListener l, boolean checked) {
        super(activity);
        this.message = message;
        this.listener = l;
        this.checked = checked;
        this.unlike = unlike;
    }

    @Override
    protected void runInBackground() {
        // With no current user, liked stays false, so the listener receives null.
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
            return;
        }

        if (this.unlike) {
            try {
                Long messageId = message.getId();
                Entity cloud = message.getRoom();

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("action", "unlikeComment"));

                Session s = this.getService();

                JSONObject responseJSON = s.postFormObject("intranet/messages/" + messageId, params, false);

                // Both requests go to the same endpoint. A failed second request leaves liked
                // false even if the first one succeeded.
                liked = responseJSON.optBoolean("success", false);

                if (disliked) {
                    params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", "dislikeComment"));

                    responseJSON = s.postFormObject("intranet/messages/" + messageId, params, false);

                    liked = responseJSON.optBoolean("success", false);
                }

                if (liked) {
                    // The cache entry is keyed "GK" plus the room id and is cleared only after a
                    // successful post.
                    R360Application.setHawkObject("GK" + cloud.getId().toString(), null);
                }
            } catch (Exception e) {

            }

        } else {
            try {
                Long messageId = message.getId();
                // send the like to the root of the thread if message not root
                if (message.getRootId() != null) {
                    messageId = message.getRootId();
                }

                Room cloud = message.getRoom();

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("action", "unlike"));

                Session s = this.getService();

                JSONObject responseJSON = s.postFormObject("intranet/messages/" + messageId, params, false);

                liked = responseJSON.optBoolean("success", false);

                if (disliked) {
                    params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", "dislike"));

                    responseJSON = s.postFormObject("intranet/messages/" + messageId, params, false);

                    liked = responseJSON.optBoolean("success", false);
                }

                if (liked) {

                    R360Application.setHawkObject("GK" + cloud.getId().toString(), null);

                    Long rootId = messageId;

                    // The thread reload uses the discussion id when it is positive, and otherwise
                    // the id the action was sent to. Example: message 42 with root 10 and
                    // discussion id 0 reloads thread 10.
                    if (message.getDiscussionId() > 0) {
                        rootId = message.getDiscussionId();
                    }
                    String threadQuery = "convertMessageToHTML=false&onlyPointsSummary=true";
                    threadQuery += "&viewMode=l";
                    // Asks only for a points summary without HTML conversion. The parsed post
                    // replaces message and gets the original room set on it.
                    JSONObject threadJSON = s.getSessionObject("intranet/thread/" + rootId + "?" + threadQuery, false);
                    Post2 parsedPost = CoreEntityFactory.parseBlogPost(threadJSON);
                    // If the reload throws, liked is already true, so the listener still gets the
                    // message as it was before the reload.
                    message = parsedPost;
                    parsedPost.setRoom(cloud);
                }

            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onComplete() {

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onSuccess() {
        if (liked) {
            // The listener must be non-null, since it is called here without a check.
            this.listener.onMessageLiked(message);
        } else {
            this.listener.onMessageLiked(null);
        }
    }

    @Override
    protected void onPreExecute() {

    }

    public void setDislike(boolean b) {
        this.disliked = b;
    }

    /**
     * Callers mark background likes as silent. This task shows no dialog either way (see
     * onPreExecute), so the flag is only kept.
     */
    boolean silent = false;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Convenience constructor for the non-unlike path.
     */
    public MessageLikeTask(AbstractActivity activity, Post2 message, LikeMessageTask.OnMessageLikedListener l, boolean checked) {
        this(activity, message, false, l, checked);
    }
}
