/*
 * Binds the views of one small prediction row to its holder. The constructor looks up each
 * required child of the row's root view by resource id and stores it in the matching field of the
 * holder. Later, unbind clears those same fields. The holder reference is kept between the two
 * calls so unbind knows which object to clear.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextReappearView;

public class MakePredictionsAdapter$ViewHolderPredictionSmall_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; it is set to null by unbind.
   */
  private MakePredictionsAdapter.ViewHolderPredictionSmall target;

  /**
   * The source argument is the row's root view, and every lookup below searches beneath it by id.
   */
  public MakePredictionsAdapter$ViewHolderPredictionSmall_ViewBinding(
      MakePredictionsAdapter.ViewHolderPredictionSmall target, View source) {
    this.target = target;

    // Each typed lookup finds the view by id and casts it to the given class. If the id is absent,
    // it fails with an exception that uses the quoted field description.
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.home_match_score = Utils.findRequiredViewAsType(source, R.id.home_match_score, "field 'home_match_score'", TextView.class);
    target.away_match_score = Utils.findRequiredViewAsType(source, R.id.away_match_score, "field 'away_match_score'", TextView.class);
    target.home_prediction_score = Utils.findRequiredViewAsType(source, R.id.home_prediction_score, "field 'home_prediction_score'", TextView.class);
    target.away_prediction_score = Utils.findRequiredViewAsType(source, R.id.away_prediction_score, "field 'away_prediction_score'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.change, "field 'change'", ImageView.class);
    // Untyped lookups keep the field as a plain View, so any widget type in the layout fits.
    target.highlights = Utils.findRequiredView(source, R.id.highlights, "field 'highlights'");
    target.notification_icon = Utils.findRequiredViewAsType(source, R.id.notification_icon, "field 'notification_icon'", ImageView.class);
    target.match_date = Utils.findRequiredViewAsType(source, R.id.match_date, "field 'match_date'", TextView.class);
    target.home_team_wrapper = Utils.findRequiredView(source, R.id.home_team_wrapper, "field 'home_team_wrapper'");
    target.away_team_wrapper = Utils.findRequiredView(source, R.id.away_team_wrapper, "field 'away_team_wrapper'");
    target.progress_wraper = Utils.findRequiredView(source, R.id.progress_wraper, "field 'progress_wraper'");
    target.minutes_passed = Utils.findRequiredViewAsType(source, R.id.minutes_passed, "field 'minutes_passed'", TextView.class);
    // This layout element must be a FontTextReappearView or a subclass, or the cast fails.
    target.seconds = Utils.findRequiredViewAsType(source, R.id.seconds, "field 'seconds'", FontTextReappearView.class);
    target.full_time_wraper = Utils.findRequiredView(source, R.id.full_time_wraper, "field 'full_time_wraper'");
    target.click_wrapper = Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.featured = Utils.findRequiredView(source, R.id.featured, "field 'featured'");
    target.tournament = Utils.findRequiredView(source, R.id.tournament, "field 'tournament'");
  }

  @Override
  public void unbind() {
    // The stored reference is nulled before its fields are cleared, so unbind must follow the
    // constructor and run at most once.
    MakePredictionsAdapter.ViewHolderPredictionSmall target = this.target;
    this.target = null;

    // Clearing each field lets the holder drop its references to the row's views. Every field
    // assigned in the constructor is cleared here, so a field added to one list must be added to
    // the other.
    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.home_match_score = null;
    target.away_match_score = null;
    target.home_prediction_score = null;
    target.away_prediction_score = null;
    target.points = null;
    target.share = null;
    target.change = null;
    target.highlights = null;
    target.notification_icon = null;
    target.match_date = null;
    target.home_team_wrapper = null;
    target.away_team_wrapper = null;
    target.progress_wraper = null;
    target.minutes_passed = null;
    target.seconds = null;
    target.full_time_wraper = null;
    target.click_wrapper = null;
    target.featured = null;
    target.tournament = null;
  }
}
