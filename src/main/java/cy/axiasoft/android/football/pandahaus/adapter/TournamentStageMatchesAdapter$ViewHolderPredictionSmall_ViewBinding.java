/*
 * Binds the fifteen views of a small prediction row into the fields of a
 * TournamentStageMatchesAdapter.ViewHolderPredictionSmall, and clears them again on unbind. The
 * constructor looks up each view by id in the given root and casts it to its field's type, so all
 * ids must exist in that root. unbind may run only once per binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextReappearView;

public class TournamentStageMatchesAdapter$ViewHolderPredictionSmall_ViewBinding implements Unbinder {
  /**
   * The bound holder; it is set to null by unbind, and that null is how a repeated unbind is
   * detected.
   */
  private TournamentStageMatchesAdapter.ViewHolderPredictionSmall target;

  public TournamentStageMatchesAdapter$ViewHolderPredictionSmall_ViewBinding(TournamentStageMatchesAdapter.ViewHolderPredictionSmall target,
      View source) {
    this.target = target;

    // The quoted field name appears in the error Butter Knife raises when the id is missing from
    // source or the view has another type.
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.home_prediction_score = Utils.findRequiredViewAsType(source, R.id.home_prediction_score, "field 'home_prediction_score'", TextView.class);
    target.away_prediction_score = Utils.findRequiredViewAsType(source, R.id.away_prediction_score, "field 'away_prediction_score'", TextView.class);
    target.match_date = Utils.findRequiredViewAsType(source, R.id.match_date, "field 'match_date'", TextView.class);
    // click_wrapper, full_time_wraper and progress_wraper are plain View fields, so they need no
    // type cast.
    target.click_wrapper = Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.full_time_wraper = Utils.findRequiredView(source, R.id.full_time_wraper, "field 'full_time_wraper'");
    target.home_match_score = Utils.findRequiredViewAsType(source, R.id.home_match_score, "field 'home_match_score'", TextView.class);
    target.away_match_score = Utils.findRequiredViewAsType(source, R.id.away_match_score, "field 'away_match_score'", TextView.class);
    target.progress_wraper = Utils.findRequiredView(source, R.id.progress_wraper, "field 'progress_wraper'");
    target.minutes_passed = Utils.findRequiredViewAsType(source, R.id.minutes_passed, "field 'minutes_passed'", TextView.class);
    target.seconds = Utils.findRequiredViewAsType(source, R.id.seconds, "field 'seconds'", FontTextReappearView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
  }

  @Override
  public void unbind() {
    TournamentStageMatchesAdapter.ViewHolderPredictionSmall target = this.target;
    // A second unbind finds target null and throws rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's reference is dropped before the holder's fields are cleared, so the binding
    // stops pointing at the holder even if a later line fails.
    this.target = null;

    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.home_prediction_score = null;
    target.away_prediction_score = null;
    target.match_date = null;
    target.click_wrapper = null;
    target.full_time_wraper = null;
    target.home_match_score = null;
    target.away_match_score = null;
    target.progress_wraper = null;
    target.minutes_passed = null;
    target.seconds = null;
    target.status = null;
  }
}
