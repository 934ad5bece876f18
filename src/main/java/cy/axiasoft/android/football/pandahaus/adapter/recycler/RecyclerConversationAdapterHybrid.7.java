package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.UserProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter over a list of Post items. It also acts as the listener for loading, item actions,
 * message status and reposts, so those callbacks report back into it.
 */
public class RecyclerConversationAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();
    /**
     * The list instance is final, so callers must change its contents rather than replace it.
     */
    private final List<Post> items = new ArrayList<Post>();
    private AbstractActivity activity;
    private ListLoadListener listener;
    private String currentFeedName;
    private Animation fadeAnimation;
    private FeedActionListener actionListener;
    private int columnWidth;
    /**
     * -1 means no height known yet. bindPost shows no attachment sections until this is positive.
     */
    private int imageHeight = -1;
    private boolean isRefreshing = false;
    private boolean hasMore = false;
    private Long headerId = (long) -110;
    private Long footerId = (long) -120;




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
        Post2 post;
        Draft mostRecentComment;
        Contact currentUser;
        Contact contact;

        /**
         * Views are looked up from parent rather than taken from this holder's bound fields, so
         * the method binds whatever post layout is passed in. Every view id used here must exist
         * in that layout.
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

            final Contact author = post.getAuthor();
            UserProfile currentUser = AppPreferences.getCurrentUser(activity);
            if ((currentUser != null) && (author != null)) {
                author.getId().equals(currentUser.getId());
            }
            int authorIcon = EntityCache.getPlaceholderIcon(activity, author.getId());
            String authorImage = author.getImageUrl();
            DraweeLoader.getInstance().loadImage(id_article_owner_img, 75, authorImage, authorIcon);
            // The avatar, display name and username all open the same author profile.
            id_article_owner_img_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openProfile(activity, author, null);
                }
            });
            String stringDate = DateText.formatDate(activity, post.getDate());
            // The progress view is hidden as soon as binding starts, whatever the post contains.
            progressWrapper.setVisibility(View.GONE);
            post_owner.setText(author.getDisplayName(false));
            post_owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openProfile(activity, author, null);
                }
            });
            post_owner_username.setText("@" + author.getUsername());
            post_owner_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openProfile(activity, author, null);
                }
            });
            post_date.setText(stringDate);
            // The options button is always hidden in this adapter.
            id_btn_options.setVisibility(View.GONE);
            // The listener gets each tapped span of the text, which is trimmed first. "@" opens a
            // mention and "#" a hashtag, with the leading sign removed. Anything else is first
            // offered to the invite handler and only opened as a link if that handler does not
            // take it.
            ActionCallbackBase hashtagClickListener = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object value) {
                    if ((value != null) && (value instanceof String)) {
                        String hashtag = ((String) value).trim();
                        if (hashtag.startsWith("@")) {
                            // With no actionListener set, mention and hashtag taps do nothing and
                            // are not opened as links.
                            if (actionListener != null) {
                                String name = hashtag.substring(1);
                                actionListener.onMentionClick(null, name);
                            }
                        }
                        else if (hashtag.startsWith("#")) {
                            if (actionListener != null) {
                                String name = hashtag.substring(1);
                                actionListener.onHashtagClick(name);
                            }
                        } else if (!InviteSharer.handleInviteLink(hashtag)) {
                            AppUtils.openLink(activity, hashtag);
                        }
                    }
                }

                @Override
                public void onAction() {
                    itemView.performClick();
                }
            };
            // Blank or whitespace-only text counts as no text. A like then shows the fixed "liked
            // this" string, and any other post hides the title.
            if ((post.getText() != null) && (post.getText().trim().length() > 0)) {
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setClickableText(activity, post.getText(), id_title, hashtagClickListener);
            } else if (post.isLike()) {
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
            List<Link> links = new ArrayList<Link>();
            if ((post.getLinks() != null) && (post.getLinks().size() > 0)) {
                for (final Link link : post.getLinks()) {
                    // Links without a URL are skipped before any kind test, so the matchers below
                    // never receive a null URL.
                    if (link.getUrl() == null) {
                        continue;
                    }
                    // A YouTube link without a usable thumbnail is dropped entirely. It goes
                    // neither to videos nor to the plain link list.
                    if (AppUtils.isYouTubeLink(link)) {
                        String preview = AppUtils.getYouTubeThumbnail(link.getUrl());
                        if ((preview != null) && (preview.trim().length() > 0)) {
                            videos.add(new YouTubeItem(preview, link.getUrl()));
                        }
                    } else if (AppUtils.isBitChuteLink(link)) {
                        // BitChute links always go to videos, with no thumbnail check.
                        videos.add(new BitChuteBlock(link));
                    } else {
                        links.add(link);
                    }
                }
            }
            List<MediaFile> medias = post.getMediaFiles();
            boolean hasLive=false;
            if(medias!=null) {
                // This sorts the post's own media list in place, so the new order is also seen by
                // any other code holding the same list. Locking on the list keeps other code that
                // synchronizes on it from iterating while the sort runs.
                synchronized (medias) {
                    Collections.sort(medias, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile lhs, MediaFile rhs) {
                            // Media are ordered by ascending id, so attachments always appear in
                            // id order whatever order they arrived in.
                            return (int) (lhs.getId() - rhs.getId());
                        }
                    });

                    for (MediaFile media : medias) {
                        // Once any media reports live, hasLive stays true. Later media are not
                        // asked, and the live_shot badge is shown for the whole post.
                        if(!hasLive){
                            hasLive=media.isLive();
                        }
                        //Separate images, audios and videos
                        if (media.getType() == 1) {
                            audios.add(new AttachmentBlock(media));
                        } else if (media.getType() == 2) {
                            videos.add(new AttachmentBlock(media));
                        } else if (!media.isImage()) {
                            rests.add(new AttachmentBlock(media));
                        } else {
                            images.add(new AttachmentBlock(media));
                        }
                    }
                }
            }

            // live_shot is first hidden above and then set again here from the media scan, so a
            // recycled holder never keeps a live badge from an earlier post.
            if (hasLive){
                live_shot.setVisibility(View.VISIBLE);
            }else {
                live_shot.setVisibility(View.GONE);
            }

            // Attachment sections are only touched when imageHeight is positive. While it is still
            // -1, the image, video, audio, document and link containers keep whatever views and
            // visibility they had, even from a previously bound post.
            if (imageHeight > 0) {
                if (images.size() > 0) {
                    image_items.setVisibility(View.VISIBLE);
                    // Holders are recycled, so old child views must be removed before adding new
                    // ones. Otherwise tiles from the previously bound post would remain.
                    image_items.removeAllViews();
                    // get the number of attachments
                    // currently, max is 4
                    int atts = images.size();
                    if (atts > 4) {
                        atts = 4;
                    }
                    // Image and video tiles get 3/5 of imageHeight, using integer division. For
                    // example 500 gives 300, and 501 gives 1503 / 5 = 300. The same params object
                    // is used for the single grid view added below.
                    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight * 3 / 5);
                    params.topMargin = 15;
                    if (atts == 1) {
                        final Post item = images.get(0);
                        View attachmentItem = View.inflate(activity, R.layout.post_image, null);
                        image_items.addView(attachmentItem, params);
                        // Only the single-item layout gets the link caption and copy button. With
                        // two to four items, YouTube or BitChute entries show only the preview.
                        bindAttachmentPreview((ImageView) attachmentItem.findViewById(R.id.id_play_button), (ImageView) attachmentItem.findViewById(R.id.image), attachmentItem.findViewById(R.id.image_wrapper), item, null);
                        if ((item instanceof YouTubeItem) || (item instanceof BitChuteBlock)) {
                            View link_text_wrapper = attachmentItem.findViewById(R.id.link_text_wrapper);
                            TextView link_text = (TextView) attachmentItem.findViewById(R.id.link_text);
                            View copy_link = attachmentItem.findViewById(R.id.copy_link);
                            link_text_wrapper.setVisibility(View.VISIBLE);
                            final String link = item.getLink();
                            link_text.setText(Html.fromHtml(UrlUtils.toHtmlLink(link)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clip = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                                    // The link is used both as the clip label and as the copied
                                    // text.
                                    clip.setPrimaryClip(ClipData.newPlainText(link, link));
                                    ToastUtil.show(activity, R.string.link_copied);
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
                // Videos follow the same rules as images: container cleared on every bind, at most
                // four shown, height 3/5 of imageHeight, and a caption with copy button only when
                // exactly one video is present.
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
                            final String link = item.getLink();
                            link_text.setText(Html.fromHtml(UrlUtils.toHtmlLink(link)));
                            copy_link.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clip = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                                    clip.setPrimaryClip(ClipData.newPlainText(link, link));
                                    ToastUtil.show(activity, R.string.link_copied);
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
                    // Rows are spaced with a fixed top margin of 15 pixels. LayoutParams margins
                    // are raw pixels, not dp.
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
                        final Link item = links.get(i);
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

    }




}
