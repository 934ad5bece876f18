/*
 * Binds the payment screen's amount field, proceed button and problem-contact text from an
 * inflated view tree into the activity's fields, and clears them on unbind. Each lookup uses
 * ButterKnife's required-view helpers, which throw when an id is missing or has the wrong type, so
 * the layout must contain all three ids.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;

@SuppressWarnings("unchecked")
public class BarcodePaymentActivity_ViewBinding implements Unbinder {
    private BarcodePaymentActivity target;

    public BarcodePaymentActivity_ViewBinding(BarcodePaymentActivity target, View source) {
        this.target = target;
        target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", CurrencyEditText.class);
        target.proceed = Utils.findRequiredView(source, R.id.proceed, "field 'proceed'");
        target.call_for_problems = Utils.findRequiredViewAsType(source, R.id.call_for_problems, "field 'call_for_problems'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BarcodePaymentActivity target = this.target;
        // The local copy lets the activity's fields be nulled after this binding drops its
        // reference. A second call finds target already null and throws, so each binding can be
        // unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pay_amount_edittext = null;
        target.proceed = null;
        target.call_for_problems = null;
    }
}
