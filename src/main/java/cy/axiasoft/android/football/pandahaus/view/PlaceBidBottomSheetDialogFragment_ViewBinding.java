/*
 * Connects each view field of a PlaceBidBottomSheetDialogFragment to the view with the matching id
 * under a source view, and later clears those fields. The constructor assigns all eleven fields at
 * once. unbind nulls the same eleven fields and may run only once per binding, since it drops its
 * target reference first and throws on any later call.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class PlaceBidBottomSheetDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it stays set until unbind, which nulls it to mark the
   * binding as cleared.
   */
  private PlaceBidBottomSheetDialogFragment target;

  public PlaceBidBottomSheetDialogFragment_ViewBinding(PlaceBidBottomSheetDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup searches the source view's tree for the id. ButterKnife's findRequiredView
    // throws with the quoted field name when the id is absent, and the AsType variant also casts
    // to the given class, so a layout missing any of these ids fails here rather than later.
    // approval_progress, place_bid_progress and bid_sign_message are kept as plain View.
    target.approval_progress = Utils.findRequiredView(source, R.id.approval_progress, "field 'approval_progress'");
    target.approval_check = Utils.findRequiredViewAsType(source, R.id.approval_check, "field 'approval_check'", ImageView.class);
    target.approve_gas_fees = Utils.findRequiredViewAsType(source, R.id.approve_gas_fees, "field 'approve_gas_fees'", TextView.class);
    target.approve_gas_fees_error = Utils.findRequiredViewAsType(source, R.id.approve_gas_fees_error, "field 'approve_gas_fees_error'", TextView.class);
    target.do_approval = Utils.findRequiredViewAsType(source, R.id.do_approval, "field 'do_approval'", Button.class);
    target.place_bid_progress = Utils.findRequiredView(source, R.id.place_bid_progress, "field 'place_bid_progress'");
    target.place_bid_check = Utils.findRequiredViewAsType(source, R.id.place_bid_check, "field 'place_bid_check'", ImageView.class);
    target.do_bid = Utils.findRequiredViewAsType(source, R.id.do_bid, "field 'do_bid'", Button.class);
    target.bid_sign_message = Utils.findRequiredView(source, R.id.bid_sign_message, "field 'bid_sign_message'");
    target.bid_gas_fees = Utils.findRequiredViewAsType(source, R.id.bid_gas_fees, "field 'bid_gas_fees'", TextView.class);
    target.bid_gas_fees_error = Utils.findRequiredViewAsType(source, R.id.bid_gas_fees_error, "field 'bid_gas_fees_error'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaceBidBottomSheetDialogFragment target = this.target;
    // A second unbind on the same binding ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the fragment reachable while its fields are nulled below.
    this.target = null;

    target.approval_progress = null;
    target.approval_check = null;
    target.approve_gas_fees = null;
    target.approve_gas_fees_error = null;
    target.do_approval = null;
    target.place_bid_progress = null;
    target.place_bid_check = null;
    target.do_bid = null;
    target.bid_sign_message = null;
    target.bid_gas_fees = null;
    target.bid_gas_fees_error = null;
  }
}
