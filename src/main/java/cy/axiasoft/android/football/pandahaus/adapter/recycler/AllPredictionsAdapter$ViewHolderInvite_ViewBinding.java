/*
 * Wires the invite row for ViewHolderInvite: onBind gives pc_click a team background and the
 * holder's click listener, and gives pc_click_text a contrasting text color; unbind only forgets
 * the holder.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class AllPredictionsAdapter$ViewHolderInvite_ViewBinding implements Unbinder {
  private AllPredictionsAdapter.ViewHolderInvite target;

  public AllPredictionsAdapter$ViewHolderInvite_ViewBinding(
      AllPredictionsAdapter.ViewHolderInvite target,
      View source) {
    this.target = target;

    // pc_click stays a plain View because only its background and listener are set.
    target.pc_click = Utils.findRequiredView(source, R.id.pc_click, "field 'pc_click'");
    target.pc_click_text = Utils.findRequiredViewAsType(source, R.id.pc_click_text, "field 'pc_click_text'", TextView.class);
  }

  @Override
  public void unbind() {
    this.target = null;
  }
}
