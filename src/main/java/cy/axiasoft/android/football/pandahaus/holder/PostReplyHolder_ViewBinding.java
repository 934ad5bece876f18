package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Binds PostReplyHolder: first the reply's own header and media, then the same set again for the
 * parent reply under parent_ ids.
 */
public class PostReplyHolder_ViewBinding implements Unbinder {
    private PostReplyHolder target;

    public PostReplyHolder_ViewBinding(PostReplyHolder target, View source) {
        this.target = target;

        target.progress = butterknife.b.a.c(source, R.id.progress, "field 'progress'");
        target.connecting_line_top = butterknife.b.a.c(source, R.id.connecting_line_top, "field 'connecting_line_top'");
        target.connecting_line_bottom = butterknife.b.a.c(source, R.id.connecting_line_bottom, "field 'connecting_line_bottom'");
        // Reuses the id_article_owner_img ids from the match layout, so the field names do not
        // follow the ids.
        target.ownerThumbnailWrapper = butterknife.b.a.c(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
        target.ownerThumbnail = butterknife.b.a.d(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        // Here the owner's name comes from post_owner, not from id_article_owner_name as in the
        // match holder.
        target.post_owner = butterknife.b.a.d(source, R.id.post_owner, "field 'post_owner'", TextView.class);
        target.id_article_owner_username = butterknife.b.a.d(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
        target.post_date = butterknife.b.a.d(source, R.id.post_date, "field 'post_date'", TextView.class);
        target.id_btn_options = butterknife.b.a.c(source, R.id.id_btn_options, "field 'id_btn_options'");
        target.id_title = butterknife.b.a.d(source, R.id.id_title, "field 'id_title'", TextView.class);
        target.live_shot = butterknife.b.a.c(source, R.id.live_shot, "field 'live_shot'");
        target.image_items = butterknife.b.a.d(source, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
        target.video_items = butterknife.b.a.d(source, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
        target.audio_items = butterknife.b.a.d(source, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
        target.rest_items = butterknife.b.a.d(source, R.id.rest_items, "field 'rest_items'", LinearLayoutCompat.class);
        target.link_items = butterknife.b.a.d(source, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
        target.reply = butterknife.b.a.c(source, R.id.reply, "field 'reply'");
        // The parent_ fields mirror the reply's own fields one to one. Adding a media container to
        // one set needs a matching id and field in the other.
        target.parent_reply_wrapper = butterknife.b.a.c(source, R.id.parent_reply_wrapper, "field 'parent_reply_wrapper'");
        target.parent_post_owner = butterknife.b.a.d(source, R.id.parent_post_owner, "field 'parent_post_owner'", TextView.class);
        target.id_parent_owner_username = butterknife.b.a.d(source, R.id.id_parent_owner_username, "field 'id_parent_owner_username'", TextView.class);
        target.parent_post_date = butterknife.b.a.d(source, R.id.parent_post_date, "field 'parent_post_date'", TextView.class);
        target.parent_id_title = butterknife.b.a.d(source, R.id.parent_id_title, "field 'parent_id_title'", TextView.class);
        target.parent_live_shot = butterknife.b.a.c(source, R.id.parent_live_shot, "field 'parent_live_shot'");
        target.parent_image_items = butterknife.b.a.d(source, R.id.parent_image_items, "field 'parent_image_items'", LinearLayoutCompat.class);
        target.parent_video_items = butterknife.b.a.d(source, R.id.parent_video_items, "field 'parent_video_items'", LinearLayoutCompat.class);
        target.parent_audio_items = butterknife.b.a.d(source, R.id.parent_audio_items, "field 'parent_audio_items'", LinearLayoutCompat.class);
        target.parent_rest_items = butterknife.b.a.d(source, R.id.parent_rest_items, "field 'parent_rest_items'", LinearLayoutCompat.class);
        target.parent_link_items = butterknife.b.a.d(source, R.id.parent_link_items, "field 'parent_link_items'", LinearLayoutCompat.class);
    }
}
