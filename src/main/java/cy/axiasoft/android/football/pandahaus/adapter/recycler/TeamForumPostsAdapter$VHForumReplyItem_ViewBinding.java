/*
 * Binds three views of a VHForumReplyItem row into its holder and nulls them on unbind; calling
 * unbind twice throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$VHForumReplyItem_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.VHForumReplyItem target;

  public TeamForumPostsAdapter$VHForumReplyItem_ViewBinding(TeamForumPostsAdapter.VHForumReplyItem target,
      View source) {
    this.target = target;

    // next_reply is an untyped View, while thread_title and number must both be TextViews. A
    // missing id or a wrong type fails binding with the field's name.
    target.next_reply = Utils.findRequiredView(source, R.id.next_reply, "field 'next_reply'");
    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.VHForumReplyItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next_reply = null;
    target.threadTitle = null;
    target.number = null;
  }
}
