/*
 * Attaches the team row holder's five view fields to views found by id under its row view, and
 * clears them on unbind. This holder uses the same ids as the group holder's binding, so both
 * layouts must contain all five ids.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SquareTeamsAdapter$ViewHolderTeam_ViewBinding implements Unbinder {
  private SquareTeamsAdapter.ViewHolderTeam target;

  public SquareTeamsAdapter$ViewHolderTeam_ViewBinding(SquareTeamsAdapter.ViewHolderTeam target,
      View source) {
    this.target = target;

    target.image_wrapper = Utils.findRequiredView(source, R.id.image_wrapper, "field 'image_wrapper'");
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.id_followers_count = Utils.findRequiredViewAsType(source, R.id.id_followers_count, "field 'id_followers_count'", TextView.class);
    // This fails if the small or regular team layout inflated for the holder has no
    // newMessagesBadge view.
    target.newMessagesBadge = Utils.findRequiredView(source, R.id.newMessagesBadge, "field 'newMessagesBadge'");
  }

  @Override
  public void unbind() {
    SquareTeamsAdapter.ViewHolderTeam target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    this.target = null;

    target.image_wrapper = null;
    target.image = null;
    target.name = null;
    target.id_followers_count = null;
    target.newMessagesBadge = null;
  }
}
