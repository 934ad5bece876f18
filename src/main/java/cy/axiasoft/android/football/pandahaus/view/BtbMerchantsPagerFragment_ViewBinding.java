/*
 * Assigns the merchants pager screen's views found under the given root to the fragment's fields,
 * and clears them on unbind. Construction must come after inflation and before the fragment uses
 * the pager, tabs, search field or slider. A missing id or a widget of the wrong type fails
 * immediately.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;

public class BtbMerchantsPagerFragment_ViewBinding implements Unbinder {
  private BtbMerchantsPagerFragment target;

  public BtbMerchantsPagerFragment_ViewBinding(BtbMerchantsPagerFragment target, View source) {
    this.target = target;

    target.merchants_pager = Utils.findRequiredViewAsType(source, R.id.merchants_pager, "field 'merchants_pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.sliding_images_wrapper = Utils.findRequiredView(source, R.id.sliding_images_wrapper, "field 'sliding_images_wrapper'");
    target.banners_wrapper = Utils.findRequiredView(source, R.id.banners_wrapper, "field 'banners_wrapper'");
    target.searchContactsCtrl = Utils.findRequiredViewAsType(source, R.id.searchContactsCtrl, "field 'searchContactsCtrl'", FontImageAutoCompleteEditTextUnderline.class);
    // The field mDemoSlider is filled from the id slider, so its name does not match the layout
    // id.
    target.mDemoSlider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mDemoSlider'", SliderLayout.class);
  }

  @Override
  public void unbind() {
    BtbMerchantsPagerFragment target = this.target;
    // Unbind works once only: the target is read and cleared first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the six bound fields is nulled so the fragment no longer holds this view tree.
    target.merchants_pager = null;
    target.tabs = null;
    target.sliding_images_wrapper = null;
    target.banners_wrapper = null;
    target.searchContactsCtrl = null;
    target.mDemoSlider = null;
  }
}
