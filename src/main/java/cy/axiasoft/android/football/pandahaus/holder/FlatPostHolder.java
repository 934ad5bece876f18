/*
 * Binds one feed item, whose source is a Post2, into an article row and handles the taps on it.
 * onBind resolves the poster, reposter and room, runs BbcodeParser over title, text and
 * attachments, and sorts the blocks into media, titles and HTML. From these it fills the media
 * grid, link list, NFT card, verification label, like/points line and comment summary. Tap
 * handling lives in onItemClick, which routes by view id to likes, points, comments, options,
 * reposts and profiles. Likes change the local Post2 and its labels before a like task starts. The
 * state that onBind sets (post, poster, reposter, currentUser, groupRoom) is read by those
 * handlers, so they depend on a prior bind.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.ActivityNFT;
import cy.axiasoft.android.football.pandahaus.PointsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ThreadCommentsActivity;
import cy.axiasoft.android.football.pandahaus.ThreadPointsActivity;
import cy.axiasoft.android.football.pandahaus.UpgradedPointsActivity;
import cy.axiasoft.android.football.pandahaus.adapter.PostLinkAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.PostItemAdapter;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.GestureCallbacks;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.TitleItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.shimmer.PostPredictionView;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.SquareFrameLayout;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FlatPostHolder extends MediaHolder<Post> implements OnItemLongClickListener {
    /**
     * Marker for partial rebinds. bindPayloads compares the first payload to it with equals, so
     * any Integer of the same value matches.
     */
    public final static Integer REFRESH_COMMENT_PAYLOAD = new Integer(1111);

    @BindView(R.id.no_media_wrapper)
    protected View no_media_wrapper;

    @BindView(R.id.group_name)
    TextView group_name;

    @BindView(R.id.id_article_owner_img)
    ImageView ownerThumbnail;

    @BindView(R.id.nft_wrapper)
    protected View nft_wrapper;

    @BindView(R.id.nft_image)
    SimpleDraweeView nft_image;

    @BindView(R.id.nft_chain_image)
    ImageView nft_chain_image;

    @BindView(R.id.nft_price)
    TextView nft_price;

    @BindView(R.id.nft_name)
    TextView nft_name;

    @BindView(R.id.id_title)
    protected TextView id_title;

    @BindView(R.id.id_body)
    protected TextView id_body;

    @BindView(R.id.id_title_q)
    TextView id_title_q;

    @BindView(R.id.id_body_q)
    TextView id_body_q;

    @BindView(R.id.id_article_owner_name)
    TextView id_article_owner_name;

    @BindView(R.id.id_go_to_shop)
    TextView id_go_to_shop;

    @BindView(R.id.id_go_to_shop_wrapper)
    View id_go_to_shop_wrapper;

    @BindView(R.id.id_go_to_nft_wrapper)
    View id_go_to_nft_wrapper;

    @BindView(R.id.id_btn_like)
    ImageView id_btn_like;

    @BindView(R.id.id_btn_reposts)
    ImageView id_btn_reposts;

    @BindView(R.id.my_prediction)
    @Nullable
    PostPredictionView my_prediction;

    @BindView(R.id.id_btn_reposts_wrapper)
    View id_btn_reposts_wrapper;

    @BindView(R.id.id_btn_like_wrapper)
    View id_btn_like_wrapper;

    @BindView(R.id.id_btn_share_wrapper)
    View id_btn_share_wrapper;

    @BindView(R.id.id_btn_options)
    View id_btn_options;

    @BindView(R.id.post_date)
    TextView post_date;

    @BindView(R.id.reply_body)
    TextView reply_body;

    @BindView(R.id.comments_text)
    TextView comments_text;

    @BindView(R.id.id_btn_commments)
    ImageView id_btn_commments;

    @BindView(R.id.id_btn_commments_wrapper)
    View id_btn_commments_wrapper;

    @BindView(R.id.repost_header)
    View repost_header;

    @BindView(R.id.repost_header_reposter)
    TextView repost_header_reposter;

    @BindView(R.id.id_verified)
    TextView id_verified;

    @BindView(R.id.points_text)
    protected TextView points_text;

    @BindView(R.id.verified_wrapper)
    View verified_wrapper;

    @BindView(R.id.verified_badge)
    @Nullable
    View verified_badge;

    @BindView(R.id.live_shot)
    View live_shot;

    @BindView(R.id.bullhorn)
    View bullhorn;

    @BindView(R.id.pin_wrapper)
    View pin_wrapper;

    @BindView(R.id.id_pin)
    ImageView id_pin;

    /**
     * May be absent from the inflated layout. When it is present and the item has a primary media
     * file, onBind runs in inline-video mode: the file is dropped from the grid and the link list
     * is skipped.
     */
    @BindView(R.id.inline_video)
    @Nullable
    View inline_video;

    @BindView(R.id.id_add_your_comment_wrapper)
    View id_add_your_comment_wrapper;

    @BindView(R.id.id_add_your_comment_thumb)
    ImageView id_add_your_comment_thumb;

    /**
     * Grid for the media-like blocks (YouTube, image, attachment, local file) that onBind extracts
     * from the parsed post. It is hidden when there are none.
     */
    @Nullable
    @BindView(R.id.media_post_content)
    ExpandableHeightGridView media_post_content;

    @Nullable
    @BindView(R.id.post_links_list)
    ExpandableHeightGridView post_links_list;

    /**
     * Hidden at the start of every bind. Only the PostLinkAdapter status callback makes it visible
     * again, with a message.
     */
    @Nullable
    @BindView(R.id.from_title)
    TextView from_title;

    @Nullable
    @BindView(R.id.reply_button)
    TextView reply_button;

    @Nullable
    @BindView(R.id.reply_text)
    EditText reply_text;

    /**
     * Room named in the "posted in" label. It is set only when that label is shown, and a tap on
     * group_name opens it.
     */
    Room groupRoom;

    Contact poster;

    /**
     * Repost owner of the bound post, or whatever getRepostOwner returns for a plain post. Several
     * checks compare its id with the poster's to tell a self-repost from someone else's.
     */
    Contact reposter;

    /**
     * Signed-in user, reread from AppPreferences on each bind. Like, points and avatar code
     * dereferences it in several places without a null check.
     */
    Contact currentUser;

    /**
     * Post2 source of the bound item. It is cleared in prepareBinding and read by every click and
     * long-click handler.
     */
    Post2 post;

    ThreadActionHolder host;

    /**
     * When true, a confirmed delete finishes the host activity instead of rebinding this row;
     * DeleteDialogListener reads it.
     */
    boolean finishOnDelete = false;

    /**
     * Shared by the heart animation. Decelerate drives the grow and fade phases, accelerate drives
     * the final shrink.
     */
    private static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    /**
     * Clears per-post state before a new bind, so handlers never see the previous post's poster,
     * reposter or room. currentUser is left as is because onBind reloads it.
     */
    @Override
    protected void prepareBinding() {
        post = null;
        groupRoom = null;
        poster = null;
        reposter = null;
    }

    /**
     * Opens a clicked link in a custom tab. It first reports an ad click when the post carries one
     * of the banner bookmarks for this thread. A null link does nothing. For a banner post with no
     * app context, the early return means the link is neither reported nor opened.
     */
    private void trackAndOpenLink(Post2 post, String clicked) {
        if (clicked != null) {
            if (post.hasBookmark(BannerFlags.bannerKeys, host.getThreadId())) {
                Context context = R360Application.getAppContext();
                if (context == null) {
                    return;
                }

                // The report is an ad CLICK on the article placement, keyed by the post id, and is
                // sent through AdReporter.
                AdReport report = new AdReport(context);
                report.setItemId(post.getId());
                report.setRequestId("haus_promoted");
                report.setType(AdEventType.CLICK);
                report.setPlacement(AdPlacement.HAUS_ARTICLE);
                // The selected team's external id goes into addTimestamp and its league id into
                // setDuration. When the team also lists league ids, the first entry overwrites
                // that duration; for example, a list of [A, B] ends with duration A. With no
                // selected team, neither is set.
                FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(host.get());
                if(selectedTeam != null) {
                    report.addTimestamp(selectedTeam.getExternalId());
                    report.setDuration(selectedTeam.getExternalLeagueId());

                    if(selectedTeam.getExternalLeagueIds() != null && selectedTeam.getExternalLeagueIds().size() > 0) {
                        report.setDuration(selectedTeam.getExternalLeagueIds().get(0));
                    }
                }

                AdReporter.report(report);
            }

            AppUtils.openUrlInCustomTab(host.get(), clicked);

        }
    }

    /**
     * Picks the video layout when withVideo is true. finishOnDelete keeps its default of false.
     */
    public FlatPostHolder(ViewGroup parent, boolean withVideo, ThreadActionHolder host) {
        super(parent, withVideo ? R.layout.article_item_layout3_video : R.layout.article_item_layout3);
        this.host = host;
    }

    public FlatPostHolder(ViewGroup parent, boolean withVideo, boolean finishOnDelete, ThreadActionHolder host) {
        super(parent, withVideo ? R.layout.article_item_layout3_video : R.layout.article_item_layout3);
        this.host = host;
        this.finishOnDelete = finishOnDelete;
    }

    /**
     * Refreshes the like icon and the points label from the post's current scores. The icon
     * follows hasLikesOrComments for the current user, not the liked flag. Exactly 1 point uses
     * the singular string. More points fill {count} in the plural template with
     * FormatUtils.abbreviateNumber.
     */
    private void updateLikeAndPoints(Post2 post) {
        boolean liked = post.hasLikesOrComments(currentUser);
        // liked / not liked icon
        id_btn_like.setImageResource(liked ? R.drawable.ic_like_on : R.drawable.ic_like_off);

        Long points = post.getTotalPoints();
        if (points > 0) {
            points_text.setVisibility(View.VISIBLE);
            if (points == 1) {
                points_text.setText(R.string.post_point_message);
            } else {
                String message = host.get().getResources()
                        .getString(R.string.post_points_message)
                        .replace("{count}", "" + FormatUtils.abbreviateNumber(points));

                points_text.setText(message);
            }

        } else {
            // Zero points hide the label on the user's own post and show the zero-points message
            // to everyone else. This comparison needs the post to have an owner and currentUser to
            // be non-null.
            if (post.getOwner().getId().equals(currentUser.getId())) {
                points_text.setVisibility(View.GONE);
            } else {
                points_text.setText(R.string.zero_post_points_message);
                points_text.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds the current user's like to the post locally, refreshes the icon and points, then starts
     * a MessageLikeTask. The task's completion callback does nothing, so the row shows only the
     * local change.
     */
    public void likePost(Post2 post) {
        post.setLiked(false);
        if (currentUser != null) {
            // The sheet records the user's id, built name and thumbnail URL next to a single Like
            // entry valued at BannerFlags.flagValue. addScore puts it on the post, where
            // updateLikeAndPoints reads the totals. With no current user, no sheet is added.
            ScoreSheet sheet = new ScoreSheet();
            sheet.setContactId(currentUser.getId());
            List<PointEntry> entries = new ArrayList<>();
            entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            sheet.setPoints(entries);
            sheet.setScoreText(currentUser.buildName(true));
            sheet.setLabel(currentUser.getThumbnailUrl());
            post.addScore(sheet);
        }

        updateLikeAndPoints(post);

        new MessageLikeTask(host.get(), post, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 post) {

            }
        }, true).start();
    }

    /**
     * Rebuilds the whole row for item, whose source must be a Post2. from_title, reply_text,
     * reply_button, media_post_content and post_links_list are used here without null checks, so
     * the inflated layout has to contain them.
     */
    @Override
    protected void onBind(Post item, int position, Contact user, Room currentRoom) {
        // Reloaded on every bind so avatars, like state and ownership checks use the user signed
        // in now.
        this.currentUser = AppPreferences.getCurrentUser();

        // Stored in the field before anything else, because the listeners attached below read
        // FlatPostHolder.this.post when they fire.
        post = (Post2) item.getSource();

        from_title.setVisibility(View.GONE);

        // The prediction card shows only when the layout has it and the post carries a
        // ScorePredictionData entity. Tapping it opens match details for that prediction's match.
        if(my_prediction != null) {
            final ScorePredictionData prediction = post.getEntity(ScorePredictionData.class);
            if(prediction != null) {
                my_prediction.setScorePrediction(prediction);
                my_prediction.setVisibility(View.VISIBLE);
                my_prediction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openMatchDetailsWithNew(host.get(), prediction.getMatch().getId(), true);
                    }
                });
            } else {
                my_prediction.setVisibility(View.GONE);
            }

        }


        // host.canPin decides whether the add-comment row shows. A later partial bind with
        // REFRESH_COMMENT_PAYLOAD can still reveal it.
        if(host.canPin(item)) {
            id_add_your_comment_wrapper.setVisibility(View.VISIBLE);
        } else {
            id_add_your_comment_wrapper.setVisibility(View.GONE);
        }

        // Enables the reply button only while the trimmed text is non-empty; for example, three
        // spaces keep it disabled.
        reply_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (reply_text.getText().toString().trim().length() > 0) {
                    reply_button.setEnabled(true);
                } else {
                    reply_button.setEnabled(false);
                }
            }
        });

        // Enter, or the IME send, done and search actions, press the reply button, but only when
        // it is enabled. Each of those returns true, which consumes the event; any other action is
        // left to the default handling.
        reply_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (reply_button.isEnabled()) {
                        reply_button.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        // Posts the trimmed text as a group-only reply into the post's room. It then updates the
        // post locally: it clears the input, adds one to the reply count and sets a new Draft
        // holding the message as the linked discussion. updateCommentSummary then redraws the
        // count and, when the linked discussion has no id, the reply preview.
        reply_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.get().hideKeyboard(reply_text);
                String message = reply_text.getText().toString().trim();
                final PostTask mTask = new PostTask(host.get(), null, message, "", post.getRoom(), post, null, false, false, new PostTask.OnPostListener() {
                    @Override
                    public void onPosted(Room activeRoom, PostDraft draft) {
                        if (draft != null) {
                            draft.discard();
                        }
                    }
                });

                mTask.setGroupOnly(true);
                mTask.setSilent(false);
                mTask.start();

                reply_text.setText("");
                post.setReplyCount(post.getReplyCount() + 1);
                Draft comment = new Draft(null);
                comment.setBody(message);
                post.setLinkedDiscussion(comment);
                updateCommentSummary();
            }
        });

        // bannerPost is true when the post has one of BannerFlags.bannerKeys bookmarked for this
        // thread. It shows the bullhorn, blocks the room label, replaces the link list with the
        // shop button and affects the repost button. shopPost only chooses that shop button's
        // label.
        boolean bannerPost = post.hasBookmark(BannerFlags.bannerKeys, host.getThreadId());
        boolean shopPost = post.containsBookmark("shop", host.getThreadId());
        if (bannerPost) {
            bullhorn.setVisibility(View.VISIBLE);
        } else {
            bullhorn.setVisibility(View.GONE);
        }

        poster = post.getOwner();
        reposter = post.getRepostOwner();

        live_shot.setVisibility(View.GONE);
        group_name.setVisibility(View.GONE);
        // A post without a Room but with a group id gets a bare Room carrying only that id, so the
        // label check below can still run against it.
        Room room = post.getRoom();
        if (room == null && post.getGroupId() != null) {
            room = new Room();
            room.setId(post.getGroupId());
        }

        // The "posted in" label needs a named, known room whose name does not end in hub360, and
        // is never shown on banner posts. {name} in the template is replaced with the display name
        // and rendered as HTML.
        if (room != null && room.getName() != null && !room.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(room.getId()) && !bannerPost) {
            groupRoom = room;
            group_name.setVisibility(View.VISIBLE);
            String posted = host.get().getString(R.string.posted_in_room)
                    .replace("{name}", room.getDisplayName());
            group_name.setText(Html.fromHtml(posted));
            group_name.setOnClickListener(this);
        }

        // self means the current user made this entry: the poster, or the reposter when there is
        // one. For example, user U reposting V's post gives self true even though U is not the
        // poster.
        boolean self = currentUser != null && currentUser.getId().equals(poster.getId());
        if (reposter != null) {
            self = currentUser != null && currentUser.getId().equals(reposter.getId());
        }

        // Verification label. A poster with a player id always shows the wrapper, labelled
        // verified or unofficial. For a self-repost whose poster lacks a player id, the reposter's
        // player id and verified flag decide. In every other case the wrapper shows only for a
        // verified poster.
        if (poster.getPlayerId() != null) {
            verified_wrapper.setVisibility(View.VISIBLE);
            if (poster.isVerified()) {
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);
            } else {
                verified_badge.setVisibility(View.GONE);
                id_verified.setText(R.string.unofficial_parenthesis);
            }
        } else if (reposter != null && reposter.getId().equals(poster.getId())) {
            if (reposter.getPlayerId() != null) {
                verified_wrapper.setVisibility(View.VISIBLE);
                if (reposter.isVerified()) {
                    verified_badge.setVisibility(View.VISIBLE);
                    id_verified.setText(R.string.verified);
                } else {
                    verified_badge.setVisibility(View.GONE);
                    id_verified.setText(R.string.unofficial_parenthesis);
                }
            } else {
                if (reposter.isVerified()) {
                    verified_wrapper.setVisibility(View.VISIBLE);
                    verified_badge.setVisibility(View.VISIBLE);
                    id_verified.setText(R.string.verified);
                } else {
                    verified_wrapper.setVisibility(View.GONE);
                }
            }
        } else {
            if (poster.isVerified()) {
                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);
            } else {
                verified_wrapper.setVisibility(View.GONE);
            }
        }

        // On the user's own post, the current user's avatar fills both the byline and the
        // add-comment thumbnail. Otherwise the byline gets the poster's avatar and the comment
        // thumbnail the current user's. Each load gets the thumbnail URL plus an avatar resource
        // id from EntityCache.
        if (AppPreferences.isCurrentUser(host.get(), poster)) {
            int resId = EntityCache.getAvatarResId(host.get(), currentUser.getId());
            String avatarUrl = currentUser.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(ownerThumbnail, 75, avatarUrl, resId, new ImageOptions2());
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(id_add_your_comment_thumb, 75, avatarUrl, resId, new ImageOptions2());
        } else {
            int resId = EntityCache.getAvatarResId(host.get(), poster.getId());
            String avatarUrl = poster.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(ownerThumbnail, 75, avatarUrl, resId, new ImageOptions2());

            int userResId = EntityCache.getAvatarResId(host.get(), currentUser.getId());
            String userUrl = currentUser.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(id_add_your_comment_thumb, 75, userUrl, userResId, new ImageOptions2());

        }
        int repliesReadCount = post.getReplyCount() - post.getUnreadCount();
        int notReadComments = post.getReplyCount() - repliesReadCount - 1;

        // Points, comments, share, options and avatar taps all use this holder as their click
        // listener and are handled in onItemClick by view id.
        points_text.setOnClickListener(this);

        updateCommentSummary();

        id_btn_commments_wrapper.setOnClickListener(this);
        comments_text.setOnClickListener(this);

        id_btn_share_wrapper.setVisibility(View.VISIBLE);
        id_btn_share_wrapper.setOnClickListener(this);
        // The comment button is hidden but keeps its listener, so actionCallbackBase.onAction can
        // still trigger it through performClick and open the comments screen.
        id_btn_commments_wrapper.setVisibility(View.GONE);
        id_btn_options.setOnClickListener(this);

        String date = DateText.formatTimeAgo(host.get(), post.getCreatedDate());
        post_date.setText(date);

        ownerThumbnail.setOnClickListener(this);
        id_btn_like_wrapper.setVisibility(View.VISIBLE);
        // Without a hub group the like button becomes INVISIBLE rather than GONE, so it keeps its
        // space in the row.
        if (AppPreferences.getHubGroup(host.get()) == null) {
            id_btn_like_wrapper.setVisibility(View.INVISIBLE);
        }

        id_btn_reposts_wrapper.setOnClickListener(this);
        updateLikeAndPoints(post);
        // A long press on the like button goes to onItemLongClick(View, Post), which opens the
        // points screen; a tap goes to onItemClick.
        id_btn_like_wrapper.setOnLongClickListener(this);
        id_btn_like_wrapper.setOnClickListener(this);

        // The repost button is hidden when the current user is the poster and the entry is self or
        // a banner. It is shown for other people's non-banner posts. In the remaining cases
        // (someone else's banner post, or the user's repost of another poster) its visibility is
        // not changed here.
        if (self || bannerPost) {
            if (currentUser != null && currentUser.getId().equals(poster.getId())) {
                id_btn_reposts_wrapper.setVisibility(View.GONE);
            }
        } else {
            id_btn_reposts_wrapper.setVisibility(View.VISIBLE);
        }

        // showBylineImage stays true unless someone other than the poster reposted. It is later
        // passed to the link adapter as setCollapseSource.
        boolean showBylineImage = false;
        if (reposter != null && !reposter.getId().equals(poster.getId())) {
            repost_header.setVisibility(View.VISIBLE);
            String repostText = host.get().getString(R.string.reposted_ago)
                    .replace("{name}", reposter.getLabel(true) + "");
            repost_header_reposter.setText(repostText);
            repost_header.setOnClickListener(this);
        } else {
            repost_header.setVisibility(View.GONE);
            showBylineImage = true;
        }


        id_article_owner_name.setText(poster.getLabel(true));
        id_article_owner_name.setOnClickListener(this);

        // Plain-only parsing of title, text and attachments into item blocks, which the loop below
        // sorts by type.
        BbcodeParser parser = new BbcodeParser(
                post.getTitle(),
                post.getText(),
                post.getAttachments(),
                post);

        parser.setPlainOnly(true);
        List<Post> allPosts = parser.buildBlocks();

        // In inline-video mode the primary media file is taken out of the parsed blocks, so it is
        // not also shown in the grid. remove only succeeds when AttachmentBlock equality matches
        // this freshly built block, with the same file and id, against the parsed one.
        if (inline_video != null && item.getPrimaryAction() != null) {
            //does the item have an attached video? Then see if it shows up in the Post list. If so, remove it.
            MediaFile file = item.getPrimaryAction();
            AttachmentBlock block = new AttachmentBlock(file);
            block.setId(file.getId());
            allPosts.remove(block);

            if (inline_video != null) {
                inline_video.setVisibility(View.VISIBLE);
                if (inline_video instanceof SquareFrameLayout) {
                    final SquareFrameLayout frame = (SquareFrameLayout) inline_video;
                    // Single tap likes with the heart animation (fromDoubleTap = true), double tap
                    // toggles the volume, and long tap opens a preview. Media types 1 and 2 open
                    // PreviewFileActivity; anything else opens PreviewFileActivity.
                    frame.setDoubleTapListener(new GestureCallbacks() {
                        @Override
                        public void onSingleTap() {
                            // The frame is passed as the view in which onItemLongClick looks for
                            // the heart views ivLike and vBgLike.
                            onItemLongClick(post, frame, true);
                        }

                        @Override
                        public void onDoubleTap() {
                            toggleVolume();
                        }

                        @Override
                        public void onLongTap() {
                            Intent intent = new Intent(host.get(), PreviewFileActivity.class);
                            if(file.getMediaType() == 2
                                    || file.getMediaType() == 1) {
                                intent = new Intent(host.get(), PreviewFileActivity.class);
                            }
                            // The file travels under its class-name key. REORDER_TO_FRONT brings
                            // an existing preview activity forward instead of stacking a new one.
                            intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            host.get().startActivity(intent);
                        }
                    });
                }
            }
        } else if (inline_video != null) {
            inline_video.setVisibility(View.GONE);
        }

        // Sorts the blocks. Media-like blocks go to the grid list, title items and HTML blocks are
        // kept for the text views, and link blocks are dropped. For example, [Title, Html, Image,
        // Link] yields one title, one HTML block and one grid item.
        List<Post> parsedPosts = new ArrayList<>();
        List<TitleItem> titles = new ArrayList<>();
        List<HtmlBlock> htmlBlocks = new ArrayList<>();
        boolean hasLiveVideo = false;
        int len = allPosts.size();
        for (int i = 0; i < len; i++) {
            Post parsed = allPosts.get(i);
            if (parsed instanceof YouTubeItem || parsed instanceof ImageBlock || parsed instanceof AttachmentBlock || parsed instanceof LocalFileBlock) {
                if (parsed instanceof AttachmentBlock) {
                    AttachmentBlock aParsed = (AttachmentBlock) parsed;
                    if (aParsed.getSource() != null && aParsed.getSource() instanceof MediaFile) {
                        MediaFile file = (MediaFile) aParsed.getSource();
                        // hasLiveVideo latches true once any attachment's MediaFile reports
                        // isTrashed, and later files cannot reset it. It then drives the live_shot
                        // marker.
                        if(!hasLiveVideo) {
                            hasLiveVideo = file.isTrashed();
                        }
                    }
                }

                parsedPosts.add(parsed);
            } else if (parsed instanceof TitleItem) {
                titles.add((TitleItem) parsed);
            } else if (parsed instanceof HtmlBlock) {
                htmlBlocks.add((HtmlBlock) parsed);
            } else if (parsed instanceof LinkBlock) {
                // raw bbcode links are not shown here
            }
        }

        allPosts.clear();

        if (hasLiveVideo) {
            live_shot.setVisibility(View.VISIBLE);
        } else {
            live_shot.setVisibility(View.GONE);
        }

        // The grid starts hidden each bind and is shown only if at least one media block reaches
        // the adapter.
        media_post_content.setExpanded(true);
        media_post_content.setVisibility(View.GONE);

        // Shared callback for links and actions in the grid and the text views. onAction routes to
        // the hidden comments button, so it opens the comments screen.
        final ActionCallbackBase actionCallbackBase = new ActionCallbackBase() {
            @Override
            public void onValueChanged(Object newValue) {
                if (newValue != null && newValue instanceof String) {
                    String lastUrl = ((String) newValue).trim();
                }
            }

            @Override
            public void onAction() {
                id_btn_commments_wrapper.performClick();
            }
        };

        if (parsedPosts.size() > 0) {
            PostItemAdapter adapter = new PostItemAdapter(host.get(), actionCallbackBase, post, parsedPosts);
            // The adapter reports item actions back to this holder.
            adapter.setActionListener(this);
            media_post_content.setAdapter(adapter);
            media_post_content.setFocusable(false);
            media_post_content.setExpanded(true);
            media_post_content.setVisibility(View.VISIBLE);
        }

        // hasParsableContent chooses between the regular title/body views and the _q variants, and
        // decides whether no_media_wrapper shows. It becomes true with any media block, any link
        // preview that has a description, inline-video mode, or a layout without no_media_wrapper.
        boolean hasParsableContent = parsedPosts.size() > 0;
        List<LinkPreview> rawLinks = post.getLinks();

        if(rawLinks != null) {
            for (LinkPreview link : rawLinks) {
                if (link.getDescription() != null) {
                    hasParsableContent = true;
                }
            }
        }

        if (inline_video != null && item.getPrimaryAction() != null) {
            hasParsableContent = true;
        }

        if (no_media_wrapper == null) {
            hasParsableContent = true;
        }

        if (hasParsableContent) {
            if (no_media_wrapper != null) {
                no_media_wrapper.setVisibility(View.GONE);
            }
        } else {
            if (no_media_wrapper != null) {
                no_media_wrapper.setVisibility(View.VISIBLE);
            }
        }

        // All text views start hidden, so only those chosen below appear. The _q views are
        // null-checked before each use.
        id_title.setVisibility(View.GONE);
        id_body.setVisibility(View.GONE);
        if (id_title_q != null) {
            id_title_q.setVisibility(View.GONE);
        }
        if (id_body_q != null) {
            id_body_q.setVisibility(View.GONE);
        }

        String title = "";
        String bodyText = "";

        // Only the first title item is used, trimmed. A null text stays null, and the later title
        // checks skip it.
        if (titles.size() > 0) {
            title = titles.get(0).getText();
            if (title != null) {
                title = title.trim();
            }
        }

        // Non-blank HTML blocks are joined with <br/>. The first is kept as is and later ones are
        // trimmed; for example, "a", "  ", " b " gives "a<br/>b".
        if (htmlBlocks.size() > 0) {
            int len2 = htmlBlocks.size();
            for (int i = 0; i < len2; i++) {
                HtmlBlock block = htmlBlocks.get(i);
                if(block.getHtml() != null && block.getHtml().trim().length() > 0) {
                    if (bodyText.trim().length() <= 0) {
                        bodyText = block.getHtml();
                    } else {
                        bodyText = bodyText + "<br/>" + block.getHtml().trim();
                    }
                }
            }
        }

        // The NFT metadata JSON supplies the card name. A title or body equal to that name,
        // ignoring case, is blanked so the text is not repeated under the card; for example, name
        // "Goal" and title "goal" leave no title.
        if(post.getNft() != null) {
            nft_wrapper.setVisibility(View.VISIBLE);
            final JSONObject nftJson = post.getNft().parseMetadata();
            String name = nftJson.optString("name");
            String description = nftJson.optString("description");
            nft_name.setText(name);

            if(name.equalsIgnoreCase(title)) {
                title = "";
            }

            if(name.equalsIgnoreCase(bodyText)) {
                bodyText = "";
            }

            // The image load is deferred with View.post, so it runs on a later pass of the UI
            // thread with the image view's parent passed along.
            nft_image.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.loadNftImage(nft_image, nftJson, 720, (View) nft_image.getParent());
                }
            });

            // chain icons
            if("BSC".equalsIgnoreCase(post.getNft().getImageUrl()) || "BNB".equalsIgnoreCase(post.getNft().getImageUrl())) {
                // The chain code is read from getImageUrl and compared ignoring case. BSC and BNB
                // share this icon, and unrecognised codes hide the icon.
                nft_chain_image.setImageResource(R.drawable.ic_chain_bsc);
                nft_chain_image.setVisibility(View.VISIBLE);
            } else if("ETH".equalsIgnoreCase(post.getNft().getImageUrl())) {
                nft_chain_image.setImageResource(R.drawable.ic_chain_eth);
                nft_chain_image.setVisibility(View.VISIBLE);
            } else if("MATIC".equalsIgnoreCase(post.getNft().getImageUrl())) {
                nft_chain_image.setImageResource(R.drawable.ic_chain_matic);
                nft_chain_image.setVisibility(View.VISIBLE);
            } else if("CFX".equalsIgnoreCase(post.getNft().getImageUrl())) {
                nft_chain_image.setImageResource(R.drawable.ic_chain_cfx);
                nft_chain_image.setVisibility(View.VISIBLE);
            } else {
                nft_chain_image.setVisibility(View.GONE);
            }

            // Both the go-to-NFT row and the whole card open ActivityNFT for result 54. The token
            // identifier is the lowercased name, the collection and the category id joined by
            // colons, for example "goal:col:7". All three are read from the holder's post at tap
            // time.
            id_go_to_nft_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(host.get(), ActivityNFT.class);
                    intent.putExtra("tokenIdentifier", FlatPostHolder.this.post.getNft().getName().toLowerCase() + ":" + FlatPostHolder.this.post.getNft().getCollection() + ":" +
                            FlatPostHolder.this.post.getNft().getCategory().getId());
                    host.get().startActivityForResult(intent, 54);
                }
            });

            nft_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(host.get(), ActivityNFT.class);
                    intent.putExtra("tokenIdentifier", FlatPostHolder.this.post.getNft().getName().toLowerCase() + ":" + FlatPostHolder.this.post.getNft().getCollection() + ":" +
                            FlatPostHolder.this.post.getNft().getCategory().getId());
                    host.get().startActivityForResult(intent, 54);
                }
            });

            // Price text prefers an active auction's amount and precision symbol, then a quote's
            // price and token symbol. After those it shows the place-a-bid string when sellable,
            // and otherwise not-for-sale. Concatenating the HTML-decoded amount onto the prefix
            // keeps only its plain text.
            if(post.getNft().findActiveAuction() != null) {
                BigDecimal price = post.getNft().findActiveAuction().getAmount();
                nft_price.setText("Buy for " + Html.fromHtml(AppUtils.formatAmount(price) + " " + post.getNft().findActiveAuction().getPrecision().getSymbol()));
                nft_price.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if(post.getNft().getQuote() != null) {
                BigDecimal offer = post.getNft().getQuote().getPrice();
                nft_price.setText("Offer " + Html.fromHtml(AppUtils.formatAmount(offer) + " " + post.getNft().getQuote().getToken().getSymbol()));

            } else if(post.getNft().isSellable()) {
                nft_price.setText(R.string.place_a_bid);
            } else {
                nft_price.setText(R.string.not_for_sale);
            }
        } else {
            nft_wrapper.setVisibility(View.GONE);
        }

        // The title goes to id_title when the row has other content and to id_title_q otherwise.
        // setLinkText wires the shared action callback into its links.
        if (title != null && title.trim().length() > 0) {
            if (hasParsableContent) {
                id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(host.get(), title, id_title, actionCallbackBase);
            } else {
                if (id_title_q != null) {
                    id_title_q.setVisibility(View.VISIBLE);
                    AppUtils.setLinkText(host.get(), title, id_title_q, actionCallbackBase);
                }
            }
        }

        // The body is shown only when non-blank and not identical to the title, using the same
        // choice between the regular and _q views.
        if (hasParsableContent) {
            if (bodyText.trim().length() > 0 && !bodyText.equals(title)) {
                id_body.setVisibility(View.VISIBLE);
                AppUtils.setLinkText(host.get(), bodyText, id_body, actionCallbackBase);
            }
        } else {
            if (bodyText.trim().length() > 0 && !bodyText.equals(title)) {
                if (id_body_q != null) {
                    id_body_q.setVisibility(View.VISIBLE);
                    AppUtils.setLinkText(host.get(), bodyText, id_body_q, actionCallbackBase);
                }
            }
        }

        // Banner posts with at least one link swap the date for a shop button. A shop bookmark
        // labels it visit shop, any other banner learn more, and a tap opens the first link
        // through trackAndOpenLink so the click is reported.
        post_links_list.setExpanded(true);
        post_links_list.setFocusable(false);
        if(bannerPost && rawLinks != null && rawLinks.size() > 0) {
            id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
            post_date.setVisibility(View.GONE);
            if(shopPost) {
                id_go_to_shop.setText(R.string.visit_shop);
            } else {
                id_go_to_shop.setText(R.string.leatn_more);
            }

            id_go_to_shop_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String clicked = rawLinks.get(0).getUrl();
                    if (clicked == null) {
                        return;
                    }

                    trackAndOpenLink(post, clicked);
                }
            });
        } else {
            id_go_to_shop_wrapper.setVisibility(View.GONE);
            post_date.setVisibility(View.VISIBLE);
        }

        // The link preview list appears only for non-banner posts outside inline-video mode that
        // have links. Each LinkPreview is wrapped in a Post whose parent is this post.
        if (!bannerPost && (inline_video == null || item.getPrimaryAction() == null)) {
            if(rawLinks != null) {
                if (rawLinks.size() > 0) {
                    List<Post> posts = new ArrayList<>();
                    for (LinkPreview link : rawLinks) {
                        Post linkItem = new Post(link);
                        linkItem.setParent(post);
                        posts.add(linkItem);
                    }
                    PostLinkAdapter linkAdapter = new PostLinkAdapter(host.get(), title, this);
                    // A tapped preview's URL goes through trackAndOpenLink, so banner reporting
                    // applies here too. Previews without a URL and values of other types are
                    // ignored.
                    linkAdapter.setClickListener(new OnItemRangeListener() {
                        @Override
                        public void onItemRangeChanged(Object newValue, int start, int end) {
                            if (newValue != null && newValue instanceof LinkPreview) {
                                String clicked = ((LinkPreview) newValue).getUrl();
                                if (clicked == null) {
                                    return;
                                }

                                trackAndOpenLink(post, clicked);
                            }
                        }
                    });
                    linkAdapter.setCollapseSource(showBylineImage);
                    // Link thumbnails show only when the media grid is empty.
                    linkAdapter.setShowThumbnails(parsedPosts.size() <= 0);
                    post_links_list.setAdapter(linkAdapter);

                    // setItemsWithStatus returns whether any link will show, and the list is
                    // hidden when none do. Its status callback writes a message into from_title
                    // and reveals it.
                    boolean anyLinkShowing = linkAdapter.setItemsWithStatus(posts, new PostLinkAdapter.StatusListener() {
                        @Override
                        public void showMessage(String message) {
                            from_title.setText(message);
                            from_title.setVisibility(View.VISIBLE);
                        }
                    });

                    if (anyLinkShowing) {
                        post_links_list.setVisibility(View.VISIBLE);
                    } else {
                        post_links_list.setVisibility(View.GONE);
                    }

                } else {
                    post_links_list.setVisibility(View.GONE);
                }
            } else {
                post_links_list.setVisibility(View.GONE);
            }
        } else {
            post_links_list.setVisibility(View.GONE);
        }


        // Pinning is not offered from this row: the pin control is hidden and its listener removed
        // on every bind.
        if (pin_wrapper != null) {
            pin_wrapper.setOnClickListener(null);
            pin_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the comment line and the latest-reply preview from the post. The count works out
     * to unreadCount minus 1, floored at 0: with 10 replies and 4 unread, read is 6 and the label
     * shows 3. Counts of 1 and 2 use fixed strings, larger ones the {count} template, and 0 shows
     * the zero-comments message.
     */
    private void updateCommentSummary() {
        int repliesReadCount = post.getReplyCount() - post.getUnreadCount();
        int notReadComments = post.getReplyCount() - repliesReadCount - 1;

        if (notReadComments < 0) {
            notReadComments = 0;
        }

        if (notReadComments > 0) {
            comments_text.setVisibility(View.VISIBLE);
            if (notReadComments == 1) {
                comments_text.setText(R.string.post_comment_message);
            } else if (notReadComments == 2) {
                comments_text.setText(R.string.post_two_comments_message);
            } else {
                String message = host.get().getResources()
                        .getString(R.string.post_comments_message)
                        .replace("{count}", "" + FormatUtils.abbreviateNumber(notReadComments));

                comments_text.setText(message);
            }
        } else {
            comments_text.setVisibility(View.VISIBLE);
            comments_text.setText(R.string.zero_post_comments_message);
        }

        // The reply preview shows when the linked discussion has no id, or when the post
        // isSharedWithOthers. In the second case getLinkedDiscussion must still be non-null, since
        // it is dereferenced.
        if ((post.getLinkedDiscussion() != null && post.getLinkedDiscussion().getId() == null) || post.isSharedWithOthers()) {
            reply_body.setVisibility(View.VISIBLE);
            BaseDiscussion discussion = post.getLinkedDiscussion();
            String replyText = discussion.getBody();

            // An empty body on a liked discussion is shown as the "liked this" string.
            if((replyText == null || "".equals(replyText.trim())) && discussion.isLiked()) {
                replyText = itemView.getResources().getString(R.string.liked_this);
            }

            // A discussion without an author is attributed to the current user for both the label
            // and the profile tap.
            Member replier = discussion.getAuthor();
            if(replier == null) {
                replier = currentUser;
            }

            // In the forum_title template, {title} becomes @ plus the replier's label and {body}
            // the trimmed reply, or empty. The result is rendered as HTML, and a tap opens the
            // replier's contact details.
            String message = itemView.getResources().getString(R.string.forum_title)
                    .replace("{title}", "@" + replier.getLabel(true))
                    .replace("{body}", replyText == null ? "" : replyText.trim());
            reply_body.setText(Html.fromHtml(message));

            final Member finalReplier = replier;
            reply_body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(host.get(), finalReplier, null);
                }
            });

        } else {
            reply_body.setVisibility(View.GONE);
        }
    }

    /**
     * Routes taps by view id, using the post, poster, reposter and currentUser captured by the
     * latest onBind. item is only handed on to the options listener.
     */
    @Override
    public void onItemClick(View v, final Post item) {
        if (v.getId() == R.id.pin_wrapper) {
            SourceHolder holder = new SourceHolder();
            holder.source = post;
            host.pinUnpinThread(holder);
        } else if (v.getId() == R.id.id_btn_like_wrapper) {
            // Like button: a user who already scored the post gets nothing. One who already has
            // likes or comments goes through likePost. Anyone else gets the immediate,
            // non-animated like in onItemLongClick, with a null view.
            if (post.getScoreOf(currentUser) > 0) {
                return;
            }

            if (post.hasLikesOrComments(currentUser)) {
                likePost(post);
            } else {
                onItemLongClick(post, null, false);
            }

        } else if (v.getId() == R.id.group_name) {
            // The room opens only when the host activity implements ItemActionListener.
            if (groupRoom != null) {
                if (host.get() != null && host.get() instanceof ItemActionListener) {
                    AppUtils.openConversation(host.get(), groupRoom, null);
                }
            }
        } else if (v.getId() == R.id.points_text) {
            // Points label: the owner, or anyone once the post has points, gets
            // ThreadPointsActivity. Otherwise the user gets PointsActivity, or
            // UpgradedPointsActivity when AppUtils.isActiveUser. Every branch passes the post and
            // uses request code 47.
            if (post.getOwner().getId().equals(currentUser.getId())) {
                Intent intent = new Intent(host.get(), ThreadPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                host.get().startActivityForResult(intent, 47);
            } else if (post.getTotalPoints() > 0) {
                Intent intent = new Intent(host.get(), ThreadPointsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                host.get().startActivityForResult(intent, 47);
            } else {
                Intent intent = new Intent(host.get(), PointsActivity.class);
                if (AppUtils.isActiveUser(host.get())) {
                    intent = new Intent(host.get(), UpgradedPointsActivity.class);
                }
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                host.get().startActivityForResult(intent, 47);
            }
        } else if (v.getId() == R.id.id_btn_commments_wrapper || v.getId() == R.id.comments_text) {
            Intent intent = new Intent(host.get(), ThreadCommentsActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
            host.get().startActivityForResult(intent, 47);
        } else if (v.getId() == R.id.id_btn_options) {
            // Options open the spam menu with an OptionsListener bound to this holder and item,
            // which then handles delete, edit and report.
            ActionMenus.postSpamMenu(host.get(), currentUser, post, new OptionsListener(this, item)).showDialog(host.get().getSupportFragmentManager());
        } else if (v.getId() == R.id.id_article_owner_img || v.getId() == R.id.id_article_owner_name) {
            // Opening the poster's profile also pauses the inline video if it is playing.
            AppUtils.openContactDetails(host.get(), poster, null);
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
        } else if (v.getId() == R.id.id_btn_reposts_wrapper) {
            // Before reposting, the user's stored role is applied to the selected team's forum in
            // the current language, and canManage is checked. Users who cannot manage it and are
            // not administrators repost straight to the hub group, and only when the host can act
            // as a RepostTask.RepostListener. Managers and administrators choose a target from a
            // bottom sheet.
            BaseTeam activeTeam = AppPreferences.getSelectedTeam(host.get());

            boolean mayEdit = false;

            if (activeTeam != null && activeTeam.getForum(R360Application.getLanguage()) != null) {
                Room forum = activeTeam.getForum(R360Application.getLanguage());
                if (forum != null) {
                    forum.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, forum.getId()));
                    mayEdit = forum.canManage();
                }
            }

            if (!mayEdit && !AppPreferences.getCurrentUserFromContext(itemView.getContext()).isAdministrator()) {
                host.refreshThread();
                Room chat = AppPreferences.getHubGroup(host.get());
                String repostMsg = "reposted by " + currentUser.getFullName();
                RepostTask.RepostListener listener = host.castTo(RepostTask.RepostListener.class);
                if (listener != null) {
                    final RepostTask task = new RepostTask(host.get(), repostMsg, chat, post, listener, false, false);
                    task.start();
                }
            } else {
                // The sheet path builds the message from the user found through AppPreferences,
                // not from currentUser.
                String repostMsg = "reposted by " + AppPreferences.getCurrentUserFromContext(host.get()).getFullName();
                new BottomSheet.Builder(host.get())
                        .sheet(R.menu.repost_options)
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // The hub target matches the direct path above: refresh the
                                    // thread, then repost to the hub group with the host as
                                    // listener.
                                    case R.id.repost_haus:
                                        host.refreshThread();
                                        Room chat = AppPreferences.getHubGroup(host.get());
                                        RepostTask.RepostListener listener = host.castTo(RepostTask.RepostListener.class);
                                        if (listener != null) {
                                            final RepostTask task = new RepostTask(host.get(), repostMsg, chat, post, listener, false, false);
                                            task.start();
                                        }
                                        break;
                                    // These three targets skip the repost when no team is
                                    // selected, and their listeners are empty, so only the hub
                                    // repost notifies the host.
                                    case R.id.repost_team_chat:
                                        Room groupChat = AppPreferences.getSelectedTeam(host.get()) == null ? null : AppPreferences.getSelectedTeam(host.get()).getChatRoom(R360Application.getLanguage());
                                        if (groupChat != null) {
                                            final RepostTask task = new RepostTask(host.get(), repostMsg, groupChat, post, new RepostTask.RepostListener() {
                                                @Override
                                                public void onReposted(Post2 post, Post2 repost) {

                                                }
                                            }, false, false);
                                            task.start();
                                        }
                                        break;
                                    case R.id.repost_best_of:
                                        Room best = AppPreferences.getSelectedTeam(host.get()) == null ? null : AppPreferences.getSelectedTeam(host.get()).getForum(R360Application.getLanguage());
                                        if (best != null) {
                                            final RepostTask task = new RepostTask(host.get(), repostMsg, best, post, new RepostTask.RepostListener() {
                                                @Override
                                                public void onReposted(Post2 post, Post2 repost) {

                                                }
                                            }, false, false);
                                            task.start();
                                        }
                                        break;
                                    case R.id.repost_news:
                                        Room newsRoom = AppPreferences.getSelectedTeam(host.get()) == null ? null : AppPreferences.getSelectedTeam(host.get()).getNewsRoom(R360Application.getLanguage());
                                        if (newsRoom != null) {
                                            final RepostTask task = new RepostTask(host.get(), repostMsg, newsRoom, post, new RepostTask.RepostListener() {
                                                @Override
                                                public void onReposted(Post2 post, Post2 repost) {

                                                }
                                            }, false, false);
                                            task.start();
                                        }
                                        break;

                                }
                            }
                        })
                        .build()
                        .show();
            }


        } else if (v.getId() == R.id.repost_header) {
            // Opens the reposter's profile, ignoring the tap when there is none, and pauses any
            // playing inline video.
            if (reposter == null) {
                return;
            }
            AppUtils.openContactDetails(host.get(), reposter, null);
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
        } else if (v.getId() == R.id.nft_image) {
            // An NFT image tap opens the first non-blank value among external_url, image and
            // cachedImage in the metadata; missing keys come back blank. If all three are blank,
            // the tap does nothing.
            JSONObject nftJson = post.getNft().parseMetadata();
            String url = nftJson.optString("external_url");
            if(url == null || url.trim().length() <= 0) {
                url = nftJson.optString("image");
            }
            if(url == null || url.trim().length() <= 0) {
                url = nftJson.optString("cachedImage");
            }
            if(url != null && url.trim().length() > 0) {
                AppUtils.openUrlInCustomTab(host.get(), url);
            }
        }
    }

    /**
     * A long press on the like button opens the points screen for other people's posts:
     * UpgradedPointsActivity for active users, PointsActivity otherwise, with request code 47. It
     * consumes the press. On the user's own post it returns false, leaving the press unconsumed,
     * and other views fall through to the parent handler.
     */
    @Override
    protected boolean onItemLongClick(View v, Post post) {
        if (v.getId() == R.id.id_btn_like_wrapper) {
            if (this.post.getOwner().getId().equals(currentUser.getId())) {
                return false;
            }

            Intent intent = new Intent(host.get(), PointsActivity.class);
            if (AppUtils.isActiveUser(host.get())) {
                intent = new Intent(host.get(), UpgradedPointsActivity.class);
            }
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.post);
            host.get().startActivityForResult(intent, 47);
            return true;
        }
        return super.onItemLongClick(v, post);
    }

    /**
     * Gives the post one like from the current user, skipping users who already liked, commented
     * or scored. With fromDoubleTap (the inline video's single tap passes true) it plays the heart
     * animation inside v, which must be non-null, and applies the like when that ends. Otherwise
     * it applies the like at once. Applying means adding a Like score sheet, setting liked,
     * refreshing the icon and points, and starting a LikeMessageTask.
     */
    @Override
    public void onItemLongClick(final Post2 post, View v, boolean fromDoubleTap) {
        if (post.hasLikesOrComments(currentUser)) {
            return; //no un-heart anything
        }

        if (post.getScoreOf(currentUser) > 0) {
            return; //has points from current user
        }

        if (fromDoubleTap) {
            // If v lacks either heart view, the method returns before any like is recorded.
            final ImageView iv = v.findViewById(R.id.ivLike);
            final View vBgLike = v.findViewById(R.id.vBgLike);
            if(iv == null || vBgLike == null) {
                return;
            }

            vBgLike.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);

            // Both heart views start at 10% scale and the background starts fully opaque, so each
            // animation begins from a known state.
            vBgLike.setScaleY(0.1f);
            vBgLike.setScaleX(0.1f);
            vBgLike.setAlpha(1f);
            iv.setScaleY(0.1f);
            iv.setScaleX(0.1f);

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(vBgLike, "scaleY", 0.1f, 1f);
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(vBgLike, "scaleX", 0.1f, 1f);
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(vBgLike, "alpha", 1f, 0f);
            bgAlphaAnim.setDuration(200);
            bgAlphaAnim.setStartDelay(150);
            bgAlphaAnim.setInterpolator(DECELERATE_INTERPOLATOR);

            ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(iv, "scaleY", 0.1f, 1f);
            imgScaleUpYAnim.setDuration(300);
            imgScaleUpYAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(iv, "scaleX", 0.1f, 1f);
            imgScaleUpXAnim.setDuration(300);
            imgScaleUpXAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(iv, "scaleY", 1f, 0f);
            imgScaleDownYAnim.setDuration(300);
            imgScaleDownYAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(iv, "scaleX", 1f, 0f);
            imgScaleDownXAnim.setDuration(300);
            imgScaleDownXAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

            // Timeline: the background grows over 200 ms and fades from 150 to 350 ms. The heart
            // grows over 300 ms, then shrinks over the next 300 ms, for 600 ms in all.
            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
            animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    vBgLike.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                    if (currentUser != null) {
                        ScoreSheet sheet = new ScoreSheet();
                        sheet.setContactId(currentUser.getId());
                        List<PointEntry> entries = new ArrayList<>();
                        entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                        sheet.setPoints(entries);
                        sheet.setScoreText(currentUser.buildName(true));
                        sheet.setLabel(currentUser.getThumbnailUrl());
                        post.addScore(sheet);
                    }

                    post.setLiked(true);
                    updateLikeAndPoints(post);

                    // The completion callback is empty; the row already shows the local like.
                    new LikeMessageTask(host.get(), post, new LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 post) {

                        }
                    }, true).start();
                }
            });
            animatorSet.start();
        } else {
            // Immediate path used by the like button: same score sheet, flag and task, applied
            // without animation.
            post.setLiked(true);
            if (currentUser != null) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> entries = new ArrayList<>();
                entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(entries);
                sheet.setScoreText(currentUser.buildName(true));
                sheet.setLabel(currentUser.getThumbnailUrl());
                post.addScore(sheet);
            }

            updateLikeAndPoints(post);

            new LikeMessageTask(host.get(), post, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 post) {

                }
            }, true).start();
        }

        if (currentUser == null) {
        }
    }

    /**
     * Partial rebind. Only a first payload equal to REFRESH_COMMENT_PAYLOAD is acted on, and it
     * reveals the add-comment row; all other payloads are ignored.
     */
    @Override
    public void bindPayloads(List<Object> info) {
        if(info != null && info.size() > 0 && REFRESH_COMMENT_PAYLOAD.equals(info.get(0))) {
            id_add_your_comment_wrapper.setVisibility(View.VISIBLE);
        }
    }
}
