/*
 * Butter Knife binding for AcceptMetaBidBottomSheetDialogFragment. The constructor looks up its
 * six annotated views by id in the given root and assigns them, and unbind nulls them again.
 * findRequiredViewAsType throws, naming the field, when an id is missing or the view has another
 * class.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class AcceptMetaBidBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private AcceptMetaBidBottomSheetDialogFragment target;

  @UiThread
  public AcceptMetaBidBottomSheetDialogFragment_ViewBinding(
      AcceptMetaBidBottomSheetDialogFragment target, View source) {
    this.target = target;

    target.token_name = Utils.findRequiredViewAsType(source, R.id.token_name, "field 'token_name'", TextView.class);
    target.bidder_name = Utils.findRequiredViewAsType(source, R.id.bidder_name, "field 'bidder_name'", TextView.class);
    target.gas_fees_error = Utils.findRequiredViewAsType(source, R.id.gas_fees_error, "field 'gas_fees_error'", TextView.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", Button.class);
    // Looked up as a plain View, matching the field's declared type.
    target.accept_progress = Utils.findRequiredView(source, R.id.accept_progress, "field 'accept_progress'");
    target.accept_check = Utils.findRequiredViewAsType(source, R.id.accept_check, "field 'accept_check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AcceptMetaBidBottomSheetDialogFragment target = this.target;
    // The target is cleared before the fields, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.token_name = null;
    target.bidder_name = null;
    target.gas_fees_error = null;
    target.btn_close = null;
    target.accept_progress = null;
    target.accept_check = null;
  }
}
