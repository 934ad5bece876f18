/*
 * Fills the six view fields of a tournament row holder from the row's view tree by id, and nulls
 * them again on unbind so the holder no longer refers to those views.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TournamentsAdapter$ViewHolderTournament_ViewBinding implements Unbinder {
  private TournamentsAdapter.ViewHolderTournament target;

  public TournamentsAdapter$ViewHolderTournament_ViewBinding(TournamentsAdapter.ViewHolderTournament target,
      View source) {
    // Kept so unbind can clear the same holder later.
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // appears in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.room_image, "field 'imageView'", ImageView.class);
    target.season = Utils.findRequiredViewAsType(source, R.id.season, "field 'season'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'textView'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.participants = Utils.findRequiredViewAsType(source, R.id.participants, "field 'participants'", TextView.class);
    target.id_check = Utils.findRequiredViewAsType(source, R.id.id_check, "field 'id_check'", ImageView.class);
  }

  @Override
  public void unbind() {
    TournamentsAdapter.ViewHolderTournament target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.season = null;
    target.textView = null;
    target.desc = null;
    target.participants = null;
    target.id_check = null;
  }
}
