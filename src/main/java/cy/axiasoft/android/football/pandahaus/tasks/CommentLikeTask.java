/*
 * Changes the user's reaction to a message or comment and passes the refreshed message, or null on
 * failure, to a callback. Each run first posts an un-dislike action to the message URL and, when
 * like is set, a second like action. The dislike flag picks the comment actions and skips any
 * refresh. The other branch may target the original id and, on success, reloads the thread summary
 * to replace message. success holds the result of the last post and is the only thing onSuccess
 * checks.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentLikeTask extends ApiTask {
    private Post2 message;
    boolean success = false;

    boolean reply = false;

    boolean like = false;

    boolean dislike = false;

    private LikeMessageTask.OnMessageLikedListener callback;

    /**
     * pDislike comes before the callback in this signature. The shorter constructor below passes
     * false for it.
     */
    public CommentLikeTask(AbstractActivity pActivity, Post2 pMessage, boolean pDislike, LikeMessageTask.OnMessageLikedListener pCallback, boolean pReply, boolean pLike) {
        super(pActivity);
        this.message = pMessage;
        callback = pCallback;
        reply = pReply;
        like = pLike;
        dislike = pDislike;
    }

    public CommentLikeTask(AbstractActivity pActivity, Post2 pMessage, LikeMessageTask.OnMessageLikedListener pCallback, boolean pReply, boolean pLike) {
        this(pActivity, pMessage, false, pCallback, pReply, pLike);
    }

    @Override
    protected void runInBackground() {
        // With no current user nothing is posted and success stays false, so the callback receives
        // null.
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
            return;
        }
        try {
            if (dislike) {
                Long id = message.getId();
                message.getRoom();
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("action", "undislikeComment"));
                JSONObject result = getService().postFormObject("intranet/messages/" + id, params, false);
                // When a like post follows, it overwrites success, so only the last call decides
                // the outcome.
                success = result.optBoolean("success", false);
                if (like) {
                    params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", "likeComment"));
                    result = getService().postFormObject("intranet/messages/" + id, params, false);
                    success = result.optBoolean("success", false);
                }
            } else {
                Long id = message.getId();
                // When getOriginalId is set, the reaction goes to that id instead of the message's
                // own id.
                if (message.getOriginalId() != null) {
                    id = message.getOriginalId();

                }
                // The room is read before message is replaced below, so the parsed post can be
                // given the same room as the one it replaces.
                Room group = message.getRoom();
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("action", "undislike"));
                JSONObject result = getService().postFormObject("intranet/messages/" + id, params, false);
                success = result.optBoolean("success", false);
                if (like) {
                    params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("action", "like"));
                    result = getService().postFormObject("intranet/messages/" + id, params, false);
                    success = result.optBoolean("success", false);
                }

                if (success) {
                    JSONObject j = null;
                    // A positive discussion id replaces the id used for the reload. For example,
                    // original id 7 with discussion id 3 posts to messages/7 and reloads thread/3.
                    if (message.getDiscussionId() > 0L) {
                        id = message.getDiscussionId();
                    }
                    // An exception from this reload or its parsing is caught below with success
                    // already true. The callback then receives the message as it was before the
                    // reload.
                    j = getService().getSessionObject("intranet/thread/" + id + "?convertMessageToHTML=false&onlyPointsSummary=true&viewMode=l", false);
                    message = CoreEntityFactory.parseBlogPost(j);
                    message.setRoom(group);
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
        if (success) {
            callback.onMessageLiked(message);
        } else {
            callback.onMessageLiked(null);
        }
    }

    @Override
    protected void onPreExecute() {

    }

}
