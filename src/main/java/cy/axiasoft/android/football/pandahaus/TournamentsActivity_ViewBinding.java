/*
 * ButterKnife binder that assigns the activity's refresh layout and list from a source view by id
 * and nulls them on unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TournamentsActivity_ViewBinding implements Unbinder {
  private TournamentsActivity target;

  public TournamentsActivity_ViewBinding(TournamentsActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not of the requested class, naming the field.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tournaments_list = Utils.findRequiredViewAsType(source, R.id.tournaments_list, "field 'tournaments_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TournamentsActivity target = this.target;
    // Calling unbind twice throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tournaments_list = null;
  }
}
