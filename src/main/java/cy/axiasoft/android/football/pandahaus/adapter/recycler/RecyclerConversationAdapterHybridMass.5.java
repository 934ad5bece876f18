package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.CommentsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.PreviewMediaActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.TagClickListener;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.blocks.ContentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.view.widget.ItemDecorator;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.AssociatedFile;
import cy.axiasoft.android.r360.core.model.CloudThread;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Conversation;
import cy.axiasoft.android.r360.core.model.Job;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaSource;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class RecyclerConversationAdapterHybridMass extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements LoadListener, OnItemActionListener, MessageLoader.ResultListener,
        RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybridMass.class.getSimpleName();
    boolean loading;
    private AsyncTask<Integer, Void, Pair<Boolean, List<CloudThread>>> olderThreadsTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<CloudThread>>> newerThreadsTask;
    String currentTag;
    int displayMode;
    private TagClickListener actionListener;
    View headerView;
    private final List<ContentBlock> items = new ArrayList<>();
    int loadedCount = 0;
    CloudThread currentThread = null;
    Conversation conversation = null;
    List<Job> jobs = null;
    /**
     * Despite its name, this holds a measurement state rather than a row position. -1 means not
     * measured, 0 means a measurement is pending, and a positive value is main_image's width in
     * pixels.
     */
    private int selectedPosition = -1;
    private boolean endReached = false;
    private boolean refreshing = false;
    private Long pendingId = -130L;
    BaseActivity activity;
    RecyclerView recyclerView;
    ItemDecorator decorator;
    private OnItemRangeListener rangeListener;

    class VHForumItemAd extends MediaHolder<ContentBlock> {

        protected VHForumItemAd() {
            super(null, 0);
        }

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void bindItem(ContentBlock item, int position, Contact contact, Room room) {
            throw new AbstractMethodError();
        }

        @Override
        protected void handleClick(View v, ContentBlock item) {
            throw new AbstractMethodError();
        }
    }
    /**
     * This holder binds gift-pack posts. Each ContentBlock's source is a Job, and its parent
     * CloudThread supplies the content.
     */
    class VHForumItemGiftPack extends MediaHolder<ContentBlock> {
        Contact callback;

        Timer refreshTimer = null;
        BbcodeParser parser;
        boolean hasShopLink = false;
        @BindView(R.id.id_go_to_shop_wrapper) View id_go_to_shop_wrapper;
        @BindView(R.id.id_play_button) ImageView id_play_button;



        @BindView(R.id.news_source) TextView news_source;
        @BindView(R.id.threadTitle) TextView threadTitle;

        @BindView(R.id.image_wrapper) View image_wrapper;
        @BindView(R.id.main_image) ImageView main_image;

        @BindView(R.id.merchant_image) ImageView merchant_image;

        CloudThread thread;
        Post post;
        ContentBlock featuredItem = null;
        String titleTemplate="";
        Link merchantInfo = null;

        public VHForumItemGiftPack(ViewGroup parent) {
            super(parent, R.layout.gift_pack_post_item_new);
        }

        @Override
        protected void prepareBinding() {
            // This resets per-item state before each bind, so a recycled holder does not keep the
            // previous item's featured block, link or shop flag.
            featuredItem = null;
            thread = null;
            post = null;
            callback = null;
            parser = null;
            hasShopLink = false;
            merchantInfo = null;

            refreshTimer = null;

        }

        @Override
        public void bindItem(ContentBlock item, int position, Contact me, Room room) {
            callback = me;
            // The block's source must be a Job whose parent thread and account are non-null. Both
            // are dereferenced below without checks.
            Job forumItemObject = (Job) item.getSource();
            thread = forumItemObject.getParent();
            post = forumItemObject.getAccount();

            hasShopLink = false;

            // First bind with selectedPosition at -1 moves it to 0 and registers the one-shot
            // layout listener below. While it is 0, further binds register nothing. Once the
            // listener stores the measured width of main_image, the value is positive and this
            // block is skipped.
            if (selectedPosition<=0) {
                if (selectedPosition < 0) {
                    selectedPosition = 0;
                    // measure the image width once, then redraw all items with it
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself before notifyDataSetChanged(). The
                            // rebind triggers another layout pass, and without this removal each
                            // pass would store the width and notify again, endlessly.
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            RecyclerConversationAdapterHybridMass.this.selectedPosition = main_image.getWidth();
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            List<Link> capabilities = thread.getLinks();
            boolean noAppInstalled =
                    thread.getAttachments() == null || thread.getAttachments().size() <= 0;
            if (capabilities != null && capabilities.size() > 0) {
                merchantInfo = capabilities.get(0);

                // The thread's primary link, when present, takes precedence over the first link in
                // the list.
                if (merchantInfo != null && thread.getPrimaryLink()!=null){
                    merchantInfo = thread.getPrimaryLink();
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
            AssociatedFile cover = post.getCover();
            MediaSource coverSource;
            String avatarUrl;
            // The avatar URL comes from the cover's playback source first, then the contact's
            // avatar. The fallback resource is keyed by the contact id when the contact is used,
            // and by the post id otherwise.
            if (cover != null && (coverSource = cover.getPlaybackSource()) != null) {
                avatarUrl = coverSource.getUrl();
            } else {
                avatarUrl = null;
            }
            int avatarResId;
            if (avatarUrl == null && post.getContact() != null) {
                avatarUrl = post.getContact().getAvatarUrl();
                avatarResId = EntityCache.getAvatarResId(itemView.getContext(), post.getContact().getId());
            } else {
                avatarResId = EntityCache.getAvatarResId(itemView.getContext(), post.getId());
            }
            DraweeLoader.getInstance().loadStringOrResource(merchant_image, 300, avatarUrl, avatarResId);

            parser = new BbcodeParser(thread.getBody(), null, thread.getAttachments(), true);

            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            List<ContentBlock> subItems = parser.buildBlocks();
            List<HtmlBlock> htmlItems = new ArrayList<>();

            // Featured-item rule: the last YouTubeItem always wins. Without one, the first
            // attachment, image or local file is used. For example, [image, video A, video B]
            // features video B. HTML blocks are kept in their original order.
            for (ContentBlock subItem : subItems) {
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

            String messageBody = post.getMessage();
            // Only the "{title}" and "{body}" placeholders are substituted. "{title}" is always
            // replaced with an empty string.
            titleTemplate = itemView.getResources().getString(R.string.forum_poster_title_simple);
            // post.getMessage() must be non-null, because it is trimmed before being rendered as
            // HTML.
            news_source.setText(Html.fromHtml(messageBody.trim()));

            threadTitle.setScrollContainer(false);
            threadTitle.setFocusable(false);
            ActionCallbackBase linkListener = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object tag) {
                    // Tap routing works as follows. "@name" calls onItemTagged(null, "name").
                    // "#tag" calls onHashtagClicked("tag"). A valid email address does nothing.
                    // Any other string opens in a custom tab. With no actionListener set, "@" and
                    // "#" taps are dropped.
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
                                actionListener.onHashtagClicked(clusterTag);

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
               // Blank blocks are skipped. The first non-blank block is kept as is, and later
               // blocks are trimmed and prefixed with "<br/>". For example, ["a", " ", " b "]
               // joins to "a<br/>b".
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
                    // Only the literal "<br>" becomes a space. The "<br/>" separators added above
                    // do not match it and are left in place.
                    curBody = curBody.replace("<br>"," ");
                    titleTemplate = titleTemplate.replace("{title}", "")
                            .replace("{body}", curBody);
                    AppUtils.setLinkText(activity, titleTemplate, threadTitle
                            , linkListener);
                }
                else {
                    // If every HTML block was blank, the raw thread body is used instead, with a
                    // null body treated as "".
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

            // The shop button is shown only when the link has a normalized URL.
            if (merchantInfo!=null && merchantInfo.getNormalizedUrl()!=null) {
                id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                id_go_to_shop_wrapper.setOnClickListener(this);
            }

            if (featuredItem != null) {
                main_image.setVisibility(View.VISIBLE);
                if (merchantInfo!=null && merchantInfo.getNormalizedUrl()!=null) {
                    // hasShopLink tells handleClick that a tap on the image opens the link preview
                    // rather than the attachment.
                    hasShopLink = true;
                }
                if (featuredItem instanceof YouTubeItem) {
                    YouTubeItem youTubeItem = (YouTubeItem) featuredItem;
                    // The thumbnail is built from the video id. The hqdefault image is requested
                    // first, with sddefault as its fallback.
                    String thumbUrl = "http://img.youtube.com/vi/" + youTubeItem.getVideoId() + "/hqdefault.jpg";
                    String thumbUrl2 = "http://img.youtube.com/vi/" + youTubeItem.getVideoId() + "/sddefault.jpg";
                    if (thumbUrl != null) {
                        DraweeLoader.getInstance().loadUriWithFallbackListener(main_image, 400, Uri.parse(thumbUrl), Uri.parse(thumbUrl2), 2131232969);
                    }

                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(id_play_button, 2131233018);
                    image_wrapper.setVisibility(View.VISIBLE);

                }
                else if (featuredItem instanceof AttachmentBlock) {
                    AssociatedFile attachedFile = (AssociatedFile) featuredItem.getSource();
                    // Media type 2 gets a play overlay and type 3 gets none. Any other type leaves
                    // the image views as they were.
                    if (attachedFile.getMediaType() == 2) {
                        MediaSource imageSource = attachedFile.getImageSource();
                        if (imageSource != null) {
                            imageSource.getUrl();
                        }
                        MediaSource playbackSource = attachedFile.getPlaybackSource();

                        DraweeLoader.getInstance().loadStringOrResourceFocused(main_image, 400,
                                (playbackSource!=null? playbackSource.getUrl() : null)
                                , 2131233000);
                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadResource(id_play_button, 2131233002);
                        image_wrapper.setVisibility(View.VISIBLE);

                    } else if (attachedFile.getMediaType() == 3) {
                        MediaSource imageSource = attachedFile.getImageSource();
                        if (imageSource != null) {
                            imageSource.getUrl();
                        }
                        MediaSource playbackSource = attachedFile.getPlaybackSource();

                        DraweeLoader.getInstance().loadStringOrResourceFocused(main_image, 400,
                                (playbackSource!=null? playbackSource.getUrl() : null)
                                , 2131232805);

                        id_play_button.setVisibility(View.GONE);
                        image_wrapper.setVisibility(View.VISIBLE);
                    }

                } else if (featuredItem instanceof LocalFileBlock) {
                    AttachedFile attachedFile = ((AttachedFile) featuredItem.getSource());

                    // The icon chosen from the title's file extension is the placeholder shown for
                    // the local URI.
                    String extension = FileUtils.getExtension(attachedFile.getTitle());
                    int resId = FileTypes.getIconForExtension(extension);
                    DraweeLoader.getInstance().loadUriSilently(attachedFile.getLocalUri(), main_image, 400, resId);

                    id_play_button.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.VISIBLE);

                }
                else if (featuredItem instanceof ImageBlock) {
                    String imgStr = ((ImageBlock) featuredItem).getUrl();

                    DraweeLoader.getInstance().loadUriWithFallbackAlt(main_image,
                            Uri.parse(imgStr), 2131232805, 400);

                    id_play_button.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.VISIBLE);

                }
                else {
                    id_play_button.setVisibility(View.GONE);
                    main_image.setVisibility(View.GONE);
                }

            } else {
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
                                        2131232621);
                        image_wrapper.setVisibility(View.VISIBLE);
                    }
                    else {
                        main_image.setVisibility(View.GONE);
                        image_wrapper.setVisibility(View.VISIBLE);
                    }

                    // YouTube link URLs get the play overlay even when no image was found.
                    if (AppUtils.isYoutubeUrl(merchantInfo.getUrl())) {
                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadResource(id_play_button, 2131233018);
                    }
                    hasShopLink = true;
                }
                else {
                    image_wrapper.setVisibility(View.GONE);
                }
            }

            image_wrapper.setOnClickListener(this);
            image_wrapper.setOnClickListener(this);

        }


        @Override
        public void handleClick(View v, ContentBlock item) {
            CloudThread item2 = ((Job)item.getSource()).getParent();

            // The shop button always opens the first link's URL, even when bind displayed the
            // primary link instead.
            if (v.getId() == R.id.id_go_to_shop_wrapper) {
                List<Link> capabilities = item2.getLinks();

                if (capabilities != null && capabilities.size() > 0) {
                    Link ogData = capabilities.get(0);
                    String url = ogData.getUrl();
                    if (url != null) {
                        AppUtils.openUrlInCustomTab(activity, url);
                    }
                }
            } else if (v.getId() == R.id.image_wrapper) {
                // With a shop link, tapping the image previews the first link's description and
                // URL. Both must be non-null, otherwise the tap does nothing.
                if (hasShopLink) {
                    List<Link> capabilities = item2.getLinks();

                    if (capabilities != null && capabilities.size() > 0) {
                        Link ogData = capabilities.get(0);
                        String url = ogData.getUrl();
                        final String shopUrl = ogData.getDescription();
                        if (url != null && shopUrl != null) {
                            AppUtils.openLinkImagePreview(activity, shopUrl, url);
                        }
                    }
                } else if (item2 != null && item2.getAttachments() != null && item2.getAttachments().size()>0){
                    // Otherwise the first attachment is previewed. Media types 1 and 2 open
                    // PreviewMediaActivity, and every other type opens PreviewFileActivity.
                    AssociatedFile mediaFile = (AssociatedFile) item2.getAttachments().get(0);

                    if (mediaFile == null) return;
                    Intent i = new Intent(activity, PreviewFileActivity.class);

                    if (mediaFile.getMediaType() == 2
                            || mediaFile.getMediaType() == 1) {
                        i = new Intent(activity, PreviewMediaActivity.class);
                    }
                    i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                    // If a preview activity already exists in the task, it is brought to the front
                    // instead of a second one being stacked.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    // Shared-element transitions need API 21 or later. The target screen has to
                    // use the same "zoom" transition name for the animation to match.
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
                    List<Link> capabilities = item2.getLinks();

                    if (capabilities != null && capabilities.size() > 0) {
                        Link ogData = capabilities.get(0);
                        String url = ogData.getUrl();
                        if (url != null) {
                            openShopLink(url);
                        }
                    }
                }
            } else {
                // Any other view, including the row itself, loads the thread first and then opens
                // the comments screen. The load runs asynchronously, so the callback rechecks the
                // activity and the result.
                if (item2 == null) {
                    return;
                }

                ThreadLoadTask threadLoadTask = new ThreadLoadTask(
                        activity,
                        false, item2.getId(),null,null,
                        new ThreadLoadTask.ThreadLoadListener() {
                    @Override
                    public void onThreadLoaded(CloudThread postCloud, Room c) {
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
}
