/*
 * Feeds a RecyclerView with the day's football matches grouped under header rows, with paging,
 * cache replay and in-place refresh of the rows on screen. applyFilter sets the date range, filter
 * and scope, then either replays a cached result or calls startLoad, whose MatchesTask calls back
 * into applyResult to rebuild the grouped rows. The scroll listener calls loadNextPage near the
 * end of the list while hasMore is set and no load is running. prefetchNextItems re-requests the
 * matches around the visible rows, and mergeUpdatedMatches writes changes into both the rows and
 * the two cached results. One placeholder row, driven by loadState, shows loading, empty or error
 * and also carries out its own removal.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.WorldNewsActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.MatchNotifyTask;
import cy.axiasoft.android.football.pandahaus.tasks2.FeatureGameTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchesTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.DateRangeItem;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.SelectableItem;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts both as the task's MatchesCallback and as its BaseTask listener, so page results arrive
 * through the four-argument onLoaded and failures or messages through onLoadFailed, onLoaded() and
 * onResult.
 */
public class LiveScoresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, MatchesTask.MatchesCallback {

    /**
     * Views and the activity are held weakly so the adapter does not keep them alive; only
     * refreshLayoutRef, and activityRef in one callback, are checked for null before use.
     */
    final WeakReference<SwipeRefreshLayout> refreshLayoutRef;
    final WeakReference<LinearLayoutManager> layoutManagerRef;
    /**
     * Every row in display order: match Posts, CountItem group headers, separator Posts and the
     * single placeholder. A match can occupy two rows, one under the your-teams header and one
     * under its own group.
     */
    private final List<Post> items = new ArrayList<>();
    final WeakReference<RecyclerView> recyclerViewRef;
    Long loadingId = -300L;
    /**
     * Shared placeholder row carrying loadingId; showLoadingItem adds it and ViewHolderLoading
     * removes it when loadState is STATE_REMOVE.
     */
    Post loadingItem;
    WeakReference<AbstractActivity> activityRef;
    /**
     * matchesTask loads pages and is the only task cancelMainTask cancels; prefetchTask is
     * non-null only while a prefetch runs; dateRangeTask stays non-null from its creation in
     * startLoad until one of its callbacks clears it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolMatch>>> matchesTask, prefetchTask, dateRangeTask;
    /**
     * page is the last page requested; cachedPage and cachedPageOther record the last page merged
     * into cachedFirstResult and cachedSecondResult, so a cache replay in applyFilter resumes
     * paging from there.
     */
    int page = 1, cachedPageOther = 1, cachedPage = 1;
    Contact settings = null;
    /**
     * Passed to setFeatured on every MatchesTask this adapter creates.
     */
    boolean useCache = false;
    /**
     * Selects the cache slot: true uses cachedFirstResult and cachedPage, false uses
     * cachedSecondResult and cachedPageOther.
     */
    boolean isScoped = false;
    DateRangeItem dateRange = null;
    /**
     * Passed into the DateRangeItem built in applyFilter.
     */
    int maxMatches = 200;
    /**
     * True from a drag until the list is idle again; prefetchNextItems does nothing meanwhile.
     */
    boolean isScrolling = false;
    private String filterQuery;
    /**
     * Accumulated pages per scope: first holds the latest more-pages flag, second every match
     * merged so far. mergeUpdatedMatches edits these lists in place, and applyFilter can replay
     * them without a network call.
     */
    private Pair<Boolean, List<FutbolMatch>> cachedFirstResult = null, cachedSecondResult = null;
    /**
     * Decides what the placeholder shows each time ViewHolderLoading binds it; STATE_REMOVE makes
     * that bind remove the row.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * hasMore and isLoading together gate automatic paging in onScrolled: a page is requested only
     * while more pages exist and none is in flight.
     */
    private boolean hasMore = false;
    private boolean isLoading = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Number of rows left below the visible ones at which the next page is requested.
        private int preloadThreshold = 5;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            boolean isScrollIdle = (newState == RecyclerView.SCROLL_STATE_IDLE);
            boolean isScrollDragged = (newState == RecyclerView.SCROLL_STATE_DRAGGING);
            // A fling after release reports settling, which matches neither branch, so isScrolling
            // stays true until the list is idle.
            if (isScrollDragged) {
                isScrolling = true;
                onScrollDragging();
            }
            if (isScrollIdle) {
                isScrolling = false;
                onScrollIdle();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManagerRef.get().getChildCount();
            int totalItemCount = getItemCount();
            int firstVisibleItem = layoutManagerRef.get().findFirstVisibleItemPosition();


            if (!isLoading && hasMore) {
                // getItemCount includes headers and the placeholder. Example: 10 visible children
                // starting at position 31 with 46 rows gives 41 >= 41, so the next page loads;
                // starting at 30 gives 40 and nothing happens.
                if ((visibleItemCount + firstVisibleItem) >= (totalItemCount - preloadThreshold)) {
                    loadNextPage();
                }
            }
        }
    };

    /**
     * The scroll listener is registered at once, so listView must be non-null. The placeholder is
     * only prepared here and enters the list through showLoadingItem; nothing loads until
     * applyFilter is called.
     */
    public LiveScoresAdapter(AbstractActivity act, RecyclerView listView, LinearLayoutManager llm, SwipeRefreshLayout refreshLayout) {
        this.activityRef = new WeakReference<>(act);
        this.recyclerViewRef = new WeakReference<>(listView);
        this.refreshLayoutRef = new WeakReference<>(refreshLayout);
        this.layoutManagerRef = new WeakReference<>(llm);
        recyclerViewRef.get().addOnScrollListener(scrollListener);
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingId);
        settings = AppPreferences.getCurrentUserFromContext(act);
        notifyDataSetChanged();
    }

    /**
     * Makes sure the placeholder is in the list and redrawn with the current loadState: an
     * existing one is rebound, otherwise it is appended as the last row. The work is posted to a
     * Handler on the calling thread's looper, so it runs only after the caller's current message
     * has finished.
     */
    private void showLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int savedIndex = items.indexOf(loadingItem);
                if (savedIndex >= 0) {
                    notifyItemChanged(savedIndex);
                } else {
                    items.add(loadingItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Only the paging task is cancelled; a running prefetch or whole-day task keeps going.
     */
    private void cancelMainTask() {
        if (matchesTask != null) {
            matchesTask.cancel(true);
        }
    }

    /**
     * Applies refreshed matches in allMatches to rows and caches. A row is replaced only when its
     * stored match reports hasChanges against the new one, and the replacement keeps the old row's
     * parent header. When filteredMatches is given, rows whose match is in filteredMatches but
     * missing from allMatches are removed, together with headers whose count drops to zero. Null
     * or empty allMatches changes nothing.
     */
    private void mergeUpdatedMatches(List<FutbolMatch> allMatches, List<FutbolMatch> filteredMatches) {
        if (allMatches != null && allMatches.size() > 0) {
            List<Post> mergedRemovals = new ArrayList<>();
            List<CountItem> mergedRemovalsCaptions = new ArrayList<>();
            for (FutbolMatch m : allMatches) {
                Post mhposted = new Post(m);
                // The lookup relies on Post equality matching the row that wraps the same match.
                int ind = items.indexOf(mhposted);

                if (ind >= 0) {
                    Post savedEntity = items.get(ind);
                    if (((FutbolMatch) savedEntity.getSource()).hasChanges(m)) {
                        mhposted.setParent(savedEntity.getParent());
                        items.set(ind, mhposted);
                        notifyItemChanged(ind);
                    }
                }

                // A match can sit in two rows, under your teams and under its own group, so the
                // last occurrence is checked too; with a single row both lookups hit the same row,
                // which by now holds m itself.
                ind = items.lastIndexOf(mhposted);
                if (ind >= 0) {
                    Post savedEntity = items.get(ind);
                    if (((FutbolMatch) savedEntity.getSource()).hasChanges(m)) {
                        // Each occurrence gets its own row object, so each keeps its own header.
                        mhposted = new Post(m);
                        mhposted.setParent(savedEntity.getParent());
                        items.set(ind, mhposted);
                        notifyItemChanged(ind);
                    }
                }

                // The cached lists are updated as well, so a later cache replay shows the
                // refreshed match; positions come from FutbolMatch equality.
                if (cachedFirstResult != null) {
                    ind = cachedFirstResult.second.indexOf(m);
                    if (ind >= 0) {
                        cachedFirstResult.second.set(ind, m);
                    }
                }

                if (cachedSecondResult != null) {
                    ind = cachedSecondResult.second.indexOf(m);
                    if (ind >= 0) {
                        cachedSecondResult.second.set(ind, m);
                    }
                }
            }

            // Without filteredMatches no row is treated as removed.
            if (filteredMatches == null) {
                return;
            }
            // Example: with filteredMatches A, B, C and allMatches A, C, every row holding B is
            // collected, including its second copy under your teams.
            for (Post p : items) {
                if (p.getSource() != null && p.getSource() instanceof FutbolMatch) {
                    if (filteredMatches.contains(p.getSource())) {
                        if (allMatches.indexOf((FutbolMatch) p.getSource()) < 0) {
                            mergedRemovals.add(p);
                        }
                    }
                }
            }


            if (mergedRemovals.size() > 0) {
                List<FutbolMatch> removedMatches = new ArrayList<>();
                for (Post p : mergedRemovals) {
                    removedMatches.add((FutbolMatch) p.getSource());
                    // The header is the row's parent when that is a CountItem; otherwise it is
                    // rebuilt with toAdapterItem and matched in items by equality. Each removed
                    // row lowers its own header's count by one.
                    CountItem captionCountItem = p.getParent() instanceof CountItem ? (CountItem) p.getParent() : p.toAdapterItem(activityRef.get());
                    if (captionCountItem != null) {
                        int caption = items.indexOf(captionCountItem);
                        if (caption >= 0) {
                            CountItem caprionPosted = (CountItem) items.get(caption);
                            caprionPosted.decreaseCount(1);
                            // A header left without children is removed along with its rows.
                            if (!caprionPosted.hasCount()) {
                                mergedRemovalsCaptions.add(caprionPosted);
                            }
                        }
                    }
                }
                // Rows are removed by equality, and notifyDataSetChanged covers positions that
                // need not be contiguous; the caches then drop the same matches.
                mergedRemovals.addAll(mergedRemovalsCaptions);
                items.removeAll(mergedRemovals);
                notifyDataSetChanged();
                if (cachedFirstResult != null) {
                    cachedFirstResult.second.removeAll(removedMatches);
                }
                if (cachedSecondResult != null) {
                    cachedSecondResult.second.removeAll(removedMatches);
                }
            }
        }

    }

    /**
     * Number of rows other than the placeholder, headers and separators included. Example: 12 rows
     * including the placeholder gives 11; an empty list gives 0.
     */
    private int getContentCount() {
        int count = items.size();
        if (count <= 0) {
            return 0;
        }
        int posInLoading = items.indexOf(loadingItem);
        if (posInLoading < 0) {
            return count;
        }
        return count - 1;
    }

    /**
     * isLoading is set before the task starts so further onScrolled events inside the threshold do
     * not request the same page again; page is incremented first, so after page 1 this requests
     * page 2.
     */
    private void loadNextPage() {
        isLoading = true;
        startLoad(++page);
    }

    /**
     * Replaces every row equal to a Post of m with a new Post of m, keeping each row's parent
     * header, then notifies those positions. The notification toggle uses it to redraw both copies
     * of a match.
     */
    final void refreshMatchItem(FutbolMatch m) {
        List<Integer> matchedItems = new ArrayList<>();
        synchronized (items) {
            for (int t = 0; t < items.size(); t++) {
                Post mhposted = new Post(m);
                if (items.get(t).equals(mhposted)) {
                    mhposted.setParent(items.get(t).getParent());
                    items.set(t, mhposted);
                    matchedItems.add(t);
                }
            }
        }
        // Change notifications are sent only after leaving the synchronized block.
        for (Integer pos : matchedItems) {
            notifyItemChanged(pos);
        }
    }

    /**
     * Only marks the placeholder for removal and rebinds it; ViewHolderLoading.onBind does the
     * actual removal when it sees STATE_REMOVE. If the placeholder is not in the list, only
     * loadState changes.
     */
    private void removeLoadingItem() {
        loadState = ListItemState.STATE_REMOVE;
        int savedIndex = items.indexOf(loadingItem);
        if (savedIndex >= 0) {
            notifyItemChanged(savedIndex);
        }

    }

    /**
     * Starts loading one page. Page 1 shows the pull-to-refresh spinner after 100 ms; later pages
     * show the placeholder in loading state instead. Any previous paging task is cancelled before
     * the new one is created.
     */
    private void startLoad(int page) {
        loadState = ListItemState.STATE_LOADING;
        if (page == 1) {
            if (refreshLayoutRef.get() != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayoutRef.get().setRefreshing(true);
                    }
                }, 100);
            }
        } else {
            showLoadingItem();
        }
        cancelMainTask();
        ((BaseTask) (matchesTask = new MatchesTask(activityRef.get(), filterQuery, dateRange, isScoped, this))).setListener(this);
        isLoading = true;
        ((MatchesTask) matchesTask).setFeatured(useCache);
        ((MatchesTask) matchesTask).setPageSize(15);
        // The new task reports to this adapter both as MatchesCallback and as BaseTask listener,
        // asks for 15 matches per page and gets the page number as its argument.
        matchesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);

        // The whole-day task is only configured here, it is not executed
        if (page == 1 && !isScoped && dateRangeTask == null) {
            // Reads dateRange, so applyFilter must have run before the first page-1 load outside
            // scoped mode. The copy keeps the same dates, with its boolean argument true and
            // position -1.
            dateRangeTask = new MatchesTask(activityRef.get(), filterQuery, new DateRangeItem(dateRange.getStartDate(), dateRange.getEndDate(), true, "", -1), isScoped, new MatchesTask.MatchesCallback() {
                @Override
                public void onLoadFailed() {
                    dateRangeTask = null;
                }

                @Override
                public void onLoaded(Pair<Boolean, List<FutbolMatch>> result, List<FutbolMatch> allMatches, List<FutbolMatch> filteredMatches, int newPage) {
                    try {
                        cachedFirstResult = result;
                        cachedPage = 1;
                    } finally {
                        dateRangeTask = null;
                    }
                }
            });
            ((MatchesTask) dateRangeTask).setPageSize(20);
            ((MatchesTask) dateRangeTask).setFeatured(useCache);
        }
    }

    /**
     * Failure stops paging and shows the error row, whose tap retries the current page through
     * ViewHolderLoading.onItemClick. The spinner stops after 100 ms, the same delay startLoad uses
     * to show it.
     */
    @Override
    public void onLoadFailed() {
        hasMore = false;
        isLoading = false;
        loadState = ListItemState.STATE_WARN;
        showLoadingItem();
        if (refreshLayoutRef.get() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * This no-argument variant ends loading as an empty result: paging stops and the placeholder
     * shows the empty message.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        isLoading = false;
        loadState = ListItemState.STATE_EMPTY;
        showLoadingItem();
        if (refreshLayoutRef.get() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Hooks called from the scroll listener and cancelAndReset; both are empty here.
     */
    public void onScrollIdle() {
    }

    public void onScrollDragging() {
    }

    /**
     * Stops the paging task and calls the idle hook; rows, page and caches are left untouched.
     */
    public void cancelAndReset() {
        cancelMainTask();
        onScrollIdle();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row to view type: placeholder 0, large separator 4, any other row with a URL 1, collapsed
     * rows 2, everything else 1. onCreateViewHolder builds ViewHolderLoading for 0,
     * ViewHolderMatch for 1, ViewHolderLargeSeparator for 4 and ViewHolderInfo for any other type,
     * which casts its row to CountItem.
     */
    @Override
    public int getItemViewType(int position) {
        Post which = getItem(position);
        if (which.isPlaceholder()) {
            return 0;
        } else if (which.hasUrl()) {
            if ("TYPE_LARGE_SEPARATOR".equals(which.getItemUrl())) {
                return 4;
            }
            return 1;
        } else if (which.isCollapsed()) {
            return 2;
        }
        return 1;
    }

    // Refreshes the matches around the visible rows
    public void prefetchNextItems() {
        // Runs only after the paging task has finished, with no prefetch in flight and the list
        // not being dragged or flung, so a refresh does not start alongside a page load or another
        // refresh. A null matchesTask means nothing happens.
        if (matchesTask != null && ((MatchesTask) matchesTask).isFinished()) {
            if (prefetchTask != null || isScrolling) {
                return;
            }
            // The window runs from two rows above the first visible row to the last visible one.
            // Example: 8 visible rows starting at 10 give extra 8 and topPos 18, so rows 8 to 17
            // are scanned; at the top, extra is clamped to 0 and rows 0 to 9 are scanned.
            int topPos = layoutManagerRef.get().getChildCount() + 2;
            int extra = layoutManagerRef.get().findFirstVisibleItemPosition() - 2;
            if (extra < 0) {
                extra = 0;
            }
            topPos += extra;
            if (topPos >= items.size()) {
                topPos = items.size();
            }
            List<FutbolMatch> upcomingMatches = new ArrayList<>();
            for (int m = extra; m < topPos; m++) {
                Post p = items.get(m);
                if (p != null && p.getSource() != null && p.getSource() instanceof FutbolMatch) {
                    upcomingMatches.add((FutbolMatch) p.getSource());
                }
            }
            if (upcomingMatches.size() > 0) {
                // Only match rows in the window are sent, skipping headers, separators and the
                // placeholder. The task runs for page 1 with this list, and its result is merged
                // instead of being applied as a page.
                prefetchTask = new MatchesTask(activityRef.get(), filterQuery, dateRange, upcomingMatches, isScoped, new MatchesTask.MatchesCallback() {
                    @Override
                    public void onLoadFailed() {
                        prefetchTask = null;
                    }

                    @Override
                    public void onLoaded(Pair<Boolean, List<FutbolMatch>> result, List<FutbolMatch> allMatches, List<FutbolMatch> filteredMatches, int newPage) {
                        // The finally block frees prefetchTask even if merging throws, so later
                        // prefetches are not blocked.
                        try {
                            mergeUpdatedMatches(allMatches, filteredMatches);
                        } finally {
                            prefetchTask = null;
                        }
                    }
                });
                ((MatchesTask) prefetchTask).setFeatured(useCache);
                prefetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
            }

        }
    }

    public Post getItem(int position) {
        return items.get(position);
    }

    /**
     * True after onLoadFailed or onResult until the next load sets loadState again.
     */
    public boolean hasLoadError() {
        return ListItemState.STATE_WARN.equals(loadState);
    }

    /**
     * Every holder type extends MediaHolder, so binding goes through bindWithPayload with the
     * current user settings and no room.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post posted = getItem(position);

        ((MediaHolder) holder).bindWithPayload(posted, position, settings, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolderLoading(parent);
        }
        if (viewType == 1) {
            return new ViewHolderMatch(parent);
        }
        if (viewType == 4) {
            return new ViewHolderLargeSeparator(parent);
        }

        return new ViewHolderInfo(parent);
    }

    /**
     * Rebuilds the grouped rows from one page. networkResult is true for fresh data and false for
     * a cache replay; allMatches and filteredMatches are not read here. Page 1 and a cache replay
     * clear the list first, and later network pages insert into existing groups.
     */
    public void applyResult(Pair<Boolean, List<FutbolMatch>> result, List<FutbolMatch> allMatches, List<FutbolMatch> filteredMatches, int newPage, boolean networkResult) {
        // Clearing isLoading lets onScrolled request another page once hasMore is set below.
        isLoading = false;
        // The list is cleared when the page field is 1 or when replaying a cache; later network
        // pages keep existing rows so their matches join the existing groups.
        if (page == 1 || !networkResult) {
            items.clear();
            notifyDataSetChanged();
        }
        List<FutbolMatch> otherUncategorizedMatches = new ArrayList<>();
        List<FutbolMatch> resultMatches = result.second;
        if (networkResult) {
            if (isScoped) {
                // Network pages merge into the current scope's slot: cached matches equal to new
                // ones are removed, the new ones appended and the more-pages flag taken from this
                // result. Example: cached A, B, C plus a page with C, D gives A, B, C, D, with C
                // now the new object.
                if (cachedFirstResult != null) {
                    cachedFirstResult.second.removeAll(resultMatches);
                    cachedFirstResult = new Pair<>(result.first, cachedFirstResult.second);
                    cachedFirstResult.second.addAll(result.second);
                    cachedPage = newPage;
                } else {
                    // An empty slot takes the result's own list object, so later in-place edits to
                    // the cache also change that list.
                    cachedFirstResult = new Pair<>(result.first, result.second);
                    cachedPage = newPage;
                }
            } else {
                if (cachedSecondResult != null) {
                    cachedSecondResult.second.removeAll(resultMatches);
                    cachedSecondResult = new Pair<>(result.first, cachedSecondResult.second);
                    cachedSecondResult.second.addAll(result.second);
                    cachedPageOther = newPage;
                } else {
                    cachedSecondResult = new Pair<>(result.first, result.second);
                    cachedPageOther = newPage;
                }
            }
        }

        // hotCache collects each distinct match shown and is stored in the application cache under
        // a key ending in dateRange's position; match rows pass that same position to the details
        // screen as getLiveScoreMatchesSection.
        List<FutbolMatch> hotCache = new ArrayList<>();
        List<FutbolMatch> teamMatches = new ArrayList<>();
        boolean hasYourTeams = false;
        int numOfCategories = 0;
        // Matches of the user's teams are collected first so their header, id -10, comes before
        // any group created in this pass.
        for (FutbolMatch m : resultMatches) {
            if (AppPreferences.isMatchOfMyTeam(activityRef.get(), m)) {
                teamMatches.add(m);
            }
        }

        if (teamMatches.size() > 0) {
            hasYourTeams = true;
            String categoryName = activityRef.get().getResources().getString(R.string.your_teams);
            CountItem countItem = new CountItem(-10L);
            countItem.setName(categoryName);
            boolean insert = true;
            // Headers are found by equality with a fresh CountItem of the same id, and the stored
            // instance is then used so count changes reach the visible header.
            int saved = items.indexOf(countItem);
            if (saved >= 0) {
                insert = false;
                countItem = (CountItem) items.get(saved);
            }
            if (insert) {
                items.add(countItem);
                saved = items.indexOf(countItem);
            }
            for (FutbolMatch m : teamMatches) {
                Post mposted = new Post(m);
                countItem.increaseCount(1);
                mposted.setParent(countItem);
                // Each child goes right after the header's existing children. Example: header at 5
                // with children at 6 and 7; the next match raises the count to 3 and is inserted
                // at 8.
                items.add(countItem.getCount() + saved, mposted);
                if (hotCache.indexOf(m) < 0) {
                    hotCache.add(m);
                }
            }
        }

        // Every match, including those already under your teams, is then placed in the group whose
        // header toAdapterItem returns; a null header sends it to the uncategorized group.
        for (FutbolMatch m : resultMatches) {
            Post mposted = new Post(m);
            CountItem countItem = mposted.toAdapterItem(activityRef.get());
            if (countItem == null) {
                otherUncategorizedMatches.add(m);
                continue;
            }
            boolean insert = true;
            int saved = items.indexOf(countItem);
            if (saved >= 0) {
                insert = false;
                countItem = (CountItem) items.get(saved);
            }
            if (insert) {
                // A large separator goes before each new header when an earlier group, your teams
                // or another category, was created in this pass.
                if (hasYourTeams || numOfCategories > 0) {
                    Post separator = new Post();
                    separator.setUrl("TYPE_LARGE_SEPARATOR");
                    items.add(separator);
                }
                numOfCategories++;
                items.add(countItem);
                saved = items.indexOf(countItem);
            }
            countItem.increaseCount(1);
            mposted.setParent(countItem);
            // Same placement rule as above: after increaseCount, saved plus count is the slot
            // after the last existing child.
            items.add(saved + countItem.getCount(), mposted);
            if (hotCache.indexOf(m) < 0) {
                hotCache.add(m);
            }
        }

        // Uncategorized matches get the id -20 header after every group added in this pass; its
        // separator is added only when a your-teams group was built in this pass.
        if (otherUncategorizedMatches.size() > 0) {

            String categoryName = activityRef.get().getResources().getString(R.string.uncategorized);
            CountItem countItem = new CountItem(-20L);
            countItem.setName(categoryName);
            boolean insert = true;
            int saved = items.indexOf(countItem);
            if (saved >= 0) {
                insert = false;
                countItem = (CountItem) items.get(saved);
            }
            if (insert) {
                if (hasYourTeams) {
                    Post separator = new Post();
                    separator.setUrl("TYPE_LARGE_SEPARATOR");
                    items.add(separator);
                }
                items.add(countItem);
                saved = items.indexOf(countItem);
            }
            for (FutbolMatch m : otherUncategorizedMatches) {
                Post mposted = new Post(m);
                mposted.setParent(countItem);
                countItem.increaseCount(1);
                items.add(countItem.getCount() + saved, mposted);
                if (hotCache.indexOf(m) < 0) {
                    hotCache.add(m);
                }
            }
        }

        notifyDataSetChanged();
        // result.first means more pages: paging stays on and the placeholder is removed. Otherwise
        // an empty first page shows the empty placeholder, and any other last page just removes
        // it.
        if (result.first) {
            hasMore = true;
            removeLoadingItem();

            // Only the first network page or a cache replay writes hotCache; later pages leave the
            // stored list unchanged.
            if (!networkResult || newPage == 1) {
                R360Application.putCached("team_matches_LIVE_SECTION_" + dateRange.getPosition(), hotCache);
            }

        } else {
            hasMore = false;
            // getContentCount ignores the placeholder, so a list holding only the placeholder
            // counts as empty.
            if (newPage == 1 && getContentCount() <= 0) {
                loadState = ListItemState.STATE_EMPTY;
                showLoadingItem();
            } else {
                removeLoadingItem();
                if (!networkResult || newPage == 1) {
                    R360Application.putCached("team_matches_LIVE_SECTION_" + dateRange.getPosition(), hotCache);
                }
            }
        }
        // Stops the spinner after 100 ms, matching the delay startLoad uses before showing it.
        if (refreshLayoutRef.get() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }


    /**
     * Page results from the paging task always go through applyResult as network results.
     */
    @Override
    public void onLoaded(Pair<Boolean, List<FutbolMatch>> result, List<FutbolMatch> allMatches, List<FutbolMatch> filteredMatches, final int newPage) {
        applyResult(result, allMatches, filteredMatches, newPage, true);
    }

    /**
     * A message from the task is handled like a failure; title and message are not shown by this
     * adapter.
     */
    @Override
    public void onResult(String title, String message) {
        hasMore = false;
        isLoading = false;
        loadState = ListItemState.STATE_WARN;
        showLoadingItem();
        if (refreshLayoutRef.get() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }


    /**
     * Sets the day, filter and scope, then fills the list by replaying the scope's cache or
     * loading page 1. useCache true skips the replay and loads from the network, unless the
     * running task already matches the request.
     */
    public void applyFilter(String filter, boolean useCache, boolean scoped) {
        // Start and end are both built from the current day with hour, minute and second set to
        // zero.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date start = calendar.getTime();
        Calendar calendarAll = Calendar.getInstance();
        calendarAll.set(Calendar.HOUR_OF_DAY, 0);
        calendarAll.set(Calendar.MINUTE, 0);
        calendarAll.set(Calendar.SECOND, 0);
        Date end = calendarAll.getTime();
        dateRange = new DateRangeItem(start, end, DateText.formatDayLabel(activityRef.get(), start, false), maxMatches);
        dateRange.setSelected(true);
        settings = AppPreferences.getCurrentUserFromContext(activityRef.get());
        // scopedSwitched is taken before isScoped changes and decides below whether the rows are
        // cleared.
        boolean scopedSwitched = isScoped != scoped;
        isScoped = scoped;

        // If the running paging task already asks for page 1 with the same filter and scope, it is
        // kept: page, filter and rows are left alone and no new load starts.
        boolean continueTask = matchesTask != null && ((MatchesTask) matchesTask).isSameRequest(1, filter, scoped);

        if (!continueTask) {

            cancelAndReset();
            this.filterQuery = filter;
            this.page = 1;

            // Without a scope change the old rows stay on screen until applyResult clears them for
            // page 1.
            if (scopedSwitched) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        if (scoped) {
            // Replay restores page from the cache slot, so the next scroll-triggered load
            // continues after the last merged page.
            if (!useCache && cachedFirstResult != null) {
                page = cachedPage;
                applyResult(cachedFirstResult, null, null, page, false);
            } else {
                // Starting fresh discards only this scope's cache; the other slot is kept.
                if (!continueTask) {
                    cachedFirstResult = null;
                    cachedPage = 1;
                    startLoad(page);
                }
            }
        } else {
            if (!useCache && cachedSecondResult != null) {
                page = cachedPageOther;
                applyResult(cachedSecondResult, null, null, page, false);
            } else {
                if (!continueTask) {
                    cachedPageOther = 1;
                    cachedSecondResult = null;
                    startLoad(page);
                }
            }
        }
    }
    /**
     * Binds one match row: teams and logos, the user's prediction and points, live or final
     * status, date, featured and tournament badges, highlight and notification buttons. A tap
     * opens the match details and a long press lets administrators feature or unfeature the match.
     */
    public class ViewHolderMatch extends MediaHolder<Post> {

        /**
         * Notification state of the bound match, read and flipped by the bell's click listener.
         */
        boolean notificationEnabled = false;
        AbstractActivity activity;

        @BindView(R.id.separator)
        View separator;

        @BindView(R.id.click_wrapper)
        View click_wrapper;

        @BindView(R.id.home_team_image)
        ImageView home_team_image;

        @BindView(R.id.home_team_name)
        TextView home_team_name;

        @BindView(R.id.away_team_image)
        ImageView away_team_image;

        @BindView(R.id.away_team_name)
        TextView away_team_name;

        @BindView(R.id.home_prediction_score)
        TextView home_prediction_score;

        @BindView(R.id.away_prediction_score)
        TextView away_prediction_score;

        @BindView(R.id.points)
        TextView points;

        @BindView(R.id.home_score)
        TextView home_score;
        @BindView(R.id.away_score)
        TextView away_score;

        @BindView(R.id.match_date)
        TextView match_date;

        @BindView(R.id.lapse_time)
        TextView lapse_time;

        @BindView(R.id.lapse_time_wrapper)
        View lapse_time_wrapper;

        @BindView(R.id.lapse_extra_time)
        View lapse_extra_time;

        @BindView(R.id.lapse_time_progress)
        View lapse_time_progress;

        @BindView(R.id.right_icon)
        ImageView right_icon;

        @BindView(R.id.notification_icon)
        ImageView notification_icon;

        @BindView(R.id.featured)
        View featured;

        @BindView(R.id.tournament)
        View tournament;

        public ViewHolderMatch(ViewGroup itemView) {
            super(itemView, R.layout.match_item);
        }

        /**
         * Clears the two per-row fields that onBind sets.
         */
        @Override
        protected void prepareBinding() {
            activity = null;
            notificationEnabled = false;
        }

        /**
         * The row's source is cast to FutbolMatch without a check, so only match rows may reach
         * this holder.
         */
        @Override
        protected void onBind(final Post which, int position, Contact settings, Room room) {
            CountItem categoryCountItem;
            if (which.getParent() != null && which.getParent() instanceof CountItem) {
                categoryCountItem = (CountItem) which.getParent();
            } else {
                categoryCountItem = null;
            }
            separator.setVisibility(View.GONE);
            // The divider shows on every child of a group except the last. Example: header at 4
            // with count 3 has children at 5, 6 and 7; rows 5 and 6 show it, row 7 does not. A row
            // without a header, or with no adapter position (-1), never shows it.
            if (categoryCountItem != null) {
                int childCount = categoryCountItem.getCount();
                int parentPos = items.indexOf(categoryCountItem);
                int currentPos = getAdapterPosition();
                if (parentPos >= 0 && currentPos > parentPos && currentPos < parentPos + childCount) {
                    separator.setVisibility(View.VISIBLE);
                } else {
                    separator.setVisibility(View.GONE);
                }
            } else {
                separator.setVisibility(View.GONE);
            }

            home_score.setText("");
            away_score.setText("");
            match_date.setVisibility(View.GONE);


            activity = (AbstractActivity) itemView.getContext();
            final FutbolMatch match = (FutbolMatch) which.getSource();
            ScorePredictionData prediction = match.getMyPrediction();
            // Without a prediction the score boxes are INVISIBLE rather than GONE, so they keep
            // their space and the row lines up with rows that have one.
            if (prediction == null) {
                home_prediction_score.setText("2");
                away_prediction_score.setText("2");
                home_prediction_score.setVisibility(View.INVISIBLE);
                away_prediction_score.setVisibility(View.INVISIBLE);
                points.setVisibility(View.GONE);
            } else {
                home_prediction_score.setVisibility(View.VISIBLE);
                away_prediction_score.setVisibility(View.VISIBLE);
                home_prediction_score.setText("" + prediction.getLocalScore());
                away_prediction_score.setText("" + prediction.getVisitorScore());
                // Colour priority: a wrong prediction is red, a correct outcome blue, a correct
                // score green, otherwise grey; the points badge is tinted only for positive points
                // in the blue and green cases.
                if (prediction.hasPredictedWrong()) {
                    home_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_red_800));
                    away_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_red_800));
                } else if (prediction.hasPredictedOutcome()) {
                    home_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                    away_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                    if (prediction.getPoints() > 0) {
                        ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                    }
                } else if (prediction.hasPredictedScore()) {
                    home_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_green_600));
                    away_prediction_score.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_green_600));
                    if (prediction.getPoints() > 0) {
                        ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_green_600));
                    }
                } else {
                    home_prediction_score.setTextColor(0xFF878787);
                    away_prediction_score.setTextColor(0xFF878787);
                }

                // Example: 3 points shows +3 followed by the points string; -2 shows -2 on a red
                // badge; 0 hides the badge.
                if (prediction.getPoints() > 0) {
                    points.setVisibility(View.VISIBLE);
                    points.setText("+" + prediction.getPoints() + " " + activity.getResources().getString(R.string.points));
                } else if (prediction.getPoints() < 0) {
                    points.setVisibility(View.VISIBLE);
                    points.setText("-" + Math.abs(prediction.getPoints()) + " " + activity.getResources().getString(R.string.points));
                    ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_red_800));
                } else {
                    points.setVisibility(View.GONE);
                }
                // These status texts run after the points text and replace it: a played match
                // without a result shows the calculating message, a postponed one without a result
                // or a cancelled game the postponed abbreviation, and missing game info the
                // no-data message, all on grey.
                if (match.isPlayed() && !prediction.hasResult()) {
                    points.setVisibility(View.VISIBLE);
                    points.setText(R.string.calculating_results);
                    ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_grey_400));
                } else if ((match.isPostponed() && !prediction.hasResult()) || prediction.isGameCancelled()) {
                    points.setVisibility(View.VISIBLE);
                    points.setText(R.string.postponed_abbr);
                    ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_grey_400));
                } else if (prediction.isNoGameInfo()) {
                    points.setVisibility(View.VISIBLE);
                    points.setText(R.string.no_available_data);
                    ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_grey_400));
                }
            }
            final Contact contact = AppPreferences.getCurrentUserFromContext(itemView.getContext());

            if (match.isFeatured()) {
                featured.setVisibility(View.VISIBLE);
            } else {
                featured.setVisibility(View.GONE);

            }
            // Competition matches show a tournament button that opens a leaderboard page for this
            // match id in a custom tab.
            if (match.isCompetition()) {
                tournament.setVisibility(View.VISIBLE);
                final String url = "https://leaderboard.example/leaderboard?gameId=" + match.getId();
                tournament.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AppUtils.openUrlInCustomTab(activity, url);
                    }
                });
            } else {
                tournament.setVisibility(View.GONE);

            }
            home_team_name.setText(match.getHomeTeam().getName());
            away_team_name.setText(match.getAwayTeam().getName());
            home_team_name.setText(match.getHomeTeam().getName());
            away_team_name.setText(match.getAwayTeam().getName());
            AppUtils.loadFutbolTeamLogo(activity, match.getHomeTeam(), home_team_image, true);
            AppUtils.loadFutbolTeamLogo(activity, match.getAwayTeam(), away_team_image, true);

            // With more than one highlight a chooser menu is shown, and only chosen items carrying
            // a FutbolMatchVideoHighlight are opened; otherwise the first highlight opens
            // directly.
            if (match.hasVideoHighlights()) {
                right_icon.setVisibility(View.VISIBLE);
                right_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (match.getMatchVideoHighlights().getCount()> 1){
                            ActionMenus.videoHighlightsMenu(activity, match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                                @Override
                                public void onItemClick(QuickAction item) {
                                    if (item.getKey() != null && item.getHighlight() != null && item.getHighlight() instanceof FutbolMatchVideoHighlight) {

                                        AppUtils.openVideoHighlight(activity,(FutbolMatchVideoHighlight)item.getHighlight());
                                    }
                                }
                            }).showDialog(activity.getSupportFragmentManager());
                        }else{
                            AppUtils.openVideoHighlight(activity,match.getMatchVideoHighlights().getFirstHighlight());
                        }
                    }
                });
            } else {
                right_icon.setVisibility(View.GONE);
            }

            // The bell appears only for scheduled or ongoing matches. A setting stored on the
            // match wins; without one, the team notification preference for the home and away team
            // ids is read, and only when canUnlockWallet allows it.
            if (match.isScheduledForPlay() || match.isOngoing()) {
                notification_icon.setVisibility(View.VISIBLE);
                if (match.hasExplicitMatchNotification()) {
                    notificationEnabled = match.getNotificationsEnabled();
                } else {
                    if (AppPreferences.canUnlockWallet(itemView.getContext())) {
                        notificationEnabled = AppPreferences.isTeamNotificationActive(contact, itemView.getContext(), "" + match.getHomeTeam().getId(), "" + match.getAwayTeam().getId());
                    }
                }
                if (notificationEnabled) {
                    notification_icon.setImageResource(R.drawable.ic_v_bell_o);
                    ColorUtils.tintDrawable(notification_icon.getDrawable(), ContextCompat.getColor(activity, R.color.default_green_color));
                } else {
                    notification_icon.setImageResource(R.drawable.ic_v_bell_slash_o);
                    ColorUtils.tintDrawable(notification_icon.getDrawable(), 0xFFA8A8A8);
                }
                // Each tap flips notificationEnabled, starts MatchNotifyTask with the new value,
                // and then applies that value to the match and redraws its rows through
                // refreshMatchItem without waiting for the result.
                notification_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (notificationEnabled) {
                            notificationEnabled = !notificationEnabled;
                        } else {
                            notificationEnabled = !notificationEnabled;
                        }
                        new MatchNotifyTask(activityRef.get(), notificationEnabled, match, new MatchNotifyTask.OnResultListener() {

                            @Override
                            public void onResult(boolean success) {
                                // On failure the previous value is restored on the match and its
                                // rows are redrawn; toast and rollback are skipped once the
                                // activity is gone.
                                if (!success) {
                                    if (activityRef == null || activityRef.get() == null) {
                                        return;
                                    }
                                    ToastUtil.showShortResource(activityRef.get(), R.string.failed_to_change_notification_settings);
                                    match.setNotificationsEnabled(!notificationEnabled);
                                    refreshMatchItem(match);
                                }
                            }
                        }).start();
                        match.setNotificationsEnabled(notificationEnabled);
                        refreshMatchItem(match);
                    }
                });


            } else {
                notification_icon.setVisibility(View.GONE);
            }


            // All status views are hidden first, and each branch then shows the ones it needs.
            lapse_time_wrapper.setVisibility(View.GONE);
            lapse_time_progress.setVisibility(View.GONE);
            lapse_extra_time.setVisibility(View.GONE);

            // Finished matches show Pen or FT in grey on a transparent background; ongoing ones
            // show HT at half time, or else the status string with the progress indicator, plus
            // the extra-time marker in extra time, in white on green. Scores are filled only for
            // these two cases.
            if (match.isPlayedOrOngoing()) {
                if (match.isPlayed()) {
                    lapse_time_wrapper.setVisibility(View.VISIBLE);
                    lapse_time_progress.setVisibility(View.GONE);
                    lapse_extra_time.setVisibility(View.GONE);
                    if (match.isFinishedInPenalties()) {
                        lapse_time.setText("Pen");
                    } else {
                        lapse_time.setText("FT");
                    }
                    lapse_time.setTextColor(0xFF898989);
                    lapse_time.setBackgroundColor(0x00FFFFFF);
                } else {
                    lapse_time_wrapper.setVisibility(View.VISIBLE);

                    if(match.isHalfTime()){
                        lapse_time_progress.setVisibility(View.GONE);
                        lapse_extra_time.setVisibility(View.GONE);
                        lapse_time.setText("HT");
                    } else {
                        lapse_time_progress.setVisibility(View.VISIBLE);
                        if (match.isInExtraTime()) {
                            lapse_extra_time.setVisibility(View.VISIBLE);
                        }
                        lapse_time.setText(match.getStatusStr());
                    }

                    lapse_time.setTextColor(0xFFFFFFFF);
                    lapse_time.setBackgroundResource(R.drawable.rounded_green);
                }


                home_score.setText("" + match.getHomeScoreText());
                away_score.setText("" + match.getAwayScoreText());

            } else if (match.isScheduledForPlay()) {
                // Scheduled matches show the formatted date and time, or TBA when no time is
                // known.
                if (match.getTime() != null) {
                    match_date.setVisibility(View.VISIBLE);
                    match_date.setText(DateText.formatDateTime(activity, match.getDate(), false, true));
                } else {
                    match_date.setVisibility(View.VISIBLE);
                    match_date.setText("TBA");
                }
            } else if (match.isPostponed()) {

                // Postponed matches show the abbreviation in grey, plus the date when a time is
                // known.
                lapse_time_wrapper.setVisibility(View.VISIBLE);
                lapse_time_progress.setVisibility(View.GONE);
                lapse_extra_time.setVisibility(View.GONE);

                lapse_time.setText(activity.getResources().getString(R.string.postponed_abbr));
                lapse_time.setTextColor(0xFF898989);
                lapse_time.setBackgroundColor(0x00FFFFFF);
                if (match.getTime() != null) {
                    match_date.setVisibility(View.VISIBLE);

                    match_date.setText(DateText.formatDateTime(activity, match.getDate(), false, true));
                }
            } else {
                // Any other status shows --- unless a time is known, in which case the date
                // replaces it.
                match_date.setVisibility(View.VISIBLE);
                match_date.setText("---");
                if (match.getTime() != null) {
                    match_date.setText(DateText.formatDateTime(activity, match.getDate(), false, true));
                }
            }

            // The holder itself handles taps and long presses here; onItemClick and
            // onItemLongClick act only when the view is click_wrapper.
            click_wrapper.setOnClickListener(this);
            click_wrapper.setOnLongClickListener(this);
        }

        /**
         * Fetches the latest copy of the match, caches it (or the tapped copy when the fetch
         * returns null) under match_ plus its id, and then opens the details screen with request
         * code 61.
         */
        @Override
        protected void onItemClick(View view, final Post which) {
            if (view.getId() == R.id.click_wrapper) {

                final FutbolMatch clickedMatch = (FutbolMatch) which.getSource();

                new MatchTask(activityRef.get(), clickedMatch.getId(), true, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch match) {

                        if (match != null) {
                            R360Application.putCached("match_" + clickedMatch.getId(), match);
                        } else {
                            R360Application.putCached("match_" + clickedMatch.getId(), clickedMatch);
                        }


                        Intent intent = new Intent(activityRef.get(), MatchDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", clickedMatch.getId());
                        if (dateRange != null) {

                            // Passes the section position whose application-cache key holds this
                            // list's matches.
                            intent.putExtra("getLiveScoreMatchesSection", "" + dateRange.getPosition());
                        }
                        intent.putExtra("getNew", true);

                        // A ScorePredictionData of -1, -1 tied to the match is used only for its
                        // canSave check: when a prediction can still be saved the screen opens on
                        // tab 4, otherwise on tab 0.
                        PredictionData predictionData = new ScorePredictionData(-1, -1);
                        predictionData.setMatch(clickedMatch);
                        if (predictionData.canSave(clickedMatch)) {
                            intent.putExtra("currentItem", 4);
                        } else {
                            intent.putExtra("currentItem", 0);
                        }
                        activityRef.get().startActivityForResult(intent, 61);
                    }
                }).start();

            }
        }

        /**
         * Only administrators get this action; anyone else, or a view other than click_wrapper,
         * falls through to the superclass.
         */
        @Override
        protected boolean onItemLongClick(View view, final Post which) {
            if (view.getId() == R.id.click_wrapper) {
                final Member me = AppPreferences.getCurrentUserFromContext(itemView.getContext());
                if (me != null && me.isAdministrator()) {
                    final FutbolMatch match = (FutbolMatch) which.getSource();
                    PredictionData predictionData = new ScorePredictionData(-1, -1);
                    predictionData.setMatch(match);
                    // Featuring is offered while a prediction can still be saved, and unfeaturing
                    // at any time, since an already featured match always passes this check.
                    if (predictionData.canSave(match) || match.isFeatured()) {
                        final boolean wasFeatured = match.isFeatured();

                        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(wasFeatured ? R.string.unfeature_this_match : R.string.feature_this_match, R.string.button_empty, R.string.button_ok, R.string.button_cancel);
                        dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                new FeatureGameTask(activityRef.get(), match.getId(), !wasFeatured, new FeatureGameTask.FeatureCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        // On success the match flag and this holder's badge are
                                        // updated directly, without notifying the adapter.
                                        if (success) {
                                            match.setFeatured(!wasFeatured);
                                            if (match.isFeatured()) {
                                                featured.setVisibility(View.VISIBLE);
                                            } else {
                                                featured.setVisibility(View.GONE);
                                            }
                                        } else {
                                            ToastUtil.showShortText(itemView.getContext(), "Feature / Unfeature action failed");
                                        }
                                    }
                                }).start();
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSecondaryConfirm() {

                            }
                        });
                        dialog.showDialog(activityRef.get().getSupportFragmentManager());


                    } else {
                        ToastUtil.showShortText(itemView.getContext(), "Match time passed OR insufficient match data...");
                    }
                    // The long press counts as handled for administrators even when only the toast
                    // was shown.
                    return true;
                }
            }

            return super.onItemLongClick(view, which);
        }
    }

    /**
     * Binds a group header: its name as HTML, an icon chosen by header id, and for real leagues a
     * see-table button plus a row tap that opens league news.
     */
    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.info_text)
        TextView info_text;
        @BindView(R.id.info_text_right)
        TextView info_text_right;
        @BindView(R.id.country_image)
        ImageView country_image;
        @BindView(R.id.country_text)
        TextView country_text;
        AbstractActivity activity;

        public ViewHolderInfo(ViewGroup itemView) {
            super(itemView, R.layout.simple_league_list_item);
        }

        @Override
        protected void prepareBinding() {
            activity = null;
        }

        @Override
        protected void onBind(final Post which, int position, Contact settings, Room room) {
            // Header rows are CountItem instances; their source is a FutbolLeague only for league
            // groups.
            final CountItem countItem = (CountItem) which;
            info_text.setText(Html.fromHtml(countItem.getName()));

            activity = (AbstractActivity) itemView.getContext();
            final FutbolLeague league;
            if (countItem.getSource() != null && countItem.getSource() instanceof FutbolLeague) {
                league = (FutbolLeague) countItem.getSource();
            } else {
                league = null;
            }

            // -10 is the your-teams header and -20 the uncategorized header, both built in
            // applyResult; they get fixed icons and no country text.
            if (countItem.getId() == -10L) {
                DraweeLoader.getInstance().loadResourceAlt(country_image, 520, R.drawable.panda_hat_night);
                country_text.setVisibility(View.GONE);
            } else if (countItem.getId() == -20L) {
                DraweeLoader.getInstance().loadResourceAlt(country_image, 520,  R.drawable.soccer_ball);

                country_text.setVisibility(View.GONE);
            } else {
                if (league != null) {
                    AppUtils.loadFlagImageWithTransition(activity, country_image, league.getImageCode(), null, true);

                    country_text.setVisibility(View.VISIBLE);
                    country_text.setText(league.getCountry());

                }
            }


            // League actions need a league with a positive id; the button opens the league details
            // with request code 60.
            if (league != null && league.getId() != null && league.getId() > 0) {
                info_text_right.setText(R.string.see_table_cap);
                info_text_right.setVisibility(View.VISIBLE);
                info_text_right.setBackgroundResource(R.drawable.btn_transparent_grey_rounded);
                info_text_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, LeagueDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", league.getId());
                        intent.putExtra("currentItem", 0);
                        activity.startActivityForResult(intent, 60);
                    }
                });

                // Tapping the header opens world news for this league. A FutbolBaseTeam with id
                // -100 and the all label carries the league id and the selected team's ads room
                // and is attached to each news room found; nothing happens when no team is
                // selected.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final BaseTeam selectedRoot = AppPreferences.getSelectedTeam(activity);
                        if (selectedRoot == null) {
                            return;
                        }
                        // find news group
                        final FutbolBaseTeam selected = new FutbolBaseTeam();
                        selected.setId(-100L);
                        selected.setName(itemView.getResources().getString(R.string.all));
                        selected.setExternalLeagueId(league.getId());
                        selected.setAdsRoom(selectedRoot.getAdsRoom(R360Application.getLanguage()));
                        List<Long> loadList = new ArrayList<>();

                        Room newsRoom = RoomPermissions.findRoomAnywhere(RoomPermissions.worldwideNewsRoomId);
                        Room transfersRoom = RoomPermissions.findRoomAnywhere(RoomPermissions.transferNewsRoomId);

                        if (newsRoom != null) {
                            newsRoom.setLastMessage(selected);
                            loadList.add(newsRoom.getId());
                        }
                        if (transfersRoom != null) {
                            transfersRoom.setLastMessage(selected);
                            loadList.add(transfersRoom.getId());
                        }
                        // A local list of the rooms found, news first and transfers second,
                        // numbered from 0; it is not the adapter's items.
                        final ArrayList<SelectableItem> items = new ArrayList<>();
                        int position = 0;

                        if (newsRoom != null) {
                            newsRoom.setLastMessage(selected);
                            SelectableItem newItem = new SelectableItem(newsRoom, position++);
                            newItem.setSelected(false);
                            items.add(newItem);
                        }

                        if (transfersRoom != null) {
                            transfersRoom.setLastMessage(selected);
                            SelectableItem newItem2 = new SelectableItem(transfersRoom, position++);
                            newItem2.setSelected(false);
                            items.add(newItem2);
                        }
                        // Opened with request code 48.
                        Intent i = new Intent(activity, WorldNewsActivity.class);
                        i.putExtra("cy.axiasoft.android.r360.core.model.Groups", items);
                        activity.startActivityForResult(i, 48);
                    }
                });
            } else {
                info_text_right.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onItemClick(View view, Post which) {

        }
    }

    /**
     * Binds the placeholder row from loadState: empty message, load-more button, spinner, error
     * with retry, or its own removal.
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

        public ViewHolderLoading(ViewGroup itemView) {
            super(itemView, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(final Post item, int position, Contact settings, Room room) {
            // All four views are hidden first so only the one matching loadState shows.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                // The empty message differs when a non-blank filter is active.
                if (filterQuery != null && filterQuery.trim().length() > 0) {
                    empty_text.setText(R.string.filter_no_results);
                } else {
                    empty_text.setText(R.string.no_match_data);
                }
            } else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(loadState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(loadState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            } else if (ListItemState.STATE_REMOVE.equals(loadState)) {
                // Removal is posted so the list changes after this bind returns; the row is
                // removed by equality and the removal notified at this holder's position.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        items.remove(loadingItem);
                        getOuterAdapter().notifyItemRemoved(getAdapterPosition());
                    }
                });

            }
        }

        /**
         * Load more requests the next page; the error row retries the current page.
         */
        @Override
        public void onItemClick(View view, final Post which) {
            if (view.getId() == R.id.load_more) {
                startLoad(++page);
            } else if (view.getId() == R.id.error) {
                startLoad(page);
            }
        }

        /**
         * Gives the Runnable posted in onBind the enclosing adapter instance.
         */
        final LiveScoresAdapter getOuterAdapter() {
            return LiveScoresAdapter.this;
        }
    }
    /**
     * Fixed separator row placed between groups by applyResult; it binds no data.
     */
    public class ViewHolderLargeSeparator extends MediaHolder<Post> {

        public ViewHolderLargeSeparator(ViewGroup itemView) {
            super(itemView, R.layout.league_team_large_separator_item);
        }

        @Override
        protected void prepareBinding() {

        }


        @Override
        protected void onBind(Post item, int position, Contact settings, Room room) {

        }

        @Override
        protected void onItemClick(View view, Post which) {

        }

    }

}
