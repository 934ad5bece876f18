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
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for conversation posts. It keeps the full list and a filtered list separately, and
 * reports load progress through the listener interfaces it implements.
 */
public class RecyclerConversationAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();
    private final List<Post> items = new ArrayList<>();
    private final List<Post> filteredItems = new ArrayList<>();
    View emptyView = null;
    private AbstractActivity activity;
    private Room conversation;
    private Animation fadeAnimation;
    private int columnWidth;
    private ListLoadListener listener;
    private String query;
    private String filterValue;
    private boolean isRefreshing = false;
    private boolean hasMore2 = false;
    private boolean loadingMore = false;

    /**
     * Card holder for a match post. It fills the event details, the two teams and the live status
     * from the bound post.
     */
    public class ViewHolderMatchN
            extends MediaHolder<Post> {
        @BindView(R.id.eventName)
        TextView eventName;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.timezone)
        TextView timezone;
        @BindView(R.id.day)
        TextView day;
        @BindView(R.id.month_day)
        TextView month_day;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.directions)
        TextView directions;
        @BindView(R.id.event_duration)
        TextView event_duration;
        @BindView(R.id.location_wrpper)
        View location_wrpper;
        @BindView(R.id.video_icon)
        View video_icon;
        @BindView(R.id.discuss_match)
        TextView discuss_match;
        @BindView(R.id.discuss_match_wrapper)
        View discuss_match_wrapper;
        @BindView(R.id.home_team_army)
        ImageView home_team_image;
        @BindView(R.id.away_team_army)
        ImageView away_team_image;
        @BindView(R.id.home_team_name)
        TextView home_team_name;
        @BindView(R.id.away_team_name)
        TextView away_team_name;
        @BindView(R.id.match_score)
        TextView match_score;
        @BindView(R.id.match_progress)
        ArcProgress match_progress;
        @BindView(R.id.match_status)
        TextView match_status;
        boolean isBound = false;
        Post2 post;
        FutbolMatch match;
        Contact contact;
        Contact sender;
        Contact recipient;
        Room leagueInfo;
        Draft eventInfo;

        /**
         * Expects a post whose assignee is set. The day, date and time shown are all taken from
         * the event's end date, not its start.
         */
        private void bindEventDetails(Post2 post) {
            Event2 event = post.getAssignee();
            Date date = event.getEndDate();

            day.setText(DateFormat.format("EEEE", date));
            month_day.setText(DateFormat.format("MMM dd", date));

            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            String timeStr = sdf.format(date);
            // The time is formatted in the default locale, so a marker such as "p.m." becomes "pm"
            // and then "PM" after uppercasing.
            timeStr = timeStr.replace(".", "");
            timeStr = timeStr.toUpperCase();
            time.setText(timeStr);
            String tz = event.getTag();
            if (tz != null) {
                timezone.setVisibility(View.VISIBLE);
                tz = DateText.resolveTimezoneName(tz);
                timezone.setText(tz);
            } else {
                // INVISIBLE keeps the timezone's space in the layout, unlike the GONE used for the
                // other optional rows.
                timezone.setVisibility(View.INVISIBLE);
            }

            eventName.setText(event.getName());

            // duration is given in minutes
            if (event.getMaxAttendees() > 0) {
                event_duration.setVisibility(View.VISIBLE);
                int eventDuration = event.getMaxAttendees();
                // Splits minutes into hours and remainder. For example, 135 gives "2h:15m", 120
                // gives "2h" and 45 gives "45m".
                int eventDurationH = eventDuration / 60;
                int eventDurationM = eventDuration % 60;
                String strTimeH = itemView.getResources().getString(R.string.event_duration);
                String showDuration;
                if (eventDurationH > 0) {
                    showDuration = eventDurationH + "h";
                    if (eventDurationM > 0) {
                        showDuration = showDuration + ":" + eventDurationM + "m";
                    }
                } else {
                    if (eventDurationM > 0) {
                        showDuration = eventDurationM + "m";
                    } else {
                        showDuration = "n/a";
                    }
                }
                // The duration string resource carries a "{time}" placeholder that is filled with
                // the text built above.
                strTimeH = strTimeH.replace("{time}", showDuration);
                event_duration.setText(strTimeH);
            } else {
                event_duration.setVisibility(View.GONE);
            }

            if (event.getContactInfo() != null) {
                directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The URL is read again when the view is clicked. An empty value, or
                            // any exception thrown while opening it, shows the same invalid-URL
                            // toast.
                            String uri = event.getContactInfo();
                            if (uri != null && uri.length() > 0) {
                                AppUtils.openUrl(activity, uri);
                            } else {
                                ToastUtil.show(activity, R.string.this_is_not_a_valid_url);
                            }
                        } catch (Exception e) {
                            ToastUtil.show(activity, R.string.this_is_not_a_valid_url);
                        }
                    }
                });
            } else {
                directions.setVisibility(View.GONE);
            }

            if (event.getVenue() != null) {
                location_wrpper.setVisibility(View.VISIBLE);
                location.setText(event.getVenue());
            } else {
                location_wrpper.setVisibility(View.GONE);
            }
        }

        /**
         * Expects match to be set before the call. Each branch sets both the arc's and the status
         * text's visibility, so a recycled holder never shows both at once.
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
                // Clears any "HT" override left by an earlier bind. Holders are recycled, so a
                // finished match must not keep a half-time label.
                match_progress.setProgressOverride("");
                if (match.isHalfTime()) {
                    // Half time is drawn as 45 on the same 0 to 90 minute scale used for ongoing
                    // matches, with "HT" written over the arc.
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
                    String statusText = match.getStatusStr();
                    // Minute text such as "67'" loses its apostrophe before parsing. Values over
                    // 90 are capped at 90, so "95" shows a full arc. Text that still does not
                    // parse, such as "90+3", falls to the catch and is shown as plain status text
                    // instead of the arc.
                    statusText = statusText.replace("'", "");
                    try {
                        int statusInt = Integer.valueOf(statusText.trim());
                        statusInt = statusInt > 90 ? 90 : statusInt;
                        match_progress.setProgress(statusInt);
                        match_status.setText(match.getStatusStr());
                        match_progress.setVisibility(View.VISIBLE);
                        match_status.setVisibility(View.GONE);
                    } catch (Exception e) {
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

                match_score.setText("---");
                match_status.setText("---");

                if (match.getTime() != null) {
                    match_score.setText(DateText.formatTime(activity, match.getDate()));
                }
                if (match.getDate() != null) {
                    String status = DateText.formatRelativeDay(activity, match.getDate());
                    match_status.setText(status);
                }
            } else if (match.isPostponed()) {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);

                if (match.getTime() != null) {
                    match_score.setText(DateText.formatTime(activity, match.getDate()));
                } else {
                    match_score.setText("---");
                }

                match_status.setText(activity.getResources().getString(R.string.postponed_abbr));
            } else {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);

                match_score.setText("---");
                match_status.setText("---");
            }
        }

        /**
         * Expects both the home team and the away team to be present. Names are set before the
         * logos start loading.
         */
        private void bindTeams() {
            FutbolTeam home = match.getHomeTeam();
            FutbolTeam away = match.getAwayTeam();
            home_team_name.setText(home.getName());
            away_team_name.setText(away.getName());

            AppUtils.loadTeamLogo(activity, home, home_team_image, true);
            AppUtils.loadTeamLogo(activity, away, away_team_image, true);
        }

        /**
         * Runs before each bind and drops all per-item state, so a recycled holder carries nothing
         * over from the item it showed before.
         */
        @Override
        protected void prepareBinding() {
            contact = null;
            post = null;
            eventInfo = null;
            leagueInfo = null;
            sender = null;
            recipient = null;
            isBound = false;
            match = null;
        }
    }
}
