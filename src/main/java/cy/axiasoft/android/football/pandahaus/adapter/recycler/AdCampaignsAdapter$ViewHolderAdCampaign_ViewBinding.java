/*
 * Connects the views of one campaign row to the fields of an
 * AdCampaignsAdapter.ViewHolderAdCampaign: the text fields, the report view and the RecyclerView
 * that holds the campaign's file strip. The constructor fills each field by looking up its id in
 * the source view. unbind nulls the same fields so that the holder stops referring to the row's
 * views. The binding drops its own target first, so each binding can be unbound only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class AdCampaignsAdapter$ViewHolderAdCampaign_ViewBinding implements Unbinder {
    private AdCampaignsAdapter.ViewHolderAdCampaign target;

    public AdCampaignsAdapter$ViewHolderAdCampaign_ViewBinding(final AdCampaignsAdapter.ViewHolderAdCampaign target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has another type, so the
        // campaign layout must contain every id used here.
        target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.status = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.clicks = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.clicks, "field 'clicks'", TextView.class);
        target.views = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.views, "field 'views'", TextView.class);
        target.period = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.period, "field 'period'", TextView.class);
        target.cost_clicks = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cost_clicks, "field 'cost_clicks'", TextView.class);
        target.cost_views = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cost_views, "field 'cost_views'", TextView.class);
        // report only has its visibility and click listener set, so it needs no particular view
        // type.
        target.report = butterknife.internal.Utils.findRequiredView(source, R.id.report, "field 'report'");
        // images must be a RecyclerView, because the holder puts a file adapter and layout manager
        // on it.
        target.images = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AdCampaignsAdapter.ViewHolderAdCampaign target = this.target;
        // A repeated unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.status = null;
        target.clicks = null;
        target.views = null;
        target.period = null;
        target.cost_clicks = null;
        target.cost_views = null;
        target.report = null;
        target.images = null;
    }
}
