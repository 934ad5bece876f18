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
import cy.axiasoft.android.r360.core.model.CoreUtils;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a conversation's posts. It also takes load, item-action, message-status and repost
 * callbacks, and requests more pages as the list scrolls.
 */
public class RecyclerConversationAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();

    // Adapter data items
    private final List<Post> items;
    /**
     * addGroupHeaders inserts dismissable headers at index 0 of this list. Anything that rebuilds
     * it must add them again.
     */
    private final List<Post> filteredItems;
    private ListLoadListener listener;
    private AbstractActivity activity;
    RecyclerView recyclerView;
    FastScrollLinearLayoutManager layoutManager;
    ImageOptions dataCache;
    private SwipyRefreshLayout refreshLayout;
    List<Long> selectedIds;
    /**
     * Negative sentinel ids for synthetic rows. They must stay distinct from each other: footerId
     * tags the pin header and descriptionHeaderId tags the description header.
     */
    private Long dismissableItemId, headerId, footerId, descriptionHeaderId;
    View emptyView = null;
    boolean isDiscussion;
    Post2 lastComment;
    private Room conversation;
    Draft currentThread;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> fetchTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    int page;
    int maxItems;
    private Contact currentUser;
    private String currentFeedName;
    private String feedTitle;
    private String feedFilter;
    private Long cursorId;
    private ListItemState loadState;
    private int imageHeight;
    private boolean isRefreshing, hasMore2, loadRequested;
    private int columnWidth;
    private OnItemRangeListener pagingListener;
    boolean includeDeleted, hasMore;
    Post loadingItem;

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private Animation fadeAnimation, slideOutAnimation;

    private FeedActionListener actionListener;
    View headerView;


    public RecyclerConversationAdapterHybrid(AbstractActivity context, RecyclerView recyclerView,
                                             FastScrollLinearLayoutManager llm, SwipyRefreshLayout srl, OnItemRangeListener listener) {
        this.items = new ArrayList<Post>();
        this.filteredItems = new ArrayList<Post>();
        // Paging starts at 1, and the scroll listener pre-increments, so the first
        // scroll-triggered load asks for page 2.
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
        // scrollListener is a field initializer declared further down. Field initializers run
        // before the constructor body, so it is already non-null here.
        recyclerView.addOnScrollListener(scrollListener);
        this.pagingListener = listener;
        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
        this.slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
        addPlaceholderItem();
    }

    /**
     * Counts rows without the loading row. For example, 41 rows including loadingItem gives 40.
     * The lookup uses equals, so only a row equal to loadingItem is excluded.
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

    private View createLinkView(final Link link) {
        int width = link.getPosition();
        View view;
        // The value from getPosition is used as a width. Above 500 it gets the post_link layout;
        // 500 or less gets the horizontal layout.
        if (width > 500) {
            view = View.inflate(activity, R.layout.post_link, null);
        } else {
            view = View.inflate(activity, R.layout.post_link_horizontal, null);
        }
        return view;
    }

    private void hideBottomView() {
        if (emptyView == null) {
            return;
        }
        // The slide-out animation still plays on a view that is GONE, so the view disappears from
        // layout at once while the animation draws.
        emptyView.startAnimation(slideOutAnimation);
        emptyView.setVisibility(View.GONE);
    }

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
                // Media types 2 and 1 open the media previewer; every other type opens the generic
                // file previewer.
                if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                    intent = new Intent(activity, PreviewMediaActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
                // REORDER_TO_FRONT brings an already running preview activity forward instead of
                // stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });
    }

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
        // Layouts without an image view skip the thumbnail, and the click falls back to a plain
        // start without a transition.
        if (image != null) {
            MediaFile2 iconMediaHandle = media.getPlaybackSource();
            String iconUri = iconMediaHandle != null ? iconMediaHandle.getUrl() : null;
            int iconId = FileTypes.getIconForExtension(CoreUtils.FileUtils.getExtension(media.getName()));
            DraweeLoader.getInstance().loadCachedString(media, image, iconUri, 400, iconId);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PreviewFileActivity.class);
                if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                    intent = new Intent(activity, PreviewMediaActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Shared-element transitions need API 21. "zoom" must match the transition name of
                // the view in the started activity. Results come back to the activity under
                // request code 47.
                if (image != null && Build.VERSION.SDK_INT >= 21) {
                    ActivityOptionsCompat options2 = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(activity, image, "zoom");
                    activity.startActivityForResult(intent, 47, options2.toBundle());
                } else {
                    activity.startActivityForResult(intent, 47);
                }
            }
        });
    }

    private void bindAttachmentPreview(ImageView imageButton1, final ImageView imagePreview, View view,
                                       final Post item, final Post2 thread) {
        int previewSize = 400;
        if (item instanceof AttachmentBlock) {
            final MediaFile media = (MediaFile) item.getSource();
            MediaFile2 iconMediaHandle = media.getPlaybackSource();
            String previewUri = iconMediaHandle != null ? iconMediaHandle.getUrl() : null;
            int iconId = FileTypes.getIconForExtension(CoreUtils.FileUtils.getExtension(media.getName()));
            DraweeLoader.getInstance().loadCachedString(media, imagePreview, previewUri, previewSize, iconId);
            if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                if (imageButton1 != null) {
                    imageButton1.setVisibility(View.VISIBLE);
                    imageButton1.setImageResource(2131233002);
                }
            } else if (imageButton1 != null) {
                imageButton1.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, PreviewFileActivity.class);
                    if (media.getMediaType() == 2 || media.getMediaType() == 1) {
                        intent = new Intent(activity, PreviewMediaActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
                    // The thread is attached only when present, so the previewer must handle its
                    // absence.
                    if (thread != null) {
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    if (imagePreview != null && Build.VERSION.SDK_INT >= 21) {
                        ActivityOptionsCompat options2 = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(activity, imagePreview, "zoom");
                        activity.startActivityForResult(intent, 47, options2.toBundle());
                    } else {
                        activity.startActivityForResult(intent, 47);
                    }
                }
            });
        } else if (item instanceof YouTubeItem) {
            final String videoId = ((YouTubeItem) item).getVideoId();
            // hqdefault is tried first and sddefault is the fallback image.
            final String videoUrl = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
            final String videoUrl2 = "http://img.youtube.com/vi/" + videoId + "/sddefault.jpg";
            if (imageButton1 != null) {
                imageButton1.setVisibility(View.VISIBLE);
                imageButton1.setImageResource(2131233018);
            }
            if (videoUrl != null) {
                DraweeLoader.getInstance().loadUriSmallWithFallback(imagePreview, Uri.parse(videoUrl), Uri.parse(videoUrl2), 2131232597);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String packageName = activity.getPackageName();
                    // The component is built from the app package name plus the class's simple
                    // name. It resolves only if the activity's full name has exactly that form.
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
            final Link link = ((BitChuteBlock) item).getSource2();
            String image = link.getDescription();
            final String mediaUrl = link.getUrl();
            if (imageButton1 != null) {
                imageButton1.setVisibility(View.VISIBLE);
                imageButton1.setImageResource(2131230869);
            }
            Uri imgUri = null;
            // A null description makes Uri.parse throw. imgUri then stays null, and the loader is
            // left to show the fallback image.
            try {
                imgUri = Uri.parse(image);
            } catch (Exception e) {
                // intentional blank catch
            }
            DraweeLoader.getInstance().loadUriWithFallbackCentered(imagePreview, 520, imgUri, 2131233000);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null or blank URLs make the click do nothing.
                    if (mediaUrl != null && mediaUrl.trim().length() > 0) {
                        AppUtils.openUrlInCustomTab(activity, mediaUrl);
                    }
                }
            });
        } else if (item instanceof LocalFileBlock) {
            AttachedFile attachedFile = (AttachedFile) item.getSource();
            String extension = CoreUtils.FileUtils.getExtension(attachedFile.getTitle());
            int iconId = FileTypes.getIconForExtension(extension);
            if (attachedFile.getFileName() != null) {
                // The file name is appended to the external video content URI as a path segment,
                // giving a MediaStore content URI.
                final Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator + attachedFile.getFileName());
                DraweeLoader.getInstance().loadUriWithFallbackCentered(imagePreview, 400, uri, iconId);
            } else {
                // Without a file name, the local URI is loaded instead.
                DraweeLoader.getInstance().loadUriSilently(attachedFile.getLocalUri(), imagePreview, 400, iconId);
            }
        }
    }

    private void bindLinkItem(View view, final Link link) {
        String linkUrl = link.getUrl();
        String linkName = link.getName();
        String desc = link.getDescription();
        // View - title/link
        TextView nameText = (TextView) view.findViewById(R.id.link);
        TextView descText = (TextView) view.findViewById(R.id.desc);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        final View copyButton = view.findViewById(R.id.copy_link);
        // Only a non-blank URL shows the host and the copy button. INVISIBLE keeps their space, so
        // rows with and without links keep the same layout.
        if (linkUrl != null && linkUrl.trim().length() > 0) {
            nameText.setText(Html.fromHtml(UrlUtils.getHost2(linkUrl)));
            nameText.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);
            final String url = linkUrl;
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                    // The URL is used as both the clip label and the clip text.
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
            // Names over 200 characters are cut to 200. An HTML ellipsis entity is added, which
            // Html.fromHtml renders.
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
            // The description field is used as the preview image URL.
            imgUri = Uri.parse(desc);
        } catch (Exception ignored) {}
        DraweeLoader.getInstance().loadUriWithFallbackCentered(image, 520, imgUri, 2131232619);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read again at click time, so a null URL there makes the click do
                // nothing.
                String url = link.getUrl();
                if (url == null) {
                    return;
                }
                AppUtils.openUrlInCustomTab(activity, url);
            }
        });
    }

    private void removeLoadingItem() {
        // Removal is posted so it runs after the current pass; RecyclerView rejects change
        // notifications during layout or scroll callbacks. The index is looked up when the
        // Runnable runs because the list may have changed since posting. new Handler() binds to
        // the calling thread's Looper.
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
     * Each header is shown unless its dismissed flag in the per-user preferences is false; the
     * default is true. The pin header is inserted at 0 after the description header, so the pin
     * ends up above it.
     */
    private void addGroupHeaders() {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (conversation == null || currentUser == null) {
            return;
        }
        // The role is applied before isSubscribed and isOwner are read below.
        conversation.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, conversation.getId()));
        // Owners do not count as members here, so an owner of a group with a join code still gets
        // the pin header.
        boolean isMember = conversation.isSubscribed() && !conversation.isOwner();
        boolean hasCode = conversation.getJoinCode() != null && conversation.getJoinCode().trim().length() > 0;
        // The join-code pin is offered to everyone except plain subscribed members
        boolean showPinDismissable = !isMember && hasCode;
        if (PrefsHelper.PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_" + conversation.getId()),
                true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity)) {
            RankedItem header = new RankedItem("GROUP_DESCRIPTION_DISMISSABLE_" + conversation.getId(), 0);
            header.setId(descriptionHeaderId);
            header.setDismissable(true);
            filteredItems.add(0, header);
        }
        if (showPinDismissable) {
            if (PrefsHelper.PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_PIN_DISMISSABLE_" + conversation.getId()),
                    true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity)) {
                RankedItem header = new RankedItem("GROUP_PIN_DISMISSABLE_" + conversation.getId(), 0);
                header.setId(footerId);
                header.setDismissable(true);
                filteredItems.add(0, header);
            }
        }
    }

    private void showBottomView() {
        if (emptyView == null) {
            return;
        }
        emptyView.startAnimation(fadeAnimation);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * isRefreshing is cleared even when no load task exists.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        isRefreshing = false;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // At the top, a GONE bottom view is always shown again. Elsewhere, scrolling down by
            // more than 3 hides it and scrolling up by more than 6 shows it. Moves between -6 and
            // 3 change nothing.
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            if (emptyView != null && conversation != null) {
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
            // A new page is requested when the first visible row is within the first six
            // positions. loadRequested stays true after the request, so later scroll events ask
            // for no further page until it is reset.
            if (!loadRequested && hasMore2) {
                if (firstVisible <= 5) {
                    loadRequested = true;
                    loadPage(++page);
                }
            }
        }
    };
}
