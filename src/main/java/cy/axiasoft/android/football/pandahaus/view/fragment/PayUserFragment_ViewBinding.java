/*
 * Binds thirteen views of the user payment screen into a PayUserFragment, and clears them on
 * unbind. Unlike the merchant bindings, the amount and note inputs are plain EditText widgets. The
 * set also includes an asset image, a savings view and a change label. unbind nulls each field and
 * the fragment reference, and throws if called a second time.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class PayUserFragment_ViewBinding implements Unbinder {
  private PayUserFragment target;

  /**
   * Each lookup throws IllegalStateException, naming the quoted field, when the id is missing from
   * source or the view is not of the given class.
   */
  public PayUserFragment_ViewBinding(PayUserFragment target, View source) {
    this.target = target;

    target.tfc_pay_balance_text = Utils.findRequiredViewAsType(source, R.id.tfc_pay_balance_text, "field 'tfc_pay_balance_text'", TextView.class);
    target.tfc_balance = Utils.findRequiredViewAsType(source, R.id.tfc_balance, "field 'tfc_balance'", TextView.class);
    target.id_info_thumbnail = Utils.findRequiredViewAsType(source, R.id.id_info_thumbnail, "field 'id_info_thumbnail'", ImageView.class);
    target.merchant_accountId = Utils.findRequiredViewAsType(source, R.id.merchant_accountId, "field 'merchant_accountId'", TextView.class);
    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    // Typed as plain EditText, so the layout may use any EditText subclass under this id.
    target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", EditText.class);
    target.add_note = Utils.findRequiredViewAsType(source, R.id.add_note, "field 'add_note'", EditText.class);
    // pay_coins_wrapper and to_savings are untyped lookups, so their fields hold plain View.
    target.pay_coins_wrapper = Utils.findRequiredView(source, R.id.pay_coins_wrapper, "field 'pay_coins_wrapper'");
    target.pay_coins_text = Utils.findRequiredViewAsType(source, R.id.pay_coins_text, "field 'pay_coins_text'", TextView.class);
    target.asset_image = Utils.findRequiredViewAsType(source, R.id.asset_image, "field 'asset_image'", ImageView.class);
    target.to_savings = Utils.findRequiredView(source, R.id.to_savings, "field 'to_savings'");
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.change, "field 'change'", TextView.class);
  }

  @Override
  public void unbind() {
    PayUserFragment target = this.target;
    // The first unbind nulls target, so this check turns any repeated call into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the constructor field for field, so no view from the old layout stays referenced.
    target.tfc_pay_balance_text = null;
    target.tfc_balance = null;
    target.id_info_thumbnail = null;
    target.merchant_accountId = null;
    target.merchant_name = null;
    target.pay_amount_edittext = null;
    target.add_note = null;
    target.pay_coins_wrapper = null;
    target.pay_coins_text = null;
    target.asset_image = null;
    target.to_savings = null;
    target.scrollview = null;
    target.change = null;
  }
}
