/*
 * Fills the view fields of a VHForumItemPending holder from its inflated row, and clears them on
 * unbind. The constructor resolves each required id under the source view. unbind may run only
 * once: it nulls the stored holder first, then every field it set.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BuySellPostsAdapter$VHForumItemPending_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind; a null here means the bindings are
   * already released.
   */
  private BuySellPostsAdapter.VHForumItemPending target;

  public BuySellPostsAdapter$VHForumItemPending_ViewBinding(BuySellPostsAdapter.VHForumItemPending target,
      View source) {
    this.target = target;

    // Each required lookup fails with an error quoting the field description if the pending-post
    // layout has no view with this id.
    target.media_thumbnail = Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.media_thumbnail_wrapper = Utils.findRequiredView(source, R.id.media_thumbnail_wrapper, "field 'media_thumbnail_wrapper'");
    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
    target.posting = Utils.findRequiredViewAsType(source, R.id.posting, "field 'posting'", TextView.class);
    // The progress bar and the retry text are swapped by the holder's bind, depending on whether
    // the draft's stage is the failure stage.
    target.post_retry_progress = Utils.findRequiredViewAsType(source, R.id.post_retry_progress, "field 'post_retry_progress'", ProgressBar.class);
    target.post_retry_post = Utils.findRequiredViewAsType(source, R.id.post_retry_post, "field 'post_retry_post'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BuySellPostsAdapter.VHForumItemPending target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call throws at the guard instead of touching a holder
    // that was already released.
    this.target = null;

    target.media_thumbnail = null;
    target.play_icon = null;
    target.media_thumbnail_wrapper = null;
    target.threadTitle = null;
    target.posting = null;
    target.post_retry_progress = null;
    target.post_retry_post = null;
  }
}
