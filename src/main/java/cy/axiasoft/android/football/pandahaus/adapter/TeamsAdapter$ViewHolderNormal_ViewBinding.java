/*
 * Binds the team row holder of TeamsAdapter to its layout. The constructor finds six views by id,
 * casts five of them to ImageView or TextView, and stores them in the holder's public fields;
 * unbind clears them. The field imageView is filled from room_image, textView from room_name and
 * textDesc from room_desc, so those ids must exist in the row layout or the lookup throws.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamsAdapter$ViewHolderNormal_ViewBinding implements Unbinder {
  private TeamsAdapter.ViewHolderNormal target;

  public TeamsAdapter$ViewHolderNormal_ViewBinding(TeamsAdapter.ViewHolderNormal target,
      View source) {
    this.target = target;

    target.imageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.room_image, "field 'imageView'", ImageView.class);
    target.room_sub_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.room_sub_title, "field 'room_sub_title'", TextView.class);
    target.textView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.room_name, "field 'textView'", TextView.class);
    target.textDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.room_desc, "field 'textDesc'", TextView.class);
    target.id_check = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_check, "field 'id_check'", ImageView.class);
    target.click_area = butterknife.internal.Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
  }

  @Override
  public void unbind() {
    TeamsAdapter.ViewHolderNormal target = this.target;
    // Unbinding twice throws, because the first call already dropped the target reference.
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
