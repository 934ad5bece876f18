/*
 * Connects the refresh layout and list in the inflated overview layout to the fragment's fields by
 * id, and clears them again. Each lookup is required, so a missing id fails while binding, and
 * unbind may run only once.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamManagementOverviewFragment_ViewBinding implements Unbinder {
    private TeamManagementOverviewFragment target;

    public TeamManagementOverviewFragment_ViewBinding(TeamManagementOverviewFragment target,
            View source) {
        this.target = target;

        target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.search_recycler_view = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TeamManagementOverviewFragment target = this.target;
        // A second unbind throws because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.search_recycler_view = null;
    }
}
