/*
 * Fills the member row holder's image, badge, text and country fields from the row view by id,
 * using butterknife's required lookups. A layout missing any of these ids therefore fails when the
 * holder is created, not later in onBind. unbind drops the target first, then nulls every field,
 * and throws if called a second time.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RoomDetailsAdapter$ViewHolderGroupMember_ViewBinding implements Unbinder {
  private RoomDetailsAdapter.ViewHolderGroupMember target;

  public RoomDetailsAdapter$ViewHolderGroupMember_ViewBinding(RoomDetailsAdapter.ViewHolderGroupMember target,
      View source) {
    this.target = target;

    target.member_image = Utils.findRequiredViewAsType(source, R.id.member_image, "field 'member_image'", ImageView.class);
    target.team_badge = Utils.findRequiredViewAsType(source, R.id.team_badge, "field 'team_badge'", ImageView.class);
    target.member_name = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'member_name'", TextView.class);
    target.bio = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bio'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
    // country_wrapper is a plain View because the holder only toggles its visibility; the flag
    // itself goes into country_icon.
    target.country_wrapper = Utils.findRequiredView(source, R.id.country_wrapper, "field 'country_wrapper'");
    target.country_icon = Utils.findRequiredViewAsType(source, R.id.country_icon, "field 'country_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoomDetailsAdapter.ViewHolderGroupMember target = this.target;
    // Because target is cleared before the fields, a repeated call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.member_image = null;
    target.team_badge = null;
    target.member_name = null;
    target.bio = null;
    target.username = null;
    target.role = null;
    target.country_wrapper = null;
    target.country_icon = null;
  }
}
