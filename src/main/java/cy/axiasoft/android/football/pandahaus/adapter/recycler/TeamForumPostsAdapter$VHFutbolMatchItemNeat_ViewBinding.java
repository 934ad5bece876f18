/*
 * Binds the VHFutbolMatchItemNeat holder to a match row's views: the two teams' images and names,
 * the score, the status, an ArcProgress view, and discussion and video controls. Every lookup is
 * required, so the row layout must define all eleven ids. unbind releases the same eleven fields,
 * and only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;

public class TeamForumPostsAdapter$VHFutbolMatchItemNeat_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and used as the marker that the bindings were cleared.
   */
  private TeamForumPostsAdapter.VHFutbolMatchItemNeat target;

  public TeamForumPostsAdapter$VHFutbolMatchItemNeat_ViewBinding(TeamForumPostsAdapter.VHFutbolMatchItemNeat target,
      View source) {
    this.target = target;

    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
    target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
    target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
    target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
    target.match_wrapper = Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
    target.match_score = Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
    target.match_status = Utils.findRequiredViewAsType(source, R.id.match_status, "field 'match_status'", TextView.class);
    // match_progress must be the points.ArcProgress view class. Any other widget under this id
    // makes the typed lookup throw IllegalStateException.
    target.match_progress = Utils.findRequiredViewAsType(source, R.id.match_progress, "field 'match_progress'", ArcProgress.class);
    target.discuss_match = Utils.findRequiredViewAsType(source, R.id.discuss_match, "field 'discuss_match'", TextView.class);
    // discuss_match_wrapper and video_icon are kept as plain Views, so only their presence is
    // checked.
    target.discuss_match_wrapper = Utils.findRequiredView(source, R.id.discuss_match_wrapper, "field 'discuss_match_wrapper'");
    target.video_icon = Utils.findRequiredView(source, R.id.video_icon, "field 'video_icon'");
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.VHFutbolMatchItemNeat target = this.target;
    // Rejects a second unbind, since the first one has already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home_team_image = null;
    target.home_team_name = null;
    target.away_team_image = null;
    target.away_team_name = null;
    target.match_wrapper = null;
    target.match_score = null;
    target.match_status = null;
    target.match_progress = null;
    target.discuss_match = null;
    target.discuss_match_wrapper = null;
    target.video_icon = null;
  }
}
