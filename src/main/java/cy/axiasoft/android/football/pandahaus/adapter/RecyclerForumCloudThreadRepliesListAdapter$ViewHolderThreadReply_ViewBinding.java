/*
 * Fills the twenty-two view fields of a ViewHolderThreadReply from its item view and clears them
 * on unbind. It binds the owner, date, body, media grid, option and reply buttons, progress view,
 * in-reply-to block, and a like area with points and arrows. Beyond these it binds a number text,
 * an upgraded badge, and an image area with a main image, a play button and link text.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.RecyclerForumCloudThreadRepliesListAdapter.ViewHolderThreadReply;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class RecyclerForumCloudThreadRepliesListAdapter$ViewHolderThreadReply_ViewBinding implements Unbinder {
    private ViewHolderThreadReply target;

    /**
     * source must be the inflated reply layout; lookups run top to bottom, and the first absent or
     * mistyped view throws IllegalStateException, leaving the remaining fields unset.
     */
    public RecyclerForumCloudThreadRepliesListAdapter$ViewHolderThreadReply_ViewBinding(ViewHolderThreadReply target, View source) {
        this.target = target;

        // ownerThumbnail maps to the ID id_article_owner_img; the ID selects the view, while the
        // string passed names the field for error messages.
        target.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        target.post_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
        // media_post_content is cast to ExpandableHeightGridView, so the layout must declare that
        // class or a subclass at this ID.
        target.media_post_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
        target.id_body = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
        target.id_btn_options = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_options, "field 'id_btn_options'");
        target.id_article_owner_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        // number is a TextView bound by the ID number; the pending-reply binding has no such
        // field.
        target.number = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
        target.progress = butterknife.internal.Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        target.id_btn_reply = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_btn_reply, "field 'id_btn_reply'", ImageView.class);
        target.in_reply_to_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.in_reply_to_wrapper, "field 'in_reply_to_wrapper'");
        target.in_reply_to_wrote_ago = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.in_reply_to_wrote_ago, "field 'in_reply_to_wrote_ago'", TextView.class);
        target.go_to_reply = butterknife.internal.Utils.findRequiredView(source, R.id.go_to_reply, "field 'go_to_reply'");
        target.in_reply_to_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.in_reply_to_text, "field 'in_reply_to_text'", TextView.class);
        // The like wrapper is a plain View, while points_text and both arrows are cast so that
        // TextView and ImageView methods can be called on them directly.
        target.id_btn_like_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
        target.points_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
        target.id_arrow_down = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_arrow_down, "field 'id_arrow_down'", ImageView.class);
        target.id_arrow_up = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_arrow_up, "field 'id_arrow_up'", ImageView.class);
        // upgraded_badge and image_wrapper are plain Views; main_image and id_play_button must be
        // ImageViews, and link_text must be a TextView.
        target.upgraded_badge = butterknife.internal.Utils.findRequiredView(source, R.id.upgraded_badge, "field 'upgraded_badge'");
        target.image_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.image_wrapper, "field 'image_wrapper'");
        target.main_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_image, "field 'main_image'", ImageView.class);
        target.id_play_button = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
        target.link_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.link_text, "field 'link_text'", TextView.class);
    }

    @Override
    public void unbind() {
        ViewHolderThreadReply target = this.target;
        // A second unbind throws because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All twenty-two fields are nulled here, matching the constructor one for one; keep both
        // lists in step when adding a view.
        target.ownerThumbnail = null;
        target.post_date = null;
        target.media_post_content = null;
        target.id_body = null;
        target.id_btn_options = null;
        target.id_article_owner_name = null;
        target.number = null;
        target.progress = null;
        target.id_btn_reply = null;
        target.in_reply_to_wrapper = null;
        target.in_reply_to_wrote_ago = null;
        target.go_to_reply = null;
        target.in_reply_to_text = null;
        target.id_btn_like_wrapper = null;
        target.points_text = null;
        target.id_arrow_down = null;
        target.id_arrow_up = null;
        target.upgraded_badge = null;
        target.image_wrapper = null;
        target.main_image = null;
        target.id_play_button = null;
        target.link_text = null;
    }
}
