/*
 * Shows a football match post as a feed row: both teams, the score and match state, the author
 * with repost and verification labels, vote points, attachments, and a preview of the latest reply
 * or like. onBind reads the post from the item, stores it in the shared post field and calls
 * bindTeams, bindMatchStatus, bindPoints and bindMostRecentReply, which uses bindRecentReply and
 * bindCommentsCount. Clicks arrive in onItemClick and onItemLongClick. The vote and like paths
 * change the local post first, redraw through bindPoints, then start background tasks whose
 * callbacks may replace post and redraw. prepareBinding clears the per-item fields, so the other
 * methods assume onBind has set post and match.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.graphics.Color;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.PointsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.RepostWithCommentActivity;
import cy.axiasoft.android.football.pandahaus.UpgradedPointsActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentDislikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Row holder for match posts, built on MediaHolder with Post items. It registers itself as the
 * click and long-click listener of most of its views, and onItemClick and onItemLongClick then
 * tell those views apart by id. Listeners created during a bind that read the post field get
 * whatever post holds when they fire, not a copy taken when they were created.
 */
public class MatchWithRecentReplyHolder extends MediaHolder<Post> {
    /**
     * Shared interpolators reused by the like animation in every row: this decelerating one drives
     * the growing and fading parts, and the accelerating one below drives the icon's final shrink.
     */
    private static final DecelerateInterpolator decelerateInterpolator =
            new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator =
            new AccelerateInterpolator();

    /**
     * When false, the latest-reply preview is hidden, and taps on the preview, the row, the
     * comments label or the comments button do not open the comment screen. Only the second
     * constructor sets it; the first keeps the default true.
     */
    boolean canReply=true;
    /**
     * Gives access to the activity through get() and to list-level values used here: the media
     * size base from getPinnedCount, the thread id and thread info, and callbacks such as
     * setSubtitle, showMessage, setSortOrder and bindData.
     */
    ThreadActionHolder host;

    /**
     * Match entity read from the post in onBind. bindTeams, bindMatchStatus and the highlight and
     * match-details clicks all dereference it, so it must be set before any of them runs.
     */
    FutbolMatch match;
    /**
     * Room of the post when it passes the checks in onBind; otherwise it stays null after
     * prepareBinding.
     */
    Room hubTeam;

    /**
     * Post being shown. bindPoints and the vote callback replace it, the vote callback with the
     * server's copy, so later clicks and callbacks act on the newest version.
     */
    Post2 post;
    /**
     * Latest reply for the preview. It is taken from the post when the post has one; otherwise the
     * previous value stays, and after prepareBinding that value is null.
     */
    Draft mostRecentReply;
    /**
     * Author of the post. It feeds the header, the avatar, the verification label and the
     * reposts-button rule.
     */
    Contact owner;
    /**
     * Contact who reposted the post, or null. A reposter equal to the owner produces no repost
     * header, but still decides the verification label when the owner has no player id.
     */
    Contact reposter;

    @BindView(R.id.verified_wrapper) View verified_wrapper;
    @BindView(R.id.id_verified) TextView id_verified;
    @BindView(R.id.verified_badge) View verified_badge;
    @BindView(R.id.match_wrapper) View match_wrapper;
    @BindView(R.id.live_shot) View live_shot;
    @BindView(R.id.video_icon) View video_icon;
    @BindView(R.id.id_add_your_comment_wrapper) View id_add_your_comment_wrapper;
    @BindView(R.id.repost_header) View repost_header;
    @BindView(R.id.most_recent_like) View most_recent_like;
    @BindView(R.id.most_recent_comment) View most_recent_comment;
    @BindView(R.id.id_btn_like_wrapper) View id_btn_like_wrapper;
    @BindView(R.id.id_btn_reposts_wrapper) View id_btn_reposts_wrapper;
    @BindView(R.id.id_btn_commments_wrapper) View id_btn_commments_wrapper;
    @BindView(R.id.inline_video) View inline_video;
    @BindView(R.id.id_btn_options) View id_btn_options;
    @BindView(R.id.id_add_your_comment_thumb) ImageView id_add_your_comment_thumb;
    @BindView(R.id.ownerThumbnailWrapper) View ownerThumbnailWrapper;
    @BindView(R.id.ownerThumbnail) ImageView ownerThumbnail;
    @BindView(R.id.id_article_owner_username) TextView id_article_owner_username;
    @BindView(R.id.id_article_owner_name) TextView id_article_owner_name;

    @BindView(R.id.link_items) LinearLayoutCompat link_items;
    @BindView(R.id.id_arrow_down) ImageView id_arrow_down;

    @BindView(R.id.audio_items) LinearLayoutCompat audio_items;
    @BindView(R.id.image_items) LinearLayoutCompat image_items;
    @BindView(R.id.video_items) LinearLayoutCompat video_items;
    @BindView(R.id.rest_items) LinearLayoutCompat rest_items;
    @BindView(R.id.connecting_line) View connecting_line;

    @BindView(R.id.bullhorn)
    View bullhorn;

    @BindView(R.id.post_date) TextView post_date;
    @BindView(R.id.points_small) TextView points_small;
    @BindView(R.id.points_text) TextView points_text;
    @BindView(R.id.comments_text) TextView comments_text;
    @BindView(R.id.reply_text) EditText reply_text;
    @BindView(R.id.repost_header_reposter) TextView repost_header_reposter;
    @BindView(R.id.reply_button) TextView reply_button;
    @BindView(R.id.id_btn_commments) ImageView id_btn_commments;
    @BindView(R.id.id_arrow_up) ImageView id_arrow_up;

    @BindView(R.id.id_btn_reposts) ImageView id_btn_reposts;
    @BindView(R.id.id_btn_like) ImageView id_btn_like;
    @BindView(R.id.id_pin) ImageView id_pin;
    @BindView(R.id.discuss_match) TextView discuss_match;
    @BindView(R.id.game_wrapper) View game_wrapper;
    @BindView(R.id.discuss_match_wrapper) View discuss_match_wrapper;

    @BindView(R.id.away_team_image) ImageView away_team_image;
    @BindView(R.id.away_team_name) TextView away_team_name;

    @BindView(R.id.home_team_image) ImageView home_team_image;
    @BindView(R.id.home_team_name) TextView home_team_name;
    @BindView(R.id.new_messages_text) TextView new_messages_text;

    @BindView(R.id.match_status) TextView match_status;
    @BindView(R.id.match_score) TextView match_score;

    @BindView(R.id.match_progress) ArcProgress match_progress;

    /**
     * Inflates the light layout and keeps canReply at its default of true.
     */
    public MatchWithRecentReplyHolder(ViewGroup parent, ThreadActionHolder host) {
        super(parent, R.layout.match_with_recent_item_vote_light);
        this.host = host;
    }

