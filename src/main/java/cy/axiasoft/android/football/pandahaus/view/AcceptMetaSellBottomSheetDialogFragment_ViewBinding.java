/*
 * Connects the fragment's view fields to views in a given root: the constructor finds each one by
 * its id and checks its type, and unbind clears them. The fragment's onCreateView calls
 * ButterKnife.bind, which creates this object.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class AcceptMetaSellBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private AcceptMetaSellBottomSheetDialogFragment target;

  public AcceptMetaSellBottomSheetDialogFragment_ViewBinding(
      AcceptMetaSellBottomSheetDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, if the id is missing or the view
    // has the wrong type.
    target.token_name = Utils.findRequiredViewAsType(source, R.id.token_name, "field 'token_name'", TextView.class);
    target.bidder_name = Utils.findRequiredViewAsType(source, R.id.bidder_name, "field 'bidder_name'", TextView.class);
    target.gas_fees_error = Utils.findRequiredViewAsType(source, R.id.gas_fees_error, "field 'gas_fees_error'", TextView.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", Button.class);
    // Only checked for presence, because the field is a plain View.
    target.accept_progress = Utils.findRequiredView(source, R.id.accept_progress, "field 'accept_progress'");
    target.accept_check = Utils.findRequiredViewAsType(source, R.id.accept_check, "field 'accept_check'", ImageView.class);
  }

  @Override
  public void unbind() {
    AcceptMetaSellBottomSheetDialogFragment target = this.target;
    // A second unbind fails fast, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be freed after unbinding; any later use of them in the
    // fragment throws NullPointerException.
    target.token_name = null;
    target.bidder_name = null;
    target.gas_fees_error = null;
    target.btn_close = null;
    target.accept_progress = null;
    target.accept_check = null;
  }
}
