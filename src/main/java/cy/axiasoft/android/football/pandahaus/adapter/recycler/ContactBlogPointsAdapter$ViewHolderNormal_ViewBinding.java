/*
 * Connects the ordinary history row holder to its ten views: name, description, image, points
 * badge and label, media thumbnail, play icon, overlay text, and the two wrappers whose visibility
 * the holder switches. The constructor fills the fields from source and unbind() nulls them; after
 * that the holder's view fields can no longer be used.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class ContactBlogPointsAdapter$ViewHolderNormal_ViewBinding implements Unbinder {
  private ContactBlogPointsAdapter.ViewHolderNormal target;

  public ContactBlogPointsAdapter$ViewHolderNormal_ViewBinding(ContactBlogPointsAdapter.ViewHolderNormal target,
      View source) {
    this.target = target;

    // Typed lookups fail if the id is missing or the view is not of the named class, and the
    // quoted field name appears in that failure message.
    target.room_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.room_name, "field 'room_name'", TextView.class);
    target.room_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.room_desc, "field 'room_desc'", TextView.class);
    target.room_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.room_image, "field 'room_image'", ImageView.class);
    target.points = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.points_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
    target.media_thumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.text_with_bg_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_with_bg_text, "field 'text_with_bg_text'", TextView.class);
    // The two wrappers are kept as plain View, since the holder only changes their visibility and
    // click handling.
    target.media_thumbnail_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.media_thumbnail_wrapper, "field 'media_thumbnail_wrapper'");
    target.room_name_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.room_name_wrapper, "field 'room_name_wrapper'");
  }

  @Override
  public void unbind() {
    ContactBlogPointsAdapter.ViewHolderNormal target = this.target;
    // Clearing target first makes any later unbind() throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.room_name = null;
    target.room_desc = null;
    target.room_image = null;
    target.points = null;
    target.points_text = null;
    target.media_thumbnail = null;
    target.play_icon = null;
    target.text_with_bg_text = null;
    target.media_thumbnail_wrapper = null;
    target.room_name_wrapper = null;
  }
}
