/*
 * Puts the swipe-refresh layout and the recycler view of SpaceDetailsActivity into its fields, and
 * clears them on unbind. Each view is looked up by id in the given root view and checked for the
 * expected type. A missing id or a wrong type makes the lookup fail. unbind may run only once: it
 * drops the stored target before nulling the fields, so a second call throws
 * IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SpaceDetailsActivity_ViewBinding implements Unbinder
{
    private SpaceDetailsActivity target;

    public SpaceDetailsActivity_ViewBinding(SpaceDetailsActivity spaceDetailsActivity, View view) {
        this.target = spaceDetailsActivity;
        spaceDetailsActivity.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        spaceDetailsActivity.recycler_view = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SpaceDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recycler_view = null;
    }
}
