/*
 * Binds the state views of a loading row into the holder: one each for loading, load more, empty
 * with its text, and error. Unbind nulls them again.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class HausPostsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the holder; null once unbound, which makes a repeated unbind throw.
   */
  private HausPostsAdapter.ViewHolderLoading target;

  public HausPostsAdapter$ViewHolderLoading_ViewBinding(HausPostsAdapter.ViewHolderLoading target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    // empty is looked up as a plain View, while its text child is cast to TextView.
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    HausPostsAdapter.ViewHolderLoading target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}
