/*
 * Binds LeagueDetailsActivity's two header text views, its tab strip and its pager from a root
 * view by id. ButterKnife's required-view lookup throws when a view is missing or of the wrong
 * type. unbind nulls the same four fields and can succeed only once.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;

public class LeagueDetailsActivity_ViewBinding implements Unbinder {
    private LeagueDetailsActivity target;

    public LeagueDetailsActivity_ViewBinding(LeagueDetailsActivity target, View source) {
        this.target = target;

        // Each description string names the target field, so a lookup failure reports which field
        // could not be bound.
        target.league_name = Utils.findRequiredViewAsType(source, R.id.league_name, "field \'league_name\'", TextView.class);
        target.league_country = Utils.findRequiredViewAsType(source, R.id.league_country, "field \'league_country\'", TextView.class);
        target.team_overview_sliding_tabs = Utils.findRequiredViewAsType(source, R.id.team_overview_sliding_tabs, "field 'team_overview_sliding_tabs'", SlidingTabLayout.class);
        target.team_overview_pager = Utils.findRequiredViewAsType(source, R.id.team_overview_pager, "field 'team_overview_pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        LeagueDetailsActivity target = this.target;
        // After the first unbind the stored target is null, so a second call throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.league_name = null;
        target.league_country = null;
        target.team_overview_sliding_tabs = null;
        target.team_overview_pager = null;
    }
}
