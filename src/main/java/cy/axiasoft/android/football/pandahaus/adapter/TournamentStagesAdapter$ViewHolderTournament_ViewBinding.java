/*
 * Connects a tournament row holder to its layout: the constructor finds each required child view
 * of the row by resource id and stores it in the matching public holder field, and unbind clears
 * those fields again so the holder stops pointing at the views.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TournamentStagesAdapter$ViewHolderTournament_ViewBinding implements Unbinder {
  private TournamentStagesAdapter.ViewHolderTournament target;

  /**
   * Each lookup fails at once if the id is absent from the row or names a view of another type, so
   * a layout change that drops or renames one of these ids breaks row creation.
   */
  public TournamentStagesAdapter$ViewHolderTournament_ViewBinding(TournamentStagesAdapter.ViewHolderTournament target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.room_image, "field 'imageView'", ImageView.class);
    target.season = Utils.findRequiredViewAsType(source, R.id.season, "field 'season'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'textView'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.participants = Utils.findRequiredViewAsType(source, R.id.participants, "field 'participants'", TextView.class);
    target.id_check = Utils.findRequiredViewAsType(source, R.id.id_check, "field 'id_check'", ImageView.class);
  }

  @Override
  public void unbind() {
    TournamentStagesAdapter.ViewHolderTournament target = this.target;
    // Clearing the target first makes unbind usable only once; a second call finds null and throws
    // instead of silently doing nothing.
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
