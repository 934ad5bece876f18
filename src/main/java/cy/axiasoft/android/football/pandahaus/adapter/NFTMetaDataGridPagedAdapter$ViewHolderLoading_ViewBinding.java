package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataGridPagedAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private NFTMetaDataGridPagedAdapter.ViewHolderLoading target;

  /**
   * Binds one view per loadState. onBind resets all of them and then shows one, and load_more and
   * error also receive click listeners.
   */
  public NFTMetaDataGridPagedAdapter$ViewHolderLoading_ViewBinding(
      NFTMetaDataGridPagedAdapter.ViewHolderLoading target, View source) {
    this.target = target;

    target.loading = Utils.c(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.c(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.c(source, R.id.empty, "field 'empty'");
    target.empty_view_message = Utils.d(source, R.id.empty_view_message, "field 'empty_view_message'", TextView.class);
    target.empty_view_action = Utils.d(source, R.id.empty_view_action, "field 'empty_view_action'", TextView.class);
    target.empty_view_image = Utils.d(source, R.id.empty_view_image, "field 'empty_view_image'", ImageView.class);
    target.error = Utils.c(source, R.id.error, "field 'error'");
  }
}
