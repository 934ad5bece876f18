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

    target.click_wrapper = butterknife.b.a.c(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.home_team_image = butterknife.b.a.d(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = butterknife.b.a.d(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = butterknife.b.a.d(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = butterknife.b.a.d(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.match_score = butterknife.b.a.d(source, R.id.match_score, "field 'match_score'", TextView.class);
    target.right_icon = butterknife.b.a.d(source, R.id.right_icon, "field 'right_icon'", ImageView.class);
  }
}
