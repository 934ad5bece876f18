/*
 * Connects the nine fields of the VHForumItemPending holder to views under its row, covering the
 * title, media thumbnail, posting text and retry controls, and nulls them on unbind. All nine
 * lookups are required, so construction fails unless the row layout contains every id.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$VHForumItemPending_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.VHForumItemPending target;

  public TeamForumPostsAdapter$VHForumItemPending_ViewBinding(TeamForumPostsAdapter.VHForumItemPending target,
      View source) {
    this.target = target;

    // Unlike in VHForumItemNew's binding, media_points_wrapper is bound here as a plain View with
    // no type check.
    target.media_points_wrapper = Utils.findRequiredView(source, R.id.media_points_wrapper, "field 'media_points_wrapper'");
    target.media_thumbnail = Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
    target.posting = Utils.findRequiredViewAsType(source, R.id.posting, "field 'posting'", TextView.class);
    // post_retry_progress must be a ProgressBar and post_retry_post a TextView, or the typed
    // lookup fails with the field name.
    target.post_retry_progress = Utils.findRequiredViewAsType(source, R.id.post_retry_progress, "field 'post_retry_progress'", ProgressBar.class);
    target.post_retry_post = Utils.findRequiredViewAsType(source, R.id.post_retry_post, "field 'post_retry_post'", TextView.class);
    target.retry_wrapper = Utils.findRequiredView(source, R.id.retry_wrapper, "field 'retry_wrapper'");
    target.speech_bubble = Utils.findRequiredView(source, R.id.speech_bubble, "field 'speech_bubble'");
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.VHForumItemPending target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so that a repeated unbind is rejected by the check above.
    this.target = null;

    target.media_points_wrapper = null;
    target.media_thumbnail = null;
    target.play_icon = null;
    target.threadTitle = null;
    target.posting = null;
    target.post_retry_progress = null;
    target.post_retry_post = null;
    target.retry_wrapper = null;
    target.speech_bubble = null;
  }
}
