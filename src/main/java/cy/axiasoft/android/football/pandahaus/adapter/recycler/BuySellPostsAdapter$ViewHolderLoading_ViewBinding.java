/*
 * Binds the status row's loading, load-more, empty and error views into a ViewHolderLoading
 * holder. Only the empty-state text is typed as a TextView; the rest are plain Views whose
 * visibility is switched. unbind nulls everything and can run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BuySellPostsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  /**
   * Non-null until the first unbind.
   */
  private BuySellPostsAdapter.ViewHolderLoading target;

  public BuySellPostsAdapter$ViewHolderLoading_ViewBinding(BuySellPostsAdapter.ViewHolderLoading target,
      View source) {
    this.target = target;

    // A required lookup fails with an error naming the field if the loading layout has no view
    // with this id.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @CallSuper
  @Override
  public void unbind() {
    BuySellPostsAdapter.ViewHolderLoading target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the guard above.
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}
