/*
 * ButterKnife binding for LoadingViewHolder. The constructor fills the holder's six state views
 * from the inflated row, and unbind() sets them back to null. All six lookups are required, so a
 * layout missing any of these ids throws an IllegalStateException during construction.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LoadingViewHolder_ViewBinding implements Unbinder {
  /**
   * This is null after unbind(), which marks the binding as cleared.
   */
  private LoadingViewHolder target;

  public LoadingViewHolder_ViewBinding(LoadingViewHolder target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
    target.loading_wrapper = Utils.findRequiredView(source, R.id.loading_wrapper, "field 'loading_wrapper'");
  }

  @Override
  public void unbind() {
    LoadingViewHolder target = this.target;
    // Calling unbind() twice throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
    target.loading_wrapper = null;
  }
}
