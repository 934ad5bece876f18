/*
 * Binds the fields of a CommentsAdapter.ViewHolderMatchHeaderN to widgets found by id in its
 * layout, and clears them on unbind. It shares the repost, owner, date, like, comment and point
 * fields of the header binding above but has no title or body; instead it adds team images and
 * names, a score, a status and two wrapper views. Each lookup throws IllegalStateException naming
 * the field if the id is missing or, for typed lookups, if the widget is of another class.
 * unbind() may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class CommentsAdapter$ViewHolderMatchHeaderN_ViewBinding implements Unbinder {
  /**
   * Null after the first unbind(), which is how a repeated call is detected.
   */
  private CommentsAdapter.ViewHolderMatchHeaderN target;

  /**
   * The holder must be created first; the 23 fields are filled in order, and the first failed
   * lookup stops the rest.
   */
  public CommentsAdapter$ViewHolderMatchHeaderN_ViewBinding(CommentsAdapter.ViewHolderMatchHeaderN target,
      View source) {
    this.target = target;

    target.repost_header = butterknife.internal.Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
    target.repost_header_reposter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
    // As in the header binding, ownerThumbnailWrapper and ownerThumbnail come from the
    // id_article_owner_img ids rather than ids named after the fields.
    target.ownerThumbnailWrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_article_owner_img_wrapper, "field 'ownerThumbnailWrapper'");
    target.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.id_article_owner_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.id_article_owner_username = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
    target.post_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
    target.id_btn_like_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
    target.id_btn_like = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_btn_like, "field 'id_btn_like'", ImageView.class);
    target.id_btn_commments_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
    target.likes_count_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.likes_count_wrapper, "field 'likes_count_wrapper'");
    target.comments_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
    target.points_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
    target.comments_word = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comments_word, "field 'comments_word'", TextView.class);
    target.points_word = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_word, "field 'points_word'", TextView.class);
    // Team images must be ImageView instances and team names TextView instances in the layout, or
    // the typed lookup throws.
    target.home_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.match_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
    target.match_score = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
    target.match_status = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_status, "field 'match_status'", TextView.class);
    // match_wrapper and match_details are taken as plain View, so their widget class is not
    // checked.
    target.match_details = butterknife.internal.Utils.findRequiredView(source, R.id.match_details, "field 'match_details'");
  }

  /**
   * A second call throws IllegalStateException, because the first sets target to null.
   */
  @Override
  public void unbind() {
    CommentsAdapter.ViewHolderMatchHeaderN target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same 23 fields assigned in the constructor; the two lists must stay in step.
    target.repost_header = null;
    target.repost_header_reposter = null;
    target.ownerThumbnailWrapper = null;
    target.ownerThumbnail = null;
    target.id_article_owner_name = null;
    target.id_article_owner_username = null;
    target.post_date = null;
    target.id_btn_like_wrapper = null;
    target.id_btn_like = null;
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
    target.match_details = null;
  }
}
