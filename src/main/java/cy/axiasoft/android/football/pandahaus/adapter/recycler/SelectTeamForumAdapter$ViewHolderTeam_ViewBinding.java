/*
 * Fills a ViewHolderTeam's public view fields from its row layout by id and clears them on unbind,
 * so the holder stops referencing its views once unbound. Several fields take ids under other
 * names, which matters when editing the layout.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SelectTeamForumAdapter$ViewHolderTeam_ViewBinding implements Unbinder {
  private SelectTeamForumAdapter.ViewHolderTeam target;

  public SelectTeamForumAdapter$ViewHolderTeam_ViewBinding(
      SelectTeamForumAdapter.ViewHolderTeam target, View source) {
    this.target = target;

    // imageView, textView and textDesc are filled from room_image, room_name and room_desc, so
    // renaming those ids breaks these lookups even though the field names differ.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.room_image, "field 'imageView'", ImageView.class);
    target.room_sub_title = Utils.findRequiredViewAsType(source, R.id.room_sub_title, "field 'room_sub_title'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'textView'", TextView.class);
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.room_desc, "field 'textDesc'", TextView.class);
    target.id_check = Utils.findRequiredViewAsType(source, R.id.id_check, "field 'id_check'", ImageView.class);
    target.click_area = Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
  }

  @Override
  public void unbind() {
    SelectTeamForumAdapter.ViewHolderTeam target = this.target;
    // Unbind works once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.room_sub_title = null;
    target.textView = null;
    target.textDesc = null;
    target.id_check = null;
    target.click_area = null;
  }
}
