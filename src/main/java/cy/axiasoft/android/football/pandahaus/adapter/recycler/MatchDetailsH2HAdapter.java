/*
 * Feeds a RecyclerView with a match's head-to-head history. setMatch() empties the list and starts
 * a HeadToHeadTask. While it runs, and after onFailed(), onResult() or the no-argument onLoaded(),
 * a single placeholder Post shows the view chosen by the shared state field. A successful load
 * replaces the list with an optional prediction-stats row, a win/draw summary row and the past
 * matches, with a divider row before each year-and-league group. getItemViewType() maps each Post
 * to one of five holder classes, which bind it and handle taps: retrying the load, opening video
 * highlights, or loading a team and opening its details screen.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.graphics.Color;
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
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks2.HeadToHeadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.Head2HeadData;
import cy.axiasoft.android.r360.core.model.futbol.MatchAggregateScorePredictions;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the task's LoadListener and as its HeadToHeadCallback, so every load outcome
 * arrives through the methods in the Overrides region.
 */
public class MatchDetailsH2HAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, HeadToHeadTask.HeadToHeadCallback  {

    // region Variables
    Post loadingItem;
    Long loadingId = -300L;
    /**
     * The match whose history is shown; setMatch() sets it, and startLoading() and
     * onLoaded(Head2HeadData) read it.
     */
    FutbolMatch match;

    /**
     * Backing list for every row, including the placeholder when present; each change is followed
     * by a notify call so the RecyclerView stays in step.
     */
    private List<Post> items = new ArrayList<>();
    private AsyncTask<Void, Void, Head2HeadData> task;
    private AbstractActivity activity;
    private SwipeRefreshLayout swipeRefresh;

