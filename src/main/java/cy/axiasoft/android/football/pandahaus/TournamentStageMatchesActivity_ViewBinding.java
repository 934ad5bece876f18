/*
 * ButterKnife binder that fills the activity's four view fields from a source view by id and
 * clears them again on unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TournamentStageMatchesActivity_ViewBinding implements Unbinder {
  private TournamentStageMatchesActivity target;

  public TournamentStageMatchesActivity_ViewBinding(TournamentStageMatchesActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class; the quoted field name appears in that error.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tournaments_list = Utils.findRequiredViewAsType(source, R.id.tournaments_list, "field 'tournaments_list'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
  }

  @Override
  public void unbind() {
    TournamentStageMatchesActivity target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tournaments_list = null;
    target.title = null;
    target.action = null;
  }
}
