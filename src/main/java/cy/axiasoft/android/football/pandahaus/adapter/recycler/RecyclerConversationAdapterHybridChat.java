/*
 * Drives a RecyclerView for one chat conversation. It holds loaded messages and built-in banner
 * rows, pages older messages in through MessageLoader as the list is scrolled toward its top, and
 * fetches newer ones on request. An adapter position maps first onto items and then onto banners,
 * and getItemViewType picks among the loading, banner, match and own-or-other post holders, which
 * the inner MediaHolder subclasses bind. A placeholder Post acts as the loading, empty or error
 * row: updateUnreadMarker inserts it at index 0 or refreshes it, and removeUnreadMarker drops it
 * as the load callbacks report. Likes, edits and deletions change the Post2 models locally, start
 * background tasks and refresh rows through notifyItemUpdated, while all post holders share
 * imageHeight, measured once from the first laid-out media group.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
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
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.RankedItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybridChat;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentDislikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import java.util.Collections;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;
import androidx.appcompat.widget.LinearLayoutCompat;
import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import android.content.ClipData;
import android.content.ClipboardManager;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.model.Entity;
import java.util.Comparator;
import android.text.format.DateFormat;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.ConfiguredWebView;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.RecipientType;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.football.pandahaus.CommentPointsActivity;
import cy.axiasoft.android.football.pandahaus.CommentsActivity;
import cy.axiasoft.android.football.pandahaus.PointsActivity;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.UpgradedPointsActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import android.text.TextUtils;
import cy.axiasoft.android.football.pandahaus.tasks.SaveGroupTask;
import cy.axiasoft.android.football.pandahaus.view.ChangeGroupDescriptionDialog;

/**
 * Adapter for a conversation's messages and banner rows. It listens to scrolling to show or hide
 * the jump button and to load further pages.
 *
 * Chat adapter: loaded messages live in items and the built-in banner rows live in banners, and
 * the row count is their sum. Both lists are guarded with synchronized when cleared, so keep that
 * lock around any new bulk changes.
 *
 * Adapter for a conversation feed of Post rows. It also receives load, status and repost callbacks
 * for that feed.
 *
 * Adapter for a conversation's posts. It also acts as the load, item-action, message-status and
 * repost listener for the rows it creates.
 *
 * Posts are kept in items and dismissable banners in banners. The loading footer shows loadState,
 * and page tracks the last requested page for paging.
 */
