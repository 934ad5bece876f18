/*
 * Binds the fields of a CommentsAdapter.ViewHolderNormalN to its layout and releases them on
 * unbind. Besides the comment's own owner, date, title, media containers and badges, it binds a
 * second set of parent_ fields alongside parent_reply_wrapper, plus top and bottom connecting
 * lines, a progress view and reply, options and admin-delete controls. Lookups throw
 * IllegalStateException naming the field when an id is missing or a typed widget has the wrong
 * class, so the layout must hold all 36 ids. unbind() nulls the same fields and may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class CommentsAdapter$ViewHolderNormalN_ViewBinding implements Unbinder {
  /**
   * Null after the first unbind(), which is how a repeated call is detected.
   */
  private CommentsAdapter.ViewHolderNormalN target;

  /**
   * Runs the 36 lookups in sequence; a failure throws part way through and leaves the later fields
   * unassigned.
   */
  public CommentsAdapter$ViewHolderNormalN_ViewBinding(CommentsAdapter.ViewHolderNormalN target, View source) {
    this.target = target;

    // progress, the connecting lines, id_btn_options, reply and id_btn_admin_delete are plain View
    // lookups, so their widget class in the layout is not checked.
    target.progress = butterknife.internal.Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.connecting_line_top = butterknife.internal.Utils.findRequiredView(source, R.id.connecting_line_top, "field 'connecting_line_top'");
    target.connecting_line_bottom = butterknife.internal.Utils.findRequiredView(source, R.id.connecting_line_bottom, "field 'connecting_line_bottom'");
    // ownerThumbnailWrapper and ownerThumbnail read the id_article_owner_img ids, not ids named
    // after the fields.
    target.ownerThumbnailWrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
    target.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    // Unlike the header binding, which reads the owner name from id_article_owner_name, this row
    // takes it from the post_owner id.
    target.post_owner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_owner, "field 'post_owner'", TextView.class);
    target.id_article_owner_username = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
    target.post_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
    target.id_btn_options = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_options, "field 'id_btn_options'");
    target.id_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
    target.live_shot = butterknife.internal.Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
    target.image_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
    target.video_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
    target.audio_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
    target.rest_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
    target.link_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
    target.reply = butterknife.internal.Utils.findRequiredView(source, R.id.reply, "field 'reply'");
    target.admin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.admin, "field 'admin'", TextView.class);
    // The parent_ fields mirror the comment's own fields under separate ids, so the layout needs
    // both sets; parent_reply_wrapper itself is only a plain View.
    target.parent_reply_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.parent_reply_wrapper, "field 'parent_reply_wrapper'");
    target.parent_post_owner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_post_owner, "field 'parent_post_owner'", TextView.class);
    target.id_btn_admin_delete = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_admin_delete, "field 'id_btn_admin_delete'");
    target.parent_id_article_owner_username = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_id_article_owner_username, "field 'parent_id_article_owner_username'", TextView.class);
    target.parent_post_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_post_date, "field 'parent_post_date'", TextView.class);
    target.parent_id_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_id_title, "field 'parent_id_title'", TextView.class);
    target.parent_live_shot = butterknife.internal.Utils.findRequiredView(source, R.id.parent_live_shot, "field 'parent_live_shot'");
    target.parent_image_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_image_items, "field 'parent_image_items'", LinearLayoutCompat.class);
    target.parent_video_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_video_items, "field 'parent_video_items'", LinearLayoutCompat.class);
    target.parent_audio_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_audio_items, "field 'parent_audio_items'", LinearLayoutCompat.class);
    target.parent_rest_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_rest_items, "field 'parent_rest_items'", LinearLayoutCompat.class);
    target.parent_link_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_link_items, "field 'parent_link_items'", LinearLayoutCompat.class);
    target.parent_admin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_admin, "field 'parent_admin'", TextView.class);
    // The country and verified fields use the same ids and types as the header binding.
    target.country_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.country_wrapper, "field 'country_wrapper'");
    target.country_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.country_icon, "field 'country_icon'", ImageView.class);
    target.verified_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.verified_wrapper, "field 'verified_wrapper'");
    target.verified_badge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.verified_badge, "field 'verified_badge'", ImageView.class);
    target.id_verified = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_verified, "field 'id_verified'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException because the first sets target to null.
   */
  @Override
  public void unbind() {
    CommentsAdapter.ViewHolderNormalN target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks the binding spent, even though the nulling follows.
    this.target = null;

    // Nulls the same 36 fields as the constructor; a field bound there but missing here keeps its
    // view after unbind.
    target.progress = null;
    target.connecting_line_top = null;
    target.connecting_line_bottom = null;
    target.ownerThumbnailWrapper = null;
    target.ownerThumbnail = null;
    target.post_owner = null;
    target.id_article_owner_username = null;
    target.post_date = null;
    target.id_btn_options = null;
    target.id_title = null;
    target.live_shot = null;
    target.image_items = null;
    target.video_items = null;
    target.audio_items = null;
    target.rest_items = null;
    target.link_items = null;
    target.reply = null;
    target.admin = null;
    target.parent_reply_wrapper = null;
    target.parent_post_owner = null;
    target.id_btn_admin_delete = null;
    target.parent_id_article_owner_username = null;
    target.parent_post_date = null;
    target.parent_id_title = null;
    target.parent_live_shot = null;
    target.parent_image_items = null;
    target.parent_video_items = null;
    target.parent_audio_items = null;
    target.parent_rest_items = null;
    target.parent_link_items = null;
    target.parent_admin = null;
    target.country_wrapper = null;
    target.country_icon = null;
    target.verified_wrapper = null;
    target.verified_badge = null;
    target.id_verified = null;
  }
}
