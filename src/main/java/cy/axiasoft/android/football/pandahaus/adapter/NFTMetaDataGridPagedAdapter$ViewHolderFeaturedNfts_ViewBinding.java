/*
 * Attaches the carousel's views (the inner RecyclerView, its loading text and the empty-state
 * views) to a ViewHolderFeaturedNfts, and detaches them once. The holder's constructor configures
 * featured_items_recycler, so those fields have to be filled before that code runs.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataGridPagedAdapter$ViewHolderFeaturedNfts_ViewBinding implements Unbinder {
  private NFTMetaDataGridPagedAdapter.ViewHolderFeaturedNfts target;

  public NFTMetaDataGridPagedAdapter$ViewHolderFeaturedNfts_ViewBinding(
      NFTMetaDataGridPagedAdapter.ViewHolderFeaturedNfts target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class fails right here. The holder would otherwise
    // dereference null when it sets up the carousel.
    target.featured_items_recycler = Utils.findRequiredViewAsType(source, R.id.featured_items_recycler, "field 'featured_items_recycler'", RecyclerView.class);
    target.featured_items_loading = Utils.findRequiredViewAsType(source, R.id.featured_items_loading, "field 'featured_items_loading'", TextView.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_view_message = Utils.findRequiredViewAsType(source, R.id.empty_view_message, "field 'empty_view_message'", TextView.class);
  }

  @Override
  public void unbind() {
    NFTMetaDataGridPagedAdapter.ViewHolderFeaturedNfts target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featured_items_recycler = null;
    target.featured_items_loading = null;
    target.empty = null;
    target.empty_view_message = null;
  }
}
