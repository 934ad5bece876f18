/*
 * Binds the banner ad row of a ViewHolderSystemAd: the Fresco SimpleDraweeView that shows the ad
 * image, a container the holder hides once the image loads or fails, and the clickable card.
 * unbind clears all three and throws if it is called again.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsPredictionsAdapter$ViewHolderSystemAd_ViewBinding implements Unbinder {
  private MatchDetailsPredictionsAdapter.ViewHolderSystemAd target;

  public MatchDetailsPredictionsAdapter$ViewHolderSystemAd_ViewBinding(
      MatchDetailsPredictionsAdapter.ViewHolderSystemAd target, View source) {
    this.target = target;

    // The image view must be a SimpleDraweeView in the layout, because the holder sets a Fresco
    // controller and hierarchy on it.
    target.coreimageslider_slider_image = Utils.findRequiredViewAsType(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
    target.ad_container = Utils.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
    target.ad_card_view = Utils.findRequiredView(source, R.id.ad_card_view, "field 'ad_card_view'");
  }

  @Override
  public void unbind() {
    MatchDetailsPredictionsAdapter.ViewHolderSystemAd target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coreimageslider_slider_image = null;
    target.ad_container = null;
    target.ad_card_view = null;
  }
}
