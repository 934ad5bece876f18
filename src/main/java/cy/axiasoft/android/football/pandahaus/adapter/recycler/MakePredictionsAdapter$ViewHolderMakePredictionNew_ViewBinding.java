/*
 * Connects a prediction-row holder to the 28 views it uses: team images and names, score inputs,
 * the save button, statistics texts and several wrappers. The constructor looks up each view by id
 * under the source view and assigns it to the matching field of the target holder, checking the
 * type where one is given. Unbind then sets the same 28 fields to null and forgets the holder. The
 * object therefore supports one bind and one unbind. A second unbind throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextLoadingView;

public class MakePredictionsAdapter$ViewHolderMakePredictionNew_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled, kept only so unbind can clear them; null means unbind
   * already ran.
   */
  private MakePredictionsAdapter.ViewHolderMakePredictionNew viewHolder;

  public MakePredictionsAdapter$ViewHolderMakePredictionNew_ViewBinding(MakePredictionsAdapter.ViewHolderMakePredictionNew target, View source) {
    this.viewHolder = target;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class. A
    // layout change that swaps a view type therefore fails when the holder is created.
    target.home_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.featured_match_message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.featured_match_message, "field 'featured_match_message'", TextView.class);
    // progress_message must be a FontTextLoadingView, not just any TextView, for the cast to pass.
    target.progress_message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_message, "field 'progress_message'", FontTextLoadingView.class);
    target.match_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_date, "field 'match_date'", TextView.class);
    // Both score fields are bound as EditText, so the layout must supply editable fields for
    // score_home and score_away.
    target.score_home = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.score_home, "field 'score_home'", EditText.class);
    target.score_away = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.score_away, "field 'score_away'", EditText.class);
    // bg_color, match_prediction_stats, desc_wrapper, tournamet_wrapper, match_is_tomorrow and
    // join_predict_tournament are bound as plain View. Any view type in the layout is accepted for
    // them.
    target.bg_color = butterknife.internal.Utils.findRequiredView(source, R.id.bg_color, "field 'bg_color'");
    target.save = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.league_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.league_name, "field 'league_name'", TextView.class);
    target.match_prediction_stats = butterknife.internal.Utils.findRequiredView(source, R.id.match_prediction_stats, "field 'match_prediction_stats'");
    target.total_predicted = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.total_predicted, "field 'total_predicted'", TextView.class);
    target.total_predicted_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.total_predicted_text, "field 'total_predicted_text'", TextView.class);
    target.outcome_percent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.outcome_percent, "field 'outcome_percent'", TextView.class);
    target.outcome_percent_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.outcome_percent_text, "field 'outcome_percent_text'", TextView.class);
    target.score_percent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.score_percent, "field 'score_percent'", TextView.class);
    target.score_percent_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.score_percent_text, "field 'score_percent_text'", TextView.class);
    target.desc_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.desc_wrapper, "field 'desc_wrapper'");
    target.desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.info = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.tournamet_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.tournamet_wrapper, "field 'tournamet_wrapper'");
    target.match_is_tomorrow = butterknife.internal.Utils.findRequiredView(source, R.id.match_is_tomorrow, "field 'match_is_tomorrow'");
    target.join_predict_tournament = butterknife.internal.Utils.findRequiredView(source, R.id.join_predict_tournament, "field 'join_predict_tournament'");
    // Binding ends here. Every field set above has a matching null assignment in unbind, and a
    // newly added field needs both lines.
    target.view_all_todays_matches = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.view_all_todays_matches, "field 'view_all_todays_matches'", TextView.class);
  }

  @Override
  public void unbind() {
    // The holder is copied to a local before the field is cleared, so the assignments below can
    // still reach it.
    MakePredictionsAdapter.ViewHolderMakePredictionNew target = viewHolder;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes any later call fail the null check above.
    viewHolder = null;

    // Setting each view field to null keeps the holder from holding onto the views after unbind.
    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.featured_match_message = null;
    target.progress_message = null;
    target.match_date = null;
    target.score_home = null;
    target.score_away = null;
    target.bg_color = null;
    target.save = null;
    target.title = null;
    target.league_name = null;
    target.match_prediction_stats = null;
    target.total_predicted = null;
    target.total_predicted_text = null;
    target.outcome_percent = null;
    target.outcome_percent_text = null;
    target.score_percent = null;
    target.score_percent_text = null;
    target.desc_wrapper = null;
    target.desc = null;
    target.text = null;
    target.info = null;
    target.tournamet_wrapper = null;
    target.match_is_tomorrow = null;
    target.join_predict_tournament = null;
    target.view_all_todays_matches = null;
  }
}
