/*
 * Binds and unbinds the three views of a team list row: the constructor looks up the image, name
 * and selection views in the inflated row and stores them on the holder, and unbind nulls them
 * again so the holder keeps no references to them.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SquareTeamAdapter$ViewHolderTeam_ViewBinding implements Unbinder {
  private SquareTeamAdapter.ViewHolderTeam target;

  public SquareTeamAdapter$ViewHolderTeam_ViewBinding(SquareTeamAdapter.ViewHolderTeam target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.selected = Utils.findRequiredView(source, R.id.selected, "field 'selected'");
  }

  @Override
  public void unbind() {
    SquareTeamAdapter.ViewHolderTeam target = this.target;
    // A second unbind call finds target already null and fails here rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.selected = null;
  }
}
