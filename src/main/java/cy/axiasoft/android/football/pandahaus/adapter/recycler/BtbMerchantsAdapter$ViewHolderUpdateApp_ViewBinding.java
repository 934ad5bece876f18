/*
 * Fills the holder for merchants that need an app update with its name, description and image
 * views and the update_app button. It nulls them on unbind. The lookups are required, so the
 * update layout must contain all four ids. Clearing the target first makes a second unbind throw.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BtbMerchantsAdapter$ViewHolderUpdateApp_ViewBinding implements Unbinder {
  private BtbMerchantsAdapter.ViewHolderUpdateApp target;

  public BtbMerchantsAdapter$ViewHolderUpdateApp_ViewBinding(BtbMerchantsAdapter.ViewHolderUpdateApp target,
      View source) {
    this.target = target;

    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.merchant_desc = Utils.findRequiredViewAsType(source, R.id.merchant_desc, "field 'merchant_desc'", TextView.class);
    target.merchant_image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    // update_app is a plain View because the holder only attaches a click listener to it.
    target.update_app = Utils.findRequiredView(source, R.id.update_app, "field 'update_app'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BtbMerchantsAdapter.ViewHolderUpdateApp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.merchant_name = null;
    target.merchant_desc = null;
    target.merchant_image = null;
    target.update_app = null;
  }
}
