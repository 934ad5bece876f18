/*
 * Butter Knife binding for the player row holder. Seven views are found by ID and written to the
 * holder: the click wrapper as a plain View and the rest as ImageView or TextView. unbind clears
 * the seven fields once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTsForumPostsAdapter$ViewHolderPlayer_ViewBinding implements Unbinder {
  private NFTsForumPostsAdapter.ViewHolderPlayer target;

  public NFTsForumPostsAdapter$ViewHolderPlayer_ViewBinding(NFTsForumPostsAdapter.ViewHolderPlayer target,
      View source) {
    this.target = target;

    // All seven lookups are required, so the player layout must define every ID, and a missing or
    // differently typed view makes the bind fail at construction.
    target.click_wrapper = Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.player_image = Utils.findRequiredViewAsType(source, R.id.player_image, "field 'player_image'", ImageView.class);
    target.player_number = Utils.findRequiredViewAsType(source, R.id.player_number, "field 'player_number'", TextView.class);
    target.player_name = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'player_name'", TextView.class);
    target.player_position = Utils.findRequiredViewAsType(source, R.id.player_position, "field 'player_position'", TextView.class);
    target.player_goals = Utils.findRequiredViewAsType(source, R.id.player_goals, "field 'player_goals'", TextView.class);
    target.team_image = Utils.findRequiredViewAsType(source, R.id.team_image, "field 'team_image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is nulled before the fields, so a second call hits the check below and throws.
    NFTsForumPostsAdapter.ViewHolderPlayer target = this.target;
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
