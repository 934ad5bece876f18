/*
 * Copies the views of an inflated layout into a fragment's package-visible fields, and clears them
 * later. The constructor looks up six ids under the given root and assigns each result directly to
 * the host, with findRequiredViewAsType also checking the view's class. unbind drops its own
 * reference to the host before nulling the fields, so a second call finds host null and throws.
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

public class MerchantsPagerFragment_ViewBinding implements Unbinder {
    private MerchantsPagerFragment host;

    public MerchantsPagerFragment_ViewBinding(MerchantsPagerFragment host, View view) {
        this.host = host;
        host.merchants_pager = Utils.findRequiredViewAsType(view, R.id.merchants_pager, "field 'merchants_pager'", ViewPager.class);
        host.tabs = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'tabs'", TabLayout.class);
        // These two wrappers are fetched as plain View, with no class check.
        host.sliding_images_wrapper = Utils.findRequiredView(view, R.id.sliding_images_wrapper, "field 'sliding_images_wrapper'");
        host.banners_wrapper = Utils.findRequiredView(view, R.id.banners_wrapper, "field 'banners_wrapper'");
        host.searchContactsCtrl = Utils.findRequiredViewAsType(view, R.id.searchContactsCtrl, "field 'searchContactsCtrl'", FontImageAutoCompleteEditTextUnderline.class);
        // The field name and the id differ here: mDemoSlider receives the view whose id is slider.
        host.mDemoSlider = Utils.findRequiredViewAsType(view, R.id.slider, "field 'mDemoSlider'", SliderLayout.class);
    }

    @Override
    public void unbind() {
        MerchantsPagerFragment host = this.host;
        if (host == null) throw new IllegalStateException("Bindings already cleared.");
        this.host = null;

        host.merchants_pager = null;
        host.tabs = null;
        host.sliding_images_wrapper = null;
        host.banners_wrapper = null;
        host.searchContactsCtrl = null;
        host.mDemoSlider = null;
    }
}
