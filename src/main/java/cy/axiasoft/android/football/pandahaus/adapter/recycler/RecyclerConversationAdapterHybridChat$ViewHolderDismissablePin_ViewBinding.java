/*
 * Binds a dismissable pin row's message text, dismiss view and copy-message text onto its holder
 * at construction, and clears them in unbind. The two must list the same fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridChat$ViewHolderDismissablePin_ViewBinding implements Unbinder {
    private RecyclerConversationAdapterHybridChat.ViewHolderDismissablePin holder;

    public RecyclerConversationAdapterHybridChat$ViewHolderDismissablePin_ViewBinding(RecyclerConversationAdapterHybridChat.ViewHolderDismissablePin holder, View view) {
        this.holder = holder;
        holder.message = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_message, "field 'message'", TextView.class);
        // dismiss is looked up as a plain View, so any widget type under R.id.id_dismiss passes
        // and only a missing id fails.
        holder.dismiss = butterknife.internal.Utils.findRequiredView(view, R.id.id_dismiss, "field 'dismiss'");
        holder.id_copy_message = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_copy_message, "field 'id_copy_message'", TextView.class);
    }

    @Override
    public void unbind() {
        RecyclerConversationAdapterHybridChat.ViewHolderDismissablePin holder = this.holder;
        if (holder == null) return;
        this.holder = null;
        holder.message = null;
        holder.dismiss = null;
        holder.id_copy_message = null;
    }
}
