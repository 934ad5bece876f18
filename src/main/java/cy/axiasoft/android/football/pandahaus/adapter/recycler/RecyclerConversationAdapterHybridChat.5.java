package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();

    private Animation animation;
    private final List<Post> items = new ArrayList<>();
    private final List<Post> banners = new ArrayList<>();
    View emptyView = null;
    private boolean showHeader = false;
    private Room conversation;
    private ListLoadListener listener;
    private boolean canLoadMore = false;
    private boolean loading = false;
    private AbstractActivity activity;
    private String filterText, cursorToken;
    private int columnCount;


    public class ViewHolderMatchN extends MediaHolder<Post> {
        FutbolMatch match;
        Contact author;
        Post2 post;
        Draft eventInfo;

        @BindView(R.id.video_icon)
        View video_icon;
        @BindView(R.id.home_team_name)
        TextView home_team_name;
        @BindView(R.id.away_team_name)
        TextView away_team_name;
        @BindView(R.id.home_team_image)
        ImageView home_team_image;
        @BindView(R.id.away_team_image)
        ImageView away_team_image;
        @BindView(R.id.discuss_match_wrapper)
        View discuss_match_wrapper;
        @BindView(R.id.discuss_match)
        TextView discuss_match;
        @BindView(R.id.day)
        TextView day;
        @BindView(R.id.month_day)
        TextView month_day;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.timezone)
        TextView timezone;
        @BindView(R.id.eventName)
        TextView eventName;
        @BindView(R.id.event_duration)
        TextView event_duration;
        @BindView(R.id.directions)
        TextView directions;
        @BindView(R.id.match_progress)
        ArcProgress match_progress;
        @BindView(R.id.match_score)
        TextView match_score;
        @BindView(R.id.match_status)
        TextView match_status;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.location_wrpper)
        View location_wrpper;

        boolean expanded = false;


        Room chatItem;
        Contact awayTeamInfo, homeTeamInfo;

        private void bindEventDetails(final Post2 post) {




            final Event2 event = post.getAssignee();
            // Every date field on the card (weekday, month-day and clock time) is taken from the
            // event's end date, so the event must have one.
            Date date = event.getEndDate();
            day.setText(DateFormat.format("EEEE", date));
            month_day.setText(DateFormat.format("MMM dd", date));


            // The pattern gives a zero-padded 12-hour time in the device's default locale. Some
            // locales write the marker with dots, so "07:30 p.m." becomes "07:30 PM" on the next
            // line.
            String time = new SimpleDateFormat("hh:mm a").format(date);
            time = time.replace(".", "").toUpperCase();// D.M. --> DM
            this.time.setText(time);

            // INVISIBLE rather than GONE keeps the timezone's space in the layout, so the time row
            // does not shift when no tag is present.
            String timezone = event.getTag();

            if (timezone != null) {
                this.timezone.setVisibility(View.VISIBLE);
                this.timezone.setText(DateText.formatTimezone(timezone));
            } else {
                this.timezone.setVisibility(View.INVISIBLE);
            }

            this.eventName.setText(event.getName());

            // The max-attendees value is read as a duration in minutes. A value of zero or less
            // hides the duration row.
            if (event.getMaxAttendees() > 0) {
                this.event_duration.setVisibility(View.VISIBLE);

                int minutes = event.getMaxAttendees();
                // Worked examples: 135 gives "2h:15m", 120 gives "2h" and 45 gives "45m".
                int hours = minutes / 60; //since both are ints, you get an int
                minutes = minutes % 60;

                String val, durationFmt = itemView.getResources().getString(R.string.event_duration);
                if (hours > 0) {
                    val = hours + "h";
                    if (minutes > 0) {
                        val += ":" + minutes + "m";
                    }
                } else if (minutes > 0) {
                    val = minutes + "m";
                }else{
                    val = "n/a";
                }

                // The string resource must contain the literal "{time}" placeholder, otherwise the
                // duration never appears in the text.
                durationFmt = durationFmt.replace("{time}", val);
                this.event_duration.setText(durationFmt);



            } else {
                this.event_duration.setVisibility(View.GONE);
            }


            if (event.getContactInfo() != null) {
                this.directions.setVisibility(View.VISIBLE);
                // The URL is read again at click time. An empty value, or any exception thrown
                // while opening it, shows the same invalid-URL toast instead of crashing.
                directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            String url = event.getContactInfo();

                            if (url!=null && url.length() > 0) {
                                AppUtils.openUrl(activity, url);
                            } else {
                                ToastUtil.showToast(activity, R.string.this_is_not_a_valid_url);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(activity, R.string.this_is_not_a_valid_url);
                        }
                    }
                });
            } else {
                this.directions.setVisibility(View.GONE);
            }

            if (event.getVenue() != null) {
                this.location_wrpper.setVisibility(View.VISIBLE);
                this.location.setText(event.getVenue());
            } else {
                this.location_wrpper.setVisibility(View.GONE);
            }


        }

        /**
         * Requires match to be set. prepareBinding leaves it null, so it must be assigned before
         * this runs.
         */
        private void bindMatchStatus() {

            if (match.hasVideoHighlights()) {
                discuss_match_wrapper.setVisibility(View.VISIBLE);
                discuss_match.setText(R.string.video_hightlights);
                video_icon.setVisibility(View.VISIBLE);
            } else {
                discuss_match_wrapper.setVisibility(View.GONE);
            }


            if (match.isPlayedOrOngoing()) {
                String scoreText = match.getScoreText();
                match_score.setText(scoreText);
                // Clears any "HT" override left from a previously bound match, because recycled
                // holders keep their widget state. Only the half-time branch sets it again.
                match_progress.setProgressOverride("");

                if (match.isHalfTime()) {
                    // At half time the arc is drawn at the 45-minute mark and labelled "HT". The
                    // status text is also set but stays hidden.
                    match_progress.setProgress(45);
                    match_progress.setProgressOverride("HT");
                    match_progress.setVisibility(View.VISIBLE);
                    match_status.setVisibility(View.GONE);
                    match_status.setText("HT");

                } else if (match.isPlayed()) {

                    if (match.isFinishedInPenalties()) {
                        match_status.setText("Pen");
                    } else {
                        match_status.setText("FT");
                    }
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);

                } else if (match.isOngoing()) {

                    // Minute strings such as "67'" become 67 and are drawn on the arc, with values
                    // above 90 capped at 90. A value like "90+3" fails to parse and falls through
                    // to the catch, which shows the raw text instead.
                    String matchStatus = match.getStatusStr().replace("'", "");
                    try {
                        int mStatus = Integer.valueOf(matchStatus.trim());
                        mStatus = (mStatus > 90) ? 90 : mStatus;
                        match_progress.setProgress(mStatus);
                        match_status.setText(match.getStatusStr());
                        match_progress.setVisibility(View.VISIBLE);
                        match_status.setVisibility(View.GONE);
                    } catch (Exception e1) {
                        match_status.setText(match.getStatusStr());
                        match_progress.setVisibility(View.GONE);
                        match_status.setVisibility(View.VISIBLE);
                    }
                } else {
                    match_status.setText(match.getStatusStr());
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);

                }
            } else if (match.isScheduledForPlay()) {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
                // "---" placeholders stay on screen when the match has no time or date to show.
                match_score.setText("---");
                match_status.setText("---");
                if (match.getTime() != null) {
                    String scoreText = DateText.formatTime(activity, match.getDate());
                    match_score.setText(scoreText);
                }

                if (match.getDate() != null) {
                    String statusStr = DateText.formatDate(activity, match.getDate());
                    match_status.setText(statusStr);
                }

            } else if (match.isPostponed()) {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);

                if (match.getTime() != null) {
                    String scoreText = DateText.formatTime(activity, match.getDate());
                    match_score.setText(scoreText);
                } else {
                    match_score.setText("---");
                }

                // Postponed matches keep a known kick-off time but always show the postponed
                // abbreviation as their status.
                String postponedStr = activity.getResources().getString(R.string.postponed_abbr);
                match_status.setText(postponedStr);
            } else {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
                match_score.setText("---");
                match_status.setText("---");
            }
        }

        private void bindTeams() {

            // Both teams are dereferenced directly, so a match must always carry a home team and
            // an away team.
            final FutbolTeam home = match.getHomeTeam();
            final FutbolTeam away = match.getAwayTeam();

            home_team_name.setText(home.getName());
            away_team_name.setText(away.getName());


            AppUtils.loadFutbolTeamLogo(activity, home, home_team_image, true);
            AppUtils.loadFutbolTeamLogo(activity, away, away_team_image, true);

        }

        /**
         * Resets all per-item state before each bind so that a recycled holder never carries the
         * previous post's match, author or expanded flag.
         */
        @Override
        protected void prepareBinding() {
            author = null;
            post = null;
            eventInfo = null;
            chatItem = null;
            awayTeamInfo = null;
            homeTeamInfo = null;
            expanded = false;
            match = null;
        }

    }



}
