/*
 * Connects ConfirmSendAssetActivity's view fields to its layout in the ButterKnife style. The
 * constructor looks up each view by id inside the source view and assigns it to the target's
 * field. unbind nulls those same fields and drops the target, so a binding can be cleared once.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.view.KeyboardAwareLinearLayout;

public class ConfirmSendAssetActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind; this is how a second unbind call is detected.
     */
    private ConfirmSendAssetActivity target;

    /**
     * findRequiredView and findRequiredViewAsType throw when an id is absent from source, and the
     * typed variant also checks the view's class.
     */
    public ConfirmSendAssetActivity_ViewBinding(final ConfirmSendAssetActivity target, final View source) {

        this.target = target;

        // Typed lookups feed fields used as specific widgets. The others, like cancel_button, are
        // assigned as plain View.
        target.keyboardLayout = Utils.findRequiredViewAsType(source, R.id.keyboardLayout, "field 'keyboardLayout'",  KeyboardAwareLinearLayout.class);
        target.memo_text = Utils.findRequiredViewAsType(source, R.id.memo_text, "field 'memo_text'", TextView.class);
        target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'",  TextView.class);
        target.pay_amount_edittext_asset = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext_asset, "field 'pay_amount_edittext_asset'",  TextView.class);
        target.recipient_address = Utils.findRequiredViewAsType(source, R.id.recipient_address, "field 'recipient_address'", TextView.class);
        target.memo_edittext = Utils.findRequiredViewAsType(source, R.id.memo_edittext, "field 'memo_edittext'", EditText.class);
        target.cancel_button = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancel_button'");
        target.send_button = Utils.findRequiredView(source, R.id.send_button, "field 'send_button'");
        target.no_memo_img = Utils.findRequiredView(source, R.id.no_memo_img, "field 'no_memo_img'");
        target.amount_wrapper = Utils.findRequiredView(source, R.id.amount_wrapper, "field 'amount_wrapper'");
        target.buttons_wrapper = Utils.findRequiredView(source, R.id.buttons_wrapper, "field 'buttons_wrapper'");
        target.no_memo = Utils.findRequiredViewAsType(source, R.id.no_memo, "field 'no_memo'", TextView.class);
        target.memo_wrapper = Utils.findRequiredView(source, R.id.memo_wrapper, "field 'memo_wrapper'");
        target.hodl_wrapper = Utils.findRequiredView(source, R.id.hodl_wrapper, "field 'hodl_wrapper'");
        target.hodl_text = Utils.findRequiredViewAsType(source, R.id.hodl_text, "field 'hodl_text'", TextView.class);
        target.hodl_progress = Utils.findRequiredView(source, R.id.hodl_progress, "field 'hodl_progress'");
        target.recipient_desc = Utils.findRequiredView(source, R.id.recipient_desc, "field 'recipient_desc'");

    }


    @Override
    public void unbind() {

        ConfirmSendAssetActivity target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.keyboardLayout = null;
        target.memo_text = null;
        target.pay_amount_edittext = null;
        target.pay_amount_edittext_asset = null;
        target.recipient_address = null;
        target.memo_edittext = null;
        target.cancel_button = null;
        target.send_button = null;
        target.no_memo_img = null;
        target.amount_wrapper = null;
        target.buttons_wrapper = null;
        target.no_memo = null;
        target.memo_wrapper = null;
        target.hodl_wrapper = null;
        target.hodl_text = null;
        target.hodl_progress = null;
        target.recipient_desc = null;

    }

}
