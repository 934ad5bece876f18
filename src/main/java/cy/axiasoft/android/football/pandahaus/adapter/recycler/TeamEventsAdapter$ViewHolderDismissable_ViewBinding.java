/*
 * Connects the team message row's layout to its holder's fields and releases them again. The
 * constructor looks up each view in the inflated row by id and assigns it to the target holder.
 * unbind nulls the same fields so the holder stops referencing the views.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamEventsAdapter$ViewHolderDismissable_ViewBinding implements Unbinder {
  private TeamEventsAdapter.ViewHolderDismissable target;

  public TeamEventsAdapter$ViewHolderDismissable_ViewBinding(TeamEventsAdapter.ViewHolderDismissable target,
      View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
    // message1 is the only optional lookup here: if the layout lacks this id the field is left
    // null, which is why the holder null-checks it before setting text.
    target.message1 = Utils.findOptionalViewAsType(source, R.id.id_message1, "field 'message1'", TextView.class);
    target.dismiss = Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
    target.id_back = Utils.findRequiredView(source, R.id.id_back, "field 'id_back'");
    target.button_gotit = Utils.findRequiredViewAsType(source, R.id.button_gotit, "field 'button_gotit'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamEventsAdapter.ViewHolderDismissable target = this.target;
    // A second unbind call fails here because the first one cleared target; each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.message1 = null;
    target.dismiss = null;
    target.id_back = null;
    target.button_gotit = null;
  }
}
