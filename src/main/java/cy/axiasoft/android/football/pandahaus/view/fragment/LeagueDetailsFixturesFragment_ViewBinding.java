/*
 * Binds the swipe layout and recycler view of the league fixtures layout to
 * LeagueDetailsFixturesFragment's fields by id. unbind nulls both so the fragment stops
 * referencing the views. A binding can be cleared only once.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LeagueDetailsFixturesFragment_ViewBinding implements Unbinder {
  private LeagueDetailsFixturesFragment target;

  public LeagueDetailsFixturesFragment_ViewBinding(LeagueDetailsFixturesFragment target,
      View source) {
    this.target = target;

    // Each required lookup carries its field name, so a missing or wrongly typed view is reported
    // by that name.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.search_recycler_view = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LeagueDetailsFixturesFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.search_recycler_view = null;
  }
}
