/*
 * Feeds a RecyclerView with a paged prediction leaderboard: ranked rows plus synthetic rows for a
 * loading, empty or error placeholder, a today notice, the user's own standing and an invite
 * button. reload resets the shared state and calls loadPage, which starts TopPredictionsTask and,
 * on page 1 of the yesterday or today periods, DailyLeaderboardTask2. Their callbacks append rows
 * or set the placeholder state, and the winners map feeds bonus points and medals at bind time. A
 * scroll listener calls loadNextPage near the end of the list while hasNextPage is set and
 * loadingMore is clear.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.ModelSelectListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.OpponentType;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks2.DailyLeaderboardTask2;
import cy.axiasoft.android.football.pandahaus.tasks2.TopPredictionsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.fragment.AllPredictionsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.util.EntryRegistry;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Profile;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.futbol.DailyLeaderboardWinner;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.OverallContactPredictionData;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Acts as LoadListener and TopPredictionsCallback for the task it starts, so each load outcome
 * (rows, failure, warning result or plain end) lands in one of the callbacks below and updates
 * state, hasNextPage and loadingMore.
 */
public class AllPredictionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, TopPredictionsTask.TopPredictionsCallback {
    /**
     * View types chosen by getItemViewType. FOOTER_VIEW_TYPE has no holder of its own and falls
     * back to ViewHolderInfo in onCreateViewHolder, while COUNTRY_FIRST_TYPE reuses
     * ViewHolderPrediction.
     */
    private static final int BODY_VIEW_TYPE = 1;
    private static final int COUNTRY_FIRST_TYPE = 4;
    private static final int FOOTER_VIEW_TYPE = 2;
    private static final int INVITE_VIEW_TYPE = 3;
    private static final int LOADING_VIEW_TYPE = 0;
    private static final int TODAY_MESSAGE_VIEW_TYPE = 5;
    /**
     * Set by setHighlightColor from the chosen color; when true, highlighted rows switch rank,
     * name, username and points to light text colors.
     */
    boolean isDarkTheme;
    private OnPageSelectedListener pageListener;
    private ModelSelectListener countryListener;
    private OnItemRangeListener itemClickListener;
    private String filter;
    /**
     * Declared as a plain AsyncTask but only ever built as TopPredictionsTask in loadPage, which
     * casts it to reach setListener, setFilter and setFeaturedOnly.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<PredictionData>>> predictionsTask;
    private AsyncTask<Integer, Void , List<DailyLeaderboardWinner>> leaderboardTask;
    OpponentType matchScope = null;
    /**
     * Negative sentinel ids mark synthetic rows so that getItemViewType and countPredictions can
     * tell them apart from ranked contacts.
     */
    Long loadingItemId = -300L;
    Long inviteItemId = -400L;
    Long todayMessageItemId = -500L;

    /**
     * One-based page number. reload resets it to 1, loadNextPage and the load_more button advance
     * it, and the error button retries it unchanged.
     */
    int page = 1;
    /**
     * Daily winners keyed by person id. The DailyLeaderboardTask2 callback fills it, and each
     * page-1 load clears it. While it is empty, ViewHolderPrediction highlights the plain rank-1
     * row.
     */
    Map<Long, DailyLeaderboardWinner> winnersByPersonId = new HashMap<>();
    /**
     * setHighlightColor replaces defaultHighlightColor and derives ownHighlightColor from it at
     * alpha 120. ViewHolderPrediction paints the user's rows with ownHighlightColor and the top
     * row with defaultHighlightColor.
     */
    int defaultHighlightColor = -8937805;
    int ownHighlightColor = -2659;
    private List<Post> items = new ArrayList<>();
    /**
     * Selects which child the shared placeholder row shows. It is read at bind time, so a change
     * needs showLoadingItem to rebind that row.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * Together with loadingMore this gates the scroll listener: another page is requested only
     * when the last result said more pages exist and no load is running.
     */
    private boolean hasNextPage = false;
    private boolean loadingMore = false;
    private int filterMode = AllPredictionsFragment.periodYesterday;
    /**
     * Weak references, so the adapter alone does not keep these objects reachable. Only the
     * refresh layout reference is checked for null before use.
     */
    final WeakReference<AbstractActivity> fragmentRef;
    final WeakReference<RecyclerView> recyclerRef;
    final WeakReference<SwipeRefreshLayout> refreshLayoutRef;
    final WeakReference<LinearLayoutManager> layoutManagerRef;

