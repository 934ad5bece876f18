/*
 * Shows the posts of one conversation room in a RecyclerView, together with a loading row, two
 * notice rows, a members card, info rows and gift-pack rows, and sends taps on them to activities,
 * dialogs and background tasks. Rows come from two lists: items fills the first positions and
 * pendingItems the rest, and getItemViewType maps each Post to one of the nested holders by its
 * placeholder flag, sentinel id or source type. The constructor runs first, then configure, which
 * stores the room and filters, rebuilds the notice rows and starts page 1 through MessageLoader.
 * Older pages follow from scrolling near the top, and newer messages from reloadConversation. Load
 * callbacks set loadState, which the placeholder row renders, while the flags isRefreshing,
 * refreshing and hasMore keep loads from overlapping; Jobs from GiftPacksTask wait in attachments
 * until a load splices them between posts.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybridMass;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.tasks.GiftPackAdTask;
import cy.axiasoft.android.football.pandahaus.tasks.GiftPacksTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.dissolve.DissolveView;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Job;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Survey;
import cy.axiasoft.android.r360.core.util.FileUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import androidx.core.app.ActivityOptionsCompat;
import cy.axiasoft.android.football.pandahaus.CommentsActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import java.io.File;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import java.util.Iterator;
import android.view.ViewGroup;
import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import android.view.ViewTreeObserver;
import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import java.util.Timer;
import android.widget.LinearLayout;
import androidx.appcompat.widget.LinearLayoutCompat;
import com.cocosw.bottomsheet.BottomSheet;
import cy.axiasoft.android.football.pandahaus.SpaceDetailsActivity;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Notification2;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import java.util.Collections;
import java.util.Comparator;
import android.annotation.SuppressLint;
import android.text.format.DateFormat;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.BanUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.PollVoteTask;
import cy.axiasoft.android.football.pandahaus.view.NumberProgressBar;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.SurveyOption;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.ConfiguredWebView;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.RecipientType;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.football.pandahaus.CommentPointsActivity;
import cy.axiasoft.android.football.pandahaus.PointsActivity;
import cy.axiasoft.android.football.pandahaus.UpgradedPointsActivity;
import cy.axiasoft.android.football.pandahaus.tasks.SaveGroupTask;
import cy.axiasoft.android.football.pandahaus.view.ChangeGroupDescriptionDialog;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;

/**
 * Adapter for the posts of one conversation. It also receives load results, item actions,
 * message-loader results and repost results, so the list is changed from callbacks as well as from
 * its own methods.
 *
 * Holders read adapter state directly: activity, conversation2, filterText and memberRole. These
 * must be assigned before rows are bound.
 *
 * // Adapter for conversation posts; ViewHolderPostN builds the row for a single post with its
 * // header, media, audio, document and link containers and their click handlers.
 *
 * This adapter lists the posts of one conversation. It acts as the load, item-action,
 * message-result and repost listener for its own tasks and rows.
 *
 * Conversation adapter. Pending rows are laid out after the first countItems() adapter positions,
 * so any change to one list has to be notified at that offset.
 */
public class RecyclerConversationAdapterHybridMass extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		LoadListener, OnItemActionListener, MessageLoader.ResultListener, RepostTask.RepostListener {
	/**
	 * Log tag for the warning that loadNewerMessages logs when its result handler throws.
	 */
	public final static String TAG = RecyclerConversationAdapterHybridMass.class.getSimpleName();

	/**
	 * One interpolator of each kind is shared by every like animation: the decelerating one for
	 * growing and fading, the accelerating one for the final shrink of the like icon.
	 */
	private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

	// Discussion properties
	int filterMode;

	/**
	 * A non-blank filterText stops loadMore, makes the empty row show the no-results text, and is
	 * the only case in which the members card's more button opens the member list.
	 */
	String filterText;

	/**
	 * These three flags go into every MessageLoader built by loadPage and loadNewerMessages; in
	 * compact mode both of them pass false for the delete flag instead of allowDelete.
	 */
	boolean allowDelete;
	boolean allowPin;
	boolean includeHidden;
	/**
	 * Main page loader started by loadPage; cancelInitialTasks cancels it before the next page
	 * request is built.
	 */
	private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
	/**
	 * Newer-messages loader started by loadNewerMessages; cancelNewerMessagesTask cancels it when
	 * the scroll listener asks for an older page.
	 */
	private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> newerMessagesTask;
	/**
	 * Non-null while the stay-on-top load from loadMore runs. loadMore refuses to start another
	 * while it is set, and pageLoadCallback clears it on completion or abort so the next call can
	 * run.
	 */
	private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> moreTask;
	/**
	 * Receives tag taps, tag filters, newly added comments and email shares from the rows; it may
	 * be null, and several call sites check for that before using it.
	 */
	private FeedActionListener actionListener;
	/**
	 * The room being shown. configure and setConversation set it, it is handed to every holder at
	 * bind time, and reloadConversation, loadFirstPage and loadItems do nothing while it is null.
	 */
	Room conversation2;
	/**
	 * cursor and cursorId are only passed unchanged to each MessageLoader built for pages and
	 * newer messages.
	 */
	String cursor;
	Long cursorId;
	String extraFilter;
	private ListLoadListener listListener;
	/**
	 * Optional view that onItemFavouriteChanged hides and onItemSelected shows again.
	 */
	View headerView;
	/**
	 * The placeholder row that shows loadState through ViewHolderLoading; updateDraftItem puts it
	 * at position 0 when it is missing, and removeDraftItem takes it out. Both find it with
	 * indexOf.
	 */
	Post draftItem;

	/**
	 * Rows at adapter positions 0 to size minus 1. Older pages are inserted at the front and newer
	 * messages appended at the back, and the same list also holds the placeholder, the members
	 * card and spliced gift-pack Jobs.
	 */
	private final List<Post> items = new ArrayList<>();
	/**
	 * Holds the stay-on-top results of loadMore, rebuilt on each completion and handed to the
	 * activity instead of being shown as rows here; showPinDialog walks at most its first eleven
	 * entries.
	 */
	private final List<Post> filteredItems = new ArrayList<Post>();
	/**
	 * Notice rows built by loadItems; configure and setConversation clear them, and each notice's
	 * dismiss handler removes its own row.
	 */
	private final List<Post> pendingItems = new ArrayList<>();
	/**
	 * Current page number. configure resets it to 1, the scroll listener and the load-more row
	 * increment it before loading, and the retry row reloads it unchanged. While it is still 0,
	 * before any configure, reloadConversation skips the newer-messages load.
	 */
	int count = 0;
	int pageLimit = 40;
	View anchorView = null;
	/**
	 * Replaced with a fresh empty list by configure.
	 */
	List<Long> hiddenIds = new ArrayList<>();
	Post2 conversation = null;
	Draft currentGroup = null;
	/**
	 * Set through setShowFooter. When true, replies open only after a thread reload, posts use the
	 * simple menu and full timestamps, liked posts can show the liked-this title, and the points
	 * screen is not opened from a row.
	 */
	boolean commentsLocked = false;
	/**
	 * In compact mode every post uses view type 10, loadMore does nothing, and the loaders mark
	 * the messages they fetch as read.
	 */
	boolean compactMode = false;
	/**
	 * The viewer's role in the room. configure reads it from preferences, and a
	 * ViewHolderGroupMember that binds the viewer's own row overwrites it with the role found on
	 * that member.
	 */
	MemberRole memberRole = null;
	/**
	 * Queue of gift-pack Jobs filled by addAttachments and drained from the front by
	 * pollPendingMessage; it is null until the first GiftPacksTask result, and configure sets it
	 * back to null.
	 */
	List<Job> attachments = null;
	// Polls cached by post guid.
	Map<String, Survey> userCache = new HashMap<>();
	/**
	 * The state that ViewHolderLoading shows: loading, empty, load-more or warning. It starts as
	 * loading, and each load callback sets it before calling updateDraftItem.
	 */
	private ListItemState loadState = ListItemState.STATE_LOADING;
	/**
	 * -1 means no row is selected.
	 * Despite its name, this holds a measurement state rather than a row position. -1 means not
	 * measured, 0 means a measurement is pending, and a positive value is main_image's width in
	 * pixels.
	 * Starts at -1, which keeps bindPost from filling the media containers until a positive value
	 * is set. A positive value also serves as the base of the image and video grid height.
	 * This is -1 before measuring, 0 while waiting for layout, and the width of image_items in px
	 * after that.
	 */
	private int selectedPosition = -1;
	// Selected Position
	private GiftPacksTask loader = null;

	/**
	 * Guard for loadNewerMessages: reloadConversation starts a newer load only while this is false
	 * and sets it to true when it does; the load's finally block, its abort callback and
	 * cancelPageLoad set it back to false.
	 */
	private boolean hasMore = false;

	/**
	 * Taken from the first value of each page result: true means the loader reported more older
	 * posts, and only then does scrolling near the top request another page.
	 */
	private boolean refreshing = false;
	/**
	 * True from loadPage, or the scroll trigger, until a page result, an empty result or a failure
	 * arrives. While set, the scroll listener, loadFirstPage and loadMore start nothing.
	 */
	private boolean isRefreshing = false;
	/**
	 * Placeholder rows use these distinct negative ids so they can be told apart from each other.
	 * Fixed ids for the loading, retry, divider and date-header rows. Rows are recognised by
	 * comparing against these values.
	 */
	private Long loadingId = -100L;
	private Long retryId = -110L;
	/**
	 * loadingId marks the GROUP_ notice row (view type 3), dividerSentinelId the room description
	 * row (type 7) and dateHeaderSentinelId the members card (type 8). These rows are also
	 * enabled, and getItemViewType tests their ids only for enabled rows.
	 */
	private Long dividerSentinelId = -130L;
	private Long dateHeaderSentinelId = -200L;
	/**
	 * The current user, cached here and handed to every holder's onBind; resetDraft refreshes it
	 * and onBindViewHolder loads it when it is still null.
	 */
	private Contact activeThread = null;

	/**
	 * Listener for the stay-on-top load started by loadMore; its posts replace filteredItems and
	 * go to the activity, never into items.
	 */
	private MessageLoader.StatusListener pageLoadCallback = new MessageLoader.StatusListener() {
		@Override
		public void onLoadAborted() {
			// Clearing the field lets the next loadMore call start again.
			moreTask = null;
		}

		@Override
		public void onPostsLoaded(Pair<Boolean, List<Post2>> results, int page, int totalPages) {
			try {
				// The list is cleared first, so an empty result leaves the activity with no
				// stay-on-top posts.
				filteredItems.clear();
				for (Post2 item : results.second) {
					// wrap each result in a list item
					Post feedItem = new Post();
					feedItem.setSource(item);
					feedItem.setId(item.getId());
					filteredItems.add(feedItem);
				}
				// Only ConversationActivityHybridMass receives the posts; under any other activity
				// they stay in filteredItems alone.
				if (activity != null && activity instanceof ConversationActivityHybridMass) {
					((ConversationActivityHybridMass)activity).showFilteredItems(filteredItems);
				}
			} finally {
				// Cleared in finally, so an exception while wrapping the posts does not keep
				// loadMore blocked.
				moreTask = null;
			}
		}
	};

	/**
	 * Shows or hides the anchor view by scroll direction and requests older posts when the top of
	 * the list comes into view.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Position of the first visible row; 0 or less is treated as being at the top of the
			// list.
			int visible = layoutManager.findFirstVisibleItemPosition();
			if (anchorView != null && conversation2 != null) {
				// At the top the anchor is shown whatever the direction. Further down, a downward
				// step of more than 3 px hides it and an upward step of more than 6 px shows it;
				// smaller steps change nothing.
				if (visible <= 0) {
					if (anchorView.getVisibility() == View.GONE) {
						showAnchorView();
					}
				} else {
					if (dy > 3) {
						// hide it
						if (anchorView.getVisibility() == View.VISIBLE) {
							hideScrollToTop();
						}
					} else {
						if (dy < -6) {
							// show it
							if (anchorView.getVisibility() == View.GONE) {
								showAnchorView();
							}
						}
					}
				}
			}
			// Requests the next older page once one of the first six rows, positions 0 to 5, is
			// visible, and only when the last result reported more pages and no load is running.
			// Because isRefreshing is set before loadPage, its loadFirstPage call starts no
			// gift-pack load. Example: count 2 and first visible row 4 cancel the newer load and
			// request page 3.
			if (!isRefreshing && refreshing && visible <= (5)) {
				isRefreshing = true;
				// Cancels any newer-messages load and the stay-on-top load before the page
				// request.
				cancelNewerMessagesTask();
				loadPage(++count);
			}
		}
	};

	/**
	 * The hosting screen; it supplies the context for inflating rows, starting activities and
	 * showing dialogs, and holders read it directly.
	 */
	AbstractActivity activity;
	/**
	 * May be null; when present, its spinner is turned off 100 ms after each load outcome.
	 */
	private SwipyRefreshLayout refreshLayout;
	/**
	 * Used to read the first visible row and to jump to the end after the first page or after a
	 * new gift-pack row is appended.
	 */
	FastScrollLinearLayoutManager layoutManager;
	RecyclerView recyclerView;
	DissolveView themeHelper;
	ImageOptions analytics;
	private OnItemRangeListener adapterListener;
	/**
	 * Slide-in and slide-out animations for the anchor view, loaded once in the constructor.
	 */
	private Animation animation;
	private Animation slideOutAnimation;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> olderPageTask;
    private Long selectedItemId = -110L;
    String filterKey;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> searchTask;
    /**
     * View type values. getItemViewType returns the same numbers as literals: 0 and 1 for plain
     * and match posts, 10 for compact posts, 9 for gift-pack Jobs, 2 for the placeholder, 3 and 7
     * for the two notices, 4 for info rows, 5 for a member and 8 for the members card. Type 6 has
     * no constant and falls to EmptyHolder.
     */
    private static final int ITEM_POST_INIT = 0;
    private static final int ITEM_POST_INIT2 = 9;
    private static final int ITEM_POST_INIT3 = 10;
    private static final int ITEM_POST_OVERLAID = 1;

    private static final int ITEM_LOADING = 2;
    private static final int ITEM_INFO = 4;
    private static final int ITEM_MEMBER = 5;
    private static final int ITEM_MEMBERS = 8;
    private static final int ITEM_DISMISABLE = 3;
    private static final int ITEM_DISMISABLE_DESCRIPTION = 7;

    /**
     * Stored by setItemClickListener.
     */
    private ListLoadListener callback;
    int currentPosition;
    boolean loading = false;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> olderThreadsTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> newerThreadsTask;
    String currentTag;
    int displayMode;
    int loadedCount = 0;
    Post2 currentThread = null;
    List<Job> jobs = null;
    private boolean endReached = false;
    private Long pendingId = -130L;
    RecyclerView.ItemDecoration decorator;
    private OnItemRangeListener rangeListener;
    // Async Task instances
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> refreshTask;
    private boolean loadingMore = false;
    private Contact currentContact = null;
    boolean active;
    String roomId;
    int offset = 0;
    View activeView = null;

    private OnItemRangeListener conversationListener;

    Post2 selectedPost = null;

    Map<String, PointEntry> pointEntries = new HashMap<>();

	/**
	 * Wires the adapter to its RecyclerView and loads the anchor animations. activity must be
	 * non-null, since DissolveView.attach, both animations and resetDraft take it; no data is
	 * loaded until configure is called.
	 */
	public RecyclerConversationAdapterHybridMass(final AbstractActivity activity, final RecyclerView recyclerView,
			FastScrollLinearLayoutManager layoutManager, SwipyRefreshLayout refreshLayout,
			final OnItemRangeListener adapterListener) {
		this.activity = activity;
		this.refreshLayout = refreshLayout;
		this.layoutManager = layoutManager;
		this.recyclerView = recyclerView;
		this.themeHelper = DissolveView.attach(activity);
		analytics = new ImageOptions();
		// The scroll listener drives anchor visibility and older-page loading for as long as this
		// adapter is attached.
		recyclerView.addOnScrollListener(scrollListener);
		this.adapterListener = adapterListener;
		animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
		slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
		// Runs last: it creates the placeholder row, caches the current user and notifies the
		// RecyclerView.
		resetDraft();
	}

