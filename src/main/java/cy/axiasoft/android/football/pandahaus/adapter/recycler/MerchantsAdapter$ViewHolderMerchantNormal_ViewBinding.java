/*
 * Butter Knife view binding for the normal merchant view holder; its unbind holds no state and
 * clears nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MerchantsAdapter$ViewHolderMerchantNormal_ViewBinding implements Unbinder {
  public MerchantsAdapter$ViewHolderMerchantNormal_ViewBinding(
      MerchantsAdapter.ViewHolderMerchantNormal target, View source) {
    // The looked-up view is never stored; binding this holder always fails
    TextView merchantName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    throw null;
  }

  /**
   * No fields are held, so there is nothing to clear, and unlike the other binders a second call
   * does not throw.
   */
  @Override
  public void unbind() {
  }
}
