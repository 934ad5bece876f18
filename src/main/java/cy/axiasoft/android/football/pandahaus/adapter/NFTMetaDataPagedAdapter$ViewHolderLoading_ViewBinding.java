/*
 * Binds the placeholder row holder's seven views and releases them on unbind, per ButterKnife's
 * Unbinder. These are the loading, load-more, empty-state and error views, plus the empty view's
 * message, action and image.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataPagedAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private NFTMetaDataPagedAdapter.ViewHolderLoading target;

  public NFTMetaDataPagedAdapter$ViewHolderLoading_ViewBinding(
      NFTMetaDataPagedAdapter.ViewHolderLoading target, View source) {
    this.target = target;

    // loading, load_more, empty and error only need to exist as views. The three empty-view parts
    // must be a TextView, a TextView and an ImageView, or the typed lookup throws.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_view_message = Utils.findRequiredViewAsType(source, R.id.empty_view_message, "field 'empty_view_message'", TextView.class);
    target.empty_view_action = Utils.findRequiredViewAsType(source, R.id.empty_view_action, "field 'empty_view_action'", TextView.class);
    target.empty_view_image = Utils.findRequiredViewAsType(source, R.id.empty_view_image, "field 'empty_view_image'", ImageView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTMetaDataPagedAdapter.ViewHolderLoading target = this.target;
    // target serves as the bound flag: the first unbind nulls it, and later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is reset, so none of the seven keeps a view reference after unbind.
    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_view_message = null;
    target.empty_view_action = null;
    target.empty_view_image = null;
    target.error = null;
  }
}
