/*
 * Shows one conversation's posts in a RecyclerView and keeps the rows in step with background
 * loaders and like tasks. Rows come from two lists: items holds loaded posts plus one loading
 * placeholder, and filteredItems holds header rows that addGroupHeaders builds from the room.
 * getItem maps positions onto items first and filteredItems after. reloadConversation clears both
 * lists, rebuilds the headers and starts page 1 through a MessageLoader. Its callbacks insert
 * posts at the top and set the placeholder's state, while the scroll listener asks for the next
 * page near the top and startLoading runs a separate small loader that appends new posts at the
 * bottom. The like, dislike and favourite handlers change Post2 scores in place, start a task and
 * call updateItem, and the inner holders bind each row type and send taps back to the adapter, its
 * host and its FeedActionListener.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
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
import androidx.core.app.ActivityOptionsCompat;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybrid;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentDislikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Entity;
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
import android.content.Context;
import android.widget.LinearLayout;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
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
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.RecipientType;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import cy.axiasoft.android.football.pandahaus.CommentPointsActivity;
import cy.axiasoft.android.football.pandahaus.CommentsActivity;
import cy.axiasoft.android.football.pandahaus.PointsActivity;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.UpgradedPointsActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ChangeGroupDescriptionDialog;

/**
 * Adapter for a conversation's posts. It also takes load, item-action, message-status and repost
 * callbacks, and requests more pages as the list scrolls.
 *
 * This adapter is the list backing a conversation. It is its own load, status, item-action and
 * repost listener, so the tasks it starts report back into it.
 *
 * Adapter for one conversation's posts, placed in a RecyclerView and fed page by page from a
 * loader. Rows come from two lists, items and filteredItems, and each row maps to a view type
 * through getItemViewType. Load, warn and error callbacks all end the same way: hasMore2 and
 * loadPending are cleared, a placeholder is shown and the refresh spinner is stopped.
 *
 * Adapter over a list of Post items. It also serves as the listener for loading, item actions,
 * message load status and reposts.
 *
 * Adapter for conversation posts. It keeps the full list and a filtered list separately, and
 * reports load progress through the listener interfaces it implements.
 *
 * Adapter for the conversation feed. Each row is a Post, and the shown holder binds rows whose
 * data is a Post2 carrying a FutbolMatch.
 *
 * Adapter over a list of Post items. It also acts as the listener for loading, item actions,
 * message status and reposts, so those callbacks report back into it.
 *
 * Adapter for a conversation's posts. It also receives load, item action, message status and
 * repost callbacks.
 *
 * Adapter for a conversation feed that mixes post rows, a loading/footer row, dismissable notices
 * and an info row. Removals go through items or filteredItems; rows from filteredItems sit after
 * the displayed items, so their adapter position is offset by countDisplayItems().
 *
 * Adapter for the conversation list. Only filteredItems are displayed, and dismissable rows are
 * removed from that list alone.
 */
