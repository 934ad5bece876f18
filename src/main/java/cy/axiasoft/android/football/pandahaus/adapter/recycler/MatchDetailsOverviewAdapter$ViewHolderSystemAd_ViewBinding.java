/*
 * Binds an ad row's image, container and card views to a ViewHolderSystemAd. It keeps the holder
 * until unbind, which may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsOverviewAdapter$ViewHolderSystemAd_ViewBinding implements Unbinder {
  private MatchDetailsOverviewAdapter.ViewHolderSystemAd systemAdHolder;

  public MatchDetailsOverviewAdapter$ViewHolderSystemAd_ViewBinding(MatchDetailsOverviewAdapter.ViewHolderSystemAd systemAdHolder,
      View view) {
    this.systemAdHolder = systemAdHolder;
    // The image is cast to SimpleDraweeView. A missing id or a different view type throws with the
    // field name.
    systemAdHolder.coreimageslider_slider_image = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
    systemAdHolder.ad_container = butterknife.internal.Utils.findRequiredView(view, R.id.ad_container, "field 'ad_container'");
    systemAdHolder.ad_card_view = butterknife.internal.Utils.findRequiredView(view, R.id.ad_card_view, "field 'ad_card_view'");
  }

  @Override
  public void unbind() {
    // Null means the bindings were cleared before, so a second unbind throws
    // IllegalStateException.
    MatchDetailsOverviewAdapter.ViewHolderSystemAd systemAdHolder = this.systemAdHolder;
    if (systemAdHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.systemAdHolder = null;
  }
}
