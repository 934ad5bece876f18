/*
 * Shows a scrolling list of the user's score predictions, headed by a card for predicting a
 * featured match. Rows are Post wrappers in `items`; Posts with the fixed negative ids act as
 * header and status rows, and getItemViewType maps them to their own holders. setFilter starts
 * everything: it clears the list, inserts the make-prediction card and calls loadPage, which runs
 * a PredictionsTask whose callbacks append rows and update the shared `state`, `loading` and
 * `hasMore` flags. loadFeaturedMatch fills the card with a match and weekly stats, and the scroll
 * listener calls loadNextPage until the task reports no more pages. loadMore later re-reads page
 * one and merges it in through DiffUtil.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PredictionGameActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextLoadingView;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextReappearView;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.FindPredictableMatchTask;
import cy.axiasoft.android.football.pandahaus.tasks.MatchNotifyTask;
import cy.axiasoft.android.football.pandahaus.tasks.PredictionPublicAccessTask;
import cy.axiasoft.android.football.pandahaus.tasks.PredictionStatsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ShareTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.tasks2.PredictionSaveTask;
import cy.axiasoft.android.football.pandahaus.tasks2.PredictionsTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MyPredictionsFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.PredictionStats;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the RecyclerView adapter and also as the load listener and predictions callback for its
 * own page tasks. All of its state is read and written from adapter, holder and task callbacks
 * without locking.
 */
public class MakePredictionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, PredictionsTask.PredictionsCallback {
    AbstractActivity activity;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Synthetic row ids. getItemViewType turns featuredId into type 0 (status row),
     * lastPredictionsId into 2, makePredictionId into 3 and gameMasterId into 4. They are
     * negative, so they stay apart from the ids of loaded predictions only while those ids are
     * positive.
     */
    Long featuredId = -300L;
    Long makePredictionId = -400L;
    Long lastPredictionsId = -500L;
    Long gameMasterId = -600L;
    /**
     * featuredItem is the loading, empty or error status row. makePredictionItem is the prediction
     * card; it stays null until setFilter creates it, and the featured-match callbacks check for
     * that null.
     */
    Post featuredItem, makePredictionItem = null;
    /**
     * One-based page counter shared by loadPage, loadNextPage and the status row's load-more and
     * retry clicks. setFilter puts it back to 1.
     */
    int page = 1;
    FutbolMatch featuredMatch = null;
    /**
     * Makes sure a locked featured match starts only one refetch at a time. bindFeaturedMatch sets
     * it before refetching and clears it when it binds a match that can be saved.
     */
    boolean featuredRequested = false;
    /**
     * lastFetchTime is when the last featured match was found, and zero means stale.
     * fetchIntervalMillis is 10 × 60 × 1000 = 600000 ms.
     */
    long lastFetchTime = 0, fetchIntervalMillis = 10 * 60 * 1000;// 10 minutes
    PredictionStats weekStats;
    /**
     * Both fields hold PredictionsTask instances. loadTask serves paged loading and loadMoreTask
     * serves the page-one merge, and a non-null loadMoreTask blocks a second merge.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadMoreTask, loadTask;
    private List<Post> items = new ArrayList<>();
    private String searchQuery;
    private boolean loadAll;
    /**
     * Candidate match list from the last featured-match search. It is kept so a save can patch one
     * entry and pass the list back into loadFeaturedMatch.
     */
    List<FutbolMatch> matches;
    /**
     * Non-null only while a featured-match search is running. bindFeaturedMatch reads it to show
     * the "fetching" message.
     */
    private FindPredictableMatchTask matchesTask = null;
    private PredictionStatsTask weekTask = null;
    /**
     * Read by ViewHolderLoading.onBind to choose which panel the status row shows. It starts in
     * the loading state.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * hasMore and loading gate the scroll listener: the next page is asked for only when more
     * pages exist and no load is running.
     */
    private boolean hasMore = false;
    private boolean loading = false;
    private int predictionType = MyPredictionsFragment.SCORER_TAB;


