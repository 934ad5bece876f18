/*
 * Attaches the help view of an add-gift-pack row holder from its inflated layout and clears it
 * again on unbind; the required lookup fails with an exception when the layout has no view with
 * that id.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class DirectAdsCampaignsAdapter$ViewHolderAddGiftPack_ViewBinding implements Unbinder {
  private DirectAdsCampaignsAdapter.ViewHolderAddGiftPack target;

  public DirectAdsCampaignsAdapter$ViewHolderAddGiftPack_ViewBinding(DirectAdsCampaignsAdapter.ViewHolderAddGiftPack target, View source) {
    this.target = target;

    target.help = Utils.findRequiredView(source, R.id.help, "field 'help'");
  }

  @Override
  public void unbind() {
    DirectAdsCampaignsAdapter.ViewHolderAddGiftPack target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.help = null;
  }
}
