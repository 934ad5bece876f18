package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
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
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecyclerConversationAdapterHybrid
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();
    private final List<Post> items = new ArrayList<>();
    private final List<Post> filteredItems = new ArrayList<>();
    View emptyView = null;
    private boolean isRefreshing = false;
    private boolean hasMore2 = false;
    private boolean placeholderShown = false;
    private AbstractActivity activity;
    private ListLoadListener listener;
    private Animation fadeAnimation;
    private String query;
    private Room conversation;

    public class ViewHolderPostN
            extends MediaHolder<Post> {

        @BindView
        TextView day;
        @BindView
        TextView month_day;
        @BindView
        TextView time;
        @BindView
        TextView timezone;
        @BindView
        TextView event_duration;
        @BindView
        TextView eventName;
        @BindView
        TextView directions;
        @BindView
        TextView location;
        @BindView
        View location_wrpper;

        Contact currentUser;
        Post2 post;
        Draft mostRecentComment;
        Room ownerAccount;
        Contact poster;
        Contact repostUser;

        boolean bound = false;

        /**
         * Dereferences the event without a null check, so call only for posts that carry an event.
         */
        private void bindEvent(Post2 item) {
            Event2 event = item.getEvent();

            Date date = event.getStartDate();
            day.setText(DateFormat.format("EEEE", date));
            month_day.setText(DateFormat.format("MMM dd", date));

            // hh is 12-hour and the AM/PM marker follows the default locale. Dots are stripped and
            // the text is uppercased, so "09:05 p.m." shows as "09:05 PM".
            String formatedTime = new SimpleDateFormat("hh:mm a").format(date).replace(".", "").toUpperCase();
            time.setText(formatedTime);

            String tz = event.getTimezone();
            if (tz != null) {
                timezone.setVisibility(View.VISIBLE);
                timezone.setText(DateText.formatTimezone(tz));
            } else {
                // INVISIBLE rather than GONE keeps the timezone's space, so the time row keeps its
                // layout when no zone is set.
                timezone.setVisibility(View.INVISIBLE);
            }

            eventName.setText(event.getName());

            // A duration of zero or less hides the duration row entirely.
            if (event.getDuration() > 0) {
                event_duration.setVisibility(View.VISIBLE);
                int mins = event.getDuration();

                // Minutes split into hours and remainder: 125 gives "2h:5m", 60 gives "1h", 45
                // gives "45m". The remainder isn't zero-padded, so 65 gives "1h:5m".
                int hr = mins / 60;
                int min = mins % 60;

                String duration = itemView.getResources().getString(R.string.event_duration);
                String dur = "";
                if (hr > 0) {
                    dur = hr + "h";
                    if (min > 0) dur += ":" + min + "m";
                } else if (min > 0) {
                    dur = min + "m";
                } else {
                    dur = "n/a";
                }
                // The resource string carries a {time} placeholder that receives the text built
                // above.
                duration = duration.replace("{time}", dur);
                event_duration.setText(duration);
            } else {
                event_duration.setVisibility(View.GONE);
            }

            if (event.getDirectionsUrl() != null) {
                directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The URL is read again at click time. An empty one, or any exception
                            // while opening it, shows the same invalid-URL toast.
                            String url = event.getDirectionsUrl();
                            if (url != null && url.length() > 0)
                                AppUtils.openUrl(activity, url);
                            else
                                ToastUtil.show(activity, R.string.this_is_not_a_valid_url);
                        } catch (Exception e) {
                            ToastUtil.show(activity, R.string.this_is_not_a_valid_url);
                        }
                    }
                });
            } else {
                directions.setVisibility(View.GONE);
            }

            if (event.getLocation() != null) {
                location_wrpper.setVisibility(View.VISIBLE);
                location.setText(event.getLocation());
            } else {
                location_wrpper.setVisibility(View.GONE);
            }
        }

        @Override
        protected void prepareBinding() {
            currentUser = null;
            post = null;
            mostRecentComment = null;
            ownerAccount = null;
            poster = null;
            repostUser = null;
            bound = false;
        }
    }
}
