/*
 * Wires the three summary TextViews of the head-to-head header holder to views in its inflated
 * layout, and releases them again. The constructor resolves each id in the source view and stores
 * it on the holder, and unbind() drops the holder reference and nulls those fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsH2HAdapter$ViewHolderHeader_ViewBinding implements Unbinder {
  private MatchDetailsH2HAdapter.ViewHolderHeader target;

  public MatchDetailsH2HAdapter$ViewHolderHeader_ViewBinding(
      MatchDetailsH2HAdapter.ViewHolderHeader target, View source) {
    this.target = target;

    target.wins_left_total = Utils.findRequiredViewAsType(source, R.id.wins_left_total, "field 'wins_left_total'", TextView.class);
    target.draws_total = Utils.findRequiredViewAsType(source, R.id.draws_total, "field 'draws_total'", TextView.class);
    target.wins_right_total = Utils.findRequiredViewAsType(source, R.id.wins_right_total, "field 'wins_right_total'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchDetailsH2HAdapter.ViewHolderHeader target = this.target;
    // A second unbind() on the same binding fails here, because the target reference was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wins_left_total = null;
    target.draws_total = null;
    target.wins_right_total = null;
  }
}
