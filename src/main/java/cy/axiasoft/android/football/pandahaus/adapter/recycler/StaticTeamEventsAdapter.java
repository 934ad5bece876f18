/*
 * Shows a list of team events in a RecyclerView, wrapping each event in a Post that
 * ViewHolderTeamEvent draws with its date, duration, venue, directions link and RSVP buttons.
 * Tapping an RSVP button starts an EventParticipateTask with this adapter as callback.
 * onParticipated then swaps the returned event into the list through updateEvent, or shows a toast
 * when it gets null. The list is a synchronized wrapper, and getItem, getItemCount and updateEvent
 * lock on it.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamEventParticipantsActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.EventParticipateTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventParticipateTask.ParticipateCallback;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.Invitation2.Response2;
import cy.axiasoft.android.r360.core.model.Room;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StaticTeamEventsAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.ExtToroAdapter implements ParticipateCallback {
    /**
     * Used by the holders and callbacks for resources, toasts, the current user and starting
     * activities.
     */
    private AbstractActivity activity;
    /**
     * Replaced by a synchronized view of itself in the constructor; holds one Post per event, in
     * display order.
     */
    private List<Post> events = new ArrayList();

    public class ViewHolderTeamEvent extends MediaHolder<Post> {
        /**
         * Set in onBind and cleared in prepareBinding; the click handlers read it at click time,
         * so they act on whatever event the row shows then.
         */
        Event2 event;
        @BindView(R.id.event_duration)
        TextView event_duration;
        @BindView(R.id.day)
        TextView day;
        @BindView(R.id.directions)
        TextView directions;
        @BindView(R.id.id_going)
        ToggleButton id_going;
        @BindView(R.id.id_maybe)
        ToggleButton id_maybe;
        @BindView(R.id.id_no)
        ToggleButton id_no;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.location_wrpper)
        View location_wrpper;
        @BindView(R.id.month_day)
        TextView month_day;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.rsvp_wrapper)
        View rsvp_wrapper;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.timezone)
        TextView timezone;
        @BindView(R.id.who_is_going)
        View who_is_going;

        @Override
        protected void prepareBinding() {
            this.event = null;
        }

        public ViewHolderTeamEvent(ViewGroup parent) {
            super(parent, R.layout.team_event);
        }

        @Override
        protected void onBind(Post post, int position, Contact currentUser, Room defaultRoom) {
            Date eventDate;
            // The post's source must be an Event2, or this cast throws ClassCastException.
            this.event = (Event2) post.getSource();
            // The shown weekday, date and time are all taken from the end date.
            eventDate = this.event.getEndDate();
            this.day.setText(DateFormat.format("EEEE", eventDate));
            this.month_day.setText(DateFormat.format("MMM dd", eventDate));
            // The 12-hour pattern follows the default locale; dots are removed and the text is
            // uppercased, so a locale writing the marker as "p.m." turns "07:30 p.m." into "07:30
            // PM".
            this.time.setText(new SimpleDateFormat("hh:mm a").format(eventDate).replace(".", "").toUpperCase());
            String timezoneSource = this.event.getTag();
            // With no tag the timezone label is made INVISIBLE rather than GONE, so it keeps its
            // space in the row.
            if (timezoneSource != null) {
                this.timezone.setVisibility(View.VISIBLE);
                this.timezone.setText(DateText.resolveTimezoneName(timezoneSource));
            } else {
                this.timezone.setVisibility(View.INVISIBLE);
            }
            this.name.setText(this.event.getName());
            // The value is read as minutes and split into hours and minutes: 135 gives "2h:15m",
            // 125 gives "2h:5m" since minutes are not padded, 120 gives "2h" and 45 gives "45m".
            // Zero or a negative value hides the duration line.
            if (this.event.getMaxAttendees() > 0) {
                this.event_duration.setVisibility(View.VISIBLE);
                int minutes = this.event.getMaxAttendees();
                int hours = minutes / 60;
                minutes %= 60;
                String durationStr = this.itemView.getResources().getString(R.string.event_duration);
                String timeText;
                if (hours > 0) {
                    timeText = hours + "h";
                    if (minutes > 0) {
                        timeText = timeText + ":" + minutes + "m";
                    }
                } else {
                    timeText = minutes > 0 ? minutes + "m" : "n/a";
                }
                // The event_duration string needs the {time} placeholder; without it the computed
                // text is not shown.
                this.event_duration.setText(durationStr.replace("{time}", timeText));
            } else {
                this.event_duration.setVisibility(View.GONE);
            }
            if (this.event.getContactInfo() != null) {
                this.directions.setVisibility(View.VISIBLE);
                // A new listener is set on each bind; it reads the URL from the holder's current
                // event when clicked, not the one seen at bind time.
                this.directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String url = ViewHolderTeamEvent.this.event.getContactInfo();
                            // An empty URL gets the same invalid-URL toast as a failure to open it
                            // below.
                            if (url == null || url.length() <= 0) {
                                ToastUtil.showShortResource(StaticTeamEventsAdapter.this.activity, R.string.this_is_not_a_valid_url);
                                return;
                            }
                            AppUtils.openUrlInCustomTab(StaticTeamEventsAdapter.this.activity, url);
                        } catch (Exception e) {
                            ToastUtil.showShortResource(StaticTeamEventsAdapter.this.activity, R.string.this_is_not_a_valid_url);
                        }
                    }
                });
            } else {
                this.directions.setVisibility(View.GONE);
            }
            if (this.event.getVenue() != null) {
                this.location_wrpper.setVisibility(View.VISIBLE);
                this.location.setText(this.event.getVenue());
            } else {
                this.location_wrpper.setVisibility(View.GONE);
            }
            // The three buttons are re-enabled first, so a recycled row does not keep a disabled
            // state from its previous event; the current response then disables one of them below.
            this.id_going.setEnabled(true);
            this.id_maybe.setEnabled(true);
            this.id_no.setEnabled(true);
            int nGoing = this.event.getAttendingList().size();
            int nMaybe = this.event.getMaybeList().size();
            int nNo = this.event.getDeclinedList().size();
            // The participants link is shown only when at least one of the three lists is
            // non-empty.
            if (nGoing == 0 && nMaybe == 0 && nNo == 0) {
                this.who_is_going.setVisibility(View.GONE);
            } else {
                this.who_is_going.setVisibility(View.VISIBLE);
                this.who_is_going.setOnClickListener(this);
            }

            String secTxtGoing = activity.getResources().getString(R.string.going);
            String secTxtMaybe = activity.getResources().getString(R.string.maybe);
            String secTxtNo = activity.getResources().getString(R.string.button_no);

            // A count is appended only when it is above zero; for example 3 attendees adds " (3)"
            // after the going label.
            if(nGoing > 0){
                secTxtGoing += " ("+nGoing+")";
            }
            if(nMaybe > 0){
                secTxtMaybe += " ("+nMaybe+")";
            }
            if(nNo > 0){
                secTxtNo += " ("+nNo+")";
            }
            // Giving textOn and textOff the same string keeps the label fixed when the toggle
            // changes state.
            this.id_going.setText(secTxtGoing);
            this.id_going.setTextOn(secTxtGoing);
            this.id_going.setTextOff(secTxtGoing);

            this.id_maybe.setText(secTxtMaybe);
            this.id_maybe.setTextOn(secTxtMaybe);
            this.id_maybe.setTextOff(secTxtMaybe);

            this.id_no.setText(secTxtNo);
            this.id_no.setTextOn(secTxtNo);
            this.id_no.setTextOff(secTxtNo);

            // The user comes from stored preferences, not from the currentUser argument of onBind.
            Contact user = AppPreferences.getCurrentUserFromContext(StaticTeamEventsAdapter.this.activity);
            Response2 myResponse = event.getResponseFor(user);
            // The button for the user's current answer is disabled, so it reads as the chosen one
            // and cannot send that answer again; with no answer all three stay enabled.
            if (Response2.yes.equals(myResponse)) {
                this.id_going.setEnabled(false);
            } else if (Response2.no.equals(myResponse)) {
                this.id_no.setEnabled(false);
            } else if (Response2.maybe.equals(myResponse)){
                this.id_maybe.setEnabled(false);
            }

            this.id_going.setOnClickListener(this);
            this.id_maybe.setOnClickListener(this);
            this.id_no.setOnClickListener(this);

            if (this.event.isVisible()) {
                this.rsvp_wrapper.setVisibility(View.VISIBLE);
            }else{
                this.rsvp_wrapper.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(View view, Post post) {
            // Clicks are told apart by view id. An answer button re-enables all three, disables
            // itself at once to show the choice before the task finishes, and starts the task; the
            // result comes back through onParticipated.
            if (view.getId() == R.id.id_going) {
                this.id_going.setEnabled(true);
                this.id_maybe.setEnabled(true);
                this.id_no.setEnabled(true);

                this.id_going.setEnabled(false);
                new EventParticipateTask(StaticTeamEventsAdapter.this.activity, this.event, Response2.yes, StaticTeamEventsAdapter.this).start();
            } else if (view.getId() == R.id.id_maybe) {
                this.id_going.setEnabled(true);
                this.id_maybe.setEnabled(true);
                this.id_no.setEnabled(true);

                this.id_maybe.setEnabled(false);
                new EventParticipateTask(StaticTeamEventsAdapter.this.activity, this.event, Response2.maybe, StaticTeamEventsAdapter.this).start();
            } else if (view.getId() == R.id.id_no) {
                this.id_going.setEnabled(true);
                this.id_maybe.setEnabled(true);
                this.id_no.setEnabled(true);

                this.id_no.setEnabled(false);
                new EventParticipateTask(StaticTeamEventsAdapter.this.activity, this.event, Response2.no, StaticTeamEventsAdapter.this).start();
            } else if (view.getId() == R.id.who_is_going) {
                // Opens the participant list with the event as an extra, using request code 37 and
                // a slide transition.
                Intent intent = new Intent(StaticTeamEventsAdapter.this.activity, TeamEventParticipantsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT", this.event);
                StaticTeamEventsAdapter.this.activity.startActivityForResult(intent, 37);
                StaticTeamEventsAdapter.this.activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        }

        @Override
        protected boolean onItemLongClick(View view, Post post) {
            return super.onItemLongClick(view, post);
        }
    }

    public StaticTeamEventsAdapter(AbstractActivity activity, List<Event2> events) {
        this.activity = activity;
        // Wrapping before filling means the posts below are added through the synchronized list.
        this.events = Collections.synchronizedList(this.events);
        for (Event2 e : events) {
            this.events.add(new Post(e));
        }
        notifyDataSetChanged();
    }

    @Override
    public Post getItem(int position) {
        synchronized (this.events) {
            // An out-of-range position yields null instead of throwing.
            if (position < 0 || position >= this.events.size()) {
                return null;
            }
            Post s = this.events.get(position);
            return s;
        }
    }

    /**
     * The base class binds first; then the holder gets the post, its position and a null third
     * argument.
     */
    public void bindHolder(MediaHolder holder, int position) {
        super.bindHolder(holder, position);
        holder.bind(getItem(position), position, null);
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so onCreateViewHolder ignores viewType.
        return 1;
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderTeamEvent(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MediaHolder) holder, position);
    }

    /**
     * Builds a probe Post holding the event and its id and finds it with indexOf, so whether it
     * matches depends on Post.equals. A match replaces the stored post with the probe itself and
     * redraws that row; an event not in the list is ignored.
     */
    public void updateEvent(Event2 event) {
        synchronized (this.events) {
            Post post_ = new Post();
            post_.setSource(event);
            post_.setId(event.getId());
            int index = this.events.indexOf(post_);
            if (index >= 0) {
                this.events.set(index, post_);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Clears the list and refills it with new posts, notifying the view after the clear and again
     * after the refill; the clear and each add lock one at a time through the synchronized
     * wrapper, not as one block.
     */
    public void setEvents(List<Event2> events){
        this.events.clear();
        notifyDataSetChanged();
        for (Event2 e : events) {
            this.events.add(new Post(e));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size;
        synchronized (this.events) {
            size = this.events.size();
        }
        return size;
    }

    @Override
    public void onParticipated(Event2 event) {
        // A null event means the participation was not saved: a toast is shown and the row is not
        // rebound, so the disabled button stays as it was set on click.
        if (event != null) {
            updateEvent(event);
        } else {
            ToastUtil.showShortResource(this.activity, R.string.failed_to_save_participation);
        }
    }
}
