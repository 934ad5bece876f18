/*
 * Binding for the transfer bottom sheet: the constructor looks up each required view under the
 * given source view and stores it in the fragment's fields, and unbind clears those fields again.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TransferNFTBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private TransferNFTBottomSheetDialogFragment target;

  public TransferNFTBottomSheetDialogFragment_ViewBinding(TransferNFTBottomSheetDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has the wrong type.
    target.recipient = Utils.findRequiredViewAsType(source, R.id.recipient, "field 'recipient'", EditText.class);
    target.transfer_amount = Utils.findRequiredViewAsType(source, R.id.transfer_amount, "field 'transfer_amount'", EditText.class);
    target.available = Utils.findRequiredViewAsType(source, R.id.available, "field 'available'", TextView.class);
    target.id_next = Utils.findRequiredView(source, R.id.id_next, "field 'id_next'");
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    TransferNFTBottomSheetDialogFragment target = this.target;
    // Unbinding twice throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipient = null;
    target.transfer_amount = null;
    target.available = null;
    target.id_next = null;
    target.info = null;
  }
}
