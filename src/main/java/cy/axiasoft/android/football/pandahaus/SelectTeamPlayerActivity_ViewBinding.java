/*
 * Generated view binding for SelectTeamPlayerActivity: the constructor finds the required
 * RecyclerView and SwipeRefreshLayout in the source view and stores them on the activity, and
 * unbind sets both back to null.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SelectTeamPlayerActivity_ViewBinding implements Unbinder {

    private SelectTeamPlayerActivity activity;

    public SelectTeamPlayerActivity_ViewBinding(SelectTeamPlayerActivity activity, View source) {
        this.activity = activity;

        activity.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        activity.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    public void unbind() {
        SelectTeamPlayerActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The activity reference is dropped before its views are nulled, so a second unbind
            // call hits the null check and throws.
            this.activity = null;
            
            activity.recycler_view = null;
            activity.swipeRefreshLayout = null;
        }
    }

}
