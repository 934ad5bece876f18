/*
 * Binds the views of one CommentPointsAdapter.ViewHolderHeaderN item to the holder's fields, and
 * later clears them. The constructor looks up every view once under the given source view by
 * resource id and stores it in the matching field. unbind() reverses that by setting each field to
 * null, and it may run only once per binding. Each bound field is cleared in unbind(), so adding a
 * view means editing both places.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class CommentPointsAdapter$ViewHolderHeaderN_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled and later cleared; it is set to null by unbind(), and that
     * null marks the binding as already released.
     */
    private CommentPointsAdapter.ViewHolderHeaderN target;

    /**
     * Every lookup is required, so the source layout must contain all of these ids, including
     * sections that are only shown for some posts. Otherwise ButterKnife throws while the holder
     * is being built, and the error names the field.
     */
    public CommentPointsAdapter$ViewHolderHeaderN_ViewBinding(CommentPointsAdapter.ViewHolderHeaderN target, View source) {
        this.target = target;

        // findRequiredView returns a plain View, used here for wrappers and headers that are only
        // shown, hidden or clicked. The AsType variant on the next line also checks that the view
        // is a TextView.
        target.repost_header = Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
        target.repost_header_reposter = Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
        // The field and id names differ here: ownerThumbnailWrapper comes from
        // id_article_owner_img_wrapper, and the quoted description always uses the field name.
        target.ownerThumbnailWrapper = Utils.findRequiredView(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
        target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        target.id_article_owner_username = Utils.findRequiredViewAsType(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
        target.post_date = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
        target.id_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
        target.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
        target.id_btn_like_wrapper = Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
        target.id_btn_commments_wrapper = Utils.findRequiredView(source, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
        target.likes_count_wrapper = Utils.findRequiredView(source, R.id.likes_count_wrapper, "field 'likes_count_wrapper'");
        target.comments_text = Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
        target.points_text = Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
        target.comments_word = Utils.findRequiredViewAsType(source, R.id.comments_word, "field 'comments_word'", TextView.class);
        target.points_word = Utils.findRequiredViewAsType(source, R.id.points_word, "field 'points_word'", TextView.class);
        target.bullhorn = Utils.findRequiredView(source, R.id.bullhorn, "field 'bullhorn'");
        target.live_shot = Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
        target.id_go_to_shop = Utils.findRequiredViewAsType(source, R.id.id_go_to_shop, "field 'id_go_to_shop'", TextView.class);
        target.id_go_to_shop_wrapper = Utils.findRequiredView(source, R.id.id_go_to_shop_wrapper, "field 'id_go_to_shop_wrapper'");
        // These five LinearLayoutCompat containers hold the post's attachments, grouped by kind,
        // so the layout must use that class for each of these ids.
        target.image_items = Utils.findRequiredViewAsType(source, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
        target.video_items = Utils.findRequiredViewAsType(source, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
        target.audio_items = Utils.findRequiredViewAsType(source, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
        target.rest_items = Utils.findRequiredViewAsType(source, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
        target.link_items = Utils.findRequiredViewAsType(source, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
        // The upcoming_event block and the views up to event_duration hold event details inside
        // the same header layout.
        target.upcoming_event = Utils.findRequiredView(source, R.id.upcoming_event, "field 'upcoming_event'");
        target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
        target.month_day = Utils.findRequiredViewAsType(source, R.id.month_day, "field 'month_day'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.timezone = Utils.findRequiredViewAsType(source, R.id.timezone, "field 'timezone'", TextView.class);
        // eventName is looked up by R.id.name, not an id matching its field name, so renaming that
        // id in the layout breaks this binding.
        target.eventName = Utils.findRequiredViewAsType(source, R.id.name, "field 'eventName'", TextView.class);
        target.location_wrpper = Utils.findRequiredView(source, R.id.location_wrpper, "field 'location_wrpper'");
        target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
        target.directions = Utils.findRequiredViewAsType(source, R.id.directions, "field 'directions'", TextView.class);
        target.event_duration = Utils.findRequiredViewAsType(source, R.id.event_duration, "field 'event_duration'", TextView.class);
    }

    @Override
    public void unbind() {
        // The holder is copied to a local and the field is cleared before any fields are touched,
        // so a second unbind() call hits the null check and throws IllegalStateException instead
        // of silently running again.
        CommentPointsAdapter.ViewHolderHeaderN target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each reference lets the holder stop keeping this item's views reachable after
        // release. Any field added to the constructor needs a matching line here.
        target.repost_header = null;
        target.repost_header_reposter = null;
        target.ownerThumbnailWrapper = null;
        target.ownerThumbnail = null;
        target.id_article_owner_name = null;
        target.id_article_owner_username = null;
        target.post_date = null;
        target.id_title = null;
        target.id_body = null;
        target.id_btn_like_wrapper = null;
        target.id_btn_commments_wrapper = null;
        target.likes_count_wrapper = null;
        target.comments_text = null;
        target.points_text = null;
        target.comments_word = null;
        target.points_word = null;
        target.bullhorn = null;
        target.live_shot = null;
        target.id_go_to_shop = null;
        target.id_go_to_shop_wrapper = null;
        target.image_items = null;
        target.video_items = null;
        target.audio_items = null;
        target.rest_items = null;
        target.link_items = null;
        target.upcoming_event = null;
        target.day = null;
        target.month_day = null;
        target.time = null;
        target.timezone = null;
        target.eventName = null;
        target.location_wrpper = null;
        target.location = null;
        target.directions = null;
        // This is the last field the constructor binds, so every binding above has now been
        // released.
        target.event_duration = null;
    }
}
