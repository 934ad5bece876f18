/*
 * Connects a ViewHolderEmptyTeam to the views of its row. The constructor looks up each id in the
 * row view and stores that view in the holder's field of the same name, and unbind later clears
 * those fields. The holder is kept in target between the two calls, and unbind may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class DashboardTeamsListAdapter$ViewHolderEmptyTeam_ViewBinding implements Unbinder {
  private DashboardTeamsListAdapter.ViewHolderEmptyTeam target;

  /**
   * Each lookup throws when the id is missing from source. The typed lookups also throw when the
   * view found is not the ImageView or TextView asked for, so a layout mismatch fails here rather
   * than later in onBind.
   */
  public DashboardTeamsListAdapter$ViewHolderEmptyTeam_ViewBinding(
      DashboardTeamsListAdapter.ViewHolderEmptyTeam target, View source) {
    this.target = target;

    target.main_team = butterknife.internal.Utils.findRequiredView(source, R.id.main_team, "field 'main_team'");
    target.support_team = butterknife.internal.Utils.findRequiredView(source, R.id.support_team, "field 'support_team'");
    target.team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_image, "field 'team_image'", ImageView.class);
    target.team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_name, "field 'team_name'", TextView.class);
    target.team_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_desc, "field 'team_desc'", TextView.class);
    target.edit = butterknife.internal.Utils.findRequiredView(source, R.id.edit, "field 'edit'");
    target.delete = butterknife.internal.Utils.findRequiredView(source, R.id.delete, "field 'delete'");
    target.info = butterknife.internal.Utils.findRequiredView(source, R.id.info, "field 'info'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardTeamsListAdapter.ViewHolderEmptyTeam target = this.target;
    // target is cleared before the fields are, so a second unbind finds null and throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main_team = null;
    target.support_team = null;
    target.team_image = null;
    target.team_name = null;
    target.team_desc = null;
    target.edit = null;
    target.delete = null;
    target.info = null;
  }
}
