/*
 * Wires the twenty views of a match row into a LiveScoresAdapter.ViewHolderMatch and releases them
 * again. The constructor stores the holder and fills each field from source by resource id; views
 * used only for visibility or clicks are bound as plain View, the rest as TextView or ImageView.
 * unbind nulls exactly the same twenty fields, so the two lists have to stay in step when a view
 * is added or removed.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LiveScoresAdapter$ViewHolderMatch_ViewBinding implements Unbinder {
  private LiveScoresAdapter.ViewHolderMatch target;

  /**
   * Each lookup goes through ButterKnife's Utils, which throws when the id is absent from source
   * or the view has another type, so a layout change that drops or retypes one of these ids fails
   * here rather than later when the adapter binds the row.
   */
  public LiveScoresAdapter$ViewHolderMatch_ViewBinding(LiveScoresAdapter.ViewHolderMatch target, View source) {
    this.target = target;

    // separator and click_wrapper need only View methods such as visibility and listeners, so no
    // type check is requested for them.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.click_wrapper = Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.home_prediction_score = Utils.findRequiredViewAsType(source, R.id.home_prediction_score, "field 'home_prediction_score'", TextView.class);
    target.away_prediction_score = Utils.findRequiredViewAsType(source, R.id.away_prediction_score, "field 'away_prediction_score'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.home_score = Utils.findRequiredViewAsType(source, R.id.home_score, "field 'home_score'", TextView.class);
    target.away_score = Utils.findRequiredViewAsType(source, R.id.away_score, "field 'away_score'", TextView.class);
    target.match_date = Utils.findRequiredViewAsType(source, R.id.match_date, "field 'match_date'", TextView.class);
    target.lapse_time = Utils.findRequiredViewAsType(source, R.id.lapse_time, "field 'lapse_time'", TextView.class);
    target.lapse_time_wrapper = Utils.findRequiredView(source, R.id.lapse_time_wrapper, "field 'lapse_time_wrapper'");
    target.lapse_extra_time = Utils.findRequiredView(source, R.id.lapse_extra_time, "field 'lapse_extra_time'");
    target.lapse_time_progress = Utils.findRequiredView(source, R.id.lapse_time_progress, "field 'lapse_time_progress'");
    target.right_icon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'right_icon'", ImageView.class);
    target.notification_icon = Utils.findRequiredViewAsType(source, R.id.notification_icon, "field 'notification_icon'", ImageView.class);
    target.featured = Utils.findRequiredView(source, R.id.featured, "field 'featured'");
    target.tournament = Utils.findRequiredView(source, R.id.tournament, "field 'tournament'");
  }

  @Override
  public void unbind() {
    // The holder is read into a local and the field cleared before the views are nulled; a second
    // call therefore finds target null and throws instead of silently succeeding.
    LiveScoresAdapter.ViewHolderMatch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.separator = null;
    target.click_wrapper = null;
    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.home_prediction_score = null;
    target.away_prediction_score = null;
    target.points = null;
    target.home_score = null;
    target.away_score = null;
    target.match_date = null;
    target.lapse_time = null;
    target.lapse_time_wrapper = null;
    target.lapse_extra_time = null;
    target.lapse_time_progress = null;
    target.right_icon = null;
    target.notification_icon = null;
    target.featured = null;
    target.tournament = null;
  }
}
