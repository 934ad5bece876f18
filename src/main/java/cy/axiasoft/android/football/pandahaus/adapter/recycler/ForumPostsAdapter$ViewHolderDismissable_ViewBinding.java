/*
 * Butter Knife binding for the dismissable promo row. Both promo layouts the adapter inflates
 * share it, so only views present in both layouts are looked up as required.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class ForumPostsAdapter$ViewHolderDismissable_ViewBinding implements Unbinder {
  private ForumPostsAdapter.ViewHolderDismissable target;

  public ForumPostsAdapter$ViewHolderDismissable_ViewBinding(
      ForumPostsAdapter.ViewHolderDismissable target, View source) {
    this.target = target;

    // message1 and message2 use optional lookups and stay null when a layout lacks them, which
    // onBind checks for. The other five views are required in both layouts.
    target.message = Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
    target.message1 = Utils.findOptionalViewAsType(source, R.id.id_message1, "field 'message1'", TextView.class);
    target.message2 = Utils.findOptionalViewAsType(source, R.id.id_message2, "field 'message2'", TextView.class);
    target.dismiss = Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
    target.id_back = Utils.findRequiredView(source, R.id.id_back, "field 'id_back'");
    target.gotIt = Utils.findRequiredViewAsType(source, R.id.button_gotit, "field 'gotIt'", TextView.class);
    target.count_message = Utils.findRequiredViewAsType(source, R.id.count_message, "field 'count_message'", TextView.class);
  }

  @Override
  public void unbind() {
    ForumPostsAdapter.ViewHolderDismissable target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Optional fields are nulled too, whether or not they were found.
    target.message = null;
    target.message1 = null;
    target.message2 = null;
    target.dismiss = null;
    target.id_back = null;
    target.gotIt = null;
    target.count_message = null;
  }
}
