/*
 * Binds the team details screen's sliding tab strip and view pager into the activity's fields by
 * id from the given root view, and unbind clears both again. A second unbind throws, because the
 * first one sets the stored target to null.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;

public class TeamDetailsActivity_ViewBinding implements Unbinder {
    private TeamDetailsActivity target;

    public TeamDetailsActivity_ViewBinding(TeamDetailsActivity target, View source) {
        this.target = target;

        target.team_overview_sliding_tabs = Utils.findRequiredViewAsType(source, R.id.team_overview_sliding_tabs, "field 'team_overview_sliding_tabs'", SlidingTabLayout.class);
        target.team_overview_pager = Utils.findRequiredViewAsType(source, R.id.team_overview_pager, "field 'team_overview_pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        TeamDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes a repeated unbind fail at the check above.
        this.target = null;

        target.team_overview_sliding_tabs = null;
        target.team_overview_pager = null;
    }
}
