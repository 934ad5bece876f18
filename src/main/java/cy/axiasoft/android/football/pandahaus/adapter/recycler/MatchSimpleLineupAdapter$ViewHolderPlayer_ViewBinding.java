/*
 * Wires the five view fields of a ViewHolderPlayer to views looked up by id under the row view,
 * then nulls them on unbind so the holder no longer keeps those views. The constructor does every
 * lookup at once, and unbind may run only once per binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchSimpleLineupAdapter$ViewHolderPlayer_ViewBinding implements Unbinder {
  private MatchSimpleLineupAdapter.ViewHolderPlayer target;

  public MatchSimpleLineupAdapter$ViewHolderPlayer_ViewBinding(
      MatchSimpleLineupAdapter.ViewHolderPlayer target, View source) {
    this.target = target;

    // click_wrapper keeps the plain View type, while the other four lookups also check the view's
    // class. A missing id makes Butter Knife throw.
    target.click_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.player_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_image, "field 'player_image'", ImageView.class);
    target.player_number = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_number, "field 'player_number'", TextView.class);
    target.player_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_name, "field 'player_name'", TextView.class);
    target.player_position = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_position, "field 'player_position'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchSimpleLineupAdapter.ViewHolderPlayer target = this.target;
    // target is cleared before the fields, so a repeat call throws at the check above.
    if (target == null) throw new IllegalStateException();
    this.target = null;

    target.click_wrapper = null;
    target.player_image = null;
    target.player_number = null;
    target.player_name = null;
    target.player_position = null;
  }
}
