/*
 * Assigns the eighteen views of a score prediction row to the holder's fields by resource id when
 * the binding is built, and sets every one back to null on unbind. Every lookup is required, so
 * the row passed as source must be inflated from a layout that contains each id. After unbind the
 * holder keeps no references to the row's views, and this binding cannot be unbound a second time.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MyPredictionsAdapter$ViewHolderPrediction_ViewBinding implements Unbinder {
  private MyPredictionsAdapter.ViewHolderPrediction target;

  public MyPredictionsAdapter$ViewHolderPrediction_ViewBinding(
      MyPredictionsAdapter.ViewHolderPrediction target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field from the string argument
    // when the id is absent or the view is not of the given class. A layout change that drops or
    // retypes one of these views therefore fails when the holder is created, not later in onBind.
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.home_match_score = Utils.findRequiredViewAsType(source, R.id.home_match_score, "field 'home_match_score'", TextView.class);
    target.away_match_score = Utils.findRequiredViewAsType(source, R.id.away_match_score, "field 'away_match_score'", TextView.class);
    target.home_prediction_score = Utils.findRequiredViewAsType(source, R.id.home_prediction_score, "field 'home_prediction_score'", TextView.class);
    target.away_prediction_score = Utils.findRequiredViewAsType(source, R.id.away_prediction_score, "field 'away_prediction_score'", TextView.class);
    target.prediction_status = Utils.findRequiredViewAsType(source, R.id.prediction_status, "field 'prediction_status'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.match_date = Utils.findRequiredViewAsType(source, R.id.match_date, "field 'match_date'", TextView.class);
    target.match_league = Utils.findRequiredViewAsType(source, R.id.match_league, "field 'match_league'", TextView.class);
    target.match_score_sep = Utils.findRequiredViewAsType(source, R.id.match_score_sep, "field 'match_score_sep'", TextView.class);
    target.prediction_score_sep = Utils.findRequiredViewAsType(source, R.id.prediction_score_sep, "field 'prediction_score_sep'", TextView.class);
    // The four wrapper views are bound as plain View with no cast, matching the holder's View
    // fields; the holder only changes their visibility and sets click listeners on them.
    target.match_score_wrapper = Utils.findRequiredView(source, R.id.match_score_wrapper, "field 'match_score_wrapper'");
    target.match_wrapper = Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
    target.home_team_wrapper = Utils.findRequiredView(source, R.id.home_team_wrapper, "field 'home_team_wrapper'");
    target.away_team_wrapper = Utils.findRequiredView(source, R.id.away_team_wrapper, "field 'away_team_wrapper'");
  }

  @Override
  public void unbind() {
    MyPredictionsAdapter.ViewHolderPrediction target = this.target;
    // Copying target into a local before nulling the field lets the method still clear the views
    // while making any later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields cleared here match the ones assigned in the constructor one for one; a view added
    // there also needs a line here.
    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.home_match_score = null;
    target.away_match_score = null;
    target.home_prediction_score = null;
    target.away_prediction_score = null;
    target.prediction_status = null;
    target.points = null;
    target.match_date = null;
    target.match_league = null;
    target.match_score_sep = null;
    target.prediction_score_sep = null;
    target.match_score_wrapper = null;
    target.match_wrapper = null;
    target.home_team_wrapper = null;
    target.away_team_wrapper = null;
  }
}
