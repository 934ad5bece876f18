/*
 * Fills a ViewHolderAdCampaign holder with its row's views and clears them on unbind, once per
 * binding. Five fields are typed TextView and report is kept as a plain View. Each lookup throws
 * IllegalStateException if its id is absent from source.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$ViewHolderAdCampaign_ViewBinding implements Unbinder {
  private VCardAdapter.ViewHolderAdCampaign target;

  public VCardAdapter$ViewHolderAdCampaign_ViewBinding(VCardAdapter.ViewHolderAdCampaign target,
      View source) {
    this.target = target;

    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.status = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.clicks = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.clicks, "field 'clicks'", TextView.class);
    target.views = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.views, "field 'views'", TextView.class);
    target.period = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.period, "field 'period'", TextView.class);
    // report is bound through findRequiredView without a cast, so a view of any class at that id
    // is accepted.
    target.report = butterknife.internal.Utils.findRequiredView(source, R.id.report, "field 'report'");
  }

  @Override
  public void unbind() {
    VCardAdapter.ViewHolderAdCampaign target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields, so the binding drops its hold on the holder and later calls fail
    // fast.
    this.target = null;

    target.title = null;
    target.status = null;
    target.clicks = null;
    target.views = null;
    target.period = null;
    target.report = null;
  }
}
