/*
 * Fills the info row's holder with its text view and buy_credit view from the inflated layout, and
 * nulls both on unbind. Each lookup is required, so a layout without either id fails at
 * construction. The target is cleared before the fields, so unbind may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BtbMerchantsAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private BtbMerchantsAdapter.ViewHolderInfo target;

  public BtbMerchantsAdapter$ViewHolderInfo_ViewBinding(BtbMerchantsAdapter.ViewHolderInfo target, View source) {
    this.target = target;

    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    // buy_credit is bound as a plain View because the holder only changes its visibility and click
    // listener.
    target.buy_credit = Utils.findRequiredView(source, R.id.buy_credit, "field 'buy_credit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BtbMerchantsAdapter.ViewHolderInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
    target.buy_credit = null;
  }
}
