/*
 * Assigns the thirteen views of a match row with next-scorer predictions to the holder's fields:
 * team names and logos, match score, date, league, the three click wrappers and the nested
 * next_scorer_predictions list. Every lookup is required, so the inflated layout must contain all
 * thirteen ids. unbind clears the same thirteen fields and can run only once per binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MyPredictionsAdapter$ViewHolderScorerPrediction_ViewBinding implements Unbinder {
  private MyPredictionsAdapter.ViewHolderScorerPrediction target;

  public MyPredictionsAdapter$ViewHolderScorerPrediction_ViewBinding(
      MyPredictionsAdapter.ViewHolderScorerPrediction target, View source) {
    this.target = target;

    // Ids such as home_team_image are the same ones the prediction row binding uses; each lookup
    // searches only inside its own source view, so the shared names do not clash.
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.home_match_score = Utils.findRequiredViewAsType(source, R.id.home_match_score, "field 'home_match_score'", TextView.class);
    target.away_match_score = Utils.findRequiredViewAsType(source, R.id.away_match_score, "field 'away_match_score'", TextView.class);
    target.match_date = Utils.findRequiredViewAsType(source, R.id.match_date, "field 'match_date'", TextView.class);
    target.match_league = Utils.findRequiredViewAsType(source, R.id.match_league, "field 'match_league'", TextView.class);
    target.match_score_wrapper = Utils.findRequiredView(source, R.id.match_score_wrapper, "field 'match_score_wrapper'");
    target.match_wrapper = Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
    target.home_team_wrapper = Utils.findRequiredView(source, R.id.home_team_wrapper, "field 'home_team_wrapper'");
    target.away_team_wrapper = Utils.findRequiredView(source, R.id.away_team_wrapper, "field 'away_team_wrapper'");
    // The nested list is cast to RecyclerView; the holder gives it a layout manager and an adapter
    // later, in onBind.
    target.next_scorer_predictions = Utils.findRequiredViewAsType(source, R.id.next_scorer_predictions, "field 'next_scorer_predictions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyPredictionsAdapter.ViewHolderScorerPrediction target = this.target;
    // Nulling this.target first turns a second unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.home_match_score = null;
    target.away_match_score = null;
    target.match_date = null;
    target.match_league = null;
    target.match_score_wrapper = null;
    target.match_wrapper = null;
    target.home_team_wrapper = null;
    target.away_team_wrapper = null;
    target.next_scorer_predictions = null;
  }
}
