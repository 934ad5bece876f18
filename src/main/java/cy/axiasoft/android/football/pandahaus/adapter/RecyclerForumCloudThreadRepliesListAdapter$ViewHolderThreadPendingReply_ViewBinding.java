/*
 * Binds sixteen views of a ViewHolderThreadPendingReply from its item view. These are the owner's
 * thumbnail and name, the date, body text and a media grid, the option and reply buttons, and a
 * progress view. They also include an in-reply-to block with its time text, text and go-to view,
 * and a like area with points text and up and down arrows. unbind later nulls each of these
 * fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.RecyclerForumCloudThreadRepliesListAdapter.ViewHolderThreadPendingReply;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class RecyclerForumCloudThreadRepliesListAdapter$ViewHolderThreadPendingReply_ViewBinding implements Unbinder {
    private ViewHolderThreadPendingReply target;

    /**
     * Each lookup throws IllegalStateException when the ID is missing or the view has the wrong
     * type, so the constructor either binds all sixteen fields or fails partway.
     */
    public RecyclerForumCloudThreadRepliesListAdapter$ViewHolderThreadPendingReply_ViewBinding(ViewHolderThreadPendingReply target, View source) {
        this.target = target;

        // ownerThumbnail takes the view with ID id_article_owner_img, so the field name and the ID
        // name differ; the description string names the field.
        target.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        target.post_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
        // media_post_content must be an ExpandableHeightGridView or a subclass, so a plain
        // GridView at this ID fails the cast.
        target.media_post_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
        target.id_body = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
        // id_btn_options, progress, go_to_reply and both wrappers stay plain Views; the text and
        // image views are cast to TextView or ImageView.
        target.id_btn_options = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_options, "field 'id_btn_options'");
        target.id_article_owner_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        target.progress = butterknife.internal.Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        target.id_btn_reply = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_btn_reply, "field 'id_btn_reply'", ImageView.class);
        target.in_reply_to_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.in_reply_to_wrapper, "field 'in_reply_to_wrapper'");
        target.in_reply_to_wrote_ago = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.in_reply_to_wrote_ago, "field 'in_reply_to_wrote_ago'", TextView.class);
        target.go_to_reply = butterknife.internal.Utils.findRequiredView(source, R.id.go_to_reply, "field 'go_to_reply'");
        target.in_reply_to_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.in_reply_to_text, "field 'in_reply_to_text'", TextView.class);
        target.id_btn_like_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
        target.points_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
        target.id_arrow_down = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_arrow_down, "field 'id_arrow_down'", ImageView.class);
        target.id_arrow_up = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_arrow_up, "field 'id_arrow_up'", ImageView.class);
    }

    @Override
    public void unbind() {
        ViewHolderThreadPendingReply target = this.target;
        // The check makes unbind single-use: target is set to null before the fields are cleared,
        // so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each bound field is reset, so after unbind the holder keeps none of these views.
        target.ownerThumbnail = null;
        target.post_date = null;
        target.media_post_content = null;
        target.id_body = null;
        target.id_btn_options = null;
        target.id_article_owner_name = null;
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
    }
}
