/*
 * Binds the views of the rebate merchant payment screen into the fields of a
 * PayMerchantFragmentRebate, and clears them again on unbind. The constructor looks up each view
 * by its resource id under the given root view and writes it straight into the fragment's fields,
 * so those fields cannot be private. unbind nulls the same fields and drops the fragment
 * reference. Binding must happen before the fragment reads any of these fields. unbind works once,
 * and afterwards every bound field reads as null.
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

public class PayMerchantFragmentRebate_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; the null value is what marks the binding as
   * already cleared.
   */
  private PayMerchantFragmentRebate target;

  /**
   * Every lookup is required. ButterKnife's Utils throws IllegalStateException, naming the quoted
   * field, when the id is absent from source or the found view is not of the given class. A layout
   * missing any of these 26 ids therefore fails here rather than later with a
   * NullPointerException.
   */
  public PayMerchantFragmentRebate_ViewBinding(PayMerchantFragmentRebate target, View source) {
    this.target = target;

    target.tfc_balance = Utils.findRequiredViewAsType(source, R.id.tfc_balance, "field 'tfc_balance'", TextView.class);
    target.currency_symbol = Utils.findRequiredViewAsType(source, R.id.currency_symbol, "field 'currency_symbol'", TextView.class);
    target.crypto_symbol = Utils.findRequiredViewAsType(source, R.id.crypto_symbol, "field 'crypto_symbol'", TextView.class);
    target.pay_crypto_amount = Utils.findRequiredViewAsType(source, R.id.pay_crypto_amount, "field 'pay_crypto_amount'", TextView.class);
    target.pay_crypto_amount_percent = Utils.findRequiredViewAsType(source, R.id.pay_crypto_amount_percent, "field 'pay_crypto_amount_percent'", TextView.class);
    target.pay_fiat_amount = Utils.findRequiredViewAsType(source, R.id.pay_fiat_amount, "field 'pay_fiat_amount'", TextView.class);
    target.pay_fiat_amount_percent = Utils.findRequiredViewAsType(source, R.id.pay_fiat_amount_percent, "field 'pay_fiat_amount_percent'", TextView.class);
    // The cast targets the app's CurrencyEditText, so the layout must declare that class or a
    // subclass under this id; a plain EditText fails the type check.
    target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", CurrencyEditText.class);
    target.pay_coins_text = Utils.findRequiredViewAsType(source, R.id.pay_coins_text, "field 'pay_coins_text'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.call_for_problems = Utils.findRequiredViewAsType(source, R.id.call_for_problems, "field 'call_for_problems'", TextView.class);
    // Wrappers and buttons go through the untyped findRequiredView, so their fields hold plain
    // View and any widget class in the layout is accepted.
    target.merchant_wrapper = Utils.findRequiredView(source, R.id.merchant_wrapper, "field 'merchant_wrapper'");
    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.merchant_accepts = Utils.findRequiredViewAsType(source, R.id.merchant_accepts, "field 'merchant_accepts'", TextView.class);
    target.soldout_message = Utils.findRequiredViewAsType(source, R.id.soldout_message, "field 'soldout_message'", TextView.class);
    target.rebate_wrapper = Utils.findRequiredView(source, R.id.rebate_wrapper, "field 'rebate_wrapper'");
    target.rebate_info_message = Utils.findRequiredViewAsType(source, R.id.rebate_info_message, "field 'rebate_info_message'", TextView.class);
    target.rebate_button = Utils.findRequiredView(source, R.id.rebate_button, "field 'rebate_button'");
    target.merchant_image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.pay_wrapper = Utils.findRequiredView(source, R.id.pay_wrapper, "field 'pay_wrapper'");
    target.restrictions_wrapper = Utils.findRequiredView(source, R.id.restrictions_wrapper, "field 'restrictions_wrapper'");
    target.alt_coins_wrapper = Utils.findRequiredView(source, R.id.alt_coins_wrapper, "field 'alt_coins_wrapper'");
    target.send_asset_text = Utils.findRequiredViewAsType(source, R.id.send_asset_text, "field 'send_asset_text'", TextView.class);
    target.asset_tfc = Utils.findRequiredViewAsType(source, R.id.asset_tfc, "field 'asset_tfc'", TextView.class);
    target.asset_snow = Utils.findRequiredViewAsType(source, R.id.asset_snow, "field 'asset_snow'", TextView.class);
    target.asset_xlm = Utils.findRequiredViewAsType(source, R.id.asset_xlm, "field 'asset_xlm'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first so the fields can still be reached after this.target is nulled.
    PayMerchantFragmentRebate target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field lets the old view tree be collected even while the fragment
    // object lives on. The list must match the constructor's, or a view stays referenced after
    // unbind.
    target.tfc_balance = null;
    target.currency_symbol = null;
    target.crypto_symbol = null;
    target.pay_crypto_amount = null;
    target.pay_crypto_amount_percent = null;
    target.pay_fiat_amount = null;
    target.pay_fiat_amount_percent = null;
    target.pay_amount_edittext = null;
    target.pay_coins_text = null;
    target.scrollview = null;
    target.call_for_problems = null;
    target.merchant_wrapper = null;
    target.merchant_name = null;
    target.merchant_accepts = null;
    target.soldout_message = null;
    target.rebate_wrapper = null;
    target.rebate_info_message = null;
    target.rebate_button = null;
    target.merchant_image = null;
    target.pay_wrapper = null;
    target.restrictions_wrapper = null;
    target.alt_coins_wrapper = null;
    target.send_asset_text = null;
    target.asset_tfc = null;
    target.asset_snow = null;
    target.asset_xlm = null;
  }
}
