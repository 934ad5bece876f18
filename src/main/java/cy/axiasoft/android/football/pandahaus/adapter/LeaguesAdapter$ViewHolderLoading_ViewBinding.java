/*
 * Fills the five state views of a LeaguesAdapter placeholder row: the loading, load-more, empty
 * and error containers, plus the empty-state text. The holder shows at most one container per
 * bind. unbind nulls every field that was set here, and the holder reference too.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LeaguesAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private LeaguesAdapter.ViewHolderLoading target;

  public LeaguesAdapter$ViewHolderLoading_ViewBinding(LeaguesAdapter.ViewHolderLoading target,
      View source) {
    this.target = target;

    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    // Only empty_text is cast, to TextView, because the holder writes text into it; the other four
    // stay plain Views whose visibility is toggled.
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    LeaguesAdapter.ViewHolderLoading target = this.target;
    // Clearing target first makes a repeated unbind fail at the check above instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}
