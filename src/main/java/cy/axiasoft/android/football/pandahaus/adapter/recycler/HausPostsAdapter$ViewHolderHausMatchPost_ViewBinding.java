/*
 * Binds the views of a match post row into its holder fields and clears them again. The
 * constructor looks up each view in the source layout by id, casts it to the field's type where
 * one is given, and writes it into the holder. Unbind nulls those same fields. The binding keeps
 * the holder only so unbind can reach it, and drops that reference on the first call so a second
 * call is refused.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class HausPostsAdapter$ViewHolderHausMatchPost_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null once unbind has run, which is how a repeated unbind is detected.
   */
  private HausPostsAdapter.ViewHolderHausMatchPost target;

  /**
   * Each lookup fails at once with an error naming the field if the layout lacks the id or the
   * view has another type, so a layout change surfaces here rather than as a null later.
   */
  public HausPostsAdapter$ViewHolderHausMatchPost_ViewBinding(HausPostsAdapter.ViewHolderHausMatchPost target,
      View source) {
    this.target = target;

    // Views fetched with findRequiredView stay typed as plain View, as wrappers and click areas
    // do; the rest are cast to ImageView or TextView.
    target.repost_header = Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
    target.repost_header_reposter = Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
    // Field name and id differ here: ownerThumbnail is filled from id_article_owner_img.
    target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.post_date = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
    target.id_btn_options = Utils.findRequiredView(source, R.id.id_btn_options, "field 'id_btn_options'");
    target.id_btn_like_wrapper = Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
    target.id_btn_like = Utils.findRequiredViewAsType(source, R.id.id_btn_like, "field 'id_btn_like'", ImageView.class);
    target.id_btn_reposts_wrapper = Utils.findRequiredView(source, R.id.id_btn_reposts_wrapper, "field 'id_btn_reposts_wrapper'");
    target.id_btn_reposts = Utils.findRequiredViewAsType(source, R.id.id_btn_reposts, "field 'id_btn_reposts'", ImageView.class);
    target.id_btn_commments_wrapper = Utils.findRequiredView(source, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
    target.id_btn_commments = Utils.findRequiredViewAsType(source, R.id.id_btn_commments, "field 'id_btn_commments'", ImageView.class);
    target.comments_text = Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
    target.points_text = Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
    // The team images and names, score, status and details views make up the match part of the
    // row.
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.match_wrapper = Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
    target.match_score = Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
    target.match_status = Utils.findRequiredViewAsType(source, R.id.match_status, "field 'match_status'", TextView.class);
    target.match_details = Utils.findRequiredView(source, R.id.match_details, "field 'match_details'");
  }

  @Override
  public void unbind() {
    HausPostsAdapter.ViewHolderHausMatchPost target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These twenty-two fields mirror the constructor one for one; a field added there must be
    // added here too, or the holder keeps its view after unbinding.
    target.repost_header = null;
    target.repost_header_reposter = null;
    target.ownerThumbnail = null;
    target.id_article_owner_name = null;
    target.post_date = null;
    target.id_btn_options = null;
    target.id_btn_like_wrapper = null;
    target.id_btn_like = null;
    target.id_btn_reposts_wrapper = null;
    target.id_btn_reposts = null;
    target.id_btn_commments_wrapper = null;
    target.id_btn_commments = null;
    target.comments_text = null;
    target.points_text = null;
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
