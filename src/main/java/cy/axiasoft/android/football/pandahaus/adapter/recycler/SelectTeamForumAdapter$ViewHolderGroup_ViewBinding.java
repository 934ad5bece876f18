/*
 * Wires the six views of a ViewHolderGroup row into the holder's fields, finding each one by id in
 * the source view, and clears them again on unbind. Construction comes first; unbind may then run
 * exactly once, after which the holder no longer references its views.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SelectTeamForumAdapter$ViewHolderGroup_ViewBinding implements Unbinder {
  private SelectTeamForumAdapter.ViewHolderGroup target;

  public SelectTeamForumAdapter$ViewHolderGroup_ViewBinding(
      SelectTeamForumAdapter.ViewHolderGroup target, View source) {
    this.target = target;

    target.room_image = Utils.findRequiredViewAsType(source, R.id.room_image, "field 'room_image'", ImageView.class);
    target.room_name = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'room_name'", TextView.class);
    target.room_desc = Utils.findRequiredViewAsType(source, R.id.room_desc, "field 'room_desc'", TextView.class);
    // click_layout is looked up as a plain View with no type check, since the holder only attaches
    // a click listener to it.
    target.click_layout = Utils.findRequiredView(source, R.id.click_layout, "field 'click_layout'");
    target.posts_count = Utils.findRequiredViewAsType(source, R.id.posts_count, "field 'posts_count'", TextView.class);
    target.last_post_date = Utils.findRequiredViewAsType(source, R.id.last_post_date, "field 'last_post_date'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectTeamForumAdapter.ViewHolderGroup target = this.target;
    // Clearing this.target before nulling the fields makes a repeated unbind throw here instead of
    // touching the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.room_image = null;
    target.room_name = null;
    target.room_desc = null;
    target.click_layout = null;
    target.posts_count = null;
    target.last_post_date = null;
  }
}
