/*
 * Binds MatchOverviewFragment's ten views by id when the constructor runs, and clears them in
 * unbind, which also drops the fragment reference. Views fetched with findRequiredViewAsType are
 * checked against the field's type, while those fetched with findRequiredView are assigned as
 * plain views. In both cases a missing id makes binding fail.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchOverviewFragment_ViewBinding implements Unbinder {
  private MatchOverviewFragment target;

  public MatchOverviewFragment_ViewBinding(MatchOverviewFragment target, View source) {
    this.target = target;

    target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The field name differs from the id it is bound to, R.id.swipeRefreshLayout.
    target.swipyrefreshlayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipyrefreshlayout'", SwipeRefreshLayout.class);
    // The ad views and dash views from here on are looked up without a type argument, so any View
    // with these ids is accepted.
    target.system_ad = butterknife.internal.Utils.findRequiredView(source, R.id.system_ad, "field 'system_ad'");
    target.ad_container = butterknife.internal.Utils.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
    target.ad_card_view = butterknife.internal.Utils.findRequiredView(source, R.id.ad_card_view, "field 'ad_card_view'");
    target.coreimageslider_slider_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
    target.dash_match = butterknife.internal.Utils.findRequiredView(source, R.id.dash_match, "field 'dash_match'");
    target.dash_timeline = butterknife.internal.Utils.findRequiredView(source, R.id.dash_timeline, "field 'dash_timeline'");
    target.dash_prediction = butterknife.internal.Utils.findRequiredView(source, R.id.dash_prediction, "field 'dash_prediction'");
    target.dash_h2h = butterknife.internal.Utils.findRequiredView(source, R.id.dash_h2h, "field 'dash_h2h'");
  }

  @Override
  public void unbind() {
    MatchOverviewFragment target = this.target;
    // Clearing twice throws, since the target reference is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.swipyrefreshlayout = null;
    target.system_ad = null;
    target.ad_container = null;
    target.ad_card_view = null;
    target.coreimageslider_slider_image = null;
    target.dash_match = null;
    target.dash_timeline = null;
    target.dash_prediction = null;
    target.dash_h2h = null;
  }
}
