package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Fills MyPredictionsFragment's BindView fields from source by view id. Each BindView field there
 * needs a line here.
 */
public class MyPredictionsFragment_ViewBinding implements Unbinder {
  private MyPredictionsFragment target;

  public MyPredictionsFragment_ViewBinding(MyPredictionsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = butterknife.b.a.d(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.search_recycler_view = butterknife.b.a.d(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
    target.top_wrapper = butterknife.b.a.c(source, R.id.top_wrapper, "field 'top_wrapper'");
    // The two tab buttons are bound as TextView, matching their field types in the fragment.
    target.score_predictions = butterknife.b.a.d(source, R.id.score_predictions, "field 'score_predictions'", TextView.class);
    target.scorer_predictions = butterknife.b.a.d(source, R.id.scorer_predictions, "field 'scorer_predictions'", TextView.class);
  }
}
