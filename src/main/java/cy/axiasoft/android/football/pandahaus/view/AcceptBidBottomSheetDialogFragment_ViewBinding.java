/*
 * Butter Knife binding that fills the view fields of an AcceptBidBottomSheetDialogFragment from an
 * inflated layout and clears them again on unbind. The constructor looks up each view by resource
 * id inside the given source view. Utils.findRequiredViewAsType throws if an id is missing or the
 * view has the wrong class, and the exception names the field. A binding can be unbound only once,
 * because unbind nulls the stored target first and a second call throws.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class AcceptBidBottomSheetDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Null marks the binding as already cleared.
   */
  private AcceptBidBottomSheetDialogFragment target;

  @UiThread
  public AcceptBidBottomSheetDialogFragment_ViewBinding(AcceptBidBottomSheetDialogFragment target,
      View source) {
    this.target = target;

    // The quoted field name is used in the error message when this lookup fails.
    target.accept_amount = Utils.findRequiredViewAsType(source, R.id.accept_amount, "field 'accept_amount'", EditText.class);
    target.available = Utils.findRequiredViewAsType(source, R.id.available, "field 'available'", TextView.class);
    // lock and accept_progress are found as plain View, so any view class with these ids is
    // accepted.
    target.lock = Utils.findRequiredView(source, R.id.lock, "field 'lock'");
    target.editions_in_stock = Utils.findRequiredViewAsType(source, R.id.editions_in_stock, "field 'editions_in_stock'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.total_price = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'total_price'", TextView.class);
    target.service_fee = Utils.findRequiredViewAsType(source, R.id.service_fee, "field 'service_fee'", TextView.class);
    target.you_will_get = Utils.findRequiredViewAsType(source, R.id.you_will_get, "field 'you_will_get'", TextView.class);
    target.token_name = Utils.findRequiredViewAsType(source, R.id.token_name, "field 'token_name'", TextView.class);
    target.bidder_name = Utils.findRequiredViewAsType(source, R.id.bidder_name, "field 'bidder_name'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.action_details = Utils.findRequiredViewAsType(source, R.id.action_details, "field 'action_details'", TextView.class);
    target.accept_progress = Utils.findRequiredView(source, R.id.accept_progress, "field 'accept_progress'");
    target.accept_check = Utils.findRequiredViewAsType(source, R.id.accept_check, "field 'accept_check'", ImageView.class);
    target.gas_fees = Utils.findRequiredViewAsType(source, R.id.gas_fees, "field 'gas_fees'", TextView.class);
    target.gas_fees_error = Utils.findRequiredViewAsType(source, R.id.gas_fees_error, "field 'gas_fees_error'", TextView.class);
    target.do_accept = Utils.findRequiredViewAsType(source, R.id.do_accept, "field 'do_accept'", Button.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AcceptBidBottomSheetDialogFragment target = this.target;
    // Checking the stored target turns a second unbind into an explicit IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding on to views after the binding is
    // released.
    target.accept_amount = null;
    target.available = null;
    target.lock = null;
    target.editions_in_stock = null;
    target.price = null;
    target.total_price = null;
    target.service_fee = null;
    target.you_will_get = null;
    target.token_name = null;
    target.bidder_name = null;
    target.action = null;
    target.action_details = null;
    target.accept_progress = null;
    target.accept_check = null;
    target.gas_fees = null;
    target.gas_fees_error = null;
    target.do_accept = null;
    target.info = null;
  }
}
