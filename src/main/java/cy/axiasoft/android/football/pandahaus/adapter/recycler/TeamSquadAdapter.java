/*
 * Feeds a RecyclerView with a team's squad: setTeam resets the list and runs a TeamPlayersTask on
 * the thread pool, which answers through onPlayersLoaded, onPlayersFailed, onResult or onLoaded.
 * Rows are Posts of three kinds: one shared placeholder showing loading, empty or error according
 * to the state field, header Posts flagged visible, and Posts wrapping a FutbolPlayer.
 * onPlayersLoaded rebuilds items from scratch, adding a header each time the position name
 * changes. Every callback stops the SwipeRefreshLayout indicator after a short delay, and the
 * inner holders read state, filter, page and rangeListener when they bind or are clicked.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.FutbolPlayerDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamPlayersTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

public class TeamSquadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, TeamPlayersTask.PlayersCallback {
    private AbstractActivity activity;
    /**
     * Holds player and header rows plus the placeholder when it is showing; adapter positions
     * index this list directly.
     */
    private List<Post> items = new ArrayList<Post>();
    /**
     * Read by ViewHolderLoading.onBind, so a change takes effect only once the placeholder is
     * rebound, which showLoadingItem triggers.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    private String filter;
    private FutbolBaseTeam team;
    Long loadingItemId = -300L;
    Post loadingItem;
    /**
     * Starts at 1, is reset by setTeam and raised by the load-more button; onPlayersLoaded
     * replaces the list, so a new page does not append.
     */
    int page = 1;
    private OnItemRangeListener rangeListener;
    private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolPlayer>>> playersTask;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Only builds the placeholder; it is not added to items until loadPlayers runs, so the list
     * stays empty until setTeam.
     */
    public TeamSquadAdapter(AbstractActivity activity, SwipeRefreshLayout layout) {
        this.activity = activity;
        this.refreshLayout = layout;

        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingItemId);
        notifyDataSetChanged();
    }

    /**
     * Posted to the current thread's Handler, so the change happens after the caller returns. A
     * placeholder already in the list is rebound to show the new state, e.g. at index 0 after a
     * failure it switches to the error view; otherwise it is appended at the end.
     */
    private void showLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int i = items.indexOf(loadingItem);
                if(i >= 0) {
                    notifyItemChanged(i);
                } else {
                    items.add(loadingItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    private void cancelTask() {
        if(playersTask != null) {
            playersTask.cancel(true);
        }
    }

    /**
     * Also posted, so it runs after any earlier-posted showLoadingItem, and a placeholder appended
     * by that earlier post is taken out again. Does nothing if the placeholder is absent.
     */
    private void removeLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int i = items.indexOf(loadingItem);
                if(i >= 0) {
                    items.remove(i);
                    notifyItemRemoved(i);
                }
            }
        });
    }

    private void loadPlayers(int page) {
        state = ListItemState.STATE_LOADING;
        showLoadingItem();
        // The old task is cancelled before playersTask is replaced, otherwise the reference to it
        // would be lost.
        cancelTask();
        playersTask = new TeamPlayersTask(activity, filter, team, this);
        ((BaseTask)playersTask).setListener(this);
        // The thread pool executor lets this load run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        playersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    @Override
    public void onPlayersFailed() {
        // The error view in the placeholder retries the same page when tapped.
        state = ListItemState.STATE_WARN;
        showLoadingItem();
        if (refreshLayout != null) {
            // The refresh indicator is switched off 100 ms later on this thread's Handler; skipped
            // when no layout was given.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onLoaded() {
        // Marks the list empty and shows or rebinds the placeholder, whether or not player rows
        // are already in items.
        state = ListItemState.STATE_EMPTY;
        showLoadingItem();

        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }


    }

    public void stopLoading() {
        cancelTask();
    }

    /**
     * Ready once a team has been set.
     */
    public boolean isReady() {
        return team != null;
    }

    public Post getItem(int position) {
        return items.get(position);
    }

    public void setTeam(FutbolBaseTeam team, String filter) {

        // Cancelling first keeps a load for the previous team from running on.
        stopLoading();

        this.team = team;
        this.filter = filter;
        page = 1;

        activity.invalidateOptionsMenu();

        // The list is cleared and refreshed at once; the placeholder from loadPlayers arrives in a
        // later posted message.
        items.clear();
        notifyDataSetChanged();

        loadPlayers(page);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 0 marks the placeholder, 2 a visible-flagged header and 1 a player row; onCreateViewHolder
     * relies on the same numbers, and any type other than 0 or 1 gets the header holder there. A
     * placeholder is type 0 even if also flagged visible, since that check comes first.
     */
    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        if (item.isPlaceholder()) {
            return 0;
        } else if (item.isVisible()) {
            return 2;
        }
        return 1;
    }

    public void setRangeListener(OnItemRangeListener listener) {
        this.rangeListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Post item = getItem(position);
        ((MediaHolder)holder).bindWithPayload(item, position, null, null);

        // Installed on every row, including placeholder and headers; the position passed on is the
        // value at bind time, and nothing happens without a rangeListener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rangeListener != null) {
                    rangeListener.onItemRangeChanged(item, position, 0);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            return new ViewHolderLoading(parent);
        } else if(viewType == 1) {
            return new ViewHolderPlayer(parent);
        } else {
            return new ViewHolderInfo(parent);
        }
    }

    @Override
    public void onResult(String source, String message) {
        // Any result reported through LoadListener is handled as an error, whatever source and
        // message contain.
        state = ListItemState.STATE_WARN;
        showLoadingItem();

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
    public void onPlayersLoaded(Pair<Boolean, List<FutbolPlayer>> result, int page) {

        items.clear();
        notifyDataSetChanged();

        // A null or empty list ends in the empty state with the placeholder appended.
        List<FutbolPlayer> players = result.second;
        if (players != null && players.size() > 0) {
            removeLoadingItem();

            String currentPosition = null;

            for(FutbolPlayer p : players) {
                // A header row is inserted whenever the playing position changes
                String position = AppUtils.getPositionName(activity, p.getPosition(), true);
                // Only the previous header is compared, case-insensitively: names A, A, B, A give
                // headers A, B, A, and a player whose position name is null or empty gets no
                // header and stays under the last one.
                if (position != null && position.length() > 0 && (currentPosition == null || !position.equalsIgnoreCase(currentPosition))) {
                    Post divider = new Post();
                    divider.setVisible(true);
                    // The tooltip becomes the header text, rendered as HTML by ViewHolderInfo.
                    divider.setTooltip(" " + position);
                    items.add(divider);
                    currentPosition = position;
                }

                // A missing or non-positive team id is filled from the current team, which setTeam
                // must have set.
                if(p.getTeamExternalId() == null || p.getTeamExternalId() <= 0) {
                    p.setTeamExternalId(team.getExternalId());
                }

                Post post = new Post(p);
                items.add(post);
            }
        } else {
            state = ListItemState.STATE_EMPTY;
            showLoadingItem();
        }

        notifyDataSetChanged();

        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

    }

    public class ViewHolderPlayer extends MediaHolder<Post> {
        @BindView(R.id.click_wrapper)
        View click_wrapper;
        @BindView(R.id.player_image)
        ImageView player_image;
        @BindView(R.id.player_number)
        TextView player_number;
        @BindView(R.id.player_name)
        TextView player_name;
        @BindView(R.id.player_position)
        TextView player_position;
        @BindView(R.id.player_goals)
        TextView player_goals;
        @BindView(R.id.team_image)
        ImageView team_image;

        public ViewHolderPlayer(ViewGroup viewGroup) {
            super(viewGroup, R.layout.top_scorer_player_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post post, int position, Contact contact, Room room) {
            // Assumes the source is a FutbolPlayer, as for the Posts built from players in
            // onPlayersLoaded.
            FutbolPlayer player = (FutbolPlayer) post.getSource();


            team_image.setVisibility(View.GONE);

            player_name.setText(player.getDisplayName());

            AppUtils.loadPlayerImage(activity, player, player_image, true);

            player_number.setText(player.getNumber());
            // Without a rangeListener this wrapper handles taps and opens the player's details;
            // with one, the itemView listener from onBindViewHolder takes over.
            if(rangeListener == null) {
                click_wrapper.setOnClickListener(this);
            }
            player_position.setText(player.getNationality());
            // String concatenation turns the goal count into text, so the CharSequence overload of
            // setText is used rather than a resource-id one.
            player_goals.setText("" + player.getGoals());
        }

        @Override
        protected void onItemClick(View v, Post item) {
            if(rangeListener == null) {
                if (v.getId() == R.id.click_wrapper) {
                    Entity player = (FutbolPlayer) item.getSource();

                    // The player is cached under player_ plus its id before the activity starts;
                    // the id also travels as an extra, and the result returns with request code
                    // 63.
                    R360Application.putCached("player_" + player.getId(), player);
                    Intent intent = new Intent(activity, FutbolPlayerDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", player.getId());
                    activity.startActivityForResult(intent, 63);
                }
            }
        }
    }

    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.info_text)
        TextView info_text;


        public ViewHolderInfo(ViewGroup viewGroup) {
            super(viewGroup, R.layout.simple_text_list_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post post, int position, Contact contact, Room room) {
            // A non-zero getPosition is taken as a string resource id; otherwise the tooltip is
            // shown, both parsed as HTML.
            if(post.getPosition() != 0) {
                info_text.setText(Html.fromHtml(activity.getResources().getString(post.getPosition())));
            } else {
                info_text.setText(Html.fromHtml(post.getTooltip()));
            }

            itemView.setBackgroundColor(0xFFEFEFEF);
        }

        @Override
        protected void onItemClick(View v, Post item) {
        }
    }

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

        public ViewHolderLoading(ViewGroup viewGroup) {
            super(viewGroup, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post post, int position, Contact contact, Room room) {
            // All four views are hidden first so a recycled holder keeps nothing from an earlier
            // state.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if(ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                if(filter != null && filter.trim().length() > 0) {
                    empty_text.setText(R.string.filter_no_results);
                } else {
                    empty_text.setText(R.string.no_available_data);
                }
            } else if(ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if(ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);
            } else if(ListItemState.STATE_WARN.equals(state)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View v, Post item) {
            // Load more raises page and reloads, while error retries the current page; both go
            // through loadPlayers, which cancels any running task first.
            if(v.getId() == R.id.load_more) {
                page++;
                loadPlayers(page);
            } else if (v.getId() == R.id.error) {
                loadPlayers(page);
            }
        }
    }
}
