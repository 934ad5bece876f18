/*
 * Binds the fifteen views of the unlimited merchant payment screen into a
 * PayMerchantFragmentUnlimited, and clears them on unbind. The constructor writes each found view
 * directly into the fragment's package-visible fields. unbind nulls the same fields and the stored
 * fragment reference, so it can run once per binding. Unlike the rebate binding, this set has no
 * fiat-amount, currency-symbol, rebate or restriction views, and it includes crypto_accepted_text.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;

public class PayMerchantFragmentUnlimited_ViewBinding implements Unbinder {
  private PayMerchantFragmentUnlimited target;

  /**
   * Each lookup throws IllegalStateException naming the quoted field if the id is missing from
   * source or the view has the wrong class. A layout lacking any of these ids therefore fails at
   * bind time.
   */
  public PayMerchantFragmentUnlimited_ViewBinding(PayMerchantFragmentUnlimited target, View source) {
    this.target = target;

    target.tfc_balance = Utils.findRequiredViewAsType(source, R.id.tfc_balance, "field 'tfc_balance'", TextView.class);
    target.crypto_symbol = Utils.findRequiredViewAsType(source, R.id.crypto_symbol, "field 'crypto_symbol'", TextView.class);
    target.pay_crypto_amount = Utils.findRequiredViewAsType(source, R.id.pay_crypto_amount, "field 'pay_crypto_amount'", TextView.class);
    target.pay_crypto_amount_percent = Utils.findRequiredViewAsType(source, R.id.pay_crypto_amount_percent, "field 'pay_crypto_amount_percent'", TextView.class);
    // Must be the app's CurrencyEditText or a subclass, or the type check throws.
    target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", CurrencyEditText.class);
    target.pay_coins_text = Utils.findRequiredViewAsType(source, R.id.pay_coins_text, "field 'pay_coins_text'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.call_for_problems = Utils.findRequiredViewAsType(source, R.id.call_for_problems, "field 'call_for_problems'", TextView.class);
    // merchant_wrapper and pay_wrapper use the untyped findRequiredView and so accept any View
    // subclass.
    target.merchant_wrapper = Utils.findRequiredView(source, R.id.merchant_wrapper, "field 'merchant_wrapper'");
    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.merchant_accepts = Utils.findRequiredViewAsType(source, R.id.merchant_accepts, "field 'merchant_accepts'", TextView.class);
    target.merchant_image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.pay_wrapper = Utils.findRequiredView(source, R.id.pay_wrapper, "field 'pay_wrapper'");
    target.send_asset_text = Utils.findRequiredViewAsType(source, R.id.send_asset_text, "field 'send_asset_text'", TextView.class);
    target.crypto_accepted_text = Utils.findRequiredViewAsType(source, R.id.crypto_accepted_text, "field 'crypto_accepted_text'", TextView.class);
  }

  @Override
  public void unbind() {
    PayMerchantFragmentUnlimited target = this.target;
    // The first call sets target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, so the fragment no longer holds the destroyed view
    // tree.
    target.tfc_balance = null;
    target.crypto_symbol = null;
    target.pay_crypto_amount = null;
    target.pay_crypto_amount_percent = null;
    target.pay_amount_edittext = null;
    target.pay_coins_text = null;
    target.scrollview = null;
    target.call_for_problems = null;
    target.merchant_wrapper = null;
    target.merchant_name = null;
    target.merchant_accepts = null;
    target.merchant_image = null;
    target.pay_wrapper = null;
    target.send_asset_text = null;
    target.crypto_accepted_text = null;
  }
}
