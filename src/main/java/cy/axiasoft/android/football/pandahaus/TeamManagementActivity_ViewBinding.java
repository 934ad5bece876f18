/*
 * Binds and releases the activity's two view fields. The constructor finds the tab strip and the
 * pager in the source view by id, each required to exist with the stated type, and unbind clears
 * both.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;

public class TeamManagementActivity_ViewBinding implements Unbinder {
  private TeamManagementActivity target;

  public TeamManagementActivity_ViewBinding(TeamManagementActivity target, View source) {
    this.target = target;

    target.team_overview_sliding_tabs = Utils.findRequiredViewAsType(source, R.id.team_overview_sliding_tabs, "field 'team_overview_sliding_tabs'", SlidingTabLayout.class);
    target.team_overview_pager = Utils.findRequiredViewAsType(source, R.id.team_overview_pager, "field 'team_overview_pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TeamManagementActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.team_overview_sliding_tabs = null;
    target.team_overview_pager = null;
  }
}
