/*
 * Connects a ViewHolderTeam to the views of its row. The constructor finds each id in the row view
 * and stores it in the holder's field of the same name, including the select check and its label.
 * unbind clears those fields again. The holder is kept in target from construction until unbind,
 * which may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class DashboardTeamsListAdapter$ViewHolderTeam_ViewBinding implements Unbinder {
  private DashboardTeamsListAdapter.ViewHolderTeam target;

  /**
   * Each lookup throws when source lacks the id. The typed ones also throw when the view is of the
   * wrong class, so an incomplete dashboard_team layout fails when the holder is created, not when
   * it is bound.
   */
  public DashboardTeamsListAdapter$ViewHolderTeam_ViewBinding(
      DashboardTeamsListAdapter.ViewHolderTeam target, View source) {
    this.target = target;

    target.main_team = butterknife.internal.Utils.findRequiredView(source, R.id.main_team, "field 'main_team'");
    target.support_team = butterknife.internal.Utils.findRequiredView(source, R.id.support_team, "field 'support_team'");
    target.team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_image, "field 'team_image'", ImageView.class);
    target.team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_name, "field 'team_name'", TextView.class);
    target.team_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_desc, "field 'team_desc'", TextView.class);
    target.edit = butterknife.internal.Utils.findRequiredView(source, R.id.edit, "field 'edit'");
    target.delete = butterknife.internal.Utils.findRequiredView(source, R.id.delete, "field 'delete'");
    target.info = butterknife.internal.Utils.findRequiredView(source, R.id.info, "field 'info'");
    target.select_check = butterknife.internal.Utils.findRequiredView(source, R.id.select_check, "field 'select_check'");
    // select_text is typed as TextView because onBind calls setText on it, while select_check is
    // only enabled or disabled and can stay a plain View.
    target.select_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_text, "field 'select_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardTeamsListAdapter.ViewHolderTeam target = this.target;
    // Nulling target first makes any repeated unbind throw rather than clear an already released
    // holder.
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
    target.select_check = null;
    target.select_text = null;
  }
}
