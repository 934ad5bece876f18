/*
 * Puts the swipe layout, the list and the lock icon of StellarAccountActivity into its fields, and
 * nulls them on unbind. The first two lookups check the view type, while ic_lock is taken as a
 * plain View. Any missing id makes its lookup fail. unbind drops the target before clearing the
 * fields, so a repeat call throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StellarAccountActivity_ViewBinding implements Unbinder
{
    private StellarAccountActivity target;

    public StellarAccountActivity_ViewBinding(StellarAccountActivity stellarAccountActivity, View view) {
        this.target = stellarAccountActivity;
        stellarAccountActivity.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        stellarAccountActivity.list_view = Utils.findRequiredViewAsType(view, R.id.list_view, "field 'list_view'", RecyclerView.class);
        stellarAccountActivity.ic_lock = Utils.findRequiredView(view, R.id.ic_lock, "field 'ic_lock'");
    }

    @Override
    public void unbind() {
        StellarAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.list_view = null;
        target.ic_lock = null;
    }
}
