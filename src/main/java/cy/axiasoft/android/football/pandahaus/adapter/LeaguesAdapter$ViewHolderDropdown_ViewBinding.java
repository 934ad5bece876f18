/*
 * Looks up the two text views of a LeaguesAdapter dropdown row in the inflated row view and stores
 * them in the holder's fields. unbind clears those fields and drops the held holder, so it must
 * come after the constructor.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LeaguesAdapter$ViewHolderDropdown_ViewBinding implements Unbinder {
  private LeaguesAdapter.ViewHolderDropdown target;

  public LeaguesAdapter$ViewHolderDropdown_ViewBinding(LeaguesAdapter.ViewHolderDropdown target,
      View source) {
    this.target = target;

    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    target.info_text_right = Utils.findRequiredViewAsType(source, R.id.info_text_right, "field 'info_text_right'", TextView.class);
  }

  @Override
  public void unbind() {
    LeaguesAdapter.ViewHolderDropdown target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
    target.info_text_right = null;
  }
}
