package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.HtmlImageGetter;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreUtils;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * Adapter for a team forum's post list. The negative ids below mark header, loading, cached,
 * banner, error and footer rows.
 */
public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {
    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();

    final Long headerId = -100L;
    final Long loadingId = -200L;
    final Long CachedThread = -300L;
    final Long BANNER_ID = -400L;
    final Long ERROR_ID = -500L;
    final Long FOOTER_ID = -900L;

    FutbolBaseTeam team;
    private FutbolBaseTeam forumTeam;
    Room forum;
    Room alternateForum;
    Post loadingItem;
    Long forumId;
    FutbolBaseTeam currentTeam;
    String forumName;
    MemberRole userRole;
    MemberRole featuredMatch;
    List<Post2> threads;
    Set<Post> selectedItems;

    List<Link> attachments;
    private ListItemState loadState;
    private final List<Post> items;
    private LongSparseArray<CommentCounter> entries;
    private boolean firstPageLoaded;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask2;
    private LoadAdsTask threadLoader;
    private LinkListener listener;
    private PositionListener postListener;
    final WeakReference<BaseActivity> activityRef;

    /**
     * Row holder for one forum post. Every view state is set on each bind, because the holder is
     * reused for other posts.
     */
    class VHForumItemNew extends MediaHolder<Post> {
        @BindView(R.id.forum_title) TextView threadTitle;
        @BindView(R.id.pin_wrapper) View pin_wrapper;
        @BindView(R.id.id_pin) ImageView id_pin;
        @BindView(R.id.reply) View reply;
        @BindView(R.id.forum_main_left_line) View left_line;
        @BindView(R.id.id_arrow_up) ImageView id_arrow_up;
        @BindView(R.id.arrow_down) ImageView id_arrow_down;
        @BindView(R.id.forum_ago_text) TextView ago;
        @BindView(R.id.forum_news_source) TextView news_source;
        @BindView(R.id.forum_media_thumbnail) ImageView media_thumbnail;
        @BindView(R.id.play_button) ProgressBar translate_progress;
        @BindView(R.id.play_icon) ImageView play_icon;
        @BindView(R.id.forum_points_small) TextView points_small;
        @BindView(R.id.ID_main_image) ImageView main_image;
        @BindView(R.id.ID_play_button) ImageView id_play_button;
        @BindView(R.id.media_points_wrapper) ExpandableLinearLayout media_points_wrapper;
        @BindView(R.id.image_wrapper) View image_wrapper;
        @BindView(R.id.forum_comments_wrapper) View comments_wrapper;
        @BindView(R.id.forum_article_more_button) View more_options;
        @BindView(R.id.separator) View separator;
        @BindView(R.id.ID_comments_count) TextView comments_count;
        @BindView(R.id.ID_featured) View featured;
        @BindView(R.id.ID_live_shot) View live_shot;
        @BindView(R.id.options_panel) View options_panel;
        @BindView(R.id.speech_bubble) View speech_bubble;
        @BindView(R.id.up_down_panel) View bullhorn;
        @BindView(R.id.forum_speech_link) TextView link_text;
        @BindView(R.id.id_go_to_shop_wrapper) View id_go_to_shop_wrapper;

        @BindView(R.id.id_go_to_shop) TextView id_go_to_shop;


        Contact author, postOwner;
        boolean canPin;
        Room room;
        String titleHtml = "";
        String bodyHtml = "";
        Post2 post;
        Link linkItem = null;
        Post mediaBlock = null;
        BbcodeParser postContent;
        boolean hasLink = false;
        Timer progressTimer = null;

        /**
         * Binds one post. This also rewrites the post's text and body in place and creates its
         * comment counter on first sight.
         */
        @Override public void bindItem(Post item, int position, Contact author, Room forum) {
            this.author = author;
            // The room comes from the adapter's forum field, not the forum parameter, so a
            // different room passed in by the caller is ignored here.
            this.room = TeamForumPostsAdapter.this.forum;
            this.post = (Post2) item.getSource();
            this.postOwner = post.getAuthor();
            hasLink = false;
            // One CommentCounter is kept per post id and reused on every later bind, so its pager
            // and media flag survive view recycling and rebinding.
            if (entries.indexOfKey(post.getId()) < 0) {
                entries.put(post.getId(), (new CommentCounter(post)));
            }

            List<Link> lList = post.getLinks();
            boolean hasKeywords = post.hasKeywords(BannerFlags.bannerKeys, forumId);
            // Titles from the link are skipped only for keyword posts that also have at least one
            // attachment. Those posts instead get the link URL removed from their text.
            boolean notShowpostTitle = hasKeywords &&
                    (post.getAttachments() != null && post.getAttachments().size() > 0);
            boolean notTab = post.hasTag("shop", forumId);

            if (lList != null && lList.size() > 0) {
                linkItem = lList.get(0);

                // A primary link, when present, replaces the first link as the source of titles,
                // images and the source name.
                if (linkItem != null && post.getPrimaryLink() != null) {
                    linkItem = post.getPrimaryLink();
                }
                // This writes the link title and name into the post model itself, so the change
                // outlives this bind. Values that are blank or equal to "twitter", in any case,
                // are left out.
                if (!notShowpostTitle) {
                    if (linkItem.getTitle() != null && linkItem.getTitle().trim().length() > 0 && !"twitter".equalsIgnoreCase(linkItem.getTitle().trim())) {
                        post.setText(linkItem.getTitle().trim());
                    }
                    if (linkItem.getName() != null && linkItem.getName().trim().length() > 0 && !"twitter".equalsIgnoreCase(linkItem.getName().trim())) {
                        post.setBody(linkItem.getName().trim());
                    }
                } else {
                    // remove the link's URL from the texts
                    if (hasKeywords) {

                        if (post.getText() != null) {
                            if (linkItem.getUrl() != null && linkItem.getUrl().trim().length() > 0) {
                                post.setText(post.getText().replace(linkItem.getUrl(), ""));
                            }
                        }

                        if (post.getBody() != null) {
                            if (linkItem.getUrl() != null && linkItem.getUrl().trim().length() > 0)
                                post.setBody(post.getBody().replace(linkItem.getUrl(), ""));
                        }

                    }
                }
            }

            if (hasKeywords) {
                if (post.getText() != null) {
                    // Every "#key" banner tag is removed from the stored text and body. Because
                    // the model is changed in place, later binds see the text without the tags.
                    for (String key : BannerFlags.bannerKeys)
                        post.setText(post.getText().replace("#" + key, ""));
                }
                if (post.getBody() != null) {
                    for (String key : BannerFlags.bannerKeys)
                        post.setBody(post.getBody().replace("#" + key, ""));
                }
                // The bullhorn panel is visible only for keyword posts. Both branches below hide
                // it.
                bullhorn.setVisibility(View.VISIBLE);
            }else{
                if(null != team && AppPreferences.canJoinRoom(activityRef.get(), room)){
                    bullhorn.setVisibility(View.GONE);
                }else{
                    bullhorn.setVisibility(View.GONE);
                }
            }

            // The parser is built after the URL and tag stripping above, so the blocks it returns
            // come from the cleaned text.
            postContent = new BbcodeParser(post.getBody(), post.getText(), post.getAttachments(), true);
            CommentCounter counter = entries.get(post.getId());
            // A counter that holds a pager shows the progress bar at 10. Without one, the bar is
            // hidden and any running progress timer is cancelled and cleared, so a recycled holder
            // does not keep a previous post's timer.
            if(counter.getPager() != null){
                translate_progress.setProgress(10);
                translate_progress.setVisibility(View.VISIBLE);
            }else{
                translate_progress.setVisibility(View.GONE);
                if(progressTimer != null){
                    progressTimer.cancel();
                    progressTimer = null;
                }
            }

            List<Post> blocks = postContent.buildBlocks();


            List<HtmlBlock> htmlBlocks = new ArrayList<>();

            // a YouTube block always becomes the media block, other media only if none is set yet
            for (Post block : blocks) {
                if (block instanceof YouTubeItem) {
                    mediaBlock = block;

                } else if (block instanceof AttachmentBlock) {
                    if (mediaBlock == null) mediaBlock = block;
                } else if (block instanceof ImageBlock) {
                    if (mediaBlock == null) mediaBlock = block;
                } else if (block instanceof LocalFileBlock) {
                    if (mediaBlock == null) mediaBlock = block;
                } else if (block instanceof HtmlBlock) {
                    htmlBlocks.add((HtmlBlock) block);
                }
            }
            // The block list is cleared after sorting. The media block and the HTML blocks keep
            // their own references.
            blocks.clear();

            Long l = post.getLatestId();
            // A null latest id is shown as 0. A one-character result gets a space on each side, so
            // "5" becomes " 5 " and is at least three characters wide.
            String pointsSmallText = (CoreUtils.FormatUtils.abbreviateNumber(l == null ? 0L : l)) + "";
            if (pointsSmallText.length() == 1)
                pointsSmallText = " " + pointsSmallText + " ";
            points_small.setText(pointsSmallText);
            String ts = DateText.formatTimeAgoShort(itemView.getContext(), post.getTimestamp(), true);

            canPin = room.canPin();

            // The nickname falls back to the full name. A non-null link source name replaces both.
            String forumTitle = postOwner.getNickname2();
            if(forumTitle == null){
                forumTitle = postOwner.getFullName();
            }

            // Both templates come from the same string resource with {title} and {body}
            // placeholders. The title version fills {body} with nothing.
            titleHtml = activityRef.get().getResources().getString(R.string.forum_poster_title_simple);
            bodyHtml = activityRef.get().getResources().getString(R.string.forum_poster_title_simple);
            if(null != linkItem){
                String Htled = linkItem.getSourceName();
                if(Htled != null){
                    forumTitle = Htled;
                }
            }
            news_source.setText(Html.fromHtml(forumTitle.trim()));
            ago.setText(Html.fromHtml(ts));

            media_points_wrapper.setInRecyclerView(true);
            boolean isExpanded = isExpanded(item);
            Link link;
            if (isExpanded) {
                // The expandable wrapper is set to the opposite of the item's state: collapsed
                // when the post is expanded and expanded when it is not.
                media_points_wrapper.setExpanded(false);

                separator.setVisibility(View.GONE);
                // The left line is shown for rooms with a positive id or for posts without
                // keywords.
                if ((room.getId()>0) || (!hasKeywords)) {
                    left_line.setVisibility(View.VISIBLE);
                }else{
                    left_line.setVisibility(View.INVISIBLE);
                }

                threadTitle.setMaxLines(Integer.MAX_VALUE);
                if(hasKeywords){
                    options_panel.setVisibility(View.GONE);
                }else{
                    // For non-keyword posts, the options panel is hidden when a team is set and
                    // the room can be joined, and shown otherwise.
                    if((null != team && AppPreferences.canJoinRoom(activityRef.get(), room))){
                        options_panel.setVisibility(View.GONE);
                    }else{
                        options_panel.setVisibility(View.VISIBLE);
                    }
                }
            } else {

                media_points_wrapper.setExpanded(true);

                left_line.setVisibility(View.INVISIBLE);

                separator.setVisibility(View.VISIBLE);
                threadTitle.setMaxLines(2);
                options_panel.setVisibility(View.GONE);
            }

            threadTitle.setScrollContainer(false);
            threadTitle.setFocusable(false);

            if (htmlBlocks.size() > 0) {
                // Non-blank blocks are joined with "<br/>". The first block is kept as it is, and
                // each later one is trimmed before it is appended.
                int len = htmlBlocks.size();
                String html = "";
                for (int i = 0; i < len; i++) {
                    HtmlBlock hb = htmlBlocks.get(i);
                    if (hb.getHtml() != null && hb.getHtml().trim().length() > 0) {
                        if (html.trim().length() <= 0) {
                            html = hb.getHtml();
                        } else
                            html = html + "<br/>" + hb.getHtml().trim();
                    }
                }
                // If every HTML block is blank, the title view is not set in this branch and keeps
                // whatever text it already had.
                if (html.trim().length() > 0) {
                    // Only the exact "<br>" tag becomes a space. The "<br/>" separators added
                    // above are kept, so with blocks "a" and " b " the result stays "a<br/>b".
                    html = html.replace("<br>", " ");
                    // A null post text is shown as "(no topic)" in both the expanded and the
                    // collapsed template.
                    bodyHtml = bodyHtml.replace("{title}", ((post.getText() == null) ? "(no topic)" : post.getText()))
                            .replace("{body}", html);
                    titleHtml = titleHtml.replace("{title}", ((post.getText() != null) ? post.getText() : "(no topic)"))
                            .replace("{body}", "");
                    if(isExpanded){
                        threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                    }else{
                        threadTitle.setText(Html.fromHtml(titleHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                    }
                }

            } else {
                bodyHtml = bodyHtml.replace("{title}", ((post.getText() == null) ? "(no topic)" : post.getText()))
                        .replace("{body}", ((post.getBody() == null) ? "" : post.getBody()));
                titleHtml = titleHtml.replace("{title}", ((post.getText() != null) ? post.getText() : "(no topic)"))
                        .replace("{body}", "");
                if(isExpanded){
                    threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                }else{
                    threadTitle.setText(Html.fromHtml(titleHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                }

            }

            play_icon.setVisibility(View.GONE);

            // Collapsed rows hide the play button and image wrapper up front. The media branches
            // below only show the image wrapper again when the row is expanded.
            if(!isExpanded) {
               id_play_button.setVisibility(View.GONE);
                image_wrapper.setVisibility(View.GONE);
            }
            live_shot.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the thumbnail's space in the layout until a media
            // branch shows it.
            media_thumbnail.setVisibility(View.INVISIBLE);
            speech_bubble.setVisibility(View.GONE);

            if (null != mediaBlock) {
                main_image.setVisibility(View.VISIBLE);
                // For posts with a media block, the shop button and the underlined link text
                // appear only for keyword posts whose link has link text. A post tagged "shop"
                // gets the visit_shop label, and any other post gets leatn_more.
                if(hasKeywords && null != linkItem && linkItem.getLinkText() != null){
                    hasLink = true;
                    // These views are null-checked on every use, so this holder also binds when
                    // the layout does not contain them.
                    if (id_go_to_shop_wrapper != null) {
                        id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                        if(notTab){
                            id_go_to_shop.setText(R.string.visit_shop);
                        }else{
                            id_go_to_shop.setText(R.string.leatn_more);
                        }
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.VISIBLE);
                        link_text.setText(Html.fromHtml("<u>" + linkItem.getLinkText() + "</u>"));
                    }
                }else {
                    if (id_go_to_shop_wrapper != null) {
                        id_go_to_shop_wrapper.setVisibility(View.GONE);
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.GONE);
                    }
                }
                if (mediaBlock instanceof YouTubeItem) {
                    YouTubeItem yt = (YouTubeItem) mediaBlock;
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().showDrawable(play_icon, R.drawable.play_button_member);
                    // The hqdefault image is loaded first, with sddefault as the fallback, into
                    // both the thumbnail and the main image.
                    String image_url = "http://img.youtube.com/vi/" + yt.getVideoId() + "/hqdefault.jpg";
                    String image_main_url = "http://img.youtube.com/vi/" + yt.getVideoId() + "/sddefault.jpg";

                    if (image_url != null) {
                        DraweeLoader.getInstance().loadThumbnailWithFallback(media_thumbnail, 100, Uri.parse(image_url),
                                Uri.parse(image_main_url), R.drawable.place_holder_common,
                                new ImageOptions());
                        DraweeLoader.getInstance().loadImageWithFallback(main_image, 400, Uri.parse(image_url),
                                Uri.parse(image_main_url),
                                R.drawable.place_holder_common);
                    }
                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().showDrawable(id_play_button, R.drawable.play_button_member);
                    if(isExpanded) {
                        image_wrapper.setVisibility(View.VISIBLE);
                    }

                    counter.setHasMedia(true);
                } else if (mediaBlock instanceof AttachmentBlock) {
                    MediaFile media = (MediaFile) mediaBlock.getSource();
                    if(media.isLive()) {
                        live_shot.setVisibility(View.VISIBLE);
                    }else{
                        live_shot.setVisibility(View.GONE);
                    }
                    // Type 2 shows play icons and uses the audio placeholder, and type 3 hides
                    // them and uses the video placeholder. Any other type leaves the media views
                    // as they were set above.
                    if (media.getType() == 2) {
                        MediaFile2 mediaFile2 = media.getThumbnail();
                        // The thumbnail URL comes from getThumbnail and the main image from
                        // getPreview. Either one is null when that file is missing.
                        String image_url = mediaFile2 != null ? mediaFile2.getUrl() : null;
                        DraweeLoader.getInstance().showDrawable(play_icon, R.drawable.ic_play_button_mini);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadThumbnail(media_thumbnail, 100, image_url, R.drawable.place_holder_common,
                                new ImageOptions());
                        mediaFile2 = media.getPreview();
                        image_url = mediaFile2 != null ? mediaFile2.getUrl() : null;
                        DraweeLoader.getInstance().loadImage(main_image, 400, image_url, R.drawable.audio_place_holder);
                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().showDrawable(id_play_button, R.drawable.ic_play_button_mini);
                        if(isExpanded) {
                            image_wrapper.setVisibility(View.VISIBLE);
                        }
                        counter.setHasMedia(true);

                    } else if (media.getType() == 3) {
                        MediaFile2 mediaFile2 = media.getThumbnail();
                        String image_url = mediaFile2 != null ? mediaFile2.getUrl() : null;
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance().loadThumbnail(media_thumbnail, 100, image_url, R.drawable.place_holder_common,
                                new ImageOptions());
                        mediaFile2 = media.getPreview();
                        image_url = mediaFile2 != null ? mediaFile2.getUrl() : null;
                        DraweeLoader.getInstance().loadImage(main_image, 400, image_url, R.drawable.videoholder);
                        id_play_button.setVisibility(View.GONE);
                        if(isExpanded) {
                            image_wrapper.setVisibility(View.VISIBLE);
                        }
                        counter.setHasMedia(true);
                    }
                } else if (mediaBlock instanceof LocalFileBlock) {
                    AttachedFile att = (AttachedFile) mediaBlock.getSource();
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    // The extension of the attachment title picks the fallback icon used for both
                    // the thumbnail and the main image.
                    String ext = CoreUtils.FileUtils.getExtension(att.getTitle());
                    int resId = FileTypes.getIconForExtension(ext);
                    DraweeLoader.getInstance().loadFileThumbnail(att.getLocalUri(), media_thumbnail, 200, resId, new ImageOptions());
                    DraweeLoader.getInstance().loadFile(att.getLocalUri(), main_image, 400, resId);
                    id_play_button.setVisibility(View.GONE);
                    if(isExpanded) {
                        image_wrapper.setVisibility(View.VISIBLE);
                    }
                    counter.setHasMedia(true);
                } else if (mediaBlock instanceof ImageBlock) {
                    ImageBlock imgb = (ImageBlock) mediaBlock;
                    String imageUrlSt = imgb.getUrl();
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    DraweeLoader.getInstance().loadUriThumbnail(media_thumbnail, Uri.parse(imageUrlSt), 200, R.drawable.place_holder_common,
                            new ImageOptions());
                    DraweeLoader.getInstance().loadUri(main_image, Uri.parse(imageUrlSt), R.drawable.videoholder, 400);
                    id_play_button.setVisibility(View.GONE);
                    if(isExpanded) {
                        image_wrapper.setVisibility(View.VISIBLE);
                    }
                    counter.setHasMedia(true);
                } else {
                    play_icon.setVisibility(View.GONE);
                    id_play_button.setVisibility(View.GONE);
                    main_image.setVisibility(View.GONE);
                }
            } else {
                play_icon.setVisibility(View.GONE);
                id_play_button.setVisibility(View.GONE);
                link = linkItem;
                if (link != null) {
                    String url = link.getImageUrl();
                    // With no image URL on the link, the link URL itself is used when it ends in
                    // an image extension, in any case. For example, ".../PIC.JPG" qualifies, but a
                    // URL with a query string after ".jpg" does not.
                    if (url == null) {
                        String test = "";
                        if (link.getUrl() != null && link.getUrl().trim().length() > 0)
                            test = link.getUrl().toLowerCase();
                        boolean isImage = test.endsWith(".jpg") || test.endsWith(".jpeg") || test
                                .endsWith(".png") ||
                                test.endsWith(".gif") || test.endsWith(".webp");
                        if (isImage)
                            url = link.getUrl();
                    }

                    if (url != null && url.trim().length() > 0) {
                        main_image.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadPreviewThumbnail(media_thumbnail, 200, Uri.parse(url), R.drawable.place_holder_common,
                                new ImageOptions());
                        DraweeLoader.getInstance().loadPreview(main_image, 400, Uri.parse(url), R.drawable.twitter_place_holder);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        if(isExpanded) {
                            image_wrapper.setVisibility(View.VISIBLE);
                        }
                        counter.setHasMedia(true);
                    } else {
                        play_icon.setVisibility(View.GONE);
                        main_image.setVisibility(View.GONE);
                        if(isExpanded) {
                            image_wrapper.setVisibility(View.VISIBLE);
                        }
                        counter.setHasMedia(true);
                        speech_bubble.setVisibility(View.GONE);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);

                        DraweeLoader.getInstance().loadThumbnail(media_thumbnail, 100, null,
                                R.drawable.place_holder_common, new ImageOptions());

                    }
                    // A video URL shows both play icons whether or not an image was found.
                    if (AppUtils.isVideoUrl(link.getUrl())) {
                        play_icon.setVisibility(View.VISIBLE);
                        id_play_button.setVisibility(View.VISIBLE);

                        DraweeLoader.getInstance().showDrawable(play_icon, R.drawable.play_button_member);
                        DraweeLoader.getInstance().showDrawable(id_play_button, R.drawable.play_button_member);
                    }
                    // Any post with a link but no media block is marked as having a link.
                    hasLink = true;
                    if (id_go_to_shop_wrapper != null) {
                        if (hasKeywords) {
                            if (linkItem != null && linkItem.getLinkText() != null) {
                                id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                                if(notTab){
                                    id_go_to_shop.setText(R.string.visit_shop);
                                }else{
                                    id_go_to_shop.setText(R.string.leatn_more);
                                }
                            } else {
                                id_go_to_shop_wrapper.setVisibility(View.GONE);
                            }
                        } else {
                            id_go_to_shop_wrapper.setVisibility(View.GONE);
                        }
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.VISIBLE);
                        link_text.setText(Html.fromHtml("<u>" + linkItem.getLinkText() + "</u>"));
                    }
                } else {
                    play_icon.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.GONE);
                    counter.setHasMedia(false);
                    speech_bubble.setVisibility(View.GONE);
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadThumbnail(media_thumbnail, 100, null,
                            R.drawable.place_holder_common, new ImageOptions());
                }
            }

            // The holder itself handles all clicks. Listeners are set again on every bind.
            media_points_wrapper.setOnClickListener(this);
            image_wrapper.setOnClickListener(this);
            if(id_go_to_shop_wrapper != null) {
                id_go_to_shop_wrapper.setOnClickListener(this);
            }
            if(link_text != null) {
                link_text.setOnClickListener(this);
            }

            // Vote icons and the score colour are first reset to their off state, because a
            // recycled holder may still show another post's vote. An upvote takes precedence over
            // a downvote.
            id_arrow_down.setImageResource(R.drawable.thumbs_down_off_2);
            id_arrow_up.setImageResource(R.drawable.thumbs_up_off_2);
            points_small.setTextColor(0xffc9c9c9);

            if (post.isUpvoted(forumId)) {
                id_arrow_up.setImageResource(R.drawable.thumbs_up_on_2);
                points_small.setTextColor(0xff22d84c);
            } else if (post.isDownvoted(forumId)) {
                id_arrow_down.setImageResource(R.drawable.thumbs_down_on_2);
                points_small.setTextColor(0xff0bc0dc);
            }
            // The more-options button is shown only when no team is set.
            if (team != null) {
                more_options.setVisibility(View.GONE);
            } else {
                more_options.setVisibility(View.VISIBLE);
            }
            more_options.setOnClickListener(this);

            id_arrow_down.setOnClickListener(this);
            id_arrow_up.setOnClickListener(this);


            int count = counter.getCommentCount();
            comments_count.setVisibility(View.VISIBLE);
            // Only a count of exactly 1 uses the singular string. Every other count, including 0,
            // is put into the {count} placeholder.
            if (count == 1) {
                String comment = activityRef.get().getResources().getString(R.string
                        .one_more_comment);
                comments_count.setText(comment);
            } else {
                String comment = activityRef.get().getResources().getString(R.string
                        .count_more_comments);
                comment = comment.replace("{count}", (count) + "");
                comments_count.setText(comment);
            }
            comments_wrapper.setOnClickListener(this);
            reply.setOnClickListener(this);

            // Keyword posts never show the featured badge.
            if (!hasKeywords && post.isFeatured())
                featured.setVisibility(View.VISIBLE);
            else
                featured.setVisibility(View.GONE);

            // The pin control appears only for non-keyword posts in rooms that allow pinning, and
            // its icon follows the featured state. The click listener is set even when the control
            // is hidden.
            if(!hasKeywords && canPin) {
                if (post.isFeatured()) {
                    DraweeLoader.getInstance().showDrawable(id_pin, R.drawable.top_assendoing);
                } else {
                    DraweeLoader.getInstance().showDrawable(id_pin, R.drawable.top_dessending);
                }
                pin_wrapper.setVisibility(View.VISIBLE);
            }else{
                pin_wrapper.setVisibility(View.GONE);
            }
            pin_wrapper.setOnClickListener(this);

        }

    }

    /**
     * Static divider row inflated from forum_post_separator. All of its binding hooks do nothing.
     */
    public class SeparatorHolder extends MediaHolder<Post> {

        public SeparatorHolder(ViewGroup parent) {
            super(parent, R.layout.forum_post_separator);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void bindItem(Post item, int position, Contact author, Room forum) {

        }

        @Override
        protected void bindFooter(View view, Post item) {

        }
    }

}
