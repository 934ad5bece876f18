/*
 * Attaches the ten views of a single match row to its holder: the clickable wrapper, both team
 * logos and names, the score, the date, the highlight icon and the two team areas. Image slots are
 * cast to ImageView and text slots to TextView. click_wrapper, team1 and team2 stay plain Views
 * because the holder only sets click listeners on them. unbind() releases them all and can run
 * once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsH2HAdapter$ViewHolderMatch_ViewBinding implements Unbinder {
  private MatchDetailsH2HAdapter.ViewHolderMatch target;

  public MatchDetailsH2HAdapter$ViewHolderMatch_ViewBinding(
      MatchDetailsH2HAdapter.ViewHolderMatch target, View source) {
    this.target = target;

    // Lookups run against the row's root view, so any id absent from that layout makes
    // construction fail at once, before the holder is used.
    target.click_wrapper = Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.match_score = Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.right_icon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'right_icon'", ImageView.class);
    target.team1 = Utils.findRequiredView(source, R.id.team1, "field 'team1'");
    target.team2 = Utils.findRequiredView(source, R.id.team2, "field 'team2'");
  }

  @Override
  public void unbind() {
    MatchDetailsH2HAdapter.ViewHolderMatch target = this.target;
    // A null target here means this binding was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.click_wrapper = null;
    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.match_score = null;
    target.date = null;
    target.right_icon = null;
    target.team1 = null;
    target.team2 = null;
  }
}
