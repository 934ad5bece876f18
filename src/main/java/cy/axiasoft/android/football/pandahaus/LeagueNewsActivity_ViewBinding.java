/*
 * Binds LeagueNewsActivity's tab strip and pager from a root view by id. ButterKnife's
 * required-view lookup throws when either view is absent or of the wrong type. unbind nulls both
 * fields and throws on a second call.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;

public class LeagueNewsActivity_ViewBinding implements Unbinder {
    private LeagueNewsActivity target;

    public LeagueNewsActivity_ViewBinding(LeagueNewsActivity target, View source) {
        this.target = target;

        // The field name in each description string identifies which binding failed when a lookup
        // throws.
        target.team_overview_sliding_tabs = Utils.findRequiredViewAsType(source, R.id.team_overview_sliding_tabs, "field 'team_overview_sliding_tabs'", SlidingTabLayout.class);
        target.team_overview_pager = Utils.findRequiredViewAsType(source, R.id.team_overview_pager, "field 'team_overview_pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        LeagueNewsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.team_overview_sliding_tabs = null;
        target.team_overview_pager = null;
    }
}
