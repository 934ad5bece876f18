/*
 * A RecyclerView adapter that lists one competition stage's matches as small prediction rows, each
 * wrapped in a Post. setStage clears the list and starts two StageGamesTask runs. The load task's
 * result appends every fetched match. The refresh task's result only replaces entries that are
 * already in the list. The shared matches list is locked in the load and update paths. Every task
 * callback turns off the swipe indicator 100 ms later. Rows show teams, scores, the user's
 * colour-coded prediction, the live minute or half time, and a status line. A tap reloads the
 * match and opens its details screen.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextReappearView;
import cy.axiasoft.android.football.pandahaus.tasks.StageGamesTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetitionStage;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

/**
 * onStageGamesLoaded receives the load task's result. onLoaded and onResult only stop the swipe
 * indicator.
 */
public class TournamentStageMatchesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, StageGamesTask.StageGamesListener {

    /**
     * May be null; every callback checks it before stopping the refresh animation.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Final, so synchronizing on it always locks the same object.
     */
    private final List<Post> matches = new ArrayList<>();
    private AbstractActivity activity;
    /**
     * Never reset to null after cancel, unlike refreshTask.
     */
    private StageGamesTask loadTask;
    /**
     * Non-null only while a refresh is running; startRefresh uses that to allow just one refresh
     * at a time.
     */
    private StageGamesTask refreshTask;
    /**
     * Null until setStage is called.
     */
    LeagueCompetitionStage stage;

    public TournamentStageMatchesAdapter(AbstractActivity activity, SwipeRefreshLayout swipeRefresh) {
        this.activity = activity;
        this.swipeRefresh = swipeRefresh;
        // The list is still empty here, so this only reports a count of zero; loading starts in
        // setStage.
        refresh();
    }

