/*
 * Binds the three bridge rows and their description texts into fields of the bridge sheet fragment
 * and nulls them in unbind. Rows are taken as plain views and descriptions must be TextViews. Any
 * missing id makes the constructor throw with the quoted field name.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SelectBridgeBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private SelectBridgeBottomSheetDialogFragment target;

  public SelectBridgeBottomSheetDialogFragment_ViewBinding(
      SelectBridgeBottomSheetDialogFragment target, View source) {
    this.target = target;

    target.matic = Utils.findRequiredView(source, R.id.matic, "field 'matic'");
    target.matic_desc = Utils.findRequiredViewAsType(source, R.id.matic_desc, "field 'matic_desc'", TextView.class);
    target.bsc = Utils.findRequiredView(source, R.id.bsc, "field 'bsc'");
    target.bsc_desc = Utils.findRequiredViewAsType(source, R.id.bsc_desc, "field 'bsc_desc'", TextView.class);
    target.eth = Utils.findRequiredView(source, R.id.eth, "field 'eth'");
    target.eth_desc = Utils.findRequiredViewAsType(source, R.id.eth_desc, "field 'eth_desc'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectBridgeBottomSheetDialogFragment target = this.target;
    // A second unbind throws here, since the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the rows and texts of a closed sheet be collected.
    target.matic = null;
    target.matic_desc = null;
    target.bsc = null;
    target.bsc_desc = null;
    target.eth = null;
    target.eth_desc = null;
  }
}
