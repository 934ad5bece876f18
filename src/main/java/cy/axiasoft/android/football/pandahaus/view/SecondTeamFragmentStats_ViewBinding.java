/*
 * Binds fifteen views of a team stats layout into fields of its fragment, finding them once by id
 * in the supplied root view, and nulls them all again in unbind. The layout must therefore be
 * inflated before the constructor runs.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

public class SecondTeamFragmentStats_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as released.
   */
  private SecondTeamFragmentStats target;

  public SecondTeamFragmentStats_ViewBinding(SecondTeamFragmentStats target, View source) {
    this.target = target;

    // An untyped lookup accepts any view class under the id; like the typed ones, it throws naming
    // the quoted field when the id is absent.
    target.nfts_bg = Utils.findRequiredView(source, R.id.nfts_bg, "field 'nfts_bg'");
    target.chat_bg = Utils.findRequiredView(source, R.id.chat_bg, "field 'chat_bg'");
    target.nfts_text = Utils.findRequiredViewAsType(source, R.id.nfts_text, "field 'nfts_text'", TextView.class);
    target.chat_text = Utils.findRequiredViewAsType(source, R.id.chat_text, "field 'chat_text'", TextView.class);
    target.team_image = Utils.findRequiredViewAsType(source, R.id.team_image, "field 'team_image'", ImageView.class);
    target.team_name = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'team_name'", TextView.class);
    target.dash_matches = Utils.findRequiredView(source, R.id.dash_matches, "field 'dash_matches'");
    target.system_ad = Utils.findRequiredView(source, R.id.system_ad, "field 'system_ad'");
    target.ad_container = Utils.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
    target.ad_card_view = Utils.findRequiredView(source, R.id.ad_card_view, "field 'ad_card_view'");
    // Fails unless the view under this id is a SimpleDraweeView.
    target.coreimageslider_slider_image = Utils.findRequiredViewAsType(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
    target.team_chat = Utils.findRequiredView(source, R.id.team_chat, "field 'team_chat'");
    target.team_news = Utils.findRequiredView(source, R.id.team_news, "field 'team_news'");
    // Must be a LinearLayoutCompat, the type the field holds.
    target.dash_league_standings = Utils.findRequiredViewAsType(source, R.id.dash_league_standings, "field 'dash_league_standings'", LinearLayoutCompat.class);
    target.league_news = Utils.findRequiredView(source, R.id.league_news, "field 'league_news'");
  }

  @Override
  public void unbind() {
    SecondTeamFragmentStats target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment keeps no references into the released layout, so those views can be
    // collected.
    target.nfts_bg = null;
    target.chat_bg = null;
    target.nfts_text = null;
    target.chat_text = null;
    target.team_image = null;
    target.team_name = null;
    target.dash_matches = null;
    target.system_ad = null;
    target.ad_container = null;
    target.ad_card_view = null;
    target.coreimageslider_slider_image = null;
    target.team_chat = null;
    target.team_news = null;
    target.dash_league_standings = null;
    target.league_news = null;
  }
}