    private OnItemRangeListener listener;
    /**
     * Which view the placeholder row shows; ViewHolderLoading.onBind() reads it, so it must be set
     * before refreshLoadingItem() rebinds the row.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    // endregion

    // region User defined


    public MatchDetailsH2HAdapter(AbstractActivity activity, SwipeRefreshLayout swipeRefresh) {
        this.activity = activity;
        this.swipeRefresh = swipeRefresh;
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingId);
        notifyDataSetChanged();
    }

    /**
     * Posts the change to a Handler on the calling thread's looper, so it runs after the current
     * call returns. If the placeholder is already listed, its row is rebound to show the new
     * state; otherwise it is appended. Example: with three items and no placeholder, it becomes
     * item 3 and notifyItemInserted(3) is sent.
     */
    private void refreshLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(loadingItem);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    items.add(loadingItem);
                    notifyItemInserted(getItemCount() - 1);
                }

            }
        });
    }

    /**
     * Passing true allows the running task's thread to be interrupted; this does nothing if no
     * load was started.
     */
    private void cancelTask() {
        if (task != null)
            task.cancel(true);
    }

    /**
     * Shows the spinner, then replaces any running load with a new HeadToHeadTask for the current
     * match. Through the BaseTask cast the adapter is also registered as LoadListener, so success
     * and failure both come back here. THREAD_POOL_EXECUTOR lets the task run beside other
     * AsyncTasks instead of waiting in the serial queue.
     */
    private void startLoading() {
        state = ListItemState.STATE_LOADING;
        refreshLoadingItem();
        cancelTask();
        task = new HeadToHeadTask(activity, this.match, this);
        ((BaseTask) task).setListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public Post getItem(int position) {
        return items.get(position);
    }

    public boolean isLoadable() {
        return true;
    }

    /**
     * The old load is cancelled before the match changes. The list is emptied and announced before
     * startLoading() posts the placeholder, so the new match starts from a single spinner row.
     */
    public void setMatch(FutbolMatch match) {
        cancelTask();
        this.match = match;
        activity.invalidateOptionsMenu();
        items.clear();
        notifyDataSetChanged();
        startLoading();
    }

    public void setListener(OnItemRangeListener listener) {
        this.listener = listener;
    }

    // endregion

    // region Overrides

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Checks run in order and the first hit wins: placeholder 0, visible Post 2, Head2HeadData 1,
     * FutbolMatch 3, predictions 4, anything else -1. Visibility comes before the source type
     * because divider rows also hold a FutbolMatch, so a divider for a match gets 2 and the plain
     * row for that same match gets 3.
     */
    @Override
    public int getItemViewType(int position) {
        final Post item = getItem(position);
        if (item.isPlaceholder()) {
            return 0;
        } else if (item.isVisible()) {
            return 2;
        } else if (item.getSource() instanceof Head2HeadData) {
            return 1;
        } else if (item.getSource() instanceof FutbolMatch) {
            return 3;
        } else if (item.getSource() instanceof MatchAggregateScorePredictions) {
            return 4;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every holder here extends MediaHolder, so the cast holds; contact and room are null
        // because none of these rows use them.
        final Post item = getItem(position);
        ((MediaHolder) holder).bindWithPayload(item, position, null, null);
        // The row click reports the Post and the position captured at bind time, with 0 as the
        // third argument.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemRangeChanged(item, position, 0);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mirrors getItemViewType(): 0, 2, 1 and 4 get their own holders, and every other type,
        // including 3 and -1, falls through to ViewHolderMatch.
        if (viewType == 0) {
            return new ViewHolderLoading(parent);
        } else if (viewType == 2) {
            return new ViewHolderInfo(parent);
        } else if (viewType == 1) {
            return new ViewHolderHeader(parent);
        } else if (viewType == 4) {
            return new ViewHolderPredictionStats(parent);
        } else
            return new ViewHolderMatch(parent);
    }

    /**
     * The placeholder switches to the error view, which retries on tap; the swipe indicator is
     * stopped by a Runnable posted 100 ms later.
     */
    @Override
    public void onFailed() {
        state = ListItemState.STATE_WARN;
        refreshLoadingItem();
        if (swipeRefresh != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100L);
    }

    /**
     * STATE_EMPTY makes the placeholder show the no-match-data text, and the placeholder is
     * appended if the list lacks it.
     */
    @Override
    public void onLoaded() {

        state = ListItemState.STATE_EMPTY;
        refreshLoadingItem();
        if (swipeRefresh != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100L);
    }


    /**
     * Treated as a failure whatever key and error hold: the placeholder shows the error view, and
     * tapping it retries.
     */
    @Override
    public void onResult(String key, String error) {
        state = ListItemState.STATE_WARN;
        refreshLoadingItem();
        if (swipeRefresh != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100L);
    }

    /**
     * Rebuilds the list from scratch, and the placeholder is not re-added, so a successful load
     * leaves no status row. Rows go in this order: predictions (only when the match has them), the
     * Head2HeadData summary, then each returned match with a divider before it when its key is
     * new. processed collects the keys already seen.
     */
    @Override
    public void onLoaded(Head2HeadData data) {

        List<String> processed = new ArrayList<>();

        // This first notify reports that the old rows are gone before refilling; the one after the
        // loop announces the new rows.
        items.clear();
        notifyDataSetChanged();
        if (match.getMatchAggregateScorePredictions() != null) {
            Post perditcions = new Post(match.getMatchAggregateScorePredictions());
            perditcions.setId(System.currentTimeMillis());
            items.add(perditcions);
        }

        items.add(new Post(data));

        List<FutbolMatch> models = data.getMatches();
        // A null match list leaves only the predictions and summary rows. Inside the loop, match
        // is the loop variable, which hides the field used above for the predictions.
        if (models != null)
            for (FutbolMatch match : models) {
                // one header per year and league
                String year = DateText.formatYear(activity,match.getDate()) + "_" + match.getLeague().getId();

                // Example: if formatYear gives 2019 and the league id is 7, the key is 2019_7.
                // Matches keyed 2019_7, 2019_7, 2018_7 give divider, match, match, divider, match.
                // A key that reappears after a different key gets no second divider, because
                // processed is never reset during a load.
                if (!processed.contains(year)) {
                    final Post header = new Post(match);
                    // setVisible(true) is what marks this Post as a divider for getItemViewType(),
                    // and the tooltip carries the league name for ViewHolderInfo.
                    header.setVisible(true);
                    header.setTooltip(match.getLeague().getName());
                    items.add(header);
                    processed.add(year);
                }

                Post item = new Post(match);
                items.add(item);
            }
        notifyDataSetChanged();
        if (swipeRefresh != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100L);
    }

    // endregion

    // region Subclasses
    public class ViewHolderLoading extends MediaHolder<Post> {

        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.empty_text)
        public TextView empty_text;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.loading)
        public View loading;
        @BindView(R.id.error)
        public View error;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position,  Contact userContact,  Room chatRoom) {
            // All four views are hidden first because the holder may be reused from another state;
            // then at most one is shown, and a state outside these four leaves the row blank.
            // INVISIBLE keeps each view's space, so the row keeps its height.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_match_data);
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                // Only the load-more and error views get click listeners; both lead to
                // onItemClick() below, which restarts the load.
                load_more.setOnClickListener(this);

            } else if (ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(state)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.load_more) {
                startLoading();
            } else if (view.getId() == R.id.error) {
                startLoading();
            }
        }
    }

    public class ViewHolderInfo extends MediaHolder<Post> {

        @BindView(R.id.info_text)
        TextView info_text;
        @BindView(R.id.info_text_right)
        TextView info_text_right;

        public ViewHolderInfo(ViewGroup parent) {
            super(parent, R.layout.simple_text_list_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position,  Contact userContact,  Room chatRoom) {
            // Dividers hold the FutbolMatch that opened their group, so this cast fits the Posts
            // built in onLoaded(Head2HeadData).
            FutbolMatch match = (FutbolMatch) item.getSource();
            // A non-zero getPosition() is used as a string resource id; otherwise the league name
            // stored as tooltip is shown. Both are parsed as HTML.
            if (item.getPosition() != 0)
                info_text.setText(Html.fromHtml(activity.getResources().getString(item.getPosition())));
            else
                info_text.setText(Html.fromHtml(item.getTooltip()));
            info_text_right.setVisibility(View.VISIBLE);
            // The right side shows the year of the same match date that went into the grouping
            // key.
            String localDate = DateText.formatYear(activity,match.getDate());
            info_text_right.setText(localDate);
            // A fully opaque light-grey ARGB colour, applied on every bind.
            itemView.setBackgroundColor(0xffefefef);
        }

        @Override
        protected void onItemClick(View view, Post item) {

        }
    }

    public class ViewHolderPredictionStats extends MediaHolder<Post> {

        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.score_home_aggregate)
        TextView score_home_aggregate;
        @BindView(R.id.score_tie_aggregate)
        TextView score_tie_aggregate;
        @BindView(R.id.score_visitor_aggregate)
        TextView score_visitor_aggregate;

        public ViewHolderPredictionStats(ViewGroup parent) {
            super(parent, R.layout.match_prediction_stats);
        }

        @SuppressWarnings({"SetTextI18n", "ConstantConditions"})
        @Override
        protected void onBind(Post item, int position, Contact userContact, Room chatRoom) {
            MatchAggregateScorePredictions percentPredictions = (MatchAggregateScorePredictions) item.getSource();

            // Each value is printed with two decimals in the default locale, then ".00" is
            // stripped. Example: 50.0 becomes "50.00", then "50%"; 33.333 becomes "33.33%". With a
            // comma separator, 50.0 prints as "50,00", which does not contain ".00", so it shows
            // "50,00%".
            score_home_aggregate.setText(String.format(Locale.getDefault(), "%.2f", percentPredictions.getLocalPercent()).replace(".00", "") + "%");
            score_tie_aggregate.setText(String.format(Locale.getDefault(), "%.2f", percentPredictions.getTiePercent()).replace(".00", "") + "%");
            score_visitor_aggregate.setText(String.format(Locale.getDefault(), "%.2f", percentPredictions.getVisitorPercent()).replace(".00", "") + "%");
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View view, Post item) {
        }
    }

    public class ViewHolderHeader extends MediaHolder<Post> {

        @BindView(R.id.wins_left_total)
        TextView wins_left_total;
        @BindView(R.id.draws_total)
        TextView draws_total;
        @BindView(R.id.wins_right_total)
        TextView wins_right_total;

        public ViewHolderHeader(ViewGroup parent) {
            super(parent, R.layout.h2h_header);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position,  Contact userContact,  Room chatRoom) {
            Head2HeadData data = (Head2HeadData) item.getSource();
            // Home wins and away wins are looked up by each team's id; concatenating with "" turns
            // each value into text.
            wins_left_total.setText(data.getWonForTeam(data.getHomeTeam().getId()) + "");
            draws_total.setText(data.getDraws() + "");
            wins_right_total.setText(data.getWonForTeam(data.getAwayTeam().getId()) + "");
        }

        @Override
        protected void onItemClick(View view, Post item) {

        }
    }

    public class ViewHolderMatch extends MediaHolder<Post> {

        @BindView(R.id.home_team_image)
        ImageView home_team_image;
        @BindView(R.id.home_team_name)
        TextView home_team_name;
        @BindView(R.id.away_team_image)
        ImageView away_team_image;
        @BindView(R.id.away_team_name)
        TextView away_team_name;
        @BindView(R.id.match_score)
        TextView match_score;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.right_icon)
        ImageView right_icon;

        @BindView(R.id.click_wrapper)
        View click_wrapper;

        @BindView(R.id.team1)
        View team1;
        @BindView(R.id.team2)
        View team2;

        public ViewHolderMatch(ViewGroup parent) {
            super(parent, R.layout.simple_match_item);
        }

        @Override
        protected void onBind(Post item, int position,  Contact userContact,  Room chatRoom) {
            final FutbolMatch match_data = (FutbolMatch) item.getSource();

            String localDate = DateText.formatDayMonth(activity, match_data.getDate());
            date.setText(localDate);
            date.setVisibility(View.VISIBLE);
            home_team_name.setText(match_data.getHomeTeam().getName());
            away_team_name.setText(match_data.getAwayTeam().getName());

            home_team_name.setText(match_data.getHomeTeam().getName());
            away_team_name.setText(match_data.getAwayTeam().getName());


            AppUtils.loadFutbolTeamLogo(activity, match_data.getHomeTeam(), home_team_image, true);
            AppUtils.loadFutbolTeamLogo(activity, match_data.getAwayTeam(), away_team_image, true);

            // Taps on a team's area or its logo go to onItemClick(), which tells home from away by
            // view id.
            team1.setOnClickListener(this);
            home_team_image.setOnClickListener(this);

            team2.setOnClickListener(this);
            away_team_image.setOnClickListener(this);


            // Played or ongoing shows the score in black. Postponed shows the short postponed
            // label in dark grey. Otherwise the cell shows "---" in dark grey, replaced by the
            // time formatted from getDate() when getTime() is not null.
            if (match_data.isPlayedOrOngoing()) {
                String score = match_data.getScoreText();
                match_score.setText(score);
                match_score.setTextColor(0xff000000);
            } else if (match_data.isPostponed()) {
                match_score.setText(activity.getResources().getString(R.string.postponed_abbr));
                match_score.setTextColor(Color.DKGRAY);
            } else {
                match_score.setText("---");
                if (match_data.getTime() != null)
                    match_score.setText(DateText.formatTime(activity, match_data.getDate()));
                match_score.setTextColor(Color.DKGRAY);
            }

            // The listener is reset on every bind, so a recycled row that shows the icon always
            // acts on the current match; with no highlights, GONE removes the icon's space.
            if (match_data.hasVideoHighlights()) {
                right_icon.setVisibility(View.VISIBLE);
                right_icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // With more than one highlight, a menu opens, and a choice plays only if
                        // it has a key and its highlight is a FutbolMatchVideoHighlight; otherwise
                        // the first highlight opens directly.
                        if (match_data.getMatchVideoHighlights().getCount() > 1) {
                            QuickOptionsDialogFragment dialog = ActionMenus.videoHighlightsMenu(activity, match_data.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                                @Override
                                public void onItemClick(QuickAction item) {
                                    if (item.getKey() != null) {
                                        if (item.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                            AppUtils.openVideoHighlight(activity, (FutbolMatchVideoHighlight) item.getHighlight());
                                        }
                                    }
                                }
                            });
                            dialog.showDialog(activity.getSupportFragmentManager());
                        } else
                            AppUtils.openVideoHighlight(activity, match_data.getMatchVideoHighlights().getFirstHighlight());
                    }
                });
            } else {
                right_icon.setVisibility(View.GONE);
            }
            // onItemClick() below acts on none of this wrapper's ids.
            click_wrapper.setOnClickListener(this);
        }

        @Override
        protected void prepareBinding() {
        }

        @SuppressWarnings("StatementWithEmptyBody")
        @Override
        protected void onItemClick(View v, Post item) {
            // Nothing happens unless the team and its core team id are present. The team is loaded
            // silently. Once loaded, it gets the match's team and external id, is cached under
            // "team_" plus getAvailebleId(), and that id is passed to TeamDetailsActivity, which
            // is started for a result. The away branch below does the same for the away team.
            if (v.getId() == R.id.team1 || v.getId() == R.id.home_team_image) {
                final FutbolMatch models = (FutbolMatch) item.getSource();
                if (models.getHomeTeam() != null && models.getHomeTeam().getCoreTeamId() != null) {
                    TeamLoadTask2 task = new TeamLoadTask2(activity, true, models.getHomeTeam().getCoreTeamId(), new TeamLoadTask2.TeamCallback() {
                        @Override
                        public void onTeamLoaded(FutbolBaseTeam coreTeam) {

                            coreTeam.setFutbolTeam(models.getHomeTeam());
                            coreTeam.setExternalId(models.getHomeTeam().getId());
                            R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);
                            Intent intent = new Intent(activity, TeamDetailsActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());

                            activity.startActivityForResult(intent, 59);

                        }
                    });
                    task.setSilent(true);
                    task.start();
                }
            } else if (v.getId() == R.id.team2 || v.getId() == R.id.away_team_image) {
                final FutbolMatch models = (FutbolMatch) item.getSource();
                if (models.getAwayTeam() != null && models.getAwayTeam().getCoreTeamId() != null) {
                    TeamLoadTask2 task = new TeamLoadTask2(activity, true, models.getAwayTeam().getCoreTeamId(), new TeamLoadTask2.TeamCallback() {
                        @Override
                        public void onTeamLoaded(FutbolBaseTeam coreTeam) {

                            coreTeam.setFutbolTeam(models.getAwayTeam());
                            coreTeam.setExternalId(models.getAwayTeam().getId());
                            R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);
                            Intent intent = new Intent(activity, TeamDetailsActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());

                            activity.startActivityForResult(intent, 59);

                        }
                    });
                    task.setSilent(true);
                    task.start();
                }
            }
        }


    }

    // endregion
}
