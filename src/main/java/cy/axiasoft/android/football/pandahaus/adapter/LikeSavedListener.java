/*
 * Receives the saved post from LikeMessageTask and refreshes its row. The liked flag comes from
 * hasLikesOrComments on the locally updated post for the captured contact, not from the returned
 * post. A null result changes nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.r360.core.model.Post2;

class LikeSavedListener implements LikeMessageTask.OnMessageLikedListener {
    final LikeAnimationEndListener likeAnimationEndListener;

    LikeSavedListener(LikeAnimationEndListener likeAnimationEndListener) {
        this.likeAnimationEndListener = likeAnimationEndListener;
    }

    @Override
    public void onMessageLiked(Post2 post) {
        if (post != null) {
            post.setLiked(likeAnimationEndListener.post.hasLikesOrComments(likeAnimationEndListener.contact));
            likeAnimationEndListener.adapter.refreshItem(post);
        }
    }
}
