/*
 * Takes the post returned by the like task and puts it into the adapter in place of the shown one.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.r360.core.model.Post2;

class LikeResultListener implements LikeMessageTask.OnMessageLikedListener {
  final LikeAnimationListener animationListener;

  LikeResultListener(LikeAnimationListener animationListener) {
    this.animationListener = animationListener;
  }

  @Override
  public void onMessageLiked(Post2 post) {
    // On a null result nothing changes, so the locally set like stays visible.
    if (post != null) {
      // The liked flag comes from the original post's isLikedBy for the animation's contact, not
      // from the returned post.
      post.setLiked(this.animationListener.post.isLikedBy(this.animationListener.contact));
      this.animationListener.adapter.replaceItem(post);
    }
  }
}
