/*
 * Binds CashOutActivity's merchant image, amount field, text and button from a source view into
 * the activity's fields; unbind clears them again.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CashOutActivity_ViewBinding implements Unbinder {
    private CashOutActivity target;

    public CashOutActivity_ViewBinding(CashOutActivity target, View source) {
        this.target = target;

        // Typed lookups cast to ImageView, EditText and TextView. The button is bound as a plain
        // View, and each lookup fails if its id is absent from source.
        target.merchant_image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
        target.cahout_amount = Utils.findRequiredViewAsType(source, R.id.cahout_amount, "field 'cahout_amount'", EditText.class);
        target.cashout_text = Utils.findRequiredViewAsType(source, R.id.cashout_text, "field 'cashout_text'", TextView.class);
        target.cashout_button = Utils.findRequiredView(source, R.id.cashout_button, "field 'cashout_button'");
    }

    @Override
    public void unbind() {
        CashOutActivity target = this.target;
        // Clearing target first makes any later unbind throw instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.merchant_image = null;
        target.cahout_amount = null;
        target.cashout_text = null;
        target.cashout_button = null;
    }
}
