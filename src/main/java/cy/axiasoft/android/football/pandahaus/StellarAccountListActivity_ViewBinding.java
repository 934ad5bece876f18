/*
 * Binds the activity's swipeRefreshLayout and list_view fields by looking up their view ids in the
 * given source view; each lookup is required and typed. unbind only clears the stored target and
 * leaves the bound fields as they are.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StellarAccountListActivity_ViewBinding implements Unbinder {
    private StellarAccountListActivity target;

    public StellarAccountListActivity_ViewBinding(StellarAccountListActivity target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
