/*
 * Binds the views of the dashboard details screen to fields of its activity. The constructor looks
 * up each view by id inside the given root view and assigns it directly to the matching field of
 * the target. Those fields must therefore be visible to this class, and every id must exist in the
 * inflated layout before this runs.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

public class DashboardDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Butterknife's findRequiredView throws IllegalStateException naming the quoted field when an id
   * is not found. A layout missing any one of these views therefore fails at bind time rather than
   * later with a null field. findRequiredViewAsType also casts the view to the given class and
   * throws if the view is of another type.
   */
  public DashboardDetailsActivity_ViewBinding(DashboardDetailsActivity target, View source) {
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.teams_recycler = Utils.findRequiredViewAsType(source, R.id.teams_recycler, "field 'teams_recycler'", RecyclerView.class);
    // search, search_cancel and the ad and wrapper views are kept as plain View, so no type check
    // is made for them.
    target.search = Utils.findRequiredView(source, R.id.search, "field 'search'");
    target.search_text = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'search_text'", EditText.class);
    target.search_cancel = Utils.findRequiredView(source, R.id.search_cancel, "field 'search_cancel'");
    target.tab_content = Utils.findRequiredViewAsType(source, R.id.tab_content, "field 'tab_content'", LinearLayoutCompat.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.coreimageslider_slider_image = Utils.findRequiredViewAsType(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
    target.ad_container = Utils.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
    target.ad_card_view = Utils.findRequiredView(source, R.id.ad_card_view, "field 'ad_card_view'");
    target.system_ad = Utils.findRequiredView(source, R.id.system_ad, "field 'system_ad'");
    target.see_all_news = Utils.findRequiredView(source, R.id.see_all_news, "field 'see_all_news'");
    target.news_wrapper = Utils.findRequiredView(source, R.id.news_wrapper, "field 'news_wrapper'");
    target.news_content = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'news_content'", LinearLayoutCompat.class);
    target.crypto_wrapper = Utils.findRequiredView(source, R.id.crypto_wrapper, "field 'crypto_wrapper'");
    target.crypto_content = Utils.findRequiredViewAsType(source, R.id.crypto_content, "field 'crypto_content'", LinearLayoutCompat.class);
    target.team_chat_wrapper = Utils.findRequiredView(source, R.id.team_chat_wrapper, "field 'team_chat_wrapper'");
    target.team_chat_content = Utils.findRequiredViewAsType(source, R.id.team_chat_content, "field 'team_chat_content'", LinearLayoutCompat.class);
    target.team_rooms_string = Utils.findRequiredViewAsType(source, R.id.team_rooms_string, "field 'team_rooms_string'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
