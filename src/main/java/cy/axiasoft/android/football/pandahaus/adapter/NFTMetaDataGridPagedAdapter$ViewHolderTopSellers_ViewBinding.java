/*
 * Attaches the single LinearLayoutCompat of a top-sellers row to its holder and clears it on
 * unbind. The holder fills that layout with child rows on each bind.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataGridPagedAdapter$ViewHolderTopSellers_ViewBinding implements Unbinder {
  private NFTMetaDataGridPagedAdapter.ViewHolderTopSellers target;

  public NFTMetaDataGridPagedAdapter$ViewHolderTopSellers_ViewBinding(
      NFTMetaDataGridPagedAdapter.ViewHolderTopSellers target, View source) {
    this.target = target;

    // The layout must hold a LinearLayoutCompat with this id, or construction fails.
    target.linearlayout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'linearlayout'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    NFTMetaDataGridPagedAdapter.ViewHolderTopSellers target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearlayout = null;
  }
}
