/*
 * Connects the create-HODL offer holder to its layout. The constructor finds four views by id in
 * the given root, two texts, an image and a button area, and unbind() clears them. A second
 * unbind() throws because the stored target is already null.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class WalletListAdapter$ViewHolderStellarAddHodl_ViewBinding implements Unbinder {
  private WalletListAdapter.ViewHolderStellarAddHodl target;

  public WalletListAdapter$ViewHolderStellarAddHodl_ViewBinding(
      WalletListAdapter.ViewHolderStellarAddHodl target, View source) {
    this.target = target;

    target.pc_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pc_text, "field 'pc_text'", TextView.class);
    target.pc_click_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pc_click_text, "field 'pc_click_text'", TextView.class);
    target.image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // pc_button is bound as a plain View because only a click listener is attached to it. A
    // missing id makes the lookup throw.
    target.pc_button = butterknife.internal.Utils.findRequiredView(source, R.id.pc_button, "field 'pc_button'");
  }

  @Override
  public void unbind() {
    WalletListAdapter.ViewHolderStellarAddHodl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any repeated call fail at the guard above.
    this.target = null;

    target.pc_text = null;
    target.pc_click_text = null;
    target.image = null;
    target.pc_button = null;
  }
}
