/*
 * Wires the banned-member row's views into the holder's fields and clears them again. The
 * constructor looks up each view by id through butterknife's Utils, and that lookup throws when a
 * required view is missing from the layout. unbind nulls every field and can run only once per
 * binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RoomDetailsAdapter$ViewHolderGroupMemberBanned_ViewBinding implements Unbinder {
  private RoomDetailsAdapter.ViewHolderGroupMemberBanned target;

  public RoomDetailsAdapter$ViewHolderGroupMemberBanned_ViewBinding(RoomDetailsAdapter.ViewHolderGroupMemberBanned target,
      View source) {
    this.target = target;

    target.member_image = Utils.findRequiredViewAsType(source, R.id.member_image, "field 'member_image'", ImageView.class);
    target.member_name = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'member_name'", TextView.class);
    target.bio = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bio'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    // The unban button is kept as a plain View because the holder only sets its click listener.
    target.unban = Utils.findRequiredView(source, R.id.unban, "field 'unban'");
  }

  @Override
  public void unbind() {
    RoomDetailsAdapter.ViewHolderGroupMemberBanned target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.member_image = null;
    target.member_name = null;
    target.bio = null;
    target.username = null;
    target.unban = null;
  }
}
