/*
 * ButterKnife view binding for MerchantReceiptActivity. The constructor finds each of the
 * activity's fourteen @BindView views in source by id, casting the TextView and ImageView fields
 * to their types. unbind sets all fourteen back to null. Because setupViews binds only after it
 * has found the cached transaction, this class is never built on the early-finish path.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MerchantReceiptActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; unbind sets it to null, which marks the binding as spent.
     */
    private MerchantReceiptActivity target;

    /**
     * Runs when setupViews calls ButterKnife.bind after setContentView, so the receipt layout must
     * hold every id here. A missing one fails the lookup, with the quoted field name in the
     * message.
     */
    public MerchantReceiptActivity_ViewBinding(MerchantReceiptActivity target, View source) {
        this.target = target;

        target.merchant_thumbnail = Utils.findRequiredViewAsType(source, R.id.merchant_thumbnail,
                "field 'merchant_thumbnail'", ImageView.class);
        target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name,
                "field 'merchant_name'", TextView.class);
        target.paid_amount = Utils.findRequiredViewAsType(source, R.id.paid_amount,
                "field 'paid_amount'", TextView.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code,
                "field 'code'", TextView.class);
        target.paid_date = Utils.findRequiredViewAsType(source, R.id.paid_date,
                "field 'paid_date'", TextView.class);
        // Taken as a plain View, since only its background and click listener are set.
        target.done_wrapper = Utils.findRequiredView(source, R.id.done_wrapper,
                "field 'done_wrapper'");
        target.fiat_amount = Utils.findRequiredViewAsType(source, R.id.fiat_amount,
                "field 'fiat_amount'", TextView.class);
        target.fiat_amount_time = Utils.findRequiredViewAsType(source, R.id.fiat_amount_time,
                "field 'fiat_amount_time'", TextView.class);
        target.who_paid = Utils.findRequiredViewAsType(source, R.id.who_paid,
                "field 'who_paid'", TextView.class);
        target.call_for_problems = Utils.findRequiredViewAsType(source, R.id.call_for_problems,
                "field 'call_for_problems'", TextView.class);
        target.paid_text = Utils.findRequiredViewAsType(source, R.id.paid_text,
                "field 'paid_text'", TextView.class);
        // Also a plain View; only its visibility changes.
        target.cash_due_wrapper = Utils.findRequiredView(source, R.id.cash_due_wrapper,
                "field 'cash_due_wrapper'");
        target.cash_due_percent = Utils.findRequiredViewAsType(source, R.id.cash_due_percent,
                "field 'cash_due_percent'", TextView.class);
        target.cash_due = Utils.findRequiredViewAsType(source, R.id.cash_due,
                "field 'cash_due'", TextView.class);
    }

    @Override
    public void unbind() {
        MerchantReceiptActivity target = this.target;
        // Calling unbind twice throws, since target is cleared below before the fields are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the receipt view tree.
        target.merchant_thumbnail = null;
        target.merchant_name = null;
        target.paid_amount = null;

        target.code = null;
        target.paid_date = null;
        target.done_wrapper = null;

        target.fiat_amount = null;
        target.fiat_amount_time = null;
        target.who_paid = null;

        target.call_for_problems = null;
        target.paid_text = null;
        target.cash_due_wrapper = null;

        target.cash_due_percent = null;
        target.cash_due = null;
    }
}
