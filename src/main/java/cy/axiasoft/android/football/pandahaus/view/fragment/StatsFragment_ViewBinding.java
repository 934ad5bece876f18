/*
 * Looks up 23 views of StatsFragment's layout by id and stores them in the fragment's fields;
 * unbind sets the same 23 fields back to null. The constructor relies on the root passed in
 * holding every id, since each lookup is required. unbind relies on the constructor having
 * completed.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;

public class StatsFragment_ViewBinding implements Unbinder {
  private StatsFragment target;

  /**
   * Fields are assigned in order, so an id missing from source throws midway and leaves the
   * earlier fields bound.
   */
  public StatsFragment_ViewBinding(StatsFragment target, View source) {
    this.target = target;

    // The slider field is typed as SliderLayout, so the view under R.id.slider must be that class.
    target.mDemoSlider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mDemoSlider'", SliderLayout.class);
    // Wrapper and container views bound through findRequiredView carry no type check and are
    // stored as plain View.
    target.sliding_images_wrapper = Utils.findRequiredView(source, R.id.sliding_images_wrapper, "field 'sliding_images_wrapper'");
    target.combine_banners_wrapper = Utils.findRequiredView(source, R.id.combine_banners_wrapper, "field 'combine_banners_wrapper'");
    // Only this banner wrapper is cast to CardView; the other banner wrapper stays a plain View.
    target.combine_team_banners_wrapper = Utils.findRequiredViewAsType(source, R.id.combine_team_banners_wrapper, "field 'combine_team_banners_wrapper'", CardView.class);
    target.tab_content = Utils.findRequiredViewAsType(source, R.id.tab_content, "field 'tab_content'", LinearLayoutCompat.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    // Bound from the swipeRefreshLayout id; the field name, not the id, appears in lookup errors.
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipyrefreshlayout'", SwipeRefreshLayout.class);
    target.team_chat_content = Utils.findRequiredViewAsType(source, R.id.team_chat_content, "field 'team_chat_content'", LinearLayoutCompat.class);
    target.news_wrapper = Utils.findRequiredView(source, R.id.news_wrapper, "field 'news_wrapper'");
    target.news_content = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'news_content'", LinearLayoutCompat.class);
    target.league_news_wrapper = Utils.findRequiredView(source, R.id.league_news_wrapper, "field 'league_news_wrapper'");
    target.league_news_content = Utils.findRequiredViewAsType(source, R.id.league_news_content, "field 'league_news_content'", LinearLayoutCompat.class);
    target.league_fixtures_wrapper = Utils.findRequiredView(source, R.id.league_fixtures_wrapper, "field 'league_fixtures_wrapper'");
    target.league_fixtures_content = Utils.findRequiredViewAsType(source, R.id.league_fixtures_content, "field 'league_fixtures_content'", LinearLayoutCompat.class);
    target.system_ad = Utils.findRequiredView(source, R.id.system_ad, "field 'system_ad'");
    target.ad_container = Utils.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
    target.ad_card_view = Utils.findRequiredView(source, R.id.ad_card_view, "field 'ad_card_view'");
    target.coreimageslider_slider_image = Utils.findRequiredViewAsType(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
    // teams_recycler must be a RecyclerView and search_text an EditText in the layout, or the cast
    // inside the lookup throws.
    target.teams_recycler = Utils.findRequiredViewAsType(source, R.id.teams_recycler, "field 'teams_recycler'", RecyclerView.class);
    target.search = Utils.findRequiredView(source, R.id.search, "field 'search'");
    target.team_management = Utils.findRequiredViewAsType(source, R.id.team_management, "field 'team_management'", TextView.class);
    target.search_text = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'search_text'", EditText.class);
    target.search_cancel = Utils.findRequiredView(source, R.id.search_cancel, "field 'search_cancel'");
  }

  /**
   * A second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    StatsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes repeat calls fail at once instead of clearing the fields twice.
    this.target = null;

    // Mirrors the constructor field for field, so adding a binding above means adding its reset
    // here too.
    target.mDemoSlider = null;
    target.sliding_images_wrapper = null;
    target.combine_banners_wrapper = null;
    target.combine_team_banners_wrapper = null;
    target.tab_content = null;
    target.tabs = null;
    target.swipyrefreshlayout = null;
    target.team_chat_content = null;
    target.news_wrapper = null;
    target.news_content = null;
    target.league_news_wrapper = null;
    target.league_news_content = null;
    target.league_fixtures_wrapper = null;
    target.league_fixtures_content = null;
    target.system_ad = null;
    target.ad_container = null;
    target.ad_card_view = null;
    target.coreimageslider_slider_image = null;
    target.teams_recycler = null;
    target.search = null;
    target.team_management = null;
    target.search_text = null;
    target.search_cancel = null;
  }
}
