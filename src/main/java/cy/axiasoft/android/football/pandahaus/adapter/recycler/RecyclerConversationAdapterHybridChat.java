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
import cy.axiasoft.android.football.pandahaus.PreviewMediaActivity;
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
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a conversation's messages and banner rows. It listens to scrolling to show or hide
 * the jump button and to load further pages.
 */
public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();
    /**
     * Interpolator
     */
    private static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private final List<Post> items = new ArrayList<>();
    private final List<Post> banners = new ArrayList<>();
    FastScrollLinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ImageOptions imageCache;
    /**
     * Paging starts at page 1, with 40 items per page.
     */
    int page = 1;
    int pageSize = 40;
    View emptyView = null;
    List<Long> selectedIds = new ArrayList<>();
    Post2 cloudThread = null;
    Draft cloudThreadInfo = null;
    Post unreadMarkerItem;
    boolean hasUnreadMarker;
    boolean isSelectionMode;
    private AbstractActivity activity;
    private SwipyRefreshLayout refreshLayout;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> pendingLoadTask;
    private ListLoadListener listener;
    private Room conversation;
    private String conversationId;
    private String cursorToken;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private int columnCount;
    private int imageHeight = -1;
    private String filterText;
    private boolean showHeader = false;
    private boolean canLoadMore = false;
    private boolean loadingMore = false;
    private OnItemRangeListener conversationListener;
    private Animation animation;
    private Animation slideOutAnimation;
    private Long lastMessageId;
    /**
     * Negative ids tag synthetic rows. descriptionBannerId and defaultIdTwo are the ids given to
     * the two banners built in addDismissibleBanners.
     */
    private Long dismissableId = -100L;
    private Long defaultId = -110L;
    private Long defaultIdTwo = -120L;
    private Long descriptionBannerId = -130L;
    private Contact currentUser = null;
    private FeedActionListener actionListener;
    View headerView;
    boolean filterEnabled;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount;
            visibleItemCount = layoutManager.b2();
            // The jump button needs both emptyView and conversation to be set. The load-more check
            // below runs in either case.
            if (emptyView != null && conversation != null) {
                // When visibleItemCount is 0 or less, the button is shown whatever the scroll
                // direction.
                if (visibleItemCount <= 0) {
                    if (emptyView.getVisibility() == View.GONE) {
                        showJumpButton();
                    }
                } else {
                    int offset = dy;
                    // This is a dead band: the button hides only when dy is above 3 and shows only
                    // when dy is below -6. Scroll steps between -6 and 3 leave it unchanged, so
                    // small movements do not make it flicker.
                    if (offset > 3) {
                        // The visibility checks start an animation only on a real change of state,
                        // not on every scroll event.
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
            // The loadingMore flag stops every later scroll event from starting another request
            // while one is pending. The page number is increased before the call, so the first
            // extra request asks for page 2 because page starts at 1.
            if (!loadingMore && canLoadMore && visibleItemCount <= 5) {
                loadingMore = true;
                loadPage(++page);
            }
        }
    };

    public RecyclerConversationAdapterHybridChat(AbstractActivity activity, RecyclerView recyclerView,
            FastScrollLinearLayoutManager layoutManager, SwipyRefreshLayout refreshLayout, ListLoadListener listener) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        imageCache = new ImageOptions();
        recyclerView.j(scrollListener);
        this.listener = listener;
        animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
        initialize();
    }

    private int getDisplayCount() {
        int totalItemCount = items.size();
        // The unread marker is a row in items but not a message, so it is left out of the count
        // when present. Example: 41 rows including the marker gives 40.
        if (totalItemCount > 0 && items.indexOf(unreadMarkerItem) >= 0) {
            totalItemCount = totalItemCount - 1;
        }
        return totalItemCount;
    }
    private View createLinkView(Link link) {
        View child;
        // Link positions above 500 use the post_link layout. Positions of 500 or less use the
        // horizontal layout.
        if (link.getPosition() > 500) {
            child = View.inflate(activity, R.layout.post_link, null);
        } else {
            child = View.inflate(activity, R.layout.post_link_horizontal, null);
        }
        return child;
    }
    private void hideJumpButton() {
        if(emptyView == null) {
            return;
        }
        // The animation starts before the visibility change so the slide-out is seen.
        emptyView.startAnimation(slideOutAnimation);
        emptyView.setVisibility(View.GONE);
    }
    /**
     * Only AttachmentBlock items are bound. Views for other items keep whatever they showed
     * before.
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
                    // Media types 1 and 2 open the media preview. Every other value, including
                    // unknown ones, opens the file preview.
                    if(mediaFile.getMediaType() == 2 || mediaFile.getMediaType() == 1) {
                        intent = new Intent(activity, PreviewMediaActivity.class);
                    } else {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    }
                    // The preview activity reads the file under this extra key, so the key must
                    // match on both sides.
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                }
            });

        }
    }
    private void bindFileWithThumbnail(View view, final Post item) {
        if (item instanceof AttachmentBlock) {
            final MediaFile mediaFile = (MediaFile) item.getSource();
            String details = mediaFile.getSizeText();
            ((TextView) view.findViewById(R.id.name)).setText(mediaFile.getName());
            String path = mediaFile.getPath();
            // Falls back to the original path. Example: size "2 MB" and path "/a/b.pdf" give "2 MB
            // - /a/b.pdf". With no size text, the path alone is shown. With neither, the text is
            // set to null.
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
            final ImageView thumbnail = (ImageView) view.findViewById(R.id.image);
            // The thumbnail view is optional in this layout. When it is present, it is also used
            // as the shared element when the preview opens.
            if(thumbnail != null) {
                String url = null;
                MediaFile2 playbackSource = mediaFile.getPlaybackSource();
                if(playbackSource != null) url = playbackSource.getUrl();
                // The placeholder icon is chosen from the extension of the file name.
                int defaultIcon = FileTypes.getIconForExtension(FileUtils.getExtension(mediaFile.getName()));
                DraweeLoader.getInstance().loadFileThumbnail(mediaFile,thumbnail, url, 400, defaultIcon);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the viewer
                    Intent intent;
                    if(mediaFile.getMediaType() == 2 || mediaFile.getMediaType() == 1) {
                        intent = new Intent(activity, PreviewMediaActivity.class);
                    } else {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Shared-element transitions need API 21 or later, so older devices start the
                    // activity without one. Request code 47 is the same in both branches, so
                    // result handling does not depend on the API level.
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
     * Binds the thumbnail, overlay icon and tap action according to the item type. The
     * LocalFileBlock branch only loads a thumbnail. Other item types are left untouched.
     */
    private void bindAttachment(final ImageView iconView, final ImageView imageView, final View clickTarget, final Post item, final Post2 thread) {
        String url = null;
        if (item instanceof AttachmentBlock) {
            final MediaFile mediaFile = (MediaFile) item.getSource();
            MediaFile2 playbackSource = mediaFile.getPlaybackSource();
            if(playbackSource != null) url = playbackSource.getUrl();
            int defaultIcon = FileTypes.getIconForExtension(FileUtils.getExtension(mediaFile.getName()));
            DraweeLoader.getInstance().loadFileThumbnail(mediaFile,imageView, url, 400, defaultIcon);
            if(mediaFile.getMediaType() == 1 || mediaFile.getMediaType() == 2) {
                if(iconView != null ) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(2131233002);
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
                        intent = new Intent(activity, PreviewMediaActivity.class);
                    } else {
                        intent = new Intent(activity, PreviewFileActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    // The thread extra is added only when a thread is passed in.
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
            final String videoId = ((YouTubeItem) item).getVideoId();
            // The hqdefault image is loaded first, with sddefault as the fallback.
            url = "http://img.youtube.com/vi/"+ videoId+"/hqdefault.jpg";
            final String lowQualityUrl = "http://img.youtube.com/vi/"+ videoId+"/sddefault.jpg";
            if(iconView != null ) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(2131233018);
            }
            if(url != null) {
                DraweeLoader.getInstance().loadImageWithFallback(imageView, Uri.parse(url), Uri.parse(lowQualityUrl),
                        2131232597);
            }
            clickTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The component class is built as package name + "." + simple class name. It
                    // resolves only if YouTubePlayerActivity sits directly in a package whose name
                    // equals the application package name.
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

            Link link = ((BitChuteBlock) item).getSource2();
            url = link.getDescription();
            final String linkUrl = link.getUrl();

            if(iconView != null ) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(2131230869);
            }
            Uri uri = null;
            // If the description is null or cannot be parsed, the exception is swallowed and uri
            // stays null.
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
            }
            DraweeLoader.getInstance().loadImage(imageView, 520, uri, 2131233000);

            clickTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or missing link URL makes the tap do nothing.
                    if(linkUrl != null && linkUrl.trim().length() > 0) {
                        AppUtils.openUrlInCustomTab(activity, linkUrl);
                    }
                }
            });
        } else if (item instanceof LocalFileBlock) {
            final AttachedFile attachedFile = (AttachedFile) item.getSource();
            int defaultIcon = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getTitle()));
            // When a file name is known, the thumbnail address is the video media store content
            // URI, then a separator, then that name. Otherwise the local URI is used.
            if(attachedFile.getFileName() != null) {
                DraweeLoader.getInstance().loadImage(imageView, 400, Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator+attachedFile.getFileName()), defaultIcon);
            } else {
                DraweeLoader.getInstance().loadLocalThumbnail(attachedFile.getLocalUri(),imageView, 400, defaultIcon);
            }
        }
    }
    private void bindLinkView(View view, final Link link) {
        String url = link.getUrl();
        String name = link.getName();
        String description = link.getDescription();
        TextView linkUI = (TextView)view.findViewById(R.id.link);
        TextView descUI = (TextView)view.findViewById(R.id.desc);
        ImageView imageUI = (ImageView)view.findViewById(R.id.image);
        View copyLinkBtn = view.findViewById(R.id.copy_link);

        // The host and copy button appear only for a non-blank URL. INVISIBLE rather than GONE
        // keeps their space in the layout.
        if (url != null && url.trim().length() > 0) {
            linkUI.setText(Html.fromHtml(UrlUtils.getHost2(url)));
            linkUI.setVisibility(View.VISIBLE);
            copyLinkBtn.setVisibility(View.VISIBLE);
            copyLinkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The URL is used both as the clip label and as the copied text.
                    android.content.ClipData clip = android.content.ClipData.newPlainText(url, url);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showShortResource(activity, R.string.link_copied);
                }
            });

        } else {
            linkUI.setVisibility(View.INVISIBLE);
            copyLinkBtn.setVisibility(View.INVISIBLE);
        }
        if(name != null && name.trim().length() > 0) {
            // Names longer than 200 characters are cut to 200 and end with an ellipsis entity,
            // which Html.fromHtml shows as "…". Example: a 250-character name shows 200 characters
            // plus "…".
            if(name.length() > 200) {
                name = name.substring(0, 200) + "&#8230;";
            }
            descUI.setText(Html.fromHtml(name));
            descUI.setVisibility(View.VISIBLE);
        } else {
            descUI.setVisibility(View.INVISIBLE);
        }
        Uri uri = null;
        // Here the link's description field is used as the preview image address. If parsing
        // fails, the exception is swallowed and a null uri is passed on.
        try {
             uri = Uri.parse(description);
        } catch (Exception e) {
        }
        DraweeLoader.getInstance().loadImage(imageUI,520,uri, 2131232619);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read again when tapped. Null does nothing, but an empty string is
                // still passed on.
                String url = link.getUrl();
                if (url == null) {
                    return;
                }
                AppUtils.openUrlInCustomTab(activity, url);
            }
        });
    }
    private void removeUnreadMarker() {
        Handler handler = new Handler();

        // The removal is posted, not done at once, so items does not change during the current
        // pass. The marker index is looked up when the runnable runs, so nothing happens if the
        // marker is already gone. new Handler() uses the calling thread's Looper, so this must be
        // called on a thread that has one.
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
    private void addDismissibleBanners() {
        Contact user = AppPreferences.getCurrentUserFromContext(activity);
        if(conversation != null && user != null) {
            conversation.applyRole(user, AppPreferences.getRoleForUser(user, conversation.getId()));
            // Owners and non-subscribers may see the pin banner, but subscribed non-owners never
            // do. Even then, a non-blank join code is also required.
            boolean hasJoinCode = !(conversation.isSubscribed() && !conversation.isOwner());
            hasJoinCode = conversation.getJoinCode() != null && conversation.getJoinCode().trim().length() > 0 && hasJoinCode;
            // The dismiss flag is read per conversation and per user's preference file, and
            // defaults to true. Each banner shows until a false value is stored under its key.
            boolean isDismissable = PrefsHelper.PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_" + conversation.getId()), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" +user.getNickname2(), activity);
            if(isDismissable) {
                String desc = "GROUP_DESCRIPTION_DISMISSABLE_" + conversation.getId();
                RankedItem dismissable = new RankedItem(desc, 0);
                dismissable.setId(descriptionBannerId);
                dismissable.setDismissable(true);
                banners.add(0, dismissable);
            }
            if(hasJoinCode && PrefsHelper.PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_PIN_DISMISSABLE_" + conversation.getId()), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" +user.getNickname2(), activity)) {
                String desc = "GROUP_PIN_DISMISSABLE_" + conversation.getId();
                RankedItem dismissable = new RankedItem(desc, 0);
                dismissable.setId(defaultIdTwo);
                dismissable.setDismissable(true);
                // Both banners are inserted at index 0, so the pin banner, added second, comes
                // before the description banner.
                banners.add(0, dismissable);
            }

        }
    }
    private void showJumpButton() {
        if(emptyView == null) {
            return;
        }
        emptyView.startAnimation(animation);
        emptyView.setVisibility(View.VISIBLE);
    }
    private void cancelPendingLoad() {
        // cancel(true) lets a running task be interrupted. showHeader is reset even when there is
        // no pending task.
        if(pendingLoadTask != null) pendingLoadTask.cancel(true);
        showHeader = false;
    }
}
