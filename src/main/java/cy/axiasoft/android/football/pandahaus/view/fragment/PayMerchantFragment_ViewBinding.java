/*
 * Binds the 28 views of the main merchant payment screen into a PayMerchantFragment, and clears
 * them on unbind. Besides the balance, amount and merchant views shared with the other payment
 * bindings, it binds three button groups for tfc, xlm and stable. Each group has a clickable View
 * and a TextView label, plus an xlm info area and an image on the stable button. Views are written
 * straight into the fragment's fields in the constructor. unbind nulls the same fields once and
 * throws on a second call.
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

public class PayMerchantFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; the null state is what marks the binding as
   * cleared.
   */
  private PayMerchantFragment target;

  /**
   * Every call is a required lookup. A missing id, or a view whose class does not match the given
   * type, makes ButterKnife's Utils throw IllegalStateException with the quoted field name. So a
   * bind that succeeds never leaves one of these fields null.
   */
  public PayMerchantFragment_ViewBinding(PayMerchantFragment target, View source) {
    this.target = target;

    target.tfc_balance = Utils.findRequiredViewAsType(source, R.id.tfc_balance, "field 'tfc_balance'", TextView.class);
    target.currency_symbol = Utils.findRequiredViewAsType(source, R.id.currency_symbol, "field 'currency_symbol'", TextView.class);
    target.crypto_symbol = Utils.findRequiredViewAsType(source, R.id.crypto_symbol, "field 'crypto_symbol'", TextView.class);
    target.pay_crypto_amount = Utils.findRequiredViewAsType(source, R.id.pay_crypto_amount, "field 'pay_crypto_amount'", TextView.class);
    target.pay_crypto_amount_percent = Utils.findRequiredViewAsType(source, R.id.pay_crypto_amount_percent, "field 'pay_crypto_amount_percent'", TextView.class);
    target.pay_fiat_amount = Utils.findRequiredViewAsType(source, R.id.pay_fiat_amount, "field 'pay_fiat_amount'", TextView.class);
    target.pay_fiat_amount_percent = Utils.findRequiredViewAsType(source, R.id.pay_fiat_amount_percent, "field 'pay_fiat_amount_percent'", TextView.class);
    // The amount field must be the app's CurrencyEditText; a plain EditText under this id fails
    // the type check.
    target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", CurrencyEditText.class);
    target.pay_coins_text = Utils.findRequiredViewAsType(source, R.id.pay_coins_text, "field 'pay_coins_text'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.call_for_problems = Utils.findRequiredViewAsType(source, R.id.call_for_problems, "field 'call_for_problems'", TextView.class);
    target.merchant_wrapper = Utils.findRequiredView(source, R.id.merchant_wrapper, "field 'merchant_wrapper'");
    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.merchant_accepts = Utils.findRequiredViewAsType(source, R.id.merchant_accepts, "field 'merchant_accepts'", TextView.class);
    // Wrappers and buttons are fetched untyped, so their fields are typed View and any widget
    // class the layout uses is accepted.
    target.xlm_wrapper = Utils.findRequiredView(source, R.id.xlm_wrapper, "field 'xlm_wrapper'");
    target.xlm_info_message = Utils.findRequiredViewAsType(source, R.id.xlm_info_message, "field 'xlm_info_message'", TextView.class);
    target.xlm_button = Utils.findRequiredView(source, R.id.xlm_button, "field 'xlm_button'");
    target.stable_button = Utils.findRequiredView(source, R.id.stable_button, "field 'stable_button'");
    target.stable_image = Utils.findRequiredViewAsType(source, R.id.stable_image, "field 'stable_image'", ImageView.class);
    target.tfc_button = Utils.findRequiredView(source, R.id.tfc_button, "field 'tfc_button'");
    target.merchant_image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.pay_wrapper = Utils.findRequiredView(source, R.id.pay_wrapper, "field 'pay_wrapper'");
    target.restrictions_wrapper = Utils.findRequiredView(source, R.id.restrictions_wrapper, "field 'restrictions_wrapper'");
    target.soldout_message = Utils.findRequiredViewAsType(source, R.id.soldout_message, "field 'soldout_message'", TextView.class);
    target.tfc_button_text = Utils.findRequiredViewAsType(source, R.id.tfc_button_text, "field 'tfc_button_text'", TextView.class);
    target.xlm_button_text = Utils.findRequiredViewAsType(source, R.id.xlm_button_text, "field 'xlm_button_text'", TextView.class);
    target.stable_button_text = Utils.findRequiredViewAsType(source, R.id.stable_button_text, "field 'stable_button_text'", TextView.class);
    target.crypto_accepted_text = Utils.findRequiredViewAsType(source, R.id.crypto_accepted_text, "field 'crypto_accepted_text'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads the reference into a local before clearing it, so the remaining lines still reach the
    // fragment.
    PayMerchantFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases all 28 views so the fragment does not keep the old layout alive. Any field added to
    // the constructor needs a matching line here.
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
    target.xlm_wrapper = null;
    target.xlm_info_message = null;
    target.xlm_button = null;
    target.stable_button = null;
    target.stable_image = null;
    target.tfc_button = null;
    target.merchant_image = null;
    target.pay_wrapper = null;
    target.restrictions_wrapper = null;
    target.soldout_message = null;
    target.tfc_button_text = null;
    target.xlm_button_text = null;
    target.stable_button_text = null;
    target.crypto_accepted_text = null;
  }
}
