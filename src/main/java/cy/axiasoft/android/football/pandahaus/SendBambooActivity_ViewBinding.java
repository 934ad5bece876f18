/*
 * Copies the SendBambooActivity layout's title, balance, recipient field, amount display, the two
 * wrappers and the keypad keys into that activity's fields, and clears them again in unbind(). The
 * constructor resolves each id in the given root view, so that view must already contain the
 * layout. unbind() may follow once, after which the binding holds no target.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SendBambooActivity_ViewBinding implements Unbinder {
  private SendBambooActivity target;

  /**
   * Each required lookup fails at once if the layout lacks the id, and the quoted text names the
   * field in that error. Only the title, balance, recipient and amount views are cast to a widget
   * type, while the wrappers and keys stay plain View.
   */
  public SendBambooActivity_ViewBinding(SendBambooActivity target, View source) {
    this.target = target;

    target.send_asset_text = Utils.findRequiredViewAsType(source, R.id.send_asset_text, "field 'send_asset_text'", TextView.class);
    target.asset_balance = Utils.findRequiredViewAsType(source, R.id.asset_balance, "field 'asset_balance'", TextView.class);
    target.stellar_account_edittext = Utils.findRequiredViewAsType(source, R.id.stellar_account_edittext, "field 'stellar_account_edittext'", EditText.class);
    target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", TextView.class);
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
  }

  @Override
  public void unbind() {
    SendBambooActivity target = this.target;
    // A null target means unbind() already ran, so a second call fails here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each reference stops the activity from keeping the old view tree alive.
    target.send_asset_text = null;
    target.asset_balance = null;
    target.stellar_account_edittext = null;
    target.pay_amount_edittext = null;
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
  }
}
