/*
 * Binds the top scorers fragment's swipe-refresh layout and recycler view from a root view and
 * later releases them. The constructor looks both up. unbind nulls them and the target, and
 * calling it twice throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class LeagueDetailsTopScorersFragment_ViewBinding implements Unbinder {
  private LeagueDetailsTopScorersFragment target;

  public LeagueDetailsTopScorersFragment_ViewBinding(LeagueDetailsTopScorersFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes findRequiredViewAsType throw, so the fragment's
    // layout must hold both views.
    target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.search_recycler_view = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LeagueDetailsTopScorersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.search_recycler_view = null;
  }
}
