/*
 * Connects the left and right text views of the year-and-league divider holder to their layout
 * views, and clears them again through unbind().
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsH2HAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private MatchDetailsH2HAdapter.ViewHolderInfo target;

  public MatchDetailsH2HAdapter$ViewHolderInfo_ViewBinding(
      MatchDetailsH2HAdapter.ViewHolderInfo target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the source
    // view or is not a TextView.
    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    target.info_text_right = Utils.findRequiredViewAsType(source, R.id.info_text_right, "field 'info_text_right'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchDetailsH2HAdapter.ViewHolderInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
    target.info_text_right = null;
  }
}
