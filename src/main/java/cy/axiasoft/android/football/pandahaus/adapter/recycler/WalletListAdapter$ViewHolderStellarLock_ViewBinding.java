/*
 * Connects the wallet-lock holder to its layout. The constructor finds the PIN-lock wrapper, image
 * and text and the two-step authentication wrapper and text by id in the given root. unbind()
 * nulls them again. Binding must happen before the holder touches these fields, and unbind() may
 * run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class WalletListAdapter$ViewHolderStellarLock_ViewBinding implements Unbinder {
  private WalletListAdapter.ViewHolderStellarLock target;

  public WalletListAdapter$ViewHolderStellarLock_ViewBinding(
      WalletListAdapter.ViewHolderStellarLock target, View source) {
    this.target = target;

    // The wrappers are plain Views because the holder only sets click listeners and visibility on
    // them. The image and text fields need their concrete types to set a resource or text.
    target.lock_your_wallet_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.lock_your_wallet_wrapper, "field 'lock_your_wallet_wrapper'");
    target.lock_your_wallet_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lock_your_wallet_image, "field 'lock_your_wallet_image'", ImageView.class);
    target.lock_your_wallet_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lock_your_wallet_text, "field 'lock_your_wallet_text'", TextView.class);
    target.google_authenticator_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.google_authenticator_text, "field 'google_authenticator_text'", TextView.class);
    target.google_authenticator_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.google_authenticator_wrapper, "field 'google_authenticator_wrapper'");
  }

  @Override
  public void unbind() {
    WalletListAdapter.ViewHolderStellarLock target = this.target;
    // A second unbind() finds the target already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field set in the constructor releases the views held through the holder.
    target.lock_your_wallet_wrapper = null;
    target.lock_your_wallet_image = null;
    target.lock_your_wallet_text = null;
    target.google_authenticator_text = null;
    target.google_authenticator_wrapper = null;
  }
}
