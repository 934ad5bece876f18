/*
 * Connects the two text fields of an InviteGroupMembersAdapter.ViewHolderHeader to views in its
 * inflated row, and releases them on unbind. Each lookup throws if the ID is missing or the view
 * is not a TextView.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class InviteGroupMembersAdapter$ViewHolderHeader_ViewBinding implements Unbinder {
  private InviteGroupMembersAdapter.ViewHolderHeader target;

  public InviteGroupMembersAdapter$ViewHolderHeader_ViewBinding(
      InviteGroupMembersAdapter.ViewHolderHeader target, View source) {
    this.target = target;

    target.add_name_field = Utils.findRequiredViewAsType(source, R.id.add_name_field, "field 'add_name_field'", TextView.class);
    target.add_content_field = Utils.findRequiredViewAsType(source, R.id.add_content_field, "field 'add_content_field'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteGroupMembersAdapter.ViewHolderHeader target = this.target;
    // target also marks the bound state. After the first unbind it is null, so a second call
    // throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add_name_field = null;
    target.add_content_field = null;
  }
}
