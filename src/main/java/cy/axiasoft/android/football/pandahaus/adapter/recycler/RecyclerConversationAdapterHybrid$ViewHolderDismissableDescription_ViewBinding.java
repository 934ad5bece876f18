/*
 * Wires a dismissable-description holder to its row. The constructor finds four child ids inside
 * source through ButterKnife's Utils and assigns each view to a field on the holder. unbind later
 * clears those fields and the binding's own holder reference.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybrid$ViewHolderDismissableDescription_ViewBinding implements Unbinder {
  /**
   * Holds the holder only until the first unbind sets it to null; that null is how a repeated
   * unbind is detected.
   */
  private RecyclerConversationAdapterHybrid.ViewHolderDismissableDescription target;

  @SuppressWarnings("UnusedDeclaration")
  public RecyclerConversationAdapterHybrid$ViewHolderDismissableDescription_ViewBinding(RecyclerConversationAdapterHybrid.ViewHolderDismissableDescription target,
                                                                                        View source) {
    this.target = target;

    // A required lookup throws IllegalStateException naming the quoted field when the id is
    // missing from source or the view is not the requested class, so a layout without these ids
    // fails here rather than later in rendering.
    target.message = Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
    target.dismiss = Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
    target.id_dismiss_text = Utils.findRequiredViewAsType(source, R.id.id_dismiss_text, "field 'id_dismiss_text'", TextView.class);
    target.id_message_sub = Utils.findRequiredViewAsType(source, R.id.id_message_sub, "field 'id_message_sub'", TextView.class);
  }

  // Releases the bound views; does nothing once already cleared
  @Override
  public void unbind() {
    RecyclerConversationAdapterHybrid.ViewHolderDismissableDescription target = this.target;
    if (target == null) return;
    this.target = null;

    target.message = null;
    target.dismiss = null;
    target.id_dismiss_text = null;
    target.id_message_sub = null;
  }
}
