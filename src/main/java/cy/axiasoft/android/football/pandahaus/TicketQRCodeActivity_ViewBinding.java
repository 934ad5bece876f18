/*
 * ButterKnife view binder for TicketQRCodeActivity. It looks up the five annotated views by id
 * under a root view and assigns them to the activity's fields, and unbind sets those fields back
 * to null.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TicketQRCodeActivity_ViewBinding implements Unbinder {
    private TicketQRCodeActivity target;

    /**
     * Each lookup is a required one, and the quoted field name is used in the error raised when an
     * id is missing or has the wrong type.
     */
    public TicketQRCodeActivity_ViewBinding(TicketQRCodeActivity ticketQRCodeActivity, View view) {
        this.target = ticketQRCodeActivity;
        ticketQRCodeActivity.qr_code = Utils.findRequiredViewAsType(view, R.id.qr_code, "field 'qr_code'", ImageView.class);
        ticketQRCodeActivity.generating_qr_code_wrapper = Utils.findRequiredView(view, R.id.generating_qr_code_wrapper, "field 'generating_qr_code_wrapper'");
        ticketQRCodeActivity.save_qr_code_on_phone = Utils.findRequiredView(view, R.id.save_qr_code_on_phone, "field 'save_qr_code_on_phone'");
        ticketQRCodeActivity.view_main = Utils.findRequiredView(view, R.id.view_main, "field 'view_main'");
        ticketQRCodeActivity.merchant_name = Utils.findRequiredViewAsType(view, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    }

    @Override
    public void unbind() {
        TicketQRCodeActivity target = this.target;
        // A second unbind call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qr_code = null;
        target.generating_qr_code_wrapper = null;
        target.save_qr_code_on_phone = null;
        target.view_main = null;
        target.merchant_name = null;
    }
}
