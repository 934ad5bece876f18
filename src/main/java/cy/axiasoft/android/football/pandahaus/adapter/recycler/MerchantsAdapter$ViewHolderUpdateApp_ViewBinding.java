/*
 * Butter Knife view binding for the update-app holder: the constructor stores the row's name and
 * description TextViews, its image and an update_app view on the holder. unbind clears the target
 * and then those four fields, and it throws if called again.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MerchantsAdapter$ViewHolderUpdateApp_ViewBinding implements Unbinder {
  private MerchantsAdapter.ViewHolderUpdateApp target;

  public MerchantsAdapter$ViewHolderUpdateApp_ViewBinding(
      MerchantsAdapter.ViewHolderUpdateApp target, View source) {
    this.target = target;

    target.merchant_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.merchant_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_desc, "field 'merchant_desc'", TextView.class);
    target.merchant_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    // update_app is bound as a plain View, so any widget type with that id is accepted.
    target.update_app = butterknife.internal.Utils.findRequiredView(source, R.id.update_app, "field 'update_app'");
  }

  @Override
  public void unbind() {
    MerchantsAdapter.ViewHolderUpdateApp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A repeated unbind finds the target null and throws before reaching this line.
    this.target = null;

    target.merchant_name = null;
    target.merchant_desc = null;
    target.merchant_image = null;
    target.update_app = null;
  }
}
