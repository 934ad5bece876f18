/*
 * Connects a ViewHolderDoc to the five views of its row layout and releases them again. The
 * constructor looks up each view by id under source and stores it in the matching holder field,
 * and unbind clears those fields. unbind works only once per binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerFilesAdapterOneOneOne$ViewHolderDoc_ViewBinding implements Unbinder {
  private RecyclerFilesAdapterOneOneOne.ViewHolderDoc target;

  public RecyclerFilesAdapterOneOneOne$ViewHolderDoc_ViewBinding(RecyclerFilesAdapterOneOneOne.ViewHolderDoc target,
      View source) {
    this.target = target;

    // Each lookup throws when source has no view with the id or has one of another type, so the
    // doc row layout must hold all five views.
    target.name_field = Utils.findRequiredViewAsType(source, R.id.name_field, "field 'name_field'", TextView.class);
    target.id_image_thumbnail = Utils.findRequiredViewAsType(source, R.id.id_image_thumbnail, "field 'id_image_thumbnail'", ImageView.class);
    target.id_play_button = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
    target.size_field = Utils.findRequiredViewAsType(source, R.id.size_field, "field 'size_field'", TextView.class);
    target.mime_field = Utils.findRequiredViewAsType(source, R.id.mime_field, "field 'mime_field'", TextView.class);
  }

  @Override
  public void unbind() {
    RecyclerFilesAdapterOneOneOne.ViewHolderDoc target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the null check above.
    this.target = null;

    target.name_field = null;
    target.id_image_thumbnail = null;
    target.id_play_button = null;
    target.size_field = null;
    target.mime_field = null;
  }
}
