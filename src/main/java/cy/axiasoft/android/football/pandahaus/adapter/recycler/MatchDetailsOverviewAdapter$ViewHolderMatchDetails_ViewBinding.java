/*
 * Binds the date, tournament and location views of a match-details row to its holder. Each one is
 * a wrapper View plus a TextView. The constructor sets every field at once, and unbind clears only
 * the holder reference and may run once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsOverviewAdapter$ViewHolderMatchDetails_ViewBinding implements Unbinder {
  private MatchDetailsOverviewAdapter.ViewHolderMatchDetails matchDetailsHolder;

  public MatchDetailsOverviewAdapter$ViewHolderMatchDetails_ViewBinding(MatchDetailsOverviewAdapter.ViewHolderMatchDetails matchDetailsHolder, View view) {
    this.matchDetailsHolder = matchDetailsHolder;
    // Wrappers are kept as plain View, while the text fields are cast to TextView. A missing or
    // wrongly typed id throws with the field name.
    matchDetailsHolder.match_date_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.match_date_wrapper, "field 'match_date_wrapper'");
    matchDetailsHolder.date = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.date, "field 'date'", TextView.class);
    matchDetailsHolder.match_tournament_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.match_tournament_wrapper, "field 'match_tournament_wrapper'");
    matchDetailsHolder.tournament = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tournament, "field 'tournament'", TextView.class);
    matchDetailsHolder.match_location_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.match_location_wrapper, "field 'match_location_wrapper'");
    matchDetailsHolder.location = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.location, "field 'location'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local first. Null means the bindings were already cleared.
    MatchDetailsOverviewAdapter.ViewHolderMatchDetails matchDetailsHolder = this.matchDetailsHolder;
    if (matchDetailsHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.matchDetailsHolder = null;
  }
}
