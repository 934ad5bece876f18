/*
 * Performs ButterKnife binding for CashCreditPaymentActivity. The constructor looks up the amount
 * field, redeem button and contact text in the source view and stores them in the activity's
 * fields; unbind clears them again.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;

public class CashCreditPaymentActivity_ViewBinding implements Unbinder {
    private CashCreditPaymentActivity target;

    public CashCreditPaymentActivity_ViewBinding(CashCreditPaymentActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType also casts to the given class. The quoted description names the
        // field in the error raised when the view is missing.
        target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", CurrencyEditText.class);
        target.redeem_ticket = Utils.findRequiredView(source, R.id.redeem_ticket, "field 'redeem_ticket'");
        target.call_for_problems = Utils.findRequiredViewAsType(source, R.id.call_for_problems, "field 'call_for_problems'", TextView.class);
    }

    @Override
    public void unbind() {
        CashCreditPaymentActivity target = this.target;
        // Clearing target first makes a second unbind throw; the fields are then nulled so the
        // activity no longer holds the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pay_amount_edittext = null;
        target.redeem_ticket = null;
        target.call_for_problems = null;
    }
}
