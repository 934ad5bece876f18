/*
 * Connects the overview fragment's swipe layout and recycler view fields to the views with
 * matching ids, and nulls them again on unbind. Binding fails if either id is missing or has the
 * wrong type. Because the first unbind clears the stored target, calling unbind a second time
 * throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamDetailsOverviewFragment_ViewBinding implements Unbinder {
  private TeamDetailsOverviewFragment target;

  public TeamDetailsOverviewFragment_ViewBinding(TeamDetailsOverviewFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.search_recycler_view = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TeamDetailsOverviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.search_recycler_view = null;
  }
}
