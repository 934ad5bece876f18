/*
 * Places the message TextView and the dismiss view found in source onto a dismissable holder;
 * unbind sets both fields and the stored holder back to null.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybrid$ViewHolderDismissable_ViewBinding implements Unbinder {
  private RecyclerConversationAdapterHybrid.ViewHolderDismissable target;

  @SuppressWarnings("UnusedDeclaration")
  public RecyclerConversationAdapterHybrid$ViewHolderDismissable_ViewBinding(RecyclerConversationAdapterHybrid.ViewHolderDismissable target,
                                                                             View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
    target.dismiss = Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
  }

  // Releases the bound views; does nothing once already cleared
  @Override
  public void unbind() {
    // Reading target into a local and nulling the field before clearing means a second unbind
    // returns at the null check instead of touching the holder again.
    RecyclerConversationAdapterHybrid.ViewHolderDismissable target = this.target;
    if (target == null) return;
    this.target = null;

    target.message = null;
    target.dismiss = null;
  }
}
