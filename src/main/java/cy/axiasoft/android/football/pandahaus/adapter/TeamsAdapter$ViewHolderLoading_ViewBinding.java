/*
 * Binds the loading row holder of TeamsAdapter to its layout. The constructor looks up the five
 * state views in the inflated row by id and stores them in the holder's public fields, and unbind
 * clears them again. Butter Knife's required-view lookups throw when an id is missing, so the row
 * layout must contain all five.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private TeamsAdapter.ViewHolderLoading target;

  public TeamsAdapter$ViewHolderLoading_ViewBinding(TeamsAdapter.ViewHolderLoading target,
      View source) {
    this.target = target;

    target.loading = butterknife.internal.Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = butterknife.internal.Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = butterknife.internal.Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = butterknife.internal.Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    TeamsAdapter.ViewHolderLoading target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}
