/*
 * Fills a BtbPayMerchantFragment's view fields from its layout and clears them again on unbind.
 * Construction looks up each id under the source view and writes the result into the fragment. Any
 * id that is absent or of the wrong widget type makes construction throw. unbind depends on the
 * target stored by the constructor and refuses a second call.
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

public class BtbPayMerchantFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the fields have already been
   * released.
   */
  private BtbPayMerchantFragment target;

  public BtbPayMerchantFragment_ViewBinding(BtbPayMerchantFragment target, View source) {
    this.target = target;

    // Each typed lookup fails with an exception naming the quoted field if the id is missing or
    // its view is not the given class.
    target.tfc_balance = Utils.findRequiredViewAsType(source, R.id.tfc_balance, "field 'tfc_balance'", TextView.class);
    target.currency_symbol = Utils.findRequiredViewAsType(source, R.id.currency_symbol, "field 'currency_symbol'", TextView.class);
    target.crypto_symbol = Utils.findRequiredViewAsType(source, R.id.crypto_symbol, "field 'crypto_symbol'", TextView.class);
    target.pay_crypto_amount = Utils.findRequiredViewAsType(source, R.id.pay_crypto_amount, "field 'pay_crypto_amount'", TextView.class);
    target.pay_crypto_amount_percent = Utils.findRequiredViewAsType(source, R.id.pay_crypto_amount_percent, "field 'pay_crypto_amount_percent'", TextView.class);
    target.pay_fiat_amount = Utils.findRequiredViewAsType(source, R.id.pay_fiat_amount, "field 'pay_fiat_amount'", TextView.class);
    target.pay_fiat_amount_percent = Utils.findRequiredViewAsType(source, R.id.pay_fiat_amount_percent, "field 'pay_fiat_amount_percent'", TextView.class);
    // Here the cast target is the app's own CurrencyEditText, so the layout must declare that
    // exact widget, or a subclass of it, under pay_amount_edittext.
    target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", CurrencyEditText.class);
    target.pay_coins_text = Utils.findRequiredViewAsType(source, R.id.pay_coins_text, "field 'pay_coins_text'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.call_for_problems = Utils.findRequiredViewAsType(source, R.id.call_for_problems, "field 'call_for_problems'", TextView.class);
    // merchant_wrapper and pay_wrapper use the untyped lookup, so they accept any View under their
    // ids.
    target.merchant_wrapper = Utils.findRequiredView(source, R.id.merchant_wrapper, "field 'merchant_wrapper'");
    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.merchant_accepts = Utils.findRequiredViewAsType(source, R.id.merchant_accepts, "field 'merchant_accepts'", TextView.class);
    target.merchant_image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.pay_wrapper = Utils.findRequiredView(source, R.id.pay_wrapper, "field 'pay_wrapper'");
    target.soldout_message = Utils.findRequiredViewAsType(source, R.id.soldout_message, "field 'soldout_message'", TextView.class);
    target.crypto_accepted_text = Utils.findRequiredViewAsType(source, R.id.crypto_accepted_text, "field 'crypto_accepted_text'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable after this.target is nulled on the next lines.
    BtbPayMerchantFragment target = this.target;
    // Calling unbind twice reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same fields in the same order as the constructor set them; the two lists must
    // stay in step.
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
    target.merchant_image = null;
    target.pay_wrapper = null;
    target.soldout_message = null;
    target.crypto_accepted_text = null;
  }
}
