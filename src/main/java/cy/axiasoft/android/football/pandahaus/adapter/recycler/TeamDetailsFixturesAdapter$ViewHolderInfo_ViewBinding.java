/*
 * Connects a ViewHolderInfo to its row layout: the constructor finds the info_text view in the
 * source view, checks that it is a TextView and stores it on the holder. unbind clears that field
 * and the stored holder, so a second unbind call throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamDetailsFixturesAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private TeamDetailsFixturesAdapter.ViewHolderInfo target;

  public TeamDetailsFixturesAdapter$ViewHolderInfo_ViewBinding(
      TeamDetailsFixturesAdapter.ViewHolderInfo target, View source) {
    this.target = target;

    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamDetailsFixturesAdapter.ViewHolderInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
  }
}
