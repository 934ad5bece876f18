/*
 * Binds the four TextViews of a ViewHolderAdCampaignReport row into the holder and nulls them on
 * unbind. A missing id, or a non-TextView at any of these ids, aborts construction with
 * IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$ViewHolderAdCampaignReport_ViewBinding implements Unbinder {
  private VCardAdapter.ViewHolderAdCampaignReport target;

  public VCardAdapter$ViewHolderAdCampaignReport_ViewBinding(
      VCardAdapter.ViewHolderAdCampaignReport target, View source) {
    this.target = target;

    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // title, clicks and views use the same ids as the ViewHolderAdCampaign binding. switch_period
    // is looked up only here.
    target.switch_period = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.switch_period, "field 'switch_period'", TextView.class);
    target.clicks = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.clicks, "field 'clicks'", TextView.class);
    target.views = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.views, "field 'views'", TextView.class);
  }

  @Override
  public void unbind() {
    VCardAdapter.ViewHolderAdCampaignReport target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.switch_period = null;
    target.clicks = null;
    target.views = null;
  }
}
