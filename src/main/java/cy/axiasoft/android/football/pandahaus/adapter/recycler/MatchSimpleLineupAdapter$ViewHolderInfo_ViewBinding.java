/*
 * Binds a ViewHolderInfo's info_text field to the view with that id under the given row view, and
 * clears the field again on unbind.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchSimpleLineupAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private MatchSimpleLineupAdapter.ViewHolderInfo target;

  public MatchSimpleLineupAdapter$ViewHolderInfo_ViewBinding(
      MatchSimpleLineupAdapter.ViewHolderInfo target, View source) {
    this.target = target;

    target.info_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchSimpleLineupAdapter.ViewHolderInfo target = this.target;
    // Once target has been cleared, a second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException();
    this.target = null;

    target.info_text = null;
  }
}
