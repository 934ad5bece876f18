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

public class CancelBidBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private CancelBidBottomSheetDialogFragment target;

  @UiThread
  public CancelBidBottomSheetDialogFragment_ViewBinding(CancelBidBottomSheetDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another type, so the layout must
    // provide all six.
    target.cancel_progress = Utils.findRequiredView(source, R.id.cancel_progress, "field 'cancel_progress'");
    target.cancel_check = Utils.findRequiredViewAsType(source, R.id.cancel_check, "field 'cancel_check'", ImageView.class);
    target.gas_fees = Utils.findRequiredViewAsType(source, R.id.gas_fees, "field 'gas_fees'", TextView.class);
    target.gas_fees_error = Utils.findRequiredViewAsType(source, R.id.gas_fees_error, "field 'gas_fees_error'", TextView.class);
    target.do_cancel = Utils.findRequiredViewAsType(source, R.id.do_cancel, "field 'do_cancel'", Button.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelBidBottomSheetDialogFragment target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment no longer holds these views; using them afterwards
    // throws NullPointerException.
    target.cancel_progress = null;
    target.cancel_check = null;
    target.gas_fees = null;
    target.gas_fees_error = null;
    target.do_cancel = null;
    target.info = null;
  }
}
