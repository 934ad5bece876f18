/*
 * Looks up the fifteen views of a ViewHolderEvent row, stores them in the holder, and unbind sets
 * all of them back to null. Lookups run in the listed order and abort at the first id that is
 * missing or whose view is not of the requested class, so the row layout has to supply every id
 * below. After unbind the holder holds no view references, and a second unbind throws.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$ViewHolderEvent_ViewBinding implements Unbinder {
  private VCardAdapter.ViewHolderEvent target;

  public VCardAdapter$ViewHolderEvent_ViewBinding(VCardAdapter.ViewHolderEvent target, View source) {
    this.target = target;

    target.room_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.room_desc, "field 'room_desc'", TextView.class);
    target.room_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.room_name, "field 'room_name'", TextView.class);
    target.room_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.room_image, "field 'room_image'", ImageView.class);
    target.status_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'status_icon'", ImageView.class);
    // The wrappers (points_wrapper, media_thumbnail_wrapper and right_wrapper) are taken as plain
    // View, so only their presence is checked, not their class.
    target.points_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.points_wrapper, "field 'points_wrapper'");
    target.points = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.points_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
    target.media_thumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.text_with_bg_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_with_bg_text, "field 'text_with_bg_text'", TextView.class);
    target.media_thumbnail_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.media_thumbnail_wrapper, "field 'media_thumbnail_wrapper'");
    target.right_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.right_wrapper, "field 'right_wrapper'");
    // accept_request must be a TextView, while reject_request and id_do_follow are accepted as any
    // View. Changing accept_request in the layout to a non-text view fails this cast.
    target.accept_request = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.accept_request, "field 'accept_request'", TextView.class);
    target.reject_request = butterknife.internal.Utils.findRequiredView(source, R.id.reject_request, "field 'reject_request'");
    target.id_do_follow = butterknife.internal.Utils.findRequiredView(source, R.id.id_do_follow, "field 'id_do_follow'");
  }

  @Override
  public void unbind() {
    VCardAdapter.ViewHolderEvent target = this.target;
    // A null target means this binding was already unbound, and the exception message says so.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.room_desc = null;
    target.room_name = null;
    target.room_image = null;
    target.status_icon = null;
    target.points_wrapper = null;
    target.points = null;
    target.points_text = null;
    target.media_thumbnail = null;
    target.play_icon = null;
    target.text_with_bg_text = null;
    target.media_thumbnail_wrapper = null;
    target.right_wrapper = null;
    target.accept_request = null;
    target.reject_request = null;
    target.id_do_follow = null;
  }
}
