/*
 * Looks up each child view of a post row by id and stores it in the matching field of
 * PostWithRecentReplyHolder, and unbind later sets those fields back to null. The required lookups
 * through Utils throw an exception naming the field when the id is missing or the view has the
 * wrong type. findOptionalViewAsType and plain findViewById leave the field null instead. The
 * constructor must run before unbind, and unbind can succeed only once because it drops the holder
 * reference before clearing the fields.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

public class PostWithRecentReplyHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value means the bindings have already
     * been cleared.
     */
    private PostWithRecentReplyHolder holder;

    public PostWithRecentReplyHolder_ViewBinding(PostWithRecentReplyHolder postWithRecentReplyHolder, View view) {
        this.holder = postWithRecentReplyHolder;
        // The third argument is only text for the failure message. For example, a row without
        // repost_header fails with a message naming field 'repost_header'.
        postWithRecentReplyHolder.repost_header = Utils.findRequiredView(view, R.id.repost_header, "field 'repost_header'");
        // findRequiredViewAsType also casts the view, so an id that points to another widget class
        // fails here rather than at first use.
        postWithRecentReplyHolder.repost_header_reposter = Utils.findRequiredViewAsType(view, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
        postWithRecentReplyHolder.ownerThumbnailWrapper = Utils.findRequiredView(view, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
        postWithRecentReplyHolder.ownerThumbnail = Utils.findRequiredViewAsType(view, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        postWithRecentReplyHolder.id_article_owner_name = Utils.findRequiredViewAsType(view, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        postWithRecentReplyHolder.id_article_owner_username = Utils.findRequiredViewAsType(view, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
        postWithRecentReplyHolder.post_date = Utils.findRequiredViewAsType(view, R.id.post_date, "field 'post_date'", TextView.class);
        // The options button and its wrapper, the title and the body are all required, so every
        // layout bound this way must declare them.
        postWithRecentReplyHolder.id_btn_options = Utils.findRequiredView(view, R.id.id_btn_options, "field 'id_btn_options'");
        postWithRecentReplyHolder.options_wrapper = Utils.findRequiredView(view, R.id.options_wrapper, "field 'options_wrapper'");
        postWithRecentReplyHolder.id_title = Utils.findRequiredViewAsType(view, R.id.id_title, "field 'id_title'", TextView.class);
        postWithRecentReplyHolder.id_body = Utils.findRequiredViewAsType(view, R.id.id_body, "field 'id_body'", TextView.class);
        // The like wrapper uses plain findViewById and the like icon is optional, so a layout
        // without a like control leaves both fields null.
        postWithRecentReplyHolder.id_btn_like_wrapper = view.findViewById(R.id.id_btn_like_wrapper);
        postWithRecentReplyHolder.id_btn_like = Utils.findOptionalViewAsType(view, R.id.id_btn_like, "field 'id_btn_like'", ImageView.class);
        // The repost and comment buttons, their wrappers and the comment count text are required
        // in every layout.
        postWithRecentReplyHolder.id_btn_reposts_wrapper = Utils.findRequiredView(view, R.id.id_btn_reposts_wrapper, "field 'id_btn_reposts_wrapper'");
        postWithRecentReplyHolder.id_btn_reposts = Utils.findRequiredViewAsType(view, R.id.id_btn_reposts, "field 'id_btn_reposts'", ImageView.class);
        postWithRecentReplyHolder.id_btn_commments_wrapper = Utils.findRequiredView(view, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
        postWithRecentReplyHolder.id_btn_commments = Utils.findRequiredViewAsType(view, R.id.id_btn_commments, "field 'id_btn_commments'", ImageView.class);
        postWithRecentReplyHolder.comments_text = Utils.findRequiredViewAsType(view, R.id.comments_text, "field 'comments_text'", TextView.class);
        // points_text is optional and stays null in layouts that lack it, so code that reads it
        // must allow for null.
        postWithRecentReplyHolder.points_text = Utils.findOptionalViewAsType(view, R.id.points_text, "field 'points_text'", TextView.class);
        // bullhorn, live_shot and the shop wrapper are plain required views; only the shop label
        // is typed as a TextView.
        postWithRecentReplyHolder.bullhorn = Utils.findRequiredView(view, R.id.bullhorn, "field 'bullhorn'");
        postWithRecentReplyHolder.live_shot = Utils.findRequiredView(view, R.id.live_shot, "field 'live_shot'");
        postWithRecentReplyHolder.id_go_to_shop = Utils.findRequiredViewAsType(view, R.id.id_go_to_shop, "field 'id_go_to_shop'", TextView.class);
        postWithRecentReplyHolder.id_go_to_shop_wrapper = Utils.findRequiredView(view, R.id.id_go_to_shop_wrapper, "field 'id_go_to_shop_wrapper'");
        // Media attachments are split by kind across five required LinearLayoutCompat containers:
        // image, video, audio, link and the rest.
        postWithRecentReplyHolder.image_items = Utils.findRequiredViewAsType(view, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
        postWithRecentReplyHolder.video_items = Utils.findRequiredViewAsType(view, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
        postWithRecentReplyHolder.audio_items = Utils.findRequiredViewAsType(view, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
        postWithRecentReplyHolder.link_items = Utils.findRequiredViewAsType(view, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
        postWithRecentReplyHolder.rest_items = Utils.findRequiredViewAsType(view, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
        // The connecting line and the latest comment and latest like views for the recent-reply
        // section are all required.
        postWithRecentReplyHolder.connecting_line = Utils.findRequiredView(view, R.id.connecting_line, "field 'connecting_line'");
        postWithRecentReplyHolder.most_recent_comment = Utils.findRequiredView(view, R.id.most_recent_comment, "field 'most_recent_comment'");
        postWithRecentReplyHolder.most_recent_like = Utils.findRequiredView(view, R.id.most_recent_like, "field 'most_recent_like'");
        postWithRecentReplyHolder.new_messages_text = Utils.findRequiredViewAsType(view, R.id.new_messages_text, "field 'new_messages_text'", TextView.class);
        // inline_video and the add-comment wrapper use plain findViewById, and the reply input
        // views below are optional, so any of them may be null.
        postWithRecentReplyHolder.inline_video = view.findViewById(R.id.inline_video);
        postWithRecentReplyHolder.id_add_your_comment_wrapper = view.findViewById(R.id.id_add_your_comment_wrapper);
        postWithRecentReplyHolder.id_add_your_comment_thumb = Utils.findOptionalViewAsType(view, R.id.id_add_your_comment_thumb, "field 'id_add_your_comment_thumb'", ImageView.class);
        postWithRecentReplyHolder.reply_text = Utils.findOptionalViewAsType(view, R.id.reply_text, "field 'reply_text'", EditText.class);
        postWithRecentReplyHolder.reply_button = Utils.findOptionalViewAsType(view, R.id.reply_button, "field 'reply_button'", TextView.class);
        postWithRecentReplyHolder.points_small = Utils.findOptionalViewAsType(view, R.id.points_small, "field 'points_small'", TextView.class);
        postWithRecentReplyHolder.id_arrow_down = Utils.findOptionalViewAsType(view, R.id.id_arrow_down, "field 'id_arrow_down'", ImageView.class);
        postWithRecentReplyHolder.id_arrow_up = Utils.findOptionalViewAsType(view, R.id.id_arrow_up, "field 'id_arrow_up'", ImageView.class);
        // The pending area, with its posting label, retry progress bar and retry button, is
        // required.
        postWithRecentReplyHolder.pending_wrapper = Utils.findRequiredView(view, R.id.pending_wrapper, "field 'pending_wrapper'");
        postWithRecentReplyHolder.posting = Utils.findRequiredViewAsType(view, R.id.posting, "field 'posting'", TextView.class);
        postWithRecentReplyHolder.post_retry_progress = Utils.findRequiredViewAsType(view, R.id.post_retry_progress, "field 'post_retry_progress'", ProgressBar.class);
        postWithRecentReplyHolder.post_retry_post = Utils.findRequiredViewAsType(view, R.id.post_retry_post, "field 'post_retry_post'", TextView.class);
        // The verified wrapper, badge and label are all required.
        postWithRecentReplyHolder.verified_wrapper = Utils.findRequiredView(view, R.id.verified_wrapper, "field 'verified_wrapper'");
        postWithRecentReplyHolder.verified_badge = Utils.findRequiredView(view, R.id.verified_badge, "field 'verified_badge'");
        postWithRecentReplyHolder.id_verified = Utils.findRequiredViewAsType(view, R.id.id_verified, "field 'id_verified'", TextView.class);
        // id_pin is optional. PinResult, UnpinResult and UnpinSelfResult set its visibility
        // directly, so any layout shown with the pin actions needs it.
        postWithRecentReplyHolder.id_pin = Utils.findOptionalViewAsType(view, R.id.id_pin, "field 'id_pin'", ImageView.class);

        // The NFT block is a wrapper, a name, a price and an image typed as SimpleDraweeView, and
        // all of them are required.
        postWithRecentReplyHolder.nft_wrapper = Utils.findRequiredView(view, R.id.nft_wrapper, "field 'nft_wrapper'");
        postWithRecentReplyHolder.nft_name = Utils.findRequiredViewAsType(view, R.id.nft_name, "field 'nft_name'", TextView.class);
        postWithRecentReplyHolder.nft_price = Utils.findRequiredViewAsType(view, R.id.nft_price, "field 'nft_price'", TextView.class);
        postWithRecentReplyHolder.nft_image = Utils.findRequiredViewAsType(view, R.id.nft_image, "field 'nft_image'", SimpleDraweeView.class);

        // The chain icon and the link wrapper complete the NFT block; both are required.
        postWithRecentReplyHolder.nft_chain_image = Utils.findRequiredViewAsType(view, R.id.nft_chain_image, "field 'nft_chain_image'", ImageView.class);
        postWithRecentReplyHolder.id_go_to_nft_wrapper = Utils.findRequiredView(view, R.id.id_go_to_nft_wrapper, "field 'id_go_to_nft_wrapper'");

    }

    @Override
    public void unbind() {
        // Copies the holder into a local first, so the field can be set to null before the view
        // fields are cleared.
        PostWithRecentReplyHolder holder = this.holder;
        // A second unbind finds the field null and throws instead of clearing the fields twice.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        // Sets each bound view field to null so the holder keeps no reference to the row's views
        // after unbind.
        holder.repost_header = null;
        holder.repost_header_reposter = null;
        holder.ownerThumbnailWrapper = null;
        holder.ownerThumbnail = null;
        holder.id_article_owner_name = null;
        holder.id_article_owner_username = null;
        holder.post_date = null;
        holder.id_btn_options = null;
        holder.options_wrapper = null;
        holder.id_title = null;
        holder.id_body = null;
        holder.id_btn_like = null;
        holder.id_btn_reposts_wrapper = null;
        holder.id_btn_reposts = null;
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
        holder.id_add_your_comment_thumb = null;
        holder.reply_text = null;
        holder.reply_button = null;
        holder.points_small = null;
        holder.id_arrow_down = null;
        holder.id_arrow_up = null;
        holder.pending_wrapper = null;
        holder.posting = null;
        holder.post_retry_progress = null;
        holder.post_retry_post = null;
        holder.verified_wrapper = null;
        holder.verified_badge = null;
        holder.id_verified = null;
        holder.id_pin = null;
        // The NFT views bound at the end of the constructor are cleared here as well. After this,
        // the holder's view fields read as null until a new binding is built.
        holder.nft_wrapper = null;
        holder.nft_name = null;
        holder.nft_price = null;
        holder.nft_image = null;
        holder.nft_chain_image = null;
        holder.id_go_to_nft_wrapper = null;
    }
}
