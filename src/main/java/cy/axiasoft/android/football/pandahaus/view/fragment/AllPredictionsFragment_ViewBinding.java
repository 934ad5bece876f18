/*
 * Connects an AllPredictionsFragment to the views in its inflated layout and later lets those
 * references go. The constructor looks up each layout id under the given root view and stores the
 * result straight into a field on the fragment. unbind reverses this by setting the same fields to
 * null. The two calls share the stored target reference, so binding has to happen first and unbind
 * can run only once per binding.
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
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;

public class AllPredictionsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; it stays set between construction and unbind, and
   * null afterwards marks the binding as cleared.
   */
  private AllPredictionsFragment target;

  /**
   * Every lookup is required, so if the source layout lacks any of these ids the constructor
   * throws before it finishes, and the fields assigned up to then stay set on the fragment.
   */
  public AllPredictionsFragment_ViewBinding(AllPredictionsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the found view to the given class. A layout whose id
    // exists but holds a different widget type fails here, and the quoted field text appears in
    // the error message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.search_recycler_view = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'search_recycler_view'", RecyclerView.class);
    // Wrapper and divider views are fetched as plain View, with no cast, so any widget type under
    // these ids is accepted.
    target.top_wrapper = Utils.findRequiredView(source, R.id.top_wrapper, "field 'top_wrapper'");
    target.month_wrapper = Utils.findRequiredView(source, R.id.month_wrapper, "field 'month_wrapper'");
    target.vs_friends_wrapper = Utils.findRequiredView(source, R.id.vs_friends_wrapper, "field 'vs_friends_wrapper'");
    target.vs_friends_text = Utils.findRequiredViewAsType(source, R.id.vs_friends_text, "field 'vs_friends_text'", TextView.class);
    target.all_time = Utils.findRequiredViewAsType(source, R.id.all_time, "field 'all_time'", TextView.class);
    target.older = Utils.findRequiredViewAsType(source, R.id.older, "field 'older'", ImageView.class);
    target.ten_days = Utils.findRequiredViewAsType(source, R.id.ten_days, "field 'ten_days'", TextView.class);
    target.today = Utils.findRequiredViewAsType(source, R.id.today, "field 'today'", TextView.class);
    target.this_month = Utils.findRequiredViewAsType(source, R.id.this_month, "field 'this_month'", TextView.class);
    target.yesterday = Utils.findRequiredViewAsType(source, R.id.yesterday, "field 'yesterday'", TextView.class);
    target.this_year = Utils.findRequiredViewAsType(source, R.id.this_year, "field 'this_year'", TextView.class);
    target.vs_teammates_wrapper = Utils.findRequiredView(source, R.id.vs_teammates_wrapper, "field 'vs_teammates_wrapper'");
    target.vs_teammates_text = Utils.findRequiredViewAsType(source, R.id.vs_teammates_text, "field 'vs_teammates_text'", TextView.class);
    target.vs_country_wrapper = Utils.findRequiredView(source, R.id.vs_country_wrapper, "field 'vs_country_wrapper'");
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.back_to_periods = Utils.findRequiredViewAsType(source, R.id.back_to_periods, "field 'back_to_periods'", ImageView.class);
    // The layout id is slider, but the value goes to the mDemoSlider field, so renaming either
    // side means updating this lookup.
    target.mDemoSlider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mDemoSlider'", SliderLayout.class);
    target.country_filter = Utils.findRequiredView(source, R.id.country_filter, "field 'country_filter'");
    target.pinned_unpin = Utils.findRequiredViewAsType(source, R.id.pinned_unpin, "field 'pinned_unpin'", ImageView.class);
    target.pinned_thumb = Utils.findRequiredViewAsType(source, R.id.pinned_thumb, "field 'pinned_thumb'", ImageView.class);
    target.pinned_text = Utils.findRequiredViewAsType(source, R.id.pinned_text, "field 'pinned_text'", TextView.class);
    target.pinned_line = Utils.findRequiredView(source, R.id.pinned_line, "field 'pinned_line'");
    target.sliding_images_wrapper = Utils.findRequiredView(source, R.id.sliding_images_wrapper, "field 'sliding_images_wrapper'");
    target.banners_wrapper = Utils.findRequiredView(source, R.id.banners_wrapper, "field 'banners_wrapper'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the fragment.
    AllPredictionsFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added there also needs a
    // matching line here, or that view stays referenced after unbind.
    target.swipeRefreshLayout = null;
    target.search_recycler_view = null;
    target.top_wrapper = null;
    target.month_wrapper = null;
    target.vs_friends_wrapper = null;
    target.vs_friends_text = null;
    target.all_time = null;
    target.older = null;
    target.ten_days = null;
    target.today = null;
    target.this_month = null;
    target.yesterday = null;
    target.this_year = null;
    target.vs_teammates_wrapper = null;
    target.vs_teammates_text = null;
    target.vs_country_wrapper = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.back_to_periods = null;
    target.mDemoSlider = null;
    target.country_filter = null;
    target.pinned_unpin = null;
    target.pinned_thumb = null;
    target.pinned_text = null;
    target.pinned_line = null;
    target.sliding_images_wrapper = null;
    target.banners_wrapper = null;
  }
}
