package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Fills MatchOverviewFragment's bound fields from source by view id, one line per field.
 */
public class MatchOverviewFragment_ViewBinding implements Unbinder {
  private MatchOverviewFragment target;

  public MatchOverviewFragment_ViewBinding(MatchOverviewFragment target, View source) {
    this.target = target;

    target.scrollView = butterknife.b.a.d(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The field name differs from the layout id here: swipyrefreshlayout is bound from
    // R.id.swipeRefreshLayout.
    target.swipyrefreshlayout = butterknife.b.a.d(source, R.id.swipeRefreshLayout, "field 'swipyrefreshlayout'", SwipeRefreshLayout.class);
    // The ad and dashboard views are bound through c with no target class. The other fields go
    // through d with their concrete type.
    target.system_ad = butterknife.b.a.c(source, R.id.system_ad, "field 'system_ad'");
    target.ad_container = butterknife.b.a.c(source, R.id.ad_container, "field 'ad_container'");
    target.ad_card_view = butterknife.b.a.c(source, R.id.ad_card_view, "field 'ad_card_view'");
    target.coreimageslider_slider_image = butterknife.b.a.d(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
    target.dash_match = butterknife.b.a.c(source, R.id.dash_match, "field 'dash_match'");
    target.dash_timeline = butterknife.b.a.c(source, R.id.dash_timeline, "field 'dash_timeline'");
    target.dash_prediction = butterknife.b.a.c(source, R.id.dash_prediction, "field 'dash_prediction'");
    target.dash_h2h = butterknife.b.a.c(source, R.id.dash_h2h, "field 'dash_h2h'");
  }
}
