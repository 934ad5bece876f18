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
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ForumItemListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.HtmlImageGetter;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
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

public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {
    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();
    final Long headerId = -100L, CachedThread = -300L, BANNER_ID = -400L;
    final String forumKey;
    private ForumItemListener itemListener;
    private LoadAdsTask threadLoader;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask2;
    Room forum, alternateForum;
    Long forumId;
    List<Post2> threads;
    /**
     * One CommentCounter per post id. It is created on the first bind and never replaced, so its
     * pager and expanded state outlive view recycling.
     */
    private LongSparseArray<CommentCounter> entries;
    private final List<Post> items;
    Post loadingItem;
    MemberRole userRole, featuredMatch;

    Set<Post> selectedItems;
    List<Link> attachments;
    private FutbolBaseTeam currentTeam;
    FutbolBaseTeam team, forumTeam;
    String forumTitle;

    /**
     * Held weakly, so the adapter does not keep the activity alive. bind dereferences it without a
     * null check.
     */
    final WeakReference<AbstractActivity> activityRef;

    class VHForumItemAd extends MediaHolder<Post> {
        @BindView
        TextView news_source;
        @BindView
        TextView link_text;

        @BindView
        View bullhorn;

        @BindView
        TextView id_go_to_shop;

        @BindView
        View separator;
        @BindView
        TextView threadTitle;
        @BindView
        View image_wrapper;
        @BindView
        ImageView main_image;
        @BindView
        ProgressBar translate_progress;
        @BindView
        ImageView id_play_button;
        @BindView
        View id_go_to_shop_wrapper;

        Timer translateTimer = null;
        Post2 post;
        Contact postInfo;
        Link link = null;
        Post mainMedia = null;
        Room settings;
        boolean hasLink = false;
        String titleHtml = "";
        String bodyHtml = "";
        BbcodeParser parser;

        public VHForumItemAd(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new_ad2_expanded);
        }

        /**
         * Clears per-post state so that a recycled holder starts without the previous post's
         * media, link or parser.
         */
        @Override
        protected void prepareBinding() {
            mainMedia = null;
            post = null;
            postInfo = null;
            settings = null;
            parser = null;
            hasLink = false;
            link = null;
            translateTimer = null;
        }

        @Override
        public void bind(final Post item, final int position, final Contact userInfo, final Room forumInfo) {
            settings = forum;
            post = (Post2) item.getSource();
            postInfo = post.getPoster();
            hasLink = false;

            // Only inserted when absent, so an existing counter and its state are reused.
            if (entries.indexOfKey(post.getId()) < 0)
                entries.put(post.getId(), new CommentCounter(post));

            final List<Link> links = post.getLinks();
            final boolean hasPostWithImage = post.hasBannerFlag(BannerFlags.bannerKeys, forumId);
            final boolean hasShopThread = post.hasTag("shop", forumId);
            // True unless this is a banner post with at least one attachment. When true, the
            // link's category and name replace the post's own text and body.
            final boolean onlyShowLink = !(hasPostWithImage && post.getAttachments() != null && post.getAttachments().size() > 0);

            if (links != null && links.size() > 0) {
                // The primary link, when present, takes precedence over the first link. It is only
                // consulted when the post has at least one link.
                link = links.get(0);
                if (link != null && post.getPrimaryLink() != null)
                    link = post.getPrimaryLink();
                String domainUrl = null;
                if (link != null) {
                    domainUrl = link.getUrl();
                    if (domainUrl != null && domainUrl.trim().length() > 0) {
                        domainUrl = domainUrl.replace("http://", "").replace("https://", "");
                    }
                }
                if (onlyShowLink) {
                    // A category or name equal to "twitter" is ignored, compared
                    // case-insensitively after trimming.
                    if (link.getCategory() != null && link.getCategory().trim().length() > 0 && !"twitter".equalsIgnoreCase(link.getCategory().trim()))
                        post.setText(link.getCategory().trim());
                    if (link.getName() != null && link.getName().trim().length() > 0 && !"twitter".equalsIgnoreCase(link.getName().trim()))
                        post.setBody(link.getName().trim());
                    // banner posts should not show the link's address in their text
                    if (hasPostWithImage && domainUrl != null && domainUrl.trim().length() > 0) {
                        if (post.getText() != null) {
                            post.setText(post.getText().replace("http://" + domainUrl, ""));
                            post.setText(post.getText().replace("https://" + domainUrl, ""));
                            post.setText(post.getText().replace(domainUrl, ""));
                        }
                        if (post.getBody() != null) {
                            post.setBody(post.getBody().replace("http://" + domainUrl, ""));
                            post.setBody(post.getBody().replace("https://" + domainUrl, ""));
                            post.setBody(post.getBody().replace(domainUrl, ""));
                        }
                    }
                } else if (hasPostWithImage && domainUrl != null && domainUrl.trim().length() > 0) {
                    if (post.getText() != null) {
                        post.setText(post.getText().replace("http://" + domainUrl, ""));
                        post.setText(post.getText().replace("https://" + domainUrl, ""));
                        post.setText(post.getText().replace(domainUrl, ""));
                    }
                    if (post.getBody() != null) {
                        post.setBody(post.getBody().replace("http://" + domainUrl, ""));
                        post.setBody(post.getBody().replace("https://" + domainUrl, ""));
                        post.setBody(post.getBody().replace(domainUrl, ""));
                    }
                }

            }
            if (hasPostWithImage) {
                // strip the banner hashtags from the displayed text
                if (post.getText() != null)
                    for (String bannerKey : BannerFlags.bannerKeys)
                        post.setText(post.getText().replace("#" + bannerKey, ""));
                if (post.getBody() != null)
                    for (String bannerKey : BannerFlags.bannerKeys)
                        post.setBody(post.getBody().replace("#" + bannerKey, ""));
                bullhorn.setVisibility(View.VISIBLE);
            } else {
                if (team == null || !AppPreferences.canJoinRoom(activityRef.get(), settings)) {
                    bullhorn.setVisibility(View.GONE);
                } else {
                    bullhorn.setVisibility(View.GONE);
                }
            }
            parser = new BbcodeParser(post.getBody(), post.getText(), post.getAttachments(), true);
            CommentCounter commentCounter = entries.get(post.getId());
            // A counter with a pager shows the progress bar at 10. Otherwise the bar is hidden and
            // any running timer is cancelled.
            if (commentCounter.getPager() != null) {
                translate_progress.setProgress(10);
                translate_progress.setVisibility(View.VISIBLE);
            } else {
                translate_progress.setVisibility(View.GONE);
                if (translateTimer != null) {
                    translateTimer.cancel();
                    translateTimer = null;
                }
            }
            List<Post> blocks = parser.buildBlocks();
            // Among several YouTube blocks, the last one wins. For the other media kinds the first
            // one found is kept. HTML blocks are collected in their original order.
            List<HtmlBlock> htmlBlocks = new ArrayList<>();
            // a YouTube block always wins as main media, otherwise the first media block is used
            for (Post block : blocks)
                if (block instanceof YouTubeItem)
                    mainMedia = block;
                else if (block instanceof AttachmentBlock) {
                    if (mainMedia == null)
                        mainMedia = block;
                } else if (block instanceof ImageBlock) {
                    if (mainMedia == null)
                        mainMedia = block;
                } else if (block instanceof LocalFileBlock) {
                    if (mainMedia == null)
                        mainMedia = block;
                } else if (block instanceof HtmlBlock)
                    htmlBlocks.add((HtmlBlock) block);
            blocks.clear();

            // The nickname falls back to the full name, and a link's display name overrides both.
            // Whichever value is left must be non-null, because it is trimmed.
            String postInfoDisplay = postInfo.getNickname2();
            if (postInfoDisplay == null)
                postInfoDisplay = postInfo.getFullName();
            // Both strings start from the same template with {title} and {body} placeholders. The
            // body form gets the text, and the title form gets an empty {body}.
            titleHtml = activityRef.get().getResources().getString(R.string.forum_poster_title_simple);
            bodyHtml = activityRef.get().getResources().getString(R.string.forum_poster_title_simple);
            if (link != null) {
                String linkDisplayName = link.getDisplayName();
                if (linkDisplayName != null)
                    postInfoDisplay = linkDisplayName;
            }
            news_source.setText(Html.fromHtml(postInfoDisplay.trim()));

            separator.setVisibility(View.VISIBLE);
            threadTitle.setMaxLines(Integer.MAX_VALUE);
            threadTitle.setScrollContainer(false);
            threadTitle.setFocusable(false);
            if (htmlBlocks.size() > 0) {

                String htmlDisplay = "";
                // The first non-blank block is kept untrimmed. Each later non-blank block is
                // trimmed and appended after "<br/>". Blank blocks are skipped.
                for (int i = 0, s = htmlBlocks.size(); i < s; i++) {
                    HtmlBlock block = htmlBlocks.get(i);
                    if (block.getHtml() != null && block.getHtml().trim().length() > 0) {
                        if (htmlDisplay.trim().length() <= 0) {
                            htmlDisplay = block.getHtml();
                        } else {
                            htmlDisplay += "<br/>" + block.getHtml().trim();
                        }
                    }
                }
                // If every HTML block was blank, the raw body is used instead.
                if (htmlDisplay.trim().length() > 0) {
                    // The "<br/>" joins added above do not contain "<br>", so they survive. Only
                    // the literal "<br>" inside the blocks becomes a space. Blocks "a<br>b" and "
                    // c " give "a<br>b<br/>c", then "a b<br/>c".
                    htmlDisplay = htmlDisplay.replace("<br>", " ");
                    bodyHtml = bodyHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", htmlDisplay);
                    titleHtml = titleHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", "");
                    threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                } else {
                    bodyHtml = bodyHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", post.getBody() == null ? "" : post.getBody());
                    titleHtml = titleHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", "");
                    threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                }
            } else {
                bodyHtml = bodyHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", post.getBody() == null ? "" : post.getBody());
                titleHtml = titleHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", "");
                threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
            }

            if (mainMedia != null) {
                main_image.setVisibility(View.VISIBLE);
                // The go-to-shop button and link text appear only for banner posts whose link has
                // a normalized URL. Shop-tagged posts get the "visit shop" label.
                if (hasPostWithImage && link != null && link.getNormalizedUrl() != null) {
                    hasLink = true;
                    if (id_go_to_shop_wrapper != null) {
                        id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                        if (hasShopThread)
                            id_go_to_shop.setText(R.string.visit_shop);
                        else
                            id_go_to_shop.setText(R.string.leatn_more);
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.VISIBLE);
                        link_text.setText(Html.fromHtml("<u>" + link.getNormalizedUrl() + "</u>"));
                    }
                } else {
                    if (id_go_to_shop_wrapper != null) {
                        id_go_to_shop_wrapper.setVisibility(View.GONE);
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.GONE);
                    }
                }
                if (mainMedia instanceof YouTubeItem) {
                    final YouTubeItem item1 = (YouTubeItem) mainMedia;
                    // The high-quality thumbnail is tried first, with the standard-definition one
                    // as the fallback.
                    String imageUrl = "http://img.youtube.com/vi/" + item1.getVideoId() + "/hqdefault.jpg";
                    String fallbackImageUrl = "http://img.youtube.com/vi/" + item1.getVideoId() + "/sddefault.jpg";
                    if (imageUrl != null) {
                        DraweeLoader.getInstance().loadImageWithFallback(main_image, 400, Uri.parse(imageUrl), Uri.parse(fallbackImageUrl), cy.axiasoft.android.r360.core.R.drawable.no_image);
                    }
                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadDrawable(id_play_button, cy.axiasoft.android.r360.core.R.drawable.youtube_play);
                    image_wrapper.setVisibility(View.VISIBLE);
                    commentCounter.setExpanded(true);
                } else if (mainMedia instanceof AttachmentBlock) {
                    final MediaFile attachment = (MediaFile) mainMedia.getSource();
                    // Media type 2 shows its playback poster with a video play overlay. Type 3
                    // shows the poster without an overlay.
                    if (attachment.getMediaType() == 2) {
                        MediaFile2 poster = attachment.getPlaybackSource();
                        String imageUrl = poster != null ? poster.getUrl() : null;
                        DraweeLoader.getInstance().loadImageFromUrl(main_image, 400, imageUrl, cy.axiasoft.android.r360.core.R.drawable.no_image_white);
                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadDrawable(id_play_button, cy.axiasoft.android.r360.core.R.drawable.video_play);
                        image_wrapper.setVisibility(View.VISIBLE);
                        commentCounter.setExpanded(true);
                    } else if (attachment.getMediaType() == 3) {
                        MediaFile2 poster = attachment.getPlaybackSource();
                        String imageUrl = poster != null ? poster.getUrl() : null;
                        DraweeLoader.getInstance().loadImageFromUrl(main_image, 400, imageUrl, R.drawable.default_image);
                        id_play_button.setVisibility(View.GONE);
                        image_wrapper.setVisibility(View.VISIBLE);
                        commentCounter.setExpanded(true);
                    }
                } else if (mainMedia instanceof LocalFileBlock) {
                    final AttachedFile localFile = (AttachedFile) mainMedia.getSource();
                    // The placeholder icon is chosen from the extension of the file's title.
                    final String type = CoreUtils.FileUtils.getExtension(localFile.getTitle());
                    final int id = FileTypes.getIconForExtension(type);
                    DraweeLoader.getInstance().loadLocalFile(localFile.getLocalUri(), main_image, 400, id);
                    id_play_button.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.VISIBLE);
                    commentCounter.setExpanded(true);
                } else if (mainMedia instanceof ImageBlock) {
                    final String imageUrl = ((ImageBlock) mainMedia).getUrl();
                    DraweeLoader.getInstance().loadImageWithPlaceholder(main_image, Uri.parse(imageUrl), R.drawable.default_image, 400);
                    id_play_button.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.VISIBLE);
                    commentCounter.setExpanded(true);
                } else {
                    id_play_button.setVisibility(View.GONE);
                    main_image.setVisibility(View.GONE);
                }
            } else {
                id_play_button.setVisibility(View.GONE);
                if (link != null) {
                    // The description is used as the preview image URL. When there is none, the
                    // link URL itself is used, but only if it looks like an image file.
                    String urlString = link.getDescription();
                    if (urlString == null) {
                        // a link pointing straight at an image is shown as the image itself
                        String testUrl = link.getUrl();
                        if (testUrl != null && testUrl.trim().length() > 0)
                            testUrl = link.getUrl().toLowerCase();
                        else
                            testUrl = "";
                        boolean isImage = testUrl.endsWith(".jpg") || testUrl.endsWith(".jpeg") || testUrl.endsWith(".png") || testUrl.endsWith(".gif") || testUrl.endsWith(".webp");
                        if (isImage)
                            urlString = link.getUrl();
                    }
                    if (urlString != null && urlString.trim().length() > 0) {
                        main_image.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadImage(main_image, 400, Uri.parse(urlString), R.drawable.default_landscape);
                        image_wrapper.setVisibility(View.VISIBLE);
                        commentCounter.setExpanded(true);
                    } else {
                        // With no preview image, the wrapper stays visible with only the image
                        // hidden, and the counter is still marked expanded.
                        main_image.setVisibility(View.GONE);
                        image_wrapper.setVisibility(View.VISIBLE);
                        commentCounter.setExpanded(true);
                    }
                    // The YouTube overlay depends on the link URL alone, whatever image was
                    // loaded.
                    if (AppUtils.isYoutubeUrl(link.getUrl())) {
                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadDrawable(id_play_button, cy.axiasoft.android.r360.core.R.drawable.youtube_play);
                    }
                    // In this branch the link text is shown for any link. The shop button still
                    // needs a banner post with a normalized URL.
                    hasLink = true;
                    if (id_go_to_shop_wrapper != null) {
                        if (hasPostWithImage && link != null && link.getNormalizedUrl() != null) {
                            id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                            if (hasShopThread)
                                id_go_to_shop.setText(R.string.visit_shop);
                            else
                                id_go_to_shop.setText(R.string.leatn_more);
                        } else {
                            id_go_to_shop_wrapper.setVisibility(View.GONE);
                        }
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.VISIBLE);
                        link_text.setText(Html.fromHtml("<u>" + link.getNormalizedUrl() + "</u>"));
                    }
                } else {
                    // Only a post with neither media nor a link collapses its wrapper and counter.
                    image_wrapper.setVisibility(View.GONE);
                    commentCounter.setExpanded(false);
                }
            }

            // The listeners are set again on every bind, and the holder itself handles the clicks.
            image_wrapper.setOnClickListener(this);
            if (id_go_to_shop_wrapper != null)
                id_go_to_shop_wrapper.setOnClickListener(this);
            if (link_text != null)
                link_text.setOnClickListener(this);
        }

    }

    /**
     * Row with a fixed separator layout. Binding and the footer do nothing.
     */
    public class SeparatorHolder extends MediaHolder<Post> {
        public SeparatorHolder(ViewGroup parent) {
            super(parent, R.layout.forum_post_separator);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void bind(Post item, int position, Contact user, Room forum) {

        }

        @Override
        protected void bindFooter(View footerView, Post item) {

        }
    }
}
