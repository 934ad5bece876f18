/*
 * Connects the merchant balance summary row to an AdCampaignsAdapter.ViewHolderMerchantBalance by
 * storing the total, spent and available TextViews found by id in the source view. unbind nulls
 * them and throws if it is called a second time.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class AdCampaignsAdapter$ViewHolderMerchantBalance_ViewBinding implements Unbinder {
    private AdCampaignsAdapter.ViewHolderMerchantBalance target;

    public AdCampaignsAdapter$ViewHolderMerchantBalance_ViewBinding(final AdCampaignsAdapter.ViewHolderMerchantBalance target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a TextView.
        target.all_sales = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.all_sales, "field 'all_sales'", TextView.class);
        target.spent_sales = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spent_sales, "field 'spent_sales'", TextView.class);
        target.available_sales = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.available_sales, "field 'available_sales'", TextView.class);
    }

    @Override
    public void unbind() {
        AdCampaignsAdapter.ViewHolderMerchantBalance target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.all_sales = null;
        target.spent_sales = null;
        target.available_sales = null;
    }
}