	/**
	 * Shows the placeholder in its current loadState, refreshing it where it sits or inserting it
	 * at position 0 when it is not in items. The work is posted to a Handler on the calling
	 * thread's looper, so the list changes after the current callback returns, not during it.
	 */
	private void updateDraftItem() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				int pos = items.indexOf(draftItem);
				if (pos >= 0) {
					// tell the listeners
					notifyItemChanged(pos);
				} else {
					items.add(0, draftItem);
					notifyItemInserted(0);
				}
			}
		});
	}

	/**
	 * Cancels moreTask, the stay-on-top load, and clears the field so loadMore can start again.
	 */
	private void cancelOlderPageTask() {
		if (moreTask != null) {
			moreTask.cancel(true);
			moreTask = null;
		}
	}

	/**
	 * Cancels the page loader and the gift-pack loader; called before each page request, by
	 * configure, and before a post is deleted.
	 */
	private void cancelInitialTasks() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (loader != null) {
			loader.cancel(true);
		}
	}

	/**
	 * True when no row in items carries this id; pendingItems are not searched.
	 */
	private boolean isItemMissing(Long itemId) {
		return findItemById(itemId) == null;
	}

	/**
	 * Stops a running newer-messages load and the stay-on-top load. It sets hasMore to true, and
	 * the loadPage call that follows it in the scroll listener sets hasMore back to false through
	 * cancelPageLoad.
	 */
	private void cancelNewerMessagesTask() {
		if (newerMessagesTask != null) {
			newerMessagesTask.cancel(true);
		}
		hasMore = true;
		cancelOlderPageTask();
	}

	/**
	 * Fetches up to 10 unread messages newer than the shown ones and appends those not yet listed
	 * to the end of items; messages already present are refreshed in place through updateMatch.
	 * The result is reported to actionListener per message, or by a toast when there is no
	 * listener.
	 */
	private void loadNewerMessages() {
		MessageLoader task = new MessageLoader(activity, filterText, filterKey, cursorId, cursor, filterMode,
				conversation2, !compactMode && allowDelete, allowPin, includeHidden, null, new MessageLoader.StatusListener() {
			@Override
			public void onLoadAborted() {
				hasMore = false;
			}

			@Override
			public void onPostsLoaded(Pair<Boolean, List<Post2>> results, int page, int totalPages) {
				try {
					// With a null activity the result is dropped and only the finally block runs.
					if (activity != null) {
						List<Post2> loaded = results.second;
						List<Post2> added = new ArrayList<>();
						if (loaded != null && loaded.size() > 0) {
							// start is taken before appending, so the range notified below covers
							// exactly the new rows. Example: 20 rows in items, 3 new messages and
							// 1 queued Job notify positions 20 to 23.
							int start = items.size();
							int insertedCount = 0;
							// walk the results from the last to the first
							for (int i = loaded.size() - 1; i >= 0; i--) {
								Post2 message = loaded.get(i);
								if (isItemMissing(message.getId())) {
									Post feedItem = new Post();
									feedItem.setSource(message);
									feedItem.setId(message.getId());
									items.add(feedItem);
									insertedCount++;
									added.add(message);
								} else {
									// Already listed: replaced in place only when updateMatch
									// finds that the stored copy differs.
									updateMatch(message);
								}
							}
							// At most one queued gift-pack Job is added per batch, after the
							// messages.
							Entity pending = pollPendingMessage();
							if (pending != null && isItemMissing(pending.getId())) {
								Post pendingItem = new Post();
								pendingItem.setSource(pending);
								pendingItem.setId(pending.getId());
								items.add(pendingItem);
								insertedCount++;
								// The jump to the end is posted so it runs after the RecyclerView
								// has processed the rows being inserted.
								recyclerView.post(new Runnable() {
									@Override
									public void run() {
										layoutManager.fastScrollToEnd();
									}
								});
								new GiftPackAdTask(activity, pending.getId()).start();
							}
							if (insertedCount > 0) {
								notifyItemRangeInserted(start, insertedCount);
							}
							if (added.size() > 0) {
								// With a listener, each added message is reported with its current
								// index in items and no toast is shown; the index lookup depends
								// on Post equality between the stored row and new Post(message).
								if (actionListener != null) {
									for (Post2 message : added) {
										actionListener.onCommentAdded(message, items.indexOf(new Post(message)));
									}
									return;
								}
								// Without a listener a toast is shown: the singular text for one
								// new message, the plural text for more.
								if (added.size() == 1) {
									ToastUtil.showShortResource(activity, R.string.discussion_new_message);
									return;
								}
								ToastUtil.showShortResource(activity, R.string.discussion_new_messages);
							}
							return;
						}
					}
				} catch (Exception e) {
					// Any exception from handling the result is logged and swallowed; finally
					// still clears hasMore, so reloadConversation can start another newer load.
					Logger.logWarning(TAG, e.getMessage(), e);
					return;
				} finally {
					hasMore = false;
				}
			}
		});
		newerMessagesTask = task;
		// Both modes ask for 10 unread messages with only the points summary. Compact mode also
		// marks them read, while full mode skips stay-on-top posts and passes commentsLocked as
		// the sent mode.
		if (compactMode) {
			task.setPageSize(10);
			task.setMarkRead(true);
			task.setUnreadOnly(true);
			task.setOnlyPointsSummary(true);
		} else {
			task.setPageSize(10);
			task.setNoStayOnTop(true);
			task.setUnreadOnly(true);
			task.setSentMode(commentsLocked);
			task.setOnlyPointsSummary(true);
		}
		// Runs on the thread pool executor, so it can run alongside the page and stay-on-top
		// loads; page 1 is always requested.
		newerMessagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
	}

	/**
	 * Linear search of items under its lock. A null id never matches, so a row whose id is null
	 * cannot be found here.
	 */
	private Post findItemById(Long pointId) {
		synchronized (items) {
			for (Post item : items) {
				if (pointId != null && pointId.equals(item.getId())) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Size of items, which is also the adapter position of the first pendingItems row.
	 */
	private int countItems() {
		return this.items.size();
	}

	/**
	 * Starts a GiftPacksTask for the room when none is outstanding and no page load is running.
	 * The Jobs it returns only join the queue in attachments; rows are made from them later, when
	 * a page or newer batch polls the queue.
	 */
	private void loadFirstPage() {
		if (isRefreshing) {
			return;
		}
		if (loader == null && conversation2 != null) {

			// get the gifts
			loader = new GiftPacksTask(activity, conversation2.getId(), new GiftPacksTask.GiftPacksListener() {
				@Override
				public void onLoaded(List<Job> attachments) {
					try {
						addAttachments(attachments);
					} finally {
						// Cleared in finally so a later loadFirstPage can start a new gift-pack
						// load even if addAttachments throws.
						loader = null;
					}
				}
			});
			loader.start();
		}
	}

	/**
	 * Takes the first queued Job, or returns null when the queue was never created or is empty.
	 */
	private Job pollPendingMessage() {
		List<Job> list = attachments;
		if (list == null) {
			return null;
		}

		// Locked on the queue, the same object addAttachments locks, so the size check and the
		// removal happen together.
		synchronized (list) {
			if (attachments.size() > 0) {
				return attachments.remove(0);
			} else {
				return null;
			}
		}
	}

	/**
	 * Counts the rows that are content by leaving out the placeholder and the members card.
	 * Example: items holding the placeholder, the members card and one post give 1. Both lookups
	 * rely on Post equality with the stored rows.
	 */
	private int countRealItems() {
		int count = items.size();
		if (count > 0) {
			if (items.indexOf(draftItem) >= 0) {
				count--;
			}
			Post sentinel = new Post();
			sentinel.setId(dateHeaderSentinelId);
			if (items.indexOf(sentinel) >= 0) {
				count--;
			}
		}
		return count;
	}

	/**
	 * Chooses the link card layout. A horizontal request, made for bullhorn posts, always gets
	 * post_link; otherwise a link whose position is above 500 gets post_link, and any other,
	 * including position 500 itself, gets post_link_horizontal.
	 */
	private View inflatePostLink(LinkPreview link, boolean horizontal) {
		if (horizontal) {
			return View.inflate(activity, R.layout.post_link, null);
		} else {
			if (link.getPosition() > 500) {
				return View.inflate(activity, R.layout.post_link, null);
			} else {
				return View.inflate(activity, R.layout.post_link_horizontal, null);
			}
		}
	}

	/**
	 * Plays the slide-out animation and hides the anchor view; without an anchor view it does
	 * nothing.
	 */
	private void hideScrollToTop() {
		if (anchorView == null) {
			return;
		}
		anchorView.startAnimation(slideOutAnimation);
		anchorView.setVisibility(View.GONE);
	}

	/**
	 * Binds one audio row: name and size text from the MediaFile, and a tap that opens
	 * PreviewFileActivity with the file in the AssociatedFile extra. Items that are not
	 * AttachmentBlocks leave the row untouched.
	 */
	private void bindFileItem(View v, final Post item) {
		if (item instanceof AttachmentBlock) {
			final MediaFile media = (MediaFile) item.getSource();
			TextView nameField = v.findViewById(R.id.name);
			nameField.setText(media.getName());
			TextView sizeField = v.findViewById(R.id.size);
			sizeField.setText(media.getSizeText());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// preview the files
					Intent i = new Intent(activity, PreviewFileActivity.class);
					if (media.getMediaType() == 2 || media.getMediaType() == 1) {
						i = new Intent(activity, PreviewFileActivity.class);
					}

					i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
					// REORDER_TO_FRONT brings an already running preview activity forward instead
					// of stacking another instance.
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(i);
				}
			});
		}
	}

	/**
	 * Binds one document row: the name, a size line extended with the file's path, an icon, and a
	 * tap that opens the preview for a result under request code 47.
	 */
	private void bindFileWithPreview(View v, final Post item) {
		if (item instanceof AttachmentBlock) {
			final MediaFile media = (MediaFile) item.getSource();
			String sizeStr = media.getSizeText();
			TextView nameField = v.findViewById(R.id.name);
			nameField.setText(media.getName());
			// The path falls back to the original path. The size line becomes size and path joined
			// by a spaced dash, or the path alone when there is no size text; example: size 2 MB
			// and path docs/a.pdf show 2 MB - docs/a.pdf.
			String path = media.getPath();
			if (path == null) {
				path = media.getOriginalPath();
			}
			if (path != null) {
				if (sizeStr == null) {
					sizeStr = path;
				} else {
					sizeStr += " - " + path;
				}
			}
			TextView sizeField = v.findViewById(R.id.size);
			sizeField.setText(sizeStr);
			final ImageView image = v.findViewById(R.id.image);

			// Load icon
			if (image != null) {
				// The playback source URL is the image to load, and the icon chosen from the
				// file's extension is passed as the default resource.
				MediaFile2 mediaFile2 = media.getPlaybackSource();
				String imagePath = mediaFile2 != null ? mediaFile2.getUrl() : null;
				String extension = FileUtils.getExtension(media.getName());
				int defaultIcon = FileTypes.getIconForExtension(extension);
				DraweeLoader.getInstance().loadCachedString(media, image, imagePath, 300, defaultIcon);
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// preview the files
					Intent i = new Intent(activity, PreviewFileActivity.class);
					if (media.getMediaType() == 2 || media.getMediaType() == 1) {
						i = new Intent(activity, PreviewFileActivity.class);
					}

					i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// On Lollipop and later the icon becomes the shared element named zoom for the
					// transition into the preview.
					if (image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat
								.makeSceneTransitionAnimation(activity, image, "zoom");
						activity.startActivityForResult(i, 47, options.toBundle());
					} else {
						activity.startActivityForResult(i, 47);
					}
				}
			});
		}
	}

    /**
     * Cancels olderPageTask and the stay-on-top load and clears hasMore; loadPage calls it just
     * before running a page request, and reloadConversation before starting a newer load.
     */
    private void cancelPageLoad() {
        if (olderPageTask != null) {
            olderPageTask.cancel(true);
        }
        hasMore = false;
        cancelOlderPageTask();
    }

    /**
     * Applies the current user's stored role for this room onto the room object; does nothing
     * without a room or a signed-in user.
     */
    private void applyThreadRole() {
        Contact user = AppPreferences.getCurrentUserFromContext(activity);
        if (conversation2 == null || user == null) {
            return;
        }
        conversation2.applyRole(user, AppPreferences.getRoleForUser(user, conversation2.getId()));
    }

    /**
     * The animation starts before the view is shown. Without an anchor view this does nothing.
     * Adds the room's dismissable rows to pendingItems: the description row and the "GROUP_" notice,
     * each unless the current user dismissed it before (the keys the rows store on dismiss).
     */
    private void loadItems() {
        Contact me = AppPreferences.getCurrentUserFromContext(activity);
        if (conversation2 == null || me == null) {
            return;
        }
        // The dismissal flags live in a preferences file per user, named from the user's nickname,
        // so each account keeps its own choices. A missing flag reads as true, so each row shows
        // until dismissed.
        String prefs = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + me.getNickname2();
        // The description row is added before the notice row, so it appears above it after the
        // last row of items.
        synchronized (pendingItems) {
            if (PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_" + conversation2.getId()), true, prefs, activity)) {
                Post description = new Post();
                description.setId(dividerSentinelId);
                description.setEnabled(true);
                pendingItems.add(description);
            }
            // The notice key is dismissableMessageKey of GROUP_ followed by the room id, unlike
            // the description key, where the id goes inside the call; ViewHolderDismissable writes
            // the key in the same form.
            if (PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_") + conversation2.getId(), true, prefs, activity)) {
                Post notice = new Post();
                notice.setId(loadingId);
                notice.setEnabled(true);
                pendingItems.add(notice);
            }
        }
    }

    /**
     * Plays the slide-in animation and shows the anchor view; without an anchor view it does
     * nothing.
     */
    private void showAnchorView() {
        if (anchorView == null) {
            return;
        }
        anchorView.startAnimation(animation);
        anchorView.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes an open conversation: starts a newer-messages load when none is running, no page
     * is loading and configure has run, then asks for the stay-on-top post and gift packs. Without
     * a room it only clears hasMore. A deleted post triggers this call.
     */
    public void reloadConversation() {
        if (conversation2 == null) {
            hasMore = false;
            return;
        }
        if (!hasMore && !isRefreshing && count != 0) {
            // Any stay-on-top load is cancelled first; hasMore is then set to mark the newer load
            // as running.
            cancelPageLoad();
            hasMore = true;
            loadNewerMessages();
        }
        // loadMore and loadFirstPage each check their own guards, so either call may do nothing.
        loadMore();
        loadFirstPage();
    }

    /**
     * Requests one page of posts into items. It shows the placeholder as loading, cancels the
     * previous page and gift-pack loads, builds a MessageLoader whose outcome comes back through
     * onResultsLoaded, onLoaded, onLoadAborted or onResult, and runs it on the thread pool.
     */
    private void loadPage(int pageIndex) {
        // Set before updateDraftItem so the placeholder shows the spinner.
        loadState = ListItemState.STATE_LOADING;
        updateDraftItem();
        cancelInitialTasks();
        loadFirstPage();
        // Compact mode asks for unread messages, marks them read and never allows delete; full
        // mode keeps allowDelete, skips stay-on-top posts and passes commentsLocked as the sent
        // mode.
        if (compactMode) {
            loadTask = new MessageLoader(activity, filterText, filterKey, cursorId, cursor, filterMode, conversation2, false, allowPin, includeHidden, null, this);
            ((BaseTask) loadTask).setListener(this);
            ((MessageLoader) loadTask).setMarkRead(true);
            ((MessageLoader) loadTask).setUnreadOnly(true);
            ((MessageLoader) loadTask).setOnlyPointsSummary(true);
        } else {
            loadTask = new MessageLoader(activity, filterText, filterKey, cursorId, cursor, filterMode, conversation2, allowDelete, allowPin, includeHidden, null, this);
            ((BaseTask) loadTask).setListener(this);
            ((MessageLoader) loadTask).setUnreadOnly(true);
            ((MessageLoader) loadTask).setNoStayOnTop(true);
            ((MessageLoader) loadTask).setOnlyPointsSummary(true);
            ((MessageLoader) loadTask).setSentMode(commentsLocked);
        }
        // Marked as loading before execution, so scroll events and loadMore stay idle until a
        // callback clears it.
        isRefreshing = true;
        // cancelPageLoad also clears hasMore, so a newer load can start again after this request.
        cancelPageLoad();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageIndex);
        if (pageIndex == 1) {
            loadMore();
        }
    }

    /**
     * Starts the single-post stay-on-top load whose result replaces filteredItems. It does nothing
     * while a page loads, while a previous stay-on-top load runs, in compact mode, or while a
     * non-blank filter is set.
     */
    public void loadMore() {
        if (isRefreshing) {
            return;
        }
        if (moreTask != null) {
            return;
        }
        if (compactMode) {
            return;
        }
        if (filterText != null && filterText.trim().length() > 0) {
            return;
        }
        // Filters, cursors and permission flags are left null or false, so the request depends
        // only on filterMode and the room; page size 1 with stay-on-top set asks for a single
        // post.
        moreTask = new MessageLoader(activity, null, null, null, null, filterMode, conversation2, false, false, false, null, pageLoadCallback);
        ((MessageLoader) moreTask).setSkipFetch(true);
        ((MessageLoader) moreTask).setStayOnTop(Boolean.TRUE);
        ((MessageLoader) moreTask).setUnreadOnly(true);
        ((MessageLoader) moreTask).setOnlyPointsSummary(true);
        ((MessageLoader) moreTask).setPageSize(1);
        moreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
    }

    /**
     * Handles the result of saving a post. The header view is hidden first. On success, an edit
     * (isAnonymous true) updates the matching row in place, and any other save appends the post
     * taken from the main location and jumps to the end.
     */
    @Override
    public void onItemFavouriteChanged(boolean success, PostDraft draft) {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (success && draft != null) {
            boolean saveMode = draft.isAnonymous();
            if (saveMode) {
                // 1 when the change belongs to a reply of the thread
                int targetFrame = 0;
                Long targetThreadId = null, targetDraftId = null;
                // The thread id comes from the alternate location: its id when set, otherwise its
                // original id. A visibility entry overrides that with its own id, or with its
                // original id when present, which also switches the edit to a reply (targetFrame
                // 1) identified by targetDraftId.
                if (draft.getAlternateLocation() != null) {
                    targetThreadId = draft.getAlternateLocation().getId();
                    if (draft.getAlternateLocation().getOriginalId() != null) {
                        targetThreadId = draft.getAlternateLocation().getOriginalId();
                    }
                    if (draft.getAlternateLocation().getId() != null) {
                        targetThreadId = draft.getAlternateLocation().getId();
                    }
                }
                if (draft.getVisibility() != null) {
                    targetDraftId = draft.getVisibility().getId();
                    targetThreadId = draft.getVisibility().getId();
                    if (draft.getVisibility().getOriginalId() != null) {
                        targetThreadId = draft.getVisibility().getOriginalId();
                        targetFrame = 1;
                    }
                }
                if (targetThreadId != null) {
                    // Only a stored Post2 paired with a Post2 payload is updated; any other
                    // combination is ignored.
                    Post found = findItemById(targetThreadId);
                    if (found != null && found.getSource() != null) {
                        Object payload = draft.getPayload();
                        if (found.getSource() instanceof Post2) {
                            Post2 oldThread = (Post2) found.getSource();
                            if (payload instanceof Post2) {
                                Post2 newThread = (Post2) payload;
                                // Frame 0 copies title, attachments, text and author onto the
                                // stored thread. Frame 1 copies attachments, title and author onto
                                // its draft, and only when the thread is shared with others and
                                // the draft's id equals targetDraftId.
                                if (targetFrame == 0) {
                                    oldThread.setTitle(newThread.getTitle());
                                    oldThread.setAttachments(newThread.getAttachments());
                                    oldThread.setText(newThread.getText());
                                    oldThread.setAuthor(newThread.getAuthor());
                                    refreshItem(oldThread);
                                } else if (oldThread.isSharedWithOthers()) {
                                    Draft oldDraft = oldThread.getDraft();
                                    if (oldDraft.getId().equals(targetDraftId)) {
                                        oldDraft.setAttachments(newThread.getAttachments());
                                        oldDraft.setTitle(newThread.getTitle());
                                        oldDraft.setAuthor(newThread.getAuthor());
                                        refreshItem(oldThread);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A new post: the main location's id becomes its parent id and its original id
                // becomes the row id, and children are cleared, before it is wrapped and appended.
                // Example: id 50 with original id 7 is stored as row 7 with parent 50.
                Post2 newPayload = draft.getMainLocation();
                if (newPayload != null) {
                    Long targetThreadId = newPayload.getId();
                    Long orgDraftId = newPayload.getOriginalId();
                    newPayload.setParentId(targetThreadId);
                    newPayload.setId(orgDraftId);
                    newPayload.setChildren(null);
                    Post newItem = new Post(newPayload);
                    // Appended only when no row has that id yet; the jump to the end happens
                    // either way.
                    if (isItemMissing(newItem.getId())) {
                        items.add(newItem);
                        notifyDataSetChanged();
                    }
                    layoutManager.fastScrollToEnd();
                }
            }
        }
    }

    /**
     * Takes back the current user's like: the like flag is cleared, a score sheet naming the user
     * with one Like entry is removed from the post, the row is redrawn, and MessageLikeTask is
     * started with a callback that does nothing.
     */
    public void likeMessage(final Post2 thread) {
        thread.setLiked(false);
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (currentUser != null) {
            // The sheet carries the user's id, display name and username, with one Like entry
            // worth BannerFlags.flagValue.
            ScoreSheet newTally = new ScoreSheet();
            newTally.setContactId(currentUser.getId());
            List<PointEntry> pointEntries = new ArrayList<>();
            pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            newTally.setPoints(pointEntries);
            newTally.setScoreText(currentUser.getDisplayName());
            newTally.setLabel(currentUser.getUsername());
            thread.removeScore(newTally);
        }
        refreshItem(thread);
        new MessageLikeTask(activity, thread, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 post) {
            }
        }, true).start();
    }

    /**
     * Fills one tile of an image or video grid: loads its thumbnail, sets the play icon and
     * attaches the tap action by block type. Attachment tiles open the file preview, YouTube tiles
     * the in-app player, BitChute tiles the link in a custom tab, and local files get a thumbnail
     * only, with no tap action.
     */
    private void bindItemPreview(ImageView playIcon, ImageView playThumb, View container, final Post item, final Post2 thread) {
        if (item instanceof AttachmentBlock) {
            final MediaFile media = (MediaFile) item.getSource();
            MediaFile2 mediaPlaybackSource = media.getPlaybackSource();
            // The thumbnail is requested at size 400, with the extension icon as default.
            String source = (mediaPlaybackSource != null) ? mediaPlaybackSource.getUrl() : null;
            int defaultMediaIcon = FileTypes.getIconForExtension(FileUtils.getExtension(media.getName()));
            DraweeLoader.getInstance().loadCachedString(media, playThumb, source, 400, defaultMediaIcon);
            // Only media types 1 and 2 show a play icon. Those same types open
            // PreviewFileActivity instead of PreviewFileActivity.
            if (media.getMediaType() != 1 && media.getMediaType() != 2) {
                if (playIcon != null) {
                    playIcon.setVisibility(View.GONE);
                }
            } else if (playIcon != null) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.ic_play_video);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent previewIntent = new Intent(activity, PreviewFileActivity.class);
                    if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                        previewIntent = new Intent(activity, PreviewFileActivity.class);
                    }
                    previewIntent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
                    // onBind passes the post here; bindPost passes null, so a tile in a reply
                    // preview opens without the thread extra.
                    if (thread != null)
                        previewIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                    previewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    if (playThumb != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat sceneTheme = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, playThumb, "zoom");
                        activity.startActivityForResult(previewIntent, 47, sceneTheme.toBundle());
                    } else {
                        activity.startActivityForResult(previewIntent, 47);
                    }
                }
            });
        } else if (item instanceof YouTubeItem) {
            YouTubeItem youTubeItem = (YouTubeItem) item;
            final String videoId = youTubeItem.getVideoId();
            // Thumbnails come from the public YouTube image host: the hq image first and the sd
            // image as fallback, then the local fallback drawable.
            String url = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
            String url2 = "http://img.youtube.com/vi/" + videoId + "/sddefault.jpg";
            if (playIcon != null) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.ic_play_link);
            }
            if (url != null) {
                DraweeLoader.getInstance().loadUriSmallWithFallback(playThumb, Uri.parse(url), Uri.parse(url2), R.drawable.image_fallback);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player is started through an explicit ComponentName built from the app's
                    // package name and the player's simple class name, so it resolves only when
                    // that pair forms the activity's full class name.
                    String packageName = activity.getPackageName();
                    String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent i = new Intent();
                    i.setPackage(packageName);
                    i.putExtra("youtubeToken", videoId);
                    i.setComponent(new ComponentName(packageName, className));
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                }
            });
        } else if (item instanceof BitChuteBlock) {
            BitChuteBlock bitChuteBlock = (BitChuteBlock) item;
            LinkPreview link = bitChuteBlock.getLinkPreview();
            // The preview's description holds the thumbnail URL; a null or failing parse leaves
            // httpUri null and the loader gets only the fallback drawable.
            String imagUrl = link.getDescription();
            final String url = link.getUrl();
            if (playIcon != null) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.ic_play_youtube);
            }
            Uri httpUri = null;
            try {
                httpUri = Uri.parse(imagUrl);
            } catch (Exception e) {}
            DraweeLoader.getInstance().loadUriWithFallbackCentered(playThumb, 400, httpUri, R.drawable.media_image_fallback);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or missing URLs are ignored.
                    if (url != null && url.trim().length() > 0) {
                        AppUtils.openUrlInCustomTab(activity, url);
                    }
                }
            });
        } else if (item instanceof LocalFileBlock) {
            AttachedFile attachedFile = (AttachedFile) item.getSource();
            int defaultMediaIcon = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getTitle()));
            if (attachedFile.getFileName() != null) {
                // A file name means a video in the shared media store, addressed as the external
                // video content Uri plus a separator and the name; otherwise the block's local Uri
                // is loaded.
                DraweeLoader.getInstance().loadUriWithFallbackCentered(playThumb, 400, Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator + attachedFile.getFileName()), defaultMediaIcon);
            } else {
                DraweeLoader.getInstance().loadUriSilently(attachedFile.getLocalUri(), playThumb, 400, defaultMediaIcon);
            }
        }
    }

    /**
     * Opens CommentsActivity for a thread with request code 47. With commentsLocked the thread is
     * first reloaded by its original id, and a reply, when given, is attached as a Draft;
     * otherwise the passed thread is used as is and reply is ignored.
     */
    private void openComments(final Post2 thread, final boolean hideKeyboard, final Post2 reply) {
        if (commentsLocked) {
            ThreadLoadTask loadTask = new ThreadLoadTask(activity, false, thread.getOriginalId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
                @Override
                public void onThreadLoaded(Post2 thread, Room conversation) {
                    // The load finishes asynchronously; nothing opens when the activity reference
                    // is gone or the thread did not load.
                    if (activity == null) {
                        return;
                    }
                    if (thread != null) {
                        Intent i = new Intent(activity, CommentsActivity.class);
                        i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                        if (reply != null) {
                            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY", new Draft(reply));
                        }
                        if (conversation2 != null) {
                            i.putExtra("groupId", conversation2.getId());
                        }
                        i.putExtra("hideKeyboard", hideKeyboard);
                        activity.startActivityForResult(i, 47);
                    }
                }
            });
            // Detailed loading is used only for rooms that AppUtils reports as featured.
            loadTask.setDetailed(AppUtils.isFeaturedRoom(conversation2));
            loadTask.setWithoutLikes(false);
            loadTask.setQuiet(false);
            loadTask.start();
        } else {
            Intent i = new Intent(activity, CommentsActivity.class);
            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
            if (conversation2 != null) {
                i.putExtra("groupId", conversation2.getId());
            }
            i.putExtra("hideKeyboard", hideKeyboard);
            activity.startActivityForResult(i, 47);
        }
    }

    /**
     * Merges newly fetched Jobs into the queue, skipping any that Job.equals finds already there;
     * null or empty input only makes sure the queue exists.
     */
    private void addAttachments(List<Job> attachments) {
        if (this.attachments == null) {
            this.attachments = new ArrayList<>();
        }
        synchronized (this.attachments) {
            if (attachments != null && attachments.size() > 0) {
                for (Job job : attachments) {
                    if (!this.attachments.contains(job)) {
                        this.attachments.add(job);
                    }
                }
            }
        }
    }

    /**
     * Opens a link: a YouTube URL with an extractable video id goes to the in-app player with its
     * slide transition, and any other non-null URL, including a YouTube URL without an id, opens
     * in a custom tab.
     */
    private void openLink(String url) {
        if (url != null) {
            if (AppUtils.isYoutubeUrl(url)) {
                String videoId = AppUtils.extractVideoId(url);
                if (videoId != null && videoId.trim().length() > 0) {
                    String packageName = activity.getPackageName();
                    String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent i = new Intent();
                    i.setPackage(packageName);
                    i.putExtra("youtubeToken", videoId);
                    i.setComponent(new ComponentName(packageName, className));
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    return;
                }
            }
            AppUtils.openUrlInCustomTab(activity, url);
        }
    }

    /**
     * Fills a link card with a host line and copy button, a title and a thumbnail, and makes the
     * whole card open the URL in a custom tab.
     */
    private void bindLinkCard(View view, final LinkPreview link) {
        String url = link.getUrl();
        String title = link.getName();
        String imageUrl = link.getDescription();

        TextView linkView = (TextView) view.findViewById(R.id.link);
        TextView titleView = (TextView) view.findViewById(R.id.desc);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        View copyLinkView = view.findViewById(R.id.copy_link);

        // Without a URL the host line and copy button turn INVISIBLE, so they keep their space.
        if (url != null && url.trim().length() > 0) {
            linkView.setText(Html.fromHtml(UrlUtils.getHost(url)));
            linkView.setVisibility(View.VISIBLE);
            copyLinkView.setVisibility(View.VISIBLE);
            final String copyUrl = url;
            copyLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The URL is both the clip's label and its text.
                    ClipData clip = ClipData.newPlainText(copyUrl, copyUrl);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showShortResource(activity, R.string.link_copied);
                }
            });
        } else {
            linkView.setVisibility(View.INVISIBLE);
            copyLinkView.setVisibility(View.INVISIBLE);
        }
        if (title != null && title.trim().length() > 0) {
            // Titles longer than 200 characters are cut to 200 and end with the HTML ellipsis
            // entity before being parsed as HTML; example: a 250-character title shows its first
            // 200 characters followed by an ellipsis.
            if (title.length() > 200) {
                title = title.substring(0, 200) + "&#8230;";
            }
            titleView.setText(Html.fromHtml(title));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        Uri httpUri = null;
        // The description field carries the image URL; a null or unparsable value leaves httpUri
        // null and the fallback image shows.
        try {
            httpUri = Uri.parse(imageUrl);
        } catch (Exception e) {}
        DraweeLoader.getInstance().loadUriWithFallbackCentered(imageView, 400, httpUri, R.drawable.link_preview_fallback);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read again from the LinkPreview at tap time.
                String url = link.getUrl();
                if (url == null) {
                    return;
                }
                AppUtils.openUrlInCustomTab(activity, url);
            }
        });
    }

    /**
     * Posts removal of the placeholder row so it runs after the current callback; nothing happens
     * when the placeholder is not in items.
     */
    private void removeDraftItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int draftIndex = items.indexOf(draftItem);
                if (draftIndex < 0) {
                    return;
                }
                items.remove(draftIndex);
                notifyItemRemoved(draftIndex);
            }
        });
    }

    /**
     * Page result from MessageLoader. New rows go to the front of items: the members card when
     * friends are given, one queued Job, each unseen post, and one more Job after every fifth
     * post. Every insert is at index 0, so the final order is the reverse of insertion. Example:
     * friends, a queued Job and posts A, B, C give C, B, A, Job, card at positions 0 to 4, then
     * the earlier rows.
     */
    @Override
    public void onResultsLoaded(Pair<Boolean, List<Post2>> result, List<Member> friends,
                                int requestPage, int requestCount) {

        // Cleared first, so scrolling can request the next page once this one is in place.
        isRefreshing = false;

        int itemsAdded = 0;

        // The friends list is kept as the row's tag; ViewHolderGroupMembers reads it back as its
        // member list.
        if (friends != null && friends.size() > 0) {
            Post headerPost = new Post();
            headerPost.setId(dateHeaderSentinelId);
            headerPost.setEnabled(true);
            headerPost.setTag(friends);
            items.add(0, headerPost);
            itemsAdded++;
        }

        // This Job ends up below the page's posts, because they are inserted at index 0 after it.
        Entity pendingMessage = pollPendingMessage();

        if (pendingMessage != null && isItemMissing(pendingMessage.getId())) {
            Post pendingPost = new Post();
            pendingPost.setSource(pendingMessage);
            pendingPost.setId(pendingMessage.getId());
            items.add(0, pendingPost);
            itemsAdded++;
            new GiftPackAdTask(activity, pendingMessage.getId()).start();
        }

        // result.second must be non-null; a null list throws here.
        Iterator<Post2> it = result.second.iterator();
        int added = 0;

        while (it.hasNext()) {

            Entity source = it.next();

            // Posts already listed are skipped, so overlapping pages add no duplicates; unlike
            // loadNewerMessages, this path does not refresh them.
            if (isItemMissing(source.getId())) {

                Post item = new Post();
                item.setSource(source);
                item.setId(source.getId());
                items.add(0, item);
                itemsAdded++;
                added++;

                // every fifth new item, slot in a pending message if there is one
                if (added % 5 == 0) {

                    // Example: with 12 new posts, Jobs are polled after the 5th and 10th, so at
                    // most two are spliced in besides the one placed before the loop.
                    Entity entity = pollPendingMessage();

                    if (entity != null && isItemMissing(entity.getId())) {
                        Post p = new Post();
                        p.setSource(entity);
                        p.setId(entity.getId());
                        items.add(0, p);
                        itemsAdded++;
                    }
                }
            }
        }

        // All inserts were at index 0, so one range starting at 0 covers them; itemsAdded may be
        // 0.
        notifyItemRangeInserted(0, itemsAdded);

        // After the first page the list jumps to its end, posted so it runs after the inserted
        // rows are laid out.
        if (requestPage == 1) {

            recyclerView.post(new Runnable() {

                @Override
                public void run() {
                    layoutManager.fastScrollToEnd();
                }
            });
        }

        // The spinner is stopped 100 ms later through a Handler on this thread.
        if (refreshLayout != null) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

        // result.first tells whether older pages remain; it becomes the refreshing flag that lets
        // the scroll listener ask for the next page.
        if (result.first) {
            refreshing = true;
            removeDraftItem();
        } else {
            refreshing = false;
            // An empty first page, with nothing but the placeholder and members card, keeps the
            // placeholder and shows the empty state; any other outcome removes it.
            if (requestPage == 1 && countRealItems() == 0) {
                loadState = ListItemState.STATE_EMPTY;
                updateDraftItem();
            } else {
                removeDraftItem();
            }
        }
    }

    /**
     * Maps an adapter position to its row: positions below items.size() come from items and the
     * rest from pendingItems, shifted by that size. Example: 3 items and 2 pending rows make
     * position 4 return pendingItems index 1. The locks are always taken items first, then
     * pendingItems.
     */
    public Post getItemAt(final int position) {

        synchronized (items) {

            synchronized (pendingItems) {

                if (items.size() > 0 && position < items.size()) {
                    return items.get(position);
                }

                return pendingItems.get(position - items.size());
            }
        }
    }

    public Draft getCurrentGroup() {
        return currentGroup;
    }

    public Post2 getCurrentMatch() {
        return conversation;
    }

    /**
     * Creates a fresh placeholder Post and caches the current user; the new placeholder is not
     * inserted here, updateDraftItem does that when a load starts.
     */
    public void resetDraft() {
        draftItem = new Post();
        draftItem.setPlaceholder(true);
        activeThread = AppPreferences.getCurrentUserFromContext(activity);
        notifyDataSetChanged();
    }

    /**
     * Called when a load ends with nothing to show: both loading flags are cleared, the
     * placeholder switches to the empty state, and the spinner stops after 100 ms.
     */
    @Override
    public void onLoaded() {

        refreshing = false;
        isRefreshing = false;
        loadState = ListItemState.STATE_EMPTY;
        updateDraftItem();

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
     * Likes a post for the current user once, returning early when the user already likes it or
     * already has points on it. The animated path plays a like burst inside view and records the
     * like only when the burst ends; the plain path records it at once. Afterwards a one-time tip
     * dialog appears unless the user dismissed it before.
     */
    public void onLikeClicked(Post2 post, View view, boolean animated) {

        final Contact me = AppPreferences.getCurrentUserFromContext(activity);

        if (post.isLikedBy(me)) {
            return;
        }

        int likeCount = post.getScoreOf(me);
        //prevent double like
        if (likeCount > 0) {
            return;
        }

        // The animated path needs a view holding ivLike and vBgLike; when either is missing the
        // like is not recorded at all.
        if (animated) {

            final ImageView ivLike = (ImageView) view.findViewById(R.id.ivLike);
            final View vBgLike = view.findViewById(R.id.vBgLike);
            if (ivLike == null || vBgLike == null) {
                return;
            }
            vBgLike.setVisibility(View.VISIBLE);
            ivLike.setVisibility(View.VISIBLE);

            vBgLike.setScaleY(0.1f);
            vBgLike.setScaleX(0.1f);
            vBgLike.setAlpha(1f);
            ivLike.setScaleY(0.1f);
            ivLike.setScaleX(0.1f);

            // Timing: the background grows over 200 ms and fades from 150 to 350 ms; the icon
            // grows over 300 ms and shrinks over the following 300 ms, so the whole burst lasts
            // 600 ms.
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(vBgLike, "scaleY", 0.1f, 1f);
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(decelerateInterpolator);

            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(vBgLike, "scaleX", 0.1f, 1f);
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(decelerateInterpolator);

            ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(vBgLike, "alpha", 1f, 0f);
            bgAlphaAnim.setDuration(200);
            bgAlphaAnim.setStartDelay(150);
            bgAlphaAnim.setInterpolator(decelerateInterpolator);

            ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 0.1f, 1f);
            imgScaleUpYAnim.setDuration(300);
            imgScaleUpYAnim.setInterpolator(decelerateInterpolator);

            ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 0.1f, 1f);
            imgScaleUpXAnim.setDuration(300);
            imgScaleUpXAnim.setInterpolator(decelerateInterpolator);

            ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 1f, 0f);
            imgScaleDownYAnim.setDuration(300);
            imgScaleDownYAnim.setInterpolator(accelerateInterpolator);

            ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 1f, 0f);
            imgScaleDownXAnim.setDuration(300);
            imgScaleDownXAnim.setInterpolator(accelerateInterpolator);

            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
            // The shrink pair is chained after the icon's vertical scale-up, which ends at 300 ms.
            animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);

            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                    vBgLike.setVisibility(View.GONE);
                    ivLike.setVisibility(View.GONE);

                    // The score sheet names the user by id, display name and nickname and holds
                    // one Like entry worth BannerFlags.flagValue; it is added to the post and the
                    // row redrawn before LikeMessageTask starts.
                    if (me != null) {
                        ScoreSheet s = new ScoreSheet();
                        s.setContactId(me.getId());
                        List<PointEntry> points = new ArrayList<>();
                        points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                        s.setPoints(points);
                        s.setScoreText(me.getDisplayName());
                        s.setLabel(me.getNickname2());
                        post.addScore(s);
                    }

                    post.setLiked(true);

                    refreshItem(post);

                    new LikeMessageTask(activity, post, new LikeMessageTask.OnMessageLikedListener() {

                        @Override
                        public void onMessageLiked(Post2 message) {
                        }

                    }, true).start();
                }
            });

            animatorSet.start();

        } else {
            post.setLiked(true);

            if (me != null) {
                ScoreSheet s = new ScoreSheet();
                s.setContactId(me.getId());
                List<PointEntry> points = new ArrayList<>();
                points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                s.setPoints(points);
                s.setScoreText(me.getDisplayName());
                s.setLabel(me.getNickname2());
                post.addScore(s);
            }

            refreshItem(post);

            new LikeMessageTask(activity, post, new LikeMessageTask.OnMessageLikedListener() {

                @Override
                public void onMessageLiked(Post2 message) {
                }

            }, true).start();
        }

        //show one-time hint concerning special like

        if (me == null) {
            return;
        }

        String contactKey = InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE");
        String contactPrefs = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + me.getNickname2();
        // The flag defaults to true in the user's own preferences file; the dialog cannot be
        // cancelled, and only its dismissal writes false.
        boolean showSuperLikeMessage = PrefsStore.getBooleanWithContext(contactKey, true, contactPrefs, activity);

        if (showSuperLikeMessage) {

            ConfirmDialogFragment mDialog = ConfirmDialogFragment.newInstance(0, 0, R.string.button_got_it);
            mDialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {

                @Override
                public void onDismiss() {
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), false,
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + me.getNickname2(), activity);
                }
            });
            mDialog.setCancelable(false);
            mDialog.setLayoutRes(R.layout.superlike_tip_message);
            mDialog.showDialog(activity.getSupportFragmentManager());
        }
    }

    /**
     * The load failed or was aborted: flags are cleared, the placeholder shows the warning row,
     * whose tap retries the same page, and the spinner stops after 100 ms.
     */
    @Override
    public void onLoadAborted() {

        refreshing = false;
        isRefreshing = false;
        loadState = ListItemState.STATE_WARN;
        updateDraftItem();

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
     * Asks for confirmation before pinning or unpinning a post; the dialog texts follow the pin
     * flag, and the confirmed action belongs to the pin dialog listener.
     */
    public void showPinDialog(final boolean pin, final Post2 toPinPost) {

        final int titleResId;
        final int posResId;

        if (pin) {
            titleResId = R.string.pin_title;
            posResId = R.string.pin_button_title;
        } else {
            titleResId = R.string.unpin_title;
            posResId = R.string.unpin_button_title;
        }

        final ArrayList<Post2> posts2 = new ArrayList<>();

        if (pin) {
            if (filteredItems != null && filteredItems.size() > 0) {
                for (int i = 0; i < filteredItems.size(); i++) {
                    Post topItem = filteredItems.get(i);
                    if (topItem != null && topItem.getSource() != null) {
                        if (topItem.getSource() instanceof Post2 && ((Post2) topItem.getSource()).isStarred()) {
                            "TOP_MATCH_DISCUSSION".equals(topItem.getLabel());
                        }
                    }
                    if (i >= 10) {
                        break;
                    }
                }
            }
        }

        final ConfirmDeleteDialogFragment mDialog = ConfirmDeleteDialogFragment.newInstance(titleResId,
                R.string.button_empty, posResId, R.string.button_cancel);

        // The listener receives the adapter, the post, the pin flag and the posts2 list.
        mDialog.setListener(new RecyclerConversationAdapterHybridMass$PinDialogListener(this, toPinPost, pin, posts2));
        mDialog.showDialog(activity.getSupportFragmentManager());
    }

    /**
     * Replaces the stored row for a post with a fresh wrapper and redraws the whole list. Drafts
     * are never stored as rows, so for them only the redraw happens; a post that is not listed
     * also only triggers the redraw.
     */
    public void refreshItem(BaseDiscussion source) {

        synchronized (items) {

            if (!(source instanceof Draft)) {

                Post item = new Post();
                item.setSource(source);
                item.setId(source.getId());

                // The fresh wrapper replaces the stored Post, so nothing held on the old wrapper
                // survives.
                final int index = items.indexOf(item);

                if (index >= 0) {
                    items.set(index, item);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Rows in items followed by the pending notice rows.
     */
    @Override
    public int getItemCount() {
        return items.size() + pendingItems.size();
    }

    /**
     * Picks the row type in a fixed order: placeholder first, then enabled rows by sentinel id,
     * then enabled rows flagged visible, then by source type. Anything else, including an enabled
     * row with another id that is not visible, gets type 6 and an EmptyHolder.
     */
    @Override
    public int getItemViewType(final int position) {

        Post item = getItemAt(position);

        if (item.isPlaceholder()) {
            return 2;

        } else if (item.isEnabled()) {

            if (loadingId.equals(item.getId())) {
                return 3;

            } else if (dividerSentinelId.equals(item.getId())) {
                return 7;

            } else if (dateHeaderSentinelId.equals(item.getId())) {
                return 8;

            } else if (item.isVisible()) {
                return 4;
            }

        } else if (item.getSource() != null) {

            final Entity source = item.getSource();

            if (source instanceof Post2) {

                // A post carrying a FutbolMatch gets type 1 instead of 0; compact mode ignores
                // that and uses 10 for every post.
                if (((Post2) item.getSource()).getAttachment(FutbolMatch.class) != null) {
                    //item holding match
                    if (compactMode) {
                        return 10;
                    } else {
                        return 1;
                    }
                } else {
                    if (compactMode) {
                        return 10;
                    } else {
                        return 0;
                    }
                }
            } else if (source instanceof Member) {
                return 5;
            } else if (source instanceof Job) {
                // Jobs from the gift-pack queue use type 9, which builds VHForumItemGiftPack.
                return 9;
            }
        }

        return 6;
    }

    /**
     * Replaces the row with the same id and redraws just that position. An unknown entity is
     * inserted at the top only when it is a Room; any other unknown source is ignored.
     */
    public void updateItem(Entity source) {

        synchronized (items) {

            Post item = new Post();
            item.setSource(source);
            item.setId(source.getId());
            // The lookup relies on Post equality between the stored row and this freshly built
            // wrapper.
            final int index = items.indexOf(item);

            if (index >= 0) {
                items.set(index, item);
                notifyItemChanged(index);
            } else {

                if (source instanceof Room) {
                    items.add(0, item);
                    notifyItemInserted(0);
                }
            }
        }
    }

    /**
     * When the last load came back empty, the placeholder is removed so the empty message
     * disappears.
     */
    public void retryIfEmpty() {

        if (ListItemState.STATE_EMPTY.equals(loadState)) {
            removeDraftItem();
        }
    }

    /**
     * A repost only marks the home feed for refresh; this list is not changed.
     */
    @Override
    public void onReposted(Post2 copy, Post2 oldPost) {
        RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
    }

    /**
     * Removes a post's row locally only when removeRequest is false; with true, or a null message,
     * nothing changes here.
     */
    public void removeItem(Post2 message, boolean removeRequest) {

        if (message == null) {
            return;
        }

        if (!removeRequest) {

            Post item = new Post(message);

            final int index = items.indexOf(item);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Removes a member row and redraws the whole list; nothing happens when no row matches.
     */
    public void removeNotice(Member source) {

        synchronized (items) {

            Post item = new Post();
            item.setSource(source);
            item.setId(source.getId());
            final int index = items.indexOf(item);

            if (index >= 0) {
                items.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Refreshes an already listed post from a newer copy; loadNewerMessages calls it for messages
     * it has seen before. Unlisted posts are ignored.
     */
    public void updateMatch(Post2 copy) {

        Post item = new Post();
        item.setSource(copy);
        item.setId(copy.getId());
        final int index = items.indexOf(item);

        if (index >= 0) {

            // The stored row is read back so its own source is compared with the copy.
            item = items.get(index);

            if (item.getSource() != null && item.getSource() instanceof Post2) {

                Post2 oldMessage = (Post2) item.getSource();

                if (oldMessage.getId().equals(copy.getId())) {

                    // The stored row is replaced only when the ids match and differsFrom finds the
                    // copy changed. Otherwise the old row stays as it is.
                    if (oldMessage.differsFrom(copy)) {

                        item = new Post();
                        item.setSource(copy);
                        items.set(index, item);
                        notifyItemChanged(index);
                    }
                }
            }
        }
    }

    /**
     * Starts the list over for a room and filter set: cancels current loads, drops the gift-pack
     * queue, resets the page to 1, stores every parameter, reads the viewer's role, clears rows,
     * poll cache and notices, rebuilds the notices and requests page 1. A hidden anchor view is
     * shown again.
     */
    public void configure(Room gp2, String filterText, String filterKey,
                          Long cursorId, String cursor, int filterMode, boolean allowPin,
                          boolean allowDelete, boolean includeHidden) {

        cancelInitialTasks();

        this.attachments = null;

        // count starts at 1, which loadPage(count) below requests as the first page.
        count = 1;
        this.conversation2 = gp2;
        this.filterText = filterText;
        this.filterKey = filterKey;
        this.cursorId = cursorId;
        this.cursor = cursor;
        this.filterMode = filterMode;
        this.allowPin = allowPin;
        this.allowDelete = allowDelete;
        this.includeHidden = includeHidden;

        // Without a room the previous memberRole is kept.
        if (gp2 != null) {
            final Contact me = AppPreferences.getCurrentUserFromContext(activity);
            memberRole = AppPreferences.getRoleForUser(me, gp2.getId());
        }

        this.hiddenIds = new ArrayList<>();

        // items is cleared under its lock, and the RecyclerView is notified after each clearing or
        // rebuilding step.
        synchronized (items) {
            items.clear();
        }

        // Cached polls are dropped so the new room's polls load fresh.
        userCache.clear();

        notifyDataSetChanged();

        synchronized (pendingItems) {
            pendingItems.clear();
        }

        notifyDataSetChanged();

        // Notices are rebuilt for the new room before the first page is requested.
        loadItems();

        notifyDataSetChanged();

        loadPage(count);

        if (anchorView != null && anchorView.getVisibility() == View.GONE) {
            showAnchorView();
        }
    }

    /**
     * Binds every row through MediaHolder.bindWithPayload with the row, its position, the current
     * user and the room.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Post item = getItemAt(position);

        // The current user is loaded once when the cache is still empty.
        if (activeThread == null) {
            activeThread = AppPreferences.getCurrentUserFromContext(activity);
        }

        ((MediaHolder) holder).bindWithPayload(item, position, activeThread, conversation2);
    }

    /**
     * Info row for enabled rows flagged visible; it shows the row's position value as its text and
     * ignores taps.
     */
    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.id_info_text)
        TextView text;

        public ViewHolderInfo(ViewGroup parent) {
            super(parent, cy.axiasoft.android.football.pandahaus.R.layout.chats_info_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int index, Contact recipient, Room room) {
            this.text.setText(item.getPosition());
        }

        @Override
        public void onItemClick(View view, Post item) {

        }
    }

    /**
     * Creates the holder for a row type. Types 0, 1 and 10 all build ViewHolderPostN whatever
     * compactMode is, and unknown types, 6 included, get an EmptyHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_DISMISABLE) {
            return new ViewHolderDismissable(parent);
        } else if (viewType == ITEM_DISMISABLE_DESCRIPTION) {
            return new ViewHolderDismissableDescription(parent);
        } else if (viewType == ITEM_INFO) {
            return new ViewHolderInfo(parent);
        } else if (viewType == ITEM_LOADING) {
            return new ViewHolderLoading(parent);
        } else if (viewType == ITEM_POST_INIT) {
            if (compactMode) {
                return new ViewHolderPostN(parent);
            } else {
                return new ViewHolderPostN(parent);
            }
        } else if (viewType == ITEM_POST_OVERLAID) {
            if (compactMode) {
                return new ViewHolderPostN(parent);
            } else {
                return new ViewHolderPostN(parent);
            }
        } else if (viewType == ITEM_POST_INIT3) {
            return new ViewHolderPostN(parent);
        } else if (viewType == ITEM_POST_INIT2) {
            return new VHForumItemGiftPack(parent);
        } else if (viewType == ITEM_MEMBER) {
            return new ViewHolderGroupMember(parent);
        } else if (viewType == ITEM_MEMBERS) {
            return new ViewHolderGroupMembers(parent);
        }
        return new EmptyHolder(parent);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Swaps in a room and rebuilds its notice rows without touching items or starting a load; the
     * description editor calls it after a save.
     */
    public void setConversation(Room conversation) {
        this.conversation2 = conversation;
        synchronized (pendingItems) {
            pendingItems.clear();
        }
        loadItems();
        notifyDataSetChanged();
    }

    /**
     * MessageLoader's result callback is handled like an abort: flags cleared, warning row shown,
     * spinner stopped after 100 ms.
     */
    @Override
    public void onResult(String result, String message) {
        refreshing = false;
        isRefreshing = false;
        loadState = ListItemState.STATE_WARN;
        updateDraftItem();

        if (refreshLayout != null) {
            new Handler().postDelayed(() -> refreshLayout.setRefreshing(false), 100);
        }
    }

    /**
     * The parameter is stored as commentsLocked.
     */
    public void setShowFooter(boolean commentsLocked) {
        this.commentsLocked = commentsLocked;
    }

    public void setOptionsListener(FeedActionListener postActionListener) {
        this.actionListener = postActionListener;
    }

    /**
     * Read whenever a loader is built and a row type is chosen, so a change affects later loads
     * and binds.
     */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * Stores the listener as callback.
     */
    public void setItemClickListener(ListLoadListener listener) {
        this.callback = listener;
    }

    /**
     * Shows the header view again when one is set.
     */
    @Override
    public void onItemSelected(PostDraft item) {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Holder type that passes a null parent and layout 0 to MediaHolder; each override throws
     * AbstractMethodError.
     */
    class VHForumItemAd extends MediaHolder<Post> {

        protected VHForumItemAd() {
            super(null, 0);
        }

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            throw new AbstractMethodError();
        }

        @Override
        public void onItemClick(View v, Post item) {
            throw new AbstractMethodError();
        }
    }
    /**
     * This holder binds gift-pack posts. Each Post's source is a Job, and its parent
     * CloudThread supplies the content.
     */
    class VHForumItemGiftPack extends MediaHolder<Post> {
        /**
         * The current user handed to the last bind.
         */
        Contact callback;

        Timer refreshTimer = null;
        BbcodeParser parser;
        /**
         * True when the row has a shop or preview link; it decides what a tap on the image opens.
         */
        boolean hasShopLink = false;
        @BindView(R.id.id_go_to_shop_wrapper) View id_go_to_shop_wrapper;
        @BindView(R.id.id_play_button) ImageView id_play_button;



        @BindView(R.id.news_source) TextView news_source;
        @BindView(R.id.threadTitle) TextView threadTitle;

        @BindView(R.id.image_wrapper) View image_wrapper;
        @BindView(R.id.main_image) ImageView main_image;

        @BindView(R.id.merchant_image) ImageView merchant_image;

        Post2 thread;
        cy.axiasoft.android.r360.core.model.Post post;
        Post featuredItem = null;
        /**
         * The row's text template, read from resources on each bind; its {title} slot is emptied
         * and {body} filled with the post text.
         */
        String titleTemplate="";
        /**
         * The link the row advertises: the thread's own link when set, otherwise its first link.
         */
        LinkPreview merchantInfo = null;

        public VHForumItemGiftPack(ViewGroup parent) {
            super(parent, R.layout.gift_pack_post_item_new);
        }

        /**
         * Resets the fields that onBind fills, so values from an earlier row are not reused.
         */
        @Override
        protected void prepareBinding() {
            featuredItem = null;
            thread = null;
            post = null;
            callback = null;
            parser = null;
            hasShopLink = false;
            merchantInfo = null;

            refreshTimer = null;

        }

        /**
         * Binds a gift-pack row from a Job: the Job's parent thread supplies the text, links and
         * attachments, and its account supplies the merchant image and message line. The thread's
         * title and text may be rewritten here from its link data.
         */
        @Override
        protected void onBind(Post item, int position, Contact me, Room room) {
            // The recipient passed by onBindViewHolder is the current user.
            callback = me;
            // The row's source must be a Job with a parent thread and an account; both are read
            // without null checks.
            Job forumItemObject = (Job) item.getSource();
            thread = forumItemObject.getParent();
            post = forumItemObject.getAccount();

            hasShopLink = false;

            // Same measuring step as in ViewHolderPostN, but on main_image: the first row bound
            // moves selectedPosition from -1 to 0 and waits for layout, then stores the width and
            // redraws every row. At 0 later rows skip it, and above 0 nothing happens.
            if (selectedPosition<=0) {
                if (selectedPosition < 0) {
                    selectedPosition = 0;
                    // measure the image width once, then redraw all items with it
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            RecyclerConversationAdapterHybridMass.this.selectedPosition = main_image.getWidth();
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            // With links present, merchantInfo is the thread's link when set, otherwise the first
            // link. A thread without attachments takes the link's category as text and its name as
            // title, each unless blank or equal to twitter in any case; a thread with attachments
            // gets its body, minus the link URL, as title.
            List<LinkPreview> capabilities = thread.getLinks();
            boolean noAppInstalled =
                    thread.getAttachments() == null || thread.getAttachments().size() <= 0;
            if (capabilities != null && capabilities.size() > 0) {
                merchantInfo = capabilities.get(0);

                if (merchantInfo != null && thread.getLink()!=null){
                    merchantInfo = thread.getLink();
                }

                if (noAppInstalled) {
                    if (merchantInfo.getCategory() != null && merchantInfo.getCategory().trim().length() > 0 &&
                            !"twitter".equalsIgnoreCase(merchantInfo.getCategory().trim())) {
                        thread.setText(merchantInfo.getCategory().trim());
                    }

                    if (merchantInfo.getName()!=null && merchantInfo.getName().trim().length()>0 &&
                            !"twitter".equalsIgnoreCase(merchantInfo.getName().trim())) {
                        thread.setTitle(merchantInfo.getName().trim());
                    }
                } else {
                    if (thread.getBody()!=null && merchantInfo.getUrl()!=null && merchantInfo.getUrl().trim().length()>0) {
                        thread.setTitle(thread.getBody().replace(merchantInfo.getUrl(),""));
                    }
                }
            }

            merchant_image.setVisibility(View.VISIBLE);
            // The merchant image prefers the account cover's playback URL; without it the
            // contact's thumbnail and the contact's avatar resource are used. With a cover URL, or
            // with no contact, the avatar resource is keyed by the account's id.
            MediaFile cover = post.getCover();
            MediaFile2 coverSource;
            String avatarUrl;
            if (cover != null && (coverSource = cover.getPlaybackSource()) != null) {
                avatarUrl = coverSource.getUrl();
            } else {
                avatarUrl = null;
            }
            int avatarResId;
            if (avatarUrl == null && post.getContact() != null) {
                avatarUrl = post.getContact().getThumbnailUrl();
                avatarResId = EntityCache.getAvatarResId(itemView.getContext(), post.getContact().getId());
            } else {
                avatarResId = EntityCache.getAvatarResId(itemView.getContext(), post.getId());
            }
            DraweeLoader.getInstance().loadStringOrResource(merchant_image, 300, avatarUrl, avatarResId);

            // The body is split into blocks. The featured block is the last YouTube block when
            // there is one, otherwise the first attachment, image or local-file block; HTML blocks
            // are collected for the text.
            parser = new BbcodeParser(thread.getBody(), null, thread.getAttachments(), true);

            // A timer left from an earlier bind is cancelled and dropped.
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            List<Post> subItems = parser.buildBlocks();
            List<HtmlBlock> htmlItems = new ArrayList<>();

            for (Post subItem : subItems) {
                if (subItem instanceof YouTubeItem) {
                    featuredItem = subItem;
                } else if (subItem instanceof AttachmentBlock) {
                    if (featuredItem == null) {
                        featuredItem = subItem;
                    }
                }
                else if (subItem instanceof ImageBlock) {
                    if (featuredItem == null) {
                        featuredItem = subItem;
                    }
                }else if (subItem instanceof LocalFileBlock) {
                    if (featuredItem == null) {
                        featuredItem = subItem;
                    }
                }
                else if (subItem instanceof HtmlBlock) {
                    htmlItems.add((HtmlBlock) subItem);
                }
            }
            subItems.clear();

            // The account's message must be non-null; it is trimmed and shown as HTML in the
            // source line.
            String messageBody = post.getMessage();
            titleTemplate = itemView.getResources().getString(R.string.forum_poster_title_simple);
            news_source.setText(Html.fromHtml(messageBody.trim()));

            threadTitle.setScrollContainer(false);
            threadTitle.setFocusable(false);
            // Handles taps on tokens in the title in the same way as the post rows' text
            // callbacks, and passes plain taps and dismisses on to the row.
            ActionCallbackBase linkListener = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object tag) {
                    if (tag != null && tag instanceof String) {
                        String tagString = ((String) tag).trim();
                        if (tagString.startsWith("@")) {
                            if (actionListener != null) {
                                String userTag = tagString.substring(1);
                                actionListener.onItemTagged(null, userTag);
                            }
                        } else if (tagString.startsWith("#")) {
                            if (actionListener != null) {
                                String clusterTag = tagString.substring(1);
                                actionListener.filterByTag(clusterTag);

                            }
                        } else if (!InviteSharer.isValidEmail(tagString)) {
                            AppUtils.openUrlInCustomTab(activity, tagString);
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }

                @Override
                public void onDismiss() {
                    itemView.performLongClick();
                }
            };

            if (htmlItems.size()> 0) {
                // join the text of all HTML blocks into one body

                String curBody = "";
               // The first non-blank block is used as is, and each later one is trimmed and added
               // after a <br/>; example: blocks Hi and a padded there give Hi<br/>there. When
               // every block is blank, the thread body fills the template instead.
               for(int i=0, siz=htmlItems.size(); i<siz; ++i){
                   HtmlBlock html = htmlItems.get(i);
                   if (html.getHtml()!=null && html.getHtml().trim().length()>0) {
                        if (curBody.trim().length()<=0) {
                            curBody = html.getHtml();
                        }
                        else {
                            curBody += "<br/>"+html.getHtml().trim();
                        }


                   }
               }
                if (curBody.trim().length()>0) {
                    // Plain <br> tags become spaces; the <br/> joins added above do not match and
                    // stay as line breaks.
                    curBody = curBody.replace("<br>"," ");
                    titleTemplate = titleTemplate.replace("{title}", "")
                            .replace("{body}", curBody);
                    AppUtils.setLinkText(activity, titleTemplate, threadTitle
                            , linkListener);
                }
                else {
                    titleTemplate = titleTemplate.replace("{title}", "")
                            .replace("{body}", thread.getBody() == null ? "" : thread.getBody());
                    AppUtils.setLinkText(activity, titleTemplate, threadTitle
                            , linkListener);
                }
            }
            else {
                titleTemplate = titleTemplate.replace("{title}", "")
                        .replace("{body}", thread.getBody() == null ? "" : thread.getBody());
                AppUtils.setLinkText(activity, titleTemplate, threadTitle
                        , linkListener);
            }

            // The shop button is made visible when the link has a normalized URL.
            if (merchantInfo!=null && merchantInfo.getNormalizedUrl()!=null) {
                id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                id_go_to_shop_wrapper.setOnClickListener(this);
            }

            // A featured block decides the main image: YouTube thumbnails and video attachments
            // get a play icon, while other type-3 attachments, local files and image blocks get
            // none. hasShopLink is set when the link has a normalized URL.
            if (featuredItem != null) {
                main_image.setVisibility(View.VISIBLE);
                if (merchantInfo!=null && merchantInfo.getNormalizedUrl()!=null) {
                    hasShopLink = true;
                }
                if (featuredItem instanceof YouTubeItem) {
                    YouTubeItem youTubeItem = (YouTubeItem) featuredItem;
                    String thumbUrl = "http://img.youtube.com/vi/" + youTubeItem.getVideoId() + "/hqdefault.jpg";
                    String thumbUrl2 = "http://img.youtube.com/vi/" + youTubeItem.getVideoId() + "/sddefault.jpg";
                    if (thumbUrl != null) {
                        DraweeLoader.getInstance().loadUriWithFallbackListener(main_image, 400, Uri.parse(thumbUrl), Uri.parse(thumbUrl2), R.drawable.main_image_fallback);
                    }

                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_link);
                    image_wrapper.setVisibility(View.VISIBLE);

                }
                else if (featuredItem instanceof AttachmentBlock) {
                    MediaFile attachedFile = (MediaFile) featuredItem.getSource();
                    if (attachedFile.getMediaType() == 2) {
                        MediaFile2 imageSource = attachedFile.getImageSource();
                        if (imageSource != null) {
                            imageSource.getUrl();
                        }
                        MediaFile2 playbackSource = attachedFile.getPlaybackSource();

                        DraweeLoader.getInstance().loadStringOrResourceFocused(main_image, 400,
                                (playbackSource!=null? playbackSource.getUrl() : null)
                                , R.drawable.media_image_fallback);
                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_video);
                        image_wrapper.setVisibility(View.VISIBLE);

                    } else if (attachedFile.getMediaType() == 3) {
                        MediaFile2 imageSource = attachedFile.getImageSource();
                        if (imageSource != null) {
                            imageSource.getUrl();
                        }
                        MediaFile2 playbackSource = attachedFile.getPlaybackSource();

                        DraweeLoader.getInstance().loadStringOrResourceFocused(main_image, 400,
                                (playbackSource!=null? playbackSource.getUrl() : null)
                                , R.drawable.media_thumbnail_default);

                        id_play_button.setVisibility(View.GONE);
                        image_wrapper.setVisibility(View.VISIBLE);
                    }

                } else if (featuredItem instanceof LocalFileBlock) {
                    AttachedFile attachedFile = ((AttachedFile) featuredItem.getSource());

                    String extension = FileUtils.getExtension(attachedFile.getTitle());
                    int resId = FileTypes.getIconForExtension(extension);
                    DraweeLoader.getInstance().loadUriSilently(attachedFile.getLocalUri(), main_image, 400, resId);

                    id_play_button.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.VISIBLE);

                }
                else if (featuredItem instanceof ImageBlock) {
                    String imgStr = ((ImageBlock) featuredItem).getUrl();

                    DraweeLoader.getInstance().loadUriWithFallbackAlt(main_image,
                            Uri.parse(imgStr), R.drawable.media_thumbnail_default, 400);

                    id_play_button.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.VISIBLE);

                }
                else {
                    id_play_button.setVisibility(View.GONE);
                    main_image.setVisibility(View.GONE);
                }

            } else {
                // Without a featured block the image comes from the link: its description when
                // set, otherwise its URL when that ends in .jpg, .jpeg, .png, .gif or .webp, case
                // ignored. With no image the wrapper stays visible but main_image is hidden; a
                // YouTube URL adds the play icon, and any link here sets hasShopLink.
                id_play_button.setVisibility(View.GONE);

                if (merchantInfo!=null) {
                    String imgStr = merchantInfo.getDescription();
                    if (imgStr==null) {

                        boolean isImage = ((merchantInfo.getUrl()!=null && merchantInfo.getUrl().trim().length()>0?
                               merchantInfo.getUrl().toLowerCase() : "").endsWith(".jpg") ||
                               (merchantInfo.getUrl()!=null && merchantInfo.getUrl().trim().length()>0?
                                       merchantInfo.getUrl().toLowerCase() : "").endsWith(".jpeg") ||
                               (merchantInfo.getUrl()!=null && merchantInfo.getUrl().trim().length()>0?
                                       merchantInfo.getUrl().toLowerCase() : "").endsWith(".png")||
                               (merchantInfo.getUrl()!=null && merchantInfo.getUrl().trim().length()>0?
                                       merchantInfo.getUrl().toLowerCase() : "").endsWith(".gif") ||
                                (merchantInfo.getUrl()!=null && merchantInfo.getUrl().trim().length()>0?
                                       merchantInfo.getUrl().toLowerCase() : "").endsWith(".webp")
                        );
                        if (isImage) {
                            imgStr = merchantInfo.getUrl();
                        }
                    }
                    if (imgStr!=null && imgStr.trim().length()>0) {
                        main_image.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadUriWithFallbackCentered
                                (main_image, 400, Uri.parse(imgStr),
                                        R.drawable.slider_image_fallback);
                        image_wrapper.setVisibility(View.VISIBLE);
                    }
                    else {
                        main_image.setVisibility(View.GONE);
                        image_wrapper.setVisibility(View.VISIBLE);
                    }

                    if (AppUtils.isYoutubeUrl(merchantInfo.getUrl())) {
                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_link);
                    }
                    hasShopLink = true;
                }
                else {
                    // With no featured block and no link the whole image area is hidden.
                    image_wrapper.setVisibility(View.GONE);
                }
            }

            image_wrapper.setOnClickListener(this);
            image_wrapper.setOnClickListener(this);

        }


        /**
         * Routes taps on a gift-pack row. The shop button opens the first link's URL; the image
         * opens the link's image preview when hasShopLink is set, otherwise the first attachment
         * in the file preview; any other view loads the thread and opens its comments without the
         * keyboard.
         */
        @Override
        public void onItemClick(View v, Post item) {
            Post2 item2 = ((Job)item.getSource()).getParent();

            if (v.getId() == R.id.id_go_to_shop_wrapper) {
                List<LinkPreview> capabilities = item2.getLinks();

                if (capabilities != null && capabilities.size() > 0) {
                    LinkPreview ogData = capabilities.get(0);
                    String url = ogData.getUrl();
                    if (url != null) {
                        AppUtils.openUrlInCustomTab(activity, url);
                    }
                }
            } else if (v.getId() == R.id.image_wrapper) {
                if (hasShopLink) {
                    List<LinkPreview> capabilities = item2.getLinks();

                    if (capabilities != null && capabilities.size() > 0) {
                        LinkPreview ogData = capabilities.get(0);
                        String url = ogData.getUrl();
                        final String shopUrl = ogData.getDescription();
                        if (url != null && shopUrl != null) {
                            // The link's description goes in as the image and its URL as the
                            // target.
                            AppUtils.openLinkImagePreview(activity, shopUrl, url);
                        }
                    }
                } else if (item2 != null && item2.getAttachments() != null && item2.getAttachments().size()>0){
                    // Otherwise the first attachment is previewed. Media types 1 and 2 open
                    // PreviewFileActivity, and every other type opens PreviewFileActivity.
                    MediaFile mediaFile = item2.getAttachments().get(0);

                    if (mediaFile == null) return;
                    Intent i = new Intent(activity, PreviewFileActivity.class);

                    if (mediaFile.getMediaType() == 2
                            || mediaFile.getMediaType() == 1) {
                        i = new Intent(activity, PreviewFileActivity.class);
                    }
                    i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    if (main_image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, main_image, "zoom");
                        activity.startActivityForResult(i,
                                47, options.toBundle());
                    } else {
                        activity.startActivityForResult(i, 47);
                    }
                }
            } else if (v.getId() == R.id.id_go_to_shop_wrapper) {
                if (hasShopLink) {
                    List<LinkPreview> capabilities = item2.getLinks();

                    if (capabilities != null && capabilities.size() > 0) {
                        LinkPreview ogData = capabilities.get(0);
                        String url = ogData.getUrl();
                        if (url != null) {
                            openLink(url);
                        }
                    }
                }
            } else {
                if (item2 == null) {
                    return;
                }

                // The thread is loaded by its id, not in detailed form, before CommentsActivity
                // opens with request code 47.
                ThreadLoadTask threadLoadTask = new ThreadLoadTask(
                        activity,
                        false, item2.getId(),null,null,
                        new ThreadLoadTask.ThreadLoadListener() {
                    @Override
                    public void onThreadLoaded(Post2 postCloud, Room c) {
                        if (activity == null || postCloud == null) {return;}
                        Intent i = new Intent(activity, CommentsActivity.class);
                        i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", postCloud);
                        i.putExtra("hideKeyboard", true);
                        activity.startActivityForResult(i, 47);
                    }
                });
                threadLoadTask.setDetailed(false);
                threadLoadTask.setWithoutLikes(false);
                threadLoadTask.setQuiet(false);
                threadLoadTask.start();
            }
        }
    }

    /**
     * Members card for the row with dateHeaderSentinelId: lists every member from the row's tag,
     * with thin separators between entries, and offers a more button.
     */
    public class ViewHolderGroupMembers extends MediaHolder<Post> {

        @BindView(R.id.card_content)
        LinearLayoutCompat card_content;

        @BindView(R.id.more)
        TextView more;

        public ViewHolderGroupMembers(ViewGroup parent) {
            super(parent, R.layout.group_members_item);
        }

        private void addSeparator(LinearLayoutCompat container) {
            View separator = View.inflate(itemView.getContext(), R.layout.simple_separator, null);
            LinearLayout.LayoutParams separatorParams = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
            int horizontal = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
            int vertical = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_2dp);
            separatorParams.setMargins(horizontal, vertical, horizontal, vertical);
            container.addView(separator, separatorParams);
        }

        private void bindMember(View memberView, final Member member) {
            ImageView ava_image = (ImageView) memberView.findViewById(R.id.member_image);
            TextView member_name = (TextView) memberView.findViewById(R.id.member_name);
            TextView username = (TextView) memberView.findViewById(R.id.username);
            TextView role = (TextView) memberView.findViewById(R.id.role);

            View country_wrapper = memberView.findViewById(R.id.country_wrapper);
            ImageView country_icon = (ImageView) memberView.findViewById(R.id.country_icon);
            // The flag area shows only when the member has an alias; the alias and badge are
            // handed to loadFlagImage.
            if (member.getAlias() != null) {
                country_wrapper.setVisibility(View.VISIBLE);
                // With the "CY" check active, no flag is shown for "TR"
                if (AppPreferences.isCurrentUserCountry(itemView.getContext(), "CY")) {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, "TR".equalsIgnoreCase(member.getAlias()) ? "" : member.getAlias(), member.getBadge(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, member.getAlias(), member.getBadge(), false);
                }
            } else {
                country_wrapper.setVisibility(View.GONE);
            }

            int imageId = EntityCache.getAvatarResId(itemView.getContext(), member.getId());
            String path = member.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResource(ava_image, 400, path, imageId);
            member_name.setText(member.buildName(false));
            username.setText("@" + member.getUsername());
            AppPreferences.isCurrentUser(activity, member);

            // The label comes from the member's subscription to this room: OWNER shows the owner
            // label, MANAGER the admin label, anything else none. conversation2 must be set.
            Subscription3 membership = member.findMemberById(conversation2.getId());
            MemberRole role1 = null;
            if (membership != null) {
                role1 = MemberRole.fromValue(membership.getTypeCode());
            }
            String roleName = null;
            if (role1 != null) {
                if (MemberRole.OWNER.equals(role1)) {
                    roleName = activity.getResources().getString(R.string.room_role_owner);
                } else if (MemberRole.MANAGER.equals(role1)) {
                    roleName = activity.getResources().getString(R.string.admin);
                }
            }
            if (roleName != null && roleName.trim().length() > 0) {
                role.setText(roleName);
                role.setVisibility(View.VISIBLE);
            } else {
                role.setVisibility(View.GONE);
            }

            memberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openContactDetails(activity, member, null);
                }
            });
            memberView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (member != null) {

                        if (member != null && member.getUsername() != null) {
                            if (activity != null && activity instanceof ConversationActivityHybridMass) {
                                ((ConversationActivityHybridMass) activity).insertMention(null, member.getUsername());
                            }
                        }
                    }

                    return true;
                }
            });
            ava_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openContactDetails(activity, member, null);
                }
            });
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * The row's tag must be the member list stored by onResultsLoaded.
         */
        @Override
        protected void onBind(Post item, int position, Contact currentUser, Room conversation) {

            List<Member> members = (List<Member>) item.getTag();
            more.setOnClickListener(this);

            card_content.removeAllViews();

            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                View memberWrapper = View.inflate(itemView.getContext(), R.layout.group_member_item_small, null);
                bindMember(memberWrapper, member);
                card_content.addView(memberWrapper);
                if (i != members.size() - 1) {
                    addSeparator(card_content);
                }

            }
        }

        @Override
        protected void onItemClick(View v, Post item) {

            // The more button opens the room details on the members tab, with the filter text and
            // request code 37, only while a non-blank filter is set; otherwise it does nothing.
            if (v.getId() == R.id.more) {

                if (filterText != null && filterText.trim().length() > 0) {

                    Intent intent = new Intent(activity, SpaceDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", conversation2);
                    intent.putExtra("filter", filterText);
                    intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_MEMBERS);

                    activity.startActivityForResult(intent, 37);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                }

            }
        }

    }

    /**
     * Row for a single Member source: avatar, team badge, bio, names, role and flag, and a tap
     * that opens either the member's details or a management sheet, depending on what the viewer
     * may do.
     */
    public class ViewHolderGroupMember extends MediaHolder<Post> {
        /** The adapter this row belongs to, for the listener classes that act on it. */
        final RecyclerConversationAdapterHybridMass adapter = RecyclerConversationAdapterHybridMass.this;

        @BindView(R.id.team_badge)
        ImageView team_badge;
        @BindView(R.id.member_image)
        ImageView member_image;
        @BindView(R.id.member_name)
        TextView member_name;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.bio)
        TextView bio;
        @BindView(R.id.role)
        TextView role;

        @BindView(R.id.country_wrapper)
        View country_wrapper;
        @BindView(R.id.country_icon)
        ImageView country_icon;

        /**
         * Permissions worked out by onBind for the bound member and read by onItemClick.
         */
        boolean canDelete = false;
        boolean canManage = false;
        boolean canBan = false;
        /**
         * The bound member's role in this room, not the viewer's.
         */
        MemberRole memberRole = null;

        public ViewHolderGroupMember(ViewGroup parent) {
            super(parent, R.layout.group_member_item);
        }

        @Override
        protected void prepareBinding() {
            canDelete = false;
            canManage = false;
            canBan = false;

            memberRole = null;
        }

        @Override
        protected void onBind(Post item, int position, Contact currentUser, Room conversation) {

            final Member member = ((Member) item.getSource());
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            int imageId = EntityCache.getAvatarResId(itemView.getContext(), member.getId());
            String pathContact = member.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResource(member_image, 400, pathContact, imageId);
            member_image.setOnClickListener(this);

            // The team badge shows only when the member's provider is a FutbolBaseTeam.
            BaseTeam team1 = member.getProvider();
            FutbolBaseTeam team = null;
            if (team1 instanceof FutbolBaseTeam) {
                team = (FutbolBaseTeam) team1;
            }
            team_badge.setVisibility(View.GONE);
            if (team != null) {
                team_badge.setVisibility(View.VISIBLE);
                AppUtils.loadTeamLogo(itemView.getContext(), team, team_badge, true);
            }

            // The bio is the details' description, trimmed and shown as HTML; a blank or missing
            // description hides it.
            String desc = "";
            Notification2 details = member.getDetails();
            if (details != null && member.getDetails().getDescription() != null) {
                desc = member.getDetails().getDescription().trim();

            }

            if (desc.trim().length() > 0) {
                bio.setText(Html.fromHtml(desc));

                bio.setVisibility(View.VISIBLE);
            } else {
                bio.setVisibility(View.GONE);
            }
            member_name.setText(member.buildName(false));
            username.setText("@" + member.getUsername());
            boolean isCurrentUser = AppPreferences.isCurrentUser(activity, member);

            // conversation2 must be non-null; the member's subscription to it gives the member's
            // role.
            Subscription3 membership = member.findMemberById(conversation2.getId());

            if (membership != null) {
                memberRole = MemberRole.fromValue(membership.getTypeCode());
            }

            // When this row is the viewer's, the adapter's memberRole is replaced with the role
            // found here, and later permission checks on other rows use it.
            if (isCurrentUser && memberRole != null) {
                RecyclerConversationAdapterHybridMass.this.memberRole = memberRole;
            }

            String roleName = null;
            if (memberRole != null) {
                if (MemberRole.OWNER.equals(memberRole)) {
                    roleName = activity.getResources().getString(R.string.room_role_owner);
                } else if (MemberRole.MANAGER.equals(memberRole)) {
                    roleName = activity.getResources().getString(R.string.admin);
                }
            }
            // A manager or owner may act on members below the owner level
            if (!isCurrentUser && RecyclerConversationAdapterHybridMass.this.memberRole != null && RecyclerConversationAdapterHybridMass.this.memberRole.getLevel() >= MemberRole.MANAGER.getLevel()

                    && memberRole != null && memberRole.getLevel() < MemberRole.OWNER.getLevel()
            ) {
                // Example: a viewer at MANAGER level or above and a member below OWNER allow a
                // ban, and a member at MANAGER level or below also allows delete and role changes.
                // An OWNER row allows nothing, and the viewer's own row never gets permissions.
                canBan = true;
                if (this.memberRole != null && memberRole.getLevel() <= MemberRole.MANAGER.getLevel()) {
                    canDelete = true;
                    canManage = true;
                }

            }

            if (roleName != null && roleName.trim().length() > 0) {
                role.setText(roleName);
                role.setVisibility(View.VISIBLE);
            } else {
                role.setVisibility(View.GONE);
            }

            if (member.getAlias() != null) {

                country_wrapper.setVisibility(View.VISIBLE);
                // With the "CY" check active, no flag is shown for "TR"
                if (AppPreferences.isCurrentUserCountry(itemView.getContext(), "CY")) {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, "TR".equalsIgnoreCase(member.getAlias()) ? "" : member.getAlias(), member.getBadge(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, member.getAlias(), member.getBadge(), false);
                }

            } else {
                country_wrapper.setVisibility(View.GONE);
            }

        }

        /**
         * Handles taps on a member row. The viewer's own row does nothing; the avatar and an
         * owner's row open details; with delete or manage rights a bottom sheet of role actions
         * opens; otherwise details open.
         */
        @Override
        protected void onItemClick(View v, Post item) {
            Member member = (Member) item.getSource();

            if (AppPreferences.isCurrentUser(itemView.getContext(), member)) {
                return;
            }

            if (v.getId() == R.id.member_image) {
                AppUtils.openContactDetails(activity, member, null);
            } else if (MemberRole.OWNER.equals(memberRole)) {
                AppUtils.openContactDetails(activity, member, null);
            } else if (canDelete || canManage) {

                // The sheet's listener receives this holder and the member.
                final BottomSheet bottomSheet = new BottomSheet.Builder(activity)
                        .sheet(R.menu.room_member_role_options)
                        .listener(new RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener(this, member))
                        .build();

                // The sheet hides delete without that right and shows ban exactly when canBan is
                // set. With manage rights a member at or below ADVANCED_MEMBER level is offered
                // promotion to admin and a member up to MANAGER level is offered demotion; without
                // manage rights both role items are hidden.
                if (!canDelete) {
                    bottomSheet.getMenu().findItem(R.id.delete).setVisible(false);
                }

                if (canBan) {
                    bottomSheet.getMenu().findItem(R.id.ban).setVisible(true);
                } else {
                    bottomSheet.getMenu().findItem(R.id.ban).setVisible(false);
                }

                if (!canManage) {
                    bottomSheet.getMenu().findItem(R.id.room_member).setVisible(false);
                    bottomSheet.getMenu().findItem(R.id.room_manager).setVisible(false);
                }
                if (canManage && memberRole != null) {

                    if (memberRole.getLevel() <= MemberRole.ADVANCED_MEMBER.getLevel()) {
                        bottomSheet.getMenu().findItem(R.id.room_member).setVisible(false);
                        bottomSheet.getMenu().findItem(R.id.room_manager).setVisible(true);
                        bottomSheet.getMenu().findItem(R.id.room_manager).setTitle(R.string.promote_to_admin);

                    } else if (memberRole.getLevel() <= MemberRole.MANAGER.getLevel()) {
                        bottomSheet.getMenu().findItem(R.id.room_member).setVisible(true);
                        bottomSheet.getMenu().findItem(R.id.room_member).setTitle(R.string.demote_to_member);
                        bottomSheet.getMenu().findItem(R.id.room_manager).setVisible(false);
                    }


                }
                bottomSheet.show();
            } else {

                AppUtils.openContactDetails(activity, member, null);

            }

        }

        @Override
        protected boolean onItemLongClick(View v, Post item) {


            if (v.getId() == itemView.getId()) {

                Member member = (Member) item.getSource();

                if (member != null) {

                    if (member != null && member.getUsername() != null) {
                        if (activity != null && activity instanceof ConversationActivityHybridMass) {
                            ((ConversationActivityHybridMass) activity).insertMention(null, member.getUsername());
                        }
                    }
                }
            }

            return super.onItemLongClick(v, item);
        }
    }

    /**
     * View fields for a post row. Bound from the contact_post_header_mass_c layout.
     * class ViewHolderPostN
     *
     * View holder for posts with
     * match, poll and event content.
     * This holder binds one conversation post: its header badges, owner and repost details, text,
     * email preview, media grids, link previews, latest-reply preview, event and poll. Every view
     * is set on every bind, because holders are recycled.
     */
    public class ViewHolderPostN extends MediaHolder<Post> {
        /** The adapter this row belongs to, for the listener classes that act on it. */
        final RecyclerConversationAdapterHybridMass adapter = RecyclerConversationAdapterHybridMass.this;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.event_duration)
        TextView event_duration;
        //Event Bindings
        @BindView(R.id.day)
        TextView day;
        @BindView(R.id.month_day)
        TextView month_day;
        @BindView(R.id.timezone)
        TextView timezone;

        @BindView(R.id.location_wrpper)
        View location_wrpper;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;

        @BindView(R.id.gift_pack)
        View gift_pack;
        @BindView(R.id.gift_pack_closed)
        View gift_pack_closed;
        @BindView(R.id.gift_pack_opened)
        View gift_pack_opened;
        @BindView(R.id.gift_pack_expired)
        View gift_pack_expired;
        @BindView(R.id.gift_pack_closed_img)
        ImageView gift_pack_closed_img;

        // News Match STatus Bindings
        @BindView(R.id.discuss_match_wrapper)
        View discuss_match_wrapper;
        @BindView(R.id.discuss_match)
        TextView discuss_match;

        @BindView(R.id.eventName)
        TextView eventName;

        @BindView(R.id.star)
        View star;
        @BindView(R.id.bullhorn)
        View bullhorn;
        @BindView(R.id.upcoming_event_wrapper)
        View upcoming_event;
        @BindView(R.id.pin)
        View pin;
        // PollVote bindings
        @BindView(R.id.poll)
        View poll;

        @BindView(R.id.total_votes)
        TextView total_votes;
        @BindView(R.id.answers)
        LinearLayoutCompat answers;

        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;

        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;
        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;
        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;

        @BindView(R.id.main_wrapper)
        ViewGroup main_wrapper;


        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;
        @BindView(R.id.video_icon)
        View video_icon;

        @BindView(R.id.game_wrapper)
        View game_wrapper;
        // match
        @BindView(R.id.match_wrapper)
        View match_wrapper;

        @BindView(R.id.live_shot)
        View live_shot;
        @BindView(R.id.match_status)
        TextView match_status;
        @BindView(R.id.match_progress)
        ArcProgress match_progress;

        @BindView(R.id.away_team_name)
        TextView away_team_name;
        @BindView(R.id.away_team_image)
        ImageView away_team_image;
        @BindView(R.id.home_team_image)
        ImageView home_team_image;
        @BindView(R.id.home_team_name)
        TextView home_team_name;
        @BindView(R.id.match_score)
        TextView match_score;

        @BindView(R.id.location)
        TextView location;
        // Event details views
        @BindView(R.id.directions)
        TextView directions;

        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.bubble_email_name_field)
        TextView bubble_email_name_field;
        @BindView(R.id.emailHeader)
        View emailHeader;
        @BindView(R.id.post_date)
        TextView post_date;

        @BindView(R.id.replies_count)
        TextView replies_count;
        @BindView(R.id.most_recent_like_wrapper)
        View most_recent_like;
        @BindView(R.id.most_recent_comment_wrapper)
        View most_recent_comment;

        @BindView(R.id.admin)
        TextView admin;
        @BindView(R.id.id_verified)
        TextView id_verified;

        @BindView(R.id.verified_badge)
        View verified_badge;
        @BindView(R.id.id_verified_wrapper)
        View verified_wrapper;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.id_go_to_shop)
        TextView id_go_to_shop;
        @BindView(R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;

        @BindView(R.id.id_body)
        TextView id_body;

        @BindView(R.id.country_wrapper)
        View country_wrapper;
        @BindView(R.id.country_icon)
        ImageView country_icon;

        @BindView(R.id.ownerThumbnailWrapper)
        View ownerThumbnailWrapper;

        @BindView(R.id.ownerThumbnail)
        ImageView ownerThumbnail;

        /**
         * Bound from R.id.position; shown only together with the latest-reply preview.
         */
        @BindView(R.id.position)
        View connecting_line;

        /**
         * The post being bound. Menu actions and click handlers read this field when they run, so
         * they act on whatever post the holder shows at that moment.
         */
        Post2 post;
        /**
         * The post's FutbolMatch attachment, or null; the match views are bound only when it is
         * set.
         */
        FutbolMatch match;
        /**
         * The current user passed in by onBindViewHolder.
         */
        Contact author;
        Contact boundReposter;
        /**
         * The post's repost owner; it drives the repost header and can supply the verified label.
         */
        Contact boundSummary;
        /**
         * The post's most recent comment when the post is shared with others; null hides the reply
         * preview.
         */
        Draft boundPostData;
        /**
         * The post's room, kept only when it is a known room whose name does not end in hub360 and
         * the post has no bullhorn.
         */
        Room boundCloudThread;
        boolean bound = false;
        Contact boundContact;
        /**
         * The post owner, whose name, avatar, flag and verified state fill the header.
         */
        Contact ownerContact;

        /**
         * Copy of the owner used by taps on the owner's name or avatar.
         */
        Contact boundOwner;

        public ViewHolderPostN(ViewGroup parent) {
            super(parent, R.layout.contact_post_header_mass_c);
        }

        /**
         * Binds the latest-reply preview: finds its views inside parent and fills author header,
         * text, flag and media grids as onBind does for the post. Differences: the admin mark
         * follows the post's member role, tiles get no thread extra, documents are not capped at
         * four, and every link uses the horizontal card.
         */
        private void bindPost(final View parent, final Post2 post) {

            View progress = parent.findViewById(R.id.progress);
            View imgLayout = parent.findViewById(R.id.id_article_owner_img_wrapper);
            ImageView img = parent.findViewById(R.id.id_article_owner_img);
            TextView owner = parent.findViewById(R.id.post_owner);
            TextView date = parent.findViewById(R.id.post_date);
            View options = parent.findViewById(R.id.id_btn_options);
            TextView title = parent.findViewById(R.id.id_title);

            View live_shot = parent.findViewById(R.id.live_shot);
            View country_wrapper = parent.findViewById(R.id.country_wrapper);
            ImageView country_icon = parent.findViewById(R.id.country_icon);
            LinearLayoutCompat image_items = parent.findViewById(R.id.image_items);
            LinearLayoutCompat video_items = parent.findViewById(R.id.video_items);
            LinearLayoutCompat audio_items = parent.findViewById(R.id.audio_items);
            LinearLayoutCompat rest_items = parent.findViewById(R.id.rest_items);

            View verified_wrapper = parent.findViewById(R.id.post_verified_wrapper);
            View verified = parent.findViewById(R.id.post_verified_wrapper);
            TextView v_id = parent.findViewById(R.id.post_id_verified);
            // LinearLayoutCompat onto which link_horizontal views are put
            LinearLayoutCompat link_items = parent.findViewById(R.id.link_items);
            TextView admin_mark = parent.findViewById(R.id.admin);

            // The admin mark shows only for MANAGER level or above; a missing role hides it.
            if (post.getMemberRole() == null || post.getMemberRole().getLevel() < MemberRole.MANAGER.getLevel()) {
                admin_mark.setVisibility(View.GONE);
            } else {
                admin_mark.setVisibility(View.VISIBLE);
            }
            verified_wrapper.setVisibility(View.GONE);

            // contact_ must be non-null: its id, thumbnail, name and country are read without a
            // check.
            Contact contact_ = post.getAuthor();
            final Entity user = AppPreferences.getCurrentUserFromContext(activity);
            boolean isMe = contact_ != null && user != null && contact_.getId().equals(user.getId());
            int avatarResource = EntityCache.getAvatarResId(activity, contact_.getId());
            String avatarUrl = contact_.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResource(img, 75, avatarUrl, avatarResource);
            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openContactDetails(activity, contact_, null);
                }
            });
            // A long tap on the avatar tags the author by nickname through actionListener, which
            // must be set, and returns false so the long click is not consumed.
            imgLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    actionListener.onItemTagged(null, contact_.getNickname2());
                    return false;
                }
            });

            if (contact_.isVerified()) {
                verified_wrapper.setVisibility(View.VISIBLE);
            }

            if (contact_.getCountryCode() != null) {
                country_wrapper.setVisibility(View.VISIBLE);
                if (AppPreferences.isCurrentUserCountry(itemView.getContext(), "CY")) {
                    // "TR" country codes are shown without a flag here
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, "TR".equalsIgnoreCase(contact_.getCountryCode()) ? "" : contact_.getCountryCode(), contact_.getCountryName(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, contact_.getCountryCode(), contact_.getCountryName(), false);
                }
            } else {
                country_wrapper.setVisibility(View.GONE);
            }

            // Dates here are always relative, unlike onBind, which switches to full timestamps
            // when commentsLocked is set.
            String datestr = DateText.formatTimeAgo(activity, post.getCreatedDate());

            progress.setVisibility(View.GONE);
            owner.setText(contact_.buildName(false));
            date.setText(datestr);
            options.setVisibility(View.GONE);
            // Handles tokens from the linkified text after trimming. "@name" tags "name", and
            // "#topic" passes "topic" to filterByTag; both do nothing without an
            // actionListener. Anything else is opened as a URL unless it is a valid email address,
            // in which case nothing happens. Tapping the text clicks the row, and dismissing it
            // long-clicks the row.
            ActionCallbackBase callback = new ActionCallbackBase() {
                @Override
                public void onValueChanged(final Object at) {
                    if (at != null && (at instanceof String)) {
                        String eat = ((String) at).trim();
                        if (eat.startsWith("@")) {
                            if (actionListener != null) {
                                String finalEat = eat.substring(1);
                                actionListener.onItemTagged(null, finalEat);
                            }
                        } else if (eat.startsWith("#")) {
                            if (actionListener != null) {
                                String finalEat = eat.substring(1);
                                actionListener.filterByTag(finalEat);
                            }
                        } else {
                            if (!InviteSharer.isValidEmail(eat)) {
                                AppUtils.openUrlInCustomTab(activity, eat);
                            }
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }

                @Override
                public void onDismiss() {
                    itemView.performLongClick();
                }
            };
            // Without text, a liked reply shows the liked-this label; otherwise the title is
            // hidden.
            if (post.getText() != null && post.getText().trim().length() > 0) {
                title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, post.getText(), title, callback);
            } else {
                if (post.isLiked()) {
                    title.setText(R.string.liked_this);
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }
            }
            live_shot.setVisibility(View.GONE);

            List<Post> images = new ArrayList<>();
            List<Post> videos = new ArrayList<>();
            List<Post> audios = new ArrayList<>();
            List<Post> restfiles = new ArrayList<>();
            List<LinkPreview> links = new ArrayList<>();
            // Links are sorted into video tiles, YouTube with an extractable id or BitChute, and
            // link cards; links without a URL are skipped, and a YouTube link without an id is
            // dropped.
            if (post.getLinks() != null && post.getLinks().size() > 0) {
                List<LinkPreview> links_ = post.getLinks();
                for (LinkPreview link : links_) {
                    if (link.getUrl() == null) continue;
                    if (AppUtils.isYoutubeContent(link)) {
                        String vid = AppUtils.extractVideoId(link.getUrl());
                        if (vid != null && vid.trim().length() > 0) {
                            YouTubeItem ytItem = new YouTubeItem(vid, link.getUrl());
                            videos.add(ytItem);
                        }
                    } else if (AppUtils.isBitchuteContent(link)) {
                        BitChuteBlock bitChuteBlock = new BitChuteBlock(link);
                        videos.add(bitChuteBlock);
                    } else {
                        links.add(link);
                    }
                }
            }
            boolean liveShot = false;
            List<MediaFile> mediaFiles = post.getMediaFiles();
            if (mediaFiles != null) {
                synchronized (mediaFiles) {
                    // Media files are sorted by id in place under the list's lock, so the post's
                    // own list changes order. The loop then puts type 1 into audio and type 2 into
                    // video, and the rest into images when isMedia is true, documents otherwise.
                    Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                        @Override
                        public int compare(final MediaFile a, final MediaFile b) {
                            return (int) (a.getId() - b.getId());
                        }
                    });
                    for (MediaFile mediaFile : mediaFiles) {
                        // live_shot shows when any file reports isTrashed; once one does, the rest
                        // are not checked.
                        if (!liveShot) {
                            liveShot = mediaFile.isTrashed();
                        }
                        if (mediaFile.getMediaType() == 1) {
                            AttachmentBlock attachmentBlock = new AttachmentBlock(mediaFile);
                            audios.add(attachmentBlock);
                        } else if (mediaFile.getMediaType() == 2) {
                            AttachmentBlock attachmentBlock = new AttachmentBlock(mediaFile);
                            videos.add(attachmentBlock);
                        } else {
                            if (!mediaFile.isMedia()) {
                                AttachmentBlock attachmentBlock = new AttachmentBlock(mediaFile);
                                restfiles.add(attachmentBlock);
                            } else {
                                AttachmentBlock attachmentBlock = new AttachmentBlock(mediaFile);
                                images.add(attachmentBlock);
                            }
                        }
                    }
                }
            }
            if (liveShot) {
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);
            }
            // Media containers are filled only once selectedPosition holds a measured width; until
            // then this step is skipped.
            if (selectedPosition > 0) {
                if (images.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();
                    int count = images.size();
                    // Up to four tiles are shown, using the one-, two-, three- or four-tile
                    // layout, in a row three fifths of the measured width high. Example: a width
                    // of 1000 px gives 600 px, and five images show the first four.
                    if (count > 4) count = 4;
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (selectedPosition * 3) / 5);
                    lp.topMargin = 15;
                    View grid;
                    if (count == 1) {
                        Post image1 = images.get(0);
                        grid = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(grid, lp);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button),
                                grid.findViewById(R.id.image),
                                grid.findViewById(R.id.image_wrapper),
                                image1, null);
                        // A single YouTube or BitChute tile also shows its host below the tile,
                        // with a copy button.
                        if (image1 instanceof YouTubeItem || image1 instanceof BitChuteBlock) {
                            View link_text_wrapper = grid.findViewById(R.id.link_text_wrapper);
                            TextView link_text = grid.findViewById(R.id.link_text);
                            View copy_link = grid.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            // The description is copied to the clipboard as both label and text.
                            // Only the host taken from it by getHost is displayed, parsed as
                            // HTML.
                            final String finalCopyText = image1.getDescription();
                            link_text.setText(Html.fromHtml(UrlUtils.getHost(finalCopyText)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(finalCopyText, finalCopyText);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (count == 2) {
                        Post image1 = images.get(0);
                        Post image2 = images.get(1);
                        grid = View.inflate(activity, R.layout.post_image_two, null);
                        image_items.addView(grid, lp);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button),
                                grid.findViewById(R.id.image_one),
                                grid.findViewById(R.id.image_one_wrapper),
                                image1, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_two),
                                grid.findViewById(R.id.image_two),
                                grid.findViewById(R.id.image_two_wrapper),
                                image2, null);
                    } else if (count == 3) {
                        Post image1 = images.get(0);
                        Post image2 = images.get(1);
                        Post image3 = images.get(2);
                        grid = View.inflate(activity, R.layout.post_image_three, null);
                        image_items.addView(grid, lp);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button),
                                grid.findViewById(R.id.image_one),
                                grid.findViewById(R.id.image_one_wrapper), image1, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_two),
                                grid.findViewById(R.id.image_two),
                                grid.findViewById(R.id.image_two_wrapper), image2, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_three),
                                grid.findViewById(R.id.image_three),
                                grid.findViewById(R.id.image_three_wrapper), image3, null);
                    } else if (count == 4) {
                        Post image1 = images.get(0);
                        Post image2 = images.get(1);
                        Post image3 = images.get(2);
                        Post image4 = images.get(3);
                        grid = View.inflate(activity, R.layout.post_image_four, null);
                        image_items.addView(grid, lp);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button),
                                grid.findViewById(R.id.image_one),
                                grid.findViewById(R.id.image_one_wrapper), image1, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_two),
                                grid.findViewById(R.id.image_two),
                                grid.findViewById(R.id.image_two_wrapper), image2, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_three),
                                grid.findViewById(R.id.image_three),
                                grid.findViewById(R.id.image_three_wrapper), image3, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_four),
                                grid.findViewById(R.id.image_four),
                                grid.findViewById(R.id.image_four_wrapper), image4, null);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }
                if (videos.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int count = videos.size();
                    if (count > 4) count = 4;
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (selectedPosition * 3) / 5);
                    lp.topMargin = 15;
                    View grid;
                    if (count == 1) {
                        Post video1 = videos.get(0);
                        grid = View.inflate(activity, R.layout.post_image, null);
                        video_items.addView(grid, lp);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button),
                                grid.findViewById(R.id.image),
                                grid.findViewById(R.id.image_wrapper),
                                video1, null);
                        if (video1 instanceof YouTubeItem || video1 instanceof BitChuteBlock) {
                            View link_text_wrapper = grid.findViewById(R.id.link_text_wrapper);
                            TextView link_text = grid.findViewById(R.id.link_text);
                            View copy_link = grid.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            final String finalCopyText = video1.getDescription();
                            link_text.setText(Html.fromHtml(UrlUtils.getHost(finalCopyText)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(finalCopyText, finalCopyText);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (count == 2) {
                        Post video1 = videos.get(0);
                        Post video2 = videos.get(1);
                        grid = View.inflate(activity, R.layout.post_image_two, null);
                        video_items.addView(grid, lp);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button),
                                grid.findViewById(R.id.image_one),
                                grid.findViewById(R.id.image_one_wrapper),
                                video1, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_two),
                                grid.findViewById(R.id.image_two),
                                grid.findViewById(R.id.image_two_wrapper),
                                video2, null);
                    } else if (count == 3) {
                        Post video1 = videos.get(0);
                        Post video2 = videos.get(1);
                        Post video3 = videos.get(2);
                        grid = View.inflate(activity, R.layout.post_image_three, null);
                        video_items.addView(grid, lp);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button),
                                grid.findViewById(R.id.image_one),
                                grid.findViewById(R.id.image_one_wrapper), video1, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_two),
                                grid.findViewById(R.id.image_two),
                                grid.findViewById(R.id.image_two_wrapper), video2, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_three),
                                grid.findViewById(R.id.image_three),
                                grid.findViewById(R.id.image_three_wrapper), video3, null);
                    } else if (count == 4) {
                        Post video1 = videos.get(0);
                        Post video2 = videos.get(1);
                        Post video3 = videos.get(2);
                        Post video4 = videos.get(3);
                        grid = View.inflate(activity, R.layout.post_image_four, null);
                        video_items.addView(grid, lp);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button),
                                grid.findViewById(R.id.image_one),
                                grid.findViewById(R.id.image_one_wrapper), video1, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_two),
                                grid.findViewById(R.id.image_two),
                                grid.findViewById(R.id.image_two_wrapper), video2, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_three),
                                grid.findViewById(R.id.image_three),
                                grid.findViewById(R.id.image_three_wrapper), video3, null);
                        bindItemPreview(
                                grid.findViewById(R.id.id_play_button_four),
                                grid.findViewById(R.id.image_four),
                                grid.findViewById(R.id.image_four_wrapper), video4, null);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }
                // Each audio file gets its own row, at most four.
                if (audios.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    int count = audios.size();
                    if (count > 4) count = 4;
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = 15;
                    for (int i = 0; i < count; i++) {
                        Post audio = audios.get(i);
                        View file = View.inflate(activity, R.layout.post_audio, null);
                        audio_items.addView(file, lp);
                        bindFileItem(file, audio);
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }
                // Every document gets a row; there is no cap here.
                if (restfiles.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    int count = restfiles.size();
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = 15;
                    for (int i = 0; i < count; i++) {
                        Post document = restfiles.get(i);
                        View file = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(file, lp);
                        bindFileWithPreview(file, document);
                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }
                // Up to four link cards, always in the horizontal layout.
                if (links.size() > 0) {
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();
                    int count = links.size();
                    if (count > 4) count = 4;
                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = 15;
                    for (int i = 0; i < count; i++) {
                        LinkPreview messageLink = links.get(i);
                        View file = View.inflate(activity, R.layout.post_link_horizontal, null);
                        link_items.addView(file, lp);
                        bindLinkCard(file, messageLink);
                    }
                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }
        } // Data bound?

        /**
         * showPoll()
         *
         * inflate and
         * populate neccessary
         * poll data
         */
        private void showPoll(final Survey survey) {
            // A null survey leaves the poll views as they are.
            if(survey == null) {
                return;
            }
            // populate poll here
            survey.setLastUpdated(System.currentTimeMillis());
            // Stamped with the current time and cached under the post's poll id, so loadPoll
            // reuses it until it reports itself stale.
            userCache.put(post.getPollId(), survey);
            TextView poll_question = this.itemView.findViewById(R.id.poll_question);
            poll_question.setText(survey.getTitle());

            // The total is shown only when at least one vote exists.
            if(survey.getVoteCount() > 0) {
                this.total_votes.setVisibility(View.VISIBLE);
                this.total_votes.setText("Total votes: " + survey.getVoteCount());
            } else {
                this.total_votes.setVisibility(View.GONE);
            }

            LinearLayoutCompat.LayoutParams params = null;

            this.answers.removeAllViews();

            // Finds the highest percentage, so every option that reaches it, ties included, gets
            // the green bar; when all are 0, all are green.
            double max = 0;
            for(int i = 0; i < survey.getOptions().size(); i++) {
                SurveyOption answer = survey.getOptions().get(i);
                if(answer.getPercentage() > max) {
                    max = answer.getPercentage();
                }
            }
            final boolean can_vote = survey.isOpen();
            for(int i = 0; i < survey.getOptions().size(); i++) {
                final SurveyOption answer = survey.getOptions().get(i);
                View extra = View.inflate(this.itemView.getContext(), R.layout.poll_answer_item, null);
                TextView poll_answer = extra.findViewById(R.id.poll_answer);
                poll_answer.setText(answer.getLabel());

                View place_vote = extra.findViewById(R.id.place_vote);

                NumberProgressBar poll_percentage = extra.findViewById(R.id.poll_percentage);
                poll_percentage.setMax(100);
                // Percentages above 99 show as a full bar and the rest are truncated; example:
                // 99.5 shows 100 and 42.7 shows 42.
                poll_percentage.setProgress(
                        answer.getPercentage() > 99 ? 100 : (int)answer.getPercentage()
                );
                if(answer.getPercentage() >= max) {
                    poll_percentage.setReachedBarColor(0xFF669900);
                } else {
                    poll_percentage.setReachedBarColor(0xFF779EB3);
                }

                // Open polls indent the label by 70 dp and show the vote button, which casts a
                // vote through VoteClickListener with this option and survey; closed polls hide it
                // and remove the indent.
                if(can_vote) {
                    int padding = this.itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_70dp);
                    poll_answer.setPadding(padding, 0, 0, 0);
                    place_vote.setVisibility(View.VISIBLE);
                    place_vote.setOnClickListener(
                            new RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener(
                                    this,
                                    answer,
                                    survey
                            )
                    );
                } else {
                    poll_answer.setPadding(0, 0, 0, 0);
                    place_vote.setVisibility(View.GONE);
                }

                params =
                        new LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        );
                this.answers.addView(extra, params);
            }
            this.poll.setVisibility(View.VISIBLE);
        }

        /**************
         * EVENT MGMT
         **************/

        /**
         * bindEvent
         *
         * populates event data
         * for event posts.
         */
        private void bindEvent(Post2 blog) {
            // The post's assignee must be non-null, and onBind calls this only then. Its end date
            // fills the day name, the month and day, and the time.
            final Event2 event =
                    blog.getAssignee();
            Date date = event.getEndDate();
            String str_day = DateFormat.format("EEEE", date).toString();
            String str_month_day = DateFormat.format("MMM dd", date).toString();

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            String str_time = sdf.format(date);
            // Dots are removed and the time is upper-cased, so a locale that writes p.m. shows PM.
            str_time = str_time.replace(".", "").toUpperCase();
            day.setText(str_day);
            month_day.setText(str_month_day);
            time.setText(str_time);

            String str_tz_name = event.getTag();
            // Without a timezone tag the field turns INVISIBLE, keeping its space.
            if(str_tz_name != null) {
                timezone.setVisibility(View.VISIBLE);
                timezone.setText(DateText.resolveTimezoneName(str_tz_name));
            } else {
                timezone.setVisibility(View.INVISIBLE);
            }

            final String event_name = event.getName();
            eventName.setText(event_name);

            // getMaxAttendees is read as a duration in minutes. Example: 135 gives 2h:15m, 120
            // gives 2h, 45 gives 45m; zero or less hides the duration.
            if(event.getMaxAttendees() > 0) {
                event_duration.setVisibility(View.VISIBLE);
                // Show an event duration
                String str_duration = itemView.getResources().getString(R.string.event_duration);
                int minutes = event.getMaxAttendees();
                String t;
                int h = minutes / 60;
                int m = minutes % 60;
                if(h > 0) {
                    t = h + "h";
                    if(m > 0) {
                        t = t + ":" + m + "m";
                    }
                } else if(m > 0){
                    t = m + "m";
                } else {
                    t = "n/a";
                }

                str_duration = str_duration.replace("{time}", t);
                event_duration.setText(str_duration);
            } else {
                event_duration.setVisibility(View.GONE);
            }

            // Directions show only with contact info; the tap opens it in a custom tab, and an
            // empty value or a failure shows the invalid-URL toast.
            if(event.getContactInfo() != null) {
                directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String url = event.getContactInfo();
                                    if(url == null || url.length() < 1) {
                                        ToastUtil.showShortResource(
                                                activity,
                                                R.string.this_is_not_a_valid_url
                                        );
                                        return;
                                    }

                                    AppUtils.openUrlInCustomTab(
                                            activity,
                                            url
                                    );
                                } catch(Exception e) {
                                    ToastUtil.showShortResource(
                                            activity,
                                            R.string.this_is_not_a_valid_url
                                    );
                                }
                            }
                        }
                );
            } else {
                directions.setVisibility(View.GONE);
            }

            String location_value = event.getVenue();
            // The location row shows only when a venue is set.
            if(location_value != null) {
                this.location_wrpper.setVisibility(View.VISIBLE);
                this.location.setText(location_value);
            } else {
                this.location_wrpper.setVisibility(View.GONE);
            }
        }

        /**
         * showPostMenu()
         *
         * show action menu for
         * the bound post
         */
        private void showPostMenu(final Post blog) {
            // Only rows backed by a Post2 get a menu.
            if(blog.getSource() == null) {
                return;
            }
            if(!(blog.getSource() instanceof Post2)) {
                return;
            }
            // show thread menu.
            QuickOptionsDialogFragment.ItemClickListener listener =
                    new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction action) {
                            // Actions are chosen by key, and empty or null keys are ignored. Each
                            // handler acts on the holder's bound post field; blog is used only to
                            // find the row to remove.
                            if(
                                    action.getKey() != null &&
                                            action.getKey().length() > 0
                            ) {
                                // Starring needs an activity that implements ItemActionListener;
                                // the flag is toggled locally, the list redrawn, and then the
                                // listener told the new state.
                                if(action.getKey().equals("starPost")) {
                                    // star post
                                    if(
                                            activity != null &&
                                                    activity instanceof
                                                            ItemActionListener
                                    ) {
                                        ItemActionListener listener =
                                                (ItemActionListener) activity;
                                        post.setStarred(
                                                !(post.isStarred())
                                        );
                                        notifyDataSetChanged();
                                        listener.onContactToggled(
                                                post,
                                                post.isStarred()
                                        );
                                    }
                                } else if(
                                        action.getKey().equals("delete_post")
                                ) {
                                    ConfirmDeleteDialogFragment
                                            pDialog =
                                            ConfirmDeleteDialogFragment
                                                    .newInstance(
                                                            R.string
                                                                    .delete_post_title,
                                                            R.string
                                                                    .delete_post_reply_message,
                                                            R.string
                                                                    .button_delete,
                                                            R.string
                                                                    .button_cancel

                                                    );
                                    pDialog.setListener(
                                            new ConfirmDeleteDialogFragment
                                                    .ConfirmDeleteListener() {

                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onSecondaryConfirm() {
                                                }

                                                // On confirm, page and gift-pack loads are
                                                // cancelled, the delete runs silently in the
                                                // background, and the row is removed at once without
                                                // waiting; when the delete task reports completion
                                                // the conversation reloads.
                                                @Override
                                                public void onConfirm() {
                                                    // Cancel any on-going loading.
                                                    RecyclerConversationAdapterHybridMass.this.cancelInitialTasks();
                                                    // Run Delete Thread Task
                                                    DeleteThreadTask dtTask =
                                                            new DeleteThreadTask(
                                                                    activity,
                                                                    null,
                                                                    post,
                                                                    null,
                                                                    new DeleteThreadTask.DeleteListener() {
                                                                        @Override
                                                                        public void onDeleted(
                                                                                Room conversation,
                                                                                Post2 thread,
                                                                                Draft reply
                                                                        ) {
                                                                            RecyclerConversationAdapterHybridMass.this.reloadConversation();
                                                                        }
                                                                    }
                                                            );
                                                    dtTask.setSilent(
                                                            true
                                                    );
                                                    dtTask.start();
                                                    // Find position of post on adapter.
                                                    int position =
                                                            items.indexOf(
                                                                    blog
                                                            );
                                                    if(
                                                            position >= 0
                                                    ) {
                                                        // Remove from list.
                                                        items.remove(
                                                                position
                                                        );
                                                        notifyItemRemoved(
                                                                position
                                                        );
                                                    }
                                                }

                                            }
                                    );
                                    pDialog.showDialog(
                                            activity
                                                    .getSupportFragmentManager()
                                    );
                                } else if(
                                        action.getKey().equals("edit_post")
                                ) {
                                    // Editing hands the post to actionListener.onCommentAdded with
                                    // index 0; nothing happens without a listener.
                                    if(
                                            actionListener !=
                                                    null
                                    ) {
                                        // Switch to editor.
                                        actionListener
                                                .onCommentAdded(
                                                        post,
                                                        0
                                                );
                                    }
                                } else if(
                                        action.getKey().equals(
                                                "mark_spam_post"
                                        )
                                ) {
                                    // Reporting opens ReportContentActivity for the post as a
                                    // non-reply, with request code 50 and the slide transition.
                                    Intent
                                            intent =
                                            new Intent(
                                                    activity,
                                                    ReportContentActivity
                                                            .class
                                            );
                                    intent.putExtra(
                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD",
                                            post
                                    );
                                    intent.putExtra(
                                            "isReply",
                                            false
                                    );
                                    activity
                                            .startActivityForResult(
                                                    intent,
                                                    50
                                            );
                                    activity
                                            .overridePendingTransition(
                                                    R.anim
                                                            .slide_left_reveal,
                                                    R.anim
                                                            .slide_left_hide
                                            );
                                } else if(
                                        action.getKey().equals("reply")
                                ) {
                                    // With commentsLocked a top-level post is passed as its own
                                    // reply, while a reply post opens without one; otherwise
                                    // comments open directly.
                                    if(
                                            RecyclerConversationAdapterHybridMass.this.commentsLocked
                                    ) {
                                        if(post.isReplyPost()) {
                                            openComments(
                                                    post,
                                                    false,
                                                    null
                                            );
                                        } else {
                                            openComments(
                                                    post,
                                                    false,
                                                    post
                                            );
                                        }
                                    } else {
                                        RecyclerConversationAdapterHybridMass.this.openComments(
                                                post,
                                                false,
                                                null
                                        );
                                    }
                                } else if(
                                        action.getKey().equals(
                                                "copy"
                                        )
                                ) {
                                    // The post text is both the clip's label and its content.
                                    String message = post.getText();
                                    android.content.ClipboardManager
                                            clipboard =
                                            (android.content.ClipboardManager)
                                                    activity
                                                            .getSystemService(
                                                                    Context.CLIPBOARD_SERVICE
                                                            );
                                    android.content.ClipData
                                            clip =
                                            android.content.ClipData
                                                    .newPlainText(
                                                            message,
                                                            message
                                                    );
                                    clipboard.setPrimaryClip(
                                            clip
                                    );
                                    ToastUtil
                                            .showShortResource(
                                                    activity,
                                                    R.string
                                                            .message_copied_to_clipboard
                                            );
                                } else if(
                                        action.getKey()
                                                .equals(
                                                        "forward"
                                                )
                                ) {
                                    // Forwarding is not handled here.
                                } else if(
                                        action.getKey().equals("pin")
                                ) {
                                    // Pin this post
                                    RecyclerConversationAdapterHybridMass.this
                                            .showPinDialog(
                                                    true,
                                                    post
                                            );
                                } else if(
                                        action.getKey().equals("unpin")
                                ) {
                                    // Unpin this post
                                    RecyclerConversationAdapterHybridMass.this
                                            .showPinDialog(
                                                    false,
                                                    post
                                            );
                                } else if(action.getKey().equals("view_thread")) {
                                    // View this item as a thread.
                                    RecyclerConversationAdapterHybridMass.this.openComments(post, true, null);
                                } else if(action.getKey().equals("ban_user")) {
                                    // The title has {user} replaced with the author's display
                                    // name; after the ban completes, configure runs again with the
                                    // current settings and reloads the whole list.
                                    ConfirmDeleteDialogFragment ban_dialog =
                                        ConfirmDeleteDialogFragment.newInstanceWithText(
                                            activity.getResources().getString(
                                                R.string.cloud_user_ban_user_title
                                            ).replace(
                                                    "{user}",
                                                    post.getAuthor().getDisplayName()
                                            ),
                                            "",
                                            R.string.button_ban,
                                            R.string.button_cancel
                                        );
                                    ban_dialog.setListener(
                                        new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onSecondaryConfirm() {
                                            }

                                            @Override
                                            public void onConfirm() {
                                                BanUserTask task = new BanUserTask(
                                                        activity,
                                                        conversation2,
                                                        post.getAuthor().getId(),
                                                        new BanUserTask.BanListener() {
                                                            @Override
                                                            public void onBanComplete(
                                                                    Room thread,
                                                                    String tell
                                                            ) {
                                                                configure(
                                                                        conversation2,
                                                                        filterText,
                                                                        filterKey,
                                                                        cursorId,
                                                                        cursor,
                                                                        filterMode,
                                                                        allowPin,
                                                                        allowDelete,
                                                                        includeHidden
                                                                );
                                                            }
                                                        }
                                                );
                                                task.start();
                                            }
                                        }
                                    );
                                    ban_dialog.showDialog(activity.getSupportFragmentManager());
                                }
                            }
                        }
                    };
            // commentsLocked selects the simple post menu; otherwise the thread menu, which also
            // receives the room.
            if(RecyclerConversationAdapterHybridMass.this.commentsLocked) {
                QuickOptionsDialogFragment menu = ActionMenus.simplePostMenu(
                        itemView.getContext(),
                        post,
                        listener
                );
                menu.setTouchOutsideCancelable(true);
                menu.showDialog(activity.getSupportFragmentManager());
            } else {
                QuickOptionsDialogFragment menu = ActionMenus.threadPostMenu(
                        itemView.getContext(),
                        conversation2,
                        post,
                        listener
                );
                menu.setTouchOutsideCancelable(true);
                menu.showDialog(
                        activity.getSupportFragmentManager()
                );
            }
        }

        /**
         * bindMatchStatus()
         *
         * news match status
         * bindings
         */
        private void bindMatchStatus() {
            if(match == null) {
                return;
            }

            // The highlights row shows only when the match has video highlights.
            if(match.hasVideoHighlights()) {
                this.discuss_match_wrapper.setVisibility(View.VISIBLE);
                this.discuss_match.setText(R.string.video_hightlights);
                this.video_icon.setVisibility(View.VISIBLE);
            } else {
                this.discuss_match_wrapper.setVisibility(View.GONE);
            }

            // Played or ongoing matches show the score. Half time sets the arc to 45 with HT, a
            // finished match shows Pen or FT, and a live match parses the minute from its status.
            // Example: 67' gives an arc at 67, 95' is capped at 90, and a non-number such as 90+3'
            // falls back to the status text.
            if(match.isPlayedOrOngoing()) {
                String status = match.getScoreText();
                this.match_score.setText(status);
                this.match_progress.setProgressOverride("");
                if(match.isHalfTime()) {
                    this.match_progress.setProgress(45);
                    this.match_progress.setProgressOverride("HT");
                    this.match_progress.setVisibility(View.VISIBLE);
                    this.match_status.setVisibility(View.GONE);
                    this.match_status.setText("HT");
                } else if(match.isPlayed()) {
                    if(match.isFinishedInPenalties()) {
                        this.match_status.setText("Pen");
                    } else {
                        this.match_status.setText("FT");
                    }
                    this.match_progress.setVisibility(View.GONE);
                    this.match_status.setVisibility(View.VISIBLE);
                } else if(match.isOngoing()) {
                    String match_minute = match.getStatusStr().replace("'", "");
                    try {
                        Integer s = Integer.valueOf(match_minute.trim());
                        int minute = s > 90 ? 90 : s.intValue();
                        this.match_progress.setProgress(minute);
                        this.match_status.setText(match.getStatusStr());
                        this.match_progress.setVisibility(View.VISIBLE);
                        this.match_status.setVisibility(View.GONE);
                    } catch(Exception e) {
                        this.match_status.setText(match.getStatusStr());
                        this.match_progress.setVisibility(View.GONE);
                        this.match_status.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.match_status.setText(match.getStatusStr());
                    this.match_progress.setVisibility(View.GONE);
                    this.match_status.setVisibility(View.VISIBLE);
                }
            } else if(match.isScheduledForPlay()) {
                // A scheduled match starts with placeholders, then shows its kick-off time when it
                // has a time and its relative day when it has a date.
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);
                this.match_score.setText("---");
                this.match_status.setText("---");
                // Match has time
                if(match.getTime() != null) {
                    this.match_score.
                            setText(
                                    DateText.formatTime(
                                            activity,
                                            match.getDate()
                                    )
                            );
                }
                // Show Match Date
                if(match.getDate() != null) {
                    String status = DateText.formatRelativeDay(
                            activity,
                            match.getDate()
                    );
                    this.match_status.setText(status);
                }
            } else if(match.isPostponed()) {
                // A postponed match shows its time when known, otherwise ---, and the postponed
                // abbreviation as its status.
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);
                if(match.getTime() != null) {
                    this.match_score.
                            setText(
                                    DateText.formatTime(
                                            activity,
                                            match.getDate()
                                    )
                            );
                } else {
                    this.match_score.setText("---");
                }
                this.match_status
                        .setText(
                                activity.getResources()
                                        .getString(
                                                R.string
                                                .postponed_abbr
                                        )
                        );
            } else {
                // Any other state shows --- in both fields.
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);
                this.match_score.setText("---");
                this.match_status.setText("---");
            }
        }

        /*********
         * TEAMS
         *********/

        /**
         * bindTeams
         *
         * bind teams display.
         */
        private void bindTeams() {
            if(match == null) {
                return;
            }
            // Both teams must be non-null once a match is set; the name and logo of each are
            // filled.
            FutbolTeam home_team =
                    this.match.getHomeTeam();
            FutbolTeam away_team =
                    this.match.getAwayTeam();
            this.home_team_name
                    .setText(
                            home_team.getName()
                    );
            this.away_team_name
                    .setText(
                            away_team.getName()
                    );

            AppUtils.loadFutbolTeamLogo(
                    activity,
                    home_team,
                    this.home_team_image,
                    true
            );

            AppUtils.loadFutbolTeamLogo(
                    activity,
                    away_team,
                    this.away_team_image,
                    true
            );
        }

        /**
         * loadPoll()
         *
         * load user cache and show
         * relevant poll data
         */
        final void loadPoll() {
            // A missing or stale cache entry triggers a network load, and any other entry is shown
            // at once. The loaded survey reaches the cache through showPoll. A null result, or a
            // holder rebound to another poll meanwhile, leaves the poll views untouched.
            Survey st =
                    userCache.get(post.getPollId());
            if(
                    st == null ||
                    st.isStale()
            ) {
                String guid = post.getPollId();
                PollVoteTask pvt =
                        new PollVoteTask(
                                activity,
                                guid,
                                new PollVoteTask
                                    .PollVoteListener() {

                            @Override
                            public void onVoteLoaded(
                                    Survey survey
                            ) {
                                // check for premature disconnect, or a holder rebound to
                                // another poll while this one loaded
                                if(
                                        activity == null ||
                                        post == null || !guid.equals(post.getPollId())
                                ) {
                                    return;
                                }
                                showPoll(survey);
                            }
                        }
                        );
               pvt.start();
            } else {
                showPoll(st);
            }
        }

        /**
         * Resets the fields onBind fills, so a recycled holder starts without an earlier post's
         * data.
         */
        @Override
        protected void prepareBinding() {
            author = null;
            post = null;
            boundPostData = null;
            boundCloudThread = null;
            boundContact = null;
            boundSummary = null;
            bound = false;
            match = null;
        }


        /**
         * Binds a full post row: header badges, owner, verified and repost details, title and body
         * text, email preview, media grids and link cards, the latest-reply preview, event and
         * poll. Views this post does not use are hidden.
         */
        @Override
        protected void onBind(Post item, int index, Contact author, Room room) {

            this.author = author;
            post = (Post2) item.getSource();
            // The holder is the long-click and match click listener; the post menu opens from
            // onItemLongClick.
            itemView.setOnLongClickListener(this);
            discuss_match_wrapper.setOnClickListener(this);
            game_wrapper.setOnClickListener(this);

            // A FutbolMatch attachment shows the teams and status, and also hides the title and
            // body text below.
            match = post.getAttachment(FutbolMatch.class);

            // The gift-pack area is always hidden in post rows.
            gift_pack.setVisibility(View.GONE);

            if (match == null) {
                game_wrapper.setVisibility(View.GONE);
            }
            else {
                game_wrapper.setVisibility(View.VISIBLE);
                bindTeams();
                bindMatchStatus();
            }

            boolean isStar = post.isStarred();
            if(isStar) {
                star.setVisibility(View.VISIBLE);
            } else {
                star.setVisibility(View.GONE);
            }

            boolean isPin = post.isPinned();
            if(isPin) {
                pin.setVisibility(View.VISIBLE);
            } else {
                pin.setVisibility(View.GONE);
            }

            // The admin label follows the author's role in the post: MANAGER level or above.
            boolean isAdmin = (post.getAuthorRole() != null && post.getAuthorRole().getLevel() >= MemberRole.MANAGER.getLevel());
            if(isAdmin) {
                admin.setVisibility(View.VISIBLE);
            } else {
                admin.setVisibility(View.GONE);
            }

            // The bullhorn marks a post with a banner bookmark for its group; such posts get a
            // learn-more button and the full-width link card, and their room is never kept in
            // boundCloudThread.
            boolean bullhornPresent = post.hasBookmark(BannerFlags.bannerKeys, post.getGroupId());
            if(bullhornPresent) {
                bullhorn.setVisibility(View.VISIBLE);
            } else {
                bullhorn.setVisibility(View.GONE);
            }

            // The owner and repost owner are read once here; later tap handlers use boundOwner and
            // boundSummary.
            ownerContact = post.getOwner();
            boundOwner = ownerContact;
            boundSummary = post.getRepostOwner();

            live_shot.setVisibility(View.GONE);

            // The room falls back to a bare Room holding only the group id; it has no name, so it
            // never passes the check below.
            Room container = post.getRoom();
            if (container == null && post.getGroupId() != null) {
                container = new Room();
                container.setId(post.getGroupId());
            }
            if (container != null && container.getName() != null && !container.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(container.getId()) && !bullhornPresent) {

                boundCloudThread = container;
            }

            if (author != null) {
                author.getId().equals(ownerContact.getId());
            }
            if (boundSummary != null) {
                AppPreferences.isCurrentUser(activity, boundSummary);
            }

            // When the owner is the viewer, the avatar comes from the author passed in; otherwise
            // from the owner.
            if (AppPreferences.isCurrentUser(activity, ownerContact)) {
                int resId = EntityCache.getAvatarResId(activity, author.getId());
                String url = author.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, url, resId);
            }
            else {
                int resId = EntityCache.getAvatarResId(activity, ownerContact.getId());
                String url = ownerContact.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, url, resId);
            }

            // The flag follows the owner's country code, with the same CY and TR handling as the
            // member rows.
            if(ownerContact.getCountryCode() != null) {
                country_wrapper.setVisibility(View.VISIBLE);
                final boolean isCyUser = AppPreferences.isCurrentUserCountry(itemView.getContext(), "CY");
                if (isCyUser) {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, "TR".equalsIgnoreCase(ownerContact.getCountryCode()) ? "" : ownerContact.getCountryCode(), ownerContact.getCountryName(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, ownerContact.getCountryCode(), ownerContact.getCountryName(), false);
                }

            } else {
                country_wrapper.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(this);

            // commentsLocked shows a full timestamp parsed as HTML; otherwise a relative time.
            if(commentsLocked) {
                String dateText = DateText.formatTimestamp(activity, post.getCreatedDate());
                post_date.setText(Html.fromHtml(dateText));
            } else {
                String dateText = DateText.formatTimeAgo(activity, post.getCreatedDate());
                post_date.setText(dateText);
            }

            // The owner's avatar wrapper takes taps and long taps through the holder.
            ownerThumbnailWrapper.setOnClickListener(this);
            ownerThumbnailWrapper.setOnLongClickListener(this);

            // Verified label: an owner with a player id shows verified or unofficial. Otherwise,
            // when the repost owner is the same person, that contact's player id and verified flag
            // decide; failing both, only a verified owner shows the label.
            if(ownerContact.getPlayerId() != null) {

                verified_wrapper.setVisibility(View.VISIBLE);
                if (ownerContact.isVerified()) {
                    verified_badge.setVisibility(View.VISIBLE);
                    id_verified.setText(R.string.verified);
                }
                else {
                    verified_badge.setVisibility(View.GONE);
                    id_verified.setText(R.string.unofficial_parenthesis);
                }
            }
            else {
                if (boundSummary != null && boundSummary.getId().equals(ownerContact.getId())) {
                    if(boundSummary.getPlayerId() != null) {
                        verified_wrapper.setVisibility(View.VISIBLE);
                        if (boundSummary.isVerified()) {
                            verified_badge.setVisibility(View.VISIBLE);
                            id_verified.setText(R.string.verified);
                        } else {
                            verified_badge.setVisibility(View.GONE);
                            id_verified.setText(R.string.unofficial_parenthesis);
                        }
                    }
                    else if(boundSummary.isVerified()) {
                        verified_wrapper.setVisibility(View.VISIBLE);
                        verified_badge.setVisibility(View.VISIBLE);
                        id_verified.setText(R.string.verified);
                    }
                    else {
                        verified_wrapper.setVisibility(View.GONE);
                    }
                }
                else if(ownerContact.isVerified()) {
                    verified_wrapper.setVisibility(View.VISIBLE);
                    verified_badge.setVisibility(View.VISIBLE);
                    id_verified.setText(R.string.verified);
                }
                else {
                    verified_wrapper.setVisibility(View.GONE);
                }

            }

            // The repost header shows when someone other than the owner reposted; it reads
            // reposted by you for the viewer, or the reposter's name in the reposted template.
            if (boundSummary != null && !boundSummary.getId().equals(ownerContact.getId())) {
                repost_header.setVisibility(View.VISIBLE);


                if (AppPreferences.isCurrentUser(activity, boundSummary)) {

                    repost_header_reposter.setText(R.string.reposted_by_you);
                }
                else {

                    String text = activity.getString(R.string.reposted_ago).replace("{name}", "" + boundSummary.buildName(true));
                    repost_header_reposter.setText(text);
                }

                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }


            id_article_owner_name.setText(ownerContact.buildName(false));

            List<Post> images = new ArrayList<>();
            List<Post> videos = new ArrayList<>();
            List<Post> audios = new ArrayList<>();
            List<Post> docs = new ArrayList<>();
            final List<LinkPreview> links = new ArrayList<>();
            // Links are split as in bindPost. With the bullhorn, the learn-more button opens the
            // first link's URL at tap time, whatever kind of link it is.
            if (post.getLinks() != null && post.getLinks().size() > 0) {
                for (LinkPreview link : post.getLinks()) {
                    String url = link.getUrl();
                    if (url == null) {
                        continue;
                    }


                    if (AppUtils.isYoutubeContent(link)) {

                        final String id = AppUtils.extractVideoId(link.getUrl());
                        if (id != null && id.trim().length() > 0) {
                            videos.add(new YouTubeItem(id, link.getUrl()));
                        }
                    } else if (AppUtils.isBitchuteContent(link)) {

                        videos.add(new BitChuteBlock(link));
                    }
                    else {
                        links.add(link);
                    }

                }
                if (bullhornPresent) {
                    id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                    id_go_to_shop.setText(R.string.leatn_more);
                    id_go_to_shop_wrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = post.getLinks().get(0).getUrl();
                            if (url != null) {
                                AppUtils.openUrlInCustomTab(activity, url);
                            }
                        }
                    });
                } else {
                    id_go_to_shop_wrapper.setVisibility(View.GONE);
                }
            } else {
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }

            // Sorting and grouping as in bindPost; live_shot shows when any file reports
            // isTrashed.
            final List<MediaFile> mediaFiles = post.getMediaFiles();
            boolean isLiveVideo = false;
            if (mediaFiles != null) {
                synchronized (mediaFiles) {
                    Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile lhs, MediaFile rhs) {

                            return (int) (lhs.getId() - rhs.getId());
                        }
                    });
                    for (MediaFile file : mediaFiles) {
                        if (!isLiveVideo) {
                            isLiveVideo = file.isTrashed();
                        }
                        if (file.getMediaType() == 1) {
                            audios.add(new AttachmentBlock(file));
                        }
                        else if(file.getMediaType() == 2) {
                            videos.add(new AttachmentBlock(file));
                        }
                        else {
                            if (!file.isMedia()) {
                                docs.add(new AttachmentBlock(file));
                            } else {
                                images.add(new AttachmentBlock(file));
                            }
                        }
                    }
                }
            }


            if (isLiveVideo) {

                live_shot.setVisibility(View.VISIBLE);
            }
            else {

                live_shot.setVisibility(View.GONE);
            }

            ActionCallbackBase textCallback = new ActionCallbackBase() {


                @Override
                public void onValueChanged(Object value) {

                    // Text callbacks route by prefix. A value starting with "@" goes to
                    // onItemTagged and one starting with "#" goes to filterByTag, each without
                    // the prefix character. Anything else opens in a custom tab, unless
                    // InviteSharer treats it as a valid email address, in which case nothing
                    // happens.
                    if (value != null && value instanceof String) {

                        String url = ((String) value).trim();
                        if (url.startsWith("@") ) {

                            if (actionListener != null) {
                                String tag = url.substring(1);
                                actionListener.onItemTagged(null, tag);
                            }
                        }
                        else if (url.startsWith("#")) {

                            if (actionListener != null) {
                                String tag = url.substring(1);
                                actionListener.filterByTag(tag);
                            }
                        }
                        else {
                            if(!InviteSharer.isValidEmail(url)) {
                                AppUtils.openUrlInCustomTab(activity, url);
                            }
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }

                @Override
                public void onDismiss() {
                    itemView.performLongClick();
                }
            };

            // The email preview is used when the post carries a mail message with a non-empty
            // sender.
            boolean isEmail = (post.getMailMessage() != null && post.getMailMessage().getFrom() != null && post.getMailMessage().getFrom().length() > 0);

            // The title shows the post text only when there is no match; otherwise liked posts
            // show the liked-this label in commentsLocked mode, and the title is hidden in every
            // other case.
            if (match == null && post.getText() != null && post.getText().trim().length() > 0) {
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, post.getText(), id_title, textCallback);
            }
            else {

                if (commentsLocked && post.isLiked()) {
                    id_title.setText(R.string.liked_this);
                    id_title.setVisibility(View.VISIBLE);
                }
                else {
                    id_title.setVisibility(View.GONE);
                }
            }

            String body = null;
            // Email posts get a new web view on each bind, replacing the previous one; it stays
            // hidden until its page finishes, and it shows only the header lines, not the message
            // body.
            if (isEmail) {
                final FrameLayout mWebViewWrapper = (FrameLayout) emailHeader.findViewById(R.id.id_web_view_wrapper);
                mWebViewWrapper.setVisibility(View.INVISIBLE);
                mWebViewWrapper.removeAllViews();
                emailHeader.setVisibility(View.VISIBLE);
                emailHeader.setOnClickListener(this);
                bubble_email_name_field.setText(Html.fromHtml(activity.getResources().getString(R.string.view_formatted_email_u)));
                final Message2 email = post.getMailMessage();
                final ConfiguredWebView webView = new ConfiguredWebView(activity);
                webView.configureSettings();
                mWebViewWrapper.addView(webView);
                webView.getSettings().setDefaultFontSize(12);
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (webView.equals(view)) {
                            mWebViewWrapper.setVisibility(View.VISIBLE);
                        }
                    }

                });
                // the preview is display-only, so touches are swallowed
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                String from = "";

                // Subject and sender name share one string capped at 200 characters: Subject: and
                // the escaped subject, with the sender name appended only when the sender address
                // is blank, in which case two breaks are put in front of the whole string.
                if (email.getSubject() != null && email.getSubject().trim().length() > 0) {
                    from = "Subject: " + EntityCache.escapeHtml(email.getSubject().trim());
                }
                if (email.getFromName() != null && email.getFromName().trim().length() > 0 && (email.getFrom() == null || email.getFrom().trim().length() <= 0)) {
                    from = "<br/><br/>" + from + EntityCache.escapeHtml(email.getFromName().trim());
                }
                if (from.length() > 200) {
                    from = from.substring(0, 200);
                }

                String prefmt = activity.getResources().getString(R.string.email_info_from);
                String prefmt2 = activity.getResources().getString(R.string.email_info_to);
                String prefmt3 = activity.getResources().getString(R.string.email_info_cc);
                String email_info = "";

                // Each header line fills its template with HTML-escaped text and ends with a
                // break; a missing or empty value drops its line.
                if (email.getToDisplay() != null && email.getToDisplay().length() != 0) {
                    email_info = prefmt.replace("{from}", EntityCache.escapeHtml(email.getToDisplay())) + "<br/>";
                }
                if (email.formatRecipients(RecipientType.TO) != null && email.formatRecipients(RecipientType.TO).length() != 0) {
                    email_info = email_info + prefmt2.replace("{to}", EntityCache.escapeHtml(email.formatRecipients(RecipientType.TO))) + "<br/>";
                }
                if (email.formatRecipients(RecipientType.CC) != null && email.formatRecipients(RecipientType.CC).length() != 0) {
                    email_info = email_info + prefmt3.replace("{cc}", EntityCache.escapeHtml(email.formatRecipients(RecipientType.CC))) + "<br/>";
                }
                webView.setText(email_info + from);
            } else {
                emailHeader.setVisibility(View.GONE);
                body = post.getBody();

                for (LinkPreview link : links) {
                    if (body != null && link.getUrl() != null && link.getUrl().trim().length() > 0) {
                        body = body.replace(link.getUrl().trim(), "");
                    }
                }
            }

            if (body == null) {
                body = "";
            }
            body = body.trim();

            // Body text is hidden for match posts and when empty after trimming.
            if (match == null && body != null && body.trim().length() > 0) {
                id_body.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, body, id_body, textCallback);
            }
            else {

                id_body.setVisibility(View.GONE);
            }


            //only configure thumbnail size if first load
            if (selectedPosition <= 0) {
                // The first holder to reach this moves selectedPosition from -1 to 0 and, after
                // layout, stores image_items' width and redraws every row; until then no grids or
                // link cards are filled.
                if (selectedPosition < 0) {
                    selectedPosition = 0;
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            selectedPosition = image_items.getWidth();
                            RecyclerConversationAdapterHybridMass.this.notifyDataSetChanged();

                        }
                    });
                }
            }

            else {

                if (images.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();

                    int counter = images.size();
                    counter = counter > 4 ? 4 : counter;

                    // The grid height is three fifths of the measured width, as in bindPost.
                    LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, selectedPosition * 3 / 5);
                    lp.topMargin = 15;

                    if (counter == 1) {

                        final Post image1 = images.get(0);
                        int layout = R.layout.post_image;
                        View view = View.inflate(activity, layout, null);
                        image_items.addView(view, lp);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image), view.findViewById(R.id.image_wrapper), image1, post);
                        if (image1 instanceof YouTubeItem || image1 instanceof BitChuteBlock) {
                            final View infoWrapper = view.findViewById(R.id.link_text_wrapper);
                            final TextView infoField = (TextView) view.findViewById(R.id.link_text);
                            View copyLink = view.findViewById(R.id.copy_link);

                            infoWrapper.setVisibility(View.VISIBLE);
                            //make secondary text copy able to clipboard
                            final String link = image1.getDescription();
                            infoField.setText(Html.fromHtml(UrlUtils.getHost(link)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(link, link);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });


                        }

                    }
                    else if (counter == 2) {

                        final Post image1 = images.get(0);
                        final Post image2 = images.get(1);
                        int layout = R.layout.post_image_two;

                        View view = View.inflate(activity, layout, null);
                        image_items.addView(view, lp);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), image1, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), image2, post);
                    } else if (counter == 3) {

                        final Post image1 = images.get(0);
                        final Post image2 = images.get(1);
                        final Post image3 = images.get(2);
                        int layout = R.layout.post_image_three;

                        View view = View.inflate(activity, layout, null);
                        image_items.addView(view, lp);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), image1, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), image2, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper), image3, post);
                    } else if (counter == 4) {

                        final Post image1 = images.get(0);
                        final Post image2 = images.get(1);
                        final Post image3 = images.get(2);
                        final Post image4 = images.get(3);
                        int layout = R.layout.post_image_four;
                        View view = View.inflate(activity, layout, null);
                        image_items.addView(view, lp);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), image1, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), image2, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper), image3, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_four), (ImageView) view.findViewById(R.id.image_four), view.findViewById(R.id.image_four_wrapper), image4, post);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }

                if (videos.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();

                    int counter = videos.size();
                    counter = counter > 4 ? 4 : counter;

                    LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, selectedPosition * 3 / 5);
                    lp.topMargin = 15;

                    if (counter == 1) {

                        final Post video1 = videos.get(0);
                        int layout = R.layout.post_image;
                        View view = View.inflate(activity, layout, null);
                        video_items.addView(view, lp);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image), view.findViewById(R.id.image_wrapper), video1, post);
                        if (video1 instanceof YouTubeItem || video1 instanceof BitChuteBlock) {
                            final View infoWrapper = view.findViewById(R.id.link_text_wrapper);
                            final TextView infoField = (TextView) view.findViewById(R.id.link_text);
                            View copyLink = view.findViewById(R.id.copy_link);

                            infoWrapper.setVisibility(View.VISIBLE);
                            //make secondary text copy able to clipboard
                            final String link = video1.getDescription();
                            infoField.setText(Html.fromHtml(UrlUtils.getHost(link)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(link, link);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });


                        }

                    } else if (counter == 2) {

                        final Post video1 = videos.get(0);
                        final Post video2 = videos.get(1);
                        int layout = R.layout.post_image_two;

                        View view = View.inflate(activity, layout, null);
                        video_items.addView(view, lp);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), video1, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), video2, post);
                    } else if (counter == 3) {

                        final Post video1 = videos.get(0);
                        final Post video2 = videos.get(1);
                        final Post video3 = videos.get(2);
                        int layout = R.layout.post_image_three;

                        View view = View.inflate(activity, layout, null);
                        video_items.addView(view, lp);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), video1, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), video2, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper), video3, post);
                    } else if (counter == 4) {

                        final Post video1 = videos.get(0);
                        final Post video2 = videos.get(1);
                        final Post video3 = videos.get(2);
                        final Post video4 = videos.get(3);
                        int layout = R.layout.post_image_four;
                        View view = View.inflate(activity, layout, null);
                        video_items.addView(view, lp);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper), video1, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper), video2, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper), video3, post);
                        bindItemPreview((ImageView) view.findViewById(R.id.id_play_button_four), (ImageView) view.findViewById(R.id.image_four), view.findViewById(R.id.image_four_wrapper), video4, post);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }

                if (audios.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();

                    int counter = audios.size();
                    counter = counter > 4 ? 4 : counter;

                    int height = LinearLayout.LayoutParams.WRAP_CONTENT;

                    LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    lp.topMargin = 15;

                    for (int j = 0; j < counter; j++) {

                        final Post audio = audios.get(j);
                        int layout = R.layout.post_audio;
                        View view = View.inflate(activity, layout, null);
                        audio_items.addView(view, lp);
                        bindFileItem(view, audio);
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }

                if (docs.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();

                    int counter = docs.size();

                    int height = LinearLayout.LayoutParams.WRAP_CONTENT;

                    LinearLayout.LayoutParams lp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    lp.topMargin = 15;

                    for (int j = 0; j < counter; j++) {
                        final Post document = docs.get(j);
                        int layout = R.layout.post_document;
                        View view = View.inflate(activity, layout, null);
                        rest_items.addView(view, lp);
                        bindFileWithPreview(view, document);
                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }

                // Up to four link cards: a position above 500 gets a grid-height card and others
                // wrap their content, while inflatePostLink picks the layout from the bullhorn
                // flag and the position.
                if(links.size() > 0) {
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();

                    int counter = links.size();
                    counter = counter > 4 ? 4 : counter;



                    for (int j = 0; j < counter; j++) {

                        final LinkPreview linkPreview = links.get(j);
                        LinearLayout.LayoutParams lp;
                        if (linkPreview.getPosition() > 500) {

                            lp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, selectedPosition * 3 / 5);
                            lp.topMargin = 15;

                        }
                        else {
                            lp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.topMargin = 15;
                        }
                        View view = inflatePostLink(linkPreview, bullhornPresent);

                        link_items.addView(view, lp);
                        bindLinkCard(view, linkPreview);
                    }
                }

                else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }

            // The reply preview uses the most recent comment, and only when the post is shared
            // with others.
            if(post.isSharedWithOthers()) {
                boundPostData = post.getMostRecentComment();
            }

            if(boundPostData == null) {

                connecting_line.setVisibility(View.GONE);
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.GONE);
                replies_count.setVisibility(View.GONE);
            }
            else {

                // The remaining count leaves out the previewed reply and the unread ones, and one
                // more when the preview is not liked. Example: 6 replies and 1 unread give 4 with
                // a liked preview and 3 otherwise, shown with the more-replies text; 1 shows one
                // more reply, and 0 or less leaves the line invisible.
                int replyCount = post.getReplyCount() - 1 - post.getUnreadCount();
                connecting_line.setVisibility(View.VISIBLE);

                if (boundPostData.isLiked()) {


                    if(replyCount > 0) {
                        if (replyCount == 1) {
                            replies_count.setText(R.string.one_more_reply);
                        } else {
                            replies_count.setText(itemView.getResources().getString(R.string.count_more_replies).replace("{count}", FormatUtils.abbreviateNumber(replyCount)));
                        }

                        replies_count.setVisibility(View.VISIBLE);
                    }
                    else {
                        replies_count.setVisibility(View.INVISIBLE);
                    }

                    most_recent_comment.setVisibility(View.GONE);
                    most_recent_like.setVisibility(View.VISIBLE);
                    // A liked preview goes into the like layout and any other into the comment
                    // layout; both are filled by bindPost from a Post2 built from the comment.
                    bindPost(most_recent_like, new Post2(post.getMostRecentComment()));

                }
                else {

                    replyCount--;

                    if(replyCount > 0) {
                        if(replyCount == 1) {
                            replies_count.setText(R.string.one_more_reply);
                        }
                        else {
                            replies_count.setText(itemView.getResources().getString(R.string.count_more_replies).replace("{count}", FormatUtils.abbreviateNumber(replyCount)));
                        }

                        replies_count.setVisibility(View.VISIBLE);
                    }
                    else {
                        replies_count.setVisibility(View.INVISIBLE);
                    }

                    most_recent_like.setVisibility(View.GONE);
                    most_recent_comment.setVisibility(View.VISIBLE);
                    bindPost(most_recent_comment, new Post2(post.getMostRecentComment()));
                }
            }

            // The event and poll sections appear only when the post has an assignee or a poll id.
            if(post.getAssignee() != null) {

                upcoming_event.setVisibility(View.VISIBLE);
                bindEvent(post);
            }
            else {

                upcoming_event.setVisibility(View.GONE);
            }

            if(post.getPollId() != null) {
                loadPoll();
            } else {
                poll.setVisibility(View.GONE);
            }
        }

        /**
         * Routes taps on a post row by view id: match and highlight views, the email header, like,
         * points, the text and comment areas, the owner, and the repost header.
         */
        @Override
        public void onItemClick(View view, Post post) {

            if (view.getId() == R.id.game_wrapper) {

                if (null == match) {
                    return;
                }

                AppUtils.openMatchDetailsWithNew(activity, match.getId(), true);

            } else if (view.getId() == R.id.discuss_match_wrapper) {

                if (null == match) {
                    return;
                }

                // More than one highlight opens a menu to choose from; a single one opens
                // directly.
                if (this.match.getMatchVideoHighlights().getCount() > 1) {
                    ActionMenus.videoHighlightsMenu(itemView.getContext(), match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction action) {

                            if (null != action.getKey() && null != action.getHighlight() && action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                AppUtils.openVideoHighlight(activity, (FutbolMatchVideoHighlight) action.getHighlight());
                            }

                        }
                    }).showDialog(activity.getSupportFragmentManager());

                } else {

                    AppUtils.openVideoHighlight(activity, match.getMatchVideoHighlights().getFirstHighlight());
                }

            } else if (view.getId() == R.id.id_mail_header) {

                // The email opens through actionListener.onItemShared. While the read-only notice
                // flag is still true and EntityCache reports details for the message, a dialog
                // comes first, and its second button also turns the notice off for this user.
                if (null != actionListener) {

                    Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
                    boolean showPopup = PrefsStore.getBooleanWithContext("show_space_email_read_only_popup", true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);
                    if (showPopup) {
                        showPopup = EntityCache.hasDetails(activity, this.post.getMailMessage());
                    }
                    if (showPopup) {

                        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.view_email_title, R.string.view_email_message, R.string.button_ok, R.string.button_dont_show_again);
                        dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                actionListener.onItemShared(ViewHolderPostN.this.post.getMailMessage());
                            }

                            @Override
                            public void onCancel() {

                                if (null != currentUser) {
                                    PrefsStore.putBooleanWithContext("show_space_email_read_only_popup", false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);
                                }

                                actionListener.onItemShared(ViewHolderPostN.this.post.getMailMessage());
                            }

                            @Override
                            public void onSecondaryConfirm() {
                            }
                        });
                        dialog.showDialog(activity.getSupportFragmentManager());
                    } else {

                        actionListener.onItemShared(this.post.getMailMessage());
                    }

                }

            } else if (view.getId() == R.id.id_btn_like_wrapper) {

                // A post the user already has points on is left alone; an already liked post is
                // unliked, any other is liked without animation.
                if (this.post.getScoreOf(author) > 0) {
                    return;
                }

                if (this.post.isLikedBy(author)) {
                    likeMessage(this.post);
                } else {
                    onLikeClicked(this.post, null, false);
                }

            } else if (view.getId() == R.id.points_text || view.getId() == R.id.most_recent_like) {

                // The points screen opens only when comments are not locked.
                if (commentsLocked) {
                    return;
                }

                Intent intent = new Intent(activity, CommentPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                activity.startActivityForResult(intent, 47);

            } else if (view.getId() == R.id.main_wrapper || view.getId() == R.id.id_btn_commments_wrapper || view.getId() == R.id.comments_text
                    || view.getId() == R.id.id_title || view.getId() == R.id.id_body) {

                openComments(this.post, true, null);

            } else if (view.getId() == R.id.id_article_owner_img_wrapper || view.getId() == R.id.id_article_owner_username || view.getId() == R.id.id_article_owner_name) {

                AppUtils.openContactDetails(activity, boundOwner, null);

            } else if (view.getId() == R.id.repost_header) {

                if (null == boundSummary) {
                    return;
                }

                AppUtils.openContactDetails(activity, boundSummary, null);

            }
        }

        /**
         * Long taps: the owner avatar tags the author, the like area opens the points screen for
         * other people's posts, using the upgraded screen when enabled, and anything else opens
         * the post menu. A long tap on the like area of one's own post is not consumed.
         */
        @Override
        protected boolean onItemLongClick(View view, Post post) {

            if (view.getId() == R.id.id_article_owner_img_wrapper) {
                actionListener.onItemTagged(null, this.post.getAuthor().getNickname2());
                return true;
            } else if (view.getId() == R.id.id_btn_like_wrapper) {

                if (this.post.getAuthor().getId().equals(author.getId())) {
                    return false;
                } else {
                    Intent intent = new Intent(activity, PointsActivity.class);
                    if (AppUtils.useUpgradedPoints(activity)) {
                        intent = new Intent(activity, UpgradedPointsActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                    activity.startActivityForResult(intent, 47);
                    return true;
                }
            } else {

                showPostMenu(post);
                return true;
            }
        }
    }

    /**
     * Holder type that passes a null parent and layout 0 to MediaHolder; each override throws
     * AbstractMethodError.
     */
    public class ViewHolderTopic extends MediaHolder<Post> {

        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        protected void onBind(Post item, int index, Contact recipient, Room room) {
            throw new AbstractMethodError();
        }

        public void onItemClick(View view, Post item) {
            throw new AbstractMethodError();
        }

        protected ViewHolderTopic() {
            super(null, 0);
        }
    }

    /**
     * Renders the placeholder row from loadState: empty text, load-more button, spinner or error
     * button.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {

        @BindView(R.id.id_layout_empty)
        public View empty;
        @BindView(R.id.id_text_empty)
        public TextView empty_text;
        @BindView(R.id.error)
        public View error;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.id_layout_loading)
        public View loading;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void onBind(Post item, int position, Contact recipient, Room room) {
            // All four views start invisible on each bind, so only the one matching loadState
            // shows.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                // A non-blank filter shows the no-results text instead of the general empty text.
                if (filterText != null && filterText.trim().length() > 0) {
                    empty_text.setText(R.string.filter_no_results);
                } else {
                    empty_text.setText(R.string.no_available_data);
                }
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
        public void onItemClick(View view, Post item) {
            // Load more asks for the next page; the error row retries the current page number.
            if (view.getId() == R.id.load_more) {
                loadPage(++count);
            } else if (view.getId() == R.id.error) {
                loadPage(count);
            }
        }

        @Override
        protected void prepareBinding() {

        }
    }

    /**
     * Notice row for the enabled row with loadingId; it shows the room text from RoomPermissions
     * and removes itself when dismissed.
     */
    class ViewHolderDismissable extends MediaHolder<Post> {
        Contact currentUser;
        Room dismissable;

        @BindView(R.id.id_dismiss)
        View dismiss;

        @BindView(R.id.id_message)
        TextView message;

        public ViewHolderDismissable(ViewGroup parent) {
            super(parent, R.layout.dismissable_message);
        }

        @Override
        protected void prepareBinding() {
            currentUser = null;
            dismissable = null;
        }

        @Override
        protected void onBind(Post item, int index, Contact recipient, Room room) {
            // The recipient and room handed in at bind time are kept for the dismiss handler.
            currentUser = recipient;
            dismissable = room;
            dismiss.setOnClickListener(this);
            String descriptionAndSubscribeHeader = RoomPermissions.getRoomDescription(room, activity);
            message.setText(Html.fromHtml(descriptionAndSubscribeHeader));
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.id_dismiss) {
                // Remember the dismissal for this user, then drop the row
                PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_") + dismissable.getId(), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);
                synchronized (pendingItems) {
                    // Found under the same lock loadItems uses, removed, and notified at its
                    // adapter position after all of items. Example: 12 rows in items and index 0
                    // notify position 12.
                    int idx = pendingItems.indexOf(item);
                    if (idx >= 0) {
                        pendingItems.remove(idx);
                        notifyItemRemoved(countItems() + idx);
                    }
                }
            }
        }
    }

    /**
     * Description row for the enabled row with dividerSentinelId: shows the room's description,
     * name line and creation date, lets the user whose id equals the room's latest id edit it, and
     * can be dismissed.
     */
    class ViewHolderDismissableDescription extends MediaHolder<Post> {
        Contact currentUser;
        Room dismissable;

        @BindView(R.id.id_dismiss)
        View dismiss;

        @BindView(R.id.id_dismiss_text)
        TextView id_dismiss_text;

        @BindView(R.id.id_message_sub)
        TextView id_message_sub;

        @BindView(R.id.id_message)
        TextView message;

        public ViewHolderDismissableDescription(ViewGroup parent) {
            super(parent, R.layout.dismissable_message_bottom_button);
        }

        @Override
        protected void prepareBinding() {
            currentUser = null;
            dismissable = null;
        }

        @Override
        protected void onBind(Post item, int index, Contact recipient, Room room) {
            currentUser = recipient;
            dismissable = room;
            id_dismiss_text.setText(R.string.button_dismiss);

            dismiss.setOnClickListener(this);
            // A non-blank description is HTML-escaped and prefixed with a grey Description: label;
            // a blank one becomes an empty string.
            String description = room.getDescription();

            if (description != null && description.trim().length() > 0) {

                description = "<font color=\"" + "#808080" + "\">" + activity.getResources().getString(R.string.description) + ":</font>" + " " + Html.escapeHtml(description);
            } else {

                description = "";
            }

            // The template depends on whether the room is subscribed. {username} becomes @ plus
            // the room keyword, or the escaped you text when the current user's id equals the
            // room's latest id, which also shows the change-description hint.
            String descriptionAndSubscribeHeader = room.isSubscribed() ? activity.getResources().getString(R.string.team_description_dismissable_message) : activity.getResources().getString(R.string.room_description_dismissable_message);

            String preferredUserDisplayName = "@" + Html.escapeHtml(String.valueOf(room.getKeyword()));

            Contact user = AppPreferences.getCurrentUserFromContext(activity);

            if (user != null && user.getId().equals(room.getLatestId())) {
                preferredUserDisplayName = Html.escapeHtml(activity.getResources().getString(R.string.you));
                id_message_sub.setVisibility(View.VISIBLE);
                id_message_sub.setText(R.string.room_dismissable_change_description);
            } else {
                id_message_sub.setVisibility(View.GONE);

            }

            descriptionAndSubscribeHeader = descriptionAndSubscribeHeader.replace("{username}", preferredUserDisplayName);

            // {date} gets the room's creation date in the full day-label format, and {description}
            // the text built above.
            String creationDate = DateText.formatDayLabelFull(activity, room.getCreatedDate(), false, activity.getString(R.string.date_on), activity.getString(R.string.date_last));

            descriptionAndSubscribeHeader = descriptionAndSubscribeHeader.replace("{date}", creationDate);

            descriptionAndSubscribeHeader = descriptionAndSubscribeHeader.replace("{description}", description);

            message.setText(Html.fromHtml(descriptionAndSubscribeHeader));
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.id_dismiss) {

                PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_" + dismissable.getId()), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);

                // Removed and notified at countItems() + idx, as for the other notice.
                int idx = pendingItems.indexOf(item);

                if (idx >= 0) {

                    pendingItems.remove(idx);
                    notifyItemRemoved(countItems() + idx);
                }

            } else {

                // Any other tap opens the description editor, and only for the user whose id
                // equals the room's latest id; a successful save replaces the room here, rebuilds
                // the notices through setConversation and passes the room to the activity.
                if (AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(dismissable.getLatestId())) {

                    ChangeGroupDescriptionDialog dialog = ChangeGroupDescriptionDialog.newInstance(R.string.change_set_group_description, dismissable);
                    dialog.setListener(new SaveGroupTask.SaveCallback() {
                        @Override
                        public void onSaveResult(Room entity, String error) {
                            if (null != entity) {

                                dismissable = entity;
                                setConversation(dismissable);

                                if (activity instanceof ConversationActivityHybridMass) {
                                    ((ConversationActivityHybridMass) activity).updateConversation(dismissable);
                                }
                            }
                        }
                    });
                    dialog.showDialog(activity.getSupportFragmentManager());
                }

            }
        }

    }
}
