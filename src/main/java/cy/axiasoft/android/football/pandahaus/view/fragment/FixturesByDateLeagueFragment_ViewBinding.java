/*
 * Connects the views of the inflated fixtures layout to FixturesByDateLeagueFragment's bound
 * fields, each looked up by id in the root view passed to the constructor, as ButterKnife.bind in
 * onCreateView does. unbind nulls all nine fields so the fragment stops referencing the views. A
 * binding can be cleared only once.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class FixturesByDateLeagueFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as used up.
   */
  private FixturesByDateLeagueFragment target;

  public FixturesByDateLeagueFragment_ViewBinding(FixturesByDateLeagueFragment target,
      View source) {
    this.target = target;

    // Each required lookup carries its field name, so a missing or wrongly typed view is reported
    // by the field it was meant for.
    target.fx_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fx_swipeRefreshLayout, "field 'fx_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.fx_recycler_view = Utils.findRequiredViewAsType(source, R.id.fx_recycler_view, "field 'fx_recycler_view'", RecyclerView.class);
    target.filterWrapper = Utils.findRequiredView(source, R.id.id_fx_filter_wrapper, "field 'filterWrapper'");
    target.filterText = Utils.findRequiredViewAsType(source, R.id.id_fx_filter, "field 'filterText'", TextView.class);
    target.clearFilter = Utils.findRequiredView(source, R.id.id_clear_fx_filter, "field 'clearFilter'");
    target.live_scores_wrapper = Utils.findRequiredView(source, R.id.live_scores_wrapper, "field 'live_scores_wrapper'");
    target.feaured_wrapper = Utils.findRequiredView(source, R.id.feaured_wrapper, "field 'feaured_wrapper'");
    target.live_scores_image = Utils.findRequiredViewAsType(source, R.id.live_scores_image, "field 'live_scores_image'", ImageView.class);
    target.live_scores_text = Utils.findRequiredViewAsType(source, R.id.live_scores_text, "field 'live_scores_text'", TextView.class);
  }

  @Override
  public void unbind() {
    FixturesByDateLeagueFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fx_swipeRefreshLayout = null;
    target.fx_recycler_view = null;
    target.filterWrapper = null;
    target.filterText = null;
    target.clearFilter = null;
    target.live_scores_wrapper = null;
    target.feaured_wrapper = null;
    target.live_scores_image = null;
    target.live_scores_text = null;
  }
}
