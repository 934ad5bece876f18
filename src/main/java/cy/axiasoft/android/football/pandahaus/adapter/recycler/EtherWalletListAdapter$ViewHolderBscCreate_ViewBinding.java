/*
 * Binds the two texts, the image and the button of the wallet creation row into its holder by
 * layout id, and sets those fields back to null on unbind. Binding must come before the holder's
 * onBind, which writes to all four of them.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class EtherWalletListAdapter$ViewHolderBscCreate_ViewBinding implements Unbinder {
  private EtherWalletListAdapter.ViewHolderBscCreate target;

  public EtherWalletListAdapter$ViewHolderBscCreate_ViewBinding(
      EtherWalletListAdapter.ViewHolderBscCreate target, View source) {
    this.target = target;

    target.pc_text = Utils.findRequiredViewAsType(source, R.id.pc_text, "field 'pc_text'", TextView.class);
    target.pc_click_text = Utils.findRequiredViewAsType(source, R.id.pc_click_text, "field 'pc_click_text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.pc_button = Utils.findRequiredView(source, R.id.pc_button, "field 'pc_button'");
  }

  @Override
  public void unbind() {
    EtherWalletListAdapter.ViewHolderBscCreate target = this.target;
    // Clearing this.target before the fields makes any repeated unbind fail here instead of
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pc_text = null;
    target.pc_click_text = null;
    target.image = null;
    target.pc_button = null;
  }
}
