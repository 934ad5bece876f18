/*
 * ButterKnife binding for VCardFragment, built the same way. The constructor looks up the refresh
 * layout, the list, the main view, the filter wrapper, the filter text and the clear button by id,
 * and assigns them to the fragment's fields. unbind may run only once, and it nulls all six
 * fields.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardFragment_ViewBinding implements Unbinder {
  private VCardFragment target;

  public VCardFragment_ViewBinding(VCardFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent from the layout or the
    // view has another type.
    target.profile_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.profile_swipeRefreshLayout, "field 'profile_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.id_profile_list_view = Utils.findRequiredViewAsType(source, R.id.id_profile_list_view, "field 'id_profile_list_view'", RecyclerView.class);
    target.vcard_main = Utils.findRequiredView(source, R.id.vcard_main, "field 'vcard_main'");
    target.filterWrapper = Utils.findRequiredView(source, R.id.id_filter_wrapper, "field 'filterWrapper'");
    target.filterText = Utils.findRequiredViewAsType(source, R.id.id_filter, "field 'filterText'", TextView.class);
    target.clearFilter = Utils.findRequiredViewAsType(source, R.id.id_clear_filter, "field 'clearFilter'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VCardFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Releasing the target first makes a repeated unbind throw instead of silently doing nothing.
    this.target = null;

    target.profile_swipeRefreshLayout = null;
    target.id_profile_list_view = null;
    target.vcard_main = null;
    target.filterWrapper = null;
    target.filterText = null;
    target.clearFilter = null;
  }
}
