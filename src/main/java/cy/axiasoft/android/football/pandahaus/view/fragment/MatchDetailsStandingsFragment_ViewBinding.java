/*
 * Binds the two views used by MatchDetailsStandingsFragment: the constructor looks each up by id
 * in the inflated view and assigns it to its field, failing if either is missing or of the wrong
 * type, and unbind sets both back to null.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsStandingsFragment_ViewBinding implements Unbinder {
  private MatchDetailsStandingsFragment target;

  public MatchDetailsStandingsFragment_ViewBinding(MatchDetailsStandingsFragment target,
      View source) {
    this.target = target;

    target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.search_recycler_view = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MatchDetailsStandingsFragment target = this.target;
    // A second unbind call throws, because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.search_recycler_view = null;
  }
}
