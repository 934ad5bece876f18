/*
 * Attaches the views of a loading-row holder to its fields and later detaches them. The
 * constructor finds each view by id inside the source view and stores it in the target holder;
 * unbind drops those references again. Unbind works once per instance, so it must follow
 * construction and must not be repeated.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MakePredictionsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  /**
   * The bound holder, kept until unbind; null afterwards marks the bindings as cleared.
   */
  private MakePredictionsAdapter.ViewHolderLoading viewHolder;

  public MakePredictionsAdapter$ViewHolderLoading_ViewBinding(MakePredictionsAdapter.ViewHolderLoading target, View source) {
    this.viewHolder = target;
    // findRequiredView throws when the id is absent from source, so a layout missing any of these
    // five ids fails here rather than at first use.
    target.loading = butterknife.internal.Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = butterknife.internal.Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = butterknife.internal.Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    // Only empty_text is cast, to TextView; the other four stay plain View references.
    target.empty_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = butterknife.internal.Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    MakePredictionsAdapter.ViewHolderLoading target = viewHolder;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a repeated call reaches the check above and throws instead of
    // silently succeeding.
    viewHolder = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}
