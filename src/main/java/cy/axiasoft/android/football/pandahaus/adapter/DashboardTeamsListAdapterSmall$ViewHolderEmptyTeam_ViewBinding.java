/*
 * Connects a ViewHolderEmptyTeam to its views. The constructor looks up team_name as a TextView
 * and info as a plain View inside source, and stores them in the holder's fields. It fails if
 * either view is absent. unbind clears both fields and may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class DashboardTeamsListAdapterSmall$ViewHolderEmptyTeam_ViewBinding implements Unbinder {
  private DashboardTeamsListAdapterSmall.ViewHolderEmptyTeam target;

  public DashboardTeamsListAdapterSmall$ViewHolderEmptyTeam_ViewBinding(DashboardTeamsListAdapterSmall.ViewHolderEmptyTeam target,
      View source) {
    this.target = target;

    target.team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_name, "field 'team_name'", TextView.class);
    target.info = butterknife.internal.Utils.findRequiredView(source, R.id.info, "field 'info'");
  }

  @Override
  public void unbind() {
    DashboardTeamsListAdapterSmall.ViewHolderEmptyTeam target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.team_name = null;
    target.info = null;
  }
}
