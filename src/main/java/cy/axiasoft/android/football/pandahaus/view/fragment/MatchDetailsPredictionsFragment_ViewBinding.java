/*
 * Fills the two view fields of MatchDetailsPredictionsFragment by looking each id up in the
 * inflated view; a missing view or one of another type makes the lookup fail. unbind nulls those
 * fields and the stored target.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsPredictionsFragment_ViewBinding implements Unbinder {
  private MatchDetailsPredictionsFragment target;

  public MatchDetailsPredictionsFragment_ViewBinding(MatchDetailsPredictionsFragment target,
      View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.search_recycler_view = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MatchDetailsPredictionsFragment target = this.target;
    // A second unbind finds the target already cleared and throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.search_recycler_view = null;
  }
}
