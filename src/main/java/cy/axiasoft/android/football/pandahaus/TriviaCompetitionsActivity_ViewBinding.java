/*
 * ButterKnife binder that fills the refresh layout and trivias_list fields of
 * TriviaCompetitionsActivity by id and clears them on unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TriviaCompetitionsActivity_ViewBinding implements Unbinder {
  private TriviaCompetitionsActivity target;

  public TriviaCompetitionsActivity_ViewBinding(TriviaCompetitionsActivity target, View source) {
    this.target = target;

    // Lookups throw when the id is missing from source or the view has another class, so
    // trivias_list must exist in the trivia layout.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.trivias_list = Utils.findRequiredViewAsType(source, R.id.trivias_list, "field 'trivias_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TriviaCompetitionsActivity target = this.target;
    // Throws on a repeated unbind, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.trivias_list = null;
  }
}
