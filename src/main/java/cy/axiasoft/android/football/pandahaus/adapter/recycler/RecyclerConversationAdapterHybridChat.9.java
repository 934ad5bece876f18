package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.BaseViewHolder;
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

public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();

    private ListLoadListener listener;
    private Room conversation;
    private String filterText;
    private final List<Post> items = new ArrayList<>();
    private final List<Post> banners = new ArrayList<>();
    View emptyView = null;
    private boolean showHeader = false;
    private boolean canLoadMore = false;
    private boolean refreshing = false;
    private AbstractActivity activity;

    private Animation animation;

    public class ViewHolderPostN extends BaseViewHolder<Post> {
        Contact startInfo;
        Post2 conversationItem;
        Draft detail;
        Room postAuthor;
        Contact endInfo;
        Contact eventInfo;

        @BindView
        TextView day, month_day, time, timezone, eventName, event_duration, location, directions;
        @BindView
        View location_wrpper;

        boolean expanded = false;

        /**
         * Fills the event card from the post's assignee event. Each optional field either shows
         * its view or hides it, so nothing from a previously bound event stays visible.
         */
        private void bindEventDetails(Post2 conversationItem) {
            final Event2 event = conversationItem.getAssignee();

            // The day, date and time labels all come from the event's end date.
            final Date date = event.getEndDate();
            day.setText(DateFormat.format("EEEE", date));
            month_day.setText(DateFormat.format("MMM dd", date));

            final String timeText = new SimpleDateFormat("hh:mm a").format(date);
            // SimpleDateFormat uses the default locale here, so the AM/PM marker can contain dots.
            // Stripping them and uppercasing turns "p.m." into "PM". "hh" gives the 12-hour clock.
            time.setText(timeText.replace(".", "").toUpperCase());

            final String timezoneName = event.getTag();
            if (timezoneName != null) {
                timezone.setVisibility(View.VISIBLE);
                timezone.setText(DateText.resolveTimezoneName(timezoneName));
            } else {
                // INVISIBLE rather than GONE keeps the timezone's space in the layout, so the
                // neighbouring views don't shift between events with and without a tag.
                timezone.setVisibility(View.INVISIBLE);
            }

            eventName.setText(event.getName());
            if (event.getMaxAttendees() > 0) {
                event_duration.setVisibility(View.VISIBLE);

                // Example: 135 gives "2h:15m", 60 gives "1h" with no minutes part, and 45 gives
                // "45m".
                int duration = event.getMaxAttendees(); // minutes
                int hours = duration / 60;
                int minutes = duration % 60;
                String durationText = "";
                if (hours > 0) {
                    durationText += hours + "h";
                    if (minutes > 0) {
                        durationText += ":" + minutes + "m";
                    }
                } else if (minutes > 0) {
                    durationText += minutes + "m";
                } else {
                    durationText = "n/a";
                }

                // The duration text fills the "{time}" placeholder in the event_duration string
                // resource.
                final String eventDuration = itemView.getResources().getString(R.string.event_duration).replace("{time}", durationText);
                event_duration.setText(eventDuration);
            } else {
                event_duration.setVisibility(View.GONE);
            }

            // The button shows for any non-null value, even an empty one. Emptiness is checked
            // only when it is clicked.
            if (event.getContactInfo() != null) {
                directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The URL is read again at click time, not captured at bind time.
                            String url = event.getContactInfo();
                            if (url != null && url.length() > 0) {
                                AppUtils.openUrlInCustomTab(activity, url);
                            } else {
                                ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
                            }
                        } catch (Exception e) {
                            ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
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
         * Clears every per-item reference and collapses the holder, so a reused holder keeps
         * nothing from the post it showed before.
         */
        @Override
        protected void prepareBinding() {
            startInfo = null;
            conversationItem = null;
            detail = null;
            postAuthor = null;
            endInfo = null;
            eventInfo = null;
            expanded = false;
        }


    }


}
