/*
 * Connects a ViewHolderHeader to the name text, thumbnail and play button of its row and clears
 * them again on unbind, which works only once per binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerFilesAdapterOneOneOne$ViewHolderHeader_ViewBinding implements Unbinder {
  private RecyclerFilesAdapterOneOneOne.ViewHolderHeader target;

  public RecyclerFilesAdapterOneOneOne$ViewHolderHeader_ViewBinding(
      RecyclerFilesAdapterOneOneOne.ViewHolderHeader target, View source) {
    this.target = target;

    // Each required lookup throws when source lacks the id or holds a view of another type.
    target.name_field = Utils.findRequiredViewAsType(source, R.id.name_field, "field 'name_field'", TextView.class);
    target.id_image_thumbnail = Utils.findRequiredViewAsType(source, R.id.id_image_thumbnail, "field 'id_image_thumbnail'", ImageView.class);
    target.id_play_button = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerFilesAdapterOneOneOne.ViewHolderHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared here, a repeated unbind reaches the null check and throws.
    this.target = null;

    target.name_field = null;
    target.id_image_thumbnail = null;
    target.id_play_button = null;
  }
}
