package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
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

public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();

    private final List<Post> items = new ArrayList<>();
    private ListLoadListener listener;
    private FeedActionListener actionListener;
    private Animation animation;
    private String conversationId;
    /**
     * Starts at -1. bindPost lays out the attachment groups only after this has been set to a
     * positive value.
     */
    private int imageHeight = -1;
    private int columnCount;
    private boolean showHeader = false;
    private boolean showFooter = false;
    private Long defaultId = -110L;
    private Long defaultIdTwo = -120L;
    private AbstractActivity activity;

    /**
     * Holder for one post row. bindPost is shown here; it resets the visibility and children of
     * each group it touches on every bind, because rows are reused.
     */
    public class ViewHolderMatchN extends MediaHolder<Post> {
        @BindView(R.id.id_btn_options)
        View id_btn_options;

        @BindView(R.id.post_date)
        TextView post_date;

        @BindView(R.id.live_shot)
        View live_shot;

        @BindView(R.id.rest_items)
        LinearLayoutCompat rest_items;

        @BindView(R.id.image_items)
        LinearLayoutCompat image_items;

        @BindView(R.id.video_items)
        LinearLayoutCompat video_items;

        @BindView(R.id.audio_items)
        LinearLayoutCompat audio_items;

        @BindView(R.id.link_items)
        LinearLayoutCompat link_items;

        boolean expanded = false;
        Contact contact;
        Post2 post;
        Contact author;

        Draft eventInfo;

        /**
         * Fills one post row from a Post2: owner header, text, then up to five attachment groups.
         * Every child view is looked up inside the given view, so the method works on any view
         * that has these ids, not only this holder's own itemView.
         */
        private void bindPost(final View view, final Post2 post) {
            final View progress = view.findViewById(R.id.progress);
            final View ownerImgWrapper = view.findViewById(R.id.id_article_owner_img_wrapper);
            final ImageView ownerImg = (ImageView) view.findViewById(R.id.id_article_owner_img);
            final TextView ownerName = (TextView) view.findViewById(R.id.post_owner);
            final TextView ownerUsername = (TextView) view.findViewById(R.id.post_owner_username);
            final TextView postDate = (TextView) view.findViewById(R.id.post_date);
            final View idOptions = view.findViewById(R.id.id_btn_options);
            final TextView title = (TextView) view.findViewById(R.id.id_title);
            final View liveShot = view.findViewById(R.id.live_shot);
            final LinearLayoutCompat imageGroup = (LinearLayoutCompat) view.findViewById(R.id.image_items);
            final LinearLayoutCompat videoGroup = (LinearLayoutCompat) view.findViewById(R.id.video_items);
            final LinearLayoutCompat audioGroup = (LinearLayoutCompat) view.findViewById(R.id.audio_items);
            final LinearLayoutCompat restGroup = (LinearLayoutCompat) view.findViewById(R.id.rest_items);
            final LinearLayoutCompat linkGroup = (LinearLayoutCompat) view.findViewById(R.id.link_items);


            final Contact contact = post.getOwner();
            final Entity CONTACT = AppPreferences.getCurrentUserFromContext(activity);

            boolean callingContact = false;

            if (CONTACT != null && contact != null) {
                callingContact = contact.getId().equals(CONTACT.getId());
            }

            // From here on the owner is used without a null check, so every post bound here needs
            // an owner.
            int contactResId = EntityCache.getAvatarResId(activity, contact.getId());
            String avatarUrl = contact.getAvatarUrl();

            DraweeLoader.getInstance().loadStringOrResource(ownerImg, 75, avatarUrl, contactResId);


            ownerImgWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, contact, null);
                }
            });

            final String postDateString = DateText.formatTimeAgo(activity, post.getDate());

            // The progress view is always hidden once a post is bound.
            progress.setVisibility(View.GONE);
            ownerName.setText((contact.getDisplayName(false)));
            ownerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, contact, null);
                }
            });
            // The nickname is shown with an '@' prefix, the same form the mention handler below
            // strips off.
            ownerUsername.setText("@" + contact.getNickname2());
            ownerUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, contact, null);
                }
            });
            postDate.setText(postDateString);
            // The options button is always hidden in this row.
            idOptions.setVisibility(View.GONE);

            ActionCallbackBase callback = new ActionCallbackBase() {
                @Override
                public void onAction() {
                    // Forwards taps on the linked text to the row itself, so the row's own click
                    // handler runs instead of the text swallowing the tap.
                    ViewHolderMatchN.this.itemView.performClick();
                }

                @Override
                public void onContentClicked(Object object) {
                    // Tapped spans come in as strings. A leading '@' is a mention and a leading
                    // '#' is a hashtag; the prefix is cut off before it is passed on. Anything
                    // else is opened as a URL, except strings that pass the e-mail check, which do
                    // nothing.
                    if (object != null && object instanceof String) {
                        String mention = ((String) object).trim();

                        if (mention.startsWith("@")) {
                            if (actionListener != null) {
                                String username = mention.substring(1);
                                actionListener.onItemTagged(null, username);
                            }

                            // Mentions and hashtags return here even when no actionListener is
                            // set, so they never fall through to the URL branch.
                            return;

                        } else if (mention.startsWith("#")) {
                            if (actionListener != null) {
                                String hashtag = mention.substring(1);
                                actionListener.onTextChanged2(hashtag);
                            }

                            return;
                        }

                        if (!InviteSharer.isValidEmail(mention)) {
                            AppUtils.openUrlInCustomTab(activity, mention);
                        }
                    }
                }
            };

            // Text that is only whitespace counts as empty. A liked post with no text then shows
            // the "liked this" line, and otherwise the title is hidden.
            if (post.getText() != null && post.getText().trim().length() > 0) {
                title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(activity, post.getText(), title, callback);

            } else {
                if (post.isLiked()) {
                    title.setText(R.string.liked_this);
                    title.setVisibility(View.VISIBLE);

                } else title.setVisibility(View.GONE);

            }

            // Hidden first, then shown again below only if an attachment turns out to be trashed.
            liveShot.setVisibility(View.GONE);

            // These lists are rebuilt on every bind, so nothing carries over from the post this
            // recycled view showed before.
            List<Post> imageItems = new ArrayList<>();
            List<Post> videoItems = new ArrayList<>();
            List<Post> audioItems = new ArrayList<>();
            List<Post> restItems = new ArrayList<>();
            List<Link> linkItems = new ArrayList<>();

            if (post.getLinks() != null && post.getLinks().size() > 0) {
                for (Link link : post.getLinks()) {
                    // Links without a URL are skipped, since each branch below needs the URL.
                    if (link.getUrl() == null) continue;

                    if (AppUtils.isYoutubeContent(link)) {
                        String videoId = AppUtils.extractVideoId(link.getUrl());

                        // A YouTube link whose id can't be extracted is dropped completely. It is
                        // not shown as a plain link either.
                        if (videoId != null && videoId.trim().length() > 0) {
                            videoItems.add(new YouTubeItem(videoId, link.getUrl()));
                        }

                    } else if (AppUtils.isBitchuteContent(link)) {
                        videoItems.add(new BitChuteBlock(link));

                    } else {
                        // Only links that are neither YouTube nor BitChute go to the link group.
                        linkItems.add(link);
                    }
                }
            }
            boolean trashed = false;

            List<MediaFile> mediaFiles = post.getMediaFiles();

            // Video links are added before uploaded video files. With the cap of four, a post with
            // four video links shows none of its type-2 uploads.
            if (mediaFiles != null) {
                // The sort reorders the post's own list in place, so the sort and the walk over it
                // both run under a lock on that list.
                synchronized (mediaFiles) {
                    // Attachments are shown in ascending id order.
                    Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                        @Override
                        public int compare(MediaFile lhs, MediaFile rhs) {
                            return (int) (lhs.getId() - rhs.getId());
                        }
                    });

                    for (MediaFile mediaFile : mediaFiles) {
                        // Once any attachment is trashed, the flag stays true for the rest of the
                        // loop.
                        if (!trashed) trashed = mediaFile.isTrashed();

                        // The media type is checked before isMedia(). A file of type 1 or 2 goes
                        // to audio or video even if isMedia() would say otherwise; only the rest
                        // are split into documents and images.
                        if (mediaFile.getMediaType() == 1) {
                            audioItems.add(new AttachmentBlock(mediaFile));

                        } else if (mediaFile.getMediaType() == 2) {
                            videoItems.add(new AttachmentBlock(mediaFile));

                        } else if (!mediaFile.isMedia()) {
                            restItems.add(new AttachmentBlock(mediaFile));

                        } else {
                            imageItems.add(new AttachmentBlock(mediaFile));
                        }
                    }
                }
            }

            // The live_shot view marks a post that has at least one trashed attachment.
            if (trashed) {
                liveShot.setVisibility(View.VISIBLE);
            } else {
                liveShot.setVisibility(View.GONE);
            }

            // At most this many images, videos, audio files and links are shown per post
            final int ITEMS_LIMIT = 4;

            // Nothing below runs while imageHeight is not positive (it starts at -1). Until it is
            // set, all five groups keep whatever visibility and children they had before.
            if (imageHeight > 0) {
                if (imageItems.size() > 0) {
                    imageGroup.setVisibility(View.VISIBLE);
                    // Views are recycled, so the group is cleared before adding. Without this,
                    // each bind would stack another layout under the previous post's images.
                    imageGroup.removeAllViews();
                    int size = imageItems.size();
                    // Only the first four items are shown. The branches below handle exactly 1 to
                    // 4 items, each with its own layout.
                    if (size > ITEMS_LIMIT) size = ITEMS_LIMIT;

                    View itemLayout = null;
                    // The grid is three fifths of imageHeight, with the multiply done first; e.g.
                    // 501 * 3 = 1503, and 1503 / 5 = 300 px.
                    int height = imageHeight * 3 / 5;
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, height);
                    // The same params object is used for the single grid layout added to this
                    // group.
                    layoutParams.topMargin = 15;

                    if (size == 1) {
                        Post mdia = imageItems.get(0);
                        itemLayout = View.inflate(activity, R.layout.post_image, null);

                        imageGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image), itemLayout.findViewById(R.id.image_wrapper), mdia, null);

                        if (mdia instanceof YouTubeItem || mdia instanceof BitChuteBlock) {
                            final View linkTextWrapper = itemLayout.findViewById(R.id.link_text_wrapper);
                            final TextView linkText = (TextView) itemLayout.findViewById(R.id.link_text);
                            final View copyLink = itemLayout.findViewById(R.id.copy_link);

                            linkTextWrapper.setVisibility(View.VISIBLE);
                            final String description = mdia.getDescription();

                            linkText.setText(Html.fromHtml(UrlUtils.getHost2(description)));

                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(description, description);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (size == 2) {
                        Post mdiaOne = imageItems.get(0);
                        Post mdiaTwo = imageItems.get(1);
                        itemLayout = View.inflate(activity, R.layout.post_image_two, null);

                        imageGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);

                    } else if (size == 3) {
                        Post mdiaOne = imageItems.get(0);
                        Post mdiaTwo = imageItems.get(1);
                        Post mdiaThree = imageItems.get(2);
                        itemLayout = View.inflate(activity, R.layout.post_image_three, null);

                        imageGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_three), (ImageView) itemLayout.findViewById(R.id.image_three), itemLayout.findViewById(R.id.image_three_wrapper), mdiaThree, null);

                    } else if (size == 4) {
                        Post mdiaOne = imageItems.get(0);
                        Post mdiaTwo = imageItems.get(1);
                        Post mdiaThree = imageItems.get(2);
                        Post mdiaFour = imageItems.get(3);
                        itemLayout = View.inflate(activity, R.layout.post_image_four, null);

                        imageGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_three), (ImageView) itemLayout.findViewById(R.id.image_three), itemLayout.findViewById(R.id.image_three_wrapper), mdiaThree, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_four), (ImageView) itemLayout.findViewById(R.id.image_four), itemLayout.findViewById(R.id.image_four_wrapper), mdiaFour, null);
                    }

                } else {
                    imageGroup.setVisibility(View.GONE);
                    imageGroup.removeAllViews();
                }

                if (videoItems.size() > 0) {
                    videoGroup.setVisibility(View.VISIBLE);
                    // Cleared for the same reason as the image group: a recycled view would
                    // otherwise keep the previous post's videos.
                    videoGroup.removeAllViews();
                    int size = videoItems.size();
                    if (size > ITEMS_LIMIT) size = ITEMS_LIMIT;

                    View itemLayout = null;
                    int height = imageHeight * 3 / 5;
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, height);
                    layoutParams.topMargin = 15;

                    if (size == 1) {
                        Post mdia = videoItems.get(0);
                        itemLayout = View.inflate(activity, R.layout.post_image, null);

                        videoGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image), itemLayout.findViewById(R.id.image_wrapper), mdia, null);

                        // The host line and copy button appear only when the post has exactly one
                        // video and it comes from a YouTube or BitChute link. Uploaded video files
                        // never get them.
                        if (mdia instanceof YouTubeItem || mdia instanceof BitChuteBlock) {
                            final View linkTextWrapper = itemLayout.findViewById(R.id.link_text_wrapper);
                            final TextView linkText = (TextView) itemLayout.findViewById(R.id.link_text);
                            final View copyLink = itemLayout.findViewById(R.id.copy_link);

                            linkTextWrapper.setVisibility(View.VISIBLE);
                            final String description = mdia.getDescription();

                            // Only the host part of the description is shown, parsed as HTML. The
                            // copy button copies the full description.
                            linkText.setText(Html.fromHtml(UrlUtils.getHost2(description)));

                            copyLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The clip's label and its text are both the description
                                    // string.
                                    ClipData clip = ClipData.newPlainText(description, description);
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(activity, R.string.link_copied);
                                }
                            });
                        }

                    } else if (size == 2) {
                        Post mdiaOne = videoItems.get(0);
                        Post mdiaTwo = videoItems.get(1);
                        itemLayout = View.inflate(activity, R.layout.post_image_two, null);

                        videoGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);

                    } else if (size == 3) {
                        Post mdiaOne = videoItems.get(0);
                        Post mdiaTwo = videoItems.get(1);
                        Post mdiaThree = videoItems.get(2);
                        itemLayout = View.inflate(activity, R.layout.post_image_three, null);

                        videoGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_three), (ImageView) itemLayout.findViewById(R.id.image_three), itemLayout.findViewById(R.id.image_three_wrapper), mdiaThree, null);

                    } else if (size == 4) {
                        Post mdiaOne = videoItems.get(0);
                        Post mdiaTwo = videoItems.get(1);
                        Post mdiaThree = videoItems.get(2);
                        Post mdiaFour = videoItems.get(3);
                        itemLayout = View.inflate(activity, R.layout.post_image_four, null);

                        videoGroup.addView(itemLayout, layoutParams);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button), (ImageView) itemLayout.findViewById(R.id.image_one), itemLayout.findViewById(R.id.image_one_wrapper), mdiaOne, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_two), (ImageView) itemLayout.findViewById(R.id.image_two), itemLayout.findViewById(R.id.image_two_wrapper), mdiaTwo, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_three), (ImageView) itemLayout.findViewById(R.id.image_three), itemLayout.findViewById(R.id.image_three_wrapper), mdiaThree, null);
                        bindAttachment((ImageView) itemLayout.findViewById(R.id.id_play_button_four), (ImageView) itemLayout.findViewById(R.id.image_four), itemLayout.findViewById(R.id.image_four_wrapper), mdiaFour, null);
                    }

                } else {
                    videoGroup.setVisibility(View.GONE);
                    videoGroup.removeAllViews();
                }

                if (audioItems.size() > 0) {
                    audioGroup.setVisibility(View.VISIBLE);
                    audioGroup.removeAllViews();
                    int size = audioItems.size();
                    if (size > ITEMS_LIMIT) size = ITEMS_LIMIT;

                    View itemLayout = null;
                    // Audio, document and link rows wrap their content instead of using the fixed
                    // grid height, and each gets its own inflated row.
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    // Audio files are capped at four like the other media, one row each.
                    for (int index = 0; index < size; index++) {
                        Post mdia = audioItems.get(index);
                        itemLayout = View.inflate(activity, R.layout.post_audio, null);

                        audioGroup.addView(itemLayout, layoutParams);
                        bindFileView(itemLayout, mdia);
                    }

                } else {
                    audioGroup.setVisibility(View.GONE);
                    audioGroup.removeAllViews();
                }

                if (restItems.size() > 0) {
                    restGroup.setVisibility(View.VISIBLE);
                    restGroup.removeAllViews();
                    // Documents are not capped. Every non-media attachment gets its own row,
                    // however many there are.
                    int size = restItems.size();

                    View itemLayout = null;
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    for (int index = 0; index < size; index++) {
                        Post mdia = restItems.get(index);
                        itemLayout = View.inflate(activity, R.layout.post_document, null);

                        restGroup.addView(itemLayout, layoutParams);
                        bindFileWithThumbnail(itemLayout, mdia);
                    }

                } else {
                    restGroup.setVisibility(View.GONE);
                    restGroup.removeAllViews();
                }

                if (linkItems.size() > 0) {
                    linkGroup.setVisibility(View.VISIBLE);
                    linkGroup.removeAllViews();
                    int size = linkItems.size();
                    // Plain links are capped at four; any further links are not shown.
                    if (size > ITEMS_LIMIT) size = ITEMS_LIMIT;

                    View itemLayout = null;
                    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;

                    for (int index = 0; index < size; index++) {
                        Link mdia = linkItems.get(index);
                        itemLayout = View.inflate(activity, R.layout.post_link_horizontal, null);

                        linkGroup.addView(itemLayout, layoutParams);
                        bindLinkView(itemLayout, mdia);
                    }

                } else {
                    linkGroup.setVisibility(View.GONE);
                    linkGroup.removeAllViews();
                }
            }
        }
    }
}
