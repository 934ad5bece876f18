/*
 * Butter Knife view binding for the fixtures adapter's info row. The constructor finds info_text
 * in the row's view and fails if it is missing or not a TextView, and unbind clears it.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class LeagueDetailsFixturesAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private LeagueDetailsFixturesAdapter.ViewHolderInfo target;

  public LeagueDetailsFixturesAdapter$ViewHolderInfo_ViewBinding(
      LeagueDetailsFixturesAdapter.ViewHolderInfo target, View source) {
    this.target = target;

    target.info_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
  }

  @Override
  public void unbind() {
    LeagueDetailsFixturesAdapter.ViewHolderInfo target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
  }
}
