/*
 * Connects the room header holder to its layout. The constructor resolves the description,
 * notification, room-code, shared-media, shared-links, separator and created-date views by id
 * through butterknife's required lookups, and unbind releases all of them. Views the holder only
 * shows, hides or clicks are kept as plain View, while views it writes text or images into are
 * cast to TextView or ImageView. unbind may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RoomDetailsAdapter$ViewHolderHeader_ViewBinding implements Unbinder {
  private RoomDetailsAdapter.ViewHolderHeader target;

  public RoomDetailsAdapter$ViewHolderHeader_ViewBinding(RoomDetailsAdapter.ViewHolderHeader target, View source) {
    this.target = target;

    // The wrapper views are tap areas; ViewHolderHeader.onBind makes the holder their click
    // listener on every bind.
    target.description_wrapper = Utils.findRequiredView(source, R.id.description_wrapper, "field 'description_wrapper'");
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.notifications_wrapper = Utils.findRequiredView(source, R.id.notifications_wrapper, "field 'notifications_wrapper'");
    target.notifications_on_off = Utils.findRequiredViewAsType(source, R.id.notifications_on_off, "field 'notifications_on_off'", TextView.class);
    target.notifications_icon = Utils.findRequiredViewAsType(source, R.id.notifications_icon, "field 'notifications_icon'", ImageView.class);
    // The room-code views form a group: the wrapper, the code text, its title, and the edit, copy
    // and info buttons, which onItemClick tells apart by id.
    target.id_room_code_wrapper = Utils.findRequiredView(source, R.id.id_room_code_wrapper, "field 'id_room_code_wrapper'");
    target.id_room_code_text = Utils.findRequiredViewAsType(source, R.id.id_room_code_text, "field 'id_room_code_text'", TextView.class);
    target.room_code_title = Utils.findRequiredViewAsType(source, R.id.room_code_title, "field 'room_code_title'", TextView.class);
    target.id_room_code_edit = Utils.findRequiredView(source, R.id.id_room_code_edit, "field 'id_room_code_edit'");
    target.id_room_code_copy = Utils.findRequiredView(source, R.id.id_room_code_copy, "field 'id_room_code_copy'");
    target.id_room_code_info = Utils.findRequiredView(source, R.id.id_room_code_info, "field 'id_room_code_info'");
    target.shared_media_wrapper = Utils.findRequiredView(source, R.id.shared_media_wrapper, "field 'shared_media_wrapper'");
    // The count fields receive abbreviated numbers: the room's unread count for files and
    // linksCount for links.
    target.shared_files_count = Utils.findRequiredViewAsType(source, R.id.shared_files_count, "field 'shared_files_count'", TextView.class);
    target.shared_links_wrapper = Utils.findRequiredView(source, R.id.shared_links_wrapper, "field 'shared_links_wrapper'");
    target.shared_links_count = Utils.findRequiredViewAsType(source, R.id.shared_links_count, "field 'shared_links_count'", TextView.class);
    target.content_options = Utils.findRequiredView(source, R.id.content_options, "field 'content_options'");
    // These three line views are separators that the header shows between visible sections.
    target.room_code_line = Utils.findRequiredView(source, R.id.room_code_line, "field 'room_code_line'");
    target.files_line = Utils.findRequiredView(source, R.id.files_line, "field 'files_line'");
    target.links_line = Utils.findRequiredView(source, R.id.links_line, "field 'links_line'");
    // created receives HTML text built from the room-created or team-created template.
    target.created = Utils.findRequiredViewAsType(source, R.id.created, "field 'created'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomDetailsAdapter.ViewHolderHeader target = this.target;
    // Fails fast on a repeated unbind, since the target reference is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the holder no longer refers to the row's views.
    target.description_wrapper = null;
    target.description = null;
    target.notifications_wrapper = null;
    target.notifications_on_off = null;
    target.notifications_icon = null;
    target.id_room_code_wrapper = null;
    target.id_room_code_text = null;
    target.room_code_title = null;
    target.id_room_code_edit = null;
    target.id_room_code_copy = null;
    target.id_room_code_info = null;
    target.shared_media_wrapper = null;
    target.shared_files_count = null;
    target.shared_links_wrapper = null;
    target.shared_links_count = null;
    target.content_options = null;
    target.room_code_line = null;
    target.files_line = null;
    target.links_line = null;
    target.created = null;
  }
}
