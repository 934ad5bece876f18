/*
 * Binds the merchant receipt holder's fields to views found by id in the item view, typing text
 * fields as TextView and the user image as ImageView. unbind reverses this once by nulling every
 * field.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$ViewHolderMerchantReceipt_ViewBinding implements Unbinder {
    private VCardAdapter.ViewHolderMerchantReceipt target;

    public VCardAdapter$ViewHolderMerchantReceipt_ViewBinding(VCardAdapter.ViewHolderMerchantReceipt target, View source) {
        this.target = target;

        // The amount, both dates and the merchant description are read as TextView; a different
        // view type under these ids throws when the holder is built.
        target.amount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.date_small = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_small, "field 'date_small'", TextView.class);
        target.at_merchant_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.at_merchant_desc, "field 'at_merchant_desc'", TextView.class);
        target.user_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_image, "field 'user_image'", ImageView.class);
        target.user_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
        target.date_full = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_full, "field 'date_full'", TextView.class);
        target.payment_type = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.payment_type, "field 'payment_type'", TextView.class);
        // calculator, block and message are kept as plain View, so only their presence is checked,
        // not their type.
        target.calculator = butterknife.internal.Utils.findRequiredView(source, R.id.calculator, "field 'calculator'");
        target.block = butterknife.internal.Utils.findRequiredView(source, R.id.block, "field 'block'");
        target.message = butterknife.internal.Utils.findRequiredView(source, R.id.message, "field 'message'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VCardAdapter.ViewHolderMerchantReceipt target = this.target;
        // Calling unbind a second time throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The field list here must match the constructor's, or a field keeps a view after unbind.
        target.amount = null;
        target.date_small = null;
        target.at_merchant_desc = null;
        target.user_image = null;
        target.user_name = null;
        target.date_full = null;
        target.payment_type = null;
        target.calculator = null;
        target.block = null;
        target.message = null;
    }
}
