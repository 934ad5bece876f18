/*
 * Wires the views of a team event row into a ViewHolderTeamEvent and releases them again, as a
 * ButterKnife Unbinder. The constructor looks up views by id in the row's root view and stores
 * each in the matching holder field. unbind clears those fields so the holder no longer keeps the
 * views.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.StaticTeamEventsAdapter.ViewHolderTeamEvent;

public class StaticTeamEventsAdapter$ViewHolderTeamEvent_ViewBinding implements Unbinder {
    private ViewHolderTeamEvent target;

    public StaticTeamEventsAdapter$ViewHolderTeamEvent_ViewBinding(ViewHolderTeamEvent target, View source) {
        this.target = target;
        // These lookups are required: if the inflated layout lacks one of these ids, or a view has
        // another type, the lookup throws and the holder is not built; the quoted field name goes
        // into that error message.
        target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
        target.month_day = Utils.findRequiredViewAsType(source, R.id.month_day, "field 'month_day'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.timezone = Utils.findRequiredViewAsType(source, R.id.timezone, "field 'timezone'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // Looked up without a type check, matching the holder field declared as plain View.
        target.location_wrpper = Utils.findRequiredView(source, R.id.location_wrpper, "field 'location_wrpper'");
        target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
        target.directions = Utils.findRequiredViewAsType(source, R.id.directions, "field 'directions'", TextView.class);
        target.id_going = Utils.findRequiredViewAsType(source, R.id.id_going, "field 'id_going'", ToggleButton.class);
        target.id_maybe = Utils.findRequiredViewAsType(source, R.id.id_maybe, "field 'id_maybe'", ToggleButton.class);
        target.id_no = Utils.findRequiredViewAsType(source, R.id.id_no, "field 'id_no'", ToggleButton.class);
        target.who_is_going = Utils.findRequiredView(source, R.id.who_is_going, "field 'who_is_going'");
        target.event_duration = Utils.findRequiredViewAsType(source, R.id.event_duration, "field 'event_duration'", TextView.class);
        target.rsvp_wrapper = Utils.findRequiredView(source, R.id.rsvp_wrapper, "field 'rsvp_wrapper'");
    }

    public void unbind() {
        // Nulling target first makes a second unbind fail with the exception below, rather than
        // clearing an already released holder again.
        ViewHolderTeamEvent target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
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
        target.rsvp_wrapper = null;
    }
}
