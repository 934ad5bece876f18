package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.event.UnitHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreUtils;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * Adapter for a team forum's post list; it also receives load, message-status and thread-page
 * callbacks through the interfaces it implements.
 */
public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {
    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();

    private AsyncTask<Integer,Void, Pair<Boolean,List<Post2>>> loadTask2;

    FutbolBaseTeam team;
    final Long headerId = -100L;
    final Long loadingId = -200L;
    final Long ERROR_ID = -500L;
    private boolean loadingInitial;
    private final List<Post> items;
    private int headerStyle;
    Room forum;
    Room alternateForum;

    Long forumId;
    private FutbolBaseTeam currentTeam;
    final String forumKey;
    String forumName;
    MemberRole userRole;
    FutbolBaseTeam forumTeam;
    Set<Post> selectedItems;
    /**
     * The activity is held weakly so this adapter does not keep it alive; get() returns null once
     * it is collected, so binding and clicks expect a live activity.
     */
    final WeakReference<AbstractActivity> activityRef;
    private final String source;
    private LinkListener listener;
    private LoadAdsTask threadLoader;

    /**
     * Row holder whose click handling depends on which child view was tapped.
     */
    class VHForumItemAd extends MediaHolder<Post> {
        @BindView(R.id.link_text)
        TextView link_text;
        @BindView(R.id.image_wrapper)
        View image_wrapper;
        @BindView(R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;
        BbcodeParser parser;
        boolean hasLink = false;
        Post mainMedia = null;
        Post2 post;
        Contact postInfo;
        Room settings;

        @Override
        public void onItemClick(View view, Post item) {

            boolean isOpenMedia = true;
            List<Link> linkz;
            Link link1;
            // Any view other than the owner name or the title opens the first link, or else the media item
            if (view.getId() != R.id.id_article_owner_name && view.getId() != R.id.thread_title) {
                // A link opens only when hasLink is set and the first link has a non-null URL;
                // otherwise the click falls through to opening mainMedia.
                if (hasLink) {
                    linkz = post.getLinks();
                    if (linkz != null && linkz.size() > 0) {
                        link1 = linkz.get(0);
                        String url = link1.getUrl();
                        if (url != null) {
                            // Cleared before openLink so the same click does not also send the
                            // media event.
                            isOpenMedia = false;
                            openLink(post, url);
                        }
                    }
                }

                if (isOpenMedia) {
                    IndexedCaption caption = new IndexedCaption();
                    caption.model = mainMedia;
                    caption.caption = team != null ? source : source;
                    caption.extra = settings;

                    ActivityStatus.eventBus.send(caption);
                }
            }
            else if (view.getId() == R.id.id_article_owner_name) {
                UnitHolder holder = new UnitHolder();
                holder.unit = postInfo;
                ActivityStatus.eventBus.send(holder);
            }
            else if (view.getId() == R.id.thread_title) {
                // The title click sends the post on the bus only when the team is unset or the
                // room cannot be joined, and the post is not blocked for this forumId.
                if (!(team != null && AppPreferences.canJoinRoom(activityRef.get(), settings)) && !post.isBlocked(BannerFlags.bannerKeys, forumId)) {
                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    caption.caption = team != null ? source : source;
                    caption.extra = settings;

                    ActivityStatus.eventBus.send(caption);
                }
            }
        }

    }

    /**
     * Row for a post that is still being sent, or whose send has failed.
     */
    class VHForumItemPending extends MediaHolder<Post> {

        @BindView(R.id.posting)
        TextView posting;
        @BindView(R.id.post_retry_post)
        TextView post_retry_post;
        @BindView(R.id.post_retry_progress)
        ProgressBar post_retry_progress;
        @BindView(R.id.thread_title)
        TextView threadTitle;
        @BindView(R.id.media_points_wrapper)
        View media_points_wrapper;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.retry_wrapper)
        View retry_wrapper;
        @BindView(R.id.speech_bubble)
        View speech_bubble;
        @BindView(R.id.play_icon)
        ImageView play_icon;
        Post mainBlock = null;
        Post2 post;
        Contact author;
        PostDraft draft = null;
        AttachedFile attachedFile = null;

        public VHForumItemPending(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new_pending);
        }

        /**
         * Holders are recycled, so per-item state is reset before each bind. A leftover draft or
         * attachment would otherwise carry into the next row, and its retry button would resend
         * the wrong post.
         */
        @Override
        protected void prepareBinding() {
            mainBlock = null;
            post = null;
            author = null;
            draft = null;
            attachedFile = null;
        }

        @Override
        public void bindItem(Post item, int position, Contact selectedContact, Room settings) {
            List<Link> linkz;
            Link firstLink;
            // The source is either a PostDraft wrapping a Post2 payload or a Post2 itself; any
            // other type fails the cast.
            if (item.getSource() instanceof PostDraft) {
                draft = (PostDraft) item.getSource();
                post = (Post2)draft.getPayload();
                attachedFile = draft.getAttachment();
            }
            else {
                post = (Post2) item.getSource();
            }

            // Reset so the no-media fallback below only ever uses this post's own link.
            firstLink = null;

            author = post.getAuthor();

            linkz = post.getLinks();
            if (linkz != null && linkz.size() > 0) {
                Link link = firstLink = linkz.get(0);
                // The first link's category and name overwrite the post's content type and title
                // unless blank or "twitter", compared trimmed and case-insensitively. This changes
                // the Post2 object itself, not just the row.
                if ((link.getCategory() != null && link.getCategory().trim().length() > 0)  && !"twitter".equalsIgnoreCase(link.getCategory().trim())) {
                    post.setContentType(link.getCategory().trim());
                }

                if ((link.getName() != null && link.getName().trim().length() > 0)  && !"twitter".equalsIgnoreCase(link.getName().trim())) {
                    post.setTitle(link.getName().trim());
                }

            }

            // The text, title and attachments are parsed into blocks only to pick the one shown as
            // the thumbnail.
            BbcodeParser parser = new BbcodeParser(post.getText(), post.getTitle(), post.getAttachments(), true);
            List<Post> transformed = parser.buildBlocks();

            // The draft's file goes after the parsed blocks. It is a remote block once uploaded,
            // and a local-file block until then.
            if (attachedFile != null) {
                if (attachedFile.getRemoteFile() != null) {
                    transformed.add(new AttachmentBlock(attachedFile.getRemoteFile()));
                }
                else {
                    transformed.add(new LocalFileBlock(attachedFile));
                }
            }


            // A YouTube block always wins; otherwise the first attachment, image or local file is used
            for (Post newItem : transformed) {
                if (newItem instanceof YouTubeItem) {
                    mainBlock = newItem;
                }
                else if (newItem instanceof AttachmentBlock) {
                    if (mainBlock == null)  mainBlock = newItem;
                }
                else if (newItem instanceof ImageBlock) {
                    if (mainBlock == null)  mainBlock = newItem;
                }
                else if (newItem instanceof LocalFileBlock) {
                    if (mainBlock == null)  mainBlock = newItem;
                }

            }

            // Only mainBlock is needed from here on; it keeps its own reference after the list is
            // cleared.
            transformed.clear();

                // Starts in the in-progress state, for example "Posting... 40%" when the
                // attachment reports 40.
                retry_wrapper.setVisibility(View.VISIBLE);
                posting.setTextColor(Color.BLACK);
                post_retry_post.setVisibility(View.GONE);
                post_retry_progress.setVisibility(View.VISIBLE);
                if (attachedFile != null) {
                    posting.setText("Posting... " + attachedFile.getProgress() + "%");
                }
                else {
                    posting.setText("Posting... ");
                }

                // A failed send is recorded as the FAIL status name in the draft's group name. It
                // swaps the spinner for the retry button, and this holder handles that button's
                // click.
                if (PostService.PostStatus.FAIL.toString().equals(draft.getGroupName())) {
                    retry_wrapper.setVisibility(View.VISIBLE);
                    post_retry_post.setVisibility(View.VISIBLE);
                    post_retry_progress.setVisibility(View.GONE);
                    posting.setText("Failed to post. Check your WiFi.");
                    posting.setTextColor(Color.rgb(164, 1, 1));
                    post_retry_post.setOnClickListener(this);
                }

            // The author's profile is loaded lazily when it is not present yet.
            if (author.getProfile() == null) {
                author.loadProfile();
            }

            // The forum_title string is a template with {title} and {body}. A null title becomes
            // "(no topic)" and a null body becomes "". The result goes through Html.fromHtml, so
            // markup in the post text is rendered.
            String title = activityRef.get().getResources().getString(R.string.forum_title).replace("{title}", post.getTitle() == null ? "(no topic)" : post.getTitle());
            title = title.replace("{body}", post.getText() == null ? "" : post.getText());

            threadTitle.setText(Html.fromHtml(title));

            if (mainBlock != null) {
                if (mainBlock instanceof YouTubeItem) {
                    YouTubeItem youTubeItem = (YouTubeItem) mainBlock;
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().setIcon(play_icon, 2131233018);
                    // hqdefault is loaded first and sddefault is passed as the higher-resolution
                    // image.
                    String placeholderUrl = "http://img.youtube.com/vi/" + youTubeItem.getVideoId() + "/hqdefault.jpg";

                    String hiresUrl = "http://img.youtube.com/vi/" + youTubeItem.getVideoId() + "/sddefault.jpg";
                    if (placeholderUrl != null) {
                        DraweeLoader.getInstance().loadWithFallback(media_thumbnail, 100, Uri.parse(placeholderUrl), Uri.parse(hiresUrl), 2131233000, new ImageOptions());
                    }
                }
                else if (mainBlock instanceof AttachmentBlock) {
                    MediaFile remoteMedia = (MediaFile) mainBlock.getSource();
                    // Media type 2 shows the thumbnail with a play overlay, and type 3 shows it
                    // without one. Other types change no views here.
                    if (remoteMedia.getMediaType() == 2) {
                        MediaFile2 imageSource = remoteMedia.getImageSource();
                        String placeholderUrl = imageSource != null ? imageSource.getUrl() : null;
                        DraweeLoader.getInstance().setIcon(play_icon, 2131233002);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);

                        DraweeLoader.getInstance().loadUrl(media_thumbnail, 100, placeholderUrl, 2131233000, new ImageOptions());
                    }
                    else if (remoteMedia.getMediaType() == 3) {
                        MediaFile2 imageSource = remoteMedia.getImageSource();
                        String placeholderUrl = imageSource != null ? imageSource.getUrl() : null;
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);

                        DraweeLoader.getInstance().loadUrl(media_thumbnail, 100, placeholderUrl, 2131232805, new ImageOptions());
                    }
                }
                else if (mainBlock instanceof LocalFileBlock) {
                    AttachedFile attachedFile = (AttachedFile) mainBlock.getSource();
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    // The fallback icon is chosen from the extension of the file's title.
                    int resId = FileTypes.getIconForExtension(CoreUtils.FileUtils.getExtension(attachedFile.getTitle()));

                    DraweeLoader.getInstance().loadLocal(attachedFile.getLocalUri(), media_thumbnail, 200, resId, new ImageOptions());
                }
                else if (mainBlock instanceof ImageBlock) {
                    ImageBlock imageBlock = (ImageBlock) mainBlock;
                    String placeholderUrl = imageBlock.getUrl();


                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);

                    DraweeLoader.getInstance().loadUri(media_thumbnail, Uri.parse(placeholderUrl), 200, 2131232805, new ImageOptions());
                }
            }
            else {
                // No media block, so the thumbnail comes from the first link or from the author's
                // avatar.
                play_icon.setVisibility(View.GONE);
                play_icon.setVisibility(View.GONE);

                if (firstLink != null) {
                    // The link's description is used as the thumbnail URL. Only when it is null is
                    // the link URL used, and then only if it ends in an image extension checked in
                    // lower case, so ".../a.PNG" matches ".png". An empty description is not
                    // replaced and falls through to the avatar.
                    String placeholderUrl  = firstLink.getDescription();
                    if (placeholderUrl == null) {
                        String url = firstLink.getUrl() != null && firstLink.getUrl().trim().length() > 0 ? firstLink.getUrl().toLowerCase() : "";
                        placeholderUrl = firstLink.getUrl() != null && firstLink.getUrl().trim().length() > 0 && (url.endsWith(".jpg") || url.endsWith(".jpeg")|| url.endsWith(".png")|| url.endsWith(".gif")|| url.endsWith(".webp")) ?  firstLink.getUrl() : null;
                    }

                    if (placeholderUrl != null && placeholderUrl.trim().length() > 0) {
                        DraweeLoader.getInstance().loadThumbnail(media_thumbnail, 200, Uri.parse(placeholderUrl), 2131232621, new ImageOptions());
                        media_thumbnail.setVisibility(View.VISIBLE);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                    }
                    else {
                        play_icon.setVisibility(View.GONE);
                        speech_bubble.setVisibility(View.VISIBLE);

                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);

                        // The placeholder is a per-author resource, shown while the avatar loads
                        // or when it has no URL.
                        int placeHolder = EntityCache.getAvatarResId(activityRef.get(), author.getId());

                        placeholderUrl = author.getAvatarUrl();

                        DraweeLoader.getInstance().loadUrl(media_thumbnail, 100, placeholderUrl, placeHolder, new ImageOptions2());
                    }

                    // A YouTube link gets the play icon whatever image was chosen for the
                    // thumbnail.
                    if (AppUtils.isYoutubeUrl(firstLink.getUrl())) {
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().setIcon(play_icon, 2131233018);
                    }

                } else {
                    play_icon.setVisibility(View.GONE);
                    speech_bubble.setVisibility(View.VISIBLE);

                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);

                    int placeHolder = EntityCache.getAvatarResId(activityRef.get(), author.getId());

                    String placeholderUrl = author.getAvatarUrl();

                    DraweeLoader.getInstance().loadUrl(media_thumbnail, 100, placeholderUrl, placeHolder, new ImageOptions2());
                }
            }


        }

        @Override
        public void onItemClick(View view, Post item) {

            // On retry, the row's item is first sent on the bus. The post is then resubmitted
            // through PostService with text and title defaulting to "". The draft adds its own
            // extras, and any attachment is passed again by its local URI.
            if (view.getId() == R.id.post_retry_post) {
                ModelHolder eventHolder = new ModelHolder();
                eventHolder.model = getItem();
                ActivityStatus.eventBus.send(eventHolder);

                Intent postIntent = new Intent(view.getContext(), PostService.class);
                postIntent.putExtra("text", post.getText() == null ? "" : post.getText());
                postIntent.putExtra("title", post.getTitle() != null ? post.getTitle() : "");
                draft.putPostExtras(postIntent);
                if (attachedFile != null) postIntent.putExtra("selectedItem", new MediaClip(true, attachedFile.getLocalUri().toString()));
                PostService.submitPost(view.getContext(), postIntent);
            }


        }
    }


}
