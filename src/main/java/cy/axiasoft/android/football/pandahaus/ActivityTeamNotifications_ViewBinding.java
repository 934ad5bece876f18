/*
 * Connects thirteen view fields of ActivityTeamNotifications to views found by id in a source
 * layout, casting the image and text fields to their types. Unbind sets every one of those fields
 * back to null.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityTeamNotifications_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind. Null afterwards marks the bindings as cleared.
   */
  private ActivityTeamNotifications target;

  public ActivityTeamNotifications_ViewBinding(ActivityTeamNotifications target, View source) {
    this.target = target;

    // findRequiredViewAsType both locates the view and casts it to the given class. It fails with
    // the quoted field name when the view is absent or of another type. Plain View fields such as
    // all_events use findRequiredView instead.
    target.team_image = Utils.findRequiredViewAsType(source, R.id.team_image, "field 'team_image'", ImageView.class);
    target.team_name = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'team_name'", TextView.class);
    target.all_events = Utils.findRequiredView(source, R.id.all_events, "field 'all_events'");
    target.id_skip = Utils.findRequiredView(source, R.id.id_skip, "field 'id_skip'");
    target.id_ok = Utils.findRequiredView(source, R.id.id_ok, "field 'id_ok'");
    target.all_events_check = Utils.findRequiredViewAsType(source, R.id.all_events_check, "field 'all_events_check'", ImageView.class);
    target.all_clubs_wrapper = Utils.findRequiredView(source, R.id.all_clubs_wrapper, "field 'all_clubs_wrapper'");
    target.all_clubs_image = Utils.findRequiredViewAsType(source, R.id.all_clubs_image, "field 'all_clubs_image'", ImageView.class);
    target.all_clubs_check = Utils.findRequiredViewAsType(source, R.id.all_clubs_check, "field 'all_clubs_check'", ImageView.class);
    target.selected_club_wrapper = Utils.findRequiredView(source, R.id.selected_club_wrapper, "field 'selected_club_wrapper'");
    target.selected_club_image = Utils.findRequiredViewAsType(source, R.id.selected_club_image, "field 'selected_club_image'", ImageView.class);
    target.selected_club_text = Utils.findRequiredViewAsType(source, R.id.selected_club_text, "field 'selected_club_text'", TextView.class);
    target.selected_club_check = Utils.findRequiredViewAsType(source, R.id.selected_club_check, "field 'selected_club_check'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityTeamNotifications target = this.target;
    // Because the target is cleared before the fields, calling unbind twice throws rather than
    // succeeding silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is reset here, so both lists must stay in step when a
    // view is added or removed.
    target.team_image = null;
    target.team_name = null;
    target.all_events = null;
    target.id_skip = null;
    target.id_ok = null;
    target.all_events_check = null;
    target.all_clubs_wrapper = null;
    target.all_clubs_image = null;
    target.all_clubs_check = null;
    target.selected_club_wrapper = null;
    target.selected_club_image = null;
    target.selected_club_text = null;
    target.selected_club_check = null;
  }
}
