/*
 * Connects the add-item header row's views to its holder fields and releases them again. Every
 * lookup is required, so inflating a layout that lacks any of the four ids fails in the
 * constructor with an error naming that field. unbind clears the same four fields afterwards.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamEventsAdapter$ViewHolderHeader_ViewBinding implements Unbinder {
  private TeamEventsAdapter.ViewHolderHeader target;

  public TeamEventsAdapter$ViewHolderHeader_ViewBinding(TeamEventsAdapter.ViewHolderHeader target,
      View source) {
    this.target = target;

    target.add_name_field = Utils.findRequiredViewAsType(source, R.id.add_name_field, "field 'add_name_field'", TextView.class);
    target.add_content_field = Utils.findRequiredViewAsType(source, R.id.add_content_field, "field 'add_content_field'", TextView.class);
    // The field names do not match the ids: leftImg is bound to add_image and rightImg to
    // add_image_right.
    target.leftImg = Utils.findRequiredViewAsType(source, R.id.add_image, "field 'leftImg'", ImageView.class);
    target.rightImg = Utils.findRequiredViewAsType(source, R.id.add_image_right, "field 'rightImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    TeamEventsAdapter.ViewHolderHeader target = this.target;
    // Guards against releasing twice; target is nulled before the holder's fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add_name_field = null;
    target.add_content_field = null;
    target.leftImg = null;
    target.rightImg = null;
  }
}
