/*
 * Looks up the five state views of a ViewHolderLoading (loading, load more, empty, empty text and
 * error) in its item view, and releases them on unbind.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.RecyclerForumCloudThreadRepliesListAdapter.ViewHolderLoading;

public class RecyclerForumCloudThreadRepliesListAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
    private ViewHolderLoading target;

    public RecyclerForumCloudThreadRepliesListAdapter$ViewHolderLoading_ViewBinding(ViewHolderLoading target, View source) {
        this.target = target;

        // Each lookup throws if its ID is missing from the layout; only empty_text is checked and
        // cast to TextView, while the other four stay plain Views.
        target.loading = butterknife.internal.Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.load_more = butterknife.internal.Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
        target.empty = butterknife.internal.Utils.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
        target.error = butterknife.internal.Utils.findRequiredView(source, R.id.error, "field 'error'");
    }

    @Override
    public void unbind() {
        ViewHolderLoading target = this.target;
        // Setting this.target to null marks the binding as spent, so any later call hits the check
        // above and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loading = null;
        target.load_more = null;
        target.empty = null;
        target.empty_text = null;
        target.error = null;
    }
}
