/*
 * Binds eleven views of the place-sell sheet layout into fields of its fragment and later releases
 * them. The constructor finds each view by id in the given root view, so the layout must already
 * be inflated. unbind nulls the same fields and may run only once.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class PlaceSellBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private PlaceSellBottomSheetDialogFragment target;

  /**
   * Every lookup throws with the quoted field name if the id is missing, so a layout lacking any
   * of these views fails here instead of leaving a null field.
   */
  public PlaceSellBottomSheetDialogFragment_ViewBinding(PlaceSellBottomSheetDialogFragment target,
      View source) {
    this.target = target;

    // Plain findRequiredView returns an untyped View, while the AsType calls also check the view's
    // class.
    target.approval_progress = Utils.findRequiredView(source, R.id.approval_progress, "field 'approval_progress'");
    target.approval_check = Utils.findRequiredViewAsType(source, R.id.approval_check, "field 'approval_check'", ImageView.class);
    target.approve_gas_fees = Utils.findRequiredViewAsType(source, R.id.approve_gas_fees, "field 'approve_gas_fees'", TextView.class);
    target.approve_gas_fees_error = Utils.findRequiredViewAsType(source, R.id.approve_gas_fees_error, "field 'approve_gas_fees_error'", TextView.class);
    target.sell_gas_fees = Utils.findRequiredViewAsType(source, R.id.sell_gas_fees, "field 'sell_gas_fees'", TextView.class);
    target.sell_gas_fees_error = Utils.findRequiredViewAsType(source, R.id.sell_gas_fees_error, "field 'sell_gas_fees_error'", TextView.class);
    target.do_approval = Utils.findRequiredViewAsType(source, R.id.do_approval, "field 'do_approval'", Button.class);
    target.place_bid_progress = Utils.findRequiredView(source, R.id.place_bid_progress, "field 'place_bid_progress'");
    target.place_bid_check = Utils.findRequiredViewAsType(source, R.id.place_bid_check, "field 'place_bid_check'", ImageView.class);
    target.do_bid = Utils.findRequiredViewAsType(source, R.id.do_bid, "field 'do_bid'", Button.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaceSellBottomSheetDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later call fails the check above.
    this.target = null;

    // Dropping these references stops the fragment from holding views of a layout that is gone.
    target.approval_progress = null;
    target.approval_check = null;
    target.approve_gas_fees = null;
    target.approve_gas_fees_error = null;
    target.sell_gas_fees = null;
    target.sell_gas_fees_error = null;
    target.do_approval = null;
    target.place_bid_progress = null;
    target.place_bid_check = null;
    target.do_bid = null;
    target.info = null;
  }
}
