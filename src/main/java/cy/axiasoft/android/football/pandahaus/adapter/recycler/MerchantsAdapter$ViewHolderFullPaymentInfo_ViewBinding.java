/*
 * Butter Knife view binding for the full-payment info holder: the constructor finds the info_text
 * TextView in the row view and stores it on the holder, and unbind clears that field and drops the
 * holder reference.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MerchantsAdapter$ViewHolderFullPaymentInfo_ViewBinding implements Unbinder {
  private MerchantsAdapter.ViewHolderFullPaymentInfo target;

  public MerchantsAdapter$ViewHolderFullPaymentInfo_ViewBinding(
      MerchantsAdapter.ViewHolderFullPaymentInfo target, View source) {
    this.target = target;

    target.info_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
  }

  @Override
  public void unbind() {
    MerchantsAdapter.ViewHolderFullPaymentInfo target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
  }
}
