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
import cy.axiasoft.android.football.pandahaus.model.items.Post;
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
import android.text.Html;
import cy.axiasoft.android.football.pandahaus.points.PointsDisplayUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Notification3.NotificationType;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import cy.axiasoft.android.football.pandahaus.CommentsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.QuoteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.SquareTextItem;
import cy.axiasoft.android.football.pandahaus.model.items.TitleItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import androidx.recyclerview.widget.DiffUtil;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import java.util.Collections;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.PredictionStats;
import cy.axiasoft.android.r360.core.assets.Product;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import cy.axiasoft.android.football.pandahaus.ContactDetailsActivity;
import cy.axiasoft.android.football.pandahaus.tasks.CampaignReportTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Statement;
import cy.axiasoft.android.r360.core.model.Task;
import cy.axiasoft.android.r360.core.assets.Listing;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import android.content.DialogInterface;
import com.cocosw.bottomsheet.BottomSheet;
import cy.axiasoft.android.football.pandahaus.event.LinkedHeader;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.tasks.MerchantListTask2;
import cy.axiasoft.android.football.pandahaus.tasks.NewCountBroadcastTask;
import cy.axiasoft.android.football.pandahaus.tasks.StellarAccountsTask;
import com.squareup.otto.Subscribe;
import android.widget.Button;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import cy.axiasoft.android.football.pandahaus.ActivityNFT;
import cy.axiasoft.android.football.pandahaus.model.items.TextPairItem;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Tag;
import cy.axiasoft.android.r360.core.assets.Sale;
import cy.axiasoft.android.r360.core.stellar.Asset;
import java.math.BigDecimal;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import android.widget.ProgressBar;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.adapter.PostLinkAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.fragment.PredictionsPagerFragment;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import androidx.core.content.ContextCompat;
import cy.axiasoft.android.football.pandahaus.PredictionsActivity;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.football.pandahaus.MerchantPromotionActivity;
import cy.axiasoft.android.football.pandahaus.MerchantTicketReservationsActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.shimmer.EllipsizingTextView;
import cy.axiasoft.android.football.pandahaus.shimmer.MoreLessView;
import cy.axiasoft.android.football.pandahaus.view.MyMerchantsSelectDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.r360.core.model.Amount;
import cy.axiasoft.android.r360.core.model.Metric;
import com.google.android.material.tabs.TabLayout;
import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.model.Profile;
import android.graphics.PorterDuff;
import android.view.Gravity;
import cy.axiasoft.android.football.pandahaus.ContactBlogPointsActivity;
import cy.axiasoft.android.football.pandahaus.EditPreferencesActivity;
import cy.axiasoft.android.football.pandahaus.ExchangeCryptoActivity;
import cy.axiasoft.android.football.pandahaus.FollowingFollowersActivity;
import cy.axiasoft.android.football.pandahaus.FutbolPlayerDetailsActivity;
import cy.axiasoft.android.football.pandahaus.ProfileActivity;
import cy.axiasoft.android.football.pandahaus.tasks2.PlayerLoadTask;
import cy.axiasoft.android.football.pandahaus.filters.ConstantsHolder;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.Attribute;
import java.math.RoundingMode;
import android.graphics.drawable.StateListDrawable;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.AddContactsTask;
import cy.axiasoft.android.football.pandahaus.tasks.BlockContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;