public class RecyclerConversationAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    /**
     * Log tag; loadNewMessages logs with it when applying a refresh result throws.
     */
    public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();

    // Adapter data items
    private final List<Post> items;
    /**
     * addGroupHeaders inserts dismissable headers at index 0 of this list. Anything that rebuilds
     * it must add them again.
     * DISPLAYED ITEMS
     */
    private final List<Post> filteredItems;
    /**
     * Event listener set through setEventListener. loadNewMessages hands it each non-empty refresh
     * result. While it is null, a toast reports the new messages instead.
     */
    private ListLoadListener listener;
    /**
     * Host screen used to inflate views, read preferences and start activities. updateItem also
     * forwards changes to it when it is a ConversationActivityHybrid.
     */
    private AbstractActivity activity;
    RecyclerView recyclerView;
    /**
     * Supplies the first visible position for paging and footer toggling, and jumps to the end
     * after the first page or a newly favoured post.
     */
    FastScrollLinearLayoutManager layoutManager;
    ImageOptions dataCache;
    private SwipyRefreshLayout refreshLayout;
    List<Long> selectedIds = new ArrayList<>();
    /**
     * Negative sentinel ids for synthetic rows. They must stay distinct from each other: footerId
     * tags the pin header and descriptionHeaderId tags the description header.
     * The ids of info rows are negative sentinels, and getItemViewType tells the rows apart by
     * them. A real post id must never take one of these values, or its row would be drawn as a
     * dismissable, pin or description row.
     */
    private Long dismissableItemId = -100L, headerId = -110L, footerId = -120L, descriptionHeaderId = -130L;
    /**
     * The view set by setFooterView. The scroll listener and reloadConversation slide it in and
     * out, and every use checks it for null first.
     */
    View emptyView = null;
    boolean isDiscussion;
    /**
     * Selection state written by setCurrentSelection and read back through getComment and
     * getReply.
     */
    Post2 lastComment = null;
    private Room conversation;
    Draft currentThread = null;
    /**
     * Task for the paged load started by loadPage, stopped by cancelLoad. It is kept apart from
     * loadTask, so cancelling one never stops the other.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> fetchTask;
    /**
     * Refresh task started by loadNewMessages. cancelLoadTask stops it and clears isRefreshing.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    /**
     * 1-based page number handed to MessageLoader. The scroll listener and the load-more row
     * pre-increment it, the error row retries it unchanged, and reloadConversation puts it back to
     * 1.
     */
    int page = 1;
    int maxItems = 40;
    /**
     * Cached viewer passed to every holder bind. onBindViewHolder fetches it from preferences
     * while it is still null, and addPlaceholderItem refreshes it.
     */
    private Contact currentUser = null;
    /**
     * currentFeedName, feedFilter and cursorId are loader inputs: reloadConversation stores the
     * feed name and cursor, and every MessageLoader receives them unchanged.
     */
    private String currentFeedName;
    private String feedTitle;
    private String feedFilter;
    private Long cursorId;
    /**
     * The adapter starts in the loading state until the first page reports back.
     * Starts as loading, so the footer shows a spinner before the first page arrives.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * A value of -1 marks the height as not yet known.
     * -1 means not yet set. bindPost skips every media container while this is not positive, and
     * the containers then keep whatever children and visibility an earlier bind left in them.
     * -1 means no height known yet. bindPost shows no attachment sections until this is positive.
     * Height basis for media previews. -1 means unmeasured, 0 means a measurement is pending, and
     * a positive value is the measured width of image_items.
     */
    private int imageHeight = -1;
    /**
     * isRefreshing keeps startLoading from starting a second refresh. hasMore2 records whether the
     * last page reported more. loadRequested stops the scroll listener from asking for the same
     * next page twice, and only onPostsLoaded clears it.
     */
    private boolean isRefreshing = false, hasMore2 = false, loadRequested;
    /**
     * Media width for match rows, with the same states as imageHeight: -1 unmeasured, 0 pending,
     * positive measured. reloadConversation also overwrites it with the value it passes on to
     * MessageLoader.
     */
    private int columnWidth = -1;
    private OnItemRangeListener pagingListener;
    /**
     * Loader flags stored by reloadConversation. hasMore here is only a loader argument; automatic
     * paging follows hasMore2.
     */
    boolean includeDeleted, hasMore = false;
    /**
     * The single placeholder row. addPlaceholderItem creates it, showPlaceholderItem puts it at
     * index 0 of items, and removeLoadingItem takes it out; each of them finds it with indexOf.
     */
    Post loadingItem;

    /**
     * Shared by every like animation: the background and heart grow with deceleration, and the
     * heart shrinks away with acceleration.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Loaded once in the constructor and reused by showBottomView and hideBottomView.
     */
    private Animation fadeAnimation, slideOutAnimation;

    /**
     * Receives mention, hashtag, share and edit requests from the row holders. Every use is
     * guarded by a null check, so with no listener set those taps do nothing.
     */
    private FeedActionListener actionListener;
    /**
     * Hidden by onItemFavouriteChanged and shown again by onItemSelected.
     */
    View headerView;


    /**
     * Wires the adapter to its list, layout manager, refresh layout and paging callback. The
     * scrollListener field is declared further down, but as a field initializer it is already set
     * when this body registers it. No rows exist afterwards. addPlaceholderItem only creates the
     * placeholder object, and the first loadPage, reached through reloadConversation, puts it on
     * screen.
     */
    public RecyclerConversationAdapterHybrid(AbstractActivity context, RecyclerView recyclerView,
                                             FastScrollLinearLayoutManager llm, SwipyRefreshLayout srl, OnItemRangeListener listener) {
        // Both lists are final and only cleared or edited in place, so the synchronized blocks
        // elsewhere always lock the same objects.
        this.items = new ArrayList<Post>();
        this.filteredItems = new ArrayList<Post>();
        page = 1;
        maxItems = 40;
        selectedIds = new ArrayList<Long>();
        lastComment = null;
        currentThread = null;
        loadState = ListItemState.STATE_LOADING;
        imageHeight = -1;
        isRefreshing = false;
        hasMore2 = false;
        loadRequested = false;
        dismissableItemId = -100L;
        headerId = -110L;
        footerId = -120L;
        descriptionHeaderId = -130L;
        currentUser = null;
        this.activity = context;
        this.refreshLayout = srl;
        this.layoutManager = llm;
        this.recyclerView = recyclerView;
        this.dataCache = new ImageOptions();
        // Automatic paging and footer toggling both depend on this listener; only the load-more
        // and error rows can page without it.
        recyclerView.addOnScrollListener(scrollListener);
        this.pagingListener = listener;
        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
        this.slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
        // Makes loadingItem non-null before any callback looks it up.
        addPlaceholderItem();
    }

    /**
     * Counts real rows in items by leaving out the placeholder. Example: [placeholder, a, b] gives
     * 2, and [a, b] gives 2 as well. Header rows in filteredItems are never counted, so
     * onPostsLoaded treats a first page that adds no posts as empty even when headers are on
     * screen.
     */
    private int itemCountExcludingLoading() {
        int total = items.size();
        if (total > 0) {
            if (items.indexOf(loadingItem) >= 0) {
                return total - 1;
            }
        }
        return total;
    }

    /**
     * Chooses the link layout from LinkPreview.getPosition(): above 500 gives post_link, anything
     * else the horizontal layout. The holders use the same threshold when they choose the row
     * height, so layout and height agree.
     */
    private View createLinkView(final LinkPreview link) {
        int width = link.getPosition();
        View view;
        if (width > 500) {
            view = View.inflate(activity, R.layout.post_link, null);
        } else {
            view = View.inflate(activity, R.layout.post_link_horizontal, null);
        }
        return view;
    }

    /**
     * Slides the footer out and then hides it. With no footer set it does nothing.
     */
    private void hideBottomView() {
        if (emptyView == null) {
            return;
        }
        emptyView.startAnimation(slideOutAnimation);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Fills an audio row with the file's name and size text and opens PreviewFileActivity on tap.
     * Only AttachmentBlock items are handled, since their source is read as a MediaFile. Other
     * item kinds leave the row as it was inflated.
     */
    private void bindFileItem(View view, Post item) {
        if (!(item instanceof AttachmentBlock)) {
            return;
        }
        final MediaFile media = (MediaFile) item.getSource();
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(media.getName());
        TextView size = (TextView) view.findViewById(R.id.size);
        size.setText(media.getSizeText());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PreviewFileActivity.class);
                if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                    intent = new Intent(activity, PreviewFileActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
                // REORDER_TO_FRONT brings an existing preview screen forward instead of stacking
                // another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Fills a document row with the name, a size line, a thumbnail and a tap that opens the
     * preview for a result. Like bindFileItem, it returns at once for anything that is not an
     * AttachmentBlock.
     */
    private void bindFileItemWithThumbnail(View view, Post item) {
        if (!(item instanceof AttachmentBlock)) {
            return;
        }
        final MediaFile media = (MediaFile) item.getSource();
        String sizeText = media.getSizeText();

        // View - name
        TextView nameText = (TextView) view.findViewById(R.id.name);
        nameText.setText(media.getName());

        // View - size
        String element2 = media.getPath();
        // The size line gets the file path appended, falling back to the original path. Example:
        // size "2 MB" and path "/docs/a.pdf" give "2 MB - /docs/a.pdf". With no size text the path
        // alone is shown, and with neither path only the size.
        if (element2 == null) {
            element2 = media.getOriginalPath();
        }
        if (element2 != null) {
            sizeText = sizeText == null ? element2 : sizeText + " - " + element2;
        }
        TextView sizeText2 = (TextView) view.findViewById(R.id.size);
        sizeText2.setText(sizeText);

        // View - thumbnail
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        // The document layout may lack an image view. When it does, both the thumbnail and the
        // shared-element transition are skipped.
        if (image != null) {
            MediaFile2 iconMediaHandle = media.getPlaybackSource();
            String iconUri = iconMediaHandle != null ? iconMediaHandle.getUrl() : null;
            // The icon for the file's extension is passed as the fallback resource, next to the
            // playback source URL, which may be null.
            int iconId = FileTypes.getIconForExtension(cy.axiasoft.android.r360.core.util.FileUtils.getExtension(media.getName()));
            DraweeLoader.getInstance().loadCachedString(media, image, iconUri, 400, iconId);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PreviewFileActivity.class);
                if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                    intent = new Intent(activity, PreviewFileActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The scene transition pairs the thumbnail with the view named "zoom" in the
                // started screen. It needs API 21, so older devices start the same intent without
                // it.
                if (image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options2 = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(activity, image, "zoom");
                    activity.startActivityForResult(intent, 47, options2.toBundle());
                } else {
                    activity.startActivityForResult(intent, 47);
                }
            }
        });
    }

    /**
     * Loads a media tile's preview and sets its tap action by the item's class. An attachment
     * opens the file preview, a YouTube item opens the in-app player, a BitChuteBlock opens its
     * URL in a custom tab, and a local file only gets a preview. thread, when non-null, is
     * forwarded to the file preview as an extra. Any other class leaves the tile untouched.
     */
    private void bindAttachmentPreview(ImageView imageButton1, final ImageView imagePreview, View view,
                                       final Post item, final Post2 thread) {
        int previewSize = 400;
        if (item instanceof AttachmentBlock) {
            final MediaFile media = (MediaFile) item.getSource();
            MediaFile2 iconMediaHandle = media.getPlaybackSource();
            String previewUri = iconMediaHandle != null ? iconMediaHandle.getUrl() : null;
            int iconId = FileTypes.getIconForExtension(cy.axiasoft.android.r360.core.util.FileUtils.getExtension(media.getName()));
            DraweeLoader.getInstance().loadCachedString(media, imagePreview, previewUri, previewSize, iconId);
            // Types 1 and 2 are the ones the holders file under audio and video, so only those
            // tiles show the play overlay. Every other attachment hides it.
            if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                if (imageButton1 != null) {
                    imageButton1.setVisibility(View.VISIBLE);
                    imageButton1.setImageResource(R.drawable.ic_play_video);
                }
            } else if (imageButton1 != null) {
                imageButton1.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, PreviewFileActivity.class);
                    if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
                    if (thread != null) {
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    if (imagePreview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options2 = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(activity, imagePreview, "zoom");
                        activity.startActivityForResult(intent, 47, options2.toBundle());
                    } else {
                        activity.startActivityForResult(intent, 47);
                    }
                }
            });
        } else if (item instanceof YouTubeItem) {
            // The thumbnail comes from YouTube's image host by video id. The high-quality image is
            // loaded, with the standard-definition one passed as fallback.
            final String videoId = ((YouTubeItem) item).getVideoId();
            final String videoUrl = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
            final String videoUrl2 = "http://img.youtube.com/vi/" + videoId + "/sddefault.jpg";
            if (imageButton1 != null) {
                imageButton1.setVisibility(View.VISIBLE);
                imageButton1.setImageResource(R.drawable.ic_play_link);
            }
            if (videoUrl != null) {
                DraweeLoader.getInstance().loadUriSmallWithFallback(imagePreview, Uri.parse(videoUrl), Uri.parse(videoUrl2), R.drawable.image_fallback);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player is addressed by an explicit component whose class name is the
                    // package name plus the activity's simple name. This resolves only while
                    // YouTubePlayerActivity sits directly in the application's package.
                    final String packageName = activity.getPackageName();
                    final String youtubePlayerActivity = packageName + "."  + YouTubePlayerActivity.class
                            .getSimpleName();
                    Intent intent = new Intent();
                    intent.setPackage(packageName);
                    intent.putExtra("youtubeToken", videoId);
                    intent.setComponent(new ComponentName(packageName, youtubePlayerActivity));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                }
            });
        } else if (item instanceof BitChuteBlock) {
            // For this block the preview image address is read from the link's description field,
            // and the tap target from its URL.
            final LinkPreview link = ((BitChuteBlock) item).getLinkPreview();
            String image = link.getDescription();
            final String mediaUrl = link.getUrl();
            if (imageButton1 != null) {
                imageButton1.setVisibility(View.VISIBLE);
                imageButton1.setImageResource(R.drawable.ic_play_youtube);
            }
            Uri imgUri = null;
            // If parsing throws, imgUri stays null and the loader is given null together with the
            // fallback drawable.
            try {
                imgUri = Uri.parse(image);
            } catch (Exception e) {
                // intentional blank catch
            }
            DraweeLoader.getInstance().loadUriWithFallbackCentered(imagePreview, 520, imgUri, R.drawable.media_image_fallback);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or missing URL makes the tap do nothing.
                    if (mediaUrl != null && mediaUrl.trim().length() > 0) {
                        AppUtils.openUrlInCustomTab(activity, mediaUrl);
                    }
                }
            });
        } else if (item instanceof LocalFileBlock) {
            // A local file with a file name is previewed through a MediaStore video content URI
            // built from that name; without a file name its local URI is loaded instead. No tap
            // action is set for local files.
            AttachedFile attachedFile = (AttachedFile) item.getSource();
            String extension = cy.axiasoft.android.r360.core.util.FileUtils.getExtension(attachedFile.getTitle());
            int iconId = FileTypes.getIconForExtension(extension);
            if (attachedFile.getFileName() != null) {
                final Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator + attachedFile.getFileName());
                DraweeLoader.getInstance().loadUriWithFallbackCentered(imagePreview, 400, uri, iconId);
            } else {
                DraweeLoader.getInstance().loadUriSilently(attachedFile.getLocalUri(), imagePreview, 400, iconId);
            }
        }
    }

    /**
     * Fills a link row: the host as the title, the page name as the description, the description
     * field as the image address, a copy button, and a tap that opens the full URL.
     */
    private void bindLinkItem(View view, final LinkPreview link) {
        String linkUrl = link.getUrl();
        String linkName = link.getName();
        String desc = link.getDescription();
        // View - title/link
        TextView nameText = (TextView) view.findViewById(R.id.link);
        TextView descText = (TextView) view.findViewById(R.id.desc);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        final View copyButton = view.findViewById(R.id.copy_link);
        // A blank URL hides the title and copy button with INVISIBLE, which keeps their space in
        // the layout.
        if (linkUrl != null && linkUrl.trim().length() > 0) {
            nameText.setText(Html.fromHtml(UrlUtils.getHost(linkUrl)));
            nameText.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);
            final String url = linkUrl;
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                    // The full URL is copied, not the host shown in the title.
                    ClipData clip = ClipData.newPlainText(url, url);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showShortResource(activity, R.string.link_copied);
                }
            });
        } else {
            nameText.setVisibility(View.INVISIBLE);
            copyButton.setVisibility(View.INVISIBLE);
        }
        // View  - desc
        if (linkName != null && linkName.trim().length() > 0) {
            // Names over 200 characters are cut to 200 and given an ellipsis entity, which
            // Html.fromHtml then renders. Example: a 250-character name shows its first 200
            // characters followed by one ellipsis.
            if (linkName.length() > 200) { // Abbreviate link name
                linkName = linkName.substring(0, 200) + "&#8230;";
            }
            descText.setText(Html.fromHtml(linkName));
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.INVISIBLE);
        }
        Uri imgUri = null;
        try {
            // desc holds the preview image address. A null or unparsable value leaves imgUri null,
            // and the loader is given null together with the link fallback drawable.
            imgUri = Uri.parse(desc);
        } catch (Exception ignored) {}
        DraweeLoader.getInstance().loadUriWithFallbackCentered(image, 520, imgUri, R.drawable.link_preview_fallback);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read again at tap time; a null URL makes the tap do nothing.
                String url = link.getUrl();
                if (url == null) {
                    return;
                }
                AppUtils.openUrlInCustomTab(activity, url);
            }
        });
    }

    /**
     * Removes the placeholder on a later pass of the thread's looper. The index is looked up when
     * the runnable runs, so rows inserted in the meantime, such as the posts onPostsLoaded adds
     * above it, cannot make it stale. If the placeholder is already gone, nothing happens.
     */
    private void removeLoadingItem() {
        // new Handler() uses the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int i = items.indexOf(loadingItem);
                if (i >= 0) {
                    items.remove(i);
                    notifyItemRemoved(i);
                }
            }
        });
    }

    /**
     * Puts the dismissable description and join-code rows at the top of filteredItems for the
     * current room and user. Each row keeps coming back until its per-user preference, which
     * defaults to true, is switched off by the dismiss button of the matching holder. With no room
     * or no signed-in user, nothing is added.
     */
    private void addGroupHeaders() {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (conversation == null || currentUser == null) {
            return;
        }
        // The stored role is applied before isSubscribed and isOwner are read below.
        conversation.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, conversation.getId()));
        // An owner is never counted as a member here, so a subscribed owner still gets the pin row
        // when the room has a join code.
        boolean isMember = conversation.isSubscribed() && !conversation.isOwner();
        boolean hasCode = conversation.getJoinCode() != null && conversation.getJoinCode().trim().length() > 0;
        // The join-code pin is offered to everyone except plain subscribed members
        boolean showPinDismissable = !isMember && hasCode;
        if (PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_" + conversation.getId()),
                true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity)) {
            RankedItem header = new RankedItem("GROUP_DESCRIPTION_DISMISSABLE_" + conversation.getId(), 0);
            header.setId(descriptionHeaderId);
            header.setEnabled(true);
            // Inserted at index 0 first, so when the pin row is added below it ends up above this
            // one.
            filteredItems.add(0, header);
        }
        if (showPinDismissable) {
            if (PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_PIN_DISMISSABLE_" + conversation.getId()),
                    true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity)) {
                RankedItem header = new RankedItem("GROUP_PIN_DISMISSABLE_" + conversation.getId(), 0);
                // The pin row carries footerId, which getItemViewType maps to type 5.
                // setEnabled(true) is what sends both header rows down the header branch there.
                header.setId(footerId);
                header.setEnabled(true);
                filteredItems.add(0, header);
            }
        }
    }

    /**
     * Slides the footer in and shows it. With no footer set it does nothing.
     */
    private void showBottomView() {
        if (emptyView == null) {
            return;
        }
        emptyView.startAnimation(fadeAnimation);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Also clears isRefreshing, so startLoading can begin a fresh refresh right after.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        isRefreshing = false;
    }

    /**
     * Runs on every scroll step: it toggles the footer and drives automatic paging.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // firstVisible is -1 when no row is laid out, and the <= 0 test below treats that the
            // same as being at the top.
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            if (emptyView != null && conversation != null) {
                // At the top the footer is always shown. Elsewhere it hides on a downward step of
                // more than 3 pixels and comes back on an upward step of more than 6, so small
                // jitters leave it as it is. The whole block is skipped until both a footer and a
                // room exist.
                if (firstVisible <= 0) {
                    if (emptyView.getVisibility() == View.GONE) {
                        showBottomView();
                    }
                } else {
                    if (dy > 3) {
                        if (emptyView.getVisibility() == View.VISIBLE) {
                            hideBottomView();
                        }
                    } else if (dy < -6) {
                        if (emptyView.getVisibility() == View.GONE) {
                            showBottomView();
                        }
                    }
                }
            }
            // Paging asks for the next page once the first visible row is within the top six
            // positions. Example: page 1 reports more, so hasMore2 is true. Scrolling until row 4
            // is first sets loadRequested, makes page 2 and calls loadPage(2). Further scrolls are
            // ignored until onPostsLoaded clears loadRequested. The error callbacks clear hasMore2
            // instead, which stops automatic paging until a later result reports more.
            if (!loadRequested && hasMore2) {
                if (firstVisible <= 5) {
                    loadRequested = true;
                    loadPage(++page);
                }
            }
        }
    };
    /**
     * Search text passed to MessageLoader. A non-blank value also switches the empty row to the
     * no-results message.
     */
    private String query;
    ImageOptions imageOptions;
    private boolean loading = false;
    private boolean isUpdating = false;

    /**
     * Filter value stored by reloadConversation and passed to every loader.
     */
    private String filterValue;
    private boolean loadPending = false;
    private boolean isLoadingMore = false;
    private boolean loadingMore = false;
    private Room currentRoom;
    private int currentPosition;
    private Animation animation;
    private boolean placeholderShown = false;
	List<Long> postIds = new ArrayList<>();
	private boolean loadingOlder = false;
	private boolean loadingNewer = false;
	private boolean reachedEnd = false;
	// sentinel ids for placeholder items
	private Long headerItemId = -110L;
	private Long footerItemId = -120L;
    private boolean pendingRefresh = false;
	private FeedActionListener feedActionListener;
	private ListLoadListener listLoadListener;
	int pageSize = 40;
	View currentView = null;
	Draft draft = null;

    /**
     * Shows the placeholder in the current loadState. An existing placeholder is rebound;
     * otherwise it is inserted at index 0, the same end where older pages arrive. Callers set
     * loadState first, because the loading holder reads it when it binds. The work is posted, so
     * it runs after the caller returns.
     */
    private void showPlaceholderItem() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(loadingItem);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    items.add(0, loadingItem);
                    notifyItemInserted(0);
                }
            }
        });
    }

    /**
     * Stops a page load still in flight; the refresh task is left running.
     */
    private void cancelLoad() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
    }

    /**
     * True when no row in items has this id. A null id never matches, so such posts always count
     * as missing.
     */
    private boolean isMissing(Long id) {
        return findItemById(id) == null;
    }

    /**
     * Starts loading a page. The placeholder switches to its spinner, any earlier page task is
     * cancelled, and a new MessageLoader runs on the thread pool with the stored filters and the
     * page number. The adapter is passed both to the constructor and to setListener, so the task
     * can report back through either interface. The cast to BaseTask requires MessageLoader to
     * extend it.
     */
    private void loadPage(int page) {
        loadState = ListItemState.STATE_LOADING;
        showPlaceholderItem();
        cancelLoad();
        fetchTask = new MessageLoader(activity, query, filterValue, cursorId, currentFeedName, columnWidth, conversation, includeDeleted, hasMore, isDiscussion, null, this);
        ((BaseTask) fetchTask).setListener(this);
        loading = true;
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * Fetches the newest posts as page 1 with a page size of 10, using the same filters, and
     * appends them at the bottom. Posts already present are removed first, so a refreshed post is
     * not shown twice. That removal relies on Post equality between a freshly wrapped post and the
     * stored row. Both finish paths clear isRefreshing.
     */
    private void loadNewMessages() {
        loadTask = new MessageLoader(activity, query, filterValue, cursorId, currentFeedName, columnWidth, conversation, includeDeleted, hasMore, isDiscussion, null, new MessageLoader.StatusListener() {
            @Override
            public void onPostsLoaded(Pair<Boolean, List<Post2>> result, int page, int pageSize) {
                try {
                    List<Post2> resultList = result.second;
                    if (resultList != null && resultList.size() > 0) {
                        for (Post2 newComment : resultList) {
                            items.remove(new Post(newComment));
                        }
                        notifyDataSetChanged();
                        // Reversing changes result.second in place, and listener.onListLoaded
                        // below receives the reversed list. Example: a result [c, b, a] is
                        // appended as a, b, c.
                        Collections.reverse(resultList);
                        for (Entity newComment : resultList) {
                            Post post = new Post();
                            post.setSource(newComment);
                            post.setId(newComment.getId());
                            items.add(post);
                        }
                        notifyDataSetChanged();
                        // With an event listener present it receives the posts and no toast is
                        // shown; otherwise the toast picks the singular or plural message by
                        // count.
                        if (listener !=null){
                            listener.onListLoaded(resultList);
                        } else {
                            if(resultList.size() == 1){
                                ToastUtil.showShortResource(activity, R.string.discussion_new_message);
                            } else {
                                ToastUtil.showShortResource(activity, R.string.discussion_new_messages);
                            }
                        }

                    }
                } catch (Exception ex) {
                    Logger.logWarning(TAG, ex.getMessage(), ex);
                } finally {
                    // Cleared in finally, so a failure while applying the result still lets the
                    // next refresh start.
                    isRefreshing = false;
                }
            }

            @Override
            public void onLoadAborted() {
                isRefreshing = false;
            }
        });
        ((MessageLoader) loadTask).setPageSize(10);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
    }

    /**
     * Linear search under the items lock. It returns the first row with an equal id, or null for a
     * null id or no match.
     */
    private Post findItemById(Long id) {
        synchronized (items) {
            for (Post item : items) {
                if (id != null && id.equals(item.getId())) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Row count of items, which is also the adapter position of the first filteredItems row. The
     * header holders add it to their list index when they report a removal.
     */
    private int countDisplayItems() {
        return items.size();
    }

    /**
     * Maps an adapter position onto the two lists: positions below items.size() come from items,
     * and the rest from filteredItems shifted down by that size. Example: with 5 items and 2
     * headers, position 6 returns filteredItems.get(1). With items empty, positions go straight to
     * filteredItems. A position past both lists throws IndexOutOfBoundsException.
     */
    public Post getItem(int position) {
        synchronized (items) {
            synchronized (filteredItems) {
                if (items.size() > 0 && position < items.size()) {
                    return items.get(position);
                }
                return filteredItems.get(position - items.size());
            }
        }
    }

    /**
     * Returns the thread stored by setCurrentSelection, or null.
     */
    public Draft getReply() {
        return currentThread;
    }

    public Post2 getComment() {
        return lastComment;
    }

    /**
     * Replaces loadingItem with a fresh placeholder object and refreshes the cached viewer. The
     * new object is not put into items here; showPlaceholderItem does that.
     */
    public void addPlaceholderItem() {
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        currentUser = AppPreferences.getCurrentUserFromContext(activity);
        notifyDataSetChanged();
    }

    /**
     * Applies a favourite or reply result from the host. The header view is hidden in every case.
     * Nothing else changes unless isFavoured is true and a draft is given.
     */
    @Override
    public void onItemFavouriteChanged(boolean isFavoured, PostDraft draft) {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }

        // A non-anonymous draft adds its main post as a new row at the bottom with its two ids
        // swapped. Example: id 900 and original id 1234 become id 1234 and original id 900. The
        // post is marked as no longer pending, and the list jumps to the end.
        if (isFavoured && draft != null) {
            if (!draft.isAnonymous()) {
                Post2 entity = draft.getMainLocation();
                if (entity != null) {
                    Long originalId = entity.getId();
                    Long newId = entity.getOriginalId();
                    entity.setOriginalId(originalId);
                    //replace the id with the new id
                    entity.setId(newId);
                    entity.setPending(false);
                    items.add(new Post(entity));
                    notifyDataSetChanged();
                    layoutManager.fastScrollToEnd();
                }


            } else {
                // An anonymous draft updates an existing row instead. originalId chooses the row,
                // and targetReplyId chooses the reply inside it.
                boolean hasRepost = false;
                Long targetReplyId = null;
                Long originalId = null;

                // Net effect of the three assignments: the alternate's id when it has one,
                // otherwise its original id.
                if (draft.getAlternateLocation() != null) {
                    originalId = draft.getAlternateLocation().getId();
                    if (draft.getAlternateLocation().getOriginalId() != null) {
                        originalId = draft.getAlternateLocation().getOriginalId();
                    }
                    if (draft.getAlternateLocation().getId() != null) {
                        originalId = draft.getAlternateLocation().getId();
                    }

                }
                // A visibility target overrides that choice. Its original id wins when present,
                // which also marks the update as a repost reply; otherwise its own id is used.
                if (draft.getVisibility() != null) {
                    targetReplyId = draft.getVisibility().getId();
                    originalId = draft.getVisibility().getId();
                    if (draft.getVisibility().getOriginalId() != null) {
                        originalId = draft.getVisibility().getOriginalId();
                        hasRepost = true;
                    }
                }
                // Only a found parent with a Post2 source, given a Post2 payload, is changed;
                // every other combination leaves the list as it is.
                boolean repost = originalId != null;
                if (repost) {
                    Post parentPost = findItemById(originalId);
                    if (parentPost != null && parentPost.getSource() != null) {
                        Object other = draft.getPayload();
                        if (parentPost.getSource() instanceof Post2) {
                            Post2 parentEntity = (Post2) parentPost.getSource();
                            if (other instanceof Post2) {
                                Post2 otherEntity = (Post2) other;
                                // Without a repost, the parent post takes the payload's like
                                // count, downvotes, text and label.
                                if (!hasRepost) {
                                    parentEntity.setLikeCount(otherEntity.getLikeCount());
                                    parentEntity.setDownvotes(otherEntity.getDownvotes());
                                    parentEntity.setText(otherEntity.getText());
                                    parentEntity.setLabel(otherEntity.getLabel());

                                    updateItem(parentEntity);
                                } else {
                                    // For a repost, only a parent shared with others is changed,
                                    // and only when its draft is the reply named by the visibility
                                    // id.
                                    if (parentEntity.isSharedWithOthers()) {
                                        //update reply
                                        Draft targetDraft = parentEntity.getDraft();
                                        if (targetDraft.getId().equals(targetReplyId)) {

                                            targetDraft.setDownvotes(otherEntity.getDownvotes());
                                            targetDraft.setLikeCount(otherEntity.getLikeCount());
                                            targetDraft.setLabel(otherEntity.getLabel());
                                            updateItem(parentEntity);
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
     * Applies a like or dislike to entity at once and then confirms it with a task. The viewer's
     * state decides which score sheet is added or removed and which task runs: hasLikesOrComments
     * is tested first, then hasNegativeScore, then neither. The viewer must be signed in, because
     * the sheets read its id and name. updateItem runs right away, and again from the task
     * callback when the task reports a non-null result.
     */
    public void toggleLike(final Post2 entity, final boolean dislike) {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (entity.hasLikesOrComments(currentUser)) {
            if (dislike) {
                // Each sheet is tagged with the viewer's id, built name and label. Its point value
                // comes from BannerFlags.flagValue, with the sign chosen by the branch.
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.addScore(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.addScore(sheet);
            }
            // Every branch of this method leaves liked false.
            entity.setLiked(false);

            // The callback rebinds only for a non-null result; a null result keeps the local
            // change as it is.
            CommentLikeTask task = new CommentLikeTask(activity, entity, dislike, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (dislike) {

                            updateItem(new Draft(entity));

                        } else {

                            updateItem(entity);
                        }
                    }
                }
            }, true, false);
            task.start();
        } else if (entity.hasNegativeScore(currentUser)) {
            // With a negative score, the earlier sheet is removed; for a dislike, a negative
            // comment-dislike sheet is then added.
            if (dislike) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.removeScore(sheet);
                ScoreSheet dislikeSheet = new ScoreSheet();
                dislikeSheet.setContactId(currentUser.getId());
                List<PointEntry> dislikePoints = new ArrayList<>();
                dislikePoints.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, -BannerFlags.flagValue.intValue()));
                dislikeSheet.setPoints(dislikePoints);
                dislikeSheet.setScoreText(currentUser.buildName(true));
                dislikeSheet.setLabel(currentUser.getLabel(false));
                entity.addScore(dislikeSheet);

            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.removeScore(sheet);
                entity.removeScore(sheet);
            }
            entity.setLiked(false);

            MessageLikeTask task = new MessageLikeTask(activity, entity, dislike, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (dislike) {
                            updateItem(new Draft(entity));
                        } else {
                            updateItem(entity);
                        }
                    }
                }
            }, true);
            task.setDislike(true);
            task.start();
        } else {
            // With neither state, the new sheet carries the negated flag value.
            if (dislike) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, -BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.addScore(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, -BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.addScore(sheet);
            }
            entity.setLiked(false);

            final CommentDislikeTask task = new CommentDislikeTask(activity, entity, dislike, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (dislike) {

                            updateItem(new Draft(entity));
                        } else {

                            updateItem(entity);
                        }
                    }
                }
            }, true);
            task.start();
        }
        // A dislike passes a Draft wrapper, for which updateItem only forwards the change and
        // rebinds, without replacing the row's wrapper.
        if (dislike) {

            updateItem(new Draft(entity));
        } else {

            updateItem(entity);
        }
    }


    /**
     * Counterpart of toggleLike, keyed on like instead of dislike. It tests the same three viewer
     * states but adds or removes different sheets, uses different task classes, and leaves liked
     * true in its first and last branches.
     */
    public void toggleDislike(final Post2 entity, final boolean like) {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (entity.hasLikesOrComments(currentUser)) {

            if (like) {
                ScoreSheet sheet = new ScoreSheet();

                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                // A like here adds one sheet holding both a comment-like and a comment-dislike
                // entry of the same value.
                PointEntry likePoint = new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue());
                PointEntry dislikePoint = new PointEntry(PointEntry.PointType.BlogCommentDislike, BannerFlags.flagValue.intValue());

                pointEntries.add(likePoint);
                pointEntries.add(dislikePoint);

                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.addScore(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.addScore(sheet);
                entity.addScore(sheet);
            }

            entity.setLiked(true);

            // The final flag passed to CommentLikeTask is true here, where toggleLike passes
            // false.
            final CommentLikeTask task = new CommentLikeTask(activity, entity, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {

                            updateItem(new Draft(entity));
                        } else {

                            updateItem(entity);
                        }


                    }
                }
            }, true, true);
            task.start();
        } else if (entity.hasNegativeScore(currentUser)) {

            // With a negative score, the matching sheet is only removed; no replacement sheet is
            // added in this method.
            if (like) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.removeScore(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.removeScore(sheet);
            }
            entity.setLiked(false);

            final MessageLikeTask task = new MessageLikeTask(activity, entity, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            updateItem(new Draft(entity));
                        } else {
                            updateItem(entity);
                        }
                    }
                }
            }, true);
            task.start();
        } else {

            if (like) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.addScore(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getLabel(false));
                entity.addScore(sheet);
            }
            entity.setLiked(true);
            final LikeMessageTask task = new LikeMessageTask(activity, entity, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            updateItem(new Draft(entity));
                        } else {

                            updateItem(entity);
                        }
                    }
                }
            }, true);
            task.start();
        }
        // Immediate refresh; the task callback repeats it once the task reports a result.
        if (like) {
            updateItem(new Draft(entity));
        } else {

            updateItem(entity);
        }
    }

    /**
     * Stores an updated post and rebinds the whole list. For a non-Draft, a new wrapper with the
     * same id replaces the row that indexOf finds, which relies on Post equality matching the
     * stored wrapper; with no match, the list is left as it is. A Draft is never stored, only
     * forwarded and rebound. Everything runs under the items lock.
     */
    public void updateItem(BaseDiscussion entity) {
        synchronized (items) {
            if (!(entity instanceof Draft)) {
                Post item = new Post();
                item.setSource(entity);
                item.setId(entity.getId());
                int index = items.indexOf(item);
                if (index >= 0) {
                    items.set(index, item);
                }
            }


            // The host learns of every update, Draft or not, when it is a
            // ConversationActivityHybrid.
            if (activity != null && activity instanceof ConversationActivityHybrid) {
                ((ConversationActivityHybrid) activity).onEntityUpdated(entity);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Only when the last load ended empty, removes the placeholder row that shows the empty
     * message. No new load is started.
     */
    public void retryIfEmpty() {
        if (ListItemState.STATE_EMPTY.equals(loadState)) {
            removeLoadingItem();
        }
    }

    /**
     * Removes the comment's row when confirm is false; with confirm true this method changes
     * nothing. A null comment is ignored. The row is found through Post equality with a freshly
     * wrapped comment.
     */
    public void removeItem(Post2 comment, boolean confirm) {
        if (comment == null)
            return;

        if (!confirm) {
            int index = items.indexOf(new Post(comment));
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }


    /**
     * Switches the adapter to a room and filter and starts over from page 1. The page task is
     * cancelled first, so a cancelled AsyncTask cannot deliver late results into the cleared
     * lists; the refresh task is not touched. The footer is revealed if it was hidden.
     */
    public void reloadConversation(Room conversation, String query, String filterValue, Long cursorId,
                                   String currentFeedName, int columnWidth, boolean hasMore, boolean includeDeleted,
                                   boolean isDiscussion) {
        cancelLoad();
        this.page = 1;
        this.conversation = conversation;
        this.query = query;
        this.filterValue = filterValue;
        this.cursorId = cursorId;
        this.currentFeedName = currentFeedName;
        this.columnWidth = columnWidth;
        this.hasMore = hasMore;
        this.includeDeleted = includeDeleted;
        this.isDiscussion = isDiscussion;
        // Both lists are emptied, which also drops the placeholder and the old header rows.
        selectedIds = new ArrayList<>();
        synchronized (items) {
            items.clear();
        }
        notifyDataSetChanged();
        synchronized (filteredItems) {
            filteredItems.clear();
        }
        notifyDataSetChanged();
        // Must come after the clear, because clearing filteredItems removed the header rows.
        addGroupHeaders();
        notifyDataSetChanged();

        // loadPage shows the placeholder through a posted insert, so the spinner row appears only
        // after this method returns.
        loadPage(page);
        if (emptyView != null && emptyView.getVisibility() == View.GONE) {
            showBottomView();
        }
    }

    /**
     * Swaps in a changed room and rebuilds only the header rows from it. Posts and any running
     * load are untouched. The description holder calls this after a saved edit.
     */
    public void replaceSource(Room conversation) {
        this.conversation = conversation;
        synchronized (filteredItems) {
            filteredItems.clear();
        }
        addGroupHeaders();
        notifyDataSetChanged();
    }

    /**
     * Tells the host what is selected, preferring the comment over the thread; with both null the
     * selection is cleared. The values are stored after the host call, and every row is rebound.
     */
    public void setCurrentSelection(Post2 lastComment, Draft currentThread) {
        if (currentThread == null && lastComment == null) {
            activity.showSelection(null, false);
        } else {
            if (lastComment != null) {
                activity.showSelection(lastComment, true);
            } else if (currentThread != null) {
                activity.showSelection(currentThread, true);
            }
        }
        this.currentThread = currentThread;
        this.lastComment = lastComment;
        notifyDataSetChanged();
    }

    public void setActionListener(FeedActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setEventListener(ListLoadListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * The footer starts hidden; the scroll listener and reloadConversation show it later.
     */
    public void setFooterView(View emptyView) {
        this.emptyView = emptyView;
        if (emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Load-finished callback. It stops automatic paging and sets the placeholder to the empty
     * state, so the row shows the empty or no-results message.
     */
    @Override
    public void onLoaded() {
        hasMore2 = false;
        loadPending = false;
        loadState = ListItemState.STATE_EMPTY;
        showPlaceholderItem();
        if (refreshLayout != null) {
            // The refresh spinner is stopped 100 ms later rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Likes item once, for the viewer only: own posts, and posts the viewer already scored above
     * zero, are skipped. With likeAnimation, the heart overlay in wrapper plays first, and the
     * score, rebind and LikeMessageTask follow when it ends. Without it they run at once, and
     * wrapper is never read, so it may be null. A tip dialog follows.
     */
    public void likePost(final Post2 item, final View wrapper, boolean likeAnimation) {
        final ImageView likeImage;
        final View background;

        final Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        //you can't like your own message
        if (item.isOwnedBy(currentUser)) {
            return;
        }

        //you can't like again
        if (item.getScoreOf(currentUser) > 0) {
            return;
        }

        // The overlay is looked up inside wrapper by id, so the caller must pass a view that
        // contains both ivLike and vBgLike.
        if (likeAnimation) {
            likeImage = (ImageView) wrapper.findViewById(R.id.ivLike);
            background = wrapper.findViewById(R.id.vBgLike);
            // Without both overlay views the like is dropped entirely: no score change and no tip.
            if (likeImage == null || background == null) {
                return;
            }

            //make the likeImage and background visible
            background.setVisibility(View.VISIBLE);
            likeImage.setVisibility(View.VISIBLE);

            background.setScaleY(0.1f);
            background.setScaleX(0.1f);
            background.setAlpha(1f);
            likeImage.setScaleY(0.1f);
            likeImage.setScaleX(0.1f);

            // Timeline: the background grows from 0.1 to full size in 200 ms and fades between 150
            // ms and 350 ms. The heart grows over 300 ms, then shrinks to nothing over another 300
            // ms, so the whole set ends at about 600 ms.
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(background, "scaleY", 0.1f, 1f);
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(background, "scaleX", 0.1f, 1f);
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(background, "alpha", 1f, 0f);
            bgAlphaAnim.setDuration(200);
            bgAlphaAnim.setStartDelay(150);
            bgAlphaAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(likeImage, "scaleY", 0.1f, 1f);
            imgScaleUpYAnim.setDuration(300);
            imgScaleUpYAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(likeImage, "scaleX", 0.1f, 1f);
            imgScaleUpXAnim.setDuration(300);
            imgScaleUpXAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(likeImage, "scaleY", 1f, 0f);
            imgScaleDownYAnim.setDuration(300);
            imgScaleDownYAnim.setInterpolator(accelerateInterpolator);
            ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(likeImage, "scaleX", 1f, 0f);
            imgScaleDownXAnim.setDuration(300);
            imgScaleDownXAnim.setInterpolator(accelerateInterpolator);

            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
            // after(imgScaleUpYAnim) chains the shrink to the end of the heart's growth, not to
            // the background fade.
            animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    background.setVisibility(View.GONE);
                    likeImage.setVisibility(View.GONE);

                    // The score sheet needs a known viewer, but the liked flag, rebind and task
                    // run either way.
                    if (currentUser != null) {
                        //we don't care if it is liked or not. Just add it
                        ScoreSheet scoreSheet = new ScoreSheet();
                        scoreSheet.setContactId(currentUser.getId());
                        List<PointEntry> entries = new ArrayList<>();
                        PointEntry entry = new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue());
                        entries.add(entry);
                        scoreSheet.setPoints(entries);
                        scoreSheet.setScoreText(currentUser.getDisplayName());
                        scoreSheet.setLabel(currentUser.getThumbnailUrl());
                        item.addScore(scoreSheet);
                    }

                    item.setLiked(true);
                    updateItem(item);
                    (new LikeMessageTask(activity, item, new LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 message) {
                        }
                    }, true)).start();
                }
            });
            animatorSet.start(); //launch likeImage animation
        } else {
            // The liked flag is set before the score here, while the animated path sets it after;
            // both rebind only after both changes.
            item.setLiked(true);
            if (currentUser != null) {
                //we don't care if it is liked or not. Just add it
                ScoreSheet scoreSheet = new ScoreSheet();
                scoreSheet.setContactId(currentUser.getId());
                List<PointEntry> entries = new ArrayList<>();
                PointEntry entry = new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue());
                entries.add(entry);
                scoreSheet.setPoints(entries);
                scoreSheet.setScoreText(currentUser.getDisplayName());
                scoreSheet.setLabel(currentUser.getThumbnailUrl());
                item.addScore(scoreSheet);
            }
            updateItem(item);
            (new LikeMessageTask(activity, item, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 message) {
                }
            }, true)).start();
        }

        // The tip needs a viewer to build the per-user preference name. In the animated path it
        // appears while the animation is still running.
        if (currentUser == null) {
            return;
        }
        //load the dialog
        if (PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"),
                true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity)) {
            // The tip shows while this per-user flag is true, its default. Dismissing the dialog
            // writes false, so it appears only until the first dismissal.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(0, 0, R.string.button_got_it);
            dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    //disable dialog
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"),
                            false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);

                }
            });
            // Not cancelable, so the flag is cleared only through the dismiss listener.
            dialog.setDialogCancelable(false);
            dialog.setLayoutRes(R.layout.superlike_tip_message);
            dialog.showDialog(activity.getSupportFragmentManager());
        }
    }

    /**
     * Aborted load: automatic paging stops, and the placeholder shows the error view, whose tap
     * reloads the current page. The refresh spinner is stopped after 100 ms.
     */
    @Override
    public void onLoadAborted() {
        hasMore2 = false;
        loadPending = false;
        loadState = ListItemState.STATE_WARN;
        showPlaceholderItem();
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
     * Posts and placeholder first, header rows after, matching getItem.
     */
    @Override
    public int getItemCount() {
        return items.size() + filteredItems.size();
    }

    // 0 post, 1 match, 2 loading, 3 dismissable, 4 info, 5 dismissable pin, 6 dismissable description
    @Override
    public int getItemViewType(int position) {
        // The tests run in order: placeholder first, then enabled rows by sentinel id, then posts
        // by attachment. Type -1, for a row that is neither placeholder nor enabled and has no
        // Post2 source, has no case in onCreateViewHolder, which then returns null. Every such row
        // must therefore carry a Post2 source.
        Post postHolder = getItem(position);
        if (postHolder.isPlaceholder()) {
            return 2;
        } else if (postHolder.isEnabled()) {
            if (dismissableItemId.equals(postHolder.getId())) {
                return 3;
            } else if (footerId.equals(postHolder.getId())) {
                return 5;
            } else if (descriptionHeaderId.equals(postHolder.getId())) {
                return 6;
            }
            return 4;
        } else {
            if (postHolder.getSource() != null && postHolder.getSource() instanceof Post2) {
                Post2 post = (Post2) postHolder.getSource();
                // A FutbolMatch attachment turns an ordinary post into a match row with its own
                // holder.
                if (post.getAttachment(FutbolMatch.class) != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return -1;
        }
    }

    /**
     * Adds a loaded page at the top of items, skipping ids already present, and settles the
     * placeholder. result.second must not be null. Each new post is inserted at index 0, so the
     * page ends up above the existing rows in reverse order. Example: items [placeholder, x] and
     * result [a, b] become [b, a, placeholder, x], and two insertions at 0 are reported.
     */
    @Override
    public void onPostsLoaded(Pair<Boolean, List<Post2>> result, int page, int itemCount) {
        loadPending = false;
        loadRequested = false;

        int itemAdded = 0;
        // Ids already in items, such as posts a refresh appended, are skipped.
        for (Post2 post2 : result.second) {
            if (isMissing(post2.getId())) {
                Post post = new Post();
                post.setSource(post2);
                post.setId(post2.getId());
                items.add(0, post);
                itemAdded++;
            }
        }

        // With nothing new, itemAdded is 0 and the notification reports no change.
        notifyItemRangeInserted(0, itemAdded);
        //if it is first page, go to bottom
        if (page == 1) {
            // Page 1 jumps to the bottom. The jump is posted to the RecyclerView, so it runs after
            // this callback returns.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.fastScrollToEnd();
                }
            });
        }

        //now reset
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }


        // result.first says whether another page exists. If so, the placeholder goes and the
        // scroll listener may fetch more. If not, an empty first page keeps the placeholder as the
        // empty row, and any other last page just removes it.
        if (result.first) {
            hasMore2 = true;
            removeLoadingItem();
        } else {
            hasMore2 = false;
            if (page == 1 && itemCountExcludingLoading() == 0) {
                loadState = ListItemState.STATE_EMPTY;
                showPlaceholderItem();
            } else {
                removeLoadingItem();
            }
        }
    }

    /**
     * A repost only flags the home feed for refresh; this list is left unchanged.
     */
    @Override
    public void onReposted(Post2 item, Post2 newPost) {
        RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
    }

    /**
     * Binds a row by holder class. Post, match and header holders get the viewer and the room; the
     * loading holder needs neither, because it reads loadState from the adapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderC, int position) {
        Post itemHolder = getItem(position);
        if (currentUser == null) {
            currentUser = AppPreferences.getCurrentUserFromContext(activity);
        }

        if (viewHolderC instanceof ViewHolderDismissable) {
            ((MediaHolder) viewHolderC).bindWithPayload(itemHolder, position, currentUser, conversation);
        }

        else if (viewHolderC instanceof ViewHolderDismissablePin) {
            ((MediaHolder) viewHolderC).bindWithPayload(itemHolder, position, currentUser, conversation);
        }

        else if (viewHolderC instanceof ViewHolderDismissableDescription) {
            ((MediaHolder) viewHolderC).bindWithPayload(itemHolder, position, currentUser, conversation);
        }

        else if (viewHolderC instanceof ViewHolderLoading) {
            ((MediaHolder) viewHolderC).bind(itemHolder, position, null);
        }

        else if (viewHolderC instanceof ViewHolderPostN) {
            ((MediaHolder) viewHolderC).bindWithPayload(itemHolder, position, currentUser, conversation);
        }

        else if (viewHolderC instanceof ViewHolderMatchN) {
            ((MediaHolder) viewHolderC).bindWithPayload(itemHolder, position, currentUser, conversation);
        }
    }

    /**
     * Maps view types to holders; type 4 uses the bubble layout without an avatar.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolderC = null;
        if (viewType == 3) {
            viewHolderC = new ViewHolderDismissable(parent);
        }
        else if (viewType == 5) {
            // The pin holder's layout is fixed from the room's subscription when the holder is
            // created, while its text is chosen again at every bind.
            viewHolderC = new ViewHolderDismissablePin(parent, conversation != null && conversation.isSubscribed());
        }
        else if (viewType == 6) {
            viewHolderC = new ViewHolderDismissableDescription(parent);
        }
        else if (viewType == 4) {
            viewHolderC = new ViewHolderInfo(parent, R.layout.bubble_right_recycler_no_avatar);
        }
        else if (viewType == 2) {
            viewHolderC = new ViewHolderLoading(parent);
        } else if (viewType == 0) {
            viewHolderC = new ViewHolderPostN(parent);
        }
        else if (viewType == 1) {
            viewHolderC = new ViewHolderMatchN(parent);
        }

        return viewHolderC;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Error result: handled like an abort, with the error row and a stopped spinner.
     */
    @Override
    public void onResult(String errorId, String errorValue) {
        hasMore2 = false;
        loadPending = false;
        loadState = ListItemState.STATE_WARN;
        showPlaceholderItem();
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
     * Shows the header view again after a selection; onItemFavouriteChanged hides it.
     */
    @Override
    public void onItemSelected(PostDraft selectedItem) {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a refresh for new messages unless one is running or no room is loaded. With no room
     * it only clears the flag.
     */
    public void startLoading() {
        if(conversation != null) {
            if (!isRefreshing) {
                // Cancelling first means a task left over from an earlier run cannot still report.
                cancelLoadTask();
                isRefreshing = true;
                loadNewMessages();
            }
        } else {
            isRefreshing = false;
        }
    }

    /**
     * Unlike likePost, this skips the own-post and already-liked checks. It sets liked to false,
     * applies the score sheet instead of adding it, and sends the change through LikeMessageTask.
     */
    public void likeDirectly(Post2 item) {
        item.setLiked(false);
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (currentUser != null) {
            ScoreSheet scoreSheet = new ScoreSheet();
            scoreSheet.setContactId(currentUser.getId());
            List<PointEntry> entries = new ArrayList<>();
            PointEntry entry = new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue());
            entries.add(entry);
            scoreSheet.setPoints(entries);
            scoreSheet.setScoreText(currentUser.getDisplayName());
            scoreSheet.setLabel(currentUser.getThumbnailUrl());
            item.addScore(scoreSheet);
        }
        // The row is rebound before the task runs, so the new score shows at once. The task's
        // callback is empty, and nothing here undoes the change if the task fails.
        updateItem(item);
        (new LikeMessageTask(activity, item, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 message) {
            }
        }, true)).start();
    }

    /**
     * Row holder for a post with media. bindPost rebuilds every container on each call, so a
     * recycled holder shows nothing from its previous post once media binding runs.
     * Card holder for a match post. It fills the event details, the two teams and the live status
     * from the bound post.
     * Holder for match posts. It binds the teams, status, owner, counters, repost header, email
     * preview, attachments, links, latest comment or like, and assignee event. The holder itself
     * is the click and long-click listener for most of its views.
     */
    public class ViewHolderMatchN extends MediaHolder<Post>{
        /**
         * viewer, post, eventInfo and the other model fields are per-bind state that
         * prepareBinding clears.
         */
        Contact viewer;
        Post2 post;
        Draft eventInfo;
        /**
         * Holds the post's room only when it passes the name and RoomPermissions checks in onBind.
         */
        Room leagueInfo;
        Contact recipient;
        Contact contact;
        /**
         * Set in onBind from the post's FutbolMatch attachment, before bindTeams and
         * bindMatchStatus, which both read it.
         */
        FutbolMatch match;
        @BindView(R.id.audio_items) LinearLayoutCompat audio_items;
        @BindView(R.id.away_team_image) ImageView away_team_image;
        @BindView(R.id.away_team_name) TextView away_team_name;
        @BindView(R.id.bubble_email_name_field) TextView bubble_email_name_field;
        @BindView(R.id.bullhorn) View bullhorn;
        @BindView(R.id.comments_text) TextView comments_text;
        @BindView(R.id.connecting_line) View connecting_line;
        @BindView(R.id.day) TextView day;
        @BindView(R.id.directions) TextView directions;
        @BindView(R.id.discuss_match) TextView discuss_match;
        @BindView(R.id.discuss_match_wrapper) View discuss_match_wrapper;
        @BindView(R.id.email_header) View emailHeader;
        @BindView(R.id.event_name) TextView eventName;
        @BindView(R.id.event_duration) TextView event_duration;
        @BindView(R.id.game_wrapper) View game_wrapper;
        @BindView(R.id.home_team_image) ImageView home_team_image;
        @BindView(R.id.home_team_name) TextView home_team_name;
        @BindView(R.id.id_article_owner_name) TextView id_article_owner_name;
        @BindView(R.id.id_article_owner_username) TextView id_article_owner_username;
        @BindView(R.id.id_btn_commments) ImageView id_btn_commments;
        @BindView(R.id.id_btn_commments_wrapper) View id_btn_commments_wrapper;
        @BindView(R.id.id_btn_like) ImageView id_btn_like;
        @BindView(R.id.id_btn_like_wrapper) View id_btn_like_wrapper;
        @BindView(R.id.id_btn_options) View id_btn_options;
        @BindView(R.id.id_go_to_shop) TextView id_go_to_shop;
        @BindView(R.id.id_go_to_shop_wrapper) View id_go_to_shop_wrapper;
        @BindView(R.id.image_items) LinearLayoutCompat image_items;
        @BindView(R.id.link_items) LinearLayoutCompat link_items;
        @BindView(R.id.live_shot) View live_shot;
        @BindView(R.id.location) TextView location;
        @BindView(R.id.location_wrpper) View location_wrpper;
        @BindView(R.id.match_progress) ArcProgress match_progress;
        @BindView(R.id.match_score) TextView match_score;
        @BindView(R.id.match_status) TextView match_status;
        @BindView(R.id.match_wrapper) View match_wrapper;
        @BindView(R.id.month_day) TextView month_day;
        @BindView(R.id.most_recent_comment) View most_recent_comment;
        @BindView(R.id.most_recent_like) View most_recent_like;
        @BindView(R.id.new_messages_text) TextView new_messages_text;
        @BindView(R.id.ownerThumbnail) ImageView ownerThumbnail;
        @BindView(R.id.ownerThumbnailWrapper) View ownerThumbnailWrapper;
        @BindView(R.id.points_text) TextView points_text;
        @BindView(R.id.post_date) TextView post_date;
        @BindView(R.id.repost_header) View repost_header;
        @BindView(R.id.repost_header_reposter) TextView repost_header_reposter;
        @BindView(R.id.rest_items) LinearLayoutCompat rest_items;
        @BindView(R.id.time) TextView time;
        @BindView(R.id.timezone) TextView timezone;
        @BindView(R.id.upcoming_event) View upcoming_event;
        @BindView(R.id.video_icon) View video_icon;
        @BindView(R.id.video_items) LinearLayoutCompat video_items;
        boolean isBound = false;
        Contact sender;
        Contact owner;

        public ViewHolderMatchN(ViewGroup parent) {
            super(parent, R.layout.contact_post_header_match);
        }

        /**
         * Binds a nested post view, such as the latest comment shown under a match. Its parts are
         * looked up inside view instead of using the holder's bound fields. The owner must be
         * non-null, since its id, name and picture are read unconditionally. Media sections are
         * rebuilt only once imageHeight is positive, and that value is measured by
         * ViewHolderPostN.
         */
        private void bindPost(View view, final Post2 post) {
            View progress = view.findViewById(R.id.progress);
            View imageWrapper = view.findViewById(R.id.id_article_owner_img_wrapper);
            ImageView holderImage = (ImageView) view.findViewById(R.id.id_article_owner_img);
            TextView _owner = (TextView) view.findViewById(R.id.post_owner);
            TextView username = (TextView) view.findViewById(R.id.post_owner_username);
            TextView post_date = (TextView) view.findViewById(R.id.post_date);
            View btn_options = view.findViewById(R.id.id_btn_options);
            TextView title = (TextView) view.findViewById(R.id.id_title);
            View live_shot = view.findViewById(R.id.live_shot);

            LinearLayoutCompat image_items = (LinearLayoutCompat) view.findViewById(R.id.image_items);
            LinearLayoutCompat video_items = (LinearLayoutCompat) view.findViewById(R.id.video_items);
            LinearLayoutCompat audio_items = (LinearLayoutCompat) view.findViewById(R.id.audio_items);
            LinearLayoutCompat rest_items = (LinearLayoutCompat) view.findViewById(R.id.rest_items);
            LinearLayoutCompat link_items = (LinearLayoutCompat) view.findViewById(R.id.link_items);

            // The owner's id is read both for the own-post check and for the fallback avatar.
            Contact owner = post.getOwner();
            Entity me = AppPreferences.getCurrentUserFromContext(activity);
            boolean postIsMine = false;
            if(me != null && owner != null)
                postIsMine = owner.getId().equals(me.getId());
            int res = EntityCache.getAvatarResId(activity, owner.getId());
            String thumb = owner.getThumbnailUrl();

            // show user avatar, name, username, post date, description
            DraweeLoader.getInstance().loadStringOrResource(holderImage, 75, thumb, res);
            // Avatar, name and username all open the owner's contact details.
            imageWrapper.setOnClickListener(v -> {
                AppUtils.openContactDetails(activity,
                        owner, null);
            });
            String postDate = DateText.formatTimeAgo(activity, post.getCreatedDate());
            progress.setVisibility(View.GONE);
            _owner.setText(owner.getLabel(false));
            _owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity,
                            owner, null);
                }
            });
            username.setText("@" + owner.getNickname2());
            username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity,
                            owner, null);
                }
            });
            post_date.setText(postDate);

            // Nested posts never show an options button.
            btn_options.setVisibility(View.GONE);

            // This local has the same name as the adapter's actionListener field, so inside the
            // callback the field is reached with the qualified
            // RecyclerConversationAdapterHybrid.this.
            ActionCallbackBase actionListener = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object text) {
                    // Handles taps on linkified text. "@" names go to onItemTagged and "#" tags go
                    // to filterByTag, each with the prefix stripped. Email addresses are
                    // ignored, and anything else is opened as a URL. With no adapter listener set,
                    // mention and hashtag taps do nothing.
                    if (text != null && text instanceof String) {
                        String trimmedText = ((String) text).trim();
                        if (trimmedText.startsWith("@")) {
                            // open contact details
                            if (RecyclerConversationAdapterHybrid.this.actionListener != null) {
                                String localUsername = trimmedText.substring("@".length());
                                RecyclerConversationAdapterHybrid.this.actionListener.onItemTagged(null, localUsername);
                            }
                        } else if (trimmedText.startsWith("#")) {
                            // search for text with hashtag
                            if (RecyclerConversationAdapterHybrid.this.actionListener != null) {
                                String localPostHashTag = trimmedText.substring("#".length());
                                RecyclerConversationAdapterHybrid.this.actionListener.filterByTag(localPostHashTag);
                            }
                        } else if (!InviteSharer.isValidEmail(trimmedText)) {
                            // open link in browser
                            AppUtils.openUrlInCustomTab(activity, trimmedText);
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }
            };

            // A description wins. Otherwise a liked post shows the liked text, and with neither
            // the title is hidden.
            if (post.getDescription() != null && post.getDescription().trim().length() > 0) {
                title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, post.getDescription(),
                        title, actionListener);
            } else if (post.isLiked()) {
                title.setText(R.string.liked_this);
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }

            // check if media is divided into audio, video or image

            live_shot.setVisibility(View.GONE);
            List<Post> localImageFiles = new ArrayList<>();
            List<Post> localVideoFiles = new ArrayList<>();
            List<Post> localAudioFiles = new ArrayList<>();
            List<Post> localRestFiles = new ArrayList<>();
            List<LinkPreview> localLinks = new ArrayList<>();
            // Links are sorted first: YouTube links with a video id and BitChute links become
            // video tiles, other links become link rows, and links without a URL are dropped.
            if (post.getLinks() != null && post.getLinks().size() > 0) {
                for (LinkPreview link: post.getLinks()) {
                    if (link.getUrl() == null) { continue; }
                    if (AppUtils.isYoutubeContent(link)) {
                        String videoId2 = AppUtils.extractVideoId(link.getUrl());
                        if (videoId2 != null && videoId2.trim().length() > 0) {
                            localVideoFiles.add(new YouTubeItem(videoId2, link.getUrl()));
                        }
                    } else if (AppUtils.isBitchuteContent(link)) {
                        localVideoFiles.add(new BitChuteBlock(link));
                    } else {
                        localLinks.add(link);
                    }
                }
            }

            List<MediaFile> attachments = post.getMediaFiles();
            boolean hasLiveShot;
            if (attachments != null) {
                // sort by id
                synchronized (attachments) {
                    // Sorts the post's own attachment list in place, ascending by id, while
                    // holding the list's lock.
                    Collections.sort(attachments, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile o1, MediaFile o2) {
                            return (int) (o1.getId() - o2.getId());
                        }
                    });

                    // partition only images, videos, audios, and rest
                    hasLiveShot = false;
                    for (MediaFile attachment : attachments) {
                        // A single trashed attachment is enough to show the live_shot marker.
                        if (!hasLiveShot) {
                            hasLiveShot = attachment.isTrashed();
                        }

                        // Type 1 goes to audio, type 2 to video, non-media files to documents, and
                        // the remaining media to images. Link videos were added earlier, so they
                        // come before attached videos.
                        if (attachment.getMediaType() == 1) {
                            localAudioFiles.add(new AttachmentBlock(attachment));
                        } else if (attachment.getMediaType() == 2) {
                            localVideoFiles.add(new AttachmentBlock(attachment));
                        } else if (!attachment.isMedia()) {
                            localRestFiles.add(new AttachmentBlock(attachment));
                        } else {
                            localImageFiles.add(new AttachmentBlock(attachment));
                        }
                    }
                }
            } else {
                hasLiveShot = false;
            }

            if (hasLiveShot) {
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);
            }

            // images

            if (imageHeight > 0) {
                if (localImageFiles.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();
                    int localImageCount = localImageFiles.size();
                    // At most four images are shown, each count with its own grid layout; further
                    // images are left out.
                    if (localImageCount > 4) {
                        localImageCount = 4;
                    }

                    // Tiles get a fixed height of three fifths of imageHeight and a 15 px top
                    // margin. Example: an imageHeight of 1000 gives tiles 600 px tall.
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.
                            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight *
                            3 / 5);

                    params.topMargin = 15;

                    if (localImageCount == 1) {
                        final Post postFile = localImageFiles.get(0);

                        final View inflated = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(inflated, params);

                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button),
                                (ImageView) inflated.findViewById(R.id.image),
                                inflated.findViewById(R.id.image_wrapper),
                                postFile, null);
                        if (postFile instanceof YouTubeItem || postFile instanceof BitChuteBlock) {
                            View linkTextWrapper = inflated.findViewById(R.id.link_text_wrapper);
                            TextView linkText = (TextView) inflated.findViewById(R.id.link_text);
                            View copyLink = inflated.findViewById(R.id.copy_link);
                            linkTextWrapper.setVisibility(View.VISIBLE);
                            String text = postFile.getDescription();
                            linkText.setText(Html.fromHtml(UrlUtils.getHost(text)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(text, text);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (localImageCount == 2) {
                        final Post postFile = localImageFiles.get(0);
                        final Post postFile2 = localImageFiles.get(1);

                        final View inflated = View.inflate(activity, R.layout.post_image_two, null);
                        image_items.addView(inflated, params);

                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button),
                                (ImageView) inflated.findViewById(R.id.image_one),
                                inflated.findViewById(R.id.image_one_wrapper),
                                postFile, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_two),
                                (ImageView) inflated.findViewById(R.id.image_two),
                                inflated.findViewById(R.id.image_two_wrapper),
                                postFile2, null);
                    } else if (localImageCount == 3) {
                        final Post postFile = localImageFiles.get(0);
                        final Post postFile2 = localImageFiles.get(1);
                        final Post postFile3 = localImageFiles.get(2);

                        final View inflated = View.inflate(activity, R.layout.post_image_three, null);
                        image_items.addView(inflated, params);

                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button),
                                (ImageView) inflated.findViewById(R.id.image_one),
                                inflated.findViewById(R.id.image_one_wrapper),
                                postFile, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_two),
                                (ImageView) inflated.findViewById(R.id.image_two),
                                inflated.findViewById(R.id.image_two_wrapper),
                                postFile2, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_three),
                                (ImageView) inflated.findViewById(R.id.image_three),
                                inflated.findViewById(R.id.image_three_wrapper),
                                postFile3, null);
                    } else if (localImageCount == 4) {
                        final Post postFile = localImageFiles.get(0);
                        final Post postFile2 = localImageFiles.get(1);
                        final Post postFile3 = localImageFiles.get(2);
                        final Post postFile4 = localImageFiles.get(3);

                        final View inflated = View.inflate(activity, R.layout.post_image_four, null);
                        image_items.addView(inflated, params);

                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button),
                                (ImageView) inflated.findViewById(R.id.image_one),
                                inflated.findViewById(R.id.image_one_wrapper),
                                postFile, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_two),
                                (ImageView) inflated.findViewById(R.id.image_two),
                                inflated.findViewById(R.id.image_two_wrapper),
                                postFile2, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_three),
                                (ImageView) inflated.findViewById(R.id.image_three),
                                inflated.findViewById(R.id.image_three_wrapper),
                                postFile3, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_four),
                                (ImageView) inflated.findViewById(R.id.image_four),
                                inflated.findViewById(R.id.image_four_wrapper),
                                postFile4, null);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }

                if (localVideoFiles.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int videoCount = localVideoFiles.size();
                    if (videoCount > 4) {
                        videoCount = 4;
                    }
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.
                            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight *
                            3 / 5);

                    params.topMargin = 15;

                    if (videoCount == 1) {
                        final Post postFile = localVideoFiles.get(0);

                        final View inflated = View.inflate(activity, R.layout.post_image, null);
                        video_items.addView(inflated, params);

                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button),
                                (ImageView) inflated.findViewById(R.id.image),
                                inflated.findViewById(R.id.image_wrapper),
                                postFile, null);

                        // Only a lone video tile gets the source strip. It shows the host taken by
                        // getHost from the item's description, and the copy button puts the full
                        // description on the clipboard. The two to four tile layouts show no
                        // strip.
                        if (postFile instanceof YouTubeItem || postFile instanceof BitChuteBlock) {
                            View linkTextWrapper = inflated.findViewById(R.id.link_text_wrapper);
                            TextView linkText = (TextView) inflated.findViewById(R.id.link_text);
                            View copyLink = inflated.findViewById(R.id.copy_link);
                            linkTextWrapper.setVisibility(View.VISIBLE);
                            String text = postFile.getDescription();
                            linkText.setText(Html.fromHtml(UrlUtils.getHost(text)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(text, text);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (videoCount == 2) {
                        final Post postFile = localVideoFiles.get(0);
                        final Post postFile2 = localVideoFiles.get(1);

                        final View inflated = View.inflate(activity, R.layout.post_image_two, null);
                        video_items.addView(inflated, params);

                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button),
                                (ImageView) inflated.findViewById(R.id.image_one),
                                inflated.findViewById(R.id.image_one_wrapper),
                                postFile, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_two),
                                (ImageView) inflated.findViewById(R.id.image_two),
                                inflated.findViewById(R.id.image_two_wrapper),
                                postFile2, null);
                    } else if (videoCount == 3) {
                        final Post postFile = localVideoFiles.get(0);
                        final Post postFile2 = localVideoFiles.get(1);
                        final Post postFile3 = localVideoFiles.get(2);

                        final View inflated = View.inflate(activity, R.layout.post_image_three, null);
                        video_items.addView(inflated, params);

                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button),
                                (ImageView) inflated.findViewById(R.id.image_one),
                                inflated.findViewById(R.id.image_one_wrapper),
                                postFile, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_two),
                                (ImageView) inflated.findViewById(R.id.image_two),
                                inflated.findViewById(R.id.image_two_wrapper),
                                postFile2, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_three),
                                (ImageView) inflated.findViewById(R.id.image_three),
                                inflated.findViewById(R.id.image_three_wrapper),
                                postFile3, null);
                    } else if (videoCount == 4) {
                        final Post postFile = localVideoFiles.get(0);
                        final Post postFile2 = localVideoFiles.get(1);
                        final Post postFile3 = localVideoFiles.get(2);
                        final Post postFile4 = localVideoFiles.get(3);

                        final View inflated = View.inflate(activity, R.layout.post_image_four, null);
                        video_items.addView(inflated, params);

                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button),
                                (ImageView) inflated.findViewById(R.id.image_one),
                                inflated.findViewById(R.id.image_one_wrapper),
                                postFile, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_two),
                                (ImageView) inflated.findViewById(R.id.image_two),
                                inflated.findViewById(R.id.image_two_wrapper),
                                postFile2, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_three),
                                (ImageView) inflated.findViewById(R.id.image_three),
                                inflated.findViewById(R.id.image_three_wrapper),
                                postFile3, null);
                        bindAttachmentPreview(
                                (ImageView) inflated.findViewById(R.id.id_play_button_four),
                                (ImageView) inflated.findViewById(R.id.image_four),
                                inflated.findViewById(R.id.image_four_wrapper),
                                postFile4, null);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }

                // Audio rows are capped at four and bound with bindFileItem. Document rows below
                // have no cap.
                if (localAudioFiles.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    int audioCount = localAudioFiles.size();
                    if (audioCount > 4) {
                        audioCount = 4;
                    }
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.
                            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.topMargin = 15;

                    for (int i = 0; i < audioCount; i++) {
                        final Post postFile = localAudioFiles.get(i);

                        final View inflated = View.inflate(activity, R.layout.post_audio, null);
                        audio_items.addView(inflated, params);

                        // bind audio
                        bindFileItem(inflated, postFile);
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }

                if (localRestFiles.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    int restCount = localRestFiles.size();

                    LinearLayout.LayoutParams params = new LinearLayoutCompat.
                            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.topMargin = 15;

                    for (int i = 0; i < restCount; i++) {
                        final Post postFile = localRestFiles.get(i);

                        final View inflated = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(inflated, params);

                        // bind rest
                        bindFileItemWithThumbnail(inflated, postFile);
                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }

                // Up to four link rows, always in the horizontal layout here, unlike onBind, which
                // lets createLinkView choose.
                if (localLinks.size() > 0) {
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();
                    int linkCount = localLinks.size();
                    if (linkCount > 4) {
                        linkCount = 4;
                    }
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.
                            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.topMargin = 15;

                    for (int i = 0; i < linkCount; i++) {
                        final LinkPreview postFile = localLinks.get(i);

                        final View inflated = View.inflate(activity, R.layout.post_link_horizontal, null);
                        link_items.addView(inflated, params);

                        // bind link
                        bindLinkItem(inflated, postFile);
                    }
                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }


        }

        /**
         * Fills the upcoming-event block from the post's assignee event, using its end date. The
         * event and that date must be present.
         */
        private void bindEventDetails(Post2 post) {
            Event2 event = post.getAssignee();
            Date date = event.getEndDate();

            day.setText(DateFormat.format("EEEE", date));
            month_day.setText(DateFormat.format("MMM dd", date));

            // The time is formatted in the default locale, then dots are removed and the text is
            // upper-cased. Example: "07:30 p.m." becomes "07:30 PM".
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            String timeStr = sdf.format(date);
            timeStr = timeStr.replace(".", "");
            timeStr = timeStr.toUpperCase();
            time.setText(timeStr);
            // The tag is passed through DateText.resolveTimezoneName for the label. Without one
            // the label is INVISIBLE, so the row keeps its layout.
            String tz = event.getTag();
            if (tz != null) {
                timezone.setVisibility(View.VISIBLE);
                tz = DateText.resolveTimezoneName(tz);
                timezone.setText(tz);
            } else {
                timezone.setVisibility(View.INVISIBLE);
            }

            eventName.setText(event.getName());

            // duration is given in minutes
            if (event.getMaxAttendees() > 0) {
                event_duration.setVisibility(View.VISIBLE);
                // Worked values: 135 gives "2h:15m", 120 gives "2h", and 45 gives "45m". The
                // result replaces {time} in the duration string.
                int eventDuration = event.getMaxAttendees();
                int eventDurationH = eventDuration / 60;
                int eventDurationM = eventDuration % 60;
                String strTimeH = itemView.getResources().getString(R.string.event_duration);
                String showDuration;
                if (eventDurationH > 0) {
                    showDuration = eventDurationH + "h";
                    if (eventDurationM > 0) {
                        showDuration = showDuration + ":" + eventDurationM + "m";
                    }
                } else {
                    if (eventDurationM > 0) {
                        showDuration = eventDurationM + "m";
                    } else {
                        showDuration = "n/a";
                    }
                }
                strTimeH = strTimeH.replace("{time}", showDuration);
                event_duration.setText(strTimeH);
            } else {
                event_duration.setVisibility(View.GONE);
            }

            // Directions show whenever contact info exists. The tap reads it again and shows an
            // invalid-URL toast when it is empty or when opening it throws.
            if (event.getContactInfo() != null) {
                directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String uri = event.getContactInfo();
                            if (uri != null && uri.length() > 0) {
                                AppUtils.openUrlInCustomTab(activity, uri);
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

            // The location row appears only when the event has a venue.
            if (event.getVenue() != null) {
                location_wrpper.setVisibility(View.VISIBLE);
                location.setText(event.getVenue());
            } else {
                location_wrpper.setVisibility(View.GONE);
            }
        }

        /**
         * Sets the highlights link and the score and status area from the match's state, tested in
         * this order: played or ongoing, scheduled, postponed, anything else.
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
                // The arc's text override is cleared for every played or ongoing match and set
                // again only for half time.
                match_progress.setProgressOverride("");
                if (match.isHalfTime()) {
                    // Half time fills the arc to 45 and labels it HT, with the status text hidden.
                    match_progress.setProgress(45);
                    match_progress.setProgressOverride("HT");
                    match_progress.setVisibility(View.VISIBLE);
                    match_status.setVisibility(View.GONE);
                    match_status.setText("HT");
                } else if (match.isPlayed()) {
                    // A finished match shows Pen or FT as text, with no arc.
                    if (match.isFinishedInPenalties()) {
                        match_status.setText("Pen");
                    } else {
                        match_status.setText("FT");
                    }
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);
                } else if (match.isOngoing()) {
                    // A live minute fills the arc, capped at 90. Text that is not a plain number
                    // falls back to showing the status text. Example: "67'" gives 67, while
                    // "90+3'" fails to parse and shows as text.
                    String statusText = match.getStatusStr();
                    statusText = statusText.replace("'", "");
                    try {
                        int statusInt = Integer.valueOf(statusText.trim());
                        statusInt = statusInt > 90 ? 90 : statusInt;
                        match_progress.setProgress(statusInt);
                        match_status.setText(match.getStatusStr());
                        match_progress.setVisibility(View.VISIBLE);
                        match_status.setVisibility(View.GONE);
                    } catch (Exception e) {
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
                // A scheduled match starts from dash placeholders, then shows the kick-off time
                // and the relative day when they are known.
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);

                match_score.setText("---");
                match_status.setText("---");

                if (match.getTime() != null) {
                    match_score.setText(DateText.formatTime(activity, match.getDate()));
                }
                if (match.getDate() != null) {
                    String status = DateText.formatRelativeDay(activity, match.getDate());
                    match_status.setText(status);
                }
            } else if (match.isPostponed()) {
                // A postponed match keeps its time when one is set, and shows the postponed
                // abbreviation as status.
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);

                if (match.getTime() != null) {
                    match_score.setText(DateText.formatTime(activity, match.getDate()));
                } else {
                    match_score.setText("---");
                }

                match_status.setText(activity.getResources().getString(R.string.postponed_abbr));
            } else {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);

                match_score.setText("---");
                match_status.setText("---");
            }
        }

        /**
         * Both teams must be present; their logos are loaded by AppUtils.
         */
        private void bindTeams() {
            FutbolTeam home = match.getHomeTeam();
            FutbolTeam away = match.getAwayTeam();
            home_team_name.setText(home.getName());
            away_team_name.setText(away.getName());

            AppUtils.loadFutbolTeamLogo(activity, home, home_team_image, true);
            AppUtils.loadFutbolTeamLogo(activity, away, away_team_image, true);
        }

        /**
         * Clears the per-row fields, so data from the previous post cannot carry into the next
         * bind.
         */
        @Override
        protected void prepareBinding() {
            contact = null;
            post = null;
            eventInfo = null;
            leagueInfo = null;
            sender = null;
            recipient = null;
            isBound = false;
            match = null;
        }

        /**
         * Binds the whole match card: teams and status first, then avatar, counters, like state,
         * repost header, email preview, media, latest comment and event. This holder is registered
         * as the click and long-click listener for most parts.
         */
        @Override
        protected void onBind(final Post item, final int position, final Contact o, final Room conversation) {
            this.contact = o;

            post = (Post2) item.getSource();
            discuss_match_wrapper.setOnClickListener(this);

            game_wrapper.setOnClickListener(this);
            // match must be set before bindTeams and bindMatchStatus, which read it.
            match = post.getAttachment(FutbolMatch.class);
            bindTeams();
            bindMatchStatus();
            bullhorn.setVisibility(View.GONE);

            owner = post.getOwner();
            recipient = post.getRecipient();
            live_shot.setVisibility(View.GONE);

            // Without a room object, a bare room is built from the group id. The room is stored
            // only when it has a name without a certain suffix and RoomPermissions knows it.
            Room leagueInfo = post.getRoom();
            if (leagueInfo == null && post.getGroupId() != null) {
                leagueInfo = new Room();
                leagueInfo.setId(post.getGroupId());
            }

            if (leagueInfo != null && leagueInfo.getName() != null && !leagueInfo.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(leagueInfo.getId())) {
                this.leagueInfo = leagueInfo;
            }

            if (contact != null) {
                contact.getId().equals(owner.getId());
            }
            if (recipient != null) {
                AppPreferences.isCurrentUser(activity, recipient);
            }

            // For the viewer's own post, the avatar comes from the viewer contact passed in, which
            // must then be non-null.
            if (AppPreferences.isCurrentUser(activity, owner)) {
                int roomResId = EntityCache.getAvatarResId(activity, contact.getId());
                String cp = contact.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, cp, roomResId);
            } else {
                int roomResId = EntityCache.getAvatarResId(activity, owner.getId());
                String room = owner.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, room, roomResId);
            }
            post.getReplyCount();
            // Comment badge: reply count minus view count minus one, floored at zero. Example: 10
            // replies and 4 views show 5; 3 replies and 4 views show nothing.
            int immutableCommentCount = post.getViewCount();
            int visibleCommentCount = post.getReplyCount();
            int newCommentCount = visibleCommentCount - immutableCommentCount - 1;
            if (newCommentCount < 0) {
                newCommentCount = 0;
            }

            // Points come from getTotalPoints and are abbreviated; zero or less leaves the label
            // empty. The value is unboxed, so it must not be null.
            Long points = post.getTotalPoints();

            if (points > 0) {
                points_text.setText(FormatUtils.abbreviateNumber(points));
            } else {
                points_text.setText("");
            }

            if (newCommentCount > 0) {
                comments_text.setText(FormatUtils.abbreviateNumber(newCommentCount));
            } else {
                comments_text.setText("");
            }
            itemView.setOnClickListener(this);
            id_btn_commments_wrapper.setOnClickListener(this);
            id_btn_options.setOnClickListener(this);

            String val = DateText.formatTimeAgo(activity, post.getCreatedDate());
            post_date.setText(val);
            ownerThumbnailWrapper.setOnClickListener(this);
            id_btn_like_wrapper.setVisibility(View.VISIBLE);

            // Without a hub group the like button is INVISIBLE: it keeps its space but takes no
            // taps.
            if (AppPreferences.getHubGroup(activity) == null) {
                id_btn_like_wrapper.setVisibility(View.INVISIBLE);
            }

            // A viewer in the liked list gets a red heart and red points text, others the light
            // variants. The image is then set once more through DraweeLoader with the filled or
            // outlined heart.
            boolean isInLikedList = post.hasLikesOrComments(contact);

            if (isInLikedList) {
                id_btn_like.setImageResource(R.drawable.ic_v_heart);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.dark_red));
                points_text.setTextColor(ContextCompat.getColor(activity, R.color.dark_red));
            } else {
                id_btn_like.setImageResource(R.drawable.ic_v_heart_o);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.text_color_lighter));
                points_text.setTextColor(ContextCompat.getColor(activity, R.color.text_color_lighter));
            }
            DraweeLoader.getInstance().loadResource(id_btn_like, isInLikedList ? R.drawable.ic_v_heart_fill : R.drawable.ic_v_heart_o);

            // The like button takes both taps and long presses through this holder.
            id_btn_like_wrapper.setOnLongClickListener(this);
            id_btn_like_wrapper.setOnClickListener(this);

            // The repost header appears only when the recipient differs from the owner. A post
            // addressed to its own owner, or to no one (a recipient without an id), shows no header.
            if (recipient != null && recipient.getId() != null && !recipient.getId().equals(owner.getId())) {
                repost_header.setVisibility(View.VISIBLE);

                if (AppPreferences.isCurrentUser(activity, recipient)) {
                    repost_header_reposter.setText(R.string.reposted_by_you);
                } else {
                    String text = activity.getString(R.string.reposted_ago).replace("{name}", recipient.buildName(true) + "");
                    repost_header_reposter.setText(text);
                }
                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }
            id_article_owner_name.setText(owner.getDisplayName());

            id_article_owner_username.setText("@" + owner.buildName(true));
            id_article_owner_name.setOnClickListener(this);
            id_article_owner_username.setOnClickListener(this);
            final List<Post> images = new ArrayList<Post>();
            final List<Post> videos = new ArrayList<Post>();
            final List<Post> audio = new ArrayList<>();
            final List<Post> documents = new ArrayList<>();
            final List<LinkPreview> links = new ArrayList<>();

            boolean trashed = false;
            // Links are split the same way as in bindPost; the shop link is hidden in every case.
            if (post.getLinks() != null && post.getLinks().size() > 0) {
                for (LinkPreview link : post.getLinks()) {
                    if (link.getUrl() == null) {
                        continue;
                    }
                    if (AppUtils.isYoutubeContent(link)) {
                        String link_url = AppUtils.extractVideoId(link.getUrl());
                        if (link_url != null && link_url.trim().length() > 0) {
                            videos.add(new YouTubeItem(link_url, link.getUrl()));
                        }
                    } else if (AppUtils.isBitchuteContent(link)) {
                        videos.add(new BitChuteBlock(link));
                    } else {
                        links.add(link);
                    }
                }
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            } else {
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }
            List<MediaFile> media = post.getMediaFiles();
            if (media != null) {
                synchronized (media) {
                    // Attachments are sorted by id in place and partitioned as in bindPost, with
                    // any trashed file turning on the live_shot marker.
                    Collections.sort(media, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile mediaFile, MediaFile t1) {
                            return (int) (mediaFile.getId() - t1.getId());
                        }
                    });
                    for (MediaFile mediaFile : media) {
                        if (!trashed) {
                            trashed = mediaFile.isTrashed();
                        }
                        if (mediaFile.getMediaType() == 1) {
                            audio.add(new AttachmentBlock(mediaFile));
                        } else if (mediaFile.getMediaType() == 2) {
                            videos.add(new AttachmentBlock(mediaFile));
                        } else if (!mediaFile.isMedia()) {
                            documents.add(new AttachmentBlock(mediaFile));
                        } else {
                            images.add(new AttachmentBlock(mediaFile));
                        }
                    }
                }
            }
            // Unread badge: negative counts read as zero, one shows the single form, and more fill
            // {count} in the plural template.
            int vu = post.getVisibleUnreadCount();
            if (vu < 0) {
                vu = 0;
            }
            if (vu > 0) {
                if (vu == 1) {
                    new_messages_text.setText(R.string.one_new);
                } else {
                    String template = itemView.getResources().getString(R.string.count_new);
                    new_messages_text.setText(template.replace("{count}", vu + ""));
                }
                new_messages_text.setVisibility(View.VISIBLE);
            } else {
                new_messages_text.setVisibility(View.GONE);
            }
            if (trashed) {
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);

            }

            ActionCallbackBase linkListener = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object value) {
                    if (value != null && value instanceof String) {

                        String text = ((String) value).trim();
                        if (text.startsWith("@")) {
                            if (actionListener != null) {
                                final String tag = text.substring(1);
                                actionListener.onItemTagged(null, tag);
                            }
                        } else if (text.startsWith("#")) {
                            if (actionListener != null) {
                                final String tag = text.substring(1);
                                actionListener.filterByTag(tag);
                            }
                        } else if (!InviteSharer.isValidEmail(text)) {
                            AppUtils.openUrlInCustomTab(activity, text);
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }
            };
            // A post counts as email only when its mail message has a non-empty sender address.
            boolean isEmail = post.getMailMessage() != null && post.getMailMessage().getFrom() != null && post.getMailMessage().getFrom().length() > 0;
            if (isEmail) {
                // A new WebView is built on every bind. The wrapper is emptied first, so old
                // previews do not pile up, and it stays INVISIBLE until that same WebView finishes
                // its page.
                final FrameLayout wrapper = (FrameLayout) emailHeader.findViewById(R.id.id_web_view_wrapper);
                wrapper.setVisibility(View.INVISIBLE);
                wrapper.removeAllViews();
                emailHeader.setVisibility(View.VISIBLE);
                emailHeader.setOnClickListener(this);
                bubble_email_name_field.setText(Html.fromHtml(activity.getResources().getString(R.string.view_formatted_email_u)));
                Message2 mail = post.getMailMessage();
                final ConfiguredWebView webView = new ConfiguredWebView(activity);
                webView.configureSettings();
                wrapper.addView(webView);

                webView.getSettings().setDefaultFontSize(12);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (webView.equals(view)) {
                            wrapper.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The preview is display-only; swallow all touches
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        return true;
                    }
                });
                // The preview starts with the escaped subject. The sender name is appended only
                // when the sender address is empty, and the text is cut to 200 characters.
                String preview = "";
                if (mail.getSubject() != null && mail.getSubject().trim().length() > 0) {
                    preview += "Subject: " + EntityCache.escapeHtml(mail.getSubject().trim());
                }
                if (mail.getFromName() != null && mail.getFromName().trim().length() > 0 && (mail.getFrom() == null || mail.getFrom().trim().length() <= 0)) {
                    preview = "<br/><br/>" + preview + EntityCache.escapeHtml(mail.getFromName().trim());
                }
                if (preview.length() > 200) {
                    preview = preview.substring(0, 200);
                }
                final String FROM = activity.getResources().getString(R.string.email_info_from);
                final String TO = activity.getResources().getString(R.string.email_info_to);
                final String CC = activity.getResources().getString(R.string.email_info_cc);
                // From, To and CC lines are added only when present. Each value is HTML-escaped
                // into its localized template and followed by a line break, and the preview text
                // comes last.
                String header = "";
                if (mail.getFromName() != null && mail.getFromName().length() != 0) {

                    header = FROM.replace("{from}", EntityCache.escapeHtml(mail.getFromName())) + "<br/>";
                }
                if (mail.formatRecipients(RecipientType.TO) != null && mail.formatRecipients(RecipientType.TO).length() != 0) {

                    header = header + TO.replace("{to}", EntityCache.escapeHtml(mail.formatRecipients(RecipientType.TO))) + "<br/>";
                }
                if (mail.formatRecipients(RecipientType.CC) != null && mail.formatRecipients(RecipientType.CC).length() != 0) {
                    header = header + CC.replace("{cc}", EntityCache.escapeHtml(mail.formatRecipients(RecipientType.CC))) + "<br/>";
                }

                webView.setText(header + preview);
            } else {
                emailHeader.setVisibility(View.GONE);
            }
            // A width of zero or less means not measured yet. Only the -1 state registers the
            // layout listener, and it is set to 0 first, so rows bound while the measurement is
            // pending neither register again nor show media.
            if (columnWidth <= 0) {
                if (columnWidth < 0) {
                    columnWidth = 0;
                    // Measure the media width once, then rebind every row with it
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    columnWidth = image_items.getWidth();
                                    notifyDataSetChanged();
                                }
                            }
                    );
                }
            } else {
                // Images are capped at four, with a grid layout per count. Each tile is three
                // fifths of columnWidth tall with a 15 px top margin. Example: a width of 800
                // gives 480 px tiles.
                if (images.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);

                    image_items.removeAllViews();

                    int numItems = images.size();
                    int maxItems = 4;
                    LinearLayout.LayoutParams BLLparams = null;
                    if (numItems > maxItems) {
                        numItems = maxItems;
                        BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                columnWidth * 3 / 5);
                        BLLparams.topMargin = 15;
                    } else {
                        BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                columnWidth * 3 / 5
                        );
                        BLLparams.topMargin = 15;
                    }

                    if (numItems == 1) {
                        Post mediaFile = images.get(0);
                        View grid = View.inflate(activity, R.layout.post_image, null);

                        image_items.addView(grid, BLLparams);
                        final ImageView play_button = (ImageView) grid.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) grid.findViewById(R.id.image);
                        final View image_wrapper = grid.findViewById(R.id.image_wrapper);
                        // Tiles here get the post, so a file preview opened from them receives the
                        // thread extra.
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);
                        if (mediaFile instanceof YouTubeItem || mediaFile instanceof BitChuteBlock) {
                            final View link_text_wrapper = grid.findViewById(R.id.link_text_wrapper);
                            final TextView link_text = (TextView) grid.findViewById(R.id.link_text);
                            final View copy_link = grid.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            final String linkUrl = mediaFile.getDescription();
                            link_text.setText(Html.fromHtml(UrlUtils.getHost(linkUrl)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(linkUrl, linkUrl);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (numItems == 2) {
                        Post mediaFile = images.get(0);
                        Post mediaFile2 = images.get(1);
                        View grid = View.inflate(activity, R.layout.post_image_two, null);

                        image_items.addView(grid, BLLparams);


                        final ImageView play_button = (ImageView) grid.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) grid.findViewById(R.id.image_one);
                        final View image_wrapper = grid.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) grid.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) grid.findViewById(R.id.image_two);
                        final View image_wrapper2 = grid.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                    } else if (numItems == 3) {
                        Post mediaFile = images.get(0);
                        Post mediaFile2 = images.get(1);
                        Post mediaFile3 = images.get(2);
                        View grid = View.inflate(activity, R.layout.post_image_three, null);

                        image_items.addView(grid, BLLparams);


                        final ImageView play_button = (ImageView) grid.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) grid.findViewById(R.id.image_one);
                        final View image_wrapper = grid.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) grid.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) grid.findViewById(R.id.image_two);
                        final View image_wrapper2 = grid.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                        final ImageView play_button3 = (ImageView) grid.findViewById(R.id.id_play_button_three);
                        final ImageView image3 = (ImageView) grid.findViewById(R.id.image_three);
                        final View image_wrapper3 = grid.findViewById(R.id.image_three_wrapper);
                        bindAttachmentPreview(play_button3, image3, image_wrapper3, mediaFile3, post);

                    } else if (numItems == 4) {
                        Post mediaFile = images.get(0);
                        Post mediaFile2 = images.get(1);
                        Post mediaFile3 = images.get(2);
                        Post mediaFile4 = images.get(3);

                        View grid = View.inflate(activity, R.layout.post_image_four, null);

                        image_items.addView(grid, BLLparams);


                        final ImageView play_button = (ImageView) grid.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) grid.findViewById(R.id.image_one);
                        final View image_wrapper = grid.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) grid.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) grid.findViewById(R.id.image_two);
                        final View image_wrapper2 = grid.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                        final ImageView play_button3 = (ImageView) grid.findViewById(R.id.id_play_button_three);
                        final ImageView image3 = (ImageView) grid.findViewById(R.id.image_three);
                        final View image_wrapper3 = grid.findViewById(R.id.image_three_wrapper);
                        bindAttachmentPreview(play_button3, image3, image_wrapper3, mediaFile3, post);

                        final ImageView play_button4 = (ImageView) grid.findViewById(R.id.id_play_button_four);
                        final ImageView image4 = (ImageView) grid.findViewById(R.id.image_four);
                        final View image_wrapper4 = grid.findViewById(R.id.image_four_wrapper);
                        bindAttachmentPreview(play_button4, image4, image_wrapper4, mediaFile4, post);

                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }
                // Videos follow the same tile rules as images; only a single YouTube or BitChute
                // tile gets the host strip with a copy button.
                if (videos.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int image_size = videos.size();
                    if (image_size > 4) {
                        image_size = 4;
                    }
                    LinearLayout.LayoutParams BLLparams = null;
                    BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            columnWidth * 3 / 5);
                    BLLparams.topMargin = 15;
                    if (image_size == 1) {
                        Post mediaFile = videos.get(0);
                        View grid = View.inflate(activity, R.layout.post_image, null);

                        video_items.addView(grid, BLLparams);
                        final ImageView play_button = (ImageView) grid.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) grid.findViewById(R.id.image);
                        final View image_wrapper = grid.findViewById(R.id.image_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);
                        if (mediaFile instanceof YouTubeItem || mediaFile instanceof BitChuteBlock) {
                            final View link_text_wrapper = grid.findViewById(R.id.link_text_wrapper);
                            final TextView link_text = (TextView) grid.findViewById(R.id.link_text);
                            final View copy_link = grid.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            final String linkUrl = mediaFile.getDescription();
                            link_text.setText(Html.fromHtml(UrlUtils.getHost(linkUrl)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(linkUrl, linkUrl);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (image_size == 2) {
                        Post mediaFile = videos.get(0);
                        Post mediaFile2 = videos.get(1);
                        View grid = View.inflate(activity, R.layout.post_image_two, null);

                        video_items.addView(grid, BLLparams);


                        final ImageView play_button = (ImageView) grid.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) grid.findViewById(R.id.image_one);
                        final View image_wrapper = grid.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) grid.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) grid.findViewById(R.id.image_two);
                        final View image_wrapper2 = grid.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                    } else if (image_size == 3) {
                        Post mediaFile = videos.get(0);
                        Post mediaFile2 = videos.get(1);
                        Post mediaFile3 = videos.get(2);
                        View grid = View.inflate(activity, R.layout.post_image_three, null);

                        video_items.addView(grid, BLLparams);


                        final ImageView play_button = (ImageView) grid.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) grid.findViewById(R.id.image_one);
                        final View image_wrapper = grid.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) grid.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) grid.findViewById(R.id.image_two);
                        final View image_wrapper2 = grid.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                        final ImageView play_button3 = (ImageView) grid.findViewById(R.id.id_play_button_three);
                        final ImageView image3 = (ImageView) grid.findViewById(R.id.image_three);

                        final View image_wrapper3 = grid.findViewById(R.id.image_three_wrapper);
                        bindAttachmentPreview(play_button3, image3, image_wrapper3, mediaFile3, post);

                    } else if (image_size == 4) {
                        Post mediaFile = videos.get(0);
                        Post mediaFile2 = videos.get(1);
                        Post mediaFile3 = videos.get(2);
                        Post mediaFile4 = videos.get(3);

                        View grid = View.inflate(activity, R.layout.post_image_four, null);

                        video_items.addView(grid, BLLparams);


                        final ImageView play_button = (ImageView) grid.findViewById(R.id.id_play_button);
                        final ImageView image = (ImageView) grid.findViewById(R.id.image_one);
                        final View image_wrapper = grid.findViewById(R.id.image_one_wrapper);
                        bindAttachmentPreview(play_button, image, image_wrapper, mediaFile, post);

                        final ImageView play_button2 = (ImageView) grid.findViewById(R.id.id_play_button_two);
                        final ImageView image2 = (ImageView) grid.findViewById(R.id.image_two);
                        final View image_wrapper2 = grid.findViewById(R.id.image_two_wrapper);
                        bindAttachmentPreview(play_button2, image2, image_wrapper2, mediaFile2, post);

                        final ImageView play_button3 = (ImageView) grid.findViewById(R.id.id_play_button_three);
                        final ImageView image3 = (ImageView) grid.findViewById(R.id.image_three);
                        final View image_wrapper3 = grid.findViewById(R.id.image_three_wrapper);
                        bindAttachmentPreview(play_button3, image3, image_wrapper3, mediaFile3, post);

                        final ImageView play_button4 = (ImageView) grid.findViewById(R.id.id_play_button_four);
                        final ImageView image4 = (ImageView) grid.findViewById(R.id.image_four);
                        final View image_wrapper4 = grid.findViewById(R.id.image_four_wrapper);
                        bindAttachmentPreview(play_button4, image4, image_wrapper4, mediaFile4, post);

                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }
                // Audio rows are capped at four; document rows below are not capped.
                if (audio.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    int item_size = audio.size();
                    if (item_size > 4) {
                        item_size = 4;
                    }
                    LinearLayout.LayoutParams BLLparams = null;
                    BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    BLLparams.topMargin = 15;

                    int index = 0;
                    while (index >= 0 && index < item_size) {

                        Post mediaFile = audio.get(index);
                        View convertView = View.inflate(activity, R.layout.post_audio, null);

                        audio_items.addView(convertView, BLLparams);

                        bindFileItem(convertView, mediaFile);

                        index++;
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }
                if (documents.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    int image_size = documents.size();
                    LinearLayout.LayoutParams BLLparams = null;
                    BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    BLLparams.topMargin = 15;

                    int index = 0;
                    while (index >= 0 && index < image_size) {
                        Post mediaFile = documents.get(index);
                        View documentRow = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(documentRow, BLLparams);
                        index++;
                        bindFileItemWithThumbnail(documentRow, mediaFile);
                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }

                if (links.size() > 0) {
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();
                    int numItems = links.size();
                    int maxItems = 4;
                    LinearLayout.LayoutParams BLLparams = null;

                    int index = 0;
                    // Up to four link rows. A link whose position is above 500 gets a row three
                    // fifths of columnWidth tall, in the layout createLinkView picks for it; other
                    // links wrap their content.
                    while (index >= 0 && index < numItems && index < maxItems) {
                        LinkPreview link = links.get(index);
                        if (link.getPosition() > 500) {
                            BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    columnWidth * 3 / 5
                            );
                            BLLparams.topMargin = 15;
                        } else {
                            BLLparams = new LinearLayoutCompat.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            BLLparams.topMargin = 15;
                        }

                        View linkView = createLinkView(link);


                        link_items.addView(linkView, BLLparams);
                        index++;
                        bindLinkItem(linkView, link);
                    }
                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }
            // The latest comment is shown only for posts shared with others. A liked comment goes
            // in the like view, with this holder as its click listener; any other goes in the
            // comment view, with this holder as its long-click listener.
            if (post.isSharedWithOthers()) {
                eventInfo = post.getMostRecentComment();
            }
            if (eventInfo == null) {
                connecting_line.setVisibility(View.GONE);
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.GONE);
            } else {
                connecting_line.setVisibility(View.VISIBLE);
                if (!eventInfo.isLiked()) {
                    most_recent_like.setVisibility(View.GONE);
                    most_recent_comment.setVisibility(View.VISIBLE);
                    most_recent_comment.setOnLongClickListener(this);

                    bindPost(most_recent_comment, new Post2(post.getMostRecentComment()));
                } else {
                    most_recent_comment.setVisibility(View.GONE);
                    most_recent_like.setVisibility(View.VISIBLE);
                    most_recent_like.setOnClickListener(this);
                    bindPost(most_recent_like, new Post2(post.getMostRecentComment()));
                }
            }
            // The event block appears only for posts with an assignee event.
            if (post.getAssignee() != null) {
                upcoming_event.setVisibility(View.VISIBLE);
                bindEventDetails(post);
            } else {
                upcoming_event.setVisibility(View.GONE);
            }
        }

        /**
         * The row's parts take their taps through the listeners bindPost sets; a tap on the row
         * itself does nothing.
         */
        @Override
        protected void onItemClick(View view, Post item) {
        }
    }




    ///////////Various Holders
    public class ViewHolderPostN extends MediaHolder<Post> {
        @BindView(R.id.post_date)
        TextView post_date;
        @BindView(R.id.id_btn_options)
        View id_btn_options;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.live_shot)
        View live_shot;
        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;
        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;
        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;
        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;
        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;
        /**
         * The bound Post2, set in onBind and read by the tap handlers.
         */
        Post2 post;
        Draft mostRecentComment;
        Contact currentUser;
        Contact contact;

        @BindView(R.id.day)
        TextView day;
        @BindView(R.id.month_day)
        TextView month_day;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.timezone)
        TextView timezone;
        @BindView(R.id.event_duration)
        TextView event_duration;
        @BindView(R.id.name)
        TextView eventName;
        @BindView(R.id.directions)
        TextView directions;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.location_wrpper)
        View location_wrpper;
        /**
         * ownerAccount keeps the post's room only when it passes the checks in onBind. repostUser
         * is the repost owner that decides the repost header and its tap.
         */
        Room ownerAccount;
        Contact poster;
        Contact repostUser;

        boolean bound = false;
		Contact postAuthor;
		@BindView(R.id.bubble_email_name_field)
		TextView bubble_email_name_field;
		@BindView(R.id.bullhorn)
		View bullhorn;
		@BindView(R.id.comments_text)
		TextView comments_text;
		@BindView(R.id.connecting_line)
		View connecting_line;
		@BindView(R.id.id_mail_header)
		View emailHeader;
		@BindView(R.id.id_article_owner_name)
		TextView id_article_owner_name;
		@BindView(R.id.id_article_owner_username)
		TextView id_article_owner_username;
		@BindView(R.id.id_body)
		TextView id_body;
		@BindView(R.id.id_btn_commments_wrapper)
		View id_btn_commments_wrapper;
		@BindView(R.id.id_btn_commments)
		ImageView id_btn_commments;
		@BindView(R.id.id_btn_like)
		ImageView id_btn_like;
		@BindView(R.id.id_btn_like_wrapper)
		View id_btn_like_wrapper;
		@BindView(R.id.id_go_to_shop_wrapper)
		View id_go_to_shop_wrapper;
		@BindView(R.id.id_go_to_shop)
		TextView id_go_to_shop;
		@BindView(R.id.most_recent_comment)
		View most_recent_comment;
		@BindView(R.id.most_recent_like)
		View most_recent_like;
		@BindView(R.id.new_messages_text)
		TextView new_messages_text;
		@BindView(R.id.id_article_owner_img)
		ImageView ownerThumbnail;
		@BindView(R.id.id_article_owner_img_wrapper)
		View ownerThumbnailWrapper;
		@BindView(R.id.points_text)
		TextView points_text;
		@BindView(R.id.repost_header)
		View repost_header;
		@BindView(R.id.repost_header_reposter)
		TextView repost_header_reposter;
		@BindView(R.id.upcoming_event)
		View upcoming_event;
        Contact articleOwner;

        /**
         * Binds a nested post, the latest comment or like under a post row. It differs from the
         * match version: it uses the author and a full date, shows the text, partitions by
         * isImage, shows each video item's URL in the link strip, and its link taps skip invite
         * links rather than email addresses. The author must be non-null.
         */
        private void bindPost(final View parent,Post2 post) {
            final View progressWrapper = parent.findViewById(R.id.progress);
            View id_article_owner_img_wrapper = parent.findViewById(R.id.id_article_owner_img_wrapper);
            ImageView id_article_owner_img = (ImageView) parent.findViewById(R.id.id_article_owner_img);
            TextView post_owner = (TextView) parent.findViewById(R.id.post_owner);
            TextView post_owner_username = (TextView) parent.findViewById(R.id.post_owner_username);
            TextView post_date = (TextView) parent.findViewById(R.id.post_date);
            View id_btn_options = parent.findViewById(R.id.id_btn_options);
            TextView id_title = (TextView) parent.findViewById(R.id.id_title);
            View live_shot = parent.findViewById(R.id.live_shot);
            LinearLayoutCompat image_items = (LinearLayoutCompat) parent.findViewById(R.id.image_items);
            LinearLayoutCompat video_items = (LinearLayoutCompat) parent.findViewById(R.id.video_items);
            LinearLayoutCompat audio_items = (LinearLayoutCompat) parent.findViewById(R.id.audio_items);
            LinearLayoutCompat rest_items = (LinearLayoutCompat) parent.findViewById(R.id.rest_items);
            LinearLayoutCompat link_items = (LinearLayoutCompat) parent.findViewById(R.id.link_items);

            // The author's id, name, username and picture are all read below.
            final Contact author = post.getAuthor();
            Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
            if ((currentUser != null) && (author != null)) {
                author.getId().equals(currentUser.getId());
            }
            int authorIcon = EntityCache.getAvatarResId(activity, author.getId());
            String authorImage = author.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResource(id_article_owner_img, 75, authorImage, authorIcon);
            id_article_owner_img_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, author, null);
                }
            });
            String stringDate = DateText.formatDate(activity, post.getCreatedDate(), false);
            progressWrapper.setVisibility(View.GONE);
            post_owner.setText(author.getDisplayName());
            post_owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, author, null);
                }
            });
            post_owner_username.setText("@" + author.getUsername());
            post_owner_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, author, null);
                }
            });
            post_date.setText(stringDate);
            id_btn_options.setVisibility(View.GONE);
            ActionCallbackBase hashtagClickListener = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object value) {
                    if ((value != null) && (value instanceof String)) {
                        String hashtag = ((String) value).trim();
                        if (hashtag.startsWith("@")) {
                            if (actionListener != null) {
                                String name = hashtag.substring(1);
                                actionListener.onItemTagged(null, name);
                            }
                        }
                        else if (hashtag.startsWith("#")) {
                            if (actionListener != null) {
                                String name = hashtag.substring(1);
                                actionListener.filterByTag(name);
                            }
                        } else if (!InviteSharer.isInviteLink(hashtag)) {
                            AppUtils.openUrlInCustomTab(activity, hashtag);
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }
            };
            // Text wins. Otherwise a liked or touched post shows the liked text, and with neither
            // the title is hidden.
            if ((post.getText() != null) && (post.getText().trim().length() > 0)) {
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, post.getText(), id_title, hashtagClickListener);
            } else if (post.isLikedOrTouched()) {
                id_title.setText(R.string.liked_this);
                id_title.setVisibility(View.VISIBLE);
            } else {
                id_title.setVisibility(View.GONE);
            }
            live_shot.setVisibility(View.GONE);
            List<Post> images = new ArrayList<>();

            // Split the attachments by kind
            List<Post> videos = new ArrayList<Post>();
            List<Post> audios = new ArrayList<Post>();
            List<Post> rests = new ArrayList<Post>();
            List<LinkPreview> links = new ArrayList<LinkPreview>();
            if ((post.getLinks() != null) && (post.getLinks().size() > 0)) {
                for (final LinkPreview link : post.getLinks()) {
                    if (link.getUrl() == null) {
                        continue;
                    }
                    // A YouTube link without a usable video id is dropped entirely. It goes
                    // neither to videos nor to the plain link list.
                    if (AppUtils.isYoutubeContent(link)) {
                        String preview = AppUtils.extractVideoId(link.getUrl());
                        if ((preview != null) && (preview.trim().length() > 0)) {
                            videos.add(new YouTubeItem(preview, link.getUrl()));
                        }
                    } else if (AppUtils.isBitchuteContent(link)) {
                        videos.add(new BitChuteBlock(link));
                    } else {
                        links.add(link);
                    }
                }
            }
            List<MediaFile> medias = post.getMediaFiles();
            // A single trashed attachment turns on the live_shot marker.
            boolean hasLive=false;
            if(medias!=null) {
                synchronized (medias) {
                    Collections.sort(medias, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile lhs, MediaFile rhs) {
                            return (int) (lhs.getId() - rhs.getId());
                        }
                    });

                    // Type 1 goes to audio, type 2 to video, non-images to documents, and images
                    // to images. Link videos are already at the front of videos.
                    for (MediaFile media : medias) {
                        if(!hasLive){
                            hasLive=media.isTrashed();
                        }
                        //Separate images, audios and videos
                        if (media.getMediaType() == 1) {
                            audios.add(new AttachmentBlock(media));
                        } else if (media.getMediaType() == 2) {
                            videos.add(new AttachmentBlock(media));
                        } else if (!media.isImage()) {
                            rests.add(new AttachmentBlock(media));
                        } else {
                            images.add(new AttachmentBlock(media));
                        }
                    }
                }
            }

            if (hasLive){
                live_shot.setVisibility(View.VISIBLE);
            }else {
                live_shot.setVisibility(View.GONE);
            }

            // Media sections are rebuilt only once onBind has measured imageHeight.
            if (imageHeight > 0) {
                if (images.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    image_items.removeAllViews();
                    // get the number of attachments
                    // currently, max is 4
                    int atts = images.size();
                    if (atts > 4) {
                        atts = 4;
                    }
                    // Tile height is three fifths of imageHeight. Example: a measured width of 900
                    // gives 540 px tiles.
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight * 3 / 5);
                    params.topMargin = 15;
                    if (atts == 1) {
                        final Post item = images.get(0);
                        View attachmentItem = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(attachmentItem, params);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button), (ImageView) attachmentItem.findViewById(R.id.image), attachmentItem.findViewById(R.id.image_wrapper), item, null);
                        if ((item instanceof YouTubeItem) || (item instanceof BitChuteBlock)) {
                            View link_text_wrapper = attachmentItem.findViewById(R.id.link_text_wrapper);
                            TextView link_text = (TextView) attachmentItem.findViewById(R.id.link_text);
                            View copy_link = attachmentItem.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            // The strip shows the item's URL through toLinkHtml, and the copy
                            // button copies the same URL.
                            final String link = item.getItemUrl();
                            link_text.setText(Html.fromHtml(UrlUtils.toLinkHtml(link)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clip = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                                    clip.setPrimaryClip(ClipData.newPlainText(link, link));
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (atts == 2) {
                        final Post item1 = images.get(0);
                        final Post item2 = images.get(1);
                        View attachmentItem = View.inflate(activity, R.layout.post_image_two, null);
                        image_items.addView(attachmentItem, params);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button), (ImageView) attachmentItem.findViewById(R.id.image_one), attachmentItem.findViewById(R.id.image_one_wrapper), item1, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_two), (ImageView) attachmentItem.findViewById(R.id.image_two), attachmentItem.findViewById(R.id.image_two_wrapper), item2, null);
                    } else if (atts == 3) {
                        final Post item1 = images.get(0);
                        final Post item2 = images.get(1);
                        final Post item3 = images.get(2);
                        View attachmentItem = View.inflate(activity, R.layout.post_image_three, null);
                        image_items.addView(attachmentItem, params);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button), (ImageView) attachmentItem.findViewById(R.id.image_one), attachmentItem.findViewById(R.id.image_one_wrapper), item1, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_two), (ImageView) attachmentItem.findViewById(R.id.image_two), attachmentItem.findViewById(R.id.image_two_wrapper), item2, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_three), (ImageView) attachmentItem.findViewById(R.id.image_three), attachmentItem.findViewById(R.id.image_three_wrapper), item3, null);
                    } else if (atts == 4) {
                        final Post item1 = images.get(0);
                        final Post item2 = images.get(1);
                        final Post item3 = images.get(2);
                        final Post item4 = images.get(3);
                        View attachmentItem = View.inflate(activity, R.layout.post_image_four, null);
                        image_items.addView(attachmentItem, params);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button), (ImageView) attachmentItem.findViewById(R.id.image_one), attachmentItem.findViewById(R.id.image_one_wrapper), item1, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_two), (ImageView) attachmentItem.findViewById(R.id.image_two), attachmentItem.findViewById(R.id.image_two_wrapper), item2, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_three), (ImageView) attachmentItem.findViewById(R.id.image_three), attachmentItem.findViewById(R.id.image_three_wrapper), item3, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_four), (ImageView) attachmentItem.findViewById(R.id.image_four), attachmentItem.findViewById(R.id.image_four_wrapper), item4, null);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }
                if (videos.size() > 0) {
                    video_items.setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    // get the number of attachments
                    // currently, max is 4
                    int atts = videos.size();
                    if (atts > 4) {
                        atts = 4;
                    }
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight * 3 / 5);
                    params.topMargin = 15;
                    if (atts == 1) {
                        final Post item = videos.get(0);
                        View attachmentItem = View.inflate(activity, R.layout.post_image, null);
                        video_items.addView(attachmentItem, params);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button), (ImageView) attachmentItem.findViewById(R.id.image), attachmentItem.findViewById(R.id.image_wrapper), item, null);
                        if ((item instanceof YouTubeItem) || (item instanceof BitChuteBlock)) {
                            View link_text_wrapper = attachmentItem.findViewById(R.id.link_text_wrapper);
                            TextView link_text = (TextView) attachmentItem.findViewById(R.id.link_text);
                            View copy_link = attachmentItem.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            final String link = item.getItemUrl();
                            link_text.setText(Html.fromHtml(UrlUtils.toLinkHtml(link)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clip = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                                    clip.setPrimaryClip(ClipData.newPlainText(link, link));
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }
                    } else if (atts == 2) {
                        final Post item1 = videos.get(0);
                        final Post item2 = videos.get(1);
                        View attachmentItem = View.inflate(activity, R.layout.post_image_two, null);
                        video_items.addView(attachmentItem, params);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button), (ImageView) attachmentItem.findViewById(R.id.image_one), attachmentItem.findViewById(R.id.image_one_wrapper), item1, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_two), (ImageView) attachmentItem.findViewById(R.id.image_two), attachmentItem.findViewById(R.id.image_two_wrapper), item2, null);
                    } else if (atts == 3) {
                        final Post item1 = videos.get(0);
                        final Post item2 = videos.get(1);
                        final Post item3 = videos.get(2);
                        View attachmentItem = View.inflate(activity, R.layout.post_image_three, null);
                        video_items.addView(attachmentItem, params);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button), (ImageView) attachmentItem.findViewById(R.id.image_one), attachmentItem.findViewById(R.id.image_one_wrapper), item1, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_two), (ImageView) attachmentItem.findViewById(R.id.image_two), attachmentItem.findViewById(R.id.image_two_wrapper), item2, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_three), (ImageView) attachmentItem.findViewById(R.id.image_three), attachmentItem.findViewById(R.id.image_three_wrapper), item3, null);
                    } else if (atts == 4) {
                        final Post item1 = videos.get(0);
                        final Post item2 = videos.get(1);
                        final Post item3 = videos.get(2);
                        final Post item4 = videos.get(3);
                        View attachmentItem = View.inflate(activity, R.layout.post_image_four, null);
                        video_items.addView(attachmentItem, params);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button), (ImageView) attachmentItem.findViewById(R.id.image_one), attachmentItem.findViewById(R.id.image_one_wrapper), item1, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_two), (ImageView) attachmentItem.findViewById(R.id.image_two), attachmentItem.findViewById(R.id.image_two_wrapper), item2, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_three), (ImageView) attachmentItem.findViewById(R.id.image_three), attachmentItem.findViewById(R.id.image_three_wrapper), item3, null);
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button_four), (ImageView) attachmentItem.findViewById(R.id.image_four), attachmentItem.findViewById(R.id.image_four_wrapper), item4, null);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }
                if (audios.size() > 0) {
                    audio_items.setVisibility(View.VISIBLE);
                    audio_items.removeAllViews();
                    // get the number of attachments
                    // currently, max is 4
                    int atts = audios.size();
                    if (atts > 4) {
                        atts = 4;
                    }
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for (int i = 0; i < atts; i++) {
                        final Post item = audios.get(i);
                        View attachmentItem = View.inflate(activity, R.layout.post_audio, null);
                        audio_items.addView(attachmentItem, params);
                        bindFileItem(attachmentItem, item);
                    }
                } else {
                    audio_items.setVisibility(View.GONE);
                    audio_items.removeAllViews();
                }
                // Document rows have no cap.
                if (rests.size() > 0) {
                    rest_items.setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    // get the number of attachments
                    int atts = rests.size();
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for (int i = 0; i < atts; i++) {
                        final Post item = rests.get(i);
                        View attachmentItem = View.inflate(activity, R.layout.post_document, null);
                        rest_items.addView(attachmentItem, params);
                        bindFileItemWithThumbnail(attachmentItem, item);
                    }
                } else {
                    rest_items.setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }
                // Link rows are capped at four and always use the horizontal layout here.
                if (links.size() > 0) {
                    link_items.setVisibility(View.VISIBLE);
                    link_items.removeAllViews();
                    // get the number of attachments
                    // currently, max is 4
                    int atts = links.size();
                    if (atts > 4) {
                        atts = 4;
                    }
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for (int i = 0; i < atts; i++) {
                        final LinkPreview item = links.get(i);
                        View attachmentItem = View.inflate(activity, R.layout.post_link_horizontal, null);
                        link_items.addView(attachmentItem, params);
                        bindLinkItem(attachmentItem, item);
                    }
                } else {
                    link_items.setVisibility(View.GONE);
                    link_items.removeAllViews();
                }
            }
        }

        /**
         * Same layout as the match version, but filled from the event's start date, original time
         * zone and location. The event and its date must be present.
         */
        private void bindEvent(Post2 item) {
            Event2 event = item.getAssignee();

            Date date = event.getDate();
            day.setText(DateFormat.format("EEEE", date));
            month_day.setText(DateFormat.format("MMM dd", date));

            // Example: "09:05 a.m." becomes "09:05 AM".
            String formatedTime = new SimpleDateFormat("hh:mm a").format(date).replace(".", "").toUpperCase();
            time.setText(formatedTime);

            String tz = event.getOriginalTimeZone();
            if (tz != null) {
                timezone.setVisibility(View.VISIBLE);
                timezone.setText(DateText.resolveTimezoneName(tz));
            } else {
                timezone.setVisibility(View.INVISIBLE);
            }

            eventName.setText(event.getName());

            // Worked values: 90 gives "1h:30m" and 30 gives "30m".
            if (event.getMaxAttendees() > 0) {
                event_duration.setVisibility(View.VISIBLE);
                int mins = event.getMaxAttendees();

                int hr = mins / 60;
                int min = mins % 60;

                String duration = itemView.getResources().getString(R.string.event_duration);
                String dur = "";
                if (hr > 0) {
                    dur = hr + "h";
                    if (min > 0) dur += ":" + min + "m";
                } else if (min > 0) {
                    dur = min + "m";
                } else {
                    dur = "n/a";
                }
                duration = duration.replace("{time}", dur);
                event_duration.setText(duration);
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
                            if (url != null && url.length() > 0)
                                AppUtils.openUrlInCustomTab(activity, url);
                            else
                                ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
                        } catch (Exception e) {
                            ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
                        }
                    }
                });
            } else {
                directions.setVisibility(View.GONE);
            }

            if (event.getLocation() != null) {
                location_wrpper.setVisibility(View.VISIBLE);
                location.setText(event.getLocation());
            } else {
                location_wrpper.setVisibility(View.GONE);
            }
        }

        /**
         * Resets per-row state. mostRecentComment in particular must be null before onBind, which
         * assigns it only when the post has one.
         */
        @Override
        protected void prepareBinding() {
            currentUser = null;
            post = null;
            mostRecentComment = null;
            ownerAccount = null;
            poster = null;
            repostUser = null;
            bound = false;
        }

		/**
		 * Binds a full post row: avatar, counters, like state, repost header, title, email preview
		 * or body, media, latest comment and event. Like the match holder, it registers itself as
		 * click and long-click listener, and onItemClick dispatches by view id.
		 */
		@Override
		protected void onBind(Post item, int position, Contact currentUser, Room room) {

			this.currentUser = currentUser;
            post = (Post2)item.getSource();

			bullhorn.setVisibility(View.GONE);

		    postAuthor = post.getAuthor();
		    repostUser = post.getRepostOwner();

    		live_shot.setVisibility(View.GONE);

            Room ownerRoom = post.getRoom();

            if((ownerRoom == null) && (post.getGroupId() != null)) {
                ownerRoom = new Room();
                ownerRoom.setId(post.getGroupId());
            }

            // The room is stored only when it is named, does not end with a certain suffix, and is
            // known to RoomPermissions.
            if((ownerRoom != null) && (ownerRoom.getName() != null) && !ownerRoom.getName().endsWith("hub360")) {
                if (RoomPermissions.isKnownRoom(ownerRoom.getId())) {
                    ownerAccount = ownerRoom;
                }
            }

			if(currentUser != null) {
				boolean isPostOwner = currentUser.getId().equals(postAuthor.getId());
			}

			if(repostUser != null) {
				boolean isRepostOwner = AppPreferences.isCurrentUser(activity, repostUser);
			}

		    // the logo/icon image
			if(AppPreferences.isCurrentUser(activity, postAuthor)) {
	            // For the viewer's own post, the avatar comes from the viewer passed in, which
	            // must then be non-null.
	            int resId = EntityCache.getAvatarResId(activity, currentUser.getId());
	        	String imageUrl = currentUser.getThumbnailUrl();
	    		DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, imageUrl, resId);
			}else {
	            int resId = EntityCache.getAvatarResId(activity, postAuthor.getId());
	        	String imageUrl = postAuthor.getThumbnailUrl();
	    		DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, imageUrl, resId);
			}
            
            // Comment badge: replies minus unread minus one, floored at zero. Example: 8 replies
            // and 3 unread show 4; 1 reply and 0 unread show nothing.
            int groupCount = post.getReplyCount();
        	int unreadCount = post.getUnreadCount();
            int totalCount = groupCount - unreadCount - 1;
            if(totalCount < 0) {
        		totalCount = 0;
        	}

        	// Points here are the like count, not the total points that match rows use.
        	Long likeCount = Long.valueOf(post.getLikeCount());
        	if(likeCount > 0) {
	        	points_text.setText(FormatUtils.abbreviateNumber(likeCount));
        	}else {
	        	points_text.setText("");
        	}
        	
        	if(totalCount > 0) {
	        	comments_text.setText(FormatUtils.abbreviateNumber(totalCount));
        	}else {
	        	comments_text.setText("");
        	}
        	
        	itemView.setOnClickListener(this);
        	
        	id_btn_commments_wrapper.setOnClickListener(this);
        	id_btn_options.setOnClickListener(this);
        	
        	String formattedDate = DateText.formatTimeAgo(activity, post.getCreatedDate());
        	post_date.setText(formattedDate);

        	ownerThumbnailWrapper.setOnClickListener(this);

        	id_btn_like_wrapper.setVisibility(View.VISIBLE);
        	// if not in a hubgroup, then you can't like posts.
        	if(AppPreferences.getHubGroup(activity) == null) {
                id_btn_like_wrapper.setVisibility(View.INVISIBLE);
            }
        	
        	boolean doILike = post.hasLikesOrComments(currentUser);
	        if(doILike) {
             	id_btn_like.setImageResource(R.drawable.ic_v_heart);
    	        ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.dark_red));
	        	points_text.setTextColor(ContextCompat.getColor(activity, R.color.dark_red));
	        }else {
	        	id_btn_like.setImageResource(R.drawable.ic_v_heart_o);
    	        ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(activity, R.color.text_color_lighter));
	        	points_text.setTextColor(ContextCompat.getColor(activity, R.color.text_color_lighter));
	        }

            // The heart image is set once more through DraweeLoader with the new-style filled or
            // outlined drawable.
            int id = doILike ? R.drawable.ic_v_heart_new_full : R.drawable.ic_v_heart_new;
            DraweeLoader.getInstance().loadResource(id_btn_like, id);

			id_btn_like_wrapper.setOnLongClickListener(this);

        	id_btn_like_wrapper.setOnClickListener(this);

	        // The repost header appears when a repost owner exists and differs from the author;
	        // the author must be non-null for this check.
	        if((repostUser != null) && !repostUser.getId().equals(postAuthor.getId())) {
	        	repost_header.setVisibility(View.VISIBLE);
	        	if(AppPreferences.isCurrentUser(activity, repostUser)) {
	        		repost_header_reposter.setText(R.string.reposted_by_you);
	        	}else {
	        		// Repost by name.
	        		String pattern = activity.getString(R.string.reposted_ago);
	        		String formattedValue = pattern.replace("{name}", "" + repostUser.buildName(true));
	        		repost_header_reposter.setText(formattedValue);
	        	}
	        	repost_header.setOnClickListener(this);
	        }else {
	        	repost_header.setVisibility(View.GONE);
	        }
	        
	        id_article_owner_name.setText(postAuthor.getDisplayName());
	        id_article_owner_username.setText("@" + postAuthor.buildName(true));
	        id_article_owner_name.setOnClickListener(this);
	        id_article_owner_username.setOnClickListener(this);
	        
			List<Post> imageList = new ArrayList<>();
			List<Post> videoList = new ArrayList<>();
			List<Post> audioList = new ArrayList<>();
			List<Post> restList = new ArrayList<>();
			List<LinkPreview> linkList = new ArrayList<>();

			// Links are split as in bindPost; the shop link stays hidden either way.
			if(post.getLinks() != null) {
				if(post.getLinks().size() > 0) {
					for(LinkPreview link : post.getLinks()) {
						if(link.getUrl() == null) {
							continue;
						}

						if (AppUtils.isYoutubeContent(link)) {
							String videoId = AppUtils.extractVideoId(link.getUrl());
							if ((videoId != null) && (videoId.trim().length() > 0)) {
								videoList.add(new YouTubeItem(videoId, link.getUrl()));
							}
						}else if (AppUtils.isBitchuteContent(link)) {
							BitChuteBlock block = new BitChuteBlock(link);
							videoList.add(block);
						}else {
							linkList.add(link);
						}

					}
				}
            	id_go_to_shop_wrapper.setVisibility(View.GONE);
			}else {
            	id_go_to_shop_wrapper.setVisibility(View.GONE);
			}

	        boolean liveShotAdded = false;
        	// Attachments come from getAttachments here, sorted by id in place under the list's
        	// lock.
        	List<MediaFile> files = post.getAttachments();
        	if(files != null) {
            	synchronized (files) {

					Collections.sort(files, new Comparator<MediaFile>() {
						@Override
						public int compare(MediaFile one,
										   MediaFile other) {

							return (int) (one.getId() - other.getId());
						}
					});

        			for(MediaFile file : files) {
        				if (!liveShotAdded) {
        					liveShotAdded = file.isTrashed();
        				}
        				if(file.getMediaType() == 1) {
        					audioList.add(new AttachmentBlock(file));
        				}else if(file.getMediaType() == 2) {
        					videoList.add(new AttachmentBlock(file));
        				}else {
			            	if(!file.isImage()) {
   			   			  		// non-image files
					            restList.add(new AttachmentBlock(file));
					        }else {
					            imageList.add(new AttachmentBlock(file));
					        }
        				}
	   	      		}
        		}
            }
        	
            // totalCount is reused for the unread badge: negatives read as zero, one shows the
            // single form, and more fill {count}.
            totalCount = post.getUnreadCount();
			if(totalCount < 0) {
			    totalCount = 0;
			}
             
            if(totalCount > 0) {
            	if(totalCount == 1) {
            		new_messages_text.setText(R.string.one_new);
            	}else {
	            	String formatS = itemView.getResources().getString(R.string.count_new);
	            	String formattedString = formatS.replace("{count}", "" + totalCount);
	            	new_messages_text.setText(formattedString);
            	}
            	new_messages_text.setVisibility(View.VISIBLE);
            }else {
            	new_messages_text.setVisibility(View.GONE);
            }

    		if(liveShotAdded) {
	            live_shot.setVisibility(View.VISIBLE);
	        }else {
	            live_shot.setVisibility(View.GONE);
	        }

    		ActionCallbackBase actionCallback = new ActionCallbackBase() {

				@Override
				public void onValueChanged(Object value) {
					if(value != null) {
						if(value instanceof String) {
							String raw = ((String)value).trim();
							if(raw.startsWith("@")) {
		                		if(actionListener != null) {
		                			String tag = raw.substring(1);
			                		actionListener.onItemTagged(null, tag);
		                		}
							}else if(raw.startsWith("#")) {
		                		if(actionListener != null) {
		                			String tag = raw.substring(1);
		                			actionListener.filterByTag(tag);
		                		}
							}else if(InviteSharer.isValidEmail(raw)) {
								// not doing anything in this case...
							}else {
								AppUtils.openUrlInCustomTab(activity, raw);
							}
						}
					}
				}

				/**
				 * Forwards the action as a click on the post.
				 */
				@Override
				public void onAction() {
					itemView.performClick();
				}
			};

            // Email means a mail message with a non-empty sender address. Such posts show the
            // preview instead of the body.
            boolean isEmail = post.getMailMessage() != null && post.getMailMessage().getFrom() != null && post.getMailMessage().getFrom().length() > 0;

	        // The title row shows the post title and is hidden when it is blank.
	        if((post.getTitle() != null) && (post.getTitle().trim().length() > 0)) {

            	id_title.setVisibility(View.VISIBLE);
	        	AppUtils.setLinkText(activity, post.getTitle(), id_title, actionCallback);

	        }else {
	        	id_title.setVisibility(View.GONE);
	        }

			String bodyText = null;

            if(isEmail) {

				// A fresh WebView per bind. The wrapper is emptied first and stays INVISIBLE until
				// that WebView finishes loading.
				final FrameLayout wrapper = (FrameLayout)emailHeader.findViewById(R.id.id_web_view_wrapper);

				wrapper.setVisibility(View.INVISIBLE);
				wrapper.removeAllViews();

				emailHeader.setVisibility(View.VISIBLE);
            	emailHeader.setOnClickListener(this);

				bubble_email_name_field.setText(Html.fromHtml(activity.getResources().getString(R.string.view_formatted_email_u)));

				final Message2 message = post.getMailMessage();

				final ConfiguredWebView webView = new ConfiguredWebView(activity);
				webView.configureSettings();

				wrapper.addView(webView);

				WebSettings settings = webView.getSettings();
				settings.setDefaultFontSize(12);

				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						if(webView.equals(view)) {
							wrapper.setVisibility(View.VISIBLE);
						}
					}
				});

				webView.setOnTouchListener(new View.OnTouchListener() {

					// consume all touches on the preview
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

				// The subject line is escaped. The preview text is added after two breaks only
				// when the sender address is empty, and the whole line is cut to 200 characters.
				String emailSubjectLine = "";

				if((message.getSubject() != null) && message.getSubject().trim().length() > 0) {
					emailSubjectLine = "Subject: " + EntityCache.escapeHtml(message.getSubject().trim());
				}

				if((message.getPreview() != null) && (message.getPreview().trim().length() > 0)) {
					if (message.getFrom() == null || (message.getFrom().trim().length() <= 0))
					{
						// plain text body is only shown when there is no html body.
						emailSubjectLine = "<br/><br/>" + emailSubjectLine + EntityCache.escapeHtml(message.getPreview().trim());
					}
				}

				if(emailSubjectLine.length() > 200) {
					emailSubjectLine = emailSubjectLine.substring(0, 200);
				}

				String emailInfoFrom = activity.getResources().getString(R.string.email_info_from);
				String emailInfoTo = activity.getResources().getString(R.string.email_info_to);
				String emailInfoCc = activity.getResources().getString(R.string.email_info_cc);
				String emailInfoSubject = "";
				// From, To and CC lines are added when present, each escaped into its template,
				// and the subject line follows them.
				emailInfoSubject += (message.getFrom() != null && message.getFrom().length() > 0) ? (emailInfoFrom.replace("{from}", EntityCache.escapeHtml(message.getFrom())) + "<br/>") : "";
				emailInfoSubject += (message.formatRecipients(RecipientType.TO) != null && message.formatRecipients(RecipientType.TO).length() > 0) ? (emailInfoTo.replace("{to}", EntityCache.escapeHtml(message.formatRecipients(RecipientType.TO))) + "<br/>") : "";
				emailInfoSubject += (message.formatRecipients(RecipientType.CC) != null && message.formatRecipients(RecipientType.CC).length() > 0) ? (emailInfoCc.replace("{cc}", EntityCache.escapeHtml(message.formatRecipients(RecipientType.CC))) + "<br/>") : "";

				emailInfoSubject += emailSubjectLine;

		        webView.setText(emailInfoSubject);
        	}else {
        		emailHeader.setVisibility(View.GONE);
        		// For non-email posts, the body loses each plain link's URL, so links shown as
        		// rows are not repeated in the text. Example: "see LINK now", where LINK is a
        		// link's URL, gives "see  now". YouTube and BitChute URLs are not in linkList, so
        		// they stay in the body.
        		bodyText = post.getBody();
        		// strip out the links.
        		for(LinkPreview link : linkList) {
            		if(bodyText != null && link.getUrl() != null && link.getUrl().trim().length() > 0) {
            			bodyText = bodyText.replace(link.getUrl().trim(), "");
            		}
        		}
        	}

            if(bodyText == null) {
            	bodyText = "";
            }

			bodyText = bodyText.trim();
            if((bodyText != null) && (bodyText.trim().length() > 0)) {
                
            	id_body.setVisibility(View.VISIBLE);
            	AppUtils.setLinkText(activity, bodyText, id_body, actionCallback);
            }else {
            	id_body.setVisibility(View.GONE);
            }

			// imageHeight is measured here, from the first post row bound, and the same
			// adapter-wide value feeds ViewHolderMatchN.bindPost. Only the -1 state registers the
			// listener, and 0 marks the measurement as pending, so later rows skip both the
			// listener and the media.
			if(imageHeight <= 0) {
				if(imageHeight < 0) {
					imageHeight = 0;

					// measure the layout once, then rebind with the known width
					itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override 
						public void onGlobalLayout() { 
							itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
							RecyclerConversationAdapterHybrid.this.imageHeight = image_items.getWidth();
							RecyclerConversationAdapterHybrid.this.notifyDataSetChanged();
						}
					}); 
				}
			}else {
				
				if(imageList.size() > 0) {
        			image_items.setVisibility(View.VISIBLE);
					image_items.removeAllViews();

					int visibleImageCount = imageList.size();
        			
        			if(visibleImageCount > 4) {
        				visibleImageCount = 4;
        			}

        			// Image tiles: at most four, three fifths of imageHeight tall with a 15 px top
        			// margin. Tiles receive the post, so file previews get the thread extra.
        			LinearLayoutCompat.LayoutParams imageParams =  new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            imageHeight * 3 / 5);
        			imageParams.topMargin = 15;
        			
        			if(visibleImageCount == 1) { // single image. 
		           	      	  	  Post imageItem = imageList.get(0);
		           	      	  	  View imageView = View.inflate(activity, R.layout.post_image, null);
		           	      	  	  image_items.addView(imageView, imageParams);
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button), imageView.findViewById(R.id.image), imageView.findViewById(R.id.image_wrapper), imageItem, post);
					
								if(imageItem instanceof YouTubeItem || (imageItem instanceof BitChuteBlock)) {
									View wrapper = imageView.findViewById(R.id.link_text_wrapper);
									TextView linkText = (TextView)imageView.findViewById(R.id.link_text);
									View copyLink = imageView.findViewById(R.id.copy_link);

									wrapper.setVisibility(View.VISIBLE);

									final String linkUrl = imageItem.getItemUrl();

									String hostName = UrlUtils.getHost(linkUrl);

									linkText.setText(Html.fromHtml(hostName));

									copyLink.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											android.content.ClipboardManager cm =
													(android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
											android.content.ClipData data = android.content.ClipData.newPlainText(linkUrl, linkUrl);
											cm.setPrimaryClip(data);
											ToastUtil.showShortResource(activity, R.string.link_copied);
										}
									});
								}
        			}else if(visibleImageCount == 2) {
		           	      	  	  Post imageItem1 = imageList.get(0);
		           	      	  	  Post imageItem2 = imageList.get(1);
		           	      	  	  View imageView = View.inflate(activity, R.layout.post_image_two, null);
		           	      	  	  image_items.addView(imageView, imageParams);	
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button), imageView.findViewById(R.id.image_one), imageView.findViewById(R.id.image_one_wrapper), imageItem1, post);
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_two), imageView.findViewById(R.id.image_two), imageView.findViewById(R.id.image_two_wrapper), imageItem2, post);
        			}else if(visibleImageCount == 3) {
		           	      	  	  Post imageItem1 = imageList.get(0);
		           	      	  	  Post imageItem2 = imageList.get(1);
		           	      	  	  Post imageItem3 = imageList.get(2);
		           	      	  	  View imageView = View.inflate(activity, R.layout.post_image_three, null);
		           	      	  	  image_items.addView(imageView, imageParams);       
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button), imageView.findViewById(R.id.image_one), imageView.findViewById(R.id.image_one_wrapper), imageItem1, post);
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_two), imageView.findViewById(R.id.image_two), imageView.findViewById(R.id.image_two_wrapper), imageItem2, post);
		           	      	  bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_three), imageView.findViewById(R.id.image_three), imageView.findViewById(R.id.image_three_wrapper), imageItem3, post);
        			}else if(visibleImageCount == 4) {
		           	      	  	  Post imageItem1 = imageList.get(0);
		           	      	  	  Post imageItem2 = imageList.get(1);
		           	      	  	  Post imageItem3 = imageList.get(2);
		           	      	  	  Post imageItem4 = imageList.get(3);
		           	      	  	  View imageView = View.inflate(activity, R.layout.post_image_four, null);
		           	      	  	  image_items.addView(imageView, imageParams);       
		    	           	      bindAttachmentPreview(imageView.findViewById(R.id.id_play_button), imageView.findViewById(R.id.image_one), imageView.findViewById(R.id.image_one_wrapper), imageItem1, post);
		    	           	      bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_two), imageView.findViewById(R.id.image_two), imageView.findViewById(R.id.image_two_wrapper), imageItem2, post);
		    	           	      bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_three), imageView.findViewById(R.id.image_three), imageView.findViewById(R.id.image_three_wrapper), imageItem3, post);
		    	           	      bindAttachmentPreview(imageView.findViewById(R.id.id_play_button_four), imageView.findViewById(R.id.image_four), imageView.findViewById(R.id.image_four_wrapper), imageItem4, post);
        			}

        		}else {
        			image_items.setVisibility(View.GONE);
					image_items.removeAllViews();
				}
        		
        		// Video tiles follow the image rules. Only a single YouTube or BitChute tile gets
        		// the source strip, with the host and a copy button for the item URL.
        		if(videoList.size() > 0) {
        			video_items.setVisibility(View.VISIBLE);
        			video_items.removeAllViews();
        			
        			int visibleVideoCount = videoList.size();
        			
        			if(visibleVideoCount > 4) {
        				visibleVideoCount = 4;
        			}

        			LinearLayoutCompat.LayoutParams videoParams =  new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            imageHeight * 3 / 5);
        			videoParams.topMargin = 15;
        			
        			if(visibleVideoCount == 1) { // single video. 
		           	  	  Post videoItem = videoList.get(0);
		           	  	  View videoView = View.inflate(activity, R.layout.post_image, null);
		           	  	  video_items.addView(videoView, videoParams);	
		           	      bindAttachmentPreview(videoView.findViewById(R.id.id_play_button), videoView.findViewById(R.id.image), videoView.findViewById(R.id.image_wrapper), videoItem, post); 	
		           	      
							if(videoItem instanceof YouTubeItem || (videoItem instanceof BitChuteBlock)) {
								View wrapper = videoView.findViewById(R.id.link_text_wrapper);
								TextView linkText = (TextView)videoView.findViewById(R.id.link_text);
								View copyLink = videoView.findViewById(R.id.copy_link);

								wrapper.setVisibility(View.VISIBLE);

								final String linkUrl = videoItem.getItemUrl();

								String hostName = UrlUtils.getHost(linkUrl);

								linkText.setText(Html.fromHtml(hostName));

								copyLink.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										android.content.ClipboardManager cm =
												(android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
										android.content.ClipData data = android.content.ClipData.newPlainText(linkUrl, linkUrl);
										cm.setPrimaryClip(data);
										ToastUtil.showShortResource(activity, R.string.link_copied);
									}
								});
							}
        			}else if(visibleVideoCount == 2) {
	           	      	  	  Post videoItem1 = videoList.get(0);
	           	      	  	  Post videoItem2 = videoList.get(1);
	           	      	  	  View videoView = View.inflate(activity, R.layout.post_image_two, null);
	           	      	  	  video_items.addView(videoView, videoParams);	
	           	      	  bindAttachmentPreview(videoView.findViewById(R.id.id_play_button), videoView.findViewById(R.id.image_one), videoView.findViewById(R.id.image_one_wrapper), videoItem1, post);
	           	      	  bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_two), videoView.findViewById(R.id.image_two), videoView.findViewById(R.id.image_two_wrapper), videoItem2, post);
        			}else if(visibleVideoCount == 3) {
	           	      	  	  Post videoItem1 = videoList.get(0);
	           	      	  	  Post videoItem2 = videoList.get(1);
	           	      	  	  Post videoItem3 = videoList.get(2);
	           	      	  	  View videoView = View.inflate(activity, R.layout.post_image_three, null);
	           	      	  	  video_items.addView(videoView, videoParams);       
	           	      	  bindAttachmentPreview(videoView.findViewById(R.id.id_play_button), videoView.findViewById(R.id.image_one), videoView.findViewById(R.id.image_one_wrapper), videoItem1, post);
	           	      	  bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_two), videoView.findViewById(R.id.image_two), videoView.findViewById(R.id.image_two_wrapper), videoItem2, post);
	           	      	  bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_three), videoView.findViewById(R.id.image_three), videoView.findViewById(R.id.image_three_wrapper), videoItem3, post);
        			}else if(visibleVideoCount == 4) {
	           	      	  	  Post videoItem1 = videoList.get(0);
	           	      	  	  Post videoItem2 = videoList.get(1);
	           	      	  	  Post videoItem3 = videoList.get(2);
	           	      	  	  Post videoItem4 = videoList.get(3);
	           	      	  	  View videoView = View.inflate(activity, R.layout.post_image_four, null);
	           	      	  	  video_items.addView(videoView, videoParams);       
	    	           	      bindAttachmentPreview(videoView.findViewById(R.id.id_play_button), videoView.findViewById(R.id.image_one), videoView.findViewById(R.id.image_one_wrapper), videoItem1, post);
	    	           	      bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_two), videoView.findViewById(R.id.image_two), videoView.findViewById(R.id.image_two_wrapper), videoItem2, post);
	    	           	      bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_three), videoView.findViewById(R.id.image_three), videoView.findViewById(R.id.image_three_wrapper), videoItem3, post);
	    	           	      bindAttachmentPreview(videoView.findViewById(R.id.id_play_button_four), videoView.findViewById(R.id.image_four), videoView.findViewById(R.id.image_four_wrapper), videoItem4, post);
        			}
        		}else {
        			video_items.setVisibility(View.GONE);
					video_items.removeAllViews();
				}	  
        		
        		if(audioList.size() > 0) {
        			audio_items.setVisibility(View.VISIBLE);
        			audio_items.removeAllViews();     			
        			
        			int audioItemsCount = audioList.size();  
        			// allow maximum of four
        			if(audioItemsCount > 4) {
        				audioItemsCount = 4;
        			}

        			LinearLayoutCompat.LayoutParams audioItemParams =  new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        			audioItemParams.topMargin = 15;
        			  
	           	  	  for(int i = 0; i < audioItemsCount; i++) {
			           	  Post audioItem = audioList.get(i);
			           	  View audioView = View.inflate(activity, R.layout.post_audio, null);
			           	  audio_items.addView(audioView, audioItemParams);
						  bindFileItem(audioView, audioItem);
	           	  	  }
        		}else {
        			audio_items.setVisibility(View.GONE);
					audio_items.removeAllViews();
				}
        		// rest items.
        		if(restList.size() > 0) {
        			rest_items.setVisibility(View.VISIBLE);
        			rest_items.removeAllViews();     			
        			
        			int restItemsCount = restList.size();  

        			LinearLayoutCompat.LayoutParams restItemsParams =  new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

					restItemsParams.topMargin = 15;
					  
	           	  	  for(int i = 0; i < restItemsCount; i++) {
			           	  Post restItem = restList.get(i);
			           	  View restItemView = View.inflate(activity, R.layout.post_document, null);
			           	  rest_items.addView(restItemView, restItemsParams);
						  bindFileItemWithThumbnail(restItemView, restItem);
	           	  	  }
        		}else {
        			rest_items.setVisibility(View.GONE);
					rest_items.removeAllViews();
				}

				if(linkList.size() > 0) {
					link_items.setVisibility(View.VISIBLE);
					link_items.removeAllViews();

					int linkItemsCount = linkList.size();
					// allow maximum of four
					if(linkItemsCount > 4) {
						linkItemsCount = 4;
					}

					for(int i = 0; i < linkItemsCount; i++) {
						// A link whose position is above 500 gets a media-height row and
						// createLinkView's wide layout; others wrap their content.
						LinkPreview linkItem = linkList.get(i);
						LinearLayoutCompat.LayoutParams linkItemsParams;

						if (linkItem.getPosition() > 500) {

							linkItemsParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									imageHeight * 3 / 5);

							linkItemsParams.topMargin = 15;

						} else {
							linkItemsParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);

							linkItemsParams.topMargin = 15;
						}

						View restItemView = createLinkView(linkItem);
						link_items.addView(restItemView, linkItemsParams);

						bindLinkItem(restItemView, linkItem);
					}
				}else {
					link_items.setVisibility(View.GONE);
					link_items.removeAllViews();
				}

	        }
        		        
	        // prepareBinding cleared mostRecentComment, so posts without one skip the block below.
	        if(post.getMostRecentComment() != null) {
	    	   	mostRecentComment = post.getMostRecentComment();
			}
	        
	        if(mostRecentComment != null) {
	        	connecting_line.setVisibility(View.VISIBLE);

	        	// A liked or touched latest comment goes in the like view, with a tap handler; any
	        	// other goes in the comment view, with a long-press handler.
	        	if(mostRecentComment.isLikedOrTouched()) {
		        	most_recent_comment.setVisibility(View.GONE);
		        	most_recent_like.setVisibility(View.VISIBLE);
		        	most_recent_like.setOnClickListener(this);
		        	bindPost(most_recent_like, new Post2(post.getMostRecentComment()));
	        	}else {
	                most_recent_like.setVisibility(View.GONE);
	                most_recent_comment.setVisibility(View.VISIBLE);

					most_recent_comment.setOnLongClickListener(this);

	                bindPost(most_recent_comment, new Post2(post.getMostRecentComment()));
	        	}
	        }else {
	        	connecting_line.setVisibility(View.GONE);
	            most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.GONE);
	        }

			// The event block appears only for posts with an assignee event.
			if(post.getAssignee() != null) {
				upcoming_event.setVisibility(View.VISIBLE);
				bindEvent(post);
			}else {
				upcoming_event.setVisibility(View.GONE);
			}

		}

        public ViewHolderPostN(ViewGroup parent) {
            super(parent, R.layout.item_activity_updates);
        }

        /**
         * Dispatches taps by view id: mail header, like button, points, the comment targets,
         * options, the author parts and the repost header.
         */
        @Override
        public void onItemClick(View view, final Post item) {

            // The mail header opens the message through actionListener.onItemShared. A read-only
            // notice comes first while the per-user flag is on and EntityCache has details for the
            // message. OK shares; the secondary button also turns the notice off. With no action
            // listener the tap does nothing.
            if (view.getId() == R.id.id_mail_header) {
                if (actionListener != null) {
                    final Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
                    final String settingsName = "show_space_email_read_only_popup";
                    final boolean defaultStatus = true;
                    // The per-user preference name requires a signed-in user here.
                    final String preferencesName = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2();
                    boolean show = PrefsStore.getBooleanWithContext(settingsName, defaultStatus, preferencesName, activity);


                    if (show) {
                        if (!EntityCache.hasDetails(activity, this.post.getMailMessage()))
                            show = false;
                    }

                    // Cancelling the notice shares nothing.
                    if (show) {
                        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.view_email_title, R.string.view_email_message, R.string.button_ok, R.string.button_dont_show_again);
                        dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                actionListener.onItemShared(ViewHolderPostN.this.post.getMailMessage());
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSecondaryConfirm() {
                                if (currentUser != null) {
                                    PrefsStore.putBooleanWithContext(settingsName, false, preferencesName, activity);
                                }
                                actionListener.onItemShared(ViewHolderPostN.this.post.getMailMessage());
                            }

                        });

                        dialog.showDialog(activity.getSupportFragmentManager());
                    } else {
                        actionListener.onItemShared(this.post.getMailMessage());
                    }


                }
            } else if (view.getId() == R.id.id_btn_like_wrapper) {

                // Posts the viewer already scored ignore the tap. Someone else's post with an
                // author is liked through likeDirectly; otherwise likePost runs without animation,
                // and it returns early for the viewer's own post.
                if (this.post.getScoreOf(currentUser) > 0) return;
                if (this.post.getAuthor() != null && !this.post.isOwnedBy(currentUser)) {
                    likeDirectly(this.post);
                    return;
                } else {
                    likePost(this.post, null, false);
                }

            } else if (view.getId() == R.id.points_text || view.getId() == R.id.most_recent_like) {

                // Both the points text and the latest like open the points list for this post.
                Intent intent = new Intent(activity, CommentPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                activity.startActivityForResult(intent, 47);

            } else if (view.getId() == R.id.main_wrapper || view.getId() == R.id.id_btn_commments_wrapper || view.getId() == R.id.comments_text || view.getId() == R.id.id_title || view.getId() == R.id.id_body) {

                // These targets all open the comments screen. Only the comment button leaves the
                // keyboard up; the rest pass hideKeyboard true.
                Intent intent = new Intent(activity, CommentsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                intent.putExtra("hideKeyboard", view.getId() == R.id.id_btn_commments_wrapper ? false : true);
                activity.startActivityForResult(intent, 47);

            } else if (view.getId() == R.id.id_btn_options) {

                // The options menu acts on the bound post through each option's key; blank keys
                // are ignored.
                ActionMenus.postStarMenu(activity, currentUser, conversation, this.post, new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onItemClick(final QuickAction option) {


                        if (option.getKey() != null && option.getKey().length() > 0) {

                            // Starring flips the flag locally, rebinds, then reports to the host,
                            // but only when the host is an ItemActionListener; otherwise nothing
                            // changes.
                            if (option.getKey().equals("starPost")) {
                                //update the star status
                                if (activity != null && activity instanceof ItemActionListener) {
                                    ItemActionListener target = (ItemActionListener) activity;
                                    post.setStarred(!post.isStarred());
                                    notifyDataSetChanged();
                                    target.onContactToggled(post, post.isStarred());
                                }
                            } else if (option.getKey().equals("delete_post")) {

                                ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
                                dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                    @Override
                                    public void onConfirm() {
                                        //delete
                                        DeleteThreadTask task = new DeleteThreadTask(activity, null, post, null, new DeleteThreadTask.DeleteListener() {
                                            @Override
                                            public void onDeleted(Room conversation, Post2 groupTopic, Draft draft) {
                                                cancelLoadTask();
                                            }

                                        });
                                        // Deletion runs silently in the background while the row
                                        // is removed at once. The task's callback only cancels a
                                        // running refresh.
                                        task.setSilent(true);
                                        task.start();

                                        // item is the wrapper this row was bound with, so indexOf
                                        // finds its current index even if rows moved.
                                        int index = items.indexOf(item);
                                        if (index >= 0) {
                                            items.remove(index);
                                            notifyItemRemoved(index);
                                        }

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onSecondaryConfirm() {

                                    }

                                });

                                dialog.showDialog(activity.getSupportFragmentManager());

                            } else if (option.getKey().equals("edit_post")) {
                                if (actionListener != null) {
                                    actionListener.onCommentAdded(post, 0);
                                }

                            } else if (option.getKey().equals("mark_spam_post")) {

                                // Reporting opens ReportContentActivity for a result, marked as a
                                // post, not a reply.
                                Intent intent = new Intent(activity, ReportContentActivity.class);
                                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                intent.putExtra("isReply", false);
                                activity.startActivityForResult(intent, 50);
                                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                            }
                        }
                    }
                }).showDialog(activity.getSupportFragmentManager());
            } else if (view.getId() == R.id.id_article_owner_img_wrapper || view.getId() == R.id.id_article_owner_username || view.getId() == R.id.id_article_owner_name) {

                // The author parts open the author's contact details; the repost header opens the
                // repost owner's, when there is one.
                AppUtils.openContactDetails(activity, this.postAuthor, null);

            } else if (view.getId() == R.id.repost_header) {

                if (repostUser == null) return;

                AppUtils.openContactDetails(activity, this.repostUser, null);

            }

        }

        /**
         * A long press on the like button opens the points screen for someone else's post, the
         * upgraded variant for active users, and consumes the press. On the viewer's own post it
         * returns false. Other views fall back to the base handling.
         */
        @Override
        protected boolean onItemLongClick(View v, Post item) {

            if (v.getId() == R.id.id_btn_like_wrapper) {
                if (post.getOwner().getId().equals(currentUser.getId()))
                    return false;
                Intent intent = new Intent(activity, PointsActivity.class);

                if (AppUtils.isActiveUser(activity)) {
                    //upgraded activity
                    intent = new Intent(activity, UpgradedPointsActivity.class);
                }

                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
                activity.startActivityForResult(intent, 47);
                return true;
            }
            return super.onItemLongClick(v, item);
        }

    }

    /**
     * Placeholder row holder. Its state comes from the adapter's loadState, not from the bound
     * item.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {


        @BindView(R.id.load_more)
        public View load_more;

        @BindView(R.id.loading)
        public View loading;

        @BindView(R.id.empty)
        public View empty;

        @BindView(R.id.empty_text)
        public TextView empty_text;

        @BindView(R.id.error)
        public View error;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void onBind(Post object, int position, Contact user, Room conversation) {

            // All four states start INVISIBLE, so only the one matching loadState shows and the
            // row keeps its height.
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                // A non-blank search query changes the empty text to the no-results message.
                empty.setVisibility(View.VISIBLE);

                if (query != null && query.trim().length() > 0) {
                    this.empty_text.setText(R.string.filter_no_results);
                } else {
                    this.empty_text.setText(R.string.no_available_data);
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
        protected void prepareBinding() {

        }

        /**
         * Load more asks for the next page; the error view retries the same page.
         */
        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.load_more) {
                loadPage(++page);
            } else if (view.getId() == R.id.error) {
                loadPage(page);
            }
        }
    }

    /**
     * Generic dismissable row, type 3, showing the room description from RoomPermissions as HTML.
     */
    class ViewHolderDismissable extends MediaHolder<Post> {


        Contact user;
        Room group;

        @BindView(R.id.id_message)
        TextView message;

        @BindView(R.id.id_dismiss)
        View dismiss;


        public ViewHolderDismissable(ViewGroup parent) {
            super(parent, R.layout.dismissable_message);
        }

        @Override
        protected void prepareBinding() {
            this.user = null;
            this.group = null;
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room group) {


            this.user = user;
            this.group = group;

            dismiss.setOnClickListener(this);

            // The room comes from the adapter's conversation and must be non-null for this lookup
            // and for the dismiss key.
            String text = RoomPermissions.getRoomDescription(group,activity);
            message.setText(Html.fromHtml(text));
        }

        @Override
        public void onItemClick(View view, Post item) {


            // Dismissing saves a per-user, per-room flag and removes the row from filteredItems
            // under its lock. Example: with 12 rows in items, index 0 here is adapter position 12.
            if (view.getId() == R.id.id_dismiss) {
                PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_") + group.getId(), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), activity);
                synchronized (filteredItems) {
                    int index = filteredItems.indexOf(item);
                    if (index >= 0) {

                        filteredItems.remove(index);
                        // positions of these rows come after the displayed items
                        notifyItemRemoved(index + countDisplayItems());
                    }
                }
            }
        }
    }

    /**
     * Info row holder: a fixed start-conversation title above the item's name, rendered as white
     * link text.
     */
    public class ViewHolderInfo extends MediaHolder<Post> {


        @BindView(R.id.id_title)
        TextView id_title;

        @BindView(R.id.id_body)
        TextView id_body;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.date)
        TextView date;

        @BindView(R.id.media_post_content)
        ExpandableHeightGridView media_post_content;


        @BindView(R.id.pending)
        ProgressBar pending;

        public ViewHolderInfo(ViewGroup parent, int layout) {
            super(parent, layout);
        }

        @Override
        protected void onBind(Post object, int position, Contact user, Room conversation) {

            //setting the name(date) should be hidden
            if (name != null) {
                name.setVisibility(View.GONE);
            }

            if (date != null) {
                date.setVisibility(View.GONE);
            }

            this.id_title.setText(R.string.start_conversation);
            this.media_post_content.setVisibility(View.GONE);
            if (pending != null)
                pending.setVisibility(View.GONE);

            ActionCallbackBase callback = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object text) {


                    // Link targets: "@tag" goes to onItemTagged with no item, "#tag" goes to
                    // filterByTag, and anything else opens as a URL unless it is a valid email
                    // address, in which case nothing happens.
                    if (text != null && text instanceof String) {
                        String clink = ((String) text).trim();

                        if (clink.startsWith("@")) {
                            if (actionListener != null) {
                                String tag = clink.substring(1);
                                actionListener.onItemTagged(null, tag);
                            }
                        } else if (clink.startsWith("#")) {
                            if (actionListener != null) {
                                String tag = clink.substring(1);
                                actionListener.filterByTag(tag);
                            }

                        } else {
                            if (!InviteSharer.isValidEmail(clink)) {
                                AppUtils.openUrlInCustomTab(activity, clink);
                            }
                        }
                    }
                }

                @Override
                public void onAction() {
                    ViewHolderInfo.this.itemView.performClick();
                }
            };
            // The body is the row's name, linkified with the same tag and hashtag routing as the
            // post rows.
            AppUtils.setLinkTextWithColor(activity, object.getName(), this.id_body, callback, R.color.white);
            id_body.setVisibility(View.VISIBLE);

        }


        @Override
        public void onItemClick(View view, Post item) {

        }

        @Override
        protected void prepareBinding() {

        }

    }

	/**
	 * Join-code row, type 5. The layout is fixed at creation, and the text is built from the room
	 * at every bind.
	 */
	class ViewHolderDismissablePin extends MediaHolder<Post> {
		/** MODEL OBJECTS */
		Contact user;
		Room group;
		/** BINDINGS */
		@BindView(R.id.id_dismiss)
		View dismiss;
		@BindView(R.id.id_copy_message)
		TextView id_copy_message;
		@BindView(R.id.id_message)
		TextView message;

		public ViewHolderDismissablePin(ViewGroup parent, boolean teamCode) {
			super(parent, teamCode? R.layout.pin_dismissable_message_team : R.layout.pin_dismissable_message);
		}

		@Override
		protected void prepareBinding() {
			user = null;
			group = null;
		}

		/**
		 * group is the adapter's room and must be non-null, which addGroupHeaders already requires
		 * before it adds this row.
		 */
		@Override
		protected void onBind(Post item, int position, Contact currentUser, Room currentGroup) {
			user = currentUser;
			group = currentGroup;
			dismiss.setOnClickListener(this);

			// A subscribed room shows the team invitation with the room name, source tag, join
			// code, a fixed app name and a code link filled in; others show the room-code message.
			if(group.isSubscribed()){
				id_copy_message.setText(Html.fromHtml(activity.getResources().getString(R.string.team_code_dismissable_copy_message)));
				String message_builder = activity.getResources().getString(R.string.team_code_dismissable_message_top).replace("{name}", group.getDisplayName());
				message_builder += activity.getResources().getString(R.string.team_code_dismissable_message).replace("{name}", group.getDisplayName())
						.replace("{coach}", group.getSourceTag())
						.replace("{code}", group.getJoinCode())
						.replace("{app}", "Futbol")
						.replace("{link}", "http://scores.example/team?pin=" + group.getJoinCode());
				message.setText(Html.fromHtml(message_builder));
			}else{
				String message_builder = activity.getResources().getString(R.string.room_code_dismissable_message).replace("{code}", group.getJoinCode());
				message.setText(Html.fromHtml(message_builder));
			}

		}

		@Override
		public void onItemClick(View view, Post item) {
			// Dismissing writes the same preference key that addGroupHeaders reads, so the row is
			// not rebuilt later, and removes it at its index plus countDisplayItems.
			if (view.getId() == R.id.id_dismiss) {
				PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_PIN_DISMISSABLE_" +
								group.getId()),
						false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), activity);
				int i = filteredItems.indexOf(item);
				if (i >= 0) {
					filteredItems.remove(i);
					notifyItemRemoved(i + countDisplayItems());
				}
			}else{
				// Any other tap copies an invitation: a subscribed room copies the full team text
				// as plain text, and others copy only the join code.
				if(group.isSubscribed()) {
					String message_builder = activity.getResources().getString(R.string.team_code_dismissable_message)
							.replace("{name}", group.getDisplayName())
							.replace("{coach}", group.getSourceTag())
							.replace("{code}", group.getJoinCode())
							.replace("{app}", "Futbol")
							.replace("{link}", "http://scores.example/team?pin=" + group.getJoinCode());
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Team Invitation Text", Html.fromHtml(message_builder));
					clipboard.setPrimaryClip(clip);
					ToastUtil.showShortResource(activity, R.string.room_code_copied_to_clipboard);
				}else{
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(group.getJoinCode(), group.getJoinCode());
					clipboard.setPrimaryClip(clip);
					ToastUtil.showShortResource(activity, R.string.room_code_copied_to_clipboard);
				}
			}
		}
	}

	/**
	 * Description row, type 6, built from a template with the creator, the creation date and the
	 * description filled in.
	 */
	class ViewHolderDismissableDescription extends MediaHolder<Post> {
		/** MODEL OBJECTS */
		Contact user;
		Room group;
		/** BINDINGS */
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
			user = null;
			group = null;
		}

		@Override
		protected void onBind(Post item, int position, Contact currentUser, Room currentGroup) {
			user = currentUser;
			group = currentGroup;
			id_dismiss_text.setText(R.string.button_dismiss);
			dismiss.setOnClickListener(this);

			// The description part is left out when blank; otherwise it gets a colored label in
			// front.
			String description = group.getDescription();
			String descTag = description != null && description.trim().length() > 0 ? "<font color=\"#808080\">" + activity.getResources().getString(R.string.description) + ":</font> " + description : "";
			String stringTag = group.isSubscribed() ? activity.getResources().getString(R.string.team_description_dismissable_message) : activity.getResources().getString(R.string.room_description_dismissable_message);
			String userTag = "@" + group.getKeyword();

			// When the viewer's id equals the room's latest id, the name becomes the localized
			// "you" and a line invites a change. The same test later decides whether a tap opens
			// the edit dialog.
			if(AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(group.getLatestId())){
				userTag = activity.getResources().getString(R.string.you);
				id_message_sub.setVisibility(View.VISIBLE);
				id_message_sub.setText(R.string.room_dismissable_change_description);
			}else{
				id_message_sub.setVisibility(View.GONE);
			}

			stringTag = stringTag.replace("{username}", userTag);

			// {date} becomes the room's creation date as a full day label.
			stringTag = stringTag.replace("{date}", DateText.formatDayLabelFull(activity, group.getCreatedDate(), false,
							activity.getString(R.string.date_on),
							activity.getString(R.string.date_last)));

			stringTag = stringTag.replace("{description}", descTag);

			message.setText(Html.fromHtml(stringTag));
		}

		@Override
		public void onItemClick(View view, Post item) {
			// Dismissing saves the flag addGroupHeaders reads and removes the row at its index
			// plus countDisplayItems.
			if (view.getId() == R.id.id_dismiss) {
				PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_" +
								group.getId()),
						false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), activity);
				int i = filteredItems.indexOf(item);
				if (i >= 0) {
					filteredItems.remove(i);
					notifyItemRemoved(i + countDisplayItems());
				}
			}else if (AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(group.getLatestId())) {
				// Other taps open ChangeGroupDescriptionDialog, but only for that same viewer. A
				// saved room replaces group and is handed to replaceSource, which rebuilds the
				// header rows from it.
				ChangeGroupDescriptionDialog changeOptionDialog = ChangeGroupDescriptionDialog
						.newInstance(R.string.change_set_group_description, group);

				changeOptionDialog
						.setListener((saved, error) -> {
							// A null saved room leaves everything as it was.
							if(saved != null) {
								group = saved;
								replaceSource(saved);
							}
						});
				changeOptionDialog.showDialog(activity.getSupportFragmentManager());
			}
		}
	}
}
