/*
 * Finds the message text and dismiss views of a dismissable row in its inflated layout and stores
 * them on the holder. unbind clears them and may run only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapter$ViewHolderDismissable_ViewBinding implements Unbinder {
  private RecyclerConversationAdapter.ViewHolderDismissable target;

  public RecyclerConversationAdapter$ViewHolderDismissable_ViewBinding(RecyclerConversationAdapter.ViewHolderDismissable holder, View source) {
    this.target = holder;
    // Required lookups throw when the layout lacks the id, or for message when the view found is
    // not a TextView.
    holder.message = Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
    holder.dismiss = Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
  }

  public void unbind() {
    RecyclerConversationAdapter.ViewHolderDismissable holder = this.target;
    // A second unbind throws instead of doing nothing, because target was already cleared.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      holder.message = null;
      holder.dismiss = null;
    }
  }
}
