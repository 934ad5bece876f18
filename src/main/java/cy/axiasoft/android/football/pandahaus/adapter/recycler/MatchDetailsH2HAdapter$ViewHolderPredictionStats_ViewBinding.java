/*
 * Connects the prediction-statistics holder to its layout: three TextViews for the home, draw and
 * away percentages, plus one general text view. unbind() forgets the holder and nulls all four
 * fields, so the holder no longer references the row's views afterwards.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsH2HAdapter$ViewHolderPredictionStats_ViewBinding implements Unbinder {
  private MatchDetailsH2HAdapter.ViewHolderPredictionStats target;

  public MatchDetailsH2HAdapter$ViewHolderPredictionStats_ViewBinding(
      MatchDetailsH2HAdapter.ViewHolderPredictionStats target, View source) {
    this.target = target;

    // All four lookups are cast to TextView; if the view under one of these ids has another type,
    // construction fails here with an exception.
    target.score_home_aggregate = Utils.findRequiredViewAsType(source, R.id.score_home_aggregate, "field 'score_home_aggregate'", TextView.class);
    target.score_tie_aggregate = Utils.findRequiredViewAsType(source, R.id.score_tie_aggregate, "field 'score_tie_aggregate'", TextView.class);
    target.score_visitor_aggregate = Utils.findRequiredViewAsType(source, R.id.score_visitor_aggregate, "field 'score_visitor_aggregate'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchDetailsH2HAdapter.ViewHolderPredictionStats target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.score_home_aggregate = null;
    target.score_tie_aggregate = null;
    target.score_visitor_aggregate = null;
    target.text = null;
  }
}
