/*
 * Binds a post row's views onto its holder's fields when the holder is created, and nulls them in
 * unbind. It covers the repost header, owner name and username, date and options, title and body,
 * the shop entry, five media containers, recent activity views, the email header and the upcoming
 * event block, each found by id in the row view. Every lookup is required, so a layout missing any
 * of these ids fails at construction.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridChat$ViewHolderPostN_ViewBinding implements Unbinder {
    /**
     * This is the binding's only state; unbind reads it and then clears it.
     */
    private RecyclerConversationAdapterHybridChat.ViewHolderPostN holder;

    /**
     * Each lookup writes straight into the holder. When this returns, every listed field points at
     * a view inside the given row; if any lookup throws, the fields after it stay unset.
     */
    public RecyclerConversationAdapterHybridChat$ViewHolderPostN_ViewBinding(RecyclerConversationAdapterHybridChat.ViewHolderPostN holder, View view) {
        this.holder = holder;
        holder.repost_header = butterknife.internal.Utils.findRequiredView(view, R.id.repost_header, "field 'repost_header'");
        holder.repost_header_reposter = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
        holder.id_article_owner_name = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        holder.id_article_owner_username = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
        holder.post_date = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.post_date, "field 'post_date'", TextView.class);
        // id_btn_options is a plain View, as are live_shot and the shop wrapper further down, so
        // their lookups only check that the id exists.
        holder.id_btn_options = butterknife.internal.Utils.findRequiredView(view, R.id.id_btn_options, "field 'id_btn_options'");
        // title and body must be TextViews at R.id.id_title and R.id.id_body, or construction
        // throws.
        holder.id_title = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_title, "field 'id_title'", TextView.class);
        holder.id_body = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_body, "field 'id_body'", TextView.class);
        holder.live_shot = butterknife.internal.Utils.findRequiredView(view, R.id.live_shot, "field 'live_shot'");
        holder.id_go_to_shop = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_go_to_shop, "field 'id_go_to_shop'", TextView.class);
        holder.id_go_to_shop_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.id_go_to_shop_wrapper, "field 'id_go_to_shop_wrapper'");
        // The media containers must be LinearLayoutCompat or a subclass, because the typed lookup
        // casts to that class.
        holder.image_items = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
        holder.video_items = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
        holder.audio_items = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
        holder.link_items = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
        holder.rest_items = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
        holder.most_recent_comment = butterknife.internal.Utils.findRequiredView(view, R.id.most_recent_comment, "field 'most_recent_comment'");
        holder.most_recent_like = butterknife.internal.Utils.findRequiredView(view, R.id.most_recent_like, "field 'most_recent_like'");
        // R.id.id_mail_header fills emailHeader, so an error for this id names field
        // 'emailHeader'.
        holder.emailHeader = butterknife.internal.Utils.findRequiredView(view, R.id.id_mail_header, "field 'emailHeader'");
        holder.bubble_email_name_field = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bubble_email_name_field, "field 'bubble_email_name_field'", TextView.class);
        holder.upcoming_event = butterknife.internal.Utils.findRequiredView(view, R.id.upcoming_event, "field 'upcoming_event'");
        holder.day = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.day, "field 'day'", TextView.class);
        holder.month_day = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.month_day, "field 'month_day'", TextView.class);
        holder.time = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
        holder.timezone = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.timezone, "field 'timezone'", TextView.class);
        // The event name comes from R.id.name. For a row layout with no view under that id,
        // construction throws IllegalStateException mentioning field 'eventName'.
        holder.eventName = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.name, "field 'eventName'", TextView.class);
        // location_wrpper is untyped, while location, directions and event_duration are typed
        // TextViews.
        holder.location_wrpper = butterknife.internal.Utils.findRequiredView(view, R.id.location_wrpper, "field 'location_wrpper'");
        holder.location = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.location, "field 'location'", TextView.class);
        holder.directions = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.directions, "field 'directions'", TextView.class);
        holder.event_duration = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.event_duration, "field 'event_duration'", TextView.class);
    }

    /**
     * Clears the holder's fields so the holder no longer references the row's views.
     */
    @Override
    public void unbind() {
        RecyclerConversationAdapterHybridChat.ViewHolderPostN holder = this.holder;
        // Returns at once if unbind already ran, so repeated calls change nothing.
        if (holder == null) return;
        this.holder = null;
        // Nulls every field the constructor set, in the same order. Keep the two lists in step
        // when adding a view.
        holder.repost_header = null;
        holder.repost_header_reposter = null;
        holder.id_article_owner_name = null;
        holder.id_article_owner_username = null;
        holder.post_date = null;
        holder.id_btn_options = null;
        holder.id_title = null;
        holder.id_body = null;
        holder.live_shot = null;
        holder.id_go_to_shop = null;
        holder.id_go_to_shop_wrapper = null;
        holder.image_items = null;
        holder.video_items = null;
        holder.audio_items = null;
        holder.link_items = null;
        holder.rest_items = null;
        holder.most_recent_comment = null;
        holder.most_recent_like = null;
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
    }
}
