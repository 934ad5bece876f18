/*
 * Binds a two-sided row holder: each of the left and right sides gets a text, an image, an action
 * view and a wrapper, eight views in all, found by id on binding and nulled by unbind().
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderPostInNews_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderPostInNews target;

  public TeamForumPostsAdapter$ViewHolderPostInNews_ViewBinding(
      TeamForumPostsAdapter.ViewHolderPostInNews target, View source) {
    this.target = target;

    // Texts are checked as TextView and images as ImageView; actions and wrappers are stored as
    // plain View, so any view type fits them.
    target.left_text = Utils.findRequiredViewAsType(source, R.id.left_text, "field \'left_text\'", TextView.class);
    target.left_image = Utils.findRequiredViewAsType(source, R.id.left_image, "field \'left_image\'", ImageView.class);
    target.left_action = Utils.findRequiredView(source, R.id.left_action, "field \'left_action\'");
    target.right_text = Utils.findRequiredViewAsType(source, R.id.right_text, "field \'right_text\'", TextView.class);
    target.right_image = Utils.findRequiredViewAsType(source, R.id.right_image, "field \'right_image\'", ImageView.class);
    target.right_action = Utils.findRequiredView(source, R.id.right_action, "field \'right_action\'");
    // Wrappers are bound after both sides' content, so when several ids are missing, the first
    // missing one in this order is the one reported.
    target.left_wrapper = Utils.findRequiredView(source, R.id.left_wrapper, "field \'left_wrapper\'");
    target.right_wrapper = Utils.findRequiredView(source, R.id.right_wrapper, "field \'right_wrapper\'");
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderPostInNews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left_text = null;
    target.left_image = null;
    target.left_action = null;
    target.right_text = null;
    target.right_image = null;
    target.right_action = null;
    target.left_wrapper = null;
    target.right_wrapper = null;
  }
}
