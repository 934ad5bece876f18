/*
 * Connects ActivityTeamNotificationsAll's six view fields to views found by id in a source layout
 * and sets them back to null on unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityTeamNotificationsAll_ViewBinding implements Unbinder {
  private ActivityTeamNotificationsAll target;

  public ActivityTeamNotificationsAll_ViewBinding(ActivityTeamNotificationsAll target,
      View source) {
    this.target = target;

    // Utils.findRequiredView fails when no view with the id exists, so a layout missing any of
    // these ids stops binding here. The quoted string names the field in that error.
    target.id_skip = Utils.findRequiredView(source, R.id.id_skip, "field 'id_skip'");
    target.id_ok = Utils.findRequiredView(source, R.id.id_ok, "field 'id_ok'");
    target.turn_on = Utils.findRequiredView(source, R.id.turn_on, "field 'turn_on'");
    target.all_clubs_wrapper = Utils.findRequiredView(source, R.id.all_clubs_wrapper, "field 'all_clubs_wrapper'");
    target.all_clubs_check = Utils.findRequiredViewAsType(source, R.id.all_clubs_check, "field 'all_clubs_check'", ImageView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActivityTeamNotificationsAll target = this.target;
    // The target is nulled before the fields, so a second unbind call throws here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released while the activity object lives on.
    target.id_skip = null;
    target.id_ok = null;
    target.turn_on = null;
    target.all_clubs_wrapper = null;
    target.all_clubs_check = null;
    target.recycler_view = null;
  }
}
