/*
 * Binds the state views of the placeholder row (spinner, load-more, empty, empty text and error)
 * onto its holder, and clears them on unbind(). Four are taken as plain Views because the holder
 * only toggles their visibility and click listeners; empty_text is cast because it receives text.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsH2HAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private MatchDetailsH2HAdapter.ViewHolderLoading target;

  public MatchDetailsH2HAdapter$ViewHolderLoading_ViewBinding(
      MatchDetailsH2HAdapter.ViewHolderLoading target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    MatchDetailsH2HAdapter.ViewHolderLoading target = this.target;
    // Clearing this.target before nulling the fields makes a repeated unbind() throw instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}
