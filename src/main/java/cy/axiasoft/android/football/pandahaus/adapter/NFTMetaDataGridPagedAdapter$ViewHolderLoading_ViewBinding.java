/*
 * Attaches the placeholder row's four state views (loading, load more, empty, error) and the
 * empty-state message, action and image to a ViewHolderLoading. unbind nulls them and may run only
 * once.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataGridPagedAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private NFTMetaDataGridPagedAdapter.ViewHolderLoading target;

  public NFTMetaDataGridPagedAdapter$ViewHolderLoading_ViewBinding(
      NFTMetaDataGridPagedAdapter.ViewHolderLoading target, View source) {
    this.target = target;

    // loading, load_more, empty and error are plain View because the holder only shows, hides or
    // wires clicks on them. The three empty-state children are typed for the empty binder.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_view_message = Utils.findRequiredViewAsType(source, R.id.empty_view_message, "field 'empty_view_message'", TextView.class);
    target.empty_view_action = Utils.findRequiredViewAsType(source, R.id.empty_view_action, "field 'empty_view_action'", TextView.class);
    target.empty_view_image = Utils.findRequiredViewAsType(source, R.id.empty_view_image, "field 'empty_view_image'", ImageView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    NFTMetaDataGridPagedAdapter.ViewHolderLoading target = this.target;
    // target being null marks a binding that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_view_message = null;
    target.empty_view_action = null;
    target.empty_view_image = null;
    target.error = null;
  }
}
