/*
 * Looks up the accept-sell sheet's views by id inside a given root view and stores them in the
 * fragment's fields, then clears those fields again on unbind. The constructor must run once the
 * layout is inflated, before the fragment reads any of the fields. Each lookup is required, so a
 * layout missing one of these ids fails at bind time rather than later. The binding keeps the
 * target only until unbind, so a second unbind throws instead of silently doing nothing.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class AcceptSellBottomSheetDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it becomes null after unbind, and that null is how a
   * repeated unbind is detected.
   */
  private AcceptSellBottomSheetDialogFragment target;

  public AcceptSellBottomSheetDialogFragment_ViewBinding(AcceptSellBottomSheetDialogFragment target, View source) {
    this.target = target;

    // The string argument only names the field in the failure message. The AsType variant also
    // checks the found view against the given class, so an id pointing at a widget of another type
    // fails here.
    target.accept_amount = Utils.findRequiredViewAsType(source, R.id.accept_amount, "field 'accept_amount'", EditText.class);
    target.available = Utils.findRequiredViewAsType(source, R.id.available, "field 'available'", TextView.class);
    // lock and accept_progress are bound as plain View, so only generic View methods such as
    // visibility are available on them.
    target.lock = Utils.findRequiredView(source, R.id.lock, "field 'lock'");
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.you_pay = Utils.findRequiredViewAsType(source, R.id.you_pay, "field 'you_pay'", TextView.class);
    target.service_fee = Utils.findRequiredViewAsType(source, R.id.service_fee, "field 'service_fee'", TextView.class);
    target.bidder_name = Utils.findRequiredViewAsType(source, R.id.bidder_name, "field 'bidder_name'", TextView.class);
    target.accept_progress = Utils.findRequiredView(source, R.id.accept_progress, "field 'accept_progress'");
    target.accept_check = Utils.findRequiredViewAsType(source, R.id.accept_check, "field 'accept_check'", ImageView.class);
    target.gas_fees = Utils.findRequiredViewAsType(source, R.id.gas_fees, "field 'gas_fees'", TextView.class);
    target.gas_fees_error = Utils.findRequiredViewAsType(source, R.id.gas_fees_error, "field 'gas_fees_error'", TextView.class);
    target.do_accept = Utils.findRequiredViewAsType(source, R.id.do_accept, "field 'do_accept'", Button.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.action_details = Utils.findRequiredViewAsType(source, R.id.action_details, "field 'action_details'", TextView.class);
  }

  @Override
  public void unbind() {
    AcceptSellBottomSheetDialogFragment target = this.target;
    // Reading and clearing the target first means a second call hits the null check and throws
    // IllegalStateException, even though the fields were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the view tree, so that tree can be
    // released while the fragment lives on.
    target.accept_amount = null;
    target.available = null;
    target.lock = null;
    target.price = null;
    target.you_pay = null;
    target.service_fee = null;
    target.bidder_name = null;
    target.accept_progress = null;
    target.accept_check = null;
    target.gas_fees = null;
    target.gas_fees_error = null;
    target.do_accept = null;
    target.info = null;
    target.action = null;
    target.action_details = null;
  }
}
