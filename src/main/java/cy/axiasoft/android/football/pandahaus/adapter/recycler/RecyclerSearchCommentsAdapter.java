/*
 * Shows search results as a paged RecyclerView list of posts, either as forum-thread rows or as
 * grid tiles, plus a one-row footer for the loading, empty, load-more or error state. search
 * resets the list and calls loadPage, which picks a background task from listType (and for
 * listType 3 from the stored audience filter) and runs it with the page number. The task reports
 * back through the page-loaded or failure callbacks, which append posts, stop the refresh spinner
 * and show or hide the footer. The scroll listener requests the next page when the end of the list
 * is visible, gated by the loading and hasMore flags. Rows come from items first, then
 * footerItems.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.event.UnitHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostAudience;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.content.YouTubeThumbnailView;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

public class RecyclerSearchCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, ThreadPageLoader.ThreadPageCallback, ThreadPageLoadTask.ThreadPageListener, MessageFeedTask.MessageFeedCallback {
    /**
     * View-type codes returned by getItemViewType: the placeholder footer gets viewTypeLoading,
     * every post gets viewTypeItem.
     */
    public static int viewTypeItem = 1;
    public static int viewTypeLoading = 0;
    private AbstractActivity activity;
    private String query;
    /**
     * Loaded posts in display order. The load callbacks, search and getItem synchronize on this
     * list while touching it.
     */
    private final List<Post> items = new ArrayList<>();
    /**
     * Holds at most one entry, placeholderItem: showFooter adds only when the list is empty and
     * hideFooter removes index 0, so the footer is always the single last row.
     */
    private final List<Post> footerItems = new ArrayList<>();
    Room defaultForum;
    /**
     * Chooses the loader in loadPage: 1, 11, 3, 9 and 4 start a task, and any other value starts
     * none.
     */
    int listType;
    /**
     * Decides in onCreateViewHolder whether post rows use VHForumItem or MediaViewHolder, and in
     * the constructor fixes pageSize at 20.
     */
    boolean forumMode;
    Contact currentUser;
    private SwipeRefreshLayout swipeRefresh;
    private final String sourceName;
    /**
     * Post flagged as placeholder, created in initPlaceholder; getItemViewType maps it to the
     * footer layout.
     */
    Post placeholderItem;
    /**
     * Read by bindStateView each time the footer binds, so a change only shows after showFooter
     * rebinds the footer row.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    RecyclerView.LayoutManager layoutManager;
    private OnItemRangeListener listener;
    /**
     * Last task started by loadPage; it is cancelled before the next one begins so an older
     * request does not keep running alongside it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> currentTask;

    /**
     * One-based page counter. search resets it to 1, while the scroll listener and the load-more
     * button increment it before calling loadPage.
     */
    int page = 1;
    /**
     * Replaced in the constructor; the scroll listener also uses it as the minimum loaded count
     * before paging further.
     */
    int pageSize = 10;
    public RecyclerSearchCommentsAdapter(AbstractActivity activity, Room defaultForum, int listType, boolean forumMode, int pageCount, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, SwipeRefreshLayout swipeRefresh, OnItemRangeListener listener, String sourceName) {
        this.activity = activity;
        this.swipeRefresh = swipeRefresh;
        this.layoutManager = layoutManager;
        this.listType = listType;
        this.forumMode=forumMode;
        this.defaultForum =defaultForum;
        this.sourceName=sourceName;
        // Example: pageCount 3 outside forum mode gives 10 * 3 = 30 posts per request; forum mode
        // always uses 20 regardless of pageCount.
        if(forumMode){
            this.pageSize = 20;
        }else {
            this.pageSize = 10 * pageCount;
        }

        // scrollListener is a field initializer, so it already exists when the constructor body
        // runs and can be registered here.
        recyclerView.addOnScrollListener(scrollListener);
        this.listener = listener;
        // Creates the placeholder footer and reads the current user before any row binds.
        initPlaceholder();

    }

    /**
     * Adds the placeholder as the last row or, when it is already there, rebinds it so
     * bindStateView shows the current loadState. The work is posted through a new Handler on the
     * calling thread's looper, so it runs after the current code returns, in the order calls were
     * made.
     */
    private void showFooter(){
        new Handler().post(new Runnable() {
            public void run() {
                synchronized (footerItems) {
                    if (footerItems.size() <= 0) {
                        footerItems.add(placeholderItem);
                        // The footer is counted in getItemCount after the add, so this is its own
                        // index: with 4 posts the inserted position is 5 - 1 = 4.
                        notifyItemInserted(getItemCount() - 1);
                    } else {
                        notifyItemChanged(getItemCount() - 1);
                    }
                }
            }
        });

    }

    /**
     * cancel(true) also requests interruption of the task's running thread; a task that already
     * finished is unaffected.
     */
    private void cancelTask(){
        if(currentTask != null){
            currentTask.cancel(true);
        }
    }

    /**
     * loading keeps the scroll listener from starting another page while one is in flight, and
     * every callback clears it. hasMore records whether the last result reported further pages.
     */
    private boolean loading = false;
    private boolean hasMore = false;

    /**
     * Appends each returned Post2 wrapped in a new Post whose source and id come from the thread,
     * then redraws the whole list. result.first tells whether more pages exist and result.second
     * holds the threads; the page argument is the page the task loaded and shadows the field.
     */
    @Override
    public void onThreadsLoaded(Pair<Boolean,List<Post2>> result,int page) {
        loading = false;
        synchronized(items) {
            for (Post2 thread : result.second) {
                Post post = new Post();
                post.setSource(thread);
                post.setId(thread.getId());
                items.add(post);
            }
            // The full redraw happens while the list is still locked, so no getItem call sees a
            // half-appended list.
            notifyDataSetChanged();
        }
        if(swipeRefresh != null) {
            // Stops the pull-to-refresh spinner after a 100 ms delay on this thread's looper.
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              swipeRefresh.setRefreshing(false);
                                          }
                                      }
                    , 100);
        }

        // With more pages available the footer is removed and further loading relies on the scroll
        // listener.
        if(result.first){
            hasMore = true;
            hideFooter();

        }else{
            // Example: page 1 returns no threads and false, so items is empty and the footer
            // switches to the empty message; a later page that ends the list only removes the
            // footer.
            hasMore = false;
            // no more, hides footer
            if(page == 1 && items.size() == 0){
                // first page, but no results
                loadState = ListItemState.STATE_EMPTY;
                showFooter();
            }else {
                hideFooter();
            }
        }
    }

    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> result, int page, int totalUnreadCount) {
        // Message-feed results take the same path as thread pages; totalUnreadCount is passed on
        // but onPageLoaded does not use it.
        onPageLoaded(result, page, totalUnreadCount);
    }

    /**
     * Ends paging without appending anything and shows the empty footer, even when earlier pages
     * already filled the list.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        loading = false;
        loadState = ListItemState.STATE_EMPTY;
        showFooter();

        if(swipeRefresh != null){

            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              swipeRefresh.setRefreshing(false);
                                          }
                                      }
                    ,100);
        }
    }

    /**
     * Same steps as showWarning: paging stops and the error footer appears, whose click retries
     * the current page.
     */
    @Override
    public void onFailed() {
        hasMore = false;
        loading = false;
        loadState = ListItemState.STATE_WARN;
        showFooter();
        if(swipeRefresh != null){
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              swipeRefresh.setRefreshing(false);
                                          }
                                      }
                    ,100);
        }
    }

    /**
     * A failed thread load is handled by showWarning.
     */
    @Override
    public void onThreadsLoadFailed() {
        showWarning();
    }

    @Override
    public void onMessagesFailed() {
        showWarning();
    }

    /**
     * Sets hasMore false so scrolling requests nothing more, clears loading and switches the
     * footer to the error state. bindStateView then wires the footer's click to reload the same
     * page.
     */
    public void showWarning() {
        hasMore = false;
        loading = false;
        loadState = ListItemState.STATE_WARN;
        showFooter();
        if(swipeRefresh != null){
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              swipeRefresh.setRefreshing(false);
                                          }
                                      }
                    ,100);
        }

    }

    /**
     * Forum-style row for one post. Its views are injected by the companion binding class, and the
     * other fields keep the bound thread, author, room, viewer and parsed content so that
     * onItemClick can use them.
     */
    class VHForumItem extends MediaHolder<Post> {

        @BindView(R.id.pin_wrapper) View pin_wrapper;
        @BindView(R.id.id_pin) ImageView id_pin;
        @BindView(R.id.media_thumbnail) ImageView media_thumbnail;
        @BindView(R.id.play_icon) ImageView play_icon;
        @BindView(R.id.thread_title) TextView threadTitle;
        @BindView(R.id.by_title) TextView by_title;
        @BindView(R.id.points_small) TextView points_small;
        @BindView(R.id.media_points_wrapper) View media_points_wrapper;
        @BindView(R.id.points_wrapper_small) View points_wrapper_small;
        @BindView(R.id.live_shot) View live_shot;
        @BindView(R.id.left_line) View left_line;
        @BindView(R.id.separator) View separator;
        @BindView(R.id.more_options) View more_options;
        @BindView(R.id.id_arrow_down) ImageView id_arrow_down;
        @BindView(R.id.id_arrow_up) ImageView id_arrow_up;
        @BindView(R.id.comments_count) TextView comments_count;
        @BindView(R.id.comments_wrapper) View comments_wrapper;
        @BindView(R.id.image_wrapper) View image_wrapper;
        @BindView(R.id.main_image) ImageView main_image;
        @BindView(R.id.id_play_button) ImageView id_play_button;
        @BindView(R.id.link_text) TextView link_text;
        @BindView(R.id.speech_bubble) View speech_bubble;
        @BindView(R.id.arrows_wrapper) View arrows_wrapper;

        Post2 thread;
        Contact author;
        Room room;
        Contact viewerSettings;
        BbcodeParser threadModel;
        /**
         * Set from room.canManage() in onBind. It gates the empty-pin icon and whether a click on
         * the pin area posts an event.
         */
        boolean pinned;
        /**
         * Block chosen for the media area. onBind fills it for non-video blocks only while it is
         * null, so it must start every bind at null.
         */
        Post primaryMedia = null;

        public VHForumItem(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new);
        }

        /**
         * Clears every per-bind field so nothing from the post previously shown in this reused
         * holder carries into the next bind.
         */
        @Override
        protected void prepareBinding() {
            this.primaryMedia = null;
            this.thread = null;
            this.author = null;
            this.room = null;
            this.viewerSettings = null;
            this.threadModel=null;
            this.pinned=false;
        }

        /**
         * Fills the row from the item's Post2 source in this order: link-preview fallbacks, parsed
         * content, points, byline, title text, media area, vote arrows, comment count and pin
         * state. Because the holder is reused for other posts, each conditionally shown view is
         * set or reset on every bind.
         */
        @Override
        public void onBind(Post item, int position, Contact settings, Room defaultFoum) {
            this.viewerSettings = settings;
            this.room=defaultFoum;
            // The item's source must be a Post2; any other source throws ClassCastException here.
            final Post2 thread = (Post2)item.getSource();
            this.thread = thread;

            author = thread.getAuthor();

            List<LinkPreview> links = thread.getLinks();
            LinkPreview link = null;
            // Only the first link preview is used. Blank text takes the preview's category and a
            // blank body takes its name; both are written into the thread, so they persist beyond
            // this bind.
            if(links != null && links.size() > 0){
                link = links.get(0);

                if(thread.getText() == null || thread.getText().trim().length() <= 0){
                    thread.setText(link.getCategory());
                }
                if(thread.getBody() == null || thread.getBody().trim().length() <= 0){
                    thread.setBody(link.getName());
                }

            }

            // The menu and the vote arrows stay hidden in this row even though click listeners are
            // attached to them later.
            more_options.setVisibility(View.GONE);
            id_arrow_down.setVisibility(View.GONE);
            id_arrow_up.setVisibility(View.GONE);

            // buildBlocks splits body, text and attachments into typed blocks; only the media
            // blocks and the HTML blocks matter here.
            BbcodeParser threadModel = new BbcodeParser(thread.getBody(), thread.getText(), thread.getAttachments(), true);
            this.threadModel = threadModel;
            List<Post> blocks = threadModel.buildBlocks();

            // when there are multiple htmlblocks
            List<HtmlBlock> htmlBlocks = new ArrayList<>();

            // A YouTubeItem replaces anything chosen earlier, so the last video wins; attachments
            // and local files count only while nothing is chosen yet. Example: blocks [attachment,
            // local file, video] end with the video; [local file, attachment] keep the local file.
            for(Post block : blocks){
                if(block instanceof YouTubeItem){
                    // a video always takes precedence
                    primaryMedia = block;

                }else if(block instanceof AttachmentBlock){
                    if(primaryMedia == null) {
                        primaryMedia = block;
                    }

                }else if(block instanceof LocalFileBlock){
                    if(primaryMedia == null) {
                        primaryMedia = block;
                    }

                }else if(block instanceof HtmlBlock){
                    htmlBlocks.add((HtmlBlock)block);
                }
            }
            // After sorting, htmlBlocks and primaryMedia hold everything used below.
            blocks.clear();


            Long points = thread.getTotalPoints();
            // Posts without a score show 0.
            if(points == null) points = 0L;

            String pointsFormatted = "" + FormatUtils.abbreviateNumber(points);
            // Single-character values get a space on each side, so 7 becomes " 7 ", while
            // abbreviated or longer values are shown as returned.
            if(pointsFormatted.length() == 1){
                pointsFormatted = " " + pointsFormatted + " ";
            }
            points_small.setText(pointsFormatted);

            String dateFormatted = DateText.formatDate(itemView.getContext(), thread.getCreatedDate(), true);

            // Requires a non-null room, since canManage is called on it.
            this.pinned = room.canManage();

            // Byline name: nickname2, else the full name. The first link preview's display name
            // overrides both when it is present.
            String username = author.getNickname2();
            if(username == null){
                username = author.getFullName();
            }

            String posterTitle = activity.getResources().getString(R.string.forum_poster_title_simple);

            String posterByTitle = activity.getResources().getString(R.string.forum_poster_by_title);
            if(link != null){
                String name = link.getDisplayName();
                if(name != null){
                    username = name;
                }
            }

            // Fills the byline template. The date goes through Html.fromHtml, and String.replace
            // then takes its plain text via toString, so markup in the formatted date is dropped
            // before the whole byline is parsed as HTML again.
            posterByTitle = posterByTitle.replace("{username}",username.trim());

            posterByTitle = posterByTitle.replace("{date}", Html.fromHtml(dateFormatted));

            by_title.setText(Html.fromHtml(posterByTitle));

            left_line.setVisibility(View.INVISIBLE);
            separator.setVisibility(View.VISIBLE);

            threadTitle.setScrollContainer(false);
            threadTitle.setFocusable(false);
            // Non-blank HTML blocks are joined with <br/> into {body}; otherwise the raw body is
            // used. Example: blocks "a", "  ", "b" give "a<br/>b". If every block is blank,
            // threadTitle is not set in this bind and keeps whatever text it held.
            if(htmlBlocks.size() > 0){
                String html = "";

                // join all htmlblocks

                for(int i = 0; i < htmlBlocks.size(); i++){
                    HtmlBlock block = htmlBlocks.get(i);
                    if(block.getHtml() != null && block.getHtml().trim().length() > 0) {
                        if (html.trim().length() <= 0) {
                            html = block.getHtml();
                        } else {
                            html += "<br/>" + block.getHtml().trim();
                        }
                    }
                }

                if(html.trim().length() > 0){
                    String titleText = posterTitle;
                    // A missing text shows as "(no topic)" in the {title} slot.
                    titleText = titleText.replace("{title}", thread.getText() != null ? thread.getText() : "(no topic)");
                    titleText = titleText.replace("{body}", html);

                    threadTitle.setText(Html.fromHtml(titleText));
                }

            }else{
                String text = posterTitle;
                text = text.replace("{title}", thread.getText() != null ? thread.getText() : "(no topic)");

                text = text.replace("{body}", thread.getBody() != null ? thread.getBody() : "");

                threadTitle.setText(Html.fromHtml(text));
            }

            // Default media state: everything hidden, with the thumbnail invisible but still
            // taking space. Each branch below shows only what it needs.
            play_icon.setVisibility(View.GONE);
            id_play_button.setVisibility(View.GONE);

            image_wrapper.setVisibility(View.GONE);
            media_points_wrapper.setVisibility(View.GONE);
            live_shot.setVisibility(View.GONE);
            media_thumbnail.setVisibility(View.INVISIBLE);
            speech_bubble.setVisibility(View.GONE);

            Post media = primaryMedia;
            if(media != null) {
                // A media block hides the link line; only the link-preview branch below shows it.
                link_text.setVisibility(View.GONE);
                if(media instanceof YouTubeItem) {
                    YouTubeItem youtube = (YouTubeItem) media;
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.icon_play);

                    // Two image addresses are built from the video id: the first is loaded and the
                    // second is passed as the fallback, for both the small thumbnail and the main
                    // image.
                    String thumbnail = "http://img.youtube.com/vi/" + youtube.getVideoId() + "/hqdefault.jpg";
                    String large = "http://img.youtube.com/vi/" + youtube.getVideoId() + "/sddefault.jpg";
                    if (thumbnail != null) {
                        DraweeLoader.getInstance().loadUriWithShapeAndFallback(media_thumbnail, 100, Uri.parse(thumbnail), Uri.parse(large), R.drawable.placeholder, new ImageOptions());
                        DraweeLoader.getInstance().loadUriWithShapeAndFallback(main_image, 400, Uri.parse(thumbnail), Uri.parse(large), R.drawable.no_thumb, new ImageOptions());
                    }
                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.icon_play);
                }else if(media instanceof AttachmentBlock){
                    // An AttachmentBlock's source must be a MediaFile.
                    MediaFile link_ = (MediaFile)media.getSource();

                    // live_shot is shown only for trashed attachments, whatever their media type.
                    if(link_.isTrashed()){
                        live_shot.setVisibility(View.VISIBLE);
                    }else{
                        live_shot.setVisibility(View.GONE);
                    }

                    // Media type 2 shows both images with plus icons and type 3 shows them without
                    // icons. Any other type leaves the thumbnail invisible and the media area
                    // gone.
                    if(link_.getMediaType() == 2){
                        // image
                        MediaFile2 image = link_.getThumbnailSource();
                        // uri stays null when the attachment has no thumbnail source; the
                        // placeholder resource is passed alongside it.
                        String uri = null;
                        if(image != null){
                            uri = image.getUrl();
                        }

                        DraweeLoader.getInstance().loadResource(play_icon, R.drawable.icon_plus);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, uri, R.drawable.placeholder, new ImageOptions());

                        MediaFile2 image2 = link_.getImageSource();
                        String uri2 = null;
                        if(image2 != null){
                            uri2 = image2.getUrl();
                        }

                        DraweeLoader.getInstance().loadStringOrResourceWithShape(main_image, 400, uri2, R.drawable.no_thumb, new ImageOptions());

                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.icon_plus);
                    }else if(link_.getMediaType() == 3){
                        // video
                        MediaFile2 image = link_.getThumbnailSource();
                        String uri = null;
                        if(image != null){
                            uri = image.getUrl();
                        }

                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, uri, R.drawable.placeholder, new ImageOptions());

                        MediaFile2 image2 = link_.getImageSource();
                        String uri2 = null;
                        if(image2 != null){
                            uri2 = image2.getUrl();
                        }

                        DraweeLoader.getInstance().loadStringOrResourceWithShape(main_image, 400, uri2, R.drawable.background_avatar, new ImageOptions());

                        id_play_button.setVisibility(View.GONE);
                    }
                }else if(media instanceof LocalFileBlock){
                    // A LocalFileBlock's source must be an AttachedFile. The fallback icon comes
                    // from the extension of its title, while the image is read from the path in
                    // its file name, so the two can differ.
                    final AttachedFile briefcaseFile = (AttachedFile) media.getSource();
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);

                    String fileName = FileUtils.getExtension(briefcaseFile.getTitle());
                    int resId = FileTypes.getIconForExtension(fileName);

                    DraweeLoader.getInstance().loadFileWithShape(new java.io.File(briefcaseFile.getFileName()), media_thumbnail, 200, resId, new ImageOptions());
                    DraweeLoader.getInstance().loadFileWithShape(new java.io.File(briefcaseFile.getFileName()), main_image, 400, resId, new ImageOptions());

                    id_play_button.setVisibility(View.GONE);
                }
            }else {
                play_icon.setVisibility(View.GONE);
                id_play_button.setVisibility(View.GONE);

                if(link != null){
                    // With a preview image both views load it; without one only a placeholder
                    // thumbnail shows. Either way the link address is shown underlined.
                    if(link.getImageUrl() != null && link.getImageUrl().trim().length() > 0){
                        DraweeLoader.getInstance().loadImageWithShape(media_thumbnail, 200, Uri.parse(link.getImageUrl()), R.drawable.placeholder, new ImageOptions());
                        DraweeLoader.getInstance().loadImageWithShape(main_image, 400, Uri.parse(link.getImageUrl()), R.drawable.slider_image_fallback, new ImageOptions());
                        media_thumbnail.setVisibility(View.VISIBLE);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                    }else{
                        play_icon.setVisibility(View.GONE);
                        image_wrapper.setVisibility(View.GONE);
                        speech_bubble.setVisibility(View.GONE);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, null, R.drawable.placeholder, new ImageOptions());
                    }

                    link_text.setVisibility(View.VISIBLE);
                    link_text.setText(Html.fromHtml("<u>"+link.getUrl()+"</u>"));
                }else{
                    play_icon.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.GONE);
                    speech_bubble.setVisibility(View.GONE);
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, null, R.drawable.placeholder, new ImageOptions());
                }
            }

            // The holder itself is registered as click listener for the media areas, the menu, the
            // arrows, the comments and the pin.
            media_points_wrapper.setOnClickListener(this);
            image_wrapper.setOnClickListener(this);


            // Arrows and point colour are reset first. They switch to the up state when the viewer
            // liked the post, else to the down state when the viewer's score is negative;
            // otherwise the grey default stays.
            id_arrow_down.setImageResource(R.drawable.arrow_down);
            id_arrow_up.setImageResource(R.drawable.arrow_up);
            points_small.setTextColor(0xffc9c9c9);
            if (thread.isLikedBy(settings)) {
                id_arrow_up.setImageResource(R.drawable.arrow_up_on);
                points_small.setTextColor(0xff22d84c);
            } else if (thread.hasNegativeScore(settings)) {
                id_arrow_down.setImageResource(R.drawable.arrow_down_on);
                points_small.setTextColor(0xff0bc0dc);
            }

            more_options.setOnClickListener(this);
            id_arrow_down.setOnClickListener(this);
            id_arrow_up.setOnClickListener(this);

            int comments = thread.getReplyCount();
            int seen = thread.getViewCount();
            // Replies beyond the viewed ones, minus one, clamped at 0. Example: 5 replies and 2
            // views give 5 - 2 - 1 = 2, filled into the {count} template; exactly 1 uses the
            // singular string; 3 replies and 4 views give 0.
            int more = thread.getReplyCount() - seen - 1;

            if (more < 0) more = 0;
            comments_count.setVisibility(View.VISIBLE);

            if (more == 1) {
                String moreText = activity.getResources().getString(R.string.one_more_comment);
                comments_count.setText(moreText);
            } else {
                String moreText = activity.getResources().getString(R.string.count_more_comments);
                moreText = moreText.replace("{count}", "" + more);
                comments_count.setText(moreText);

            }

            comments_wrapper.setOnClickListener(this);

            // A pinned thread always shows the pin. An unpinned one shows the empty pin only to
            // viewers who can manage the room; otherwise the pin area is gone.
            if(thread.isPinned()){
                DraweeLoader.getInstance().loadResource(id_pin, R.drawable.thin_pin);
                pin_wrapper.setVisibility(View.VISIBLE);
            }else{
                if(pinned){
                    // can be pinned
                    DraweeLoader.getInstance().loadResource(id_pin, R.drawable.no_pin);
                    pin_wrapper.setVisibility(View.VISIBLE);
                }else{
                    pin_wrapper.setVisibility(View.GONE);
                }
            }

            pin_wrapper.setOnClickListener(this);
        }

        /**
         * Posts an event to ActivityStatus.tracker according to the clicked view: the author for
         * the owner-name view, and the thread for the pin area when the viewer can manage the room
         * (for anyone else that click does nothing). Any other view posts the item together with
         * sourceName and the room.
         */
        @Override
        public void onItemClick(View v, Post item) {
            if (v.getId() == R.id.id_article_owner_name) {
                UnitHolder impression1 = new UnitHolder();
                impression1.unit = author;
                ActivityStatus.tracker.post(impression1);
            }else{
                if(v.getId() == R.id.pin_wrapper){
                    if(pinned) {
                        SourceHolder crate = new SourceHolder();
                        crate.source = thread;
                        ActivityStatus.tracker.post(crate);
                    }
                }else{
                    IndexedCaption impression = new IndexedCaption();
                    impression.model = item;
                    impression.caption=sourceName;
                    impression.extra=room;
                    ActivityStatus.tracker.post(impression);
                }
            }
        }
    }

    /**
     * Grid tile for one post outside forum mode, filled by bindItem. Its views are looked up by id
     * once, when the holder is created.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbnail;
        TextView text;
        ImageView playIcon;
        View wrapper;

        public MediaViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView)itemView.findViewById(R.id.media_thumbnail);
            text = (TextView)itemView.findViewById(R.id.text_with_bg_text);
            playIcon = (ImageView)itemView.findViewById(R.id.play_icon);
            wrapper = itemView.findViewById(R.id.media_thumbnail_wrapper);
        }
    }

    /**
     * Footer row. bindStateView shows exactly one of its views for the four handled states and
     * none for any other.
     */
    public class StateViewHolder extends RecyclerView.ViewHolder {
        public View loadingView;
        public View loadMoreView;
        public View emptyView;
        public TextView emptyText;
        public View errorView;

        public StateViewHolder(View container) {
            super(container);

            loadingView = container.findViewById(R.id.loading);
            loadMoreView = container.findViewById(R.id.load_more);
            emptyView = container.findViewById(R.id.empty);
            emptyText = (TextView)container.findViewById(R.id.empty_text);
            errorView = container.findViewById(R.id.error);
        }
    }

    /**
     * Removes the placeholder when it is present. After the removal getItemCount has dropped by
     * one, so it equals the footer's former index: with 4 posts plus the footer, position 4 is
     * removed. It is posted like showFooter, so the two run in call order.
     */
    private void hideFooter(){
        new Handler().post(new Runnable() {
            public void run() {
                synchronized (footerItems) {
                    if (footerItems.size() > 0) {
                        footerItems.remove(0);
                        notifyItemRemoved(getItemCount());
                    }
                }
            }
        });
    }

    /**
     * Same appending, spinner and footer steps as onThreadsLoaded; totalUnreadCount is not used.
     */
    @Override
    public void onPageLoaded(Pair<Boolean,List<Post2>> result, int page, int totalUnreadCount) {
        loading = false;

        synchronized(items) {
            for (Post2 thread : result.second) {
                Post post = new Post();
                post.setSource(thread);
                post.setId(thread.getId());
                items.add(post);
            }
            notifyDataSetChanged();
        }
        if(swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              swipeRefresh.setRefreshing(false);
                                          }
                                      }
                    ,100);
        }

        if(result.first){
            hasMore = true;
            hideFooter();

        }else{
            hasMore = false;
            // no more, hides footer
            if(page == 1 && items.size() == 0){
                // first page, but no results
                loadState = ListItemState.STATE_EMPTY;
                showFooter();
            }else {
                hideFooter();
            }
        }
    }

    /**
     * Starts a new query from page 1. The footer removal here and the footer insertion in loadPage
     * are both posted, so they run in that order and the footer returns in the loading state that
     * loadPage sets at once.
     */
    public void search(String query){
        this.page = 1;
        this.query = query;

        hideFooter();

        synchronized(items) {
            // Cleared under the list's lock, then the whole list is redrawn before the first page
            // is requested.
            items.clear();
        }
        notifyDataSetChanged();

        loadPage(page);
    }

    /**
     * Sets the footer to loading, cancels the previous task and starts one for the requested page
     * according to listType. Each started task gets this adapter as callback and runs on the
     * shared thread pool with the page number as its argument.
     */
    private void loadPage(int page){
        loadState = ListItemState.STATE_LOADING;
        showFooter();
        cancelTask();
        // listType 1 and 11 differ only in the third loader argument, 8 versus 1, and neither
        // passes a room.
        if(listType == 1) {
            currentTask = new ThreadPageLoader(activity, false, 8, query, null, null, null, false, false, true, this);
            ((ThreadPageLoader)currentTask).setPageSize(pageSize);
            ((ThreadPageLoader)currentTask).setUseDatabase(true);

            ((ThreadPageLoader)currentTask).setCallback(this);
            loading = true;
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }else if(listType == 11) {
            currentTask = new ThreadPageLoader(activity, false, 1, query, null, null, null, false, false, true, this);
            ((ThreadPageLoader)currentTask).setPageSize(pageSize);
            ((ThreadPageLoader)currentTask).setUseDatabase(true);

            ((ThreadPageLoader)currentTask).setCallback(this);
            loading = true;
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }else if(listType == 3){
            // HAUS

            PostAudience audiance = AppPreferences.getHausFilterMode(activity);

            // Reads the stored audience filter. A filter that none of the branches matches starts
            // no task, so loading keeps its previous value and the footer keeps showing loading.
            if(PostAudience.HAUS.equals(audiance)) {
                currentTask = new ThreadPageLoader(activity, false, 1, query, null, null, null, false, false, true, this);
                ((ThreadPageLoader)currentTask).setPageSize(pageSize);
                ((ThreadPageLoader)currentTask).setUseDatabase(true);
                ((ThreadPageLoader)currentTask).setCallback(this);
                loading = true;
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
            }else if(PostAudience.IMPORTANT_TEAM_MEMBERS.equals(audiance)){
                // The selected team's forum for the current language replaces defaultForum only
                // when it exists, and then the team id is passed too; otherwise the adapter's
                // defaultForum is used with no team id.
                Room room = null;
                Long filterTeamId = null;
                FutbolBaseTeam filterFutbolBaseTeam = AppPreferences.getSelectedTeam(activity);


                Room defaultForum = this.defaultForum;
                if (filterFutbolBaseTeam != null && filterFutbolBaseTeam.getForum(R360Application.getLanguage()) != null) {
                    defaultForum = filterFutbolBaseTeam.getForum(R360Application.getLanguage());
                    filterTeamId = filterFutbolBaseTeam.getId();
                }

                room = defaultForum;

                currentTask = new ThreadPageLoader(activity, false, 1, query, null, room, null, false, false, true, this);
                ((ThreadPageLoader)currentTask).setPageSize(pageSize);
                ((ThreadPageLoader)currentTask).setUseDatabase(true);
                ((ThreadPageLoader)currentTask).setCallback(this);
                ((ThreadPageLoader)currentTask).setTeamId(filterTeamId);
                loading = true;
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
            }else if(PostAudience.FROM_ALL_TEAM_FANS.equals(audiance)){
                // Same room and team choice as the branch above, with team followers requested as
                // well. The one-element array holds the id just as a plain local would.
                Room room = null;
                final Long[] filterTeamId = {null};
                FutbolBaseTeam filterFBaseTeam = AppPreferences.getSelectedTeam(activity);
                Room defaultForum = this.defaultForum;
                if (filterFBaseTeam != null && filterFBaseTeam.getForum(R360Application.getLanguage()) != null) {
                    defaultForum = filterFBaseTeam.getForum(R360Application.getLanguage());
                    filterTeamId[0] = filterFBaseTeam.getId();
                }
                room = defaultForum;

                currentTask = new ThreadPageLoader(activity, false, 1, query, null, room, null, false, false, true, this);
                ((ThreadPageLoader)currentTask).setPageSize(pageSize);
                ((ThreadPageLoader)currentTask).setUseDatabase(true);
                ((ThreadPageLoader)currentTask).setCallback(this);
                ((ThreadPageLoader)currentTask).setTeamId(filterTeamId[0]);
                ((ThreadPageLoader)currentTask).setTeamFollowers(true);
                loading = true;
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
            }else if(PostAudience.EVERYTHING.equals(audiance)){
                // Uses the team forum when one is available, but passes no team id.
                BaseTeam filterFBaseTeam = AppPreferences.getSelectedTeam(activity);
                Room defaultForum = this.defaultForum;
                if (filterFBaseTeam != null && filterFBaseTeam.getForum(R360Application.getLanguage()) != null) {
                    defaultForum = filterFBaseTeam.getForum(R360Application.getLanguage());
                }

                currentTask = new ThreadPageLoader(activity, false, 1, query, null, defaultForum, null, false, false, true, this);
                ((ThreadPageLoader)currentTask).setPageSize(pageSize);
                ((ThreadPageLoader)currentTask).setUseDatabase(true);
                ((ThreadPageLoader)currentTask).setCallback(this);
                loading = true;
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);


            }else if(PostAudience.MIXED_BEST_AND_FANS.equals(audiance)){
                // only loads when the selected team has a forum
                FutbolBaseTeam filterFutbolBaseTeam = AppPreferences.getSelectedTeam(activity);
                Entity entity = this.defaultForum;
                final Long[] teamId = {null};

                if (filterFutbolBaseTeam != null && filterFutbolBaseTeam.getForum(R360Application.getLanguage()) != null) {
                    entity = filterFutbolBaseTeam.getForum(R360Application.getLanguage());
                    teamId[0] = filterFutbolBaseTeam.getId();
                }

                // teamId is set only together with entity, so here entity is always the team forum
                // and its id is the feed requested.
                if(teamId[0] != null) {
                    currentTask = new MessageFeedTask(activity, query, entity.getId(), MessageFeedTask.SortOrder.NEW, this);
                    ((MessageFeedTask)currentTask).setCallback(this);
                    ((MessageFeedTask)currentTask).setWithoutLikes(true);
                    ((MessageFeedTask)currentTask).setPageSize(pageSize);
                    ((MessageFeedTask)currentTask).setUseDatabase(true);
                    loading = true;
                    currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
                }

            }
        }else if(listType == 9){
            // listType 9 falls back to the stored hub group when no defaultForum was given, and
            // passes 5 as the third loader argument.
            Room room = defaultForum;
            if(room == null){
                room = AppPreferences.getHubGroup(activity);
            }
            currentTask = new ThreadPageLoader(activity, false, 5, query, null, room, null, false, false, true, this);
            ((ThreadPageLoader)currentTask).setPageSize(pageSize);
            ((ThreadPageLoader)currentTask).setUseDatabase(true);
            ((ThreadPageLoader)currentTask).setCallback(this);
            loading = true;
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);

        }else if(listType == 4){
            // listType 4 uses ThreadPageLoadTask on defaultForum, or on the room from
            // RoomPermissions.getDefaultUser when none was given.
            if(defaultForum != null){
                currentTask = new ThreadPageLoadTask(activity, defaultForum, query, true, this);
                ((ThreadPageLoadTask)currentTask).setPageSize(pageSize);
                ((ThreadPageLoadTask)currentTask).setCallback(this);
                loading = true;
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);

            }else{
                Room defaultForum = RoomPermissions.getDefaultUser(activity);

                currentTask = new ThreadPageLoadTask(activity, defaultForum, query, true, this);
                ((ThreadPageLoadTask)currentTask).setPageSize(pageSize);
                ((ThreadPageLoadTask)currentTask).setCallback(this);
                loading = true;
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
            }
        }

    }

    /**
     * Infinite scroll: after each scroll, the layout manager's child count plus the first visible
     * position is compared with the number of post rows, footer excluded.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int state) {
            super.onScrollStateChanged(rv, state);
        }

        @Override
        public void onScrolled(RecyclerView rv, int offx, int offy) {
            super.onScrolled(rv, offx, offy);
            int firstVisible = layoutManager.getChildCount();

            int itemCount = getItemCount()
                    - footerItems.size();
            int visibleItemCount = 0;

            if( layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager layout = (LinearLayoutManager)layoutManager;
                // For other layout managers this stays 0, so only the child count is compared.
                // findFirstVisibleItemPosition returns -1 when nothing is shown, which the >= 0
                // test rejects.
                visibleItemCount = layout.findFirstVisibleItemPosition();
            }

            // loads the next page when the end of the list is reached
            if(!loading && hasMore && firstVisible+visibleItemCount >= itemCount && visibleItemCount >= 0){
                // Example: pageSize 10, 10 posts, 4 children and first visible position 6 give 4 +
                // 6 >= 10, so page 2 loads. While fewer than pageSize posts are loaded in total,
                // scrolling requests no further page.
                if(itemCount >= pageSize) {
                    // Set before loadPage; loadPage sets it again for the branches that start a
                    // task.
                    loading = true;

                    loadPage(++page);
                }
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        // The placeholder footer gets the state layout and every other post gets the item layout.
        if(getItem(position).isPlaceholder()){
            return viewTypeLoading;
        }else {
            return viewTypeItem;
        }
    }

    /**
     * Indexes below items.size() come from items and the rest from footerItems. Example: with 3
     * posts and a footer, index 3 gives footerItems[0]. With items empty, every index goes to
     * footerItems.
     */
    public Post getItem(int index) {
        synchronized (items) {
            synchronized (footerItems) {
                if (items.size() <= 0 || index >= items.size()) {
                    return footerItems.get(index - items.size());
                } else {
                    return items.get(index);
                }
            }
        }
    }

    /**
     * Reads the current user for the forum rows and creates the shared placeholder Post used as
     * the footer row.
     */
    public void initPlaceholder(){
        currentUser = AppPreferences.getCurrentUserFromContext(activity);
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Post rows plus the footer row, if it is present.
        return items.size() + footerItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mvh, final int position) {
        // Dispatches by holder class. Post rows get a row-wide click listener that passes the
        // item, the position at bind time and viewTypeItem to the OnItemRangeListener.
        if(mvh instanceof StateViewHolder) {
            bindStateView((StateViewHolder)mvh);
        }else if(mvh instanceof MediaViewHolder) {
            final Post item = getItem(position);
            bindItem((MediaViewHolder) mvh, item);
            mvh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemRangeChanged(item, position, viewTypeItem);
                    }
                }
            });
        }else if(mvh instanceof VHForumItem) {
            final Post item = getItem(position);
            ((MediaHolder)mvh).bindWithPayload(item, position, currentUser, defaultForum);
            mvh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemRangeChanged(item, position, viewTypeItem);
                    }
                }
            });
        }
    }

    /**
     * All four state views start invisible and loadState then picks one. The load-more view
     * advances page before loading, while the error view retries the current page.
     */
    private void bindStateView(StateViewHolder mvh){
        mvh.loadingView.setVisibility(View.INVISIBLE);
        mvh.errorView.setVisibility(View.INVISIBLE);
        mvh.loadMoreView.setVisibility(View.INVISIBLE);
        mvh.emptyView.setVisibility(View.INVISIBLE);
        if(ListItemState.STATE_EMPTY.equals(loadState)){
            mvh.emptyView.setVisibility(View.VISIBLE);
            mvh.emptyText.setText(R.string.empty_list);
        }else if(ListItemState.STATE_LOAD_MORE.equals(loadState)){
            mvh.loadMoreView.setVisibility(View.VISIBLE);
            mvh.loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPage(++page);
                }
            });
        }else if(ListItemState.STATE_LOADING.equals(loadState)){
            mvh.loadingView.setVisibility(View.VISIBLE);
        }else if(ListItemState.STATE_WARN.equals(loadState)){
            mvh.errorView.setVisibility(View.VISIBLE);
            mvh.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPage(page);
                }
            });
        }
    }

    /**
     * Fills a grid tile, choosing the media in this order: a YouTube video found in the parsed
     * body, then the first image attachment (type 2), then the first video attachment (type 3),
     * then the first link preview, then the plain text.
     */
    private void bindItem(MediaViewHolder mvh, final Post item){
        Post2 entity = (Post2)item.getSource();
        List<MediaFile> medias = entity.getAttachments();

        MediaFile video = null;
        MediaFile image = null;
        if(medias != null){
            // Only the first attachment of each of the two types is kept.
            for(MediaFile media : entity.getAttachments()){
                if(media.getMediaType() == 2){
                    if(image == null){
                        image = media;
                    }
                }else if(media.getMediaType() == 3){
                    if(video == null){
                        video = media;
                    }
                }
            }
        }

        String youTubeId = null;
        if(entity.getBody() != null){
            // This is the model-package BbcodeParser, not the items-package one used by
            // VHForumItem. Its parsed views are scanned only for YouTube thumbnails, and the last
            // one found supplies the video id.
            cy.axiasoft.android.football.pandahaus.model.BbcodeParser parser = new cy.axiasoft.android.football.pandahaus.model.BbcodeParser(entity.getBody(), entity.getAuthor() != null ? entity.getAuthor().getNickname2() : null, null, entity.getAttachments(), 0, null);
            List<View> parts = parser.parse(activity, null, null);
            if(parts != null){
                for(View part : parts){
                    if(part instanceof YouTubeThumbnailView){
                        youTubeId = ((YouTubeThumbnailView)part).getToken();
                    }
                }
            }
        }

        List<LinkPreview> links = entity.getLinks();

        // Cleared first because the video, image and attachment-video branches set no text, and a
        // reused tile would otherwise keep the previous post's text.
        mvh.text.setText("");

        // youtube
        if(youTubeId != null){
            mvh.playIcon.setVisibility(View.VISIBLE);
            mvh.playIcon.setImageResource(R.drawable.icon_play);

            // The first address is loaded and the second is passed as the fallback, both built
            // from the video id.
            String thumbnail = "http://img.youtube.com/vi/" + youTubeId + "/hqdefault.jpg";
            String large = "http://img.youtube.com/vi/" + youTubeId + "/sddefault.jpg";
            if(thumbnail != null){
                DraweeLoader.getInstance().loadUriWithFallbackListener(mvh.thumbnail, 200, Uri.parse(thumbnail), Uri.parse(large), R.drawable.placeholder);
            }

        }else{
            // not youtube


            // image as media
            if(image != null){
                MediaFile2 media = image.getThumbnailSource();

                String remoteUrl = null;
                if(media != null){
                    remoteUrl = media.getUrl();
                }
                mvh.playIcon.setImageResource(R.drawable.icon_plus);
                mvh.playIcon.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadStringOrResource(mvh.thumbnail, 200, remoteUrl, R.drawable.placeholder);
            }else if(video != null){
                // video as media
                MediaFile2 media = video.getThumbnailSource();

                String remoteUrl = null;
                if(media != null){
                    remoteUrl = media.getUrl();
                }

                mvh.playIcon.setVisibility(View.GONE);
                DraweeLoader.getInstance().loadStringOrResource(mvh.thumbnail, 200, remoteUrl, R.drawable.placeholder);
            }else{
                if(links != null && links.size() > 0){
                    // has links
                    mvh.playIcon.setVisibility(View.GONE);

                    // use as media
                    LinkPreview link = links.get(0);

                    final String url = link.getUrl();
                    String name = link.getName();
                    String image_url = link.getImageUrl();

                    // Text choice: the post's trimmed text when it is longer than the preview
                    // name, else the name cut to 700 characters plus an ellipsis entity, else the
                    // url. Example: an empty text and an 800-character name give the first 700
                    // characters followed by the ellipsis.
                    if (name == null) name = "";

                    String text = name.trim();

                    String body = "";
                    if(entity.getText() != null && entity.getText().trim().length() > 0){
                        body = entity.getText().trim();
                    }

                    if(image_url != null && image_url.trim().length() > 0){
                        // Uses the preview image when there is one, else a banner resource chosen
                        // from the post id.
                        DraweeLoader.getInstance().loadImage(mvh.thumbnail, 200, Uri.parse(image_url), EntityCache.getBannerResId(entity.getId()));
                    }else{
                        DraweeLoader.getInstance().loadResourceDefault(mvh.thumbnail, 200, EntityCache.getBannerResId(entity.getId()));
                    }

                    String text1 = "";

                    if(body != null && body.length() > text.trim().length()){
                        text1 = entity.getText().trim();
                    } else if(text != null && text.trim().length() > 0){
                        text1 = text;
                        if(text1.length() > 700){
                            text1 = text1.substring(0, 700) + "&#8230;";
                        }
                    }else if(url != null && url.trim().length() > 0){
                        text1 = url;
                    }

                    mvh.text.setText(Html.fromHtml(text1));
                    mvh.text.setClickable(false);
                    mvh.text.setFocusable(false);
                    // Touches on the text are passed to the tile wrapper's own touch handling, so
                    // the text does not swallow them.
                    mvh.text.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return mvh.wrapper.onTouchEvent(event);
                        }
                    });
                }else {
                    mvh.playIcon.setVisibility(View.GONE);

                    // Blank text falls back to the raw body.
                    String body = "";
                    if(entity.getText() != null && entity.getText().trim().length() > 0){
                        body = entity.getText().trim();
                    }else{
                        body = entity.getBody();
                    }
                    DraweeLoader.getInstance().loadResourceDefault(mvh.thumbnail, 200, EntityCache.getBannerResId(entity.getId()));
                    mvh.text.setText(Html.fromHtml(body));
                    mvh.text.setClickable(false);
                    mvh.text.setFocusable(false);
                    mvh.text.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return mvh.wrapper.onTouchEvent(event);
                        }
                    });
                }
            }
        }
    }

    /**
     * The footer placeholder always gets the state layout. Post rows get the forum row or the grid
     * tile according to forumMode, which stays fixed for the adapter's lifetime.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == viewTypeLoading) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loading_view, parent, false);
            return new StateViewHolder(v);
        }else if(forumMode){
            return new VHForumItem(parent);

        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_grid_item, parent, false);

            return new MediaViewHolder(v);
        }
    }

    /**
     * Handled as a failure: paging stops and the error footer appears. The error and msg arguments
     * are ignored.
     */
    @Override
    public void onResult(String error, String msg) {
        hasMore = false;
        loading = false;
        loadState = ListItemState.STATE_WARN;
        showFooter();

        if(swipeRefresh != null){
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              swipeRefresh.setRefreshing(false);
                                          }
                                      }
                    ,100);
        }
    }
}
