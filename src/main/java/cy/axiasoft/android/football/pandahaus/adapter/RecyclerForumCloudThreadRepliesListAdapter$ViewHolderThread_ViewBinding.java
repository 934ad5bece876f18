/*
 * Attaches the twenty-two views of a ViewHolderThread from its item view and detaches them on
 * unbind. They cover the owner's name, thumbnail and its container, the group name and date, and
 * the option, repost and watch buttons. They also cover a repost header with reposter text,
 * comments text, a like area with points and arrows, media and link grids, title and body, and two
 * further views, live_shot and fund_me_button.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.RecyclerForumCloudThreadRepliesListAdapter.ViewHolderThread;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class RecyclerForumCloudThreadRepliesListAdapter$ViewHolderThread_ViewBinding implements Unbinder {
    private ViewHolderThread target;

    /**
     * Each call finds the view by ID in source and throws IllegalStateException if it is missing
     * or of the wrong type, so the thread layout must contain all twenty-two IDs with matching
     * classes.
     */
    public RecyclerForumCloudThreadRepliesListAdapter$ViewHolderThread_ViewBinding(ViewHolderThread target, View source) {
        this.target = target;

        target.id_article_owner_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        target.group_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
        target.post_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
        target.id_btn_options = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_options, "field 'id_btn_options'");
        // The repost and watch buttons are cast to ImageView, whereas id_btn_options and the
        // reposts wrapper stay plain Views.
        target.id_btn_reposts = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_btn_reposts, "field 'id_btn_reposts'", ImageView.class);
        target.id_btn_watch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_btn_watch, "field 'id_btn_watch'", ImageView.class);
        // ownerThumbnail and ownerImgContainer use the IDs id_article_owner_img and
        // id_article_owner_container, whose names differ from the field names.
        target.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        target.ownerImgContainer = butterknife.internal.Utils.findRequiredView(source, R.id.id_article_owner_container, "field 'ownerImgContainer'");
        target.id_btn_reposts_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_reposts_wrapper, "field 'id_btn_reposts_wrapper'");
        target.repost_header = butterknife.internal.Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
        target.repost_header_reposter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
        target.comments_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
        target.id_btn_like_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
        target.points_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
        target.id_arrow_down = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_arrow_down, "field 'id_arrow_down'", ImageView.class);
        target.id_arrow_up = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_arrow_up, "field 'id_arrow_up'", ImageView.class);
        // Both media_post_content and post_links_list must be ExpandableHeightGridView instances;
        // a plain grid or any other view at either ID fails the cast.
        target.media_post_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
        target.post_links_list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_links_list, "field 'post_links_list'", ExpandableHeightGridView.class);
        target.id_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
        target.id_body = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
        // live_shot and fund_me_button are bound as plain Views, so only View-level methods reach
        // them without a cast.
        target.live_shot = butterknife.internal.Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
        target.fund_me_button = butterknife.internal.Utils.findRequiredView(source, R.id.fund_me_button, "field 'fund_me_button'");
    }

    @Override
    public void unbind() {
        ViewHolderThread target = this.target;
        // The null check lets unbind run only once; the second call throws because target is
        // cleared right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each of the twenty-two fields is reset to null, releasing the views; a field bound above
        // but left out here would still be referenced after unbind.
        target.id_article_owner_name = null;
        target.group_name = null;
        target.post_date = null;
        target.id_btn_options = null;
        target.id_btn_reposts = null;
        target.id_btn_watch = null;
        target.ownerThumbnail = null;
        target.ownerImgContainer = null;
        target.id_btn_reposts_wrapper = null;
        target.repost_header = null;
        target.repost_header_reposter = null;
        target.comments_text = null;
        target.id_btn_like_wrapper = null;
        target.points_text = null;
        target.id_arrow_down = null;
        target.id_arrow_up = null;
        target.media_post_content = null;
        target.post_links_list = null;
        target.id_title = null;
        target.id_body = null;
        target.live_shot = null;
        target.fund_me_button = null;
    }
}
