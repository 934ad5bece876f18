/*
 * Binds the views of a PostPredictionView: the constructor looks up each annotated field's view by
 * id inside the given root and assigns it to the target, and unbind undoes this. When bind is
 * called, ButterKnife finds this class by the target's class name plus the _ViewBinding suffix.
 * Because of that, the fields and ids here must match the @BindView declarations. Each lookup is
 * required, so an absent id or a view of the wrong type stops binding with an exception that names
 * the field from its description string.
 */
package cy.axiasoft.android.football.pandahaus.shimmer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class PostPredictionView_ViewBinding implements Unbinder {
  private PostPredictionView target;

  /**
   * Lookups run one by one, so the first failing lookup throws before any later field is set.
   */
  public PostPredictionView_ViewBinding(PostPredictionView target, View view) {
    this.target = target;

    target.home_team_image = Utils.findRequiredViewAsType(view, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(view, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = Utils.findRequiredViewAsType(view, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = Utils.findRequiredViewAsType(view, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.home_match_score = Utils.findRequiredViewAsType(view, R.id.home_match_score, "field 'home_match_score'", TextView.class);
    target.away_match_score = Utils.findRequiredViewAsType(view, R.id.away_match_score, "field 'away_match_score'", TextView.class);
    target.home_prediction_score = Utils.findRequiredViewAsType(view, R.id.home_prediction_score, "field 'home_prediction_score'", TextView.class);
    target.away_prediction_score = Utils.findRequiredViewAsType(view, R.id.away_prediction_score, "field 'away_prediction_score'", TextView.class);
    target.points = Utils.findRequiredViewAsType(view, R.id.points, "field 'points'", TextView.class);
    // Fields typed as a plain View use findRequiredView, which needs no type check; the others
    // check the found view against the given class.
    target.highlights = Utils.findRequiredView(view, R.id.highlights, "field 'highlights'");
    target.match_date = Utils.findRequiredViewAsType(view, R.id.match_date, "field 'match_date'", TextView.class);
    target.home_team_wrapper = Utils.findRequiredView(view, R.id.home_team_wrapper, "field 'home_team_wrapper'");
    target.away_team_wrapper = Utils.findRequiredView(view, R.id.away_team_wrapper, "field 'away_team_wrapper'");
    target.progress_wraper = Utils.findRequiredView(view, R.id.progress_wraper, "field 'progress_wraper'");
    target.minutes_passed = Utils.findRequiredViewAsType(view, R.id.minutes_passed, "field 'minutes_passed'", TextView.class);
    target.seconds = Utils.findRequiredViewAsType(view, R.id.seconds, "field 'seconds'", FontTextReappearView.class);
    target.full_time_wraper = Utils.findRequiredView(view, R.id.full_time_wraper, "field 'full_time_wraper'");
    target.featured = Utils.findRequiredView(view, R.id.featured, "field 'featured'");
  }

  @Override
  public void unbind() {
    PostPredictionView target = this.target;
    // The first call clears target, so any later call to unbind is caught here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the target's references to its views once unbinding is done.
    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.home_match_score = null;
    target.away_match_score = null;
    target.home_prediction_score = null;
    target.away_prediction_score = null;
    target.points = null;
    target.highlights = null;
    target.match_date = null;
    target.home_team_wrapper = null;
    target.away_team_wrapper = null;
    target.progress_wraper = null;
    target.minutes_passed = null;
    target.seconds = null;
    target.full_time_wraper = null;
    target.featured = null;
  }
}
