/*
 * Feeds a RecyclerView that shows one thread (a Post2) as a header row, then a status row, then
 * score sheets loaded one page at a time. Rows come from headerItems, commentItems and footerItems
 * in that order, and getItemViewType chooses the match header, plain header, status or points
 * layout from flags on each Post. setThread has to run before anything is bound, because it
 * creates both the placeholder and the collapsed header item. reload then clears the sheets and
 * calls loadPage, which starts a BlogsTask. That task's callbacks set the shared LoadState and
 * refresh the status row, while both header holders read the adapter's thread field directly.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.UrlListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.points.PointsDisplayUtils;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.BlogsTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CommentPointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, BlogsTask.BlogsCallback {

    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder. The
     * values only need to be distinct from one another. Any code not equal to the first three
     * falls through to the points layout in onCreateViewHolder.
     */
    private static int TYPE_HEADER = 0;
    private static int TYPE_LOADING = 1;
    private static int TYPE_NORMAL = 2;
    private static int TYPE_MATCH_HEADER = 3;
    /**
     * Single Post flagged as placeholder and created by setThread. notifyHeaderChanged appends it
     * to headerItems at index 1, so the LoadingViewHolder row sits directly under the thread
     * header. removeLoadingItem takes it out again.
     */
    Post placeholderItem;
    /**
     * Id of the selected team's ads room for the current language, looked up in reload. Both
     * header holders pass it to the bookmark checks that decide whether the thread counts as a
     * banner. It keeps its previous value, or stays null, when no team or ads room is found.
     */
    Long adsRoomId;
    /**
     * Page number most recently requested. reload resets it to 1, the load-more click
     * pre-increments it and the retry click reuses it unchanged. onBlogsLoaded reads this field,
     * not its own page argument, to decide whether to scroll to the last row.
     */
    int page = 1;
    /**
     * Read once from preferences in the constructor and never reassigned. It can be null, which is
     * why the header binds test it before comparing ids.
     */
    final Contact currentUser;
    private AbstractActivity activity;
    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private UrlListener urlListener;
    private OnItemRangeListener itemRangeListener;
    private Post2 thread;
    /**
     * Adapter positions run across headerItems, then commentItems, then footerItems. headerItems
     * holds the collapsed thread item at index 0 and, while the status row is shown, the
     * placeholder at index 1. Every position calculation in getItem and onBlogsLoaded depends on
     * this order.
     */
    private final List<Post> headerItems = new ArrayList<>();
    private final List<Post> commentItems = new ArrayList<>();
    private final List<Post> footerItems = new ArrayList<>();
    /**
     * Latest page load. loadPage asks the previous task to cancel before it replaces this
     * reference, so results are expected from the newest request only.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<ScoreSheet>>> blogsTask;
    /**
     * Selects which child of the status row is visible. It starts as loading, and loadPage and
     * each task callback change it just before calling notifyHeaderChanged, so the rebind picks up
     * the new value.
     */
    private LoadState state = LoadState.STATE_LOADING;
    /**
     * A value of -1 means the width has not been measured, and 0 means a measurement is pending. A
     * positive value is the measured width of the header's image container. Media blocks use a
     * height of imageWidth * 3 / 5, so a width of 1080 px gives tiles 648 px high.
     */
    private int imageWidth = -1;

    /**
     * Stores the views that later callbacks touch. The refresh layout may be null; every place
     * that stops the spinner checks for that first.
     */
    public CommentPointsAdapter(AbstractActivity activity,
                                RecyclerView recyclerView, SwipyRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.currentUser = AppPreferences.getCurrentUserFromContext(activity);
    }

    /**
     * Work is posted to a Handler so the list change runs after the current call returns, not in
     * the middle of a bind or a task callback. new Handler() uses the calling thread's Looper, so
     * this must be called from a thread that has one, normally the main thread. Posts on one
     * Looper run in order, which keeps the insert and remove steps in sequence.
     */
    private void notifyHeaderChanged() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // With only the thread header present (size 0 or 1), the placeholder is appended
                // and position 1 is reported as inserted. Otherwise the status row already exists,
                // and a change notice makes onBindViewHolder run updateLoadingState again with the
                // current state.
                if (headerItems.size() <= 1) {
                    headerItems.add(placeholderItem);
                    notifyItemInserted(1);
                } else {
                    notifyItemChanged(1);
                }
            }
        });
    }

    /**
     * cancel(true) also interrupts the running thread. The reference is kept, and loadPage
     * overwrites it right away.
     */
    private void cancelLoadTask() {
        if (blogsTask != null) {
            blogsTask.cancel(true);
        }
    }

    /**
     * Linear scan over the loaded sheets, used by onBlogsLoaded to skip duplicates when pages
     * overlap. A null id never matches, so sheets without an id are always inserted. The scan
     * holds the list's monitor while it runs.
     */
    private boolean containsComment(Long id) {
        synchronized (commentItems) {
            for (Post item: commentItems) {
                if (id == null) {
                    continue;
                }
                if (id.equals(item.getId())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The four contents of the status row: spinner, load-more button, empty text and retry
     * warning.
     */
    private enum LoadState {
        STATE_LOADING, STATE_LOAD_MORE, STATE_EMPTY, STATE_WARN
    }

    /**
     * All four views are hidden first because recycled holders may still show an earlier state.
     * Since every LoadState value has a branch below, exactly one view ends up visible. Click
     * listeners are set again on each bind, so they always use the current page field.
     */
    private void updateLoadingState(LoadingViewHolder holder) {
        holder.emptyView.setVisibility(View.INVISIBLE);
        holder.errorView.setVisibility(View.INVISIBLE);
        holder.loadMoreView.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.INVISIBLE);
        if (LoadState.STATE_EMPTY.equals(state)) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.emptyText.setText(R.string.cloud_thread_no_likes);
        } else if (LoadState.STATE_LOAD_MORE.equals(state)) {
            holder.loadMoreView.setVisibility(View.VISIBLE);
            holder.loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pre-increment stores the next page number in the field before loading. A
                    // later retry from the warning view therefore asks for that same page, not the
                    // one before it.
                    loadPage(++page);
                }
            });
        } else if (LoadState.STATE_LOADING.equals(state)) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else if (LoadState.STATE_WARN.equals(state)) {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retries the page stored in the field. After a failed first load that is page
                    // 1; after a failed load-more it is the page that failed.
                    loadPage(page);
                }
            });
        }
    }

    /**
     * Binds one sheet row: name text, badge number and colour, singular or plural label, and
     * avatar. Rows whose source is not a ScoreSheet return at once, leaving whatever a recycled
     * holder showed before.
     */
    private void bindPointsItem(PointsViewHolder holder, Post item) {

        Entity entity = item.getSource();
        ScoreSheet sheet = null;
        if (entity instanceof ScoreSheet) {
            sheet = (ScoreSheet) entity;
        }
        if (sheet == null) {
            return;
        }

        holder.nameField.setText(sheet.getScoreText());
        Long points = sheet.getTotal();
        if (points == null) {
            points = 0L;
        }
        // A null total is shown as 0. Single-digit values are padded with a space on each side, so
        // 7 is shown as " 7 " while 42 stays "42". The badge background is chosen from the int
        // value of the same total.
        String pointsStr = "" + points;
        if (pointsStr.length() == 1) {
            pointsStr = " " + pointsStr + " ";
        }
        holder.points.setText(pointsStr);
        int resid = PointsDisplayUtils.getBadgeDrawable(points.intValue());
        holder.points.setBackgroundResource(resid);
        // The Long is unboxed for this comparison with the int literal, so it is a numeric test.
        // Only exactly 1 gets the singular label; 0 and every other value are plural.
        if (points == 1) {
            holder.pointsText.setText(R.string.point);
        } else {
            holder.pointsText.setText(R.string.points);
        }
        // The placeholder avatar comes from the sheet's contact id, and the photo URL comes from
        // the sheet's label field.
        int placeResid = EntityCache.getAvatarResId(activity,
                sheet.getContactId());
        String photoUrl = sheet.getLabel();
        DraweeLoader.getInstance().loadStringWithShapeSmall(holder.thumbnail, photoUrl, placeResid, new ImageOptions2());
    }

    /**
     * A preview whose image is wider than 500 gets the large layout. Anything up to 500, including
     * 0, gets the horizontal one. The link loop in ViewHolderHeaderN uses the same 500 cutoff to
     * choose a fixed or a wrapping row height, so the two checks have to change together.
     */
    private View createLinkView(LinkPreview link) {
        if (link.getImageWidth() > 500) {
            return View.inflate(activity, R.layout.post_link_big, null);
        } else {
            return View.inflate(activity, R.layout.post_link_horizontal, null);
        }
    }

    /**
     * Only AttachmentBlock rows are bound, and their source must be a MediaFile or the cast
     * throws. Media types 1 and 2 open PreviewFileActivity; these are the same codes bind() sorts
     * into the audio and video lists. Every other type opens PreviewFileActivity.
     */
    private void bindAudioItem(View view, Post postItem) {
        if (postItem instanceof AttachmentBlock) {
            final MediaFile mediaFile = (MediaFile) postItem.getSource();
            // Fills the name and size text from the attachment. Rows with other sources are left
            // as inflated.
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(mediaFile.getName());
            TextView size = (TextView) view.findViewById(R.id.size);
            String sizeText = mediaFile.getSizeText();

            size.setText(sizeText);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing preview activity to the
                    // front of the task instead of stacking a new one. The MediaFile goes in an
                    // extra under the key string shown.
                    Intent i = new Intent(activity, PreviewFileActivity.class);
                    if (mediaFile.getMediaType() == 2
                            || mediaFile.getMediaType() == 1) {
                        i = new Intent(activity, PreviewFileActivity.class);
                    }
                    i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(i);
                }
            });
        }
    }

    /**
     * Binds one document row: name, a second line of details, an optional thumbnail, and a click
     * that opens the preview. Only AttachmentBlock rows are bound, and their source has to be a
     * MediaFile.
     */
    private void bindDocumentItem(View view, Post postItem) {
        if (postItem instanceof AttachmentBlock) {
            final MediaFile mediaFile = (MediaFile) postItem.getSource();
            String dateText = mediaFile.getSizeText();
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(mediaFile.getName());

            // The second line is the size text followed by the duration, and the info text is used
            // when there is no duration. A size of "2 MB" with duration "3:10" gives "2 MB -
            // 3:10". With no size only the duration part is shown, and with neither the text is
            // null.
            String dur = mediaFile.getDurationText();
            if (dur == null) {
                dur = mediaFile.getInfoText();
            }

            if (dur != null) {
                if (dateText == null) {
                    dateText = dur;
                } else {
                    dateText = dateText + " - " + dur;
                }
            }

            TextView size = (TextView) view.findViewById(R.id.size);
            size.setText(dateText);

            final ImageView image = (ImageView) view.findViewById(R.id.image);
            // Some document layouts have no image view. When one exists, the thumbnail URL comes
            // from the thumbnail source, and the icon for the file's extension is used as the
            // fallback picture.
            if (image != null) {
                MediaFile2 file = mediaFile.getThumbnailSource();
                String thumbUrl = null;
                if (file != null) {
                    thumbUrl = file.getUrl();
                }

                String ext = FileUtils.getExtension(mediaFile.getName());
                int resid = FileTypes.getIconForExtension(ext);
                DraweeLoader.getInstance().loadCachedString(mediaFile, image, thumbUrl, 400, resid);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, PreviewFileActivity.class);
                    if (mediaFile.getMediaType() == 2
                            || mediaFile.getMediaType() == 1) {
                        i = new Intent(activity, PreviewFileActivity.class);
                    }
                    i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // On Lollipop and later the thumbnail is used as a shared element named
                    // "zoom"; the started activity has to use the same transition name for the
                    // animation to connect. Older devices start it without options. Both paths use
                    // request code 47.
                    if (image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat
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
     * Binds one tile of a photo or video grid by checking the item's class: attachment, YouTube
     * link, BitChute link or local file. playButton may be null and is checked before use. image
     * and clickWrapper have to be non-null for each class that touches them.
     */
    private void bindMediaItem(final ImageView playButton,
                               final ImageView image, View clickWrapper,
                               Post postItem, final Post2 thread) {

        if (postItem instanceof AttachmentBlock) {
            final MediaFile mediaFile = (MediaFile) postItem.getSource();
            String thumbUrl = null;
            MediaFile2 file = mediaFile.getThumbnailSource();
            if (file != null) {
                thumbUrl = file.getUrl();
            }

            String ext = FileUtils.getExtension(mediaFile.getName());
            int resid = FileTypes.getIconForExtension(ext);
            DraweeLoader.getInstance().loadCachedString(mediaFile, image, thumbUrl, 400, resid);

            // Media types 1 and 2 get the video play overlay. Any other type hides it, which also
            // clears an overlay left on a recycled tile.
            if (mediaFile.getMediaType() == 1
                    || mediaFile.getMediaType() == 2) {
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.ic_play_video);
                }
            } else {
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
            }

            clickWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, PreviewFileActivity.class);
                    if (mediaFile.getMediaType() == 2
                            || mediaFile.getMediaType() == 1) {
                        i = new Intent(activity, PreviewFileActivity.class);
                    }
                    i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    // The thread travels as a second extra with the file, so the preview has the
                    // context of the post.
                    i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    if (image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(activity, image, "zoom");
                        activity.startActivityForResult(i, 47, options.toBundle());
                    } else {
                        activity.startActivityForResult(i, 47);
                    }
                }
            });
        } else if (postItem instanceof YouTubeItem) {

            final YouTubeItem youtube = (YouTubeItem) postItem;

            final String videoToken = youtube.getVideoId();
            // Both thumbnail URLs are built from the video id. The hqdefault image is loaded
            // first, and the sddefault one is passed as the alternative.
            final String THUMB_URL = "http://img.youtube.com/vi/" + videoToken + "/hqdefault.jpg";
            final String HD_THUMB_URL = "http://img.youtube.com/vi/" + videoToken + "/sddefault.jpg";

            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_play_link);
            }

            if (THUMB_URL != null) {
                DraweeLoader.getInstance().loadUriSmallWithFallback(image,
                        Uri.parse(THUMB_URL),
                        Uri.parse(HD_THUMB_URL),
                        R.drawable.image_fallback);
            }

            clickWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds an explicit component from the application's package name plus the
                    // simple class name. The player only starts if an activity is declared under
                    // exactly that name. The video id goes in the "youtubeToken" extra, and a
                    // slide animation replaces the default transition.
                    String packageAppName = activity.getPackageName();
                    String className = packageAppName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent intent = new Intent();
                    intent.setPackage(packageAppName);
                    intent.putExtra("youtubeToken", videoToken);
                    intent.setComponent(new ComponentName(packageAppName, className));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                }
            });
        } else if (postItem instanceof BitChuteBlock) {
            final BitChuteBlock bitChute = (BitChuteBlock) postItem;
            // The thumbnail and the target URL both come from the stored link preview.
            final LinkPreview link = bitChute.getLinkPreview();
            final String thumb = link.getImageUrl();
            final String link_host = link.getUrl();

            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_play_youtube);
            }
            // If parsing throws, parsed stays null, and the loader then receives null together
            // with the fallback drawable.
            Uri parsed = null;
            try {
                parsed = Uri.parse(thumb);
            } catch (Exception e) {
            }
            DraweeLoader.getInstance().loadImage(image, 520, parsed, R.drawable.media_image_fallback);
            clickWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or blank URL makes the click do nothing.
                    if (link_host != null
                            && link_host.trim().length() > 0) {
                        AppUtils.openUrlInCustomTab(activity, link_host);
                    }
                }
            });
        } else if (postItem instanceof LocalFileBlock) {
            // A local file's source must be an AttachedFile. With a MediaStore id, the image comes
            // from the external video content URI plus "/" plus the id; otherwise it is loaded
            // straight from the file path. No click listener is set for this case.
            AttachedFile af = (AttachedFile) postItem.getSource();
            String ext = FileUtils.getExtension(af.getFileName());
            int resid = FileTypes.getIconForExtension(ext);
            if (af.getMediaStoreId() != null) {
                Uri parsed = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator
                        + af.getMediaStoreId());
                DraweeLoader.getInstance().loadImage(image, 400, parsed, resid);

            } else {
                DraweeLoader.getInstance().loadFile(new File(af.getFileName()), image, 400, resid);
            }
        }
    }

    /**
     * Binds one link preview row: the URL with a copy button, a description, a thumbnail, and a
     * row click that opens the URL in a custom tab.
     */
    private void bindLinkItem(View view, final LinkPreview link) {
        final String host = link.getUrl();
        String website = link.getName();
        final String thumb = link.getImageUrl();

        TextView linkText = (TextView) view.findViewById(R.id.link);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        ImageView img = (ImageView) view.findViewById(R.id.image);
        View copyLink = view.findViewById(R.id.copy_link);

        // The URL text and the copy button appear only for a non-blank URL; otherwise both are
        // made invisible, so they still take up space.
        if (host != null
                && host.trim().length() > 0) {
            linkText.setText(Html.fromHtml(UrlUtils.toLinkHtml(host)));
            linkText.setVisibility(View.VISIBLE);
            copyLink.setVisibility(View.VISIBLE);
            copyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip uses the URL as both label and text, and a short toast confirms the
                    // copy.
                    ClipData clip = ClipData.newPlainText(host, host);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showShortResource(activity, R.string.link_copied);
                }
            });
        } else {
            linkText.setVisibility(View.INVISIBLE);
            copyLink.setVisibility(View.INVISIBLE);
        }

        if (website != null
                && website.trim().length() > 0) {
            // Descriptions longer than 200 characters are cut to 200 and get an HTML ellipsis
            // entity before HTML parsing. A 250-character description therefore shows its first
            // 200 characters followed by an ellipsis.
            if (website.length() > 200) {
                website = website.substring(0, 200) + "&#8230;";
            }
            desc.setText(Html.fromHtml(website));
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setVisibility(View.INVISIBLE);
        }

        Uri parsed = null;
        try {
            parsed = Uri.parse(thumb);
        } catch (Exception e) {
        }

        // The thumbnail is requested at a width of 520. If the parse failed, the null Uri leads to
        // the fallback image.
        DraweeLoader.getInstance().loadImage(img, 520, parsed, R.drawable.slider_image_fallback);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = link.getUrl();
                // Only a null URL is skipped here. A blank one is still passed to the custom tab.
                if (url == null) {
                    return;
                }
                AppUtils.openUrlInCustomTab(activity, url);
            }
        });
    }

    /**
     * Posted like notifyHeaderChanged, so it runs after inserts posted before it and before any
     * posted after it. The placeholder is removed only when headerItems holds exactly the header
     * and the placeholder.
     */
    private void removeLoadingItem() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (headerItems.size() == 2) {
                    headerItems.remove(1);
                    notifyItemRemoved(1);
                }
            }

        });
    }

    /**
     * Order matters here. The state is set to loading first, so the status row shows the spinner,
     * and only then is the old task cancelled and a new one started. The adapter is both the
     * BlogsTask callback and the BaseTask listener, so results and failures arrive through its
     * callback methods. The page number is the task's only argument, and it runs on the shared
     * thread pool.
     */
    private void loadPage(int page) {
        state = LoadState.STATE_LOADING;
        notifyHeaderChanged();
        cancelLoadTask();
        ((BaseTask) (blogsTask = new BlogsTask(activity, thread, this))).setListener(this);
        blogsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    @Override
    public void onBlogsLoaded(Pair<Boolean, List<ScoreSheet>> result,
                              final int page) {
        // Each sheet not yet present is wrapped in a Post with the same id and inserted at index
        // 0. Within one batch the order is reversed, and each new batch goes above the rows loaded
        // before it. Sheets A, B and C added to an empty list end up as C, B, A.
        int insertCount = 0;
        for (ScoreSheet sheet : result.second) {
            if (containsComment(sheet.getId())) {
                continue;
            }
            Post item = new Post();
            item.setSource(sheet);
            item.setId(sheet.getId());
            commentItems.add(0, item);
            insertCount++;
        }
        // New rows are commentItems indices 0 to insertCount - 1, which are adapter positions
        // headerItems.size() onward. For example, with two header items and three new sheets,
        // positions 2 to 4 are reported as inserted.
        if (insertCount > 0) {
            notifyItemRangeInserted(headerItems.size(), insertCount);
        }

        // Only while the page field is 1, the view jumps to the last row. The jump is posted to
        // the RecyclerView so it runs after the insertion is handed to the view.
        if (this.page == 1) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int pos = getItemCount() - 1;
                    recyclerView.getLayoutManager().scrollToPosition(pos);
                }
            });
        }

        // The pull-to-refresh spinner is stopped 100 ms later, through a posted runnable, not
        // immediately.
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

        // result.first means more pages exist, so the load-more button is shown. A first page that
        // leaves no rows shows the empty text. In every other case the status row is removed.
        // These checks use the page argument passed in by the task.
        if (result.first) {
            state = LoadState.STATE_LOAD_MORE;
            notifyHeaderChanged();
        } else if (page == 1 && commentItems.size() == 0) {
            state = LoadState.STATE_EMPTY;
            notifyHeaderChanged();
        } else {
            removeLoadingItem();
        }
    }

    /**
     * Shows the empty message and stops the refresh spinner, with no check on what was loaded.
     */
    @Override
    public void onLoaded() {
        state = LoadState.STATE_EMPTY;
        notifyHeaderChanged();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public int getItemCount() {
        // The footer list is included in the count, although no method shown here adds to it.
        return headerItems.size() + commentItems.size() + footerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A collapsed item is a thread header, and its source is cast to Post2, so a collapsed
        // item must wrap a Post2. The match layout is chosen when that thread carries a
        // FutbolMatch entity. The placeholder gets the status layout, and everything else gets the
        // points row.
        Post item = getItem(position);
        if (item.isCollapsed()) {
            Post2 thread = (Post2) item.getSource();
            FutbolMatch match = thread.getEntity(FutbolMatch.class);
            if (match != null) {
                return TYPE_MATCH_HEADER;
            }
            return TYPE_HEADER;
        } else if (item.isPlaceholder()) {
            return TYPE_LOADING;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBlogsFailed() {
        state = LoadState.STATE_WARN;
        notifyHeaderChanged();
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
     * Maps an adapter position onto the three lists. With two header items and three sheets,
     * positions 0 and 1 are header items, 2 to 4 are sheets 0 to 2, and 5 onward index the footer
     * list. A position past all three lists throws from the footer lookup.
     */
    public Post getItem(int position) {
        if (headerItems.size() > 0
                && position < headerItems.size()) {
            return headerItems.get(position);
        }

        if (commentItems.size() > 0
                && position < commentItems.size() + headerItems.size()) {
            return commentItems.get(position - headerItems.size());
        }

        return footerItems.get(position - headerItems.size() - commentItems.size());
    }

    public Post2 getThread() {
        return thread;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Each holder class has its own binding. The status holder ignores the item and reads only
        // the current state.
        if (viewHolder instanceof ViewHolderMatchHeaderN) {
            Post item = getItem(position);
            ViewHolderMatchHeaderN holder = (ViewHolderMatchHeaderN) viewHolder;
            holder.bind(item);
        } else if (viewHolder instanceof ViewHolderHeaderN) {
            Post item = getItem(position);
            ViewHolderHeaderN holder = (ViewHolderHeaderN) viewHolder;
            holder.bind(item);
        } else if (viewHolder instanceof LoadingViewHolder) {
            updateLoadingState((LoadingViewHolder) viewHolder);
        } else if (viewHolder instanceof PointsViewHolder) {
            final PointsViewHolder vh = (PointsViewHolder) viewHolder;
            final Post item = getItem(position);
            bindPointsItem(vh, item);
            // The click hands the sheet, the position captured when this row was bound, and 0 to
            // the range listener. It does nothing without a listener or a ScoreSheet source.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemRangeListener == null) {
                        return;
                    }
                    if (item.getSource() == null) {
                        return;
                    }
                    if (!(item.getSource() instanceof ScoreSheet)) {
                        return;
                    }
                    ScoreSheet score = (ScoreSheet) item.getSource();
                    itemRangeListener.onItemRangeChanged(score, position, 0);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder ret = null;
        final View view;
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // while leaving it to the RecyclerView to attach the view.
        if (viewType == TYPE_MATCH_HEADER) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_single_post_header_match, viewGroup, false);
            ret = new ViewHolderMatchHeaderN(view);
        } else if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_single_post_header, viewGroup, false);
            ret = new ViewHolderHeaderN(view);
        } else if (viewType == TYPE_LOADING) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_loading_view, viewGroup, false);
            ret = new LoadingViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_points_list_item, viewGroup, false);
            ret = new PointsViewHolder(view);
        }

        return ret;
    }

    /**
     * Required by OnItemActionListener; no action is taken.
     */
    @Override
    public void onItemFavouriteChanged(boolean isFavourite, PostDraft post) {

    }

    /**
     * Required by OnItemActionListener; no action is taken.
     */
    @Override
    public void onItemSelected(PostDraft post) {

    }

    /**
     * Both arguments are ignored, and every call switches the status row to the retry warning and
     * stops the spinner.
     */
    @Override
    public void onResult(String result, String errMsg) {
        state = LoadState.STATE_WARN;
        notifyHeaderChanged();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

    }

    public void setThread(Post2 thread) {

        // The placeholder is created before the null check, so even a null thread leaves a
        // placeholder ready for notifyHeaderChanged.
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);

        if (thread == null) {
            return;
        }
        this.thread = thread;

        // The header list is reset to a single collapsed item wrapping the thread, which also
        // drops any placeholder. The full refresh makes every row bind again against the new
        // thread.
        headerItems.clear();
        Post item = new Post();
        item.setSource(this.thread);
        item.setId(thread.getId());
        item.setCollapsed(true);
        headerItems.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * Starts over from page 1. The posted removal of the status row runs before the insert that
     * loadPage posts through notifyHeaderChanged, so the row is removed and then added back with
     * the spinner. Clearing the sheets before loadPage keeps containsComment from rejecting sheets
     * that were loaded earlier.
     */
    public void reload() {
        page = 1;
        removeLoadingItem();
        BaseTeam team = AppPreferences.getSelectedTeam(activity);
        if (team != null
                && team.getAdsRoom(R360Application.getLanguage()) != null) {
            adsRoomId = team.getAdsRoom(R360Application.getLanguage()).getId();
        }
        commentItems.clear();
        notifyDataSetChanged();
        loadPage(page);
    }

    public void setItemRangeListener(OnItemRangeListener listener) {
        itemRangeListener = listener;
    }

    public void setUrlListener(UrlListener listener) {
        urlListener = listener;
    }

    /**
     * Replaces the thread and the header item's source in place and redraws only position 0; the
     * collapsed flag stays set. If the header list is empty, the exception is swallowed and only
     * the field changes.
     */
    public void updateThread(Post2 thread) {
        this.thread = thread;
        try {
            Post item = headerItems.get(0);
            item.setSource(thread);
            item.setId(thread.getId());
            notifyItemChanged(0);
        } catch (IndexOutOfBoundsException e) {

        }
    }

    /**
     * Header for a thread that carries a football match. It shows the teams, logos, the score or
     * schedule, and the thread's owner, points, comment and repost block. Tapping the match
     * details loads the match and opens its details screen.
     */
    public class ViewHolderMatchHeaderN extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        /**
         * owner and reposter are set in bind and read in onClick. room is assigned only when the
         * thread's room passes the visibility test in bind.
         */
        Contact owner;
        Room room;
        Contact reposter;
        Post post;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.points_word)
        TextView points_word;
        @BindView(R.id.points_text)
        TextView points_text;
        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(R.id.post_date)
        TextView post_date;
        @BindView(R.id.comments_word)
        TextView comments_word;
        @BindView(R.id.comments_text)
        TextView comments_text;
        @BindView(R.id.id_article_owner_img)
        ImageView ownerThumbnail;
        @BindView(R.id.id_article_owner_img_wrapper)
        View ownerThumbnailWrapper;
        @BindView(R.id.likes_count_wrapper)
        View likes_count_wrapper;
        @BindView(R.id.id_btn_like_wrapper)
        View id_btn_like_wrapper;
        @BindView(R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.match_wrapper)
        View match_wrapper;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;

        @BindView(R.id.home_team_image)
        ImageView home_team_image;
        @BindView(R.id.away_team_image)
        ImageView away_team_image;
        @BindView(R.id.match_status)
        TextView match_status;
        @BindView(R.id.match_score)
        TextView match_score;
        @BindView(R.id.home_team_name)
        TextView home_team_name;
        @BindView(R.id.away_team_name)
        TextView away_team_name;
        @BindView(R.id.match_details)
        View match_details;

        public ViewHolderMatchHeaderN(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        /**
         * The owner's avatar, name and username open that contact's details unless the owner is
         * the current user. The repost header does the same for the reposter and ignores taps when
         * there is none.
         */
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.likes_count_wrapper
                    || v.getId() == R.id.main_wrapper
                    || v.getId() == R.id.id_btn_commments_wrapper
                    || v.getId() == R.id.comments_text) {
                // no action for these views
            } else if (v.getId() == R.id.id_article_owner_img_wrapper
                    || v.getId() == R.id.id_article_owner_name
                    || v.getId() == R.id.id_article_owner_username) {
                if (!AppPreferences.isCurrentUser(itemView.getContext(), owner)) {
                    AppUtils.openContactDetails(activity, owner, null);
                }

            } else if (v.getId() == R.id.repost_header) {
                if (reposter == null) {
                    return;
                }
                if (!AppPreferences.isCurrentUser(itemView.getContext(),
                        reposter)) {
                    AppUtils.openContactDetails(activity, reposter, null);
                }
            }
        }

        /**
         * Reads the adapter's thread field, not the source of the item passed in; the item is kept
         * only for the row click. Every binding step is inside the match check, and
         * getItemViewType chooses this holder only when a match is present.
         */
        public void bind(Post item) {
            this.post = item;
            Post2 thread;
            FutbolTeam homeTeam, awayTeam;
            thread = CommentPointsAdapter.this.thread;
            final FutbolMatch match = thread.getEntity(FutbolMatch.class);

            if (match != null) {
                homeTeam = match.getHomeTeam();
                awayTeam = match.getAwayTeam();
                home_team_name.setText(homeTeam.getName());
                away_team_name.setText(awayTeam.getName());
                AppUtils.loadFutbolTeamLogo(activity, homeTeam, home_team_image, true);
                AppUtils.loadFutbolTeamLogo(activity, awayTeam, away_team_image, true);
                // For a played or ongoing match the score is shown. The status text is "HT" at
                // half time, "Pen" or "FT" for a finished match, and the match's own status text
                // otherwise.
                if (match.isPlayedOrOngoing()) {
                    String score = match.getScoreText();
                    match_score.setText(score);
                    if (match.isHalfTime()) {
                        match_status.setText("HT");
                    } else if (match.isPlayed()) {
                        if (match.isFinishedInPenalties()) {
                            match_status.setText("Pen");
                        } else {
                            match_status.setText("FT");
                        }
                    } else if (match.isOngoing()) {
                        String statusText = match.getStatusStr();
                        match_status.setText(statusText);

                    } else {
                        String statusText = match.getStatusStr();
                        match_status.setText(statusText);
                    }

                } else if (match.isScheduledForPlay()) {
                    match_score.setText("---");
                    match_status.setText("---");
                    if (match.getTime() != null) {
                        String timeStr = DateText.formatTime(activity, match.getDate());
                        match_score.setText(timeStr);
                    }

                    if (match.getDate() != null) {
                        String dateStr = DateText.formatDate(activity, match.getDate(), false);
                        match_status.setText(dateStr);
                    }
                } else if (match.isPostponed()) {
                    if (match.getTime() != null) {
                        String timeStr = DateText.formatTime(activity, match.getDate());
                        match_score.setText(timeStr);
                    } else {
                        match_score.setText("---");
                    }

                    match_status.setText(
                            activity.getResources().getString(R.string.postponed_abbr));
                } else {
                    match_score.setText("---");
                    match_status.setText("---");
                }

                match_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap runs a MatchTask. The fetched match is cached under "match_"
                        // plus the id, or the bound match if the fetch returns null. The cache is
                        // written before MatchDetailsActivity starts with the same id in its
                        // extra, using request code 61.
                        new MatchTask(activity, match.getId(), false, new MatchTask.MatchCallback() {
                            @Override
                            public void onMatchLoaded(FutbolMatch matchx) {
                                if (matchx != null) {
                                    R360Application.putCached("match_" + match.getId(), matchx);
                                } else {
                                    R360Application.putCached("match_" + match.getId(), match);
                                }

                                Intent intent = new Intent(activity, MatchDetailsActivity.class);
                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
                                activity.startActivityForResult(intent, 61);

                            }
                        }).start();

                    }
                });

                // A tap on the row sends the repost owner's thumbnail URL to the URL listener when
                // there is one, otherwise the owner's. It does nothing without a listener or a
                // Post2 source.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (urlListener == null) {
                            return;
                        }

                        if (post.getSource() == null
                                || !(post
                                .getSource() instanceof Post2)) {
                            return;
                        }
                        BaseDiscussion t = (Post2) post.getSource();

                        if (t.getRepostOwner() != null
                                && t.getRepostOwner().getThumbnailUrl() != null) {
                            urlListener.onUrlOpened(t.getRepostOwner().getThumbnailUrl());
                        } else if (t.getOwner() != null
                                && t.getOwner().getThumbnailUrl() != null) {
                            urlListener.onUrlOpened(t.getOwner().getThumbnailUrl());
                        }
                    }

                });

                likes_count_wrapper.setOnClickListener(this);

                // The thread counts as a banner when its bookmarks match the banner keys for the
                // ads room. A banner never keeps a room.
                boolean isBanner = thread.hasBookmark(
                        BannerFlags.bannerKeys,
                        adsRoomId);
                thread.containsBookmark(
                        "shop",
                        adsRoomId);

                owner = thread.getOwner();
                reposter = thread.getRepostOwner();

                // A thread with no room but with a group id gets a Room carrying only that id.
                Room room = thread.getRoom();
                if (room == null
                        && thread.getGroupId() != null) {
                    room = new Room();
                    room.setId(thread.getGroupId());
                }

                // A room is kept only if it has a name that does not end with "hub360", passes the
                // visibility check and the thread is not a banner.
                if (room != null
                        && room.getName() != null
                        && !room.getName().endsWith("hub360")
                        && RoomPermissions
                        .isVisibleRoom(room.getId())
                        && !isBanner) {
                    this.room = room;
                }

                if (currentUser != null) {
                    boolean isMine = currentUser.getId()
                            .equals(
                                    owner.getId());
                    boolean isReposted = false;
                    if (reposter != null) {
                        isReposted = currentUser.getId()
                                .equals(
                                        reposter.getId());
                    }
                }

                // The current user's own avatar is used when they own the thread, otherwise the
                // owner's. Both loads request size 75 and use a placeholder chosen by contact id.
                if (AppPreferences.isCurrentUser(activity, owner)) {
                    int placeResid = EntityCache.getAvatarResId(activity,
                            currentUser.getId());
                    String photoUrl = currentUser.getThumbnailUrl();
                    DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, photoUrl, placeResid);
                } else {
                    int placeResid = EntityCache.getAvatarResId(activity, owner.getId());
                    String photoUrl = owner.getThumbnailUrl();
                    DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, photoUrl, placeResid);
                }

                // The comment count is replies minus likes minus one, floored at zero. With 10
                // replies and 3 likes it is 6; with 2 replies and 3 likes it is 0.
                int likes = thread.getLikeCount();
                int comments = thread.getReplyCount()
                        - likes - 1;
                if (comments < 0) {
                    comments = 0;
                }
                // Positive totals are abbreviated, and exactly 1 gets the singular word. Zero or
                // negative totals show "0" with the plural word.
                Long points = thread.getTotalPoints();
                if (points > 0) {
                    points_text
                            .setText(FormatUtils
                                    .abbreviateNumber(points));

                    if (points == 1) {
                        points_word
                                .setText(R.string.point);
                    } else {
                        points_word
                                .setText(R.string.points);
                    }
                } else {
                    points_word
                            .setText(R.string.points);
                    points_text.setText("0");
                }
                // Only exactly one comment uses the singular word; zero shows "0" with the plural.
                if (comments > 0) {
                    if (comments == 1) {
                        comments_word
                                .setText(R.string.comment);
                    } else {
                        comments_word
                                .setText(R.string.comments);
                    }

                    comments_text
                            .setText(FormatUtils
                                    .abbreviateNumber(comments));

                } else {
                    comments_word
                            .setText(R.string.comments);
                    comments_text.setText("0");
                }

                id_btn_commments_wrapper.setOnClickListener(this);

                String dateStr = DateText.formatTimeAgo(activity,
                        thread.getCreatedDate());
                post_date.setText(dateStr);

                ownerThumbnailWrapper.setOnClickListener(this);

                // The like button is hidden with INVISIBLE, so it keeps its space in the layout.
                id_btn_like_wrapper.setVisibility(View.INVISIBLE);

                // The repost header appears only when someone other than the owner reposted. The
                // current user sees the "by you" text; anyone else's name replaces "{name}" in the
                // template.
                if (reposter != null
                        && !reposter.getId().equals(
                        owner.getId())) {
                    repost_header.setVisibility(View.VISIBLE);

                    if (AppPreferences
                            .isCurrentUser(
                                    activity,
                                    reposter)) {
                        repost_header_reposter
                                .setText(R.string.reposted_by_you);
                    } else {
                        String text = activity
                                .getString(
                                        R.string.reposted_ago)
                                .replace(
                                        "{name}",
                                        ""
                                                + reposter
                                                .buildName(true));
                        repost_header_reposter
                                .setText(text);
                    }
                    repost_header
                            .setOnClickListener(this);
                } else {
                    repost_header.setVisibility(View.GONE);
                }

                id_article_owner_name.setText(owner.getDisplayName());
                // The username line is the built name prefixed with "@".
                id_article_owner_username.setText("@"
                        + owner.buildName(true));
                id_article_owner_name.setOnClickListener(this);
                id_article_owner_username.setOnClickListener(this);

                ActionCallbackBase clickHandler = new ActionCallbackBase() {
                    @Override
                    public void onValueChanged(Object value) {
                        if (value == null
                                || !(value instanceof String)) {
                            return;
                        }
                        String token = ((String) value)
                                .trim();
                        if (token.startsWith("@")
                                || token.startsWith("#")
                                || InviteSharer
                                .isInviteLink(token)) {
                            return;
                        }
                        try {
                            AppUtils.openUrlInCustomTab(activity, token);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAction() {
                        itemView.performClick();
                    }
                };
            }
        }
    }

    /**
     * Header for a thread without a match. It has the same owner, points, comment and repost block
     * as the match header, plus banner and shop controls, a title and body with tappable links,
     * attachments and link previews in groups, and an optional event card. Media groups are laid
     * out only after imageWidth has been measured.
     */
    public class ViewHolderHeaderN
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        Contact owner;
        Room room;
        Contact reposter;
        Post post;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.points_word)
        TextView points_word;
        @BindView(R.id.points_text)
        TextView points_text;
        @BindView(R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(R.id.post_date)
        TextView post_date;
        @BindView(R.id.comments_word)
        TextView comments_word;
        @BindView(R.id.comments_text)
        TextView comments_text;
        @BindView(R.id.id_article_owner_img)
        ImageView ownerThumbnail;
        @BindView(R.id.id_article_owner_img_wrapper)
        View ownerThumbnailWrapper;
        @BindView(R.id.live_shot)
        View live_shot;
        @BindView(R.id.bullhorn)
        View bullhorn;
        @BindView(R.id.likes_count_wrapper)
        View likes_count_wrapper;
        @BindView(R.id.id_go_to_shop)
        TextView id_go_to_shop;
        @BindView(R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;
        @BindView(R.id.id_btn_like_wrapper)
        View id_btn_like_wrapper;
        @BindView(R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;
        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;
        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;
        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;
        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;
        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.id_body)
        TextView id_body;
        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.upcoming_event)
        View upcoming_event;
        @BindView(R.id.location_wrpper)
        View location_wrpper;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;
        @BindView(R.id.directions)
        TextView directions;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.month_day)
        TextView month_day;
        @BindView(R.id.day)
        TextView day;
        @BindView(R.id.name)
        TextView eventName;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.event_duration)
        TextView event_duration;
        @BindView(R.id.timezone)
        TextView timezone;

        public ViewHolderHeaderN(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        @Override
        public void onClick(View v) {

            // Same click routing as the match header: owner views open the owner's details, the
            // repost header opens the reposter's, and the counters do nothing.
            if (v.getId() == R.id.likes_count_wrapper
                    || v.getId() == R.id.main_wrapper
                    || v.getId() == R.id.id_btn_commments_wrapper
                    || v.getId() == R.id.comments_text) {
                // no action for these views
            } else if (v.getId() == R.id.id_article_owner_img_wrapper
                    || v.getId() == R.id.id_article_owner_name
                    || v.getId() == R.id.id_article_owner_username) {
                if (!AppPreferences.isCurrentUser(itemView.getContext(), owner)) {
                    AppUtils.openContactDetails(activity, owner, null);
                }

            } else if (v.getId() == R.id.repost_header) {
                if (reposter == null) {
                    return;
                }
                if (!AppPreferences.isCurrentUser(itemView.getContext(),
                        reposter)) {
                    AppUtils.openContactDetails(activity, reposter, null);
                }
            }
        }

        public void bind(Post item) {
            // Like the match header, this reads the adapter's thread field and keeps the item only
            // for the row click.
            this.post = item;
            Post2 thread;
            thread = CommentPointsAdapter.this.thread;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (urlListener == null) {
                        return;
                    }

                    if (post.getSource() == null
                            || !(post
                            .getSource() instanceof Post2)) {
                        return;
                    }
                    BaseDiscussion t = (Post2) post.getSource();

                    if (t.getRepostOwner() != null
                            && t.getRepostOwner().getThumbnailUrl() != null) {
                        urlListener.onUrlOpened(t.getRepostOwner().getThumbnailUrl());
                    } else if (t.getOwner() != null
                            && t.getOwner().getThumbnailUrl() != null) {
                        urlListener.onUrlOpened(t.getOwner().getThumbnailUrl());
                    }
                }

            });

            likes_count_wrapper.setOnClickListener(this);

            // isBanner shows the bullhorn and decides whether the shop button appears further
            // down. isShop only chooses that button's text.
            boolean isBanner = thread.hasBookmark(
                    BannerFlags.bannerKeys,
                    adsRoomId);
            boolean isShop = thread.containsBookmark(
                    "shop",
                    adsRoomId);
            if (isBanner) {
                bullhorn.setVisibility(View.VISIBLE);
            } else {
                bullhorn.setVisibility(View.GONE);
            }
            owner = thread.getOwner();
            reposter = thread.getRepostOwner();

            // live_shot is hidden here and set again after the attachments are scanned.
            live_shot.setVisibility(View.GONE);
            Room room = thread.getRoom();
            if (room == null
                    && thread.getGroupId() != null) {
                room = new Room();
                room.setId(thread.getGroupId());
            }

            if (room != null
                    && room.getName() != null
                    && !room.getName().endsWith("hub360")
                    && RoomPermissions
                    .isVisibleRoom(room.getId())
                    && !isBanner) {
                this.room = room;
            }

            if (currentUser != null) {
                boolean isMine = currentUser.getId()
                        .equals(
                                owner.getId());
                boolean isReposted = false;
                if (reposter != null) {
                    isReposted = currentUser.getId()
                            .equals(
                                    reposter.getId());
                }
            }

            if (AppPreferences.isCurrentUser(activity, owner)) {
                int placeResid = EntityCache.getAvatarResId(activity,
                        currentUser.getId());
                String photoUrl = currentUser.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, photoUrl, placeResid);
            } else {
                int placeResid = EntityCache.getAvatarResId(activity, owner.getId());
                String photoUrl = owner.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, photoUrl, placeResid);
            }

            int likes = thread.getLikeCount();
            int comments = thread.getReplyCount()
                    - likes - 1;
            if (comments < 0) {
                comments = 0;
            }
            Long points = thread.getTotalPoints();
            if (points > 0) {
                points_text
                        .setText(FormatUtils
                                .abbreviateNumber(points));

                if (points == 1) {
                    points_word
                            .setText(R.string.point);
                } else {
                    points_word
                            .setText(R.string.points);
                }
            } else {
                points_word
                        .setText(R.string.points);
                points_text.setText("0");
            }
            if (comments > 0) {
                if (comments == 1) {
                    comments_word
                            .setText(R.string.comment);
                } else {
                    comments_word
                            .setText(R.string.comments);
                }

                comments_text
                        .setText(FormatUtils
                                .abbreviateNumber(comments));

            } else {
                comments_word
                        .setText(R.string.comments);
                comments_text.setText("0");
            }

            id_btn_commments_wrapper.setOnClickListener(this);

            String dateStr = DateText.formatTimeAgo(activity,
                    thread.getCreatedDate());
            post_date.setText(dateStr);

            ownerThumbnailWrapper.setOnClickListener(this);

            id_btn_like_wrapper.setVisibility(View.INVISIBLE);

            if (reposter != null
                    && !reposter.getId().equals(
                    owner.getId())) {
                repost_header.setVisibility(View.VISIBLE);

                if (AppPreferences
                        .isCurrentUser(
                                activity,
                                reposter)) {
                    repost_header_reposter
                            .setText(R.string.reposted_by_you);
                } else {
                    String text = activity
                            .getString(
                                    R.string.reposted_ago)
                            .replace(
                                    "{name}",
                                    ""
                                            + reposter
                                            .buildName(true));
                    repost_header_reposter
                            .setText(text);
                }
                repost_header
                        .setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }

            id_article_owner_name.setText(owner.getDisplayName());
            id_article_owner_username.setText("@"
                    + owner.buildName(true));
            id_article_owner_name.setOnClickListener(this);
            id_article_owner_username.setOnClickListener(this);

            // Five buckets are filled from the thread: photos, videos (YouTube, BitChute and
            // type-2 attachments), audio, documents and plain link previews. Each bucket then
            // drives one container further down.
            List<Post> photo_items = new ArrayList<Post>();
            List<Post> tube_items = new ArrayList<Post>();
            List<Post> audio_items = new ArrayList<Post>();
            List<Post> doc_items = new ArrayList<Post>();
            List<LinkPreview> link_items = new ArrayList<LinkPreview>();

            // Null title and body become empty strings and are trimmed, so the URL stripping and
            // the emptiness checks below never see null.
            String content = thread.getBody();
            if (content == null) {
                content = "";
            }
            content = content.trim();

            String title = thread.getTitle();
            if (title == null) {
                title = "";
            }
            title = title.trim();

            if (thread.getLinks() != null
                    && thread.getLinks().size() > 0) {
                // Links with a null URL are skipped completely. A YouTube link with no extractable
                // id is dropped after its URL has been removed from the text. YouTube and BitChute
                // links go to the video bucket and everything else to the link bucket, so two
                // YouTube links and one article give two video tiles and one preview row.
                for (LinkPreview link : thread.getLinks()) {
                    if (link.getUrl() == null) {
                        continue;
                    }
                    if (link.getUrl().trim().length() > 0) {
                        // the link is shown separately, strip it from the text
                        content = content.replace(link.getUrl()
                                .trim(), "");
                        title = title.replace(link.getUrl()
                                .trim(), "");
                    }
                    if (AppUtils.isYoutubeContent(
                            link)) {

                        final String token = AppUtils
                                .extractVideoId(link
                                        .getUrl());
                        if (token == null
                                || token.trim()
                                .length() <= 0) {
                            continue;
                        }
                        tube_items.add(new YouTubeItem(token,
                                link.getUrl()));
                    } else if (AppUtils.isBitchuteContent(link)) {
                        tube_items.add(new BitChuteBlock(link));
                    } else {
                        link_items.add(link);
                    }
                }

                // The shop button appears only for a banner with at least one link. Its text
                // depends on the shop bookmark. The tap reads the first link of the adapter's
                // current thread at click time and ignores a null URL.
                if (isBanner) {
                    id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                    if (isShop) {
                        id_go_to_shop.setText(R.string.visit_shop);
                    } else {
                        id_go_to_shop.setText(R.string.leatn_more);
                    }
                    id_go_to_shop_wrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = CommentPointsAdapter.this.thread.getLinks().get(0).getUrl();
                            if (url == null) {
                                return;
                            }
                            AppUtils.openUrlInCustomTab(activity, url);
                        }
                    });
                } else {
                    id_go_to_shop_wrapper.setVisibility(View.GONE);
                }
            } else {
                id_go_to_shop_wrapper.setVisibility(View.GONE);
            }

            // The thread's own attachment list is sorted in place by ascending id, while holding
            // its monitor. Type 1 goes to audio, type 2 to videos after any link-based videos,
            // other non-images to documents, and the rest to photos.
            List<MediaFile> files = thread.getAttachments();

            boolean isLive = false;
            if (files != null) {
                synchronized (files) {
                    Collections.sort(files, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile lhs,
                                           MediaFile rhs) {
                            return (int) (lhs.getId() - rhs.getId());
                        }

                    });
                    for (MediaFile file2 : files) {
                        // live_shot turns visible as soon as any attachment reports isTrashed.
                        // Once set, the flag is not checked again.
                        if (!isLive) {
                            isLive = file2.isTrashed();
                        }
                        if (file2
                                .getMediaType() == 1) {
                            audio_items.add(new AttachmentBlock(file2));
                        } else if (file2
                                .getMediaType() == 2) {
                            tube_items.add(new AttachmentBlock(file2));
                        } else if (!file2.isImage()) {
                            doc_items.add(new AttachmentBlock(file2));
                        } else {
                            photo_items.add(new AttachmentBlock(file2));
                        }
                    }
                }
            }

            if (isLive) {
                live_shot.setVisibility(View.VISIBLE);
            } else {
                live_shot.setVisibility(View.GONE);
            }

            // Passed to setLinkText for the title and body. Tapped tokens starting with "@" or "#"
            // and invite links are ignored, any other token is opened in a custom tab with
            // failures swallowed, and onAction forwards to the row's own click.
            ActionCallbackBase clickHandler = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object value) {
                    if (value == null
                            || !(value instanceof String)) {
                        return;
                    }
                    String token = ((String) value)
                            .trim();
                    if (token.startsWith("@")
                            || token.startsWith("#")
                            || InviteSharer
                            .isInviteLink(token)) {
                        return;
                    }
                    try {
                        AppUtils.openUrlInCustomTab(activity, token);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }
            };

            if (title != null
                    && title.trim()
                    .length() > 0) {
                if (title.startsWith("\n")) {
                    title = title.replaceFirst("\n",
                            "");
                }
                if (title.startsWith("<br>")) {
                    title = title.replaceFirst(
                            "<br>", "");
                }
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, title,
                        id_title, clickHandler);
            } else {
                id_title.setVisibility(View.GONE);
            }

            // The body is shown only when it is non-blank and differs from the cleaned title, so a
            // post whose body repeats the title shows it once.
            if (content != null
                    && content.trim().length() > 0
                    && !content
                    .equals(title)) {
                if (content.startsWith("\n")) {
                    content = content
                            .replaceFirst("\n", "");
                }
                if (content.startsWith("<br>")) {
                    content = content
                            .replaceFirst("<br>", "");
                }
                id_body.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, content, id_body,
                        clickHandler);
            } else {
                id_body.setVisibility(View.GONE);
            }

            // While the width is 0 or negative, all four media groups and the link group are
            // skipped on this bind. Only the negative value registers a layout listener, so a
            // measured width of 0 leaves them skipped on later binds too.
            if (imageWidth <= 0) {
                if (imageWidth < 0) {
                    // measure the width once, then rebind with it
                    imageWidth = 0;
                    itemView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            itemView.getViewTreeObserver()
                                                    .removeOnGlobalLayoutListener(
                                                            this);
                                            // The listener removes itself first and stores the
                                            // container's width on the outer adapter. A full
                                            // refresh then binds again with the known width.
                                            ViewHolderHeaderN.this
                                                    .getAdapter().imageWidth = image_items
                                                    .getWidth();
                                            notifyDataSetChanged();
                                        }

                                    });
                }
            } else {
                // Up to four photos are shown, using a layout that matches the count (one, two,
                // three or four tiles); any beyond four are not shown. The block is 3/5 of the
                // measured width high with a 15 px top margin, and old views are removed first
                // because holders are recycled.
                if (photo_items.size() > 0) {
                    image_items
                            .setVisibility(View.VISIBLE);
                    image_items.removeAllViews();
                    int size = photo_items.size();
                    if (size > 4) {
                        size = 4;
                    }
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            imageWidth
                                    * 3 / 5);
                    params.topMargin = 15;
                    if (size == 1) {
                        Post i = photo_items
                                .get(0);
                        View inflate = View.inflate(activity,
                                R.layout.post_image,
                                null);
                        image_items.addView(
                                inflate, params);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button),
                                (ImageView) inflate
                                        .findViewById(R.id.image),
                                inflate.findViewById(R.id.image_wrapper),
                                i, thread);

                        if (i instanceof YouTubeItem
                                || i instanceof BitChuteBlock) {
                            View linkTextWrapper = inflate
                                    .findViewById(R.id.link_text_wrapper);
                            TextView linkText = (TextView) inflate
                                    .findViewById(R.id.link_text);
                            View copyLink = inflate
                                    .findViewById(R.id.copy_link);

                            linkTextWrapper
                                    .setVisibility(View.VISIBLE);
                            final String url = i
                                    .getItemUrl();
                            linkText.setText(Html.fromHtml(
                                    UrlUtils
                                            .toLinkHtml(url)));

                            copyLink.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                View v) {
                                            ClipboardManager clipboard = (ClipboardManager) activity
                                                    .getSystemService(
                                                            Context.CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData
                                                    .newPlainText(
                                                            url,
                                                            url);
                                            clipboard.setPrimaryClip(
                                                    clip);
                                            ToastUtil.showShortResource(
                                                    activity,
                                                    R.string.link_copied);
                                        }
                                    });
                        }
                    } else if (size == 2) {
                        Post p1 = photo_items
                                .get(0);
                        Post p2 = photo_items
                                .get(1);

                        View inflate = View.inflate(activity,
                                R.layout.post_image_two,
                                null);
                        image_items.addView(
                                inflate, params);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button),
                                (ImageView) inflate
                                        .findViewById(R.id.image_one),
                                inflate.findViewById(R.id.image_one_wrapper),
                                p1, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_two),
                                (ImageView) inflate
                                        .findViewById(R.id.image_two),
                                inflate.findViewById(R.id.image_two_wrapper),
                                p2, thread);
                    } else if (size == 3) {
                        Post p1 = photo_items
                                .get(0);
                        Post p2 = photo_items
                                .get(1);
                        Post p3 = photo_items
                                .get(2);

                        View inflate = View.inflate(activity,
                                R.layout.post_image_three,
                                null);
                        image_items.addView(
                                inflate, params);

                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button),
                                (ImageView) inflate
                                        .findViewById(R.id.image_one),
                                inflate.findViewById(R.id.image_one_wrapper),
                                p1, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_two),
                                (ImageView) inflate
                                        .findViewById(R.id.image_two),
                                inflate.findViewById(R.id.image_two_wrapper),
                                p2, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_three),
                                (ImageView) inflate
                                        .findViewById(R.id.image_three),
                                inflate.findViewById(
                                        R.id.image_three_wrapper),
                                p3, thread);
                    } else if (size == 4) {
                        Post p1 = photo_items
                                .get(0);
                        Post p2 = photo_items
                                .get(1);
                        Post p3 = photo_items
                                .get(2);
                        Post p4 = photo_items
                                .get(3);

                        View inflate = View.inflate(activity,
                                R.layout.post_image_four,
                                null);
                        image_items.addView(
                                inflate, params);

                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button),
                                (ImageView) inflate
                                        .findViewById(R.id.image_one),
                                inflate.findViewById(R.id.image_one_wrapper),
                                p1, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_two),
                                (ImageView) inflate
                                        .findViewById(R.id.image_two),
                                inflate.findViewById(R.id.image_two_wrapper),
                                p2, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_three),
                                (ImageView) inflate
                                        .findViewById(R.id.image_three),
                                inflate.findViewById(
                                        R.id.image_three_wrapper),
                                p3, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_four),
                                (ImageView) inflate
                                        .findViewById(R.id.image_four),
                                inflate.findViewById(
                                        R.id.image_four_wrapper),
                                p4, thread);
                    }
                } else {
                    image_items.setVisibility(View.GONE);
                    image_items.removeAllViews();
                }

                // Same grid rules for the video bucket. Link-based videos come first, then type-2
                // attachments, so three YouTube links and two video attachments show the three
                // links and the first attachment.
                if (tube_items.size() > 0) {
                    video_items
                            .setVisibility(View.VISIBLE);
                    video_items.removeAllViews();
                    int size = tube_items.size();
                    if (size > 4) {
                        size = 4;
                    }
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            imageWidth
                                    * 3 / 5);
                    params.topMargin = 15;
                    if (size == 1) {
                        Post i = tube_items
                                .get(0);
                        View inflate = View.inflate(activity,
                                R.layout.post_image,
                                null);
                        video_items.addView(
                                inflate, params);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button),
                                (ImageView) inflate
                                        .findViewById(R.id.image),
                                inflate.findViewById(R.id.image_wrapper),
                                i, thread);

                        // A single YouTube or BitChute tile also shows its URL with a copy button.
                        // Attachment videos and multi-tile grids do not.
                        if (i instanceof YouTubeItem
                                || i instanceof BitChuteBlock) {
                            View linkTextWrapper = inflate
                                    .findViewById(R.id.link_text_wrapper);
                            TextView linkText = (TextView) inflate
                                    .findViewById(R.id.link_text);
                            View copyLink = inflate
                                    .findViewById(R.id.copy_link);

                            linkTextWrapper
                                    .setVisibility(View.VISIBLE);
                            final String url = i
                                    .getItemUrl();
                            linkText.setText(Html.fromHtml(
                                    UrlUtils
                                            .toLinkHtml(url)));

                            copyLink.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                View v) {
                                            ClipboardManager clipboard = (ClipboardManager) activity
                                                    .getSystemService(
                                                            Context.CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData
                                                    .newPlainText(
                                                            url,
                                                            url);
                                            clipboard.setPrimaryClip(
                                                    clip);
                                            ToastUtil.showShortResource(
                                                    activity,
                                                    R.string.link_copied);
                                        }
                                    });
                        }
                    } else if (size == 2) {
                        Post p1 = tube_items
                                .get(0);
                        Post p2 = tube_items
                                .get(1);

                        View inflate = View.inflate(activity,
                                R.layout.post_image_two,
                                null);
                        video_items.addView(
                                inflate, params);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button),
                                (ImageView) inflate
                                        .findViewById(R.id.image_one),
                                inflate.findViewById(R.id.image_one_wrapper),
                                p1, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_two),
                                (ImageView) inflate
                                        .findViewById(R.id.image_two),
                                inflate.findViewById(R.id.image_two_wrapper),
                                p2, thread);
                    } else if (size == 3) {
                        Post p1 = tube_items
                                .get(0);
                        Post p2 = tube_items
                                .get(1);
                        Post p3 = tube_items
                                .get(2);

                        View inflate = View.inflate(activity,
                                R.layout.post_image_three,
                                null);
                        video_items.addView(
                                inflate, params);

                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button),
                                (ImageView) inflate
                                        .findViewById(R.id.image_one),
                                inflate.findViewById(R.id.image_one_wrapper),
                                p1, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_two),
                                (ImageView) inflate
                                        .findViewById(R.id.image_two),
                                inflate.findViewById(R.id.image_two_wrapper),
                                p2, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_three),
                                (ImageView) inflate
                                        .findViewById(R.id.image_three),
                                inflate.findViewById(
                                        R.id.image_three_wrapper),
                                p3, thread);
                    } else if (size == 4) {
                        Post p1 = tube_items
                                .get(0);
                        Post p2 = tube_items
                                .get(1);
                        Post p3 = tube_items
                                .get(2);
                        Post p4 = tube_items
                                .get(3);

                        View inflate = View.inflate(activity,
                                R.layout.post_image_four,
                                null);
                        video_items.addView(
                                inflate, params);

                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button),
                                (ImageView) inflate
                                        .findViewById(R.id.image_one),
                                inflate.findViewById(R.id.image_one_wrapper),
                                p1, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_two),
                                (ImageView) inflate
                                        .findViewById(R.id.image_two),
                                inflate.findViewById(R.id.image_two_wrapper),
                                p2, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_three),
                                (ImageView) inflate
                                        .findViewById(R.id.image_three),
                                inflate.findViewById(
                                        R.id.image_three_wrapper),
                                p3, thread);
                        bindMediaItem(
                                (ImageView) inflate
                                        .findViewById(R.id.id_play_button_four),
                                (ImageView) inflate
                                        .findViewById(R.id.image_four),
                                inflate.findViewById(
                                        R.id.image_four_wrapper),
                                p4, thread);
                    }
                } else {
                    video_items.setVisibility(View.GONE);
                    video_items.removeAllViews();
                }

                // The local list shadows the container field of the same name, so "this." is
                // needed to reach the view. Up to four audio rows are added, each with wrapping
                // height and bound by bindAudioItem.
                if (audio_items.size() > 0) {
                    this.audio_items
                            .setVisibility(View.VISIBLE);
                    this.audio_items.removeAllViews();
                    int size = audio_items.size();
                    if (size > 4) {
                        size = 4;
                    }
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for (int i = 0; i < size; i++) {
                        Post a1 = audio_items
                                .get(i);
                        View inflate = View.inflate(activity,
                                R.layout.post_audio, null);
                        this.audio_items.addView(
                                inflate, params);
                        bindAudioItem(inflate,
                                a1);
                    }
                } else {
                    this.audio_items
                            .setVisibility(View.GONE);
                    this.audio_items.removeAllViews();
                }

                // Documents have no cap: every non-image attachment other than audio and video
                // gets its own row.
                if (doc_items.size() > 0) {
                    rest_items
                            .setVisibility(View.VISIBLE);
                    rest_items.removeAllViews();
                    int size = doc_items.size();
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    for (int i = 0; i < size; i++) {
                        Post document = doc_items.get(i);
                        View inflate = View.inflate(activity,
                                R.layout.post_document,
                                null);
                        rest_items.addView(inflate,
                                params);
                        bindDocumentItem(inflate,
                                document);
                    }
                } else {
                    rest_items
                            .setVisibility(View.GONE);
                    rest_items.removeAllViews();
                }

                // Up to four previews are shown. A preview wider than 500 gets a fixed height of
                // 3/5 of the width, and a narrower one wraps its content. This matches the layout
                // createLinkView inflates for that preview.
                if (link_items.size() > 0) {
                    this.link_items
                            .setVisibility(View.VISIBLE);
                    this.link_items.removeAllViews();
                    int size = link_items.size();
                    if (size > 4) {
                        size = 4;
                    }
                    for (int i = 0; i < size; i++) {
                        LinkPreview linkPreview = link_items
                                .get(i);
                        LinearLayout.LayoutParams params;
                        if (linkPreview.getImageWidth() > 500) {
                            params = new LinearLayoutCompat.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    imageWidth
                                            * 3 / 5);
                            params.topMargin = 15;
                        } else {
                            params = new LinearLayoutCompat.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.topMargin = 15;
                        }
                        View linkView = createLinkView(
                                linkPreview);
                        this.link_items.addView(
                                linkView, params);
                        bindLinkItem(linkView,
                                linkPreview);
                    }
                } else {
                    this.link_items
                            .setVisibility(View.GONE);
                    this.link_items.removeAllViews();
                }
            }

            // The event card is shown only when the thread has an assigned event.
            if (thread.getAssignee() != null) {
                upcoming_event.setVisibility(View.VISIBLE);
                bindEvent(thread);
            } else {
                upcoming_event.setVisibility(View.GONE);
            }
        }

        /**
         * Fills the event card from the thread's assigned event. The date shown comes from
         * getEndDate: weekday name, "MMM dd", and a 12-hour time with dots removed and
         * upper-cased, so "07:05 p.m." becomes "07:05 PM".
         */
        private void bindEvent(Post2 thread) {
            final Event2 event = thread.getAssignee();
            Date startDate = event.getEndDate();
            day.setText(
                    DateFormat.format("EEEE",
                            startDate));
            month_day
                    .setText(
                            DateFormat.format("MMM dd",
                                    startDate));
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            String timeStr = sdf.format(startDate).replace(".", "");
            timeStr = timeStr.toUpperCase();
            time.setText(timeStr);
            String timezoneStr = event.getTag();
            // The event tag is used as a timezone and shown as a resolved name. Without a tag the
            // view is made invisible and keeps its space.
            if (timezoneStr != null) {
                timezone.setVisibility(View.VISIBLE);
                timezoneStr = DateText.resolveTimezoneName(timezoneStr);
                timezone.setText(timezoneStr);
            } else {
                timezone.setVisibility(View.INVISIBLE);
            }

            eventName.setText(event.getName());

            // getMaxAttendees is read as a number of minutes and replaces "{time}" in the
            // template. 135 gives "2h:15m", 120 gives "2h", and 45 gives "45m". The row is hidden
            // when the value is not positive.
            if (event.getMaxAttendees() > 0) {
                event_duration.setVisibility(View.VISIBLE);
                int duration = event.getMaxAttendees();
                int hours = duration / 60;
                int mins = duration % 60;
                String durationText = itemView.getResources().getString(R.string.event_duration);
                String time = "";
                if (hours > 0) {
                    time = hours + "h";
                    if (mins > 0) {
                        time += ":" + mins + "m";
                    }
                } else if (mins > 0) {
                    time += mins + "m";
                } else {
                    time = "n/a";
                }
                durationText = durationText.replace("{time}", time);
                event_duration.setText(durationText);

            } else {
                event_duration.setVisibility(View.GONE);
            }

            // Directions appear when contact info is set. A tap opens it in a custom tab if it is
            // non-empty, and shows the invalid-URL toast if it is empty or opening throws.
            if (event.getContactInfo() != null) {
                directions.setVisibility(View.VISIBLE);
                directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String contactInfo = event.getContactInfo();
                            if (contactInfo != null) {
                                boolean isValid = contactInfo.length() > 0 ? true : false;
                                if (isValid) {
                                    AppUtils.openUrlInCustomTab(activity, contactInfo);
                                } else {
                                    ToastUtil.showShortResource(activity, R.string.this_is_not_a_valid_url);
                                }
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

            // The location block is shown only when the event has a venue.
            if (event.getVenue() != null) {
                location_wrpper.setVisibility(View.VISIBLE);
                location.setText(event.getVenue());
            } else {
                location_wrpper.setVisibility(View.GONE);
            }
        }

        /**
         * Lets the layout listener inside bind write imageWidth on the enclosing adapter instance.
         */
        final CommentPointsAdapter getAdapter() {
            return CommentPointsAdapter.this;
        }

    }

    /**
     * Holder for one score sheet row. Its four views are looked up once here and filled by
     * bindPointsItem.
     */
    public class PointsViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView points;
        TextView pointsText;
        TextView nameField;

        public PointsViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            points = (TextView) itemView.findViewById(R.id.points);
            pointsText = (TextView) itemView.findViewById(R.id.points_text);
            nameField = (TextView) itemView.findViewById(R.id.name_field);

        }
    }

    /**
     * Holder for the status row. All five views are looked up once, and updateLoadingState picks
     * which one is visible on every bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public View loadingView;
        public View loadMoreView;
        public View emptyView;
        public TextView emptyText;
        public View errorView;

        public LoadingViewHolder(View inflate) {
            super(inflate);
            this.loadingView = inflate.findViewById(R.id.loading);
            this.loadMoreView = inflate.findViewById(R.id.load_more);
            this.emptyView = inflate.findViewById(R.id.empty);
            this.emptyText = (TextView) inflate.findViewById(R.id.empty_text);
            this.errorView = inflate.findViewById(R.id.error);

        }
    }
}
