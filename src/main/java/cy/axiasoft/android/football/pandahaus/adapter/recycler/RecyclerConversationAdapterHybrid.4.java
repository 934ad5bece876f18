package cy.axiasoft.android.football.pandahaus.adapter.recycler;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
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
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter over a list of Post items. It also serves as the listener for loading, item actions,
 * message load status and reposts.
 */
public class RecyclerConversationAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener,
        MessageLoader.StatusListener, RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();
    private final List<Post> items = new ArrayList<>();
    /**
     * -1 means not yet set. bindPost skips every media container while this is not positive, and
     * the containers then keep whatever children and visibility an earlier bind left in them.
     */
    private int imageHeight = -1;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    private AbstractActivity activity;
    private int columnWidth;
    private String currentFeedName;
    private Animation fadeAnimation;
    private FeedActionListener actionListener;
    private ListLoadListener listener;

    private Long headerId = -110L;
    private Long footerId = -120L;

    /**
     * Row holder for a post with media. bindPost rebuilds every container on each call, so a
     * recycled holder shows nothing from its previous post once media binding runs.
     */
    public class ViewHolderMatchN extends MediaHolder<Post> {
        @BindView(R.id.live_shot)
        View live_shot;

        @BindView(R.id.id_btn_options)
        View id_btn_options;

        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;

        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;

        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;

        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;

        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;

        @BindView(R.id.post_date)
        TextView post_date;

        Contact contact;

        Contact viewer;

        Draft eventInfo;

        Post2 post;

        boolean isBound = false;

        /**
         * Fills one post row from scratch: header, description, then media split into image,
         * video, audio, document and link containers. Views are looked up on the passed view, and
         * these locals shadow the bound fields of the same names.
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

            // owner.getId() is read below without a null check, so this method needs a post that
            // has an owner.
            Contact owner = post.getOwner();
            Entity me = AppPreferences.getCurrentUserFromContext(activity);
            boolean postIsMine = false;
            if(me != null && owner != null)
                postIsMine = owner.getId().equals(me.getId());
            int res = EntityCache.getAvatarResId(activity, owner.getId());
            String thumb = owner.getThumbnailUrl();

            // show user avatar, name, username, post date, description
            DraweeLoader.getInstance().loadStringOrResource(holderImage, 75, thumb, res);
            imageWrapper.setOnClickListener(view1 -> {
                AppUtils.openContactDetails((AbstractActivity) activity,
                        owner, null);
            });
            String postDate = DateText.formatTimeAgo(activity, post.getCreatedAt());
            progress.setVisibility(View.GONE);
            _owner.setText(owner.getLabel(false));
            _owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails((AbstractActivity) activity,
                            owner, null);
                }
            });
            username.setText("@" + owner.getNickname2());
            username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails((AbstractActivity) activity,
                            owner, null);
                }
            });
            post_date.setText(postDate);

            btn_options.setVisibility(View.GONE);

            // This local shadows the adapter's actionListener field, which is why the field is
            // reached through RecyclerConversationAdapterHybrid.this below.
            ActionCallbackBase actionListener = new ActionCallbackBase() {
                @Override
                public void onValueChanged(Object text) {
                    // Handles taps on linkified text. "@" names go to onItemTagged and "#" tags go
                    // to onTextChanged2, each with the prefix stripped. Email addresses are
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
                                RecyclerConversationAdapterHybrid.this.actionListener.onTextChanged2(localPostHashTag);
                            }
                        } else if (!InviteSharer.isValidEmail(trimmedText)) {
                            // open link in browser
                            AppUtils.openUrlInCustomTab((AbstractActivity) activity, trimmedText);
                        }
                    }
                }

                @Override
                public void onAction() {
                    // A tap on plain description text acts like a tap on the whole row.
                    itemView.performClick();
                }
            };

            // A description of only whitespace counts as none. A liked post with no description
            // shows the fixed "liked this" text instead.
            if (post.getDescription() != null && post.getDescription().trim().length() > 0) {
                title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText((AbstractActivity) activity, post.getDescription(),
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
            List<Link> localLinks = new ArrayList<>();
            // Links are split before attachments are read, so link videos (YouTube, BitChute)
            // always come before uploaded videos in localVideoFiles and take the first of the four
            // video tiles.
            if (post.getLinks() != null && post.getLinks().size() > 0) {
                for (Link link: post.getLinks()) {
                    // Links with no URL are dropped. A YouTube link whose extracted video id is
                    // null or blank is dropped as well, rather than falling through to the plain
                    // link list.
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
                    Collections.sort(attachments, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile o1, MediaFile o2) {
                            return (int) (o1.getId() - o2.getId());
                        }
                    });

                    // partition only images, videos, audios, and rest
                    hasLiveShot = false;
                    // Each attachment goes into exactly one bucket. Types 1 and 2 are tested
                    // before isMedia(), so an audio or video attachment never lands among images
                    // or documents, whatever isMedia() returns.
                    for (MediaFile attachment : attachments) {
                        // Once any attachment reports isTrashed() the flag stays true for the rest
                        // of the loop, so live_shot shows if at least one does.
                        if (!hasLiveShot) {
                            hasLiveShot = attachment.isTrashed();
                        }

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
                    // Holders are recycled, so old children are cleared before adding. Without
                    // this each rebind would stack another grid under the previous one.
                    image_items.removeAllViews();
                    int localImageCount = localImageFiles.size();
                    // Layouts exist only for one to four tiles, so at most four images are shown
                    // and the rest are not.
                    if (localImageCount > 4) {
                        localImageCount = 4;
                    }

                    // Image tiles are 3/5 of imageHeight, computed in integer math with the
                    // multiply first: imageHeight 500 gives 300 px, 499 gives 299. Margins here
                    // are in pixels.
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
                            linkText.setText(Html.fromHtml(UrlUtils.getHost2(text)));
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

                // Videos use the same one to four tile layouts and 3/5 height as images. Anything
                // past the fourth video is not shown.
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
                        // getHost2 from the item's description, and the copy button puts the full
                        // description on the clipboard. The two to four tile layouts show no
                        // strip.
                        if (postFile instanceof YouTubeItem || postFile instanceof BitChuteBlock) {
                            View linkTextWrapper = inflated.findViewById(R.id.link_text_wrapper);
                            TextView linkText = (TextView) inflated.findViewById(R.id.link_text);
                            View copyLink = inflated.findViewById(R.id.copy_link);
                            linkTextWrapper.setVisibility(View.VISIBLE);
                            String text = postFile.getDescription();
                            linkText.setText(Html.fromHtml(UrlUtils.getHost2(text)));
                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The copied text doubles as the clip label.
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

                    // Audio rows stack vertically at their own height, one per file, capped at
                    // four like images and videos.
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

                    // Documents have no cap: every non-media attachment gets its own row.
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

                    // Links are capped at four rows, and further links are not shown.
                    for (int i = 0; i < linkCount; i++) {
                        final Link postFile = localLinks.get(i);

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

    }
}
