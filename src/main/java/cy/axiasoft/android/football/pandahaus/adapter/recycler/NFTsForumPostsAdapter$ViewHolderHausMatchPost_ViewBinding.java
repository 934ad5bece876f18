/*
 * Butter Knife binding for the match post holder. The constructor resolves twenty-two views from
 * the inflated row by resource ID and writes each into a field on the holder. unbind clears the
 * same twenty-two fields and drops its own reference, so it works once per binding. The holder's
 * fields are only usable between these two calls.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTsForumPostsAdapter$ViewHolderHausMatchPost_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it stays non-null from construction until the first unbind, which is how a
   * repeated unbind is detected.
   */
  private NFTsForumPostsAdapter.ViewHolderHausMatchPost target;

  public NFTsForumPostsAdapter$ViewHolderHausMatchPost_ViewBinding(NFTsForumPostsAdapter.ViewHolderHausMatchPost target,
      View source) {
    this.target = target;

    // Wrapper and container views are fetched as plain View, while images and text use the typed
    // lookup. Either lookup throws if the ID is missing from source, and the typed one also throws
    // if the view has another class.
    target.repost_header = Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
    target.repost_header_reposter = Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
    // The owner avatar comes from the id_article_owner_img ID but lands in ownerThumbnail, so
    // renaming either one means changing this line too.
    target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.post_date = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
    target.id_btn_options = Utils.findRequiredView(source, R.id.id_btn_options, "field 'id_btn_options'");
    target.id_btn_like_wrapper = Utils.findRequiredView(source, R.id.id_btn_like_wrapper, "field 'id_btn_like_wrapper'");
    target.id_btn_like = Utils.findRequiredViewAsType(source, R.id.id_btn_like, "field 'id_btn_like'", ImageView.class);
    target.id_btn_reposts_wrapper = Utils.findRequiredView(source, R.id.id_btn_reposts_wrapper, "field 'id_btn_reposts_wrapper'");
    target.id_btn_reposts = Utils.findRequiredViewAsType(source, R.id.id_btn_reposts, "field 'id_btn_reposts'", ImageView.class);
    // The field and ID names are spelled with three m's, and they must match the holder and the
    // layout exactly as written.
    target.id_btn_commments_wrapper = Utils.findRequiredView(source, R.id.id_btn_commments_wrapper, "field 'id_btn_commments_wrapper'");
    target.id_btn_commments = Utils.findRequiredViewAsType(source, R.id.id_btn_commments, "field 'id_btn_commments'", ImageView.class);
    target.comments_text = Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
    target.points_text = Utils.findRequiredViewAsType(source, R.id.points_text, "field 'points_text'", TextView.class);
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
  @CallSuper
  public void unbind() {
    // The target is copied to a local first, so the binding already counts as cleared while the
    // fields below are still being nulled.
    NFTsForumPostsAdapter.ViewHolderHausMatchPost target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is reset here, so adding a bound view means adding it in
    // both places.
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
