/*
 * Connects the fragment's two view fields to the views with matching ids in the inflated root, and
 * clears them again on unbind.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsH2HFragment_ViewBinding implements Unbinder {
    private MatchDetailsH2HFragment fragment;

    public MatchDetailsH2HFragment_ViewBinding(MatchDetailsH2HFragment fragment, View source) {
        this.fragment = fragment;
        // findRequiredViewAsType fails when the id is absent or the view has another type, so the
        // layout must contain both views.
        fragment.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        fragment.search_recycler_view = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MatchDetailsH2HFragment fragment = this.fragment;
        // A second unbind throws, since the fragment reference is dropped on the first.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.swipeRefreshLayout = null;
        fragment.search_recycler_view = null;
    }
}
