/*
 * Looks up each of the fragment's views by id in the inflated root and assigns them to its
 * package-private fields. Each lookup fails with an exception if the id is missing or the view has
 * the wrong type. unbind clears every field and the stored fragment reference, and can run only
 * once per binding.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class CheckBidBottomSheetDialogFragment_ViewBinding implements Unbinder {
    private CheckBidBottomSheetDialogFragment target;

    public CheckBidBottomSheetDialogFragment_ViewBinding(CheckBidBottomSheetDialogFragment target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.bid_amount = Utils.findRequiredViewAsType(source, R.id.bid_amount, "field 'bid_amount'", EditText.class);
        // Only a plain View is needed here, so no type check is done for the picker wrapper or for
        // the bid button at 358.
        target.bid_asset_wrapper = Utils.findRequiredView(source, R.id.bid_asset_wrapper, "field 'bid_asset_wrapper'");
        target.bid_asset = Utils.findRequiredViewAsType(source, R.id.bid_asset, "field 'bid_asset'", TextView.class);
        target.bid_quantity_amount = Utils.findRequiredViewAsType(source, R.id.bid_quantity_amount, "field 'bid_quantity_amount'", EditText.class);
        target.available = Utils.findRequiredViewAsType(source, R.id.available, "field 'available'", TextView.class);
        target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
        target.fee = Utils.findRequiredViewAsType(source, R.id.fee, "field 'fee'", TextView.class);
        target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", TextView.class);
        target.id_bid = Utils.findRequiredView(source, R.id.id_bid, "field 'id_bid'");
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckBidBottomSheetDialogFragment target = this.target;
        // A second unbind throws because the fragment reference was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops references to the destroyed view hierarchy so it is not kept
        // alive through the fragment.
        target.title = null;
        target.bid_amount = null;
        target.bid_asset_wrapper = null;
        target.bid_asset = null;
        target.bid_quantity_amount = null;
        target.available = null;
        target.balance = null;
        target.fee = null;
        target.pay = null;
        target.id_bid = null;
        target.info = null;
    }
}
