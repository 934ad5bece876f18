/*
 * Shows a league's top scorers in a RecyclerView one page at a time, with one placeholder row that
 * renders the current load state as a spinner, empty message, load-more button or error. setLeague
 * clears the list and calls loadPage, which shows the placeholder, cancels any running
 * TopScorersTask and starts a new one on the thread-pool executor. The task reports players
 * through onScorersLoaded, or failure through onLoadFailed, onLoaded or onResult, and each of
 * these updates state, hasMore and isLoading. Near the end of the list, the scroll listener asks
 * for the next page only while hasMore is true and no load is running. Placeholder inserts and
 * removals are posted to a Handler, so they run after the calling method returns.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.FutbolPlayerDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TopScorersTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

public class LeagueTopScorersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, TopScorersTask.ScorersCallback {

    /**
     * Holds player Posts plus the loadingItem placeholder, which is located with indexOf and added
     * only when indexOf does not find it.
     */
    private List<Post> items = new ArrayList<>();
    private String filter;
    private FutbolLeague league;
    private AbstractActivity host;
    /**
     * Takes the page number as its single parameter and yields a pair of a has-more flag and that
     * page's players.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolPlayer>>> loadTask;
    private SwipeRefreshLayout refreshLayout;

    /**
     * ViewHolderLoading.onBind reads this to choose which of the placeholder's views to show, so
     * set it before the placeholder is rebound.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    Long loadingItemId = -300L;
    Post loadingItem;
    /**
     * Pages start at 1; loadNextPage and the load-more button advance the page before loading it.
     */
    int page = 1;
    private boolean hasMore = false;
    /**
     * Prevents the scroll listener from starting a second fetch while one is running.
     */
    private boolean isLoading = false;

    /**
     * Registers the paging scroll listener and builds the placeholder; nothing loads until
     * setLeague is called.
     */
    public LeagueTopScorersAdapter(final AbstractActivity ctx, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, final LinearLayoutManager layoutManager) {

        this.host = ctx;
        this.refreshLayout = refreshLayout;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Number of rows left before the end of the list at which the next page is requested.
            private int threshold = 5;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount = layoutManager.getChildCount();
                int total = getItemCount();

                // For example, 8 visible rows starting at position 30 with 40 items gives 38 >=
                // 35, so the next page loads.
                int first = layoutManager.findFirstVisibleItemPosition();

                // Fetch the next page once the list is scrolled close to its end
                if (!isLoading && hasMore && (childCount + first) >= (total - threshold)) {
                    loadNextPage();
                }
            }

        });

        // The placeholder is a flagged Post with the fixed id -300, so getItemViewType maps it to
        // view type 0.
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingItemId);
        notifyDataSetChanged();
    }

    /**
     * The Handler uses the calling thread's Looper. When the runnable runs, an existing
     * placeholder is only rebound so it shows the new state; otherwise the placeholder is appended
     * and notified at its index, which is getItemCount() - 1 after the add.
     */
    private void showLoadingItem() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                int postIndex = items.indexOf(loadingItem);
                if (postIndex >= 0) {
                    notifyItemChanged(postIndex);
                } else {
                    items.add(loadingItem);
                    notifyItemInserted(getItemCount() - 1);
                }

            }
        });
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Counts rows that are not the placeholder. For example, 5 entries including the placeholder
     * give 4, and an empty list gives 0.
     */
    private int countDataItems() {
        int count = items.size();
        if (count > 0 && items.indexOf(loadingItem) >= 0) {
            count--;
        }
        return count;
    }

    /**
     * Sets isLoading before loading so that scroll events arriving before loadPage cannot trigger
     * it again. The page goes from 1 to 2 on the first call.
     */
    private void loadNextPage() {
        isLoading = true;
        page++;
        loadPage(page);
    }

    /**
     * Removal is posted and does nothing if the placeholder is already gone.
     */
    private void removeLoadingItem() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                int postIndex = items.indexOf(loadingItem);
                if (postIndex >= 0) {
                    items.remove(postIndex);
                    notifyItemRemoved(postIndex);
                }
            }
        });
    }

    /**
     * The state is set before showLoadingItem so the posted rebind shows the spinner. The previous
     * task is cancelled so that a single task is in flight. The adapter is passed to the task both
     * as its ScorersCallback and, through the BaseTask cast, as its LoadListener.
     */
    private void loadPage(int page) {

        this.state = ListItemState.STATE_LOADING;
        showLoadingItem();

        cancelLoadTask();

        loadTask = new TopScorersTask(host, filter, league, this);
        ((BaseTask) loadTask).setListener(this);

        this.isLoading = true;
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{page});
    }

    @Override
    public void onLoadFailed() {
        hasMore = false;
        isLoading = false;
        state = ListItemState.STATE_WARN;
        showLoadingItem();

        if (refreshLayout != null) {
            Handler handler = new Handler();
            // The refresh spinner is stopped 100 ms later, on the Handler's thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

    }

    @Override
    public void onLoaded() {
        hasMore = false;
        isLoading = false;
        state = ListItemState.STATE_EMPTY;
        showLoadingItem();

        if (refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

    }

    public void cancelLoad() {
        cancelLoadTask();
    }

    @Override
    public void onScorersLoaded(Pair<Boolean, List<FutbolPlayer>> result, int page) {

        isLoading = false;

        int dataSize = result.second.size();

        for (int i = 0; i < dataSize; i++) {
            Entity entity = result.second.get(i);
            // Null entries fail this check and are skipped.
            if (entity instanceof FutbolPlayer) {
                Post post = new Post(entity);
                items.add(post);
            }
        }

        // A full refresh runs here while the placeholder is still in the list; its posted removal
        // or update runs afterwards.
        notifyDataSetChanged();

        Pair<Boolean, List<FutbolPlayer>> resultPair = result;
        if (resultPair.first) {
            hasMore = true;
            removeLoadingItem();
        } else {
            hasMore = false;

            // The empty message is shown only when the first page has no players; for example,
            // page 1 with 0 players gives countDataItems() == 0. A later page with no more results
            // just drops the placeholder.
            if (page == 1 && countDataItems() <= 0) {
                state = ListItemState.STATE_EMPTY;
                showLoadingItem();

            } else {
                removeLoadingItem();
            }
        }

        if (refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

    }

    /**
     * Renders the placeholder row, reading the adapter's state and filter at bind time.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {

        @BindView(R.id.empty)
        public View empty;

        @BindView(R.id.empty_text)
        public TextView empty_text;

        @BindView(R.id.error)
        public View error;

        @BindView(R.id.load_more)
        public View load_more;

        @BindView(R.id.loading)
        public View loading;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position, Contact currentContact, Room currentRoom) {

            // The holder may be recycled, so all four views are hidden before exactly the one
            // matching the state is shown.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(state)) {

                empty.setVisibility(View.VISIBLE);
                // A filter made only of whitespace counts as no filter and shows the generic
                // no-data text.
                if (filter != null && filter.trim().length() > 0) {
                    empty_text.setText(R.string.filter_no_results);
                } else {
                    empty_text.setText(R.string.no_available_data);
                }
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                // The holder itself is registered as the click listener.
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

            // Load more moves on to the next page, while error retries the current page without
            // changing it.
            if (view.getId() == R.id.load_more) {
                page++;
                loadPage(page);
            } else if (view.getId() == R.id.error) {
                loadPage(page);
            }

        }

    }

    /**
     * Renders one player row from a Post whose source is a FutbolPlayer.
     */
    public class ViewHolderPlayer extends MediaHolder<Post> {

        @BindView(R.id.player_name)
        TextView player_name;

        @BindView(R.id.player_number)
        TextView player_number;

        @BindView(R.id.player_position)
        TextView player_position;

        @BindView(R.id.player_goals)
        TextView player_goals;

        @BindView(R.id.player_image)
        ImageView player_image;

        @BindView(R.id.team_image)
        ImageView team_image;

        @BindView(R.id.click_wrapper)
        View click_wrapper;

        public ViewHolderPlayer(ViewGroup parent) {
            super(parent, R.layout.top_scorer_player_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact currentContact, Room currentRoom) {
            // The cast holds for rows of type 1, which onScorersLoaded builds only from
            // FutbolPlayer entities.
            final FutbolPlayer player = ((FutbolPlayer) item.getSource());

            player_name.setText(player.getDisplayName());

            AppUtils.loadPlayerImage(host, player, player_image, true);
            player_number.setText(player.getNumber());

            click_wrapper.setOnClickListener(this);
            player_position.setText(AppUtils.getPositionName(host, player.getPosition(), false));
            // Converting the goal count to a String makes setText treat it as text, not as a
            // string resource id.
            player_goals.setText("" + player.getGoals());

            // Without a team id the default logo is shown; otherwise a FutbolTeam carrying only
            // the id is built just to load its logo.
            if (player.getTeamExternalId() == null) {
                team_image.setImageResource(R.drawable.team_image_default);
            } else {
                FutbolTeam teamRef = new FutbolTeam();
                teamRef.setId(player.getTeamExternalId());
                AppUtils.loadFutbolTeamLogo(host, teamRef, team_image, true);
            }

        }

        @Override
        protected void onItemClick(View view, Post item) {

            if (view.getId() == R.id.click_wrapper) {
                final FutbolPlayer player = ((FutbolPlayer) item.getSource());
                // The player is cached under "player_" plus its id before the details screen
                // starts, and the same id is passed as an extra. The request code is 63.
                R360Application.putCached("player_" + player.getId(), player);
                Intent playerIntent = new Intent(host, FutbolPlayerDetailsActivity.class);
                playerIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", player.getId());
                host.startActivityForResult(playerIntent, 63);

            }

        }

    }

    /**
     * Renders a text row with a light grey background that is set again on every bind.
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
        protected void onBind(Post item, int position, Contact currentContact, Room currentRoom) {

            // A non-zero position is used as a string resource id, and a zero position falls back
            // to the tooltip; either one is parsed as HTML.
            if (item.getPosition() != 0) {
                info_text.setText(Html.fromHtml(host.getResources().getString(item.getPosition())));
            } else {
                info_text.setText(Html.fromHtml(item.getTooltip()));
            }

            itemView.setBackgroundColor(0xffefefef);
        }

        @Override
        protected void onItemClick(View itemView, Post item) {

        }

    }

    public Post getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0: loading/state placeholder, 1: player row, 2: info text row
    @Override
    public int getItemViewType(int position) {

        Post entry = getItem(position);

        // The placeholder check comes first, so the loading item is type 0 whatever its visible
        // flag.
        if (entry.isPlaceholder()) {
            return 0;
        } else if (entry.isVisible()) {
            return 2;
        } else {
            return 1;
        }

    }

    /**
     * Always reports that more can be loaded, regardless of hasMore.
     */
    public boolean canLoadMore() {
        return true;
    }

    /**
     * Cancels the running task, stores the new league and filter, clears the rows and restarts
     * from page 1. The placeholder comes back through loadPage's posted insert, and the options
     * menu is rebuilt.
     */
    public void setLeague(FutbolLeague league, String filter) {

        cancelLoad();

        this.league = league;
        this.filter = filter;
        page = 1;

        host.invalidateOptionsMenu();
        items.clear();
        notifyDataSetChanged();
        loadPage(page);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Post post = getItem(position);

        MediaHolder viewHolder = (MediaHolder) holder;
        // No contact or room applies to these rows, so both are passed as null.
        viewHolder.bindWithPayload(post, position, null, null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than 0 or 1 gets the info holder.
        if (viewType == 0) {
            return new ViewHolderLoading(parent);

        } else if (viewType == 1) {
            return new ViewHolderPlayer(parent);

        } else {
            return new ViewHolderInfo(parent);

        }

    }

    @Override
    public void onResult(String errorCode, String errorMessage) {
        hasMore = false;
        isLoading = false;
        state = ListItemState.STATE_WARN;
        showLoadingItem();

        if (refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

    }

}
