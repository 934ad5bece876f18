package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.tasks.BanUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.GiftPacksTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.PollVoteTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.NumberProgressBar;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Survey;
import cy.axiasoft.android.r360.core.model.SurveyOption;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This adapter lists the posts of one conversation. It acts as the load, item-action,
 * message-result and repost listener for its own tasks and rows.
 */
public class RecyclerConversationAdapterHybridMass
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, MessageLoader.ResultListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybridMass.class.getSimpleName();

    // Discussion properties
    int filterMode;
    String filterKey;
    String filterText;
    Long cursorId;
    String cursor;
    boolean allowDelete;
    boolean allowPin;
    boolean includeHidden;

    // Async Task instances
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> refreshTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> moreTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private OnItemRangeListener adapterListener;
    private FeedActionListener actionListener;
    Room conversation2;

    /**
     * items is the list that deletions remove from. filteredItems is a separate list and is not
     * changed by the deletion shown here.
     */
    private final List<Post> items =
            new ArrayList<>();
    private final List<Post>
            filteredItems =
            new ArrayList<>();

    int count = 0;
    boolean commentsLocked = false;
    // Polls cached by post guid.
    Map<String, Survey> userCache = new HashMap<>();
    private ListItemState loadState = ListItemState.STATE_LOADING;

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1; // Selected Position

    private GiftPacksTask loader = null;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean loading = false;
    private Contact currentContact = null;
    AbstractActivity activity;
    private ListLoadListener callback;
    private Animation animation;

    /**
     * class ViewHolderPostN
     *
     * View holder for posts with
     * match, poll and event content.
     */
    public class ViewHolderPostN
            extends
            MediaHolder<Post> {


        Contact author;
        Post2 post;
        Draft boundPostData;
        Room boundCloudThread;
        Contact boundContact;
        Contact boundSummary;
        FutbolMatch match;

        // News Match STatus Bindings
        @BindView(R.id.discuss_match_wrapper)
        View discuss_match_wrapper;

        @BindView(R.id.discuss_match)
        TextView discuss_match;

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

        @BindView(R.id.match_status)
        TextView match_status;

        @BindView(R.id.match_score)
        TextView match_score;

        @BindView(R.id.match_progress)
        ArcProgress match_progress;

        // PollVote bindings
        @BindView(R.id.poll)
        View poll;

        @BindView(R.id.answers)
        LinearLayoutCompat answers;

        @BindView(R.id.total_votes)
        TextView total_votes;

        //Event Bindings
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

        // Event details views
        @BindView(R.id.directions)
        TextView directions;

        @BindView(R.id.location)
        TextView location;

        @BindView(R.id.event_duration)
        TextView event_duration;

        @BindView(R.id.location_wrpper)
        View location_wrpper;

        boolean bound = false; // Data bound?

        /**
         * showPoll()
         *
         * inflate and
         * populate neccessary
         * poll data
         */
        private void showPoll(final Survey survey) {
            // A null survey returns before anything changes, so the poll area keeps whatever it
            // showed last.
            if(survey == null) {
                return;
            }
            // populate poll here
            survey.setLastUpdated(System.currentTimeMillis());
            // This needs post to be bound. It reads the holder's current post at call time, which
            // matters when showPoll runs from an asynchronous callback.
            userCache.put(post.getGuid(), survey);
            TextView poll_question = this.itemView.findViewById(R.id.poll_question);
            poll_question.setText(survey.getTitle());

            // A vote count of zero or less hides the total line completely.
            if(survey.getVoteCount() > 0) {
                this.total_votes.setVisibility(View.VISIBLE);
                this.total_votes.setText("Total votes: " + survey.getVoteCount());
            } else {
                this.total_votes.setVisibility(View.GONE);
            }

            LinearLayoutCompat.LayoutParams params = null;

            // Holders are recycled between polls, so earlier answer rows must be cleared before
            // new ones are added. Without this, each rebind would stack more answer rows under the
            // old ones.
            this.answers.removeAllViews();

            // The highest share is found in a first pass so that every option tied for the top
            // gets the leading colour. With shares of 40, 40 and 20, both 40s are highlighted. If
            // every share is 0, then max stays 0 and all options are highlighted.
            double max = 0;
            for(int i = 0; i < survey.getOptions().size(); i++) {
                SurveyOption answer = survey.getOptions().get(i);
                if(answer.getPercentage() > max) {
                    max = answer.getPercentage();
                }
            }
            // Voting is decided once from the poll's open state and applies to every option.
            final boolean can_vote = survey.isOpen();
            for(int i = 0; i < survey.getOptions().size(); i++) {
                final SurveyOption answer = survey.getOptions().get(i);
                View extra = View.inflate(this.itemView.getContext(), R.layout.poll_answer_item, null);
                TextView poll_answer = extra.findViewById(R.id.poll_answer);
                poll_answer.setText(answer.getLabel());

                View place_vote = extra.findViewById(R.id.place_vote);

                NumberProgressBar poll_percentage = extra.findViewById(R.id.poll_percentage);
                poll_percentage.setMax(100);
                // The cast truncates, so any share above 99 is shown as a full bar rather than 99.
                // For example, 99.6 gives 100 and 150 gives 100. A value of 99 or less is cut down
                // to its whole part, so 42.9 gives 42.
                poll_percentage.setProgress(
                        answer.getPercentage() > 99 ? 100 : (int)answer.getPercentage()
                );
                if(answer.getPercentage() >= max) {
                    poll_percentage.setReachedBarColor(0xFF669900);
                } else {
                    poll_percentage.setReachedBarColor(0xFF779EB3);
                }

                // The padding leaves room for the vote control in front of the answer text. With
                // no control, the padding is set back to zero so the text starts at the edge.
                if(can_vote) {
                    int padding = this.itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_70dp);
                    poll_answer.setPadding(padding, 0, 0, 0);
                    place_vote.setVisibility(View.VISIBLE);
                    place_vote.setOnClickListener(
                            new PollVoteClickListener(
                                    this,
                                    answer,
                                    survey
                            )
                    );
                } else {
                    poll_answer.setPadding(0, 0, 0, 0);
                    place_vote.setVisibility(View.GONE);
                }

                params =
                        new LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        );
                this.answers.addView(extra, params);
            }
            this.poll.setVisibility(View.VISIBLE);
        }

        /**************
         * EVENT MGMT
         **************/

        /**
         * bindEvent
         *
         * populates event data
         * for event posts.
         */
        private void bindEvent(Post2 blog) {
            // This method requires the post to have an event assignee, since the event is used
            // without a null check.
            final Event2 event =
                    blog.getAssignee();
            // The day, date and time shown are all taken from the end date.
            Date date = event.getEndDate();
            String str_day = DateFormat.format("EEEE", date).toString();
            String str_month_day = DateFormat.format("MMM dd", date).toString();

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            String str_time = sdf.format(date);
            // Some locales write the 12-hour marker with dots, such as "p.m.", so the dots are
            // removed and the text upper-cased to get "PM".
            str_time = str_time.replace(".", "").toUpperCase();
            day.setText(str_day);
            month_day.setText(str_month_day);
            time.setText(str_time);

            String str_tz_name = event.getTag();
            if(str_tz_name != null) {
                timezone.setVisibility(View.VISIBLE);
                timezone.setText(DateText.resolveTimezoneName(str_tz_name));
            } else {
                // INVISIBLE rather than GONE keeps the timezone slot's space, so the row layout
                // does not shift.
                timezone.setVisibility(View.INVISIBLE);
            }

            final String event_name = event.getName();
            eventName.setText(event_name);

            if(event.getMaxAttendees() > 0) {
                event_duration.setVisibility(View.VISIBLE);
                // Show an event duration
                String str_duration = itemView.getResources().getString(R.string.event_duration);
                // The attendee limit is read as a duration in minutes. For example, 135 becomes
                // "2h:15m", 120 becomes "2h" and 45 becomes "45m". This block only runs for values
                // above zero.
                int minutes = event.getMaxAttendees();
                String t;
                int h = minutes / 60;
                int m = minutes % 60;
                if(h > 0) {
                    t = h + "h";
                    if(m > 0) {
                        t = t + ":" + m + "m";
                    }
                } else if(m > 0){
                    t = m + "m";
                } else {
                    t = "n/a";
                }

                // The {time} placeholder in the resource string is replaced with the formatted
                // duration.
                str_duration = str_duration.replace("{time}", t);
                event_duration.setText(str_duration);
            } else {
                event_duration.setVisibility(View.GONE);
            }

            // A non-null but empty address still shows the directions button. The empty case is
            // caught when it is clicked.
            if(event.getContactInfo() != null) {
                directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Any failure while opening the link gets the same invalid-URL
                                // toast as an empty address.
                                try {
                                    String url = event.getContactInfo();
                                    if(url == null || url.length() < 1) {
                                        ToastUtil.showShortResource(
                                                activity,
                                                R.string.this_is_not_a_valid_url
                                        );
                                        return;
                                    }

                                    AppUtils.openUrlInCustomTab(
                                            activity,
                                            url
                                    );
                                } catch(Exception e) {
                                    ToastUtil.showShortResource(
                                            activity,
                                            R.string.this_is_not_a_valid_url
                                    );
                                }
                            }
                        }
                );
            } else {
                directions.setVisibility(View.GONE);
            }

            String location_value = event.getVenue();
            if(location_value != null) {
                this.location_wrpper.setVisibility(View.VISIBLE);
                this.location.setText(location_value);
            } else {
                this.location_wrpper.setVisibility(View.GONE);
            }
        }

        /**
         * showPostMenu()
         *
         * show action menu for
         * the bound post
         */
        private void showPostMenu(final Post blog) {
            // The menu is only built for a wrapper that holds a Post2. Every other post gets no
            // menu.
            if(blog.getData() == null) {
                return;
            }
            if(!(blog.getData() instanceof Post2)) {
                return;
            }
            // show thread menu.
            QuickOptionsDialogFragment.ItemClickListener listener =
                    new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction action) {
                            // Each action below works on the holder's post field as read at click
                            // time, not on the blog argument. Only the removal index is looked up
                            // by blog.
                            if(
                                    action.getKey() != null &&
                                            action.getKey().length() > 0
                            ) {
                                // Action keys are compared as exact strings, so they must match
                                // the keys that ActionMenus produces.
                                if(action.getKey().equals("starPost")) {
                                    // star post
                                    if(
                                            activity != null &&
                                                    activity instanceof
                                                            ItemActionListener
                                    ) {
                                        ItemActionListener listener =
                                                (ItemActionListener) activity;
                                        // The star state is flipped before the listener is told,
                                        // so onContactToggled receives the new value.
                                        // notifyDataSetChanged rebinds every row so the change is
                                        // shown.
                                        post.setStarred(
                                                !(post.isStarred())
                                        );
                                        notifyDataSetChanged();
                                        listener.onContactToggled(
                                                post,
                                                post.isStarred()
                                        );
                                    }
                                } else if(
                                        action.getKey().equals("delete_post")
                                ) {
                                    ConfirmDeleteDialogFragment
                                            pDialog =
                                            ConfirmDeleteDialogFragment
                                                    .newInstance(
                                                            R.string
                                                                    .delete_post_title,
                                                            R.string
                                                                    .delete_post_reply_message,
                                                            R.string
                                                                    .button_delete,
                                                            R.string
                                                                    .button_cancel

                                                    );
                                    pDialog.setListener(
                                            new ConfirmDeleteDialogFragment
                                                    .ConfirmDeleteListener() {

                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onDismiss() {
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    // Cancel any on-going loading.
                                                    RecyclerConversationAdapterHybridMass.this.cancelLoading();
                                                    // Run Delete Thread Task
                                                    DeleteThreadTask dtTask =
                                                            new DeleteThreadTask(
                                                                    activity,
                                                                    null,
                                                                    post,
                                                                    null,
                                                                    new DeleteThreadTask.DeleteListener() {
                                                                        @Override
                                                                        public void onDeleted(
                                                                                Room conversation,
                                                                                Post2 thread,
                                                                                Draft reply
                                                                        ) {
                                                                            RecyclerConversationAdapterHybridMass.this.refresh();
                                                                        }
                                                                    }
                                                            );
                                                    dtTask.setSilent(
                                                            true
                                                    );
                                                    // The row is removed straight after the task starts,
                                                    // without waiting for its result. onDeleted then
                                                    // refreshes the whole list.
                                                    dtTask.start();
                                                    // Find position of post on adapter.
                                                    int position =
                                                            items.indexOf(
                                                                    blog
                                                            );
                                                    if(
                                                            position >= 0
                                                    ) {
                                                        // Remove from list.
                                                        items.remove(
                                                                position
                                                        );
                                                        notifyItemRemoved(
                                                                position
                                                        );
                                                    }
                                                }

                                            }
                                    );
                                    pDialog.showDialog(
                                            activity
                                                    .getSupportFragmentManager()
                                    );
                                } else if(
                                        action.getKey().equals("edit_post")
                                ) {
                                    if(
                                            actionListener !=
                                                    null
                                    ) {
                                        // Switch to editor.
                                        actionListener
                                                .onCommentAdded(
                                                        post,
                                                        0
                                                );
                                    }
                                } else if(
                                        action.getKey().equals(
                                                "mark_spam_post"
                                        )
                                ) {
                                    Intent
                                            intent =
                                            new Intent(
                                                    activity,
                                                    ReportContentActivity
                                                            .class
                                            );
                                    // The intent carries the whole post. The receiving activity
                                    // has to read these exact extra keys.
                                    intent.putExtra(
                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD",
                                            post
                                    );
                                    intent.putExtra(
                                            "isReply",
                                            false
                                    );
                                    activity
                                            .startActivityForResult(
                                                    intent,
                                                    50
                                            );
                                    activity
                                            .overridePendingTransition(
                                                    R.anim
                                                            .slide_left_reveal,
                                                    R.anim
                                                            .slide_left_hide
                                            );
                                } else if(
                                        action.getKey().equals("reply")
                                ) {
                                    // When comments are locked, a top-level post is passed again
                                    // as the third argument, while replies pass null. When
                                    // comments are not locked, every post opens with null.
                                    if(
                                            RecyclerConversationAdapterHybridMass.this.commentsLocked
                                    ) {
                                        if(post.isReply()) {
                                            openThread(
                                                    post,
                                                    false,
                                                    null
                                            );
                                        } else {
                                            openThread(
                                                    post,
                                                    false,
                                                    post
                                            );
                                        }
                                    } else {
                                        RecyclerConversationAdapterHybridMass.this.openThread(
                                                post,
                                                false,
                                                null
                                        );
                                    }
                                } else if(
                                        action.getKey().equals(
                                                "copy"
                                        )
                                ) {
                                    String message = post.getMessage();
                                    android.content.ClipboardManager
                                            clipboard =
                                            (android.content.ClipboardManager)
                                                    activity
                                                            .getSystemService(
                                                                    Context.CLIPBOARD_SERVICE
                                                            );
                                    android.content.ClipData
                                            clip =
                                            android.content.ClipData
                                                    .newPlainText(
                                                            message,
                                                            message
                                                    );
                                    clipboard.setPrimaryClip(
                                            clip
                                    );
                                    ToastUtil
                                            .showShortResource(
                                                    activity,
                                                    R.string
                                                            .message_copied_to_clipboard
                                            );
                                } else if(
                                        action.getKey()
                                                .equals(
                                                        "forward"
                                                )
                                ) {
                                    // Forwarding is not handled here.
                                } else if(
                                        action.getKey().equals("pin")
                                ) {
                                    // Pin this post
                                    RecyclerConversationAdapterHybridMass.this
                                            .showPinDialog(
                                                    true,
                                                    post
                                            );
                                } else if(
                                        action.getKey().equals("unpin")
                                ) {
                                    // Unpin this post
                                    RecyclerConversationAdapterHybridMass.this
                                            .showPinDialog(
                                                    false,
                                                    post
                                            );
                                } else if(action.getKey().equals("view_thread")) {
                                    // View this item as a thread.
                                    RecyclerConversationAdapterHybridMass.this.openThread(post, true, null);
                                } else if(action.getKey().equals("ban_user")) {
                                    // The ban title has {user} replaced with the author's display
                                    // name, and the dialog body is empty.
                                    ConfirmDeleteDialogFragment ban_dialog =
                                        ConfirmDeleteDialogFragment.newInstanceWithText(
                                            activity.getResources().getString(
                                                R.string.cloud_user_ban_user_title
                                            ).replace(
                                                    "{user}",
                                                    post.getAuthor().getDisplayName()
                                            ),
                                            "",
                                            R.string.button_ban,
                                            R.string.button_cancel
                                        );
                                    ban_dialog.setListener(
                                        new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onDismiss() {
                                            }

                                            @Override
                                            public void onConfirm() {
                                                BanUserTask task = new BanUserTask(
                                                        activity,
                                                        conversation2,
                                                        post.getAuthor().getId(),
                                                        new BanUserTask.BanListener() {
                                                            @Override
                                                            public void onBanComplete(
                                                                    Room thread,
                                                                    String tell
                                                            ) {
                                                                // After a ban, the adapter is configured again with
                                                                // the same conversation, filter, cursor and
                                                                // permission settings, so the list reloads under
                                                                // unchanged conditions.
                                                                configure(
                                                                        conversation2,
                                                                        filterText,
                                                                        filterKey,
                                                                        cursorId,
                                                                        cursor,
                                                                        filterMode,
                                                                        allowDelete,
                                                                        allowPin,
                                                                        includeHidden
                                                                );
                                                            }
                                                        }
                                                );
                                                task.start();
                                            }
                                        }
                                    );
                                    ban_dialog.showDialog(activity.getSupportFragmentManager());
                                }
                            }
                        }
                    };
            // A locked thread gets the simple menu, which is built without the conversation.
            // Otherwise the thread menu is built with conversation2 so it can show actions that
            // depend on the conversation.
            if(RecyclerConversationAdapterHybridMass.this.commentsLocked) {
                QuickOptionsDialogFragment menu = ActionMenus.simplePostMenu(
                        itemView.getContext(),
                        post,
                        listener
                );
                menu.setTouchOutsideCancelable(true);
                menu.showDialog(activity.getSupportFragmentManager());
            } else {
                QuickOptionsDialogFragment menu = ActionMenus.threadPostMenu(
                        itemView.getContext(),
                        conversation2,
                        post,
                        listener
                );
                menu.setTouchOutsideCancelable(true);
                menu.showDialog(
                        activity.getSupportFragmentManager()
                );
            }
        }

        /**
         * bindMatchStatus()
         *
         * news match status
         * bindings
         */
        private void bindMatchStatus() {
            // Rows without a match leave every match view as it was.
            if(match == null) {
                return;
            }

            if(match.hasVideoHighlights()) {
                this.discuss_match_wrapper.setVisibility(View.VISIBLE);
                this.discuss_match.setText(R.string.video_hightlights);
                this.video_icon.setVisibility(View.VISIBLE);
            } else {
                this.discuss_match_wrapper.setVisibility(View.GONE);
            }

            if(match.isPlayedOrOngoing()) {
                String status = match.getScoreText();
                this.match_score.setText(status);
                // The override label is cleared first, so an "HT" label from a half-time bind does
                // not stay on a recycled row.
                this.match_progress.setProgressOverride("");
                if(match.isHalfTime()) {
                    // At half time the arc is set to 45 and labelled "HT". The status text is set
                    // too but stays hidden.
                    this.match_progress.setProgress(45);
                    this.match_progress.setProgressOverride("HT");
                    this.match_progress.setVisibility(View.VISIBLE);
                    this.match_status.setVisibility(View.GONE);
                    this.match_status.setText("HT");
                } else if(match.isPlayed()) {
                    if(match.isFinishedInPenalties()) {
                        this.match_status.setText("Pen");
                    } else {
                        this.match_status.setText("FT");
                    }
                    this.match_progress.setVisibility(View.GONE);
                    this.match_status.setVisibility(View.VISIBLE);
                } else if(match.isOngoing()) {
                    // The status minute has its apostrophe removed and is then parsed, and values
                    // above 90 are capped. For example, "93'" gives a progress of 90 and "67'"
                    // gives 67. Text that does not parse, such as a non-numeric status, falls back
                    // to showing the raw status string.
                    String match_minute = match.getStatusStr().replace("'", "");
                    try {
                        Integer s = Integer.valueOf(match_minute.trim());
                        int minute = s > 90 ? 90 : s.intValue();
                        this.match_progress.setProgress(minute);
                        this.match_status.setText(match.getStatusStr());
                        this.match_progress.setVisibility(View.VISIBLE);
                        this.match_status.setVisibility(View.GONE);
                    } catch(Exception e) {
                        this.match_status.setText(match.getStatusStr());
                        this.match_progress.setVisibility(View.GONE);
                        this.match_status.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.match_status.setText(match.getStatusStr());
                    this.match_progress.setVisibility(View.GONE);
                    this.match_status.setVisibility(View.VISIBLE);
                }
            } else if(match.isScheduledForPlay()) {
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);
                // "---" is the fallback for both fields, used when the time or date below is
                // missing.
                this.match_score.setText("---");
                this.match_status.setText("---");
                // Match has time
                if(match.getTime() != null) {
                    this.match_score.
                            setText(
                                    DateText.formatTime(
                                            activity,
                                            match.getDate()
                                    )
                            );
                }
                // Show Match Date
                if(match.getDate() != null) {
                    String status = DateText.formatRelativeDay(
                            activity,
                            match.getDate()
                    );
                    this.match_status.setText(status);
                }
            } else if(match.isPostponed()) {
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);
                if(match.getTime() != null) {
                    this.match_score.
                            setText(
                                    DateText.formatTime(
                                            activity,
                                            match.getDate()
                                    )
                            );
                } else {
                    this.match_score.setText("---");
                }
                this.match_status
                        .setText(
                                activity.getResources()
                                        .getString(
                                                R.string
                                                .postponed_abbr
                                        )
                        );
            } else {
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);
                this.match_score.setText("---");
                this.match_status.setText("---");
            }
        }

        /*********
         * TEAMS
         *********/

        /**
         * bindTeams
         *
         * bind teams display.
         */
        private void bindTeams() {
            // Without a match nothing is bound. When a match is present, both teams are used
            // without a null check.
            if(match == null) {
                return;
            }
            FutbolTeam home_team =
                    this.match.getHomeTeam();
            FutbolTeam away_team =
                    this.match.getAwayTeam();
            this.home_team_name
                    .setText(
                            home_team.getName()
                    );
            this.away_team_name
                    .setText(
                            away_team.getName()
                    );

            AppUtils.loadFutbolTeamLogo(
                    activity,
                    home_team,
                    this.home_team_image,
                    true
            );

            AppUtils.loadFutbolTeamLogo(
                    activity,
                    away_team,
                    this.away_team_image,
                    true
            );
        }

        /**
         * loadPoll()
         *
         * load user cache and show
         * relevant poll data
         */
        final void loadPoll() {
            // A missing or stale cache entry triggers a network load, and any other entry is shown
            // at once. The loaded survey reaches the cache through showPoll. A null result leaves
            // the poll views untouched.
            Survey st =
                    userCache.get(post.getGuid());
            if(
                    st == null ||
                    st.isStale()
            ) {
                String guid = post.getGuid();
                PollVoteTask pvt =
                        new PollVoteTask(
                                activity,
                                guid,
                                new PollVoteTask
                                    .PollVoteListener() {

                            @Override
                            public void onVoteLoaded(
                                    Survey survey
                            ) {
                                // check for premature disconnect
                                if(
                                        activity == null
                                ) {
                                    return;
                                }
                                showPoll(survey);
                            }
                        }
                        );
               pvt.start();
            } else {
                showPoll(st);
            }
        }

        /**
         * Per-bind state is reset before each bind, so a recycled holder does not carry the
         * previous post, match or contact into the next row. The poll cache lives on the adapter
         * and is kept.
         */
        @Override
        protected void prepareBinding() {
            author = null;
            post = null;
            boundPostData = null;
            boundCloudThread = null;
            boundContact = null;
            boundSummary = null;
            bound = false;
            match = null;
        }

    }

}
