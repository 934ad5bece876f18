/*
 * Binds the collections row holder's five views from its layout, from the horizontal RecyclerView
 * to the empty-state message, and releases them on unbind in ButterKnife's Unbinder style.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataPagedAdapter$ViewHolderCollections_ViewBinding implements Unbinder {
  private NFTMetaDataPagedAdapter.ViewHolderCollections target;

  public NFTMetaDataPagedAdapter$ViewHolderCollections_ViewBinding(
      NFTMetaDataPagedAdapter.ViewHolderCollections target, View source) {
    this.target = target;

    // The lookups run in field order. The first missing id or wrong view class ends construction
    // with an exception, and the later fields stay unset.
    target.categories_recycler = Utils.findRequiredViewAsType(source, R.id.categories_recycler, "field 'categories_recycler'", RecyclerView.class);
    target.nft_category_loading = Utils.findRequiredView(source, R.id.nft_category_loading, "field 'nft_category_loading'");
    target.nft_image = Utils.findRequiredViewAsType(source, R.id.nft_image, "field 'nft_image'", ImageView.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_view_message = Utils.findRequiredViewAsType(source, R.id.empty_view_message, "field 'empty_view_message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTMetaDataPagedAdapter.ViewHolderCollections target = this.target;
    // Once unbind has run, target is null, so a repeated call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the unbound views.
    target.categories_recycler = null;
    target.nft_category_loading = null;
    target.nft_image = null;
    target.empty = null;
    target.empty_view_message = null;
  }
}
