/*
 * Binds the five views used by BtbTicketQRCodeActivity from a source view tree and clears them
 * again on unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BtbTicketQRCodeActivity_ViewBinding implements Unbinder {

    private BtbTicketQRCodeActivity target;

    /**
     * Each lookup is by id. findRequiredView and findRequiredViewAsType throw an exception naming
     * the field when the view is absent.
     */
    public BtbTicketQRCodeActivity_ViewBinding(BtbTicketQRCodeActivity target, View source) {
        this.target = target;

        target.qr_code = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qr_code'", ImageView.class);
        target.generating_qr_code_wrapper = Utils.findRequiredView(source, R.id.generating_qr_code_wrapper, "field 'generating_qr_code_wrapper'");
        target.save_qr_code_on_phone = Utils.findRequiredView(source, R.id.save_qr_code_on_phone, "field 'save_qr_code_on_phone'");
        target.view_main = Utils.findRequiredView(source, R.id.view_main, "field 'view_main'");
        target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);

    }

    /**
     * Works only once: target is nulled first, so a second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        BtbTicketQRCodeActivity target = this.target;
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.qr_code = null;
        target.generating_qr_code_wrapper = null;
        target.save_qr_code_on_phone = null;
        target.merchant_name = null;
        target.view_main = null;

    }
}
