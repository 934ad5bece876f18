/*
 * Assigns each @BindView field of ConfirmSendBambooActivity from the given layout root, and nulls
 * them all again on unbind. ButterKnife.bind in the activity locates this class by its name.
 * findRequiredView and findRequiredViewAsType fail when an id is missing from the layout or has
 * the wrong type, so every listed id must exist in the bound layout. Adding or renaming a bound
 * field in the activity needs a matching line both in the constructor and in unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.view.KeyboardAwareLinearLayout;

public class ConfirmSendBambooActivity_ViewBinding implements Unbinder {
    private ConfirmSendBambooActivity target;

    /**
     * All lookups run at once in the constructor. The string argument only names the field in the
     * error raised when a view cannot be found.
     */
    public ConfirmSendBambooActivity_ViewBinding(ConfirmSendBambooActivity target, View source) {
        this.target = target;

        // Typed lookups cast to the field's declared class, while the plain View fields further
        // down are assigned without a cast.
        target.keyboardLayout = Utils.findRequiredViewAsType(source, R.id.keyboardLayout, "field 'keyboardLayout'", KeyboardAwareLinearLayout.class);
        target.memo_text = Utils.findRequiredViewAsType(source, R.id.memo_text, "field 'memo_text'", TextView.class);
        target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", TextView.class);
        target.pay_amount_edittext_asset = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext_asset, "field 'pay_amount_edittext_asset'", TextView.class);
        target.recipient_address = Utils.findRequiredViewAsType(source, R.id.recipient_address, "field 'recipient_address'", TextView.class);
        target.memo_edittext = Utils.findRequiredViewAsType(source, R.id.memo_edittext, "field 'memo_edittext'", EditText.class);
        target.cancel_button = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancel_button'");
        target.send_button = Utils.findRequiredView(source, R.id.send_button, "field 'send_button'");
        target.no_memo_img = Utils.findRequiredView(source, R.id.no_memo_img, "field 'no_memo_img'");
        target.amount_wrapper = Utils.findRequiredView(source, R.id.amount_wrapper, "field 'amount_wrapper'");
        target.buttons_wrapper = Utils.findRequiredView(source, R.id.buttons_wrapper, "field 'buttons_wrapper'");
        target.no_memo = Utils.findRequiredViewAsType(source, R.id.no_memo, "field 'no_memo'", TextView.class);
        target.memo_wrapper = Utils.findRequiredView(source, R.id.memo_wrapper, "field 'memo_wrapper'");
        target.recipient_desc = Utils.findRequiredView(source, R.id.recipient_desc, "field 'recipient_desc'");
    }

    /**
     * Unbinding works only once: the target is cleared first, so a second call throws
     * IllegalStateException. Every view field is then nulled so the activity stops holding the
     * view hierarchy.
     */
    @Override
    public void unbind() {
        ConfirmSendBambooActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
        target.recipient_desc = null;
    }
}