    /**
     * Fills one latest-reply view, either the like row or the comment row passed as rootView, from
     * a Post2 wrapped around the reply. Its children are looked up on rootView, which scopes them
     * to the reply, because ids such as post_date, live_shot, id_btn_options and image_items are
     * also bound as fields of the outer row. The local post_date shadows the field of the same
     * name.
     */
    private void bindRecentReply(View rootView, Post2 recent_reply) {
        View progress = rootView.findViewById(R.id.progress);

        // Tapping the preview opens the thread's comment screen and runs a ThreadViewTask for the
        // post on the shared thread pool; with canReply false the tap does nothing. The listener
        // reads the post field when the tap happens.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canReply) {
                    AppUtils.openThreadComments(host.get(), post, 0x53);
                    new ThreadViewTask(host.get(), post).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });


        // Both preview rows must contain every id looked up here, because the same code fills
        // either one.
        View id_article_owner_img_wrapper = rootView.findViewById(R.id.id_article_owner_img_wrapper);
        ImageView id_article_owner_img = (ImageView)rootView.findViewById(R.id.id_article_owner_img);
        TextView post_owner = (TextView)rootView.findViewById(R.id.post_owner);
        TextView post_owner_username = (TextView)rootView.findViewById(R.id.post_owner_username);
        TextView post_date = (TextView)rootView.findViewById(R.id.post_date);

        View comment_verified_wrapper = rootView.findViewById(R.id.comment_verified_wrapper);
        View comment_verified_badge = rootView.findViewById(R.id.comment_verified_badge);
        TextView comment_id_verified = (TextView)rootView.findViewById(R.id.comment_id_verified);
        View id_btn_options = rootView.findViewById(R.id.id_btn_options);
        TextView id_title = (TextView)rootView.findViewById(R.id.id_title);
        View live_shot = rootView.findViewById(R.id.live_shot);

        LinearLayoutCompat image_items = (LinearLayoutCompat)rootView.findViewById(R.id.image_items);
        LinearLayoutCompat video_items = (LinearLayoutCompat)rootView.findViewById(R.id.video_items);
        LinearLayoutCompat audio_items = (LinearLayoutCompat)rootView.findViewById(R.id.audio_items);
        LinearLayoutCompat rest_items = (LinearLayoutCompat)rootView.findViewById(R.id.rest_items);
        LinearLayoutCompat link_items = (LinearLayoutCompat)rootView.findViewById(R.id.link_items);

        // The reply's owner must be non-null; every branch below dereferences it.
        Contact owner = recent_reply.getOwner();

        // The checks run in order: a verified owner gets the badge and the verified text even if a
        // player id is set; a player id alone gives the unofficial label without a badge; an owner
        // with neither has the whole label hidden.
        if (owner.isVerified()) {
            comment_verified_wrapper.setVisibility(View.VISIBLE);
            comment_verified_badge.setVisibility(View.VISIBLE);
            comment_id_verified.setText(R.string.verified);
        }
        else if (owner.getPlayerId()!=null) {
            comment_verified_wrapper.setVisibility(View.VISIBLE);
            comment_verified_badge.setVisibility(View.GONE);
            comment_id_verified.setText(R.string.unofficial_parenthesis);
        }
        else {
            comment_verified_wrapper.setVisibility(View.GONE);
        }



        // The current user may be null when nobody is signed in; the null test comes before the id
        // comparison.
        Entity userContact = AppPreferences.getCurrentUserFromContext(host.get());
        boolean isLoggedInUserComment = userContact!=null && owner.getId().equals(userContact.getId());

        // Final copy so that the three click listeners below can capture the reply owner.
        final Contact target = owner;


        // The avatar loads from the owner's thumbnail URL, with the avatar resource from
        // EntityCache passed as the fallback.
        int avatarResId = EntityCache.getAvatarResId(host.get(), owner.getId());
        String avatarUrl = owner.getThumbnailUrl();
        DraweeLoader.getInstance().loadStringOrResource(id_article_owner_img, 75, avatarUrl, avatarResId);

        id_article_owner_img_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openContactDetails(host.get(), target, null);
            }
        });





        // The date is relative time since the reply was created. The progress view, the options
        // button and live_shot are hidden here; live_shot is shown again below only when an
        // attachment is trashed.
        String date = DateText.formatTimeAgo(host.get(), recent_reply.getCreatedDate());
        progress.setVisibility(View.GONE);
        post_owner.setText(owner.getLabel(false));

        post_owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openContactDetails(host.get(), target, null);
            }
        });

        // The nickname is shown with a leading @ and, like the name and the avatar, opens the
        // reply owner's details.
        post_owner_username.setText("@" + owner.getNickname2());
        post_owner_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openContactDetails(host.get(), target, null);
            }
        });
        post_date.setText(date);
        id_btn_options.setVisibility(View.GONE);
        live_shot.setVisibility(View.GONE);
        // A null description becomes empty so that the link stripping below can call replace on
        // it.
        String replyText = recent_reply.getDescription();
        if (replyText == null) {
            replyText = "";
        }


        List<Post> images = new ArrayList<>();
        List<Post> videos = new ArrayList<>();
        List<Post> audios = new ArrayList<>();
        List<Post> rest = new ArrayList<>();
        List<LinkPreview> other_links = new ArrayList<>();

        boolean trashed = false;
        // Each link's URL is first removed from the visible text, then the link is sorted. A link
        // of the kind AppUtils.isYoutubeContent recognises becomes a YouTubeItem if a video id can
        // be extracted and is otherwise dropped. A link matching isBitchuteContent becomes a
        // BitChuteBlock, and everything else becomes a plain link preview. Links with a null URL
        // are skipped. A blank URL is not stripped but is still classified.
        if (recent_reply.getLinks()!=null && recent_reply.getLinks().size()>0) {
            for (LinkPreview l:recent_reply.getLinks()) {
                if (l.getUrl() == null) {
                    continue;
                }
                if (l.getUrl().trim().length()>0) {
                    // Every occurrence of the trimmed URL is removed, so text that only repeats a
                    // link ends up empty and falls into the no-text branch below.
                    replyText = replyText.replace(l.getUrl().trim(), "");
                }
                if (AppUtils.isYoutubeContent(l)) {
                    String videoId = AppUtils.extractVideoId(l.getUrl());
                    if (videoId!=null && videoId.trim().length()>0) {
                        videos.add(new YouTubeItem(videoId, l.getUrl()));
                    }
                }
                else if (AppUtils.isBitchuteContent(l)) {
                    videos.add(new BitChuteBlock(l));
                }
                else {
                    other_links.add(l);
                }
            }
        }

        // Handles taps on spans in the reply text. A value starting with @ passes the rest to
        // host.setSubtitle. One starting with # passes the rest to host.showMessage. A valid email
        // is ignored. Anything else is opened in a custom tab, and any exception from that is
        // caught and ignored. onAction turns a plain tap into a click on the whole row.
        ActionCallbackBase mListener = new ActionCallbackBase() {
            @Override
            public void onValueChanged(Object data) {
                if (data != null && data instanceof String) {
                    String value = ((String) data).trim();
                    if (value.startsWith("@")) {
                        String username = value.substring(1);
                            host.setSubtitle(username);
                    } else if (value.startsWith("#")) {
                        String hash = value.substring(1);
                        host.showMessage(hash);

                    }
                    else if (!InviteSharer.isValidEmail(value)) {
                        try {
                            AppUtils.openUrlInCustomTab(host.get(), value);
                        } catch (Exception ex) {
                        }

                    }
                }
            }

            @Override
            public void onAction() {
                itemView.performClick();
            }
        };


        // Only one leading newline and then one leading <br> are removed, in that order. For
        // example, a newline followed by <br> and Hi loses both, but <br> followed by a newline
        // and Hi keeps the newline. Text that is blank after trimming goes to the else branch.
        if (replyText != null && replyText.trim().length() > 0) {
            if (replyText.startsWith("\n")) {
                replyText = replyText.replaceFirst("\n", "");
            }
            if (replyText.startsWith("<br>")) {
                replyText = replyText.replaceFirst("<br>", "");
            }

            id_title.setVisibility(View.VISIBLE);
            AppUtils.setLinkText(host.get(), replyText, id_title, mListener);
        } else {
            // An empty reply that is a like or touch shows the liked_this string instead of text.
            // An empty plain comment hides the title view.
            if (recent_reply.isLikedOrTouched()) {
                id_title.setText(R.string.liked_this);
                id_title.setVisibility(View.VISIBLE);
            } else {
                id_title.setVisibility(View.GONE);
            }
        }


        // Sorting by ascending id fixes the order in which attachments fill the grids below. The
        // sort and the scan both run while holding the list's monitor.
        List<MediaFile> files = recent_reply.getMediaFiles();
        if (files!=null) {
            synchronized(files) {
                Collections.sort(files, new Comparator<MediaFile>() {
                    @Override
                    public int compare(MediaFile left_f, MediaFile right_f) {
                        return (int) (left_f.getId() - right_f.getId());
                    }
                });
                for (MediaFile f : files) {
                    // trashed latches: once any file reports trashed it stays true for the rest of
                    // the scan. For example, files reporting false, true, false give true.
                    if (trashed == false) {
                        trashed = f.isTrashed();
                    }
                    // media type 1 is audio, 2 is video
                    if (f.getMediaType() == 1) {
                        audios.add(new AttachmentBlock(f));
                    } else if (f.getMediaType() == 2) {
                        videos.add(new AttachmentBlock(f));
                    } else if (!f.isMedia()) {
                        rest.add(new AttachmentBlock(f));
                    } else {
                        images.add(new AttachmentBlock(f));
                    }
                }
            }
        }

        // live_shot marks a reply that has at least one trashed attachment.
        if (trashed==true) {
            live_shot.setVisibility(View.VISIBLE);
        }
        else {
            live_shot.setVisibility(View.GONE);
        }

        // Media sections are built only when getPinnedCount is positive, because it is the base
        // for their heights. With zero or less, none of the five sections is changed here.
        if(host.getPinnedCount()>0) {
            if (images.size() > 0) {
                image_items.setVisibility(View.VISIBLE);
                image_items.removeAllViews();
                // At most four images are shown, and the layout is chosen by count. For example,
                // seven images give images_count 4 and the four-cell layout, filled with the first
                // four in id order.
                int images_count = images.size();
                if (images_count > 4) {
                    images_count = 4;
                }
                // Height is three fifths of getPinnedCount in integer math: 1080 gives 648 and
                // 1001 gives 600. The top margin of 15 is in pixels, as LayoutParams margins are.
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 3 / 5);
                params.topMargin = 15;
                if (images_count == 1) {
                    Post _image = images.get(0);
                    // A single item uses the post_image layout. The last argument to
                    // bindMediaPreview is null in this preview, while onBind passes the post.
                    View image_item = View.inflate(host.get(), R.layout.post_image, null);
                    image_items.addView(image_item, params);
                    ImageView id_play_button = (ImageView) image_item.findViewById(R.id.id_play_button);
                    ImageView image = (ImageView) image_item.findViewById(R.id.image);
                    View image_wrapper = image_item.findViewById(R.id.image_wrapper);
                    AppUtils.bindMediaPreview(host.get(), id_play_button, image, image_wrapper, _image, null);
                    // When the single item is a YouTubeItem or BitChuteBlock, a footer shows the
                    // link's host and a copy button. Grids of two or more items get no footer.
                    if (_image instanceof YouTubeItem || _image instanceof BitChuteBlock) {
                        View link_text_wrapper = image_item.findViewById(R.id.link_text_wrapper);
                        TextView link_text = (TextView) image_item.findViewById(R.id.link_text);
                        View copy_link = image_item.findViewById(R.id.copy_link);
                        link_text_wrapper.setVisibility(View.VISIBLE);
                        // The copy button puts the full link on the clipboard as both label and
                        // text, while the visible text is only the host from UrlUtils.getHost,
                        // passed through Html.fromHtml.
                        final String linkValue = _image.getDescription();
                        String prettyLinkValue = UrlUtils.getHost(linkValue);
                        link_text.setText(Html.fromHtml(prettyLinkValue));
                        copy_link.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(linkValue, linkValue);
                                clipboard.setPrimaryClip(clip);
                                ToastUtil.showShortResource(host.get(), R.string.link_copied);
                            }
                        });
                    }
                } else if (images_count == 2) {
                    Post _image_one = images.get(0);
                    Post _image_two = images.get(1);
                    View image_item = View.inflate(host.get(), R.layout.post_image_two, null);
                    image_items.addView(image_item, params);
                    ImageView id_play_button_one = (ImageView) image_item.findViewById(R.id.id_play_button);
                    ImageView id_play_button_two = (ImageView) image_item.findViewById(R.id.id_play_button_two);
                    ImageView image_one = (ImageView) image_item.findViewById(R.id.image_one);
                    ImageView image_two = (ImageView) image_item.findViewById(R.id.image_two);
                    View image_one_wrapper = image_item.findViewById(R.id.image_one_wrapper);
                    View image_two_wrapper = image_item.findViewById(R.id.image_two_wrapper);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_one, image_one, image_one_wrapper, _image_one, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_two, image_two, image_two_wrapper, _image_two, null);
                } else if (images_count == 3) {
                    Post _image_one = images.get(0);
                    Post _image_two = images.get(1);
                    Post _image_three = images.get(2);
                    View image_item = View.inflate(host.get(), R.layout.post_image_three, null);
                    image_items.addView(image_item, params);
                    ImageView id_play_button_one = (ImageView) image_item.findViewById(R.id.id_play_button);
                    ImageView id_play_button_two = (ImageView) image_item.findViewById(R.id.id_play_button_two);
                    ImageView id_play_button_three = (ImageView) image_item.findViewById(R.id.id_play_button_three);
                    ImageView image_one = (ImageView) image_item.findViewById(R.id.image_one);
                    ImageView image_two = (ImageView) image_item.findViewById(R.id.image_two);
                    ImageView image_three = (ImageView) image_item.findViewById(R.id.image_three);
                    View image_one_wrapper = image_item.findViewById(R.id.image_one_wrapper);
                    View image_two_wrapper = image_item.findViewById(R.id.image_two_wrapper);
                    View image_three_wrapper = image_item.findViewById(R.id.image_three_wrapper);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_one, image_one, image_one_wrapper, _image_one, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_two, image_two, image_two_wrapper, _image_two, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_three, image_three, image_three_wrapper, _image_three, null);
                } else if (images_count == 4) {
                    Post _image_one = images.get(0);
                    Post _image_two = images.get(1);
                    Post _image_three = images.get(2);
                    Post _image_four = images.get(3);
                    View image_item = View.inflate(host.get(), R.layout.post_image_four, null);
                    image_items.addView(image_item, params);
                    ImageView id_play_button_one = (ImageView) image_item.findViewById(R.id.id_play_button);
                    ImageView id_play_button_two = (ImageView) image_item.findViewById(R.id.id_play_button_two);
                    ImageView id_play_button_three = (ImageView) image_item.findViewById(R.id.id_play_button_three);
                    ImageView id_play_button_four = (ImageView) image_item.findViewById(R.id.id_play_button_four);
                    ImageView image_one = (ImageView) image_item.findViewById(R.id.image_one);
                    ImageView image_two = (ImageView) image_item.findViewById(R.id.image_two);
                    ImageView image_three = (ImageView) image_item.findViewById(R.id.image_three);
                    ImageView image_four = (ImageView) image_item.findViewById(R.id.image_four);
                    View image_one_wrapper = image_item.findViewById(R.id.image_one_wrapper);
                    View image_two_wrapper = image_item.findViewById(R.id.image_two_wrapper);
                    View image_three_wrapper = image_item.findViewById(R.id.image_three_wrapper);
                    View image_four_wrapper = image_item.findViewById(R.id.image_four_wrapper);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_one, image_one, image_one_wrapper, _image_one, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_two, image_two, image_two_wrapper, _image_two, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_three, image_three, image_three_wrapper, _image_three, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_four, image_four, image_four_wrapper, _image_four, null);
                }
            } else {
                image_items.setVisibility(View.GONE);
                image_items.removeAllViews();
            }

            // Videos follow the image rules: a cap of four, a height of three fifths of
            // getPinnedCount, and a layout chosen by count. The list holds the link videos from
            // the reply text first, because the link loop ran before the file scan, followed by
            // file attachments of media type 2 in id order.
            if (videos.size() > 0) {
                video_items.setVisibility(View.VISIBLE);
                video_items.removeAllViews();
                int videos_count = videos.size();
                if (videos_count > 4) {
                    videos_count = 4;
                }
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 3 / 5);
                params.topMargin = 15;
                if (videos_count == 1) {
                    Post _video = videos.get(0);
                    View video_item = View.inflate(host.get(), R.layout.post_image, null);
                    video_items.addView(video_item, params);
                    ImageView id_play_button = (ImageView) video_item.findViewById(R.id.id_play_button);
                    ImageView image = (ImageView) video_item.findViewById(R.id.image);
                    View image_wrapper = video_item.findViewById(R.id.image_wrapper);
                    AppUtils.bindMediaPreview(host.get(), id_play_button, image, image_wrapper, _video, null);
                    // A single link video from the reply text is the case that reaches this
                    // footer. The item's getDescription is taken as the full link to copy, and
                    // only its host is displayed.
                    if (_video instanceof YouTubeItem || _video instanceof BitChuteBlock) {
                        View link_text_wrapper = video_item.findViewById(R.id.link_text_wrapper);
                        TextView link_text = (TextView) video_item.findViewById(R.id.link_text);
                        View copy_link = video_item.findViewById(R.id.copy_link);
                        link_text_wrapper.setVisibility(View.VISIBLE);
                        final String linkValue = _video.getDescription();
                        String prettyLinkValue = UrlUtils.getHost(linkValue);
                        link_text.setText(Html.fromHtml(prettyLinkValue));
                        copy_link.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(linkValue, linkValue);
                                clipboard.setPrimaryClip(clip);
                                ToastUtil.showShortResource(host.get(), R.string.link_copied);
                            }
                        });
                    }
                } else if (videos_count == 2) {
                    Post _video_one = videos.get(0);
                    Post _video_two = videos.get(1);
                    View video_item = View.inflate(host.get(), R.layout.post_image_two, null);
                    video_items.addView(video_item, params);
                    ImageView id_play_button_one = (ImageView) video_item.findViewById(R.id.id_play_button);
                    ImageView id_play_button_two = (ImageView) video_item.findViewById(R.id.id_play_button_two);
                    ImageView image_one = (ImageView) video_item.findViewById(R.id.image_one);
                    ImageView image_two = (ImageView) video_item.findViewById(R.id.image_two);
                    View image_one_wrapper = video_item.findViewById(R.id.image_one_wrapper);
                    View image_two_wrapper = video_item.findViewById(R.id.image_two_wrapper);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_one, image_one, image_one_wrapper, _video_one, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_two, image_two, image_two_wrapper, _video_two, null);
                } else if (videos_count == 3) {
                    Post _video_one = videos.get(0);
                    Post _video_two = videos.get(1);
                    Post _video_three = videos.get(2);
                    View video_item = View.inflate(host.get(), R.layout.post_image_three, null);
                    video_items.addView(video_item, params);
                    ImageView id_play_button_one = (ImageView) video_item.findViewById(R.id.id_play_button);
                    ImageView id_play_button_two = (ImageView) video_item.findViewById(R.id.id_play_button_two);
                    ImageView id_play_button_three = (ImageView) video_item.findViewById(R.id.id_play_button_three);
                    ImageView image_one = (ImageView) video_item.findViewById(R.id.image_one);
                    ImageView image_two = (ImageView) video_item.findViewById(R.id.image_two);
                    ImageView image_three = (ImageView) video_item.findViewById(R.id.image_three);
                    View image_one_wrapper = video_item.findViewById(R.id.image_one_wrapper);
                    View image_two_wrapper = video_item.findViewById(R.id.image_two_wrapper);
                    View image_three_wrapper = video_item.findViewById(R.id.image_three_wrapper);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_one, image_one, image_one_wrapper, _video_one, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_two, image_two, image_two_wrapper, _video_two, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_three, image_three, image_three_wrapper, _video_three, null);
                } else if (videos_count == 4) {
                    Post _video_one = videos.get(0);
                    Post _video_two = videos.get(1);
                    Post _video_three = videos.get(2);
                    Post _video_four = videos.get(3);
                    View video_item = View.inflate(host.get(), R.layout.post_image_four, null);
                    video_items.addView(video_item, params);
                    ImageView id_play_button_one = (ImageView) video_item.findViewById(R.id.id_play_button);
                    ImageView id_play_button_two = (ImageView) video_item.findViewById(R.id.id_play_button_two);
                    ImageView id_play_button_three = (ImageView) video_item.findViewById(R.id.id_play_button_three);
                    ImageView id_play_button_four = (ImageView) video_item.findViewById(R.id.id_play_button_four);
                    ImageView image_one = (ImageView) video_item.findViewById(R.id.image_one);
                    ImageView image_two = (ImageView) video_item.findViewById(R.id.image_two);
                    ImageView image_three = (ImageView) video_item.findViewById(R.id.image_three);
                    ImageView image_four = (ImageView) video_item.findViewById(R.id.image_four);
                    View image_one_wrapper = video_item.findViewById(R.id.image_one_wrapper);
                    View image_two_wrapper = video_item.findViewById(R.id.image_two_wrapper);
                    View image_three_wrapper = video_item.findViewById(R.id.image_three_wrapper);
                    View image_four_wrapper = video_item.findViewById(R.id.image_four_wrapper);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_one, image_one, image_one_wrapper, _video_one, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_two, image_two, image_two_wrapper, _video_two, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_three, image_three, image_three_wrapper, _video_three, null);
                    AppUtils.bindMediaPreview(host.get(), id_play_button_four, image_four, image_four_wrapper, _video_four, null);
                }
            } else {
                video_items.setVisibility(View.GONE);
                video_items.removeAllViews();
            }

            // Audio rows are capped at four and stacked vertically at wrap-content height, one
            // post_audio view per file, each filled by AppUtils.bindAttachmentItem. For example,
            // six audio files show the first four by id.
            if (audios.size() > 0) {
                audio_items.setVisibility(View.VISIBLE);
                audio_items.removeAllViews();
                int audios_count = audios.size();
                if (audios_count > 4) {
                    audios_count = 4;
                }
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = 15;
                for (int i = 0; i < audios_count; i++) {
                    Post _audio = audios.get(i);
                    View audio_item = View.inflate(host.get(), R.layout.post_audio, null);
                    audio_items.addView(audio_item, params);
                    AppUtils.bindAttachmentItem(host.get(), audio_item, _audio);
                }
            } else {
                audio_items.setVisibility(View.GONE);
                audio_items.removeAllViews();
            }

            // Documents have no cap: every non-media file gets its own post_document row.
            if (rest.size() > 0) {
                rest_items.setVisibility(View.VISIBLE);
                rest_items.removeAllViews();
                int rest_count = rest.size();
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = 15;
                for (int i = 0; i < rest_count; i++) {
                    Post _document = rest.get(i);
                    View document_item = View.inflate(host.get(), R.layout.post_document, null);
                    rest_items.addView(document_item, params);
                    AppUtils.bindAttachmentItem(host.get(), document_item, _document);
                }
            } else {
                rest_items.setVisibility(View.GONE);
                rest_items.removeAllViews();
            }

            // Plain link previews are capped at four and always use the post_link_horizontal
            // layout. onBind instead lets AppUtils.inflateLinkView choose the view for each link.
            if (other_links.size() > 0) {
                int i = 0;
                link_items.setVisibility(View.VISIBLE);
                link_items.removeAllViews();
                int links_count = other_links.size();
                if (links_count > 4) {
                    links_count = 4;
                }
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = 15;
                for (; i < links_count; i++) {
                    LinkPreview _link = other_links.get(i);
                    View link_item = View.inflate(host.get(), R.layout.post_link_horizontal, null);
                    link_items.addView(link_item, params);
                    AppUtils.bindLinkPreview(host.get(), link_item, _link);
                }
            } else {
                link_items.setVisibility(View.GONE);
                link_items.removeAllViews();
            }
        }
        // Runs whether or not media was built, so the remaining-replies label is refreshed every
        // time the preview is redrawn.
        bindCommentsCount();
    }

    /**
     * Builds the listener shared by upvote and downvote. On a non-null result it replaces post
     * with the server's copy, starts a quiet, forced-refresh ThreadLoadTask and redraws points at
     * once. When that load returns and the activity is still available, only the loaded thread's
     * most recent comment is copied into post before the preview is redrawn. A null result leaves
     * the local state set by the vote method in place.
     */
    private LikeMessageTask.OnMessageLikedListener createVoteCallback() {
        return new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 result) {
                if (result != null) {
                    post = result;
                    ThreadLoadTask loadTask = new ThreadLoadTask(host.get(), true, post.getId(), null, null,
                            new ThreadLoadTask.ThreadLoadListener() {
                        @Override
                        public void onThreadLoaded(Post2 loaded, Room room) {
                            if (host.get() != null && loaded != null) {
                                new ArrayList<>().add(loaded);
                                post.setMostRecentComment(loaded.getMostRecentComment());
                                bindMostRecentReply();
                            }
                        }
                    });
                    loadTask.setForceRefresh(true);
                    loadTask.setQuiet(true);
                    loadTask.start();
                    bindPoints(post);
                }
            }
        };
    }

    /**
     * Downvote acts according to the user's current vote, and a signed-in user is required because
     * user is dereferenced in every branch. With a negative score already present, it adds a
     * positive sheet and sends CommentLikeTask with its last flag false. With a like or comment
     * present, it removes the positive sheet and sends a silent MessageLikeTask. Otherwise it adds
     * a sheet worth the negated BannerFlags.flagValue and sends CommentDislikeTask. Every branch
     * clears liked, and bindPoints redraws before any task returns.
     */
    private void downvote() {
        Contact user = AppPreferences.getCurrentUserFromContext(host.get());
        if (post.hasNegativeScore(user)) {
            ScoreSheet sheet = new ScoreSheet();
            sheet.setContactId(user.getId());
            List<PointEntry> entries = new ArrayList<>();
            entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            sheet.setPoints(entries);
            sheet.setScoreText(user.getFullName());
            sheet.setLabel(user.getThumbnailUrl());
            post.addScore(sheet);
            post.setLiked(false);
            new CommentLikeTask(host.get(), post, createVoteCallback(), true, false).start();
        } else if (post.hasLikesOrComments(user)) {
            ScoreSheet sheet = new ScoreSheet();
            sheet.setContactId(user.getId());
            List<PointEntry> entries = new ArrayList<>();
            entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            sheet.setPoints(entries);
            sheet.setScoreText(user.getFullName());
            sheet.setLabel(user.getThumbnailUrl());
            post.removeScore(sheet);
            post.removeScore(sheet);
            post.setLiked(false);
            MessageLikeTask unlikeTask = new MessageLikeTask(host.get(), post, true, createVoteCallback(), true);
            unlikeTask.setSilent(true);
            unlikeTask.start();
        } else {
            ScoreSheet sheet = new ScoreSheet();
            sheet.setContactId(user.getId());
            List<PointEntry> entries = new ArrayList<>();
            entries.add(new PointEntry(PointEntry.PointType.Like, -BannerFlags.flagValue.intValue()));
            sheet.setPoints(entries);
            sheet.setScoreText(user.getFullName());
            sheet.setLabel(user.getThumbnailUrl());
            post.addScore(sheet);
            post.setLiked(false);
            new CommentDislikeTask(host.get(), post, createVoteCallback(), true).start();
        }
        bindPoints(post);
    }

    /**
     * Upvote has the same three branches as downvote and also needs a signed-in user. From a
     * negative score it adds the positive sheet twice, sets liked and sends CommentLikeTask with
     * its last flag true. With a like or comment present, it removes the positive sheet, clears
     * liked and sends MessageLikeTask. Otherwise it adds one positive sheet, sets liked and sends
     * LikeMessageTask. The points view is redrawn right after the task starts.
     */
    private void upvote() {
        Contact user = AppPreferences.getCurrentUserFromContext(host.get());
        if (post.hasNegativeScore(user)) {
            ScoreSheet sheet = new ScoreSheet();
            sheet.setContactId(user.getId());
            List<PointEntry> entries = new ArrayList<>();
            entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            sheet.setPoints(entries);
            sheet.setScoreText(user.getFullName());
            sheet.setLabel(user.getThumbnailUrl());
            post.addScore(sheet);
            post.addScore(sheet);
            post.setLiked(true);
            new CommentLikeTask(host.get(), post, createVoteCallback(), true, true).start();
        } else if (post.hasLikesOrComments(user)) {
            ScoreSheet sheet = new ScoreSheet();
            sheet.setContactId(user.getId());
            List<PointEntry> entries = new ArrayList<>();
            entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            sheet.setPoints(entries);
            sheet.setScoreText(user.getFullName());
            sheet.setLabel(user.getThumbnailUrl());
            post.removeScore(sheet);
            post.setLiked(false);
            new MessageLikeTask(host.get(), post, true, createVoteCallback(), true).start();
        } else {
            ScoreSheet sheet = new ScoreSheet();
            sheet.setContactId(user.getId());
            List<PointEntry> entries = new ArrayList<>();
            entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            sheet.setPoints(entries);
            sheet.setScoreText(user.getFullName());
            sheet.setLabel(user.getThumbnailUrl());
            post.addScore(sheet);
            post.setLiked(true);
            new LikeMessageTask(host.get(), post, createVoteCallback(), true).start();
        }
        bindPoints(post);
    }

    /**
     * Shows how many replies remain beyond the preview: the reply count minus loaded replies minus
     * the one shown, which works out to unread minus one, floored at zero. For example, 10 replies
     * with 3 unread give loaded 7 and remaining 2, so the label reads 2 and takes no clicks. With
     * 0 unread the result is -1, clamped to 0, so the label shows the comment string and sends
     * clicks to this holder.
     */
    private void bindCommentsCount() {
        post.getReplyCount();
        int loadedReplies = post.getReplyCount() - post.getUnreadCount();
        int remainingReplies = post.getReplyCount() - loadedReplies - 1;
        if (remainingReplies < 0) {
            remainingReplies = 0;
        }
        if (remainingReplies > 0) {
            comments_text.setText(FormatUtils.abbreviateNumber(remainingReplies));
            comments_text.setOnClickListener(null);
        } else {
            comments_text.setText(R.string.comment);
            comments_text.setOnClickListener(this);
        }
    }

    /**
     * Redraws every vote and like indicator from thread and also stores thread in the post field,
     * so a caller passing another Post2 switches the holder to it. A null total counts as zero.
     */
    private void bindPoints(Post2 thread) {
        post = thread;
        Contact user = AppPreferences.getCurrentUserFromContext(itemView.getContext());
        Long points = post.getTotalPoints();
        if (points == null) {
            points = 0L;
        }
        if (points_small != null) {
            // A single-character value is padded with one space on each side, so 5 becomes " 5 "
            // while 12 is shown as returned.
            String pointsValue = "" + FormatUtils.abbreviateNumber(points);
            String paddedPoints = pointsValue.length() == 1 ? " " + pointsValue + " " : pointsValue;
            points_small.setText(paddedPoints);
            // Both arrows and the text colour are first set to their off state, then at most one
            // branch turns an arrow on with its own fixed ARGB colour. A like or comment is tested
            // first, so it wins when both tests would pass.
            id_arrow_down.setImageResource(R.drawable.ic_arrow_down_off);
            id_arrow_up.setImageResource(R.drawable.ic_arrow_up_off);
            points_small.setTextColor(-3552823);
            if (post.hasLikesOrComments(AppPreferences.getCurrentUserFromContext(host.get()))) {
                id_arrow_up.setImageResource(R.drawable.ic_arrow_up_on);
                points_small.setTextColor(-14493620);
            } else if (post.hasNegativeScore(AppPreferences.getCurrentUserFromContext(host.get()))) {
                id_arrow_down.setImageResource(R.drawable.ic_arrow_down_on);
                points_small.setTextColor(-16006948);
            }
        }
        // The separate points_text appears only for a positive total; zero or negative hides it.
        if (points > 0L) {
            if (points_text != null) {
                points_text.setVisibility(View.VISIBLE);
                points_text.setText(FormatUtils.abbreviateNumber(points.longValue()));
            }
        } else {
            if (points_text != null) {
                points_text.setVisibility(View.GONE);
            }
        }
        // The heart is filled and tinted dark_red when the user has liked or commented, and
        // outlined and tinted menu_lgrey otherwise.
        if (post.hasLikesOrComments(user)) {
            if (id_btn_like != null) {
                id_btn_like.setImageResource(R.drawable.ic_v_heart);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(host.get(), R.color.dark_red));
            }
        } else {
            if (id_btn_like != null) {
                id_btn_like.setImageResource(R.drawable.ic_v_heart_o);
                ColorUtils.tintDrawable(id_btn_like.getDrawable(), ContextCompat.getColor(host.get(), R.color.menu_lgrey));
            }
        }
    }

    /**
     * Chooses which reply preview to show. The like row is used when the reply is a like or touch,
     * and the comment row otherwise. Either row sends clicks to this holder and is filled by
     * bindRecentReply from a new Post2 built from the post's most recent comment. Without canReply
     * or without a reply, both rows and the connecting line are hidden and only the remaining
     * count is refreshed.
     */
    private void bindMostRecentReply() {
        if (post.getMostRecentComment() != null) {
            mostRecentReply = post.getMostRecentComment();
        }
        if (canReply && mostRecentReply != null) {
            connecting_line.setVisibility(View.VISIBLE);
            if (mostRecentReply.isLikedOrTouched()) {
                most_recent_comment.setVisibility(View.GONE);
                most_recent_like.setVisibility(View.VISIBLE);
                most_recent_like.setOnClickListener(this);
                bindRecentReply(most_recent_like, new Post2(post.getMostRecentComment()));
            } else {
                most_recent_like.setVisibility(View.GONE);
                most_recent_comment.setVisibility(View.VISIBLE);
                most_recent_comment.setOnClickListener(this);
                bindRecentReply(most_recent_comment, new Post2(post.getMostRecentComment()));
            }
        } else {
            connecting_line.setVisibility(View.GONE);
            most_recent_comment.setVisibility(View.GONE);
            most_recent_like.setVisibility(View.GONE);
            bindCommentsCount();
        }
    }

    /**
     * Fills the score area from the match state, tested in order: played or ongoing, then
     * scheduled, then postponed, then anything else. The highlights button is shown only when the
     * match has video highlights.
     */
    private void bindMatchStatus() {
        if (match.hasVideoHighlights()) {
            discuss_match_wrapper.setVisibility(View.VISIBLE);
            discuss_match.setText(R.string.video_hightlights);
            video_icon.setVisibility(View.VISIBLE);
        } else {
            discuss_match_wrapper.setVisibility(View.GONE);
        }
        // For a played or running match, the score text is set and any earlier arc label is
        // cleared before the sub-state is chosen. Half time shows the arc at 45 labelled HT; a
        // finished match shows Pen or FT; a running one tries to show the minute on the arc.
        if (match.isPlayedOrOngoing()) {
            String scoreText = match.getScoreText();
            match_score.setText(scoreText);
            match_progress.setProgressOverride("");
            if (match.isHalfTime()) {
                match_progress.setProgress(45);
                match_progress.setProgressOverride("HT");
                match_progress.setVisibility(View.VISIBLE);
                match_status.setVisibility(View.GONE);
                match_status.setText("HT");
            } else if (match.isPlayed()) {
                if (match.isFinishedInPenalties()) {
                    match_status.setText("Pen");
                } else {
                    match_status.setText("FT");
                }
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
            } else if (match.isOngoing()) {
                // The minute is the status text with apostrophes removed, capped at 90 for the
                // arc, so 67' gives 67 and 95' gives 90. Text that is not a whole number, such as
                // one containing a plus sign, ends up in the catch and is shown as plain status
                // text.
                String minute = match.getStatusStr().replace("'", "");
                try {
                    int minuteValue = Integer.valueOf(minute.trim());
                    int progressValue = minuteValue > 90 ? 90 : minuteValue;
                    match_progress.setProgress(progressValue);
                    match_status.setText(match.getStatusStr());
                    match_progress.setVisibility(View.VISIBLE);
                    match_status.setVisibility(View.GONE);
                } catch (Exception ex) {
                    match_status.setText(match.getStatusStr());
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);
                }
            } else {
                match_status.setText(match.getStatusStr());
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
            }
        } else if (match.isScheduledForPlay()) {
            match_progress.setVisibility(View.GONE);
            match_status.setVisibility(View.VISIBLE);
            match_score.setText("---");
            match_status.setText("---");
            if (match.getTime() != null) {
                match_score.setText(DateText.formatTime(host.get(), match.getDate()));
            }
            if (match.getDate() != null) {
                String matchDate = DateText.formatDate(host.get(), match.getDate(), true);
                match_status.setText(matchDate);
            }
        } else if (match.isPostponed()) {
            match_progress.setVisibility(View.GONE);
            match_status.setVisibility(View.VISIBLE);
            if (match.getTime() != null) {
                match_score.setText(DateText.formatTime(host.get(), match.getDate()));
            } else {
                match_score.setText("---");
            }
            match_status.setText(host.get().getResources().getString(R.string.postponed_abbr));
        } else {
            match_progress.setVisibility(View.GONE);
            match_status.setVisibility(View.VISIBLE);
            match_score.setText("---");
            match_status.setText("---");
        }
    }

    /**
     * Both teams must be present. Names are set directly, and logos are loaded through
     * AppUtils.loadFutbolTeamLogo with its flag true.
     */
    private void bindTeams() {
        FutbolTeam homeTeam = match.getHomeTeam();
        FutbolTeam awayTeam = match.getAwayTeam();
        home_team_name.setText(homeTeam.getName());
        away_team_name.setText(awayTeam.getName());
        AppUtils.loadFutbolTeamLogo(host.get(), homeTeam, home_team_image, true);
        AppUtils.loadFutbolTeamLogo(host.get(), awayTeam, away_team_image, true);
    }

    /**
     * Clears every per-item field before a new bind. This matters most for mostRecentReply, which
     * bindMostRecentReply keeps when the new post has no recent comment.
     */
    @Override
    protected void prepareBinding() {
        post = null;
        hubTeam = null;
        owner = null;
        reposter = null;
        mostRecentReply = null;
        match = null;
    }

    /**
     * Removes the user's like locally, redraws, then sends MessageLikeTask with an empty listener,
     * so the server result is never applied back to the row. With no signed-in user, only the
     * liked flag is cleared before the task runs.
     */
    public void unlike(Post2 thread) {
        Contact user = AppPreferences.getCurrentUserFromContext(host.get());
        thread.setLiked(false);
        if (user != null) {
            ScoreSheet sheet = new ScoreSheet();
            sheet.setContactId(user.getId());
            List<PointEntry> entries = new ArrayList<>();
            entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            sheet.setPoints(entries);
            sheet.setScoreText(user.getFullName());
            sheet.setLabel(user.getThumbnailUrl());
            thread.removeScore(sheet);
        }
        bindPoints(thread);
        new MessageLikeTask(host.get(), thread, true, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 result) {
            }
        }, true).start();
    }

    /**
     * Binds a whole row. The reply box is wired first, then post is set from the item's source.
     * match must be read before bindTeams and bindMatchStatus run, and bindMostRecentReply comes
     * last, after the media sections, because it reads the post set here.
     */
    @Override
    protected void onBind(Post item, int position, Contact user, Room room) {
        // The team colour falls back to a fixed ARGB value when the stored one is 0. The
        // highlights button text is white on a dark colour and black on a light one.
        FutbolBaseTeam team = AppPreferences.getSelectedTeam(host.get());
        AbstractActivity activity = host.get();
        int linkIndex = 0;
        int teamColor = AppPreferences.getUnsetColor(team, 0, activity);
        if (teamColor == 0) {
            teamColor = -8937805;
        }
        discuss_match_wrapper.setBackground(AppUtils.getTeamButtonDrawable(host.get(), team));
        if (teamColor != 0) {
            if (ColorUtils.isDarkColor(teamColor)) {
                discuss_match.setTextColor(Color.WHITE);
            } else {
                discuss_match.setTextColor(Color.BLACK);
            }
        }
        discuss_match_wrapper.setOnClickListener(this);
        game_wrapper.setOnClickListener(this);
        // The reply box exists only in some layouts. When it does, it is shown only if host.canPin
        // accepts this item.
        if (id_add_your_comment_wrapper != null) {
            if (host.canPin(item)) {
                id_add_your_comment_wrapper.setVisibility(View.VISIBLE);
            } else {
                id_add_your_comment_wrapper.setVisibility(View.GONE);
            }
            // The send button is enabled only while the trimmed text is non-empty, so three spaces
            // leave it disabled.
            reply_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (reply_text.getText().toString().trim().length() > 0) {
                        reply_button.setEnabled(true);
                    } else {
                        reply_button.setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
            reply_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The Enter key, or the Done, Search or Send action, submits through the
                    // button when it is enabled. These events return true and are consumed even
                    // when the button is disabled.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_SEND) {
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
                    // Hides the keyboard and posts the trimmed text as a silent reply in the
                    // post's room, with the post as parent. The box is cleared right after the
                    // task starts, not when it succeeds.
                    host.get().hideKeyboard(reply_text);
                    String message = reply_text.getText().toString().trim();
                    PostTask postTask = new PostTask(host.get(), null, message, "", post.getRoom(), post, null,
                            false, false, new PostTask.OnPostListener() {
                        @Override
                        public void onPosted(Room postRoom, PostDraft result) {
                            // On success with a main location, the local reply count rises by one,
                            // for example from 4 to 5, and the new reply becomes the preview.
                            // bindMostRecentReply then redraws the preview and the remaining
                            // count.
                            if (result != null && result.getMainLocation() != null) {
                                Post2 thread = post;
                                thread.setReplyCount(thread.getReplyCount() + 1);
                                post.setMostRecentComment(new Draft(result.getMainLocation()));
                                bindMostRecentReply();
                            }
                        }
                    });
                    postTask.setSilent(true);
                    postTask.setSilent(true);
                    postTask.start();
                    reply_text.setText("");
                }
            });
        }
        Contact currentUser = AppPreferences.getCurrentUserFromContext(itemView.getContext());
        // The item's source must be a Post2. It becomes the shared post field, which the listeners
        // set up above read when they fire.
        Post2 thread = post = (Post2) item.getSource();
        if (id_pin != null) {
            if (thread.isPinned()) {
                id_pin.setVisibility(View.VISIBLE);
            } else {
                id_pin.setVisibility(View.INVISIBLE);
            }
        }
        match = post.getEntity(FutbolMatch.class);
        bindTeams();
        bindMatchStatus();
        bindPoints(post);
        // A post carrying one of the BannerFlags.bannerKeys bookmarks for this thread counts as
        // news. It shows the bullhorn, never becomes hubTeam, and is left out of the first
        // reposts-button rule below.
        boolean isNews = post.hasBookmark(BannerFlags.bannerKeys, host.getThreadId());
        post.containsBookmark("shop", host.getThreadId());
        if (isNews) {
            bullhorn.setVisibility(View.VISIBLE);
        } else {
            bullhorn.setVisibility(View.GONE);
        }
        owner = post.getOwner();
        reposter = post.getRepostOwner();
        live_shot.setVisibility(View.GONE);
        // When the post has only a group id, a new Room with just that id is built for the check
        // below.
        Room threadRoom = post.getRoom();
        if (threadRoom == null && post.getGroupId() != null) {
            threadRoom = new Room();
            threadRoom.setId(post.getGroupId());
        }
        // hubTeam is set only for a room whose name is non-null and does not end in hub360, that
        // RoomPermissions knows, and whose post is not news.
        if (threadRoom != null && threadRoom.getName() != null && !threadRoom.getName().endsWith("hub360")
                && RoomPermissions.isKnownRoom(threadRoom.getId()) && !isNews) {
            hubTeam = threadRoom;
        }
        // isMine refers to the reposter when there is one, otherwise to the owner. Together with
        // isNews it decides the reposts button.
        boolean isMine = currentUser != null && currentUser.getId().equals(owner.getId());
        if (reposter != null) {
            isMine = currentUser != null && currentUser.getId().equals(reposter.getId());
        }
        // When the owner is the current user, the header avatar uses the current user's data. The
        // reply box avatar is the current user's in both branches, so it needs a signed-in user.
        if (AppPreferences.isCurrentUser(host.get(), owner)) {
            int avatarResId = EntityCache.getAvatarResId(host.get(), currentUser.getId());
            String avatarUrl = currentUser.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, avatarUrl, avatarResId);
            if (id_add_your_comment_wrapper != null) {
                DraweeLoader.getInstance().loadStringOrResource(id_add_your_comment_thumb, 75, avatarUrl, avatarResId);
            }
        } else {
            int avatarResId = EntityCache.getAvatarResId(host.get(), owner.getId());
            String avatarUrl = owner.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResource(ownerThumbnail, 75, avatarUrl, avatarResId);
            if (id_add_your_comment_wrapper != null) {
                int userAvatarResId = EntityCache.getAvatarResId(host.get(), currentUser.getId());
                String userAvatarUrl = currentUser.getThumbnailUrl();
                DraweeLoader.getInstance().loadStringOrResource(id_add_your_comment_thumb, 75, userAvatarUrl, userAvatarResId);
            }
        }
        // Most views send their clicks to this holder, where onItemClick tells them apart by id.
        // The @nickname is set up for clicks but hidden in this row.
        id_btn_commments_wrapper.setOnClickListener(this);
        itemView.setOnClickListener(this);
        id_btn_options.setOnClickListener(this);
        String date = DateText.formatTimeAgo(host.get(), post.getCreatedDate());
        post_date.setText(date);
        ownerThumbnail.setOnClickListener(this);
        id_article_owner_name.setOnClickListener(this);
        id_article_owner_username.setOnClickListener(this);
        id_article_owner_username.setVisibility(View.GONE);
        if (id_btn_like != null) {
            if (id_btn_like_wrapper != null) {
                id_btn_like_wrapper.setVisibility(View.VISIBLE);
                // Without a hub group, the like button is invisible but keeps its space, and it
                // still has its click and long-click listeners.
                if (AppPreferences.getHubGroup(host.get()) == null) {
                    id_btn_like_wrapper.setVisibility(View.INVISIBLE);
                }
                id_btn_like_wrapper.setOnLongClickListener(this);
                id_btn_like_wrapper.setOnClickListener(this);
            }
        }
        if (id_arrow_down != null) {
            id_arrow_down.setOnClickListener(this);
        }
        if (id_arrow_up != null) {
            id_arrow_up.setOnClickListener(this);
        }
        id_btn_reposts_wrapper.setOnClickListener(this);
        // The reposts button is visible when the post is neither the user's nor news, and
        // invisible when the user is the original owner; in any other case its visibility is not
        // changed here. Its icon is tinted text_color_lighter, then blast_blue below when the user
        // is the reposter.
        if (!isMine && !isNews) {
            id_btn_reposts_wrapper.setVisibility(View.VISIBLE);
        } else if (currentUser != null && currentUser.getId().equals(owner.getId())) {
            id_btn_reposts_wrapper.setVisibility(View.INVISIBLE);
        }
        ColorUtils.tintDrawable(id_btn_reposts.getDrawable(), ContextCompat.getColor(host.get(), R.color.text_color_lighter));
        // The repost header appears only for a reposter other than the owner. It reads
        // reposted_by_you for the current user, and otherwise the reposted_ago string with {name}
        // replaced by the reposter's label.
        if (reposter != null && !reposter.getId().equals(owner.getId())) {
            repost_header.setVisibility(View.VISIBLE);
            if (AppPreferences.isCurrentUser(host.get(), reposter)) {
                repost_header_reposter.setText(R.string.reposted_by_you);
                ColorUtils.tintDrawable(id_btn_reposts.getDrawable(), ContextCompat.getColor(host.get(), R.color.blast_blue));
            } else {
                String repostedText = host.get().getString(R.string.reposted_ago)
                        .replace("{name}", "" + reposter.getLabel(true));
                repost_header_reposter.setText(repostedText);
            }
            repost_header.setOnClickListener(this);
        } else {
            repost_header.setVisibility(View.GONE);
        }
        // An owner with a player id decides the label: a badge when verified, the unofficial text
        // otherwise. Without one, a self-repost applies the same tests to the reposter. Failing
        // that, a verified owner gets the badge and everyone else gets no label.
        if (owner.getPlayerId() != null) {
            verified_wrapper.setVisibility(View.VISIBLE);
            if (owner.isVerified()) {
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);
            } else {
                verified_badge.setVisibility(View.GONE);
                id_verified.setText(R.string.unofficial_parenthesis);
            }
        } else {
            if (reposter != null && reposter.getId().equals(owner.getId())) {
                if (reposter.getPlayerId() != null) {
                    verified_wrapper.setVisibility(View.VISIBLE);
                    if (reposter.isVerified()) {
                        verified_badge.setVisibility(View.VISIBLE);
                        id_verified.setText(R.string.verified);
                    } else {
                        verified_badge.setVisibility(View.GONE);
                        id_verified.setText(R.string.unofficial_parenthesis);
                    }
                } else if (reposter.isVerified()) {
                    verified_wrapper.setVisibility(View.VISIBLE);
                    verified_badge.setVisibility(View.VISIBLE);
                    id_verified.setText(R.string.verified);
                } else {
                    verified_wrapper.setVisibility(View.GONE);
                }
            } else if (owner.isVerified()) {
                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);
            } else {
                verified_wrapper.setVisibility(View.GONE);
            }
        }
        id_article_owner_name.setText(owner.getLabel(false));
        id_article_owner_username.setText("@" + owner.getNickname2());
        // The primary action is a video shown inline. The inline view is visible only when the
        // layout has one and the item has a primary action, and the file with the same id is kept
        // out of the video grid below.
        if (inline_video != null && item.getPrimaryAction() != null) {
            MediaFile inlineFile = item.getPrimaryAction();
            new AttachmentBlock(inlineFile).setId(inlineFile.getId());
            if (inline_video != null) {
                inline_video.setVisibility(View.VISIBLE);
            }
        } else {
            if (inline_video != null) {
                inline_video.setVisibility(View.GONE);
            }
        }
        List<Post> images = new ArrayList<>();
        List<Post> videos = new ArrayList<>();
        List<Post> audios = new ArrayList<>();
        List<Post> rest = new ArrayList<>();
        List<LinkPreview> other_links = new ArrayList<>();
        // Description and title are trimmed and stripped of link URLs. Links are then sorted as in
        // bindRecentReply, with continue statements in place of the else chain.
        String description = post.getDescription();
        String descriptionText = (description == null ? "" : description).trim();
        String title = post.getTitle();
        String titleText = (title == null ? "" : title).trim();
        if (post.getLinks() != null && post.getLinks().size() > 0) {
            for (LinkPreview l : post.getLinks()) {
                if (l.getUrl() == null) {
                    continue;
                }
                if (l.getUrl().trim().length() > 0) {
                    descriptionText = descriptionText.replace(l.getUrl().trim(), "");
                    titleText = titleText.replace(l.getUrl().trim(), "");
                }
                if (AppUtils.isYoutubeContent(l)) {
                    String videoId = AppUtils.extractVideoId(l.getUrl());
                    if (videoId != null && videoId.trim().length() > 0) {
                        videos.add(new YouTubeItem(videoId, l.getUrl()));
                    }
                    continue;
                }
                if (AppUtils.isBitchuteContent(l)) {
                    videos.add(new BitChuteBlock(l));
                    continue;
                }
                other_links.add(l);
            }
        }
        // Files are sorted by ascending id under the list's monitor and split as in
        // bindRecentReply. The one difference is that a type-2 file whose id equals the primary
        // action's id is skipped when the inline view exists.
        List<MediaFile> files = post.getMediaFiles();
        // Assigned on both branches below, and false unless some file reports trashed.
        boolean trashed;
        if (files != null) {
            synchronized (files) {
                Collections.sort(files, new Comparator<MediaFile>() {
                    @Override
                    public int compare(MediaFile left_f, MediaFile right_f) {
                        return (int) (left_f.getId() - right_f.getId());
                    }
                });
                trashed = false;
                for (MediaFile f : files) {
                    if (!trashed) {
                        trashed = f.isTrashed();
                    }
                    if (f.getMediaType() == 1) {
                        audios.add(new AttachmentBlock(f));
                        continue;
                    }
                    if (f.getMediaType() == 2) {
                        // the inline video is shown separately
                        if (inline_video != null && item.getPrimaryAction() != null
                                && item.getPrimaryAction().getId().equals(f.getId())) {
                            continue;
                        }
                        videos.add(new AttachmentBlock(f));
                        continue;
                    }
                    if (!f.isMedia()) {
                        rest.add(new AttachmentBlock(f));
                        continue;
                    }
                    images.add(new AttachmentBlock(f));
                }
            }
        } else {
            trashed = false;
        }
        if (inline_video != null && item.getPrimaryAction() != null) {
            MediaFile inlineFile = item.getPrimaryAction();
            new AttachmentBlock(inlineFile).setId(inlineFile.getId());
            videos.remove(inlineFile);
        }
        if (trashed) {
            live_shot.setVisibility(View.VISIBLE);
        } else {
            live_shot.setVisibility(View.GONE);
        }
        new ActionCallbackBase() {
            @Override
            public void onValueChanged(Object data) {
                if (data != null && data instanceof String) {
                    String value = ((String) data).trim();
                    if (!value.startsWith("@") && !value.startsWith("#") && !InviteSharer.isValidEmail(value)) {
                        try {
                            AppUtils.openUrlInCustomTab(host.get(), value);
                        } catch (Exception ex) {
                        }
                    }
                }
            }

            @Override
            public void onAction() {
                itemView.performClick();
            }
        };
        // When getPinnedCount is zero or less, no media is built on this pass. Instead the row
        // waits for its first layout, reports the width of image_items to host.setSortOrder, and
        // removes the listener on that first call so it runs once.
        if (host.getPinnedCount() <= 0) {
            // the media width is not known yet, measure it once the item is laid out
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = image_items.getWidth();
                    host.setSortOrder(width);
                }
            });
        } else {
            // Same image grid as in bindRecentReply, capped at four with a height of three fifths
            // of getPinnedCount, except that bindMediaPreview also receives the post.
            if (images.size() > 0) {
                image_items.setVisibility(View.VISIBLE);
                image_items.removeAllViews();
                int images_count = images.size();
                if (images_count > 4) {
                    images_count = 4;
                }
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 3 / 5);
                params.topMargin = 15;
                if (images_count == 1) {
                    Post _image = images.get(0);
                    View image_item = View.inflate(host.get(), R.layout.post_image, null);
                    image_items.addView(image_item, params);
                    ImageView id_play_button = (ImageView) image_item.findViewById(R.id.id_play_button);
                    ImageView image = (ImageView) image_item.findViewById(R.id.image);
                    View image_wrapper = image_item.findViewById(R.id.image_wrapper);
                    AppUtils.bindMediaPreview(host.get(), id_play_button, image, image_wrapper, _image, post);
                    // The single-item footer works as in the reply preview: the host is shown and
                    // the full link is copied.
                    if (_image instanceof YouTubeItem || _image instanceof BitChuteBlock) {
                        View link_text_wrapper = image_item.findViewById(R.id.link_text_wrapper);
                        TextView link_text = (TextView) image_item.findViewById(R.id.link_text);
                        View copy_link = image_item.findViewById(R.id.copy_link);
                        link_text_wrapper.setVisibility(View.VISIBLE);
                        final String linkValue = _image.getDescription();
                        link_text.setText(Html.fromHtml(UrlUtils.getHost(linkValue)));
                        copy_link.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(linkValue, linkValue);
                                clipboard.setPrimaryClip(clip);
                                ToastUtil.showShortResource(host.get(), R.string.link_copied);
                            }
                        });
                    }
                } else if (images_count == 2) {
                    Post _image_one = images.get(0);
                    Post _image_two = images.get(1);
                    View image_item = View.inflate(host.get(), R.layout.post_image_two, null);
                    image_items.addView(image_item, params);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) image_item.findViewById(R.id.id_play_button),
                            (ImageView) image_item.findViewById(R.id.image_one),
                            image_item.findViewById(R.id.image_one_wrapper), _image_one, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) image_item.findViewById(R.id.id_play_button_two),
                            (ImageView) image_item.findViewById(R.id.image_two),
                            image_item.findViewById(R.id.image_two_wrapper), _image_two, post);
                } else if (images_count == 3) {
                    Post _image_one = images.get(0);
                    Post _image_two = images.get(1);
                    Post _image_three = images.get(2);
                    View image_item = View.inflate(host.get(), R.layout.post_image_three, null);
                    image_items.addView(image_item, params);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) image_item.findViewById(R.id.id_play_button),
                            (ImageView) image_item.findViewById(R.id.image_one),
                            image_item.findViewById(R.id.image_one_wrapper), _image_one, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) image_item.findViewById(R.id.id_play_button_two),
                            (ImageView) image_item.findViewById(R.id.image_two),
                            image_item.findViewById(R.id.image_two_wrapper), _image_two, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) image_item.findViewById(R.id.id_play_button_three),
                            (ImageView) image_item.findViewById(R.id.image_three),
                            image_item.findViewById(R.id.image_three_wrapper), _image_three, post);
                } else if (images_count == 4) {
                    Post _image_one = images.get(0);
                    Post _image_two = images.get(1);
                    Post _image_three = images.get(2);
                    Post _image_four = images.get(3);
                    View image_item = View.inflate(host.get(), R.layout.post_image_four, null);
                    image_items.addView(image_item, params);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) image_item.findViewById(R.id.id_play_button),
                            (ImageView) image_item.findViewById(R.id.image_one),
                            image_item.findViewById(R.id.image_one_wrapper), _image_one, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) image_item.findViewById(R.id.id_play_button_two),
                            (ImageView) image_item.findViewById(R.id.image_two),
                            image_item.findViewById(R.id.image_two_wrapper), _image_two, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) image_item.findViewById(R.id.id_play_button_three),
                            (ImageView) image_item.findViewById(R.id.image_three),
                            image_item.findViewById(R.id.image_three_wrapper), _image_three, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) image_item.findViewById(R.id.id_play_button_four),
                            (ImageView) image_item.findViewById(R.id.image_four),
                            image_item.findViewById(R.id.image_four_wrapper), _image_four, post);
                }
            } else {
                image_items.setVisibility(View.GONE);
                image_items.removeAllViews();
            }
            // Video grid with the same cap and height. It holds link videos from the post first,
            // then type-2 file attachments other than the inline one.
            if (videos.size() > 0) {
                video_items.setVisibility(View.VISIBLE);
                video_items.removeAllViews();
                int videos_count = videos.size();
                if (videos_count > 4) {
                    videos_count = 4;
                }
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 3 / 5);
                params.topMargin = 15;
                if (videos_count == 1) {
                    Post _video = videos.get(0);
                    View video_item = View.inflate(host.get(), R.layout.post_image, null);
                    video_items.addView(video_item, params);
                    ImageView id_play_button = (ImageView) video_item.findViewById(R.id.id_play_button);
                    ImageView image = (ImageView) video_item.findViewById(R.id.image);
                    View image_wrapper = video_item.findViewById(R.id.image_wrapper);
                    AppUtils.bindMediaPreview(host.get(), id_play_button, image, image_wrapper, _video, post);
                    if (_video instanceof YouTubeItem || _video instanceof BitChuteBlock) {
                        View link_text_wrapper = video_item.findViewById(R.id.link_text_wrapper);
                        TextView link_text = (TextView) video_item.findViewById(R.id.link_text);
                        View copy_link = video_item.findViewById(R.id.copy_link);
                        link_text_wrapper.setVisibility(View.VISIBLE);
                        final String linkValue = _video.getDescription();
                        link_text.setText(Html.fromHtml(UrlUtils.getHost(linkValue)));
                        copy_link.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) host.get().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(linkValue, linkValue);
                                clipboard.setPrimaryClip(clip);
                                ToastUtil.showShortResource(host.get(), R.string.link_copied);
                            }
                        });
                    }
                } else if (videos_count == 2) {
                    Post _video_one = videos.get(0);
                    Post _video_two = videos.get(1);
                    View video_item = View.inflate(host.get(), R.layout.post_image_two, null);
                    video_items.addView(video_item, params);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) video_item.findViewById(R.id.id_play_button),
                            (ImageView) video_item.findViewById(R.id.image_one),
                            video_item.findViewById(R.id.image_one_wrapper), _video_one, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) video_item.findViewById(R.id.id_play_button_two),
                            (ImageView) video_item.findViewById(R.id.image_two),
                            video_item.findViewById(R.id.image_two_wrapper), _video_two, post);
                } else if (videos_count == 3) {
                    Post _video_one = videos.get(0);
                    Post _video_two = videos.get(1);
                    Post _video_three = videos.get(2);
                    View video_item = View.inflate(host.get(), R.layout.post_image_three, null);
                    video_items.addView(video_item, params);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) video_item.findViewById(R.id.id_play_button),
                            (ImageView) video_item.findViewById(R.id.image_one),
                            video_item.findViewById(R.id.image_one_wrapper), _video_one, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) video_item.findViewById(R.id.id_play_button_two),
                            (ImageView) video_item.findViewById(R.id.image_two),
                            video_item.findViewById(R.id.image_two_wrapper), _video_two, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) video_item.findViewById(R.id.id_play_button_three),
                            (ImageView) video_item.findViewById(R.id.image_three),
                            video_item.findViewById(R.id.image_three_wrapper), _video_three, post);
                } else if (videos_count == 4) {
                    Post _video_one = videos.get(0);
                    Post _video_two = videos.get(1);
                    Post _video_three = videos.get(2);
                    Post _video_four = videos.get(3);
                    View video_item = View.inflate(host.get(), R.layout.post_image_four, null);
                    video_items.addView(video_item, params);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) video_item.findViewById(R.id.id_play_button),
                            (ImageView) video_item.findViewById(R.id.image_one),
                            video_item.findViewById(R.id.image_one_wrapper), _video_one, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) video_item.findViewById(R.id.id_play_button_two),
                            (ImageView) video_item.findViewById(R.id.image_two),
                            video_item.findViewById(R.id.image_two_wrapper), _video_two, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) video_item.findViewById(R.id.id_play_button_three),
                            (ImageView) video_item.findViewById(R.id.image_three),
                            video_item.findViewById(R.id.image_three_wrapper), _video_three, post);
                    AppUtils.bindMediaPreview(host.get(), (ImageView) video_item.findViewById(R.id.id_play_button_four),
                            (ImageView) video_item.findViewById(R.id.image_four),
                            video_item.findViewById(R.id.image_four_wrapper), _video_four, post);
                }
            } else {
                video_items.setVisibility(View.GONE);
                video_items.removeAllViews();
            }
            if (audios.size() > 0) {
                audio_items.setVisibility(View.VISIBLE);
                audio_items.removeAllViews();
                int audios_count = audios.size();
                if (audios_count > 4) {
                    audios_count = 4;
                }
                // Audio and document rows here also get left and right margins of the
                // custom_dim_14dp dimension, which the reply preview does not add.
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = 15;
                params.leftMargin = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_14dp);
                params.rightMargin = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_14dp);
                for (int i = 0; i < audios_count; i++) {
                    Post _audio = audios.get(i);
                    View audio_item = View.inflate(host.get(), R.layout.post_audio, null);
                    audio_items.addView(audio_item, params);
                    AppUtils.bindAttachmentItem(host.get(), audio_item, _audio);
                }
            } else {
                audio_items.setVisibility(View.GONE);
                audio_items.removeAllViews();
            }
            if (rest.size() > 0) {
                rest_items.setVisibility(View.VISIBLE);
                rest_items.removeAllViews();
                // Every document is listed, with no cap.
                int rest_count = rest.size();
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = 15;
                params.leftMargin = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_14dp);
                params.rightMargin = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_14dp);
                for (int i = 0; i < rest_count; i++) {
                    Post _document = rest.get(i);
                    View document_item = View.inflate(host.get(), R.layout.post_document, null);
                    rest_items.addView(document_item, params);
                    AppUtils.bindAttachmentItem(host.get(), document_item, _document);
                }
            } else {
                rest_items.setVisibility(View.GONE);
                rest_items.removeAllViews();
            }
            // Up to four link previews are shown, and AppUtils.inflateLinkView chooses each view.
            // A preview image wider than 500 gets a fixed height of four fifths of getPinnedCount,
            // so 1080 gives 864; narrower ones wrap their content. linkIndex starts at 0 from the
            // top of onBind.
            if (other_links.size() > 0) {
                link_items.setVisibility(View.VISIBLE);
                link_items.removeAllViews();
                int links_count = other_links.size();
                if (links_count > 4) {
                    links_count = 4;
                }
                for (; linkIndex < links_count; linkIndex++) {
                    LinkPreview _link = other_links.get(linkIndex);
                    LinearLayoutCompat.LayoutParams params;
                    if (_link.getImageWidth() > 500) {
                        params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, host.getPinnedCount() * 4 / 5);
                        params.topMargin = 15;
                    } else {
                        params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 15;
                    }
                    View link_item = AppUtils.inflateLinkView(itemView.getContext(), _link);
                    link_items.addView(link_item, params);
                    AppUtils.bindLinkPreview(host.get(), link_item, _link);
                }
            } else {
                link_items.setVisibility(View.GONE);
                link_items.removeAllViews();
            }
        }
        // Runs last so that the reply preview and the remaining count match the post set above.
        bindMostRecentReply();
    }

    /**
     * Routes clicks by view id. Options opens the post menu with a MatchOptionsListener. The
     * heart, the arrows, the highlights button and the match area have their own actions. The
     * author views open the owner's details and the repost header opens the reposter's. The
     * reposts button shows repost choices, and the comments label, the row itself and the comments
     * button open the comment screen when canReply is true.
     */
    @Override
    protected void onItemClick(View view, Post item) {
        if (view.getId() == R.id.id_btn_options) {
            BottomSheetListFragment options = PopupOptions.postOptionsFor(host.get(),
                    AppPreferences.getCurrentUserFromContext(host.get()), host.getThreadInfo(), post, false, false);
            options.setListener(new MatchOptionsListener(this, item));
            options.showSheet(host.get().getSupportFragmentManager());
        } else if (view.getId() == R.id.id_btn_like_wrapper) {
            Contact user = AppPreferences.getCurrentUserFromContext(host.get());
            // A positive score from the user blocks the heart entirely. Otherwise an existing like
            // or comment is undone, and if there is none a new like is added without animation.
            if (post.getScoreOf(user) > 0) {
                return;
            }
            if (post.hasLikesOrComments(user)) {
                unlike(post);
                return;
            }
            like(post, null, false);
        } else if (view.getId() == R.id.id_arrow_down) {
            downvote();
        } else if (view.getId() == R.id.id_arrow_up) {
            upvote();
        } else {
            int id = view.getId();
            boolean focusReply = true;
            if (id == R.id.discuss_match_wrapper) {
                // More than one highlight shows a chooser whose entries open the chosen
                // FutbolMatchVideoHighlight; otherwise the first highlight opens directly.
                if (match.getMatchVideoHighlights().getCount() > 1) {
                    BottomSheetListFragment highlights = PopupOptions.matchVideoOptions(host.get(), match.getMatchVideoHighlights());
                    highlights.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String key, QuickAction option) {
                            if (option.getHighlight() != null && option.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                AppUtils.openVideoHighlight(host.get(), (FutbolMatchVideoHighlight) option.getHighlight());
                            }
                        }
                    });
                    highlights.showSheet(host.get().getSupportFragmentManager());
                } else {
                    AppUtils.openVideoHighlight(host.get(), match.getMatchVideoHighlights().getFirstHighlight());
                }
            } else if (view.getId() == R.id.game_wrapper) {
                AppUtils.openMatchDetailsWithNew(host.get(), match.getId(), true);
            } else if (view.getId() != R.id.id_article_owner_img
                    && view.getId() != R.id.id_article_owner_name
                    && view.getId() != R.id.id_article_owner_username) {
                if (view.getId() == R.id.repost_header) {
                    AppUtils.openContactDetails(host.get(), reposter, null);
                } else if (view.getId() != R.id.comments_text
                        && view.getId() != itemView.getId()
                        && view.getId() != R.id.id_btn_commments_wrapper) {
                    // When the user is the reposter, the sheet offers undo. Choosing delete_post
                    // deletes the repost silently and asks host.bindData to redraw this item at
                    // once, without waiting for the delete to finish. Everyone else gets the
                    // normal repost choices.
                    if (view.getId() == R.id.id_btn_reposts_wrapper) {
                        if (reposter != null && !reposter.getId().equals(owner.getId())) {
                            repost_header.setVisibility(View.VISIBLE);
                            if (AppPreferences.isCurrentUser(host.get(), reposter)) {
                                BottomSheetListFragment ownRepostOptions = PopupOptions.undoRepostOptions(host.get());
                                ownRepostOptions.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                                    @Override
                                    public void onOptionSelected(String key, QuickAction option) {
                                        if (option.getKey().equals("delete_post")) {
                                            DeleteThreadTask deleteTask = new DeleteThreadTask(host.get(), null, post, null,
                                                    new DeleteThreadTask.DeleteListener() {
                                                @Override
                                                public void onDeleted(Room deletedRoom, Post2 deletedThread, Draft deletedReply) {
                                                }
                                            });
                                            deleteTask.setSilent(true);
                                            deleteTask.start();
                                            host.bindData(item, getAdapterPosition());
                                        }
                                    }
                                });
                                ownRepostOptions.showSheet(host.get().getSupportFragmentManager());
                                return;
                            }
                        }
                        BottomSheetListFragment repostOptions = PopupOptions.repostOptions(host.get());
                        repostOptions.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                            @Override
                            public void onOptionSelected(String key, QuickAction option) {
                                // The repost key posts into the user's hub group with a message
                                // built from the user's label and ignores the result.
                                // repost_with_comment opens RepostWithCommentActivity with the
                                // post as an extra and waits for a result.
                                if (option.getKey().equals("repost")) {
                                    Room currentRoom = AppPreferences.getHubGroup(host.get());
                                    // The message is the literal prefix "reposted by " followed by
                                    // the current user's label, so a signed-in user is required.
                                    String message = "reposted by " + AppPreferences.getCurrentUserFromContext(host.get()).getLabel(true);
                                    new RepostTask(host.get(), message, currentRoom, post, new RepostTask.RepostListener() {
                                        @Override
                                        public void onReposted(Post2 original, Post2 repost) {
                                        }
                                    }, false, false).start();
                                } else if (option.getKey().equals("repost_with_comment")) {
                                    Intent intent = new Intent(host.get(), RepostWithCommentActivity.class);
                                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                    host.get().startActivityForResult(intent, 79);
                                }
                            }
                        });
                        repostOptions.showSheet(host.get().getSupportFragmentManager());
                    }
                } else if (canReply) {
                    // focusReply is always true, so only the comments button opens the screen with
                    // the reply box focused; the label and the row open it without focus.
                    boolean openWithReply = view.getId() != R.id.id_btn_commments_wrapper ? false : focusReply;
                    AppUtils.startThreadComments(host.get(), post, false, openWithReply, 83);
                    new ThreadViewTask(host.get(), post).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                AppUtils.openContactDetails(host.get(), owner, null);
            }
        }
    }

    /**
     * Long-pressing the heart on someone else's post opens a points screen, the upgraded one for
     * active users, and consumes the press. On the user's own post it returns false. Any other
     * view gets the base behaviour.
     */
    @Override
    protected boolean onItemLongClick(View view, Post item) {
        if (view.getId() == R.id.id_btn_like_wrapper) {
            Entity user = AppPreferences.getCurrentUserFromContext(itemView.getContext());
            if (post.getOwner().getId().equals(user.getId())) {
                return false;
            }
            Intent intent = new Intent(host.get(), PointsActivity.class);
            if (AppUtils.isActiveUser(host.get())) {
                intent = new Intent(host.get(), UpgradedPointsActivity.class);
            }
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
            host.get().startActivityForResult(intent, 47);
            return true;
        }
        return super.onItemLongClick(view, item);
    }

    /**
     * Adds the user's like unless one already exists or the user's score is already positive.
     * Every path does the same local update: add a positive sheet, set liked, redraw through
     * bindPoints, then send LikeMessageTask with an empty listener. The animated path waits until
     * the animation ends. With animate true, view must be non-null; if its ivLike or vBgLike child
     * is missing, the like is applied at once.
     */
    public void like(Post2 thread, View view, boolean animate) {
        Contact user = AppPreferences.getCurrentUserFromContext(host.get());
        if (thread.hasLikesOrComments(user)) {
            return;
        }
        if (thread.getScoreOf(user) > 0) {
            return;
        }
        if (animate) {
            ImageView likeIcon = (ImageView) view.findViewById(R.id.ivLike);
            View likeBackground = view.findViewById(R.id.vBgLike);
            if (likeIcon != null && likeBackground != null) {
                likeBackground.setVisibility(View.VISIBLE);
                likeIcon.setVisibility(View.VISIBLE);
                likeBackground.setScaleY(0.1F);
                likeBackground.setScaleX(0.1F);
                likeBackground.setAlpha(1.0F);
                likeIcon.setScaleY(0.1F);
                likeIcon.setScaleX(0.1F);
                // Timeline: the background grows from 0.1 to 1 over 200 ms and fades out from 150
                // ms to 350 ms. The icon grows over 300 ms, then shrinks to 0 over a further 300
                // ms, so the whole set ends at 600 ms.
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator bgScaleY = ObjectAnimator.ofFloat(likeBackground, "scaleY", 0.1F, 1.0F);
                bgScaleY.setDuration(200L);
                DecelerateInterpolator decelerate = decelerateInterpolator;
                bgScaleY.setInterpolator(decelerate);
                ObjectAnimator bgScaleX = ObjectAnimator.ofFloat(likeBackground, "scaleX", 0.1F, 1.0F);
                bgScaleX.setDuration(200L);
                bgScaleX.setInterpolator(decelerate);
                ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(likeBackground, "alpha", 1.0F, 0.0F);
                bgAlpha.setDuration(200L);
                bgAlpha.setStartDelay(150L);
                bgAlpha.setInterpolator(decelerate);
                ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(likeIcon, "scaleY", 0.1F, 1.0F);
                iconScaleY.setDuration(300L);
                iconScaleY.setInterpolator(decelerate);
                ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(likeIcon, "scaleX", 0.1F, 1.0F);
                iconScaleX.setDuration(300L);
                iconScaleX.setInterpolator(decelerate);
                ObjectAnimator iconShrinkY = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1.0F, 0.0F);
                iconShrinkY.setDuration(300L);
                AccelerateInterpolator accelerate = accelerateInterpolator;
                iconShrinkY.setInterpolator(accelerate);
                ObjectAnimator iconShrinkX = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1.0F, 0.0F);
                iconShrinkX.setDuration(300L);
                iconShrinkX.setInterpolator(accelerate);
                set.playTogether(bgScaleY, bgScaleX, bgAlpha, iconScaleY, iconScaleX);
                set.play(iconShrinkY).with(iconShrinkX).after(iconScaleY);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Both overlay views are hidden and the score is added only here, so the
                        // counters change after the heart has vanished.
                        likeBackground.setVisibility(View.GONE);
                        likeIcon.setVisibility(View.GONE);
                        if (user != null) {
                            ScoreSheet sheet = new ScoreSheet();
                            sheet.setContactId(user.getId());
                            List<PointEntry> entries = new ArrayList<>();
                            entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                            sheet.setPoints(entries);
                            sheet.setScoreText(user.getFullName());
                            sheet.setLabel(user.getThumbnailUrl());
                            thread.addScore(sheet);
                        }
                        thread.setLiked(true);
                        bindPoints(thread);
                        new LikeMessageTask(host.get(), thread, new LikeMessageTask.OnMessageLikedListener() {
                            @Override
                            public void onMessageLiked(Post2 result) {
                            }
                        }, true).start();
                    }
                });
                set.start();
            } else {
                thread.setLiked(true);
                if (user != null) {
                    ScoreSheet sheet = new ScoreSheet();
                    sheet.setContactId(user.getId());
                    List<PointEntry> entries = new ArrayList<>();
                    entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                    sheet.setPoints(entries);
                    sheet.setScoreText(user.getFullName());
                    sheet.setLabel(user.getThumbnailUrl());
                    thread.addScore(sheet);
                }
                bindPoints(thread);
                new LikeMessageTask(host.get(), thread, new LikeMessageTask.OnMessageLikedListener() {
                    @Override
                    public void onMessageLiked(Post2 result) {
                    }
                }, true).start();
            }
        } else {
            thread.setLiked(true);
            if (user != null) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(user.getId());
                List<PointEntry> entries = new ArrayList<>();
                entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(entries);
                sheet.setScoreText(user.getFullName());
                sheet.setLabel(user.getThumbnailUrl());
                thread.addScore(sheet);
            }
            bindPoints(thread);
            new LikeMessageTask(host.get(), thread, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                }
            }, true).start();
        }
        // Without a signed-in user the tip is skipped, because its preference file is named per
        // nickname.
        if (user == null) {
            return;
        }
        // the superlike tip is shown once per user
        if (PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), true,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), host.get())) {
            // The tip shows while the stored flag is true, which is also its default. The flag
            // lives in a preference file named after the user's nickname and is written false when
            // the dialog is dismissed. The dialog is made non-cancelable and uses the
            // superlike_tip_message layout.
            ConfirmDialogFragment tip = ConfirmDialogFragment.newInstance(0, 0, R.string.button_got_it);
            tip.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), false,
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(),
                            host.get());
                }
            });
            tip.setDialogCancelable(false);
            tip.setLayoutRes(R.layout.superlike_tip_message);
            tip.showDialog(host.get().getSupportFragmentManager());
        }
    }

    @Override
    public void bindPayloads(List<Object> payloads) {
        if (payloads != null && payloads.size() <= 0) {
        }
    }

    /**
     * Inflates the full layout and lets the caller turn off the reply preview and comment
     * navigation.
     */
    public MatchWithRecentReplyHolder(ViewGroup parent, boolean canReply, ThreadActionHolder host) {
        super(parent, R.layout.match_with_recent_item_vote_full);
        this.host = host;
        this.canReply = canReply;
    }
}
