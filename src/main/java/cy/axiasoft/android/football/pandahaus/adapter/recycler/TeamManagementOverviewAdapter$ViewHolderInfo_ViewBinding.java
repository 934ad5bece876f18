/*
 * Binds the three text views of an info row with ButterKnife. The constructor looks each one up by
 * id in the row view and stores it on the holder, and unbind releases them. Call unbind at most
 * once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamManagementOverviewAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private TeamManagementOverviewAdapter.ViewHolderInfo target;

  public TeamManagementOverviewAdapter$ViewHolderInfo_ViewBinding(TeamManagementOverviewAdapter.ViewHolderInfo target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks that id or the view is not a
    // TextView, so the layout and the holder fields must match.
    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    target.info_text_right = Utils.findRequiredViewAsType(source, R.id.info_text_right, "field 'info_text_right'", TextView.class);
    target.subtext = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtext'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamManagementOverviewAdapter.ViewHolderInfo target = this.target;
    // A second unbind call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
    target.info_text_right = null;
    target.subtext = null;
  }
}
