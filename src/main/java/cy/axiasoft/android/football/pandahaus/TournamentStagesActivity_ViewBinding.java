/*
 * ButterKnife binder for TournamentStagesActivity: the constructor assigns its three view fields
 * from the source view by id, and unbind sets them back to null.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TournamentStagesActivity_ViewBinding implements Unbinder {
  private TournamentStagesActivity target;

  public TournamentStagesActivity_ViewBinding(TournamentStagesActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has the wrong class, naming
    // the field in the message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tournaments_list = Utils.findRequiredViewAsType(source, R.id.tournaments_list, "field 'tournaments_list'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    TournamentStagesActivity target = this.target;
    // Throws on a second call, since the first clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tournaments_list = null;
    target.title = null;
  }
}
