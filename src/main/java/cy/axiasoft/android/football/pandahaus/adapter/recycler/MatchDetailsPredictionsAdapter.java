/*
 * Feeds a RecyclerView on the match details screen with score predictions for the current match, a
 * header row, an aggregate-stats row, an optional banner ad and a status row. Every row is a Post
 * wrapper, and getItemViewType picks one of six inner holders from its placeholder flag, its
 * visible flag, a reserved id or its source type. setMatch clears the list and starts a
 * PredictionListTask for page 1. The task's callbacks fill items and set hasMore and listState,
 * and a page-1 result also triggers loadBannerAd. A scroll listener requests further pages near
 * the end of the list and reports banner impressions, and the score holder saves a typed
 * prediction and then reloads through setMatch.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PredictionsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks2.PredictionListTask;
import cy.axiasoft.android.football.pandahaus.tasks2.PredictionSaveTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.MatchAggregateScorePredictions;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Serves as both the page-result callback and the load listener of each PredictionListTask it
 * starts, so all load outcomes return to this class.
 */
public class MatchDetailsPredictionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, PredictionListTask.PredictionListCallback {

    /**
     * Context for tasks, intents and resources in every holder; setMatch also asks it to rebuild
     * its options menu.
     */
    private AbstractActivity activity;
    /**
     * The one status row shared across loads. It carries the placeholder flag, so getItemViewType
     * maps it to type 0 and ViewHolderLoading draws it according to listState. postPlaceholderItem
     * finds it by indexOf, so this same instance must be reused rather than replaced.
     */
    Post placeholderItem;
    /**
     * The page last requested. setMatch resets it to 1, and loadNextPage and the load-more click
     * pre-increment it, so the first extra page requested is 2.
     */
    int currentPage = 1;
    Long mainItemId = -300L;

    /**
     * Id set on the header row built in onPredictionsLoaded. That row is drawn as type 1 because
     * it is marked visible, not because of this id.
     */
    public static Long headerPredictionId = -400L;
    /**
     * Marks the banner row. getItemViewType maps it to type 5, reportBannerImpressions looks for
     * it, and loadBannerAd uses a fresh Post with this id as the key for removing an old banner.
     */
    public static Long adBannerItemId = -600L;

    /**
     * May be null. Each load callback stops its spinner 100 ms after the result arrives.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by setMatch and replaced after a successful save. The score holder reads it without a
     * null check, so no score row may be bound before a match is set.
     */
    FutbolMatch match;
    /**
     * Kept so that a new banner request can cancel the one that is still running.
     */
    LoadAdsTask adLoader;

    /**
     * The current page request. cancelLoad cancels it before a new page or a new match starts, so
     * only the newest request keeps running.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;


    /**
     * The data items
     */
    private List<Post> items = new ArrayList<Post>();

    /**
     * State of the list
     */
    private ListItemState listState = ListItemState.STATE_LOADING;
    /**
     * Taken from result.first of each page. The empty, failed and error callbacks reset it to
     * false, which stops scroll paging until setMatch loads again and a page reports more.
     */
    private boolean hasMore = false;
    /**
     * True while a page request runs. The scroll listener starts no further request until a
     * callback clears it.
     */
    private boolean loading = false;

