/*
 * Binds MyPredictionsFragment's five views. The constructor finds each by id in the inflated view,
 * checking the type for the refresh layout, the recycler view and the two tab TextViews, while
 * top_wrapper is taken as a plain view. unbind clears all five fields and releases the fragment.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MyPredictionsFragment_ViewBinding implements Unbinder {
  private MyPredictionsFragment target;

  public MyPredictionsFragment_ViewBinding(MyPredictionsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.search_recycler_view = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
    target.top_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.top_wrapper, "field 'top_wrapper'");
    target.score_predictions = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.score_predictions, "field 'score_predictions'", TextView.class);
    target.scorer_predictions = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scorer_predictions, "field 'scorer_predictions'", TextView.class);
  }

  @Override
  public void unbind() {
    MyPredictionsFragment target = this.target;
    // A second unbind throws, since the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.search_recycler_view = null;
    target.top_wrapper = null;
    target.score_predictions = null;
    target.scorer_predictions = null;
  }
}