public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    /**
     * Log tag that loadNewerMessages passes to Logger.logWarning when applying a batch of newer
     * messages throws.
     */
    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();
    /**
     * Interpolator
     */
    private static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Eases the shrinking half of the heart in onLikeClicked so it speeds up as it vanishes; the
     * decelerating interpolator eases every growing and fading part of the same animation.
     */
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * This list is mutated in place, for example by deletion, so every change must be followed by
     * a matching notify call.
     * Final so the list object is never swapped out; contents can change, but callers must notify
     * the adapter of any change themselves.
     */
    private final List<Post> items = new ArrayList<>();
    /**
     * Banner rows from addDismissibleBanners. getItem places them after every entry of items, so
     * banner k sits at adapter position items.size() + k, and the dismiss handlers rely on that
     * when they call notifyItemRemoved with getTopItemCount() + index.
     */
    private final List<Post> banners = new ArrayList<>();
    /**
     * Gives the scroll listener the first visible position and performs fastScrollToEnd after the
     * first page loads and after an edited post is appended.
     */
    FastScrollLinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ImageOptions imageCache;
    /**
     * Paging starts at page 1, with 40 items per page.
     * Paging starts at 1 and moves forward only through load more.
     */
    int page = 1;
    int pageSize = 40;
    /**
     * Serves as the jump button: showJumpButton slides it in, hideJumpButton slides it out, and
     * the scroll listener picks between them. While it is null both calls return at once and the
     * listener skips its visibility logic entirely.
     */
    View emptyView = null;
    /**
     * Replaced with a fresh empty list on every resetConversation, so no selection carries over
     * from the previous conversation.
     */
    List<Long> selectedIds = new ArrayList<>();
    /**
     * The selected thread and, below, its draft, both stored by setSelectedItems and read back
     * through the public getters.
     */
    Post2 cloudThread = null;
    Draft cloudThreadInfo = null;
    /**
     * Placeholder Post (isPlaceholder true) created by addUnreadMarker. getItemViewType maps it to
     * type 2, so ViewHolderLoading draws it and shows loadState. updateUnreadMarker puts it at
     * index 0 and removeUnreadMarker takes it out; getDisplayCount leaves it out of the message
     * count.
     */
    Post unreadMarkerItem;
    /**
     * Handed to every MessageLoader that loadPage and loadNewerMessages create; only
     * resetConversation changes it.
     */
    boolean hasUnreadMarker;
    boolean isSelectionMode;
    private AbstractActivity activity;
    private SwipyRefreshLayout refreshLayout;
    /**
     * The paging task started by loadPage. loadPage and resetConversation cancel it before
     * anything new starts, so only the most recent page request is left running.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    /**
     * Separate task for newer messages, started by loadNewerMessages, so fetching them does not
     * cancel the paging task; cancelPendingLoad stops it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> pendingLoadTask;
    /**
     * Told about newer messages by loadNewerMessages; when it is null a toast is shown instead.
     * Starts as the constructor argument and can be replaced with setConversationCallback.
     */
    private ListLoadListener listener;
    /**
     * Room whose banners and holders are bound. While it is null addDismissibleBanners adds
     * nothing, startLoading does nothing and the scroll listener skips the jump-button logic.
     */
    private Room conversation;
    private String conversationId;
    /**
     * cursorToken and lastMessageId are passed unchanged to each MessageLoader; only
     * resetConversation changes them.
     */
    private String cursorToken;
    /**
     * Chooses which child of ViewHolderLoading is visible: loading while a page is requested,
     * empty after onLoaded or an empty first page, warn after onLoadAborted or onResult. A change
     * shows only once the placeholder row is rebound, which is why every writer then calls
     * updateUnreadMarker.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private int columnCount;
    /**
     * Starts at -1. bindPost lays out the attachment groups only after this has been set to a
     * positive value.
     * Stays -1 until set to a positive value; until then bindPost skips every media and link
     * section (see the imageHeight > 0 check).
     * The value is -1 until the media width has been measured. Binding uses it as the base for
     * media tile heights.
     */
    private int imageHeight = -1;
    /**
     * Passed to the loaders and also read by ViewHolderLoading, where a non-blank filter turns the
     * empty message into the no-results text.
     */
    private String filterText;
    /**
     * Guards startLoading so only one newer-message load runs at a time. It is set when a load
     * starts and cleared by cancelPendingLoad and by both outcomes of that load's callback.
     */
    private boolean showHeader = false;
    /**
     * True only after a page reports more data (pair.first). Every failure and end-of-data
     * callback clears it, which stops scroll paging until a later page says otherwise.
     */
    private boolean canLoadMore = false;
    /**
     * Set when the scroll listener requests a page and cleared in onPostsLoaded, so further scroll
     * events do not request more pages while one is in flight.
     */
    private boolean loadingMore = false;
    private OnItemRangeListener conversationListener;
    /**
     * Slide animations for the jump button, loaded once in the constructor: this one slides in
     * from the top, slideOutAnimation slides out.
     */
    private Animation animation;
    private Animation slideOutAnimation;
    private Long lastMessageId;
    /**
     * Negative ids tag synthetic rows. descriptionBannerId and defaultIdTwo are the ids given to
     * the two banners built in addDismissibleBanners.
     * Negative sentinel ids mark the three built-in banner rows. getItemViewType matches them with
     * equals, so they stay Long values and must not collide with real message ids.
     */
    private Long dismissableId = -100L;
    private Long defaultId = -110L;
    private Long defaultIdTwo = -120L;
    private Long descriptionBannerId = -130L;
    /**
     * Cached current user: refreshed by addUnreadMarker, filled lazily by onBindViewHolder and
     * passed to every holder except the loading one.
     */
    private Contact currentUser = null;
    /**
     * Receives mention and hashtag taps, email opens and edit requests from the holders; every
     * caller checks it for null before use.
     */
    private FeedActionListener actionListener;
    /**
     * Shown by onItemSelected and hidden again by onItemFavouriteChanged; null is allowed and
     * simply skipped.
     */
    View headerView;
    boolean filterEnabled;
    /**
     * Turns each scroll event into jump-button visibility and scroll paging; the constructor
     * registers it on the RecyclerView.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount;
            // Despite its name this is the first visible adapter position, or -1 when nothing is
            // visible. Older pages are inserted at the top, so a small value means the user is
            // near the oldest loaded message.
            visibleItemCount = layoutManager.findFirstVisibleItemPosition();
            if (emptyView != null && conversation != null) {
                // At the very top, or with no visible row at all, the jump button is shown if it
                // is hidden.
                if (visibleItemCount <= 0) {
                    if (emptyView.getVisibility() == View.GONE) {
                        showJumpButton();
                    }
                } else {
                    // Direction thresholds with a dead zone: a downward scroll of more than 3 px
                    // hides the button and an upward one of more than 6 px shows it. For dy = 10
                    // it hides, for dy = -4 nothing changes, for dy = -8 it shows.
                    int offset = dy;
                    if (offset > 3) {
                        if (emptyView.getVisibility() == View.VISIBLE) {
                            hideJumpButton();
                        }
                    } else if (offset < -6) {
                        if (emptyView.getVisibility() == View.GONE) {
                            showJumpButton();
                        }
                    }
                }
            }
            // Requests the next older page once the first visible position is 5 or less. Example:
            // page is 1 and the user scrolls until position 4 is first, so page becomes 2,
            // loadPage(2) starts, and loadingMore blocks further requests until onPostsLoaded.
            if (!loadingMore && canLoadMore && visibleItemCount <= 5) {
                loadingMore = true;
                loadPage(++page);
            }
        }
    };
    private boolean loading = false;
    private boolean showFooter = false;
    private Room room;
    private int currentPage;
    private boolean loaded = false;
    private boolean refreshing = false;

    boolean enabled;
    private boolean loadInProgress = false;

    private ListLoadListener listLoadListener;
    private boolean hasMore = false;

    private boolean prependLoaded = false;

    /**
     * Connects the adapter to its list: keeps the views it needs, listens to scrolls, loads the
     * jump-button animations and creates the placeholder row. Nothing loads until
     * resetConversation sets a conversation and calls loadPage.
     */
    public RecyclerConversationAdapterHybridChat(AbstractActivity activity, RecyclerView recyclerView,
            FastScrollLinearLayoutManager layoutManager, SwipyRefreshLayout refreshLayout, ListLoadListener listener) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        imageCache = new ImageOptions();
        // From here on every scroll of the list runs scrollListener, including the paging check.
        recyclerView.addOnScrollListener(scrollListener);
        this.listener = listener;
        animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
        // Only creates the placeholder Post; it is not in items until updateUnreadMarker inserts
        // it.
        addUnreadMarker();
    }

    /**
     * Counts real rows in items by subtracting the placeholder when present. Example: the marker
     * plus 3 posts gives 3; the marker alone gives 0, which onPostsLoaded reads as an empty
     * conversation.
     */
    private int getDisplayCount() {
        int totalItemCount = items.size();
        if (totalItemCount > 0 && items.indexOf(unreadMarkerItem) >= 0) {
            totalItemCount = totalItemCount - 1;
        }
        return totalItemCount;
    }
    /**
     * Chooses the layout for a link preview: a position above 500 selects post_link and anything
     * else the horizontal layout. onBind pairs the first with a media-height slot and the second
     * with wrap-content height.
     */
    private View createLinkView(LinkPreview link) {
        View child;
        if (link.getPosition() > 500) {
            child = View.inflate(activity, R.layout.post_link, null);
        } else {
            child = View.inflate(activity, R.layout.post_link_horizontal, null);
        }
        return child;
    }
    /**
     * Starts the slide-out animation and hides the button in the same call; GONE is what the
     * scroll listener checks the next time it decides.
     */
    private void hideJumpButton() {
        if(emptyView == null) {
            return;
        }
        emptyView.startAnimation(slideOutAnimation);
        emptyView.setVisibility(View.GONE);
    }
    /**
     * Fills an audio row with the file name and size and opens PreviewFileActivity with the
     * MediaFile on tap. Items other than AttachmentBlock are left untouched, so the row keeps
     * whatever its layout shows.
     */
    private void bindFileView(View view, final Post item) {
        if (item instanceof AttachmentBlock) {
            final MediaFile mediaFile = (MediaFile) item.getSource();
            ((TextView) view.findViewById(R.id.name)).setText(mediaFile.getName());
            ((TextView) view.findViewById(R.id.size)).setText( mediaFile.getSizeText());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the viewer
                    Intent intent;
                    if(mediaFile.getMediaType() == 2 || mediaFile.getMediaType() == 1) {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    } else {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    }
                    // The viewer reads the file from this extra. REORDER_TO_FRONT brings an
                    // existing viewer forward instead of stacking a second one.
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            });

        }
    }
    /**
     * Fills a document row whose detail line joins size and path, the path falling back to the
     * original path. Examples: size "2 MB" with path "a/b" gives "2 MB - a/b"; a null size gives
     * just "a/b"; no path at all gives just the size.
     */
    private void bindFileWithThumbnail(View view, final Post item) {
        if (item instanceof AttachmentBlock) {
            final MediaFile mediaFile = (MediaFile) item.getSource();
            String details = mediaFile.getSizeText();
            ((TextView) view.findViewById(R.id.name)).setText(mediaFile.getName());
            String path = mediaFile.getPath();
            if(path == null) {
                path = mediaFile.getOriginalPath();
            }
            if(path != null) {
                if(details == null) {
                    details = path;
                } else {
                    details = details + " - " + path;
                }
            }
            ((TextView) view.findViewById(R.id.size)).setText( details);
            // The document layout may lack a thumbnail view; then no image is loaded and the tap
            // opens the viewer without a shared-element transition.
            final ImageView thumbnail = (ImageView) view.findViewById(R.id.image);
            if(thumbnail != null) {
                String url = null;
                MediaFile2 playbackSource = mediaFile.getPlaybackSource();
                if(playbackSource != null) url = playbackSource.getUrl();
                // An icon chosen from the file extension is passed as the fallback; url stays null
                // when the file has no playback source.
                int defaultIcon = FileTypes.getIconForExtension(FileUtils.getExtension(mediaFile.getName()));
                DraweeLoader.getInstance().loadCachedString(mediaFile,thumbnail, url, 400, defaultIcon);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the viewer
                    Intent intent;
                    if(mediaFile.getMediaType() == 2 || mediaFile.getMediaType() == 1) {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    } else {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // On Lollipop and later the thumbnail animates into the viewer as a shared
                    // element named zoom; older versions simply start the activity. Both paths use
                    // request code 47, so the host activity receives the result either way.
                    if(thumbnail != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        androidx.core.app.ActivityOptionsCompat options =
                                androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity,thumbnail, "zoom");
                        activity.startActivityForResult(intent, 47, options.toBundle());
                    } else {
                        activity.startActivityForResult(intent, 47);
                    }

                }
            });

        }
    }
    /**
     * Binds one tile of a media grid from one of four kinds of item: an uploaded AttachmentBlock,
     * a YouTubeItem, a BitChuteBlock link or a LocalFileBlock. iconView is optional; when present
     * it shows a play icon for playable kinds and is hidden for other attachments. thread, when
     * given, is forwarded to the viewer, and items of any other kind leave the tile unbound.
     */
    private void bindAttachment(final ImageView iconView, final ImageView imageView, final View clickTarget, final Post item, final Post2 thread) {
        String url = null;
        if (item instanceof AttachmentBlock) {
            final MediaFile mediaFile = (MediaFile) item.getSource();
            MediaFile2 playbackSource = mediaFile.getPlaybackSource();
            if(playbackSource != null) url = playbackSource.getUrl();
            int defaultIcon = FileTypes.getIconForExtension(FileUtils.getExtension(mediaFile.getName()));
            DraweeLoader.getInstance().loadCachedString(mediaFile,imageView, url, 400, defaultIcon);
            // Media types 1 and 2, which the post holders sort into the audio and video groups,
            // get the play icon.
            if(mediaFile.getMediaType() == 1 || mediaFile.getMediaType() == 2) {
                if(iconView != null ) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.ic_play_video);
                }
            } else {
                if(iconView != null ) {
                    iconView.setVisibility(View.GONE);
                }
            }
            clickTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the viewer
                    Intent intent;
                    if(mediaFile.getMediaType() == 2 || mediaFile.getMediaType() == 1) {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    } else {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    // Only the holders' onBind methods pass a thread; bindPost passes null, so
                    // tiles inside a nested comment open the viewer without it.
                    if(thread != null) {
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    if(imageView != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        androidx.core.app.ActivityOptionsCompat options =
                                androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity,imageView, "zoom");
                        activity.startActivityForResult(intent, 47, options.toBundle());
                    } else {
                        activity.startActivityForResult(intent, 47);
                    }
                }
            });
        } else if (item instanceof YouTubeItem) {
            // Thumbnail URLs are built from the video id: the hqdefault image is requested and the
            // sddefault one is passed as fallback. A tap starts YouTubePlayerActivity by explicit
            // component inside this package, passing the id as youtubeToken, with a slide
            // transition.
            final String videoId = ((YouTubeItem) item).getVideoId();
            url = "http://img.youtube.com/vi/"+ videoId+"/hqdefault.jpg";
            final String lowQualityUrl = "http://img.youtube.com/vi/"+ videoId+"/sddefault.jpg";
            if(iconView != null ) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_play_link);
            }
            if(url != null) {
                DraweeLoader.getInstance().loadUriSmallWithFallback(imageView, Uri.parse(url), Uri.parse(lowQualityUrl),
                        R.drawable.image_fallback);
            }
            clickTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appName = activity.getPackageName();
                    String youtubeActivity = appName+"."+ YouTubePlayerActivity.class.getSimpleName();
                    Intent intent = new Intent();
                    intent.setPackage(appName);
                    intent.putExtra("youtubeToken", videoId);
                    intent.setComponent(new ComponentName(appName, youtubeActivity));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                }
            });

        } else if (item instanceof BitChuteBlock) {

            // The preview's description is loaded as the thumbnail image, while getUrl is the page
            // a tap opens.
            LinkPreview link = ((BitChuteBlock) item).getLinkPreview();
            url = link.getDescription();
            final String linkUrl = link.getUrl();

            if(iconView != null ) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_play_youtube);
            }
            Uri uri = null;
            // A null or unparsable description throws inside Uri.parse; the exception is
            // swallowed, uri stays null and loadImage is given the fallback drawable.
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
            }
            DraweeLoader.getInstance().loadImage(imageView, 520, uri, R.drawable.media_image_fallback);

            clickTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null or blank page URLs make the tap do nothing.
                    if(linkUrl != null && linkUrl.trim().length() > 0) {
                        AppUtils.openUrlInCustomTab(activity, linkUrl);
                    }
                }
            });
        } else if (item instanceof LocalFileBlock) {
            // Local files not yet uploaded: with a file name the image comes from the MediaStore
            // video content URI joined with that name, otherwise from the file's local URI. No
            // click listener is set for these tiles.
            final AttachedFile attachedFile = (AttachedFile) item.getSource();
            int defaultIcon = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getTitle()));
            if(attachedFile.getFileName() != null) {
                DraweeLoader.getInstance().loadImage(imageView, 400, Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator+attachedFile.getFileName()), defaultIcon);
            } else {
                DraweeLoader.getInstance().loadUriSilently(attachedFile.getLocalUri(),imageView, 400, defaultIcon);
            }
        }
    }
    /**
     * Fills a link-preview card: the host of the URL with a copy button, the preview name as text
     * and the description as image URI, and a tap opens the full URL. Missing parts are made
     * INVISIBLE, not GONE, so every card keeps the same shape.
     */
    private void bindLinkView(View view, final LinkPreview link) {
        String url = link.getUrl();
        String name = link.getName();
        String description = link.getDescription();
        TextView linkUI = (TextView)view.findViewById(R.id.link);
        TextView descUI = (TextView)view.findViewById(R.id.desc);
        ImageView imageUI = (ImageView)view.findViewById(R.id.image);
        View copyLinkBtn = view.findViewById(R.id.copy_link);

        // Only the host is displayed; the copy button still copies the complete URL.
        if (url != null && url.trim().length() > 0) {
            linkUI.setText(Html.fromHtml(UrlUtils.getHost(url)));
            linkUI.setVisibility(View.VISIBLE);
            copyLinkBtn.setVisibility(View.VISIBLE);
            copyLinkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The URL serves as both clip label and clip text.
                    android.content.ClipData clip = android.content.ClipData.newPlainText(url, url);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showShortResource(activity, R.string.link_copied);
                }
            });

        } else {
            // INVISIBLE keeps the space of the host line and button, so cards without a URL line
            // up with the others.
            linkUI.setVisibility(View.INVISIBLE);
            copyLinkBtn.setVisibility(View.INVISIBLE);
        }
        if(name != null && name.trim().length() > 0) {
            // Long names are cut to 200 characters and end with an ellipsis entity that
            // Html.fromHtml renders. A 250-character name shows its first 200 characters followed
            // by one ellipsis.
            if(name.length() > 200) {
                name = name.substring(0, 200) + "&#8230;";
            }
            descUI.setText(Html.fromHtml(name));
            descUI.setVisibility(View.VISIBLE);
        } else {
            descUI.setVisibility(View.INVISIBLE);
        }
        Uri uri = null;
        try {
             // A null or unparsable description leaves uri null, as for the BitChute tiles, and
             // the link fallback drawable is used.
             uri = Uri.parse(description);
        } catch (Exception e) {
        }
        DraweeLoader.getInstance().loadImage(imageUI,520,uri, R.drawable.link_preview_fallback);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the URL again at tap time; a null URL makes the tap do nothing.
                String url = link.getUrl();
                if (url == null) {
                    return;
                }
                AppUtils.openUrlInCustomTab(activity, url);
            }
        });
    }
    /**
     * Removes the placeholder row if it is present. The removal is posted through a Handler on the
     * calling thread's looper, so it runs after the current callback and the index is looked up
     * then, not when the removal was requested.
     */
    private void removeUnreadMarker() {
        Handler handler = new Handler();

        handler.post(new Runnable() {
            public void run() {
                int itemIndex = items.indexOf(unreadMarkerItem);
                if(itemIndex >= 0) {
                    items.remove(itemIndex);
                    notifyItemRemoved(itemIndex);
                }

            }
        });

    }
    /**
     * Builds up to two banners for the current conversation, each only while the user has not
     * dismissed it: the description banner and, for rooms whose join code this user may share, the
     * pin banner. Dismissal flags come from a per-user preference store keyed by conversation id
     * and default to true, meaning show. Callers clear banners before and notify after.
     */
    private void addDismissibleBanners() {
        Contact user = AppPreferences.getCurrentUserFromContext(activity);
        if(conversation != null && user != null) {
            // The stored role for this user is applied to the room before isSubscribed and isOwner
            // are read below.
            conversation.applyRole(user, AppPreferences.getRoleForUser(user, conversation.getId()));
            // The pin banner needs a non-blank join code and must not be a subscribed room the
            // user does not own. Example: subscribed and not owner gives false; not subscribed, or
            // owner, with code "AB12" gives true; a blank code gives false in every case.
            boolean hasJoinCode = !(conversation.isSubscribed() && !conversation.isOwner());
            hasJoinCode = conversation.getJoinCode() != null && conversation.getJoinCode().trim().length() > 0 && hasJoinCode;
            boolean isDismissable = PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_" + conversation.getId()), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" +user.getNickname2(), activity);
            if(isDismissable) {
                String desc = "GROUP_DESCRIPTION_DISMISSABLE_" + conversation.getId();
                RankedItem dismissable = new RankedItem(desc, 0);
                dismissable.setId(descriptionBannerId);
                dismissable.setEnabled(true);
                // Both banners go in at index 0, so the pin banner added next ends up first and
                // the description banner second.
                banners.add(0, dismissable);
            }
            if(hasJoinCode && PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_PIN_DISMISSABLE_" + conversation.getId()), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" +user.getNickname2(), activity)) {
                String desc = "GROUP_PIN_DISMISSABLE_" + conversation.getId();
                RankedItem dismissable = new RankedItem(desc, 0);
                dismissable.setId(defaultIdTwo);
                dismissable.setEnabled(true);
                banners.add(0, dismissable);
            }

        }
    }
    /**
     * Starts the slide-in animation before making the button visible.
     */
    private void showJumpButton() {
        if(emptyView == null) {
            return;
        }
        emptyView.startAnimation(animation);
        emptyView.setVisibility(View.VISIBLE);
    }
    /**
     * Cancels the newer-message task and clears showHeader so startLoading may begin another; the
     * delete listeners call it once a deletion reports back.
     */
    private void cancelPendingLoad() {
        if(pendingLoadTask != null) pendingLoadTask.cancel(true);
        showHeader = false;
    }

    /**
     * Makes the placeholder row reflect loadState: if it is already in items it is rebound with
     * notifyItemChanged, otherwise it is inserted at index 0. It is posted to the calling thread's
     * looper like removeUnreadMarker, so calls from the same thread take effect in call order.
     */
    private void updateUnreadMarker() {
        Handler mainHandler = new Handler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(unreadMarkerItem);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    items.add(0, unreadMarkerItem);
                    notifyItemInserted(0);
                }
            }
        });
    }

    /**
     * Cancels the paging task if one exists; a null task means none was started yet.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * True when no row in items has this id; onPostsLoaded uses it to skip posts that are already
     * shown.
     */
    private boolean isItemMissing(Long serverCode) {
        return (findItemById(serverCode) == null);
    }

    /**
     * Linear search of items under its lock, comparing ids with equals. A null serverCode matches
     * nothing, and rows whose id is null are never matched.
     */
    private Post findItemById(Long serverCode) {
        synchronized (items) {
            for (Post item : items) {
                if (serverCode != null && serverCode.equals(item.getId())) {
                    return item;
                }
            }
            return null;
        }
    }


    /**
     * Adapter position of the first banner, since banners follow all items.
     */
    private int getTopItemCount() {
        return items.size();
    }

    /**
     * Maps an adapter position onto the two lists: positions below items.size() come from items,
     * the rest from banners. Example: 3 items and 2 banners, position 4 returns banners.get(1).
     * Both locks are taken in the order items then banners.
     */
    public Post getItem(int i) {
        synchronized (items) {
            synchronized (banners) {
                if (items.size() > 0 && i < items.size()) {
                    return items.get(i);
                }
                return banners.get(i - items.size());
            }
        }
    }

    /**
     * Starts loading page pageIndex: sets the loading state, makes the placeholder row show it,
     * cancels any earlier page load and runs a new MessageLoader. The adapter is both its status
     * listener and, through setListener, its load listener, so results come back to onPostsLoaded,
     * onLoaded, onLoadAborted and onResult.
     */
    private void loadPage(int pageIndex) {
        loadState = ListItemState.STATE_LOADING;
        updateUnreadMarker();
        cancelLoadTask();
        loadTask = new MessageLoader(activity, filterText, cursorToken, lastMessageId,
                conversationId, columnCount, conversation, isSelectionMode, filterEnabled, hasUnreadMarker,
                null, this);
        ((BaseTask) loadTask).setListener(this);
        loading = true;
        // THREAD_POOL_EXECUTOR lets this run beside the newer-message task instead of queueing
        // behind it on the serial default executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(pageIndex));
    }

    public Draft getCloudThreadInfo() {
        return cloudThreadInfo;
    }

    public Post2 getCloudThread() {
        return cloudThread;
    }

    /**
     * Fetches newer messages through pendingLoadTask as page 1 with a page size of 10, apart from
     * paging. Its callback removes copies of the fetched posts from items, appends them in
     * reversed order so they end the list, and then tells listener or shows a toast. showHeader is
     * cleared when the load finishes or aborts.
     */
    private void loadNewerMessages() {
        pendingLoadTask = new MessageLoader(activity, filterText, cursorToken, lastMessageId,
                conversationId, columnCount, conversation, isSelectionMode, filterEnabled, hasUnreadMarker,
                null, new MessageLoader.StatusListener() {
            @Override
            public void onLoadAborted() {
                showHeader = false;
            }

            @Override
            public void onPostsLoaded(Pair<Boolean, List<Post2>> loadedData, int pageIndex, int pageSize) {
                try {
                    List<Post2> contacts = loadedData.second;
                    if (contacts != null && contacts.size() > 0) {
                        for (Post2 t : contacts) {
                            // Drops rows equal to a wrapper of each fetched post so a message
                            // fetched again is not shown twice; what counts as equal is up to
                            // Post.equals.
                            items.remove(new Post(t));
                        }
                        notifyDataSetChanged();
                        // The list is reversed before appending, so a result of [C, B, A] is
                        // appended as A, B, C at the end of items.
                        Collections.reverse(contacts);
                        for (Post2 t : contacts) {
                            Post m = new Post();
                            m.setSource(t);
                            m.setId(t.getId());
                            items.add(m);
                        }
                        notifyDataSetChanged();
                        // One new message gets the singular toast and more than one the plural;
                        // the toast appears only when no listener is set.
                        if (listener != null) {
                            listener.onListLoaded(contacts);
                        } else {
                            if (contacts.size() == 1) {
                                ToastUtil.showShortResource(activity, R.string.discussion_new_message);
                            } else {
                                ToastUtil.showShortResource(activity, R.string.discussion_new_messages);

                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logWarning(TAG, e.getMessage(), e);
                } finally {
                    // Cleared even when applying the result throws, so startLoading can start
                    // another load afterwards.
                    showHeader = false;
                }
            }
        }
        );
        ((MessageLoader) pendingLoadTask).setPageSize(10);
        // Always asks for page 1, at the reduced size set just above.
        pendingLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(1));
    }

    /**
     * Creates a fresh placeholder and caches the current user, then rebinds all rows. The new
     * placeholder is not inserted here; updateUnreadMarker does that when a load starts or ends.
     */
    public void addUnreadMarker() {

        unreadMarkerItem = new Post();
        unreadMarkerItem.setPlaceholder(true);
        currentUser = AppPreferences.getCurrentUserFromContext(activity);
        notifyDataSetChanged();
    }

    /**
     * Handles a finished edit or share of a post. Non-anonymous drafts append their main location
     * as a new row and scroll to the end; anonymous ones update an existing row in place.
     * headerView is hidden in every case, and nothing else changes when success is false or the
     * draft is null.
     */
    @Override
    public void onItemFavouriteChanged(boolean success, PostDraft postDraft) {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (success && postDraft != null) {
            if (postDraft.isAnonymous() == false) {
                // The location's ids are shifted before it is wrapped: its id becomes the parent
                // id, its root id becomes the id and its children are dropped. Example: id 12 with
                // root 7 is shown as a row with id 7 and parent 12.
                Post2 t = postDraft.getMainLocation();
                if (t != null) {
                    Long id = t.getId();
                    Long pid = t.getRootId();
                    t.setParentId(id);
                    t.setId(pid);
                    t.setChildren(null);
                    Post post = new Post(t);
                    // Appended at the end of items, after any placeholder, and then scrolled into
                    // view.
                    items.add(post);
                    notifyDataSetChanged();
                    layoutManager.fastScrollToEnd();
                }
            } else {

                // 0 updates the message itself, 1 the draft it shares
                int locationId = 0;
                // Picks the row to update. From the alternate location the id wins whenever it is
                // set, the root id only when the id is null. A visibility location then overrides
                // both: its root id if present, else its id, and a root id also switches to the
                // draft mode. Example: alternate id 5 with root 9 and no visibility gives target
                // 5, mode 0; visibility id 3 with root 8 gives target 8, original 3, mode 1.
                Long targetId = null;
                Long originalId = null;
                if (postDraft.getAlternateLocation() != null) {
                    targetId = postDraft.getAlternateLocation().getId();
                    if (postDraft.getAlternateLocation().getRootId() != null) {
                        targetId = postDraft.getAlternateLocation().getRootId();
                    }
                    if (postDraft.getAlternateLocation().getId() != null) {
                        targetId = postDraft.getAlternateLocation().getId();
                    }
                }
                if (postDraft.getVisibility() != null) {
                    originalId = postDraft.getVisibility().getId();
                    targetId = postDraft.getVisibility().getId();
                    if (postDraft.getVisibility().getRootId() != null) {
                        targetId = postDraft.getVisibility().getRootId();
                        locationId = 1;
                    }
                }
                // Nothing happens unless the target row exists, has a Post2 source and the draft's
                // payload is a Post2 too.
                if (targetId != null) {
                    Post p = findItemById(targetId);
                    if (p != null) {
                        if (p.getSource() != null) {
                            Object entity = postDraft.getPayload();
                            if (p.getSource() instanceof Post2) {
                                Post2 m = (Post2) p.getSource();

                                if (entity instanceof Post2) {
                                    Post2 m2 = (Post2) entity;
                                    // Mode 0 copies author, date, text and description from the
                                    // payload onto the shown message and refreshes it.
                                    if (locationId == 0) {
                                        m.setAuthor(m2.getAuthor());
                                        m.setDate(m2.getCreatedDate());
                                        m.setText(m2.getText());

                                        m.setDescription(m2.getDescription());
                                        notifyItemUpdated(m);
                                    } else if (m.isSharedWithOthers()) {
                                        Draft discussion = m.getDraft();
                                        if (discussion.getId().equals(originalId)) {
                                            discussion.setDate(m2.getCreatedDate());
                                            discussion.setAuthor(m2.getAuthor());
                                            discussion.setBody(m2.getDescription());
                                            notifyItemUpdated(m);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Applies a like (like true) or its opposite to a shown message. The branch depends on the
     * current user's state: hasLikesOrComments first, then hasNegativeScore, then neither. Each
     * branch edits this user's score sheets locally, sets pending and starts a different task
     * whose callback refreshes the row when a result arrives; the row is also refreshed at once at
     * the end. A signed-in user is required, since user.getId() is read without a check.
     */
    public void toggleLike(Post2 t, boolean like) {
        Contact user = AppPreferences.getCurrentUserFromContext(activity);
        boolean isReceivedFromMe = t.hasLikesOrComments(user);
        if (isReceivedFromMe) {
            if (like) {
                // Each score sheet names the current user and holds one point entry worth
                // BannerFlags.flagValue; the entry's type and sign decide what the sheet records.
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.addScore(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.addScore(sheet);
            }
            t.setPending(false);
            final Post2 discussion = t;
            // The callback refreshes only for a non-null result. For a like the message is wrapped
            // in a Draft, which notifyItemUpdated passes to the activity without replacing the
            // row's Post.
            CommentLikeTask task = new CommentLikeTask(activity, t, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            notifyItemUpdated(new Draft(discussion));
                        } else {
                            notifyItemUpdated(discussion);
                        }
                    }
                }
            }, true, false
            );
            task.start();

        } else if (t.hasNegativeScore(user)) {
            // In this branch sheets are removed; for a like the BlogCommentLike sheet is removed
            // and a BlogCommentDislike sheet with a negated value is added.
            if (like) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.removeScore(sheet);

                ScoreSheet dislikeSheet = new ScoreSheet();
                dislikeSheet.setContactId(user.getId());
                List<PointEntry> dislikePoints = new ArrayList<>();
                dislikePoints.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, -BannerFlags.flagValue.intValue()));
                dislikeSheet.setPoints(dislikePoints);
                dislikeSheet.setScoreText(user.buildName(true));
                dislikeSheet.setLabel(user.getLabel(false));
                t.addScore(dislikeSheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.removeScore(sheet);
                t.removeScore(sheet);
            }
            t.setPending(false);
            final Post2 discussion = t;
            MessageLikeTask task = new MessageLikeTask(activity, t, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            notifyItemUpdated(new Draft(discussion));
                        } else {
                            notifyItemUpdated(discussion);
                        }
                    }
                }
            }, true);
            task.setDislike(true);
            task.start();

        } else  {
            // With neither state, one sheet with a negated value is added: BlogCommentDislike for
            // a like, Like for the opposite.
            if (like) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, -BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.addScore(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, -BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.addScore(sheet);
            }

            t.setPending(false);
            final Post2 discussion = t;
            CommentDislikeTask task = new CommentDislikeTask(activity, t, like, new
                    LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 result) {
                            if (result != null) {
                                if (like) {
                                    notifyItemUpdated(new Draft(discussion));
                                } else {
                                    notifyItemUpdated(discussion);
                                }
                            }
                        }
                    }, true
            );
            task.start();
        }

        // Immediate refresh so the row shows the local change before the task finishes; for a like
        // the Draft wrapper leaves the existing Post in items.
        if (like) {
            notifyItemUpdated(new Draft(t));
        } else {
            notifyItemUpdated(t);
        }
    }

    /**
     * Counterpart of toggleLike with the same three branches on the user's state. It differs in
     * the sheets it builds (the first branch adds one sheet holding both a BlogCommentLike and a
     * BlogCommentDislike entry for a like), in leaving pending true in the first and last
     * branches, and in using LikeMessageTask when the user has neither state.
     */
    public void toggleDislike(Post2 t, boolean like) {
        Contact user = AppPreferences.getCurrentUserFromContext(activity);
        boolean isReceivedFromMe = t.hasLikesOrComments(user);
        if (isReceivedFromMe) {
            if (like) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pts = new ArrayList<>();
                PointEntry likePoint = new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue());
                PointEntry dislikePoint = new PointEntry(PointEntry.PointType.BlogCommentDislike, BannerFlags.flagValue.intValue());
                pts.add(likePoint);
                pts.add(dislikePoint);
                sheet.setPoints(pts);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.addScore(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.addScore(sheet);
                t.addScore(sheet);
            }
            // pending stays true here and in the last branch, unlike the negative-score branch and
            // all of toggleLike.
            t.setPending(true);
            final Post2 discussion = t;
            CommentLikeTask task = new CommentLikeTask(activity, t, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            notifyItemUpdated(new Draft(discussion));
                        } else {
                            notifyItemUpdated(discussion);
                        }
                    }
                }
            }, true, true
            );
            task.start();
        }
        else if (t.hasNegativeScore(user)) {
            if (like) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.removeScore(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.removeScore(sheet);
            }
            t.setPending(false);
            final Post2 discussion = t;
            MessageLikeTask task = new MessageLikeTask(activity, t, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            notifyItemUpdated(new Draft(discussion));
                        } else {
                            notifyItemUpdated(discussion);
                        }
                    }
                }
            }, true);
            task.start();

        } else  {
            if (like) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.addScore(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(user.buildName(true));
                sheet.setLabel(user.getLabel(false));
                t.addScore(sheet);
            }

            t.setPending(true);
            final Post2 discussion = t;
            LikeMessageTask task = new LikeMessageTask(activity, t, like, new
                    LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 result) {
                            if (result != null) {
                                if (like) {
                                    notifyItemUpdated(new Draft(discussion));
                                } else {
                                    notifyItemUpdated(discussion);
                                }
                            }
                        }
                    }, true
            );
            task.start();
        }

        if (like) {
            notifyItemUpdated(new Draft(t));
        } else {
            notifyItemUpdated(t);
        }
    }

    /**
     * Refreshes the row of a changed message. Anything but a Draft is wrapped in a new Post with
     * the same id and, if items holds an equal row, replaces it; a Draft skips that step. A
     * ConversationActivityHybridChat host is told in either case, and all rows are rebound while
     * the items lock is held.
     */
    public void notifyItemUpdated(BaseDiscussion discussion) {
        synchronized (items) {
            if (!(discussion instanceof Draft)) {
                Post t = new Post();
                t.setSource(discussion);
                t.setId(discussion.getId());
                // indexOf relies on Post.equals, so the wrapper replaces a row only if equals
                // treats the two as the same post.
                int index = items.indexOf(t);
                if (index >= 0) {
                    items.set(index, t);
                }
            }
            // Lets the hosting conversation screen mirror the change, for instance in its own
            // header state.
            if (activity != null && activity instanceof ConversationActivityHybridChat) {
                ((ConversationActivityHybridChat) activity).onEntityUpdated(discussion);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * When the last load found nothing, removes the placeholder row that at that moment shows the
     * empty state.
     */
    public void refreshIfEmpty() {
        if (ListItemState.STATE_EMPTY.equals(loadState)) {
            removeUnreadMarker();
        }
    }

    /**
     * Removes the row for t only when confirmed is false; with confirmed true the list is left as
     * it is. A null t is ignored, as is a message with no equal row.
     */
    public void removeItem(Post2 t, boolean confirmed) {
        if (t == null) {
            return;
        }
        if (!confirmed) {
            int index = items.indexOf(new Post(t));
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Switches the adapter to a conversation and starts over: cancels paging, rewinds to page 1,
     * stores the loader parameters, clears items and banners, rebuilds the banners and loads page
     * 1. items is emptied before loadPage, whose updateUnreadMarker then inserts the placeholder
     * at index 0, above the banners. Ends by showing the jump button if it was hidden.
     */
    public void resetConversation(Room conversation, String filterText, String cursor, Long lastRead, String conversationId, int columns, boolean filterEnabled, boolean isSelection, boolean hasUnreadMarker) {
        cancelLoadTask();
        this.page = 1;
        this.conversation = conversation;
        this.filterText = filterText;
        this.cursorToken = cursor;
        this.lastMessageId = lastRead;
        this.conversationId = conversationId;
        this.columnCount = columns;
        this.filterEnabled = filterEnabled;
        this.isSelectionMode = isSelection;
        this.hasUnreadMarker = hasUnreadMarker;
        this.selectedIds = new ArrayList<>();
        // Cleared under the same locks that getItem, findItemById and notifyItemUpdated take.
        synchronized (items) {
            items.clear();
        }
        notifyDataSetChanged();
        synchronized (banners) {
            banners.clear();
        }
        notifyDataSetChanged();
        // Banners are rebuilt from the stored flags, so a banner dismissed earlier does not come
        // back.
        addDismissibleBanners();
        notifyDataSetChanged();
        // page was just reset to 1, so this always loads the first page.
        loadPage(page);
        if (emptyView != null && emptyView.getVisibility() == View.GONE) {
            showJumpButton();
        }
    }

    /**
     * Replaces the conversation and rebuilds its banners, leaving messages and paging alone; the
     * description banner's save callback uses it after an edit.
     */
    public void updateSession(Room conversation) {
        this.conversation = conversation;
        synchronized (banners) {
            banners.clear();
        }
        addDismissibleBanners();
        notifyDataSetChanged();
    }

    /**
     * Reports the selection to the activity, preferring the thread over the draft; with both null
     * the activity is told nothing is selected. Both values then replace the stored pair and all
     * rows are rebound.
     */
    public void setSelectedItems(Post2 cloudThread, Draft eventInfo) {
        if (eventInfo == null && cloudThread == null) {
            activity.onItemChanged(null, false);
        } else {
            if (cloudThread != null) {
                activity.onItemChanged(cloudThread, true);
            } else if (eventInfo != null) {
                activity.onItemChanged(eventInfo, true);
            }
        }
        this.cloudThreadInfo = eventInfo;
        this.cloudThread = cloudThread;
        notifyDataSetChanged();
    }

    public void setSelectionListener(FeedActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Replaces the listener given to the constructor; loadNewerMessages reads whichever is
     * current.
     */
    public void setConversationCallback(ListLoadListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Keeps the view and hides it at once; it becomes visible only through showJumpButton.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * End-of-data callback: paging stops, the placeholder switches to the empty state and the
     * pull-to-refresh spinner is stopped shortly after.
     */
    @Override
    public void onLoaded() {
        canLoadMore = false;
        loading = false;
        loadState = ListItemState.STATE_EMPTY;
        updateUnreadMarker();
        if (this.refreshLayout != null) {
            Handler handler = new Handler();
            // The spinner stops 100 ms later, through a Handler on the calling thread's looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

    }


    /**
     * Adds the current user's like to source, locally first and then on the server through
     * LikeMessageTask. With isButton true the like is applied only after a 600 ms heart animation
     * inside likeArea; otherwise at once. A user who already liked or already has a positive score
     * on the message changes nothing. Also shows a tip dialog once per user.
     */
    public void onLikeClicked(final Post2 source, View likeArea, boolean isButton) {
        Contact currentContact = AppPreferences.getCurrentUserFromContext(activity);
        if (source.isLikedBy(currentContact)) {
            // this message has been already liked by me, no point need to like again
            return;
        }
        if (source.getScoreOf(currentContact) > 0) {
            return;
        }

        // likeArea is read only on this path; callers passing false may pass null, as both post
        // holders do.
        if (isButton) {
            // animate the like before sending it
            final ImageView ivLike = (ImageView) likeArea.findViewById(cy.axiasoft.android.football.pandahaus.R.id.ivLike);
            final View bgAnimation = likeArea.findViewById(cy.axiasoft.android.football.pandahaus.R.id.vBgLike);
            // Without both animation views the method returns, so neither the like nor the tip
            // happens.
            if (ivLike == null || bgAnimation == null) {
                return;
            }
            bgAnimation.setVisibility(View.VISIBLE);
            ivLike.setVisibility(View.VISIBLE);
            // Both views start at 10% size, with the background fully opaque.
            bgAnimation.setScaleY(0.1f);
            bgAnimation.setScaleX(0.1f);
            bgAnimation.setAlpha(1f);
            ivLike.setScaleY(0.1f);
            ivLike.setScaleX(0.1f);

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(bgAnimation, "scaleY", 0.1f, 1f);
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(bgAnimation, "scaleX", 0.1f, 1f);
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(bgAnimation, "alpha", 1f, 0f);
            bgAlphaAnim.setDuration(200);
            bgAlphaAnim.setStartDelay(150);
            bgAlphaAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 0.1f, 1f);
            imgScaleUpYAnim.setDuration(300);
            imgScaleUpYAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 0.1f, 1f);
            imgScaleUpXAnim.setDuration(300);
            imgScaleUpXAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 1f, 0f);
            imgScaleDownYAnim.setDuration(300);
            imgScaleDownYAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 1f, 0f);
            imgScaleDownXAnim.setDuration(300);
            imgScaleDownXAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

            // Timeline: from 0 ms the background grows for 200 ms and fades out from 150 to 350
            // ms, while the heart grows for 300 ms; the heart then shrinks from 300 to 600 ms,
            // chained after its growth.
            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
            animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end both views are hidden, the score sheet is added, the message is
                    // marked liked and its row refreshed, and only then does the server call
                    // start; its callback does nothing.
                    bgAnimation.setVisibility(View.GONE);
                    ivLike.setVisibility(View.GONE);
                    // Without a user the message is still marked liked, but no score sheet is
                    // added.
                    if (currentContact != null) {
                        ScoreSheet points = new ScoreSheet();
                        points.setContactId(currentContact.getId());
                        List<PointEntry> pointEntries = new ArrayList<>();
                        pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                        points.setPoints(pointEntries);
                        points.setScoreText(currentContact.getDisplayName());
                        points.setLabel(currentContact.getLabel(false));
                        source.addScore(points);
                    }
                    source.setLiked(true);
                    notifyItemUpdated(source);
                    new LikeMessageTask(activity, source, new LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 likedMessage) {
                        }
                    }, true).start();
                }
            });

            animatorSet.start();
        } else {
            // like right away, without animation
            source.setLiked(true);
            if (currentContact != null) {
                ScoreSheet points = new ScoreSheet();
                points.setContactId(currentContact.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                points.setPoints(pointEntries);
                points.setScoreText(currentContact.getDisplayName());
                points.setLabel(currentContact.getLabel(false));
                source.addScore(points);
            }
            notifyItemUpdated(source);
            new LikeMessageTask(activity, source, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 likedMessage) {
                }
            }, true).start();
        }
        // The tip is stored per user, so without a signed-in user it is skipped.
        if (currentContact == null) {
            return;
        }
        // The superlike tip shows while this user's flag is true, which is the default, and it
        // appears right away, not after the animation. Dismissing it writes false, so it does not
        // show again for that user.
        if (PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentContact.getNickname2(), activity)) {
            final ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(0, 0, cy.axiasoft.android.football.pandahaus.R.string.button_got_it);
            confirmDialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentContact.getNickname2(), activity);
                }
            });
            confirmDialog.setCancelable(false);
            confirmDialog.setLayoutRes(cy.axiasoft.android.football.pandahaus.R.layout.superlike_tip_message);
            confirmDialog.showDialog(activity.getSupportFragmentManager());
        }
    }


    /**
     * Paging failed or was aborted: scroll paging stops, the placeholder shows the warning state,
     * whose tap retries the same page, and the spinner stops.
     */
    @Override
    public void onLoadAborted() {
        canLoadMore = false;
        loading = false;
        loadState = ListItemState.STATE_WARN;
        updateUnreadMarker();
        if (this.refreshLayout != null) {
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
     * Rows are all items, including the placeholder when present, followed by all banners.
     */
    @Override
    public int getItemCount() {
        return items.size() + banners.size();
    }

    /**
     * Chooses the holder type. Placeholders are 2. Enabled rows are banners: 3, 5 and 6 by
     * sentinel id and 4 for any other id. Other rows with a Post2 source are 1 when they carry a
     * FutbolMatch, else 0 for the user's own message and 7 for anyone else's; rows without a Post2
     * get -1. Example: someone else's message with a match is 1, because the match check comes
     * first.
     */
    @Override
    public int getItemViewType(int position) {
        Post info = getItem(position);

        if (info.isPlaceholder()) {
            return 2;
        }

        if (info.isEnabled()) {
            if (dismissableId.equals(info.getId())) {
                return 3;
            }
            if (defaultIdTwo.equals(info.getId())) {
                return 5; // pin banner
            }
            if (descriptionBannerId.equals(info.getId())) {
                return 6; // description banner
            }
            return 4;
        } else {
            if (info.getSource() != null && info.getSource() instanceof Post2) {
                Contact self = AppPreferences.getCurrentUserFromContext(activity);
                Post2 post = (Post2) info.getSource();

                // Ownership compares the owner's id with the current user's id; both the owner and
                // a signed-in user must be present.
                boolean isMine = post.getOwner().getId().equals(self.getId());
                if (post.getAttachment(FutbolMatch.class) != null) {
                    return 1;
                }
                return isMine ? 0 : 7;
            }

            return -1;
        }
    }

    /**
     * Applies a page from loadPage. Each post not yet in items, judged by id, is inserted at index
     * 0, so [A, B, C] ends up as C, B, A above the existing rows. Page 1 then scrolls to the end.
     * pair.first means more pages exist, which re-enables scroll paging and drops the placeholder;
     * otherwise an empty first page shows the empty state and anything else drops the placeholder.
     */
    @Override
    public void onPostsLoaded(Pair<Boolean, List<Post2>> pair, int cPage, int limit) {
        // add new items
        loading = false;
        loadingMore = false;
        int added = 0;
        for (Post2 next : pair.second) {
            if (isItemMissing(next.getId())) {
                Post p = new Post();
                p.setSource(next);
                p.setId(next.getId());
                // Inserting at 0 also pushes the placeholder, if present, below the new rows.
                items.add(0, p); // add to beginning of conversation
                added++;
            }
        }

        // notify of new items
        notifyItemRangeInserted(0, added);
        if (cPage == 1) {
            // Posted to the RecyclerView so the scroll runs after the inserted rows are laid out.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.fastScrollToEnd();
                }
            });
        }
        if (this.refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

        // Only this path sets canLoadMore; the scroll listener may then request the next page.
        if (pair.first) {
            canLoadMore = true;
            removeUnreadMarker();
        } else {
            canLoadMore = false;
            // An empty result counts as empty only on the first page with no real rows; a later
            // empty page just ends paging and removes the placeholder.
            if (cPage == 1 && getDisplayCount() == 0) {
                loadState = ListItemState.STATE_EMPTY;
                updateUnreadMarker();
            } else {
                removeUnreadMarker();
            }
        }
    }

    /**
     * A successful repost only flags the home feed for refresh; the conversation rows are
     * unchanged.
     */
    @Override
    public void onReposted(Post2 onlineMatch, Post2 offlineMatch) {
        RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
    }

    /**
     * Binds a row by holder class. Every holder gets the current user and the conversation, except
     * the loading holder, which is bound with no contact. currentUser is loaded on first need and
     * reused afterwards.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Post post = getItem(position);
        if (this.currentUser == null) {
            this.currentUser = AppPreferences.getCurrentUserFromContext(activity);
        }
        if (viewHolder instanceof ViewHolderDismissable) {
            ((MediaHolder) viewHolder).bindWithPayload(post, position, currentUser, conversation);
        } else if (viewHolder instanceof ViewHolderDismissablePin) {
            ((MediaHolder) viewHolder).bindWithPayload(post, position, currentUser, conversation);
        } else if (viewHolder instanceof ViewHolderDismissableDescription) {
            ((MediaHolder) viewHolder).bindWithPayload(post, position, currentUser, conversation);
        } else if (viewHolder instanceof ViewHolderLoading) {
            ((MediaHolder) viewHolder).bind(post, position, null);
        } else if (viewHolder instanceof ViewHolderPostN || viewHolder instanceof ViewHolderMatchN || viewHolder instanceof ViewHolderInfo){
            ((MediaHolder) viewHolder).bindWithPayload(post, position, currentUser, conversation);
        }
    }

    /**
     * Creates the holder for each type from getItemViewType. Types 0 and 7 share ViewHolderPostN
     * with the own or other layout, and type 4 uses the right-bubble layout without avatar. Types
     * with no branch here, such as -1, get no holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 3) {
            holder = new ViewHolderDismissable(parent);
        } else if (viewType == 5) {
            // The pin layout is chosen from whether the conversation is subscribed when the holder
            // is created; a reused holder keeps that layout.
            holder = new ViewHolderDismissablePin(parent, this.conversation != null && this.conversation.isSubscribed());
        } else if (viewType == 6) {
            holder = new ViewHolderDismissableDescription(parent);
        } else if (viewType == 4) {
            holder = new ViewHolderInfo(parent, cy.axiasoft.android.football.pandahaus.R.layout.bubble_right_recycler_no_avatar);
        } else if (viewType == 2) {
            holder = new ViewHolderLoading(parent);
        } else if (viewType == 0) {
            holder = new ViewHolderPostN(parent, true);
        } else if (viewType == 7) {
            holder = new ViewHolderPostN(parent, false);
        }
        else if (viewType == 1) {
            holder = new ViewHolderMatchN(parent);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Error result from the loader, handled the same way as onLoadAborted: the placeholder shows
     * the warning state.
     */
    @Override
    public void onResult(String title, String errorText) {
        canLoadMore = false;
        loading = false;
        loadState = ListItemState.STATE_WARN;
        updateUnreadMarker();
        if (this.refreshLayout != null) {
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
     * A selected item shows headerView; onItemFavouriteChanged hides it again.
     */
    @Override
    public void onItemSelected(PostDraft info) {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts a newer-message load unless one is already running; without a conversation it only
     * clears showHeader. cancelPendingLoad runs first, so a leftover task is cancelled before the
     * new one starts.
     */
    public void startLoading() {
        if (conversation != null) {
            if (!showHeader) { // show once
                cancelPendingLoad();
                showHeader = true;
                loadNewerMessages();
            }
        } else {
            showHeader = false;
        }

    }


    /**
     * Takes back the current user's like: clears the liked flag, removes a matching Like sheet,
     * refreshes the row and sends MessageLikeTask, whose callback does nothing. The holders call
     * it when the user has already liked the message.
     */
    public void sendLike(final Post2 post) {
        post.setLiked(false);
        Contact currentContact = AppPreferences.getCurrentUserFromContext(activity);
        if (currentContact != null) {
            ScoreSheet points = new ScoreSheet();
            points.setContactId(currentContact.getId());
            List<PointEntry> pointEntries = new ArrayList<>();
            pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            points.setPoints(pointEntries);
            points.setScoreText(currentContact.getDisplayName());
            points.setLabel(currentContact.getLabel(false));
            post.removeScore(points);
        }
        notifyItemUpdated(post);
        new MessageLikeTask(activity, post, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 likedMessage) {
            }
        }, true).start();
    }


    /**
     * Holder for posts that carry a FutbolMatch (view type 1). Every bound id must exist in
     * contact_post_header_match for the bindings to resolve.
     * Holder for one post row. bindPost is shown here; it resets the visibility and children of
     * each group it touches on every bind, because rows are reused.
     * Holder for match rows. Clicks are dispatched by view id, and views that are not listed are
     * ignored.
     */
    // Binds a match post: owner, repost header, likes, comments, media, links and email header.
    public class ViewHolderMatchN extends MediaHolder<Post> {
        /**
         * Views of contact_post_header_match bound by ButterKnife through their ids; bindPost
         * instead looks its views up on whatever nested view it is given.
         */
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.audio_items)
        LinearLayoutCompat audio_items;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.away_team_image)
        ImageView away_team_image;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.away_team_name)
        TextView away_team_name;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.bubble_email_name_field)
        TextView bubble_email_name_field;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.bullhorn)
        View bullhorn;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.comments_text)
        TextView comments_text;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.connecting_line)
        View connecting_line;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.day)
        TextView day;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.directions)
        TextView directions;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.discuss_match)
        TextView discuss_match;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.discuss_match_wrapper)
        View discuss_match_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.email_header)
        View emailHeader;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.event_name)
        TextView eventName;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.event_duration)
        TextView event_duration;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.game_wrapper)
        View game_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.home_team_image)
        ImageView home_team_image;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.home_team_name)
        TextView home_team_name;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_btn_commments)
        ImageView id_btn_commments;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_btn_like)
        ImageView id_btn_like;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_btn_like_wrapper)
        View id_btn_like_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_btn_options)
        View id_btn_options;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_go_to_shop)
        TextView id_go_to_shop;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.image_items)
        LinearLayoutCompat image_items;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.link_items)
        LinearLayoutCompat link_items;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.live_shot)
        View live_shot;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.location)
        TextView location;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.location_wrpper)
        View location_wrpper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.match_progress)
        ArcProgress match_progress;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.match_score)
        TextView match_score;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.match_status)
        TextView match_status;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.match_wrapper)
        View match_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.month_day)
        TextView month_day;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.most_recent_comment)
        View most_recent_comment;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.most_recent_like)
        View most_recent_like;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.new_messages_text)
        TextView new_messages_text;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.owner_thumbnail)
        ImageView ownerThumbnail;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.owner_thumbnail_wrapper)
        View ownerThumbnailWrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.points_text)
        TextView points_text;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.post_date)
        TextView post_date;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.repost_header)
        View repost_header;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.repost_header_reposter)
        TextView repost_header_reposter;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.rest_items)
        LinearLayoutCompat rest_items;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.time)
        TextView time;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.timezone)
        TextView timezone;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.upcoming_event)
        View upcoming_event;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.video_icon)
        View video_icon;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.video_items)
        LinearLayoutCompat video_items;

        // custom state
        boolean expanded = false;
        /**
         * Holds the current user passed to onBind, not the post's author; the like and long-press
         * checks compare against it.
         */
        Contact author;
        /**
         * The row's Post2, set by onBind and read by every click handler.
         */
        Post2 post;
        /**
         * Latest comment of a post shared with others; it stays null for posts that are not
         * shared.
         */
        Draft eventInfo;
        Room room;
        Contact owner;
        Contact reposter;
        /**
         * The match attached to the post; bindTeams and bindMatchStatus read it, so onBind sets it
         * before calling them.
         */
        FutbolMatch match;
        Contact contact;


        /**
         * Source room of the post, kept only when it has a name that does not end with the fixed
         * suffix and RoomPermissions knows its id.
         */
        Room chatItem;
        /**
         * homeTeamInfo holds the post's recipient, which the repost header treats as the reposter.
         */
        Contact awayTeamInfo, homeTeamInfo;
        /**
         * Contact opened by taps on the owner name and username; set to the post's owner.
         */
        Contact articleOwner;

        /**
         * Every match row inflates contact_post_header_match.
         */
        public ViewHolderMatchN(ViewGroup viewGroup) {
            super(viewGroup, cy.axiasoft.android.football.pandahaus.R.layout.contact_post_header_match);
        }

        /**
         * Fills a nested post view, the most recent comment or like, through its own lookups:
         * owner avatar and names that open the contact, a time-ago date, text with tappable
         * mentions and grouped attachments. The options button is always hidden. Media groups are
         * filled only once imageHeight is positive; before that they keep what they showed last.
         */
        private void bindPost(final View view, final Post2 post) {
            final View progress = view.findViewById(R.id.progress);
            final View ownerImgWrapper = view.findViewById(R.id.id_article_owner_img_wrapper);
            final ImageView ownerImg = (ImageView) view.findViewById(R.id.id_article_owner_img);
            final TextView ownerName = (TextView) view.findViewById(R.id.post_owner);
            final TextView ownerUsername = (TextView) view.findViewById(R.id.post_owner_username);
            final TextView postDate = (TextView) view.findViewById(R.id.post_date);
            final View idOptions = view.findViewById(R.id.id_btn_options);
            final TextView title = (TextView) view.findViewById(R.id.id_title);
            final View liveShot = view.findViewById(R.id.live_shot);
            final LinearLayoutCompat imageGroup = (LinearLayoutCompat) view.findViewById(R.id.image_items);
            final LinearLayoutCompat videoGroup = (LinearLayoutCompat) view.findViewById(R.id.video_items);
            final LinearLayoutCompat audioGroup = (LinearLayoutCompat) view.findViewById(R.id.audio_items);
            final LinearLayoutCompat restGroup = (LinearLayoutCompat) view.findViewById(R.id.rest_items);
            final LinearLayoutCompat linkGroup = (LinearLayoutCompat) view.findViewById(R.id.link_items);


            final Contact contact = post.getOwner();
            final Entity CONTACT = AppPreferences.getCurrentUserFromContext(activity);

            boolean callingContact = false;

            if (CONTACT != null && contact != null) {
                callingContact = contact.getId().equals(CONTACT.getId());
            }

            // Uses a per-contact avatar resource as placeholder when no thumbnail loads; the post
            // must have an owner here.
            int contactResId = EntityCache.getAvatarResId(activity, contact.getId());
            String avatarUrl = contact.getThumbnailUrl();

            DraweeLoader.getInstance().loadStringOrResource(ownerImg, 75, avatarUrl, contactResId);


            ownerImgWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, contact, null);
                }
            });

            // Time-ago text for the creation date, shown in the nested post's date view.
            final String postDateString = DateText.formatTimeAgo(activity, post.getCreatedDate());

            progress.setVisibility(View.GONE);
            ownerName.setText((contact.buildName(false)));
            ownerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, contact, null);
                }
            });
            ownerUsername.setText("@" + contact.getNickname2());
            ownerUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, contact, null);
                }
            });
            postDate.setText(postDateString);
            // Nested posts never offer the options menu.
            idOptions.setVisibility(View.GONE);

            // Tap handler for the nested text. Trimmed strings starting with @ go to onItemTagged
            // and those starting with # to filterByTag, both without the prefix; anything else
            // that is not a valid email opens as a URL. onAction forwards a plain tap to the whole
            // row.
            ActionCallbackBase callback = new ActionCallbackBase() {
                @Override
                public void onAction() {
                    ViewHolderMatchN.this.itemView.performClick();
                }

                @Override
                public void onValueChanged(Object object) {
                    if (object != null && object instanceof String) {
                        String mention = ((String) object).trim();

                        if (mention.startsWith("@")) {
                            if (actionListener != null) {
                                String username = mention.substring(1);
                                actionListener.onItemTagged(null, username);
                            }

                            return;

                        } else if (mention.startsWith("#")) {
                            if (actionListener != null) {
                                String hashtag = mention.substring(1);
                                actionListener.filterByTag(hashtag);
                            }

                            return;
                        }

                        if (!InviteSharer.isValidEmail(mention)) {
                            AppUtils.openUrlInCustomTab(activity, mention);
                        }
                    }
                }
            };

            // Non-blank text is shown with links; without text a liked comment shows the
            // liked_this label and any other hides the title.
            if (post.getText() != null && post.getText().trim().length() > 0) {
                title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, post.getText(), title, callback);

            } else {
                if (post.isLiked()) {
                    title.setText(R.string.liked_this);
                    title.setVisibility(View.VISIBLE);

                } else title.setVisibility(View.GONE);

            }

            liveShot.setVisibility(View.GONE);

            List<Post> imageItems = new ArrayList<>();
            List<Post> videoItems = new ArrayList<>();
            List<Post> audioItems = new ArrayList<>();
            List<Post> restItems = new ArrayList<>();
            List<LinkPreview> linkItems = new ArrayList<>();

            // Links are split by kind: YouTube links become video tiles (dropped when no id can be
            // extracted), BitChute links become video tiles and the rest become link cards. Links
            // without a URL are skipped.
            if (post.getLinks() != null && post.getLinks().size() > 0) {
                for (LinkPreview link : post.getLinks()) {
                    if (link.getUrl() == null) continue;

                    if (AppUtils.isYoutubeContent(link)) {
                        String videoId = AppUtils.extractVideoId(link.getUrl());

                        if (videoId != null && videoId.trim().length() > 0) {
                            videoItems.add(new YouTubeItem(videoId, link.getUrl()));
                        }

                    } else if (AppUtils.isBitchuteContent(link)) {
                        videoItems.add(new BitChuteBlock(link));

                    } else {
                        linkItems.add(link);
                    }
                }
            }
            boolean trashed = false;

            List<MediaFile> mediaFiles = post.getMediaFiles();

            // Sorts the post's own list in place by id under its lock, so tiles keep a stable
            // order between binds. The comparator subtracts the ids: 3 against 9 gives -6, so 3
            // comes first.
            if (mediaFiles != null) {
                synchronized (mediaFiles) {
                    Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile lhs, MediaFile rhs) {
                            return (int) (lhs.getId() - rhs.getId());
                        }
                    });

                    for (MediaFile mediaFile : mediaFiles) {
                        // One trashed file is enough to show the live_shot marker.
                        if (!trashed) trashed = mediaFile.isTrashed();

                        // Type 1 goes to audio, type 2 to video, non-media files to documents and
                        // remaining media to images.
                        if (mediaFile.getMediaType() == 1) {
                            audioItems.add(new AttachmentBlock(mediaFile));

                        } else if (mediaFile.getMediaType() == 2) {
                            videoItems.add(new AttachmentBlock(mediaFile));

                        } else if (!mediaFile.isMedia()) {
                            restItems.add(new AttachmentBlock(mediaFile));

                        } else {
                            imageItems.add(new AttachmentBlock(mediaFile));
                        }
                    }
                }
            }

            if (trashed) {
                liveShot.setVisibility(View.VISIBLE);
            } else {
                liveShot.setVisibility(View.GONE);
            }

            // At most this many images, videos, audio files and links are shown per post
            final int ITEMS_LIMIT = 4;

            // Media is laid out only when imageHeight is positive; bindPost never starts the
            // measurement, only onBind does.
            if (imageHeight > 0) {
                if (imageItems.size() > 0) {
                    imageGroup.setVisibility(View.VISIBLE);
                    imageGroup.removeAllViews();
                    int size = imageItems.size();
                    if (size > ITEMS_LIMIT) size = ITEMS_LIMIT;

                    View itemLayout = null;
                    // Tiles are three fifths of the measured width tall: a width of 1000 px gives
                    // 600 px, with a 15 px top margin.
                    int height = imageHeight * 3 / 5;
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, height);
                    layoutParams.topMargin = 15;

                    // One of four grid layouts is chosen by count, so five or more items still
                    // show only four tiles; each tile binds its own play icon view.
                    if (size == 1) {
                        Post mdia = imageItems.get(0);
                        itemLayout = View.inflate(activity, R.layout.post_image, null);

                        imageGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image), itemLayout.findViewById(R.id.image_wrapper), mdia, null);

                        // A lone YouTube or BitChute tile also shows the host of its description,
                        // with a button that copies the full description.
                        if (mdia instanceof YouTubeItem || mdia instanceof BitChuteBlock) {
                            final View linkTextWrapper = itemLayout.findViewById(R.id.link_text_wrapper);
                            final TextView linkText = (TextView) itemLayout.findViewById(R.id.link_text);
                            final View copyLink = itemLayout.findViewById(R.id.copy_link);

                            linkTextWrapper.setVisibility(View.VISIBLE);
                            final String description = mdia.getDescription();

                            linkText.setText(Html.fromHtml(UrlUtils.getHost(description)));

                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(description, description);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (size == 2) {
                        Post mdiaOne = imageItems.get(0);
                        Post mdiaTwo = imageItems.get(1);
                        itemLayout = View.inflate(activity, R.layout.post_image_two, null);

                        imageGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);

                    } else if (size == 3) {
                        Post mdiaOne = imageItems.get(0);
                        Post mdiaTwo = imageItems.get(1);
                        Post mdiaThree = imageItems.get(2);
                        itemLayout = View.inflate(activity, R.layout.post_image_three, null);

                        imageGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_three), (ImageView) itemLayout.findViewById(R.id.image_three), itemLayout.findViewById(R.id.image_three_wrapper), mdiaThree, null);

                    } else if (size == 4) {
                        Post mdiaOne = imageItems.get(0);
                        Post mdiaTwo = imageItems.get(1);
                        Post mdiaThree = imageItems.get(2);
                        Post mdiaFour = imageItems.get(3);
                        itemLayout = View.inflate(activity, R.layout.post_image_four, null);

                        imageGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_three), (ImageView) itemLayout.findViewById(R.id.image_three), itemLayout.findViewById(R.id.image_three_wrapper), mdiaThree, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_four), (ImageView) itemLayout.findViewById(R.id.image_four), itemLayout.findViewById(R.id.image_four_wrapper), mdiaFour, null);
                    }

                } else {
                    imageGroup.setVisibility(View.GONE);
                    imageGroup.removeAllViews();
                }

                if (videoItems.size() > 0) {
                    videoGroup.setVisibility(View.VISIBLE);
                    videoGroup.removeAllViews();
                    int size = videoItems.size();
                    if (size > ITEMS_LIMIT) size = ITEMS_LIMIT;

                    View itemLayout = null;
                    int height = imageHeight * 3 / 5;
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, height);
                    layoutParams.topMargin = 15;

                    if (size == 1) {
                        Post mdia = videoItems.get(0);
                        itemLayout = View.inflate(activity, R.layout.post_image, null);

                        videoGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image), itemLayout.findViewById(R.id.image_wrapper), mdia, null);

                        if (mdia instanceof YouTubeItem || mdia instanceof BitChuteBlock) {
                            final View linkTextWrapper = itemLayout.findViewById(R.id.link_text_wrapper);
                            final TextView linkText = (TextView) itemLayout.findViewById(R.id.link_text);
                            final View copyLink = itemLayout.findViewById(R.id.copy_link);

                            linkTextWrapper.setVisibility(View.VISIBLE);
                            final String description = mdia.getDescription();

                            linkText.setText(Html.fromHtml(UrlUtils.getHost(description)));

                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(description, description);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (size == 2) {
                        Post mdiaOne = videoItems.get(0);
                        Post mdiaTwo = videoItems.get(1);
                        itemLayout = View.inflate(activity, R.layout.post_image_two, null);

                        videoGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);

                    } else if (size == 3) {
                        Post mdiaOne = videoItems.get(0);
                        Post mdiaTwo = videoItems.get(1);
                        Post mdiaThree = videoItems.get(2);
                        itemLayout = View.inflate(activity, R.layout.post_image_three, null);

                        videoGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_three), (ImageView) itemLayout.findViewById(R.id.image_three), itemLayout.findViewById(R.id.image_three_wrapper), mdiaThree, null);

                    } else if (size == 4) {
                        Post mdiaOne = videoItems.get(0);
                        Post mdiaTwo = videoItems.get(1);
                        Post mdiaThree = videoItems.get(2);
                        Post mdiaFour = videoItems.get(3);
                        itemLayout = View.inflate(activity, R.layout.post_image_four, null);

                        videoGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_three), (ImageView) itemLayout.findViewById(R.id.image_three), itemLayout.findViewById(R.id.image_three_wrapper), mdiaThree, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_four), (ImageView) itemLayout.findViewById(R.id.image_four), itemLayout.findViewById(R.id.image_four_wrapper), mdiaFour, null);
                    }

                } else {
                    videoGroup.setVisibility(View.GONE);
                    videoGroup.removeAllViews();
                }

                // Audio entries are list rows with wrap-content height, capped at four, each
                // filled by bindFileView.
                if (audioItems.size() > 0) {
                    audioGroup.setVisibility(View.VISIBLE);
                    audioGroup.removeAllViews();
                    int size = audioItems.size();
                    if (size > ITEMS_LIMIT) size = ITEMS_LIMIT;

                    View itemLayout = null;
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    for (int index = 0; index < size; index++) {
                        Post mdia = audioItems.get(index);
                        itemLayout = View.inflate(activity, R.layout.post_audio, null);

                        audioGroup.addView(itemLayout, layoutParams);
                        bindFileView(itemLayout, mdia);
                    }

                } else {
                    audioGroup.setVisibility(View.GONE);
                    audioGroup.removeAllViews();
                }

                // Documents are not capped: every non-media file gets a row from
                // bindFileWithThumbnail.
                if (restItems.size() > 0) {
                    restGroup.setVisibility(View.VISIBLE);
                    restGroup.removeAllViews();
                    int size = restItems.size();

                    View itemLayout = null;
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    for (int index = 0; index < size; index++) {
                        Post mdia = restItems.get(index);
                        itemLayout = View.inflate(activity, R.layout.post_document, null);

                        restGroup.addView(itemLayout, layoutParams);
                        bindFileWithThumbnail(itemLayout, mdia);
                    }

                } else {
                    restGroup.setVisibility(View.GONE);
                    restGroup.removeAllViews();
                }

                // Up to four link cards, all with the horizontal layout here, whereas onBind picks
                // the layout by link position.
                if (linkItems.size() > 0) {
                    linkGroup.setVisibility(View.VISIBLE);
                    linkGroup.removeAllViews();
                    int size = linkItems.size();
                    if (size > ITEMS_LIMIT) size = ITEMS_LIMIT;

                    View itemLayout = null;
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    for (int index = 0; index < size; index++) {
                        LinkPreview mdia = linkItems.get(index);
                        itemLayout = View.inflate(activity, R.layout.post_link_horizontal, null);

                        linkGroup.addView(itemLayout, layoutParams);
                        bindLinkView(itemLayout, mdia);
                    }

                } else {
                    linkGroup.setVisibility(View.GONE);
                    linkGroup.removeAllViews();
                }
            }
        }

        /**
         * Fills the event panel. The date shown is the event's end date as weekday, month and day,
         * and a 12-hour time. The tag is shown as a timezone name, max attendees is formatted as a
         * duration in minutes, contact info becomes a directions link and the venue fills the
         * location; each part hides when its value is missing.
         */
        private void bindEventDetails(final Post2 post) {




            final Event2 event = post.getAssignee();
            Date date = event.getEndDate();
            day.setText(DateFormat.format("EEEE", date));
            month_day.setText(DateFormat.format("MMM dd", date));


            String time = new SimpleDateFormat("hh:mm a").format(date);
            // Drops dots and uppercases the period marker, so "07:30 p.m." becomes "07:30 PM".
            time = time.replace(".", "").toUpperCase();// D.M. --> DM
            this.time.setText(time);

            String timezone = event.getTag();

            if (timezone != null) {
                this.timezone.setVisibility(View.VISIBLE);
                this.timezone.setText(DateText.resolveTimezoneName(timezone));
            } else {
                this.timezone.setVisibility(View.INVISIBLE);
            }

            this.eventName.setText(event.getName());

            if (event.getMaxAttendees() > 0) {
                this.event_duration.setVisibility(View.VISIBLE);

                // Worked examples: 135 gives "2h:15m", 120 gives "2h" and 45 gives "45m"; the
                // result replaces {time} in the event_duration string.
                int minutes = event.getMaxAttendees();
                int hours = minutes / 60; //since both are ints, you get an int
                minutes = minutes % 60;

                String val, durationFmt = itemView.getResources().getString(R.string.event_duration);
                if (hours > 0) {
                    val = hours + "h";
                    if (minutes > 0) {
                        val += ":" + minutes + "m";
                    }
                } else if (minutes > 0) {
                    val = minutes + "m";
                }else{
                    val = "n/a";
                }

                durationFmt = durationFmt.replace("{time}", val);
                this.event_duration.setText(durationFmt);



            } else {
                this.event_duration.setVisibility(View.GONE);
            }


            // The click reads the contact info again and opens it; an empty value, or any
            // exception while opening, shows the invalid-URL toast.
            if (event.getContactInfo() != null) {
                this.directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            String url = event.getContactInfo();

                            if (url!=null && url.length() > 0) {
                                AppUtils.openUrlInCustomTab(activity, url);
                            } else {
                                ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
                            }
                        } catch (Exception e) {
                            ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
                        }
                    }
                });
            } else {
                this.directions.setVisibility(View.GONE);
            }

            // A missing venue hides the whole location wrapper, not only its text.
            if (event.getVenue() != null) {
                this.location_wrpper.setVisibility(View.VISIBLE);
                this.location.setText(event.getVenue());
            } else {
                this.location_wrpper.setVisibility(View.GONE);
            }


        }

        /**
         * Sets the score, progress arc and status from the match's state: played or ongoing,
         * scheduled, postponed or anything else. Highlights show the discuss row with the
         * highlights label and the video icon. Every branch sets both the arc's and the status's
         * visibility, so a reused row does not keep the previous match's layout.
         */
        private void bindMatchStatus() {

            if (match.hasVideoHighlights()) {
                discuss_match_wrapper.setVisibility(View.VISIBLE);
                discuss_match.setText(R.string.video_hightlights);
                video_icon.setVisibility(View.VISIBLE);
            } else {
                discuss_match_wrapper.setVisibility(View.GONE);
            }


            if (match.isPlayedOrOngoing()) {
                String scoreText = match.getScoreText();
                match_score.setText(scoreText);
                match_progress.setProgressOverride("");

                // Half time fixes the arc at 45 with HT drawn over it, and the status text is
                // hidden.
                if (match.isHalfTime()) {
                    match_progress.setProgress(45);
                    match_progress.setProgressOverride("HT");
                    match_progress.setVisibility(View.VISIBLE);
                    match_status.setVisibility(View.GONE);
                    match_status.setText("HT");

                } else if (match.isPlayed()) {

                    // Finished matches show Pen after a penalty decision and FT otherwise, with no
                    // arc.
                    if (match.isFinishedInPenalties()) {
                        match_status.setText("Pen");
                    } else {
                        match_status.setText("FT");
                    }
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);

                } else if (match.isOngoing()) {

                    // The ongoing status is a minute with an apostrophe; it is stripped, parsed
                    // and capped at 90 for the arc. "67'" fills 67; "90+3'" becomes "90+3", which
                    // fails to parse, so the raw status text is shown instead of the arc.
                    String matchStatus = match.getStatusStr().replace("'", "");
                    try {
                        int mStatus = Integer.valueOf(matchStatus.trim());
                        mStatus = (mStatus > 90) ? 90 : mStatus;
                        match_progress.setProgress(mStatus);
                        match_status.setText(match.getStatusStr());
                        match_progress.setVisibility(View.VISIBLE);
                        match_status.setVisibility(View.GONE);
                    } catch (Exception e1) {
                        match_status.setText(match.getStatusStr());
                        match_progress.setVisibility(View.GONE);
                        match_status.setVisibility(View.VISIBLE);
                    }
                } else {
                    match_status.setText(match.getStatusStr());
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);

                }
            } else if (match.isScheduledForPlay()) {
                // Scheduled matches show --- until a time and date are known: the score slot then
                // holds the kick-off time formatted from the date, and the status slot the
                // relative day.
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
                match_score.setText("---");
                match_status.setText("---");
                if (match.getTime() != null) {
                    String scoreText = DateText.formatTime(activity, match.getDate());
                    match_score.setText(scoreText);
                }

                if (match.getDate() != null) {
                    String statusStr = DateText.formatRelativeDay(activity, match.getDate());
                    match_status.setText(statusStr);
                }

            } else if (match.isPostponed()) {
                // Postponed matches keep the kick-off time when known and show the postponed
                // abbreviation as status.
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);

                if (match.getTime() != null) {
                    String scoreText = DateText.formatTime(activity, match.getDate());
                    match_score.setText(scoreText);
                } else {
                    match_score.setText("---");
                }

                String postponedStr = activity.getResources().getString(R.string.postponed_abbr);
                match_status.setText(postponedStr);
            } else {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
                match_score.setText("---");
                match_status.setText("---");
            }
        }

        /**
         * Names and logos for both teams; the match must carry both a home and an away team.
         */
        private void bindTeams() {

            final FutbolTeam home = match.getHomeTeam();
            final FutbolTeam away = match.getAwayTeam();

            home_team_name.setText(home.getName());
            away_team_name.setText(away.getName());


            AppUtils.loadFutbolTeamLogo(activity, home, home_team_image, true);
            AppUtils.loadFutbolTeamLogo(activity, away, away_team_image, true);

        }

        /**
         * Clears the per-row fields this holder keeps, so nothing from an earlier post lingers.
         */
        @Override
        protected void prepareBinding() {
            author = null;
            post = null;
            eventInfo = null;
            chatItem = null;
            awayTeamInfo = null;
            homeTeamInfo = null;
            expanded = false;
            match = null;
        }

        /**
         * Binds a match post: teams and status first, then owner avatar, counters, like state,
         * repost header, attachments, email header and latest activity. Media groups wait for
         * imageHeight; the first bind starts its measurement and a full rebind follows. Most
         * listeners are the holder itself, and onItemClick sorts the taps by view id.
         */
        @Override
        protected void onBind(Post item, int position, Contact author, Room conversation) {
            this.author = author;

            // The source must be a Post2, which getItemViewType guarantees for type 1 rows.
            this.post = (Post2) item.getSource();

            // Highlight and game taps go to the holder, though onItemClick has no branch for these
            // ids, so they have no effect there.
            discuss_match_wrapper.setOnClickListener(this);
            game_wrapper.setOnClickListener(this);


            match = post.getAttachment(FutbolMatch.class);

            bindTeams();
            bindMatchStatus();

            bullhorn.setVisibility(View.GONE);

            this.owner = post.getOwner();
            this.articleOwner = owner;
            // The recipient doubles as the reposter for the header and its tap.
            this.homeTeamInfo = post.getRecipient();

            live_shot.setVisibility(View.GONE);
            Room chatItem = post.getRoom();
            if (chatItem == null && post.getGroupId() != null){
                chatItem = new Room();
                chatItem.setId(post.getGroupId());
            }
            // Only rooms with a name that does not end with the fixed suffix and that
            // RoomPermissions knows are kept.
            if (chatItem != null && chatItem.getName() != null && !chatItem.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(chatItem.getId())){
                this.chatItem = chatItem;
            }

            // Compares the current user with the owner; the owner must be present here.
            boolean isCurrentUser = author != null && author.getId().equals(owner.getId());

            final boolean is_diff_teams = homeTeamInfo != null && !AppPreferences.isCurrentUser(activity, homeTeamInfo);

            // When the current user owns the post, the avatar comes from author, the user passed
            // in; otherwise from the owner.
            if(AppPreferences.isCurrentUser(activity, owner)) {
                int placeholderResId = EntityCache.getAvatarResId(activity, author.getId());
                String avatarUrl = author.getThumbnailUrl();

                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail,75, avatarUrl, placeholderResId);
            }else {
                int placeholderResId = EntityCache.getAvatarResId(activity, owner.getId());
                String avatarUrl = owner.getThumbnailUrl();

                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail,75, avatarUrl, placeholderResId);
            }

            int totalReplies = post.getReplyCount();
            int repliesToShow = post.getVisibleReplyCount();
            // Comments beyond those already visible, minus one, clamped at zero. Example: 10
            // replies with 3 visible gives 6; 2 replies with 2 visible gives -1, which shows
            // nothing.
            int extraReplyCount = post.getReplyCount()-repliesToShow-1;

            extraReplyCount = extraReplyCount < 0 ? 0 : extraReplyCount;
            Long points = post.getTotalPoints();

            // points is unboxed here, so it must not be null; zero or less shows no count.
            if (points > 0){
                points_text.setText(FormatUtils.abbreviateNumber(points));
            }else{
                points_text.setText("");
            }

            if (extraReplyCount > 0){
                comments_text.setText(FormatUtils.abbreviateNumber(extraReplyCount));
            }else{
                comments_text.setText("");
            }

            // A tap anywhere on the row reaches onItemClick, whose main_wrapper and text branches
            // open the comments screen.
            itemView.setOnClickListener(this);

            id_btn_commments_wrapper.setOnClickListener(this);
            id_btn_options.setOnClickListener(this);

            String timeAgo = DateText.formatTimeAgo(activity, post.getCreatedDate());
            post_date.setText(timeAgo);

            ownerThumbnailWrapper.setOnClickListener(this);


            id_btn_like_wrapper.setVisibility(View.VISIBLE);
            // Without a hub group the like button keeps its space but is INVISIBLE.
            if (AppPreferences.getHubGroup(activity) == null){
                id_btn_like_wrapper.setVisibility(View.INVISIBLE);
            }



            // Liked state is checked for the current user: a red filled heart and red count when
            // liked, a light outline otherwise. The drawable is then loaded again through
            // DraweeLoader with the on or off icon.
            boolean isLiked = post.isLikedBy(author);
            if (isLiked){
                id_btn_like.setImageResource(R.drawable.ic_v_heart);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.dark_red));
                points_text.setTextColor(ContextCompat.getColor(activity, R.color.dark_red));
            }else {
                id_btn_like.setImageResource(R.drawable.ic_v_heart_o);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.text_color_lighter));
                points_text.setTextColor(ContextCompat.getColor(activity, R.color.text_color_lighter));
            }
            DraweeLoader.getInstance().loadResource(id_btn_like, isLiked ? R.drawable.ic_like_on : R.drawable.ic_like_off);

            // Short tap likes or unlikes; long press opens the points list, as handled in
            // onItemClick and onItemLongClick.
            id_btn_like_wrapper.setOnLongClickListener(this);
            id_btn_like_wrapper.setOnClickListener(this);

            // The repost header appears only when the post was shared by someone other than its
            // owner. A post shared by its own owner, or by no one (a sharer without an id), shows no header.
            if (this.homeTeamInfo != null && this.homeTeamInfo.getId() != null && !this.homeTeamInfo.getId().equals(owner.getId())){
                repost_header.setVisibility(View.VISIBLE);

                // Your own repost reads reposted_by_you; anyone else's name replaces {name} in
                // reposted_ago.
                if (AppPreferences.isCurrentUser(activity, homeTeamInfo)){
                    repost_header_reposter.setText(R.string.reposted_by_you);
                }else{
                    String text = activity.getString(R.string.reposted_ago).replace("{name}", "" + homeTeamInfo.buildName(true));
                    repost_header_reposter.setText(text);
                }
                repost_header.setOnClickListener(this);
            }else{
                repost_header.setVisibility(View.GONE);
            }

            id_article_owner_name.setText(owner.buildName(false));
            // The username line uses buildName(true) with an @ prefix.
            id_article_owner_username.setText("@" + owner.buildName(true));
            id_article_owner_name.setOnClickListener(this);
            id_article_owner_username.setOnClickListener(this);

            final List<Post> images = new ArrayList<>();
            final List<Post> videos = new ArrayList<>();
            final List<Post> audios = new ArrayList<>();
            final List<Post> restItems = new ArrayList<>();
            final List<LinkPreview> links = new ArrayList<>();


            if (post.getLinks() != null && post.getLinks().size() > 0){
                for (LinkPreview link : post.getLinks()){
                    if (link.getUrl() == null){
                        continue;
                    }
                    if (AppUtils.isYoutubeContent(link)) {
                        String id = AppUtils.extractVideoId(link.getUrl());
                        if (id != null && id.trim().length() > 0){
                            videos.add(new YouTubeItem(id, link.getUrl()));
                        }
                    }else if (AppUtils.isBitchuteContent(link)){
                        videos.add(new BitChuteBlock(link));
                    }else{
                        links.add(link);
                    }
                }
                // The shop row is hidden whether or not the post has links.
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }else{
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }


            boolean liveShot = false;

            List<MediaFile> attachments = post.getMediaFiles();
            if (attachments != null){
                synchronized (attachments) {
                    Collections.sort(attachments, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile mediaFile, MediaFile t1) {
                            return (int) (mediaFile.getId() - t1.getId());
                        }
                    });

                    for (MediaFile attachment : attachments) {
                        if (!liveShot) {
                            liveShot = attachment.isTrashed();
                        }

                        if (attachment.getMediaType() == 1) {
                            audios.add(new AttachmentBlock(attachment));
                        } else if (attachment.getMediaType() == 2) {
                            videos.add(new AttachmentBlock(attachment));
                        } else if (!attachment.isMedia()) {
                            restItems.add(new AttachmentBlock(attachment));
                        } else {
                            images.add(new AttachmentBlock(attachment));
                        }
                    }
                }
            }


            // Negative unread counts count as zero; one shows one_new and more replace {count} in
            // count_new.
            int newMesssageCount = post.getVisibleUnreadCount();
            newMesssageCount = newMesssageCount < 0 ? 0 : newMesssageCount;
            if (newMesssageCount > 0) {
                if (newMesssageCount == 1){
                    new_messages_text.setText(R.string.one_new);
                }else{
                    String text = itemView.getResources().getString(R.string.count_new);
                    new_messages_text.setText(text.replace("{count}", "" + newMesssageCount));
                }
                new_messages_text.setVisibility(View.VISIBLE);
            } else {
                new_messages_text.setVisibility(View.GONE);
            }

            if (liveShot) {
                live_shot.setVisibility(View.VISIBLE);
            }else{
                live_shot.setVisibility(View.GONE);
            }

            final ViewHolderMatchN innerClass = this;
            ActionCallbackBase actionCallback = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object o) {
                    if (o != null && o instanceof String){
                        final String link = ((String) o).trim();

                        if (link.startsWith("@")) {
                            if (actionListener != null) {
                                String url = link.substring(1);

                                actionListener.onItemTagged(null, url);
                            }
                        }else if (link.startsWith("#")) {
                            if (actionListener != null) {
                                String url = link.substring(1);
                                actionListener.filterByTag(url);
                            }
                        } else if (!InviteSharer.isValidEmail(link)){
                            AppUtils.openUrlInCustomTab(activity, link);
                        }
                    }
                }

                @Override
                public void onAction() {
                    innerClass.itemView.performClick();
                }
            };
            // An email header is shown for posts carrying a mail message with a non-empty sender.
            boolean bind = post.getMailMessage() != null && post.getMailMessage().getFrom() != null && post.getMailMessage().getFrom().length() > 0;

            if (bind) {
                // The web view wrapper is emptied and kept INVISIBLE until the new page reports it
                // has finished, so a reused row does not show the previous email meanwhile.
                FrameLayout emailWrapper = (FrameLayout) emailHeader.findViewById(R.id.id_web_view_wrapper);
                emailWrapper.setVisibility(View.INVISIBLE);
                emailWrapper.removeAllViews();

                emailHeader.setVisibility(View.VISIBLE);
                emailHeader.setOnClickListener(this);
                bubble_email_name_field.setText(Html.fromHtml(activity.getResources().getString(R.string.view_formatted_email_u)));

                final Message2 message = post.getMailMessage();

                // A new ConfiguredWebView is created on every bind; only onPageFinished from this
                // very view makes the wrapper visible.
                final ConfiguredWebView webView = new ConfiguredWebView(activity);
                webView.configureSettings();
                emailWrapper.addView(webView);
                webView.getSettings().setDefaultFontSize(12);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (!webView.equals(view)) {
                            return;
                        }
                        emailWrapper.setVisibility(View.VISIBLE);
                    }

                });
                // Consuming every touch keeps the web view from scrolling or following links
                // inside the row.
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
                String text = "";

                // The escaped subject comes first. A sender name is appended right after it, with
                // two line breaks placed before the whole text, only when the address trims to
                // nothing. The result is cut at 200 characters before the header lines are added
                // in front.
                if (message.getSubject() != null && message.getSubject().trim().length() > 0) {
                    text = "Subject: " + EntityCache.escapeHtml(message.getSubject().trim());
                }
                if (message.getFromName() != null && message.getFromName().trim().length() > 0 && (message.getFrom() == null || message.getFrom().trim().length() <= 0)) {
                    text = "<br/><br/>" + text + EntityCache.escapeHtml(message.getFromName().trim());
                }

                if (text.length() > 200){
                    text = text.substring(0, 200);
                }

                // Templates for the from, to and cc lines; each placeholder is replaced with an
                // HTML-escaped value.
                String formatText1 = RecyclerConversationAdapterHybridChat.this.activity.getResources().getString(R.string.email_info_from);
                String formatText2 = RecyclerConversationAdapterHybridChat.this.activity.getResources().getString(R.string.email_info_to);
                String formatText3 = RecyclerConversationAdapterHybridChat.this.activity.getResources().getString(R.string.email_info_cc);

                String prefix = "";
                // Each header line ends in a line break and is skipped when its value is empty;
                // the {from} line is filled from getToDisplay.
                if (message.getToDisplay() != null && message.getToDisplay().length() != 0) {

                    prefix = formatText1.replace("{from}", EntityCache.escapeHtml(message.getToDisplay())) + "<br/>";
                }
                if (message.formatRecipients(RecipientType.TO) != null && message.formatRecipients(RecipientType.TO).length() != 0) {
                    prefix += formatText2.replace("{to}", EntityCache.escapeHtml(message.formatRecipients(RecipientType.TO))) + "<br/>";
                }
                if (message.formatRecipients(RecipientType.CC) != null && message.formatRecipients(RecipientType.CC).length() != 0) {
                    prefix += formatText3.replace("{cc}", EntityCache.escapeHtml(message.formatRecipients(RecipientType.CC))) + "<br/>";
                }
                text = prefix + text;


                webView.setText(text);
            }else{
                emailHeader.setVisibility(View.GONE);
            }

            // First bind of any post row: imageHeight goes from -1 to 0 and a one-shot layout
            // listener is added; while it is 0, later binds skip media without adding more
            // listeners. After layout the width of image_items becomes imageHeight and every row
            // is rebound with media.
            if (imageHeight <= 0) {
                if (imageHeight < 0) {
                    imageHeight = 0;

                    // Measure the item width once, then rebind everything with the known size.
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            imageHeight = ViewHolderMatchN.this.image_items.getWidth();

                            RecyclerConversationAdapterHybridChat.this.notifyDataSetChanged();
                        }
                    });
                }
            } else {

                if (images.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();
                    int maxToDisplay = images.size();
                    if (maxToDisplay > 4){
                        maxToDisplay = 4;
                    }

                    // Same tile height as bindPost: three fifths of the width with a 15 px top
                    // margin.
                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * imageHeight / 5);
                    params.topMargin = 15;

                    if (maxToDisplay == 1) {
                        Post item1 = images.get(0);
                        View view;
                        view = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(view, params);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image), view.findViewById(R.id.image_wrapper), item1, post);

                        if (item1 instanceof YouTubeItem || item1 instanceof BitChuteBlock) {
                            final View linkTextWrapper = view.findViewById(R.id.link_text_wrapper);
                            TextView linkText = (TextView) view.findViewById(R.id.link_text);
                            final View copyText = view.findViewById(R.id.copy_link);

                            linkTextWrapper.setVisibility(View.VISIBLE);

                            final String url = item1.getDescription();
                            linkText.setText(Html.fromHtml(UrlUtils.getHost(url)));
                            copyText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(url, url);

                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (maxToDisplay == 2) {
                        Post item1 = images.get(0);
                        Post item2 = images.get(1);

                        View view = View.inflate(activity, R.layout.post_image_two, null);
                        image_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                    } else if (maxToDisplay == 3) {
                        Post item1 = images.get(0);
                        Post item2 = images.get(1);
                        Post item3 = images.get(2);

                        View view = View.inflate(activity, R.layout.post_image_three, null);
                        image_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper),item3, post);

                    } else if (maxToDisplay == 4) {
                        Post item1 = images.get(0);
                        Post item2 = images.get(1);
                        Post item3 = images.get(2);
                        Post item4 = images.get(3);

                        View view = View.inflate(activity, R.layout.post_image_four, null);
                        image_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper),item3, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_four), (ImageView) view.findViewById(R.id.image_four), view.findViewById(R.id.image_four_wrapper),item4, post);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }
                if (videos.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int maxToDisplay = videos.size();
                    if (maxToDisplay > 4){
                        maxToDisplay = 4;
                    }

                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * imageHeight / 5);
                    params.topMargin = 15;

                    if (maxToDisplay == 1) {
                        Post item1 = videos.get(0);
                        View view;
                        view = View.inflate(activity, R.layout.post_image, null);
                        video_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image), view.findViewById(R.id.image_wrapper),item1, post);

                        if (item1 instanceof YouTubeItem || item1 instanceof BitChuteBlock) {
                            final View linkTextWrapper = view.findViewById(R.id.link_text_wrapper);
                            TextView linkText = (TextView) view.findViewById(R.id.link_text);
                            final View copyText = view.findViewById(R.id.copy_link);

                            linkTextWrapper.setVisibility(View.VISIBLE);

                            final String url = item1.getDescription();
                            linkText.setText(Html.fromHtml(UrlUtils.getHost(url)));
                            copyText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(url, url);

                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (maxToDisplay == 2) {
                        Post item1 = videos.get(0);
                        Post item2 = videos.get(1);

                        View view = View.inflate(activity, R.layout.post_image_two, null);
                        video_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                    } else if (maxToDisplay == 3) {
                        Post item1 = videos.get(0);
                        Post item2 = videos.get(1);
                        Post item3 = videos.get(2);

                        View view = View.inflate(activity, R.layout.post_image_three, null);
                        video_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper),item3, post);

                    } else if (maxToDisplay == 4) {
                        Post item1 = videos.get(0);
                        Post item2 = videos.get(1);
                        Post item3 = videos.get(2);
                        Post item4 = videos.get(3);

                        View view = View.inflate(activity, R.layout.post_image_four, null);
                        video_items.addView(view, params);

                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button), (ImageView) view.findViewById(R.id.image_one), view.findViewById(R.id.image_one_wrapper),item1, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_two), (ImageView) view.findViewById(R.id.image_two), view.findViewById(R.id.image_two_wrapper),item2, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_three), (ImageView) view.findViewById(R.id.image_three), view.findViewById(R.id.image_three_wrapper),item3, post);
                        bindAttachment((ImageView) view.findViewById(R.id.id_play_button_four), (ImageView) view.findViewById(R.id.image_four), view.findViewById(R.id.image_four_wrapper),item4, post);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }
                if (audios.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    int maxToDisplay = audios.size();
                    if (maxToDisplay > 4){
                        maxToDisplay = 4;
                    }

                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for (int i = 0; i < maxToDisplay; i++) {
                        Post item1 = audios.get(i);
                        View view;
                        view = View.inflate(activity, R.layout.post_audio, null);
                        audio_items.addView(view, params);
                        bindFileView(view, item1);
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }

                if (restItems.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();

                    int maxToDisplay = restItems.size();

                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for (int i = 0; i < maxToDisplay; i++) {
                        Post item1 = restItems.get(i);
                        View view;
                        view = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(view, params);
                        bindFileWithThumbnail(view, item1);


                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }

                if (links.size() > 0) {
                    int maxToDisplay = links.size();
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();

                    if (maxToDisplay > 4){
                        maxToDisplay = 4;
                    }

                    for (int i = 0; i < maxToDisplay; i++) {
                        LinkPreview link = links.get(i);

                        LinearLayoutCompat.LayoutParams params;

                        // Links with a position above 500 get a media-height slot, others wrap
                        // their content; createLinkView picks the matching layout.
                        if (link.getPosition() > 500) {
                            params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * imageHeight / 5);
                            params.topMargin = 15;
                        } else {
                            params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.topMargin = 15;
                        }
                        View view = createLinkView(link);
                        link_items.addView(view, params);
                        bindLinkView(view, link);
                    }
                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }

            // Latest activity appears only for posts shared with others; for any other post
            // eventInfo stays null and the section is hidden.
            if (post.isSharedWithOthers()){
                eventInfo = post.getMostRecentComment();
            }
            if (eventInfo == null){
                connecting_line.setVisibility(View.GONE);
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.GONE);
            }else{
                connecting_line.setVisibility(View.VISIBLE);
                // A liked latest activity uses the like view, which opens the points list on tap;
                // a comment uses the comment view with a long-press listener. Both are filled by
                // bindPost from a new Post2 built from the comment.
                if (eventInfo.isLiked()){
                    most_recent_comment.setVisibility(View.GONE);
                    most_recent_like.setVisibility(View.VISIBLE);
                    most_recent_like.setOnClickListener(this);

                    bindPost(most_recent_like, new Post2(post.getMostRecentComment()));
                }else{
                    most_recent_like.setVisibility(View.GONE);
                    most_recent_comment.setVisibility(View.VISIBLE);
                    most_recent_comment.setOnLongClickListener(this);

                    bindPost(most_recent_comment, new Post2(post.getMostRecentComment()));
                }
            }

            // Posts assigned to an event show the event panel.
            if (post.getAssignee() != null){
                upcoming_event.setVisibility(View.VISIBLE);

                bindEventDetails(post);

            }else{
                upcoming_event.setVisibility(View.GONE);
            }
        }

        /**
         * Sorts taps by the id of the clicked view. Email header opens the message, first through
         * a read-only notice. Like takes a like back, adds one, or does nothing after a positive
         * score. Points, comments, options, owner and repost header open their screens or menus.
         */
        @Override
        public void onItemClick(final View v, final Post item) {
            if (v.getId() == R.id.id_mail_header) {
                if (actionListener != null) {
                    // The notice flag lives in the current user's preference store, so a signed-in
                    // user is expected here.
                    final Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
                    final String listKey = new StringBuilder("cy.axiasoft.android.football.pandahaus" +
                            ".ShareActivity.Prefs_User_").append(currentUser.getNickname2()).toString();
                    // The read-only notice is shown only until the user opts out, and only for items with details
                    boolean showPopup = PrefsStore.getBooleanWithContext(
                            "show_space_email_read_only_popup", true, listKey, activity);
                    // The notice shows while the user's flag is true and the message has stored
                    // details. Both dialog buttons open the message, and onCancel also clears the
                    // flag first.
                    if (showPopup) {
                        showPopup = EntityCache.hasDetails(activity, post.getMailMessage());
                    }
                    if (showPopup) {
                        final ConfirmDeleteDialogFragment confirmDialog = ConfirmDeleteDialogFragment.newInstance(
                                R.string.view_email_title, R.string.view_email_message, R.string.button_ok,
                                R.string.button_dont_show_again);
                        confirmDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                actionListener.onItemShared(post.getMailMessage());
                            }

                            @Override
                            public void onSecondaryConfirm() {
                            }

                            @Override
                            public void onCancel() {
                                if (currentUser != null) {
                                    PrefsStore.putBooleanWithContext("show_space_email_read_only_popup", false, listKey, activity);
                                }
                                actionListener.onItemShared(post.getMailMessage());
                            }
                        });
                        confirmDialog.showDialog(activity.getSupportFragmentManager());
                    } else {
                        actionListener.onItemShared(post.getMailMessage());
                    }
                }
            } else if (v.getId() == R.id.id_btn_like_wrapper) {
                // The checks use author, the current user: a positive score blocks the tap, a like
                // already given is taken back with sendLike, and otherwise onLikeClicked adds it
                // without animation.
                if (post.getScoreOf(author) > 0) {
                    return;
                } else {
                    if (post.isLikedBy(author)) {
                        RecyclerConversationAdapterHybridChat.this.sendLike(post);
                    } else {
                        onLikeClicked(post, null, false);
                    }
                }
            } else if (v.getId() == R.id.points_text || v.getId() == R.id.most_recent_like) {
                // The points list and the latest like both open CommentPointsActivity for this
                // post with request code 47.
                final Intent intent = new Intent(activity, CommentPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                activity.startActivityForResult(intent, 47);
            } else if (v.getId() == R.id.main_wrapper || v.getId() == R.id.id_btn_commments_wrapper
                    || v.getId() == R.id.comments_text || v.getId() == R.id.id_title || v.getId() == R.id.id_body) {
                final Intent intent = new Intent(activity, CommentsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                // The keyboard stays open only when the comments button itself was tapped; the
                // text, body and row taps hide it.
                intent.putExtra("hideKeyboard", v.getId() == R.id.id_btn_commments_wrapper ? false : true);
                activity.startActivityForResult(intent, 47);
            } else if (v.getId() == R.id.id_btn_options) {
                // Options menu keyed by action: starPost flips the star, rebinds and tells an
                // ItemActionListener host; delete_post asks for confirmation; edit_post hands the
                // post to actionListener with 0; mark_spam_post opens the report screen with
                // request code 50.
                ActionMenus.postStarMenu(activity, author, conversation, post, new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction action) {
                        if (action.getKey() != null && action.getKey().length() > 0) {
                            if (action.getKey().equals("starPost")) {
                                if (activity != null && activity instanceof ItemActionListener) {
                                    ItemActionListener starListener = (ItemActionListener) activity;
                                    // The star flips only when the host activity is an
                                    // ItemActionListener; with any other host the menu item
                                    // changes nothing.
                                    post.setStarred(!post.isStarred());
                                    notifyDataSetChanged();
                                    starListener.onContactToggled(post, post.isStarred());
                                }
                            } else if (action.getKey().equals("delete_post")) {
                                final ConfirmDeleteDialogFragment deleteDialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete,
                                        R.string.button_cancel);
                                deleteDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                    @Override
                                    public void onConfirm() {
                                        // The delete runs silently in the background while the row
                                        // is removed at once without waiting for the server; the
                                        // listener cancels a pending newer-message load when the
                                        // delete reports back.
                                        final DeleteThreadTask deleteTask = new DeleteThreadTask(activity, null, post, null, new DeleteThreadTask.DeleteListener() {
                                            @Override
                                            public void onDeleted(Room thread, Post2 post, Draft draft) {
                                                RecyclerConversationAdapterHybridChat.this.cancelPendingLoad();
                                            }
                                        });
                                        deleteTask.setSilent(true);
                                        deleteTask.start();
                                        int index = items.indexOf(item);
                                        if (index >= 0) {
                                            items.remove(index);
                                            notifyItemRemoved(index);
                                        }
                                    }

                                    @Override
                                    public void onSecondaryConfirm() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                deleteDialog.showDialog(activity.getSupportFragmentManager());
                            } else if (action.getKey().equals("edit_post")) {
                                if (actionListener != null) {
                                    actionListener.onCommentAdded(post, 0);
                                }
                            } else if (action.getKey().equals("mark_spam_post")) {
                                // The report screen receives the post and isReply false.
                                final Intent i = new Intent(activity, ReportContentActivity.class);
                                i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                i.putExtra("isReply", false);
                                activity.startActivityForResult(i, 50);
                                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            }
                        }
                    }
                }).showDialog(activity.getSupportFragmentManager());
            } else if (v.getId() == R.id.id_article_owner_img_wrapper || v.getId() ==
                    R.id.id_article_owner_username || v.getId() == R.id.id_article_owner_name) {
                AppUtils.openContactDetails(activity, articleOwner, null);
            } else if (v.getId() == R.id.repost_header) {
                // Without a reposter there is nothing to open.
                if (homeTeamInfo == null) {
                    return;
                }
                AppUtils.openContactDetails(activity, homeTeamInfo, null);
            }
        }


        /**
         * A long press on like opens the points list, in the upgraded screen for active users; on
         * the user's own post it returns false so the press is not consumed. Other long presses go
         * to the superclass.
         */
        @Override
        protected boolean onItemLongClick(final View v, final Post item2) {
            if (v.getId() == R.id.id_btn_like_wrapper) {
                if (post.getAuthor().getId().equals(author.getId())) {
                    return false;
                }
                Intent intent = new Intent(activity, PointsActivity.class);
                if (AppUtils.isActiveUser(activity)) {
                    intent = new Intent(activity, UpgradedPointsActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                activity.startActivityForResult(intent, 47);
                return true;
            }
            return super.onItemLongClick(v, item2);
        }
    }

    /**
     * Holder for post rows. Its layout depends on whether the post is the user's own.
     * Holder for one post row. The ButterKnife fields mirror the same ids that bindPost looks up
     * again on the view it is given.
     * View holder for one conversation post. It fills the header, body, email preview, grouped
     * attachments and latest activity from the Post2 behind the item.
     * Click handling dispatches on the tapped view's id. conversationItem, owner, endInfo and
     * eventInfo must be set before any click arrives.
     */
    public class ViewHolderPostN extends MediaHolder<Post> {

        boolean expanded = false;
        /**
         * The row's Post2, read by every tap handler; set at the start of onBind.
         */
        Post2 conversationItem;
        /**
         * Latest comment of a post shared with others, or null; it decides between the like and
         * comment views.
         */
        Draft detail;
        @BindView(R.id.id_body)
        TextView id_body;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.live_shot)
        View live_shot;
        @BindView(R.id.upcoming_event)
        View upcoming_event;
        @BindView(R.id.location_wrpper)
        View location_wrpper;
        @BindView(R.id.most_recent_comment)
        View most_recent_comment;
        @BindView(R.id.emailHeader)
        View emailHeader;

        @BindView(R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;

        @BindView(R.id.most_recent_like)
        View most_recent_like;
        @BindView(R.id.day)
        TextView day;
        @BindView(R.id.month_day)
        TextView month_day;
        @BindView(R.id.eventName)
        TextView eventName;
        @BindView(R.id.event_duration)
        TextView event_duration;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.timezone)
        TextView timezone;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.directions)
        TextView directions;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;
        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;
        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;
        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;
        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;
        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;
        @BindView(R.id.id_btn_options)
        View id_btn_options;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.id_go_to_shop)
        TextView id_go_to_shop;
        @BindView(R.id.bubble_email_name_field)
        TextView bubble_email_name_field;
        @BindView(R.id.post_date)
        TextView post_date;
        /**
         * Source room of the post, kept under the same name, suffix and RoomPermissions test as in
         * the match holder.
         */
        Room postAuthor;
        Contact reposter;
        /**
         * owner and author both hold the post's author; owner is what taps on the name, username
         * and avatar open.
         */
        Contact owner;
        /**
         * Repost owner, shown in the repost header and opened by its tap.
         */
        Contact endInfo;
        /**
         * The current user passed to onBind; the like checks, long press and options menu use it.
         */
        Contact eventInfo;
        /**
         * True for the own-message layout; set once by the constructor.
         */
        boolean bound = false;
        Contact poster;
        Contact startInfo;
        Contact author;

        /**
         * Own messages (type 0) and everyone else's (type 7) inflate different layouts; the same
         * binding code serves both.
         */
        public ViewHolderPostN(ViewGroup parent, boolean isMine) {
            super(parent, isMine ? R.layout.contact_post_header_mine :
                    R.layout.contact_post_header_other);
            bound = isMine;
        }


        /**
         * Nested-post binder that mirrors the match holder's, with two differences: the date is a
         * relative day rather than a time ago, and attachments come from getAttachments rather
         * than getMediaFiles.
         */
        private void bindPost(View view, Post2 item)
        {
            final View progress = view.findViewById(R.id.progress);
            final View imgWrapper = view.findViewById(R.id.id_article_owner_img_wrapper);
            final ImageView imgThumb = (ImageView)view.findViewById(R.id.id_article_owner_img);
            final TextView owner = (TextView)view.findViewById(R.id.post_owner);
            final TextView post_owner_username = (TextView)view.findViewById(R.id.post_owner_username);
            final TextView post_date = (TextView)view.findViewById(R.id.post_date);
            final View imgOptions = view.findViewById(R.id.id_btn_options);
            final TextView title = (TextView)view.findViewById(R.id.id_title);
            final View live_shot = view.findViewById(R.id.live_shot);

            final ViewGroup image_wrapper = (LinearLayoutCompat) view.findViewById(R.id.image_items);
            final ViewGroup video_wrapper = (LinearLayoutCompat) view.findViewById(R.id.video_items);
            final ViewGroup audio_wrapper = (LinearLayoutCompat) view.findViewById(R.id.audio_items);
            final ViewGroup rest_wrapper = (LinearLayoutCompat) view.findViewById(R.id.rest_items);
            final ViewGroup link_wrapper = (LinearLayoutCompat) view.findViewById(R.id.link_items);

            final Contact poster = item.getOwner();
            final Entity currentUser = AppPreferences.getCurrentUserFromContext(activity);

            final boolean yours = (currentUser != null) && (poster != null) && poster.getId().equals( currentUser.getId() );
            final int defaultStubResource = EntityCache.getAvatarResId(activity, poster.getId());
            final String avatarUrl = poster.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResource(imgThumb, 75, avatarUrl, defaultStubResource);

            imgWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails( activity, poster, null );
                }
            });

            // Relative-day text, unlike the time-ago text of the row itself.
            final String dateText = DateText.formatRelativeDay(activity, item.getCreatedDate());
            progress.setVisibility(View.GONE);

            owner.setText(poster.buildName(false));
            owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails( activity, poster, null );
                }
            });
            post_owner_username.setText("@"+poster.getNickname2());
            post_owner_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails( activity, poster, null );
                }
            });
            post_date.setText(dateText);
            // Nested posts never show the options button.
            imgOptions.setVisibility(View.GONE);
            // Handles taps on mentions, hashtags and links in the post text.
            ActionCallbackBase callback = new ActionCallbackBase()
            {
                @Override public void onValueChanged(Object value)
                {
                    if( value != null && value instanceof String ){
                        String txt = ((String)value).trim();
                        if( txt.startsWith("@") ){
                            if( actionListener != null ) {
                                String nickname = txt.substring(1);
                                actionListener.onItemTagged(null, nickname);
                            }
                        } else if( txt.startsWith("#") ){
                            if( actionListener != null ) {
                                String tag = txt.substring(1);
                                actionListener.filterByTag( tag );
                            }
                        } else if( !InviteSharer.isValidEmail(txt) ){
                            AppUtils.openUrlInCustomTab(activity, txt);
                        }
                    }
                }

                @Override public void onAction()
                {
                    itemView.performClick();
                }
            };
            // Text wins; without it a liked post shows liked_this and any other post hides the
            // title.
            if( item.getText() != null && item.getText().trim().length() > 0 ) {
                title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, item.getText(), title, callback);
            } else if( item.isLiked() ) {
                title.setText(R.string.liked_this);
                title.setVisibility(View.VISIBLE);
            }else {
                title.setVisibility(View.GONE);
            }

            live_shot.setVisibility(View.GONE);

            ArrayList<Post> images = new ArrayList();
            ArrayList<Post> videos = new ArrayList();
            ArrayList<Post> audios = new ArrayList();
            ArrayList<Post> files = new ArrayList();
            ArrayList<LinkPreview> links2 = new ArrayList();

            // Links without a URL are skipped; YouTube ids that cannot be extracted drop the link
            // entirely.
            if( item.getLinks() != null && item.getLinks().size() > 0 ){
                for( LinkPreview link : item.getLinks() ){
                    if( link.getUrl() == null ){
                        continue;
                    }

                    if( AppUtils.isYoutubeContent(link) ){
                        String youtubeId = AppUtils.extractVideoId(link.getUrl());
                        if( youtubeId != null && youtubeId.trim().length() > 0 ){
                            YouTubeItem item1 = new YouTubeItem(youtubeId, link.getUrl());
                            videos.add(item1);
                        }
                    } else if( AppUtils.isBitchuteContent(link) ){
                        videos.add(new BitChuteBlock(link));
                    } else {
                        links2.add(link);
                    }
                }
            }

            boolean has_live = false;
            // The attachment list is sorted in place under its own lock, ascending by id, before
            // it is split into audio, video, document and image groups.
            final List<MediaFile> attachments = item.getAttachments();
            if( attachments != null ){
                synchronized (attachments){
                    Collections.sort(attachments, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile o1, MediaFile o2)
                        {
                            return (int) (o1.getId() - o2.getId());
                        }
                    });
                    for( MediaFile file : attachments ){
                        if( !has_live ) {
                            has_live = file.isTrashed();
                        }
                        if( file.getMediaType() == 1 ){
                            audios.add(new AttachmentBlock(file));
                        } else if( file.getMediaType() == 2 ){
                            videos.add(new AttachmentBlock(file));
                        } else if( !file.isMedia() ){
                            files.add(new AttachmentBlock(file) );
                        } else {
                            images.add(new AttachmentBlock(file));
                        }
                    }
                }
            }

            // live_shot follows whether any attachment is trashed.
            if( has_live ){
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);
            }

            // No media section changes until the adapter knows imageHeight.
            if( imageHeight > 0 ) {
                if( images.size() > 0 ) {
                    image_wrapper.setVisibility(View.VISIBLE);
                    image_wrapper.removeAllViews();

                    int limit = images.size();
                    if(  limit > 4 ){
                        limit = 4;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            imageHeight * 3 /5);
                    layoutParams.topMargin = 15;

                    // The count selects the single, two, three or four tile layout; five images
                    // still show four tiles.
                    if( limit == 1 ) {
                        Post file1 = images.get(0);
                        View itemView = View.inflate(activity, R.layout.post_image, null);
                        image_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image);
                        final View image_wrapper1 = itemView.findViewById(R.id.image_wrapper);
                        bindAttachment(play_button1, iv_item1, image_wrapper1, file1, null);
                        if (file1 instanceof YouTubeItem || (file1 instanceof BitChuteBlock)) {
                            final View link_text_wrapper_ = itemView.findViewById(R.id.link_text_wrapper);
                            final TextView link_text_ = itemView.findViewById(R.id.link_text);
                            final View copy_link_ = itemView.findViewById(R.id.copy_link);

                            link_text_wrapper_.setVisibility(View.VISIBLE);
                            final String url = file1.getDescription();
                            link_text_.setText(Html.fromHtml(UrlUtils.getHost(url)));
                            copy_link_.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard =
                                            (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText( url, url );
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if( limit == 2 ) {
                        Post file1 = images.get(0);
                        Post file2 = images.get(1);
                        View itemView = View.inflate(activity, R.layout.post_image_two, null);
                        image_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);
                    } else if( limit == 3 ) {
                        Post file1 = images.get(0);
                        Post file2 = images.get(1);
                        Post file3 = images.get(2);
                        View itemView = View.inflate(activity, R.layout.post_image_three, null);
                        image_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);

                        final ImageView iv_item3 = (ImageView) itemView.findViewById(R.id.image_three);
                        final ImageView play_button3 = (ImageView) itemView.findViewById(R.id.id_play_button_three);
                        final View image_three_wrapper = itemView.findViewById(R.id.image_three_wrapper);
                        bindAttachment(play_button3, iv_item3, image_three_wrapper, file3, null);
                    } else if( limit == 4 ) {
                        Post file1 = images.get(0);
                        Post file2 = images.get(1);
                        Post file3 = images.get(2);
                        Post file4 = images.get(3);
                        View itemView = View.inflate(activity, R.layout.post_image_four, null);
                        image_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);

                        final ImageView iv_item3 = (ImageView) itemView.findViewById(R.id.image_three);
                        final ImageView play_button3 = (ImageView) itemView.findViewById(R.id.id_play_button_three);
                        final View image_three_wrapper = itemView.findViewById(R.id.image_three_wrapper);
                        bindAttachment(play_button3, iv_item3, image_three_wrapper, file3, null);

                        final ImageView iv_item4 = (ImageView) itemView.findViewById(R.id.image_four);
                        final ImageView play_button4 = (ImageView) itemView.findViewById(R.id.id_play_button_four);
                        final View image_four_wrapper = itemView.findViewById(R.id.image_four_wrapper);
                        bindAttachment(play_button4, iv_item4, image_four_wrapper, file4, null);
                    }
                } else {
                    image_wrapper.setVisibility(View.GONE);
                    image_wrapper.removeAllViews();
                }

                if( videos.size() > 0 ) {
                    video_wrapper.setVisibility(View.VISIBLE);
                    video_wrapper.removeAllViews();

                    int limit = videos.size();
                    if(  limit > 4 ){
                        limit = 4;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            imageHeight * 3 /5);
                    layoutParams.topMargin = 15;

                    if( limit == 1 ) {
                        Post file1 = videos.get(0);
                        View itemView = View.inflate(activity, R.layout.post_image, null);
                        video_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image);
                        final View image_wrapper1 = itemView.findViewById(R.id.image_wrapper);
                        bindAttachment(play_button1, iv_item1, image_wrapper1, file1, null);
                        if (file1 instanceof YouTubeItem || (file1 instanceof BitChuteBlock)) {
                            final View link_text_wrapper_ = itemView.findViewById(R.id.link_text_wrapper);
                            final TextView link_text_ = itemView.findViewById(R.id.link_text);
                            final View copy_link_ = itemView.findViewById(R.id.copy_link);

                            link_text_wrapper_.setVisibility(View.VISIBLE);
                            final String url = file1.getDescription();
                            link_text_.setText(Html.fromHtml(UrlUtils.getHost(url)));
                            copy_link_.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard =
                                            (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText( url, url );
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if( limit == 2 ) {
                        Post file1 = videos.get(0);
                        Post file2 = videos.get(1);
                        View itemView = View.inflate(activity, R.layout.post_image_two, null);
                        video_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);
                    } else if( limit == 3 ) {
                        Post file1 = videos.get(0);
                        Post file2 = videos.get(1);
                        Post file3 = videos.get(2);
                        View itemView = View.inflate(activity, R.layout.post_image_three, null);
                        video_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);

                        final ImageView iv_item3 = (ImageView) itemView.findViewById(R.id.image_three);
                        final ImageView play_button3 = (ImageView) itemView.findViewById(R.id.id_play_button_three);
                        final View image_three_wrapper = itemView.findViewById(R.id.image_three_wrapper);
                        bindAttachment(play_button3, iv_item3, image_three_wrapper, file3, null);
                    } else if( limit == 4 ) {
                        Post file1 = videos.get(0);
                        Post file2 = videos.get(1);
                        Post file3 = videos.get(2);
                        Post file4 = videos.get(3);
                        View itemView = View.inflate(activity, R.layout.post_image_four, null);
                        video_wrapper.addView(itemView, layoutParams);

                        final ImageView play_button1 = (ImageView) itemView.findViewById(R.id.id_play_button);
                        final ImageView iv_item1 = (ImageView) itemView.findViewById(R.id.image_one);
                        final View image_one_wrapper = itemView.findViewById(R.id.image_one_wrapper);
                        bindAttachment(play_button1, iv_item1, image_one_wrapper, file1, null);

                        final ImageView play_button2 = (ImageView) itemView.findViewById(R.id.id_play_button_two);
                        final ImageView iv_item2 = (ImageView) itemView.findViewById(R.id.image_two);
                        final View image_two_wrapper = itemView.findViewById(R.id.image_two_wrapper);
                        bindAttachment(play_button2, iv_item2, image_two_wrapper, file2, null);

                        final ImageView iv_item3 = (ImageView) itemView.findViewById(R.id.image_three);
                        final ImageView play_button3 = (ImageView) itemView.findViewById(R.id.id_play_button_three);
                        final View image_three_wrapper = itemView.findViewById(R.id.image_three_wrapper);
                        bindAttachment(play_button3, iv_item3, image_three_wrapper, file3, null);

                        final ImageView iv_item4 = (ImageView) itemView.findViewById(R.id.image_four);
                        final ImageView play_button4 = (ImageView) itemView.findViewById(R.id.id_play_button_four);
                        final View image_four_wrapper = itemView.findViewById(R.id.image_four_wrapper);
                        bindAttachment(play_button4, iv_item4, image_four_wrapper, file4, null);
                    }
                } else {
                    video_wrapper.setVisibility(View.GONE);
                    video_wrapper.removeAllViews();
                }

                if( audios.size() > 0 ) {
                    audio_wrapper.setVisibility(View.VISIBLE);
                    audio_wrapper.removeAllViews();

                    int index = 0;
                    int limit = audios.size();
                    if(  limit > 4 ){
                        limit = 4;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    // The loop stops at four audio rows even when more exist.
                    while( index < limit ) {
                        Post file = audios.get(index++);
                        View itemView = View.inflate(activity, R.layout.post_audio, null);
                        audio_wrapper.addView(itemView, layoutParams);

                        bindFileView(itemView, file);
                    }
                } else {
                    audio_wrapper.setVisibility(View.GONE);
                    audio_wrapper.removeAllViews();
                }

                if( files.size() > 0 ) {
                    rest_wrapper.setVisibility(View.VISIBLE);
                    rest_wrapper.removeAllViews();


                    int index = 0;
                    int limit = files.size();
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    // Every document gets a row; only audio, images, videos and links are capped.
                    while( index < limit ) {
                        Post file = files.get(index++);
                        View itemView = View.inflate(activity, R.layout.post_document, null);
                        rest_wrapper.addView(itemView, layoutParams);

                        bindFileWithThumbnail(itemView, file);
                    }
                } else {
                    rest_wrapper.setVisibility(View.GONE);
                    rest_wrapper.removeAllViews();
                }


                // Up to four link cards, always in the horizontal layout.
                if( links2.size() > 0 ) {
                    link_wrapper.setVisibility(View.VISIBLE);
                    link_wrapper.removeAllViews();

                    int index = 0;
                    int limit = links2.size();
                    if(  limit > 4 ){
                        limit = 4;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    while( index < limit ) {
                        LinkPreview link = links2.get(index++);
                        View itemView = View.inflate(activity, R.layout.post_link_horizontal, null);
                        link_wrapper.addView(itemView, layoutParams);

                        bindLinkView(itemView, link);
                    }
                } else {
                    link_wrapper.setVisibility(View.GONE);
                    link_wrapper.removeAllViews();
                }
            }
        }

        /**
         * Same event panel as the match holder: end date as weekday, "MMM dd" and 12-hour time,
         * tag as timezone, max attendees as minutes of duration, contact info as a directions link
         * and venue as location.
         */
        private void bindEventDetails(Post2 conversationItem) {
            final Event2 event = conversationItem.getAssignee();

            final Date date = event.getEndDate();
            day.setText(DateFormat.format("EEEE", date));
            month_day.setText(DateFormat.format("MMM dd", date));

            final String timeText = new SimpleDateFormat("hh:mm a").format(date);
            time.setText(timeText.replace(".", "").toUpperCase());

            final String timezoneName = event.getTag();
            if (timezoneName != null) {
                timezone.setVisibility(View.VISIBLE);
                timezone.setText(DateText.resolveTimezoneName(timezoneName));
            } else {
                timezone.setVisibility(View.INVISIBLE);
            }

            eventName.setText(event.getName());
            if (event.getMaxAttendees() > 0) {
                event_duration.setVisibility(View.VISIBLE);

                // Minutes split into hours and minutes: 75 gives "1h:15m", 60 gives "1h".
                int duration = event.getMaxAttendees(); // minutes
                int hours = duration / 60;
                int minutes = duration % 60;
                String durationText = "";
                if (hours > 0) {
                    durationText += hours + "h";
                    if (minutes > 0) {
                        durationText += ":" + minutes + "m";
                    }
                } else if (minutes > 0) {
                    durationText += minutes + "m";
                } else {
                    durationText = "n/a";
                }

                final String eventDuration = itemView.getResources().getString(R.string.event_duration).replace("{time}", durationText);
                event_duration.setText(eventDuration);
            } else {
                event_duration.setVisibility(View.GONE);
            }

            if (event.getContactInfo() != null) {
                directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            String url = event.getContactInfo();
                            if (url != null && url.length() > 0) {
                                AppUtils.openUrlInCustomTab(activity, url);
                            } else {
                                ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
                            }
                        } catch (Exception e) {
                            ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
                        }
                    }
                });
            } else {
                directions.setVisibility(View.GONE);
            }


            if (event.getVenue() != null) {
                location_wrpper.setVisibility(View.VISIBLE);
                location.setText(event.getVenue());
            } else {
                location_wrpper.setVisibility(View.GONE);
            }

        }


        /**
         * Clears the per-row fields; author, owner and bound keep their values until the next
         * onBind sets them.
         */
        @Override
        protected void prepareBinding() {
            startInfo = null;
            conversationItem = null;
            detail = null;
            postAuthor = null;
            endInfo = null;
            eventInfo = null;
            expanded = false;
        }

        /**
         * Binds a regular message: names, repost header, text, body, email header, attachments,
         * latest activity and event panel. Name and avatar taps open the author and the repost
         * header opens the reposter. Media waits for imageHeight, measured once from image_items.
         */
        @Override
        protected void onBind(Post item, int position, Contact eventInfo, Room room) {
            this.eventInfo = eventInfo;
            conversationItem = (Post2) item.getSource();
            author = conversationItem.getAuthor();
            owner = author;
            endInfo = conversationItem.getRepostOwner();
            live_shot.setVisibility(View.GONE);

            // A room built from the group id alone is subject to the same name test as a room that
            // came with the post.
            Room sourceRoom = conversationItem.getRoom();
            if(sourceRoom == null && conversationItem.getGroupId() != null) {
                sourceRoom = new Room();
                sourceRoom.setId(conversationItem.getGroupId());
            }
            if(sourceRoom != null && sourceRoom.getName() != null && !sourceRoom.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(sourceRoom.getId())){
                this.postAuthor = sourceRoom;
            }

            if(this.eventInfo != null){
                this.eventInfo.getId().equals(author.getId());
            }

            if(endInfo != null) {
                AppPreferences.isCurrentUser(activity, endInfo);
            }

            int replies =  conversationItem.getReplyCount();
            int seenBy = conversationItem.getUnreadCount();
            int limit = conversationItem.getReplyCount() - seenBy - 1;

            itemView.setOnClickListener(this);
            id_btn_options.setOnClickListener(this);

            String formattedTime = DateText.formatTimeAgo(activity, conversationItem.getCreatedDate());
            post_date.setText(formattedTime);

            // Marks the message seen on the model as it is bound.
            conversationItem.setSeen(true);

            // A header appears only for a repost by someone other than the author; a self-repost
            // or no repost hides it.
            if(endInfo != null && !endInfo.getId().equals(author.getId())){
                // reposted by someone other than the author
                repost_header.setVisibility(View.VISIBLE);
                String replacement;
                if(AppPreferences.isCurrentUser(activity, endInfo)) {
                    repost_header_reposter.setText(R.string.reposted_by_you);
                } else {
                    String labelPattern = activity.getString(R.string.reposted_ago);
                    replacement = "" + endInfo.buildName(true);
                    String finalLabel = labelPattern.replace("{name}", replacement);
                    repost_header_reposter.setText(finalLabel);
                }

                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }

            // Both name lines come from the author; the second uses buildName(true) with an @.
            id_article_owner_name.setText(author.buildName(false));
            id_article_owner_username.setText("@" + author.buildName(true));
            id_article_owner_name.setOnClickListener(this);
            id_article_owner_username.setOnClickListener(this);

            List<Post> imageItems = new ArrayList<>();
            List<Post> videoItems = new ArrayList<>();
            List<Post> audioItems = new ArrayList<>();
            List<Post> personalItems = new ArrayList<>();
            List<LinkPreview> linkItems = new ArrayList<>();

            // Links are split like in the match holder, and the plain ones also feed the body
            // clean-up below.
            if (conversationItem.getLinks() != null && conversationItem.getLinks().size() > 0) {
                for (LinkPreview attach : conversationItem.getLinks()) {
                    if (attach.getUrl() == null){
                        continue;
                    }
                    if (AppUtils.isYoutubeContent(attach)) {
                        String youTubeVideoId = AppUtils.extractVideoId(attach.getUrl());
                        if (youTubeVideoId != null && youTubeVideoId.trim().length() > 0) {
                            videoItems.add(new YouTubeItem(youTubeVideoId, attach.getUrl()));
                        }
                    } else if(AppUtils.isBitchuteContent(attach)){
                        videoItems.add(new BitChuteBlock(attach));
                    } else {
                        // plain link preview
                        linkItems.add(attach);
                    }
                }
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            } else {
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }

            // Media files are grouped as in the match holder; isMedia is tested before falling
            // back to documents, which yields the same four groups.
            List<MediaFile> fileList = conversationItem.getMediaFiles();
            boolean has_trash = false;
            if (fileList != null) {
                synchronized (fileList) {
                    // ascending by id
                    Collections.sort(fileList, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile o1, MediaFile o2) {
                            return (int) (o1.getId() - o2.getId());
                        }
                    });
                    for (MediaFile dAttachment : fileList) {
                        if(!has_trash){
                            has_trash = dAttachment.isTrashed();
                        }
                        if (dAttachment.getMediaType() == 1) {
                            audioItems.add(new AttachmentBlock(dAttachment));
                        } else if (dAttachment.getMediaType() == 2) {
                            videoItems.add(new AttachmentBlock(dAttachment));
                        } else if (dAttachment.isMedia()) {
                            imageItems.add(new AttachmentBlock(dAttachment));

                        } else {
                            personalItems.add(new AttachmentBlock(dAttachment));
                        }
                    }
                }
            }

            final int unread = conversationItem.getVisibleUnreadCount();
            if(has_trash) {
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);
            }

            ActionCallbackBase callback = new ActionCallbackBase() {

                @Override
                public void onValueChanged(Object newState) {

                    if (newState == null || !(newState instanceof String)) {
                        return;
                    }
                    String tag = ((String) newState).trim();
                    if(tag.startsWith("@")) {
                        // show user
                        if (actionListener != null) {
                            String tagText = tag.substring(1);
                            actionListener.onItemTagged(null, tagText);
                        }
                        return;
                    }

                    if(tag.startsWith("#")) {
                        if (actionListener != null) {
                            String tagText = tag.substring(1);
                            actionListener.filterByTag(tagText);
                        }
                        return;
                    }

                    if(!InviteSharer.isValidEmail(tag)) {
                        AppUtils.openUrlInCustomTab(activity, tag);
                    }
                }

                @Override
                public void onAction() {
                    ViewHolderPostN.this.itemView.performClick();
                }
            };

            // hideBody is true for email posts: the email header is shown and the body text is
            // left out.
            boolean hideBody = conversationItem.getMailMessage() != null && conversationItem.getMailMessage().getFrom() != null &&
                            conversationItem.getMailMessage().getFrom().length() > 0;
            if(conversationItem.getText() != null && conversationItem.getText().trim().length() > 0){
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, conversationItem.getText(), id_title, callback);
            } else {
                id_title.setVisibility(View.GONE);
            }

            if(hideBody) {
                // Built as in the match holder: a fresh web view per bind, its wrapper INVISIBLE
                // until the page is finished, and every touch swallowed.
                FrameLayout wrapper = (FrameLayout) emailHeader.findViewById(R.id.id_web_view_wrapper);
                wrapper.setVisibility(View.INVISIBLE);
                wrapper.removeAllViews();
                
                emailHeader.setVisibility(View.VISIBLE);
                emailHeader.setOnClickListener(this);

                bubble_email_name_field.setText(Html.fromHtml( activity.getResources().getString(R.string.view_formatted_email_u)));

                Message2 detailMessage = conversationItem.getMailMessage();

                final ConfiguredWebView webView = new ConfiguredWebView(activity);
                webView.configureSettings();

                wrapper.addView(webView);
                webView.getSettings().setDefaultFontSize(12);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if(webView.equals(view))
                            wrapper.setVisibility(View.VISIBLE);
                    }
                });

                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consume the touch.
                        return true;
                    }
                });
                String subject = "";
                // The escaped subject, cut to 200 characters, follows the from, to and cc lines; a
                // sender name is added only when the address is blank.
                if (detailMessage.getSubject() != null && detailMessage.getSubject().trim().length() > 0) {
                    subject = "Subject: " + EntityCache.escapeHtml(detailMessage.getSubject().trim());
                }
                if (detailMessage.getFromName() != null && detailMessage.getFromName().trim().length() > 0) {
                    if (detailMessage.getFrom() == null || detailMessage.getFrom().trim().length() <= 0) {
                        subject = "<br/><br/>" + subject + EntityCache.escapeHtml(detailMessage.getFromName().trim());
                    }
                }
                if (subject.length() > 200) {
                    subject = subject.substring(0, 200);
                }

                String SUBJECT_SYMBOL = "{from}";
                String TO_SYMBOL = "{to}";
                String CC_SYMBOL = "{cc}";
                String FROM_TEMPLATE = activity.getResources().getString(R.string.email_info_from);
                String TO_TEMPLATE = activity.getResources().getString(R.string.email_info_to);
                String CC_TEMPLATE = activity.getResources().getString(R.string.email_info_cc);

                // Despite its name this collects the header lines, each with a trailing line break
                // and skipped when empty.
                String SUBJECT = "";
                if(detailMessage.getToDisplay() != null && detailMessage.getToDisplay().length() != 0)
                    SUBJECT = FROM_TEMPLATE.replace(SUBJECT_SYMBOL, EntityCache.escapeHtml(detailMessage.getToDisplay())) + "<br/>";

                if(detailMessage.formatRecipients(RecipientType.TO) != null && detailMessage.formatRecipients(RecipientType.TO).length() != 0)
                    SUBJECT += TO_TEMPLATE.replace(TO_SYMBOL, EntityCache.escapeHtml(detailMessage.formatRecipients(RecipientType.TO))) + "<br/>";

                if(detailMessage.formatRecipients(RecipientType.CC) != null && detailMessage.formatRecipients(RecipientType.CC).length() != 0)

                    SUBJECT += CC_TEMPLATE.replace(CC_SYMBOL, EntityCache.escapeHtml(detailMessage.formatRecipients(RecipientType.CC))) + "<br/>";

                String htmlContent = SUBJECT + (subject);

                webView.setText(htmlContent);

            } else {
                emailHeader.setVisibility(View.GONE);
            }

            String comment = null;
            // Link URLs already shown as cards are removed from the body. Example: the body "look
            // at L" with a card for L becomes "look at" after trimming. YouTube and BitChute URLs
            // stay, since only linkItems are checked.
            if(!hideBody) {
                // strip link URLs already shown as link previews from the body
                comment = conversationItem.getBody();
                for (LinkPreview link : linkItems) {
                    if (comment != null && link.getUrl() != null && link.getUrl().trim().length() > 0) {
                        comment = comment.replace(link.getUrl().trim(), "");
                    }
                }
            }

            // Null and whitespace-only bodies hide the body view.
            if(comment == null){
                comment = "";
            }
            comment = comment.trim();
            if (comment != null && comment.trim().length() > 0) {
                id_body.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, comment, id_body, callback);
            } else {
                id_body.setVisibility(View.GONE);
            }


            // Same one-shot measurement as the match holder: -1 becomes 0, and a layout listener
            // stores the width of image_items and rebinds every row.
            if (imageHeight <= 0) {
                if(imageHeight < 0) {
                    // measure the item width once, then rebind everything
                    imageHeight = 0;
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    imageHeight = image_items.getWidth();
                                    notifyDataSetChanged();
                                }
                            });
                }
            } else {

                if (imageItems.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();
                    // Capped at four; five images give size 4 and the four-tile layout.
                    int size = imageItems.size() > 4 ? 4 : imageItems.size();
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight * 3 / 5);
                    params.topMargin = 15;
                    if (size == 1) {
                        Post post = imageItems.get(0);
                        View v = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image), v.findViewById(R.id.image_wrapper), post, conversationItem);

                        if(post instanceof YouTubeItem || post instanceof BitChuteBlock){
                            View linkWrapper = v.findViewById(R.id.link_text_wrapper);
                            TextView url = (TextView) v.findViewById(R.id.link_text);
                            View copyLink = v.findViewById(R.id.copy_link);
                            linkWrapper.setVisibility(View.VISIBLE);

                            String description = post.getDescription();
                            url.setText(Html.fromHtml(UrlUtils.getHost(description)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(description, description);
                                    clipboardManager.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (size == 2) {
                        Post post = imageItems.get(0);
                        Post post2 = imageItems.get(1);
                        View v = View.inflate(activity, R.layout.post_image_two, null);
                        image_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                    } else if (size == 3) {
                        Post post = imageItems.get(0);
                        Post post2 = imageItems.get(1);
                        Post post3 = imageItems.get(2);
                        View v = View.inflate(activity, R.layout.post_image_three, null);
                        image_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_three), (ImageView) v.findViewById(R.id.image_three), v.findViewById(R.id.image_three_wrapper), post3, conversationItem);
                    } else if (size == 4) {
                        Post post = imageItems.get(0);
                        Post post2 = imageItems.get(1);
                        Post post3 = imageItems.get(2);
                        Post post4 = imageItems.get(3);

                        View v = View.inflate(activity, R.layout.post_image_four, null);
                        image_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_three), (ImageView) v.findViewById(R.id.image_three), v.findViewById(R.id.image_three_wrapper), post3, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_four), (ImageView) v.findViewById(R.id.image_four), v.findViewById(R.id.image_four_wrapper), post4, conversationItem);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }


                if (videoItems.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int size = videoItems.size() > 4 ? 4 : videoItems.size();
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight * 3 / 5);
                    params.topMargin = 15;
                    if (size == 1) {
                        Post post = videoItems.get(0);

                        View v = View.inflate(activity, R.layout.post_image, null);
                        video_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image), v.findViewById(R.id.image_wrapper), post, conversationItem);

                        if(post instanceof YouTubeItem || post instanceof BitChuteBlock){
                            View linkWrapper = v.findViewById(R.id.link_text_wrapper);
                            TextView url = (TextView) v.findViewById(R.id.link_text);
                            View copyLink = v.findViewById(R.id.copy_link);
                            linkWrapper.setVisibility(View.VISIBLE);

                            String description = post.getDescription();
                            url.setText(Html.fromHtml(UrlUtils.getHost(description)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(description, description);
                                    clipboardManager.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (size == 2) {
                        Post post = videoItems.get(0);
                        Post post2 = videoItems.get(1);
                        View v = View.inflate(activity, R.layout.post_image_two, null);
                        video_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                    } else if (size == 3) {
                        Post post = videoItems.get(0);
                        Post post2 = videoItems.get(1);
                        Post post3 = videoItems.get(2);
                        View v = View.inflate(activity, R.layout.post_image_three, null);
                        video_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_three), (ImageView) v.findViewById(R.id.image_three), v.findViewById(R.id.image_three_wrapper), post3, conversationItem);
                    } else if (size == 4) {
                        Post post = videoItems.get(0);
                        Post post2 = videoItems.get(1);
                        Post post3 = videoItems.get(2);
                        Post post4 = videoItems.get(3);
                        View v = View.inflate(activity, R.layout.post_image_four, null);
                        video_items.addView(v, params);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button), (ImageView) v.findViewById(R.id.image_one), v.findViewById(R.id.image_one_wrapper), post, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_two), (ImageView) v.findViewById(R.id.image_two), v.findViewById(R.id.image_two_wrapper), post2, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_three), (ImageView) v.findViewById(R.id.image_three), v.findViewById(R.id.image_three_wrapper), post3, conversationItem);
                        bindAttachment((ImageView) v.findViewById(R.id.id_play_button_four), (ImageView) v.findViewById(R.id.image_four), v.findViewById(R.id.image_four_wrapper), post4, conversationItem);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }

                if(audioItems.size() > 0){
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    int size = audioItems.size() > 4 ? 4 : audioItems.size();
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for(int x = 0; x < size; x++){
                        Post post = audioItems.get(x);

                        View v = View.inflate(activity, R.layout.post_audio, null);
                        audio_items.addView(v, params);
                        bindFileView(v, post);
                    }

                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }

                // Documents are not capped.
                if(personalItems.size() > 0){
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    int size = personalItems.size();
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for(int x = 0; x < size; x++){
                        Post post = personalItems.get(x);
                        View v = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(v, params);
                        bindFileWithThumbnail(v, post);
                    }

                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }

                if(linkItems.size() > 0){
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();

                    // Links are capped at four; each picks its layout and height from its
                    // position, above 500 meaning a media-height slot.
                    int size = linkItems.size() > 4 ? 4 : linkItems.size();
                    for(int x = 0; x < size; x++){
                        LinkPreview attach = linkItems.get(x);
                        LinearLayout.LayoutParams params = null;
                        if(attach.getPosition() > 500)
                        {
                            // image
                            params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight * 3 / 5);
                            params.topMargin = 15;
                        }
                        else
                        {
                            params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.topMargin = 15;
                        }
                        View v = createLinkView(attach);
                        link_items.addView(v, params);
                        bindLinkView(v, attach);
                    }

                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }

            }

            // Latest activity is taken only for posts shared with others; otherwise detail stays
            // null and both views are hidden.
            if (conversationItem.isSharedWithOthers()) {
                detail = conversationItem.getMostRecentComment();
            }
            if (detail == null) {
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.GONE);
            }
            else if (detail.isLiked()) {
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.VISIBLE);

                most_recent_like.setOnClickListener(this);
                bindPost(most_recent_like, new Post2(conversationItem.getMostRecentComment()));
            } else {
                most_recent_like.setVisibility(View.GONE);
                most_recent_comment.setVisibility(View.VISIBLE);

                most_recent_comment.setOnLongClickListener(this);
                bindPost(most_recent_comment, new Post2(conversationItem.getMostRecentComment()));
            }

            // Posts assigned to an event show the event panel.
            if(conversationItem.getAssignee() != null) {
                upcoming_event.setVisibility(View.VISIBLE);
                bindEventDetails(conversationItem);
            } else {
                upcoming_event.setVisibility(View.GONE);
            }
        }

        /**
         * Gives code inside the holder a typed reference to the enclosing adapter.
         */
        final RecyclerConversationAdapterHybridChat getOuterAdapter() {
            return RecyclerConversationAdapterHybridChat.this;
        }

        /**
         * Handles the same taps as the match holder, resolved against conversationItem and
         * eventInfo. The like rule differs: a message where the current user already has likes or
         * comments is unliked through sendLike.
         */
        @Override
        public void onItemClick(View v, final Post item) {
            if (v.getId() == R.id.id_mail_header) {
                if (actionListener != null) {
                    final Contact viewer = AppPreferences.getCurrentUserFromContext(activity);
                    boolean showPopup = PrefsStore.getBooleanWithContext("show_space_email_read_only_popup", true,
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + viewer.getNickname2(), activity);
                    // The notice shows only while the user's flag is true and the message has
                    // stored details; otherwise the message opens at once.
                    boolean messageExists = showPopup
                            && EntityCache.hasDetails(activity, conversationItem.getMailMessage());

                    if (messageExists) {
                        final ConfirmDeleteDialogFragment emailDialog = ConfirmDeleteDialogFragment.newInstance(
                                R.string.view_email_title,
                                R.string.view_email_message,
                                R.string.button_ok,
                                R.string.button_dont_show_again);

                        emailDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                actionListener.onItemShared(conversationItem.getMailMessage());
                            }

                            @Override
                            public void onCancel() {
                                if (viewer != null) {
                                    PrefsStore.putBooleanWithContext("show_space_email_read_only_popup", false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + viewer.getNickname2(), activity);
                                }
                                actionListener.onItemShared(conversationItem.getMailMessage());
                            }

                            @Override
                            public void onSecondaryConfirm() {
                            }
                        });

                        emailDialog.showDialog(activity.getSupportFragmentManager());
                    } else {
                        actionListener.onItemShared(conversationItem.getMailMessage());
                    }
                }
            } else if (v.getId() == R.id.id_btn_like_wrapper) {
                if (conversationItem.getScoreOf(eventInfo) > 0)
                    return;
                // A positive score stops the tap first; then hasLikesOrComments chooses between
                // taking back and adding.
                if (conversationItem.hasLikesOrComments(eventInfo)) {
                    sendLike(conversationItem);
                    return;
                }
                onLikeClicked(conversationItem, null, false);
            } else if (v.getId() == R.id.points_text
                    || v.getId() == R.id.most_recent_like) {
                Intent intent = new Intent(activity, CommentPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", conversationItem);
                activity.startActivityForResult(intent, 47);
            } else if (v.getId() == R.id.main_wrapper
                    || v.getId() == R.id.id_btn_commments_wrapper
                    || v.getId() == R.id.comments_text
                    || v.getId() == R.id.id_title
                    || v.getId() == R.id.id_body) {
                Intent intent = new Intent(activity, CommentsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", conversationItem);
                // hideKeyboard is false only for the comments button.
                intent.putExtra("hideKeyboard", v.getId() != R.id.id_btn_commments_wrapper);
                activity.startActivityForResult(intent, 47);

            } else if (v.getId() == R.id.id_btn_options) {
                // The menu is built for the current user, the conversation and this message.
                ActionMenus.postStarMenu(activity, eventInfo, conversation, conversationItem, new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction action) {
                        if (action.getKey() != null && action.getKey().length() > 0) {
                            if (action.getKey().equals("starPost")) {
                                if (activity != null && activity instanceof ItemActionListener) {
                                    ItemActionListener listener = (ItemActionListener) activity;
                                    conversationItem.setStarred(!conversationItem.isStarred());
                                    notifyDataSetChanged();
                                    listener.onContactToggled(conversationItem, conversationItem.isStarred());
                                }
                            } else if (action.getKey().equals("delete_post")) {
                                ConfirmDeleteDialogFragment deletePost;
                                deletePost = ConfirmDeleteDialogFragment.newInstance(
                                        R.string.delete_post_title,
                                        R.string.delete_post_reply_message,
                                        R.string.button_delete,
                                        R.string.button_cancel);

                                deletePost.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                    @Override
                                    public void onConfirm() {
                                        DeleteThreadTask deleteTask = new DeleteThreadTask(activity, null, conversationItem, null, new DeleteThreadTask.DeleteListener() {
                                            @Override
                                            public void onDeleted(Room cloudGroup, Post2 cloudThread, Draft uploadDraft) {

                                                // A finished delete cancels any newer-message load
                                                // so it does not run on alongside.
                                                cancelPendingLoad();
                                            }
                                        });
                                        deleteTask.setSilent(true);
                                        deleteTask.start();

                                        // The row is removed at once by the index of the tapped
                                        // item; if it is already gone nothing happens.
                                        final int indexOf = items.indexOf(item);
                                        if (indexOf >= 0) {
                                            items.remove(indexOf);
                                            notifyItemRemoved(indexOf);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onSecondaryConfirm() {

                                    }
                                });
                                deletePost.showDialog(activity.getSupportFragmentManager());
                            } else if (action.getKey().equals("edit_post")) {
                                if (actionListener != null) {
                                    actionListener.onCommentAdded(conversationItem, 0);
                                }
                            } else if (action.getKey().equals("mark_spam_post")) {
                                Intent intent = new Intent(activity, ReportContentActivity.class);
                                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", conversationItem);
                                intent.putExtra("isReply", false);

                                activity.startActivityForResult(intent, 50);
                                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            }
                        }
                    }
                }).showDialog(activity.getSupportFragmentManager());
            } else if (v.getId() == R.id.id_article_owner_img_wrapper ||
                    v.getId() == R.id.id_article_owner_username ||
                    v.getId() == R.id.id_article_owner_name) {
                // Name, username and avatar taps open the author.
                AppUtils.openContactDetails(activity, owner, null);
            } else if (v.getId() == R.id.repost_header) {
                if (endInfo == null) return;

                AppUtils.openContactDetails(activity, endInfo, null);
            }
        }

        @Override
        protected boolean onItemLongClick(View v, Post item) {
            if (v.getId() == R.id.id_btn_like_wrapper) {
                // The user's own message is not consumed, so the press falls through to other
                // handling.
                if (conversationItem.getOwner().getId().equals(eventInfo.getId()))
                    return false;

                Intent intent = new Intent(activity, PointsActivity.class);

                if (AppUtils.isActiveUser(activity))
                    intent = new Intent(activity, UpgradedPointsActivity.class);

                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", conversationItem);
                activity.startActivityForResult(intent, 47);

                return true;
            }

            return super.onItemLongClick(v, item);
        }
    }

    /**
     * Holder for enabled rows without a dedicated banner id (type 4). It shows the
     * start_conversation title and the row's name as body, hiding name, date, media and pending
     * views when the layout has them.
     */
    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.id_body)
        TextView id_body;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.media_post_content)
        ExpandableHeightGridView media_post_content;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.pending)
        ProgressBar pending;

        public ViewHolderInfo(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        protected void onBind(Post item, int position, Contact owner, Room room) {
            if (name != null) {
                name.setVisibility(View.GONE);
            }
            if (date != null) {
                date.setVisibility(View.GONE);
            }
            // The title is fixed; only the body varies between rows.
            id_title.setText(R.string.start_conversation);
            media_post_content.setVisibility(View.GONE);
            if (pending != null) {
                pending.setVisibility(View.GONE);
            }

            // Taps on mentions, hashtags and links inside the body text
            final ActionCallbackBase callback = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object value) {
                    // Strings are trimmed before the prefix checks. "@name" is sent to
                    // onItemTagged and " #goal" to filterByTag, both without the prefix.
                    // Anything else that is not a valid email opens as a URL, and emails are
                    // ignored.
                    if (value != null && value instanceof String) {
                        String name = ((String) value).trim();
                        if (name.startsWith("@")) {
                            if (actionListener != null) {
                                String tag = name.substring(1);
                                actionListener.onItemTagged(null, tag);
                            }
                        } else if (name.startsWith("#")) {
                            if (actionListener != null) {
                                String tag = name.substring(1);
                                actionListener.filterByTag(tag);
                            }
                        } else if (!InviteSharer.isValidEmail(name)) {
                            AppUtils.openUrlInCustomTab(activity, name);
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }
            };
            // The body comes from item.getName(), rendered in white with tappable mentions,
            // hashtags and links.
            AppUtils.setLinkTextWithColor(activity, item.getName(), id_body, callback, R.color.white);
            id_body.setVisibility(View.VISIBLE);
        }

        @Override
        protected void prepareBinding() {
        }

        /**
         * Taps on this row do nothing.
         */
        @Override
        public void onItemClick(View v, Post item) {
        }
    }

    /**
     * Holder for the placeholder row (type 2). It shows exactly one of four children according to
     * loadState and lets the user load more or retry.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.error)
        public View error;

        @BindView(R.id.empty)
        public View empty;

        @BindView(R.id.empty_text)
        public TextView empty_text;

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

        /**
         * All four children are hidden first and then the one matching loadState is shown; any
         * other state leaves the row blank.
         */
        @Override
        protected void onBind(Post item, int position, Contact owner, Room room) {
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            // A non-blank filterText turns the empty text into the no-results message.
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                if (filterText != null && filterText.trim().length() > 0)
                    empty_text.setText(R.string.filter_no_results);
                else {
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
        public void onItemClick(View v, Post item) {
            if (v.getId() == R.id.load_more) {
                // Load more advances page before loading; the error view retries the same page.
                loadPage(++page);
            } else if (v.getId() == R.id.error) {
                loadPage(page);
            }
        }
    }


    /**
     * Holder for type 3, a room-description banner with a dismiss button.
     */
    class ViewHolderDismissable extends MediaHolder<Post> {
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.id_dismiss)
        View dismiss;
        Room threadContext;
        Contact user;

        public ViewHolderDismissable(ViewGroup parent) {
            super(parent, R.layout.dismissable_message);
        }

        @Override
        protected void prepareBinding() {
            this.user = null;
            this.threadContext = null;
        }

        @Override
        protected void onBind(Post item, int position, Contact owner, Room context) {
            // The contact and room given at bind time are kept for the dismiss handler.
            this.user = owner;
            this.threadContext = context;
            dismiss.setOnClickListener(this);
            // RoomPermissions builds the HTML message from the room.
            String msg = RoomPermissions.getRoomDescription(context, activity);
            message.setText(Html.fromHtml(msg));
        }

        @Override
        public void onItemClick(View v, Post item) {

            // Dismissing writes false under a key built from GROUP_ plus the room id for this
            // user, then removes the banner under the banners lock and reports its adapter
            // position, items.size() + index.
            if (v.getId() == R.id.id_dismiss) {
                PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_") +
                                threadContext.getId(), false,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + this.user.getNickname2(), activity);
                synchronized (banners) {
                    final int indexOf = banners.indexOf(item);
                    if (indexOf >= 0) {
                        banners.remove(indexOf);
                        notifyItemRemoved(getTopItemCount() + indexOf);
                    }
                }
            }
        }
    }

    /**
     * Holder for the pin banner (type 5). Subscribed rooms get a team invitation with name, source
     * tag, join code, a fixed app name and a link built from the code; other rooms show only the
     * code. Taps outside the dismiss button copy text to the clipboard.
     */
    class ViewHolderDismissablePin
            extends MediaHolder<Post> {

        @BindView(R.id.id_dismiss)
        View     dismiss;
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.id_copy_message)
        TextView id_copy_message;

        Contact user;
        Room    room;


        public
        ViewHolderDismissablePin(ViewGroup parent,
                                 boolean isTeam) {

            // The team layout is chosen from the flag onCreateViewHolder passes, while onBind
            // checks subscription again on each bind.
            super(parent,isTeam ? R.layout.pin_dismissable_message_team : R.layout.pin_dismissable_message);
        }

        @Override
        protected
        void prepareBinding() {

            user = null;
            room = null;
        }

        @Override
        protected
        void onBind(Post post,
                  int position,

                  Contact user,
                  Room room)

        {

            this.user = user;
            this.room = room;

            dismiss.setOnClickListener(this);

            // Values are HTML-escaped before they replace the placeholders, and the top line is
            // placed before the body.
            if (room.isSubscribed()) {
                id_copy_message.setText(Html.fromHtml(activity.getResources().getString(R.string.team_code_dismissable_copy_message)));

                String msg_html1 = activity.getResources().getString(R.string.team_code_dismissable_message_top);
                msg_html1 = msg_html1.replace("{name}", TextUtils.htmlEncode(room.getDisplayName()));

                String msg_html = activity.getResources().getString(R.string.team_code_dismissable_message);

                msg_html = msg_html.replace("{name}", TextUtils.htmlEncode(room.getDisplayName()));
                msg_html = msg_html.replace("{coach}", TextUtils.htmlEncode(room
                .getSourceTag()));
                msg_html = msg_html.replace("{code}",      TextUtils.htmlEncode(room.getJoinCode()));
                msg_html = msg_html.replace("{app}",       "Futbol");
                // The pin link carries the join code as its parameter.
                msg_html = msg_html.replace("{link}",      TextUtils.htmlEncode("http://teams.example/team?pin=" + room.getJoinCode()));

                this.message.setText(Html.fromHtml(msg_html1 + msg_html));
            }
            else {
                String msg_html = activity.getResources().getString(R.string.room_code_dismissable_message);

                msg_html = msg_html.replace("{code}", TextUtils.htmlEncode(room.getJoinCode()));

                this.message.setText(Html.fromHtml(msg_html));

            }
        }

        @Override
        public
        void onItemClick(View v,

                       Post post)

        {

            // Dismiss writes false under GROUP_PIN_DISMISSABLE_ plus the room id, the key
            // addDismissibleBanners reads, so the banner stays away after the next rebuild; the
            // row is then removed at items.size() + index.
            if (v.getId() == R.id.id_dismiss) {

                Context context = activity;

                PrefsStore.putBooleanWithContext(
                        InviteSharer.dismissableMessageKey("GROUP_PIN_DISMISSABLE_"+room.getId()),false,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user
                                .getNickname2(),
                        context);

                int where = banners.indexOf(post);

                if (where >= 0) {
                    banners.remove(where);
                    notifyItemRemoved(getTopItemCount() + where);
                }
            }
            else if (room.isSubscribed()) {
                // Copies the whole invitation, built as in onBind but without the top line, as
                // styled text.
                String msg_html = activity.getResources().getString(R.string
                                                                            .team_code_dismissable_message);

                msg_html = msg_html.replace("{name}",      TextUtils.htmlEncode(room.getDisplayName()));
                msg_html = msg_html.replace("{coach}",     TextUtils.htmlEncode(room.getSourceTag()));
                msg_html = msg_html.replace("{code}",      TextUtils.htmlEncode(room.getJoinCode()));
                msg_html = msg_html.replace("{app}",       "Futbol");
                msg_html = msg_html.replace("{link}",TextUtils.htmlEncode("http://teams.example" + "/team?pin=" +
                                                             room.getJoinCode()));

                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context
                                                                                                  .CLIPBOARD_SERVICE);
                // The clip carries a fixed label and the HTML rendered to styled text.
                ClipData clip = ClipData.newPlainText("Team Invitation Text", Html.fromHtml(msg_html));
                clipboard.setPrimaryClip(clip);

                // Toast.
                ToastUtil.showShortResource(activity,R.string.room_code_copied_to_clipboard);
            }
            else {
                // Other rooms copy only the join code, which is also the clip label.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context
                                                                                                  .CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(room.getJoinCode(), room.getJoinCode());
                clipboard.setPrimaryClip(clip);

                ToastUtil.showShortResource(activity,R.string.room_code_copied_to_clipboard);
            }
        }
    }

    /**
     * Holder for the description banner (type 6). It shows who created the room and when, with its
     * description, and lets that user change the description.
     */
    class ViewHolderDismissableDescription
            extends MediaHolder<Post> {

        @BindView(R.id.id_dismiss)
        View     dismiss;
        @BindView(R.id.id_message_sub)
        TextView id_message_sub;
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.id_dismiss_text)
        TextView id_dismiss_text;

        Contact user;
        Room    room;


        public
        ViewHolderDismissableDescription(ViewGroup parent) {

            super(parent,R.layout.dismissable_message_bottom_button);
        }

        @Override
        protected
        void prepareBinding() {

            user = null;
            room = null;
        }

        @Override
        protected
        void onBind(Post post,
                  int position,

                  Contact user,
                  Room room)

        {

            this.user = user;
            this.room = room;

            // The dismiss button text is set on every bind.
            id_dismiss_text.setText(R.string.button_dismiss);

            dismiss.setOnClickListener(this);

            // A non-blank description is escaped and prefixed with a grey "Description:" label; a
            // blank or null one becomes empty, so {description} vanishes from the message.
            String room_description_positive = room.getDescription();

            if ((room_description_positive != null && room_description_positive.trim().length() > 0)) {

                String description_label = "<font color=\"#808080\">" + activity.getResources()
                                                                                .getString(R.string.description) + ":</font> ";

                room_description_positive = description_label + TextUtils.htmlEncode(room_description_positive);
            }
            else {
                room_description_positive = "";
            }

            // Subscribed rooms use the team wording, others the room wording.
            String msg_html = room.isSubscribed()
                    ? activity.getResources().getString(R.string.team_description_dismissable_message)
                    : activity.getResources().getString(R.string.room_description_dismissable_message);

            // {username} is the room keyword with an @, or the word for you when the current
            // user's id equals room.getLatestId(); only that user sees the change-description
            // hint.
            String username = TextUtils.htmlEncode("@" + room.getKeyword());

            if (AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(room.getLatestId())) {
                username = activity.getResources().getString(R.string.you);

                id_message_sub.setVisibility(View.VISIBLE);
                id_message_sub.setText(R.string.room_dismissable_change_description);
            }
            else {
                id_message_sub.setVisibility(View.GONE);
            }

            msg_html = msg_html.replace("{username}",
                                        username);

            // {date} is the room's creation date as a full day label, using the date_on and
            // date_last words from resources.
            msg_html = msg_html.replace("{date}",
                                        DateText.formatDayLabelFull(activity,
                                                                    room.getCreatedDate(),
                                                                    false,
                                                                    activity
                                                                            .getString(R.string.date_on),
                                                                    activity
                                                                            .getString(R.string.date_last)));
            msg_html = msg_html.replace("{description}", room_description_positive);

            message.setText(Html.fromHtml(msg_html));
        }

        @Override
        public
        void onItemClick(View v,

                       Post post) {

            // Dismiss writes false under GROUP_DESCRIPTION_DISMISSABLE_ plus the room id, then
            // removes the row at items.size() + index.
            if (v.getId() == R.id.id_dismiss) {

                Context context = activity;

                PrefsStore.putBooleanWithContext(
                        InviteSharer.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_"+room.getId()),false,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user
                                .getNickname2(),
                        context);

                int where = banners.indexOf(post);

                if (where >= 0) {
                    banners.remove(where);
                    notifyItemRemoved(getTopItemCount() + where);
                }
            }
            else {

                // Any other tap opens the description dialog, but only for the user whose id
                // matches room.getLatestId().
                if (AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(room.getLatestId())) {

                    ChangeGroupDescriptionDialog changeGroupDescriptionDialog = ChangeGroupDescriptionDialog.newInstance(R.string.change_set_group_description, room);

                    changeGroupDescriptionDialog.setListener(new SaveGroupTask.SaveCallback() {
                        @Override public
                        void onSaveResult(Room room,

                                          String error) {

                            if (room != null) {
                                ViewHolderDismissableDescription.this.room = room;

                                // A successful save replaces this holder's room and lets
                                // updateSession rebuild every banner from it; a null room leaves
                                // everything as it was.
                                outerAdapter().updateSession(room);
                            }
                        }
                    });

                    changeGroupDescriptionDialog.showDialog(activity.getSupportFragmentManager());
                }
            }
        }

        /**
         * Gives the save callback a typed reference to the enclosing adapter.
         */
        final
        RecyclerConversationAdapterHybridChat outerAdapter() {
            return RecyclerConversationAdapterHybridChat.this;
        }
    }
}
