/*
 * Binds a team row of LeaguesAdapter with the same six ids as the league row, since both inflate
 * league_team_select_item: image, subtitle, name, description, check mark and click area. The
 * constructor stores each view in the holder's public fields. unbind clears them and throws if the
 * binding was already cleared.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LeaguesAdapter$ViewHolderTeam_ViewBinding implements Unbinder {
  private LeaguesAdapter.ViewHolderTeam target;

  public LeaguesAdapter$ViewHolderTeam_ViewBinding(LeaguesAdapter.ViewHolderTeam target,
      View source) {
    this.target = target;

    // As in the league row, imageView maps to room_image, textView to room_name and textDesc to
    // room_desc.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.room_image, "field 'imageView'", ImageView.class);
    target.room_sub_title = Utils.findRequiredViewAsType(source, R.id.room_sub_title, "field 'room_sub_title'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'textView'", TextView.class);
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.room_desc, "field 'textDesc'", TextView.class);
    target.id_check = Utils.findRequiredViewAsType(source, R.id.id_check, "field 'id_check'", ImageView.class);
    target.click_area = Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
  }

  @Override
  public void unbind() {
    LeaguesAdapter.ViewHolderTeam target = this.target;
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
