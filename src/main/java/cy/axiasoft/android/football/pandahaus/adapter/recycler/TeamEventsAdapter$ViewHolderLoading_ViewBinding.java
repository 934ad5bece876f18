/*
 * Connects the list-end status row's views to its holder fields and releases them. Its four
 * indicator views (loading, load more, empty, error) and the empty text all live in one layout,
 * and the holder shows one of them at a time. Every lookup is required, so a missing id fails in
 * the constructor.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamEventsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private TeamEventsAdapter.ViewHolderLoading target;

  public TeamEventsAdapter$ViewHolderLoading_ViewBinding(TeamEventsAdapter.ViewHolderLoading target,
      View source) {
    this.target = target;

    // The indicators are looked up as plain Views because the holder only changes their visibility
    // and click listener.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    TeamEventsAdapter.ViewHolderLoading target = this.target;
    // A second call throws, since the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}
