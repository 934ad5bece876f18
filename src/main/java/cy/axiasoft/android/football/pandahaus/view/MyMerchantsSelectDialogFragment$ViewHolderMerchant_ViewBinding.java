/*
 * Looks up the merchant row's text view in an inflated row and stores it on the holder, then
 * clears that reference on unbind, so each binding is unbound at most once.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MyMerchantsSelectDialogFragment$ViewHolderMerchant_ViewBinding implements Unbinder {
  private MyMerchantsSelectDialogFragment.ViewHolderMerchant target;

  public MyMerchantsSelectDialogFragment$ViewHolderMerchant_ViewBinding(
      MyMerchantsSelectDialogFragment.ViewHolderMerchant target, View source) {
    this.target = target;

    // Throws if the row has no view with this id or that view is not a TextView, naming the field
    // in the message.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    MyMerchantsSelectDialogFragment.ViewHolderMerchant target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
