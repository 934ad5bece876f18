/*
 * Connects a ViewHolderFriendsPrediction to the views of its row layout and later releases them.
 * The constructor looks up each view by resource id under the source view, casts it where the
 * field needs a specific class, and stores it in the matching holder field. unbind nulls those
 * same fields and refuses a second call. The constructor must run before the holder reads any of
 * these fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsPredictionsAdapter$ViewHolderFriendsPrediction_ViewBinding implements Unbinder {
  private MatchDetailsPredictionsAdapter.ViewHolderFriendsPrediction target;

  public MatchDetailsPredictionsAdapter$ViewHolderFriendsPrediction_ViewBinding(
      MatchDetailsPredictionsAdapter.ViewHolderFriendsPrediction target, View source) {
    this.target = target;

    // Every lookup is required. A missing id or a view of the wrong class makes Utils fail with
    // IllegalStateException, and the quoted field name appears in that message.
    target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.verified_wrapper = Utils.findRequiredView(source, R.id.verified_wrapper, "field 'verified_wrapper'");
    target.verified_badge = Utils.findRequiredView(source, R.id.verified_badge, "field 'verified_badge'");
    target.id_verified = Utils.findRequiredViewAsType(source, R.id.id_verified, "field 'id_verified'", TextView.class);
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.score_home = Utils.findRequiredViewAsType(source, R.id.score_home, "field 'score_home'", TextView.class);
    target.score_away = Utils.findRequiredViewAsType(source, R.id.score_away, "field 'score_away'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.click_wrapper = Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
  }

  @Override
  public void unbind() {
    MatchDetailsPredictionsAdapter.ViewHolderFriendsPrediction target = this.target;
    // this.target is cleared before the fields, so a second unbind finds null and throws instead
    // of running twice. The local copy keeps the holder reachable so its fields can still be
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ownerThumbnail = null;
    target.id_article_owner_name = null;
    target.verified_wrapper = null;
    target.verified_badge = null;
    target.id_verified = null;
    target.home_team_image = null;
    target.away_team_image = null;
    target.score_home = null;
    target.score_away = null;
    target.points = null;
    target.click_wrapper = null;
  }
}
