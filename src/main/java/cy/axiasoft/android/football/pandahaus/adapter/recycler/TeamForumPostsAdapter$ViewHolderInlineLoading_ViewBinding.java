/*
 * Connects the inline loading row's views to its holder: the wrapper, the comment count text and
 * the open-thread view are found by id when bound and set back to null by unbind().
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderInlineLoading_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderInlineLoading target;

  public TeamForumPostsAdapter$ViewHolderInlineLoading_ViewBinding(
      TeamForumPostsAdapter.ViewHolderInlineLoading target, View source) {
    this.target = target;

    target.more_view_wrapper = Utils.findRequiredView(source, R.id.more_view_wrapper, "field \'more_view_wrapper\'");
    // Only comments_count is type-checked, as TextView; the other two are kept as plain View.
    target.comments_count = Utils.findRequiredViewAsType(source, R.id.comments_count, "field \'comments_count\'", TextView.class);
    target.open_thread = Utils.findRequiredView(source, R.id.open_thread, "field \'open_thread\'");
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderInlineLoading target = this.target;
    // A second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.more_view_wrapper = null;
    target.comments_count = null;
    target.open_thread = null;
  }
}
