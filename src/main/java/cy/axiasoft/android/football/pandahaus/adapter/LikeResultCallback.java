package cy.axiasoft.android.football.pandahaus.adapter;

import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.r360.core.model.Post2;

/**
 * Handles the like result for the post of its LikeAnimationListener.
 */
class LikeResultCallback implements LikeMessageTask.OnMessageLikedListener {

    final LikeAnimationListener parent;

    LikeResultCallback(LikeAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void onMessageLiked(Post2 message) {
        // A null result leaves the adapter unchanged. Otherwise the result takes the liked state the
        // post holds for the parent's contact before the thread is updated.
        if (message != null){
            message.setLiked(parent.post.isLikedBy(parent.contact));
            parent.adapter.updateThread(message);
        }
    }
}
