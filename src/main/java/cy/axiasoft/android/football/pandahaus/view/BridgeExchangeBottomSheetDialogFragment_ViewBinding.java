/*
 * Looks up the bridge exchange sheet's panels, side views, amount field, exchange button and fee
 * label by id under the given root, and assigns them to the fragment's fields. Unbind clears them
 * all again. The lookups must succeed before bindQuote or refreshPanels use these fields. Every
 * lookup is required, so any id missing from the inflated layouts fails during construction.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BridgeExchangeBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private BridgeExchangeBottomSheetDialogFragment target;

  public BridgeExchangeBottomSheetDialogFragment_ViewBinding(BridgeExchangeBottomSheetDialogFragment target,
      View source) {
    this.target = target;

    // The panels are typed as LinearLayoutCompat because refreshPanels removes and adds child
    // views on them.
    target.top_panel = Utils.findRequiredViewAsType(source, R.id.top_panel, "field 'top_panel'", LinearLayoutCompat.class);
    target.bottom_panel = Utils.findRequiredViewAsType(source, R.id.bottom_panel, "field 'bottom_panel'", LinearLayoutCompat.class);
    // chain, swap, stellar and do_exchange are kept as plain View. chain and stellar are later
    // moved between the two panels, so their position depends on the fragment's currentSide.
    target.chain = Utils.findRequiredView(source, R.id.chain, "field 'chain'");
    target.chain_img = Utils.findRequiredViewAsType(source, R.id.chain_img, "field 'chain_img'", ImageView.class);
    target.chain_desc = Utils.findRequiredViewAsType(source, R.id.chain_desc, "field 'chain_desc'", TextView.class);
    target.swap = Utils.findRequiredView(source, R.id.swap, "field 'swap'");
    target.stellar = Utils.findRequiredView(source, R.id.stellar, "field 'stellar'");
    target.stellar_desc = Utils.findRequiredViewAsType(source, R.id.stellar_desc, "field 'stellar_desc'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    target.do_exchange = Utils.findRequiredView(source, R.id.do_exchange, "field 'do_exchange'");
    target.fees = Utils.findRequiredViewAsType(source, R.id.fees, "field 'fees'", TextView.class);
  }

  @Override
  public void unbind() {
    BridgeExchangeBottomSheetDialogFragment target = this.target;
    // A second unbind finds the target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the fragment's hold on the bound views while the fragment
    // instance itself may survive.
    target.top_panel = null;
    target.bottom_panel = null;
    target.chain = null;
    target.chain_img = null;
    target.chain_desc = null;
    target.swap = null;
    target.stellar = null;
    target.stellar_desc = null;
    target.amount = null;
    target.do_exchange = null;
    target.fees = null;
  }
}
