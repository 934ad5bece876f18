/*
 * Looks up the loading row's views by id in the item view and stores them in the holder's fields.
 * unbind clears those fields again, so the holder no longer points at the views.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
    private VCardAdapter.ViewHolderLoading target;

    public VCardAdapter$ViewHolderLoading_ViewBinding(VCardAdapter.ViewHolderLoading target, View source) {
        this.target = target;

        // ButterKnife's findRequiredView throws if the id is absent from source, so the layout
        // must contain every id below.
        target.loading = butterknife.internal.Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.load_more = butterknife.internal.Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
        target.empty = butterknife.internal.Utils.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
        target.error = butterknife.internal.Utils.findRequiredView(source, R.id.error, "field 'error'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VCardAdapter.ViewHolderLoading target = this.target;
        // A second unbind call fails here, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loading = null;
        target.load_more = null;
        target.empty = null;
        target.empty_text = null;
        target.error = null;
    }
}
