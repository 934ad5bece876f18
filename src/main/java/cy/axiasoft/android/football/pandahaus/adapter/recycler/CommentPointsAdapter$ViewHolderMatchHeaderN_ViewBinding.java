/*
 * Binds the views of one CommentPointsAdapter.ViewHolderMatchHeaderN item to that holder's fields,
 * and clears them again on unbind(). The first group of lookups matches the post header, covering
 * owner, date, likes and comments, but without title, body, attachments or event views. The rest
 * bind the home and away teams, score and match status. The constructor fills the fields from the
 * source view, and unbind() nulls the same set once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class CommentPointsAdapter$ViewHolderMatchHeaderN_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(). A null value means the bindings were already
     * released.
     */
    private CommentPointsAdapter.ViewHolderMatchHeaderN target;

    /**
     * Each lookup throws if its id is missing under source or, for the AsType calls, has the wrong
     * class. The match header layout must therefore contain every id listed here.
     */
    public CommentPointsAdapter$ViewHolderMatchHeaderN_ViewBinding(CommentPointsAdapter.ViewHolderMatchHeaderN target, View source) {
        this.target = target;

        target.repost_header = Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
        target.repost_header_reposter = Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
        target.ownerThumbnailWrapper = Utils.findRequiredView(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
        target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
        target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
        target.id_article_owner_username = Utils.findRequiredViewAsType(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
        target.post_date = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
        target.id_btn_like_wrapper = Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
        target.id_btn_commments_wrapper = Utils.findRequiredView(source, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
        target.likes_count_wrapper = Utils.findRequiredView(source, R.id.likes_count_wrapper, "field 'likes_count_wrapper'");
        target.comments_text = Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
        target.points_text = Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
        target.comments_word = Utils.findRequiredViewAsType(source, R.id.comments_word, "field 'comments_word'", TextView.class);
        target.points_word = Utils.findRequiredViewAsType(source, R.id.points_word, "field 'points_word'", TextView.class);
        // The match-specific views start here: two team image and name pairs, then the score and
        // status text.
        target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
        target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
        target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
        target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
        // match_wrapper and match_details are bound as plain View, so only their visibility or
        // click handling can be set through these fields.
        target.match_wrapper = Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
        target.match_score = Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
        target.match_status = Utils.findRequiredViewAsType(source, R.id.match_status, "field 'match_status'", TextView.class);
        target.match_details = Utils.findRequiredView(source, R.id.match_details, "field 'match_details'");
    }

    @Override
    public void unbind() {
        // The local copy plus the cleared field make a second unbind() throw IllegalStateException
        // rather than run twice.
        CommentPointsAdapter.ViewHolderMatchHeaderN target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is nulled here in the same order, which keeps the two
        // lists easy to compare when fields change.
        target.repost_header = null;
        target.repost_header_reposter = null;
        target.ownerThumbnailWrapper = null;
        target.ownerThumbnail = null;
        target.id_article_owner_name = null;
        target.id_article_owner_username = null;
        target.post_date = null;
        target.id_btn_like_wrapper = null;
        target.id_btn_commments_wrapper = null;
        target.likes_count_wrapper = null;
        target.comments_text = null;
        target.points_text = null;
        target.comments_word = null;
        target.points_word = null;
        target.home_team_image = null;
        target.home_team_name = null;
        target.away_team_image = null;
        target.away_team_name = null;
        target.match_wrapper = null;
        target.match_score = null;
        target.match_status = null;
        // This is the last field bound in the constructor, so the holder keeps no view from this
        // binding.
        target.match_details = null;
    }
}
