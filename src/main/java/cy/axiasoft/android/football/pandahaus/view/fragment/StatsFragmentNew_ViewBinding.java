/*
 * Fills twenty of StatsFragmentNew's view fields from its inflated layout and clears them again in
 * unbind. The constructor must be given a root that contains every listed id, because each lookup
 * is required. unbind may run only once per binding.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

public class StatsFragmentNew_ViewBinding implements Unbinder {
  private StatsFragmentNew target;

  /**
   * Keeps the fragment so unbind can reach it later; fields are set in order, so a missing id
   * throws partway and leaves the earlier fields set.
   */
  public StatsFragmentNew_ViewBinding(StatsFragmentNew target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The field name differs from the layout id swipeRefreshLayout, and it is the field name that
    // the error text reports.
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipyrefreshlayout'", SwipeRefreshLayout.class);
    // Views looked up with findRequiredView get no type check and are stored as plain View.
    target.team_chat = Utils.findRequiredView(source, R.id.team_chat, "field 'team_chat'");
    target.league_fixtures = Utils.findRequiredView(source, R.id.league_fixtures, "field 'league_fixtures'");
    target.system_ad = Utils.findRequiredView(source, R.id.system_ad, "field 'system_ad'");
    target.ad_container = Utils.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
    target.ad_card_view = Utils.findRequiredView(source, R.id.ad_card_view, "field 'ad_card_view'");
    // Typed lookups such as this SimpleDraweeView also cast, and throw if the layout holds another
    // widget class there.
    target.coreimageslider_slider_image = Utils.findRequiredViewAsType(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
    target.nfts_bg = Utils.findRequiredView(source, R.id.nfts_bg, "field 'nfts_bg'");
    target.chat_bg = Utils.findRequiredView(source, R.id.chat_bg, "field 'chat_bg'");
    target.nfts_text = Utils.findRequiredViewAsType(source, R.id.nfts_text, "field 'nfts_text'", TextView.class);
    target.chat_text = Utils.findRequiredViewAsType(source, R.id.chat_text, "field 'chat_text'", TextView.class);
    target.button_wrapper = Utils.findRequiredView(source, R.id.button_wrapper, "field 'button_wrapper'");
    target.dash_matches = Utils.findRequiredView(source, R.id.dash_matches, "field 'dash_matches'");
    target.league_news = Utils.findRequiredView(source, R.id.league_news, "field 'league_news'");
    // This container and dash_other_teams are both bound as LinearLayoutCompat, so the layout must
    // use that class for these ids.
    target.dash_league_standings = Utils.findRequiredViewAsType(source, R.id.dash_league_standings, "field 'dash_league_standings'", LinearLayoutCompat.class);
    target.team_news = Utils.findRequiredView(source, R.id.team_news, "field 'team_news'");
    target.world_news = Utils.findRequiredView(source, R.id.world_news, "field 'world_news'");
    target.transfer_news = Utils.findRequiredView(source, R.id.transfer_news, "field 'transfer_news'");
    target.dash_other_teams = Utils.findRequiredViewAsType(source, R.id.dash_other_teams, "field 'dash_other_teams'", LinearLayoutCompat.class);
  }

  /**
   * Throws IllegalStateException if the bindings were already cleared, so callers must unbind at
   * most once.
   */
  @Override
  public void unbind() {
    StatsFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above trips on any later call.
    this.target = null;

    // Each field the constructor set is nulled here, releasing the fragment's hold on the views.
    target.scrollView = null;
    target.swipyrefreshlayout = null;
    target.team_chat = null;
    target.league_fixtures = null;
    target.system_ad = null;
    target.ad_container = null;
    target.ad_card_view = null;
    target.coreimageslider_slider_image = null;
    target.nfts_bg = null;
    target.chat_bg = null;
    target.nfts_text = null;
    target.chat_text = null;
    target.button_wrapper = null;
    target.dash_matches = null;
    target.league_news = null;
    target.dash_league_standings = null;
    target.team_news = null;
    target.world_news = null;
    target.transfer_news = null;
    target.dash_other_teams = null;
  }
}
