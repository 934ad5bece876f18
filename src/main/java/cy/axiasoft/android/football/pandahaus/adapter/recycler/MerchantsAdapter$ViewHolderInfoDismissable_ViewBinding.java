/*
 * Butter Knife view binding for the dismissable info holder: it finds info_text as a TextView and
 * dismiss as a plain View in the row view and stores both on the holder. unbind may run only once,
 * and afterwards both fields are null.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MerchantsAdapter$ViewHolderInfoDismissable_ViewBinding implements Unbinder {
  private MerchantsAdapter.ViewHolderInfoDismissable target;

  public MerchantsAdapter$ViewHolderInfoDismissable_ViewBinding(
      MerchantsAdapter.ViewHolderInfoDismissable target, View source) {
    this.target = target;

    target.info_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    // dismiss is held as a plain View, so no widget type is checked for that id.
    target.dismiss = butterknife.internal.Utils.findRequiredView(source, R.id.dismiss, "field 'dismiss'");
  }

  @Override
  public void unbind() {
    MerchantsAdapter.ViewHolderInfoDismissable target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
    target.dismiss = null;
  }
}
