/*
 * Copies the views of a match item layout into a MatchWithRecentReplyHolder's fields and clears
 * them again on unbind. The constructor does every lookup at once against the given root view:
 * required lookups throw when the id is absent, while optional and plain findViewById lookups
 * leave null. unbind may run once per binding: it drops the holder reference before nulling
 * fields, so a repeat call throws rather than silently passing.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;

public class MatchWithRecentReplyHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled; set by the constructor and cleared by unbind, which uses null here
     * to detect a second call.
     */
    private MatchWithRecentReplyHolder target;

    /**
     * source is the root of the inflated item view and every lookup searches beneath it. Lookups
     * run top to bottom, so the first missing required id aborts construction while the fields
     * assigned before it stay set on the holder.
     */
    public MatchWithRecentReplyHolder_ViewBinding(MatchWithRecentReplyHolder target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException with the quoted field name in its message
        // when the id is absent, so the repost header must be present in every layout bound with
        // this class.
        target.repost_header = butterknife.internal.Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
        // The AsType form also casts, so the id must hold a TextView or a subclass, or
        // construction fails.
        target.repost_header_reposter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);

        // Field and id names differ here: id_article_owner_img_wrapper fills
        // ownerThumbnailWrapper, and id_article_owner_img fills ownerThumbnail.
        target.ownerThumbnailWrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
        target.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        target.id_article_owner_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        target.id_article_owner_username = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
        target.post_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
        target.id_btn_options = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_options, "field 'id_btn_options'");
        // Plain findViewById returns null when the id is missing, so holder code must null-check
        // the like wrapper before use.
        target.id_btn_like_wrapper = source.findViewById(R.id.id_btn_like_wrapper);
        // Optional lookup: a missing id yields null, but a view of the wrong class still fails the
        // cast and throws.
        target.id_btn_like = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.id_btn_like, "field 'id_btn_like'", ImageView.class);
        target.id_btn_reposts_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_reposts_wrapper, "field 'id_btn_reposts_wrapper'");
        target.id_btn_reposts = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_btn_reposts, "field 'id_btn_reposts'", ImageView.class);
        target.id_btn_commments_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
        target.id_btn_commments = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_btn_commments, "field 'id_btn_commments'", ImageView.class);
        target.comments_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
        // points_text is optional in the same way, letting layouts without a points counter bind.
        target.points_text = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
        target.bullhorn = butterknife.internal.Utils.findRequiredView(source, R.id.bullhorn, "field 'bullhorn'");
        target.live_shot = butterknife.internal.Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
        // The five media rows are required LinearLayoutCompat containers; a layout declaring a
        // plain LinearLayout at these ids fails the cast.
        target.image_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
        target.video_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
        target.audio_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
        target.link_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
        target.rest_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
        // The connecting line and both most-recent sections are required as plain Views, so any
        // widget class works at these ids.
        target.connecting_line = butterknife.internal.Utils.findRequiredView(source, R.id.connecting_line, "field 'connecting_line'");
        target.most_recent_comment = butterknife.internal.Utils.findRequiredView(source, R.id.most_recent_comment, "field 'most_recent_comment'");
        target.most_recent_like = butterknife.internal.Utils.findRequiredView(source, R.id.most_recent_like, "field 'most_recent_like'");
        // new_messages_text is required and must be a TextView.
        target.new_messages_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.new_messages_text, "field 'new_messages_text'", TextView.class);
        // inline_video and the comment wrapper below use plain findViewById, so either may be null
        // with no error.
        target.inline_video = source.findViewById(R.id.inline_video);
        target.id_add_your_comment_wrapper = source.findViewById(R.id.id_add_your_comment_wrapper);
        // The thumbnail, reply field and reply button are all optional, so a layout can leave out
        // the whole inline reply row and still bind.
        target.id_add_your_comment_thumb = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.id_add_your_comment_thumb, "field 'id_add_your_comment_thumb'", ImageView.class);
        // If present, reply_text must be an EditText, not just a TextView.
        target.reply_text = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.reply_text, "field 'reply_text'", EditText.class);
        target.reply_button = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.reply_button, "field 'reply_button'", TextView.class);
        // Team images, names, score and status are required, so this binding only succeeds on
        // layouts that contain the full match block.
        target.home_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
        target.home_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
        target.away_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
        target.away_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
        target.match_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
        target.match_score = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
        target.match_status = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_status, "field 'match_status'", TextView.class);
        // match_progress is cast to the app's ArcProgress, so the layout must declare that class
        // or a subclass at this id.
        target.match_progress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_progress, "field 'match_progress'", ArcProgress.class);
        target.discuss_match = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.discuss_match, "field 'discuss_match'", TextView.class);
        target.discuss_match_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.discuss_match_wrapper, "field 'discuss_match_wrapper'");
        target.game_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.game_wrapper, "field 'game_wrapper'");
        target.video_icon = butterknife.internal.Utils.findRequiredView(source, R.id.video_icon, "field 'video_icon'");
        // The small points label, both arrows and the pin are optional, each null when its id is
        // absent.
        target.points_small = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.points_small, "field 'points_small'", TextView.class);
        target.id_arrow_down = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.id_arrow_down, "field 'id_arrow_down'", ImageView.class);
        target.id_arrow_up = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.id_arrow_up, "field 'id_arrow_up'", ImageView.class);
        target.id_pin = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.id_pin, "field 'id_pin'", ImageView.class);
        // The verified wrapper, badge and label are required; only the label is typed.
        target.verified_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.verified_wrapper, "field 'verified_wrapper'");
        target.verified_badge = butterknife.internal.Utils.findRequiredView(source, R.id.verified_badge, "field 'verified_badge'");
        target.id_verified = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_verified, "field 'id_verified'", TextView.class);
    }

    /**
     * Drops the holder's view references so the holder no longer reaches the old views through
     * these fields.
     */
    @Override
    public void unbind() {
        // Reads into a local first so the field can be cleared while the holder is still reachable
        // for the assignments below.
        MatchWithRecentReplyHolder target = this.target;
        // A repeat call finds null here and throws, so each binding must be unbound once only.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the listed fields read null, so holder code that runs after
        // unbind must not dereference them.
        target.repost_header = null;
        target.repost_header_reposter = null;
        target.ownerThumbnailWrapper = null;
        target.ownerThumbnail = null;
        target.id_article_owner_name = null;
        target.id_article_owner_username = null;
        target.post_date = null;
        target.id_btn_options = null;
        target.id_btn_like = null;
        target.id_btn_reposts_wrapper = null;
        target.id_btn_reposts = null;
        target.id_btn_commments_wrapper = null;
        target.id_btn_commments = null;
        target.comments_text = null;
        target.points_text = null;
        target.bullhorn = null;
        target.live_shot = null;
        target.image_items = null;
        target.video_items = null;
        target.audio_items = null;
        target.link_items = null;
        target.rest_items = null;
        target.connecting_line = null;
        target.most_recent_comment = null;
        target.most_recent_like = null;
        target.new_messages_text = null;
        // Optional fields are nulled the same way as required ones.
        target.id_add_your_comment_thumb = null;
        target.reply_text = null;
        target.reply_button = null;
        target.home_team_image = null;
        target.home_team_name = null;
        target.away_team_image = null;
        target.away_team_name = null;
        target.match_wrapper = null;
        target.match_score = null;
        target.match_status = null;
        target.match_progress = null;
        target.discuss_match = null;
        target.discuss_match_wrapper = null;
        target.game_wrapper = null;
        target.video_icon = null;
        target.points_small = null;
        target.id_arrow_down = null;
        target.id_arrow_up = null;
        target.id_pin = null;
        target.verified_wrapper = null;
        target.verified_badge = null;
        target.id_verified = null;
    }
}
