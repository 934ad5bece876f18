/*
 * Shows the league standings for one match in a RecyclerView. setTeams stores the match and its
 * two teams, clears the list and starts a LeagueStandingsTask. The task reports back through
 * onStandingsLoaded or through the onResult, onCancelled and onLoaded listener calls.
 * onStandingsLoaded rebuilds items as one header row per league followed by that league's team
 * rows. The other callbacks only change the shared state field and refresh a single placeholder
 * row, whose holder reads state when it is bound. Every outcome stops the swipe-refresh indicator
 * after 100 ms.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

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
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeagueStandingsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailsStandingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, LeagueStandingsTask.LeagueStandingsCallback {
    private AbstractActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private OnItemRangeListener itemClickListener;
    private List<Post> items = new ArrayList<>();
    /**
     * Read by ViewHolderLoading.onBind when the placeholder is rebound, so it must be set before
     * updateLoadingItem queues the rebind.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * The one placeholder Post, found in items with indexOf so it is never added twice while it is
     * still present.
     */
    Post loadingItem;
    Long placeholderId = -300L;
    /**
     * At most one load is tracked; cancelLoad cancels it before a new task replaces it.
     */
    private AsyncTask<Void, Void, ArrayList<FutbolTeamStandings>> loadTask;
    /**
     * homeTeam and awayTeam are used only to highlight their rows in ViewHolderFutbolTeam.
     */
    FutbolTeam homeTeam;
    FutbolTeam awayTeam;
    FutbolMatch match;

    public MatchDetailsStandingsAdapter(AbstractActivity activity, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        // Placeholder row that shows the loading, empty or error state
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(placeholderId);
        // items is still empty here, so nothing shows until startLoad adds the placeholder.
        notifyDataSetChanged();
    }

    /**
     * Queues the work on a Handler bound to the calling thread's Looper, so it runs after the
     * current callback finishes. If the placeholder is already in the list, it is rebound to show
     * the new state; otherwise it is appended. For example, with items empty it is added and
     * notifyItemInserted(0) is sent, because getItemCount() - 1 is 0.
     */
    private void updateLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int idx = items.indexOf(loadingItem);
                if (idx >= 0) {
                    notifyItemChanged(idx);
                } else {
                    items.add(loadingItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Does nothing before the first load; cancel(true) also allows the running task's thread to be
     * interrupted.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Order matters: state is set first so the queued placeholder rebind shows the spinner, and
     * the previous task is cancelled before loadTask is overwritten and its reference lost.
     */
    private void startLoad() {
        state = ListItemState.STATE_LOADING;
        updateLoadingItem();
        cancelLoad();
        ((BaseTask) (loadTask = new LeagueStandingsTask(activity, match, this))).setListener(this);
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStandingsLoaded(ArrayList<FutbolTeamStandings> standad) {
        // Display texts of leagues that already have a header, so standings that share a league
        // get a single header.
        List<String> leagues = new ArrayList<>();
        // Clearing also removes the placeholder, so a successful load shows no loading row.
        items.clear();
        notifyDataSetChanged();

        // A standing is skipped when its league is null or its team list is null or empty. For
        // example, two standings for the same league with 3 and 2 teams produce one header and
        // then 5 team rows, 6 items in all.
        if (standad != null && standad.size() > 0) {
            for (FutbolTeamStandings standing : standad) {
                if (standing.getLeague() != null && standing.getTeamslist() != null && standing.getTeamslist().size() > 0) {

                    if (!leagues.contains(standing.getLeague().getDisplayText())) {
                        // A visible Post gets view type 2, and ViewHolderInfo shows its tooltip
                        // text as the header.
                        Post header = new Post();
                        header.setVisible(true);
                        header.setTooltip(standing.getLeague().getDisplayText());
                        items.add(header);
                        leagues.add(standing.getLeague().getDisplayText());
                    }

                    for (FutbolTeam team : standing.getTeamslist()) {
                        // ViewHolderFutbolTeam casts getSource() to FutbolTeam, so type-1 rows
                        // have to be built from a team like this.
                        Post post = new Post(team);
                        items.add(post);
                    }

                }
            }
        } else {
            // With no data at all, the list stays empty apart from the placeholder, which the
            // queued update appends in the empty state.
            state = ListItemState.STATE_EMPTY;
            updateLoadingItem();
        }

        notifyDataSetChanged();

        // refreshLayout may be null; if not, the indicator is stopped 100 ms later rather than at
        // once.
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
    public void onCancelled() {
        state = ListItemState.STATE_WARN;
        updateLoadingItem();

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
    public void onLoaded() {
        state = ListItemState.STATE_EMPTY;
        updateLoadingItem();

        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public Post getItemAt(int adapterPosition) {
        return items.get(adapterPosition);
    }

    /**
     * Cancels any running load before replacing match and teams. It then empties the list and
     * reloads, so rows from the previous match are never bound against the new teams.
     */
    public void setTeams(FutbolMatch match, FutbolTeam home, FutbolTeam away) {
        cancelLoad();
        this.match = match;
        this.homeTeam = home;
        this.awayTeam = away;

        activity.invalidateOptionsMenu();

        items.clear();
        notifyDataSetChanged();

        startLoad();
    }

    public void setItemClickListener(OnItemRangeListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The placeholder check comes first, then the header flag. For example, the placeholder gives
     * 0, a league header 2, and a team row 1.
     */
    @Override
    public int getItemViewType(int position) {
        Post item = getItemAt(position);
        if (item.isPlaceholder()) {
            return 0;
        } else if (item.isVisible()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post itemAt = getItemAt(position);
        ((MediaHolder) holder).bindWithPayload(itemAt, position, null, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolderLoading(parent);
        } else if (viewType == 1) {
            return new ViewHolderFutbolTeam(parent);
        }
        return new ViewHolderInfo(parent);
    }

    @Override
    public void onResult(String result, String honError) {
        state = ListItemState.STATE_WARN;
        updateLoadingItem();

        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Row that shows a league header, or any text given as a string resource.
     */
    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.info_text)
        TextView info_text;

        public ViewHolderInfo(ViewGroup parent) {
            super(parent, R.layout.simple_text_list_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post postEntity, int position, Contact contact, Room group) {
            // A non-zero position is treated as a string resource id; otherwise the tooltip is
            // used. Either text is parsed as HTML.
            if (postEntity.getPosition() != 0) {
                info_text.setText(Html.fromHtml(activity.getResources().getString(postEntity.getPosition())));
            } else {
                info_text.setText(Html.fromHtml(postEntity.getTooltip()));
            }
            itemView.setBackgroundColor(0xFFEFEFEF);
        }

        @Override
        protected void onItemClick(View view, Post clickedEntity) {

        }
    }

    /**
     * Placeholder row that shows loading, load-more, empty or error, depending on the adapter's
     * state.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.loading)
        public View loading;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.empty_text)
        public TextView empty_text;
        @BindView(R.id.error)
        public View error;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post postEntity, int position, Contact contact, Room group) {
            // All four views are hidden first because holders are recycled. A state not listed
            // below leaves all four hidden.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_standings_data_available);
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                // The holder itself is registered as the click listener, so the click reaches
                // onItemClick below.
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(state)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View view, Post clickedEntity) {
            // Load-more and error both retry the whole load through startLoad.
            if (view.getId() == R.id.load_more) {
                startLoad();
            } else if (view.getId() == R.id.error) {
                startLoad();
            }
        }
    }

    public class ViewHolderFutbolTeam extends MediaHolder<Post> {
        /**
         * Position recorded at bind time and passed to the click listener; it is -1 until onBind
         * runs.
         */
        int adapterPosition;

        @BindView(R.id.team_header)
        View team_header;
        @BindView(R.id.click_wrapper)
        View click_wrapper;
        @BindView(R.id.position)
        TextView tv_position;
        @BindView(R.id.team_image)
        ImageView team_image;
        @BindView(R.id.team_name)
        TextView team_name;
        @BindView(R.id.pl)
        TextView pl;
        @BindView(R.id.w)
        TextView w;
        @BindView(R.id.d)
        TextView d;
        @BindView(R.id.l)
        TextView l;
        @BindView(R.id.plus_minus)
        TextView plus_minus;
        @BindView(R.id.gd)
        TextView gd;
        @BindView(R.id.pts)
        TextView pts;

        public ViewHolderFutbolTeam(ViewGroup parent) {
            super(parent, R.layout.team_standing_item);
        }

        @Override
        protected void prepareBinding() {
            // Clears the position before each bind so a stale value is not kept from a previous
            // row.
            adapterPosition = -1;
        }

        @Override
        protected void onBind(Post postEntity, int position, Contact contact, Room group) {
            adapterPosition = position;
            FutbolTeam teamEntity = (FutbolTeam) postEntity.getSource();

            AppUtils.loadFutbolTeamLogo(activity, teamEntity, team_image, true);

            FutbolTeamStandingsData standings = teamEntity.getStandings();

            // Every column is reset to placeholder text first, so a recycled row shows no numbers
            // from another team when standings is null.
            tv_position.setText("#");
            team_name.setText(teamEntity.getName());
            pl.setText("-");
            w.setText("-");
            d.setText("-");
            l.setText("-");
            plus_minus.setText("-");
            gd.setText("-");
            pts.setText("-");

            if (standings != null) {
                tv_position.setText("" + standings.getPosition());

                pl.setText("" + standings.getGamesPlayedTotal());
                w.setText("" + standings.getWinTotal());
                d.setText("" + standings.getDrawTotal());
                l.setText("" + standings.getLostTotal());
                // Goals scored and conceded joined with a dash; for example, 30 scored and 12
                // conceded gives 30-12.
                plus_minus.setText(standings.getGoalsScoredTotal() + "-" + standings.getGoalsAgainstTotal());

                String goalDifference = standings.getGoalDifference();
                if (goalDifference != null) {
                    // A leading plus sign is stripped, so +5 is shown as 5, while negative values
                    // keep their minus sign.
                    goalDifference = goalDifference.replace("+", "");
                }
                gd.setText("" + goalDifference);

                pts.setText("" + standings.getTotalPoints());
            }

            // Highlight the rows of the two teams of the match
            team_header.setBackgroundColor(0xFFFFFFFF);
            if (homeTeam != null && homeTeam.getId().equals(teamEntity.getId())) {
                team_header.setBackgroundColor(0xFFD8FAB0);
            }
            if (awayTeam != null && awayTeam.getId().equals(teamEntity.getId())) {
                team_header.setBackgroundColor(0xFFD8FAB0);
            }

            // The holder receives the row click, which leads to onItemClick.
            itemView.setOnClickListener(this);
        }

        @Override
        protected void onItemClick(View view, Post clickedEntity) {
            // The listener is optional; it gets the clicked Post, the position recorded in onBind
            // and 0.
            if (itemClickListener != null) {
                itemClickListener.onItemRangeChanged(clickedEntity, adapterPosition, 0);
            }
        }
    }
}
