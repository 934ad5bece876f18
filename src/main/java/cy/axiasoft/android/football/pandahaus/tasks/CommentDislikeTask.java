/*
 * Sends a dislike for a comment, or its undo, to the intranet messages endpoint and reports the
 * outcome to a LikeMessageTask listener. runInBackground chooses the request by the undo flag and
 * sets succeeded from the response's success field. A plain dislike that succeeds also reloads the
 * thread and replaces comment with the parsed copy, keeping the original room. onSuccess reads
 * succeeded and comment, passing the comment on success and null otherwise.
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

/**
 *
 * AsyncTask for updating a message like/dislike activity.
 */
public class CommentDislikeTask extends ApiTask {
   private Post2 comment;
   private LikeMessageTask.OnMessageLikedListener listener;
   /**
    * Stays false unless the server answers success true, so an early return or a caught exception
    * reports as failure.
    */
   boolean       succeeded = false;
   boolean  flagged = false;
   boolean  undo = false;

   public CommentDislikeTask(AbstractActivity context, Post2 comment, LikeMessageTask.OnMessageLikedListener listener, boolean flagged) {
      this(context, comment, false, listener, flagged);
   }

   public CommentDislikeTask(AbstractActivity context, Post2 comment, boolean undo, LikeMessageTask.OnMessageLikedListener listener, boolean flagged) {
      super(context);
      this.comment = comment;
      this.listener = listener;
      this.flagged = flagged;
      this.undo = undo;
   }

   @Override
   protected void onPreExecute() {

   }

   @Override
   protected void runInBackground() {
      // Without a signed-in user no request is sent and succeeded stays false.
      if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
         return;
      }
      // The undo path targets the comment's own id, never the parent, and leaves comment
      // unchanged, so on success the listener gets the same object back.
      if(undo) {
         try {
            Long targetId = comment.getId();
            comment.getRoom();
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", "dislikeComment"));
            JSONObject response = getService().postFormObject("intranet/messages/" + targetId, params, false);
            succeeded = response.optBoolean("success", false);
         }catch (Exception ex) {

         }

      } else {
         try {
            Long targetId = comment.getId();
            // comment is root message itself if there's not link to parent.
            if(comment.getOriginalId() != null) {
               // comment has link to parent message, then target parent
               targetId = comment.getOriginalId();
            }
            // The room is captured before the request because the reloaded post is built from JSON
            // and only gets the room back through setRoom below.
            Room sourceRoom = comment.getRoom();
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("action", "dislike"));
            JSONObject response = getService().postFormObject("intranet/messages/" + targetId, params, false);
            succeeded = response.optBoolean("success", false);
            if (succeeded) {
               // When getDiscussionId() is positive, the thread is reloaded by that id instead of by the id
               // that was disliked.
               if(comment.getDiscussionId() > 0) {
                  targetId = Long.valueOf(comment.getDiscussionId());
               }

               // For example, a reply with originalId 12 and discussionId 0 is disliked on message
               // 12 and thread 12 is reloaded; with discussionId 40, thread 40 is reloaded
               // instead.
               JSONObject messageJson = getService().getSessionObject("intranet/thread/" + targetId + "?convertMessageToHTML=false&onlyPointsSummary=true&viewMode=l", false);
               comment = CoreEntityFactory.parseBlogPost(messageJson);
               comment.setRoom(sourceRoom);
            }
         } catch (Exception ex) {
         }
      }

   }

   @Override
   protected void onComplete() {

   }

   @Override
   protected void onNetworkError() {

   }


   @Override
   protected void onSuccess() {
      if(succeeded) {
         // The listener is called in both branches, so it must not be null.
         listener.onMessageLiked(comment);
      } else {
         listener.onMessageLiked(null);
      }
   }
}
