/*
 * Wires the placeholder row's five state views onto a ViewHolderLoading. The constructor finds
 * each one by id in the inflated row and assigns it, and unbind clears the fields again so the
 * holder no longer keeps them. Only empty_text is checked to be a TextView; the other four are
 * taken as plain views.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamManagementOverviewAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private TeamManagementOverviewAdapter.ViewHolderLoading target;

  public TeamManagementOverviewAdapter$ViewHolderLoading_ViewBinding(TeamManagementOverviewAdapter.ViewHolderLoading target,
      View source) {
    this.target = target;

    // If any of these ids is missing from the layout, construction throws and names the field.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    TeamManagementOverviewAdapter.ViewHolderLoading target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind throw instead of running
    // twice.
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}
