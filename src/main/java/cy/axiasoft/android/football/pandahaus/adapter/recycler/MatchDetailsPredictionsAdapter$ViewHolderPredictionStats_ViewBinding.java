/*
 * Binds the three aggregate percentage texts and the caption text of a ViewHolderPredictionStats
 * row, then clears them in unbind. Every view is required, and a missing id or a view that is not
 * a TextView makes the constructor fail with IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsPredictionsAdapter$ViewHolderPredictionStats_ViewBinding implements Unbinder {
  private MatchDetailsPredictionsAdapter.ViewHolderPredictionStats target;

  public MatchDetailsPredictionsAdapter$ViewHolderPredictionStats_ViewBinding(
      MatchDetailsPredictionsAdapter.ViewHolderPredictionStats target, View source) {
    this.target = target;

    target.score_home_aggregate = Utils.findRequiredViewAsType(source, R.id.score_home_aggregate, "field 'score_home_aggregate'", TextView.class);
    target.score_tie_aggregate = Utils.findRequiredViewAsType(source, R.id.score_tie_aggregate, "field 'score_tie_aggregate'", TextView.class);
    target.score_visitor_aggregate = Utils.findRequiredViewAsType(source, R.id.score_visitor_aggregate, "field 'score_visitor_aggregate'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the holder reachable after this.target is nulled, so its fields can
    // still be cleared. A second call finds null and throws.
    MatchDetailsPredictionsAdapter.ViewHolderPredictionStats target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.score_home_aggregate = null;
    target.score_tie_aggregate = null;
    target.score_visitor_aggregate = null;
    target.text = null;
  }
}
