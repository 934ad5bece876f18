/*
 * Looks up every view the account row holder uses in its inflated row, stores each in the matching
 * holder field, and sets those fields back to null on unbind. The constructor must run before the
 * holder's onBind reads any of these fields. Unbind works only once, because the first call
 * forgets the target.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class EtherWalletListAdapter$ViewHolderBscAccount_ViewBinding implements Unbinder {
  private EtherWalletListAdapter.ViewHolderBscAccount target;

  public EtherWalletListAdapter$ViewHolderBscAccount_ViewBinding(EtherWalletListAdapter.ViewHolderBscAccount target,
      View source) {
    // Kept so unbind can reach the same holder later; a null here means the bindings were already
    // cleared.
    this.target = target;

    // Each required lookup throws, naming the field, if the row layout lacks the id or the view
    // has another type, so a layout change fails here and not as a later null.
    target.current_account_text = Utils.findRequiredViewAsType(source, R.id.current_account_text, "field 'current_account_text'", TextView.class);
    target.wallet_address_wrapper = Utils.findRequiredView(source, R.id.wallet_address_wrapper, "field 'wallet_address_wrapper'");
    target.wallet_address = Utils.findRequiredViewAsType(source, R.id.wallet_address, "field 'wallet_address'", TextView.class);
    target.wallet_address_copy = Utils.findRequiredView(source, R.id.wallet_address_copy, "field 'wallet_address_copy'");
    // The layout id is view while the holder field is viewAccount; the holder's onItemClick
    // compares clicks against this field's id.
    target.viewAccount = Utils.findRequiredView(source, R.id.view, "field 'viewAccount'");
    target.balances_wrapper = Utils.findRequiredViewAsType(source, R.id.balances_wrapper, "field 'balances_wrapper'", LinearLayoutCompat.class);
    target.wallet_address_key_wrapper = Utils.findRequiredView(source, R.id.wallet_address_key_wrapper, "field 'wallet_address_key_wrapper'");
    target.wallet_address_key = Utils.findRequiredViewAsType(source, R.id.wallet_address_key, "field 'wallet_address_key'", TextView.class);
    target.wallet_address_key_copy = Utils.findRequiredView(source, R.id.wallet_address_key_copy, "field 'wallet_address_key_copy'");
    target.swap_bsc_matic = Utils.findRequiredViewAsType(source, R.id.swap_bsc_matic, "field 'swap_bsc_matic'", TextView.class);
  }

  @Override
  public void unbind() {
    EtherWalletListAdapter.ViewHolderBscAccount target = this.target;
    // A second unbind throws, since the first call has set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.current_account_text = null;
    target.wallet_address_wrapper = null;
    target.wallet_address = null;
    target.wallet_address_copy = null;
    target.viewAccount = null;
    target.balances_wrapper = null;
    target.wallet_address_key_wrapper = null;
    target.wallet_address_key = null;
    target.wallet_address_key_copy = null;
    target.swap_bsc_matic = null;
  }
}
