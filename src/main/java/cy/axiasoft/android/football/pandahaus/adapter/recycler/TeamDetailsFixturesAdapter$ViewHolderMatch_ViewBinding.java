/*
 * Connects a ViewHolderMatch to the views of its match row layout. The constructor looks up each
 * id in the source view and assigns the view to the holder field of the same name, checking the
 * type where the field is an ImageView or TextView. unbind releases every field and forgets the
 * holder, so the holder must not read its views after that.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamDetailsFixturesAdapter$ViewHolderMatch_ViewBinding implements Unbinder {
  private TeamDetailsFixturesAdapter.ViewHolderMatch target;

  public TeamDetailsFixturesAdapter$ViewHolderMatch_ViewBinding(
      TeamDetailsFixturesAdapter.ViewHolderMatch target, View source) {
    this.target = target;

    // findRequiredView fails here, in the constructor, if the layout lacks an id, so the layout
    // and these ids must be kept in step.
    target.click_wrapper = Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.home_team_wrapper = Utils.findRequiredView(source, R.id.home_team_wrapper, "field 'home_team_wrapper'");
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.home_away = Utils.findRequiredViewAsType(source, R.id.home_away, "field 'home_away'", TextView.class);
    target.match_league = Utils.findRequiredViewAsType(source, R.id.match_league, "field 'match_league'", TextView.class);
    target.match_date = Utils.findRequiredViewAsType(source, R.id.match_date, "field 'match_date'", TextView.class);
    target.match_score = Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
    target.right_icon = Utils.findRequiredView(source, R.id.right_icon, "field 'right_icon'");
  }

  @Override
  public void unbind() {
    TeamDetailsFixturesAdapter.ViewHolderMatch target = this.target;
    // Clearing target before the fields makes any later unbind call throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.click_wrapper = null;
    target.home_team_wrapper = null;
    target.home_team_image = null;
    target.home_team_name = null;
    target.home_away = null;
    target.match_league = null;
    target.match_date = null;
    target.match_score = null;
    target.right_icon = null;
  }
}