    /**
     * Needs the layout manager that is attached to recyclerView, because the scroll math uses its
     * child count and first visible position.
     */
    public MakePredictionsAdapter(final AbstractActivity activity, RecyclerView recyclerView, SwipeRefreshLayout swipeLayout, final LinearLayoutManager layoutManager) {

        this.activity = activity;
        this.recyclerView = recyclerView;
        this.swipeLayout = swipeLayout;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Number of rows left before the end at which the next page is requested.
            private int threshold = 5;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Checking `loading` first stops repeated scroll events from starting duplicate
                // page loads while one is running.
                if (!loading && hasMore) {
                    // Example: with 20 rows, the first visible row at 10 and 6 rows on screen, 10
                    // + 6 = 16 ≥ 20 − 5 = 15, so the next page loads.
                    if ((pastVisiblesItems + visibleItemCount) >= totalItemCount - threshold) {
                        loadNextPage();
                    }
                }
            }
        });

        // The status row is only prepared here, not added to `items`. refreshFeaturedItem inserts
        // it later, and list membership is found by indexOf on this same instance.
        featuredItem = new Post();
        featuredItem.setPlaceholder(true);
        featuredItem.setId(featuredId);

        // `items` is still empty here, so the list stays blank until setFilter fills it.
        notifyDataSetChanged();
    }

    /**
     * Redraws the status row after `state` has changed, or appends it to the end if it is not in
     * the list. The work is posted to a Handler on the calling thread's looper, so it runs after
     * the current call and stays in order with removeFeaturedItem's posts.
     */
    private void refreshFeaturedItem() {
        new Handler().post(new Runnable() {
            public void run() {
                int index = items.indexOf(featuredItem);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    items.add(featuredItem);
                    // The row was just appended, so its position is getItemCount() − 1.
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Builds a DiffUtil comparison of the current `items` against newItems. It must run before
     * `items` is replaced, because every callback reads the old list through the field.
     */
    private androidx.recyclerview.widget.DiffUtil.DiffResult calculateDiff(final List<Post> newItems) {
        return androidx.recyclerview.widget.DiffUtil.calculateDiff(new androidx.recyclerview.widget.DiffUtil.Callback() {
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                final Post oldItem = items.get(oldItemPosition);
                final Post newItem = newItems.get(newItemPosition);

                // Content counts as changed only when both rows wrap score predictions with
                // matches and either the match or the prediction reports changes. Any other pair,
                // including rows with a null source, counts as unchanged and is not redrawn.
                if (oldItem != null && newItem != null && oldItem.getSource() != null && newItem.getSource() != null) {
                    if (oldItem.getSource() instanceof ScorePredictionData && newItem.getSource() instanceof ScorePredictionData) {
                        ScorePredictionData oldPrediction = (ScorePredictionData) oldItem.getSource();
                        ScorePredictionData newPrediction = (ScorePredictionData) newItem.getSource();

                        if (oldPrediction.getMatch() != null && newPrediction.getMatch() != null) {
                            FutbolMatch oldMatch = oldPrediction.getMatch();
                            FutbolMatch newMatch = newPrediction.getMatch();
                            if (oldMatch.hasChanges(newMatch)) {
                                return false;
                            }

                            if (oldPrediction.hasChanges(newPrediction)) {
                                return false;
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows are the same item when their Post ids are equal. A prediction that moves
                // therefore animates as a move rather than a remove and insert.
                return items.get(oldItemPosition).getId().equals(newItems.get(newItemPosition).getId());
            }

            @Override
            public int getOldListSize() {
                return items.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }
        });
    }

    /**
     * Unlike cancelLoadMoreTask, this leaves the field set. loadPage overwrites it with a new task
     * right after calling this.
     */
    private void cancelLoadTask() {
        if (loadTask != null)
            loadTask.cancel(true);
    }

    private void cancelLoadMoreTask() {
        if (loadMoreTask != null) {
            // Clearing the field is what lets loadMore start again, because loadMore only begins
            // when loadMoreTask is null.
            loadMoreTask.cancel(true);
            loadMoreTask = null;
        }
    }

    /**
     * Does two independent things. It starts a featured-match search unless one is already
     * running, and on page one it fetches the current user's weekly stats unless that request is
     * already running. `matches` is an optional candidate list; loadPage passes null.
     */
    private void loadFeaturedMatch(List<FutbolMatch> matches) {

        if (matchesTask == null) {
            // Time since the last successful search, compared against fetchIntervalMillis.
            // Example: after loadPage resets lastFetchTime to 0, the elapsed value is the full
            // current clock, so uptodate is false.
            long lastMili = System.currentTimeMillis() - lastFetchTime;
            boolean uptodate = lastMili < fetchIntervalMillis;
            matchesTask = new FindPredictableMatchTask(activity, new FindPredictableMatchTask.MatchCallback() {
                @Override
                public void onMatchFound(FutbolMatch match, List<FutbolMatch> matches) {
                    try {
                        if (activity != null) {
                            // The candidate list is kept even when no match was found, so a later
                            // save can patch it.
                            MakePredictionsAdapter.this.matches = matches;
                        }

                        if (match != null) {
                            // Only a found match counts as a fresh fetch. An empty result leaves
                            // the timestamp unchanged.
                            lastFetchTime = System.currentTimeMillis();
                        }

                        // The card is updated only after setFilter has created it. When the card
                        // is null, the found match is not stored in featuredMatch.
                        if (makePredictionItem != null) {
                            featuredMatch = match;
                            makePredictionItem.setSource(match);
                            makePredictionItem.setId(makePredictionId);
                            notifyDataSetChanged();
                        }
                    } finally {
                        // Clearing this in finally lets the next loadFeaturedMatch start a search
                        // even if updating the card throws.
                        matchesTask = null;
                    }
                }
            });
            matchesTask.setForceRefresh(uptodate);
            matchesTask.setMatches(matches);
            matchesTask.execute(1);
            // Redraws now so the card sees the non-null matchesTask and shows its "fetching a
            // match" message.
            notifyDataSetChanged();
        }


        // Weekly stats are tied to the first page, so paging further does not refetch them.
        // Without a signed-in user the request is skipped and bindWeekStats hides the stats panel.
        if (page == 1 && weekTask == null) {
            if (AppPreferences.getCurrentUserFromContext(activity) != null) {
                weekTask = new PredictionStatsTask(activity, "currentWeek", AppPreferences.getCurrentUserFromContext(activity), new PredictionStatsTask.PredictionStatsListener() {
                    @Override
                    public void onLoaded(PredictionStats stats) {
                        try {
                            weekStats = stats;
                            notifyDataSetChanged();
                        } finally {
                            // Cleared in finally so a later page-one load can start a new request
                            // even if the redraw throws.
                            weekTask = null;
                        }
                    }
                });

                weekTask.start();
            }
        }
    }

    /**
     * Takes the status row out of the list if it is there. It is posted like refreshFeaturedItem
     * so the two run in the order they were called.
     */
    private void removeFeaturedItem() {
        new Handler().post(new Runnable() {
            public void run() {
                int index = items.indexOf(featuredItem);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);

                }
            }
        });
    }

    /**
     * Counts rows that are not header or status rows, and onPredictionsLoaded uses the count to
     * decide whether to show the empty state. The status row and the card are found as instances,
     * while the other two headers are looked up with throwaway Posts carrying only their id. Those
     * two lookups can match only if Post equality compares ids.
     */
    private int countRealItems() {
        int realItems = items.size();
        if (realItems > 0) {
            if (items.indexOf(featuredItem) >= 0) {
                realItems -= 1;
            }

            if (items.indexOf(makePredictionItem) >= 0) {
                realItems -= 1;
            }


            Post lastPredictions = new Post();
            lastPredictions.setId(lastPredictionsId);

            if (items.indexOf(lastPredictions) >= 0) {
                realItems -= 1;
            }

            Post gameMaster = new Post();
            gameMaster.setId(gameMasterId);

            if (items.indexOf(gameMaster) >= 0) {
                realItems -= 1;
            }
        }
        return realItems;
    }

    /**
     * Starts loading one page. It shows the loading panel in the status row, cancels any running
     * page task, and on page one also restarts the featured-match search and the weekly stats.
     */
    private void loadPage(final int page) {
        state = ListItemState.STATE_LOADING;
        refreshFeaturedItem();
        cancelLoadTask();
        if (page == 1) {
            // Zeroing the timestamp marks the featured match as stale before the new search
            // starts.
            lastFetchTime = 0;// mark the featured match as stale

            loadFeaturedMatch(null);
        }


        // The adapter is passed as the predictions callback. The cast below also makes it the
        // task's load listener, so onLoaded, onLoadFailed and onResult can end this load.
        loadTask = new PredictionsTask(activity, searchQuery, predictionType, loadAll, this);

        ((BaseTask) loadTask).setListener(this);
        loading = true;
        // Runs on the thread-pool executor, so the page load can run in parallel with the
        // featured-match and stats tasks instead of waiting behind them.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * A failed page load stops paging and switches the status row to its error panel; tapping that
     * panel retries the current page.
     */
    @Override
    public void onLoadFailed() {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        refreshFeaturedItem();

        if (swipeLayout != null) {
            // The spinner is switched off after a 100 ms delay rather than at once. The same
            // pattern follows every other load result.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * Ends the load with the empty panel and no further paging.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_EMPTY;
        refreshFeaturedItem();

        if (swipeLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Special ids are checked before the source type, so a header row never takes the
        // prediction layout. Any row that matches nothing gets -1, which onCreateViewHolder turns
        // into an EmptyHolder.
        Post item = getItem(position);

        if (featuredId.equals(item.getId())) {
            return 0;
        }
        if (lastPredictionsId.equals(item.getId())) {
            return 2;
        }
        if (makePredictionId.equals(item.getId())) {
            return 3;
        }

        if (gameMasterId.equals(item.getId())) {
            return 4;
        }

        if (item.getSource() instanceof PredictionData) {
            return 1;
        }

        return -1;
    }

    @Override
    public void onPredictionsLoaded(Pair<Boolean, List<Entity>> predictions, int newPage) {
        try {
            for (int i = 0; i < predictions.second.size(); i++) {
                Entity predData = predictions.second.get(i);
                // Only score predictions and matches are wrapped. Other entity types are dropped.
                if (predData instanceof ScorePredictionData || predData instanceof FutbolMatch) {
                    Post item = new Post(predData);
                    items.add(item);
                }
            }
            notifyDataSetChanged();

            // With more pages to come the status row is removed and further loading relies on the
            // scroll listener. Without more pages, an empty first page shows the empty panel and
            // otherwise the status row is removed.
            if (predictions.first) {
                hasMore = true;
                removeFeaturedItem();
            } else {
                hasMore = false;
                // countRealItems ignores the card and header rows, so a first page that added
                // nothing counts as empty even though the card is still shown.
                if (newPage == 1 && countRealItems() <= 0) {
                    state = ListItemState.STATE_EMPTY;
                    refreshFeaturedItem();
                } else {
                    removeFeaturedItem();
                }
            }

            if (swipeLayout != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 100L);
            }
        } finally {
            // Cleared in finally so paging can continue even if handling this page throws.
            loading = false;
        }
    }

    /**
     * Sets `loading` before loadPage does so that no scroll event in between can request the same
     * page twice.
     */
    private void loadNextPage() {
        loading = true;
        page++;
        loadPage(page);
    }

    /**
     * Stops both the paged load and the page-one merge. setFilter calls this before it resets the
     * list.
     */
    public void cancelAllLoads() {
        cancelLoadTask();
        cancelLoadMoreTask();
    }

    /**
     * Replaces the whole list and animates the difference. The diff is computed first because
     * calculateDiff reads the old contents of `items`, and updates are dispatched only after the
     * new contents are in place.
     */
    public void setItems(List<Post> items) {
        androidx.recyclerview.widget.DiffUtil.DiffResult d = calculateDiff(items);
        this.items.clear();
        this.items.addAll(items);
        d.dispatchUpdatesTo(MakePredictionsAdapter.this);
    }

    /**
     * Fetches page one again and merges it into the list, for example to pick up changes to
     * predictions already shown. `page > 0` always holds because page starts at 1 and only grows.
     * The middle test allows the merge on page one only when nothing is loading, and the null test
     * prevents overlapping merges.
     */
    public void loadMore() {
        if (page > 0 && (page > 1 || !loading) && loadMoreTask == null) {
            loadMoreTask = new PredictionsTask(activity, searchQuery, predictionType, loadAll, new PredictionsTask.PredictionsCallback() {
                @Override
                public void onPredictionsLoaded(Pair<Boolean, List<Entity>> predictions, int newPage) {
                    try {
                        // Merges into a copy so setItems can compare it with the untouched
                        // `items`.
                        List<Post> items = new ArrayList<>();
                        items.addAll(MakePredictionsAdapter.this.items);
                        Post lastPredictions = new Post();
                        lastPredictions.setId(lastPredictionsId);

                        // New rows are anchored under the last-predictions header if there is one,
                        // otherwise under the card. With neither present the merge is dropped, and
                        // finally still clears loadMoreTask.
                        int insertIndex = items.indexOf(lastPredictions);
                        if (insertIndex < 0) {
                            lastPredictions = new Post();
                            lastPredictions.setId(makePredictionId);
                            insertIndex = items.indexOf(lastPredictions);
                        }

                        if (insertIndex < 0) {
                            return;
                        }
                        if (predictions.second != null) {

                            // Each new prediction is inserted at insertIndex + 1. Example: new
                            // rows A then B arrive, and the list after the header reads B, A, so
                            // the last new entity ends up first. A prediction that is already
                            // listed is replaced in place.
                            for (Entity predData : predictions.second) {
                                if (predData instanceof ScorePredictionData) {
                                    Post itemData = new Post(predData);
                                    int found = items.indexOf(itemData);
                                    if (found < 0) {
                                        items.add(insertIndex + 1, itemData);// insert right after the header item
                                    } else {
                                        items.set(found, itemData);
                                    }
                                }
                            }
                            setItems(items);
                        }
                    } finally {
                        loadMoreTask = null;
                    }
                }

                @Override
                public void onLoadFailed() {
                    loadMoreTask = null;
                }
            });
            // Always asks for page one, whatever the paged load has reached.
            loadMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder returned by onCreateViewHolder is bound through MediaHolder.bindWithPayload
        // with no sender or room.
        Post leagueRanking = getItem(position);
        ((MediaHolder) holder).bindWithPayload(leagueRanking, position, null, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolderLoading(parent);
        }
        if (viewType == 1) {
            return new ViewHolderPredictionSmall(parent);
        }

        if (viewType == 2) {
            return new ViewHolderLastPredictions(parent);
        }

        if (viewType == 4) {
            return new ViewHolderPredictionGameMaster(parent);
        }

        if (viewType == 3) {
            return new ViewHolderMakePredictionNew(parent);
        }

        return new EmptyHolder(parent);
    }

    public Post getItem(int position) {
        return items.get(position);
    }

    /**
     * Any result reported by the page task's listener is handled like a failure: paging stops and
     * the error panel is shown. The error and message are not displayed.
     */
    @Override
    public void onResult(String error, String message) {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        refreshFeaturedItem();

        if (swipeLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * True while the status row shows its error panel.
     */
    public boolean isWarning() {
        return ListItemState.STATE_WARN.equals(state);
    }

    /**
     * Replaces the row whose Post equals a new Post carrying this entity's id, and redraws only
     * that position. If no row matches, nothing changes.
     */
    public void updateItem(Entity prediction) {
        Post post = new Post();
        post.setSource(prediction);
        post.setId(prediction.getId());
        int index = items.indexOf(post);
        if (index >= 0) {
            items.set(index, post);
            notifyItemChanged(index);
        }
    }

    /**
     * Resets and reloads the list for a new search query and time range. The order matters:
     * running loads are cancelled first so their callbacks cannot add stale rows, and the card is
     * put back before loadPage so the new rows land below it.
     */
    public void setFilter(String query, boolean allTime) {
        cancelAllLoads();
        searchQuery = query;
        loadAll = allTime;
        page = 1;//Reset
        // Rebuilds the host's options menu so it reflects the new filter.
        activity.invalidateOptionsMenu();
        items.clear();
        // The card reuses the last featured match, which may be null; in that case it shows the
        // "fetching" or "not found" message until the new search finishes.
        makePredictionItem = new Post(featuredMatch);
        makePredictionItem.setId(makePredictionId);
        items.add(makePredictionItem);
        notifyDataSetChanged();
        loadPage(page);
    }

    /**
     * Status row. One panel is visible at a time and it follows the adapter-wide `state` field
     * rather than the bound Post.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.loading) public View loading; @BindView(R.id.error) public View error; @BindView(R.id.load_more) public View load_more; @BindView(R.id.empty) public View empty;
        @BindView(R.id.empty_text)
        public TextView empty_text;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void onBind(Post status, int position, Contact sender, Room room) {
            // Every panel is hidden first, so a recycled holder never keeps the previous panel. A
            // state matching none of the branches leaves the row blank.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                // The empty text depends on whether a non-blank search query is active.
                if (searchQuery != null && searchQuery.trim().length() > 0)
                    empty_text.setText(R.string.filter_no_results);
                else
                    empty_text.setText(R.string.no_available_data);
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(state)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * Load-more moves to the next page, while the error panel retries the same page.
         */
        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.load_more) {
                page++;
                loadPage(page);
            } else if (view.getId() == R.id.error) {
                loadPage(page);
            }
        }
    }

    /**
     * Static header row; its layout needs no data, so every bind and click method is empty.
     */
    public class ViewHolderLastPredictions extends MediaHolder<Post> {


        public ViewHolderLastPredictions(ViewGroup parent) {
            super(parent, R.layout.last_predictions_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position, Contact sender, Room room) {

        }

        @Override
        protected void onItemClick(View view, Post item) {

        }
    }

    /**
     * Game-master row. It reuses the last-predictions layout, tints it with the selected team's
     * color and sets its own label.
     */
    public class ViewHolderPredictionGameMaster extends MediaHolder<Post> {
        @BindView(R.id.match_league)
        public TextView match_league;

        public ViewHolderPredictionGameMaster(ViewGroup parent) {
            super(parent, R.layout.last_predictions_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact sender, Room room) {


            // background in the selected team's color
            int bg = AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(itemView.getContext()), 0, itemView.getContext());
            // A color of 0 is treated as unset and replaced by a fixed fallback color.
            if (bg == 0)
                bg = 0xff779eb3;
            itemView.setBackgroundColor(bg);

            // Text color is chosen for contrast: white on a dark background, black on a light one.
            if (ColorUtils.isDarkColor(bg)) {
                match_league.setTextColor(Color.WHITE);
            } else {
                match_league.setTextColor(Color.BLACK);
            }

            match_league.setText("GAME MASTER");

        }

        @Override
        protected void onItemClick(View view, Post item) {
            // Opens the prediction game screen with request code 78, so the result comes back to
            // the host's onActivityResult.
            Intent intent = new Intent(activity, PredictionGameActivity.class);
            activity.startActivityForResult(intent, 78);
        }
    }

    /**
     * Row for one saved score prediction. It shows both teams, the predicted and real scores,
     * points, live progress and the notification and share controls.
     */
    public class ViewHolderPredictionSmall extends MediaHolder<Post> {
        @BindView(R.id.home_team_image) ImageView home_team_image; @BindView(R.id.away_team_image) ImageView away_team_image; @BindView(R.id.change) ImageView change; @BindView(R.id.share) ImageView share; @BindView(R.id.notification_icon) ImageView notification_icon;
        @BindView(R.id.home_team_name) TextView home_team_name; @BindView(R.id.away_team_name) TextView away_team_name; @BindView(R.id.home_prediction_score) TextView home_prediction_score; @BindView(R.id.away_prediction_score) TextView away_prediction_score; @BindView(R.id.away_match_score) TextView away_match_score; @BindView(R.id.home_match_score) TextView home_match_score; @BindView(R.id.match_date) TextView match_date; @BindView(R.id.points) TextView points; @BindView(R.id.minutes_passed) TextView minutes_passed;
        @BindView(R.id.seconds)
        FontTextReappearView seconds;
        @BindView(R.id.featured) View featured; @BindView(R.id.progress_wraper) View progress_wraper; @BindView(R.id.tournament) View tournament; @BindView(R.id.away_team_wrapper) View away_team_wrapper; @BindView(R.id.home_team_wrapper) View home_team_wrapper; @BindView(R.id.highlights) View highlights; @BindView(R.id.click_wrapper) View click_wrapper; @BindView(R.id.full_time_wraper) View full_time_wraper;
        /**
         * Bell state for the bound match. bindNotificationIcon and NotificationToggleListener
         * share it, and prepareBinding resets it so a recycled holder does not carry the previous
         * row's value.
         */
        boolean notificationOn = false;

        public ViewHolderPredictionSmall(ViewGroup parent) {
            super(parent, R.layout.my_prediction_item_small);

        }

        @Override
        protected void prepareBinding() {
            notificationOn = false;
        }

        /**
         * The bell is shown only for matches that are scheduled or in progress. A match-level
         * setting wins when present; otherwise the state comes from the user's team notifications
         * for either team, and only if the current user is enabled. With neither, the value reset
         * by prepareBinding is kept.
         */
        final void bindNotificationIcon(FutbolMatch item) {
            if (item.isScheduledForPlay() || item.isOngoing()) {

                Contact currentUser = AppPreferences.getCurrentUserFromContext(itemView.getContext());
                notification_icon.setVisibility(View.VISIBLE);
                if (item.hasExplicitMatchNotification()) {
                    notificationOn = item.getNotificationsEnabled();
                } else {
                    if (AppPreferences.isCurrentUserEnabled(itemView.getContext())) {
                        notificationOn = AppPreferences.isTeamNotificationActive(currentUser, itemView.getContext(), "" + item.getHomeTeam().getId(), "" + item.getAwayTeam().getId());
                    }
                }

                // On uses a bell tinted in the default green; off uses a slashed bell in light
                // grey.
                if (notificationOn) {
                    notification_icon.setImageResource(R.drawable.ic_v_bell_o);
                    ColorUtils.tintDrawable(notification_icon.getDrawable(), androidx.core.content.ContextCompat.getColor(activity, R.color.default_green_color));
                } else {
                    notification_icon.setImageResource(R.drawable.ic_v_bell_slash_o);
                    ColorUtils.tintDrawable(notification_icon.getDrawable(), 0xffcfcfcf);
                }

            } else {
                notification_icon.setVisibility(View.GONE);
            }
        }

        /**
         * Dark grey marks a prediction shared with everyone, light grey a private one. Every share
         * callback below calls this to refresh the tint.
         */
        final void bindShareIcon(ScorePredictionData item) {
            if (item.isSharedForAll()) {
                ColorUtils.tintDrawable(share.getDrawable(), 0xff5c5c5c);
            } else {
                ColorUtils.tintDrawable(share.getDrawable(), 0xffcfcfcf);
            }
        }

        /**
         * Shows the relative day, and adds the time when the match has one; without a date the
         * field is hidden.
         */
        private void bindMatchDate(FutbolMatch match, int color) {
            if (match.getDate() != null) {
                match_date.setVisibility(View.VISIBLE);
                String dateArg = DateText.formatRelativeDay(activity, match.getDate());
                if (match.getTime() != null) {
                    dateArg = dateArg + " " + DateText.formatTime(activity, match.getDate());
                }
                match_date.setText(dateArg);
                match_date.setTextColor(color);
            } else {
                match_date.setVisibility(View.GONE);
            }
        }

        /**
         * Toggles match notifications for one row. The icon is updated at once, and
         * MatchNotifyTask sends the change afterwards.
         */
        private class NotificationToggleListener implements View.OnClickListener {
            FutbolMatch match;

            public NotificationToggleListener(ViewHolderPredictionSmall viewHolderMatch, FutbolMatch match) {
                this.match = match;
            }

            @Override
            public void onClick(View v) {
                // With a match-level setting the match flag is flipped and copied into the holder.
                // Otherwise only the holder flag is flipped.
                if (match.hasExplicitMatchNotification()) {
                    match.setNotificationsEnabled(!match.getNotificationsEnabled());
                    notificationOn = match.getNotificationsEnabled();
                } else {
                    notificationOn = !notificationOn;
                }

                if (notificationOn) {
                    notification_icon.setImageResource(R.drawable.ic_v_bell_o);
                    ColorUtils.tintDrawable(notification_icon.getDrawable(), androidx.core.content.ContextCompat.getColor(activity, R.color.default_green_color));
                } else {
                    notification_icon.setImageResource(R.drawable.ic_v_bell_slash_o);
                    ColorUtils.tintDrawable(notification_icon.getDrawable(), 0xffcfcfcf);
                }

                // The resulting state is always written back to the match, whichever branch ran
                // above.
                match.setNotificationsEnabled(notificationOn);
                new MatchNotifyTask(activity, notificationOn, match, new NotificationToggleCallback()).start();
            }

            private class NotificationToggleCallback implements MatchNotifyTask.OnResultListener {
                @Override
                public void onResult(boolean success) {
                    // On failure the match flag is set back to the opposite of the current holder
                    // state and the bell is redrawn from the match.
                    if (!success) {
                        // only revert if activity is still available
                        if (activity != null) {
                            ToastUtil.showShortResource(activity, R.string.failed_to_change_notification_settings);

                            match.setNotificationsEnabled(!notificationOn);
                            bindNotificationIcon(match);
                        }
                    }
                }
            }
        }

        /**
         * Handles taps on the share bottom sheet built in onItemClick. It branches on the menu
         * item ids used there plus two more. Visibility changes update the row at once through
         * updateItem before the server task runs.
         */
        private class ShareMenuListener implements MenuItem.OnMenuItemClickListener {
            ScorePredictionData item;

            public ShareMenuListener(ViewHolderPredictionSmall viewHolderPredictionSmall, ScorePredictionData data) {
                item = data;
            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String shareText, url;
                ClipboardManager clipboard;
                ClipData clip;

                // Hide-from-profile: the row is marked private locally first, then ShareTask sends
                // the change.
                if (menuItem.getItemId() == -867190392) {
                    item.setSharedForAll(false);
                    updateItem(item);
                    // make this prediction private
                    ShareTask shareTask = new ShareTask(activity, item, false,
                            new PrivateVisibilityCallback());
                    shareTask.start();
                } else if (menuItem.getItemId() == 1285946607) {
                    item.setSharedForAll(true);
                    updateItem(item);
                    // make this prediction public
                    // the first time, explain what a public prediction means before changing it
                    if (AppPreferences.readUserBoolean(itemView.getContext(), "KEY_SHOW_PUBLIC_PREDICTION_SHARE", true)) {
                        ConfirmDialogFragment confirmDialogFragment =
                                ConfirmDialogFragment.newInstance(R.string.make_prediction_public, R.string.make_prediction_public_message,
                                        R.string.button_got_it);
                        confirmDialogFragment.setDismissListener(new PublicShareDismissListener(true));
                        confirmDialogFragment.showDialog(activity.getSupportFragmentManager());

                        AppPreferences.saveUserBoolean(itemView.getContext(), "KEY_SHOW_PUBLIC_PREDICTION_SHARE", false);
                    } else {
                        // make this public and don't show
                        ShareTask shareTask = new ShareTask(activity, item, true,
                                new PublicVisibilityCallback());
                        shareTask.start();
                    }
                } else if (menuItem.getItemId() == -1671473944) {
                    // shareText
                    if (item.isPublicAccess()) {
                        // no need to enable share, it's already active

                        // will share link
                        String link = "http://app.scoreshare.example/?prid={id}".replace("{id}", "" + item.getId());
                        shareText = itemView.getResources().getString(R.string.my_prediction_share_text).replace("{link}", link);
                        InviteSharer.shareText(itemView.getContext(), shareText);
                    } else {
                        PredictionPublicAccessTask.PublicAccessListener getLink =
                                new ShareLinkCallback();

                        // enable it first then get the link
                        // enable
                        PredictionPublicAccessTask enable =
                                new PredictionPublicAccessTask(activity, item, true, getLink);
                        enable.start();
                    }
                } else if (menuItem.getItemId() == -899688251) {
                    // shareLink
                    if (item.isPublicAccess()) {
                        // copy the link to the clipboard
                        url = "http://app.scoreshare.example/?prid={id}".replace("{id}", "" + item.getId());
                        // The link is used as both the clip label and the clip text.
                        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clip = ClipData.newPlainText(url, url);
                        clipboard.setPrimaryClip(clip);
                        ToastUtil.showShortResource(itemView.getContext(), R.string.copied_to_clipboard_message);
                    } else {
                        // enable it first, then copy the link
                        PredictionPublicAccessTask.PublicAccessListener getLink =
                                new CopyLinkCallback();

                        PredictionPublicAccessTask enable =
                                new PredictionPublicAccessTask(activity, item, true, getLink);
                        enable.start();
                    }
                } else if (menuItem.getItemId() == 109400031) {
                    // enable public access, then share the text
                    PredictionPublicAccessTask.PublicAccessListener getLink =
                            new ShareTextCallback();

                    PredictionPublicAccessTask enable =
                            new PredictionPublicAccessTask(activity, item, true, getLink);
                    enable.start();
                } else if (menuItem.getItemId() == -277645082) {
                    // disable public access of the link
                    PredictionPublicAccessTask.PublicAccessListener getLink =
                            new UnpublishCallback();

                    PredictionPublicAccessTask enable =
                            new PredictionPublicAccessTask(activity, item, false, getLink);
                    enable.start();
                }
                // Returning true marks every menu tap as handled, including ids that match no
                // branch.
                return true;
            }

            /**
             * Runs after public access was enabled for a copy request: an error is shown as a
             * toast, otherwise the icon is re-tinted and the link copied.
             */
            private class CopyLinkCallback implements PredictionPublicAccessTask.PublicAccessListener {
                @Override
                public void onResult(String error) {
                    if (error != null) {
                        ToastUtil.showShortText(itemView.getContext(), error);
                    } else {
                        bindShareIcon(item);

                        // copy the link to the clipboard
                        String link = "http://app.scoreshare.example/?prid={id}".replace("{id}", "" + item.getId());
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(link, link);
                        clipboard.setPrimaryClip(clip);
                        ToastUtil.showShortResource(itemView.getContext(), R.string.copied_to_clipboard_message);
                    }
                }
            }

            /**
             * Runs after public access was enabled for a send request, then shares the same text
             * as the direct send path.
             */
            private class ShareLinkCallback implements PredictionPublicAccessTask.PublicAccessListener {
                @Override
                public void onResult(String error) {
                    if (error != null) {
                        ToastUtil.showShortText(itemView.getContext(), error);
                    } else {
                        bindShareIcon(item);

                        // will share link
                        String link = "http://app.scoreshare.example/?prid={id}".replace("{id}", "" + item.getId());
                        String message =
                                itemView.getResources().getString(R.string.my_prediction_share_text).replace("{link}", link);
                        InviteSharer.shareText(itemView.getContext(), message);
                    }
                }
            }

            /**
             * Same steps as ShareLinkCallback, used by the enable-then-share menu entry.
             */
            private class ShareTextCallback implements PredictionPublicAccessTask.PublicAccessListener {
                @Override
                public void onResult(String error) {
                    if (error != null) {
                        ToastUtil.showShortText(itemView.getContext(), error);
                    } else {
                        bindShareIcon(item);

                        String link = "http://app.scoreshare.example/?prid={id}".replace("{id}", "" + item.getId());
                        String message =
                                itemView.getResources().getString(R.string.my_prediction_share_text).replace("{link}", link);
                        InviteSharer.shareText(itemView.getContext(), message);
                    }
                }
            }

            /**
             * Result of making a prediction public without the dialog: an error is toasted,
             * otherwise the icon is re-tinted.
             */
            private class PublicVisibilityCallback implements ShareTask.ShareCallback {
                @Override
                public void onShareResult(String error) {
                    if (error != null) {
                        ToastUtil.showShortText(itemView.getContext(), error);
                    } else {
                        bindShareIcon(item);
                    }
                }
            }

            /**
             * Result of making a prediction private: an error is toasted, otherwise the icon is
             * re-tinted.
             */
            private class PrivateVisibilityCallback implements ShareTask.ShareCallback {
                @Override
                public void onShareResult(String error) {
                    if (error != null) {
                        ToastUtil.showShortText(itemView.getContext(), error);
                    } else {
                        bindShareIcon(item);
                    }
                }
            }

            /**
             * Result of turning public access off: an error is toasted, otherwise the icon is
             * re-tinted.
             */
            private class UnpublishCallback implements PredictionPublicAccessTask.PublicAccessListener {
                @Override
                public void onResult(String error) {
                    if (error != null) {
                        ToastUtil.showShortText(itemView.getContext(), error);
                    } else {
                        bindShareIcon(item);
                    }
                }
            }

            /**
             * Runs the visibility change only after the confirmation dialog closes, so the server
             * call happens after the user has read the explanation.
             */
            private class PublicShareDismissListener implements ConfirmDialogFragment.DismissListener {
                final boolean isPublic;

                PublicShareDismissListener(boolean isPublic) {
                    this.isPublic = isPublic;
                }

                @Override
                public void onDismiss() {
                    ShareTask shareTask = new ShareTask(activity, item, this.isPublic,
                            new VisibilityCallback());
                    shareTask.start();
                }

                private class VisibilityCallback implements ShareTask.ShareCallback {
                    @Override
                    public void onShareResult(String error) {
                        if (error != null) {
                            ToastUtil.showShortText(itemView.getContext(), error);
                        } else {
                            bindShareIcon(item);
                        }
                    }
                }
            }
        }

        @Override
        protected void onBind(Post item, int position, Contact sender, Room room) {
            // Only type 1 rows reach this holder, so the source is cast to a score prediction
            // without a check. The match comes from that prediction.
            final ScorePredictionData scorePredictionData = (ScorePredictionData) item.getSource();
            final FutbolMatch match = scorePredictionData.getMatch();
            home_prediction_score.setText("" + scorePredictionData.getLocalScore());
            away_prediction_score.setText("" + scorePredictionData.getVisitorScore());
            if (match.isFeatured()) {
                featured.setVisibility(View.VISIBLE);
            } else {
                featured.setVisibility(View.GONE);
            }

            // Competition matches show a badge that opens the match's leaderboard page in a custom
            // tab.
            if (match.isCompetition()) {
                tournament.setVisibility(View.VISIBLE);
                final String url = "https://leaderboard.scoreleague.example/leaderboard?gameId=" + match.getId();
                tournament.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUrlInCustomTab(activity, url);
                    }
                });
            } else {
                tournament.setVisibility(View.GONE);
            }

            if (match.hasVideoHighlights()) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With more than one highlight a picker opens, and only picks carrying a
                        // key and a match highlight are played. With one highlight it plays
                        // directly.
                        if (match.getMatchVideoHighlights().getCount() > 1) {
                            ActionMenus.videoHighlightsMenu(itemView.getContext(), match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {

                                @Override
                                public void onItemClick(QuickAction action) {
                                    if (action.getKey() != null && action.getHighlight() != null) {
                                        if (action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                            AppUtils.openVideoHighlight(activity, (FutbolMatchVideoHighlight) action.getHighlight());
                                        }
                                    }
                                }
                            }).showDialog(activity.getSupportFragmentManager());
                        } else {
                            AppUtils.openVideoHighlight(activity, match.getMatchVideoHighlights().getFirstHighlight());
                        }
                    }
                };
                highlights.setVisibility(View.VISIBLE);
                highlights.setOnClickListener(listener);
            } else {
                highlights.setVisibility(View.GONE);
            }
            bindShareIcon(scorePredictionData);


            share.setOnClickListener(this);
            change.setVisibility(View.GONE);
            // Prediction colors are checked in order: wrong is red, correct outcome is blue, exact
            // score is green, anything else is grey. The first branch that matches wins.
            if (scorePredictionData.hasPredictedWrong()) {
                home_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_red_800));
                away_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_red_800));
            } else if (scorePredictionData.hasPredictedOutcome()) {
                home_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                away_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                if (scorePredictionData.getPoints() > 0) {
                    ColorUtils.tintDrawable(points.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                }
            } else if (scorePredictionData.hasPredictedScore()) {
                home_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_green_600));
                away_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_green_600));
                if (scorePredictionData.getPoints() > 0) {
                    ColorUtils.tintDrawable(points.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_green_600));
                }
            } else {
                home_prediction_score.setTextColor(0xff878787);
                away_prediction_score.setTextColor(0xff878787);
            }
            // Points are shown with a sign. Example: points of -3 show as "-3" followed by the
            // points label on a red badge, while 0 hides the badge.
            if (scorePredictionData.getPoints() > 0) {
                points.setVisibility(View.VISIBLE);
                points.setText("+" + scorePredictionData.getPoints() + " " + activity.getResources().getString(R.string.points));
            } else if (scorePredictionData.getPoints() < 0) {
                points.setVisibility(View.VISIBLE);
                points.setText("-" + Math.abs(scorePredictionData.getPoints()) + " " + activity.getResources().getString(R.string.points));
                ColorUtils.tintDrawable(points.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_red_800));
            } else {
                points.setVisibility(View.GONE);
            }


            // These status cases run after the points block and overwrite its badge. A played
            // match without a result reads "calculating", a postponed match without a result or a
            // cancelled game reads "postponed", and missing game info reads "no data", all on
            // grey.
            if (match.isPlayed() && !scorePredictionData.hasResult()) {
                points.setVisibility(View.VISIBLE);
                points.setText(R.string.calculating_results);
                ColorUtils.tintDrawable(points.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_grey_400));
            } else if ((match.isPostponed() && !scorePredictionData.hasResult()) || scorePredictionData.isGameCancelled()) {
                points.setVisibility(View.VISIBLE);
                points.setText(R.string.postponed_abbr);
                ColorUtils.tintDrawable(points.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_grey_400));
            } else if (scorePredictionData.isNoGameInfo()) {
                points.setVisibility(View.VISIBLE);
                points.setText(R.string.no_available_data);
                ColorUtils.tintDrawable(points.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_grey_400));
            }

            final FutbolTeam homeTeam = match.getHomeTeam();
            final FutbolTeam awayTeam = match.getAwayTeam();

            home_team_name.setText(homeTeam.getName());
            away_team_name.setText(awayTeam.getName());
            AppUtils.loadFutbolTeamLogo(activity, homeTeam, home_team_image, true);
            AppUtils.loadFutbolTeamLogo(activity, awayTeam, away_team_image, true);
            full_time_wraper.setVisibility(View.GONE);

            bindNotificationIcon(match);
            // A new listener is attached on every bind so the bell always toggles the match
            // currently bound.
            notification_icon.setOnClickListener(new ViewHolderPredictionSmall.NotificationToggleListener(ViewHolderPredictionSmall.this, match));

            if (match.isPlayedOrOngoing()) {
                home_match_score.setText("" + match.getHomeScoreText());
                away_match_score.setText("" + match.getAwayScoreText());

                // Half-time shows "HT" with no blinking. A running match shows the minute and
                // blinks the seconds marker.
                if (!match.isPlayed() && (match.isHalfTime() || match.isOngoing())) {
                    match_date.setVisibility(View.GONE);
                    if (match.isHalfTime()) {
                        minutes_passed.setText("HT");
                        ColorUtils.tintDrawable(progress_wraper.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                        seconds.setBlinking(false);
                    } else {
                        // The apostrophe is stripped, the value parsed and capped at 90. Example:
                        // "93'" shows 90, while "45+2'" fails to parse and the raw status "45+2'"
                        // is shown.
                        String minsPassed = match.getStatusStr().replace("'", "");
                        try {
                            int min = Integer.valueOf(minsPassed.trim());
                            if (min > 90) min = 90;
                            minutes_passed.setText("" + min);
                        } catch (Exception e) {
                            minutes_passed.setText("" + match.getStatusStr());
                        }
                        ColorUtils.tintDrawable(progress_wraper.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_green_600));
                        seconds.setBlinking(true);
                    }
                    progress_wraper.setVisibility(View.VISIBLE);
                } else if (match.isPlayed()) {
                    bindMatchDate(match, 0xffcfcfcf);
                    progress_wraper.setVisibility(View.GONE);
                    full_time_wraper.setVisibility(View.VISIBLE);
                    seconds.setBlinking(false);
                } else {
                    bindMatchDate(match, 0xff5c5c5c);
                    progress_wraper.setVisibility(View.GONE);
                    seconds.setBlinking(false);
                }
            } else {
                // The change button appears only before kick-off and only when the prediction can
                // still be saved.
                if (scorePredictionData.canSave(match)) {
                    change.setVisibility(View.VISIBLE);
                    change.setOnClickListener(this);
                }

                home_match_score.setText("");
                away_match_score.setText("");
                bindMatchDate(match, 0xff5c5c5c);
                progress_wraper.setVisibility(View.GONE);
                seconds.setBlinking(false);
            }

            click_wrapper.setOnClickListener(this);
            home_team_image.setOnClickListener(this);
            away_team_image.setOnClickListener(this);
        }

        @Override
        protected void onItemClick(View view, final Post item) {
            // Change copies this prediction's match into the card, with the prediction attached,
            // and scrolls to the top where the card sits. Any featured-match search still running
            // is cancelled first so its callback cannot replace the match. Nothing happens before
            // setFilter has created the card.
            if (view.getId() == R.id.change) {
                final ScorePredictionData scorePredictionData = (ScorePredictionData) item.getSource();
                if (makePredictionItem != null) {
                    if (matchesTask != null) {
                        matchesTask.cancel(true);
                        matchesTask = null;
                    }
                    featuredMatch = scorePredictionData.getMatch();
                    featuredMatch.setMyPrediction(scorePredictionData);
                    makePredictionItem.setSource(featuredMatch);
                    makePredictionItem.setId(makePredictionId);
                    notifyDataSetChanged();

                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            } else if (view.getId() == R.id.share) {
                final ScorePredictionData scorePredictionData = (ScorePredictionData) item.getSource();
                // The sheet is built on an empty menu and filled here. The item ids are the ones
                // ShareMenuListener branches on, and the third entry flips between hide and show
                // depending on the current sharing flag.
                com.cocosw.bottomsheet.BottomSheet bottomSheet = new com.cocosw.bottomsheet.BottomSheet.Builder(activity).sheet(R.menu.empty_menu).listener(new ViewHolderPredictionSmall.ShareMenuListener(ViewHolderPredictionSmall.this, scorePredictionData)).build();
                bottomSheet.getMenu().add(0, -1671473944, 0, itemView.getResources().getString(R.string.send_prediction));
                bottomSheet.getMenu().add(0, -899688251, 1, itemView.getResources().getString(R.string.copy_share_url));
                if (scorePredictionData.isSharedForAll()) {
                    bottomSheet.getMenu().add(0, -867190392, 2, itemView.getResources().getString(R.string.hide_in_your_profile));
                } else {
                    bottomSheet.getMenu().add(0, 1285946607, 2, itemView.getResources().getString(R.string.show_in_profile));
                }
                // The cancel entry goes into a separate group after an empty submenu.
                bottomSheet.getMenu().addSubMenu(0, -10, 3, "");
                bottomSheet.getMenu().add(-10, -1, 3, R.string.button_cancel_cap);
                bottomSheet.show();
            } else if (view.getId() == R.id.click_wrapper) {
                final ScorePredictionData scorePredictionData = (ScorePredictionData) item.getSource();
                final FutbolMatch selectedMatch = scorePredictionData.getMatch();
                if (selectedMatch == null) return;
                // The match is reloaded before its details open. The result is cached under
                // "match_" plus the id, falling back to the row's own match when the load returns
                // null, and the details screen opens with request code 61.
                MatchTask loadTask = new MatchTask(activity, selectedMatch.getId(), true, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch match) {
                        if (match != null) {
                            R360Application.putCached("match_" + selectedMatch.getId(), match);
                        } else {
                            R360Application.putCached("match_" + selectedMatch.getId(), selectedMatch);
                        }
                        Intent intent = new Intent(activity, MatchDetailsActivity.class);
                        intent.putExtra("getNew", true);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", selectedMatch.getId());
                        activity.startActivityForResult(intent, 61);
                    }
                });
                loadTask.setSilent(false);
                loadTask.start();
            } else if (view.getId() == R.id.home_team_image) {
                FutbolMatch selectedMatch = ((ScorePredictionData) item.getSource()).getMatch();
                if (selectedMatch == null || selectedMatch.getHomeTeam() == null) return;
                Entity team = selectedMatch.getHomeTeam();
                // Loads the full home team before opening its details. The core team, or a new
                // one, is linked to the loaded team; when the core team has an id a second load
                // fetches it. The result is cached under "team_" plus its available id and opened
                // with request code 59.
                TeamLoadTask loadTask = new TeamLoadTask(activity, team.getId(), new TeamLoadTask.TeamCallback() {
                    @Override
                    public void onTeamLoaded(final FutbolTeam team) {
                        if (team != null) {
                            FutbolBaseTeam fullTeam = team.getCoreTeam();
                            if (fullTeam == null) {
                                fullTeam = new FutbolBaseTeam();
                            }
                            fullTeam.setFutbolTeam(team);
                            fullTeam.setExternalId(team.getId());
                            if (fullTeam.getId() != null) {
                                new TeamLoadTask2(activity, true, fullTeam.getId(), new TeamLoadTask2.TeamCallback() {
                                    @Override
                                    public void onTeamLoaded(FutbolBaseTeam baseTeam) {
                                        baseTeam.setFutbolTeam(team);
                                        baseTeam.setExternalId(team.getId());
                                        R360Application.putCached("team_" + baseTeam.getAvailebleId(), baseTeam);

                                        Intent intent = new Intent(activity, TeamDetailsActivity.class);
                                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", baseTeam.getAvailebleId());
                                        activity.startActivityForResult(intent, 59);
                                    }
                                }).start();
                            } else {
                                R360Application.putCached("team_" + fullTeam.getAvailebleId(), fullTeam);
                                Intent intent = new Intent(activity, TeamDetailsActivity.class);
                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", fullTeam.getAvailebleId());
                                activity.startActivityForResult(intent, 59);
                            }

                        }
                    }
                });
                loadTask.setQuiet(false);
                loadTask.start();
            } else if (view.getId() == R.id.away_team_image) {
                FutbolMatch selectedMatch = ((ScorePredictionData) item.getSource()).getMatch();
                if (selectedMatch == null || selectedMatch.getAwayTeam() == null) return;
                Entity team = selectedMatch.getAwayTeam();
                // Same steps as the home-team branch, for the away team.
                TeamLoadTask loadTask = new TeamLoadTask(activity, team.getId(), new TeamLoadTask.TeamCallback() {
                    @Override
                    public void onTeamLoaded(final FutbolTeam team) {
                        if (team != null) {
                            FutbolBaseTeam fullTeam = team.getCoreTeam();
                            if (fullTeam == null) {
                                fullTeam = new FutbolBaseTeam();
                            }
                            fullTeam.setFutbolTeam(team);
                            fullTeam.setExternalId(team.getId());
                            if (fullTeam.getId() != null) {
                                new TeamLoadTask2(activity, true, fullTeam.getId(), new TeamLoadTask2.TeamCallback() {
                                    @Override
                                    public void onTeamLoaded(FutbolBaseTeam baseTeam) {
                                        baseTeam.setFutbolTeam(team);
                                        baseTeam.setExternalId(team.getId());
                                        R360Application.putCached("team_" + baseTeam.getAvailebleId(), baseTeam);

                                        Intent intent = new Intent(activity, TeamDetailsActivity.class);
                                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", baseTeam.getAvailebleId());
                                        activity.startActivityForResult(intent, 59);
                                    }
                                }).start();
                            } else {
                                R360Application.putCached("team_" + fullTeam.getAvailebleId(), fullTeam);
                                Intent intent = new Intent(activity, TeamDetailsActivity.class);
                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", fullTeam.getAvailebleId());
                                activity.startActivityForResult(intent, 59);
                            }

                        }
                    }
                });
                loadTask.setQuiet(false);
                loadTask.start();
            }
        }
    }

    /**
     * Prediction card at the top of the list. It shows the featured match with home and away score
     * fields and a save button, plus this week's prediction stats.
     */
    public class ViewHolderMakePredictionNew extends MediaHolder<Post> {
        @BindView(R.id.featured_match_message) TextView featured_match_message; @BindView(R.id.view_all_todays_matches) TextView view_all_todays_matches; @BindView(R.id.text) TextView text; @BindView(R.id.desc) TextView desc; @BindView(R.id.total_predicted) TextView total_predicted; @BindView(R.id.info) TextView info; @BindView(R.id.total_predicted_text) TextView total_predicted_text; @BindView(R.id.outcome_percent) TextView outcome_percent; @BindView(R.id.outcome_percent_text) TextView outcome_percent_text; @BindView(R.id.score_percent) TextView score_percent; @BindView(R.id.score_percent_text) TextView score_percent_text;

        @BindView(R.id.progress_message)
        FontTextLoadingView progress_message;
        @BindView(R.id.bg_color) View bg_color; @BindView(R.id.desc_wrapper) View desc_wrapper; @BindView(R.id.match_is_tomorrow) View match_is_tomorrow;
        @BindView(R.id.home_team_image) ImageView home_team_image; @BindView(R.id.away_team_image) ImageView away_team_image;
        @BindView(R.id.save)
        Button save;
        @BindView(R.id.title) TextView title; @BindView(R.id.home_team_name) TextView home_team_name; @BindView(R.id.away_team_name) TextView away_team_name; @BindView(R.id.league_name) TextView league_name; @BindView(R.id.match_date) TextView match_date;
        @BindView(R.id.join_predict_tournament) View join_predict_tournament; @BindView(R.id.tournamet_wrapper) View tournamet_wrapper; @BindView(R.id.match_prediction_stats) View match_prediction_stats;

        @BindView(R.id.score_home) EditText score_home; @BindView(R.id.score_away) EditText score_away;
        /**
         * Watchers are created once per holder and reused. Each bind removes them before resetting
         * the fields and adds them back only in the editable states.
         */
        TextWatcher scoreHomeWatcher = null;
        TextWatcher scoreAwayWatcher = null;

        public ViewHolderMakePredictionNew(ViewGroup parent) {
            super(parent, R.layout.make_prediction_item_new);
        }

        /**
         * Chooses one of three card states. A saved prediction shows its scores and can be changed
         * only while it is still editable, an unsaved prediction that can be saved starts with an
         * empty form, and anything else is locked.
         */
        private void bindFeaturedMatch(final Post item) {
            itemView.setOnClickListener(this);
            // The team's dominant color styles the save button, with 0 replaced by a fixed
            // fallback and the text set to white or black for contrast.
            int bgTeam = AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(itemView.getContext()), itemView.getContext());
            if (bgTeam == 0)
                bgTeam = 0xff779eb3;
            save.setBackground(AppUtils.getTeamNoStrokeDrawable(itemView.getContext(), bgTeam));
            if (ColorUtils.isDarkColor(bgTeam)) {
                save.setTextColor(Color.WHITE);
            } else {
                save.setTextColor(Color.BLACK);
            }

            tournamet_wrapper.setVisibility(View.GONE);
            match_is_tomorrow.setVisibility(View.GONE);

            title.setText(Html.fromHtml(itemView.getResources().getString(R.string.predict_the_score_of_today_s_featured_match_and_win_points_tfc)));
            title.setOnClickListener(this);

            // Taken before any other work so the message at the end matches whether a search was
            // running when this bind started.
            boolean fetchingMatch = matchesTask != null;
            FutbolMatch match = null;
            if (item.getSource() != null && item.getSource() instanceof FutbolMatch) {
                match = (FutbolMatch) item.getSource();
            }

            if (match == null) {
                bg_color.setVisibility(View.GONE);
            } else {
                if (match.isCompetition()) {
                    tournamet_wrapper.setVisibility(View.VISIBLE);
                    final String url = "https://leaderboard.scoreleague.example/leaderboard?gameId=" + match.getId();
                    tournamet_wrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openUrlInCustomTab(activity, url);
                        }
                    });
                } else {
                    tournamet_wrapper.setVisibility(View.GONE);
                }

                bg_color.setVisibility(View.VISIBLE);
                final FutbolTeam homeTeam = match.getHomeTeam();
                final FutbolTeam awayTeam = match.getAwayTeam();


                if (match.getLeague() != null) {
                    league_name.setText(match.getLeague().getName() + " " + match.getLeague().getCountry());
                    league_name.setVisibility(View.VISIBLE);
                } else {
                    league_name.setVisibility(View.GONE);
                }

                if (match.getDate() != null) {
                    match_date.setVisibility(View.VISIBLE);
                    String dateArg = DateText.formatRelativeDay(activity, match.getDate());
                    if (match.getTime() != null) {
                        dateArg = dateArg + " " + DateText.formatTime(activity, match.getDate());
                    }
                    match_date.setText(dateArg);

                    if (FormatUtils.isTomorrow(match.getDate())) {
                        match_is_tomorrow.setVisibility(View.VISIBLE);
                    } else {
                        match_is_tomorrow.setVisibility(View.GONE);
                    }
                } else {
                    match_date.setVisibility(View.GONE);
                }

                home_team_name.setText(homeTeam.getName());
                away_team_name.setText(awayTeam.getName());
                AppUtils.loadFutbolTeamLogo(activity, homeTeam, home_team_image, true);
                AppUtils.loadFutbolTeamLogo(activity, awayTeam, away_team_image, true);

                // With no prediction yet, a placeholder of -1 to -1 tied to this match is used
                // only to ask whether saving and editing are allowed.
                ScorePredictionData myPrediction = match.getMyPrediction();
                if (myPrediction == null) {
                    myPrediction = new ScorePredictionData(-1, -1);
                    myPrediction.setMatch(match);
                }

                final boolean canSave = myPrediction.canSave(match);
                final boolean canEdit = myPrediction.canEdit(match);

                // The watchers are detached before the fields are cleared, so the reset does not
                // run them and toggle the button or move focus.
                if (scoreHomeWatcher != null) score_home.removeTextChangedListener(scoreHomeWatcher);
                if (scoreAwayWatcher != null) score_away.removeTextChangedListener(scoreAwayWatcher);

                score_home.setText("");
                score_away.setText("");

                if (myPrediction.isSaved()) {
                    save.setText(R.string.button_saved);
                    save.setEnabled(false);
                    score_home.setEnabled(false);
                    score_away.setEnabled(false);

                    score_home.setText("" + myPrediction.getLocalScore());
                    score_away.setText("" + myPrediction.getVisitorScore());

                    if (canEdit) {
                        save.setText(R.string.button_change);
                        save.setEnabled(true);
                        score_home.setEnabled(true);
                        score_away.setEnabled(true);

                        if (scoreHomeWatcher == null) {
                            scoreHomeWatcher = new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Save is enabled only when both fields have text. Typing a
                                    // home score moves focus to the away field.
                                    if (!canEdit) return;

                                    if (score_home.getText().toString().trim().length() > 0) {
                                        if (score_away.getText().toString().trim().length() > 0) {
                                            save.setEnabled(true);
                                        } else {
                                            save.setEnabled(false);

                                        }
                                        score_away.requestFocus();
                                    } else {
                                        save.setEnabled(false);
                                    }
                                }
                            };
                        }

                        if (scoreAwayWatcher == null) {
                            scoreAwayWatcher = new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                    if (!canEdit) return;


                                    // Filling the away field first while the home field is empty
                                    // disables save and sends focus back to the home field.
                                    if (score_away.getText().toString().trim().length() > 0) {
                                        if (score_home.getText().toString().trim().length() > 0) {
                                            save.setEnabled(true);
                                        } else {
                                            save.setEnabled(false);
                                            score_home.requestFocus();
                                        }
                                    } else {
                                        save.setEnabled(false);
                                    }
                                }
                            };
                        }

                        score_home.addTextChangedListener(scoreHomeWatcher);
                        score_away.addTextChangedListener(scoreAwayWatcher);
                    }
                } else if (canSave) {
                    // A savable match ends any pending refetch guard, so a later locked match can
                    // trigger a new search.
                    featuredRequested = false;

                    save.setText(R.string.button_save);
                    // Save starts disabled and the watchers enable it once both scores are
                    // entered.
                    save.setEnabled(false);
                    score_home.setEnabled(true);
                    score_away.setEnabled(true);

                    if (scoreHomeWatcher == null) {
                        scoreHomeWatcher = new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (!canSave) return;

                                if (score_home.getText().toString().trim().length() > 0) {
                                    if (score_away.getText().toString().trim().length() > 0) {
                                        save.setEnabled(true);
                                    } else {
                                        save.setEnabled(false);

                                    }
                                    score_away.requestFocus();
                                } else {
                                    save.setEnabled(false);
                                }
                            }
                        };
                    }

                    if (scoreAwayWatcher == null) {
                        scoreAwayWatcher = new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                                if (!canSave) return;


                                if (score_away.getText().toString().trim().length() > 0) {
                                    if (score_home.getText().toString().trim().length() > 0) {
                                        save.setEnabled(true);
                                    } else {
                                        save.setEnabled(false);
                                        score_home.requestFocus();
                                    }
                                } else {
                                    save.setEnabled(false);
                                }
                            }
                        };
                    }

                    score_home.addTextChangedListener(scoreHomeWatcher);
                    score_away.addTextChangedListener(scoreAwayWatcher);
                } else {
                    save.setText(R.string.locked);
                    save.setEnabled(false);
                    score_home.setEnabled(false);
                    score_away.setEnabled(false);


                    // A locked match triggers one new featured-match search. It is posted rather
                    // than run during binding, and the flag stops repeated binds from queueing
                    // more searches.
                    if (!featuredRequested) {
                        new Handler().post(new Runnable() {
                            public void run() {

                                featuredRequested = true;
                                loadFeaturedMatch(null);
                            }
                        });
                    }
                }
            }
            save.setOnClickListener(this);

            // A running search shows the animated "fetching" text. With no match and no search the
            // static "not found" text appears; otherwise the featured-match message is shown.
            if (fetchingMatch) {
                featured_match_message.setVisibility(View.GONE);
                progress_message.setVisibility(View.VISIBLE);
                progress_message.setTextWithLoading(itemView.getResources().getString(R.string.fetching_a_match_for_you), true);
            } else {
                if (match == null) {
                    featured_match_message.setVisibility(View.GONE);
                    progress_message.setVisibility(View.VISIBLE);// Show message
                    progress_message.setTextWithLoading(itemView.getResources().getString(R.string.featured_match_not_found), false);
                } else {
                    featured_match_message.setVisibility(View.VISIBLE);// Show featured_match_message
                    progress_message.setVisibility(View.GONE);// Hide message
                }
            }

            String url = "http://leaderboard.scoreleague.example/predictions_learnmore.html";
            AppUtils.setTitleText(activity, url);

        }

        /**
         * The stats panel appears only after the weekly stats request has returned. The week
         * number comes from the local calendar and fills the {week} slot; the totals and
         * percentages come straight from the stats.
         */
        private void bindWeekStats() {
            if (weekStats == null) {
                match_prediction_stats.setVisibility(View.GONE);
            } else {
                match_prediction_stats.setVisibility(View.VISIBLE);
                desc_wrapper.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);
                info.setVisibility(View.VISIBLE);


                Calendar currentC = DateText.getLocalCalendar();
                text.setText(itemView.getResources().getString(R.string.week_col).replace("{week}", currentC.get(Calendar.WEEK_OF_YEAR) + ""));
                text.setVisibility(View.VISIBLE);
                total_predicted.setText(weekStats.getTotalPredictions() + "");
                outcome_percent.setText(weekStats.getOutcomePercent() + "%");
                score_percent.setText(weekStats.getScorePercent() + "%");
            }
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(final Post item, int position, Contact sender, Room room) {
            // Clicks on the title and on the whole card are set inside bindFeaturedMatch, and the
            // two link views are set here.
            bindFeaturedMatch(item);
            bindWeekStats();

            join_predict_tournament.setOnClickListener(this);
            view_all_todays_matches.setOnClickListener(this);
            view_all_todays_matches.setText(Html.fromHtml(itemView.getResources().getString(R.string.view_all_todays_matches)));
        }

        @Override
        protected void onItemClick(View view, final Post item) {
            if (view.getId() == R.id.join_predict_tournament) {

                // Both shortcuts work only when the host is a ShareActivity; otherwise the tap
                // does nothing.
                if (activity != null && activity instanceof ShareActivity) {
                    ((ShareActivity) activity).showAdThenTournaments();
                }
            } else if (view.getId() == R.id.view_all_todays_matches) {
                if (activity instanceof ShareActivity) ((ShareActivity) activity).openLiveScoresTab();
            } else {
                FutbolMatch match = null;
                if (item.getSource() != null && item.getSource() instanceof FutbolMatch) {
                    match = (FutbolMatch) item.getSource();
                }
                // Without a match, the title opens the learn-more page and any other tap on the
                // card restarts the featured-match search.
                if (match == null) {
                    if (view.getId() == R.id.subtitle || view.getId() == R.id.title) {
                        String url = "http://leaderboard.scoreleague.example/predictions_learnmore.html";
                        AppUtils.openUrlInCustomTab(activity, url);
                    } else {
                        loadFeaturedMatch(null);
                    }
                } else {
                    if (view.getId() == R.id.subtitle || view.getId() == R.id.title) {
                        String url = "http://leaderboard.scoreleague.example/predictions_learnmore.html";
                        AppUtils.openUrlInCustomTab(activity, url);
                    } else if (view.getId() == itemView.getId()) {
                        final FutbolMatch selectedMatch = match;
                        // Tapping the card reloads the match, caching it or the shown match as a
                        // fallback, and opens its details at tab index 3 with request code 61.
                        MatchTask loadTask = new MatchTask(activity, match.getId(), false, new MatchTask.MatchCallback() {
                            @Override
                            public void onMatchLoaded(FutbolMatch match) {
                                if (match != null) {
                                    R360Application.putCached("match_" + match.getId(), match);
                                } else {
                                    match = selectedMatch;
                                    R360Application.putCached("match_" + selectedMatch.getId(), selectedMatch);
                                }
                                Intent intent = new Intent(activity, MatchDetailsActivity.class);
                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
                                intent.putExtra("currentItem", 3);
                                activity.startActivityForResult(intent, 61);
                            }
                        });
                        loadTask.setSilent(false);
                        loadTask.start();
                    } else if (view.getId() == R.id.save) {
                        // The prediction comes from featuredMatch rather than from the card's own
                        // item, and is rebuilt with -1 scores when the match has none yet.
                        ScorePredictionData prediction = featuredMatch.getMyPrediction();
                        if (prediction == null) {
                            prediction = new ScorePredictionData(-1, -1);
                        }
                        prediction.setMatch(match);

                        String h = score_home.getText().toString();
                        int homeScore;
                        try {
                            // Each field is trimmed and parsed. Example: " 2 " becomes 2, while an
                            // empty or non-numeric field throws, shows the check-your-scores toast
                            // and cancels the save.
                            h = h.trim();
                            homeScore = Integer.valueOf(h);
                        } catch (NumberFormatException e) {
                            ToastUtil.showShortResource(activity, R.string.please_check_your_scores);
                            return;
                        }

                        String v = score_away.getText().toString();
                        int visitorScore;
                        try {
                            v = v.trim();
                            visitorScore = Integer.valueOf(v);
                        } catch (NumberFormatException e) {
                            ToastUtil.showShortResource(activity, R.string.please_check_your_scores);
                            return;
                        }

                        prediction.setLocalScore(homeScore);
                        prediction.setVisitorScore(visitorScore);
                        new PredictionSaveTask(activity, prediction, new PredictionSaveTask.SaveCallback() {
                            @Override
                            public void onSaved(PredictionData prediction, String error) {
                                // A returned prediction with a match counts as success: the
                                // confirmation dialog closes itself after 1000 ms and the card is
                                // cleared and redrawn empty at once.
                                if (prediction != null && prediction.getMatch() != null) {
                                    List<FutbolMatch> updatedMatches = null;
                                    if (activity != null) {
                                        activity.showPositiveDialog(itemView.getResources().getString(R.string.score_prediction_saved), "", null);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.dismissCurrentDialog();
                                            }
                                        }, 1000);
                                    }

                                    featuredMatch = null;
                                    item.setSource(null);
                                    item.setId(makePredictionId);
                                    bindFeaturedMatch(item);
                                    // The saved match replaces its copy in the cached candidate
                                    // list, so the next search sees it as predicted. When it is
                                    // not found, null is passed and the search gets no candidate
                                    // list.
                                    List<FutbolMatch> matches1 = matches;
                                    if (matches1 != null && prediction.getMatch() != null) {
                                        FutbolMatch loopMatch = prediction.getMatch();
                                        int index = matches1.indexOf(loopMatch);
                                        if (index >= 0) {
                                            matches1.set(index, loopMatch);
                                            updatedMatches = matches1;
                                        }
                                    }
                                    loadFeaturedMatch(updatedMatches);

                                    if (prediction instanceof ScorePredictionData) {
                                        ScorePredictionData predictionData = (ScorePredictionData) prediction;
                                        // The list row is updated only for a saved prediction with
                                        // a positive id.
                                        if (predictionData.getId() != null && predictionData.getId() > 0) {
                                            updateItem(predictionData);
                                        }
                                    }
                                } else {
                                    // On failure the server error is shown when there is one,
                                    // otherwise a generic failure message.
                                    if (activity != null) {
                                        if (error != null) {
                                            activity.showMessageDialogSimple(error, "", 0);
                                        } else {
                                            activity.showMessageDialogSimple(itemView.getResources().getString(R.string.failed_to_save_prediction), "", 0);
                                        }
                                    }
                                }
                            }
                        }).start();

                        // The keyboard is hidden as soon as the save starts, without waiting for
                        // its result.
                        activity.hideKeyboard(activity.getCurrentFocus());
                    }
                }
            }
        }
    }
}
