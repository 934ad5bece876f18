/*
 * Connects a wallet-account holder to its layout. The constructor finds each view by id in the
 * given root, casts it to TextView, ImageView or Button where the field needs that type, and
 * stores it in the holder. The views form a header (name, lock icon, expiry text), the wallet
 * address with its copy control, one wrapper, balance and trustline group per asset, the market
 * and spending values, and the action buttons. unbind() releases them all and may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class WalletListAdapter$ViewHolderStellarAccount_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It is non-null from construction until unbind(), which
   * uses it to detect a second call.
   */
  private WalletListAdapter.ViewHolderStellarAccount target;

  public WalletListAdapter$ViewHolderStellarAccount_ViewBinding(
      WalletListAdapter.ViewHolderStellarAccount target, View source) {
    this.target = target;

    // A required lookup throws, naming the field, when the id is missing from the layout, so every
    // id listed here must exist in the account row layout. findRequiredViewAsType also casts the
    // view, so a view of the wrong class fails here too.
    target.current_account_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.current_account_text, "field 'current_account_text'", TextView.class);
    target.locked = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.locked, "field 'locked'", ImageView.class);
    target.expires_account_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.expires_account_text, "field 'expires_account_text'", TextView.class);
    target.account_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.account_balance, "field 'account_balance'", TextView.class);
    // convert_to_hodl is kept as a plain View because the holder only toggles its visibility and
    // click listener.
    target.convert_to_hodl = butterknife.internal.Utils.findRequiredView(source, R.id.convert_to_hodl, "field 'convert_to_hodl'");
    // The address group is the wrapper that hides the whole block, the TextView that shows the
    // wallet id, and the copy control.
    target.wallet_address_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.wallet_address_wrapper, "field 'wallet_address_wrapper'");
    target.wallet_address = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wallet_address, "field 'wallet_address'", TextView.class);
    target.wallet_address_copy = butterknife.internal.Utils.findRequiredView(source, R.id.wallet_address_copy, "field 'wallet_address_copy'");
    // Each asset has a wrapper that shows or hides the group, a balance TextView and an
    // add-trustline TextView. XLM has no trustline view, so its group binds only two views.
    target.xlm_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.xlm_wrapper, "field 'xlm_wrapper'");
    target.xlm_account_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.xlm_account_balance, "field 'xlm_account_balance'", TextView.class);
    target.eurt_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.eurt_wrapper, "field 'eurt_wrapper'");
    target.eurt_account_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.eurt_account_balance, "field 'eurt_account_balance'", TextView.class);
    target.eurt_add_trustline = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.eurt_add_trustline, "field 'eurt_add_trustline'", TextView.class);
    target.usd_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.usd_wrapper, "field 'usd_wrapper'");
    target.usd_account_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.usd_account_balance, "field 'usd_account_balance'", TextView.class);
    target.usd_add_trustline = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.usd_add_trustline, "field 'usd_add_trustline'", TextView.class);
    target.ngnt_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.ngnt_wrapper, "field 'ngnt_wrapper'");
    target.ngnt_account_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ngnt_account_balance, "field 'ngnt_account_balance'", TextView.class);
    target.ngnt_add_trustline = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ngnt_add_trustline, "field 'ngnt_add_trustline'", TextView.class);
    target.jump_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.jump_wrapper, "field 'jump_wrapper'");
    target.jump_account_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jump_account_balance, "field 'jump_account_balance'", TextView.class);
    target.jump_add_trustline = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.jump_add_trustline, "field 'jump_add_trustline'", TextView.class);
    target.hot_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.hot_wrapper, "field 'hot_wrapper'");
    target.hot_account_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hot_account_balance, "field 'hot_account_balance'", TextView.class);
    target.hot_add_trustline = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hot_add_trustline, "field 'hot_add_trustline'", TextView.class);
    target.snow_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.snow_wrapper, "field 'snow_wrapper'");
    target.snow_account_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.snow_account_balance, "field 'snow_account_balance'", TextView.class);
    target.snow_add_trustline = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.snow_add_trustline, "field 'snow_add_trustline'", TextView.class);
    target.gencler_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.gencler_wrapper, "field 'gencler_wrapper'");
    target.gencler_account_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gencler_account_balance, "field 'gencler_account_balance'", TextView.class);
    target.gencler_add_trustline = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gencler_add_trustline, "field 'gencler_add_trustline'", TextView.class);
    // These two TextViews receive the TFC amount converted to a local currency, shown beside the
    // balance.
    target.market_value = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.market_value, "field 'market_value'", TextView.class);
    target.spending_value = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spending_value, "field 'spending_value'", TextView.class);
    // send_wrapper holds the transfer controls. send stays a plain View, while the four actions
    // below it are typed as Button because the holder sets their text or visibility.
    target.send_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.send_wrapper, "field 'send_wrapper'");
    target.send = butterknife.internal.Utils.findRequiredView(source, R.id.send, "field 'send'");
    target.send_to_hodl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.send_to_hodl, "field 'send_to_hodl'", Button.class);
    target.external_transfer_request = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.external_transfer_request, "field 'external_transfer_request'", Button.class);
    target.bridge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bridge, "field 'bridge'", Button.class);
    target.web_wallet = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.web_wallet, "field 'web_wallet'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local first so the field can be cleared before its views are
    // released.
    WalletListAdapter.ViewHolderStellarAccount target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind() hit the guard above.
    this.target = null;

    // Every field set in the constructor is nulled here, so a holder that outlives its layout
    // keeps no views alive.
    target.current_account_text = null;
    target.locked = null;
    target.expires_account_text = null;
    target.account_balance = null;
    target.convert_to_hodl = null;
    target.wallet_address_wrapper = null;
    target.wallet_address = null;
    target.wallet_address_copy = null;
    target.xlm_wrapper = null;
    target.xlm_account_balance = null;
    target.eurt_wrapper = null;
    target.eurt_account_balance = null;
    target.eurt_add_trustline = null;
    target.usd_wrapper = null;
    target.usd_account_balance = null;
    target.usd_add_trustline = null;
    target.ngnt_wrapper = null;
    target.ngnt_account_balance = null;
    target.ngnt_add_trustline = null;
    target.jump_wrapper = null;
    target.jump_account_balance = null;
    target.jump_add_trustline = null;
    target.hot_wrapper = null;
    target.hot_account_balance = null;
    target.hot_add_trustline = null;
    target.snow_wrapper = null;
    target.snow_account_balance = null;
    target.snow_add_trustline = null;
    target.gencler_wrapper = null;
    target.gencler_account_balance = null;
    target.gencler_add_trustline = null;
    target.market_value = null;
    target.spending_value = null;
    target.send_wrapper = null;
    target.send = null;
    target.send_to_hodl = null;
    target.external_transfer_request = null;
    target.bridge = null;
    target.web_wallet = null;
  }
}
