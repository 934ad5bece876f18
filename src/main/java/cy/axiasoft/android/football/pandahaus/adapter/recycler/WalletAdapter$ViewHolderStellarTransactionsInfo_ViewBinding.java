/*
 * Connects a WalletAdapter.ViewHolderStellarTransactionsInfo to its single text view, which the
 * holder fills with a fixed string on bind. unbind clears that field and the saved target.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class WalletAdapter$ViewHolderStellarTransactionsInfo_ViewBinding implements Unbinder {
    private WalletAdapter.ViewHolderStellarTransactionsInfo target;

    public WalletAdapter$ViewHolderStellarTransactionsInfo_ViewBinding(WalletAdapter.ViewHolderStellarTransactionsInfo target, View source) {
        this.target = target;

        // Fails at construction if the row has no TextView with this id.
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        WalletAdapter.ViewHolderStellarTransactionsInfo target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.text = null;
    }
}
