/*
 * Binds the one league label of a game-master prediction row and clears it on unbind. The
 * constructor stores the TextView found under the source view in the target holder. Unbind nulls
 * it and throws if called again.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MakePredictionsAdapter$ViewHolderPredictionGameMaster_ViewBinding implements Unbinder {
  private MakePredictionsAdapter.ViewHolderPredictionGameMaster viewHolder;

  public MakePredictionsAdapter$ViewHolderPredictionGameMaster_ViewBinding(MakePredictionsAdapter.ViewHolderPredictionGameMaster target,
      View source) {
    this.viewHolder = target;
    // Throws when match_league is missing from source or is not a TextView.
    target.match_league = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_league, "field 'match_league'", TextView.class);
  }

  @Override
  public void unbind() {
    MakePredictionsAdapter.ViewHolderPredictionGameMaster target = viewHolder;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so a second unbind fails the null check.
    viewHolder = null;

    target.match_league = null;
  }
}
