/*
 * ButterKnife view binding for FlatPostHolder: the constructor looks up each view by id inside the
 * inflated row and stores it in the holder's matching field, and unbind() later sets those same
 * fields back to null. Ids read through a findRequired call must exist in the layout, or
 * construction throws an IllegalStateException whose message includes the quoted field
 * description. Ids read through source.findViewById or findOptionalViewAsType may be absent, which
 * leaves that field null. Only one unbind() call is accepted per binding.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.shimmer.PostPredictionView;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class FlatPostHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled in; it stays set from construction until unbind(), and null
   * afterwards marks the binding as already cleared.
   */
  private FlatPostHolder target;

  /**
   * The order of the assignments does not matter, since each lookup is independent. The layout
   * behind source decides which of the optional fields end up null.
   */
  public FlatPostHolder_ViewBinding(FlatPostHolder target, View source) {
    this.target = target;

    // A required lookup that does not check the view's type, so the field receives a plain View.
    target.repost_header = Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
    target.repost_header_reposter = Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
    target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    target.post_date = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
    target.id_btn_options = Utils.findRequiredView(source, R.id.id_btn_options, "field 'id_btn_options'");
    // findRequiredViewAsType also checks the found view against the given class, so a layout that
    // uses a different widget for this id fails here instead of later in the holder.
    target.media_post_content = Utils.findRequiredViewAsType(source, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
    target.id_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
    target.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
    target.id_btn_like_wrapper = Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
    target.id_btn_like = Utils.findRequiredViewAsType(source, R.id.id_btn_like, "field 'id_btn_like'", ImageView.class);
    target.id_btn_reposts_wrapper = Utils.findRequiredView(source, R.id.id_btn_reposts_wrapper, "field 'id_btn_reposts_wrapper'");
    target.id_btn_reposts = Utils.findRequiredViewAsType(source, R.id.id_btn_reposts, "field 'id_btn_reposts'", ImageView.class);
    target.id_btn_commments_wrapper = Utils.findRequiredView(source, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
    target.id_btn_commments = Utils.findRequiredViewAsType(source, R.id.id_btn_commments, "field 'id_btn_commments'", ImageView.class);
    // Plain findViewById returns null when the layout has no inline_video view, so holder code
    // reading this field has to allow for null.
    target.inline_video = source.findViewById(R.id.inline_video);
    target.comments_text = Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
    target.points_text = Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
    target.bullhorn = Utils.findRequiredView(source, R.id.bullhorn, "field 'bullhorn'");
    target.post_links_list = Utils.findRequiredViewAsType(source, R.id.post_links_list, "field 'post_links_list'", ExpandableHeightGridView.class);
    target.from_title = Utils.findRequiredViewAsType(source, R.id.from_title, "field 'from_title'", TextView.class);
    target.live_shot = Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
    target.id_go_to_shop =
        Utils.findRequiredViewAsType(source, R.id.id_go_to_shop, "field 'id_go_to_shop'", TextView.class);
    target.id_go_to_shop_wrapper =
        Utils.findRequiredView(source, R.id.id_go_to_shop_wrapper, "field 'id_go_to_shop_wrapper'");
    target.verified_wrapper = Utils.findRequiredView(source, R.id.verified_wrapper, "field 'verified_wrapper'");
    target.verified_badge = Utils.findRequiredView(source, R.id.verified_badge, "field 'verified_badge'");
    target.id_verified = Utils.findRequiredViewAsType(source, R.id.id_verified, "field 'id_verified'", TextView.class);
    // Like inline_video, this field can be null on layouts without a pin_wrapper view.
    target.pin_wrapper = source.findViewById(R.id.pin_wrapper);
    // The optional lookup returns null when the id is missing, but it still casts to ImageView
    // when the view exists.
    target.id_pin = Utils.findOptionalViewAsType(source, R.id.id_pin, "field 'id_pin'", ImageView.class);
    target.id_btn_share_wrapper = Utils.findRequiredView(source, R.id.id_btn_share_wrapper, "field 'id_btn_share_wrapper'");
    target.nft_wrapper = Utils.findRequiredView(source, R.id.nft_wrapper, "field 'nft_wrapper'");
    target.nft_name = Utils.findRequiredViewAsType(source, R.id.nft_name, "field 'nft_name'", TextView.class);
    target.nft_price = Utils.findRequiredViewAsType(source, R.id.nft_price, "field 'nft_price'", TextView.class);
    // The field must be a Fresco SimpleDraweeView, so the holder can load the image into it
    // directly.
    target.nft_image = Utils.findRequiredViewAsType(source, R.id.nft_image, "field 'nft_image'", SimpleDraweeView.class);
    target.nft_chain_image = Utils.findRequiredViewAsType(source, R.id.nft_chain_image, "field 'nft_chain_image'", ImageView.class);
    target.id_go_to_nft_wrapper = Utils.findRequiredView(source, R.id.id_go_to_nft_wrapper, "field 'id_go_to_nft_wrapper'");
    target.id_add_your_comment_wrapper = Utils.findRequiredView(source, R.id.id_add_your_comment_wrapper, "field 'id_add_your_comment_wrapper'");
    target.id_add_your_comment_thumb = Utils.findRequiredViewAsType(source, R.id.id_add_your_comment_thumb, "field 'id_add_your_comment_thumb'", ImageView.class);
    // This is the only EditText in the binding; the reply row pairs it with reply_button and
    // reply_body.
    target.reply_text = Utils.findRequiredViewAsType(source, R.id.reply_text, "field 'reply_text'", EditText.class);
    target.reply_button = Utils.findRequiredViewAsType(source, R.id.reply_button, "field 'reply_button'", TextView.class);
    target.reply_body = Utils.findRequiredViewAsType(source, R.id.reply_body, "field 'reply_body'", TextView.class);
    // This can be null when the row layout has no no_media_wrapper view.
    target.no_media_wrapper = source.findViewById(R.id.no_media_wrapper);
    // The fields id_title_q, id_body_q and my_prediction are optional, so they are null for
    // layouts that lack the question or prediction views.
    target.id_title_q = Utils.findOptionalViewAsType(source, R.id.id_title_q, "field 'id_title_q'", TextView.class);
    target.id_body_q = Utils.findOptionalViewAsType(source, R.id.id_body_q, "field 'id_body_q'", TextView.class);
    target.my_prediction = Utils.findOptionalViewAsType(source, R.id.my_prediction, "field 'my_prediction'", PostPredictionView.class);
  }

  @Override
  public void unbind() {
    // The holder is copied into a local so its fields can still be cleared after this.target is
    // set to null.
    FlatPostHolder target = this.target;
    // A second unbind() call finds target already null and fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding stops holding the holder even
    // though the views it pointed at are released field by field below.
    this.target = null;

    // Every field assigned in the constructor, the optional ones included, is nulled here so the
    // holder keeps no references to its old views.
    target.repost_header = null;
    target.repost_header_reposter = null;
    target.ownerThumbnail = null;
    target.id_article_owner_name = null;
    target.group_name = null;
    target.post_date = null;
    target.id_btn_options = null;
    target.media_post_content = null;
    target.id_title = null;
    target.id_body = null;
    target.id_btn_like_wrapper = null;
    target.id_btn_like = null;
    target.id_btn_reposts_wrapper = null;
    target.id_btn_reposts = null;
    target.id_btn_commments_wrapper = null;
    target.id_btn_commments = null;
    target.inline_video = null;
    target.comments_text = null;
    target.points_text = null;
    target.bullhorn = null;
    target.post_links_list = null;
    target.from_title = null;
    target.live_shot = null;
    target.id_go_to_shop = null;
    target.id_go_to_shop_wrapper = null;
    target.verified_wrapper = null;
    target.verified_badge = null;
    target.id_verified = null;
    target.pin_wrapper = null;
    target.id_pin = null;
    target.id_btn_share_wrapper = null;
    target.nft_wrapper = null;
    target.nft_name = null;
    target.nft_price = null;
    target.nft_image = null;
    target.nft_chain_image = null;
    target.id_go_to_nft_wrapper = null;
    target.id_add_your_comment_wrapper = null;
    target.id_add_your_comment_thumb = null;
    target.reply_text = null;
    target.reply_button = null;
    target.reply_body = null;
    target.no_media_wrapper = null;
    target.id_title_q = null;
    target.id_body_q = null;
    target.my_prediction = null;
  }
}