    /**
     * One placeholder instance, reused for the loading, empty and warning states; showLoadingItem
     * and hideLoadingItem find it with indexOf.
     */
    Post loadingItem;

    /**
     * The recycler view and the layout manager must still be reachable here, since the scroll
     * listener is attached at once and reads the layout manager on every scroll.
     */
    public AllPredictionsAdapter(AbstractActivity fragment, RecyclerView recyclerView, SwipeRefreshLayout swipeLayout, LinearLayoutManager layoutManager) {
        fragmentRef = new WeakReference<>(fragment);
        recyclerRef = new WeakReference<>(recyclerView);
        refreshLayoutRef = new WeakReference<>(swipeLayout);
        layoutManagerRef = new WeakReference<>(layoutManager);

        //ADD THE SCROLL LISTENER TO RECYCLER VIEW
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            // How many rows before the end a prefetch starts.
            private int prefetchThreshold = 5;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // getChildCount counts only the rows currently attached, while itemCount is the
                // adapter's whole list.
                int totalItemCount = layoutManagerRef.get().getChildCount();
                int itemCount = AllPredictionsAdapter.this.getItemCount();
                int lastVisibleItem = layoutManagerRef.get().findFirstVisibleItemPosition();

                // Example: 8 attached children, first visible position 30 and 40 items give 38 >=
                // 35, so the next page loads. With first visible position 20 the sum is 28 < 35
                // and nothing happens.
                if (!loadingMore && hasNextPage && totalItemCount + lastVisibleItem >= itemCount - prefetchThreshold) {
                    // End has been reached
                    loadNextPage();
                }
            }
        };
        recyclerRef.get().addOnScrollListener(scrollListener);

        // Marked as a placeholder so that getItemViewType maps it to LOADING_VIEW_TYPE; it enters
        // the list only when showLoadingItem runs.
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingItemId);

        notifyDataSetChanged();
    }

    /**
     * Posted through a Handler on the current thread's Looper, so it runs after the current
     * callback and in post order with hideLoadingItem. If the placeholder is present, it is only
     * rebound to show the new state; otherwise it is appended as the last row.
     */
    private void showLoadingItem() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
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
     * cancel(true) asks both tasks to stop and may interrupt their worker threads.
     */
    private void cancelTasks() {
        if (predictionsTask != null) {
            predictionsTask.cancel(true);
        }

        if (leaderboardTask != null) {
            leaderboardTask.cancel(true);
        }
    }

    /**
     * Counts ranked rows by subtracting the placeholder, the invite row, the today message and one
     * OWN row from the list size. Example: [today, own, r1, r2, r3, placeholder] gives 6 minus 3 =
     * 3, which becomes the rank offset for the next page.
     */
    private int countPredictions() {
        int count = items.size();

        if (count > 0) {
            if (items.indexOf(loadingItem) >= 0) {
                count--;
            }

            // The probes are fresh Post objects that carry only the sentinel id, so whether
            // indexOf finds the real row depends on Post.equals.
            Post post = new Post();
            post.setId(inviteItemId);
            if (items.indexOf(post) >= 0) {
                count--;
            }

            post = new Post();
            post.setId(todayMessageItemId);
            if (items.indexOf(post) >= 0) {
                count--;
            }

            //Don't include the own
            for (int ctr = 0; ctr < items.size(); ctr++) {
                // The loop stops at the first OWN row, so at most one is subtracted.
                if ("OWN".equals(items.get(ctr).getTag())) {
                    count--;
                    break;
                }
            }
        }

        return count;
    }

    /**
     * True after a failed or warning result, until the next loadPage sets the state back to
     * loading.
     */
    public boolean isWarning(){
        return ListItemState.STATE_WARN.equals(state);
    }

    public void setHighlightColor(int color) {
        // Zero and the color already in use are ignored, which avoids a full rebind when nothing
        // changes.
        if (color != 0 && color != defaultHighlightColor){
            this.defaultHighlightColor = color;
            this.ownHighlightColor = ColorUtils.withAlpha(color, 120);
            this.isDarkTheme = ColorUtils.isDarkColor(color);
            notifyDataSetChanged();
        }
    }

    /**
     * Cancels the running tasks, stores the new filter, period and opponent scope, asks the
     * activity to rebuild its options menu, empties the list and starts again from page 1, which
     * also clears the daily winners.
     */
    public void reload(String filter, int filterMode, OpponentType opponentType) {
        cancelLoads();

        this.matchScope = opponentType;
        this.filter = filter;
        page = 1;
        this.filterMode = filterMode;
        fragmentRef.get().invalidateOptionsMenu();
        items.clear();
        notifyDataSetChanged();

        loadPage(page);
    }

    /**
     * loadingMore is set before the request so that further scroll events cannot start a second
     * load of the same page.
     */
    private void loadNextPage() {
        loadingMore = true;
        page++;
        loadPage(page);
    }

    /**
     * Posted like showLoadingItem, so the two run in call order. A hide followed by a show removes
     * the placeholder and appends it again as the last row, after any rows added in between.
     */
    private void hideLoadingItem() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                int index = items.indexOf(loadingItem);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }

    /**
     * Order matters here. Page 1 drops the old winners; the state becomes loading and the
     * placeholder is shown before the older tasks are cancelled. loadingMore is set before the new
     * task starts. Both tasks use THREAD_POOL_EXECUTOR, so they run in parallel instead of
     * queueing on the serial executor.
     */
    private void loadPage(int page) {
        if (page == 1) {
            winnersByPersonId.clear();
        }
        state = ListItemState.STATE_LOADING;
        showLoadingItem();
        cancelTasks();

        // The adapter is both the result callback and the BaseTask listener, so the task's
        // outcomes reach the callbacks below.
        predictionsTask = new TopPredictionsTask(fragmentRef.get(), filter, filterMode, this);
        ((BaseTask) predictionsTask).setListener(this);
        ((TopPredictionsTask)predictionsTask).setFilter(matchScope);
        ((TopPredictionsTask)predictionsTask).setFeaturedOnly(true);
        loadingMore = true;
        predictionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);

        // Daily winners are fetched only for the yesterday and today periods, and only with page
        // 1.
        if (page == 1 && (filterMode == AllPredictionsFragment.periodYesterday || filterMode == AllPredictionsFragment.periodToday)) {
            // Yesterday is found by stepping the local calendar back one day; Calendar.add rolls
            // over month and year boundaries.
            Calendar dateC = DateText.getLocalCalendar();
            if (filterMode == AllPredictionsFragment.periodYesterday) {
                dateC.add(Calendar.DATE, -1);
            }

            // The saved country scope is sent only when the scope is vsCountry; for any other
            // scope the winners load with a null opponent.
            String opponent = AppPreferences.getLeaderboardCountryScope(fragmentRef.get());
            if (!OpponentType.vsCountry.equals(matchScope)) {
                opponent = null;
            }

            leaderboardTask = new DailyLeaderboardTask2(fragmentRef.get(), dateC.getTime(), opponent, new DailyLeaderboardTask2.DailyLeaderboardCallback() {
                @Override
                public void onWinnersLoaded(List<DailyLeaderboardWinner> winners) {
                    // The new winners replace the old ones instead of merging with them. A person
                    // listed twice keeps the last entry. A full rebind then shows bonuses and
                    // medals on rows that were already bound.
                    winnersByPersonId.clear();
                    if (winners != null) {
                        for (DailyLeaderboardWinner winner : winners) {
                            winnersByPersonId.put(winner.getPerson().getId(), winner);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            leaderboardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }
    }

    /**
     * Treated as a finished load with nothing more: paging stops, the placeholder shows the empty
     * message, and the refresh spinner stops 100 ms later.
     */
    @Override
    public void onLoaded() {
        hasNextPage = false;
        loadingMore = false;
        state = ListItemState.STATE_EMPTY;
        showLoadingItem();
        if (refreshLayoutRef.get() != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    public void cancelLoads() {
        cancelTasks();
    }

    /**
     * The position must be within the list, or List.get throws.
     */
    public Post getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Checks run in order and the first match wins: placeholder, enabled item, invite id, today
     * id, FIRST tag. Anything else is a ranked row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = AllPredictionsAdapter.BODY_VIEW_TYPE;

        Post item = getItem(position);
        if (item.isPlaceholder()) {
            viewType = AllPredictionsAdapter.LOADING_VIEW_TYPE;
        } else if (item.isEnabled()) {
            viewType = AllPredictionsAdapter.FOOTER_VIEW_TYPE;
        } else if (item.getId() == inviteItemId) {
            viewType = AllPredictionsAdapter.INVITE_VIEW_TYPE;
        } else if (item.getId() == todayMessageItemId) {
            viewType = AllPredictionsAdapter.TODAY_MESSAGE_VIEW_TYPE;
        } else if ("FIRST".equals(item.getTag())) {
            viewType = AllPredictionsAdapter.COUNTRY_FIRST_TYPE;
        }

        return viewType;
    }

    public void setItemClickListener(OnItemRangeListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCountryListener(ModelSelectListener itemClickListener) {
        this.countryListener = itemClickListener;
    }

    /**
     * Every holder built in onCreateViewHolder is a MediaHolder subclass, so the cast holds;
     * binding passes no user or room. The whole row then reports clicks to itemClickListener, with
     * the position captured at bind time and 0 as the last argument.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final Post item = getItem(i);

        MediaHolder mholder = (MediaHolder)holder;

        mholder.bindWithPayload(item, i, null, null);

        mholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemRangeChanged(item, i, 0);
                }
            }
        });
    }

    /**
     * FOOTER_VIEW_TYPE and any unknown type fall through to ViewHolderInfo.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == AllPredictionsAdapter.LOADING_VIEW_TYPE) {
            viewHolder = new ViewHolderLoading(parent);
        } else if (viewType == AllPredictionsAdapter.BODY_VIEW_TYPE) {
            viewHolder = new ViewHolderPrediction(parent);
        } else if (viewType == AllPredictionsAdapter.COUNTRY_FIRST_TYPE) {
            viewHolder = new ViewHolderPrediction(parent);
        } else if (viewType == AllPredictionsAdapter.INVITE_VIEW_TYPE) {
            viewHolder = new ViewHolderInvite(parent);
        } else if (viewType == AllPredictionsAdapter.TODAY_MESSAGE_VIEW_TYPE) {
            viewHolder = new ViewHolderTodayMessage(parent);
        } else {
            viewHolder = new ViewHolderInfo(parent);
        }

        return viewHolder;
    }

    public void setPageListener(OnPageSelectedListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Any result reported here counts as a warning: paging stops and the placeholder shows the
     * tappable error view, which retries the current page.
     */
    @Override
    public void onResult(String code, String message) {
        hasNextPage = false;
        loadingMore = false;
        this.state = ListItemState.STATE_WARN;
        showLoadingItem();
        if (refreshLayoutRef.get() != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Appends rows in this order: today message (today period only), own row, ranked rows, then
     * invite row (friends or country scope). Only the first page appends these synthetic rows.
     */
    @Override
    public void onPredictionsLoaded(Pair<Boolean, List<PredictionData>> pair, OverallContactPredictionData ownOerall, int page) {
        // Cleared first so that the scroll listener may page again once hasNextPage is updated
        // below.
        loadingMore = false;

        // The today message and the own row come before the ranked rows; countPredictions
        // subtracts both when later pages compute their rank offset.
        if (page == 1 && filterMode == AllPredictionsFragment.periodToday) {
            Post post = new Post();
            post.setId(todayMessageItemId);
            items.add(post);
        }

        // The user's own standing is tagged OWN, and ViewHolderPrediction then hides its rank and
        // flag.
        if (page == 1 && ownOerall != null) {
            Post post = new Post(ownOerall);
            post.setTag("OWN");
            items.add(post);
        }

        // Rank text continues after the ranked rows already shown, and the overall first row is
        // tagged FIRST. Entries that are not OverallContactPredictionData are skipped but still
        // use up their number.
        int rankOffset = countPredictions();
        for (int ctr = 0, size = pair.second.size(); ctr < size; ctr++) {
            Entity entity = pair.second.get(ctr);
            if (entity instanceof OverallContactPredictionData) {
                Post post = new Post(entity);

                // Example: page 1 after reload, holding the placeholder, today and own rows, gives
                // rankOffset 0, so the first entry is tagged FIRST with rank "1". Page 2 after 20
                // ranked rows numbers from "21" and tags no row FIRST.
                if (rankOffset + ctr == 0) {
                    post.setTag("FIRST");
                }

                post.setTooltip("" + (rankOffset + ctr + 1));
                items.add(post);
            }
        }

        // The invite row closes page 1 for the friends and country scopes; later pages append
        // their rows after it.
        if (page == 1 && (OpponentType.vsFriends.equals(matchScope) || OpponentType.vsCountry.equals(matchScope))) {
            Post post = new Post();
            post.setId(inviteItemId);
            items.add(post);
        }

        notifyDataSetChanged();

        // pair.first tells whether another page exists; when it does, the placeholder is removed
        // and the scroll listener takes over.
        if (pair.first) {
            hasNextPage = true;
            hideLoadingItem();
        } else {
            hasNextPage = false;
            int count = countPredictions();

            // An empty first page sets the empty state and moves the placeholder to the end. In
            // the today period the placeholder comes back only when no opponent scope is set, so a
            // today list filtered to friends or a country shows no empty message.
            if (page == 1 && count <= 0) {
                state = ListItemState.STATE_EMPTY;
                hideLoadingItem();
                if (filterMode == AllPredictionsFragment.periodToday) {
                    if (matchScope == null) {
                        showLoadingItem();
                    }
                } else {
                    showLoadingItem();
                }
            } else {
                hideLoadingItem();
            }
        }

        // The spinner stops 100 ms later, after the posted placeholder changes have run.
        if (refreshLayoutRef.get() != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Same outcome as onResult: paging stops and the placeholder switches to the retry view.
     */
    @Override
    public void onPredictionsFailed() {
        hasNextPage = false;
        loadingMore = false;
        this.state = ListItemState.STATE_WARN;
        showLoadingItem();
        if (refreshLayoutRef.get() != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * One layout holds the loading, load-more, empty and error views. onBind hides all four and
     * reveals the one that matches state, so a recycled row never shows two.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.loading)
        public View loading;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.error)
        public View error;
        @BindView(R.id.empty_text)
        public TextView empty_text;

        public ViewHolderLoading(ViewGroup root) {
            super(root, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                if (AllPredictionsAdapter.this.filterMode == AllPredictionsFragment.periodToday) {
                    empty_text.setText(R.string.featured_matches_not_concluded);
                } else {
                    empty_text.setText(R.string.no_available_data);
                }
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                // The holder itself is the listener, and onItemClick tells the buttons apart by
                // view id.
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(state)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        /**
         * Load more advances page before loading, and error retries the page that failed. Neither
         * clears the list, and pages above 1 keep the current winners.
         */
        @Override
        public void onItemClick(View view, Post source) {
            if (view.getId() == R.id.load_more) {
                page += 1;
                loadPage(page);
            } else if (view.getId() == R.id.error) {
                loadPage(page);
            }
        }
    }

    /**
     * Fallback holder for FOOTER_VIEW_TYPE and unknown types; it renders the item's tooltip as
     * HTML.
     */
    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.info_text)
        TextView info_text;

        public ViewHolderInfo(ViewGroup root) {
            super(root, R.layout.simple_text_list_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {
            // A nonzero tooltip resource takes precedence over the tooltip string.
            if (item.getTooltipRes() != 0){
                info_text.setText(Html.fromHtml(fragmentRef.get().getResources().getString(item.getTooltipRes())));
            }else{
                info_text.setText(Html.fromHtml(item.getTooltip()));
            }
        }

        @Override
        protected void onItemClick(View view, Post source) {
        }
    }

    /**
     * Binds both ranked rows and the FIRST row. click_wrapper is used right after super, so the
     * base constructor must already have bound the views.
     */
    public class ViewHolderPrediction extends MediaHolder<Post> {
        @BindView(R.id.full_name)
        TextView full_name;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.points)
        TextView points;
        @BindView(R.id.bonus_points)
        TextView bonus_points;
        @BindView(R.id.bonus_points_text)
        TextView bonus_points_text;
        @BindView(R.id.rank)
        TextView rank;
        @BindView(R.id.click_wrapper)
        View click_wrapper;
        @BindView(R.id.points_separartor)
        View points_separartor;
        @BindView(R.id.id_article_owner_img)
        ImageView id_article_owner_img;
        @BindView(R.id.id_article_owner_country_img)
        ImageView id_article_owner_country_img;
        @BindView(R.id.medal)
        ImageView medal;

        public ViewHolderPrediction(ViewGroup root) {
            super(root, R.layout.overall_prediction_item_country);
            click_wrapper.setOnClickListener(this);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {
            // Rows of this type come from onPredictionsLoaded, which wraps only
            // OverallContactPredictionData for the own and ranked rows.
            OverallContactPredictionData predictionData = (OverallContactPredictionData) item.getSource();
            ContactInfo contact = predictionData.getContact();

            // Holders are recycled, so colors, bonus views and any running medal animation are
            // reset before each bind; otherwise a previous row's highlight or medal would carry
            // over.
            rank.setTextColor(Color.BLACK);
            full_name.setTextColor(-9474193);
            username.setTextColor(-6645094);
            points.setTextColor(-9474193);
            bonus_points.setVisibility(View.GONE);
            bonus_points_text.setVisibility(View.GONE);
            medal.clearAnimation();

            // The own row shows no rank, medal, separator or flag and is always painted with
            // ownHighlightColor.
            if ("OWN".equals(item.getTag())) {
                itemView.setBackgroundColor(ownHighlightColor);
                if (isDarkTheme) {
                    rank.setTextColor(Color.WHITE);
                    full_name.setTextColor(-65794);
                    username.setTextColor(-328966);
                    points.setTextColor(-65794);
                }
                int emptyDrawable = EntityCache.getAvatarResId(fragmentRef.get(), contact.getId());
                String img = contact.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShape(id_article_owner_img, 75, img, emptyDrawable, new ImageOptions2());
                rank.setText("");
                medal.setVisibility(View.GONE);
                points_separartor.setVisibility(View.INVISIBLE);
                id_article_owner_country_img.setVisibility(View.GONE);
            } else {
                points_separartor.setVisibility(View.VISIBLE);
                id_article_owner_country_img.setVisibility(View.VISIBLE);
                boolean showMedal = false;
                // Bonus points and medals apply only to the daily periods and come from
                // winnersByPersonId; a contact without a winner entry gets neither.
                if (filterMode == AllPredictionsFragment.periodYesterday || filterMode == AllPredictionsFragment.periodToday) {
                    String place = null, bonus = null;
                    DailyLeaderboardWinner winner = winnersByPersonId.get(contact.getId());
                    if (winner != null) {
                        // Example: a winner with place 2 gives place "2", so the silver medal
                        // shows, and the points are abbreviated by FormatUtils and prefixed with
                        // "+".
                        bonus = FormatUtils.abbreviateNumber(winner.getPoints());
                        place = "" + winner.getPlace();
                    }

                    if (bonus != null && bonus.trim().length() > 0) {
                        bonus_points.setText("+" + bonus);
                        bonus_points.setVisibility(View.VISIBLE);
                        bonus_points_text.setVisibility(View.VISIBLE);
                    }

                    if ("1".equals(place)) {
                        medal.setImageResource(R.drawable.ic_v_gold);
                        medal.setVisibility(View.VISIBLE);
                        showMedal = true;
                    } else if ("2".equals(place)) {
                        medal.setImageResource(R.drawable.ic_v_silver);
                        medal.setVisibility(View.VISIBLE);
                        showMedal = true;
                    } else if ("3".equals(place)) {
                        medal.setImageResource(R.drawable.ic_v_bronce);
                        medal.setVisibility(View.VISIBLE);
                        showMedal = true;
                    } else {
                        medal.setVisibility(View.GONE);
                    }

                } else {
                    medal.setVisibility(View.GONE);
                }

                // The rank text is the one-based number stored as the tooltip in
                // onPredictionsLoaded.
                rank.setText(item.getTooltip());

                // The current user inside the ranked list gets the own highlight, and a shown
                // medal runs flip_h_animation on endless repeat.
                if (AppPreferences.isCurrentUser(fragmentRef.get(), contact)) {
                    itemView.setBackgroundColor(ownHighlightColor);
                    if (isDarkTheme) {
                        rank.setTextColor(Color.WHITE);
                        full_name.setTextColor(-65794);
                        username.setTextColor(-328966);
                        points.setTextColor(-65794);
                    }
                    int emptyDrawable = EntityCache.getAvatarResId(fragmentRef.get(), contact.getId());
                    String img = contact.getThumbnailUrl();
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(id_article_owner_img, 75, img, emptyDrawable, new ImageOptions2());

                    if (showMedal) {
                        Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.flip_h_animation);
                        animation.setRepeatCount(Animation.INFINITE);
                        medal.startAnimation(animation);
                    }

                } else {
                    // The plain rank-1 highlight appears only while no daily winners are loaded.
                    // Once the winners callback rebinds, that row turns white unless it belongs to
                    // the user.
                    if (winnersByPersonId.isEmpty() && "1".equals(item.getTooltip())) {
                        itemView.setBackgroundColor(defaultHighlightColor);
                        if (isDarkTheme) {
                            rank.setTextColor(Color.WHITE);
                            full_name.setTextColor(-65794);
                            username.setTextColor(-328966);
                            points.setTextColor(-65794);
                        }
                    } else {
                        // White is set explicitly because a recycled view may still carry a
                        // highlight.
                        itemView.setBackgroundColor(Color.WHITE);
                    }
                    int emptyDrawable = EntityCache.getAvatarResId(fragmentRef.get(), contact.getId());
                    String img = contact.getThumbnailUrl();
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(id_article_owner_img, 75, img, emptyDrawable, new ImageOptions2());
                }

                // By default the flag forwards its click to click_wrapper, which opens the
                // profile. The country branch below replaces this listener when the country
                // profile has an id.
                id_article_owner_country_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click_wrapper.performClick();//lets handle click on wrapper
                    }
                });

                // Country profiles are looked up by country code. With a profile, a long press
                // shows its name, and a click saves its getBio value as the leaderboard country
                // scope before switching the scope to vsCountry. That order lets loadPage read the
                // saved scope.
                if (contact.getCountryCode() != null) {
                    AppUtils.loadFlagImage(itemView.getContext(), id_article_owner_country_img, contact.getCountryCode(), contact.getCountryName(), true);
                    final Profile profile = EntryRegistry.findById(contact.getCountryCode());
                    if (profile != null) {
                        id_article_owner_country_img.setContentDescription("" + profile.getName());
                        id_article_owner_country_img.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ToastUtil.showShortText(itemView.getContext(), "" + profile.getName());
                                // Returning true consumes the long click.
                                return true;
                            }
                        });

                        if (profile.getId() != null) {
                            id_article_owner_country_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (countryListener != null) {
                                        AppPreferences.saveLeaderboardCountryScope(fragmentRef.get(), profile.getBio());
                                        countryListener.onModelSelected(OpponentType.vsCountry);
                                    }
                                }
                            });
                        }
                    } else {
                        id_article_owner_country_img.setContentDescription("no information");
                    }
                } else {
                    id_article_owner_country_img.setImageResource(R.drawable.flag_default);
                    id_article_owner_country_img.setContentDescription("no information");
                }
            }

            full_name.setText(contact.buildName(false));
            username.setText("@" + contact.getUsername());

            // Points above 9,999,999 are abbreviated; smaller values use locale grouping, e.g.
            // 1234567 becomes 1,234,567 in an English locale.
            if (predictionData.getPoints() > 9999999L) {
                points.setText(FormatUtils.abbreviateNumber(predictionData.getPoints()));
            } else {
                points.setText(NumberFormat.getInstance().format(predictionData.getPoints()));
            }
        }

        /**
         * Only taps on click_wrapper open the contact's profile on the predictions tab; the base
         * holder's videoView is paused if it is playing.
         */
        @Override
        protected void onItemClick(View view, Post source) {
            if (view.getId() == R.id.click_wrapper) {
                OverallContactPredictionData predictionData = (OverallContactPredictionData) source.getSource();
                ContactInfo contact = predictionData.getContact();

                AppUtils.openContactProfile(fragmentRef.get(), contact, VCardFragment.TYPE_PREDICTIONS);
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        }
    }

    /**
     * The invite button takes its background from the main team, with white text on a dark team
     * color and black otherwise. Any tap starts InviteSharer.inviteFriends.
     */
    public class ViewHolderInvite extends MediaHolder<Post> {
        @BindView(R.id.pc_click)
        View pc_click;
        @BindView(R.id.pc_click_text)
        TextView pc_click_text;

        public ViewHolderInvite(ViewGroup parent) {
            super(parent, R.layout.invite_header_small);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {

            FutbolBaseTeam defaultTeam = AppPreferences.getMainTeam(itemView.getContext());
            int colorD = AppPreferences.getUnsetColor(defaultTeam, 0, itemView.getContext());
            // A zero unset color falls back to the same value that defaultHighlightColor starts
            // with.
            if (colorD == 0){
                colorD = -8937805;
            }
            pc_click.setBackground(AppUtils.getTeamButtonDrawable(fragmentRef.get(), defaultTeam));
            if (ColorUtils.isDarkColor(colorD)) {
                pc_click_text.setTextColor(Color.WHITE);
            } else {
                pc_click_text.setTextColor(Color.BLACK);
            }

            pc_click.setOnClickListener(this);
        }

        @Override
        protected void onItemClick(View view, Post source) {
            InviteSharer.inviteFriends(fragmentRef.get());
        }
    }

    /**
     * Shows the today notice with {time} filled in, plus a link that switches to the yesterday
     * period.
     */
    public class ViewHolderTodayMessage extends MediaHolder<Post> {
        @BindView(R.id.info_text)
        TextView info_text;
        @BindView(R.id.go_to_yesterday)
        TextView go_to_yesterday;

        public ViewHolderTodayMessage(ViewGroup root) {
            super(root, R.layout.today_predictions_info);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {
            String message = itemView.getResources().getString(R.string.today_leaderboard_message);
            // Formats in the device's default time zone and locale, so the GMT instant below
            // appears as local clock time in 12-hour form.
            SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Hour 24 makes the lenient Calendar roll to 00:00 of the next GMT day; in a GMT+2
            // time zone the text reads 02:00 AM.
            cal.set(Calendar.HOUR_OF_DAY, 24);
            cal.set(Calendar.MINUTE, 00);

            message = message.replace("{time}", df.format(cal.getTime()));

            info_text.setText(Html.fromHtml(message));
            go_to_yesterday.setVisibility(View.VISIBLE);

            go_to_yesterday.setOnClickListener(this);
            go_to_yesterday.setText(Html.fromHtml(itemView.getResources().getString(R.string.go_to_yesterday_leaderboard)));
        }

        @Override
        protected void onItemClick(View view, Post source) {
            // Nothing happens when no page listener is set.
            if (pageListener != null) {
                pageListener.goToPage(AllPredictionsFragment.periodYesterday);
            }
        }
    }
}
