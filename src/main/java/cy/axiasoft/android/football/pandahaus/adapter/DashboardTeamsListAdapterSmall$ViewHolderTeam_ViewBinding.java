/*
 * Connects a ViewHolderTeam to its card views. The constructor finds team_image, team_name and
 * container inside source, checks the first two against ImageView and TextView, and writes them
 * into the holder's fields. unbind nulls the same fields and clears target, so it must be called
 * at most once; a second call throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class DashboardTeamsListAdapterSmall$ViewHolderTeam_ViewBinding implements Unbinder {
  private DashboardTeamsListAdapterSmall.ViewHolderTeam target;

  public DashboardTeamsListAdapterSmall$ViewHolderTeam_ViewBinding(DashboardTeamsListAdapterSmall.ViewHolderTeam target,
      View source) {
    this.target = target;

    target.team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_image, "field 'team_image'", ImageView.class);
    target.team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_name, "field 'team_name'", TextView.class);
    // container is taken as a plain View, since the adapter only changes its background.
    target.container = butterknife.internal.Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  public void unbind() {
    DashboardTeamsListAdapterSmall.ViewHolderTeam target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.team_image = null;
    target.team_name = null;
    target.container = null;
  }
}
