/*
 * Generated-style ButterKnife binding for TeamMatchFragment; ButterKnife.bind locates it by the
 * target class name plus "_ViewBinding". The constructor finds each view by id in the inflated
 * layout and assigns it to the fragment's package-visible fields. unbind nulls every one of those
 * fields and releases the fragment. The field list here must match the @BindView fields and ids in
 * the fragment.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamMatchFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as released.
   */
  private TeamMatchFragment target;

  /**
   * findRequiredView throws when an id is missing from the layout, and findRequiredViewAsType also
   * checks the view's type. The quoted field name appears in the resulting error message.
   */
  public TeamMatchFragment_ViewBinding(TeamMatchFragment target, View source) {
    this.target = target;

    target.home_team_wrapper = Utils.findRequiredView(source, R.id.home_team_wrapper, "field 'home_team_wrapper'");
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_wrapper = Utils.findRequiredView(source, R.id.away_team_wrapper, "field 'away_team_wrapper'");
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.match_wrapper = Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
    target.match_score = Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
    target.match_status = Utils.findRequiredViewAsType(source, R.id.match_status, "field 'match_status'", TextView.class);
    target.match_league = Utils.findRequiredViewAsType(source, R.id.match_league, "field 'match_league'", TextView.class);
    target.match_venue = Utils.findRequiredViewAsType(source, R.id.match_venue, "field 'match_venue'", TextView.class);
    target.match_time_date = Utils.findRequiredViewAsType(source, R.id.match_time_date, "field 'match_time_date'", TextView.class);
    target.match_details = Utils.findRequiredViewAsType(source, R.id.match_details, "field 'match_details'", TextView.class);
    target.discuss_match = Utils.findRequiredViewAsType(source, R.id.discuss_match, "field 'discuss_match'", TextView.class);
    // Views held only as plain View need no type check, so the lookup skips the cast.
    target.top_wrapper = Utils.findRequiredView(source, R.id.top_wrapper, "field 'top_wrapper'");
    target.id_arrow = Utils.findRequiredViewAsType(source, R.id.id_arrow, "field 'id_arrow'", ImageView.class);
    target.arrow_wrapper = Utils.findRequiredView(source, R.id.arrow_wrapper, "field 'arrow_wrapper'");
    target.top_text = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
  }

  /**
   * May run once only; a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    TeamMatchFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields are nulled, so any later call hits the guard above.
    this.target = null;

    target.home_team_wrapper = null;
    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_wrapper = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.match_wrapper = null;
    target.match_score = null;
    target.match_status = null;
    target.match_league = null;
    target.match_venue = null;
    target.match_time_date = null;
    target.match_details = null;
    target.discuss_match = null;
    target.top_wrapper = null;
    target.id_arrow = null;
    target.arrow_wrapper = null;
    target.top_text = null;
    target.top_view = null;
  }
}
