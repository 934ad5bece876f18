package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.List;

/**
 * Sending of support-conversation messages. Only its listener type is named by the code: the
 * conversation adapter implements it to follow the pages it loads, the likes it asks for and the
 * messages it queues and sends.
 */
public class SendMessageTask {

    public interface MessagesListener {
        void onLoaded(Pair<Boolean, List<Post2>> result, int page, int pageSize);

        void onEmpty();

        void onLikeRequested(Post2 post, View view, boolean animate);

        void onError();

        void onMessageQueued(PostDraft entry);

        void onMessageSent(boolean success, PostDraft entry);

        void onPostUpdated(Post2 post, Post2 newPost);
    }
}
