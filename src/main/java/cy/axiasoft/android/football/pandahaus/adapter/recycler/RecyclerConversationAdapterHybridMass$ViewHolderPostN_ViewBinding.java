/*
 * Butter Knife view binding for the ViewHolderPostN post card. The constructor looks up each view
 * id in the given row view and stores the view in the matching holder field, and unbind sets those
 * same fields back to null. findRequiredView and findRequiredViewAsType throw an
 * IllegalStateException naming the field text passed as the third argument. They do this when an
 * id is missing from the layout, and the typed form also throws when the view has a different
 * class. So every layout used with this holder must contain all of these ids with compatible view
 * types. The binding is made once per holder, and unbind may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;

public class RecyclerConversationAdapterHybridMass$ViewHolderPostN_ViewBinding implements Unbinder {
    /**
     * The bound holder; it stays set from construction until unbind, and null afterwards marks the
     * bindings as cleared.
     */
    private RecyclerConversationAdapterHybridMass.ViewHolderPostN target;

    /**
     * source is the holder's inflated row view; every lookup searches within it. Each lookup is
     * independent, so their order does not matter, but any single failure aborts construction.
     */
    public RecyclerConversationAdapterHybridMass$ViewHolderPostN_ViewBinding(RecyclerConversationAdapterHybridMass.ViewHolderPostN target, View source) {
        this.target = target;

        // Views bound with findRequiredView are kept as plain View, so the holder can only toggle
        // or position them. Views bound with findRequiredViewAsType are cast to the given class
        // after a type check.
        target.repost_header = Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
        target.repost_header_reposter = Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
        // ownerThumbnailWrapper and ownerThumbnail come from ids that differ from the field names;
        // the message string uses the field name, so a missing-view error points to the Java field
        // rather than the id.
        target.ownerThumbnailWrapper = Utils.findRequiredView(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
        target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        target.post_date = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
        target.id_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
        target.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
        target.admin = Utils.findRequiredViewAsType(source, R.id.admin, "field 'admin'", TextView.class);
        // star, pin, bullhorn and live_shot are bound only as View, so any view class in the
        // layout is accepted for them.
        target.star = Utils.findRequiredView(source, R.id.star, "field 'star'");
        target.pin = Utils.findRequiredView(source, R.id.pin, "field 'pin'");
        target.bullhorn = Utils.findRequiredView(source, R.id.bullhorn, "field 'bullhorn'");
        target.live_shot = Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
        target.id_go_to_shop = Utils.findRequiredViewAsType(source, R.id.id_go_to_shop, "field 'id_go_to_shop'", TextView.class);
        target.id_go_to_shop_wrapper = Utils.findRequiredView(source, R.id.id_go_to_shop_wrapper, "field 'id_go_to_shop_wrapper'");
        // Five LinearLayoutCompat containers, image_items through rest_items, are checked for that
        // exact class hierarchy. Replacing one with another ViewGroup type in the layout makes
        // construction fail here.
        target.image_items = Utils.findRequiredViewAsType(source, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
        target.video_items = Utils.findRequiredViewAsType(source, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
        target.audio_items = Utils.findRequiredViewAsType(source, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
        target.link_items = Utils.findRequiredViewAsType(source, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
        target.rest_items = Utils.findRequiredViewAsType(source, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
        target.connecting_line = Utils.findRequiredView(source, R.id.connecting_line, "field 'connecting_line'");
        target.most_recent_comment = Utils.findRequiredView(source, R.id.most_recent_comment, "field 'most_recent_comment'");
        target.most_recent_like = Utils.findRequiredView(source, R.id.most_recent_like, "field 'most_recent_like'");
        // emailHeader is bound from R.id.id_mail_header, another case where the field and id names
        // differ.
        target.emailHeader = Utils.findRequiredView(source, R.id.id_mail_header, "field 'emailHeader'");
        target.bubble_email_name_field = Utils.findRequiredViewAsType(source, R.id.bubble_email_name_field, "field 'bubble_email_name_field'", TextView.class);
        // upcoming_event is bound as a plain View, while day, month_day, time and timezone must be
        // TextViews.
        target.upcoming_event = Utils.findRequiredView(source, R.id.upcoming_event, "field 'upcoming_event'");
        target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
        target.month_day = Utils.findRequiredViewAsType(source, R.id.month_day, "field 'month_day'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.timezone = Utils.findRequiredViewAsType(source, R.id.timezone, "field 'timezone'", TextView.class);
        // eventName reads the generic id R.id.name. If the layout holds more than one view with
        // that id, the lookup returns whichever one the view search finds first.
        target.eventName = Utils.findRequiredViewAsType(source, R.id.name, "field 'eventName'", TextView.class);
        // The spelling location_wrpper must match both the layout id and the holder field exactly,
        // or the binding fails to find the view or the field.
        target.location_wrpper = Utils.findRequiredView(source, R.id.location_wrpper, "field 'location_wrpper'");
        target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
        target.directions = Utils.findRequiredViewAsType(source, R.id.directions, "field 'directions'", TextView.class);
        target.event_duration = Utils.findRequiredViewAsType(source, R.id.event_duration, "field 'event_duration'", TextView.class);
        target.replies_count = Utils.findRequiredViewAsType(source, R.id.replies_count, "field 'replies_count'", TextView.class);
        // Team images must be ImageViews and team names TextViews.
        target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
        target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
        target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
        target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
        target.match_wrapper = Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
        target.match_score = Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
        target.match_status = Utils.findRequiredViewAsType(source, R.id.match_status, "field 'match_status'", TextView.class);
        // match_progress must be the app's ArcProgress class (or a subclass).
        target.match_progress = Utils.findRequiredViewAsType(source, R.id.match_progress, "field 'match_progress'", ArcProgress.class);
        target.discuss_match = Utils.findRequiredViewAsType(source, R.id.discuss_match, "field 'discuss_match'", TextView.class);
        target.discuss_match_wrapper = Utils.findRequiredView(source, R.id.discuss_match_wrapper, "field 'discuss_match_wrapper'");
        target.game_wrapper = Utils.findRequiredView(source, R.id.game_wrapper, "field 'game_wrapper'");
        target.video_icon = Utils.findRequiredView(source, R.id.video_icon, "field 'video_icon'");
        target.verified_wrapper = Utils.findRequiredView(source, R.id.verified_wrapper, "field 'verified_wrapper'");
        target.verified_badge = Utils.findRequiredView(source, R.id.verified_badge, "field 'verified_badge'");
        target.id_verified = Utils.findRequiredViewAsType(source, R.id.id_verified, "field 'id_verified'", TextView.class);
        // gift_pack and its closed, opened and expired children are plain Views. Only
        // gift_pack_closed_img is typed, as ImageView.
        target.gift_pack = Utils.findRequiredView(source, R.id.gift_pack, "field 'gift_pack'");
        target.gift_pack_closed = Utils.findRequiredView(source, R.id.gift_pack_closed, "field 'gift_pack_closed'");
        target.gift_pack_opened = Utils.findRequiredView(source, R.id.gift_pack_opened, "field 'gift_pack_opened'");
        target.gift_pack_expired = Utils.findRequiredView(source, R.id.gift_pack_expired, "field 'gift_pack_expired'");
        target.gift_pack_closed_img = Utils.findRequiredViewAsType(source, R.id.gift_pack_closed_img, "field 'gift_pack_closed_img'", ImageView.class);
        // main_wrapper is typed as ViewGroup, so the holder can add or remove children in it.
        target.main_wrapper = Utils.findRequiredViewAsType(source, R.id.main_wrapper, "field 'main_wrapper'", ViewGroup.class);
        // country_wrapper is a plain View, while country_icon must be an ImageView.
        target.country_wrapper = Utils.findRequiredView(source, R.id.country_wrapper, "field 'country_wrapper'");
        target.country_icon = Utils.findRequiredViewAsType(source, R.id.country_icon, "field 'country_icon'", ImageView.class);

        // The poll, its answers container and its total_votes label are bound here like the other
        // views. A layout without a poll section still has to include these ids, because every
        // lookup in this constructor is required.
        target.poll = Utils.findRequiredView(source, R.id.poll, "field 'poll'");
        target.answers = Utils.findRequiredViewAsType(source, R.id.answers, "field 'answers'", LinearLayoutCompat.class);
        target.total_votes = Utils.findRequiredViewAsType(source, R.id.total_votes, "field 'total_votes'", TextView.class);

    }

    @Override
    public void unbind() {
        // target is copied to a local before the field is cleared, so the fields below can still
        // be reached through the local after this.target becomes null.
        RecyclerConversationAdapterHybridMass.ViewHolderPostN target = this.target;
        // A null target means unbind already ran; a second call throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing this.target first is what makes any later unbind call hit the exception
            // above.
            this.target = null;

            // Each field set in the constructor is nulled so the holder no longer references the
            // row's views. Holder code that touches these fields after unbind will see null. A new
            // field added to the constructor needs a matching line here.
            target.repost_header = null;
            target.repost_header_reposter = null;
            target.ownerThumbnailWrapper = null;
            target.ownerThumbnail = null;
            target.id_article_owner_name = null;
            target.post_date = null;
            target.id_title = null;
            target.id_body = null;
            target.admin = null;
            target.star = null;
            target.pin = null;
            target.bullhorn = null;
            target.live_shot = null;
            target.id_go_to_shop = null;
            target.id_go_to_shop_wrapper = null;
            target.image_items = null;
            target.video_items = null;
            target.audio_items = null;
            target.link_items = null;
            target.rest_items = null;
            target.connecting_line = null;
            target.most_recent_comment = null;
            target.most_recent_like = null;
            target.emailHeader = null;
            target.bubble_email_name_field = null;
            target.upcoming_event = null;
            target.day = null;
            target.month_day = null;
            target.time = null;
            target.timezone = null;
            target.eventName = null;
            target.location_wrpper = null;
            target.location = null;
            target.directions = null;
            target.event_duration = null;
            target.replies_count = null;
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
            target.verified_wrapper = null;
            target.verified_badge = null;
            target.id_verified = null;
            target.gift_pack = null;
            target.gift_pack_closed = null;
            target.gift_pack_opened = null;
            target.gift_pack_expired = null;
            target.gift_pack_closed_img = null;
            target.main_wrapper = null;
            target.country_wrapper = null;
            target.country_icon = null;
            // The poll fields are cleared last, matching the order in which they were bound.
            target.poll = null;
            target.answers = null;
            target.total_votes = null;
        }
    }
}
