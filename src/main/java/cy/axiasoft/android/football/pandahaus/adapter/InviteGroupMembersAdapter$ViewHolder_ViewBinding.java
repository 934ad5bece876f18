/*
 * Connects the seven views of an InviteGroupMembersAdapter.ViewHolder result row to its inflated
 * layout, and releases them on unbind. The constructor throws if any ID is absent or belongs to
 * the wrong widget type. unbind nulls the same seven fields and throws if it is called a second
 * time.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class InviteGroupMembersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InviteGroupMembersAdapter.ViewHolder target;

  public InviteGroupMembersAdapter$ViewHolder_ViewBinding(InviteGroupMembersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Two fields are named differently from their IDs: imageView is read from room_image, and
    // textView from room_name.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.room_image, "field 'imageView'", ImageView.class);
    target.room_sub_title = Utils.findRequiredViewAsType(source, R.id.room_sub_title, "field 'room_sub_title'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'textView'", TextView.class);
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.room_desc, "field 'textDesc'", TextView.class);
    target.id_check = Utils.findRequiredViewAsType(source, R.id.id_check, "field 'id_check'", ImageView.class);
    // click_area and id_no_connection stay plain Views because the holder only sets their
    // background or visibility.
    target.click_area = Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
    target.id_no_connection = Utils.findRequiredView(source, R.id.id_no_connection, "field 'id_no_connection'");
  }

  @Override
  public void unbind() {
    InviteGroupMembersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.room_sub_title = null;
    target.textView = null;
    target.textDesc = null;
    target.id_check = null;
    target.click_area = null;
    target.id_no_connection = null;
  }
}
