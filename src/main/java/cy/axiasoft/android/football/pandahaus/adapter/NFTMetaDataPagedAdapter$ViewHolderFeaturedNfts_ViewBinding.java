/*
 * Binds the featured-list row holder's RecyclerView, loading label and empty-state views from its
 * layout and clears them on unbind, per ButterKnife's Unbinder contract.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataPagedAdapter$ViewHolderFeaturedNfts_ViewBinding implements Unbinder {
  private NFTMetaDataPagedAdapter.ViewHolderFeaturedNfts target;

  public NFTMetaDataPagedAdapter$ViewHolderFeaturedNfts_ViewBinding(
      NFTMetaDataPagedAdapter.ViewHolderFeaturedNfts target, View source) {
    this.target = target;

    target.featured_items_recycler = Utils.findRequiredViewAsType(source, R.id.featured_items_recycler, "field 'featured_items_recycler'", RecyclerView.class);
    // featured_items_loading is bound as a TextView, so the view under that id in the layout must
    // be a TextView.
    target.featured_items_loading = Utils.findRequiredViewAsType(source, R.id.featured_items_loading, "field 'featured_items_loading'", TextView.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_view_message = Utils.findRequiredViewAsType(source, R.id.empty_view_message, "field 'empty_view_message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTMetaDataPagedAdapter.ViewHolderFeaturedNfts target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the holder's references to the views.
    target.featured_items_recycler = null;
    target.featured_items_loading = null;
    target.empty = null;
    target.empty_view_message = null;
  }
}
