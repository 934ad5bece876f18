/*
 * Fills a PostReplyHolder's view fields from its item layout and clears them again on unbind. The
 * layout carries two blocks: the reply's own owner header, text and media rows, and a parent block
 * whose ids start with parent_ or id_parent_. Every lookup is required, so any missing id, or a
 * typed id holding the wrong widget class, makes the constructor throw partway through with
 * earlier fields already set on the holder. unbind may be called once per binding.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class PostReplyHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields this binding fills; null once unbind has run.
     */
    private PostReplyHolder target;

    /**
     * source is the root of the inflated reply view; lookups run in order and stop at the first
     * failure.
     */
    public PostReplyHolder_ViewBinding(PostReplyHolder target, View source) {
        this.target = target;

        // progress and the two connecting lines are kept as plain Views, so any widget class is
        // accepted at these ids.
        target.progress = butterknife.internal.Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        target.connecting_line_top = butterknife.internal.Utils.findRequiredView(source, R.id.connecting_line_top, "field 'connecting_line_top'");
        target.connecting_line_bottom = butterknife.internal.Utils.findRequiredView(source, R.id.connecting_line_bottom, "field 'connecting_line_bottom'");
        // id_article_owner_img_wrapper fills ownerThumbnailWrapper and id_article_owner_img fills
        // ownerThumbnail; the error text names the field, not the id.
        target.ownerThumbnailWrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
        target.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        // The owner's name field is post_owner, bound from its own post_owner id.
        target.post_owner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_owner, "field 'post_owner'", TextView.class);
        target.id_article_owner_username = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
        target.post_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
        target.id_btn_options = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_options, "field 'id_btn_options'");
        target.id_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
        target.live_shot = butterknife.internal.Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
        // Media rows must be LinearLayoutCompat; rest_items is looked up before link_items, which
        // only affects which missing id is reported first when both are absent.
        target.image_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
        target.video_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
        target.audio_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
        target.rest_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
        target.link_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
        // reply is required but untyped.
        target.reply = butterknife.internal.Utils.findRequiredView(source, R.id.reply, "field 'reply'");
        // The parent block mirrors the reply block without a thumbnail, options button or
        // connecting lines; all of it is required, so a layout without a parent section cannot use
        // this binding.
        target.parent_reply_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.parent_reply_wrapper, "field 'parent_reply_wrapper'");
        target.parent_post_owner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_post_owner, "field 'parent_post_owner'", TextView.class);
        target.id_parent_owner_username = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_parent_owner_username, "field 'id_parent_owner_username'", TextView.class);
        target.parent_post_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_post_date, "field 'parent_post_date'", TextView.class);
        target.parent_id_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_id_title, "field 'parent_id_title'", TextView.class);
        target.parent_live_shot = butterknife.internal.Utils.findRequiredView(source, R.id.parent_live_shot, "field 'parent_live_shot'");
        target.parent_image_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_image_items, "field 'parent_image_items'", LinearLayoutCompat.class);
        target.parent_video_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_video_items, "field 'parent_video_items'", LinearLayoutCompat.class);
        target.parent_audio_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_audio_items, "field 'parent_audio_items'", LinearLayoutCompat.class);
        target.parent_rest_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_rest_items, "field 'parent_rest_items'", LinearLayoutCompat.class);
        target.parent_link_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.parent_link_items, "field 'parent_link_items'", LinearLayoutCompat.class);
    }

    /**
     * Releases this binding's hold on the holder and nulls every field the constructor set, parent
     * block included.
     */
    @Override
    public void unbind() {
        // Local copy lets the field be cleared before the view fields are nulled.
        PostReplyHolder target = this.target;
        // Throws on a second call; callers must unbind once only.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
        target.parent_reply_wrapper = null;
        target.parent_post_owner = null;
        target.id_parent_owner_username = null;
        target.parent_post_date = null;
        target.parent_id_title = null;
        target.parent_live_shot = null;
        target.parent_image_items = null;
        target.parent_video_items = null;
        target.parent_audio_items = null;
        target.parent_rest_items = null;
        target.parent_link_items = null;
    }
}
