/*
 * Binds five views of a ViewHolderLoading by id: loading, load_more, empty and error as plain
 * View, and empty_text as a TextView. The five lookups are required, so a layout without one of
 * them makes construction throw. unbind nulls them and refuses a second call.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SupportConversationAdapter.ViewHolderLoading;

public class SupportConversationAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
    private ViewHolderLoading target;

    public SupportConversationAdapter$ViewHolderLoading_ViewBinding(ViewHolderLoading target, View source) {
        this.target = target;
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
        target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
        target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
    }

    public void unbind() {
        ViewHolderLoading target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a repeated unbind hits the null check and throws
        // IllegalStateException.
        this.target = null;
        target.loading = null;
        target.load_more = null;
        target.empty = null;
        target.empty_text = null;
        target.error = null;
    }
}
