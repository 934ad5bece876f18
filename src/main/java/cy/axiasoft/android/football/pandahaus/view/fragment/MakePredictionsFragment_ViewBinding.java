/*
 * Assigns the four @BindView fields from views found by id in the inflated root, and nulls them on
 * unbind; a second unbind throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MakePredictionsFragment_ViewBinding implements Unbinder {
  private MakePredictionsFragment target;

  @UiThread
  public MakePredictionsFragment_ViewBinding(MakePredictionsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout =
        Utils.findRequiredViewAsType(
            source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.search_recycler_view =
        Utils.findRequiredViewAsType(
            source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
    // The wrapper is bound as a plain View, so only its presence is checked, not its class.
    target.ongoing_wrapper =
        Utils.findRequiredView(source, R.id.ongoing_wrapper, "field 'ongoing_wrapper'");
    target.ongoing_text =
        Utils.findRequiredViewAsType(source, R.id.ongoing_text, "field 'ongoing_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MakePredictionsFragment target = this.target;
    // target is cleared on the first unbind, which makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views.
    target.swipeRefreshLayout = null;
    target.search_recycler_view = null;
    target.ongoing_wrapper = null;
    target.ongoing_text = null;
  }
}
