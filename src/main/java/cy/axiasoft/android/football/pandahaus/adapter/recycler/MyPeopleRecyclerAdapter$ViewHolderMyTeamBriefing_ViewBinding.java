/*
 * Attaches thirty-one view references of the team-briefing holder to views looked up by id in the
 * item view. These cover the room code, the latest post, the upcoming event's details, the RSVP
 * toggles and two nested lists. The constructor fills the fields in one fixed pass and throws on
 * the first id that is missing from the layout or has the wrong class. unbind clears the same
 * thirty-one fields after dropping the holder reference, so it works only once per binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MyPeopleRecyclerAdapter$ViewHolderMyTeamBriefing_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null marks a binding that has already been
     * cleared.
     */
    private MyPeopleRecyclerAdapter.ViewHolderMyTeamBriefing holder;

    /**
     * Every lookup searches within view, so each id must exist in that inflated item layout. A
     * failure partway through leaves the earlier fields set and the later ones untouched.
     */
    public MyPeopleRecyclerAdapter$ViewHolderMyTeamBriefing_ViewBinding(MyPeopleRecyclerAdapter.ViewHolderMyTeamBriefing viewHolderMyTeamBriefing, View view) {
        this.holder = viewHolderMyTeamBriefing;
        viewHolderMyTeamBriefing.new_event = Utils.findRequiredView(view, R.id.new_event, "field 'new_event'");
        viewHolderMyTeamBriefing.id_room_code_wrapper = Utils.findRequiredView(view, R.id.id_room_code_wrapper, "field 'id_room_code_wrapper'");
        viewHolderMyTeamBriefing.id_room_code = Utils.findRequiredViewAsType(view, R.id.id_room_code, "field 'id_room_code'", TextView.class);
        // Cast to TextView, so the layout element with this id must be a TextView or a subclass
        // such as Button.
        viewHolderMyTeamBriefing.id_room_code_change = Utils.findRequiredViewAsType(view, R.id.id_room_code_change, "field 'id_room_code_change'", TextView.class);
        viewHolderMyTeamBriefing.id_room_code_info = Utils.findRequiredView(view, R.id.id_room_code_info, "field 'id_room_code_info'");
        viewHolderMyTeamBriefing.id_room_code_text = Utils.findRequiredViewAsType(view, R.id.id_room_code_text, "field 'id_room_code_text'", TextView.class);
        viewHolderMyTeamBriefing.last_post_title = Utils.findRequiredViewAsType(view, R.id.last_post_title, "field 'last_post_title'", TextView.class);
        viewHolderMyTeamBriefing.recent_coach_post = Utils.findRequiredView(view, R.id.recent_coach_post, "field 'recent_coach_post'");
        viewHolderMyTeamBriefing.no_post = Utils.findRequiredView(view, R.id.no_post, "field 'no_post'");
        // Only the RecyclerView reference is stored here; no adapter or layout manager is set on
        // it by this binding.
        viewHolderMyTeamBriefing.events_list = Utils.findRequiredViewAsType(view, R.id.events_list, "field 'events_list'", RecyclerView.class);
        viewHolderMyTeamBriefing.upcoming_event = Utils.findRequiredView(view, R.id.upcoming_event, "field 'upcoming_event'");
        viewHolderMyTeamBriefing.no_event = Utils.findRequiredView(view, R.id.no_event, "field 'no_event'");
        viewHolderMyTeamBriefing.id_title = Utils.findRequiredViewAsType(view, R.id.id_title, "field 'id_title'", TextView.class);
        viewHolderMyTeamBriefing.id_body = Utils.findRequiredViewAsType(view, R.id.id_body, "field 'id_body'", TextView.class);
        // The field name differs from the id: filesView is bound to media_post_content, and
        // openTeam below to open_team. A rename on either side must keep each pair matched.
        viewHolderMyTeamBriefing.filesView = Utils.findRequiredViewAsType(view, R.id.media_post_content, "field 'filesView'", RecyclerView.class);
        viewHolderMyTeamBriefing.openTeam = Utils.findRequiredView(view, R.id.open_team, "field 'openTeam'");
        viewHolderMyTeamBriefing.day = Utils.findRequiredViewAsType(view, R.id.day, "field 'day'", TextView.class);
        viewHolderMyTeamBriefing.month_day = Utils.findRequiredViewAsType(view, R.id.month_day, "field 'month_day'", TextView.class);
        viewHolderMyTeamBriefing.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
        viewHolderMyTeamBriefing.timezone = Utils.findRequiredViewAsType(view, R.id.timezone, "field 'timezone'", TextView.class);
        viewHolderMyTeamBriefing.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        viewHolderMyTeamBriefing.location_wrpper = Utils.findRequiredView(view, R.id.location_wrpper, "field 'location_wrpper'");
        viewHolderMyTeamBriefing.location = Utils.findRequiredViewAsType(view, R.id.location, "field 'location'", TextView.class);
        viewHolderMyTeamBriefing.directions = Utils.findRequiredViewAsType(view, R.id.directions, "field 'directions'", TextView.class);
        // The three RSVP fields are typed as ToggleButton, so their layout elements must be
        // ToggleButton or a subclass. A plain Button with one of these ids fails the type check at
        // bind time.
        viewHolderMyTeamBriefing.id_going = Utils.findRequiredViewAsType(view, R.id.id_going, "field 'id_going'", ToggleButton.class);
        viewHolderMyTeamBriefing.id_maybe = Utils.findRequiredViewAsType(view, R.id.id_maybe, "field 'id_maybe'", ToggleButton.class);
        viewHolderMyTeamBriefing.id_no = Utils.findRequiredViewAsType(view, R.id.id_no, "field 'id_no'", ToggleButton.class);
        viewHolderMyTeamBriefing.who_is_going = Utils.findRequiredView(view, R.id.who_is_going, "field 'who_is_going'");
        viewHolderMyTeamBriefing.event_duration = Utils.findRequiredViewAsType(view, R.id.event_duration, "field 'event_duration'", TextView.class);
        viewHolderMyTeamBriefing.id_pending_requests = Utils.findRequiredViewAsType(view, R.id.id_pending_requests, "field 'id_pending_requests'", TextView.class);
        // Last lookup in the pass. A new field needs a matching line here and a matching null
        // assignment in unbind.
        viewHolderMyTeamBriefing.rsvp_wrapper = Utils.findRequiredView(view, R.id.rsvp_wrapper, "field 'rsvp_wrapper'");
    }

    @Override
    public void unbind() {
        MyPeopleRecyclerAdapter.ViewHolderMyTeamBriefing holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first means a repeated call fails the check above instead of
        // nulling an already cleared holder.
        this.holder = null;

        // Nulling each field stops the holder from keeping the item views reachable. Any field
        // read after this point is null.
        holder.new_event = null;
        holder.id_room_code_wrapper = null;
        holder.id_room_code = null;
        holder.id_room_code_change = null;
        holder.id_room_code_info = null;
        holder.id_room_code_text = null;
        holder.last_post_title = null;
        holder.recent_coach_post = null;
        holder.no_post = null;
        holder.events_list = null;
        holder.upcoming_event = null;
        holder.no_event = null;
        holder.id_title = null;
        holder.id_body = null;
        holder.filesView = null;
        holder.openTeam = null;
        holder.day = null;
        holder.month_day = null;
        holder.time = null;
        holder.timezone = null;
        holder.name = null;
        holder.location_wrpper = null;
        holder.location = null;
        holder.directions = null;
        holder.id_going = null;
        holder.id_maybe = null;
        holder.id_no = null;
        holder.who_is_going = null;
        holder.event_duration = null;
        holder.id_pending_requests = null;
        holder.rsvp_wrapper = null;
    }
}
