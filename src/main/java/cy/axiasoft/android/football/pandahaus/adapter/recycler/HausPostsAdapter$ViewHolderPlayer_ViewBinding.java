/*
 * Binds the views of a player row into the holder: a click area, the player image, number, name,
 * position, goals and team image. Unbind nulls the same seven fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class HausPostsAdapter$ViewHolderPlayer_ViewBinding implements Unbinder {
  /**
   * Reference to the bound holder, set in the constructor and nulled by the first unbind.
   */
  private HausPostsAdapter.ViewHolderPlayer target;

  /**
   * A lookup throws right away, naming the field, if the layout has no such id or the view's type
   * does not match.
   */
  public HausPostsAdapter$ViewHolderPlayer_ViewBinding(HausPostsAdapter.ViewHolderPlayer target, View source) {
    this.target = target;

    target.click_wrapper = Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.player_image = Utils.findRequiredViewAsType(source, R.id.player_image, "field 'player_image'", ImageView.class);
    target.player_number = Utils.findRequiredViewAsType(source, R.id.player_number, "field 'player_number'", TextView.class);
    target.player_name = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'player_name'", TextView.class);
    target.player_position = Utils.findRequiredViewAsType(source, R.id.player_position, "field 'player_position'", TextView.class);
    target.player_goals = Utils.findRequiredViewAsType(source, R.id.player_goals, "field 'player_goals'", TextView.class);
    target.team_image = Utils.findRequiredViewAsType(source, R.id.team_image, "field 'team_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reads and nulls target before clearing the views, so a second unbind throws rather than
    // clearing a holder again.
    HausPostsAdapter.ViewHolderPlayer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.click_wrapper = null;
    target.player_image = null;
    target.player_number = null;
    target.player_name = null;
    target.player_position = null;
    target.player_goals = null;
    target.team_image = null;
  }
}
