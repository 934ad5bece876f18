/*
 * Connects a ViewHolderLink to the link text, title text, thumbnail, play button and thumbnail
 * wrapper of its row, and clears all five on unbind. onBind uses these fields directly, so they
 * must be bound first.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerPostLinksAdapter$ViewHolderLink_ViewBinding implements Unbinder {
  private RecyclerPostLinksAdapter.ViewHolderLink target;

  public RecyclerPostLinksAdapter$ViewHolderLink_ViewBinding(
      RecyclerPostLinksAdapter.ViewHolderLink target, View source) {
    this.target = target;

    // Each lookup throws when source has no view with the id or has one of another type, so any
    // layout bound here must hold all five ids.
    target.link_field = Utils.findRequiredViewAsType(source, R.id.link_field, "field 'link_field'", TextView.class);
    target.description_field = Utils.findRequiredViewAsType(source, R.id.description_field, "field 'description_field'", TextView.class);
    target.id_image_thumbnail = Utils.findRequiredViewAsType(source, R.id.id_image_thumbnail, "field 'id_image_thumbnail'", ImageView.class);
    target.id_play_button = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
    // The wrapper is kept as a plain View, so no type check applies to it.
    target.id_image_thumbnail_wrapper = Utils.findRequiredView(source, R.id.id_image_thumbnail_wrapper, "field 'id_image_thumbnail_wrapper'");
  }

  @Override
  public void unbind() {
    RecyclerPostLinksAdapter.ViewHolderLink target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.link_field = null;
    target.description_field = null;
    target.id_image_thumbnail = null;
    target.id_play_button = null;
    target.id_image_thumbnail_wrapper = null;
  }
}
