package cy.axiasoft.android.football.pandahaus.ptgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;

/**
 * Assigns each annotated PtsStart field from the inflated view tree. The views must already exist,
 * so this runs after setContentView.
 */
public class PtsStart_ViewBinding implements Unbinder {
    private PtsStart target;

    public PtsStart_ViewBinding(PtsStart target, View source) {
        this.target = target;

        // Typed lookups pass the expected class. Fields declared as plain View use the untyped
        // lookup.
        target.duration = butterknife.b.a.d(source, R.id.duration, "field 'duration'", TextView.class);
        target.max_points = butterknife.b.a.d(source, R.id.max_points, "field 'max_points'", TextView.class);
        target.fast_points = butterknife.b.a.d(source, R.id.fast_points, "field 'fast_points'", TextView.class);
        target.slow_points = butterknife.b.a.d(source, R.id.slow_points, "field 'slow_points'", TextView.class);
        target.sliding_images_wrapper = butterknife.b.a.c(source, R.id.sliding_images_wrapper, "field 'sliding_images_wrapper'");
        target.banners_wrapper = butterknife.b.a.c(source, R.id.banners_wrapper, "field 'banners_wrapper'");
        // mDemoSlider is bound to R.id.slider, not to an id matching the field name.
        target.mDemoSlider = butterknife.b.a.d(source, R.id.slider, "field 'mDemoSlider'", SliderLayout.class);
        target.coreimageslider_slider_image = butterknife.b.a.d(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
        target.ad_container = butterknife.b.a.c(source, R.id.ad_container, "field 'ad_container'");
        target.ad_card_view = butterknife.b.a.c(source, R.id.ad_card_view, "field 'ad_card_view'");

        target.small_ball = butterknife.b.a.d(source, R.id.small_ball, "field 'small_ball'", ImageView.class);
        target.title = butterknife.b.a.d(source, R.id.title, "field 'title'", TextView.class);
        target.combine_team_banners_wrapper = butterknife.b.a.c(source, R.id.combine_team_banners_wrapper, "field 'combine_team_banners_wrapper'");
        target.gift_details = butterknife.b.a.c(source, R.id.gift_details, "field 'gift_details'");
    }
}
