/*
 * Connects the views of one overall ad report row to the fields of an
 * AdCampaignsAdapter.ViewHolderAdCampaignReport. The constructor finds each view by its id inside
 * the row's source view and stores it in the matching holder field. unbind sets those fields back
 * to null. The binding keeps its target only until unbind runs, so unbind works once per binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class AdCampaignsAdapter$ViewHolderAdCampaignReport_ViewBinding implements Unbinder {
    private AdCampaignsAdapter.ViewHolderAdCampaignReport target;

    public AdCampaignsAdapter$ViewHolderAdCampaignReport_ViewBinding(final AdCampaignsAdapter.ViewHolderAdCampaignReport target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the row or the view is not a
        // TextView, so a layout without one of these ids fails when the holder is built, not later
        // when it is bound.
        target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.switch_period = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.switch_period, "field 'switch_period'", TextView.class);
        target.clicks = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.clicks, "field 'clicks'", TextView.class);
        target.views = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.views, "field 'views'", TextView.class);
        target.views_cost = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.views_cost, "field 'views_cost'", TextView.class);
        target.click_cost = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.click_cost, "field 'click_cost'", TextView.class);
        // help is only made visible and given a click listener, so it is kept as a plain View and
        // its type is not checked.
        target.help = butterknife.internal.Utils.findRequiredView(source, R.id.help, "field 'help'");
    }

    @Override
    public void unbind() {
        AdCampaignsAdapter.ViewHolderAdCampaignReport target = this.target;
        // target is cleared before the fields are, so a second unbind finds null here and throws
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.switch_period = null;
        target.clicks = null;
        target.views = null;
        target.views_cost = null;
        target.click_cost = null;
        target.help = null;
    }
}
