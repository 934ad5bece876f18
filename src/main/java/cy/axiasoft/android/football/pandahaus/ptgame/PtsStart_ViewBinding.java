/*
 * Assigns PtsStart's view fields from an inflated view tree and later releases them. The
 * constructor looks up each id under source and stores the view in the matching target field,
 * checking the type where the field is not a plain View. unbind clears the same fields and drops
 * the target reference. Any binder instance can be unbound only once.
 */
package cy.axiasoft.android.football.pandahaus.ptgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;

public class PtsStart_ViewBinding implements Unbinder {
    private PtsStart target;

    public PtsStart_ViewBinding(PtsStart target, View source) {
        this.target = target;

        // A required lookup fails when the id is absent or the view has the wrong type; the quoted
        // field name is used in that error message.
        target.duration = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        target.max_points = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.max_points, "field 'max_points'", TextView.class);
        target.fast_points = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fast_points, "field 'fast_points'", TextView.class);
        target.slow_points = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.slow_points, "field 'slow_points'", TextView.class);
        // Fields declared as plain View need no type check, so these use findRequiredView.
        target.sliding_images_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.sliding_images_wrapper, "field 'sliding_images_wrapper'");
        target.banners_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.banners_wrapper, "field 'banners_wrapper'");
        target.mDemoSlider = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.slider, "field 'mDemoSlider'", SliderLayout.class);
        target.coreimageslider_slider_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
        target.ad_container = butterknife.internal.Utils.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
        target.ad_card_view = butterknife.internal.Utils.findRequiredView(source, R.id.ad_card_view, "field 'ad_card_view'");

        target.small_ball = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.small_ball, "field 'small_ball'", ImageView.class);
        target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.combine_team_banners_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.combine_team_banners_wrapper, "field 'combine_team_banners_wrapper'");
        target.gift_details = butterknife.internal.Utils.findRequiredView(source, R.id.gift_details, "field 'gift_details'");
    }

    @Override
    public void unbind() {
        PtsStart target = this.target;
        // The target is cleared before the fields, so a second unbind call finds null and throws
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All fourteen fields bound in the constructor are set to null here, so the activity no
        // longer holds references to its views.
        target.duration = null;
        target.max_points = null;
        target.fast_points = null;
        target.slow_points = null;
        target.sliding_images_wrapper = null;
        target.banners_wrapper = null;
        target.mDemoSlider = null;
        target.coreimageslider_slider_image = null;
        target.ad_container = null;
        target.ad_card_view = null;
        target.small_ball = null;
        target.title = null;
        target.combine_team_banners_wrapper = null;
        target.gift_details = null;
    }
}
