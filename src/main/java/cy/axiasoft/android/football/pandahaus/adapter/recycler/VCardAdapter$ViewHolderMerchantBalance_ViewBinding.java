/*
 * Fills the merchant balance holder's fields with views found by id in the item view: three sales
 * TextViews, the merchant selector parts, a scan wrapper, the current promotion parts and the
 * tickets-out parts. unbind nulls each field and can run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$ViewHolderMerchantBalance_ViewBinding implements Unbinder {
    private VCardAdapter.ViewHolderMerchantBalance target;

    public VCardAdapter$ViewHolderMerchantBalance_ViewBinding(VCardAdapter.ViewHolderMerchantBalance target, View source) {
        this.target = target;

        // findRequiredViewAsType both finds the view and casts it to the class given, and throws
        // if the id is missing or the view has another type.
        target.all_sales = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.all_sales, "field 'all_sales'", TextView.class);
        target.spent_sales = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spent_sales, "field 'spent_sales'", TextView.class);
        target.available_sales = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.available_sales, "field 'available_sales'", TextView.class);
        // Wrappers and the dropdown arrow are bound as plain View, so any view type with that id
        // fits.
        target.merchant_select_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_select_wrapper, "field 'merchant_select_wrapper'");
        target.merchant_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
        target.merchant_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
        target.merchant_status = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_status, "field 'merchant_status'", TextView.class);
        target.merchant_dropdown_arrow = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_dropdown_arrow, "field 'merchant_dropdown_arrow'");
        target.merchant_scan_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_scan_wrapper, "field 'merchant_scan_wrapper'");
        // The promotion wrapper is a plain View, while its text and icon are typed as TextView and
        // ImageView.
        target.merchant_current_promotion = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_current_promotion, "field 'merchant_current_promotion'");
        target.merchant_current_promotion_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_current_promotion_text, "field 'merchant_current_promotion_text'", TextView.class);
        target.merchant_current_promotion_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_current_promotion_icon, "field 'merchant_current_promotion_icon'", ImageView.class);
        // tickets_out is a plain View and tickets_out_text a TextView; both ids must be in the
        // same layout as the rest.
        target.tickets_out = butterknife.internal.Utils.findRequiredView(source, R.id.tickets_out, "field 'tickets_out'");
        target.tickets_out_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tickets_out_text, "field 'tickets_out_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VCardAdapter.ViewHolderMerchantBalance target = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a repeat call throws
        // rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is nulled here; a field added above needs a matching
        // line here too.
        target.all_sales = null;
        target.spent_sales = null;
        target.available_sales = null;
        target.merchant_select_wrapper = null;
        target.merchant_image = null;
        target.merchant_name = null;
        target.merchant_status = null;
        target.merchant_dropdown_arrow = null;
        target.merchant_scan_wrapper = null;
        target.merchant_current_promotion = null;
        target.merchant_current_promotion_text = null;
        target.merchant_current_promotion_icon = null;
        target.tickets_out = null;
        target.tickets_out_text = null;
    }
}