/**
 * The activity and contact are held through weak references, so the adapter never keeps them
 * alive; every use must allow get() to return null.
 *
 * Adapter that binds notification items, one layout per notification type, and receives the
 * results of the listed loader and action tasks.
 *
 * Adapter that binds notification rows; the shown part fills event (gift) rows and follow rows
 * into the shared ViewHolderEvent layout.
 *
 * Recycler adapter for a profile card feed. Every change copies currentList(), edits the copy and
 * hands it to queueItems(), so rows are never edited in place. It also acts as the callback for
 * the paging, token, membership and repost tasks it starts.
 *
 * Adapter for post items that also acts as the listener for the paging, repost, membership,
 * transaction and token tasks it drives. It holds only weak references to the activity, contact
 * and adapter listener.
 *
 * Adapter for the contact card list; it receives the results of the paging, repost, events,
 * membership, transaction, message and token tasks itself.
 *
 * Implements the listeners of the loaders and tasks it starts, so each of them can report straight
 * back to the adapter.
 *
 * A single adapter receives the results of several page and action tasks through these listener
 * interfaces.
 *
 * Profile screen adapter that also receives results from many page loaders and tasks. The header
 * holder reads viewMode, currentTab, arguments and activityRef on every bind, so changing these
 * fields and rebinding is what updates the header.
 *
 * Adapter for a contact's profile card and its post list; it implements the task listener
 * interfaces so the loading tasks report straight back to it.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.ExtToroAdapter implements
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
     * Flat post holder that hides the title, body, points text and media sections after the base
     * bind.
     * The Class CompactPostHolder.
     * Compact variant of FlatPostHolder. It passes false and this adapter to the base constructor
     * and shows only what remains after the hiding in bind.
     */
    public class CompactPostHolder extends FlatPostHolder {
        public CompactPostHolder(ViewGroup itemView) {
            super(itemView, false, VCardAdapter.this);
        }

        @Override
        protected void onBind(Post item, int position, Contact currentUser, Room contact) {
            // The parent binding runs first, so the visibility set here overrides whatever it
            // showed.
            super.onBind(item, position, currentUser, contact);
            nft_wrapper.setVisibility(View.GONE);
            points_text.setVisibility(View.GONE);
            no_media_wrapper.setVisibility(View.GONE);
            id_title.setVisibility(View.GONE);
            id_body.setVisibility(View.GONE);
        }
    }

    public static final String TAG = VCardAdapter.class.getSimpleName();

    /**
     * One shared instance, since the interpolator holds no per-view state.
     * The Constant decelerateInterpolator.
     * One instance is shared by every adapter because a DecelerateInterpolator holds no per-view
     * state.
     * One instance is shared by all adapters, because an interpolator keeps no per-view state.
     * One interpolator is shared by all adapters, since it keeps no state of its own.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Single-letter superclass; only what this file shows is described here.
     * Lists waiting to be diffed. The head is the one currently being diffed.
     * The pending lists.
     * ArrayDeque rejects null elements, so a null list cannot be queued here.
     */
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    /**
     * The list the adapter currently shows. It is only replaced on the main thread in submitItems.
     */
    private final List<Post> items2 = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity has been collected.
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity is collected.
     * A weak reference, so the adapter does not keep the activity alive.
     * Weak so the adapter does not keep the activity reachable. get() returns null once the
     * activity has been collected.
     * Held weakly so the adapter does not keep the activity alive.
     * The activity ref.
     * Held weakly so the adapter does not keep a finished activity alive. Callers must expect
     * get() to return null once the activity is collected.
     */
    final WeakReference<AbstractActivity> activityRef;
    WeakReference<Contact> contactRef;
    // placeholder row shown for the loading and empty states
    Post currentItem;
    /**
     * Held weakly so the adapter does not keep the listener alive after its owner is gone.
     * The listener ref.
     * Held weakly so the adapter does not keep the listener alive. get() may return null once it
     * has been collected.
     * Weak references keep the adapter from holding the activity, the link listener or the contact
     * alive after they are gone.
     */
    WeakReference<LinkListener> listenerRef;
    private RecyclerHost fragmentHost;
    /**
     * The load task.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask = null;
    /**
     * The load task2.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask2;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> hubTask;
    private TokensPageTask contactLoader = null;
    private LoadAdsTask promotedTask;
    /** The arguments. */
    private Bundle arguments = null;

    /**
     * These negative ids are all distinct from one another.
     */
    Long feedId = -100L;

    /**
     * Negative ids mark the placeholder rows that countContentItems subtracts. They are matched by
     * a fresh Post carrying only the id.
     * Fixed ids for the two synthetic rows: feedId for the loading/empty placeholder and
     * firstSentinelId for the header row built in setupHeaders().
     * Negative ids mark synthetic rows. getItemViewType tells them apart with equals, so they must
     * stay distinct.
     */
    Long firstSentinelId = -200L;
    Long groupId = -300L;
    Long emptyItemId = -400L;
    /**
     * These fixed ids mark rows the adapter builds itself: the profile header, the empty-state row
     * and the ad row. A fresh Post given one of these ids is looked up with indexOf to find
     * and replace the existing row.
     * The ad item id.
     */
    Long adItemId = -600L;
    Long liveId = -900L;
    Long selectedId = -1000L;
    /** The has loaded. */
    boolean hasLoaded = false;
    int page = 1;
    /** The filter. */
    String filter = null;
    Long adsRoomId = null;
    /** The last query. */
    String lastQuery = null;
    /**
     * Cut-off for event text in bindEventHolder; see the truncation step there.
     */
    int maxTextLength = 500;
    List<Post2> comments = new ArrayList<>();
    /** The items. */
    List<Post2> items = null;
    /** The cursor token. */
    String cursorToken = null;
    /** The wallets. */
    List<Wallet> wallets = null;
    //internal tracking of time of last load; allows for quick redisplay of loaded items
    long lastLoadTime = 0L;
    long lastRefreshTime = 0L;
    /**
     * Holds either "today" or "thisMonth"; the ad report row toggles between them.
     */
    String dateFilter = "today";
    /** The callbacks. */
    ActionStats callbacks = null;
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must be used from one thread
     * only. The pattern gives text like "Mar-05 14:30", with the month name depending on the
     * default locale.
     */
    DateFormat dateFormat = new SimpleDateFormat("MMM-dd HH:mm");
    /**
     * The collected tab index.
     * currentTab is compared against these indices in VHHeader.bind to pick the selected tab, so
     * they must match the order in which the tabs are added there.
     */
    int collectedTabIndex = 0;
    /** The created tab index. */
    int createdTabIndex = 1;
    /** The column count. */
    int columnCount = 2;
    /** The mode video. */
    int modeVideo = 3;
    /** The discounts tab. */
    int discountsTab = 4;

    /**
     * Which content set is selected: main tabs 0 to 2 use their position, the first offer sub-tab
     * uses modeVideo (3) and the second uses discountsTab (4). These values must stay distinct.
     * The scroll offset.
     */
    int scrollOffset = 0;
    int currentTab = 0;

    /** The holder listener. */
    private ThreadActionHolder holderListener = null;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * The view mode.
     * Starts in list mode. The header highlights the matching icon and shows the NFT filter row
     * only in TYPE_NFT.
     */
    private int viewMode = VCardFragment.TYPE_LIST;
    private boolean loading = false;
    /**
     * loading mirrors the first value of the last page result, so true means more pages remain to
     * be fetched.
     */
    private boolean refreshing = false;
    /** Whether the adapter is shown from the share screen. */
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
                        ActivityStatus.tracker.post(caption);
                    } else {
                        AppUtils.openUrlInCustomTab(activityRef.get(), link);
                    }
                }
            }
        }
    };
    private cy.axiasoft.android.r360.core.model.Post selectedMerchant = null;
    private PaymentInfo categoryFilter = null;
    /** The ad center contacts. */
    private List<cy.axiasoft.android.r360.core.model.Post> contacts = null;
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
                        if (item.getSource() != null && item.getSource() instanceof Post2) {
                            Post2 ad = (Post2) item.getSource();
                            // Only posts promoted for the banner keys in the ads room count as ad
                            // views.
                            if (!ad.hasBookmark(BannerFlags.bannerKeys, adsRoomId)) continue;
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
    long pollInterval = 0;
    long lastRefreshedAt = 0;
    long lastLoadedTime = 0L;
    long timestamp = 0L;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> pageTask;
    long lastPageTime = 0L;
    private ContactTask profileTask = null;
    WeakReference<ItemActionListener> adapterListenerRef;
    private TokensPageTask tokensPageTask;
    private final ArrayDeque<List<Post>> pendingPages = new ArrayDeque<>();
    private final List<Post> loadedItems = new ArrayList<>();
    Long startSeekId = -600L;
    Long endSeekId = -1000L;
    List<Tag> tags = null;
    String cursor = null;
    long firstTimestamp = 0L;
    long lastTimestamp = 0L;
    int itemCount = 0;
    int spanCount = 2;
    int selectedPosition = 0;
    private ThreadActionHolder threadActionDelegate = null;
    private List<cy.axiasoft.android.r360.core.model.Post> merchants = null;
    /** The contact task. */
    private ContactTask contactTask = null;
    int currentPage = 1;
    int itemOffset = 0;
    long lastSyncTime = 0;
    long lastUpdate = 0L;
    Profile details = null;
    private List<cy.axiasoft.android.r360.core.model.Post> offers = null;

	/** The refreshed at. */
	long refreshedAt = 0;

	/** The busy flag. */
	private boolean busy = false;

    private BaseTask runningTask = null;
    private final ArrayDeque<List<Post>> pageHistory = new ArrayDeque<>();
    Long currentId = -1000L;
    int pageIndex = 0;
    private boolean loaded = false;
    private List<cy.axiasoft.android.r360.core.model.Post> loadedPosts = null;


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
                    queueItems(queryItems);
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
                    queueItems(queryItems);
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
                    queueItems(queryItems);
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
                    queueItems(queryItems);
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
            // Promoted ads load alongside the page, are merged through addUniqueComments and are
            // added as rows through addItem.
            // cancelRunningTasks below does not stop them.
            if (adsRoomId != null) {
                cancelPromotedLoad();
                promotedTask = new LoadAdsTask(activityRef.get(), adsRoomId, new String[]{"haus_promoted"},
                        new LoadAdsTask.OnAdsLoadedListener() {
                            @Override
                            public void onAdsLoaded(List<Post2> promoted) {
                                VCardAdapter.this.addUniqueComments(promoted);
                                if (promoted != null) {
                                    for (Post2 ad : promoted) {
                                        VCardAdapter.this.addItem(ad);
                                    }
                                }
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
                    queueItems(queryItems);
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

    /**
     * Binds every points-type notification. Returns before touching any view when the item has no
     * source, so a recycled holder keeps its earlier contents in that case.
     */
    private void bindPointsEvent(final ViewHolderEvent holder, Post item) {
        Notification3 data = (Notification3) item.getSource();
        if (data == null) {
            return;
        }
        Member contact = data.getContact();
        // Points notifications may carry only an owner, so the owner stands in for the contact for
        // the avatar, name and click target.
        if (contact == null) {
            contact = data.getOwner();
        }
        // When the contact is the signed-in user, the user record from preferences is shown in its
        // place.
        if (AppPreferences.isCurrentUser(holder.itemView.getContext(), contact)) {
            contact = AppPreferences.getCurrentUserFromContext(holder.itemView.getContext());
        }
        // Holders are recycled across types, and the contact-request layout shows the right
        // wrapper, so these views are reset here.
        holder.right_wrapper.setVisibility(View.GONE);
        holder.id_do_follow.setVisibility(View.GONE);
        holder.room_desc.setText("");
        PointEntry pointEntry = data.getPayload();
        if (pointEntry != null) {
            holder.points_wrapper.setVisibility(View.VISIBLE);
            int points = pointEntry.getPoints();

            String title = this.activityRef.get().getResources().getString(R.string.point);
            String plural = this.activityRef.get().getResources().getString(R.string.points);
            // Only exactly 1 gets the singular label; 0 and negative totals use the plural.
            if (points == 1) {
                holder.points_text.setText(title);
            } else {
                holder.points_text.setText(plural);
            }
            int pointsDrawable = PointsDisplayUtils.getBadgeDrawable(points);
            holder.points.setBackgroundResource(pointsDrawable);
            String points_txt = "" + FormatUtils.abbreviateNumber(points);
            // A single-character value is padded on both sides, so "7" becomes " 7 ". Abbreviated
            // or multi-digit values are left unpadded.
            if (points_txt.length() == 1) {
                points_txt = " " + points_txt + " ";
            }
            holder.points.setText(points_txt);
            holder.points.setVisibility(View.VISIBLE);
        } else {
            holder.points_wrapper.setVisibility(View.GONE);
        }
        String try_format = this.activityRef.get().getResources().getString(R.string.event_string);
        // The date part is empty when there is no payload or the payload has no date.
        String date = pointEntry != null && pointEntry.getDate() != null ? DateText.formatDate(activityRef.get(), pointEntry.getDate(), true) : "";
        String type = "";

        // Nothing assigns this later, so {title} always becomes an empty string for points events.
        String txt = "";
        // Match-related point events open the match when the description holds a match id
        boolean no_image = false;
        Long match_id = null;
        String description = data.getDescription();
        // Only a non-blank description is parsed. The untrimmed string is what gets parsed, so "
        // 42" throws, is ignored, and leaves match_id null, the same as "abc".
        if (description != null && description.trim().length() > 0) {
            try {
                match_id = Long.valueOf(description);
            } catch (Exception ex) {
                // not a numeric match id
            }
        }
        // Picks the message for each points type. The four match types set no_image, which
        // together with a numeric match id makes the row open the match. A type not listed here
        // leaves the message empty and no_image false.
        if (data.getType().equals(NotificationType.registered_accepted_invitation_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.for_registering_from_your_invitation);
            no_image = false;
        } else if (data.getType().equals(NotificationType.registered_sent_invitation_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.for_registering_from_invitation);
            no_image = false;
        } else if (data.getType().equals(NotificationType.first_hub_post_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.first_haus_post);
            no_image = false;
        } else if (data.getType().equals(NotificationType.registered_with_shortcut_points)) {
            type = this.activityRef.get().getResources().getString(R.string.registered_with_your_club_code);
            no_image = false;
        } else if (data.getType().equals(NotificationType.first_match_post_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.first_match_post_pts);
            no_image = true;
        } else if (data.getType().equals(NotificationType.match_prediction_score)) {
            type = this.activityRef.get().getResources().getString(R.string.match_prediction_score);
            no_image = true;
        } else if (data.getType().equals(NotificationType.match_prediction_outcome)) {
            type = this.activityRef.get().getResources().getString(R.string.match_prediction_outcome);
            no_image = true;
        } else if (data.getType().equals(NotificationType.next_scorer_prediction)) {
            type = this.activityRef.get().getResources().getString(R.string.next_scorer_correct_prediction);
            no_image = true;
        } else if (data.getType().equals(NotificationType.accepted_invitation_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.for_accepting_invitation);
            no_image = false;
        } else if (data.getType().equals(NotificationType.sent_invitation_pts)) {
            type = this.activityRef.get().getResources().getString(R.string.for_sending_invitation);
            no_image = false;
        }else if (data.getType().equals(NotificationType.blog_comment_like)) {
            type = this.activityRef.get().getResources().getString(R.string.for_liking_your_comment);
            no_image = false;
        } else if (data.getType().equals(NotificationType.daily_leaderboard)) {
            // A missing place leaves just "#"; place "3" gives "#3".
            String place = data.getPlace();
            String num = "#";
            if(place != null) num = "#"+place;
            type = this.activityRef.get().getResources().getString(R.string.daily_leaderboard_message).replace("{place}", num);
        }

        // Replacements run in order on the whole string, so text inserted for {type} is itself
        // scanned for {title}, {text} and {date}.
        String string = try_format.replace("{type}", type).replace("{title}", txt).replace("{text}", "").replace("{date}", date);
        // The result is parsed as HTML, so markup in the format string or in any inserted text is
        // rendered rather than shown literally.
        holder.room_desc.setText(Html.fromHtml(string));
        // Leaderboard rows take this branch whatever no_image or the contact are, so they never
        // get click listeners or a contact avatar here.
        if (data.getType().equals(NotificationType.daily_leaderboard)) {
            if ("1".equals(data.getPlace())) {
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                        holder.room_image,
                        100,
                        null,
                        R.drawable.placeholder_1,
                        new ImageOptions2()
                );
            } else if ("2".equals(data.getPlace())) {
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                        holder.room_image,
                        100,
                        null,
                        R.drawable.placeholder_1,
                        new ImageOptions2()
                );
            } else if ("3".equals(data.getPlace())) {
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                        holder.room_image,
                        100,
                        null,
                        R.drawable.placeholder_1,
                        new ImageOptions2()
                );
            } else {
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                        holder.room_image,
                        100,
                        null,
                        R.drawable.placeholder_1,
                        new ImageOptions2()
                );
            }
        } else if (no_image && match_id != null) {
            // The whole row and each of its parts open the same match.
            holder.itemView.setOnClickListener(new MatchClickListener(match_id));
            holder.room_desc.setOnClickListener(new MatchClickListener(match_id));
            holder.room_name.setOnClickListener(new MatchClickListener(match_id));
            holder.room_image.setOnClickListener(new MatchClickListener(match_id));
            DraweeLoader.getInstance().loadStringOrResource(
                    holder.room_image,
                    100,
                    null,
                    R.drawable.placeholder_ball);
        } else if (contact != null) {
            // Every clickable part of the row opens the same contact profile.
            holder.itemView.setOnClickListener(new ContactClickListener(contact));
            holder.room_desc.setOnClickListener(new ContactClickListener(contact));
            holder.room_name.setOnClickListener(new ContactClickListener(contact));
            holder.room_image.setOnClickListener(new ContactClickListener(contact));

            Long id = contact.getId();
            String thumbnail = contact.getThumbnailUrl();
            int default_res = EntityCache.getAvatarResId(activityRef.get(), id);
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                    holder.room_image,
                    100,
                    thumbnail,
                    default_res,
                    new ImageOptions2());

        }

        // A match subtitle wins over the contact name and shows as "Home Vs Away".
        if (data.getSubtitle() != null) {
            holder.room_name.setText(data.getSubtitle().getTitle() + " Vs " + data.getSubtitle().getNote());

        } else {
            if (contact != null) {
                holder.room_name.setText(contact.buildName(true));
                holder.room_name.setVisibility(View.VISIBLE);
            } else {
                holder.room_name.setVisibility(View.GONE);
            }
        }

        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        holder.status_icon.setVisibility(View.INVISIBLE);

    }

    /**
     * Binds an incoming contact request. Returns before changing any view when the request has no
     * contact.
     */
    private void bindContactRequest(final ViewHolderEvent holder, Post item) {
        Notification3 data = (Notification3) item.getSource();
        Member contact = data.getContact();
        if (contact == null) {
            return;
        }
        if (AppPreferences.isCurrentUser(holder.itemView.getContext(), contact)) {
            contact = AppPreferences.getCurrentUserFromContext(holder.itemView.getContext());
        }
        holder.right_wrapper.setVisibility(View.VISIBLE);
        holder.id_do_follow.setVisibility(View.GONE);
        holder.points_wrapper.setVisibility(View.GONE);
        // An existing direct contact shows a disabled "Accepted" button and no reject button.
        // Otherwise both buttons are shown.
        if (holder.accept_request.getTag() == null) {
            holder.accept_request.setTag(holder.accept_request.getText());
        }
        if (contact.isDirectContact()) {
            holder.accept_request.setVisibility(View.VISIBLE);
            holder.accept_request.setText("Accepted");
            holder.accept_request.setEnabled(false);
            holder.reject_request.setVisibility(View.GONE);
        } else {
            holder.accept_request.setVisibility(View.VISIBLE);
            holder.accept_request.setText((CharSequence) holder.accept_request.getTag());
            holder.accept_request.setEnabled(true);
            holder.reject_request.setVisibility(View.VISIBLE);
        }
        holder.room_desc.setText("");
        holder.room_name.setText(contact.getLabel(true));
        Long id = contact.getId();
        String thumbnail = contact.getThumbnailUrl();
        holder.room_name.setOnClickListener(new ContactClickListener(contact));
        holder.room_image.setOnClickListener(new ContactClickListener(contact));
        holder.room_desc.setOnClickListener(new ContactClickListener(contact));
        int default_res = EntityCache.getAvatarResId(activityRef.get(), id);
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                holder.room_image,
                100,
                thumbnail,
                default_res,
                new ImageOptions2());
        holder.status_icon.setVisibility(View.INVISIBLE);

        String try_format = this.activityRef.get().getResources().getString(R.string.event_string);
        String type = "Wants to connect with you.";

        // This confirmation text fills {text} only when the contact is already direct.
        String org = contact.isDirectContact() ? "You are now connected!" : "";
        String date = data.getDate() != null ? DateText.formatDate(activityRef.get(), data.getDate(), true) : "";
        String string = try_format.replace("{type}", type).replace("{title}", "").replace("{text}", org.trim()).replace("{date}", date);
        holder.room_desc.setText(Html.fromHtml(string));
        // An already-connected contact gets no accept, reject or row click listeners from this
        // call.
        if (contact.isDirectContact() == true) {
            return;
        }
        // One listener instance serves both the accept and the reject button.
        LinkRequestClickListener linkreq_listener = new LinkRequestClickListener(this, contact, data, item);
        holder.accept_request.setOnClickListener(linkreq_listener);
        holder.reject_request.setOnClickListener(linkreq_listener);
        holder.itemView.setOnClickListener(new ContactClickListener(contact));

    }

    /**
     * Binds the answer to a request the user sent; is_accepted picks between the accepted and the
     * declined message.
     */
    private void bindContactResponse(final ViewHolderEvent holder, Post item, boolean is_accepted) {
        Notification3 data = (Notification3) item.getSource();
        Member contact = data.getContact();
        if (contact == null) {
            return;
        }
        if (AppPreferences.isCurrentUser(holder.itemView.getContext(), contact)) {
            contact = AppPreferences.getCurrentUserFromContext(holder.itemView.getContext());
        }
        holder.right_wrapper.setVisibility(View.GONE);
        holder.id_do_follow.setVisibility(View.GONE);
        holder.points_wrapper.setVisibility(View.GONE);
        holder.room_desc.setText("");
        holder.room_name.setText(contact.buildName(true));
        Long id = contact.getId();
        String thumbnail = contact.getThumbnailUrl();
        holder.room_name.setOnClickListener(new ContactClickListener(contact));
        holder.room_image.setOnClickListener(new ContactClickListener(contact));
        holder.room_desc.setOnClickListener(new ContactClickListener(contact));
        int default_res = EntityCache.getAvatarResId(activityRef.get(), id);
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(
                holder.room_image,
                100,
                thumbnail,
                default_res,
                new ImageOptions2());
        holder.status_icon.setVisibility(View.INVISIBLE);

        String try_format = this.activityRef.get().getResources().getString(R.string.event_string);
        // The message depends only on is_accepted, not on the contact's current state.
        String type = is_accepted ? "Accepted your contact request!" : "Declined your contact request.";

        String date = data.getDate() != null ? DateText.formatDate(activityRef.get(), data.getDate(), true) : "";
        String string = try_format.replace("{type}", type).replace("{title}", "").replace("{text}", "").replace("{date}", date);
        holder.room_desc.setText(Html.fromHtml(string));
        holder.itemView.setOnClickListener(new ContactClickListener(contact));

    }

    /**
     * Routes each notification type to its binder. A type matched by no branch leaves the holder
     * exactly as it was last bound. The points types listed here need matching message branches in
     * bindPointsEvent, or their rows show an empty message.
     */
    private void bindEvent(final ViewHolderEvent holder, Post item, int position) {
        Notification3 data = (Notification3) item.getSource();
        if (NotificationType.new_post.equals(data.getType())) {
            bindEventHolder(holder, item, false);
        } else if (NotificationType.post_reply.equals(data.getType())) {
            bindReplyEventHolder(holder, item);
        } else if (NotificationType.blog_like.equals(data.getType())) {
            bindItem(holder, item);
        } else if (NotificationType.blog_extended_like.equals(data.getType())) {
            bindItem(holder, item);
        } else if (NotificationType.blog_repost.equals(data.getType())) {
            bindEventHolder(holder, item, true);
        } else if (NotificationType.project_join.equals(data.getType())) {
            bindFollowHolder(holder, item, true);
        } else if (NotificationType.project_member_leave.equals(data.getType())) {
            bindFollowHolder(holder, item, false);
        } else if (NotificationType.contact_requested.equals(data.getType())) {
            bindContactRequest(holder, item);
        } else if (NotificationType.contact_approved.equals(data.getType())) {
            bindContactResponse(holder, item, true);
        } else if (NotificationType.contact_declined.equals(data.getType())) {
            bindContactResponse(holder, item, false);
        } else if (data.getType().equals(NotificationType.registered_accepted_invitation_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.registered_sent_invitation_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.blog_comment_like)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.first_hub_post_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.registered_with_shortcut_points)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.first_match_post_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.match_prediction_score)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.match_prediction_outcome)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.next_scorer_prediction)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.accepted_invitation_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.sent_invitation_pts)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.daily_leaderboard)) {
            bindPointsEvent(holder, item);
        } else if (data.getType().equals(NotificationType.giftpack_promotion)) {
            bindEventHolder(holder, item);
        }
    }

    /**
     * Click handler that keeps the member it was created with, so later changes to the bound item
     * do not change its target.
     * Opens the contact's profile on click; a listener built with a null contact does nothing.
     * Opens the profile of the given contact. A null contact makes the click a no-op.
     * Opens the profile of the contact it was built with. A null contact makes the click a no-op.
     * Opens the profile of the given contact when clicked.
     * Opens the profile of the member it was built with. A null member makes the click do nothing.
     */
    private class ContactClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A listener built with a null member ignores clicks.
            if (contact == null) {
                return;
            }
            openContactProfile(contact);
        }

        /** The contact. */
        private Member contact;

        public ContactClickListener(Member object) {
            super();
            this.contact = object;
        }

        public ContactClickListener(ContactInfo contact) {
            this.contact = (Member) contact;
        }
    }

    /**
     * Fills a gift notification row. The item's source must be a Notification3; rows with no
     * context post or no author return early without touching the holder.
     */
    private void bindEventHolder(ViewHolderEvent viewHolder, final Post item) {
        final Notification3 n = (Notification3) item.getSource();
        final Post2 post = n.getContext();
        Room author = n.getAuthor();
        if (post == null || author == null) return;

        viewHolder.right_wrapper.setVisibility(View.VISIBLE);
        viewHolder.id_do_follow.setVisibility(View.GONE);
        viewHolder.media_thumbnail_wrapper.setVisibility(View.VISIBLE);
        viewHolder.points_wrapper.setVisibility(View.VISIBLE);
        viewHolder.room_desc.setText("");
        viewHolder.points_text.setText("Gifted to you");
        viewHolder.points.setText(n.getDescription() + " TFC");

        Contact originator = post.getOwner();
        // For the signed-in user, the profile stored in preferences replaces the post's owner, so
        // the row shows the local display name and avatar.
        if(AppPreferences.isCurrentUser(viewHolder.itemView.getContext(), originator)){
            originator = AppPreferences.getCurrentUserFromContext(viewHolder.itemView.getContext());
        }
        viewHolder.room_name.setText(originator.buildName(true));
        Long roomId = originator.getId();

        String roomCoverUrl = originator.getThumbnailUrl();
        viewHolder.room_name.setOnClickListener(new ContactClickListener(originator));
        viewHolder.room_image.setOnClickListener(new ContactClickListener(originator));

        View.OnClickListener txtReplyBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the thread by post id first; CommentsActivity opens only if a thread came
                // back and the activity still exists.
                ThreadLoadTask threadLoad = new ThreadLoadTask(activityRef.get(), false, post.getId(), null, null,
                        new ThreadLoadTask.ThreadLoadListener() {
                            @Override
                            public void onThreadLoaded(Post2 result, Room author) {
                                if (activityRef.get() != null && result != null) {
                                    Intent intt = new Intent(activityRef.get(), CommentsActivity.class);
                                    intt.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", result);
                                    intt.putExtra("hideKeyboard", true);
                                    activityRef.get().startActivity(intt);
                                }
                            }
                        });
                threadLoad.setDetailed(false);
                threadLoad.setWithoutLikes(false);
                threadLoad.setQuiet(false);
                threadLoad.start();
            }
        };

        viewHolder.itemView.setOnClickListener(txtReplyBtnListener);
        viewHolder.room_desc.setOnClickListener(txtReplyBtnListener);

        // avatar image
        int defRes = EntityCache.getAvatarResId(activityRef.get(), roomId);
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(viewHolder.room_image, 100, roomCoverUrl, defRes, new ImageOptions2());
        viewHolder.status_icon.setVisibility(View.INVISIBLE);

        String plainText = "";
        String html = "";
        // Text precedence: a touched post shows "touched by" plus the owner's name, then the
        // post's own text with its HTML, then "liked this".
        if (post.isTouched()) {
            String touchedBy = activityRef.get().getString(R.string.cloud_thread_touched_by) + " " + post.getOwner().getFullName();
            plainText = touchedBy.trim();
        } else if (post.getText() != null && post.getText().length() > 0) {
            plainText = post.getText().trim();
            html = post.getBody();
        } else if (post.getText() != null && (post.getText().length() > 0 || !post.isLikedOrTouched())) {

        } else {
            // Reached when the text is null, or when it is empty on a like; non-like posts with
            // empty text keep an empty string.
            plainText = activityRef.get().getResources().getString(R.string.liked_this);
        }

        // Trims only when the text exceeds the limit by two or more. With 500, a 501-char text is
        // kept; a 502-char text becomes 500 chars plus "..." (503).
        if (plainText.length() > maxTextLength + 1) {
            plainText = plainText.substring(0, maxTextLength) + "...";
        }

        BbcodeParser bbcodeParser = new BbcodeParser(plainText, html, post.getAttachments(), true);
        bbcodeParser.setPlainOnly(true);

        List<Post> removeDuplicatedMediaList = bbcodeParser.buildBlocks();
        // A null block list is treated as no blocks, so every later section falls back to its
        // empty case.
        if (removeDuplicatedMediaList == null) {
            removeDuplicatedMediaList = new ArrayList<>();
        }

        List<Post> mediaItems = new ArrayList<>();
        List<TitleItem> titleItems = new ArrayList<>();
        List<HtmlBlock> htmlItems = new ArrayList<>();
        List<Post> linkItems = new ArrayList<>();
        List<Post> quotes = new ArrayList<>();

        // categorize blocks
        for (Post block : removeDuplicatedMediaList) {
            if (block instanceof YouTubeItem || block instanceof ImageBlock || block instanceof AttachmentBlock || block instanceof SquareTextItem) {
                mediaItems.add(block);
            } else if (block instanceof TitleItem) {
                titleItems.add((TitleItem) block);
            } else if (block instanceof HtmlBlock) {
                htmlItems.add((HtmlBlock) block);
            } else if (block instanceof LinkBlock) {
                linkItems.add(block);
            } else if (block instanceof QuoteBlock) {
                quotes.add(block);
            }
        }

        String youTubeId = null;
        MediaFile videoFile = null;
        MediaFile mFile = null;

        // The last YouTube block wins, while the first attachment of media type 2 and the first of
        // media type 3 are kept.
        for (Post it : mediaItems) {
            if (it instanceof YouTubeItem) {
                youTubeId = ((YouTubeItem) it).getVideoId();
            } else if (it instanceof AttachmentBlock) {
                MediaFile file = (MediaFile) ((AttachmentBlock) it).getSource();
                if (file.getMediaType() == 2) {
                    if (videoFile == null) {
                        videoFile = file;
                    }
                } else if(file.getMediaType() == 3){
                    if(mFile == null) mFile = file;
                }
            }
        }

        // Holders are recycled, so this text is cleared on every bind.
        viewHolder.text_with_bg_text.setText("");

        // Thumbnail precedence is YouTube, then the video attachment, then the type 3 file. With
        // none of them the whole right-hand section is hidden.
        if (youTubeId != null) {
            viewHolder.play_icon.setVisibility(View.VISIBLE);
            viewHolder.play_icon.setImageResource(R.drawable.ic_play_link);
            // The high-quality still is tried first, with the standard-definition still as the
            // fallback URI.
            String thumbUrl = "http://img.youtube.com/vi/" + youTubeId + "/hqdefault.jpg";
            String backupUrl = "http://img.youtube.com/vi/" + youTubeId + "/sddefault.jpg";
            if (thumbUrl != null) {
                DraweeLoader.getInstance().loadUriWithFallbackListener(viewHolder.media_thumbnail, 200, Uri.parse(thumbUrl), Uri.parse(backupUrl), R.drawable.media_image_fallback);
            }
        } else if (videoFile != null) {
            final MediaFile2 firstThumb = videoFile.getThumbnailSource();
            String fullThumbUrl = firstThumb != null ? firstThumb.getUrl() : null;
            viewHolder.play_icon.setImageResource(R.drawable.ic_play_video);
            viewHolder.play_icon.setVisibility(View.VISIBLE);
            DraweeLoader.getInstance().loadStringOrResourceFocused(viewHolder.media_thumbnail, 200, fullThumbUrl, R.drawable.media_image_fallback);
        } else if (mFile != null) {
            final MediaFile2 firstThumb = mFile.getThumbnailSource();
            String fullThumbUrl = firstThumb != null ? firstThumb.getUrl() : null;
            viewHolder.play_icon.setVisibility(View.GONE);
            DraweeLoader.getInstance().loadStringOrResourceFocused(viewHolder.media_thumbnail, 200, fullThumbUrl, R.drawable.media_thumbnail_default);
        } else { // no media, hide this section
            viewHolder.right_wrapper.setVisibility(View.GONE);
        }

        // Final copies for the click listener. finalAudioSource holds the type 2 attachment.
        final String finalYouTubeId = youTubeId;
        final MediaFile finalAudioSource = videoFile;
        final MediaFile finalFileSource = mFile;
        viewHolder.media_thumbnail_wrapper.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Same precedence as the thumbnail, so a tap opens what the thumbnail shows.
                if (finalYouTubeId != null) {
                    final String packageName = activityRef.get().getPackageName();
                    // The component name is the app's package plus the simple class name. It
                    // resolves only while YouTubePlayerActivity's full name equals exactly that.
                    final String packageClass = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    final Intent intent = new Intent();
                    intent.setPackage(packageName);
                    intent.putExtra("youtubeToken", finalYouTubeId);
                    intent.setComponent(new ComponentName(packageName, packageClass));
                    activityRef.get().startActivity(intent);
                    activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                } else if (finalAudioSource != null) {
                    final Intent intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", finalAudioSource);
                    // Brings an existing preview activity to the front instead of stacking a
                    // second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);
                } else if (finalFileSource != null) {
                    final Intent intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", finalFileSource);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);
                }
            }
        });

        final String source = activityRef.get().getResources().getString(R.string.event_string);
        String eventTitle = "GiftPack: ";
        // Uses the notification date, then the post's creation date, then an empty string.
        String eventDate =  n.getDate() != null ? DateText.formatDate(activityRef.get(), n.getDate(), true) : (post.getCreatedDate() != null ? DateText.formatDate(activityRef.get(), post.getCreatedDate(), true) : "");
        String eventHtml = "";

        // Only the first title is used, followed by a line break. HTML blocks are joined with
        // spaces and trimmed at the end.
        String finalEventText = titleItems.size() > 0 ? titleItems.get(0).getText() + "<br>" : "";
        for (HtmlBlock b : htmlItems) {
            eventHtml += b.getHtml() + " ";
        }

        // The event_string resource is a template with {type}, {title}, {text} and {date}
        // placeholders. String.replace swaps every literal occurrence of each.
        String toWrite = source.replace("{type}", eventTitle).replace("{title}", finalEventText).replace("{text}", eventHtml.trim()).replace("{date}", eventDate);
        viewHolder.room_desc.setText(Html.fromHtml(toWrite));

    }

    /**
     * Fills a follow notification row. isShowingList picks "started" or "stopped" text and decides
     * whether the follow button may appear.
     */
    private void bindFollowHolder(ViewHolderEvent viewHolder, final Post item, final boolean isShowingList) {
        final Notification3 n = (Notification3) item.getSource();
        ContactInfo originator = n.getContact();
        if(originator == null) return;
        if(AppPreferences.isCurrentUser(viewHolder.itemView.getContext(), originator)){
            originator = AppPreferences.getCurrentUserFromContext(viewHolder.itemView.getContext());
        }
        // Every optional part is hidden first because holders are reused. Only the follow button
        // can switch some of them back on.
        viewHolder.right_wrapper.setVisibility(View.GONE);
        viewHolder.media_thumbnail_wrapper.setVisibility(View.GONE);
        viewHolder.accept_request.setVisibility(View.GONE);
        viewHolder.reject_request.setVisibility(View.GONE);
        viewHolder.points_wrapper.setVisibility(View.GONE);
        viewHolder.room_desc.setText("");
        viewHolder.id_do_follow.setVisibility(View.GONE);
        viewHolder.room_name.setText(originator.buildName(true));
        final Long roomId = originator.getId();
        String roomCoverUrl = originator.getThumbnailUrl();
        viewHolder.room_name.setOnClickListener(new ContactClickListener(originator));
        viewHolder.room_image.setOnClickListener(new ContactClickListener(originator));
        // Every tappable part of the row opens the originator's profile.
        viewHolder.room_desc.setOnClickListener(new ContactClickListener(originator));

        // avatar image
        int defRes = EntityCache.getAvatarResId(activityRef.get(), roomId);
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(viewHolder.room_image, 100, roomCoverUrl, defRes, new ImageOptions2());
        viewHolder.status_icon.setVisibility(View.INVISIBLE);

        final String source = activityRef.get().getResources().getString(R.string.event_string);
        String eventTitle = isShowingList ? "Started following you!" : "Stopped following you.";

        String eventDate = n.getDate() != null ? DateText.formatDate(activityRef.get(), n.getDate(), true) : "";

        String eventHtml = "";

        final String finalEventText = "";
        String toWrite = source.replace("{type}", eventTitle).replace("{title}", finalEventText).replace("{text}", eventHtml.trim()).replace("{date}", eventDate);
        viewHolder.room_desc.setText(Html.fromHtml(toWrite));

        viewHolder.itemView.setOnClickListener(new ContactClickListener(originator));
        if (isShowingList) {
            Entity currentUser = AppPreferences.getCurrentUserFromContext(activityRef.get());
            Room lastRoom = originator.getLastItem();
            // Because of the trailing !originator.isVerified(), the whole test holds exactly when
            // the originator is not verified. lastRoom may then be null when it reaches
            // FollowClickListener.
            if ((!originator.isVerified() || lastRoom != null && currentUser != null && !currentUser.getId().equals(originator.getId())) && !originator.isVerified()) {
                viewHolder.right_wrapper.setVisibility(View.VISIBLE);
                viewHolder.id_do_follow.setVisibility(View.VISIBLE);
                viewHolder.id_do_follow.setEnabled(true);
                viewHolder.id_do_follow.setOnClickListener(new FollowClickListener(this, viewHolder, lastRoom, (Member) originator));
            }
        }

    }


    /**
     * Binds one notification row. The item's source must be a Notification3, or the cast throws.
     * Every view that a branch below may hide is set back first, because holders are recycled.
     */
    private void bindItem(ViewHolderEvent holder, Post item) {
        final Notification3 notification = (Notification3) item.getSource();
        final Post2 post = notification.getContext();
        // With no post context the row is left exactly as the recycled holder last showed it.
        if (post==null)
            return;




        // Reset before binding. The media branches below hide right_wrapper and play_icon, and a
        // recycled row would otherwise keep that state.
        holder.right_wrapper.setVisibility(View.VISIBLE);
        holder.id_do_follow.setVisibility(View.GONE);
        holder.media_thumbnail_wrapper.setVisibility(View.VISIBLE);
        holder.room_desc.setText("");

        Member contact = notification.getContact();
        // When the notification's contact is the signed-in user, the stored current-user record is
        // shown in its place. contact must not be null, since buildName and getId are called on
        // it.
        if (AppPreferences.isCurrentUser(holder.itemView.getContext(), contact))
            contact = AppPreferences.getCurrentUserFromContext(holder.itemView.getContext());
        holder.room_name.setText(contact.buildName(true));
        holder.room_name.setOnClickListener(new ContactClickListener(contact));
        holder.room_image.setOnClickListener(new ContactClickListener(contact));
        holder.room_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexedCaption indexed = new IndexedCaption();
                indexed.model = item;
                // The caption uses the id from getContact(), not from the notification's contact.
                indexed.caption = VCardFragment.logTag+getContact().getId();
                indexed.index = VCardFragment.TYPE_FEED;
                ActivityStatus.tracker.post(indexed);
            }
        });
        int avatarResId = EntityCache.getAvatarResId(activityRef.get(),contact.getId());
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(holder.room_image, 100, contact.getThumbnailUrl(), avatarResId, new ImageOptions2());
        holder.status_icon.setVisibility(View.INVISIBLE);
        // points
        ScoreSheet log = post.findScore(contact);
        // blog_like rows count Like points, or ForumView points when the sheet has no Like entry.
        // Every other type counts Award points.
        if (Notification3.NotificationType.blog_like.equals(notification.getType())) {


            if (log != null) {
                holder.points_wrapper.setVisibility(View.VISIBLE);
                int pointTextPlural = R.string.point_like;
                int pointStringPlural = R.string.points_like;
                int points = 0;
                if (log.hasPointType(PointEntry.PointType.Like))
                    points = log.getPointsOf(PointEntry.PointType.Like);
                else {
                    points = log.getPointsOf(PointEntry.PointType.ForumView);
                    pointTextPlural = R.string.point_forum_view;
                    pointStringPlural = R.string.points_forum_view;
                }
                // Exactly 1 takes the singular string. 0 and anything above 1 take the plural.
                if (points == 1)
                    holder.points_text.setText(pointTextPlural);
                else
                    holder.points_text.setText(pointStringPlural);
                int background = PointsDisplayUtils.getBadgeDrawable(points);
                holder.points.setBackgroundResource(background);
                String text = "" + FormatUtils.abbreviateNumber(points);
                // A one-character count is padded, so 7 is shown as " 7 ". Longer abbreviations
                // are left as they are.
                if (text.length()==1)
                    text=" "+text+" ";
                holder.points.setText(text);
                holder.points.setVisibility(View.VISIBLE);
            } else {
                holder.points.setVisibility(View.GONE);
                holder.points_wrapper.setVisibility(View.GONE);
            }
        } else {

            if (log != null) {
                holder.points_wrapper.setVisibility(View.VISIBLE);
                int points = 0;
                points = log.getPointsOf(PointEntry.PointType.Award);
                if (points == 1)
                    holder.points_text.setText(R.string.point_superlike);
                else
                    holder.points_text.setText(R.string.points_superlike);
                int background = PointsDisplayUtils.getBadgeDrawable(points);
                holder.points.setBackgroundResource(background);
                String text = "" + FormatUtils.abbreviateNumber(points);
                if (text.length()==1)
                    text=" "+text+" ";
                holder.points.setText(text);
                holder.points.setVisibility(View.VISIBLE);
            } else {
                holder.points.setVisibility(View.GONE);
                holder.points_wrapper.setVisibility(View.GONE);
            }
        }

        String text = "";
        String title = "";
        // Title precedence: a cloud touch comes first, then the post's own title. Body text
        // reaches the parser only when the post has a title.
        if (post.isTouched()) {
            title = activityRef.get().getString(R.string.cloud_thread_touched_by) + " " +post.getAuthor().getFullName();
            title = title.trim();
        }
        else if (post.getTitle()!=null && post.getTitle().length()>0) {
            title = post.getTitle().trim();
            text = post.getText();
        }
        else if (post.getTitle() ==null || post.getTitle().length()>0 || post.isLiked())
            title = activityRef.get().getResources().getString(R.string.liked_this);
        // Titles of up to 501 characters are kept whole. A 502-character title becomes its first
        // 500 characters plus "...", so 503 in all.
        if (title.length()>maxTextLength+1)
            title = title.substring(0,maxTextLength)+"...";
        BbcodeParser parser = new BbcodeParser(title, text, post.getAttachments(), true);
        List<Post> items = parser.buildBlocks();
        // A null result from the parser is treated like an empty list.
        if (items==null)
            items = new ArrayList<>();
        final List<Post> media_items = new ArrayList<>();
        final List<TitleItem> other_titles = new ArrayList<>();
        final List<HtmlBlock> html_blocks = new ArrayList<>();
        final List<Post> quotes = new ArrayList<>();
        // Blocks are sorted into buckets. Links and any type not listed here never reach the row.
        for (Post item2 : items) {
            if (item2 instanceof YouTubeItem || item2 instanceof ImageBlock ||item2 instanceof AttachmentBlock || item2 instanceof SquareTextItem)
                media_items.add(item2);
            else if (item2 instanceof TitleItem)
                other_titles.add((TitleItem) item2);
            else if (item2 instanceof HtmlBlock)
                html_blocks.add((HtmlBlock) item2);
            else if (item2 instanceof LinkBlock)
                // link blocks are skipped
                continue;
            else if (item2 instanceof QuoteBlock)
                quotes.add(item2);
        }

        String embedToken = null;
        MediaFile imageToken = null;
        MediaFile fileToken = null;
        // The last YouTube id found wins, while only the first image and the first file are kept.
        for (Post sub_item : media_items) {
            if (sub_item instanceof YouTubeItem)
                embedToken = ((YouTubeItem) sub_item).getVideoId();
            else if (sub_item instanceof AttachmentBlock) {
                MediaFile file = (MediaFile) ((AttachmentBlock) sub_item).getSource();
                // media type 2 is an image, 3 a file
                if (file.getMediaType()==2) {
                    if (imageToken == null)
                        imageToken = file;
                }
                else if (file.getMediaType()==3) {
                    if (fileToken == null)
                        fileToken = file;
                }


            }
        }

        holder.text_with_bg_text.setText("");

        // Thumbnail priority is video, then image, then file. With none of them, the right-hand
        // column is hidden.
        if (embedToken!=null) {
            holder.play_icon.setVisibility(View.VISIBLE);
            holder.play_icon.setImageResource(R.drawable.ic_img_play_video);
            // hqdefault is requested first, with sddefault as the fallback URI.
            String img_url ="http://img.youtube.com/vi/" + embedToken + "/hqdefault.jpg";
            String img_alt ="http://img.youtube.com/vi/" + embedToken + "/sddefault.jpg";
            if (img_url!=null)
                DraweeLoader.getInstance().loadUriWithFallbackListener(holder.media_thumbnail, 200, Uri.parse(img_url), Uri.parse(img_alt), R.drawable.img_thumb_video);
        }
        else if(imageToken !=null) {

            MediaFile2 thumbnail = imageToken.getThumbnailSource();
            String thumbnailUrl = null;
            if (thumbnail != null)
                thumbnailUrl = thumbnail.getUrl();
            holder.play_icon.setImageResource(R.drawable.ic_img_enlarge_smaller);
            holder.play_icon.setVisibility(View.VISIBLE);
            DraweeLoader.getInstance().loadStringOrResourceFocused(holder.media_thumbnail, 200, thumbnailUrl, R.drawable.img_thumb_video);
        }
        else if (fileToken!=null) {
            MediaFile2 thumbnail = fileToken.getThumbnailSource();
            String thumbnailUrl = null;
            if (thumbnail != null)
                thumbnailUrl = thumbnail.getUrl();
            holder.play_icon.setVisibility(View.GONE);
            DraweeLoader.getInstance().loadStringOrResourceFocused(holder.media_thumbnail, 200, thumbnailUrl, R.drawable.img_thumb_document2);
        }
        else
            holder.right_wrapper.setVisibility(View.GONE);


        // The template holds {type}, {title}, {text} and {date} placeholders, which are filled one
        // at a time below.
        String pretext = activityRef.get().getResources().getString(R.string.event_string);
        if (Notification3.NotificationType.blog_like.equals(notification.getType())){
            String action = "";
            // The row reads "Viewed" only when the sheet has ForumView points and no Like points.
            // With no sheet at all, {type} is left empty.
            if (log!=null &&  !log.hasPointType(PointEntry.PointType.Like) && log.hasPointType(PointEntry.PointType.ForumView))
                action = "Viewed your forum post: ";
            else if (log!=null)
                action = "Liked your post: ";
            pretext = pretext.replace("{type}",action);
        }
        else
            pretext = pretext.replace("{type}","Superliked your post: ");

        String post_date = "";


        // The notification date is preferred over the post date. When both are null, {date}
        // becomes an empty string.
        if (notification.getDate()!=null)
            post_date = DateText.formatDate(activityRef.get(),notification.getDate(),true);
        else if (post.getCreatedDate()!=null)
            post_date = DateText.formatDate(activityRef.get(),post.getCreatedDate(),true);
        String head_title = "";
        // Only the first title block is used. It ends in <br> so that the body starts on its own
        // line once parsed as HTML.
        if (other_titles.size()>0) {
            head_title = other_titles.get(0).getText();
            head_title += "<br>";
        }
        String body_text = "";
        // HTML blocks are joined with single spaces, and the trailing space is trimmed at the
        // point of insertion.
        for (HtmlBlock html_text : html_blocks) {
            body_text+=html_text.getHtml()+ " ";
        }

        String finalText = pretext.replace("{title}",head_title);
        finalText = finalText.replace("{text}",body_text.trim());
        finalText = finalText.replace("{date}",post_date);
        // fromHtml is needed because the head title and body are HTML fragments.
        holder.room_desc.setText(Html.fromHtml(finalText));


        // Final copies let the click listener below capture the chosen media.
        final String finalEmbedToken = embedToken;
        final MediaFile finalImageToken = imageToken;
        final MediaFile finalFileToken = fileToken;
        holder.media_thumbnail_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same video, image, file priority as the thumbnail, so a tap opens
                // whatever the thumbnail shows.
                if (finalEmbedToken !=null) {

                    String packageName = activityRef.get().getPackageName();
                    // The component name is the app's package name plus the activity's simple
                    // class name. This only resolves while that is the activity's full name.
                    String fullname = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent sendIntent = new Intent();
                    sendIntent.setPackage(packageName);
                    sendIntent.putExtra("youtubeToken", finalEmbedToken);
                    sendIntent.setComponent(new ComponentName(packageName,fullname));
                    activityRef.get().startActivity(sendIntent);
                    activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                }
                else if (finalImageToken != null) {
                    Intent intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                    // Both preview screens read the media file from this same extra key.
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", finalImageToken);
                    // An existing preview activity is brought to the front instead of a new one
                    // being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);
                }
                else if (finalFileToken != null) {
                    Intent intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", finalFileToken);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);
                }
            }
        });


        // A tap on the row dispatches the same event as a tap on the description text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexedCaption indexed = new IndexedCaption();
                indexed.model = item;
                indexed.caption = VCardFragment.logTag+getContact().getId();
                indexed.index = VCardFragment.TYPE_FEED;
                ActivityStatus.tracker.post(indexed);
            }
        });
    }

    /**
     * Binds a notification row that points at a post. The holder is recycled, so every view state
     * used here is set again on each bind.
     */
    private void bindEventHolder(ViewHolderEvent holder, Post item, boolean isRepost) {

        Notification3 notice = (Notification3) item.getSource();
        Post2 refPost = notice.getContext();
        Room room = notice.getAuthor();
        // Leaves the holder unchanged when there is no referenced post, or when a plain post has
        // no author room. Reposts still bind without a room.
        if (refPost == null || !(isRepost || room != null))
            return;

        holder.right_wrapper.setVisibility(View.VISIBLE);
        holder.id_do_follow.setVisibility(View.GONE);
        holder.media_thumbnail_wrapper.setVisibility(View.VISIBLE);
        holder.points_wrapper.setVisibility(View.GONE);

        holder.room_desc.setText("");
        ContactInfo itemContact = refPost.getAuthor();
        // For a repost, the row shows the person who reposted, taken from the notice, instead of
        // the original author.
        if (isRepost && notice.getContact() != null)
            itemContact = notice.getContact();

        // The current user is swapped for the stored current-user contact, so the own name and
        // picture come from local preferences.
        if (AppPreferences.isCurrentUser(holder.itemView.getContext(), itemContact)) {
            itemContact = AppPreferences.getCurrentUserFromContext(holder.itemView.getContext());
        }
        holder.room_name.setText(itemContact.buildName(true));
        Long contact_id = itemContact.getId();

        String url = itemContact.getThumbnailUrl();
        holder.room_name.setOnClickListener(new ContactClickListener(itemContact));
        holder.room_image.setOnClickListener(new ContactClickListener(itemContact));

        holder.room_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndexedCaption caption = new IndexedCaption();
                caption.model = item;
                caption.caption = VCardFragment.logTag+getContact().getId();
                caption.index = VCardFragment.TYPE_FEED;
                ActivityStatus.tracker.post(caption);
            }
        });

        // The placeholder is chosen by contact id, so the same contact always gets the same
        // fallback image.
        int imgId = EntityCache.getAvatarResId(activityRef.get(), contact_id);

        DraweeLoader.getInstance().loadStringOrResourceWithShape(holder.room_image, 100,
                url, imgId, new ImageOptions2());

        // INVISIBLE rather than GONE keeps the icon's space so rows stay aligned.
        holder.status_icon.setVisibility(View.INVISIBLE);

        String threadName = "";
        String rawText = "";
        // A touched post takes priority over its body. A null body always shows the liked text. An
        // empty body shows it only when liked, and otherwise threadName stays empty.
        if (refPost.isTouched()) {
            threadName = (activityRef.get().getString(R.string.cloud_thread_touched_by) + " " + refPost.getAuthor().getDisplayName()).trim();
        } else if (refPost.getBody() != null && refPost.getBody().length() > 0) {
            threadName = refPost.getBody().trim();
            rawText = refPost.getText();
        } else if (refPost.getBody() == null || (refPost.getBody().length() <= 0 && refPost.isLiked())) {
            threadName = activityRef.get().getResources().getString(R.string.liked_this);
        }

        String finaltext = threadName;
        // Cuts only when the text is longer than maxTextLength + 1. With 500, a 501-char text
        // stays whole, while a 600-char text becomes 500 chars plus "...", 503 in all.
        if(threadName.length() > maxTextLength+1){
            finaltext = threadName.substring(0, maxTextLength) + "...";
        }
        BbcodeParser bbcodeParser = new BbcodeParser(finaltext, rawText, refPost.getAttachments(), true);
        bbcodeParser.setPlainOnly(true);
        List<Post> posts = bbcodeParser.buildBlocks();
        if (posts == null)
            posts = new ArrayList<>();

        // Sort the parsed items into media, titles, HTML lines, links and quotes
        List<Post> mediaItems = new ArrayList<>();
        List<TitleItem> titleItems = new ArrayList<>();
        List<HtmlBlock> html_lines = new ArrayList<>();
        List<Post> link_lines = new ArrayList<>();
        List<Post> quotes = new ArrayList<>();
        // Items of any other type are dropped here.
        for(Post post : posts){
            if(post instanceof YouTubeItem || post instanceof ImageBlock || post instanceof AttachmentBlock || post instanceof SquareTextItem)
                mediaItems.add(post);
            else if(post instanceof TitleItem)
                titleItems.add((TitleItem) post);
            else if(post instanceof HtmlBlock){
                html_lines.add((HtmlBlock) post);
            }
            else if(post instanceof LinkBlock){
                link_lines.add(post);
            }
            else if(post instanceof QuoteBlock){
                quotes.add(post);
            }

        }
        String youtubeId = null;
        MediaFile imageFile = null, videoFile = null;
        // The last YouTube item wins, while the first attachment of media type 2 (image) and of
        // type 3 (video) win. Other attachment types and SquareTextItem are collected but not used
        // below.
        for(Post post : mediaItems){
            if(post instanceof YouTubeItem){
                YouTubeItem youTubeItem = (YouTubeItem) post;
                youtubeId = youTubeItem.getVideoId();
            }
            else if(post instanceof AttachmentBlock){
                AttachmentBlock attachmentBlock = (AttachmentBlock) post;
                MediaFile attachmentFile = (MediaFile) attachmentBlock.getSource();
                if(attachmentFile.getMediaType() == 2 && imageFile == null)
                    imageFile = attachmentFile;
                else if(attachmentFile.getMediaType() == 3 && videoFile == null)
                    videoFile = attachmentFile;
            }
        }

        holder.text_with_bg_text.setText("");
        // The thumbnail prefers YouTube, then image, then video. With none of them, the whole
        // right column is hidden.
        if(youtubeId != null){
            holder.play_icon.setVisibility(View.VISIBLE);
            holder.play_icon.setImageResource(R.drawable.white_play_button_64);
            // Loads the hqdefault and sddefault thumbnails as a pair for the same view.
            String fileUrl = "http://img.youtube.com/vi/" + youtubeId +"/hqdefault.jpg";
            String fileUrlBg = "http://img.youtube.com/vi/"+ youtubeId +"/sddefault.jpg";
            if(fileUrl != null)
                DraweeLoader.getInstance().loadUriWithFallbackListener(holder.media_thumbnail, 200,
                        Uri.parse(fileUrl), Uri.parse(fileUrlBg), R.drawable.lg_loading);
        }
        else if(imageFile != null){
            MediaFile2 mediaFile2 = imageFile.getImageSource();
            // fileUrl is null when the file has no image source, and the loader then shows the
            // loading placeholder.
            String fileUrl = mediaFile2 != null ? mediaFile2.getUrl() : null;

            holder.play_icon.setImageResource(R.drawable.white_64_play_button_64);
            holder.play_icon.setVisibility(View.VISIBLE);
            DraweeLoader.getInstance().loadStringOrResource(holder.media_thumbnail, 200,
                    fileUrl, R.drawable.lg_loading);
        }
        else if(videoFile != null){
            MediaFile2 mediaFile2 = videoFile.getImageSource();
            String fileUrl = mediaFile2 != null ? mediaFile2.getUrl() : null;
            holder.play_icon.setVisibility(View.GONE);
            DraweeLoader.getInstance().loadStringOrResource(holder.media_thumbnail, 200,
                    fileUrl, R.drawable.ic_action_picture);
        }
        else {
            holder.right_wrapper.setVisibility(View.GONE);
        }



        // Copies into finals so the click listener can capture them. The click uses the same
        // priority as the thumbnail.
        final String videoId = youtubeId;
        final MediaFile image = imageFile, video = videoFile;
        holder.media_thumbnail_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (videoId != null) {
                    String packageName = activityRef.get().getPackageName();
                    // The component resolves only if the activity's full class name is the app
                    // package name plus its simple name.
                    String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent intent = new Intent();
                    intent.setPackage(packageName);
                    intent.putExtra("youtubeToken", videoId);
                    intent.setComponent(new ComponentName(packageName, className));
                    activityRef.get().startActivity(intent);
                    activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                } else if (image != null) {
                    Intent intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                    // Both preview activities read the file under this same extra key.
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", image);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);

                } else if (video != null) {
                    Intent intent = new Intent(activityRef.get(), PreviewFileActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", video);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activityRef.get().startActivity(intent);
                }
            }
        });

        String eventPost = activityRef.get().getResources().getString(R.string.event_string);
        String typeString = isRepost ? "Reposted: " : "Posted: ";
        // Uses the notice date first, then the post's creation date, and otherwise an empty
        // string.
        String dateString = notice.getDate() != null ? DateText.formatDate(activityRef.get(), notice.getDate(), true) : ((refPost.getCreatedDate() != null) ?  DateText.formatDate(activityRef.get(), refPost.getCreatedDate(), true) : "");
        String title = "";

        // Only the first title is shown, followed by a line break before the text.
        if (titleItems.size() > 0)
            title = titleItems.get(0).getText() + "<br>";

        String text = "";
        // HTML lines are joined with single spaces. The trailing space is trimmed below.
        for (HtmlBlock line : html_lines) {
            text = text + line.getHtml() + " ";
        }
        text = text.trim();



        // Replacement runs in this order, so a title containing "{text}" or "{date}" would be
        // replaced again. The result is parsed as HTML.
        eventPost = eventPost.replace("{type}", typeString).replace("{title}", title).replace("{text}", text).replace("{date}", dateString);
        holder.room_desc.setText(Html.fromHtml(eventPost));

        // A row click sends the notice wrapped in a new Post, while a description click sends the
        // bound item itself.
        Post eventWrapper = new Post(notice);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                IndexedCaption caption = new IndexedCaption();
                caption.model = eventWrapper;
                caption.caption = VCardFragment.logTag+getContact().getId();
                caption.index = VCardFragment.TYPE_FEED;
                ActivityStatus.tracker.post(caption);

            }
        });

    }

    /**
     * Null when no arguments were set. The stored value must be a Contact or the cast fails.
     */
    public final Member getContact() {
        Bundle arguments = this.arguments;
        if (arguments != null) {
            return (Contact) arguments.getSerializable("contact");
        }
        return null;
    }

    /**
     * Returns how many placeholder rows the current list holds, as total minus content. For
     * example, 5 rows including currentItem and the empty sentinel give 2.
     */
    private int countVisibleItems() {
        List<Post> items = new ArrayList<>(currentList());
        return items.size() - countContentItems(items);
    }

    /**
     * Returns the size minus each placeholder row that is present: currentItem and the three
     * sentinel ids. Each is subtracted at most once. A null list means items2, and an empty list
     * gives 0.
     */
    private int countContentItems(List<Post> pItems) {
        if (pItems == null) {
            pItems = Collections.unmodifiableList(items2);
        }
        int count = pItems.size();
        if (count > 0) {
            if (pItems.indexOf(currentItem) >= 0) {
                count--;
            }
            Post sentinel = new Post();
            sentinel.setId(firstSentinelId);
            // indexOf only finds the sentinel if Post.equals matches on the id alone.
            if (pItems.indexOf(sentinel) >= 0) {
                count--;
            }

            sentinel = new Post();
            sentinel.setId(groupId);
            if (pItems.indexOf(sentinel) >= 0) {
                count--;
            }

            sentinel = new Post();
            sentinel.setId(emptyItemId);
            if (pItems.indexOf(sentinel) >= 0) {
                count--;
            }
        }
        return count;
    }

    /**
     * The weak reference may be cleared at any time, so it is refilled from preferences on demand.
     */
    private Contact getCachedRoom() {
        if (contactRef != null && contactRef.get() != null) {
            return contactRef.get();
        }
        contactRef = new WeakReference<>(AppPreferences.getCurrentUserFromContext(activityRef.get()));
        return contactRef.get();
    }

    private void bindReplyEventHolder(ViewHolderEvent eventHolder, final Post item) {
        final Notification3 notification = (Notification3) item.getSource();
        BaseDiscussion notificationThread = notification.getReference();
        final Post2 notificationComment = notification.getContext();
        Room notificationUser = notification.getAuthor();
        // Nothing on the card is bound unless both the thread and the author are present.
        if (notificationThread != null && notificationUser != null) {
            eventHolder.right_wrapper.setVisibility(View.VISIBLE);
            eventHolder.id_do_follow.setVisibility(View.GONE);
            eventHolder.media_thumbnail_wrapper.setVisibility(View.VISIBLE);
            eventHolder.points_wrapper.setVisibility(View.GONE);
            eventHolder.room_desc.setText("");

            Contact feedUser = notificationThread.getAuthor();
            // Show the cached current user when the thread was created by them
            if (AppPreferences.isCurrentUser(eventHolder.itemView.getContext(), feedUser)) {
                feedUser = AppPreferences.getCurrentUserFromContext(eventHolder.itemView.getContext());
            }
            String imgUri = null;
            Long id = null;
            String firstStatusLabel = "";
            String status = "";
            if (feedUser != null) {
                id = feedUser.getId();
                imgUri = feedUser.getThumbnailUrl();
                eventHolder.room_name.setText(feedUser.buildName(true));
            }

            eventHolder.room_name.setOnClickListener(new ContactClickListener(feedUser));
            eventHolder.room_image.setOnClickListener(new ContactClickListener(feedUser));
            eventHolder.room_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexedCaption targetObject = new IndexedCaption();
                    targetObject.model = item;
                    // The caption depends on getContact(), so the card's arguments must hold
                    // "contact" when the click fires.
                    targetObject.caption = VCardFragment.logTag + getContact().getId();
                    targetObject.index = VCardFragment.TYPE_FEED;
                    ActivityStatus.tracker.post(targetObject);
                }
            });
            int defaultIcon = EntityCache.getAvatarResId(activityRef.get(), id);
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(eventHolder.room_image, 100, imgUri, defaultIcon, new ImageOptions2());
            eventHolder.status_icon.setVisibility(View.INVISIBLE);
            String desc = activityRef.get().getResources().getString(R.string.event_string);
            String header = "";
            String footer = "";

            // Prefers the notification date, then the thread date. The footer stays empty if
            // neither is set.
            if (notification.getDate() != null) {
                footer = DateText.formatDate(activityRef.get(), notification.getDate(), true);
            } else if (notificationThread.getCreatedDate() != null) {
                footer = DateText.formatDate(activityRef.get(), notificationThread.getCreatedDate(), true);
            }

            header = "Commented: ";

            if (notificationThread.isTouched()) {
                status = "Touched it.";
            } else if (notificationThread.getBody() != null && notificationThread.getBody().length() > 0) {
                status = notificationThread.getBody();
            } else {
                status = "";
            }

            //Populate the template
            desc = desc.replace("{type}", header).replace("{title}", firstStatusLabel).replace("{text}", status.trim()).replace("{date}", footer);
            eventHolder.room_desc.setText(Html.fromHtml(desc));
            // Both fields are reused below for the comment's own content.
            status = "";
            firstStatusLabel = "";

            //Set the content of the card
            if (notificationComment.isTouched()) {
                firstStatusLabel = (activityRef.get().getString(R.string.cloud_thread_touched_by) + " " + notificationComment.getAuthor().getDisplayName()).trim();
                status = "";
            } else if (notificationComment.getText() != null && notificationComment.getText().length() > 0) {
                firstStatusLabel = notificationComment.getText().trim();
                status = notificationComment.getBody();
            } else if (notificationComment.getText() == null || (notificationComment.getText().length() <= 0 && notificationComment.isLiked())) {
                //If the comment is empty then it's a like
                firstStatusLabel = activityRef.get().getResources().getString(R.string.liked_this);
            }

            // The text is cut only when it exceeds maxTextLength + 1 characters. A 501-character
            // label stays whole, while a 502-character one becomes 500 characters plus "...".
            if (firstStatusLabel.length() > maxTextLength + 1) {
                firstStatusLabel = firstStatusLabel.substring(0, maxTextLength) + "...";
            }

            BbcodeParser bbcodeParser = new BbcodeParser(firstStatusLabel, status, notificationComment.getAttachments(), true);
            // The blocks are only sorted and scanned for media here.
            bbcodeParser.setPlainOnly(true);
            List<Post> titlePosts = bbcodeParser.buildBlocks();
            if (titlePosts == null) {
                titlePosts = new ArrayList<>();
            }
            List<Post> rectEntities = new ArrayList<>();
            List<Post> textEntities = new ArrayList<>();
            List<Post> htmlEntities = new ArrayList<>();
            List<Post> urlEntities = new ArrayList<>();
            List<Post> quoter = new ArrayList<>();

            for (Post post : titlePosts) {
                if (post instanceof YouTubeItem || post instanceof ImageBlock || post instanceof AttachmentBlock || post instanceof SquareTextItem) {
                    rectEntities.add(post);
                } else if (post instanceof TitleItem) {
                    textEntities.add((TitleItem) post);
                } else if (post instanceof HtmlBlock) {
                    htmlEntities.add((HtmlBlock) post);
                } else if (post instanceof LinkBlock) {
                    urlEntities.add(post);
                } else if (post instanceof QuoteBlock) {
                    quoter.add(post);
                }
            }

            //Pick the YouTube video and the first image and video file
            String youtube = null;
            MediaFile image = null;
            MediaFile video = null;
            // A later YouTube item overwrites an earlier one, while the image and the video keep
            // the first match.
            for (Post rect : rectEntities) {
                if (rect instanceof YouTubeItem) {
                    youtube = ((YouTubeItem) rect).getVideoId();
                } else if (rect instanceof AttachmentBlock) {
                    final MediaFile file = (MediaFile) ((AttachmentBlock) rect).getSource();
                    //Image test
                    if (file.getMediaType() == 2) {
                        if (image == null) {
                            image = file;
                        }
                        //Video test
                    } else if (file.getMediaType() == 3) {
                        if (video == null) {
                            video = file;
                        }
                    }
                }
            }
            eventHolder.text_with_bg_text.setText("");

            // The priority is YouTube, then image, then video. The click listener below follows
            // the same order. With none of them, the media column is hidden.
            if (youtube != null) {
                String videoId = youtube;
                eventHolder.play_icon.setVisibility(View.VISIBLE);
                eventHolder.play_icon.setImageResource(R.drawable.ic_play_link);
                String baseUri = "http://img.youtube.com/vi/" + videoId;
                // hqdefault is shown first and replaced by sddefault once that loads.
                String lowBitmapUri = baseUri + "/hqdefault.jpg";
                String bitmapUri = baseUri + "/sddefault.jpg";

                if (lowBitmapUri != null) {
                    DraweeLoader.getInstance().loadUriWithFallbackListener(eventHolder.media_thumbnail, 200, Uri.parse(lowBitmapUri), Uri.parse(bitmapUri), R.drawable.media_image_fallback);
                }
            } else if (image != null) {
                String goodUrl = null;
                MediaFile2 mediaFile2 = image.getThumbnailSource();
                goodUrl = mediaFile2 != null ? mediaFile2.getUrl() : null;
                eventHolder.play_icon.setImageResource(R.drawable.ic_play_video);
                eventHolder.play_icon.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadStringOrResource(eventHolder.media_thumbnail, 200, goodUrl, R.drawable.media_image_fallback);
            } else if (video != null) {
                String goodUrl = null;
                MediaFile2 mediaFile2 = video.getThumbnailSource();
                goodUrl = mediaFile2 != null ? mediaFile2.getUrl() : null;
                eventHolder.play_icon.setVisibility(View.GONE);

                DraweeLoader.getInstance().loadStringOrResource(eventHolder.media_thumbnail, 200, goodUrl, R.drawable.media_thumbnail_default);
            } else {
                eventHolder.right_wrapper.setVisibility(View.GONE);
            }

            // Final copies for the anonymous listener. They fix the media chosen at bind time.
            final String capturedVideoId = youtube;
            final MediaFile capturedImageFile = image;
            final MediaFile capturedVideoFile = video;
            eventHolder.media_thumbnail_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (capturedVideoId != null) {
                        String packageName = activityRef.get().getPackageName();
                        // The explicit component resolves only if the player activity's full class
                        // name equals the app package plus its simple name.
                        String fullPath = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                        Intent launchIntent = new Intent();
                        launchIntent.setPackage(packageName);
                        launchIntent.putExtra("youtubeToken", capturedVideoId);
                        launchIntent.setComponent(new ComponentName(packageName, fullPath));
                        activityRef.get().startActivity(launchIntent);
                        activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    } else if (capturedImageFile != null) {
                        Intent i = new Intent(activityRef.get(), PreviewFileActivity.class);
                        i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", capturedImageFile);
                        // This brings an existing preview instance to the front instead of
                        // stacking a new one.
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activityRef.get().startActivity(i);
                    } else if (capturedVideoFile != null) {
                        Intent i = new Intent(activityRef.get(), PreviewFileActivity.class);
                        i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", capturedVideoFile);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activityRef.get().startActivity(i);
                    }
                }
            });

            eventHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexedCaption targetObject = new IndexedCaption();
                    targetObject.model = item;
                    targetObject.caption = VCardFragment.logTag + getContact().getId();
                    targetObject.index = VCardFragment.TYPE_FEED;
                    ActivityStatus.tracker.post(targetObject);
                }
            });
        }

    }

    /**
     * Diffing runs in the background against a read-only view of items2, and the result is applied
     * on the main thread. items2 is replaced before dispatchUpdatesTo, so the adapter already
     * reads the new list when the change notifications reach RecyclerView.
     */
    private void submitItems(final List<Post> list) {
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // Diff against the list currently shown by the adapter
                final List<Post> oldList = Collections.unmodifiableList(items2);
                final DiffUtil.DiffResult diffUtility = computeDiff(oldList, list);

                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drop the list being applied from the queue
                        try {
                            // The head of the queue is the list being applied here, so it comes
                            // off only now. An empty queue throws, and that is ignored so the new
                            // list still gets applied.
                            pendingLists.remove();
                        } catch (Exception ignored) {

                        }
                        // Add the list to the current
                        items2.clear();
                        items2.addAll(list);
                        diffUtility.dispatchUpdatesTo(VCardAdapter.this);
                        // This chains the next queued list, so only one diff is in flight at a
                        // time.
                        dispatchPendingUpdate();
                    }
                });

            }
        });
    }

    /**
     * page is incremented before the load, so the first call after setup asks for page 2.
     */
    private void loadNextPage() {
        refreshing = true;
        startLoad(++page, null);
    }

    /**
     * Creates the list lazily, then appends only replies not already present by equals. Existing
     * order is kept, and a null or empty input changes nothing.
     */
    private void addUniqueComments(List<Post2> replies) {
        if (items == null) {
            items = new ArrayList<>();
        }
        synchronized (items) {
            if (replies != null && replies.size() > 0) {
                for (Post2 rep : replies) {
                    if (!items.contains(rep)) {
                        items.add(rep);
                    }
                }
            }
        }
    }

    /** A contact opens its profile, a room its conversation and a thread its media. */
    private void openEntity(Entity entity) {
        if (entity instanceof Member) {
            openContactProfile((Member) entity);
        } else if (entity instanceof Room) {
            AppUtils.openConversation(activityRef.get(), (Room) entity, null);
        } else if (entity instanceof Post2) {
            AppUtils.openThreadMedia(entity, activityRef.get());
        }
    }

    /**
     * Tapping the card's own contact does nothing.
     */
    private void openContactProfile(Member contact) {
        if (contact == null) {
            return;
        }
        if (this.getContact().getId().equals(contact.getId())) {
            return;
        }
        AppUtils.openContactDetails(activityRef.get(), contact, null);
    }

    /**
     * Resubmits only when the parent row was actually present.
     */
    @Override
    public void bindData(Post itemParent, int childIndex) {
        List<Post> postsList = new ArrayList<>(currentList());
        if (postsList.remove(itemParent)) {
            queueItems(postsList);
        }
    }

    /**
     * This collapses the queue to its newest list, so intermediate lists are never diffed. For
     * example, queued A, B and C leaves only C. The head is submitted but left in the queue until
     * submitItems applies it.
     */
    private void dispatchPendingUpdate() {
        try {
            if (!pendingLists.isEmpty()) {
                if (pendingLists.size() > 1) {
                    // Keep ONLY the latest
                    List<Post> latest = pendingLists.peekLast();
                    pendingLists.clear();
                    pendingLists.add(latest);
                }
                List<Post> next = pendingLists.peek();
                submitItems(next);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Adds currentItem at the end, at most once.
     */
    private void appendPlaceholder() {
        List<Post> posts = new ArrayList<>(currentList());
        if (posts.indexOf(currentItem) < 0) {
            posts.add(currentItem);
        }
        queueItems(posts);
    }

    /**
     * The true flag makes DiffUtil detect moves. Item identity comes from Post.equals, and content
     * equality from the source entity or the id.
     */
    private DiffUtil.DiffResult computeDiff(final List<Post> oldList, final List<Post> newList) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);

                if (oldItem == null || newItem == null) {
                    return oldItem == null && newItem == null;
                }

                // Different ids never share contents, even when equals treats the rows as the same
                // item.
                if (oldItem.getId() != null && !oldItem.getId().equals(newItem.getId())) {
                    return false;
                }

                // Force refresh if requested
                if (oldItem.consumeRefreshRequested() || newItem.consumeRefreshRequested()) {
                    return false;
                }

                Entity oldSource = oldItem.getSource();
                Entity newSource = newItem.getSource();

                if (oldSource != null && newSource != null) {
                    return oldSource.areContentsTheSame(newSource);
                }

                // fallback
                if (oldItem.getId() >= 0L && newItem.getId() >= 0L) {
                    return oldItem.getId().equals(newItem.getId());
                }
                return false;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Post oldItem = itemAt(oldList, oldItemPosition);
                Post newItem = itemAt(newList, newItemPosition);
                if (oldItem == null || newItem == null) {
                    return oldItem == null && newItem == null;
                }
                return oldItem.equals(newItem);
            }

            @Override
            public Object getChangePayload(final int oldItemPosition, final int newItemPosition) {
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }

            @Override
            public int getNewListSize() {
                return (newList != null) ? newList.size() : 0;
            }

            @Override
            public int getOldListSize() {
                return (oldList != null) ? oldList.size() : 0;
            }

            // An out-of-range position yields null, and the callbacks above treat two nulls as
            // equal.
            public Post itemAt(List<Post> list, int pos) {
                if (pos < 0 || pos >= list.size()) {
                    return null;
                }
                return list.get(pos);
            }
        }, true);
    }


    /**
     * Running tasks are cancelled before reload so their results don't mix into the new load.
     */
    public void refreshAll() {
        cancelRunningTasks();
        cancelPromotedLoad();
    }




    @Override
    public void onResult(Pair<Boolean, List<Entity>> results, int pageToLoad, int n) {
        try {
            List<Post> oldList = new ArrayList<>(currentList());
            refreshing = false;

            // The stats row is added on every call with page 1 or lower and is not checked for
            // duplicates. Its nanoTime id only keeps it distinct from the rows added here.
            if (pageToLoad <= 1 && arguments != null) {
                if (arguments.containsKey("predictionStats")) {
                    PredictionStats stats = (PredictionStats) arguments.getSerializable("predictionStats");
                    Post c = new Post();
                    c.setSource(stats);
                    c.setId(System.nanoTime());
                    oldList.add(c);
                }
            }

            int size = results.second.size();

            for (int i = 0; i < size; i++) {
                Entity entity = results.second.get(i);
                if (!(entity instanceof Post2)) continue;
                Post2 type = (Post2) entity;
                Post c = new Post();
                c.setSource(type);
                c.setId(type.getId());


                int index = oldList.indexOf(c);

                if (index < 0) oldList.add(c);

            }

            // More pages are pending, so the placeholder row is dropped and the list ends with
            // real content.
            if (results.first) {
                loading = true;
                oldList.remove(currentItem);
            } else {

                loading = false;

                // If no content rows are counted, the raw size of this page is used instead. For
                // example, 0 counted and 3 returned gives 3, so the list is not shown as empty.
                int count = countContentItems(oldList);
                if (count <= 0){
                    count = results.second.size();
                }

                // The empty placeholder appears only when page 1 is the last page and has no
                // content. A later empty page just removes the placeholder.
                if (pageToLoad == 1 && count <= 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    if (oldList.indexOf(currentItem) < 0) {
                        oldList.add(currentItem);
                    }
                } else {
                    oldList.remove(currentItem);

                }
            }
            queueItems(oldList);

            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }

        } finally {
            loadTask2 = null;
        }
    }

    @Override
    public void onTokensLoaded(Pair<Boolean, List<Product>> results, int type) {
        try {
            List<Post> oldList = new ArrayList<>(currentList());
            refreshing = false;


            int size = results.second.size();

            for (int i = 0; i < size; i++) {
                Entity entity = results.second.get(i);
                if (!(entity instanceof Product)) continue;
                Product product = (Product) entity;
                Post c = new Post();
                c.setSource(product);
                c.setId(product.getId());


                int index = oldList.indexOf(c);

                if (index < 0) oldList.add(c);

            }

            if (results.first) {
                loading = true;
                oldList.remove(currentItem);
            } else {

                loading = false;

                int count = countContentItems(oldList);
                if (count <= 0){
                    count = results.second.size();
                }

                if (type == 1 && count <= 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    if (oldList.indexOf(currentItem) < 0) {
                        oldList.add(currentItem);
                    }
                } else {
                    oldList.remove(currentItem);

                }
            }
            queueItems(oldList);

            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }

        } finally {
            contactLoader = null;
        }
    }

    @Override
    public void onSucceeded(boolean isFollowing) {

        if (arguments != null) {

            arguments.putBoolean("isFollowing", isFollowing);
            int followers = arguments.containsKey("followers") ? arguments.getInt("followers") : 0;
            if (isFollowing) {
                followers++;
                arguments.putInt("followers", followers);
               RefreshFlags.markRefresh(activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
            } else {
                followers--;
                followers = followers < 0 ? 0 : followers;
                arguments.putInt("followers", followers);
               RefreshFlags.markRefresh(activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
            }

        }

        // Other screens that show people, groups or home feeds are flagged to refresh when they
        // next resume.
        RefreshFlags.markRefresh(activityRef.get(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS"
        );

        insertNewPost(getContact(), null);
    }

    @Override
    public Room getThreadInfo() {
        if (arguments == null) return null;
        return (Room) arguments.getSerializable("group");
    }

    @Override
    public void onFailed() {
        insertNewPost(getContact(), null);
    }

    /**
     * Places a draft in the list. If the draft has a main location, that row replaces the draft's
     * row, or is inserted at getPageStep() when neither row is present yet. A new draft without a
     * location goes in at the same index, and the view scrolls there.
     */
    public void upsertPost(PostDraft draft) {
        List<Post> oldList = new ArrayList<>(currentList());

        Post c = new Post();
        c.setSource(draft);
        c.setId(draft.getId());
        c.setRefreshRequested(true);

        Post cloud = null;
        if (draft.getMainLocation() != null) {
            cloud = new Post();
            cloud.setSource(draft.getMainLocation());
            cloud.setId(draft.getMainLocation().getId());
            cloud.setRefreshRequested(true);
        }

        // indexOf relies on Post.equals to find the draft row that an earlier call inserted.
        int index = oldList.indexOf(c);

        if (cloud != null) {
            if (index >= 0) {
                oldList.set(index, cloud);
            } else if (oldList.indexOf(cloud) < 0) {
                int step = getPageStep();
                oldList.add(step, cloud);
            }
            oldList.remove(currentItem);
            queueItems(oldList);
        } else if (index < 0) {
            int step = getPageStep();
            oldList.add(step, c);

            if (fragmentHost != null) {
                RecyclerView.LayoutManager manager = fragmentHost.getLayoutManager();

                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    layoutManager.scrollToPositionWithOffset(step, 0);
                } else if (manager instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) manager;
                    layoutManager.scrollToPositionWithOffset(step, 0);
                }
            }


            oldList.remove(currentItem);
            queueItems(oldList);
        } else {
            // An existing draft row is replaced so the holder can show its new stage. Only the
            // FAIL stage scrolls to the row and shows the toast.
            oldList.set(index, c);


            if (PostService.Stage.FAIL.toString().equals(draft.getGroupName())) {

                if (fragmentHost != null) {
                    RecyclerView.LayoutManager manager = fragmentHost.getLayoutManager();

                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                        layoutManager.scrollToPositionWithOffset(index, 0);
                    } else if (manager instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) manager;
                        layoutManager.scrollToPositionWithOffset(index, 0);
                    }
                }

                ToastUtil.showLongText(activityRef.get(), "Failed to post. Check your WiFi.");
            }

            // Every branch removes the placeholder, because a visible post means the list is no
            // longer empty or loading.
            oldList.remove(currentItem);
            queueItems(oldList);
        }
    }

    @Override
    public Post getItem(int position) {
        if (position >= 0 && position < items2.size()) {
            return items2.get(position);
        }
        return null;
    }

    /**
     * Resets the list to a single header row, discarding any current rows. It also creates a new
     * placeholder that later loads add or remove. info may be null, in which case the header has
     * no source.
     */
    public void setupHeaders(ContactInfo info) {

        currentItem = new Post();
        currentItem.setPlaceholder(true);
        currentItem.setId(feedId);

        Post post = new Post();
        if (info != null) {
            post.setSource(info);
        }
        post.setExpanded(true);
        post.setId(firstSentinelId);
        post.setRefreshRequested(true);


        List<Post> list = new ArrayList<>();
        list.add(post);

        queueItems(list);
    }

    @Override
    public Long getThreadId() {
        return adsRoomId;
    }

    @Override
    public void bindHolder(cy.axiasoft.android.n.player.toro.im.ene.toro.ToroAdapter.ViewHolder holder, int position) {
        bindViewHolder((MediaHolder) holder, position);
    }

    @Override
    public void onTransactionsLoadFailed() {
        try {
            loading = false;
            refreshing = false;
            loadState = ListItemState.STATE_WARN;
            appendPlaceholder();
            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }
        } finally {
            hubTask = null;
        }
    }

    @Override
    public <E> E castTo(Class<E> clz) {
        if(holderListener!=null){
            return holderListener.castTo(clz);
        }
        if(clz.isAssignableFrom(activityRef.get().getClass())){
            return (E)activityRef.get();
        }
        return null;
    }

    public boolean isWarnState() {
        return ListItemState.STATE_WARN.equals(loadState);
    }

    public void bindViewHolder(MediaHolder holder, int position) {
        // The parent binding runs before this adapter's binding.
        super.bindHolder(holder, position);
        Post item = getItem(position);

        holder.bind(item, position, AppPreferences.getCurrentUserFromContext(activityRef.get()));
    }

    class ThreadItemHolder extends MediaHolder<Post> {
        public ThreadItemHolder(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onBind(Post item, int position, Contact currentUser, Room room) {


        }


        @Override
        public void onItemClick(View view, Post item) {

        }

    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return new ViewHolderLoading(parent);
        } else if (viewType == 3) {
            return new VHHeader(parent);
        } else if (viewType == 19) {
            return new VHHeaderSelf(parent);
        } else if (viewType == 1) {
            return new ViewHolderHausPostPending(parent);
        } else if (viewType == 2) {
            return new ThreadItemHolder(parent);
        } else if (viewType == 5) {
            return new FlatPostHolder(parent, false, false, this);
        } else if (viewType == 16) {
            return new CompactPostHolder(parent);
        } else if (viewType == 20) {
            return new ViewHolderAdCampaign(parent);
        } else if (viewType == 21) {
            return new ViewHolderAdCampaignReport(parent);
        } else if (viewType == 22) {
            return new ViewHolderMerchantBalance(parent);
        } else if (viewType == 23) {
            return new ViewHolderMerchantReceipt(parent);
        } else if (viewType == 17) {
            return new ViewHolderPredictionStats(parent);
        } else if (viewType == 6) {
            return new FlatPostHolder(parent, true, false, this);
        } else if (viewType == 4) {
            return new VHPostGrid(parent);
        } else if (viewType == 8) {
            return new ViewHolderPredictionsInfo(parent);
        } else if (viewType == 9) {
            return new ViewHolderLeaderboardInfo(parent);
        } else if (viewType == 24) {
            return new ViewNFTComingSoon(parent);
        } else if (viewType == 25) {
            // hasLoaded is read when the holder is created, so a recycled holder keeps the value
            // it was built with.
            return new ViewHolderNFT(parent,hasLoaded);
        } else if (viewType == 7) {
            return new ViewHolderEvent(parent);
        } else {
            return new EmptyHolder(parent);
        }
    }

    @Override
    public void showMessage(String message) {
        if (listenerRef != null) {
            listenerRef.get().showMessage(message);
        }
    }

    /**
     * Handles the row's menu actions. Delete asks for confirmation first, report opens
     * ReportContentActivity, and edit forwards the post to the link listener.
     */
    void handleMenuAction(int action, Post2 post, Post item) {
        if (action == R.id.delete_post) {
            ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
            dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                @Override
                public void onConfirm() {
                    // The row is removed and the deletion event posted right away, without waiting
                    // for the delete task. openThread() runs only when the task reports that the
                    // delete finished.
                    refreshThread();
                    DeleteThreadTask task = new DeleteThreadTask(activityRef.get(), null, post, null, new DeleteThreadTask.DeleteListener() {
                        @Override
                        public void onDeleted(Room forum, Post2 thread, Draft draft) {
                            openThread();
                        }
                    });
                    task.setSilent(true);
                    task.start();

                    removeItem(post);

                    ModelHolder holder = new ModelHolder();
                    holder.model = item;
                    // The pending copy is removed before the event goes to the tracker.
                    removePendingData(holder);

                    ActivityStatus.tracker.post(holder);

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSecondaryConfirm() {

                }
            });
            dialog.showDialog(activityRef.get().getSupportFragmentManager());
        } else if (action == R.id.report) {
            Intent intent = new Intent(activityRef.get(), ReportContentActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
            intent.putExtra("isReply", false);

            // Request code 50 identifies the report screen result in the activity.
            activityRef.get().startActivityForResult(intent, 50);
            activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        } else if (action == R.id.edit) {
            if (listenerRef != null) {
                // Edit always reports position 0; the position of the post in the list is not
                // passed on.
                listenerRef.get().onItemClicked(post, 0);
            }
        }
    }

    class ViewNFTComingSoon extends MediaHolder<Post> {

        @BindView(R.id.arrow_wrapper)
        View arrow_wrapper;
        @BindView(R.id.id_arrow)
        ImageView id_arrow;
        @BindView(R.id.top_text)
        TextView top_text;
        @BindView(R.id.top_view)
        View top_view;


        public ViewNFTComingSoon(ViewGroup parent) {
            super(parent, R.layout.simple_note_list_item);
        }

        @Override
        public void onBind(Post item, int position, Contact user, Room room) {

            arrow_wrapper.setVisibility(View.GONE);
            top_text.setText("NFTs Coming soon...");
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View view, Post item) {

        }
    }

    @Override
    public void onLoaded() {
        // A page that loaded successfully ends in STATE_EMPTY, while the failure callbacks end in
        // STATE_WARN. Each one clears both flags before appending the placeholder.
        loading = false;
        refreshing = false;
        loadState = ListItemState.STATE_EMPTY;
        appendPlaceholder();
        RecyclerHost host = fragmentHost;
        if (host != null) {
            host.onPageChanged(false, 100);
        }
    }


    @Override
    public void onItemLongClick(Post2 i_message, View contentView, boolean showAnimation) {
        // No like is possible on the room's own posts or on posts it has already given points to,
        // so a long press never likes twice.
        if (i_message.isOwnedBy(getCachedRoom())) {
            return;
        }
        if (i_message.getScoreOf(getCachedRoom()) > 0) {
            return;
        }
        if (showAnimation) {
            final ImageView icon = (ImageView) contentView.findViewById(R.id.ivLike);
            final View likeTop = contentView.findViewById(R.id.vBgLike);
            if (icon == null || likeTop == null) {
                return;
            }
            likeTop.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            likeTop.setScaleY(0.1f);
            likeTop.setScaleX(0.1f);
            likeTop.setAlpha(1f);
            icon.setScaleY(0.1f);
            icon.setScaleX(0.1f);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(likeTop, "scaleY", new float[] { 0.1f, 1.0f });
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(likeTop, "scaleX", new float[] { 0.1f, 1.0f });
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgScaleAlpha = ObjectAnimator.ofFloat(likeTop, "alpha", new float[] { 1.0f, 0.0f });
            bgScaleAlpha.setDuration(200);
            bgScaleAlpha.setStartDelay(150);
            bgScaleAlpha.setInterpolator(decelerateInterpolator);
            ObjectAnimator animIconScaleY1 = ObjectAnimator.ofFloat(icon, "scaleY", new float[] { 0.1f, 1.0f });
            animIconScaleY1.setDuration(300);
            animIconScaleY1.setInterpolator(decelerateInterpolator);
            ObjectAnimator animIconScaleX1 = ObjectAnimator.ofFloat(icon, "scaleX", new float[] { 0.1f, 1.0f });
            animIconScaleX1.setDuration(300);
            animIconScaleX1.setInterpolator(decelerateInterpolator);
            ObjectAnimator animIconScaleY2 = ObjectAnimator.ofFloat(icon, "scaleY", new float[] { 1.0f, 0f });
            animIconScaleY2.setDuration(300);
            animIconScaleY2.setInterpolator(accelerateInterpolator);
            ObjectAnimator animIconScaleX2 = ObjectAnimator.ofFloat(icon, "scaleX", new float[]{1.0f, 0f});
            animIconScaleX2.setDuration(300);
            animIconScaleX2.setInterpolator(accelerateInterpolator);
            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgScaleAlpha, animIconScaleY1, animIconScaleX1);
            // The icon shrinks only after its 300 ms grow ends, so the whole effect takes about
            // 600 ms. The background fades from 150 ms to 350 ms.
            animatorSet.play(animIconScaleY2).with(animIconScaleX2).after(animIconScaleY1);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    likeTop.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    if (getCachedRoom() != null) {
                        ScoreSheet scoreSheet = new ScoreSheet();
                        scoreSheet.setContactId(getCachedRoom().getId());
                        List<PointEntry> points = new ArrayList<>();
                        // Each like adds one PointEntry whose value is read from
                        // BannerFlags.flagValue when the like is made.
                        points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                        scoreSheet.setPoints(points);
                        scoreSheet.setScoreText(getCachedRoom().buildName(true));
                        scoreSheet.setLabel(getCachedRoom().getLabel(false));
                        i_message.addScore(scoreSheet);
                    }
                    i_message.setLiked(true);
                    updateItem(i_message);
                    new LikeMessageTask(activityRef.get(), i_message, new LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 updatedMessage) {
                        }
                    }, true).start();
                }
            });
            animatorSet.start();
        } else {
            i_message.setLiked(true);
            if (getCachedRoom() != null) {
                ScoreSheet scoreSheet = new ScoreSheet();
                scoreSheet.setContactId(getCachedRoom().getId());
                List<PointEntry> points = new ArrayList<>();
                points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                scoreSheet.setPoints(points);
                scoreSheet.setScoreText(getCachedRoom().buildName(true));
                scoreSheet.setLabel(getCachedRoom().getLabel(false));
                i_message.addScore(scoreSheet);
            }
            updateItem(i_message);
            new LikeMessageTask(activityRef.get(), i_message, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 updatedMessage) {
                }
            }, true).start();
        }
        // The like has already been sent at this point; a missing room only skips the tip dialog.
        if (getCachedRoom() == null) {
            return;
        }
        // The tip shows while the stored flag is true, which is the default. The key includes the
        // room's nickname, so the flag is kept per user.
        if (PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + getCachedRoom().getNickname2(), activityRef.get())) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(0, 0, R.string.button_got_it);
            dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing writes false, so each user sees the tip only once.
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + getCachedRoom().getNickname2(), activityRef.get());
                }
            });
            dialog.setDialogCancelable(false);
            dialog.setLayoutRes(R.layout.superlike_tip_message);
            dialog.showDialog(activityRef.get().getSupportFragmentManager());
        }
    }

    @Override
    public void onTokensFailed() {
        try {
            loading = false;
            refreshing = false;
            loadState = ListItemState.STATE_WARN;
            appendPlaceholder();
            RecyclerHost host = fragmentHost;
            if (host != null) {
                host.onPageChanged(false, 100);
            }
        } finally {
            // Cleared in finally so the failed loader is never kept, even if a step above throws.
            contactLoader = null;
        }
    }

    public List<Post> currentList() {
        // Edits are queued as whole lists, so the newest queued list is the base for the next
        // edit; otherwise a second edit made before the first is applied would be built on the
        // displayed list and drop the first. Only when nothing is queued is the displayed items2
        // used.
        return pendingLists.isEmpty() ? items2 : pendingLists.peekLast() ;
    }

    @Override
    public void clearThread() {
        resetAndLoad(viewMode, getContact(), lastQuery);
    }

    public void updateItem(Entity data) {
        if (data == null) {
            return;
        }
        List<Post> newList = new ArrayList<>(currentList());
        Post post3 = new Post();
        post3.setSource(data);
        post3.setId(data.getId());
        post3.setRefreshRequested(true);

        // The lookup relies on Post equality matching a fresh Post built only from the source and
        // its id. If no entry matches, nothing is submitted and the list stays as it is.
        int index22 = newList.indexOf(post3);
        if (index22 >= 0) {
            // The replacement is flagged with refreshRequested, and the list goes through
            // queueItems as a new copy, leaving the current list object untouched.
            newList.set(index22, post3);
        } else return;
        queueItems(newList);
    }

    /**
     * Appends a row for data after the current rows, unless a row with its id is already listed.
     */
    public void addItem(Entity data) {
        if (data == null) {
            return;
        }
        List<Post> newList = new ArrayList<>(currentList());
        Post post3 = new Post();
        post3.setSource(data);
        post3.setId(data.getId());
        if (newList.indexOf(post3) < 0) {
            newList.add(post3);
            queueItems(newList);
        }
    }

    public void loadUserDataOnce(Member i_contact, List<Post> newItems3) {
        if (i_contact == null) {
            return;
        }
        if (dataSource == null) {
            dataSource = new ContactTask(activityRef.get(), true, i_contact, new ContactTask.ContactListener() {
                @Override
                public void onLoaded(Bundle data) {
                    try {
                        arguments = data;
                        if (arguments != null) {
                            Contact contact1 = (Contact)arguments.getSerializable("contact");
                            if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof ContactDetailsActivity) {
                                ((ContactDetailsActivity) activityRef.get()).setContact(contact1);
                            }
                            // Without a list passed in, the contact post is inserted into a copy
                            // of the current list.
                            if (newItems3 == null) {
                                insertNewPost(contact1, new ArrayList<>(currentList()));
                            } else {
                                insertNewPost(contact1, newItems3);
                            }
                        }
                    } finally {
                        // Cleared even if handling the result throws, so a failed callback still
                        // allows later loads.
                        dataSource = null;
                    }
                }

                @Override
                public void onError() {
                    dataSource = null;
                }
            });
            dataSource.setQuiet(true);
            dataSource.executeTask();
        }
    }

    @Override
    public void onLoadFailed() {
        loading = false;
        refreshing = false;
        loadState = ListItemState.STATE_WARN;
        appendPlaceholder();
        RecyclerHost host = fragmentHost;
        if (host != null) {
            host.onPageChanged(false, 100);
        }
    }


    public void fetchUserData(Member i_contact, boolean getContent, boolean removeExisting, List<Post> newItems2) {
        if (i_contact == null) {
            return;
        }
        if (removeExisting) {
            resetPaging();
        }
        // Within 60000 ms, that is 60 seconds, of the last full fetch, only the contact is loaded
        // again and no page load is started. Since lastLoadTime starts at 0, the first call always
        // takes the full path.
        if (System.currentTimeMillis() - lastLoadTime < 60000) {
            loadUserDataOnce(i_contact, newItems2);
            return;
        }
        if (newItems2 != null) {
            insertNewPost(i_contact, newItems2);
        }
        // The time is stamped before the task runs, so a failed fetch still makes calls in the
        // next minute take the short path.
        lastLoadTime = System.currentTimeMillis();
        // This snapshot is taken now, so the callback inserts into the list as it was here, not
        // into whatever is current when the task finishes.
        List<Post> newItems = new ArrayList<>(currentList());
        loadPollResults(i_contact);
        // At most one ContactTask runs at a time. Every outcome clears dataSource, in finally or
        // in onError, so a later call can start a new one.
        if (dataSource == null) {
            dataSource = new ContactTask(activityRef.get(), true, i_contact, new ContactTask.ContactListener() {
                @Override
                public void onLoaded(Bundle data) {
                    try {
                        arguments = data;
                        if (arguments != null) {
                            Contact contact1 = (Contact)arguments.getSerializable("contact");
                            if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof ContactDetailsActivity) {
                                ((ContactDetailsActivity) activityRef.get()).setContact(contact1);
                            }
                            insertNewPost(contact1, newItems);
                            if (getContent) {
                                // When content is requested, the first page is loaded only after
                                // the contact has arrived, using the same snapshot that received
                                // the contact post.
                                resetPaging();
                                startLoad(page, newItems);
                            }
                        } else {
                            // A null bundle counts as a failure only when content was requested; a
                            // contact-only refresh fails quietly.
                            if (getContent) {
                                ToastUtil.showShortText(activityRef.get(), "Failed to load user data.");
                                resetPaging();
                            }
                        }
                    } finally {
                        dataSource = null;
                    }
                }

                @Override
                public void onError() {
                    resetPaging();
                    if (getContent) {
                        ToastUtil.showShortText(activityRef.get(), "Failed to load user data.");
                    }
                    dataSource = null;
                }
            });
            if (getContent) {
                dataSource.setQuiet(false);
            }
            dataSource.executeTask();
        }
    }

    @Override
    public AbstractActivity get() {
        return activityRef.get();
    }

    @Override
    public int getItemCount() {
        // The count comes from the displayed list, not from any queued list, so it matches what
        // the view currently shows.
        return items2.size();
    }

    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        // -1 is used both for a missing item and for a source that no rule matches.
        if (item == null) return -1;
        // Headers are checked before sentinels, so a header row never gets a sentinel type.
        if (item.isCollapsed()) {
            return 0;
        }
        if (item.isExpanded()) {
            if (emptyItemId.equals(item.getId())) {
                return 8;
            }
            if (groupId.equals(item.getId())) {
                return 9;
            }
            Entity sourceObject = item.getSource();
            // A sentinel with a Member source gets 19 for the current user and 3 for anyone else.
            if (sourceObject != null && sourceObject instanceof Member) {
                if (AppPreferences.isCurrentUser(activityRef.get(), (Member)sourceObject)) {
                    return 19;
                }
                return 3;
            }
            if (firstSentinelId.equals(item.getId())) {
                return 3;
            }
        }
        Entity source = item.getSource();
        if (source instanceof Product) {
            return 25;
        }
        if (source instanceof Listing) {
            return 24;
        }
        if (source instanceof Notification3) {
            return 7;
        }
        // In TYPE_PREDICTIONS every Post2, drafts included, gets 16. In any other view mode a
        // Post2 falls through to the draft check below.
        if (source instanceof Post2) {
            if (viewMode == VCardFragment.TYPE_LIST) {
                if (source instanceof PostDraft) {
                    return 1;
                }
                if (item.getPrimaryAction() != null) {
                    return 6;
                }
                return 5;
            } else if (viewMode == VCardFragment.TYPE_GRID) {
                if (source instanceof PostDraft) {
                    return 2;
                }
                return 4;

            } else if (viewMode == VCardFragment.TYPE_PREDICTIONS) {
                return 16;
            }
        } else {
            if (source instanceof PredictionStats) {
                return 17;
            } else if (source instanceof Task) {
                return 20;
            } else if (source instanceof ActionStats) {
                return 21;
            } else if (source instanceof Statement) {
                return 22;
            } else if (source instanceof Transaction) {
                return 23;
            }
        }
        if (source instanceof PostDraft) {
            return 1;
        }
        return -1;
    }

    public void removeItem(Entity i_post) {
        List<Post> newList = new ArrayList<>(currentList());
        Post probe = new Post();
        probe.setSource(i_post);
        probe.setId(i_post.getId());
        // Submits only when an entry was really removed, so removing an unknown entity triggers no
        // update.
        if (newList.remove(probe)) {
            queueItems(newList);
        }
    }

    @Override
    public void onEventsFailed() {
        loading = false;
        refreshing = false;
        loadState = ListItemState.STATE_WARN;
        appendPlaceholder();
        RecyclerHost host = fragmentHost;
        if (host != null) {
            host.onPageChanged(false, 100);
        }
    }

    /**
     * Resets the paging and the items list, reloads the contact and displays the first page
     */
    public void resetAndLoad(final int i_viewMode, final Member i_contact2, String query) {
        refreshAll();
        page = 1;
        viewMode = i_viewMode;
        Post sentinelPost = null;
        items = null;
        adsRoomId = null;
        lastQuery = query;
        // Queued lists behind the head are dropped; the head is the list whose diff is running, so
        // it stays and only one diff is in flight. The snapshot below comes from that list, or
        // from the displayed list when nothing is queued.
        while (pendingLists.size() > 1) {
            pendingLists.removeLast();
        }
        // ensure the options menu is redrawn
        activityRef.get().invalidateOptionsMenu();

        final List<Post> newItems = new ArrayList<>(currentList());
        if (newItems.size() > 0) {
            Post source = newItems.get(0);
            if (firstSentinelId.equals(source.getId())) {
                sentinelPost = source;
            }
        }
        // Only a leading row with firstSentinelId survives the reset; every other row is dropped
        // before the reload.
        List<Post> preserved = new ArrayList<>();
        if (sentinelPost != null) {
            preserved.add(0, sentinelPost);
        }
        BaseTeam selectedTeam = AppPreferences.getSelectedTeam(activityRef.get());
        if (selectedTeam != null && selectedTeam.getAdsRoom(R360Application.getLanguage()) != null) {
            adsRoomId = selectedTeam.getAdsRoom(R360Application.getLanguage()).getId();
        }
        // Cleared under the comments lock, since other code may touch this list from another
        // thread.
        synchronized (comments) {
            comments.clear();
        }
        if (i_viewMode == VCardFragment.TYPE_ADCENTER){
            new CampaignReportTask(activityRef.get(), "thisMonth", new CampaignReportTask.ReportCallback() {
                @Override
                public void onReportLoaded(ActionStats report) {
                    // The report is dropped if the activity is gone by the time it arrives.
                    if (activityRef.get() == null) {return;}
                    callbacks = report;
                }
            }).start();
        }
        // With no loaded contact yet, the full fetch both reloads the contact and starts page 1
        // from its callback. Otherwise the first page is started right away below.
        if (arguments == null) {
            fetchUserData(i_contact2, true, true, preserved);
        } else {
            // Copies these flags from the already loaded contact onto the passed one before
            // refetching, so they are not lost on the new object.
            if (getContact() != null) {
                i_contact2.setWorkItem(getContact().getWorkItem());
                i_contact2.setQuiet(getContact().isVerified());
                i_contact2.setDirectContact(getContact().isDirectContact());
                i_contact2.setPinned(getContact().isPinned());
            }
            fetchUserData(i_contact2, false, false, preserved);
            resetPaging();
            startLoad(page, preserved);
        }
    }

    @Override
    public void setSortOrder(int order) {
    }

    @Override
    public void onError() {
        try {
            loading = false;
            refreshing = false;
            loadState = ListItemState.STATE_WARN;
            appendPlaceholder();
            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }
        } finally {
            // finally clears the task field even if appendPlaceholder or the host callback throws.
            loadTask = null;
        }
    }

    public void resetPaging() {
        lastLoadTime = 0;
        lastPageTime = 0;
    }

    /**
     * Empty hook, called when scrolling settles (as in LiveScoresAdapter).
     */
    public void onScrollIdle() {
    }

    /**
     * Empty hook, called when the user starts dragging the list.
     */
    public void onScrollDragging() {
    }

    @Override
    public void setSubtitle(String subtitle) {
        if (listenerRef != null) {
            listenerRef.get().setSubtitle(subtitle);
        }
    }

    @Override
    public void onFailure() {
        try {
            loading = false;
            refreshing = false;
            loadState = ListItemState.STATE_WARN;
            appendPlaceholder();
            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }
        } finally {
            // This failure path clears loadTask2, whereas onError clears loadTask.
            loadTask2 = null;
        }
    }

    public void setListener(LinkListener listener) {
        // A null listener clears the reference. Only a weak reference is kept, so the listener may
        // be collected.
        listenerRef = null;
        if (listener != null) {
            listenerRef = new WeakReference<LinkListener>(listener);
        }
    }


    @Override
    public void onLoaded(Pair<Boolean, List<Entity>> result, int page, int totalPages) {
        try {
            List<Post> items = new ArrayList<Post>(currentList());
            refreshing = false;

            for (int i = 0, l = result.second.size(); i < l; i++) {
                Entity item = result.second.get(i);
                if (item instanceof Post2) {
                    Post2 nft = (Post2) item;
                    Post model = new Post();
                    model.setSource(nft);
                    model.setId(nft.getId());
                    if (items.indexOf(model) < 0) {
                        items.add(model);
                    }
                }
            }
            // result.first means more pages follow: loading stays true and the currentItem footer
            // is dropped.
            if (result.first) {
                loading = true;
                items.remove(currentItem);
            } else {
                loading = false;
                // When no content items are counted, the raw result size is used instead. Example:
                // page 1 returns 3 entities and none is a Post2; count becomes 3, so the list is
                // not marked empty and the footer is removed.
                int count = countContentItems(items);
                if (count <= 0) {
                    count = result.second.size();
                }
                // Only an empty first page shows the empty state; currentItem is then added once
                // as the empty-state row.
                if (page == 1 && count <= 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    if (items.indexOf(currentItem) < 0) {
                        items.add(currentItem);
                    }
                } else {
                    items.remove(currentItem);
                }
            }
            queueItems(items);
            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }
        } finally {
            loadTask = null;
        }
    }

    public void setHeaderHolder(ThreadActionHolder listener) {
        holderListener = listener;
    }

    /**
     * Bus events reach every subscriber, so only a header whose url is TAG plus this contact's id
     * is handled; headers from other cards are ignored.
     */
    @Subscribe
    public void moreOptionsThread(final LinkedHeader header) {
        if (activityRef != null && activityRef.get() != null && header != null && getContact() != null && header.url.equals(TAG + getContact().getId())) {
            boolean hasDeletePerm = false, hasRepostPerm = false;
            final Entity author = header.header;
            final Post2 nft = header.source;
            if (author != null) {
                final Entity nftOwner = nft.getAuthor();
                final Entity nftRepost = nft.getRepostOwner();
                // A matching reposter wins over a matching owner: the delete item then reads as
                // "remove repost" even when the author is both.
                hasDeletePerm = nftRepost != null && nftRepost.getId().equals(author.getId());
                hasRepostPerm = nftOwner != null && nftOwner.getId().equals(author.getId());
            }
            final BottomSheet bottomSheet = new BottomSheet.Builder(activityRef.get()).sheet(R.menu.forum_post_options).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    handleMenuAction(i, nft, header.model);
                }
            }).build();
            // Report is hidden when the author matches either role. Edit stays hidden in
            // predictions mode, and neither delete nor edit is shown when the author matches
            // neither.
            if (hasRepostPerm || hasDeletePerm) {
                bottomSheet.getMenu().findItem(R.id.report).setVisible(false);
                if (hasDeletePerm) {
                    bottomSheet.getMenu().findItem(R.id.delete_post).setTitle(R.string.remove_repost);
                } else {
                    bottomSheet.getMenu().findItem(R.id.delete_post).setTitle(R.string.delete_post);
                }
                if (viewMode == VCardFragment.TYPE_PREDICTIONS) {
                    bottomSheet.getMenu().findItem(R.id.edit).setVisible(false);
                }
            } else {
                bottomSheet.getMenu().findItem(R.id.delete_post).setVisible(false);
                bottomSheet.getMenu().findItem(R.id.edit).setVisible(false);
            }
            bottomSheet.show();
        }
    }

    @Override
    public void onEventsLoaded(Pair<Boolean, List<Entity>> result, int page, int totalPages) {
        List<Post> items = new ArrayList<Post>(currentList());
        refreshing = false;
        // The new-count broadcast runs only on a first page in feed mode, and only after
        // insertNewPost found the shown member to be the current user.
        if (page == 1 && hasLoaded && viewMode == VCardFragment.TYPE_FEED) {
            new NewCountBroadcastTask(activityRef.get()).execute();
        }
        for (int i = 0, l = result.second.size(); i < l; i++) {
            Entity item = result.second.get(i);
            if (item instanceof Notification3) {
                Notification3 nft = (Notification3) item;
                Post model = new Post();
                model.setSource(nft);
                model.setId(nft.getId());
                if (items.indexOf(model) < 0) {
                    items.add(model);
                }
            }
        }
        if (fragmentHost != null) {
            fragmentHost.onPageChanged(false, 100);
        }
        if (result.first) {
            loading = true;
            items.remove(currentItem);
            int count = countContentItems(items);
            if (count <= 0) {
                count = result.second.size();
            }
            // With few rows the list cannot fill the screen, so the next page is fetched at once.
            // Example: 4 content items and more pages leads to loadNextPage.
            if (count <= 10) {
                loadNextPage();
            }
            queueItems(items);
        } else {
            loading = false;
            int count = countContentItems(items);
            // Unlike onLoaded there is no fallback to the raw result size, and a last page with no
            // content also counts as empty.
            if ((page == 1 || page >= totalPages) && count <= 0) {
                // The separate empty-state row is added only on page 1 and never in feed or
                // predictions mode.
                if (page == 1 && viewMode != VCardFragment.TYPE_FEED && viewMode != VCardFragment.TYPE_PREDICTIONS) {
                    Post model = new Post();
                    model.setId(emptyItemId);
                    model.setExpanded(true);
                    if (items.indexOf(model) < 0) {
                        items.add(model);
                    }
                }
                loadState = ListItemState.STATE_EMPTY;
                if (items.indexOf(currentItem) < 0) {
                    items.add(currentItem);
                }
            } else {
                // Even without result.first, paging continues while page is below totalPages.
                if (page < totalPages) {
                    loading = true;
                    items.remove(currentItem);
                    loadNextPage();
                } else {
                    items.remove(currentItem);
                }
            }
            queueItems(items);
        }
    }

    public void setForumMode(int viewMode) {
        // A copy of the current rows is resubmitted so they go through queueItems again under
        // the new mode.
        this.viewMode = viewMode;
        queueItems(new ArrayList<Post>(currentList()));
    }

    public void loadPollResults(final Member u) {
        // Wallets are loaded only for the current user. The header row is rebuilt and replaced
        // only if it is already in the list, and a failed load is ignored.
        if (u != null && AppPreferences.isCurrentUser(activityRef.get(), u)) {
            new StellarAccountsTask(activityRef.get(), new StellarAccountsTask.AccountsListener() {
                @Override
                public void onAccountsLoaded(Pair<Boolean, List<Wallet>> result, int page) {
                    if (result != null && result.second != null) {
                        wallets = result.second;
                        List<Post> items = new ArrayList<Post>(currentList());
                        Post model = new Post();
                        model.setExpanded(true);
                        model.setSource(u);
                        model.setId(firstSentinelId);
                        model.setRefreshRequested(true);
                        if (items.indexOf(model) >= 0) {
                            replaceItem(model);
                        }
                    }
                }

                @Override
                public void onAccountsFailed() {

                }
            }).execute(1);
        }
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Every view holder this adapter creates must extend MediaHolder, or this cast throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MediaHolder) holder, position);
    }

    /**
     * No-op when the item is not in the list. Otherwise the row is flagged for refresh before the
     * copy is submitted.
     */
    public void replaceItem(Post item) {
        List<Post> items = new ArrayList<Post>(currentList());
        int index = items.indexOf(item);
        if (index >= 0) {
            item.setRefreshRequested(true);
            items.set(index, item);
            queueItems(items);
        }
    }

    public void insertNewPost(Member u, List<Post> items) {
        if (items == null) {
            items = new ArrayList<Post>(currentList());
        }
        if (getContact() != null) {
            getContact().setWorkItem(u.getWorkItem());
            getContact().setQuiet(u.isVerified());
            getContact().setDirectContact(u.isDirectContact());
            getContact().setPinned(u.isPinned());
        }
        // hasLoaded records whether the shown member is the current user; it gates the merchant
        // load here and the broadcast in onEventsLoaded.
        hasLoaded = AppPreferences.isCurrentUser(com.facebook.FacebookSdk.getApplicationContext(), u);
        Post model = new Post();
        model.setExpanded(true);
        model.setSource(u);
        model.setId(firstSentinelId);
        model.setRefreshRequested(true);
        // The header row always sits at index 0: it is replaced if present, otherwise inserted
        // first.
        if (items.indexOf(model) >= 0) {
            replaceItem(model);
        } else {
            items.add(0, model);
            queueItems(items);
        }
        if (hasLoaded) {
            new MerchantListTask2(activityRef.get(), true, new MerchantListTask2.MerchantListCallback() {
                @Override
                public void onLoaded(Pair<Boolean, List<cy.axiasoft.android.r360.core.model.Post>> result, int page, int totalPages) {
                    // An empty result keeps the previous contacts. A single merchant is
                    // auto-selected only when none is selected yet.
                    if (result.second.size() > 0) {
                        boolean shouldRefresh = contacts == null || contacts.size() <= 0;
                        contacts = result.second;
                        if (contacts.size() == 1 && selectedMerchant == null) {
                            selectedMerchant = result.second.get(0);
                        }
                        // The whole list is redrawn only on the first non-empty load of contacts.
                        if (shouldRefresh) {
                            notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure() {

                }
            }).setPageSize(1000).execute(1);
        }
    }

    @Override
    public void onReposted(Post2 original, Post2 repost) {
        RefreshFlags.markRefresh(activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
        if (repost != null) {
            List<Post> items = new ArrayList<Post>(currentList());
            Post model = new Post();
            model.setSource(repost);
            model.setId(repost.getId());
            // The repost goes in at the index countVisibleItems returns, not at the end.
            items.add(countVisibleItems(), model);
            queueItems(items);
        }
        onRepostHandled();
    }

    public void refreshThread() {

    }

    @Override
    public void pinUnpinThread(SourceHolder holder) {
    }

    @Override
    public int getPinnedCount() {
        return 0;
    }

    @Override
    public boolean canPin(Post item) {
        return false;
    }

    @Subscribe
    public void removePendingData(ModelHolder holder) {
        List<Post> items = new ArrayList<Post>(currentList());
        // Resubmits only if the model was actually in the list.
        if (items.remove(holder.model)) {
            queueItems(items);
        }
    }

    // Queues the list; only a list queued into an empty queue is submitted right away.
    public void queueItems(List<Post> newData) {
        pendingLists.add(newData);
        if (pendingLists.size() == 1) {
            submitItems(newData);
        }
    }

    @Override
    public void onPageLoaded(Pair<Boolean, List<Post2>> result, int page) {
        List<Post> items = new ArrayList<Post>(currentList());
        for (int i = 0, l = result.second.size(); i < l; i++) {
            Post2 nft = result.second.get(i);
            Post model = new Post();
            model.setSource(nft);
            model.setId(nft.getId());
            if (items.indexOf(model) < 0) {
                items.add(model);
            }
        }
        if (fragmentHost != null) {
            fragmentHost.onPageChanged(false, 100);
        }
        if (result.first) {
            loading = true;
            items.remove(currentItem);
        } else {
            loading = false;
            // This path has no raw-size fallback; an empty first page is judged on content items
            // only.
            if (page == 1 && countContentItems(items) <= 0) {
                loadState = ListItemState.STATE_EMPTY;
                if (items.indexOf(currentItem) < 0) {
                    items.add(currentItem);
                }
            } else {
                items.remove(currentItem);
            }
        }
        queueItems(items);
    }

    @Override
    public void onResult(String res, String message) {
        // Unlike onError and onFailure, this failure path clears no task field.
        loading = false;
        refreshing = false;
        loadState = ListItemState.STATE_WARN;
        appendPlaceholder();
        if (fragmentHost != null) {
            fragmentHost.onPageChanged(false, 100);
        }
    }

    @Override
    public void onTransactionsLoaded(Pair<Boolean, List<Entity>> result, int page, int totalPages) {
        try {
            List<Post> items = new ArrayList<Post>(currentList());
            refreshing = false;

            for (int i = 0, l = result.second.size(); i < l; i++) {
                Entity item = result.second.get(i);
                Post model = new Post();
                model.setSource(item);
                model.setId(item.getId());
                if (items.indexOf(model) < 0) {
                    items.add(model);
                }
            }
            if (result.first) {
                loading = true;
                items.remove(currentItem);
            } else {
                loading = false;
                int count = countContentItems(items);
                if (count <= 0) {
                    count = result.second.size();
                }
                if (page == 1 && count <= 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    if (items.indexOf(currentItem) < 0) {
                        items.add(currentItem);
                    }
                } else {
                    items.remove(currentItem);
                }
            }
            queueItems(items);
            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }
        } finally {
            // This result path clears hubTask, not loadTask.
            hubTask = null;
        }
    }


    @Override
    public void openThread() {

    }

    public void onRepostHandled() {

    }

    private int getPageStep() {
        return 1;
    }

    public class ViewHolderNFT extends MediaHolder<Post> {

        boolean ownedByViewer = false;

        /**
         * ownedByViewer picks the owner row text: with it, the row shows getPrice under "you own";
         * without it, getCurrency under "owns".
         */
        public ViewHolderNFT(ViewGroup parent, boolean ownedByViewer) {
            super(parent, R.layout.nft_item);
            this.ownedByViewer = ownedByViewer;
        }

        Product nft;

        @BindView(R.id.contract)
        ImageView contract;

        @BindView(R.id.nft_image)
        SimpleDraweeView nft_image;

        @BindView(R.id.nft_properties)
        View properties_wrapper;

        @BindView(R.id.nft_token_id)
        TextView nft_token_id;

        @BindView(R.id.nft_name)
        TextView nft_name;

        @BindView(R.id.nft_description)
        TextView nft_description;

        @BindView(R.id.nft_error)
        View error;

        @BindView(R.id.nft_supply)
        TextView nft_supply;

        @BindView(R.id.nft_supply_desc)
        TextView nft_supply_desc;

        @BindView(R.id.nft_own)
        TextView nft_owns;

        @BindView(R.id.nft_own_desc)
        TextView nft_owns_desc;

        @BindView(R.id.nft_royalties)
        TextView nft_royalties;

        @BindView(R.id.nft_royalties_wrapper)
        View royalties_wrapper;

        @BindView(R.id.nft_properties_list)
        RecyclerView properties_recycler;

        @BindView(R.id.buy_now)
        Button buy_now;

        @BindView(R.id.more_details)
        TextView more_details;

        @BindView(R.id.highest_bid_wrapper)
        View highest_bid_wrapper;

        @BindView(R.id.highest_bidder_amount)
        TextView highest_bidder_amount;

        @BindView(R.id.highest_bidder_self_wrapper)
        View highest_bidder_self_wrapper;

        @BindView(R.id.best_sell)
        View best_sell_order_wrapper;

        @BindView(R.id.best_sell_from)
        TextView best_sell_order_from;

        @BindView(R.id.best_sell_amount)
        TextView best_sell_order_amount;

        @BindView(R.id.best_sell_editions)
        TextView best_sell_order_editions;

        @BindView(R.id.action_buttons_wrapper)
        View action_buttons_wrapper;

        @BindView(R.id.not_for_sale)
        View not_for_sale;

        @Override
        protected void prepareBinding() {
            // Clears the product of a recycled holder. bind sets it again before any click can
            // read it.
            nft = null;
        }

        /**
         * For sale shows the action buttons and the sell-order row. Not for sale hides the bid,
         * sell-order and action rows. Button label precedence is: available variant, then own
         * variant, then sellable, then details.
         */
        private void bindSaleState(Product nft) {

            // Reset first because holders are recycled. Only a quote placed by the selected
            // variant turns it back on.
            highest_bidder_self_wrapper.setVisibility(View.GONE);

            if (nft.isOnSale()) {
                not_for_sale.setVisibility(View.GONE);
                action_buttons_wrapper.setVisibility(View.VISIBLE);
                final Button selectButton = buy_now;
                int available = nft.totalQuantity();
                final Sale ownVariant = nft.findVariant();

                if (nft.hasAvailableVariant()) {
                    selectButton.setText(R.string.buy_now);
                } else {
                    if (null != ownVariant) {
                        selectButton.setText(R.string.click_here_to_manage_your_nft);
                    } else {
                        if (nft.isSellable()) {
                            selectButton.setText(R.string.place_a_bid);
                        } else {
                            selectButton.setText(R.string.details);
                        }
                    }
                }

                // Only the exact string "0" counts as no price. "0.0" or "0.00" count as a set
                // price and hide the details link.
                if (nft.getPrice() != null && nft.getPrice().length() > 0 && !"0".equalsIgnoreCase(nft.getPrice())) {
                    more_details.setVisibility(View.GONE);
                    more_details.setText(R.string.click_here_to_manage_your_nft);
                } else {
                    more_details.setVisibility(View.VISIBLE);
                    more_details.setText(R.string.click_here_for_more_details);
                }

                // Amount and currency both come from the active auction. The "from" label shows
                // only when several editions are available.
                if (nft.findActiveAuction() != null) {
                    if (nft.hasMultipleAvailable()) {
                        best_sell_order_from.setVisibility(View.VISIBLE);
                        best_sell_order_from.setText(R.string.notify_from);
                    } else {
                        best_sell_order_from.setVisibility(View.GONE);
                    }
                    final BigDecimal bestRating = nft.findActiveAuction().getAmount();
                    String text = AppUtils.formatAmount(bestRating) + " " + nft.findActiveAuction().getPrecision().getSymbol();
                    best_sell_order_amount.setText(Html.fromHtml(text));
                    best_sell_order_amount.setVisibility(View.VISIBLE);
                    // Editions read as available over supply, so a totalQuantity of 3 with supply
                    // "10" shows "3/10".
                    best_sell_order_editions.setText(available + "/" + nft.getSupply());
                    best_sell_order_wrapper.setVisibility(View.VISIBLE);
                } else {
                    best_sell_order_from.setVisibility(View.VISIBLE);
                    if (nft.isSellable()) {
                        best_sell_order_from.setText(R.string.auction);
                    } else {
                        best_sell_order_from.setText(R.string.available_to_buy);
                    }
                    best_sell_order_amount.setVisibility(View.GONE);
                    best_sell_order_editions.setText(available + "/" + nft.getSupply());
                    best_sell_order_wrapper.setVisibility(View.VISIBLE);
                }

                // highest offer, if there is one
                if (nft.getQuote() != null) {
                    final BigDecimal myPrice = nft.getQuote().getPrice();
                    String text = AppUtils.formatAmount(myPrice) + " " + nft.getQuote().getToken().getSymbol();
                    highest_bidder_amount.setText("Offer " + Html.fromHtml(text));
                    // Marks the quote as the viewer's own when its bidder is the selected variant.
                    if (nft.getQuote().isPlacedBy(nft.getSelectedVariant())) {
                        highest_bidder_self_wrapper.setVisibility(View.VISIBLE);
                    } else {
                        highest_bidder_self_wrapper.setVisibility(View.GONE);
                    }
                    highest_bid_wrapper.setVisibility(View.VISIBLE);
                } else if (nft.isSellable()) {
                    highest_bidder_amount.setText(R.string.make_the_first_offer);
                    highest_bidder_self_wrapper.setVisibility(View.GONE);
                    highest_bid_wrapper.setVisibility(View.VISIBLE);
                } else {
                    highest_bid_wrapper.setVisibility(View.GONE);
                }

            } else {
                not_for_sale.setVisibility(View.VISIBLE);
                highest_bid_wrapper.setVisibility(View.GONE);
                best_sell_order_wrapper.setVisibility(View.GONE);
                action_buttons_wrapper.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBind(final Post item, int position, Contact contact, Room room) {
            // The post source must be a Product, or the cast throws.
            final Product nft = (Product) item.getSource();
            this.nft = nft;
            bindSaleState(nft);

            // network icon of the token's chain
            if ("BSC".equalsIgnoreCase(nft.getImageUrl())) {
                contract.setImageResource(R.drawable.binance_network_icon);
                contract.setVisibility(View.VISIBLE);
            } else if ("BNB".equalsIgnoreCase(nft.getImageUrl())) {
                contract.setImageResource(R.drawable.binance_network_icon);
                contract.setVisibility(View.VISIBLE);
            } else if ("ETH".equalsIgnoreCase(nft.getImageUrl())) {
                contract.setImageResource(R.drawable.eth_network_icon);
                contract.setVisibility(View.VISIBLE);
            } else if ("MATIC".equalsIgnoreCase(nft.getImageUrl())) {
                contract.setImageResource(R.drawable.polygon_network_icon);
                contract.setVisibility(View.VISIBLE);
            } else if ("CFX".equalsIgnoreCase(nft.getImageUrl())) {
                contract.setImageResource(R.drawable.conflux_network_icon);
                contract.setVisibility(View.VISIBLE);
            } else {
                contract.setVisibility(View.GONE);
            }
            // Without a category or getName the icon click does nothing. Otherwise the URL is the
            // explorer URL + "/address/" + getName. The listener reads the holder's current nft
            // at click time, not the value captured here.
            if (nft.getCategory() == null || nft.getName() == null) {
                contract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                contract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = ViewHolderNFT.this.nft.getCategory().getExplorerUrl() + "/address/" + ViewHolderNFT.this.nft.getName();
                        AppUtils.openUrlInCustomTab(activityRef.get(), url);
                    }
                });
            }

            // The optional rows start hidden so a recycled holder does not show the previous
            // token's values.
            error.setVisibility(View.GONE);
            nft_supply.setVisibility(View.GONE);
            nft_supply_desc.setVisibility(View.GONE);
            nft_owns_desc.setVisibility(View.GONE);
            nft_owns.setVisibility(View.GONE);
            // The owner row needs a non-blank getCurrency; whitespace only counts as absent.
            if (nft.getCurrency() != null && nft.getCurrency().trim().length() > 0) {
                nft_owns_desc.setVisibility(View.VISIBLE);
                nft_owns.setVisibility(View.VISIBLE);
                if (ownedByViewer) {
                    nft_owns.setText(nft.getPrice());
                    nft_owns_desc.setText(R.string.you_own);
                } else {
                    nft_owns.setText(nft.getCurrency());
                    nft_owns_desc.setText(R.string.owns);
                }
            }
            // The supply row follows the same non-blank rule as the owner row.
            if (nft.getSupply() != null && nft.getSupply().trim().length() > 0) {
                nft_supply_desc.setVisibility(View.VISIBLE);
                nft_supply.setVisibility(View.VISIBLE);
                nft_supply.setText(nft.getSupply());
            }
            // optString returns "" for missing keys, so absent metadata fields leave the name and
            // description empty rather than null.
            final JSONObject metadata = nft.parseMetadata();
            nft_name.setText(metadata.optString("name"));
            nft_description.setText(metadata.optString("description"));
            nft_token_id.setText("#" + nft.getCollection());
            // The royalty row is cleared before the trait loop. A trait_type of "royalty" in any
            // case fills it as value + "%", so "5" shows "5%". If several royalty traits exist,
            // the last one wins.
            royalties_wrapper.setVisibility(View.GONE);
            nft_royalties.setText("");
            final List<TextPairItem> properties = new ArrayList<>();
            JSONArray traits = nft.extractProperties(metadata);
            try {
                // Traits without a trait_type are skipped. All other traits become key/value
                // pairs.
                for (int k = 0; k < traits.length(); k++) {
                    final JSONObject propItem = traits.getJSONObject(k);
                    if (propItem.has("trait_type")) {
                        final String key = propItem.optString("trait_type");
                        if ("royalty".equalsIgnoreCase(key)) {
                            nft_royalties.setText(propItem.optString("value") + "%");
                            royalties_wrapper.setVisibility(View.VISIBLE);
                        } else {
                            properties.add(new TextPairItem(key, propItem.optString("value")));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // post defers the image load to a later pass of the UI thread, after this bind has
            // returned.
            nft_image.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.loadNftImage(nft_image, metadata, 720, (View) nft_image.getParent());
                }
            });
            properties_wrapper.setVisibility(View.GONE);
            more_details.setOnClickListener(this);
            buy_now.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }


        @Override
        public void onItemClick(View v, Post item) {


            // Both buttons and the item itself open ActivityNFT with
            // "name4:collection:categoryId", with the name4 part lowercased. For example, "0xAB",
            // 7 and 1 give "0xab:7:1".
            if (v.getId() == R.id.more_details || v.getId() == R.id.buy_now) {
                Intent nftIntent = new Intent(activityRef.get(), ActivityNFT.class);
                nftIntent.putExtra("tokenIdentifier", nft.getName().toLowerCase() + ":" + nft.getCollection() + ":" + nft.getCategory().getId());
                activityRef.get().startActivityForResult(nftIntent, 54);
            } else if (v.getId() == R.id.nft_image) {
                String url = null;
                JSONObject metadata = nft.parseMetadata();
                url = metadata.optString("external_url");
                if (url == null || url.trim().length() <= 0) {
                    url = metadata.optString("image");
                }
                if (url == null || url.trim().length() <= 0) {
                    url = metadata.optString("cachedImage");
                }
                if (url != null && url.trim().length() > 0) {
                    AppUtils.openUrlInCustomTab(activityRef.get(), url);
                }
            } else {
                Intent nftIntent = new Intent(activityRef.get(), ActivityNFT.class);
                nftIntent.putExtra("tokenIdentifier", nft.getName().toLowerCase() + ":" + nft.getCollection() + ":" + nft.getCategory().getId());
                activityRef.get().startActivityForResult(nftIntent, 54);
            }
        }
    }

    public class ViewHolderMerchantReceipt extends MediaHolder<Post> {

        Transaction t;

        @BindView(R.id.name)
        TextView user_name;

        @BindView(R.id.status)
        TextView payment_type;

        @BindView(R.id.avatar)
        ImageView user_image;

        @BindView(R.id.message)
        View message;

        @BindView(R.id.block)
        View block;

        @BindView(R.id.calculator)
        View calculator;


        @BindView(R.id.amount)
        TextView amount;

        @BindView(R.id.at_merchant_desc)
        TextView at_merchant_desc;

        @BindView(R.id.date)
        TextView date_full;

        @BindView(R.id.date_calc)
        TextView date_small;

        public ViewHolderMerchantReceipt(ViewGroup parent) {
            super(parent, R.layout.merchant_sales_receipt);
        }

        @Override
        protected void prepareBinding() {
            t = null;
        }

        @Override
        public void onBind(final Post item, int position, Contact contact, Room room) {
            final Transaction t = (Transaction) item.getSource();
            this.t = t;

            // Hidden first. Transaction types not listed below leave the label hidden.
            payment_type.setVisibility(View.GONE);
            if (Transaction.TransactionType.BONUS_CREDIT.equals(t.getType())) {
                payment_type.setText("Bonus Credit Payment");
                payment_type.setVisibility(View.VISIBLE);
            } else if (Transaction.TransactionType.CREDIT.equals(t.getType())) {
                payment_type.setText("Cash Credit Payment");
                payment_type.setVisibility(View.VISIBLE);
            } else if (Transaction.TransactionType.TICKET.equals(t.getType())) {
                payment_type.setText("Ticket Redeem Payment");
                payment_type.setVisibility(View.VISIBLE);
            } else if (Transaction.TransactionType.BTB_TICKET.equals(t.getType())) {
                payment_type.setText("Merchant Ticket Redeem Payment");
                payment_type.setVisibility(View.VISIBLE);
            } else if (Transaction.TransactionType.DELIVERY_CHARGE.equals(t.getType())) {
                payment_type.setText("Delivery Charge");
                payment_type.setVisibility(View.VISIBLE);
            } else if (Transaction.TransactionType.UNDEFINED.equals(t.getType())) {
                payment_type.setText("TFC Payment");
                payment_type.setVisibility(View.VISIBLE);
            }

            final ContactInfo payer = t.getTotalFee();
            final cy.axiasoft.android.r360.core.model.Post merchant = t.getSourceAccount();
            final ContactInfo recipient = t.getFee();
            final cy.axiasoft.android.r360.core.model.Post btb = t.getCounterparty();

            // The counterparty takes precedence over the recipient. With neither, the avatar and
            // name are hidden and message and block are disabled.
            if (null != btb) {
                String title = "BTB " + btb.getMessage();
                user_name.setText(title);
                user_name.setVisibility(View.VISIBLE);
                String url = null;
                // The avatar uses the cover's playback URL first, then the counterparty contact's
                // thumbnail. The placeholder uses the contact id only on that thumbnail path;
                // otherwise it uses the counterparty id.
                MediaFile mf = btb.getCover();
                if (null != mf) {
                    MediaFile2 asource = mf.getPlaybackSource();
                    if (null != asource) {
                        url = asource.getUrl();
                    }
                }
                int errorImage;
                if (url == null && null != btb.getContact()) {
                    url = btb.getContact().getThumbnailUrl();
                    errorImage = EntityCache.getAvatarResId(itemView.getContext(), btb.getContact().getId());
                } else {
                    errorImage = EntityCache.getAvatarResId(itemView.getContext(), btb.getId());
                }
                DraweeLoader.getInstance().loadStringWithShapeSmall(user_image, url, errorImage, new ImageOptions());
            } else if (recipient != null) {
                user_image.setVisibility(View.VISIBLE);
                user_name.setVisibility(View.VISIBLE);
                message.setEnabled(true);
                block.setEnabled(true);
                user_name.setText("@" + recipient.getUsername());

                int errorImage = EntityCache.getAvatarResId(FacebookSdk.getApplicationContext(), recipient.getId());
                String url = recipient.getThumbnailUrl();

                DraweeLoader.getInstance().loadStringWithShapeSmall(user_image, url, errorImage, new ImageOptions());
            } else {
                user_image.setVisibility(View.GONE);
                user_name.setVisibility(View.GONE);
                message.setEnabled(false);
                block.setEnabled(false);
            }

            // Hash and source address together take precedence over the amount. The amount shows
            // only when there is a summary.
            if (t.getSourceAddress() != null && t.getHash() != null) {
                String amountTxt = t.getHash().toUpperCase() + " " + t.getSourceAddress();
                amount.setText(amountTxt);
            } else if (t.getSummary() != null) {
                Asset asset = t.getAsset();
                // With no asset, the unit defaults to "TFC".
                String type = "TFC";
                if (asset != null) {
                    type = asset.getCode();
                }
                // Parsed through Double, then stripped and printed plain. For example, "12.50"
                // gives "12.5", and "100.00" gives 1E+2 after stripping, which toPlainString
                // prints as "100".
                BigDecimal am = new BigDecimal(Double.valueOf(t.getSummary()).toString()).stripTrailingZeros();


                if (t.getSourceAddress() != null && t.getHash() != null) {
                    String amountTxt = t.getHash().toUpperCase() + " " + t.getSourceAddress();
                    amount.setText(amountTxt);
                } else {
                    String amountTxt = am.toPlainString() + " " + type;
                    amount.setText(amountTxt);
                }
            }

            // The merchant's message takes precedence over the payer's display name. Both are
            // trimmed.
            if (merchant != null) {
                String paidAt = "paid at " + merchant.getMessage().trim();
                at_merchant_desc.setText(paidAt);
            } else if (payer != null) {
                String paidAt = "paid to " + payer.getDisplayName().trim();
                at_merchant_desc.setText(paidAt);
            }

            // Age in whole seconds; a transaction created 90 s ago passes 90. getCreated must be
            // non-null.
            long duration = (new Date().getTime() - t.getCreated().getTime()) / 1000;
            date_small.setText(DateText.formatDuration(duration));
            date_full.setText(DateText.formatMediumDateTime(t.getCreated()));

            message.setOnClickListener(this);
            block.setOnClickListener(this);
            calculator.setOnClickListener(this);

        }


        @Override
        public void onItemClick(View v, Post item) {

            // Reads the transaction from the clicked item rather than the bound field.
            t = (Transaction) item.getSource();
            if (v.getId() == R.id.message) {
                final Member contact = t.getFee();
                if (null != contact) {
                    AppUtils.openContactDetails(activityRef.get(), contact, null);
                }
            } else if (v.getId() == R.id.block) {
                // Block and calculator only show info dialogs.
                activityRef.get().showMessageDialogSimple("Block contact from buying at your location?", "This feature is coming soon...", R.drawable.ic_v_tfc);
            } else if (v.getId() == R.id.calculator) {
                activityRef.get().showMessageDialogSimple("Calculate remaining cash amount", "This feature is coming soon...", R.drawable.ic_v_tfc);
            }
        }
    }

    class ViewHolderLeaderboardInfo extends MediaHolder<Post> {
        public ViewHolderLeaderboardInfo(ViewGroup parent) {
            super(parent, R.layout.simple_note_list_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @BindView(R.id.top_text)
        TextView top_text;
        @BindView(R.id.id_arrow)
        ImageView id_arrow;
        @BindView(R.id.top_view)
        View top_view;

        @Override
        public void onBind(Post post, int position, Contact author, Room room) {
            // The arrow is rotated -90 degrees, sideways from its down-pointing drawable, to act
            // as a link indicator.
            id_arrow.setRotation(-90);
            top_text.setMaxLines(3);
            // A color of 0 means no team color, and the layout's default colors are kept. A dark
            // team color gets white text and the white arrow, and a light one gets black text and
            // the dark arrow.
            int color = AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(activityRef.get()), 0, activityRef.get());
            if (color != 0) {
                top_view.setBackgroundColor(color);
                if (ColorUtils.isDarkColor(color)) {
                    top_text.setTextColor(Color.WHITE);
                    id_arrow.setImageResource(R.drawable.ic_arrow_down_white);
                } else {
                    top_text.setTextColor(Color.BLACK);
                    id_arrow.setImageResource(R.drawable.ic_arrow_down);
                }
            }
            itemView.setOnClickListener(this);
            top_text.setText(R.string.dont_forget_to_make_score_predictions);
        }

        @Override
        public void onItemClick(View itemView, Post post) {
            // The predictions tab is stored as active and its section is reset to 0 before
            // switching. This way both paths below land on the first section.
            AppPreferences.saveActiveTab(R.id.TAB_PREDICTIONS, activityRef.get());
            AppPreferences.getBundleU().putInt(PredictionsPagerFragment.TAG + "_section", 0);
            // Inside ShareActivity the tab switches in place. Otherwise ShareActivity is brought
            // to the front, clearing activities above it, and told which tab to open.
            if (activityRef.get() instanceof ShareActivity) {
                ((ShareActivity) activityRef.get()).applyActiveTab();
            } else {
                Intent intent = new Intent(activityRef.get(), ShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("activeTab", R.id.TAB_PREDICTIONS);
                intent.putExtra("fromRegister", false);
                activityRef.get().startActivity(intent);
            }
        }

    }

    private class MatchClickListener implements View.OnClickListener {
        private Long matchId;
        public MatchClickListener(Long matchId) {
            this.matchId = matchId;
        }

        @Override
        public void onClick(View v) {
            // A click with no match id does nothing.
            if (matchId == null) {
                return;
            }
            // The match is loaded first and cached under "match_" plus its id before
            // MatchDetailsActivity starts. A null match opens nothing.
            MatchTask task = new MatchTask(activityRef.get(), matchId, false, new MatchTask.MatchCallback() {
                @Override
                public void onMatchLoaded(FutbolMatch match) {
                    if (match != null) {
                        R360Application.putCached("match_" + matchId, match);
                        Intent intent = new Intent(activityRef.get(), MatchDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);

                        activityRef.get().startActivityForResult(intent, 61);
                    }
                }
            });
            task.setSilent(false);
            task.start();
        }
    }

    class ViewHolderHausPostPending extends MediaHolder<Post> {
        public ViewHolderHausPostPending(ViewGroup parent) {
            super(parent, R.layout.article_item_layout3_pending);
        }

        @Override
        protected void prepareBinding() {
            // Every reference from the previous bind is cleared, so a recycled holder cannot act
            // on an earlier post.
            post = null;
            pendingPost = null;
            attachment = null;
            poster = null;
            repostedBy = null;
            groupRef = null;
        }

        cy.axiasoft.android.football.pandahaus.model.PostDraft pendingPost;
        cy.axiasoft.android.r360.core.model.Post2 post;
        Contact poster, repostedBy;
        AttachedFile attachment;
        Room groupRef;
        Contact author;

        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.ownerThumbnail)
        ImageView ownerThumbnail;
        @BindView(R.id.media_post_content)
        ExpandableHeightGridView media_post_content;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.id_body)
        TextView id_body;
        @BindView(R.id.post_links_list)
        ExpandableHeightGridView post_links_list;
        @BindView(R.id.group_name)
        TextView group_name;
        @BindView(R.id.post_retry_post)
        TextView post_retry_post;
        @BindView(R.id.post_retry_progress)
        ProgressBar post_retry_progress;
        @BindView(R.id.posting)
        TextView posting;

        @Override
        protected void onBind(Post item, final int position, Contact a, Room u) {
            this.author = AppPreferences.getCurrentUserFromContext(itemView.getContext());
            pendingPost = (cy.axiasoft.android.football.pandahaus.model.PostDraft) item.getSource();
            post = pendingPost.getMainLocation();
            attachment = pendingPost.getAttachment();
            poster = post.getOwner();
            repostedBy = post.getRepostOwner();

            // Optional views are reset to GONE on each bind and switched back on only when there
            // is content, because holders are reused.
            group_name.setVisibility(View.GONE);
            Room room = post.getRoom();
            // When the post has only a room id, a Room with just that id is built so the check
            // below can still run.
            if (room == null && post.getGroupId() != null) {
                room = new Room();
                room.setId(post.getGroupId());
            }
            // The room line appears only for a named room whose name does not end in "hub360" and
            // whose id RoomPermissions knows. A room rebuilt from the id alone passes only if it
            // carries a name.
            if ((room != null && room.getName() != null && !room.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(room.getId()))) {
                groupRef = room;
                group_name.setVisibility(View.VISIBLE);
                // The "{name}" placeholder in the localized string is replaced with the room's
                // display name, and the result is rendered as HTML.
                String postedInText = activityRef.get().getString(R.string.posted_in_room).replace("{name}", room.getDisplayName());
                group_name.setText(Html.fromHtml(postedInText));
                group_name.setOnClickListener(this);
            }

            // For the signed-in user's own pending post, the avatar comes from the current user in
            // preferences rather than from the post's owner.
            if (AppPreferences.isCurrentUser(activityRef.get(), poster)) {
                int drawable = EntityCache.getAvatarResId(activityRef.get(), author.getId());
                String url = author.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShape(ownerThumbnail, 75, url, drawable, new ImageOptions2());
            } else {
                int drawable = EntityCache.getAvatarResId(activityRef.get(), poster.getId());
                String url = poster.getThumbnailUrl();

                DraweeLoader.getInstance().loadStringOrResourceWithShape(ownerThumbnail, 75, url, drawable, new ImageOptions2());
            }
            bindPostStatus(pendingPost);
            // The repost header is shown only when someone other than the original poster
            // reposted.
            if (repostedBy != null && !repostedBy.getId().equals(poster.getId())) {
                repost_header.setVisibility(View.VISIBLE);
                // The "{name}" placeholder is replaced with the reposter's display name.
                String text = activityRef.get().getString(R.string.reposted_ago).replace("{name}", repostedBy.buildName(true) + "");
                repost_header_reposter.setText(text);
                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }

            id_article_owner_name.setText(poster.buildName(true));
            // The parser runs in plain-only mode for the pending preview.
            BbcodeParser parser = new BbcodeParser(post.getText(), post.getTitle(), post.getAttachments(), true);
            parser.setPlainOnly(true);
            List<Post> items = parser.buildBlocks();
            // An attachment that already has a remote file is shown as an AttachmentBlock, and one
            // that is still local is shown as a LocalFileBlock.
            if (attachment != null) {
                if (attachment.getRemoteFile() != null) {
                    items.add(new AttachmentBlock(attachment.getRemoteFile()));
                } else {
                    items.add(new LocalFileBlock(attachment));
                }
            }

            List<Post> blocks = new ArrayList<>();
            List<Post> titles = new ArrayList<>();
            List<Post> bodys = new ArrayList<>();
            List<LinkPreview> rlinks = post.getLinks();

            post_links_list.setExpanded(true);
            post_links_list.setFocusable(false);

            // Parsed items are sorted into media blocks (video, image, remote or local
            // attachment), titles and HTML bodies. Link blocks are dropped here, because links
            // come from post.getLinks() below.
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Post t = items.get(i);
                if (t instanceof cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem || t instanceof cy.axiasoft.android.football.pandahaus.model.items.ImageBlock || t instanceof AttachmentBlock || t instanceof LocalFileBlock) {
                    blocks.add(t);
                } else if (t instanceof cy.axiasoft.android.football.pandahaus.model.items.TitleItem) {
                    titles.add(t);

                } else if (t instanceof HtmlBlock) {
                    bodys.add(t);
                } else if (t instanceof cy.axiasoft.android.football.pandahaus.model.items.LinkBlock) {
                }
            }
            // The parsed list is cleared once sorted, because only the three groups are used from
            // here on.
            items.clear();

            // bind blocks!
            {
                media_post_content.setExpanded(true);
                String title = null;
                String body = "";
                // The media grid stays hidden unless there is at least one media block to show.
                media_post_content.setVisibility(View.GONE);

                ActionCallbackBase listener = new ActionCallbackBase() {
                    @Override
                    public void onAction() {

                    }


					// Only String links are handled. A leading "@" passes the name without the "@"
					// to setSubtitle, and a leading "#" passes the tag without the "#" to
					// showMessage. Anything that is not a valid email address opens in a custom
					// tab, so email addresses do nothing here.
					@Override
					public void onValueChanged(Object item) {
						if (item == null || !(item instanceof String)) {
							return;
						}

						String link = ((String) item).trim();
						if (link.startsWith("@")) {
							if (listenerRef != null) {
								String contact = link.substring(1);
								listenerRef.get().setSubtitle(contact);
							}
						} else if (link.startsWith("#")) {
							if (listenerRef != null) {
								String group = link.substring(1);
								listenerRef.get().showMessage(group);
							}
						} else if (!InviteSharer.isValidEmail(link)) {
							AppUtils.openUrlInCustomTab(activityRef.get(), link);
						}

					}
				};

				if (blocks.size() > 0) {
					PostItemAdapter itemAdapter = new PostItemAdapter(activityRef.get(), listener, post, blocks);
					media_post_content.setAdapter(itemAdapter);
					media_post_content.setFocusable(false);
					media_post_content.setExpanded(true);
					media_post_content.setVisibility(View.VISIBLE);
				}

                id_title.setVisibility(View.GONE);
                // Only the first title block is shown; any further titles are ignored.
                if (titles.size() > 0) {
                    title = ((cy.axiasoft.android.football.pandahaus.model.items.TitleItem) titles.get(0)).getText();
                    id_title.setVisibility(View.VISIBLE);
                    AppUtils.setLinkText(activityRef.get(), title, id_title, listener);
                }

                id_body.setVisibility(View.GONE);
                // Blank HTML blocks are skipped. The first non-blank block is kept untrimmed, and
                // later ones are trimmed and joined with "<br/>". For example "a", "  ", " b "
                // becomes "a<br/>b".
                if (bodys.size() > 0) {
                    int len = bodys.size();
                    for (int i = 0; i < len; i++) {
                        HtmlBlock e = (HtmlBlock) bodys.get(i);
                        if (e.getHtml() != null && e.getHtml().trim().length() > 0) {
                            if (body.trim().length() <= 0) {
                                body = e.getHtml();
                            } else {
                                body += "<br/>" + e.getHtml().trim();
                            }

                        }
                    }

                    if (body.trim().length() > 0) {
                        id_body.setVisibility(View.VISIBLE);
                        AppUtils.setLinkText(activityRef.get(), body, id_body, listener);
                    }
                }

                if (rlinks != null && rlinks.size() > 0) {
                    List<Post> linkItems = new ArrayList<>();
                    for (LinkPreview lnk : rlinks) {
                        Post p = new Post(lnk);
                        p.setParent(post);
                        linkItems.add(p);
                    }

                    PostLinkAdapter linkAdapter = new PostLinkAdapter(activityRef.get(), title, VCardAdapter.this);
                    linkAdapter.setClickListener(new OnItemRangeListener() {
                        @Override
                        public void onItemRangeChanged(Object l, int a, int b) {
                            // Only Link objects with a non-null URL are opened; anything else is
                            // ignored.
                            if (l == null || !(l instanceof LinkPreview)) {
                                return;
                            }
                            String url = ((LinkPreview) l).getUrl();
                            if (url == null) {
                                return;
                            }

                            AppUtils.openUrlInCustomTab(activityRef.get(), url);
                        }
                    });
                    // Link thumbnails are shown only when the post has no media blocks, so a post
                    // never shows both.
                    linkAdapter.setShowThumbnails(blocks.size() > 0 ? false : true);
                    post_links_list.setAdapter(linkAdapter);
                    // setItems reports whether anything is displayable, and the list is hidden
                    // when it is not.
                    boolean visible = linkAdapter.setItems(linkItems);
                    if (visible) {
                        post_links_list.setVisibility(View.VISIBLE);
                    } else {
                        post_links_list.setVisibility(View.GONE);
                    }
                } else {
                    post_links_list.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Only the first payload is read, and only a PostDraft payload has any effect. That lets
         * progress updates refresh the status line without rebuilding the whole card.
         */
        @Override
        public void bindPayloads(List<Object> payloads) {
            if (payloads != null && payloads.size() > 0) {
                Object payload = payloads.get(0);
                if (payload instanceof cy.axiasoft.android.football.pandahaus.model.PostDraft) {
                    bindPostStatus((cy.axiasoft.android.football.pandahaus.model.PostDraft) payload);
                }
            }
        }

        private void bindPostStatus(cy.axiasoft.android.football.pandahaus.model.PostDraft payload) {
            pendingPost = payload;
            if (attachment != null) {
                // With an attachment the upload progress is appended, e.g. a progress of 40 shows
                // "Posting... 40%".
                posting.setText("Posting... " + attachment.getProgress()+"%");
            } else {
                posting.setText("Posting... ");
            }
            posting.setTextColor(Color.BLACK);
            post_retry_post.setVisibility(View.GONE);
            post_retry_progress.setVisibility(View.VISIBLE);

            // A draft counts as failed only when its group name equals the FAIL stage name. In
            // that case the retry button replaces the spinner, the status text turns red, and the
            // button routes to onItemClick. Any other value keeps the "Posting..." state.
            if (PostService.Stage.FAIL.toString().equals(pendingPost.getGroupName())) {
                post_retry_post.setVisibility(View.VISIBLE);
                post_retry_progress.setVisibility(View.GONE);
                posting.setText("Failed to post. Check your WiFi.");
                posting.setTextColor(0xffa40101);

                post_retry_post.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View itemView, Post item) {
            int id = itemView.getId();
			if (id == R.id.group_name) {
				// The conversation opens only when a room was bound and the activity implements
				// ItemActionListener.
				if (groupRef != null && activityRef.get() != null && activityRef.get() instanceof ItemActionListener) {
					AppUtils.openConversation(activityRef.get(), groupRef, null);
				}

			} else if (id == R.id.post_retry_post) {
				// Retry first drops the failed draft from a copy of the current list and submits
				// that copy, then hands a fresh post to PostService. Skipping the removal would
				// leave the failed card on screen next to the new pending one.
				List<Post> items = new ArrayList<>(currentList());
				if (items.remove(item)) {
					queueItems(items);
				}

				Intent i = new Intent(itemView.getContext(), PostService.class);
				// A null text or title is sent as an empty string, so the service always receives
				// both extras.
				i.putExtra("text", this.post.getText() == null ? "" : this.post.getText());
				i.putExtra("title", this.post.getTitle() != null ? this.post.getTitle() : "");
				this.pendingPost.putEditExtras(i);
				if (attachment != null) {
					// The attachment is resubmitted by its local URI, not by any remote file it
					// may already have.
					i.putExtra("selectedItem", new MediaClip(true, attachment.getLocalUri().toString()));
				}

				PostService.submitPost(itemView.getContext(), i);
			} else if (id == R.id.repost_header) {
				// A header tap with no reposter does nothing.
				if (repostedBy == null) {
					return;
				}

				AppUtils.openContactDetails(activityRef.get(), repostedBy, null);
			}

        }
    }

    /**
     * Store item with two price buttons and optional top and bottom wrappers, bound to the
     * selected team's colours.
     */
    public class ViewHolderPredictionsInfo
            extends MediaHolder<Post> {
        @BindView(R.id.top_text)
        TextView top_text;
        @BindView(R.id.bottom_text)
        TextView bottom_text;

        @BindView(R.id.tv_store_desc_1)
        TextView tv_store_desc_1;
        @BindView(R.id.tv_store_price_1)
        TextView tv_store_price_1;
        @BindView(R.id.img_store_1)
        ImageView img_store_1;

        @BindView(R.id.tv_store_desc_2)
        TextView tv_store_desc_2;
        @BindView(R.id.tv_store_price_2)
        TextView tv_store_price_2;
        @BindView(R.id.img_store_2)
        ImageView img_store_2;

        @BindView(R.id.top_wrapper)
        View top_wrapper;
        @BindView(R.id.bottom_wrapper)
        View bottom_wrapper;

        @BindView(R.id.store_wrapper)
        View store_wrapper;
        @BindView(R.id.store1_wrapper)
        View store1_wrapper;
        @BindView(R.id.store2_wrapper)
        View store2_wrapper;
        @BindView(R.id.id_arrow)
        ImageView id_arrow;

        public ViewHolderPredictionsInfo(ViewGroup parent) {
            super(parent, R.layout.predictions_note_list_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post model, int position, Contact info, Room room) {
            // The activity comes through a weak reference and can be null once it has been
            // collected.
            FutbolBaseTeam mTeam = AppPreferences.getSelectedTeam(activityRef.get());
            tv_store_price_1.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), mTeam));
            tv_store_price_2.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), mTeam));

            // A colour of 0 counts as unset, and the price text colours are then left as they
            // were. A dark colour gets opaque white text (0xffffffff), and any other colour gets
            // opaque black (0xff000000).
            int mColor = AppPreferences.getUnsetColor(mTeam, 0, activityRef.get());
            if (mColor != 0) {
                if (ColorUtils.isDarkColor(mColor)) {
                    tv_store_price_1.setTextColor(0xffffffff);
                    tv_store_price_2.setTextColor(0xffffffff);

                } else {
                    tv_store_price_1.setTextColor(0xff000000);
                    tv_store_price_2.setTextColor(0xff000000);
                }
            }
            // Both wrappers start hidden, so in this bind only the two price buttons receive
            // clicks.
            top_wrapper.setVisibility(View.GONE);
            bottom_wrapper.setVisibility(View.GONE);
            tv_store_price_1.setOnClickListener(this);
            tv_store_price_2.setOnClickListener(this);
        }

        @Override
        protected void onItemClick(View v, Post model) {

            // Clicks are told apart by view id. Each store target opens the same address in a
            // custom tab.
            if (v.getId() == R.id.tv_store_price_1) {
                AppUtils.openUrlInCustomTab(activityRef.get(), "http://store.example");
            } else if (v.getId() == R.id.tv_store_price_2) {
                AppUtils.openUrlInCustomTab(activityRef.get(), "http://store.example");
            } else if (v.getId() == R.id.top_wrapper) {
                AppUtils.openUrlInCustomTab(activityRef.get(), "http://store.example");
            } else if (v.getId() == R.id.bottom_wrapper) {
                // The bottom wrapper opens the predictions screen with "currentItem" set to 1.
                Intent predictionsIntent = new Intent(activityRef.get(), PredictionsActivity.class);
                predictionsIntent.putExtra("currentItem", 1);
                activityRef.get().startActivity(predictionsIntent);
            }
        }
    }

    /**
     * Grid cell for a forum post. It shows one media thumbnail chosen from the parsed post, or a
     * banner with the post text when there is no media.
     */
    class VHPostGrid extends MediaHolder<Post> {
        @BindView(R.id.id_pin)
        ImageView id_pin;
        @BindView(R.id.id_btn_link)
        View id_btn_link;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.media_thumbnail_wrapper)
        View media_thumbnail_wrapper;
        @BindView(R.id.play_icon)
        ImageView play_icon;
        @BindView(R.id.id_time_ago_time)
        TextView timeAgoTime;
        @BindView(R.id.text_with_bg_text)
        TextView text_with_bg_text;
        @BindView(R.id.points)
        TextView tvPoints;
        @BindView(R.id.live_shot)
        View live_shot;

        Post mediaItem = null;
        Post2 currentPost;
        BbcodeParser postModel;

        public VHPostGrid(ViewGroup parent) {
            super(parent, R.layout.forum_grid_item);
        }

        @Override
        protected void prepareBinding() {
            // The selection loop in onBind only fills mediaItem while it is null. It must
            // therefore start out null for every post, or an attachment from the previously bound
            // post could be shown again.
            mediaItem = null;
            currentPost = null;
            postModel = null;
        }

        @Override
        public void onBind(Post mediaItem, int position, Contact info, Room room) {
            // The source must be a Post2. Any other type throws ClassCastException here.
            currentPost = (Post2) mediaItem.getSource();
            postModel = new BbcodeParser(currentPost.getTitle(), currentPost.getText(), currentPost.getMediaFiles(), true);
            List<Post> blocks = postModel.buildBlocks();
            // The first video wins; otherwise the first attachment or local file is shown
            for (Post block : blocks) {
                // Each video block replaces any earlier choice, so the last video in the post is
                // used. Attachments and local files only fill the slot while it is still empty,
                // and link blocks are never picked.
                if (block instanceof YouTubeItem) {
                    this.mediaItem = block;
                    continue;
                }
                if (block instanceof AttachmentBlock) {
                    if (this.mediaItem == null) this.mediaItem = block;
                    continue;
                }
                if (block instanceof LocalFileBlock) {
                    if (this.mediaItem == null) this.mediaItem = block;
                    continue;
                }
                if (block instanceof LinkBlock) {
                    continue;
                }
            }
            // Clearing the list does not affect mediaItem, which keeps its own reference to the
            // chosen block.
            blocks.clear();

            Long points = currentPost.getTotalPoints();
            // A null point count is shown as 0. The count is abbreviated before padding, and only
            // a one-character result is padded: "7" becomes " 7 ", three characters, while "12" or
            // "1.2K" stay as they are.
            String pointsText = "" + FormatUtils.abbreviateNumber(points == null ? 0L : (long) points);
            if (pointsText.length() == 1) pointsText = " " + pointsText + " ";
            tvPoints.setText(pointsText);

            String timeText = DateText.formatTimeAgoShort(itemView.getContext(), new java.util.Date(currentPost.getSequence()), true);
            timeAgoTime.setText(Html.fromHtml(timeText));


            // The pin is hidden first and shown only for pinned posts. A reused holder would
            // otherwise keep the pin from an earlier post.
            id_pin.setVisibility(View.GONE);
            if(currentPost.isPinned()){
                DraweeLoader.getInstance().loadResource(id_pin,  R.drawable.red_pin);
                id_pin.setVisibility(View.VISIBLE);
            }

            // The badge is reset here and only re-shown below for a trashed attachment.
            live_shot.setVisibility(View.GONE);

            // Checked for null because this view is not required to be in every inflated layout.
            if (id_btn_link != null) id_btn_link.setVisibility(View.GONE);

            text_with_bg_text.setOnClickListener(this);

            // Only the no-media branch sets text, so it is cleared for posts that show a
            // thumbnail.
            text_with_bg_text.setText("");

            if (this.mediaItem != null) {
                if (this.mediaItem instanceof YouTubeItem) {
                    YouTubeItem item = (YouTubeItem) this.mediaItem;

                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.play_image_icon);


                    String url = null;
                    String urlH = null;
                    // Both thumbnail addresses are built from the same video id and differ only in
                    // the image name.
                    urlH = "http://img.youtube.com/vi/" + item.getVideoId() + "/hqdefault.jpg";
                    url = "http://img.youtube.com/vi/" + item.getVideoId() + "/sddefault.jpg";
                    if (urlH != null) {
                        DraweeLoader.getInstance().loadUriWithFallbackListener(media_thumbnail,
                                400,
                                Uri.parse(urlH),
                                Uri.parse(url),
                                R.drawable.bright_solid_white
                        );
                    }
                } else if (this.mediaItem instanceof AttachmentBlock) {
                    // The source of an attachment block must be a MediaFile.
                    MediaFile o = (MediaFile) this.mediaItem.getSource();

                    if(o.isTrashed()){
                        live_shot.setVisibility(View.VISIBLE);
                    }else{
                        live_shot.setVisibility(View.GONE);

                    }

                    // Type 2 gets a play icon and a white placeholder. Type 3 gets no play icon
                    // and the shirt placeholder. Other media types set no thumbnail here.
                    if (o.getMediaType() == 2) {
                        MediaFile2 mediaFile = o.getThumbnailSource();
                        String url = null;
                        // A missing thumbnail source leaves url null, which is passed on as is.
                        if (mediaFile != null) {
                            url = mediaFile.getUrl();
                        }
                        DraweeLoader.getInstance().loadResource(play_icon, R.drawable.ic_play_video);
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadStringOrResource(media_thumbnail,
                                400,
                                url,
                                R.drawable.bright_solid_white
                        );
                    } else if (o.getMediaType() == 3) {
                        MediaFile2 mediaFile = o.getThumbnailSource();
                        String url = null;
                        if (mediaFile != null) {
                            url = mediaFile.getUrl();
                        }
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance().loadStringOrResource(media_thumbnail,
                                400,
                                url,
                                R.drawable.new_team_shirt_placeholder2
                        );
                    }
                } else if (this.mediaItem instanceof LocalFileBlock) {
                    AttachedFile file = (AttachedFile) this.mediaItem.getSource();
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    // The placeholder icon is picked by the extension taken from the file title.
                    int extensionImageId = FileTypes.getIconForExtension(FileUtils.getExtension(file.getTitle()));
                    DraweeLoader.getInstance().loadUriWithFallback(file.getLocalUri(), media_thumbnail, 400, extensionImageId);
                }
            } else {
                media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);
                String what = null;

                // Non-blank text is preferred, trimmed. Otherwise the title is used.
                if (currentPost.getText() != null && currentPost.getText().trim().length() > 0) {
                    what = currentPost.getText().trim();
                } else {
                    what = currentPost.getTitle();
                }

                DraweeLoader.getInstance().loadResourceWithFocus(media_thumbnail,
                        400,
                        EntityCache.getBannerResId(currentPost.getId())
                );
                AppUtils.setLinkText(activityRef.get(), Html.fromHtml(what).toString(), text_with_bg_text, null);

            }
        }

        @Override
        public void onItemClick(View view, Post model) {
            IndexedCaption caption = new IndexedCaption();
            caption.model = model;
            // The caption joins the fragment's log tag with the contact id, so the tracked click
            // names the card it came from.
            caption.caption = VCardFragment.logTag + getContact().getId();
            ActivityStatus.tracker.post(caption);
        }
    }

    /**
     * Feed row for an event. Its content is filled in by bindEvent.
     */
    class ViewHolderEvent
            extends MediaHolder<Post> {
        @BindView(R.id.text_with_bg_text)
        TextView text_with_bg_text;
        @BindView(R.id.status_icon)
        ImageView status_icon;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.media_thumbnail_wrapper)
        View media_thumbnail_wrapper;
        @BindView(R.id.play_icon)
        ImageView play_icon;
        @BindView(R.id.accept_request)
        TextView accept_request;

        @BindView(R.id.room_name)
        TextView room_name;
        @BindView(R.id.room_desc)
        TextView room_desc;
        @BindView(R.id.room_image)
        ImageView room_image;
        @BindView(R.id.reject_request)
        View reject_request;
        @BindView(R.id.id_do_follow)
        View id_do_follow;
        @BindView(R.id.points)
        TextView points;
        @BindView(R.id.points_text)
        TextView points_text;
        @BindView(R.id.points_wrapper)
        View points_wrapper;

        @BindView(R.id.right_wrapper)
        View right_wrapper;

        public ViewHolderEvent(ViewGroup parent) {
            super(parent, R.layout.recycler_feed_item);
        }

        @Override
        public void onBind(Post item, int position, Contact info, Room room) {
            // Every optional section is hidden before bindEvent runs, so a reused holder starts
            // from the same state for each event.
            right_wrapper.setVisibility(View.GONE);
            id_do_follow.setVisibility(View.GONE);
            media_thumbnail_wrapper.setVisibility(View.GONE);
            reject_request.setVisibility(View.GONE);
            accept_request.setVisibility(View.GONE);
            points_wrapper.setVisibility(View.GONE);

            // One listener instance is shared by the row and its three room views.
            View.OnClickListener roomListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            itemView.setOnClickListener(roomListener);
            room_name.setOnClickListener(roomListener);
            room_desc.setOnClickListener(roomListener);
            room_image.setOnClickListener(roomListener);

            bindEvent(this, item, position);

        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View view, Post model) {

        }
    }

    /**
     * Campaign row showing name, status, statistics period and the two counters.
     */
    public class ViewHolderAdCampaign
            extends MediaHolder<Post> {

        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.period)
        TextView period;

        @BindView(R.id.clicks)
        TextView clicks;
        @BindView(R.id.views)
        TextView views;
        @BindView(R.id.report)
        View report;

        Task campaign;

        public ViewHolderAdCampaign(ViewGroup parent) {
            super(parent, R.layout.ad_campaign_item);
        }

        @Override
        protected void prepareBinding() {
            campaign = null;
        }

        @Override
        public void onBind(Post item, int position, Contact info, Room room) {
            // The item's source must be a Task.
            campaign = (Task) item.getSource();

            // dateFilter is shared by the whole adapter. Values other than "today" and "thisMonth"
            // leave the period label unchanged.
            if ("today".equals(dateFilter)) {
                this.period.setText(R.string.todays_statistics);
            } else if ("thisMonth".equals(dateFilter)) {
                this.period.setText(R.string.months_statistics);
            }

            this.title.setText(campaign.getName());
            this.status.setText(campaign.getStatus().toString());
            // The checks run in order started, ended, created. A campaign matching none keeps its
            // previous text colour.
            if (campaign.isStarted()) this.status.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.default_green_darker_color));
            else if (campaign.isEnded()) this.status.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.dark_red));
            else if (campaign.isCreated()) this.status.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.dark_grey));
            // "---" stays when the note or duration is null or blank. Otherwise clicks shows the
            // note and views shows the duration.
            this.clicks.setText("---");
            this.views.setText("---");
            if (campaign.getNote() != null && campaign.getNote().trim().length() > 0) {
                this.clicks.setText(campaign.getNote());
            }
            if (campaign.getDuration() != null && campaign.getDuration().trim().length() > 0) {
                this.views.setText(campaign.getDuration());
            }
            this.report.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post model) {
            if (view.getId() == R.id.report) {
                ToastUtil.showShortText(itemView.getContext(), "TODO: Show full report");
            }
        }
    }

    // Opens the given entity when clicked; does nothing without one
    private class EntityClickListener implements View.OnClickListener {
        private Entity entity;

        public EntityClickListener(Entity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View view) {
            Entity target = entity;
            if (target == null) {
                return;
            }
            VCardAdapter.this.openEntity(target);
        }
    }

    /**
     * Shows the sold, spent and remaining amounts of a Statement, plus the merchant selector,
     * promotion status and tickets-out row.
     */
    public class ViewHolderMerchantBalance extends MediaHolder<Post> {
        Statement balance;
        @BindView(R.id.merchant_select_wrapper) View merchant_select_wrapper;
        @BindView(R.id.merchant_current_promotion) View merchant_current_promotion;
        @BindView(R.id.merchant_name) TextView merchant_name;
        @BindView(R.id.merchant_status) TextView merchant_status;
        @BindView(R.id.merchant_image) ImageView merchant_image;
        @BindView(R.id.all_sales) TextView all_sales;
        @BindView(R.id.spent_sales) TextView spent_sales;
        @BindView(R.id.available_sales) TextView available_sales;
        @BindView(R.id.merchant_current_promotion_icon) ImageView merchant_current_promotion_icon;
        @BindView(R.id.merchant_current_promotion_text) TextView merchant_current_promotion_text;
        @BindView(R.id.merchant_dropdown_arrow) View merchant_dropdown_arrow;
        @BindView(R.id.merchant_scan_wrapper) View merchant_scan_wrapper;
        @BindView(R.id.tickets_out) View tickets_out;
        @BindView(R.id.tickets_out_text) TextView tickets_out_text;


        public ViewHolderMerchantBalance(ViewGroup parent) {
            super(parent, R.layout.merchant_sales_summary);
        }

        @Override
        protected void prepareBinding() {
            // The model is cleared before each rebind so the holder does not keep the previous
            // row's source.
            this.balance = null;
        }

        @Override
        public void onBind(Post model, int position, Contact me, Room room) {
            this.balance = (Statement) model.getSource();

            // Without a base currency no amounts are formatted, and all three totals show a
            // placeholder instead.
            if(!CurrencyRates.hasBaseCurrency()){
                all_sales.setText("---");
                spent_sales.setText("---");
                available_sales.setText("---");
            } else {
                // Each sold amount is reduced by the first spent amount whose subtract call
                // returns non-null; a null result means that pair cannot be subtracted, so the
                // loop tries the next one. A sold amount with no match is shown unchanged, and
                // with no spent amounts at all the remaining list equals the sold list. Both lists
                // must be non-null here.
                List<Amount> sent = balance.getItems();
                List<Amount> claimed = balance.getSecondaryItems();
                List<Amount> remaining = new ArrayList<>();
                // each sold amount, reduced by the first spent amount it can be subtracted from
                for (Amount sa : sent) {
                    Amount m = null;
                    for (Amount va : claimed) {
                        m = sa.subtract(va);
                        if (m != null)
                            break;
                    }
                    remaining.add(m != null ? m : sa);
                }

                // Each list is joined one amount per line with no trailing newline; two amounts
                // give "A\nB", and an empty list gives "".
                String sentText = "", claimedText = "", vapeableText = "";
                boolean preceded = false;
                for (Amount sa : sent) {
                    if (preceded)
                        sentText += "\n";
                    sentText += sa.format();
                    preceded = true;
                }
                preceded = false;
                for (Amount ca : claimed) {
                    if (preceded)
                        claimedText += "\n";
                    claimedText += ca.format();
                    preceded = true;
                }
                preceded = false;
                for (Amount ra : remaining) {
                    if (preceded)
                        vapeableText += "\n";
                    vapeableText += ra.format();
                    preceded = true;
                }

                all_sales.setText(sentText);
                spent_sales.setText(claimedText);
                available_sales.setText(vapeableText);
            }

            // Clicks on this view are handled in onChildClick by view id.
            merchant_scan_wrapper.setOnClickListener(this);

            // The promotion row is hidden first because holders are recycled. It is shown again
            // only when a specific merchant is selected.
            merchant_current_promotion.setVisibility(View.GONE);
            if (contacts != null && contacts.size() > 0) {
                merchant_select_wrapper.setVisibility(View.VISIBLE);
                if (selectedMerchant != null) {
                    merchant_current_promotion.setVisibility(View.VISIBLE);
                    // A current promotion takes precedence over an upcoming one. The row offers to
                    // create a promotion only when neither is set.
                    if (selectedMerchant.getPrimaryImage() != null) {
                        ColorUtils.tintDrawable(merchant_current_promotion_icon.getDrawable(), 0xFF00B92B);
                        merchant_current_promotion_text.setText("Current Promotion: " + selectedMerchant.getPrimaryImage().getAttempts() + "% Ends on " + dateFormat.format(selectedMerchant.getPrimaryImage().getCreated()));
                        merchant_current_promotion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    } else if (selectedMerchant.getSecondaryImage() != null) {
                        ColorUtils.tintDrawable(merchant_current_promotion_icon.getDrawable(), 0xFFFF863D);
                        merchant_current_promotion_text.setText("Upcoming Promotion: " + selectedMerchant.getSecondaryImage().getAttempts() + "% From " + dateFormat.format(selectedMerchant.getSecondaryImage().getExpiry()) + " until " + dateFormat.format(selectedMerchant.getSecondaryImage().getCreated()));
                        merchant_current_promotion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    } else {
                        ColorUtils.tintDrawable(merchant_current_promotion_icon.getDrawable(), 0xFF000000);
                        merchant_current_promotion_text.setText("Want a limited time promotion? Click here for details.");
                        merchant_current_promotion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //launch create promo page
                                if (!selectedMerchant.isActive()) {
                                    activityRef.get().showMessageDialogSimple(selectedMerchant.getMessage(), "This merchant is pending approval", R.drawable.ic_v_tfc);
                                } else if (!selectedMerchant.isVisible()) {
                                    activityRef.get().showMessageDialogSimple(selectedMerchant.getMessage(), "This merchant is not enabled", R.drawable.ic_v_tfc);
                                } else {
                                    Intent intent = new Intent(activityRef.get(), MerchantPromotionActivity.class);
                                    intent.putExtra("Merchant", selectedMerchant);
                                    // The result comes back to the activity's onActivityResult
                                    // under request code 54, not to this adapter.
                                    activityRef.get().startActivityForResult(intent, 54);
                                }
                            }
                        });
                    }
                    merchant_name.setText(selectedMerchant.getMessage());
                    if (!selectedMerchant.isActive()) {
                        merchant_status.setText("(pending approval)");
                        merchant_status.setVisibility(View.VISIBLE);
                    } else if (!selectedMerchant.isVisible()) {
                        merchant_status.setText("(merchant is disabled)");
                        merchant_status.setVisibility(View.VISIBLE);
                    } else {
                        merchant_status.setVisibility(View.GONE);
                    }
                    String url = null;
                    MediaFile image = selectedMerchant.getCover();
                    if (image != null) {
                        MediaFile2 playbackSource = image.getPlaybackSource();
                        if (playbackSource != null)
                            url = playbackSource.getUrl();
                    }
                    // The cover's playback URL is preferred. Without one, a linked contact
                    // supplies both the thumbnail and the avatar placeholder; otherwise the
                    // placeholder is keyed by the merchant id, and the URL may stay null.
                    int resId;
                    if (url == null && selectedMerchant.getContact() != null) {
                        url = selectedMerchant.getContact().getThumbnailUrl();
                        resId = EntityCache.getAvatarResId(activityRef.get(), selectedMerchant.getContact().getId());
                    } else {
                        resId = EntityCache.getAvatarResId(activityRef.get(), selectedMerchant.getId());
                    }
                    merchant_image.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringWithShapeTop(merchant_image, 300, url, resId, new ImageOptions());
                } else {
                    // A null selection stands for all merchant locations together, so no single
                    // image is shown.
                    merchant_name.setText("All Merchant Locations");
                    merchant_image.setVisibility(View.GONE);
                }
                // With exactly one merchant there is nothing to choose, so the dropdown arrow is
                // hidden.
                if (contacts.size() == 1) {
                    merchant_dropdown_arrow.setVisibility(View.GONE);
                } else {
                    merchant_dropdown_arrow.setVisibility(View.VISIBLE);
                }
            } else {
                merchant_select_wrapper.setVisibility(View.GONE);
            }
            merchant_dropdown_arrow.setOnClickListener(this);

            // The statement title holds the count of tickets out as a decimal string.
            // Integer.valueOf throws NumberFormatException on any other text, and the row is shown
            // only for a count above zero.
            if(balance.getTitle() != null && Integer.valueOf(balance.getTitle()) > 0) {
                // The subtitle amount is converted through Money.Rates between EUR and TFC, and
                // the result is labelled as EUR in the row text.
                BigDecimal blueAount = CurrencyRates.convertRounded(balance.getSubtitle(), "EUR", "TFC", false);;
                String text = balance.getTitle() + " tickets are out with value " + blueAount.toPlainString() + " EUR <u>(view)</u>";
                // Html.fromHtml is needed so the <u> tag around "(view)" renders as underlined
                // text rather than literal markup.
                tickets_out_text.setText(Html.fromHtml(text));
                tickets_out.setVisibility(View.VISIBLE);
                // The listener is attached only while the row is visible; its click is handled in
                // onChildClick.
                tickets_out.setOnClickListener(this);
            } else {
                tickets_out.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(View childView, Post item) {
            if(childView.getId() == R.id.tickets_out){
                Intent intent = new Intent(activityRef.get(), MerchantTicketReservationsActivity.class);
                // The merchant extra is added only when one is selected; without it the
                // reservations screen receives no merchant.
                if(selectedMerchant != null) {
                    intent.putExtra("Merchant", selectedMerchant);
                }
                activityRef.get().startActivity(intent);
            } else if(childView.getId() == R.id.merchant_dropdown_arrow){
                MyMerchantsSelectDialogFragment dialog = MyMerchantsSelectDialogFragment.newInstance(VCardAdapter.this.contacts);
                dialog.setMerchantSelectedListener(new MyMerchantsSelectDialogFragment.OnMerchantSelectedListener() {
                    @Override
                    public void onMerchantSelected(cy.axiasoft.android.r360.core.model.Post merchant) {
                        // A new merchant changes the data behind every row, so the whole list is
                        // reset and reloaded with the same view mode and query.
                        selectedMerchant = merchant;
                        VCardAdapter.this.resetAndLoad(viewMode, getContact(), lastQuery);
                    }
                });
                dialog.showDialog(activityRef.get().getSupportFragmentManager());
            } else if(childView.getId() == R.id.merchant_scan_wrapper){
                // Scanning is requested through the event bus. The caption joins the fragment log
                // tag with the current contact id, and the index names the view that was tapped.
                Post item2 = new CountItem();
                item2.setExpanded(true);
                IndexedCaption targetEvent = new IndexedCaption();
                targetEvent.model = item2;
                targetEvent.caption = VCardFragment.logTag + getContact().getId();
                targetEvent.index = R.id.merchant_scan_wrapper;
                ActivityStatus.tracker.post(targetEvent);
            }
        }
    }

    /**
     * Shows totals from a PredictionStats source as a count and two percentages.
     */
    public class ViewHolderPredictionStats extends MediaHolder<Post> {
        @BindView(R.id.total_predicted) TextView total_predicted;
        @BindView(R.id.total_predicted_text) TextView total_predicted_text;
        @BindView(R.id.outcome_percent) TextView outcome_percent;
        @BindView(R.id.outcome_percent_text) TextView outcome_percent_text;
        @BindView(R.id.score_percent) TextView score_percent;
        @BindView(R.id.score_percent_text) TextView score_percent_text;

        PredictionStats stats;

        public ViewHolderPredictionStats(ViewGroup parent) {
            super(parent, R.layout.prediction_stats_item);
        }

        @Override
        protected void prepareBinding() {
            // Cleared before rebinding so the holder does not keep the previous row's stats.
            this.stats = null;
        }

        @Override
        public void onBind(Post model, int position, Contact me, Room room) {
            this.stats = (PredictionStats) model.getSource();

            // Concatenating with an empty string picks the CharSequence overload;
            // TextView.setText(int) would treat a number as a string resource id.
            this.total_predicted.setText(""+stats.getTotalPredictions());
            this.outcome_percent.setText(stats.getOutcomePercent()+"%");
            this.score_percent.setText(stats.getScorePercent()+"%");
        }

        @Override
        public void onItemClick(View childView, Post item) {

        }
    }

    /**
     * Shows click and view counts from an ActionStats source for the period chosen in dateFilter.
     */
    public class ViewHolderAdCampaignReport extends MediaHolder<Post> {

        @BindView(R.id.clicks) TextView clicks;
        @BindView(R.id.views) TextView views;
        @BindView(R.id.title) TextView title;
        @BindView(R.id.switch_period) TextView switch_period;

        ActionStats report;

        public ViewHolderAdCampaignReport(ViewGroup parent) {
            super(parent, R.layout.all_ad_campaign_report_item);
        }

        @Override
        protected void prepareBinding() {
            // Cleared before rebinding so the holder does not keep the previous row's report.
            this.report = null;
        }

        @Override
        public void onBind(Post model, int position, Contact me, Room room) {
            this.report = (ActionStats) model.getSource();

            // Only "today" and "thisMonth" are handled; any other filter value leaves the title
            // and the switch label as they were.
            if("today".equals(dateFilter)){
                this.title.setText(R.string.today_s_overall_ad_statictics);
                this.switch_period.setText(R.string.see_this_months_ad_data);
            } else if("thisMonth".equals(dateFilter)){
                this.title.setText(R.string.month_s_overall_ad_statictics);
                this.switch_period.setText(R.string.see_today_ad_data);
            }
            this.switch_period.setOnClickListener(this);
            // Counts are reset to the placeholder before scanning, so a recycled holder never
            // shows the previous report. Keys match case-insensitively, and a later metric with
            // the same key overwrites an earlier one.
            this.clicks.setText("---");
            this.views.setText("---");
            if(report.getItems() != null) {
                for (Metric metric : report.getItems()) {
                    if ("CLICK".equalsIgnoreCase(metric.getKey())) {
                        // Same as above, the count is turned into a string so setText does not
                        // read it as a resource id.
                        this.clicks.setText(metric.getCount()+"");
                    } else if ("VIEW".equalsIgnoreCase(metric.getKey())) {
                        this.views.setText(metric.getCount()+"");
                    }
                }
            }
        }

        @Override
        public void onItemClick(View childView, Post item) {
            // The switch flips between the two periods and reloads everything, because the report
            // comes from a new load.
            if(childView.getId() == R.id.switch_period){
                if("today".equals(dateFilter)){
                    dateFilter = "thisMonth";
                    resetAndLoad(viewMode, getContact(), lastQuery);
                } else if("thisMonth".equals(dateFilter)){
                    dateFilter = "today";
                    resetAndLoad(viewMode, getContact(), lastQuery);
                }
            }
        }
    }

    /**
     * The Class VHHeaderSelf.
     * Header holder whose bound action views all route through onItemClick. playerId gates the
     * player details action.
     * Header for the user's own card, showing wallet and NFT icons, the TFC total and counts on
     * long click.
     */
    class VHHeaderSelf extends MediaHolder<Post> {
        /**
         * The player details.
         */
        @BindView(R.id.player_details) View player_details;
        @BindView(R.id.id_feed) View id_feed;
        @BindView(R.id.id_list) View id_list;
        /**
         * The simple note list item.
         */
        @BindView(R.id.id_nft) View id_nft;
        @BindView(R.id.id_adcenter) View id_adcenter;
        @BindView(R.id.predictions) View id_predictions;
        /** The profile points item. */
        @BindView(R.id.id_settings) View id_settings;
        @BindView(R.id.id_feed_image) ImageView id_feed_image;
        @BindView(R.id.id_list_image) ImageView id_list_image;
        /**
         * The id feed image.
         */
        @BindView(R.id.id_nft_image) ImageView id_nft_image;
        @BindView(R.id.id_adcenter_image) ImageView id_adcenter_image;
        @BindView(R.id.id_predictions_image) ImageView id_predictions_image;
        @BindView(R.id.profile_points_item) View profile_points_item;
        @BindView(R.id.id_points) View id_points;
        @BindView(R.id.id_points_count) TextView id_points_count;
        /**
         * The id info thumbnail.
         */
        @BindView(R.id.id_info_thumbnail) ImageView id_info_thumbnail;
        @BindView(R.id.id_info_name) TextView id_info_name;
        @BindView(R.id.id_username) TextView id_username;
        @BindView(R.id.id_website) TextView id_website;
        /**
         * The expanding text view.
         */
        @BindView(R.id.expandingTextView) EllipsizingTextView expandingTextView;
        /**
         * The expanding toggle.
         */
        @BindView(R.id.expandingToggle) MoreLessView expandingToggle;
        @BindView(R.id.edit_profile) View edit_profile;
        @BindView(R.id.id_simple_note_list_item) View id_simple_note_list_item;
        @BindView(R.id.id_verified) TextView id_verified;
        @BindView(R.id.id_followers) View id_followers;
        /** The id follows you. */
        @BindView(R.id.id_follows_you) TextView id_follows_you;
        @BindView(R.id.id_followers_count) TextView id_followers_count;
        @BindView(R.id.id_following) View id_following;
        /**
         * The top text.
         */
        @BindView(R.id.id_following_count) TextView id_following_count;
        @BindView(R.id.tabs) MyTabLayout tabs;
        /**
         * The nft filter wrapper and the offers tabs wrapper.
         */
        @BindView(R.id.offers_tabs_wrapper) View offers_tabs_wrapper;
        @BindView(R.id.arrow_wrapper) View arrow_wrapper;
        /**
         * The tabs.
         */
        @BindView(R.id.offers_tabs) MyTabLayout offers_tabs;
        /**
         * The manage spends.
         */
        @BindView(R.id.cashout) View cashout;
        @BindView(R.id.direct_ads) View direct_ads;
        @BindView(R.id.display_ads) View display_ads;
        @BindView(R.id.upgraded_badge) View upgraded_badge;
        @BindView(R.id.verified_badge) View verified_badge;
        @BindView(R.id.top_text) TextView top_text;
        @BindView(R.id.wallet_icon) ImageView wallet_icon;
        @BindView(R.id.wallet_icon_wrapper) View wallet_icon_wrapper;
        /** The top wrapper. */
        @BindView(R.id.top_wrapper) View top_wrapper;
        @BindView(R.id.nft_filter_wrapper) View nft_filter_wrapper;
        @BindView(R.id.nfts_icon_wrapper) View nfts_icon_wrapper;
        @BindView(R.id.team_icon_wrapper) View team_icon_wrapper;
        @BindView(R.id.team_icon) ImageView team_icon;
        /** The verified badge. */
        @BindView(R.id.verified_wrapper) View verified_wrapper;

        // ppi
        @BindView(R.id.ppi_points_count) TextView ppi_points_count;
        @BindView(R.id.ppi_points_sub) TextView ppi_points_sub;
        @BindView(R.id.ppi_total_points) View ppi_total_points;

        // ppi_b2b
        @BindView(R.id.ppi_b2b) View ppi_b2b;
        @BindView(R.id.ppi_b2b_t1) TextView ppi_b2b_t1;
        /** The ppi spend points text. */
        @BindView(R.id.ppi_b2b_t2) TextView ppi_b2b_t2;

        @BindView(R.id.ppi_earn_points) View ppi_earn_points;
        @BindView(R.id.ppi_spend_points) View ppi_spend_points;
        @BindView(R.id.ppi_spend_points_text) TextView ppi_spend_points_text;


        /** The player id. */
        Long playerId = null;


        /**
         * Only b reacts to the tab; a and c do nothing.
         */
        TabLayout.OnTabSelectedListener offersTabListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                // The fourth tab reveals the offer sub-tabs and starts on their first one
                if (position == 3) {
                    offers_tabs_wrapper.setVisibility(View.VISIBLE);
                    // Matches what discountsTabListener sets for sub-tab 0, so the fourth tab and
                    // its first sub-tab give the same offset, for example 3.
                    scrollOffset = modeVideo;
                    offers_tabs.getTabAt(0).select();
                } else {
                    offers_tabs_wrapper.setVisibility(View.GONE);
                    // Positions 0 to 2 are stored as they are, so they must not clash with
                    // modeVideo or discountsTab.
                    scrollOffset = position;
                }
                // Runs on both branches, so the thread is cleared whichever tab was chosen.
                VCardAdapter.this.clearThread();

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        };
        TabLayout.OnTabSelectedListener discountsTabListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Sub-tab positions other than 0 and 1 leave scrollOffset unchanged, but the
                // thread is still cleared.
                if (position == 0) {
                    scrollOffset = modeVideo;
                } else if (position == 1) {

                    scrollOffset = discountsTab;
                }
                VCardAdapter.this.clearThread();

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        };

        public VHHeaderSelf(ViewGroup itemView) {
            super(itemView, R.layout.vcard_contact_header_self);
        }

        @Override
        protected void prepareBinding() {
            // Reset on every bind so a recycled holder never carries the previous item's player.
            playerId = null;
        }

        // Opens the offer once the user's wallet is loaded; without a wallet the user is asked to create one
        private void submitOffer(final cy.axiasoft.android.r360.core.model.Post offer, final Post item) {

            // The active check runs first, so an offer that is both inactive and hidden shows only
            // the pending-approval alert. Both checks return before any wallet load starts.
            if (!offer.isActive()) {
                VCardAdapter.this.activityRef.get().showMessageDialogSimple(offer.getMessage(), "This merchant is pending approval",
                        R.drawable.ic_v_tfc);
                return;
            }
            if (!offer.isVisible()) {
                VCardAdapter.this.activityRef.get().showMessageDialogSimple(offer.getMessage(), "This merchant is not enabled",
                        R.drawable.ic_v_tfc);
                return;
            }



            // The callback runs later, when the task delivers the wallet; nothing after start()
            // waits for it.
            AccountLoadTask accountLoadTask = new AccountLoadTask(VCardAdapter.this.activityRef.get(), new AccountLoadTask.AccountCallback() {
                @Override
                public void onAccountLoaded(Wallet wallet) {

                    // A wallet is only swapped into an existing list entry found by equals. An
                    // unknown wallet is not added, and the points are rebound only when a swap
                    // happens.
                    if (wallet != null && wallets != null) {
                        int index = wallets.indexOf(wallet);
                        if (index >= 0) {
                            wallets.set(index, wallet);
                            bindPoints(wallets);
                        }
                    }

                    // A null wallet means the user has none, so the offer is not opened.
                    if (wallet == null) {
                        ConfirmDeleteDialogFragment2 deleteDialogFragment = ConfirmDeleteDialogFragment2
                                .newInstance(itemView.getResources()
                                                .getString(R.string.please_create_your_wallet_first),
                                        itemView.getResources().getString(R.string.button_empty),
                                        R.string.create_your_wallet, R.string.skip_for_now, 0
                                );
                        deleteDialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                            @Override
                            public void onSecondConfirm() {

                            }

                            @Override
                            public void onConfirm() {
                                IndexedCaption post = new IndexedCaption();
                                post.model = item;
                                // The caption is the fragment log tag followed by the contact id,
                                // for example logTag + 42.
                                post.caption = VCardFragment.logTag + VCardAdapter.this.getContact().getId();
                                post.index = R.id.pc_click;
                                ActivityStatus.tracker.post(post);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        deleteDialogFragment.showDialog(VCardAdapter.this.activityRef.get().getSupportFragmentManager());


                    } else if (offer != null) {
                        IndexedCaption post = new IndexedCaption();
                        // The wallet travels as the event model, with the offer attached as its
                        // parent so the receiver gets both.
                        post.model = new Post(wallet);
                        post.model.setParent(offer);
                        post.caption = VCardFragment.logTag + VCardAdapter.this.getContact().getId();
                        post.index = R.id.direct_ads;
                        ActivityStatus.tracker.post(post);

                    }
                }
            });

            accountLoadTask.start();
        }

		/**
		 * Binds the profile header. Returns early when getContact() is null, leaving the recycled
		 * views as they were. Name, avatar, badges, points and bio come from the signed-in user
		 * (userMe), while player details and the team icon come from getContact().
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onBind(final Post item, int position, Contact contact, Room group) {
			Member user = getContact();
			if (user == null)
				return;
			final Context context = itemView.getContext();
			BaseTeam team = user.getProvider();
			if (team == null && arguments != null)
				team = ((Contact) arguments.getSerializable("contact")).getProvider();
			if (viewMode == VCardFragment.TYPE_NFT)
				nft_filter_wrapper.setVisibility(View.VISIBLE);
			else
				nft_filter_wrapper.setVisibility(View.GONE);

			tabs.removeAllTabs();
			tabs.removeOnTabSelectedListener(offersTabListener);

			offers_tabs.removeAllTabs();
			offers_tabs.removeOnTabSelectedListener(discountsTabListener);
			int accentColor = AppPreferences
					.getTeamDominantColor(AppPreferences.getSelectedTeam(itemView.getContext()),
							activityRef.get());
			// A transparent accent would make every SRC_IN tint below fully transparent, so a
			// fixed opaque colour is used instead.
			if (accentColor == Color.TRANSPARENT)
				accentColor = 0xff779eb3;
			if (ColorUtils.isDarkColor(0xffc0c0c0)) {
				tabs.setTabTextColors(0x55000000, 0xaaffffff);
			} else {
				tabs.setTabTextColors(0x55000000, 0xaa000000);
			}
			if (ColorUtils.isDarkColor(0xffc0c0c0))
				offers_tabs.setTabTextColors(0x55000000, 0xaaffffff);
			else
				offers_tabs.setTabTextColors(0x55000000, 0xaa000000);
			// A new StateListDrawable is built on each call. The selected state is added before
			// the empty state set, because a StateListDrawable uses the first entry that matches
			// and the empty set matches every state.
			tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {

				@Override
				public android.graphics.drawable.StateListDrawable getState() {
					android.graphics.drawable.StateListDrawable d = new android.graphics.drawable.StateListDrawable();
					d.addState(new int[] { android.R.attr.state_selected }, AppUtils.getTabTeamBackground(itemView.getContext(),
							0xffc0c0c0));
					d.addState(new int[] {}, ContextCompat.getDrawable(itemView.getContext(),
							R.drawable.tab_background_unselected));
					return d;
				}

			});
			// Same construction as the provider above, so both tab rows share one look.
			offers_tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {

				@Override
				public android.graphics.drawable.StateListDrawable getState() {
					android.graphics.drawable.StateListDrawable d = new android.graphics.drawable.StateListDrawable();
					d.addState(new int[] { android.R.attr.state_selected }, AppUtils.getTabTeamBackground(itemView.getContext(),
							0xffc0c0c0));
					d.addState(new int[] {}, ContextCompat.getDrawable(itemView.getContext(),
							R.drawable.tab_background_unselected));

					return d;
				}

			});

			tabs.addTab(tabs.newTab().setText("Collected"));

			tabs.addTab(tabs.newTab().setText("Created"));

			tabs.addTab(tabs.newTab().setText("For Sale"));

			tabs.addTab(tabs.newTab().setText("Offers"));
			offers_tabs.addTab(offers_tabs.newTab().setText("Offers Made"));
			offers_tabs.addTab(offers_tabs.newTab().setText("Offers Received"));
			// Hidden by default and shown only by the two offers branches below.
			offers_tabs_wrapper.setVisibility(View.GONE);

			// scrollOffset is matched against the five index fields, whose defaults are 0 to 4.
			// Values 3 and 4 both go to position 3 of tabs and also show offers_tabs_wrapper, with
			// position 0 or 1 of offers_tabs. Any other value matches no branch, so the wrapper
			// stays hidden.
			if (scrollOffset == collectedTabIndex) {
				tabs.getTabAt(0).select();
			} else if (scrollOffset == createdTabIndex) {

				tabs.getTabAt(1).select();
			} else if (scrollOffset == columnCount)
				tabs.getTabAt(2).select();
			else if (scrollOffset == modeVideo) {
				tabs.getTabAt(3).select();
				offers_tabs.getTabAt(0).select();
				offers_tabs_wrapper.setVisibility(View.VISIBLE);
			} else if (scrollOffset == discountsTab) {
				tabs.getTabAt(3).select();
				offers_tabs.getTabAt(1).select();
				offers_tabs_wrapper.setVisibility(View.VISIBLE);
			}
			tabs.addOnTabSelectedListener(offersTabListener);
			offers_tabs.addOnTabSelectedListener(discountsTabListener);

			// playerId is kept on the holder for its click handling. The details row is shown and
			// clickable only when the contact has a player id.
			if ((playerId = user.getPlayerId()) != null) {
				player_details.setVisibility(View.VISIBLE);
				player_details.setOnClickListener(this);
			} else
				player_details.setVisibility(View.GONE);
			bindPoints(wallets);
			profile_points_item.setVisibility(View.VISIBLE);
			ppi_spend_points.setOnClickListener(this);
			direct_ads.setOnClickListener(this);
			ppi_b2b.setOnClickListener(this);
			cashout.setOnClickListener(this);
			display_ads.setOnClickListener(this);
			ppi_earn_points.setOnClickListener(this);
			// Every action button is hidden first, so exactly one group is left visible by the
			// branch below, whatever the previous bind showed.
			direct_ads.setVisibility(View.GONE);
			ppi_b2b.setVisibility(View.GONE);
			display_ads.setVisibility(View.GONE);
			cashout.setVisibility(View.GONE);
			ppi_earn_points.setVisibility(View.GONE);
			ppi_spend_points.setVisibility(View.GONE);
			ppi_total_points.setVisibility(View.GONE);
			// Ad center mode shows the ad and cashout buttons. Every other mode shows the three
			// points buttons.
			if (viewMode == VCardFragment.TYPE_ADCENTER) {
				direct_ads.setVisibility(View.VISIBLE);
				ppi_b2b.setVisibility(View.VISIBLE);
				cashout.setVisibility(View.VISIBLE);
				display_ads.setVisibility(View.VISIBLE);
				ppi_earn_points.setVisibility(View.GONE);
				ppi_spend_points.setVisibility(View.GONE);
				ppi_total_points.setVisibility(View.GONE);
			} else {
				ppi_earn_points.setVisibility(View.VISIBLE);
				ppi_spend_points.setVisibility(View.VISIBLE);
				ppi_total_points.setVisibility(View.VISIBLE);
				direct_ads.setVisibility(View.GONE);
				ppi_b2b.setVisibility(View.GONE);
				cashout.setVisibility(View.GONE);
				display_ads.setVisibility(View.GONE);
			}

			Contact userMe = AppPreferences.getCurrentUserFromContext(itemView.getContext());
			id_predictions.setVisibility(View.VISIBLE);
			id_nft.setVisibility(View.VISIBLE);
			id_feed.setVisibility(View.VISIBLE);
			// A null list and an empty list both hide the ad center entry.
			if (contacts != null && contacts.size() > 0)
				id_adcenter.setVisibility(View.VISIBLE);
			else
				id_adcenter.setVisibility(View.GONE);
			id_follows_you.setVisibility(View.GONE);
			id_settings.setOnClickListener(this);
			edit_profile.setOnClickListener(this);
			// The share-screen note row appears only in the share screen, and only outside the
			// feed, NFT, predictions and ad center modes.
			if (isShareActivity && viewMode != VCardFragment.TYPE_FEED && viewMode != VCardFragment.TYPE_NFT
					&& viewMode != VCardFragment.TYPE_PREDICTIONS && viewMode != VCardFragment.TYPE_ADCENTER) {
				id_simple_note_list_item.setVisibility(View.VISIBLE);
				PrefsStore
						.getBooleanWithContext(InviteSharer.dismissableMessageKey("SHOW_HAUS_POST_IN_FEED_"),
								true,
								"cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + userMe.getUsername(),
								context);
				top_text.setGravity(Gravity.CENTER);
				top_text.setText(R.string.show_my_haus);
				arrow_wrapper.setVisibility(View.GONE);

				// The click stores false under a preference key scoped by username and refreshes
				// this item. It then opens the hub group under the localized moments name. Nothing
				// opens when there is no hub group.
				top_wrapper.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PrefsStore
								.putBooleanWithContext(InviteSharer
										.dismissableMessageKey("SHOW_HAUS_POST_IN_FEED_"),
										false,
										"cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
												+ getContact().getUsername(),
										context);
						updateItem(getContact());
						Room hubGroup = AppPreferences
								.getHubGroup(activityRef.get());
						if (hubGroup != null) {
							String momentsName = activityRef.get()
									.getResources()
									.getString(R.string.moments);
							// Name and alias are both overwritten before the room opens.
							hubGroup.setName(momentsName);
							hubGroup.setAlias(momentsName);
							AppUtils.openConversation(activityRef.get(), hubGroup, null);

						}
					}
				});
			} else
				id_simple_note_list_item.setVisibility(View.GONE);

			id_info_name.setText(userMe.buildName(true));
			id_username.setText("@" + userMe.getUsername());
			int defavatar = EntityCache.getAvatarResId(context,
					userMe.getId());
			String url = userMe.getThumbnailUrl();
			DraweeLoader.getInstance().loadStringOrResourceWithShape(id_info_thumbnail, 580, url, defavatar, new ImageOptions2());
			id_info_thumbnail.setOnClickListener(this);
			if (userMe.isTrashed()) {

				upgraded_badge.setVisibility(View.VISIBLE);
			} else {

				upgraded_badge.setVisibility(View.GONE);
			}
			// Verified takes precedence. A player id without verification shows the wrapper with
			// the unofficial text and no badge. With neither, the wrapper is hidden.
			if (userMe.isVerified()) {
				verified_wrapper.setVisibility(View.VISIBLE);
				verified_badge.setVisibility(View.VISIBLE);
				id_verified.setText(R.string.verified);
			} else if (userMe.getPlayerId() != null) {
				verified_wrapper.setVisibility(View.VISIBLE);
				verified_badge.setVisibility(View.GONE);
				id_verified.setText(R.string.unofficial_parenthesis);
			} else
				verified_wrapper.setVisibility(View.GONE);

			// With no profile, the points text is left unchanged.
			if (userMe.getDetails() != null)
				id_points_count.setText(FormatUtils.abbreviateNumber(userMe
						.getDetails().getRecipientId().longValue()));

			// Each count is set only when its key is present in the arguments; otherwise the
			// previous text stays.
			if (arguments != null) {
				if (arguments.containsKey("followers"))
					id_followers_count
							.setText(FormatUtils.abbreviateNumber(arguments
									.getInt("followers")));
				if (arguments.containsKey("following"))
					id_following_count
							.setText(FormatUtils.abbreviateNumber(arguments
									.getInt("following")));
			}

			id_points.setOnClickListener(this);
			id_followers.setOnClickListener(this);
			id_following.setOnClickListener(this);
			id_points.setOnLongClickListener(this);
			id_followers.setOnLongClickListener(this);
			id_following.setOnLongClickListener(this);
			// Template with {profile}, {username} and {timezone} placeholders, filled in below.
			String profileInfo = context.getResources().getString(R.string.people_info_profile_un_tz);
			id_website.setVisibility(View.GONE);
			String bio;
			// bio ends up non-null on every path: the trimmed description, or "" when the profile
			// or its description is missing.
			if (userMe.getDetails() != null) {
				if (userMe.getDetails().getDescription() != null)
					bio = userMe.getDetails().getDescription().trim();
				else
					bio = "";
				String website = userMe.getDetails().getLink();
				// A blank or whitespace-only website leaves the row hidden from the line above.
				if (website != null && website.trim().length() > 0) {
					id_website.setText(Html.fromHtml(website));
					id_website.setVisibility(View.VISIBLE);
				}

			} else
				bio = "";
			FutbolBaseTeam futbolTeam = null;
			if (team != null && team instanceof FutbolBaseTeam)
				futbolTeam = (FutbolBaseTeam) team;
			team_icon_wrapper.setVisibility(View.GONE);
			if (futbolTeam != null) {
				team_icon_wrapper.setVisibility(View.VISIBLE);
				AppUtils.loadTeamLogo(context, futbolTeam, team_icon, true);
			}

			// The holder is reused, so the view is reset before its toggle and listeners are
			// attached again.
			expandingTextView.reset();
			expandingTextView.setMoreLessView(expandingToggle);
			expandingTextView.setOnStateChangedListener(new EllipsizingTextView.OnStateChangedListener() {

				@Override
				public void onStateChanged(boolean expanded) {
					if (expanded)
						expandingToggle.showMore();
					else
						expandingToggle.showLess();
				}
			});

			// Toggles between 20 lines when collapsed and 3 lines otherwise, refreshing after each
			// change.
			expandingToggle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (expandingTextView.isCollapsed()) {
						expandingTextView.setMaxLines(20);
						expandingTextView.refresh();
					} else {
						expandingTextView.setMaxLines(3);
						expandingTextView.refresh();
					}
				}
			});

			// A blank bio hides both the text and its toggle.
			if (bio != null && bio.trim().length() > 0) {
				expandingTextView.setVisibility(View.VISIBLE);
				// Only the bio goes into the template; username and timezone become empty.
				// Newlines become <br> because Html.fromHtml collapses plain line breaks.
				String profileTest = profileInfo.replace("{profile}", bio)
						.replace("{username}", "").replace("{timezone}", "").replaceAll("\\n", "<br>");
				expandingTextView.setText(Html
						.fromHtml(profileTest));
			} else {
				expandingTextView.setVisibility(View.GONE);
				expandingToggle.setVisibility(View.GONE);
			}

			id_list.setOnClickListener(this);
			id_feed.setOnClickListener(this);

			id_adcenter.setOnClickListener(this);
			id_predictions.setOnClickListener(this);

			id_nft.setOnClickListener(this);

			// mutate() keeps each tint on this view instead of changing the shared drawable state
			// used elsewhere. All mode icons are greyed here first, so the black highlight below
			// must come after.
			id_list_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
			id_feed_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
			id_adcenter_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
			id_predictions_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
			id_nft_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
			ppi_spend_points.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			ppi_b2b.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			ppi_earn_points.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			direct_ads.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			ppi_total_points.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			display_ads.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			// Button text is white on a dark accent and black on a light one, so it stays
			// readable.
			if (ColorUtils.isDarkColor(accentColor)) {
				ppi_spend_points_text.setTextColor(Color.WHITE);
				ppi_b2b_t1.setTextColor(Color.WHITE);
				ppi_b2b_t2.setTextColor(Color.WHITE);
			} else {
				ppi_spend_points_text.setTextColor(Color.BLACK);
				ppi_b2b_t1.setTextColor(Color.BLACK);
				ppi_b2b_t2.setTextColor(Color.BLACK);
			}
			// Exactly one mode icon is set to black, overriding the grey set above.
			if (viewMode == VCardFragment.TYPE_LIST)
				id_list_image.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
			else if (viewMode == VCardFragment.TYPE_GRID) {
				// no icon is highlighted in this mode
			} else if (viewMode == VCardFragment.TYPE_FEED) {
				id_feed_image.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
			} else if (viewMode == VCardFragment.TYPE_PREDICTIONS) {
				id_predictions_image.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
			} else if (viewMode == VCardFragment.TYPE_ADCENTER) {
				id_adcenter_image.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
			} else if (viewMode == VCardFragment.TYPE_NFT) {
				id_nft_image.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
			}
			String url2 = "http://store.example";
			activityRef.get().preloadLink(url2);

		}

        // Dispatches clicks on the header's action views
        @Override
        public void onItemClick(View v, final Post item) {

            // Every branch below builds its intent or event caption from the contact, so a click
            // that arrives before a contact is available is dropped entirely, even for buttons
            // that don't use it.
            if (getContact() == null) {
                return;
            }

            if (v.getId() == R.id.player_details) {
                // playerId starts as null. Until it is set, tapping player details starts no load
                // and does nothing visible.
                if (playerId != null) {
                    final PlayerLoadTask loadTask = new PlayerLoadTask(activityRef.get(), playerId, new PlayerLoadTask.PlayerCallback() {
                                @Override
                                public void onPlayerLoaded(FutbolPlayer model, Bundle args) {
                                    // The load finishes asynchronously and activityRef is weak, so
                                    // the activity may be gone by then. A null model also skips
                                    // the launch.
                                    if (activityRef != null && activityRef.get() != null && model != null) {
                                        // The model is cached before launch because only its id
                                        // travels in the intent. For example, id 42 gives the key
                                        // "player_42".
                                        final String cache_key = "player_" + model.getId();
                                        R360Application.putCached(cache_key, model);
                                        Intent i = new Intent(activityRef.get(), FutbolPlayerDetailsActivity.class);
                                        i.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", model.getId());
                                        activityRef.get().startActivityForResult(i, 63);
                                    }
                                }
                            }
                    );
                    // Contact loading is switched off before start(). Only the player model is
                    // used in the callback.
                    loadTask.setLoadContacts(false);
                    loadTask.start();

                }
            } else if (v.getId() == R.id.predictions) {
                final Intent intent = new Intent(activityRef.get(), PredictionsActivity.class);
                // PredictionsActivity serves both tabs. Here it opens at page 0, and the
                // leaderboard branch opens it at page 1.
                intent.putExtra("currentItem", 0);
                activityRef.get().startActivity(intent);
            } else if (v.getId() == R.id.predictions_leaderboard) {
                AppUtils.openUrlInCustomTab(activityRef.get(), "http://store.example"
                );
            } else if (v.getId() == R.id.leaderboard) {
                final Intent intent = new Intent(activityRef.get(), PredictionsActivity.class);
                intent.putExtra("currentItem", 1);
                activityRef.get().startActivity(intent);
            } else if (v.getId() == R.id.id_settings) {
                // The refresh mark is set before the settings screen opens. Only hosts that are a
                // ShareActivity get it; any other host just opens the screen.
                if (activityRef.get() != null && activityRef.get() instanceof ShareActivity) {
                    ((ShareActivity) activityRef.get()).markPendingRefresh();
                }
                activityRef.get().startActivityForResult(new Intent(activityRef.get(), EditPreferencesActivity.class), 39);
                // This must follow the start call directly for the slide animation to apply to
                // this transition.
                activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else if (v.getId() == R.id.edit_profile) {

                activityRef.get().startActivityForResult(new Intent(activityRef.get(), ProfileActivity.class), 37);
                activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else if (v.getId() == R.id.id_following) {
                // Both list screens need the fragment arguments, and a click without them is
                // ignored. The group is optional and is passed as null when absent. The screen
                // opens only when a "contact" argument exists.
                if (arguments == null) {
                    return;
                }
                Room roomSelected = null;
                if (arguments.containsKey("group")) {
                    roomSelected = (Room) arguments.getSerializable("group");
                }
                if (arguments.containsKey("contact")) {
                    Contact selected = (Contact) arguments.getSerializable("contact");
                    Intent intent = new Intent(activityRef.get().getBaseContext(), FollowingFollowersActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", selected);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", roomSelected);
                    // Following and followers share one screen and request code 49. Only the
                    // "type" extra tells them apart.
                    intent.putExtra("type", "following");
                    activityRef.get().startActivityForResult(intent, 49);
                }
            } else if (v.getId() == R.id.id_followers) {
                if (arguments == null) {
                    return;
                }
                Room roomSelected = null;
                if (arguments.containsKey("group")) {
                    roomSelected = (Room) arguments.getSerializable("group");
                }
                if (arguments.containsKey("contact")) {
                    Contact selected = (Contact) arguments.getSerializable("contact");
                    Intent intent = new Intent(activityRef.get().getBaseContext(), FollowingFollowersActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", selected);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", roomSelected);
                    intent.putExtra("type", "followers");
                    activityRef.get().startActivityForResult(intent, 49);
                }
            } else if (v.getId() == R.id.id_points) {
                final Intent intent = new Intent(activityRef.get().getBaseContext(), ContactBlogPointsActivity.class);
                // The points screen receives getContact() rather than the "contact" argument used
                // by the follow lists.
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", getContact());

                activityRef.get().startActivityForResult(intent, 49);
            } else if (v.getId() == R.id.direct_ads) {
                // Direct ads need a merchant picked from the list. Without one, only a message is
                // shown and no offer is submitted.
                if (selectedMerchant == null) {
                    activityRef.get().showIconDialog("Direct Ads", "Please select a merchant from the list to access the Direct Ads section", R.drawable.ic_v_tfc);
                } else {
                    submitOffer(selectedMerchant, item);
                }
            } else if (v.getId() == R.id.display_ads) {
                // Display ads send a fresh, expanded Post instead of the clicked item. The view id
                // is used as the index.
                IndexedCaption event = new IndexedCaption();
                Post story = new Post();
                story.setExpanded(true);
                event.model = story;
                event.index = R.id.display_ads;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.cashout) {
                // The checks run in this order: selected, then active, then visible. The account
                // load starts only for a merchant that passes all three, and each failure shows
                // its own message.
                if (selectedMerchant == null) {
                    activityRef.get().showIconDialog("CashOut", "Please select a merchant from the list to access the CashOut", R.drawable.ic_v_tfc);
                } else if (!selectedMerchant.isActive()) {
                    activityRef.get().showIconDialog(selectedMerchant.getMessage(), "This merchant is pending approval", R.drawable.ic_v_tfc);
                } else if (!selectedMerchant.isVisible()) {
                    activityRef.get().showIconDialog(selectedMerchant.getMessage(), "This merchant is not enabled", R.drawable.ic_v_tfc);
                } else {
                    new AccountLoadTask(activityRef.get(), new AccountLoadTask.AccountCallback() {
                        @Override
                        public void onAccountLoaded(Wallet model) {
                            // The loaded wallet replaces the entry equal to it in wallets, and the
                            // points are rebound. A wallet that isn't already in the list is not
                            // added, and a null list is left alone.
                            if (model != null && wallets != null) {
                                int index = wallets.indexOf(model);
                                if (index >= 0) {
                                    wallets.set(index, model);
                                    bindPoints(wallets);
                                }
                            }
                            // A null wallet means the account has none. The dialog's positive
                            // button sends a pc_click event with the clicked item, and neutral or
                            // negative just close it.
                            if (model == null) {
                                ConfirmDeleteDialogFragment2 dialogFragment = ConfirmDeleteDialogFragment2.newInstance(itemView.getResources().getString(R.string.please_create_your_wallet_first),
                                        itemView.getResources().getString(R.string.button_empty),
                                        R.string.create_your_wallet, R.string.skip_for_now, 0);

                                dialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                    @Override
                                    public void onSecondConfirm() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        IndexedCaption event = new IndexedCaption();
                                        event.model = item;
                                        event.caption = VCardFragment.logTag + getContact().getId();
                                        event.index = R.id.pc_click;
                                        ActivityStatus.tracker.post(event);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                dialogFragment.showDialog(activityRef.get().getSupportFragmentManager());

                            } else if (selectedMerchant != null) {

                                IndexedCaption event = new IndexedCaption();
                                // The wallet is wrapped in a Post and parented to the merchant, so
                                // one event carries both.
                                event.model = new Post(model);
                                event.model.setParent(selectedMerchant);
                                event.caption = VCardFragment.logTag + getContact().getId();
                                event.index = R.id.cashout;
                                ActivityStatus.tracker.post(event);
                            }
                        }
                    }
                    ).start();
                }
            } else if (v.getId() == R.id.ppi_b2b) {
                activityRef.get().showIconDialog("SPEND B2B", "This section is coming soon!", R.drawable.ic_v_tfc);
            } else if (v.getId() == R.id.ppi_spend_points) {

                // This is the same wallet flow as cashout but without any merchant checks. An
                // existing wallet produces a ppi_spend_points event.
                new AccountLoadTask(activityRef.get(), new AccountLoadTask.AccountCallback() {
                    @Override
                    public void onAccountLoaded(Wallet model) {
                        if (model != null && wallets != null) {
                            int index = wallets.indexOf(model);
                            if (index >= 0) {
                                wallets.set(index, model);
                                bindPoints(wallets);
                            }
                        }
                        if (model == null) {
                            ConfirmDeleteDialogFragment2 dialogFragment = ConfirmDeleteDialogFragment2.newInstance(itemView.getResources().getString(R.string.please_create_your_wallet_first),
                                    itemView.getResources().getString(R.string.button_empty),
                                    R.string.create_your_wallet, R.string.skip_for_now, 0);

                            dialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                @Override
                                public void onSecondConfirm() {

                                }

                                @Override
                                public void onConfirm() {
                                    IndexedCaption event = new IndexedCaption();
                                    event.model = item;
                                    event.caption = VCardFragment.logTag + getContact().getId();
                                    event.index = R.id.pc_click;
                                    ActivityStatus.tracker.post(event);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialogFragment.showDialog(activityRef.get().getSupportFragmentManager());

                        } else {
                            IndexedCaption event = new IndexedCaption();
                            event.model = new Post(model);
                            event.caption = VCardFragment.logTag + getContact().getId();
                            event.index = R.id.ppi_spend_points;
                            ActivityStatus.tracker.post(event);
                        }
                    }
                }
                ).start();
            } else if (v.getId() == R.id.ppi_earn_points) {
                // This is the same wallet flow again. With a wallet present, it opens the exchange
                // screen from "POINTS" to the code CurrencyRates resolves from
                // ConstantsHolder.DEFAULT_LONG and "TFC".
                new AccountLoadTask(activityRef.get(), new AccountLoadTask.AccountCallback() {
                    @Override
                    public void onAccountLoaded(Wallet model) {
                        if (model != null && wallets != null) {
                            int index = wallets.indexOf(model);
                            if (index >= 0) {
                                wallets.set(index, model);
                                bindPoints(wallets);
                            }
                        }
                        if (model == null) {
                            ConfirmDeleteDialogFragment2 dialogFragment = ConfirmDeleteDialogFragment2.newInstance(itemView.getResources().getString(R.string.please_create_your_wallet_first),
                                    itemView.getResources().getString(R.string.button_empty),
                                    R.string.create_your_wallet, R.string.skip_for_now, 0);

                            dialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                @Override
                                public void onSecondConfirm() {

                                }

                                @Override
                                public void onConfirm() {
                                    IndexedCaption event = new IndexedCaption();
                                    event.model = item;
                                    event.caption = VCardFragment.logTag + getContact().getId();
                                    event.index = R.id.pc_click;
                                    ActivityStatus.tracker.post(event);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialogFragment.showDialog(activityRef.get().getSupportFragmentManager());

                        } else {
                            final Intent exchangeIntent = new Intent(activityRef.get(), ExchangeCryptoActivity.class);
                            exchangeIntent.putExtra("currencyFrom",
                                    "POINTS");
                            exchangeIntent.putExtra("currencyTO",
                                    CurrencyRates.currencyCodeForId(ConstantsHolder.DEFAULT_LONG,
                                            "TFC"));
                            activityRef.get().startActivityForResult(
                                    exchangeIntent, 77);
                            // overridePendingTransition applies to the activity just started, so
                            // it has to come right after startActivityForResult.
                            activityRef.get().overridePendingTransition(
                                    R.anim.slide_left_reveal, R.anim.slide_left_hide);
                        }
                    }
                }
                ).start();
            } else if (v.getId() == R.id.id_list) {
                // The remaining branches only publish an IndexedCaption through
                // ActivityStatus.tracker. The index is the clicked view's id, so receivers can
                // tell the controls apart. The caption is VCardFragment.logTag followed by the
                // contact id; for example, contact 7 gives logTag + "7".
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.caption = VCardFragment.logTag + getContact().getId();
                event.index = R.id.id_list;
                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_grid) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.caption = VCardFragment.logTag + getContact().getId();
                event.index = R.id.id_grid;
                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_feed) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_feed;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_adcenter) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_adcenter;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_predictions) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_predictions;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_info_thumbnail) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_info_thumbnail;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_nft) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_nft;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.post(event);
            }
        }

        /**
         * Counts come from the adapter's arguments, not from the views. The long click is consumed
         * only when a toast is actually shown; otherwise it returns false.
         */
        @Override
        protected boolean onItemLongClick(View view, Post item) {
            // Without arguments there is nothing to show, so the long click is left unconsumed.
            if (VCardAdapter.this.arguments == null) {
                return false;
            }
            if (view.getId() == R.id.id_following) {
                if (VCardAdapter.this.arguments.containsKey("following")) {
                    ToastUtil.showShortText(com.facebook.FacebookSdk.getApplicationContext(), VCardAdapter.this.arguments.getInt("following") + " following");
                    return true;
                }
            } else if (view.getId() == R.id.id_followers) {
                if (VCardAdapter.this.arguments.containsKey("followers")) {
                    ToastUtil.showShortText(com.facebook.FacebookSdk.getApplicationContext(), VCardAdapter.this.arguments.getInt("followers") + " followers");
                    return true;
                }
            } else if (view.getId() == R.id.id_points
                    && VCardAdapter.this.arguments.containsKey("contact")) {
                // The stored "contact" entry must be a Contact. Any other serialized type throws
                // ClassCastException here.
                Member contact = (Contact) VCardAdapter.this.arguments.getSerializable("contact");
                if (contact != null && contact.getDetails() != null) {
                    // The three parts join into one toast line, e.g. "Earned so far: 10 Converted
                    // from TFC: 4 Available: 6".
                    String earned = "Earned so far: " + contact.getDetails().getRecipientId();
                    String converted = earned + " Converted from TFC: " + contact.getDetails().getTargetId();
                    String available = converted + " Available: " + contact.getDetails().getSenderId();
                    ToastUtil.showLongText(com.facebook.FacebookSdk.getApplicationContext(), available);
                    return true;
                }
            }
            return false;
        }

        /**
         * There are three cases: null wallets, an empty list, and a non-empty list. Only the last
         * one sums balances.
         */
        public void bindPoints(List<Wallet> wallets) {
            final Member m = VCardAdapter.this.getContact();
            // Without a contact, every view keeps its previous state, including visibility, texts
            // and the click listener.
            if (m == null) {
                return;
            }
            if (m.isMuted()) {
                wallet_icon_wrapper.setVisibility(View.VISIBLE);
            } else {
                wallet_icon_wrapper.setVisibility(View.GONE);
            }
            if (m.getUnreadCount() > 0) {
                nfts_icon_wrapper.setVisibility(View.VISIBLE);
            } else {
                nfts_icon_wrapper.setVisibility(View.GONE);
            }
            // An empty list means there are no wallets yet. It shows the unlock prompt and, when
            // rates are available, the rate itself in place of a balance.
            if (wallets != null && wallets.size() <= 0) {
                ppi_points_count.setText("--- TFC");
                ppi_points_sub.setText("unlock");
                // If rates are not loaded yet, the "--- TFC" placeholder stays.
                if (CurrencyRates.hasBaseCurrency() && CurrencyRates.getBaseCurrencyCode() != null) {
                    // The rate is rounded to two places and trailing zeros are stripped, so 0.4567
                    // shows as "0.46 TFC", 2.50 as "2.5 TFC" and 3.00 as "3 TFC".
                    BigDecimal pbtRate = new BigDecimal(CurrencyRates.getBaseCurrencyCode()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
                    ppi_points_count.setText(pbtRate.toPlainString() + " TFC");

                }
                ppi_total_points.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Post post = new CountItem();
                        post.setExpanded(true);
                        IndexedCaption indexedCaption = new IndexedCaption();
                        indexedCaption.model = post;
                        // The caption reads the contact at click time, while the load call below
                        // uses m, which was captured at bind.
                        indexedCaption.caption = VCardFragment.logTag + VCardAdapter.this.getContact().getId();
                        indexedCaption.index = R.id.pc_click;
                        ActivityStatus.tracker.post(indexedCaption);
                        // The click is tracked first, then the load is started for the contact
                        // bound at that time.
                        VCardAdapter.this.loadPollResults(m);
                    }
                });
            } else if (wallets != null && wallets.size() > 0) {
                // These placeholders remain only if the sum is null. Otherwise the lines below
                // overwrite both texts.
                ppi_points_count.setText("--- TFC");
                ppi_points_sub.setText("unlock");
                BigDecimal pbtValue = BigDecimal.ZERO;
                Member cUser = AppPreferences.getCurrentUserFromContext(super.itemView.getContext());
                // With no current user the flag is false, so every wallet, savings included, is
                // counted.
                boolean zero = cUser != null && "PUBLIC".equals(cUser.getVisibility());
                for (int i_ = 0; i_ < wallets.size(); i_++) {
                    Wallet wallet = wallets.get(i_);
                    if (zero && Wallet.WalletType.SAVINGS.equals(wallet.getType())) {
                                /* don't calculate savings points for public accounts */
                    } else {
                        // Each balance is converted to TFC separately. A wallet whose conversion
                        // returns null adds nothing to the sum.
                        Attribute target = CurrencyRates.findAccount("TFC", wallet.getWalletId());
                        if (target != null) {
                            pbtValue = pbtValue.add(target.getDecimalAmount());
                        }
                    }
                }

                if (pbtValue != null) {
                    // The threshold is strict, so exactly 1000 still shows as 1000.00. Above it,
                    // longValue drops the fraction before compact formatting, so 1500.75 is
                    // formatted as 1500.
                    if (pbtValue.compareTo(BigDecimal.valueOf(1000L)) > 0) {
                        ppi_points_count.setText(FormatUtils.abbreviateNumber(pbtValue.longValue()));
                    } else {
                        // CEILING rounds toward positive infinity, so 12.341 shows as 12.35 and
                        // -1.239 as -1.23. The value is never rounded down for display.
                        ppi_points_count.setText(pbtValue.setScale(2, RoundingMode.CEILING).toPlainString());
                    }
                    ppi_points_sub.setText("TFC");
                }

                ppi_total_points.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        IndexedCaption indexedCaption = new IndexedCaption();
                        Post post = new Post();
                        post.setExpanded(true);
                        indexedCaption.model = post;
                        indexedCaption.index = R.id.action_open_wallet_accounts;
                        indexedCaption.caption = VCardFragment.logTag + VCardAdapter.this.getContact().getId();
                        ActivityStatus.tracker.post(indexedCaption);
                    }
                });
            } else {
                // A null wallet list still replaces the click listener, so a recycled view drops
                // the earlier handler. The texts, however, keep whatever was last set.
                ppi_total_points.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }


    }


    /**
     * Profile header with the mode tabs and the nested offers tabs. Both tab listeners write
     * currentTab and then clear the thread.
     * Header row of the profile. A recycled holder keeps the state of its previous bind, so most
     * views get their visibility, text and listeners set on every branch to undo that state.
     * Header row of the profile card; clicks are routed by view id to navigation, follow, message
     * or layout-switch actions.
     */
    class VHHeader extends MediaHolder<Post> {

        @BindView(R.id.id_grid)
        View id_grid;
        @BindView(R.id.id_list)
        View id_list;
        @BindView(R.id.id_follows_you)
        TextView id_follows_you;
        @BindView(R.id.id_www)
        TextView id_website;
        @BindView(R.id.id_verified)
        TextView id_verified;
        @BindView(R.id.tabs)
        MyTabLayout tabs;
        @BindView(R.id.offers_tabs)
        MyTabLayout offers_tabs;
        @BindView(R.id.offers_tabs_wrapper)
        View offers_tabs_wrapper;
        @BindView(R.id.upgraded_badge)
        View upgraded_badge;
        @BindView(R.id.team_icon)
        ImageView team_icon;
        @BindView(R.id.team_icon_wrapper)
        View team_icon_wrapper;
        @BindView(R.id.wallet_icon)
        ImageView wallet_icon;
        @BindView(R.id.wallet_icon_wrapper)
        View wallet_icon_wrapper;
        @BindView(R.id.nfts_icon_wrapper)
        View nfts_icon_wrapper;
        @BindView(R.id.id_points_count)
        TextView id_points_count;
        @BindView(R.id.id_followers_count)
        TextView id_followers_count;
        @BindView(R.id.id_following_count)
        TextView id_following_count;
        @BindView(R.id.id_info_name)
        TextView id_info_name;
        @BindView(R.id.id_username)
        TextView id_username;
        @BindView(R.id.id_points)
        View id_points;
        @BindView(R.id.id_followers)
        View id_followers;
        @BindView(R.id.id_following)
        View id_following;
        @BindView(R.id.id_info_thumbnail)
        ImageView id_info_thumbnail;
        @BindView(R.id.id_list_image)
        ImageView id_list_image;
        @BindView(R.id.id_grid_image)
        ImageView id_grid_image;
        @BindView(R.id.id_nft)
        View id_nft;
        @BindView(R.id.id_predictions)
        View id_predictions;
        @BindView(R.id.id_nft_image)
        ImageView id_nft_image;
        @BindView(R.id.id_predictions_image)
        ImageView id_predictions_image;

        @BindView(R.id.expandingTextView)
        EllipsizingTextView expandingTextView;

        @BindView(R.id.expandingToggle)
        MoreLessView expandingToggle;

        @BindView(R.id.nft_filter_wrapper)
        View nft_filter_wrapper;


        @BindView(R.id.verified_wrapper)
        View verified_wrapper;

        @BindView(R.id.verified_badge)
        View verified_badge;


        @BindView(R.id.id_dialog_message_img)
        ImageView id_dialog_message_img;
        @BindView(R.id.id_dialog_message_text)
        TextView id_dialog_message_text;
        @BindView(R.id.id_dialog_message)
        View id_dialog_message;

        @BindView(R.id.id_dialog_follow_img)
        ImageView id_dialog_follow_img;
        @BindView(R.id.id_dialog_follow_text)
        TextView id_dialog_follow_text;
        @BindView(R.id.id_dialog_follow)
        View id_dialog_follow;


        @BindView(R.id.player_details)
        View player_details;

        /**
         * Kept from the last bind so the click handler can read it later; null hides the player
         * details row.
         */
        Long playerId = null;


        public VHHeader(ViewGroup parent) {
            super(parent, R.layout.vcard_contact_header);
        }

        @Override
        protected void prepareBinding() {
            // Clears the id on every bind so a recycled header does not carry the previous
            // player's id.
            playerId = null;
        }


        /**
         * Changing the tab changes currentTab and then clears the thread, so content from the old
         * tab is never kept under the new one.
         */
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tabLayout) {

                // Only positions 0 and 1 change currentTab; any other position keeps the previous
                // tab but still clears the thread.
                int position = tabLayout.getPosition();
                if (position == 0) {
                    currentTab = modeVideo;
                } else if (position == 1) {
                    currentTab = discountsTab;
                }
                clearThread();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        };

        // Position 3 opens the nested offers tabs and selects their first tab
        TabLayout.OnTabSelectedListener offersTabListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tabLayout) {

            }

            // The thread is cleared after currentTab is set, whichever branch is taken.
            @Override
            public void onTabSelected(TabLayout.Tab tabLayout) {
                int position = tabLayout.getPosition();
                if (position == 3) {
                    offers_tabs_wrapper.setVisibility(View.VISIBLE);
                    currentTab = modeVideo;
                    TabLayout.Tab tab = offers_tabs.getTabAt(0);
                    tab.select();
                } else {
                    offers_tabs_wrapper.setVisibility(View.GONE);
                    // Raw positions share numbering with modeVideo (3) and discountsTab (4), so
                    // any position equal to one of those values selects that mode. Position 3 is
                    // handled above and always maps to modeVideo.
                    currentTab = position;
                }
                clearThread();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        };

        @Override
        public void onBind(Post payload, int position, Contact contact, Room room) {
            // With no member the holder returns early and keeps whatever the previous bind left on
            // screen.
            Member info = getContact();
            if (info == null) {
                return;
            }
            Context c = itemView.getContext();


            if (viewMode == VCardFragment.TYPE_NFT) {
                nft_filter_wrapper.setVisibility(View.VISIBLE);
            } else {
                nft_filter_wrapper.setVisibility(View.GONE);
            }

            // Tabs are rebuilt on every bind, so drop the old ones and their listeners first
            tabs.removeAllTabs();
            tabs.removeOnTabSelectedListener(offersTabListener);
            offers_tabs.removeAllTabs();
            offers_tabs.removeOnTabSelectedListener(tabListener);

            AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(itemView.getContext()), activityRef.get());

            if (ColorUtils.isDarkColor(0xffc0c0c0)) {
                int bgColor = 0x55000000;
                int activeColor = 0xAAFFFFFF;
                tabs.setTabTextColors(bgColor, activeColor);
            } else {
                int bgColor = 0x55000000;
                int activeColor = 0xAA000000;
                tabs.setTabTextColors(bgColor, activeColor);
            }

            if (ColorUtils.isDarkColor(0xffc0c0c0)) {
                int bgColor = 0x55000000;
                int activeColor = 0xAAFFFFFF;
                offers_tabs.setTabTextColors(bgColor, activeColor);
            } else {
                int bgColor = 0x55000000;
                int activeColor = 0xAA000000;
                offers_tabs.setTabTextColors(bgColor, activeColor);
            }

            // Builds a new StateListDrawable on each call so the tabs do not share one drawable.
            // The selected entry must be added first, because the empty state set matches every
            // state and would hide any entry added after it.
            tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {
                @Override
                public StateListDrawable getState() {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, AppUtils.getTabTeamBackground(itemView.getContext(), 0xffc0c0c0));
                    stateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(itemView.getContext(), R.drawable.tab_background_unselected));
                    return stateListDrawable;
                }
            });

            offers_tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {
                @Override
                public StateListDrawable getState() {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, AppUtils.getTabTeamBackground(itemView.getContext(), 0xffc0c0c0));
                    stateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(itemView.getContext(), R.drawable.tab_background_unselected));
                    return stateListDrawable;
                }
            });

            // Tabs are added in the order 0, 1, 2, which the currentTab checks below rely on.
            tabs.addTab(tabs.newTab().setText("Collected"));
            tabs.addTab(tabs.newTab().setText("Created"));
            tabs.addTab(tabs.newTab().setText("For Sale"));

            offers_tabs.addTab(offers_tabs.newTab().setText("Offers Made"));
            offers_tabs.addTab(offers_tabs.newTab().setText("Offers Received"));
            // The offers tabs are filled but their row is always hidden by this bind.
            offers_tabs_wrapper.setVisibility(View.GONE);

            if (currentTab == collectedTabIndex) {
                tabs.getTabAt(0).select();
            } else if (currentTab == createdTabIndex) {
                tabs.getTabAt(1).select();
            } else if (currentTab == columnCount) {
                tabs.getTabAt(2).select();
            }

            tabs.addOnTabSelectedListener(offersTabListener);

            if (info.isMuted()) {
                wallet_icon_wrapper.setVisibility(View.VISIBLE);
            } else {
                wallet_icon_wrapper.setVisibility(View.GONE);
            }

            if (info.hasUnread()) {
                nfts_icon_wrapper.setVisibility(View.VISIBLE);
            } else {
                nfts_icon_wrapper.setVisibility(View.GONE);
            }

            BaseTeam team = info.getProvider();

            // Falls back to the Contact stored under "contact" in the fragment arguments. This
            // needs that key to be present whenever the arguments exist and the member has no
            // provider.
            if (team == null && arguments != null) {
                team = ((Contact) arguments.getSerializable("contact")).getProvider();
            }

            // A player id shows the details row and routes its clicks to this holder.
            playerId = info.getPlayerId();
            if (playerId != null) {
                player_details.setVisibility(View.VISIBLE);
                player_details.setOnClickListener(this);
            } else {
                player_details.setVisibility(View.GONE);
            }

            id_dialog_message.setVisibility(View.VISIBLE);
            id_predictions.setVisibility(View.VISIBLE);
            id_nft.setVisibility(View.VISIBLE);
            id_grid.setVisibility(View.VISIBLE);

            if (info.isLegacy()) {
                id_follows_you.setVisibility(View.VISIBLE);
            } else {
                id_follows_you.setVisibility(View.GONE);
            }

            // Precedence is pinned first, then direct contact, then the request style. Each branch
            // sets background, text, colour and icon so no part of a previous state stays.
            if (info.isPinned()) {
                id_dialog_message.setBackgroundResource(R.drawable.btn_blue_stroke);
                id_dialog_message_text.setText(Html.fromHtml(c.getString(R.string.button_unblock)));
                id_dialog_message_text.setTextColor(0xFF333333);
                id_dialog_message_img.setImageResource(R.drawable.btn_more_blue_icon);
            } else if (info.isDirectContact()) {
                id_dialog_message.setBackgroundResource(R.drawable.btn_blue_light);
                id_dialog_message_text.setText(Html.fromHtml(c.getString(R.string.details_contact_actions_start_one_one)));
                id_dialog_message_text.setTextColor(0xFFFFFFFF);
                id_dialog_message_img.setImageResource(R.drawable.message_icon_inverse);
            } else {
                id_dialog_message.setBackgroundResource(R.drawable.btn_blue_light_stroke);
                id_dialog_message_text.setText(Html.fromHtml(c.getString(R.string.details_contact_actions_request)));
                id_dialog_message_text.setTextColor(0xFF06D8FF);
                id_dialog_message_img.setImageResource(R.drawable.details_reemail2);
            }

            id_dialog_message.setOnClickListener(this);
            id_dialog_follow.setOnClickListener(this);

            if (arguments != null) {
                Contact member = (Contact) arguments.getSerializable("contact");
                List<Entity> contacts = new ArrayList<>();
                contacts.add(member);

                // Started on every bind, so each rebind of the header starts a new task for the
                // same member.
                AddContactsTask task = new AddContactsTask(activityRef.get(), contacts, member);
                task.start();

                // Follow state has three values. Bundle.getBoolean returns false for a missing
                // key, so containsKey keeps "unknown" apart from "not following".
                Boolean isFollowing = null;

                if (arguments.containsKey("isFollowing")) {
                    isFollowing = arguments.getBoolean("isFollowing");
                }

                if (isFollowing != null && isFollowing) {
                    id_dialog_follow.setBackgroundResource(R.drawable.btn_green_light);
                    id_dialog_follow_img.setVisibility(View.GONE);
                    id_dialog_follow_text.setText(R.string.button_following);
                    id_dialog_follow_text.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.white));
                    id_dialog_follow.setEnabled(true);
                } else if (isFollowing != null && !isFollowing) {
                    id_dialog_follow.setBackgroundResource(R.drawable.btn_green_stroke_light);
                    id_dialog_follow_img.setVisibility(View.VISIBLE);
                    id_dialog_follow_text.setText(R.string.button_follow);
                    id_dialog_follow_text.setTextColor(ContextCompat.getColorStateList(FacebookSdk.getApplicationContext(), R.color.btn_text_green_light));
                    id_dialog_follow.setEnabled(true);
                } else {
                    // Unknown follow state shows a disabled placeholder button with no icon.
                    id_dialog_follow_img.setVisibility(View.GONE);
                    id_dialog_follow.setBackgroundResource(R.drawable.btn_blue_stroke);
                    id_dialog_follow_text.setText("------");
                    id_dialog_follow.setEnabled(false);
                }
            } else {
                id_dialog_follow_img.setVisibility(View.GONE);
                id_dialog_follow.setBackgroundResource(R.drawable.btn_blue_stroke);
                id_dialog_follow_text.setText("------");
                id_dialog_follow.setEnabled(false);
            }

            id_info_name.setText(info.buildName(true));
            id_username.setText("@" + info.getUsername());

            // Fallback avatar resource is chosen from the member id and passed in case there is no
            // usable thumbnail.
            int defaultAvatar = EntityCache.getAvatarResId(c, info.getId());
            String avatarSource = info.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(id_info_thumbnail, 580, avatarSource, defaultAvatar, new ImageOptions2());
            id_info_thumbnail.setOnClickListener(this);

            if (info.isTrashed()) {
                upgraded_badge.setVisibility(View.VISIBLE);
            } else {
                upgraded_badge.setVisibility(View.GONE);
            }

            // Premium shows the badge with "verified". A player id without premium shows the
            // wrapper without the badge and the unofficial text. Otherwise the wrapper is hidden.
            if (info.isPremium()) {
                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);
            } else if (info.getPlayerId() != null) {
                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.GONE);
                id_verified.setText(R.string.unofficial_parenthesis);
            } else {
                verified_wrapper.setVisibility(View.GONE);
            }

            // Points are written only when details exist; otherwise the text from an earlier bind
            // stays.
            if (info.getDetails() != null) {
                id_points_count.setText(cy.axiasoft.android.r360.core.util.FormatUtils.abbreviateNumber(info.getDetails().getRecipientId()));
            }

            if (arguments != null) {
                // Counts are written only when the key is present, because getInt would return 0
                // for a missing key. Example: 12500 followers goes through abbreviateNumber before
                // display.
                if (arguments.containsKey("followers")) {
                    id_followers_count.setText(cy.axiasoft.android.r360.core.util.FormatUtils.abbreviateNumber(arguments.getInt("followers")));
                }

                if (arguments.containsKey("following")) {
                    id_following_count.setText(cy.axiasoft.android.r360.core.util.FormatUtils.abbreviateNumber(arguments.getInt("following")));
                }
            }

            id_points.setOnClickListener(this);
            id_followers.setOnClickListener(this);
            id_following.setOnClickListener(this);

            // The three counters take long clicks as well as clicks.
            id_points.setOnLongClickListener(this);
            id_followers.setOnLongClickListener(this);
            id_following.setOnLongClickListener(this);

            String un_tz_fmt = c.getResources().getString(R.string.people_info_profile_un_tz);

            String description = null;

            // Hidden first and shown only for a non-blank website, so a recycled header never
            // keeps an old link.
            id_website.setVisibility(View.GONE);
            // After this block the description is never null: missing details or a missing
            // description both give "", which hides the text below.
            if (info.getDetails() != null) {
                description = info.getDetails().getDescription();
                if (description != null) {
                    description = description.trim();
                } else {
                    description = "";
                }
                String website = info.getDetails().getLink();

                if (website != null && website.trim().length() > 0) {
                    id_website.setText(Html.fromHtml(website));
                    id_website.setVisibility(View.VISIBLE);
                }

            } else {
                description = "";
            }
            // Only FutbolBaseTeam has a logo here; any other BaseTeam, or none, leaves the team
            // icon hidden.
            FutbolBaseTeam teamItem = null;

            if (team != null) {
                if (team instanceof FutbolBaseTeam) {
                    teamItem = (FutbolBaseTeam) team;
                }
            }

            team_icon_wrapper.setVisibility(View.GONE);
            if (teamItem != null) {
                team_icon_wrapper.setVisibility(View.VISIBLE);
                AppUtils.loadTeamLogo(c, teamItem, team_icon, true);
            }

            final String dcmCopy = description;

            // Listeners are cleared first so that rebinding the reused view does not add another
            // one each time.
            expandingTextView.clearEllipsizeListeners();
            expandingTextView.setMoreLessView(expandingToggle);

            expandingTextView.addEllipsizeListener(new EllipsizingTextView.EllipsizeListener() {
                @Override
                public void onEllipsizeChanged(boolean isEllipsized) {
                    if (isEllipsized) {
                        expandingToggle.showToggle();
                    } else {
                        expandingToggle.hideToggle();
                    }
                }
            });

            // Toggles the description between expanded and collapsed
            expandingToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expands to 20 lines and collapses to 3. A description longer than 20 lines
                    // stays ellipsized when expanded, so the toggle keeps showing.
                    if (expandingTextView.isEllipsized()) {
                        expandingTextView.setMaxLines(20);
                        expandingTextView.refresh();
                    } else {
                        expandingTextView.setMaxLines(3);
                        expandingTextView.refresh();
                    }
                }
            });

            // The description fills {profile}, while {username} and {timezone} are blanked.
            // Newlines become <br> because Html.fromHtml treats a plain newline as whitespace.
            // Example: "Hi\nThere" becomes "Hi<br>There".
            if (dcmCopy != null && dcmCopy.trim().length() > 0) {
                expandingTextView.setVisibility(View.VISIBLE);
                String f = un_tz_fmt.replace("{profile}", dcmCopy).replace("{username}", "").replace("{timezone}", "");
                f = f.replaceAll("\\n", "<br>");
                expandingTextView.setText(Html.fromHtml(f));
            } else {
                // Without text the toggle is hidden too, since there is nothing to expand.
                expandingTextView.setVisibility(View.GONE);
                expandingToggle.setVisibility(View.GONE);
            }

            id_list.setOnClickListener(this);
            id_grid.setOnClickListener(this);
            id_predictions.setOnClickListener(this);
            id_nft.setOnClickListener(this);

            // Grey out every view-mode icon, then highlight the active one
            id_list_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views using the same resource. A second mutate() returns the same drawable, so
            // the highlight below replaces the grey.
            id_grid_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);

            id_predictions_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
            id_nft_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);


            // TYPE_FEED highlights no icon, so all four stay grey.
            if (viewMode == VCardFragment.TYPE_LIST) {
                id_list_image.getDrawable().mutate().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            } else if (viewMode == VCardFragment.TYPE_GRID) {
                id_grid_image.getDrawable().mutate().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            } else if (viewMode == VCardFragment.TYPE_FEED) {

            } else if (viewMode == VCardFragment.TYPE_PREDICTIONS) {
                id_predictions_image.getDrawable().mutate().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            } else if (viewMode == VCardFragment.TYPE_NFT) {
                id_nft_image.getDrawable().mutate().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            }

            AppUtils.setTitleText(activityRef.get(), "http://store.example");
        }

        @Override
        public void onItemClick(View v, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            if (v.getId() == R.id.player_details) {
                if (playerId != null) {
                    PlayerLoadTask playerLoadTask = new PlayerLoadTask(activityRef.get(),
                            playerId, new PlayerLoadTask.PlayerCallback() {
                        @Override
                        public void onPlayerLoaded(FutbolPlayer player, Bundle metaData) {
                            // The load finishes asynchronously, so the activity may be gone by
                            // then; nothing is launched unless it is still alive and a player came
                            // back.
                            if (activityRef != null && activityRef.get() != null && player != null) {
                                // Only the id travels in the intent, so the loaded player is
                                // placed in the application cache under that id first, e.g. id 42
                                // is stored as "player_42".
                                R360Application.putCached("player_" + player.getId(), (player));
                                Intent playerDetails = new Intent(activityRef.get(), FutbolPlayerDetailsActivity.class);
                                playerDetails.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", player.getId());
                                activityRef.get().startActivityForResult(playerDetails, 63);
                            }
                        }
                    });
                    playerLoadTask.setLoadContacts(false);
                    playerLoadTask.start();
                }
            } else if (v.getId() == R.id.predictions
                    || v.getId() == R.id.predictions_leaderboard
                    || v.getId() == R.id.leaderboard) {

            } else if (v.getId() == R.id.id_dialog_follow) {
                // Follow actions need the stored arguments; without them the tap is ignored.
                if (arguments == null)
                    return;

                final Room group = (Room) arguments.getSerializable("group");
                final Contact contact = (Contact) arguments.getSerializable("contact");
                final Boolean isFollowing = arguments.getBoolean("isFollowing");

                // Without a group there is nothing to join or leave, so the tap is ignored.
                if (group == null || isFollowing == null)
                    return;

                if (id_dialog_follow != null)
                    id_dialog_follow.setEnabled(false);

                // The follow flag is flipped and the card redrawn before the membership task runs,
                // so the button shows the new state at once; the view is disabled first so
                // repeated taps cannot queue a second toggle against the old value.
                arguments.putBoolean("isFollowing", !isFollowing);

                updateItem(contact);

                // The task is sent the opposite of the current state: false when the viewer
                // already follows the group, true when not.
                if (isFollowing) {
                    new GroupMembershipTask(activityRef.get(), true, group, false, VCardAdapter.this).start();
                } else {
                    new GroupMembershipTask(activityRef.get(), true, group, true, VCardAdapter.this).start();
                }
            } else if (v.getId() == R.id.id_dialog_message) {
                // A pinned contact gets an unblock confirmation instead of a conversation.
                if (getContact().isPinned()) {
                    ConfirmDialogFragment2 confirmDialog = ConfirmDialogFragment2.newInstance(R.string.unblock_contact_title,
                            R.string.unblock_contact_message,
                            R.string.button_unblock,
                            R.string.button_cancel);
                    confirmDialog.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The pinned flag is flipped in the arguments before the task runs, so
                            // the card redraws straight away with the expected state.
                            if (arguments != null) {
                                Member contact = (Contact) arguments.getSerializable("contact");
                                contact.setPinned(!getContact().isPinned());
                                arguments.putSerializable("contact", contact);
                            }

                            insertNewPost(getContact(), null);
                            new BlockContactTask(activityRef.get(), getContact(), false,
                                    new BlockContactTask.BlockListener() {
                                        @Override
                                        public void onBlockComplete(Member succeedWith, boolean success) {
                                            // On success the member returned by the task replaces
                                            // the locally flipped copy, and the card is redrawn
                                            // again; on failure the local flip is left as it is.
                                            if (success) {
                                                if (arguments != null) {
                                                    arguments.putSerializable("contact", succeedWith);
                                                }

                                                insertNewPost(getContact(), null);
                                            }
                                        }
                                    }).start();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialog.showDialog(activityRef.get().getSupportFragmentManager());
                } else {
                    // Direct contacts open a conversation at once; anyone else gets a link-request
                    // confirmation first.
                    if (getContact().isDirectContact()) {
                        AppUtils.openConversation(activityRef.get(), null, getContact());
                    } else {
                        ConfirmDialogFragment2 confirmDialog = ConfirmDialogFragment2.newInstance(R.string.send_link_request_title,
                                R.string.send_link_request_message,
                                R.string.button_send,
                                R.string.button_cancel);
                        confirmDialog.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                new ContactRequestTask(activityRef.get(), false, getContact(), ContactRequestTask.ACTION_CREATE, new ContactRequestTask.RequestCallback() {
                                    @Override
                                    public void onRequestFailed(Member subject, int result) {
                                        // A non-positive result falls back to the generic failure
                                        // text; any positive result is shown as a string resource
                                        // id, e.g. 0 or -1 gives send_link_request_fail_message.
                                        ToastUtil.showShortResource(com.facebook.FacebookSdk.getApplicationContext(), result <= 0 ?
                                                R.string.send_link_request_fail_message : result);
                                    }

                                    @Override
                                    public void onRequestSucceeded(Member subject) {
                                        ToastUtil.showShortResource(com.facebook.FacebookSdk.getApplicationContext(),
                                                R.string.send_link_request_sent_message);
                                        // The card is reloaded with the returned member, and the
                                        // people-requests screen is flagged so it reloads the next
                                        // time it is shown.
                                        resetAndLoad(viewMode, subject, lastQuery);
                                        RefreshFlags.markRefresh(activityRef.get(),
                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                                    }
                                }).start();
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling clears the stored "filterPeople" value.
                                AppPreferences.getBundleP().putString("filterPeople", null);
                            }
                        });
                        confirmDialog.showDialog(activityRef.get().getSupportFragmentManager());
                    }
                }
            } else if (v.getId() == R.id.id_following) {
                if (arguments == null)
                    return;

                final Room group = (Room) arguments.getSerializable("group");

                // The screen opens only when a contact is stored; the group is passed through even
                // when it is null.
                if (arguments.containsKey("contact")) {
                    Contact contact = (Contact) arguments.getSerializable("contact");

                    Intent following = new Intent(activityRef.get().getBaseContext(), FollowingFollowersActivity.class);
                    following.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
                    following.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                    following.putExtra("type", "following");
                    // Following and followers both use request code 49, so a result handler cannot
                    // tell them apart by code; the "type" extra is what differs.
                    activityRef.get().startActivityForResult(following, 49);
                }

            } else if (v.getId() == R.id.id_followers) {
                if (arguments == null)
                    return;

                final Room group = (Room) arguments.getSerializable("group");

                if (arguments.containsKey("contact")) {
                    Contact contact = (Contact) arguments.getSerializable("contact");

                    Intent followers = new Intent(activityRef.get().getBaseContext(), FollowingFollowersActivity.class);
                    followers.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
                    followers.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                    followers.putExtra("type", "followers");
                    activityRef.get().startActivityForResult(followers, 49);
                }
            } else if (v.getId() == R.id.id_points
                    || v.getId() == R.id.ppi_total_points
                    || v.getId() == R.id.ppi_spend_points
                    || v.getId() == R.id.ppi_earn_points) {

                // ignore
            } else if (v.getId() == R.id.id_list) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                // The caption joins the fragment's log tag with the contact id, e.g. id 7 gives
                // logTag + "7", so only the listener for this profile reacts; index carries the
                // clicked view's id.
                event.caption = VCardFragment.logTag + getContact().getId();
                event.index = R.id.id_list;

                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_grid) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.caption = VCardFragment.logTag + getContact().getId();
                event.index = R.id.id_grid;

                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_feed) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_feed;
                event.caption = VCardFragment.logTag + getContact().getId();

                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_predictions) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_predictions;
                event.caption = VCardFragment.logTag + getContact().getId();

                ActivityStatus.tracker.post(event);
            } else if (v.getId() == R.id.id_info_thumbnail) {

            } else if (v.getId() == R.id.id_nft) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_nft;
                event.caption = VCardFragment.logTag + getContact().getId();

                ActivityStatus.tracker.post(event);
            }
        }

        @Override
        protected boolean onItemLongClick(View v, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            // Returning false leaves the long press unconsumed, so the default handling still runs
            // for views that are not handled here.
            if (arguments == null)
                return false;

            if (v.getId() == R.id.id_following) {
                // A long press shows the stored count as a toast, and only when that count is
                // present in the arguments.
                if (arguments.containsKey("following")) {
                    ToastUtil.showShortText(com.facebook.FacebookSdk.getApplicationContext(),
                            arguments.getInt("following") + " following");

                    return true;
                }
            } else if (v.getId() == R.id.id_followers) {
                if (arguments.containsKey("followers")) {
                    ToastUtil.showShortText(com.facebook.FacebookSdk.getApplicationContext(),
                            arguments.getInt("followers") + " followers");

                    return true;
                }
            } else if (v.getId() == R.id.id_points) {
                if (arguments.containsKey("contact")) {
                    Member contact = (Contact) arguments.getSerializable("contact");

                    if (contact != null && contact.getDetails() != null) {
                        // The points total is taken from the contact details' HTML description and
                        // shown as is inside the sentence.
                        String message = "Total points earned so far " + contact.getDetails()
                                .getHtmlDescription() + " points";

                        ToastUtil.showLongText(com.facebook.FacebookSdk.getApplicationContext(), message);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Gives code holding only this holder a way to reach the adapter that owns it.
         */
        final VCardAdapter getOuter() {
            return VCardAdapter.this;
        }
    }

    /**
     * Footer row whose visible child follows loadState: empty, load-more, loading or error.
     */
    public class ViewHolderLoading
            extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.Post> {

        @BindView(R.id.loading) public View loading; @BindView(R.id.error) public View error; @BindView(R.id.empty) public View empty; @BindView(R.id.load_more) public View load_more;
        @BindView(R.id.empty_text)
        public TextView empty_text;

        public ViewHolderLoading(ViewGroup group) {
            super(group, R.layout.recycler_loading_view);
        }

        @Override
        protected void onBind(cy.axiasoft.android.football.pandahaus.model.items.Post item, int position, Contact viewer, Room group) {
            // Holders are recycled, so every state view is hidden first; at most one is shown
            // again, and a state not listed below leaves the row blank.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_recent_activity);
            } else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(loadState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(loadState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View v, cy.axiasoft.android.football.pandahaus.model.items.Post item) {
            if (v.getId() == R.id.load_more) {
                // The page counter advances before the request, e.g. page 1 asks for page 2, and
                // it stays advanced even if that load fails.
                startLoad(++page, null);
            } else if (v.getId() == R.id.error) {
                // Without arguments the whole card is reset and reloaded; otherwise only the
                // current page is retried, which after a failed load-more is the page that failed.
                if (arguments == null) {
                    resetAndLoad(viewMode, getContact(), lastQuery);
                } else {
                    startLoad(page, null);
                }
            }
        }

        @Override
        protected void prepareBinding() {
        }
    }

}
