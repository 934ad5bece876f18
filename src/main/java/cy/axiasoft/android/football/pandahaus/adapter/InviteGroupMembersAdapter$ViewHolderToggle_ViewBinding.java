/*
 * Connects the two ToggleButtons of an InviteGroupMembersAdapter.ViewHolderToggle to its inflated
 * row, and releases them on unbind. Each lookup throws if the view is missing or is not a
 * ToggleButton, and a repeated unbind throws.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class InviteGroupMembersAdapter$ViewHolderToggle_ViewBinding implements Unbinder {
  private InviteGroupMembersAdapter.ViewHolderToggle target;

  public InviteGroupMembersAdapter$ViewHolderToggle_ViewBinding(
      InviteGroupMembersAdapter.ViewHolderToggle target, View source) {
    this.target = target;

    // The field names and IDs differ: toggleButton_MyPeople is read from toggleButton_MyNetwork,
    // and toggleButton_MyTeams from toggleButton_MyCompany. The quoted text names the field in the
    // failure message.
    target.toggleButton_MyPeople = Utils.findRequiredViewAsType(source, R.id.toggleButton_MyNetwork, "field 'toggleButton_MyPeople'", ToggleButton.class);
    target.toggleButton_MyTeams = Utils.findRequiredViewAsType(source, R.id.toggleButton_MyCompany, "field 'toggleButton_MyTeams'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    InviteGroupMembersAdapter.ViewHolderToggle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toggleButton_MyPeople = null;
    target.toggleButton_MyTeams = null;
  }
}
