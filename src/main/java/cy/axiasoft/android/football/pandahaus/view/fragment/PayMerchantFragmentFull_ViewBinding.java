/*
 * Looks up each view of the pay-merchant layout by its id in a given root view and stores it in
 * the matching field of PayMerchantFragmentFull, following Butter Knife's Unbinder pattern. The
 * constructor does all lookups in one pass, and unbind then drops the reference to the fragment.
 * unbind may be called only once per binding.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;

public class PayMerchantFragmentFull_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses null to mean the binding is already
     * cleared.
     */
    private PayMerchantFragmentFull target;

    /**
     * source must be the inflated root that holds every listed id. The Butter Knife helpers throw
     * if an id is absent, or if a view is not of the requested class, naming the quoted field in
     * the message. The fields are assigned directly, so they must not be private.
     */
    public PayMerchantFragmentFull_ViewBinding(PayMerchantFragmentFull target, View source) {
        this.target = target;

        // Each lookup is independent, so the order of these assignments has no effect.
        target.tfc_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tfc_balance, "field 'tfc_balance'", TextView.class);
        target.crypto_symbol = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.crypto_symbol, "field 'crypto_symbol'", TextView.class);
        target.pay_crypto_amount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pay_crypto_amount, "field 'pay_crypto_amount'", TextView.class);
        target.pay_crypto_amount_percent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pay_crypto_amount_percent, "field 'pay_crypto_amount_percent'", TextView.class);
        // The amount input must be the project's CurrencyEditText in the layout, or this lookup
        // throws.
        target.pay_amount_edittext = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", CurrencyEditText.class);
        target.pay_coins_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pay_coins_text, "field 'pay_coins_text'", TextView.class);
        target.scrollview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
        target.call_for_problems = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.call_for_problems, "field 'call_for_problems'", TextView.class);
        // Wrappers and buttons bound without a class are stored as plain View, so no type check is
        // done on them.
        target.merchant_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_wrapper, "field 'merchant_wrapper'");
        target.merchant_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
        target.merchant_accepts = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_accepts, "field 'merchant_accepts'", TextView.class);
        target.xlm_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.xlm_wrapper, "field 'xlm_wrapper'");
        target.xlm_info_message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.xlm_info_message, "field 'xlm_info_message'", TextView.class);
        target.xlm_button = butterknife.internal.Utils.findRequiredView(source, R.id.xlm_button, "field 'xlm_button'");
        target.stable_button = butterknife.internal.Utils.findRequiredView(source, R.id.stable_button, "field 'stable_button'");
        target.stable_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.stable_image, "field 'stable_image'", ImageView.class);
        target.tfc_button = butterknife.internal.Utils.findRequiredView(source, R.id.tfc_button, "field 'tfc_button'");
        target.merchant_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
        target.pay_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.pay_wrapper, "field 'pay_wrapper'");
        target.restrictions_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.restrictions_wrapper, "field 'restrictions_wrapper'");
        target.soldout_message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.soldout_message, "field 'soldout_message'", TextView.class);
        target.tfc_button_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tfc_button_text, "field 'tfc_button_text'", TextView.class);
        target.xlm_button_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.xlm_button_text, "field 'xlm_button_text'", TextView.class);
        target.stable_button_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.stable_button_text, "field 'stable_button_text'", TextView.class);
        target.crypto_accepted_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.crypto_accepted_text, "field 'crypto_accepted_text'", TextView.class);
        target.spend_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spend_balance, "field 'spend_balance'", TextView.class);
    }

    /**
     * Clears the binding; a second call is treated as an error.
     */
    @Override
    public void unbind() {
        PayMerchantFragmentFull target = this.target;
        if (target == null) {
            // Guards against double unbinding.
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Only this binding's reference is cleared; the fragment's view fields still point at
        // their views afterwards.
        this.target = null;
    }
}
