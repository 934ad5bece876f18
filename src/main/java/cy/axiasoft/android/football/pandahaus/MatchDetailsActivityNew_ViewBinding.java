/*
 * Connects MatchDetailsActivityNew to its layout for ButterKnife. The constructor finds the
 * sliding tab strip and the pager in the given root view and stores them in the activity's fields,
 * and unbind releases both. Unbind works once per binding; a second call throws.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;

public class MatchDetailsActivityNew_ViewBinding implements Unbinder {
    private MatchDetailsActivityNew target;

    public MatchDetailsActivityNew_ViewBinding(MatchDetailsActivityNew target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // puts the quoted field name into that error message.
        target.team_overview_sliding_tabs = Utils.findRequiredViewAsType(source, R.id.team_overview_sliding_tabs, "field 'team_overview_sliding_tabs'", SlidingTabLayout.class);
        target.team_overview_pager = Utils.findRequiredViewAsType(source, R.id.team_overview_pager, "field 'team_overview_pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MatchDetailsActivityNew target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.team_overview_sliding_tabs = null;
        target.team_overview_pager = null;
    }
}
