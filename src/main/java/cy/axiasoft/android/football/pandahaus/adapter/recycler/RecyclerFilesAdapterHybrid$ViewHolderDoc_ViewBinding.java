/*
 * Connects a ViewHolderDoc to the views in its item layout. The constructor looks up five views by
 * id under the source view and stores each, cast to its widget type, in the holder field of the
 * same name. unbind later drops the holder and nulls those fields, so the constructor must run
 * first and unbind only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerFilesAdapterHybrid$ViewHolderDoc_ViewBinding implements Unbinder {
  private RecyclerFilesAdapterHybrid.ViewHolderDoc target;

  public RecyclerFilesAdapterHybrid$ViewHolderDoc_ViewBinding(RecyclerFilesAdapterHybrid.ViewHolderDoc target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is not found under source; the quoted
    // field name goes into that error message. This means a layout lacking any of these five ids
    // fails when the holder is created, not when it is bound.
    target.name_field = Utils.findRequiredViewAsType(source, R.id.name_field, "field 'name_field'", TextView.class);
    target.id_image_thumbnail = Utils.findRequiredViewAsType(source, R.id.id_image_thumbnail, "field 'id_image_thumbnail'", ImageView.class);
    target.id_play_button = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
    target.size_field = Utils.findRequiredViewAsType(source, R.id.size_field, "field 'size_field'", TextView.class);
    target.mime_field = Utils.findRequiredViewAsType(source, R.id.mime_field, "field 'mime_field'", TextView.class);
  }

  @Override
  public void unbind() {
    RecyclerFilesAdapterHybrid.ViewHolderDoc target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a second unbind stops at the check above instead
    // of running again.
    this.target = null;

    target.name_field = null;
    target.id_image_thumbnail = null;
    target.id_play_button = null;
    target.size_field = null;
    target.mime_field = null;
  }
}
