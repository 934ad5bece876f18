package cy.axiasoft.android.football.pandahaus.adapter.recycler;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.FlatPostHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.post.Post;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.ActionStats;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.data.Merchant;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.stellar.PaymentInfo;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity and contact are held through weak references, so the adapter never keeps them
 * alive; every use must allow get() to return null.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements
        LoadListener,
        ThreadPageLoader2.ThreadPageListener,
        ThreadPageLoader3.PageListener,
        OnItemLongClickListener,
        RepostTask.RepostListener,
        EventsPageTask.EventsListener,
        GroupMembershipTask.GroupMembershipListener,
        LoadTransactionsTask.ResultListener,
        ThreadMessagesLoadTask.ThreadMessagesCallback,
        TokensPageTask.TokensListener,
        ThreadActionHolder {

    /**
     * Holder for a compact post row, bound with this adapter as its action listener.
     */
    public class CompactPostHolder extends FlatPostHolder {
        public CompactPostHolder(ViewGroup itemView) {
            super(itemView, false, VCardAdapter.this);
        }

        @Override
        protected void bind(Post post, int position, Contact contact, Room group) {
            // The parent bind runs first, so the views hidden below stay hidden whatever it made
            // visible.
            super.bind(post, position, contact, group);
            nft_wrapper.setVisibility(View.GONE);
            points_text.setVisibility(View.GONE);
            no_media_wrapper.setVisibility(View.GONE);
            id_title.setVisibility(View.GONE);
            id_body.setVisibility(View.GONE);
        }
    }

    public static final String TAG = VCardAdapter.class.getSimpleName();

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Single-letter superclass; only what this file shows is described here.
     */
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    private final List<Post> items2 = new ArrayList<>();
    final WeakReference<AbstractActivity> activityRef;
    WeakReference<Contact> contactRef;
    Post currentItem;
    WeakReference<LinkListener> listenerRef;
    private RecyclerHost fragmentHost;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask2;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> hubTask;
    private TokensPageTask contactLoader;
    private LoadAdsTask promotedTask;
    private Bundle arguments;

    /**
     * These negative ids are all distinct from one another.
     */
    Long feedId = -100L;

    Long firstSentinelId = -200L;
    Long groupId = -300L;
    Long emptyItemId = -400L;
    Long adItemId = -600L;
    Long liveId = -900L;
    Long selectedId = -1000L;
    boolean hasLoaded = false;
    int page = 1;
    String filter = null;
    Long adsRoomId = null;
    String lastQuery = null;
    int maxTextLength = 500;
    List<Post2> comments = new ArrayList<>();
    List<Post2> items = null;
    String cursorToken = null;
    List<Wallet> wallets = null;
    long lastLoadTime = 0L;
    long lastRefreshTime = 0L;
    String dateFilter = "today";
    ActionStats callbacks = null;
    DateFormat dateFormat = new SimpleDateFormat("MMM-dd HH:mm");
    int collectedTabIndex = 0;
    int createdTabIndex = 1;
    int columnCount = 2;
    int modeVideo = 3;
    int discountsTab = 4;

    int scrollOffset = 0;
    int currentTab = 0;

    private ThreadActionHolder holderListener = null;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private int viewMode = VCardFragment.TYPE_LIST;
    private boolean loading = false;
    private boolean refreshing = false;
    private boolean isShareActivity = false;

    /**
     * Handles a tapped link: handles and tags starting with "@" or "#", and e-mail addresses, are
     * ignored here, and anything that is not a String does nothing.
     */
    ValueListener clickListener = new ValueListener() {
        @Override
        public void onValueChanged(Object selected) {
            if (selected != null && selected instanceof String) {
                String link = ((String) selected).trim();
                if (!link.startsWith("@") &&
                        !link.startsWith("#") &&
                        !InviteSharer.isValidEmail(link)) {
                    // The keyword "wallet_pin" (any letter case) posts an expanded-post caption
                    // for the current contact instead of opening a URL, and only when the wallet
                    // can be unlocked.
                    if (link.equalsIgnoreCase("wallet_pin")) {
                        //check if user can unlock wallet feature
                        if (!AppPreferences.canUnlockWallet(activityRef.get())) {
                            return;
                        }
                        IndexedCaption caption = new IndexedCaption();
                        Post model = new Post();
                        model.setExpanded(true);

                        caption.model = model;
                        caption.caption = VCardFragment.logTag + getContact().getId();
                        caption.index = R.id.pc_click;
                        ActivityStatus.tracker.track(caption);
                    } else {
                        AppUtils.openUrlInCustomTab(activityRef.get(), link);
                    }
                }
            }
        }
    };
    private Merchant selectedMerchant = null;
    private PaymentInfo categoryFilter = null;
    private List<Merchant> contacts = null;
    private ContactTask dataSource = null;
    /**
     * Reports ad views when scrolling stops and asks for the next page as the end of the list
     * comes near.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int prefetchThreshold = 10;

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            // Nothing runs once the activity has been released.
            final WeakReference<AbstractActivity> activityRef = VCardAdapter.this.activityRef;
            if (activityRef != null && activityRef.get() != null) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isDragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
                boolean isIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
                if (isDragging) {
                    onScrollDragging();
                }
                if (isIdle) {
                    onScrollIdle();
                    if (fragmentHost == null) return;
                    RecyclerView.LayoutManager manager = fragmentHost.getLayoutManager();
                    if (manager == null) return;
                    int visibleItemCount = manager.getChildCount();
                    int firstVisibleItemPosition = 0;
                    if (manager instanceof LinearLayoutManager)
                        firstVisibleItemPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                    else if (manager instanceof GridLayoutManager)
                        firstVisibleItemPosition = ((GridLayoutManager) manager).findFirstVisibleItemPosition();

                    //detect the ads that are displayed
                    for (int i = 0; i < visibleItemCount; i++) {
                        final Post item = getItem(i + firstVisibleItemPosition);
                        // The first missing item ends the whole scan, not just this position.
                        if (item == null) return;
                        if (item.getData() != null && item.getData() instanceof Post2) {
                            Post2 ad = (Post2) item.getData();
                            // Only posts promoted for the banner keys in the ads room count as ad
                            // views.
                            if (!ad.isPromotedFor(BannerFlags.bannerKeys, adsRoomId)) continue;
                            Context ctx = R360Application.getAppContext();
                            // Without an application context no report can be built, so the rest
                            // of the scan is dropped.
                            if (ctx == null) return;
                            AdReport report = new AdReport(ctx);
                            report.setItemId(ad.getId());
                            report.setRequestId("haus_promoted");
                            report.setType(AdEventType.VIEW);
                            report.setPlacement(AdPlacement.HAUS_ARTICLE);
                            FutbolBaseTeam team = AppPreferences.getSelectedTeam(activityRef.get());
                            if (team != null) {
                                report.addTimestamp(team.getExternalId());
                                // The first id in the team's league list, when it has one,
                                // replaces the single league id set on the line above.
                                report.setDuration(team.getExternalLeagueId());
                                if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0)
                                    report.setDuration(team.getExternalLeagueIds().get(0));
                            }
                            AdReporter.report(report);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final WeakReference<AbstractActivity> activityRef = VCardAdapter.this.activityRef;
            if (activityRef != null && activityRef.get() != null) {
                if (fragmentHost != null) {
                    RecyclerView.LayoutManager manager = fragmentHost.getLayoutManager();
                    int visibleItemCount = manager.getChildCount();
                    int totalCount = getItemCount();
                    int firstVisibleItemPosition = 0;
                    if (manager instanceof LinearLayoutManager)
                        firstVisibleItemPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                    else if (manager instanceof GridLayoutManager)
                        firstVisibleItemPosition = ((GridLayoutManager) manager).findFirstVisibleItemPosition();

                    // load the next page once the end of the list comes near
                    if (!refreshing && loading &&
                            (visibleItemCount + firstVisibleItemPosition) >= (totalCount - prefetchThreshold)) {
                        loadNextPage();
                    }
                }

            }
        }
    };


    /**
     * The host may be null. In that case no scroll listener is attached, so neither ad views nor
     * paging run.
     */
    public VCardAdapter(AbstractActivity activity, RecyclerHost recyclerHost, Member user) {
        // Set before the adapter is attached to a RecyclerView.
        setHasStableIds(false);
        isShareActivity = activity instanceof ShareActivity;
        activityRef = new WeakReference<>(activity);
        fragmentHost = recyclerHost;
        if (recyclerHost != null)
            recyclerHost.getRecyclerView().addOnScrollListener(scrollListener);
        setupHeaders(user);
    }

    /**
     * Only the promoted-ads task is stopped here; cancelRunningTasks leaves it running.
     */
    private void cancelPromotedLoad() {
        if (promotedTask != null) promotedTask.cancel(true);
    }

    /**
     * cancel(true) also interrupts a task that is already running. The promoted-ads task is not
     * touched.
     */
    private void cancelRunningTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        if (loadTask2 != null) {
            loadTask2.cancel(true);
        }

        if (contactLoader != null) contactLoader.cancel(true);

        if (hubTask != null) {
            hubTask.cancel(true);
        }
    }

    /**
     * Starts loading a page for the current view mode. Each branch sets the loading state and
     * shows a marker for it, cancels the other page loads, marks the adapter as refreshing and
     * runs the task on the shared thread pool. `arguments` must already be set for the predictions
     * and default branches.
     */
    private void startLoad(int pageNumber, List<Post> queryItems) {

        if (viewMode == VCardFragment.TYPE_PREDICTIONS) {
            loadState = ListItemState.STATE_LOADING;
            // The caller's list is changed: currentItem is added only if an equal item is not
            // already there, and the list is then submitted. If it is already present, nothing is
            // submitted.
            if (queryItems != null) {
                int index = queryItems.indexOf(currentItem);
                if (index < 0) {
                    queryItems.add(currentItem);
                    submitItems2(queryItems);
                }
            } else {
                appendPlaceholder();
            }
            // Cancelling here keeps a late result from an earlier load from landing in this list.
            cancelRunningTasks();

            // The bundle must hold a Room under "predictionsHub".
            Room group = (Room) arguments.getSerializable("predictionsHub");

            loadTask2 = new ThreadMessagesLoadTask(activityRef.get(), lastQuery, group, this);
            ((BaseTask) loadTask2).setListener(this);
            refreshing = true;
            // executeOnExecutor lets this task run in parallel with other AsyncTasks instead of
            // queuing behind them on the serial executor.
            loadTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
        } else if (viewMode == VCardFragment.TYPE_NFT) {
            loadState = ListItemState.STATE_LOADING;
            if (queryItems != null) {
                int index = queryItems.indexOf(currentItem);
                if (index < 0) {
                    queryItems.add(currentItem);
                    submitItems2(queryItems);
                }
            } else {
                appendPlaceholder();
            }
            cancelRunningTasks();
            // After the first load the user id is dropped, and the tab flags below are read from
            // scrollOffset instead of currentTab.
            Long userId = hasLoaded ? null : getContact().getId();

            contactLoader = new TokensPageTask(activityRef.get(), userId, this);
            contactLoader.setListener(this);
            refreshing = true;
            if (userId != null) {
                // With the default values, tab 2 requests buy-now, 3 offers, 4 received offers and
                // 1 created tokens. Tab 0 sets none of them.
                contactLoader.setBuyNow(columnCount == currentTab);
                contactLoader.setWithOffers(modeVideo == currentTab);
                contactLoader.setReceivedOffers(discountsTab == currentTab);
                contactLoader.setCreated(createdTabIndex == currentTab);
            } else {
                contactLoader.setBuyNow(columnCount == scrollOffset);
                contactLoader.setWithOffers(modeVideo == scrollOffset);
                contactLoader.setReceivedOffers(discountsTab == scrollOffset);
                contactLoader.setCreated(createdTabIndex == scrollOffset);
            }
            contactLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
        } else if (viewMode == VCardFragment.TYPE_ADCENTER) {
            loadState = ListItemState.STATE_LOADING;
            if (queryItems != null) {
                int index = queryItems.indexOf(currentItem);
                if (index < 0) {
                    queryItems.add(currentItem);
                    submitItems2(queryItems);
                }
            } else {
                appendPlaceholder();
            }

            // userId is always null here, so the task gets the selected merchant's id, or null
            // when no merchant is selected.
            Long userId = null;
            cancelRunningTasks();
            hubTask = new LoadTransactionsTask(activityRef.get(),
                    selectedMerchant != null ? selectedMerchant.getId() : userId,
                    this);
            ((BaseTask) hubTask).setListener(this);
            ((LoadTransactionsTask) hubTask).setPeriod(dateFilter);
            ((LoadTransactionsTask) hubTask).setWithCampaigns(false);
            ((LoadTransactionsTask) hubTask).setWithBalance(true);
            ((LoadTransactionsTask) hubTask).setWithReport(false);
            ((LoadTransactionsTask) hubTask).setWithTransactions(true);
            refreshing = true;
            hubTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
        } else if (viewMode == VCardFragment.TYPE_FEED) {
            loadState = ListItemState.STATE_LOADING;
            if (queryItems != null) {
                int index = queryItems.indexOf(currentItem);
                if (index < 0) {
                    queryItems.add(currentItem);
                    submitItems2(queryItems);
                }
            } else {
                appendPlaceholder();
            }
            cancelRunningTasks();
            loadTask = new EventsPageTask(activityRef.get(), "panda", this);
            ((BaseTask) loadTask).setListener(this);
            refreshing = true;
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
        } else {
            // Promoted ads load alongside the page and are merged through addUniqueComments.
            // cancelRunningTasks below does not stop them.
            if (adsRoomId != null) {
                cancelPromotedLoad();
                promotedTask = new LoadAdsTask(activityRef.get(), adsRoomId, new String[]{"haus_promoted"},
                        new LoadAdsTask.OnAdsLoadedListener() {
                            @Override
                            public void onAdsLoaded(List<Post2> promoted) {
                                VCardAdapter.this.addUniqueComments(promoted);
                            }
                        });
                promotedTask.setLoadAll(true);
                promotedTask.setPageNumber(pageNumber);
                promotedTask.start();
            }

            loadState = ListItemState.STATE_LOADING;
            if (queryItems != null) {
                int index = queryItems.indexOf(currentItem);
                if (index < 0) {
                    queryItems.add(currentItem);
                    submitItems2(queryItems);
                }
            } else {
                appendPlaceholder();
            }
            cancelRunningTasks();
            // The bundle must hold a Room under "group"; the task also needs getContact() to be
            // non-null.
            Room group = (Room) arguments.getSerializable("group");
            if (viewMode == VCardFragment.TYPE_NFT ||
                    viewMode == VCardFragment.TYPE_FEED ||
                    viewMode == VCardFragment.TYPE_PREDICTIONS) {
                return;
            }
            String token = null;
            loadTask = new ThreadPageLoader2(activityRef.get(),
                    false,
                    5,
                    lastQuery,
                    token,
                    group,
                    getContact().getId(),
                    false,
                    false,
                    true,
                    this);

            ((BaseTask) loadTask).setListener(this);
            refreshing = true;
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
        }
    }

}
