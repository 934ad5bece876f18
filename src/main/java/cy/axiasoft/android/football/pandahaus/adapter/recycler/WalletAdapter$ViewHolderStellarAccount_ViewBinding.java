/*
 * Connects a WalletAdapter.ViewHolderStellarAccount to the verification views in its row. It
 * stores them on the holder when the binding is created and clears them in unbind.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class WalletAdapter$ViewHolderStellarAccount_ViewBinding implements Unbinder {
    private WalletAdapter.ViewHolderStellarAccount target;

    public WalletAdapter$ViewHolderStellarAccount_ViewBinding(WalletAdapter.ViewHolderStellarAccount target, View source) {
        this.target = target;

        target.hodl_expires_wrapper = Utils.findRequiredView(source, R.id.hodl_expires_wrapper, "field 'hodl_expires_wrapper'");
        // The typed lookup also casts, so a release_date view that is not a TextView fails here
        // rather than later at bind time.
        target.release_date = Utils.findRequiredViewAsType(source, R.id.release_date, "field 'release_date'", TextView.class);
        target.return_perc = Utils.findRequiredViewAsType(source, R.id.return_perc, "field 'return_perc'", TextView.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    }

    @Override
    public void unbind() {
        WalletAdapter.ViewHolderStellarAccount target = this.target;
        // A repeat unbind returns early, because the first call already nulled target before
        // clearing the fields.
        if (target == null) {
            return;
        }
        this.target = null;

        target.hodl_expires_wrapper = null;
        target.release_date = null;
        target.return_perc = null;
        target.duration = null;
    }
}
