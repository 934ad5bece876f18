/*
 * Butter Knife binding for WalletPayStatusActivity. The constructor finds five views in the given
 * root by id and stores them in the activity's fields; the findRequiredView calls fail when a view
 * is missing. unbind clears those fields and the stored target.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WalletPayStatusActivity_ViewBinding implements Unbinder {
  private WalletPayStatusActivity target;

  public WalletPayStatusActivity_ViewBinding(WalletPayStatusActivity target, View source) {
    this.target = target;

    target.request_wrapper = Utils.findRequiredView(source, R.id.request_wrapper, "field 'request_wrapper'");
    target.topup = Utils.findRequiredView(source, R.id.topup, "field 'topup'");
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.view_main = Utils.findRequiredView(source, R.id.view_main, "field 'view_main'");
  }

  @Override
  public void unbind() {
    WalletPayStatusActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.request_wrapper = null;
    target.topup = null;
    target.text = null;
    target.price = null;
    target.view_main = null;
  }
}
