/*
 * Finds the web view, the loading view and the refresh layout in the inflated layout and assigns
 * them to the fragment's fields. The lookup fails if a view is missing or, for the two typed
 * lookups, has the wrong type; unbind sets all three fields back to null.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamInfoWebFragment_ViewBinding implements Unbinder {
    private TeamInfoWebFragment target;

    public TeamInfoWebFragment_ViewBinding(TeamInfoWebFragment target, View source) {
        this.target = target;

        target.webView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_web_view, "field 'webView'", WebView.class);
        target.loading = butterknife.internal.Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        TeamInfoWebFragment target = this.target;
        // target is cleared before the fields, so calling unbind a second time throws rather than
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.loading = null;
        target.swipeRefreshLayout = null;
    }
}
