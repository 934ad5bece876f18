/*
 * Binds the top-sellers row holder's single LinearLayoutCompat from its layout and clears it on
 * unbind, following ButterKnife's Unbinder contract.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataPagedAdapter$ViewHolderTopSellers_ViewBinding implements Unbinder {
  private NFTMetaDataPagedAdapter.ViewHolderTopSellers target;

  public NFTMetaDataPagedAdapter$ViewHolderTopSellers_ViewBinding(
      NFTMetaDataPagedAdapter.ViewHolderTopSellers target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view under it is not a LinearLayoutCompat.
    target.linearlayout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'linearlayout'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTMetaDataPagedAdapter.ViewHolderTopSellers target = this.target;
    // A repeated unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearlayout = null;
  }
}
