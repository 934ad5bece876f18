/*
 * Lists trivia and midnight-madness competitions in a RecyclerView. setCompetitionId cancels any
 * running ContestGroupLoadTask, empties the list and starts a new load for that id.
 * onContestsLoaded wraps each loaded Poll in a Post and appends it; when nothing comes back, it
 * shows a message whose dismissal closes the activity. Each load callback also stops the
 * SwipeRefreshLayout spinner a moment later. ViewHolderTrivia renders each Poll's state, question
 * and start or end time.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.Poll;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.ContestGroupLoadTask;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TriviaCompetitionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener,
        ContestGroupLoadTask.ContestGroupListener {
    /**
     * The rows shown. Each Post carries its Poll as source and the poll's id.
     */
    private final List<Post> competitions = new ArrayList<>();
    private AbstractActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private ContestGroupLoadTask currentTask;

    /**
     * Null until setCompetitionId, and passed as is to ContestGroupLoadTask.
     */
    Long competitionId = null;

    /**
     * 24-hour clock, for example 21:05, shared by every holder.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public TriviaCompetitionsAdapter(AbstractActivity activity, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        // Only redraws; no data loads until setCompetitionId starts a task.
        refresh();
    }

    private void startTask() {
        // Cancelling first keeps at most one load tracked in currentTask. executeOnExecutor runs
        // it on AsyncTask's shared pool rather than the serial default executor.
        cancelTask();
        currentTask = new ContestGroupLoadTask(activity, competitionId, this);
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onContestsLoaded(List<Poll> posts) {
        boolean dataAdded = false;
        synchronized (competitions) {
            // Walking from the end reverses the order: a loaded [A, B, C] is appended as C, B, A,
            // after any rows already present.
            int size = posts.size();
            // the loaded list is walked from its end
            for (int i = size-1; i >= 0 ; i--) {
                Poll group = posts.get(i);
                Post post = new Post();
                post.setSource(group);
                post.setId(group.getId());
                competitions.add(post);
                dataAdded = true;
            }
            if (dataAdded) {
                notifyDataSetChanged();
            } else {
                // When a load adds nothing, dismissing this dialog finishes the activity, so the
                // screen closes instead of staying empty.
                activity.showMessageDialog("There are no competitions running at the moment",
                        "",
                        R.drawable.ic_v_tfc, null, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                activity.finish();
                            }
                        });
            }
        }
        if (refreshLayout != null) {
            // new Handler() binds to the calling thread's Looper; the spinner is hidden 100 ms
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    public void cancelTask() {
        if (currentTask != null) {
            // cancel(true) may interrupt the task's thread. currentTask still holds the reference
            // afterwards.
            currentTask.cancel(true);
        }
    }

    public Post getCompetition(int position) {
        if (position >= 0 && position < competitions.size()) {
            return competitions.get(position);
        }
        return null;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setCompetitionId(Long id) {
        cancelTask();
        this.competitionId = id;
        activity.invalidateOptionsMenu();
        // onContestsLoaded only appends, so clearing before the new load keeps rows from the
        // previous id out of the new result.
        competitions.clear();
        notifyDataSetChanged();
        startTask();
    }

    @Override
    public void onLoaded() {
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public int getItemCount() {
        return competitions.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the poll id as the stable row id. The position must be in range, because
        // getCompetition returns null otherwise.
        return getCompetition(position).getSource().getId();
    }

    @Override
    public int getItemViewType(int position) {
        Post competition = getCompetition(position);
        // -1 marks a position outside the list. Every real row is type 0, and onCreateViewHolder
        // builds the same holder for any type.
        if (competition == null) return -1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post competition = getCompetition(position);
        MediaHolder mediaHolder = (MediaHolder)holder;
        mediaHolder.bind(competition, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolderTrivia(viewGroup);
    }

    public class ViewHolderTrivia extends MediaHolder<Post> {

        @BindView(R.id.trivia_desc)
        public TextView trivia_desc;
        @BindView(R.id.trivia_question)
        public TextView trivia_question;
        @BindView(R.id.id_running)
        public ImageView id_running;

        public ViewHolderTrivia(ViewGroup parent) {
            super(parent, R.layout.trivia_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post post, int position, Contact contact, Room room) {
            Poll poll = (Poll)post.getSource();
            // A started poll counts as finished here, so the running icon is hidden. Otherwise the
            // icon shows only while the poll is running.
            boolean started = poll.isStarted();
            if (started) id_running.setVisibility(View.GONE);
            else {
                if (poll.isRunning()) id_running.setVisibility(View.VISIBLE);
                else id_running.setVisibility(View.GONE);
            }
            // A null or blank question hides the field; anything else is rendered as HTML.
            if (poll.getQuestion() == null || poll.getQuestion().trim().length() <= 0) {
                trivia_question.setVisibility(View.GONE);
            } else {
                trivia_question.setVisibility(View.VISIBLE);
                trivia_question.setText(Html.fromHtml(poll.getQuestion()));
            }
            if (started) {
                if (Poll.PollType.TRIVIA.equals(poll.getType())) {
                    trivia_desc.setText("Trivia: finished ");
                } else if (Poll.PollType.MIDMAD.equals(poll.getType())) {
                    trivia_desc.setText("MidnightMadness: finished");
                }
            } else {
                // Example: a trivia poll not yet started, with start 20:00 and end 20:30, first
                // gets "Trivia: starts 20:00". If it is running, that text is replaced by "Trivia
                // running: ends 20:30".
                if (Poll.PollType.TRIVIA.equals(poll.getType())) {
                    trivia_desc.setText("Trivia: starts " + timeFormat.format(poll.getStartTime()));
                    if (poll.isRunning()) {
                        trivia_desc.setText("Trivia running: ends " + timeFormat.format(poll.getEndTime()));
                    }
                } else if (Poll.PollType.MIDMAD.equals(poll.getType())) {
                    trivia_desc.setText("MidnightMadness: starts " + timeFormat.format(poll.getStartTime()));
                    if (poll.isRunning()) {
                        trivia_desc.setText("MidnightMadness running: ends " + timeFormat.format(poll.getEndTime()));
                    }
                }
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View v, Post selected) {

        }
    }

    @Override
    public void onResult(String result, String post) {
        // Like onLoaded, this only stops the refresh spinner after 100 ms; the result strings are
        // not read.
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }
}
