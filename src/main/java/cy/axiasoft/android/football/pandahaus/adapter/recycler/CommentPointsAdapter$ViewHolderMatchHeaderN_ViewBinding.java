package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Follows the same binding pattern as the non-match header and shares its owner, repost and
 * counter ids. In place of the title, body, media and event views it binds team, score and status
 * views. The shared ids must exist in both item layouts.
 */
public class CommentPointsAdapter$ViewHolderMatchHeaderN_ViewBinding implements Unbinder {
    private CommentPointsAdapter.ViewHolderMatchHeaderN target;

    /**
     * Every findRequiredView id below must be present in source, or construction throws
     * IllegalStateException naming that field.
     */
    public CommentPointsAdapter$ViewHolderMatchHeaderN_ViewBinding(CommentPointsAdapter.ViewHolderMatchHeaderN target, View source) {
        this.target = target;

        target.repost_header = Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
        target.repost_header_reposter = Utils.d(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
        target.ownerThumbnailWrapper = Utils.findRequiredView(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
        target.ownerThumbnail = Utils.d(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        target.id_article_owner_name = Utils.d(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        target.id_article_owner_username = Utils.d(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
        target.post_date = Utils.d(source, R.id.post_date, "field 'post_date'", TextView.class);
        target.id_btn_like_wrapper = Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
        // id_btn_commments_wrapper keeps the triple "m" of its layout id, so renaming only one
        // side breaks the lookup.
        target.id_btn_commments_wrapper = Utils.findRequiredView(source, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
        target.likes_count_wrapper = Utils.findRequiredView(source, R.id.likes_count_wrapper, "field 'likes_count_wrapper'");
        target.comments_text = Utils.d(source, R.id.comments_text, "field 'comments_text'", TextView.class);
        target.points_text = Utils.d(source, R.id.points_text, "field 'points_text'", TextView.class);
        target.comments_word = Utils.d(source, R.id.comments_word, "field 'comments_word'", TextView.class);
        target.points_word = Utils.d(source, R.id.points_word, "field 'points_word'", TextView.class);
        target.home_team_image = Utils.d(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
        target.home_team_name = Utils.d(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
        target.away_team_image = Utils.d(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
        target.away_team_name = Utils.d(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
        target.match_wrapper = Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
        target.match_score = Utils.d(source, R.id.match_score, "field 'match_score'", TextView.class);
        target.match_status = Utils.d(source, R.id.match_status, "field 'match_status'", TextView.class);
        target.match_details = Utils.findRequiredView(source, R.id.match_details, "field 'match_details'");
    }
}
