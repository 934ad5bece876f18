/*
 * Binds the two text views of a ViewHolderInfo row from its layout and clears them again in
 * unbind, which throws if it has already run.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsPredictionsAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private MatchDetailsPredictionsAdapter.ViewHolderInfo target;

  public MatchDetailsPredictionsAdapter$ViewHolderInfo_ViewBinding(
      MatchDetailsPredictionsAdapter.ViewHolderInfo target, View source) {
    this.target = target;

    // Both views must exist in the layout as TextViews, otherwise the lookup fails with
    // IllegalStateException naming the field.
    target.match_league = Utils.findRequiredViewAsType(source, R.id.match_league, "field 'match_league'", TextView.class);
    target.descr_text = Utils.findRequiredViewAsType(source, R.id.descr_text, "field 'descr_text'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchDetailsPredictionsAdapter.ViewHolderInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.match_league = null;
    target.descr_text = null;
  }
}
