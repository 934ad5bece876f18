/*
 * Butter Knife view binding for a fixtures match row. The constructor finds the row's wrapper,
 * both team logos and names, the score and the right icon in the inflated view and stores them in
 * the holder, and unbind nulls them all. Each lookup fails when its id is missing, and the typed
 * lookups also fail when the view has the wrong class.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class LeagueDetailsFixturesAdapter$ViewHolderMatch_ViewBinding implements Unbinder {
  private LeagueDetailsFixturesAdapter.ViewHolderMatch target;

  public LeagueDetailsFixturesAdapter$ViewHolderMatch_ViewBinding(
      LeagueDetailsFixturesAdapter.ViewHolderMatch target, View source) {
    this.target = target;

    // click_wrapper is fetched as a plain View, so any view type with that id is accepted.
    target.click_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.home_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.match_score = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
    target.right_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'right_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    LeagueDetailsFixturesAdapter.ViewHolderMatch target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.click_wrapper = null;
    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.match_score = null;
    target.right_icon = null;
  }
}
