/*
 * Binds the views of the placeholder row in MatchDetailsStandingsAdapter: the loading, load-more,
 * empty and error views and the empty-state text. ViewHolderLoading.onBind makes exactly one of
 * these four state views visible according to the adapter's state, so all of them must exist in
 * the row layout. unbind nulls the fields and forgets the holder.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsStandingsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
    private MatchDetailsStandingsAdapter.ViewHolderLoading target;

    public MatchDetailsStandingsAdapter$ViewHolderLoading_ViewBinding(MatchDetailsStandingsAdapter.ViewHolderLoading viewHolderLoading, View view) {
        this.target = viewHolderLoading;
        // Each state view is kept as a plain View, since the holder only toggles its visibility or
        // attaches a click listener.
        viewHolderLoading.loading = Utils.findRequiredView(view, R.id.loading, "field 'loading'");
        viewHolderLoading.load_more = Utils.findRequiredView(view, R.id.load_more, "field 'load_more'");
        viewHolderLoading.empty = Utils.findRequiredView(view, R.id.empty, "field 'empty'");
        // empty_text is typed as TextView because the holder sets the no-standings message on it.
        viewHolderLoading.empty_text = Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'empty_text'", TextView.class);
        viewHolderLoading.error = Utils.findRequiredView(view, R.id.error, "field 'error'");
    }

    // Releases the bound views
    @Override
    public void unbind() {
        // A second unbind call finds target already null and returns.
        MatchDetailsStandingsAdapter.ViewHolderLoading target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.loading = null;
        target.load_more = null;
        target.empty = null;
        target.empty_text = null;
        target.error = null;
    }
}
