/*
 * Fills the dismissable info row's holder with its two views from the inflated layout, and clears
 * them again on unbind. The constructor looks up info_text as a TextView and dismiss as a plain
 * View by id. unbind takes the holder out of this object before nulling its fields, so a second
 * call throws.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BtbMerchantsAdapter$ViewHolderInfoDismissable_ViewBinding implements Unbinder {
  private BtbMerchantsAdapter.ViewHolderInfoDismissable target;

  public BtbMerchantsAdapter$ViewHolderInfoDismissable_ViewBinding(BtbMerchantsAdapter.ViewHolderInfoDismissable target,
      View source) {
    this.target = target;

    // A required lookup fails with an exception naming the field when the id is missing from the
    // layout, so the layout must contain both ids.
    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    target.dismiss = Utils.findRequiredView(source, R.id.dismiss, "field 'dismiss'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BtbMerchantsAdapter.ViewHolderInfoDismissable target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
    target.dismiss = null;
  }
}
