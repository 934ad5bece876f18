/*
 * Binds the three views of a ViewHolderForumPostDismissable row (a message, a dismiss control and
 * a got-it button) and clears them on unbind. A repeated unbind throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderForumPostDismissable_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderForumPostDismissable target;

  public TeamForumPostsAdapter$ViewHolderForumPostDismissable_ViewBinding(TeamForumPostsAdapter.ViewHolderForumPostDismissable target,
      View source) {
    this.target = target;

    // Uses the same id_message, id_dismiss and button_gotit ids as ViewHolderDismissable, but has
    // no optional message lines, no count and no back view.
    target.message = Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
    target.dismiss = Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
    target.gotIt = Utils.findRequiredViewAsType(source, R.id.button_gotit, "field 'gotIt'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderForumPostDismissable target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.dismiss = null;
    target.gotIt = null;
  }
}
