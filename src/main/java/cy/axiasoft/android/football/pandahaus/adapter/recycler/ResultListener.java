/*
 * Handles the LikeMessageTask result: a non-null post gets its liked flag from the locally updated
 * post and goes to the adapter's replaceItem; a null result leaves the local liked state as it is.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.r360.core.model.Post2;

class ResultListener implements LikeMessageTask.OnMessageLikedListener {
    final LikeAnimationEndListener outer;

    ResultListener(LikeAnimationEndListener listener) {
        this.outer = listener;
    }

    @Override
    public void onMessageLiked(Post2 result) {
        if (result != null) {
            result.setLiked(this.outer.post.hasLikesOrComments(this.outer.contact));
            this.outer.adapter.replaceItem(result);
        }
    }
}