    private void startLoad() {
        // Cancels both the load and the refresh task, so a caller must start any refresh after
        // this.
        cancelTasks();
        loadTask = new StageGamesTask(activity, stage, this);
        // Runs on the shared thread pool instead of AsyncTask's serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStageGamesLoaded(List<FutbolMatch> fetchedMatches) {

        synchronized (matches) {
            boolean anyAdded = false;

            // Walks the fetched list backwards, so the fetched list [A, B, C] is appended as C, B,
            // A after any rows already present.
            for (int i = fetchedMatches.size() - 1; i >= 0; i--) {
                FutbolMatch m = fetchedMatches.get(i);
                Post p = new Post();
                p.setSource(m);
                p.setId(m.getId());
                matches.add(p);
                anyAdded = true;
            }

            // anyAdded is true exactly when the fetched list is non-empty. An empty result shows a
            // dialog whose dismissal finishes the activity.
            if (anyAdded) {
                notifyDataSetChanged();
            } else {
                activity.showIconDialogWithListener(
                        "There are no games running at the moment",
                        "", R.drawable.ic_v_tfc, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                activity.finish();
                            }
                        });
            }
        }

        if (swipeRefresh != null) {
            // The no-argument Handler posts to the looper of the calling thread, which is where
            // the delayed setRefreshing(false) runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }

    }

    public void cancelTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (refreshTask != null) {
            refreshTask.cancel(true);
            // Nulling this lets startRefresh create a new refresh task. loadTask keeps its
            // reference.
            refreshTask = null;
        }
    }


    public void startRefresh() {

        if (activity == null) return;

        // A call while a refresh is still running is ignored.
        if (refreshTask == null) {
            refreshTask = new StageGamesTask(activity, stage, new StageGamesTask.StageGamesListener() {
                @Override
                public void onStageGamesLoaded(List<FutbolMatch> predictionList) {
                    try {
                        // updateMatches returns early for a null or empty list.
                        updateMatches(predictionList);
                    } finally {
                        // Cleared in finally so that an exception in updateMatches does not block
                        // every later refresh.
                        refreshTask = null;
                    }
                }
            });
            refreshTask.setSilent(true);
            refreshTask.start();
        }
    }

    public Post getMatch(int index) {
        // Out-of-range indexes give null. For example, with 3 rows, index 3 or -1 returns null.
        if (index >= 0 && index < matches.size()) {
            return matches.get(index);
        }
        return null;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onLoaded() {

        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }

    }

    /**
     * Finds the existing row through List.indexOf, which uses Post.equals on a new Post carrying
     * the same id and source. A match not in the list is dropped, but the adapter is notified
     * either way.
     */
    public void updateMatch(FutbolMatch m) {
        synchronized (matches) {
            Post p = new Post();
            p.setSource(m);
            p.setId(m.getId());
            int i = matches.indexOf(p);
            if (i >= 0) {
                matches.set(i, p);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces rows in place and never appends, so a match missing from the list is skipped. One
     * notify covers the whole batch.
     */
    public void updateMatches(List<FutbolMatch> fetchedMatches) {
        if (activity == null || fetchedMatches == null || fetchedMatches.size() <= 0) {
            return;
        }

        synchronized (matches) {
            for (FutbolMatch m : fetchedMatches) {
                Post p = new Post();
                p.setSource(m);
                p.setId(m.getId());
                int i = matches.indexOf(p);
                if (i >= 0) {
                    matches.set(i, p);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setStage(LeagueCompetitionStage stage) {
        // Order matters: the old tasks stop and the list empties before the new load starts.
        // startRefresh must follow startLoad, because startLoad cancels any running refresh.
        cancelTasks();
        this.stage = stage;
        activity.invalidateOptionsMenu();
        matches.clear();
        // Notifies right after clearing, so the old stage's rows disappear before the load
        // returns.
        notifyDataSetChanged();
        startLoad();
        startRefresh();
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public long getItemId(int i) {
        // Uses the wrapped match's id. getMatch returns null out of range, so this is only valid
        // for positions below getItemCount.
        return getMatch(i).getSource().getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Real rows always give type 0 and out-of-range positions give -1. onCreateViewHolder
        // ignores the type either way.
        Post m = getMatch(position);
        if (m == null) return -1;
        else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        Post match = getMatch(position);
        // Every holder comes from onCreateViewHolder, so the cast always holds. bind is given null
        // as its third argument.
        MediaHolder holder = (MediaHolder) h;
        holder.bind(match, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TournamentStageMatchesAdapter.ViewHolderPredictionSmall(parent);
    }

    @Override
    public void onResult(String errorTitle, String errorMessage) {

        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }

    }

    /**
     * An inner class, so it uses the adapter's activity for colours, logos, dates and starting
     * activities. Its view fields are filled by the matching _ViewBinding class.
     */
    public class ViewHolderPredictionSmall extends MediaHolder<Post> {

        @BindView(R.id.home_team_image)
        ImageView home_team_image;
        @BindView(R.id.away_team_image)
        ImageView away_team_image;
        @BindView(R.id.home_team_name)
        TextView home_team_name;
        @BindView(R.id.home_match_score)
        TextView home_match_score;
        @BindView(R.id.away_team_name)
        TextView away_team_name;
        @BindView(R.id.away_match_score)
        TextView away_match_score;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.minutes_passed)
        TextView minutes_passed;
        @BindView(R.id.full_time_wraper)
        View full_time_wraper;
        @BindView(R.id.progress_wraper)
        View progress_wraper;
        @BindView(R.id.click_wrapper)
        View click_wrapper;
        @BindView(R.id.home_prediction_score)
        TextView home_prediction_score;
        @BindView(R.id.away_prediction_score)
        TextView away_prediction_score;
        @BindView(R.id.match_date)
        TextView match_date;
        @BindView(R.id.seconds)
        FontTextReappearView seconds;

        public ViewHolderPredictionSmall(ViewGroup root) {
            super(root, R.layout.competition_prediction_item_small);
        }

        /**
         * Holders are recycled, so the first block resets scores, colours and the full-time
         * marker. Otherwise a row would keep the previous match's values.
         */
        @Override
        protected void onBind(Post model, int position, Contact sender, Room conv) {
            // Every Post built by this adapter wraps a FutbolMatch, so the cast holds for rows in
            // the matches list.
            FutbolMatch futbolMatch = (FutbolMatch) model.getSource();
            ScorePredictionData myPrediction = futbolMatch.getMyPrediction();

            full_time_wraper.setVisibility(View.GONE);
            home_prediction_score.setText(" ");
            away_prediction_score.setText(" ");
            // Prediction text starts grey and changes colour only when one of the checks below
            // matches.
            home_prediction_score.setTextColor(0xFF878787);
            away_prediction_score.setTextColor(0xFF878787);

            home_match_score.setText(" ");
            away_match_score.setText(" ");

            if (futbolMatch.isPlayedOrOngoing()) {
                home_match_score.setText("" + futbolMatch.getHomeScoreText());
                away_match_score.setText("" + futbolMatch.getAwayScoreText());
            }

            if (futbolMatch.isPlayed()) full_time_wraper.setVisibility(View.VISIBLE);

            if (myPrediction != null) {
                home_prediction_score.setText("" + myPrediction.getLocalScore());
                away_prediction_score.setText("" + myPrediction.getVisitorScore());

                // The first true check wins: wrong is red, outcome is light blue, score is green.
                // If a prediction passes both the outcome and score checks, it is shown light
                // blue. If no check passes, it stays grey.
                if (myPrediction.hasPredictedWrong()) {
                    home_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_red_800));
                    away_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_red_800));
                } else if (myPrediction.hasPredictedOutcome()) {
                    home_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                    away_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                } else if (myPrediction.hasPredictedScore()) {
                    home_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_green_600));
                    away_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_green_600));
                }
            }

            FutbolTeam homeTeam = futbolMatch.getHomeTeam();
            FutbolTeam awayTeam = futbolMatch.getAwayTeam();
            home_team_name.setText(homeTeam.getName());
            away_team_name.setText(awayTeam.getName());

            AppUtils.loadFutbolTeamLogo(activity, homeTeam, home_team_image, true);
            AppUtils.loadFutbolTeamLogo(activity, awayTeam, away_team_image, true);

            // The value is an ARGB colour, not a resource id, because bindMatchDate passes it
            // straight to setTextColor.
            bindMatchDate(futbolMatch, 0xFF5C5C5C);

            if (futbolMatch.isPlayedOrOngoing()) {
                home_match_score.setText("" + futbolMatch.getHomeScoreText());
                away_match_score.setText("" + futbolMatch.getAwayScoreText());

                // The progress badge is hidden for finished matches and for ones that are neither
                // at half time nor ongoing. Otherwise the match is live: its date is hidden
                // (bindMatchDate has just made it visible) and the badge shows either HT or the
                // minute.
                if (futbolMatch.isPlayed() || (!futbolMatch.isHalfTime() && !futbolMatch.isOngoing())) {
                    progress_wraper.setVisibility(View.GONE);
                    seconds.setBlinking(false);
                } else {
                    match_date.setVisibility(View.GONE);
                    if (futbolMatch.isHalfTime()) {
                        minutes_passed.setText("HT");
                        ColorUtils.tintDrawable(progress_wraper.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                        seconds.setBlinking(false);
                    } else {
                        // Strips apostrophes, then parses the trimmed number and caps it at 90.
                        // For example, "67'" shows 67 and "93'" shows 90. A status that does not
                        // parse is shown unchanged.
                        String minutePassed = futbolMatch.getStatusStr().replace("'", "");

                        try {
                            int minutePassedNumb = Integer.valueOf(minutePassed.trim());

                            if (minutePassedNumb > 90) {
                                minutePassedNumb = 90;
                            }

                            minutePassed = "" + minutePassedNumb;
                        } catch (Exception e) {
                            minutePassed = "" + futbolMatch.getStatusStr();
                        }

                        minutes_passed.setText("" + minutePassed);
                        ColorUtils.tintDrawable(progress_wraper.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_green_600));
                        seconds.setBlinking(true);
                    }

                    progress_wraper.setVisibility(View.VISIBLE);
                }

                if (futbolMatch.isPlayed()) {
                    progress_wraper.setVisibility(View.GONE);
                    full_time_wraper.setVisibility(View.VISIBLE);
                    seconds.setBlinking(false);
                }
            } else { // not played
                progress_wraper.setVisibility(View.GONE);
                seconds.setBlinking(false);
            }

            // INVISIBLE rather than GONE keeps the row's layout the same when there is no status
            // text. Only the first matching case below is shown.
            status.setVisibility(View.INVISIBLE);

            // Finished match with a prediction that has no result yet.
            if (futbolMatch.isPlayed() && myPrediction != null && !myPrediction.hasResult()) {
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.calculating_results);
            } else if (futbolMatch.isPostponed()) {
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.postponed_abbr);
            } else if (myPrediction != null && myPrediction.isNoGameInfo()) {
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.no_available_data);
            }


            // The holder itself is the click listener, so taps arrive in onItemClick with this
            // row's Post.
            click_wrapper.setOnClickListener(this);
        }

        /**
         * A null date hides the field. Otherwise it shows the relative day, plus a time formatted
         * from getDate() when getTime() is non-null.
         */
        private void bindMatchDate(FutbolMatch futbolMatch, int colorResId) {
            if (futbolMatch.getDate() != null) {  //show match date
                match_date.setVisibility(View.VISIBLE);
                String date = DateText.formatRelativeDay(activity, futbolMatch.getDate());
                if (futbolMatch.getTime() != null) {
                    date += " " + DateText.formatTime(activity, futbolMatch.getDate());
                }
                match_date.setText(date);
                match_date.setTextColor(colorResId);
            } else {
                match_date.setVisibility(View.GONE);
            }
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View view, Post object) {

            // Only taps on click_wrapper are handled; other views are ignored.
            if (view.getId() == R.id.click_wrapper) {
                final FutbolMatch source = (FutbolMatch) object.getSource();
                if (source == null) {
                    return;
                }

                // Reloads the match by id before opening the details screen, so the activity
                // starts only after MatchTask calls back.
                final MatchTask task = new MatchTask(activity, source.getId(), true, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch reloadedMatch) {

                        if (reloadedMatch != null) {
                            // The cache entry "match_" + id holds the reloaded match, or the
                            // list's copy when the reload returns null, so the key is filled
                            // either way.
                            R360Application.putCached("match_" + source.getId(),
                                    reloadedMatch);
                        } else {
                            R360Application.putCached("match_" + source.getId(),
                                    source);
                        }

                        Intent intent = new Intent(activity, MatchDetailsActivity.class);
                        intent.putExtra("getNew", true);
                        intent.putExtra("currentItem", 4);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", source.getId());
                        // The details screen gets the match id, getNew set to true, and
                        // currentItem 4, and is started with request code 61.
                        activity.startActivityForResult(intent, 61);
                    }
                });

                task.setSilent(false);
                task.start();
            }
        }

    }

}
