/*
 * Binds the views of a ViewHolderPost by id and releases them in unbind. The lookups come at three
 * levels of strictness, so one holder can serve layouts that contain only some of these views.
 * Required lookups throw when the id is absent, while optional lookups and plain findViewById
 * calls leave the field null.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SupportConversationAdapter.ViewHolderPost;

public class SupportConversationAdapter$ViewHolderPost_ViewBinding implements Unbinder {
    private ViewHolderPost target;

    public SupportConversationAdapter$ViewHolderPost_ViewBinding(ViewHolderPost target, View source) {
        this.target = target;
        // Optional typed lookup: an absent id leaves the field null, but a view of another type
        // still fails the type check and throws.
        target.name = Utils.findOptionalViewAsType(source, R.id.id_name, "field 'name'", TextView.class);
        // Title and body are required, so a layout used with this holder must include both ids or
        // binding throws.
        target.id_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
        target.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
        target.thumbnail = Utils.findOptionalViewAsType(source, R.id.id_info_thumbnail, "field 'thumbnail'", ImageView.class);
        // Plain findViewById with no check: these fields are null when the layout lacks the id,
        // and code that uses them has to allow for that.
        target.thumbnailWrapper = source.findViewById(R.id.id_info_thumbnail_wrapper);
        target.actionsWrapper = source.findViewById(R.id.id_actions_wrapper);
        target.date = Utils.findOptionalViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.id_btn_commments = source.findViewById(R.id.id_btn_commments);
        target.id_btn_commments_wrapper = source.findViewById(R.id.id_btn_commments_wrapper);
        target.view_replies = Utils.findOptionalViewAsType(source, R.id.comments_text, "field 'view_replies'", TextView.class);
        target.new_comments_text = Utils.findOptionalViewAsType(source, R.id.new_comments_text, "field 'new_comments_text'", TextView.class);
        target.more_options = source.findViewById(R.id.more_options);
        target.more_options_wrapper = source.findViewById(R.id.more_options_wrapper);
        target.id_posted_replied = Utils.findOptionalViewAsType(source, R.id.id_posted_replied, "field 'id_posted_replied'", TextView.class);
        target.id_top_wrapper = source.findViewById(R.id.id_top_wrapper);
        // Required like title and body: the media content list here, the pending progress bar and
        // the links list below must be in the layout, or binding throws.
        target.media_post_content = Utils.findRequiredViewAsType(source, R.id.media_post_content, "field 'media_post_content'", RecyclerView.class);
        target.pending = Utils.findRequiredViewAsType(source, R.id.id_pending, "field 'pending'", ProgressBar.class);
        target.post_wrapper = source.findViewById(R.id.post_wrapper);
        target.post_links_list = Utils.findRequiredViewAsType(source, R.id.post_links_list, "field 'post_links_list'", RecyclerView.class);
    }

    public void unbind() {
        ViewHolderPost target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is nulled first, so a second unbind throws; the fields are then cleared,
        // including any left null by absent optional views.
        this.target = null;
        target.name = null;
        target.id_title = null;
        target.id_body = null;
        target.thumbnail = null;
        target.thumbnailWrapper = null;
        target.actionsWrapper = null;
        target.date = null;
        target.id_btn_commments = null;
        target.id_btn_commments_wrapper = null;
        target.view_replies = null;
        target.new_comments_text = null;
        target.more_options = null;
        target.more_options_wrapper = null;
        target.id_posted_replied = null;
        target.id_top_wrapper = null;
        target.media_post_content = null;
        target.pending = null;
        target.post_wrapper = null;
        target.post_links_list = null;
    }
}
