/*
 * ATTACHES THE SQUAD FRAGMENT'S SWIPE LAYOUT AND RECYCLER VIEW FIELDS TO VIEWS IN ITS INFLATED
 * LAYOUT, AND unbind CLEARS THEM ONCE.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamDetailsSquadFragment_ViewBinding implements Unbinder {
    private TeamDetailsSquadFragment target;

    public TeamDetailsSquadFragment_ViewBinding(TeamDetailsSquadFragment target, View source) {
        this.target = target;

        // EACH LOOKUP THROWS, NAMING THE FIELD, WHEN THE ID IS MISSING OR THE VIEW IS OF ANOTHER
        // TYPE.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.search_recycler_view = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TeamDetailsSquadFragment target = this.target;
        // target IS CLEARED FIRST, SO CALLING unbind TWICE THROWS ON THE SECOND CALL.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.search_recycler_view = null;
    }
}
