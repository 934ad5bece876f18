/*
 * Binds a large post row's views onto its holder's fields and releases them again. The constructor
 * takes the holder and the inflated row view, finds each child by its R.id, checks its class where
 * the field is typed, and writes it to the holder. unbind later nulls the same fields. The row
 * combines repost, owner, action, media, email-header, upcoming-event, team and match views, and
 * every lookup is required, so the layout must contain all of these ids. The only state is the
 * holder reference, which unbind clears first.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;

public class RecyclerConversationAdapterHybridChat$ViewHolderMatchN_ViewBinding implements Unbinder {
    private RecyclerConversationAdapterHybridChat.ViewHolderMatchN holder;

    /**
     * Every lookup runs eagerly against the passed row view. The first id that is missing, or that
     * holds a view of the wrong class for a typed field, throws IllegalStateException and leaves
     * the later fields unset.
     */
    public RecyclerConversationAdapterHybridChat$ViewHolderMatchN_ViewBinding(RecyclerConversationAdapterHybridChat.ViewHolderMatchN holder, View view) {
        this.holder = holder;
        // The repost header is a pair: the header container is an untyped View, while the reposter
        // name must be a TextView.
        holder.repost_header = butterknife.internal.Utils.findRequiredView(view, R.id.repost_header, "field 'repost_header'");
        holder.repost_header_reposter = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
        // The field name and id differ here: the view under R.id.id_article_owner_img_wrapper
        // lands in ownerThumbnailWrapper. The quoted text in the call names the field, not the id,
        // and appears only in the error message.
        holder.ownerThumbnailWrapper = butterknife.internal.Utils.findRequiredView(view, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
        holder.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        holder.id_article_owner_name = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        holder.id_article_owner_username = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
        holder.post_date = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.post_date, "field 'post_date'", TextView.class);
        holder.id_btn_options = butterknife.internal.Utils.findRequiredView(view, R.id.id_btn_options, "field 'id_btn_options'");
        // Like and comments each come as a wrapper View plus an ImageView icon. The icon lookups
        // fail if those ids hold anything other than an ImageView or a subclass.
        holder.id_btn_like_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
        holder.id_btn_like = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_btn_like, "field 'id_btn_like'", ImageView.class);
        holder.id_btn_commments_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
        holder.id_btn_commments = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_btn_commments, "field 'id_btn_commments'", ImageView.class);
        holder.comments_text = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.comments_text, "field 'comments_text'", TextView.class);
        holder.points_text = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.points_text, "field 'points_text'", TextView.class);
        // bullhorn and live_shot are bound as plain Views, so only their presence in the row is
        // checked.
        holder.bullhorn = butterknife.internal.Utils.findRequiredView(view, R.id.bullhorn, "field 'bullhorn'");
        holder.live_shot = butterknife.internal.Utils.findRequiredView(view, R.id.live_shot, "field 'live_shot'");
        // The shop entry is bound as two fields: a TextView and its separate wrapper View.
        holder.id_go_to_shop = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_go_to_shop, "field 'id_go_to_shop'", TextView.class);
        holder.id_go_to_shop_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.id_go_to_shop_wrapper, "field 'id_go_to_shop_wrapper'");
        // The five media containers are typed as androidx LinearLayoutCompat. A plain LinearLayout
        // at these ids would fail, because the lookup casts to exactly this class and LinearLayout
        // does not extend it.
        holder.image_items = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
        holder.video_items = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
        holder.audio_items = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
        holder.link_items = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
        holder.rest_items = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
        holder.connecting_line = butterknife.internal.Utils.findRequiredView(view, R.id.connecting_line, "field 'connecting_line'");
        holder.most_recent_comment = butterknife.internal.Utils.findRequiredView(view, R.id.most_recent_comment, "field 'most_recent_comment'");
        holder.most_recent_like = butterknife.internal.Utils.findRequiredView(view, R.id.most_recent_like, "field 'most_recent_like'");
        holder.new_messages_text = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.new_messages_text, "field 'new_messages_text'", TextView.class);
        // This is another id/field mismatch: R.id.id_mail_header fills emailHeader.
        holder.emailHeader = butterknife.internal.Utils.findRequiredView(view, R.id.id_mail_header, "field 'emailHeader'");
        holder.bubble_email_name_field = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bubble_email_name_field, "field 'bubble_email_name_field'", TextView.class);
        // The upcoming event block follows: a container View, then day, month_day, time and
        // timezone as TextViews.
        holder.upcoming_event = butterknife.internal.Utils.findRequiredView(view, R.id.upcoming_event, "field 'upcoming_event'");
        holder.day = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.day, "field 'day'", TextView.class);
        holder.month_day = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.month_day, "field 'month_day'", TextView.class);
        holder.time = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
        holder.timezone = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.timezone, "field 'timezone'", TextView.class);
        // Example of the id-to-field mapping: the view with R.id.name goes into eventName. If
        // R.id.name is absent, the exception text mentions field 'eventName', which is the name to
        // look for in the holder.
        holder.eventName = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.name, "field 'eventName'", TextView.class);
        // The location wrapper is a plain View, while location, directions and event_duration must
        // be TextViews.
        holder.location_wrpper = butterknife.internal.Utils.findRequiredView(view, R.id.location_wrpper, "field 'location_wrpper'");
        holder.location = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.location, "field 'location'", TextView.class);
        holder.directions = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.directions, "field 'directions'", TextView.class);
        holder.event_duration = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.event_duration, "field 'event_duration'", TextView.class);
        // The home and away teams each get an ImageView and a TextView, bound home first, and
        // unbind mirrors this order.
        holder.home_team_image = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
        holder.home_team_name = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.home_team_name, "field 'home_team_name'", TextView.class);
        holder.away_team_image = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
        holder.away_team_name = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.away_team_name, "field 'away_team_name'", TextView.class);
        // The match block is a wrapper View, score and status TextViews, and an ArcProgress view.
        holder.match_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.match_wrapper, "field 'match_wrapper'");
        holder.match_score = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.match_score, "field 'match_score'", TextView.class);
        holder.match_status = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.match_status, "field 'match_status'", TextView.class);
        // The cast is to ArcProgress itself, so the layout must use that class, or one derived
        // from it, at R.id.match_progress.
        holder.match_progress = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.match_progress, "field 'match_progress'", ArcProgress.class);
        holder.discuss_match = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.discuss_match, "field 'discuss_match'", TextView.class);
        holder.discuss_match_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.discuss_match_wrapper, "field 'discuss_match_wrapper'");
        holder.game_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.game_wrapper, "field 'game_wrapper'");
        holder.video_icon = butterknife.internal.Utils.findRequiredView(view, R.id.video_icon, "field 'video_icon'");
    }

    /**
     * Drops every view reference so the holder no longer reaches into the row's view tree once
     * unbound.
     */
    @Override
    public void unbind() {
        RecyclerConversationAdapterHybridChat.ViewHolderMatchN holder = this.holder;
        // A null here means unbind already ran, so a second call returns quietly instead of
        // throwing.
        if (holder == null) return;
        this.holder = null;
        // Each field set in the constructor is nulled here in the same order. A field added there
        // but not here would stay set after unbind.
        holder.repost_header = null;
        holder.repost_header_reposter = null;
        holder.ownerThumbnailWrapper = null;
        holder.ownerThumbnail = null;
        holder.id_article_owner_name = null;
        holder.id_article_owner_username = null;
        holder.post_date = null;
        holder.id_btn_options = null;
        holder.id_btn_like_wrapper = null;
        holder.id_btn_like = null;
        holder.id_btn_commments_wrapper = null;
        holder.id_btn_commments = null;
        holder.comments_text = null;
        holder.points_text = null;
        holder.bullhorn = null;
        holder.live_shot = null;
        holder.id_go_to_shop = null;
        holder.id_go_to_shop_wrapper = null;
        holder.image_items = null;
        holder.video_items = null;
        holder.audio_items = null;
        holder.link_items = null;
        holder.rest_items = null;
        holder.connecting_line = null;
        holder.most_recent_comment = null;
        holder.most_recent_like = null;
        holder.new_messages_text = null;
        holder.emailHeader = null;
        holder.bubble_email_name_field = null;
        holder.upcoming_event = null;
        holder.day = null;
        holder.month_day = null;
        holder.time = null;
        holder.timezone = null;
        holder.eventName = null;
        holder.location_wrpper = null;
        holder.location = null;
        holder.directions = null;
        holder.event_duration = null;
        holder.home_team_image = null;
        holder.home_team_name = null;
        holder.away_team_image = null;
        holder.away_team_name = null;
        holder.match_wrapper = null;
        holder.match_score = null;
        holder.match_status = null;
        holder.match_progress = null;
        holder.discuss_match = null;
        holder.discuss_match_wrapper = null;
        holder.game_wrapper = null;
        holder.video_icon = null;
    }
}
