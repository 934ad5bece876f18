/*
 * Binds the fields of a CommentsAdapter.ViewHolderHeaderN to the widgets in its inflated layout,
 * and later clears them. The constructor looks up each of forty-six widgets under the source view
 * by resource id and stores it on the holder, so the holder must already exist and the layout must
 * contain every id. Butter Knife's lookup helpers throw IllegalStateException naming the field
 * when an id is absent or, for typed lookups, when the widget is not of the requested class.
 * unbind() reverses the binding once, nulling the same fields so the holder no longer references
 * the views.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class CommentsAdapter$ViewHolderHeaderN_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(); null afterwards marks the bindings as
   * already cleared.
   */
  private CommentsAdapter.ViewHolderHeaderN target;

  /**
   * The lookups run in sequence, so a failed one throws part way through, leaving earlier fields
   * set and later ones still unassigned.
   */
  public CommentsAdapter$ViewHolderHeaderN_ViewBinding(CommentsAdapter.ViewHolderHeaderN target, View source) {
    this.target = target;

    // findRequiredView returns a plain View with no class check, while findRequiredViewAsType also
    // casts to the given class; the quoted string is the description used in the error message.
    target.repost_header = butterknife.internal.Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
    target.repost_header_reposter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
    // Field names and ids differ here: ownerThumbnailWrapper reads id_article_owner_img_wrapper
    // and ownerThumbnail reads id_article_owner_img, so renaming either id means changing these
    // lookups, not the fields.
    target.ownerThumbnailWrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
    target.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.id_article_owner_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.id_article_owner_username = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
    target.post_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
    target.id_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
    target.id_body = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
    target.id_btn_like_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
    target.id_btn_like = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_btn_like, "field 'id_btn_like'", ImageView.class);
    target.id_btn_commments_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
    target.likes_count_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.likes_count_wrapper, "field 'likes_count_wrapper'");
    target.comments_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
    target.points_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
    target.comments_word = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comments_word, "field 'comments_word'", TextView.class);
    target.points_word = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_word, "field 'points_word'", TextView.class);
    target.bullhorn = butterknife.internal.Utils.findRequiredView(source, R.id.bullhorn, "field 'bullhorn'");
    target.live_shot = butterknife.internal.Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
    target.id_go_to_shop = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_go_to_shop, "field 'id_go_to_shop'", TextView.class);
    target.id_go_to_shop_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_go_to_shop_wrapper, "field 'id_go_to_shop_wrapper'");
    // These five containers must be LinearLayoutCompat, or a subclass, in the layout; a widget of
    // another class with the same id fails the type check.
    target.image_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
    target.video_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
    target.audio_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
    target.rest_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
    target.link_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
    // The event fields, from upcoming_event through event_duration, are required like the rest, so
    // the header layout must carry them whatever post the row shows.
    target.upcoming_event = butterknife.internal.Utils.findRequiredView(source, R.id.upcoming_event, "field 'upcoming_event'");
    target.day = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.month_day = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.month_day, "field 'month_day'", TextView.class);
    target.time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.timezone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.timezone, "field 'timezone'", TextView.class);
    // eventName is read from the id name rather than from an id that matches the field name.
    target.eventName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'eventName'", TextView.class);
    target.location_wrpper = butterknife.internal.Utils.findRequiredView(source, R.id.location_wrpper, "field 'location_wrpper'");
    target.location = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.directions = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.directions, "field 'directions'", TextView.class);
    target.event_duration = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.event_duration, "field 'event_duration'", TextView.class);
    target.id_copy = butterknife.internal.Utils.findRequiredView(source, R.id.id_copy, "field 'id_copy'");
    target.admin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.admin, "field 'admin'", TextView.class);
    target.country_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.country_wrapper, "field 'country_wrapper'");
    target.country_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.country_icon, "field 'country_icon'", ImageView.class);
    target.verified_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.verified_wrapper, "field 'verified_wrapper'");
    target.verified_badge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.verified_badge, "field 'verified_badge'", ImageView.class);
    target.id_verified = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_verified, "field 'id_verified'", TextView.class);
    // poll is a plain View, answers must be a LinearLayoutCompat and total_votes a TextView, so
    // each is checked differently.
    target.poll = butterknife.internal.Utils.findRequiredView(source, R.id.poll, "field 'poll'");
    target.answers = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.answers, "field 'answers'", LinearLayoutCompat.class);
    target.total_votes = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.total_votes, "field 'total_votes'", TextView.class);
  }

  /**
   * May be called at most once; a second call finds target already null and throws.
   */
  @Override
  public void unbind() {
    CommentsAdapter.ViewHolderHeaderN target = this.target;
    // Uses the local copy taken above, because the field is cleared on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as spent before the holder's fields are nulled.
    this.target = null;

    // Nulls exactly the fields assigned in the constructor; a field added there needs a matching
    // line here, or the holder keeps that view after unbind.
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
    target.id_btn_like = null;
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
    target.event_duration = null;
    target.id_copy = null;
    target.admin = null;
    target.country_wrapper = null;
    target.country_icon = null;
    target.verified_wrapper = null;
    target.verified_badge = null;
    target.id_verified = null;
    target.poll = null;
    target.answers = null;
    target.total_votes = null;
  }
}
