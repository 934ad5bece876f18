/*
 * Connects the view fields of a ViewHolderUser to the views of its inflated row, following
 * ButterKnife's Unbinder contract. The constructor sets every field and unbind clears them again,
 * and unbind may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamManagementFollowersAdapter$ViewHolderUser_ViewBinding implements Unbinder {
  private TeamManagementFollowersAdapter.ViewHolderUser target;

  public TeamManagementFollowersAdapter$ViewHolderUser_ViewBinding(TeamManagementFollowersAdapter.ViewHolderUser target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws IllegalStateException when the id is
    // absent from source, naming the quoted field in the message, and the typed form also checks
    // the view class.
    target.room_image = Utils.findRequiredViewAsType(source, R.id.room_image, "field 'room_image'", ImageView.class);
    target.room_image_badge = Utils.findRequiredViewAsType(source, R.id.room_image_badge, "field 'room_image_badge'", ImageView.class);
    target.room_name = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'room_name'", TextView.class);
    target.room_sub_title = Utils.findRequiredViewAsType(source, R.id.room_sub_title, "field 'room_sub_title'", TextView.class);
    target.room_desc = Utils.findRequiredViewAsType(source, R.id.room_desc, "field 'room_desc'", TextView.class);
    target.team_role = Utils.findRequiredViewAsType(source, R.id.team_role, "field 'team_role'", TextView.class);
    // The wrapper and the manage button are plain Views, so they are looked up with no type check.
    target.team_role_wrapper = Utils.findRequiredView(source, R.id.team_role_wrapper, "field 'team_role_wrapper'");
    target.manage_role = Utils.findRequiredView(source, R.id.manage_role, "field 'manage_role'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the views can still be
    // nulled on it; a second call finds null and throws.
    TeamManagementFollowersAdapter.ViewHolderUser target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.room_image = null;
    target.room_image_badge = null;
    target.room_name = null;
    target.room_sub_title = null;
    target.room_desc = null;
    target.team_role = null;
    target.team_role_wrapper = null;
    target.manage_role = null;
  }
}
