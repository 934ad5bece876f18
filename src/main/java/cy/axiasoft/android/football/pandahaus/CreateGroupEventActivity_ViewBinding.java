/*
 * Connects CreateGroupEventActivity's view fields to views inside a given root, and later releases
 * them. The constructor looks up each view by its resource id and assigns it, typed, to the
 * matching field. unbind nulls every one of those fields and the stored target, so the activity no
 * longer holds view references. Each binding can be unbound only once.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CreateGroupEventActivity_ViewBinding implements Unbinder {
    private CreateGroupEventActivity target;

    /**
     * Each lookup uses ButterKnife's required-view helper, which throws when a view with that id
     * is missing or has the wrong type. The quoted field name is used only in that error message.
     */
    public CreateGroupEventActivity_ViewBinding(CreateGroupEventActivity target, View source) {
        this.target = target;

        target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
        target.event_name = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'event_name'", EditText.class);
        target.event_location = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'event_location'", EditText.class);
        target.event_location_address = Utils.findRequiredViewAsType(source, R.id.event_location_address, "field 'event_location_address'", EditText.class);
        target.event_location_link = Utils.findRequiredViewAsType(source, R.id.event_location_link, "field 'event_location_link'", EditText.class);
        target.event_location_notes = Utils.findRequiredViewAsType(source, R.id.event_location_notes, "field 'event_location_notes'", EditText.class);
        target.event_date = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'event_date'", TextView.class);
        target.event_time_hours = Utils.findRequiredViewAsType(source, R.id.event_time_hours, "field 'event_time_hours'", TextView.class);
        target.event_time_mins = Utils.findRequiredViewAsType(source, R.id.event_time_mins, "field 'event_time_mins'", TextView.class);
        target.event_time_ampm = Utils.findRequiredViewAsType(source, R.id.event_time_ampm, "field 'event_time_ampm'", TextView.class);
        target.event_timezone = Utils.findRequiredViewAsType(source, R.id.event_timezone, "field 'event_timezone'", TextView.class);
        target.event_description = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'event_description'", EditText.class);
        target.event_duration_hours = Utils.findRequiredViewAsType(source, R.id.event_duration_hours, "field 'event_duration_hours'", EditText.class);
        target.event_duration_mins = Utils.findRequiredViewAsType(source, R.id.event_duration_mins, "field 'event_duration_mins'", EditText.class);
        target.rsvp_check = Utils.findRequiredViewAsType(source, R.id.rsvp_check, "field 'rsvp_check'", CheckBox.class);
    }

    @Override
    public void unbind() {
        CreateGroupEventActivity target = this.target;
        // A second unbind call finds target already null and throws rather than succeeding
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the field resets below, which marks this binding as used.
        this.target = null;

        target.scroll = null;
        target.event_name = null;
        target.event_location = null;
        target.event_location_address = null;
        target.event_location_link = null;
        target.event_location_notes = null;
        target.event_date = null;
        target.event_time_hours = null;
        target.event_time_mins = null;
        target.event_time_ampm = null;
        target.event_timezone = null;
        target.event_description = null;
        target.event_duration_hours = null;
        target.event_duration_mins = null;
        target.rsvp_check = null;
    }
}
