/*
 * Connects the player details activity's view fields to the views in its layout and clears them
 * again. The constructor looks up each id in source through Utils.findRequiredView or
 * findRequiredViewAsType, passing a field description used in the error when a view is missing or
 * of the wrong type. unbind nulls every field and drops the target, so a second unbind throws
 * IllegalStateException, and afterwards the activity's null check on player_image sees the views
 * as gone. Its field list must match the activity's @BindView fields one to one, in both the
 * constructor and unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FutbolPlayerDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private FutbolPlayerDetailsActivity target;

  public FutbolPlayerDetailsActivity_ViewBinding(FutbolPlayerDetailsActivity target, View source) {
    this.target = target;

    // Typed lookups cast to ImageView or TextView; the plain View lookups are for wrappers and
    // buttons that are only shown, hidden or clicked.
    target.player_image = Utils.findRequiredViewAsType(source, R.id.player_image, "field 'player_image'", ImageView.class);
    target.player_name_age = Utils.findRequiredViewAsType(source, R.id.player_name_age, "field 'player_name_age'", TextView.class);
    target.team_image = Utils.findRequiredViewAsType(source, R.id.team_image, "field 'team_image'", ImageView.class);
    target.team_name = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'team_name'", TextView.class);
    target.player_goals = Utils.findRequiredViewAsType(source, R.id.player_goals, "field 'player_goals'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    target.birthdate = Utils.findRequiredViewAsType(source, R.id.birthdate, "field 'birthdate'", TextView.class);
    target.nationality_name = Utils.findRequiredViewAsType(source, R.id.nationality_name, "field 'nationality_name'", TextView.class);
    target.country_name = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'country_name'", TextView.class);
    target.player_position = Utils.findRequiredViewAsType(source, R.id.player_position, "field 'player_position'", TextView.class);
    target.team_wrapper = Utils.findRequiredView(source, R.id.team_wrapper, "field 'team_wrapper'");
    target.player_number = Utils.findRequiredViewAsType(source, R.id.player_number, "field 'player_number'", TextView.class);
    target.core_player_wrapper = Utils.findRequiredView(source, R.id.core_player_wrapper, "field 'core_player_wrapper'");
    target.follow_unfollow = Utils.findRequiredView(source, R.id.follow_unfollow, "field 'follow_unfollow'");
    target.view_profile = Utils.findRequiredView(source, R.id.view_profile, "field 'view_profile'");
    target.follow_unfollow_text = Utils.findRequiredViewAsType(source, R.id.follow_unfollow_text, "field 'follow_unfollow_text'", TextView.class);
    target.follow_unfollow_img = Utils.findRequiredViewAsType(source, R.id.follow_unfollow_img, "field 'follow_unfollow_img'", ImageView.class);
    target.player_highlights = Utils.findRequiredView(source, R.id.player_highlights, "field 'player_highlights'");
  }

  @Override
  public void unbind() {
    FutbolPlayerDetailsActivity target = this.target;
    // Clears the reference before nulling the fields, so only the first call does the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player_image = null;
    target.player_name_age = null;
    target.team_image = null;
    target.team_name = null;
    target.player_goals = null;
    target.weight = null;
    target.birthdate = null;
    target.nationality_name = null;
    target.country_name = null;
    target.player_position = null;
    target.team_wrapper = null;
    target.player_number = null;
    target.core_player_wrapper = null;
    target.follow_unfollow = null;
    target.view_profile = null;
    target.follow_unfollow_text = null;
    target.follow_unfollow_img = null;
    target.player_highlights = null;
  }
}
