/*
 * Connects ViewHolderTeam's trait_type, value and remove fields to the views with matching ids in
 * the given row, and nulls them on unbind. The two TextView lookups also check the view's type,
 * and every lookup throws at construction if the id is missing.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VerticalPropertiesAdapter$ViewHolderTeam_ViewBinding implements Unbinder {
  private VerticalPropertiesAdapter.ViewHolderTeam target;

  public VerticalPropertiesAdapter$ViewHolderTeam_ViewBinding(
      VerticalPropertiesAdapter.ViewHolderTeam target, View source) {
    this.target = target;

    target.trait_type = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.trait_type, "field 'trait_type'", TextView.class);
    target.value = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.remove = butterknife.internal.Utils.findRequiredView(source, R.id.remove, "field 'remove'");
  }

  @Override
  public void unbind() {
    VerticalPropertiesAdapter.ViewHolderTeam target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trait_type = null;
    target.value = null;
    target.remove = null;
  }
}
