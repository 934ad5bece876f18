package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

public class TicketQRCodeActivity_ViewBinding implements Unbinder {
    private TicketQRCodeActivity target;

    public TicketQRCodeActivity_ViewBinding(TicketQRCodeActivity ticketQRCodeActivity, View view) {
        this.target = ticketQRCodeActivity;
        ticketQRCodeActivity.qr_code = a.d(view, R.id.qr_code, "field 'qr_code'", ImageView.class);
        ticketQRCodeActivity.generating_qr_code_wrapper = a.c(view, R.id.generating_qr_code_wrapper, "field 'generating_qr_code_wrapper'");
        ticketQRCodeActivity.save_qr_code_on_phone = a.c(view, R.id.save_qr_code_on_phone, "field 'save_qr_code_on_phone'");
        ticketQRCodeActivity.view_main = a.c(view, R.id.view_main, "field 'view_main'");
        ticketQRCodeActivity.merchant_name = a.d(view, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    }
}