    /**
     * Only builds the placeholder and wires the scroll listener. Nothing loads until setMatch is
     * called.
     */
    public MatchDetailsPredictionsAdapter(final AbstractActivity activity, RecyclerView rv, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;

        //Add placholder item
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        placeholderItem.setId(mainItemId);

        // Setup scroll listener
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // configure item count to start preload
            private int preloadThreshold = 9;

            // Runs when scrolling starts, settles or is flung, and reports any banner row that is
            // in view at that moment. It does not request pages.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Get layout manager
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Get visible item count
                    int visibleItemCount = layoutManager.getChildCount();

                    // Get current or last first visible item
                    int firstVisibleItem = 0;
                    // findFirstVisibleItemPosition exists only on the linear family of managers.
                    // For any other manager the first position stays 0.
                    if (layoutManager instanceof LinearLayoutManager) {
                        firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof GridLayoutManager) {
                        firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }

                    // Positions past the end of the list end the loop in reportBannerImpressions,
                    // so a child count that runs over the end does no harm.
                    reportBannerImpressions(visibleItemCount, firstVisibleItem);
                }
            }

            // Requests a page when the last visible row comes within preloadThreshold (9) rows of
            // the end. Example: 30 rows, 8 visible and first visible 13 give 8 + 13 = 21 >= 30 -
            // 9, so page currentPage + 1 is requested.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Get layout manager
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                // Get visible item count
                int visibleItemCount = layoutManager.getChildCount();

                // Get total item count
                int totalItemCount = getItemCount();

                // Get current or last first visible item
                int firstVisibleItem = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }

                // Check if more items need load
                if (!loading
                        && hasMore
                        && (visibleItemCount + firstVisibleItem >= totalItemCount - preloadThreshold)) {
                    // The loading flag raised there blocks the many onScrolled calls that follow,
                    // until the page arrives or fails.
                    loadNextPage();

                }
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Posts the placeholder item
     * <p/>
     * This handles the case that there are no items, thus allowing the
     * ViewHolderLoading to still show.
     */
    private void postPlaceholderItem() {
        // The change runs later on the Handler's looper, so RecyclerView is notified after the
        // caller returns rather than in the middle of it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // If the row is already present, only its binding is refreshed, which redraws it
                // for the new listState. Otherwise it is appended as the last row.
                int pos = items.indexOf(placeholderItem);
                if (pos >= 0) {
                    notifyItemChanged(pos);
                } else {
                    items.add(placeholderItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * cancel(true) also interrupts the task's thread if it is running. A null task means no load
     * has started yet.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Shows the loading state in the status row, stops any earlier request and starts the given
     * page on AsyncTask's shared thread pool, so it can run alongside other AsyncTasks.
     */
    private void loadPredictions(int page, boolean forceRefresh) {
        listState = ListItemState.STATE_LOADING;
        postPlaceholderItem();

        cancelLoad();

        // A new task is built for every page. The task needs the current match, so setMatch must
        // have set it first.
        loadTask = new PredictionListTask(activity, match, forceRefresh, this);
        ((BaseTask) loadTask).setListener(this);
        // The task is given this adapter both as its result callback and, through setListener, as
        // its load listener. The cast above requires PredictionListTask to be a BaseTask.
        loading = true;
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * Raises loading before loadPredictions raises it again. forceRefresh is always true for pages
     * after the first.
     */
    private void loadNextPage() {
        loading = true;
        loadPredictions(++currentPage, true);
    }

    /**
     * Walks the rows from firstVisibleItem for visibleItemCount positions and sends a VIEW report
     * for each banner row that has a source. No earlier report is remembered, so every call made
     * while the banner is on screen sends another report. The loop stops at the first position
     * past the end, and the whole method returns if the application context is missing.
     */
    private void reportBannerImpressions(int visibleItemCount, int firstVisibleItem) {
        for (int i = 0; i < visibleItemCount; i++) {
            Post item = getItemAt(i + firstVisibleItem);
            if (item == null) {
                break;
            }

            // The banner's source must be a Post2 for the cast below.
            if (item.getSource() != null && adBannerItemId.equals(item.getId())) {
                Entity post = (Post2) item.getSource();
                Context appContext = R360Application.getAppContext();
                if (appContext == null) {
                    return;
                }
                AdReport report = new AdReport(appContext);
                report.setItemId(post.getId());
                report.setRequestId("banner_active_150");
                report.setType(AdEventType.VIEW);
                report.setPlacement(AdPlacement.MATCH_PREDICTIONS);
                if (match != null) {//report team_id and league_id
                    if (match.getHomeTeam() != null) {
                        report.addTimestamp(match.getHomeTeam().getId());
                        // The league id is added only when the home team is present as well.
                        if (match.getLeague() != null) {
                            report.setDuration(match.getLeague().getId());
                        }
                    }
                } else {
                    //report favorite team id
                    FutbolBaseTeam team = AppPreferences.getSelectedTeam(activity);
                    if (team != null) {
                        report.addTimestamp(team.getExternalId());
                        report.setDuration(team.getExternalLeagueId());

                        // When the team lists league ids, the first one replaces the single
                        // external league id set just above. Example: external league 7 and list
                        // [12, 30] leave 12 in the report.
                        if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                            report.setDuration(team.getExternalLeagueIds().get(0));
                        }
                    }
                }

                AdReporter.report(report);
            }
        }
    }

    /**
     * Requests banner_active_150 ads from the selected team's ad room for the current language and
     * shows one of them at random. With no selected team, or no ad room for that language, nothing
     * is requested.
     */
    private void loadBannerAd() {

        BaseTeam team = AppPreferences.getSelectedTeam(activity);
        Long adRoomId = null;

        if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null) {
            adRoomId = team.getAdsRoom(R360Application.getLanguage()).getId();
        }

        if (adRoomId != null) {

            // An earlier request that is still running is cancelled before a new one is built.
            if (adLoader != null) {
                adLoader.cancel(true);
            }
            adLoader = new LoadAdsTask(activity, adRoomId, new String[]{"banner_active_150"}, new LoadAdsTask.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(List<Post2> adsItems) {
                    // A null or empty result takes the else branch, which removes any banner shown
                    // earlier.
                    if (adsItems != null && adsItems.size() > 0) {
                        //pick random item
                        Random randomGenerator = new Random();
                        // nextInt(size) yields 0 to size - 1, so with three ads the index is 0, 1
                        // or 2, each equally likely.
                        int index = randomGenerator.nextInt(adsItems.size());
                        Post2 ad = adsItems.get(index);

                        Post adItem = new Post(ad);
                        adItem.setId(adBannerItemId);

                        // remove relies on Post.equals to find the earlier banner row. adItem is a
                        // new object, so the earlier row is removed here only if Post equality is
                        // more than object identity.
                        items.remove(adItem);
                        // Index 1 puts the banner right after the first row. The list must then
                        // hold at least one row, and each page-1 result provides one, because
                        // onPredictionsLoaded always adds the header on page 1.
                        items.add(1, adItem);

                        // Every row is redrawn because the insert shifts all later positions.
                        notifyDataSetChanged();

                        // Reports the first ten positions as if they were visible, because the
                        // banner now sits at position 1 without any scroll having happened.
                        reportBannerImpressions(10, 0);
                    } else {
                        // With no ads, a Post that carries only the banner id serves as the
                        // removal key. The list is redrawn only when something was actually
                        // removed.
                        Post adBanner = new Post();
                        adBanner.setId(adBannerItemId);

                        if (items.remove(adBanner)) {
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            adLoader.start();
        }

    }

    /**
     * Turns one page of PredictionListTask results into rows. result.first tells whether more
     * pages exist, and result.second holds the page's entities. Page 1 or lower first empties the
     * list, status row included, and starts a banner load. The rows for the page are collected in
     * predictItems and appended in one step.
     */
    @Override
    public void onPredictionsLoaded(Pair<Boolean, List<Entity>> result, int page) {
        loading = false;
        hasMore = result.first;

        if (page <= 1) {
            items.clear();
            notifyDataSetChanged();

            loadBannerAd();
        }

        List<Post> predictItems = new ArrayList<>();
        boolean headerAdded = false;

        int addedItemsCount = 0;
        for (Entity e : result.second) {

            // Every entity must be a ScorePredictionData, or this cast throws.
            PredictionData prediction = (ScorePredictionData) e;

            // On page 1 the header is placed around the first entity only: before it when that
            // entity has a contact, after it when it has none. Example: [own, friendA, friendB]
            // gives own, header, stats, friendA, friendB, and [friendA, friendB] gives header,
            // stats, friendA, friendB. The stats row appears only when the match carries
            // aggregates.
            if (page == 1 && !headerAdded && prediction.getContact() != null) {
                headerAdded = true;
                Post post = new Post();
                post.setId(headerPredictionId);
                post.setVisible(true);
                predictItems.add(post);

                addedItemsCount++;

                if (match != null && match.getMatchAggregateScorePredictions() != null) {
                    Post aggregatePost = new Post(match.getMatchAggregateScorePredictions());
                    // The current time is a positive id, so the stats row never takes one of the
                    // negative reserved ids.
                    aggregatePost.setId(System.currentTimeMillis());
                    predictItems.add(aggregatePost);
                    addedItemsCount++;
                }
            }

            Post item = new Post();
            item.setSource(e);
            item.setId(e.getId());

            predictItems.add(item);
            addedItemsCount++;

            if (page == 1 && !headerAdded && prediction.getContact() == null) {
                headerAdded = true;
                Post post = new Post();
                post.setId(headerPredictionId);
                post.setVisible(true);
                predictItems.add(post);

                addedItemsCount++;

                if (match != null && match.getMatchAggregateScorePredictions() != null) {
                    Post aggregatePost = new Post(match.getMatchAggregateScorePredictions());
                    aggregatePost.setId(System.currentTimeMillis());
                    predictItems.add(aggregatePost);
                    addedItemsCount++;
                }
            }
        }

        // An empty page 1 still gets the header, plus the stats row when the match has aggregates.
        // Because of this, the list is never left empty after page 1 arrives.
        if (addedItemsCount <= 0 && page == 1 && !headerAdded) {
            Post post = new Post();
            post.setId(headerPredictionId);
            post.setVisible(true);
            predictItems.add(post);

            addedItemsCount++;

            if (match != null && match.getMatchAggregateScorePredictions() != null) {
                Post aggregatePost = new Post(match.getMatchAggregateScorePredictions());
                aggregatePost.setId(System.currentTimeMillis());
                predictItems.add(aggregatePost);
                addedItemsCount++;
            }
        }

        if (addedItemsCount > 0) {
            int listSize = items.size();
            items.addAll(listSize, predictItems);
            notifyDataSetChanged();
        }

        // The spinner is stopped 100 ms later on the Handler's thread rather than at once.
        if (refreshLayout != null) {
            Handler refreshHandler = new Handler();
            refreshHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);

        }
    }

    /**
     * Ends paging and switches the status row to the empty message. The spinner stops 100 ms
     * later.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        loading = false;

        listState = ListItemState.STATE_EMPTY;
        postPlaceholderItem();

        if (refreshLayout != null) {
            Handler refreshHandler = new Handler();
            refreshHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Like onLoaded but sets STATE_WARN, so the status row shows the error view, and a click on it
     * retries currentPage.
     */
    @Override
    public void onFailed() {
        hasMore = false;
        loading = false;
        listState = ListItemState.STATE_WARN;
        postPlaceholderItem();

        if (refreshLayout != null) {
            Handler refreshHandler = new Handler();
            refreshHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Returns null rather than throwing for any position outside 0 to size - 1.
     * reportBannerImpressions relies on this to find the end of the list.
     */
    public Post getItemAt(int position) {
        synchronized (items) {
            if (position < 0 || position >= items.size()) {
                return null;
            } else {
                return items.get(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The order of the checks matters. The placeholder flag wins, then the visible flag carried by
     * header rows, then the banner id, then the source type. Score predictions with a contact are
     * type 6 and those without are type 2. Anything unmatched returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        Post item = getItemAt(position);
        if (item.isPlaceholder()) {
            return 0;
        } else if (item.isVisible()) {
            return 1;
        } else if (item.getId() != null && item.getId().equals(adBannerItemId)) {
            return 5;
        } else if (item.getSource() instanceof ScorePredictionData) {
            if (((ScorePredictionData) item.getSource()).getContact() != null) {
                return 6;
            }
            return 2;
        } else if (item.getSource() instanceof MatchAggregateScorePredictions) {
            return 7;
        }
        return -1;
    }

    /**
     * Every holder must be a MediaHolder. Author and room are passed as null, so the onBind
     * methods here never use them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post item = getItemAt(position);
        ((MediaHolder) holder).bindWithPayload(item, position, null, null);
    }

    /**
     * Types 0, 1, 5, 6 and 7 each get their own holder. Every other value, including 2 and -1,
     * gets ViewHolderScorePrediction.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolderLoading(parent);
        }
        if (viewType == 1) {
            return new ViewHolderInfo(parent);
        }
        if (viewType == 5) {
            return new ViewHolderSystemAd(parent);
        }
        if (viewType == 6) {
            return new ViewHolderFriendsPrediction(parent);
        }
        if (viewType == 7) {
            return new ViewHolderPredictionStats(parent);
        }
        return new ViewHolderScorePrediction(parent);
    }

    public boolean isSupportedFeature() {
        return true;
    }

    /**
     * Starts over for a new or updated match. It stops the running request, resets to page 1,
     * clears every row and loads page 1. It must be called before any load, because
     * loadPredictions and the score holder read match. force becomes forceRefresh for page 1, and
     * the save callback passes false.
     */
    public void setMatch(FutbolMatch match, boolean force) {
        cancelLoad();

        this.match = match;
        currentPage = 1;

        // Lets the activity rebuild its menu for the new match before the list reloads.
        activity.invalidateOptionsMenu();

        items.clear();
        notifyDataSetChanged();

        loadPredictions(currentPage, force);
    }

    /**
     * Draws the single status row. All four state views are hidden first and then the one matching
     * listState is shown, so a rebind after a state change never leaves two of them visible.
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

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void onBind(Post entity, int position, Contact author, Room room) {
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(listState)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_match_data);
            } else if (ListItemState.STATE_LOAD_MORE.equals(listState)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(listState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(listState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * Load more asks for the next page. The error view retries the same page without moving
         * currentPage.
         */
        @Override
        public void onItemClick(View v, Post data) {
            if (v.getId() == R.id.load_more) {
                loadPredictions(++currentPage, true);
            } else if (v.getId() == R.id.error) {
                loadPredictions(currentPage, true);
            }
        }
    }

    public void openTeamScreen() {
        AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(activity), 0, activity);
    }

    /**
     * Handles an error result the same way as onFailed. Neither argument is read.
     */
    @Override
    public void onResult(String fail2, String errorMsg) {
        hasMore = false;
        loading = false;
        listState = ListItemState.STATE_WARN;
        postPlaceholderItem();

        if (refreshLayout != null) {
            Handler refreshHandler = new Handler();
            refreshHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Shows one banner ad row. The first link of the ad is kept for clicks, and the first image
     * media file is loaded into the Drawee view.
     */
    public class ViewHolderSystemAd extends MediaHolder<Post> {

        @BindView(R.id.ad_card_view)
        View ad_card_view;
        @BindView(R.id.ad_container)
        View ad_container;

        @BindView(R.id.coreimageslider_slider_image)
        SimpleDraweeView coreimageslider_slider_image;

        /**
         * Null when the ad has no link, and clicks then do nothing.
         */
        String adLink = null;
        Post2 adItem;

        public ViewHolderSystemAd(ViewGroup parent) {
            super(parent, R.layout.system_ad);
        }

        /**
         * Clears the link left from an earlier ad, because onBind sets it only when the new ad has
         * links.
         */
        @Override
        protected void prepareBinding() {
            adLink = null;
        }

        @Override
        protected void onBind(Post item, int position, Contact author, Room room) {
            // The row's source must be a Post2; it is kept for the click report.
            adItem = (Post2) item.getSource();

            if (adItem.getLinks() != null && adItem.getLinks().size() > 0) {
                LinkPreview link = adItem.getLinks().get(0);
                adLink = link.getUrl();
            }

            ad_card_view.setOnClickListener(this);

            MediaFile imageMediaFile = null;
            if (adItem.getMediaFiles() != null) {
                for (MediaFile mediaFile : adItem.getMediaFiles()) {
                    // Keeps the first media file whose type is 3. Later matches are skipped
                    // because imageMediaFile is no longer null.
                    if (mediaFile.getMediaType() == 3 && imageMediaFile == null) {
                        imageMediaFile = mediaFile;
                    }
                }
            }

            if (imageMediaFile != null) {
                // A null preferred source leaves the image view without a new controller.
                MediaFile2 imageMediaFile2 = imageMediaFile.getPreferredSource();
                if (imageMediaFile2 != null) {
                    // The media path becomes a full address through the API client's buildUri.
                    String imageUrl = ApiClientHolder.getClient(itemView.getContext()).buildUri(imageMediaFile2.getUrl(), null).toString();

                    AbstractDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequest.fromUri(imageUrl))
                            .setAutoPlayAnimations(true);

                    if (controller == null) {
                        return;
                    }

                    // FIT_XY stretches the image to the view's bounds without keeping its aspect
                    // ratio.
                    coreimageslider_slider_image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);

                    // Both callbacks set ad_container invisible: once the final image is shown,
                    // and also when loading fails.
                    controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String s, Throwable throwable) {
                            ad_container.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                            ad_container.setVisibility(View.INVISIBLE);
                        }
                    });

                    coreimageslider_slider_image.setController(controller.build());
                }
            }
        }

        /**
         * Only a non-blank link counts as a click. A CLICK report is sent with the same team and
         * league fields as the view reports, and then the link opens in a custom tab. Without an
         * application context, neither happens.
         */
        @Override
        protected void onItemClick(View view, Post item) {
            if (adLink != null && adLink.trim().length() > 0) {

                Context appContext = R360Application.getAppContext();
                if (appContext == null) {
                    return;
                }
                AdReport report = new AdReport(appContext);
                report.setItemId(adItem.getId());
                report.setRequestId("banner_active_150");
                report.setType(AdEventType.CLICK);
                report.setPlacement(AdPlacement.MATCH_PREDICTIONS);

                if (match != null) {//report team_id and league_id
                    if (match.getHomeTeam() != null) {
                        report.addTimestamp(match.getHomeTeam().getId());
                        if (match.getLeague() != null) {
                            report.setDuration(match.getLeague().getId());
                        }
                    }
                } else {
                    //report favorite team id
                    FutbolBaseTeam team = AppPreferences.getSelectedTeam(activity);
                    if (team != null) {
                        report.addTimestamp(team.getExternalId());
                        report.setDuration(team.getExternalLeagueId());

                        if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                            report.setDuration(team.getExternalLeagueIds().get(0));
                        }
                    }
                }

                AdReporter.report(report);

                AppUtils.openUrlInCustomTab(activity, adLink);

                new HashMap<>().put("link", adLink);
            }
        }
    }

    /**
     * Header row with fixed texts; it reads nothing from its Post.
     */
    public class ViewHolderInfo extends MediaHolder<Post> {

        @BindView(R.id.match_league)
        TextView match_league;

        @BindView(R.id.descr_text)
        TextView descr_text;

        public ViewHolderInfo(ViewGroup parent) {
            super(parent, R.layout.last_predictions_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact author, Room room) {
            match_league.setText(R.string.see_what_your_friends_have_predicted);
            descr_text.setVisibility(View.VISIBLE);
            descr_text.setText(R.string.available_after_game_ends);
        }

        @Override
        protected void onItemClick(View v, Post item) {

        }

    }

    /**
     * Row for a prediction without a contact. It shows the two score fields with a save, change or
     * locked action, an outcome label, the aggregate percentages, and links to team pages,
     * prediction lists, leaderboards and the store.
     */
    public class ViewHolderScorePrediction extends MediaHolder<Post> {

        @BindView(R.id.score_perdiction_action)
        TextView score_perdiction_action;

        @BindView(R.id.score_prediction_desc)
        TextView score_prediction_desc;
        @BindView(R.id.score_prediction_date)
        TextView score_prediction_date;

        @BindView(R.id.score_home)
        EditText score_home;

        @BindView(R.id.score_away)
        EditText score_away;

        @BindView(R.id.prediction_table)
        View prediction_table;

        @BindView(R.id.score_home_aggregate)
        TextView score_home_aggregate;
        @BindView(R.id.score_tie_aggregate)
        TextView score_tie_aggregate;
        @BindView(R.id.score_visitor_aggregate)
        TextView score_visitor_aggregate;

        @BindView(R.id.score_points_info)
        View score_points_info;

        @BindView(R.id.visit_store)
        View visit_store;

        @BindView(R.id.home_team_name)
        TextView home_team_name;

        @BindView(R.id.away_team_name)
        TextView away_team_name;

        @BindView(R.id.home_team_image)
        ImageView home_team_image;

        @BindView(R.id.away_team_image)
        ImageView away_team_image;

        @BindView(R.id.winning_predictions)
        TextView winning_predictions;

        @BindView(R.id.leaderboard)
        TextView leaderboard;

        @BindView(R.id.predictions)
        TextView predictions;

        @BindView(R.id.predictions_leaderboard)
        TextView predictions_leaderboard;

        @BindView(R.id.bg_line)
        View bg_line;

        @BindView(R.id.best_predictors_info)
        TextView best_predictors_info;

        /**
         * Kept between binds so that onBind can remove the previous listeners before adding them
         * again. Each is built only once per holder.
         */
        TextWatcher homeWatcher = null;
        TextWatcher awayWatcher = null;

        public ViewHolderScorePrediction(ViewGroup parent) {
            super(parent, R.layout.match_score_prediction_item);
        }

        @Override
        protected void onBind(Post item, int position, Contact author, Room room) {
            // A colour of 0 means none is set for the selected team, and the line keeps the
            // layout's colour.
            int teamColor = AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(itemView.getContext()), 0, itemView.getContext());
            if (teamColor != 0) {
                bg_line.setBackgroundColor(teamColor);
            }

            // These views hand their clicks to this holder, and onItemClick below dispatches them
            // by view id.
            leaderboard.setOnClickListener(this);
            predictions.setOnClickListener(this);
            predictions_leaderboard.setOnClickListener(this);

            String text = itemView.getResources().getString(R.string.best_predictors_info_line);
            // The string resource holds HTML markup, which Html.fromHtml renders as styled text.
            best_predictors_info.setText(Html.fromHtml(text));

            best_predictors_info.setOnClickListener(this);

            ScorePredictionData predictionData = (ScorePredictionData) item.getSource();

            // The team names are hidden, so of the four views given the listener below, only the
            // logos can receive taps.
            home_team_name.setVisibility(View.GONE);
            away_team_name.setVisibility(View.GONE);

            // match must be set. These calls and the listener below read it without a null check.
            AppUtils.loadFutbolTeamLogo(itemView.getContext(), match.getHomeTeam(), home_team_image, true);
            AppUtils.loadFutbolTeamLogo(itemView.getContext(), match.getAwayTeam(), away_team_image, true);

            // Opens the team details screen for the tapped side. With a core team id, it loads
            // that team directly. Otherwise it first loads the match team, takes its core team or
            // an empty one, and then either loads the core team by id or opens with what it has.
            // In every path the team is linked to the match team, cached under team_ plus its
            // available id, and that id is passed to TeamDetailsActivity with request code 59.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.home_team_name || v.getId() == R.id.home_team_image) {
                        if (match.getHomeTeam().getCoreTeamId() != null) {
                            new TeamLoadTask2(activity, true, match.getHomeTeam().getCoreTeamId(), new TeamLoadTask2.TeamCallback() {
                                @Override
                                public void onTeamLoaded(FutbolBaseTeam team) {
                                    team.setFutbolTeam(match.getHomeTeam());
                                    team.setExternalId(match.getHomeTeam().getId());

                                    // The team is cached before the activity starts, and the
                                    // intent carries only the id.
                                    R360Application.putCached("team_" + team.getAvailebleId(), team);

                                    Intent detailsIntent = new Intent(activity, TeamDetailsActivity.class);
                                    detailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                                    activity.startActivityForResult(detailsIntent, 59);
                                }
                            }).start();
                        } else {
                            //request core team_id
                            TeamLoadTask teamLoader = new TeamLoadTask(activity, match.getHomeTeam().getId(), new TeamLoadTask.TeamCallback() {
                                @Override
                                public void onTeamLoaded(FutbolTeam team) {
                                    if (team != null) {
                                        FutbolBaseTeam coreTeam = team.getCoreTeam();
                                        // A missing core team is replaced by an empty one. That
                                        // one has no id, so it takes the else branch below.
                                        if (coreTeam == null) {
                                            coreTeam = new FutbolBaseTeam();
                                        }
                                        coreTeam.setFutbolTeam(team);
                                        coreTeam.setExternalId(team.getId());

                                        if (coreTeam.getId() != null) {
                                            new TeamLoadTask2(activity, true, coreTeam.getId(), new TeamLoadTask2.TeamCallback() {
                                                @Override
                                                public void onTeamLoaded(FutbolBaseTeam loadedTeam) {
                                                    loadedTeam.setFutbolTeam(team);
                                                    loadedTeam.setExternalId(team.getId());

                                                    R360Application.putCached("team_" + loadedTeam.getAvailebleId(), loadedTeam);

                                                    Intent detailsIntent = new Intent(activity, TeamDetailsActivity.class);
                                                    detailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", loadedTeam.getAvailebleId());
                                                    activity.startActivityForResult(detailsIntent, 59);
                                                }
                                            }).start();
                                        } else {
                                            R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);

                                            Intent detailsIntent = new Intent(activity, TeamDetailsActivity.class);
                                            detailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());
                                            activity.startActivityForResult(detailsIntent, 59);
                                        }
                                    }
                                }
                            });
                            teamLoader.setQuiet(false);
                            teamLoader.start();
                        }
                    } else if (v.getId() == R.id.away_team_name || v.getId() == R.id.away_team_image) {
                        if (match.getAwayTeam().getCoreTeamId() != null) {
                            new TeamLoadTask2(activity, true, match.getAwayTeam().getCoreTeamId(), new TeamLoadTask2.TeamCallback() {
                                @Override
                                public void onTeamLoaded(FutbolBaseTeam team) {
                                    team.setFutbolTeam(match.getAwayTeam());
                                    team.setExternalId(match.getAwayTeam().getId());

                                    R360Application.putCached("team_" + team.getAvailebleId(), team);

                                    Intent detailsIntent = new Intent(activity, TeamDetailsActivity.class);
                                    detailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                                    activity.startActivityForResult(detailsIntent, 59);
                                }
                            }).start();
                        } else {
                            //request core team_id
                            TeamLoadTask teamLoader = new TeamLoadTask(activity, match.getAwayTeam().getId(), new TeamLoadTask.TeamCallback() {
                                @Override
                                public void onTeamLoaded(FutbolTeam team) {
                                    if (team != null) {
                                        FutbolBaseTeam coreTeam = team.getCoreTeam();
                                        if (coreTeam == null) {
                                            coreTeam = new FutbolBaseTeam();
                                        }

                                        coreTeam.setFutbolTeam(team);
                                        coreTeam.setExternalId(team.getId());

                                        if (coreTeam.getId() != null) {
                                            new TeamLoadTask2(activity, true, coreTeam.getId(), new TeamLoadTask2.TeamCallback() {
                                                @Override
                                                public void onTeamLoaded(FutbolBaseTeam loadedTeam) {
                                                    loadedTeam.setFutbolTeam(team);
                                                    loadedTeam.setExternalId(team.getId());

                                                    R360Application.putCached("team_" + loadedTeam.getAvailebleId(), loadedTeam);

                                                    Intent detailsIntent = new Intent(activity, TeamDetailsActivity.class);
                                                    detailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", loadedTeam.getAvailebleId());
                                                    activity.startActivityForResult(detailsIntent, 59);
                                                }
                                            }).start();
                                        } else {
                                            R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);

                                            Intent detailsIntent = new Intent(activity, TeamDetailsActivity.class);
                                            detailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());
                                            activity.startActivityForResult(detailsIntent, 59);
                                        }
                                    }
                                }
                            });
                            teamLoader.setQuiet(false);
                            teamLoader.start();
                        }
                    }
                }
            };

            home_team_name.setOnClickListener(onClickListener);
            home_team_image.setOnClickListener(onClickListener);

            away_team_name.setOnClickListener(onClickListener);
            away_team_image.setOnClickListener(onClickListener);

            // Both results come from the prediction for this match. openPrediction can still be
            // turned off below by a team cooldown.
            boolean openPrediction = predictionData.canSave(match);
            boolean canEdit = predictionData.canEdit(match);

            String disabledMsg = null;

            // Featured and competition matches skip the cooldown check.
            if (openPrediction && !match.isFeatured() && !match.isCompetition()) {
                FutbolBaseTeam homeTeam = new FutbolBaseTeam();
                // Each cooldown is looked up by core team id, falling back to the match team id
                // when there is no core id.
                homeTeam.setId(match.getHomeTeam().getCoreTeamId());

                if (homeTeam.getId() == null) {
                    homeTeam.setId(match.getHomeTeam().getId());
                }

                FutbolBaseTeam awayTeam = new FutbolBaseTeam();
                awayTeam.setId(match.getAwayTeam().getCoreTeamId());

                if (awayTeam.getId() == null) {
                    awayTeam.setId(match.getAwayTeam().getId());
                }

                String teamLockMsg = null;

                // Home is checked first, and the away team is checked only when home has no
                // cooldown, so at most one message is shown.
                teamLockMsg = AppUtils.getPostCooldownText(activity, homeTeam);
                if (teamLockMsg == null) {
                    teamLockMsg = AppUtils.getPostCooldownText(activity, awayTeam);
                }

                if (teamLockMsg != null) {
                    // The resource's {time} marker is replaced by the cooldown text.
                    // openPrediction turns false, so the save branch below is skipped and the row
                    // ends up locked.
                    disabledMsg = itemView.getResources().getString(R.string.recently_changed_team_remain_predict_time).replace("{time}", teamLockMsg);
                    openPrediction = false;
                    score_prediction_desc.setVisibility(View.VISIBLE);
                    score_prediction_desc.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_red_800));
                    score_prediction_desc.setText(disabledMsg);

                } else {
                    score_prediction_desc.setVisibility(View.GONE);
                }
            }

            // Reset first because RecyclerView reuses holders. The date is cleared, the action
            // hidden and both score fields disabled until a branch below turns them on.
            score_prediction_date.setText("");

            score_perdiction_action.setVisibility(View.GONE);

            score_home.setEnabled(false);
            score_away.setEnabled(false);

            String title = itemView.getResources().getString(R.string.winning_predictions_info_bold);
            winning_predictions.setText(Html.fromHtml(title));

            // One outcome label at most, checked in the order wrong, outcome, exact score. With
            // none of these, the label is hidden unless it already holds the cooldown message.
            if (predictionData.hasPredictedWrong()) {
                score_prediction_desc.setVisibility(View.VISIBLE);
                score_prediction_desc.setText(R.string.score_predicted_wrong);
                score_prediction_desc.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_red_800));
            } else if (predictionData.hasPredictedOutcome()) {
                score_prediction_desc.setVisibility(View.VISIBLE);
                score_prediction_desc.setText(R.string.score_predicted_outcome);
                score_prediction_desc.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
            } else if (predictionData.hasPredictedScore()) {
                score_prediction_desc.setVisibility(View.VISIBLE);
                score_prediction_desc.setText(R.string.score_predicted_score);
                score_prediction_desc.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_green_600));
            } else {
                if (disabledMsg == null) {
                    score_prediction_desc.setVisibility(View.GONE);
                }
            }

            // The prediction table and points info stay hidden in this row in every state.
            prediction_table.setVisibility(View.GONE);
            score_points_info.setVisibility(View.GONE);

            // Percentages come from the prediction's own match when it has them, otherwise from
            // the adapter's match. When both are null, the percentage texts are left as they were.
            MatchAggregateScorePredictions aggregate = null;
            if (predictionData.getMatch() != null) {
                aggregate = predictionData.getMatch().getMatchAggregateScorePredictions();
            }

            if (aggregate == null) {
                aggregate = match.getMatchAggregateScorePredictions();
            }

            // The action gets a do-nothing listener here, which replaces any listener from an
            // earlier bind. Only the save and change branches below hand its clicks to
            // onItemClick.
            score_perdiction_action.setVisibility(View.VISIBLE);
            score_perdiction_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }

            });

            // Old watchers are removed before the setText calls below, so filling in saved scores
            // does not trigger them, and they are never attached twice.
            if (homeWatcher != null) {
                score_home.removeTextChangedListener(homeWatcher);
            }

            if (awayWatcher != null) {
                score_away.removeTextChangedListener(awayWatcher);
            }

            // A saved prediction shows its date and scores and stays locked unless canEdit allows
            // a change.
            if (predictionData.isSaved()) {
                String placedPrediction = activity.getResources().getString(R.string.placed_on_date).replace("{date}", DateText.formatDate(activity, predictionData.getCreated(), false));
                score_prediction_date.setText(placedPrediction);
                score_home.setText("" + predictionData.getLocalScore());
                score_away.setText("" + predictionData.getVisitorScore());

                // Locked first. The canEdit branch below turns the same view back on as a change
                // action.
                score_perdiction_action.setText(R.string.locked);
                score_perdiction_action.setEnabled(false);

                if (aggregate != null) {
                    // Two decimals with .00 dropped: 50.0 becomes 50%, 33.333 becomes 33.33%, and
                    // 12.5 stays 12.50% because only an exact .00 is removed.
                    score_home_aggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregate.getLocalPercent()).replace(".00", "") + "%");
                    score_tie_aggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregate.getTiePercent()).replace(".00", "") + "%");
                    score_visitor_aggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregate.getVisitorPercent()).replace(".00", "") + "%");
                }

                // The change action uses the same view id as save, so onItemClick handles both in
                // the same way.
                if (canEdit) {
                    score_perdiction_action.setText(R.string.button_change);
                    score_perdiction_action.setOnClickListener(this);
                    score_perdiction_action.setEnabled(true);

                    score_home.setEnabled(true);
                    score_away.setEnabled(true);

                    // The watcher is built only once per holder, so the canEdit it checks is the
                    // value captured by the bind that built it.
                    if (homeWatcher == null) {
                        homeWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                if (!canEdit) {
                                    return;
                                }

                                // The action is enabled only when both fields are non-blank.
                                // Typing a home score moves focus to the away field.
                                if (score_home.getText().toString().trim().length() > 0) {
                                    if (score_away.getText().toString().trim().length() > 0) {
                                        score_perdiction_action.setEnabled(true);
                                    } else {
                                        score_perdiction_action.setEnabled(false);
                                    }
                                    score_away.requestFocus();
                                } else {
                                    score_perdiction_action.setEnabled(false);
                                }

                            }
                        };
                    }

                    if (awayWatcher == null) {
                        awayWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                if (!canEdit) {
                                    return;
                                }

                                // Clearing the away field disables the action. An away score with
                                // an empty home field sends focus back to home.
                                if (score_away.getText().toString().trim().length() > 0) {
                                    if (score_home.getText().toString().trim().length() > 0) {
                                        score_perdiction_action.setEnabled(true);
                                    } else {
                                        score_perdiction_action.setEnabled(false);
                                        score_home.requestFocus();
                                    }
                                } else {
                                    score_perdiction_action.setEnabled(false);
                                }
                            }
                        };
                    }

                    score_home.addTextChangedListener(homeWatcher);
                    score_away.addTextChangedListener(awayWatcher);
                }
            } else {
                // Unsaved prediction: save is offered when openPrediction holds. Otherwise the row
                // is locked and the percentages are shown instead.
                score_prediction_date.setText(R.string.predictions_time_available);

                if (openPrediction) {
                    score_perdiction_action.setText(R.string.button_save);
                    score_perdiction_action.setOnClickListener(this);
                    score_perdiction_action.setEnabled(true);
                    score_home.setEnabled(true);
                    score_away.setEnabled(true);

                    if (homeWatcher == null) {
                        // openPrediction is reassigned above, so its value is copied into a final
                        // local that the anonymous watcher can capture.
                        final boolean openPredictionValue = openPrediction;
                        homeWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                if (!openPredictionValue) {
                                    return;
                                }

                                if (score_home.getText().toString().trim().length() > 0) {
                                    if (score_away.getText().toString().trim().length() > 0) {
                                        score_perdiction_action.setEnabled(true);
                                    } else {
                                        score_perdiction_action.setEnabled(false);
                                    }
                                    score_away.requestFocus();
                                } else {
                                    score_perdiction_action.setEnabled(false);
                                }

                            }
                        };
                    }

                    if (awayWatcher == null) {
                        final boolean openPredictionValue = openPrediction;
                        awayWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                if (!openPredictionValue) {
                                    return;
                                }

                                if (score_away.getText().toString().trim().length() > 0) {
                                    if (score_home.getText().toString().trim().length() > 0) {
                                        score_perdiction_action.setEnabled(true);
                                    } else {
                                        score_perdiction_action.setEnabled(false);
                                        score_home.requestFocus();
                                    }
                                } else {
                                    score_perdiction_action.setEnabled(false);
                                }
                            }
                        };
                    }

                    score_home.addTextChangedListener(homeWatcher);
                    score_away.addTextChangedListener(awayWatcher);
                } else {
                    score_perdiction_action.setText(R.string.locked);
                    score_perdiction_action.setEnabled(false);

                    if (aggregate != null) {
                        score_home_aggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregate.getLocalPercent()).replace(".00", "") + "%");
                        score_tie_aggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregate.getTiePercent()).replace(".00", "") + "%");
                        score_visitor_aggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregate.getVisitorPercent()).replace(".00", "") + "%");
                    }
                }

            }

            // The store link works in every state of the row.
            visit_store.setOnClickListener(this);
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * Dispatches by view id. The best-predictors line opens PredictionsActivity at currentItem
         * 1 and the predictions link opens it at 0. The leaderboard, prediction-leaderboard and
         * store views open fixed addresses in a custom tab.
         */
        @Override
        protected void onItemClick(View v, Post item) {

            if (v.getId() == R.id.best_predictors_info) {
                Intent intent = new Intent(activity, PredictionsActivity.class);
                intent.putExtra("currentItem", 1);
                activity.startActivity(intent);

            } else if (v.getId() == R.id.leaderboard) {
                AppUtils.openUrlInCustomTab(activity, "http://leaderboard.example/leaderboard");
            } else if (v.getId() == R.id.predictions) {
                Intent intent = new Intent(activity, PredictionsActivity.class);
                intent.putExtra("currentItem", 0);
                activity.startActivity(intent);
            } else if (v.getId() == R.id.predictions_leaderboard) {
                AppUtils.openUrlInCustomTab(activity, "http://store.example");
            } else if (v.getId() == R.id.visit_store) {
                AppUtils.openUrlInCustomTab(activity, "http://store.example");
            } else if (v.getId() == R.id.score_perdiction_action) {
                // Saving: the typed scores are parsed and written into the row's prediction
                // together with the current match, and PredictionSaveTask then sends it.
                ScorePredictionData predictionData = (ScorePredictionData) item.getSource();
                predictionData.setMatch(match);

                int predictedHomeGoals;
                String hs = score_home.getText().toString();
                try {
                    // Integer.valueOf runs after trim, so " 2 " gives 2. An empty field or "2a"
                    // throws, shows a toast and saves nothing. A minus sign parses too, so "-1" is
                    // accepted.
                    predictedHomeGoals = Integer.valueOf(hs.trim());
                } catch (NumberFormatException e) {
                    ToastUtil.showShortResource(activity, R.string.please_check_your_scores);
                    return;
                }

                int predictedAwayGoals;
                String as = score_away.getText().toString();
                try {
                    predictedAwayGoals = Integer.valueOf(as.trim());
                } catch (NumberFormatException e) {
                    ToastUtil.showShortResource(activity, R.string.please_check_your_scores);
                    return;
                }

                predictionData.setLocalScore(predictedHomeGoals);
                predictionData.setVisitorScore(predictedAwayGoals);

                // The activity's periodic refresh is paused during the save and rescheduled 5000
                // ms after the reply, in the finally block, whether or not the save succeeded.
                if (activity != null && activity instanceof MatchDetailsActivity) {
                    ((MatchDetailsActivity) activity).cancelRefreshTimer();
                }

                PredictionSaveTask saveTask = new PredictionSaveTask(activity, predictionData, new PredictionSaveTask.SaveCallback() {
                    @Override
                    public void onSaved(PredictionData predictionData, String errorMessage) {
                        try {
                            if (predictionData != null && predictionData.getMatch() != null) {

                                // The returned match replaces the adapter's match and is cached
                                // under match_ plus its id, and setMatch(match, false) rebuilds
                                // the list from page 1. The local broadcast then carries the same
                                // match to receivers registered for MATCH_UPDATE.
                                match = predictionData.getMatch();
                                R360Application.putCached("match_" + match.getId(), match);

                                setMatch(match, false);
                                if (activity != null) {
                                    Intent i = new Intent();
                                    i.setAction("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
                                    i.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH", match);
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                                }
                            } else if (errorMessage != null) {
                                // With no match in the reply, the returned message is shown when
                                // there is one, otherwise a generic failure text.
                                ToastUtil.showShortText(itemView.getContext(), errorMessage);
                            } else {
                                ToastUtil.showShortResource(itemView.getContext(), R.string.failed_to_save_prediction);
                            }
                        } finally {
                            if (activity != null && activity instanceof MatchDetailsActivity) {
                                ((MatchDetailsActivity) activity).scheduleRefresh(5000L);
                            }
                        }
                    }
                });
                saveTask.start();
                // The keyboard is hidden right after the request starts, not after it returns.
                activity.hideKeyboard(activity.getCurrentFocus());
            }
        }

    }

    /**
     * Read-only row for a prediction that has a contact. It shows the avatar, name, badge,
     * predicted score coloured by outcome, and a points or status label.
     */
    public class ViewHolderFriendsPrediction extends MediaHolder<Post> {

        @BindView(R.id.id_article_owner_img)
        ImageView ownerThumbnail;

        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;

        @BindView(R.id.verified_wrapper)
        View verified_wrapper;

        @BindView(R.id.verified_badge)
        View verified_badge;

        @BindView(R.id.id_verified)
        TextView id_verified;

        @BindView(R.id.home_team_image)
        ImageView home_team_image;

        @BindView(R.id.away_team_image)
        ImageView away_team_image;

        @BindView(R.id.score_home)
        TextView score_home;

        @BindView(R.id.score_away)
        TextView score_away;

        @BindView(R.id.click_wrapper)
        View click_wrapper;

        @BindView(R.id.points)
        TextView points;

        public ViewHolderFriendsPrediction(ViewGroup parent) {
            super(parent, R.layout.contact_prediction_item_small);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact author, Room room) {
            ScorePredictionData predictionData = (ScorePredictionData) item.getSource();
            // Uses the prediction's own match for logos and status, not the adapter's. The contact
            // and this match are read without null checks, so both must be present.
            FutbolMatch fixture = predictionData.getMatch();
            Member contact = predictionData.getContact();

            // Premium contacts get the verified badge and text. Contacts with a player id get the
            // wrapper without the badge and with the unofficial text. All others hide the wrapper.
            if (contact.isPremium()) {
                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);
            } else if (contact.getPlayerId() != null) {
                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.GONE);
                id_verified.setText(R.string.unofficial_parenthesis);
            } else {
                verified_wrapper.setVisibility(View.GONE);
            }

            // For the current user, the avatar comes from the stored current-user profile rather
            // than from the contact inside the prediction.
            if (AppPreferences.isCurrentUser(activity, contact)) {
                Contact currentProfile = AppPreferences.getCurrentUserFromContext(itemView.getContext());
                int placeholderResource = EntityCache.getAvatarResId(activity, currentProfile.getId());
                String thumbnailUrl = currentProfile.getThumbnailUrl();

                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(ownerThumbnail, 75, thumbnailUrl, placeholderResource, new ImageOptions2());
            } else {
                int placeholderResource = EntityCache.getAvatarResId(activity, contact.getId());
                String thumbnailUrl = contact.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(ownerThumbnail, 75, thumbnailUrl, placeholderResource, new ImageOptions2());
            }

            id_article_owner_name.setText(contact.getLabel(true));

            AppUtils.loadFutbolTeamLogo(itemView.getContext(), fixture.getHomeTeam(), home_team_image, true);
            AppUtils.loadFutbolTeamLogo(itemView.getContext(), fixture.getAwayTeam(), away_team_image, true);

            score_home.setText("" + predictionData.getLocalScore());
            score_away.setText("" + predictionData.getVisitorScore());

            // Colour follows the same order as the score holder: wrong in red, outcome in blue,
            // exact score in green, and otherwise a fixed colour.
            if (predictionData.hasPredictedWrong()) {
                score_home.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_red_800));
                score_away.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_red_800));

            } else if (predictionData.hasPredictedOutcome()) {
                score_home.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                score_away.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));

                // Here the points background is tinted only for a positive score. Negative points
                // are tinted red further down.
                if (predictionData.getPoints() > 0) {
                    ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
                }

            } else if (predictionData.hasPredictedScore()) {
                score_home.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_green_600));
                score_away.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_green_600));

                if (predictionData.getPoints() > 0) {
                    ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_green_600));
                }

            } else {
                score_home.setTextColor(-7895161);
                score_away.setTextColor(-7895161);
            }

            // Positive points read +N. Negative points read a minus sign and the absolute value,
            // so -3 shows as -3 followed by the points text. Zero hides the label.
            if (predictionData.getPoints() > 0) {
                points.setVisibility(View.VISIBLE);
                points.setText("+" + predictionData.getPoints() + " " + activity.getResources().getString(R.string.points));
            } else if (predictionData.getPoints() < 0) {
                points.setVisibility(View.VISIBLE);
                points.setText("-" + Math.abs(predictionData.getPoints()) + " " + activity.getResources().getString(R.string.points));

                ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_red_800));
            } else {
                points.setVisibility(View.GONE);
            }

            // Status labels then override the points text. && binds tighter than ||, so the second
            // test is (postponed and no result) or cancelled, and a cancelled game shows the
            // postponed label even when it has a result.
            if (fixture.isPlayed() && !predictionData.hasResult()) {
                points.setVisibility(View.VISIBLE);
                points.setText(R.string.calculating_results);
                ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_red_800));
            } else if (fixture.isPostponed() && !predictionData.hasResult() || predictionData.isGameCancelled()) {
                points.setVisibility(View.VISIBLE);
                points.setText(R.string.postponed_abbr);
                ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_red_800));
            } else if (predictionData.isNoGameInfo()) {
                points.setVisibility(View.VISIBLE);
                points.setText(R.string.no_available_data);
                ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(activity, R.color.m_rial_red_800));
            }

            // The current user's row gets a fixed highlight colour. Every other row is reset to
            // opaque white, which also clears a highlight left on a reused holder.
            if (AppPreferences.isCurrentUser(itemView.getContext(), predictionData.getContact())) {
                itemView.setBackgroundColor(-2659);
            } else {
                itemView.setBackgroundColor(0xffffffff);
            }

            click_wrapper.setOnClickListener(this);
        }

        /**
         * Tapping another contact's row opens their profile on the predictions tab. Taps on the
         * user's own row do nothing.
         */
        @Override
        protected void onItemClick(View v, Post item) {
            if (v.getId() == R.id.click_wrapper) {
                PredictionData predictionData = (ScorePredictionData) item.getSource();
                if (!AppPreferences.isCurrentUser(itemView.getContext(), predictionData.getContact())) {
                    AppUtils.openContactProfile(activity, predictionData.getContact(), VCardFragment.TYPE_PREDICTIONS);
                }
            }
        }

    }

    /**
     * Shows the match's aggregate home, tie and visitor percentages from a
     * MatchAggregateScorePredictions source, with the same two-decimal formatting as the score
     * holder.
     */
    public class ViewHolderPredictionStats extends MediaHolder<Post> {

        @BindView(R.id.score_home_aggregate)
        TextView score_home_aggregate;
        @BindView(R.id.score_tie_aggregate)
        TextView score_tie_aggregate;
        @BindView(R.id.score_visitor_aggregate)
        TextView score_visitor_aggregate;
        @BindView(R.id.text)
        TextView text;

        public ViewHolderPredictionStats(ViewGroup parent) {
            super(parent, R.layout.match_prediction_stats);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact author, Room room) {
            // The source must be a MatchAggregateScorePredictions; onPredictionsLoaded builds
            // these rows from the match's aggregates.
            MatchAggregateScorePredictions aggregate = (MatchAggregateScorePredictions) item.getSource();

            text.setVisibility(View.VISIBLE);

            score_home_aggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregate.getLocalPercent()).replace(".00", "") + "%");
            score_tie_aggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregate.getTiePercent()).replace(".00", "") + "%");
            score_visitor_aggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregate.getVisitorPercent()).replace(".00", "") + "%");
        }

        @Override
        protected void onItemClick(View v, Post item) {

        }

    }
}
