/*
 * Binds the text, underline and progress views of the LeaguesAdapter search-status row, which the
 * holder switches between loading, error, no-match and result messages; unbind nulls all three.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LeaguesAdapter$ViewHolderSearchTeam_ViewBinding implements Unbinder {
  private LeaguesAdapter.ViewHolderSearchTeam target;

  public LeaguesAdapter$ViewHolderSearchTeam_ViewBinding(LeaguesAdapter.ViewHolderSearchTeam target,
      View source) {
    this.target = target;

    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    target.underline = Utils.findRequiredView(source, R.id.underline, "field 'underline'");
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  public void unbind() {
    LeaguesAdapter.ViewHolderSearchTeam target = this.target;
    // Throws on a second unbind, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
    target.underline = null;
    target.progress = null;
  }
}
