/*
 * Attaches the message text, dismiss control and copy-message text of a dismissable-pin row to its
 * holder by looking up each id under source; unbind later nulls the same three fields and the
 * stored holder.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybrid$ViewHolderDismissablePin_ViewBinding implements Unbinder {
  private RecyclerConversationAdapterHybrid.ViewHolderDismissablePin target;

  @SuppressWarnings("UnusedDeclaration")
  public RecyclerConversationAdapterHybrid$ViewHolderDismissablePin_ViewBinding(RecyclerConversationAdapterHybrid.ViewHolderDismissablePin target,
                                                                                View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
    // dismiss is looked up with no type argument, so any View subclass may back this id; only
    // message and id_copy_message are checked to be TextView.
    target.dismiss = Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
    target.id_copy_message = Utils.findRequiredViewAsType(source, R.id.id_copy_message, "field 'id_copy_message'", TextView.class);
  }

  // Releases the bound views; does nothing once already cleared
  @Override
  public void unbind() {
    RecyclerConversationAdapterHybrid.ViewHolderDismissablePin target = this.target;
    if (target == null) return;
    this.target = null;

    target.message = null;
    target.dismiss = null;
    target.id_copy_message = null;
  }
}
