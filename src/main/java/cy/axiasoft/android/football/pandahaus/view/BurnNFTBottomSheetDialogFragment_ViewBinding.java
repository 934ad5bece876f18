/*
 * Looks up the four views that the fragment marks with @BindView in the given source view, assigns
 * them to its fields, and clears them again in unbind.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BurnNFTBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private BurnNFTBottomSheetDialogFragment target;

  public BurnNFTBottomSheetDialogFragment_ViewBinding(BurnNFTBottomSheetDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when an id is missing or the view has the
    // wrong type; the quoted field names go into that error message.
    target.burn_amount = Utils.findRequiredViewAsType(source, R.id.burn_amount, "field 'burn_amount'", EditText.class);
    target.available = Utils.findRequiredViewAsType(source, R.id.available, "field 'available'", TextView.class);
    target.id_next = Utils.findRequiredView(source, R.id.id_next, "field 'id_next'");
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    BurnNFTBottomSheetDialogFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.burn_amount = null;
    target.available = null;
    target.id_next = null;
    target.info = null;
  }
}
