/*
 * Looks up the text view and underline of a LeaguesAdapter info row in the given view and writes
 * them into the holder's fields. unbind clears those fields and the held holder reference.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LeaguesAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private LeaguesAdapter.ViewHolderInfo target;

  public LeaguesAdapter$ViewHolderInfo_ViewBinding(LeaguesAdapter.ViewHolderInfo target,
      View source) {
    this.target = target;

    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    // The underline is looked up without a cast and stays a plain View; like every required lookup
    // here, it throws if the id is missing from the layout.
    target.underline = Utils.findRequiredView(source, R.id.underline, "field 'underline'");
  }

  @Override
  public void unbind() {
    LeaguesAdapter.ViewHolderInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
    target.underline = null;
  }
}
