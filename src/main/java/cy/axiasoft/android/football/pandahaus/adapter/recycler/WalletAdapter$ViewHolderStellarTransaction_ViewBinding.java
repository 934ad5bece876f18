/*
 * Connects a WalletAdapter.ViewHolderStellarTransaction to the nine views of a transaction row.
 * The constructor looks each one up in the source view, casting the text and image views to their
 * types, and unbind nulls every field. The holder then sets text, icons, visibility and click
 * listeners on these fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class WalletAdapter$ViewHolderStellarTransaction_ViewBinding implements Unbinder {
    private WalletAdapter.ViewHolderStellarTransaction target;

    public WalletAdapter$ViewHolderStellarTransaction_ViewBinding(WalletAdapter.ViewHolderStellarTransaction target, View source) {
        this.target = target;

        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.account_id = Utils.findRequiredViewAsType(source, R.id.account_id, "field 'account_id'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        // go_to_transaction and receipt stay plain Views because the holder only changes their
        // visibility and click listener.
        target.go_to_transaction = Utils.findRequiredView(source, R.id.go_to_transaction, "field 'go_to_transaction'");
        target.receipt = Utils.findRequiredView(source, R.id.receipt, "field 'receipt'");
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    }

    @Override
    public void unbind() {
        WalletAdapter.ViewHolderStellarTransaction target = this.target;
        // Unbinding twice does nothing the second time. The saved target is cleared before the
        // fields, so the second call stops here.
        if (target == null) {
            return;
        }
        this.target = null;

        target.date = null;
        target.account_id = null;
        target.amount = null;
        target.code = null;
        target.image = null;
        target.go_to_transaction = null;
        target.receipt = null;
        target.type = null;
        target.status = null;
    }
}
