/*
 * Connects the ad row holder of NFTMetaDataPagedAdapter to its layout through ButterKnife's
 * Unbinder. The constructor fills the holder's four view fields from the source view, and unbind
 * sets them back to null.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataPagedAdapter$ViewHolderAd_ViewBinding implements Unbinder {
  private NFTMetaDataPagedAdapter.ViewHolderAd target;

  public NFTMetaDataPagedAdapter$ViewHolderAd_ViewBinding(NFTMetaDataPagedAdapter.ViewHolderAd target,
      View source) {
    this.target = target;

    // A required lookup throws if the layout lacks the id, so a layout missing any of these four
    // ids fails when the binding is built.
    target.system_ad = Utils.findRequiredView(source, R.id.system_ad, "field 'system_ad'");
    target.ad_container = Utils.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
    target.ad_card_view = Utils.findRequiredView(source, R.id.ad_card_view, "field 'ad_card_view'");
    target.coreimageslider_slider_image = Utils.findRequiredViewAsType(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTMetaDataPagedAdapter.ViewHolderAd target = this.target;
    // target doubles as the bound flag: once it is nulled below, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.system_ad = null;
    target.ad_container = null;
    target.ad_card_view = null;
    target.coreimageslider_slider_image = null;
  }
}
