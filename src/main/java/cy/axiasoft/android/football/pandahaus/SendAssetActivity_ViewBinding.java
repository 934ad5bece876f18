/*
 * Copies the views of a SendAssetActivity layout into that activity's fields, and clears them
 * again later. The constructor looks up each field by its resource id in the given root view,
 * casts it where a specific widget type is needed, and stores it directly in the target's
 * package-visible fields. unbind() must come after the constructor and may run only once, because
 * it drops the stored target and then nulls each field it set.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SendAssetActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind(). A null value marks the bindings as
   * already cleared.
   */
  private SendAssetActivity target;

  /**
   * The required-view helpers fail here if the layout lacks any listed id, so no field is left
   * null. The quoted string names the field in that failure message. Views bound without a type,
   * such as the wrappers and keypad keys, stay plain View references.
   */
  public SendAssetActivity_ViewBinding(SendAssetActivity target, View source) {
    this.target = target;

    target.scan_barcode = Utils.findRequiredView(source, R.id.scan_barcode, "field 'scan_barcode'");
    target.send_asset_text = Utils.findRequiredViewAsType(source, R.id.send_asset_text, "field 'send_asset_text'", TextView.class);
    target.asset_balance = Utils.findRequiredViewAsType(source, R.id.asset_balance, "field 'asset_balance'", TextView.class);
    target.stellar_account_edittext = Utils.findRequiredViewAsType(source, R.id.stellar_account_edittext, "field 'stellar_account_edittext'", EditText.class);
    target.pay_asset_icon = Utils.findRequiredViewAsType(source, R.id.pay_asset_icon, "field 'pay_asset_icon'", ImageView.class);
    target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", TextView.class);
    target.pay_amount_edittext_asset = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext_asset, "field 'pay_amount_edittext_asset'", TextView.class);
    target.send_update_text_desc = Utils.findRequiredViewAsType(source, R.id.send_update_text_desc, "field 'send_update_text_desc'", TextView.class);
    target.recipient_wrapper = Utils.findRequiredView(source, R.id.recipient_wrapper, "field 'recipient_wrapper'");
    target.pay_coins_wrapper = Utils.findRequiredView(source, R.id.pay_coins_wrapper, "field 'pay_coins_wrapper'");
    target.one = Utils.findRequiredView(source, R.id.one, "field 'one'");
    target.two = Utils.findRequiredView(source, R.id.two, "field 'two'");
    target.three = Utils.findRequiredView(source, R.id.three, "field 'three'");
    target.four = Utils.findRequiredView(source, R.id.four, "field 'four'");
    target.five = Utils.findRequiredView(source, R.id.five, "field 'five'");
    target.six = Utils.findRequiredView(source, R.id.six, "field 'six'");
    target.seven = Utils.findRequiredView(source, R.id.seven, "field 'seven'");
    target.eight = Utils.findRequiredView(source, R.id.eight, "field 'eight'");
    target.nine = Utils.findRequiredView(source, R.id.nine, "field 'nine'");
    target.zero = Utils.findRequiredView(source, R.id.zero, "field 'zero'");
    target.backspace = Utils.findRequiredView(source, R.id.backspace, "field 'backspace'");
    target.dot = Utils.findRequiredView(source, R.id.dot, "field 'dot'");
    target.change_asset = Utils.findRequiredView(source, R.id.change_asset, "field 'change_asset'");
  }

  @Override
  public void unbind() {
    SendAssetActivity target = this.target;
    // Only a repeated call gets here, because the first unbind() set the stored target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind() is rejected by the check
    // above.
    this.target = null;

    // Each view reference is dropped so the activity no longer holds on to the old view tree.
    target.scan_barcode = null;
    target.send_asset_text = null;
    target.asset_balance = null;
    target.stellar_account_edittext = null;
    target.pay_asset_icon = null;
    target.pay_amount_edittext = null;
    target.pay_amount_edittext_asset = null;
    target.send_update_text_desc = null;
    target.recipient_wrapper = null;
    target.pay_coins_wrapper = null;
    target.one = null;
    target.two = null;
    target.three = null;
    target.four = null;
    target.five = null;
    target.six = null;
    target.seven = null;
    target.eight = null;
    target.nine = null;
    target.zero = null;
    target.backspace = null;
    target.dot = null;
    target.change_asset = null;
  }
}
