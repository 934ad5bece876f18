/*
 * Binds ActivitySelectCountry's four view fields from a source view, and clears them again when
 * unbinding. ButterKnife.bind in setupViews creates this binding. Each lookup uses
 * findRequiredView or findRequiredViewAsType, which throws an exception naming the field when a
 * view is missing or has the wrong type.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;

public class ActivitySelectCountry_ViewBinding implements Unbinder {
  private ActivitySelectCountry target;

  public ActivitySelectCountry_ViewBinding(ActivitySelectCountry target, View source) {
    this.target = target;

    target.id_skip = Utils.findRequiredView(source, R.id.id_skip, "field 'id_skip'");
    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.searchContactsCtrl = Utils.findRequiredViewAsType(source, R.id.searchContactsCtrl, "field 'searchContactsCtrl'", FontImageAutoCompleteEditTextUnderline.class);

  }

  @Override

  public void unbind() {
    ActivitySelectCountry target = this.target;
    // unbind may run only once, because target is nulled on the first call and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.id_skip = null;
    target.back = null;
    target.recycler_view = null;
    target.searchContactsCtrl = null;

  }
}
