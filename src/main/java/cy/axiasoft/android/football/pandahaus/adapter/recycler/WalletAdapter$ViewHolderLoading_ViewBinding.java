/*
 * Connects a WalletAdapter.ViewHolderLoading to the views of its inflated row. The constructor
 * finds each required view in the source view and stores it on the holder's fields, and unbind
 * nulls those fields again.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class WalletAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
    private WalletAdapter.ViewHolderLoading target;

    public WalletAdapter$ViewHolderLoading_ViewBinding(WalletAdapter.ViewHolderLoading target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent from the row, so a layout that lacks any of
        // these views breaks the holder as soon as it is created.
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
        target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
        target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
    }

    @Override
    public void unbind() {
        WalletAdapter.ViewHolderLoading target = this.target;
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
