/*
 * Binds one post into a row view: author avatar and verification label, repost header, title and
 * body with link URLs cut out, a grid of up to four images or videos plus audio, document and link
 * rows, an NFT card, a promoted-shop button, vote arrows and heart, an inline reply box and a
 * preview of the latest reply. onBind renders from the item's source, which is either a pending
 * PostDraft or a Post2, and ends in bindRecentReplies, which fills the preview through
 * bindReplyRow and refreshes the counter through updateCommentCount. Vote, like and reply actions
 * change the shared post field locally, redraw through bindVoteState, and then start a background
 * task. The vote toggles' callbacks replace post with the returned copy and reload the thread to
 * refresh the preview. onItemClick branches on the tapped view's id, and prepareBinding clears the
 * per-post fields before the next bind.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.ActivityNFT;
import cy.axiasoft.android.football.pandahaus.PointsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.RepostWithCommentActivity;
import cy.axiasoft.android.football.pandahaus.UpgradedPointsActivity;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.DoubleTapHost;
import cy.axiasoft.android.football.pandahaus.listeners.GestureCallbacks;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.CommentDislikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Bookmark;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PostWithRecentReplyHolder extends MediaHolder<Post> {

    /**
     * Shared by every instance, since these interpolators keep no per-animation state. likePost
     * uses the decelerating one for the growing and fading phases of the like burst and the
     * accelerating one for the shrinking phase, so the heart pops out quickly and collapses faster
     * toward its end.
     */
    private final static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    @BindView(R.id.id_article_owner_img_wrapper)
    View ownerThumbnailWrapper;
    @BindView(R.id.id_article_owner_img)
    ImageView ownerThumbnail;
    @BindView(R.id.id_title)
    TextView id_title;
    @BindView(R.id.id_body)
    TextView id_body;
    @BindView(R.id.pending_wrapper)
    View pending_wrapper;
    @BindView(R.id.post_retry_progress)
    ProgressBar post_retry_progress;
    @BindView(R.id.post_retry_post)
    TextView post_retry_post;
    @BindView(R.id.posting)
    TextView posting;
    @BindView(R.id.id_btn_commments)
    ImageView id_btn_commments;
    @BindView(R.id.id_btn_commments_wrapper)
    View id_btn_commments_wrapper;
    @BindView(R.id.id_btn_like)
    ImageView id_btn_like;
    @BindView(R.id.id_btn_like_wrapper)
    View id_btn_like_wrapper;
    @BindView(R.id.id_btn_options)
    View id_btn_options;
    @BindView(R.id.id_btn_reposts_wrapper)
    View id_btn_reposts_wrapper;
    @BindView(R.id.id_btn_reposts)
    ImageView id_btn_reposts;
    /**
     * Vote arrows. onBind registers the holder on both, onItemClick sends them to toggleDownVote
     * and toggleUpVote, and bindVoteState swaps each one between its _on and _off drawable.
     */
    @BindView(R.id.id_arrow_down)
    ImageView id_arrow_down;
    @BindView(R.id.id_arrow_up)
    ImageView id_arrow_up;
    @BindView(R.id.id_add_your_comment_wrapper)
    View id_add_your_comment_wrapper;
    @BindView(R.id.id_add_your_comment_thumb)
    ImageView id_add_your_comment_thumb;
    /**
     * Inline reply box wired in onBind. The watcher enables reply_button only for non-blank text,
     * and the editor action forwards Enter, Done, Search and Send to the button.
     */
    @BindView(R.id.reply_text)
    EditText reply_text;
    @BindView(R.id.reply_button)
    TextView reply_button;
    @BindView(R.id.connecting_line)
    View connecting_line;
    /**
     * Only one of these two reply rows is visible at a time. bindRecentReplies uses
     * most_recent_like when the latest reply isLikedOrTouched and most_recent_comment otherwise,
     * then fills the chosen row through bindReplyRow.
     */
    @BindView(R.id.most_recent_comment)
    View most_recent_comment;
    @BindView(R.id.most_recent_like)
    View most_recent_like;
    @BindView(R.id.comments_text)
    TextView comments_text;
    @BindView(R.id.new_messages_text)
    TextView new_messages_text;
    @BindView(R.id.id_article_owner_name)
    TextView id_article_owner_name;
    @BindView(R.id.id_article_owner_username)
    TextView id_article_owner_username;
    @BindView(R.id.post_date)
    TextView post_date;
    @BindView(R.id.id_verified)
    TextView id_verified;
    @BindView(R.id.verified_wrapper)
    View verified_wrapper;
    @BindView(R.id.verified_badge)
    View verified_badge;
    @BindView(R.id.live_shot)
    View live_shot;
    @BindView(R.id.repost_header)
    View repost_header;
    @BindView(R.id.repost_header_reposter)
    TextView repost_header_reposter;
    @BindView(R.id.inline_video)
    View inline_video;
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
    /**
     * points_text shows the abbreviated total only when it is above zero. points_small always
     * shows the total and takes its colour from the current user's vote; see bindVoteState.
     */
    @BindView(R.id.points_text)
    TextView points_text;
    @BindView(R.id.points_small)
    TextView points_small;
    @BindView(R.id.nft_image)
    SimpleDraweeView nft_image;
    @BindView(R.id.nft_name)
    TextView nft_name;
    @BindView(R.id.nft_price)
    TextView nft_price;
    @BindView(R.id.nft_wrapper)
    View nft_wrapper;
    @BindView(R.id.id_go_to_shop_wrapper)
    View id_go_to_shop_wrapper;
    @BindView(R.id.id_go_to_shop)
    TextView id_go_to_shop;
    @BindView(R.id.bullhorn)
    View bullhorn;
    @BindView(R.id.nft_chain_image)
    ImageView nft_chain_image;
    @BindView(R.id.id_go_to_nft_wrapper)
    View id_go_to_nft_wrapper;
    @BindView(R.id.options_wrapper)
    View options_wrapper;
    @BindView(R.id.id_pin)
    ImageView id_pin;



    /**
     * The Post2 that is actually rendered. onBind sets it from the item's source or from a draft's
     * payload, and bindVoteState and the vote-task callbacks overwrite it. Most click handlers
     * read this field rather than the Post item that was passed to onBind.
     */
    Post2 post;
    /**
     * Latest reply shown under the post. bindRecentReplies refreshes it only when the post
     * isSharedWithOthers and otherwise leaves the old value, which is why prepareBinding resets it
     * to null.
     */
    Draft recentReply;
    /**
     * Author and reposter of post, read in onBind. reposter may be null. It decides whether the
     * repost header shows, where the verification label comes from, and what the repost button
     * offers.
     */
    Contact owner, reposter;
    /**
     * When false, taps on the row, on the counter and on the reply preview do not open the thread,
     * and bindRecentReplies hides the reply preview entirely. Only the four-argument constructor
     * can set it to false.
     */
    boolean actionsEnabled = true;
    /**
     * Supplies everything outside the row. get() returns the host object used as Context, to show
     * sheets and dialogs, and to call startActivityForResult. The host also reports
     * getPinnedCount, getThreadId and getThreadInfo, answers canPin, and receives the
     * setSortOrder, setSubtitle, showMessage and bindData calls.
     */
    ThreadActionHolder host;

    /**
     * Inflates the light layout. actionsEnabled keeps its default of true.
     */
    public PostWithRecentReplyHolder(ViewGroup parent, boolean full, ThreadActionHolder host) {
        super(parent, R.layout.post_with_recent_item_vote_light);

        this.host = host;
    }

    /**
     * Inflates the full layout and lets the caller set actionsEnabled. The other parameters match
     * the three-argument form.
     */
    public PostWithRecentReplyHolder(ViewGroup parent, boolean full, boolean actionsEnabled, ThreadActionHolder host) {
        super(parent, R.layout.post_with_recent_item_vote_full);

        this.host = host;
        this.actionsEnabled = actionsEnabled;
    }

    /**
     * Fills a nested reply row (most_recent_comment or most_recent_like) from replyPost. Its views
     * are found with findViewById inside replyRow, so these locals hide the holder's bound fields
     * of the same names and never touch the parent post's views. The text handling is a simpler
     * form of onBind's: only the body is shown, and link URLs are cut out exactly as written, with
     * no scheme normalising. Media previews get a null parent post. The method ends by refreshing
     * the parent's comment counter.
     */
    private void bindReplyRow(View replyRow, Post2 replyPost) {

        final View progress = replyRow.findViewById(R.id.progress);
        // Tapping anywhere on the reply row opens the parent post's thread, not the reply, because
        // the listener reads the holder's post field. 83 is the request code passed along.
        // ThreadViewTask runs on AsyncTask's shared thread pool, not on the default serial
        // executor.
        final View.OnClickListener openThread = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(actionsEnabled) {

                    AppUtils.openThreadComments(host.get(), post, 83);

                    (new ThreadViewTask(host.get(), post)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

            }

        };

        replyRow.setOnClickListener(openThread);

        final View id_article_owner_img_wrapper = replyRow.findViewById(R.id.id_article_owner_img_wrapper);
        final ImageView id_article_owner_img = replyRow.findViewById(R.id.id_article_owner_img);
        final TextView id_article_owner_name = replyRow.findViewById(R.id.post_owner);
        final TextView id_article_user_name = replyRow.findViewById(R.id.post_owner_username);
        final TextView post_date = replyRow.findViewById(R.id.post_date);
        final View verified_wrapper = replyRow.findViewById(R.id.comment_verified_wrapper);
        final View verified_badge = replyRow.findViewById(R.id.comment_verified_badge);
        final TextView id_verified = replyRow.findViewById(R.id.comment_id_verified);
        final View id_btn_options = replyRow.findViewById(R.id.id_btn_options);
        final TextView id_title = replyRow.findViewById(R.id.id_title);
        final View live_shot = replyRow.findViewById(R.id.live_shot);
        final LinearLayoutCompat image_items = replyRow.findViewById(R.id.image_items);
        final LinearLayoutCompat video_items = replyRow.findViewById(R.id.video_items);
        final LinearLayoutCompat audio_items = replyRow.findViewById(R.id.audio_items);
        final LinearLayoutCompat rest_items = replyRow.findViewById(R.id.rest_items);
        final LinearLayoutCompat link_items = replyRow.findViewById(R.id.link_items);

        // Verification label for the reply's author. isVerified shows the wrapper, the badge and
        // the verified text. A player id without verification shows the unofficial text without
        // the badge. With neither, the whole wrapper is hidden.
        final Contact owner = replyPost.getOwner();

        if(owner.isVerified()) {

            verified_wrapper.setVisibility(View.VISIBLE);
            verified_badge.setVisibility(View.VISIBLE);
            id_verified.setText(R.string.verified);

        } else if(owner.getPlayerId() != null) {

            verified_wrapper.setVisibility(View.VISIBLE);
            verified_badge.setVisibility(View.GONE);
            id_verified.setText(R.string.unofficial_parenthesis);

        } else {

            verified_wrapper.setVisibility(View.GONE);

        }

        Entity currentUser = AppPreferences.getCurrentUserFromContext(host.get());

        if(currentUser != null) {

            owner.getId().equals(currentUser.getId());

        }

        // set owner thumb
        int placeholder = EntityCache.getAvatarResId(host.get(), owner.getId());
        // The avatar resource from EntityCache goes to DraweeLoader next to the URL as the
        // fallback. The numeric argument 75 is the same one used for every avatar load in this
        // file.
        String url = owner.getThumbnailUrl();

        DraweeLoader.getInstance().loadStringOrResource(id_article_owner_img, 75, url, placeholder);

        // The avatar, display name and @nickname each open the reply author's contact details.
        // These listeners capture the reply's owner, while the holder-level handlers in
        // onItemClick use the post's owner field.
        id_article_owner_img_wrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AppUtils.openContactDetails(host.get(), owner, null);

            }

        });

        String date_text = DateText.formatTimeAgo(host.get(), replyPost.getCreatedDate());

        // Hidden unconditionally, and nothing in this method shows it again.
        progress.setVisibility(View.GONE);
        id_article_owner_name.setText(owner.getDisplayName());

        id_article_owner_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AppUtils.openContactDetails(host.get(), owner, null);

            }

        });

        // The username is the nickname prefixed with '@'. String concatenation turns a null
        // nickname into the text '@null'.
        id_article_user_name.setText("@" + owner.getNickname2());

        id_article_user_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AppUtils.openContactDetails(host.get(), owner, null);

            }

        });
        post_date.setText(date_text);

        // The reply row never shows an options button. live_shot starts hidden and is turned back
        // on below only if an attachment isTrashed.
        id_btn_options.setVisibility(View.GONE);

        live_shot.setVisibility(View.GONE);

        String body = replyPost.getBody();

        // A null body becomes empty, so the replace calls and the trim check below never see null.
        if(body == null) {

            body = "";

        }

        final List<Post> imageBlocks = new ArrayList<>();
        final List<Post> videoBlocks = new ArrayList<>();
        final List<Post> audioBlocks = new ArrayList<>();
        final List<Post> restBlocks = new ArrayList<>();
        final List<LinkPreview> linkBlocks = new ArrayList<>();
        final List<LinkPreview> links = replyPost.getLinks();

        if(links != null && links.size() > 0) {

            for(LinkPreview nextLink: links) {

                if(nextLink.getUrl() == null) {

                    continue;

                }

                String next_url = nextLink.getUrl();

                if(next_url != null && next_url.trim().length() > 0) {
                    body = body.replace(next_url.trim(), "");
                }

                // A link classed as YouTubeItem content whose id cannot be extracted is dropped
                // entirely. It goes to neither videoBlocks nor linkBlocks, so it gets no preview
                // at all.
                if(AppUtils.isYoutubeContent(nextLink)) {

                    // is youtube link
                    String video_id = AppUtils.extractVideoId(nextLink.getUrl());

                    if(video_id != null && video_id.trim().length() > 0) {

                        YouTubeItem youTubeItem = new YouTubeItem(video_id, nextLink.getUrl());

                        videoBlocks.add(youTubeItem);

                    }

                } else if(AppUtils.isBitchuteContent(nextLink)) {

                    // is bitchute link
                    videoBlocks.add(new BitChuteBlock(nextLink));

                } else {

                    // generic link preview
                    linkBlocks.add(nextLink);

                }

            }

        }

        // Handles taps on spans inside the reply text. For '@name', the '@' is stripped and the
        // rest goes to host.setSubtitle. For '#tag', the '#' is stripped and the rest goes to
        // host.showMessage. Anything else that is not a valid email is opened in a custom tab, and
        // any exception from that call is swallowed. onAction forwards a plain tap to itemView, so
        // it acts like tapping the row.
        ActionCallbackBase actionCallback = new ActionCallbackBase() {

            @Override
            public void onValueChanged(Object item) {

                // do something with this link
                if (item != null && item instanceof String) {

                    String target = ((String) item).trim();

                    if (target.startsWith("@")) {

                        target = target.substring(1);
                        host.setSubtitle(target);

                    } else if (target.startsWith("#")) {

                        target = target.substring(1);
                        host.showMessage(target);

                    } else {

                        if(!InviteSharer.isValidEmail(target)) {

                            try {

                                AppUtils.openUrlInCustomTab(host.get(), target);

                            } catch(Exception e) {

                            }

                        }

                    }

                }

            }

            @Override
            public void onAction() {

                itemView.performClick();

            }

        };

        // One leading newline is removed, then one leading '<br>', in that order. So a newline
        // followed by '<br>hi' ends as 'hi', while '<br>' followed by a newline and 'hi' keeps its
        // newline. replaceFirst takes a regex, but neither pattern holds special characters.
        if(body != null && body.trim().length() > 0) {

            if(body.startsWith("\n")) {

                body = body.replaceFirst("\n", "");

            }

            if(body.startsWith("<br>")) {

                body = body.replaceFirst("<br>", "");

            }

            id_title.setVisibility(View.VISIBLE);

            AppUtils.setLinkText(host.get(), body, id_title, actionCallback);

        } else if(replyPost.isLiked()) {

            // When no text is left, a reply whose isLiked is true shows the 'liked this' string,
            // so a bare like still has a caption.
            id_title.setText(R.string.liked_this);
            id_title.setVisibility(View.VISIBLE);

        } else  {

            id_title.setVisibility(View.GONE);

        }

        // Attachments are sorted in place by ascending id, which reorders the reply's own list.
        // The lock on that list keeps other code that synchronizes on the same list from running
        // during the sort.
        List<MediaFile> attachments = replyPost.getMediaFiles();
        boolean liveAttachments = false;

        if(attachments != null) {

            synchronized (attachments) {

                Collections.sort(attachments, new Comparator<MediaFile>() {

                    @Override
                    public int compare(MediaFile o1, MediaFile o2) {

                        return (int) (o1.getId() - o2.getId());

                    }

                });

                for (MediaFile attachment : attachments) {

                    // liveAttachments latches. It copies isTrashed until the first attachment that
                    // returns true, then stays true, and it alone decides live_shot.
                    if (!liveAttachments) {

                        liveAttachments = attachment.isTrashed();

                    }


                    // Type code 1 goes to audio and 2 goes to video. Anything that is not isMedia
                    // goes to documents, and the remaining media go to the image grid. The checks
                    // run in this order, so a type 1 or 2 file never lands in documents even if
                    // isMedia is false.
                    if (attachment.getMediaType() == 1) {

                        audioBlocks.add(new AttachmentBlock(attachment));

                    } else if (attachment.getMediaType() == 2) {

                        videoBlocks.add(new AttachmentBlock(attachment));

                    } else if (!attachment.isMedia()) {

                        restBlocks.add(new AttachmentBlock(attachment));

                    } else {

                        imageBlocks.add(new AttachmentBlock(attachment));

                    }

                }

            }

        }

        if(liveAttachments) {

            live_shot.setVisibility(View.VISIBLE);

        } else {

            live_shot.setVisibility(View.GONE);

        }

        // Grids are built only once the host reports a positive getPinnedCount, which is also the
        // base for row heights. At zero or below, every container is left exactly as it was,
        // including any views from an earlier bind.
        if(host.getPinnedCount() > 0) {

            if(imageBlocks.size() > 0) {

                // create new image row(s), 4 max for now
                image_items.setVisibility(View.VISIBLE);
                image_items.removeAllViews();

                // At most four items are shown, and the fifth and later ones are ignored. Example:
                // six images give total 4 and the post_image_four layout.
                int total = imageBlocks.size();

                if(total > 4) {

                    total = 4;

                }

                // Row height is three fifths of getPinnedCount in integer arithmetic, e.g. 1080
                // gives 648 and 1001 gives 600. The top margin of 15 is in raw pixels, not dp.
                LinearLayout.LayoutParams imageParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 3 / 5);

                imageParams.topMargin = 15;

                // The count picks the layout: post_image, post_image_two, _three or _four. Each
                // slot is filled through its own play button, image and wrapper ids.
                if(total == 1) {

                    final Post image1 = imageBlocks.get(0);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image, null);

                    image_items.addView(previewRow, imageParams);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image), previewRow.findViewById(R.id.image_wrapper), image1, null);

                    if(image1 instanceof YouTubeItem ||
                            image1 instanceof BitChuteBlock) {

                        View previewTextWrapper = previewRow.findViewById(R.id.link_text_wrapper);
                        TextView previewText = previewRow.findViewById(R.id.link_text);
                        View previewCopy = previewRow.findViewById(R.id.copy_link);

                        previewTextWrapper.setVisibility(View.VISIBLE);

                        final String linkUrl = image1.getDescription();

                        previewText.setText(Html.fromHtml(UrlUtils.fixHtmlEntities(linkUrl)));

                        previewCopy.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                ClipboardManager cm = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);

                                cm.setPrimaryClip(ClipData.newPlainText(linkUrl, linkUrl));
                                ToastUtil.showShortResource(host.get(), R.string.link_copied);

                            }

                        });

                    }

                } else if(total == 2) {

                    final Post image1 = imageBlocks.get(0);
                    final Post image2 = imageBlocks.get(1);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_two, null);

                    image_items.addView(previewRow, imageParams);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), image1, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), image2, null);

                } else if(total == 3) {

                    final Post image1 = imageBlocks.get(0);
                    final Post image2 = imageBlocks.get(1);
                    final Post image3 = imageBlocks.get(2);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_three, null);

                    image_items.addView(previewRow, imageParams);

                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), image1, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), image2, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_three), previewRow.findViewById(R.id.image_three), previewRow.findViewById(R.id.image_three_wrapper), image3, null);

                } else if(total == 4) {

                    final Post image1 = imageBlocks.get(0);
                    final Post image2 = imageBlocks.get(1);
                    final Post image3 = imageBlocks.get(2);
                    final Post image4 = imageBlocks.get(3);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_four, null);

                    image_items.addView(previewRow, imageParams);

                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), image1, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), image2, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_three), previewRow.findViewById(R.id.image_three), previewRow.findViewById(R.id.image_three_wrapper), image3, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_four), previewRow.findViewById(R.id.image_four), previewRow.findViewById(R.id.image_four_wrapper), image4, null);

                }

            } else {

                image_items.setVisibility(View.GONE);
                image_items.removeAllViews();

            }

            // Video previews reuse the image layouts and the same height rule. videoBlocks holds
            // the link-derived blocks first and the attachment blocks after them, because the
            // links loop ran first.
            if(videoBlocks.size() > 0) {

                // create new video row(s), 4 max for now
                video_items.setVisibility(View.VISIBLE);
                video_items.removeAllViews();

                int total = videoBlocks.size();

                if(total > 4) {

                    total = 4;

                }

                LinearLayout.LayoutParams videoParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 3 / 5);

                videoParams.topMargin = 15;

                if(total == 1) {

                    final Post image1 = videoBlocks.get(0);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image, null);

                    video_items.addView(previewRow, videoParams);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image), previewRow.findViewById(R.id.image_wrapper), image1, null);

                    // Only a single video gets a caption. For a YouTubeItem or BitChuteBlock, the
                    // description is unescaped by fixHtmlEntities and rendered with Html.fromHtml.
                    // The copy button puts the raw description on the clipboard, as both label and
                    // text, then shows a toast.
                    if(image1 instanceof YouTubeItem ||
                            image1 instanceof BitChuteBlock) {

                        View previewTextWrapper = previewRow.findViewById(R.id.link_text_wrapper);
                        TextView previewText = previewRow.findViewById(R.id.link_text);
                        View previewCopy = previewRow.findViewById(R.id.copy_link);

                        previewTextWrapper.setVisibility(View.VISIBLE);

                        final String linkUrl = image1.getDescription();

                        previewText.setText(Html.fromHtml(UrlUtils.fixHtmlEntities(linkUrl)));

                        previewCopy.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                ClipboardManager cm = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);

                                cm.setPrimaryClip(ClipData.newPlainText(linkUrl, linkUrl));
                                ToastUtil.showShortResource(host.get(), R.string.link_copied);

                            }

                        });

                    }

                } else if(total == 2) {

                    final Post video1 = videoBlocks.get(0);
                    final Post video2 = videoBlocks.get(1);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_two, null);

                    video_items.addView(previewRow, videoParams);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), video1, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), video2, null);

                } else if(total == 3) {

                    final Post video1 = videoBlocks.get(0);
                    final Post video2 = videoBlocks.get(1);
                    final Post video3 = videoBlocks.get(2);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_three, null);

                    video_items.addView(previewRow, videoParams);

                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), video1, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), video2, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_three), previewRow.findViewById(R.id.image_three), previewRow.findViewById(R.id.image_three_wrapper), video3, null);

                } else if(total == 4) {

                    final Post video1 = videoBlocks.get(0);
                    final Post video2 = videoBlocks.get(1);
                    final Post video3 = videoBlocks.get(2);
                    final Post video4 = videoBlocks.get(3);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_four, null);

                    video_items.addView(previewRow, videoParams);

                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), video1, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), video2, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_three), previewRow.findViewById(R.id.image_three), previewRow.findViewById(R.id.image_three_wrapper), video3, null);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_four), previewRow.findViewById(R.id.image_four), previewRow.findViewById(R.id.image_four_wrapper), video4, null);

                }

            } else {

                video_items.setVisibility(View.GONE);
                video_items.removeAllViews();

            }

            // Audio rows wrap their content and stack up to four. Each one is a fresh post_audio
            // view bound by bindAttachmentItem.
            if(audioBlocks.size() > 0) {

                // 4 audio rows max
                audio_items.setVisibility(View.VISIBLE);
                audio_items.removeAllViews();

                int total = audioBlocks.size();

                if(total > 4) {

                    total = 4;

                }

                LinearLayout.LayoutParams audioParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                audioParams.topMargin = 15;

                for (int i = 0; i < total; i++) {

                    final Post audio = audioBlocks.get(i);
                    final View audioWrapper = View.inflate(host.get(), R.layout.post_audio, null);

                    audio_items.addView(audioWrapper, audioParams);
                    AppUtils.bindAttachmentItem(host.get(), audioWrapper, audio);

                }

            } else {

                audio_items.setVisibility(View.GONE);
                audio_items.removeAllViews();

            }

            // Document rows have no cap: every non-media attachment gets its own post_document
            // row.
            if(restBlocks.size() > 0) {

                rest_items.setVisibility(View.VISIBLE);
                rest_items.removeAllViews();

                int total = restBlocks.size();

                LinearLayout.LayoutParams restParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                restParams.topMargin = 15;

                for (int i = 0; i < total; i++) {

                    final Post rest = restBlocks.get(i);
                    final View restWrapper = View.inflate(host.get(), R.layout.post_document, null);

                    rest_items.addView(restWrapper, restParams);
                    AppUtils.bindFileItemWithImage(host.get(), restWrapper, rest);

                }

            } else {

                rest_items.setVisibility(View.GONE);
                rest_items.removeAllViews();

            }

            // Generic link previews are capped at four and use post_link_horizontal rows with
            // wrapped height, unlike onBind, which lets inflateLinkView choose the layout per
            // link.
            if(linkBlocks.size() > 0) {

                // 4 link rows max
                link_items.setVisibility(View.VISIBLE);
                link_items.removeAllViews();

                int total = linkBlocks.size();

                if(total > 4) {

                    total = 4;

                }

                LinearLayout.LayoutParams restParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                restParams.topMargin = 15;

                for (int i = 0; i < total; i++) {

                    final LinkPreview link = linkBlocks.get(i);
                    final View linkWrapper = View.inflate(host.get(), R.layout.post_link_horizontal, null);

                    link_items.addView(linkWrapper, restParams);
                    AppUtils.bindLinkPreview(host.get(), linkWrapper, link);

                }

            } else {

                link_items.setVisibility(View.GONE);
                link_items.removeAllViews();

            }

        }

        // Binding the preview also refreshes the parent's counter. The other branch of
        // bindRecentReplies calls updateCommentCount directly.
        updateCommentCount();

    }

    /**
     * Down-arrow handler with three cases, chosen by the current user's existing score: a negative
     * score, a like, or neither. Each case edits the score locally, clears liked and starts a
     * task, and the closing bindVoteState draws the local change before the server answers. When a
     * task returns a non-null message, post becomes that message and its vote state is redrawn. A
     * quiet ThreadLoadTask without likes then refreshes the latest comment for the preview. The
     * current user is read without a check, so the method needs a signed-in user.
     */
    private void toggleDownVote() {

        final Contact user = AppPreferences.getCurrentUserFromContext(host.get());

        // Existing negative score: a sheet with +flagValue points is added, and CommentLikeTask
        // starts with the flags true and false. The matching case in toggleUpVote passes true and
        // true and sets liked instead.
        if(post.hasNegativeScore(user)) {

            ScoreSheet scoreSheet = new ScoreSheet();

            scoreSheet.setContactId(user.getId());

            List<PointEntry> points = new ArrayList<>();

            points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            scoreSheet.setPoints(points);
            scoreSheet.setScoreText(user.buildName(true));
            scoreSheet.setLabel(user.getThumbnailUrl());

            post.addScore(scoreSheet);
            post.setLiked(false);

            (new CommentLikeTask(host.get(), post, new LikeMessageTask.OnMessageLikedListener() {

                @Override
                public void onMessageLiked(Post2 msg) {

                    if(msg != null) {

                        post = msg;

                        ThreadLoadTask loadTask = new ThreadLoadTask(host.get(), true, post.getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {

                            @Override
                            public void onThreadLoaded(Post2 threadMessage, Room thread) {

                                // The callback can arrive after host.get() returns null. In that
                                // case it returns before any view is touched.
                                if(host.get() == null) {

                                    return;

                                }

                                if(threadMessage != null) {

                                    List<Post2> previewItems = new ArrayList<>();

                                    previewItems.add(threadMessage);

                                    // Only the latest comment is taken from the reloaded thread.
                                    // The rest of post stays as the like task returned it.
                                    post.setMostRecentComment(threadMessage.getMostRecentComment());

                                    bindRecentReplies();

                                }

                            }

                        });

                        // The reload skips likes and runs quietly. The vote state is redrawn from
                        // msg at once, without waiting for the reload.
                        loadTask.setWithoutLikes(true);
                        loadTask.setQuiet(true);
                        loadTask.start();

                        bindVoteState(post);

                    }

                }

            }, true, false)).start();

        } else if(post.hasLikesOrComments(user)) {

            // remove like
            ScoreSheet removee = new ScoreSheet();

            // Existing like: this sheet carries the same contact and +flagValue points as a like
            // sheet and is passed to removeScore.
            removee.setContactId(user.getId());

            List<PointEntry> points = new ArrayList<>();

            points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            removee.setPoints(points);
            removee.setScoreText(user.buildName(true));
            removee.setLabel(user.getThumbnailUrl());

            post.removeScore(removee);
            post.removeScore(removee);
            post.setLiked(false);

            MessageLikeTask likeTask = new MessageLikeTask(host.get(), post, new LikeMessageTask.OnMessageLikedListener() {

                @Override
                public void onMessageLiked(Post2 msg) {

                    if(msg != null) {

                        post = msg;

                        ThreadLoadTask loadTask = new ThreadLoadTask(host.get(), true, post.getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {

                            @Override
                            public void onThreadLoaded(Post2 threadMessage, Room thread) {

                                if(host.get() == null) {

                                    return;

                                }

                                if(threadMessage != null) {

                                    List<Post2> previewItems = new ArrayList<>();

                                    previewItems.add(threadMessage);

                                    post.setMostRecentComment(threadMessage.getMostRecentComment());

                                    bindRecentReplies();

                                }

                            }

                        });

                        loadTask.setWithoutLikes(true);
                        loadTask.setQuiet(true);
                        loadTask.start();

                        bindVoteState(post);

                    }

                }

            }, true);

            // Unlike the like-removal case in toggleUpVote, this MessageLikeTask gets
            // setDislike(true) before it starts.
            likeTask.setDislike(true);
            likeTask.start();

        } else {

            // No prior vote: a sheet with -flagValue points records the down vote locally, and
            // CommentDislikeTask sends it.
            ScoreSheet newScorer = new ScoreSheet();

            newScorer.setContactId(user.getId());

            List<PointEntry> points = new ArrayList<>();

            points.add(new PointEntry(PointEntry.PointType.Like, -BannerFlags.flagValue.intValue()));
            newScorer.setPoints(points);
            newScorer.setScoreText(user.buildName(true));
            newScorer.setLabel(user.getThumbnailUrl());

            post.addScore(newScorer);
            post.setLiked(false);

            (new CommentDislikeTask(host.get(), post, new LikeMessageTask.OnMessageLikedListener() {

                @Override
                public void onMessageLiked(Post2 msg) {

                    if(msg != null) {

                        post = msg;

                        ThreadLoadTask loadTask = new ThreadLoadTask(host.get(), true, post.getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {

                            @Override
                            public void onThreadLoaded(Post2 threadMessage, Room thread) {

                                if(host.get() == null) {

                                    return;

                                }

                                if(threadMessage != null) {

                                    List<Post2> previewItems = new ArrayList<>();

                                    previewItems.add(threadMessage);

                                    post.setMostRecentComment(threadMessage.getMostRecentComment());

                                    bindRecentReplies();

                                }

                            }

                        });

                        loadTask.setWithoutLikes(true);
                        loadTask.setQuiet(true);
                        loadTask.start();

                        bindVoteState(post);

                    }

                }

            }, true)).start();

        }

        // This runs right after the task starts, so the row shows the local change at once. The
        // callback's bindVoteState later replaces it with the returned copy.
        bindVoteState(post);

    }

    /**
     * Up-arrow handler, the mirror of toggleDownVote. It has the same three cases and the same
     * reload-and-redraw callback, but the cases that end in an up vote set liked to true. Clearing
     * an existing like uses MessageLikeTask without setDislike, and a fresh up vote goes through
     * LikeMessageTask.
     */
    private void toggleUpVote() {

        final Contact user = AppPreferences.getCurrentUserFromContext(host.get());

        // Switching from a down vote: CommentLikeTask gets true and true here, against true and
        // false in toggleDownVote.
        if(post.hasNegativeScore(user)) {

            ScoreSheet scoreSheet = new ScoreSheet();

            scoreSheet.setContactId(user.getId());

            List<PointEntry> points = new ArrayList<>();

            points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            scoreSheet.setPoints(points);
            scoreSheet.setScoreText(user.buildName(true));
            scoreSheet.setLabel(user.getThumbnailUrl());

            post.addScore(scoreSheet);
            post.addScore(scoreSheet);
            post.setLiked(true);

            (new CommentLikeTask(host.get(), post, new LikeMessageTask.OnMessageLikedListener() {

                @Override
                public void onMessageLiked(Post2 msg) {

                    if(msg != null) {

                        post = msg;

                        ThreadLoadTask loadTask = new ThreadLoadTask(host.get(), true, post.getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {

                            @Override
                            public void onThreadLoaded(Post2 threadMessage, Room thread) {

                                if(host.get() == null) {

                                    return;

                                }

                                if(threadMessage != null) {

                                    List<Post2> previewItems = new ArrayList<>();

                                    previewItems.add(threadMessage);

                                    post.setMostRecentComment(threadMessage.getMostRecentComment());

                                    bindRecentReplies();

                                }

                            }

                        });

                        loadTask.setWithoutLikes(true);
                        loadTask.setQuiet(true);
                        loadTask.start();

                        bindVoteState(post);

                    }

                }

            }, true, true)).start();

        } else if(post.hasLikesOrComments(user)) {

            // remove like
            ScoreSheet removee = new ScoreSheet();

            removee.setContactId(user.getId());

            List<PointEntry> points = new ArrayList<>();

            points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            removee.setPoints(points);
            removee.setScoreText(user.buildName(true));
            removee.setLabel(user.getThumbnailUrl());

            post.removeScore(removee);
            post.setLiked(false);

            (new MessageLikeTask(host.get(), post, new LikeMessageTask.OnMessageLikedListener() {

                @Override
                public void onMessageLiked(Post2 msg) {

                    if(msg != null) {

                        post = msg;

                        ThreadLoadTask loadTask = new ThreadLoadTask(host.get(), true, post.getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {

                            @Override
                            public void onThreadLoaded(Post2 threadMessage, Room thread) {

                                if(host.get() == null) {

                                    return;

                                }

                                if(threadMessage != null) {

                                    List<Post2> previewItems = new ArrayList<>();

                                    previewItems.add(threadMessage);

                                    post.setMostRecentComment(threadMessage.getMostRecentComment());

                                    bindRecentReplies();

                                }

                            }

                        });

                        loadTask.setWithoutLikes(true);
                        loadTask.setQuiet(true);
                        loadTask.start();

                        bindVoteState(post);

                    }

                }

            }, true)).start();

        } else {

            // Fresh up vote: +flagValue points are recorded locally before LikeMessageTask starts,
            // in the same sheet shape likePost builds.
            ScoreSheet newScorer = new ScoreSheet();

            newScorer.setContactId(user.getId());

            List<PointEntry> points = new ArrayList<>();

            points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            newScorer.setPoints(points);
            newScorer.setScoreText(user.buildName(true));
            newScorer.setLabel(user.getThumbnailUrl());

            post.addScore(newScorer);
            post.setLiked(true);

            (new LikeMessageTask(host.get(), post, new LikeMessageTask.OnMessageLikedListener() {

                @Override
                public void onMessageLiked(Post2 msg) {

                    if(msg != null) {

                        post = msg;

                        ThreadLoadTask loadTask = new ThreadLoadTask(host.get(), true, post.getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {

                            @Override
                            public void onThreadLoaded(Post2 threadMessage, Room thread) {

                                if(host.get() == null) {

                                    return;

                                }

                                if(threadMessage != null) {

                                    List<Post2> previewItems = new ArrayList<>();

                                    previewItems.add(threadMessage);

                                    post.setMostRecentComment(threadMessage.getMostRecentComment());

                                    bindRecentReplies();

                                }

                            }

                        });

                        loadTask.setWithoutLikes(true);
                        loadTask.setQuiet(true);
                        loadTask.start();

                        bindVoteState(post);

                    }

                }

            }, true)).start();

        }

        bindVoteState(post);

    }

    /**
     * Shows the unread replies minus one, floored at zero. messagesSeen is replyCount minus
     * unreadCount, so newMessages works out to unreadCount again before the subtraction. For
     * example, 10 replies with 3 unread show '2', and 1 unread falls back to the 'comment' label.
     * Only that fallback label gets the holder as click listener, which onItemClick sends to the
     * thread. A numeric counter has its listener cleared.
     */
    private void updateCommentCount() {

        int messageCount = post.getReplyCount();
        int messagesSeen = messageCount - post.getUnreadCount();
        int newMessages = messageCount - messagesSeen;

        newMessages -= 1;

        if(newMessages < 0) {

            newMessages = 0;

        }

        if(newMessages > 0) {

            comments_text.setText(cy.axiasoft.android.r360.core.util.FormatUtils.abbreviateNumber(newMessages));
            comments_text.setOnClickListener(null);

        } else {

            comments_text.setText(R.string.comment);
            comments_text.setOnClickListener(this);

        }

    }

    /**
     * Redraws points and vote icons from message and also makes message the holder's post, so a
     * caller that passes a different Post2 changes what later clicks act on. A null total is drawn
     * as 0.
     */
    private void bindVoteState(Post2 message) {

        Contact currentUser = AppPreferences.getCurrentUserFromContext(host.get());

        post = message;

        Long pointInfo = message.getTotalPoints();

        if(pointInfo == null) {

            pointInfo = 0L;

        }

        if(points_small != null) {

            // abbreviateNumber's result is turned into text. A one-character result gets a space
            // on each side, e.g. '5' becomes ' 5 ', and longer results are left as they are.
            String points_content = "" + cy.axiasoft.android.r360.core.util.FormatUtils.abbreviateNumber(pointInfo);

            if(points_content.length() == 1) {

                points_content = " " + points_content + " ";

            }

            points_small.setText(points_content);

            // Both arrows reset to off, and the label to its neutral colour, first. Then at most
            // one arrow turns on. A like is checked before a negative score, so a user with both
            // shows only the up state.
            id_arrow_down.setImageResource(R.drawable.ic_arrow_down_off);
            id_arrow_up.setImageResource(R.drawable.ic_arrow_up_off);

            points_small.setTextColor(0xffc9c9c9);

            if(post.hasLikesOrComments(AppPreferences.getCurrentUserFromContext(host.get()))) {

                id_arrow_up.setImageResource(R.drawable.ic_arrow_up_on);

                points_small.setTextColor(0xff22d84c);

            } else if(post.hasNegativeScore(AppPreferences.getCurrentUserFromContext(host.get()))) {

                id_arrow_down.setImageResource(R.drawable.ic_arrow_down_on);

                points_small.setTextColor(0xff0bc0dc);

            }

        }

        // points_text appears only for a positive total. Zero and negative totals hide it, while
        // points_small still shows them.
        if(pointInfo > 0 && points_text != null) {

            points_text.setVisibility(View.VISIBLE);
            points_text.setText(cy.axiasoft.android.r360.core.util.FormatUtils.abbreviateNumber(pointInfo.longValue()));

        } else if(points_text != null) {

            points_text.setVisibility(View.GONE);

        }

        // The heart follows the like state. It is filled and tinted dark_red when
        // hasLikesOrComments is true for the current user, and outlined and tinted menu_lgrey
        // otherwise.
        if(post.hasLikesOrComments(currentUser)) {

            // set liked icon
            if(id_btn_like != null) {

                id_btn_like.setImageResource(R.drawable.ic_v_heart);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(host.get(), R.color.dark_red));

            }

        } else {

            // set unliked icon
            if(id_btn_like != null) {

                id_btn_like.setImageResource(R.drawable.ic_v_heart_o);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(host.get(), R.color.menu_lgrey));

            }

        }

    }

    /**
     * Shows or hides the reply preview under the post. A preview needs actionsEnabled and a
     * non-null recentReply. The row is built from a new Post2 wrapped around
     * post.getMostRecentComment(), which can differ from recentReply when the post is not shared
     * with others. bindReplyRow then replaces the holder listener set here with its own thread
     * opener.
     */
    private void bindRecentReplies() {

        if(post.isSharedWithOthers()) {

            recentReply = post.getMostRecentComment();

        }

        if(actionsEnabled && recentReply != null) {

            connecting_line.setVisibility(View.VISIBLE);

            if(recentReply.isLikedOrTouched()) {

                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.VISIBLE);

                most_recent_like.setOnClickListener(this);

                bindReplyRow(most_recent_like, new Post2(post.getMostRecentComment()));

            } else {

                most_recent_like.setVisibility(View.GONE);
                most_recent_comment.setVisibility(View.VISIBLE);

                most_recent_comment.setOnClickListener(this);

                bindReplyRow(most_recent_comment, new Post2(post.getMostRecentComment()));

            }

        } else {

            // Without a preview, the connecting line and both rows are hidden, and the counter is
            // refreshed here because bindReplyRow does not run.
            connecting_line.setVisibility(View.GONE);
            most_recent_comment.setVisibility(View.GONE);
            most_recent_like.setVisibility(View.GONE);

            updateCommentCount();

        }

    }

    /**
     * Nulls the per-post fields so nothing from the previous post carries into the next bind. This
     * matters most for recentReply, which bindRecentReplies only overwrites for shared posts.
     */
    @Override
    protected void prepareBinding() {

        post = null;
        owner = null;
        reposter = null;
        recentReply = null;

    }

    /**
     * Takes back the current user's like locally. liked is cleared, a +flagValue sheet for the
     * user is passed to removeScore, and the row is redrawn before MessageLikeTask starts. The
     * task's callback is empty, so the row keeps the local state whatever comes back. With no
     * signed-in user, only the liked flag changes. Through bindVoteState, message also becomes the
     * holder's post.
     */
    public void removeLike(Post2 message) {

        final Contact currentUser = AppPreferences.getCurrentUserFromContext(host.get());

        message.setLiked(false);

        if(currentUser != null) {

            ScoreSheet removee = new ScoreSheet();

            removee.setContactId(currentUser.getId());

            List<PointEntry> points = new ArrayList<>();

            points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            removee.setPoints(points);
            removee.setScoreText(currentUser.buildName(true));
            removee.setLabel(currentUser.getThumbnailUrl());

            message.removeScore(removee);

        }

        bindVoteState(message);

        MessageLikeTask likeTask = new MessageLikeTask(host.get(), message, new LikeMessageTask.OnMessageLikedListener() {

            @Override
            public void onMessageLiked(Post2 msg) {

            }

        }, true);

        likeTask.start();

    }

    /**
     * Binds one item. The draft branch and the live branch each set this.post, and everything
     * after them reads that field. Order matters. bindVoteState runs before owner and reposter are
     * read. Body and title lose link URLs and shop tags before the NFT check may null them. Blocks
     * come from links, then from the draft's attachment, then from the media files.
     * bindRecentReplies comes last, so the preview sees the final post.
     */
    @Override
    protected void onBind(final Post post, int position, Contact current, Room group) {

        Contact ownUser = AppPreferences.getCurrentUserFromContext(itemView.getContext());
        AttachedFile currentAttachment = null;

        // A pending draft hides the NFT card, the options and the reply box, and shows the pending
        // wrapper. Its payload becomes this.post, so the rest of the method renders the draft's
        // own content.
        if(post.getSource() instanceof PostDraft) {

            nft_wrapper.setVisibility(View.GONE);
            options_wrapper.setVisibility(View.GONE);
            id_btn_options.setVisibility(View.GONE);
            pending_wrapper.setVisibility(View.VISIBLE);

            if(id_add_your_comment_wrapper != null) {

                id_add_your_comment_wrapper.setVisibility(View.GONE);

            }

            PostDraft postDraft = (PostDraft) post.getSource();

            this.post = (Post2) postDraft.getPayload();

            // With an attachment, the progress text includes its percentage, e.g. 'Posting...
            // 40%'. Without one it reads 'Posting... '.
            currentAttachment = postDraft.getAttachment();

            if(currentAttachment != null) {

                posting.setText("Posting... " + currentAttachment.getProgress() + "%");

            } else {

                posting.setText("Posting... ");

            }

            posting.setTextColor(Color.BLACK);
            post_retry_post.setVisibility(View.GONE);
            post_retry_progress.setVisibility(View.VISIBLE);

            // Failure is detected when the draft's group name equals
            // PostService.Stage.FAIL.toString(). Then the spinner gives way to the retry button,
            // the text and its colour change, and the retry button is routed to onItemClick.
            if(PostService.Stage.FAIL.toString().equals(postDraft.getGroupName())) {

                post_retry_post.setVisibility(View.VISIBLE);
                post_retry_progress.setVisibility(View.GONE);
                posting.setText("Failed to post. Check your WiFi.");
                posting.setTextColor(0xffa40101);

                post_retry_post.setOnClickListener(this);

            }

        } else {

            pending_wrapper.setVisibility(View.GONE);
            options_wrapper.setVisibility(View.VISIBLE);
            id_btn_options.setVisibility(View.VISIBLE);

            if(id_add_your_comment_wrapper != null) {

                // The reply box shows only when host.canPin returns true for this item.
                if(host.canPin(post)) {

                    id_add_your_comment_wrapper.setVisibility(View.VISIBLE);

                } else {

                    id_add_your_comment_wrapper.setVisibility(View.GONE);

                }

                // reply_button stays enabled only while the trimmed text is non-empty, so the
                // button cannot send whitespace-only replies.
                reply_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        if(reply_text.getText().toString().trim().length() > 0) {

                            reply_button.setEnabled(true);

                        } else {

                            reply_button.setEnabled(false);

                        }

                    }

                });

                reply_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        // && binds tighter than ||, so this fires for an Enter key event or for
                        // the Done, Search or Send actions. It returns true for all of them, which
                        // consumes the action even when the button is disabled and nothing is
                        // sent.
                        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {

                            if (reply_button.isEnabled()) {

                                reply_button.performClick();

                            }

                            return true;

                        }

                        return false;

                    }

                });

                reply_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Sends the trimmed text as a reply in the post's room, with the post as
                        // parent. The input is cleared right after start(), before the result is
                        // known.
                        host.get().hideKeyboard(reply_text);

                        String replyText = reply_text.getText().toString().trim();

                        PostTask replyTask = new PostTask(host.get(), null, replyText, "", PostWithRecentReplyHolder.this.post.getRoom(), PostWithRecentReplyHolder.this.post,null, false, false, new PostTask.OnPostListener() {

                            @Override
                            public void onPosted(Room room,PostDraft sent) {

                                // On success, when sent has a main location, the parent's reply
                                // count goes up by one and its latest comment becomes a Draft
                                // built from that location. bindRecentReplies then redraws the
                                // preview. A null sent leaves the row unchanged.
                                if(sent != null && sent.getMainLocation() != null) {

                                        Post2 parent = PostWithRecentReplyHolder.this.post;

                                        parent.setReplyCount(parent.getReplyCount() + 1);

                                        PostWithRecentReplyHolder.this.post.setMostRecentComment(new Draft(sent.getMainLocation()));

                                        bindRecentReplies();

                                }

                            }

                        });

                        replyTask.setGroupOnly(true);
                        replyTask.setSilent(false);
                        replyTask.start();

                        reply_text.setText("");

                    }

                });

            }

            // For a live item, the source itself is the Post2.
            this.post = (Post2) post.getSource();

        }

        if(id_pin != null) {

            // INVISIBLE rather than GONE keeps the pin's space, so the header layout stays the
            // same for pinned and unpinned posts.
            if(this.post.isPinned()) {

                id_pin.setVisibility(View.VISIBLE);

            } else {

                id_pin.setVisibility(View.INVISIBLE);

            }

        }

        // This runs before owner and reposter are read, and it assigns the same object back to
        // this.post.
        bindVoteState(this.post);

        // showShop needs a bookmark whose key is in BannerFlags.bannerKeys for the host's thread.
        // showMessage looks for a 'shop' bookmark and only picks the shop button's label. showShop
        // also drives the bullhorn, tag stripping, the repost button's visibility and dropping
        // link previews.
        boolean showShop = this.post.hasBookmark(BannerFlags.bannerKeys, host.getThreadId());
        boolean showMessage = this.post.containsBookmark("shop", host.getThreadId());

        if(showShop) {

            bullhorn.setVisibility(View.VISIBLE);

        } else {

            bullhorn.setVisibility(View.GONE);

        }

        owner = this.post.getOwner();
        reposter = this.post.getRepostOwner();

        live_shot.setVisibility(View.GONE);

        // hide items that don't make sense to show
        boolean is_my_message = false;

        // is_my_message starts from the owner check, but a non-null reposter replaces it entirely.
        // For example, someone else's repost of the user's own post gives false, and the user's
        // repost of another's post gives true.
        if(ownUser != null && ownUser.getId().equals(owner.getId())) {

            is_my_message = true;

        }

        if(reposter != null) {

            is_my_message = ownUser != null && ownUser.getId().equals(reposter.getId());

        }

        // Both branches read ownUser for the reply box thumb. When the owner is the current user,
        // ownUser's thumbnail is also used for the author avatar.
        if(AppPreferences.isCurrentUser(host.get(), owner)) {

            int placeholder = EntityCache.getAvatarResId(host.get(), ownUser.getId());
            String url = ownUser.getThumbnailUrl();

            DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, url, placeholder);

            if(id_add_your_comment_wrapper != null) {

                DraweeLoader.getInstance().loadStringOrResource(id_add_your_comment_thumb, 75, url, placeholder);

            }

        } else {

            int placeholder = EntityCache.getAvatarResId(host.get(), owner.getId());
            String url = owner.getThumbnailUrl();

            DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, url, placeholder);

            if(id_add_your_comment_wrapper != null) {

                int placeholder_me = EntityCache.getAvatarResId(host.get(), ownUser.getId());
                String url_me = ownUser.getThumbnailUrl();

                DraweeLoader.getInstance().loadStringOrResource(id_add_your_comment_thumb, 75, url_me, placeholder_me);

            }

        }

        /*
            SET CLICK LISTENER
         */

        id_btn_commments_wrapper.setOnClickListener(this);
        // The whole row and the comment button both lead to the thread in onItemClick. Only the
        // comment button makes startThreadComments' fourth argument true.
        itemView.setOnClickListener(this);

        id_btn_options.setOnClickListener(this);

        String date_text = DateText.formatTimeAgo(host.get(), this.post.getCreatedDate());

        post_date.setText(date_text);
        ownerThumbnail.setOnClickListener(this);
        id_article_owner_name.setOnClickListener(this);
        id_article_owner_username.setOnClickListener(this);

        // The username line is hidden for the main post, even though its text is set further down.
        id_article_owner_username.setVisibility(View.GONE);

        if(id_btn_like != null && id_btn_like_wrapper != null) {

            // The like button is shown by default, then made INVISIBLE, keeping its space, when
            // there is no hub group. Its listeners are attached either way.
            id_btn_like_wrapper.setVisibility(View.VISIBLE);

            if(AppPreferences.getHubGroup(host.get()) == null) {

                id_btn_like_wrapper.setVisibility(View.INVISIBLE);

            }

            id_btn_like_wrapper.setOnLongClickListener(this);
            id_btn_like_wrapper.setOnClickListener(this);

        }

        if(id_arrow_down != null) {

            id_arrow_down.setOnClickListener(this);

        }

        if(id_arrow_up != null) {

            id_arrow_up.setOnClickListener(this);

        }

        // Repost button visibility: visible when the post is neither the user's, by the rule
        // above, nor a shop post; INVISIBLE when the user is the owner. In any other case, such as
        // another author's shop post, it keeps its visibility from the previous bind.
        id_btn_reposts_wrapper.setOnClickListener(this);

        // reposts
        if(!is_my_message && !showShop) {

            id_btn_reposts_wrapper.setVisibility(View.VISIBLE);

        } else if(ownUser != null && ownUser.getId().equals(owner.getId())) {

            id_btn_reposts_wrapper.setVisibility(View.INVISIBLE);

        }

        // The repost icon is tinted text_color_lighter by default. Below, it is recoloured with
        // blast_blue only for a repost by the current user.
        ColorUtils.tintDrawable(id_btn_reposts.getDrawable(), ContextCompat.getColor(host.get(), R.color.text_color_lighter));

        // The header appears only when the reposter is someone other than the author, so a
        // self-repost looks like an ordinary post. Another user's name is put in place of '{name}'
        // in the reposted_ago string.
        if(reposter != null && !reposter.getId().equals(owner.getId())) {

            repost_header.setVisibility(View.VISIBLE);

            if(AppPreferences.isCurrentUser(host.get(), reposter)) {

                repost_header_reposter.setText(R.string.reposted_by_you);

                ColorUtils.tintDrawable(id_btn_reposts.getDrawable(), ContextCompat.getColor(host.get(), R.color.blast_blue));

            } else {

                String reposted = host.get().getString(R.string.reposted_ago).replace("{name}", reposter.buildName(true) + "");

                repost_header_reposter.setText(reposted);

            }

            repost_header.setOnClickListener(this);

        } else {

            repost_header.setVisibility(View.GONE);

        }

        // Order of label sources. An author with a player id always gets the wrapper, with the
        // badge only if verified. Otherwise, a self-repost uses the reposter's player id or
        // verified flag. Otherwise, only a verified author shows the wrapper. Example: an
        // unverified author without a player id, on a self-repost whose reposter has one, shows
        // the unofficial label.
        if(owner.getPlayerId() != null) {

            verified_wrapper.setVisibility(View.VISIBLE);

            if(owner.isVerified()) {

                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);

            } else {

                verified_badge.setVisibility(View.GONE);
                id_verified.setText(R.string.unofficial_parenthesis);

            }

        } else if(reposter != null && reposter.getId().equals(owner.getId())) {

            if(reposter.getPlayerId() != null) {

                verified_wrapper.setVisibility(View.VISIBLE);

                if(reposter.isVerified()) {

                    verified_badge.setVisibility(View.VISIBLE);
                    id_verified.setText(R.string.verified);

                } else {

                    verified_badge.setVisibility(View.GONE);
                    id_verified.setText(R.string.unofficial_parenthesis);

                }

            } else if(reposter.isVerified()) {

                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);

            } else {

                verified_wrapper.setVisibility(View.GONE);

            }

        } else {

            if(owner.isVerified()) {

                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);

            } else {

                verified_wrapper.setVisibility(View.GONE);

            }

        }

        id_article_owner_name.setText(this.owner.getDisplayName());
        // These read the owner field, so a self-repost still shows the author's name and nickname.
        id_article_owner_username.setText("@" + this.owner.getNickname2());

        // draw video inline if applicable
        if(inline_video != null && post.getPrimaryAction() != null) {

            // The primary action file is shown inline when the layout has inline_video, and the
            // classification below leaves out the video with the same id. A single tap likes the
            // post, with the burst on the target view. A double tap toggles volume. A long tap
            // opens the file preview from the thumbnail view, passing -1.
            final MediaFile video = post.getPrimaryAction();
            final AttachmentBlock block = new AttachmentBlock(video);

            block.setId(video.getId());

            if(inline_video != null) {

                inline_video.setVisibility(View.VISIBLE);

            }

            if(inline_video instanceof DoubleTapHost) {

                final DoubleTapHost doubleTapHost = (DoubleTapHost) inline_video;

                doubleTapHost.setDoubleTapListener(new GestureCallbacks() {

                    @Override
                    public void onSingleTap() {

                        likePost(PostWithRecentReplyHolder.this.post, doubleTapHost.getTargetView(), true);

                    }

                    @Override
                    public void onDoubleTap() {

                        // toggleMute
                        toggleVolume();

                    }

                    @Override
                    public void onLongTap() {

                        AppUtils.openFilePreview(host.get(), video, PostWithRecentReplyHolder.this.post, inline_video.findViewById(R.id.id_image_thumbnail), -1);

                    }

                });

            }

        } else {

            if(inline_video != null) {

                inline_video.setVisibility(View.GONE);

            }

        }

        final List<Post> imageBlocks = new ArrayList<>();
        final List<Post> videoBlocks = new ArrayList<>();
        final List<Post> audioBlocks = new ArrayList<>();
        final List<Post> restBlocks = new ArrayList<>();
        final List<LinkPreview> linkBlocks = new ArrayList<>();
        final List<LinkPreview> links = this.post.getLinks();
        String body = this.post.getBody();
        String title = this.post.getText();

        if(body == null) {

            body = "";

        }

        // Body and title are made non-null and trimmed before link URLs are cut out of both.
        body = body.trim();

        if(title == null) {

            title = "";

        }

        title = title.trim();

        if(links != null && links.size() > 0) {

            for(LinkPreview nextLink: links) {

                if(nextLink.getUrl() == null) {

                    continue;

                }

                String next_label = nextLink.getUrl();

                if(next_label != null && next_label.trim().length() > 0) {
                    // clean up label
                    next_label = next_label.replace("http://", "");
                    next_label = next_label.replace("https://", "");
                    next_label = next_label.replace("www.", "");
                }

                if(next_label != null && next_label.trim().length() > 0) {
                    body = body.replace("http://" + next_label, "");
                    body = body.replace("https://" + next_label, "");
                    body = body.replace("http://www." + next_label, "");
                    body = body.replace("https://www." + next_label, "");
                    body = body.replace(next_label.trim(), "");

                    title = title.replace("http://" + next_label, "");
                    title = title.replace("https://" + next_label, "");
                    title = title.replace("http://www." + next_label, "");
                    title = title.replace("https://www." + next_label, "");
                    title = title.replace(next_label.trim(), "");
                }

                // As in bindReplyRow, a YouTubeItem link without an extractable id yields no block
                // at all.
                if(AppUtils.isYoutubeContent(nextLink)) {

                    // is youtube link
                    String video_id = AppUtils.extractVideoId(nextLink.getUrl());

                    if(video_id != null && video_id.trim().length() > 0) {

                        YouTubeItem youTubeItem = new YouTubeItem(video_id, nextLink.getUrl());

                        videoBlocks.add(youTubeItem);

                    }

                } else if(AppUtils.isBitchuteContent(nextLink)) {

                    // is bitchute link
                    videoBlocks.add(new BitChuteBlock(nextLink));

                } else {

                    // generic link preview
                    linkBlocks.add(nextLink);

                }

            }

            // Shop handling sits inside the links check, so a shop post without links shows no
            // shop button. Hashtags that match the post's bookmark names are removed from body and
            // title.
            if(showShop) {

                if(this.post.getBookmarks() != null) {

                    for(Bookmark bookmark: this.post.getBookmarks()) {

                        body = body.replace("#" + bookmark.getName(), "");
                        title = title.replace("#" + bookmark.getName(), "");

                    }

                }

                id_go_to_shop_wrapper.setVisibility(View.VISIBLE);

                // showMessage only chooses the label: visit_shop when there is a 'shop' bookmark,
                // and leatn_more otherwise.
                if(showMessage) {
                    id_go_to_shop.setText(R.string.visit_shop);
                } else {
                    id_go_to_shop.setText(R.string.leatn_more);
                }

                id_go_to_shop_wrapper.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The target is the first link's URL, read at tap time from the holder's
                        // post, so a later rebind changes where the button leads.
                        final String url = PostWithRecentReplyHolder.this.post.getLinks().get(0).getUrl();

                        if(url == null) {

                            return;

                        }

                        final Context context = itemView.getContext();

                        if(context == null) {

                            return;

                        }

                        // An AdReport of type CLICK, with placement HAUS_ARTICLE and request id
                        // 'haus_promoted', is reported before the URL opens. With a selected team,
                        // setDuration first gets the team's external league id, and that value is
                        // overwritten by the first entry of getExternalLeagueIds when the list is
                        // non-empty.
                        AdReport pub = new AdReport(context);

                        pub.setItemId(PostWithRecentReplyHolder.this.post.getId());
                        pub.setRequestId("haus_promoted");
                        pub.setType(AdEventType.CLICK);
                        pub.setPlacement(AdPlacement.HAUS_ARTICLE);

                        FutbolBaseTeam team = AppPreferences.getSelectedTeam(context);

                        if(team != null) {

                            pub.addTimestamp(team.getExternalId());
                            pub.setDuration(team.getExternalLeagueId());

                            if(team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {

                                pub.setDuration(team.getExternalLeagueIds().get(0));

                            }

                        }

                        AdReporter.report(pub);

                        AppUtils.openUrlInCustomTab(host.get(), url);

                    }

                });

            } else {

                id_go_to_shop_wrapper.setVisibility(View.GONE);

            }

        } else {

            id_go_to_shop_wrapper.setVisibility(View.GONE);

        }

        if(currentAttachment != null) {

            // currentAttachment is set only for drafts. An uploaded file is classified like a
            // media file, and a video that is the inline primary action is skipped. A file with no
            // remote copy yet is previewed from the local file in the image grid.
            if(currentAttachment.getRemoteFile() != null) {

                MediaFile attachment = currentAttachment.getRemoteFile();

                if (attachment.getMediaType() == 1) {

                    audioBlocks.add(new AttachmentBlock(attachment));

                } else if (attachment.getMediaType() == 2) {

                    // hide temporarily if it's now inline video
                    if(inline_video != null && post.getPrimaryAction().getId().equals(attachment.getId())) {
                        // inline video
                    } else {

                        videoBlocks.add(new AttachmentBlock(attachment));

                    }

                } else if (!attachment.isMedia()) {

                    restBlocks.add(new AttachmentBlock(attachment));

                } else {

                    imageBlocks.add(new AttachmentBlock(attachment));

                }

            } else {

                imageBlocks.add(new LocalFileBlock(currentAttachment));

            }

        }

        // sort attachments, tailor to post type
        List<MediaFile> attachments = this.post.getMediaFiles();
        boolean liveAttachments = false;

        if(attachments != null) {

            synchronized (attachments) {

                // The same in-place sort by ascending id and the same classification as in
                // bindReplyRow, except that the video whose id matches the inline primary action
                // is left out.
                Collections.sort(attachments, new Comparator<MediaFile>() {

                    @Override
                    public int compare(MediaFile o1, MediaFile o2) {

                        return (int) (o1.getId() - o2.getId());

                    }

                });

                for (MediaFile attachment : attachments) {

                    if (!liveAttachments) {

                        liveAttachments = attachment.isTrashed();

                    }


                    if (attachment.getMediaType() == 1) {

                        audioBlocks.add(new AttachmentBlock(attachment));

                    } else if (attachment.getMediaType() == 2) {

                        // hide temporarily if it's now inline video
                        if(inline_video != null && post.getPrimaryAction().getId().equals(attachment.getId())) {
                            // inline video
                        } else {

                            videoBlocks.add(new AttachmentBlock(attachment));

                        }

                    } else if (!attachment.isMedia()) {

                        restBlocks.add(new AttachmentBlock(attachment));

                    } else {

                        imageBlocks.add(new AttachmentBlock(attachment));

                    }

                }

            }

        }

        if(inline_video != null && post.getPrimaryAction() != null) {

            final MediaFile video = post.getPrimaryAction();
            final AttachmentBlock block = new AttachmentBlock(video);

            block.setId(video.getId());

            videoBlocks.remove(video);

        }

        // As in the reply row, live_shot follows the isTrashed latch. A draft's currentAttachment
        // never affects it.
        if(liveAttachments) {

            live_shot.setVisibility(View.VISIBLE);

        } else {

            live_shot.setVisibility(View.GONE);

        }

        // A shop post with any image, video or audio drops all generic link previews. Documents
        // alone do not count.
        if(showShop) {

            if(videoBlocks.size() > 0 || imageBlocks.size() > 0 || audioBlocks.size() > 0) {

                linkBlocks.clear();

            }

        }

        // Unlike the reply row's callback, this one calls no host method for '@' or '#' spans.
        // onAction again forwards to a row tap.
        ActionCallbackBase actionCallback = new ActionCallbackBase() {

            @Override
            public void onValueChanged(Object item) {

                // open plain links only, mentions and tags are ignored here
                if (item != null && item instanceof String) {

                    String target = ((String) item).trim();

                    if (!target.startsWith("@") && !target.startsWith("#") && !InviteSharer.isValidEmail(target)) {

                        try {

                            AppUtils.openUrlInCustomTab(host.get(), target);

                        } catch(Exception e) {

                        }

                    }

                }

            }

            @Override
            public void onAction() {

                itemView.performClick();

            }

        };

        // NFT card. The metadata's name is shown. A title or body equal to it, ignoring case, is
        // set to null, so the name is not repeated in the text views below.
        if(this.post.getNft() != null) {

            nft_wrapper.setVisibility(View.VISIBLE);

            JSONObject metadata = this.post.getNft().parseMetadata();
            String name = metadata.optString("name");

            metadata.optString("description");

            nft_name.setText(name);

            if(name.equalsIgnoreCase(title)) {

                title = null;

            }

            if(name.equalsIgnoreCase(body)) {

                body = null;

            }

            // The image load is queued with View.post, so it runs on a later pass of the UI
            // thread. 720 and the parent view are passed to loadNftImage.
            nft_image.post(new Runnable() {
                @Override
                public void run() {

                    AppUtils.loadNftImage(nft_image, metadata, 720, (View) nft_image.getParent());

                }
            });

            // getImageUrl is compared, ignoring case, against chain code strings to pick the chain
            // icon. Any other value hides the icon.
            if("BSC".equalsIgnoreCase(this.post.getNft().getImageUrl()) || "BNB".equalsIgnoreCase(this.post.getNft().getImageUrl())) {

                nft_chain_image.setImageResource(R.drawable.ic_chain_bsc);
                nft_chain_image.setVisibility(View.VISIBLE);

            } else if("ETH".equalsIgnoreCase(this.post.getNft().getImageUrl())) {

                nft_chain_image.setImageResource(R.drawable.ic_chain_eth);
                nft_chain_image.setVisibility(View.VISIBLE);

            } else if("MATIC".equalsIgnoreCase(this.post.getNft().getImageUrl())) {

                nft_chain_image.setImageResource(R.drawable.ic_chain_matic);
                nft_chain_image.setVisibility(View.VISIBLE);

            } else if("CFX".equalsIgnoreCase(this.post.getNft().getImageUrl())) {

                nft_chain_image.setImageResource(R.drawable.ic_chain_cfx);
                nft_chain_image.setVisibility(View.VISIBLE);

            } else {

                nft_chain_image.setVisibility(View.GONE);

            }

            // The 'go to' button and the whole card both open ActivityNFT with request code 54.
            // The tokenIdentifier joins the lowercased name, the collection and the category id
            // with ':', e.g. 'foo:bar:7' for the name 'Foo'.
            id_go_to_nft_wrapper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(host.get(), ActivityNFT.class);

                    intent.putExtra("tokenIdentifier", PostWithRecentReplyHolder.this.post.getNft().getName().toLowerCase() + ":" + PostWithRecentReplyHolder.this.post.getNft().getCollection() + ":" + PostWithRecentReplyHolder.this.post.getNft().getCategory().getId());

                    host.get().startActivityForResult(intent, 54);

                }

            });

            nft_wrapper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(host.get(), ActivityNFT.class);

                    intent.putExtra("tokenIdentifier", PostWithRecentReplyHolder.this.post.getNft().getName().toLowerCase() + ":" + PostWithRecentReplyHolder.this.post.getNft().getCollection() + ":" + PostWithRecentReplyHolder.this.post.getNft().getCategory().getId());

                    host.get().startActivityForResult(intent, 54);

                }

            });

            // Price text order: an active auction first, then a quote, then the on-sale state,
            // then not for sale. Html.fromHtml's result is joined into a plain String, so entities
            // are decoded but any styling is dropped.
            if(this.post.getNft().findActiveAuction() != null) {

                // show Buy Now
                BigDecimal amount = this.post.getNft().findActiveAuction().getAmount();

                nft_price.setText("Buy for " + Html.fromHtml(AppUtils.formatAmount(amount) + " " + this.post.getNft().findActiveAuction().getPrecision().getSymbol()));

                nft_price.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }

                });

            } else if(this.post.getNft().getQuote() != null) {

                // show Offer
                BigDecimal amount = this.post.getNft().getQuote().getPrice();

                nft_price.setText("Offer " + Html.fromHtml(AppUtils.formatAmount(amount) + " " + this.post.getNft().getQuote().getToken().getSymbol()));

            } else if(this.post.getNft().isOnSale()) {

                // On sale: place_a_bid when isSellable is true, view_sell_options otherwise.
                if(this.post.getNft().isSellable()) {

                    // show Place a Bid
                    nft_price.setText(R.string.place_a_bid);

                } else {

                    // show View Sell Options
                    nft_price.setText(R.string.view_sell_options);

                }

            } else {

                // show Not for Sale
                nft_price.setText(R.string.not_for_sale);

            }

        } else {

            nft_wrapper.setVisibility(View.GONE);

        }

        if(title != null && title.trim().length() > 0) {

            // One leading newline and then one leading '<br>' are removed, as in bindReplyRow. A
            // title set to null by the NFT check skips this, and id_title is hidden.
            if(title.startsWith("\n")) {

                title = title.replaceFirst("\n", "");

            }

            if(title.startsWith("<br>")) {

                title = title.replaceFirst("<br>", "");

            }

            id_title.setVisibility(View.VISIBLE);

            AppUtils.setLinkText(host.get(), title, id_title, actionCallback);

        } else {

            id_title.setVisibility(View.GONE);

        }

        // separate body
        if(body != null && body.trim().length() > 0 && !body.equals(title)) {

            // The body shows only if it differs from the title as modified above. A null title
            // never equals a string, so after the NFT check nulls the title, any non-blank body is
            // shown.
            if(body.startsWith("\n")) {

                body = body.replaceFirst("\n", "");

            }

            if(body.startsWith("<br>")) {

                body = body.replaceFirst("<br>", "");

            }

            id_body.setVisibility(View.VISIBLE);

            AppUtils.setLinkText(host.get(), body, id_body, actionCallback);

        } else {

            id_body.setVisibility(View.GONE);

        }

        // Preview Grid, first set boundaries
        if(host.getPinnedCount() <= 0) {

            // With no positive getPinnedCount yet, no grid is built on this bind. After the next
            // layout pass, the listener removes itself, so it runs only once, and passes
            // image_items' measured width to host.setSortOrder.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int width = image_items.getWidth();

                    host.setSortOrder(width);

                }

            });

        } else {

            // From here, the same grids are built as in bindReplyRow. Images go through
            // bindMediaPreviewFull with this.post and showShop, and videos through
            // bindMediaPreview with this.post instead of null.
            if(imageBlocks.size() > 0) {

                // create new image row(s), 4 max for now
                image_items.setVisibility(View.VISIBLE);
                image_items.removeAllViews();

                int total = imageBlocks.size();

                if(total > 4) {

                    total = 4;

                }

                LinearLayout.LayoutParams imageParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 3 / 5);

                imageParams.topMargin = 15;

                if(total == 1) {

                    final Post image1 = imageBlocks.get(0);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image, null);

                    image_items.addView(previewRow, imageParams);
                    AppUtils.bindMediaPreviewFull(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image), previewRow.findViewById(R.id.image_wrapper), image1, this.post, showShop);

                    if(image1 instanceof YouTubeItem ||
                            image1 instanceof BitChuteBlock) {

                        View previewTextWrapper = previewRow.findViewById(R.id.link_text_wrapper);
                        TextView previewText = previewRow.findViewById(R.id.link_text);
                        View previewCopy = previewRow.findViewById(R.id.copy_link);

                        previewTextWrapper.setVisibility(View.VISIBLE);

                        final String linkUrl = image1.getDescription();

                        previewText.setText(Html.fromHtml(UrlUtils.fixHtmlEntities(linkUrl)));

                        previewCopy.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                ClipboardManager cm = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);

                                cm.setPrimaryClip(ClipData.newPlainText(linkUrl, linkUrl));
                                ToastUtil.showShortResource(host.get(), R.string.link_copied);

                            }

                        });

                    }

                } else if(total == 2) {

                    final Post image1 = imageBlocks.get(0);
                    final Post image2 = imageBlocks.get(1);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_two, null);

                    image_items.addView(previewRow, imageParams);
                    AppUtils.bindMediaPreviewFull(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), image1, this.post, showShop);
                    AppUtils.bindMediaPreviewFull(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), image2, this.post, showShop);

                } else if(total == 3) {

                    final Post image1 = imageBlocks.get(0);
                    final Post image2 = imageBlocks.get(1);
                    final Post image3 = imageBlocks.get(2);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_three, null);

                    image_items.addView(previewRow, imageParams);

                    AppUtils.bindMediaPreviewFull(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), image1, this.post, showShop);
                    AppUtils.bindMediaPreviewFull(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), image2, this.post, showShop);
                    AppUtils.bindMediaPreviewFull(host.get(), previewRow.findViewById(R.id.id_play_button_three), previewRow.findViewById(R.id.image_three), previewRow.findViewById(R.id.image_three_wrapper), image3, this.post, showShop);

                } else if(total == 4) {

                    final Post image1 = imageBlocks.get(0);
                    final Post image2 = imageBlocks.get(1);
                    final Post image3 = imageBlocks.get(2);
                    final Post image4 = imageBlocks.get(3);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_four, null);

                    image_items.addView(previewRow, imageParams);

                    AppUtils.bindMediaPreviewFull(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), image1, this.post, showShop);
                    AppUtils.bindMediaPreviewFull(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), image2, this.post, showShop);
                    AppUtils.bindMediaPreviewFull(host.get(), previewRow.findViewById(R.id.id_play_button_three), previewRow.findViewById(R.id.image_three), previewRow.findViewById(R.id.image_three_wrapper), image3, this.post, showShop);
                    AppUtils.bindMediaPreviewFull(host.get(), previewRow.findViewById(R.id.id_play_button_four), previewRow.findViewById(R.id.image_four), previewRow.findViewById(R.id.image_four_wrapper), image4, this.post, showShop);

                }

            } else {

                image_items.setVisibility(View.GONE);
                image_items.removeAllViews();

            }

            if(videoBlocks.size() > 0) {

                // create new video row(s), 4 max for now
                video_items.setVisibility(View.VISIBLE);
                video_items.removeAllViews();

                int total = videoBlocks.size();

                if(total > 4) {

                    total = 4;

                }

                LinearLayout.LayoutParams videoParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 3 / 5);

                videoParams.topMargin = 15;

                if(total == 1) {

                    final Post image1 = videoBlocks.get(0);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image, null);

                    video_items.addView(previewRow, videoParams);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image), previewRow.findViewById(R.id.image_wrapper), image1, this.post);

                    // As in the reply row, only a single YouTubeItem or BitChuteBlock video gets
                    // the caption and the copy button.
                    if(image1 instanceof YouTubeItem ||
                            image1 instanceof BitChuteBlock) {

                        View previewTextWrapper = previewRow.findViewById(R.id.link_text_wrapper);
                        TextView previewText = previewRow.findViewById(R.id.link_text);
                        View previewCopy = previewRow.findViewById(R.id.copy_link);

                        previewTextWrapper.setVisibility(View.VISIBLE);

                        final String linkUrl = image1.getDescription();

                        previewText.setText(Html.fromHtml(UrlUtils.fixHtmlEntities(linkUrl)));

                        previewCopy.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                ClipboardManager cm = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);

                                cm.setPrimaryClip(ClipData.newPlainText(linkUrl, linkUrl));
                                ToastUtil.showShortResource(host.get(), R.string.link_copied);

                            }

                        });

                    }

                } else if(total == 2) {

                    final Post video1 = videoBlocks.get(0);
                    final Post video2 = videoBlocks.get(1);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_two, null);

                    video_items.addView(previewRow, videoParams);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), video1, this.post);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), video2, this.post);

                } else if(total == 3) {

                    final Post video1 = videoBlocks.get(0);
                    final Post video2 = videoBlocks.get(1);
                    final Post video3 = videoBlocks.get(2);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_three, null);

                    video_items.addView(previewRow, videoParams);

                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), video1, this.post);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), video2, this.post);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_three), previewRow.findViewById(R.id.image_three), previewRow.findViewById(R.id.image_three_wrapper), video3, this.post);

                } else if(total == 4) {

                    final Post video1 = videoBlocks.get(0);
                    final Post video2 = videoBlocks.get(1);
                    final Post video3 = videoBlocks.get(2);
                    final Post video4 = videoBlocks.get(3);
                    final View previewRow = View.inflate(host.get(), R.layout.post_image_four, null);

                    video_items.addView(previewRow, videoParams);

                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button), previewRow.findViewById(R.id.image_one), previewRow.findViewById(R.id.image_one_wrapper), video1, this.post);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_two), previewRow.findViewById(R.id.image_two), previewRow.findViewById(R.id.image_two_wrapper), video2, this.post);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_three), previewRow.findViewById(R.id.image_three), previewRow.findViewById(R.id.image_three_wrapper), video3, this.post);
                    AppUtils.bindMediaPreview(host.get(), previewRow.findViewById(R.id.id_play_button_four), previewRow.findViewById(R.id.image_four), previewRow.findViewById(R.id.image_four_wrapper), video4, this.post);

                }

            } else {

                video_items.setVisibility(View.GONE);
                video_items.removeAllViews();

            }

            if(audioBlocks.size() > 0) {

                // 4 audio rows max
                audio_items.setVisibility(View.VISIBLE);
                audio_items.removeAllViews();

                int total = audioBlocks.size();

                if(total > 4) {

                    total = 4;

                }

                LinearLayout.LayoutParams audioParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                audioParams.topMargin = 15;
                // Unlike the reply row, audio and document rows here also get left and right
                // margins, read from custom_dim_14dp as pixels.
                audioParams.leftMargin = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_14dp);
                audioParams.rightMargin = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_14dp);

                for (int i = 0; i < total; i++) {

                    final Post audio = audioBlocks.get(i);
                    final View audioWrapper = View.inflate(host.get(), R.layout.post_audio, null);

                    audio_items.addView(audioWrapper, audioParams);
                    AppUtils.bindAttachmentItem(host.get(), audioWrapper, audio);

                }

            } else {

                audio_items.setVisibility(View.GONE);
                audio_items.removeAllViews();

            }

            if(restBlocks.size() > 0) {

                rest_items.setVisibility(View.VISIBLE);
                rest_items.removeAllViews();

                int total = restBlocks.size();

                LinearLayout.LayoutParams restParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                restParams.topMargin = 15;
                restParams.leftMargin = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_14dp);
                restParams.rightMargin = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_14dp);

                for (int i = 0; i < total; i++) {

                    final Post rest = restBlocks.get(i);
                    final View restWrapper = View.inflate(host.get(), R.layout.post_document, null);

                    rest_items.addView(restWrapper, restParams);
                    AppUtils.bindFileItemWithImage(host.get(), restWrapper, rest);

                }

            } else {

                rest_items.setVisibility(View.GONE);
                rest_items.removeAllViews();

            }

            if(linkBlocks.size() > 0) {

                // 4 link rows max
                link_items.setVisibility(View.VISIBLE);
                link_items.removeAllViews();

                int total = linkBlocks.size();

                if(total > 4) {

                    total = 4;

                }

                LinearLayout.LayoutParams restParams;

                for (int i = 0; i < total; i++) {

                    final LinkPreview link = linkBlocks.get(i);

                    // Height per link: a link whose getPosition is above 500 gets four fifths of
                    // getPinnedCount, e.g. 1080 gives 864. Other links wrap their content.
                    // inflateLinkView picks each link's layout.
                    if(link.getPosition() > 500) {
                        restParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 4 / 5);
                        restParams.topMargin = 15;
                    } else {
                        restParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        restParams.topMargin = 15;
                    }

                    final View linkWrapper = AppUtils.inflateLinkView(itemView.getContext(), link);

                    link_items.addView(linkWrapper, restParams);
                    AppUtils.bindLinkPreview(host.get(), linkWrapper, link);

                }

            } else {

                link_items.setVisibility(View.GONE);
                link_items.removeAllViews();

            }

        }

        // This runs last, so the preview and the counter reflect the post as finally bound,
        // including a draft's payload.
        bindRecentReplies();

    }

    /**
     * One handler for the holder's click listeners, branching on the tapped view's id. A pending
     * draft ignores every tap except its retry button, so a draft row cannot open menus, vote or
     * open the thread.
     */
    @Override
    protected void onItemClick(View v, Post post) {

        if(v.getId() != R.id.post_retry_post && post.getSource() instanceof PostDraft) {

            return;

        }

        // Retry is the only branch a draft can reach past the guard above.
        if(v.getId() == R.id.post_retry_post) {

            // retry post, remove failed post first
            host.bindData(post, getAdapterPosition());

            // now submit new post
            PostDraft postDraft = (PostDraft) post.getSource();
            // Only a Post2 payload can be sent again. The intent carries the body as 'text' and
            // getText as 'title', each defaulting to empty, plus an 'intentFilter' string. An edit
            // draft gets edit extras instead of post extras, and an attachment is passed as a
            // MediaClip built from its local URI.
            Object localPost = postDraft.getPayload();

            if(localPost != null && localPost instanceof Post2) {

                Post2 localPost2 = ((Post2) postDraft.getPayload());

                Intent intent = new Intent(host.get(), PostService.class);

                intent.putExtra("text", localPost2.getBody() == null ? "" : localPost2.getBody());
                intent.putExtra("title", localPost2.getText() == null ? "" : localPost2.getText());

                intent.putExtra("intentFilter", "cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES");

                if(postDraft.getEditThreadJson() != null) {

                    postDraft.putEditExtras(intent);

                } else {

                    postDraft.putPostExtras(intent);

                }

                if(postDraft.getAttachment() != null) {

                    intent.putExtra("selectedItem", new MediaClip(true, postDraft.getAttachment().getLocalUri().toString()));

                }

                PostService.submitPost(host.get(), intent);

            }

        } else if(v.getId() == R.id.id_btn_options) {

            // The sheet is built for the current user and the host's thread info, and a
            // PostMenuHandler bound to this holder and the tapped item handles the choice.
            BottomSheetListFragment optionsFragment = PopupOptions.postOptionsFor(host.get(), AppPreferences.getCurrentUserFromContext(host.get()), host.getThreadInfo(), this.post, false, true);
            PostMenuHandler postMenuHandler = new PostMenuHandler(this, post);

            optionsFragment.setListener(postMenuHandler);
            optionsFragment.showSheet(host.get().getSupportFragmentManager());

        } else if(v.getId() == R.id.id_btn_like_wrapper) {


            // Heart tap: a positive score from the current user ends the tap first, then an
            // existing like is removed, and only otherwise is a like added without animation.
            Contact currentUser = AppPreferences.getCurrentUserFromContext(host.get());

            if(this.post.getScoreOf(currentUser) > 0) {

                return;

            }

            if(this.post.hasLikesOrComments(currentUser)) {

                removeLike(this.post);

                return;

            }

            likePost(this.post, null, false);

        } else if(v.getId() == R.id.id_arrow_down) {

            toggleDownVote();

        } else if(v.getId() == R.id.id_arrow_up) {

            toggleUpVote();

        } else if(v.getId() == R.id.id_article_owner_img || v.getId() == R.id.id_article_owner_name || v.getId() == R.id.id_article_owner_username) {

            AppUtils.openContactDetails(host.get(), owner, null);

        } else if(v.getId() == R.id.repost_header) {

            AppUtils.openContactDetails(host.get(), reposter, null);

        } else if(v.getId() == R.id.comments_text || v.getId() == itemView.getId() || v.getId() == R.id.id_btn_commments_wrapper) {

            if(actionsEnabled)  {

                // The fourth argument is true only when the comment button was tapped. 83 matches
                // the request code used by bindReplyRow's thread opener.
                AppUtils.startThreadComments(host.get(), this.post, false, v.getId() == R.id.id_btn_commments_wrapper, 83);

                (new ThreadViewTask(host.get(), this.post)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        } else if(v.getId() == R.id.id_btn_reposts_wrapper) {

            // if me, undo
            if(reposter != null && !reposter.getId().equals(owner.getId())) {

                // The user's own repost, by a reposter other than the author: the sheet offers
                // only an undo. Its delete_post option deletes silently and calls host.bindData at
                // once, without waiting for the task. Every other case falls through to the normal
                // repost sheet.
                repost_header.setVisibility(View.VISIBLE);

                if(AppPreferences.isCurrentUser(host.get(), reposter)) {

                    BottomSheetListFragment repostOptions = PopupOptions.undoRepostOptions(host.get());

                    repostOptions.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {

                        @Override
                        public void onOptionSelected(String sheetFor, QuickAction qa) {

                            if (qa.getKey().equals("delete_post")) {

                                DeleteThreadTask deleteTask = new DeleteThreadTask(host.get(), null, PostWithRecentReplyHolder.this.post, null, new DeleteThreadTask.DeleteListener() {

                                    @Override
                                    public void onDeleted(Room group, Post2 ref, Draft draft) {

                                    }

                                });

                                deleteTask.setSilent(true);

                                deleteTask.start();

                                host.bindData(post, getAdapterPosition());

                            }

                        }

                    });

                    repostOptions.showSheet(host.get().getSupportFragmentManager());

                    return;

                }

            }

            BottomSheetListFragment optionsFragment = PopupOptions.repostOptions(host.get());

            optionsFragment.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {

                @Override
                public void onOptionSelected(String sheetFor, QuickAction qa) {

                    if(qa.getKey().equals("repost")) {

                        // A plain repost goes to the hub group with the body 'reposted by ' plus
                        // the user's name. Its listener is empty, so the row is not redrawn
                        // afterwards.
                        Room cloudThread = AppPreferences.getHubGroup(host.get());
                        String repostBody = "reposted by " + AppPreferences.getCurrentUserFromContext(host.get()).buildName(true);
                        RepostTask repostTask = new RepostTask(host.get(), repostBody, cloudThread, PostWithRecentReplyHolder.this.post, new RepostTask.RepostListener() {

                            @Override
                            public void onReposted(Post2 repostClone, Post2 repost) {

                            }

                        }, false, false);

                        repostTask.start();

                    } else if(qa.getKey().equals("repost_with_comment")) {

                        // repost view with sub text
                        Intent dialogIntent = new Intent(host.get(), RepostWithCommentActivity.class);

                        // Repost with comment passes the post under the EXTRA_CLOUD_THREAD key and
                        // uses request code 79.
                        dialogIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", PostWithRecentReplyHolder.this.post);

                        host.get().startActivityForResult(dialogIntent, 79);

                    }

                }

            });

            optionsFragment.showSheet(host.get().getSupportFragmentManager());

        } else if(v.getId() == R.id.nft_image) {

            // URL fallback: external_url, then image, then cachedImage from the NFT metadata.
            // JSONObject.optString returns an empty string for a missing key, so the trim-length
            // checks are what move on to the next key.
            JSONObject metadata = this.post.getNft().parseMetadata();
            String url = metadata.optString("external_url");

            if(url == null || url.trim().length() <= 0) {

                url = metadata.optString("image");

            }

            if(url == null || url.trim().length() <= 0) {

                url = metadata.optString("cachedImage");

            }

            if(url != null && url.trim().length() > 0) {

                AppUtils.openUrlInCustomTab(host.get(), url);

            }

        }

    }

    /**
     * A long press on the heart opens the points screen, or the upgraded one when
     * AppUtils.isActiveUser returns true, with the post as extra and request code 47. On the
     * user's own post it returns false, so the press is not consumed. Other views fall back to the
     * superclass.
     */
    @Override
    protected boolean onItemLongClick(View v, Post post) {

        if(v.getId() == R.id.id_btn_like_wrapper) {

            Entity currentUser = AppPreferences.getCurrentUserFromContext(itemView.getContext());

            if(this.post.getOwner().getId().equals(currentUser.getId())) {

                return false;

            }

            Intent pointsIntent = new Intent(host.get(), PointsActivity.class);

            if(AppUtils.isActiveUser(host.get())) {

                pointsIntent = new Intent(host.get(), UpgradedPointsActivity.class);

            }

            pointsIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);

            host.get().startActivityForResult(pointsIntent, 47);

            return true;

        }

        return super.onItemLongClick(v, post);

    }

    /**
     * Adds the current user's like to message unless they already like it or already have a
     * positive score. Every path changes the local state first and starts LikeMessageTask after,
     * with an empty callback. With animated true, v must be the view that holds ivLike and
     * vBgLike; if either is missing, the immediate path runs. The one-time tip at the end needs a
     * signed-in user.
     */
    public void likePost(final Post2 message, View v, boolean animated) {

        final Contact currentUser = AppPreferences.getCurrentUserFromContext(host.get());

        if(message.hasLikesOrComments(currentUser)) {

            return;

        }

        if(message.getScoreOf(currentUser) > 0) {

            return;

        }

        if(animated) {

            // get like view
            final ImageView ivLike = v.findViewById(R.id.ivLike);
            final View vBgLike = v.findViewById(R.id.vBgLike);

            if(ivLike != null && vBgLike != null) {

                vBgLike.setVisibility(View.VISIBLE);
                ivLike.setVisibility(View.VISIBLE);

                // Both views start at a tenth of their size with the background fully opaque, the
                // same values the animators start from, so the first frame does not jump.
                vBgLike.setScaleY(0.1f);
                vBgLike.setScaleX(0.1f);
                vBgLike.setAlpha(1f);
                ivLike.setScaleY(0.1f);
                ivLike.setScaleX(0.1f);

                AnimatorSet animatorSet = new AnimatorSet();

                ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(vBgLike, "scaleY", 0.1f, 1f);

                bgScaleYAnim.setDuration(200);
                bgScaleYAnim.setInterpolator(decelerateInterpolator);

                ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(vBgLike, "scaleX", 0.1f, 1f);

                bgScaleXAnim.setDuration(200);
                bgScaleXAnim.setInterpolator(decelerateInterpolator);

                ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(vBgLike, "alpha", 1f, 0f);

                bgAlphaAnim.setDuration(200);
                bgAlphaAnim.setStartDelay(150);
                bgAlphaAnim.setInterpolator(decelerateInterpolator);

                ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 0.1f, 1f);

                imgScaleUpYAnim.setDuration(300);
                imgScaleUpYAnim.setInterpolator(decelerateInterpolator);

                ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 0.1f, 1f);

                imgScaleUpXAnim.setDuration(300);
                imgScaleUpXAnim.setInterpolator(decelerateInterpolator);

                ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 1f, 0f);

                imgScaleDownYAnim.setDuration(300);
                imgScaleDownYAnim.setInterpolator(accelerateInterpolator);

                ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 1f, 0f);

                imgScaleDownXAnim.setDuration(300);
                imgScaleDownXAnim.setInterpolator(accelerateInterpolator);

                // The background grows over 200 ms and fades out from 150 ms to 350 ms. The heart
                // grows over 300 ms, then shrinks over another 300 ms once its growth ends, so the
                // burst lasts 600 ms. The score update and the server call happen only in
                // onAnimationEnd.
                animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
                animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);
                animatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        vBgLike.setVisibility(View.GONE);
                        ivLike.setVisibility(View.GONE);

                        if(currentUser != null) {

                            ScoreSheet addee = new ScoreSheet();

                            addee.setContactId(currentUser.getId());

                            List<PointEntry> points = new ArrayList<>();

                            points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                            addee.setPoints(points);
                            addee.setScoreText(currentUser.buildName(true));
                            addee.setLabel(currentUser.getThumbnailUrl());

                            message.addScore(addee);

                        }

                        message.setLiked(true);

                        bindVoteState(message);

                        LikeMessageTask likeTask = new LikeMessageTask(host.get(), message, new LikeMessageTask.OnMessageLikedListener() {

                            @Override
                            public void onMessageLiked(Post2 msg) {

                            }

                        }, true);

                        likeTask.start();

                    }

                });

                animatorSet.start();

            } else {

                // Without the animation views, the like is applied at once: liked is set before
                // the score here, the reverse of onAnimationEnd's order, and both redraw before
                // the task starts.
                message.setLiked(true);

                if(currentUser != null) {

                    ScoreSheet addee = new ScoreSheet();

                    addee.setContactId(currentUser.getId());

                    List<PointEntry> points = new ArrayList<>();

                    points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                    addee.setPoints(points);
                    addee.setScoreText(currentUser.buildName(true));
                    addee.setLabel(currentUser.getThumbnailUrl());

                    message.addScore(addee);

                }

                bindVoteState(message);

                LikeMessageTask likeTask = new LikeMessageTask(host.get(), message, new LikeMessageTask.OnMessageLikedListener() {

                    @Override
                    public void onMessageLiked(Post2 msg) {

                    }

                }, true);

                likeTask.start();

            }

        } else {

            // Non-animated taps, such as the heart button, take this path with the same steps.
            message.setLiked(true);

            if(currentUser != null) {

                ScoreSheet addee = new ScoreSheet();

                addee.setContactId(currentUser.getId());

                List<PointEntry> points = new ArrayList<>();

                points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                addee.setPoints(points);
                addee.setScoreText(currentUser.buildName(true));
                addee.setLabel(currentUser.getThumbnailUrl());

                message.addScore(addee);

            }

            bindVoteState(message);

            LikeMessageTask likeTask = new LikeMessageTask(host.get(), message, new LikeMessageTask.OnMessageLikedListener() {

                @Override
                public void onMessageLiked(Post2 msg) {

                }

            }, true);

            likeTask.start();

        }

        /* display 'Got It!' message once for each user */

        if(currentUser == null) {

            return;

        }

        // The tip flag is stored per user, in a preferences file named with the user's nickname,
        // and defaults to true. Dismissing the dialog writes false, so the tip keeps appearing on
        // likes until it is first dismissed. In the animated path it can appear while the burst is
        // still running.
        boolean showLikeTip = PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), host.get());

        if(showLikeTip) {

            final ConfirmDialogFragment starHint = ConfirmDialogFragment.newInstance(0, 0, R.string.button_got_it);

            starHint.setDismissListener(new ConfirmDialogFragment.DismissListener() {

                @Override
                public void onDismiss() {

                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), host.get());

                }

            });

            starHint.setDialogCancelable(false);

            starHint.setLayoutRes(R.layout.superlike_tip_message);

            starHint.showDialog(host.get().getSupportFragmentManager());

        }

    }

    @Override
    public void bindPayloads(List<Object> payloads) {

        if(payloads != null && payloads.size() <= 0) {

        }

    }

}
