/*
 * Binds every view of a ViewHolderScorePrediction row: the action, description and date texts, the
 * two editable score fields, the aggregate percentages, the team names and logos, the leaderboard
 * and store links, and a decoration line. The constructor finds each one by id under the row's
 * root view and stores it in the holder, and unbind nulls the same fields in the same order. The
 * holder's onBind reads all of these fields, so this binding must run first.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsPredictionsAdapter$ViewHolderScorePrediction_ViewBinding implements Unbinder {
  private MatchDetailsPredictionsAdapter.ViewHolderScorePrediction target;

  public MatchDetailsPredictionsAdapter$ViewHolderScorePrediction_ViewBinding(
      MatchDetailsPredictionsAdapter.ViewHolderScorePrediction target, View source) {
    this.target = target;

    target.score_perdiction_action = Utils.findRequiredViewAsType(source, R.id.score_perdiction_action, "field 'score_perdiction_action'", TextView.class);
    target.score_prediction_desc = Utils.findRequiredViewAsType(source, R.id.score_prediction_desc, "field 'score_prediction_desc'", TextView.class);
    target.score_prediction_date = Utils.findRequiredViewAsType(source, R.id.score_prediction_date, "field 'score_prediction_date'", TextView.class);
    // score_home and score_away are cast to EditText here, while the friends-row binding casts the
    // same ids to TextView. Each cast must match the view class in the layout that its own row
    // inflates, or the lookup throws.
    target.score_home = Utils.findRequiredViewAsType(source, R.id.score_home, "field 'score_home'", EditText.class);
    target.score_away = Utils.findRequiredViewAsType(source, R.id.score_away, "field 'score_away'", EditText.class);
    // prediction_table is kept as a plain View because the holder only hides it.
    target.prediction_table = Utils.findRequiredView(source, R.id.prediction_table, "field 'prediction_table'");
    // The score row's layout also carries the three aggregate ids used by the stats row, so the
    // same percentage formatting can fill either row.
    target.score_home_aggregate = Utils.findRequiredViewAsType(source, R.id.score_home_aggregate, "field 'score_home_aggregate'", TextView.class);
    target.score_tie_aggregate = Utils.findRequiredViewAsType(source, R.id.score_tie_aggregate, "field 'score_tie_aggregate'", TextView.class);
    target.score_visitor_aggregate = Utils.findRequiredViewAsType(source, R.id.score_visitor_aggregate, "field 'score_visitor_aggregate'", TextView.class);
    // score_points_info and visit_store stay plain Views: one is only hidden and the other only
    // takes a click listener.
    target.score_points_info = Utils.findRequiredView(source, R.id.score_points_info, "field 'score_points_info'");
    target.visit_store = Utils.findRequiredView(source, R.id.visit_store, "field 'visit_store'");
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.winning_predictions = Utils.findRequiredViewAsType(source, R.id.winning_predictions, "field 'winning_predictions'", TextView.class);
    target.leaderboard = Utils.findRequiredViewAsType(source, R.id.leaderboard, "field 'leaderboard'", TextView.class);
    target.predictions = Utils.findRequiredViewAsType(source, R.id.predictions, "field 'predictions'", TextView.class);
    target.predictions_leaderboard = Utils.findRequiredViewAsType(source, R.id.predictions_leaderboard, "field 'predictions_leaderboard'", TextView.class);
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    // bg_line needs no cast because the holder only sets its background colour.
    target.bg_line = Utils.findRequiredView(source, R.id.bg_line, "field 'bg_line'");
    target.best_predictors_info = Utils.findRequiredViewAsType(source, R.id.best_predictors_info, "field 'best_predictors_info'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchDetailsPredictionsAdapter.ViewHolderScorePrediction target = this.target;
    // Throws IllegalStateException when the bindings were already cleared, because this.target is
    // set to null before the fields are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.score_perdiction_action = null;
    target.score_prediction_desc = null;
    target.score_prediction_date = null;
    target.score_home = null;
    target.score_away = null;
    target.prediction_table = null;
    target.score_home_aggregate = null;
    target.score_tie_aggregate = null;
    target.score_visitor_aggregate = null;
    target.score_points_info = null;
    target.visit_store = null;
    target.home_team_name = null;
    target.away_team_name = null;
    target.winning_predictions = null;
    target.leaderboard = null;
    target.predictions = null;
    target.predictions_leaderboard = null;
    target.home_team_image = null;
    target.away_team_image = null;
    target.bg_line = null;
    target.best_predictors_info = null;
  }
}
