/*
 * Connects a ViewHolderHeader to the views in its item layout. The constructor looks up the name
 * text and the two image views by id and stores them in the holder, and unbind releases them; a
 * second unbind throws.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerFilesAdapterHybrid$ViewHolderHeader_ViewBinding implements Unbinder {
  private RecyclerFilesAdapterHybrid.ViewHolderHeader target;

  public RecyclerFilesAdapterHybrid$ViewHolderHeader_ViewBinding(RecyclerFilesAdapterHybrid.ViewHolderHeader target,
      View source) {
    this.target = target;

    // Only three ids are required here, so both header layouts used by the adapter must contain
    // all three, and any other views in them are left alone.
    target.name_field = Utils.findRequiredViewAsType(source, R.id.name_field, "field 'name_field'", TextView.class);
    target.id_image_thumbnail = Utils.findRequiredViewAsType(source, R.id.id_image_thumbnail, "field 'id_image_thumbnail'", ImageView.class);
    target.id_play_button = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerFilesAdapterHybrid.ViewHolderHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind throw at the check above.
    this.target = null;

    target.name_field = null;
    target.id_image_thumbnail = null;
    target.id_play_button = null;
  }
}
