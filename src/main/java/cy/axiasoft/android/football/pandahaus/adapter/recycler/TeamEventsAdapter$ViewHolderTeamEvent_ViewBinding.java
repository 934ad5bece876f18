/*
 * Connects the fifteen views of one event card to its holder and releases them. The constructor
 * fetches each view by id from the inflated card, typed as TextView, ToggleButton or plain View as
 * the holder needs. Every lookup is required, so a card layout missing any of these ids fails at
 * construction with an error naming the field. unbind nulls the same fields in the same set, so a
 * field added to one method must be added to the other.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamEventsAdapter$ViewHolderTeamEvent_ViewBinding implements Unbinder {
  private TeamEventsAdapter.ViewHolderTeamEvent target;

  public TeamEventsAdapter$ViewHolderTeamEvent_ViewBinding(TeamEventsAdapter.ViewHolderTeamEvent target,
      View source) {
    this.target = target;

    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.month_day = Utils.findRequiredViewAsType(source, R.id.month_day, "field 'month_day'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.timezone = Utils.findRequiredViewAsType(source, R.id.timezone, "field 'timezone'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // location_wrpper is kept as a plain View because the holder only toggles its visibility to
    // show or hide the whole venue block.
    target.location_wrpper = Utils.findRequiredView(source, R.id.location_wrpper, "field 'location_wrpper'");
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.directions = Utils.findRequiredViewAsType(source, R.id.directions, "field 'directions'", TextView.class);
    // The three RSVP buttons are ToggleButtons so the holder can set their on and off labels as
    // well as their enabled state.
    target.id_going = Utils.findRequiredViewAsType(source, R.id.id_going, "field 'id_going'", ToggleButton.class);
    target.id_maybe = Utils.findRequiredViewAsType(source, R.id.id_maybe, "field 'id_maybe'", ToggleButton.class);
    target.id_no = Utils.findRequiredViewAsType(source, R.id.id_no, "field 'id_no'", ToggleButton.class);
    target.who_is_going = Utils.findRequiredView(source, R.id.who_is_going, "field 'who_is_going'");
    target.event_duration = Utils.findRequiredViewAsType(source, R.id.event_duration, "field 'event_duration'", TextView.class);
    target.more_options = Utils.findRequiredView(source, R.id.more_options, "field 'more_options'");
    target.rsvp_wrapper = Utils.findRequiredView(source, R.id.rsvp_wrapper, "field 'rsvp_wrapper'");
  }

  @Override
  public void unbind() {
    TeamEventsAdapter.ViewHolderTeamEvent target = this.target;
    // Releasing twice throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day = null;
    target.month_day = null;
    target.time = null;
    target.timezone = null;
    target.name = null;
    target.location_wrpper = null;
    target.location = null;
    target.directions = null;
    target.id_going = null;
    target.id_maybe = null;
    target.id_no = null;
    target.who_is_going = null;
    target.event_duration = null;
    target.more_options = null;
    target.rsvp_wrapper = null;
  }
}
