/*
 * Binds the post-card holder from source. It fills an author header, options button, title and
 * body, like and comment actions, a shop link, five media containers, thread decorations, an email
 * header and an upcoming-event block. Every lookup is required, so construction either fills all
 * fields or throws at the first missing or mistyped id, leaving earlier fields set. unbind nulls
 * the same fields in the same order and drops the holder reference.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybrid$ViewHolderPostN_ViewBinding implements Unbinder {
  /**
   * Holder receiving the views; non-null only until the first unbind.
   */
  private RecyclerConversationAdapterHybrid.ViewHolderPostN target;

  @SuppressWarnings("UnusedDeclaration")
  public RecyclerConversationAdapterHybrid$ViewHolderPostN_ViewBinding(RecyclerConversationAdapterHybrid.ViewHolderPostN target,
                                                                       View source) {
    this.target = target;

    // repost_header stays an untyped View; its reposter label must be a TextView.
    target.repost_header = Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
    target.repost_header_reposter = Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
    // The owner views bind id_article_owner_img_wrapper and id_article_owner_img to fields named
    // ownerThumbnailWrapper and ownerThumbnail, so error messages quote the field names, not the
    // ids.
    target.ownerThumbnailWrapper = Utils.findRequiredView(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
    target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.id_article_owner_username = Utils.findRequiredViewAsType(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
    target.post_date = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
    target.id_btn_options = Utils.findRequiredView(source, R.id.id_btn_options, "field 'id_btn_options'");
    // Title and body appear here but not in the match-card binding; both must be TextViews.
    target.id_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
    target.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
    // Like and comment controls each pair an untyped wrapper with an ImageView icon; comments_text
    // and points_text are separate TextViews.
    target.id_btn_like_wrapper = Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
    target.id_btn_like = Utils.findRequiredViewAsType(source, R.id.id_btn_like, "field 'id_btn_like'", ImageView.class);
    target.id_btn_commments_wrapper = Utils.findRequiredView(source, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
    target.id_btn_commments = Utils.findRequiredViewAsType(source, R.id.id_btn_commments, "field 'id_btn_commments'", ImageView.class);
    target.comments_text = Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
    target.points_text = Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
    target.bullhorn = Utils.findRequiredView(source, R.id.bullhorn, "field 'bullhorn'");
    target.live_shot = Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
    // The shop label must be a TextView, while its wrapper may be any View.
    target.id_go_to_shop = Utils.findRequiredViewAsType(source, R.id.id_go_to_shop, "field 'id_go_to_shop'", TextView.class);
    target.id_go_to_shop_wrapper = Utils.findRequiredView(source, R.id.id_go_to_shop_wrapper, "field 'id_go_to_shop_wrapper'");
    // All media containers must be LinearLayoutCompat; a layout using the platform LinearLayout
    // for these ids fails the type check.
    target.image_items = Utils.findRequiredViewAsType(source, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
    target.video_items = Utils.findRequiredViewAsType(source, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
    target.audio_items = Utils.findRequiredViewAsType(source, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
    target.link_items = Utils.findRequiredViewAsType(source, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
    target.rest_items = Utils.findRequiredViewAsType(source, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
    // The decorations between thread rows are untyped, except new_messages_text.
    target.connecting_line = Utils.findRequiredView(source, R.id.connecting_line, "field 'connecting_line'");
    target.most_recent_comment = Utils.findRequiredView(source, R.id.most_recent_comment, "field 'most_recent_comment'");
    target.most_recent_like = Utils.findRequiredView(source, R.id.most_recent_like, "field 'most_recent_like'");
    target.new_messages_text = Utils.findRequiredViewAsType(source, R.id.new_messages_text, "field 'new_messages_text'", TextView.class);
    // emailHeader reads id_mail_header; the field and id names differ.
    target.emailHeader = Utils.findRequiredView(source, R.id.id_mail_header, "field 'emailHeader'");
    target.bubble_email_name_field = Utils.findRequiredViewAsType(source, R.id.bubble_email_name_field, "field 'bubble_email_name_field'", TextView.class);
    // Event block: eventName reads the plain R.id.name id, and every field here apart from
    // upcoming_event and location_wrpper must be a TextView.
    target.upcoming_event = Utils.findRequiredView(source, R.id.upcoming_event, "field 'upcoming_event'");
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.month_day = Utils.findRequiredViewAsType(source, R.id.month_day, "field 'month_day'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.timezone = Utils.findRequiredViewAsType(source, R.id.timezone, "field 'timezone'", TextView.class);
    target.eventName = Utils.findRequiredViewAsType(source, R.id.name, "field 'eventName'", TextView.class);
    target.location_wrpper = Utils.findRequiredView(source, R.id.location_wrpper, "field 'location_wrpper'");
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.directions = Utils.findRequiredViewAsType(source, R.id.directions, "field 'directions'", TextView.class);
    // event_duration is the final lookup, so it remains unassigned if any earlier one throws.
    target.event_duration = Utils.findRequiredViewAsType(source, R.id.event_duration, "field 'event_duration'", TextView.class);
  }

  // Releases the bound views; does nothing once already cleared
  @Override
  public void unbind() {
    RecyclerConversationAdapterHybrid.ViewHolderPostN target = this.target;
    // A null target here means unbind already ran, and returning makes a repeated call harmless.
    if (target == null) return;
    this.target = null;

    // Each field bound above has a matching null here, in the same order; keeping both lists in
    // step is what lets the holder release every view.
    target.repost_header = null;
    target.repost_header_reposter = null;
    target.ownerThumbnailWrapper = null;
    target.ownerThumbnail = null;
    target.id_article_owner_name = null;
    target.id_article_owner_username = null;
    target.post_date = null;
    target.id_btn_options = null;
    target.id_title = null;
    target.id_body = null;
    target.id_btn_like_wrapper = null;
    target.id_btn_like = null;
    target.id_btn_commments_wrapper = null;
    target.id_btn_commments = null;
    target.comments_text = null;
    target.points_text = null;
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
    target.new_messages_text = null;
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
  }
}
